/*
 * Wraps a RegionShape, either supplied directly or parsed from record bytes by readWmf. On render
 * it adds the shape unchanged to the renderer's object table before the base render.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.fontdata.RegionShape;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.WmfRecord2;

import java.io.IOException;

/**
 * Represents a Pattern Brush metafile record
 */
public final class PatternBrushRecord extends WmfRecord2
{
    RegionShape pattern;

    /**
     * Leaves pattern null until readData runs, so rendering before reading passes null to
     * addObject.
     */
    public PatternBrushRecord() {
    }

    public PatternBrushRecord(RegionShape pattern) {
        this.pattern = pattern;
    }

    @Override
    public void readData(byte data[], int offset, int length) throws GraphicsException, IOException {
        this.pattern = new RegionShape();
        offset += this.pattern.readWmf(data, offset);
    }

    @Override
    public int getRecordType() {
        return 0x06ff;
    }

    @Override
    public void render(GraphicsRenderer device, Metafile2 metafile, int paletteIndex)
            throws GraphicsException {
        // The cast makes overload resolution use the static type Object rather than RegionShape.
        device.addObject((Object) this.pattern);
        super.render(device, metafile, paletteIndex);
    }
}
