/*
 * Font source backed by a file path: openStream opens that path for reading and isAvailable
 * reports whether it exists. Equality and hash code depend only on the path, so two sources for
 * the same path count as equal.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.components.core.mapi.internal.io.FileUtil;
import com.belvovio.parser.internal.components.core.mapi.system.io.Stream;

public class FileFontSource2 extends FontSource2 {
    private final String filePath;

    public final String getFilePath() {
        return filePath;
    }

    public FileFontSource2(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public Stream openStream() {
        return FileUtil.openRead(getFilePath());
    }

    @Override
    public boolean isAvailable() {
        // A null path is reported unavailable without touching the file system.
        if (!(getFilePath() != null)) {
            return false;
        }
        return FileUtil.exists(getFilePath());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileFontSource2 that = (FileFontSource2) o;
        return filePath != null ? filePath.equals(that.filePath) : that.filePath == null;
    }

    @Override
    public int hashCode() {
        return filePath != null ? filePath.hashCode() : 0;
    }
}
