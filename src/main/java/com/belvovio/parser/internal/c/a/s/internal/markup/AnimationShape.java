/*
 * Reads and writes an element describing how one shape is animated: a shape id, a group id, an
 * expand flag, a build type and a background-animation flag. The reading constructor sets defaults
 * first and then lets matched attributes overwrite them. writeTo leaves out the expand, build and
 * background attributes whenever they still hold those defaults. The build type is stored as an
 * index from DataLayoutMode, so reading and writing both convert through that table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Specifies an animation shape element.
 */
public class AnimationShape extends ElementBase {
    private String shapeId;
    /**
     * initDefaults never sets this, so it is 0 until a grpId attribute is read.
     */
    private long groupId;
    private boolean expand;
    private int buildType;
    private boolean animateBackground;

    public AnimationShape(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Each case number is the position of the attribute name in ATTRIBUTES; returning
                // false hands unknown attributes back to readAttributes.
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        shapeId = value;
                        return true;
                    case 1:
                        groupId = parseUnsignedInt(value);
                        return true;
                    case 2:
                        expand = XmlConvert.parseBoolean(value);
                        return true;
                    case 3:
                        // Stored as a DataLayoutMode index; writeTo turns it back into a name with
                        // DataLayoutMode.nameOf.
                        buildType = DataLayoutMode.indexOf(value);
                        return true;
                    case 4:
                        animateBackground = XmlConvert.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }

            }
        });

        // Only attributes are read, so any content of the element is skipped to move the reader
        // past it.
        skipElement(reader);
    }

    /**
     * Specifies an animation shape element.
     */
    public AnimationShape() {
        initDefaults();
    }

    /**
     * Runs before attributes are read, so only attributes present in the input replace these
     * values.
     */
    private void initDefaults() {
        this.expand = false;

        this.buildType = AnimationShape.BUILD_ALL_AT_ONCE;
        this.animateBackground = true;
    }

    /**
     * Writes this element to a document.
     *
     * @param prefix Namespace prefix.
     * @param writer Output stream for saving data.
     * @param lName  This element's name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String lName) {
        writer.writeStartElement(prefix, lName, null);
        writer.writeMappedAttribute("spid", this.shapeId);

        // spid and grpId are written on every call, even when shapeId is null or groupId is 0.
        writer.writeMappedAttribute("grpId", XmlConvert.formatInt64(this.groupId));

        if (this.expand)
            writer.writeMappedAttribute("uiExpand", this.expand ? "1" : "0");

        // A build type that was never read stays BUILD_ALL_AT_ONCE and is therefore not written.
        if (this.buildType != AnimationShape.BUILD_ALL_AT_ONCE)
            writer.writeMappedAttribute("bld", DataLayoutMode.nameOf(this.buildType));

        if (!this.animateBackground)
            writer.writeMappedAttribute("animBg", this.animateBackground ? "1" : "0");

        writer.writeEndElement();
    }

    /**
     * Gets shape id.
     */
    public final String getShapeId() {
        return this.shapeId;
    }

    /**
     * Sets shape id.
     */
    public final void setShapeId(String value) {
        this.shapeId = value;
    }

    /**
     * Gets build type.
     */
    public final int getBuildType() {
        return this.buildType;
    }

    /**
     * Sets build type.
     */
    public final void setBuildType(int value) {
        this.buildType = value;
    }

    /**
     * Resolved once from DataLayoutMode when the class is initialized; it serves both as the
     * default and as the value that suppresses bld on output.
     */
    public final static int BUILD_ALL_AT_ONCE = DataLayoutMode.indexOf("allAtOnce");

    private static final NameTable ATTRIBUTES = new NameTable(
            "spid",
            "grpId",
            "uiExpand",
            "bld",
            "animBg"
    );
}
