/*
 * Builds binary request bodies byte by byte, feeds them to BinaryRequest through proxy servlet
 * objects, and checks the parsed dataset. packet lays out a leading block and one five-column
 * dataset, and row builds each record. body wraps the packet in a multipart part with its own
 * ten-digit length. parse wires the proxies and a settings file in a temporary folder, then calls
 * init and parse in that order. Plain, deflated and refused parts all go through this same path.
 */
package com.torrivel.io.bin;

import static org.junit.Assert.*;

import com.torrivel.Settings;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.common.CommonUtil;
import com.torrivel.io.TorrivelDataInputStream;
import com.norrotia.io.InvalidPacketFormatException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.zip.DeflaterOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinaryRequestTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static byte[] bytes(String text) throws IOException {
		return text.getBytes("UTF-8");
	}

	static byte[] nul(String text) throws IOException {
		return (text + "\0").getBytes("UTF-8");
	}

	/**
	 * Ints are big-endian 4-byte values, ByteBuffer's default order, so 41 becomes 00 00 00 29.
	 */
	static byte[] num(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	/**
	 * Zero-pads the text to a fixed width; text whose UTF-8 bytes exceed length makes arraycopy
	 * throw.
	 */
	static byte[] fixed(String text, int length) throws IOException {
		byte[] b = new byte[length];
		System.arraycopy(bytes(text), 0, b, 0, bytes(text).length);
		return b;
	}

	/**
	 * Ten ASCII digits with leading zeros, so 7 gives 0000000007; body uses this form for the
	 * packet's length.
	 */
	static byte[] digits(int value) throws IOException {
		return bytes(String.format("%010d", new Object[] { Integer.valueOf(value) }));
	}

	/** A row: record length, each value's start, the values. */
	static byte[] row(byte[][] values) throws IOException {
		// Offsets count from the first value, and the record length counts its own 4 bytes: for
		// kim, values of 4, 4, 5, 9 and 0 bytes give offsets 0, 4, 8, 13 and 22 and a record
		// length of 4 + 20 + 22 = 46.
		ByteArrayOutputStream head = new ByteArrayOutputStream(), body = new ByteArrayOutputStream();
		for (int i = 0; i < values.length; i++) {
			head.write(num(body.size()));
			body.write(values[i]);
		}
		ByteArrayOutputStream row = new ByteArrayOutputStream();
		row.write(num(4 + head.size() + body.size()));
		head.writeTo(row);
		body.writeTo(row);
		return row.toByteArray();
	}

	/** The packet after its 10-digit length: the E block, then one dataset of five columns and two rows. */
	static byte[] packet(char blockType) throws IOException {
		// Type codes as the assertions read them back: 1 a string, 2 an Integer, 4 a Double from
		// text, 8 a Date from yyyyMMdd text, 9 a stream of raw bytes.
		String[][] columns = { { "name", "1" }, { "age", "2" }, { "pay", "4" }, { "born", "8" }, { "photo", "9" } };
		// No terminator follows the photo bytes, so the parser can only learn their length from
		// the record length; in the second row it is empty and the record ends right at the last
		// offset.
		byte[][] rows = {
			row(new byte[][] { nul("홍길동"), num(41), nul("1234.5"), nul("19850312"), bytes("image-bytes") }),
			row(new byte[][] { nul("kim"), num(-7), nul("0.25"), nul("20001231"), bytes("") }),
		};
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		// A type other than E, X in the third test, makes the parser throw.
		p.write(0);
		p.write(blockType);
		p.write(digits(10));
		p.write(0);
		p.write(digits(0));
		p.write(0);
		p.write(digits(1));
		p.write(0);
		p.write('S');
		p.write(digits(0));
		p.write(0);
		// Dataset name padded to 40 bytes; getTorrivelDataSetByName("emp") finds the dataset by
		// it.
		p.write(fixed("emp", 40));
		p.write(new byte[20]);
		p.write(num(0));
		p.write(new byte[4]);
		p.write(num(rows.length));
		p.write(num(columns.length));
		p.write(new byte[4]);
		// Each column entry is 64 bytes: 40 for the name, 8 zero bytes, then four ints.
		for (int i = 0; i < columns.length; i++) {
			p.write(fixed(columns[i][0], 40));
			p.write(new byte[8]);
			p.write(num(Integer.parseInt(columns[i][1])));
			p.write(num(1));	// dec
			p.write(num(20));	// size
			p.write(num(0));	// key
		}
		// The row table gives each record's byte length after 4 zero bytes, in the same order as
		// the records written after it.
		for (int i = 0; i < rows.length; i++) {
			p.write(new byte[4]);
			p.write(num(rows[i].length));
		}
		for (int i = 0; i < rows.length; i++) p.write(rows[i]);
		return p.toByteArray();
	}

	static byte[] body(String headers, byte[] packet) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The blank line after the headers ends them; a zero byte and the ten-digit packet length
		// come before the packet bytes.
		body.write(bytes("--boundary\r\n" + headers + "\r\n"));
		body.write(0);
		body.write(digits(packet.length));
		body.write(packet);
		return body.toByteArray();
	}

	BinaryRequest parse(final byte[] body) throws Exception {
		// Blob values are written to files under the install directory's tmp folder, so the
		// install directory points into the temporary folder.
		CommonUtil.setInstallDir(tmp.getRoot().getPath() + "/");
		// Every session method returns "session1", which ends up in the photo file's name.
		final HttpSession session = (HttpSession)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> "session1");
		// getInputStream yields the body; every other call returns the session proxy, so a method
		// with another return type would fail with a ClassCastException.
		HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getInputStream") ? new TorrivelDataInputStream(body) : session);
		BinaryRequest parser = new BinaryRequest();
		parser.init(request, Settings.context(tmp.getRoot(), false, 0, null));
		parser.parse();
		return parser;
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The close matters: assertParsed expects the photo file to be gone once the stream has
		// been read and closed.
		for (int b; (b = in.read()) != -1;) out.write(b);
		in.close();
		return out.toString("UTF-8");
	}

	void assertParsed(BinaryRequest parser) throws Exception {
		TorrivelDataSet ds = parser.getTorrivelDataSetByName("emp");
		assertEquals(5, ds.getDataColCnt());
		assertEquals("photo", ds.getDataColumn(4).getColName());
		TorrivelDataRow[] rows = ds.getDataRows();
		assertEquals(2, rows.length);
		assertEquals("홍길동", rows[0].getColumnValue(0));
		assertEquals(Integer.valueOf(41), rows[0].getColumnValue(1));
		assertEquals(Double.valueOf(1234.5), rows[0].getColumnValue(2));
		assertEquals(new SimpleDateFormat("yyyyMMdd").parse("19850312"), rows[0].getColumnValue(3));
		assertEquals(Integer.valueOf(-7), rows[1].getColumnValue(1));
		assertEquals(Double.valueOf(0.25), rows[1].getColumnValue(2));
		// The name joins the session id, the dataset name, the row index and the column index with
		// $.
		File photo = new File(tmp.getRoot(), "tmp/session1$emp$0$4");
		assertTrue(photo.isFile());
		assertEquals("image-bytes", read((InputStream)rows[0].getColumnValue(4)));
		assertFalse(photo.exists());
		// An empty blob still comes back as an empty stream.
		assertEquals("", read((InputStream)rows[1].getColumnValue(4)));
	}

	@Test
	public void parsesTheDatasetOfAPart() throws Exception {
		assertParsed(parse(body("Content-Disposition: form-data; name=\"dataset\"\r\n", packet('E'))));
	}

	@Test
	public void parsesACompressedPart() throws Exception {
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		// DeflaterOutputStream gives zlib data; the compressdataset part name makes the parser
		// inflate it, and body's length prefix counts the deflated bytes.
		DeflaterOutputStream out = new DeflaterOutputStream(deflated);
		out.write(packet('E'));
		out.close();
		assertParsed(parse(body("Content-Disposition: form-data; name=\"compressdataset\"\r\n", deflated.toByteArray())));
	}

	@Test
	public void refusesAnotherBlockTypeAndAPartWithoutDisposition() throws Exception {
		try {
			parse(body("Content-Disposition: form-data; name=\"dataset\"\r\n", packet('X')));
			fail();
		} catch (InvalidPacketFormatException e) {
			assertEquals("Data packet does not have Error information!", e.getMessage());
		}
		try {
			// The same packet, but a part without Content-Disposition is refused with an
			// IOException.
			parse(body("Content-Type: application/octet-stream\r\n", packet('E')));
			fail();
		} catch (IOException e) {
			assertEquals("Content-Disposition header is not specified.", e.getMessage());
		}
	}
}
