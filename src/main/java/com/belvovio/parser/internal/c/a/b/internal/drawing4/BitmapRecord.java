/*
 * Fills the inherited block as a region through the renderer when the record is played. Everything
 * else, including how the block is read and written, is inherited from RectangleBlockRecord, and
 * this class adds only type code 74.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.RectangleBlockRecord;

public final class BitmapRecord extends RectangleBlockRecord {

    @Override
    public int getType() {
        return 74;
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        renderer.fillRegion(block);
    }
}
