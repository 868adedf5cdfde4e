/*
 * Accepts TCP connections on a port and serves each one on its own Worker thread, which reads
 * length-prefixed requests, passes each request's text to the shared CallManager and writes the
 * result back with the same framing. A message is a decimal byte count on its own line, followed
 * by exactly that many UTF-8 bytes. One connection can carry many request and reply pairs. The
 * Worker stops on a length it cannot parse, a negative length, end of stream or an exception, and
 * then closes its socket.
 */
package com.tm.xmlrpc;

import com.tm.tmutils.FileUtils;
import com.tm.tmutils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class TCPServer extends Thread
{
  private static Logger _log = new Logger(TCPServer.class);
  /**
   * Default only; the constructor always overwrites it with its argument.
   */
  private int                  _port = 8001;
  /**
   * Shared by every Worker of this server, so processCall can run on several threads at once.
   */
  private CallManager          _callManager = null;

  public TCPServer(int port, CallManager callManager)
  {
    _port = port;
    _callManager = callManager;
  }
  
  public void run()
  {
    try
    {
      ServerSocket s = new ServerSocket(_port);
      
      // The loop has no normal exit: a failure to open the port or an exception from accept ends
      // run after the stack trace, and no more connections are taken.
      while (true)
      {
        Socket socket = s.accept();
        // The Worker receives the server itself only so that it can reach _callManager.
        Worker worker = new Worker(this, socket);
        worker.start();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private static class Worker extends Thread
  {
    private Socket _socket = null;
    private final TCPServer server;

    public Worker(TCPServer server, Socket s) 
    { 
      this.server = server;
      _socket = s; 
    }

    public void run()
    {
      try
      {
        _log.info("TCP Worker thread spawned.");
        
        OutputStream out = new BufferedOutputStream(_socket.getOutputStream());
        BufferedInputStream in = new BufferedInputStream(_socket.getInputStream());

        // Each pass handles exactly one request and reply; the connection stays open for the next
        // one.
        while (true)
        {
          int dataLength = 0;
          
          // read the length of the call from the client.
          try
          {
            String len = FileUtils.readLine(in, 16);
            dataLength = Integer.parseInt(len);
            _log.debug("About to read " + dataLength + " bytes from the client.");
          }
          catch (NumberFormatException nfe)
          {
            // malformed request.. or the client just disconnected
            _log.debug("Malformed content length, or client disconnect. Exiting.");
            return;
          }
          
          // parseInt accepts a leading minus, so a header such as "-5" parses and has to be
          // rejected here.
          if (dataLength < 0)
          {
            _log.debug("Malformed content length, or client disconnect. Exiting.");
            return;
          }
  
          // read the call xml from the client, growing the buffer only as
          // data actually arrives.
          ByteArrayOutputStream data = new ByteArrayOutputStream();
          // The buffer is capped at 8192 bytes so that a large claimed length allocates nothing up
          // front. A length of 20000 is read in chunks of 8192, 8192 and 3616 bytes. A length of 0
          // gives an empty buffer, skips the loop and processes an empty string.
          byte[] buffer = new byte[Math.min(dataLength, 8192)];
          
          int remaining = dataLength;
          while (remaining > 0)
          {
            // Asking for at most `remaining` bytes keeps the read from consuming the start of the
            // next message on the same connection.
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0)
            {
              _log.debug("Client disconnected before sending the full request. Exiting.");
              return;
            }
            data.write(buffer, 0, n);
            remaining -= n;
          }
          
  
          String callResult = server._callManager.processCall(new String(data.toByteArray(), "UTF-8"));
          
          // the length sent is the number of encoded bytes, not characters.
          byte[] resultBytes = callResult.getBytes("UTF-8");
          out.write((resultBytes.length + "\n").getBytes("UTF-8"));
          out.flush();
          out.write(resultBytes);
          out.flush();
        }
        
      }
      catch (InterruptedIOException ioe)
      {
        try 
        {
          // Setting the field to null stops the finally block from closing the socket a second
          // time.
          _socket.close();
          _socket = null;
          _log.debug("IO timed out or empty request. Shutting down work thread.");
        }
        catch (Exception dummy) {}
      }
      catch (SocketException se)
      {
        _log.debug("Connection reset by peer.");
      }
      catch (Exception e)
      {
        _log.error("Unhandled Exception: " + e.toString());
        e.printStackTrace();
      }
      finally
      {
        try
        {
          // Also runs on each early return above, so every exit path closes the connection.
          if (_socket != null)
            _socket.close();
        }
        catch (Exception dummy) {}
      }
    }
  }
  
  
  public static void main(String[] args)
  {
    // Used when no argument is given (args[0] then throws) or when the argument is not a number.
    int port = 8001;
    
    try
    {
      port = Integer.parseInt(args[0]);
    }
    catch (Exception e)
    {
      _log.error("Cannot parse port number from command line. Using port '8001'");
    }
    
    CallManager cm     = new CallManager();
    TCPServer   tcp    = new TCPServer(port, cm);

    // The accept loop runs on its own non-daemon thread, so the JVM keeps running after main
    // returns.
    tcp.start();
    
    System.err.println("TCPServer started on port " + port);
  }
}
