/*
 * Holds the label, input type, name, id, placeholder, value and required flag of one form input,
 * and renders them as markup text. toAmpHtml collects its output in one buffer and calls
 * appendInputAttributes either inside a label wrapper or alone, depending on the r.a check of the
 * label. toHtml returns the same string.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;

public class FormField {
    private String label;
    private String inputType;
    private String name;
    private String id;
    private String placeholder;
    private String value;
    private boolean required;

    public FormField() {
    }

    /**
     * Both one-argument and two-argument constructors go through the setters, so fields they don't
     * set stay null and required stays false.
     */
    public FormField(String label) {
        setLabel(label);
    }

    public FormField(String label, String inputType) {
        setLabel(label);
        setInputType(inputType);
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final String getInputType() {
        return this.inputType;
    }

    public final void setInputType(String value) {
        this.inputType = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String value) {
        this.id = value;
    }

    public final String getPlaceholder() {
        return this.placeholder;
    }

    public final void setPlaceholder(String value) {
        this.placeholder = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final boolean isRequired() {
        return this.required;
    }

    public final void setRequired(boolean value) {
        this.required = value;
    }

    /**
     * In the label branch the four writes run in a fixed order: an opening piece, the label
     * formatted into a piece, the attributes, then a closing piece.
     */
    public String toAmpHtml() {
        t html = new t();
        if (!r.a(getLabel())) {
            html.jw(StringDecoder.decode(new byte[]{}));
            html.jw(r.a(StringDecoder.decode(new byte[]{}), new Object[]{getLabel()}));
            appendInputAttributes(html);
            html.jw(StringDecoder.decode(new byte[]{}));
        } else {
            appendInputAttributes(html);
        }
        return html.toString();
    }

    /**
     * Delegates to toAmpHtml, so a subclass that overrides toAmpHtml also changes what toHtml
     * returns.
     */
    public String toHtml() {
        return toAmpHtml();
    }

    /**
     * Nothing is written unless the r.a check on the input type passes. Inside that branch, name,
     * id, placeholder and value each depend on their own check, and required adds its piece only
     * when true.
     */
    private void appendInputAttributes(t html) {
        if (!r.a(getInputType())) {
            html.d(StringDecoder.decode(new byte[]{}), getInputType());
            if (!r.a(getName())) {
                html.d(StringDecoder.decode(new byte[]{}), getName());
            }
            if (!r.a(getId())) {
                html.d(StringDecoder.decode(new byte[]{}), getId());
            }
            if (!r.a(getPlaceholder())) {
                html.d(StringDecoder.decode(new byte[]{}), getPlaceholder());
            }
            if (!r.a(getValue())) {
                html.d(StringDecoder.decode(new byte[]{}), getValue());
            }
            if (isRequired()) {
                html.jv(StringDecoder.decode(new byte[]{}));
            }
            // The closing ">" comes after every attribute and only inside the input-type branch.
            html.jw(">");
        }
    }
}
