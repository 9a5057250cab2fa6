/*
 * Says where a vCard value is held. VCardSound reads and writes binary data only for INLINE (0),
 * which is also an int field's default. URL, CID and URI all route the value to the text reference
 * instead.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class VCardValueLocation extends j {
    static {
        j.register(new j.e(VCardValueLocation.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), VCardValueLocation.INLINE);
                addConstant(StringDecoder.decode(new byte[]{}), VCardValueLocation.URL);
                addConstant(StringDecoder.decode(new byte[]{}), VCardValueLocation.CID);
                addConstant(StringDecoder.decode(new byte[]{}), VCardValueLocation.URI);
            }
        });
    }

    public static final int INLINE = 0;

    public static final int URL = 1;

    public static final int CID = 2;

    public static final int URI = 3;
}
