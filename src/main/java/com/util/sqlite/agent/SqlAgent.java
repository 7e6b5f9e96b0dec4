/*
 * Lazily creates one shared holder that keeps a single SqlSentence, stored by setSql and returned
 * by getSql until it is replaced.
 */
package com.util.sqlite.agent;

import com.util.sqlite.SqlSentence;

/**
 * sql代理
 */
public final class SqlAgent {

	/**
	 * 单例
	 */
	private static SqlAgent instance = null;
	/**
	 * 执行语句
	 */
	private SqlSentence sql = null;

	private SqlAgent() { }
	
	/**
	 * Builds the instance on the first call and returns that same object afterwards.
	 */
	public static SqlAgent getInstance() {
		if (instance == null) {
			instance = new SqlAgent();
		}
		return instance;
	}
	public void setSql(SqlSentence sql) {
		this.sql = sql;
	}
	public SqlSentence getSql() {
		return sql;
	}
}
