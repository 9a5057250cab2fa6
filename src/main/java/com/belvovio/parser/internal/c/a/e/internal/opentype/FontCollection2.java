/*
 * Indexes the font entries read from a set of sources and answers lookups by family name and
 * style. The constructor reads every source once and keeps one entry per key. A family is built on
 * first request by reading each matching font in full, then cached. findFont falls back to a
 * substitute family name when the requested family yields no font.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.c.a.e.internal.support.DictionaryFactory;
import com.belvovio.parser.internal.c.a.e.internal.support.StringEquality;
import com.belvovio.parser.internal.components.core.mapi.internal.support.TextUtil;
import com.belvovio.parser.internal.c.a.e.internal.util.DefaultNumberData;
import com.belvovio.parser.internal.components.core.mapi.system.IDisposable;
import com.belvovio.parser.internal.components.core.mapi.system.collections.IDictionary;
import com.belvovio.parser.internal.components.core.mapi.system.collections.generic.Dictionary;

import java.util.Iterator;

public class FontCollection2 {

    /**
     * Guards family creation in findFontFamily; entries is filled in the constructor and only read
     * afterwards.
     */
    private final Object lock;
    private final Dictionary<String, FontEntry> entries;
    /**
     * Family collections keyed by the requested name, filled lazily by findFontFamily.
     */
    private final IDictionary familyCache;

    private static final GuidTable substitutes = new GuidTable("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

    public FontCollection2(FontSource2[] sources) {
        this.lock = new Object();
        this.familyCache = DictionaryFactory.createCacheDictionary();
        this.entries = buildEntries(sources);
    }

    private static Dictionary<String, FontEntry> buildEntries(FontSource2[] sources) {
        Dictionary<String, FontEntry> result = new Dictionary<String, FontEntry>(DefaultNumberData.getComparer());
        FontReader reader = new FontReader();
        for (FontSource2 source : sources) {
            // A RuntimeException from one source is swallowed, so an unreadable file costs only
            // its own entries and the loop moves on to the next source.
            try {
                FontEntry[] entries = reader.readEntries(source);
                if (entries == null) {
                    continue;
                }
                for (FontEntry info : entries) {
                    FontEntry[] fontEntries = new FontEntry[1];
                    result.tryGetValue(info.getKey(), fontEntries);
                    FontEntry fi = fontEntries[0];
                    // The first entry seen for a key is kept unless a later one is preferred: with
                    // A(K, plain), then B(K, preferred), then C(K, plain), B is kept; of two
                    // preferred entries the later wins.
                    if (!(fi != null) || info.isPreferred()) {
                        result.set_Item(info.getKey(), info);
                    }
                }
            } catch (RuntimeException ex) {
            }

        }
        return result;
    }

    public final GlyphInfo findFont(String fontFamily, int style) {
        GlyphInfo result = findFontInFamily(fontFamily, style);
        // Only one level of substitution is tried, and the substitute's result is returned even
        // when it is null too.
        if (result == null) {
            String substituteFamily = null;

            // Fall back to a substitute family when the requested one is not installed.
            switch (substitutes.indexOf(fontFamily)) {
                case 0: {
                    substituteFamily = "Arial";
                    break;
                }
                case 1: {
                    substituteFamily = "Khmer UI";
                    break;
                }
                case 2: {
                    substituteFamily = "Lao UI";
                    break;
                }
                case 3: {
                    substituteFamily = "Meiryo UI";
                    break;
                }
                case 4: {
                    substituteFamily = "Segoe UI";
                    break;
                }
                default: {
                    // Names outside the fixed table are resolved through FontFamily; on failure
                    // the name stays null and no second lookup happens.
                    String[] tempString = {substituteFamily};
                    trySubstitute(fontFamily, tempString);
                    substituteFamily = tempString[0];
                    break;
                }

            }
            if (TextUtil.hasText(substituteFamily)) {
                result = findFontInFamily(substituteFamily, style);
            }
        }
        return result;
    }

    private static boolean trySubstitute(String familyName, String[] substituteFamily) {
        try {
            substituteFamily[0] = (new FontFamily(familyName)).getName();
            return true;
        } catch (RuntimeException ignored) {
            substituteFamily[0] = null;
            return false;
        }
    }

    private GlyphInfo findFontInFamily(String fontFamily, int style) {
        GlyphEntryCollection families = findFontFamily(fontFamily);
        return families == null ? null : families.getFont(style, false);
    }

    public GlyphEntryCollection findFontFamily(String fontFamilyName) {
        GlyphEntryCollection family = (GlyphEntryCollection) familyCache.get_Item(fontFamilyName);
        // Checked once without the lock and again under it, so two threads asking for the same
        // name do not both build it.
        if (family == null) {
            synchronized (lock) {
                family = (GlyphEntryCollection) familyCache.get_Item(fontFamilyName);
                if (family == null) {
                    // If building throws, nothing is cached and null is returned, so a later call
                    // tries again.
                    try {
                        family = createFontFamily(fontFamilyName);
                        familyCache.set_Item(fontFamilyName, family);
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        return family;
    }

    private GlyphEntryCollection createFontFamily(String fontFamilyName) {
        // An empty collection, not null, is returned when nothing matches, so unknown names are
        // cached as empty families.
        GlyphEntryCollection result = new GlyphEntryCollection(fontFamilyName);
        Iterator tempVar = entries.getValues().iterator();
        try {
            while (tempVar.hasNext()) {
                FontEntry entry = (FontEntry) tempVar.next();
                if (!StringEquality.equalsIgnoreCase(fontFamilyName, entry.getName())) {
                    continue;
                }
                // Each match is read afresh from its source using its key; a failure here
                // propagates to findFontFamily, which then caches nothing.
                GlyphInfo font = (new FontReader()).readFont(entry.getSource(), entry.getKey());
                // A name match is kept only if the loaded font itself reports the family.
                if (font.hasFamily(fontFamilyName)) {
                    result.addEntry(font);
                }
            }
        } finally {
            // The iterator is disposed when it implements IDisposable, even if reading a font
            // threw.
            if (TypeHelper.is(tempVar, IDisposable.class)) {
                ((IDisposable) tempVar).dispose();
            }
        }
        return result;
    }
}
