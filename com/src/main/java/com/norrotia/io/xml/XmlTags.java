/*
 * Holds, as UTF-8 byte arrays, the fixed markup pieces of the sp: envelope XML: the declaration,
 * the element start and end tags, delimiters, CDATA markers, attribute names ending in '=', a
 * quote and a space. A writer can then emit a document by copying these arrays in order, with no
 * string encoding per element. The constructor fills every field through initTokens, and
 * clearTokens sets them all back to null. Because initTokens is private, a cleared instance cannot
 * be refilled; only a new instance has the tokens again.
 */
package com.norrotia.io.xml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class XmlTags
{
		
	// Tags
	public byte[] xmlDeclaration = null; // <?xml version="1.0" encoding="UTF-8"?>
	public byte[] envelopeOpen = null; // <sp:envelope xmlns:sp="http://www.shift.co.kr/xmlns/shiftProtocol">
	public byte[] envelopeClose = null; // </sp:envelope>
	/**
	 * Each open-tag prefix here ends in a space and has no '>', so attributes can follow at once;
	 * the caller closes the start tag with tagClose or emptyTagClose. For example, columnOpen,
	 * nameAttr, quote, the value id, quote and emptyTagClose give <sp:column name="id"/>.
	 */
	public byte[] dataTableOpen = null; // <sp:datatable
	public byte[] dataTableClose = null; // </sp:datatable>
	public byte[] headerOpen = null; // <sp:header>
	public byte[] headerClose = null; // </sp:header>
	public byte[] columnOpen = null; // <sp:column 
	public byte[] bodyOpen = null; // <sp:body
	public byte[] bodyClose = null; // </sp:body>
	public byte[] rowOpen = null; // <sp:row 
	public byte[] rowClose = null; // </sp:row>
	public byte[] messagesOpen = null; // <sp:messages 
	public byte[] messagesClose = null; // </sp:messages>
	public byte[] messageOpen = null; // <sp:message 
	public byte[] messageClose = null; // </sp:message>
	public byte[] tagOpen = null; // less than sign : <
	public byte[] tagClose = null; // greater than sign: >
	public byte[] endTagOpen = null; // </
	public byte[] emptyTagClose = null; // />
	public byte[] cdataOpen = null; // <![CDATA[
	public byte[] cdataClose = null; // ]]>

	// Attributes and Attribute Tokens
	public byte[] nameAttr = null; // name=
	public byte[] typeAttr = null; // type=
	public byte[] sizeAttr = null; // size=
	public byte[] constraintAttr = null; // constraint=
	public byte[] encryptAttr = null; // encrypt=
	public byte[] descAttr = null; // desc=
	public byte[] useAttr = null; // use=
	public byte[] headerAttr = null; // header=
	public byte[] crudAttr = null; // crud=
	public byte[] isnullAttr = null; // isnull=
	public byte[] codeAttr = null; // code=
	public byte[] issuccessAttr = null; // issuccess=
	public byte[] quote = null; // quote sign : "
	/**
	 * Separates one quoted attribute value from the next attribute name.
	 */
	public byte[] space = null; // space : " "


	/**
	 * Builds the class at default.
	 * 
	 * @throws IOException	if an I/O error occurs
	 */
	public XmlTags() throws IOException
	{
		// UnsupportedEncodingException is a subclass of IOException, so rethrowing it passes it on
		// as the IOException the constructor declares. UTF-8 is a charset every Java platform must
		// support, so initTokens does not throw it in practice.
		try
		{
			this.initTokens();
		}
		catch (UnsupportedEncodingException ue)
		{
			throw ue;
		}
	}
	
	
	/**
	 * Initialize tokens.
	 * 
	 * @throws UnsupportedEncodingException if the encoding name is not found
	 */
	private void initTokens() throws UnsupportedEncodingException
	{
		// Every token is ASCII, so UTF-8 gives one byte per character; tagOpen is 1 byte long and
		// cdataOpen is 9.
		this.xmlDeclaration = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes("UTF-8");
		this.envelopeOpen = "<sp:envelope xmlns:sp=\"http://www.shift.co.kr/xmlns/shiftProtocol\">".getBytes("UTF-8");
		this.envelopeClose = "</sp:envelope>".getBytes("UTF-8");
		this.dataTableOpen = "<sp:datatable ".getBytes("UTF-8");
		this.dataTableClose = "</sp:datatable>".getBytes("UTF-8");
		this.headerOpen = "<sp:header>".getBytes("UTF-8");
		this.headerClose = "</sp:header>".getBytes("UTF-8");
		this.columnOpen = "<sp:column ".getBytes("UTF-8");
		this.bodyOpen = "<sp:body ".getBytes("UTF-8");
		this.bodyClose = "</sp:body>".getBytes("UTF-8");
		this.rowOpen = "<sp:row ".getBytes("UTF-8");
		this.rowClose = "</sp:row>".getBytes("UTF-8");
		this.messagesOpen = "<sp:messages ".getBytes("UTF-8");
		this.messagesClose = "</sp:messages>".getBytes("UTF-8");
		this.messageOpen = "<sp:message ".getBytes("UTF-8");
		this.messageClose = "</sp:message>".getBytes("UTF-8");
		
		this.tagOpen = "<".getBytes("UTF-8");
		this.tagClose = ">".getBytes("UTF-8");
		this.endTagOpen = "</".getBytes("UTF-8");
		this.emptyTagClose = "/>".getBytes("UTF-8");
		this.cdataOpen = "<![CDATA[".getBytes("UTF-8");
		this.cdataClose = "]]>".getBytes("UTF-8");
		
		this.nameAttr = "name=".getBytes("UTF-8");
		this.typeAttr = "type=".getBytes("UTF-8");
		this.sizeAttr = "size=".getBytes("UTF-8");
		this.constraintAttr = "constraint=".getBytes("UTF-8");
		this.encryptAttr = "encrypt=".getBytes("UTF-8");
		this.descAttr = "desc=".getBytes("UTF-8");
		this.useAttr = "use=".getBytes("UTF-8");
		this.headerAttr = "header=".getBytes("UTF-8");
		this.crudAttr = "crud=".getBytes("UTF-8");
		this.isnullAttr = "isnull=".getBytes("UTF-8");
		this.codeAttr = "code=".getBytes("UTF-8");
		this.issuccessAttr = "issuccess=".getBytes("UTF-8");
		
		this.quote = "\"".getBytes("UTF-8");
		this.space = " ".getBytes("UTF-8");
	}
	
	
	/**
	 * Sets all 36 token fields to null, so any later write that copies them will hit null arrays.
	 */
	public void clearTokens()
	{
		this.xmlDeclaration = null;
		this.envelopeOpen = null;
		this.envelopeClose = null;
		this.dataTableOpen = null;
		this.dataTableClose = null;
		this.headerOpen = null;
		this.headerClose = null;
		this.columnOpen = null;
		this.bodyOpen = null;
		this.bodyClose = null;
		this.rowOpen = null;
		this.rowClose = null;
		this.messagesOpen = null;
		this.messagesClose = null;
		this.messageOpen = null;
		this.messageClose = null;
		this.cdataOpen = null;
		this.cdataClose = null;
		
		this.tagOpen = null;
		this.tagClose = null;
		this.endTagOpen = null;
		this.emptyTagClose = null;
		
		this.nameAttr = null;
		this.typeAttr = null;
		this.sizeAttr = null;
		this.constraintAttr = null;
		this.encryptAttr = null;
		this.descAttr = null;
		this.useAttr = null;
		this.headerAttr = null;
		this.crudAttr = null;
		this.isnullAttr = null;
		this.codeAttr = null;
		this.issuccessAttr = null;
		
		this.quote = null;
		this.space = null;
	}
	
	
	/**
	 * Time check of class instantiation.
	 */
	public static void timeInstantiation(String[] args) throws IOException
	{
		long start, end;
		
		// Wall-clock milliseconds are taken around a single construction, which includes encoding
		// every token in initTokens.
		start = System.currentTimeMillis();
		new XmlTags(); 
		end = System.currentTimeMillis();
	}
}
