/*
 * Writes Calls and Responses as XML text and reads them back, checking each value type, the faults
 * raised for text that does not parse or holds a bad or unknown value, fault responses, a Call
 * sent with no transport, and a serializer added for a class of its own through SerializerFactory.
 */
package com.tm.xmlrpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class MessageTest {

	/**
	 * The fault of a Message is read as the struct held in its first parameter.
	 */
	private static Object faultCode(Message m) {
		return ((Hashtable) ((Parameter) m.getParameters().elementAt(0)).getValue()).get("faultCode");
	}

	@Test
	public void writesAndReadsACallWithEveryValueType() throws Exception {
		// Parsed in the local time zone with the pattern the written dateTime.iso8601 value is
		// checked against below.
		Date date = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss").parse("20040305T14:07:09");
		Hashtable struct = new Hashtable();
		struct.put("name", "<Tom & 'Jerry'>");
		Vector inner = new Vector();
		inner.addElement(new Integer(1));
		inner.addElement("two");
		struct.put("list", inner);

		Call call = new Call();
		call.setMethodName("test.all");
		// The order matters below: the first six come back as equal values, then byte[], struct,
		// Vector, a Character, and arrays that need conversion.
		Object[] values = { "a < b", new Integer(-7), new Double(2.5), Boolean.TRUE, Boolean.FALSE, date,
				"bytes".getBytes(), struct, inner, new Character('c'), new int[] { 3, 4 },
				new Integer[] { new Integer(5) }, new double[] { 1.5 }, new Double[] { new Double(-0.5) },
				new boolean[] { true, false }, new Boolean[] { Boolean.FALSE }, new String[] { "x", "y" } };
		for (int i = 0; i < values.length; i++)
			call.addParameter(values[i]);
		String xml = call.toString();
		assertTrue(xml.contains("<dateTime.iso8601>20040305T14:07:09</dateTime.iso8601>"));
		assertTrue(xml.contains("<base64>Ynl0ZXM=</base64>"));
		// Boolean.TRUE is written as 1.
		assertTrue(xml.contains("<boolean>1</boolean>"));

		Call read = new Call(xml);
		assertEquals("test.all", read.getMethodName());
		Vector p = read.getParameters();
		assertEquals(values.length, p.size());
		// String, Integer, Double, both Booleans and the Date come back as equal objects without
		// any conversion.
		for (int i = 0; i < 6; i++)
			assertEquals(values[i], ((Parameter) p.elementAt(i)).getValue());
		assertArrayEquals("bytes".getBytes(), (byte[]) ((Parameter) p.elementAt(6)).getValue());
		assertEquals(struct, ((Parameter) p.elementAt(7)).getValue());
		assertEquals(inner, ((Parameter) p.elementAt(8)).getValue());
		// Unlike the first six, the Character is only compared after conversion by getValueAs.
		assertEquals(new Character('c'), ((Parameter) p.elementAt(9)).getValueAs(Character.class));
		for (int i = 10; i < values.length; i++) {
			// Arrays are converted by getValueAs to their original class; as Java arrays don't
			// compare by content, each pair is checked by serializing both and comparing the XML.
			Object back = ((Parameter) p.elementAt(i)).getValueAs(values[i].getClass());
			assertEquals(values[i].getClass(), back.getClass());
			assertEquals(new Parameter("", values[i]).serialize(), new Parameter("", back).serialize());
		}
	}

	@Test
	public void faultsForCallsThatDoNotParseOrHaveUnknownTypes() {
		// The text has no declaration and the methodCall is never closed, so it does not parse and
		// the Call becomes a TRANSPORT_ERROR fault.
		Call notXml = new Call("<methodCall><methodName>a.b</methodName>");
		assertTrue(notXml.isFault());
		assertEquals(new Integer(FaultCodes.TRANSPORT_ERROR), faultCode(notXml));

		String[] badValues = { "<float>1</float>", "<int>abc</int>", "<dateTime.iso8601>today</dateTime.iso8601>" };
		for (int i = 0; i < badValues.length; i++) {
			// A bad first value, then a valid second one.
			Call bad = new Call("<?xml version=\"1.0\"?><methodCall><methodName>a.b</methodName><params>"
					+ "<param><value>" + badValues[i] + "</value></param>"
					+ "<param><value><int>2</int></value></param></params></methodCall>");
			assertTrue(badValues[i], bad.isFault());
			// The parameters then hold only the fault struct, so the valid second value is not
			// kept.
			assertEquals(1, bad.getParameters().size());
			assertEquals(new Integer(FaultCodes.INVALID_XML_RPC), faultCode(bad));
		}
	}

	@Test
	public void writesAndReadsResponsesAndFaults() {
		Response ok = new Response();
		ok.addParameter(new int[] { 1, 2 });
		Response read = new Response(ok.toString());
		assertEquals(false, read.isFault());
		// A Response is read back as int[] by asking getResponse for that class.
		assertArrayEquals(new int[] { 1, 2 }, (int[]) read.getResponse(int[].class));

		Response fault = new Response();
		fault.setFault(FaultCodes.METHOD_NOT_FOUND, FaultCodes.METHOD_NOT_FOUND_DESC);
		Response readFault = new Response(fault.toString());
		assertTrue(readFault.isFault());
		Hashtable h = (Hashtable) readFault.getResponse();
		assertEquals(new Integer(FaultCodes.METHOD_NOT_FOUND), h.get("faultCode"));
		assertEquals(FaultCodes.METHOD_NOT_FOUND_DESC, h.get("faultString"));

		// An unknown value type in a response gives an INVALID_XML_RPC fault.
		Response unknown = new Response("<?xml version=\"1.0\"?><methodResponse><params><param>"
				+ "<value><nil/></value></param></params></methodResponse>");
		assertTrue(unknown.isFault());
		assertEquals(new Integer(FaultCodes.INVALID_XML_RPC), faultCode(unknown));
		assertEquals(new Integer(FaultCodes.TRANSPORT_ERROR), faultCode(new Response("not xml")));
		assertTrue(new Response("<?xml version=\"1.0\"?><methodResponse><params><param><value>"
				+ "<dateTime.iso8601>today</dateTime.iso8601></value></param></params></methodResponse>").isFault());
	}

	@Test
	public void sendingWithoutATransportGivesAFault() {
		Call call = new Call();
		call.setMethodName("system.listMethods");
		// No transport was set, so sending gives a TRANSPORT_ERROR fault rather than an exception.
		Response r = call.sendCall();
		assertTrue(r.isFault());
		assertEquals(new Integer(FaultCodes.TRANSPORT_ERROR), ((Hashtable) r.getResponse()).get("faultCode"));
	}

	static class Point {
		int x, y;
	}

	/**
	 * Writes a Point as the string "x,y" and reads it back by splitting the value's text at the
	 * comma, so x 3 and y 4 travel as "3,4".
	 */
	static class PointSerializer implements Serializer {
		public String serialize(String name, Object obj) {
			Point p = (Point) obj;
			return "<value><string>" + p.x + "," + p.y + "</string></value>\n";
		}

		public Object deserialize(Object obj, Class theClass) {
			String[] xy = obj.toString().split(",");
			Point p = new Point();
			p.x = Integer.parseInt(xy[0]);
			p.y = Integer.parseInt(xy[1]);
			return p;
		}
	}

	@Test
	public void usesASerializerAddedForAnotherClass() {
		// Registered on the shared factory instance, so the serializer stays in place for the rest
		// of the run.
		SerializerFactory.getInstance().addSerializer(Point.class, new PointSerializer());
		Point p = new Point();
		p.x = 3;
		p.y = 4;
		Response r = new Response();
		r.addParameter(p);
		// Reading the response as Point.class goes through PointSerializer.deserialize.
		Point back = (Point) new Response(r.toString()).getResponse(Point.class);
		assertEquals(3, back.x);
		assertEquals(4, back.y);
	}
}
