/*
 * Chooses a pixel writer from an ImageDirectory's color mode. If one is chosen, it is given the
 * pixels, the rectangle's width, the directory's target and the layer state.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordbase;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.imagewriters.RecordBodyWriter;
import com.belvovio.parser.internal.c.a.s.internal.tiffcolor.ArgbByteWriter;
import com.belvovio.parser.internal.streams2.LayerState;

public abstract class RecordWriterBase implements RecordHandler {
    public final void writeRecord(ImageDirectory imageDirectory, int[] pixels, Rectangle2 rect, LayerState stream) {
        // The method is final, so subclasses cannot change this selection. A null directory or
        // null target returns without writing anything.
        if ((imageDirectory == null) || (imageDirectory.getTarget() == null))
            return;
        RecordBodyWriter writer = null;
        // Only color mode 5 with no color profile gets ArgbByteWriter. Mode 2, mode 5 with a
        // profile, and every other mode leave the writer null and write nothing.
        if (imageDirectory.getColorMode() == 5 && imageDirectory.getColorProfile() == null)
            writer = new ArgbByteWriter();
        else if (imageDirectory.getColorMode() == 2) {
            // no writer is chosen for this mode
        }
        if (writer != null)
            writer.writePixels(pixels, rect.getWidth(), imageDirectory.getTarget(), stream);
    }
}
