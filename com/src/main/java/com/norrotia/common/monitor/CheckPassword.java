/*
 * Stores and checks account passwords in the text file webRoot/WEB-INF/.password, one account per
 * line as name:id:hash. Each public method opens that file with RandomAccessFile, reads it line by
 * line and splits each line on its first and last colons. modifyPassword and saveIdPassword then
 * rebuild the whole content in memory and overwrite the file. New values come from passwordHash as
 * salted PBKDF2 strings, while passwordMatches also accepts older MD5 hex values, so an MD5 entry
 * is replaced only when its password is modified. Outcomes are returned as status strings rather
 * than exceptions.
 */
package com.norrotia.common.monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class CheckPassword {
    private final String adminName = "admin";    
    private final String userName = "user";    
    private String webRoot = "";
    /**
     * The password file path is always webRoot + "/WEB-INF/" + this name, built the same way by
     * all three public methods.
     */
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
		String sLine = ""; 
		String sSaveData = "";
		// Stays "FILE ID" when no line carries sRawID; the file is still rewritten then, with
		// blank lines dropped.
		String sResult  = "FILE ID";
		FileOutputStream outStream = null;
		try {
			//读取密码文件
			rfile = new RandomAccessFile(new File(webRoot+"/WEB-INF/"+passwordFileName),"r");
			
			// In a do-while on an empty file, readLine returns null, continue jumps to the
			// condition, and 0 < 0 ends the loop.
			do {
				sLine =  rfile.readLine();

				if(sLine == null || sLine.trim().equals("")){
					continue;
				}
				// RandomAccessFile.readLine turns each byte into one char; getBytes("8859_1")
				// restores the raw bytes, which are then decoded with the platform default
				// charset, the same charset getBytes uses when the file is written.
				sLine = new String(sLine.getBytes("8859_1"));
				sRawName = sLine.substring(0, sLine.indexOf(":"));
				// The ID is everything between the first and last colon, e.g. "a:b:c:h" gives name
				// "a", ID "b:c" and stored value "h"; stored values hold no colon because Base64
				// and hex have none.
				sRawFileID = sLine.substring(sLine.indexOf(":")+1,sLine.lastIndexOf(":"));
				sRawPassword = sLine.substring(sLine.lastIndexOf(":")+1,sLine.length());
				 
				if(sRawID.equals(sRawFileID))
				{
					if(passwordMatches(sOldPassword, sRawPassword))
					{
						// A successful change always writes a fresh PBKDF2 value, so a legacy MD5
						// entry is converted here.
						sLine =sRawName +":"+sRawFileID+":"+ passwordHash(sNewPassword);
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
			}while(rfile.getFilePointer() < rfile.length());
			
			//写入文件
			outStream= new FileOutputStream(new File(webRoot+"/WEB-INF/"+passwordFileName));
	        outStream.write(sSaveData.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			sResult =  "IOEXCEPTION";
		} finally {
			try {
				// Close failures are swallowed so they cannot overwrite the status already in
				// sResult.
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
				sLine = new String(sLine.getBytes("8859_1"));
				sRawName = sLine.substring(0, sLine.indexOf(":"));
				sFileID = sLine.substring(sLine.indexOf(":")+1,sLine.lastIndexOf(":"));
				sPassword = sLine.substring(sLine.lastIndexOf(":")+1,sLine.length());
				
				 
				// The first line whose ID matches decides the result: a wrong password returns
				// "FAIL PASSWORD" without looking at later lines.
				if(sRawID.equals(sFileID))
				{
					if(passwordMatches(sRawPassword, sPassword))
					{
						return sRawName;
					}else
						{ return "FAIL PASSWORD";}    						
				}
				 
			}while(rfile.getFilePointer() < rfile.length());
			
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
	
	/**
	 * Returns "[FILE ID] -" plus the ID and writes nothing when the ID already exists; otherwise
	 * rewrites the non-blank existing lines and appends the new entry. The file must already
	 * exist, because it is first opened read-only; a missing file ends in "IOEXCEPTION".
	 */
	public String saveIdPassword(String sRawName, String sRawID, String sRawPassword) {
		RandomAccessFile rfile = null;
		String sFileID = "";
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
					sLine = new String(sLine.getBytes("8859_1"));
						 
					sFileID = sLine.substring(sLine.indexOf(":")+1,sLine.lastIndexOf(":"));
					
					if(sRawID.equals(sFileID))
					{
						return "[FILE ID] -" +sRawID ;
					}
					sSaveData = sSaveData + sLine+"\r\n";
				}while(rfile.getFilePointer() < rfile.length());
				
				sLine = sRawName +":"+sRawID+":"+ passwordHash(sRawPassword);
				sSaveData = sSaveData + sLine+"\r\n";
				
				outStream= new FileOutputStream(new File(
						webRoot+"/WEB-INF/"
						+passwordFileName));
		        // Written with the platform default charset, matching the default-charset decoding
		        // applied to each line read.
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
	 * 保存用的密码值：随机salt的PBKDF2摘要，"pbkdf2$" + salt + "$" + 摘要（Base64）
	 */
	private String passwordHash(String pwd) throws IOException {
		byte[] salt = new byte[16];
		// A new random salt on every call means the same password hashes to different strings, so
		// checks must go through passwordMatches, not string equality.
		new SecureRandom().nextBytes(salt);
		// Gives "pbkdf2$", then 24 Base64 characters of the 16-byte salt, "$", then 44 characters
		// of the 32-byte digest.
		return "pbkdf2$" + Base64.getEncoder().encodeToString(salt) + "$" + Base64.getEncoder().encodeToString(pbkdf2(pwd, salt));
	}

	/**
	 * 验证密码与文件中的值是否一致；不以"pbkdf2$"开头的值是旧文件的md5摘要
	 */
	private boolean passwordMatches(String pwd, String stored) throws IOException {
		if (!stored.startsWith("pbkdf2$")) {
			return md5Hex(pwd).equals(stored);
		}
		// Splitting "pbkdf2$salt$digest" gives parts[0] "pbkdf2", parts[1] the salt and parts[2]
		// the expected digest; the password is re-derived with that same salt.
		String[] parts = stored.split("\\$");
		// MessageDigest.isEqual compares the byte arrays in time that does not depend on where
		// they first differ.
		return MessageDigest.isEqual(Base64.getDecoder().decode(parts[2]), pbkdf2(pwd, Base64.getDecoder().decode(parts[1])));
	}

	private byte[] pbkdf2(String pwd, byte[] salt) throws IOException {
		try {
			// 600000 iterations with a 256-bit output, so getEncoded returns 32 bytes; changing
			// either number makes existing stored values stop matching.
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 600000, 256)).getEncoded();
		} catch (GeneralSecurityException e) {
			// Wrapping as IOException lets the public methods' IOException handlers report
			// "IOEXCEPTION".
			throw new IOException(e);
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
			// Masking turns the signed byte into 0..255, e.g. -1 becomes 255 and prints "ff";
			// values below 16 get a leading zero, so the result is always 32 lowercase hex
			// characters.
			int value = bytes[offset] & 0xFF;
			String buf = Integer.toHexString(value);
			if (buf.length() < 2) {
				buf = "0" + buf;
			} 
			sResult += buf;
		} 
		return sResult;
	}
	/**
	 * Runs save, check, modify and check in sequence against a fixed local web root and prints
	 * each status string.
	 */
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
