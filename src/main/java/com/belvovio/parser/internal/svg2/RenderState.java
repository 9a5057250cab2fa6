/*
 * Mutable set of drawing settings, defaulting to black, visible, no font or glyph (-1), no dashes,
 * dash offset -1, unit scales and full opacity.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;

public class RenderState
{
    public ArgbColor renderMode = ArgbColor.Black;
    public boolean isVisible = true;
    public int fontIndex = -1;
    public int glyphIndex = -1;
    public float[] dashArray = new float[0];
    public float dashOffset = -1;
    public float letterSpacing = 0;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float opacity = 1.0f;
}
