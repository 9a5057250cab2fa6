/*
 * Item of kind ELEMENT_KIND; the second constructor stores its value through the inherited
 * setValue.
 */
package com.belvovio.parser.internal.mapi;

class ElementItem extends TypedItemBase {
    public ElementItem() {
        super(ELEMENT_KIND);
    }

    public ElementItem(AttributeCollection attributes, String value) {
        super(ELEMENT_KIND, attributes);
        setValue(value);
    }
}
