/*
 * Registers, with SerializerFactory, a paired writer and reader for each built-in value type:
 * booleans, chars, the integer widths, floats, doubles, Handle, String, byte arrays and the
 * integer and float point, size and rectangle types. Each primitive is registered twice, under its
 * wrapper class and its primitive TYPE, with identical codecs so a lookup by either class finds
 * one. Every reader consumes fields in exactly the order its writer emits them, and String and
 * byte[] values carry a leading presence flag so null can round-trip. registerSerializers must run
 * before the factory is asked for any of these types.
 */
package com.belvovio.parser.internal.shaded.core.engine.internal.builtin;

import com.belvovio.parser.internal.shaded.core.engine.internal.serialization.SerializerFactory;
import com.belvovio.parser.internal.shaded.core.engine.internal.util.Handle;
import com.belvovio.parser.internal.drawing3.Point2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.Rectangle2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.Size2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.shaded.core.engine.internal.lang.TypeUtils;
import com.belvovio.parser.internal.shaded.core.engine.internal.io.StreamReader2;
import com.belvovio.parser.internal.shaded.core.engine.internal.io.StreamWriter2;

/**
 * Holds only the static registration method; it keeps no state of its own beyond what it hands to
 * SerializerFactory.
 */
public final class BuiltinSerializers {

    // Registers writers and readers for primitives, strings, byte arrays and geometry types
    public static void registerSerializers() {
        // Wrapper and primitive classes are distinct Class objects, so Boolean.class and
        // Boolean.TYPE each need their own entry.
        SerializerFactory.register(Boolean.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // The value arrives as Object; TypeUtils.unbox turns it into a Boolean before the
                // primitive is taken out.
                writer.writeBoolean(TypeUtils.unbox(value, boolean.class).booleanValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                // The primitive result is autoboxed to satisfy the Object return type.
                return reader.readBoolean();
            }
        });

        // Same codec as the wrapper entry above, so a field declared as boolean or Boolean reads
        // and writes the same bytes.
        SerializerFactory.register(Boolean.TYPE, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                writer.writeBoolean(TypeUtils.unbox(value, boolean.class).booleanValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readBoolean();
            }
        });

        SerializerFactory.register(Character.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // Chars go through the writer's own char encoding; the reader must use readChar to
                // consume the same width.
                writer.writeChar(TypeUtils.unbox(value, char.class).charValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readChar();
            }
        });

        SerializerFactory.register(Character.TYPE, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                writer.writeChar(TypeUtils.unbox(value, char.class).charValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readChar();
            }
        });

        SerializerFactory.register(Byte.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // A single byte, read back with readByte on the other side.
                writer.writeByte(TypeUtils.unbox(value, byte.class).byteValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readByte();
            }
        });

        SerializerFactory.register(Byte.TYPE, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                writer.writeByte(TypeUtils.unbox(value, byte.class).byteValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readByte();
            }
        });

        SerializerFactory.register(Short.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // Short values map to the 16-bit writer method, so writer and reader widths agree.
                writer.writeInt16(TypeUtils.unbox(value, short.class).shortValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readInt16();
            }
        });

        SerializerFactory.register(Short.TYPE, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                writer.writeInt16(TypeUtils.unbox(value, short.class).shortValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readInt16();
            }
        });

        SerializerFactory.register(Integer.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // Integers use the 32-bit pair writeInt32 and readInt32, the same calls the
                // geometry codecs below use for their fields.
                writer.writeInt32(TypeUtils.unbox(value, int.class).intValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readInt32();
            }
        });

        SerializerFactory.register(Integer.TYPE, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                writer.writeInt32(TypeUtils.unbox(value, int.class).intValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readInt32();
            }
        });

        SerializerFactory.register(Long.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // Longs use the 64-bit writer method and readInt64.
                writer.writeInt64(TypeUtils.unbox(value, long.class).longValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readInt64();
            }
        });

        SerializerFactory.register(Long.TYPE, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                writer.writeInt64(TypeUtils.unbox(value, long.class).longValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readInt64();
            }
        });

        SerializerFactory.register(Float.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // Floats are written as singles, the same width the float geometry types use per
                // field.
                writer.writeSingle(TypeUtils.unbox(value, float.class).floatValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readSingle();
            }
        });

        SerializerFactory.register(Float.TYPE, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                writer.writeSingle(TypeUtils.unbox(value, float.class).floatValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readSingle();
            }
        });

        SerializerFactory.register(Double.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // Doubles keep full precision through writeDouble and readDouble.
                writer.writeDouble(TypeUtils.unbox(value, double.class).doubleValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readDouble();
            }
        });

        SerializerFactory.register(Double.TYPE, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                writer.writeDouble(TypeUtils.unbox(value, double.class).doubleValue());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readDouble();
            }
        });

        SerializerFactory.register(Handle.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // The handle's copy() result is what gets passed to writeHandle.
                writer.writeHandle(TypeUtils.unbox(value, Handle.class).copy());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return reader.readHandle();
            }
        });

        // Nullable values are preceded by a presence flag
        SerializerFactory.register(String.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // A null string is written as just false, with no string data after it.
                if (value == null) {
                    writer.writeBoolean(false);
                } else {
                    writer.writeBoolean(true);
                    writer.writeString(((String) value));
                }
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                // The flag is read first; only a true flag means string data follows.
                if (!reader.readBoolean()) {
                    return null;
                }
                return reader.readString();
            }
        });

        SerializerFactory.register(byte[].class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                if (value == null) {
                    writer.writeBoolean(false);
                } else {
                    writer.writeBoolean(true);
                    // Layout is flag, then length, then data: {7, 8, 9} is written as true, 3, and
                    // the three bytes.
                    byte[] bytes = TypeUtils.cast(value, byte[].class);
                    writer.writeInt32(bytes.length);
                    writer.writeBytes(bytes);
                }
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                if (!reader.readBoolean()) {
                    return null;
                }
                // The length is read before the bytes, matching the writer's order; a length of 0
                // gives an empty array, which is distinct from the null that a false flag gives.
                return reader.readBytes(reader.readInt32());
            }
        });

        SerializerFactory.register(Point2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // Points are written as X then Y, two 32-bit integers.
                Point2 pt = TypeUtils.unbox(value, Point2.class);
                writer.writeInt32(pt.getX());
                writer.writeInt32(pt.getY());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                // Java evaluates constructor arguments left to right, so the first readInt32
                // becomes X and the second Y, mirroring the writer.
                return new Point2(reader.readInt32(), reader.readInt32());
            }
        });

        SerializerFactory.register(PointF2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                PointF2 pt = TypeUtils.unbox(value, PointF2.class);
                writer.writeSingle(pt.getX());
                writer.writeSingle(pt.getY());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                // The float point reads two singles in the same X, Y order its writer used.
                return new PointF2(reader.readSingle(), reader.readSingle());
            }
        });

        SerializerFactory.register(Size2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                Size2 size = TypeUtils.unbox(value, Size2.class);
                writer.writeInt32(size.getWidth());
                writer.writeInt32(size.getHeight());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                // Width is read before height, the order getWidth and getHeight were written.
                return new Size2(reader.readInt32(), reader.readInt32());
            }
        });

        SerializerFactory.register(SizeF2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // The float size writes width and then height as singles.
                SizeF2 size = TypeUtils.unbox(value, SizeF2.class);
                writer.writeSingle(size.getWidth());
                writer.writeSingle(size.getHeight());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                return new SizeF2(reader.readSingle(), reader.readSingle());
            }
        });

        SerializerFactory.register(Rectangle2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // Rectangles are written as X, Y, width, height; the reader must keep that order.
                Rectangle2 bounds = TypeUtils.unbox(value, Rectangle2.class);
                writer.writeInt32(bounds.getX());
                writer.writeInt32(bounds.getY());
                writer.writeInt32(bounds.getWidth());
                writer.writeInt32(bounds.getHeight());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                // The four reads run left to right into X, Y, width and height; a rectangle
                // written as 1, 2, 30, 40 rebuilds as the same values.
                return new Rectangle2(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32());
            }
        });

        SerializerFactory.register(RectangleF2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, StreamWriter2 writer) {
                // The float rectangle uses the same field order with singles instead of 32-bit
                // integers.
                RectangleF2 bounds = TypeUtils.unbox(value, RectangleF2.class);
                writer.writeSingle(bounds.getX());
                writer.writeSingle(bounds.getY());
                writer.writeSingle(bounds.getWidth());
                writer.writeSingle(bounds.getHeight());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(StreamReader2 reader) {
                // Four singles read left to right into X, Y, width and height, matching the writer
                // above.
                return new RectangleF2(reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle());
            }
        });
    }
}
