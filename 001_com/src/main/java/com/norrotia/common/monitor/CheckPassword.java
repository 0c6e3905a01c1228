package com.norrotia.common.monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

public class CheckPassword {
    private final String adminName = "admin";    
    private final String userName = "user";    
    private String webRoot = "";
    private final String passwordFileName = ".password";
    
	public CheckPassword(String webRoot) {
		this.webRoot = webRoot;
	}
	//---修改ID对应密码，sRawID、sOldPassword认证后更改为sNewPassword
	public String modifyPassword(String sRawID, String sOldPassword, String sNewPassword) {
		RandomAccessFile rfile = null;
		String sRawName = "";
		String sRawFileID = "";
		String sRawPassword = "";
		int nIdx = 0;
		String sLine = ""; 
		String sSaveData = "";
		String sResult  = "FILE ID";
		FileOutputStream outStream = null;
		try {
			//读取密码文件
			rfile = new RandomAccessFile(new File(webRoot+"/WEB-INF/"+passwordFileName),"r");
			
			do {
				sLine =  rfile.readLine();

				if(sLine == null || sLine.trim().equals("")){
					continue;
				}
				sRawName = sLine.substring(0, sLine.indexOf(":"));
				sRawFileID = sLine.substring(sLine.indexOf(":")+1,sLine.lastIndexOf(":"));
				sRawPassword = sLine.substring(sLine.lastIndexOf(":")+1,sLine.length());
				nIdx = nIdx + (sLine.length()+"\r\n".length());
				 
				if(sRawID.equals(sRawFileID))
				{
					if(md5Hex(sOldPassword).equals(sRawPassword))
					{
						sLine =sRawName +":"+sRawFileID+":"+ md5Hex(sNewPassword);
						sSaveData = sSaveData+ sLine +"\r\n";

						sResult = "SUCCESS";
					}else
					{
						sSaveData = sSaveData+ sLine +"\r\n";
						sResult = "FAIL OLD PASSWORD";
					}    						
				}else
				{
					sSaveData = sSaveData+ sLine +"\r\n";
				}
			}while(nIdx < rfile.length());
			
			//写入文件
			outStream= new FileOutputStream(new File(webRoot+"/WEB-INF/"+passwordFileName));
	        outStream.write(sSaveData.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			sResult =  "IOEXCEPTION";
		} finally {
			try {
				if (rfile != null)   rfile.close();			
			} catch (Exception ex) { rfile = null; }
			try {
				if (outStream != null)   outStream.close();			
			} catch (Exception ex) { outStream = null; }
		}
		return sResult;
	}
 
	/**
	 * 验证用户ID、Password是否正确
	 * @param sRawID
	 * @param sRawPassword
	 * @return 正确时，返回用户名称；错误时，返回错误代码
	 */
	public String checkPassword(String sRawID, String sRawPassword) {
		RandomAccessFile rfile = null;
		String sRawName = "";
		String sFileID = "";
		String sPassword = ""; 
		int nIdx = 0;
		String sLine = ""; 
		try {
			//读取密码文件
			rfile = new RandomAccessFile(new File(
					webRoot+"/WEB-INF/"
					+passwordFileName),"r");
			do {
				sLine =  rfile.readLine();

				if(sLine == null || sLine.trim().equals("")){
					continue;
				}
				sRawName = sLine.substring(0, sLine.indexOf(":"));
				sFileID = sLine.substring(sLine.indexOf(":")+1,sLine.lastIndexOf(":"));
				sPassword = sLine.substring(sLine.lastIndexOf(":")+1,sLine.length());
				nIdx = nIdx + (sLine.length()+"\r\n".length());
				
				 
				if(sRawID.equals(sFileID))
				{
					if(md5Hex(sRawPassword).equals(sPassword))
					{
						return sRawName;
					}else
						{ return "FAIL PASSWORD";}    						
				}
				 
			}while(nIdx < rfile.length());
			
			//未检索到相应ID
			return "FAIL ID";
		} catch (IOException e) {
			e.printStackTrace();
			return "IOEXCEPTION";
		} finally {
			try {
				if (rfile != null)   rfile.close();			
			} catch (Exception ex) { rfile = null; }
		}
		 
	}
	
	public String saveIdPassword(String sRawName, String sRawID, String sRawPassword) {
		RandomAccessFile rfile = null;
		String sFileID = "";
		int nIdx = 0;
		String sLine = ""; 
		String sSaveData = "";
		FileOutputStream outStream = null;
			try {
				//读取密码文件
				rfile = new RandomAccessFile(new File(
						webRoot+"/WEB-INF/"
						+passwordFileName),"r");
				do {
					sLine =  rfile.readLine();
					
					if(sLine == null || sLine.trim().equals("")){
						continue;
					}
						 
					sFileID = sLine.substring(sLine.indexOf(":")+1,sLine.lastIndexOf(":"));
					nIdx = nIdx + (sLine.length()+"\r\n".length());
					
					if(sRawID.equals(sFileID))
					{
						return "[FILE ID] -" +sRawID ;
					}
					sSaveData = sSaveData + sLine+"\r\n";
				}while(nIdx < rfile.length());
				
				sLine = sRawName +":"+sRawID+":"+ md5Hex(sRawPassword);
				sSaveData = sSaveData + sLine+"\r\n";
				
				outStream= new FileOutputStream(new File(
						webRoot+"/WEB-INF/"
						+passwordFileName));
		        outStream.write(sSaveData.getBytes());
		        
				return "SUCCESS";
			} catch (IOException e) {
				e.printStackTrace();
				return "IOEXCEPTION";
			} finally {
				try {
					if (rfile != null)   rfile.close();			
				} catch (Exception ex) { rfile = null; }
				try {
					if (outStream != null)   outStream.close();			
				} catch (Exception ex) { outStream = null; }
			}

	}

	
    /**
	 * 获取md5摘要
	 * 
	 * @param pwd
	 *            明文密码
	 * @return 返回md5摘要
	 */
	private String md5Hex(String pwd) {
		String sResult = "";
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	      
		byte[] bytes = md.digest(pwd.getBytes()); 

		for (int offset = 0; offset < bytes.length; offset++) {
			int value = bytes[offset] & 0xFF;
			String buf = Integer.toHexString(value);
			if (buf.length() < 2) {
				buf = "0" + buf;
			} 
			sResult += buf;
		} 
		return sResult;
	}
	public static void main(String[] args) {
		CheckPassword checker = new CheckPassword("D:/Project/workspace/xena/XENA_web");
		String sResult = checker.saveIdPassword("admin", "admin", "123");
		System.out.println("--"+sResult);
		sResult = checker.checkPassword("admin", "123");
		System.out.println("result ["+sResult+"]");

		sResult = checker.modifyPassword("admin", "456", "123");
		System.out.println("result ["+sResult+"]");

		sResult = checker.checkPassword("admin", "123");
		System.out.println("result ["+sResult+"]");

	}
}
