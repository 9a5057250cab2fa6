/*
 * Reads a record that names an image effect by GUID, checks the declared effect size against the
 * bytes left in the record, and parses the effect bytes with the reader that GUID selects. The
 * GUID string is looked up in a fixed table of 11 entries and its index picks one of 11 effect
 * readers; any other GUID throws. The parsed effect is stored on the record, which replaces
 * record[0].
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ole.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.ole.internal.io.MemoryStream2;
import com.belvovio.parser.internal.ole.internal.io.SeekableStream;
import com.belvovio.parser.internal.ole.internal.io.StreamReader2;
import com.belvovio.parser.internal.ole.internal.model.ObjectGuidRecord;
import com.belvovio.parser.internal.ole.internal.model.RecordBase;
import com.belvovio.parser.internal.ole.internal.objects.EffectObject;
import com.belvovio.parser.internal.ole.internal.objects.ImageEffect;
import com.belvovio.parser.internal.ole.internal.readers.BlurEffectReader;
import com.belvovio.parser.internal.ole.internal.readers.BrightnessContrastEffectReader;
import com.belvovio.parser.internal.ole.internal.readers.ColorBalanceEffectReader;
import com.belvovio.parser.internal.ole.internal.readers.ColorCurveEffectReader;
import com.belvovio.parser.internal.ole.internal.readers.ColorLookupTableEffectReader;
import com.belvovio.parser.internal.ole.internal.readers.ColorMatrixEffectReader;
import com.belvovio.parser.internal.ole.internal.readers.Dimensions;
import com.belvovio.parser.internal.ole.internal.readers.HueSaturationLightnessEffectReader;
import com.belvovio.parser.internal.ole.internal.readers.LevelsEffectReader;
import com.belvovio.parser.internal.ole.internal.readers.RedEyeCorrectionEffectReader;
import com.belvovio.parser.internal.ole.internal.readers.SharpenEffectReader;
import com.belvovio.parser.internal.ole.internal.types.Guid;
import com.belvovio.parser.internal.ole.ms.System.StringHelper;

public class ObjectGuidHandler extends RecordHandler {
    /**
     * Order matters: each string's index is its case number in readRecord's switch, so inserting
     * or reordering entries changes which reader handles which GUID.
     */
    private final static NameTable knownGuids = new NameTable("{633C80A4-1843-482B-9EF2-BE2834C5FDD4}", "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}", "{537E597D-251E-48DA-9664-29CA496B70F8}", "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}", "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}", "{718F2615-7933-40E3-A511-5F68FE14DD74}", "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}", "{99C354EC-2A31-4F3A-8C34-17A803B33A25}", "{74D29D05-69A4-4266-9549-3CC52836B632}", "{63CBF3EE-C526-402C-8F71-62C540BF5142}", "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");

    @Override
    public boolean readRecord(RecordBase[] record, SeekableStream memory) {
        ObjectGuidRecord eduRecord = new ObjectGuidRecord(record[0]);
        StreamReader2 reader = new StreamReader2(memory);
        // Position before the GUID, used to measure how many record bytes the header fields
        // consumed.
        long pos = memory.getPosition();
        // Java evaluates these arguments left to right, so the unsigned value, the two 16-bit
        // values and the tail are read in that stream order.
        eduRecord.setGuid(new Guid(reader.readUInt32(), reader.readInt16(), reader.readInt16(), reader.readGuidTail()));
        eduRecord.setEffectSize(reader.readUInt32());
        // Masking treats the size as unsigned, so a value with the top bit set counts as a large
        // size, not a negative one.
        long effectSize = eduRecord.getEffectSize() & 0xFFFFFFFFL;
        long remainBytes = eduRecord.getDataSize() - (memory.getPosition() - pos);
        // Example: with a data size of 40 and 20 bytes consumed, remainBytes is 20, so an effect
        // size of 24 throws; the Integer.MAX_VALUE check keeps the int cast below from changing
        // the value.
        if (effectSize > remainBytes || effectSize > Integer.MAX_VALUE) {
            throw new WriterException("Effect size exceeds the record size: " + effectSize);
        }
        eduRecord.setData(reader.readBytes((int) effectSize));

        // The effect reader gets its own stream over just the effect bytes, starting at their
        // first byte rather than at the outer stream's position.
        StreamReader2 guidReader = new StreamReader2(new MemoryStream2(eduRecord.getData()));
        EffectObject effect;
        try {
            // The index of the GUID in knownGuids selects the reader.
            switch (knownGuids.lookup(eduRecord.getGuid().toString())) {
                case 0:
                    effect = (new BlurEffectReader()).read(guidReader);
                    break;
                case 1:
                    effect = (new BrightnessContrastEffectReader()).read(guidReader);
                    break;
                case 2:
                    effect = (new ColorBalanceEffectReader()).read(guidReader);
                    break;
                case 3:
                    effect = (new ColorCurveEffectReader()).read(guidReader);
                    break;
                case 4:
                    effect = (new ColorLookupTableEffectReader()).read(guidReader);
                    break;
                case 5:
                    effect = (new ColorMatrixEffectReader()).read(guidReader);
                    break;
                case 6:
                    effect = (new HueSaturationLightnessEffectReader()).read(guidReader);
                    break;
                case 7:
                    effect = (new LevelsEffectReader()).read(guidReader);
                    break;
                case 8:
                    effect = (new RedEyeCorrectionEffectReader()).read(guidReader);
                    break;
                case 9:
                    effect = (new SharpenEffectReader()).read(guidReader);
                    break;
                case 10:
                    effect = (new Dimensions()).read(guidReader);
                    break;
                // Any index outside 0 to 10 lands here, including whatever lookup returns for a
                // string not in the table.
                default:
                    throw new WriterException(StringHelper.concat(new String[]{"Unknown ObjectGuid: ", eduRecord.getGuid().toString()}));
            }
        } finally {
            // The finally block disposes the effect stream on both the normal and the throwing
            // paths, the unknown-GUID case included.
            if (guidReader != null) {
                guidReader.dispose();
            }

        }

        eduRecord.setEffect((ImageEffect) effect);
        record[0] = eduRecord;
        return true;
    }
}
