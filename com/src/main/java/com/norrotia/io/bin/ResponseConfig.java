/*
 * Per-response state gathered while a request runs. Exceptions and result messages are appended in
 * order, while the cipher key and encryption flag are plain settable values. getExceptions and
 * getMessages return new arrays in insertion order.
 */
package com.norrotia.io.bin;

import com.torrivel.TorrivelContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 한 응답의 설정: context, 발생한 예외, 결과 메시지, 암호화 여부와 키.
 */
public class ResponseConfig {

	private TorrivelContext context;
	private List exceptions = new ArrayList();
	private List messageList = new ArrayList();
	private String cipherKey;
	private boolean encrypted;

	public ResponseConfig(TorrivelContext context) {
		this.context = context;
	}

	public TorrivelContext getContext() {
		return context;
	}

	public void addException(Exception e) {
		exceptions.add(e);
	}

	public Exception[] getExceptions() {
		return (Exception[])exceptions.toArray(new Exception[exceptions.size()]);
	}

	public void addMessage(String type, String code, String text) {
		// Each message is kept as a three-element array of type, code and text; getMessages
		// returns these same inner arrays.
		messageList.add(new String[] { type, code, text });
	}

	/** 결과 메시지들: String[]{type, code, text}. */
	public String[][] getMessages() {
		return (String[][])messageList.toArray(new String[messageList.size()][]);
	}

	/**
	 * Returns the backing list itself, so entries added through it also appear in getMessages.
	 */
	public List getMessageList() {
		return messageList;
	}

	public String getCipherKey() {
		return cipherKey;
	}

	public void setCipherKey(String cipherKey) {
		this.cipherKey = cipherKey;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	/**
	 * 응답 암호화 라이선스. 이 배포에는 라이선스가 없다.
	 */
	public boolean isEncryptLicense() {
		// Returns false whatever the encrypted flag holds.
		return false;
	}
}
