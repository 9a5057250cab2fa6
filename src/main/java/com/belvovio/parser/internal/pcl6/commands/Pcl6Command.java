/*
 * Base class for PCL6 command nodes. It writes attributes to a DataOutput and turns parsed
 * attributes into Java numbers, strings and rectangles for subclasses. Subclasses get their
 * attributes through applyAttributes, which hands each one to applyAttribute, and emit their own
 * bytes in write. writeAttribute, writeCountTag, writeEmbeddedLength and writeAttributeId build
 * the tagged layout: type tag, value bytes, then attribute-id tag. The as* converters accept
 * either the integer or the REAL32 form of a value shape and throw IllegalArgumentException for
 * anything else. getBounds turns a left/top/right/bottom box into a rectangle and widens very thin
 * ones for one kind of canvas.
 */
package com.belvovio.parser.internal.pcl6.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PclNode;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeType;
import com.belvovio.parser.internal.c.a.p.internal.attributes.ByteArrayAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntArrayAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntBoxAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntXyAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntegerAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Real32ArrayAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Real32Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Real32BoxAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Real32XyAttribute;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclPainter2;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class Pcl6Command extends AbstractPclNode {

    /**
     * Pops from the head of the list until it is empty, so attributes are applied first to last
     * and the caller's list is emptied. An empty list applies nothing.
     */
    public void applyAttributes(LinkedList<? extends Attribute2> attributes) {
        while (attributes.size() != 0) {
            applyAttribute(attributes.pop());
        }
    }

    /**
     * Each subclass writes its own operator byte, and any attributes it holds, to the output.
     */
    public abstract void write(DataOutput output) throws IOException;

    /**
     * Called once for each attribute popped by applyAttributes; subclasses store the values they
     * need.
     */
    protected abstract void applyAttribute(Attribute2 attribute);

    /**
     * By default a command expands to just itself; subclasses override this to list extra nodes
     * around themselves.
     */
    public List<PclNode> getSubCommands() {
        final List<PclNode> list = new ArrayList<PclNode>();
        list.add(this);
        return list;
    }

    /**
     * Lowercase hex without a prefix or padding, so 0xbf gives "bf" and 0x05 gives "5".
     */
    public String toHex(int code) {
        return Integer.toHexString(code);
    }

    /**
     * PCL6 commands are built from binary attributes, not text tokens, so this entry point from
     * the node base always throws.
     */
    @Override
    public int parseArgument(String token) {
        throw new UnsupportedOperationException("Method is not implemented in PCL6 commands");
    }

    @Override
    public void execute(CommandVisitor executionContext) {
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * Writes one attribute as its type code byte, then the value, then the attribute-id tag from
     * writeAttributeId. A null attribute writes nothing. Values are narrowed by plain casts: a
     * SINT16 of 70000 is written as 4464, and a UBYTE of 300 as 44. UINT16 and SINT16 share
     * writeShort, so 65535 goes out as bytes FF FF. DataOutput writes multi-byte values high byte
     * first.
     */
    protected void writeAttribute(Attribute2 attribute, DataOutput dataOutput) throws IOException {
        if (attribute == null) {
            return;
        }
        AttributeType attributeType = attribute.getType();
        dataOutput.writeByte((byte) attributeType.getCode());
        // REAL32 values go out as 4-byte IEEE floats through writeFloat.
        if (attributeType.equals(AttributeType.REAL32)) {
            dataOutput.writeFloat(((Real32Attribute) attribute).getValue());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.REAL32_ARRAY)) {
            float[] values = ((Real32ArrayAttribute) attribute).getValues();
            // Array values carry a count tag before their elements, so the reader knows how many
            // follow.
            writeCountTag(values.length, dataOutput);
            for (float value : values) {
                dataOutput.writeFloat(value);
            }
            writeAttributeId(attribute, dataOutput);

        } else if (attributeType.equals(AttributeType.REAL32_BOX)) {
            // Box components are written in the order left, top, right, bottom; each XY pair is
            // written as x then y.
            final Real32BoxAttribute real32Box = (Real32BoxAttribute) attribute;
            dataOutput.writeFloat(real32Box.getLeft());
            dataOutput.writeFloat(real32Box.getTop());
            dataOutput.writeFloat(real32Box.getRight());
            dataOutput.writeFloat(real32Box.getBottom());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.REAL32_XY)) {
            final Real32XyAttribute real32XY = (Real32XyAttribute) attribute;
            dataOutput.writeFloat(real32XY.getX());
            dataOutput.writeFloat(real32XY.getY());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.SINT16)) {
            // SINT16, SINT32, UBYTE, UINT16 and UINT32 scalars are all read through
            // IntegerAttribute, so a value of another class throws ClassCastException here.
            dataOutput.writeShort((short) ((IntegerAttribute) attribute).getValue());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.SINT16_ARRAY)) {
            int[] values = ((IntArrayAttribute) attribute).getValues();
            writeCountTag(values.length, dataOutput);
            for (int value : values) {
                dataOutput.writeShort((short) (value));
            }
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.SINT16_BOX)) {
            final IntBoxAttribute intBox = (IntBoxAttribute) attribute;
            dataOutput.writeShort((short) intBox.getLeft());
            dataOutput.writeShort((short) intBox.getTop());
            dataOutput.writeShort((short) intBox.getRight());
            dataOutput.writeShort((short) intBox.getBottom());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.SINT16_XY)) {
            final IntXyAttribute intXY = (IntXyAttribute) attribute;
            dataOutput.writeShort((short) intXY.getX());
            dataOutput.writeShort((short) intXY.getY());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.SINT32)) {
            dataOutput.writeInt(((IntegerAttribute) attribute).getValue());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.SINT32_ARRAY)) {
            int[] values = ((IntArrayAttribute) attribute).getValues();
            writeCountTag(values.length, dataOutput);
            for (int value : values) {
                dataOutput.writeInt(value);
            }
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.SINT32_BOX)) {
            final IntBoxAttribute intBox = (IntBoxAttribute) attribute;
            dataOutput.writeInt(intBox.getLeft());
            dataOutput.writeInt(intBox.getTop());
            dataOutput.writeInt(intBox.getRight());
            dataOutput.writeInt(intBox.getBottom());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.SINT32_XY)) {
            final IntXyAttribute intXY = (IntXyAttribute) attribute;
            dataOutput.writeInt(intXY.getX());
            dataOutput.writeInt(intXY.getY());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UBYTE)) {
            dataOutput.writeByte((byte) ((IntegerAttribute) attribute).getValue());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UBYTE_ARRAY)) {
            // Byte arrays are written element by element after the count, with no conversion.
            byte[] bytes = ((ByteArrayAttribute) attribute).getValues();
            writeCountTag(bytes.length, dataOutput);
            for (byte value : bytes) {
                dataOutput.writeByte(value);
            }
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UBYTE_BOX)) {
            final IntBoxAttribute intBox = (IntBoxAttribute) attribute;
            dataOutput.writeByte((byte) intBox.getLeft());
            dataOutput.writeByte((byte) intBox.getTop());
            dataOutput.writeByte((byte) intBox.getRight());
            dataOutput.writeByte((byte) intBox.getBottom());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UBYTE_XY)) {
            final IntXyAttribute intXY = (IntXyAttribute) attribute;
            dataOutput.writeByte((byte) intXY.getX());
            dataOutput.writeByte((byte) intXY.getY());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UINT16)) {
            dataOutput.writeShort((short) ((IntegerAttribute) attribute).getValue());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UINT16_ARRAY)) {
            int[] ints = ((IntArrayAttribute) attribute).getValues();
            writeCountTag(ints.length, dataOutput);
            for (int value : ints) {
                dataOutput.writeShort(((short) value));
            }
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UINT16_BOX)) {
            final IntBoxAttribute intBox = (IntBoxAttribute) attribute;
            dataOutput.writeShort((short) intBox.getLeft());
            dataOutput.writeShort((short) intBox.getTop());
            dataOutput.writeShort((short) intBox.getRight());
            dataOutput.writeShort((short) intBox.getBottom());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UINT16_XY)) {
            final IntXyAttribute intXY = (IntXyAttribute) attribute;
            dataOutput.writeShort((short) intXY.getX());
            dataOutput.writeShort((short) intXY.getY());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UINT32)) {
            dataOutput.writeInt(((IntegerAttribute) attribute).getValue());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UINT32_ARRAY)) {
            int[] values = ((IntArrayAttribute) attribute).getValues();
            writeCountTag(values.length, dataOutput);
            for (int value : values) {
                dataOutput.writeInt(value);
            }
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UINT32_BOX)) {
            final IntBoxAttribute intBox = (IntBoxAttribute) attribute;
            dataOutput.writeInt(intBox.getLeft());
            dataOutput.writeInt(intBox.getTop());
            dataOutput.writeInt(intBox.getRight());
            dataOutput.writeInt(intBox.getBottom());
            writeAttributeId(attribute, dataOutput);
        } else if (attributeType.equals(AttributeType.UINT32_XY)) {
            final IntXyAttribute intXY = (IntXyAttribute) attribute;
            dataOutput.writeInt(intXY.getX());
            dataOutput.writeInt(intXY.getY());
            writeAttributeId(attribute, dataOutput);
        } else {
            // Any type code not matched above, such as the tag or embedded-data codes, ends the
            // write with a RuntimeException naming the code in hex.
            throw new RuntimeException("Invalid attribute value type: " + Integer.toHexString(attribute.getType().getCode()));
        }
    }

    /**
     * Writes an embedded-data length prefix, then the raw bytes. An empty array writes the
     * byte-sized prefix with length 0 and no data.
     */
    protected void writeBytes(byte[] bytes, DataOutput dataOutput) throws IOException {
        writeEmbeddedLength(bytes.length, dataOutput);
        dataOutput.write(bytes);
    }

    /**
     * Ids up to 0xFF take an ATTR_UBYTE tag and one byte. Larger ids take an ATTR_UINT16 tag and
     * two bytes, so id 0x1A3 is written as the tag followed by 01 A3. Only the low 16 bits of an
     * id go out.
     */
    protected void writeAttributeId(Attribute2 attribute, DataOutput dataOutput) throws IOException {
        if (attribute.getId().getCode() <= 0xFF) {
            dataOutput.writeByte((byte) AttributeType.ATTR_UBYTE.getCode());
            dataOutput.writeByte((byte) (attribute.getId().getCode()));
        } else {
            dataOutput.writeByte((byte) AttributeType.ATTR_UINT16.getCode());
            dataOutput.writeShort((short) (attribute.getId().getCode()));
        }
    }

    /**
     * Counts up to 255 are written as a UBYTE tag plus one byte; larger counts use a UINT16 tag
     * plus a short. For example, 300 elements become the UINT16 tag followed by 01 2C.
     */
    protected void writeCountTag(int length, DataOutput dataOutput) throws IOException {
        if (length <= 0xFF) {
            dataOutput.writeByte((byte) AttributeType.UBYTE.getCode());
            dataOutput.writeByte((byte) length);
        } else {
            dataOutput.writeByte((byte) AttributeType.UINT16.getCode());
            dataOutput.writeShort((short) length);
        }
    }

    /**
     * Lengths up to 255 use the EMBEDDED_DATA_BYTE tag plus one byte; larger lengths use the
     * EMBEDDED_DATA tag plus a 4-byte int. A length of 1000 becomes the tag followed by 00 00 03
     * E8.
     */
    protected void writeEmbeddedLength(int length, DataOutput dataOutput) throws IOException {
        if (length <= 0xFF) {
            dataOutput.writeByte((byte) AttributeType.EMBEDDED_DATA_BYTE.getCode());
            dataOutput.writeByte((byte) length);
        } else {
            dataOutput.writeByte((byte) AttributeType.EMBEDDED_DATA.getCode());
            dataOutput.writeInt(length);
        }
    }

    /**
     * Converts a color component array to ints in the 0 to 255 range. Floats must lie in [0, 1]
     * and are scaled by 255 and truncated, so 0.5 gives 127 and 1.0 gives 255. Bytes are read
     * unsigned, so byte -1 gives 255. Any other attribute, including a ByteArrayAttribute whose
     * type is not UBYTE_ARRAY, throws IllegalArgumentException.
     */
    protected int[] asIntColorComponents(Attribute2 attribute2) {
        if (attribute2 instanceof Real32ArrayAttribute) {
            float[] floats = ((Real32ArrayAttribute) attribute2).getValues();

            int i = 0;
            int[] ints = new int[floats.length];
            for (float value : floats) {
                // NaN fails both comparisons, so it is rejected like any other out-of-range value.
                if (value >= 0f && value <= 1f) {
                    ints[i++] = (int) (value * 255f);
                } else {
                    throw new IllegalArgumentException("Float Color Component must be greater than 0 and less then 1, but it is " + value);
                }
            }
            return ints;

        } else if (attribute2 instanceof ByteArrayAttribute && attribute2.getType() == AttributeType.UBYTE_ARRAY) {
            byte[] bytes = ((ByteArrayAttribute) attribute2).getValues();

            int i = 0;
            int[] ints = new int[bytes.length];
            for (byte b : bytes) {
                ints[i++] = (int) b & 0xFF;
            }
            return ints;
        } else {
            throw new IllegalArgumentException("Color components must has REAL32_ARRAY or UBYTE_ARRAY value type, but has: " + attribute2.getType().name());
        }
    }

    /**
     * Single-component form of asIntColorComponents. A float in [0, 1] is scaled by 255 and
     * truncated, so 0.25 gives 63. A UBYTE integer is returned as it is stored, without masking.
     * Any other type throws IllegalArgumentException.
     */
    protected int asColorComponent(Attribute2 attribute2) {
        if (attribute2 instanceof Real32Attribute) {
            float val = ((Real32Attribute) attribute2).getValue();
            if (val >= 0f && val <= 1f) {
                return (int) (val * 255f);
            } else {
                throw new IllegalArgumentException("Float Color Component must be greater than 0 and less then 1, but it is " + val);
            }
        } else if (attribute2 instanceof IntegerAttribute && attribute2.getType() == AttributeType.UBYTE) {
            return (int) (((IntegerAttribute) attribute2).getValue());
        } else {
            throw new IllegalArgumentException("Color component must has REAL32 or UBYTE value type, but has: " + attribute2.getType().name());
        }
    }

    /**
     * Integers widen to float, so values above 2^24 can lose precision: 16777217 becomes
     * 16777216.0. Non-numeric attributes throw IllegalArgumentException with the attribute id's
     * name in the message.
     */
    protected float asFloat(Attribute2 attribute) {
        if (attribute instanceof Real32Attribute) {
            return ((Real32Attribute) attribute).getValue();
        } else if (attribute instanceof IntegerAttribute) {
            return ((IntegerAttribute) attribute).getValue();
        } else {
            throw new IllegalArgumentException(attribute.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE), but it is a " + attribute.getType().name());
        }
    }

    /**
     * REAL32 values are cast to int, which truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
     */
    protected int asInt(Attribute2 attribute) {
        if (attribute instanceof Real32Attribute) {
            return (int) ((Real32Attribute) attribute).getValue();
        } else if (attribute instanceof IntegerAttribute) {
            return ((IntegerAttribute) attribute).getValue();
        } else {
            throw new IllegalArgumentException(attribute.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE), but it is a " + attribute.getType().name());
        }
    }

    /**
     * Returns {x, y}; an integer pair is widened to floats.
     */
    protected float[] asFloatPair(Attribute2 attribute) {
        if (attribute instanceof Real32XyAttribute) {
            return new float[]{((Real32XyAttribute) attribute).getX(), ((Real32XyAttribute) attribute).getY()};
        } else if (attribute instanceof IntXyAttribute) {
            return new float[]{((IntXyAttribute) attribute).getX(), ((IntXyAttribute) attribute).getY()};
        } else {
            throw new IllegalArgumentException(attribute.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) XY, but it is a " + attribute.getType().name());
        }
    }

    /**
     * Returns {x, y}; float coordinates are truncated toward zero.
     */
    protected int[] asIntPair(Attribute2 attribute) {
        if (attribute instanceof Real32XyAttribute) {
            return new int[]{(int) ((Real32XyAttribute) attribute).getX(), (int) ((Real32XyAttribute) attribute).getY()};
        } else if (attribute instanceof IntXyAttribute) {
            return new int[]{((IntXyAttribute) attribute).getX(), ((IntXyAttribute) attribute).getY()};
        } else {
            throw new IllegalArgumentException(attribute.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) XY, but it is a " + attribute.getType().name());
        }
    }

    /**
     * Returns {left, top, right, bottom} as floats, the order getBounds expects.
     */
    protected float[] asFloatBox(Attribute2 attribute) {
        if (attribute instanceof Real32BoxAttribute) {
            return new float[]{((Real32BoxAttribute) attribute).getLeft(), ((Real32BoxAttribute) attribute).getTop(), ((Real32BoxAttribute) attribute).getRight(), ((Real32BoxAttribute) attribute).getBottom()};
        } else if (attribute instanceof IntBoxAttribute) {
            return new float[]{((IntBoxAttribute) attribute).getLeft(), ((IntBoxAttribute) attribute).getTop(), ((IntBoxAttribute) attribute).getRight(), ((IntBoxAttribute) attribute).getBottom()};
        } else {
            throw new IllegalArgumentException(attribute.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) box, but it is a " + attribute.getType().name());
        }
    }

    /**
     * Same order as asFloatBox; float edges are truncated toward zero.
     */
    protected int[] asIntBox(Attribute2 attribute) {
        if (attribute instanceof Real32BoxAttribute) {
            return new int[]{(int) ((Real32BoxAttribute) attribute).getLeft(), (int) ((Real32BoxAttribute) attribute).getTop(), (int) ((Real32BoxAttribute) attribute).getRight(), (int) ((Real32BoxAttribute) attribute).getBottom()};
        } else if (attribute instanceof IntBoxAttribute) {
            return new int[]{((IntBoxAttribute) attribute).getLeft(), ((IntBoxAttribute) attribute).getTop(), ((IntBoxAttribute) attribute).getRight(), ((IntBoxAttribute) attribute).getBottom()};
        } else {
            throw new IllegalArgumentException(attribute.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) box, but it is a " + attribute.getType().name());
        }
    }

    /**
     * Accepts float, int or byte arrays. Int values are widened and bytes are read unsigned, so
     * byte -128 gives 128.0. The result length always equals the source length.
     */
    protected float[] asFloatArray(Attribute2 attribute) {
        if (attribute instanceof Real32ArrayAttribute) {
            return ((Real32ArrayAttribute) attribute).getValues();
        } else if (attribute instanceof IntArrayAttribute) {
            IntArrayAttribute intArrayAttribute = (IntArrayAttribute) attribute;
            float[] floatArray = new float[intArrayAttribute.getValues().length];
            for (int i = 0; i < floatArray.length; i++) {
                floatArray[i] = intArrayAttribute.getValues()[i];
            }
            return floatArray;
        } else if (attribute instanceof ByteArrayAttribute) {
            ByteArrayAttribute byteArrayAttribute = (ByteArrayAttribute) attribute;
            float[] floatArray = new float[byteArrayAttribute.getValues().length];
            for (int i = 0; i < floatArray.length; i++) {
                floatArray[i] = ((((int) byteArrayAttribute.getValues()[i]) & 0xFF));
            }
            return floatArray;
        } else {
            throw new IllegalArgumentException(attribute.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) array, but it is a " + attribute.getType().name());
        }
    }

    /**
     * Int mirror of asFloatArray: floats are truncated toward zero and bytes are read unsigned, so
     * byte -1 gives 255.
     */
    protected int[] asIntArray(Attribute2 attribute) {
        if (attribute instanceof Real32ArrayAttribute) {
            Real32ArrayAttribute floatAttribute = ((Real32ArrayAttribute) attribute);
            int[] ints = new int[floatAttribute.getValues().length];
            for (int i = 0; i < ints.length; i++) {
                ints[i] = (int) floatAttribute.getValues()[i];
            }
            return ints;
        } else if (attribute instanceof IntArrayAttribute) {
            return ((IntArrayAttribute) attribute).getValues();
        } else if (attribute instanceof ByteArrayAttribute) {
            ByteArrayAttribute byteArrayAttribute = (ByteArrayAttribute) attribute;
            int[] intArray = new int[byteArrayAttribute.getValues().length];
            for (int i = 0; i < intArray.length; i++) {
                intArray[i] = ((((int) byteArrayAttribute.getValues()[i]) & 0xFF));
            }
            return intArray;
        } else {
            throw new IllegalArgumentException(attribute.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) array, but it is a " + attribute.getType().name());
        }
    }

    /**
     * Byte arrays are decoded with the platform default charset. An integer is turned into a
     * generated name, so 12 gives "Font12". Any other type throws IllegalArgumentException.
     */
    protected String asString(Attribute2 attribute) {
        if (attribute instanceof ByteArrayAttribute) {
            byte[] values = ((ByteArrayAttribute) attribute).getValues();
            return new String(values);
        } else if (attribute instanceof IntegerAttribute) {
            int value = ((IntegerAttribute) attribute).getValue();
            return ("Font" + value);
        } else {
            throw new IllegalArgumentException(attribute.getId().name() + " must be a number a byte array, but it is a " + attribute.getType().name());
        }
    }

    /**
     * Expects box as {left, top, right, bottom} and builds x, y, width and height, so [10, 20, 50,
     * 80] gives (10, 20, 40, 60). For canvases whose generic base is parameterized with a class
     * named ApsCanvas, a dimension that would render below 0.72 after scale and stretch is widened
     * to exactly 0.72 in those units.
     */
    protected Rectangle2D.Float getBounds(final float[] box, Canvas canvas) {
        Rectangle2D.Float bounds = new Rectangle2D.Float(box[0],
                box[1],
                box[2] - box[0],
                box[3] - box[1]);
        // Walks up the class chain to the first superclass declared with type arguments and reads
        // its first type argument. If no class in the chain has a parameterized superclass, the
        // walk reaches null and throws NullPointerException.
        Class<?> refreshClass = canvas.getClass();
        while (!(refreshClass.getGenericSuperclass() instanceof ParameterizedType)) {
            refreshClass = refreshClass.getSuperclass();
        }
        Class<?> pattern = (Class<?>) ((ParameterizedType) refreshClass.getGenericSuperclass()).getActualTypeArguments()[0];
        // The match is by simple name only, and it requires the canvas itself to be a PclPainter2,
        // since the next line casts it.
        if (pattern.getSimpleName().equals("ApsCanvas")) {
            PclPainter2 graphics = (PclPainter2) canvas;
            float width = (float) bounds.getWidth();
            float height = (float) bounds.getHeight();
            // Width is checked first, and the else means height is checked only when width needs
            // no change. For example, width 0.1 with scaleX 2 and stretchX 1 renders 0.2, below
            // 0.72, so width becomes 0.36 and height is left as it is.
            if (bounds.getWidth() * graphics.getScaleX() * graphics.getStretchX() < 0.72f) {
                width = 0.72f / graphics.getScaleX() / graphics.getStretchX();
            } else if (bounds.getHeight() * graphics.getScaleY() * graphics.getStretchY() < 0.72f) {
                height = 0.72f / graphics.getScaleY() / graphics.getStretchY();
            }

            // A new rectangle keeps the original x and y and applies any widened size.
            bounds = new Rectangle2D.Float(bounds.x, bounds.y, width, height);
        }
        return bounds;
    }
}
