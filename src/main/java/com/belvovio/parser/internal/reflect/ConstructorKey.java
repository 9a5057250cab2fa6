/*
 * Checks an integer index against a range rule chosen per document and throws
 * IndexOutOfRangeException when the check fails. The first call picks a LoggerHolder strategy from
 * the document, taken either directly or through the font metrics' document wrapper, and caches it
 * in impl. LogFactory is used for documents that InternalHelper.isEngineDocument accepts, and
 * BasicPageCache for all others. Later calls reuse the cached strategy whatever document they
 * pass.
 */
package com.belvovio.parser.internal.reflect;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ConstructorKey {
    private static final int BUFFER_SIZE = 0x80;
    private static final Logger LOGGER = com.belvovio.parser.internal.scriptdetection.LoggerFactory.getLogger(ValueHolder.class.getName());

    /**
     * Null until the first check and never reset, so the document seen first decides the strategy
     * for the whole life of this instance.
     */
    private LoggerHolder impl = null;

    private LoggerHolder resolveImpl(FontMetrics2 fontMetrics) {
        if (this.impl == null) {
            IDocument document = null;
            try {
                if (fontMetrics != null) {
                    document = fontMetrics.getDocumentWrapper().getDocument();
                }
            }catch(Exception e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
            }
            selectImpl(document);
        }
        return this.impl;
    }

    private LoggerHolder resolveImpl(IDocument param) {
        if (this.impl == null) {
            selectImpl(param);
        }
        return this.impl;
    }

    private void selectImpl(IDocument param) {
        if (param != null && InternalHelper.isEngineDocument(param))
            this.impl = new LogFactory();
        else
            this.impl = new BasicPageCache();
    }

    public boolean isOutOfRange(FontMetrics2 fontMetrics, int param) {
        return resolveImpl(fontMetrics).isOutOfRange(param);
    }

    public boolean isOutOfRange(IDocument param, int j) {
        return resolveImpl(param).isOutOfRange(j);
    }

    public void checkIndex(FontMetrics2 fontMetrics, int param) {
        // The message comes from EngineDictReader and does not include the rejected index.
        if (isOutOfRange(fontMetrics, param)) throw new IndexOutOfRangeException(com.belvovio.parser.internal.scriptdetection.EngineDictReader.getMessage());
    }

    public void checkIndex(IDocument param, int j) {
        if (isOutOfRange(param, j)) throw new IndexOutOfRangeException(com.belvovio.parser.internal.scriptdetection.EngineDictReader.getMessage());
    }
}
