/*
 * Registers a write handler and a matching read handler with Serializer for the boxed and
 * primitive scalar types, String, byte arrays, Vector2, and the integer and float point, size and
 * rectangle types. Each write handler casts the incoming Object with TypeUtils and emits its
 * fields through BinaryWriter in a fixed order. The paired read handler consumes the same fields
 * in the same order from BinaryReader, so each pair defines one wire layout and both halves must
 * change together. String and byte[] values start with a boolean presence flag so that null can
 * round-trip. Nothing is registered until registerPrimitiveSerializers is called.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Point3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.Vector2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;

/**
 * Holds no state; its only job is the static registration below.
 */
public final class PrimitiveSerializers {

    /**
     * The private constructor stops instances from being created, since everything here is static.
     */
    private PrimitiveSerializers()
    {
    }

    /**
     * Makes 25 Serializer.register calls, one for each Class object listed. The boxed and
     * primitive forms of the eight scalar types are separate Class objects, so each gets its own
     * entry with identical handlers, and a lookup by either form finds one.
     */
    public static void registerPrimitiveSerializers()
    {
        // A boolean is written as a single writeBoolean value. The read side returns the primitive
        // from readBoolean, which autoboxes to Boolean to fit the Object return type.
        Serializer.register(Boolean.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeBoolean(TypeUtils.cast(value, boolean.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readBoolean();
            }
        });
        // This is the same pair of handlers, keyed by boolean.class, because Boolean.class and
        // boolean.class are different keys.
        Serializer.register(boolean.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeBoolean(TypeUtils.cast(value, boolean.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readBoolean();
            }
        });
        // A char is written with writeChar and read back with readChar; the Character.class and
        // char.class entries share this layout.
        Serializer.register(Character.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeChar(TypeUtils.cast(value, char.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readChar();
            }
        });
        Serializer.register(char.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeChar(TypeUtils.cast(value, char.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readChar();
            }
        });
        // A single byte is written with writeByte and read with readByte.
        Serializer.register(Byte.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeByte(TypeUtils.cast(value, byte.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readByte();
            }
        });
        Serializer.register(byte.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeByte(TypeUtils.cast(value, byte.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readByte();
            }
        });
        // A short is written as a 16-bit integer through writeInt16 and read back with readInt16.
        Serializer.register(Short.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeInt16(TypeUtils.cast(value, short.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readInt16();
            }
        });
        Serializer.register(short.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeInt16(TypeUtils.cast(value, short.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readInt16();
            }
        });
        // An int is written as a 32-bit integer. This is the same Int32 encoding that the byte[]
        // length and the Point3, Size2 and Rectangle2 fields below use.
        Serializer.register(Integer.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeInt32(TypeUtils.cast(value, int.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readInt32();
            }
        });
        Serializer.register(int.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeInt32(TypeUtils.cast(value, int.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readInt32();
            }
        });
        // A long is written as a 64-bit integer through writeInt64.
        Serializer.register(Long.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeInt64(TypeUtils.cast(value, long.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readInt64();
            }
        });
        Serializer.register(long.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeInt64(TypeUtils.cast(value, long.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readInt64();
            }
        });
        // A float is written with writeSingle. PointF3, SizeF2 and RectangleF2 use the same
        // single-precision encoding for their fields.
        Serializer.register(Float.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeSingle(TypeUtils.cast(value, float.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readSingle();
            }
        });
        Serializer.register(float.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeSingle(TypeUtils.cast(value, float.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readSingle();
            }
        });
        // A double is written with writeDouble and read with readDouble.
        Serializer.register(Double.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeDouble(TypeUtils.cast(value, double.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readDouble();
            }
        });
        Serializer.register(double.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeDouble(TypeUtils.cast(value, double.class));
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readDouble();
            }
        });
        // The write side emits the value returned by getQuad through writeQuad. The read side
        // returns the readQuad result as it is, so the object it yields is whatever readQuad
        // produces.
        Serializer.register(Vector2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeQuad(TypeUtils.cast(value, Vector2.class).getQuad());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                return reader.readQuad();
            }
        });

        // Layout: a boolean presence flag, then the writeString payload only when the flag is
        // true. For example, null writes just false, and "ab" writes true followed by
        // writeString("ab").
        Serializer.register(String.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                // The flag lets null be encoded without calling writeString on a null reference.
                if (value == null)
                {
                    writer.writeBoolean(false);
                }
                else
                {
                    writer.writeBoolean(true);
                    writer.writeString((String)value);
                }
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                // The flag must be read first. When it is false, nothing else was written for this
                // value, so the handler returns null without reading further.
                if (!reader.readBoolean()) {
                    return null;
                }
                else {
                    return reader.readString();
                }
            }
        });

        // Layout: a presence flag, an Int32 length, then the raw bytes. For example, {1,2,3}
        // writes true, 3 and then three bytes. An empty array writes true and 0 with no bytes, and
        // it reads back through readBytes(0), which keeps it distinct from null.
        Serializer.register(byte[].class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                if (value == null) {
                    writer.writeBoolean(false);
                } else {
                    writer.writeBoolean(true);
                    byte[] bytes = TypeUtils.castArray(value, byte[].class);
                    // The length has to come before the bytes because the reader has no other way
                    // to know how many bytes to consume.
                    writer.writeInt32(bytes.length);
                    writer.writeBytes(bytes);
                }
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                if (!reader.readBoolean()) {
                    return null;
                }
                else {
                    // Java evaluates the readInt32 argument before readBytes runs, so the length
                    // is read ahead of the data, in the same order it was written.
                    return reader.readBytes(reader.readInt32());
                }
            }
        });

        // A Point3 is written as X and then Y, each as an Int32. The reader reads them in that
        // order before it builds the point.
        Serializer.register(Point3.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                Point3 point = TypeUtils.cast(value, Point3.class);
                writer.writeInt32(point.getX());
                writer.writeInt32(point.getY());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                int x = reader.readInt32();
                int y = reader.readInt32();
                return new Point3(x, y);
            }
        });

        // A PointF3 is written as X and then Y, each as a single-precision float.
        Serializer.register(PointF3.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                PointF3 pointF = TypeUtils.cast(value, PointF3.class);
                writer.writeSingle(pointF.getX());
                writer.writeSingle(pointF.getY());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                float x = reader.readSingle();
                float y = reader.readSingle();
                return new PointF3(x, y);
            }
        });

        // A Size2 is written as width and then height, each as an Int32. Swapping either side
        // would exchange the two dimensions on a round trip.
        Serializer.register(Size2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                Size2 size = TypeUtils.cast(value, Size2.class);
                writer.writeInt32(size.getWidth());
                writer.writeInt32(size.getHeight());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                int width = reader.readInt32();
                int height = reader.readInt32();
                return new Size2(width, height);
            }
        });

        // A SizeF2 is written as width and then height, each as a single-precision float.
        Serializer.register(SizeF2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                SizeF2 sizeF = TypeUtils.cast(value, SizeF2.class);
                writer.writeSingle(sizeF.getWidth());
                writer.writeSingle(sizeF.getHeight());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                float width = reader.readSingle();
                float height = reader.readSingle();
                return new SizeF2(width, height);
            }
        });

        // A Rectangle2 is written as four Int32 values in the order x, y, width, height. The read
        // side must use the same order to pass them correctly to the constructor.
        Serializer.register(Rectangle2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                Rectangle2 rect = TypeUtils.cast(value, Rectangle2.class);
                writer.writeInt32(rect.getX());
                writer.writeInt32(rect.getY());
                writer.writeInt32(rect.getWidth());
                writer.writeInt32(rect.getHeight());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                int x = reader.readInt32();
                int y = reader.readInt32();
                int width = reader.readInt32();
                int height = reader.readInt32();
                return new Rectangle2(x, y, width, height);
            }
        });

        // A RectangleF2 uses the same x, y, width, height order as Rectangle2, but writes
        // single-precision floats.
        Serializer.register(RectangleF2.class, new Serializer.WriteHandler() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                RectangleF2 rectF = TypeUtils.cast(value, RectangleF2.class);
                writer.writeSingle(rectF.getX());
                writer.writeSingle(rectF.getY());
                writer.writeSingle(rectF.getWidth());
                writer.writeSingle(rectF.getHeight());
            }
        }, new Serializer.ReadHandler() {
            @Override
            public Object read(BinaryReader reader) {
                float x = reader.readSingle();
                float y = reader.readSingle();
                float width = reader.readSingle();
                float height = reader.readSingle();
                return new RectangleF2(x, y, width, height);
            }
        });
    }
}
