/*
 * Stores the ShapeStyleRecord's brush data in the renderer through putImage, under a slot number
 * taken from the header's byte value.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.ShapeStyleRecord;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class StoreValue implements CommandHandler {

    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        final ShapeStyleRecord cmdHeader = (ShapeStyleRecord) header;
        // The slot is masked to 0..255, the same range as the byte-masked indices the lookup
        // handlers use; a byte of 0xFF gives slot 255.
        metafileRenderer.putImage(cmdHeader.getByteValue() & 0xFF, cmdHeader.getBrush());
    }
}
