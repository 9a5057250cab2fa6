/*
 * Turns a drawing brush into a PDF pattern resource. Two-colour and image brushes map straight to
 * tiling patterns. Linear and path gradients are first drawn into a bitmap, encoded, wrapped in an
 * image brush and registered as a pattern through the page resources. Each pattern has its own
 * resource set and a stroke writer for its content. It keeps the page matrix read at construction
 * so writeMatrix can combine it with the subclass matrix, while subclasses supply the pattern type
 * and matrix that writeExtra and writeMatrix emit.
 */
package com.belvovio.parser.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ComparisonHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.PathGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.TwoColorBrush;
import com.belvovio.parser.internal.c.a.s.internal.errors.BrushTypeException;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.RenderLinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.RenderMatrix;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.RenderPathGradientBrush;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfResources;
import com.belvovio.parser.internal.pdf.content.StreamObject;
import com.belvovio.parser.internal.render.BrushConverter;
import com.belvovio.parser.internal.render.ImageDecoder;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.render.Surface;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public abstract class BrushPattern extends StreamObject {

    /**
     * Writer for the pattern's own content, built over the pattern's private resource set and the
     * pattern itself.
     */
    protected StrokeWriter patternResource;
    protected PdfResources resources;
    /**
     * Page matrix read from the page graphics in the constructor; writeMatrix appends it to the
     * subclass matrix.
     */
    private final Matrix2 matrix;

    public BrushPattern(PdfContext resources) {
        super(resources);
        // Pattern content gets its own PdfResources built from the context, and the stroke writer
        // below is given that set.
        this.resources = new PdfResources(resources);
        patternResource = new StrokeWriter(context, this.resources, this);
        matrix = context.getPage().getResources().getGraphics().getPageMatrix();
    }

    @Override
    public void writeExtra(PdfDictionaryWriter builder) {
        builder.writeNameValue("/Type", "/Pattern");
        builder.writeNameInt("/PatternType", getPatternType());
    }

    /**
     * Writes /Matrix as identity when the subclass has none. Otherwise it writes the subclass
     * matrix multiplied by the page matrix, computed on the result of copy() so the product is not
     * built up in the subclass matrix across repeated writes.
     */
    protected final void writeMatrix(PdfDictionaryWriter builder) {
        Matrix2 matrix;
        if (getMatrix() == null) {
            float scale = (float) ComparisonHelper.toSingle(1.0);
            matrix = new Matrix2(scale, 0, 0, scale, 0, 0);
        } else {
            matrix = getMatrix().copy();
            matrix.multiply(this.matrix, 1);
        }
        builder.writeNameMatrix("/Matrix", matrix);
    }

    protected abstract int getPatternType();

    protected abstract Matrix2 getMatrix();

    @Override
    public int getResourceType() {
        return 2;
    }

    /**
     * Dispatches on the brush's type code: 1 and 2 become tiling patterns, 3 and 4 are drawn into
     * bitmaps, and any other code throws NotSupportedException. The gradient branches return the
     * pattern the page resources hand back for the generated image brush, not a new subclass
     * instance.
     */
    public static BrushPattern fromBrush(Brush2 brush, PdfContext resources) {
        switch (brush.getBrushType()) {
            case 1: {
                return new TilingPattern(resources, (TwoColorBrush) brush);
            }
            case 2: {
                return new TilingPattern(resources, (ImageBrush) brush);
            }
            case 3: {
                // Pixel budget for the bitmap: 256 * 1024 = 262144 pixels.
                final int sizeLimit = 256 * 1024;
                final LinearGradientBrush sourceBrush = (LinearGradientBrush) brush;
                RectangleF2 rect = sourceBrush.getTransform().toRectangle();
                new RectangleF2();
                Matrix2 matrix = sourceBrush.getBrushMatrix();
                RectangleF2 targetRectangle;
                float scaleX, scaleY;
                // Over budget, both axes are scaled by one factor so the area fits. Example: a
                // 1024 by 512 rectangle gives sqrt(262144 / 1024 / 512) ≈ 0.7071, so the bitmap is
                // ceil(724.08) = 725 by ceil(362.04) = 363 pixels.
                if (rect.getWidth() * rect.getHeight() > sizeLimit) {
                    scaleY = scaleX = (float) MathHelper.sqrt(sizeLimit / rect.getWidth() / rect.getHeight());
                    targetRectangle = new RectangleF2((float) MathHelper.floor(rect.getX() * scaleX),
                            (float) MathHelper.floor(rect.getY() * scaleY),
                            (float) MathHelper.ceil((double) (rect.getWidth() * scaleX)),
                            (float) MathHelper.ceil((double) (rect.getHeight() * scaleY)));
                } else {
                    // Within budget, the bitmap keeps the rectangle's size, with the origin
                    // floored and the extent rounded up to whole pixels.
                    targetRectangle = new RectangleF2((float) MathHelper.floor(rect.getX()),
                            (float) MathHelper.floor(rect.getY()),
                            (float) MathHelper.ceil((double) rect.getWidth()),
                            (float) MathHelper.ceil((double) rect.getHeight()));
                    scaleX = scaleY = 1;
                    final double originalAngle = sourceBrush.getAngle();
                    // Angles that are not a multiple of 90 are set to 0 while the stretch is
                    // measured, and the original angle is put back once the measuring brush is
                    // disposed.
                    if (sourceBrush.getAngle() % 90 != 0)
                        sourceBrush.setAngle(0);
                    RenderLinearGradientBrush gradientBrush = (RenderLinearGradientBrush) BrushConverter.convertBrush(sourceBrush);
                    try {
                        PointF2[] p = new PointF2[]{
                                new PointF2(targetRectangle.getLeft(), targetRectangle.getTop()),
                                new PointF2(targetRectangle.getRight(), targetRectangle.getTop())};
                        // Compares the length of the bitmap's top edge before and after the
                        // converted brush's transform. If the transform lengthens it, the bitmap
                        // is widened to the longer length and scaleX records the shrink. Example:
                        // a 100-wide rectangle whose edge grows to 150 gives width 150 and scaleX
                        // = 100 / 150 ≈ 0.667.
                        double d1 = distance(p[0].toPoint(), p[1].toPoint());
                        gradientBrush.getTransform().transformPoints(p);
                        double d2 = distance(p[0].toPoint(), p[1].toPoint());
                        if (d1 < d2) {
                            targetRectangle = new RectangleF2((float) MathHelper.floor(rect.getX()),
                                    (float) MathHelper.floor(rect.getY()),
                                    (float) MathHelper.ceil(d2),
                                    (float) MathHelper.ceil((double) rect.getHeight()));
                            scaleX = rect.getWidth() / targetRectangle.getWidth();
                        }
                    } finally {
                        if (gradientBrush != null) {
                            gradientBrush.dispose();
                        }
                    }
                    sourceBrush.setAngle(originalAngle);
                }
                // Gives the brush the bitmap rectangle, then sizes the pixel buffer from that
                // rectangle's width and height.
                sourceBrush.copyTransformTo(targetRectangle.copy());
                ImageDecoder imageDecoder = new ImageDecoder(ObjectCasts.toInt32(Float.valueOf(targetRectangle.getWidth()), 13),
                        ObjectCasts.toInt32(Float.valueOf(targetRectangle.getHeight()), 13));
                BrushPattern pattern;
                try {
                    Surface surface = new Surface(imageDecoder);
                    try {
                        RenderLinearGradientBrush gradientBrush = (RenderLinearGradientBrush) BrushConverter.convertBrush(sourceBrush);
                        try {
                            MemoryStream2 memoryStream = new MemoryStream2();
                            try {
                                Matrix2 transformationMatrix = MatrixHelper.toMatrix2(gradientBrush.getTransform());
                                // The converted transform is saved in transformationMatrix and
                                // cleared here, so the gradient is drawn untransformed into the
                                // bitmap. The saved matrix is put on the image brush instead. The
                                // focus is set to the negated brush offset.
                                gradientBrush.setTransform(new RenderMatrix());
                                gradientBrush.setFocus(-sourceBrush.getTransform().getOffsetX(), -sourceBrush.getTransform().getOffsetY());
                                // A 1 by 1 bitmap is encoded without drawing into it.
                                if (imageDecoder.getWidth() != 1 || imageDecoder.getHeight() != 1)
                                    surface.getDrawing().drawBrush(gradientBrush, 0, 0, imageDecoder.getWidth(), imageDecoder.getHeight());
                                imageDecoder.encode(memoryStream, 5);
                                byte[] data = memoryStream.toArray();
                                ImageBrush imageBrush = new ImageBrush(data);
                                // Maps bitmap pixels back to brush space: move to the bitmap
                                // origin, undo the downscale with 1 / scaleX and 1 / scaleY, shift
                                // back by the source rectangle origin, then add the brush offset
                                // using order argument 0 instead of 1. Example: scaleX 0.5 makes
                                // each pixel span 2 units.
                                transformationMatrix.translate(targetRectangle.getX(), targetRectangle.getY(), 1);
                                transformationMatrix.scale(1 / scaleX, 1 / scaleY, 1);
                                transformationMatrix.translate(-rect.getX(), -rect.getY(), 1);
                                transformationMatrix.translate(sourceBrush.getTransform().getOffsetX(), sourceBrush.getTransform().getOffsetY(), 0);
                                imageBrush.setMatrix(transformationMatrix);
                                // Puts back the brush matrix read at the start of this branch and
                                // hands the brush a copy of the original rectangle.
                                sourceBrush.setTransform(matrix);
                                sourceBrush.copyTransformTo(rect.copy());
                                // The pattern is taken from the page resources for the image
                                // brush, with a copy of its matrix.
                                pattern = resources.getResources().getPatternResource(imageBrush, transformationMatrix.copy());
                            } finally {
                                if (memoryStream != null) {
                                    memoryStream.dispose();
                                }
                            }
                        } finally {
                            if (gradientBrush != null) {
                                gradientBrush.dispose();
                            }
                        }
                    } finally {
                        if (surface != null) {
                            surface.dispose();
                        }
                    }
                } finally {
                    if (imageDecoder != null) {
                        imageDecoder.dispose();
                    }
                }
                return pattern;
            }
            case 4: {
                final PathGradientBrush sourceBrush = (PathGradientBrush) brush;
                // Starting bounds come from the transform's offset and scale values. When the
                // transform has bounds, they are replaced by the bounding box of every point in
                // the brush's paths. They start at Float.MAX_VALUE and its negation so the first
                // point sets all four, and items that are not GraphicsPath2 or FormatEntry are
                // skipped.
                float x1 = sourceBrush.getTransform().getOffsetX();
                float y1 = sourceBrush.getTransform().getOffsetY();
                float x2 = sourceBrush.getTransform().getScaleX();
                float y2 = sourceBrush.getTransform().getScaleY();
                if (sourceBrush.getTransform().hasBounds()) {
                    x1 = Float.MAX_VALUE;
                    y1 = Float.MAX_VALUE;
                    x2 = -Float.MAX_VALUE;
                    y2 = -Float.MAX_VALUE;
                    for (int i = 0; i < sourceBrush.getBrush().getCount(); i++) {
                        GraphicsPath2 path = ObjectCasts.castTo(sourceBrush.getBrush().get_Item(i), GraphicsPath2.class);
                        if (null != path) {
                            for (int j = 0; j < path.getCount(); j++) {
                                FormatEntry entry = ObjectCasts.castTo(path.get_Item(j), FormatEntry.class);
                                if (null != entry) {
                                    Iterator iterator = entry.getPoints().iterator();
                                    try {
                                        while (iterator.hasNext()) {
                                            PointF2 point = (PointF2) iterator.next();
                                            if (point.getX() < x1)
                                                x1 = point.getX();
                                            if (point.getX() > x2)
                                                x2 = point.getX();
                                            if (point.getY() < y1)
                                                y1 = point.getY();
                                            if (point.getY() > y2)
                                                y2 = point.getY();
                                        }
                                    } finally {
                                        // Only iterators that implement IDisposable are disposed.
                                        if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                                            ((IDisposable) iterator).dispose();
                                    }
                                }
                            }
                        }
                    }
                }
                // A box with no points keeps x2 below x1, and a zero width or height also fails;
                // both throw BrushTypeException. Example: points (10,20) and (50,80) give a 40 by
                // 60 pixel bitmap.
                if (x2 <= x1 || y2 <= y1)
                    throw new BrushTypeException(brush);
                ImageDecoder imageDecoder = new ImageDecoder(ObjectCasts.toInt32(Float.valueOf(x2 - x1), 13),
                        ObjectCasts.toInt32(Float.valueOf(y2 - y1), 13));
                BrushPattern pattern;
                try {
                    Surface surface = new Surface(imageDecoder);
                    try {
                        RenderPathGradientBrush gradientBrush = (RenderPathGradientBrush) BrushConverter.convertBrush(sourceBrush);
                        try {
                            MemoryStream2 memoryStream = new MemoryStream2();
                            try {
                                Matrix2 transformationMatrix = MatrixHelper.toMatrix2(gradientBrush.getTransform());
                                // Same scheme as the linear case, drawing untransformed and
                                // carrying the matrix on the image brush. With no downscale here,
                                // the matrix is used unchanged.
                                gradientBrush.setTransform(new RenderMatrix());
                                surface.getDrawing().drawBrush(gradientBrush, 0, 0, imageDecoder.getWidth(), imageDecoder.getHeight());
                                imageDecoder.encode(memoryStream, 5);
                                byte[] data = memoryStream.toArray();
                                ImageBrush imageBrush = new ImageBrush(data);
                                imageBrush.setMatrix(transformationMatrix);
                                pattern = resources.getResources().getPatternResource(imageBrush, transformationMatrix);
                            } finally {
                                if (memoryStream != null) {
                                    memoryStream.dispose();
                                }
                            }
                        } finally {
                            if (gradientBrush != null) {
                                gradientBrush.dispose();
                            }
                        }
                    } finally {
                        if (surface != null) {
                            surface.dispose();
                        }
                    }
                } finally {
                    if (imageDecoder != null) {
                        imageDecoder.dispose();
                    }
                }
                return pattern;
            }
            default:
                throw new NotSupportedException("Unsupported brush type.");
        }
    }

    /**
     * Plain Euclidean distance; (0,0) and (3,4) give 5.
     */
    private static double distance(PointF2 p1, PointF2 p2) {
        double dx = p1.getX() - p2.getX();
        double dy = p1.getY() - p2.getY();
        return MathHelper.sqrt((dx * dx) + (dy * dy));
    }
}
