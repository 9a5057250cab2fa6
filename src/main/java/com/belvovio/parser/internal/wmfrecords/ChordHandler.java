/*
 * Reads and writes the geometry of a chord record: two radial points followed by the bounding
 * rectangle. Unlike the object handlers, it extends RecordHandler and calls no base method. Both
 * sides handle radial2 before radial1, so the record order is the reverse of the field numbering.
 */
package com.belvovio.parser.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfChord;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.metafile.reader.WmfReader;
import com.belvovio.parser.internal.metafile.reader.WmfWriter;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringExtensions;

public class ChordHandler  extends RecordHandler {
    @Override
    public void readObject(WmfObject wmfObject, WmfReader stream, WmfRecord wmfRecord) {
        // A wrong object type is rejected with ArgumentException before any bytes are read.
        WmfChord wmfChord = TypeUtils.safeCast(wmfObject, WmfChord.class);
        if (wmfChord == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't read object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        // Radial2 comes first in the record; swapping these two reads would exchange the two
        // radial points.
        wmfChord.setRadial2(stream.readSignedPoint());
        wmfChord.setRadial1 (stream.readSignedPoint());
        // The rectangle uses the reversed reader, matched by writeRectangleReversed in
        // writeObject.
        wmfChord.setRectangle(stream.readRectangleReversed());
    }

    @Override
    public void writeObject(WmfObject wmfObject, WmfWriter stream) {
        WmfChord wmfChord = TypeUtils.safeCast(wmfObject, WmfChord.class);
        if (wmfChord == null)
        {
            throw new ArgumentException(StringExtensions.concat(new String[] { ObjectsHelper.getType(this).getName(), " don't write object ",
                    ObjectsHelper.getType(wmfObject).getName() }));
        }

        // The order radial2, radial1, rectangle must match readObject. Points are written with
        // writePointYX, the counterpart used here for points read with readSignedPoint.
        stream.writePointYX(wmfChord.getRadial2());
        stream.writePointYX(wmfChord.getRadial1());
        stream.writeRectangleReversed(wmfChord.getRectangle());
    }
}
