/*
 * Size record with type code 9; SizeRecord handles its 8-byte payload, execute passes the size to
 * the renderer as the extent, and getSize exposes it.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.awt.Dimension;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class ExtentRecord extends SizeRecord {

    public ExtentRecord() {
    }

    /**
     * Builds the size directly, e.g. (640, 480) gives width 640 and height 480.
     */
    public ExtentRecord(int width, int height) {
        this.size = new Dimension(width, height);
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setExtent(this.size);
    }

    public Dimension getSize() {
        return size;
    }
}
