/*
 * Loads one configuration XML file into fixed settings. The constructor parses it with the
 * platform DOM parser, takes the first element of each tag name anywhere in the document, and
 * copies attributes into fields. The global, charset and col-def elements must be present. An
 * absent crypto element leaves the provider null, and an absent monitor element leaves the log
 * flag false and the path null. Any parse failure becomes an IOException that names the path.
 */
package com.torrivel;

import com.torrivel.common.TorrivelVariable;
import com.norrotia.common.crypto.NorroTiaProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 설정 파일(ConfigLoader 가 쓰는 torrivel-&lt;name&gt;.xml)에서 읽은 값들.
 */
public class TorrivelContext {

	private int firstRowSize;
	private boolean compress;
	private TorrivelLocale locale;
	private TorrivelVariable torrivelVariable;
	private NorroTiaProvider norrotiaProvider;
	private boolean monitorLog;
	private String monitorLogPath;

	public TorrivelContext(String configPath) throws IOException {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(configPath));
		} catch (Exception e) {
			throw new IOException("Can not read configuration " + configPath + ": " + e);
		}
		Element global = element(doc, "global");
		// Boolean.valueOf gives true only for "true" in any letter case; a missing attribute reads
		// as "" and so gives false.
		compress = Boolean.valueOf(global.getAttribute("compressed")).booleanValue();
		String fragment = global.getAttribute("fragment").trim();
		// An empty or missing fragment means 0, which disables splitting. Other text must be an
		// integer, or NumberFormatException escapes the constructor.
		firstRowSize = fragment.length() == 0 ? 0 : Integer.parseInt(fragment);

		Element charset = element(doc, "charset");
		locale = new TorrivelLocale(charset.getAttribute("default"), charset.getAttribute("post"));

		Element colDef = element(doc, "col-def");
		// "Cut" in any letter case selects 'C'; anything else, including a missing attribute,
		// selects 'R'.
		torrivelVariable = new TorrivelVariable("Cut".equalsIgnoreCase(colDef.getAttribute("round")) ? 'C' : 'R');

		Element crypto = element(doc, "crypto");
		if (crypto != null) {
			HashMap params = new HashMap();
			NodeList list = crypto.getElementsByTagName("param");
			// getElementsByTagName searches all descendants, so nested param elements count too,
			// and a repeated name keeps its last value.
			for (int i = 0; i < list.getLength(); i++) {
				Element param = (Element)list.item(i);
				params.put(param.getAttribute("name"), param.getAttribute("value"));
			}
			norrotiaProvider = new NorroTiaProvider(crypto.getAttribute("spi"), params);
		}

		Element monitor = element(doc, "monitor");
		if (monitor != null) {
			monitorLog = Boolean.valueOf(monitor.getAttribute("log")).booleanValue();
			// A monitor element without a path attribute gives an empty string, not null.
			monitorLogPath = monitor.getAttribute("path");
		}
	}

	private static Element element(Document doc, String tagName) {
		// item(0) is null when the tag is absent, which the crypto and monitor checks rely on.
		return (Element)doc.getElementsByTagName(tagName).item(0);
	}

	/** 한 조각(fragment)에 담기는 행 수. 0 이면 나누지 않는다. */
	public int getFirstRowSize() {
		return firstRowSize;
	}

	public TorrivelLocale getLocale() {
		return locale;
	}

	/** crypto 항목이 없으면 null. */
	public NorroTiaProvider getNorroTiaProvider() {
		return norrotiaProvider;
	}

	public boolean enableCompress() {
		return compress;
	}

	public TorrivelVariable getTorrivelVariable() {
		return torrivelVariable;
	}

	public String getMonitorLogPath() {
		return monitorLogPath;
	}

	public boolean isMonitorLog() {
		return monitorLog;
	}
}
