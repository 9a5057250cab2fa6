/*
 * Holds the attributes and two optional child lists of a diagram shape element, reading them from
 * XML and writing them back. Every scalar field is given a default before reading, and writeTo
 * leaves out any attribute still equal to that default, so an element read without attributes is
 * written without them. The r:blip attribute makes sure the relationships namespace is declared
 * before it is written. The child lists are written under the dgm prefix, adjLst before extLst.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DiagramShape extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    private double rotation;
    private String type;
    private String blipId;
    private int zOrderOff;
    private boolean hideGeom;
    private boolean lockTextEntry;
    private boolean blipPlaceholder;
    private GeometryAdjustList adjList;
    private ExtensionList2 extList;

    /**
     * Positions 0–6 are attributes and 7–8 are child elements; the attribute handler and the child
     * handler each use only their own range.
     */
    private static final NameTable propertyNames = new NameTable("rot", "type", "r:blip", "zOrderOff", "hideGeom", "lkTxEntry", "blipPhldr", "adjLst", "extLst");


    public DiagramShape(XmlReader2 reader)
    {
        // Defaults must be in place before reading so that attributes missing from the input keep
        // them and writeTo then omits them.
        initFields();
        readAttributes(reader, new AttributeHandler()
                       {
                           @Override
                           public boolean handle(String name, String value)
                           {
                               switch (propertyNames.indexOf(name))
                               {
                                   case 0:
                                       rotation = parseDouble(value);
                                       return true;

                                   case 1:
                                       type = value;
                                       return true;

                                   case 2:
                                       blipId = value;
                                       return true;

                                   case 3:
                                       // zOrderOff goes through XmlConvert as an int, so a
                                       // non-integer value fails here instead of being stored.
                                       zOrderOff = XmlConvert.parseInt(value);
                                       return true;

                                   case 4:
                                       hideGeom = XmlConvert.parseBoolean(value);
                                       return true;

                                   case 5:
                                       lockTextEntry = XmlConvert.parseBoolean(value);
                                       return true;

                                   case 6:
                                       blipPlaceholder = XmlConvert.parseBoolean(value);
                                       return true;

                               }
                               return false;
                           }
                       }
        );
        readChildren(reader, new ElementHandler()
                     {
                         @Override
                         public boolean handle(XmlReader2 element)
                         {
                             switch (propertyNames.indexOf(reader.getLocalName()))
                             {
                                 case 7:
                                     adjList = new GeometryAdjustList(reader);
                                     break;

                                 case 8:
                                     extList = new ExtensionList2(reader);
                                     break;

                                 default:
                                     // Returning false hands children other than adjLst and extLst
                                     // back to readChildren.
                                     return false;
                             }

                             return true;
                         }
                     }
        );
    }

    public DiagramShape()
    {
        initFields();
    }

    /**
     * Each default here matches the value writeTo skips: rotation 0.0, type "none", zOrderOff 0
     * and the three flags false. blipId, adjList and extList are left null, which writeTo also
     * skips.
     */
    private void initFields()
    {
        rotation = 0.0D;
        type = "none";
        zOrderOff = 0;
        hideGeom = false;
        lockTextEntry = false;
        blipPlaceholder = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        // Worked case: a rotation of 0.0 writes nothing, while 90.0 writes rot with XmlConvert's
        // text for 90.0.
        if (rotation != 0.0D)
        {
            writer.writeMappedAttribute("rot", XmlConvert.toXmlString(rotation));
        }

        if (!"none".equals(type))
        {
            writer.writeMappedAttribute("type", type);
        }

        if (blipId != null)
        {
            // The xmlns:r declaration is added only when the writer has no prefix yet for the
            // relationships namespace, so an outer element that already declared it is not
            // repeated.
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            {
                writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.writeMappedAttribute("r:blip", blipId);
        }

        if (zOrderOff != 0)
        {
            writer.writeMappedAttribute("zOrderOff", XmlConvert.toXmlString(zOrderOff));
        }

        // Only true flags get past this check, so the value written is "1".
        if (hideGeom != false)
        {
            writer.writeMappedAttribute("hideGeom", hideGeom ? "1" : "0");
        }

        if (lockTextEntry != false)
        {
            writer.writeMappedAttribute("lkTxEntry", lockTextEntry ? "1" : "0");
        }

        if (blipPlaceholder != false)
        {
            writer.writeMappedAttribute("blipPhldr", blipPlaceholder ? "1" : "0");
        }

        if (adjList != null)
        {
            // adjLst is written before extLst, in the same order the two children are matched on
            // reading.
            adjList.writeTo("dgm", writer, "adjLst");
        }

        if (extList != null)
        {
            extList.writeTo("dgm", writer, "extLst");
        }

        writer.writeEndElement();
    }

    public final double getRotation()
    {
        return rotation;
    }

    public final String getType()
    {
        return type;
    }

    public final int getZOrderOff()
    {
        return zOrderOff;
    }

    public final boolean isHideGeom()
    {
        return hideGeom;
    }

    public final boolean isBlipPlaceholder()
    {
        return blipPlaceholder;
    }

    public final GeometryAdjustList getAdjList()
    {
        return adjList;
    }
}
