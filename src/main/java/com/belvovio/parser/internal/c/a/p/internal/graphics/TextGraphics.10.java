package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.drawing2d.GraphicsContainer;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.GraphicsState;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageDefaults;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.text.GlyphRun;
import com.belvovio.parser.internal.c.a.p.internal.text.TextMeasurer2;
import java.awt.FontMetrics;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends Canvas {

    /**
     * Lays out text that uses tab stops into lines. It returns null when the text was already
     * drawn directly because there were no tabs to handle.
     */
    private List<LineInfo> layoutLines(String text, TextStyle font2, Brush2 brush, float x, float y, float width,
                                       float height, ParagraphOptions initialOptions, final boolean isText) {
        if (brush == null) {
            throw new ArgumentNullException2("brush");
        }
        if (font2 == null) {
            throw new ArgumentNullException2("font");
        }
        // if there are tabs but no options specified
        ParagraphOptions opts = initialOptions;
        // Tabs with no options get a default tab step that scales with the font size. For example,
        // with a space width of 4 and size 10, a proportional font gets 4 * (9.5 + 4) = 54 and a
        // monospaced font gets 4 * (5.5 + 1) = 26.
        if (text.contains("\t") && opts == null) {
            opts = (ParagraphOptions) ParagraphOptions.getDefault().deepClone();
            FontMetrics fontMetrics = Canvas.graphicsOf(this).getFontMetrics(TextStyle.toAwtFont(font2));
            float avgCharWidth = fontMetrics.charWidth(' ');
            if (!isMonospaced(this, font2)) {
                opts.setTabs(0.0f, new float[]{avgCharWidth * (9.5f + font2.getSize() * 0.4f)});
            } else {
                opts.setTabs(0.0f, new float[]{avgCharWidth * (5.5f + font2.getSize() * 0.1f)});
            }
        } else if (opts == null || !containsTabs(text, opts) && !opts.isSingleLine()) {
            // The box is fitted to the text only for wrapped text without tabs that has a positive
            // width and height.
            if (!text.contains("\t") && (opts == null || opts != null && opts.isWrapping()) && width > 0
                    && height > 0) {
                SizeF2 fitted = fitSize(font2, new SizeF2(width, height), opts);
                width = fitted.getWidth();
                height = fitted.getHeight();
            }
            drawText(text, font2, brush, x, y, width, height, opts);
            return null;
        }
        // Wrapped, reversed text also gets flag 0x4000.
        if (opts != null && opts.isWrapping() && opts.isReversed()) {
            opts.setFlags(opts.getFlags() | 0x4000);
        }
        int offset = 0;
        List<LineInfo> lines = new ArrayList<LineInfo>();
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        ParagraphOptions opts2 = (ParagraphOptions) opts.deepClone();
        // Vertical text swaps the box extents. Alignments 0 and 2 also swap, because the line axis
        // is turned.
        if (opts.isVertical()) {
            bounds = new RectangleF2(x, y, height, width);
            if (!opts2.isSingleLine()) {
                if (opts2.getAlignment() == 0) {
                    opts2.setAlignment(2);
                } else if (opts2.getAlignment() == 2) {
                    opts2.setAlignment(0);
                }
            }
        }
        // layoutSegment returns the next offset to lay out, or a negative value once all of the
        // text has been placed.
        while (offset >= 0) {
            offset = layoutSegment(text, lines, offset, font2, bounds, opts2);
        }
        arrangeLines(lines, bounds, font2, brush, opts2, isText);
        return lines;
    }

    private void drawText(String text, TextStyle font2, Brush2 brush, float x, float y, float width, float height,
                          ParagraphOptions options) {
        drawString(text, font2, brush, x, y, width, height, options, false);
    }

    private PointF2 measureString(String text, TextStyle font, Brush2 brush, float x, float y, float width,
                                  float height, ParagraphOptions options, boolean measure) {
        return renderString(text, font, brush, x, y, width, height, options, measure, true);
    }

    private PointF2 drawString(String text, TextStyle font, Brush2 brush, float x, float y, float width, float height,
                               ParagraphOptions options, boolean measure) {
        return renderString(text, font, brush, x, y, width, height, options, measure, false);
    }

    /**
     * Renders the string.
     */
    private PointF2 renderString(String text, TextStyle font, Brush2 brush, float x, float y, float width, float height,
                                 ParagraphOptions options, boolean skipDraw, boolean computeBox) {
        if (brush == null) {
            throw new ArgumentNullException2("brush");
        }

        if (font == null) {
            throw new ArgumentNullException2("font");
        }

        // A zero width means "no width limit", so it becomes infinity; later steps use infinity to
        // turn off clipping and to avoid shrinking the width.
        if (width == 0) {
            width = Float.POSITIVE_INFINITY;
        }

        // The clip rectangle uses these values from before alignment, so the shift applied to x,
        // y, width and height below never moves the clip.
        float r_width = width;
        float r_height = height;
        float r_x = x;
        float r_y = y;
        // Alignment 0 needs no shift, so the text is measured only for other alignments. Only the
        // axis the text flows across is bounded by the layout box; the other axis uses
        // INFINITE_EXTENT.
        if (options != null && options.getAlignment() != 0) {
            SizeF2 textSize = this.measureText(text, font, options, options.isVertical() ? INFINITE_EXTENT : width,
                    options.isVertical() ? height : INFINITE_EXTENT, null).getSize();
            float w = width;
            float h = height;
            // With an unbounded width there is no box to align in, so both extents count as zero
            // and the shift becomes the negated text size.
            if (FloatParser.isInfinity(width)) {
                h = w = 0;
            }
            // The shift is the free space across the lines. For example, with height 100, text
            // height 40 and alignment 1, delta is 60 / 2 = 30.
            float delta = options.isVertical() ? w - textSize.getWidth() : h - textSize.getHeight();
            if (options.getAlignment() == 1) {
                delta /= 2;
            }
            if (options.isVertical()) {
                // Single-line vertical text with alignment 2 keeps its x.
                if (!options.isSingleLine() || options.getAlignment() != 2) {
                    x += delta;
                }
                if (!FloatParser.isInfinity(width)) {
                    width -= delta;
                }
            } else {
                y += delta;
                if (!FloatParser.isInfinity(height)) {
                    height -= delta;
                }
            }
        }

        // Measuring stops here and returns the aligned origin without touching the graphics state.
        if (skipDraw) {
            return new PointF2(x, y);
        }

        Paint oldPaint = this.getGraphics2D().getPaint();
        this.getGraphics2D().setPaint(brush);
        // This must be undone in the outermost finally, since applyPaint changes the brush matrix
        // itself.
        Matrix2 origMatrix = this.applyPaint(brush);
        try {
            AffineTransform oldTransform = this.getGraphics2D().getTransform();
            try {
                this.getGraphics2D().setTransform(this.getBaseTransform());
                boolean clipToLayout = !FloatParser.isInfinity(width) && (options == null || !options.isNoClip());
                Shape oldClip = null;
                // A zero-size box would clip everything away, so it is skipped; the finally block
                // checks the same conditions so the old clip is restored only when it was
                // replaced.
                if (clipToLayout && width != 0 && height != 0) {
                    oldClip = this.getGraphics2D().getClip();
                    this.getGraphics2D().clip(new Rectangle2D.Float(r_x, r_y, r_width, r_height));
                }
                try {
                    // The size conversions below test the unit the caller gave, so it is kept
                    // before font is replaced.
                    int savedFontUnit = font.getUnit();

                    // With non-physical units on both sides, the font size is divided by the
                    // canvas scale so that the transform scale does not enlarge the glyphs twice.
                    if (this.getScale() != 1 && !ImageDefaults.isPhysicalUnit(font.getUnit())
                            && !ImageDefaults.isPhysicalUnit(this.getPageUnit())) {
                        float fontSize = font.getSize();
                        fontSize /= this.getScale();
                        fontSize = ImageDefaults.scaleFor(font.getUnit(), 2, fontSize);
                        fontSize = ImageDefaults.scaleFor(2, font.getUnit(), fontSize);
                        font = new TextStyle(font.getFontName(), fontSize, font.isBold(), font.getUnit(),
                                font.getStyleFlags(), font.getLanguage());
                    }

                    // The unit pairs listed below convert the font to the page unit or derive it
                    // from this canvas; a physical font unit with page unit 4 is used as given.
                    if (this.getPageUnit() == 6 && ImageDefaults.isPhysicalUnit(savedFontUnit)) {
                        font = TextStyle.toUnit(font, this.getPageUnit(), this.getDpiY());
                    } else if (this.getPageUnit() == 5
                            && (savedFontUnit == 3 || savedFontUnit == 6)) {
                        font = TextStyle.derive(this, font);
                    } else if (this.getPageUnit() == 5 && ImageDefaults.isPhysicalUnit(savedFontUnit)) {
                        font = TextStyle.toUnit(font, this.getPageUnit(), this.getDpiY());
                    } else if (this.getPageUnit() == 3 && (savedFontUnit == 6 || savedFontUnit == 5 || savedFontUnit == 4)) {
                        font = TextStyle.toUnit(font, this.getPageUnit(), this.getDpiY());
                    } else if (this.getPageUnit() == 4 && ImageDefaults.isPhysicalUnit(savedFontUnit)) {
                        // no conversion
                    } else {
                        font = TextStyle.derive(this, font);
                    }

                    // When the page unit is physical and the font unit is not 1, the scale is
                    // divided out here instead.
                    if (this.getScale() != 1 && font.getUnit() != 1
                            && ImageDefaults.isPhysicalUnit(this.getPageUnit())) {
                        font = new TextStyle(font.getFontName(), (font.getSize() / this.getScale()),
                                font.isBold(), font.getUnit(), font.getStyleFlags(), font.getLanguage());
                    }
                    final TextMeasurer2 measurer = new TextMeasurer2(
                            this,
                            text,
                            font,
                            savedFontUnit,
                            this.getGraphics2D().getFontRenderContext(),
                            options,
                            width,
                            height,
                            computeBox,
                            1);
                    this.getGraphics2D().transform(measurer.getTransform());
                    GlyphRun run;
                    float drawX = x;
                    float drawY = y;
                    float dpiX = this.getDpiX();
                    float dpiY = this.getDpiY();
                    // xOffset and yOffset are the difference between the device translation
                    // converted from unit 1 to the page unit and the same translation unconverted.
                    // Adding them to the converted draw point keeps the translation as it was.
                    AffineTransform xrw = this.getTransformMatrix().toAffine();
                    float xOffset = (float) (ImageDefaults.adjustForScale(
                                    1,
                                    this.getPageUnit(),
                                    dpiX,
                                    (float) (xrw.getTranslateX() / xrw.getScaleX()))
                            - (float) (xrw.getTranslateX() / xrw.getScaleX()));
                    float yOffset = (float) (ImageDefaults.adjustForScale(
                                    1,
                                    this.getPageUnit(),
                                    dpiY,
                                    (float) (xrw.getTranslateY() / xrw.getScaleY()))
                            - (float) (xrw.getTranslateY() / xrw.getScaleY()));
                    while ((run = measurer.nextRun()) != null) {
                        AffineTransform rw = this.getGraphics2D().getTransform();
                        Matrix2 rw2 = new Matrix2();
                        rw2.setMatrix(Matrix2.fromAffine(rw));

                        float xAdjust = 0.0f;
                        // Shearing is applied only when the font asks for italics and its AWT font
                        // has no italic angle.
                        if (!font.isItalic() || TextStyle.toAwtFont(font).getItalicAngle() != 0) {}
                        else {
                            // emulate italics by shearing when the font has no italic angle of its own
                            rw2.toAffine().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                            this.getGraphics2D().setTransform(rw2.toAffine());
                            GraphicsPath2 mPath = new GraphicsPath2();
                            SizeF2 sSize = this.measureTextAt(text, font, new PointF2(x, y), options).getSize();
                            mPath.addRectangle(x, y, sSize.getWidth(), sSize.getHeight());
                            mPath.transform(Matrix2.fromAffine(AffineTransform.getShearInstance(-0.17, 0.0)));
                            FontMetrics m = this.getGraphics2D().getFontMetrics(
                                    TextStyle.toAwtFont(font));
                            if (mPath.getPointCount() > 0) {
                                // Moves the sheared run back so that it lines up with the
                                // unsheared position at baseline height, using the ascent/height
                                // ratio of the font.
                                xAdjust = x - (mPath.getPoints()[0].getX() + (mPath.getLastPoint().getX() - mPath.getPoints()[0].getX()) * m.getAscent() / m.getHeight());
                            }
                        }
                        TextLayout layout = run.getLayout();
                        // A run with advance but zero ascent, descent and baseline has no vertical
                        // metrics, so y is moved down by about one line to put the baseline inside
                        // the box. This happens only when the box has a size.
                        if (run.getAngle() == 0 && layout.getBaseline() == 0 && layout.getAscent() == 0 && layout.getDescent() == 0 && layout.getAdvance() > 0 && layout.getVisibleAdvance() > 0) {
                            if (width > 0 && height > 0) {
                                if (this.getPageUnit() == 2 && savedFontUnit == 3) {
                                    y += ImageDefaults.adjustForScale(savedFontUnit, this.getPageUnit(), dpiY, font.getSize());
                                } else {
                                    y = (float) (y + font.getSize() * 0.85);
                                }
                            }
                        }

                        // Image brushes draw in their own begin/end bracket and use x without
                        // converting it to the page unit.
                        if (brush instanceof ImageWrapper) {
                            ((ImageWrapper) brush).beginDraw(this);
                            try {
                                run.draw(this.getGraphics2D(), x + xAdjust, y);
                            } finally {
                                ((ImageWrapper) brush).endDraw(this);
                            }
                        } else {
                            drawX = x;
                            drawY = y;
                            if (1 != this.getPageUnit()) {
                                drawX = ImageDefaults.adjustForScale(
                                        1,
                                        this.getPageUnit(),
                                        dpiX,
                                        x)
                                        + xOffset;
                                drawY = ImageDefaults.adjustForScale(
                                        1,
                                        this.getPageUnit(),
                                        dpiY,
                                        y)
                                        + yOffset;
                            }
                            run.draw(this.getGraphics2D(), drawX + xAdjust, drawY);
                        }
                        // The transform is reset after every run so that the italic shear or the
                        // measurer transform does not build up across runs.
                        getGraphics2D().setTransform(rw);
                    }
                } finally {
                    if (clipToLayout) {
                        if (width != 0 && height != 0) {
                            this.getGraphics2D().setClip(oldClip);
                        }
                    }
                }
            } finally {
                this.getGraphics2D().setTransform(oldTransform);
            }
        } finally {
            this.getGraphics2D().setPaint(oldPaint);
            if (origMatrix != null) {
                brush.setMatrix(origMatrix);
            }
        }

        // Returns the aligned origin, including any baseline shift made for runs without metrics.
        return new PointF2(x, y);
    }

    /**
     * Applies the paint.
     *
     * @param brush The brush.
     * @return Previous image transformation matrix
     */
    private Matrix2 applyPaint(Brush2 brush) {
        // Scales the brush from unit 2 to the page unit, then sets its translation to that of the
        // base transform combined with the brush matrix. The linear part stays as it was before
        // the combination. Returns the earlier matrix so the caller can put it back.
        Matrix2 oldTransform = brush.getMatrix();
        float dx = ImageDefaults.adjustForScale(
                2,
                this.getPageUnit(),
                this.getDpiY(),
                1);
        float dy = ImageDefaults.adjustForScale(
                2,
                this.getPageUnit(),
                this.getDpiY(),
                1);
        // A factor of 1 within 0.001 is treated as no scaling, so the matrix is not changed
        // needlessly.
        if (Math.abs(dx - 1) > 0.001 || Math.abs(dy - 1) > 0.001) {
            brush.multiplyTransform(new Matrix2(dx, 0, 0, dy, 0, 0), 1);
        }
        AffineTransform baseTransform = this.getBaseTransform();
        float[] scaleInfo = brush.getMatrix().getElements();
        baseTransform.concatenate(brush.getMatrix().toAffine());
        brush.setMatrix(new Matrix2(
                scaleInfo[0],
                scaleInfo[1],
                scaleInfo[2],
                scaleInfo[3],
                (float) baseTransform.getTranslateX(),
                (float) baseTransform.getTranslateY()));
        return oldTransform;
    }

    /**
     * Pushes the state.
     *
     * @param state The state.
     */
    private void pushState(GraphicsState state) {
        // The states form a singly linked stack through next, with the newest state on top.
        state.setNext(this.stateStack);
        this.stateStack = state;
    }

    /**
     * Pops the state.
     *
     * @return Graphics state
     */
    private GraphicsState popState() {
        // The stack must not be empty here, because getNext would dereference a null top.
        GraphicsState result = this.stateStack;
        this.stateStack = this.stateStack.getNext();
        return result;
    }

    /**
     * Determines whether there is graphics state.
     *
     * @param state The state.
     * @return <c>true</c> if there is graphics state; otherwise, <c>false</c>.
     */
    private boolean containsState(GraphicsState state) {
        GraphicsState holder = this.stateStack;
        // This must not run on an empty stack, because the do-while reads holder before checking
        // it for null.
        do {
            if (holder == state) {
                return true;
            }
            holder = holder.getNext();
        }
        while (holder != null);
        return false;
    }

    /**
     * Ends the graphics container and restores the state it was started with.
     *
     * @param value The value.
     */
    @Override
    public void endContainer(GraphicsContainer value) {
        if (value == null) {
            throw new ArgumentNullException2("Value of 'container' cannot be null");
        }
        // This pops every state above the container's state, including the container's own state.
        this.restoreState(value.getState());
    }

    /**
     * Starts the graphics container. State of this object will be restored only
     * with <code>endContainer</code> method
     *
     * @return Graphics container
     */
    @Override
    public GraphicsContainer createContainer() {
        return new GraphicsContainer(this.newState(Matrix2.IDENTITY, true));
    }

    /**
     * Creates container from rectangles. State of this object will be restored
     * only with <code>endContainer</code> method
     *
     * @param dstrect The dstrect.
     * @param srcrect The srcrect.
     * @param srcUnit The src unit.
     * @return Graphics container
     */
    @Override
    public GraphicsContainer createContainerFromRects(Rectangle2 dstrect, Rectangle2 srcrect, int srcUnit) {
        Matrix2 m = new Matrix2(
                srcrect.getRect(),
                new Point2[ ]{
                        new Point2(dstrect.getX(), dstrect.getY()),
                        new Point2(dstrect.getX() + dstrect.getWidth(), dstrect.getY()),
                        new Point2(dstrect.getX(), dstrect.getY() + dstrect.getHeight())
                });
        // Converts from srcUnit to the page unit using the ratio of their scale-table entries;
        // both values must be valid indexes into the table.
        float scale = (float) (ImageDefaults.getScaleTable()[this.getPageUnit()] / ImageDefaults
                .getScaleTable()[srcUnit]);
        m.scale(scale, scale);
        GraphicsState state = this.newState(m, true);
        return new GraphicsContainer(state);
    }

    /**
     * Creates container from rectangles. State of this object will be restored
     * only with <code>endContainer</code> method
     *
     * @param dstrect The dstrect.
     * @param srcrect The srcrect.
     * @param srcUnit The src unit.
     * @return Graphics container
     */
    @Override
    public GraphicsContainer createContainerFromRectFs(RectangleF2 dstrect, RectangleF2 srcrect, int srcUnit) {
        Matrix2 m = new Matrix2(
                srcrect.getRect(),
                new PointF2[ ]{
                        new PointF2(dstrect.getX(), dstrect.getY()),
                        new PointF2(dstrect.getX() + dstrect.getWidth(), dstrect.getY()),
                        new PointF2(dstrect.getX(), dstrect.getY() + dstrect.getHeight())
                });
        float scale = (float) (ImageDefaults.getScaleTable()[this.getPageUnit()] / ImageDefaults
                .getScaleTable()[srcUnit]);
        m.scale(scale, scale);
        GraphicsState state = this.newState(m, true);
        return new GraphicsContainer(state);
    }

    /**
     * Creates new <code>GraphicsState</code> object
     *
     * @param matrix    The matrix.
     * @param container The container.
     * @return Graphics state
     */
    private GraphicsState newState(Matrix2 matrix, boolean container) {
        GraphicsState result = new GraphicsState(this, matrix, container);
        this.pushState(result);
        return result;
    }

    /**
     * Starts graphics state. Current context state will be restored only with
     * <code>restoreState</code> method
     *
     * @return Graphics state
     */
    @Override
    public GraphicsState saveState() {
        return this.newState(Matrix2.IDENTITY, false);
    }

    /**
     * Restores context state
     *
     * @param state GraphicsState to restore. This object must be returned with
     *              <code>saveState</code> method
     */
    @Override
    public void restoreState(GraphicsState state) {
        // A state that is not on the stack is ignored. Otherwise every newer state is dropped, the
        // given state is popped, and only that state is applied.
        if (this.containsState(state)) {
            GraphicsState savedState = null;
            do {
                savedState = popState();
                if (savedState == state) {
                    break;
                }
            }
            while (true);
            state.restore(this);
        }
    }

    /**
     * Not supported.
     *
     * @param data The data.
     */
    @Override
    public void setBytes(byte[] data) {
        throw new NotSupportedException2();
    }

    private void excludeClipArea(Area area) {
        AffineTransform transform = this.getBaseTransform();

        // The area is cloned before transforming it so the caller's area is not changed.
        if (!transform.isIdentity()) {
            area = (Area) area.clone();
            area.transform(transform);
        }

        GDIClipHolder clip = this.clipHolder;
        // Subtracts the area from the stored region in place, so the exclusion remains for later
        // clip updates.
        clip.getRegion().getArea().subtract(area);

        updateClip();

        // Intersects the device clip with the reduced region after updateClip has refreshed it.
        getGraphics2D().clip(clipHolder.getRegion());
    }

    /**
     * Excludes the rect from the clip.
     *
     * @param rect The rect.
     */
    @Override
    public void excludeClip(Rectangle2 rect) {
        this.excludeClipArea(new Area(rect.toShape()));
    }

    /**
     * Excludes the region from the clip.
     *
     * @param region The region.
     */
    @Override
    public void excludeClip(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException2("region");
        }
        this.excludeClipArea(region.getArea());
    }

    /**
     * Fills the closed curve.
     *
     * @param brush  The brush.
     * @param points The points.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, PointF2[ ] points) {
        this.fillClosedCurve(brush, points, 0);
    }

    /**
     * Fills the closed curve.
     *
     * @param brush  The brush.
     * @param points The points.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, Point2[ ] points) {
        this.fillClosedCurve(brush, points, 0);
    }

    /**
     * Fills the closed curve.
     *
     * @param brush    The brush.
     * @param points   The points.
     * @param fillMode The fill mode.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, PointF2[ ] points, int fillMode) {
        // A tension of 0.5 is the default for the shorter overloads.
        this.fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    /**
     * Fills the closed curve.
     *
     * @param brush    The brush.
     * @param points   The points.
     * @param fillMode The fill mode.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, Point2[ ] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    /**
     * Fills the closed curve.
     *
     * @param brush    The brush.
     * @param points   The points.
     * @param fillMode The fill mode.
     * @param tension  The tension.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, PointF2[ ] points, int fillMode, float tension) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    /**
     * Fills the closed curve.
     *
     * @param brush    The brush.
     * @param points   The points.
     * @param fillMode The fill mode.
     * @param tension  The tension.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, Point2[ ] points, int fillMode, float tension) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    /**
     * Fills the ellipse bounded by the rect.
     *
     * @param brush The brush.
     * @param rect  The rect.
     */
    @Override
    public void fillEllipse(Brush2 brush, Rectangle2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Fills the ellipse bounded by the rect.
     *
     * @param brush The brush.
     * @param rect  The rect.
     */
    @Override
    public void fillEllipse(Brush2 brush, RectangleF2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Fills the ellipse.
     *
     * @param brush  The brush.
     * @param left   The left.
     * @param top    The top.
     * @param width  The width.
     * @param height The height.
     */
    @Override
    public void fillEllipse(Brush2 brush, float left, float top, float width, float height) {
        this.fillShape(brush, new Ellipse2D.Float(left, top, width, height));
    }

    /**
     * Holds one laid-out line: its segments, the width of each tab, and the total width.
     */
    class LineInfo {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0;

        @Override
        public String toString() {
            String res = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                res += i + "-" + tabWidths.get(i) + " ";
            }
            return res;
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

        public void setPosition(float newX, float newY) {
            x = newX;
            y = newY;
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + segmentHeight + ")" + ", pos=" + position
                    + ", text=[" + text + "], " + "tabbed=" + tabbed;
        }
    }

    /**
     * Extra spacing between lines.
     */
    private int lineSpacing = 4;

    /// <summary>
    /// The top of the saved graphics states chain
    /// </summary>
    private GraphicsState stateStack = null;

    private Integer interpolationSetting = 3;

    private GDIClipHolder clipHolder;

    private int lineCount;

    /// <summary>
    /// Extent used for the unbounded side when measuring aligned text
    /// </summary>
    static int INFINITE_EXTENT = 999999;
}
