/*
 * JUnit tests of the configuration tools. ConfigLoader writes, edits and reads
 * torrivel-default.xml under a temporary WEB-INF, TorrivelContext reads that file back, and
 * CheckPassword keeps the .password file. The settings test runs save, load and modify in sequence
 * on one loader, so its later assertions depend on the file left by earlier steps.
 */
package com.norrotia.common.monitor;

import static org.junit.Assert.*;

import com.torrivel.TorrivelContext;
import com.torrivel.db.DBProfile;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedSettingsLoadModifyAndReadAsAContext() throws Exception {
		// The torrivel_conf folder must exist before saving; the file path checked later is built
		// from it.
		File conf = tmp.newFolder("WEB-INF", "torrivel_conf");
		ConfigLoader loader = new ConfigLoader(tmp.getRoot().getPath(), "torrivel");
		loader.setCompressed("true");
		loader.setFragment("50");
		loader.setEncDefault("EUC-KR");
		loader.setEncGet("UTF-8");
		loader.setEncPost("EUC-KR");
		loader.setColumnInteger("Null");
		loader.setColumnDecimal("Null");
		loader.setColumnString("Null");
		// Cut is expected back as round mode 'C', and Round later as 'R'.
		loader.setColumnRound("Cut");
		loader.setCryptoSpi("com.norrotia.common.crypto.impl.XecureAdapter");
		loader.setCryptoParam("conf", "/etc/xecure.conf");
		loader.setCryptoParam("passwd", "secret");
		loader.setMonitorLog("true");
		loader.setMonitorDir("/var/log/torrivel");
		loader.setDataResource("main", new DBProfile("org.h2.Driver", "jdbc:h2:mem:a", "sa", "pw", "UTF-8", "EUC-KR"));
		loader.setDataResource("backup", new DBProfile("org.h2.Driver", "jdbc:h2:mem:b", "sb", "p&w<2", "UTF-8", "UTF-8"));
		loader.configSave("default");

		String text = loader.configLoad("default");
		// The saved text must hold no XML comments or SecurityAdapter text, and must write crypto
		// params as param elements.
		assertFalse(text.contains("<!--") || text.contains("SecurityAdapter"));
		assertTrue(text.contains("<param name=\"passwd\" value=\"secret\"/>"));
		assertTrue(text.contains("url=\"jdbc:h2:mem:b\""));

		String path = new File(conf, "torrivel-default.xml").getPath();
		TorrivelContext context = new TorrivelContext(path);
		assertTrue(context.enableCompress());
		assertEquals(50, context.getFirstRowSize());
		assertEquals("EUC-KR", context.getLocale().charsetDefault());
		assertEquals('C', context.getTorrivelVariable().getRoundMode());
		assertEquals("com.norrotia.common.crypto.impl.XecureAdapter", context.getNorroTiaProvider().getSecurityProvider());
		assertEquals("/etc/xecure.conf", context.getNorroTiaProvider().getParameters().get("conf"));
		assertTrue(context.isMonitorLog());
		assertEquals("/var/log/torrivel", context.getMonitorLogPath());

		loader.setFragment("0");
		loader.setCompressed("false");
		loader.setColumnRound("Round");
		loader.setCryptoSpi("com.norrotia.common.crypto.impl.SecuiAdapter");
		loader.setMonitorLog("false");
		// configModify rewrites the existing file; a fresh context must show every changed field
		// while the data sources stay.
		loader.configModify("default");
		context = new TorrivelContext(path);
		assertFalse(context.enableCompress());
		assertEquals(0, context.getFirstRowSize());
		assertEquals('R', context.getTorrivelVariable().getRoundMode());
		assertEquals("com.norrotia.common.crypto.impl.SecuiAdapter", context.getNorroTiaProvider().getSecurityProvider());
		// Both crypto params survive the adapter change, so the map still has 2 entries.
		assertEquals(2, context.getNorroTiaProvider().getParameters().size());
		assertFalse(context.isMonitorLog());
		assertTrue(loader.configLoad("default").contains("user=\"sb\""));

		// the file follows the map: a dropped data source goes, a missing resource element is made
		loader.getDataResource().remove("main");
		loader.configModify("default");
		text = loader.configLoad("default");
		// One dataSource remains, so splitting on its tag gives 2 parts, and & and < in its
		// password come back escaped.
		assertTrue(text, text.split("<dataSource").length == 2 && text.contains("password=\"p&amp;w&lt;2\""));
		assertTrue(text, text.endsWith("</configuration>\r\n"));	// the whole file, whatever its line ends
		// With the resource element stripped and the file saved in EUC-KR, configModify must
		// recreate the element from the loader's map.
		Files.write(new File(path).toPath(), text.replaceAll("(?s)<resource>.*</resource>", "").getBytes("euc-kr"));
		loader.configModify("default");
		assertTrue(loader.configLoad("default").contains("url=\"jdbc:h2:mem:b\""));
		loader.getDataResource().clear();
		loader.configModify("default");
		assertFalse(loader.configLoad("default").contains("<dataSource"));
	}

	@Test
	public void aNameThatClimbsOutIsRefused() throws Exception {
		tmp.newFolder("WEB-INF", "torrivel_conf");
		// A name leaving the configuration folder comes back as an error message in the returned
		// text, not as an exception.
		String text = new ConfigLoader(tmp.getRoot().getPath(), "torrivel").configLoad("/../../x");
		assertTrue(text, text.contains("Invalid configuration name: /../../x"));
	}

	@Test
	public void passwordsAreSavedCheckedAndChanged() throws Exception {
		File file = new File(tmp.newFolder("WEB-INF"), ".password");
		file.createNewFile();
		CheckPassword checker = new CheckPassword(tmp.getRoot().getPath());
		assertEquals("FAIL ID", checker.checkPassword("admin", "123"));
		assertEquals("SUCCESS", checker.saveIdPassword("admin", "admin", "123"));
		// Saving an existing id is refused with the id in the message, and the old password is
		// kept.
		assertEquals("[FILE ID] -admin", checker.saveIdPassword("admin", "admin", "456"));
		// On success the first field of the matching line is returned, as the Korean-named entry
		// below also shows.
		assertEquals("admin", checker.checkPassword("admin", "123"));
		assertEquals("FAIL PASSWORD", checker.checkPassword("admin", "456"));
		assertEquals("FAIL ID", checker.checkPassword("root", "123"));
		assertEquals("SUCCESS", checker.modifyPassword("admin", "123", "456"));
		assertEquals("FAIL OLD PASSWORD", checker.modifyPassword("admin", "123", "789"));
		assertEquals("admin", checker.checkPassword("admin", "456"));

		// salted: the same password is stored twice as two other values, neither its MD5
		assertEquals("SUCCESS", checker.saveIdPassword("user", "user", "456"));
		String[] lines = new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\r\n");
		// The stored value is the text after each line's last colon, in save order.
		String admin = lines[0].substring(lines[0].lastIndexOf(':') + 1), user = lines[1].substring(lines[1].lastIndexOf(':') + 1);
		assertFalse(admin, admin.equals(user) || admin.equals(MD5_456));
	}

	static final String MD5_123 = "202cb962ac59075b964b07152d234b70", MD5_456 = "250cf8b51c773f3f8dc8b4be867a9a02";

	/**
	 * The timeout turns a hang on these file forms into a failure.
	 */
	@Test(timeout = 60000)
	public void passwordFilesOfOtherFormsAreReadWhole() throws Exception {
		File file = new File(tmp.newFolder("WEB-INF"), ".password");
		CheckPassword checker = new CheckPassword(tmp.getRoot().getPath());
		// a blank line, and the MD5 entries of older files
		Files.write(file.toPath(), ("관리자:admin:" + MD5_123 + "\r\n\r\nuser:user:" + MD5_123 + "\r\n").getBytes("UTF-8"));
		assertEquals("FAIL ID", checker.checkPassword("root", "123"));
		// Entries in the older MD5_123 form, separated by a blank line, must still match, and
		// changing one must keep the others.
		assertEquals("SUCCESS", checker.modifyPassword("user", "123", "456"));
		assertEquals("user", checker.checkPassword("user", "456"));
		assertEquals("관리자", checker.checkPassword("admin", "123"));

		// single-byte line ends
		StringBuffer lf = new StringBuffer();
		// Sixty LF-only lines: after u0 changes, u59 must still match and the count must stay 60,
		// so no line is lost or merged.
		for (int i = 0; i < 60; i++) lf.append("u" + i + ":u" + i + ":" + MD5_123 + "\n");
		Files.write(file.toPath(), lf.toString().getBytes("UTF-8"));
		assertEquals("SUCCESS", checker.modifyPassword("u0", "123", "456"));
		assertEquals("u59", checker.checkPassword("u59", "123"));
		assertEquals(60, Files.readAllLines(file.toPath()).size());
	}
}
