/*
 * Guards assertion checks behind the static enabled flag. Each check method passes its condition,
 * and any messages, to the diagnostics Assert only when enabled is true, so with the flag false
 * every call returns doing nothing.
 */
package com.belvovio.parser.internal.mapi;

class Assertions
{
    static boolean enabled;

    static
    {
        // Checks start switched off; the field is not final, so code in the package can turn them
        // on later.
        enabled = false;
    }

    public static void check(boolean condition)
    {
        if (enabled)
        {
            com.belvovio.parser.internal.mapi.internal.diagnostics.Assert.check(condition);
        }
    }

    public static void checkWithMessage(boolean condition, String message)
    {
        if (enabled)
        {
            com.belvovio.parser.internal.mapi.internal.diagnostics.Assert.check(condition, message);
        }
    }

    public static void checkWithMessages(boolean condition, String message, String message2)
    {
        if (enabled)
        {
            com.belvovio.parser.internal.mapi.internal.diagnostics.Assert.check(condition, message, message2);
        }
    }
}
