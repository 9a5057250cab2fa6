/*
 * Serves one fixed color as a render source: the constructor scales each channel to the range 0 to
 * 1 once, and getPixel copies that color into vector[0] for any u and v.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

public final class ColorSource implements RenderContext2
{
    private Vector4 color;

    public ColorSource(Color2 color)
    {
        this.color = new Vector4();
        // Masking keeps the low eight bits, so a byte of -1 gives 255 / 255 = 1.0.
        this.color.setX((int)(color.getR() & 255) / (float)255f);
        this.color.setY((int)(color.getG() & 255) / (float)255f);
        this.color.setZ((int)(color.getB() & 255) / (float)255f);
        this.color.setW((int)(color.getA() & 255) / (float)255f);
    }

    @Override
    public final void beginRender()
    {
    }

    @Override
    public final void updateCurrentLevel(float approximateSize)
    {
    }

    @Override
    public final void getPixel(float u, float v, Vector4[] vector)
    {
        this.color.copyTo(vector[0]);
    }

    @Override
    public final void endRender()
    {
    }
}
