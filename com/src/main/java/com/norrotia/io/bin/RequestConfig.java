/*
 * Mutable per-request settings built around a fixed TorrivelContext: the control map, compression
 * and encryption flags, and the cipher key. The setters assign without validation, and controlMap
 * and cipherKey stay null until set.
 */
package com.norrotia.io.bin;

import com.torrivel.TorrivelContext;

import java.util.Map;

/**
 * 한 요청의 설정: context, 데이터셋 이름별 용도("I:id", "O:id"), 압축과 암호화 여부, 키.
 */
public class RequestConfig {

	private TorrivelContext context;
	private Map controlMap;
	private boolean compressed;
	private boolean encrypted;
	private String cipherKey;

	/**
	 * The context is fixed here and has no setter.
	 */
	public RequestConfig(TorrivelContext context) {
		this.context = context;
	}

	public TorrivelContext getContext() {
		return context;
	}

	public Map getControlMap() {
		return controlMap;
	}

	public void setControlMap(Map controlMap) {
		this.controlMap = controlMap;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public String getCipherKey() {
		return cipherKey;
	}

	public void setCipherKey(String cipherKey) {
		this.cipherKey = cipherKey;
	}
}
