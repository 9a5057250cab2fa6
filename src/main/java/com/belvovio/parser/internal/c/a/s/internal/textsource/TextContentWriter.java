package com.belvovio.parser.internal.c.a.s.internal.textsource;

import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlDocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore;
import com.belvovio.parser.internal.c.a.s.internal.entities.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.processing.DomCollectionFactory;
import com.belvovio.parser.internal.c.a.s.internal.processing.DomProcessingNode;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * 
 *         The text content writer
 */
public class TextContentWriter implements DomProcessingNode {
    /**
     * The writer exists only after render has run, so writeLines and writeLinesWithCr before that
     * dereference null.
     */
    private int depth;
    private HtmlDocumentLoader stream;
    private LayoutRecordBase writer;
    private boolean rendering;

    /**
     * Initializes a new instance of the
     * {@link TextContentWriter}
     * class
     * 
     * @param level
     *            The level
     * @param stream
     *            The stream
     */
    public TextContentWriter(int level, HtmlDocumentLoader stream, String path) {
        this.depth = level;
        this.stream = stream;
    }

    /**
     * Renders the specified factory
     * 
     * @param factory
     *            The factory
     * @return The Element Store
     */
    @Override
    public final ElementStore render(DomCollectionFactory factory) {
        // The rendering flag is true only for the duration of render and is cleared even if
        // rendering throws.
        rendering = true;
        try {
            writer = new LayoutRecordBase(this.stream);
            return writer.render(factory);
        } finally {
            rendering = false;
        }
    }

    /**
     * Writes the lines.
     * 
     * @param lines
     *            The lines
     */
    public final void writeLines(String... lines) {
        for (String line : lines)
            writer.writeLine(line);
    }

    /**
     * Writes the lines with cr.
     * 
     * @param lines
     *            The lines
     */
    public final void writeLinesWithCr(String... lines) {
        // Each line gets a trailing carriage return before writeLine adds its own line ending.
        for (String line : lines)
            writer.writeLine(StringHelper.concat(new Object[] { line, '\r' }));
    }
}
