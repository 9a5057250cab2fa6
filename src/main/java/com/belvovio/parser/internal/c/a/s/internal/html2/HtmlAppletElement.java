package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 * The HTML <APPLET> element.
 */
public class HtmlAppletElement extends StyledElement {

    /**
     * Possible values: <code>left</code>, <code>right</code>, <code>top</code>, and <code>bottom</code>. Is not null.
     */
    public final String getAlign() {
        return getAttributeOrDefault("align", StringHelper.EMPTY);
    }

    public final void setAlign(String value) {
        setAttributeValue("align", value);
    }

    /**
     * Short description. Is not null.
     */
    public final String getAlt() {
        return getAttributeOrDefault("alt", StringHelper.EMPTY);
    }

    public final void setAlt(String value) {
        setAttributeValue("alt", value);
    }

    /**
     * Comma-separated archive list. Is not null.
     */
    public final String getArchive() {
        return getAttributeOrDefault("archive", StringHelper.EMPTY);
    }

    public final void setArchive(String value) {
        setAttributeValue("archive", value);
    }

    /**
     * Applet class file. Is not null.
     */
    public final String getCode() {
        return getAttributeOrDefault("code", StringHelper.EMPTY);
    }

    public final void setCode(String value) {
        setAttributeValue("code", value);
    }

    /**
     * Optional base URI for applet. Is not null.
     */
    public final String getCodebase() {
        return getAttributeOrDefault("codebase", StringHelper.EMPTY);
    }

    public final void setCodebase(String value) {
        setAttributeValue("codebase", value);
    }

    /**
     * Override height. Is not null.
     */
    public final String getHeight() {
        return getAttributeOrDefault("height", StringHelper.EMPTY);
    }

    public final void setHeight(String value) {
        setAttributeValue("height", value);
    }

    /**
     * Horizontal space.
     */
    public final int getHspace() {
        return getTypedAttribute("hspace", 0, Integer.class);
    }

    public final void setHspace(int value) {
        setIntAttribute("hspace", value);
    }

    /**
     * The name of the control. Is not null.
     */
    public final String getName() {
        return getAttributeOrDefault("name", StringHelper.EMPTY);
    }

    public final void setName(String value) {
        setAttributeValue("name", value);
    }

    /**
     * Serialized applet file. Is not null.
     */
    public final String getObject() {
        return getAttributeOrDefault("object", StringHelper.EMPTY);
    }

    public final void setObject(String value) {
        setAttributeValue("object", value);
    }

    /**
     * Vertical space.
     */
    public final int getVspace() {
        return getTypedAttribute("vspace", 0, Integer.class);
    }

    public final void setVspace(int value) {
        setIntAttribute("vspace", value);
    }

    /**
     * Override width. Is not null.
     */
    public final String getWidth() {
        return getAttributeOrDefault("width", StringHelper.EMPTY);
    }

    public final void setWidth(String value) {
        setAttributeValue("width", value);
    }

    /**
     * Initializes a new instance of the class.
     * <p>
     *
     * @param name     The name.
     * @param document The document.
     */
    public HtmlAppletElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    /**
     * The body is empty on purpose: no visitor hook is called for an applet, and its children are
     * never traversed, so their content is left out of any visitor pass.
     */
    @Override
    public void accept(NodeVisitor v) {
        // Applets and their children are not visited.
    }
}
