/*
 * Resolves a font family name to a set of AWT fonts through a font library, following aliases
 * until a match is found, and answers metric queries for combinations of style flags. Each metric
 * getter first asks the library's provider for parsed metrics and, when it gets none, falls back
 * to AWT FontMetrics obtained from a shared Container. Both kinds of metrics are cached per
 * instance in maps keyed by the style flag value. Three static slots hold system fonts fetched
 * from FontResolver, and their getters hand out clones. Equality and hashing use only the resolved
 * family name, ignoring case.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontAliasMap;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontResolver;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontSourceDefaults;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontCollectionLoader;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontLibrary;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.FontFamily;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.ParseSettings;
import com.belvovio.parser.internal.c.a.s.internal.render3.FontHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Defines a font family together with its style variants and cached metrics.
 * This class cannot be inherited.
*/
public final class Font2 implements Cloneable
{
	/**
	 * Shared by every instance: it is the fallback source combined into the default library in
	 * init and the source of getAll.
	 */
	private static final FontCollectionLoader collectionLoader = new FontCollectionLoader();
	/**
	 * Never displayed; it is used only for its getFontMetrics call in getAwtMetrics and is shared
	 * by all instances.
	 */
	private static final Container measureContainer = new Container(); 

    private FontLibrary fontLibrary;
    private String familyName;
    /**
     * Both caches map a style flag value to its metrics; they start empty and fill lazily on the
     * first request for each flag value.
     */
    private Map<Integer, FontMetrics> awtMetricsCache = new HashMap<Integer, FontMetrics>();
    private Map<Integer, ParseSettings> metricsCache = new HashMap<Integer, ParseSettings>();
    
    /**
     * Indexed by the low two bits of the style flags in selectFont; init guarantees that element 0
     * is non-null.
     */
    private Font[] fonts;
    /**
     * True when the resolved name is one of Java's five logical font names, in which case
     * isSupported relies only on isAvailable.
     */
    private boolean genericFamily;

    private static Font2 fontSlot2;
    private static Font2 fontSlot1;
    private static Font2 fontSlot0;
    /**
     * Fills the three slots when the class loads; the getters below refetch a slot only if it is
     * still null.
     */
    static
    {
    	Font2 fontSlot2 = FontResolver.getSystemFont(2);
    	Font2 fontSlot1 = FontResolver.getSystemFont(1);
    	Font2 fontSlot0 = FontResolver.getSystemFont(0);
        Font2.fontSlot2 = fontSlot2;
        Font2.fontSlot1 = fontSlot1;
        Font2.fontSlot0 = fontSlot0;
    }

    public Font2(String value)
    {
        this(value, null);
    }

    public Font2(String familyName, FontLibrary fontLibrary)
    {
        init(familyName, fontLibrary);
    }

    public static Font2[] getAll()
    {
        return collectionLoader.getFonts();
    }

    /// <summary>
    /// Returns a copy of the font bound to slot 2
    /// </summary>
    public static Font2 getPrimary()
    {
        // Returns a clone so callers never hold the slot instance itself; Object.clone is shallow,
        // so the clone shares the fonts array and both cache maps with the slot font.
        if (fontSlot2 == null)
            fontSlot2 = FontResolver.getSystemFont(2);
        return (Font2)fontSlot2.cloneObject();
    }

    /// <summary>
    /// Returns a copy of the font bound to slot 1
    /// </summary>
    public static Font2 getSecondary()
    {
        if (fontSlot1 == null)
            fontSlot1 = FontResolver.getSystemFont(1);
        return (Font2)fontSlot1.cloneObject();
    }

    /// <summary>
    /// Returns a copy of the font bound to slot 0
    /// </summary>
    public static Font2 getTertiary()
    {
        if (fontSlot0 == null)
            fontSlot0 = FontResolver.getSystemFont(0);
        return (Font2)fontSlot0.cloneObject();
    }

    public String getFamilyName()
    { // May differ from name specified in the constructor
        return familyName;
    }

    public void reset()
    {
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Font2))
            return false;
        Font2 that = (Font2)obj;
        // The comparison ignores case, so "Serif" and "serif" are equal; hashCode lower-cases the
        // name to stay consistent with this.
        if (StringHelper.compare(this.getFamilyName(), that.getFamilyName(), true) != 0)
            return false;
        return true;
    }

    public int hashCode()
    {
        return getFamilyName().toLowerCase().hashCode();
    }

    /// <summary>
    /// Returns the font family name for a specified culture.
    /// </summary>
    public String getFamilyName(int culture)
    {
        try
        {
            // Any failure, whether in converting the culture id or in asking AWT for the localized
            // name, falls back to the unlocalized resolved name.
            Locale loc = InvariantCulture.toLocale(new InvariantCulture(culture));
            return fonts[0].getFamily(loc);
        }
        catch (Exception e)
        {
            return getFamilyName();
        }
    }

    /// <summary>
    /// Creates a human-readable string that represents this font family.
    /// </summary>
    public String toString()
    {
        return StringHelper.format(
            "[{0}: Name={1}]",
            new Object[] {
                    this.getClass().getName(),
                    getFamilyName()
            });
    }

    private void init(String familyName, FontLibrary fontLibrary)
    {
        if (familyName == null)
            throw new ArgumentNullException("name");

        if (fontLibrary == null)
        {
            // Default font sources together with the shared collection loader
            this.fontLibrary = FontFallback.combine(FontSourceDefaults.getDefault(), collectionLoader);
        }
        else
        {
            // Searching only in this collection
            this.fontLibrary = fontLibrary;
        }

        // Searching for alias
        Font[] fonts;
        // Each pass asks the provider for the current name; on a miss it swaps in the alias and
        // retries, stopping when the alias equals the name. For example, a miss on "A" whose alias
        // is "B" retries with "B"; if "B" also misses and maps to itself, the loop ends with fonts
        // null.
        while (true)
        {
            fonts = this.fontLibrary.getProvider().findFonts(familyName);
            if (fonts != null)
                break;

            String alias = FontAliasMap.resolveAlias(familyName);
            if (familyName.equals(alias))
                break;
            familyName = alias;
        }

        // The message reports the last name tried, which after alias steps can differ from the
        // caller's argument.
        if (fonts == null)
        {
            throw new ArgumentException(
                StringHelper.format(
                    "FontFamily '{0}' not found",
                    new Object[] {
                            familyName }),
                familyName);
        }
        
        if (fonts[0] == null)
        {
            throw new ArgumentException(
                StringHelper.format(
                    "FontFamily '{0}' not supported",
                    new Object[] {
                            familyName }),
                familyName);
        }

        // This font is found
        this.fonts = fonts;
        // The stored name comes from the AWT font, not from the argument, so it can differ in
        // spelling or case from what was requested.
        this.familyName = this.fonts[0].getFamily();
        String lowerFamilyName = this.familyName.toLowerCase();
        genericFamily =
            "sansserif".equals(lowerFamilyName)
            || "serif".equals(lowerFamilyName)
            || "monospaced".equals(lowerFamilyName)
            || "dialog".equals(lowerFamilyName)
            || "dialoginput".equals(lowerFamilyName);
    }

    private FontMetrics getAwtMetrics(int styleFlags)
    {
        // Derives the font at twice the em size, and the AWT getters halve each measurement. With
        // no parsed metrics the em size is 2048, so the font is sized 4096 and an AWT ascent of
        // 3700 is reported as 1850.
        FontMetrics metrics = awtMetricsCache.get(styleFlags);
        if (metrics == null)
        {
            Font font = selectFont(styleFlags);
            Map attribs = FontHelper2.applyStyleFlags(
                font.getAttributes(),
                styleFlags,
                true);
            // Set after the style flags are applied, so it overrides any size already present in
            // the font's attributes.
            attribs.put(
                TextAttribute.SIZE, (float)(getEmSize(styleFlags) << 1));
            metrics = measureContainer.getFontMetrics(font.deriveFont(attribs));

            awtMetricsCache.put(styleFlags, metrics);
        } 
        return metrics;
    }

    public ParseSettings getParsedMetrics(int styleFlags)
    {
        // A null from the provider is stored but reads back as null, so the provider is asked
        // again on every later call for that flag value; the AWT fallbacks in the getters below
        // depend on that null.
        ParseSettings metrics = metricsCache.get(styleFlags);
        if (metrics == null)
        {
            metrics =
                fontLibrary.getProvider().getMetrics(
                    getFamilyName(),
                    styleFlags);
            metricsCache.put(styleFlags, metrics);
        }
        return metrics;
    }

    private FontFamily getFamilyInfo()
    {
        return fontLibrary.getProvider().getFamily(
            getFamilyName());
    }
    
    /**
     * Parsed metrics win when present; otherwise the halved AWT value is used. getDescent and
     * getLineHeight follow the same pattern.
     */
    public int getAscent(int style)
    {
        ParseSettings fontMetrics = getParsedMetrics(style);
        return (fontMetrics == null)
            ? getAwtAscent(style)
            : fontMetrics.getAscent();
    }

    public int getAwtAscent(int styleFlags)
    {
        return getAwtMetrics(styleFlags).getAscent() >> 1;
    }

    public int getDescent(int style)
    {
    	ParseSettings fontMetrics = getParsedMetrics(style);
        return (fontMetrics == null)
            ? getAwtDescent(style)
            : fontMetrics.getDescent();
    }

    private int getAwtDescent(int styleFlags)
    {
        return getAwtMetrics(styleFlags).getDescent() >> 1;
    }

    public int getEmSize(int styleFlags)
    {
        ParseSettings metrics = getParsedMetrics(styleFlags);

        return metrics == null
            ? getDefaultEmSize(styleFlags)
            : metrics.getEmSize();
    }

    /**
     * The argument is ignored; 2048 is returned for every flag value.
     */
    private int getDefaultEmSize(int styleFlags)
    {
        return 2048;
    }

    public int getLineHeight(int styleFlags)
    {
    	ParseSettings fontMetrics = getParsedMetrics(styleFlags);
        return (fontMetrics != null)
            ? fontMetrics.getLineHeight()
            : getAwtLineHeight(styleFlags);
    }

    private int getAwtLineHeight(int styleFlags)
    {
        return getAwtMetrics(styleFlags).getHeight() >> 1;
    }

    /**
     * A non-generic family is supported when parsed metrics exist. Without them, a family unknown
     * to the provider or with zero faces defers to isAvailable, a family whose style flags are 0
     * counts as supported, and any other case returns false.
     */
    public boolean isSupported(int styleFlags)
    {
        if (genericFamily)
        {
            return isAvailable(styleFlags);
        }
        else
        {
            boolean result = getParsedMetrics(styleFlags) != null;
            if (!result)
            {
                FontFamily family = getFamilyInfo();
                if (family == null || family.getFaceCount() == 0)
                {
                    return isAvailable(styleFlags);
                }
                else
                {
                    if (family.getStyleFlags() == 0)
                        return true;
                }
            }
            return result;
        }
    }

    public boolean isAvailable(int styleFlags)
    {
        return selectFont(styleFlags) != null;
    }

    Font selectFont(int styleFlags)
    {
        // Only bits 0 and 1 choose the slot, so flags 5 read fonts[1]; an empty slot falls back to
        // fonts[0], which init made non-null.
        Font font = fonts[styleFlags & 3];
        return ((font == null) ? fonts[0] : font);
    }

    /**
     * Font2 implements Cloneable, so Object.clone does not throw here; the catch exists only to
     * satisfy the checked exception.
     */
    protected Object cloneObject()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
