/*
 * A font source backed by a file path, which opens, sizes and checks the file through
 * RenderContext2 and FileInfo. Two sources are equal when they are the same class and hold the
 * same path.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.common.shared.base.internal.streams.FileInfo;
import com.belvovio.parser.internal.common.shared.base.internal.streams.RenderContext2;

public class FileFontSource2 extends FontSource2 {
    private final String path;

    public final String getPath() {
        return path;
    }

    public FileFontSource2(String filename) {
        path = filename;
    }

    @Override
    public AbstractStream openStream() {
        return RenderContext2.openRead(getPath());
    }

    /**
     * A missing file or a null path reports size 0; otherwise the file length is cast to int.
     */
    @Override
    public int getSize() {
        if (!exists()) {
            return 0;
        } else {
            return (int) new FileInfo(getPath()).getLength();
        }
    }

    @Override
    public boolean exists() {
        // A null path counts as missing, so RenderContext2 is never asked about null.
        if (getPath() == null) {
            return false;
        } else {
            return RenderContext2.exists(getPath());
        }
    }

    /**
     * The exact class must match, so a subclass with the same path is not equal; hashCode uses the
     * same path, and a null path hashes to 0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileFontSource2 source = (FileFontSource2) o;

        if (path != null ? !path.equals(source.path) : source.path != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        return result;
    }
}
