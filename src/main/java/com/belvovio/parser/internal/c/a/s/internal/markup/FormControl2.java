/*
 * Models a form control element. The reading constructor fills string and boolean fields from ten
 * known attributes and two optional child objects, and writeTo serializes them back. Defaults are
 * set before any attribute is read, so an absent attribute leaves disabled and readonly false and
 * printable true. writeTo emits an optional string only when it is non-null, and a boolean only
 * when it differs from those defaults. It then writes the properties child under the form prefix
 * and the event listeners under the office prefix, so the written child order is fixed whatever
 * order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FormControl2 extends OoxmlHelper {
    private String name;
    private String controlImplementation;
    private String formId;
    private String xformsBind;
    private boolean disabled;
    private String imageData;
    private boolean printable;
    private boolean readonly;
    private String title;
    private String dataField;
    private CustomProperties properties;
    private EventListenerList eventListeners;

    /**
     * Indices 0 to 9 are attribute names handled in readAttributes, and 10 and 11 are child
     * element names handled in readChildren. Inserting an entry in the middle would shift the case
     * numbers of both switches.
     */
    private static final NameTable attributeNames = new NameTable
            (
                    "form:name",
                    "form:control-implementation",
                    "form:id",
                    "xforms:bind",
                    "form:disabled",
                    "form:image-data",
                    "form:printable",
                    "form:readonly",
                    "form:title",
                    "form:data-field",
                    "properties",
                    "event-listeners"
            );

    public FormControl2(XmlReader2 reader) {
        // setDefaults runs first because readAttributes only assigns fields for the attributes
        // present in the input. Any other attribute name makes the handler return false and leaves
        // every field untouched.
        setDefaults();
        readAttributes
                (
                        reader,
                        new AttributeHandler() {
                            @Override
                            public boolean handle(String localName, String value) {
                                switch (attributeNames.indexOf(localName)) {
                                    case 0: {
                                        name = value;
                                        return true;
                                    }
                                    case 1: {
                                        controlImplementation = value;
                                        return true;
                                    }
                                    case 2: {
                                        formId = value;
                                        return true;
                                    }
                                    case 3: {
                                        xformsBind = value;
                                        return true;
                                    }
                                    case 4: {
                                        // The three boolean attributes are converted through
                                        // XmlConvert.toBoolean, while the other seven are stored
                                        // as the raw attribute string.
                                        disabled = XmlConvert.toBoolean(value);
                                        return true;
                                    }
                                    case 5: {
                                        imageData = value;
                                        return true;
                                    }
                                    case 6: {
                                        printable = XmlConvert.toBoolean(value);
                                        return true;
                                    }
                                    case 7: {
                                        readonly = XmlConvert.toBoolean(value);
                                        return true;
                                    }
                                    case 8: {
                                        title = value;
                                        return true;
                                    }
                                    case 9: {
                                        dataField = value;
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }
                );
        readChildren
                (
                        reader,
                        new ElementHandler() {
                            @Override
                            public boolean handle(XmlReader2 childReader) {
                                switch (FormControl2.attributeNames.indexOf(reader.getLocalName())) {
                                    case 10: {
                                        // A repeated properties or event-listeners child replaces
                                        // the earlier object, so only the last one read is kept
                                        // and written.
                                        properties = new CustomProperties(reader);
                                        return true;
                                    }
                                    case 11: {
                                        eventListeners = new EventListenerList(reader);
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }
                );
    }

    /**
     * Builds a control holding only the defaults. Every string field and both child objects stay
     * null, so writeTo emits none of the null-checked attributes or children.
     */
    public FormControl2() {
        setDefaults();
    }

    private void setDefaults() {
        disabled = false;
        printable = true;
        readonly = false;
    }

    @Override
    public void writeTo(String alias, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(alias, name, null);

        if (this.name != null) {
            writer.writeMappedAttribute("form:name", this.name);
        }

        if (controlImplementation != null) {
            writer.writeMappedAttribute("form:control-implementation", controlImplementation);
        }

        // form:id is the only attribute here written without a null check.
        writer.writeMappedAttribute("form:id", formId);

        if (xformsBind != null) {
            writer.writeMappedAttribute("xforms:bind", xformsBind);
        }

        // This branch runs only when disabled is true, so the ternary always yields "true" here.
        // In the same way, printable is written only as "false" and readonly only as "true",
        // because each is skipped while it holds its default.
        if (disabled) {
            writer.writeMappedAttribute("form:disabled", disabled ? "true" : "false");
        }

        if (imageData != null) {
            writer.writeMappedAttribute("form:image-data", imageData);
        }

        if (!printable) {
            writer.writeMappedAttribute("form:printable", printable ? "true" : "false");
        }

        if (readonly) {
            writer.writeMappedAttribute("form:readonly", readonly ? "true" : "false");
        }

        if (title != null) {
            writer.writeMappedAttribute("form:title", title);
        }

        if (dataField != null) {
            writer.writeMappedAttribute("form:data-field", dataField);
        }

        // The two child objects are written after all attributes, properties first and event
        // listeners second, each under its own prefix.
        if (properties != null) {
            properties.writeTo("form", writer, "properties");
        }

        if (eventListeners != null) {
            eventListeners.writeElement("office", writer, "event-listeners");
        }

        writer.writeEndElement();

    }
}
