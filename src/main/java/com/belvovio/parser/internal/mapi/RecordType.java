/*
 * Registers the record type ids that the value-based constructor of DataRecord checks against, by
 * adding named constants to an Enum registry from a static initializer. The class only carries
 * this registration; it has no instance state and cannot be instantiated.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

final class RecordType extends Enum {

    private RecordType() {
    }

    // CHECKSTYLE:OFF
    static {
        // The registry is keyed by RecordType.class, the class that DataRecord hands to
        // TypeHelper.toType when it validates. It uses Integer as the underlying type, so every
        // value here must fit in an int.
        register(new SimpleEnum(RecordType.class, Integer.class) {
            {
                // Thirty distinct values follow, ranging from 32768 to 561158, all far below the
                // int limit; the type id check in DataRecord compares against these values.
                addConstant(StringDecoder.decode(new byte[]{}), 561158L);
                addConstant(StringDecoder.decode(new byte[]{}), 430087L);
                addConstant(StringDecoder.decode(new byte[]{}), 491528L);
                addConstant(StringDecoder.decode(new byte[]{}), 32768L);
                addConstant(StringDecoder.decode(new byte[]{}), 98308L);
                addConstant(StringDecoder.decode(new byte[]{}), 229381L);
                addConstant(StringDecoder.decode(new byte[]{}), 229382L);
                addConstant(StringDecoder.decode(new byte[]{}), 425991L);
                addConstant(StringDecoder.decode(new byte[]{}), 98313L);
                addConstant(StringDecoder.decode(new byte[]{}), 163852L);
                addConstant(StringDecoder.decode(new byte[]{}), 294925L);
                addConstant(StringDecoder.decode(new byte[]{}), 229408L);
                addConstant(StringDecoder.decode(new byte[]{}), 430083L);
                addConstant(StringDecoder.decode(new byte[]{}), 430084L);
                addConstant(StringDecoder.decode(new byte[]{}), 460288L);
                addConstant(StringDecoder.decode(new byte[]{}), 393216L);
                addConstant(StringDecoder.decode(new byte[]{}), 393217L);
                addConstant(StringDecoder.decode(new byte[]{}), 393728L);
                addConstant(StringDecoder.decode(new byte[]{}), 196614L);
                addConstant(StringDecoder.decode(new byte[]{}), 196615L);
                addConstant(StringDecoder.decode(new byte[]{}), 327688L);
                addConstant(StringDecoder.decode(new byte[]{}), 262153L);
                addConstant(StringDecoder.decode(new byte[]{}), 425999L);
                addConstant(StringDecoder.decode(new byte[]{}), 98320L);
                addConstant(StringDecoder.decode(new byte[]{}), 426001L);
                addConstant(StringDecoder.decode(new byte[]{}), 229394L);
                addConstant(StringDecoder.decode(new byte[]{}), 229395L);
                addConstant(StringDecoder.decode(new byte[]{}), 430081L);
                addConstant(StringDecoder.decode(new byte[]{}), 430082L);
                addConstant(StringDecoder.decode(new byte[]{}), 430085L);
            }
        });
    }
    // CHECKSTYLE:ON
}
