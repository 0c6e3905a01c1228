/*
 * JUnit tests of the JSON response writer and the two JSON request readers. document writes a
 * fixed response with an orders set and an output set named result, and the tests parse it with
 * Jackson to check the envelope's datatable and messages. Exceptions added to the config must
 * replace the datasets with a failed message list. The same bytes are then read back through both
 * readers in three forms: plain, deflated, and Base64-encoded, encrypted and deflated. The readers
 * differ in how they split input and output sets.
 */
package com.norrotia.io.json;

import static org.junit.Assert.*;

import com.torrivel.Settings;
import com.torrivel.TorrivelContext;
import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.norrotia.NorroTiaDataSet;
import com.norrotia.NorroTiaException;
import com.norrotia.common.Base64;
import com.norrotia.common.crypto.impl.SecuiAdapter;
import com.norrotia.io.bin.RequestConfig;
import com.norrotia.io.bin.ResponseConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JsonStreamsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static TorrivelDataSet dataSet(TorrivelDataSet ds, String first, String second) {
		ds.addDataColumn(new TorrivelDataColumn("id", 1, 6));
		ds.addDataColumn(new TorrivelDataColumn("qty", 2, 4));
		TorrivelDataRow row = ds.newDataRow();
		row.addColumnValue(first);
		row.addColumnValue(Integer.valueOf(3));
		ds.addDataRow(row);
		row = ds.newDataRow();
		row.addColumnValue(second);
		row.addColumnValue(null);
		ds.addDataRow(row);
		return ds;
	}

	byte[] document(ResponseConfig config) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		NorroTiaJsonOutputStream stream = new NorroTiaJsonOutputStream(out, config);
		stream.write(dataSet(new TorrivelDataSet("orders"), "a\"1", "한글"));
		NorroTiaDataSet output = new NorroTiaDataSet("result", true);
		// With usage off, the writer marks this set as @use O.
		output.setUsage(false);
		stream.write(dataSet(output, "x", null));
		stream.close();
		return out.toByteArray();
	}

	ResponseConfig response() throws Exception {
		ResponseConfig config = new ResponseConfig(Settings.context(tmp.getRoot(), false, 0, null));
		config.addMessage("INFO", "100", "first");
		config.addMessage("WARN", "200", "second");
		return config;
	}

	static String rows(TorrivelDataSet ds) {
		StringBuffer s = new StringBuffer(ds.getName()).append(ds.isInputUse() ? " I" : " O");
		for (int i = 0; i < ds.getDataRowCnt(); i++) {
			s.append(' ').append(ds.getDataRows()[i].getColumnValue(0)).append('/').append(ds.getDataRows()[i].getColumnValue(1));
		}
		return s.toString();
	}

	@Test
	public void writesOneValidDocument() throws Exception {
		JsonNode envelope = new ObjectMapper().readTree(document(response())).path("envelope");
		JsonNode tables = envelope.path("datatable");
		assertEquals(2, tables.size());
		assertEquals("{\"@name\":\"id\",\"@type\":\"1\",\"@size\":\"6\"}", tables.get(0).path("header").path("column").get(0).toString());
		// Every value is written as a string, so qty 3 becomes "3", and the quote inside a"1 is
		// escaped by JSON.
		assertEquals("[{\"id\":\"a\\\"1\",\"qty\":\"3\"},{\"id\":\"한글\",\"qty\":{\"@isnull\":\"true\"}}]", tables.get(0).path("body").path("row").toString());
		assertEquals("O", tables.get(1).path("@use").asText());
		assertEquals("true", envelope.path("messages").path("@issuccess").asText());
		assertEquals("[{\"@type\":\"INFO\",\"@code\":\"100\",\"#text\":\"first\"},{\"@type\":\"WARN\",\"@code\":\"200\",\"#text\":\"second\"}]",
				envelope.path("messages").path("message").toString());
	}

	@Test
	public void exceptionsGiveAFailedDocumentWithoutDatasets() throws Exception {
		ResponseConfig config = response();
		// The plain exception is expected with code 7500 and the other keeps 9001. With the two
		// messages there are 4 entries, and the exceptions come first.
		config.addException(new IllegalStateException("broken"));
		config.addException(new NorroTiaException("9001", "refused"));
		JsonNode envelope = new ObjectMapper().readTree(document(config)).path("envelope");
		// Once any exception is present, no datatable is written, even though both sets were
		// passed to write.
		assertEquals(0, envelope.path("datatable").size());
		assertEquals("false", envelope.path("messages").path("@issuccess").asText());
		JsonNode messages = envelope.path("messages").path("message");
		assertEquals(4, messages.size());
		assertEquals("7500", messages.get(0).path("@code").asText());
		assertEquals("9001", messages.get(1).path("@code").asText());
	}

	@Test
	public void fragmentedDatasetsKeepTheirRowsUnderTheirOwnEntry() throws Exception {
		String expected = "";
		// Runs with one, two and three sets. Each set is handed to fragment before its three rows
		// are added, and its rows must stay under its own single entry in order, e.g. " a:a0a1a2
		// b:b0b1b2" for two sets.
		for (int sets = 1; sets <= 3; sets++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			NorroTiaJsonOutputStream stream = new NorroTiaJsonOutputStream(out, new ResponseConfig(Settings.context(tmp.getRoot(), false, 2, null)));
			for (int s = 0; s < sets; s++) {
				TorrivelDataSet ds = new TorrivelDataSet("abc".substring(s, s + 1));
				ds.addDataColumn(new TorrivelDataColumn("id", 1, 6));
				stream.fragment(ds);
				for (int r = 0; r < 3; r++) {
					TorrivelDataRow row = ds.newDataRow();
					row.addColumnValue(ds.getName() + r);
					ds.addDataRow(row);
				}
				stream.write(ds);
			}
			stream.close();
			String actual = "";
			JsonNode tables = new ObjectMapper().readTree(out.toByteArray()).path("envelope").path("datatable");
			for (int t = 0; t < tables.size(); t++) {
				actual += " " + tables.get(t).path("@name").asText() + ":";
				for (int r = 0; r < tables.get(t).path("body").path("row").size(); r++) {
					actual += tables.get(t).path("body").path("row").get(r).path("id").asText();
				}
			}
			String name = "abc".substring(sets - 1, sets);
			// expected accumulates, so the check for n sets also covers every earlier name.
			expected += " " + name + ":" + name + "0" + name + "1" + name + "2";
			assertEquals(expected, actual);
		}
	}

	RequestConfig request(TorrivelContext context) {
		RequestConfig config = new RequestConfig(context);
		Map control = new HashMap();
		control.put("orders", "O:orders");
		control.put("result", "O:result");
		config.setControlMap(control);
		return config;
	}

	void assertReadBack(byte[] body, RequestConfig config) throws Exception {
		TorrivelJsonInputStream torrivel = new TorrivelJsonInputStream(new ByteArrayInputStream(body), config);
		torrivel.decodeInput(body.length);
		// This reader splits orders as input and result as output. result reads back as x/3 then
		// null/null.
		assertEquals("orders I a\"1/3 한글/null", rows(torrivel.readAll()[0]));
		assertEquals("result O x/3 null/null", rows(torrivel.readAllOutput()[0]));
		assertEquals("result", torrivel.read("result").getName());

		NorroTiaJsonInputStream norrotia = new NorroTiaJsonInputStream(new ByteArrayInputStream(body), config);
		norrotia.decodeInput(body.length);
		// The other reader returns only one set from readAll, yet reads both by index, and orders
		// is not marked as input use.
		assertEquals(1, norrotia.readAll().length);
		assertEquals(Arrays.asList(new String[] { "orders", "result" }), Arrays.asList(new String[] { norrotia.read(0).getName(), norrotia.read(1).getName() }));
		assertFalse(norrotia.read("orders").isInputUse());
		assertEquals("orders O a\"1/3 한글/null", rows(norrotia.read(0)));
	}

	/**
	 * Produces zlib-format deflate output, which is the form the compressed and encrypted cases
	 * send.
	 */
	static byte[] deflate(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(out);
		deflater.write(data);
		deflater.close();
		return out.toByteArray();
	}

	@Test
	public void readersReadThePlainCompressedAndEncryptedDocument() throws Exception {
		byte[] json = document(response());
		assertReadBack(json, request(Settings.context(tmp.getRoot(), false, 0, null)));

		RequestConfig compressed = request(Settings.context(tmp.getRoot(), false, 0, null));
		compressed.setCompressed(true);
		assertReadBack(deflate(json), compressed);

		RequestConfig encrypted = request(Settings.context(tmp.getRoot(), false, 0, "SecuiAdapter"));
		encrypted.setEncrypted(true);
		encrypted.setCipherKey("0123456789012345");
		// The JSON is Base64-encoded, encrypted by the adapter with the same 16-character key,
		// then deflated.
		String cipherText = new SecuiAdapter("0123456789012345", new HashMap()).BlockEncrypt(new String(Base64.encode(json)));
		assertReadBack(deflate(cipherText.getBytes()), encrypted);
	}

	@Test
	public void encryptedBodyNeedsACipherKeyAndASpi() throws Exception {
		// The body is never decoded, because each reader must fail on its configuration first.
		byte[] body = deflate("x".getBytes());
		RequestConfig noKey = request(Settings.context(tmp.getRoot(), false, 0, "SecuiAdapter"));
		noKey.setEncrypted(true);
		try {
			new TorrivelJsonInputStream(new ByteArrayInputStream(body), noKey).decodeInput(body.length);
			fail();
		} catch (RuntimeException e) {
			// The missing key surfaces as a RuntimeException from one reader, while the missing
			// spi is an IOException from the other.
			assertEquals("The request is encrypted but has no cipher key.", e.getMessage());
		}
		RequestConfig noSpi = request(Settings.context(tmp.getRoot(), false, 0, null));
		noSpi.setEncrypted(true);
		noSpi.setCipherKey("k");
		try {
			new NorroTiaJsonInputStream(new ByteArrayInputStream(body), noSpi).decodeInput(body.length);
			fail();
		} catch (IOException e) {
			assertEquals("The request is encrypted but the settings name no crypto spi.", e.getMessage());
		}
	}
}
