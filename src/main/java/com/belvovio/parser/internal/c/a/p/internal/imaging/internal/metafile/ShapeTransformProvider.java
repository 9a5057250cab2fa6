/*
 * Builds a canvas for a filter element. The element's source is loaded once per id into a 21600 by
 * 21600 canvas and cached. Each call then starts a fresh canvas from the cached one, adds the
 * clipped bounds rectangle if any, fits those bounds to the element's location and size with a
 * matrix, and adds the shape.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.IdHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;

public class ShapeTransformProvider {
    /**
     * Keyed by source id and only ever added to, so the flag passed on an id's first load decides
     * that canvas for later calls.
     */
    private final FontDictionary cache = new FontDictionary();

    public Canvas getTransform(FilterElement shape, RenderFlag flag) {
        int id = IdHelper.getId(shape.getSource(), null);
        Canvas canvas = (Canvas)cache.get(Integer.valueOf(id));
        if (canvas == null) {
            canvas = MetafileRecorder.load(shape.getSource(), new SizeF2(21600.0F, 21600.0F), flag);
            cache.put(id, canvas);
        }
        // The bounds path, matrix and shape below go onto this new canvas, not the cached one.
        Canvas result = new Canvas();
        result.accept(canvas);
        // Shape geometry is defined in a 21600 x 21600 coordinate space.
        RectangleF2 bounds = new RectangleF2(0.0F, 0.0F, 21600.0F, 21600.0F);
        if (!IdHelper.isNull(shape.getBounds())) {
            bounds.copyFrom(shape.getBounds().intersect(bounds));
            result.accept(GraphicsPath2.fromRectangle(bounds));
        }
        Matrix2 matrix = new Matrix2();
        result.setMatrix(matrix);
        matrix.translate(shape.getLocation().getX(), shape.getLocation().getY(), 0);
        // Size 216 by 108 over full bounds gives factors 0.01 and 0.005. A zero bounds width or
        // height gives an infinite or NaN factor.
        matrix.scale(shape.getSize().getWidth() / bounds.getWidth(), shape.getSize().getHeight() / bounds.getHeight(), 0);
        matrix.translate(-bounds.getX(), -bounds.getY(), 0);
        result.accept(shape.getShape());
        return result;
    }
}
