/*
 * Carries one monitor log record as plain strings: date, in and out times, thread, run time,
 * method, page URL and error message.
 */
package com.norrotia.common.monitor;

public class LogDataBean{
	private String logDate = "";
	private String inTime = "";
	private String outTime = "";
	private String threadID = "";
	/**
	 * The one field that does not start empty. It is held as text, so a caller needing a number
	 * must parse it.
	 */
	private String runTime = "0";
	private String method = "";
	private String pageURL = "";
	private String errMsg = "";
	public LogDataBean (){}
	public String getLogDate(){
		return logDate;
	}
	public void setLogDate(String value){
		logDate = value;
	}
	public String getInTime(){
		return inTime;
	}
	public void setInTime(String value){
		inTime = value;
	}
	public String getOutTime(){
		return outTime;
	}
	public void setOutTime(String value){
		outTime = value;
	}
	public String getThreadID(){
		return threadID;
	}
	public void setThreadID(String value){
		threadID = value;
	}
	public String getRunTime(){
		return runTime;
	}
	public void setRunTime(String value){
		runTime = value;
	}
	public String getMethod(){
		return method;
	}
	public void setMethod(String value){
		method = value;
	}
	public String getPageURL(){
		return pageURL;
	}
	public void setPageURL(String value){
		pageURL = value;
	}
	public String getErrMsg(){
		return errMsg;
	}
	public void setErrMsg(String value){
		errMsg = value;
	}
}
