package com.tm.xmlrpc;

/**
 * Turns a Java object into its xmlrpc value, and a parsed xmlrpc value back
 * into the Java class that is asked for. SerializerFactory hands out one per
 * class name.
 */
public interface Serializer
{
    public String serialize(String name, Object obj);

    public Object deserialize(Object obj, Class theClass);
}
