/*
 * Converts an object fetched through rec.hasUnderline into a GraphicsPath2 with
 * FontConverter.convertFont. It then stores the path in the renderer, at a slot the record gives,
 * through setPathIndexed.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.FontConverter;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.layout2.ChunkRecord;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.BrushOperand;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class SetBrushHandler implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        BrushOperand op = (BrushOperand) r;

        // getIndex chooses the source object and is masked to 0..255. The object returned must be
        // a ChunkRecord.
        ChunkRecord layoutFont = (ChunkRecord) rec.hasUnderline(op.getIndex() & 0xFF);
        GraphicsPath2 currentPath = FontConverter.convertFont(layoutFont);

        // getValue, masked the same way, is a separate number: it names the slot that receives the
        // path.
        int i1 = op.getValue() & 0xFF;
        rec.getRenderer().setPathIndexed(currentPath, i1);
    }
}
