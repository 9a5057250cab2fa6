package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.drawing5.ms.System.ThreadLocale;

import java.util.Locale;

/**
 * Class for get and set current thread locale
 */
public class CurrentThreadSettings {

    /**
     * Gets current thread locale
     */
    public static final Locale getLocale() {
        // The locale is derived from the current culture held by InvariantCulture.
        return InvariantCulture.toLocale(InvariantCulture.getCurrentCulture());
    }

    /**
     * Set locale of thread
     *
     * @param locale Locale
     */
    public static final void setLocale(Locale locale) {
        if(locale == null){
            // A null locale throws immediately, and the current locale is left unchanged.
            throw new NullPointerException("Locale can't be null");
        }
        ThreadLocale.setCurrentLocale(locale);
    }

    /**
     * Set locale of thread
     *
     * @param localeName Locale Name
     */
    public static final void setLocale(String localeName) {
        // An empty name is rejected with the same NullPointerException as null. Any other string,
        // such as "fr", is passed unchecked to the Locale constructor.
        if(localeName == null || (localeName != null && "".equals(localeName))){
            throw new NullPointerException("LocaleName can't be null or empty");
        }
        ThreadLocale.setCurrentLocale(new Locale(localeName));
    }
}
