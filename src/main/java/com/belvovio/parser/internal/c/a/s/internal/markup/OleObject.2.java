package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * An OLE object holding attributes, at most one embed or link, and an optional picture, with image
 * sizes in points.
 */
public class OleObject extends OoxmlHelper
{
    private String shapeId;
    private String name;
    private boolean showAsIcon;
    private String relationId;
    private double imageWidth;
    private double imageHeight;
    private String progId;
    private NamedObject embedOrLink;
    private AlternateContentChoice picture;

    // Attribute and element names table
    private static final NameTable ELEMENT_NAMES =
            new NameTable(
                    "spid",
                    "name",
                    "showAsIcon",
                    "r:id",
                    "imgW",
                    "imgH",
                    "progId",
                    "embed",
                    "link",
                    "pic");

    public OleObject(final XmlReader2 reader)
    {
        resetDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String attributeName, String attributeValue)
            {
                switch (ELEMENT_NAMES.indexOf(attributeName))
                {
                    case 0: // spid
                        shapeId = attributeValue;
                        return true;
                    case 1: // name
                        name = attributeValue;
                        return true;
                    case 2: // showAsIcon
                        showAsIcon = XmlConvert.parseBoolean(attributeValue);
                        return true;
                    case 3: // r:id
                        relationId = attributeValue;
                        return true;
                    case 4: // imgW
                        // imgW and imgH are EMUs, so 914400 becomes 72.0 points.
                        imageWidth = XmlConvert.parseDouble(attributeValue) / 12700.0;
                        return true;
                    case 5: // imgH
                        imageHeight = XmlConvert.parseDouble(attributeValue) / 12700.0;
                        return true;
                    case 6: // progId
                        progId = attributeValue;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
                {
                    case 7: // embed
                        // A later embed or link replaces the earlier one, so only one is kept.
                        embedOrLink = new NamedObject("embed", new OleEmbed(reader));
                        break;
                    case 8: // link
                        embedOrLink = new NamedObject("link", new UpdateSettings(reader));
                        break;
                    case 9: // pic
                        picture = new AlternateContentChoice(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public OleObject()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        name = "";
        showAsIcon = false;
        // NaN marks imgW or imgH as absent, so 0 stays a real size that can be written out.
        imageWidth = Double.NaN;
        imageHeight = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
    {
        // The element is always written as "p" with the presentationml namespace, whatever prefix
        // the caller passes.
        writer.writeStartElement("p", ns, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // The r and a prefixes are declared only when they are not already in scope, which avoids
        // duplicate xmlns attributes.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (shapeId != null)
        {
            writer.writeMappedAttribute("spid", shapeId);
        }
        // An empty name counts as the default and is omitted. A null name fails this test and
        // reaches the writer.
        if (!"".equals(name)
                /* Default value */)
        {
            writer.writeMappedAttribute("name", name);
        }
        if (showAsIcon != false
                /* Default value */)
        {
            writer.writeMappedAttribute("showAsIcon", (showAsIcon) ? "1" : "0");
        }
        if (relationId != null)
        {
            // This check repeats the declaration above and only fires if that one did not take.
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            {
                writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.writeMappedAttribute("r:id", relationId);
        }
        if (!DoubleHelper.isNaN(imageWidth))
        {
            // Points are converted back to rounded EMUs, so 72.0 gives 914400.
            writer.writeMappedAttribute("imgW", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(imageWidth * 12700.0), 14)));
        }
        if (!DoubleHelper.isNaN(imageHeight))
        {
            writer.writeMappedAttribute("imgH", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(imageHeight * 12700.0), 14)));
        }
        if (progId != null)
        {
            writer.writeMappedAttribute("progId", progId);
        }
        if (embedOrLink != null)
        {
            switch (ELEMENT_NAMES.indexOf(embedOrLink.getName()))
            {
                case 7: // embed
                    ((OleEmbed) embedOrLink.getValue()).writeTo("p", writer, embedOrLink.getName());
                    break;
                case 8: // link
                    ((UpdateSettings) embedOrLink.getValue()).writeTo("p", writer, embedOrLink.getName());
                    break;
            }
        }
        if (picture != null)
        {
            picture.writeTo("p", writer, "pic");
        }
        writer.writeEndElement();
    }

    public final AlternateContentChoice addPicture()
    {
        if (picture != null)
        {
            throw new Exception("Only one <" + "pic" + "> element can be added.");
        }
        picture = new AlternateContentChoice();
        return picture;
    }

    public final NamedObject addEmbedOrLink(String name)
    {
        if (embedOrLink != null)
        {
            // Only one embed or link is allowed, whichever kind was set first.
            throw new Exception("OleObject already is initialized.");
        }
        switch (ELEMENT_NAMES.indexOf(name))
        {
            case 7: // embed
                embedOrLink = new NamedObject("embed", new OleEmbed());
                break;

            case 8: // link
                embedOrLink = new NamedObject("link", new UpdateSettings());
                break;

            default:
                throw new Exception(StringHelper.concat("Wrong element: ", name));
        }
        return embedOrLink;
    }

    public final String getShapeId()
    {
        return shapeId;
    }

    public final void setShapeId(String value)
    {
        shapeId = value;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    public final boolean isShowAsIcon()
    {
        return showAsIcon;
    }

    public final void setShowAsIcon(boolean value)
    {
        showAsIcon = value;
    }

    public final String getRelationId()
    {
        return relationId;
    }

    public final void setRelationId(String value)
    {
        relationId = value;
    }

    public final double getImageWidth()
    {
        return imageWidth;
    }

    public final void setImageWidth(double value)
    {
        imageWidth = value;
    }

    public final double getImageHeight()
    {
        return imageHeight;
    }

    public final void setImageHeight(double value)
    {
        imageHeight = value;
    }

    public final String getProgId()
    {
        return progId;
    }

    public final void setProgId(String value)
    {
        progId = value;
    }

    public final NamedObject getEmbedOrLink()
    {
        return embedOrLink;
    }

    public final AlternateContentChoice getPicture()
    {
        return picture;
    }
}
