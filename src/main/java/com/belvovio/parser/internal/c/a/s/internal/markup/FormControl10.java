/*
 * Models a form control element. The reader constructor copies up to 21 known attributes into
 * fields, converting enumerated values through codecs and booleans through XmlConvert or
 * OoxmlHelper. It then reads optional properties and event-listeners children. Fields start from
 * resetDefaults, and writeElement emits an attribute only when its value differs from that default
 * or, for optional strings, is non-null. A read-then-write pass therefore drops attributes that
 * only restated a default. form:id and form:value are the exceptions and are always passed to the
 * writer.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FormControl10 extends OoxmlHelper {
    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    /**
     * Encoded value from ButtonTypeCodec; PUSH_TYPE is both the default and the value that
     * suppresses form:button-type on write.
     */
    private int buttonType;
    private boolean disabled;
    private String label;
    private String imageData;
    private boolean printable;
    private long tabIndex;
    private boolean tabStop;
    private String targetFrame;
    private String href;
    private String title;
    private String value;
    private int imagePosition;
    private int imageAlign;
    private boolean defaultButton;
    /**
     * toggle and focusOnClick are tri-state: -1 means unset and is not written, 1 writes true, and
     * any other value writes false.
     */
    private byte toggle;
    private byte focusOnClick;
    private String xformsSubmission;
    private CustomProperties properties;
    private EventListenerList eventListeners;
    /**
     * Computed once in the static block from the codecs, so the default comparisons use the same
     * encoding that parsing produces.
     */
    public static final int PUSH_TYPE;
    public static final int CENTER_ALIGN;
    /**
     * One table serves both passes: indices 0 to 20 are attribute names, and 21 and 22 are the
     * child element names matched in readChildren.
     */
    private static final NameTable ATTRIBUTE_NAMES;

    public FormControl10(final XmlReader2 reader) {
        super();
        // Defaults are set before reading, so any attribute absent from the XML keeps its default
        // value.
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (FormControl10.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        FormControl10.this.name = value;
                        return true;
                    }
                    case 1: {
                        FormControl10.this.controlImplementation = value;
                        return true;
                    }
                    case 2: {
                        FormControl10.this.id = value;
                        return true;
                    }
                    case 3: {
                        FormControl10.this.bind = value;
                        return true;
                    }
                    case 4: {
                        // An attribute value of push parses to PUSH_TYPE, so it is omitted when
                        // the control is written back.
                        FormControl10.this.buttonType = ButtonTypeCodec.parse(value);
                        return true;
                    }
                    case 5: {
                        FormControl10.this.disabled = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        FormControl10.this.label = value;
                        return true;
                    }
                    case 7: {
                        FormControl10.this.imageData = value;
                        return true;
                    }
                    case 8: {
                        FormControl10.this.printable = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 9: {
                        // Stored in a long as parsed by parseUnsignedInt; writeElement tests only
                        // its low 32 bits.
                        FormControl10.this.tabIndex = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    }
                    case 10: {
                        FormControl10.this.tabStop = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 11: {
                        FormControl10.this.targetFrame = value;
                        return true;
                    }
                    case 12: {
                        FormControl10.this.href = value;
                        return true;
                    }
                    case 13: {
                        FormControl10.this.title = value;
                        return true;
                    }
                    case 14: {
                        FormControl10.this.value = value;
                        return true;
                    }
                    case 15: {
                        FormControl10.this.imagePosition = TextAlignmentType.parse(value);
                        return true;
                    }
                    case 16: {
                        FormControl10.this.imageAlign = AlignmentCodes.parse(value);
                        return true;
                    }
                    case 17: {
                        FormControl10.this.defaultButton = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    case 18: {
                        FormControl10.this.toggle = OoxmlHelper.parseBoolean(value);
                        return true;
                    }
                    case 19: {
                        FormControl10.this.focusOnClick = OoxmlHelper.parseBoolean(value);
                        return true;
                    }
                    case 20: {
                        FormControl10.this.xformsSubmission = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Child dispatch reuses ATTRIBUTE_NAMES but accepts only properties (21) and
        // event-listeners (22); a child matching an attribute entry hits the default case and is
        // left to readChildren.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                switch (FormControl10.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 21: {
                        FormControl10.this.properties = new CustomProperties(reader);
                        break;
                    }
                    case 22: {
                        FormControl10.this.eventListeners = new EventListenerList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public FormControl10() {
        super();
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.buttonType = FormControl10.PUSH_TYPE;
        this.disabled = false;
        this.printable = true;
        this.tabIndex = 0L;
        this.tabStop = true;
        // writeElement compares against this same literal to decide whether office:target-frame is
        // written.
        this.targetFrame = "_blank";
        this.imagePosition = 0;
        this.imageAlign = FormControl10.CENTER_ALIGN;
        this.defaultButton = false;
        // -1 marks toggle and focusOnClick as not specified, which is distinct from an explicit
        // false.
        this.toggle = -1;
        this.focusOnClick = -1;
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.name != null) {
            writer.writeMappedAttribute("form:name", this.name);
        }
        if (this.controlImplementation != null) {
            writer.writeMappedAttribute("form:control-implementation", this.controlImplementation);
        }
        // Written with no null check, unlike the neighbouring optional strings.
        writer.writeMappedAttribute("form:id", this.id);
        if (this.bind != null) {
            writer.writeMappedAttribute("xforms:bind", this.bind);
        }
        if (this.buttonType != FormControl10.PUSH_TYPE) {
            writer.writeMappedAttribute("form:button-type", ButtonTypeCodec.format(this.buttonType));
        }
        if (this.disabled) {
            // Reached only when disabled is true, so this always writes true; likewise printable
            // and tabStop are written only when false.
            writer.writeMappedAttribute("form:disabled", this.disabled ? "true" : "false");
        }
        if (this.label != null) {
            writer.writeMappedAttribute("form:label", this.label);
        }
        if (this.imageData != null) {
            writer.writeMappedAttribute("form:image-data", this.imageData);
        }
        if (!this.printable) {
            writer.writeMappedAttribute("form:printable", this.printable ? "true" : "false");
        }
        // The default 0 is omitted, while a tab index of 5 passes the mask and is written as 5.
        if ((this.tabIndex & 0xFFFFFFFFL) != 0x0L) {
            writer.writeMappedAttribute("form:tab-index", XmlConvert.formatLong(this.tabIndex));
        }
        if (!this.tabStop) {
            writer.writeMappedAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        }
        // Written only when it differs from _blank; for example _self is written and _blank is
        // not.
        if (!"_blank".equals(this.targetFrame)) {
            writer.writeMappedAttribute("office:target-frame", this.targetFrame);
        }
        if (this.href != null) {
            writer.writeMappedAttribute("xlink:href", this.href);
        }
        if (this.title != null) {
            writer.writeMappedAttribute("form:title", this.title);
        }
        writer.writeMappedAttribute("form:value", this.value);
        if (this.imagePosition != 0) {
            writer.writeMappedAttribute("form:image-position", TextAlignmentType.format(this.imagePosition));
        }
        if (this.imageAlign != FormControl10.CENTER_ALIGN) {
            writer.writeMappedAttribute("form:image-align", AlignmentCodes.format(this.imageAlign));
        }
        if (this.defaultButton) {
            writer.writeMappedAttribute("form:default-button", this.defaultButton ? "true" : "false");
        }
        if (this.toggle != -1) {
            // A toggle of 1 writes true, 0 writes false, and -1 writes nothing.
            writer.writeMappedAttribute("form:toggle", (this.toggle == 1) ? "true" : "false");
        }
        if (this.focusOnClick != -1) {
            writer.writeMappedAttribute("form:focus-on-click", (this.focusOnClick == 1) ? "true" : "false");
        }
        if (this.xformsSubmission != null) {
            writer.writeMappedAttribute("form:xforms-submission", this.xformsSubmission);
        }
        // Children follow all attributes, with properties under the form prefix and
        // event-listeners under office.
        if (this.properties != null) {
            this.properties.writeElement("form", writer, "properties");
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeElement("office", writer, "event-listeners");
        }
        writer.writeEndElement();
    }

    static {
        PUSH_TYPE = ButtonTypeCodec.parse("push");
        CENTER_ALIGN = AlignmentCodes.parse("center");
        ATTRIBUTE_NAMES = new NameTable("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:button-type", "form:disabled", "form:label", "form:image-data", "form:printable", "form:tab-index", "form:tab-stop", "office:target-frame", "xlink:href", "form:title", "form:value", "form:image-position", "form:image-align", "form:default-button", "form:toggle", "form:focus-on-click", "form:xforms-submission", "properties", "event-listeners");
    }
}
