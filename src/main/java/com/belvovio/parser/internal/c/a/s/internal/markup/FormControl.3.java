package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Form control element. Its four date values are mutable DateTime2 instances that this object
 * owns, and values are copied into them rather than replaced.
 */
public class FormControl extends ElementBase {
    private DateTime2 value;
    private DateTime2 currentValue;
    private DateTime2 minValue;
    private DateTime2 maxValue;
    private String formName;
    private String controlImplementation;
    private String id;
    private String bind;
    private boolean disabled;
    private long maxLength;
    private boolean printable;
    private boolean readonly;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private boolean convertEmptyToNull;
    private String dataField;
    private CustomProperties properties;
    private EventListenerList eventListeners;

    public FormControl(XmlReader2 reader) {
        this.value = new DateTime2();
        this.currentValue = new DateTime2();
        this.minValue = new DateTime2();
        this.maxValue = new DateTime2();
        initialize();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String str, String str2) {
                switch (ATTRIBUTE_NAMES.indexOf(str)) {
                    case 0:
                        // The parse result is copied into the existing field, so the field keeps
                        // its identity for as long as the object lives.
                        DateTime2.parse(str2, Cultures.getInvariantCulture(), 16).copyTo(FormControl.this.value);
                        return true;
                    case 1:
                        DateTime2.parse(str2, Cultures.getInvariantCulture(), 16).copyTo(FormControl.this.currentValue);
                        return true;
                    case 2:
                        DateTime2.parse(str2, Cultures.getInvariantCulture(), 16).copyTo(FormControl.this.minValue);
                        return true;
                    case 3:
                        DateTime2.parse(str2, Cultures.getInvariantCulture(), 16).copyTo(FormControl.this.maxValue);
                        return true;
                    case 4:
                        FormControl.this.formName = str2;
                        return true;
                    case 5:
                        FormControl.this.controlImplementation = str2;
                        return true;
                    case 6:
                        FormControl.this.id = str2;
                        return true;
                    case 7:
                        FormControl.this.bind = str2;
                        return true;
                    case 8:
                        FormControl.this.disabled = XmlConvert.toBoolean(str2);
                        return true;
                    case 9:
                        FormControl.this.maxLength = parseUnsignedInt(str2);
                        return true;
                    case 10:
                        FormControl.this.printable = XmlConvert.toBoolean(str2);
                        return true;
                    case 11:
                        FormControl.this.readonly = XmlConvert.toBoolean(str2);
                        return true;
                    case 12:
                        FormControl.this.tabIndex = parseUnsignedInt(str2);
                        return true;
                    case 13:
                        FormControl.this.tabStop = XmlConvert.toBoolean(str2);
                        return true;
                    case 14:
                        FormControl.this.title = str2;
                        return true;
                    case 15:
                        FormControl.this.convertEmptyToNull = XmlConvert.toBoolean(str2);
                        return true;
                    case 16:
                        FormControl.this.dataField = str2;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 xmlReader2) {
                // The lookup uses the same name table as the attributes. Child names sit at
                // indices 17 and 18, so no attribute name can collide with them.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 17:
                        FormControl.this.properties = new CustomProperties(reader);
                        break;
                    case 18:
                        FormControl.this.eventListeners = new EventListenerList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FormControl() {
        this.value = new DateTime2();
        this.currentValue = new DateTime2();
        this.minValue = new DateTime2();
        this.maxValue = new DateTime2();
        initialize();
    }

    private void initialize() {
        // Reset all dates to the shared default date value
        DateTime2.MIN_VALUE.copyTo(this.value);
        DateTime2.MIN_VALUE.copyTo(this.currentValue);
        DateTime2.MIN_VALUE.copyTo(this.minValue);
        DateTime2.MIN_VALUE.copyTo(this.maxValue);
        this.disabled = false;
        // 4294967295 is the unsigned 32-bit maximum and means no length limit. writeElement leaves
        // max-length out while the field holds this value.
        this.maxLength = 4294967295L;
        this.printable = true;
        this.readonly = false;
        this.tabIndex = 0;
        this.tabStop = true;
        this.convertEmptyToNull = false;
    }

    @Override
    public void writeElement(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // The four date attributes are always written, including when they still hold
        // DateTime2.MIN_VALUE. A copy is passed so the formatter cannot change the stored value.
        transitionalUriWriter.writeAttributeString("form:value", XmlConvert.toDateTimeString(this.value.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        transitionalUriWriter.writeAttributeString("form:current-value", XmlConvert.toDateTimeString(this.currentValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        transitionalUriWriter.writeAttributeString("form:min-value", XmlConvert.toDateTimeString(this.minValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        transitionalUriWriter.writeAttributeString("form:max-value", XmlConvert.toDateTimeString(this.maxValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        if (this.formName != null) {
            transitionalUriWriter.writeAttributeString("form:name", this.formName);
        }
        if (this.controlImplementation != null) {
            transitionalUriWriter.writeAttributeString("form:control-implementation", this.controlImplementation);
        }
        // "form:id" is written with no null check, unlike the other string attributes. It is only
        // non-null when the source element carried it.
        transitionalUriWriter.writeAttributeString("form:id", this.id);
        if (this.bind != null) {
            transitionalUriWriter.writeAttributeString("xforms:bind", this.bind);
        }
        // Boolean attributes are written only when they differ from the initialize defaults. The
        // ternary therefore always produces the non-default literal.
        if (this.disabled) {
            transitionalUriWriter.writeAttributeString("form:disabled", this.disabled ? "true" : "false");
        }
        // The value is masked to 32 bits, so a value whose low word is all ones counts as the "no
        // limit" default and is left out.
        if ((this.maxLength & 4294967295L) != 4294967295L) {
            transitionalUriWriter.writeAttributeString("form:max-length", XmlConvert.toUnsignedString(this.maxLength));
        }
        if (!this.printable) {
            transitionalUriWriter.writeAttributeString("form:printable", this.printable ? "true" : "false");
        }
        if (this.readonly) {
            transitionalUriWriter.writeAttributeString("form:readonly", this.readonly ? "true" : "false");
        }
        // Tab index zero is the default and is left out, comparing only the low 32 bits.
        if ((this.tabIndex & 4294967295L) != 0) {
            transitionalUriWriter.writeAttributeString("form:tab-index", XmlConvert.toUnsignedString(this.tabIndex));
        }
        if (!this.tabStop) {
            transitionalUriWriter.writeAttributeString("form:tab-stop", this.tabStop ? "true" : "false");
        }
        if (this.title != null) {
            transitionalUriWriter.writeAttributeString("form:title", this.title);
        }
        if (this.convertEmptyToNull) {
            transitionalUriWriter.writeAttributeString("form:convert-empty-to-null", this.convertEmptyToNull ? "true" : "false");
        }
        if (this.dataField != null) {
            transitionalUriWriter.writeAttributeString("form:data-field", this.dataField);
        }
        if (this.properties != null) {
            this.properties.writeElement("form", transitionalUriWriter, "properties");
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeElement("office", transitionalUriWriter, "event-listeners");
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * Order matters, because each index is a case number in the handlers. Entries 0 to 16 are
     * attributes and 17 to 18 are child elements, so inserting an entry shifts every case after
     * it.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("form:value", "form:current-value", "form:min-value", "form:max-value", "form:name", "form:control-implementation", "form:id", "xforms:bind", "form:disabled", "form:max-length", "form:printable", "form:readonly", "form:tab-index", "form:tab-stop", "form:title", "form:convert-empty-to-null", "form:data-field", "properties", "event-listeners");
}
