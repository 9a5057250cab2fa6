package com.belvovio.parser.options;

import com.belvovio.parser.data.Rectangle;

/**
 * Options of text area extraction.
 */
public final class PageTextAreaOptions extends PageAreaOptions {
    private final String expression;
    private final boolean matchCase;
    private final boolean uniteSegments;
    private final boolean ignoreFormatting;
    private final boolean useOcr;
    private final OcrOptions ocrOptions;

    /**
     * Defaults: case is ignored, segments are united, formatting is ignored, the whole page is
     * used, the tolerance is 0 and OCR is off.
     */
    public PageTextAreaOptions(String expression) {
        this(expression, false, true, true, null);
    }

    /**
     * @param expression A regular expression that the text of an area must match, or null.
     * @param uniteSegments Whether neighbouring segments of a line are united into one area.
     * @param ignoreFormatting Whether a change of style splits an area.
     */
    public PageTextAreaOptions(String expression, boolean matchCase, boolean uniteSegments, boolean ignoreFormatting, Rectangle rectangle) {
        this(expression, matchCase, uniteSegments, ignoreFormatting, rectangle, 0);
    }

    public PageTextAreaOptions(String expression, boolean matchCase, boolean uniteSegments, boolean ignoreFormatting, Rectangle rectangle, double rectangleTolerance) {
        this(expression, matchCase, uniteSegments, ignoreFormatting, rectangle, rectangleTolerance, false, null);
    }

    /**
     * The rectangle and its tolerance are passed to PageAreaOptions. ocrOptions may be null, as
     * the shorter constructors pass it.
     */
    public PageTextAreaOptions(String expression, boolean matchCase, boolean uniteSegments, boolean ignoreFormatting, Rectangle rectangle, double rectangleTolerance, boolean useOcr, OcrOptions ocrOptions) {
        super(rectangle, rectangleTolerance);
        this.expression = expression;
        this.matchCase = matchCase;
        this.uniteSegments = uniteSegments;
        this.ignoreFormatting = ignoreFormatting;
        this.useOcr = useOcr;
        this.ocrOptions = ocrOptions;
    }

    public String getExpression() {
        return expression;
    }

    public boolean isMatchCase() {
        return matchCase;
    }

    public boolean isUniteSegments() {
        return uniteSegments;
    }

    public boolean isIgnoreFormatting() {
        return ignoreFormatting;
    }

    public boolean isUseOcr() {
        return useOcr;
    }

    public OcrOptions getOcrOptions() {
        return ocrOptions;
    }
}
