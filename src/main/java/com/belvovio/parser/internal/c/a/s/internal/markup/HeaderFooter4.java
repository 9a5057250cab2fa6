/*
 * Reads and writes a page header/footer element with four boolean attributes and up to six text
 * children: odd, even and first-page headers and footers. Attributes and children share one name
 * table, with indices 0–3 for attributes and 4–9 for children. Each text child is read by joining
 * its text pieces up to its end tag, so content split over several nodes becomes one string. On
 * output, flags are written only when they differ from their defaults, and text children only when
 * present, each through writeTextValue under the "ssml" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class HeaderFooter4 extends ElementBase
{
    /**
     * Defaults to false and is written only when true; differentFirst follows the same rule.
     */
    private boolean differentOddEven;
    private boolean differentFirst;
    /**
     * Unlike the first two flags, this defaults to true, so writeTo emits it only when false;
     * alignWithMargins works the same way.
     */
    private boolean scaleWithDoc;
    private boolean alignWithMargins;
    /**
     * null means the child was not read, and writeTo then leaves it out; the other five strings
     * follow the same rule.
     */
    private String oddHeader;
    private String oddFooter;
    private String evenHeader;
    private String evenFooter;
    private String firstHeader;
    private String firstFooter;

    public HeaderFooter4(XmlReader2 r)
    {
        init();
        readAttributes(r, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Attribute names are looked up in the combined table, so a child name such as
                // "oddHeader" used as an attribute gives index 4 and falls through to false.
                switch (NAMES.indexOf(name))
                {
                    case 0:
                        differentOddEven = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        differentFirst = XmlConvert.toBoolean(value);
                        return true;
                    case 2:
                        scaleWithDoc = XmlConvert.toBoolean(value);
                        return true;
                    case 3:
                        alignWithMargins = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
            }
        });
        readChildren(r, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // text content is gathered until the closing tag (node type 15)
                switch (NAMES.indexOf(r.getLocalName()))
                {
                    // The first readElementValue supplies the leading value. For a non-empty
                    // element, the loop then advances and appends each further value until an
                    // end-element node is reached, so text split across nodes ends up in one
                    // string. An empty element keeps only the first value and skips the loop.
                    case 4:
                        oddHeader = r.readElementValue();
                        if (!r.isEmptyElement())
                        {
                            while (r.getNodeType() != 15)
                            {
                                r.read();
                                oddHeader = StringHelper.concat(oddHeader, r.readElementValue());
                            }
                        }
                        break;
                    // Same accumulation as oddHeader, applied to oddFooter; cases 6 to 9 repeat it
                    // for the remaining four fields.
                    case 5:
                        oddFooter = r.readElementValue();
                        if (!r.isEmptyElement())
                        {
                            while (r.getNodeType() != 15)
                            {
                                r.read();
                                oddFooter = StringHelper.concat(oddFooter, r.readElementValue());
                            }
                        }
                        break;
                    case 6:
                        evenHeader = r.readElementValue();
                        if (!r.isEmptyElement())
                        {
                            while (r.getNodeType() != 15)
                            {
                                r.read();
                                evenHeader = StringHelper.concat(evenHeader, r.readElementValue());
                            }
                        }
                        break;
                    case 7:
                        evenFooter = r.readElementValue();
                        if (!r.isEmptyElement())
                        {
                            while (r.getNodeType() != 15)
                            {
                                r.read();
                                evenFooter = StringHelper.concat(evenFooter, r.readElementValue());
                            }
                        }
                        break;
                    case 8:
                        firstHeader = r.readElementValue();
                        if (!r.isEmptyElement())
                        {
                            while (r.getNodeType() != 15)
                            {
                                r.read();
                                firstHeader = StringHelper.concat(firstHeader, r.readElementValue());
                            }
                        }
                        break;
                    case 9:
                        firstFooter = r.readElementValue();
                        if (!r.isEmptyElement())
                        {
                            while (r.getNodeType() != 15)
                            {
                                r.read();
                                firstFooter = StringHelper.concat(firstFooter, r.readElementValue());
                            }
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public HeaderFooter4()
    {
        init();
    }

    /**
     * Sets only the four flags; the six strings keep Java's null default, which writeTo treats as
     * absent.
     */
    private void init()
    {
        differentOddEven = false;
        differentFirst = false;
        scaleWithDoc = true;
        alignWithMargins = true;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter w, String name)
    {
        w.writeStartElement(ns, name, null);
        // Flags that default to false are written only when true, so this ternary and the next
        // always yield "1".
        if (differentOddEven)
        {
            w.writeMappedAttribute("differentOddEven", differentOddEven ? "1" : "0");
        }
        if (differentFirst)
        {
            w.writeMappedAttribute("differentFirst", differentFirst ? "1" : "0");
        }
        // scaleWithDoc and alignWithMargins default to true, so they are written only when false,
        // and their ternaries always yield "0".
        if (!scaleWithDoc)
        {
            w.writeMappedAttribute("scaleWithDoc", scaleWithDoc ? "1" : "0");
        }
        if (!alignWithMargins)
        {
            w.writeMappedAttribute("alignWithMargins", alignWithMargins ? "1" : "0");
        }
        // Output order is fixed (odd, then even, then first, with the header before the footer),
        // whatever order the children were read in.
        if (oddHeader != null)
        {
            writeTextValue("ssml", w, "oddHeader", oddHeader, true);
        }
        if (oddFooter != null)
        {
            writeTextValue("ssml", w, "oddFooter", oddFooter, true);
        }
        if (evenHeader != null)
        {
            writeTextValue("ssml", w, "evenHeader", evenHeader, true);
        }
        if (evenFooter != null)
        {
            writeTextValue("ssml", w, "evenFooter", evenFooter, true);
        }
        if (firstHeader != null)
        {
            writeTextValue("ssml", w, "firstHeader", firstHeader, true);
        }
        if (firstFooter != null)
        {
            writeTextValue("ssml", w, "firstFooter", firstFooter, true);
        }
        w.writeEndElement();
    }

    /**
     * Index ranges matter: 0–3 are read as attributes and 4–9 as child elements, so inserting an
     * entry shifts both switches.
     */
    private static final NameTable NAMES = new NameTable(
        "differentOddEven",
        "differentFirst",
        "scaleWithDoc",
        "alignWithMargins",
        "oddHeader",
        "oddFooter",
        "evenHeader",
        "evenFooter",
        "firstHeader",
        "firstFooter"
    );
}
