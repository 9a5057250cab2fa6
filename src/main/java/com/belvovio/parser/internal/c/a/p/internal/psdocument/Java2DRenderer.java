/*
 * Walks a tree of rendering nodes as a visitor and replays it onto a PsDocument, turning each
 * node's brushes, pens, transforms and images into Java2D Paint, Stroke, AffineTransform and
 * BufferedImage objects. render hands the root node to accept, and the base visitor then calls the
 * visit methods, which must arrive in nested start/end pairs. Canvases, glyph runs and paths are
 * each wrapped in beginState and endState, which save, transform and clip the output and later
 * restore it. Path geometry is gathered into the shared pathCollector between visitPathStart and
 * visitPathEnd, and is then filled and stroked as one shape.
 */
package com.belvovio.parser.internal.c.a.p.internal.psdocument;

import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;
import com.belvovio.parser.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ComboBoxField;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.GroupNode;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.OutlineItem;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PixelFormats;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderHelper;
import com.belvovio.parser.internal.foundation.rendering.RenderItem;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathCollector;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.imaging.HatchEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.PngExporter;
import com.belvovio.parser.internal.c.a.p.internal.metafile.ResourceStore;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.EncodingResult;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.HatchBrush;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.support.UnitConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class Java2DRenderer extends ElementVisitor {
    /**
     * Target document that receives all page setup, state changes and drawing calls; getOutput
     * exposes it to callers.
     */
    PsDocument output;
    /**
     * Supplies the options passed to image flag computation and mask encoding in visitImage.
     */
    RendererSettings settings;
    /**
     * Shared across one path's start, figure, segment and end callbacks, so paths must not nest or
     * interleave.
     */
    PathCollector pathCollector = new PathCollector();
    /**
     * Counts visitPageEnd calls.
     */
    private int pageCount = 0;
    private final ResourceStore resources = new ResourceStore();

    public Java2DRenderer(PsDocument output, RendererSettings settings) {
        this.output = output;
        this.settings = settings;
    }

    public void render(ApsNode node) {
        try {
            // The node dispatches back into the visit methods below; a PixelFormats exception
            // thrown anywhere during the traversal stops rendering without any further output.
            node.accept(this);
        } catch (PixelFormats ex) {
        }
    }

    public void finish() throws Exception {
        // Call after the last render so the document can complete its output.
        output.finish();
    }

    @Override
    public void visitPageStart(Page2 page) {
        Map map = new HashMap();
        // Dimensions are truncated to whole numbers for the device parameters, so a 595.3 by 841.9
        // page is sent as 595 by 841, while setPageSize below gets the exact floats.
        map.put("PageSize", new int[] { (int) page.getWidth(), (int) page.getHeight() });
        output.setDeviceParameters(map);
        output.setPageSize(page.getWidth(), page.getHeight());
        // Shifts the origin by the full page width and height before any content of this page is
        // drawn.
        output.translate(page.getWidth(), page.getHeight());
    }

    @Override
    public void visitPageEnd(Page2 page) {
        // Each page end starts a new output page.
        output.newPage();
        pageCount++;
    }

    @Override
    public void visitCanvasStart(RenderNodeList canvas) {
        // Canvas state is opened here and closed in visitCanvasEnd, so every child drawn in
        // between inherits its transform and clip.
        beginState((RenderItem) canvas);
    }

    @Override
    public void visitCanvasEnd(RenderNodeList canvas) {
        endState(canvas);
    }

    @Override
    public void visitGlyphs(Glyphs glyphs) {
        // A run made of one space-like character draws nothing, so it is skipped before any state
        // is saved; longer runs that contain spaces still go through.
        if (glyphs.getText().length() == 1 && Character.isSpaceChar(glyphs.getText().toCharArray()[0])) {
            return;
        }
        beginState((RenderItem) glyphs);
        Rectangle2D.Float bounds = RectangleF.toRectangle2D(glyphs.getRectangle());
        // A glyph clip path with segments is collected and drawn on its own, separately from the
        // clip handled in beginState.
        if (glyphs.getClipPath() != null && glyphs.getClipPath().getSegmentCount() > 0) {
            PathCollector collector = new PathCollector();
            glyphs.getClipPath().accept(collector);
            GeneralPath path = collector.getPath();
            if (RenderHelper.hasTransform(glyphs.getClipPath())) {
                path.transform(TransformHelper.toAffineTransform(glyphs.getClipPath().getTransform()));
            }
            output.draw(path);
        }
        // Without a font source, text is drawn only when the font descriptor carries a brush; that
        // brush becomes the paint and the descriptor also supplies the stroke.
        if (glyphs.getFontSource() == null) {
            if (glyphs.getFontDescriptor() != null && glyphs.getFontDescriptor().getBrush() != null) {
                Stroke stroke = toStroke(glyphs.getFontDescriptor());
                Paint paint = toPaint(glyphs.getFontDescriptor().getBrush(), bounds);
                output.showText(glyphs.getText(), glyphs.getFont(), glyphs.getOrigin().getX(),
                        glyphs.getOrigin().getY(), paint, stroke);
            }
        } else {
            // With a font source, the source brush is the fill paint, sized against the glyph
            // rectangle so gradients span the run.
            Paint paint = toPaint(glyphs.getFontSource(), bounds);
            // Fill plus outline is used when a descriptor exists and the fallback value is not
            // NONE, and either it is not DEFAULT or the descriptor width differs from 1; a DEFAULT
            // value with width 1 falls through to a plain fill.
            if (glyphs.getFontDescriptor() != null && !glyphs.getFallbackFont().equals(Color2.NONE)
                    && (!glyphs.getFallbackFont().equals(Color2.DEFAULT)
                    || glyphs.getFontDescriptor().getWidth() != 1.0F)) {
                Stroke stroke = toStroke(glyphs.getFontDescriptor());
                Paint paint1 = toPaint(glyphs.getFontDescriptor().getBrush(), bounds);
                output.showText(glyphs.getText(), glyphs.getFont(), glyphs.getOrigin().getX(),
                        glyphs.getOrigin().getY(), paint, paint1, stroke);
            } else {
                // The plain case sets the fill paint on the document first, because this showText
                // overload takes no paint argument.
                output.setPaint(paint);
                output.showText(glyphs.getText(), glyphs.getFont(), glyphs.getOrigin().getX(),
                        glyphs.getOrigin().getY());
            }
        }
        // Matches the beginState above; the early return for a lone space happens before
        // beginState, so it needs no restore.
        endState(glyphs);
    }

    @Override
    public void visitPathStart(AnnotationNode path) {
        // Runs before beginState and the collector, so visitPathEnd only sees a stroke that will
        // actually show.
        removeZeroStroke(path);
        beginState((RenderItem) path);
        // Starts a fresh accumulation in the shared collector; the figure and segment callbacks
        // that follow add to it.
        pathCollector.visitPathStart(path);
    }

    // Drops the stroke when it would not be visible (zero width or fully transparent color).
    private void removeZeroStroke(AnnotationNode path) {
        Pen2 pen = path.getStroke();
        if (pen != null) {
            // A zero width drops the stroke, but the brush check below still reads the same pen
            // object.
            if (pen.getWidth() == 0.0F) {
                path.setStroke((Pen2) null);
            }
            // Kind 0 brushes are read as ValueWrapper; only their value's alpha is checked, so a
            // fully transparent single-value brush also drops the stroke, while other kinds always
            // keep it.
            switch (pen.getBrush().getKind()) {
                case 0:
                    if (((ValueWrapper) pen.getBrush()).getValue().getAlpha() == 0) {
                        path.setStroke((Pen2) null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void visitPathEnd(AnnotationNode path) {
        // The collector now holds every figure since visitPathStart; its bounds size gradient and
        // texture paints for both fill and stroke.
        Shape shape = pathCollector.getPath();
        Rectangle2D bounds2D = shape.getBounds2D();
        // Fill is painted before the stroke so the outline stays on top of the fill.
        if (path.getFill() != null) {
            output.setPaint(toPaint(path.getFill(), bounds2D));
            output.fill(shape);
        }
        if (path.getStroke() != null) {
            // The current stroke is saved and put back after stroking, so the path's pen does not
            // carry over to later text or paths.
            Stroke stroke = output.getStroke();
            output.setStroke(toStroke(path.getStroke()));
            output.setPaint(toPaint(path.getStroke().getBrush(), bounds2D));
            output.stroke(shape);
            output.setStroke(stroke);
        }
        endState(path);
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        pathCollector.visitPathFigureStart(pathFigure);
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        pathCollector.visitPathFigureEnd(pathFigure);
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        pathCollector.visitPolyLineSegment(segment);
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        pathCollector.visitBezierSegment(segment);
    }

    @Override
    public void visitImage(ImageSource imageNode) {
        try {
            RasterImage2 rasterImage = new RasterImage2(imageNode.getData());
            // The options decide two Boolean flags: flags[1] false means the image is skipped, and
            // flags[0] true selects the masked drawing route; a null entry counts as neither.
            Boolean[] flags = rasterImage.computeFlags(settings.getOptions());
            if (flags[1] != null && !flags[1]) {
                return;
            }
            if (flags[0] != null && flags[0]) {
                ByteArrayInputStream stream = new ByteArrayInputStream(imageNode.getData());
                BufferedImage image = ImageIO.read(stream);
                stream.close();
                // Scale maps the decoded pixel size, in points, to the node's target size; for
                // example, if pixelsToPoints gives 150 for a 200-pixel-wide image and the node is
                // 75 wide, scaleX is 0.5.
                float scaleX = imageNode.getSize().getWidth()
                        / (float) UnitConverter.pixelsToPoints((double) image.getWidth());
                float scaleY = imageNode.getSize().getHeight()
                        / (float) UnitConverter.pixelsToPoints((double) image.getHeight());
                // Colour samples come from the RasterImage2 conversion instead of the ImageIO
                // decode, and they are copied into a BufferedImage of type 5 (TYPE_3BYTE_BGR) with
                // the same size as the decoded image.
                EncodingResult rasterData = rasterImage.toRasterData(false, false);
                BufferedImage colorImage = new BufferedImage(image.getWidth(), image.getHeight(), 5);
                WritableRaster raster = colorImage.getRaster();
                raster.setDataElements(0, 0, image.getWidth(), image.getHeight(), rasterData.getData());
                colorImage.setData(raster);
                if (rasterData.getMask() != null) {
                    byte[] maskBytes = PngExporter.encodeMask(rasterData.getMask(), image.getWidth(), image.getHeight(),
                            false, settings.getOptions());
                    // Two-entry palette with index 0 as black and index 1 as white; together with
                    // type 12 (TYPE_BYTE_BINARY) this makes a 1-bit mask image.
                    IndexColorModel model = new IndexColorModel(1, 2, new byte[] { 0, -1 }, new byte[] { 0, -1 },
                            new byte[] { 0, -1 });
                    BufferedImage maskImage = new BufferedImage(image.getWidth(), image.getHeight(), 12, model);
                    WritableRaster maskRaster = maskImage.getRaster();
                    // 1-bit mask rows are padded to whole bytes
                    int rowBytes = image.getWidth() / 8;
                    if (image.getWidth() % 8 > 0) {
                        rowBytes++;
                    }
                    maskRaster.setDataElements(0, 0, rowBytes, image.getHeight(), maskBytes);
                    maskImage.setData(maskRaster);
                    // Colour and mask images share one transform: scale to the target size, then
                    // move to the node's location.
                    output.drawMaskedImage(colorImage, maskImage,
                            new AffineTransform(scaleX, 0.0F, 0.0F, scaleY, imageNode.getLocation().getX(),
                                    imageNode.getLocation().getY()));
                } else {
                    output.drawImage(image,
                            new AffineTransform(scaleX, 0.0F, 0.0F, scaleY, imageNode.getLocation().getX(),
                                    imageNode.getLocation().getY()),
                            null);
                }
            } else {
                // Without the mask route, the image is decoded once and drawn as it is, using the
                // same scale and placement as above.
                ByteArrayInputStream stream = new ByteArrayInputStream(imageNode.getData());
                BufferedImage image = ImageIO.read(stream);
                stream.close();
                float scaleX = imageNode.getSize().getWidth()
                        / (float) UnitConverter.pixelsToPoints((double) image.getWidth());
                float scaleY = imageNode.getSize().getHeight()
                        / (float) UnitConverter.pixelsToPoints((double) image.getHeight());
                output.drawImage(image,
                        new AffineTransform(scaleX, 0.0F, 0.0F, scaleY, imageNode.getLocation().getX(),
                                imageNode.getLocation().getY()),
                        null);
            }
        } catch (Exception e) {
            // Any failure while decoding or drawing is printed and only this image is lost;
            // rendering continues with the next node.
            e.printStackTrace();
        }
    }

    @Override
    public boolean visitGroup(GroupNode group) {
        // Groups whose Type attribute equals graphictext, compared without case, make this return
        // false; every other group returns true.
        if (group.getAttributes().containsKey("Type")
                && group.getAttributes().getString("Type").toLowerCase().equals("graphictext")) {
            return false;
        }
        return true;
    }

    /**
     * Bookmarks, outline items and form fields produce no output in this renderer.
     */
    @Override
    public void visitBookmark(Bookmark bookmark) {
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
    }

    @Override
    public void visitFormFieldText(TextFormField field) {
    }

    @Override
    public void visitFormComboBox(ComboBoxField field) {
    }

    @Override
    public void visitFormFieldCheckbox(CheckBoxField field) {
    }

    private Paint toPaint(Brush3 brush, Rectangle2D bounds) {
        // Brushes are chosen by kind code and cast to the matching brush class; a kind outside 0
        // to 5 falls through to solid red.
        if (brush.getKind() == 0) {
            return ((ValueWrapper) brush).getValue().toNative().toAwtColor();
        } else {
            switch (brush.getKind()) {
                case 1:
                    // A hatch brush is first turned into an image texture and then painted through
                    // the same route as kind 2 textures.
                    return toTexturePaint(toTexture((HatchBrush) brush));
                case 2:
                    return toTexturePaint((FontRun) brush);
                case 3:
                    return toLinearGradient((LinearGradientBrush) brush, bounds);
                case 4:
                case 5:
                    return toRadialGradient((Brush2) brush, bounds);
            }
        }
        return Color.RED;
    }

    private Stroke toStroke(Pen2 pen) {
        // Returns null when the pen has no brush; otherwise dash lengths are scaled by the pen
        // width.
        if (pen.getBrush() == null)
            return null;
        float[] dashes = null;
        if (pen.getDashArray() != null && pen.getDashArray().length > 0) {
            dashes = new float[pen.getDashArray().length];
            float offset = 0.0F;
            // Round caps add half the width at each end of every dash, so dashes are shortened by
            // one width and gaps widened by one; for example, width 2 with dash array 3,1 gives
            // dashes 4 and gaps 4 instead of 6 and 2.
            if (pen.getLineCap() == 2) {
                offset = pen.getWidth();
            }
            for (int i = 0; i < dashes.length; i++) {
                if (i % 2 == 0) {
                    // Even entries are dashes and are clamped at zero so that short dashes never
                    // turn negative.
                    dashes[i] = Math.max(0.0F, pen.getDashArray()[i] * pen.getWidth() - offset);
                } else {
                    dashes[i] = pen.getDashArray()[i] * pen.getWidth() + offset;
                }
            }
        }
        // Miter limit and dash phase are passed through unchanged; the phase is not scaled by the
        // width.
        return new BasicStroke(pen.getWidth(), mapLineCap(pen.getLineCap()), mapLineJoin(pen.getLineJoin()),
                pen.getMiterLimit(), dashes, pen.getDashPhase());
    }

    private int mapLineCap(int capStyle) {
        // Only code 2 maps to a round cap; every other code, including square-cap codes, becomes a
        // butt cap.
        switch (capStyle) {
            case 2:
                return BasicStroke.CAP_ROUND;
            default:
                return BasicStroke.CAP_BUTT;
        }
    }

    private int mapLineJoin(int joinStyle) {
        // Codes 1 and 2 map to bevel and round joins; any other code uses a miter join with the
        // pen's miter limit.
        switch (joinStyle) {
            case 1:
                return BasicStroke.JOIN_BEVEL;
            case 2:
                return BasicStroke.JOIN_ROUND;
            default:
                return BasicStroke.JOIN_MITER;
        }
    }

    private LinearGradientPaint toLinearGradient(LinearGradientBrush brush, Rectangle2D bounds) {
        Point2D.Float start = new Point2D.Float(brush.getStart().getX(), brush.getStart().getY());
        Point2D.Float end = new Point2D.Float(brush.getEnd().getX(), brush.getEnd().getY());
        // When both end points are zero and the brush has bounds, the gradient runs along the
        // bounds diagonal; bounds of 10,20,100,50 give a start at 10,20 and an end at 110,70.
        if (brush.getStart().equals(PointF2.ZERO) && brush.getEnd().equals(PointF2.ZERO)
                && !brush.getBounds().equals(RectangleF.EMPTY)) {
            start = new Point2D.Float(brush.getBounds().getX(), brush.getBounds().getY());
            end = new Point2D.Float(brush.getBounds().getX() + brush.getBounds().getWidth(),
                    brush.getBounds().getY() + brush.getBounds().getHeight());
        }
        Color2 startColor = brush.getStartColor();
        Color2 endColor = brush.getEndColor();
        Color[] colors = new Color[] { toColor(startColor), toColor(endColor) };
        float[] offsets = new float[] { 0.0F, 1.0F };
        // Weights build one opaque colour per weight, interpolated from start to end colour; with
        // red going from 0 to 255 and weight 0.5, deltaR is 1 and the red value is (int) 127.5 =
        // 127. Offsets come from the brush and must match the weight count.
        if (brush.getWeights() != null) {
            offsets = brush.getOffsets();
            float[] weights = brush.getWeights();
            colors = new Color[brush.getWeights().length];
            float deltaR = (endColor.getRed() - startColor.getRed()) / 255.0F;
            float deltaG = (endColor.getGreen() - startColor.getGreen()) / 255.0F;
            float deltaB = (endColor.getBlue() - startColor.getBlue()) / 255.0F;
            for (int i = 0; i < colors.length; i++) {
                colors[i] = new Color(startColor.getRed() + (int) (weights[i] * deltaR * 255.0F),
                        startColor.getGreen() + (int) (weights[i] * deltaG * 255.0F),
                        startColor.getBlue() + (int) (weights[i] * deltaB * 255.0F));
            }
        } else if (brush.getStops() != null) {
            GradientStop[] stops = brush.getStops();
            colors = new Color[stops.length];
            offsets = new float[stops.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = toColor(stops[i].getColor());
                offsets[i] = stops[i].getPosition();
            }
        } else if (startColor.isUnsupported() || endColor.isUnsupported()) {
            throw new RuntimeException("Error while converting DrLinearGradientBrush to native LinearGradientBrush.");
        }
        MultipleGradientPaint.CycleMethod method = MultipleGradientPaint.CycleMethod.NO_CYCLE;
        // Works on a copy, so the scale and flip calls below leave the brush's own matrix
        // untouched.
        Matrix2 matrix = brush.getMatrix().copy();
        float[] elements = matrix.getElements();
        Matrix2 matrix2 = new Matrix2(elements[0], elements[1], elements[2], elements[3], 0.0F, 0.0F);
        matrix2.copyFrom(matrix);
        matrix2.setBounds(
                new RectangleF((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight()));
        // The matrix is scaled by the brush's bounds size, and the gradient repeats when those
        // bounds are narrower than the shape being painted.
        matrix.scale(brush.getBounds().getWidth(), brush.getBounds().getHeight());
        if (brush.getBounds().getWidth() < bounds.getWidth()) {
            method = MultipleGradientPaint.CycleMethod.REPEAT;
        }
        // Flip mode 2 mirrors vertically and mode 3 mirrors on both axes; other modes leave the
        // matrix as it is.
        if (brush.getFlipMode() == 2) {
            matrix.scale(1.0F, -1.0F);
        } else if (brush.getFlipMode() == 3) {
            matrix.scale(-1.0F, -1.0F);
        }
        return new LinearGradientPaint(start, end, offsets, colors, method,
                MultipleGradientPaint.ColorSpaceType.SRGB, TransformHelper.toAffineTransform(matrix));
    }

    private RadialGradientPaint toRadialGradient(Brush2 brush, Rectangle2D bounds) {
        BoundsCalculator boundsCalculator = new BoundsCalculator();
        // Only the width of the bounds computed from the brush's paint is used here, and half of
        // it becomes the radius.
        RectangleF boundsRect = boundsCalculator.computeBounds(brush.getPaint());
        Point2D.Float center = new Point2D.Float(brush.getStart().getX(), brush.getStart().getY());
        float radius = boundsRect.getWidth() / 2.0f;
        // The focus is the start point offset by the end point; a start of 50,50 and an end of 5,0
        // give a focus at 55,50.
        Point2D.Float focus = new Point2D.Float(brush.getStart().getX() + brush.getEnd().getX(),
                brush.getStart().getY() + brush.getEnd().getY());
        Color[] colors = new Color[2];
        float[] fractions = new float[2];
        // Radial gradients accept only explicit stops; weights raise UnsupportedOperationException
        // and a brush with neither raises RuntimeException.
        if (brush.getWeights() != null) {
            throw new UnsupportedOperationException(
                    "DrPathGradientBrush with fractions and colors are not supported because start and end colors are not defined.");
        } else if (brush.getStops() != null) {
            GradientStop[] stops = brush.getStops();
            colors = new Color[stops.length];
            fractions = new float[stops.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = toColor(stops[i].getColor());
                fractions[i] = stops[i].getPosition();
            }
            MultipleGradientPaint.CycleMethod method = MultipleGradientPaint.CycleMethod.NO_CYCLE;
            Matrix2 matrix = brush.getMatrix().copy();
            float[] elements = matrix.getElements();
            Matrix2 matrix2 = new Matrix2(elements[0], elements[1], elements[2], elements[3], 0.0F, 0.0F);
            matrix2.copyFrom(matrix);
            matrix2.setBounds(new RectangleF((float) bounds.getX(), (float) bounds.getY(),
                    (float) bounds.getWidth(), (float) bounds.getHeight()));
            // Unlike the linear case, the matrix copy is moved to the shape's origin and scaled by
            // the shape's size, so the gradient follows the painted bounds.
            matrix.translate((float) bounds.getX(), (float) bounds.getY(), 0);
            matrix.scale((float) bounds.getWidth(), (float) bounds.getHeight());
            // The gradient repeats when the computed paint bounds are narrower than the shape.
            if (boundsRect.getWidth() < bounds.getWidth()) {
                method = MultipleGradientPaint.CycleMethod.REPEAT;
            }
            if (brush.getFlipMode() == 2) {
                matrix.scale(1.0F, -1.0F);
            } else if (brush.getFlipMode() == 3) {
                matrix.scale(-1.0F, -1.0F);
            }
            return new RadialGradientPaint(center, radius, focus, fractions, colors, method,
                    MultipleGradientPaint.ColorSpaceType.SRGB, TransformHelper.toAffineTransform(matrix));
        } else {
            throw new RuntimeException("Error while converting DrPathGradientBrush to native RadialGradientBrush.");
        }
    }

    private TexturePaint toTexturePaint(FontRun texture) {
        ByteArrayInputStream stream = new ByteArrayInputStream(texture.getData());
        BufferedImage image = null;
        try {
            // An unreadable image is reported as a RuntimeException, which ends the current render
            // traversal unless a caller catches it.
            image = ImageIO.read(stream);
        } catch (Exception e) {
            throw new RuntimeException("Can not read an image from DrTextureBrush.");
        }
        // Matrix elements 4 and 5 place the tile and elements 0 and 3 scale it; an 8 by 8 image
        // with elements 2,0,0,3,10,20 tiles from 10,20 with a 16 by 24 cell. Rotation and skew
        // elements are ignored.
        Rectangle2D.Float area = new Rectangle2D.Float(texture.getMatrix().getElements()[4],
                texture.getMatrix().getElements()[5], image.getWidth() * texture.getMatrix().getElements()[0],
                image.getHeight() * texture.getMatrix().getElements()[3]);
        return new TexturePaint(image, area);
    }

    private FontRun toTexture(HatchBrush brush) {
        // The hatch is drawn to PNG bytes and then saved again by RasterImage2 with format code 4,
        // and those bytes are what the texture holds.
        byte[] pngBytes = HatchEncoder.encodePng(brush);
        byte[] encodedBytes;
        try {
            RasterImage2 rasterImage = new RasterImage2(pngBytes);
            MemoryStream2 memoryStream = new MemoryStream2();
            rasterImage.saveAs(memoryStream, 4);
            memoryStream.flush();
            encodedBytes = memoryStream.toArray();
            memoryStream.close();
        } catch (Exception e) {
            throw new RuntimeException("Cannot convert PNG image bytes of DrHatchBrush to JPEG image bytes", e);
        }
        FontRun texture = new FontRun(encodedBytes);
        // An identity matrix makes toTexturePaint anchor the tile at the origin at the image's own
        // pixel size.
        texture.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
        return texture;
    }

    private Color toColor(Color2 color) {
        // Keeps alpha, unlike the colours built from weights in toLinearGradient, which are always
        // opaque.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    private void beginState(RenderItem item) {
        // Saving comes before the transform and clip, so the restore in endState undoes both; the
        // transform is applied before the clip, so the clip path is read in the item's coordinate
        // space.
        if (RenderHelper.needsSave(item)) {
            output.saveState();
        }
        if (RenderHelper.hasTransform(item)) {
            output.transform(TransformHelper.toAffineTransform(item.getTransform()));
        }
        if (RenderHelper.needsClip(item)) {
            // The clip path is collected with its own collector so that the shared pathCollector
            // of an open path is left untouched, and it is transformed by the clip path's own
            // transform on top of the item's.
            PathCollector collector = new PathCollector(true);
            item.getClipPath().accept(collector);
            GeneralPath path = collector.getPath();
            if (RenderHelper.hasTransform(item.getClipPath())) {
                path.transform(TransformHelper.toAffineTransform(item.getClipPath().getTransform()));
            }
            output.draw(path);
        }
    }

    private void endState(RenderItem item) {
        // Restores only under the same needsSave test as beginState, so the item must still answer
        // the same way at its end callback for saves and restores to stay balanced.
        if (RenderHelper.needsSave(item)) {
            output.restoreState();
        }
    }

    private static boolean isImageVisible(ImageSource source) {
        RasterImage2 rasterImage = new RasterImage2(source.getData());
        try {
            // An image counts as visible only when its pixel format carries the custom flag and
            // the converted raster data is flagged; the raster image is disposed on both the true
            // and false paths.
            if (!ImageBase.hasCustomFlag(rasterImage.getBitmap().getPixelFormat())) {
                return false;
            }
            return rasterImage.toRasterData(false, false).isFlagged();
        } finally {
            if (rasterImage != null) {
                rasterImage.dispose();
            }
        }
    }

    public PsDocument getOutput() {
        return output;
    }

    // Snapshot of a glyph run's transforms, origin and brush that can be put back later.
    private class GlyphsState {
        private Glyphs glyphs;

        private Matrix2 fillPaint;

        private Matrix2 strokePaint;

        private PointF2 transform;

        private Anchor textState;

        GlyphsState(Glyphs glyphs) {
            this.glyphs = glyphs;
            if (glyphs.getTransform() != null) {
                // fillPaint and strokePaint stay null when the matching transform is absent, and
                // restore then writes those nulls back.
                fillPaint = this.glyphs.getTransform().copy();
            }
            if (glyphs.getClipPath() != null && this.glyphs.getClipPath().getTransform() != null) {
                strokePaint = this.glyphs.getClipPath().getTransform().copy();
            }
            transform = this.glyphs.getOrigin().copy();
            textState = this.glyphs.getBrush();
        }

        void restore() {
            glyphs.setTransform(fillPaint);
            if (glyphs.getClipPath() != null) {
                // The clip path transform is restored only if a clip path is present at the time
                // restore is called.
                glyphs.getClipPath().setTransform(strokePaint);
            }
            glyphs.setOrigin(transform);
            glyphs.setBrush(textState);
        }
    }
}
