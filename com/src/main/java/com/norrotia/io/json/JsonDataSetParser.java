/*
 * Turns a JSON request body into datasets. split reads the whole stream as a Jackson tree and
 * walks each entry of envelope.datatable. It builds columns from header.column and rows from
 * body.row, converting each value by its column type. The format given at construction picks
 * NorroTiaDataSet or TorrivelDataSet, and callers must use the matching getter after split.
 */
package com.norrotia.io.json;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.norrotia.NorroTiaDataSet;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 문서의 envelope.datatable 을 데이터셋들로 나눈다. <br>
 * FORMAT_TORRIVEL 이면 TorrivelDataSet, FORMAT_NORROTIA 이면 NorroTiaDataSet 을 만든다.
 */
public class JsonDataSetParser {

	private InputStream is;
	private int format;
	private List dataSets = new ArrayList();

	public JsonDataSetParser(InputStream is, int format) {
		this.is = is;
		this.format = format;
	}

	public void split() throws IOException {
		// path never returns null, so a missing envelope or datatable yields a missing node of
		// size 0 and produces no datasets.
		JsonNode tables = new ObjectMapper().readTree(is).path("envelope").path("datatable");
		for (int t = 0; t < tables.size(); t++) {
			JsonNode table = tables.get(t);
			String name = table.path("@name").asText();
			// Only an explicit "O" makes an output dataset; a missing or other @use counts as
			// input.
			boolean inputUse = !"O".equals(table.path("@use").asText());
			TorrivelDataSet dataSet = format == JsonConstants.FORMAT_NORROTIA
					? new NorroTiaDataSet(name, inputUse) : new TorrivelDataSet(name, inputUse);

			JsonNode columns = table.path("header").path("column");
			for (int i = 0; i < columns.size(); i++) {
				JsonNode column = columns.get(i);
				// A missing @type defaults to 1 (string), and a missing @size defaults to 0.
				dataSet.addDataColumn(new TorrivelDataColumn(column.path("@name").asText(),
						column.path("@type").asInt(1), column.path("@size").asInt(0)));
			}

			JsonNode rows = table.path("body").path("row");
			for (int r = 0; r < rows.size(); r++) {
				TorrivelDataRow row = dataSet.newDataRow();
				for (int i = 0; i < dataSet.getDataColCnt(); i++) {
					TorrivelDataColumn column = dataSet.getDataColumn(i);
					// Values are looked up by column name and added in column order. Key order
					// inside a row object therefore does not matter, and a missing key gives null.
					row.addColumnValue(value(column.getColType(), rows.get(r).get(column.getColName())));
				}
				dataSet.addDataRow(row);
			}
			dataSets.add(dataSet);
		}
	}

	/** 컬럼 type 에 맞는 값. 2: Integer, 4: Double, 8: Date(yyyyMMdd), 그 밖은 문자열. */
	private Object value(int type, JsonNode node) throws IOException {
		// Returns null for an absent key, a JSON null, or an object whose @isnull is true.
		if (node == null || node.isNull() || node.path("@isnull").asBoolean(false)) return null;
		String text = node.asText();
		switch (type) {
		case 2:
			// Numbers are trimmed first; non-numeric text throws NumberFormatException out of
			// split.
			return Integer.valueOf(text.trim());
		case 4:
			return Double.valueOf(text.trim());
		case 8:
			try {
				// Expects year, month and day as eight digits. A ParseException is rethrown as an
				// IOException carrying its message.
				return new SimpleDateFormat("yyyyMMdd").parse(text);
			} catch (ParseException e) {
				throw new IOException(e.getMessage());
			}
		default:
			return text;
		}
	}

	public TorrivelDataSet[] getTorrivelDataSets() {
		return (TorrivelDataSet[])dataSets.toArray(new TorrivelDataSet[dataSets.size()]);
	}

	public NorroTiaDataSet[] getNorroTiaDataSets() {
		return (NorroTiaDataSet[])dataSets.toArray(new NorroTiaDataSet[dataSets.size()]);
	}
}
