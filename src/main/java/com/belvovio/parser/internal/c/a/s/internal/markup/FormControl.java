/*
 * Models a form control. The reading constructor maps nine attributes and three kinds of child
 * element onto fields through one name table, and writeTo writes them back, leaving out most
 * attributes that are null or still at their default. Both constructors run initDefaults first, so
 * the flags start at their form defaults and the column list exists before children arrive. Two
 * further writers, writeXml and writeElement, emit larger attribute sets that also draw on a
 * second group of fields: values, ranges, step sizes, a repeat delay, orientation, maximum length
 * and data field. All three writers read the shared fields, so changing a shared default changes
 * the output of each.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;
import com.belvovio.parser.internal.lib.office.common.dotnet.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;

/// <summary>
/// Represents a control that may appear within a form.
/// </summary>
public class FormControl extends ElementBase {
    private String controlName;
    private String controlImplementation;
    private String controlId;
    private String bind;
    /**
     * The flags disabled, printable and tabStop are written only when they differ from the
     * defaults set in initDefaults (false, true and true).
     */
    private boolean disabled;
    private boolean printable;
    /**
     * Holds an unsigned 32-bit tab index in a long. Only the low 32 bits are tested when deciding
     * whether to write it.
     */
    private long tabIndex;
    private boolean tabStop;
    private String title;
    /**
     * Stays null until a "properties" child is parsed, and writeTo skips it while it is null. The
     * eventListeners field is handled the same way.
     */
    private CustomProperties properties;
    private EventListenerList eventListeners;
    /**
     * Has one entry per "column" child, in document order. Each entry is written back as a
     * form:column element.
     */
    private List<FormFieldData> columns;

    public FormControl(XmlReader2 reader) {
        // Defaults are applied before the attributes are read, so an attribute that is absent
        // keeps its default. This also ensures the column list exists before the child handler
        // adds to it.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// Indexes 0 to 8 cover the nine attribute names at the front of the names table.
				// Indexes 9 to 11 are child names, which the second handler deals with.
				switch (names.indexOf(name)) {
	                case 0:
	                    FormControl.this.controlName = value;
	                    return true;
	                case 1:
	                    FormControl.this.controlImplementation = value;
	                    return true;
	                case 2:
	                    FormControl.this.controlId = value;
	                    return true;
	                case 3:
	                    FormControl.this.bind = value;
	                    return true;
	                case 4:
	                    // The attribute text is converted with XmlConvert.toBoolean; for example,
	                    // "true" sets disabled.
	                    FormControl.this.disabled = XmlConvert.toBoolean(value);
	                    return true;
	                case 5:
	                    FormControl.this.printable = XmlConvert.toBoolean(value);
	                    return true;
	                case 6:
	                    // The parsed index is stored in a long, which can hold the whole unsigned
	                    // 32-bit range without turning negative.
	                    FormControl.this.tabIndex = parseUnsignedInt(value);
	                    return true;
	                case 7:
	                    FormControl.this.tabStop = XmlConvert.toBoolean(value);
	                    return true;
	                case 8:
	                    FormControl.this.title = value;
	                    return true;
	            }
	            return false;
			}
		});
        readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				// Each case breaks to a shared "return true", while the default case returns false
				// for unknown children. A repeated properties or event-listeners child replaces
				// the earlier one, whereas columns accumulate.
				switch (names.indexOf(reader.getLocalName())) {
	                case 9:
	                    FormControl.this.properties = new CustomProperties(reader);
	                    break;
	                case 10:
	                    FormControl.this.eventListeners = new EventListenerList(reader);
	                    break;
	                case 11:
	                    FormFieldData temp_column = new FormFieldData(reader);
	                    FormControl.this.columns.addItem(temp_column);
	                    break;
	                default:
	                    return false;
	            }
	            return true;
			}
		});
    }

    public FormControl() {
        initDefaults();
    }

    /**
     * writeTo compares against these same values to decide what to omit. If a default here changes
     * without the matching check in writeTo, the default value will start appearing in the output.
     */
    private void initDefaults() {
        this.disabled = false;
        this.printable = true;
        this.tabIndex = 0;
        this.tabStop = true;

        this.columns = new List<FormFieldData>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (this.controlName != null)
            writer.writeMappedAttribute("form:name", this.controlName);
        if (this.controlImplementation != null)
            writer.writeMappedAttribute("form:control-implementation", this.controlImplementation);
        // form:id is written with no null check, so it is emitted even when no id was read.
        writer.writeMappedAttribute("form:id", this.controlId);
        if (this.bind != null)
            writer.writeMappedAttribute("xforms:bind", this.bind);
        // Inside this branch disabled is true, so the written text is "true". The printable and
        // tab-stop branches below likewise write only "false".
        if (this.disabled)
            writer.writeMappedAttribute("form:disabled", this.disabled ? "true" : "false");
        if (!this.printable)
            writer.writeMappedAttribute("form:printable", this.printable ? "true" : "false");
        // Example: a tabIndex of 3 writes form:tab-index="3", while 0 is omitted. Because only the
        // low 32 bits are tested, 4294967296 would also count as zero.
        if ((this.tabIndex & 0xffffffffL) != 0L)
            writer.writeMappedAttribute("form:tab-index", XmlConvert.toStringUInt32(this.tabIndex));
        if (!this.tabStop)
            writer.writeMappedAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        if (this.title != null)
            writer.writeMappedAttribute("form:title", this.title);
        // Children follow all the attributes, in this order: properties, then event listeners,
        // then each column with the prefix "form".
        if (this.properties != null)
            this.properties.writeTo("form", writer, "properties");
        if (this.eventListeners != null)
            this.eventListeners.writeTo("office", writer, "event-listeners");
        Iterator iterator = this.columns.iterator();
        try {
            while (iterator.hasNext())
                ((FormFieldData) iterator.next()).writeTo("form", writer, "column");
        } finally {
            // Disposes the column iterator if it is IDisposable, even when writing a column
            // throws.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEndElement();
    }
    
    /**
     * Positions in this table drive both handlers' switch statements. Inserting a name shifts
     * every later index, and each shifted case number would then need to change too.
     */
    private static final NameTable names = new NameTable("form:name", "form:control-implementation", "form:id", "xforms:bind",
        "form:disabled", "form:printable", "form:tab-index", "form:tab-stop", "form:title", "properties", "event-listeners",
        "column");

    // region Fields
    private String formName;
    private String id;
    private String xformsBind;
    private String value;
    private String maxValue;
    private String minValue;
    // 4294967295 (unsigned int maximum) means "not set"
    private long stepSize;
    private long pageStepSize;
    /**
     * Starts equal to DEFAULT_DELAY_FOR_REPEAT, so writeXml leaves out form:delay-for-repeat until
     * the delay is changed.
     */
    private TimeSpan2 delayForRepeat = DEFAULT_DELAY_FOR_REPEAT.copy();
    private int orientation;
    // endregion

    // region Methods
    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
    {
        // Writes the shared control attributes under the same omission rules as writeTo, then the
        // value, range, step, delay and orientation attributes, then properties and event
        // listeners. No column children are written.
        writer.writeStartElement(prefix, localName, null);
        if (this.formName != null)
            writer.writeMappedAttribute("form:name", this.formName);
        if (this.controlImplementation != null)
            writer.writeMappedAttribute("form:control-implementation", this.controlImplementation);
        writer.writeMappedAttribute("form:id", this.id);
        if (this.xformsBind != null)
            writer.writeMappedAttribute("xforms:bind", this.xformsBind);
        if (this.disabled)
            writer.writeMappedAttribute("form:disabled", this.disabled ? "true" : "false");
        if (!this.printable)
            writer.writeMappedAttribute("form:printable", this.printable ? "true" : "false");
        if ((this.tabIndex & 0xFFFFFFFFL) != 0L)
            writer.writeMappedAttribute("form:tab-index", XmlConvert.toString(this.tabIndex));
        if (!this.tabStop)
            writer.writeMappedAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        if (this.title != null)
            writer.writeMappedAttribute("form:title", this.title);
        writer.writeMappedAttribute("form:value", this.value);
        writer.writeMappedAttribute("form:max-value", this.maxValue);
        writer.writeMappedAttribute("form:min-value", this.minValue);
        // Example: a step size of 0 is written as "0", while 4294967295 in the low 32 bits is
        // omitted. The page step size follows the same rule.
        if ((this.stepSize & 0xFFFFFFFFL) != 4294967295L)
            writer.writeMappedAttribute("form:step-size", XmlConvert.toString(this.stepSize));
        if ((this.pageStepSize & 0xFFFFFFFFL) != 4294967295L)
            writer.writeMappedAttribute("form:page-step-size", XmlConvert.toString(this.pageStepSize));
        if (TimeSpan2.op_Inequality(this.delayForRepeat, DEFAULT_DELAY_FOR_REPEAT))
            writer.writeMappedAttribute("form:delay-for-repeat", formatDuration(this.delayForRepeat.copy()));
        // An orientation of 0 counts as unset and is omitted. Any other value is turned into text
        // by OrientationType.formatOrientation.
        if (this.orientation != 0)
            writer.writeMappedAttribute("form:orientation", OrientationType.formatOrientation(this.orientation));
        if (this.properties != null)
            this.properties.writeXml("form", writer, "properties");
        if (this.eventListeners != null)
            this.eventListeners.writeXml("office", writer, "event-listeners");
        writer.writeEndElement();
    }
    // endregion

    // region Static Fields
    public static final TimeSpan2 DEFAULT_DELAY_FOR_REPEAT = TimeSpan2.ZERO.copy();
    /**
     * Lists eighteen names in the same order in which writeXml writes its attributes and children.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "form:name",
        "form:control-implementation",
        "form:id",
        "xforms:bind",
        "form:disabled",
        "form:printable",
        "form:tab-index",
        "form:tab-stop",
        "form:title",
        "form:value",
        "form:max-value",
        "form:min-value",
        "form:step-size",
        "form:page-step-size",
        "form:delay-for-repeat",
        "form:orientation",
        "properties",
        "event-listeners"
    );

    private DateTime2 currentValue;
    /**
     * Uses 4294967295 as its not-set value, and writeElement omits form:max-length while the low
     * 32 bits equal it.
     */
    private long maxLength;
    private boolean readonly;
    private boolean convertEmptyToNull;
    private String dataField;

    private void initialize() {
        // Reset all dates to the shared default date value
        DateTime2.MIN_VALUE.copyTo(this.value);
        DateTime2.MIN_VALUE.copyTo(this.currentValue);
        DateTime2.MIN_VALUE.copyTo(this.minValue);
        DateTime2.MIN_VALUE.copyTo(this.maxValue);
        this.disabled = false;
        // Starting maxLength at the not-set marker keeps form:max-length out of writeElement's
        // output until a real length is stored.
        this.maxLength = 4294967295L;
        this.printable = true;
        this.readonly = false;
        this.tabIndex = 0;
        this.tabStop = true;
        this.convertEmptyToNull = false;
    }

    @Override
    public void writeElement(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        // Writes the value attributes first, then the shared control attributes, then the
        // max-length, read-only, empty-to-null and data-field attributes, and finally the
        // properties and event-listener children.
        transitionalUriWriter.writeStartElement(str, str2, null);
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
        transitionalUriWriter.writeAttributeString("form:id", this.id);
        if (this.bind != null) {
            transitionalUriWriter.writeAttributeString("xforms:bind", this.bind);
        }
        if (this.disabled) {
            transitionalUriWriter.writeAttributeString("form:disabled", this.disabled ? "true" : "false");
        }
        // Example: a maxLength of 255 writes form:max-length="255", while 4294967295 is omitted.
        if ((this.maxLength & 4294967295L) != 4294967295L) {
            transitionalUriWriter.writeAttributeString("form:max-length", XmlConvert.toUnsignedString(this.maxLength));
        }
        if (!this.printable) {
            transitionalUriWriter.writeAttributeString("form:printable", this.printable ? "true" : "false");
        }
        if (this.readonly) {
            transitionalUriWriter.writeAttributeString("form:readonly", this.readonly ? "true" : "false");
        }
        if ((this.tabIndex & 4294967295L) != 0) {
            transitionalUriWriter.writeAttributeString("form:tab-index", XmlConvert.toUnsignedString(this.tabIndex));
        }
        if (!this.tabStop) {
            transitionalUriWriter.writeAttributeString("form:tab-stop", this.tabStop ? "true" : "false");
        }
        if (this.title != null) {
            transitionalUriWriter.writeAttributeString("form:title", this.title);
        }
        // Both convertEmptyToNull and readonly default to false and are written only when true, so
        // their text here is always "true".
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
}
