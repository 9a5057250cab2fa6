/*
 * Holds a form control element: about twenty form attributes plus optional properties,
 * event-listener and item children, read from XML and written back. initialize must run first,
 * because it sets the defaults the writer compares against and creates the item list that the
 * child handler appends to. The attribute handler and the child handler share one name table, and
 * the table index picks the field. When writing, the attributes come first, then the children in a
 * fixed order. Most optional attributes are written only when they are set or differ from their
 * default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Form Control
 * 
*/
public class FormControl11 extends ElementBase {
    private String formName;
    private String controlImplementation;
    private String id;
    private String bind;
    private String currentValue;
    /**
     * The boolean and numeric fields below start at the defaults from initialize, and write leaves
     * out any value that still equals its default.
     */
    private boolean disabled;
    private boolean dropdown;
    /**
     * Unsigned 32-bit values are held in a long. 4294967295 (all 32 bits set) marks "not given"
     * for maxLength and size, and 0 does so for tabIndex.
     */
    private long maxLength;
    private boolean printable;
    private boolean readOnly;
    private long size;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String formValue;
    private boolean convertEmptyToNull;
    private String dataField;
    private String listSource;
    private int listSourceType;
    /**
     * Three-state byte: -1 means unset, otherwise it holds the parseBoolean result, and write
     * prints 1 as "true".
     */
    private byte autoComplete;
    private CustomProperties properties;
    private EventListenerList eventListeners;
    /**
     * Items keep their document order and are written back in that order.
     */
    private List<FormLabel> items;
    /**
     * Attribute names take indices 0 to 19 and child element names take 20 to 22. Adding a name
     * anywhere but the end shifts every later index, and both switches would then have to change
     * with it.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:current-value", "form:disabled", "form:dropdown", "form:max-length", "form:printable", "form:readonly", "form:size", "form:tab-index", "form:tab-stop", "form:title", "form:value", "form:convert-empty-to-null", "form:data-field", "form:list-source", "form:list-source-type", "form:auto-complete", "properties", "event-listeners", "item");

    public FormControl11(XmlReader2 reader) {
        this.initialize();

        final XmlReader2 reader1 = reader;

        super.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // An index of 20 or above, or no match, falls to default and returns false, so a
                // child name used as an attribute is never taken as an attribute.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    /* form:name */
                    case 0:
                        formName = value;
                        return true;
                    /* form:control-implementation */
                    case 1:
                        controlImplementation = value;
                        return true;
                    /* form:id */
                    case 2:
                        id = value;
                        return true;
                    /* xforms:bind */
                    case 3:
                        bind = value;
                        return true;
                    /* form:current-value */
                    case 4:
                        currentValue = value;
                        return true;
                    /* form:disabled */
                    case 5:
                        disabled = XmlConvert.toBoolean(value);
                        return true;
                    /* form:dropdown */
                    case 6:
                        dropdown = XmlConvert.toBoolean(value);
                        return true;
                    /* form:max-length */
                    case 7:
                        // Parsed as unsigned, e.g. "20" stores 20. A value of 4294967295 would
                        // equal the "not given" marker and would not be written back.
                        maxLength = parseUnsignedInt(value);
                        return true;
                    /* form:printable */
                    case 8:
                        printable = XmlConvert.toBoolean(value);
                        return true;
                    /* form:readonly */
                    case 9:
                        readOnly = XmlConvert.toBoolean(value);
                        return true;
                    /* form:size */
                    case 10:
                        size = parseUnsignedInt(value);
                        return true;
                    /* form:tab-index */
                    case 11:
                        tabIndex = parseUnsignedInt(value);
                        return true;
                    /* form:tab-stop */
                    case 12:
                        tabStop = XmlConvert.toBoolean(value);
                        return true;
                    /* form:title */
                    case 13:
                        title = value;
                        return true;
                    /* form:value */
                    case 14:
                        formValue = value;
                        return true;
                    /* form:convert-empty-to-null */
                    case 15:
                        convertEmptyToNull = XmlConvert.toBoolean(value);
                        return true;
                    /* form:data-field */
                    case 16:
                        dataField = value;
                        return true;
                    /* form:list-source */
                    case 17:
                        listSource = value;
                        return true;
                    /* form:list-source-type */
                    case 18:
                        // Stores the table index of the value. Index 0 matches the default and is
                        // left out when writing; nameOf turns other indices back into text.
                        listSourceType = TableSourceType.indexOf(value);
                        return true;
                    /* form:auto-complete */
                    case 19:
                        autoComplete = parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        super.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // The lookup uses reader1, which is the same reader this constructor was given. If
                // properties or event-listeners appears twice, the later one replaces the earlier
                // one, while every item is kept.
                switch (ATTRIBUTE_NAMES.indexOf(reader1.getLocalName())) {
                    /* properties */
                    case 20:
                        properties = new CustomProperties(reader1);
                        break;
                    /* event-listeners */
                    case 21:
                        eventListeners = new EventListenerList(reader1);
                        break;
                    /* item */
                    case 22:
                        FormLabel item = new FormLabel(reader1);

                        // Relies on initialize having created items before readChildren runs.
                        items.addItem(item);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link FormControl11} class.
    */
    public FormControl11() {
        this.initialize();
    }

    /**
     * Sets the values that write treats as "leave out": e.g. printable stays true and tabStop
     * stays true, so write emits them only when they are false.
     */
    private void initialize() {
        this.disabled = false;
        this.dropdown = false;
        this.maxLength = 4294967295L;
        this.printable = true;
        this.readOnly = false;
        this.size = 4294967295L;
        this.tabIndex = 0L;
        this.tabStop = true;
        this.convertEmptyToNull = false;
        this.listSourceType = 0;
        this.autoComplete = -1;
        this.items = new List<FormLabel>();
    }

    @Override
    public void write(String element, TransitionalUriWriter output, String ns) {
        final TransitionalUriWriter output4 = output;
        final String ns4 = ns;

        // Everything up to the properties block is an attribute of this start element, and the
        // child elements follow after it.
        output4.writeStartElement(element, ns4, null);

        if (formName != null) {
            output4.writeMappedAttribute("form:name", formName);
        }

        if (controlImplementation != null) {
            output4.writeMappedAttribute("form:control-implementation", controlImplementation);
        }

        output4.writeMappedAttribute("form:id", id);

        if (bind != null) {
            output4.writeMappedAttribute("xforms:bind", bind);
        }

        output4.writeMappedAttribute("form:current-value", currentValue);

        // Each boolean is written only when it differs from its default, so the ternary here
        // always prints the non-default value, e.g. "true" for disabled.
        if (disabled) {
            output4.writeMappedAttribute("form:disabled", disabled ? "true" : "false");
        }

        if (dropdown) {
            output4.writeMappedAttribute("form:dropdown", dropdown ? "true" : "false");
        }

        // Compares only the low 32 bits against the "not given" marker; a parsed "100" passes and
        // is written as "100".
        if ((maxLength & 0xffffffffL) != 4294967295L) {
            output4.writeMappedAttribute("form:max-length", XmlConvert.toString(maxLength));
        }

        if (printable == false) {
            output4.writeMappedAttribute("form:printable", printable ? "true" : "false");
        }

        if (readOnly) {
            output4.writeMappedAttribute("form:readonly", readOnly ? "true" : "false");
        }

        if ((size & 0xffffffffL) != 4294967295L) {
            output4.writeMappedAttribute("form:size", XmlConvert.toString(size));
        }

        // Tab index 0 is the default and is left out, while e.g. 3 is written as "3".
        if ((tabIndex & 0xffffffffL) != 0L) {
            output4.writeMappedAttribute("form:tab-index", XmlConvert.toString(tabIndex));
        }

        if (tabStop == false) {
            output4.writeMappedAttribute("form:tab-stop", tabStop ? "true" : "false");
        }

        if (title != null) {
            output4.writeMappedAttribute("form:title", title);
        }

        output4.writeMappedAttribute("form:value", formValue);

        if (convertEmptyToNull) {
            output4.writeMappedAttribute("form:convert-empty-to-null", convertEmptyToNull ? "true" : "false");
        }

        if (dataField != null) {
            output4.writeMappedAttribute("form:data-field", dataField);
        }

        if (listSource != null) {
            output4.writeMappedAttribute("form:list-source", listSource);
        }

        // Converts the stored index back to its name through the same table used when reading.
        if (listSourceType != 0) {
            output4.writeMappedAttribute("form:list-source-type", TableSourceType.nameOf(listSourceType));
        }

        if (autoComplete != -1) {
            output4.writeMappedAttribute("form:auto-complete", autoComplete == 1 ? "true" : "false");
        }

        // Child elements are written in the fixed order properties, event-listeners, items,
        // whatever order they had in the input.
        if (properties != null) {
            properties.write("form", output4, "properties");
        }

        if (eventListeners != null) {
            eventListeners.write("office", output4, "event-listeners");
        }

        // An empty items list writes no item elements.
        Iterator<FormLabel> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().write("form", output4, "item");
            }
        } finally {
            // The finally block disposes the iterator if it is disposable, even when writing an
            // item throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
 
        // Closes the element opened at the start of write, after every attribute and child has
        // been written.
        output4.writeEndElement();

    }

}
