package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.geometry.ShapeConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.GraphicsPath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.text.GlyphRun;
import com.belvovio.parser.internal.c.a.p.internal.text.TextMeasurer;
import com.belvovio.parser.internal.c.a.p.internal.units.ImageDefaults;
import com.belvovio.parser.internal.c.a.p.internal.util.Holder;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends Canvas {
    private Integer defaultGap = 3;

    private int lineSpacing = 4;

    private int lineCount;

    private TransformState clipHolder;

    Rectangle bounds;

    private ImageTransform clipListener = null;

    static int INFINITE_EXTENT = 999999;

    class LineInfo {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0.0f;

        @Override
        public String toString() {
            String ans = "line: width=" + this.width + " tabs widthes: ";
            for (int i = 0; i < this.tabWidths.size(); i++) {
                ans += i + "-" + tabWidths.get(i) + " ";
            }
            return ans;
        }
    }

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
     * Only space, tab, CR and LF are removed, and only from the end. Null and empty text come back
     * unchanged.
     */
    private static String trimTrailingWhitespace(String text) {
        if (text == null || text.length() == 0) {
            return text;
        } else {
            int li = text.length();
            int end = li;
            while (li-- > 0) {
                char c = text.charAt(li);
                if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                    end = li;
                } else {
                    break;
                }
            }
            return text.substring(0, end);
        }
    }

    private SizeF measureString(String text, TextStyle style, ParagraphOptions paragraphOptions, float width, float height, int[] outShapesCount) {
        return measureStringInternal(text, style, paragraphOptions, width, height, outShapesCount, false, false, true);
    }

    private SizeF measureStringInternal(String text, TextStyle style, ParagraphOptions options, float width, float height, int[] outShapesCount, boolean forceFontMetricsString, boolean overrideParamsWrapMode, boolean allowApplyPageUnit) {
        // The caller's baseline is saved here, and the finally block puts it back even when a
        // default baseline was applied for this measurement.
        int tmpBaseline = getTextBaseline();
        try {
            if (tmpBaseline == 0) {
                applyDefaultTextBaseline();
            }
            // The counts are cleared first so that callers get zeros on the empty-text and
            // early-return paths.
            if (outShapesCount != null) {
                outShapesCount[0] = 0;
                outShapesCount[1] = 0;
            }
            if (text == null || text.isEmpty())
                return SizeF.EMPTY.copy();

            if (style != null && !overrideParamsWrapMode) {
                style = FontNameParser.resolve(style, text);
                style = substituteFont(style);
                text = preprocessText(text);
                text = normalizeText(text);
                String substName = mapTextForFont(style.getName(), text);
                String correctedName = adjustTextForFont(style.getName(), substName);
                text = correctedName;
                Holder<SizeF> modText = new Holder<SizeF>(null);
                if (allowApplyPageUnit && this.tryMeasureCustom(text, style, options, width, height, outShapesCount, forceFontMetricsString, overrideParamsWrapMode, allowApplyPageUnit, modText)) {
                    return modText.value;
                }
            }
            // Italic text is measured both as given and upright; the narrower result wins
            if (!forceFontMetricsString && options != null && options.isTypographic() && style.getStyle() == 2) {
                TextStyle upright = new TextStyle(style, 0);
                if (!options.isMeasureTrailingSpaces())
                    text = trimTrailingWhitespace(text);
                // Both nested calls pass forceFontMetricsString as true, so neither re-enters this
                // italic branch and the recursion stops after one level.
                SizeF italicSize = this.measureStringInternal(text, style, options, width, height, outShapesCount, true, overrideParamsWrapMode, true);
                SizeF uprightSize = this.measureStringInternal(text, upright, options, width, height, outShapesCount, true, overrideParamsWrapMode, true);

                if (!options.isVertical()) {
                    // Horizontal text uses the italic width only when it is more than one unit
                    // narrower than the upright width, and then takes a quarter of the font size
                    // off it; 12-point text loses 3. Otherwise the upright size is returned.
                    if (uprightSize.getWidth() > italicSize.getWidth() + 1) {
                        italicSize.setWidth(italicSize.getWidth() - style.getSize() / 4);
                        return italicSize;
                    } else {
                        return uprightSize;
                    }
                } else {
                    // Vertical text makes the same choice on heights, and the reduction uses the
                    // AWT font's integer point size.
                    if (uprightSize.getHeight() > italicSize.getHeight() + 1) {
                        italicSize.setHeight(italicSize.getHeight() - (float) (style.getAwtFont().getSize() / 4.0f));
                        return italicSize;
                    } else {
                        return uprightSize;
                    }
                }
            }
            if (text == null || text.isEmpty())
                return SizeF.EMPTY.copy();
            if (containsTabs(text, options)) {
                List<TextSegment> segments = new ArrayList<TextSegment>();
                RectangleF currentRect = new RectangleF(0, 0, width, height);
                int pos = 0;
                while (pos >= 0) {
                    pos = layoutSegment(text, segments, pos, style, currentRect, options);
                }
                RectangleF segmentsBounds = calculateBounds(segments, width, height);
                return options.isVertical()
                    ? new SizeF(segmentsBounds.getHeight(), segmentsBounds.getWidth())
                    : new SizeF(segmentsBounds.getWidth(), segmentsBounds.getHeight());
            }

            // A non-positive width means no wrap limit. It becomes Integer.MAX_VALUE, which the
            // empty-result branch below tests for.
            if (width <= 0)
                width = Integer.MAX_VALUE;

            // A font with its own italic face is measured without the synthetic italic bit (value
            // 2), so the slant is not counted twice.
            if (style != null && style.hasItalicFace() && style.isItalic()) {
                style = new TextStyle(style, style.getStyle() & ~2);
            }

            SizeF scaleForTransparent = new SizeF(1, 1);
            // The DPI factor is left at 1 on any axis whose extent is INFINITE_EXTENT or more, so
            // an unbounded box stays unbounded after scaling.
            if (!overrideParamsWrapMode && style != null && style.getUnit() != getPageUnit()) {
                scaleForTransparent = new SizeF(width >= INFINITE_EXTENT
                    ? 1.0f
                    : 1.0f / ImageDefaults.scaleByDpi(1.0f, ImageDefaults.getDefaultDpiX(), getDpiX()), height >= INFINITE_EXTENT
                        ? 1.0f
                        : 1.0f / ImageDefaults.scaleByDpi(1.0f, ImageDefaults.getDefaultDpiY(), getDpiY()));
            }

            TextMeasurer measurer = new TextMeasurer(this, text, style, getGraphics2D().getFontRenderContext(), options, width * scaleForTransparent.getWidth(), height * scaleForTransparent.getHeight(), overrideParamsWrapMode ? 0 : 1);

            float maxWidth = 0.0f;
            int shapesCount = 0;
            GlyphRun tmp;
            char lastChar = 0;

            for (tmp = measurer.nextLine(); tmp != null; tmp = measurer.nextLine()) {
                shapesCount++;

                float currWidth = tmp.getWidth();
                if (currWidth > maxWidth) {
                    // Keeps the last character of the widest line only; the overhang correction
                    // below applies to that character.
                    lastChar = tmp.getText().charAt(tmp.getText().length() - 1);
                    maxWidth = currWidth;
                }
            }

            float maxLineWidth = maxWidth;
            float correctedWidth;

            if (options != null && options.isTypographic()) {
                correctedWidth = maxLineWidth - TextMeasurer.getPadding(options, getGraphics2D().getFontRenderContext(), style, maxLineWidth);
                if (getTextBaseline() == 3) {
                    correctedWidth += TextMeasurer.getCharOverhang(options, lastChar, getGraphics2D().getFontRenderContext(), style, correctedWidth);
                } else if (!overrideParamsWrapMode && width >= INFINITE_EXTENT && !style.hasItalicFace() && style.getStyle() != 2 &&
                        !forceFontMetricsString) {
                    float avgWidth = (float) TextStyle.toAwtFont(style).getMaxCharBounds(getGraphics2D().getFontRenderContext()).getWidth();
                    // Only text longer than one character and wider than 77% of the widest glyph
                    // bounds gets the small extra width. It comes to
                    // avgWidth*0.45/(avgWidth+2.5*size), well under one unit for ordinary sizes.
                    if (text.length() > 1 && correctedWidth > avgWidth * 0.77f) {
                        correctedWidth = (float) (correctedWidth + avgWidth * 0.45 / (avgWidth + (2.5 * style.getSize())));
                    }
                }
            } else if (getTextBaseline() != 0) {
                float paddedWidth =
                    maxLineWidth -
                    TextMeasurer.getPadding(
                        (options == null) ? new ParagraphOptions() : options,
                        getGraphics2D().getFontRenderContext(),
                        style,
                        maxLineWidth);
                correctedWidth =
                    paddedWidth +
                    TextMeasurer.getCharOverhang(
                        (options == null) ? new ParagraphOptions() : options,
                        lastChar,
                        getGraphics2D().getFontRenderContext(),
                        style,
                        paddedWidth);
            } else {
                // The division binds to the padding alone, so one third of the padding is
                // subtracted, not a third of the whole width.
                correctedWidth =
                    maxLineWidth -
                    TextMeasurer.getPadding(
                        ((options == null) ? new ParagraphOptions() : options),
                        getGraphics2D().getFontRenderContext(),
                        style,
                        maxLineWidth) /
                    3.0f;
                if (getTextBaseline() == 0 && !isMonospaced(this, style)) {
                    final float measuredEM = 1.5f;
                    final float fontEM = -0.83f;
                    float narrowChar = averageCharWidth(style, "13 ".toCharArray());
                    float fontSize = style.getSize();
                    // The em-based reduction is applied only when it is positive. With a 10-unit
                    // narrow width and a 12-point font it is 10*1.5 - 12*0.83 = 5.04.
                    if (narrowChar * measuredEM + fontSize * fontEM > 0)
                        correctedWidth -= narrowChar * measuredEM + fontSize * fontEM;
                }
            }

            // Compensate for the slant of oblique fonts
            if (style.getAwtFont().deriveFont(0).getItalicAngle() != 0) {
                // The slant is the point size times the tangent of the italic angle, which is the
                // horizontal lean over one em of height.
                double slope = style.getAwtFont().getSize2D() * Math.tan(style.getAwtFont().getItalicAngle());
                correctedWidth = (float) (correctedWidth - slope);

                if (style.isItalic()) {
                    double checkpoint = style.getAwtFont().deriveFont(0).getStringBounds(text, getGraphics2D().getFontRenderContext()).getWidth();

                    if (options != null && options.isTypographic()) {
                        correctedWidth = (float) (checkpoint +
                            (slope * text.length()) / 9);
                    } else {
                        // Non-typographic italic text starts again from the raw widest-line width
                        // and removes 5/3 of the slant plus one fifth of the slant per character.
                        correctedWidth = maxLineWidth -
                            (float) ((slope * 5) / 3 + (slope * text.length() / 5));
                    }
                }
            }

            // No lines came from the measurer, so the size is estimated from the line metrics.
            // When the width was bounded, that width is returned with the estimated height.
            if (shapesCount == 0) {
                SizeF result = new SizeF(0, 0);
                LineMetrics metrics = style.getAwtFont().getLineMetrics(text, getGraphics2D().getFontRenderContext());
                result.setHeight(
                    style.getSize()
                        + metrics.getDescent()
                        + metrics.getLeading());
                // Width is about 0.476 times the height plus 0.463 times the size; a 10-unit
                // height at size 10 gives about 9.39.
                result.setWidth((result.getHeight() * 0.463f * 1.028f) + 0.463f * style.getSize());
                if (options != null && options.isVertical()) {
                    float tmp2 = result.getWidth();
                    result.setWidth(result.getHeight());
                    result.setHeight(tmp2);
                }
                if (width < Integer.MAX_VALUE) {
                    return new SizeF(width, result.getHeight());
                }
                return result;
            }

            float correctedHeight = measurer.getHeight();
            // Vertical text swaps the axes before the DPI scaling and the clipping to the box, so
            // those apply to the rotated size.
            if (options != null && options.isVertical()) {
                float tmp3 = correctedHeight;
                correctedHeight = correctedWidth;
                correctedWidth = tmp3;
            }
            if (options != null && style != null && options.isTypographic() && style.getName().equalsIgnoreCase("Calibri")) {
                correctedHeight *= 1.22f;
            } else if (options != null && style != null && options.isTypographic() && !overrideParamsWrapMode) {
            }
            if (outShapesCount != null) {
                outShapesCount[0] = shapesCount;
                outShapesCount[1] = measurer.getFittedCount();
            }

            if (!overrideParamsWrapMode) {
                SizeF size2 = new SizeF(correctedWidth, correctedHeight);
                size2 = ImageDefaults.scaleByDpi(
                    new SizeF(
                        this.scaleForUnit(size2.getWidth(), style),
                        this.scaleForUnit(size2.getHeight(), style)),
                    ImageDefaults.getDefaultDpiX(),
                    ImageDefaults.getDefaultDpiY(),
                    getDpiX(),
                    getDpiY());
                correctedWidth = size2.getWidth();
                correctedHeight = size2.getHeight();
            }

            // Unless no-clip is set, the result is capped at the requested box. With an unbounded
            // width only the height is capped.
            if (options == null || !options.isNoClip()) {
                correctedWidth = correctedWidth > width ? width : correctedWidth;
                correctedHeight = correctedHeight > height ? height : correctedHeight;
            }

            return new SizeF(correctedWidth, correctedHeight);
        } finally {
            this.setTextBaseline(tmpBaseline);
        }
    }

    private float charWidth(TextStyle style, char c) {
        return Canvas.getAwtGraphics(this).getFontMetrics(TextStyle.toAwtFont(style)).charWidth(c);
    }

    private float averageCharWidth(TextStyle style, char[] chars) {
        FontMetrics metrics = Canvas.getAwtGraphics(this).getFontMetrics(TextStyle.toAwtFont(style));
        float avgWidth = 0.0f;
        for (char c : chars) {
            avgWidth += metrics.charWidth(c);
        }
        // An empty array divides by zero and gives NaN.
        return avgWidth / chars.length;
    }

    private float scaleForUnit(float value, TextStyle style) {
        int grUnit = this.getPageUnit();
        int stUnit = style.getUnit();
        // Values are kept as they are when the page or style unit is one of the listed codes; any
        // other page unit is converted from unit 2.
        return grUnit == 2 ||
            grUnit == 1 ||
            stUnit == 2 ||
            stUnit == 0
            ? value
            : ImageDefaults.convertUnit(2, grUnit, value);
    }

    // Measures the text within the permitted size; the count arrays receive the fitted count and the line count.
    @Override
    public SizeF measure(String text, TextStyle style, SizeF size, ParagraphOptions paragraphOptions, int[] outShapesCount, int[] outLineCount) {
        // Both output arrays need at least one element. The shape and line counts land swapped:
        // counts[0] is the line count and counts[1] the fitted count.
        outLineCount[0] = 0;
        outShapesCount[0] = 0;
        int[] counts = new int[2];

        SizeF measured = measureString(text, style, paragraphOptions, size.getWidth(), size.getHeight(), counts);
        SizeF result = measured.copy();

        outLineCount[0] = counts[0];
        outShapesCount[0] = counts[1];
        return result;
    }

    @Override
    public void multiplyTransform(Matrix matrix) {
        multiplyTransform(matrix, 0);
    }

    @Override
    public void multiplyTransform(Matrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        // A non-invertible matrix is rejected because the clip mapping later inverts the world
        // transform.
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        multiplyTransform(matrix.toAffineTransform(), order);
    }

    @Override
    public void resetClip() {
        // The stored clip is made infinite first, so the base clip and the device clip both become
        // unbounded.
        clipHolder.getCurrentClip().makeInfinite();
        setClipRegion(clipHolder.getCurrentClip().toRegion());
        updateClip();
        getGraphics2D().clip(clipHolder.getCurrentClip());
    }

    @Override
    public void resetTransform() {
        getWorldTransform().reset();
    }

    @Override
    public void rotate(float angle) {
        rotate(angle, 0);
    }

    @Override
    public void rotate(float angle, int order) {
        multiplyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
    }

    @Override
    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    @Override
    public void scale(float sx, float sy, int order) {
        // A zero factor is rejected because it would make the world transform singular.
        if (sx == 0 || sy == 0) {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }

        multiplyTransform(AffineTransform.getScaleInstance(sx, sy), order);
    }

    @Override
    public void setClip(RectangleF layoutRect) {
        setClip(layoutRect.copy(), 0);
    }

    @Override
    public void setClip(GraphicsPath layoutPath) {
        setClip(layoutPath, 0);
    }

    @Override
    public void setClip(IntRectangle layoutRect) {
        setClip(layoutRect.copy(), 0);
    }

    @Override
    public void setClip(Canvas srcgr) {
        setClip(srcgr, 0);
    }

    @Override
    public void setClip(Region region) {
        setClip(region, 0);
    }

    @Override
    public void setClip(Canvas sourceGraphics, int sourceCombineMode) {
        if (sourceGraphics == null) {
            throw new NullPointerException();
        }
        // The source must be a TextGraphics, otherwise the cast fails. Its clip area goes to
        // applyArea by reference and is transformed there in place.
        applyArea(
            ((TextGraphics) sourceGraphics).clipHolder.getCurrentClip().getArea(),
            sourceCombineMode,
            true);
    }

    @Override
    public void setClip(IntRectangle layoutRect, int combineMode) {
        setClip(layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), combineMode);
    }

    @Override
    public void setClip(RectangleF layoutRect, int combineMode) {
        setClip(layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), combineMode);
    }

    @Override
    public void setClip(Region region, int combineMode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // The region's area is cloned because applyArea transforms and combines the area it
        // receives.
        applyArea((Area) region.getArea().clone(), combineMode, true);
    }

    @Override
    public void setClip(GraphicsPath layoutPath, int combineMode) {
        if (layoutPath == null) {
            throw new ArgumentNullException("path");
        }
        applyArea(
            new Area(ShapeConverter.toShape(layoutPath.getPathData())),
            combineMode,
            true);
    }

    @Override
    public Region getClip() {
        return clipHolder.getCurrentClip().toRegion();
    }

    @Override
    public void replaceClip(Region layoutRegion) {
        // The current clip is replaced in place and a copy becomes the base clip; the device clip
        // is not updated here.
        clipHolder.getCurrentClip().getArea().reset();
        clipHolder.getCurrentClip().getArea().add(layoutRegion.getArea());
        setClipRegion(clipHolder.getCurrentClip().toRegion());
    }

    void setClip(final float left, final float top, final float width, final float height, final int combineMode) {
        applyArea(
            new Area(new Rectangle2D.Float(
            left,
            top,
            width,
            height)),
            combineMode,
            true);
    }

    // The unit factors are computed but not applied; the transform is returned unchanged.
    private AffineTransform adjustTransform(AffineTransform transform) {
        AffineTransform btransform = transform;
        if (1 != this.getPageUnit()) {
            ImageDefaults.getUnitFactor(1, getPageUnit(), this.getDpiX(), 1.0f);
            ImageDefaults.getUnitFactor(1, getPageUnit(), this.getDpiY(), 1.0f);
        }
        return btransform;
    }

    private void applyArea(Area area, int combineMode, boolean setClip) {
        applyAreaWithTransform(area, getAffineTransform(), combineMode, setClip);
    }

    private void applyAreaWithTransform(Area area, AffineTransform transform, int combineMode, boolean setClip) {
        if (setClip) {
            // When setClip is true, the incoming area is stored as the base clip and the clip
            // holder records the current transform, page unit and scale before anything is
            // combined.
            this.setClipArea(area);
            this.clipHolder.update(this.getTransform(), this.getPageUnit(), this.getScale());
        }

        // Area.transform changes the passed area in place, so callers hand in a fresh or cloned
        // area.
        if (!transform.isIdentity()) {
            Area result = area;
            AffineTransform act = this.adjustTransform(transform);
            result.transform(act);
        }

        // Mode 0 replaces the current clip. The other modes change the holder's area directly,
        // since clipCopy is the same object and not a copy.
        if (combineMode == 0)// Replace
        {
            this.clipHolder.getCurrentClip().getArea().reset();
            this.clipHolder.getCurrentClip().getArea().add(area);
        } else {
            Area clipCopy = this.clipHolder.getCurrentClip().getArea();
            switch (combineMode) {
            case 1: // CombineMode.Intersect
                if (area.isRectangular()) {
                    clipCopy.intersect(new Region(IntRectangle.fromRectangle(area.getBounds()))
                        .getArea());
                } else {
                    // When the area ends before 1 on either axis, a rectangle at least 1 unit
                    // across is intersected instead. Both of its sizes come from the x extent.
                    if (area.getBounds2D().getMaxX() < 1.0 || area.getBounds2D().getMaxY() < 1.0) {
                        clipCopy.intersect(new Region(new RectangleF((float) area.getBounds2D().getX(),
                            (float) area.getBounds2D().getY(),
                            (float) Math.max(1.0,
                                area.getBounds2D().getX() + area.getBounds2D().getWidth()),
                            (float) Math.max(1.0,
                                area.getBounds2D().getX() + area.getBounds2D().getWidth()))).getArea());
                    } else {
                        clipCopy.intersect(area);
                    }
                }
                break;
            case 2: // CombineMode.Union
                clipCopy.add(area);
                break;
            case 3: // CombineMode.Xor:
                clipCopy.exclusiveOr(area);
                break;
            case 4: // CombineMode.Exclude:
                clipCopy.subtract(area);
                break;
            case 5: // CombineMode.Complement
                // The result is the new area minus the previous clip.
                Area tmp = new Area();
                tmp.add(clipCopy);
                clipCopy.reset();
                clipCopy.add(area);
                clipCopy.subtract(tmp);
                break;
            default:
                // Any combine mode outside 0 to 5 throws, and the current clip is left as it was.
                throw new ArgumentException();
            }
        }

        this.updateClip();
        // The device clip is first reset to the bounds or the listener, then narrowed to the
        // stored clip, so the clips do not keep narrowing on each call.
        this.getGraphics2D().clip(this.clipHolder.getCurrentClip());
    }

    @Override
    public void clip(Shape path) {
        this.getGraphics2D().clip(path);
    }

    private void updateClip() {
        if (this.clipListener == null) {
            this.getGraphics2D().setClip(this.bounds);
        } else {
            this.clipListener.apply(this);
        }
    }

    @Override
    public void transformPoints(int from, int to, PointF[] sourcePoints) {
        AffineTransform matrix = this.getTransform().toAffineTransform();
        float[] pts = new float[2];

        for (int i = 0; i < sourcePoints.length; i++) {
            pts[0] = sourcePoints[i].getX();
            pts[1] = sourcePoints[i].getY();
            matrix.transform(pts, 0, pts, 0, 1);
            sourcePoints[i].setX(pts[0]);
            sourcePoints[i].setY(pts[1]);
        }
    }

    @Override
    public void transformPoints(int from, int to, Point[] sourcePoints) {
        AffineTransform matrix = this.getTransform().toAffineTransform();
        float[] pts = new float[2];

        for (int i = 0; i < sourcePoints.length; i++) {
            pts[0] = sourcePoints[i].getX();
            pts[1] = sourcePoints[i].getY();
            matrix.transform(pts, 0, pts, 0, 1);
            // The transformed coordinates are truncated toward zero and not rounded.
            sourcePoints[i].setX((int) pts[0]);
            sourcePoints[i].setY((int) pts[1]);
        }
    }

    @Override
    public void translateClip(int dx, int dy) {
        translateClipBy(dx, dy);
    }

    @Override
    public void translateClipBy(float dx, float dy) {
        double dX = dx;
        double dY = dy;

        // The offset goes through deltaTransform, so the world scale and rotation apply but the
        // translation part does not. Shifting by (dx, dy) never picks up the transform's own
        // origin.
        AffineTransform trans = getAffineTransform();
        if (!trans.isIdentity()) {
            double[] pt = new double[] { dX, dY };
            trans.deltaTransform(pt, 0, pt, 0, 1);
            dX = pt[0];
            dY = pt[1];
        }

        // Rounds the shift up unless the fraction is at most 0.03125; 2.03 becomes 3, 2.02 stays
        // 2, and -0.5 becomes 0. The clip moves by whole device pixels.
        dX = Math.floor(0.96875 + dX);
        dY = Math.floor(0.96875 + dY);

        final AffineTransform translate = AffineTransform.getTranslateInstance(dX, dY);
        this.clipHolder.getCurrentClip().getArea().transform(translate);
        this.updateClip();
        this.getGraphics2D().clip(this.clipHolder.getCurrentClip());
    }

    @Override
    public void translateTransform(float dx, float dy) {
        translateTransform(dx, dy, 0);
    }

    @Override
    public void translateTransform(float dx, float dy, int order) {
        AffineTransform transform = java.awt.geom.AffineTransform.getTranslateInstance(dx, dy);
        multiplyTransform(transform, order);
    }

    private void setClipRegion(Region region) {
        this.setClipArea((Area) region.getArea().clone());
    }

    private void setClipArea(Area clip) {
        this.clipHolder.getBaseClip().getArea().reset();
        this.clipHolder.getBaseClip().getArea().add(clip);
    }

    private void applyRegion(Region region) {
        this.applyArea(
            (Area) region.getArea().clone(),
            0,
            false);
    }

    private void applyPath(GraphicsPath path) {
        this.applyArea(new Area(ShapeConverter.toShape(path.getPathData())), 0, false);
    }

    private void applyRect(RectangleF rect) {
        this.applyArea(
            new Area(new Rectangle2D.Float(
            rect.getX(),
            rect.getY(),
            rect.getWidth(),
            rect.getHeight())),
            0,
            false);
    }

    public void clipToRegion(Region region) {
        this.setClip(region, 0);
    }

    // Current clip mapped back through the inverse world transform
    private Region getTransformedClip() {
        Region region = this.clipHolder.getCurrentClip().toRegion();
        AffineTransform transform = this.getAffineTransform();

        if (!transform.isIdentity()) {
            Matrix matrix = Matrix.fromAffineTransform(transform);
            matrix.invert();

            // A clip stored in a different unit than the current page unit is rescaled by the
            // ratio of the default DPI to the device DPI. The direction depends on whether the
            // page unit is a device unit.
            if (this.clipHolder.getUnit() != this.getPageUnit() &&
                !(ImageDefaults.isDeviceUnit(getPageUnit()))) {
                matrix.scale(ImageDefaults.getDefaultDpiX() / this.getDpiX(),
                    ImageDefaults.getDefaultDpiY() / this.getDpiY());
            } else if (this.clipHolder.getUnit() != this.getPageUnit() &&
                (ImageDefaults.isDeviceUnit(getPageUnit()))) {
                matrix.scale(this.getDpiX() / ImageDefaults.getDefaultDpiX(),
                    this.getDpiY() / ImageDefaults.getDefaultDpiY());
            }
            region.getArea().transform(matrix.toAffineTransform());
        }
        return region;
    }

}
