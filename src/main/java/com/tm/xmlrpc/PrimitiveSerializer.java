/*
 * Converts Java values into XML-RPC <value> fragments, and reshapes values that have already been
 * parsed into the Java array types callers ask for. serialize picks a writer from the runtime
 * type. The struct and array writers look up each element's serializer through SerializerFactory
 * and recurse, so nested Hashtables and Vectors become nested XML. Every primitive or wrapper
 * array is first copied into a Vector and passed to serialize_array. deserialize is the reverse
 * step used by Response.getResponse(Class): it turns Strings and Vectors into Character or typed
 * arrays and returns anything else unchanged.
 */
package com.tm.xmlrpc;

import com.tm.tmutils.Base64;
import com.tm.tmutils.Logger;
import com.tm.tmutils.StringUtils;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PrimitiveSerializer implements Serializer {

	private static Logger _log = new Logger(PrimitiveSerializer.class);

	/**
	 * The checks run in order and the first match wins. A type that none of them handles is logged
	 * and gives null.
	 */
	public String serialize(String name, Object obj) {

		if (obj instanceof Vector)
			return serialize_array(name, obj);

		if (obj instanceof Integer)
			return serialize_integer(name, obj);

		if (obj instanceof String)
			return serialize_string(name, obj);

		if (obj instanceof Hashtable)
			return serialize_struct(name, obj);

		// A Character is sent as a one-character string; deserialize rebuilds it from the string's
		// first character.
		if (obj instanceof Character)
			return serialize_string(name, obj.toString());

		if (obj instanceof Double)
			return serialize_double(name, obj);

		if (obj instanceof Boolean)
			return serialize_boolean(name, obj);

		if (obj instanceof Date)
			return serialize_date(name, obj);

		// Arrays are matched by their JVM class name: "[B" is byte[], "[I" is int[], "[D" is
		// double[], "[Z" is boolean[], and "[Ljava.lang.X;" is an array of X. These strings must
		// match the names registered in SerializerFactory.
		if (obj.getClass().getName().equals("[B"))
			return serialize_bytearray(name, obj);

		if (obj.getClass().getName().equals("[I"))
			return serialize_intarray(name, obj);

		if (obj.getClass().getName().equals("[D"))
			return serialize_dblarray(name, obj);

		if (obj.getClass().getName().equals("[Z"))
			return serialize_boolarray(name, obj);

		if (obj.getClass().getName().equals("[Ljava.lang.Double;"))
			return serialize_doublearray(name, obj);

		if (obj.getClass().getName().equals("[Ljava.lang.Integer;"))
			return serialize_integerarray(name, obj);

		if (obj.getClass().getName().equals("[Ljava.lang.String;"))
			return serialize_stringarray(name, obj);

		if (obj.getClass().getName().equals("[Ljava.lang.Boolean;"))
			return serialize_booleanarray(name, obj);

		_log.error("Don't know how to serialize " + obj);

		return null;
	}

	/**
	 * Each Hashtable entry becomes a <member> holding the entity-encoded key and the value's own
	 * serialized XML. Members come out in Hashtable enumeration order, not insertion order, and
	 * every key must be a String or the cast fails.
	 */
	private String serialize_struct(String name, Object struct) {

		StringBuffer buf = new StringBuffer();
		buf.append("<value><struct>\n");

		Enumeration enums = ((Hashtable) struct).keys();
		while (enums.hasMoreElements()) {

			String key = (String) enums.nextElement();
			Object value = ((Hashtable) struct).get(key);
			// The serializer is found from the value's class name, so a nested value can be any
			// type registered in SerializerFactory, including further structs and arrays.
			String data = SerializerFactory.getInstance().getSerializer(value.getClass()).serialize(key, value);
			buf.append("<member>" + "<name>" + StringUtils.encodeEntities(key) + "</name>" + data + "</member>\n");
		}

		buf.append("</struct></value>\n");
		return buf.toString();
	}

	/**
	 * Elements are written in index order inside <data>. The index string passed as the name does
	 * not appear in the output, because <value> elements carry no name.
	 */
	private String serialize_array(String name, Object vector) {

		StringBuffer buf = new StringBuffer();
		buf.append("<value><array><data>\n");

		Vector v = (Vector) vector;
		for (int i = 0; i < v.size(); i++) {

			Object value = v.elementAt(i);
			String elementName = String.valueOf(i);
			String data = SerializerFactory.getInstance().getSerializer(value.getClass()).serialize(elementName, value);
			buf.append(data);
		}

		buf.append("</data></array></value>\n");
		return buf.toString();
	}

	/**
	 * The bytes go out as Base64 text inside <base64>; Response decodes that text back into a
	 * byte[].
	 */
	private String serialize_bytearray(String name, Object array) {
		return "<value><base64>" + new String(Base64.encode((byte[]) array)) + "</base64></value>\n";
	}

	private String serialize_date(String name, Object date) {

		// Uses the same pattern Response parses with: year, month and day run together, then 'T',
		// then hours:minutes:seconds, in the default time zone with no zone marker. A new
		// formatter is made on each call because SimpleDateFormat keeps mutable state.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");

		StringBuffer result = new StringBuffer();
		result.append("<value><dateTime.iso8601>");
		// format appends into the passed buffer right after the opening tag and returns that same
		// buffer.
		result = format.format(date, result, new FieldPosition(0));
		result.append("</dateTime.iso8601></value>\n");

		return result.toString();
	}

	/**
	 * Boxes each int so that the generic array writer emits it as <i4>; an empty array gives an
	 * empty <data> element.
	 */
	private String serialize_intarray(String name, Object ints) {

		Vector v = new Vector();
		int[] intArray = (int[]) ints;
		for (int i = 0; i < intArray.length; i++)
			v.addElement(new Integer(intArray[i]));

		return serialize_array(name, v);
	}

	private String serialize_integerarray(String name, Object ints) {

		Vector v = new Vector();
		Integer[] intArray = (Integer[]) ints;
		for (int i = 0; i < intArray.length; i++)
			v.addElement(intArray[i]);

		return serialize_array(name, v);
	}

	/**
	 * Integers are written as <i4>; Response reads both <i4> and <int> back as Integer.
	 */
	private String serialize_integer(String name, Object integer) {
		return "<value><i4>" + integer.toString() + "</i4></value>\n";
	}

	/**
	 * Expects the Vector that Response builds from an <array>. Each element's string form is
	 * parsed again, so a non-numeric element throws NumberFormatException.
	 */
	private Object deserialize_intarray(Object obj, Class theClass) {

		Vector ints = (Vector) obj;
		int[] intarray = new int[ints.size()];
		for (int i = 0; i < ints.size(); i++)
			intarray[i] = Integer.parseInt(ints.elementAt(i).toString());

		return intarray;
	}

	private Object deserialize_integerarray(Object obj, Class theClass) {

		Vector ints = (Vector) obj;
		Integer[] intarray = new Integer[ints.size()];
		for (int i = 0; i < ints.size(); i++)
			intarray[i] = new Integer(ints.elementAt(i).toString());

		return intarray;
	}

	private String serialize_string(String name, Object string) {
		// Entity-encodes the text so that markup characters inside a string cannot break the
		// surrounding XML.
		return "<value><string>" + StringUtils.encodeEntities((String) string) + "</string></value>\n";
	}

	private String serialize_stringarray(String name, Object strings) {

		Vector v = new Vector();
		String[] strarr = (String[]) strings;
		for (int i = 0; i < strarr.length; i++)
			v.addElement(strarr[i]);

		return serialize_array(name, v);
	}

	/**
	 * Calls toString on each element, so a non-string element such as an Integer becomes its text
	 * instead of failing.
	 */
	private Object deserialize_stringarray(Object obj, Class theClass) {

		Vector strs = (Vector) obj;
		String[] strarray = new String[strs.size()];
		for (int i = 0; i < strs.size(); i++)
			strarray[i] = strs.elementAt(i).toString();

		return strarray;
	}

	private String serialize_double(String name, Object dbl) {
		return "<value><double>" + dbl.toString() + "</double></value>\n";
	}

	private String serialize_dblarray(String name, Object dbl) {

		Vector v = new Vector();
		double[] dblarray = (double[]) dbl;
		for (int i = 0; i < dblarray.length; i++)
			v.addElement(new Double(dblarray[i]));

		return serialize_array(name, v);
	}

	private String serialize_doublearray(String name, Object dbl) {

		Vector v = new Vector();
		Double[] dblarray = (Double[]) dbl;
		for (int i = 0; i < dblarray.length; i++)
			v.addElement(dblarray[i]);

		return serialize_array(name, v);
	}

	/**
	 * Works like deserialize_intarray but with Double.parseDouble, so elements may be Doubles or
	 * numeric strings.
	 */
	private Object deserialize_dblarray(Object dbl, Class theClass) {

		Vector dbls = (Vector) dbl;
		double[] dblarray = new double[dbls.size()];
		for (int i = 0; i < dblarray.length; i++)
			dblarray[i] = Double.parseDouble(dbls.elementAt(i).toString());

		return dblarray;
	}

	private Object deserialize_doublearray(Object dbl, Class theClass) {

		Vector dbls = (Vector) dbl;
		Double[] dblarray = new Double[dbls.size()];
		for (int i = 0; i < dblarray.length; i++)
			dblarray[i] = new Double(Double.parseDouble(dbls.elementAt(i).toString()));

		return dblarray;
	}

	/**
	 * true is written as 1 and false as 0, which is the XML-RPC boolean form.
	 */
	private String serialize_boolean(String name, Object bool) {

		int val = 0;
		if (((Boolean) bool).booleanValue())
			val = 1;

		return "<value><boolean>" + val + "</boolean></value>\n";
	}

	private String serialize_boolarray(String name, Object bools) {

		Vector v = new Vector();
		boolean[] bo = (boolean[]) bools;
		for (int i = 0; i < bo.length; i++)
			v.addElement(new Boolean(bo[i]));

		return serialize_array(name, v);
	}

	private String serialize_booleanarray(String name, Object bools) {

		Vector v = new Vector();
		Boolean[] bo = (Boolean[]) bools;
		for (int i = 0; i < bo.length; i++)
			v.addElement(bo[i]);

		return serialize_array(name, v);
	}

	/**
	 * new Boolean(String) gives true only for "true", ignoring case. The Boolean objects that
	 * Response produces stringify to "true" or "false", and any other text becomes false.
	 */
	private Object deserialize_boolarray(Object obj, Class theClass) {

		Vector bools = (Vector) obj;
		boolean[] boolarray = new boolean[bools.size()];
		for (int i = 0; i < boolarray.length; i++)
			boolarray[i] = (new Boolean(bools.elementAt(i).toString())).booleanValue();

		return boolarray;
	}

	private Object deserialize_booleanarray(Object obj, Class theClass) {

		Vector bools = (Vector) obj;
		Boolean[] boolarray = new Boolean[bools.size()];
		for (int i = 0; i < boolarray.length; i++)
			boolarray[i] = new Boolean(bools.elementAt(i).toString());

		return boolarray;
	}

	/**
	 * Only Character and the seven typed-array classes are converted. Every other target class
	 * gets obj back unchanged, which relies on the parser having already produced the matching
	 * type.
	 */
	public Object deserialize(Object obj, Class theClass) {

		_log.debug("Attempting to deserialize " + obj + " as " + theClass);

		if (theClass == Character.class) {
			// Takes the first character of the string form; an empty string throws
			// ArrayIndexOutOfBoundsException.
			char c = obj.toString().toCharArray()[0];
			return new Character(c);
		}

		if (theClass.getName().equals("[I"))
			return deserialize_intarray(obj, theClass);

		if (theClass.getName().equals("[Ljava.lang.String;"))
			return deserialize_stringarray(obj, theClass);

		if (theClass.getName().equals("[Ljava.lang.Integer;"))
			return deserialize_integerarray(obj, theClass);

		if (theClass.getName().equals("[D"))
			return deserialize_dblarray(obj, theClass);

		if (theClass.getName().equals("[Ljava.lang.Double;"))
			return deserialize_doublearray(obj, theClass);

		if (theClass.getName().equals("[Z"))
			return deserialize_boolarray(obj, theClass);

		if (theClass.getName().equals("[Ljava.lang.Boolean;"))
			return deserialize_booleanarray(obj, theClass);

		return obj;
	}
}
