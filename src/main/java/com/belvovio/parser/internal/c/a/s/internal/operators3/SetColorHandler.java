/*
 * Fills a path built from a chunk record with a paint on the recorder's graphics context. The
 * paint is chosen first: a solid brush from a color value or a converted brush from an index. Then
 * a byte-masked index fetches the chunk. When that lookup yields null, the method returns without
 * drawing.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.emfplus.BrushConverter;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.FontConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.layout2.BrushRecord;
import com.belvovio.parser.internal.layout2.ChunkRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.SetColorRecord;

public class SetColorHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        SetColorRecord spec = (SetColorRecord) reader;
        Object chunkRef;
        Paint2 brush;
        // Both branches build the paint before the chunk lookup. A brush lookup and conversion
        // therefore still happen even when no chunk is found later.
        if (spec.hasColorValue()) {
            brush = new SolidBrush2(Color2.fromValue(spec.getValue()));
            chunkRef = null;
        } else {
            int brushIndex = spec.getValue();
            BrushRecord brushRecord = (BrushRecord) recorder.hasUnderline(brushIndex);
            brush = BrushConverter.convertBrush(brushRecord);
            chunkRef = null;
        }
        int chunkIndex = spec.getChunkIndex() & 0xFF;
        // This assignment replaces the null set in either branch above, so only this lookup
        // decides whether anything is drawn.
        chunkRef = recorder.hasUnderline(chunkIndex);
        if (chunkRef == null) {
            return;
        }
        ChunkRecord chunk = (ChunkRecord) chunkRef;
        GraphicsPath2 path = FontConverter.convertFont(chunk);
        // Fill mode 1 is set on the new path before drawing, replacing whatever mode convertFont
        // produced.
        path.setFillMode(1);
        GraphicsContext graphics = recorder.getGraphicsContext();
        graphics.drawPathAt(brush, path);
    }
}
