package com.tm.xmlrpc;

/**
 * A way of carrying a call to a server and bringing its response back
 * (see TCPTransport and HTTPTransport).
 */
public interface Transport
{
    /**
     * Sends the call and returns the server's response. A failure to reach the
     * server comes back as a fault response, not as an exception.
     */
    public Response sendCall(Call call);
}
