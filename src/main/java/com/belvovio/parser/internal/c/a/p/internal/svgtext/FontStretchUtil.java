/*
 * Converts a CSS font-stretch keyword into a signed adjustment of a given size, and declares small
 * public holders for four floats, arc parameters and a page context. getStretchOffset looks the
 * keyword up in STRETCH_KEYWORDS, whose order fixes the switch indices, and scales currentSize by
 * a fixed percentage.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;

/*PACKAGE*/ class FontStretchUtil
{
    private static float toPixelsAtDpi(float value)
    {
        Bitmap3 bm = new Bitmap3(10, 10);
        Canvas g = Canvas.createCanvas(bm);
        try
        {
            float dpi = g.getMiterLimit();
            return (float) value * (float) dpi / (float) 2.54;
        }
        finally
        {
            if (g != null)  g.dispose();
        }
    }

    /**
     * Each keyword's position is the index tested in getStretchOffset, so reordering or inserting
     * names changes every result after that point.
     */
    private final static AttributeNames STRETCH_KEYWORDS = new AttributeNames(
            "normal", "narrower", "semi-condensed", "condensed",
            "ultra-condensed", "extra-condensed", "wider",
            "semi-expanded", "expanded", "extra-expanded", "ultra-expanded");

    /**
     * Condensing keywords give negative and expanding keywords positive offsets; e.g. condensed at
     * size 20 returns -4 and expanded returns 4. Any index outside 0 to 10 falls to the default
     * and gives 0, the same as normal.
     */
    public static float getStretchOffset(String value, float currentSize)
    {
        int index;
        index = STRETCH_KEYWORDS.indexOf(value);
        switch (index)
        {
            case 0 : // normal
                return 0;
            case 1 : //	narrower
                return currentSize * 0.05f * -1;
            case 2 : //	semi-condensed
                return currentSize * 0.1f * -1;
            case 3 : //	condensed
                return currentSize * 0.2f * -1;
            // ultra-condensed gives -40% and extra-condensed gives -30%, mirroring ultra-expanded
            // and extra-expanded.
            case 4 : //	ultra-condensed
                return currentSize * 0.4f * -1;
            case 5 : //	extra-condensed
                return currentSize * 0.3f * -1;
            case 6 : //	wider
                return currentSize * 0.05f;
            case 7 : //	semi-expanded
                return currentSize * 0.1f;
            case 8 : //	expanded
                return currentSize * 0.2f;
            case 9 : //	extra-expanded
                return currentSize * 0.3f;
            case 10 : //	ultra-expanded
                return currentSize * 0.4f;
                default:
                return 0;
        }
    }
    public static class FloatQuad
    {
        public float first = 0, second = 0, third = 0, fourth = 0;

        public FloatQuad(float first, float second, float third, float fourth)
        {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }
    }


    /**
     * Public arc description whose flags start false and whose points array starts null until a
     * caller fills it.
     */
    public static class ArcSpec
    {
        public float radiusX, radiusY, rotation, extent;
        public boolean largeArc = false;
        public boolean sweep = false;
        public boolean closed = false;
        public float[] points;


        public ArcSpec(float radiusX, float radiusY, float rotation, float extent)
        {
            this.radiusX = radiusX;
            this.radiusY = radiusY;
            this.rotation = rotation;
            this.extent = extent;
        }
    }
    /**
     * Mutable holder whose context field starts null.
     */
    public static  class ContextHolder
    {
        public Page2 context;
    }

}
