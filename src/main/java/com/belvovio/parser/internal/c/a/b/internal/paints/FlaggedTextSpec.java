/*
 * Names a source by a string plus an ignore-case flag and opens it as a temporary FileBackedStream
 * built from both values.
 */
package com.belvovio.parser.internal.c.a.b.internal.paints;

import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.FileBackedStream;

public final class FlaggedTextSpec extends ValueSpec {
    /**
     * Defaults ignoreCase to true.
     */
    public FlaggedTextSpec(String data) {
        this(data, true);
    }

    private final String name;

    private final boolean ignoreCase;

    public FlaggedTextSpec(String name, boolean ignoreCase) {
        this.name = name;
        this.ignoreCase = ignoreCase;
    }

    public final String getName() {
        return name;
    }

    @Override
    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    @Override
    public BaseStream openStream() {
        return FileBackedStream.createTemporary(name, ignoreCase);
    }
}
