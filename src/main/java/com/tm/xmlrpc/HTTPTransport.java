package com.tm.xmlrpc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Transport that sends XML-RPC calls as HTTP POST requests to a URL.
 */
public class HTTPTransport implements Transport
{
  private URL _url = null;

  public HTTPTransport(String url) throws Exception
  {
    _url = new URL(url);
  }

  /**
   * This posts the call to the server and returns a response object.
   *
   * @param  call           The Call to send to the server.
   * @return                The server's Response object.
   */
  public Response sendCall(Call call)
  {
    try
    {
      byte[] callBytes = call.toString().getBytes("UTF-8");
      HttpURLConnection conn = (HttpURLConnection)_url.openConnection();
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
      conn.setFixedLengthStreamingMode(callBytes.length);

      OutputStream out = conn.getOutputStream();
      out.write(callBytes);
      out.close();

      InputStream in = conn.getInputStream();
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) >= 0)
        data.write(buffer, 0, n);
      in.close();

      return new Response(new String(data.toByteArray(), "UTF-8"));
    }
    catch (Exception e)
    {
      Response r = new Response();
      r.setFault(FaultCodes.TRANSPORT_ERROR, e.toString());
      return r;
    }
  }
}
