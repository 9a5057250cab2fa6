package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 * The HTML <OBJECT> element.
 */
public class HtmlObjectElement extends StyledElement implements HtmlFormControl {

    /**
     * Collects all values to be passed to the object implementation at runtime.
     */
    private ValueBuffer params;
    /**
     * The form that contains this control.
     */
    private FormElement2 form;

    /**
     * The form is looked up lazily and cached, so the first call fixes it; a later move of this
     * element into another form is not seen unless setForm is called.
     */
    public final FormElement2 getForm() {
        if (form == null) {
            form = findAncestorOfType(FormElement2.class);
        }

        return form;
    }

    @Override
    public final void setForm(FormElement2 value) {
        // Setting null clears the cache, so the next getForm call searches the ancestors again.
        form = value;
    }

    /**
     * The URI of the object's implementation. Is not null.
     */
    public final String getCode() {
        return getAttributeOrDefault("code", StringHelper.EMPTY);
    }

    public final void setCode(String value) {
        setAttributeValue("code", value);
    }

    /**
     * Vertical or horizontal alignment. Is not null.
     */
    public final String getAlign() {
        return getAttributeOrDefault("align", StringHelper.EMPTY);
    }

    public final void setAlign(String value) {
        setAttributeValue("align", value);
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
     * The border width (pixels or %). Is not null.
     */
    public final String getBorder() {
        return getAttributeOrDefault("border", StringHelper.EMPTY);
    }

    public final void setBorder(String value) {
        setAttributeValue("border", value);
    }

    /**
     * The base URI for classid, data, archive. Is not null.
     */
    public final String getCodebase() {
        return getAttributeOrDefault("codebase", StringHelper.EMPTY);
    }

    public final void setCodebase(String value) {
        setAttributeValue("codebase", value);
    }

    /**
     * The content type of data from classid. Is not null.
     */
    public final String getCodetype() {
        return getAttributeOrDefault("codetype", StringHelper.EMPTY);
    }

    public final void setCodetype(String value) {
        setAttributeValue("codetype", value);
    }

    /**
     * The class ID value. Is not null.
     */
    public final String getClassid() {
        return getAttributeOrDefault("classid", StringHelper.EMPTY);
    }

    public final void setClassid(String value) {
        setAttributeValue("classid", value);
    }

    /**
     * The URI specifying the object's data. Is not null.
     */
    public final String getData() {
        return getAttributeOrDefault("data", StringHelper.EMPTY);
    }

    public final void setData(String value) {
        setAttributeValue("data", value);
    }

    /**
     * Declare but don't instantiate flag.
     */
    public final boolean isDeclare() {
        return getBooleanAttribute("declare");
    }

    public final void setDeclare(boolean value) {
        setBooleanAttribute("declare", value);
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
        // Yields 0 when the attribute is absent; the same default applies to vspace and tabindex
        // below.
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
     * Message to show while loading. Is not null.
     */
    public final String getStandby() {
        return getAttributeOrDefault("standby", StringHelper.EMPTY);
    }

    public final void setStandby(String value) {
        setAttributeValue("standby", value);
    }

    /**
     * The tab index.
     */
    public final int getTabindex() {
        return getTypedAttribute("tabindex", 0, Integer.class);
    }

    public final void setTabindex(int value) {
        setIntAttribute("tabindex", value);
    }

    /**
     * Override type. Is not null.
     */
    public final String getType() {
        return getAttributeOrDefault("type", StringHelper.EMPTY);
    }

    public final void setType(String value) {
        setAttributeValue("type", value);
    }

    /**
     * Use client-side image map. Is not null.
     */
    public final String getUsemap() {
        return getAttributeOrDefault("usemap", StringHelper.EMPTY);
    }

    public final void setUsemap(String value) {
        setAttributeValue("usemap", value);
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
     * The object parameters.
     */
    public final ValueBuffer getParams() {
        // Nothing in this class assigns params, so this returns null unless a subclass or other
        // code sets it.
        return params;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="HtmlObjectElement"/> class with specified name and owner document.
    /// </summary>
    /// <param name="name">The name.</param>
    /// <param name="document">The document.</param>
    public HtmlObjectElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    @Override
    public void accept(NodeVisitor v) {
        // Children are walked only when visit returns false, so a visitor returning true skips the
        // subtree; leave is still called in both cases.
        if (!v.visit(this)) {
            acceptChildren(v);
        }

        v.leave(this);
    }
}
