package com.norrotia.common.crypto.seed;

/**
 * 블록 암호 알고리즘에서 패딩처리를 하는 ANSI X.923방식.
 * 
 * 데이터 길이가 블록크기의 배수가 아니면 0으로 채우고
 * 마지막 바이트에 패딩 길이를 기록한다. [..., 0, 0, ...... ,0, 길이]
 */
public class AnsiX923Padding implements Padding {

	private String ALGORITHM_NAME = "ANSI-X.923-Padding";
	private final byte ZERO_BYTE = (byte)0;
    
	/**
	 * Example with blockSize 16 and 13 bytes: r=13, so 3 bytes [0,0,3] are appended, giving 16.
	 * Input already a multiple of the block size is returned as the same array, with no extra
	 * block.
	 */
	public byte[] pad(byte[] originalData, int blockSize) {

		// 블럭단위의 데이터길이가 아닌 경우에만 블록단위로 패드작업 참가
		int r = originalData.length % blockSize;
		byte[] returnData = null;
		
		if(r != 0) {
			int paddedDataLen = originalData.length + (blockSize - r);
			byte[] data = new byte[paddedDataLen];
			System.arraycopy(originalData,0, data, 0, originalData.length);
			int rn = blockSize - r;
			for(int i=0;i<rn;i++)
				data[originalData.length+i] = ZERO_BYTE;
			// The count overwrites the last zero, so it must fit in one byte.
			data[data.length-1] = (byte)rn; 
			returnData = data;
		} else {
			returnData = originalData;
		}
		
		return returnData;
	}
	
	/**
	 * Data counts as padded only when the last byte n, read unsigned, is below blockSize and the n-1 bytes
	 * before it are zero. Then n bytes are stripped. Otherwise the input is returned unchanged.
	 * Empty input throws ArrayIndexOutOfBoundsException.
	 */
	public byte[] unpad(byte[] paddedData, int blockSize) throws Exception {
		byte[] returnData = null;
		
		try {
			boolean isPadded = false;
			int pn = 0;
			
			if((paddedData[paddedData.length-1] & 0xff) < blockSize) {
			    isPadded = true;
			    pn = paddedData[paddedData.length-1] - 1;

			    // 길이 바이트 앞의 패딩 바이트는 모두 0이어야 한다
			    for(int i=2;i < pn + 2; i++) {
			        if(paddedData[paddedData.length-i] != 0) {
			            isPadded = false;
			            break;
			        }
			    }
			}
			
			if(isPadded) {
			    byte[] data = new byte[paddedData.length - paddedData[paddedData.length-1]];

			    System.arraycopy(paddedData, 0, data, 0, data.length);
			    returnData = data;
			} else {
			    returnData = paddedData;
			}
		
		} catch (Exception e) {
			throw e;
		}
		
		return returnData;
		
	}
	
	/**
	 * @return Returns the aLGORITHM_NAME.
	 */
	public String getAlgorithmName() {
		return ALGORITHM_NAME;
	}

}
