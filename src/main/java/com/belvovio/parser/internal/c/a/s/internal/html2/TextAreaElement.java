/*
 * Represents a multi-line form control whose current value is the element's text content and whose
 * default value is captured lazily from that text. The default is fixed the first time setValue or
 * getDefaultValue runs, or when setDefaultValue is called, and defaultValueSet prevents it from
 * being captured again. The owning form is looked up among the ancestors on first use and then
 * cached. Numeric attributes fall back to 20 columns, 2 rows and tab index 0 when absent.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextAreaElement extends StyledElement implements HtmlFormControl {
    private FormElement2 form;
    /**
     * Becomes true once defaultValue holds the value to report, and is never reset.
     */
    private boolean defaultValueSet;
    private String defaultValue;

    public TextAreaElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }

    public final String getText() {
        return getTextContent();
    }

    public final void setValue(String value) {
        // Captures the default before overwriting the text. With body "abc", setValue("xyz")
        // leaves defaultValue as "abc" and the text as "xyz"; swapping these two lines would
        // record "xyz" as the default.
        ensureValueLoaded();
        setTextContent(value);
    }

    private void ensureValueLoaded() {
        if (!defaultValueSet) {
            defaultValue = getText();
            defaultValueSet = true;
        }
    }

    /**
     * If no FormElement2 ancestor exists, the field stays null and the search runs again on the
     * next call. A form set through setForm takes precedence over the search.
     */
    public final FormElement2 getForm() {
        if (form == null) {
            form = (findAncestorOfType(FormElement2.class));
        }
        return form;
    }

    @Override
    public final void setForm(FormElement2 value) {
        form = value;
    }

    public final String getAccessKey() {
        return this.getStringAttribute("accesskey", StringHelper.EMPTY);
    }

    public final void setAccessKey(String value) {
        this.setAttribute("accesskey", value);
    }

    public final int getCols() {
        Integer candidate = this.getAttribute("cols", 20, Integer.class);
        return candidate.intValue();
    }

    public final void setCols(int value) {
        this.setIntAttribute("cols", value);
    }

    public final boolean isDisabled() {
        return this.getBooleanAttribute("disabled");
    }

    public final void setDisabled(boolean value) {
        this.setClassPresent("disabled", value);
    }

    public final String getNameAttribute() {
        return this.getStringAttribute("name", StringHelper.EMPTY);
    }

    public final void setNameAttribute(String value) {
        this.setAttribute("name", value);
    }

    public final boolean isReadOnly() {
        return this.getBooleanAttribute("readonly");
    }

    public final void setReadOnly(boolean value) {
        this.setClassPresent("readonly", value);
    }

    public final int getRows() {
        Integer candidate = this.getAttribute("rows", 2, Integer.class);
        return candidate.intValue();
    }

    public final void setRows(int value) {
        this.setIntAttribute("rows", value);
    }

    public final int getTabIndex() {
        Integer candidate = this.getAttribute("tabindex", 0, Integer.class);
        return candidate.intValue();
    }

    public final void setTabIndex(int value) {
        this.setIntAttribute("tabindex", value);
    }

    /**
     * Always returns the lowercase literal, regardless of the element's qualified name.
     */
    public final String getTagName() {
        return "textarea";
    }

    public final String getDefaultValue() {
        ensureValueLoaded();
        return defaultValue;
    }

    /**
     * Marks the default as set, so later setValue calls do not replace it with the current text.
     */
    public final void setDefaultValue(String value) {
        defaultValue = value;
        defaultValueSet = true;
    }

    /**
     * Calls the visitor's visit with this element alone, then passes that result to a second visit
     * overload together with the element; children are not forwarded.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this, visitor.visit(this));
    }
}
