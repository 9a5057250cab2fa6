/*
 * Models an input element. The value and checked state live in a cache separate from the
 * attributes. The cache is filled from the attribute on first read, or just before the attribute
 * is first changed; after that, only setCachedValue and setCachedChecked change it. The owning
 * form is looked up among ancestors on first use and remembered. During a visitor walk, the
 * lowercased type attribute chooses which visitor method receives the element.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlInputElement extends StyledElement implements HtmlFormControl {
    /**
     * Form found among ancestors or set explicitly. While null, getForm searches again.
     */
    private FormElement2 form;
    /**
     * Set once cachedChecked holds either the attribute's state or a value assigned directly.
     */
    private boolean checkedLoaded;
    /**
     * Set once cachedValue holds either the attribute's value or a value assigned directly.
     */
    private boolean valueLoaded;
    private boolean cachedChecked;
    private String cachedValue;
    /**
     * Type names in lookup order. accept switches on each name's position in this array, so
     * reordering entries changes which visitor method runs.
     */
    private static final NameTable INPUT_TYPES = new NameTable(new String[]
            {"checkbox", "button", "file", "color", "date",
                    "datetime", "datetime-local", "email", "hidden", "image", "month", "number", "password", "radio",
                    "range", "reset", "search", "submit", "tel", "text", "time", "url", "week"});

    public HtmlInputElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }

    /**
     * Copies the attribute into the cache only the first time. Later calls leave a cache set by
     * setCachedValue untouched.
     */
    private void ensureValueLoaded() {
        if (this.valueLoaded) {
            return;
        }
        this.cachedValue = getValueAttribute();
        this.valueLoaded = true;
    }


    public final String getValueAttribute() {
        return getStringAttribute("value", StringHelper.EMPTY);
    }

    public final void setValue(String value) {
        // Loads the cache before writing, so it keeps the value from before this write. With
        // value="a", setValue("b") leaves getCachedValue() returning "a".
        ensureValueLoaded();
        setAttribute("value", value);
    }

    private void ensureCheckedLoaded() {
        if (this.checkedLoaded) {
            return;
        }
        this.cachedChecked = isCheckedAttribute();
        this.checkedLoaded = true;
    }


    public final boolean isCheckedAttribute() {
        return getBooleanAttribute("checked");
    }

    public final void setChecked(boolean value) {
        // Loads the cache before the change, so isChecked keeps reporting the state read before
        // this call.
        ensureCheckedLoaded();
        setClassPresent("checked", value);
    }


    public final FormElement2 getForm() {
        // The ancestor search runs only while no form is known, so a null result is retried on the
        // next call.
        if (this.form == null) {
            this.form = findAncestorOfType(FormElement2.class);
        }
        return this.form;
    }

    @Override
    public final void setForm(FormElement2 value) {
        // An explicit form replaces any earlier lookup. Passing null makes the next getForm search
        // the ancestors again.
        this.form = value;
    }


    public final String getAccept() {
        return getStringAttribute("accept", StringHelper.EMPTY);
    }

    public final void setAccept(String value) {
        setAttribute("accept", value);
    }


    public final String getAccessKey() {
        return getStringAttribute("accesskey", StringHelper.EMPTY);
    }

    public final void setAccessKey(String value) {
        setAttribute("accesskey", value);
    }


    public final String getAlign() {
        return getStringAttribute("align", StringHelper.EMPTY);
    }

    public final void setAlign(String value) {
        setAttribute("align", value);
    }


    public final String getAlt() {
        return getStringAttribute("alt", StringHelper.EMPTY);
    }

    public final void setAlt(String value) {
        setAttribute("alt", value);
    }


    public final boolean isChecked() {
        // The first call reads the checked attribute; later calls return the cached state.
        ensureCheckedLoaded();
        return this.cachedChecked;
    }

    public final void setCachedChecked(boolean value) {
        // Sets the cached state directly, without touching the checked attribute.
        this.cachedChecked = value;
        this.checkedLoaded = true;
    }


    public final boolean isDisabled() {
        return getBooleanAttribute("disabled");
    }

    public final void setDisabled(boolean value) {
        setClassPresent("disabled", value);
    }


    public final int getMaxLength() {
        // Defaults to 32767 when absent. The attribute is read as a short and widened to int.
        return getAttribute("maxlength", Short.valueOf((short) 32767), Short.class).shortValue();
    }

    public final void setMaxLength(int value) {
        setIntAttribute("maxlength", value);
    }


    public final String getNameAttribute() {
        return getStringAttribute("name", StringHelper.EMPTY);
    }

    public final void setNameAttribute(String value) {
        setAttribute("name", value);
    }


    public final boolean isReadOnly() {
        return getBooleanAttribute("readonly");
    }

    public final void setReadOnly(boolean value) {
        setClassPresent("readonly", value);
    }


    public final int getSize() {
        return getAttribute("size", Integer.valueOf(20), Integer.class).intValue();
    }

    public final void setSize(int value) {
        setIntAttribute("size", value);
    }


    public final String getSrc() {
        return getStringAttribute("src", StringHelper.EMPTY);
    }

    public final void setSrc(String value) {
        setAttribute("src", value);
    }


    public final int getTabIndex() {
        return getAttribute("tabindex", Integer.valueOf(0), Integer.class).intValue();
    }

    public final void setTabIndex(int value) {
        setIntAttribute("tabindex", value);
    }


    public final String getType() {
        return getStringAttribute("type", StringHelper.EMPTY);
    }

    public final void setType(String value) {
        setAttribute("type", value);
    }


    public final String getUseMap() {
        return getStringAttribute("usemap", StringHelper.EMPTY);
    }

    public final void setUseMap(String value) {
        setAttribute("usemap", value);
    }


    public final String getCachedValue() {
        ensureValueLoaded();
        return this.cachedValue;
    }

    public final void setCachedValue(String value) {
        // Replaces the cached value without writing the value attribute, so getValueAttribute
        // still returns the markup value.
        this.cachedValue = value;
        this.valueLoaded = true;
    }

    // Dispatches on the input type; "hidden" and "image" inputs are not visited.
    @Override
    public void accept(NodeVisitor visitor) {
        // getIndex maps the lowercased type to its position in INPUT_TYPES. For example, "Radio"
        // becomes "radio", index 13, and goes to visitRadioButton.
        switch (INPUT_TYPES.getIndex(StringHelper.toLowerCase(getType()))) {
            case 0:
                visitor.visitCheckBox(this);
                return;
            case 1:
            // Button (1) and file (2) both go to the generic visit, as do reset (15) and submit
            // (17).
            case 2:
                visitor.visit(this);
                return;
            case 3:
                visitor.visitColorInput(this);
                return;
            case 4:
                visitor.visitDateInput(this);
                return;
            case 5:
                visitor.visitDateTimeInput(this);
                return;
            case 6:
                visitor.visitDateTimeLocalInput(this);
                return;
            case 7:
                visitor.visitEmailInput(this);
                return;
            case 10:
                visitor.visitMonthInput(this);
                return;
            case 11:
                visitor.visitNumberInput(this);
                return;
            case 12:
                // Password (12) is visited as a text input, the same as text (19).
                visitor.visitTextInput(this);
                return;
            case 13:
                visitor.visitRadioButton(this);
                return;
            case 14:
                visitor.visitRangeInput(this);
                return;
            case 15:
                visitor.visit(this);
                return;
            case 16:
                visitor.visitSearchInput(this);
                return;
            case 17:
                visitor.visit(this);
                return;
            case 18:
                visitor.visitTelInput(this);
                return;
            case 19:
                visitor.visitTextInput(this);
                return;
            case 20:
                visitor.visitTimeInput(this);
                return;
            case 21:
                visitor.visitUrlInput(this);
                return;
            case 22:
                visitor.visitWeekInput(this);
                return;
            // Reached by hidden (8), image (9) and any index without a case; such inputs produce
            // no visit.
            default:
                return;
        }
    }
}
