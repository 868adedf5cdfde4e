/*
 * Serves the introspection calls listMethods, methodHelp, methodSignature and getCapabilities,
 * reading the registered handlers from the CallManager it is given. As a GuardHandler it allows
 * only the four names registered in its constructor. listMethods applies the same guard to every
 * handler to hide methods that are not exposed. Method details come from Java reflection on each
 * handler's class.
 */
package com.tm.xmlrpc;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SystemHandler implements Handler, GuardHandler {

	private CallManager _callManager = null;
	/**
	 * Maps each exposed method name to its help text; methodIsExposed only checks whether the name
	 * is a key here.
	 */
	private Hashtable _exposedMethods = new Hashtable();

	public SystemHandler(CallManager mgr) {

		_callManager = mgr;

		exposeMethod("listMethods", "Returns an array of all available calls on this server.");
		exposeMethod("methodHelp", "Returns a string describing the usage of the method.");
		exposeMethod("methodSignature", "Returns an array containing the return type and parameters types to be passed to a method.");
		exposeMethod("getCapabilities", "Returns a struct, containing structs, which describe this system's capabilities.");
	}

	private void exposeMethod(String method, String help) {
		_exposedMethods.put(method, help);
	}

	@Override
	public boolean methodIsExposed(String method) {
		return _exposedMethods.containsKey(method);
	}

	@Override
	public String getMethodHelp(String methodName) {

		String help = (String) _exposedMethods.get(methodName);
		return (help == null ? ("No help available for " + methodName) : help);
	}

	public Vector listMethods() {

		Vector result = new Vector();
		Hashtable handlers = _callManager.getHandlers();

		Enumeration keys = handlers.keys();
		while (keys.hasMoreElements()) {

			String handlerName = (String) keys.nextElement();
			Object handlerImpl = handlers.get(handlerName);

			// getMethods returns every public method, including inherited ones. A handler that is
			// not a GuardHandler therefore also lists names such as toString, and each overload
			// appears once.
			Method[] methods = handlerImpl.getClass().getMethods();
			for (int x = 0; x < methods.length; x++) {
				if ((handlerImpl instanceof GuardHandler) && (!((GuardHandler) handlerImpl).methodIsExposed(methods[x].getName())))
					continue;

				result.addElement(handlerName + "." + methods[x].getName());
			}
		}

		return result;
	}

	/**
	 * The entries are Java type names from reflection, return type first: a method int add(int,
	 * int) gives "int", "int", "int". Only the first matching method that getMethods returns is
	 * described. A known handler with no method of that name yields an empty Vector.
	 */
	public Vector methodSignature(String methodName) throws Exception {

		Vector result = new Vector();

		Object handlerImpl = _callManager.getHandlerForCall(methodName);
		String handlerMethod = _callManager.getMethodForCall(methodName);

		if ((handlerImpl == null) || (handlerMethod == null))
			throw new Exception("Method or handler does not exist.");

		Method[] methods = handlerImpl.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {

			if (methods[i].getName().equals(handlerMethod)) {
				Class returnType = methods[i].getReturnType();
				Class[] params = methods[i].getParameterTypes();

				result.addElement(returnType.getName());
				for (int x = 0; x < params.length; x++)
					result.addElement(params[x].getName());

				return result;
			}
		}

		return result;
	}

	public String methodHelp(String methodName) {

		Object handler = _callManager.getHandlerForCall(methodName);
		String handlerMethod = _callManager.getMethodForCall(methodName);

		// Help comes from the handler only when it implements Handler; any other handler gets the
		// fixed message below.
		if ((handler != null) && (handler instanceof Handler))
			return ((Handler) handler).getMethodHelp(handlerMethod);

		return "Sorry. No help is available for this method.";
	}

	/**
	 * Builds a struct with one entry, faults_interop, which holds a specUrl string and a
	 * specVersion integer.
	 */
	public Hashtable getCapabilities() {

		Hashtable caps = new Hashtable();
		Hashtable faults = new Hashtable();

		faults.put("specUrl", "http://xmlrpc-epi.sourceforge.net/specs/rfc.fault_codes.php");
		faults.put("specVersion", new Integer(20010516));

		caps.put("faults_interop", faults);
		return caps;
	}
}
