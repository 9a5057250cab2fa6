/*
 * Represents an entity-reference node with flag 5 whose name and local name are the same text,
 * normalized once at construction through the owner document's factory.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.drawing5.internal.domapi.EntityReference;

public class TextNode2 extends XmlNode implements EntityReference {

    private String text;

    public TextNode2(String data, XmlDocument2 document) {
        super(document);
        // Normalization needs the owner document, so it runs after super(document) has set it;
        // getName then returns the normalized form rather than the raw data.
        this.text = getOwnerDocument().getFactory().normalizeName(data);
    }

    @Override
    public String getName() {
        return this.text;
    }

    @Override
    public String getLocalName() {
        return this.text;
    }

    @Override
    public byte getFlags() {
        return 5;
    }

    @Override
    public Element2 setEnabled(boolean deep) {
        // Copying creates a new entity reference node from the same text, and deep is ignored.
        return new TextNode2(text, getOwnerDocument());
    }
}
