package com.tm.xmlrpc;

import com.tm.tmutils.FileUtils;
import com.tm.tmutils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Transport that sends XML-RPC calls over a TCP socket connection. Each
 * message is preceded by its length on a line of its own, as expected
 * by TCPServer.
 */ 
public class TCPTransport implements Transport
{
  private Logger              _log   = new Logger(TCPTransport.class);
  private Socket              _socket = null;
  private OutputStream        _out    = null;
  private BufferedInputStream _in     = null;
  
  public TCPTransport(String host, int port) throws Exception
  {
    _socket    = new Socket(host, port);
    _out       = new BufferedOutputStream(_socket.getOutputStream());
    _in        = new BufferedInputStream(_socket.getInputStream());
  }
  public void close() 
  {
    try
    {
      _in.close();
      _out.close();
      _socket.close();
    }
    catch (Exception e) { _log.error(e); }
  }
  
  /**
   * Sends an XML-RPC string.  The string can be a method call or 
   * a method response.
   *
   * @param  xmlCall         The XML string to transmit.
   * @return                 An XML-RPC response.
   */
  public String sendString(String xmlCall)
  {
    try
    {
      // the tcp server expects us to send the length first.
      byte[] callBytes = xmlCall.getBytes("UTF-8");
      _out.write((callBytes.length + "\n").getBytes("UTF-8"));
      _out.flush();
      _out.write(callBytes);
      _out.flush();
      
      String len = FileUtils.readLine(_in, 16);
      int    dataLength = Integer.parseInt(len);
      if (dataLength < 0)
        throw new IOException("Malformed content length: " + len);
  
      // read the response xml from the server, growing the buffer only as
      // data actually arrives.
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      byte[] buffer = new byte[Math.min(dataLength, 8192)];
      
      int remaining = dataLength;
      while (remaining > 0)
      {
        int n = _in.read(buffer, 0, Math.min(buffer.length, remaining));
        if (n < 0)
          throw new EOFException("Connection closed before the full response was read.");
        data.write(buffer, 0, n);
        remaining -= n;
      }
      
      return new String(data.toByteArray(), "UTF-8");
    }
    catch (Exception e)
    {
      // Not exactly how this should be handled, but what the heck.
      Response r = new Response();
      r.setFault(FaultCodes.TRANSPORT_ERROR, e.toString());
      return r.toString();
    }
  }
  
  /**
   * This sends the call to the server and returns a response object.
   *
   * @param  call           The Call to send to the server.
   * @return                The server's Response object.
   */
  public Response sendCall(Call call)
  {
    return new Response(sendString(call.toString()));
  }
  
}
