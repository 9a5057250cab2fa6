/*
 * Models one bullet list-level style. It holds the level, style name, bullet character, numbering
 * prefix and suffix, and relative bullet size, plus optional list-level-properties and
 * text-properties children. One name table serves both reading passes: the attribute handler
 * matches indices 0 to 5 and the child handler matches 6 and 7. Because of that split, an
 * attribute spelled like a child entry, or the reverse, is not taken. Reading fills the fields,
 * the create methods add children to an empty or already-read object, and writeElement emits all
 * attributes before the two children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.thirdparty.office.presentation.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * List Level,The list-level-style-bullet element specifies the style of a bullet list level.
 */
public class ListLevel3 extends OoxmlHelper
{
    /**
     * Parsed as an unsigned 32-bit value and therefore stored in a long; it stays 0 when
     * text:level is absent and is still written.
     */
    private long level;
    private String styleName;
    /**
     * Holds 0 after reset when no bullet character was given, and is written even then.
     */
    private char bulletChar;
    private String numPrefix;
    private String numSuffix;
    private String bulletRelativeSize;
    private ListLevelStyle listLevelProperties;
    private TextProperties textProperties;

    // text:level
    // text:style-name
    // text:bullet-char
    // style:num-prefix
    // style:num-suffix
    // text:bullet-relative-size
    // list-level-properties
    // text-properties
    private static final NameTable ATTRIBUTES = new NameTable("text:level", "text:style-name", "text:bullet-char", "style:num-prefix", "style:num-suffix", "text:bullet-relative-size", "list-level-properties", "text-properties");

    public ListLevel3(final XmlReader2 reader)
    {
        // reset runs first so that bulletChar starts at 0 before an attribute may override it.
        reset();

        readAttributes(reader, new AttributeHandler()
                {
                    @Override
                    public boolean handle(String attrName, String attrValue)
                    {
                        switch (ATTRIBUTES.indexOf(attrName))
                        {
                            case 0:
                            {

                                level = parseUnsignedInt(attrValue);
                                return true;
                            }
                            case 1:
                            {

                                styleName = attrValue;
                                return true;
                            }
                            case 2:
                            {

                                // XmlConvert.toChar turns the attribute text into a single char,
                                // so the bullet is held as one UTF-16 unit.
                                bulletChar = XmlConvert.toChar(attrValue);
                                return true;
                            }
                            case 3:
                            {

                                numPrefix = attrValue;
                                return true;
                            }
                            case 4:
                            {

                                numSuffix = attrValue;
                                return true;
                            }
                            case 5:
                            {

                                bulletRelativeSize = attrValue;
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );

        readChildren(reader, new ElementHandler()
                {
                    @Override
                    public boolean handle(XmlReader2 childReader)
                    {
                        // Only indices 6 and 7 are children here; a child named like an attribute
                        // entry falls to default and is left to readChildren.
                        switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                        {
                            case 6:
                            {
                                listLevelProperties = new ListLevelStyle(reader);
                                break;
                            }
                            case 7:
                            {
                                textProperties = new TextProperties(reader);
                                break;
                            }
                            default:
                            {
                                return false;
                            }
                        }
                        return true;
                    }
                }
        );
    }

    public ListLevel3()
    {
        reset();
    }

    private void reset()
    {
        bulletChar = 0x0000;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);


        // The level and the bullet character are written on every call, even when never read or
        // set, as 0 and the zero char.
        writer.writeMappedAttribute("text:level", XmlConvert.toString(level));


        if (styleName != null)
            writer.writeMappedAttribute("text:style-name", styleName);


        writer.writeMappedAttribute("text:bullet-char", XmlConvert.toString(bulletChar));


        if (numPrefix != null)
            writer.writeMappedAttribute("style:num-prefix", numPrefix);


        if (numSuffix != null)
            writer.writeMappedAttribute("style:num-suffix", numSuffix);


        if (bulletRelativeSize != null)
            writer.writeMappedAttribute("text:bullet-relative-size", bulletRelativeSize);


        // The children follow all the attributes and use prefix style with fixed names, whatever
        // their order was in the source.
        if (listLevelProperties != null)
        {
            listLevelProperties.writeElement("style", writer, "list-level-properties");
        }


        if (textProperties != null)
        {
            textProperties.writeElement("style", writer, "text-properties");
        }


        writer.writeEndElement();
    }

    /**
     * Appends new <list_level_properties> element and returns it.
     */
    public final ListLevelStyle createListLevelProperties()
    {
        // Throws when the child was already read from markup or created before, which keeps at
        // most one.
        if (listLevelProperties != null)
        {
            throw new Exception("Only one <list_level_properties> element can be added.");
        }

        listLevelProperties = new ListLevelStyle();
        return listLevelProperties;
    }

    /**
     * Appends new <text_properties> element and returns it.
     */
    public final TextProperties createTextProperties()
    {
        // Follows the same one-only rule as createListLevelProperties, counting a child that was
        // read as well as one that was created.
        if (textProperties != null)
        {
            throw new Exception("Only one <text_properties> element can be added.");
        }

        textProperties = new TextProperties();
        return textProperties;
    }

    /**
     * Specifies attribute that defines the outline level that the specification of this list-level-style-bullet
     * element applies to.
     */
    public final long getLevel()
    {
        return level;
    }

    public final void setLevel(long value)
    {
        // No range check is made, so any long given here is written back as its decimal form.
        level = value;
    }

    /**
     * Specifies the character used as the bullet.
     */
    public final char getBulletChar()
    {
        return bulletChar;
    }

    public final void setBulletChar(char value)
    {
        // Setting 0 puts the field back to the reset state, but the attribute is still written.
        bulletChar = value;
    }

    /**
     * Specifies the style list level of this list.
     */
    public final ListLevelStyle getListLevelProperties()
    {
        return listLevelProperties;
    }

    /**
     * Specifies the text style of this list.
     */
    public final TextProperties getTextProperties()
    {
        return textProperties;
    }
}
