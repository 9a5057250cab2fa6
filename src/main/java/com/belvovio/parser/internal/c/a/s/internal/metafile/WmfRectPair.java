/*
 * Holds four rectangles describing the source and destination of a metafile drawing, each copied
 * into its own Rectangle2 when the pair is built.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class WmfRectPair {
    private Rectangle2 sourceOrigin;
    private Rectangle2 sourceExtent;
    private Rectangle2 destOrigin;
    private Rectangle2 destExtent;

    /**
     * The two-rectangle form uses the source for both source rectangles and the destination for
     * both destination rectangles.
     */
    public WmfRectPair(Rectangle2 source, Rectangle2 dest) {
        this.sourceOrigin = new Rectangle2();
        this.sourceExtent = new Rectangle2();
        this.destOrigin = new Rectangle2();
        this.destExtent = new Rectangle2();
        source.copyTo(this.sourceOrigin);
        source.copyTo(this.sourceExtent);
        dest.copyTo(this.destOrigin);
        dest.copyTo(this.destExtent);
    }

    public WmfRectPair(Rectangle2 sourceOrigin, Rectangle2 sourceExtent, Rectangle2 destOrigin, Rectangle2 destExtent) {
        this.sourceOrigin = new Rectangle2();
        this.sourceExtent = new Rectangle2();
        this.destOrigin = new Rectangle2();
        this.destExtent = new Rectangle2();
        sourceOrigin.copyTo(this.sourceOrigin);
        sourceExtent.copyTo(this.sourceExtent);
        destOrigin.copyTo(this.destOrigin);
        destExtent.copyTo(this.destExtent);
    }

    /**
     * Getters return the stored rectangles themselves, not copies, so changing a returned
     * rectangle changes this pair.
     */
    public final Rectangle2 getSourceOrigin() {
        return this.sourceOrigin;
    }

    public final Rectangle2 getSourceExtent() {
        return this.sourceExtent;
    }

    public final Rectangle2 getDestOrigin() {
        return this.destOrigin;
    }

    public final Rectangle2 getDestExtent() {
        return this.destExtent;
    }
}
