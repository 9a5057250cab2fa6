/*
 * Turns drawing-layer brushes into nested brush elements written through a buildCrossIcon writer.
 * writeBrush picks one of three writers by the brush's integer type code. Solid and
 * linear-gradient brushes are written straight from their own properties. A texture brush is first
 * turned into image bytes and then handed to writeImageBrush, which callers that already hold
 * bytes can also use. Each writer opens an element, writes its attributes and properties, writes
 * any child elements and closes what it opened, so the writer's nesting is balanced again when
 * each call returns.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.rendering.xps;

import com.belvovio.parser.internal.c.a.p.internal.bitmaps.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.IBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.IInterpolationColor;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ILinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ISolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ITextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.CropRegion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageInfoReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;

/**
 * Brush serializer.
 */
public class BrushSerializer {
    /**
     * Type code 0 is solid, 1 is texture and 2 is linear gradient, and each cast relies on getType
     * agreeing with the brush's real interface. Any other code throws ObjectDisposedException2
     * before anything is written.
     */
    public static void writeBrush(buildCrossIcon writer, BrowsingContext brs, IBrush brush) {
        switch (brush.getType()) {
            case 1: {
                writeTextureBrush(writer, brs, (ITextureBrush) brush);
                break;
            }
            case 0: {
                writeSolidBrush(writer, (ISolidBrush) brush);
                break;
            }
            case 2: {
                writeLinearGradientBrush(writer, (ILinearGradientBrush) brush);
                break;
            }
            default: {
                throw new ObjectDisposedException2("Unsupported brush type.");
            }
        }
    }

    /**
     * Asks brs to build an image from the bytes and crop region, then describes it as a brush.
     * Viewbox covers the whole image, converted from pixels with Units.toPoints, and Viewport is
     * where it is placed, both in absolute units. The ImageBrush element opened here is closed at
     * the end, and no child element is written in between.
     */
    public static void writeImageBrush(buildCrossIcon writer, BrowsingContext brs, byte[] imageData, CropRegion cropRegion, RectangleF2 rect, int wrapMode, Matrix2 transformationMatrix) {
        Pcl6PdfComposer image = brs.createImage(imageData, cropRegion);
        writer.writeStartElement("ImageBrush");
        writer.writeProperty("ImageSource", image.getSource());
        ImageInfo info = image.getInfo();
        {
            RectangleF2 tempVar = new RectangleF2(0f, 0f, (float) Units.toPoints(info.getPixelWidth()), (float) Units.toPoints(info.getPixelHeight()));
            writer.writeAttribute("Viewbox", tempVar.copy());
        }

        // A non-empty crop overwrites rect in place with the crop resolved against a copy of it,
        // so the caller's rectangle object is changed by this call.
        if (!CropRegion.isEmpty(cropRegion)) {
            rect.fillFrom(cropRegion.resolve(rect.copy()));
        }

        {
            // A width or height that is zero or negative falls back to the image's pixel size,
            // unconverted. For example, rect (10, 20, 0, 50) over a 200x100 pixel image gives a
            // Viewport of (10, 20, 200, 50).
            RectangleF2 tempVar2 = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth() > 0 ? rect.getWidth() : info.getPixelWidth(), rect.getHeight() > 0 ? rect.getHeight() : info.getPixelHeight());
            writer.writeAttribute("Viewport", tempVar2.copy());
        }

        writer.writeProperty("ViewboxUnits", "Absolute");
        writer.writeProperty("ViewportUnits", "Absolute");
        if (transformationMatrix != null) {
            writer.writeAttribute("Transform", transformationMatrix);
        }

        // The tile mode comes from passing wrapMode through Units.tileModeName, unlike the
        // gradient writer, which maps its own wrap mode by hand.
        writer.writeProperty("TileMode", Units.tileModeName(wrapMode));
        writer.writeEndElement();
    }

    private static void writeSolidBrush(buildCrossIcon writer, ISolidBrush brush) {
        writer.writeStartElement("SolidColorBrush");
        writer.writeAttribute("Color", brush.getColor().copy());
        writer.writeEndElement();
    }

    /**
     * Start and end points come from the first branch that applies: explicit points when both are
     * non-empty, otherwise the angle in degrees picks two edges or corners of getRect. Angles
     * within 0.001 of 0, 90, 180, 270 or 360 count as exact. A negative angle also takes the
     * left-to-right branch, and an angle of 360.001 or more matches no branch and writes neither
     * point.
     */
    private static void writeLinearGradientBrush(buildCrossIcon writer, ILinearGradientBrush brush) {
        writer.writeStartElement("LinearGradientBrush");
        writer.writeProperty("MappingMode", "Absolute");
        if (!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty()) {
            writer.writeAttribute("StartPoint", brush.getStartPoint().getX(), brush.getStartPoint().getY());
            writer.writeAttribute("EndPoint", brush.getEndPoint().getX(), brush.getEndPoint().getY());
        } else if (brush.getAngle() < 0.001 || MathHelper.abs(brush.getAngle() - 360f) < 0.001) {
            // Left to right
            writer.writeAttribute("StartPoint", brush.getRect().getX(), brush.getRect().getY());
            writer.writeAttribute("EndPoint", brush.getRect().getRight(), brush.getRect().getY());
        } else if (MathHelper.abs(brush.getAngle() - 90f) < 0.001) {
            // Top to bottom
            writer.writeAttribute("StartPoint", brush.getRect().getX(), brush.getRect().getY());
            writer.writeAttribute("EndPoint", brush.getRect().getX(), brush.getRect().getBottom());
        } else if (brush.getAngle() < 90f) {
            // Top-left to bottom-right
            writer.writeAttribute("StartPoint", brush.getRect().getX(), brush.getRect().getY());
            // This one diagonal serves every angle in the open range, so 30 and 60 give the same
            // line: the angle only selects the corners and does not set the slope.
            writer.writeAttribute("EndPoint", brush.getRect().getRight(), brush.getRect().getBottom());
        } else if (MathHelper.abs(brush.getAngle() - 180f) < 0.001) {
            // Right to left
            writer.writeAttribute("StartPoint", brush.getRect().getRight(), brush.getRect().getY());
            writer.writeAttribute("EndPoint", brush.getRect().getX(), brush.getRect().getY());
        } else if (brush.getAngle() < 180f) {
            // Top-right to bottom-left
            writer.writeAttribute("StartPoint", brush.getRect().getRight(), brush.getRect().getY());
            writer.writeAttribute("EndPoint", brush.getRect().getX(), brush.getRect().getBottom());
        } else if (MathHelper.abs(brush.getAngle() - 270f) < 0.001) {
            // Bottom to top
            writer.writeAttribute("StartPoint", brush.getRect().getRight(), brush.getRect().getBottom());
            writer.writeAttribute("EndPoint", brush.getRect().getRight(), brush.getRect().getY());
        } else if (brush.getAngle() < 270f) {
            // Bottom-right to top-left
            writer.writeAttribute("StartPoint", brush.getRect().getRight(), brush.getRect().getBottom());
            writer.writeAttribute("EndPoint", brush.getRect().getX(), brush.getRect().getY());
        } else if (brush.getAngle() < 360f) {
            // Bottom-left to top-right
            writer.writeAttribute("StartPoint", brush.getRect().getX(), brush.getRect().getBottom());
            // Reached for angles from just past the 270 band up to just below 359.999, because
            // values closer to 360 were already taken by the left-to-right branch.
            writer.writeAttribute("EndPoint", brush.getRect().getRight(), brush.getRect().getY());
        }

        // Wrap mode 1 gives Reflect, and every other value, including 0, gives Repeat.
        if (brush.getWrapMode() == 1) {
            writer.writeProperty("SpreadMethod", "Reflect");
        } else {
            writer.writeProperty("SpreadMethod", "Repeat");
        }

        if (brush.getTransformationMatrix() != null) {
            writer.writeAttribute("Transform", brush.getTransformationMatrix());
        }

        writer.writeStartElement("LinearGradientBrush.GradientStops");
        // Without interpolation colors there are exactly two stops: the start color at offset 0
        // and the end color at 1. With them there is one stop per entry in list order, the start
        // and end colors are not written, and an empty list yields no stops.
        if (brush.getInterpolationColors() == null) {
            writeGradientStop(writer, brush.getStartColor().copy(), 0.0f);
            writeGradientStop(writer, brush.getEndColor().copy(), 1.0f);
        } else {
            for (IInterpolationColor p : brush.getInterpolationColors()) {
                writeGradientStop(writer, p.getColor().copy(), p.getPosition());
            }
        }

        // The first call closes LinearGradientBrush.GradientStops and the second closes the brush
        // itself. Dropping either would leave later output nested inside this brush.
        writer.writeEndElement();
        writer.writeEndElement();
    }

    private static void writeGradientStop(buildCrossIcon writer, Color2 color, float position) {
        writer.writeStartElement("GradientStop");
        writer.writeAttribute("Color", color.copy());
        writer.writeAttribute("Offset", position);
        writer.writeEndElement();
    }

    /**
     * Copies the brush image into a Bitmap2, encodes it to bytes, reads its size back from those
     * bytes, and then reuses writeImageBrush with no crop and a rectangle of that size at the
     * origin. The finally block disposes the copy whether or not writing throws.
     */
    private static void writeTextureBrush(buildCrossIcon writer, BrowsingContext brs, ITextureBrush brush) {
        Bitmap2 image = new Bitmap2(brush.getImage());
        try {
            byte[] imageData = ImageBytes.toBytes(image);
            ImageInfo info = ImageInfoReader.read(imageData);
            writeImageBrush(writer, brs, imageData, null, new RectangleF2(0, 0, info.getWidth(), info.getHeight()).copy(), brush.getWrapMode(),
                    brush.getTransformationMatrix().copy());
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }
}
