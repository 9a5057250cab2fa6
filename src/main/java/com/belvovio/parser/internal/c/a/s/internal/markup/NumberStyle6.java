/*
 * Models a number style element made of optional attributes, an optional text-properties child, an
 * ordered mix of hours, am-pm, minutes, seconds and text children, and any number of map children.
 * Both constructors call initDefaults first. The reading constructor then overwrites those
 * defaults with parsed attributes and collects the children. Mixed children are stored as
 * NamedObject pairs in one list, which keeps their document order; writeTo switches on each stored
 * name to cast the value back before writing. writeTo omits attributes still holding their
 * default, and declares a namespace when the writer has no prefix for it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class NumberStyle6 extends ElementBase {
    /**
     * Defaults to true, and writeTo writes it only when it is false.
     */
    private boolean truncateOnOverflow;
    private String styleName;
    private String language;
    private String country;
    private String title;
    // -1 means the attribute is not set
    private byte styleVolatile;
    private String transliterationFormat;
    private String transliterationLanguage;
    private String transliterationCountry;
    /**
     * Holds the int from EnumConverter.parse; writeTo compares it with defaultTransliterationStyle
     * to decide whether to write it.
     */
    private int transliterationStyle;
    /**
     * Holds the int from FixedFormat.parse; it is written only when it differs from
     * defaultFormatSource.
     */
    private int formatSource;
    private TextProperties textProperties;
    /**
     * Keeps hours, am-pm, minutes, seconds and text children interleaved in document order. Each
     * entry's name picks the cast in writeTo, and text entries hold a String rather than an
     * element.
     */
    private List<NamedObject> children;
    /**
     * Map children are kept apart and always written after every entry of children, whatever their
     * position in the source.
     */
    private List<ConditionalStyle> maps;
    /**
     * Computed once at class load by the same parser used for attributes, so a document value
     * equal to the default compares equal and is not written back.
     */
    public static final int defaultTransliterationStyle = EnumConverter.parse("short");
    public static final int defaultFormatSource = FixedFormat.parse("fixed");

    /**
     * Indices 0 to 10 are attribute qualified names and 11 to 17 are child local names. The
     * attribute switch, the child switch and the write switch all rely on these positions; for
     * example, "text" is 16 and "map" is 17.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("number:truncate-on-overflow",
            "style:name",
            "number:language",
            "number:country",
            "number:title",
            "style:volatile",
            "number:transliteration-format",
            "number:transliteration-language",
            "number:transliteration-country",
            "number:transliteration-style",
            "number:format-source",
            "text-properties",
            "hours",
            "am-pm",
            "minutes",
            "seconds",
            "text",
            "map");

    public NumberStyle6(XmlReader2 reader) {
        // Defaults must be set before attributes are read: an attribute that is present overwrites
        // its default, and an absent one keeps it.
        initDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (NumberStyle6.NAMES.indexOf(attrName)) {
                    case 0:
                        truncateOnOverflow = XmlConvert.toBoolean(attrValue);
                        return true;
                    case 1:
                        styleName = attrValue;
                        return true;
                    case 2:
                        language = attrValue;
                        return true;
                    case 3:
                        country = attrValue;
                        return true;
                    case 4:
                        title = attrValue;
                        return true;
                    case 5:
                        // Stored as the byte ElementBase.parseBoolean returns; writeTo compares it
                        // with -1 and 1.
                        styleVolatile = ElementBase.parseBoolean(attrValue);
                        return true;
                    case 6:
                        transliterationFormat = attrValue;
                        return true;
                    case 7:
                        transliterationLanguage = attrValue;
                        return true;
                    case 8:
                        transliterationCountry = attrValue;
                        return true;
                    case 9:
                        transliterationStyle = EnumConverter.parse(attrValue);
                        return true;
                    case 10:
                        formatSource = FixedFormat.parse(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                switch (NumberStyle6.NAMES.indexOf(reader.getLocalName())) {
                    case 11:
                        textProperties = new TextProperties(reader);
                        break;
                    case 12:
                        // Each time child is wrapped with its local name so writeTo can recover
                        // its type; the four time children use four different element classes.
                        NumberStyleElement4 hours = new NumberStyleElement4(reader);
                        children.addItem(new NamedObject("hours", hours));
                        break;
                    case 13:
                        AmPmElement amPm = new AmPmElement(reader);
                        children.addItem(new NamedObject("am-pm", amPm));
                        break;
                    case 14:
                        NumberStyleElement minutes = new NumberStyleElement(reader);
                        children.addItem(new NamedObject("minutes", minutes));
                        break;
                    case 15:
                        NumberFormatElement seconds = new NumberFormatElement(reader);
                        children.addItem(new NamedObject("seconds", seconds));
                        break;
                    case 16:
                        // The text child has no element class: readStartElement steps into it, and
                        // readElementContent takes its text, which is stored as a plain String.
                        reader.readStartElement();
                        String text = reader.readElementContent();
                        children.addItem(new NamedObject("text", text));
                        break;
                    case 17:
                        ConditionalStyle map = new ConditionalStyle(reader);
                        // Maps go to their own list and keep document order among themselves.
                        maps.addItem(map);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public NumberStyle6() {
        initDefaults();
    }

    private void initDefaults() {
        // Each value set here is the one writeTo treats as default and leaves out. Changing one
        // without changing the matching check in writeTo makes a document that omitted the
        // attribute gain it on write.
        truncateOnOverflow = true;
        styleVolatile = (byte) -1;
        // writeTo compares this default as text and writes the attribute only when the value
        // differs from "1".
        transliterationFormat = "1";
        transliterationStyle = defaultTransliterationStyle;
        formatSource = defaultFormatSource;
        children = new List<NamedObject>();
        maps = new List<ConditionalStyle>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (!truncateOnOverflow) {
            // If the writer has no prefix bound to this namespace URI, an xmlns declaration with
            // prefix odftext is written on the current element before the attribute. The same
            // pattern repeats for the other text-namespace attributes below.
            String ns = writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            if (ns == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            // Only reached when the flag is false, so the value written here is always false.
            writer.writeMappedAttribute("number:truncate-on-overflow", truncateOnOverflow ? "true" : "false");
        }
        // style:name is written with no null check, unlike the optional attributes around it.
        writer.writeMappedAttribute("style:name", styleName);
        if (language != null) {
            String ns = writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            if (ns == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:language", language);
        }
        if (country != null) {
            String ns = writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            if (ns == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:country", country);
        }
        if (title != null) {
            // The title attribute checks a different namespace URI and declares prefix xs when
            // none is bound.
            String ns = writer.lookupPrefix("http://www.w3.org/2001/XMLSchema");
            if (ns == null) {
                writer.writeQualifiedAttribute("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
            }
            writer.writeMappedAttribute("number:title", title);
        }
        // Unset (-1) writes nothing; a stored 1 writes true, and any other stored value writes
        // false.
        if (styleVolatile != -1) {
            writer.writeMappedAttribute("style:volatile", styleVolatile == 1 ? "true" : "false");
        }
        if (!"1".equals(transliterationFormat)) {
            String ns = writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            if (ns == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:transliteration-format", transliterationFormat);
        }
        if (transliterationLanguage != null) {
            String ns = writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            if (ns == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:transliteration-language", transliterationLanguage);
        }
        if (transliterationCountry != null) {
            String ns = writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            if (ns == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:transliteration-country", transliterationCountry);
        }
        // These two enum-coded attributes skip the namespace check and are turned back into text
        // by the same converters that parsed them.
        if (transliterationStyle != defaultTransliterationStyle) {
            writer.writeMappedAttribute("number:transliteration-style", EnumConverter.format(transliterationStyle));
        }
        if (formatSource != defaultFormatSource) {
            writer.writeMappedAttribute("number:format-source", FixedFormat.format(formatSource));
        }
        if (textProperties != null) {
            textProperties.writeTo("style", writer, "text-properties");
        }
        // Mixed children are written back in stored order, so a source order such as hours, text,
        // minutes, text, seconds is reproduced as it was.
        Iterator<NamedObject> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject child = iterator.next();
                // The index of the stored name chooses the cast. A name outside 12 to 16 matches
                // no case and writes nothing.
                switch (NumberStyle6.NAMES.indexOf(child.getName())) {
                    case 16:
                        // Text entries go through writeTextValue with the stored String instead of
                        // an element writeTo call.
                        writeTextValue("number", writer, "text", (String) child.getValue(), false);
                        break;
                    case 12:
                        ((NumberStyleElement4) child.getValue()).writeTo("number", writer, child.getName());
                        break;
                    case 13:
                        ((AmPmElement) child.getValue()).writeTo("number", writer, child.getName());
                        break;
                    case 15:
                        ((NumberFormatElement) child.getValue()).writeTo("number", writer, child.getName());
                        break;
                    case 14:
                        ((NumberStyleElement) child.getValue()).writeTo("number", writer, child.getName());
                        break;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Maps follow text-properties and all mixed children, each under prefix style.
        Iterator<ConditionalStyle> iterator1 = maps.iterator();
        try {
            while (iterator1.hasNext()) {
                ConditionalStyle map = iterator1.next();
                map.writeTo("style", writer, "map");
            }
        } finally {
            // Disposes the iterator only if it implements IDisposable. Because this is in finally,
            // it still runs when a map write throws.
            if (ObjectCasts.isDisposable(iterator1, IDisposable.class)) {
                ((IDisposable) iterator1).dispose();
            }
        }
        writer.writeEndElement();
    }
}
