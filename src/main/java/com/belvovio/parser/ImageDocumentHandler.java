/*
 * Treats an image file as a single-page document. Page size is measured once by loading the image
 * and is cached in pageSize; previews load the image again and hand it to ImagePreviewGenerator.
 * Text and text areas come from OCR only when the options ask for it, otherwise the base class
 * handles them, and isFeatureSupported reports text features only when an OCR connector is
 * present.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.PageInfo;
import com.belvovio.parser.options.PageTextAreaOptions;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.TextOptions;

class ImageDocumentHandler extends AbstractDocumentHandler {
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Preview", "Ocr", "Barcodes", "Text",
            "TextPage", "TextAreas");

    public ImageDocumentHandler(DocumentSource source, ExtractionContext context) {
        super(source, context);
    }

    @Override
    public boolean isFeatureSupported(String featureName) {
        // Cases follow the order of names in featureSwitchMap: Preview, Ocr and Barcodes are
        // always supported, and unknown names are not.
        switch (featureSwitchMap.of(featureName)) {
            case 0:
            case 1:
            case 2:
                return true;
            // text features are available only through OCR
            case 3:
            case 4:
            case 5:
                return getOcrConnector() != null;
            default:
                return false;
        }
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public IGenericList<PageInfo> getPageInfos() {
        // The first call loads the image through measureSize; later calls reuse the cached size.
        if (this.pageSize == null) {
            this.pageSize = measureSize();
        }
        // One PageInfo with index 0, its width and height converted from the measured values to
        // int.
        return Array.toGenericList(new PageInfo[]{
                new PageInfo(0,
                        Operators.castToInt32(Double.valueOf(this.pageSize.getWidth()), 14),
                        Operators.castToInt32(Double.valueOf(this.pageSize.getHeight()), 14))
        });
    }

    @Override
    public PagePreviewer renderPreview(PreviewOptions previewOptions) {
        return new ImagePreviewGenerator(previewOptions, Image.load(DocumentStreamReader.asInputStream(getDocumentSource().getStream())));
    }

    @Override
    public TextReader extractText(Nullable<Integer> pageIndex, TextOptions textOptions) {
        // A null textOptions, or one without OCR, falls through to the base class.
        if (textOptions != null && textOptions.isUseOcr()) {
            return recognizeText(pageIndex, textOptions.getOcrOptions());
        }
        return super.extractText(pageIndex, textOptions);
    }

    @Override
    public IGenericEnumerable<PageTextArea> getTextAreas(Nullable<Integer> pageIndex, PageTextAreaOptions textOptions) {
        if (textOptions != null && textOptions.isUseOcr()) {
            return recognizeTextAreas(pageIndex, textOptions.getOcrOptions());
        }
        return super.getTextAreas(pageIndex, textOptions);
    }

    private Size measureSize() {
        // The image is disposed in finally, even when reading its size throws.
        final Image image = Image.load(DocumentStreamReader.asInputStream(getDocumentSource().getStream()));
        try {
            return new Size(image.getWidth(), image.getHeight());
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Null until getPageInfos first runs.
     */
    private Size pageSize;
}
