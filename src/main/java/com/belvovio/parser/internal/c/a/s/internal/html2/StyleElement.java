/*
 * Represents a style element whose parsed rule set is built on first request and then cached. The
 * sheet is requested from the owner document's store, which requires the owner document to
 * implement StoreFactory. The disabled flag is kept in a field rather than an attribute. Visitor
 * walks skip this element and its contents entirely.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StoreFactory;
import com.belvovio.parser.internal.c.a.s.internal.css.StyleSheetLink;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StyleElement extends StyledElement implements StyleSheetLink {
    /**
     * Held in memory only; it is neither written to nor read from a disabled attribute.
     */
    private boolean disabled = false;

    public StyleElement(XmlQualifiedName qname, XmlDocument2 document) {
        super(qname, document);
    }

    public final boolean isDisabled() {
        return disabled;
    }

    public final void setDisabled(boolean value) {
        disabled = value;
    }

    public final String getMedia() {
        return this.getStringAttribute("media", StringHelper.EMPTY);
    }

    public final void setMedia(String value) {
        this.setAttribute("media", value);
    }

    public final String getType() {
        return this.getStringAttribute("type", StringHelper.EMPTY);
    }

    public final void setType(String value) {
        this.setAttribute("type", value);
    }

    /**
     * Does nothing, so visitors reach neither this element nor its text children.
     */
    @Override
    public void accept(NodeVisitor visitor) {
    }

    /**
     * Loads lazily. When loadSheet leaves sheet null (empty text or a non-matching media), each
     * later call tries again and still returns null.
     */
    @Override
    public final CssRuleSet getSheet() {
        if (sheet == null) {
            loadSheet();
        }
        return sheet;
    }

    private CssRuleSet sheet;

    // Only non-empty styles for all media or screen are loaded.
    private void loadSheet() {
        // Media is compared as a whole string, so "screen, print" matches neither "all" nor
        // "screen" and no sheet is loaded. An absent media attribute reads as empty and qualifies.
        if (!StringHelper.isNullOrEmpty(getTextContent()) &&
                (StringHelper.isNullOrEmpty(getMedia()) ||
                        StringHelper.equalsWithComparison(getMedia(), "all", (short) 5) ||
                        StringHelper.equalsWithComparison(getMedia(), "screen", (short) 5))) {
            // The cast throws ClassCastException if the owner document does not implement
            // StoreFactory.
            sheet = ((StoreFactory) getOwnerDocument()).getStore().getSheet((Element2) this);
        }
    }
}
