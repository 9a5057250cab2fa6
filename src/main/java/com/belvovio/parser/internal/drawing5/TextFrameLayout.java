package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.shaded.office.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.shaded.office.slides.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.shaded.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.shaded.office.slides.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.office.slides.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.shaded.office.slides.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.shaded.office.slides.internal.drawing.PointF;
import com.belvovio.parser.internal.shaded.office.slides.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.shaded.office.slides.internal.imageformats.BidiHelper;
import com.belvovio.parser.internal.shaded.office.slides.internal.imageformats.CommonUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.NotImplementedWarning;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.CharHelper;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.DoubleHelper;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.FloatHelper;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.Int32Helper;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.MathHelper;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.Nullable2;
import com.belvovio.parser.internal.shaded.office.slides.ms.System.StringHelper;

import java.util.Iterator;

final class TextFrameLayout extends LayoutBase2 {
    private final ByteSource[] paragraphs;
    private LineInfo[] lines;
    public final float columnWidth;
    private final float frameWidth;
    private float availableHeight;
    private float maxLineWidth;
    /**
     * Width the lines are aligned in: the widest line when the lines are centred as a block,
     * else the column width.
     */
    private float alignmentWidth;
    private float maxColumnExtent;
    /**
     * Font scale applied by autofit.
     */
    private float autofitScale = 1.0F;
    /**
     * Offset of the text block inside the frame, set by layoutLines.
     */
    private PointF2 offset = new PointF2();
    private final byte anchoringType;
    /**
     * Whether the lines are centred as a block.
     */
    private boolean centerText;
    private final int columnCount;
    private final float columnSpacing;
    private IFontSchemeEffectiveData fontScheme;
    public final LoadOptions loadOptions;
    public final ISaveOptions saveOptions;
    private final int[] columnStarts;
    private final ShapeFrame shapeFrame;
    private final PointF2 lineOffset = new PointF2();
    public final BaseSlide slide;
    private final boolean wrapText;
    public final boolean bulletsEnabled;
    /** Rotation of the owning shape. */
    public float rotation;
    private final float autofitSpacing;
    private final byte columnBreakMode;
    private boolean overflowed;
    private final TextLayoutEngine textMeasurer;
    private final PortionFontResolver runPropsFactory;

    TextFrameLayout(TextFrame frame, PointF2 frameSize, IBaseSlide slide, TextLayoutEngine textMeasurer, ByteSource[] paragraphs) {
        super(frame);
        this.textMeasurer = textMeasurer;
        this.paragraphs = paragraphs;
        {
            TextFrameFormatHolder format = textFrame.getFormatSource().getFrameFormat();
            autofitScale = format.getAutofitType() == 1 ? format.getFontScale() : 1.0F;
            autofitSpacing = format.getAutofitType() == 1 ? format.getSpacingReduction() : 0.0F;
            frameSize.copyTo(lineOffset);
            availableHeight = frameSize.y;
            frameWidth = frameSize.x;
            columnCount = format.getColumnCount();
            columnStarts = new int[columnCount];
            columnStarts[0] = 0;
            columnSpacing = format.getColumnSpacing();
            columnWidth = (frameSize.x - columnSpacing * (columnCount - 1)) / columnCount;
            wrapText = format.getWrapText() || columnCount > 1;
            columnBreakMode = format.getOverflowMode();
            bulletsEnabled = format.getBulletSettings().isEnabled();
            IThemeEffectiveData data = slide.createThemeEffective();
            if (data != null) {
                fontScheme = data.getFontScheme();
            }
            shapeFrame = new ShapeFrame(0.0F, 0.0F, frameSize.x, frameSize.y, (byte) 0, (byte) 0, 0.0F);
            this.slide = (BaseSlide) slide;
            loadOptions = ((Presentation) slide.getPresentation()).getLoadOptionsInternal();
            saveOptions = ((Presentation) slide.getPresentation()).getSaveOptionsInternal();
            runPropsFactory = new PortionFontResolver(this.slide, loadOptions, textFrame, lineOffset.copy());
            {
                AutoShape shape = ObjectCasts.as(textFrame.getParentShape(), AutoShape.class);
                if (shape != null) {
                    rotation = shape.getRotation();
                }
            }
            anchoringType = format.getAnchoringType();
            buildLines();
        }
        layoutLines(frameSize.y, autofitSpacing);
    }

    /**
     * Positions the lines: line spacing, alignment, columns and anchoring.
     */
    final void layoutLines(float height, float spacingReduction) {
        ITextFrameFormatEffectiveData effective = textFrame.getTextFrameFormat().getEffective();
        float lineTop = 0.0F;
        offset.y = 0.0F;
        maxLineWidth = 0.0F;
        ByteSource previousParagraph = null;
        if (lines.length > 0) {
            previousParagraph = lines[0].paragraph;
        }
        for (int i = 0; i < lines.length; ++i) {
            LineInfo line = lines[i];
            ByteSource paragraph = line.paragraph;
            float spacing = computeIndent(paragraph.format.getLineSpacing(), spacingReduction, line.getHeight());
            if (spacing == 0 || line.getHeight() == 0) {
                line.setAscent((spacing * 0.888F + line.getHeight() * 0.112F) * line.getSpacingFactor());
                line.setDescent(spacing - line.getAscent());
            } else {
                line.setAscent(line.baseAscent * spacing / line.getHeight());
                line.setDescent((i == lines.length - 1 ? line.metrics.descent : line.metrics.descent * spacing / line.getHeight()));
                if (i == 0 && paragraph.format.getLineSpacing() > 100.0F) {
                    offset.y -= (line.metrics.lineGap * spacing / line.getHeight());
                }
            }
            float baseline = lineTop + line.getAscent();
            if (paragraph != previousParagraph) {
                float spaceBefore = percentOf((float) MathHelper.toDouble(paragraph.format.getSpaceBefore()), line.getHeight());
                float spaceAfter = percentOf((float) MathHelper.toDouble(previousParagraph.format.getSpaceAfter()), this.lines[i - 1].getHeight());
                line.setAscent(line.getAscent() + spaceBefore);
                this.lines[i - 1].setDescent(this.lines[i - 1].getDescent() + spaceAfter);
                baseline += (spaceAfter + spaceBefore);
            }
            line.setBaseline(baseline);
            lineTop = baseline + line.getDescent();
            previousParagraph = paragraph;
            maxLineWidth = MathHelper.max(maxLineWidth, line.getWidth());
        }
        int sameAlignment = 1;
        int hasLeft = 0;
        int hasRight = 0;
        int hasCenter = 0;
        int lastAlignment = -1;
        for (int k = 0; k < lines.length; k++) {
            int alignment = lines[k].paragraph.format.getAlignment();
            if (sameAlignment != 0 && lastAlignment != -1 && alignment != lastAlignment) {
                sameAlignment = 0;
            }
            hasLeft |= ((alignment == 0 || alignment == 3 || alignment == 4) ? 1 : 0);
            hasRight |= (alignment == 2 ? 1 : 0);
            hasCenter |= (alignment == 1 ? 1 : 0);
            lastAlignment = alignment;
        }
        int allCentered = (sameAlignment != 0 && lastAlignment == 1) ? 1 : 0;
        centerText = sameAlignment == 0
                && (hasLeft == 0 || hasRight != 0)
                && (hasLeft != 0 || hasRight == 0) ? false : effective.getCenterText();
        int centerBlock = (centerText && sameAlignment != 0 && allCentered == 0) ? 1 : 0;
        alignmentWidth = (centerBlock != 0) ? maxLineWidth : columnWidth;
        for (int k = 0; k < lines.length; ++k) {
            LineInfo line = lines[k];
            ByteSource paragraph = line.paragraph;
            float x = 0.0F;
            switch (paragraph.format.getAlignment()) {
                case -1: case 0:
                    x = (getFrameWidth() > 0.0F ? 0.0F : -(float) effective.getMarginLeft());
                    break;
                case 1:
                    x = (alignmentWidth - paragraph.format.getMarginRight() - (allCentered != 0 ? line.getContentWidth() : line.getWidth())) / 2.0F;
                    break;
                case 2:
                    x = columnWidth - paragraph.format.getMarginRight() - line.getWidth();
                    break;
                default:
                    break;
            }
            line.setX(x);
        }
        availableHeight = height;
        {
            boolean columnBalanced = false;
            if (lines.length > 0 && columnCount > 1) {
                float columnHeight = (lines[lines.length - 1].getBottom() - lines[0].getTop()) / columnCount;
                if (columnHeight < availableHeight) {
                    columnHeight = availableHeight;
                }
                while (true) {
                    int lineIndex = 0;
                    float overflow = Float.MAX_VALUE;
                    for (int column = 0; column < columnCount; column++) {
                        columnStarts[column] = lineIndex;
                        if (lineIndex < lines.length) {
                            float top = lines[lineIndex].getTop();
                            for (; lineIndex < lines.length; lineIndex++) {
                                float excess = lines[lineIndex].getBottom() - top - columnHeight;
                                if (excess >= 0.1F) {
                                    overflow = MathHelper.min(overflow, excess);
                                    break;
                                }
                            }
                        }
                    }
                    if (lineIndex >= lines.length || overflow <= 0.1F) {
                        columnBalanced = true;
                    }
                    if (columnBalanced) {
                        break;
                    }
                    columnHeight += overflow;
                }
            }
        }
        maxColumnExtent = 0.0F;
        for (int column = 0; column < columnCount; column++) {
            int first = columnStarts[column];
            int last = (column < columnCount - 1 ? columnStarts[column + 1] : lines.length);
            if (first < last) {
                float extent = lines[last - 1].getBottom() - lines[first].getTop();
                maxColumnExtent = MathHelper.max(maxColumnExtent, extent);
            }
        }
        switch (anchoringType) {
            case 1:
                offset.y += (availableHeight - maxColumnExtent) / 2.0F;
                break;
            case 2:
                offset.y += availableHeight - maxColumnExtent;
                break;
            default:
                break;
        }
        if (columnCount < 2 && lines.length > 0) {
            if (centerBlock != 0) {
                offset.x = (frameWidth - maxLineWidth) / 2.0F;
            } else if (centerText && sameAlignment == 0) {
                float widest = 0.0F;
                LineInfo[] lineArray = this.lines;
                for (LineInfo line : lineArray) {
                    widest = MathHelper.max(widest, line.getContentWidth());
                }
                if (hasRight == 0) {
                    offset.x = (frameWidth - widest) / 4.0F;
                } else if (hasLeft == 0) {
                    offset.x = -(frameWidth - widest) / 4.0F;
                }
            }
        }
        if (columnBreakMode == 2 && this.lines.length > 1) {
            List list = new List();
            list.addItem(this.lines[0]);
            for (int l = 1; l < this.lines.length; l++) {
                if (this.lines[l].getBottom() > availableHeight) {
                    break;
                }
                list.addItem(this.lines[l]);
            }
            this.lines = (LineInfo[]) list.toArray(new LineInfo[0]);
        }
    }

    final void buildLines() {
        List list = new List();
        List scratch = new List();
        overflowed = false;
        for (ByteSource paragraph : paragraphs) {
            TextCursor2 start = ParagraphEnd.startOf(paragraph);
            ParagraphEnd end = ParagraphEnd.of(paragraph);
            TextCursor2 cursor = start;
            float indent = measureIndent(paragraph, start.getPortion());
            LineBreaker breaker = new LineBreaker(this, textMeasurer, paragraph, start, end, scratch, list, indent);
            do {
                TextCursor2[] cursors = {cursor};
                boolean[] flags = {overflowed};
                breaker.breakLine(cursors, flags);
                cursor = cursors[0];
                overflowed = flags[0];
            } while (cursor.isBeforeEnd(end));
        }
        lines = (LineInfo[]) list.toArray(new LineInfo[0]);
    }

    final void relayout(float scale, float spacingReduction) {
        autofitScale = scale;
        buildLines();
        layoutLines(availableHeight, spacingReduction);
    }

    /**
     * Measures the indent of a paragraph's text, including the width of its bullet.
     */
    private float measureIndent(ByteSource paragraph, MathPortionHolder portion) {
        if (BulletHelper.hasBullet(paragraph) && this.bulletsEnabled) {
            FontData data = null;
            if (paragraph.format.bulletSource.isBulletHardFont()) {
                data = (FontData) paragraph.format.getBullet().getFont();
            }
            final TextRunStyle.FontProperties properties = new TextRunStyle.FontProperties();
            {
                properties.fontSize = scaleRounded(portion.format.getFontHeight(), autofitScale);
                if (data == null) {
                    data = TextFrameLayout.resolveLatinFont(portion, portion.text);
                    properties.fontName = data.getFontName();
                } else {
                    properties.fontName = TextFrameLayout.resolveFontName(data, this.fontScheme);
                }
                properties.applyFormat(portion.format, this.loadOptions.getDefaultRegularFont());
                EffectiveParagraphFormat format = paragraph.format;
                IBulletFormatEffectiveData bullet = format.getBullet();
                if (FloatHelper.isNaN(bullet.getHeight())) {
                    properties.fontSize = Float.NaN;
                }
                if (!FloatHelper.isNaN(paragraph.format.getBullet().getHeight())) {
                    if (paragraph.format.getBullet().getHeight() < 0.0F) {
                        properties.fontSize = -paragraph.format.getBullet().getHeight();
                    } else {
                        properties.fontSize = properties.fontSize * paragraph.format.getBullet().getHeight() / 100.0F + 0.5F;
                    }
                }
                final TextRunStyle style = new TextRunStyle(portion.source, portion.format, properties.copyProperties(), data.getPitchFamily(), data.getCharset(), data.getPanose(), this.loadOptions.getDefaultRegularFont(), lineOffset.copy(), this.slide, null, textFrame.getTextFrameFormat().getEffective().getTextVerticalType());
                if (bullet.getType() == 3) {
                    IPPImage image = bullet.getFillFormat().getPictureFillFormat().getPicture().getImage();
                    if (image != null) {
                        float bulletHeight = style.getPixelHeight(96.0F) * 0.7F;
                        return IndentHelper.getIndentWithBullet(paragraph, (float) image.getWidth() / image.getHeight() * bulletHeight);
                    }
                    return IndentHelper.getIndentWithBullet(paragraph, 0.0F);
                }
                if (bullet.getType() == 2 && format.getMarginLeft() != 0.0F) {
                    return format.getMarginLeft();
                }
                String s = paragraph.getBulletText();
                if (format.getRightToLeft()) {
                    String[] texts = {s};
                    BidiHelper.reverseForRtl(texts);
                    s = texts[0];
                }
                return IndentHelper.getIndentWithBullet(paragraph, textMeasurer.measureText(s, style, false).getWidth()) + 0.05F * format.getDepth();
            }
        }
        return IndentHelper.getIndent(paragraph);
    }

    /**
     * Renders all lines, column by column.
     */
    final void renderLines(PageRenderer renderer, RenderOptions options, ParagraphFilter filter) {
        ByteSource previousParagraph = null;
        int bulletIndex = 0;
        boolean inList = false;
        FillOptions linkFill = createDefaultBrush();
        for (int column = 0; column < columnCount; column++) {
            int end = column + 1 < columnStarts.length ? columnStarts[column + 1] : lines.length;
            PointF2 columnOffset = getColumnOffset(column, end).copy();
            for (int k = columnStarts[column]; k < end; k++) {
                LineInfo line = lines[k];
                boolean lastInParagraph = k == lines.length - 1 || line.paragraph != lines[k + 1].paragraph;
                ByteSource paragraph = line.paragraph;
                boolean visible = filter.accepts((IParagraph) paragraph.owner);
                if (paragraph == previousParagraph && line.start.previous().getChar() == '\u000b') {
                    renderer.lineBreak();
                    if (line.end.isAt(line.start)) {
                        renderer.emptyLine();
                    }
                }
                if (previousParagraph != paragraph && line.start.isBefore(line.end) && previousParagraph != null) {
                    renderer.paragraphBreak();
                }
                int[] indices = {bulletIndex};
                boolean[] listStates = {inList};
                renderLine(renderer, options, line, visible, columnOffset.copy(), lastInParagraph, indices, linkFill, listStates);
                bulletIndex = indices[0];
                inList = listStates[0];
                if (inList) {
                    renderer.endTag();
                    renderer.endTag();
                }
                previousParagraph = paragraph;
            }
            if (inList) {
                renderer.endTag();
                inList = false;
            }
        }
    }

    /**
     * Builds a flat list of line parts from the computed layout.
     * Mirrors {@link #renderLines} but collects the parts instead of rendering them.
     */
    final List<TextPortion> getLineParts() {
        List list = new List();
        for (int column = 0; column < columnCount; column++) {
            int end = column + 1 < columnStarts.length ? columnStarts[column + 1] : lines.length;
            PointF2 columnOffset = getColumnOffset(column, end).copy();
            for (int k = columnStarts[column]; k < end; k++) {
                LineInfo line = lines[k];
                boolean lastInParagraph = k == lines.length - 1 || line.paragraph != lines[k + 1].paragraph;
                list.addRange(splitLineParts(line, columnOffset.copy(), lastInParagraph));
            }
        }
        return list;
    }

    private FillOptions createDefaultBrush() {
        ColorSpec color = new ColorSpec(0.0F, 0.6F, 0.6F);
        if (this.slide != null) {
            color = this.slide.getSchemeColor(10).getColorSpec();
        }
        return new FillOptions(color.toColor().toArgb());
    }

    /**
     * Creates the text metrics of a single portion.
     */
    final TextMetrics measurePortion(MathPortionHolder portion) {
        EffectivePortionFormat2 format = portion.format;
        FontData data = TextFrameLayout.resolveLatinFont(portion, portion.text);
        final TextRunStyle.FontProperties properties = new TextRunStyle.FontProperties();
        properties.fontName = data.getFontName();
        properties.fontSize = scaleRounded(format.getFontHeight(), this.autofitScale);
        final LoadOptions options = this.loadOptions;
        properties.applyFormat(format, options.getDefaultRegularFont());
        return TextLayoutEngine.createMetrics(new TextRunStyle(portion.source, format, properties.copyProperties(), data.getPitchFamily(), data.getCharset(), data.getPanose(), options.getDefaultRegularFont(), this.lineOffset.copy(), this.slide, null, textFrame.getTextFrameFormat().getEffective().getTextVerticalType()).getFontDescriptor().getFontSpec());
    }

    private void renderLine(PageRenderer renderer, RenderOptions options, LineInfo line, boolean visible, PointF2 origin, boolean lastInParagraph, int[] bulletIndex, FillOptions linkFill, boolean[] inList) {
        ByteSource paragraph = line.paragraph;
        EffectiveParagraphFormat format = paragraph.format;
        boolean rightToLeft = format.getRightToLeft();
        TextCursor2 start = line.start;
        TextCursor2 end = line.end;
        EffectivePortionFormat2 firstFormat;
        if (start.getPortion().source != null) {
            firstFormat = start.getPortion().source.getFormat().createEffective();
        } else {
            firstFormat = start.getPortion().format;
        }
        // Apply the overriding theme of the slide being rendered.
        Slide renderSlide = options != null && options.getSlide() != this.slide ? ObjectCasts.as(options.getSlide(), Slide.class) : null;
        if (renderSlide != null && renderSlide.getThemeManager().isOverrideThemeEnabled()) {
            firstFormat.applyTheme(options.getSlide(), SlideRenderContext.DEFAULT);
        }

        float partOffset = 0.0F;
        int partIndex = 0;
        TextCursor2 cursor = start;
        float marginLeft = format.getMarginLeft();
        float bulletGap = 0.0F;
        if (line.isFirstLine()) {
            marginLeft = IndentHelper.getIndent(paragraph);
            if (this.bulletsEnabled && BulletHelper.hasBullet(paragraph)) {
                if (!inList[0]) {
                    renderer.beginTag("List");
                    inList[0] = true;
                }
                renderer.beginTag("ListItem");
                renderer.beginTag("ListLabel");
                MathPortionHolder portion = cursor.getPortion();
                if (format.getBullet().getType() == 3) {
                    try {
                        SizeF2 size = measureBullet(portion.format, paragraph.format).copy();
                        float x = origin.x + offset.x + line.getX() + IndentHelper.getBulletIndent(paragraph.format);
                        if (rightToLeft) {
                            x = (line.getX() + line.getWidth() - (x - line.getX()) - size.getWidth());
                            if (format.getAlignment() == 3 || format.getAlignment() == 4) {
                                x += (alignmentWidth - line.getWidth());
                            }
                        }
                        PPImage image = (PPImage) format.getBullet().getFillFormat().getPictureFillFormat().getPicture().getImage();
                        if (image != null && visible) {
                            renderer.drawImage(image, new RectangleF2(x, origin.y + offset.y + line.getBaseline() - size.getHeight(), size.getWidth(), size.getHeight()), null);
                        }
                        marginLeft = IndentHelper.getIndentWithBullet(paragraph, size.getWidth());
                    } catch (RuntimeException e) {
                        if (!ObjectCasts.isInstance(e, NullReferenceException.class)
                                && !ObjectCasts.isInstance(e, IndexOutOfRangeException.class)) {
                            throw e;
                        }
                        CommonUtils.logSuppressed(e);
                    }
                } else {
                    String bulletText = paragraphs[bulletIndex[0]].getBulletText();
                    String s = IndentHelper.formatBulletText(bulletText, rightToLeft);
                    FontData[] dataArray = {null};
                    final TextRunStyle.FontProperties properties = runPropsFactory.resolveBulletFont(paragraph.format, portion, autofitScale, dataArray).getProperties();
                    FontData data = dataArray[0];
                    float shiftY = 0.0F;
                    if (ObjectCasts.isInstance(renderer, RelativeRenderer.class) && hasLeftAlignedRuns()) {
                        float oldSize = properties.fontSize;
                        if ("".equals(s)) {
                            s = "";
                            properties.fontSize *= 0.6F;
                        } else if ("-".equals(s)) {
                            s = "";
                        }
                        shiftY = (oldSize - properties.fontSize) / 3.0F;
                    }

                    {
                        TextRunStyle style = new TextRunStyle(portion.source, portion.format, properties.copyProperties(), data.getPitchFamily(), data.getCharset(), data.getPanose(), this.loadOptions.getDefaultRegularFont(), lineOffset.copy(), this.slide, options, textFrame.getTextFrameFormat().getEffective().getTextVerticalType());
                        style.setLeadingEdge(new Nullable2<Boolean>(Boolean.valueOf(true)));

                        style.setTrailingEdge(new Nullable2<Boolean>(Boolean.valueOf(true)));

                        FillOptions bulletFill = FillOptions.create(new RenderContext3(shapeFrame.cloneT(), renderer.getContext(), null, this.slide, options),
                                paragraph.format.getBullet().isBulletHardColor() ? paragraph.format.getBullet().getFillFormat() : portion.format.getFillFormat(),
                                (byte) 1, null);
                        style.setFill(bulletFill);
                        SizeF2 size = textMeasurer.measureText(s, style, false).copy();
                        bulletGap = marginLeft - size.getWidth();
                        marginLeft = IndentHelper.getIndentWithBullet(paragraph, size.getWidth());
                        float x = origin.x + offset.x + line.getX() + IndentHelper.getBulletIndent(paragraph.format);
                        if (rightToLeft) {
                            x = (line.getX() + line.getWidth() - (x - line.getX()) - size.getWidth());
                            if (format.getAlignment() == 3 || format.getAlignment() == 4) {
                                x += (alignmentWidth - line.getWidth());
                            }
                        }

                        if (ObjectCasts.isInstance(bulletFill, GradientFill.class)) {
                            GradientFill gradient = (GradientFill) bulletFill;
                            if (gradient.getMode() == 2 || gradient.getMode() == 0) {
                                if (ObjectCasts.isInstance(renderer, RelativeRenderer.class)) {
                                    gradient.setBounds(new RectangleF2(-x, 0.0F, line.getWidth(), line.getHeight()));
                                } else {
                                    gradient.setBounds(new RectangleF2(line.getX(), line.getBaseline() - line.getAscent(), line.getWidth(), line.getHeight()));
                                }
                            }
                        }

                        RectangleF2 bounds = new RectangleF2(x, origin.y + offset.y + line.getBaseline() - shiftY, size.getWidth(), size.getHeight());
                        // Highlight under the bullet glyph.
                        if (style.getStrikeType() > 0 && (style.highlightFillFormat != null || style.highlightLineFormat != null) && visible) {
                            drawBulletSymbol(renderer, options, style.getStrikeType(), null, portion.format.getLineFormat(),
                                    bounds.getLocation().copy(), style, bounds.getX(), bounds.getX() + bounds.getWidth(), bounds.getY(), true);
                        }
                        if (visible) {
                            drawText(renderer, s, bounds.copy(), style, options);
                        }
                        // Line decoration after the bullet glyph.
                        if (style.getStrikeType() > 0 && visible) {
                            drawBulletSymbol(renderer, options, style.getStrikeType(), null, portion.format.getLineFormat(),
                                    bounds.getLocation().copy(), style, bounds.getX(), bounds.getX() + bounds.getWidth(), bounds.getY(), false);
                        }
                    }
                }
                renderer.endTag();
            } else if (inList[0]) {
                inList[0] = false;
                renderer.endTag();
            }
            bulletIndex[0]++;
        }
        if (inList[0]) {
            if (!line.isFirstLine()) {
                renderer.beginTag("ListItem");
            }
            renderer.beginTag("ListBody");
        }
        // Justified lines stretch only the text after the last tab.
        TextCursor2 justifyFrom = end;
        if ((format.getAlignment() == 3 || format.getAlignment() == 4) && !lastInParagraph) {
            justifyFrom = cursor;
            {
                TextCursor2 probe = cursor;
                while (probe.isBefore(end)) {
                    char c = probe.getChar();
                    probe = probe.next();
                    if (c == '\t') {
                        justifyFrom = probe;
                    }
                }
            }
        }
        List parts = new List();
        byte previousStrike = -1;
        boolean hasScript = paragraph.containsScript((byte) 1);
        while (cursor.isBefore(end)) {
            MathPortionHolder portion = cursor.getPortion();
            TextCursor2 runEnd = findBreakPoint(cursor, end, true);
            Hyperlink hyperlinkClick = (Hyperlink) portion.format.getHyperlinkClick();
            int counter = 0;
            IFillFormatEffectiveData data = null;
            ILineFormatEffectiveData data1 = null;
            byte[] underlineTypes = {0};
            ILineFormatEffectiveData[] lineFormats = {data1};
            IFillFormatEffectiveData[] fillFormats = {data};
            TextFrameLayout.readUnderline(portion.format, underlineTypes, lineFormats, fillFormats);
            byte underlineType = underlineTypes[0];
            ILineFormatEffectiveData underlineLine = lineFormats[0];
            IFillFormatEffectiveData underlineFill = fillFormats[0];
            if (underlineType > 0 || previousStrike > 0) {
                partIndex = 0;
                partOffset = 0.0F;
            }
            PointF2 partOrigin = PointF2.add(computeLinePositionBase(line), origin).copy();
            partOrigin.x += marginLeft;
            float partStartX = partOrigin.x;
            if (!ObjectCasts.isInstance(renderer, TableRenderer.class)) {
                while (!cursor.isAt(runEnd) && cursor.getChar() == '\t') {
                    cursor = cursor.next();
                    int tabCount = 0;
                    int[] found = {0};
                    float tabAdvance = TextLayoutEngine.getTabAdvance(paragraph, marginLeft, found);
                    if (found[0] != 0 && line.getTabStops() != null) {
                        int stop;
                        for (stop = 0; stop < (line.getTabStops().length) && line.getTabStops()[stop].cursor.isBefore(cursor); stop++) {
                        }
                        if (stop < (line.getTabStops().length) && line.getTabStops()[stop].cursor.isAt(cursor)) {
                            marginLeft = line.getTabStops()[stop].position;
                            continue;
                        }
                    }
                    marginLeft += tabAdvance;
                }
            }
            TextCursor2 wordEnd = cursor;
            int afterJustify = (!cursor.isBefore(justifyFrom) ? 1 : 0);
            if (ObjectCasts.isInstance(renderer, TableRenderer.class)) {
                if (wordEnd.isBefore(runEnd)) {
                    wordEnd = wordEnd.next();
                }
            } else if (afterJustify == 0) {
                do {
                    if (!wordEnd.isBefore(runEnd) || wordEnd.getChar() == '\t') {
                        break;
                    }
                    // Joined scripts advance by whole clusters.
                    if (BidiHelper.isJoiningScript(wordEnd.getCharClass())) {
                        do {
                            if (BidiHelper.isLeadSurrogate(wordEnd.getChar())) {
                                wordEnd = wordEnd.next();
                            }
                            wordEnd = wordEnd.next();
                        } while (BidiHelper.isJoiningContinuation(wordEnd.getCharClass()) || wordEnd.getChar() == '\u200d' || BidiHelper.isCombiningMark((int) wordEnd.getChar()));
                        break;
                    }
                    wordEnd = wordEnd.next();
                } while (wordEnd.getChar() != '\u060c');
            } else {
                wordEnd = runEnd;
            }
            TextCursor2 segmentEnd = wordEnd;
            TextCursor2 wordStop = segmentEnd;
            if (afterJustify != 0) {
                wordStop = cursor;
            }
            String tabText = null;
            do {
                if (!cursor.isBefore(wordStop)) {
                    while (wordStop.isBefore(segmentEnd) && !BidiHelper.isSpace(wordStop.getChar()) && wordStop.getFontSlot() != 1) {
                        wordStop = wordStop.next();
                    }
                    if (wordStop.isBefore(segmentEnd)) {
                        wordStop = wordStop.next();
                    }
                }

                WordLayout probe = TextLayoutHelper.layoutWord(paragraph, cursor, wordStop, new LayoutOptions(paragraph, cursor, isVerticalText() || shouldWrapVertically() && hasScript)).copy();
                byte fontSlot;
                if (BidiHelper.isJoiningScript(cursor.getCharClass())) {
                    fontSlot = 4;
                } else if (cursor.isAt(wordStop)) {
                    fontSlot = 0;
                } else {
                    fontSlot = cursor.getFontSlot();
                }
                TextRunStyle style = getRunProps(options, fontSlot, portion, probe.sourceText);
                EffectivePortionFormat2 portionFormat = portion.format;
                int hasLink = (portionFormat.getHyperlinkClick() != null || portionFormat.getHyperlinkMouseOver() != null) ? 1 : 0;
                int linkUsesDefaultColor = (hasLink != 0 && ((portionFormat.getHyperlinkClick() != null && portionFormat.getHyperlinkClick().getColorSource() == 0) || (portionFormat.getHyperlinkMouseOver() != null && portionFormat.getHyperlinkMouseOver().getColorSource() == 0))) ? 1 : 0;
                if (hasLink != 0 && linkUsesDefaultColor != 0) {
                    style.setFill(linkFill);
                }
                FontDescriptor font = style.getFontDescriptor();
                boolean fieldBoundary = TextLayoutHelper.isFieldStart(cursor, paragraph) || TextLayoutHelper.isFieldEnd(cursor, paragraph);
                LayoutOptions layoutOptions = new LayoutOptions(paragraph, cursor, font, isVerticalText() || shouldWrapVertically() && hasScript);
                TextCursor2[] cursors = {cursor};
                WordLayout word = TextLayoutHelper.layoutWordAt(paragraph, cursors, wordStop, layoutOptions).copy();
                cursor = cursors[0];
                if (line.paragraph != null && line.paragraph.isPlaceholder()) {
                    word = new WordLayout(" ");
                    layoutOptions = null;
                }
                if (portion.format.getTextCapType() == 2) {
                    word.getCapsTransformer(portion.format.getLanguageId()).apply(word);
                }
                previousStrike = style.getStrikeType();
                int rotated = ((rotation != 0.0F || !FloatHelper.isNaN(textFrame.getTextFrameFormat().getRotationAngle())) ? 1 : 0);
                int verticalType = (textFrame.getTextFrameFormat().getTextVerticalType() == 1 ? 1 : 0);
                boolean normalOrientation = (rotated == 0 || (verticalType == 0 && !shouldWrapVertically()));
                LineFlags flags = new LineFlags(this, word.copy(), fontSlot, hasScript, normalOrientation);
                String text = word.text;
                SizeF2 size = textMeasurer.measureWithFont(text, font, style).copy();
                if (ObjectCasts.isInstance(renderer, TableRenderer.class) && "\t".equals(text)) {
                    int tabFound = 0;
                    int[] found = {0};
                    size.setWidth(TextLayoutEngine.getTabAdvance(paragraph, marginLeft, found));
                    int stopFound = found[0];
                }
                if (flags.isRotated() && flags.isUpright()) {
                    char charAt = text.charAt(0);
                    size.setHeight(BidiHelper.isSpace(charAt) || (BidiHelper.isFullWidth(charAt) && CharHelper.isPunctuation(charAt)) ? size.getWidth() : measureChar(charAt, style).getHeight() + line.getDescent());
                }
                if (flags.needsOffset()) {
                    style.setOrientation((byte) 0);
                }
                PointF2 position = computePortionPosition(line, size.getWidth(), fontSlot, marginLeft, origin.copy(), flags).copy();
                float partHeight = size.getHeight();
                if (!flags.keepsHorizontal() && this.isVerticalText() && fontSlot != 1) {
                    partHeight = size.getHeight() + line.getDescent();
                }
                FillOptions fill = style.getFill();
                if (ObjectCasts.isInstance(fill, GradientFill.class)) {
                    GradientFill gradient = (GradientFill) fill;
                    if (gradient.getMode() == 2 || gradient.getMode() == 0) {
                        if (ObjectCasts.isInstance(renderer, RelativeRenderer.class)) {
                            gradient.setBounds(new RectangleF2(-marginLeft, 0.0F, line.getWidth(), line.getHeight()));
                        } else {
                            gradient.setBounds(new RectangleF2(line.getX(), position.y - line.getAscent(), line.getWidth(), line.getHeight()));
                        }
                    }
                }
                RectangleF2 bounds = new RectangleF2(position.x, position.y, size.getWidth(), size.getHeight());
                if (flags.isRotated() && flags.isUpright()) {
                    bounds.setWidth(size.getHeight());
                    bounds.setHeight(size.getWidth());
                }
                String displayText;
                if (layoutOptions == null) {
                    displayText = word.text;
                } else if (font.getFamily().getFontFile().isSymbolFont() && font.getCharset() == -78) {
                    displayText = word.sourceText;
                } else {
                    displayText = word.text;
                }
                float extent = flags.usesFullHeight() ? partHeight : bounds.getWidth();
                TextPortion part = new TextPortion(portion, bounds.copy(), hyperlinkClick, style, word.copy(), cursor, end, rightToLeft, fieldBoundary, wordStop, line, linkFill, underlineType, flags, underlineLine, origin.copy(), underlineFill, previousStrike, firstFormat, segmentEnd, partIndex, partOffset, tabText, partStartX, bulletGap, fontSlot, extent, displayText);
                part.setStartX(marginLeft);
                if (part.getUnderlineType() != 0) {
                    // Underlined neighbours share the lowest shift and the thickest line.
                    {
                        for (int k = parts.size() - 1; k >= 0; k--) {
                            TextPortion previous = (TextPortion) parts.get_Item(k);
                            if (previous.getUnderlineType() == 0) {
                                break;
                            }
                            float shift = MathHelper.min(previous.getStyle().getBaselineShift(), part.getStyle().getBaselineShift());
                            previous.setUnderlineShift(shift);
                            part.setUnderlineShift(shift);
                            float thickness = MathHelper.max(previous.getUnderlineSize(), part.getUnderlineSize());
                            previous.setUnderlineSize(thickness);
                            part.setUnderlineSize(thickness);
                        }
                    }
                }
                parts.addItem(part);
                bulletGap = 0.0F;
                marginLeft += part.getAdvance();
            } while (cursor.isBefore(segmentEnd));
        }
        assignFlags(parts);
        if (format.getAlignment() == 5) {
            if (parts.size() > 0) {
                float marginRight = ((TextPortion) parts.get_Item(0)).getLine().paragraph.format.getMarginRight();
                float scale = (getFrameWidth() - marginRight) / ((TextPortion) parts.get_Item(0)).getLine().getWidth();
                Iterator iterator = parts.iterator();
                try {
                    while (iterator.hasNext()) {
                        TextPortion part = (TextPortion) iterator.next();
                        part.setScale(scale);
                        part.remeasure(textMeasurer);
                    }
                } finally {
                    if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        } else if ((format.getAlignment() == 3 || format.getAlignment() == 4) && !lastInParagraph && parts.size() > 1) {
            TextFrameLayout.justifyLines(parts, alignmentWidth);
        }
        // Parts whose direction differs from their run are drawn together in batches.
        PendingBullets pending = new PendingBullets();
        for (int k = 0; k < parts.size(); k++) {
            TextPortion part = (TextPortion) parts.get_Item(k);
            if (k > 0) {
                TextPortion previous = (TextPortion) parts.get_Item(k - 1);
                part.setRenderedFont(previous.getRenderedFont());
                if (part.getRenderedFont() != null && part.getScriptType() == 1 && part.getScriptType() == previous.getScriptType() && !StringHelper.isNullOrEmpty(StringHelper.trim(part.getWord().text))) {
                    part.getStyle().setFontOverride(part.getRenderedFont());
                } else {
                    part.setRenderedFont((String) null);
                }
            }
            if (visible) {
                renderPart(renderer, part, pending, options);
            }
        }
        if (pending.hasItems() && visible) {
            pending.flush(renderer, this, rightToLeft, options);
        }
    }

    /**
     * Splits a line into text parts without rendering them.
     */
    private List<TextPortion> splitLineParts(LineInfo line, PointF2 origin, boolean lastInParagraph) {
        ByteSource paragraph = line.paragraph;
        EffectiveParagraphFormat format = paragraph.format;
        boolean rightToLeft = format.getRightToLeft();
        TextCursor2 start = line.start;
        TextCursor2 end = line.end;
        // Trailing whitespace is left out of the line.
        while (line.start.isBefore(end) && CharHelper.isWhiteSpace(end.previous().getChar())) {
            end = end.previous();
        }
        EffectivePortionFormat2 firstFormat;
        if (start.getPortion().source != null) {
            firstFormat = start.getPortion().source.getFormat().createEffective();
        } else {
            firstFormat = start.getPortion().format;
        }
        TextCursor2 cursor = start;
        float marginLeft = format.getMarginLeft();
        if (line.isFirstLine()) {
            marginLeft = IndentHelper.getIndent(paragraph);
            if (this.bulletsEnabled && BulletHelper.hasBullet(paragraph)) {
                MathPortionHolder portion = cursor.getPortion();
                if (format.getBullet().getType() == 3) {
                    marginLeft = IndentHelper.getIndentWithBullet(paragraph, measureBullet(portion.format, paragraph.format).copy().getWidth());
                } else {
                    TextRunStyle style = runPropsFactory.createBulletStyle(line.paragraph, portion, autofitScale);
                    int paragraphIndex = portion.source.getParagraph().getIndex();
                    String s = IndentHelper.formatBulletText(paragraphs[paragraphIndex].getBulletText(), rightToLeft);
                    marginLeft = IndentHelper.getIndentWithBullet(paragraph, textMeasurer.measureText(s, style, false).copy().getWidth());
                }
            }
        }
        TextCursor2 justifyFrom = end;
        if ((format.getAlignment() == 3 || format.getAlignment() == 4) && !lastInParagraph) {
            justifyFrom = cursor;
            {
                TextCursor2 probe = cursor;
                while (probe.isBefore(end)) {
                    char c = probe.getChar();
                    probe = probe.next();
                    if (c == '\t') {
                        justifyFrom = probe;
                    }
                }
            }
        }

        List list = new List();
        boolean emptyLine = line.start.isAt(end);

        boolean hasScript = paragraph.containsScript((byte) 1);
        while (cursor.isBefore(end) || emptyLine) {
            MathPortionHolder portion = cursor.getPortion();
            TextCursor2 runEnd = findBreakPoint(cursor, end, false);
            PointF2 partOrigin = PointF2.add(computeLinePositionBase(line), origin).copy();
            partOrigin.x += marginLeft;
            float partStartX = partOrigin.x;

            while (!cursor.isAt(runEnd) && cursor.getChar() == '\t') {
                cursor = cursor.next();
                int tabCount = 0;
                int[] found = {0};
                float tabAdvance = TextLayoutEngine.getTabAdvance(paragraph, marginLeft, found);
                if (found[0] != 0 && line.getTabStops() != null) {
                    int stop;
                    for (stop = 0; stop < (line.getTabStops().length) && line.getTabStops()[stop].cursor.isBefore(cursor); stop++) {
                    }
                    if (stop < (line.getTabStops().length) && line.getTabStops()[stop].cursor.isAt(cursor)) {
                        marginLeft = line.getTabStops()[stop].position;
                        continue;
                    }
                }
                marginLeft += tabAdvance;
            }
            TextCursor2 wordEnd = cursor;
            int afterJustify = (!cursor.isBefore(justifyFrom) ? 1 : 0);
            if (afterJustify == 0) {
                do {
                    if (!wordEnd.isBefore(runEnd) || wordEnd.getChar() == '\t') {
                        break;
                    }
                    if (BidiHelper.isJoiningScript(wordEnd.getCharClass())) {
                        do {
                            if (BidiHelper.isLeadSurrogate(wordEnd.getChar())) {
                                wordEnd = wordEnd.next();
                            }
                            wordEnd = wordEnd.next();
                        } while (BidiHelper.isJoiningScript(wordEnd.getCharClass()) || wordEnd.getChar() == '\u200d' || BidiHelper.isCombiningMark((int) wordEnd.getChar()));
                        break;
                    }
                    wordEnd = wordEnd.next();
                } while (wordEnd.getChar() != '\u060c');
            } else {
                wordEnd = runEnd;
            }
            TextCursor2 segmentEnd = wordEnd;
            TextCursor2 wordStop = segmentEnd;
            if (afterJustify != 0) {
                wordStop = cursor;
            }
            String tabText = null;
            do {
                if (!cursor.isBefore(wordStop)) {
                    while (wordStop.isBefore(segmentEnd)) {
                        if (BidiHelper.isSpace(wordStop.getChar()) || wordStop.getFontSlot() == 1) {
                            break;
                        }
                        wordStop = wordStop.next();
                    }
                    if (wordStop.isBefore(segmentEnd)) {
                        wordStop = wordStop.next();
                    }
                }

                WordLayout probe = TextLayoutHelper.layoutWord(paragraph, cursor, wordStop, new LayoutOptions(paragraph, cursor, isVerticalText() || shouldWrapVertically() && hasScript)).copy();
                byte fontSlot;
                if (BidiHelper.isJoiningScript(cursor.getCharClass())) {
                    fontSlot = 4;
                } else if (cursor.isAt(wordStop)) {
                    fontSlot = 0;
                } else {
                    fontSlot = cursor.getFontSlot();
                }
                TextRunStyle style = getRunProps(null, fontSlot, portion, probe.sourceText);
                FontDescriptor font = style.getFontDescriptor();
                boolean fieldBoundary = TextLayoutHelper.isFieldStart(cursor, paragraph) || TextLayoutHelper.isFieldEnd(cursor, paragraph);
                LayoutOptions layoutOptions = new LayoutOptions(paragraph, cursor, font, isVerticalText() || shouldWrapVertically() && hasScript);
                TextCursor2[] cursors = {cursor};
                WordLayout word = TextLayoutHelper.layoutWordAt(paragraph, cursors, wordStop, layoutOptions).copy();
                cursor = cursors[0];
                if (line.paragraph != null && line.paragraph.isPlaceholder()) {
                    word = new WordLayout(" ");
                    layoutOptions = null;
                }
                if (portion.format.getTextCapType() == 2) {
                    word.getDefaultCapsTransformer().apply(word);
                }
                boolean normalOrientation = (this.rotation != 270.0F || textFrame.getTextFrameFormat().getTextVerticalType() != 1 && !shouldWrapVertically());
                LineFlags flags = new LineFlags(this, word.copy(), fontSlot, hasScript, normalOrientation);
                String text = word.text;
                SizeF2 size = textMeasurer.measureWithFont(text, font, style).copy();
                if (flags.isRotated() && flags.isUpright()) {
                    char charAt = text.charAt(0);
                    size.setHeight(BidiHelper.isSpace(charAt) || (BidiHelper.isFullWidth(charAt) && CharHelper.isPunctuation(charAt)) ? size.getWidth() : measureChar(charAt, style).getHeight() + line.getDescent());
                }
                if (flags.needsOffset()) {
                    style.setOrientation((byte) 0);
                }
                PointF2 position = computePortionPosition(line, size.getWidth(), fontSlot, marginLeft, origin.copy(), flags).copy();
                float partHeight = size.getHeight();
                if (!flags.keepsHorizontal() && this.isVerticalText() && fontSlot != 1) {
                    partHeight = size.getHeight() + line.getDescent();
                }
                RectangleF2 bounds = new RectangleF2(position.x, position.y, size.getWidth(), size.getHeight());
                if (flags.isRotated() && flags.isUpright()) {
                    bounds.setWidth(size.getHeight());
                    bounds.setHeight(size.getWidth());
                }
                String displayText;
                if (layoutOptions == null) {
                    displayText = word.text;
                } else if (font.getFamily().getFontFile().isSymbolFont() && font.getCharset() == -78) {
                    displayText = word.sourceText;
                } else {
                    displayText = word.text;
                }
                float extent = flags.usesFullHeight() ? partHeight : bounds.getWidth();
                TextPortion part = new TextPortion(portion, bounds.copy(), null, style, word.copy(), cursor, end, rightToLeft, fieldBoundary, wordStop, line, null, (byte) 0, flags, null, origin.copy(), null, (byte) -1, firstFormat, segmentEnd, 0, 0.0F, tabText, partStartX, 0.0F, fontSlot, extent, displayText);
                part.setStartX(marginLeft);
                list.addItem(part);
                marginLeft += part.getAdvance();
            } while (cursor.isBefore(segmentEnd));

            if (segmentEnd.getChar() == '\u000b' && !emptyLine) {
                emptyLine = true;
            } else {
                emptyLine = false;
            }
        }
        if (format.getAlignment() == 5) {
            if (list.size() > 0) {
                float marginRight = ((TextPortion) list.get_Item(0)).getLine().paragraph.format.getMarginRight();
                float scale = (getFrameWidth() - marginRight) / ((TextPortion) list.get_Item(0)).getLine().getWidth();
                {
                    Iterator iterator = list.iterator();
                    try {
                        while (iterator.hasNext()) {
                            TextPortion part = (TextPortion) iterator.next();
                            part.setScale(scale);
                            part.remeasure(textMeasurer);
                        }
                    } finally {
                        if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
            }
        } else if ((format.getAlignment() == 3 || format.getAlignment() == 4) && !lastInParagraph && list.size() > 1) {
            TextFrameLayout.justifyLines(list, alignmentWidth);
        }
        return list;
    }

    private static void justifyLines(List<TextPortion> list, float width) {
        TextPortion first = list.get_Item(0);
        int spaceTotal = 0;
        int gapTotal = 0;
        int[] spaces = {0};
        int[] gaps = {0};
        TextFrameLayout.countSpaces(first, spaces, gaps);
        int spaceCount = spaces[0];
        int gapCount = gaps[0];
        if (spaceCount + gapCount == 0) {
            return;
        }
        LineInfo line = first.getLine();
        float lineWidth = line.getWidth();
        float available = width - line.paragraph.format.getMarginRight();
        float step = (available - (lineWidth + line.getX())) / ((spaceCount * 2) + gapCount);
        TextFrameLayout.distributeSpacing(list, step * 2.0F, step);
        TextPortion last = list.get_Item(list.size() - 1);
        float lineEnd = last.getStartX() + last.getAdvance();
        if (available < lineEnd && gapCount > 0) {
            float correction = (available - lineEnd) / ((spaceCount * 2) + gapCount);
            TextFrameLayout.distributeSpacing(list, correction * 2.0F, correction);
        }
    }

    private static void distributeSpacing(List<TextPortion> list, float spaceStep, float gapStep) {
        Debug.assertTrue(list.size() > 1);
        int spaces = 0;
        int gaps = 0;
        int k;
        for (k = 0; list.get_Item(k).isLeadingSpace() && k < list.size() - 1; k++) {
        }
        for (; k < list.size() - 1; k++) {
            TextPortion part = list.get_Item(k);
            boolean rightToLeft = part.getLine().paragraph.format.getRightToLeft();
            if (part.getText().length() > 0) {
                int edge = (rightToLeft ? 0 : part.getText().length() - 1);
                if (BidiHelper.isSpace(part.getText().charAt(edge))) {
                    spaces++;
                } else if (part.getScriptType() == 1) {
                    gaps++;
                }
            }
            TextPortion next = list.get_Item(k + 1);
            float shift = (spaceStep * spaces) + (gapStep * gaps);
            float x = next.getBounds().getX();
            float signedShift = rightToLeft ? -shift : shift;
            next.setPosition(new PointF2(x + signedShift, part.getBounds().getY()).copy());
            float startX = next.getStartX() + shift;
            next.setStartX(startX);
            next.setRenderX(startX);
        }
    }

    private static void assignFlags(List<TextPortion> list) {
        int allUnbreakable = 1;
        for (int k = 0; k < list.size(); k++) {
            TextPortion part = list.get_Item(k);
            if (!part.isUnbreakable()) {
                allUnbreakable = 0;
            }
            if (k > 0) {
                TextRunStyle previousStyle = list.get_Item(k - 1).getStyle();
                if (Nullable2.areEqual(previousStyle.getLeadingEdge(), new Nullable2(Boolean.valueOf(true))) && Nullable2.areEqual(previousStyle.getTrailingEdge(), new Nullable2(Boolean.valueOf(true)))) {
                    part.getStyle().setLeadingEdge(new Nullable2<Boolean>(Boolean.valueOf(true)));
                }
            }
            if (k == 0) {
                part.getStyle().setLeadingEdge(new Nullable2<Boolean>(Boolean.valueOf(true)));
            }
            if (k == list.size() - 1) {
                part.getStyle().setTrailingEdge(new Nullable2<Boolean>(Boolean.valueOf(true)));
            }
            if (part.getStyle().getBaselineShift() != 0) {
                part.getStyle().setLeadingEdge(new Nullable2<Boolean>(Boolean.valueOf(true)));
                part.getStyle().setTrailingEdge(new Nullable2<Boolean>(Boolean.valueOf(true)));
                if (k > 0) {
                    list.get_Item(k - 1).getStyle().setTrailingEdge(new Nullable2<Boolean>(Boolean.valueOf(true)));
                }
            }
            if (allUnbreakable != 0) {
                part.getStyle().setLeadingEdge(new Nullable2<Boolean>(Boolean.valueOf(true)));
                part.getStyle().setTrailingEdge(new Nullable2<Boolean>(Boolean.valueOf(true)));
            }
        }
    }

    private static void countSpaces(TextPortion part, int[] spaces, int[] gaps) {
        TextCursor2 end = part.end;
        TextCursor2 cursor;
        for (cursor = part.getLine().start; cursor.isBefore(end) && BidiHelper.isSpace(cursor.getChar()); cursor = cursor.next()) {
        }
        spaces[0] = 0;
        gaps[0] = 0;
        TextCursor2 lastNonSpace = cursor;
        for (; cursor.isBefore(end); cursor = cursor.next()) {
            if (BidiHelper.isSpace(cursor.getChar())) {
                spaces[0]++;
            } else {
                lastNonSpace = cursor;
            }
            if (BidiHelper.getDirection(cursor.getCharClass()) == 1) {
                gaps[0]++;
            }
        }
        // Trailing characters after the last non-space are not counted.
        TextCursor2 trailing = lastNonSpace.next();
        while (trailing.isBefore(end)) {
            spaces[0]--;
            if (BidiHelper.getDirection(trailing.getCharClass()) == 1) {
                gaps[0]--;
            }
            trailing = trailing.next();
        }
    }

    private void renderPart(PageRenderer renderer, TextPortion part, PendingBullets pending, RenderOptions options) {
        if (part.getHyperlink() != null) {
            renderer.beginHyperlink(part.getHyperlink());
        }
        if (part.getFlags().isRotated()) {
            renderer.pushTransform(buildTransform(part));
        }
        if (part.getStyle().highlightFillFormat != null || part.getStyle().highlightLineFormat != null) {
            renderDecoration(renderer, part, RectangleF2.EMPTY.copy(), true, options);
            renderUnderline(renderer, part, true, options);
        }
        if (!part.portion.format.getHighlightColor().isEmpty() && ((part.portion.format.getHighlightColor().getA() & 0xff) != 0)) {
            RectangleF2 rect = new RectangleF2(part.getBounds().getX(), part.getBounds().getY() + (part.getStyle().getHighlightOffset() * 2.0F) - (part.getBounds().getHeight()), part.getBounds().getWidth(), part.getBounds().getHeight());
            try {
                renderer.fillRectangle(rect.copy(), null, new FillOptions(part.portion.format.getHighlightColor().toArgb()));
            } catch (RuntimeException ex) {
                if (!ObjectCasts.isInstance(renderer, TableRenderer.class)) {
                    throw ex;
                }
            }
        }
        if (part.isRightToLeft() != part.isRunRightToLeft()) {
            if (!part.start.isAt(part.end) || !" ".equals(part.getWord().text)) {
                pending.add(part);
            }
        } else {
            if (pending.hasItems()) {
                pending.flush(renderer, this, part.isRightToLeft(), options);
            }
            String text;
            if (StringHelper.isNullOrEmpty(part.getWord().sourceText) || !ObjectCasts.isInstance(renderer, TextCollector.class)) {
                text = part.getWord().getDisplayText();
            } else {
                text = part.getWord().altText;
            }
            part.setRenderedFont(drawText(renderer, text, part.getBounds().copy(), part.getStyle(), options));
        }
        if (part.getFlags().isRotated()) {
            PointF2 position = PointF2.add(computeLinePositionBase(part.getLine()), part.getLineOrigin()).copy();
            position.x += part.getStartX();
            part.setPosition(position.copy());
            part.setStartX(position.x);
            renderer.popTransform();
        }
        if (part.isRightToLeft() == part.isRunRightToLeft()) {
            renderDecoration(renderer, part, RectangleF2.EMPTY.copy(), false, options);
            renderUnderline(renderer, part, false, options);
        }
        if (part.getHyperlink() != null && part.start.isAt(part.segmentEnd)) {
            renderer.endHyperlink();
        }
    }

    final void renderDecoration(PageRenderer renderer, TextPortion part, RectangleF2 clip, boolean highlight, RenderOptions options) {
        if (part.getUnderlineType() > 0) {
            float start = part.isRightToLeft() ? part.getBounds().getX() : part.getUnderlineStart();
            float stop = part.getBounds().getX() + part.getBounds().getWidth();
            if (!clip.isEmpty()) {
                start = clip.getX();
                stop = clip.getX() + clip.getWidth();
            }
            float y = offset.y + part.getLineOrigin().y + part.getLine().getBaseline() - (part.portion.format.getFontHeight() * part.getBaselineShift() / 100.0F);
            if (part.getFlags().isVerticalLayout()) {
                y -= part.getLine().getAscent();
                start += part.getBounds().getHeight() / 10.0F;
                stop += part.getBounds().getHeight() / 10.0F;
                if (part.getFlags().keepsHorizontal()) {
                    start -= part.getBounds().getWidth() / 4.0F;
                    stop -= part.getBounds().getWidth() / 4.0F;
                }
            }
            float[] starts = {start};
            float[] stops = {stop};
            adjustSpaces(part.start, part.wordEnd, part.isRightToLeft() && part.isRunRightToLeft(), part.getWord().copy(), part.getStyle(), part.getLine(), starts, stops);
            float from = starts[0];
            float to = stops[0];
            if (to > from) {
                drawBulletShape(renderer, options, part.getUnderlineType(), part.getUnderlineSize(), part.getUnderlineFill(), part.getUnderlineLine(), part.getUnderlineBrush(), part.getBounds().copy(), part.getStyle(), from, to, y, highlight);
            }
        }
    }

    private void renderUnderline(PageRenderer renderer, TextPortion part, boolean highlight, RenderOptions options) {
        if (part.getStrikeType() == 1 || part.getStrikeType() == 2) {
            float start = part.isRightToLeft() ? part.getBounds().getX() : part.getUnderlineStart() - part.getLeadingGap();
            float stop = part.getBounds().getX() + part.getBounds().getWidth() + (part.isRightToLeft() ? part.getLeadingGap() : 0.0F);
            float y = offset.y + part.getLineOrigin().y + part.getLine().getBaseline();
            if (part.getFlags().isVerticalLayout()) {
                y -= part.getLine().getAscent() / 2.5F;
                start += part.getBounds().getHeight() / 10.0F;
                stop += part.getBounds().getHeight() / 10.0F;
                if (part.getFlags().keepsHorizontal()) {
                    start -= part.getBounds().getWidth() / 4.0F;
                    stop -= part.getBounds().getWidth() / 4.0F;
                }
            }
            float[] starts = {start};
            float[] stops = {stop};
            adjustSpaces(part.start, part.wordEnd, part.isRightToLeft(), part.getWord().copy(), part.getStyle(), part.getLine(), starts, stops);
            float from = starts[0];
            float to = stops[0];
            if (to > from) {
                drawBulletSymbol(renderer, options, part.getStrikeType() == 1 ? (byte) 1 : (byte) 2, part.portion.format.getFillFormat(), part.portion.format.getLineFormat(), part.getBounds().getLocation().copy(), part.getStyle(), from, to, y, highlight);
            }
        }
    }

    private void adjustSpaces(TextCursor2 start, TextCursor2 end, boolean leading, WordLayout word, TextRunStyle style, LineInfo line, float[] starts, float[] stops) {
        if (start.isAt(end)) {
            String text = word.text;
            if (!StringHelper.isNullOrEmpty(text)) {
                if (leading && text.charAt(0) == ' ') {
                    int k = 0;
                    float spaceWidth = textMeasurer.measureSimple(" ", style).getWidth();
                    starts[0] += spaceWidth;
                    k++;
                    while (k < text.length() && text.charAt(k) == ' ') {
                        starts[0] += spaceWidth;
                        k++;
                    }
                } else if (!leading && line.end.isAt(end) && text.charAt(text.length() - 1) == ' ') {
                    int k = text.length() - 1;
                    float spaceWidth = textMeasurer.measureSimple(" ", style).getWidth();
                    stops[0] -= spaceWidth;
                    k--;
                    while (k > -1 && text.charAt(k) == ' ') {
                        stops[0] -= spaceWidth;
                        k--;
                    }
                }
            }
        }
    }

    @Override
    public TextBounds getPortionBounds(Portion portion, boolean firstOnly) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -3.4028235E38F;
        float height = 0.0F;
        List list = getLineParts();
        LineInfo previousLine = null;
        {
            Iterator iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    TextPortion part = (TextPortion) iterator.next();
                    if (part.portion.source == portion) {
                        if (part.getBounds().getBottom() - part.getLine().getHeight() + part.getLine().metrics.descent < top) {
                            top = part.getBounds().getBottom() - part.getLine().getHeight() + part.getLine().metrics.descent;
                        }
                        if (part.getBounds().getX() < left) {
                            left = part.getBounds().getX();
                        }
                        if (part.getBounds().getRight() > right) {
                            right = part.getBounds().getRight();
                        }
                        if (part.getLine() != previousLine) {
                            height += part.getBounds().getHeight();
                        }
                        previousLine = part.getLine();
                        if (firstOnly) {
                            break;
                        }
                    }
                }
            } finally {
                if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return new TextBounds(left, top, right - left, height);
    }

    @Override
    public TextBounds getParagraphBounds(Paragraph paragraph) {
        LineParts lineParts = getParagraphLines(paragraph);
        List paragraphLines = lineParts.lines;
        LineInfo firstLine = (LineInfo) paragraphLines.get_Item(0);
        ByteSource source = firstLine.paragraph;
        TextCursor2 start = firstLine.start;
        byte charKind = BidiHelper.getDirection(start.getCharClass());
        MathPortionHolder portion = start.getPortion();
        TextRunStyle style = getRunPropsNoText(charKind, portion);
        FontDescriptor font = style.getFontDescriptor();
        WordLayout word = new WordLayout(((MathPortionHolder) source.getPortions().get_Item(0)).text, new LayoutOptions(firstLine.paragraph, start, font, isVerticalText()));
        float textWidth = 0.0F;
        {
            Iterator iterator = paragraph.getPortions().iterator();
            try {
                while (iterator.hasNext()) {
                    IPortion item = (IPortion) iterator.next();
                    if (ObjectCasts.isInstance(item, Portion.class)) {
                        String s = ObjectCasts.as(item, Portion.class).getRawText();
                        TextMetrics metrics = new TextMetrics();
                        TextMetrics[] metricsOut = {metrics};
                        SizeF2 size = textMeasurer.measureDetailed(s, font, style, true, Integer.MIN_VALUE, metricsOut).copy();
                        metricsOut[0].copyTo(metrics);
                        textWidth += size.getWidth();
                    }
                }
            } finally {
                if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        AutoShape shape = ObjectCasts.as(textFrame.getParentShape(), AutoShape.class);
        boolean normalOrientation = (shape == null || (shape.getRotation() != 270.0F || textFrame.getTextFrameFormat().getTextVerticalType() != 1));
        LineFlags flags = new LineFlags(this, word.copy(), charKind, firstLine.paragraph.containsScript((byte) 1), normalOrientation);
        float indent = IndentHelper.getIndent(source);
        float bulletExtent = 0.0F;
        int hasBullet = BulletHelper.hasBullet(source) && bulletsEnabled ? 1 : 0;
        if (hasBullet != 0) {
            if (paragraph.getParagraphFormat().getBullet().getType() == 3) {
                SizeF2 size = measureBullet(portion.format, source.format).copy();
                indent = IndentHelper.getIndentWithBullet(source, size.getWidth());
                bulletExtent = IndentHelper.getBulletIndent(source.format) + size.getWidth();
            } else {
                TextRunStyle bulletStyle = runPropsFactory.createBulletStyle(source, portion, autofitScale);
                int paragraphIndex = paragraph.getIndex();
                String s = IndentHelper.formatBulletText(paragraphs[paragraphIndex].getBulletText(), source.format.getRightToLeft());
                if (s != null) {
                    SizeF2 size = textMeasurer.measureSimple(s, bulletStyle).copy();
                    indent = IndentHelper.getIndentWithBullet(source, size.getWidth());
                    bulletExtent = IndentHelper.getBulletIndent(source.format) + size.getWidth();
                }
            }
        }
        PointF2 firstOffset = lineParts.offsets.get_Item(0).copy();
        PointF2 firstPosition = computePortionPosition(firstLine, textWidth, charKind, indent, firstOffset.copy(), flags).copy();
        if (flags.isRotated()) {
            PointF2.add(computeLinePositionBase(firstLine), firstOffset).copyTo(firstPosition);
            firstPosition.x += indent;
        }
        PointF2 topLeft = new PointF2((float) MathHelper.round((double) firstPosition.x, 4), (float) MathHelper.round((double) (firstPosition.y - firstLine.getHeight() + firstLine.metrics.descent), 4));
        float right;
        if (hasBullet != 0) {
            if (paragraphLines.size() > 1) {
                right = (indent + firstLine.getWidth() - (source.format.getMarginLeft()));
            } else {
                right = (topLeft.x + textWidth);
            }
        } else {
            right = DoubleHelper.isNaN(paragraph.getParagraphFormat().getIndent()) ? (topLeft.x + firstLine.getWidth() - (source.format.getMarginLeft())) : (topLeft.x + firstLine.getWidth() - ((paragraph.getParagraphFormat().getIndent() + (source.format.getMarginLeft()))));
        }
        float nextIndent = MathHelper.max(source.format.getMarginLeft(), bulletExtent);
        for (int l = 1; l < paragraphLines.size(); l++) {
            LineInfo nextLine = (LineInfo) paragraphLines.get_Item(l);
            PointF2 position = computePortionPosition(nextLine, textWidth, charKind, nextIndent, lineParts.offsets.get_Item(l).copy(), flags).copy();
            if (position.x + nextLine.getWidth() - (nextIndent) > right) {
                right = (position.x + nextLine.getWidth() - (nextIndent));
            }
            if (position.x < topLeft.x) {
                topLeft.x = position.x;
            }
            if (position.y < topLeft.y) {
                topLeft.y = (position.y - nextLine.getHeight() + nextLine.metrics.descent);
            }
        }
        LineInfo lastLine = (LineInfo) paragraphLines.get_Item(paragraphLines.size() - 1);
        float height = (lastLine.getBaseline() - firstLine.getBaseline() + firstLine.baseAscent + lastLine.metrics.descent);
        if (paragraphLines.size() > 0) {
            float ascent = getBulletAscent((LineInfo) paragraphLines.get_Item(0), style);
            topLeft.y -= ascent;
            height += (ascent + getBulletDescent((LineInfo) paragraphLines.get_Item(paragraphLines.size() - 1), style));
        }
        return new TextBounds(topLeft.x, topLeft.y, right - (topLeft.x), height);
    }

    private float getBulletAscent(LineInfo line, TextRunStyle style) {
        float maxShift = 0.0F;
        FontDescriptor font = null;
        float result = 0.0F;
        Iterator iterator = line.portions.iterator();
        try {
            while (iterator.hasNext()) {
                MathPortionHolder portion = (MathPortionHolder) iterator.next();
                TextRunStyle portionStyle = getRunPropsNoText(line.start.getFontSlot(), portion);
                if (portionStyle.getBaselineShift() != 0) {
                    short shift = portionStyle.getBaselineShift();
                    if (shift > 0) {
                        if (shift > maxShift) {
                            font = portionStyle.getFontDescriptor();
                            maxShift = shift;
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (maxShift != 0.0F && font != null) {
            FontSpec spec = font.getFontSpec();
            int fontStyle = spec.getStyle();
            Font2 family = spec.getFamily();
            float fontSize = style.getFontSize();
            result = ((float) family.getCellAscent(fontStyle)) / family.getEmHeight(fontStyle) * fontSize * maxShift / 100.0F;
        }
        return result;
    }

    private float getBulletDescent(LineInfo line, TextRunStyle style) {
        float minShift = 0.0F;
        FontDescriptor font = null;
        float result = 0.0F;
        Iterator iterator = line.portions.iterator();
        try {
            while (iterator.hasNext()) {
                MathPortionHolder portion = (MathPortionHolder) iterator.next();
                TextRunStyle portionStyle = getRunPropsNoText(line.start.getFontSlot(), portion);
                if (portionStyle.getBaselineShift() != 0) {
                    short shift = portionStyle.getBaselineShift();
                    if (shift < 0) {
                        if (shift < minShift) {
                            font = portionStyle.getFontDescriptor();
                            minShift = shift;
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (minShift != 0.0F && font != null) {
            FontSpec spec = font.getFontSpec();
            int fontStyle = spec.getStyle();
            Font2 family = spec.getFamily();
            float fontSize = style.getFontSize();
            result = ((float) family.getCellAscent(fontStyle)) / family.getEmHeight(fontStyle) * fontSize * (minShift * -1.0F) / 100.0F;
        }
        return result;
    }

    private SizeF2 measureBullet(EffectivePortionFormat2 portionFormat, EffectiveParagraphFormat paragraphFormat) {
        float h = paragraphFormat.getBullet().getHeight();
        float bulletHeight = (h < 0.0F ? scaleRounded(-h, autofitScale) : scaleRounded(portionFormat.getFontHeight(), autofitScale)) * h / 100.0F * 0.7F;
        float bulletWidth = 0.0F;
        PPImage image = (PPImage) paragraphFormat.getBullet().getFillFormat().getPictureFillFormat().getPicture().getImage();
        if (image != null) {
            bulletWidth = (float) image.getWidth() / image.getHeight() * bulletHeight;
        }
        return new SizeF2(bulletWidth, bulletHeight);
    }

    private LineParts getParagraphLines(Paragraph paragraph) {
        LineParts lineParts = new LineParts();
        for (int column = 0; column < columnCount; column++) {
            int end = column + 1 < columnStarts.length ? columnStarts[column + 1] : lines.length;
            for (int k = columnStarts[column]; k < end; k++) {
                LineInfo line = lines[k];
                if (line.paragraph.owner == paragraph) {
                    lineParts.lines.addItem(line);
                    lineParts.offsets.addItem(getColumnOffset(column, end).copy());
                }
            }
        }
        return lineParts;
    }

    private PointF2 getColumnOffset(int column, int end) {
        float x = (columnWidth + columnSpacing) * column;
        float y = 0.0F;
        int first = columnStarts[column];
        if (first < end) {
            y = -(lines[first].getBaseline() - lines[columnStarts[0]].getAscent());
        }
        return new PointF2(x, y);
    }

    private static class PendingRun {
        public final String text;
        public final TextRunStyle style;

        public PendingRun(String text, TextRunStyle style) {
            this.text = text;
            this.style = style;
        }
    }

    final boolean shouldWrapVertically() {
        if (getTextVerticalType() == 4) {
            return true;
        }
        if (textFrame.getPresentation().getSourceFormat() == 0 && !textFrame.isVerticalOverride()) {
            return getTextVerticalType() == 1;
        }
        return false;
    }

    private PointF2 computePortionPosition(LineInfo line, float width, byte fontSlot, float indent, PointF2 origin, LineFlags flags) {
        PointF2 position = PointF2.add(computeLinePositionBase(line), origin).copy();
        position.x += indent;
        if (flags.needsOffset()) {
            adjustPosition(position.copy(), line, width, fontSlot, flags.keepsHorizontal()).copyTo(position);
        }
        // RTL: flip X within line bounds.
        EffectiveParagraphFormat format = line.paragraph.format;
        if (format.getRightToLeft()) {
            float x = (line.getX() + line.getWidth() - (position.x - line.getX()) - width);
            if (format.getAlignment() == 3 || format.getAlignment() == 4) {
                x += (alignmentWidth - line.getWidth());
            }
            return new PointF2(x, position.y);
        }
        return position;
    }

    private PointF2 computeLinePositionBase(LineInfo line) {
        EffectiveParagraphFormat format = line.paragraph.format;
        float x = format.getAlignment() == 2 ? MathHelper.abs(offset.x) : offset.x;
        if (format.getRightToLeft()) {
            x = -x;
        }
        return PointF2.add(new PointF2(x, offset.y), line.getPosition());
    }

    private PointF2 adjustPosition(PointF2 position, LineInfo line, float width, byte fontSlot, boolean horizontal) {
        PointF2 result = position.copy();
        if (!horizontal) {
            result.transpose();
            if (this.isVerticalText() && fontSlot != 1) {
                result.y += (line.getAscent() - width);
            }
        } else {
            result.x += width / 4.0F;
        }
        return result;
    }

    private Matrix2 buildTransform(TextPortion part) {
        LineInfo line = part.getLine();
        SizeF2 size = part.getBounds().getSize().copy();
        float lineOriginY = part.getLineOrigin().y;
        LineFlags flags = part.getFlags();
        int lineNumber = ObjectCasts.castToInt(Float.valueOf((line.getBottom() + 0.001F - line.getHeight()) / line.getHeight()), 13);
        ITextFrameFormatEffectiveData effective = textFrame.getTextFrameFormat().getEffective();
        float unused = 0.0F;
        float anchorShift = (lineOffset.y - size.getHeight() * lines.length);
        if (anchoringType == 1) {
            anchorShift /= 2.0F;
        } else if (anchoringType == 0) {
            anchorShift = 0.0F;
        }
        float shiftX = 0.0F;
        float shiftY;
        if (flags.isUpright()) {
            anchorShift = 0.0F;
            shiftY = (offset.y + line.getBaseline()) * 2.0F - size.getHeight() + line.getDescent() - (line.getHeight() - size.getHeight()) / 2.0F;
            if (!CharHelper.isLetter(part.getText().charAt(0))) {
                shiftY -= line.getDescent() / 2.0F;
            }
            if (CharHelper.isPunctuation(part.getText().charAt(0)) && BidiHelper.isFullWidth(part.getText().charAt(0))) {
                anchorShift -= size.getHeight() / 2.0F;
                shiftX -= size.getWidth() / 2.0F;
            }
        } else if (getTextVerticalType() == 6 || textFrame.isVerticalFlip()) {
            shiftY = size.getWidth() + offset.y + lineOriginY + (float) effective.getMarginRight() + lineNumber * line.getHeight() * 2.0F + lineNumber * line.getDescent() - size.getWidth() / 2.0F;
        } else {
            shiftY = lineOffset.y + offset.y + lineOriginY - (float) effective.getMarginLeft() - (lineNumber + 2) * line.getDescent() + size.getWidth() / 2.0F;
            anchorShift = -anchorShift;
            if (anchoringType == 2) {
                anchorShift += (float) effective.getMarginLeft();
            }
        }
        Matrix2 matrix = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, size.getWidth() + shiftX, size.getHeight() + shiftY + anchorShift);
        matrix.rotate(270.0F);
        return matrix;
    }

    final byte getTextVerticalType() {
        return textFrame.getTextFrameFormat().getEffective().getTextVerticalType();
    }

    private void drawStrokePath(PageRenderer renderer, RenderOptions options, float width, float[] compound, float[] dashes, float waveLength, IFillFormatEffectiveData data, ILineFormatEffectiveData data1, FillOptions fill, PointF location, TextRunStyle style, float from, float to, float y, boolean highlight) {
        GraphicsPath2 path = new GraphicsPath2();
        Pen2 pen = new Pen2(Color2.getDefaultColor().toArgb(), width);
        if (compound != null) {
            pen.setCompoundArray(compound);
        }
        if (dashes != null) {
            pen.setDashPattern(dashes);
        }
        boolean widen = true;
        if (FloatHelper.isNaN(waveLength)) {
            if (compound != null || dashes != null) {
                path.addLine(from, y, to, y);
            } else {
                widen = false;
                float half = width / 2.0F;
                float top = y - half;
                float bottom = y + half;
                path.addPolygon(new PointF[]{new PointF(from, top), new PointF(to, top), new PointF(to, bottom), new PointF(from, bottom)});
            }
        } else {
            // Wavy line made of alternating diagonal segments.
            float half = waveLength / 2.0F;
            float period = waveLength * 2.0F;
            for (float x = from; x < to; x += period) {
                path.addLine(x, y - half, x + waveLength, y + half);
                path.addLine(x + waveLength, y + half, x + period, y - half);
            }
        }
        if (widen) {
            DrawingHelper.widen(path, pen);
        }
        {
            FillOptions pathFill = fill;
            if (data != null) {
                pathFill = FillOptions.create(new RenderContext3(shapeFrame.cloneT(), renderer.getContext(), null, this.slide, options), data, (byte) 1, null);
            }
            try {
                // The highlight pass draws only the highlight formats.
                if (highlight) {
                    if (style.isOutlined() && style.highlightLineFormat != null) {
                        new OutlineRenderer(style.highlightLineFormat).render(renderer, path, style);
                    }
                    if (style.isFilled() && style.highlightFillFormat != null) {
                        new FillRenderer(style.highlightFillFormat).render(renderer, path, style);
                    }
                } else {
                    if (style.isFilled()) {
                        new FillRenderer(style.fillFormat).render(renderer, path, style);
                    }
                    if (style.hasEffects()) {
                        new EffectRenderer(style.effectFormat).render(renderer, path, style, location.copy());
                    }
                    if (style.isOutlined() && style.lineFormat != null) {
                        new OutlineRenderer(style.lineFormat).render(renderer, path, style);
                    }
                    renderer.drawPath(path,
                            data1 != null && data1.getFillFormat().getFillType() > 0
                            ? new LineBrush(new RenderContext3(shapeFrame.cloneT(), renderer.getContext(), null, this.slide, options), data1, 0) : null, pathFill);
                }
            } catch (RuntimeException ex) {
                if (!ObjectCasts.isInstance(renderer, TableRenderer.class)) {
                    throw ex;
                }
            }
        }
    }

    private void drawBulletShape(PageRenderer renderer, RenderOptions options, byte type, float size, IFillFormatEffectiveData data, ILineFormatEffectiveData data1, FillOptions fill, RectangleF2 bounds, TextRunStyle style, float from, float to, float y, boolean highlight) {
        if (type > 0 && (!(size <= 0.0F))) {
            float width = size / 20.0F;
            float[] compound = null;
            float[] dashes = null;
            float waveLength = Float.NaN;
            switch (type) {
                case 1:
                case 2: {
                    width = size * 0.060000002F;
                    break;
                }
                case 3: {
                    width = size * 0.13F;
                    compound = TextFrameLayout.doubleCompound;
                    break;
                }
                case 4: {
                    width = size * 0.13F;
                    break;
                }
                case 5: {
                    width = size * 0.060000002F;
                    dashes = TextFrameLayout.dottedPattern;
                    break;
                }
                case 6: {
                    width = size * 0.13F;
                    dashes = TextFrameLayout.dottedHeavyPattern;
                    break;
                }
                case 7: {
                    width = size * 0.060000002F;
                    dashes = TextFrameLayout.dashPattern;
                    break;
                }
                case 8: {
                    width = size * 0.13F;
                    dashes = TextFrameLayout.dashHeavyPattern;
                    break;
                }
                case 9: {
                    width = size * 0.060000002F;
                    dashes = TextFrameLayout.dashLongPattern;
                    break;
                }
                case 10: {
                    width = size * 0.13F;
                    dashes = TextFrameLayout.dashLongHeavyPattern;
                    break;
                }
                case 11: {
                    width = size * 0.060000002F;
                    dashes = TextFrameLayout.dotDashPattern;
                    break;
                }
                case 12: {
                    width = size * 0.13F;
                    dashes = TextFrameLayout.dotDashHeavyPattern;
                    break;
                }
                case 13: {
                    width = size * 0.060000002F;
                    dashes = TextFrameLayout.dotDotDashPattern;
                    break;
                }
                case 14: {
                    width = size * 0.13F;
                    dashes = TextFrameLayout.dotDotDashHeavyPattern;
                    break;
                }
                case 15: {
                    width = size * 0.01F;
                    waveLength = size * 0.13F - width;
                    break;
                }
                case 16: {
                    width = size * 0.02F;
                    waveLength = size * 0.13F - width;
                    break;
                }
                case 17: {
                    width = size * 0.060000002F;
                    compound = TextFrameLayout.wavyDoubleCompound;
                    waveLength = size * 0.13F - width;
                    break;
                }
                default:
                    break;
            }
            drawStrokePath(renderer, options, width, compound, dashes, waveLength, data, data1, fill, bounds.getLocation().copy(), style, from, to, y + size / 10.0F, highlight);
            return;
        }
    }

    private void drawBulletSymbol(PageRenderer renderer, RenderOptions options, byte type, IFillFormatEffectiveData data, ILineFormatEffectiveData data1, PointF location, TextRunStyle style, float from, float to, float y, boolean highlight) {
        float width = Float.NaN;
        float[] compound = null;
        FontDescriptor font = style.getFontDescriptor();
        float ascent = ((float) font.getFontSpec().getFamily().getCellAscent(font.getStyle())) / font.getFontSpec().getFamily().getEmHeight(font.getStyle()) * font.getFontSpec().getSizeIn(renderer.getUnit());
        switch (type) {
            case 1: {
                width = ascent * 0.060000002F;
                break;
            }
            case 2: {
                width = ascent * 0.060000002F * 3.0F;
                compound = TextFrameLayout.doubleUnderlineCompound;
                break;
            }
            default:
                break;
        }
        drawStrokePath(renderer, options, width, compound, null, Float.NaN, data, data1, style.getFill(), location.copy(), style, from, to, y - (ascent / 4.0F), highlight);
    }

    private void drawPendingRuns(PageRenderer renderer, List<PendingRun> list, RectangleF2 bounds, float[] advance, RenderOptions options) {
        while (list.size() > 0) {
            PendingRun run = list.get_Item(list.size() - 1);
            list.removeAt(list.size() - 1);
            FontDescriptor font = run.style.getFontDescriptor();
            SizeF2 size = textMeasurer.measureRange(run.text, font, run.style, Integer.MIN_VALUE).copy();
            drawTextPortion(renderer, run.text, new RectangleF2(bounds.getX() + advance[0], bounds.getY(), size.getWidth(), bounds.getHeight()), run.style, options);
            advance[0] += size.getWidth();
        }
    }

    final String drawRun(PageRenderer renderer, WordLayout word, RectangleF2 bounds, TextRunStyle style, RenderOptions options) {
        String text;
        if (StringHelper.isNullOrEmpty(word.sourceText) || !ObjectCasts.isInstance(renderer, TextCollector.class)) {
            text = word.getDisplayText();
        } else {
            text = word.altText;
        }
        return drawText(renderer, text, bounds.copy(), style, options);
    }

    /**
     * Draws text split into runs at direction control codes and font fallbacks;
     * returns the name of the font used.
     */
    final String drawText(PageRenderer renderer, String s, RectangleF2 bounds, TextRunStyle style, RenderOptions options) {
        FontDescriptor font = style.getFontDescriptor();
        String fontName = font.getFamily().getName();
        String text = TextFrameLayout.mapSymbolFontChar(s, fontName);
        if (text.length() > 0 && fontName.equalsIgnoreCase("Futura Medium")) {
            text = text.replaceAll("", "...");
        }

        if (text.length() == 0) {
            drawTextPortion(renderer, text, bounds.copy(), style, options);
            setWarningShown(false);
            return style.getFontName();
        }
        FontFallback fallback = null;
        List pendingRuns = new List();
        List openCodes = new List();
        List carriedCodes = new List();
        int length = text.length();
        int index = 0;
        int runStart = 0;
        TextRunStyle runStyle = style;
        int restartRun = 0;
        float totalWidth = 0.0F;
        float advance = 0.0F;
        while (index < length) {
            boolean pair = CharHelper.isSurrogatePair(text, index);
            int codePoint = pair ? CharHelper.toCodePoint(text.charAt(index), text.charAt(index + 1)) : (int) text.charAt(index);
            TextRunStyle charStyle = style;
            int flush = 0;
            int rtlRun = 0;
            if (BidiHelper.directionControls.containsItem((char) codePoint)) {
                switch (codePoint & 3) {
                    case 1: {
                        flush = openCodes.size() == 0 ? 1 : 0;
                        restartRun |= flush;
                        openCodes.addItem((byte) 1);
                        break;
                    }
                    case 2: {
                        flush = openCodes.size() == 0 ? 1 : 0;
                        restartRun |= flush;
                        if (index + 1 < length && text.charAt(index + 1) == '\u202d') {
                            openCodes.addItem((byte) 0);
                            index++;
                        } else {
                            openCodes.addItem((byte) -1);
                        }
                        break;
                    }
                    default: {
                        int size = openCodes.size();
                        if (size > 0) {
                            if (--size == 0) {
                                rtlRun = ((Byte) openCodes.get_Item(0)).byteValue() < 0 ? 1 : 0;
                                flush = 1;
                            }
                            openCodes.removeAt(size);
                        }
                        break;
                    }
                }
                if (flush == 0) {
                    index += (pair ? 2 : 1);
                    continue;
                }
            } else {
                if (textMeasurer.isMissingGlyph(font, style, codePoint)) {
                    if (fallback == null) {
                        if (style.needsFallback()) {
                            style.resolveFallback();
                            font = style.getFontDescriptor();
                        }
                        fallback = new FontFallback((Presentation) this.slide.getPresentation(), style);
                        String[] names = fallback.getSubstituteNames();
                        if (names.length > 0) {
                            TextFrameLayout.warnFontSubstitution(saveOptions, style.getFontName(), ArrayHelper2.asList(names));
                        }
                    }
                    charStyle = fallback.getStyleFor(codePoint);
                }
                if (restartRun != 0) {
                    runStyle = charStyle;
                    restartRun = 0;
                }
            }
            if ((flush | (runStyle != charStyle ? 1 : 0)) != 0) {
                int runEnd = index + (codePoint == 8236 ? 1 : 0);
                if (runStart < runEnd) {
                    String prefix = "";
                    if (carriedCodes.size() > 0) {
                        Iterator iterator = carriedCodes.iterator();
                        try {
                            while (iterator.hasNext()) {
                                byte code = ObjectCasts.unbox(iterator.next(), byte.class).byteValue();
                                if (code <= 0) {
                                    prefix = StringHelper.concatChar(prefix, '\u202e');
                                }
                                if (code >= 0) {
                                    prefix = StringHelper.concatChar(prefix, '\u202d');
                                }
                            }
                        } finally {
                            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                                ((IDisposable) iterator).dispose();
                            }
                        }
                        carriedCodes.clear();
                    }
                    String run = StringHelper.concat(prefix, StringHelper.substring(text, runStart, runEnd - runStart));
                    if (openCodes.size() > 0) {
                        carriedCodes.addRange(openCodes);
                        rtlRun = ((Byte) openCodes.get_Item(0)).byteValue() < 0 ? 1 : 0;
                        run = StringHelper.concat(run, StringHelper.repeat('\u202c', openCodes.size()));
                    }
                    if (rtlRun != 0) {
                        pendingRuns.addItem(new PendingRun(run, runStyle));
                    } else {
                        if (pendingRuns.size() > 0) {
                            float[] advances = {advance};
                            drawPendingRuns(renderer, pendingRuns, bounds.copy(), advances, options);
                            advance = advances[0];
                            pendingRuns.clear();
                        }
                        if (runStart > 0 && Nullable2.areEqual(runStyle.getLeadingEdge(), new Nullable2(Boolean.valueOf(true)))) {
                            runStyle.setLeadingEdge(new Nullable2<Boolean>(Boolean.valueOf(false)));
                        }
                        FontDescriptor runFont = runStyle.getFontDescriptor();
                        SizeF2 size = textMeasurer.measureRange(run, runFont, runStyle, Integer.MIN_VALUE).copy();
                        drawTextPortion(renderer, run, new RectangleF2(bounds.getX() + advance, bounds.getY(), size.getWidth(), bounds.getHeight()), runStyle, options);
                        advance += size.getWidth();
                        totalWidth += size.getWidth();
                    }
                    runStart = runEnd;
                }
                runStyle = charStyle;
            }
            index += (pair ? 2 : 1);
        }
        if (runStart < index) {
            if (pendingRuns.size() > 0) {
                float[] advances = {advance};
                drawPendingRuns(renderer, pendingRuns, bounds.copy(), advances, options);
                advance = advances[0];
                pendingRuns.clear();
            }
            String run = StringHelper.substring(text, runStart, index - runStart);
            if (runStart > 0 && Nullable2.areEqual(runStyle.getLeadingEdge(), new Nullable2(Boolean.valueOf(true)))) {
                runStyle.setLeadingEdge(new Nullable2<Boolean>(Boolean.valueOf(false)));
            }
            FontDescriptor runFont = runStyle.getFontDescriptor();
            SizeF2 size = textMeasurer.measureRange(run, runFont, runStyle, Integer.MIN_VALUE).copy();
            drawTextPortion(renderer, run, new RectangleF2(bounds.getX() + advance, bounds.getY(), size.getWidth(), bounds.getHeight()), runStyle, options);
        }
        if (openCodes.size() > 0) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Input string hasn't enough (", Int32Helper.toString(openCodes.size()), ") direction close-code!!!"}));
        }
        if (fallback != null) {
            FontDescriptor[] fonts = {null};
            boolean found = fallback.tryGetFallbackFont(fonts);
            FontDescriptor fallbackFont = fonts[0];
            if (found) {
                return fallbackFont.fontName;
            }
        }
        setWarningShown(false);
        return style.getFontName();
    }

    static String mapSymbolFontChar(String s, String fontName) {
        if (s.length() == 1 && s.charAt(0) < '\uf000' && (fontName.equalsIgnoreCase("Wingdings") || fontName.equalsIgnoreCase("Wingdings 2") || fontName.equalsIgnoreCase("Wingdings 3") || fontName.equalsIgnoreCase("Webdings") || fontName.equalsIgnoreCase("Symbol"))) {
            TextFrameLayout.setWarningShown(true);
            if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2022') {
                return Character.toString('\u0095');
            }
            if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2b25') {
                return Character.toString('w');
            }
            if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2751') {
                return Character.toString('q');
            }
            if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2756') {
                return Character.toString('v');
            }
            if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u25a0') {
                return Character.toString('n');
            }
            if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2714') {
                return Character.toString('\u00fc');
            }
            if (fontName.equalsIgnoreCase("Wingdings") && s.charAt(0) == '\u2b9a') {
                return Character.toString('\u00d8');
            }
            if (fontName.equalsIgnoreCase("Symbol") && s.charAt(0) == '\u2022') {
                return Character.toString('\u0095');
            }
            return (String.valueOf((char) (s.charAt(0) + '\uf000')));
        }
        return s;
    }

    private void drawTextPortion(PageRenderer renderer, String s, RectangleF2 bounds, TextRunStyle style, RenderOptions options) {
        if (ObjectCasts.isInstance(renderer, PortionListener.class)) {
            Portion portion = style.sourcePortion;
            if (portion != null) {
                options.notifyPortion((PortionListener) renderer, portion, textFrame);
            }
        }
        textMeasurer.render(renderer, s, bounds.copy(), style);
    }

    private static void warnFontSubstitution(ISaveOptions options, String fontName, IGenericList<String> list) {
        if (options != null && options.getWarningCallback() != null) {
            TextBuilder2 builder = new TextBuilder2();
            builder.append("{");
            {
                Iterator iterator = list.iterator();
                try {
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        builder.append(StringHelper.concatAll(new String[]{name, ","}));
                    }
                } finally {
                    if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            builder.remove(builder.getLength() - 1, 1);
            builder.append("}");
            new NotImplementedWarning(StringHelper.format("Font will be substituted from {0} to {1}", new Object[]{fontName, builder}), 1).sendWarning(options.getWarningCallback());
            return;
        }
    }

    private TextRunStyle getRunProps(RenderOptions options, byte fontSlot, MathPortionHolder portion, String text) {
        return runPropsFactory.createStyle(options, fontSlot, portion, text, autofitScale);
    }

    private TextRunStyle getRunPropsNoText(byte fontSlot, MathPortionHolder portion) {
        return runPropsFactory.createStyle(null, fontSlot, portion, null, autofitScale);
    }

    final TextRunStyle getRunPropsAt(TextCursor2 cursor) {
        return runPropsFactory.createStyleAt(cursor, autofitScale);
    }

    final TextRunStyle getCharProps(MathPortionHolder portion, byte fontSlot, char c) {
        return runPropsFactory.createCharStyle(portion, fontSlot, c, autofitScale);
    }

    static String resolveFontName(IFontData data, IFontSchemeEffectiveData scheme) {
        if (data == null) {
            return "Arial";
        }
        String fontName = data.getFontName();
        if (StringHelper.isNullOrEmpty(fontName)) {
            return "Arial";
        }
        // Names starting with '+' refer to the theme fonts.
        if (fontName.charAt(0) == '+') {
            IFontData themeFont = null;
            switch (themeFontNames.indexOf(fontName)) {
                case 0:
                    themeFont = scheme.getMinor().getLatinFont();
                    break;
                case 1:
                    themeFont = scheme.getMinor().getEastAsianFont();
                    break;
                case 2:
                    themeFont = scheme.getMinor().getComplexScriptFont();
                    break;
                case 3:
                    themeFont = scheme.getMajor().getLatinFont();
                    break;
                case 4:
                    themeFont = scheme.getMajor().getEastAsianFont();
                    break;
                case 5:
                    themeFont = scheme.getMajor().getComplexScriptFont();
                    break;
                default:
                    break;
            }
            fontName = themeFont != null ? themeFont.getFontName() : "Arial";
        }
        return fontName;
    }

    static float scaleRounded(float value, float scale) {
        float result = value * scale;
        if (scale != 1.0F) {
            result = (float) MathHelper.roundDigits((double) result, (short) 1);
        }
        return result;
    }

    static float scaleAtLeastOne(float value, float scale) {
        if (scale != 1.0F && !(value * scale < 1.0F)) {
            return (float) MathHelper.roundDigits((double) (value * scale), (short) 1);
        }
        return value;
    }

    static FontData resolveLatinFont(MathPortionHolder portion, String text) {
        EffectivePortionFormat2 format = portion.format;
        FontData latinFont = (FontData) format.getLatinFont();
        String trimmed = text == null ? null : StringHelper.trim(text);
        int isSlideNumber = portion.source != null && portion.source.isField()
                && portion.source.getField().getType() != null
                && "slidenum".equals(portion.source.getField().getType().getInternalString()) ? 1 : 0;
        if (!StringHelper.isNullOrEmpty(trimmed) && isSlideNumber == 0) {
            String languageId = format.getLanguageId();
            int scriptType = 0;
            Fonts.LanguageEntry[] entries = {null};
            int found = !StringHelper.isNullOrEmpty(languageId)
                    && Fonts.languageEntries.tryGetValue(languageId, entries) ? 1 : 0;
            Fonts.LanguageEntry entry = entries[0];
            if (found != 0) {
                scriptType = entry.scriptType;
            }
            if (scriptType == 2 && TextFrameLayout.isSymbolOnly(trimmed)) {
                latinFont = (FontData) format.getComplexScriptFont();
            }
        }
        return latinFont;
    }

    /**
     * Checks that every letter of the string is one of the symbol characters.
     */
    private static boolean isSymbolOnly(String s) {
        for (int i = 0; i < s.length(); i++) {
            char charAt = s.charAt(i);
            if (!CharHelper.isLetter(charAt)) {
                continue;
            }
            if (ArrayHelper2.indexOf(ArrayHelper2.toObjectArray(TextFrameLayout.symbolChars), Character.valueOf(charAt)) < 0) {
                return false;
            }
        }
        return true;
    }

    static float computeIndent(float spacing, float reduction, float lineHeight) {
        if (spacing >= 0.0F) {
            return lineHeight * CommonUtils.clamp(spacing / 100.0F - reduction, 0.0F, Float.POSITIVE_INFINITY);
        }
        return -spacing;
    }

    static float percentOf(float value, float base) {
        if (value >= 0.0F) {
            return base * value / 100.0F;
        }
        return -value;
    }

    static void readUnderline(EffectivePortionFormat2 format, byte[] types, ILineFormatEffectiveData[] lineFormats, IFillFormatEffectiveData[] fillFormats) {
        if (format.getHyperlinkClick() != null || format.getHyperlinkMouseOver() != null) {
            if ((format.getHyperlinkClick() == null || ((Hyperlink) format.getHyperlinkClick()).hasNoAction())) {
                types[0] = 0;
            } else {
                types[0] = 2;
            }
        } else {
            types[0] = format.getFontUnderline();
        }
        if (format.getHyperlinkClick() != null || format.getHyperlinkMouseOver() != null) {
            if ((format.getHyperlinkClick() != null && format.getHyperlinkClick().getColorSource() == 1) || (format.getHyperlinkMouseOver() != null && format.getHyperlinkMouseOver().getColorSource() == 1)) {
                fillFormats[0] = format.getFillFormat();
                lineFormats[0] = format.getLineFormat();
            } else {
                fillFormats[0] = null;
                lineFormats[0] = null;
            }
        } else {
            fillFormats[0] = format.getUnderlineFillFormat();
            lineFormats[0] = format.getUnderlineLineFormat();
        }
    }

    private boolean hasLeftAlignedRuns() {
        if (Nullable2.areEqual(hasLeftAlignedCache, null)) {
            hasLeftAlignedCache = new Nullable2<Boolean>(Boolean.valueOf(false));
            for (ByteSource paragraph : paragraphs) {
                if (BulletHelper.hasBullet(paragraph) && BidiHelper.getScriptKind(paragraph.getTextSample()) == 2 && !paragraph.format.getRightToLeft()) {
                    hasLeftAlignedCache = new Nullable2<Boolean>(Boolean.valueOf(true));
                    break;
                }
            }
        }
        return hasLeftAlignedCache.getValue().booleanValue();
    }

    final float getColumnExtent() {
        return maxColumnExtent;
    }

    final int[] getColumnStarts() {
        return columnStarts;
    }

    final float getTrimmedWidth() {
        float extent = 0.0F;
        int count = lines.length;
        while (count > 0) {
            LineInfo line = lines[count - 1];
            if (!line.start.isAt(line.end)) {
                break;
            }
            count--;
        }
        for (int column = 0; column < columnCount; column++) {
            int first = columnStarts[column];
            int last = (column < columnCount - 1 ? columnStarts[column + 1] : lines.length);
            if (count < last) {
                last = count;
            }
            if (first < last) {
                extent = MathHelper.max(extent, lines[last - 1].getBottom() - lines[first].getTop());
            }
        }
        return extent;
    }

    final float getMaxLineWidth() {
        return maxLineWidth;
    }

    final boolean isWrapText() {
        return wrapText;
    }

    final float getFrameWidth() {
        return frameWidth;
    }

    public final PointF2 getOffset() {
        return offset;
    }

    final boolean isOverflowed() {
        return overflowed;
    }

    final LineInfo[] getLines() {
        return lines;
    }

    final String truncateText(float maxWidth, float maxHeight, boolean excludePartial) {
        TextBuilder2 result = new TextBuilder2();
        LineInfo lastLine;
        List list = new List();
        if (lines.length > 1) {
            for (int k = 0; k < lines.length; k++) {
                LineInfo line = lines[k];
                if (line.getBaseline() + line.getHeight() < maxHeight) {
                    list.addItem(line);
                } else {
                    if (!excludePartial) {
                        list.addItem(line);
                    }
                    break;
                }
            }
            int fullLines = list.size() - 1;
            for (int k = 0; k < (fullLines); k++) {
                result.append(TextLayoutHelper.getText(((LineInfo) list.get_Item(k)).start, ((LineInfo) list.get_Item(k)).end));
            }
            lastLine = list.size() == 0 ? lines[0] : ((LineInfo) list.get_Item(list.size() - 1));
        } else {
            lastLine = lines[0];
        }

        int ellipsis = 8230;
        if (lastLine != null) {
            TextCursor2 start = lastLine.start;
            byte charKind = BidiHelper.getDirection(start.getCharClass());
            TextBuilder2 tail = new TextBuilder2(TextLayoutHelper.getText(start, lastLine.end));
            if (lines.length == 1 && textMeasurer.measureSimple(tail.toString(), getRunPropsNoText(charKind, start.getPortion())).getWidth() <= maxWidth) {
                return StringHelper.trimEnd(tail.toString(), new char[]{});
            }
            while (textMeasurer.measureSimple(StringHelper.concatObjects(new Object[]{tail.toString(), Character.valueOf((char) ellipsis)}), getRunPropsNoText(charKind, start.getPortion())).getWidth() > maxWidth && tail.getLength() > 0) {
                tail.setLength(tail.getLength() - 1);
            }
            result.appendValue((Object) tail);
        }
        return StringHelper.concatObjects(new Object[]{StringHelper.trimEnd(result.toString(), new char[]{}), Character.valueOf((char) ellipsis)});
    }

    final boolean isVerticalText() {
        return textFrame.getTextFrameFormat().getTextVerticalType() == 3 || textFrame.getTextFrameFormat().getTextVerticalType() == 6;
    }

    final SizeF2 measureRun(TextCursor2 cursor, MathPortionHolder portion) {
        TextRunStyle style;
        switch (cursor.getFontSlot()) {
            case 1: {
                style = runPropsFactory.createLatinStyle((RenderOptions) null, portion, autofitScale);
                break;
            }
            case 2: {
                style = runPropsFactory.createEastAsianStyle(null, portion, autofitScale);
                break;
            }
            case 3: {
                style = runPropsFactory.createComplexStyle(null, portion, autofitScale);
                break;
            }
            default: {
                style = runPropsFactory.createDefaultStyle(null, portion, null, autofitScale);
                break;
            }
        }
        return measureChar(cursor.getChar(), style);
    }

    private SizeF2 measureChar(char c, TextRunStyle style) {
        return getCachedEntry(style.getFontDescriptor().getFamily().getFontFile()).measureChar(c, style.getStyleFlags());
    }

    private RenderingContext getCachedEntry(OpenTypeFont font) {
        RenderingContext[] entries = {null};
        int missing = !glyphCache.tryGetValue(font, entries) ? 1 : 0;
        RenderingContext entry = entries[0];
        if (missing != 0) {
            entry = new RenderingContext(font);
            entry.cacheChars(" ");
            glyphCache.set_Item(font, entry);
        }
        return entry;
    }

    private TextCursor2 findBreakPoint(TextCursor2 cursor, TextCursor2 end, boolean splitOnStyle) {
        TextCursor2 first = cursor.nextSegment();
        TextCursor2 result = first;
        if (end.isBefore(result)) {
            result = end;
        }
        if (!first.isAt(end)) {
            do {
                if (result.getChar() == '\0' || BidiHelper.isSpace(result.getChar())
                        || BidiHelper.isSpace(cursor.getChar()) || end.isBefore(result.nextSegment()) || !splitOnStyle
                        || !sameRunStyle(cursor, result)) {
                    return result;
                }
                result = result.nextSegment();
            } while (!result.isAt(end));
        }
        return result;
    }

    private boolean sameRunStyle(TextCursor2 first, TextCursor2 second) {
        byte firstSlot = first.getFontSlot();
        byte secondSlot = second.getFontSlot();
        TextRunStyle style1 = runPropsFactory.createCharStyle(first.getPortion(), firstSlot, first.getChar(), autofitScale);
        TextRunStyle style2 = runPropsFactory.createCharStyle(second.getPortion(), secondSlot, second.getChar(), autofitScale);
        EffectivePortionFormat2 format = first.getPortion().format;
        return firstSlot == secondSlot && style1.isBold() == style2.isBold() && style1.isItalic() == style2.isItalic() && style1.isOutlined() == style2.isOutlined()
                && style1.getKerning() == style2.getKerning() && style1.getBaselineShift() == style2.getBaselineShift()
                && style1.getFontSize() == style2.getFontSize() && style1.getSpacing() == style2.getSpacing()
                && Color2.areEqual(style1.color, style2.color)
                && Color2.areEqual(style1.getOutlineColor(), style2.getOutlineColor())
                && style1.getStrikeType() == style2.getStrikeType()
                && StringHelper.equalsOrdinal(style1.getFontName(), style2.getFontName())
                && StringHelper.equalsOrdinal(style1.eastAsianFontName, style2.eastAsianFontName)
                && style1.getCapType() == style2.getCapType()
                && StringHelper.equalsOrdinal(style1.getLanguageId(), style2.getLanguageId())
                && style1.getScript() == style2.getScript()
                && Color2.areEqual(style1.getUnderlineColor(), style2.getUnderlineColor())
                && style1.getBaselineMode() == style2.getBaselineMode()
                && style1.getTextMode() == style2.getTextMode()
                && format.getFontUnderline() == second.getPortion().format.getFontUnderline()
                && Hyperlink.op_Equality((Hyperlink) format.getHyperlinkClick(), (Hyperlink) second.getPortion().format.getHyperlinkClick())
                && Color2.areEqual(format.getHighlightColor(), second.getPortion().format.getHighlightColor())
                && format.effectData.isSameAs(second.getPortion().format.effectData);
    }

    private static boolean warningShown;
    private Nullable2<Boolean> hasLeftAlignedCache = new Nullable2<Boolean>();
    static final char[] newlineChars = {'\n'};
    static final String[] stringTable = {"", "", "", "", "", "", "", "", ""};
    private static final char[] symbolChars = new char[]{};

    // Dash patterns of the underline styles.
    private static final float[] dottedPattern = new float[]{1.0F, 1.0F};
    private static final float[] dottedHeavyPattern = new float[]{0.5F, 0.5F};
    private static final float[] dashPattern = new float[]{3.0F, 2.0F};
    private static final float[] dashHeavyPattern = new float[]{1.5F, 1.0F};
    private static final float[] dashLongPattern = new float[]{8.0F, 4.0F};
    private static final float[] dashLongHeavyPattern = new float[]{4.0F, 2.0F};
    private static final float[] dotDashPattern = new float[]{1.0F, 2.0F, 3.0F, 2.0F};
    private static final float[] dotDashHeavyPattern = new float[]{0.5F, 1.0F, 1.5F, 1.0F};
    private static final float[] dotDotDashPattern = new float[]{1.0F, 2.0F, 1.0F, 2.0F, 3.0F, 2.0F};
    private static final float[] dotDotDashHeavyPattern = new float[]{0.5F, 1.0F, 0.5F, 1.0F, 1.5F, 1.0F};
    // Compound arrays for double lines.
    private static final float[] doubleCompound = new float[]{0.0F, 0.333333F, 0.666667F, 1.0F};
    private static final float[] wavyDoubleCompound = new float[]{0.0F, 0.1F, 0.9F, 1.0F};
    private static final float[] doubleUnderlineCompound = new float[]{0.0F, 0.333333F, 0.666667F, 1.0F};
    private final Dictionary<OpenTypeFont, RenderingContext> glyphCache = new Dictionary<OpenTypeFont, RenderingContext>();
    private static final NameTable themeFontNames = new NameTable("", "", "", "", "", "");

    static boolean isWarningShown() {
        return warningShown;
    }

    static void setWarningShown(boolean value) {
        TextFrameLayout.warningShown = value;
    }
}
