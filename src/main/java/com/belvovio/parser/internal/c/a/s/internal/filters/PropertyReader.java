/*
 * Reads a 32-bit flags word into an OpacityRecord and uses its flags to decide whether the value
 * that follows is decoded as matrices, as a list or as points. The same flags word is passed to
 * the chosen reader. The decoded array goes through ArrayHelper.copy before it is stored and the
 * record replaces e[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.ListParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.MatrixReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.PointReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.OpacityRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;

public class PropertyReader extends FilterBase {
    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        OpacityRecord opacity = new OpacityRecord(e[0]);
        BinaryReader reader = new BinaryReader(input);
        opacity.setOpacityFlags(reader.readInt32());
        // Flag 11 is checked before flag 14, so it wins when both are set. When neither is set,
        // the body is read as points, so every record ends with one of three value kinds.
        if (opacity.isFlag11Set()) {
            opacity.setOpacityValue(ArrayHelper.copy((Object) MatrixReader.readMatrices(opacity.getOpacityFlags(), reader)));
        } else if (opacity.isFlag14Set()) {
            opacity.setOpacityValue(ArrayHelper.copy((Object) ListParser.parse(opacity.getOpacityFlags(), reader)));
        } else {
            opacity.setOpacityValue(ArrayHelper.copy((Object) PointReader.readPoints(opacity.getOpacityFlags(), reader)));
        }

        e[0] = opacity;
        return true;
    }
}
