package com.tm.xmlrpc;

import com.tm.tmutils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extract call information and handler information and possibly execute the 
 * called method.
 * <p>
 * A handler is a class that has been registered and is exposed to remote access
 * using xmlrpc calls. <OL>
 *   <LI> The handler name ``system.'' is reserved for system-provided
 *        functions (see SystemHandler.java). 
 *   <LI> Only public methods of registered handlers can be called remotely.
 *   <LI> Given an xmlrpc call with a method name of <tt>handler.method</tt>, the
 *        XMLServer will attempt to find the method <tt>method</tt> for the
 *        registered handler <tt>handler</tt>.
 * </OL>
 * If <tt>method</tt> is overloaded, the call works only when exactly one
 * overload takes the number of parameters passed in; otherwise an invalid
 * parameters fault is returned. If subclassing the CallManager consider this
 * fact.
 */
public class CallManager
{
    private static Logger _log = new Logger(CallManager.class);
    private Hashtable _handlers = new Hashtable();

    public CallManager()
    {
	// Every manager starts with the "system" handler. Calling addHandler with "system" replaces
	// it.
	_handlers.put("system", new SystemHandler(this));
    }

    public Hashtable getHandlers()
    {
	return _handlers;
    }

    public Object getHandler(String handlerName)
    {
	return _handlers.get(handlerName);
    }

    public void addHandler(String handlerName, Object handlerObj)
    {
	_handlers.put(handlerName,handlerObj);
    }

    public void removeHandler(String handlerName)
    {
	_handlers.remove(handlerName);
    }

    /**
     * Splits at the first period, so "a.b.c" gives method "b.c". Returns null when there is no
     * period.
     */
    public String getMethodForCall(String methodCall)
    {
	int period = methodCall.indexOf(".");
	
	if(period < 0) {
	    return null;
	}
	
	return methodCall.substring(period+1);
    }

    /**
     * Splits at the first period, so "a.b.c" looks up handler "a". Returns null when there is no
     * period or no such handler.
     */
    public Object getHandlerForCall(String methodCall)
    {
	int period = methodCall.indexOf(".");
	
	if(period < 0) {
	    return null;
	}

	String handlerName = methodCall.substring(0,period);

	return _handlers.get(handlerName);
    }

    /**
     * This processCall method only handles the xmlrpc RPC stuff. This can serve
     * as an xmlrpc call management superclass where the process of HTTP and
     * extracting the payload can happen in a subclass. This leads to support of
     * xmlrpc over file io over sockets, named pipes, message queues ... 
     * whatever.
     */
    public String processCall(String callString)
    {
	// Every outcome comes back as a response string. Exceptions are turned into faults instead of
	// being thrown.
	try { 
            _log.debug("Processing message.");
	    
	    // A call to deseralize.
	    Call call = new Call(callString);
	    // Did we error out here?
	    if(call.isFault()) {
                Parameter fault = call.getFault();
		// Relies on the Hashtable built by Call.setFault, with its faultCode and faultString keys.
		Hashtable hash = (Hashtable)fault.getValueAs(Hashtable.class);
		Response r = new Response();
		r.setFault(((Integer)hash.get("faultCode")).intValue(),
			   (String)(hash.get("faultString"))); 
		return r.toString();
	    }

            // Given the method name, try to find the object that has a method
            // with that name. The handler will be specific to this server 
	    // instance!
	    String methodCall = call.getMethodName();
	    Object targetObject = getHandlerForCall(methodCall);
	    String methodName = getMethodForCall(methodCall);

	    // Do we have a valid handler for a given method call?
	    if(targetObject == null || methodName == null) {
		Response response = new Response();
		response.setFault(FaultCodes.METHOD_NOT_FOUND,
				  FaultCodes.METHOD_NOT_FOUND_DESC);
		return response.toString();
	    }
	    
	    // If the target object holds a guard, with respect to 
	    // which methods it will expose, ensure that we are allowed to call
	    // the requested method.
	    if(targetObject instanceof GuardHandler &&
		!((GuardHandler)targetObject).methodIsExposed(methodName)) {
		Response response = new Response();
		response.setFault(FaultCodes.METHOD_NOT_FOUND,
				  FaultCodes.METHOD_NOT_FOUND_DESC);
		return response.toString();
	    }

	    // Extract the parameters from the xmlrpc call
	    // TODO - this should be cloned, no?
	    Vector params = call.getParameters();
            _log.debug("Atttempting " + 
		methodName + " with " + params.size() + " parameters on " +
		targetObject);

	    // Search all public methods for a method that matches the target 
	    // method name
            Method[] methods = targetObject.getClass().getMethods();
	    Vector methodCandidates = new Vector();
	    for(int i=0; i<methods.length; i++) {
	        if(methods[i].getName().equals(methodName)) {
		    methodCandidates.addElement(methods[i]);
		}
	    }

            _log.debug("Found " + methodCandidates.size() + 
                " possible method(s) based on name.");

            // Anything found?
	    if(methodCandidates.size() == 0) {
                _log.debug("Could not find a method. Giving up. Sorry it didn't work out.");
		Response response = new Response();
		response.setFault(FaultCodes.METHOD_NOT_FOUND,
				  FaultCodes.METHOD_NOT_FOUND_DESC);
		return response.toString();
            }

            // Of those found, keep the ones with the right number of params.
	    Vector tmp = new Vector();
		// Overloads with the same parameter count cannot be told apart. foo(int) and foo(String)
		// called with one parameter end in INVALID_METHOD_PARAMS.
		for(int i=0; i<methodCandidates.size(); i++) {
	            if(((Method)methodCandidates.elementAt(i)).getParameterTypes().length == params.size()) {
		        tmp.addElement(methodCandidates.elementAt(i));
		    }
		}
	    methodCandidates = (Vector)tmp.clone();
	    tmp.clear();

            _log.debug("Found " + methodCandidates.size() + 
                " possible method(s) based on param count.");

            // Not exactly one method matches the right number of params?
	    if(methodCandidates.size() != 1) {
                _log.debug("Could not find a good method signature. Giving up. Sorry it didn't work out.");
		Response response = new Response();
		response.setFault(FaultCodes.INVALID_METHOD_PARAMS,
				  FaultCodes.INVALID_METHOD_PARAMS_DESC);
		return response.toString();
	    }

            // Setup the method parameters from the xmlrpc parameters
	    Object[] methodParams = new Object[params.size()];

	    Method method = (Method)methodCandidates.elementAt(0);
	    
	    Class[] methodTypes = method.getParameterTypes();

	    // Ok about now, we can assume that every thing is ok, and that the
	    // parameters we got here convert to their appropriate java types.

	    for(int i=0; i<methodParams.length; i++) {

		// Make sure that the type of the parameter is a class and not 
		// primitives, or things will dissappoint.
		if(methodTypes[i].isPrimitive()) {
		    // getValueAs produces objects, so primitive types are swapped for their wrappers.
		    // getParameterTypes returns a copy, so changing this array leaves the Method
		    // untouched.
		    methodTypes[i] = upCast(methodTypes[i]);
		}

		methodParams[i] = ((Parameter)params.elementAt(i)).
		    getValueAs(methodTypes[i]);
		if(methodParams[i] != null) {
                    _log.debug(
                        "Param " + i + " = " + methodParams[i] + " (" + methodParams[i].getClass().getName() + ")");
		}
		else {
                    _log.debug("Param " + i + " = " + methodParams[i]);
		}
	    }

            // Invoke the method with the appropriate parameters on the 
	    // target object
            Object result = method.invoke(
            targetObject, methodParams);

            // A void method also returns null from invoke, so it always ends in a NULL_RESULT
            // fault.
            if(result == null) {
		Response response = new Response();
		response.setFault(FaultCodes.NULL_RESULT,
				  FaultCodes.NULL_RESULT_DESC);
		return response.toString();
	    }

            // Format the result as a xmlrpc response string
            Response response = new Response();
	    response.addParameter(new Parameter("result", result));

	    _log.debug("Returning:\n"+response.toString());
	    return response.toString();

	} 
	catch(InvocationTargetException ite) {
            // Catch any java exceptions that occur while attempting to execute
            // the method with the params
	    Response fault = new Response();
	    // An XMLRPCException thrown by the method keeps its own fault code and string. Any other
	    // exception becomes APPLICATION_ERROR with the exception text.
	    if(ite.getTargetException() instanceof XMLRPCException) {
	        XMLRPCException xmlrpcException = 
                    (XMLRPCException)ite.getTargetException();
		fault.setFault(
		    xmlrpcException.getFaultCode(),
		    xmlrpcException.getFaultString());
	    }
	    else {
		fault.setFault(FaultCodes.APPLICATION_ERROR,
			       ite.getTargetException().toString());
	    }
	    return fault.toString();
	}
	catch(Exception e) {
            // Catch any other exceptions that might occur
	    _log.error(e);

	    // Any other failure, including a null method name, becomes INTERNAL_ERROR with the
	    // exception text.
	    Response fault = new Response();
	    // Return an internal error
	    fault.setFault(FaultCodes.INTERNAL_ERROR,e.toString());
	    return fault.toString();
	}
	
    }

    /**
     * Only char, int, double, short, float and boolean are mapped. Any other type logs an error
     * and returns null.
     */
    private Class upCast(Class c) {

        _log.debug("Requested up-cast for " + c);

	// Character - char
	if( c == char.class ) {
	    return Character.class;
	}

        // Integer - int
	if( c == int.class ) {
	    return Integer.class;
	}

	// Double  - double
	if( c == double.class ) {
	    return Double.class;
	}

	// Short   - short
	if( c == short.class ) {
	    return Short.class;
	}

	// Float   - float	
	if( c == float.class ) {
	    return Float.class;
	}

	// Boolean - boolean
	if( c == boolean.class ) {
	    return Boolean.class;
	}

	// TODO Handle this error : Couldn't find a primitive class method.
	_log.error("Could not up-cast " + c.getName());

	return null;

    }
}
