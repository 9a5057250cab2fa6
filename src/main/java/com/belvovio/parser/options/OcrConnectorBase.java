package com.belvovio.parser.options;

import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Size;

import java.io.InputStream;

/**
 * Base class of an OCR connector: the parser hands it page images and takes back their text.
 */
public abstract class OcrConnectorBase {
    /**
     * Protected, so only subclasses construct it, and each subclass must implement both
     * recognition methods.
     */
    protected OcrConnectorBase() {
    }

    /**
     * The text of the page image.
     */
    public abstract String recognizeText(InputStream imageStream, int pageIndex, OcrOptions options);

    /**
     * The text areas of the page image, in the units of the image of the given size.
     */
    public abstract Iterable<PageTextArea> recognizeTextAreas(InputStream imageStream, int pageIndex, Size pageSize, OcrOptions options);
}
