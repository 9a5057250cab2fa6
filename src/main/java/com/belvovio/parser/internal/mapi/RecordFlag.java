/*
 * Registers two flag constants, with values 1 and 2, in the Enum registry so that Enum.isDefined
 * accepts them as DataRecord flags; the private constructor prevents instances.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

final class RecordFlag extends Enum {

    private RecordFlag() {
    }

    // CHECKSTYLE:OFF
    static {
        register(new SimpleEnum(RecordFlag.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
                addConstant(StringDecoder.decode(new byte[]{}), 2L);
            }
        });
    }
    // CHECKSTYLE:ON
}
