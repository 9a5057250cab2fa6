/*
 * Parses a layer-information block field by field from fixed-offset binary chunks into a
 * LayerInfo. matches checks the 8-byte signature and key. load expects the stream to be at the
 * block start: it reads a 12-byte prefix holding the size, then the header, layer records,
 * channels, canvas bounds and channel codes in that order, and finally reads whatever is left of
 * the declared size as a trailer. Each stage reads exactly the bytes the next stage expects, so
 * changing any chunk length shifts every later field.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ChannelInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerChannel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class LayerLoader implements FormatLoader
{
    /**
     * Header length in bytes; several chunk sizes below derive from it: 54/9 = 6, 54*5/27 = 10 and
     * 54/27 = 2.
     */
    public static final int HEADER_SIZE = 54;
    public static final int VERSION = 6;
    public static final int RECORD_COUNT = 10;
    /**
     * Bytes per channel entry; the last of the 26 bytes, index 25, holds the clipped flag.
     */
    public static final int CHANNEL_OFFSET = 26;
    /**
     * Bytes in the canvas chunk: seven int16/int32 fields ending with the info-record count at
     * offset 26.
     */
    public static final int LAYER_OFFSET = 28;
    public static final int CHANNEL_SIZE = 12;
    public static final int NAME_SIZE = 11;

    @Override
    public boolean matches(DwgOutputStream stream, int resourceId)
    {
        byte[] temp = new byte[8];
        boolean result = false;
        // Fewer than 8 bytes read leaves result false.
        int length = stream.read(temp);
        if (length == 8)
        {
            // Signature followed by the resource key
            int sig = ByteConverter2.readInt32(temp, 0);
            int idx = ByteConverter2.readInt32(temp, 4);
            result = sig == 943868237 && 1954108264 == idx;
        }
        return result;
    }

    @Override
    public ResourceBlock load(DwgOutputStream stream, int resourceId)
    {
        byte[] temp = BinaryStreamHelper.readBytes(stream, 12);
        // The size sits at offset 8, after the signature and key, and counts the bytes that follow
        // this 12-byte prefix.
        int size = ByteConverter2.readInt32(temp, 8);


        // Read layer information header
        long position = stream.getPosition();
        temp = BinaryStreamHelper.readBytes(stream, HEADER_SIZE);
        LayerInfo layerInfo = new LayerInfo();

        layerInfo.setLayerCount(ByteConverter2.readInt16(temp, 0));
        double[] transform = new double[6];
        for (int i = 0; i < 6; i++)
        {
            // Six doubles fill offsets 2 to 49, between the int16 layer count and the int16 mode
            // at offset 50.
            transform[i] = ByteConverter2.readDouble(temp, 2 + i * 8);
        }
        layerInfo.setTransform(transform);
        layerInfo.setMode(ByteConverter2.readInt16(temp, 50));

        short recordsCount = ByteConverter2.readInt16(temp, 52);
        LayerRecord[] records = new LayerRecord[recordsCount];
        for (int i = 0; i < recordsCount; i++)
        {
            // 54/9 = 6 bytes: top as int16 at 0, left as int32 at 2.
            temp = BinaryStreamHelper.readBytes(stream, HEADER_SIZE / 9);
            LayerRecord record = new LayerRecord();
            record.setTop(ByteConverter2.readInt16(temp, 0));
            record.setLeft(ByteConverter2.readInt32(temp, 2));
            // The three variable-length strings come between the two fixed chunks, so record sizes
            // differ and records can only be read one after another.
            record.setName(BinaryStreamHelper.readAlignedPascalString(stream));
            record.setClassName(BinaryStreamHelper.readAlignedPascalString(stream));
            record.setBlendMode(BinaryStreamHelper.readAlignedPascalString(stream));
            // 54*5/27 = 10 bytes: bottom int16 at 0, right int32 at 2, opacity int32 at 6.
            temp = BinaryStreamHelper.readBytes(stream, HEADER_SIZE * 5 / 27);
            record.setBottom(ByteConverter2.readInt16(temp, 0));
            record.setRight(ByteConverter2.readInt32(temp, 2));
            record.setOpacity(ByteConverter2.readInt32(temp, 6));
            records[i] = record;
        }
        layerInfo.setRecords(records);
        // 54/27 = 2 bytes holding the channel count.
        temp = BinaryStreamHelper.readBytes(stream, HEADER_SIZE / 27);
        int count = ByteConverter2.readInt16(temp, 0);
        LayerChannel[] channels = new LayerChannel[count];
        for (int i = 0; i < count; i++)
        {
            LayerChannel channel = new LayerChannel();
            temp = BinaryStreamHelper.readBytes(stream, CHANNEL_OFFSET);
            short offSet = 0;
            // Read unsigned and then narrowed, so ids above 32767 are stored as negative shorts.
            channel.setChannelId((short) ByteConverter2.readUInt16(temp, offSet));
            channel.setChannelType(ByteConverter2.readInt16(temp, 2));
            channel.setOffset(ByteConverter2.readInt32(temp, 4));
            channel.setLength(ByteConverter2.readInt32(temp, 8));
            channel.setWidth(ByteConverter2.readInt32(temp, 12));

            channel.setHeight(ByteConverter2.readInt32(temp, 16));
            channel.setDepth(ByteConverter2.readInt32(temp, 20));
            channel.setVisible(Byte.toUnsignedInt(temp[24]) > 0);
            // With a 26-byte buffer this is index 25, the byte right after the visible flag at 24.
            channel.setClipped(Byte.toUnsignedInt(temp[temp.length - 1]) > 0);
            channels[i] = channel;
        }
        layerInfo.setChannels(channels);
        temp = BinaryStreamHelper.readBytes(stream, LAYER_OFFSET);
        layerInfo.setCanvasMode(ByteConverter2.readInt16(temp, 0));
        layerInfo.setWidth(ByteConverter2.readInt32(temp, 2));
        layerInfo.setHeight(ByteConverter2.readInt32(temp, 6));
        layerInfo.setTop(ByteConverter2.readInt32(temp, 10));
        layerInfo.setBottom(ByteConverter2.readInt32(temp, 14));
        layerInfo.setLeft(ByteConverter2.readInt32(temp, 18));
        layerInfo.setRight(ByteConverter2.readInt32(temp, 22));
        short infoRecordsCount = ByteConverter2.readInt16(temp, 26);
        // Four bytes between the canvas chunk and the channel codes are skipped unread.
        BinaryStreamHelper.readBytes(stream, 4);
        temp = BinaryStreamHelper.readBytes(stream, 4L * infoRecordsCount);
        ChannelInfo[] infos = new ChannelInfo[infoRecordsCount];
        for (int i = 0; i < infoRecordsCount; i++)
        {
            ChannelInfo info = new ChannelInfo();
            // Each entry takes 4 bytes but only its first int16 is used as the code; for 3
            // entries, 12 bytes are read and codes come from offsets 0, 4 and 8.
            info.setCode((char) (ByteConverter2.readInt16(temp, i * 4) & 65535));
            infos[i] = info;
        }
        layerInfo.setChannelInfos(infos);

        // Everything left of the block: with position 100, size 500 and the stream at 420, 180
        // bytes are read. The trailer must hold at least 32 bytes for the flag reads below.
        temp = BinaryStreamHelper.readBytes(stream, (int) (position + size - stream.getPosition()));
        layerInfo.setVersion(ByteConverter2.readInt16(temp, 0));
        layerInfo.setFlagA((short) (Byte.toUnsignedInt(temp[25]) & 0xFF));
        layerInfo.setFlagB((short) (Byte.toUnsignedInt(temp[27]) & 0xFF));
        layerInfo.setFlagC((short) (Byte.toUnsignedInt(temp[29]) & 0xFF));
        layerInfo.setFlagD((short) (Byte.toUnsignedInt(temp[31]) & 0xFF));
        layerInfo.setRaw(temp);
        return layerInfo;
    }
}
