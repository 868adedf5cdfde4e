/*
 * Checks StringUtils entity encoding and decoding, FileUtils file and line reading, Logger
 * filtering by the com.tm.debug.level system property, and the Base64 wrapper.
 */
package com.tm.tmutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void encodesAndDecodesEntities() {
		// Every special character is escaped, including the "&" of an existing entity, so "&amp;"
		// becomes "&amp;amp;".
		assertEquals("&lt;a href=&quot;x&quot;&gt;Tom&apos;s &amp;amp;&lt;/a&gt;",
				StringUtils.encodeEntities("<a href=\"x\">Tom's &amp;</a>"));
		// Decoding is one level only: "&amp;lt;" becomes "&lt;", not "<"; an unknown entity and a
		// lone ";" are left as they are.
		assertEquals("<a href=\"x\">Tom's & &lt; &unknown; a;b</a>",
				StringUtils.decodeEntities("&lt;a href=&quot;x&quot;&gt;Tom&apos;s &amp; &amp;lt; &unknown; a;b&lt;/a&gt;"));
	}

	@Test
	public void readsFilesAndLines() throws Exception {
		File f = File.createTempFile("utils", ".xml");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		String text = "<r>t\u00e9xt</r>";
		w.write(text);
		w.close();
		// as the platform charset writes and reads it back: in UTF-8, fewer chars than bytes
		assertEquals(new String(text.getBytes()), new String(FileUtils.readFile(f.getPath())));

		InputStream in = new ByteArrayInputStream("12\r\n\nlast".getBytes());
		// Both "\r\n" and "\n" end a line and are dropped; an empty line gives "", and the last
		// line is returned though it has no terminator.
		assertEquals("12", FileUtils.readLine(in, 16));
		assertEquals("", FileUtils.readLine(in, 16));
		assertEquals("last", FileUtils.readLine(in, 16));
		try {
			// A line of four bytes plus its newline is rejected at a limit of 4.
			FileUtils.readLine(new ByteArrayInputStream("abcd\n".getBytes()), 4);
			fail("an over-long line was read");
		} catch (IOException e) {
			assertEquals("readLine: Line length exceeded 4 bytes!", e.getMessage());
		}
	}

	/**
	 * Sets or clears the level property, makes a Logger, sends one message at each level to a
	 * captured System.out, and returns the level word of each printed line, such as "WARN ERROR".
	 */
	private static String logAt(String level) {
		if (level == null)
			System.clearProperty("com.tm.debug.level");
		else
			System.setProperty("com.tm.debug.level", level);
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Logger log = new Logger(UtilsTest.class);
			log.debug("d");
			log.info("i");
			log.warn("w");
			log.error("e");
		} finally {
			// System.out and the property are restored in finally so later tests print normally
			// and start with no level set.
			System.setOut(old);
			System.clearProperty("com.tm.debug.level");
		}
		StringBuffer levels = new StringBuffer();
		String[] lines = buf.toString().split("\n");
		for (int i = 0; i < lines.length; i++)
			levels.append(lines[i].replaceAll("^.* (\\w+) +\\(com.tm.tmutils.UtilsTest\\) - \\w$", "$1")).append(' ');
		return levels.toString().trim();
	}

	@Test
	public void logsTheLevelsTheSystemPropertyTurnsOn() {
		assertEquals("DEBUG INFO WARN ERROR", logAt("debug"));
		assertEquals("INFO WARN ERROR", logAt("info"));
		assertEquals("WARN ERROR", logAt("warn"));
		// With no property set only errors are printed.
		assertEquals("ERROR", logAt(null));
	}

	@Test
	public void base64RoundTripsAndSkipsLineBreaks() {
		byte[] data = "This is a byte array".getBytes();
		assertEquals("VGhpcyBpcyBhIGJ5dGUgYXJyYXk=", new String(Base64.encode(data)));
		// The CRLF in the middle of the input is skipped, not rejected.
		assertArrayEquals(data, Base64.decode("VGhpcyBpcyBh\r\nIGJ5dGUgYXJyYXk=".getBytes()));
	}
}
