/*
 * Holds the attributes of an OLE object element, read from XML or set through accessors, and
 * writes them back. The reading constructor parses seven known attributes into fields, then skips
 * the rest of the element, so no child content is read. writeTo emits progId, dvAspect, link,
 * oleUpdate and autoLoad only when they are set or off their defaults. It always emits shapeId,
 * and writes r:id together with a relationships namespace declaration when the writer lacks one. A
 * second group of fields (name, icon flag, image size, one embed-or-link child and one picture) is
 * reached only through accessors and the add methods, not through reading or writeTo.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class OleObject extends OoxmlHelper {
    private String progId;
    private int dvAspect;
    private String link;
    private int oleUpdate;
    private boolean autoLoad;
    private long shapeId;
    private String relationshipId;
    /**
     * Computed once from the format parser. setDefaults assigns it and writeTo compares against
     * it, so dvAspect is written only when it differs from this value.
     */
    public static final int defaultDvAspect = DvAspectFormat.parse("DVASPECT_CONTENT");

    private static final NameTable attributeNames = new NameTable
            (
                    "progId",
                    "dvAspect",
                    "link",
                    "oleUpdate",
                    "autoLoad",
                    "shapeId",
                    "r:id"
            );

    public OleObject(XmlReader2 reader) {
        this.setDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            public boolean handle(String s, String s2) {
                switch (attributeNames.indexOf(s)) {
                    case 0: {
                        OleObject.this.progId = s2;
                        return true;
                    }
                    case 1: {
                        OleObject.this.dvAspect = DvAspectFormat.parse(s2);
                        return true;
                    }
                    case 2: {
                        OleObject.this.link = s2;
                        return true;
                    }
                    case 3: {
                        OleObject.this.oleUpdate = OleUpdateFormat.parse(s2);
                        return true;
                    }
                    case 4: {
                        OleObject.this.autoLoad = XmlConvert.toBoolean(s2);
                        return true;
                    }
                    case 5: {
                        // Stored in a long because parseUnsignedInt yields the full unsigned
                        // 32-bit range. getShapeId and setShapeId use the same parser and
                        // formatter.
                        OleObject.this.shapeId = OoxmlHelper.parseUnsignedInt(s2);
                        return true;
                    }
                    case 6: {
                        OleObject.this.relationshipId = s2;
                        return true;
                    }
                }
                return false;
            }
        });
        // Any child content of the element is not parsed; skipElement consumes it so reading
        // continues after this element.
        this.skipElement(reader);
    }

    public OleObject() {
        this.setDefaults();
    }

    private void setDefaults() {
        this.dvAspect = defaultDvAspect;
        this.oleUpdate = 0;
        this.autoLoad = false;
    }

    @Override
    public void writeTo(String alias, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(alias, name, null);
        if (this.progId != null) {
            writer.writeMappedAttribute("progId", this.progId);
        }

        if (this.dvAspect != defaultDvAspect) {
            writer.writeMappedAttribute("dvAspect", DvAspectFormat.format(this.dvAspect));
        }

        if (this.link != null) {
            writer.writeMappedAttribute("link", this.link);
        }

        if (this.oleUpdate != 0) {
            writer.writeMappedAttribute("oleUpdate", OleUpdateFormat.format(this.oleUpdate));
        }

        // Written as "1" because this branch runs only when autoLoad is true. The default false is
        // omitted.
        if (this.autoLoad) {
            writer.writeMappedAttribute("autoLoad", this.autoLoad ? "1" : "0");
        }
        // shapeId has no unset marker and is written on every call. An object that was never read
        // writes the string form of the long default 0.
        writer.writeMappedAttribute("shapeId", XmlConvert.toXmlString(this.shapeId));
        if (this.relationshipId != null) {
            // declare the relationships namespace prefix if the writer does not know it yet
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.writeMappedAttribute("r:id", this.relationshipId);
        }

        writer.writeEndElement();
    }

    private String name;
    private boolean showAsIcon;
    private String relationId;
    private double imageWidth;
    private double imageHeight;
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

    private void resetDefaults()
    {
        name = "";
        showAsIcon = false;
        imageWidth = Double.NaN;
        imageHeight = Double.NaN;
    }

    /**
     * At most one picture is allowed: a second call throws instead of replacing the first. The
     * returned object is the stored one, so callers fill it in place.
     */
    public final AlternateContentChoice addPicture()
    {
        if (picture != null)
        {
            throw new Exception("Only one <" + "pic" + "> element can be added.");
        }
        picture = new AlternateContentChoice();
        return picture;
    }

    /**
     * Only "embed" and "link" are accepted, creating an OleEmbed or an UpdateSettings value. Any
     * other name throws, including other table entries such as "pic" (index 9). A second call also
     * throws even with a valid name, because embedOrLink is already set.
     */
    public final NamedObject addEmbedOrLink(String name)
    {
        if (embedOrLink != null)
        {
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

    /**
     * Returns the numeric shapeId as text. setShapeId parses text back into the same field that
     * writeTo emits.
     */
    public final String getShapeId()
    {
        return XmlConvert.toXmlString(shapeId);
    }

    public final void setShapeId(String value)
    {
        shapeId = OoxmlHelper.parseUnsignedInt(value);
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
