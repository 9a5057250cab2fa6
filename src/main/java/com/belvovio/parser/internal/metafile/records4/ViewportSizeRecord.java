/*
 * Size record with type code 11 whose 8-byte payload SizeRecord handles; executing it passes the
 * stored Dimension to the renderer's setViewportSize.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.awt.Dimension;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class ViewportSizeRecord extends SizeRecord {

    public ViewportSizeRecord() {
    }

    /**
     * Builds the size directly, e.g. (1024, 768) gives width 1024 and height 768.
     */
    public ViewportSizeRecord(int width, int height) {
        this.size = new Dimension(width, height);
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setViewportSize(this.size);
    }
}
