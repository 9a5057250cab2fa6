/*
 * Models a number style. The reading constructor takes nine attributes into fields and keeps a
 * text-properties child in one field. It keeps number, scientific-number, fraction and text
 * children in numberParts in document order, and map children in maps. writeTo writes the name,
 * then each optional attribute only when it differs from its default, declaring a missing
 * namespace prefix first. It then writes text-properties, the parts in order and the maps. One
 * NameTable serves attributes (0 to 8), child names (9 to 14) and the tags stored in numberParts.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

public class NumberStyle2 extends OoxmlHelper
{
	private String styleName;
	private String language;
	private String country;
	private String title;
	/**
	 * -1 means unset. When set, it is written as true only for 1 and as false for any other value.
	 */
	private byte volatileFlag;
	/**
	 * Defaults to "1", and writeTo omits the attribute while it still equals "1".
	 */
	private String transliterationFormat;
	private String transliterationLanguage;
	private String transliterationCountry;
	/**
	 * Defaults to SHORT_TYPE and is written only when it differs from it.
	 */
	private int transliterationStyle;
	private TextProperties textProperties;
	/**
	 * Each NamedObject is named after its element. writeTo chooses both the cast and the written
	 * element from that name, so each name must stay paired with its value type.
	 */
	private List<NamedObject> numberParts;
	/**
	 * Map children are appended in read order, with duplicates kept.
	 */
	private List<ConditionalStyle> maps;
	
	/**
	 * initDefaults runs first so the lists exist and absent attributes keep their defaults.
	 */
	public NumberStyle2(final XmlReader reader)
	{
		this.initDefaults();
        this.readAttributes(reader, new AttributeHandler()
		{
            @Override
            public boolean handle(final String localName, final String value)
			{
                switch (NumberStyle2.attributeNames.indexOf(localName))
                {
                    case 0:
                    {
                        NumberStyle2.this.styleName = value;
                        return true;
                    }
                    case 1:
                    {
                        NumberStyle2.this.language = value;
                        return true;
                    }
                    case 2:
                    {
                        NumberStyle2.this.country = value;
                        return true;
                    }
                    case 3:
                    {
                        NumberStyle2.this.title = value;
                        return true;
                    }
                    case 4:
                    {
                        NumberStyle2.this.volatileFlag = parseBoolean(value);
                        return true;
                    }
                    case 5:
                    {
                        NumberStyle2.this.transliterationFormat = value;
                        return true;
                    }
                    case 6:
                    {
                        NumberStyle2.this.transliterationLanguage = value;
                        return true;
                    }
                    case 7:
                    {
                        NumberStyle2.this.transliterationCountry = value;
                        return true;
                    }
                    case 8:
                    {
                        // EnumConverter.parse gives the int that writeTo later compares with
                        // SHORT_TYPE.
                        NumberStyle2.this.transliterationStyle = EnumConverter.parse(value);
                        return true;
                    }
                    default:
                    {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler()
		{
            @Override
            public boolean handle(final XmlReader current)
            {

                // Child names sit at indexes 9 to 14 of the shared table. An attribute name (0 to
                // 8) appearing as a child falls to default.
                switch (NumberStyle2.attributeNames.indexOf(reader.it()))
                {
                    case 9:
                    {
                        // A repeated text-properties child replaces the earlier one.
                        NumberStyle2.this.textProperties = new TextProperties(reader);
                        break;
                    }
                    case 10:
                    {
                        final NumberStyle5 numberStyle = new NumberStyle5(reader);
                        // The tag equals the element name, so writeTo's lookup on part.getName()
                        // lands on case 10 again.
                        NumberStyle2.this.numberParts.addItem(new NamedObject("number", numberStyle));
                        break;
                    }
                    case 11:
                    {
                        final NumberStyle scientificStyle = new NumberStyle(reader);
                        NumberStyle2.this.numberParts.addItem(new NamedObject("scientific-number", scientificStyle));
                        break;
                    }
                    case 12:
                    {
                        final FractionElement fractionElement = new FractionElement(reader);
                        NumberStyle2.this.numberParts.addItem(new NamedObject("fraction", fractionElement));
                        break;
                    }
                    case 13:
                    {
                        // A text part stores a String obtained through reader.po() and then
                        // reader.kx(). writeTo writes it back with writeTextValue.
                        reader.po();
                        final String text = reader.kx();
                        NumberStyle2.this.numberParts.addItem(new NamedObject("text", text));
                        break;
                    }
                    case 14:
                    {
                        final ConditionalStyle conditionalStyle = new ConditionalStyle(reader);
                        NumberStyle2.this.maps.addItem(conditionalStyle);
                        break;
                    }
                    default:
                    {
                        return false;
                    }
                }
                return true;
            }
        });
    }
	
	public NumberStyle2()
	{
        this.initDefaults();
    }
    
    private void initDefaults()
    {
        // These defaults are also the skip-on-write values in writeTo: -1, "1" and SHORT_TYPE.
        // Changing one here changes what gets omitted.
        this.volatileFlag = -1;
        this.transliterationFormat = "1";
        this.transliterationStyle = NumberStyle2.SHORT_TYPE;
        this.numberParts = new List<NamedObject>();
        this.maps = new List<ConditionalStyle>();
    }
    
    @Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
        writer.writeStartElement(prefix, localName, null);
        writer.writeAttribute("style:name", this.styleName);
        if (this.language != null)
        {
            // The xmlns:odftext declaration is added only when lookupPrefix finds no prefix for
            // that namespace. The same check repeats before each attribute that needs it, so
            // whichever of them comes first declares the prefix.
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                writer.writeNamespacedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeAttribute("number:language", this.language);
        }
        if (this.country != null)
        {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                writer.writeNamespacedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeAttribute("number:country", this.country);
        }
        if (this.title != null)
        {
            // number:title needs the xs prefix for the XML Schema namespace, checked the same way.
            if (writer.lookupPrefix("http://www.w3.org/2001/XMLSchema") == null)
            {
                writer.writeNamespacedAttribute("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
            }
            writer.writeAttribute("number:title", this.title);
        }
        if (this.volatileFlag != -1)
        {
            writer.writeAttribute("style:volatile", (this.volatileFlag == 1) ? "true" : "false");
        }
        // This is a string comparison, so for example "01" differs from "1" and is written.
        if (!"1".equals(this.transliterationFormat))
        {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                writer.writeNamespacedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeAttribute("number:transliteration-format", this.transliterationFormat);
        }
        if (this.transliterationLanguage != null)
        {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                writer.writeNamespacedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeAttribute("number:transliteration-language", this.transliterationLanguage);
        }
        if (this.transliterationCountry != null)
        {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                writer.writeNamespacedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeAttribute("number:transliteration-country", this.transliterationCountry);
        }
        // Compared as an int against the value EnumConverter produced for "short".
        if (this.transliterationStyle != NumberStyle2.SHORT_TYPE)
        {
            writer.writeAttribute("number:transliteration-style", EnumConverter.format(this.transliterationStyle));
        }
        if (this.textProperties != null)
        {
            this.textProperties.writeTo("style", writer, "text-properties");
        }
        // Parts are written in stored order. A part whose value type does not match its tag fails
        // the cast with ClassCastException.
        final Iterator<NamedObject> iterator = this.numberParts.iterator();
        try
        {
            while (iterator.hasNext())
            {
                final NamedObject part = iterator.next();
                // A tag outside 10 to 13 matches no case, so that part is skipped and nothing is
                // written for it.
                switch (NumberStyle2.attributeNames.indexOf(part.getName()))
                {
                    case 10:
                    {
                        ((NumberStyle5)part.getValue()).writeTo("number", writer, part.getName());
                        continue;
                    }
                    case 11:
                    {
                        ((NumberStyle)part.getValue()).writeTo("number", writer, part.getName());
                        continue;
                    }
                    case 12:
                    {
                        ((FractionElement)part.getValue()).writeTo("number", writer, part.getName());
                        continue;
                    }
                    case 13:
                    {
                        this.writeTextValue("number", writer, "text", (String)part.getValue(), false);
                        continue;
                    }
                }
            }
        }
        finally
        {
        	// The finally block disposes the iterator when ObjectCasts reports it as IDisposable,
        	// including when a part's writeTo throws.
        	if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
        }
        final Iterator<ConditionalStyle> iterator2 = this.maps.iterator();
        try
        {
            while (iterator2.hasNext())
            {
                // Every map is written as style:map after all the number parts.
                iterator2.next().writeTo("style", writer, "map");
            }
        }
        finally
        {
        	if (ObjectCasts.isDisposable(iterator2, IDisposable.class))
            {
                ((IDisposable)iterator2).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    /**
     * Indexes 0 to 8 are attributes, 9 to 14 child names, and 10 to 13 also serve as numberParts
     * tags.
     */
    private static final NameTable attributeNames = new NameTable("style:name", "number:language", "number:country", "number:title", "style:volatile", "number:transliteration-format", "number:transliteration-language", "number:transliteration-country", "number:transliteration-style", "text-properties", "number", "scientific-number", "fraction", "text", "map");
    /**
     * Computed once, when the class initialises; it is both the default and the skip-on-write
     * value for transliterationStyle.
     */
    public static final int SHORT_TYPE = EnumConverter.parse("short");
}
