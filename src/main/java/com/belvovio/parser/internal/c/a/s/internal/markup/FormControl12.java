/*
 * Models a form control element with numeric value bounds, naming, binding, state flags and two
 * optional child elements, reading them from an XML reader and writing them back. Each field with
 * an unset form (NaN doubles, null strings, the 4294967295 maximum length, a zero tab index,
 * default booleans) is skipped on output. A read followed by a write therefore emits only
 * attributes that differ from the defaults, plus form:id. One NameTable serves both attribute
 * matching (indices 0 to 16) and child element matching (17 and 18).
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * ODF form control element.
 */
public class FormControl12 extends ElementBase {
    /**
     * NaN marks this and the next three values as absent; resetDefaults sets NaN and writeTo tests
     * for it.
     */
    private double value;
    private double currentValue;
    private double minValue;
    private double maxValue;
    private String controlName;
    private String controlImplementation;
    private String controlId;
    private String bind;

    private boolean disabled;
    /**
     * Filled by parseUnsignedInt into a long; 4294967295 is the default that writeTo treats as not
     * set.
     */
    private long maxLength;
    private boolean printable;
    private boolean readonly;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private boolean convertEmptyToNull;
    private String dataField;

    /**
     * Both child objects stay null unless the matching child element is read; a repeated child
     * replaces the earlier one.
     */
    private CustomProperties properties;
    private EventListenerList eventListeners;

    public FormControl12(XmlReader2 reader) {
        // Defaults must be in place before attributes are read, since only attributes present in
        // the input overwrite them.
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        // The handler parameter named value shadows the field, so the field is
                        // reached through FormControl12.this.
                        FormControl12.this.value = parseDouble(value);
                        return true;
                    case 1:
                        currentValue = parseDouble(value);
                        return true;
                    case 2:
                        minValue = parseDouble(value);
                        return true;
                    case 3:
                        maxValue = parseDouble(value);
                        return true;
                    case 4:
                        controlName = value;
                        return true;
                    case 5:
                        controlImplementation = value;
                        return true;
                    case 6:
                        controlId = value;
                        return true;
                    case 7:
                        bind = value;
                        return true;
                    case 8:
                        disabled = XmlConvert.parseBoolean(value);
                        return true;
                    case 9:
                        maxLength = parseUnsignedInt(value);
                        return true;
                    case 10:
                        printable = XmlConvert.parseBoolean(value);
                        return true;
                    case 11:
                        readonly = XmlConvert.parseBoolean(value);
                        return true;
                    case 12:
                        tabIndex = parseUnsignedInt(value);
                        return true;
                    case 13:
                        tabStop = XmlConvert.parseBoolean(value);
                        return true;
                    case 14:
                        title = value;
                        return true;
                    case 15:
                        convertEmptyToNull = XmlConvert.parseBoolean(value);
                        return true;
                    case 16:
                        dataField = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Child names are looked up in the same table as attributes; only indices 17 and
                // 18 are children, and any other name is handed back to readChildren as unhandled.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 17:
                        properties = new CustomProperties(reader);
                        break;
                    case 18:
                        eventListeners = new EventListenerList(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public FormControl12() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.value = Double.NaN;
        this.currentValue = Double.NaN;
        this.minValue = Double.NaN;
        this.maxValue = Double.NaN;

        this.disabled = false;
        // 4294967295 is 0xFFFFFFFF, the largest unsigned 32-bit value, used here as the not-set
        // marker.
        this.maxLength = 4294967295L;
        this.printable = true;
        this.readonly = false;
        this.tabIndex = 0L;
        this.tabStop = true;
        this.convertEmptyToNull = false;
    }

    /**
     * Writes this element to an ODF document.
     *
     * @param prefix Namespace prefix.
     * @param writer Output stream for saving data.
     * @param lName  This element's name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String lName) {
        writer.writeStartElement(prefix, lName, null);

        // The four numeric values are written only when they were set (not NaN).
        if (!Double.isNaN(this.value))
            writer.writeMappedAttribute("form:value", XmlConvert.formatDouble(this.value));
        if (!Double.isNaN(this.currentValue))
            writer.writeMappedAttribute("form:current-value", XmlConvert.formatDouble(this.currentValue));
        if (!Double.isNaN(this.minValue))
            writer.writeMappedAttribute("form:min-value", XmlConvert.formatDouble(this.minValue));
        if (!Double.isNaN(this.maxValue))
            writer.writeMappedAttribute("form:max-value", XmlConvert.formatDouble(this.maxValue));
        if (this.controlName != null)
            writer.writeMappedAttribute("form:name", this.controlName);
        if (this.controlImplementation != null)
            writer.writeMappedAttribute("form:control-implementation", this.controlImplementation);
        // form:id is the one attribute written with no null check.
        writer.writeMappedAttribute("form:id", this.controlId);
        if (this.bind != null)
            writer.writeMappedAttribute("xforms:bind", this.bind);
        if (this.disabled)
            writer.writeMappedAttribute("form:disabled", this.disabled ? "true" : "false");
        // Only the low 32 bits are compared, so a maxLength of 4294967295 is omitted while 80 is
        // written as "80".
        if ((this.maxLength & 0xffffffffL) != 4294967295L)
            writer.writeMappedAttribute("form:max-length", XmlConvert.formatInt64(this.maxLength));
        if (!this.printable)
            writer.writeMappedAttribute("form:printable", this.printable ? "true" : "false");
        if (this.readonly)
            writer.writeMappedAttribute("form:readonly", this.readonly ? "true" : "false");
        // Same masking as maxLength: a tab index of 0 is omitted and 3 is written as "3".
        if ((this.tabIndex & 0xffffffffL) != 0L)
            writer.writeMappedAttribute("form:tab-index", XmlConvert.formatInt64(this.tabIndex));
        if (!this.tabStop)
            writer.writeMappedAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        if (this.title != null)
            writer.writeMappedAttribute("form:title", this.title);
        if (this.convertEmptyToNull)
            writer.writeMappedAttribute("form:convert-empty-to-null", this.convertEmptyToNull ? "true" : "false");
        if (this.dataField != null)
            writer.writeMappedAttribute("form:data-field", this.dataField);

        // Children follow every attribute and use the fixed prefixes form and office, whatever
        // prefix was passed in.
        if (this.properties != null)
            this.properties.writeTo("form", writer, "properties");

        if (this.eventListeners != null)
            this.eventListeners.writeTo("office", writer, "event-listeners");

        writer.writeEndElement();
    }

    private static final NameTable ATTRIBUTES = new NameTable(
            "form:value",
            "form:current-value",
            "form:min-value",
            "form:max-value",
            "form:name",
            "form:control-implementation",
            "form:id",
            "xforms:bind",
            "form:disabled",
            "form:max-length",
            "form:printable",
            "form:readonly",
            "form:tab-index",
            "form:tab-stop",
            "form:title",
            "form:convert-empty-to-null",
            "form:data-field",
            "properties",
            "event-listeners"
    );
}
