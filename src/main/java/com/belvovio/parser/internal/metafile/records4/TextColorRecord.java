/*
 * Color record with type code 24 that sets the renderer's text color on execution; ColorRecord
 * reads and writes its 4-byte payload.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.awt.Color;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class TextColorRecord extends ColorRecord {

    public TextColorRecord() {
    }

    /**
     * Sets the color directly without parsing; the given Color reference is stored as is.
     */
    public TextColorRecord(Color color) {
        this.color = color;
    }

    @Override
    public int getType() {
        return 24;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setTextColor(this.color);
    }
}
