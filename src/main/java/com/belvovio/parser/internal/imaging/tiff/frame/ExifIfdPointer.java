/*
 * Holds an optional EXIF IFD offset in a list that never grows past one entry. The list starts
 * empty unless the long constructor seeds it, and getExifIfdPointer throws OperationException
 * while it is empty, so callers check hasExifIfdPointer first.
 */
package com.belvovio.parser.internal.imaging.tiff.frame;

import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.collections.DoubleItem;
import com.belvovio.parser.internal.core.shared.ported.internal.errors.OperationException;

public class ExifIfdPointer {
    private final DoubleItem pointers = new DoubleItem();

    public ExifIfdPointer() {

    }

    public ExifIfdPointer(long initExifIfdPointer) {
        this.pointers.add(initExifIfdPointer);
    }

    public boolean hasExifIfdPointer() {
        return this.pointers.size() > 0;
    }

    public long getExifIfdPointer() {
        if (!this.hasExifIfdPointer()) {
            throw new OperationException("There is no pointer to EXIF IFD.");
        }

        return this.pointers.get(0);
    }

    /**
     * The first call appends the value and later calls overwrite index 0, which keeps a single
     * entry.
     */
    public void setExifIfdPointer(long value) {
        if (!this.hasExifIfdPointer()) {
            this.pointers.add(value);
        } else {
            this.pointers.set(0, value);
        }
    }
}
