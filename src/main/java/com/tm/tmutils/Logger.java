/*
 * Prints level-tagged log lines to standard output, each stamped with the current date and time
 * and the name of the class given to the constructor. The constructor reads a system property once
 * to choose which lower levels are on. Error and fatal start on, and nothing here turns them off.
 */
package com.tm.tmutils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  A logger class that duplicates some features of log4j
 */
public class Logger
{
    private Class      _class  = null;
    private boolean    _debug  = false;
    private boolean    _info   = false;
    private boolean    _warn   = false;
    private boolean    _error  = true;
    private boolean    _fatal  = true;
    private SimpleDateFormat _format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    
    public Logger(Class theClass)
    {
        _class = theClass;

        // Matched case-sensitively. Each level turns on itself and the levels above it, so "info"
        // enables info and warn but not debug. A missing or unrecognised value leaves only error
        // and fatal on.
        String level = System.getProperty("com.tm.debug.level");

        if (level != null) {
            if (level.equals("debug")) {
                _debug = true;
                _info = true;
                _warn = true;
            } else if (level.equals("info")) {
                _info = true;
                _warn = true;
            } else if (level.equals("warn")) {
                _warn = true;
            }
        }
            
    }                

    public void debug(Object obj)
    {
        String dateTime = _format.format(new Date());

        if (_debug) {
            System.out.println(dateTime + " DEBUG (" + _class.getName() + ") - " + obj.toString());
        }
        
    }
    
    public void info(Object obj)
    {
        String dateTime = _format.format(new Date());

        if (_info) {
            System.out.println(dateTime + " INFO  (" + _class.getName() + ") - " + obj.toString());
        }

    }

    public void warn(Object obj)
    {
        String dateTime = _format.format(new Date());

        if (_warn) {
            System.out.println(dateTime + " WARN  (" + _class.getName() + ") - " + obj.toString());
        }
    }

    public void error(Object obj)
    {
        String dateTime = _format.format(new Date());

        if (_error) {
            System.out.println(dateTime + " ERROR (" + _class.getName() + ") - " + obj.toString());
        }

        // This runs whether or not the message was printed, and it writes to standard error. The
        // trace of the throwaway exception shows the path that reached this call.
        new Exception().printStackTrace();

    }

    public void fatal(Object obj)
    {
        String dateTime = _format.format(new Date());

        if (_fatal) {
            System.out.println(dateTime + " FATAL (" + _class.getName() + ") - " + obj.toString());
        }

        // As in error, the trace is printed even when the fatal flag is off.
        new Exception().printStackTrace();

    }
    
}
