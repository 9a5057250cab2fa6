package com.belvovio.parser.templates;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * A text field of a template, found by its position.
 */
public final class TemplateField extends TemplateItem {
    private final TemplatePosition position;

    public TemplateField(TemplatePosition position, String name, Integer pageIndex, boolean useUpperCaseName) {
        // The checks in TemplateItem run before the position check, so name and page errors are
        // reported first.
        super(name, pageIndex, useUpperCaseName);

        if (position == null) {
            throw new ArgumentNullException("position");
        }
        this.position = position;
    }

    public TemplatePosition getPosition() {
        return position;
    }
}
