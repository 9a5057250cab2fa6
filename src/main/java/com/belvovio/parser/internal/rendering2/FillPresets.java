/*
 * Maps numeric preset texture and pattern ids to resource names, display names, tint colours and
 * image bytes, and converts between the id numbering schemes the rest of the renderer uses.
 * Textures are numbered 1 to 24 and patterns 1 to 55. getTextureName and getPatternName produce
 * the names that loadPresetTexture and loadPattern put into resource paths. Those two loaders
 * share one lazily created byte cache. The colour helpers resolve theme indices against a caller's
 * theme or a lazily built default theme, and derive lighter or darker colours and alpha bytes from
 * fractional amounts.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.EnumConverter;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceLoader;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;

/**
 * Holds only static members, so the texture cache and the default theme are shared by every caller
 * in the process.
 */
final class FillPresets
{
    /**
     * Default theme, built on first use by getTheme when getThemeColor is called with a null
     * theme.
     */
    private static Theme cachedTheme;

    /**
     * Monitor that guards the build of cachedTheme.
     */
    private static Object themeLock = new Object();

    /**
     * Cache of image bytes keyed by the bare texture or pattern name. Both loaders use it, and it
     * is created lazily by getByteCache.
     */
    private static DocumentWriterBase<byte[]> byteCache;

    /**
     * Monitor for the double-checked creation of byteCache.
     */
    private static Object cacheLock = new Object();

    /**
     * Maps a precomputed int hash to a texture id from 1 to 24, the same numbering getTextureName
     * accepts. Any hash not listed gives -1, so callers must check for -1 before passing the
     * result on, because getTextureName throws for it.
     */
    static int textureIndexFromHash(int hash)
    {
        switch (hash)
        {
            case -2101496606:
                return 14;
            case -1437275498:
                return 23;
            case -1407464916:
                return 13;
            case -1299543104:
                return 19;
            case -994115862:
                return 7;
            case -968723007:
                return 15;
            case -644631200:
                return 24;
            case -444055046:
                return 16;
            case -138862260:
                return 11;
            case -85068313:
                return 21;
            case 117884837:
                return 10;
            case 167950425:
                return 17;
            case 435772622:
                return 2;
            case 580622167:
                return 9;
            case 732990073:
                return 20;
            case 1238806992:
                return 6;
            case 1265578227:
                return 1;
            case 1363902298:
                return 18;
            case 1376628040:
                return 8;
            case 1616950334:
                return 3;
            case 1905506180:
                return 12;
            case 1956607870:
                return 4;
            case 2063077389:
                return 22;
            case 2106835803:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Returns the name for texture ids 1 to 24 without spaces. It forms the middle of the resource
     * path in loadPresetTexture, so changing a name breaks the lookup of that texture's image. Any
     * other id throws IllegalArgumentException.
     */
    static String getTextureName(int texture)
    {
        switch (texture)
        {
            case 1:
                return "BlueTissuePaper";
            case 2:
                return "Bouquet";
            case 3:
                return "BrownMarble";
            case 4:
                return "Canvas";
            case 5:
                return "Cork";
            case 6:
                return "Denim";
            case 7:
                return "FishFossil";
            case 8:
                return "Granite";
            case 9:
                return "GreenMarble";
            case 10:
                return "MediumWood";
            case 11:
                return "Newsprint";
            case 12:
                return "Oak";
            case 13:
                return "PaperBag";
            case 14:
                return "Papyrus";
            case 15:
                return "Parchment";
            case 16:
                return "PinkTissuePaper";
            case 17:
                return "PurpleMesh";
            case 18:
                return "RecycledPaper";
            case 19:
                return "Sand";
            case 20:
                return "Stationery";
            case 21:
                return "Walnut";
            case 22:
                return "WaterDroplets";
            case 23:
                return "WhiteMarble";
            case 24:
                return "WovenMat";
            default:
                throw new IllegalArgumentException("The specified texture is out of range.\r\nParameter name: presetTexture");
        }
    }

    /**
     * Returns the name for pattern ids that have a case. loadPattern uses it as both the resource
     * file stem and the cache key. Ids with no case, including 0 and 35, throw
     * IllegalArgumentException, so ids produced by convertFormatId or detectFormatId should be
     * checked for -1 first.
     */
    static String getPatternName(int pattern)
    {
        switch (pattern)
        {
            case 1:
                return "10Percent";
            case 2:
                return "20Percent";
            case 3:
                return "25Percent";
            case 4:
                return "30Percent";
            case 5:
                return "40Percent";
            case 6:
                return "50Percent";
            case 7:
                return "5Percent";
            case 8:
                return "60Percent";
            case 9:
                return "70Percent";
            case 10:
                return "75Percent";
            case 11:
                return "80Percent";
            case 12:
                return "90Percent";
            case 13:
                return "Cross";
            case 14:
                return "DarkDownwardDiagonal";
            case 15:
                return "DarkHorizontal";
            case 16:
                return "DarkUpwardDiagonal";
            case 17:
                return "DarkVertical";
            case 18:
                return "DashedDownwardDiagonal";
            case 19:
                return "DashedHorizontal";
            case 20:
                return "DashedUpwardDiagonal";
            case 21:
                return "DashedVertical";
            case 22:
                return "DiagonalBrick";
            case 23:
                return "DiagonalCross";
            case 24:
                return "Divot";
            case 25:
                return "DottedDiamond";
            case 26:
                return "DottedGrid";
            case 27:
                return "DownwardDiagonal";
            case 28:
                return "Horizontal";
            case 29:
                return "HorizontalBrick";
            case 30:
                return "LargeCheckerBoard";
            case 31:
                return "LargeConfetti";
            case 32:
                return "LargeGrid";
            case 33:
                return "LightDownwardDiagonal";
            case 34:
                return "LightHorizontal";
            case 36:
                return "LightUpwardDiagonal";
            case 37:
                return "LightVertical";
            case 38:
                return "NarrowHorizontal";
            case 39:
                return "NarrowVertical";
            case 40:
                return "OutlinedDiamond";
            case 41:
                return "Plaid";
            case 42:
                return "Shingle";
            case 43:
                return "SmallCheckerBoard";
            case 44:
                return "SmallConfetti";
            case 45:
                return "SmallGrid";
            case 46:
                return "SolidDiamond";
            case 47:
                return "Sphere";
            case 48:
                return "Trellis";
            case 49:
                return "UpwardDiagonal";
            case 50:
                return "Vertical";
            case 51:
                return "Wave";
            case 52:
                return "Weave";
            case 53:
                return "WideDownwardDiagonal";
            case 54:
                return "WideUpwardDiagonal";
            case 55:
                return "ZigZag";
            default:
                throw new IllegalArgumentException("The specified pattern is out of range.\r\nParameter name: patternType");
        }
    }

    /**
     * Classifies image data into a numbering that convertFormatId produces. It first asks
     * EnumConverter.identify for an id and converts it when the answer is clear.
     */
    static int detectFormatId(byte[] data) throws Exception
    {
        int formatId;
        // Ids 0, 1, 2, 3, 5, 22 and 23 are treated as ambiguous and fall to the hash branch. Every
        // other id goes straight through convertFormatId. For example, 4 becomes 32 and an unknown
        // id becomes -1.
        if ((formatId = EnumConverter.identify(data)) != 0 && formatId != 1 && formatId != 23 && formatId != 22 && formatId != 3 && formatId != 2 && formatId != 5)
        {
            return convertFormatId(formatId);
        }
        else
        {
            // Ambiguous ids are resolved by the hash of the image data.
            String hash = NodeUtils.getHashString(data);
            // Switches on String.hashCode of the data's hash string. Two different hashes can give
            // the same result, as with the pairs that return 54 and 53. Data matching none of them
            // returns -1, even when identify gave a non-zero id.
            switch (hash.hashCode())
            {
                case -2040599672:
                    return 50;
                case -1871181775:
                case 185385795:
                    return 54;
                case -1517391564:
                    return 28;
                case -1394701485:
                case -487908717:
                    return 53;
                case -1036026683:
                    return 27;
                case 337800898:
                    return 49;
                case 599498664:
                    return 23;
                default:
                    return -1;
            }
        }
    }

    /**
     * Gives the human-readable, spaced form of the same 1 to 24 texture ids, for example 7 gives
     * "Fish fossil" where getTextureName gives "FishFossil". Ids outside the range throw, as
     * getTextureName does.
     */
    static String getTextureDisplayName(int texture)
    {
        switch (texture)
        {
            case 1:
                return "Blue tissue paper";
            case 2:
                return "Bouquet";
            case 3:
                return "Brown marble";
            case 4:
                return "Canvas";
            case 5:
                return "Cork";
            case 6:
                return "Denim";
            case 7:
                return "Fish fossil";
            case 8:
                return "Granite";
            case 9:
                return "Green marble";
            case 10:
                return "Medium wood";
            case 11:
                return "Newsprint";
            case 12:
                return "Oak";
            case 13:
                return "Paper bag";
            case 14:
                return "Papyrus";
            case 15:
                return "Parchment";
            case 16:
                return "Pink tissue paper";
            case 17:
                return "Purple mesh";
            case 18:
                return "Recycled paper";
            case 19:
                return "Sand";
            case 20:
                return "Stationery";
            case 21:
                return "Walnut";
            case 22:
                return "Water droplets";
            case 23:
                return "White marble";
            case 24:
                return "Woven mat";
            default:
                throw new IllegalArgumentException("The specified texture is out of range.\r\nParameter name: presetTexture");
        }
    }

    /**
     * Returns the representative colour for a texture id. Unlike the name lookups, it never
     * throws. Ids 18 and 23 and any id outside 1 to 24 return null, so callers must handle a
     * missing colour.
     */
    static Color2 getTextureColor(int texture)
    {
        switch (texture)
        {
            case 1:
                return Color2.fromRgb(204, 236, 255);
            case 2:
                return Color2.fromRgb(204, 204, 255);
            case 3:
                return Color2.fromRgb(102, 51, 0);
            case 4:
                return Color2.fromRgb(255, 255, 204);
            case 5:
                return Color2.fromRgb(153, 102, 0);
            case 6:
                return Color2.fromRgb(102, 153, 255);
            case 7:
            // Texture ids 7, 12, 13 and 14 share one colour, (255, 204, 153).
            case 12:
            case 13:
            case 14:
                return Color2.fromRgb(255, 204, 153);
            case 8:
                return Color2.fromRgb(221, 221, 221);
            case 9:
                return Color2.fromRgb(0, 102, 0);
            case 10:
                return Color2.fromRgb(153, 102, 51);
            case 11:
                return Color2.fromRgb(248, 248, 248);
            case 15:
                return Color2.fromRgb(255, 255, 204);
            case 16:
                return Color2.fromRgb(255, 204, 204);
            case 17:
                return Color2.fromRgb(153, 0, 204);
            case 18:
            case 23:
                return null;
            case 19:
                // Sand uses the predefined Color2.SAND constant rather than an RGB triple.
                return Color2.SAND;
            case 20:
                return Color2.fromRgb(255, 255, 204);
            case 21:
                return Color2.fromRgb(102, 51, 0);
            case 22:
                return Color2.fromRgb(204, 255, 255);
            case 24:
                return Color2.fromRgb(255, 204, 102);
            default:
                return null;
        }
    }

    /**
     * Returns the image bytes for a texture name, normally one produced by getTextureName. The
     * cache is checked first, and a miss builds the resource path from the name and reads it.
     */
    static byte[] loadPresetTexture(String name)
    {
        byte[] bytes;
        // A null or zero-length entry both count as a miss. readResourceBytes returns an empty
        // array on failure, so a failed load is stored but retried on the next call rather than
        // cached as permanent.
        if ((bytes = getByteCache().get(name)) == null || bytes.length == 0)
        {
            bytes = readResourceBytes(MessageFormatter.format("Aspose.Words.Resources.PresetTextures.{0}.jpeg", name));
            // The cache key is the bare name, so textures and patterns share one key space. The
            // two name lists shown do not overlap.
            getByteCache().set(name, bytes);
        }

        // The returned array is the cached instance itself, so a caller that writes into it would
        // change what later callers receive.
        return bytes;
    }

    /**
     * Works like loadPresetTexture but reads from the pattern resource folder with a png
     * extension, storing entries in the same cache under the bare pattern name.
     */
    static byte[] loadPattern(String name)
    {
        byte[] bytes;
        if ((bytes = getByteCache().get(name)) == null || bytes.length == 0)
        {
            bytes = readResourceBytes(MessageFormatter.format("Aspose.Words.Resources.Patterns.{0}.png", name));
            getByteCache().set(name, bytes);
        }

        return bytes;
    }

    /**
     * Converts the id numbering from EnumConverter.identify into the pattern numbering
     * getPatternName accepts, for example 6 becomes 7 and 36 becomes 55. Inputs outside 0 to 52
     * return -1.
     */
    static int convertFormatId(int formatId)
    {
        switch (formatId)
        {
            case 0:
                return 28;
            case 1:
                return 50;
            case 2:
                return 49;
            case 3:
                return 27;
            case 4:
                return 32;
            case 5:
                return 23;
            case 6:
                return 7;
            case 7:
                return 1;
            case 8:
                return 2;
            case 9:
                return 3;
            case 10:
                return 4;
            case 11:
                return 5;
            case 12:
                return 6;
            case 13:
                return 8;
            case 14:
                return 9;
            case 15:
                return 10;
            case 16:
                return 11;
            case 17:
                return 12;
            case 18:
                return 33;
            case 19:
                return 36;
            case 20:
                return 14;
            case 21:
                return 16;
            case 22:
                return 53;
            case 23:
                return 54;
            case 24:
                return 37;
            case 25:
                return 34;
            case 26:
                return 39;
            case 27:
                return 38;
            case 28:
                return 17;
            case 29:
                return 15;
            case 30:
                return 18;
            case 31:
                return 20;
            case 32:
                return 19;
            case 33:
                return 21;
            case 34:
                return 44;
            case 35:
                return 31;
            case 36:
                return 55;
            case 37:
                return 51;
            case 38:
                return 22;
            case 39:
                return 29;
            case 40:
                return 52;
            case 41:
                return 41;
            case 42:
                return 24;
            case 43:
                return 26;
            case 44:
                return 25;
            case 45:
                return 42;
            case 46:
                return 48;
            case 47:
                return 47;
            case 48:
                return 45;
            case 49:
                return 43;
            case 50:
                return 30;
            case 51:
                return 40;
            case 52:
                return 46;
            default:
                return -1;
        }
    }

    /**
     * Inverse direction of convertFormatId for most ids, turning a pattern id into the
     * identify-style numbering. For example, pattern 1 gives 7, and convertFormatId(7) gives 1
     * back. Unknown ids return 0, which equals the result for pattern 28, so 0 alone does not show
     * that the input was unknown.
     */
    static int convertPatternId(int patternType)
    {
        switch (patternType)
        {
            case 1:
                return 7;
            case 2:
                return 8;
            case 3:
                return 9;
            case 4:
                return 10;
            case 5:
                return 11;
            case 6:
                return 12;
            case 7:
                return 6;
            case 8:
                return 13;
            case 9:
                return 14;
            case 10:
                return 15;
            case 11:
                return 16;
            case 12:
                return 17;
            case 13:
                return 4;
            case 14:
                return 20;
            case 15:
                return 29;
            case 16:
                return 21;
            case 17:
                return 28;
            case 18:
                return 30;
            case 19:
                return 32;
            case 20:
                return 31;
            case 21:
                return 33;
            case 22:
                return 38;
            case 23:
                return 5;
            case 24:
                return 42;
            case 25:
                return 44;
            case 26:
                return 43;
            case 27:
                return 3;
            case 28:
                return 0;
            case 29:
                return 39;
            case 30:
                return 50;
            case 31:
                return 35;
            case 32:
                return 4;
            case 33:
                return 18;
            case 34:
                return 25;
            case 36:
                return 19;
            case 37:
                return 24;
            case 38:
                return 27;
            case 39:
                return 26;
            case 40:
                return 51;
            case 41:
                return 41;
            case 42:
                return 45;
            case 43:
                return 49;
            case 44:
                return 34;
            case 45:
                return 48;
            case 46:
                return 52;
            case 47:
                return 47;
            case 48:
                return 46;
            case 49:
                return 2;
            case 50:
                return 1;
            case 51:
                return 37;
            case 52:
                return 40;
            case 53:
                return 22;
            case 54:
                return 23;
            case 55:
                return 36;
            default:
                return 0;
        }
    }

    /**
     * Passes values 0 to 8 through unchanged and clamps every other value, negative or larger, to
     * 9.
     */
    static int toStyleIndex(int val)
    {
        switch (val)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            default:
                return 9;
        }
    }

    /**
     * Same mapping as toStyleIndex: 0 to 8 are kept, and everything else, including negative
     * values, becomes 9.
     */
    static int toAltStyleIndex(int val)
    {
        switch (val)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            default:
                return 9;
        }
    }

    /**
     * Resolves a theme colour index to a concrete colour. -1 is the sentinel for no colour and
     * yields Color2.EMPTY without touching any theme.
     */
    static Color2 getThemeColor(int index, Theme theme) throws Exception
    {
        if (index == -1)
        {
            return Color2.EMPTY;
        }
        else
        {
            getCropValue themeColor = new getCropValue();
            themeColor.setColorIndex(index);
            // A null theme falls back to the shared default from getTheme, so the first such call
            // pays the cost of building it.
            return themeColor.resolveColor(theme != null ? theme : getTheme(), null);
        }
    }

    /**
     * Searches for the theme colour index that resolves to the given colour, returning -1 for a
     * null colour or no match.
     */
    static int toThemeIndex(Color2 color, Theme theme) throws Exception
    {
        // Defines the search order: when several indices resolve to equal colours, the one
        // earliest in this array wins. For example, 4 is tried before 1.
        int[] order = new int[] {4, 5, 6, 7, 8, 9, 1, 3, 0, 2, 12, 13, 14, 15, 11, 10};
        if (color == null)
        {
            return -1;
        }
        else
        {
            int[] indices = order;

            // The bound of 16 matches the length of the order array. Each step resolves one index
            // afresh through getThemeColor, so a lookup can make up to 16 resolutions.
            for(int i = 0; i < 16; ++i)
            {
                int index;
                Color2 candidate = getThemeColor(index = indices[i], theme);
                // Compares the resolved candidate with the target, so candidate must never be
                // null. Index -1 is never in the order array, so the EMPTY branch is not hit here.
                if (candidate.equals(color))
                {
                    return index;
                }
            }

            return -1;
        }
    }

    /**
     * Turns a fraction into an alpha byte as 255 times (1 - |val|). The sign is ignored, so 0.25
     * and -0.25 both give 191.25, about 191. A val of 0 gives 255, and a magnitude above 1 gives a
     * negative result.
     */
    static int toAlphaValue(double val)
    {
        double scaled;
        return (int)MathUtils.round(scaled = 255.0D * (1.0D - Math.abs(val)), 0, 1);
    }

    /**
     * Moves each channel toward 255 by the fraction factor = 1 - amount/255. Amount 255 leaves the
     * colour unchanged and amount 0 gives white. For example, red 100 with amount 128: factor ≈
     * 0.498, and 100 + 155 × 0.498 ≈ 177.2, which rounds to about 177. Amounts outside 0 to 255
     * push channels outside the byte range before fromRgb.
     */
    static Color2 lighten(Color2 color, int amount)
    {
        double factor = 1.0D - (double)amount / 255.0D;
        double red;
        int redValue = (int)MathUtils.round(red = color.getRed() + (255.0D - color.getRed()) * factor, 0, 1);
        double green;
        int greenValue = (int)MathUtils.round(green = color.getGreen() + (255.0D - color.getGreen()) * factor, 0, 1);
        double blue;
        return Color2.fromRgb(redValue, greenValue, (int)MathUtils.round(blue = color.getBlue() + (255.0D - color.getBlue()) * factor, 0, 1));
    }

    /**
     * Scales each channel by 1 - factor, which equals amount/255, and truncates rather than
     * rounds. For example, channel 200 with amount 128 gives 200 × 0.502 ≈ 100.4, which becomes
     * 100. Amount 255 keeps the colour and amount 0 gives black, so for both lighten and darken a
     * larger amount stays closer to the original.
     */
    static Color2 darken(Color2 color, int amount)
    {
        double factor = 1.0D - (double)amount / 255.0D;
        return Color2.fromRgb((int)(color.getRed() * (1.0D - factor)), (int)(color.getGreen() * (1.0D - factor)), (int)(color.getBlue() * (1.0D - factor)));
    }

    /**
     * Reads an embedded resource, located relative to Document.class, fully into memory. Any
     * exception, including a missing resource, becomes an empty array rather than propagating,
     * which the loaders treat as a cache miss.
     */
    private static byte[] readResourceBytes(String resourceName)
    {
        try
        {
            String name = resourceName;
            ResourceStream stream = ResourceLoader.openResource(resourceName, Document.class);

            byte[] bytes;
            try
            {
                bytes = NodeUtils.readAllBytes(stream);
            }
            finally
            {
                // The null check guards the close for the case where openResource returned no
                // stream. The finally block closes the stream even when readAllBytes throws.
                if (stream != null)
                {
                    stream.close();
                }
            }

            return bytes;
        }
        catch (Exception e)
        {
            return new byte[0];
        }
    }

    /**
     * Creates the shared cache once using double-checked locking. The second null test inside the
     * lock stops two threads that both saw null from each creating a cache and losing entries.
     */
    private static DocumentWriterBase<byte[]> getByteCache()
    {
        if (byteCache == null)
        {
            synchronized(cacheLock)
            {
                if (byteCache == null)
                {
                    byteCache = new DocumentWriterBase<>();
                }
            }
        }

        return byteCache;
    }

    /**
     * Builds the default theme with DefaultThemeBuilder the first time it is needed, under
     * themeLock, and then returns the stored instance on later calls.
     */
    private static Theme getTheme() throws Exception
    {
        if (cachedTheme == null)
        {
            synchronized(themeLock)
            {
                DefaultThemeBuilder builder = new DefaultThemeBuilder();
                cachedTheme = builder.build();
            }
        }

        return cachedTheme;
    }
}
