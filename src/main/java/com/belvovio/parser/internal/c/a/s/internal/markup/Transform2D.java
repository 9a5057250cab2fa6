package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

/**
 * Represents &lt;xfrm&gt; element.
 */
public class Transform2D extends OoxmlHelper {
    /**
     * Rotation angle in degrees.
     */
    private float rotation;
    /**
     * Flip horizontally.
     */
    private boolean flipHorizontal;
    /**
     * Flip vertically.
     */
    private boolean flipVertical;
    /**
     * Offset.
     */
    private OffsetElement offset;
    /**
     * Extents.
     */
    private ExtentElement extent;
    /**
     * The table serves both readers: indices 0 to 2 are matched as attribute names, 3 and 4 as
     * child element names, so reordering the entries changes which case each name reaches.
     */
    private static final NameTable attributeNames = new NameTable("rot", "flipH", "flipV", "off", "ext");

    public Transform2D(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        // The attribute stores sixtieths of a thousandth of a degree; for example
                        // "5400000" becomes 90 degrees.
                        rotation = XmlConvert.toSingle(value) / 60000.0F;
                        return true;
                    }
                    case 1: {
                        flipHorizontal = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 2: {
                        flipVertical = XmlConvert.toBoolean(value);
                        return true;
                    }
                }
                return false;
            }

        });
        // Only <off> and <ext> children are taken; any other child makes the handler return false.
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                {
                    // The switch reads the name from the outer reader rather than from child, and
                    // the new elements are built from that same reader.
                    switch (attributeNames.indexOf(reader.getName())) {
                        case 3: {
                            offset = new OffsetElement(reader);
                            break;
                        }
                        case 4: {
                            extent = new ExtentElement(reader);
                            break;
                        }
                        default:
                            return false;
                    }
                }
                return true;
            }

        });
    }

    public Transform2D() {
        resetFields();
    }

    /**
     * Offset and extent are not reset here; they stay null until read or added.
     */
    private void resetFields() {
        rotation = 0;
        flipHorizontal = false;
        flipVertical = false;
    }

    /**
     * Writes XML representation of the object to the specified stream.
     *
     * @param prefix      Transitional XML namespace prefix or {@code null} to write without prefix. For example, {@code "a"}.
     * @param writer      XML writer.
     * @param elementName Transitional element name without prefix. For example, {@code "xfrm"}.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // When the DrawingML namespace already maps to "a" the element is written without a
        // namespace URI; otherwise the URI is passed so the writer can declare it.
        if (!"a".equals(writer.toTransitionalUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(prefix, elementName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.writeStartElement(prefix, elementName, null);
        }
        // A zero rotation is omitted, so reading the output back yields zero through resetFields.
        if (rotation != 0) {
            // Degrees are scaled back by 60000 and rounded; for example 90.5 degrees is written as
            // "5430000".
            writer.writeMappedAttribute("rot", XmlConvert.toStringInvariant(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(rotation * 60000.0F)), 14)));
        }
        // Flags are written only when true, so the "0" branch of the ternary is never taken.
        if (flipHorizontal) {
            writer.writeMappedAttribute("flipH", (flipHorizontal ? "1" : "0"));
        }
        if (flipVertical) {
            writer.writeMappedAttribute("flipV", (flipVertical ? "1" : "0"));
        }
        // Children are always written with prefix "a", whatever prefix the element itself used.
        if (offset != null) {
            offset.writeTo("a", writer, "off");
        }
        if (extent != null) {
            extent.writeTo("a", writer, "ext");
        }
        writer.writeEndElement();
    }

    /**
     * Creates and lets you specify details about the position of the object.
     */
    public final OffsetElement addOffset() {
        // At most one offset per transform; a second call throws rather than replacing the first.
        if (offset != null) {
            throw new Exception("Only one <off> element can be added.");
        }
        offset = new OffsetElement();
        return offset;
    }

    /**
     * Creates and lets you specify the overall width/height of the object's extents.
     */
    public final ExtentElement addExtent() {
        // At most one extent per transform; a second call throws rather than replacing the first.
        if (extent != null) {
            throw new Exception("Only one <ext> element can be added.");
        }
        extent = new ExtentElement();
        return extent;
    }

    /**
     * Gets the rotation angle in degrees.
     */
    public final float getRotation() {
        return rotation;
    }

    /**
     * Sets the rotation angle in degrees.
     */
    public final void setRotation(float value) {
        rotation = value;
    }

    /**
     * Gets the flip horizontally.
     */
    public final boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    /**
     * Sets the flip horizontally.
     */
    public final void setFlipHorizontal(boolean value) {
        flipHorizontal = value;
    }

    /**
     * Gets the flip vertically.
     */
    public final boolean isFlipVertical() {
        return flipVertical;
    }

    /**
     * Sets the flip vertically.
     */
    public final void setFlipVertical(boolean value) {
        flipVertical = value;
    }

    /**
     * Gets the off.
     */
    public final OffsetElement getOffset() {
        return offset;
    }

    /**
     * Gets the ext.
     */
    public final ExtentElement getExtent() {
        return extent;
    }

}
