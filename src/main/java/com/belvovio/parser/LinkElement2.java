/*
 * Element with type code 4 that carries a link string; ElementWalker routes it to onLinkElement.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

final class LinkElement2 extends MarkupElement {
    public LinkElement2() {
        this(StringExtensions.Empty);
    }

    public LinkElement2(String link) {
        super(4);
        // A null link is stored as the empty string, so getLink never returns null.
        if (link == null) link = StringExtensions.Empty;
        setLink(link);
    }

    private String link;

    public final String getLink() {
        return link;
    }

    private void setLink(String value) {
        link = value;
    }
}
