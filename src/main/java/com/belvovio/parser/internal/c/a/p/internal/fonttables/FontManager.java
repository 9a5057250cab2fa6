/*
 * Finds TrueTypeFont objects by name across a list of font sets that are read once from the given
 * sources. Lookups go through findFamilyFont, which caches one FontFamily per requested name in
 * familyMap. It builds that family with loadFamily, which asks findFontInSet to match the name
 * against each set's full names and load the font through FontLoader. getFaces keeps a second
 * cache of FontFace wrappers per name. Each cache is checked once without a lock, then again under
 * its own lock before it is filled, and neither cache is ever cleared.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.fontfaces.FontFace;
import com.belvovio.parser.internal.c.a.p.internal.fontfaces.FontFaceWrapper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.FontNameParser;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.DictionaryFactory;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.StringComparer2;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameNormalizer;

import java.util.Iterator;

public class FontManager {

    public FontManager(FontDataSource[] fontSources) {
        this.fontSets = loadFontSets(fontSources);

        this.familyMap = DictionaryFactory.create();
        this.facesCache = DictionaryFactory.create();
    }

    /**
     * One FontLoader is reused for all sources. A RuntimeException from a source is swallowed, so
     * that source adds nothing while the others still load; a null result is skipped as well.
     */
    private static GenericList<FontInfo> loadFontSets(FontDataSource[] fontSources) {
        GenericList<FontInfo> result = new GenericList<FontInfo>();
        FontLoader loader = new FontLoader();
        for (FontDataSource fontSource : fontSources) {
            try {
                FontInfo[] fontSets = loader.readFontSets(fontSource);
                if (fontSets != null) {
                    result.addRange(SystemArray.<FontInfo>asGenericList(fontSets));
                }
            } catch (RuntimeException ex) {
            }
        }
        return result;
    }

    /**
     * Tries the name as given, then a normalized form. When normalization gives null or empty
     * text, the original name is parsed by FontNameParser instead, and a parse failure leaves the
     * name null. The second lookup runs only if FontNameChecker accepts the resulting name.
     */
    public TrueTypeFont findFont(String fontName, int style) {
        TrueTypeFont result = findFamilyFont(fontName, style);
        if (result == null) {
            String name = FontNameNormalizer.normalize(fontName);
            if (StringHelper.isNullOrEmpty(name)) {
                String[] outParam = new String[]{name};
                tryResolveName(fontName, outParam);
                name = outParam[0];
            }
            if (FontNameChecker.isValid(name)) {
                result = findFamilyFont(name, style);
            }
        }
        return result;
    }

    public TrueTypeFont findDefaultFont(int style) {
        // The default is the Times New Roman family, so it can only come from a set with a full
        // name matching that text.
        return findFamilyFont(DEFAULT_SERIF_FONT, style);
    }

    /**
     * Walks every full name of every set in list order and returns the first one that resolves
     * with style 0. Each attempt goes through findFamilyFont, so it also fills familyMap.
     */
    public TrueTypeFont findAnyFont() {
        Iterator<FontInfo> fontSetIterator = this.fontSets.iterator();
        try {
            while (fontSetIterator.hasNext()) {
                FontInfo fontSet = fontSetIterator.next();
                Iterator<DictionaryEntry2<Integer, String>> nameIterator = fontSet.getFullNames().iterator();
                try {
                    while (nameIterator.hasNext()) {
                        DictionaryEntry2<Integer, String> name = nameIterator.next();
                        TrueTypeFont result = findFamilyFont(name.getValue(), 0);
                        if (result != null) {
                            return result;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(nameIterator, Disposable.class)) {
                        ((Disposable) nameIterator).dispose();
                    }
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(fontSetIterator, Disposable.class)) {
                ((Disposable) fontSetIterator).dispose();
            }
        }
    }

    public GenericList<FontInfo> getFontSets() {
        return fontSets;
    }

    /**
     * Unlike findFontInSet, this matches full names ignoring case. Null or empty input returns
     * null without a search.
     */
    public FontInfo findFontSet(String fontName) {
        if (StringHelper.isNullOrEmpty(fontName)) {
            return null;
        }
        Iterator<FontInfo> fontSetIterator = this.fontSets.iterator();
        try {
            while (fontSetIterator.hasNext()) {
                FontInfo fontSet = fontSetIterator.next();
                Iterator<DictionaryEntry2<Integer, String>> nameIterator = fontSet.getFullNames().iterator();
                try {
                    while (nameIterator.hasNext()) {
                        DictionaryEntry2<Integer, String> kvp = nameIterator.next();
                        if (StringHelper.equalsIgnoreCase(kvp.getValue(), fontName)) {
                            return fontSet;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(nameIterator, Disposable.class)) {
                        ((Disposable) nameIterator).dispose();
                    }
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(fontSetIterator, Disposable.class)) {
                ((Disposable) fontSetIterator).dispose();
            }
        }
    }

    /**
     * Returns the cached list for the exact name when one is present. Otherwise it wraps the
     * matching font of each set in a FontFaceWrapper and caches the list, even an empty one, so a
     * later call for an unknown name skips the search. The second check under facesLock means that
     * only the first of several waiting threads builds the list. Callers share the cached list.
     */
    public GenericList<FontFace> getFaces(String fontName) {
        GenericList<FontFace>[] outParam = new GenericList[]{null};

        if (facesCache.tryGetValue(fontName, outParam)) {
            return outParam[0];
        } else {
            synchronized (facesLock) {
                if (facesCache.tryGetValue(fontName, outParam)) {
                    return outParam[0];
                }

                GenericList<FontFace> faces = new GenericList<FontFace>();
                Iterator<FontInfo> fontSetIterator = this.fontSets.iterator();
                try {
                    while (fontSetIterator.hasNext()) {
                        TrueTypeFont font = findFontInSet(fontSetIterator.next(), fontName);
                        if (font != null) {
                            faces.addItem(new FontFaceWrapper(font));
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(fontSetIterator, Disposable.class)) {
                        ((Disposable) fontSetIterator).dispose();
                    }
                }
                facesCache.addItem(fontName, faces);
                return faces;
            }
        }
    }

    /**
     * Returns the first face of the first full name, in set order and then name order, that has
     * any faces. Each name goes through getFaces and so ends up cached.
     */
    public FontFace findFirstFace() {
        GenericList<FontFace> faces;
        Iterator<FontInfo> fontSetIterator = this.fontSets.iterator();
        try {
            while (fontSetIterator.hasNext()) {
                FontInfo fontSet = fontSetIterator.next();
                Iterator<DictionaryEntry2<Integer, String>> nameIterator = fontSet.getFullNames().iterator();
                try {
                    while (nameIterator.hasNext()) {
                        DictionaryEntry2<Integer, String> name = nameIterator.next();
                        faces = getFaces(name.getValue());
                        if (faces.size() != 0) {
                            return faces.get_Item(0);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(nameIterator, Disposable.class)) {
                        ((Disposable) nameIterator).dispose();
                    }
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(fontSetIterator, Disposable.class)) {
                ((Disposable) fontSetIterator).dispose();
            }
        }
    }

    /**
     * A failure in FontNameParser sets the result to null and returns false instead of throwing.
     */
    private boolean tryResolveName(String fontName, String[] outParam) {
        try {
            FontNameParser parser = new FontNameParser(fontName);
            outParam[0] = parser.parse();
            return true;
        } catch (java.lang.RuntimeException e) {
            outParam[0] = null;
            return false;
        }
    }

    /**
     * Families are keyed by the requested name exactly as passed. A family is cached even when no
     * set matched, so an unknown name is searched only once. If loading throws, null is returned
     * and nothing is cached, so the next call tries again.
     */
    private TrueTypeFont findFamilyFont(String familyName, int style) {
        FontFamily family = null;
        if (this.familyMap.containsKey(familyName)) {
            family = this.familyMap.get_Item(familyName);
        }
        if (family == null) {
            synchronized (this.loadLock) {
                // Checked again under loadLock, so a family that another thread added while this
                // one waited is reused rather than loaded and added a second time.
                if (this.familyMap.containsKey(familyName)) {
                    family = this.familyMap.get_Item(familyName);
                }
                if (family == null) {
                    try {
                        family = loadFamily(familyName);
                        this.familyMap.addItem(familyName, family);
                    } catch (java.lang.RuntimeException ex) {
                        return null;
                    }
                }
            }
        }
        return family.findFont(style, false);
    }

    /**
     * Adds one font for each set whose full names contain familyName, in list order, so one family
     * can hold fonts from several sets.
     */
    private FontFamily loadFamily(String familyName) {
        FontFamily family = new FontFamily(familyName);
        Iterator<FontInfo> fontSetIterator = this.fontSets.iterator();
        try {
            while (fontSetIterator.hasNext()) {
                TrueTypeFont font = findFontInSet(fontSetIterator.next(), familyName);
                if (font != null) {
                    family.addFont(font);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(fontSetIterator, Disposable.class)) {
                ((Disposable) fontSetIterator).dispose();
            }
        }
        return family;
    }

    /**
     * Matching uses StringComparer2.equals on full names and stops at the first hit. The LCID of
     * that hit decides which family name getNameForLanguage returns, and FontLoader loads that
     * family name, not fontName, from the set's source. Example: a set with full name Sans Bold
     * under 0x0409 and family name Sans loads Sans from its source.
     */
    private TrueTypeFont findFontInSet(FontInfo fontSet, String fontName) {
        boolean isFound = false;
        int lcid = 0;
        Iterator<DictionaryEntry2<Integer, String>> nameIterator = fontSet.getFullNames().iterator();
        try {
            while (nameIterator.hasNext()) {
                DictionaryEntry2<Integer, String> pair = nameIterator.next();
                if (StringComparer2.equals(fontName, pair.getValue())) {
                    lcid = pair.getKey();
                    isFound = true;
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(nameIterator, Disposable.class)) {
                ((Disposable) nameIterator).dispose();
            }
        }
        if (!isFound) {
            return null;
        }

        // A new FontLoader is created on each call; it shares no state with the loader in
        // loadFontSets.
        FontLoader loader = new FontLoader();
        return loader.loadFont(fontSet.getSource(), fontSet.getNameForLanguage(lcid));
    }

    private final GenericList<FontInfo> fontSets;
    /**
     * Maps each requested name to its loaded FontFamily, including families that hold no fonts.
     */
    private final IGenericDictionary<String, FontFamily> familyMap;
    /**
     * Maps each requested name to its face list; only getFaces fills it.
     */
    private final IGenericDictionary<String, GenericList<FontFace>> facesCache;
    /**
     * With two separate locks, family loading and face building do not block each other.
     */
    private final Object loadLock = new Object();
    private final Object facesLock = new Object();

    public static final String DEFAULT_SERIF_FONT = "Times New Roman";
    public static final String SYMBOL_FONT = "Segoe UI Symbol";
    private static final AttributeNames FALLBACK_FONT_NAMES = new AttributeNames("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");
}
