/*
 * Models a form control element with fifteen attributes covering its name, identity, binding,
 * values and behaviour flags. It also holds an optional properties child, an optional
 * event-listeners child and any number of p paragraphs. The reading constructor sets defaults,
 * then matches attributes by their full prefixed name and child elements by local name against one
 * shared NAMES table. writeElement emits attributes in a fixed order, leaving out null values of
 * the optional strings and flags or numbers that still hold their defaults. It then writes the
 * children as properties, event-listeners and paragraphs, regardless of the order they were read
 * in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class FormControl15 extends OoxmlHelper {
    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private String currentValue;
    private boolean disabled;
    /**
     * Unsigned 32-bit limit held in a long; 4294967295 marks it as unset.
     */
    private long maxLength;
    private boolean printable;
    private boolean readonly;
    /**
     * Unsigned 32-bit value held in a long; 0 is the default and is not written.
     */
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String value;
    private boolean convertEmptyToNull;
    private String dataField;
    private CustomProperties properties;
    private EventListenerList eventListeners;
    private List<Paragraph2> paragraphs;
    /**
     * Indexes 0 to 14 are attribute names compared with the full prefixed name. Indexes 15 to 17
     * are child element names compared with the local name only, so a properties element under any
     * prefix matches index 15.
     */
    private static final NameTable NAMES = new NameTable("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:current-value", "form:disabled", "form:max-length", "form:printable", "form:readonly", "form:tab-index", "form:tab-stop", "form:title", "form:value", "form:convert-empty-to-null", "form:data-field", "properties", "event-listeners", "p");

    public FormControl15(XmlReader2 xmlReader) {
        // Defaults go first so the paragraphs list exists before the element handler adds to it,
        // and so unset attributes keep their default values.
        initDefaults();
        readAttributes(xmlReader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (FormControl15.NAMES.indexOf(attributeName)) {
                    case 0:
                        FormControl15.this.name = attributeValue;
                        return true;
                    case 1:
                        FormControl15.this.controlImplementation = attributeValue;
                        return true;
                    case 2:
                        FormControl15.this.id = attributeValue;
                        return true;
                    case 3:
                        FormControl15.this.bind = attributeValue;
                        return true;
                    case 4:
                        FormControl15.this.currentValue = attributeValue;
                        return true;
                    case 5:
                        // Boolean attributes go through XmlConvert.toBoolean, while the two
                        // numeric ones use parseUnsignedInt into a long.
                        FormControl15.this.disabled = XmlConvert.toBoolean(attributeValue);
                        return true;
                    case 6:
                        FormControl15.this.maxLength = OoxmlHelper.parseUnsignedInt(attributeValue);
                        return true;
                    case 7:
                        FormControl15.this.printable = XmlConvert.toBoolean(attributeValue);
                        return true;
                    case 8:
                        FormControl15.this.readonly = XmlConvert.toBoolean(attributeValue);
                        return true;
                    case 9:
                        FormControl15.this.tabIndex = OoxmlHelper.parseUnsignedInt(attributeValue);
                        return true;
                    case 10:
                        FormControl15.this.tabStop = XmlConvert.toBoolean(attributeValue);
                        return true;
                    case 11:
                        FormControl15.this.title = attributeValue;
                        return true;
                    case 12:
                        FormControl15.this.value = attributeValue;
                        return true;
                    case 13:
                        FormControl15.this.convertEmptyToNull = XmlConvert.toBoolean(attributeValue);
                        return true;
                    case 14:
                        FormControl15.this.dataField = attributeValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readElements(xmlReader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 currentReader) {
                // A repeated properties or event-listeners child replaces the earlier one, while
                // each p child is appended, keeping paragraph order.
                switch (FormControl15.NAMES.indexOf(xmlReader.getLocalName())) {
                    case 15:
                        FormControl15.this.properties = new CustomProperties(xmlReader);
                        return true;
                    case 16:
                        FormControl15.this.eventListeners = new EventListenerList(xmlReader);
                        return true;
                    case 17:
                        Paragraph2 paragraph2 = new Paragraph2(xmlReader);
                        FormControl15.this.paragraphs.addItem(paragraph2);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public FormControl15() {
        initDefaults();
    }

    /**
     * These defaults are the values writeElement treats as absent. printable and tabStop default
     * to true and are written only when false; the other flags are written only when true.
     */
    private void initDefaults() {
        this.disabled = false;
        this.maxLength = 4294967295L;
        this.printable = true;
        this.readonly = false;
        this.tabIndex = 0L;
        this.tabStop = true;
        this.convertEmptyToNull = false;
        this.paragraphs = new List<>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter transitionalUriWriter, String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        if (this.name != null) {
            transitionalUriWriter.writeMappedAttribute("form:name", this.name);
        }
        if (this.controlImplementation != null) {
            transitionalUriWriter.writeMappedAttribute("form:control-implementation", this.controlImplementation);
        }
        transitionalUriWriter.writeMappedAttribute("form:id", this.id);
        if (this.bind != null) {
            transitionalUriWriter.writeMappedAttribute("xforms:bind", this.bind);
        }
        transitionalUriWriter.writeMappedAttribute("form:current-value", this.currentValue);
        if (this.disabled) {
            transitionalUriWriter.writeMappedAttribute("form:disabled", this.disabled ? "true" : "false");
        }
        // Compares the low 32 bits with the unset marker, so a parsed max-length of 20 is written
        // as "20" and the default is omitted.
        if ((this.maxLength & 4294967295L) != 4294967295L) {
            transitionalUriWriter.writeMappedAttribute("form:max-length", XmlConvert.formatUnsigned(this.maxLength));
        }
        if (!this.printable) {
            transitionalUriWriter.writeMappedAttribute("form:printable", this.printable ? "true" : "false");
        }
        if (this.readonly) {
            transitionalUriWriter.writeMappedAttribute("form:readonly", this.readonly ? "true" : "false");
        }
        // A tab index of 0 is omitted; 7 is written as "7".
        if ((this.tabIndex & 4294967295L) != 0) {
            transitionalUriWriter.writeMappedAttribute("form:tab-index", XmlConvert.formatUnsigned(this.tabIndex));
        }
        if (!this.tabStop) {
            transitionalUriWriter.writeMappedAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        }
        if (this.title != null) {
            transitionalUriWriter.writeMappedAttribute("form:title", this.title);
        }
        transitionalUriWriter.writeMappedAttribute("form:value", this.value);
        if (this.convertEmptyToNull) {
            transitionalUriWriter.writeMappedAttribute("form:convert-empty-to-null", this.convertEmptyToNull ? "true" : "false");
        }
        if (this.dataField != null) {
            transitionalUriWriter.writeMappedAttribute("form:data-field", this.dataField);
        }
        // Children are written with the fixed prefixes form, office and text, since only their
        // local names were matched on reading.
        if (this.properties != null) {
            this.properties.writeElement("form", transitionalUriWriter, "properties");
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeElement("office", transitionalUriWriter, "event-listeners");
        }
        Iterator<Paragraph2> iterator = this.paragraphs.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeElement("text", transitionalUriWriter, "p");
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and this runs even when
            // writing a paragraph throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
}
