/*
 * Holds one rectangle inherited from RectangleRecord. When played, it either adds the rectangle to
 * the path being recorded or draws it, depending on the renderer's path state.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.RectangleRecord;

import java.awt.Rectangle;

public final class BoundsRecord extends RectangleRecord {

    public BoundsRecord() {
    }

    /**
     * Stores the given Rectangle by reference, so later changes to that object show up in what
     * this record plays.
     */
    public BoundsRecord(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    @Override
    public int getType() {
        return 43;
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        // While a path is being recorded, the rectangle is only appended to that path; otherwise
        // it is drawn.
        if (renderer.isRecordingPath()) {
            renderer.addRectangleToPath(rectangle);
        } else {
            renderer.drawRectangle(rectangle);
        }
    }
}
