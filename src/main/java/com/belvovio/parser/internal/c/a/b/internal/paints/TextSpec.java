/*
 * Names a source by a string, always reports isIgnoreCase as false, and opens it through
 * FileBackedStream.open with that name.
 */
package com.belvovio.parser.internal.c.a.b.internal.paints;

import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.FileBackedStream;

public final class TextSpec extends ValueSpec {
    private final String name;

    public TextSpec(String data) {
        this.name = data;
    }

    public final String getName() {
        return name;
    }

    @Override
    public boolean isIgnoreCase() {
        return false;
    }

    @Override
    public BaseStream openStream() {
        return FileBackedStream.open(name);
    }
}
