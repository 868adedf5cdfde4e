package com.tm.xmlrpc;

/**
 * Represent the contents of the <param> or <member> tag by storing the
 * <name> and <value> tags.
 */
public class Parameter 
{
    private String _name = null;
    private Object _value = null;
    /**
     * Holds a class name, which serialize() uses to pick the serializer.
     */
    private String _class = null;

    public Parameter(String name, Class theClass, Object value)
    {
	_name = name;
	_value = value;
	_class = theClass.getName();
    }

    public Parameter(String name, String theClass, Object value)
    {
	_name = name;
	_value = value;
	_class = theClass;
    }

    public Parameter(String name, Object value)
    {
	// Used when a value already exists.
	_name = name;
	_value = value;
	// value must not be null, since its class name is what serialize() later goes by.
	_class = value.getClass().getName();
    }

    public String getName()
    {
	return _name;
    }

    public Object getValue()
    {
	return _value;
    }

    public Object getValueAs(Class theClass)
    {
	// The serializer is chosen by the requested class, not by the stored class name.
	Serializer serializer = 
	    SerializerFactory.getInstance().getSerializer(theClass);
	return serializer.deserialize(_value, theClass);
    }

    public String serialize()
    {
	Serializer serializer = 
	    SerializerFactory.getInstance().getSerializer(_class);

	return serializer.serialize(_name, _value);
    }

}
