package com.tm.tmutils;

/**
 * Base64 encoding and decoding of byte arrays, as XML-RPC's base64 type
 * needs it. The work is handed to the JDK's java.util.Base64.
 */
public class Base64
{
    public static byte[] encode(byte[] data)
    {
	return java.util.Base64.getEncoder().encode(data);
    }

    /**
     * Line breaks that other peers put into base64 text are skipped.
     */
    public static byte[] decode(byte[] data)
    {
	return java.util.Base64.getMimeDecoder().decode(data);
    }
}
