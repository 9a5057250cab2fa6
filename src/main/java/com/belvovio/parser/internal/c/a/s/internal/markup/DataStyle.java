/*
 * Models a number data style: nine attributes, an optional text-properties child, an ordered run
 * of number and text children, and a list of map conditions. The reading constructor installs
 * defaults and then fills attributes and children by their index in ATTRIBUTE_NAMES, which holds
 * attribute names at 0 to 8 and child names at 9 to 12. writeElement mirrors this. It omits
 * attributes left at their defaults and declares a namespace prefix before certain attributes when
 * the writer has none bound. It then writes the text properties, the entries in stored order, and
 * the maps.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeChecker;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DataStyle extends OoxmlHelper {
    private String styleName;
    private String language;
    private String country;
    private String title;
    /**
     * Holds three states: -1 means not given, 1 is written as true, and any other value is written
     * as false.
     */
    private byte volatileFlag;
    private String transliterationFormat;
    private String transliterationLanguage;
    private String transliterationCountry;
    private int transliterationStyle;
    private TextProperties textProperties;
    /**
     * Number and text children share one list, so their interleaved order survives a round trip;
     * each entry's name decides how it is written.
     */
    private List<NamedObject> entries;
    private List<ConditionalStyle> maps;

    public DataStyle(final XmlReader2 reader) {
        // Must run first, because it creates the entries and maps lists that the child handler
        // adds to and sets the defaults the writer compares against.
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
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
                        volatileFlag = parseBoolean(value);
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
                        transliterationStyle = EnumConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Child names share the table with the attribute names, so the child cases start
                // at index 9.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 9:
                        textProperties = new TextProperties(reader);
                        break;
                    case 10:
                        NumberStyle5 numberStyle = new NumberStyle5(reader);
                        // The entry name must match a table entry because writeElement switches on
                        // it; "number" is index 10.
                        entries.addItem(new NamedObject("number", numberStyle));
                        break;
                    case 11:
                        // Moves to the content node and reads the element's text, so a text child
                        // is stored as a plain string rather than as an object.
                        reader.moveToContent();

                        String text = reader.readElementText();
                        entries.addItem(new NamedObject("text", text));
                        break;
                    case 12:
                        ConditionalStyle condition = new ConditionalStyle(reader);
                        maps.addItem(condition);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });


    }

    static {
        // SHORT_STYLE is the default transliteration style, and writeElement compares against it.
        SHORT_STYLE = EnumConverter.parse("short");
        ATTRIBUTE_NAMES = new NameTable("style:name", "number:language", "number:country", "number:title",
                "style:volatile", "number:transliteration-format",
                "number:transliteration-language", "number:transliteration-country",
                "number:transliteration-style", "text-properties", "number", "text", "map");
    }

    public static final int SHORT_STYLE;

    private static final NameTable ATTRIBUTE_NAMES;


    public DataStyle() {
        initDefaults();
    }

    private void initDefaults() {
        // -1 marks the volatile flag as absent, so nothing is written for it unless a value was
        // read.
        volatileFlag = -1;
        // "1" is the default transliteration format, and writeElement omits the attribute while
        // the field still equals it.
        transliterationFormat = "1";
        transliterationStyle = SHORT_STYLE;
        entries = new List<NamedObject>();
        maps = new List<ConditionalStyle>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("style:name", styleName);

        if (language != null) {
            // Binds the odftext prefix to the text namespace only when the writer has no prefix
            // for it yet; the same check comes before each later attribute that needs this
            // namespace.
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeMappedAttribute("number:language", language);
        }

        if (country != null) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeMappedAttribute("number:country", country);
        }

        if (title != null) {
            // The title attribute checks the XML Schema namespace instead and binds it to the xs
            // prefix when it is missing.
            if (writer.lookupPrefix("http://www.w3.org/2001/XMLSchema") == null)
                writer.writeQualifiedAttribute("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
            writer.writeMappedAttribute("number:title", title);
        }

        if (volatileFlag != -1)
            writer.writeMappedAttribute("style:volatile", volatileFlag == 1 ? "true" : "false");

        // equals is called on the literal, so a null format does not count as the default and goes
        // on to be written.
        if (!"1".equals(transliterationFormat)) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeMappedAttribute("number:transliteration-format", transliterationFormat);
        }

        if (transliterationLanguage != null) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeMappedAttribute("number:transliteration-language", transliterationLanguage);
        }

        if (transliterationCountry != null) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeMappedAttribute("number:transliteration-country", transliterationCountry);
        }

        if (transliterationStyle != SHORT_STYLE)
            writer.writeMappedAttribute("number:transliteration-style", EnumConverter.format(transliterationStyle));

        if (textProperties != null)
            textProperties.writeElement("style", writer, "text-properties");

        // Entries come out in the order they were read or added: "number" entries go to
        // NumberStyle5, "text" entries become text elements, and any other name is passed over.
        Iterator<NamedObject> entryIterator = entries.iterator();
        try {
            while (entryIterator.hasNext()) {
                NamedObject entry = entryIterator.next();
                switch (ATTRIBUTE_NAMES.indexOf(entry.getName())) {
                    case 10:
                        ((NumberStyle5) entry.getValue()).writeElement("number", writer, entry.getName());
                        break;
                    case 11:
                        writeText("number", writer, "text", (String) entry.getValue(), false);
                        break;
                }
            }
        } finally {
            // Disposes the iterator only when its type implements IDisposable, and the finally
            // block makes this happen even if writing throws.
            if (TypeChecker.isInstanceOf(entryIterator, IDisposable.class))
                ((IDisposable) entryIterator).dispose();
        }

        // Map conditions always follow all the entries, whatever their position in the source
        // element.
        Iterator<ConditionalStyle> mapIterator = maps.iterator();
        try {
            while (mapIterator.hasNext())
                mapIterator.next().writeElement("style", writer, "map");
        } finally {
            if (TypeChecker.isInstanceOf(mapIterator, IDisposable.class))
                ((IDisposable) mapIterator).dispose();
        }


        writer.writeEndElement();
    }
}
