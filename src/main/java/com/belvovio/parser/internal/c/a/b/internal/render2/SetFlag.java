/*
 * Sets a scale value and a 0-or-1 flag on the renderer's graphics from a FloatValueHeader.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.FloatValueHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class SetFlag implements CommandHandler {

    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        FloatValueHeader cmdHeader = (FloatValueHeader) header;
        // The boolean isScaled is turned into an int for setScaleFlag: true gives 1 and false
        // gives 0, under the local name fillRule.
        final int fillRule = cmdHeader.isScaled() ? 1 : 0;
        metafileRenderer.getGraphics().setScaleFlag(cmdHeader.getScale(), fillRule);
    }
}
