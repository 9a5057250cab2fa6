/*
 * Declares text measuring: kerning for a character pair, a string's measure, and a glyph's measure
 * at a given position and font size.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts;

import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;

public interface TextMeasurer2 {
    float measureKerning(char first, char second);

    float measureString(String text);

    float measureGlyph(SvgNode node, char glyph, float x, float y, float fontSize, SizeF2 size);
}
