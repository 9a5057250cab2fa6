/*
 * Manages a document's fonts: embedded font data, typeface lookup and the choice of fallback
 * families for a character. Embedding and lookups go through a font source holder built from the
 * load options. Fallback uses two rule indexes over a shared font cache. The user index is rebuilt
 * lazily from a replaceable rule collection, and the system index is created together with the
 * manager. A listener on the collection drops the user index whenever the rules change, so the
 * next lookup rebuilds it. getFallBackFamilies joins both indexes' matches for a symbol and then
 * reorders them using coverage data for the main font and its panose bytes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.drawing.CharSet;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Console;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;

import java.util.Iterator;

class FontsManager implements IDisposable
{
    /**
     * Shared by both rule indexes, both coverage caches and the coverage builder. The merge steps
     * compare fonts by reference, so they only match entries that are the same objects.
     */
    private final FontCache fontCache;
    private final LoadOptions loadOptions;
    private FontFallBackRulesCollection fallBackRules = null;
    private FallBackRuleIndex systemRuleIndex = null;
    /**
     * Null means stale; getRuleIndex rebuilds it from fallBackRules on demand.
     */
    private FallBackRuleIndex userRuleIndex = null;
    private CoverageCache neededCoverageCache = null;
    private CoverageCache registeredCoverageCache = null;
    private final FontSourceManagerHolder fontSources;
    private String fontName;

    public FontsManager(LoadOptions loadOptions)
    {
        this.loadOptions = loadOptions;
        // The holder is built from the load options' document-level font sources, so loadOptions
        // must not be null.
        fontSources = new FontSourceManagerHolder(loadOptions.getDocumentLevelFontSources());
        fontCache = new FontCache();
        systemRuleIndex = new FallBackRuleIndex(fontCache);
        registeredCoverageCache = new CoverageCache(fontCache);
        neededCoverageCache = new CoverageCache(fontCache);
    }

    public final FontRegistry getRegistry()
    {
        return fontSources.getRegistry();
    }

    /**
     * Created on first access, which also attaches the change listener, so callers always get a
     * collection back.
     */
    public final IFontFallBackRulesCollection getFallBackRules()
    {
        if (fallBackRules == null) {
            setFallBackRulesInternal(new FontFallBackRulesCollection());
        }

        return fallBackRules;
    }

    /**
     * Passing the collection already held does nothing. Any other value must be a
     * FontFallBackRulesCollection or null, since it is cast to that class. With null there are no
     * rules, so the rebuilt user index stays empty.
     */
    public final void setFallBackRules(IFontFallBackRulesCollection value)
    {
        if (fallBackRules != value) {
            setFallBackRulesInternal((FontFallBackRulesCollection) value);
        }
    }

    final String getFontName() {
        return fontName;
    }

    final void setFontName(String value) {
        fontName = value;
    }

    /**
     * Order matters. The old collection's listener is removed first, so its later edits no longer
     * reset the index. Then the index is dropped, so it is rebuilt from the new rules.
     */
    private void setFallBackRulesInternal(FontFallBackRulesCollection value)
    {
        if (fallBackRules != null) {
            fallBackRules.setChangeListener(null);
        }

        fallBackRules = value;
        clearRuleIndex();
        if (fallBackRules == null)
            return;

        // Each later change to the collection discards the user index; building waits until the
        // next getRuleIndex call.
        fallBackRules.setChangeListener(new FontFallBackRulesCollection.ChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.FontsManagerInternal.UserFallBackDataWasChanged()";
            }

            @Override
            public void onChanged() {
                clearRuleIndex();
            }
        });
    }

    final void clearRuleIndex()
    {
        if (userRuleIndex != null) {
            userRuleIndex.clear();
            userRuleIndex = null;
        }
    }

    /**
     * Adds font data to the registry. A name already registered with data for this charSet raises
     * ArgumentException for fontName; the same name with another charSet is accepted.
     */
    public final void embedFont(byte[] surrogateBitmapData, byte[] data, String fontName, byte pitchAndFamily, byte[] panose, byte embedingFlags, int charSet, boolean decode)
    {
        EmbeddedFontInfo tt = getRegistry().findFont(fontName);
        if ((tt != null) && (tt.getTrueTypeDataMap().getKeys().containsItem(charSet)))
            throw new ArgumentException(StringHelper.format("Font {0} ({1}) already embedded", new Object[] { fontName, EnumHelper.format(CharSet.class, charSet) }), "fontName");

        fontSources.clearFontsByName();
        // Masking with 0xFF passes the flags as an unsigned value: a byte of -128 becomes 128.
        getRegistry().addFontWithData(fontName, pitchAndFamily, panose, embedingFlags & 0xFF, charSet, surrogateBitmapData, data, decode, loadOptions);
    }

    public final boolean hasFonts()
    {
        return fontSources.getRegistry().getCount() > 0;
    }

    /**
     * Returns null without asking the registry when no fonts are registered.
     */
    final EmbeddedFontInfo findFont(String fontName)
    {
        if (!hasFonts()) {
            return null;
        }
        return getRegistry().findFont(fontName);
    }

    public final FontSpec getFont(String name, float size, int screenDpi)
    {
        return fontSources.findTypeface(name, size, screenDpi);
    }

    /**
     * Never returns null, because buildRuleIndex always assigns a new index, which is empty when
     * no rules are set.
     */
    final FallBackRuleIndex getRuleIndex()
    {
        if (userRuleIndex == null) {
            buildRuleIndex();
        }
        return userRuleIndex;
    }

    /**
     * Builds a fresh index over the shared cache and adds a copy of every rule, with the same
     * range and font list, so the index holds its own rule objects rather than the collection's.
     */
    private void buildRuleIndex()
    {
        userRuleIndex = new FallBackRuleIndex(fontCache);
        if (fallBackRules == null)
            return;

        Iterator localIterator = fallBackRules.iterator();
        try
        {
            while (localIterator.hasNext())
            {
                final FontFallBackRule rule = (FontFallBackRule)(IFontFallBackRule)localIterator.next();

                Console.writeLine(StringHelper.concat(new String[] { "... Rule: 0x", UInt32Helper.toString(rule.getRangeStartIndex(), "X2"), "-", UInt32Helper.toString(rule.getRangeEndIndex(), "X2") }));

                FontFallBackRule finalRule = new FontFallBackRule(rule.getRangeStartIndex(), rule.getRangeEndIndex());
                finalRule.getFontList().addRange(rule.getFontList());

                userRuleIndex.addRule(finalRule);
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(localIterator, IDisposable.class))
                ((IDisposable)localIterator).dispose();
        }
    }

    /**
     * Returns the family names to try for symbol, best first. User rule fonts come first, followed
     * by system rule fonts not already among them (compared by reference). mergeRules then moves
     * the fonts preferred for mainFont to the front. Example: user [A, B] and system [B, C] give
     * [A, B, C] before merging.
     */
    final String[] getFallBackFamilies(int symbol, String mainFont, byte[] panoseData)
    {
        PanoseData panose = new PanoseData(panoseData);

        FallBackFont[] userRules = getRulesForIndex(symbol, getRuleIndex());
        FallBackFont[] systemRules = getRulesForIndex(symbol, systemRuleIndex);

        int userRulesCount = userRules != null ? userRules.length : 0;
        int systemRulesCount = systemRules != null ? systemRules.length : 0;

        // Capacity covers both arrays plus one.
        List<FallBackFont> rules = new List(userRulesCount + systemRulesCount + 1);
        if (userRules != null)
        {
            rules.addRange(ArrayHelper2.toEnumerable(userRules));
        }

        if (systemRules != null)
        {
            // Each system font is checked only against the user fonts in the first userRulesCount
            // slots, so duplicates within the system array itself are kept.
            if (userRulesCount > 0)
            {
                for (FallBackFont rule : systemRules)
                {
                    int i = 0;
                    while (i < userRulesCount) {
                        if (rule == rules.get_Item(i)) {
                            break;
                        }
                        i++;
                    }
                    if (i >= userRulesCount) {
                        rules.addItem(rule);
                    }
                }

            }
            else
            {
                rules.addRange(ArrayHelper2.toEnumerable(systemRules));
            }
        }

        if ((rules != null) && (rules.size() > 0)) {
            mergeRules(rules, mainFont, panose);
        }
        // mergeRules only moves entries, so this array has as many slots as the two rule sets
        // produced.
        String[] families = new String[rules.size()];
        int i = 0;

        Iterator localIterator = rules.iterator();
        try
        {
            while (localIterator.hasNext())
            {
                FallBackFont rule = (FallBackFont)localIterator.next();
                families[(i++)] = rule.getFamilyName();
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(localIterator, IDisposable.class))
                ((IDisposable)localIterator).dispose();
        }
        return families;
    }

    /**
     * Returns the fonts of the rule covering symbol, or null when the index is empty or no rule
     * covers it. A negative symbol such as -1 is looked up as 4294967295.
     */
    private FallBackFont[] getRulesForIndex(int symbol, FallBackRuleIndex index)
    {
        if (index.getCount() < 1) {
            return null;
        }
        // the symbol is looked up as an unsigned value
        FontFallBackRule rule = (FontFallBackRule)index.findRule(symbol & 0xFFFFFFFFL);
        if (rule == null)
            return null;

        return (FallBackFont[])rule.getFontList().toArray(new FallBackFont[0]);
    }

    /**
     * Reorders rules in place without adding or removing entries. The preference order is the
     * registered coverage fonts for rootFontName, followed by any needed coverage fonts not
     * already listed. With neither, rules stay as they are.
     */
    private void mergeRules(List<FallBackFont> rules, String rootFontName, PanoseData panose)
    {
        FontCoverage registeredCoverage = registeredCoverageCache.findByName(rootFontName);

        FontCoverage neededCoverage = getOrCreateCoverage(neededCoverageCache, rootFontName, panose);

        List preserveOrderRules = null;
        if (registeredCoverage != null) {
            preserveOrderRules = new List(registeredCoverage.getFonts());
        }

        if (neededCoverage != null) {
            // When both coverages exist, needed fonts are appended after the registered ones,
            // skipping those already present by reference; if the registered list is empty, all
            // needed fonts are appended.
            if (preserveOrderRules != null){

                int localRulesCount = preserveOrderRules.size();
                if (localRulesCount > 0)
                {
                    Iterator localIterator1 = neededCoverage.getFonts().iterator();
                    try
                    {
                        while (localIterator1.hasNext())
                        {
                            FallBackFont neededRule = (FallBackFont)localIterator1.next();

                            int j = 0;
                            while (j < localRulesCount)
                            {
                                if (neededRule == preserveOrderRules.get_Item(j)) {
                                    break;
                                }
                                j++;
                            }
                            if (j >= localRulesCount) {
                                preserveOrderRules.addItem(neededRule);
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(localIterator1, IDisposable.class)) {
                            ((IDisposable) localIterator1).dispose();
                        }
                    }
                }
                else {
                    preserveOrderRules.addRange(neededCoverage.getFonts());
                }
            }
            else{
                preserveOrderRules = new List(neededCoverage.getFonts());
            }
        }

        if ((preserveOrderRules == null) || (preserveOrderRules.size() == 0))
        {
            return;
        }

        // move the preferred fonts to the front of the list, keeping their order
        int i = 0;

        // i counts fonts already placed at the front. The search for each preferred font starts at
        // i, so placed fonts are not moved again, and a font absent from rules is skipped without
        // advancing i. Example: rules [X, Y, Z] with preference [Z, W, X]. Z moves from 2 to 0,
        // giving [Z, X, Y]; W is not found; X already sits at 1. The result is [Z, X, Y].
        Iterator localIterator2 = preserveOrderRules.iterator();
        try
        {
            while (localIterator2.hasNext())
            {
                FallBackFont neededRule = (FallBackFont)localIterator2.next();

                int j = i;

                while (j < rules.size())
                {
                    if (neededRule == rules.get_Item(j)) {
                        // A font already at position i stays put and only i advances.
                        if (j > i)
                        {
                            rules.removeAt(j);
                            rules.insertItem(i, neededRule);
                        }

                        i++;
                        break;
                    }
                    j++;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(localIterator2, IDisposable.class)) {
                ((IDisposable) localIterator2).dispose();
            }
        }
    }

    /**
     * Returns the cached coverage for rootFontName's font if there is one. Otherwise, when panose
     * bytes are present, it builds a coverage from the fonts the cache finds similar, adds it to
     * the cache and returns it. With empty panose it returns null and adds nothing.
     */
    private FontCoverage getOrCreateCoverage(CoverageCache cache, String rootFontName, PanoseData panose)
    {
        FallBackFont rootFont = fontCache.getFont(rootFontName);
        FontCoverage registeredCoverage = cache.find(rootFont);
        if (registeredCoverage != null) {
            return registeredCoverage;
        }
        if (panose.isEmpty()) {
            return null;
        }

        Iterator localIterator = fontCache.findSimilarFonts(panose, rootFontName).iterator();
        try
        {
            while (localIterator.hasNext())
            {
                FallBackFont font = (FallBackFont)localIterator.next();
                // The first similar font creates the coverage together with the root font; later
                // ones are added with the flag false.
                if (registeredCoverage == null)
                    registeredCoverage = new FontCoverage(rootFont, font);
                else {
                    registeredCoverage.addFont(font, false);
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(localIterator, IDisposable.class)) {
                ((IDisposable)localIterator).dispose();
            }
        }

        cache.add(registeredCoverage);

        return registeredCoverage;
    }

    /**
     * Disposes only the font source holder; the caches and rule indexes are left as they are.
     */
    @Override
    public final void dispose()
    {
        fontSources.dispose();
    }

    public final FontDescriptor getFontFace(String fontName, byte style, int weight, float lineSpacing, int charSet, boolean forMeasure)
    {
        return fontSources.getFont(fontName, style, weight, lineSpacing, charSet, forMeasure);
    }

    /**
     * refresh clears the holder's primary cache and release clears its glyph source; neither
     * touches the fallback rules.
     */
    public final void refresh()
    {
        fontSources.clearPrimaryCache();
    }

    public final void release()
    {
        fontSources.clearGlyphSource();
    }
}
