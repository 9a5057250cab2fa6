package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ArrayCopy;
import com.belvovio.parser.internal.c.a.n.internal.format.ByteBlock;
import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.format.PropertyTag;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.vendor.core.document.internal.io.BinaryWriter;
import com.belvovio.parser.internal.vendor.core.document.internal.io.MemoryStream;
import com.belvovio.parser.internal.vendor.core.document.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.vendor.core.document.system.collections.BitArray;

public class PropertyFactory {

    public static Property createShort(int index, int value) {
        byte[] bytes = BitConverter2.getBytes((short) value);
        return new Property(new PropertyTag(index, (byte) 4), bytes);
    }

    public static Property createFlags(int index, LabPaletteWriter value) {
        BitArray bitArray = new BitArray(16, false);
        bitArray.set(0, value.isBit0Set());
        bitArray.set(1, value.isBit1Set());
        bitArray.set(2, value.isBit2Set());
        bitArray.set(3, value.isBit3Set());
        bitArray.set(4, value.isBit4Set());
        byte[] bytes = new byte[2];
        bitArray.copyTo(Buffers.wrap(bytes), 0);
        return new Property(new PropertyTag(index, (byte) 4), bytes);
    }

    public static Property createEmpty(int index) {
        return new Property(new PropertyTag(index, (byte) 8));
    }

    public static Property createByte(int index, byte value) {
        return new Property(new PropertyTag(index, (byte) 3), value);
    }

    public static Property createBoolean(int index, boolean value) {
        return new Property(new PropertyTag(index, (byte) 2, value));
    }

    public static Property createBorder(int index, BorderFlags value) {
        BitArray bits = new BitArray(32, false);
        BitArray bitArray = new BitArray(new byte[]{value.getFirstByte(), value.getSecondByte(), value.getThirdByte(), value.getFourthByte()});
        bits.set(0, bitArray.get(0));
        bits.set(1, bitArray.get(1));
        bits.set(2, bitArray.get(2));
        bits.set(3, bitArray.get(8));
        bits.set(16, bitArray.get(16));
        bits.set(19, bitArray.get(24));
        bits.set(31, !value.isHighBitClear());
        byte[] bytes = new byte[4];
        bits.copyTo(Buffers.wrap(bytes), 0);
        return new Property(new PropertyTag(index, (byte) 5), bytes);
    }

    public static Property createSettings(int index, SettingsFlags value) {
        BitArray bitArray = new BitArray(32, false);
        bitArray.set(0, value.isBit0Set());
        bitArray.set(1, value.isBit1Set());
        bitArray.set(2, value.isBit2Set());
        bitArray.set(3, value.isBit3Set());
        bitArray.set(4, false);
        bitArray.set(5, false);
        bitArray.set(6, value.isBit6Set());
        bitArray.set(7, value.isBit7Set());
        bitArray.set(8, value.isBit8Set());
        bitArray.set(9, value.isBit9Set());
        bitArray.set(10, value.isBit10Set());
        bitArray.set(11, value.isBit11Set());
        byte[] bytes = new byte[4];
        bitArray.copyTo(Buffers.wrap(bytes), 0);
        return new Property(new PropertyTag(index, (byte) 5), bytes);
    }

    public static Property createFloat(int index, float s) {
        byte[] bytes = BitConverter2.getBytes(s);
        return new Property(new PropertyTag(index, (byte) 5), bytes);
    }

    public static Property createDouble(int index, Variant value) {
        byte[] bytes = BitConverter2.getSignedBytes(ElementCaster.castToInt32(Double.valueOf(Variant.convert(value, ConversionUnits.PROPERTY_UNIT).toDouble()), 14));
        return new Property(new PropertyTag(index, (byte) 5), bytes);
    }

    // a color equal to the second argument is written with 0xFF in the last byte
    public static Property createColorPair(int index, ArgbColor value, ArgbColor empty) {
        byte[] bytes = ArgbColor.areEqual(value, empty) ? new byte[]{0, 0, 0, -1} : new byte[]{value.getR(), value.getG(), value.getB(), 0};
        return new Property(new PropertyTag(index, (byte) 5), bytes);
    }

    public static Property createInt32(int index, int value) {
        byte[] bytes = BitConverter2.getSignedBytes(value);
        return new Property(new PropertyTag(index, (byte) 5), bytes);
    }

    public static Property createLong(int index, long value) {
        byte[] bytes = BitConverter2.getBytes(value);
        return new Property(new PropertyTag(index, (byte) 5), bytes);
    }

    public static Property createBytes(int index, byte[] value) {
        return new Property(new PropertyTag(index, (byte) 5), value);
    }

    public static Property createTimestamp(int index, long value) {
        return new Property(new PropertyTag(index, (byte) 11), value);
    }

    public static Property createInt64(int index, long value) {
        return new Property(new PropertyTag(index, (byte) 9), value);
    }

    public static Property createUInt64(int index, long value) {
        return new Property(new PropertyTag(index, (byte) 13), value);
    }

    public static Property createFloatArray(int index, OutlineIndents value) {
        byte[] bytes = new byte[(ElementCaster.castToInt32(value.getCount(), 6) * 4) + 4];
        BitArray bitArray = new BitArray(bytes);
        BitWriter writer = new BitWriter(bitArray);
        writer.write(value.getCount());
        writer.write(value.getFlags());
        for (float f : value.getIndents()) {
            writer.write(f);
        }
        bitArray.copyTo(Buffers.wrap(bytes), 0);
        return new Property(new PropertyTag(index, (byte) 7), new ByteBlock(ElementCaster.castToUInt32(Integer.valueOf(bytes.length), 9), bytes));
    }

    public static Property createSequence(int index, ByteSequence value) {
        byte[] bytes = value.toByteArray();
        return new Property(new PropertyTag(index, (byte) 7), new ByteBlock(ElementCaster.castToUInt32(Integer.valueOf(bytes.length), 9), bytes));
    }

    public static Property createString(String value) {
        byte[] bytes = CodePages.getEncoding(1252).getBytes(value);
        return new Property(new PropertyTag(13464, (byte) 7), new ByteBlock(ElementCaster.castToUInt32(Integer.valueOf(bytes.length), 9), bytes));
    }

    public static Property createUnicodeString(int index, String value) {
        // appends a terminating null character and copies the characters two bytes each
        value = StringHelper.concat(value, "\u0000");
        byte[] bytes = new byte[(value.length() * 2)];
        ArrayCopy.blockCopy(Buffers.wrap(StringHelper.toCharArray(value)), 0, Buffers.wrap(bytes), 0, bytes.length);
        return new Property(new PropertyTag(index, (byte) 7), new ByteBlock(ElementCaster.castToUInt32(Integer.valueOf(bytes.length), 9), bytes));
    }

    public static Property createCharArray(int index, char[] value) {
        MemoryStream stream = new MemoryStream();
        try {
            BinaryWriter writer = new BinaryWriter(stream, CodePages.getDefaultEncoding());
            try {
                writer.write(ElementCaster.castToUInt16(Integer.valueOf(value.length), 9));
                for (char c : value) {
                    writer.write(c);
                }
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
            byte[] content = stream.toArray();
            return new Property(new PropertyTag(index, (byte) 7), new ByteBlock(ElementCaster.castToUInt32(Integer.valueOf(content.length), 9), content));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static Property createSingleArray(int index, float[] value) {
        MemoryStream stream = new MemoryStream();
        try {
            BinaryWriter writer = new BinaryWriter(stream, CodePages.getDefaultEncoding());
            try {
                writer.write((byte) value.length);
                for (float f : value) {
                    writer.write(f);
                }
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
            byte[] content = stream.toArray();
            return new Property(new PropertyTag(index, (byte) 7), new ByteBlock(ElementCaster.castToUInt32(Byte.valueOf((byte) content.length), 6), content));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static Property createIntArray(int index, int[] value) {
        MemoryStream stream = new MemoryStream();
        try {
            BinaryWriter writer = new BinaryWriter(stream, CodePages.getDefaultEncoding());
            try {
                for (int i : value) {
                    writer.writeInt32(i);
                }
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
            byte[] content = stream.toArray();
            return new Property(new PropertyTag(index, (byte) 7), new ByteBlock(ElementCaster.castToUInt32(Integer.valueOf(content.length), 9), content));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static Property createBlob(int index, byte[] value) {
        return new Property(new PropertyTag(index, (byte) 7), new ByteBlock(ElementCaster.castToUInt32(Integer.valueOf(value.length), 9), value));
    }

    public static Property createSize(int index, Variant value) {
        byte[] bytes = BitConverter2.getSignedBytes(value.getRawValue());
        return new Property(new PropertyTag(index, (byte) 6), bytes);
    }

}
