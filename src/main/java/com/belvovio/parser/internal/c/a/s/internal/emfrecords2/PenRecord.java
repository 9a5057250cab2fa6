/*
 * Reads three ints and a colour into fields. On play it builds a Stroke from width and dash style,
 * pairs it with the colour in a Pen2 and stores it in the recorder, keyed by penStyle.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords2;

import com.belvovio.parser.internal.c.a.s.internal.brush.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.TableRecord;

import java.awt.Color;
import java.awt.Stroke;
import java.io.IOException;

/**
 * Reads a pen definition and registers it as an object of the recorder.
 */
public final class PenRecord extends TableRecord {
    int penStyle;
    int penWidth;
    int dashStyle;
    Color penColor;

    @Override
    public void parse(byte[] data, int start, int end) throws ParseException2, IOException {
        penStyle = ByteReader.readInt(data, start);
        start += 4;

        penWidth = ByteReader.readInt(data, start);
        start += 4;

        dashStyle = ByteReader.readInt(data, start);
        // The cursor moves 8 bytes, not 4, so the four bytes after dashStyle are skipped and the
        // colour is read from offset 16 of the content.
        start += 8;

        penColor = ByteReader.readColor(data, start);
        start += 4;
    }

    @Override
    public int getType() {
        return 38;
    }

    @Override
    public void play(MetafileRecorder recorder, Metafile2 metafile, int parseFlags) throws ParseException2 {
        Stroke pBrush = Pen2.createStroke(penWidth, dashStyle);
        Pen2 pen = new Pen2(pBrush, penColor);
        // penStyle, the first int parsed, is the key the pen is stored under.
        recorder.putObject(penStyle, pen);
    }
}
