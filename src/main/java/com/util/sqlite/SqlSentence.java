package com.util.sqlite;

/**
 * 功能摘要 :
 * 
 * 在表创建和升级时，生成所需的SQL语句
 * 
 */
public abstract class SqlSentence {

	/**
	 * 得到升级Sql
	 * 
	 * @param override
	 * @param old
	 * @param now
	 * @return
	 */
	public abstract String getUpgrade(boolean override, int old, int now);

	/**
	 * 得到创建Sql
	 * 
	 * @return
	 */
	public abstract String getCreate(boolean override);

	public static String parse(String str, Object... objs) {
		String result = str;
		// Placeholders are filled left to right, one per argument; an unsupported argument leaves its placeholder as is.
		if (objs.length != 0) {
			StringBuilder temp = new StringBuilder(str);
			int m = -1;
			for (Object o : objs) {
				// A negative start index is treated as 0, so the search begins at the start of the
				// string.
				m = temp.indexOf("?", m);
				String value;
				if (o instanceof String) {
					// 转义单引号，防止SQL注入
					value = "'" + ((String) o).replace("'", "''") + "'";
				} else if (o instanceof Integer || o instanceof Long
						|| o instanceof Double) {
					value = String.valueOf(o);
				} else {
					m += 1;
					continue;
				}
				temp.replace(m, m + 1, value);
				// Skips past the inserted text so a '?' inside a value is never replaced.
				m += value.length();
			}
			result = temp.toString();
		}
		return result;
	}
}
