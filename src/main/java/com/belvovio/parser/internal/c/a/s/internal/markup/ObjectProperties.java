/*
 * Holds the properties of a picture object: a section identifier, a title and a description, two
 * offset factors and two scale factors stored as percentages, a zmPr child and an optional
 * extension list. The reading constructor parses attributes first and accepts each factor either
 * as a percentage with a trailing '%' or as an integer in thousandths. It then builds child
 * objects for zmPr and extLst. writeElement writes back only the attributes that differ from the
 * defaults set in initDefaults, and the writer's useTransitional flag decides between the
 * percentage form and the thousandths form.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ObjectProperties extends ElementBase {
    /**
     * The Guid instance is created with the object. initDefaults and setSectionId fill it through
     * copyTo, but a sectionId attribute replaces it with a new Guid.
     */
    private Guid sectionId = new Guid();
    private String title;
    private String description;
    private float offsetFactorX;
    private float offsetFactorY;
    private float scaleFactorX;
    private float scaleFactorY;
    private PictureShape2 zmPr;
    private ExtensionList3 extensionList;

    /**
     * Indices 0 to 6 are matched only as attributes, and 7 and 8 only as child element names.
     */
    private static final NameTable attributeKeys = new NameTable("sectionId", "title", "descr", "offsetFactorX", "offsetFactorY", "scaleFactorX", "scaleFactorY", "zmPr", "extLst");

    public ObjectProperties(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Factors ending in '%' are percentages; otherwise they are integers scaled by 1000.
                switch (attributeKeys.indexOf(name)) {
                    case  0:
                        sectionId = new Guid(value);
                        break;
                    case  1:
                        title = value;
                        break;
                    case  2:
                        description = value;
                        break;
                    case  3:
                        // Worked example: "12.5%" has its '%' removed and parses as the double
                        // 12.5. "12500" has no '%', so it parses as an integer and is divided by
                        // 1000, also giving 12.5. Both forms end up in the same percentage unit.
                        offsetFactorX = value.charAt(value.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseInt(value) / 1000.0f;
                        break;
                    case  4:
                        offsetFactorY = value.charAt(value.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseInt(value) / 1000.0f;
                        break;
                    case  5:
                        // The scales accept the same two forms as the offsets: "100%" and "100000"
                        // both give 100, which is the default scale.
                        scaleFactorX = value.charAt(value.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseInt(value) / 1000.0f;
                        break;
                    case  6:
                        scaleFactorY = value.charAt(value.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseInt(value) / 1000.0f;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (attributeKeys.indexOf(reader.getName())) {
                    case  7:
                        // A zmPr or extLst child replaces any object already held; if the child is
                        // repeated, the last one wins.
                        zmPr = new PictureShape2(reader);
                        break;
                    case  8:
                        extensionList = new ExtensionList3(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ObjectProperties() {
        initDefaults();
        // Only this constructor creates a zmPr object; the reading constructor sets zmPr only when
        // a zmPr child is present.
        zmPr = new PictureShape2();
    }

    /**
     * These defaults also act as omission markers in writeElement: offsets of 0 and scales of 100
     * are not written.
     */
    private void initDefaults() {
        Guid.EMPTY.copyTo(sectionId);
        title = "";
        description = "";
        offsetFactorX = (float) 0.0;
        offsetFactorY = (float) 0.0;
        scaleFactorX = 100;
        scaleFactorY = 100;
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        // The identifier is always written, wrapped in braces and upper-cased, even when it still
        // holds the empty Guid.
        writer.writeMappedAttribute("sectionId", StringHelper.concat(new String[]{"{", StringHelper.toUpperCase(XmlConvert.toString(sectionId.getValue())), "}"}));
        if (!"".equals(title))
            writer.writeMappedAttribute("title", title);
        if (!"".equals(description))
            writer.writeMappedAttribute("descr", description);
        // Transitional output writes the stored percentage followed by '%'. Other output
        // multiplies by 1000 and rounds, so 12.5 becomes 12500 and 12.5004 becomes 12500.4, which
        // rounds to 12500.
        if (offsetFactorX != 0.0f)
            if (writer.useTransitional)
                writer.writeMappedAttribute("offsetFactorX", StringHelper.concat(new String[]{XmlConvert.toString(offsetFactorX), "%"}));
            else
                writer.writeMappedAttribute("offsetFactorX", XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(offsetFactorX * 1000.0f)), 14)));
        if (offsetFactorY != 0.0f)
            if (writer.useTransitional)
                writer.writeMappedAttribute("offsetFactorY", StringHelper.concat(new String[]{XmlConvert.toString(offsetFactorY), "%"}));
            else
                writer.writeMappedAttribute("offsetFactorY", XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(offsetFactorY * 1000.0f)), 14)));
        // The test is an exact comparison with the default. Reading "100%" or "100000" and writing
        // again therefore drops the attribute.
        if (scaleFactorX != 100)
            if (writer.useTransitional)
                writer.writeMappedAttribute("scaleFactorX", StringHelper.concat(new String[]{XmlConvert.toString(scaleFactorX), "%"}));
            else
                writer.writeMappedAttribute("scaleFactorX", XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(scaleFactorX * 1000.0f)), 14)));
        if (scaleFactorY != 100)
            if (writer.useTransitional)
                writer.writeMappedAttribute("scaleFactorY", StringHelper.concat(new String[]{XmlConvert.toString(scaleFactorY), "%"}));
            else
                writer.writeMappedAttribute("scaleFactorY", XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(scaleFactorY * 1000.0f)), 14)));
        // zmPr is written on every call, before extLst, whatever order the children had in the
        // input.
        zmPr.writeElement("psuz", writer, "zmPr");
        if (extensionList != null)
            extensionList.writeElement("psuz", writer, "extLst");

        writer.writeEnd();
    }

    public final Guid getSectionId() {
        // Returns the held Guid instance itself, so callers see later changes made through
        // setSectionId.
        return sectionId;
    }

    public final void setSectionId(Guid value) {
        // The held instance is kept and value.copyTo is called with it. A null value throws
        // NullPointerException.
        value.copyTo(sectionId);
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final float getOffsetFactorX() {
        return offsetFactorX;
    }

    public final void setOffsetFactorX(float value) {
        offsetFactorX = value;
    }

    public final float getOffsetFactorY() {
        return offsetFactorY;
    }

    public final void setOffsetFactorY(float value) {
        offsetFactorY = value;
    }

    public final float getScaleFactorX() {
        return scaleFactorX;
    }

    public final void setScaleFactorX(float value) {
        scaleFactorX = value;
    }

    public final float getScaleFactorY() {
        return scaleFactorY;
    }

    public final void setScaleFactorY(float value) {
        scaleFactorY = value;
    }

    public final PictureShape2 getZmPr() {
        return zmPr;
    }
}
