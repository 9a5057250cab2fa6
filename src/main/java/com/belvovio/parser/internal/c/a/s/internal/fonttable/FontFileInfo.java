/*
 * Holds a font file's name and path, fixed at construction, together with a CffDataValue and a
 * cached flag that callers set later; no method here reads or links these fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

public class FontFileInfo {
    private String name;
    private String path;
    private CffDataValue fileInfo;
    private boolean cached;

    public final String getName() {
        return this.name;
    }

    public final String getPath() {
        return this.path;
    }

    public final CffDataValue getFileInfo() {
        return this.fileInfo;
    }

    public final void setFileInfo(final CffDataValue fileInfo) {
        this.fileInfo = fileInfo;
    }

    public final boolean isCached() {
        return this.cached;
    }

    public final void setCached(final boolean cached) {
        this.cached = cached;
    }

    public FontFileInfo(final String name, final String path) {
        this.name = name;
        this.path = path;
    }
}
