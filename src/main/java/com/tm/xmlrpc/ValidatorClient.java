/*
 * Runs a fixed series of checks against an XML-RPC validation server, reached over HTTP at
 * localhost:8080 or over length-prefixed TCP at localhost:8001, chosen on the command line. Each
 * test method first prints the server's signature for the method it targets, then builds a Call on
 * the shared static transport, sends it and prints the decoded result. Array results arrive as
 * Vectors, and faults arrive as a Hashtable holding faultCode and faultString. Except in
 * exceptionTest, any fault goes to printFault, which exits the process, so the tests that main
 * runs later are skipped.
 */
package com.tm.xmlrpc;

import com.tm.tmutils.Logger;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A client test harness for a Validator XML-RPC server, reached over
 * HTTP or TCP sockets.
 */
public class ValidatorClient
{
  private static Logger _log = new Logger(ValidatorClient.class);
  /**
   * Static, so every instance shares it: constructing another ValidatorClient replaces the
   * transport that all existing instances use for their Calls.
   */
  private static Transport _xport;

  /**
   * proto 1 selects HTTP and proto 2 selects TCP; any other value leaves _xport as it was. If the
   * transport constructor throws, for example because the TCP connection is refused, the trace is
   * printed and _xport is left unchanged.
   */
  public ValidatorClient(int proto)
  {
    try
    {
      if (proto == 1)
      {
        System.out.println("Using HTTP Protocol");
        _xport = new HTTPTransport("http://localhost:8080");
      }
      else if (proto == 2)
      {
        System.out.println("Using TCP Sockets.");
        _xport = new TCPTransport("localhost", 8001);
      }
    }
    catch (Exception e) { e.printStackTrace(); }
  }
  
  /**
   * Asks the server for a method's signature and prints it as a declaration. Element 0 of the
   * returned Vector is printed before the name and the rest inside the parentheses, so the Vector
   * [int, int] for echoInteger prints "int interopEchoTests.echoInteger( int )".
   */
  public void printMethodSignature(String methodName)
  {
    Call call = new Call(_xport);
    call.setMethodName("system.methodSignature");
    call.addParameter(methodName);
    
    Response response = call.sendCall();
    // A fault here exits the process, so a test never sends its main call if the signature lookup
    // fails.
    if (response.isFault()) printFault(response);
    else
    {
      System.out.println("\nmethodSignature for " + methodName);
      System.out.println("------------------------------------");
      Vector v = (Vector)response.getResponse();
      System.out.print(v.elementAt(0) + " " + methodName + "( ");
      // Starts at 1 because element 0 has already been printed as the return type.
      for (int i = 1; i < v.size(); i++)
        System.out.print(v.elementAt(i) + " ");
      System.out.println(")\n");
    }
  }
  
  public void listMethodsTest()
  {
    // The signature lookup for system.listMethods goes through the same call path as every other
    // method, so it is checked before the method list is requested.
    printMethodSignature("system.listMethods");
    
    Call call = new Call(_xport);
    call.setMethodName("system.listMethods");
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      Vector methods = (Vector)response.getResponse();
      System.out.println("\nlistMethodsTest");
      System.out.println("-----------------");
      for (int i = 0; i < methods.size(); i++)
        System.out.println(methods.elementAt(i));
      System.out.println();
    }
  }
  
  public void echoIntegerTest()
  {
    printMethodSignature("interopEchoTests.echoInteger");

    Call call = new Call(_xport);
    call.setMethodName("interopEchoTests.echoInteger");
    // The server is expected to send the same value back; the echo tests print the response
    // without comparing it to what was sent.
    call.addParameter(new Integer(777));
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      System.out.println("\nechoIntegerTest");
      System.out.println("-----------------");
      System.out.println(response.getResponse());
      System.out.println();
    }
  }
  public void intArrayTest()
  {
    printMethodSignature("validator1.intArrayTest");

    Call call = new Call(_xport);
    call.setMethodName("validator1.intArrayTest");
    // Passes a primitive int[] here, while integerArrayTest passes Integer[], so both kinds of
    // array parameter go through the serializer.
    call.addParameter(new int[] { 1, 2, 3, 4, 5 });
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      Vector v = (Vector)response.getResponse();
      System.out.println("\nintArrayTest");
      System.out.println("------------");
      for (int i = 0; i < v.size(); i++)
        System.out.println(v.elementAt(i));
      System.out.println();
    }
  }
  
  public void integerArrayTest()
  {
    printMethodSignature("validator1.integerArrayTest");

    Call call = new Call(_xport);
    call.setMethodName("validator1.integerArrayTest");
    // Boxed counterpart of the int[] in intArrayTest, carrying the same five values.
    Integer[] x = new Integer[5];
    x[0] = new Integer(1);
    x[1] = new Integer(2);
    x[2] = new Integer(3);
    x[3] = new Integer(4);
    x[4] = new Integer(5);
    call.addParameter(x);
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      Vector v = (Vector)response.getResponse();
      System.out.println("\nintegerArrayTest");
      System.out.println("------------");
      for (int i = 0; i < v.size(); i++)
        System.out.println(v.elementAt(i));
      System.out.println();
    }
  }
  
  public void echoIntegerArrayTest()
  {
    printMethodSignature("interopEchoTests.echoIntegerArray");

    Call call = new Call(_xport);
    call.setMethodName("interopEchoTests.echoIntegerArray");
    Integer[] x = new Integer[5];
    x[0] = new Integer(1);
    x[1] = new Integer(2);
    x[2] = new Integer(3);
    x[3] = new Integer(4);
    x[4] = new Integer(5);
    call.addParameter(x);
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      Vector v = (Vector)response.getResponse();
      System.out.println("\nechoIntegerArrayTest");
      System.out.println("------------");
      for (int i = 0; i < v.size(); i++)
        System.out.println(v.elementAt(i));
      System.out.println();
    }
  }
  
  public void echoStringTest()
  {
    printMethodSignature("interopEchoTests.echoString");

    Call call = new Call(_xport);
    call.setMethodName("interopEchoTests.echoString");
    call.addParameter("Hello echoStringTest");
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      System.out.println("\nechoStringTest");
      System.out.println("----------------");
      System.out.println(response.getResponse());
      System.out.println();
    }
  }
  
  public void stringArrayTest()
  {
    printMethodSignature("validator1.stringArrayTest");

    Call call = new Call(_xport);
    call.setMethodName("validator1.stringArrayTest");
    call.addParameter(new String[] { "larry", "moe", "curly" });
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      Vector v = (Vector)response.getResponse();
      System.out.println("\nstringArrayTest");
      System.out.println("------------");
      for (int i = 0; i < v.size(); i++)
        System.out.println(v.elementAt(i));
      System.out.println();
    }
  }
  
  public void echoStringArrayTest()
  {
    printMethodSignature("interopEchoTests.echoStringArray");

    Call call = new Call(_xport);
    call.setMethodName("interopEchoTests.echoStringArray");
    call.addParameter(new String[] { "larry", "moe", "curly" });
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      Vector v = (Vector)response.getResponse();
      System.out.println("\nechoStringArrayTest");
      System.out.println("------------");
      for (int i = 0; i < v.size(); i++)
        System.out.println(v.elementAt(i));
      System.out.println();
    }
  }
  
  public void echoFloatTest()
  {
    printMethodSignature("interopEchoTests.echoFloat");

    Call call = new Call(_xport);
    call.setMethodName("interopEchoTests.echoFloat");
    // Passed as a Double because XML-RPC has a single floating-point type, double.
    call.addParameter(new Double(777));
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      System.out.println("\nechoFloatTest");
      System.out.println("---------------");
      System.out.println(response.getResponse());
      System.out.println();
    }
  }
  
  public void dblArrayTest()
  {
    printMethodSignature("validator1.dblArrayTest");

    Call call = new Call(_xport);
    call.setMethodName("validator1.dblArrayTest");
    // Primitive double[]; doubleArrayTest sends the same values as Double[].
    call.addParameter(new double[] { 1.1, 2.2, 3.3, 4.4, 5.5 });
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      Vector v = (Vector)response.getResponse();
      System.out.println("\ndblArrayTest");
      System.out.println("------------");
      for (int i = 0; i < v.size(); i++)
        System.out.println(v.elementAt(i));
      System.out.println();
    }
  }
  
  public void doubleArrayTest()
  {
    printMethodSignature("validator1.doubleArrayTest");

    Call call = new Call(_xport);
    call.setMethodName("validator1.doubleArrayTest");
    Double[] d = new Double[5];
    d[0] = new Double(1.1);
    d[1] = new Double(2.2);
    d[2] = new Double(3.3);
    d[3] = new Double(4.4);
    d[4] = new Double(5.5);
    call.addParameter(d);
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      Vector v = (Vector)response.getResponse();
      System.out.println("\ndoubleArrayTest");
      System.out.println("------------");
      for (int i = 0; i < v.size(); i++)
        System.out.println(v.elementAt(i));
      System.out.println();
    }
  }
  
  public void echoFloatArrayTest()
  {
    printMethodSignature("interopEchoTests.echoFloatArray");

    Call call = new Call(_xport);
    call.setMethodName("interopEchoTests.echoFloatArray");
    Double[] d = new Double[5];
    d[0] = new Double(1.1);
    d[1] = new Double(2.2);
    d[2] = new Double(3.3);
    d[3] = new Double(4.4);
    d[4] = new Double(5.5);
    call.addParameter(d);
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      Vector v = (Vector)response.getResponse();
      System.out.println("\nechoFloatArrayTest");
      System.out.println("------------");
      for (int i = 0; i < v.size(); i++)
        System.out.println(v.elementAt(i));
      System.out.println();
    }
  }
  
  public void echoBooleanTest()
  {
    printMethodSignature("interopEchoTests.echoBoolean");

    Call call = new Call(_xport);
    call.setMethodName("interopEchoTests.echoBoolean");
    call.addParameter(new Boolean(true));
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      System.out.println("\nechoBooleanTest");
      System.out.println("-----------------");
      System.out.println(response.getResponse());
      System.out.println();
    }
  }
  
  public void boolArrayTest()
  {
    printMethodSignature("validator1.boolArrayTest");
    
    Call call = new Call(_xport);
    call.setMethodName("validator1.boolArrayTest");
    // Primitive boolean[]; booleanArrayTest sends the same pattern as Boolean[].
    call.addParameter(new boolean[] { true, false, true, false, true });
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      Vector v = (Vector)response.getResponse();
      System.out.println("\nboolArrayTest");
      System.out.println("------------");
      for (int i = 0; i < v.size(); i++)
        System.out.println(v.elementAt(i));
      System.out.println();
    }
  }
  
  public void booleanArrayTest()
  {
    printMethodSignature("validator1.booleanArrayTest");

    Call call = new Call(_xport);
    call.setMethodName("validator1.booleanArrayTest");
    Boolean[] b = new Boolean[5];
    b[0] = new Boolean(true);
    b[1] = new Boolean(false);
    b[2] = new Boolean(true);
    b[3] = new Boolean(false);
    b[4] = new Boolean(true);
    call.addParameter(b);
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      // Unlike the other array tests, the result is not printed as a Vector. It is converted back
      // into a boolean[] by the serializer registered for boolean[].class, which exercises
      // deserialization on the client side.
      Serializer s = SerializerFactory.getInstance().getSerializer(boolean[].class);
      boolean[]   bools = (boolean[])s.deserialize(response.getResponse(), boolean[].class);
      
      System.out.println("\nbooleanArrayTest");
      System.out.println("------------");
      for (int i = 0; i < bools.length; i++)
        System.out.println(bools[i]);
      System.out.println();
    }
  }
  
  /**
   * Inverts the usual check: a fault is the expected outcome, and it is printed here instead of
   * passed to printFault, so the run continues. A normal result is reported as a failure.
   */
  public void exceptionTest()
  {
    printMethodSignature("validator1.exceptionTest");
    
    Call call = new Call(_xport);
    call.setMethodName("validator1.exceptionTest");
    Response response = call.sendCall();
    
    System.out.println("\nexceptionTest");
    System.out.println("---------------");
    if (response.isFault())
    {
      // An XML-RPC fault's value is a struct, which arrives here as a Hashtable keyed by faultCode
      // and faultString.
      Hashtable fault = (Hashtable)response.getResponse();
      System.out.println(fault.get("faultCode"));
      System.out.println(fault.get("faultString"));
    }
    else
    {
      System.out.println("Test failed. No fault was detected.");
    }
  }
  
  public void echoBase64Test()
  {
    printMethodSignature("interopEchoTests.echoBase64");
    
    Call call = new Call(_xport);
    call.setMethodName("interopEchoTests.echoBase64");
    // getBytes() and the String constructor below both use the platform default charset, so an
    // unchanged echo prints the original sentence.
    call.addParameter("This is a byte array".getBytes());
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      System.out.println("\nechoBase64Test");
      System.out.println("----------------");
      // The cast assumes a base64 value comes back as a byte[].
      System.out.println(new String((byte[])response.getResponse()));
      System.out.println();
    }
  }
  
  public void echoDateTest()
  {
    printMethodSignature("interopEchoTests.echoDate");
    
    Call call = new Call(_xport);
    call.setMethodName("interopEchoTests.echoDate");
    // The current time is sent, so the printed echo changes on every run.
    call.addParameter(new Date());
    
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      System.out.println("\nechoDateTest");
      System.out.println("--------------");
      System.out.println(response.getResponse());
      System.out.println();
    }
  }
  
  public void inheritedMethodTest()
  {
    printMethodSignature("validator1.hashCode");
    
    Call call = new Call(_xport);
    // No parameters are added; the server resolves validator1.hashCode like any other method name.
    call.setMethodName("validator1.hashCode");
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      System.out.println("\ninheritedMethodTest");
      System.out.println("---------------------");
      System.out.println(response.getResponse());
      System.out.println();
    }
  }
  
  public void noInParamsTest()
  {
    printMethodSignature("interopEchoTests.noInParams");
    
    Call call = new Call(_xport);
    // No addParameter call, so the request carries an empty parameter list.
    call.setMethodName("interopEchoTests.noInParams");
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      System.out.println("\nnoInParamsTest");
      System.out.println("----------------");
      System.out.println(response.getResponse());
      System.out.println();
    }
  }
  
  /**
   * Sends one parameter, a Vector that holds three Vectors (strings, Integers and Booleans), to
   * check nested arrays with mixed element types. The reply is assumed to be a Vector of Vectors
   * and is printed flattened: if the server returns the same structure, the output is one, two,
   * three, 1, 2, 3, true, false, one per line.
   */
  public void vectorOfVectors() 
  {
    printMethodSignature("validator1.vectorOfVectors");
    
    // arguments
    Vector main = new Vector();
    
    // nodeOne is a Vector of String objects
    Vector nodeOne = new Vector();
    nodeOne.addElement("one");
    nodeOne.addElement("two");
    nodeOne.addElement("three");
    main.addElement(nodeOne);
    
    // nodeTwo is a vector of Integer objects.
    Vector nodeTwo = new Vector();
    nodeTwo.addElement(new Integer(1));
    nodeTwo.addElement(new Integer(2));
    nodeTwo.addElement(new Integer(3));
    main.addElement(nodeTwo);
    
    // nodeThree is a vector of Boolean objects.
    Vector nodeThree = new Vector();
    nodeThree.addElement(new Boolean(true));
    nodeThree.addElement(new Boolean(false));
    main.addElement(nodeThree);
    
    // build call and send
    Call call = new Call(_xport);
    call.setMethodName( "validator1.vectorOfVectors" );
    call.addParameter( main );
    Response response = call.sendCall();
    if (response.isFault()) printFault(response);
    else
    {
      System.out.println("----------------");
      Vector v = (Vector)response.getResponse(); 
      for(int i = 0; i < v.size(); i++)
      {
        Vector t = (Vector)v.elementAt(i);
        for (int x = 0; x < t.size(); x++)
          System.out.println(t.elementAt(x));
      }
      System.out.println();
    }
  }
  
  /**
   * Assumes the fault value is a Hashtable, prints its code and text, and ends the JVM with status
   * 1, so no test after the failing one runs.
   */
  public void printFault(Response r)
  {
    Hashtable h = (Hashtable) r.getResponse();
    System.out.println("\nFault Information");
    System.out.println("-----------------");
    System.out.println("Code: " + h.get("faultCode"));
    System.out.println("Desc: " + h.get("faultString"));
    System.out.println();
    System.exit(1);
  }
  
  public static void main(String argv[])
  {
    // Exactly one argument is required; anything else prints the usage line and exits with status
    // 1.
    if (argv.length != 1)
    {
      System.out.println("usage: java com.tm.xmlrpc.ValidatorClient [ http | tcp ]");
      System.exit(1);
    }
    
    // Each branch that continues sets proto explicitly, so this initial value is never used as a
    // choice.
    int proto = 1;

    if (argv[0].equalsIgnoreCase("http"))
    {
      proto = 1;
    }
    else if (argv[0].equalsIgnoreCase("tcp"))
    {
      proto = 2;
    }
    else
    {
      System.out.println(argv[0] + " is not a recognized option.");
      System.exit(1);
    }
    // The transport is created and connected once, here, and is reused by every test below.
    ValidatorClient t = new ValidatorClient(proto);
    
    // Tests run in this fixed order over the same transport; the first fault outside exceptionTest
    // stops the run.
    t.listMethodsTest();
    t.echoIntegerTest();
    t.intArrayTest();
    t.echoIntegerArrayTest();
    t.integerArrayTest();
    t.echoStringTest();
    t.echoStringArrayTest();
    t.stringArrayTest();
    t.echoFloatTest();
    t.echoFloatArrayTest();
    t.dblArrayTest();
    t.doubleArrayTest();
    t.echoBooleanTest();
    t.boolArrayTest();
    t.booleanArrayTest();
    t.exceptionTest();
    t.echoBase64Test();
    t.echoDateTest();
    t.inheritedMethodTest();
    t.noInParamsTest();
    t.vectorOfVectors();
  }
}
