/*
 * Turns a bit-block-transfer metafile record into an image placed on the drawing surface. The
 * source bitmap is converted through the current palette and mirrored on each axis where the signs
 * of the source and destination extents differ. It is then encoded to bytes and wrapped in an
 * image element at the destination rectangle. That element is appended to the state's surface
 * inside a block that carries the state's combined matrix. Records without a source bitmap add
 * nothing.
 */
package com.belvovio.parser.internal.c.a.s.internal.painting;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.GraphicsState2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.ImageElement;
import com.belvovio.parser.internal.metafile.records3.EmfBitBltRecord;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RectBlendBase;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;
import com.belvovio.parser.internal.transform.GeometryConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class LinePainter extends RectBlendBase {


    public LinePainter(RenderVisitor visitor) {
        super(visitor);
    }

    /**
     * Overrides the base record step: reads the extents from the record, mirrors the bitmap as
     * needed, and appends the resulting image node to `state.getSurface()`, which must be a
     * `ContainerNode`.
     */
    @Override
    protected void processRecord(EmfBitBltRecord record, GraphicsState2 state) {
        // The bitmap is null when the record has no source bitmap, and the early return below then
        // ends the method.
        Bitmap2 tmpBmp = (record.getSourceBitmap() != null) ? record.getSourceBitmap().toBitmap(state.getPalette()) : null;

        Matrix2 tmpMtx = new Matrix2();

        int srcWidth = record.getCxSrc();
        int srcHeight = record.getCySrc();
        int destWidth = record.getCxDest();
        int destHeight = record.getCyDest();
        boolean flipX = false;
        boolean flipY = false;

        if (tmpBmp != null) {
            // Opposite signs mean the image is mirrored on that axis; for example, srcWidth 100
            // with destWidth -100 sets flipX, while -100 with -100 does not.
            if (MathHelper.sign(srcWidth) != MathHelper.sign(destWidth))
                flipX = true;
            if (MathHelper.sign(srcHeight) != MathHelper.sign(destHeight))
                flipY = true;

            // A single `flip` call covers both axes: each of the three cases with at least one
            // mirrored axis passes its own mode, and no call is made when neither axis is
            // mirrored.
            if (flipX) {
                if (flipY)
                    tmpBmp.flip(2);
                else
                    tmpBmp.flip(4);
            } else {
                if (flipY)
                    tmpBmp.flip(6);
            }

        }

        Rectangle2 src = normalizeRect(record.getXSrc(), record.getYSrc(), srcWidth, srcHeight).normalized();
        // The destination rectangle is built with the signed extents, then normalized; its
        // location and size become the image element's position and size.
        Rectangle2 dest = normalizeRect(record.getXDest(), record.getYDest(), destWidth, destHeight).normalized();

        int rasterOp = record.getRasterOp();

        // without a source bitmap there is nothing to draw
        if (tmpBmp == null) {
            return;
        }

        byte[] array;

        // The stream is disposed in `finally`, so it is released even if `save` throws. `array` is
        // only assigned when encoding succeeds.
        MemoryStream2 memoryStream1 = new MemoryStream2();
        try {
            tmpBmp.save(memoryStream1, BlendMode2.getDefault());
            array = memoryStream1.toArray();
        } finally {
            if (memoryStream1 != null) {
                memoryStream1.dispose();
            }
        }

        // The image keeps record coordinates, and the wrapping block's transform maps them onto
        // the surface.
        BlockElement shaded = new BlockElement();
        shaded.appendChild(new ImageElement(Point2.of(dest.getLocation()).toPointF(),
                Size2.of(dest.getSize()).toSizeF(), array));

        // The surface is cast to `ContainerNode`, so any other surface type fails here with a
        // `ClassCastException`.
        shaded.setTransform(GeometryConverter
                .convertTransform(state.getCombinedMatrix()));

        ((ContainerNode)
                state.getSurface())
                .appendChild(shaded);
    }
}
