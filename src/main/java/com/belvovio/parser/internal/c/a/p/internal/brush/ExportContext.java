/*
 * Holds the output stream and the compact flag for one export. openScope creates the shared
 * ElementWriter on its first call, so getWriter returns null before that. Each openScope call
 * returns a new ApsWriter that uses that writer.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

public class ExportContext extends ConverterRegistry {
    private ElementWriter writer;
    private Stream stream;
    private boolean compact = false;

    public ExportContext(Stream stream) {
        this.stream = stream;
    }

    public boolean isCompact() {
        return this.compact;
    }

    public void setCompact(boolean z) {
        this.compact = z;
    }

    public ElementWriter getWriter() {
        return this.writer;
    }

    public ApsWriter openScope() {
        if (this.writer == null) {
            this.writer = new ElementWriter(this, this.stream);
        }
        return new ApsWriter(this);
    }
}
