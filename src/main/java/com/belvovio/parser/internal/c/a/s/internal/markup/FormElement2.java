/*
 * Models a form element: it reads its attributes and child elements from XML and writes them back.
 * Both constructors call initDefaults first, so fields missing from the input keep default values
 * and children starts as an empty list. The reading constructor fills scalar fields from
 * attributes at KNOWN_ATTRIBUTES indices 0 to 22, then builds child objects for indices 23 to 47.
 * Controls and nested forms go into children in input order, each tagged with its element name.
 * writeElement leaves out every attribute equal to its default, then writes properties, event
 * listeners, children and the connection resource in that fixed order.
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

public class FormElement2 extends ElementBase {
    private String controlId;
    private String controlImplementation;
    private String href;
    private int linkType;
    private int actuate;
    private String targetFrame;
    private String method;
    private String enctype;
    /**
     * allowDeletes, allowInserts and allowUpdates default to true and applyFilter to false;
     * writeElement emits each one only when it differs from that default.
     */
    private boolean allowDeletes;
    private boolean allowInserts;
    private boolean allowUpdates;
    private boolean applyFilter;
    private int commandType;
    private String command;
    private String dataSource;
    private String masterFields;
    private String detailFields;
    private boolean escapeProcessing;
    private String filter;
    private boolean ignoreResult;
    private int navigationMode;
    private String order;
    private int tabCycle;
    /**
     * properties, eventListeners and connectionResource each hold at most one object; a repeated
     * child element replaces the earlier one instead of adding to it.
     */
    private CustomProperties properties;
    private EventListenerList eventListeners;
    /**
     * Each entry pairs a child element name with its parsed object. writeElement uses the name to
     * pick the cast and the write call, so stored names must equal entries 25 to 46 of
     * KNOWN_ATTRIBUTES.
     */
    private List<NamedObject> children;
    private LinkElement2 connectionResource;
    /**
     * Computed once at class load by parsing the literal, and used both as the default in
     * initDefaults and as the value writeElement leaves out.
     */
    public static final int SIMPLE_LINK_TYPE = LinkTypeConverter.parse("simple");
    public static final int COMMAND_TYPE = CommandTypeConverter.parse("command");
    /**
     * One table serves two lookups. Entries 0 to 22 are attribute names for the attribute handler,
     * and entries 23 to 47 are child element names for the element handler, which writeElement
     * also uses when writing children. The case numbers in both handlers and in writeElement
     * depend on these positions, so inserting an entry shifts every later case.
     */
    private static final NameTable KNOWN_ATTRIBUTES = new NameTable(new String[] {"form:name", "form:control-implementation", "xlink:href", "xlink:type", "xlink:actuate", "office:target-frame", "form:method", "form:enctype", "form:allow-deletes", "form:allow-inserts", "form:allow-updates", "form:apply-filter", "form:command-type", "form:command", "form:datasource", "form:master-fields", "form:detail-fields", "form:escape-processing", "form:filter", "form:ignore-result", "form:navigation-mode", "form:order", "form:tab-cycle", "properties", "event-listeners", "text", "textarea", "formatted-text", "number", "date", "combobox", "listbox", "checkbox", "password", "file", "time", "fixed-text", "button", "image", "radio", "frame", "image-frame", "hidden", "grid", "value-range", "generic-control", "form", "connection-resource"});

    public FormElement2(final XmlReader2 xmlReader2) {
        // initDefaults must run before reading: absent attributes rely on its defaults, and the
        // child handler appends to the list it creates.
        this.initDefaults();
        this.readAttributes(xmlReader2, new AttributeHandler() {
            @Override
            public boolean handle(final String attributeName, final String value) {
                // Indices 23 and above also reach default and return false, since they are child
                // element names rather than attributes.
                switch (FormElement2.KNOWN_ATTRIBUTES.indexOf(attributeName)) {
                    case 0: {
                        FormElement2.this.controlId = value;
                        return true;
                    }
                    case 1: {
                        FormElement2.this.controlImplementation = value;
                        return true;
                    }
                    case 2: {
                        FormElement2.this.href = value;
                        return true;
                    }
                    case 3: {
                        // Stored as an int code from LinkTypeConverter; writeElement turns it back
                        // into text with format.
                        FormElement2.this.linkType = LinkTypeConverter.parse(value);
                        return true;
                    }
                    case 4: {
                        FormElement2.this.actuate = ActuateConverter2.parse(value);
                        return true;
                    }
                    case 5: {
                        FormElement2.this.targetFrame = value;
                        return true;
                    }
                    case 6: {
                        FormElement2.this.method = value;
                        return true;
                    }
                    case 7: {
                        FormElement2.this.enctype = value;
                        return true;
                    }
                    case 8: {
                        // Boolean attributes are converted with XmlConvert.toBoolean rather than
                        // kept as text, so writeElement emits them as the literals "true" or
                        // "false".
                        FormElement2.this.allowDeletes = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 9: {
                        FormElement2.this.allowInserts = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 10: {
                        FormElement2.this.allowUpdates = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 11: {
                        FormElement2.this.applyFilter = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 12: {
                        FormElement2.this.commandType = CommandTypeConverter.parse(value);
                        return true;
                    }
                    case 13: {
                        FormElement2.this.command = value;
                        return true;
                    }
                    case 14: {
                        FormElement2.this.dataSource = value;
                        return true;
                    }
                    case 15: {
                        FormElement2.this.masterFields = value;
                        return true;
                    }
                    case 16: {
                        FormElement2.this.detailFields = value;
                        return true;
                    }
                    case 17: {
                        FormElement2.this.escapeProcessing = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 18: {
                        FormElement2.this.filter = value;
                        return true;
                    }
                    case 19: {
                        FormElement2.this.ignoreResult = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 20: {
                        FormElement2.this.navigationMode = NavigationModeConverter.parse(value);
                        return true;
                    }
                    case 21: {
                        FormElement2.this.order = value;
                        return true;
                    }
                    case 22: {
                        FormElement2.this.tabCycle = TabCycleConverter.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Each recognised child builds its own object from the reader; returning false reports any
        // other name to readChildren as unhandled.
        this.readChildren(xmlReader2, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                switch (FormElement2.KNOWN_ATTRIBUTES.indexOf(xmlReader2.getName())) {
                    case 23: {
                        // A second properties element replaces the first, since this field holds a
                        // single object.
                        FormElement2.this.properties = new CustomProperties(xmlReader2);
                        break;
                    }
                    case 24: {
                        FormElement2.this.eventListeners = new EventListenerList(xmlReader2);
                        break;
                    }
                    case 25: {
                        // Every control case follows the same pattern: build the type tied to this
                        // index from the reader and append it under its element name. This keeps
                        // the input order across different control types.
                        final FormControl5 formControl5 = new FormControl5(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("text", formControl5));
                        break;
                    }
                    case 26: {
                        final FormControl15 formControl6 = new FormControl15(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("textarea", formControl6));
                        break;
                    }
                    case 27: {
                        final TextFormControl textFormControl = new TextFormControl(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("formatted-text", textFormControl));
                        break;
                    }
                    case 28: {
                        final FormControl12 formControl7 = new FormControl12(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("number", formControl7));
                        break;
                    }
                    case 29: {
                        final DateControl dateControl = new DateControl(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("date", dateControl));
                        break;
                    }
                    case 30: {
                        final FormControl11 formControl8 = new FormControl11(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("combobox", formControl8));
                        break;
                    }
                    case 31: {
                        final FormControl6 formControl9 = new FormControl6(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("listbox", formControl9));
                        break;
                    }
                    case 32: {
                        final FormControl9 formControl10 = new FormControl9(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("checkbox", formControl10));
                        break;
                    }
                    case 33: {
                        final FormControl8 formControl11 = new FormControl8(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("password", formControl11));
                        break;
                    }
                    case 34: {
                        final FormControl14 formControl12 = new FormControl14(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("file", formControl12));
                        break;
                    }
                    case 35: {
                        final DateFormControl dateFormControl = new DateFormControl(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("time", dateFormControl));
                        break;
                    }
                    case 36: {
                        final FormControl3 formControl13 = new FormControl3(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("fixed-text", formControl13));
                        break;
                    }
                    case 37: {
                        final FormControl10 formControl14 = new FormControl10(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("button", formControl14));
                        break;
                    }
                    case 38: {
                        final FormControl13 formControl15 = new FormControl13(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("image", formControl15));
                        break;
                    }
                    case 39: {
                        final FormControl7 formControl16 = new FormControl7(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("radio", formControl16));
                        break;
                    }
                    case 40: {
                        final FormControlProperties formControlProperties = new FormControlProperties(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("frame", formControlProperties));
                        break;
                    }
                    case 41: {
                        final FormControl2 formControl17 = new FormControl2(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("image-frame", formControl17));
                        break;
                    }
                    case 42: {
                        final FormControlElement3 formControlElement3 = new FormControlElement3(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("hidden", formControlElement3));
                        break;
                    }
                    case 43: {
                        final FormControl formControl18 = new FormControl(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("grid", formControl18));
                        break;
                    }
                    case 44: {
                        final ValueRangeFormControl valueRangeFormControl = new ValueRangeFormControl(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("value-range", valueRangeFormControl));
                        break;
                    }
                    case 45: {
                        final FormControl4 formControl19 = new FormControl4(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("generic-control", formControl19));
                        break;
                    }
                    case 46: {
                        // A nested form is parsed by this same constructor, so forms nest
                        // recursively to whatever depth the input has.
                        final FormElement2 formElement4 = new FormElement2(xmlReader2);
                        FormElement2.this.children.addItem(new NamedObject("form", formElement4));
                        break;
                    }
                    case 47: {
                        // Kept apart from children so that it is written last, after every
                        // control.
                        FormElement2.this.connectionResource = new LinkElement2(xmlReader2);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Reached only from cases that consumed the child; the default case has already
                // returned false.
                return true;
            }
        });
    }

    public FormElement2() {
        this.initDefaults();
    }

    private void initDefaults() {
        // These defaults are mirrored by the comparisons in writeElement; changing one without the
        // other makes attributes appear in or vanish from the output.
        this.linkType = FormElement2.SIMPLE_LINK_TYPE;
        this.actuate = 0;
        // targetFrame, method and enctype default to these literals, and writeElement compares
        // against the same literals with equals.
        this.targetFrame = "_blank";
        this.method = "get";
        this.enctype = "application/x-www-form-urlencoded";
        this.allowDeletes = true;
        this.allowInserts = true;
        this.allowUpdates = true;
        this.applyFilter = false;
        this.commandType = FormElement2.COMMAND_TYPE;
        this.escapeProcessing = true;
        this.ignoreResult = false;
        this.navigationMode = 0;
        this.tabCycle = 0;
        // Creating the list here means an instance from the no-argument constructor also has a
        // list for writeElement to iterate, even when nothing was read.
        this.children = new List<NamedObject>();
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        if (this.controlId != null) {
            transitionalUriWriter.writeMappedAttribute("form:name", this.controlId);
        }
        if (this.controlImplementation != null) {
            transitionalUriWriter.writeMappedAttribute("form:control-implementation", this.controlImplementation);
        }
        if (this.href != null) {
            transitionalUriWriter.writeMappedAttribute("xlink:href", this.href);
        }
        // Example: a form read without xlink:type keeps SIMPLE_LINK_TYPE and writes no xlink:type,
        // while one read with another type writes it back through LinkTypeConverter.format.
        if (this.linkType != FormElement2.SIMPLE_LINK_TYPE) {
            transitionalUriWriter.writeMappedAttribute("xlink:type", LinkTypeConverter.format(this.linkType));
        }
        if (this.actuate != 0) {
            transitionalUriWriter.writeMappedAttribute("xlink:actuate", ActuateConverter2.format(this.actuate));
        }
        // The literal is on the left of equals, so no method is called on targetFrame itself.
        if (!"_blank".equals(this.targetFrame)) {
            transitionalUriWriter.writeMappedAttribute("office:target-frame", this.targetFrame);
        }
        if (!"get".equals(this.method)) {
            transitionalUriWriter.writeMappedAttribute("form:method", this.method);
        }
        if (!"application/x-www-form-urlencoded".equals(this.enctype)) {
            transitionalUriWriter.writeMappedAttribute("form:enctype", this.enctype);
        }
        if (!this.allowDeletes) {
            // Inside this branch allowDeletes is false, so the conditional always yields "false".
            // The other boolean attributes below follow the same pattern, where only the
            // non-default value can be written.
            transitionalUriWriter.writeMappedAttribute("form:allow-deletes", this.allowDeletes ? "true" : "false");
        }
        if (!this.allowInserts) {
            transitionalUriWriter.writeMappedAttribute("form:allow-inserts", this.allowInserts ? "true" : "false");
        }
        if (!this.allowUpdates) {
            transitionalUriWriter.writeMappedAttribute("form:allow-updates", this.allowUpdates ? "true" : "false");
        }
        // applyFilter defaults to false, so this branch only ever writes "true".
        if (this.applyFilter) {
            transitionalUriWriter.writeMappedAttribute("form:apply-filter", this.applyFilter ? "true" : "false");
        }
        if (this.commandType != FormElement2.COMMAND_TYPE) {
            transitionalUriWriter.writeMappedAttribute("form:command-type", CommandTypeConverter.format(this.commandType));
        }
        if (this.command != null) {
            transitionalUriWriter.writeMappedAttribute("form:command", this.command);
        }
        if (this.dataSource != null) {
            transitionalUriWriter.writeMappedAttribute("form:datasource", this.dataSource);
        }
        if (this.masterFields != null) {
            transitionalUriWriter.writeMappedAttribute("form:master-fields", this.masterFields);
        }
        if (this.detailFields != null) {
            transitionalUriWriter.writeMappedAttribute("form:detail-fields", this.detailFields);
        }
        if (!this.escapeProcessing) {
            transitionalUriWriter.writeMappedAttribute("form:escape-processing", this.escapeProcessing ? "true" : "false");
        }
        if (this.filter != null) {
            transitionalUriWriter.writeMappedAttribute("form:filter", this.filter);
        }
        if (this.ignoreResult) {
            transitionalUriWriter.writeMappedAttribute("form:ignore-result", this.ignoreResult ? "true" : "false");
        }
        if (this.navigationMode != 0) {
            transitionalUriWriter.writeMappedAttribute("form:navigation-mode", NavigationModeConverter.format(this.navigationMode));
        }
        if (this.order != null) {
            transitionalUriWriter.writeMappedAttribute("form:order", this.order);
        }
        if (this.tabCycle != 0) {
            transitionalUriWriter.writeMappedAttribute("form:tab-cycle", TabCycleConverter.format(this.tabCycle));
        }
        // Properties and event listeners are written before the child controls, wherever they
        // appeared in the input.
        if (this.properties != null) {
            this.properties.writeElement("form", transitionalUriWriter, "properties");
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeElement("office", transitionalUriWriter, "event-listeners");
        }
        // Children are written in the order they were read, and each stored name is looked up
        // again to choose the cast.
        final Iterator<NamedObject> iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject namedObject = iterator.next();
                // Each case casts to the type the reading handler stored under that name. The
                // write method differs by control type (writeElement, writeContent, writeTo,
                // writeXml or write), but each call receives the "form" prefix and the stored
                // name. A name outside 25 to 46 matches no case and produces no output; the
                // reading handler stores only names in that range.
                switch (FormElement2.KNOWN_ATTRIBUTES.indexOf(namedObject.getName())) {
                    case 25: {
                        ((FormControl5)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 26: {
                        ((FormControl15)namedObject.getValue()).writeContent("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 27: {
                        ((TextFormControl)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 28: {
                        ((FormControl12)namedObject.getValue()).writeTo("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 29: {
                        ((DateControl)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 30: {
                        ((FormControl11)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 31: {
                        ((FormControl6)namedObject.getValue()).writeXml("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 32: {
                        ((FormControl9)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 33: {
                        ((FormControl8)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 34: {
                        ((FormControl14)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 35: {
                        ((DateFormControl)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 36: {
                        ((FormControl3)namedObject.getValue()).writeTo("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 37: {
                        ((FormControl10)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 38: {
                        ((FormControl13)namedObject.getValue()).write("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 39: {
                        ((FormControl7)namedObject.getValue()).write("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 40: {
                        ((FormControlProperties)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 41: {
                        ((FormControl2)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 42: {
                        ((FormControlElement3)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 43: {
                        ((FormControl)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 44: {
                        ((ValueRangeFormControl)namedObject.getValue()).writeXml("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 45: {
                        ((FormControl4)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 46: {
                        ((FormElement2)namedObject.getValue()).writeElement("form", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            // The iterator is disposed only if it implements IDisposable, and this finally block
            // runs even when a child write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // Written after all children and just before the end tag.
        if (this.connectionResource != null) {
            this.connectionResource.writeElement("form", transitionalUriWriter, "connection-resource");
        }
        transitionalUriWriter.writeEndElement();
    }
}
