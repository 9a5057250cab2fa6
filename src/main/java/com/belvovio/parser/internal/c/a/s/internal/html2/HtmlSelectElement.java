/*
 * Models a SELECT form control whose options are its OPTION descendants and whose current choice
 * is the selectedIndex field. Index and value are two views of that one field: setSelectedIndex
 * stores a position, setValue finds the first option whose text matches, and getValue reads that
 * option's text back. setLength grows the option set by appending new OPTION elements or shrinks
 * it by removing surplus ones. The containing form is found lazily by walking ancestors unless set
 * explicitly, and traversal hands the children to a visitor returned by visitChild.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

import java.util.Iterator;

/**
 * The HTML Select element (<SELECT>).
 */
public class HtmlSelectElement extends StyledElement implements HtmlFormControl {

    /**
     * The type of this form control. This is the string "select-multiple" when the multiple attribute is true and the string "select-one" when false. Is not null.
     */
    public final String getType() {
        return isMultiple() ? "select-multiple" : "select-one";
    }

    /**
     * The ordinal index of the selected option, starting from 0.
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int value) {
        // Any out-of-range value clears the selection to -1 instead of throwing; e.g. with 3
        // options, both 3 and -2 give -1.
        if (value < 0 || value > getLength() - 1) {
            selectedIndex = -1;
            return;
        }

        selectedIndex = value;
    }

    /**
     * The current form element value.
     */
    public final String getValue() {
        // -1 means no selection, so the empty default is returned instead of indexing the options.
        if (selectedIndex == -1) {
            return (StringHelper.EMPTY);
        }

        // The value is the option's text, the same thing setValue compares against.
        return getOptions().item(selectedIndex).getText();
    }

    public final void setValue(String value) {
        // Stays -1 when no option text equals value, which clears the selection.
        int num = -1;
        int i = 0;
        IGenericEnumerator enumerator = getOptions().iterator();
        while (enumerator.hasNext()) {
            Element2 current = (Element2) enumerator.next();
            // The first match wins, so with duplicate texts the earliest index is chosen.
            if (StringHelper.equals(current.getText(), value)) {
                num = i;
                break;
            }

            i++;
        }

        selectedIndex = num;
    }

    /**
     * The number of options in this SELECT.
     */
    public final int getLength() {
        return getOptions().getLength();
    }

    public final void setLength(int value) {
        // Equal length is a no-op; a negative length is clamped to 0, which removes every option.
        if (value == getOptions().getLength()) {
            return;
        }

        if (value < 0) {
            value = 0;
        }

        if (value < getOptions().getLength()) {
            // value counts down across the options to keep; once it reaches 0 every later option
            // is collected. E.g. 5 options and value 2: the first two decrement it and the last
            // three are gathered for removal.
            IGenericEnumerator enumerator = getOptions().iterator();
            List list = new List<>();
            while (enumerator.hasNext()) {
                Object current = enumerator.next();
                if (value == 0) {
                    list.addItem(current);
                    continue;
                }

                value--;
            }

            // Removal runs in a second loop, after the enumeration over the options has finished,
            // so the options are not changed while being enumerated.
            Iterator iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    XmlNode current = (XmlNode) iterator.next();
                    removeChild(current);
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            return;
        }

        // Growing appends the difference as new OPTION elements; e.g. going from 2 to 5 appends
        // three.
        value = value - getOptions().getLength();
        while (value != 0) {
            appendChildRef(getOwnerDocument().createElement("OPTION"));
            value--;
        }
    }

    /**
     * The form that contains this control.
     */
    private FormElement2 form;

    public final FormElement2 getForm() {
        // Cached after the first ancestor search; setForm replaces the cache, and a null result
        // lets the search run again on the next call.
        if (form == null) {
            form = findAncestorOfType(FormElement2.class);
        }
        return form;
    }

    @Override
    public final void setForm(FormElement2 value) {
        form = value;
    }

    /**
     * The collection of OPTION elements contained by this element.
     */
    public final ElementCollection getOptions() {
        // A new wrapper is built on every call, so length and items follow the current OPTION
        // descendants.
        return new ElementCollectionWrapper(getElementsByTagName("OPTION"));
    }

    /**
     * The control is unavailable in this context.
     */
    public final boolean isDisabled() {
        return getBooleanAttribute("disabled");
    }

    public final void setDisabled(boolean value) {
        setBooleanAttribute("disabled", value);
    }

    /**
     * Default is single selection.
     */
    public final boolean isMultiple() {
        return getBooleanAttribute("multiple");
    }

    public final void setMultiple(boolean value) {
        setBooleanAttribute("multiple", value);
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
     * Number of visible rows.
     */
    public final int getSize() {
        return getTypedAttribute("size", 1, Integer.class);
    }

    public final void setSize(int value) {
        setIntAttribute("size", value);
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

    private int selectedIndex;

    /**
     * Initializes a new instance of the class.
     * <p>
     *
     * @param name     The name.
     * @param document The document.
     */
    public HtmlSelectElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
        // A new select starts with no selection.
        selectedIndex = -1;
    }

    @Override
    public void accept(NodeVisitor v) {
        // visitChild may return a separate visitor for the children, or null to skip the subtree;
        // visitWith then receives both the original and the child visitor.
        NodeVisitor documentVisitor = v.visitChild(this);
        if (documentVisitor == null) {
            return;
        }
        acceptChildren(documentVisitor);
        v.visitWith(this, documentVisitor);
    }
}
