/*
 * Lays out a single character from a macro block as one text run plus the elements that carry it
 * through line breaking. initialize must run first: it resolves font dimensions, the
 * letter-spacing extent, the indent and margins, and builds the run. layoutLines emits one row and
 * finishes; applyBreak and finishLayout then record a requested break and reopen the layout, so
 * layoutSegments can rebuild the same elements with a justification scale and a break-after flag.
 * The segment, current run and break state are shared across these calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeKeys;
import com.belvovio.parser.internal.linebreak.ElementList;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementListImpl;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.Glue;
import com.belvovio.parser.internal.linebreak.LayoutFlags;
import com.belvovio.parser.internal.linebreak.BorderStyles;
import com.belvovio.parser.internal.linebreak.BreakNode;
import com.belvovio.parser.internal.linebreak.ParagraphPropertiesWriter;
import com.belvovio.parser.internal.linebreak.DefaultRule;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.properties.CellMargins;
import com.belvovio.parser.internal.c.a.p.internal.metrics.DimensionInfo;
import com.belvovio.parser.internal.c.a.p.internal.metrics.DimensionResolver;
import com.belvovio.parser.internal.c.a.p.internal.spacing.Extent;
import com.belvovio.parser.internal.c.a.p.internal.spacing.SpacingRule;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.GlyphClassifier;
import com.belvovio.parser.internal.c.a.p.internal.nodes.MacroBlockEncoder;
import com.belvovio.parser.internal.c.a.p.internal.util.ListEntry;

public class WordLayout extends buildHelpIcon {
    /**
     * Letter-spacing extent; when it is not fixed, the word node is followed by flags, a glue and
     * an auxiliary node so the spacing can stretch.
     */
    private Extent extent;
    /**
     * Indent computed from the resolved dimensions and used as the amount of the break-after flag.
     */
    private int baseIndent;
    private DimensionInfo dimensions;
    private CellMargins margins = null;

    public WordLayout(MacroBlockEncoder source) {
        super(source);
    }

    @Override
    public void initialize() {
        MacroBlockEncoder macro = (MacroBlockEncoder) this.macroBlockEncoder;

        this.dimensions = DimensionResolver.resolve(macro, this);
        this.extent = SpacingRule.of(macro.getLetterSpacing()).toExtent();

        baseIndent = macro.getIndentProperties().computeIndent(this.dimensions);
        margins = macro.getMargins();
        setMargins(margins);

        TextRun run = buildRun(macro);

        run.setBaseline(dimensions.getAscent());

        setTextRun(run);
    }

    private TextRun buildRun(MacroBlockEncoder macro) {
        TextRun run = new TextRun();

        char chr = macro.getChar();

        // The advance width comes from the resolved dimensions; descent is zero for whatever glyph
        // or text is added.
        int width = dimensions.getCharWidth(chr);
        int descent = 0;

        int index = macro.getIndex();
        // Mapped characters become glyphs (unless ignorable); all others are added as text.
        if (GlyphClassifier.isMapped(chr)) {
            if (!GlyphClassifier.isIgnorable(chr)) {
                run.addGlyph(chr, width, GlyphClassifier.getMapping(chr), descent, index);
            }
        } else {
            // A negative index means no segments are passed; index 7 gives segments {7}.
            int[] segments = null;
            if (index >= 0) {
                segments = new int[]{index};
            }
            run.addText(CharHelper.toString(chr), width, null, segments, (int[][]) null, descent);
        }

        // Link, note, text style and alignment are applied in this order whichever branch added
        // the content.
        ParagraphPropertiesWriter.applyLink(run, macro.getLink());
        ParagraphPropertiesWriter.applyNote(run, macro.getNote());
        ParagraphPropertiesWriter.applyTextStyle(run, macro.getTextStyle());
        ParagraphPropertiesWriter.applyAlignment(run, macro.getAlignment());
        return run;
    }

    @Override
    public GenericList<ListEntry> layoutLines(LayoutContext context, int width) {
        // When no run is left, the layout finishes and returns null rather than an empty row.
        currentRun = nextRun(context);

        ElementList elements = new ElementListImpl();
        if (currentRun == null) {
            setFinished(true);
            return null;
        }

        MacroBlockEncoder macro = (MacroBlockEncoder) this.macroBlockEncoder;

        // The row's extent comes from the run's own spacing, not from the letter-spacing extent
        // field.
        Extent runExtent = Extent.from(currentRun.getSpacing());
        // Height is ascent minus descent; font settings and the source id attribute are set before
        // the run is appended.
        currentRun.setHeight(dimensions.getAscent() - dimensions.getDescent());
        ParagraphPropertiesWriter.applyFont(currentRun, dimensions);
        currentRun.setAttribute(AttributeKeys.SOURCE_ID, TypeHelper.toObject(macro.getSourceId()));

        // Bundles the dimensions, font size, decoration, colors and word spacing with the caller's
        // alignment context; the segment below carries it.
        browsingContext = new BrowsingContext(dimensions,
                dimensions.getFontSize(), macro.getTextDecoration(),
                macro.getColor(), macro.getBackgroundColor(), macro.getWordSpacing(),
                context.getAlignmentContext());

        appendRun(elements);

        // The segment starts with no pending break; its measure and text feed the paragraph nodes
        // below.
        segment = new buildHelpIcon.Segment(
                TypeHelper.convert(Integer.valueOf(0), 9),
                runExtent, false, browsingContext);

        // With fixed spacing one word node suffices; otherwise an auxiliary flags item, a zero
        // glue and an auxiliary empty node follow, each with rule index -1 instead of 0.
        if (extent.isFixed()) {
            elements.addItem(new ParagraphNode(segment.measure.getAmount(), segment.text,
                    notifyRule(new DefaultRule(this, 0)), false));
        } else {
            elements.addItem(new ParagraphNode(segment.measure.getAmount(), segment.text,
                    notifyRule(new DefaultRule(this, 0)), false));
            elements.addItem(new LayoutFlags(0, BorderStyles.NONE, false,
                    new DefaultRule(this, -1), true));
            elements.addItem(new Glue(0, 0, 0, new DefaultRule(this, -1), true));
            elements.addItem(new ParagraphNode(0, null,
                    notifyRule(new DefaultRule(this, -1)), true));
        }

        appendRunEnd(elements);
        GenericList result = new GenericList<>();
        result.addItem(elements);

        // The single row is returned wrapped in a one-entry list, and the layout finishes after
        // one call.
        setFinished(true);
        return result;
    }

    @Override
    public String getText(BreakNode node) {
        // The node is ignored; the text is always the current run's content.
        return ((TextRun) currentRun).getContent();
    }

    @Override
    public void applyBreak(BreakNode node, CounterState state) {
        // Only a call made while the counter is already 1 marks the pending break; the counter is
        // set to 1 either way. With counts 0 then 1, the first call only sets the counter and the
        // second marks the break.
        if (state.getCount() == 1) {
            segment.pendingBreak = true;
            breakApplied = true;
        }

        state.setCount(1);
    }

    @Override
    public boolean finishLayout(GenericList<ListEntry> elements) {
        // Clearing the finished flag lets layoutSegments build elements again; the return value
        // tells whether a break was applied.
        setFinished(false);
        return breakApplied;
    }

    @Override
    public GenericList<ListEntry> layoutSegments(GenericList<ListEntry> elements, int width) {
        // Returns null once finished, so each finishLayout allows one rebuild.
        if (isFinished()) {
            return null;
        }

        GenericList result = new GenericList<>();
        appendRun(result);

        // With stretchable spacing and a nonzero scale, the word node loses scale times the extent
        // and the glue carries extent.scaled(scale) instead; measure 100, scale 2 and extent 5
        // give a width of 90.
        if (!extent.isFixed() && segment.scale != 0) {
            result.addItem(new ParagraphNode(
                    (segment.measure.getAmount() - segment.scale * extent.getAmount()),
                    segment.text, notifyRule(new DefaultRule(this, 0)), false));
            result.addItem(new LayoutFlags(0, BorderStyles.NONE, false,
                    new DefaultRule(this, -1), true));
            result.addItem(new Glue(extent.scaled(segment.scale),
                    new DefaultRule(this, -1), true));
            result.addItem(new ParagraphNode(0, null,
                    notifyRule(new DefaultRule(this, -1)), true));

            // A break recorded by applyBreak adds a non-auxiliary break-after flag carrying
            // baseIndent.
            if (segment.pendingBreak) {
                result.addItem(
                        new LayoutFlags(baseIndent, LayoutFlags.BREAK_AFTER, true,
                                new DefaultRule(this, -1), false));
            }
        } else {
            // With fixed spacing or a zero scale, only the word node is emitted, at its full
            // measure.
            result.addItem(new ParagraphNode(segment.measure.getAmount(),
                    segment.text, notifyRule(new DefaultRule(this, 0)), false));

            if (segment.pendingBreak) {
                result.addItem(
                        new LayoutFlags(baseIndent, LayoutFlags.BREAK_AFTER, true,
                                new DefaultRule(this, -1), false));
            }
        }

        appendRunEnd(result);
        setFinished(true);

        return result;
    }
}
