/*
 * Records a position used as a token's Location: start and end offsets, line and column, the node
 * it belongs to and a source string. All values are fixed at construction. Nothing checks that end
 * follows start or which base line and column use.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.nodes.Location;

public class SourceLocation implements Location {

    private long start;
    private long end;
    private long line;
    private long column;
    private XmlNode node;
    private String source;

    public SourceLocation(long start, long end, long line, long column, XmlNode node, String source) {
        this.start = start;
        this.end = end;
        this.line = line;
        this.column = column;
        this.node = node;
        this.source = source;
    }

    public final long getStart() {
        return this.start;
    }

    public final long getEnd() {
        return this.end;
    }

    public final long getLine() {
        return this.line;
    }

    public final long getColumn() {
        return this.column;
    }

    /**
     * Returns the stored XmlNode typed as Element2.
     */
    public final Element2 getNode() {
        return this.node;
    }

    public final String getSource() {
        return this.source;
    }
}
