/*
 * Appends one point to the path that the renderer's graphics exposes through getPathInUserSpace,
 * using the x and y values of a PointRecord header.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.PointRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class SetBounds implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        PointRecord cmdHeader = (PointRecord) header;

        // The path is fetched anew on every command, so successive point commands add to whatever
        // path object getPathInUserSpace returns at that time.
        metafileRenderer
                .getGraphics()
                .getPathInUserSpace()
                .addPoint(
                        cmdHeader.getX(),
                        cmdHeader.getY());
    }
}
