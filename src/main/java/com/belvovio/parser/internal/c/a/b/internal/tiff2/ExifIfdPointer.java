/*
 * Holds at most one EXIF IFD offset in a list. The no-argument constructor leaves the list empty,
 * and the other constructor stores one value. getPointer throws ErrorCodeException while nothing
 * is stored, so callers test hasPointer first.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff2;

import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;

public class ExifIfdPointer {
    private ObjectList<Long> pointers = new ObjectList<>();

    public ExifIfdPointer() {
    }

    public ExifIfdPointer(long pointer) {
        pointers.addItem(pointer);
    }

    public final boolean hasPointer() {
        return pointers != null && pointers.size() > 0;
    }

    public final long getPointer() {
        if (!hasPointer()) {
            throw new ErrorCodeException("There is no pointer to EXIF IFD.");
        }
        return pointers.getItem(0).longValue();
    }

    /**
     * Only index 0 is ever written here, so the list never holds more than one offset.
     */
    public final void setPointer(long value) {
        if (!hasPointer()) {
            pointers.addItem(value);
        } else {
            pointers.setItem(0, value);
        }
    }
}
