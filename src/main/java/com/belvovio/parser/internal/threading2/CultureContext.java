/*
 * Process-wide culture that ManagedThread.getCulture prefers when no thread culture was set; null
 * turns this off.
 */
package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;

public class CultureContext {
    public static CultureInfo2 current = null;
}
