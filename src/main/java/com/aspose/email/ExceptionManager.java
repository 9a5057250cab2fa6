/*
 * Keeps process-wide settings in static fields that decide whether an exception is ignored: a list
 * of tags, an ignore-all switch and two callback handlers. isIgnored reads the list and the
 * switch, while the handlers are only stored and returned here.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

import java.util.ArrayList;
import java.util.List;

public class ExceptionManager
{
    private static IgnoreExceptionsCallback ignoreExceptionsHandler;
    private static IgnoreExceptionsLogCallback ignoreExceptionsLogHandler;
    private static boolean ignoreAll;
    private static final List<String> ignoreList = new ArrayList<String>();
        
    /**
     * Returns true at the first list entry s for which r.a(s) is false and r.a(tag, s, 5) is true;
     * when no entry matches, the ignoreAll flag decides.
     */
    static boolean isIgnored(AsposeException ex, String tag)
    {
        for (String s : getIgnoreList())
        {
            if (!r.a(s) && r.a(tag, s, (short)5))
            {
                return true;
            }
        }
        
        return getIgnoreAll();
    }

    public static IgnoreExceptionsCallback getIgnoreExceptionsHandler()
    {
        return ignoreExceptionsHandler; 
    }

    public static void setIgnoreExceptionsHandler(IgnoreExceptionsCallback value)
    {
        ignoreExceptionsHandler = value; 
    }

    
    public static IgnoreExceptionsLogCallback getIgnoreExceptionsLogHandler()
    {
        return ignoreExceptionsLogHandler; 
    }

    public static void setIgnoreExceptionsLogHandler(IgnoreExceptionsLogCallback value)
    {
        ignoreExceptionsLogHandler = value; 
    }
        
    public static boolean getIgnoreAll()
    {
        return ignoreAll;
    }
    
    public static void setIgnoreAll(boolean value)
    {
        ignoreAll = value;
    }
    
    /**
     * Returns the live list, so callers add or remove tags by changing it, and isIgnored sees the
     * change at once.
     */
    public static List<String> getIgnoreList()
    {
    	return ignoreList;
    }
}
