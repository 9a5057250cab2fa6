/*
 * Carries a flat set of VML attributes: crop, colour and adjustment strings, two int flags, two
 * float values and several relationship ids. Reading first resets the non-string defaults, then
 * stores each recognised attribute, then skips the element's content. Writing emits only the
 * attributes that differ from their unset marker. Strings use null as that marker, int fields use
 * 0 and float fields use NaN, so the read and write paths agree on which attributes were present.
 * A few getters and a relId setter expose fields to other code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class VmlShape13 extends OoxmlHelper
{

    private String id;
    private String src;
    private String cropLeft;
    private String cropTop;
    private String cropRight;
    private String cropBottom;
    private String gain;
    private String blackLevel;
    private String gamma;
    /**
     * 0 is the unset marker for grayScale and bilevel, so a parsed value of 0 cannot be told apart
     * from an absent attribute and is not written back.
     */
    private int grayScale;
    private int bilevel;
    private String chromaKey;
    private String embossColor;
    private String recolorTarget;
    private String o_href;
    private String o_althref;
    private String o_title;
    /**
     * NaN means absent; the value is parsed as a double and then narrowed to float.
     */
    private float o_oleid;
    private int o_detectmouseclick;
    private float o_movie;
    private String relId;
    private String r_id;
    private String r_pict;
    private String r_href;

    private static final NameTable attributeNames = new NameTable(
            "id",
            "src",
            "cropleft",
            "croptop",
            "cropright",
            "cropbottom",
            "gain",
            "blacklevel",
            "gamma",
            "grayscale",
            "bilevel",
            "chromakey",
            "embosscolor",
            "recolortarget",
            "o:href",
            "o:althref",
            "o:title",
            "o:oleid",
            "o:detectmouseclick",
            "o:movie",
            "o:relid",
            "r:id",
            "r:pict",
            "r:href");

    public VmlShape13(XmlReader2 reader)
    {
        // Must run before readAttributes so that attributes missing from the input keep their
        // unset markers; the no-argument constructor calls it for the same reason.
        resetDefaults();

        readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Each case number is the attribute's position in attributeNames; only these 24
                // names are claimed and any other returns false.
                switch (attributeNames.indexOf(name))
                {
                    case 0: { id = value; return true; }
                    case 1: { src = value; return true; }
                    case 2: { cropLeft = value; return true; }
                    case 3: { cropTop = value; return true; }
                    case 4: { cropRight = value; return true; }
                    case 5: { cropBottom = value; return true; }
                    case 6: { gain = value; return true; }
                    case 7: { blackLevel = value; return true; }
                    case 8: { gamma = value; return true; }
                    case 9: { grayScale = BoolAttrConverter.parse(value); return true; }
                    case 10: { bilevel = BoolAttrConverter.parse(value); return true; }
                    case 11: { chromaKey = value; return true; }
                    case 12: { embossColor = value; return true; }
                    case 13: { recolorTarget = value; return true; }
                    case 14: { o_href = value; return true; }
                    case 15: { o_althref = value; return true; }
                    case 16: { o_title = value; return true; }
                    // Narrowing to float can lose digits: 16777217 parses to the double 16777217.0
                    // and becomes 16777216 as a float, which is the value later written back.
                    case 17: { o_oleid = (float)OoxmlHelper.parseDouble(value); return true; }
                    case 18: { o_detectmouseclick = IntAttrConverter.parse(value); return true; }
                    case 19: { o_movie = (float)OoxmlHelper.parseDouble(value); return true; }
                    // The o:relid value goes into relId, the field behind getRelId and setRelId,
                    // and is kept apart from r_id.
                    case 20: { relId = value; return true; }
                    case 21: { r_id = value; return true; }
                    case 22: { r_pict = value; return true; }
                    case 23: { r_href = value; return true; }
                    default: return false;
                }
            }                    
        });

        // The content is not parsed; only attributes survive a read.
        skipElement(reader);
    }

    public VmlShape13()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        grayScale = 0;
        bilevel = 0;
        // NaN rather than 0 marks these floats as unset, so a genuine 0 read from input is still
        // written back.
        o_oleid = Float.NaN;
        o_detectmouseclick = 0;
        o_movie = Float.NaN;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.startElement(prefix, localName, null);

        if (id != null) { writer.writeMappedAttribute("id", id); }
        if (src != null) { writer.writeMappedAttribute("src", src); }
        if (cropLeft != null) { writer.writeMappedAttribute("cropleft", cropLeft); }
        if (cropTop != null) { writer.writeMappedAttribute("croptop", cropTop); }
        if (cropRight != null) { writer.writeMappedAttribute("cropright", cropRight); }
        if (cropBottom != null) { writer.writeMappedAttribute("cropbottom", cropBottom); }
        if (gain != null) { writer.writeMappedAttribute("gain", gain); }
        if (blackLevel != null) { writer.writeMappedAttribute("blacklevel", blackLevel); }
        if (gamma != null) { writer.writeMappedAttribute("gamma", gamma); }
        // Int fields are written only when non-zero, matching the 0 default set by resetDefaults.
        if (grayScale != 0) { writer.writeMappedAttribute("grayscale", BoolAttrConverter.format(grayScale)); }
        if (bilevel != 0) { writer.writeMappedAttribute("bilevel", BoolAttrConverter.format(bilevel)); }
        if (chromaKey != null) { writer.writeMappedAttribute("chromakey", chromaKey); }
        if (embossColor != null) { writer.writeMappedAttribute("embosscolor", embossColor); }
        if (recolorTarget != null) { writer.writeMappedAttribute("recolortarget", recolorTarget); }
        if (o_href != null) { writer.writeMappedAttribute("o:href", o_href); }
        if (o_althref != null) { writer.writeMappedAttribute("o:althref", o_althref); }
        if (o_title != null) { writer.writeMappedAttribute("o:title", o_title); }
        // isNaN is the test for the unset marker, because in Java any != comparison with NaN is
        // always true.
        if (!FloatHelper.isNaN(o_oleid)) { writer.writeMappedAttribute("o:oleid", XmlConvert.formatFloat(o_oleid)); }
        if (o_detectmouseclick != 0) { writer.writeMappedAttribute("o:detectmouseclick", IntAttrConverter.format(o_detectmouseclick)); }
        if (!FloatHelper.isNaN(o_movie)) { writer.writeMappedAttribute("o:movie", XmlConvert.formatFloat(o_movie)); }
        if (relId != null) { writer.writeMappedAttribute("o:relid", relId); }
        if (r_id != null)
        {
            // Before each r-prefixed attribute, the relationships namespace is declared as xmlns:r
            // on this element if the writer has no prefix for it in scope.
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) { writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships"); }
            writer.writeMappedAttribute("r:id", r_id);
        }
        if (r_pict != null)
        {
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) { writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships"); }
            writer.writeMappedAttribute("r:pict", r_pict);
        }
        if (r_href != null)
        {
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) { writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships"); }
            writer.writeMappedAttribute("r:href", r_href);
        }

        writer.endElement();
    }

    public final String getCropLeft()
    {
        return cropLeft;
    }

    public final String getCropTop()
    {
        return cropTop;
    }

    public final String getCropRight()
    {
        return cropRight;
    }

    public final String getCropBottom()
    {
        return cropBottom;
    }

    public final String getRelId()
    {
        return relId;
    }

    public final void setRelId(String value)
    {
        relId = value;
    }
}
