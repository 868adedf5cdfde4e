/*
 * A single shared registry that maps type names to Serializer instances. getInstance creates the
 * instance lazily. The constructor registers one PrimitiveSerializer under Java class names, JVM
 * array names and some XML-RPC type names. addSerializer lets other code add or replace entries,
 * and lookups by name or by Class log and return null when nothing is registered.
 */
package com.tm.xmlrpc;

import com.tm.tmutils.Logger;

import java.util.Hashtable;

public class SerializerFactory {

	/**
	 * volatile makes the double-checked locking in getInstance hand a fully built instance to
	 * other threads.
	 */
	private static volatile SerializerFactory _instance = null;
	private Hashtable _map = new Hashtable();
	private PrimitiveSerializer _primitives = new PrimitiveSerializer();
	private static Logger _log = new Logger(SerializerFactory.class);

	private SerializerFactory() {

		addSerializer("java.lang.String", _primitives);
		addSerializer("[Ljava.lang.String;", _primitives);
		addSerializer("string", _primitives);
		addSerializer("java.lang.Integer", _primitives);
		addSerializer("int", _primitives);
		addSerializer("java.util.Hashtable", _primitives);
		addSerializer("struct", _primitives);
		addSerializer("java.util.Vector", _primitives);
		addSerializer("array", _primitives);
		addSerializer("java.lang.Character", _primitives);
		addSerializer("java.lang.Double", _primitives);
		addSerializer("java.lang.Boolean", _primitives);
		addSerializer("java.util.Date", _primitives);
		addSerializer("[B", _primitives);
		addSerializer("[I", _primitives);
		addSerializer("[Ljava.lang.Integer;", _primitives);
		addSerializer("[D", _primitives);
		addSerializer("[Z", _primitives);
		addSerializer("[Ljava.lang.Double;", _primitives);
		addSerializer("[Ljava.lang.Boolean;", _primitives);
	}

	public void addSerializer(String className, Serializer s) {
		_map.put(className, s);
	}

	/**
	 * Keys the entry by getName, so it also matches getSerializer(String) with the same JVM name,
	 * such as "[I" for int[].
	 */
	public void addSerializer(Class theClass, Serializer s) {
		_map.put(theClass.getName(), s);
	}

	public static SerializerFactory getInstance() {

		if (_instance == null) {
			synchronized (SerializerFactory.class) {
				if (_instance == null)
					_instance = new SerializerFactory();
			}
		}

		return _instance;
	}

	public Serializer getSerializer(String className) {

		Serializer s = (Serializer) _map.get(className);
		if (s == null)
			_log.error("Couldn't find a serializer for name " + className);

		return s;
	}

	public Serializer getSerializer(Class theClass) {

		Serializer s = (Serializer) _map.get(theClass.getName());
		if (s == null)
			_log.error("Couldn't find a serializer for class " + theClass.getName());

		return s;
	}
}
