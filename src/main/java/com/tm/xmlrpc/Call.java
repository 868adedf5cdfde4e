package com.tm.xmlrpc;

import com.tm.freedom.Document;
import com.tm.freedom.Node;
import com.tm.freedom.XMLParser;
import com.tm.tmutils.Base64;
import com.tm.tmutils.Logger;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * Represents an xmlrpc call.
 */
public class Call extends Message
{
    private static Logger _log = new Logger(Call.class);
    private String _methodName = null;
    // indicates if this is a fault message
    private boolean _isFault = false;
    // holds the fault parameter when this is a fault message
    private Parameter _fault = null;

    private Transport _xport = null;

    public Call()
    {
    }

    public Call(Transport xport)
    {
	_xport = xport;
    }

    /**
     * Parses an xmlrpc request. Any exception that escapes parsing or createFromXML turns the call
     * into a transport fault. The fault parameter is then its only parameter, because setFault
     * clears the rest.
     */
    public Call(String xmlmsg)
    {
        try {
            _log.debug("Creating Call From\n" + xmlmsg);
    
	    // Parse the string into a DOM structure
	    XMLParser parser = new XMLParser();
	    Document document = parser.parse(xmlmsg);
	    createFromXML(document);
	}
	catch(Exception e) {
            _log.error(e);
	    setFault(FaultCodes.TRANSPORT_ERROR,
		     FaultCodes.TRANSPORT_ERROR_DESC);
	    addParameter(_fault);
	}
    }
    
    /**
     * Set the transport to use just before the call
     */
    public void setTransport(Transport xport)
    {
	_xport = xport;
    }

    /**
     * Return the transport used in the call.
     */
    public Transport getTransport()
    {
	return _xport;
    }

    /**
     * Make the call using the transport object.
     */
    public Response sendCall()
    {
	if(_xport != null) {
	    return _xport.sendCall(this);
	}
	else {
	    Response res = new Response();
	    res.setFault(FaultCodes.TRANSPORT_ERROR,
			 "No transport set. Cannot send Call.");
	    return res;
	}
    }

    /**
     * Set this message as a fault message.
     */
    protected void setFault(int faultCode, String faultString)
    {
	// All parameters are dropped first. Callers that want the fault in the message add _fault back
	// themselves.
	clearParameters();

	// CallManager reads these two keys back, expecting an Integer faultCode and a String
	// faultString.
	Hashtable fault = new Hashtable();
	fault.put("faultCode", new Integer(faultCode));
	fault.put("faultString", faultString);
	_fault = new Parameter("fault", fault);

	_isFault = true;
    }
    
    /**
     * Return the fault contained in this message
     */
    protected Parameter getFault()
    {
	return _fault;
    }
    
    /**
     * Boolean indication of whether this message is a fault message, or not.
     */
    protected boolean isFault()
    {
	return _isFault;
    }
    
    /**
     * Set the name of the method to be called.
     */
    public void setMethodName(String methodName)
    {
	_methodName = methodName;
    }
    
    /**
     * Return the name of the method to be called.
     */
    public String getMethodName()
    {
	return _methodName;
    }

    /**
     * Get the xmlrpc message as an xmlrpc formatted string.
     */
    public String toString()
    {
	StringBuffer buffer = new StringBuffer();
    
	buffer.append("<?xml version=\"1.0\"?>\n");
	buffer.append("<methodCall>\n");
	buffer.append("<methodName>"+_methodName+"</methodName>\n");
	buffer.append("<params>\n");

	Vector _parameters = getParameters();

	// Each parameter is written by the serializer chosen for its stored class, inside its own
	// <param> element.
	for(int i=0; i<_parameters.size(); i++) {
	    buffer.append("<param>"+((Parameter)(_parameters.elementAt(i))).serialize());
	    buffer.append("</param>\n");
	}

	buffer.append("</params>\n");
	buffer.append("</methodCall>\n");
	
	return buffer.toString();
    }


    /**
     * Turn a DOM structure into an xmlrpc call structure.
     */
    protected void createFromXML(Document document)
    {
	Node rootNode = document.getRootElement();
	
	Node callNode = rootNode.getChildElement("methodName");
	_methodName = callNode.getChildText();
	
	Node paramsNode = rootNode.getChildElement("params");
	Node[] paramList = paramsNode.getChildElements("param");
	
	// A call with no param elements keeps an empty parameter list.
	if(paramList == null) {
	    return;
	}

	for(int i=0; i<paramList.length; i++) {
	    // The top hashtable and top vector objects are always null.
	    Object param = createParameter(paramList[i], null, null);
	    
	    // A null value is not added, nor anything once createParameter has put the fault for
	    // invalid data in place.
	    if(param != null && !_isFault) {
		// Params in xmlrpc have no names.
		Parameter p = new Parameter("", param);
		addParameter(p);
	    }
	}
    }
    
    /**
     * The big cheese in this class. Invalid xmlrpc data, text that its type
     * cannot read included, is reported by a fault message and yields null.
     */
    private Object createParameter(Node paramNode,
				   Hashtable hash,
				   Vector array)
    {
	try {
	    Node structTypeNode = null;

	    // Use the node itself if it is a 'value' node.
	    if(paramNode.getName().equals("value")) {
		structTypeNode = paramNode;
	    }
	    else {
		// Otherwise use this node's first child element.
		structTypeNode = paramNode.getFirstChildElement();
	    }
	    
	    if(!structTypeNode.getName().equals("value")) {
		// We don't have a 'value' type. Lets get outa here. Re 
		// formatting the data will not help.
		setFault(FaultCodes.INVALID_XML_RPC,
			 FaultCodes.INVALID_XML_RPC_DESC);
		addParameter(_fault);
		return null;
	    }
	    
	    // Now that we know we have 'value' node, lets get whatever 
	    // node is its first child. If there is no child element, we 
	    // use the childtext as a string.
	    Node dataTypeNode = structTypeNode.getFirstChildElement();
	    
	    if(dataTypeNode == null) {
		return structTypeNode.getChildText();
	    }
	    else if(dataTypeNode.getName().equals("string")) {
		return dataTypeNode.getChildText();
	    }
	    else if(dataTypeNode.getName().equals("int")) {
		return Integer.valueOf(dataTypeNode.getChildText());
	    }
	    else if(dataTypeNode.getName().equals("i4")) {
		return Integer.valueOf(dataTypeNode.getChildText());
	    }
	    else if(dataTypeNode.getName().equals("double")) {
		return Double.valueOf(dataTypeNode.getChildText());
	    }
	    else if(dataTypeNode.getName().equals("base64")) {
		// The text is turned into UTF-8 bytes before decoding.
		return Base64.decode(
		    dataTypeNode.getChildText().getBytes("UTF-8"));
	    }
	    else if(dataTypeNode.getName().equals("dateTime.iso8601")) {
		// Matches text like 19980717T14:08:55. Text that does not match throws and ends in the
		// catch below.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
		return format.parse(dataTypeNode.getChildText());
	    }
	    else if(dataTypeNode.getName().equals("boolean")) {
		// Only 0 is false; any other integer, such as 2 or -1, is true. Non-integer text throws
		// and ends in the catch below.
		int boolValue = Integer.valueOf(dataTypeNode.getChildText()).intValue();
		if(boolValue == 0) {
		    return new Boolean(false);
		}
		else {
		    return new Boolean(true);
		}
	    }
	    else if(dataTypeNode.getName().equals("struct")) {
		// We create a new struct, recursively parse the inside 
		// nodes, and add them to the hashtable
		hash = new Hashtable();
		Node[] memberNode = dataTypeNode.getChildElements("member");
		for(int i=0; i<memberNode.length; i++) {
		    Node nameNode = memberNode[i].getChildElement("name");
		    String name = nameNode.getChildText();
		    Node valueNode = memberNode[i].getChildElement("value");
		    Object value = createParameter(valueNode, hash, array);
		    // A repeated member name overwrites the earlier value. A null member value makes
		    // Hashtable.put throw, so the whole struct becomes null.
		    hash.put(name,value);
		}
		return hash;
	    }
	    else if(dataTypeNode.getName().equals("array")) {
		// We create an array of stuff.
		array = new Vector();
		Node dataNode = dataTypeNode.getChildElement("data");
		Node[] valueNodes = dataNode.getChildElements("value");
		for(int i=0; i<valueNodes.length; i++) {
		    Object value = createParameter(valueNodes[i], hash, array);
		    array.addElement(value);
		}
		return array;
	    }
	    else {
		// Unknown data type. Re formatting the data will not help.
		setFault(FaultCodes.INVALID_XML_RPC,
			 FaultCodes.INVALID_XML_RPC_DESC);
		addParameter(_fault);
		return null;
	    }
	}
	catch(Exception e) {
            _log.error(e);
	    setFault(FaultCodes.INVALID_XML_RPC,
		     FaultCodes.INVALID_XML_RPC_DESC);
	    addParameter(_fault);
	}
	
	return null;
    }
}
