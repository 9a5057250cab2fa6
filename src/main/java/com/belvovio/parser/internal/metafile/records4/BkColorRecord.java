/*
 * Record kind with type code 25 whose 4-byte color payload is handled by ColorRecord; executing it
 * hands that color to the renderer as the background color.
 */
package com.belvovio.parser.internal.metafile.records4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class BkColorRecord extends ColorRecord {

    @Override
    public int getType() {
        return 25;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setBkColor(this.color);
    }
}
