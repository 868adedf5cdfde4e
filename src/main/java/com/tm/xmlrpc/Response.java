/*
 * Holds an XML-RPC methodResponse: either a list of Parameter values or one fault struct. The
 * String constructor parses the XML with XMLParser and walks it through createFromXML and
 * createParameter. These map each <value> type onto String, Integer, Double, byte[], Date,
 * Boolean, Hashtable or Vector. Parse failures and unknown value types become fault responses
 * through setFault instead of being thrown. toString writes the reverse, serializing each
 * parameter or the fault struct.
 */
package com.tm.xmlrpc;

import com.tm.freedom.Document;
import com.tm.freedom.Node;
import com.tm.freedom.XMLParser;
import com.tm.tmutils.Base64;
import com.tm.tmutils.Logger;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

public class Response extends Message {

    private static Logger _log = new Logger(Response.class);
    private boolean _isFault = false;
    private Parameter _fault = null;

    public Response() {
    }

    /**
     * Any exception from parsing or mapping is caught and replaced by a transport-error fault, so
     * the caller sees the failure through isFault rather than as an exception.
     */
    public Response(String xmlMessage) {

        try {
            XMLParser parser = new XMLParser();
            Document document = parser.parse(xmlMessage);
            createFromXML(document);
        } catch (Exception e) {
            _log.error(e);
            setFault(FaultCodes.TRANSPORT_ERROR, FaultCodes.TRANSPORT_ERROR_DESC);
            // setFault keeps the struct only in _fault; adding it here also makes it the sole
            // parameter.
            addParameter(_fault);
            e.printStackTrace();
        }
    }

    /**
     * Returns the fault struct of a fault response, else the first parameter's value; with no
     * parameters, elementAt throws.
     */
    public Object getResponse() {
        if (_isFault)
            return _fault.getValue();
        return ((Parameter) getParameters().elementAt(0)).getValue();
    }

    /**
     * Returns a typed result: the serializer registered for asClass reshapes the parsed value. For
     * example, an <array> of ints parsed as a Vector comes back as int[] when int[].class is
     * passed.
     */
    public Object getResponse(Class asClass) {

        Serializer ser = SerializerFactory.getInstance().getSerializer(asClass);
        return ser.deserialize(getResponse(), asClass);
    }

    public boolean isFault() {
        return _isFault;
    }

    /**
     * Drops every parameter and marks the response as a fault. The struct is kept in _fault, which
     * getResponse returns; callers add it with addParameter when it should be a parameter too.
     */
    public void setFault(int faultCode, String faultString) {

        clearParameters();
        Hashtable fault = new Hashtable();
        fault.put("faultCode", new Integer(faultCode));
        fault.put("faultString", faultString);

        _fault = new Parameter("fault", fault);
        _isFault = true;
    }

    public String toString() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("<?xml version=\"1.0\"?>\n");
        buffer.append("<methodResponse>\n");

        // A fault response writes only the <fault> element, and any parameters are left out.
        if (!_isFault) {
            buffer.append("<params>\n");
            Vector _parameters = getParameters();
            for (int i = 0; i < _parameters.size(); i++) {
                buffer.append("<param>" + ((Parameter) _parameters.elementAt(i)).serialize());
                buffer.append("</param>\n");
            }

            buffer.append("</params>\n");
        } else {
            buffer.append("<fault>");
            buffer.append(_fault.serialize());
            buffer.append("</fault>");
        }

        buffer.append("</methodResponse>\n");
        return buffer.toString();
    }

    /**
     * A response without <params> is read as a fault, and the value inside <fault> becomes both
     * _fault and a parameter.
     */
    protected void createFromXML(Document document) throws Exception {

        Node rootNode = document.getRootElement();
        Node paramsNode = rootNode.getChildElement("params");

        if (paramsNode == null) {
            paramsNode = rootNode.getChildElement("fault");
            Object param = createParameter(paramsNode, null, null);

            if (param != null) {
                Parameter p = new Parameter("fault", param);
                _fault = p;
                addParameter(p);
            }

            _isFault = true;
        }

        Node[] paramList = paramsNode.getChildElements("param");
        for (int i = 0; i < paramList.length; i++) {
            Object param = createParameter(paramList[i], null, null);
            if (param != null) {
                Parameter p = new Parameter("", param);
                addParameter(p);
            }
        }
    }

    /**
     * Accepts either a <param> wrapper or a bare <value>, and recurses into struct members and
     * array items. The hash and array arguments are replaced with fresh containers before use, so
     * values passed in are never read.
     */
    private Object createParameter(Node paramNode, Hashtable hash, Vector array) throws Exception {

        Node structTypeNode = null;

        if (paramNode.getName().equals("value")) {
            structTypeNode = paramNode;
        } else {
            structTypeNode = paramNode.getFirstChildElement();
        }

        if (structTypeNode.getName().equals("value")) {
            Node dataTypeNode = structTypeNode.getFirstChildElement();

            // A <value> with no type element counts as a string under XML-RPC, so its text is
            // returned as is.
            if (dataTypeNode == null)
                return structTypeNode.getChildText();

            if (dataTypeNode.getName().equals("string"))
                return dataTypeNode.getChildText();

            if (dataTypeNode.getName().equals("int"))
                return new Integer(Integer.parseInt(dataTypeNode.getChildText()));

            if (dataTypeNode.getName().equals("i4"))
                return new Integer(Integer.parseInt(dataTypeNode.getChildText()));

            if (dataTypeNode.getName().equals("double"))
                return new Double(Double.parseDouble(dataTypeNode.getChildText()));

            // The Base64 text is taken as UTF-8 bytes and decoded back into the raw byte[].
            if (dataTypeNode.getName().equals("base64"))
                return Base64.decode(dataTypeNode.getChildText().getBytes("UTF-8"));

            if (dataTypeNode.getName().equals("dateTime.iso8601")) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
                // Bad input throws ParseException, which the constructor turns into a fault.
                return format.parse(dataTypeNode.getChildText());
            }

            if (dataTypeNode.getName().equals("boolean")) {
                // Any non-zero integer reads as true, so 1 and 2 both give true. Non-numeric text
                // throws NumberFormatException.
                int boolValue = Integer.parseInt(dataTypeNode.getChildText());
                if (boolValue == 0)
                    return new Boolean(false);
                else
                    return new Boolean(true);
            }

            if (dataTypeNode.getName().equals("struct")) {
                hash = new Hashtable();
                Node[] memberNode = dataTypeNode.getChildElements("member");
                for (int i = 0; i < memberNode.length; i++) {

                    Node nameNode = memberNode[i].getChildElement("name");
                    String name = nameNode.getChildText();

                    Node valueNode = memberNode[i].getChildElement("value");
                    Object value = createParameter(valueNode, hash, array);

                    // Member names are not checked for duplicates; a later member with the same
                    // name replaces the earlier one.
                    hash.put(name, value);
                }

                return hash;
            }

            if (dataTypeNode.getName().equals("array")) {
                array = new Vector();

                Node dataNode = dataTypeNode.getChildElement("data");
                Node[] valueNodes = dataNode.getChildElements("value");
              
                for (int i = 0; i < valueNodes.length; i++) {
                   
                    Object value = createParameter(valueNodes[i], hash, array);
                    array.addElement(value);
                }

                return array;
            }
        }

        // Reached for a type element not handled above, or for a node that is not a <value>.
        // setFault drops every parameter read so far and leaves the invalid-XML fault as the only
        // parameter.
        setFault(FaultCodes.INVALID_XML_RPC, FaultCodes.INVALID_XML_RPC_DESC);
        addParameter(_fault);
        return null;
    }
}
