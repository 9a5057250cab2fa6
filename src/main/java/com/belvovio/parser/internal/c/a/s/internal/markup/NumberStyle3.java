/*
 * Reads a number-style element, its attributes and its text, number, currency-symbol and map
 * children from an XmlReader2, and writeElement writes it back. Text, number and currency-symbol
 * children go into one ordered list, each tagged with its element name, so their document order
 * survives. Map children go into a separate list and are written after all of them. Before several
 * attributes are written, a namespace declaration is added if the writer has no prefix bound for
 * that namespace URI.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.runtime.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.runtime.shared.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.runtime.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.runtime.shared.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.runtime.shared.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class NumberStyle3 extends ElementBase {

    private String styleName;
    private String language;
    private String country;
    private String title;
    /**
     * Tri-state flag: -1 unset, 1 true and any other value false.
     */
    private byte volatileFlag;
    private String transliterationFormat;
    private String transliterationLanguage;
    private String transliterationCountry;
    private int transliterationStyle;
    private boolean automaticOrder;

    private TextProperties textProperties;
    /**
     * The tags are "text", "number" and "currency-symbol"; writeElement looks them up in
     * ATTRIBUTE_NAMES to choose how to write each value.
     */
    private List<NamedObject> elements;
    private List<ConditionalStyle> maps;

    /**
     * Parsed once, when the class loads, from "short". It is the starting value and also the value
     * writeElement leaves out.
     */
    public static final int DEFAULT_TRANSLITERATION_STYLE = EnumConverter.parseValue("short");

    public NumberStyle3(XmlReader2 reader) {

        initDefaults();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true; // style:name
                    case 1:
                        language = value;
                        return true; // number:language
                    case 2:
                        country = value;
                        return true; // number:country
                    case 3:
                        title = value;
                        return true; // number:title
                    case 4:
                        // parseBoolean yields the byte form that writeElement checks against -1
                        // and 1.
                        volatileFlag = parseBoolean(value);
                        return true; // style:volatile
                    case 5:
                        transliterationFormat = value;
                        return true; // number:transliteration-format
                    case 6:
                        transliterationLanguage = value;
                        return true; // number:transliteration-language
                    case 7:
                        transliterationCountry = value;
                        return true; // number:transliteration-country
                    case 8:
                        transliterationStyle = EnumConverter.parseValue(value);
                        return true; // number:transliteration-style
                    case 9:
                        automaticOrder = XmlConvert.toBoolean(value);
                        return true; // number:automatic-order
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                NumberStyle5 numberStyle;
                DataStyleLocale dataStyleLocale;
                ConditionalStyle conditionalStyle;
                String text;

                // Child element names share the attribute table and take indices 10 to 14.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 10:
                        textProperties = new TextProperties(reader);
                        break; // text-properties

                    case 11:
                        // Steps into the text element and reads its character content as one
                        // string.
                        reader.readStartElement();
                        text = reader.readString();
                        elements.addItem(new NamedObject("text", text));
                        break; // text

                    case 12:
                        numberStyle = new NumberStyle5(reader);
                        elements.addItem(new NamedObject("number", numberStyle));
                        break; // number

                    case 13:
                        dataStyleLocale = new DataStyleLocale(reader);
                        elements.addItem(new NamedObject("currency-symbol", dataStyleLocale));
                        break; // currency-symbol

                    case 14:
                        conditionalStyle = new ConditionalStyle(reader);
                        // Maps go into their own list, so on output they come after every text,
                        // number and currency-symbol child, however they were interleaved in the
                        // input.
                        maps.addItem(conditionalStyle);
                        break; // map

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public NumberStyle3() {
        initDefaults();
    }

    private void initDefaults() {
        volatileFlag = -1;
        // "1" is the default transliteration format, and writeElement leaves the attribute out
        // when the value equals it.
        transliterationFormat = "1";
        transliterationStyle = DEFAULT_TRANSLITERATION_STYLE;
        automaticOrder = false;

        // Both lists are created here so that both constructors give non-null lists that the
        // reader and writer can append to and iterate.
        elements = new List<NamedObject>();
        maps = new List<ConditionalStyle>();
    }

    private static final NameTable ATTRIBUTE_NAMES
            = new NameTable(
                    "style:name",
                    "number:language",
                    "number:country",
                    "number:title",
                    "style:volatile",
                    "number:transliteration-format",
                    "number:transliteration-language",
                    "number:transliteration-country",
                    "number:transliteration-style",
                    "number:automatic-order",
                    "text-properties",
                    "text",
                    "number",
                    "currency-symbol",
                    "map"
            );

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // style:name is written without a null check.
        writer.writeMappedAttribute("style:name", this.styleName);

        if (this.language != null) {
            // The text namespace is declared as "odftext" only when no prefix is already bound to
            // its URI. After the first such declaration, the lookups before the later attributes
            // find a prefix and add nothing more.
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.writeMappedAttribute("number:language", this.language);
        }

        if (country != null) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.writeMappedAttribute("number:country", this.country);
        }

        if (this.title != null) {
            // The title attribute declares the XML Schema namespace under "xs" instead, if that
            // namespace is not yet bound.
            if (writer.lookupPrefix("http://www.w3.org/2001/XMLSchema") == null) {
                writer.writeQualifiedAttribute("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
            }

            writer.writeMappedAttribute("number:title", this.title);
        }

        if (volatileFlag != -1) {
            writer.writeMappedAttribute("style:volatile", (volatileFlag == 1) ? "true" : "false");
        }

        // Comparing from the literal side means a null transliterationFormat also counts as
        // different from "1" and goes on to be written.
        if (!"1".equals(transliterationFormat)) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.writeMappedAttribute("number:transliteration-format", this.transliterationFormat);
        }

        if (transliterationLanguage != null) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.writeMappedAttribute("number:transliteration-language", this.transliterationLanguage);
        }

        if (transliterationCountry != null) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.writeMappedAttribute("number:transliteration-country", this.transliterationCountry);
        }

        if (this.transliterationStyle != DEFAULT_TRANSLITERATION_STYLE) {
            writer.writeMappedAttribute("number:transliteration-style", EnumConverter.formatValue(transliterationStyle));
        }

        if (this.automaticOrder) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.writeMappedAttribute("number:automatic-order", this.automaticOrder ? "true" : "false");
        }

        if (textProperties != null) {
            this.textProperties.writeElement("style", writer, "text-properties");
        }

        // Writes the tagged children in the order they were read. Each tag is mapped back to its
        // table index, and a tag other than indices 11 to 13 matches no case and is skipped.
        Iterator<NamedObject> iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject namedObject = iterator.next();
                switch (ATTRIBUTE_NAMES.indexOf(namedObject.getName())) {
                    case 11:
                        // Text children are written through writeTextValue as a "text" element
                        // under the "number" prefix.
                        writeTextValue("number", writer, "text", (String) namedObject.getValue(), false);
                        break; // text

                    // The stored value is cast back to the type the constructor created for this
                    // tag, so a list entry added with a mismatched tag and value would fail here.
                    case 12:
                        (((NumberStyle5) (namedObject.getValue()))).writeElement("number", writer, namedObject.getName());
                        break; // number

                    case 13:
                        (((DataStyleLocale) (namedObject.getValue()))).writeElement("number", writer, namedObject.getName());
                        break; // currency-symbol
                }
            }
        } finally {
            // the iterator may hold resources that must be released
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Map children are written after all other content, each as a "map" element under the
        // "style" prefix.
        Iterator<ConditionalStyle> mapIterator = maps.iterator();
        try {
            while (mapIterator.hasNext()) {
                mapIterator.next().writeElement("style", writer, "map");
            }
        } finally {
            // Disposes the map iterator in the same way as the element iterator above, even if
            // writing throws.
            if (TypeUtils.isInstanceOf(mapIterator, IDisposable.class)) {
                ((IDisposable) mapIterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
