package com.tm.xmlrpc;

import com.tm.freedom.Document;
import com.tm.freedom.XMLParser;
import com.tm.tmutils.Logger;

/**
 * Parse a string containing XML data into a DOM object.
 */
public class DOMParser
{
    private static Logger _log = new Logger((DOMParser.domParserClass == null) ?
        (DOMParser.domParserClass = classForName("com.tm.xmlrpc.DOMParser")) :
        DOMParser.domParserClass );
    /**
     * One parser per DOMParser, reused for every parse_string call.
     */
    private XMLParser _parser = new XMLParser();

    /**
     * Parse errors are passed on to the caller, not turned into faults.
     */
    public Document parse_string(String xmlData)
                       throws Exception
    {
	return _parser.parse(xmlData);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Left without an initializer so that the value cached by the _log initializer is not
     * overwritten.
     */
    static Class domParserClass;

}
