/*
 * Runs the web application in an embedded Jetty server and checks its filter servlet, its monitor
 * feed and its monitor settings through real HTTP calls. start copies src/main/webapp into a
 * temporary folder and points the monitor log path in the copied settings at a fresh monitor
 * folder. It then publishes the server's address in base, which get and text use. The tests share
 * one log file, so those that count lines measure from the count already there, and assertLogLines
 * polls because a line lands only after its response.
 */
package com.torrivel.http;

import static org.junit.Assert.*;

import com.norrotia.common.monitor.MonitorConfigLoader;
import com.norrotia.servlet.FilterDataLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/** Starts the application from a copy of src/main/webapp whose monitor log goes to a temporary folder. */
public class WebAppTest {

	/**
	 * The folder is created before start and deleted after stop; it holds the webapp copy, the
	 * monitor folder and the ix folder.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static Server server;
	static String base;
	static File monitorDir;

	@BeforeClass
	public static void start() throws Exception {
		Path source = Paths.get("src/main/webapp"), webapp = tmp.getRoot().toPath().resolve("webapp");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk yields a directory before its contents, and copying a directory makes an
			// empty one, so each file finds its parent already in place under webapp.
			for (Path file : (Iterable<Path>)files::iterator) Files.copy(file, webapp.resolve(source.relativize(file).toString()));
		}
		monitorDir = tmp.newFolder("monitor");
		Path settings = webapp.resolve("WEB-INF/torrivel_conf/torrivel-default.xml");
		// The copied settings now log into monitorDir, which
		// monitorConfigLoaderReadsAndSavesItsFile later expects from getLogPath.
		Files.write(settings, new String(Files.readAllBytes(settings), "UTF-8").replace("/tmp/torrivel-monitor", monitorDir.getPath()).getBytes("UTF-8"));

		// Port 0 lets the system choose a free port; the real port is read back once the server
		// has started.
		server = new Server(0);
		WebAppContext context = new WebAppContext(webapp.toString(), "/");
		// Classes are looked up in the test's class path first, so the application and the test
		// use the same loaded classes.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static byte[] get(String path) throws Exception {
		try (InputStream in = new URL(base + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies one byte at a time until read returns -1 at the end of the stream.
			for (int b; (b = in.read()) != -1;) out.write(b);
			return out.toByteArray();
		}
	}

	static String text(String path) throws Exception {
		return new String(get(path), "UTF-8");
	}

	static int logLines() throws Exception {
		File log = new File(monitorDir, new MonitorConfigLoader().getLogName());
		// A log file that does not exist yet counts as zero lines.
		return log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
	}

	/** The filter logs after the servlet has closed the response, so the line may come a little later. */
	static void assertLogLines(int expected) throws Exception {
		// Polls up to 30 times, 100 ms apart, about three seconds, and then lets the assertion
		// report the count it found.
		for (int i = 0; i < 30 && logLines() != expected; i++) Thread.sleep(100);
		assertEquals(expected, logLines());
	}

	@Test
	public void filterCheckerAnswersJsonAndBinary() throws Exception {
		String json = text("/FilterChecker");
		assertTrue(json, json.contains("\"body\":{\"row\":[{\"id\":\"i\"}]}") && json.contains("\"@issuccess\":\"true\""));
		// ISO-8859-1 maps each byte to one char, so the binary answer can be matched as text.
		String binary = new String(get("/FilterChecker?X-UIClient=G40"), "8859_1");
		assertTrue(binary.startsWith("\0" + "0128TRVLIN"));
		assertTrue(binary.contains("\0" + "0128TRVLDS"));
		assertTrue(binary.contains("\0\0\0\n\0\0\0\0i\0"));	// the row: its length, the value's start, "i"
		assertTrue(binary.endsWith("\r\nResult,0,SUCC\r\n"));
	}

	@Test
	public void monitorFeedReportsTheLog() throws Exception {
		Thread.sleep(300);	// lines of the other tests' calls are written
		Files.write(new File(monitorDir, new MonitorConfigLoader().getLogName()).toPath(),	// a slow page with "&" in its name
				"20261218\t10:00:00\t10:00:04\tt\t4000\tGET\t/Q&A.jsp\t\r\n".getBytes("UTF-8"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		int lines = logLines();
		// A call with m-log=false is not logged, so of these two calls only the second adds a
		// line.
		text("/FilterChecker?m-log=false");
		text("/FilterChecker");
		assertLogLines(lines + 1);

		String feed = "/FilterDataLoader?filePath=" + monitorDir.getPath() + "&size=30&time=1&over=0&close=";
		String xml = text(feed + "false");
		assertTrue(xml, xml.contains("<datas type=\"start\" file=\"true\" >") && xml.contains("<error>success</error>"));
		assertTrue(xml, xml.contains("<logCount>" + (lines + 1) + "</logCount>") && xml.contains("<errCount>0</errCount>"));
		assertTrue(xml, xml.contains("<pageUrl>/FilterChecker</pageUrl>") && xml.matches("(?s).*<category name='\\d\\d:\\d\\d' />.*"));
		// Parsing succeeds only if the "&" in the page name was escaped, and the first pageUrl is
		// the appended line.
		assertEquals("/Q&A.jsp", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getElementsByTagName("pageUrl").item(0).getTextContent());
		assertLogLines(lines + 2);	// the feed's own call, not the check it makes

		text("/FilterChecker");
		Thread.sleep(2500);
		assertTrue(text(feed + "false").contains("<logCount>" + (lines + 3) + "</logCount>"));
		assertTrue(text(feed + "true").contains("<datas type=\"stop\" file=\"true\" >"));
		// A filePath that names no file gives a stop answer with file="false".
		String missing = text("/FilterDataLoader?filePath=" + tmp.getRoot() + "/none&size=30&time=1&over=0&close=false");
		assertTrue(missing.contains("<datas type=\"stop\" file=\"false\" >"));
	}

	@Test
	public void aMissingCheckerIsAnErrorToldOnce() throws Exception {
		FilterDataLoader loader = new FilterDataLoader();
		for (String path : new String[] { "/FilterDataLoader", "/none/FilterDataLoader", "/none/FilterDataLoader" }) {
			// The proxy answers every request method with the URL as a StringBuffer, so the loader
			// sees each path as the request's address.
			loader.callCheckServlet((HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { HttpServletRequest.class }, (proxy, method, args) -> new StringBuffer(base + path)));
		}
		String xml = loader.getCreateValue("stop", true);
		// A split into two pieces means "Not Found" occurs once, although the missing path was
		// called twice.
		assertTrue(xml, xml.contains("<error>error</error>") && xml.split("Not Found").length == 2);
	}

	@Test
	public void monitorConfigLoaderReadsAndSavesItsFile() throws Exception {
		MonitorConfigLoader loader = new MonitorConfigLoader();
		loader.configLoad();
		assertEquals(5, loader.getReloadTime());
		assertEquals(30, loader.getMaxSize());
		assertEquals(3000, loader.getOverTime());
		assertEquals(monitorDir.getPath(), loader.getLogPath());
		assertTrue(loader.isMonitorLog());
		loader.setMaxSize(45);
		// The saved value goes into the copied settings file, as a new loader reading 45 shows.
		loader.configSave();
		MonitorConfigLoader again = new MonitorConfigLoader();
		again.configLoad();
		assertEquals(45, again.getMaxSize());

		File ixConf = tmp.newFolder("ix", "WEB-INF", "ixserver_conf");
		Files.write(new File(ixConf, "monitor-config.xml").toPath(),
				"<monitor><global reload=\"7\"/><filterChart size=\"12\"/><service time=\"100\"/></monitor>".getBytes());
		// With IXSERVER_HOME set, the loader switches to the ixserver mode and reads the
		// monitor-config.xml in the ixserver_conf folder made above. The finally block clears the
		// property so later loaders use the default mode.
		System.setProperty("IXSERVER_HOME", tmp.getRoot() + "/ix/WEB-INF/home");
		try {
			MonitorConfigLoader ix = new MonitorConfigLoader();
			ix.configLoad();
			assertEquals("ixserver", ix.getHomeMode());
			assertEquals(12, ix.getMaxSize());
		} finally {
			System.clearProperty("IXSERVER_HOME");
		}
	}
}
