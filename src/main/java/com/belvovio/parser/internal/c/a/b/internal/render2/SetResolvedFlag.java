/*
 * Passes a converted shape and a 0-or-1 flag to setShadowFlag on the renderer's graphics, both
 * taken from a ShadowRecord header.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.ShadowRecord;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.ObjectConverter;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class SetResolvedFlag implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        ShadowRecord cmdHeader = (ShadowRecord) header;

        // isFilled becomes 1 when true and 0 when false, and getShape is handed straight to
        // ObjectConverter.convert as the first argument of setShadowFlag.
        final int fillRule = cmdHeader.isFilled() ? 1 : 0;
        metafileRenderer.getGraphics().setShadowFlag(ObjectConverter.convert(cmdHeader.getShape()), fillRule);
    }
}
