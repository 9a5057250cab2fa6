/*
 * Models a 2D transform: a rotation and horizontal and vertical flips held as attributes, plus an
 * optional offset, extent, child offset and child extent held as children. Reading converts the
 * rot attribute from sixty-thousandths of a degree into degrees, and writing converts it back.
 * Rotation and flips are written only when they differ from their defaults. The create methods
 * refuse a second instance of any child, whereas reading lets a later child replace an earlier
 * one. writeElement emits the children in the fixed order off, ext, chOff, chExt and skips any
 * that are null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents a 2D transformation.
 */
public class Transform2D2 extends OoxmlHelper {

    /**
     * Held in degrees. 0 is the default and means no rot attribute is written.
     */
    private float rotation;

    
    /**
     * Gets a value indicating whether the shape should be flipped horizontally.
     */
    public final boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    /**
     * Sets a value indicating whether the shape should be flipped horizontally.
     */
    public final void setFlipHorizontal(boolean value) {
        this.flipHorizontal = value;
    }

    private boolean flipHorizontal;

    
    /**
     * Gets a value indicating whether the shape should be flipped vertically.
     */
    public final boolean isFlipVertical() {
        return flipVertical;
    }

    /**
     * Sets a value indicating whether the shape should be flipped vertically.
     */
    public final void setFlipVertical(boolean value) {
        this.flipVertical = value;
    }

    private boolean flipVertical;
    /**
     * Each of these stays null until it is read or created. Null children are left out of the
     * output.
     */
    private OffsetElement offset;
    private ExtentElement extent;
    private OffsetElement childOffset;
    private ExtentElement childExtent;

    /**
     * Creates a new instance by reading the element content.
     *
     * @param reader The source reader.
     */
    public Transform2D2(XmlReader2 reader) {

        // Defaults are set first, so any attribute that is present overrides them.
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // For example, rot="5400000" gives 5400000 / 60000 = 90.0 degrees.
                        rotation = XmlConvert.parseSingle(value) / 60000.0F;
                        return true;
                    case 1:
                        flipHorizontal = XmlConvert.parseBoolean(value);
                        return true;
                    case 2:
                        flipVertical = XmlConvert.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Children use indexes 3 to 6 of the same table that holds the attribute names.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 3:
                        offset = new OffsetElement(reader);
                        break;
                    case 4:
                        extent = new ExtentElement(reader);
                        break;
                    case 5:
                        childOffset = new OffsetElement(reader);
                        break;
                    case 6:
                        childExtent = new ExtentElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates a new instance.
     */
    public Transform2D2() {
        initDefaults();
    }

    private void initDefaults() {
        this.rotation = 0;
        this.flipHorizontal = false;
        this.flipVertical = false;
    }

    /**
     * Writes the element to a document using the specified prefix, writer and element name.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        if (rotation != 0) {
            // Scales the degrees back and rounds to the nearest whole unit. For example, 90.0
            // becomes 5400000 and 0.5 becomes 30000.
            writer.writeMappedAttribute("rot", XmlConvert.formatInt32(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(rotation * 60000.0F)), 14)));
        }

        if (flipHorizontal) {
            // This line is reached only when the flag is true, so the value written is always 1. A
            // false flag is omitted.
            writer.writeMappedAttribute("flipH", (flipHorizontal) ? "1" : "0");
        }

        if (flipVertical) {
            writer.writeMappedAttribute("flipV", (flipVertical) ? "1" : "0");
        }

        // Children follow the attributes and are written under the a prefix.
        if (offset != null) {
            offset.writeElement("a", writer, "off");
        }

        if (extent != null) {
            extent.writeElement("a", writer, "ext");
        }

        if (childOffset != null) {
            childOffset.writeElement("a", writer, "chOff");
        }

        if (childExtent != null) {
            childExtent.writeElement("a", writer, "chExt");
        }

        writer.writeEndElement();
    }

    /**
     * Creates a new offset.
     */
    public final OffsetElement createOffset() {
        // Keeps a single offset: a second call throws instead of replacing the existing one. The
        // other create methods follow the same rule for their own child.
        if (offset != null) {
            throw new Exception("Only one <off> element can be added.");
        }
        offset = new OffsetElement();
        return offset;
    }

    /**
     * Creates a new extent.
     */
    public final ExtentElement createExtent() {
        if (extent != null) {
            throw new Exception("Only one <ext> element can be added.");
        }
        extent = new ExtentElement();
        return extent;
    }

    /**
     * Creates a new child offset.
     */
    public final OffsetElement createChildOffset() {
        if (childOffset != null) {
            throw new Exception("Only one <chOff> element can be added.");
        }

        childOffset = new OffsetElement();
        return childOffset;
    }

    /**
     * Creates a new child extent.
     */
    public final ExtentElement createChildExtent() {
        if (childExtent != null) {
            throw new Exception("Only one <chExt> element can be added.");
        }

        childExtent = new ExtentElement();
        return childExtent;
    }

    /**
     * Gets the rotation angle, in degrees.
     */
    public final float getRotation() {
        return rotation;
    }

    /**
     * Sets the rotation angle, in degrees.
     */
    public final void setRotation(float value) {
        // Stored as given. writeElement rounds it to whole sixty-thousandths of a degree, so finer
        // values are lost on output.
        rotation = value;
    }

    /**
     * Gets the offset.
     */
    public final OffsetElement getOffset() {
        return offset;
    }

    /**
     * Gets the extent.
     */
    public final ExtentElement getExtent() {
        return extent;
    }

    /**
     * Gets the child offset.
     */
    public final OffsetElement getChildOffset() {
        return childOffset;
    }

    /**
     * Gets the child extent.
     */
    public final ExtentElement getChildExtent() {
        return childExtent;
    }

    /**
     * Indexes 0 to 2 are attribute names and 3 to 6 are child element names. The case numbers in
     * both handlers depend on this order.
     */
    private final static NameTable attributeNames = new NameTable(
            "rot",
            "flipH",
            "flipV",
            "off",
            "ext",
            "chOff",
            "chExt");
}
