/*
 * Draws a stored path. The ArcRecord's masked byte value selects a FormatRecord object that
 * FontInfoFactory turns into a GraphicsPath2. drawPath receives it along with a second index taken
 * from the record's angle.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.headers.ArcRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.drawing.model.FormatRecord;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontInfoFactory;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class LoadIndexedValue implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        final ArcRecord cmdHeader = (ArcRecord) header;
        final int pathIndex = cmdHeader.getByteValue() & 0xFF;

        GraphicsPath2 graphicsPath = FontInfoFactory.create((FormatRecord) metafileRenderer.isPositionRelative(pathIndex));

        // getAngle is masked to its low eight bits like the object index, so subPathIndex also
        // lies in 0..255; an angle value of 300 (0x12C) becomes 44 (0x2C).
        final int subPathIndex = cmdHeader.getAngle()&0xFF;

        metafileRenderer.getGraphics().drawPath(graphicsPath, subPathIndex);
    }
}
