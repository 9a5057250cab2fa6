/*
 * Turns brush objects into markup elements written through a ShapeAttributeWriter, and registers
 * any image data with a DocumentResourceContext. writeBrush picks a writer from the brush type
 * code. Solid colors and linear gradients with a zero angle are written as their own elements,
 * while hatch, bitmap, angled linear gradient and path gradient brushes all go through
 * writeImageBrush. Angled gradients and path gradients are first painted into a bitmap with an
 * identity transform, and their original transform is moved onto the resulting ImageBrush.
 * Decoders, surfaces, streams and converted brushes are disposed in finally blocks, in reverse
 * order of creation.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging2;

import com.belvovio.parser.internal.vendor.engine.runtime.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.engine.runtime.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.geometry3.HatchMaskCache;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.vendor.engine.runtime.internal.graphics3.GraphicsLinearGradientBrush;
import com.belvovio.parser.internal.vendor.engine.runtime.internal.graphics3.GraphicsMatrix;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging5.ImageFrame;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.vendor.engine.runtime.internal.layout.BoundsVisitor;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.DashPattern;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.vendor.engine.runtime.internal.primitives.LinearGradientBrush;
import com.belvovio.parser.internal.vendor.engine.runtime.internal.primitives.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.PathGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.TwoColorBrush;
import com.belvovio.parser.internal.render.BrushConverter;
import com.belvovio.parser.internal.render.ImageDecoder;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.render.Surface;
import com.belvovio.parser.internal.vendor.engine.runtime.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.vendor.engine.runtime.ms.System.DoubleHelper;
import com.belvovio.parser.internal.vendor.engine.runtime.ms.System.MathHelper;

/**
 * Writes brushes as markup elements.
 */
public class BrushWriter {
    /**
     * Writes given brush.
     *
     * @param writer
     *            Target writer.
     * @param brush
     *            Brush to convert.
     */
    public static void writeBrush(ShapeAttributeWriter writer, DocumentResourceContext context, Brush2 brush) {
        // The type code chooses both the writer and the cast, so a brush whose code does not match
        // its class fails here with ClassCastException. Any code outside 0 to 4 throws
        // NotSupportedException before anything is written.
        switch (brush.getBrushType()) {
            case 0:
                writeSolidColorBrush(writer, (ImageObject) brush);
                break;
            case 1:
                writeVisualBrush(writer, context, (TwoColorBrush) brush);
                break;
            case 2:
                writeBitmapBrush(writer, context, (ImageBrush) brush);
                break;
            case 3:
                writeLinearGradientBrush(writer, context, (LinearGradientBrush) brush);
                break;
            case 4:
                // Path gradient brushes are not written as their own element here; they are
                // painted into a bitmap first and then written like any other image brush.
                writeBitmapBrush(writer, context, rasterizeBrush((PathGradientBrush) brush));
                break;
            default:
                throw new NotSupportedException("Unsupported brush type.");
        }
    }

    /**
     * Writes image brush.
     *
     * @param writer
     *            Target writer.
     * @param imageData
     *            Brush image data.
     * @param imageTransform
     *            Image transformation.
     * @param viewport
     *            Image viewport.
     * @param tileMode
     *            Tiling mode.
     * @param brushTransform
     *            Brush transformation.
     */
    public static void writeImageBrush(ShapeAttributeWriter writer, DocumentResourceContext context, byte[] imageData,
                                       RectTransform imageTransform, RectangleF2 viewport, int tileMode, Matrix2 brushTransform) {
        // Registers the image bytes with the context. The returned record supplies the URI written
        // below and the decoded frame, whose size feeds both the Viewbox and the viewport
        // fallback.
        ImageRecord image = context.addImage(imageData, imageTransform);

        writer.writeStartElement("ImageBrush");

        writer.writeAttribute("ImageSource", image.getUri());

        ImageFrame frame = image.getFrame();

        // The Viewbox covers the whole image, from the origin to the frame width and height
        // converted by UnitConverter.convertLength.
        writer.writeRectAttribute("Viewbox", new RectangleF2(0, 0, (float) UnitConverter.convertLength(frame.getWidth()), (float) UnitConverter.convertLength(frame.getHeight())).copy());
        // When an image transform is given, the viewport is mapped through it and the result is
        // written back into the passed rectangle. Callers in this class pass copies, so their own
        // rectangles stay unchanged.
        if (!RectTransform.isNull(imageTransform)) {
            imageTransform
                    .map(viewport.copy())
                    .applyTo(viewport);
        }
        // A width or height of zero or less falls back to the raw frame width or height, so an
        // empty viewport still yields a tile of the image's size. For example, a viewport of (0,
        // 0, 0, 0) with a 16 by 8 frame is written as (0, 0, 16, 8).
        writer.writeRectAttribute("Viewport",
                new RectangleF2(
                        viewport.getX(),
                        viewport.getY(),
                        viewport.getWidth() > 0.0F ? viewport.getWidth() : (float) frame.getWidth(),
                        viewport.getHeight() > 0.0F ? viewport.getHeight() : (float) frame.getHeight())
                        .copy());

        // Both rectangles are stated in absolute coordinates rather than relative to the filled
        // area.
        writer.writeAttribute("ViewboxUnits", "Absolute");
        writer.writeAttribute("ViewportUnits", "Absolute");

        // A null brush transform leaves the Transform attribute out.
        if (brushTransform != null) {
            writer.writeMatrixAttribute("Transform", brushTransform);
        }

        // The integer tile mode is written by its name. writeVisualBrush passes 0, and
        // writeBitmapBrush passes the brush's wrap mode.
        writer.writeAttribute("TileMode", UnitConverter.getTileModeName(tileMode));

        writer.writeEndElement();
    }

    private static void writeSolidColorBrush(ShapeAttributeWriter writer, ImageObject brush) {
        writer.writeStartElement("SolidColorBrush");

        writer.writeColorAttribute("Color", brush.getColor());

        writer.writeEndElement();
    }

    private static void writeLinearGradientBrush(ShapeAttributeWriter writer, DocumentResourceContext context, LinearGradientBrush brush) {
        // The angle is not written as an attribute. Any angle that DoubleHelper.areEqual does not
        // treat as 0.0 is therefore kept by rasterizing the gradient into a bitmap brush instead.
        if (!DoubleHelper.areEqual(brush.getAngle(), 0.0)) {
            writeBitmapBrush(writer, context, rasterizeGradientBrush(brush));
        } else {
            writer.writeStartElement("LinearGradientBrush");

            writer.writeAttribute("MappingMode", "Absolute");

            // If either end point is empty, the gradient runs along the diagonal of the brush
            // rectangle, from (X, Y) to (Right, Bottom).
            if (brush.getStartPoint().isEmpty() || brush.getEndPoint().isEmpty()) {
                writer.writePointAttribute("StartPoint", brush.getRectangle().getX(), brush.getRectangle().getY());
                writer.writePointAttribute("EndPoint", brush.getRectangle().getRight(), brush.getRectangle().getBottom());
            } else {
                writer.writePointAttribute("StartPoint", brush.getStartPoint().getX(), brush.getStartPoint().getY());
                writer.writePointAttribute("EndPoint", brush.getEndPoint().getX(), brush.getEndPoint().getY());
            }

            // Only wrap mode 1 maps to Reflect; every other value is written as Repeat.
            if (brush.getWrapMode() == 1) {
                writer.writeAttribute("SpreadMethod", "Reflect");
            } else {
                writer.writeAttribute("SpreadMethod", "Repeat");
            }

            if (brush.getTransform() != null) {
                writer.writeMatrixAttribute("Transform", brush.getTransform());
            }

            writer.writeStartElement("LinearGradientBrush.GradientStops");

            // Without a stop list, the start and end colors become stops at offsets 0 and 1.
            // Otherwise each stop is written in list order with its own offset.
            if (brush.getGradientStops() == null) {
                writeGradientStop(writer, brush.getStartColor(), 0.0F);
                writeGradientStop(writer, brush.getEndColor(), 1.0F);
            } else {
                for (DashPattern stop : brush.getGradientStops()) {
                    writeGradientStop(writer, stop.getColor(), stop.getOffset());
                }
            }

            // The first end closes the GradientStops property element, and the second closes
            // LinearGradientBrush.
            writer.writeEndElement();
            writer.writeEndElement();
        }
    }

    private static void writeGradientStop(ShapeAttributeWriter writer, ArgbColor color, float offset) {
        writer.writeStartElement("GradientStop");

        writer.writeColorAttribute("Color", color);
        writer.writeFloatAttribute("Offset", offset);

        writer.writeEndElement();
    }

    private static void writeVisualBrush(ShapeAttributeWriter writer, DocumentResourceContext context, TwoColorBrush brush) {
        // HatchMaskCache turns the hatch brush into mask image bytes. These are written with no
        // image transform, an empty viewport (so the frame size is used), tile mode 0 and no brush
        // transform.
        writeImageBrush(writer, context, HatchMaskCache.getMask(brush), null, RectangleF2.EMPTY.copy(), 0, null);
    }

    private static void writeBitmapBrush(ShapeAttributeWriter writer, DocumentResourceContext context, ImageBrush imageBrush) {
        // The decoder built from the brush is disposed in the finally block even if encoding or
        // loading fails.
        ImageDecoder image = new ImageDecoder(imageBrush);
        try {
            byte[] encoded = ImageBytesConverter.encodeImage(image);
            // The encoded bytes are loaded again only to learn their physical pixel size, which
            // becomes the viewport rectangle.
            ImageFrame frame = ImageCodec.loadImage(encoded);
            // The brush's wrap mode becomes the tile mode, and a copy of its transform becomes the
            // Transform attribute.
            writeImageBrush(
                    writer,
                    context,
                    encoded,
                    null,
                    new RectangleF2(0, 0, frame.getPhysicalWidth(), frame.getPhysicalHeight()).copy(),
                    imageBrush.getWrapMode(),
                    imageBrush
                            .getTransform()
                            .copy());
        } finally {
            image.dispose();
        }
    }

    private static ImageBrush rasterizeBrush(PathGradientBrush brush) {
        BoundsVisitor visitor = new BoundsVisitor();
        // The bitmap size comes from the bounds of the brush content as measured by BoundsVisitor.
        // Only the width and height are used, and the content is painted starting at the bitmap
        // origin.
        RectangleF2 brushBounds = visitor.getBounds((BaseItem) brush.getBrush()).copy();
        // Width and height go through ObjectCasts.unbox with argument 13 to give the decoder's
        // pixel size.
        ImageDecoder decoder = new ImageDecoder(
                ObjectCasts.unbox(Float.valueOf(brushBounds.getWidth()), 13),
                ObjectCasts.unbox(Float.valueOf(brushBounds.getHeight()), 13));
        ImageBrush result;
        try {
            Drawing source = (Drawing) BrushConverter.convertTextureBrush(brush);
            try {
                // The drawing's transform is kept as a Matrix2 and replaced by a new
                // GraphicsMatrix before the fill. The kept matrix is then set on the resulting
                // ImageBrush, so it travels with the brush instead of being painted into the
                // pixels.
                Matrix2 transform = MatrixHelper.toMatrix(source.getTransform());
                source.setTransform(new GraphicsMatrix());

                Surface surface = new Surface(decoder);
                try {
                    // Fills the whole bitmap, from 0, 0 to the decoder's width and height, using
                    // the drawing as the brush.
                    surface.getGraphics().fillRectangle(
                            source,
                            0,
                            0,
                            decoder.getWidth(),
                            decoder.getHeight());
                } finally {
                    surface.dispose();
                }

                byte[] data;

                MemoryStream2 stream = new MemoryStream2();
                try {
                    // Encodes the bitmap into memory with format argument 5; the resulting bytes
                    // back the new ImageBrush.
                    decoder.save(stream, 5);
                    data = stream.toArray();
                } finally {
                    stream.dispose();
                }

                ImageBrush imageBrush = new ImageBrush(data);
                imageBrush.setTransform(transform);

                result = imageBrush;
            } finally {
                if (source != null) {
                    source.dispose();
                }
            }
        } finally {
            decoder.dispose();
        }
        return result;
    }

    private static ImageBrush rasterizeGradientBrush(LinearGradientBrush brush) {
        RectangleF2 bounds = brush
                .getRectangle()
                .copy();
        RectangleF2 scaledBounds = new RectangleF2();
        Matrix2 originalTransform = brush.getTransform();

        // Rounds the rectangle to whole numbers by flooring the position and taking the ceiling of
        // the size. For example, (10.4, 5.7, 99.2, 20.1) becomes (10, 5, 100, 21).
        scaledBounds = new RectangleF2(
                (float) MathHelper.floor(bounds.getX()),
                (float) MathHelper.floor(bounds.getY()),
                (float) MathHelper.ceiling((double) bounds.getWidth()),
                (float) MathHelper.ceiling((double) bounds.getHeight()));

        // scaleX records how much the bitmap width grows compared with the true width. scaleY is
        // never changed and stays 1.
        float scaleX = 1;
        float scaleY = 1;

        GraphicsLinearGradientBrush source =
                (GraphicsLinearGradientBrush) BrushConverter.convertLinearGradientBrush(brush);
        try {
            // Measures the bottom edge of the rounded rectangle before and after applying the
            // gradient's own transform, to see whether that transform lengthens it.
            PointF2[] points = new PointF2[]{
                    new PointF2(scaledBounds.getLeft(), scaledBounds.getBottom()),
                    new PointF2(scaledBounds.getRight(), scaledBounds.getBottom())
            };

            double distance = distance(points[0].copy(), points[1].copy());

            source
                    .getTransform()
                    .transformPoints(points);

            double transformedDistance = distance(points[0].copy(), points[1].copy());
            // Only a lengthening widens the bitmap: the width becomes the ceiling of the
            // transformed length, and scaleX becomes the true width divided by it. With the
            // example bounds and a transform that doubles lengths, 100 becomes 200 and scaleX =
            // 99.2 / 200 = 0.496. A transform that keeps or shrinks the length leaves both values
            // unchanged.
            if (distance < transformedDistance) {
                scaledBounds = new RectangleF2(
                        (float) MathHelper.floor(bounds.getX()),
                        (float) MathHelper.floor(bounds.getY()),
                        (float) MathHelper.ceiling(transformedDistance),
                        (float) MathHelper.ceiling((double) bounds.getHeight()));
                scaleX = bounds.getWidth() / scaledBounds.getWidth();
            }
        } finally {
            if (source != null) {
                source.dispose();
            }
        }

        // Applies the rounded, possibly widened, rectangle to the brush before it is converted
        // again below. The original transform and bounds are put back after rendering.
        brush.copyTransformTo(scaledBounds.copy());

        ImageDecoder decoder = new ImageDecoder(
                ObjectCasts.unbox(Float.valueOf(scaledBounds.getWidth()), 13),
                ObjectCasts.unbox(Float.valueOf(scaledBounds.getHeight()), 13));
        ImageBrush result;
        try {
            Surface surface = new Surface(decoder);
            try {
                // Converted only after copyTransformTo, so this graphics brush reflects the
                // rounded rectangle. Its transform is kept and replaced by a new GraphicsMatrix,
                // in the same way as in rasterizeBrush.
                GraphicsLinearGradientBrush target =
                        (GraphicsLinearGradientBrush) BrushConverter.convertLinearGradientBrush(brush);
                try {
                    MemoryStream2 data = new MemoryStream2();
                    try {
                        Matrix2 transform = MatrixHelper.toMatrix(target.getTransform());
                        target.setTransform(new GraphicsMatrix());

                        surface.getGraphics().fillRectangle(
                                target,
                                0,
                                0,
                                decoder.getWidth(),
                                decoder.getHeight());

                        decoder.save(data, 5);

                        ImageBrush imageBrush = new ImageBrush(data.toArray());

                        // The kept transform is extended by a translation to the rounded origin, a
                        // scale by the reciprocals of scaleX and scaleY, and a translation by the
                        // negated original origin, each passed 1 as its last argument. In the
                        // doubling example the scale is 1 / 0.496 ≈ 2.02 horizontally and 1
                        // vertically.
                        transform.translate(
                                scaledBounds.getX(),
                                scaledBounds.getY(),
                                1);
                        transform.scale(1 / scaleX, 1 / scaleY, 1);
                        transform.translate(
                                -bounds.getX(),
                                -bounds.getY(),
                                1);

                        imageBrush.setTransform(transform);

                        // Restores the brush's original transform and reapplies the original
                        // bounds, which reverses the earlier copyTransformTo call with the rounded
                        // rectangle.
                        brush.setTransform(originalTransform);
                        brush.copyTransformTo(bounds.copy());

                        result = imageBrush;
                    } finally {
                        data.dispose();
                    }
                } finally {
                    if (target != null) {
                        target.dispose();
                    }
                }
            } finally {
                surface.dispose();
            }
        } finally {
            decoder.dispose();
        }
        return result;
    }

    /**
     * Euclidean distance between the two points; for example, (0, 0) and (3, 4) give 5.
     */
    private static double distance(PointF2 p1, PointF2 p2) {
        double dx = p1.getX() - p2.getX();
        double dy = p1.getY() - p2.getY();
        return MathHelper.sqrt(dx * dx + dy * dy);
    }
}
