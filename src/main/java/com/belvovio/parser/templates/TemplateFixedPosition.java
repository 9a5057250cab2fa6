package com.belvovio.parser.templates;

import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * A field found in a fixed rectangle of the page.
 */
public final class TemplateFixedPosition extends TemplatePosition {
    private final Rectangle rectangle;

    public TemplateFixedPosition(Rectangle rectangle) {
        // A fixed position cannot exist without its rectangle.
        if (rectangle == null) {
            throw new ArgumentNullException("rectangle");
        }
        this.rectangle = rectangle;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }
}
