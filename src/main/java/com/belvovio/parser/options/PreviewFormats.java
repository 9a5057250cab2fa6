package com.belvovio.parser.options;

/**
 * The image formats of page previews.
 */
public enum PreviewFormats {
    /**
     * Png is the format that PreviewOptions uses by default.
     */
    Png,
    Jpeg,
    Bmp
}
