/*
 * Represents a frame element. Attribute getters and setters map frame properties onto named
 * attributes, and getContentDocument loads the page named by src into a separate HtmlDocument. The
 * load combines the loader settings' base directory with src and refuses paths that normalize
 * outside that directory. It then reads the bytes through the file loader, decodes them with the
 * path resolver, and parses the text with a new HtmlDocumentLoader. A successful result is cached
 * in contentDocument, while every failure returns null and leaves the next call to try again.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlDocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.paths.PathUtil;
import com.belvovio.parser.internal.c.a.s.internal.style.EncodedBytes;
import com.belvovio.parser.internal.c.a.s.internal.style.TextValue;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.StringHelper;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class HtmlFrameElement extends StyledElement {

    public HtmlFrameElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    public final String getFrameborder() {
        return getStringAttribute("frameborder", StringHelper.EMPTY);
    }

    public final void setFrameborder(String value) {
        setStringAttribute("frameborder", value);
    }

    public final String getLongdesc() {
        return getStringAttribute("longdesc", StringHelper.EMPTY);
    }

    public final void setLongdesc(String value) {
        setStringAttribute("longdesc", value);
    }

    public final String getMarginheight() {
        return getStringAttribute("marginheight", StringHelper.EMPTY);
    }

    public final void setMarginheight(String value) {
        setStringAttribute("marginheight", value);
    }

    public final String getMarginwidth() {
        return getStringAttribute("marginwidth", StringHelper.EMPTY);
    }

    public final void setMarginwidth(String value) {
        setStringAttribute("marginwidth", value);
    }

    public final String getNameAttribute() {
        return getStringAttribute("name", StringHelper.EMPTY);
    }

    public final void setNameAttribute(String value) {
        setStringAttribute("name", value);
    }

    public final boolean getNoresize() {
        return getBooleanAttribute("noresize");
    }

    public final void setNoresize(boolean value) {
        setClassPresent("noresize", value);
    }

    public final String getScrolling() {
        return getStringAttribute("scrolling", StringHelper.EMPTY);
    }

    public final void setScrolling(String value) {
        setStringAttribute("scrolling", value);
    }

    public final String getSrc() {
        return getStringAttribute("src", StringHelper.EMPTY);
    }

    public final void setSrc(String value) {
        setStringAttribute("src", value);
    }

    /**
     * Cached parsed frame content; stays null until a load succeeds.
     */
    private HtmlDocument contentDocument;

    public final HtmlDocument getContentDocument() {
        if (contentDocument == null) {
            // A missing or empty src means there is no frame content, and no load is attempted.
            if (StringHelper.isNullOrEmpty(getSrc())) return null;

            String baseDirectory = getLoaderContext().getSettings().getBaseDirectory().getPath();
            String realName = PathUtil.combine(
                    baseDirectory,
                    getSrc());
            // Example: with base "/site", if the combined path is "/site/../etc/page.html", it
            // normalizes to "/etc/page.html", which lies outside "/site", so null is returned
            // before any file is read.
            if (!isWithinDirectory(baseDirectory, realName)) return null;

            EncodedBytes loaded = getLoaderContext().
                    getSettings().
                    getFileLoader().
                    loadBytes(this,
                            new TextValue(realName));
            // Either a reported exception or missing data ends the load with null; nothing is
            // thrown to the caller.
            if (loaded.getException() != null || loaded.getData() == null) return null;

            // The path resolver turns the raw bytes into text before parsing.
            String text = getLoaderContext().
                    getSettings().
                    getPathResolver().
                    decode(loaded.getData());

            // The new loader receives the same file loader, base directory and resources as this
            // element's settings.
            HtmlDocumentLoader builder = new HtmlDocumentLoader(
                    getLoaderContext().getSettings().getFileLoader(),
                    getLoaderContext().getSettings().getBaseDirectory(),
                    getLoaderContext().getSettings().getResources());

            // loadFromPath is given the decoded text, not realName.
            XmlDocument2 doc = builder.loadFromPath(text);
            contentDocument = (HtmlDocument) (ObjectCasts.castTo(doc, HtmlDocument.class));
        }
        return contentDocument;
    }

    /**
     * Both paths are made absolute and normalized, so ".." steps are folded away before the
     * comparison. A null directory is read as "", which toAbsolutePath turns into the current
     * working directory. Path.startsWith compares whole name elements, so "/site2/a" is not inside
     * "/site". A string that the platform cannot parse as a path counts as outside.
     */
    private static boolean isWithinDirectory(String directory, String path) {
        try {
            Path base = Paths.get(directory == null ? "" : directory).toAbsolutePath().normalize();
            Path target = Paths.get(path).toAbsolutePath().normalize();
            return target.startsWith(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // Only visit is called; there is no leave, and the children are not visited.
        visitor.visit(this);
    }
}
