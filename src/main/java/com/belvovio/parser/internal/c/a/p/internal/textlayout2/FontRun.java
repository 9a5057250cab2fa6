/*
 * An element of kind 2 that holds raw byte data, optional Color2 runs and a source rectangle; its
 * constructor sets the data, installs a new Matrix2 as edges and stores the given height as depth.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;

public class FontRun extends PaintableElement {
    private Color2[] runs;
    private byte[] data;
    private RectangleF2 fontSource = RectangleF2.RectangleFFactory.create();

    public FontRun(byte[] data) {
        this(data, 0);
    }

    public FontRun(byte[] data, int height) {
        super(2);

        setData(data);
        setEdges(new Matrix2());
        setDepth(height);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Color2[] getRuns() {
        return runs;
    }

    public void setRuns(Color2[] runs) {
        this.runs = runs;
    }

    public RectangleF2 getFontSource() {
        return fontSource;
    }

    /**
     * Copies into the rectangle created with the object, so getFontSource keeps returning that
     * same instance.
     */
    public void setFontSource(RectangleF2 value) {
        value.copyTo(fontSource);
    }
}
