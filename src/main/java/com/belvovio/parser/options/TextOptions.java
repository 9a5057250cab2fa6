package com.belvovio.parser.options;

/**
 * Options of text extraction.
 */
public final class TextOptions {
    private final boolean useRawModeIfPossible;
    private final boolean useOcr;
    private final OcrOptions ocrOptions;

    public TextOptions(boolean useRawModeIfPossible) {
        // OCR is off and there are no OCR options.
        this(useRawModeIfPossible, false, null);
    }

    public TextOptions(boolean useRawModeIfPossible, boolean useOcr) {
        this(useRawModeIfPossible, useOcr, null);
    }

    /**
     * ocrOptions may be null, as the shorter constructors pass it.
     */
    public TextOptions(boolean useRawModeIfPossible, boolean useOcr, OcrOptions ocrOptions) {
        this.useRawModeIfPossible = useRawModeIfPossible;
        this.useOcr = useOcr;
        this.ocrOptions = ocrOptions;
    }

    /**
     * Whether the faster raw mode is used where the format has one.
     */
    public boolean isUseRawModeIfPossible() {
        return useRawModeIfPossible;
    }

    public boolean isUseOcr() {
        return useOcr;
    }

    public OcrOptions getOcrOptions() {
        return ocrOptions;
    }
}
