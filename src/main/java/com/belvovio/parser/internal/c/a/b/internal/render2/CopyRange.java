/*
 * Forwards a region-copy command to the renderer. RectangleConverter turns the RegionRecord's
 * start and end values into one Extent each. createRecord then receives both, together with the
 * record's count and length.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.c.a.b.internal.headers.RegionRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class CopyRange implements CommandHandler {

    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        final RegionRecord cmdHeader = (RegionRecord) header;
        Extent srcRect = RectangleConverter.toRectangleD(cmdHeader.getStart());
        Extent dstRect = RectangleConverter.toRectangleD(cmdHeader.getEnd());
        // getLength is passed as the fourth argument under the name dstByteIndex; no range check
        // happens here, so any validation is left to createRecord.
        final int dstByteIndex = cmdHeader.getLength();

        metafileRenderer.createRecord(
                cmdHeader.getCount(),
                srcRect,
                dstRect,
                dstByteIndex);

    }
}
