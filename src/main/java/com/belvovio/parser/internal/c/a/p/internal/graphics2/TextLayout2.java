/*
 * Lays out characters in a font, starting each call from a new origin and a pen position set to
 * that origin. layoutText keeps the text in text2 and returns an empty list for null or empty
 * input, otherwise filling the list through the inherited layoutChars. layoutChar lays out one
 * character through the inherited single-character method. setDocument only stores the font, so
 * both entry points set it before any layout work.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class TextLayout2 extends TextLayout3
{
    char[] text2;

    int[] glyphOffsets;

    int[] glyphAdvances;

    public TextLayout2(PclPainter2 painter)
    {
        super(painter);
    }

    public List <com.belvovio.parser.internal.pcl.document.PclText> layoutText(char[] text , float originX, float originY, com.belvovio.parser.internal.pcl.document.PclFont font)
    {
        text2 = text;

        // List to hold text nodes from rendering surface
        List <com.belvovio.parser.internal.pcl.document.PclText> textNodes =  new ArrayList <com.belvovio.parser.internal.pcl.document.PclText>();

        // set parameters
        origin = new Point2D.Float(originX, originY);
        penPosition = new Point2D.Float(origin.x, origin.y);

        // determine font document and update metrics
        setDocument(font);

        // The origin, pen position and font are set even for empty text, so later calls see this
        // call's state.
        if (text2 == null || text2.length == 0)
            return textNodes;

        layoutChars(text2, textNodes);
        return textNodes;
    }

    public com.belvovio.parser.internal.pcl.document.PclText layoutChar(char c, float originX, float originY, com.belvovio.parser.internal.pcl.document.PclFont font)
    {
        // set parameters
        origin = new Point2D.Float(originX, originY);
        penPosition = new Point2D.Float(origin.x, origin.y);

        // determine font document and update metrics
        setDocument(font);

        if (c == -1)
            return null;

        return super.layoutChar(c);
    }

    @Override
    public void setDocument(com.belvovio.parser.internal.pcl.document.PclFont font)
    {
        document = font;
    }
}
