/*
 * Holds configuration values as a plain JavaBean, grouped into HTTP, data parser, crypto, monitor,
 * schema, charset and JDBC settings. Most settings are Strings whose getter and setter store and
 * return the value unchanged. Two settings are name-keyed maps, crypto parameters and data
 * resources, filled one entry at a time. Nothing is validated or defaulted, so a value that was
 * never set reads as null.
 */
package com.norrotia.common.monitor;

import java.util.HashMap;
import java.util.Map;

public class ConfigBean {
	// -----------------------------------------------------
	// HTTP interface

	// Compressed HTTP Connection
	private String compressed;

	// Fragment Enable 
	private String fragment;

	// Default Charset 
	private String encDefault;
	
	private String encGet;
	
	private String encPost;
	
	// --------------------------------------
	// In/Out Data Parser
	
	// Null/Integer
	private String columnInteger;

	// Null/Decimal
	private String columnDecimal;

	// Null/String
	private String columnString;
	
	// Round/Cut
	private String columnRound;
	

	// -----------------------------------------------------
	// Crypt Interface
	
	private String cryptoSpi;
	
	/**
	 * Raw HashMap from parameter name to value; setCryptoParam stores Strings, and setting a name
	 * again replaces the earlier value.
	 */
	private Map cryptoParams = new HashMap();
	
	// -----------------------------------------------------
	// Monitor
	
	// Monitor Log
	private String monitorLog;

	// Monitor Dir
	private String monitorDir;
	
	private String connectorReq;

	
	// -----------------------------------------------------
	// Schema Interface
	
	private Map dataResources = new HashMap();
	
	
	// -----------------------------------------------------
	// Charset
	
	private String chartsetIn;		
	private String chartsetOut;
	
	// -----------------------------------------------------
	// JDBC 
	
	// Class of JDBC Driver
	private String jdbcDriver;		
	
	// URL for JDBC Driver to connect RDB
	private String jdbcUrl;

	// Account to use for JDBC Driver
	private String jdbcUser;		

	// Password to use for JDBC Driver
	private String jdbcPassword;	
	
	private String jdbcSchema;


    

	// Constructor
	public ConfigBean(){
	}

 

	/**
	 * Kept as the raw String; it is not parsed into a boolean here.
	 */
	public String getCompressed(){
		return compressed;
	}

	public void setCompressed(String dat){
		compressed = dat;
	}
	
	public String getFragment(){
		return fragment;
	}

	public void setFragment(String dat){
		fragment = dat;
	}
	

	public String getEncDefault(){
		return encDefault;
	}

	public void setEncDefault(String dat){
		encDefault = dat;
	}
	
	public String getEncGet(){
		return encGet;
	}

	public void setEncGet(String dat){
		encGet = dat;
	}

	public String getEncPost(){
		return encPost;
	}

	public void setEncPost(String dat){
		encPost = dat;
	}
	
	public String getColumnInteger(){
		return columnInteger;
	}
	
	public void setColumnInteger(String dat){
		columnInteger = dat;
	}

	public String getColumnDecimal(){
		return columnDecimal;
	}
	
	public void setColumnDecimal(String dat){
		columnDecimal = dat;
	}
	
	public String getColumnString(){
		return columnString;
	}
	
	public void setColumnString(String dat){
		columnString = dat;
	}
    
	public String getColumnRound(){
		return columnRound;
	}
	
	public void setColumnRound(String dat){
		columnRound = dat;
	}
	
	
	public String getCryptoSpi(){
		return cryptoSpi;
	}
	
	public void setCryptoSpi(String dat){
		cryptoSpi = dat;
	}
	
	
	/**
	 * Returns null when no parameter of that name has been set.
	 */
	public Object getCryptoParam(String name) {
		return cryptoParams.get(name);
	}

	/**
	 * Returns the map field itself rather than a copy, so changes made through it are seen by this
	 * bean.
	 */
	public Map getCryptoParam() {
		return cryptoParams;
	}

	public void setCryptoParam(String name, String val) {
		cryptoParams.put(name, val);
	}

	public String getMonitorLog(){
		return monitorLog;
	}
	
	public void setMonitorLog(String dat){
		monitorLog = dat;
	}
	

	public String getMonitorDir(){
		return monitorDir;
	}
	
	public void setMonitorDir(String dat){
		monitorDir = dat;
	}
	
	
	public String getConnectorReq(){
		return connectorReq;
	}
	
	public void setConnectorReq(String dat){
		connectorReq = dat;
	}
	
	/**
	 * Returns null for a name that was never stored.
	 */
	public Object getDataResource(String name) {
		return dataResources.get(name);
	}

	/**
	 * Returns the stored map itself; unlike crypto parameters, its values may be any Object.
	 */
	public Map getDataResource() {
		return dataResources;
	}

	/**
	 * Stores any Object under the name, replacing an existing entry with the same name.
	 */
	public void setDataResource(String name, Object val) {
		dataResources.put(name, val);
	}

	
    public String getChartsetIn(){
        return chartsetIn;
    }
    
    public void setChartsetIn(String dat){
        chartsetIn = dat;
    }
    

    public String getChartsetOut(){
        return chartsetOut;
    }
    
    public void setChartsetOut(String dat){
        chartsetOut = dat;
    }
    

    public String getJdbcDriver(){
        return jdbcDriver;
    }
    
    public void setJdbcDriver(String dat){
        jdbcDriver = dat;
    }
    

    public String getJdbcUrl(){
        return jdbcUrl;
    }
    
    public void setJdbcUrl(String dat){
        jdbcUrl = dat;
    }
    

    public String getJdbcUser(){
        return jdbcUser;
    }
    
    public void setJdbcUser(String dat){
    	jdbcUser = dat;
    }
    

    /**
     * The password is held and returned exactly as it was set, as plain text.
     */
    public String getJdbcPassword(){
        return jdbcPassword;
    }
    
    public void setJdbcPassword(String dat){
        jdbcPassword = dat;
    }
    

    public String getJdbcSchema(){
        return jdbcSchema;
    }
    
    public void setJdbcSchema(String dat){
        // Stored as given; null is accepted, as in every other setter here.
        jdbcSchema = dat;
    }

}
