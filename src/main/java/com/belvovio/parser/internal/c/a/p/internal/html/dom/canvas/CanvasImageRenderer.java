/*
 * Renders canvas-style drawing commands into an in-memory bitmap and writes that bitmap to the
 * output as an image. Path commands build up in a PathBuilder. Fill, stroke, clip and text calls
 * read the current CanvasGraphicsState to build brushes and pens, then draw through a Graphics
 * object bound to the bitmap. When global alpha, a composite value other than 3, or a visible
 * shadow is active, shapes and images are first drawn into an offscreen bitmap and then blended
 * pixel by pixel into the main bitmap, with an optional blurred shadow layer underneath. setSize
 * must run before drawing because it creates the bitmap and canvas; beginDocument must run before
 * text is measured because it creates the font cache.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas;

import com.belvovio.parser.internal.c.a.p.internal.compositing.Blender;
import com.belvovio.parser.internal.c.a.p.internal.compositing.NormalBlender;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Brush;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Font;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Graphics;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Image;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Pen;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Point;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Region;
import com.belvovio.parser.internal.c.a.p.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.p.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing.StringFormat;
import com.belvovio.parser.internal.c.a.p.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.GraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.fontresolving.FontCache;
import com.belvovio.parser.internal.c.a.p.internal.fontresolving.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFace;
import com.belvovio.parser.internal.c.a.p.internal.fonts.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.fonts.GlyphMapper;
import com.belvovio.parser.internal.c.a.p.internal.glyphrendering.CanvasGlyphSink;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.IBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.io.ICreateStreamProvider;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingDevice;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.ImageFormat;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapImageFormat;
import com.belvovio.parser.internal.c.a.p.internal.interop.Marshal;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Chars;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Enums;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Floats;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Maths;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Strings;
import com.belvovio.parser.internal.c.a.p.internal.outlines.GlyphOutline;
import com.belvovio.parser.internal.c.a.p.internal.util.Operators;
import com.belvovio.parser.internal.c.a.p.internal.util.Ref;

/**
 * The two type arguments fix the state class to CanvasGraphicsState and the options to
 * ImageRenderingOptions; getElementType at the end returns the same state class.
 */
public class CanvasImageRenderer extends RenderingDevice<CanvasGraphicsState, ImageRenderingOptions> {

    /**
     * Divisor in drawText: the glyph scale is the font size divided by this value, so a 40-unit
     * font gives 40 / 20480 = 0.001953125.
     */
    private final static float FONT_SCALE_UNITS = 20480;
    /**
     * Holds the Graphics save tokens. saveState, restoreState and clearRect push and pop them in
     * strict LIFO pairs alongside the base class's own state stack.
     */
    private final Stack<GraphicsState> stateStack = new Stack<GraphicsState>();
    /**
     * Created by setSize, set to null by save; drawing methods dereference it, so they require a
     * current size.
     */
    private Graphics canvas;
    /**
     * Pixel target of the canvas. drawBlendedImage also locks it directly to blend effect results.
     */
    private Bitmap bitmap;
    /**
     * Current path. fillRect, strokeRect and drawText swap in a fresh builder temporarily and put
     * this one back afterwards.
     */
    private PathBuilder pathContext = new PathBuilder();
    private StringFormat paragraphOptions;
    /**
     * Exists only between beginDocument and endDocument; measureString passes it to FontFactory.
     */
    private FontCache textStyleCache;

    public CanvasImageRenderer(ICreateStreamProvider streamProvider) {
        this(new ImageRenderingOptions(), streamProvider);
    }

    /**
     * Every constructor ends in initParagraphOptions, either directly or through a this(...) call,
     * so paragraphOptions is never null after construction.
     */
    public CanvasImageRenderer(ImageRenderingOptions options, ICreateStreamProvider streamProvider) {
        super(options, streamProvider);
        initParagraphOptions();
    }

    public CanvasImageRenderer(String outputPath) {
        this(new ImageRenderingOptions(), outputPath);
    }

    public CanvasImageRenderer(ImageRenderingOptions options, String outputPath) {
        super(options, outputPath);
        initParagraphOptions();
    }

    public CanvasImageRenderer(Stream outputStream) {
        this(new ImageRenderingOptions(), outputStream);
    }

    public CanvasImageRenderer(ImageRenderingOptions options, Stream outputStream) {
        super(options, outputStream);
        initParagraphOptions();
    }

    public Graphics getCanvas() {
        return this.canvas;
    }

    private void initParagraphOptions() {
        this.paragraphOptions = new StringFormat(StringFormat.getGenericTypographic());
        // ORs the bit 0x800 into the generic typographic flags, leaving every flag the copy
        // already had in place.
        this.paragraphOptions.setFormatFlags(this.paragraphOptions.getFormatFlags() | 0x800);
    }


    @Override
    protected void beginDocument() {
        super.beginDocument();
        // Points the graphics state back at this renderer once the base class has set up the
        // document.
        getGraphicsState().setDevice(this);
        this.textStyleCache = new FontCache();
    }

    @Override
    public void endDocument() {
        // Relies on beginDocument having created the cache; the field is then cleared so the
        // disposed cache is not reused.
        this.textStyleCache.dispose();
        this.textStyleCache = null;
        super.endDocument();
    }

    public boolean isPointInPath(double x, double y, int fillRule) {
        // Works on a deep clone so that setting the fill rule does not change the fill mode of the
        // live path.
        return isPointInPath((GraphicsPath) this.pathContext.getPath().deepClone(), x, y, fillRule);
    }

    public boolean isPointInPath(GraphicsPath path, double x, double y, int fillRule) {
        // Overwrites the fill mode of the path passed in before the hit test.
        path.setFillMode(fillRule);
        return path.isVisible(new PointF((float) x, (float) y));
    }

    public boolean isPointInStroke(double x, double y) {
        return isPointInStroke((GraphicsPath) this.pathContext.getPath().deepClone(), x, y);
    }

    public boolean isPointInStroke(GraphicsPath path, double x, double y) {
        // Tests against a pen built from the current stroke state, so line width, caps, joins and
        // dashes all affect the hit area.
        return path.isOutlineVisible(new PointF((float) x, (float) y), createStrokeStyle());
    }

    public void resetPath() {
        this.pathContext.resetPath();
    }

    public PointF getCurrentPoint() {
        return this.pathContext.getCurrentPoint();
    }

    public void clearRect(double x, double y, double width, double height) {
        // Saves the graphics state, clips to the rectangle, clears it to transparent, then
        // restores. This keeps the temporary clip from leaking into later drawing.
        this.stateStack.push(this.canvas.save());
        this.canvas.setClip(new RectangleF((float) x, (float) y, (float) width, (float) height));
        this.canvas.clear(Color.getTransparent().copy());
        this.canvas.restore(this.stateStack.pop());
    }

    public ImageDataWrapper getImageData(double x, double y, double width, double height) {
        // Each double is converted to an int before the wrapper is built over the live bitmap.
        return new ImageDataWrapper(bitmap, new Rectangle(Operators.castToInt32(x, 14),
                Operators.castToInt32(y, 14),
                Operators.castToInt32(width, 14),
                Operators.castToInt32(height, 14)));
    }

    @Override
    public void saveState() {
        // The canvas state is pushed before the base state and popped in restoreState before the
        // base state is restored, so the two stacks stay in step.
        this.stateStack.push(this.canvas.save());
        super.saveState();
    }

    @Override
    public void restoreState() {
        this.canvas.restore(stateStack.pop());
        super.restoreState();
    }

    @Override
    public boolean shouldRenderElement(Element element, RectangleF layoutRectangle) {
        // Every element is rendered; there is no culling by layout rectangle.
        return true;
    }

    @Override
    public void onElementRendered(Element element) {
    }

    @Override
    public void resetContext() {
        this.pathContext.resetContext();
    }

    public void appendPath(float x, float y, float radiusX, float radiusY, float xAxisRotation) {
        this.pathContext.appendPath(x, y, radiusX, radiusY, xAxisRotation);
    }

    public void appendPath(double x, double y, double radiusX, double radiusY, double xAxisRotation, boolean largeArc) {
        // The double overload narrows each value to float before forwarding; the other two
        // overloads pass their floats through unchanged.
        this.pathContext.appendPath((float) x, (float) y, (float) radiusX, (float) radiusY, (float) xAxisRotation, largeArc);
    }

    public void appendPath(float x, float y, float radiusX, float radiusY, float xAxisRotation, float startAngle, float sweepAngle, boolean closePath) {
        this.pathContext.appendPath(x, y, radiusX, radiusY, xAxisRotation, startAngle, sweepAngle, closePath);
    }

    // Builds a bitmap-sized shadow layer from the image's alpha, or null when no shadow is drawn.
    private IImageData applyShadow(IImageData image, Point offset) {
        // No shadow when the shadow colour's alpha byte is 0, or when offsetX, offsetY and blur
        // are all 0. This is the exact opposite of the shadow clause in needsEffects.
        if ((getGraphicsState().getShadowColor().getAlpha() & 0xff) == 0 || (getGraphicsState().getShadowOffsetX() == 0 &&
                getGraphicsState().getShadowOffsetY() == 0 &&
                getGraphicsState().getShadowBlur() == 0)) {
            return null;
        }

        // Zero-filled BGRA buffer the size of the whole bitmap (width × height × 4 bytes), so
        // pixels that receive no alpha stay fully transparent.
        IImageData shadowRgba = new ImageDataWrapper(Operators.castToUInt32(this.bitmap.getWidth(), 9),
                Operators.castToUInt32(this.bitmap.getHeight(), 9), new byte[bitmap.getWidth() * 4 * bitmap.getHeight()]);

        // Only positive overshoot is rejected here; negative offsets and partial overlaps are
        // handled by the per-pixel bounds check below.
        if (getGraphicsState().getShadowOffsetX() > shadowRgba.getWidth() ||
                getGraphicsState().getShadowOffsetY() > shadowRgba.getHeight()) {
            return null;
        }

        int srcStride = (int) image.getWidth() * 4;
        int dstStride = (int) shadowRgba.getWidth() * 4;
        // Destination column of image column 0, which is the shadow offset plus the draw offset;
        // offset.x 10 with shadowOffsetX 5 puts it at column 15.
        int tempX = Operators.castToInt32(getGraphicsState().getShadowOffsetX(), 13) + offset.getX();
        for (int x = 0; x < (int) image.getWidth(); x++, tempX++) {
            int tempY = Operators.castToInt32(getGraphicsState().getShadowOffsetY(), 13) + offset.getY();
            for (int y = 0; y < (int) image.getHeight(); y++, tempY++) {
                // Drops any source pixel whose shifted position falls outside the bitmap, so
                // shadows that cross an edge are clipped rather than wrapped.
                if (tempX >= 0 &&
                        tempY >= 0 &&
                        tempX < this.bitmap.getWidth() &&
                        tempY < this.bitmap.getHeight()) {
                    // Copies only the alpha byte (index 3) of each pixel; the shadow's colour is
                    // filled in after blurring.
                    byte alpha = image.getData()[srcStride * y + x * 4 + 3];
                    shadowRgba.getData()[dstStride * tempY + tempX * 4 + 3] = alpha;
                }
            }
        }

        if (getGraphicsState().getShadowBlur() > 0) {
            // The blur amount is converted to an int and then integer-divided by 4, so a blur of
            // 10 becomes radius 2 and a blur below 4 becomes radius 0.
            shadowRgba = new BlurFilter(shadowRgba).apply(Operators.castToInt32(getGraphicsState().getShadowBlur(), 13) / 4);
        }

        // Fills every pixel, including untouched ones, with the shadow colour in B, G, R order.
        // The alpha is scaled by the colour's alpha, so 200 × 128 / 255 ≈ 100.4 before it is
        // converted to a byte.
        for (int i = 0; i < shadowRgba.getData().length; i += 4) {
            shadowRgba.getData()[i + 2] = getGraphicsState().getShadowColor().getRed();
            shadowRgba.getData()[i + 1] = getGraphicsState().getShadowColor().getGreen();
            shadowRgba.getData()[i] = getGraphicsState().getShadowColor().getBlue();
            shadowRgba.getData()[i + 3] = Operators.castToByte((shadowRgba.getData()[i + 3] & 0xff) * (getGraphicsState().getShadowColor().getAlpha() & 0xff) / 255f, 13);
        }

        return shadowRgba;
    }

    @Override
    public void moveTo(PointF point) {
        // Hands the path builder point.copy() rather than the caller's instance; lineTo,
        // addRectangle and bezierTo do the same.
        this.pathContext.moveTo(point.copy());
    }

    @Override
    public void lineTo(PointF point) {
        this.pathContext.lineTo(point.copy());
    }

    @Override
    public void addRectangle(RectangleF rect) {
        this.pathContext.addRectangle(rect.copy());
    }

    @Override
    public void bezierTo(PointF controlPoint1, PointF controlPoint2, PointF endPoint) {
        pathContext.bezierTo(controlPoint1.copy(), controlPoint2.copy(),
                endPoint.copy());
    }

    public Brush toCanvasBrush(IBrush brush) {
        // Assumes every IBrush reaching the renderer is a CanvasBrush; any other implementation
        // throws ClassCastException here.
        return ((CanvasBrush) brush).createBrush();
    }

    private Pen createStrokeStyle() {
        // A new Pen is built on each call from the current state: stroke brush, width, one line
        // cap used for both ends, join and miter limit.
        Pen strokeStyle = new Pen(toCanvasBrush(getGraphicsState().getStrokeBrush()));
        strokeStyle.setWidth(getGraphicsState().getLineWidth());
        strokeStyle.setStartCap(getGraphicsState().getLineCap());
        strokeStyle.setEndCap(getGraphicsState().getLineCap());
        strokeStyle.setLineJoin(getGraphicsState().getLineJoin());
        strokeStyle.setMiterLimit(getGraphicsState().getMiterLimit());

        // The dash offset and each dash length are divided by the line width, so width 4 with
        // pattern [8, 4] and offset 6 becomes pattern [2, 1] and offset 1.5.
        strokeStyle.setDashOffset(getGraphicsState().getLineDashOffset() / strokeStyle.getWidth());
        strokeStyle.setDashStyle(getGraphicsState().getLineDashStyle());
        // Without a pattern, only the dash style from the state applies.
        if (getGraphicsState().getLineDashPattern() != null) {
            float[] pattern = new float[getGraphicsState().getLineDashPattern().length];
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = getGraphicsState().getLineDashPattern()[i] / getGraphicsState().getLineWidth();
            }
            strokeStyle.setDashPattern(pattern);
        }

        return strokeStyle;
    }

    @Override
    public void stroke() {
        // Draws the current path but leaves it in place; only resetPath or resetContext clear it.
        drawPath(this.pathContext.getPath(), true, false);
    }

    public void strokePath(GraphicsPath path) {
        drawPath(path, true, false);
    }

    public void fillRect(float x, float y, float width, float height) {
        // Swaps in an empty builder so the rectangle is drawn alone and the caller's current path
        // is left untouched. The finally block restores it even if fill throws.
        PathBuilder originContext = this.pathContext;
        try {
            this.pathContext = new PathBuilder();
            // A negative width or height is flipped first, so (10, 0, -4, 5) fills (6, 0, 4, 5).
            addRectangle(normalizeRect(x, y, width, height).copy());
            fill(1);
        } finally {
            this.pathContext = originContext;
        }
    }

    public void strokeRect(float x, float y, float width, float height) {
        PathBuilder originContext = this.pathContext;
        try {
            this.pathContext = new PathBuilder();
            addRectangle(normalizeRect(x, y, width, height).copy());
            stroke();
        } finally {
            this.pathContext = originContext;
        }
    }

    @Override
    public void fill(int fillRule) {
        // The fill rule is stored on the current path itself, so it persists on that path after
        // the call.
        this.pathContext.getPath().setFillMode(fillRule);
        drawPath(this.pathContext.getPath(), false, true);
    }

    public void fillPath(GraphicsPath path, int fillRule) {
        path.setFillMode(fillRule);
        drawPath(path, false, true);
    }

    @Override
    public void clipPath(int fillRule) {
        this.pathContext.getPath().setFillMode(fillRule);
        // Replaces the canvas clip with a region built from the current path, passing combine
        // value 1.
        this.canvas.setClipRegion(new Region(this.pathContext.getPath()), 1);
    }

    public void setClipPath(GraphicsPath path, int fillRule) {
        path.setFillMode(fillRule);
        this.canvas.setClipRegion(new Region(path), 1);
    }

    @Override
    public void fillAndStroke(int fillRule) {
        this.pathContext.getPath().setFillMode(fillRule);
        // In drawPath the fill is drawn before the stroke, so the stroke lies on top of the filled
        // interior.
        drawPath(this.pathContext.getPath(), true, true);
    }

    public SizeF measureString(String text) {
        // A new Font is built from the state's face, size and style on every call and is disposed
        // in the finally block. Both the canvas and the font cache must already exist.
        Font font = FontFactory.createFont((FontFace)
                getGraphicsState().getFont(), getGraphicsState().getFontSize(),
                getGraphicsState().getFontStyle(), textStyleCache);

        try {
            return getCanvas().measureString(text, font);
        } finally {
            if (font != null) {
                font.dispose();
            }
        }
    }

    @Override
    public void fillText(String text, PointF position) {
        drawText(text, position.copy(), false);
    }

    @Override
    public void strokeText(String text, PointF position) {
        drawText(text, position.copy(), true);
    }

    private void drawText(String text, PointF position, boolean stroke) {
        // Text is drawn glyph by glyph into a fresh builder; the caller's path is put back at the
        // end.
        PathBuilder originContext = this.pathContext;
        this.pathContext = new PathBuilder();
        float last = 0.0f;

        // Glyph outlines are scaled by fontSize / 20480; a 40-unit font scales outlines by
        // 0.001953125.
        float scale = getGraphicsState().getFontSize() / FONT_SCALE_UNITS;
        // asType yields null when the font is not a FontFace; later calls on font assume it is
        // one.
        FontFace font = Operators.asType(getGraphicsState().getFont(), FontFace.class);
        GlyphMapper fontMapper = new GlyphMapper(font, false);

        // The smoothing mode is forced to 4 while glyphs are drawn and set back to its old value
        // after the loop.
        int oldAntialiasingMode = this.canvas.getSmoothingMode();
        this.canvas.setSmoothingMode(4);

        for (int index = 0; index < text.length(); index++) {
            char symbol = text.charAt(index);
            // A space draws nothing and only advances the pen by its advance width plus letter
            // spacing.
            if (Chars.areEqual(symbol, ' ')) {
                last = last + font.getAdvanceWidth(Chars.toText(symbol),
                        this.getGraphicsState().getFontSize()) + this.getGraphicsState().getLetterSpacing();
                continue;
            }

            // Each glyph gets its own saved state, so the translation, scale and line-width change
            // below are undone by restoreState at the bottom of the loop.
            saveState();
            // Moves the origin to the text position plus the advance so far; after 'A' with
            // advance 24 and letter spacing 2, the next glyph starts at x + 26.
            getGraphicsState().transform(new Matrix(1.0f, 0.0f, 0.0f, 1.0f,
                    position.getX() + last, position.getY()));

            int code = fontMapper.mapCharacter(symbol);
            List glyphs = fontMapper.getGlyphs();

            CanvasGlyphSink pathSink = new CanvasGlyphSink(this, stroke);

            // Line width is divided by scale because the scale transform below multiplies it back.
            // At scale 0.001953125 a width of 1 becomes 512 glyph units and strokes as 1.
            getGraphicsState().setLineWidth(getGraphicsState().getLineWidth() / scale);

            GlyphOutline glyphPath = ((Glyph) glyphs.get_Item(code)).getOutline();

            // Clears the temporary builder so each glyph's outline starts from an empty path.
            resetPath();
            getGraphicsState().transform(new Matrix(scale, 0.0f, 0.0f, scale, 0.0f, 0.0f));

            CanvasBrush brush = stroke ? (CanvasBrush) getGraphicsState().getStrokeBrush() :
                    (CanvasBrush) getGraphicsState().getFillBrush();
            // The brush transform is swapped for the inverse of the current glyph transform while
            // the outline is decomposed, then put back so the brush is unchanged for later
            // drawing.
            Matrix savedTransform = brush.getTransform();
            Matrix composedTransform = getGraphicsState().getTransformationMatrix().copy();
            composedTransform.invert();
            brush.setTransform(composedTransform);
            // The sink receives the outline's path commands and draws them through this renderer,
            // filling or stroking according to the flag it was given.
            glyphPath.decompose(pathSink);
            brush.setTransform(savedTransform);

            restoreState();

            // Advance accumulates in untransformed units: the advance width at the current font
            // size plus letter spacing.
            last = last + font.getAdvanceWidth(Chars.toText(symbol),
                    this.getGraphicsState().getFontSize()) + this.getGraphicsState().getLetterSpacing();
        }

        this.canvas.setSmoothingMode(oldAntialiasingMode);
        this.pathContext = originContext;
    }

    private boolean isUniformColor(Bitmap bitmap, Color[] color) {
        new Rectangle(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The colour of pixel (0, 0) is written into color[0], which acts as an out-parameter the
        // caller reads back.
        bitmap.getPixel(0, 0).copyTo(color[0]);

        // Scans column by column and returns false at the first pixel that differs from the first
        // one.
        for (int i = 0; i < bitmap.getWidth(); ++i) {
            for (int j = 0; j < bitmap.getHeight(); ++j) {
                if (!color[0].equals(bitmap.getPixel(i, j).copy())) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void drawImage(byte[] data, int format, RectangleF sRect) {
        // The bytes are decoded with Image.fromStream; both the image and the stream are disposed
        // in nested finally blocks whichever branch runs.
        MemoryStream dataStream = new MemoryStream(data);
        try {
            Image image = Image.fromStream(dataStream);
            try {
                // getBounds receives a Ref started at 2 and may change it. The resulting value is
                // passed to drawImage together with the bounds.
                Ref<Integer> frameIndex = new Ref<Integer>(2);
                RectangleF boundsRect = image.getBounds(frameIndex).copy();
                int index = frameIndex.value;

                Color nullColor = new Color();
                // With effects active, the image is drawn at origin into a bitmap of the
                // destination size and then blended in at the destination's integer position.
                if (needsEffects()) {
                    Bitmap tempBitmap = new Bitmap(Operators.castToInt32(sRect.getWidth(), 13), Operators.castToInt32(sRect.getHeight(), 13));
                    Graphics tempCanvas = Graphics.fromImage(tempBitmap);

                    tempCanvas.setPageUnit(2);
                    tempCanvas.setPageScale(1.0f);
                    tempCanvas.setInterpolationMode(getGraphicsState().isImageSmoothingEnabled() ? this.canvas.getInterpolationMode() : 5);

                    PointF srcPoint = new PointF(0.0f, 0.0f);
                    PointF destPoint = new PointF(sRect.getWidth(), 0.0f);
                    PointF destPoint2 = new PointF(0.0f, sRect.getHeight());
                    // Three points give the upper-left, upper-right and lower-left corners of the
                    // destination; the fourth corner is implied.
                    PointF[] destinationPoints = {srcPoint, destPoint, destPoint2};

                    Color[] colors = {nullColor};
                    // a strongly upscaled single-colour image is filled as a rectangle instead
                    boolean resizingLimitReached = (sRect.getWidth() / image.getWidth() > 10 || sRect.getHeight() / image.getHeight() > 10);
                    boolean emptyImage = resizingLimitReached && isUniformColor((Bitmap) image, colors);
                    colors[0].copyTo(nullColor);
                    if (emptyImage) {
                        tempCanvas.fillRectangle(new SolidBrush(nullColor.copy()), new RectangleF(0.0f, 0.0f, sRect.getWidth(), sRect.getHeight()));
                    } else {
                        tempCanvas.drawImage(image, destinationPoints, boundsRect.copy(), index, null);
                    }

                    // The destination origin is converted to int, so any fractional position is
                    // lost in this branch.
                    drawBitmap(tempBitmap, new Point(Operators.castToInt32(sRect.getX(), 13),
                            Operators.castToInt32(sRect.getY(), 13)));
                } else {
                    // Without effects, the image is drawn straight onto the main canvas at the
                    // destination corners.
                    PointF destPoint0 = sRect.getLocation();
                    PointF destPoint1 = new PointF(sRect.getX() + sRect.getWidth(), sRect.getY());
                    PointF destPoint2 = new PointF(sRect.getX(), sRect.getY() + sRect.getHeight());
                    PointF[] destinationPoints = {destPoint0, destPoint1, destPoint2};

                    Color[] colors = {nullColor};
                    // a strongly upscaled single-colour image is filled as a rectangle instead
                    boolean resizingLimitReached = sRect.getWidth() / image.getWidth() > 10
                            || sRect.getHeight() / image.getHeight() > 10;
                    boolean emptyImage = resizingLimitReached && isUniformColor((Bitmap) image, colors);
                    colors[0].copyTo(nullColor);
                    if (emptyImage) {
                        canvas.fillRectangle(new SolidBrush(nullColor.copy()), sRect.copy());
                    } else {
                        int oldQuality = canvas.getInterpolationMode();
                        // When image smoothing is off, interpolation is set to 5 for this draw
                        // only, and the previous mode is restored afterwards.
                        canvas.setInterpolationMode((getGraphicsState().isImageSmoothingEnabled()) ? oldQuality : 5);
                        canvas.drawImage(image, destinationPoints, boundsRect.copy(), index, null);
                        canvas.setInterpolationMode(oldQuality);
                    }
                }
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } finally {
            if (dataStream != null) {
                dataStream.dispose();
            }
        }
    }

    public Stream getStream() {
        return this.getOutputStream();
    }

    @Override
    protected String getFileExtension() {
        // Builds "." plus the lower-cased enum name of the configured format; a constant named Png
        // would give ".png".
        return Strings.concat(new String[]{".", Strings.toLower(Enums.getName(ImageFormat.class, getFormatOptions().getFormat()))});
    }

    @Override
    public void setSize(SizeF value) {
        super.setSize(value.copy());
        Bitmap[] pBitmap = {this.bitmap};
        Graphics[] pCanvas = {this.canvas};
        // Each dimension is rounded up, so a size of 100.2 × 50 gives a 101 × 50 bitmap. The new
        // bitmap and canvas replace the fields through one-element arrays.
        initCanvas(new Rectangle(0, 0, Operators.castToInt32(Maths.ceiling((double) value.getWidth()), 14),
                Operators.castToInt32(Maths.ceiling((double) value.getHeight()), 14)), pBitmap, pCanvas);
        this.bitmap = pBitmap[0];
        this.canvas = pCanvas[0];
    }

    @Override
    public void save() {
        super.save();
        // Always writes PNG bytes. The canvas and bitmap are then released and cleared, so drawing
        // again requires another setSize.
        this.bitmap.save(getStream(), BitmapImageFormat.getPng());
        this.canvas.dispose();
        this.canvas = null;
        this.bitmap.dispose();
        this.bitmap = null;
    }

    @Override
    protected void dispose(boolean disposing) {
        // The null checks cover the case where save has already released both objects.
        if (canvas != null) {
            canvas.dispose();
        }
        if (bitmap != null) {
            bitmap.dispose();
        }
        super.dispose(disposing);
    }

    private RectangleF inflateStroke(RectangleF bounds) {
        // No inflation when there is no stroke brush or the line width is 0.
        if (getGraphicsState().getStrokeBrush() == null ||
                Floats.areEqual(getGraphicsState().getLineWidth(), 0.0f)) {
            return bounds;
        }
        RectangleF rect = bounds.copy();
        float offset = getGraphicsState().getLineWidth() / 2;

        // For join value 0 the half-width is scaled by the miter limit, so width 4 with limit 10
        // pads 20 on every side instead of 2.
        if (getGraphicsState().getLineJoin() == 0) {
            float limit = getGraphicsState().getMiterLimit();
            // with a miter limit below sqrt(2) a square cap reaches further than the miter
            boolean convexWithSquaredCap = (limit < Maths.sqrt(2.0) &&
                    getGraphicsState().getLineCap() == 1);

            // When a square cap is chosen, the padding is half-width × √2, so width 4 pads about
            // 2.83.
            offset *= convexWithSquaredCap ? (float) Maths.sqrt(2.0) : limit;
        }
        rect.inflate(offset, offset);

        return rect;
    }

    private RectangleF transformBounds(RectangleF bounds) {
        if (getGraphicsState().getTransformationMatrix() == null) {
            return bounds;
        }

        Matrix matrix = getGraphicsState().getTransformationMatrix();

        PointF[] points = new PointF[]{new PointF(bounds.getLeft(), bounds.getTop()),
                new PointF(bounds.getRight(), bounds.getTop()),
                new PointF(bounds.getRight(), bounds.getBottom()),
                new PointF(bounds.getLeft(), bounds.getBottom())};

        // The four corners are transformed in place and then enclosed in an axis-aligned box. A
        // 90° rotation of (0, 0, 10, 5) gives corners spanning x −5..0 and y 0..10, so the result
        // is (−5, 0, 5, 10).
        matrix.transformPoints(points);

        float minX = Maths.min(
                Maths.min(points[0].getX(), points[1].getX()),
                Maths.min(points[2].getX(), points[3].getX()));

        float minY = Maths.min(
                Maths.min(points[0].getY(), points[1].getY()),
                Maths.min(points[2].getY(), points[3].getY()));

        float maxX = Maths.max(
                Maths.max(points[0].getX(), points[1].getX()),
                Maths.max(points[2].getX(), points[3].getX()));
        float maxY = Maths.max(
                Maths.max(points[0].getY(), points[1].getY()),
                Maths.max(points[2].getY(), points[3].getY()));

        return new RectangleF(minX, minY, maxX - minX, maxY - minY);
    }

    private boolean needsEffects() {
        // && binds tighter than ||, so the shadow counts only when its colour alpha is non-zero
        // and at least one of offsetX, offsetY or blur is non-zero.
        return getGraphicsState().getGlobalAlpha() != 1 ||
                getGraphicsState().getCompositeOperation() != 3 ||
                (getGraphicsState().getShadowColor().getAlpha() & 0xff) != 0 &&
                        (getGraphicsState().getShadowOffsetX() != 0 ||
                                getGraphicsState().getShadowOffsetY() != 0 ||
                                getGraphicsState().getShadowBlur() != 0);
    }

    private void drawPath(GraphicsPath path, boolean strokePath, boolean fillPath) {
        // With effects active, the path is rendered offscreen over its stroke-inflated,
        // transformed bounds and then blended into the bitmap at those bounds.
        if (needsEffects()) {
            // The bounds come from the path argument, and are padded by 1 px to cover anti-aliased
            // edges.
            Rectangle boundsRect = getBoundsRect(path).copy();
            boundsRect.inflate(1, 1);

            drawBitmap(createOffscreenBitmap(path, strokePath, fillPath,
                            boundsRect.copy()),
                    boundsRect.getLocation().copy());
        } else {
            // Direct drawing: the fill comes first, then the stroke. The brush or pen is disposed
            // in finally, and the image of a texture brush is disposed as well.
            if (fillPath) {
                Brush brush = toCanvasBrush(getGraphicsState().getFillBrush());
                try {
                    canvas.fillPath(brush, path);
                    TextureBrush patternBrush = Operators.asType(brush, TextureBrush.class);
                    if (patternBrush != null) {
                        patternBrush.getImage().dispose();
                    }
                } finally {
                    if (brush != null) {
                        brush.dispose();
                    }
                }
            }
            if (strokePath) {
                Pen pen = createStrokeStyle();
                try {
                    canvas.drawPath(pen, path);
                    if (pen.getBrush() != null) {
                        pen.getBrush();
                        TextureBrush dashBrush = null;
                        try {
                            dashBrush = Operators.asType(pen.getBrush(), TextureBrush.class);
                            if (dashBrush != null) {
                                dashBrush.getImage().dispose();
                            }
                        } finally {
                            if (dashBrush != null) {
                                dashBrush.dispose();
                            }
                        }
                    }
                } finally {
                    if (pen != null) {
                        pen.dispose();
                    }
                }
            }
        }
    }

    // Composites the image, and its shadow when requested, onto the bitmap inside the current clip.
    public void drawBlendedImage(IImageData image, Point offset, Blender blender,
                                 float opacity, boolean correct) {
        // The shadow layer is built only when correct is true; applyShadow returns null when no
        // shadow applies.
        IImageData shadowImage = correct ? applyShadow(image, offset.copy()) : null;

        int bytesPerPixel = 4;
        int width = (int) image.getWidth();
        int height = (int) image.getHeight();

        // The clip is moved into device space with the canvas transform so it can be compared with
        // pixel coordinates. An infinite clip is treated as the whole bitmap.
        Region oldClip = this.canvas.getClip();
        oldClip.transform(this.canvas.getTransform());
        boolean isFullClip = oldClip.isInfinite(this.canvas);
        Rectangle rect = (isFullClip ?
                new Rectangle(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()) :
                Rectangle.fromRectangleF(oldClip.getBounds(this.canvas).copy())).copy();

        Rectangle imageRect = new Rectangle(offset.getX(), offset.getY(), width,
                height);

        // Returns early when the clip area is empty or does not overlap the image, leaving the
        // bitmap untouched.
        if (rect.isEmpty() || !oldClip.getBounds(this.canvas).intersectsWith(RectangleF.fromRectangle(imageRect).copy())) {
            return;
        }

        // Only the clip's bounding rectangle is locked and copied out. Its rows start every stride
        // bytes, so the buffer holds stride × height bytes.
        BitmapData bitmapData = this.bitmap.lockBits(rect.copy(), 3, this.bitmap.getPixelFormat());
        byte[] data = new byte[bitmapData.getStride() * rect.getHeight()];
        Marshal.copyToArray(bitmapData.getScan0(), data, 0, data.length);

        float red = 0;
        float green = 0;
        float blue = 0;
        float alpha = 0;

        new NormalBlender();

        int colOut = 0;
        // x and y are bitmap coordinates, while colOut and rowOut index the locked buffer. Both
        // pairs advance together from the rectangle's top-left corner.
        for (int x = rect.getLeft(); x < rect.getRight(); ++x, ++colOut) {
            int rowOut = 0;
            for (int y = rect.getTop(); y < rect.getBottom(); ++y, ++rowOut) {
                // Pixels inside the bounding box but outside a non-rectangular clip are skipped
                // and keep their old bytes.
                if (!isFullClip && !oldClip.isVisible(x, y)) {
                    continue;
                }

                float srcRed;
                float srcGreen;
                float srcBlue;
                float srcAlpha;
                // Inside the image the source is read row-major from the image buffer, with
                // opacity folded into alpha. Outside it the source is fully transparent but is
                // still passed to the blender.
                if (x >= imageRect.getLeft() && x < imageRect.getRight() &&
                        y >= imageRect.getTop() && y < imageRect.getBottom()) {
                    int idx = (y - imageRect.getTop()) * (int) image.getWidth() * 4 +
                            (x - imageRect.getLeft()) * 4;
                    srcAlpha = (image.getData()[idx + 3] & 0xff) / 255f * opacity;
                    srcBlue = (image.getData()[idx + 2] & 0xff) / 255f;
                    srcGreen = (image.getData()[idx + 1] & 0xff) / 255f;
                    srcRed = (image.getData()[idx] & 0xff) / 255f;
                } else {
                    srcRed = 0.0f;
                    srcGreen = 0.0f;
                    srcBlue = 0.0f;
                    srcAlpha = 0.0f;
                }

                int idx = rowOut * bitmapData.getStride() + colOut * 4;
                float dstAlpha = (data[idx + 3] & 0xff) / 255f;
                float dstRed = (data[idx + 2] & 0xff) / 255f;
                float dstGreen = (data[idx + 1] & 0xff) / 255f;
                float dstBlue = (data[idx] & 0xff) / 255f;

                if (shadowImage != null) {
                    // The shadow buffer is bitmap-sized, so it is indexed with absolute x and y
                    // rather than image-relative offsets.
                    int shadowIdx = y * (int) shadowImage.getWidth() * 4 + x * 4;
                    float[] redOut = {red};
                    float[] greenOut = {green};
                    float[] blueOut = {blue};
                    float[] alphaOut = {alpha};
                    blender.blend((shadowImage.getData()[shadowIdx + 2] & 0xff) / 255f,
                            (shadowImage.getData()[shadowIdx + 1] & 0xff) / 255f,
                            (shadowImage.getData()[shadowIdx] & 0xff) / 255f,
                            (shadowImage.getData()[shadowIdx + 3] & 0xff) / 255f * opacity,
                            dstRed, dstGreen, dstBlue, dstAlpha, redOut, greenOut, blueOut, alphaOut);
                    red = redOut[0];
                    green = greenOut[0];
                    blue = blueOut[0];
                    alpha = alphaOut[0];
                    // The shadow blend result becomes the destination for the image blend, so the
                    // shadow always lies underneath the image.
                    dstAlpha = alpha;
                    dstRed = red;
                    dstGreen = green;
                    dstBlue = blue;
                }

                // The previous pixel's result values seed the out-arrays; the blender overwrites
                // them.
                float[] redOut = {red};
                float[] greenOut = {green};
                float[] blueOut = {blue};
                float[] alphaOut = {alpha};
                blender.blend(srcRed, srcGreen, srcBlue, srcAlpha, dstRed, dstGreen, dstBlue, dstAlpha,
                        redOut, greenOut, blueOut, alphaOut);
                float blendedRed = redOut[0];
                float blendedGreen = greenOut[0];
                float blendedBlue = blueOut[0];
                alpha = alphaOut[0];
                // The blender's colour outputs are divided by its alpha output before storing, so
                // blended red 0.25 with alpha 0.5 is stored as 0.5, about 127.5 before conversion
                // to a byte.
                red = blendedRed / alpha;
                blue = blendedBlue / alpha;
                green = blendedGreen / alpha;

                // Each channel is clamped to 0..1 and scaled to 0..255.
                data[idx + 3] = Operators.castToByte(
                        alpha < 0.0f ? 0.0f : (alpha > 1.0f ? 255.0f : (alpha * 255f)),
                        13);
                data[idx + 2] = Operators.castToByte(
                        red < 0.0f ? 0.0f : (red > 1.0f ? 255.0f : (red * 255f)), 13);
                data[idx + 1] = Operators.castToByte(
                        green < 0.0f ? 0.0f : (green > 1.0f ? 255.0f : (green * 255f)), 13);
                data[idx] = Operators.castToByte(
                        blue < 0.0f ? 0.0f : (blue > 1.0f ? 255.0f : (blue * 255f)), 13);
            }
        }

        // The modified buffer is written back over the locked region before unlockBits commits it
        // to the bitmap.
        Marshal.copyFromArray(data, 0, bitmapData.getScan0(), data.length);

        this.bitmap.unlockBits(bitmapData);
    }

    private void drawBitmap(Bitmap bitmap, Point offset) {
        // Uses the state's blender and global alpha with shadows enabled. This is the route for
        // both offscreen path bitmaps and effect-drawn images.
        drawBlendedImage(new ImageDataWrapper(bitmap, null), offset.copy(),
                getGraphicsState().getBlender(), getGraphicsState().getGlobalAlpha(), true);
    }

    public Rectangle getBoundsRect() {
        return getBoundsRect(pathContext.getPath());
    }

    private Rectangle getBoundsRect(GraphicsPath path) {
        // The stroke padding is added in path space first, and only then is the box transformed to
        // device space.
        RectangleF bounds = inflateStroke(path.getBounds().copy()).copy();
        transformBounds(bounds.copy()).copyTo(bounds);
        // The origin is floored and the size rounded up, so (1.5, 2.2, 3.1, 4) becomes (1, 2, 4,
        // 4).
        return new Rectangle(Operators.castToInt32(Maths.floor(bounds.getX()), 14),
                Operators.castToInt32(Maths.floor(bounds.getY()), 14),
                Operators.castToInt32(Maths.ceiling((double) bounds.getWidth()), 14),
                Operators.castToInt32(Maths.ceiling((double) bounds.getHeight()), 14));
    }

    private RectangleF normalizeRect(float x, float y, float width, float height) {
        // A negative extent moves the origin back by that amount and makes the extent positive; a
        // zero extent is left unchanged.
        if (width < 0) {
            x += width;
            width = Maths.abs(width);
        }
        if (height < 0) {
            y += height;
            height = Maths.abs(height);
        }
        return new RectangleF(x, y, width, height);
    }

    private void initCanvas(Rectangle size, Bitmap[] bitmap, Graphics[] canvas) {
        // Only the width and height of size are used; its x and y are ignored.
        bitmap[0] = new Bitmap(size.getWidth(), size.getHeight());
        canvas[0] = Graphics.fromImage(bitmap[0]);

        // The main canvas and every offscreen canvas get these same page, smoothing, pixel-offset
        // and compositing settings.
        canvas[0].setPageUnit(2);
        canvas[0].setPageScale(1.0f);
        canvas[0].setSmoothingMode(4);
        canvas[0].setPixelOffsetMode(2);
        canvas[0].setCompositingQuality(2);
    }

    // Renders the path into a new bitmap covering bounds, shifted so that bounds starts at its origin.
    private Bitmap createOffscreenBitmap(GraphicsPath path,
                                         boolean stroke, boolean fill, Rectangle bounds) {
        Bitmap bitmap = null;
        Graphics canvas = null;

        Bitmap[] bitmapRef = {bitmap};
        Graphics[] canvasRef = {canvas};
        initCanvas(bounds.copy(), bitmapRef, canvasRef);

        bitmap = bitmapRef[0];
        canvas = canvasRef[0];

        // The state transform, or the identity when there is none, is shifted by the negative
        // bounds origin, so a device point at (40, 30) with bounds starting there lands at (0, 0)
        // offscreen.
        Matrix matrix = getGraphicsState().getTransformationMatrix() == null ?
                new Matrix() : getGraphicsState().getTransformationMatrix().copy();
        matrix.multiply(new Matrix(1.0f, 0.0f, 0.0f, 1.0f,
                -bounds.getX(), -bounds.getY()), 1);

        canvas.setTransform(matrix);

        // Same fill-then-stroke order and disposal as the direct branch of drawPath, but drawn on
        // the offscreen canvas.
        if (fill) {
            Brush brush = toCanvasBrush(getGraphicsState().getFillBrush());
            try {
                canvas.fillPath(brush, path);

                TextureBrush patternBrush = Operators.asType(brush, TextureBrush.class);
                if (patternBrush != null) {
                    patternBrush.getImage().dispose();
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }
        if (stroke) {
            Pen pen = createStrokeStyle();
            try {
                canvas.drawPath(pen, path);

                if (pen.getBrush() != null) {
                    pen.getBrush();
                    TextureBrush dashBrush = null;
                    try {
                        dashBrush = Operators.asType(pen.getBrush(), TextureBrush.class);
                        if (dashBrush != null) {
                            dashBrush.getImage().dispose();
                        }
                    } finally {
                        if (dashBrush != null) {
                            dashBrush.dispose();
                        }
                    }
                }
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }

        return bitmap;
    }

    @Override
    protected Class<CanvasGraphicsState> getElementType() {
        return CanvasGraphicsState.class;
    }

}
