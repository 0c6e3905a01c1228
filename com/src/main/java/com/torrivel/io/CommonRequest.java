package com.torrivel.io;

import com.torrivel.TorrivelContext;
import com.torrivel.TorrivelDataSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * multipart 요청의 공통 읽기 기능과 읽은 데이터셋들.
 */
public class CommonRequest {

	protected ServletInputStream m_sis;
	protected HttpServletRequest m_hreq;
	protected TorrivelContext m_torrivelContext;
	private Map dataSets = new LinkedHashMap();

	/**
	 * 읽을 요청과 그 context 를 넘긴다.
	 */
	public void init(HttpServletRequest request, TorrivelContext context) throws IOException {
		m_hreq = request;
		m_sis = request.getInputStream();
		m_torrivelContext = context;
	}

	/**
	 * boundary 줄과 part 의 헤더 줄들을 읽는다.
	 * @return 소문자 헤더 이름 -> 값
	 */
	protected Map readNextPart() throws IOException {
		Map headers = new HashMap();
		readLine();
		for (String line = readLine(); line.length() > 0; line = readLine()) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
		}
		return headers;
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = m_sis.read(); b != '\n'; b = m_sis.read()) {
			if (b == -1) throw new IOException("No more data to be read from inputstream is exist");
			if (b != '\r') line.write(b);
		}
		return line.toString("8859_1");
	}

	/**
	 * Content-Disposition 의 name="..." 값.
	 */
	protected String extractDispositionName(String disposition) {
		int start = disposition.indexOf("name=\"");
		if (start < 0) return "";
		start += 6;
		return disposition.substring(start, disposition.indexOf('"', start));
	}

	/**
	 * 정확히 n byte 를 읽는다. 스트림이 먼저 끝나면 IOException.
	 */
	protected byte[] readBytes(ServletInputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		for (int read = 0; read < n;) {
			int count = in.read(b, read, n - read);
			if (count == -1) throw new IOException("No more data to be read from inputstream is exist");
			read += count;
		}
		return b;
	}

	/**
	 * 요청의 그 이름의 데이터셋. 처음 부를 때 만든다.
	 */
	public TorrivelDataSet getTorrivelDataSetByName(String name) {
		TorrivelDataSet dataSet = (TorrivelDataSet)dataSets.get(name);
		if (dataSet == null) {
			dataSet = new TorrivelDataSet(name);
			dataSets.put(name, dataSet);
		}
		return dataSet;
	}
}
