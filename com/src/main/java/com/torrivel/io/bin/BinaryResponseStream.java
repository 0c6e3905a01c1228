/*
 * Serializes datasets into framed binary packets on the underlying stream; once writeTo is called,
 * it passes them to an ExportWriter instead. Each frame is a single zero byte, a 128-byte header
 * from writeHeader, then a payload. The first dataset write sends an info frame first. writeBinary
 * builds the payload from a column header of 80 bytes plus 64 per column, an 8-byte-per-row table
 * and the encoded rows; the payload is sent plain, deflated, or encrypted and deflated. An 'F'
 * frame with zero sizes ends each dataset, and close sends a CSV result frame before closing the
 * stream.
 */
package com.torrivel.io.bin;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.common.TorrivelVariable;
import com.torrivel.io.DataSetInfo;
import com.torrivel.io.TorrivelDataOutputStream;
import com.torrivel.io.TorrivelOutputStream;
import com.torrivel.io.csv.CsvUtil;
import com.torrivel.io.exp.ExportWriter;
import com.norrotia.common.StringManager;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;
import com.norrotia.common.crypto.NorroTiaProvider;
import com.norrotia.io.BufferFilledEvent;
import com.norrotia.io.BufferFilledListener;
import com.norrotia.io.PacketMakeException;
import com.norrotia.io.bin.ResponseConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * TorrivelDataSet 에 기록된 값을 Binary 형태로 기록하는 TorrivelOutputStream 의 구현 클래스 <br>
 * @exclude
 * @see      com.torrivel.io.TorrivelOutputStream
 */

public class BinaryResponseStream extends TorrivelOutputStream implements BufferFilledListener  {
	/**
	 * Supplies the context, recorded exceptions, messages and encryption settings consulted on
	 * every write.
	 */
	protected ResponseConfig config;
	/**
	 * When set, every dataset goes to this writer, and close sends nothing.
	 */
	private ExportWriter exportWriter;
	/**
	 * Reused while its size stays the same, so name bytes from an earlier dataset persist until
	 * the header is refilled.
	 */
	private byte[] header;
	/**
	 * Reallocated only when the row count changes.
	 */
	private byte[] rowTable;
	/**
	 * Leading offset and mark bytes are copied once; the rest is rewritten for every frame.
	 */
	private byte[] packetHeader;
	/**
	 * Set after the info frame is written, so that frame goes out once per stream.
	 */
	private boolean infoSent;
	/**
	 * A dataset name different from this one forces the header and column defaults to be refilled.
	 */
	private String lastName = null;
	
	protected StringManager messages = StringManager.getManager("com.torrivel.io.bin");
	
	public BinaryResponseStream(OutputStream _os, ResponseConfig _config) {
		super(_os, _config.getContext().getFirstRowSize());
		this.config = _config;
	}
	
	/**
	 * Writes the buffered rows without forcing an end frame. IOException is wrapped in
	 * RuntimeException because this method declares no checked exception.
	 */
	public void bufferFilled(BufferFilledEvent _event) {
		TorrivelDataSet temp = (TorrivelDataSet)_event.getIDataSet();
		try {
			writeDataSet(temp, false);
		} catch (IOException e) {
			throw new RuntimeException(messages.getString("TorrivelOutputStreamImpl.bufferFilled.failedWriteToComponent", e.toString()));
		}
	}	
	
	/**
	 * Builds a new dataset with the same name and the same column and row arrays, after the
	 * inherited fragment step with the start position, and writes it as a complete dataset.
	 */
	public void write(TorrivelDataSet _dataSet, int _startPos) throws IOException {
		TorrivelDataSet gds = new TorrivelDataSet(_dataSet.getName());
		fragment(gds, _startPos);
		gds.addDataColumns(_dataSet.getDataColumns());
		gds.addDataRows(_dataSet.getDataRows());
		write(gds);
	}
	
	public void write(TorrivelDataSet _dataSet) throws IOException {
		// A dataset flagged last but not first is skipped entirely: no data and no end frame.
		if (!_dataSet.isFirstDataSet() && _dataSet.isLastDataSet()) return;

		writeDataSet(_dataSet, true);
	}

	private void writeDataSet(TorrivelDataSet _dataSet, boolean _dsetEnd) throws IOException {
		// Once any exception is recorded, no dataset data is sent; close reports the failure
		// instead.
		if( config.getExceptions().length > 0 ) return;	// exception 이 발생한 경우 데이터셋을 넘기지 않도록 한다.

		if (exportWriter != null) {
			exportWriter.write(_dataSet);
			return;
		}
		
		// The info frame carries a single entry and precedes the first data frame.
		if (infoSent == false) {
			DataSetInfo info = new DataSetInfo(1);
			info.addInfo("", 2, "", "");
			writeInfo(info);
		}
		
		if(_dataSet.getDataRowCnt() >= 0)
			writeBinary(_dataSet);
			
		// bufferFilled chunks get the end frame only when the dataset is flagged last.
		if (_dataSet.isLastDataSet() || _dsetEnd) {
			writeHeader(_dataSet.getName(), Packet.CHANNEL_DATASET, 'F', 'F', 0, 0);
		}			
	}
	
	/**
	 * The result frame is the last thing sent; os is nulled afterwards, so every later write
	 * method returns without writing.
	 */
	public void close() throws IOException {
		// exportWriter 가 설정된 경우 데이터셋은 이미 exportWriter 로 출력되었으므로 바로 리턴한다.
		if (exportWriter != null) {
			return;
		}
		
		// exception 및 표준메시지만 전송한다.		
		Exception[] excps = config.getExceptions();
		config.getMessages();
		List messageList = config.getMessageList();
		
		TorrivelDataSet messageSet = new TorrivelDataSet();
        // All three columns are strings; their sizes 10, 5 and 255 appear in the CSV header line.
        messageSet.addDataColumn(new TorrivelDataColumn("Type", 1, 10));
        messageSet.addDataColumn(new TorrivelDataColumn("Code", 1, 5)); 
        messageSet.addDataColumn(new TorrivelDataColumn("Msg", 1, 255));
		
        // First row is the overall result, -1/FAIL or 0/SUCC; the message list is sent only when
        // there are no exceptions.
        if (excps.length > 0) {
        	TorrivelDataRow gdr = messageSet.newDataRow();
        	gdr.addColumnValue("Result");
        	gdr.addColumnValue("-1");
			gdr.addColumnValue("FAIL");
			messageSet.addDataRow(gdr);
			
        	for(int nCnt = 0; nCnt < excps.length; nCnt++) {
        		gdr = messageSet.newDataRow();
        		// TorrivelException supplies its own type and code; any other exception is
        		// reported as INTERNAL with code 7500.
        		if (excps[nCnt] instanceof com.torrivel.TorrivelException) {
            		gdr.addColumnValue(((com.torrivel.TorrivelException)excps[nCnt]).getType());
            		gdr.addColumnValue(((com.torrivel.TorrivelException)excps[nCnt]).getCode());
        		} else {
            		gdr.addColumnValue("INTERNAL");
            		gdr.addColumnValue("7500");
        		}
        		gdr.addColumnValue(excps[nCnt].getMessage());
        		messageSet.addDataRow(gdr);
        	}
        } else {
        	TorrivelDataRow gdr = messageSet.newDataRow();
        	gdr.addColumnValue("Result");
        	gdr.addColumnValue("0");
			gdr.addColumnValue("SUCC");
			messageSet.addDataRow(gdr);
			
			// Each message entry is a String array holding type, code and text in that order.
			for(int nCnt = 0; nCnt < messageList.size(); nCnt++) {
				gdr = messageSet.newDataRow();
				gdr.addColumnValue(((String[])messageList.get(nCnt))[0]);		// type
				gdr.addColumnValue(((String[])messageList.get(nCnt))[1]);		// code
				gdr.addColumnValue(((String[])messageList.get(nCnt))[2]);		// message
				messageSet.addDataRow(gdr);		
			}
        }

	    TorrivelDataColumn[] columns = messageSet.getDataColumns();
	    StringBuffer formatBuffer = new StringBuffer();
	    // First CSV line describes the columns, e.g.
	    // Type:STRING(10),Code:STRING(5),Msg:STRING(255), ended by CRLF.
	    for ( int colIdx = 0; colIdx < columns.length; colIdx++ ) {
	    	if ( colIdx != 0 ) formatBuffer.append(',');
	    	formatBuffer.append(columns[colIdx].getColName() );
	    	formatBuffer.append(':');
	    	formatBuffer.append("STRING");
	    	formatBuffer.append('(');
	    	formatBuffer.append(columns[colIdx].getSize());
	    	formatBuffer.append(')');
	    }
	    formatBuffer.append('\r');
	    formatBuffer.append('\n');

        TorrivelDataRow[] rows = messageSet.getDataRows();
        for ( int rowIdx = 0; rowIdx < rows.length; rowIdx++ ) {
        	for ( int colIdx = 0; colIdx < columns.length; colIdx++ ) {
        		// A row with fewer values than columns just stops early, adding no commas for the
        		// missing fields.
        		if (colIdx >= rows[rowIdx].size()) {
        			formatBuffer.append("");
        		} else {
        			String val = (String)rows[rowIdx].getColumnValue(colIdx);
        			if ( colIdx != 0 ) formatBuffer.append(',');
        			formatBuffer.append(CsvUtil.escape(val));
        		}
        	}
        	formatBuffer.append('\r');
        	formatBuffer.append('\n');
        }
     	
		byte[] buff = formatBuffer.toString().getBytes(config.getContext().getLocale().charsetDefault());
		
		// Both sizes are equal, so the header's packet flag is blank and its original-size digits
		// are all '0'.
		writeHeader("TB_DATA", Packet.CHANNEL_RESULT, 'F', 'F', buff.length, buff.length);
		
		if (os == null) return;
		os.write(buff);
		os.flush();        
        os.close();
        os = null;
	}
	
	public void writeTo(OutputStream _os) {
		// Only the first call installs a writer; later calls are ignored, and frames already sent
		// to os stay there.
		if (exportWriter != null) return;
		
		exportWriter = new ExportWriter();
		exportWriter.initialize(_os, config.getContext());
		exportWriter.setEncoding(config.getContext().getLocale().charsetDefault());
		exportWriter.setFirstRowSize(config.getContext().getFirstRowSize());
	}
	
	/**
	 * Builds header, row table and row bytes in buffers first, because the frame header must carry
	 * the packet size before the payload.
	 */
	private final void writeBinary(TorrivelDataSet gDS) throws IOException {
		TorrivelDataOutputStream gdos = new TorrivelDataOutputStream(config.getContext().getLocale());
		TorrivelDataColumn[] columns = null;
		TorrivelDataRow[] rows = null;
		int offset = 0;
		int columnHeaderSize = 0;
		
		columns = gDS.getDataColumns();
		// e.g. 3 columns give 80 + 192 = 272 bytes.
		columnHeaderSize = 80 + (gDS.getDataColCnt() * 64);
		
		if (this.header == null || this.header.length != columnHeaderSize) {
			this.header = new byte[columnHeaderSize];
		}
		
		// The name and column defaults are refilled for a dataset's first chunk or when the name
		// changes; later chunks of the same dataset reuse the earlier name bytes.
		if ((columns == null) || gDS.isFirstDataSet() ||  (lastName!=null && !lastName.equals(gDS.getName()))) {
			fillColumnDefaults(columns);

			java.util.Arrays.fill(header, 0, header.length, (byte)0);
			String name = gDS.getName();
			lastName = name;
			// Name bytes are ISO-8859-1, and the rest of the first 40 bytes is zeroed.
			byte[] temp = name.getBytes("8859_1");
			System.arraycopy(temp, 0, this.header, 0, temp.length);
			java.util.Arrays.fill(header, temp.length, 40, (byte)0);
		}
		gdos.reset(columns);
		
		rows = gDS.getDataRows();
		
		// Each row gets 8 bytes: start offset, then length. Example: rows of 20 and 15 bytes give
		// entries (0, 20) and (20, 15), leaving offset at 35.
		if ((this.rowTable == null) || (this.rowTable.length != rows.length * 8)) {
			this.rowTable = new byte[rows.length * 8];
		}
		
		for (int i = 0; i < rows.length; i++) {
			int writeLen = gdos.write(rows[i]);

			// row table: 각 행의 시작 위치(4byte)와 길이(4byte)
			putInt(writeLen, rowTable, (i * 8) + 4);
			putInt(offset, rowTable, (i * 8));

			offset += writeLen;
		}
		
		// 컬럼정보 헤더 
		header[44] = (byte)0xFF;
		// Bytes 44 and 45 take fixed values. Bytes 56 and 60 both hold the total row-data length,
		// 64 and 68 the row count, and 72 the column count.
		header[45] = (byte)0x10;
		
		// 데이터셋 정보
		putInt(offset , header, 56);
		putInt(offset , header, 60);
		putInt(rows.length , header, 64);
		putInt(rows.length , header, 68);
		putInt(gDS.getDataColCnt() , header, 72);
		
		// 컬럼정보 header
		String charset = config.getContext().getLocale().charsetDefault();
		// Column i takes 64 bytes from 80 + 64i: a zero-padded 40-byte name, then 255, size, type,
		// key type, transmitted size and decimals as 4-byte ints.
		for (int i = 0; i < columns.length; i++) {
			byte[] temp = null;
			// Unicode 계열 charset 인 경우 컬럼명은 ISO-8859-1 로 인코딩한다.
			String encodeCharset = charset;
			if(charset.startsWith("Unicode")) encodeCharset = "8859_1";
			temp = columns[i].getColName().getBytes(encodeCharset);
			System.arraycopy(temp, 0, header, 80 + (i * 64), temp.length);

			java.util.Arrays.fill(header, 80 + (i * 64) + temp.length, 120 + (i * 64), (byte)0);

			putInt(255 , header, 120 + (i * 64));
			putInt(columns[i].getSize(), header, 124 + (i * 64));
			putInt(columns[i].getColType(), header, 128 + (i * 64));
			putInt(columns[i].getKeyType(), header, 132 + (i * 64));
			
			// 문자열 계열 컬럼은 charset 에 따라 전송 크기를 늘린다.
			int colSize = columns[i].getSize();
			// Types 1 and 10 add 2 for Unicode or UTF-16 charsets and 1 otherwise; types 241, 244
			// and 250 also add 2 for UTF-8. Example: a size-10 type 1 column under UTF-8 is sent
			// as 11, a type 241 column as 12.
			switch (columns[i].getColType())
			{
			case 1	: 
			case 10	: 
				if (charset.startsWith("Unicode") || charset.equalsIgnoreCase("UTF-16"))
					colSize += 2;
				else
					colSize++;			
				break;
			case 241	: 
			case 244	: 
			case 250	: 
				if (charset.startsWith("Unicode") || charset.equalsIgnoreCase("UTF-16") || charset.equalsIgnoreCase("UTF-8"))
					colSize += 2;
				else
					colSize++;			
				break;
			}

			putInt(colSize, header, 136 + (i * 64));
			putInt(columns[i].getDec(), header, 140 + (i * 64));
		}
		// e.g. 3 columns, 2 rows and 35 data bytes give 272 + 16 + 35 = 323.
		int iPacketSize = header.length + rowTable.length + gdos.getWittenCount();
		
		// 'S' marks a dataset's first chunk and 'C' a continuation.
		int dsetFlag = gDS.isFirstDataSet() ? 'S' : 'C';
		
		byte[] buffer;
		
		// Encrypted path: the joined payload is Base64 encoded, enciphered, then deflated; the
		// header carries the enciphered length and the deflated length.
		if (this.config.isEncrypted()) {
			java.io.ByteArrayOutputStream baos = null;
			baos = new java.io.ByteArrayOutputStream();
			baos.write(this.header);
			baos.write(this.rowTable);
			baos.write(gdos.getBuffer(), 0, gdos.getWittenCount());
			baos.close();
			
			// 전문 암호화
			byte[] packet = baos.toByteArray();
			baos = null;
		
			byte[] encData = null;		
			byte[] enc_base64;
			
			enc_base64 = com.norrotia.common.Base64.encode(packet);

			String param = this.config.getCipherKey();
			if(param != null) {
				NorroTiaProvider norrotiaProvider = this.config.getContext().getNorroTiaProvider();
				String securityProvider = null;
				if(norrotiaProvider != null)
					securityProvider = norrotiaProvider.getSecurityProvider();
					
				if(securityProvider == null) {
					throw new PacketMakeException(messages.getString("TorrivelOutputStreamImpl.writeBinary.noSecurityProvider"));
				}
				// read NorroTia provider - parameter
				Map parameters = norrotiaProvider.getParameters();
		
				try{
					// The provider class is loaded by name and built from the cipher key and the
					// provider's parameter map, matched on the map's runtime class. Any failure,
					// including the license check, becomes a PacketMakeException.
					NorroTiaCipher cipher = (NorroTiaCipher)Class.forName( securityProvider.trim() ).getConstructor( new Class[] { param.getClass(), parameters.getClass() } ).newInstance( new Object[] { param, parameters } );
					// The SEED adapter requires an encrypt license and enciphers bytes. Other
					// providers encipher Base64 text, and their result is taken in the platform
					// charset, with its char count as the size.
					if (securityProvider.trim().equals("com.norrotia.common.crypto.impl.NorroTiaSeedAdapter")) {
						if( !this.config.isEncryptLicense() ) {
							throw new CipherException(messages.getString("TorrivelOutputStreamImpl.writeBinary.noEncryptLicense"));
						}

						encData = cipher.encrypt(enc_base64);	
						iPacketSize	= encData.length;
					} else {
						String result = cipher.BlockEncrypt(new String(enc_base64, 0, enc_base64.length));
						encData = result.getBytes();
						iPacketSize = result.length();
					}
				
					cipher = null;
				} catch (Exception e) {
					throw new PacketMakeException(e.toString());
				}
							
			}
			
			java.io.ByteArrayOutputStream compressStream = new java.io.ByteArrayOutputStream();
			java.io.OutputStream dos = new java.util.zip.DeflaterOutputStream(compressStream);
			
			dos.write(encData);
			dos.close();
			dos = null;
			
			byte[] compressedData = compressStream.toByteArray();
			
			writeHeader(gDS.getName(), Packet.CHANNEL_DATASET, (char)dsetFlag, 'F', iPacketSize, compressedData.length);
			
			if (os == null) return;
			os.write(compressedData);
			
		} else {
			// 데이터 압축 처리
			if (config.getContext().enableCompress()) {
				// Deflated path: the header reports the raw size and the deflated size, so the
				// frame gets packet flag 'L'.
				java.io.ByteArrayOutputStream compressStream;
				java.io.OutputStream dos;
									
				compressStream = new java.io.ByteArrayOutputStream();
				dos = new java.util.zip.DeflaterOutputStream(compressStream);
				
				dos.write(this.header);
				dos.write(this.rowTable);
				dos.write(gdos.getBuffer(), 0, gdos.getWittenCount());
				dos.close(); dos = null;
				
				byte[] compressedData = compressStream.toByteArray();
				writeHeader(gDS.getName(), Packet.CHANNEL_DATASET, (char)dsetFlag, 'F', iPacketSize, compressedData.length);
				if (os == null) return;
				os.write(compressedData);
				
			} else {
				
				// Plain path: both sizes are equal, so the packet flag is blank and the three
				// parts go out unchanged.
				writeHeader(gDS.getName(), Packet.CHANNEL_DATASET, (char)dsetFlag, 'F', iPacketSize, iPacketSize);
				if (os == null) return;
				os.write(this.header);
				os.write(this.rowTable);
				buffer = gdos.getBuffer();
				os.write(buffer, 0, gdos.getWittenCount());
				
			}			
		}
		// gdos is closed after each dataset; a failure on close is ignored.
		buffer = null;		
		if (gdos != null) {
			try { gdos.close();gdos = null; } catch (IOException ex) {gdos = null;}
		}
			
	}
	
	/**
	 * Stores val big-endian in four bytes from wpos, e.g. 300 becomes 00 00 01 2C; the array must
	 * have room for all four.
	 */
	private final void putInt(final int val, byte[] b, final int wpos) {
		int i = 32;
		for ( int end = 0; end < 4; end++ ) {
			i -= 8;
			b[wpos + end] = (byte)(val >>> i & 0xff);
		}
	}

	private final void writeInfo(DataSetInfo aInfo) throws IOException {
		String charset = config.getContext().getLocale().charsetDefault();
		byte[] info = aInfo.toXML().getBytes(charset);

		// Info frames use a blank dataset flag and equal sizes.
		writeHeader("TB_DATA", Packet.CHANNEL_INFO, ' ', 'F', info.length, info.length);
		
		if (os == null) return;
		os.write( info );
					
		// Reached only after the XML is written; if os was already null, infoSent stays false.
		if (infoSent == false) {
			infoSent = true;
		}
	}

	private final void writeHeader ( String aDatasetName, byte[] aChannelType, char aDSETFlag, char aErrfFlag, int iPacketSize, int iEncodePacketSize ) throws IOException {
		if (os == null) return;
		// Each frame starts with a single zero byte ahead of the 128-byte header.
		os.write(new byte[1]);
		
		byte[] datasetname = aDatasetName.getBytes("8859_1");
		
		if (packetHeader == null) {
			packetHeader = new byte[128];
			System.arraycopy(Packet.DATAFRAME_OFFSET, 0, packetHeader, 0, Packet.DATAFRAME_OFFSET.length);
			System.arraycopy(Packet.DATAFRAME_MARK, 0, packetHeader, Packet.DATAFRAME_OFFSET.length, Packet.DATAFRAME_MARK.length);
		}
		
		// 채널 타입과 데이터셋명(40byte)
		int offset = Packet.DATAFRAME_OFFSET.length + Packet.DATAFRAME_MARK.length;
		System.arraycopy(aChannelType, 0, packetHeader, offset, aChannelType.length);
		offset += aChannelType.length;
		// The dataset name is truncated or zero-padded to exactly 40 bytes.
		for (int i = 0; i < 40; i++) {
			packetHeader[offset++] = (i < datasetname.length) ? datasetname[i] : (byte) 0;
		}

		packetHeader[offset++] = (byte)aDSETFlag;
		packetHeader[offset++] = (byte)aErrfFlag;
		
		int packetFlag = (iPacketSize == iEncodePacketSize) ? ' ' : 'L';	// 전송 크기가 원래 크기와 다르면 'L'
		
		packetHeader[offset++] = (byte)packetFlag;

		byte[] packetSize = String.valueOf(iPacketSize).getBytes("8859_1");
		// The original size goes in 10 right-aligned digits padded with '0', but only when the
		// sizes differ; otherwise all ten are '0'. Example: 1234 against 567 gives 0000001234.
		int spos = offset + 10-1;
		
		for (int i = packetSize.length-1; spos >= offset; spos--, i--) {
			packetHeader[spos] = ((i >= 0) && (iPacketSize != iEncodePacketSize))  ? packetSize[i] : (byte)'0';	// 크기가 같으면 packetSize 는 '0' 으로 채운다.
		}
		offset += 10;

		// 'E' needs both encryption enabled and differing sizes.
		int cryptedFlag = (this.config.isEncrypted() && iPacketSize != iEncodePacketSize) ? 'E' : ' ';	// 암호화된 전송이면 'E'
		packetHeader[offset++] = (byte)cryptedFlag;
		
		packetSize = String.valueOf(iEncodePacketSize).getBytes("8859_1");
		// The encoded size always fills the header's last 10 bytes the same way, e.g. 567 gives
		// 0000000567.
		spos = packetHeader.length-1;
		
		for (int i = packetSize.length-1; spos >= (packetHeader.length-10); spos--, i--) {
			packetHeader[spos] = ((i >= 0))  ? packetSize[i] : (byte)'0';
		}
		
		os.write(packetHeader);		
	}

	/**
	 * Fills unset column attributes from the context's TorrivelVariable, changing the given column
	 * objects in place.
	 */
	private final void fillColumnDefaults(TorrivelDataColumn[] _columns) {
		TorrivelVariable gv = config.getContext().getTorrivelVariable();
		for (int i = 0; i < _columns.length; i ++) {
			switch (_columns[i].getColType()) {
				case 1:
					// A size of 0 means unset for types 1, 2, 4 and 8; type 8 then defaults to 8.
					if (_columns[i].getSize() == 0) {
						_columns[i].setSize(gv.getStrLength());
					}
					break;
				case 2:
					if (_columns[i].getSize() == 0) {
						_columns[i].setSize(gv.getIntLength());
					}
					break;
				case 4:
					// For type 4, decimals of -1 mean unset, and a negative default fraction
					// length aborts with a RuntimeException. A round mode of '\0' also takes the
					// default.
					if (_columns[i].getDec() == -1 ) {
						if (gv.getDecFractionLength() < 0) {
							throw new RuntimeException(messages.getString("TorrivelOutputStreamImpl.initVariable.lessFractionSize"));
						}
						_columns[i].setDec(gv.getDecFractionLength());
					}					
					if (_columns[i].getSize() == 0) {
						_columns[i].setSize(gv.getDecIntLength());
					}
					if (_columns[i].getRoundMode() == '\0') {
						_columns[i].setRoundMode(gv.getRoundMode());
					}
					break;
				case 8:
					if (_columns[i].getSize() == 0) {
						_columns[i].setSize(8);
					}
					break;
				default:
			}
		}
	}
}
