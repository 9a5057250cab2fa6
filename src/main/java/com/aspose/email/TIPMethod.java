/*
 * Holds the iCalendar method codes None through DeclineCounter as int constants 0 to 8 and, in a
 * static block, registers each value with a name through the base type's register call.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
* iCalendar method constant values.
*/
public final class TIPMethod extends j
{
    /**
     * None
     */
    public static final int None = 0;
    /**
     * Publish
     */
    public static final int Publish = 1;
    /**
     * Request
     */
    public static final int Request = 2;
    /**
     * Reply
     */
    public static final int Reply = 3;
    /**
     * Add
     */
    public static final int Add = 4;
    /**
     * Cancel
     */
    public static final int Cancel = 5;
    /**
     * Refresh
     */
    public static final int Refresh = 6;
    /**
     * Counter
     */
    public static final int Counter = 7;
    /**
     * DeclineCounter
     */
    public static final int DeclineCounter = 8;

    /**
     * Private, so the class is never instantiated and callers use the int constants directly.
     */
    private TIPMethod()
    {
    }

    static
    {
        // Uses the j.e registrar, like the sequentially numbered StandardIpmFolder, while
        // SortingKey and SyncFolderType use j.c.
        com.aspose.email.TIPMethod.register(new com.belvovio.parser.internal.c.a.e.s.j.e(TIPMethod.class, Integer.class)
        {
            {
                // Each long value matches one constant above, 0 through 8 in field order, so
                // changing a constant means changing its entry here.
                addConstant(StringDecoder.decode(new byte[]{}), (long)0l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)1l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)2l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)3l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)4l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)5l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)6l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)7l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)8l);

            }
        });
    }
}
