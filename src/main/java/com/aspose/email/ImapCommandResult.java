/*
 * Lists the five possible outcomes of a command as int constants from 0 to 4, with a private
 * constructor so that no instance can be made.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class ImapCommandResult extends j {
    private ImapCommandResult() {

    }

    public static final int Undetermined = 0;
    public static final int Success = 1;
    public static final int Failure = 2;
    public static final int Error = 3;
    public static final int ContinuationRequest = 4;

    static {
        // The static block runs once, when the class loads. It gives each constant's value,
        // widened to long, to addConstant on an anonymous j.e for this class with Integer, then
        // passes that j.e to j.register.
        j.register(new j.e(ImapCommandResult.class, Integer.class) {
            {
                this.addConstant(zbno.a(new byte[]{}), (long) Undetermined);
                this.addConstant(zbno.a(new byte[]{}), (long) Success);
                this.addConstant(zbno.a(new byte[]{}), (long) Failure);
                this.addConstant(zbno.a(new byte[]{}), (long) Error);
                this.addConstant(zbno.a(new byte[]{}), (long) ContinuationRequest);
            }
        });
    }
}
