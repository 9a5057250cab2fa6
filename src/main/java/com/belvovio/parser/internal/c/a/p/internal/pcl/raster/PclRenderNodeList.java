/*
 * A DrawingContext of AnnotationNode shapes and Glyphs text, whose clone rebuilds both lists into
 * a new instance and carries over width and height.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.pcl.document.DrawingContext;

public class PclRenderNodeList extends DrawingContext<AnnotationNode, Glyphs> {
    public PclRenderNodeList() {
        super();
    }

    public PclRenderNodeList(AnnotationNode shapeElement) {
        super(shapeElement);
    }

    @Override
    public Object clone() {
        PclRenderNodeList newPage = new PclRenderNodeList();
        // Shapes are copied through AnnotationNode.copy, while each Glyphs is rebuilt from its
        // getters. The shape list is read without a null check, but the glyph list is skipped when
        // null.
        for (AnnotationNode node : this.shapes) {
            newPage.getShapes().add(node.copy());
        }
        if (this.glyphs != null) {
            for (Glyphs textNode : this.glyphs) {
                Glyphs newNode = new Glyphs(textNode.getFont(),
                        textNode.getFontSource(),
                        textNode.getFontDescriptor(),
                        textNode.getOrigin(),
                        textNode.getText(),
                        textNode.getSize(),
                        textNode.getAscent());
                // The transform is passed on as getTransform returns it.
                newNode.setTransform(textNode.getTransform());
                // The clip object is passed on to the copy as is.
                newNode.setClip(textNode.getClip());
                newPage.getGlyphs().add(newNode);
            }
        }

        newPage.width = this.width;
        newPage.height = this.height;
        return newPage;
    }
}
