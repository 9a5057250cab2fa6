/*
 * Holds the state that concrete parsers share: a ByteStream wrapped around the seekable input, and
 * a cache mapping object keys to PdfReference instances. Both are set only in the constructor,
 * since the setters are private.
 */
package com.belvovio.parser.internal.pdf.parsing;

import com.belvovio.parser.internal.core.ported.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.pdfobjects.ByteStream;
import com.belvovio.parser.internal.c.a.s.internal.pdf.ObjectKey;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfReference;
import com.belvovio.parser.internal.core.ported.runtime.internal.streams.SeekableStream;

public abstract class PdfBaseParser {

    private ByteStream stream;
    private Dictionary<ObjectKey, PdfReference> objectCache;

    public final ByteStream getStream() {
        return this.stream;
    }

    private void setStream(ByteStream value) {
        this.stream = value;
    }

    public final Dictionary<ObjectKey, PdfReference> getObjectCache() {
        return this.objectCache;
    }

    private void setObjectCache(Dictionary<ObjectKey, PdfReference> value) {
        this.objectCache = value;
    }

    /**
     * The input must be non-null, as the assertion checks. The cache always starts empty for each
     * parser instance.
     */
    protected PdfBaseParser(SeekableStream x) {
        Debug.assertTrue(x != null);
        this.setObjectCache(new Dictionary<ObjectKey, PdfReference>());
        this.setStream(new ByteStream(x));
    }

}
