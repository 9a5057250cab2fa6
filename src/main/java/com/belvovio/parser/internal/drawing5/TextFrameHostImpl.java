/*
 * Builds and queries the layout of a single text frame. setCursor works out the slide index from
 * the render source, creates byte sources, and picks one of two layouts: a math layout when every
 * math portion in the frame is simple, or otherwise a general text layout, which may also rerun
 * autofit. The query, measure and render methods read whichever layout was built, so setCursor
 * must run first, and reset discards both layouts. selectRange fills a separate set of hidden
 * paragraphs, and isParagraphVisible consults it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.drawing5.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

class TextFrameHostImpl implements TextFrameHost {
    private TextFrameLayout textLayout;
    private MathTextLayout mathLayout;
    private final TextFrame textFrame;
    private final TextLayoutEngine layoutEngine;
    private ByteSource[] byteSources;
    /**
     * Used as a set: only the keys matter, and every value stored is null.
     */
    private final Dictionary<IParagraph, Object> hiddenParagraphs = new Dictionary<IParagraph, Object>();

    // Factories used when arrays of these value types are created.
    static {
        ObjectCasts.registerFactory(TabStop.class, new ValueProvider() {
            public TabStop newTabStop() {
                return new TabStop();
            }

            @Override
            public Object create() {
                return newTabStop();
            }
        });
        ObjectCasts.registerFactory(RunIndex.class, new ValueProvider() {
            public RunIndex newRunIndex() {
                return new RunIndex();
            }

            @Override
            public Object create() {
                return newRunIndex();
            }
        });
    }

    public TextFrameHostImpl(TextFrame textFrame) {
        if (textFrame == null) {
            throw new ArgumentNullException("textFrame");
        }
        this.textFrame = textFrame;
        // The layout engine is bound to the frame's presentation and reused by every later
        // setCursor call.
        this.layoutEngine = new TextLayoutEngine((Presentation) textFrame.getSlide().getPresentation());
    }

    @Override
    public final TextFrame getTextFrame() {
        return this.textFrame;
    }

    @Override
    public final void setCursor(PointF2 position, RenderOptions options) {
        // The index stays 0 when there are no options or no source. A slide gives its own index, a
        // notes slide gives its parent slide's number, and any other source gives -1.
        int slideIndex = 0;
        if (options != null) {
            Slide slide = ObjectCasts.castTo(options.getSource(), Slide.class);
            if (slide != null) {
                slideIndex = slide.getSlideIndex();
            } else {
                NotesSlide notesSlide = ObjectCasts.castTo(options.getSource(), NotesSlide.class);
                if (notesSlide != null) {
                    slideIndex = notesSlide.getParentSlide().getSlideNumber();
                } else if (options.getSource() != null) {
                    slideIndex = -1;
                }
            }
        }
        this.byteSources = ByteSource.forFrame(getTextFrame(), slideIndex);
        // Both layouts are cleared before rebuilding, so afterwards only the one chosen below is
        // non-null.
        this.mathLayout = null;
        this.textLayout = null;
        // hasMathPortions guards isMathOnly, because isMathOnly on its own would also return true
        // for a frame with no math at all.
        if (getTextFrame().hasMathPortions() && isMathOnly(getTextFrame())) {
            PortionFontResolver fontResolver = new PortionFontResolver(
                    (BaseSlide) getTextFrame().getSlide(),
                    ((Presentation) getTextFrame().getSlide().getPresentation()).getFontContext(),
                    getTextFrame(),
                    position.copy());
            this.mathLayout = new MathTextLayout(
                    getTextFrame(),
                    this.byteSources,
                    fontResolver,
                    this.layoutEngine);
            this.mathLayout.layout(position.copy());
        } else {
            this.textLayout = new TextFrameLayout(
                    getTextFrame(),
                    position.copy(),
                    getTextFrame().getSlide(),
                    this.layoutEngine,
                    this.byteSources);
            ITextFrameFormatEffectiveData frameFormat = getTextFrame().getTextFrameFormat().getEffective();
            ParentContainer parent = getTextFrame().getParent_Immediate();
            if (ObjectCasts.isInstanceOf(parent, Shape.class)) {
                Shape shape = (Shape) parent;
                // Autofit reruns only for autofit type 1, and only when the shape's version
                // differs from its layout version; the masks compare both as unsigned 32-bit
                // values. The frame's y position is passed in as the height limit.
                if (frameFormat.getAutofitType() == 1 && (shape.getVersion() & 0xFFFFFFFFL) != (shape.layoutVersion & 0xFFFFFFFFL)) {
                    this.adjustAutofit(this.textLayout, position.y, shape.getPlaceholder());
                }
            }
        }
    }

    @Override
    public final PointF2 getLeftEdge() {
        if (this.textLayout != null) {
            LayoutLine[] lines = this.textLayout.getLines();
            // Starts at Float.MAX_VALUE and keeps the smallest line left, so with no lines the x
            // stays at Float.MAX_VALUE.
            float leftEdge = Float.MAX_VALUE;
            for (LayoutLine line : lines) {
                leftEdge = MathHelper.min(leftEdge, line.getLeft());
            }
            return new PointF2(leftEdge, this.textLayout.getOffset().y);
        }
        return PointF2.EMPTY;
    }

    @Override
    public final PointF2 getRightEdge() {
        if (this.textLayout != null) {
            // For text, x is the widest line and y is the column extent.
            return new PointF2(this.textLayout.getMaxLineWidth(), this.textLayout.getColumnExtent());
        } else if (this.mathLayout != null) {
            return this.mathLayout.getSize();
        } else {
            return PointF2.EMPTY;
        }
    }

    @Override
    public final boolean isLocked() {
        return this.textLayout.isOverflowed();
    }

    @Override
    public final TabStop[] getTabStops() {
        LayoutLine[] lines = this.textLayout.getLines();
        if (lines == null) {
            // A layout with no lines yields an empty array rather than null.
            return (TabStop[]) ArrayHelper2.asArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(TabStop.class), 0));
        }
        TabStop[] tabStops = (TabStop[]) ArrayHelper2.asArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(TabStop.class), lines.length));
        for (int i = 0; i < tabStops.length; i++) {
            LayoutLine line = lines[i];
            TabStop tabStop = new TabStop();
            tabStops[i] = tabStop;
            line.getPosition().copyTo(tabStops[i].position);
            line.span.copyTo(tabStops[i].bounds);
            tabStops[i].width = line.getWidth();
            tabStops[i].height = line.getHeight();
            // hasSize is true when the line's kind does not match its other marker.
            tabStops[i].hasSize = !line.kind.matches(line.other);
        }
        return tabStops;
    }

    @Override
    public final RunIndex[] getRuns() {
        int[] columnStarts = this.textLayout.getColumnStarts();
        RunIndex[] runIndices = (RunIndex[]) ArrayHelper2.asArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(RunIndex.class), columnStarts.length));
        for (int i = 0; i < columnStarts.length; i++) {
            // Each entry takes the value of the column start at the same index.
            runIndices[i].value = columnStarts[i];
        }
        return runIndices;
    }

    @Override
    public final String getTextAt(float x, float y, boolean returnFullWord) {
        return this.textLayout.truncateText(x, y, returnFullWord);
    }

    @Override
    public final boolean canInsert(PageRenderer renderer, RenderOptions options) {
        if (this.mathLayout != null) {
            // Math layouts are drawn at the top-left of the page bounds when options are given, or
            // at the origin otherwise, and they always report success.
            PointF2 offset = PointF2.EMPTY.copy();
            if (options != null) {
                RectangleF2 bounds = options.getPage().getBounds().copy();
                offset = new PointF2(bounds.getX(), bounds.getY());
            }
            this.mathLayout.draw(renderer, offset.copy());
            return true;
        } else if (this.textLayout != null) {
            // Text layouts render only when FrameRefresher says the frame needs it; a false result
            // tells the caller that nothing was drawn.
            if (!FrameRefresher.shouldRefresh(getTextFrame())) {
                return false;
            }
            this.textLayout.renderLines(renderer, options, this);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final PointF2 getCursor() {
        if (this.currentLayout() != null) {
            PointF2 cursorPos = PointF2.EMPTY.copy();
            PointF2 bounds = getRightEdge().copy();
            // When text wraps, the frame width is used instead of the measured widest line.
            float actualWidth = this.textLayout != null && this.textLayout.isWrapText() ? this.textLayout.getFrameWidth() : bounds.x;
            byte vertType = getTextFrame().frameFormat.resolveTextVerticalType();
            // Vertical types 1 to 6 swap the axes. A measured size of (120, 40) without wrapping
            // gives (40, 120) for these types and (120, 40) for all others.
            if (vertType == 1 || vertType == 2 || vertType == 4 || vertType == 5 || vertType == 3 || vertType == 6) {
                cursorPos.x += bounds.y;
                cursorPos.y += actualWidth;
            } else {
                cursorPos.x += actualWidth;
                cursorPos.y += bounds.y;
            }
            return cursorPos;
        } else {
            return PointF2.EMPTY;
        }
    }

    @Override
    public final void reset() {
        this.mathLayout = null;
        this.textLayout = null;
    }

    @Override
    public final void selectRange(int startIndex, int endIndex, boolean hidden) {
        // Both ends are inclusive, so selectRange(2, 4, true) hides paragraphs 2, 3 and 4, and
        // passing false removes their keys again.
        for (int i = startIndex; i <= endIndex; i++) {
            IParagraph paragraph = this.getTextFrame().getParagraphs().get_Item(i);
            if (hidden) {
                this.hiddenParagraphs.set_Item(paragraph, null);
            } else {
                this.hiddenParagraphs.removeItemByKey(paragraph);
            }
        }
    }

    @Override
    public final LineMetrics measurePortion(Portion portion, boolean absolute) {
        return this.currentLayout().measurePortion(portion, absolute);
    }

    @Override
    public final LineMetrics measureParagraph(Paragraph paragraph) {
        return this.currentLayout().measureParagraph(paragraph);
    }

    private LayoutBase2 currentLayout() {
        // The text layout wins when both exist, and the measure methods call into this result
        // directly.
        return this.textLayout != null ? this.textLayout : this.mathLayout;
    }

    /**
     * Chooses a font scale and a spacing for autofit and stores them through setRotationValue and
     * setColumnSpacingValue. It first checks whether an earlier reduced scale still fits. If it
     * does not, it sets wrapping and, when the text exceeds the limit, searches for a smaller
     * scale.
     */
    private void adjustAutofit(TextFrameLayout layout, float maxHeight, IPlaceholder placeholder) {
        TextFrameFormat format = getTextFrame().frameFormat;
        TextAutofitInfo autofit = format.getEffectiveData();
        float rValueToVerify = autofit.getFontScale();
        float columnSpacingValueToVerify = autofit.getSpacingScale();
        // An earlier autofit left a reduced scale or extra spacing. The scale is raised by one
        // 0.025 step and laid out with no spacing. If that now overflows although the original
        // fit, the stored values are laid out again and kept.
        if (rValueToVerify < 1.0 || columnSpacingValueToVerify > 0.0f) {
            float initialWidth = layout.getTrimmedWidth();
            if (rValueToVerify < 1.0f) {
                rValueToVerify += 0.025f;
            }
            layout.relayout(rValueToVerify, 0.0f);
            if (layout.getTrimmedWidth() > maxHeight && initialWidth < maxHeight) {
                layout.relayout(format.getRotationValue(), format.getColumnSpacingValue());
                return;
            }
            // Otherwise the search starts again from full scale with no spacing.
            rValueToVerify = 1.0f;
            columnSpacingValueToVerify = 0.0f;
        }
        format.setWrapTextFlag((byte) 1);
        if (layout.getTrimmedWidth() > maxHeight) {
            // Title placeholders skip the search and get a fixed scale of 0.9.
            boolean isTitle = placeholder != null && TextFrame.placeholderKinds.getValue(Byte.valueOf(placeholder.getType())).intValue() == 1;
            if (isTitle) {
                rValueToVerify = 0.9f;
                layout.relayout(rValueToVerify, columnSpacingValueToVerify);
            } else {
                float fontScaleStep = 0.025f;
                float minFontScale = 0.25f;
                float maxFontScale = 1.0f;
                float fontScale = 1.05f;
                // Binary search for the largest font scale that fits.
                while ((maxFontScale - minFontScale) > 0.02510000037252903) {
                    // The midpoint snaps to the 0.025 grid: with bounds 0.25 and 1.0, 0.75 / 0.025
                    // / 2 = 15 steps, which gives 0.625. An overflowing midpoint becomes the new
                    // upper bound and a fitting one the new lower bound, until the bounds are
                    // about one step apart.
                    float fontScale2 = (float) (minFontScale + MathHelper.round((maxFontScale - minFontScale) / fontScaleStep / 2.0f) * 0.02500000037252903);
                    layout.relayout(fontScale2, 0.2f);
                    if (layout.getTrimmedWidth() > maxHeight) {
                        maxFontScale = fontScale2;
                    } else {
                        minFontScale = fontScale2;
                    }
                }
                // Working down from the upper bound, each scale tries spacing 0, 0.1 and 0.2. A
                // scale is accepted once the limit divided by the trimmed width exceeds 1.05; for
                // example, limit 100 and width 90 give 1.11.
                rValueToVerify = maxFontScale;
                layout.relayout(rValueToVerify, 0.0f);
                while (rValueToVerify >= minFontScale) {
                    while (columnSpacingValueToVerify <= 0.2f) {
                        layout.createAutofitLines(maxHeight, columnSpacingValueToVerify);
                        float scale = maxHeight / layout.getTrimmedWidth();
                        if (!(scale > fontScale)) {
                            columnSpacingValueToVerify += 0.1f;
                            continue;
                        }
                        float bestRValue = rValueToVerify;
                        float spValue = columnSpacingValueToVerify;
                        // When a scale is accepted only at the largest spacing, up to three
                        // smaller scales are tried with spacing 0.1. The first whose ratio falls
                        // below the accepted one but stays above 1.05 is stored instead, and a
                        // fall to 1.05 or below ends the trial.
                        if (columnSpacingValueToVerify == 0.2f) {
                            float spValueUp = 0.1f;
                            while (rValueToVerify >= bestRValue - 0.075f) {
                                rValueToVerify -= fontScaleStep;
                                layout.relayout(rValueToVerify, spValueUp);
                                float scaleUp = maxHeight / layout.getTrimmedWidth();
                                if (scaleUp < scale) {
                                    if (scaleUp > fontScale) {
                                        format.setRotationValue(rValueToVerify);
                                        format.setColumnSpacingValue(spValueUp);
                                        return;
                                    }
                                    break;
                                }
                            }
                            rValueToVerify = bestRValue;
                            columnSpacingValueToVerify = spValue;
                        }
                        format.setRotationValue(rValueToVerify);
                        format.setColumnSpacingValue(columnSpacingValueToVerify);
                        LayoutLine[] lines = layout.getLines();
                        // If the result lays out as a single line, spacing 0.2 is stored no matter
                        // which spacing was found.
                        if (lines != null && lines.length == 1) {
                            format.setColumnSpacingValue(0.2f);
                        }
                        return;
                    }
                    columnSpacingValueToVerify = 0.0f;
                    rValueToVerify -= fontScaleStep;
                    layout.relayout(rValueToVerify, columnSpacingValueToVerify);
                }

                // No scale down to the lower bound fit, so the scale reached after the last step,
                // now below the lower bound, is stored with spacing 0.2.
                columnSpacingValueToVerify = 0.2f;
            }
        }
        // Reached when the text fits after wrapping, for titles, or after a search that found no
        // fit.
        format.setRotationValue(rValueToVerify);
        format.setColumnSpacingValue(columnSpacingValueToVerify);
    }

    final boolean isParagraphVisible(IParagraph paragraph) {
        return !this.hiddenParagraphs.containsKey(paragraph);
    }

    /**
     * Returns false at the first math portion whose math paragraph is not simple, and true
     * otherwise, including when there are no math portions.
     */
    private static boolean isMathOnly(TextFrame textFrame) {
        IParagraphCollection _paragraphs = textFrame.getParagraphs();
        Iterator<IParagraph> _paragraphIterator = _paragraphs.iterator();
        try {
            while (_paragraphIterator.hasNext()) {
                IParagraph paragraph = _paragraphIterator.next();
                IPortionCollection _portions = paragraph.getPortions();
                Iterator<IPortion> _portionIterator = _portions.iterator();
                try {
                    while (_portionIterator.hasNext()) {
                        IPortion portion = _portionIterator.next();
                        MathPortion mathPortion = ObjectCasts.castTo(portion, MathPortion.class);

                        if (mathPortion != null) {
                            boolean shouldApplyPlainFormats = MathLayoutBuilder.isSimpleParagraph(mathPortion.getMathParagraph());
                            if (!shouldApplyPlainFormats) {
                                return false;
                            }
                        }
                    }
                } finally {
                    // The finally blocks dispose iterators that implement IDisposable, so the
                    // early return still releases them.
                    if (ObjectCasts.implementsInterface(_portionIterator, IDisposable.class)) {
                        ((IDisposable) _portionIterator).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.implementsInterface(_paragraphIterator, IDisposable.class)) {
                ((IDisposable) _paragraphIterator).dispose();
            }
        }
        return true;
    }
}
