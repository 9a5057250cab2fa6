/*
 * Passes the integer value of an IntValueHeader to recordBrush on the renderer and does nothing
 * else; the metafile argument is unused.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.IntValueHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class DropValues implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        // The cast fails with ClassCastException for any other header type; the int is forwarded
        // unmasked, so negative values reach recordBrush as they are.
        IntValueHeader cmdHeader = (IntValueHeader) header;
        metafileRenderer.recordBrush(cmdHeader.getIntValue());
    }
}
