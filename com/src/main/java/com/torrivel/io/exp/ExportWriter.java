package com.torrivel.io.exp;

import com.torrivel.TorrivelContext;
import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.io.csv.CsvUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 데이터셋을 CSV 문서로 내보낸다: 컬럼명 한 줄, 그 다음 행들.
 */
public class ExportWriter {

	private OutputStream os;
	private String encoding;

	public ExportWriter() {
	}

	/** 설정은 setEncoding 으로 받으므로 context 는 쓰지 않는다. */
	public void initialize(OutputStream os, TorrivelContext context) {
		this.os = os;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/** 조각은 데이터셋의 isFirstDataSet 으로 알므로 행 수는 쓰지 않는다. */
	public void setFirstRowSize(int firstRowSize) {
	}

	/**
	 * 조각으로 나뉜 데이터셋은 첫 조각에서만 컬럼명 줄을 쓴다.
	 */
	public void write(TorrivelDataSet dataSet) throws IOException {
		StringBuffer text = new StringBuffer();
		TorrivelDataColumn[] columns = dataSet.getDataColumns();
		if (dataSet.isFirstDataSet()) {
			for (int i = 0; i < columns.length; i++) {
				if (i != 0) text.append(',');
				text.append(CsvUtil.escape(columns[i].getColName()));
			}
			text.append("\r\n");
		}
		TorrivelDataRow[] rows = dataSet.getDataRows();
		for (int r = 0; r < rows.length; r++) {
			for (int i = 0; i < columns.length; i++) {
				if (i != 0) text.append(',');
				Object value = i < rows[r].size() ? rows[r].getColumnValue(i) : null;
				text.append(CsvUtil.escape(value == null ? null : value.toString()));
			}
			text.append("\r\n");
		}
		os.write(text.toString().getBytes(encoding));
		os.flush();
	}
}
