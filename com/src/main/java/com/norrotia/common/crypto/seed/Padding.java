package com.norrotia.common.crypto.seed;

/**
 * 블록 암호 알고리즘의 패딩을 규정합니다.
 */
public interface Padding {
	
	/**
	 *  원본 데이터를 지정한 블럭사이즈 단위로 맞추어 패드한다.
	 *  
     * @param   data 원본 데이터
     * @param   blockSize 블럭크기
	 */
	public byte[] pad(byte[] data, int blockSize);	

	/**
	 *  패드된 데이터를 패드하기 전의 원본으로 되돌린다.
	 *  
     * @param   data 패드된 데이터
     * @param   blockSize 블럭크기
     * @exception Exception 예외발생시
	 */
	public byte[] unpad(byte[] data, int blockSize) throws Exception;
}
