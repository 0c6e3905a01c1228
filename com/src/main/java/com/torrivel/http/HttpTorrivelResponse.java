/*
 * Wraps the servlet response so a handler gets one lazily created dataset writer. The first call
 * to getTorrivelOutputStream picks binary or JSON from the request's X-UIClient parameter, sets
 * the content type and wraps the underlying output stream. Later calls return the same writer.
 */
package com.torrivel.http;

import com.torrivel.TorrivelContext;
import com.torrivel.io.TorrivelOutputStream;
import com.torrivel.io.bin.BinaryResponseStream;
import com.norrotia.io.bin.ResponseConfig;
import com.norrotia.io.json.NorroTiaJsonOutputStream;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 데이터셋을 응답으로 쓰는 TorrivelOutputStream 을 주는 응답. <br>
 * 요청 인자 X-UIClient 가 G40 이면 binary, 아니면 JSON 으로 쓴다.
 */
public class HttpTorrivelResponse extends HttpServletResponseWrapper {

	private HttpServletRequest request;
	private TorrivelContext context;
	private TorrivelOutputStream torrivelOutputStream;

	public HttpTorrivelResponse(HttpServletRequest request, HttpServletResponse response, TorrivelContext context) {
		super(response);
		this.request = request;
		this.context = context;
	}

	public TorrivelOutputStream getTorrivelOutputStream() throws IOException {
		// Because getOutputStream is taken here, the servlet rules forbid calling getWriter on
		// this response afterwards.
		if (torrivelOutputStream == null) {
			ResponseConfig config = new ResponseConfig(context);
			if ("G40".equals(request.getParameter("X-UIClient"))) {
				// The content type is set before the stream is taken, so it is in place before any
				// byte is written.
				setContentType("application/octet-stream");
				torrivelOutputStream = new BinaryResponseStream(getOutputStream(), config);
			} else {
				setContentType("application/json; charset=UTF-8");
				torrivelOutputStream = new NorroTiaJsonOutputStream(getOutputStream(), config);
			}
		}
		return torrivelOutputStream;
	}
}
