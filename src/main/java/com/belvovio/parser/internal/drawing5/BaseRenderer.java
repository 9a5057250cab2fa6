/*
 * Renders one shape on its own: to a raster bitmap sized from the slide or from the shape, to an
 * SVG stream, or off-screen to measure where its drawn pixels land. It also composes the shape's
 * own placement with that of every enclosing group into a slide-level frame of position, size,
 * flip flags and rotation, and derives connection points and rotated bounds from such frames. Each
 * render path builds a canvas, registers a fresh Guid with RenderSizeTracker, calls drawContent
 * with a new image cache and options, then reports or removes that Guid. Some paths change the
 * shape's rotation or the static ShapeRenderHelper flag and restore them in finally blocks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.cache.TimestampedCache;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FlatnessTolerance;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Graphics2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.PathMatrix;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.CodeTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LicenseContext;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LookupTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SharedValueHolder;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.render.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Holds the shape being rendered. refresh and drawContent are not final, while most other members
 * are; the frame methods below pass placement data in ShapeFormatState2, where fillFormat holds
 * the location, lineFormat the size, and fontFormat the flags (reversed is the horizontal flip,
 * enabled the vertical flip, opacity the rotation).
 */
class BaseRenderer {
    /**
     * Set once by the constructor and never null afterwards, so every method can call getShape()
     * without a check.
     */
    private Shape shape;

    /**
     * Rejects a null shape up front with ArgumentNullException rather than failing later inside a
     * render call.
     */
    public BaseRenderer(Shape shape) {
        if (shape == null) {
            throw new ArgumentNullException("shape");
        }
        setShape(shape);
    }

    public final Shape getShape() {
        return this.shape;
    }

    private void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * Casts the shape's presentation to the concrete type, so a shape whose presentation is
     * another implementation throws ClassCastException here.
     */
    public final Presentation getPresentation() {
        return (Presentation) getShape().getPresentation();
    }

    /**
     * Every render path passes this slide to RenderOptions or ShapeFormatter, so a shape with no
     * parent slide reaches drawing with a null slide.
     */
    public final BaseSlide getSlide() {
        return getShape().getParentSlide();
    }

    /**
     * Shared zero-length array returned when the shape has no connection points, so callers can
     * loop over the result without a null check.
     */
    private static final PointF2[] EMPTY_POINTS = (PointF2[]) ArrayHelper2.toObjectArray(ArrayHelper2.createArray(ObjectCasts.typeOf(PointF2.class), 0));

    /**
     * Maps the shape's connection points through its own frame's flips and rotation. The array
     * from the shape is transformed in place and that same array is returned.
     */
    final PointF2[] getTransformedConnectionPoints() {
        PointF2[] connectionPoints = getShape().getConnectionPoints();
        if (connectionPoints == null) {
            return EMPTY_POINTS;
        }
        // An empty array is returned as is, skipping the frame lookup and matrix work.
        if (connectionPoints.length <= 0) {
            return connectionPoints;
        }
        ShapeFrame frame = getShape().getShapeFrame();
        // A flip is a scale of -1 plus a shift of twice the center, which mirrors about the
        // center: with flipH and centerX 50, x becomes -x + 100, so x 10 maps to 90. A flip value
        // other than 1 leaves that axis unchanged.
        Matrix2 matrix2 = new Matrix2(frame.getFlipH() == 1 ? -1.0f : 1.0f, 0.0f, 0.0f, frame.getFlipV() == 1 ? -1.0f : 1.0f, frame.getFlipH() == 1 ? frame.getCenterX() * 2.0f : 0.0f, frame.getFlipV() == 1 ? frame.getCenterY() * 2.0f : 0.0f);
        // A NaN rotation skips the rotation step but keeps the flips. When exactly one axis is
        // flipped the angle is negated, because a single mirror reverses the turning direction.
        if (!FloatHelper.isNaN(frame.getRotation())) {
            matrix2.rotateAround((frame.getFlipH() == 1) ^ (frame.getFlipV() == 1) ? -frame.getRotation() : frame.getRotation(), new PointF2(frame.getCenterX(), frame.getCenterY()), 0);
        }
        matrix2.transformPoints(connectionPoints);
        return connectionPoints;
    }

    /**
     * Zero-length fallback so getPathSegments never returns null.
     */
    private static final float[] EMPTY_SEGMENTS = new float[0];

    final float[] getPathSegments() {
        float[] pathSegments = getShape().getPathSegments();
        return pathSegments != null ? pathSegments : EMPTY_SEGMENTS;
    }

    /**
     * Draws the shape into a new bitmap whose size comes from the mode i and the scales. Modes 0
     * and 2 use the slide size as the canvas; mode 1 crops to the shape's own area; mode 2 starts
     * from the empty color and is trimmed afterwards. Any other value keeps the default canvas
     * below with no crop. The caller owns the returned bitmap.
     */
    public final Bitmap2 renderImage(int i, float scaleX, float scaleY) {
        // The default canvas is the larger of slide and shape in each axis: a slide 720 wide with
        // a shape 900 wide gives 900.
        float canvasWidth = ((SlideSize) getPresentation().getSlideSize()).toInternalSize().getWidth() > getShape().getWidth() ? ((SlideSize) getPresentation().getSlideSize()).toInternalSize().getWidth() : getShape().getWidth();
        float canvasHeight = ((SlideSize) getPresentation().getSlideSize()).toInternalSize().getHeight() > getShape().getHeight() ? ((SlideSize) getPresentation().getSlideSize()).toInternalSize().getHeight() : getShape().getHeight();
        // Modes 0 and 2 replace that with the exact slide size, so parts of the shape outside the
        // slide fall off the canvas.
        if (i == 0 || i == 2) {
            canvasWidth = ((SlideSize) getPresentation().getSlideSize()).toInternalSize().getWidth();
            canvasHeight = ((SlideSize) getPresentation().getSlideSize()).toInternalSize().getHeight();
        }
        float width = getShape().getWidth();
        float height = getShape().getHeight();
        // Stays at zero except in mode 1, so other modes draw in slide coordinates without
        // translation.
        FloatPoint origin = FloatPoint.ZERO.copy();
        // Saved because mode 1 zeroes the rotation before drawing; the finally block at the end
        // puts it back on every exit.
        float rotation = getShape().getRotationInfo().getRotation();
        // Mode 1 finds the shape's drawn area step by step: start from its frame, widen by
        // effects, fit to ShapeRenderHelper's bounds, extend for text box text, then grow for the
        // outline.
        if (i == 1) {
            origin.x = getShape().getX();
            origin.y = getShape().getY();
            IEffectFormatEffectiveData effective = getShape().getEffectFormatImpl().getEffectiveData();
            if (!effective.isNoEffects()) {
                RectangleF2 effectBounds = new RectangleF2(origin.x, origin.y, width, height);
                // applyEffects returns a transform built from the effect data and the rectangle;
                // applying it moves and resizes effectBounds in place, and the four locals are
                // reread from it.
                TextLayoutHelper2.applyEffects(effective, effectBounds.copy()).applyTo(effectBounds);
                origin.x = effectBounds.getX();
                origin.y = effectBounds.getY();
                width = effectBounds.getWidth();
                height = effectBounds.getHeight();
            }
            // When the helper is enabled, the current rectangle is mapped onto the bounds it
            // computes for this shape, replacing the effect-based rectangle.
            if (ShapeRenderHelper.getEnabled()) {
                RectangleF2 shapeBounds = ShapeRenderHelper.getShapeBounds(getShape()).copy();
                RectangleF2 currentBounds = new RectangleF2(origin.x, origin.y, width, height);
                RectangleF2.createFitTransform(currentBounds.copy(), shapeBounds.copy()).applyTo(currentBounds);
                origin.x = currentBounds.getX();
                origin.y = currentBounds.getY();
                width = currentBounds.getWidth();
                height = currentBounds.getHeight();
            }
            if (ObjectCasts.isInstanceOf(getShape(), AutoShape.class) && ((AutoShape) getShape()).getTextFrame() != null) {
                AutoShape autoShape = ObjectCasts.as(getShape(), AutoShape.class);
                if (autoShape.isTextBox()) {
                    TextFrame textFrame = (TextFrame) autoShape.getTextFrame();
                    // Lays out the text frame for the shape's current size before its bounds and
                    // offset are read, so they match this size. Height becomes the larger of the
                    // current height and the text height: 40 and 65 give 65. Width is kept.
                    FrameRefresher.applyFrameSize(textFrame.changeTracker, getShape().getWidth(), getShape().getHeight(), null);
                    FloatPoint textBounds = textFrame.changeTracker.getBounds().copy();
                    height = height > textBounds.y ? height : textBounds.y;
                    FloatPoint.add(origin, textFrame.changeTracker.getOffset()).copyTo(origin);
                }
            }
            // The shape is drawn unrotated so its content lines up with the axis-aligned crop
            // rectangle; the saved rotation is restored in the finally block.
            getShape().getRotationInfo().setRotation(0.0f);
            // One-element arrays serve as out parameters for expandForLine; the values it writes
            // are copied back into the locals right after.
            FloatPoint[] originRef = {origin};
            float[] widthRef = {width};
            float[] heightRef = {height};
            float[] canvasWidthRef = {canvasWidth};
            float[] canvasHeightRef = {canvasHeight};
            expandForLine(originRef, widthRef, heightRef, canvasWidthRef, canvasHeightRef);
            originRef[0].copyTo(origin);
            width = widthRef[0];
            height = heightRef[0];
            canvasWidth = canvasWidthRef[0];
            canvasHeight = canvasHeightRef[0];
        }
        // Pixel size is the canvas size times the scale, rounded up: a canvas 720 wide at scaleX
        // 1.5 gives 1080, and 100.2 at scale 1 gives 101.
        Bitmap2 bitmap2 = new Bitmap2(ObjectCasts.castNumber(Double.valueOf(MathHelper.ceiling(canvasWidth * scaleX)), 14), ObjectCasts.castNumber(Double.valueOf(MathHelper.ceiling(canvasHeight * scaleY)), 14), 2498570);
        Graphics2 background = Graphics2.fromBitmap(bitmap2);
        try {
            // Mode 2 fills with the empty color so that trimTransparent can later cut the
            // unpainted margins; other modes fill white. The Graphics2 is disposed even if the
            // fill fails.
            background.drawBrush((i == 2 ? Color2.getEmpty() : Color2.getWhite()).toColor());
        } finally {
            if (background != null) {
                background.dispose();
            }
        }
        // This Guid tracks the render in RenderSizeTracker: added before drawing, reported with
        // the finished bitmap on success, removed on a RuntimeException.
        Guid guid = Guid.newGuid().copy();
        try {
            RenderSizeTracker.addToCache(guid.copy());
            bitmap2.setResolution(96.0f, 96.0f);
            // The canvas gets the unscaled canvas size while the bitmap holds the scaled pixel
            // size.
            ScaledCanvas scaledCanvas = new ScaledCanvas(bitmap2, ObjectCasts.castNumber(Double.valueOf(MathHelper.ceiling(canvasWidth)), 14), ObjectCasts.castNumber(Double.valueOf(MathHelper.ceiling(canvasHeight)), 14));
            try {
                // A fresh image cache and settings per call, so nothing decoded here is shared
                // with other renders.
                TimestampedCache cache = new TimestampedCache<>(ImageHeaderInfo.class, ImageDecodedEvent.class);
                RenderSettings2 renderSettings2 = new RenderSettings2();
                RenderOptions renderOptions = new RenderOptions(getSlide(), cache, renderSettings2);
                // Shifts drawing so the shape's origin lands at the bitmap's top-left corner;
                // skipped when the origin is already zero.
                if (origin.x != 0.0f || origin.y != 0.0f) {
                    scaledCanvas.translate(-origin.x, -origin.y);
                }
                drawContent(scaledCanvas, renderOptions, InterruptionToken.getNone());
            } finally {
                if (scaledCanvas != null) {
                    scaledCanvas.dispose();
                }
            }
            // Mode 1 copies the top-left round(width*scaleX) by round(height*scaleY) pixels into a
            // bitmap of that size: width 200 at scale 1.5 keeps 300 columns. The full canvas is
            // disposed and replaced by the crop.
            if (i == 1) {
                int round = ObjectCasts.castNumber(Double.valueOf(MathHelper.round((double) (width * scaleX))), 14);
                int round2 = ObjectCasts.castNumber(Double.valueOf(MathHelper.round((double) (height * scaleY))), 14);
                Bitmap2 scaledBitmap = new Bitmap2(round, round2, 2498570);
                Graphics2 scaledGraphics = Graphics2.fromBitmap(scaledBitmap);
                try {
                    RectangleF2 area = new RectangleF2(0.0f, 0.0f, (float) round, (float) round2);
                    // Source and destination rectangles are equal, so this crops without
                    // rescaling.
                    scaledGraphics.drawImageTiles(bitmap2, area.copy(), area.copy(), 2);
                } finally {
                    if (scaledGraphics != null) {
                        scaledGraphics.dispose();
                    }
                }
                bitmap2.dispose();
                bitmap2 = scaledBitmap;
            }
            // The trimmed bitmap replaces the original, which is disposed so only one bitmap
            // remains for the caller.
            if (i == 2) {
                Bitmap2 trimTransparent = ImageUtils.trimTransparent(bitmap2);
                bitmap2.dispose();
                bitmap2 = trimTransparent;
            }
            String[] text = {null};
            byte[][] textBytesRef = {null};
            // getVersionInfo also writes a byte array into textBytesRef, which is read back on the
            // next line.
            int[] versionInfo = Presentation.getVersionInfo((DocumentState) getPresentation().getDocumentState(), textBytesRef);
            byte[] textBytes = textBytesRef[0];
            String[] productInfo = TextConverter.getProductInfo();
            // Only when the version equals KnownVersions.LEGACY and the bytes are non-empty is
            // productInfo replaced by the decoded text split into lines; otherwise TextConverter's
            // product info is kept.
            if (Arrays.equals(versionInfo, KnownVersions.LEGACY) && textBytes != null && textBytes.length > 0) {
                productInfo = StringExtensions.split(Presentation.decodeText(textBytes), new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
            }
            // The table starts as tableOne and is replaced by LicenseContext's current table only
            // when that table is tableTwo and the release and second init succeed; an
            // IllegalStateException there puts back tableOne.
            int[] table = CodeTables.tableOne;
            LicenseContext.init();
            if (LicenseContext.getCurrentTable() == CodeTables.tableTwo) {
                try {
                    LicenseContext.init().release();
                    LicenseContext.init();
                    table = LicenseContext.getCurrentTable();
                } catch (IllegalStateException e) {
                    table = CodeTables.tableOne;
                    MiscUtils.ignoreException(e);
                }
            }
            // Only the first line of productInfo is drawn.
            String notice = productInfo[0];
            // The overlay text is drawn unless one of the checks above allows skipping it.
            if ((!Arrays.equals(TextConverter.getState(), LookupTables.secondTable) || SharedValueHolder.getValue() == null || !(SharedValueHolder.getValue() instanceof TextConverter))
                    && !Arrays.equals(versionInfo, KnownVersions.MODERN)
                    && !Arrays.equals(table, CodeTables.tableTwo)) {
                TextRunStyle.FontProperties fontProperties = new TextRunStyle.FontProperties();
                fontProperties.fontFamily = "Arial";
                fontProperties.fontSize = 26.0f;
                fontProperties.bold = true;
                TextRunStyle textRunStyle = new TextRunStyle(getPresentation(), 72.0f, fontProperties.copyProperties());
                // The alpha of 192 out of 255 makes the overlay text partly see-through.
                textRunStyle.setColor(Color2.fromArgb(192, 255, 216, 207).toColor());
                textRunStyle.setBold(true);
                Graphics2 overlay = Graphics2.fromBitmap(bitmap2);
                try {
                    // The text is laid out in a rectangle covering the whole final bitmap, so
                    // after a mode 1 crop or a mode 2 trim it follows the reduced size.
                    overlay.drawString(notice, new FontSpec("Arial", 26.0f), new SolidBrush2(Color2.fromArgb(192, 255, 216, 207).toColor()), new RectangleF2(0.0f, 0.0f, (float) bitmap2.getWidth(), (float) bitmap2.getHeight()));
                } finally {
                    if (overlay != null) {
                        overlay.dispose();
                    }
                }
            }
            // Reached only on success; the same bitmap goes to the tracker and to the caller.
            RenderSizeTracker.reportImage(guid.copy(), bitmap2);
            return bitmap2;
        } catch (RuntimeException e2) {
            RenderSizeTracker.tryRemoveFromCache(guid.copy());
            bitmap2.dispose();
            throw e2;
        } finally {
            // Runs on every exit, so the shape's rotation is restored even in modes 0 and 2, where
            // it was never changed.
            getShape().getRotationInfo().setRotation(rotation);
        }
    }

    /**
     * Empty hook that getTransform and getCurrentFrame call before reading the placement.
     */
    void refresh() {
    }

    /**
     * Measures where the shape's content is actually drawn, in slide coordinates. It renders into
     * a transparent bitmap four times the frame size with the frame pushed in by half its size, so
     * content spilling past the left or top edge by up to half the frame is still captured.
     */
    final RectangleF2 getGroupContentBounds() {
        // Width and height are at least 1 so the bitmap below never has zero size.
        RectangleF2 rectangleF2 = new RectangleF2(getShape().getX(), getShape().getY(), getShape().getWidth() > 1.0f ? getShape().getWidth() : 1.0f, getShape().getHeight() > 1.0f ? getShape().getHeight() : 1.0f);
        Bitmap2 bitmap2 = new Bitmap2(ObjectCasts.castNumber(Float.valueOf(rectangleF2.getWidth() * 4.0f), 13), ObjectCasts.castNumber(Float.valueOf(rectangleF2.getHeight() * 4.0f), 13), 2498570);
        Guid guid = Guid.newGuid().copy();
        try {
            RenderSizeTracker.addToCache(guid.copy());
            bitmap2.clear(Color2.getEmpty().toColor());
            bitmap2.setResolution(96.0f, 96.0f);
            // The shift point sits half a frame above and left of the frame: x 100 with width 50
            // gives 75, and the 200-pixel-wide bitmap then spans slide x 75 to 275.
            PointF2 pointF2 = new PointF2(rectangleF2.getX() - (rectangleF2.getWidth() / 2.0f), rectangleF2.getY() - (rectangleF2.getHeight() / 2.0f));
            ScaledCanvas scaledCanvas = new ScaledCanvas(bitmap2, bitmap2.getWidth(), bitmap2.getHeight());
            try {
                scaledCanvas.translate(-pointF2.getX(), -pointF2.getY());
                drawContent(scaledCanvas, new RenderOptions(getSlide(), new TimestampedCache<>(ImageHeaderInfo.class, ImageDecodedEvent.class), new RenderSettings2()), InterruptionToken.getNone());
            } finally {
                if (scaledCanvas != null) {
                    scaledCanvas.dispose();
                }
            }
            // Pixel content bounds become slide coordinates by adding back the shift point; the
            // fit transform then maps the frame rectangle onto those bounds, so the result is the
            // drawn area.
            RectangleF2 fromBounds = RectangleF2.fromBounds(ImageUtils.getContentBounds(bitmap2)).copy();
            fromBounds.setLocation(fromBounds.getX() + pointF2.getX(), fromBounds.getY() + pointF2.getY());
            RectangleF2.createFitTransform(rectangleF2.copy(), fromBounds.copy()).applyTo(rectangleF2);
        } finally {
            // The bitmap is reported and disposed on every exit; unlike the other paths, a failure
            // does not remove the Guid from the tracker.
            RenderSizeTracker.reportImage(guid.copy(), bitmap2);
            bitmap2.dispose();
        }
        return rectangleF2;
    }

    /**
     * A LegacyDiagram hands the whole drawing to its diagram's renderer and returns before the
     * interruption check. Other shapes check for interruption, then delegate to the group renderer
     * if there is one; with neither, nothing is drawn here.
     */
    void drawContent(PageRenderer renderer, RenderOptions options, InterruptionToken interruptionToken) {
        if (ObjectCasts.isInstanceOf(getShape(), LegacyDiagram.class)) {
            ObjectCasts.as(getShape(), LegacyDiagram.class).getDiagramRenderer().getRenderer().drawContent(renderer, options, interruptionToken);
            return;
        }
        interruptionToken.throwIfInterruptionRequested();
        if (getShape().getGroupRenderer() != null) {
            getShape().getGroupRenderer().getRenderer().drawContent(renderer, options, interruptionToken);
        }
    }

    /**
     * Maps the point (d, d2) from the shape's local space through all enclosing groups. The state
     * has zero size, no flips and zero rotation; since a zero size stays zero under any group
     * scale, the result's x and y are the transformed point itself.
     */
    final ShapeFrame createFrame(double d, double d2) {
        AnimationOptions options = new AnimationOptions();
        options.opacity = 0.0f;
        options.reversed = false;
        options.enabled = false;
        ShapeFormatState2 state = new ShapeFormatState2();
        new PointD2(d, d2).toPointF().copyTo(state.fillFormat);
        FloatPoint.ZERO.copyTo(state.lineFormat);
        state.fontFormat = options;
        ShapeFormatState2 transformFrame = transformFrame(state).deepCopy();
        return new ShapeFrame(transformFrame.fillFormat.x, transformFrame.fillFormat.y, transformFrame.lineFormat.x, transformFrame.lineFormat.y, transformFrame.fontFormat.reversed ? (byte) 1 : (byte) 0, transformFrame.fontFormat.enabled ? (byte) 1 : (byte) 0, transformFrame.fontFormat.opacity);
    }

    /**
     * Passes a deep copy and a false flag, so the caller's state is not shared with the result.
     */
    final ShapeFormatState2 transformFrame(ShapeFormatState2 state) {
        return transformFrame(state.deepCopy(), false);
    }

    /**
     * Composes a local frame with every enclosing group, innermost first, and returns it in slide
     * terms. Position is handled as a center, location plus half the size, so group scaling and
     * rotation move the shape about its middle; the result's location is the new center minus half
     * the scaled size.
     */
    final ShapeFormatState2 transformFrame(ShapeFormatState2 state, boolean transformFlag) {
        boolean swapped = getShape().isSwapped();
        boolean originalSwapped = swapped;
        boolean flipH = state.fontFormat.reversed;
        boolean flipV = state.fontFormat.enabled;
        float rotation = state.fontFormat.opacity;
        FloatPoint center = FloatPoint.add(state.fillFormat, FloatPoint.divide(state.lineFormat, 2)).copy();
        FloatPoint groupCenter = center.copy();
        // Size is carried in doubles across all levels and narrowed to float only in the result.
        double sizeX = state.lineFormat.x;
        double sizeY = state.lineFormat.y;
        GroupShape group = getShape().getParentGroup();
        // The walk goes on while the group has an owner shape, which applies its full scale, flip
        // and rotation, or a target shape, which adds only flips and a translation.
        while (group != null && (group.getOwnerShape() != null || group.getGroupProperties().getTarget() != null)) {
            if (group.getOwnerShape() != null) {
                ElementPlacement placement = group.getPlacement();
                PointD2 scale = group.getGroupScale().copy();
                // Group scale multiplies the size, with axes exchanged when the shape is swapped
                // at this level: 100 by 40 under scale (2, 0.5) gives 200 by 20, or 50 by 80 when
                // swapped.
                if (!swapped) {
                    sizeX *= scale.x;
                    sizeY *= scale.y;
                } else {
                    sizeX *= scale.y;
                    sizeY *= scale.x;
                }
                // When the swap state differs from the shape's own, the group's horizontal flip
                // lands on the shape's vertical axis and the reverse.
                if (!(swapped ^ originalSwapped)) {
                    flipH ^= placement.getHorizontalAlign() == 1;
                    flipV ^= placement.getVerticalAlign() == 1;
                } else {
                    flipH ^= placement.getVerticalAlign() == 1;
                    flipV ^= placement.getHorizontalAlign() == 1;
                }
                // A group mirrored in exactly one axis reverses the shape's turning direction
                // before the group's own rotation is added: shape 30 in a group with flipH and
                // rotation 10 gives -30 + 10 = -20.
                if ((placement.getHorizontalAlign() == 1) ^ (placement.getVerticalAlign() == 1)) {
                    rotation = -rotation;
                }
                rotation += placement.getRotation();
                swapped ^= group.isSwapped();
                // transformPoint gets the center and the previous group's center; groupCenter is
                // then reset to this group's center, location plus half its extent, for the next
                // level.
                group.transformPoint(center.copy(), groupCenter.copy(), transformFlag).toPointF().copyTo(center);
                PointD2.add(placement.getLocation(), PointD2.divide(group.getExtent(), 2)).toPointF().copyTo(groupCenter);
                group = group.getParentGroup();
                continue;
            }
            ElementPlacement placement2 = ((Shape) group.getGroupProperties().getTarget()).getPlacement();
            if (!(swapped ^ originalSwapped)) {
                flipH ^= placement2.getHorizontalAlign() == 1;
                flipV ^= placement2.getVerticalAlign() == 1;
            } else {
                flipH ^= placement2.getVerticalAlign() == 1;
                flipV ^= placement2.getHorizontalAlign() == 1;
            }
            swapped ^= group.isSwapped();
            // A target level only translates: the center moves by the target's location, which
            // also becomes the reference center for the next level.
            PointD2.add(center.toPointD(), placement2.getLocation()).toPointF().copyTo(center);
            placement2.getLocation().toPointF().copyTo(groupCenter);
            group = ((Shape) group.getGroupProperties().getTarget()).getParentGroup();
        }
        // A group left over after the walk is processed once more if its content is a Chart, with
        // the same scale, flip and rotation steps.
        if (group != null && ObjectCasts.isInstanceOf(group.getContent(), Chart.class)) {
            PointD2 scale = group.getGroupScale().copy();
            if (!swapped) {
                sizeX *= scale.x;
                sizeY *= scale.y;
            } else {
                sizeX *= scale.y;
                sizeY *= scale.x;
            }
            if (!(swapped ^ originalSwapped)) {
                flipH ^= group.getPlacement().getHorizontalAlign() == 1;
                flipV ^= group.getPlacement().getVerticalAlign() == 1;
            } else {
                flipH ^= group.getPlacement().getVerticalAlign() == 1;
                flipV ^= group.getPlacement().getHorizontalAlign() == 1;
            }
            if ((group.getPlacement().getHorizontalAlign() == 1) ^ (group.getPlacement().getVerticalAlign() == 1)) {
                rotation = -rotation;
            }
            rotation += group.getPlacement().getRotation();
            // At scale (1, 1) only the rotation offset is added to the center; any other scale
            // goes through transformPoint.
            if (scale.x == 1.0d && scale.y == 1.0d) {
                PointD2.add(center.toPointD(), group.getRotationInfo().getOffset()).toPointF().copyTo(center);
            } else {
                group.transformPoint(center.copy(), groupCenter.copy(), transformFlag).toPointF().copyTo(center);
            }
        }
        AnimationOptions options = new AnimationOptions();
        options.reversed = flipH;
        options.enabled = flipV;
        // The summed rotation may leave the usual range after several levels, so it is passed
        // through ShapeFrame.normalizeAngle.
        options.opacity = ShapeFrame.normalizeAngle(rotation);
        ShapeFormatState2 result = new ShapeFormatState2();
        result.fillFormat = new FloatPoint((float) (center.x - (sizeX / 2.0d)), (float) (center.y - (sizeY / 2.0d)));
        result.lineFormat = new FloatPoint((float) sizeX, (float) sizeY);
        result.fontFormat = options;
        return result;
    }

    final ShapeFrame getFrame2() {
        return getFrame2(false);
    }

    /**
     * Packs the composed transform into a ShapeFrame, turning each flip into byte 1 when set and 0
     * when not.
     */
    final ShapeFrame getFrame2(boolean transformFlag) {
        ShapeFormatState2 deepCopy = getTransform(transformFlag).deepCopy();
        return new ShapeFrame(deepCopy.fillFormat.x, deepCopy.fillFormat.y, deepCopy.lineFormat.x, deepCopy.lineFormat.y, deepCopy.fontFormat.reversed ? (byte) 1 : (byte) 0, deepCopy.fontFormat.enabled ? (byte) 1 : (byte) 0, deepCopy.fontFormat.opacity);
    }

    final ShapeFormatState2 getTransform() {
        return getTransform(false);
    }

    /**
     * refresh runs before the placement is read, then the local frame is composed with all
     * enclosing groups.
     */
    final ShapeFormatState2 getTransform(boolean transformFlag) {
        refresh();
        return transformFrame(getLocalTransform().deepCopy().deepCopy(), transformFlag);
    }

    /**
     * Like getFrame2 but from the local placement only, without composing enclosing groups.
     */
    final ShapeFrame getCurrentFrame() {
        refresh();
        ShapeFormatState2 deepCopy = getLocalTransform().deepCopy();
        int flipH = deepCopy.fontFormat.reversed ? 1 : 0;
        int flipV = deepCopy.fontFormat.enabled ? 1 : 0;
        return new ShapeFrame(deepCopy.fillFormat.x, deepCopy.fillFormat.y, deepCopy.lineFormat.x, deepCopy.lineFormat.y, (byte) flipH, (byte) flipV, deepCopy.fontFormat.opacity);
    }

    /**
     * Reads the shape's own placement. A NaN location, extent or rotation, or a flip byte of -1,
     * counts as unset; each unset value is taken from the child frames in order, so it comes from
     * the first child whose frame supplies one, and anything still unset becomes 0 or no flip.
     */
    final ShapeFormatState2 getLocalTransform() {
        ElementPlacement placement = getShape().getPlacement();
        PointD2 location = placement.getLocation().copy();
        PointD2 extent = getShape().getExtent().copy();
        float rotation = placement.getRotation();
        byte horizontalAlign = placement.getHorizontalAlign();
        byte verticalAlign = placement.getVerticalAlign();
        if (DoubleHelper.isNaN(location.x) || DoubleHelper.isNaN(location.y) || DoubleHelper.isNaN(extent.x) || DoubleHelper.isNaN(extent.y) || FloatHelper.isNaN(rotation) || horizontalAlign == -1 || verticalAlign == -1) {
            Shape[] children = getShape().getChildren();
            // With location NaN and a first child at (10, 20), the location becomes (10, 20);
            // later children are read only for values that child's frame left NaN.
            for (Shape child : children) {
                IShapeFrame frame = child.getFrame();
                if (DoubleHelper.isNaN(location.x)) {
                    location.x = frame.getX();
                }
                if (DoubleHelper.isNaN(location.y)) {
                    location.y = frame.getY();
                }
                if (DoubleHelper.isNaN(extent.x)) {
                    extent.x = frame.getWidth();
                }
                if (DoubleHelper.isNaN(extent.y)) {
                    extent.y = frame.getHeight();
                }
                if (FloatHelper.isNaN(rotation)) {
                    rotation = frame.getRotation();
                }
                if (horizontalAlign == -1) {
                    horizontalAlign = frame.getFlipH();
                }
                if (verticalAlign == -1) {
                    verticalAlign = frame.getFlipV();
                }
                // Stops as soon as all seven values are set, so later children are not read.
                if (!DoubleHelper.isNaN(location.x) && !DoubleHelper.isNaN(location.y) && !DoubleHelper.isNaN(extent.x) && !DoubleHelper.isNaN(extent.y) && !FloatHelper.isNaN(rotation) && horizontalAlign != -1 && verticalAlign != -1) {
                    break;
                }
            }
        }
        if (DoubleHelper.isNaN(location.x)) {
            location.x = 0.0d;
        }
        if (DoubleHelper.isNaN(location.y)) {
            location.y = 0.0d;
        }
        if (DoubleHelper.isNaN(extent.x)) {
            extent.x = 0.0d;
        }
        if (DoubleHelper.isNaN(extent.y)) {
            extent.y = 0.0d;
        }
        if (FloatHelper.isNaN(rotation)) {
            rotation = 0.0f;
        }
        if (horizontalAlign == -1) {
            horizontalAlign = 0;
        }
        if (verticalAlign == -1) {
            verticalAlign = 0;
        }
        AnimationOptions options = new AnimationOptions();
        options.opacity = rotation;
        // Only a byte of exactly 1 means flipped; 0 and the defaulted -1 both mean not flipped.
        options.reversed = horizontalAlign == 1;
        options.enabled = verticalAlign == 1;
        ShapeFormatState2 state = new ShapeFormatState2();
        location.toPointF().copyTo(state.fillFormat);
        extent.toPointF().copyTo(state.lineFormat);
        state.fontFormat = options;
        return state;
    }

    /**
     * Returns the midpoints of the four edges of the composed frame in the order top, left,
     * bottom, right: x 0, y 0, width 100, height 40 gives (50,0), (0,20), (50,40), (100,20). Flips
     * and rotation are not applied, and any NaN coordinate gives null.
     */
    PointF2[] getConnectionPoints() {
        ShapeFrame frame2 = getFrame2();
        float x = frame2.getX();
        float y = frame2.getY();
        float width = frame2.getWidth();
        float height = frame2.getHeight();
        if (FloatHelper.isNaN(x) || FloatHelper.isNaN(y) || FloatHelper.isNaN(width) || FloatHelper.isNaN(height)) {
            return null;
        }
        return new PointF2[]{new PointF2(x + (width / 2.0f), y), new PointF2(x, y + (height / 2.0f)), new PointF2(x + (width / 2.0f), y + height), new PointF2(x + width, y + (height / 2.0f))};
    }

    /**
     * Applies the same flip and rotation matrix as getTransformedConnectionPoints to the frame's
     * four corners and returns their axis-aligned bounding box. A 100 by 40 frame at the origin
     * turned 90 degrees about (50, 20) gives x 30, y -30, width 40, height 100.
     */
    static RectangleF2 getRotatedBounds(IShapeFrame iShapeFrame) {
        PointF2[] corners = (PointF2[]) ArrayHelper2.toObjectArray(ArrayHelper2.createArray(ObjectCasts.typeOf(PointF2.class), 4));
        corners[0] = new PointF2(iShapeFrame.getX(), iShapeFrame.getY());
        corners[1] = new PointF2(iShapeFrame.getX() + iShapeFrame.getWidth(), iShapeFrame.getY());
        corners[2] = new PointF2(iShapeFrame.getX() + iShapeFrame.getWidth(), iShapeFrame.getY() + iShapeFrame.getHeight());
        corners[3] = new PointF2(iShapeFrame.getX(), iShapeFrame.getY() + iShapeFrame.getHeight());
        Matrix2 matrix2 = new Matrix2(iShapeFrame.getFlipH() == 1 ? -1.0f : 1.0f, 0.0f, 0.0f, iShapeFrame.getFlipV() == 1 ? -1.0f : 1.0f, iShapeFrame.getFlipH() == 1 ? iShapeFrame.getCenterX() * 2.0f : 0.0f, iShapeFrame.getFlipV() == 1 ? iShapeFrame.getCenterY() * 2.0f : 0.0f);
        if (!FloatHelper.isNaN(iShapeFrame.getRotation())) {
            matrix2.rotateAround((iShapeFrame.getFlipH() == 1) ^ (iShapeFrame.getFlipV() == 1) ? -iShapeFrame.getRotation() : iShapeFrame.getRotation(), new PointF2(iShapeFrame.getCenterX(), iShapeFrame.getCenterY()), 0);
        }
        matrix2.transformPoints(corners);
        float minX = Float.MAX_VALUE;
        // The minimum and maximum start at opposite float extremes, so the first corner sets all
        // four.
        float maxX = -3.4028235E38f;
        float minY = Float.MAX_VALUE;
        float maxY = -3.4028235E38f;
        for (PointF2 pointF2 : corners) {
            if (minX > pointF2.getX()) {
                minX = pointF2.getX();
            }
            if (maxX < pointF2.getX()) {
                maxX = pointF2.getX();
            }
            if (minY > pointF2.getY()) {
                minY = pointF2.getY();
            }
            if (maxY < pointF2.getY()) {
                maxY = pointF2.getY();
            }
        }
        return new RectangleF2(minX, minY, maxX - minX, maxY - minY);
    }

    // Grows the area so that the outline and its arrowheads fit.
    private void expandForLine(FloatPoint[] origin, float[] width, float[] height, float[] canvasWidth, float[] canvasHeight) {
        // Nothing changes when neither the shape nor any shape nested in it has an outline that
        // counts as visible.
        if (!hasVisibleContent(getShape())) {
            return;
        }
        // Groups use the rendered content bounds instead of a line width: the current rectangle is
        // mapped onto them, and the canvas only grows, never shrinks, to hold the result. EMPTY
        // content bounds leave everything unchanged.
        if (ObjectCasts.isInstanceOf(getShape(), GroupShape.class)) {
            RectangleF2 contentBounds = getGroupContentBounds().copy();
            if (RectangleF2.notEqual(contentBounds, RectangleF2.EMPTY)) {
                RectangleF2 rectangleF2 = new RectangleF2(new PointF2(origin[0].x, origin[0].y), new SizeF2(width[0], height[0]));
                RectangleF2.createFitTransform(contentBounds.copy(), rectangleF2.copy()).applyTo(rectangleF2);
                origin[0].x = rectangleF2.getX();
                origin[0].y = rectangleF2.getY();
                width[0] = rectangleF2.getWidth();
                height[0] = rectangleF2.getHeight();
                if (canvasHeight[0] < rectangleF2.getHeight()) {
                    canvasHeight[0] = rectangleF2.getHeight();
                }
                if (canvasWidth[0] < rectangleF2.getWidth()) {
                    canvasWidth[0] = rectangleF2.getWidth();
                }
            }
            return;
        }
        ILineFormatEffectiveData effective = getShape().getLineFormat() != null ? getShape().getLineFormat().getEffective() : null;
        // Same test as hasVisibleContent: an alignment of 0 or -1, a fill type other than 0, and a
        // width that is not NaN.
        if (effective != null && (effective.getAlignment() == 0 || effective.getAlignment() == -1) && effective.getFillFormat() != null && effective.getFillFormat().getFillType() != 0 && !DoubleHelper.isNaN(effective.getWidth())) {
            float lineWidth = (float) effective.getWidth();
            // Offset written by the begin arrowhead's geometry builder; it is the starting value
            // for the end arrowhead.
            float arrowOffset = 0.0f;
            if (effective.getBeginArrowheadStyle() != 0) {
                float[] offsetRef = {0.0f};
                // buildArrowheadGeometry writes an offset into offsetRef, which shifts the arrow
                // in the bounds matrix next line.
                GraphicsPath2 arrowhead = LineFormatSettings.buildArrowheadGeometry(effective.getBeginArrowheadStyle(), effective.getBeginArrowheadLength(), effective.getBeginArrowheadWidth(), offsetRef);
                arrowOffset = offsetRef[0];
                // The PathMatrix turns the arrow a quarter turn, opposite to the end arrow's,
                // before measuring it. An arrow wider than the line replaces the line width used
                // for padding.
                RectangleF2 arrowBounds = arrowhead.getBounds(new PathMatrix(0.0f, 1.0f, -1.0f, 0.0f, arrowOffset, 0.0f), FlatnessTolerance.getDefault()).copy();
                if (arrowBounds.getWidth() > lineWidth) {
                    lineWidth = arrowBounds.getWidth() * ((float) effective.getWidth());
                }
            }
            if (effective.getEndArrowheadStyle() != 0) {
                float[] offsetRef = {arrowOffset};
                GraphicsPath2 arrowhead = LineFormatSettings.buildArrowheadGeometry(effective.getEndArrowheadStyle(), effective.getEndArrowheadLength(), effective.getEndArrowheadWidth(), offsetRef);
                float endOffset = offsetRef[0];
                RectangleF2 arrowBounds = arrowhead.getBounds(new PathMatrix(0.0f, -1.0f, 1.0f, 0.0f, endOffset, 0.0f), FlatnessTolerance.getDefault()).copy();
                if (arrowBounds.getWidth() > lineWidth) {
                    lineWidth = arrowBounds.getWidth() * ((float) effective.getWidth());
                }
            }
            // Half the line width is added on each side: a width of 4 moves the origin by -2 and
            // adds 4 to the width, height and canvas.
            origin[0].x -= lineWidth / 2.0f;
            origin[0].y -= lineWidth / 2.0f;
            width[0] += lineWidth;
            height[0] += lineWidth;
            canvasWidth[0] += lineWidth;
            canvasHeight[0] += lineWidth;
        }
    }

    /**
     * True when the shape's own outline passes the visibility test, or recursively when any shape
     * in a group does.
     */
    private boolean hasVisibleContent(IShape iShape) {
        ILineFormatEffectiveData effective = iShape.getLineFormat() != null ? iShape.getLineFormat().getEffective() : null;
        if (effective != null && (effective.getAlignment() == 0 || effective.getAlignment() == -1) && effective.getFillFormat() != null && effective.getFillFormat().getFillType() != 0 && !DoubleHelper.isNaN(effective.getWidth())) {
            return true;
        }
        if (ObjectCasts.isInstanceOf(iShape, GroupShape.class)) {
            Iterator iterator = ((GroupShape) iShape).getShapes().iterator();
            try {
                while (iterator.hasNext()) {
                    if (hasVisibleContent((IShape) iterator.next())) {
                        return true;
                    }
                }
            } finally {
                // The iterator is disposed even when a match returns early from inside the loop.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return false;
    }

    // Renders the shape on a slide-sized bitmap and returns the bounds of the drawn content.
    private Rectangle2 getContentRect() {
        // Draws on a slide-sized canvas with no translation, so the bounds come out in slide
        // coordinates at the bitmap's resolution.
        float width = ((SlideSize) getPresentation().getSlideSize()).toInternalSize().getWidth();
        float height = ((SlideSize) getPresentation().getSlideSize()).toInternalSize().getHeight();
        // Saves the rotation and the ShapeRenderHelper flag; the helper is turned off for this
        // render, and both are restored in the finally block on every exit.
        float rotation = getShape().getRotationInfo().getRotation();
        boolean isEnabled = ShapeRenderHelper.getEnabled();
        ShapeRenderHelper.setEnabled(false);
        Bitmap2 bitmap2 = new Bitmap2(ObjectCasts.castNumber(Double.valueOf(MathHelper.ceiling(width)), 14), ObjectCasts.castNumber(Double.valueOf(MathHelper.ceiling(height)), 14), 2498570);
        Graphics2 background = Graphics2.fromBitmap(bitmap2);
        try {
            background.drawBrush(Color2.getEmpty().toColor());
        } finally {
            if (background != null) {
                background.dispose();
            }
        }
        Guid guid = Guid.newGuid().copy();
        try {
            RenderSizeTracker.addToCache(guid.copy());
            DrawingHelper.fillBackground(bitmap2, Color2.getEmpty().toColor());
            bitmap2.setResolution(96.0f, 96.0f);
            ScaledCanvas scaledCanvas = new ScaledCanvas(bitmap2, ObjectCasts.castNumber(Double.valueOf(MathHelper.ceiling(width)), 14), ObjectCasts.castNumber(Double.valueOf(MathHelper.ceiling(height)), 14));
            try {
                TimestampedCache cache = new TimestampedCache<>(ImageHeaderInfo.class, ImageDecodedEvent.class);
                RenderSettings2 renderSettings2 = new RenderSettings2();
                drawContent(scaledCanvas, new RenderOptions(getSlide(), cache, renderSettings2), InterruptionToken.getNone());
            } finally {
                if (scaledCanvas != null) {
                    scaledCanvas.dispose();
                }
            }
            // The bounds are copied out before the bitmap is disposed.
            Rectangle2 bounds = ImageUtils.getContentBounds(bitmap2).copy();
            RenderSizeTracker.reportImage(guid.copy(), bitmap2);
            bitmap2.dispose();
            return bounds;
        } catch (RuntimeException e) {
            // On failure the Guid is removed and the bitmap disposed before rethrowing.
            RenderSizeTracker.tryRemoveFromCache(guid.copy());
            bitmap2.dispose();
            throw e;
        } finally {
            getShape().getRotationInfo().setRotation(rotation);
            ShapeRenderHelper.setEnabled(isEnabled);
        }
    }

    /**
     * Writes the shape as an SVG document. The view box starts as the shape frame, then may be
     * replaced by rotated bounds, group content bounds or rendered content bounds, adjusted for
     * text box layout and outline width, and finally turned into whole pixel sizes with drawing
     * shifted so the box starts at the origin.
     */
    public final void writeSvg(SeekableStream stream, ISVGOptions iSVGOptions) {
        float width = getShape().getWidth();
        float height = getShape().getHeight();
        float x = getShape().getX();
        float y = getShape().getY();
        // A null options argument falls back to default SVGOptions.
        if (iSVGOptions == null) {
            iSVGOptions = new SVGOptions();
        }
        boolean frameFromContent = false;
        boolean useFrameRotation = iSVGOptions.getUseFrameRotation();
        // With a nonzero rotation and frame rotation in use, the box becomes the axis-aligned
        // bounds of the rotated frame.
        if (getShape().getRotationInfo().getRotation() != 0.0f && useFrameRotation) {
            RectangleF2 rotatedBounds = getRotatedBounds(getShape().getShapeFrame()).copy();
            x = rotatedBounds.getX();
            y = rotatedBounds.getY();
            width = rotatedBounds.getWidth();
            height = rotatedBounds.getHeight();
        }
        // A group with a visible outline anywhere inside is measured from its rendered content
        // instead.
        if (ObjectCasts.isInstanceOf(getShape(), GroupShape.class) && hasVisibleContent(getShape())) {
            RectangleF2 groupBounds = getGroupContentBounds().copy();
            x = groupBounds.getX();
            y = groupBounds.getY();
            width = groupBounds.getWidth();
            height = groupBounds.getHeight();
        }
        AutoShape autoShape = ObjectCasts.as(getShape(), AutoShape.class);
        GeometryShape geometryShape = ObjectCasts.as(getShape(), GeometryShape.class);
        Ink ink = ObjectCasts.as(getShape(), Ink.class);
        // Unless UseFrameSize is set, text-only auto shapes, geometry shapes whose kind is not 5,
        // and ink are measured from pixels actually drawn on a slide-sized canvas; the flag
        // records that the box already covers what was drawn.
        if (!iSVGOptions.getUseFrameSize() && (autoShape != null && autoShape.getTextFrame() != null && autoShape.getPresetGeometry().isTextOnly() || geometryShape != null && geometryShape.getGeometryData() != null && geometryShape.getGeometryData().getKind() != 5 || ink != null)) {
            Rectangle2 contentRect = getContentRect().copy();
            width = contentRect.getWidth();
            height = contentRect.getHeight();
            x = contentRect.getX();
            y = contentRect.getY();
            frameFromContent = true;
        }
        // Text layout is always refreshed for a text box, but the box takes its offset and text
        // height only when neither content measuring nor the frame-size option decided it; width
        // is kept.
        if (autoShape != null && autoShape.getTextFrame() != null && autoShape.isTextBox()) {
            TextFrame textFrame = (TextFrame) autoShape.getTextFrame();
            FrameRefresher.applyFrameSize(textFrame.changeTracker, getShape().getWidth(), getShape().getHeight(), null);
            if (!frameFromContent && !iSVGOptions.getUseFrameSize()) {
                FloatPoint offset = textFrame.changeTracker.getOffset().copy();
                y += offset.y;
                x += offset.x;
                height = textFrame.changeTracker.getBounds().y;
            }
        }
        ILineFormatEffectiveData effective = getShape().getLineFormat() != null ? getShape().getLineFormat().getEffective() : null;
        if (effective != null && (effective.getAlignment() == 0 || effective.getAlignment() == -1) && effective.getFillFormat() != null && effective.getFillFormat().getFillType() != 0 && !DoubleHelper.isNaN(effective.getWidth())) {
            float lineWidth = (float) effective.getWidth();
            float arrowOffset = 0.0f;
            if (effective.getBeginArrowheadStyle() != 0) {
                float[] offsetRef = {0.0f};
                GraphicsPath2 arrowhead = LineFormatSettings.buildArrowheadGeometry(effective.getBeginArrowheadStyle(), effective.getBeginArrowheadLength(), effective.getBeginArrowheadWidth(), offsetRef);
                arrowOffset = offsetRef[0];
                RectangleF2 arrowBounds = arrowhead.getBounds(new PathMatrix(0.0f, 1.0f, -1.0f, 0.0f, arrowOffset, 0.0f), FlatnessTolerance.getDefault()).copy();
                if (arrowBounds.getWidth() > lineWidth) {
                    lineWidth = arrowBounds.getWidth() * ((float) effective.getWidth());
                }
            }
            if (effective.getEndArrowheadStyle() != 0) {
                float[] offsetRef = {arrowOffset};
                GraphicsPath2 arrowhead = LineFormatSettings.buildArrowheadGeometry(effective.getEndArrowheadStyle(), effective.getEndArrowheadLength(), effective.getEndArrowheadWidth(), offsetRef);
                float endOffset = offsetRef[0];
                RectangleF2 arrowBounds = arrowhead.getBounds(new PathMatrix(0.0f, -1.0f, 1.0f, 0.0f, endOffset, 0.0f), FlatnessTolerance.getDefault()).copy();
                if (arrowBounds.getWidth() > lineWidth) {
                    lineWidth = arrowBounds.getWidth() * ((float) effective.getWidth());
                }
            }
            // The outline padding is skipped for a box measured from drawn pixels, since those
            // already include the line.
            if (!frameFromContent) {
                x -= lineWidth / 2.0f;
                y -= lineWidth / 2.0f;
                width += lineWidth;
                height += lineWidth;
            }
        }
        // Adds 0.5 before converting to whole pixels; if the converted size still falls short of
        // the real size, it is recomputed with MathHelper.round. For example, if 100.8 converts to
        // 100, below a width of 100.3, round(100.8) gives 101.
        int pixelWidth = ObjectCasts.castNumber(Double.valueOf(width + 0.5), 14);
        int pixelHeight = ObjectCasts.castNumber(Double.valueOf(height + 0.5), 14);
        if (pixelWidth < width || pixelHeight < height) {
            pixelWidth = ObjectCasts.castNumber(Double.valueOf(MathHelper.round((double) (width + 0.5f))), 14);
            pixelHeight = ObjectCasts.castNumber(Double.valueOf(MathHelper.round((double) (height + 0.5f))), 14);
        }
        // The renderer gets the pixel size with 72 for each of its three resolution arguments.
        SvgSlideRenderer svgRenderer = new SvgSlideRenderer(pixelWidth, pixelHeight, 72.0f, 72.0f, 72.0f, (SVGOptions) iSVGOptions, null);
        TimestampedCache cache = new TimestampedCache<>(ImageHeaderInfo.class, ImageDecodedEvent.class);
        Guid guid = Guid.newGuid().copy();
        try {
            RenderSizeTracker.addToCache(guid.copy());
            RenderSettings2 renderSettings2 = new RenderSettings2();
            // Rendering settings copy the SVG options' points per inch, cropped-area deletion and
            // the frame rotation choice read earlier, with compression on.
            renderSettings2.compress = true;
            renderSettings2.pointsPerInch = ((SVGOptions) iSVGOptions).getRenderSettings().getPointsPerInch();
            renderSettings2.deletePicturesCroppedAreas = iSVGOptions.getDeletePicturesCroppedAreas();
            renderSettings2.useFrameRotation = useFrameRotation;
            ShapeFormatter shapeFormatter = new ShapeFormatter(getSlide(), cache, renderSettings2, iSVGOptions.getShapeFormattingController());
            svgRenderer.setFormatter(shapeFormatter);
            // Pictures are shifted by the box origin rounded to two decimals, other shapes by the
            // floor of its negation: x 10.4 shifts a picture by -10.4 and any other shape by -11.
            if (x != 0.0f || y != 0.0f) {
                if (ObjectCasts.isInstanceOf(getShape(), PictureFrame.class)) {
                    svgRenderer.translate(-(float) MathHelper.round((double) x, 2), -(float) MathHelper.round((double) y, 2));
                } else {
                    svgRenderer.translate((float) MathHelper.floor(-x), (float) MathHelper.floor(-y));
                }
            }
            // The ShapeFormatter serves as the render options, so the options' formatting
            // controller takes part in drawing.
            drawContent(svgRenderer, shapeFormatter, InterruptionToken.getNone());
            svgRenderer.writeDocument(stream, true);
            // The length is read from the stream after the document has been written to it.
            RenderSizeTracker.reportLength(guid.copy(), stream);
        } catch (RuntimeException e) {
            // The Guid is removed on failure; the renderer and cached images are still released by
            // the finally block.
            RenderSizeTracker.tryRemoveFromCache(guid.copy());
            throw e;
        } finally {
            // Each image decoded into this call's cache is disposed unless the owning
            // presentation's cache holds the same key; with no presentation found among the
            // ancestors, every decoded image is disposed.
            Presentation[] presentationArr = {null};
            AncestorFinder.findAncestor(Presentation.class, getShape().getParent_Immediate(), presentationArr);
            Presentation presentation = presentationArr[0];
            Iterator iterator = cache.toDictionary().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair keyValuePair = (KeyValuePair) iterator.next();
                    if (presentation != null && ((TimestampedCache) presentation.getCache()).containsKey(keyValuePair.getKey())) {
                        continue;
                    }
                    ((ImageDecodedEvent) keyValuePair.getValue()).getSource().dispose();
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            // The renderer is disposed last, after the stream is written or the failure is
            // handled.
            svgRenderer.dispose();
        }
    }
}
