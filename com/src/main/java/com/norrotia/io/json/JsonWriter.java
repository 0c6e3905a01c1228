/*
 * Builds a JSON response body in an in-memory buffer from pre-encoded byte tokens held by
 * JsonTokens. Every method only appends, so the caller's call order fixes the structure. A typical
 * order is writeSetName, writeColumns before openColumns and closeColumns, then
 * writeSetAttributes. writeRows runs with open true for a dataset's first fragment and open false
 * for later ones, and beginObject ends the row array before the message section. Strings are
 * escaped and encoded with JsonConstants.CHARSET_NAME.
 */
package com.norrotia.io.json;

import com.norrotia.dataset.IDataColumn;
import com.norrotia.dataset.IDataRow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JSON 응답의 데이터셋과 메시지 부분을 버퍼에 기록한다.
 */
public class JsonWriter {

	private JsonTokens tokens;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private IDataColumn[] columns;

	public JsonWriter(JsonTokens tokens) {
		this.tokens = tokens;
	}

	/** 이후 행을 기록할 때 쓸 컬럼들 */
	public void writeColumns(IDataColumn[] columns) {
		// Only the reference is stored; openColumns and writeRows both read it, so it must be set
		// before either runs.
		this.columns = columns;
	}

	/** {"@name":"..", : 첫 데이터셋이 아니면 앞에 쉼표를 둔다. */
	public void writeSetName(String name, boolean notFirst) throws IOException {
		// The comma separates this dataset object from the previous one.
		if (notFirst) write(tokens.comma);
		write(tokens.objectOpen);
		attribute(tokens.nameAttrToken, name);
		write(tokens.comma);
	}

	/** "header":{"column":[ 와 컬럼들 */
	public void openColumns() throws IOException {
		write(tokens.headerToken);
		write(tokens.colon);
		write(tokens.objectOpen);
		write(tokens.columnToken);
		write(tokens.colon);
		write(tokens.arrayOpen);
		// Each column is written as an object with name, type and size attributes, with the
		// numbers as quoted strings. The column array stays open until closeColumns.
		for (int i = 0; i < columns.length; i++) {
			if (i != 0) write(tokens.comma);
			write(tokens.objectOpen);
			attribute(tokens.nameAttrToken, columns[i].getColName());
			write(tokens.comma);
			attribute(tokens.typeAttrToken, String.valueOf(columns[i].getColType()));
			write(tokens.comma);
			attribute(tokens.sizeAttrToken, String.valueOf(columns[i].getSize()));
			write(tokens.objectClose);
		}
	}

	public void closeColumns() throws IOException {
		write(tokens.arrayClose);
		write(tokens.objectClose);
		// The trailing comma lets the next attribute or the body follow directly.
		write(tokens.comma);
	}

	/** "@use":"I" 또는 "O", */
	public void writeSetAttributes(String name, boolean inputUse) throws IOException {
		attribute(tokens.useAttrToken, inputUse ? "I" : "O");
		write(tokens.comma);
	}

	/**
	 * 새 데이터셋이면 "body":{"row":[ 를 열고, 이어지는 조각이면 앞 행 뒤에 쉼표로 잇는다.
	 */
	public void writeRows(IDataRow[] rows, boolean open) throws IOException {
		if (open) {
			write(tokens.bodyToken);
			write(tokens.colon);
			write(tokens.objectOpen);
			write(tokens.rowToken);
			write(tokens.colon);
			write(tokens.arrayOpen);
		}
		for (int r = 0; r < rows.length; r++) {
			// A continuing fragment (open false) puts a comma even before its first row, because
			// earlier rows are already in the array. For example, a second call with two rows
			// writes ,{..},{..}.
			if (r != 0 || !open) write(tokens.comma);
			write(tokens.objectOpen);
			for (int i = 0; i < columns.length; i++) {
				if (i != 0) write(tokens.comma);
				string(columns[i].getColName());
				write(tokens.colon);
				// A row shorter than the column list writes null for its missing trailing values.
				Object value = i < rows[r].size() ? rows[r].getColumnValue(i) : null;
				if (value == null) {
					write(tokens.nullValue);
				} else if (value instanceof Date) {
					// Dates are written as yyyyMMdd strings, the same form JsonDataSetParser
					// reads. Any other value is quoted from toString, so numbers go out as
					// strings.
					string(new SimpleDateFormat("yyyyMMdd").format((Date)value));
				} else {
					string(value.toString());
				}
			}
			write(tokens.objectClose);
		}
	}

	/** ],"messages":{ */
	public void beginObject() throws IOException {
		// Closes the row array that writeRows left open.
		write(tokens.arrayClose);
		write(tokens.comma);
		write(tokens.messagesToken);
		write(tokens.colon);
		write(tokens.objectOpen);
	}

	public void beginMessages() throws IOException {
		write(tokens.messageToken);
		write(tokens.colon);
		write(tokens.arrayOpen);
	}

	/**
	 * No leading comma is written, so a caller writing several messages must put tokens.comma
	 * between them through write.
	 */
	public void writeMessage(String type, String code, String text) throws IOException {
		write(tokens.objectOpen);
		attribute(tokens.typeAttrToken, type);
		write(tokens.comma);
		attribute(tokens.codeAttrToken, code);
		write(tokens.comma);
		attribute(tokens.textToken, text);
		write(tokens.objectClose);
	}

	/** ]} : message 배열과 messages 객체를 닫는다. */
	public void endMessages() throws IOException {
		write(tokens.arrayClose);
		write(tokens.objectClose);
	}

	public void write(byte[] b) throws IOException {
		buffer.write(b);
	}

	private void attribute(byte[] token, String value) throws IOException {
		write(token);
		write(tokens.colon);
		string(value);
	}

	private void string(String value) throws IOException {
		StringBuffer s = new StringBuffer("\"");
		// A null value is written as an empty quoted string, not as JSON null.
		for (int i = 0; value != null && i < value.length(); i++) {
			char c = value.charAt(i);
			// Quote and backslash get a backslash in front. Other characters below 0x20 become a
			// backslash followed by u and four hex digits, so a tab becomes u0009 after the
			// backslash.
			if (c == '"' || c == '\\') {
				s.append('\\').append(c);
			} else if (c < 0x20) {
				s.append(String.format("\\u%04x", new Object[] { Integer.valueOf(c) }));
			} else {
				s.append(c);
			}
		}
		// Encoding happens only after escaping, so characters at 0x20 and above, non-ASCII
		// included, pass straight to the charset encoder.
		write(s.append('"').toString().getBytes(JsonConstants.CHARSET_NAME));
	}

	public byte[] getBuffer() {
		// Returns a copy, so later writes do not appear in it.
		return buffer.toByteArray();
	}

	public int getLength() {
		return buffer.size();
	}

	public void close() throws IOException {
		// Closing a ByteArrayOutputStream has no effect, and getBuffer still works afterward.
		buffer.close();
	}
}
