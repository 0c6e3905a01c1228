/*
 * Holds the monitor settings for whichever install is present. The constructor fixes the install
 * directory, the config file path, the log path and the log switch; configLoad and configSave then
 * move three integers between file attributes and the inherited bean fields. configSave changes
 * only those three attributes and writes the rest of the parsed tree back. It writes whatever the
 * fields hold, so without a prior configLoad or setter calls all three become 0. A failing
 * constructor step is printed and the later fields keep their defaults, which leaves the file path
 * incomplete for both methods.
 */
package com.norrotia.common.monitor;

import com.torrivel.TorrivelContext;
import com.norrotia.common.CommonUtil;
import com.norrotia.engine.ContextRegistry;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.xalan.serialize.Serializer;
import org.apache.xalan.serialize.SerializerFactory;
import org.apache.xalan.templates.OutputProperties;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;

/**
 * Reads and writes three integer settings in monitor-config.xml under the install directory. The
 * log path and log switch come from the "default" TorrivelContext.
 */
public class MonitorConfigLoader extends MonitorConfigBean{

	/**
	 * Either "ixserver" or "torrivel"; it names the _conf folder used in configPath.
	 */
	private String homeMode = "";
	private String configPath = "";
	private boolean monitorLog;
	
	private static final String TORRIVEL_DIR_NAME 		= "torrivel";
	private static final String IXSERVER_DIR_NAME  	= "ixserver";
	
	/**
	 * Paired by index with attributeNames: global@reload, filterChart@size and service@time.
	 */
	private final String[] sectionNames = {"global", "filterChart", "service"};
	private final String[] attributeNames = {"reload", "size", "time"};

	public MonitorConfigLoader(){
		try {
			// The ixserver install directory wins. Only when it is null does the torrivel one apply,
			// and homeMode then picks the matching _conf folder.
			String tmpInstallPath = CommonUtil.installDir();
			this.homeMode = IXSERVER_DIR_NAME;
			// The ixserver install directory is used first, and the torrivel one only when that is
			// null.
			if (tmpInstallPath == null) {
				tmpInstallPath = com.torrivel.common.CommonUtil.installDir();
				this.homeMode = TORRIVEL_DIR_NAME;
			}
			tmpInstallPath = tmpInstallPath.replace('\\', '/');
			// Cuts at the first "/WEB-INF", so "C:\app\WEB-INF\lib" becomes "C:/app". Without that
			// segment, indexOf gives -1 and substring throws, which the catch below prints.
			tmpInstallPath = tmpInstallPath.substring(0, tmpInstallPath.indexOf("/WEB-INF"));
			
			this.configPath = "/WEB-INF/" + this.homeMode + "_conf/monitor-config.xml";
			this.setInstallPath(tmpInstallPath);
			TorrivelContext gContext = ContextRegistry.getContext("default");
			this.setLogPath(gContext.getMonitorLogPath().replace('\\', '/'));
			this.monitorLog = gContext.isMonitorLog();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void configSave(){
		DOMParser jaxpParser = new DOMParser();
		org.xml.sax.InputSource inputSource = null;
		FileOutputStream sos = null;
		PrintStream ps = null;
		try{
			// configPath starts with a slash, so plain concatenation with the install path gives a
			// full path.
			inputSource = new org.xml.sax.InputSource(new FileInputStream(this.getInstallPath()  + this.configPath)) ;
			jaxpParser.parse(inputSource);
			org.w3c.dom.Document doc = jaxpParser.getDocument();
			Element documentElement = doc.getDocumentElement();
			Element el = null;

			//Setting Global elements
			el = (Element)(documentElement.getElementsByTagName(this.sectionNames[0])).item(0);
			el.setAttribute(this.attributeNames[0], String.valueOf(this.getReloadTime()));

			el = (Element)(documentElement.getElementsByTagName(this.sectionNames[1])).item(0);
			el.setAttribute(this.attributeNames[1], String.valueOf(this.getMaxSize()));

			el = (Element)(documentElement.getElementsByTagName(this.sectionNames[2])).item(0);
			el.setAttribute(this.attributeNames[2], String.valueOf(this.getOverTime()));

			java.util.Properties oprops = new java.util.Properties();
			oprops.setProperty("version","1.0");
			oprops.setProperty("encoding","euc-kr");
			oprops.setProperty("indent","yes");
			oprops.setProperty("standalone","no");
			Serializer serializer = SerializerFactory.getSerializer(OutputProperties.getDefaultMethodProperties("xml"));
			java.io.StringWriter wr = new java.io.StringWriter();
			serializer.setOutputFormat(oprops);
			serializer.setWriter(wr);
			serializer.asDOMSerializer().serialize(documentElement);
			// The file is opened, and so emptied, only after serialization has succeeded.
			sos = new FileOutputStream(this.getInstallPath()  + this.configPath);
			ps = new PrintStream(sos, false, "euc-kr") ;
			ps.print( wr.toString() );

		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException ie) {
			ie.printStackTrace();
		} finally{
			try { if(sos != null){sos.close();} } catch(Exception ignore){}
			if(ps != null){ps.close();}
		}
	}

	public void configLoad(){
		DOMParser jaxpParser = new DOMParser();
		org.xml.sax.InputSource inputSource = null;

		try{
			inputSource = new org.xml.sax.InputSource(new FileInputStream(this.getInstallPath() + this.configPath)) ;
			jaxpParser.parse(inputSource);
			org.w3c.dom.Document doc = jaxpParser.getDocument();
			Element documentElement = doc.getDocumentElement();
			Element el = null;

			//Setting Global elements
			el = (Element)(documentElement.getElementsByTagName(this.sectionNames[0])).item(0);
			// getAttribute gives "" for an absent attribute, and parseInt then throws
			// NumberFormatException. This is not caught here, so the exception propagates and any
			// values already set stay set.
			this.setReloadTime(Integer.parseInt(el.getAttribute(this.attributeNames[0])));

			el = (Element)(documentElement.getElementsByTagName(this.sectionNames[1])).item(0);
			this.setMaxSize(Integer.parseInt(el.getAttribute(this.attributeNames[1])));

			el = (Element)(documentElement.getElementsByTagName(this.sectionNames[2])).item(0);
			this.setOverTime(Integer.parseInt(el.getAttribute(this.attributeNames[2])));

		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException ie) {
			ie.printStackTrace();
		} 
	}
	
	public boolean isMonitorLog() {
		return monitorLog;
	}
	
	public String getHomeMode() {
		return homeMode;
	}
	
	/**
	 * Builds "monitor_" plus the current day as eight digits of year, month and day, followed by
	 * ".log", so the name changes daily.
	 */
	public String getLogName() {
		Date today = new Date();
		SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd", new Locale("ko", "KOREA"));
		String logName = "monitor_" + fm.format(today) + ".log";
		
		return logName;
	}
}
