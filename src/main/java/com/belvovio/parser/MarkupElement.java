/*
 * Base for parsed markup elements. It holds a numeric type code that ElementWalker switches on, an
 * open flag that walker hooks may set, an empty flag fixed at construction, and a name-to-value
 * attribute map.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

class MarkupElement {
    protected MarkupElement(int elementType) {
        this(elementType, false);
    }

    /**
     * Every element starts not open. An element built with emptyElement true gets no end event in
     * ElementWalker.
     */
    protected MarkupElement(int elementType, boolean emptyElement) {
        this.setElementType(elementType);
        this.setOpen(false);
        this.setEmptyElement(emptyElement);
    }

    private int elementType;

    public final int getElementType() {
        return elementType;
    }

    private void setElementType(int value) {
        elementType = value;
    }

    private final Dictionary<String, String> attributes = new Dictionary<String, String>();


    private boolean open;

    public final boolean isOpen() {
        return open;
    }

    public final void setOpen(boolean value) {
        open = value;
    }

    private boolean emptyElement;

    public final boolean isEmptyElement() {
        return emptyElement;
    }

    private void setEmptyElement(boolean value) {
        emptyElement = value;
    }

    /**
     * A null or empty value removes an existing attribute. For a name that is not yet present, the
     * value is stored as given, so the map can hold empty values.
     */
    final void setAttribute(String name, String value) {
        if (StringExtensions.isNullOrEmpty(value) && attributes.containsKey(name)) attributes.removeItemByKey((name));
        else attributes.set_Item(name, value);

    }
}
