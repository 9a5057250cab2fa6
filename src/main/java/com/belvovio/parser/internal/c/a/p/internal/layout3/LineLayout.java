/*
 * Lays out a text run as one TextRun measured with per-character widths from font metrics.
 * initialize resolves the run's font family and takes metrics from its first face at the evaluated
 * font size. createElement, buildLayout and measureText read those metrics, so initialize must run
 * first. buildLayout builds a fresh run from the content text. buildCachedLayout copies size,
 * position and attributes from the previous layoutElement into a new run and then calls
 * finishLine.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.ParagraphPropertiesWriter;
import com.belvovio.parser.internal.c.a.p.internal.elements.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.fonts.DimensionInfo;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFace;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFamily;
import com.belvovio.parser.internal.c.a.p.internal.model.AttributeKeys;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.nodes.RunContext;
import com.belvovio.parser.internal.c.a.p.internal.units.Extent;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.Iterator;

/**
 * Layout of a single text line; it measures the characters with the font
 * metrics of the run.
 */
public class LineLayout extends BaseLayout {
    private RunContext context;
    private DimensionInfo charMetrics;

    public LineLayout(RunContext context) {
        super(context);
        this.context = context;
    }

    /** {@inheritDoc} */
    @Override
    public void initialize() {
        FontFamily font = context.getTextState().getFontFamily();
        FontFace[] fonts = context.getFontResolver().getFaces(font);
        // Only the first resolved face supplies the metrics, so the face array must hold at least
        // one entry.
        charMetrics = font.getMetrics(fonts[0], context.getFontResolver().fontSize.evaluate(this), fonts[0].getStyle());
        setAlignment(context.getAlignment());
    }

    /** {@inheritDoc} */
    @Override
    protected BrowsingContext createElement(LayoutContext layoutContext) {
        return new BrowsingContext(charMetrics, context.getFontStyle().resolve(this).getSize().toDeviceValue(this), context.getDirection(), context.getLineHeight(), context.getVerticalAlignment(),
            context.getHorizontalAlignment(), layoutContext.getPageNumber());
    }

    /** {@inheritDoc} */
    @Override
    public LayoutElement buildLayout(LayoutContext layoutContext) {
        TextRun run = new TextRun();
        String str = getContent().getText();
        int runWidth = measureText(str);
        run.setText(str, 0);
        run.setWidth(runWidth);
        // Height is ascent minus descent: ascent 800 and descent -200 give 1000, with the baseline
        // at 800.
        run.setHeight(charMetrics.getAscent() - charMetrics.getDescent());
        run.setBaseline(charMetrics.getAscent());
        ParagraphPropertiesWriter.applyFontMetrics(run, charMetrics);
        run.setAttribute(AttributeKeys.BASELINE_SHIFT, TypeHelper.toObject(context.getBaselineOffset()));
        ParagraphPropertiesWriter.applyLanguage(run, context.getLanguage());
        ParagraphPropertiesWriter.applyTextMode(run, context.getTextMode());
        return run;
    }

    /**
     * Builds a new run from the previously laid out run.
     * 
     * @return the rebuilt run.
     */
    @Override
    protected LayoutElement buildCachedLayout() {
        // The cast requires that layoutElement is the TextRun from an earlier buildLayout.
        TextRun source = (TextRun) layoutElement;
        TextRun run = new TextRun();
        ParagraphPropertiesWriter.applyTagging(run, context.getTagging());

        run.setWidth(source.getWidth());
        run.setHeight(source.getHeight());
        run.setOffset(source.getOffset());
        run.setBaseline(source.getBaseline());
        run.setAttribute(AttributeKeys.BASELINE_SHIFT, TypeHelper.toObject(context.getBaselineOffset()));

        // set_Item assigns each copied key, so attributes from the source replace any already on
        // the new run, including the baseline shift set just above.
        Iterator enumerator = source.getAttributes().iterator();
        while (enumerator.hasNext()) {
            DictionaryEntry2 pair = (DictionaryEntry2) enumerator.next();
            ((Dictionary) run.getAttributes()).set_Item(pair.getKey(), pair.getValue());
        }

        finishLine(run);
        return run;
    }

    /**
     * Clears the run and resets its text to the current content. Extra width is the measured text
     * width minus the stored width: a measurement of 120 against a copied width of 100 gives 20.
     * The extent width takes the run's width.
     */
    private void finishLine(TextRun run) {
        run.clear();
        run.setText(getContent().getText(), 0);
        run.setExtraWidth(measureText(run.getText()) - run.getWidth());
        extent.width = Extent.of(run.getWidth());
    }

    /**
     * Sums the metric width of each char with no kerning, so an empty string measures 0.
     */
    private int measureText(String text) {
        int sum = 0;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            sum += charMetrics.getCharWidth(text.charAt(i));
        }
        return sum;
    }
}
