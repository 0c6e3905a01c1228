package com.torrivel.http;

import com.torrivel.TorrivelContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 한 요청의 연결. TorrivelFilter 가 만들어 요청 속성 "TorrivelConnection" 으로 넘긴다.
 */
public class TorrivelConnection {

	private HttpTorrivelResponse response;

	public TorrivelConnection(HttpServletRequest request, HttpServletResponse response, TorrivelContext context) {
		this.response = new HttpTorrivelResponse(request, response, context);
	}

	public HttpTorrivelResponse getHttpTorrivelResponse() {
		return response;
	}
}
