/*
 * Turns a byte record carrying an image into an encoded bitmap block on the current surface,
 * placed and sized by the record's frame bounds. The image comes from the graphics context: a
 * wrapped bitmap is encoded directly, and anything else is treated as a metafile, rendered onto a
 * new bitmap with the context's render settings, then encoded. Other drawing callbacks go to the
 * GraphicsRenderer it owns.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.context.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.emfplus.drawing.ByteRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ByteRecord;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.BitmapWrapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Image2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.render2.MetafileRenderer;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.transform.GeometryConverter;

public class ImageRenderer extends ByteRecordPlayer {
    /**
     * Built with this player passed to its constructor and returned by getPlayer on every call.
     */
    private final DrawingRecordPlayer processor = new GraphicsRenderer(this);

    @Override
    public DrawingRecordPlayer getPlayer() {
        return this.processor;
    }

    @Override
    protected void playByte(ByteRecord record, GraphicsContext data) {
        Image2 img = data.getImage();

        RectangleF2 bounds = record.getPayload().getFrame().getBounds();
        BlockElement block = new BlockElement();

        byte[] bits;
        if (ObjectCasts.isInstanceOf(img, BitmapWrapper.class)) {
            MemoryStream2 s = new MemoryStream2();
            try {
                ((BitmapWrapper) img).getBitmap().saveToStream(s, BlendMode2.getDefaultFormat());

                bits  = s .toArray();
            }
            finally {
                if (s != null) {
                    s .dispose();
                }
            }
        }
        else {
            // The bitmap takes the frame's width and height converted to whole numbers, so the
            // metafile is drawn at the frame size.
            Bitmap2 bmp = new Bitmap2(ObjectCasts.toInt32(Float.valueOf(bounds.getWidth()), 13),
                    ObjectCasts.toInt32(Float.valueOf(bounds.getHeight()), 13));
            try {
                // The canvas is disposed before the bitmap is encoded, so all rendering is
                // finished when its bytes are written.
                Canvas g = Canvas.fromBitmap(bmp);
                try {
                    // Any image that is not a BitmapWrapper must be a MetafileImage, or this cast
                    // throws ClassCastException.
                    MetafileRenderer renderer = MetafileRenderer.create((MetafileImage) img);
                    renderer.applyTransform(data.getRenderSettings());
                    renderer.render(g);
                }
                finally {
                    if (g != null) {
                        g.dispose();
                    }
                }

                MemoryStream2 s = new MemoryStream2();
                try {
                    bmp.saveToStream(s, BlendMode2.getDefaultFormat());
                    bits  = s .toArray();
                }
                finally {
                    if (s != null) {
                        s .dispose();
                    }
                }
            }
            finally {
                if (bmp != null) {
                    bmp.dispose();
                }
            }

        }

        // Position and size come from the frame bounds, not the image's own size; the surface must
        // be a ContainerNode.
        block.setGraphicsState(new GraphicsState2(bounds.getLocation().getLocation(), bounds.getSize().getSize(), bits));
        block.setBorder(GeometryConverter.fromMatrixParts(data.getCombinedTransform()));
        ((ContainerNode) data.getSurface()).addChild(block);
    }
}
