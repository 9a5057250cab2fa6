package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/// <summary>
/// Represents a control that may appear within a form.
/// </summary>
public class FormControl extends ElementBase {
    private String controlName;
    private String controlImplementation;
    private String controlId;
    private String bind;
    private boolean disabled;
    private boolean printable;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private CustomProperties properties;
    private EventListenerList eventListeners;
    private List<FormFieldData> columns;

    public FormControl(XmlReader2 reader) {
        // Defaults have to be set before attributes are read, otherwise missing attributes would
        // not get printable=true and tabStop=true.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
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
	                    FormControl.this.disabled = XmlConvert.toBoolean(value);
	                    return true;
	                case 5:
	                    FormControl.this.printable = XmlConvert.toBoolean(value);
	                    return true;
	                case 6:
	                    // Parsed as unsigned into a long, so a value above the signed int range is
	                    // still kept.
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
				// Indexes 9 to 11 are child names; the attribute handler above only covers 0 to 8,
				// so both callbacks share one name table.
				switch (names.indexOf(reader.getName())) {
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
        // form:id is always written, even when null, unlike the other optional attributes.
        writer.writeMappedAttribute("form:id", this.controlId);
        if (this.bind != null)
            writer.writeMappedAttribute("xforms:bind", this.bind);
        // Boolean attributes are written only when they differ from the defaults in initDefaults,
        // so the value written is always the non-default one.
        if (this.disabled)
            writer.writeMappedAttribute("form:disabled", this.disabled ? "true" : "false");
        if (!this.printable)
            writer.writeMappedAttribute("form:printable", this.printable ? "true" : "false");
        // Only the low 32 bits are tested, which matches how toStringUInt32 treats the value; for
        // example a tab index of 0 is left out.
        if ((this.tabIndex & 0xffffffffL) != 0L)
            writer.writeMappedAttribute("form:tab-index", XmlConvert.toStringUInt32(this.tabIndex));
        if (!this.tabStop)
            writer.writeMappedAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        if (this.title != null)
            writer.writeMappedAttribute("form:title", this.title);
        if (this.properties != null)
            this.properties.writeTo("form", writer, "properties");
        if (this.eventListeners != null)
            this.eventListeners.writeTo("office", writer, "event-listeners");
        Iterator iterator = this.columns.iterator();
        try {
            while (iterator.hasNext())
                ((FormFieldData) iterator.next()).writeTo("form", writer, "column");
        } finally {
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEndElement();
    }
    
    private static final NameTable names = new NameTable("form:name", "form:control-implementation", "form:id", "xforms:bind",
        "form:disabled", "form:printable", "form:tab-index", "form:tab-stop", "form:title", "properties", "event-listeners",
        "column");
}
