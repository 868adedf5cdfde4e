package com.tm.xmlrpc;

import com.tm.freedom.Document;
import com.tm.freedom.XMLParser;
import com.tm.tmutils.Logger;

/**
 * Parse a string containing XML data into a DOM object.
 */
public class DOMParser
{
    private static Logger _log = new Logger(DOMParser.class);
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

}
