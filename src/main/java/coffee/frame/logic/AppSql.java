/*
 * Supplies the SQL that SqlSentence asks for when the database is created or upgraded, defining
 * the single users table that holds the friend rows. Both methods return an empty string unless
 * isSelf is true.
 */
package coffee.frame.logic;

import com.util.sqlite.SqlSentence;

public class AppSql extends SqlSentence {

	@Override
	public String getUpgrade(boolean isSelf, int oldVersion, int newVersion) {
		StringBuilder sql = new StringBuilder();
		// The upgrade ignores oldVersion and newVersion: it drops users and recreates it, so every
		// stored row is lost on any upgrade. The two statements are joined by semicolons in one
		// string.
		if (isSelf) {
			sql.append("DROP TABLE IF EXISTS users");
			sql.append(";");
			sql.append("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER ,friendUid INTEGER , username TEXT, "
					+ "emusername TEXT, empassword TEXT, header TEXT, email TEXT, "
					+ "mobile TEXT, weiChatNumber TEXT, sex TEXT, roleId INTEGER , "
					+ "roleName TEXT, provinceId INTEGER , provinceName TEXT, cityId INTEGER , "
					+ "cityName TEXT, tradeId INTEGER , tradeName TEXT, corp TEXT, "
					+ "corpprofile TEXT, financingId INTEGER, financingName TEXT, scaleId INTEGER, scaleName TEXT, "
					+ "position TEXT, introduce TEXT, hmroleId INTEGER, " + "hmroleName TEXT, viproleId TEXT, viproleName TEXT, "
					+ "direction TEXT )");
			sql.append(";");
			/***********BEAN**SQL***END*********/
		}
		return sql.toString();
	}

	@Override
	public String getCreate(boolean isSelf) {
		StringBuilder sql = new StringBuilder();
		// This CREATE must match the one in getUpgrade column for column, since AppData filters on
		// friendUid and uid and BaseLogic looks rows up by _id.
		if (isSelf) {
			/***********BEAN**SQL***BEGIN*******/
			sql.append("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER ,friendUid INTEGER , username TEXT, "
					+ "emusername TEXT, empassword TEXT, header TEXT, email TEXT, "
					+ "mobile TEXT, weiChatNumber TEXT, sex TEXT, roleId INTEGER , "
					+ "roleName TEXT, provinceId INTEGER , provinceName TEXT, cityId INTEGER , "
					+ "cityName TEXT, tradeId INTEGER , tradeName TEXT, corp TEXT, "
					+ "corpprofile TEXT, financingId INTEGER, financingName TEXT, scaleId INTEGER, scaleName TEXT, "
					+ "position TEXT, introduce TEXT, hmroleId INTEGER, " + "hmroleName TEXT, viproleId TEXT, viproleName TEXT, "
					+ "direction TEXT )");
			sql.append(";");
			/***********BEAN**SQL***END*********/
		}
		return sql.toString();
	}
}
