/*
 * Decodes and encodes a create-brush-indirect record, whose body is a 16-bit style, a color and a
 * 16-bit hatch stored in the object's log brush. Both methods first cast the generic WmfObject and
 * throw ArgumentException naming both classes when the object has another type. Reading lets
 * ObjectRecordHandler handle its shared part before the brush fields. Writing does not call the
 * base class and emits the same three fields in the same order.
 */
package com.belvovio.parser.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfCreateBrushInDirect;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.metafile.reader.WmfReader;
import com.belvovio.parser.internal.metafile.reader.WmfWriter;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringExtensions;

public class BrushInDirectHandler  extends ObjectRecordHandler {
    @Override
    public void readObject(WmfObject wmfObject, WmfReader stream, WmfRecord wmfRecord) {
        // A null result from safeCast counts as the wrong object type and is rejected before any
        // bytes are consumed.
        WmfCreateBrushInDirect wmfCreateBrushInDirect = TypeUtils.safeCast(wmfObject, WmfCreateBrushInDirect.class);
        if (wmfCreateBrushInDirect == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't read object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }
        // The base class runs first, so the brush fields are read only after its part of the
        // record.
        super.readObject(wmfCreateBrushInDirect, stream, wmfRecord);

        // The order style, color, hatch must stay the same as in writeObject, or a written record
        // would not read back.
        wmfCreateBrushInDirect.getLogBrush().setBrushStyle(stream.readInt16());
        wmfCreateBrushInDirect.getLogBrush().setArgb32ColorRef( stream.readColor());
        wmfCreateBrushInDirect.getLogBrush().setBrushHatch(stream.readInt16());
    }

    @Override
    public void writeObject(WmfObject wmfObject, WmfWriter stream) {
        WmfCreateBrushInDirect wmfCreateBrushInDirect = TypeUtils.safeCast(wmfObject, WmfCreateBrushInDirect.class);
        if (wmfCreateBrushInDirect == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't write object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        // Style and hatch are cast to short, so only their low 16 bits are written.
        stream.writeInt16((short)wmfCreateBrushInDirect.getLogBrush().getBrushStyle());
        stream.writeColor(wmfCreateBrushInDirect.getLogBrush().getArgb32ColorRef());
        stream.writeInt16((short)wmfCreateBrushInDirect.getLogBrush().getBrushHatch());
    }
}
