/*
 * Holds the SQL text that creates, drops and clears the contact table and the invitation-message
 * table. The contact table is built from the column-name constants in UserDao, so the schema and
 * the DAO's ContentValues keys use the same spellings. Every field is static final, so each string
 * is fixed once, when AllSQL is first initialized.
 */
package com.ralreren.im.db;

import com.ralreren.im.HeimaApp;

public class AllSQL {
	/**
	 * _id is the only key and uid has no unique constraint, so several rows can share one uid.
	 */
	public static final String USERNAME_TABLE_CREATE = 
			"CREATE TABLE " + UserDao.TABLE_NAME + " ("
			+ UserDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ UserDao.COLUMN_UID + " INTEGER ,"
			+ UserDao.COLUMN_FRIEND_UID + " INTEGER , "
			+ UserDao.COLUMN_USERNAME + " TEXT, "
			+ UserDao.COLUMN_EMUSERNAME + " TEXT, "
			+ UserDao.COLUMN_EMPASSWORD + " TEXT, "
			+ UserDao.COLUMN_HEADER + " TEXT, "
			+ UserDao.COLUMN_EMAIL + " TEXT, "
			+ UserDao.COLUMN_MOBILE + " TEXT, "
			+ UserDao.COLUMN_WEICHAT_NUMBER + " TEXT, "
			+ UserDao.COLUMN_SEX + " TEXT, "
			+ UserDao.COLUMN_ROLEID + " INTEGER , "
			+ UserDao.COLUMN_ROLENAME + " TEXT, "
			+ UserDao.COLUMN_PROVINCEID + " INTEGER , "
			+ UserDao.COLUMN_PROVINCENAME + " TEXT, "
			+ UserDao.COLUMN_CITYID + " INTEGER , "
			+ UserDao.COLUMN_CITYNAME + " TEXT, "
			+ UserDao.COLUMN_TRADEID + " INTEGER , "
			+ UserDao.COLUMN_TRADENAME + " TEXT, "
			+ UserDao.COLUMN_CORP + " TEXT, "
			+ UserDao.COLUMN_CORPPROFILE + " TEXT, "
			+ UserDao.COLUMN_FINANCINGID + " INTEGER, "
			+ UserDao.COLUMN_FINANCINGNAME + " TEXT, "
			+ UserDao.COLUMN_SCALEID + " INTEGER, "
			+ UserDao.COLUMN_SCALENAME + " TEXT, "
			+ UserDao.COLUMN_POSITION + " TEXT, "
			+ UserDao.COLUMN_INTRODUCE + " TEXT, "
			+ UserDao.COLUMN_HMROLEID + " INTEGER, "
			+ UserDao.COLUMN_HMROLENAME + " TEXT, "
			+ UserDao.COLUMN_VIPROLEID + " TEXT, "
			+ UserDao.COLUMN_VIPROLENAME + " TEXT, "
			+ UserDao.COLUMN_DIRECTION + " TEXT )";

	
	public static final String USERNAME_TABLE_DETELE = "drop table if exists "
			+ UserDao.TABLE_NAME;
	
	/**
	 * The login uid is read when AllSQL is first loaded and baked into this string, so it does not
	 * follow a later change of logged-in user. HeimaApp.getUserInfo() must already return a user
	 * by then.
	 */
	public static final String DETELE_ALL_FRIENDS =  "delete from " 
	 + UserDao.TABLE_NAME +  " where " +UserDao.COLUMN_FRIEND_UID + " = " + HeimaApp.getUserInfo().getUid();
	
	/**
	 * This table uses literal column names rather than constants, so code that reads or writes it
	 * must repeat these exact spellings.
	 */
	public static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE " + "new_friends_msgs" + " ("
			+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "username" + " TEXT, "
			+ "reason" + " TEXT, "
			+ "status" + " INTEGER, "
			+ "isInviteFromMe" + " INTEGER, "
			+ "time" + " TEXT)";
	/**
	 * There is no "if exists" here, unlike USERNAME_TABLE_DETELE, so running it when the table is
	 * absent makes SQLite raise an error.
	 */
	public static final String INIVTE_MESSAGE_TABLE_DETELE = "DROP TABLE " + "new_friends_msgs";
	
	public static final String TOPIC_TABLE_CREATE = "CREATE TABLE ";
	
}
