/*
 * Holds a FontRecord, either supplied or parsed in compact form from record bytes. On render it
 * wraps the font in a CachedFont bound to the renderer and adds that to the object table.
 * readString builds a separate CachedFont only to report the family name.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.fontdata.CachedFont;
import com.belvovio.parser.internal.fontdata.FontRecord;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.WmfRecord2;

import java.io.IOException;

/**
 * Represents a font metafile record
 */
public final class StringRecord extends WmfRecord2 {
    FontRecord font;

    public StringRecord() {
    }

    public StringRecord(FontRecord font) {
        this.font = font;
    }

    @Override public void readData(byte data[], int offset, int length)
            throws GraphicsException, IOException {
        // Replaces any font given to the constructor; the length argument is not passed on.
        this.font = new FontRecord();
        this.font.readCompact(data, offset);
    }

    @Override public int getRecordType() {
        return 0x02FB;
    }

    @Override public void render(GraphicsRenderer device, Metafile2 metafile, int paletteIndex)
            throws GraphicsException {
        device.addObject(new CachedFont(device, this.font));
        super.render(device, metafile, paletteIndex);
    }

    public String readString(GraphicsRenderer renderer) {
        // Returns null when no font has been set or read; otherwise it creates a new CachedFont on
        // every call.
        return (this.font != null)
                ? new CachedFont(renderer, font).getFamilyName()
                : null;
    }
}
