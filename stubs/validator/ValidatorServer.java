// Stand-in for the Validator XML-RPC server that com.tm.xmlrpc.ValidatorClient is a
// harness for. That server can't be had here, so this one answers the same calls
// with the project's own CallManager: over TCP with TCPServer on port 8001, and
// over HTTP with the JDK's HttpServer on port 8080.
package validator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tm.xmlrpc.CallManager;
import com.tm.xmlrpc.TCPServer;
import com.tm.xmlrpc.XMLRPCException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.Vector;

public class ValidatorServer
{
  /**
   * The validator1 handler: each array test returns the array it was given.
   */
  public static class Validator1
  {
    public int[] intArrayTest(int[] a) { return a; }
    public Integer[] integerArrayTest(Integer[] a) { return a; }
    public String[] stringArrayTest(String[] a) { return a; }
    public double[] dblArrayTest(double[] a) { return a; }
    public Double[] doubleArrayTest(Double[] a) { return a; }
    public boolean[] boolArrayTest(boolean[] a) { return a; }
    public Boolean[] booleanArrayTest(Boolean[] a) { return a; }
    public Vector vectorOfVectors(Vector v) { return v; }

    public Integer exceptionTest() throws XMLRPCException
    {
      throw new XMLRPCException(1234, "exceptionTest: a fault thrown on purpose");
    }
  }

  /**
   * The interopEchoTests handler: each echo returns what it was given.
   */
  public static class InteropEchoTests
  {
    public int echoInteger(int i) { return i; }
    public Integer[] echoIntegerArray(Integer[] a) { return a; }
    public String echoString(String s) { return s; }
    public String[] echoStringArray(String[] a) { return a; }
    public double echoFloat(double d) { return d; }
    public Double[] echoFloatArray(Double[] a) { return a; }
    public boolean echoBoolean(boolean b) { return b; }
    public byte[] echoBase64(byte[] b) { return b; }
    public Date echoDate(Date d) { return d; }
    public Date noInParams() { return new Date(); }
  }

  public static void main(String[] args) throws Exception
  {
    final CallManager cm = new CallManager();
    cm.addHandler("validator1", new Validator1());
    cm.addHandler("interopEchoTests", new InteropEchoTests());

    new TCPServer(8001, cm).start();

    HttpServer http = HttpServer.create(new InetSocketAddress(8080), 0);
    http.createContext("/", new HttpHandler()
    {
      public void handle(HttpExchange exchange) throws java.io.IOException
      {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0)
          data.write(buffer, 0, n);

        byte[] result = cm.processCall(new String(data.toByteArray(), "UTF-8")).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, result.length);
        OutputStream out = exchange.getResponseBody();
        out.write(result);
        out.close();
      }
    });
    http.start();

    System.err.println("Validator stand-in serving TCP on port 8001 and HTTP on port 8080");
  }
}
