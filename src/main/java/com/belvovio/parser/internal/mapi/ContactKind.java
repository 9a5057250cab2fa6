/*
 * Registers ContactKind as an enum type with two Integer-backed constants, valued 0 and 1; the
 * private constructor prevents instances.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.vendor.email.mapi.system.Enum;

final class ContactKind extends Enum {
    private ContactKind() {
    }

    static {
        register(new SimpleEnum(ContactKind.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
            }
        });
    }
}
