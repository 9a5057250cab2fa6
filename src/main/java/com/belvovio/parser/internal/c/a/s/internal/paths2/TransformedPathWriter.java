/*
 * Hands every drawing call to one ArrowShape built from the constructor's float and
 * AffineTransform, so PathConsumer and PathWriter targets draw the same shape. Fill calls map to
 * renderTo and stroke calls to renderToReversed, each passing the margin data and arrow side
 * straight through.
 */
package com.belvovio.parser.internal.c.a.s.internal.paths2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PathWriter;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.ArrowShape;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.c.a.s.internal.graphics.arrows.ArrowSide;

import java.awt.geom.AffineTransform;

public class TransformedPathWriter implements PathRenderer {

    /**
     * Created once per writer, never reassigned, and reused by all four drawing calls.
     */
    private final ArrowShape shape;

    /**
     * The float and transform go to ArrowShape unchecked; any validation happens there.
     */
    public TransformedPathWriter(float f, AffineTransform affineTransform) {
        this.shape = new ArrowShape(f, affineTransform);
    }

    @Override
    public void fillPath(PathConsumer pathConsumer, MarginData marginData, ArrowSide arrowSide) {
        this.shape.renderTo(pathConsumer, marginData, arrowSide);
    }

    @Override
    public void strokePath(PathConsumer pathConsumer, MarginData marginData, ArrowSide arrowSide) {
        this.shape.renderToReversed(pathConsumer, marginData, arrowSide);
    }

    @Override
    public void fillPath(PathWriter pathWriter, MarginData marginData, ArrowSide arrowSide) {
        this.shape.renderTo(pathWriter, marginData, arrowSide);
    }

    @Override
    public void strokePath(PathWriter pathWriter, MarginData marginData, ArrowSide arrowSide) {
        this.shape.renderToReversed(pathWriter, marginData, arrowSide);
    }
}
