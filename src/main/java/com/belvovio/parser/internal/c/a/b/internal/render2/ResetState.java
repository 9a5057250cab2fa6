/*
 * Reads getPageSize from the renderer's graphics and immediately passes it back to setFillRule on
 * the same graphics object; the header carries no operands and is ignored.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class ResetState implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        // The getter runs first, as the argument of setFillRule, so the value written is whatever
        // the graphics held just before.
        metafileRenderer.getGraphics().setFillRule(metafileRenderer.getGraphics().getPageSize());
    }
}
