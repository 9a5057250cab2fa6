/*
 * Collects the settings that FopRenderer copies into its render settings: output target,
 * compression, font map, flattening, DPI, name and profile. DPI defaults to 96, the flags start
 * false, and the object fields start null.
 */
package com.belvovio.parser.internal.rendering;

import com.belvovio.parser.internal.bundled.dotnet.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.xslfo.DocumentOptions;

public class RenderOptions
{
    private OutputTarget output = null;
    private boolean compressed = false;
    /**
     * FopRenderer hands this same dictionary reference to the render settings.
     */
    private Dictionary<String, RectangleF2> fonts = null;
    private boolean flattened = false;
    /**
     * This one value feeds both the input and the output DPI of a render.
     */
    private int dpi = 96;
    private String name;
    private DocumentOptions profile;

    public final OutputTarget getOutput()
    {
        return output;
    }

    public final void setOutput(OutputTarget value)
    {
        output = value;
    }

    public final boolean isCompressed()
    {
        return compressed;
    }

    public final void setCompressed(boolean value)
    {
        compressed = value;
    }

    public final Dictionary<String, RectangleF2> getFonts()
    {
        return fonts;
    }

    public final void setFonts(Dictionary<String, RectangleF2> value)
    {
        fonts = value;
    }

    public final boolean isFlattened()
    {
        return flattened;
    }

    public final void setFlattened(boolean value)
    {
        flattened = value;
    }

    public final int getDpi()
    {
        return dpi;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    public final DocumentOptions getProfile()
    {
        return profile;
    }
}
