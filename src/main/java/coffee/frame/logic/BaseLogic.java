/*
 * Generic helpers that each open a DbHelper for the given isSelf flag, run one insert, a delete,
 * or a lookup by the _id column, and close the helper before returning.
 */
package coffee.frame.logic;

import com.util.sqlite.DbHelper;

public class BaseLogic {


	public <T> void insert(T t, boolean isSelf) {
		DbHelper helper = new DbHelper(isSelf);
		helper.insert(t);
		helper.close();
	}

	/**
	 * Returns whatever key DbHelper reports for the isReturnID flag.
	 */
	public <T> int insert(T t, boolean isSelf, boolean isReturnID) {
		DbHelper helper = new DbHelper(isSelf);
		int pk = helper.insert(t,isReturnID);
		helper.close();
		return pk;
	}
	
	public <T> void delete(Class<T> cls, int id, boolean isSelf) {
		DbHelper helper = new DbHelper(isSelf);
		helper.delete(cls, id);
		helper.close();
	}

	public <T> T query(Class<T> cls, Object id, boolean isSelf) {
		DbHelper helper = new DbHelper(isSelf);
		T t = helper.queryForObject(cls, null, "_id = " + id);
		helper.close();
		return t;
	}
}
