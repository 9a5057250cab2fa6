/*
 * A fixed pairing of a stored object with its record-type data, created per id by
 * GraphicsContext.storeObject and read back by its select methods.
 */
package com.belvovio.parser.internal.c.a.s.internal.playback;

import com.belvovio.parser.internal.graphics3.EmfPlusRecord2;

public class ObjectEntry {
    private final Object object;
    private final EmfPlusRecord2 type;

    public ObjectEntry(Object object, EmfPlusRecord2 type) {
        this.object = object;
        this.type = type;
    }

    public final Object getObject() {
        return object;
    }

    public final EmfPlusRecord2 getType() {
        return type;
    }
}
