/*
 * Base for list item renderers: subclasses must supply the line-end string, and the start value is
 * empty unless a subclass overrides it.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Nullable;

abstract class ListItemRenderer extends AbstractRenderer<ListItem> {

    protected ListItemRenderer() {
        super();
    }

    public abstract String getLineEnd();

    public Nullable<Integer> getStartValue(ListFormat2 format, RenderOptions context) {
        return new Nullable<Integer>();
    }
}
