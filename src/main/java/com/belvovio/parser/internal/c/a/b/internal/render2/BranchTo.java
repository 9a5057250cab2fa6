/*
 * Executes a command by casting its header to CountRecord and passing the record's count to
 * applyFont on the renderer; the metafile argument goes unused.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.CountRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class BranchTo implements CommandHandler {

    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        // A header of any other type makes this cast throw ClassCastException before the renderer
        // is touched.
        final CountRecord cmdHeader = (CountRecord) header;
        metafileRenderer.applyFont(cmdHeader.getCount());
    }
}
