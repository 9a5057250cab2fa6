/*
 * Models a number style element: attributes such as the name, language and transliteration
 * settings, a text-properties child, an ordered list of boolean and text children, and a list of
 * map children. Both constructors run setDefaults to set default values and create the two lists.
 * The reading constructor then fills fields through NAMES indices 0 to 8 for attributes and 9 to
 * 12 for children. writeXml writes most attributes only when they differ from their defaults,
 * first declaring a namespace when the writer does not resolve the one needed, and then writes the
 * children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeCheck;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class NumberStyleElement extends ElementBase {

    public NumberStyleElement(XmlReader2 reader) {
        // The lists must exist before readChildren runs, since the handler appends to children and
        // maps.
        setDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                    case 1:
                        language = value;
                        return true;
                    case 2:
                        country = value;
                        return true;
                    case 3:
                        title = value;
                        return true;
                    case 4:
                        // The result of ElementBase.parseBoolean replaces the unset marker -1.
                        volatileFlag = ElementBase.parseBoolean(value);
                        return true;
                    case 5:
                        transliterationFormat = value;
                        return true;
                    case 6:
                        transliterationLanguage = value;
                        return true;
                    case 7:
                        transliterationCountry = value;
                        return true;
                    case 8:
                        // Stored as an EnumConverter code; the default, SHORT_STYLE, is the code
                        // for "short".
                        transliterationStyle = EnumConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 node) {
                // Attributes and children share NAMES, so a child whose name matches an attribute
                // gets an index from 0 to 8 and falls to default.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 9:
                        textProperties = new TextProperties(reader);
                        break;
                    case 10:
                        // Boolean and text children go into one list, each tagged with its element
                        // name, so their order in the input is kept for writing.
                        BooleanElement booleanElement = new BooleanElement(reader);
                        children.addItem(new NamedObject("boolean", booleanElement));
                        break;
                    case 11:
                        // The reader moves forward once before reading, so the text is taken from
                        // the node after the "text" start tag.
                        reader.read();
                        String text = reader.readString();
                        children.addItem(new NamedObject("text", text));
                        break;
                    case 12:
                        // Map children go to a separate list and are always written after every
                        // boolean and text child.
                        ConditionalStyle conditionalStyle = new ConditionalStyle(reader);
                        maps.addItem(conditionalStyle);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private void setDefaults() {
        // -1 marks the volatile flag as not set
        volatileFlag = -1;
        // The attribute is written only when the format differs from "1".
        transliterationFormat = "1";
        transliterationStyle = SHORT_STYLE;
        // numberStyle starts at the short code, and the reading constructor never changes it.
        numberStyle = SHORT_STYLE;
        children = new List<NamedObject>();
        maps = new List<ConditionalStyle>();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // style:name is written without a check, even when no name was read.
        writer.writeMappedAttribute("style:name", styleName);
        if (language != null) {
            // Each number: attribute here first checks whether the writer resolves the
            // OpenDocument text namespace; when toTransitionalUri returns null, it writes an xmlns
            // declaration for the prefix "odftext".
            if (writer.toTransitionalUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:language", language);
        }
        if (country != null) {
            if (writer.toTransitionalUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:country", country);
        }
        if (title != null) {
            // The title attribute checks the XML Schema namespace instead and declares it with the
            // prefix "xs".
            if (writer.toTransitionalUri("http://www.w3.org/2001/XMLSchema") == null) {
                writer.writeQualifiedAttribute("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
            }
            writer.writeMappedAttribute("number:title", title);
        }
        // A value of -1 writes nothing; 1 writes "true" and any other value writes "false".
        if (volatileFlag != -1) {
            writer.writeMappedAttribute("style:volatile", volatileFlag == 1 ? "true" : "false");
        }
        if (!"1".equals(transliterationFormat)) {
            if (writer.toTransitionalUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:transliteration-format", transliterationFormat);
        }
        if (transliterationLanguage != null) {
            if (writer.toTransitionalUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:transliteration-language", transliterationLanguage);
        }
        if (transliterationCountry != null) {
            if (writer.toTransitionalUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:transliteration-country", transliterationCountry);
        }
        if (transliterationStyle != SHORT_STYLE) {
            writer.writeMappedAttribute("number:transliteration-style", EnumConverter.format(transliterationStyle));
        }
        if (textProperties != null) {
            textProperties.writeXml("style", writer, "text-properties");
        }
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject child = (NamedObject) iterator.next();
                // Each child is dispatched by its stored name through NAMES: 10 writes the
                // BooleanElement with that name as its local name, and 11 writes the stored string
                // as a "number:text" element. Any other name is skipped.
                switch (NAMES.indexOf(child.getName())) {
                    case 10:
                        ((BooleanElement) child.getValue()).writeXml("number", writer, child.getName());
                        break;
                    case 11:
                        writeTextValue("number", writer, "text", (String) child.getValue(), false);
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // The iterator is disposed when it implements IDisposable, even if writing a child
            // throws.
            if (TypeCheck.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator mapIterator = maps.iterator();
        try {
            while (mapIterator.hasNext()) {
                ((ConditionalStyle) mapIterator.next()).writeXml("style", writer, "map");
            }
        } finally {
            if (TypeCheck.isInstance(mapIterator, IDisposable.class)) {
                ((IDisposable) mapIterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public NumberStyleElement() {
        setDefaults();
    }

    private String styleName;
    private String language;
    private String country;
    private String title;
    private byte volatileFlag;
    private String transliterationFormat;
    private String transliterationLanguage;
    private String transliterationCountry;


    private int transliterationStyle;

    /**
     * Derived at class load by parsing "short", so it matches what the reader stores for that
     * input.
     */
    public static final int SHORT_STYLE = EnumConverter.parse("short");

    private TextProperties textProperties;


    /**
     * Holds NamedObject pairs whose name is "boolean" or "text" and whose value is a
     * BooleanElement or a String.
     */
    private List<NamedObject> children;

    private List<ConditionalStyle> maps;
    /**
     * Indices 0 to 8 are attribute names and 9 to 12 are child names; the case numbers in both
     * handlers and in writeXml depend on this order.
     */
    private static final NameTable NAMES = new NameTable("style:name", "number:language", "number:country", "number:title", "style:volatile", "number:transliteration-format", "number:transliteration-language", "number:transliteration-country", "number:transliteration-style", "text-properties", "boolean", "text", "map");

    /**
     * Set only in setDefaults and read only by writeTo.
     */
    private int numberStyle;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "number:style"
    );
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        // Unlike writeXml, writes an empty element whose only possible attribute is number:style,
        // added when numberStyle is not the short code.
        writer.writeStartElement(prefix, localName, (String)null);
        if (numberStyle != SHORT_STYLE)
            writer.writeMappedAttribute("number:style", NumberStyleConverter.format(numberStyle));
        
        writer.writeEndElement();
    }
}
