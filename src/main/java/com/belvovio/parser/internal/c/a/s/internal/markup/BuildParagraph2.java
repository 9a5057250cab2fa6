/*
 * Holds the attributes of a paragraph build element and round-trips them between an XML reader and
 * a writer. Both constructors apply defaults first. The reader constructor then overwrites each
 * recognized attribute and may read one template-list child. writeTo always emits spid and grpId
 * but writes every other attribute only when it differs from its default. Because of this, the
 * values set in setDefaults and the comparisons in writeTo must stay in step, or defaults will be
 * written out or real values dropped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BuildParagraph2 extends OoxmlHelper {
    private String spid;

    public final String getSpid() {
        return spid;
    }

    public final void setSpid(String value) {
        this.spid = value;
    }

    private long grpId;

    public final long getGrpId() {
        return grpId;
    }

    public final void setGrpId(long value) {
        grpId = value;
    }

    private boolean uiExpand;

    public final boolean getUiExpand() {
        return uiExpand;
    }

    public final void setUiExpand(boolean value) {
        uiExpand = value;
    }

    private int build;

    public final int getBuild() {
        return build;
    }

    public final void setBuild(int value) {
        build = value;
    }

    private long bldLvl;

    public final long getBldLvl() {
        return bldLvl;
    }

    public final void setBldLvl(long value) {
        bldLvl = value;
    }

    private boolean animBg;

    public final boolean getAnimBg() {
        return animBg;
    }

    public final void setAnimBg(boolean value) {
        animBg = value;
    }

    /**
     * This flag defaults to true, unlike the other flags, so writeTo emits it only when it is
     * false. It has a getter but is assigned only by the reader constructor.
     */
    private boolean autoUpdateAnimBg;

    public final boolean getAutoUpdateAnimBg() {
        return autoUpdateAnimBg;
    }

    private boolean rev;

    public final boolean getRev() {
        return rev;
    }

    public final void setRev(boolean value) {
        rev = value;
    }

    private String advAuto;

    public final String getAdvAuto() {
        return advAuto;
    }

    public final void setAdvAuto(String value) {
        advAuto = value;
    }

    private BuildTemplateList templateList;
    /**
     * Build type used when the attribute is absent ("whole").
     */
    public static final int defaultBuild = BuildConverter.parse("whole");

    /**
     * setDefaults runs before reading so that attributes missing from the element keep their
     * markup defaults rather than Java zero values. For example, with no bldLvl attribute, bldLvl
     * stays 1 and is not written back.
     */
    public BuildParagraph2(final XmlReader2 reader) {
        setDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Cases 0 to 8 follow the order of names in attributeNames. Any other attribute
                // returns false to report it as unhandled.
                switch (attributeNames.getIndex(name)) {
                    case 0:
                        spid = value;
                        return true;
                    case 1:
                        grpId = parseUnsignedInt(value);
                        return true;
                    case 2:
                        uiExpand = XmlConvert.toBoolean(value);
                        return true;
                    case 3:
                        build = BuildConverter.parse(value);
                        return true;
                    case 4:
                        bldLvl = parseUnsignedInt(value);
                        return true;
                    case 5:
                        animBg = XmlConvert.toBoolean(value);
                        return true;
                    case 6:
                        autoUpdateAnimBg = XmlConvert.toBoolean(value);
                        return true;
                    case 7:
                        rev = XmlConvert.toBoolean(value);
                        return true;
                    case 8:
                        advAuto = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Child names are matched against the same table, where tmplLst sits at index 9,
                // so only that child is read and any other child reports false.
                switch (attributeNames.getIndex(reader.getLocalName())) {
                    case 9:
                        templateList = new BuildTemplateList(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * spid, grpId and templateList are not touched here, so they stay null, 0 and null until they
     * are read or set.
     */
    private void setDefaults() {
        uiExpand = false;
        build = defaultBuild;
        bldLvl = 1;
        animBg = false;
        autoUpdateAnimBg = true;
        rev = false;
        advAuto = "indefinite";
    }

    public BuildParagraph2() {
        setDefaults();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        writer.writeMappedAttribute("spid", spid);

        writer.writeMappedAttribute("grpId", XmlConvert.toUnsignedString(grpId));

        // The flag defaults to false, so only a true value is written, and it always goes out as
        // "1".
        if (uiExpand)
            writer.writeMappedAttribute("uiExpand", uiExpand ? "1" : "0");

        if (build != defaultBuild)
            writer.writeMappedAttribute("build", BuildConverter.format(build));

        // Only the low 32 bits take part in the comparison, so a value whose low 32 bits equal 1
        // is treated as the default and omitted.
        if ((bldLvl & 0xffffffffL) != 1)
            writer.writeMappedAttribute("bldLvl", XmlConvert.toUnsignedString(bldLvl));

        if (animBg)
            writer.writeMappedAttribute("animBg", animBg ? "1" : "0");

        if (!autoUpdateAnimBg)
            writer.writeMappedAttribute("autoUpdateAnimBg", autoUpdateAnimBg ? "1" : "0");

        if (rev)
            writer.writeMappedAttribute("rev", rev ? "1" : "0");

        // A null advAuto differs from "indefinite", so it is passed to writeMappedAttribute as it
        // is.
        if (!"indefinite".equals(advAuto))
            writer.writeMappedAttribute("advAuto", advAuto);

        // The template list is written as a p:tmplLst child after all attributes, since child
        // content has to follow the attributes.
        if (templateList != null)
            templateList.writeTo("p", writer, "tmplLst");

        writer.writeEndElement();
    }

    /**
     * This table is shared by the attribute handler and the child handler; a name's position here
     * is the case number used in the constructor.
     */
    private static final NameTable attributeNames = new NameTable("spid", "grpId", "uiExpand", "build", "bldLvl", "animBg", "autoUpdateAnimBg", "rev", "advAuto", "tmplLst");
}
