package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ah.c;
import com.belvovio.parser.internal.c.a.e.i.m.b;

import java.util.Locale;

/**
 *  Locale settings of the current thread.
 *
 */
public class CurrentThreadSettings
{      
    public static Locale getLocale()
    {
        return b.c(c.aVt().aVv());
    }
    public static void setLocale(Locale locale)
    {
        c.aVt().a(b.d(locale));
    }
    
    /**
     * Set a Locale.
     * 
     * @param localeName Name of the locale.
     */
    public static void setLocale(String localeName)
    {               
        c.aVt().a(new b(localeName));
    }
}
