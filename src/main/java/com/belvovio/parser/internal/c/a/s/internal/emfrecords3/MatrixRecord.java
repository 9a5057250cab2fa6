/*
 * A record of type 0x23 that reads only an affine transform from its payload and ignores the size
 * argument. On playback it sets that transform through the one-argument setTransform, and it is
 * skipped entirely when the recorder is mirrored. Unlike the 0x24 record it carries no flags.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords3;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class MatrixRecord extends TableRecord {

    AffineTransform matrix;


    @Override
    public void read(byte[] data, int offset, int size) throws ParseException2, IOException {
        this.matrix = ByteReader.readAffineTransform(data, offset);
    }

    @Override
    public int getType() {
        return 0x23;
    }

    @Override
    protected void write(MetafileRecorder writer, Metafile2 picture, int offset) throws ParseException2 {
        if (!writer.isMirrored()) {
            writer.setTransform(matrix);
        }
    }


}
