/*
 * Decodes a record that carries an embedded object chosen by GUID. Read first takes a fixed header
 * from the stream: four integers of 32, 16, 16 and 64 bits, then a 32-bit flags field. Next it
 * takes a block of bytes whose length the dispatcher reports. That block is parsed through its own
 * in-memory reader, and the reader used depends on where the dispatcher's GUID string falls in
 * GUID_INDEX. The decoded object is attached to the dispatcher, which replaces data[0]. Only
 * reading is overridden here.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.serialization.ImageHandlerBase;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader4;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader7;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader24;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader30;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader36;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader42;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader45;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader48;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader49;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader50;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.codecs.ObjectGuidReader51;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.core.formats.graphics.internal.imaging.internal.util.KeyIndex;
import com.belvovio.parser.internal.core.formats.graphics.internal.exceptions.InvalidPaletteException;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.Dispatcher;
import com.belvovio.parser.internal.core.formats.graphics.internal.records.ImageData;
import com.belvovio.parser.internal.core.formats.graphics.internal.objects.GuidObject;
import com.belvovio.parser.internal.core.formats.graphics.internal.system.ObjectHeader;
import com.belvovio.parser.internal.core.formats.graphics.internal.io.MemoryStream2;

public class ObjectGuidHandler extends ImageHandlerBase {
    /**
     * Maps each GUID string to its position 0 to 10, and that position is the case label in read.
     * The position order here, not the numbering of the reader classes, decides which reader
     * handles which GUID. Reordering these entries silently reroutes objects.
     */
    public static final KeyIndex GUID_INDEX = new KeyIndex(
            "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
            "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
            "{537E597D-251E-48DA-9664-29CA496B70F8}",
            "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
            "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
            "{718F2615-7933-40E3-A511-5F68FE14DD74}",
            "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
            "{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
            "{74D29D05-69A4-4266-9549-3CC52836B632}",
            "{63CBF3EE-C526-402C-8F71-62C540BF5142}",
            "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");

    @Override
    public boolean read(ImageData[] data, BinaryReader reader, ReadState state) {
        Dispatcher dispatcher = new Dispatcher(data[0]);
        // Java evaluates arguments left to right, so the four reads consume the stream in exactly
        // this order.
        dispatcher.setHeader(new ObjectHeader(reader.readInt32(), reader.readInt16(), reader.readInt16(), reader.readInt64()));
        dispatcher.setFlags(reader.readInt32());
        // Reads the whole embedded block from the main stream at once. The main reader therefore
        // ends past the block no matter how many bytes the chosen object reader actually uses.
        dispatcher.setData(reader.readBytes(dispatcher.getDataLength()));
        // A separate reader over the copied bytes confines the object reader to the block, so it
        // cannot run into the data of the following record.
        BinaryReader bufferReader = new BinaryReader(new MemoryStream2(dispatcher.getData()));
        GuidObject object;
        try {
            // The object's GUID selects the reader for its embedded data.
            switch (GUID_INDEX.indexOf(dispatcher.getGuid().toString())) {
                // Position 0 in GUID_INDEX. Each case pairs one index with one reader, and every
                // case assigns object before breaking.
                case 0:
                    object = ObjectGuidReader42.read(bufferReader);
                    break;
                case 1:
                    object = ObjectGuidReader45.read(bufferReader);
                    break;
                case 2:
                    object = ObjectGuidReader48.read(bufferReader);
                    break;
                case 3:
                    object = ObjectGuidReader49.read(bufferReader);
                    break;
                case 4:
                    object = ObjectGuidReader50.read(bufferReader);
                    break;
                case 5:
                    object = ObjectGuidReader51.read(bufferReader);
                    break;
                case 6:
                    object = ObjectGuidReader4.read(bufferReader);
                    break;
                case 7:
                    object = ObjectGuidReader7.read(bufferReader);
                    break;
                case 8:
                    object = ObjectGuidReader24.read(bufferReader);
                    break;
                case 9:
                    object = ObjectGuidReader30.read(bufferReader);
                    break;
                case 10:
                    object = ObjectGuidReader36.read(bufferReader);
                    break;
                // Covers any GUID not in GUID_INDEX. Reading stops with an exception that names
                // the GUID, and data[0] keeps the caller's original record.
                default:
                    throw new InvalidPaletteException(StringUtils.format(new Object[]{"Unknown ObjectGuid: ", dispatcher.getGuid()}));
            }
        } finally {
            // Closes the buffer reader on both success and the exception path.
            bufferReader.close();
        }
        // The object is attached only after decoding succeeds, so the dispatcher is never
        // published without one.
        dispatcher.setObject(object);
        data[0] = dispatcher;
        return true;
    }
}
