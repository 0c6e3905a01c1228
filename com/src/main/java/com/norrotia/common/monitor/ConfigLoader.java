/*
 * Writes, reads and edits one application's XML settings files, each stored as appName-name.xml in
 * the WEB-INF/appName_conf folder under a base path, with values taken from the inherited
 * ConfigBean getters. configSave builds the whole file as text from the bean, configLoad returns
 * the file's text without comment blocks or blank lines, and configModify parses the existing file
 * and changes it through the DOM before serializing it back. All three resolve the name through
 * configFile, which keeps the result inside the folder. The name "default" also carries the
 * monitor, connector and resource sections, while any other name gets only the global part.
 */
package com.norrotia.common.monitor;

import com.norrotia.common.CommonUtil;
import com.torrivel.db.DBProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Map;
import java.util.Set;

import org.apache.xalan.serialize.Serializer;
import org.apache.xalan.serialize.SerializerFactory;
import org.apache.xalan.templates.OutputProperties;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;

public class ConfigLoader extends ConfigBean{

	/**
	 * Used only to build confDir in the constructor.
	 */
	private String basePath  = "";
	private String appName = "";
	/**
	 * Ends with a slash, so configFile can append the file name directly.
	 */
	private String confDir = "";
	/**
	 * The one name for which configSave and configModify handle the monitor, connector and
	 * resource sections.
	 */
	private final String defaultConfigName = "default";

	public ConfigLoader(String basePath, String appName){
		this.basePath = basePath;
		this.appName = appName;
		// For basePath "/app" and appName "torrivel" this gives "/app/WEB-INF/torrivel_conf/", and
		// configFile then maps "default" to "/app/WEB-INF/torrivel_conf/torrivel-default.xml".
		confDir = basePath + "/WEB-INF/" + appName + "_conf/";

	}

	/**
	 * Resolves both the folder and the file to canonical paths and throws IOException unless the
	 * file lies below the folder. For example, "a/../../b" resolves to b.xml beside the _conf
	 * folder and is rejected.
	 */
	private File configFile(String configName) throws IOException{
		File base = new File(confDir).getCanonicalFile();
		File file = new File(confDir + appName + "-" + configName + ".xml").getCanonicalFile();
		// The appended separator stops a sibling folder whose name merely starts with the same
		// text, such as torrivel_conf2, from passing the prefix test.
		if(!file.getPath().startsWith(base.getPath() + File.separator)){
			throw new IOException("Invalid configuration name: " + configName);
		}
		return file;
	}

	/**
	 * Rebuilds the named file entirely from the bean's values and discards what it held. An
	 * IOException, including a rejected name, is printed and the method returns without writing.
	 */
	public void configSave(String configName){
		PrintWriter out = null;
		try{

			// Opening the stream empties the file before any text is built, so it gets content
			// only at the final print. A PrintWriter over a FileOutputStream encodes with the
			// platform's default charset.
			out = new PrintWriter(new FileOutputStream(configFile(configName)));
			StringBuffer conf_xml = new StringBuffer();

			conf_xml.append("<configuration>\r\n");
			conf_xml.append("	<global compressed=\"" + this.getCompressed() + "\" fragment=\"" + this.getFragment() + "\">\r\n");
			conf_xml.append("		<charset default=\"" + this.getEncDefault() + "\" get=\"" + this.getEncGet() + "\" post=\"" + this.getEncPost() + "\"/>\r\n");
			conf_xml.append("		<col-def integer=\"" + this.getColumnInteger() + "\" decimal=\"" + this.getColumnDecimal() + "\" string=\"" + this.getColumnString() + "\" round=\"" + this.getColumnRound() + "\"/>\r\n\r\n");
			conf_xml.append("		<!--SecurityAdapter provides function that can prevent leakage of\r\n");
			conf_xml.append("			information being transmitted over a network, change of information, \r\n");
			conf_xml.append("			and denial of information reception and transmission.\r\n");
			conf_xml.append("		-->\r\n\r\n");

			// Written only when an spi is set. getCryptoParam must then return a map whose keys
			// and values are all Strings, and each entry becomes one param element in the map's
			// key order.
			if(this.getCryptoSpi() != null){
				conf_xml.append("		<crypto spi=\"" + this.getCryptoSpi() + "\">\r\n");

				Map param = this.getCryptoParam();
				Object[] paramKeys = param.keySet().toArray();

				for(int i = 0; i < param.size(); i++){
					String cVal = (String)param.get(paramKeys[i]);

					conf_xml.append("			<param name=\"" + CommonUtil.escapeXml((String)paramKeys[i]) + "\" value=\"" + CommonUtil.escapeXml(cVal) + "\"/>\r\n");
				}

				conf_xml.append("		</crypto>\r\n");
			}


			// monitor, connector and resource sections only for the default configuration
			if(configName.equals(defaultConfigName)){
				conf_xml.append("		<monitor log=\"" + this.getMonitorLog() + "\" path=\"" + CommonUtil.escapeXml(this.getMonitorDir()) + "\"/>\r\n");

				conf_xml.append("		<connector>\r\n");
				if(this.getConnectorReq() != null){
					conf_xml.append("			<request className=\"" + this.getConnectorReq() + "\"/>\r\n");
				}
				conf_xml.append("		</connector>\r\n");
				// global is closed here, after connector, so that resource follows as its sibling;
				// the else branch closes it straight after crypto.
				conf_xml.append("	</global>\r\n");

				// Data Resource Type
				conf_xml.append("	<resource>\r\n");

				// Without a data resource map the resource element is still written, empty.
				if(this.getDataResource() != null){

					Map dr = this.getDataResource();
					Set keyset = dr.keySet();
					Object[] keys = keyset.toArray();
					DBProfile profile;

					for(int i = 0; i < keyset.size(); i++){
						// Every value in the map must be a DBProfile, and every key must be a
						// String for the name attribute.
						profile = (DBProfile)dr.get(keys[i]);

						conf_xml.append("		<dataSource name=\"" + CommonUtil.escapeXml((String)keys[i]) + "\" charsetIn=\"" + profile.getCharsetIn() + "\" charsetOut=\""+ profile.getCharsetOut()+"\">\r\n");
						conf_xml.append("			 <jdbc\r\n");
						conf_xml.append("				 driver=\"" + CommonUtil.escapeXml(profile.getDriver()) + "\"\r\n");
						conf_xml.append("				 url=\"" + CommonUtil.escapeXml(profile.getURL()) + "\"\r\n");
						conf_xml.append("				 user=\"" + CommonUtil.escapeXml(profile.getUser()) + "\"\r\n");
						conf_xml.append("				 password=\"" + CommonUtil.escapeXml(profile.getPasswd()) + "\"\r\n");
						// schema is always written empty, whatever the profile holds.
						conf_xml.append("				 schema=\"\"/>\r\n");
						conf_xml.append("		</dataSource>\r\n");
					}
				}

				conf_xml.append("	</resource>\r\n");
			}else{
				conf_xml.append("	</global>\r\n");
			}
			conf_xml.append("</configuration>");

			// All the text goes out in this single print, and the close in the finally block
			// flushes it.
			out.print(conf_xml.toString());

		}catch(IOException ie){
			ie.printStackTrace();
		}finally{
			if(out != null){
				out.close();
			}
		}
	}

	/**
	 * Returns the file's lines joined with CRLF endings. On an IOException, including a rejected
	 * name, it returns the name followed by " : exception" and the message instead.
	 */
	public String configLoad(String configName){

		RandomAccessFile in = null;
		String result = configName;
		try{
			String filePath = configFile(configName).getPath();

			StringBuffer buffer = new StringBuffer();
			in = new RandomAccessFile(new File(filePath), "r");
			// copies the file without comment blocks and empty lines
			while(in.getFilePointer() < in.length()){
				String line = in.readLine();
				if(line == null){
					break;
				}
				// A line opens a comment only when "<!--" starts after its second character. The
				// skip then reads on until a line has "-->" past index 1, and that closing line is
				// dropped too. The saved file's "\t\t<!--SecurityAdapter" line has "<!--" at index
				// 2, and its "\t\t-->" line ends the skip.
				if(line.indexOf("<!--") > 1){
					while(line.indexOf("-->") <= 1){
						line = in.readLine();
						if(line == null){
							break;
						}
					}
				}else{
					// Only completely empty lines are dropped; a line holding just spaces or tabs
					// is kept.
					if(!line.equals("")){
						buffer.append(line + "\r\n");
					}
				}
			}
			result = buffer.toString();

		}catch(IOException ie){
			result += " : exception \n" + ie.getMessage();
		}finally{
			try{if(in != null){in.close();}} catch(Exception ignore){}
		}

		return result;
	}

	/**
	 * Parses the existing file, updates attributes on the elements it finds, adds any missing
	 * crypto, monitor, resource, dataSource and jdbc elements, drops the dataSource elements past
	 * the map's size, then writes the tree back. global, charset and col-def must already exist.
	 */
	public void configModify(String configName){
		DOMParser jaxpParser = new DOMParser();
		org.xml.sax.InputSource inputSource = null;
		FileOutputStream sos = null;
		PrintStream ps = null;
		try{
			inputSource = new org.xml.sax.InputSource(new FileInputStream(configFile(configName)));
			jaxpParser.parse(inputSource);
			org.w3c.dom.Document doc = jaxpParser.getDocument();
			Element documentElement = doc.getDocumentElement();
			org.w3c.dom.NodeList resource = null;
			org.w3c.dom.NodeList param = null;
			org.w3c.dom.NodeList dataSource = null;
			org.w3c.dom.NodeList firstChild = null;
			org.w3c.dom.Element el = null;

			// Setting configuration
			resource = documentElement.getElementsByTagName("configuration");

			//Setting Global elements
			el = (Element)(documentElement.getElementsByTagName("global")).item(0);
			// A missing global element makes item(0) null here, and the resulting
			// NullPointerException leaves the method before anything is written; charset and
			// col-def behave the same way.
			el.setAttribute("compressed", this.getCompressed());
			el.setAttribute("fragment", this.getFragment());

			//Setting charset elements
			el = (Element)(documentElement.getElementsByTagName("charset")).item(0);
			el.setAttribute("default", this.getEncDefault());
			el.setAttribute("get", this.getEncGet());
			el.setAttribute("post", this.getEncPost());

			el = (Element)(documentElement.getElementsByTagName("col-def")).item(0);
			el.setAttribute("integer", this.getColumnInteger());
			el.setAttribute("decimal", this.getColumnDecimal());
			el.setAttribute("string", this.getColumnString());
			el.setAttribute("round", this.getColumnRound());


			// When spi is null or blank, any crypto element and its params already in the file
			// stay as they are.
			if(this.getCryptoSpi() != null && !this.getCryptoSpi().trim().equals("")){
				//Setting crypto
				param = documentElement.getElementsByTagName("crypto");

				el = (Element)param.item(0);
				// A new crypto element is appended as the last child of global.
				if(el == null){
					el = (Element)(documentElement.getElementsByTagName("global")).item(0);
					el.appendChild(doc.createElement("crypto"));
					param = el.getElementsByTagName("crypto");
				}
				el = (Element)param.item(0);
				el.setAttribute("spi", this.getCryptoSpi());

				param = documentElement.getElementsByTagName("param");
				// The count is taken first because the list is live: each removal shrinks it, so
				// item(0) is always the next param to go. With three params, three passes each
				// remove item(0).
				int iCnt = param.getLength();
				for(int i = 0; i < iCnt; i++){
					((Element)documentElement.getElementsByTagName("crypto").item(0)).removeChild(param.item(0));
				}

				Map cParam = this.getCryptoParam();
				Object[] cParamKeys = cParam.keySet().toArray();
				// After the removals the list is empty, so each pass appends one param and then
				// fills item(i). With two entries, pass 0 grows the list to one and fills item 0,
				// and pass 1 grows it to two and fills item 1.
				for(int i = 0; i < cParam.size(); i++){
					if(el == null || param.getLength() < cParam.size()){
						el = (Element)documentElement.getElementsByTagName("crypto").item(0);
						el.appendChild(doc.createElement("param"));
						param = el.getElementsByTagName("param");
					}
					el = (Element)param.item(i);
					el.setAttribute("name", (String)cParamKeys[i]);
					el.setAttribute("value", (String)cParam.get(cParamKeys[i]));
				}
			}
			if(configName.equals(defaultConfigName)){

				//Setting monitor elements
				if(this.getMonitorLog() != null && !this.getMonitorLog().trim().equals("")){
					// Runs only for a non-blank log value; a new monitor element goes at the end
					// of global.
					param = documentElement.getElementsByTagName("monitor");

					el = (Element)param.item(0);
					if(el == null){
						el = (Element)(documentElement.getElementsByTagName("global")).item(0);
						el.appendChild(doc.createElement("monitor"));
						param = el.getElementsByTagName("monitor");
					}
					el = (Element)param.item(0);
					el.setAttribute("log", this.getMonitorLog());
					el.setAttribute("path", this.getMonitorDir());
				}

				//setting Torrivel manager elements==================================================================================

				param = documentElement.getElementsByTagName("connector");
				// Only an existing request element is updated. None is created, so a file without
				// one still has none afterwards.
				el = (Element)(documentElement.getElementsByTagName("request")).item(0);
				if(el != null){
					el.setAttribute("className", this.getConnectorReq());
				}

				// Setting DBProfiles===============================================================================================

				// 전체 데이터소스 Elements--------------------------------------------------------------------------------------------
				Map resources = this.getDataResource();
				// Key i is paired with the i-th dataSource element in the file, so existing
				// elements are renamed and overwritten in key order rather than matched by their
				// name.
				Object[] resourceKeys = resources.keySet().toArray();

				if(resources != null){

					resource = documentElement.getElementsByTagName("resource");
					el = (Element)resource.item(0);

					// A missing resource element is appended as the last child of the root.
					if(el == null){
						el = documentElement;
						el.appendChild(doc.createElement("resource"));
					}
					dataSource = documentElement.getElementsByTagName("dataSource");
					// Taken before the removals because the live list shrinks with each one. For
					// five elements and three entries the loop runs for i = 3 and i = 4.
					int origSize = dataSource.getLength();
					int dataSize = resources.size();

					// dataSource elements past the map's size are dropped. The NodeList is live, so
					// item(dataSize) is always the next one to go.
					for(int i = dataSize; i < origSize; i++){
						el = (Element)documentElement.getElementsByTagName("resource").item(0);
						el.removeChild(dataSource.item(dataSize));
					}


					for(int i = 0; i < resources.size(); i++){
						// Fetched again on every pass because appending a dataSource changes the
						// list.
						dataSource = documentElement.getElementsByTagName("dataSource");
						el = (Element)dataSource.item(i);
						if(el == null){
							el = (Element)documentElement.getElementsByTagName("resource").item(0);
							el.appendChild(doc.createElement("dataSource"));
							dataSource = el.getElementsByTagName("dataSource");
							el = (Element)dataSource.item(i);
						}
						el.setAttribute("name", (String)resourceKeys[i]);
						el.setAttribute("charsetIn", ((DBProfile)resources.get(resourceKeys[i])).getCharsetIn());
						el.setAttribute("charsetOut", ((DBProfile)resources.get(resourceKeys[i])).getCharsetOut());

						// Searches only inside this dataSource, so a jdbc belonging to another
						// dataSource is not picked up.
						el = (Element)el.getElementsByTagName("jdbc").item(0);
						if(el == null){
							el = (Element)(documentElement.getElementsByTagName("dataSource")).item(i);
							el.appendChild(doc.createElement("jdbc"));
							firstChild = el.getElementsByTagName("jdbc");
							el = (Element)firstChild.item(0);
						}
						el.setAttribute("driver", ((DBProfile)resources.get(resourceKeys[i])).getDriver());
						el.setAttribute("url", ((DBProfile)resources.get(resourceKeys[i])).getURL());
						el.setAttribute("user", ((DBProfile)resources.get(resourceKeys[i])).getUser());
						el.setAttribute("password", ((DBProfile)resources.get(resourceKeys[i])).getPasswd());
						el.setAttribute("schema", "");

					}

				}

			}


			// The tree is serialized into memory first, and only then is the file opened and
			// emptied, so a failure before that point leaves the file unchanged. The stream
			// encodes as EUC-KR to match the declared encoding.
			java.util.Properties oprops = new java.util.Properties();
			oprops.setProperty("version","1.0");
			oprops.setProperty("encoding","euc-kr");
			oprops.setProperty("indent","yes");
			oprops.setProperty("standalone","no");
			Serializer serializer = SerializerFactory.getSerializer(OutputProperties.getDefaultMethodProperties("xml"));
			StringWriter wr = new StringWriter();
			serializer.setOutputFormat(oprops);
			serializer.setWriter(wr);
			serializer.asDOMSerializer().serialize(documentElement);
			sos = new FileOutputStream(configFile(configName));
			ps = new PrintStream(sos, false, "euc-kr") ;
			ps.print( wr.toString() );

		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException ie) {
			ie.printStackTrace();
		} finally{
			try { if(sos != null){sos.close();} } catch(Exception ignore){}
			if(ps != null){ps.close();}

		}
	}
}
