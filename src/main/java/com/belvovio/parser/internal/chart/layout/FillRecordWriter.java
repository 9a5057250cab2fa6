/*
 * Serialises a collection of fills into a binary record of type 0x087D. writeRecord sizes the
 * buffer as a 20-byte fixed part plus computeSize, writes the type bytes, the object id at offset
 * 14 and the fill count at 18, then calls writeFills from offset 20. computeSize and writeFills
 * must agree on each fill's length: 20 bytes for the colour types, 5 for type 14, 6 for type 15,
 * and 52 plus 22 per stop for gradient type 6, which writeGradientFill lays out.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.common.util.ByteConverter2;

class FillRecordWriter
    extends DataRecord
{

    ///
    /// <summary>
    /// The FillRecordWriter constructor.
    /// </summary>

    FillRecordWriter()
    {
        setRecordType(0x087D);
    }

    ///
    /// <summary>
    /// Writes record.
    /// </summary>
    /// <param name="objectID">The object ID.</param>
    /// <param name="fills">The fills.</param>

    void writeRecord(int objectID, FillInfoCollection fills)
    {
        // fixed part of the record
        this.setDataLength(20);

        // calculate length of new record
        this.setDataLength(this.getDataLength() + (short)computeSize(fills));
        data = new byte[this.getDataLength()];

        // record type
        this.data[0] = 125;
        this.data[1] = 8;

        // Only the first two bytes of each converted int are copied, so the id and the count take
        // two bytes each.
        System.arraycopy(ByteConverter2.getBytes(objectID), 0, data, 14, 2);

        System.arraycopy(ByteConverter2.getBytes(fills.getCount()), 0, data, 18, 2);

        writeFills(fills, data, 20);
    }

    ///
    /// <summary>
    /// Computes the fills size.
    /// </summary>
    /// <param name="fills">The fills.</param>
    /// <returns>The fills size.</returns>

    static int computeSize(FillInfoCollection fills)
    {
        // Example: a type-4 colour fill plus a gradient with two stops gives 20 + (52 + 2 * 22) =
        // 116, so writeRecord allocates 136 bytes.
        int sz = 0;

        for (int i = 0; i < fills.getCount(); i++)
        {
            switch (fills.getItem(i).type)
            {
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                    sz += 20;
                    break;

                case 14:
                    sz += 5;
                    break;

                case 15:
                    sz += 6;
                    break;

                case 6:
                    GradientFill gradient = (GradientFill)fills.getItem(i).value;
                    sz += (short)(52 + 22 * gradient.getGradientStops().getCount());
                    break;

                // Other types add nothing, matching writeFills, which writes only their type byte
                // and does not advance.
                default:
                    break;
            }
        }
        return sz;
    }

    static int writeFills(FillInfoCollection fills, byte[] data, int offset)
    {
        for (int i = 0; i < fills.getCount(); i++)
        {
            FillInfo fillInfo = fills.getItem(i);
            // The type byte is written for every fill that fits in the buffer, but an unknown type
            // does not advance the offset, so the next fill overwrites it.
            if (offset < data.length)
                data[offset] = (byte)fillInfo.type;
            switch (fills.getItem(i).type)
            {
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                    {
                        // Each colour fill is 20 bytes: type at 0, length at 2, colour kind at 4,
                        // tint at 6 for kind 3, value from 8; unwritten bytes stay zero from the
                        // new buffer.
                        data[offset + 2] = (byte)20;   // length
                        ColorInfo srgbCol = (ColorInfo)fillInfo.value;
                        switch (srgbCol.getColorType())
                        {
                            case 0:
                            case 1:
                                data[offset + 4] = (byte)0;
                                break;

                            case 2:
                                data[offset + 4] = (byte)2;
                                int rgbColor = srgbCol.getValue();

                                // The value's bytes are written high to low with 0xFF after them,
                                // e.g. 0x112233 gives 11 22 33 FF.
                                data[offset + 8] = (byte)((rgbColor >> 16) & 0x000000ff);
                                data[offset + 9] = (byte)((rgbColor >> 8) & 0x000000ff);
                                data[offset + 10] = (byte)(rgbColor & 0x000000ff);
                                data[offset + 11] = (byte)0xff;

                                break;

                            case 3:
                                data[offset + 4] = (byte)1;
                                System.arraycopy(ByteConverter2.getBytes(srgbCol.getValue()), 0, data, offset + 8, 4);

                                break;

                            case 4:
                                data[offset + 4] = 3;
                                // The tint is scaled to a signed 16-bit number and truncated, e.g.
                                // 0.5 gives 16383.
                                System.arraycopy(ByteConverter2.getBytes((short)(srgbCol.getTint() * 32767.0)), 0, data, offset + 6, 2);
                                System.arraycopy(ByteConverter2.getBytes(srgbCol.getValue()), 0, data, offset + 8, 4);
                                break;
                        }

                        offset += 20;

                        break;
                    }
                case 14:
                    {
                        data[offset + 2] = (byte)5; // length
                        // The value must be a Byte object, or the cast throws.
                        data[offset + 4] = (byte)((Byte)fillInfo.value);
                        offset += 5;
                        break;
                    }
                case 6:
                    {
                        offset = writeGradientFill(data, offset, (GradientFill)fillInfo.value);
                        break;
                    }

                case 15:
                    {
                        data[offset + 2] = 6; // length
                        // The value is unboxed from a Short, so any other object type throws here.
                        System.arraycopy(ByteConverter2.getBytes((short)fillInfo.value), 0, data, offset + 4, 2);
                        offset += 6;
                        break;
                    }
            }
        }

        return offset;
    }

    /**
     * Lays out a 4-byte header (type, size at +2), a 12-byte kind block, 32 bytes for a rectangle
     * as four doubles, a 4-byte stop count and 22 bytes per stop: 4 + 12 + 32 + 4 = 52 plus 22 per
     * stop, the size computeSize predicts. Returns the offset after the last stop.
     */
    private static int writeGradientFill(byte[] data, int offset, GradientFill fill)
    {
        // fill type
        data[offset] = (byte)6;

        // fill size
        System.arraycopy(ByteConverter2.getBytes(52 + 22 * fill.getGradientStops().getCount()), 0, data, offset + 2, 2);
        offset += 4;

        int tmp;

        switch (fill.getFillType())
        {
            // Fill type 2 writes kind 1 and the path rectangle; every other type writes kind 0,
            // the angle at +4 and, when present, the linear rectangle.
            case 2:
                data[offset] = (byte)1;
                offset += 12;
                // Rectangle values are divided by 100000, e.g. 50000 becomes 0.5, and written as
                // left, right, top, bottom.
                System.arraycopy(ByteConverter2.getBytes(fill.getPathRect().left / 100000.0), 0, data, offset + 0, 8);
                System.arraycopy(ByteConverter2.getBytes(fill.getPathRect().right / 100000.0), 0, data, offset + 8, 8);
                System.arraycopy(ByteConverter2.getBytes(fill.getPathRect().top / 100000.0), 0, data, offset + 16, 8);
                System.arraycopy(ByteConverter2.getBytes(fill.getPathRect().bottom / 100000.0), 0, data, offset + 24, 8);
                break;
            default:
                data[offset] = (byte)0;
                System.arraycopy(ByteConverter2.getBytes(fill.getAngle()), 0, data, offset + 4, 8);
                offset += 12;
                // Without a linear rectangle these 32 bytes stay zero, but the offset still moves
                // past them below.
                if (fill.getLinearRect() != null)
                {
                    System.arraycopy(ByteConverter2.getBytes(fill.getLinearRect().left / 100000.0), 0, data, offset + 0, 8);
                    System.arraycopy(ByteConverter2.getBytes(fill.getLinearRect().right / 100000.0), 0, data, offset + 8, 8);
                    System.arraycopy(ByteConverter2.getBytes(fill.getLinearRect().top / 100000.0), 0, data, offset + 16, 8);
                    System.arraycopy(ByteConverter2.getBytes(fill.getLinearRect().bottom / 100000.0), 0, data, offset + 24, 8);
                }

                break;
        }

        offset += 32;

        // stops count
        System.arraycopy(ByteConverter2.getBytes(fill.getGradientStops().getCount()), 0, data, offset, 4);
        offset += 4;

        for (int i = 0; i < fill.getGradientStops().getCount(); i++)
        {
            GradientStop stop = fill.getGradientStops().get(i);

            tmp = stop.color.getValue();

            switch (stop.color.getColorType())
            {

                case 0:
                case 1:
                    data[offset] = (byte)0;
                    break;

                case 2:
                    // For kind 2 the low and high colour bytes are swapped, e.g. 0x112233 becomes
                    // 0x332211; other kinds write the value as given.
                    tmp = ((tmp & 0x000000ff) << 16) +
                            ((((tmp & 0x0000ff00) >> 8) & 0x000000ff) << 8) +
                            (((tmp & 0x00ff0000) >> 16) & 0x000000ff);

                    data[offset] = (byte)2;
                    break;

                case 3:
                    data[offset] = (byte)1;
                    break;

                case 4:
                    data[offset] = (byte)3;
                    break;
            }

            System.arraycopy(ByteConverter2.getBytes(tmp), 0, data, offset + 2, 4);
            // Position is divided by 100, e.g. 50 becomes 0.5; the tint follows as a double at
            // +14.
            System.arraycopy(ByteConverter2.getBytes(stop.getPosition() / 100.0), 0, data, offset + 6, 8);
            System.arraycopy(ByteConverter2.getBytes((stop.color.getTint())), 0, data, offset + 14, 8);

            offset += 22;
        }

        return offset;
    }
}
