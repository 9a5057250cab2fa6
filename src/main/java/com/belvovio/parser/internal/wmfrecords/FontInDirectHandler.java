/*
 * Reads and writes the logical font of a create-font-indirect record: five 16-bit metrics, eight
 * single-byte attributes, a face name and optional trailing bytes. Reading calls
 * ObjectRecordHandler first and fills EmfLogFont in wire order. It then sizes the face name from
 * the bytes left in the record and keeps any remainder longer than two bytes as extended bytes.
 * Writing emits the same fields in the same order, the name through writeString, and the extended
 * bytes when present, without calling the base class.
 */
package com.belvovio.parser.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogFont;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfCreateFontInDirect;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfPitchAndFamily;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.i.internal.metafile.ByteOrderBits;
import com.belvovio.parser.internal.metafile.reader.WmfReader;
import com.belvovio.parser.internal.metafile.reader.WmfWriter;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringExtensions;

public class FontInDirectHandler  extends ObjectRecordHandler {
    @Override
    public void readObject(WmfObject wmfObject, WmfReader stream, WmfRecord wmfRecord) {
        WmfCreateFontInDirect wmfCreateFontInDirect = TypeUtils.safeCast(wmfObject, WmfCreateFontInDirect.class);
        if (wmfCreateFontInDirect == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't read object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        // The base part must be consumed before the font fields, because the length sums below
        // count every byte read since stream.getLastValue().
        super.readObject(wmfObject, stream, wmfRecord);

         EmfLogFont font = wmfCreateFontInDirect.getLogFont();

        font.setHeight(stream.readInt16());
        font.setWidth(stream.readInt16());
        font.setEscapement(stream.readInt16());
        font.setOrientation(stream.readInt16());
        font.setWeight(stream.readInt16());
        font.setItalic(stream.readByte());
        font.setUnderline(stream.readByte());
        font.setStrikeout(stream.readByte());
        font.setCharSet(stream.readByte());
        font.setOutPrecision(stream.readByte());
        font.setClipPrecision(stream.readByte());
        font.setQuality(stream.readByte());
        // The raw pitch-and-family byte is wrapped here; writeObject writes it back with
        // getByteData.
        font.setPitchAndFamily(new WmfPitchAndFamily(stream.readByte()));

        // bytes of the record that are still unread
        long length = ByteOrderBits.getRecordSize(wmfRecord);
        // The bytes consumed so far are taken as position minus getLastValue. For example, a
        // record size of 60 with 24 bytes consumed offers up to 36 bytes to
        // readNullTerminatedString.
        int facenameLength = (int)(length - (stream.getPosition() - stream.getLastValue()));

        wmfCreateFontInDirect.getLogFont().setFacename(stream.readNullTerminatedString(facenameLength));
        // The remainder is recomputed after the name; if the name read stopped before its limit,
        // the bytes it left are counted here.
        length = (int) (length - (stream.getPosition() - stream.getLastValue()));

        // A remainder of two bytes or fewer is left unread; three or more are kept whole as
        // extended bytes. For example, a remainder of 5 reads 5 bytes.
        if (length > 2)
        {
            wmfCreateFontInDirect.setExtendedBytes( stream.readBytes((int)length));
        }
    }

    @Override
    public void writeObject(WmfObject wmfObject, WmfWriter stream) {
        WmfCreateFontInDirect wmfCreateFontInDirect = TypeUtils.safeCast(wmfObject, WmfCreateFontInDirect.class);
        if (wmfCreateFontInDirect == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't write object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        EmfLogFont font = wmfCreateFontInDirect.getLogFont();

        // The metrics are cast to short, so only their low 16 bits are written.
        stream.writeInt16((short)font.getHeight());
        stream.writeInt16((short)font.getWidth());
        stream.writeInt16((short)font.getEscapement());
        stream.writeInt16((short)font.getOrientation());
        stream.writeInt16((short)font.getWeight());
        stream.writeByte(font.getItalic());
        stream.writeByte(font.getUnderline());
        stream.writeByte(font.getStrikeout());
        stream.writeByte(font.getCharSet());
        stream.writeByte(font.getOutPrecision());
        stream.writeByte(font.getClipPrecision());
        stream.writeByte(font.getQuality());
        stream.writeByte(font.getPitchAndFamily().getByteData());
        // Whatever writeString emits becomes the span that a later read offers to the face name,
        // since that span is derived from the record size.
        stream.writeString(font.getFacename());

        // Without extended bytes, the record ends right after the face name.
        if (wmfCreateFontInDirect.getExtendedBytes() != null)
        {
            stream.writeBytes(wmfCreateFontInDirect.getExtendedBytes());
        }
    }
}
