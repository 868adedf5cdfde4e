/*
 * Defines the numeric fault codes and matching description strings that the xml-rpc classes put
 * into fault responses. Codes are grouped by range: -327xx for parse errors, -326xx for server
 * errors, -32500 for application, -32400 for system, -32300 for transport, and -32099 for a null
 * result. Each code has a _DESC string beside it. Some callers pass their own text instead, such
 * as an exception's toString.
 */
package com.tm.xmlrpc;

/**
 * A type safe interface that contains constants for the xmlrpc faults and codes
 */
public interface FaultCodes
{
    // parse errors
    public static final int NOT_WELL_FORMED = -32700;
    public static final String NOT_WELL_FORMED_DESC = 
	"parse error: not well formed";

    public static final int UNSUPPORTED_ENCODING = -32701;
    public static final String UNSUPPORTED_ENCODING_DESC =
        "parse error: unsupported encoding";

    public static final int INVALID_CHARACTER = -32702;
    public static final String INVALID_CHARACTER_DESC = 
	"parse error: invalid character for encoding";

    // server errors
    public static final int INVALID_XML_RPC = -32600;
    /**
     * Call uses this when a param is not a value node, has an unknown type, or has text that
     * cannot be parsed.
     */
    public static final String INVALID_XML_RPC_DESC =
        "server error: invalid xml-rpc. not conforming to spec.";

    public static final int METHOD_NOT_FOUND = -32601;
    public static final String METHOD_NOT_FOUND_DESC =
	"server error: requested method not found";

    public static final int INVALID_METHOD_PARAMS = -32602;
    public static final String INVALID_METHOD_PARAMS_DESC =
        "server error: invalid method parameters";

    public static final int INTERNAL_ERROR = -32603;
    public static final String INTERNAL_ERROR_DESC =
        "server error: internal xml-rpc error";

    // application errors
    public static final int APPLICATION_ERROR = -32500;
    public static final String APPLICATION_ERROR_DESC =
	"application error";

    // system errors
    public static final int SYSTEM_ERROR = -32400;
    public static final String SYSTEM_ERROR_DESC =
        "system error";

    // transport errors
    public static final int TRANSPORT_ERROR = -32300;
    public static final String TRANSPORT_ERROR_DESC =
        "transport error";

    // non specified errors
    public static final int NULL_RESULT = -32099;
    /**
     * CallManager returns this when the invoked method returns null, instead of a result
     * parameter.
     */
    public static final String NULL_RESULT_DESC =
        "application warning: the method returned a null result";
}
