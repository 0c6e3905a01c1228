package com.norrotia.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 요청으로 받은 임시 파일을 읽는 스트림. 닫으면 파일을 지운다.
 */
public class TempFileInputStream extends FileInputStream {

	private File file;

	public TempFileInputStream(File file) throws IOException {
		super(file);
		this.file = file;
	}

	public void close() throws IOException {
		super.close();
		file.delete();
	}
}
