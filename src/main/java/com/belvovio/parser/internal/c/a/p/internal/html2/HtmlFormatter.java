package com.belvovio.parser.internal.c.a.p.internal.html2;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ColorFormatter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.DirectoryHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class HtmlFormatter
{
    private HtmlFormatter()
    {
    }
    
    /**
     * The culture is created lazily without locking, so two threads may each create an instance;
     * both are equivalent.
     */
    static Culture culture;
    
    public static Culture getCulture()
    {
        if (culture == null)
            culture = new Culture("en-US");
        
        return culture;
    }
    
    /**
     * Converts the specified {@link Color2} to
     * CSS color string.
     *
     * @param color
     * The color.
     *
     * @return
     * The string.
     *
     */
    public static String toCssColor(Color2 color)
    {
        // Any alpha below 255 gives rgba() with an alpha from 0 to 1 in "0.###" format, for
        // example 128 becomes 0.502. Opaque colors use the shorter HTML color form.
        if (TypeHelper.getBits(Byte.valueOf(color.getAlpha()), 6) != 255)
            return StringHelper.format("rgba({0}, {1}, {2}, {3})",
                    new Object[]{TypeHelper.toInt(Byte.valueOf(color.getRed())),
                    TypeHelper.toInt(Byte.valueOf(color.getGreen())),
                    TypeHelper.toInt(Byte.valueOf(color.getBlue())),
                    FloatParser.format(TypeHelper.getBitsAsLong(Byte.valueOf(color.getAlpha()), 6) / 255.0f,
                            "0.###", getCulture())});
        else
            return ColorFormatter.toHtmlColor(color.getArgb());
    }
    
    /**
     * Formatting float value as points.
     *
     * @param value
     * The points value.
     *
     * @return points string
     */
    public static String formatPoints(float value)
    {
        return StringHelper.concat(new String[]{FloatParser.format(value, getCulture()), "pt"});
    }
    
    /**
     * Formats the value as an integer.
     * 
     * @param value  Value to format
     * @return Formatted string
     */
    public static String formatInteger(float value)
    {
        // The cast truncates toward zero, so 2.9 becomes "2" and -2.9 becomes "-2".
        return IntParser.format((int) value);
    }
    
    /**
     * Returns name of the embedded resources folder for specified file.
     *
     * @param htmlFileName
     * The file name.
     *
     * @return
     * The name of the embedded resources folder.
     *
     */
    public static String filesFolderName(String htmlFileName)
    {
        String directory = PathHelper.getDirectoryName(htmlFileName);
        String name = PathHelper.getFileNameWithoutExtension(htmlFileName);
        // For "out/page.html" this yields "out/page_files", placed next to the HTML file.
        return PathHelper.combine(directory, StringHelper.concat(new String[]{name, "_files"}));
    }
    
    /**
     * Ensures existing directory of uniquely named HTML resource files
     * for specified destination HTML page with embedded resources.
     *
     * @param htmlFileName
     * The name of the destination HTML page.
     *
     * @return htmlFileName name of the destination HTML page.
     *
     */
    public static String ensureFolder(String htmlFileName)
    {
        String directory = PathHelper.getDirectoryName(htmlFileName);
        
        // A bare file name has no directory, so nothing is created and the name is returned
        // unchanged.
        if (!StringHelper.isNullOrEmpty(directory) && !DirectoryHelper.exists(directory))
            DirectoryHelper.create(directory);
        
        return htmlFileName;
    }
}
