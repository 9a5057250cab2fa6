/*
 * Handles a bit-block-transfer record for the pattern path. When the record has a source bitmap,
 * it appends an encoded image of that bitmap, placed at the destination rectangle and transformed
 * by the state's combined matrix, to the surface. It then calls the inherited `drawBitmap` in
 * every case, passing the record's raster operation, the bitmap (which may be null), both
 * rectangles normalized, the default color value and the record's source transform as a matrix.
 */
package com.belvovio.parser.internal.c.a.s.internal.painting;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.GraphicsState2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.ImageElement;
import com.belvovio.parser.internal.metafile.records3.BitBltRecord2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.BitBltHandler;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;
import com.belvovio.parser.internal.transform.GeometryConverter;

public class PatternPainter extends BitBltHandler {

    public PatternPainter(RenderVisitor visitor) {
        super(visitor);
    }

    @Override
    protected void drawPattern(BitBltRecord2 record, GraphicsState2 state) {
        // Both rectangles take their width and height from the destination extents, so they share
        // one size. For example, a destination of 50x20 gives a source of 50x20 at `XSrc`, `YSrc`.
        Rectangle2 src = new Rectangle2(record.getXSrc(), record.getYSrc(), record.getCxDest(),
                record.getCyDest());
        Rectangle2 dest = new Rectangle2(record.getXDest(), record.getYDest(), record.getCxDest(),
                record.getCyDest());

        // The bitmap is converted through the state's palette and is null when the record has no
        // source bitmap; in that case only the `drawBitmap` call below runs.
        Bitmap2 tmpBmp = (record.getSourceBitmap() != null) ? record.getSourceBitmap().toBitmap(state.getPalette()) : null;
        if (tmpBmp != null) {
            byte[] array;

            // Disposed in `finally`, so the stream is released even if encoding throws.
            MemoryStream2 memoryStream1 = new MemoryStream2();
            try {
                tmpBmp.save(memoryStream1, BlendMode2.getDefault());
                array = memoryStream1.toArray();
            } finally {
                if (memoryStream1 != null) {
                    memoryStream1.dispose();
                }
            }

            // The block carries the transform, and the image keeps the destination location and
            // size in record coordinates. The block is appended to the surface, which is cast to
            // `ContainerNode`.
            BlockElement shaded = new BlockElement();
            shaded.appendChild(new ImageElement(Point2.of(dest.getLocation()).toPointF(),
                    Size2.of(dest.getSize()).toSizeF(), array));

            shaded.setTransform(GeometryConverter
                    .convertTransform(state.getCombinedMatrix()));

            ((ContainerNode)
                    state.getSurface())
                    .appendChild(shaded);
        }

        // Runs after the image node is added, whether or not a bitmap exists. The rectangles are
        // normalized only here, at the call.
        drawBitmap(record.getBitBltRasterOperation(), tmpBmp, src.normalized(), dest.normalized(),
                Color2.DEFAULT_COLOR.getValue(),
                record.getXformSrc().toMatrix(),
                state);
    }
}
