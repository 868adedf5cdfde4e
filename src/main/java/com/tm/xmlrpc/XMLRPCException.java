package com.tm.xmlrpc;

/**
 * Thrown by a handler method to answer the call with a fault of its own.
 * CallManager sends the fault code and string unchanged.
 */
public class XMLRPCException extends Exception
{
    private int _faultCode = 0;
    private String _faultString = null;

    public XMLRPCException(int faultCode, String faultString)
    {
	super(faultString);
	_faultCode = faultCode;
	_faultString = faultString;
    }

    public int getFaultCode()
    {
	return _faultCode;
    }

    public String getFaultString()
    {
	return _faultString;
    }
}
