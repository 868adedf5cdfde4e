/*
 * Runs ValidatorClient in its own java process over TCP and HTTP against
 * validator.ValidatorServer, started once inside this JVM, and checks its exit code and output.
 * Test methods run in name order, so the a_ test sees no server, and whichever suite test runs
 * next starts it.
 */
package com.tm.xmlrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Runs ValidatorClient as its users do, against the Validator stand-in in stubs/.
 * The first test runs before the stand-in is started.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ValidatorClientTest {

	/**
	 * Static, so ValidatorServer.main runs only once; a second run would try to bind its ports
	 * again.
	 */
	private static boolean _started = false;

	private static String[] runClient(String[] args) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Four fixed entries, the java binary, -cp, the compiled classes and the main class, come
		// before the arguments.
		String[] command = new String[args.length + 4];
		command[0] = java;
		command[1] = "-cp";
		command[2] = new File("target/classes").getAbsolutePath();
		command[3] = "com.tm.xmlrpc.ValidatorClient";
		System.arraycopy(args, 0, command, 4, args.length);
		// Standard error is merged into the captured output.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) >= 0)
			out.write(buffer, 0, n);
		// All output is read to its end before waitFor, so the child never blocks on a full pipe;
		// the result holds the exit code and the output as text.
		return new String[] { String.valueOf(p.waitFor()), out.toString() };
	}

	private static void assertWholeSuite(String proto) throws Exception {
		if (!_started)
			validator.ValidatorServer.main(new String[0]);
		_started = true;
		String[] run = runClient(new String[] { proto });
		String out = run[1];
		// The output is the assertion message, so a failure shows what the client printed.
		assertEquals(out, "0", run[0]);
		assertTrue(out, out.contains("validator1.vectorOfVectors\n"));
		assertTrue(out, out.contains("echoIntegerTest\n-----------------\n777\n"));
		assertTrue(out, out.contains("intArrayTest\n------------\n1\n2\n3\n4\n5\n"));
		assertTrue(out, out.contains("echoStringArrayTest\n------------\nlarry\nmoe\ncurly\n"));
		assertTrue(out, out.contains("doubleArrayTest\n------------\n1.1\n2.2\n3.3\n4.4\n5.5\n"));
		assertTrue(out, out.contains("booleanArrayTest\n------------\ntrue\nfalse\ntrue\nfalse\ntrue\n"));
		assertTrue(out, out.contains("exceptionTest\n---------------\n1234\nexceptionTest: a fault thrown on purpose\n"));
		assertTrue(out, out.contains("echoBase64Test\n----------------\nThis is a byte array\n"));
		assertTrue(out, out.contains("inheritedMethodTest\n"));
		assertTrue(out, out.contains("noInParamsTest\n"));
		// The suite's last test is the final part of the output.
		assertTrue(out, out.endsWith("----------------\none\ntwo\nthree\n1\n2\n3\ntrue\nfalse\n\n"));
	}

	@Test
	public void a_withNoServerPrintsTheFaultAndExitsOne() throws Exception {
		// With no server yet, a TCP run prints a fault block and exits with 1.
		String[] run = runClient(new String[] { "tcp" });
		assertEquals("1", run[0]);
		assertTrue(run[1], run[1].contains("Fault Information\n-----------------\nCode: -32300\n"));

		// No arguments gives the usage line and exit code 1.
		run = runClient(new String[0]);
		assertEquals("1", run[0]);
		assertEquals("usage: java com.tm.xmlrpc.ValidatorClient [ http | tcp ]\n", run[1]);
	}

	@Test
	public void runsTheWholeSuiteOverTcp() throws Exception {
		assertWholeSuite("tcp");

		// the server closes a connection whose length line is not a number
		Socket s = new Socket("localhost", 8001);
		// A timeout turns a server that keeps the socket open into an exception, not a hang.
		s.setSoTimeout(5000);
		s.getOutputStream().write("abc\n".getBytes());
		// -1 means the server closed the connection without a reply.
		assertEquals(-1, s.getInputStream().read());
		s.close();
	}

	@Test
	public void runsTheWholeSuiteOverHttp() throws Exception {
		assertWholeSuite("http");
	}
}
