/*
 * Builds XML: each addInfo call appends one info element in call order, and toXML wraps them with
 * the constructor's count, which is not checked against the items.
 */
package com.torrivel.io;

/**
 * 데이터셋 전송 전에 보내는 정보 패킷의 XML.
 */
public class DataSetInfo {

	private StringBuffer items = new StringBuffer();
	private int count;

	public DataSetInfo(int count) {
		this.count = count;
	}

	public void addInfo(String name, int type, String value, String desc) {
		items.append("<info name=\"").append(name).append("\" type=\"").append(type)
			.append("\" value=\"").append(value).append("\" desc=\"").append(desc).append("\"/>");
	}

	public String toXML() {
		return "<dataSetInfo count=\"" + count + "\">" + items + "</dataSetInfo>";
	}
}
