/*
 * Passes the int field of an IntFieldHeader to releaseBrush on the renderer; nothing else is read
 * or changed here.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.IntFieldHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class PushConstant implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        IntFieldHeader cmdHeader = (IntFieldHeader) header;
        // The value is forwarded without masking or range checks, so any index validation happens,
        // if at all, inside releaseBrush.
        metafileRenderer.releaseBrush(cmdHeader.getIntField());
    }
}
