/*
 * Holds the ordered list of parameters shared by calls and responses. Subclasses add to it, clear
 * it, and read it back to serialize.
 */
package com.tm.xmlrpc;

import com.tm.tmutils.Logger;

import java.util.Vector;

/** 
 * Base class for all xmlrpc messages (calls and responses).
 */
public abstract class Message
{
    private static Logger _log = new Logger(Message.class);
    private Vector _parameters = new Vector();

    public void clearParameters()
    {
	_parameters.clear();
    }

    public void addParameter(Parameter p)
    {
	_parameters.addElement(p);
    }

    public void addParameter(Object obj)
    {
	// Wraps a bare value under an empty name, since xml-rpc params carry no names.
	addParameter(new Parameter("", obj));
    }

    public Vector getParameters()
    {
	return _parameters;
    }

    public Parameter getParameter(String paramName)
    {
	// When names repeat, the first match in insertion order wins.
	for(int i=0; i<_parameters.size(); i++) {
	    Parameter p = (Parameter)(_parameters.elementAt(i));
	    if(p.getName().equals(paramName)) {
		return p;
	    }
	}
	return null;
    }
}
