/*
 * Runs BinaryResponseStream over an in-memory stream and takes its output apart byte by byte.
 * packets splits the output into headers and bodies, rows decodes one dataset body into one
 * printed list per row, and dataSet supplies four columns: a string, an int, a decimal and a date.
 * The tests cover packet order, compression and encryption, fragmented rows, the result that
 * replaces the datasets on exceptions, and CSV output through writeTo.
 */
package com.torrivel.io.bin;

import static org.junit.Assert.*;

import com.torrivel.Settings;
import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.TorrivelException;
import com.torrivel.common.CommonUtil;
import com.norrotia.common.crypto.impl.SecuiAdapter;
import com.norrotia.io.bin.ResponseConfig;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinaryResponseStreamTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** One packet: a zero byte, the 128-byte header, then the body whose length ends the header. */
	static class PacketRead {
		String channel, name;
		char dsetFlag, packetFlag, cryptFlag;
		/**
		 * Read from header bytes 53 to 62; for a compressed packet it equals the uncompressed body
		 * length.
		 */
		int size;
		byte[] body;
	}

	public static List packets(byte[] out) throws Exception {
		List list = new ArrayList();
		// Each step reads a zero byte, 128 header bytes as ISO-8859-1, then the body, whose
		// ten-digit length sits at header bytes 118 to 127; pos then advances by 129 plus that
		// length.
		for (int pos = 0; pos < out.length;) {
			assertEquals(0, out[pos]);
			byte[] h = Arrays.copyOfRange(out, pos + 1, pos + 129);
			assertEquals("0128TRVL", new String(h, 0, 8, "8859_1"));
			PacketRead p = new PacketRead();
			p.channel = new String(h, 8, 2, "8859_1");
			p.name = new String(h, 10, 40, "8859_1").trim();
			// The flags sit at bytes 50, 52 and 63; byte 51 is not read.
			p.dsetFlag = (char)h[50];
			p.packetFlag = (char)h[52];
			p.size = Integer.parseInt(new String(h, 53, 10, "8859_1"));
			p.cryptFlag = (char)h[63];
			int length = Integer.parseInt(new String(h, 118, 10, "8859_1"));
			p.body = Arrays.copyOfRange(out, pos + 129, pos + 129 + length);
			pos += 129 + length;
			list.add(p);
		}
		return list;
	}

	static TorrivelDataSet dataSet(int rows) throws Exception {
		TorrivelDataSet ds = new TorrivelDataSet("emp");
		ds.addDataColumn(new TorrivelDataColumn("name", 1, 10));
		ds.addDataColumn(new TorrivelDataColumn("age", 2, 0));
		ds.addDataColumn(new TorrivelDataColumn("pay", 4, 10, 0, 2));
		ds.addDataColumn(new TorrivelDataColumn("born", 8, 0));
		for (int i = 0; i < rows; i++) {
			TorrivelDataRow row = ds.newDataRow();
			row.addColumnValue("이름" + i);
			row.addColumnValue(Integer.valueOf(30 + i));
			// 1000.125 plus i lies exactly halfway between two cents, so the binary body shows
			// 1000.13 while the CSV keeps 1000.125.
			row.addColumnValue(Double.valueOf(1000.125 + i));
			// Works for up to nine rows, since i + 1 must stay a single digit to give an
			// eight-digit date.
			row.addColumnValue(new SimpleDateFormat("yyyyMMdd").parse("1990010" + (i + 1)));
			ds.addDataRow(row);
		}
		return ds;
	}

	byte[] response(ResponseConfig config, TorrivelDataSet ds) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BinaryResponseStream stream = new BinaryResponseStream(out, config);
		stream.write(ds);
		stream.close();
		return out.toByteArray();
	}

	/** Reads the dataset body: header, columns, row table and the rows' values. */
	static List rows(byte[] body) throws Exception {
		ByteBuffer b = ByteBuffer.wrap(body);
		// Dataset header: name in the first 40 bytes, 0xFF at byte 44, the data length at 56, the
		// row count at 64, the column count at 72; column entries start at 80.
		assertEquals("emp", new String(body, 0, 40, "8859_1").trim());
		assertEquals((byte)0xFF, body[44]);
		int rowCount = b.getInt(64), colCount = b.getInt(72);
		assertEquals(4, colCount);
		int[] types = new int[colCount];
		for (int i = 0; i < colCount; i++) {
			// Each column entry is 64 bytes, with the type at offset 48 and 255 at offset 40.
			types[i] = b.getInt(128 + i * 64);
			assertEquals(255, b.getInt(120 + i * 64));
		}
		assertEquals("age", new String(body, 80 + 64, 40, "UTF-8").trim());
		// Byte 136 is offset 56 of the first entry; name was built with size 10.
		assertEquals(11, b.getInt(136));	// string column: size + the NUL
		assertEquals(2, b.getInt(140 + 2 * 64));
		// Values start after the 80-byte header, the 64-byte column entries and an 8-byte start
		// and length per row: for 3 rows and 4 columns, 80 + 256 + 24 = 360.
		int data = 80 + 64 * colCount + 8 * rowCount;
		assertEquals(body.length - data, b.getInt(56));
		List rows = new ArrayList();
		for (int r = 0; r < rowCount; r++) {
			// start is relative to the data section, and the row's first int repeats its length.
			int start = data + b.getInt(r * 8 + 80 + 64 * colCount), length = b.getInt(r * 8 + 84 + 64 * colCount);
			assertEquals(length, b.getInt(start));
			// Value offsets count from just after the row length and the colCount offsets; each
			// value ends where the next begins, and the last ends at the row's end.
			int values = start + 4 + 4 * colCount;
			String[] row = new String[colCount];
			for (int i = 0; i < colCount; i++) {
				int from = values + b.getInt(start + 4 + 4 * i);
				int to = i + 1 < colCount ? values + b.getInt(start + 8 + 4 * i) : start + length;
				// Ints are read as 4 bytes; every other type is text whose last byte, the NUL, is
				// dropped.
				row[i] = types[i] == 2 ? String.valueOf(b.getInt(from)) : new String(body, from, to - from - 1, "UTF-8");
			}
			rows.add(Arrays.asList(row).toString());
		}
		return rows;
	}

	static String text(PacketRead p) throws Exception {
		return new String(p.body, "UTF-8");
	}

	@Test
	public void writesInfoDatasetEndAndResultPackets() throws Exception {
		ResponseConfig config = new ResponseConfig(Settings.context(tmp.getRoot(), false, 0, null));
		config.addMessage("INFO", "100", "saved, 3 rows");
		List packets = packets(response(config, dataSet(3)));
		// Info, dataset, end and result packets, in that order.
		assertEquals(4, packets.size());
		PacketRead info = (PacketRead)packets.get(0), ds = (PacketRead)packets.get(1), end = (PacketRead)packets.get(2), result = (PacketRead)packets.get(3);
		assertEquals("IN", info.channel);
		assertTrue(text(info).startsWith("<dataSetInfo"));
		assertEquals("DS", ds.channel);
		assertEquals("emp", ds.name);
		assertEquals('S', ds.dsetFlag);
		// A blank packet flag marks an uncompressed body; compressed ones carry L.
		assertEquals(' ', ds.packetFlag);
		assertEquals(Arrays.asList(new String[] { "[이름0, 30, 1000.13, 19900101]", "[이름1, 31, 1001.13, 19900102]", "[이름2, 32, 1002.13, 19900103]" }), rows(ds.body));
		assertEquals("DS", end.channel);
		assertEquals('F', end.dsetFlag);
		assertEquals(0, end.body.length);
		assertEquals("RS", result.channel);
		// The result body is CSV-like: a header naming the fields, the Result row, then each
		// message, quoted where it holds a comma.
		assertEquals("Type:STRING(10),Code:STRING(5),Msg:STRING(255)\r\nResult,0,SUCC\r\nINFO,100,\"saved, 3 rows\"\r\n", text(result));
	}

	@Test
	public void compressedAndEncryptedPacketsHoldTheSameBytes() throws Exception {
		// The uncompressed body is the reference that the compressed and encrypted forms must
		// reproduce.
		byte[] plain = ((PacketRead)packets(response(new ResponseConfig(Settings.context(tmp.getRoot(), false, 0, null)), dataSet(3))).get(1)).body;

		PacketRead compressed = (PacketRead)packets(response(new ResponseConfig(Settings.context(tmp.getRoot(), true, 0, null)), dataSet(3))).get(1);
		assertEquals('L', compressed.packetFlag);
		assertEquals(plain.length, compressed.size);
		assertArrayEquals(plain, CommonUtil.deCompress(compressed.body));

		ResponseConfig config = new ResponseConfig(Settings.context(tmp.getRoot(), false, 0, "SecuiAdapter"));
		config.setEncrypted(true);
		config.setCipherKey("0123456789012345");
		PacketRead encrypted = (PacketRead)packets(response(config, dataSet(3))).get(1);
		assertEquals('E', encrypted.cryptFlag);
		// Undone in reverse, even with compressed set to false: decompress to cipher text, decrypt
		// with the same key to Base64, then decode to the plain body.
		String cipherText = new String(CommonUtil.deCompress(encrypted.body));
		String base64 = new SecuiAdapter("0123456789012345", new HashMap()).BlockDecrypt(cipherText);
		assertArrayEquals(plain, com.norrotia.common.Base64.decode(base64.getBytes()));
	}

	@Test
	public void fragmentsWriteARowPacketPerFilledBuffer() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BinaryResponseStream stream = new BinaryResponseStream(out, new ResponseConfig(Settings.context(tmp.getRoot(), false, 0, null)));
		// Fragment size 2 over five rows: the start packet and one continuation carry two rows
		// each, and the last continuation begins with row 4.
		stream.write(dataSet(5), 2);
		stream.close();
		List packets = packets(out.toByteArray());
		StringBuffer flags = new StringBuffer();
		for (int i = 0; i < packets.size(); i++) {
			PacketRead p = (PacketRead)packets.get(i);
			flags.append(p.channel).append(p.dsetFlag).append(' ');
		}
		// Each entry is the channel, then the dataset flag; the info packet's flag is a space,
		// hence IN followed by two spaces.
		assertEquals("IN  DSS DSC DSC DSF RSF ", flags.toString());
		assertEquals(2, rows(((PacketRead)packets.get(2)).body).size());
		assertEquals("[이름4, 34, 1004.13, 19900105]", rows(((PacketRead)packets.get(3)).body).get(0));
	}

	@Test
	public void exceptionsReplaceTheDatasetsWithAFailResult() throws Exception {
		ResponseConfig config = new ResponseConfig(Settings.context(tmp.getRoot(), false, 0, null));
		// The plain exception is reported as INTERNAL with its message, and the TorrivelException
		// with its own type, code and message.
		config.addException(new IllegalStateException("broken"));
		config.addException(new TorrivelException("USER", "42", "not allowed"));
		List packets = packets(response(config, dataSet(3)));
		// Only the result packet is written; the info and dataset packets are left out.
		assertEquals(1, packets.size());
		assertTrue(text((PacketRead)packets.get(0)).endsWith("\r\nResult,-1,FAIL\r\nINTERNAL,7500,broken\r\nUSER,42,not allowed\r\n"));
	}

	@Test
	public void writeToSendsDatasetsAsCsv() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream(), csv = new ByteArrayOutputStream();
		BinaryResponseStream stream = new BinaryResponseStream(out, new ResponseConfig(Settings.context(tmp.getRoot(), false, 0, null)));
		// After writeTo, writes go to the CSV stream and none reach out.
		stream.writeTo(csv);
		stream.write(dataSet(2));
		stream.close();
		assertEquals(0, out.size());
		// The CSV keeps the raw value 1000.125, unlike the binary packet's 1000.13.
		assertTrue(csv.toString("UTF-8").startsWith("name,age,pay,born\r\n이름0,30,1000.125,"));
	}
}
