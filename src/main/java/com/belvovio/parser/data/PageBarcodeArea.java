package com.belvovio.parser.data;

/**
 * A barcode recognized on a page: its decoded value and its symbology name.
 */
public final class PageBarcodeArea extends PageArea {
    private final String value;
    private final String codeTypeName;

    public PageBarcodeArea(String value, String codeTypeName, Page page, Rectangle rectangle) {
        super(page, rectangle);
        this.value = value;
        this.codeTypeName = codeTypeName;
    }

    public String getValue() {
        return value;
    }

    public String getCodeTypeName() {
        return codeTypeName;
    }
}
