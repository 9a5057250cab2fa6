/*
 * Models an iframe element: string accessors for its attributes, each empty when absent, plus lazy
 * loading of the framed document. getContentDocument combines src with the source document's path
 * and loads the bytes through the owner configuration's settings. It decodes them with the
 * configured encoding, parses the text with an HtmlDocumentLoader, and caches the result. The
 * visitor sees only the element itself, never its children or content document.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlDocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.c.a.s.internal.style.EncodedBytes;
import com.belvovio.parser.internal.c.a.s.internal.style.TextValue;
import com.belvovio.parser.internal.bundled.dotnet.html.internal.paths.PathUtil;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlIFrameElement extends StyledElement {
    /**
     * Parsed content document. It stays null until a load succeeds and is then returned on every
     * later call.
     */
    private HtmlDocument contentDocument;

    public HtmlIFrameElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }


    public final String getAlign() {
        return getStringAttribute("align", StringHelper.EMPTY);
    }

    public final void setAlign(String value) {
        setAttribute("align", value);
    }


    public final String getFrameBorder() {
        return getStringAttribute("frameborder", StringHelper.EMPTY);
    }

    public final void setFrameBorder(String value) {
        setAttribute("frameborder", value);
    }


    public final String getHeight() {
        return getStringAttribute("height", StringHelper.EMPTY);
    }

    public final void setHeight(String value) {
        setAttribute("height", value);
    }


    public final String getLongDesc() {
        return getStringAttribute("longdesc", StringHelper.EMPTY);
    }

    public final void setLongDesc(String value) {
        setAttribute("longdesc", value);
    }


    public final String getMarginHeight() {
        return getStringAttribute("marginheight", StringHelper.EMPTY);
    }

    public final void setMarginHeight(String value) {
        setAttribute("marginheight", value);
    }


    public final String getMarginWidth() {
        return getStringAttribute("marginwidth", StringHelper.EMPTY);
    }

    public final void setMarginWidth(String value) {
        setAttribute("marginwidth", value);
    }


    public final String getNameAttribute() {
        return getStringAttribute("name", StringHelper.EMPTY);
    }

    public final void setNameAttribute(String value) {
        setAttribute("name", value);
    }


    public final String getScrolling() {
        return getStringAttribute("scrolling", StringHelper.EMPTY);
    }

    public final void setScrolling(String value) {
        setAttribute("scrolling", value);
    }


    public final String getSrc() {
        return getStringAttribute("src", StringHelper.EMPTY);
    }

    public final void setSrc(String value) {
        setAttribute("src", value);
    }


    public final String getWidth() {
        return getStringAttribute("width", StringHelper.EMPTY);
    }

    public final void setWidth(String value) {
        setAttribute("width", value);
    }


    // Loads and caches the document referenced by the src attribute; null if it cannot be loaded.
    public final HtmlDocument getContentDocument() {
        // Failures are not cached, so each call after a failed or skipped load tries again.
        if (this.contentDocument == null) {
            // Without a src there is nothing to load, and no configuration is touched.
            if (StringHelper.isNullOrEmpty(getSrc())) {
                return null;
            }
            // The src value is combined with the path of the configuration's source document to
            // form the URL passed to the loader.
            String url = PathUtil.combine(getOwnerDocument().getConfig().getSourceDocument().getPath(), getSrc());
            // The load request names this element and passes the URL wrapped in a TextValue.
            EncodedBytes data = getOwnerDocument().getConfig().getSettings().load(this,
                    new TextValue(url));
            // A load exception or missing bytes gives null instead of throwing, and the cache
            // stays empty.
            if ((data.getException() != null) || (data.getData() == null)) {
                return null;
            }
            // Bytes are decoded with the owner document's configured encoding.
            String text = getOwnerDocument().getConfig().getEncoding().getString(data.getData());
            // The decoded text is parsed with the owner's settings, source document and resources,
            // and the result is cast to HtmlDocument before caching.
            this.contentDocument = ObjectCasts.castTo(new HtmlDocumentLoader(
                    getOwnerDocument().getConfig().getSettings(),
                    getOwnerDocument().getConfig().getSourceDocument(),
                    getOwnerDocument().getConfig().getResources())
                    .loadFromPath(text), HtmlDocument.class);
        }
        return this.contentDocument;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // Only the iframe itself is visited. The content document is neither loaded nor walked
        // here.
        visitor.visit(this);
    }
}
