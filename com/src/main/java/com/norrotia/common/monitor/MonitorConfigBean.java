/*
 * Holds the monitor's log path, install directory and three integer settings, all as plain fields
 * with no checks.
 */
package com.norrotia.common.monitor;

public class MonitorConfigBean{

	private String logPath;	//log 파일 풀 패스
	private String installPath;	//설치 디렉토리 풀 패스
	/**
	 * MonitorConfigLoader maps maxSize to filterChart@size, reloadTime to global@reload and
	 * overTime to service@time.
	 */
	private int maxSize;
	private int reloadTime;
	private int overTime;
	
	
	public void setLogPath(String value)	{
		logPath = value;
	}
	public String getLogPath()					{
		return logPath;
	}
	public void setInstallPath(String value){
		installPath = value;
	}
	public String getInstallPath()				{
		return installPath;
	}
	public void setMaxSize(int value)				{
		maxSize = value;
	}
	public int getMaxSize()							{
		return maxSize;
	}
	public void setReloadTime(int value)		{
		reloadTime = value;
	}
	public int getReloadTime()						{
		return reloadTime;
	}
	public void setOverTime(int value)			{
		overTime = value;
	}
	public int getOverTime()						{
		return overTime;
	}
}
