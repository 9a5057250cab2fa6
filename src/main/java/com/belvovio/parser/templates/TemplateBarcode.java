package com.belvovio.parser.templates;

import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * A barcode of a template, found in a rectangle of the page.
 */
public final class TemplateBarcode extends TemplateItem {
    private final Rectangle rectangle;

    public TemplateBarcode(Rectangle rectangle, String name, Integer pageIndex, boolean useUpperCaseName) {
        // super runs first, so a bad name or page index is reported before a null rectangle.
        super(name, pageIndex, useUpperCaseName);

        if (rectangle == null) {
            throw new ArgumentNullException("rectangle");
        }
        this.rectangle = rectangle;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }
}
