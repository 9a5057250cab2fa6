/*
 * Adapts a DocumentElementIterator, built over a document loaded from the given stream, to
 * ContentReader; getContent and reset delegate to it, and dispose releases it.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

final class DocumentReaderWrapper implements ContentReader {
    private DocumentElementIterator reader;

    public DocumentReaderWrapper(Stream stream) {
        this.reader = new DocumentElementIterator(WordProcessingUtils.loadDocument(stream, null));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable {
        try {
            dispose(false);
        } finally {
            super.finalize();
        }
    }

    /**
     * Get document element
     *
     * @return document element
     */
    @Override
    public final ContentToken getContent() {
        return reader.getContent();
    }

    /**
     * Reset reader to the first element
     */
    @Override
    public final void reset() {
        reader.reset();
    }

    @Override
    public final void dispose() {
        dispose(true);
        GC.suppressFinalize(this);
    }

    /**
     * Only an explicit dispose() releases the iterator, because the finalizer passes false, which
     * does nothing. After disposal reader is null, so later getContent or reset calls fail, while
     * a repeated dispose does nothing.
     */
    private void dispose(boolean disposing) {
        if (disposing && reader != null) {
            reader.dispose();
            reader = null;
        }
    }
}
