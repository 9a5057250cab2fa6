/*
 * Sets the current pen on the renderer's graphics. The ByteFieldHeader's masked byte value picks a
 * RecordGroup object that PenFactory turns into a Pen3. setPen receives it with a count from the
 * header's byte field.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.drawing.model.RecordGroup;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.ByteFieldHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.PenFactory;
import com.belvovio.parser.internal.text.sst.Pen3;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class ReadField implements CommandHandler {
    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        final ByteFieldHeader cmdHeader = (ByteFieldHeader) header;

        Pen3 tmpPenInfo = PenFactory.create((RecordGroup) metafileRenderer.isPositionRelative(cmdHeader.getByteValue() & 0xFF));

        // The byte field is masked too, so emrCount is 0..255; a stored byte of -2 gives 254.
        int emrCount = cmdHeader.getByteField() & 0xFF;

        metafileRenderer.getGraphics().setPen(
                tmpPenInfo,
                emrCount);
    }
}
