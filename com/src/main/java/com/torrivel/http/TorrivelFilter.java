/*
 * Servlet filter. At init it resolves WEB-INF, loads torrivel-default.xml into a TorrivelContext
 * and registers that context as "default". Each request gets a TorrivelConnection, which is stored
 * as a request attribute and whose wrapped response goes down the chain. A finally block may then
 * append one tab-separated monitor line, carrying the error text if a caught exception escaped.
 * Appends are serialised on the filter instance.
 */
package com.torrivel.http;

import com.torrivel.TorrivelContext;
import com.torrivel.common.CommonUtil;
import com.norrotia.common.monitor.MonitorConfigLoader;
import com.norrotia.engine.ContextRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 시작점. init 에서 설치 디렉토리와 WEB-INF/torrivel_conf/torrivel-default.xml 의 "default" context 를
 * 정하고, 요청마다 TorrivelConnection 을 만들어 그 응답으로 넘긴다. <br>
 * monitor log 가 켜져 있으면 요청마다 monitor_yyyyMMdd.log 에 한 줄을 남긴다 (요청 인자 m-log=false 는 제외).
 */
public class TorrivelFilter implements Filter {

	private TorrivelContext context;
	private MonitorConfigLoader monitor;

	public void init(FilterConfig filterConfig) throws ServletException {
		// Backslashes become slashes and a trailing slash is added so relative names can be
		// appended, e.g. C:\app\WEB-INF becomes C:/app/WEB-INF/.
		String webInf = new File(filterConfig.getServletContext().getRealPath("/"), "WEB-INF").getPath().replace('\\', '/') + "/";
		CommonUtil.setInstallDir(webInf);
		try {
			// An unreadable settings file fails init with a ServletException, so the container
			// does not put the filter into service.
			context = new TorrivelContext(webInf + "torrivel_conf/torrivel-default.xml");
		} catch (IOException e) {
			throw new ServletException(e);
		}
		ContextRegistry.register("default", context);
		monitor = new MonitorConfigLoader();
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)req;
		long inTime = System.currentTimeMillis();
		// Empty means success. Each catch records the text and rethrows unchanged; an Error is not
		// caught, so it is logged with an empty error field.
		String errMsg = "";
		TorrivelConnection connection = new TorrivelConnection(request, (HttpServletResponse)res, context);
		request.setAttribute("TorrivelConnection", connection);
		try {
			chain.doFilter(req, connection.getHttpTorrivelResponse());
		} catch (IOException e) {
			errMsg = e.toString();
			throw e;
		} catch (ServletException e) {
			errMsg = e.toString();
			throw e;
		} catch (RuntimeException e) {
			errMsg = e.toString();
			throw e;
		} finally {
			if (context.isMonitorLog() && !"false".equals(request.getParameter("m-log"))) {
				writeLog(request, inTime, errMsg);
			}
		}
	}

	/**
	 * LogDataBean 의 순서대로 tab 으로 나눈 한 줄: 날짜, 시작, 끝, thread, 처리시간(ms), method, URL, 오류.
	 */
	private void writeLog(HttpServletRequest request, long inTime, String errMsg) {
		long outTime = System.currentTimeMillis();
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
		String line = new SimpleDateFormat("yyyyMMdd").format(new Date(inTime)) + "\t" + time.format(new Date(inTime)) + "\t"
				+ time.format(new Date(outTime)) + "\t" + Thread.currentThread().getName() + "\t" + (outTime - inTime) + "\t"
				+ request.getMethod() + "\t" + request.getRequestURI() + "\t" + errMsg.replace('\t', ' ').replace('\n', ' ') + "\r\n";
		File dir = new File(context.getMonitorLogPath());
		// The lock keeps lines from concurrent requests from interleaving in the shared file.
		synchronized (this) {
			FileOutputStream out = null;
			try {
				dir.mkdirs();
				// The file is opened in append mode and closed after each line. Its name comes
				// from MonitorConfigLoader.
				out = new FileOutputStream(new File(dir, monitor.getLogName()), true);
				out.write(line.getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try { if (out != null) out.close(); } catch (IOException ignore) {}
			}
		}
	}

	public void destroy() {
	}
}
