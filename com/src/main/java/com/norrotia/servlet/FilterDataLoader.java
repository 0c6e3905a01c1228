/*
 * Drives a log monitor from request parameters and answers with an XML snapshot. Each call first
 * probes FilterChecker over HTTP and keeps the outcome in the status and message fields. Next it
 * builds a MonitorConfigBean that points at today's monitor log under filePath. Then, depending on
 * close, it starts, reconfigures or stops one StandardLogData held on the servlet. getCreateValue
 * turns the probe result, and while monitoring is running the page pool, totals and chart XML,
 * into the response body.
 */
package com.norrotia.servlet;

import com.norrotia.common.CommonUtil;
import com.norrotia.common.monitor.MonitorConfigBean;
import com.norrotia.common.monitor.StandardLogData;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class FilterDataLoader extends HttpServlet 
{
	private static final String DATA_LOADER_SERVLET = "FilterDataLoader";	
	private static final String CHECKER_SERVLET = "FilterChecker";
	/**
	 * Kept on the servlet instance, so it persists between requests: null means monitoring is
	 * stopped, non-null means it is running.
	 */
	private StandardLogData logData = null;
	/**
	 * Written by callCheckServlet and read by getCreateValue, so the probe must run before the
	 * reply is built.
	 */
	private String status = "";
	private String message = "";
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		doPost(request, response);
    }

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		String isClose = "";
		boolean isResult = true;
		
		//한글처리를 위해서 이곳에서만 사용된다
		request.setCharacterEncoding("EUC-KR");

		response.setContentType("text/xml");
		response.setHeader("Cache-Control", "no-cache");
		
		//1. FilterCheck가 살아있는지 알아본다
		callCheckServlet(request);

		//2. 컨피그관련정보를 얻는다
		String logPath = request.getParameter("filePath")+"/"+buildLogFileName();
		MonitorConfigBean mcb = new MonitorConfigBean();
		mcb.setLogPath(logPath);//logSourcePath
		// The size, time and over parameters must be present and numeric, or parseInt throws
		// NumberFormatException before any monitoring state changes.
		mcb.setMaxSize(Integer.parseInt(request.getParameter("size")));//limtRequestSize
		mcb.setReloadTime(Integer.parseInt(request.getParameter("time")));//requestRefreshTime
		mcb.setOverTime(Integer.parseInt(request.getParameter("over")));//setTopTime
		
		//3. 데이터를 얻어온다
		isClose = request.getParameter("close");
		// Only the exact string false keeps monitoring on; any other value stops it and clears the
		// instance. The close parameter must be present, since equals is called on it. On the
		// first start, loadInit decides the outcome: true starts the data set, and false drops the
		// instance, so the reply becomes stop with file="false". Later calls only swap in the new
		// config.
		if(isClose.equals("false")){
			if(logData==null){
				logData = StandardLogData.getInstance();
				logData.setMonitorConfgBean(mcb);
				isResult = logData.loadInit();
				if(isResult){
					logData.dataSetStart();
				}else{
					logData = null;
				}
			}else{
				logData.setMonitorConfgBean(mcb);
			}
		}else{
			if(logData!=null){
				logData.clearInstance();
				logData = null;
			}
		}
		
		//4. 가져온 데이터를 응답한다
		//떄에 따라서 자료가 없으면 에러를 알려주기위해
		String createValue = "";
		// start is chosen only when logData is non-null, which getCreateValue relies on when it
		// reads the pool and totals.
		if(logData!=null){
			createValue = this.getCreateValue("start",isResult);
		}else{
			createValue = this.getCreateValue("stop",isResult);
		}
		response.getWriter().write(createValue);
		response.getWriter().flush();
	}
	
	
	/**
	 * 서버 문제를 파악한다
	 */
	public void callCheckServlet(HttpServletRequest request)
	{
		//1-1. 체크 서블릿 주소를 만든다
		String url = request.getRequestURL().toString();
		// The check URL is made by replacing everything from the last occurrence of
		// FilterDataLoader onward: a request to /app/FilterDataLoader probes /app/FilterChecker
		// with fixed query flags. This runs outside the try, so the request URL must contain that
		// name.
		String baseUrl = url.substring(0,url.lastIndexOf(DATA_LOADER_SERVLET));
		String checkUrl = baseUrl+CHECKER_SERVLET+"?X-UIClient=G40&m-log=false&m-check=true";
		HttpClient httpClient = new HttpClient();
		GetMethod getMethod = new GetMethod(checkUrl);
		// Allows up to 3 retries, with no retry of a request that was already fully sent.
		getMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));
		try
		{
			int statusCode = httpClient.executeMethod(getMethod);
			// 200 gives success and noError, 404 gives error with a mapping hint, and any other
			// code gives error with the status line. An exception gives fail.
			switch(statusCode)
			{	
				case HttpStatus.SC_OK:
					status = "success";
					message = "noError";
					break;
					
				case HttpStatus.SC_NOT_FOUND:
					status = "error";
					message = "\n Filter Chacker Servlet Not Found. \n";
					message += "Check please, servlet-mapping of 'web.xml'.\n";
					break;
					
				default:
					status = "error";
					message = getMethod.getStatusLine() + "\n";
			}
		}
		catch(Exception e)
		{
			status = "fail";
			message = "Fail : ";
			message += getMethod.getStatusLine();
			e.printStackTrace();
		}
		finally {
			getMethod.releaseConnection();
		}

	}
	
	 /**
	  * Returns y minus x, which is positive when y is larger: sort(3, 5) gives 2, an order that
	  * puts larger values first.
	  */
	 public int sort(int x, int y){
		 return y-x;
	 }
	
	/**
	 * Builds monitor_ plus the current date in yyyyMMdd form plus .log, so each calendar day maps
	 * to its own file.
	 */
	private String buildLogFileName()
	{
		String fileName = null;
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", new Locale("ko", "KOREA"));
		String logDate = formatter.format(currentTime);
		fileName = new StringBuffer("monitor_").append(logDate).append(".log").toString();
		return fileName;
	}
	
	/**
	 * Make 'dataSet' tag to send response
	 */
	public String getCreateValue(String stat, boolean fileExist){
		// status and message are inserted without escaping, while page URLs go through
		// CommonUtil.escapeXml. The XML declaration names euc-kr, but the writer's encoding is set
		// elsewhere.
		StringBuffer dataSetBuffer = new StringBuffer();
		dataSetBuffer.append("<?xml version=\"1.0\" encoding=\"euc-kr\"?>\r\n");
		dataSetBuffer.append("<result>\r\n");
		dataSetBuffer.append("\t<datas type=\""+stat+"\" file=\""+fileExist+"\" >\r\n");
		// Error & Error 메세지 처리
		dataSetBuffer.append("\t\t<filter>\r\n");
		dataSetBuffer.append("\t\t\t<error>"+status+"</error>\r\n");
		dataSetBuffer.append("\t\t\t<message>"+message+"</message>\r\n");
		dataSetBuffer.append("\t\t</filter>\r\n");
		//모니터가 시작된 경우에만 자료를 넣는다
		if(stat.equals("start")){
			ArrayList services = logData.getPagePool();
			dataSetBuffer.append("\t\t<filterChart>\r\n");
			dataSetBuffer.append(buildChartXml(logData));
			dataSetBuffer.append("\t\t</filterChart>\r\n");
			dataSetBuffer.append("\t\t<service count=\""+services.size()+"\">\r\n");
			for(int i=0; i < services.size(); i++)
	        {
				String[] str = (String[])services.get(i);
				// Each pool entry is a String array with the URL at index 0 and the time at index
				// 1.
				dataSetBuffer.append("\t\t\t\t<pageUrl>"+CommonUtil.escapeXml(str[0])+"</pageUrl>\r\n");
				dataSetBuffer.append("\t\t\t\t<pageTime>"+str[1]+"</pageTime>\r\n");
	        }
			dataSetBuffer.append("\t\t</service>\r\n");
			dataSetBuffer.append("\t\t<data>\r\n");
			dataSetBuffer.append("\t\t\t<topTime>"+logData.getTopTime()+"</topTime>\r\n");
			dataSetBuffer.append("\t\t\t<meamTime>"+logData.getMeamTime()+"</meamTime>\r\n");
			dataSetBuffer.append("\t\t\t<logCount>"+logData.getLogCount()+"</logCount>\r\n");
			dataSetBuffer.append("\t\t\t<errCount>"+logData.getErrCount()+"</errCount>\r\n");
			dataSetBuffer.append("\t\t</data>\r\n");
			
		}
		dataSetBuffer.append("\t</datas>\r\n");
		dataSetBuffer.append("</result>\r\n");
		return dataSetBuffer.toString();
	}
	
	/**
	 * 그래프를 만든다
	 * @param data
	 */
	private String buildChartXml(StandardLogData data)
	{
		
		//......................Parameter........................//
		// caption : 이름
		// PYAxisName : 왼쪽축 이름
		// SYAxisName : 오른쪽 축 이름
		// numberPrefix : 수치 앞에 붙는 단위 글자
		// showvalues  : 수치 보여주기 boolen
		// numDivLines : 가로 줄의 개수
		// formatNumberScale : 소수점
		// decimalPrecision : 소수점 자리수
		// anchorSides : 자점 모양
		// anchorRadius : 자점 크기
		// anchorBorderColor : 자점 선색
		// animation : 애니메이션
		// rotateNames : 범주축의 이름방향 boolen
		//......................Parameter........................//
		StringBuffer strXml = new StringBuffer();
		// Each data entry is a String array of at least four values: the category name, the mean
		// time, the service count and the error count. The three buffers collect one set per
		// series in the same loop, so each dataset lists its values in category order. The
		// datasets are appended after the categories block, and values go into single-quoted
		// attributes unescaped.
		StringBuffer set1 = new StringBuffer();
		StringBuffer set2 = new StringBuffer();
		StringBuffer set3 = new StringBuffer();
		
		ArrayList strArry = data.getData();
		
		strXml.append("<graph caption='' PYAxisName='Service Count' SYAxisName='Servicing Time'");
		strXml.append(" numberPrefix='' showvalues='0'  numDivLines='4' formatNumberScale='0' decimalPrecision='0'");
		strXml.append(" anchorSides='5' anchorRadius='3' rotateNames='1' anchorBorderColor='009900' animation='0'>\r\n");
		strXml.append("\t<categories>\r\n");
		for(int i=0; i < strArry.size(); i++){
			String[] str = (String[])strArry.get(i);
			strXml.append("\t\t<category name='").append(str[0]).append("' />\r\n");
			set1.append("\t\t<set value='").append(str[1]).append("' />\r\n");
			set2.append("\t\t<set value='").append(str[2]).append("' />\r\n");
			set3.append("\t\t<set value='").append(str[3]).append("' />\r\n");
		}
		strXml.append("\t</categories>\r\n");
		// parentYAxis='S' puts the mean-time series on the secondary axis, named Servicing Time.
		// The two count series use the primary axis.
		strXml.append("\t<dataset seriesName='Servicing Time Mean' color='F6BD0F' showValues='0' parentYAxis='S'>\r\n");
		strXml.append(set1.toString());
		strXml.append("\t</dataset>\r\n");
		strXml.append("\t<dataset seriesName='ServiceCount' color='AFD8F8' showValues='0'>\r\n");
		strXml.append(set2.toString());
		strXml.append("\t</dataset>\r\n");
		strXml.append("\t<dataset seriesName='Error Service Count' color='D64646' showValues='0'>\r\n");
		strXml.append(set3.toString());
		strXml.append("\t</dataset>\r\n");
		strXml.append("</graph>");
		
		return strXml.toString();
	}	
	
}
