/*
 * Lays out a paragraph shape whose outline levels are flattened into one auto-fit text box.
 * buildParagraph creates the root shape, then applyLevelStyle clones every level's paragraphs into
 * a new child text box with relative levels, bullets, indents and font sizes. Finally it sets the
 * body bounds through layoutRotated, which snaps the shape rotation to a quarter turn and swaps
 * width and height when the text runs sideways. onLayout looks the result up in a context cache
 * keyed by this layout, its text style and its converted items, builds and adds it only on a miss,
 * and then registers the layout.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.engine.internal.PackedPoint;
import com.belvovio.parser.internal.chart.render.engine.internal.PackedSize;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.engine.internal.ValueHolder;

/**
 * Paragraph layout.
 */
class ParagraphLayout2 extends ParagraphLayoutBase {
    /**
     * Holds the bullet text, the rotation mode, and the alignment, overflow and spacing values
     * that applyLevelStyle and buildBounds read.
     */
    private BulletSettings bulletSettings = new BulletSettings();

    /**
     * Initializes a new instance of the {@link ParagraphLayout2} class.
     *
     * @param textFrame The text frame.
     */
    public ParagraphLayout2(TextFrameHost textFrame) {
        super(textFrame);
    }

    @Override
    public final void applyDefaults() {
        super.applyDefaults();

        // After the base defaults are applied, these six formatting properties are reset so that
        // their values do not enter the text style.
        getFormatting().clearProperty(22);
        getFormatting().clearProperty(27);
        getFormatting().clearProperty(20);
        getFormatting().clearProperty(25);
        getFormatting().clearProperty(33);
        getFormatting().clearProperty(6);
    }

    @Override
    public final void setBulletText(ValueHolder<String> bullet) {
        bulletSettings.setBullet(bullet);
    }

    @Override
    public final void layout(LayoutMatrix slideMatrix) {
        layoutShape(buildParagraph(), slideMatrix);
    }

    @Override
    protected final void onLayout() throws Exception {
        super.onLayout();
        // A cache hit returns the stored result without rebuilding; on a miss, the paragraph is
        // built once and the value returned by add is used.
        setLayoutCached(isCachedLayoutValid());
        getContext().getLayoutRegistry().register(this);
    }

    private boolean isCachedLayoutValid() throws Exception {
        LayoutKey info = createLayoutKey();
        if (getContext().getLayoutCache().contains(info)) {
            return getContext().getLayoutCache().getResult(info);
        }

        DrawingShape paragraph = buildParagraph();
        return getContext().getLayoutCache().add(info, paragraph);
    }

    protected LayoutKey createLayoutKey() {
        return new LayoutKey(this, new TextStyle(getFormatting()), ListConverter.convertAll(getItems(), new AngleConverter()));
    }

    private DrawingShape buildParagraph() {
        DrawingShape paragraph;
        // A null root short-circuits everything, so layout may pass null on to layoutShape.
        if ((paragraph = createParagraphRoot()) == null) {
            return null;
        }

        applyLevelStyle(paragraph);
        // applyLevelStyle runs first, so the text bounds that buildBounds measures include the
        // flattened paragraphs.
        if (paragraph.getBody() != null) {
            paragraph.getBody().setBounds(buildBounds(paragraph));
        }

        return paragraph;
    }

    protected DrawingShape createParagraphRoot() {
        return createShape();
    }

    protected RenderSurface buildBounds(DrawingShape paragraph) {
        return layoutRotated(paragraph.getTextFrame(), paragraph.getBounds(), bulletSettings.getTextRotateMode());
    }

    /**
     * Gets the rotated size and location for layout related to text frame rotation.
     *
     * @param textFrame             The text frame.
     * @param bounds                The bounds.
     * @param specialTextRotateMode The special text rotation mode.
     * @return The bounds for layout.
     */
    public static RenderSurface layoutRotated(TextFrame textFrame, RenderSurface bounds, int specialTextRotateMode) {
        boolean swapSize;
        double angle = FloatUtil.normalizeAngle(bounds.getTransform().getRotation());
        double newAngle = 0;
        // Outside mode 1 the rotation snaps to the nearest quarter turn. Above 45 and below 135
        // degrees gives -90 with the size swapped; 135 to 225 inclusive gives -180; above 225 and
        // below 315 gives -270 with the size swapped; anything else gives 0.
        if (specialTextRotateMode != 1) {
            if (angle > 45 && angle < 135) {
                newAngle = -90;
                swapSize = true;
            } else if (angle >= 135 && angle <= 225) {
                newAngle = -180;
                swapSize = false;
            } else if (angle > 225 && angle < 315) {
                newAngle = -270;
                swapSize = true;
            } else {
                newAngle = 0;
                swapSize = false;
            }
        } else {
            // Layout will be built with default angle and size
            newAngle = 0;
            swapSize = false;
        }

        // The text frame is sized to the shape bounds, and the resulting text rectangle is shifted
        // by the bounds origin into shape coordinates.
        RectF bounds1 = computeBounds(textFrame, PackedSize.pack((float) bounds.getWidth(), (float) bounds.getHeight()));
        RectF rotatedSize = new RectF((float) bounds.getX() + bounds1.getX(), (float) bounds.getY() + bounds1.getY(), bounds1.getWidth(), bounds1.getHeight());
        // A packed point keeps the x float in its low 32 bits, which is why x is read with
        // Float.intBitsToFloat on the truncated int.
        long center = bounds.getCenter();

        Matrix2 m = new Matrix2();
        // The text center is rotated about the shape center by the original angle, not the snapped
        // one, so the unrotated box stays centered on where the text appears.
        m.translate(-Float.intBitsToFloat((int) center), -PackedPoint.getY(center), 1);
        m.rotate((float)angle, 1);
        m.translate(Float.intBitsToFloat((int) center), PackedPoint.getY(center), 1);
        long centerNew = m.transformPoint(NodeUtils.getCenter(rotatedSize));

        // For example, at 90 degrees a 100 by 40 text rectangle becomes a 40 by 100 box with
        // rotation -90.
        float width = swapSize ? rotatedSize.getHeight() : rotatedSize.getWidth();
        float height = swapSize ? rotatedSize.getWidth() : rotatedSize.getHeight();
        RenderSurface newBounds = new RenderSurface();
        newBounds.setRotation(AngleConverter.fromDegrees(newAngle));
        newBounds.setWidth(width);
        newBounds.setHeight(height);
        newBounds.setX(Float.intBitsToFloat((int) centerNew) - width / 2);
        newBounds.setY(PackedPoint.getY(centerNew) - height / 2);
        return newBounds;
    }

    private static RectF computeBounds(TextFrame textFrame, long bounds) {
        textFrame.getSizing().setSize(Float.intBitsToFloat((int) bounds), PackedSize.getHeight(bounds));
        RectF textBounds = textFrame.getTextBounds();
        // When the text measures empty, the whole frame size at origin 0 is used instead.
        if (textBounds.isEmpty()) {
            textBounds = new RectF(0, bounds);
        }

        return textBounds;
    }

    protected final void applyLevelStyle(DrawingShape paragraph) {
        if (getLevels().size() == 0) {
            return;
        }

        TextStyle style = new TextStyle(getFormatting());
        // depth is the outline index of the first level. All cloned paragraphs are re-levelled
        // relative to it.
        int depth = getContext().getOutline().getLevelIndex(getLevels().get(0));
        int maxDepth = getMaxLevel();

        // True only when the first level is also the deepest index present, such as a single
        // level, and the layout is not nested. The single-level alignment and overflow variants
        // are chosen then.
        boolean isFirst = (maxDepth == depth) && !bulletSettings.isNested();

        // Add text box to collect flattened paragraphs.
        EmptyTextBox textBox = new EmptyTextBox();
        paragraph.addChild(textBox);
        textBox.setShapeProperties(new ShapeProperties());
        textBox.getTextBody().getBodyProperties().setTextFit(new FitTextMarker());

        // Word wrap is off and the text-fit marker is set, so the box sizes to its text instead of
        // wrapping within it.
        textBox.getTextBody().getBodyProperties().setWordWrap(false);

        textBox.getTextBody().getBodyProperties().setAnchor(0);
        textBox.getTextBody().getBodyProperties().setVerticalOverflow(1);

        textBox.getTextBody().getBodyProperties().setLeftInset(style.getLeftInset());
        textBox.getTextBody().getBodyProperties().setTopInset(style.getTopInset());
        textBox.getTextBody().getBodyProperties().setRightInset(style.getRightInset());
        textBox.getTextBody().getBodyProperties().setBottomInset(style.getBottomInset());

        textBox.getTextBody().getBodyProperties().setTextDirection(bulletSettings.getTextDirection());
        textBox.getTextBody().getBodyProperties().setVerticalAlignment(isFirst ? bulletSettings.getSingleLevelVerticalAlignment() : bulletSettings.getVerticalAlignment());
        textBox.getTextBody().getBodyProperties().setHorizontalOverflow(isFirst ? bulletSettings.getSingleLevelHorizontalOverflow() : bulletSettings.getHorizontalOverflow());

        int alignment = isFirst ? bulletSettings.getSingleLevelAlignment() : bulletSettings.getAlignment();

        for (ParagraphLevel level : getLevels()) {
            if (level.getTextBody() == null) {
                continue;
            }

            // Set levels relative to the first real level.
            int realLevel = getContext().getOutline().getLevelIndex(level);
            for (TextParagraph source : level.getTextBody().getParagraphs()) {
                // Paragraphs are deep-cloned, so the level's own text body is left unchanged.
                TextParagraph paragraph2 = source.deepClone();
                textBox.getTextBody().addParagraph(paragraph2);
                // For example, depth 2 and level index 4 give level 2, or 3 when nested.
                paragraph2.getParagraphFormat().setLevel(realLevel - depth + (bulletSettings.isNested() ? 1 : 0));

                boolean isFirstLevel = paragraph2.getParagraphFormat().getLevel() == 0;
                FontSize fontInfo = FontSize.fromPoints(isFirstLevel ? style.getFirstLevelFontSize() : style.getFontSize());
                // The shared style is applied before the per-paragraph settings below, so those
                // settings override it.
                getContext().getStyleApplier().apply(paragraph, paragraph2, getShapeStyle());

                // The default tab is 3.5 times the font size in points; 10 pt gives 35.
                paragraph2.getParagraphFormat().setDefaultTabSize((int) (fontInfo.getPoints() * 3.5));
                paragraph2.getParagraphFormat().setTabStops(new TabStopCollection());
                paragraph2.getParagraphFormat().setAlignment(alignment);
                if (isFirstLevel) {
                    paragraph2.getParagraphFormat().getBullet().setType(0);
                    paragraph2.getParagraphFormat().setSpaceBefore(bulletSettings.getFirstLevelSpaceBefore());
                    paragraph2.getParagraphFormat().setSpaceAfter(bulletSettings.getFirstLevelSpaceAfter());
                    paragraph2.getParagraphFormat().setLineSpacing(new Spacing(0));
                } else {
                    paragraph2.getParagraphFormat().getBullet().setType(2);
                    paragraph2.getParagraphFormat().getBullet().setCharacter("\u2022");
                    // This is a hanging bullet indent. For 10 pt at level 2, margin is 7.3, the
                    // left indent is 14 and the first-line indent is -7, each truncated by the int
                    // cast.
                    double margin = 0.73f * fontInfo.getPoints();
                    paragraph2.getParagraphFormat().setLeftIndent((int)(margin * paragraph2.getParagraphFormat().getLevel()));
                    paragraph2.getParagraphFormat().setFirstLineIndent((int)-margin);
                    paragraph2.getParagraphFormat().setSpaceBefore(bulletSettings.getSpaceBefore());
                    paragraph2.getParagraphFormat().setSpaceAfter(bulletSettings.getSpaceAfter());
                    paragraph2.getParagraphFormat().setLineSpacing(new Spacing(0));
                }

                for (TextRun run : paragraph2.getRuns()) {
                    // Every run takes the level's font size, so any per-run size in the source is
                    // replaced.
                    run.getFont().setSize(fontInfo);
                }
            }
        }
    }

    private int getMaxLevel() {
        // Starts at 0, so an empty level list or one with only non-positive indices yields 0.
        int res = 0;
        for (ParagraphLevel level : getLevels()) {
            int index = getContext().getOutline().getLevelIndex(level);
            if (index > res) {
                res = index;
            }
        }

        return res;
    }
}
