/*
 * Parses a multipart upload whose binary part carries one or more datasets, and loads their
 * columns and rows into the datasets the request already holds, found by name. parse reads the
 * part header and a 10-digit length, inflates the body when needed and checks a block-type byte.
 * It then hands each dataset block to readDataSet. readDataSet reads a fixed-layout column header,
 * a row table and then each row's fields, decoding them by column type. Type 9 fields are spooled
 * to files under the install directory's tmp folder.
 */
package com.torrivel.io.bin;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.common.CommonUtil;
import com.torrivel.io.CommonRequest;
import com.torrivel.io.TorrivelDataInputStream;
import com.norrotia.common.TempFileInputStream;
import com.norrotia.io.InvalidPacketFormatException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.servlet.ServletInputStream;

/**
 * client 로 부터 전송된 binary type의 파일을 파싱하는 클래스 <br>
 * @see      PacketParser
 */
public class BinaryRequest extends CommonRequest implements PacketParser{

	public BinaryRequest() {		
	}

	/**
	 * Reads in a fixed order, so every skip and length field must stay in step with the sender's
	 * layout. A missing Content-Disposition header stops parsing with an IOException.
	 */
	public void parse() throws IOException {
		String disposition = (String)readNextPart().get("content-disposition");
		if (disposition == null) {
			throw new IOException("Content-Disposition header is not specified.");
		}				
		String name = extractDispositionName(disposition);
		
		CommonUtil.skip(m_sis, 1);
		// Length fields are 10 ISO-8859-1 digits, e.g. "0000001234" gives 1234; a non-numeric
		// field throws NumberFormatException.
		int packetLength = Integer.parseInt( new String( readBytes(m_sis, 10), "8859_1"));
		byte[] m_source = null;
		// Only a part named compressdataset, in any case, is inflated. m_sis is then replaced by a
		// stream over the inflated bytes, so every later read, including those in readDataSet,
		// sees the decompressed data.
		if (name.equalsIgnoreCase("compressdataset") ) {
			m_source = readBytes(m_sis, packetLength);
			m_source = CommonUtil.deCompress(m_source);
			m_sis = new TorrivelDataInputStream(m_source);
		}
		CommonUtil.skip(m_sis, 1);
		//  검증용 헤더 값 읽기
		byte[] blockType = new byte[1];
		blockType[0] = (byte)m_sis.read();
		// Any block-type byte other than 69 rejects the packet.
		if (blockType[0] == 69) {	// 0x45
			int TB_LENGTH_SIZE = 10;

			int packetSize = Integer.parseInt(new String(readBytes(m_sis, TB_LENGTH_SIZE), "8859_1"));

			CommonUtil.skip(m_sis, 1);
			int encSize=Integer.parseInt(new String( readBytes(m_sis, TB_LENGTH_SIZE), "8859_1"));
			
			// Bytes beyond the first 10 counted by packetSize are read and discarded; a size of 10
			// or less reads nothing more here.
			if (packetSize > 10) {
				new String(readBytes(m_sis, packetSize-10), "8859_1");
			}
	
			CommonUtil.skip(m_sis, 1);
			int dSetCount = Integer.parseInt( new String(readBytes(m_sis, TB_LENGTH_SIZE) , "8859_1"));
			
			// Each dataset block is one skipped byte, a flag byte, a 10-digit length (trimmed
			// before parsing), another skipped byte, then the dataset. Flag and length do not
			// bound the read, so readDataSet must consume exactly one block.
			for (int dsetBody = 0; dsetBody < dSetCount; dsetBody++) {
				CommonUtil.skip(m_sis, 1); 
							
				int dsetFlag=  m_sis.read();
				// read block length
				int blockLength = Integer.parseInt( new String( readBytes(m_sis, TB_LENGTH_SIZE), "8859_1").trim());
				
				CommonUtil.skip(m_sis, 1);
				
				// block data import
				readDataSet(m_sis);
			}
		} else {
			throw new InvalidPacketFormatException("Data packet does not have Error information!");
		}
	}

	public void parse(TorrivelDataInputStream idis) throws IOException  {
	}
	
	/**
	 * The dataset found under the trimmed 40-byte name receives the columns and rows; all reads
	 * after that name follow a fixed byte layout.
	 */
	private void readDataSet(ServletInputStream source) throws IOException {
		int offset = 0;
		TorrivelDataSet gDS = null;
		byte buffer[];
		
    buffer = readBytes(source, 40);
    gDS = this.getTorrivelDataSetByName( new String( buffer, "8859_1").trim() );
      
    CommonUtil.skip(source, 20);
		
		offset = CommonUtil.b2Int( readBytes( source, 4 ) );
		
		CommonUtil.skip(source, 4);
		
		// read table info(row's count)
		int rowNumber = CommonUtil.b2Int( readBytes( source, 4 ) );
		
		// read table info columncount
		int columnNumber = CommonUtil.b2Int( readBytes( source, 4 ) );
    CommonUtil.skip(source, 4);
		
		// read next columninfo block
		for ( int i = 0; i <columnNumber; i++ )
		{
			// read column's name
			String columnName = new String( readBytes( m_sis, 40 ), m_torrivelContext.getLocale().charsetPost() ).trim();
			
			// Each column entry is 64 bytes: a 40-byte name, four skipped bytes, then five 4-byte
			// ints. The first int is read but not used here; the others are type, decimals, size
			// and key.
			CommonUtil.skip(source, 4);

			int compressSize = CommonUtil.b2Int( readBytes( source, 4 ) ); 

			// read column's type
			int colType = CommonUtil.b2Int( readBytes( source, 4 ) );

			// read column's dec
			int colDec = CommonUtil.b2Int( readBytes( source, 4 ) );
			
			// read column's size
			int colSize = CommonUtil.b2Int( readBytes( source, 4 ) );			
			
			// read column's key
			int colKey = CommonUtil.b2Int( readBytes( source, 4 ) );
			
			gDS.addDataColumn(new TorrivelDataColumn(columnName, colType, colSize, colKey, colDec));
		}

		// 컬럼명 setting 후 데이타를 읽는다.
		int columnEnd = -1;
		// Per-row prefix is a 4-byte record length plus one 4-byte position per column, e.g. 3
		// columns give 16.
		int headerRowSize = 4 * (columnNumber + 1); 
		int[] positions = new int[rowNumber];
		TorrivelDataRow gDR = null;
		
		/*
		 * row table 만큼 읽는다.
		 */
		for( int idx = 0; idx < rowNumber; idx++ ) {
			// Row-table entries are 8 bytes; only the second 4-byte word is kept in positions, and
			// it later bounds each row's last field.
			CommonUtil.skip( source, 4 );
			offset = CommonUtil.b2Int( readBytes( source, 4 ) );
			
			positions[idx] = offset;
		}
		
		int recordLength = 0;
		
		for ( int rowIdx = 0; rowIdx < rowNumber; rowIdx++ ) {
			recordLength = CommonUtil.b2Int( readBytes( source, 4 ) );			
			gDR = new TorrivelDataRow(recordLength, columnNumber);
			
			int[] recordPositions = new int[columnNumber];
			
			for (int i = 0; i < recordPositions.length; i++) {
				recordPositions[i] = CommonUtil.b2Int(readBytes(source, 4));
			}			
			
			// Each field's length is the next field's position minus its own; the last field ends
			// at positions[rowIdx] - headerRowSize. Example: 3 columns, positions {0, 6, 11},
			// positions[rowIdx] = 36 give lengths 6, 5 and 36 - 16 - 11 = 9.
			int lastRowOffset = positions[rowIdx] - headerRowSize;
			int nextStartPos = 0;
			
			for ( int i =0; i < columnNumber; i++ ) {			
				TorrivelDataColumn gdc = gDS.getDataColumn(i);
				if (i==columnNumber-1)
					nextStartPos = lastRowOffset;
				else
					nextStartPos = recordPositions[i+1];
									
				columnEnd = nextStartPos ;
				int length = columnEnd - recordPositions[i];
				
				switch( gdc.getColType() ) {
					case 1:
						// Text fields drop their final byte, so length must be at least 1. Type 1
						// uses the locale's post charset; types 4, 8, 241, 242, 244 and 250 use
						// ISO-8859-1; the default case uses the platform charset.
						gDR.addColumnValue(new String(readBytes(m_sis, length), 0, length-1, m_torrivelContext.getLocale().charsetPost()));
						break;
						
					case 9:
						byte[] chunk = new byte[4096];
						int written = 0;
						
						// File 정보를 임시 폴더에 write
						File file = new File(new StringBuffer().append(CommonUtil.installDir()).append("tmp").toString());
                        if (!file.exists()) {
                            if (!file.mkdirs()) {
                                //Dirs를 생성할 수 없는 경우
                                throw new IOException("Can not make temporary directory");
                            }
                        }
						// complex key
						String fileName = new StringBuffer().append(this.m_hreq.getSession(true).getId()).append("$").append(gDS.getName()).append("$").append(rowIdx).append("$").append(i).toString();

						// The file name joins session id, dataset name, row and column with '$',
						// giving each binary field its own file per session. The canonical-parent
						// check rejects any name that resolves outside the tmp directory.
						File tmpDir = file;
						file = new File(tmpDir, fileName);
						File parentDir = file.getCanonicalFile().getParentFile();
						if (parentDir == null || !parentDir.equals(tmpDir.getCanonicalFile())) {
							throw new IOException("Invalid temporary file name");
						}
						FileOutputStream fos = new FileOutputStream(file);
						
						// Copies exactly length bytes in chunks of at most 4096; end of stream
						// before that raises an IOException.
						for (;written < length;) {
							int readByte = 0;
							
							if (length - written > chunk.length) {
								readByte = source.read(chunk, 0, chunk.length);
							} else {
								readByte = source.read(chunk, 0, (length - written));
							}
							
							if (readByte == -1) {
								throw new IOException("No more data to be read from inputstream is exist");
							} else {
								fos.write(chunk, 0, readByte);
								written += readByte;
							}
						}
						fos.close();
						// The row holds a stream over the temp file rather than the bytes.
						gDR.addColumnValue(new TempFileInputStream(file));
						break;
    					
					case 2:
						// Type 2 reads exactly 4 bytes whatever length the positions give.
						gDR.addColumnValue(CommonUtil.b2Int(readBytes(source, 4)));
						break;
					case 4:
						gDR.addColumnValue(new Double(new String(readBytes(m_sis, length) , 0, length-1, "8859_1")));
						break;		
					case 8:
						String dataString = new String(readBytes(m_sis, length), 0, length-1, "8859_1");
						// Type 8 text must match yyyyMMdd; a parse failure becomes a
						// RuntimeException carrying only its message.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
						try {
							gDR.addColumnValue(formatter.parse(dataString));
						} catch (ParseException pe) {
							throw new RuntimeException(pe.getMessage());
						}
						
						break;
					case 241:
					case 242:
					case 244:
					case 250:
						gDR.addColumnValue(new String(readBytes(m_sis, length), 0, length-1, "8859_1"));
						break;
											
					case 249:
						throw new InvalidPacketFormatException("Data packet[TorrivelDataColumn.TB_SEC_BLOB] is not supported!");						
					default: {
						gDR.addColumnValue(new String(readBytes(m_sis,length), 0, length-1));
					}					
				}
			}
			gDS.addDataRow(gDR);
		}		
	}

	/**
	 * Returns the constant 2 as this parser's identity.
	 */
	public int identity() {
		return 2;
	}

	public static void main(String[] args) {
	}

}
