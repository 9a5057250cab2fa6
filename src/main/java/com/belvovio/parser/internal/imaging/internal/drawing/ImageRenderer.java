/*
 * Draws an image object scaled to the width of its bounds, with the height taken from the first
 * frame's aspect ratio. It anchors the image at the bounds location, and the object's flip flag
 * decides which corner that is. The object's transform is applied around the draw only when it is
 * not the identity.
 */
package com.belvovio.parser.internal.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.TransformConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.model.ImageFrame;
import com.belvovio.parser.internal.c.a.p.internal.model.ImageObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.ObjectRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RenderContext2;

public class ImageRenderer extends ObjectRenderer<ImageObject> {
    public ImageRenderer(ImageObject target) {
        super(target);
    }

    @Override
    public void draw(RenderContext2 rc) {
        final RectangleF2 bounds = target.getBounds();
        float w = bounds.getWidth();
        // Only the first frame is read, so the frames array must hold at least one entry. The
        // height keeps that frame's aspect ratio: a bounds width of 200 and a 400x300 frame give h
        // = 200 * 300 / 400 = 150. The division runs in float, so a zero frame width yields
        // infinity or NaN rather than an exception.
        ImageFrame frame = target.getFrames()[0];
        // frame dimensions are unsigned
        final float h = w * (frame.getHeight() & 0xffffffffL) / (frame.getWidth() & 0xffffffffL);
        final PointF2 location = bounds.getLocation();
        PointF2 upperLeftCorner;
        // When not flipped, the location is treated as the bottom edge, so the top-left corner
        // sits h above it.
        if (target.isFlipped()) {
            upperLeftCorner = new PointF2(location.getX(), location.getY());
        }
        else {
            upperLeftCorner = new PointF2(location.getX(), location.getY() - h);
        }

        // Both branches draw with the same corner and size; only the context transform differs.
        if (target.getTransform().isIdentity()) {
            rc.drawImage(upperLeftCorner, new SizeF2(w, h), target);
        }
        else {
            rc.transform(TransformConverter.convert(target.getTransform()));
            rc.drawImage(upperLeftCorner, new SizeF2(w, h), target);
            rc.restore();
        }
    }
}
