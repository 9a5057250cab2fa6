/*
 * Holds the shared attributes of a form control, reads them from an XML reader, and writes them
 * back, leaving out values that equal their defaults. The reading constructor first resets
 * defaults, then fills fields from attributes, then reads the properties and event-listeners
 * children. One attributeNames table serves both steps: attributes sit at indices 0 to 16 and
 * child names at 17 and 18. Fields absent from the input keep the values set by resetDefaults, and
 * write compares against those same values.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Base form control element.
 */
public class FormControl7 extends ElementBase {
    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private boolean currentSelected;
    private boolean disabled;
    private String label;
    private boolean printable;
    private boolean selected;
    /**
     * Tab index kept in a long; write tests only its low 32 bits.
     */
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String value;
    private String dataField;
    /**
     * Parsed codes. A value of 0 counts as unset for visualEffect and imagePosition, while
     * imageAlign is compared with DEFAULT_IMAGE_ALIGN instead.
     */
    private int visualEffect;
    private int imagePosition;
    private int imageAlign;
    private CustomProperties properties;
    private EventListenerList eventListeners;
    /**
     * Default image alignment
     */
    public static final int DEFAULT_IMAGE_ALIGN;

    static {
        // Parsed once from "center", so the default assignment and the write-time comparison use
        // the same code.
        DEFAULT_IMAGE_ALIGN = AlignmentCodes.parse("center");
    }

    /**
     * Initialize Base Control data
     *
     * @param reader XmlReader
     */
    public FormControl7(XmlReader2 reader) {
        // Defaults must be set before attributes are read; doing it afterwards would overwrite the
        // parsed values.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only indices 0 to 16 are attributes. A name that resolves to 17 or 18 falls to
                // default here.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        FormControl7.this.name = value;
                        return true;
                    case 1:
                        FormControl7.this.controlImplementation = value;
                        return true;
                    case 2:
                        FormControl7.this.id = value;
                        return true;
                    case 3:
                        FormControl7.this.bind = value;
                        return true;
                    case 4:
                        FormControl7.this.currentSelected = XmlConvert.toBoolean(value);
                        return true;
                    case 5:
                        FormControl7.this.disabled = XmlConvert.toBoolean(value);
                        return true;
                    case 6:
                        FormControl7.this.label = value;
                        return true;
                    case 7:
                        FormControl7.this.printable = XmlConvert.toBoolean(value);
                        return true;
                    case 8:
                        FormControl7.this.selected = XmlConvert.toBoolean(value);
                        return true;
                    case 9:
                        FormControl7.this.tabIndex = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 10:
                        FormControl7.this.tabStop = XmlConvert.toBoolean(value);
                        return true;
                    case 11:
                        FormControl7.this.title = value;
                        return true;
                    case 12:
                        FormControl7.this.value = value;
                        return true;
                    case 13:
                        FormControl7.this.dataField = value;
                        return true;
                    case 14:
                        FormControl7.this.visualEffect = VisualEffectCodes.parse(value);
                        return true;
                    case 15:
                        FormControl7.this.imagePosition = TextAlignmentType.parse(value);
                        return true;
                    case 16:
                        FormControl7.this.imageAlign = AlignmentCodes.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Child names are looked up in the same table. Only indices 17 and 18 are
                // children; any other name is left unhandled.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 17:
                        FormControl7.this.properties = new CustomProperties(reader);
                        break;
                    case 18:
                        FormControl7.this.eventListeners = new EventListenerList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes Base Control data.
     */
    public FormControl7() {
        resetDefaults();
    }

    /**
     * printable and tabStop default to true and the other flags to false. write emits each flag
     * only when it differs from these values.
     */
    private void resetDefaults() {
        currentSelected = false;
        disabled = false;
        printable = true;
        selected = false;
        tabIndex = 0;
        tabStop = true;
        visualEffect = 0;
        imagePosition = 0;
        imageAlign = DEFAULT_IMAGE_ALIGN;
    }

    @Override
    public void write(String scope, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(scope, elementName, null);
        if (name != null) {
            writer.writeMappedAttribute("form:name", name);
        }
        if (controlImplementation != null) {
            writer.writeMappedAttribute("form:control-implementation", controlImplementation);
        }
        // form:id and form:value are passed unconditionally, unlike the other attributes, which
        // are guarded by null or default checks.
        writer.writeMappedAttribute("form:id", id);
        if (bind != null) {
            writer.writeMappedAttribute("xforms:bind", bind);
        }
        if (currentSelected) {
            // Inside this branch currentSelected is true, so the conditional always yields "true".
            // The other flag branches likewise always yield their non-default value.
            writer.writeMappedAttribute("form:current-selected", currentSelected ? "true" : "false");
        }
        if (disabled) {
            writer.writeMappedAttribute("form:disabled", disabled ? "true" : "false");
        }
        if (label != null) {
            writer.writeMappedAttribute("form:label", label);
        }
        if (!printable) {
            writer.writeMappedAttribute("form:printable", printable ? "true" : "false");
        }
        if (selected) {
            writer.writeMappedAttribute("form:selected", selected ? "true" : "false");
        }
        // The mask keeps the low 32 bits, so a tab index of 5 is written as "5" and 0 writes no
        // attribute.
        if ((tabIndex & 0x00000000FFFFFFFFL) != 0) {
            writer.writeMappedAttribute("form:tab-index", XmlConvert.toString(tabIndex));
        }
        if (!tabStop) {
            writer.writeMappedAttribute("form:tab-stop", tabStop ? "true" : "false");
        }
        if (title != null) {
            writer.writeMappedAttribute("form:title", title);
        }
        writer.writeMappedAttribute("form:value", value);
        if (dataField != null) {
            writer.writeMappedAttribute("form:data-field", dataField);
        }
        if (visualEffect != 0) {
            writer.writeMappedAttribute("form:visual-effect", VisualEffectCodes.format(visualEffect));
        }
        // 0 is treated as the unset position, so a parsed code of 0 is not written back.
        if (imagePosition != 0) {
            writer.writeMappedAttribute("form:image-position", TextAlignmentType.format(imagePosition));
        }
        // Compared with the code parsed from "center", so centred images write no image-align
        // attribute.
        if (imageAlign != DEFAULT_IMAGE_ALIGN) {
            writer.writeMappedAttribute("form:image-align", AlignmentCodes.format(imageAlign));
        }
        // Children are written after all attributes, with properties before event listeners.
        if (properties != null) {
            properties.write("form", writer, "properties");
        }
        if (eventListeners != null) {
            eventListeners.write("office", writer, "event-listeners");
        }
        writer.writeEndElement();
    }

    /**
     * Indices 0 to 16 are prefixed attribute names and 17 and 18 are local child names. The case
     * labels in both handlers depend on this order.
     */
    private static final NameTable attributeNames = new NameTable(
    "form:name",
    "form:control-implementation",
    "form:id",
    "xforms:bind",
    "form:current-selected",
    "form:disabled",
    "form:label",
    "form:printable",
    "form:selected",
    "form:tab-index",
    "form:tab-stop",
    "form:title",
    "form:value",
    "form:data-field",
    "form:visual-effect",
    "form:image-position",
    "form:image-align",
    "properties",
    "event-listeners"
    );
}
