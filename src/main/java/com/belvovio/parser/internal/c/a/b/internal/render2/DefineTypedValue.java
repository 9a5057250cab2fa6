/*
 * Sets text indentation on the renderer's graphics. The TextStyleRecord2 header's masked byte
 * value picks an object that FontFactory converts into a Pen2, and its getFont data is converted
 * to an Extent. Both are passed with the left and top indents to setTextIndent.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.TextStyleRecord2;
import com.belvovio.parser.internal.drawing.model.ReservedRecord;
import com.belvovio.parser.internal.metafiles.playback.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.FontFactory;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.metafiles.playback.core.internal.commands.CommandHandler;

public class DefineTypedValue implements CommandHandler {

    @Override
    public void execute(SegmentHeader header, MetafileRenderer metafileRenderer, Metafile2 metafile) throws DataFormatException2 {
        TextStyleRecord2 cmdHeader = (TextStyleRecord2) header;
        // The lookup index is masked to 0..255 inline, so this handler reaches only the first 256
        // slots, like the other byte-indexed handlers here.
        Pen2 font = FontFactory.create((ReservedRecord) metafileRenderer.isPositionRelative(cmdHeader.getByteValue() & 0xFF));
        Extent clientRect = RectangleConverter.toRectangleD(cmdHeader.getFont());

        metafileRenderer.getGraphics().setTextIndent(
                font,
                clientRect,
                cmdHeader.getLeftIndent(),
                cmdHeader.getTopIndent());
    }
}
