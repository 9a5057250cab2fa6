/*
 * Writes glyph outlines as shape records. Each record is a header byte made of two 4-bit fields, 1
 * and 0, followed by a fill-only shape. Between ShapeWriter.beginFill and endShape, PathDrawer
 * emits the edges of the glyph's TextPath.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.font.GlyphClass;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;

public class ContentWriter extends BaseWriter {
    private ShapeWriter writer;

    public ContentWriter(PdfDocumentWriter pWriter) {
        super(pWriter);
        writer = new ShapeWriter(pWriter);
    }

    public final void writeContent(GlyphClass glyph) {
        getBitWriter().writeUnsignedBits(1, 4, false);
        getBitWriter().writeUnsignedBits(0, 4, false);

        writer.beginFill();
        TextPath path = TextPath.fromGlyph(glyph);
        final PathDrawer pathDrawer = new PathDrawer(writer);
        pathDrawer.endFrame((BaseItem) path);
        writer.endShape();
    }

    /**
     * Same header and fill framing with no path, giving a shape with no edges.
     */
    public final void writeEmptyContent() {
        getBitWriter().writeUnsignedBits(1, 4, false);
        getBitWriter().writeUnsignedBits(0, 4, false);

        writer.beginFill();
        writer.endShape();
    }
}
