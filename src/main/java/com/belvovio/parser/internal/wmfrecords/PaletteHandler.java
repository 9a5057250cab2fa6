/*
 * Reads and writes a create-palette record: a fixed 16-bit start value, a 16-bit entry count, then
 * that many 32-bit palette entries. Reading calls ObjectRecordHandler first, rejects any start
 * value other than version, and reads exactly the counted entries. Writing emits version, the
 * array length and the array, without calling the base class.
 */
package com.belvovio.parser.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.i.coreexceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfCreatePalette;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.metafile.reader.WmfReader;
import com.belvovio.parser.internal.metafile.reader.WmfWriter;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringExtensions;

public class PaletteHandler  extends ObjectRecordHandler {
    /**
     * This is the only first word readObject accepts and the one writeObject always emits.
     */
    public static final int version = 0x0300;

    @Override
    public void readObject(WmfObject wmfObject, WmfReader stream, WmfRecord wmfRecord) {
        WmfCreatePalette wmfCreatePalette = TypeUtils.safeCast(wmfObject, WmfCreatePalette.class);
        if (wmfCreatePalette == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't read object ",
            ObjectsHelper.getType(wmfObject).getName() }));
        }

        super.readObject(wmfObject, stream, wmfRecord);

        // The word is read unsigned, so it compares directly with the positive constant.
        int tmp = stream.readUInt16();
        if (tmp != version)
        {
            throw new ImageLoadException("Palette start mast be 0x0300");
        }

        // Each entry is one 32-bit value, so for example 16 entries occupy 64 bytes after the
        // count.
        int paletteEntryCount = stream.readUInt16();
        wmfCreatePalette.getLogPalette().setPaletteArgb32Entries( stream.readInt32Array(paletteEntryCount));
    }

    @Override
    public void writeObject(WmfObject wmfObject, WmfWriter stream) {
        WmfCreatePalette wmfCreatePalette = TypeUtils.safeCast(wmfObject, WmfCreatePalette.class);
        if (wmfCreatePalette == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't write object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        // Writing 0x0300 as a signed short gives the same bits that readUInt16 compares against.
        stream.writeInt16((short)version);
        // The count comes from the array length, so it matches the entries written next.
        stream.writeUInt16(wmfCreatePalette.getLogPalette().getPaletteArgb32Entries().length);
        stream.writeInt32Array(wmfCreatePalette.getLogPalette().getPaletteArgb32Entries());
    }
}
