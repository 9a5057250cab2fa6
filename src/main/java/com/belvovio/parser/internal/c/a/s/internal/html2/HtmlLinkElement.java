/*
 * Exposes a link element's attributes through string accessors and a disabled flag. href is the
 * one value changed on read, with each "&amp;" turned into "&". Setters store values unchanged, so
 * reading href back after setting "a&amp;b" gives "a&b".
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.StringHelper;

public class HtmlLinkElement extends StyledElement {
    public HtmlLinkElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    /**
     * disabled is a presence flag: it is read through getBooleanAttribute and written with
     * setClassPresent.
     */
    public final boolean getDisabled() {
        return getBooleanAttribute("disabled");
    }

    public final void setDisabled(boolean value) {
        setClassPresent("disabled", value);
    }

    public final String getCharset() {
        return getStringAttribute("charset", StringHelper.EMPTY);
    }

    public final void setCharset(String value) {
        setStringAttribute("charset", value);
    }

    /**
     * Decodes each "&amp;" to "&", so "a?x=1&amp;y=2" reads as "a?x=1&y=2"; the setter stores the
     * value as given.
     */
    public final String getHref() {
        String value = getStringAttribute("href", StringHelper.EMPTY);
        if (value != null) {
            // indexOf is checked first, so replace runs only when at least one "&amp;" is present;
            // any other value is returned exactly as read.
            if (StringHelper.indexOf(value, "&amp;") != -1) {
                value = StringHelper.replace(value, "&amp;", "&");
            }
        }
        return value;
    }

    public final void setHref(String value) {
        setStringAttribute("href", value);
    }

    public final String getHreflang() {
        return getStringAttribute("hreflang", StringHelper.EMPTY);
    }

    public final void setHreflang(String value) {
        setStringAttribute("hreflang", value);
    }

    /**
     * Kept as raw text; no media query parsing happens here.
     */
    public final String getMedia() {
        return getStringAttribute("media", StringHelper.EMPTY);
    }

    public final void setMedia(String value) {
        setStringAttribute("media", value);
    }

    public final String getRel() {
        return getStringAttribute("rel", StringHelper.EMPTY);
    }

    public final void setRel(String value) {
        setStringAttribute("rel", value);
    }

    public final String getRev() {
        return getStringAttribute("rev", StringHelper.EMPTY);
    }

    public final void setRev(String value) {
        setStringAttribute("rev", value);
    }

    public final String getTarget() {
        return getStringAttribute("target", StringHelper.EMPTY);
    }

    public final void setTarget(String value) {
        setStringAttribute("target", value);
    }

    public final String getType() {
        return getStringAttribute("type", StringHelper.EMPTY);
    }

    public final void setType(String value) {
        setStringAttribute("type", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
    }
}
