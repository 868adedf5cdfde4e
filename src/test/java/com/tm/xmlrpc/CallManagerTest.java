/*
 * Registers two handlers on a CallManager and drives it with calls written as XML by Call, reading
 * each answer back with Response. It checks dispatch by "handler.method" name, the fault code for
 * each kind of failure, and the system.* introspection calls.
 */
package com.tm.xmlrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class CallManagerTest {

	/**
	 * One method per case: primitive parameters, a char, an overloaded name, a void method, a
	 * thrown runtime exception and a thrown XMLRPCException.
	 */
	public static class Sample {
		public int add(int a, int b) { return a + b; }
		public String twice(char c) { return "" + c + c; }
		public String over(String s) { return s; }
		public String over(int i) { return "" + i; }
		public void nothing() { }
		public Integer boom() { throw new IllegalStateException("boom"); }
		public Integer own() throws XMLRPCException { throw new XMLRPCException(42, "own fault"); }
	}

	public static class Guarded implements GuardHandler {
		/**
		 * Only "open" is exposed, so "hidden" is neither callable nor listed.
		 */
		public boolean methodIsExposed(String methodName) { return methodName.equals("open"); }
		public String open() { return "open"; }
		public String hidden() { return "hidden"; }
	}

	private final CallManager _cm = new CallManager();

	public CallManagerTest() {
		_cm.addHandler("sample", new Sample());
		_cm.addHandler("guarded", new Guarded());
	}

	/**
	 * Each call makes a full round trip: the request is written as XML, handled by processCall as
	 * text, and its text answer parsed as a Response.
	 */
	private Response call(String method, Object[] params) {
		Call call = new Call();
		call.setMethodName(method);
		for (int i = 0; i < params.length; i++)
			call.addParameter(params[i]);
		return new Response(_cm.processCall(call.toString()));
	}

	private Object result(String method, Object[] params) {
		Response r = call(method, params);
		assertFalse(method, r.isFault());
		return r.getResponse();
	}

	private void assertFault(int code, String text, String method, Object[] params) {
		Response r = call(method, params);
		assertTrue(method, r.isFault());
		Hashtable h = (Hashtable) r.getResponse();
		assertEquals(method, new Integer(code), h.get("faultCode"));
		// Checked with contains, since some fault strings carry more than the expected text, such
		// as an exception's class name.
		assertTrue(method + ": " + h.get("faultString"), ((String) h.get("faultString")).contains(text));
	}

	@Test
	public void dispatchesToTheRegisteredHandler() {
		assertEquals(new Integer(5), result("sample.add", new Object[] { new Integer(2), new Integer(3) }));
		// The Character goes over the wire as XML and must reach twice(char) as a char.
		assertEquals("xx", result("sample.twice", new Object[] { new Character('x') }));
		assertEquals("open", result("guarded.open", new Object[0]));
		// methods every handler inherits from Object can be called too
		assertTrue(result("sample.hashCode", new Object[0]) instanceof Integer);
	}

	@Test
	public void answersEachFailureWithItsFault() {
		Object[] none = new Object[0];
		// An unknown handler, a name without a period, an unknown method and a method the guard
		// hides all give METHOD_NOT_FOUND.
		assertFault(FaultCodes.METHOD_NOT_FOUND, FaultCodes.METHOD_NOT_FOUND_DESC, "nohandler.add", none);
		assertFault(FaultCodes.METHOD_NOT_FOUND, FaultCodes.METHOD_NOT_FOUND_DESC, "noperiod", none);
		assertFault(FaultCodes.METHOD_NOT_FOUND, FaultCodes.METHOD_NOT_FOUND_DESC, "sample.missing", none);
		assertFault(FaultCodes.METHOD_NOT_FOUND, FaultCodes.METHOD_NOT_FOUND_DESC, "guarded.hidden", none);
		// Too few arguments for add(int, int).
		assertFault(FaultCodes.INVALID_METHOD_PARAMS, FaultCodes.INVALID_METHOD_PARAMS_DESC, "sample.add",
				new Object[] { new Integer(1) });
		// Though over(String) exists, a call to the overloaded name is expected to fault rather
		// than pick one.
		assertFault(FaultCodes.INVALID_METHOD_PARAMS, FaultCodes.INVALID_METHOD_PARAMS_DESC, "sample.over",
				new Object[] { "x" });
		// A void method returns nothing, which is answered with NULL_RESULT.
		assertFault(FaultCodes.NULL_RESULT, FaultCodes.NULL_RESULT_DESC, "sample.nothing", none);
		// A runtime exception from the handler becomes APPLICATION_ERROR with the exception's
		// class and message in the fault string.
		assertFault(FaultCodes.APPLICATION_ERROR, "IllegalStateException: boom", "sample.boom", none);
		assertFault(42, "own fault", "sample.own", none);
		// The argument count matches but "two" cannot be passed as an int, which is expected as
		// INTERNAL_ERROR naming IllegalArgumentException.
		assertFault(FaultCodes.INTERNAL_ERROR, "IllegalArgumentException", "sample.add",
				new Object[] { "two", new Integer(3) });
		// A request that does not parse is answered with a TRANSPORT_ERROR fault.
		Hashtable unparsed = (Hashtable) new Response(_cm.processCall("not xml")).getResponse();
		assertEquals(new Integer(FaultCodes.TRANSPORT_ERROR), unparsed.get("faultCode"));
	}

	@Test
	public void answersTheSystemIntrospectionCalls() {
		Vector methods = (Vector) result("system.listMethods", new Object[0]);
		assertTrue(methods.contains("sample.add"));
		assertTrue(methods.contains("guarded.open"));
		assertFalse(methods.contains("guarded.hidden"));
		assertTrue(methods.contains("system.methodSignature"));
		assertFalse(methods.contains("system.getMethodHelp"));

		Vector sig = (Vector) result("system.methodSignature", new Object[] { "sample.add" });
		// For add(int, int) returning int the signature is three "int" entries.
		assertEquals("[int, int, int]", sig.toString());
		assertFault(FaultCodes.APPLICATION_ERROR, "does not exist", "system.methodSignature",
				new Object[] { "nohandler.add" });

		assertEquals("Returns a string describing the usage of the method.",
				result("system.methodHelp", new Object[] { "system.methodHelp" }));
		assertEquals("Sorry. No help is available for this method.",
				result("system.methodHelp", new Object[] { "sample.add" }));

		Hashtable caps = (Hashtable) result("system.getCapabilities", new Object[0]);
		assertEquals(new Integer(20010516), ((Hashtable) caps.get("faults_interop")).get("specVersion"));
	}
}
