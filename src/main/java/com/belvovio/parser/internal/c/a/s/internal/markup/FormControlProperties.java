/*
 * Holds the attributes and two optional child elements of a form control, either filled from XML
 * or left at defaults for building in code, and writes them back out. The reading constructor
 * first applies defaults, then sends each attribute and then each child element through the shared
 * PROPERTY_NAMES table, where positions 0 to 8 are attribute names and 9 and 10 are child names.
 * writeTo emits the same names and skips null strings and booleans equal to their defaults, so a
 * value that is read and then written gains no extra attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FormControlProperties extends OoxmlHelper {

    private String formName;
    private String controlImplementation;
    private String formId;
    private String bind;
    private boolean disabled;
    private String forTarget;
    private String label;
    private boolean printable;
    private String title;
    private CustomProperties properties;
    private EventListenerList eventListeners;
    /**
     * One lookup table serves both handlers, and the switch case numbers are positions in this
     * list, so inserting or reordering an entry shifts every case after it.
     */
    private static final NameTable PROPERTY_NAMES = new NameTable("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:disabled", "form:for", "form:label", "form:printable", "form:title", "properties", "event-listeners");

    // Read from XML
    public FormControlProperties(final XmlReader2 reader) {
        // Defaults are set before parsing so that a missing form:disabled or form:printable
        // attribute leaves false or true respectively.
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {

                switch (PROPERTY_NAMES.indexOf(name)) {

                    case 0:
                        formName = value;
                        return true;

                    case 1:
                        controlImplementation = value;
                        return true;

                    case 2:
                        formId = value;
                        return true;

                    case 3:
                        bind = value;
                        return true;

                    case 4:
                        disabled = XmlConvert.parseBoolean(value);
                        return true;

                    case 5:
                        forTarget = value;
                        return true;

                    case 6:
                        label = value;
                        return true;

                    case 7:
                        printable = XmlConvert.parseBoolean(value);
                        return true;

                    case 8:
                        title = value;
                        return true;
                }

                // Any attribute name outside the first nine entries is reported as not handled.
                return false;
            }
        });

        this.readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader2 child) {

                // Only positions 9 and 10 are child elements here; a name from the attribute part
                // of the table lands in default and is reported as not handled.
                switch (PROPERTY_NAMES.indexOf(reader.getLocalName())) {

                    case 9:
                        properties = new CustomProperties(reader);
                        break;

                    case 10:
                        eventListeners = new EventListenerList(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    // Programmatical definition
    public FormControlProperties() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        disabled = false;
        printable = true;
    }

    @Override
    public void writeTo(String targetPrefix, TransitionalUriWriter writer, String tagName) {
        writer.writeStartElement(targetPrefix, tagName, null);

        if (formName != null) {
            writer.writeMappedAttribute("form:name", formName);
        }

        if (controlImplementation != null) {
            writer.writeMappedAttribute("form:control-implementation", controlImplementation);
        }

        // Written without a null check, unlike the other string attributes, so form:id is emitted
        // on every call.
        writer.writeMappedAttribute("form:id", formId);

        if (bind != null) {
            writer.writeMappedAttribute("xforms:bind", bind);
        }

        // Written only when it differs from the default false, so the value emitted here is always
        // "true".
        if (disabled) {
            writer.writeMappedAttribute("form:disabled", disabled ? "true" : "false");
        }

        if (forTarget != null) {
            writer.writeMappedAttribute("form:for", forTarget);
        }

        if (label != null) {
            writer.writeMappedAttribute("form:label", label);
        }

        // Mirror of the disabled case: the default is true, so this attribute only ever appears as
        // "false".
        if (!printable) {
            writer.writeMappedAttribute("form:printable", printable ? "true" : "false");
        }

        if (title != null) {
            writer.writeMappedAttribute("form:title", title);
        }

        // Children are written after all attributes, in the fixed order properties then
        // event-listeners, each under its own prefix.
        if (properties != null) {
            properties.writeTo("form", writer, "properties");
        }

        if (eventListeners != null) {
            eventListeners.writeTo("office", writer, "event-listeners");
        }

        writer.writeEndElement();
    }
}
