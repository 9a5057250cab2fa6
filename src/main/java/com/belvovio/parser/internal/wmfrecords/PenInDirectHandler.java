/*
 * Reads and writes the log pen of a create-pen-indirect record: an unsigned 16-bit style, a width
 * stored as a point, and a color. Reading runs ObjectRecordHandler first and then reads the three
 * fields in that order. Writing emits the same three fields in the same order without calling the
 * base class. Both reject objects of another type with ArgumentException naming both classes.
 */
package com.belvovio.parser.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfCreatePenInDirect;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.metafile.reader.WmfReader;
import com.belvovio.parser.internal.metafile.reader.WmfWriter;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringExtensions;

public class PenInDirectHandler  extends ObjectRecordHandler {
    @Override
    public void readObject(WmfObject wmfObject, WmfReader stream, WmfRecord wmfRecord) {
        WmfCreatePenInDirect wmfCreatePenInDirect = TypeUtils.safeCast(wmfObject, WmfCreatePenInDirect.class);
        if (wmfCreatePenInDirect == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't read object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        // The base part is consumed before the pen fields so that they start at the right offset.
        super.readObject(wmfCreatePenInDirect, stream, wmfRecord);

        // The style is unsigned, from 0 to 65535, and the order style, width, color must match
        // writeObject.
        wmfCreatePenInDirect.getLogPen().setPenStyle(stream.readUInt16());
        // The width is held as a point and written back with writePoint.
        wmfCreatePenInDirect.getLogPen().setWidth( stream.readPoint());
        wmfCreatePenInDirect.getLogPen().setArgb32ColorRef( stream.readColor());
    }

    @Override
    public void writeObject(WmfObject wmfObject, WmfWriter stream) {
        WmfCreatePenInDirect wmfCreatePenInDirect = TypeUtils.safeCast(wmfObject, WmfCreatePenInDirect.class);
        if (wmfCreatePenInDirect == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't write object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        // Each write call pairs with the read call for the same field, in the same order, so a
        // written pen reads back unchanged.
        stream.writeUInt16( wmfCreatePenInDirect.getLogPen().getPenStyle());
        stream.writePoint(wmfCreatePenInDirect.getLogPen().getWidth() );
        stream.writeColor(wmfCreatePenInDirect.getLogPen().getArgb32ColorRef() );
    }
}
