/*
 * Value holder for one data source: JDBC driver, URL, user and password, plus input and output
 * charset names, set once in the constructor and only read back.
 */
package com.torrivel.db;

/**
 * 설정 파일 resource 의 dataSource 하나: JDBC 접속 정보와 입출력 charset.
 */
public class DBProfile {

	private String driver;
	private String url;
	private String user;
	private String passwd;
	private String charsetIn;
	private String charsetOut;

	/**
	 * The four connection strings come first, then charsetIn and charsetOut; nothing is checked or
	 * trimmed, so null is stored as given.
	 */
	public DBProfile(String driver, String url, String user, String passwd, String charsetIn, String charsetOut) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.passwd = passwd;
		this.charsetIn = charsetIn;
		this.charsetOut = charsetOut;
	}

	public String getDriver() {
		return driver;
	}

	public String getURL() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPasswd() {
		return passwd;
	}

	public String getCharsetIn() {
		return charsetIn;
	}

	public String getCharsetOut() {
		return charsetOut;
	}
}
