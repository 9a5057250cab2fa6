/*
 * Reads a form control element and writes it back out. Its attributes go into fields, and its
 * "properties" and "event-listeners" children are parsed into their own objects. initDefaults runs
 * before reading, so an absent attribute keeps its default. When writing, most attributes that are
 * null or still hold their default are left out, which keeps a round trip close to the input. One
 * NameTable serves both steps: indices 0 to 13 are attribute names, and 14 and 15 are child
 * element names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FormControl13 extends ElementBase {
    private String name;
    private String controlImplementation;
    private String controlId;
    private String bind;
    private int buttonType;
    private boolean disabled;
    private String imageData;
    private boolean printable;
    /**
     * A long, so that the result of parseUnsignedInt fits.
     */
    private long tabIndex;
    private boolean tabStop;
    private String targetFrame;
    private String title;
    private String href;
    private String value;
    private CustomProperties properties;
    private EventListenerList eventListeners;
    
    /**
     * Computed once from "push", so both the default and the comparison in write use the same
     * code.
     */
    public static final int defaultButtonType = ButtonTypeCodec.parse("push");
    
    /**
     * The case numbers below depend on this order; the last two entries are element names, not
     * attributes.
     */
    private static final NameTable attributeNames = new NameTable("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:button-type",
        "form:disabled", "form:image-data", "form:printable", "form:tab-index", "form:tab-stop", "office:target-frame",
        "xlink:href", "form:title", "form:value", "properties", "event-listeners");
			
    public FormControl13(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        name = value;
                        return true;
                    case 1:
                        controlImplementation = value;
                        return true;
                    case 2:
                        controlId = value;
                        return true;
                    case 3:
                        bind = value;
                        return true;
                    case 4:
                        buttonType = ButtonTypeCodec.parse(value);
                        return true;
                    case 5:
                        disabled = XmlConvert.parseBoolean(value);
                        return true;
                    case 6:
                        imageData = value;
                        return true;
                    case 7:
                        printable = XmlConvert.parseBoolean(value);
                        return true;
                    case 8:
                        tabIndex = parseUnsignedInt(value);
                        return true;
                    case 9:
                        tabStop = XmlConvert.parseBoolean(value);
                        return true;
                    case 10:
                        targetFrame = value;
                        return true;
                    case 11:
                        href = value;
                        return true;
                    case 12:
                        title = value;
                        return true;
                    case 13:
                        // Qualified with the outer class because the parameter named value hides
                        // the field.
                        FormControl13.this.value = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Only indices 14 and 15 are accepted here; a child whose local name matches an
                // attribute name returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 14:
                        properties = new CustomProperties(reader);
                        break;
                    case 15:
                        eventListeners = new EventListenerList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FormControl13() {
        initDefaults();
    }

    /**
     * printable and tabStop default to true and targetFrame to "_blank"; write compares against
     * these same values to decide what to leave out.
     */
    private void initDefaults() {
        buttonType = defaultButtonType;
        disabled = false;
        printable = true;
        tabIndex = 0;
        tabStop = true;
        targetFrame = "_blank";
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (name != null) {
            writer.writeMappedAttribute("form:name", name);
        }
        if (controlImplementation != null) {
            writer.writeMappedAttribute("form:control-implementation", controlImplementation);
        }
        // form:id and form:value are written without a null check, unlike the optional attributes
        // around them.
        writer.writeMappedAttribute("form:id", controlId);
        if (bind != null) {
            writer.writeMappedAttribute("xforms:bind", bind);
        }
        // The button type is written only when it differs from the "push" default.
        if (buttonType != defaultButtonType) {
            writer.writeMappedAttribute("form:button-type", ButtonTypeCodec.format(buttonType));
        }
        // Only reached when disabled is true, so the value written is "true".
        if (disabled) {
            writer.writeMappedAttribute("form:disabled", disabled ? "true" : "false");
        }
        if (imageData != null) {
            writer.writeMappedAttribute("form:image-data", imageData);
        }
        // Only reached when printable is false, so the value written is "false".
        if (!printable) {
            writer.writeMappedAttribute("form:printable", printable ? "true" : "false");
        }
        // The mask keeps the low 32 bits, the range of an unsigned int; a tab index of 0 is the
        // default and is left out.
        if ((tabIndex & 0xFFFFFFFFL) != 0) {
            writer.writeMappedAttribute("form:tab-index", XmlConvert.toString(tabIndex));
        }
        if (!tabStop) {
            writer.writeMappedAttribute("form:tab-stop", tabStop ? "true" : "false");
        }
        // "_blank" is the default and is left out; a null targetFrame does not equal it and is
        // passed to the writer.
        if (!"_blank".equals(targetFrame)) {
            writer.writeMappedAttribute("office:target-frame", targetFrame);
        }
        if (href != null) {
            writer.writeMappedAttribute("xlink:href", href);
        }
        if (title != null) {
            writer.writeMappedAttribute("form:title", title);
        }
        writer.writeMappedAttribute("form:value", value);

        // Children follow all the attributes; properties gets the "form" prefix and event
        // listeners get the "office" prefix.
        if (properties != null) properties.write("form", writer, "properties");

        if (eventListeners != null) eventListeners.writeElement("office", writer, "event-listeners");

        writer.writeEndElement();
    }
}
