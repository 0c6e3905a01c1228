/*
 * Serialises rows into an in-memory buffer in a length-prefixed binary layout. Call reset with the
 * columns first, then write once per row. getBuffer returns everything written since the last
 * reset, and getWittenCount returns its size.
 */
package com.torrivel.io;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelLocale;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 행을 binary 로 기록한다. 한 행은 행 길이(4byte), 컬럼마다 값의 시작 위치(4byte), 값들의 순서이다. <br>
 * 문자열은 기본 charset 에 NUL 을 붙이고, 정수(2)는 4byte big-endian, 실수(4)는 숫자 문자열,
 * 날짜(8)는 yyyyMMdd 이다.
 */
public class TorrivelDataOutputStream {

	private TorrivelLocale locale;
	private TorrivelDataColumn[] columns;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public TorrivelDataOutputStream(TorrivelLocale locale) {
		this.locale = locale;
	}

	public void reset(TorrivelDataColumn[] columns) {
		this.columns = columns;
		buffer.reset();
	}

	/**
	 * @return 이 행에 기록한 byte 수
	 */
	public int write(TorrivelDataRow row) throws IOException {
		ByteArrayOutputStream values = new ByteArrayOutputStream();
		byte[] positions = new byte[4 * columns.length];
		for (int i = 0; i < columns.length; i++) {
			// Offsets are relative to the value area, not the row: with qty (type 2) then id "ab",
			// qty starts at 0 and id at 4.
			putInt(values.size(), positions, i * 4);
			// Missing trailing values are encoded as null: 0 for integers, otherwise an empty
			// terminated string.
			values.write(encode(columns[i], i < row.size() ? row.getColumnValue(i) : null));
		}
		// The length counts its own 4 bytes; in that example 4 + 8 offset bytes + 7 value bytes =
		// 19.
		int length = 4 + positions.length + values.size();
		byte[] head = new byte[4];
		putInt(length, head, 0);
		buffer.write(head);
		buffer.write(positions);
		values.writeTo(buffer);
		return length;
	}

	private byte[] encode(TorrivelDataColumn column, Object value) throws IOException {
		switch (column.getColType()) {
		case 2:
			byte[] b = new byte[4];
			// Non-numbers are parsed after trimming, and bad text throws NumberFormatException.
			putInt(value == null ? 0 : (value instanceof Number ? ((Number)value).intValue() : Integer.parseInt(value.toString().trim())), b, 0);
			return b;
		case 4:
			String text = "";
			if (value != null) {
				BigDecimal dec = new BigDecimal(value.toString().trim());
				// A negative scale keeps the value as given; at scale 2, 1.239 gives 1.23 with 'C'
				// and 1.24 otherwise.
				if (column.getDec() >= 0) {
					dec = dec.setScale(column.getDec(), column.getRoundMode() == 'C' ? BigDecimal.ROUND_DOWN : BigDecimal.ROUND_HALF_UP);
				}
				text = dec.toPlainString();
			}
			return terminated(text, "8859_1");
		case 8:
			return terminated(value instanceof Date ? new SimpleDateFormat("yyyyMMdd").format((Date)value) : (value == null ? "" : value.toString()), "8859_1");
		default:
			return terminated(value == null ? "" : value.toString(), locale.charsetDefault());
		}
	}

	private static byte[] terminated(String text, String charset) throws IOException {
		byte[] b = text.getBytes(charset);
		// The one extra slot stays zero, and that zero is the NUL terminator.
		byte[] out = new byte[b.length + 1];
		System.arraycopy(b, 0, out, 0, b.length);
		return out;
	}

	private static void putInt(int val, byte[] b, int pos) {
		b[pos] = (byte)(val >>> 24);
		b[pos + 1] = (byte)(val >>> 16);
		b[pos + 2] = (byte)(val >>> 8);
		b[pos + 3] = (byte)val;
	}

	public byte[] getBuffer() {
		return buffer.toByteArray();
	}

	public int getWittenCount() {
		return buffer.size();
	}

	public void close() throws IOException {
		buffer.close();
	}
}
