/*
 * Reads a form field element from an XmlReader2 into four optional string attributes and an
 * ordered list of typed child controls, then writes the same structure back through a
 * TransitionalUriWriter. One NameTable drives both directions. Indices 0-3 pick attributes while
 * parsing, and indices 4-11 pick control types while parsing and again while writing. So each
 * stored NamedObject's name decides both the cast and the output element name. Either constructor
 * runs initControls first, so the list exists before children are appended or writeTo iterates
 * over it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class FormFieldData extends ElementBase {
    private String controlImplementation;
    private String formName;
    private List<NamedObject> controls;
    private String label;
    private String textStyleName;

    // Indices 0-3 are attribute names, the rest are child control elements
    private static final NameTable controlNames = new NameTable("form:name", "form:control-implementation", "form:label", "form:text-style-name", "text", "textarea", "formatted-text", "number", "date", "combobox", "listbox", "checkbox");

    public FormFieldData(final XmlReader2 reader) {
        // The list is created before readAttributes and readChildren run, so the child handler
        // below has somewhere to append.
        initControls();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only indices 0-3 are accepted here; any other name, including the control names
                // at 4-11, returns false as unhandled and sets nothing.
                switch (controlNames.indexOf(name)) {
                    case 0:
                        FormFieldData.this.formName = value;
                        return true;
                    case 1:
                        FormFieldData.this.controlImplementation = value;
                        return true;
                    case 2:
                        FormFieldData.this.label = value;
                        return true;
                    case 3:
                        FormFieldData.this.textStyleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // The element name comes from reader.it() on the outer reader, and each control
                // below is constructed from that same reader.
                switch (controlNames.indexOf(reader.it())) {
                    // Each accepted child is appended in document order, paired with its element
                    // name. writeTo switches on that name later, so the string here must match the
                    // table entry for the same index. For example, a textarea child gives index 5,
                    // builds a FormControl15 and stores ("textarea", control).
                    case 4: {
                        FormControl5 text = new FormControl5(reader);
                        FormFieldData.this.controls.addItem(new NamedObject("text", text));
                        return true;
                    }
                    case 5: {
                        FormControl15 textarea = new FormControl15(reader);
                        FormFieldData.this.controls.addItem(new NamedObject("textarea", textarea));
                        return true;
                    }
                    case 6: {
                        TextFormControl formattedText = new TextFormControl(reader);
                        FormFieldData.this.controls.addItem(new NamedObject("formatted-text", formattedText));
                        return true;
                    }
                    case 7: {
                        FormControl12 number = new FormControl12(reader);
                        FormFieldData.this.controls.addItem(new NamedObject("number", number));
                        return true;
                    }
                    case 8: {
                        DateControl date = new DateControl(reader);
                        FormFieldData.this.controls.addItem(new NamedObject("date", date));
                        return true;
                    }
                    case 9: {
                        FormControl11 combobox = new FormControl11(reader);
                        FormFieldData.this.controls.addItem(new NamedObject("combobox", combobox));
                        return true;
                    }
                    case 10: {
                        FormControl6 listbox = new FormControl6(reader);
                        FormFieldData.this.controls.addItem(new NamedObject("listbox", listbox));
                        return true;
                    }
                    case 11: {
                        FormControl9 checkbox = new FormControl9(reader);
                        FormFieldData.this.controls.addItem(new NamedObject("checkbox", checkbox));
                        return true;
                    }
                    // Unknown elements, and the attribute names at indices 0-3, return false and
                    // add nothing to the list.
                    default:
                        return false;
                }
            }
        });
    }

    
    /**
     * Leaves all four attributes null and the control list empty, so writeTo emits only a bare
     * start and end element.
     */
    public FormFieldData() {
        initControls();
    }

    private void initControls() {
        this.controls = new List();
    }

    /**
     * Output order is fixed: start element, then each non-null attribute in the order name,
     * control implementation, label, text style, then every stored control, then the end element.
     * A null attribute is omitted entirely rather than written as empty.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter o, String str) {
        o.writeStartElement(prefix, str, null);
        if (this.formName != null) {
            o.writeMappedAttribute("form:name", this.formName);
        }
        if (this.controlImplementation != null) {
            o.writeMappedAttribute("form:control-implementation", this.controlImplementation);
        }
        if (this.label != null) {
            o.writeMappedAttribute("form:label", this.label);
        }
        if (this.textStyleName != null) {
            o.writeMappedAttribute("form:text-style-name", this.textStyleName);
        }
        // Controls are written in list order, which for parsed input is document order, each under
        // the "form" prefix with its stored name as the element name.
        Iterator it = this.controls.iterator();
        try {
            while (it.hasNext()) {
                NamedObject item = (NamedObject) it.next();
                String formPrefix = "form";
                // The stored name picks the cast, so an entry whose value is not the class paired
                // with that name throws ClassCastException. An entry whose name is not one of
                // indices 4-11 matches no case and is skipped without output.
                switch (controlNames.indexOf(item.getName())) {
                    case 4:
                        ((FormControl5) item.getValue()).writeTo(formPrefix, o, item.getName());
                        break;
                    case 5:
                        ((FormControl15) item.getValue()).writeTo(formPrefix, o, item.getName());
                        break;
                    case 6:
                        ((TextFormControl) item.getValue()).writeTo(formPrefix, o, item.getName());
                        break;
                    case 7:
                        ((FormControl12) item.getValue()).writeTo(formPrefix, o, item.getName());
                        break;
                    case 8:
                        ((DateControl) item.getValue()).writeTo(formPrefix, o, item.getName());
                        break;
                    case 9:
                        ((FormControl11) item.getValue()).writeTo(formPrefix, o, item.getName());
                        break;
                    case 10:
                        ((FormControl6) item.getValue()).writeTo(formPrefix, o, item.getName());
                        break;
                    case 11:
                        ((FormControl9) item.getValue()).writeTo(formPrefix, o, item.getName());
                        break;
                }
            }
        } finally {
            // Disposal sits in finally so the iterator is released even when a control's writeTo
            // throws.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // Reached only when every control wrote without throwing; an exception from a control
        // leaves the element unclosed and propagates.
        o.writeEndElement();
    }
}
