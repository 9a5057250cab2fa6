package com.belvovio.parser.internal.c.a.p.internal.graphics;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.filters.AffineFilter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.transforms.MatrixUtil;
import com.belvovio.parser.internal.c.a.p.internal.units.GraphicsUnits;

import java.awt.AlphaComposite;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends Canvas {
    private int renderFlags = 0;
    private Integer defaultGap = 3;
    private Integer interpolationSetting = 3;
    private Integer alphaInterpolation = 0;
    private int lineSpacing = 4;
    private int lineCount = 0;
    ImageBase canvas;
    private int resolution = 1;
    private float scale = 1.0f;
    private TransformState clipHolder;
    Rectangle bounds;
    private ErrorLogger offset = new ErrorLogger(0, 0);

    /**
     * One run of text with its position and size; positioned becomes true only once setPosition is
     * called.
     */
    class TextSegment {
        float x = 0.0f;
        float y = 0.0f;
        float segmentWidth = 0.0f;
        float segmentHeight = 0.0f;

        String text = "";
        int position = 0;

        boolean tabbed = false;
        boolean positioned = false;

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + segmentHeight + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * One laid-out line: its segments, the widths of its tab stops, and the total width.
     */
    class LineInfo {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();

        TextSegment lastSegment = null;
        float width = 0.0f;

        @Override
        public String toString() {
            String s = "line: width=" + width + " tabs widthes: ";

            for (int i = 0; i < tabWidths.size(); i++) {
                s += i + "-" + tabWidths.get(i) + " ";
            }

            return s;
        }
    }

    @Override
    public LineLayout getClip()
    {
        // A layout owned by this object is reported as an empty region copy rather than the device
        // clip.
        if (clipHolder.getLayout().isOwnedBy(this))
        {
            return LineLayout.EMPTY.copy();
        }

        return computeDeviceClip();
    }

    @Override
    public RectangleF getBrush() {
        // A null clip shape is replaced by the empty layout's shape so the bounds can always be
        // taken.
        Shape res = clipHolder.getLayout().getShape();
        if (res == null) {
            res = LineLayout.EMPTY.getShape();
        }
        Rectangle2D rect = res.getBounds2D();
        AffineTransform transform = getBaseTransform();

        if (!transform.isIdentity()) {
            Matrix matrix = Matrix.fromAffine(transform);

            matrix.invert();
            // When the page unit differs from the current unit, the inverted matrix is rescaled by
            // the ratio of the fixed DPI to the canvas resolution, or its reciprocal for device
            // units.
            if (clipHolder.getPageUnit() != getStrokeCap() && !GraphicsUnits.isDeviceUnit(getStrokeCap()))
                matrix.scale(GraphicsUnits.getDpiX() / getLineWidth(), GraphicsUnits.getDpiY() / getMiterLimit());
            else if (clipHolder.getPageUnit() != getStrokeCap() && GraphicsUnits.isDeviceUnit(getStrokeCap()))
                matrix.scale(getLineWidth() / GraphicsUnits.getDpiX(), getMiterLimit() / GraphicsUnits.getDpiY());

            AffineTransform af = matrix.getAffineTransform();
            rect = af.createTransformedShape(rect).getBounds2D();
        }
        return new RectangleF(rect);
    }

    private boolean translateRegion(LineLayout region, float dx, float dy)
    {
        if (region == null)
        {
            throw new ArgumentNullException();
        }

        // Owned regions are never moved, but the call still reports success.
        if (region.isOwnedBy(this))
        {
            return true;
        }

        region.translate(dx, dy);
        return true;
    }

    boolean applyTransform(LineLayout region, Matrix matrix) {
        if (region == null || matrix == null) {
            throw new ArgumentNullException();
        }

        // An empty rectangle region stays empty under any transform, so it is accepted without
        // work.
        if (region.getCount() == 0 && region.getKind()== LineLayout.Kind.RegionTypeRectF)
        {
            return true;
        }

        if (MatrixUtil.isIdentity(matrix)) {
            return true;
        }

        // A region owned by this object is left untouched and still reported as success.
        if (region.isOwnedBy(this)) {
            return true;
        }

        boolean isOk = true;
        boolean isUsedScale = false;
        boolean isUsedTranslate = false;
        Matrix originMatrix;

        try {
            // A matrix already flagged as inverted is used as is; otherwise its inverse is
            // applied, so the region is mapped back through the transform.
            if (matrix.isInverted()) {
                originMatrix = matrix;
            } else {
                originMatrix = Matrix.fromAffine(matrix.getAffineTransform().createInverse());
            }
        } catch (NoninvertibleTransformException ex) {
            // A singular matrix (for example a zero scale) cannot be inverted and surfaces as an
            // ArgumentException carrying the original cause.
            throw new ArgumentException(ex.getMessage(), ex);
        }

        // Pure scale and/or translation: apply the parts directly instead of the whole matrix
        if (originMatrix.getElements()[2] == 0 && originMatrix.getElements()[1] == 0) {
            // Scaling is applied only to rectangle regions; an identity scale (1,1) or any other
            // region kind leaves isUsedScale false.
            if (originMatrix.getElements()[0] == 1 && originMatrix.getElements()[3] == 1 || region.getKind() != LineLayout.Kind.RegionTypeRectF) {
                isUsedScale = false;
            } else {
                isUsedScale = true;
            }

            // Translation counts as used when element [4] or element [1] is nonzero; since [1] is
            // already zero here, in practice element [4] decides it.
            if (originMatrix.getElements()[4] == 0 && originMatrix.getElements()[1] == 0) {
                isUsedTranslate = false;
            } else {
                isUsedTranslate = true;
            }

            if (isUsedScale && region.getKind() == LineLayout.Kind.RegionTypeRectF) {
                Matrix temp = new Matrix();
                temp.scale((float) originMatrix.getAffineTransform().getScaleX(), (float) originMatrix.getAffineTransform().getScaleY());
                region.transform(temp);
            }

            if (isUsedTranslate && isOk) {
                isOk = translateRegion(region, (float) originMatrix.getAffineTransform().getTranslateX(), (float) originMatrix.getAffineTransform().getTranslateY());
            }

            // If neither part was applied, control falls through to the full matrix transform
            // below rather than returning with the region unchanged.
            if (isUsedTranslate || isUsedScale) {
                return isOk;
            }
        }

        region.transform(originMatrix);
        return isOk;
    }

    private RectangleF buildClipRegion() {
        LineLayout currentRegion = null;

        // In this branch the live layout is used without a copy or transform, while the other
        // branch transforms a copy so the stored clip is left unchanged.
        if (isAntialiased()) {
            currentRegion = clipHolder.getLayout();
        } else {
            currentRegion = clipHolder.getLayout().copy();
            if (clipHolder.getLayout().getShape() == null) {
                LineLayout.EMPTY.getShape();
            }
            applyTransform(currentRegion, Matrix.fromAffine(getBaseTransform()));
        }

        return LineLayout.copyOf(currentRegion);
    }

    @Override
    public int getFontSize()
    {
        // Any composite other than SrcOver is reported as 1.
        return (getGraphics2D().getComposite() == AlphaComposite.SrcOver) ? 0 : 1;
    }

    @Override
    public void setCompositeRule(int value)
    {
        getGraphics2D().setComposite((value == 0) ? AlphaComposite.SrcOver : AlphaComposite.Src);
    }

    @Override public int getFontStyle()
    {
        return alphaInterpolation;
    }

    @Override
    public void setAlphaInterpolation(int mode) {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        switch (mode) {
            case 1:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                alphaInterpolation = mode;
                break;
            case 2:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                alphaInterpolation = mode;
                break;
            case 0:
            case 3:
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
                alphaInterpolation = mode;
                break;

            default:
                // Unknown modes leave the current hint unchanged and record -1.
                alphaInterpolation = -1;
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public float getLineWidth()
    {
        if (canvas != null) {
            return canvas.getHorizontalResolution();
        }

        return GraphicsUnits.getDefaultDpi();
    }

    @Override
    public float getMiterLimit()
    {
        if (canvas != null) {
            return canvas.getVerticalResolution();
        }

        return GraphicsUnits.getDefaultDpi();
    }

    @Override
    public int getOpacity() {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);

            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                // Bilinear maps to 3, but a previously chosen 6 or 2 is kept so the reported mode
                // survives the round trip.
                if (defaultGap != 3 && defaultGap != 6 && defaultGap != 2) {
                    defaultGap = 3;
                }

            } else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                // Bicubic maps to 4, while 7 or 1 is kept if it was the last choice.
                if (defaultGap != 4 && defaultGap != 7 && defaultGap != 1) {
                    defaultGap = 4;
                }
            } else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                defaultGap = 5;
            } else {
                defaultGap = 0;
            }
        } else {
            defaultGap = 0;
        }

        return defaultGap;
    }

    @Override
    public void setInterpolation(int mode)
    {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        switch (mode) {
            case -1:
                throw new ArgumentException();
            case 0:
            case 1:
            case 3:
            case 6:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

                interpolationSetting = mode;
                // Modes 0 and 1 report back as 3; 3 and 6 report as themselves.
                defaultGap = (mode == 1 || mode == 0) ? 3 : mode;
                break;
            case 2:
            case 4:
            case 7:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

                interpolationSetting = mode;
                // Mode 2 reports back as 7, the value filterImage treats as bicubic.
                defaultGap = mode == 2 ? 7 : mode;
                break;
            case 5:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

                interpolationSetting = mode;
                defaultGap = mode;
                break;
            default:
                throw new ArgumentException();
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public boolean isAntialiased()
    {
        return clipHolder.getLayout().isVisibleFor(this);
    }

    @Override
    public boolean isInvertible() throws NoninvertibleTransformException
    {
        if (clipHolder.getLayout().isVisibleFor(this))
        {
            return true;
        }

        return getColor().isEmpty();
    }

    @Override
    public float getScale()
    {
        return scale;
    }

    @Override
    public void setScale(float value)
    {
        scale = value;
    }

    @Override
    public int getStrokeCap()
    {
        return resolution;
    }

    @Override
    public void setResolution(int resolution)
    {
        // Zero is rejected because the value is later used in unit conversion.
        if (resolution == 0)
        {
            throw new ArgumentException("Bad argument", "value");
        }
        this.resolution = resolution;
    }

    AffineTransform getBaseTransform()
    {
        return GraphicsUnits.getPageTransform(getFont().getAffineTransform(), getStrokeCap(), getScale());
    }

    AffineTransform getAlignedTransform()
    {
        AffineTransform temp = getBaseTransform();

        // The shift is the extra translation caused by a resolution above the fixed DPI, clamped
        // at zero; e.g. 192 dpi over 96 with translateX 10 gives (2-1)*10 = 10.
        int dx = MathHelper.max((int) ((getLineWidth() / GraphicsUnits.getDpiX() - 1.0f) * temp.getTranslateX()), 0);
        int dy = MathHelper.max((int) ((getMiterLimit() / GraphicsUnits.getDpiY() - 1.0f) * temp.getTranslateY()), 0);

        if (dx == 0 && dy == 0)
        {
            return temp;
        }

        // The alignment shift is applied after the base transform, because concatenate puts temp
        // first.
        AffineTransform aligned = AffineTransform.getTranslateInstance(dx, dy);
        aligned.concatenate(temp);

        return aligned;
    }

    @Override
    public int getStrokeJoin()
    {
        return renderFlags;
    }

    @Override
    public void setRenderFlags(int value)
    {
        renderFlags = value;
    }

    @Override
    public ErrorLogger getOrigin()
    {
        return offset;
    }

    @Override
    public void setOrigin(ErrorLogger value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("Argument cannot be null");
        }

        offset = value;
    }

    @Override
    public int getFillRule()
    {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object value = hints.get(RenderingHints.KEY_ANTIALIASING);

            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object r = hints.get(RenderingHints.KEY_RENDERING);

                    if (r == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    } else if (r == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            } else if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }

        return 3;
    }

    @Override
    public void setAntialiasMode(int mode)
    {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        // Modes other than -1 through 4 leave the hints as they were, with no exception.
        switch (mode) {
            case -1:
                throw new ArgumentException("Invalid parameter used.");
            case 0:
                if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
                    hints.remove(RenderingHints.KEY_ANTIALIASING);
                }
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    hints.remove(RenderingHints.KEY_RENDERING);
                }
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            // Case 1 sets the speed hint and then falls into case 3, which removes both keys
            // again, so mode 1 ends with no antialias or rendering hints.
            case 1:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            case 3:
                if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
                    hints.remove(RenderingHints.KEY_ANTIALIASING);
                }
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    hints.remove(RenderingHints.KEY_RENDERING);
                }
                break;
            // Case 2 falls into case 4, so quality mode also turns antialiasing on.
            case 2:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            case 4:
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public int getTextAlign()
    {
        return lineSpacing;
    }

    @Override
    public void setAntialiasing(int value)
    {
        lineSpacing = value;
    }

    @Override
    public int getTextBaseline()
    {
        return lineCount;
    }

    @Override
    public void setTextAntialiasing(int mode)
    {
        lineCount = mode;

        RenderingHints hints = getGraphics2D().getRenderingHints();

        // lineCount is stored before the switch, so an unlisted mode is still recorded even though
        // no hint changes.
        switch (mode) {
            case 1:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
                break;
            case 2:
            case 5:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    private void resetHints() {
        lineCount = 0;
        RenderingHints hints = getGraphics2D().getRenderingHints();

        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public Matrix getFont()
    {
        return getState().copy();
    }

    @Override
    public void setTransform(Matrix value)
    {
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }

        // The current state is copied into the given matrix; an invalid matrix is rejected before
        // anything is written.
        if (value.isValid()) {
            value.copyFrom(getState());
        } else {
            throw new ArgumentException("Value of 'value' is invalid");
        }
    }

    @Override
    public Shape getClipShape()
    {
        return bounds;
    }

    private static Bitmap filterImage(Bitmap image, Matrix transform, int interpolation) {
        BufferedImage bf = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // Interpolation 7 selects bicubic filtering; every other value uses bilinear.
        AffineFilter filter = new AffineFilter(Matrix.toAffine(transform), interpolation == 7 ? AffineTransformOp.TYPE_BICUBIC : AffineTransformOp.TYPE_BILINEAR);
        bf = filter.apply(Bitmap.toBufferedImage(image), bf);
        return Bitmap.fromBufferedImage(bf);
    }

    static Bitmap resizeImage(Bitmap src, float scaleX, float scaleY)
    {
        // Only the magnitudes count; if neither axis shrinks, the source itself is returned, not a
        // copy.
        scaleX = Math.abs(scaleX);
        scaleY = Math.abs(scaleY);
        if (scaleX >= 1 && scaleY >= 1) {
            return src;
        }

        int width = 1, height = 1;
        Bitmap resulImage = null;
        // Read-only pixel formats are redrawn into a new bitmap, since pixels are written back
        // into the result below.
        if (ImageBase.isReadOnly(src.getPixelFormat())) {
            resulImage = new Bitmap(src.getWidth(), src.getHeight(), 2498570);
            Canvas.forBitmap(resulImage).drawBitmap(src, new ErrorLogger(0, 0));
        } else {
            resulImage = (Bitmap) src.deepClone();
        }
        final int w = src.getWidth();
        final int h = src.getHeight();
        final int entrySize = 4;
        final int alpha = 0;
        final int red = 1;
        final int green = 2;
        final int blue = 3;
        int[][][] rgb = new int[w][h][entrySize];
        for (int j = 0; j < w; ++j) {
            for (int k = 0; k < h; ++k) {
                Color c = src.getPixel(j, k);
                rgb[j][k][alpha] = ((c.getAlpha()) & 0xFF);
                rgb[j][k][red] = ((c.getRed()) & 0xFF);
                rgb[j][k][green] = ((c.getGreen()) & 0xFF);
                rgb[j][k][blue] = ((c.getBlue()) & 0xFF);
            }
        }
        for (int m = 0; m < w; ++m) {
            for (int n = 0; n < h; ++n) {
                int alphaSum = 0, redSum = 0, greenSum = 0, blueSum = 0;
                int ctr = 0;
                // With width and height both 1, the window spans p in [m-1, m) and q in [n-1, n),
                // clipped at 0, so each pixel averages at most a 2x2 block and ctr is never zero.
                for (int p = Math.max(0, m - width); p >= 0 && p < w && p < m + width; ++p) {
                    for (int q = Math.max(0, n - height); q >= 0 && q < h && q < n + height; ++q) {
                        alphaSum += rgb[p][q][alpha];
                        redSum += rgb[p][q][red];
                        greenSum += rgb[p][q][green];
                        blueSum += rgb[p][q][blue];
                        ++ctr;
                    }
                }

                // Integer division truncates each channel average, e.g. alpha sums of 255+254 over
                // 2 give 254.
                resulImage.setPixel(m, n, Color.of(alphaSum / ctr, redSum / ctr, greenSum / ctr, blueSum / ctr));
            }
        }
        return resulImage;
    }

    // For listed fonts, moves the characters into the 0xF000 private-use range
    private static String mapIfListed(String fontFamilyName, String text)
    {
        // The font name match ignores case; the first listed name that matches decides the result.
        for (String s :  FontNameParser.getNames())
        {
            if (s.equalsIgnoreCase(fontFamilyName))
            {
                // OR-ing with 0xF000 sets the top bits of every char, e.g. 'A' (0x41) becomes
                // 0xF041; chars already above 0x0FFF keep their low bits merged with it.
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; ++i)
                {
                    chars[i] = (char)(chars[i] | 0xF000);
                }

                return new String(chars);
            }
        }

        return text;
    }
}
