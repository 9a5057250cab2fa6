/*
 * Merges the glyphs of two TrueType fonts into a new font that is created from the source font and
 * renamed to fontName. The three merge methods differ only in how each glyph gets its character
 * code: from the glyph source's index, from code arrays, or from code-to-glyph maps. Each method
 * fills a dictionary from final code to glyph metrics, adding source entries before target
 * entries. buildMergedFont then adds each entry to the new font and maps its code. When two glyphs
 * claim the same code, one is moved to another code that its cmap maps to it; if no such code is
 * free, the merge throws FontException.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import java.util.Map;
import java.util.Set;

class GlyphMerger implements GlyphMergeStrategy {
    /**
     * Platform and encoding IDs of the cmap subtable that selectCmapSubtable falls back to when
     * neither input font offers a best subtable.
     */
    private static final int WINDOWS_PLATFORM = 3;
    private static final int UNICODE_ENCODING = 1;
    /**
     * Message template whose {0} receives the clashing code.
     */
    private static final String DUPLICATE_CODE_MESSAGE = "Character code {0} is duplicated for both fonts";

    /**
     * Set once by the constructor and used by every merge call; the glyphs and codes passed to a
     * merge are looked up in the matching one of these two fonts.
     */
    private TrueTypeFont sourceFont;
    private TrueTypeFont targetFont;

    public GlyphMerger(TrueTypeFont sourceFont, TrueTypeFont targetFont) {
        this.sourceFont = sourceFont;
        this.targetFont = targetFont;
    }

    @Override
    public TrueTypeFont mergeGlyphs(Glyph[] sourceGlyphs, Glyph[] targetGlyphs, String fontName) {
        // Only the source font must have a cmap. A target without one is accepted, but
        // getCharCodes then finds no alternate codes for its glyphs, so any conflict those glyphs
        // hit throws.
        if (sourceFont.getContext() == null || sourceFont.getContext().getCmap() == null)
            throw new FontException(StringHelper.format("Source font '{0}' has no cmap table", sourceFont.getFullName()));

        // Source glyphs go in first, so when a target glyph's key is already taken,
        // resolveCodeConflict moves the target glyph.
        GenericDictionary<Long, GlyphMetrics2> glyphMap = new GenericDictionary<>();
        for (Glyph glyph : sourceGlyphs) {
            addGlyph(sourceFont, glyph, glyphMap);
        }

        for (Glyph glyph : targetGlyphs) {
            addGlyph(targetFont, glyph, glyphMap);
        }

        return buildMergedFont(sourceFont, targetFont, glyphMap, fontName);
    }

    @Override
    public TrueTypeFont mergeCodes(long[] sourceCodes, long[] targetCodes, String fontName) {
        // Find codes used by both fonts.
        Long[] common = intersectCodes(sourceCodes, targetCodes);

        if (common.length != 0) {
            for (long code : common) {
                // Looks up the glyph that the source font holds under this code and asks for
                // another code of that glyph that neither array contains; the target side is tried
                // only if the source glyph can't move.
                int sourceCode = findUnusedCode(code, sourceFont, sourceCodes, targetCodes);

                if (sourceCode == -1)
                {
                    int targetCode = findUnusedCode(code, targetFont, sourceCodes, targetCodes);

                    if (targetCode == -1)
                        throw new FontException(StringHelper.format(DUPLICATE_CODE_MESSAGE, code));

                    // Set code for target font
                    int pos = indexOf(targetCodes, code);

                    if (pos == -1) {
                        throw new FontException(StringHelper.format(DUPLICATE_CODE_MESSAGE, code));
                    }

                    // The new code is written into the caller's array, so the arrays differ from
                    // what was passed in once this method returns. Because the change is made in
                    // place, later shared codes already see it and can't be given the same free
                    // code.
                    targetCodes[pos] = TypeHelper.toLong(targetCode, 9);
                }
                else {
                    // Set code for source font
                    int pos = indexOf(sourceCodes, code);

                    if (pos == -1) {
                        throw new FontException(StringHelper.format(DUPLICATE_CODE_MESSAGE, code));
                    }

                    sourceCodes[pos] = TypeHelper.toLong(sourceCode, 9);
                }
            }
        }

        // addGlyphByCode rejects a code that is already present, so a code that still occurs
        // twice, such as one repeated inside a single array, ends the merge with the
        // duplicate-code error.
        GenericDictionary<Long, GlyphMetrics2> glyphMap = new GenericDictionary<>();

        for (long code : sourceCodes) {
            addGlyphByCode(sourceFont, code, glyphMap);
        }

        for (long code : targetCodes) {
            addGlyphByCode(targetFont, code, glyphMap);
        }

        return buildMergedFont(sourceFont, targetFont, glyphMap, fontName);
    }

    @Override
    public TrueTypeFont mergeGlyphMaps(Map<Long, Glyph> sourceMap, Map<Long, Glyph> targetMap, String fontName) {
        // Find codes used by both fonts.
        Long[] common = intersectGlyphCodes(sourceMap, targetMap);

        if (common.length != 0) {
            for (long code : common) {
                // Try to find a free code for source font
                int sourceCode = findUnusedCodeInSets((sourceMap.get(code)), sourceFont, sourceMap.keySet(), targetMap.keySet());

                if (sourceCode == -1)
                {
                    int targetCode = findUnusedCodeInSets((targetMap.get(code)), targetFont, sourceMap.keySet(), targetMap.keySet());

                    if (targetCode == -1)
                        throw new FontException(StringHelper.format(DUPLICATE_CODE_MESSAGE, TypeHelper.toStringValue(Long.valueOf(code))));

                    // Set code for target font
                    Glyph glyph = targetMap.get(code);
                    // The entry is re-keyed in the caller's map. keySet() views are live, so the
                    // next findUnusedCodeInSets call already sees the new code as taken.
                    targetMap.remove(code);
                    targetMap.put(TypeHelper.toLong(targetCode, 9), glyph);
                }
                else {
                    // Set code for source font
                    Glyph glyph = sourceMap.get(code);
                    sourceMap.remove(code);
                    sourceMap.put(TypeHelper.toLong(sourceCode, 9), glyph);
                }
            }
        }

        // After the renaming above, the two key sets are disjoint, so addGlyphForCode receives
        // each code once even though it does no duplicate check of its own.
        GenericDictionary<Long, GlyphMetrics2> glyphMap = new GenericDictionary<>();

        for (long code : sourceMap.keySet()) {
            addGlyphForCode(sourceFont, sourceMap.get(code), code, glyphMap);
        }

        for (long code : targetMap.keySet()) {
            addGlyphForCode(targetFont, targetMap.get(code), code, glyphMap);
        }

        return buildMergedFont(sourceFont, targetFont, glyphMap, fontName);
    }

    private void addGlyph(TrueTypeFont font, Glyph glyph, GenericDictionary<Long, GlyphMetrics2> glyphMap)
    {
        // The key is whatever the font's glyph source returns from getIndex for this glyph; a free
        // key is used as is, and a taken one goes to resolveCodeConflict.
        long glyphCode = font.getGlyphSource().getIndex(glyph);

        // If we didn't use this code, mark it as processed.
        if (!glyphMap.containsKey(glyphCode)) {
            addGlyphForCode(font, glyph, glyphCode, glyphMap);
            return;
        }

        resolveCodeConflict(font, glyphCode, glyph, glyphMap);
    }

    private void addGlyphForCode(TrueTypeFont font, Glyph glyph, long code, GenericDictionary<Long, GlyphMetrics2> glyphMap) {
        // Metrics come from the glyph's own font; a null result means that font can't supply the
        // glyph, and the whole merge is aborted.
        GlyphMetrics2 metrics = font.getGlyph(glyph);

        if (metrics == null)
            throw new FontException(StringHelper.format("Can't access glyph with Id = {0}", glyph));

        glyphMap.addItem(code, metrics);
    }

    /**
     * Moves a glyph whose key collided to another character code. Example: if the cmap maps codes
     * 65 and 97 to this glyph and 65 is taken, 65 is dropped from the candidates and 97 is used if
     * no earlier glyph has claimed it.
     */
    private void resolveCodeConflict(TrueTypeFont font, long code, Glyph glyph, GenericDictionary<Long, GlyphMetrics2> glyphMap)
    {
        // Try to get any character code of this glyph that is unused.
        GenericList<Long> charCodes = getCharCodes(font, glyph);

        int pos = charCodes.indexOf(code);

        if (pos != -1) {
            charCodes.removeAt(pos);
        }

        // The list is empty when the glyph is not a GlyphChar, when its font has no cmap, or when
        // the only code mapping it is the conflicting one.
        if (charCodes.size() == 0) {
            throw new FontException(StringHelper.format("Can't add glyph with Id = {0} to destination font." +
                                                "Character code for this glyph = {1} conflicts with character code for another glyph", glyph, TypeHelper.toStringValue(Long.valueOf(code))));
        }

        // Set code
        for (long c : charCodes) {
            // Candidates are tried in the order getCharCodes collected them, and the first free
            // one wins.
            if (!glyphMap.containsKey(c)) {
                addGlyphForCode(font, glyph, c, glyphMap);
                return;
            }
        }

        throw new FontException(StringHelper.format("Can't add glyph with Id = {0} to destination font." +
                                            "There are no appropriate character codes for this glyph", glyph));
    }

    /**
     * Returns an empty list instead of failing for non-character glyphs and for fonts without a
     * cmap; callers treat an empty list as meaning there is no alternative code.
     */
    private GenericList<Long> getCharCodes(TrueTypeFont font, Glyph glyph) {
        GenericList<Long> charCodes = new GenericList<>();

        if (!TypeHelper.isInstance(glyph, GlyphChar.class))
            // Not a character glyph.
            return charCodes;

        if (font.getContext() == null || font.getContext().getCmap() == null)
            // CMap table is not present in the font.
            return charCodes;

        CmapTable2 cmapTable = font.getContext().getCmap();
        CmapTable bestSubtable = cmapTable.getBestSubtable();

        // When a best subtable exists, only it is searched. Otherwise codes are gathered from
        // every subtable of every cmap record, and collectCharCodes skips duplicates.
        if (bestSubtable != null)
        {
            collectCharCodes(TypeHelper.cast(glyph, GlyphChar.class), bestSubtable, charCodes);
        }
        else {
            // Find all cmap subtables, that map glyph.
            for (CmapTable2.CmapRecord item : cmapTable.getRecords()) {
                CmapTable[] mapTables = cmapTable.getSubtables(item.getPlatformId(), item.getEncodingId());

                if (mapTables.length == 0)
                {
                    continue;
                }

                for (CmapTable mapTable : mapTables) {
                    collectCharCodes(TypeHelper.cast(glyph, GlyphChar.class), mapTable, charCodes);
                }
            }
        }

        return charCodes;
    }

    private void collectCharCodes(GlyphChar glyphChar, CmapTable cmapTable, GenericList<Long> charCodes)
    {
        for (Long code : cmapTable.getMappedCodes()) {
            // A code is kept when the subtable's glyph ID for it equals the value the glyph
            // reports from getCharCode and the code is not in the list yet. The list therefore
            // holds each code once, in getMappedCodes order.
            if (TypeHelper.toLong(Long.valueOf(glyphChar.getCharCode()), 10) == TypeHelper.toLong(Long.valueOf(cmapTable.getGlyphId(code)), 10) && !charCodes.containsItem(code)) {
                charCodes.addItem(code);
            }
        }
    }

    private void ensureUnicodeCmap(TrueTypeFont font) {
        ensureSubtable(font, WINDOWS_PLATFORM, UNICODE_ENCODING);
    }

    /**
     * Adds a record for the platform and encoding only when the cmap has no subtable for that
     * pair, so repeated calls don't stack records. The font's context and cmap must be non-null.
     */
    private void ensureSubtable(TrueTypeFont font, int platformId, int encodingId) {
        CmapTable[] tables = font.getContext().getCmap().getSubtables(platformId, encodingId);

        if (tables.length == 0) {
            font.getContext().getCmap().addRecord(TypeHelper.toInt(Integer.valueOf(platformId), 8), TypeHelper.toInt(Integer.valueOf(encodingId), 8), 4);
        }
    }

    /**
     * Picks the platform and encoding for the merged font's cmap in this order: the source font's
     * best subtable, then the target's best subtable if the target has a cmap, then the Windows
     * Unicode pair. It makes sure the merged font has that subtable and needs the source font's
     * context and cmap to be non-null.
     */
    private CmapTable selectCmapSubtable(TrueTypeFont sourceFont, TrueTypeFont targetFont, TrueTypeFont mergedFont)
    {
        // Try to select subtable from source font.
        CmapTable bestTable = sourceFont.getContext().getCmap().getBestSubtable();

        if (bestTable != null) {
            ensureSubtable(mergedFont, bestTable.getPlatformId(), bestTable.getEncodingId());
        }
        else if (targetFont.getContext() == null || targetFont.getContext().getCmap() == null) {

            // Ensure unicode mapping
            ensureUnicodeCmap(mergedFont);
        }
        else {
            // Try to select subtable from target font.
            bestTable = targetFont.getContext().getCmap().getBestSubtable();

            if (bestTable != null)
            {
                ensureSubtable(mergedFont, bestTable.getPlatformId(), bestTable.getEncodingId());
            }
            else {
                // Ensure unicode mapping
                ensureUnicodeCmap(mergedFont);
            }
        }

        //At this point mergedFont definitely contains cmap subtable
        return (bestTable != null)
                ? mergedFont.getContext().getCmap().getSubtables(bestTable.getPlatformId(), bestTable.getEncodingId())[0]
                : mergedFont.getContext().getCmap().getSubtables(WINDOWS_PLATFORM, UNICODE_ENCODING)[0];
    }

    private TrueTypeFont buildMergedFont(TrueTypeFont sourceFont, TrueTypeFont targetFont,
                                 GenericDictionary<Long, GlyphMetrics2> glyphMap, String fontName) {
        // FontNameUpdater builds the new font from the source font and renames it before any glyph
        // is added.
        FontNameUpdater updater = new FontNameUpdater(sourceFont, fontName);
        TrueTypeFont mergedFont = updater.getFont();

        // The returned subtable is discarded; the call matters because it leaves the merged font
        // with a cmap subtable before mapCode runs below.
        selectCmapSubtable(sourceFont, targetFont, mergedFont);

        for (Long code : glyphMap.getKeys()) {
            // addGlyph returns the glyph's index in the merged font, and mapCode links that index
            // to the character code, so each glyph keeps the code chosen during the merge.
            int index = mergedFont.addGlyph(glyphMap.get_Item(code));
            mergedFont.getGlyphSource().mapCode(TypeHelper.toLong(Integer.valueOf(index), 8), code);
        }

        return mergedFont;
    }

    /**
     * The duplicate check runs before any glyph lookup, so a clash is reported with its code.
     */
    private void addGlyphByCode(TrueTypeFont font, long code, GenericDictionary<Long, GlyphMetrics2> glyphMap) {
        if (glyphMap.containsKey(code)) {
            throw new FontException(StringHelper.format(DUPLICATE_CODE_MESSAGE, TypeHelper.toStringValue(Long.valueOf(code))));
        }

        Glyph glyph = font.getGlyphSource().getGlyph(code);
        GlyphMetrics2 metrics = font.getGlyph(glyph);

        if (metrics == null)
            throw new FontException(StringHelper.format("Can't access glyph with Id = {0}", glyph));

        glyphMap.addItem(code, metrics);
    }

    /**
     * Returns, as an int, a character code that maps to the same glyph as code in this font and
     * appears in neither array. Returns -1 when the glyph is empty, has no cmap codes, or every
     * candidate is already in use.
     */
    private int findUnusedCode(long code, TrueTypeFont font, long[] sourceCodes, long[] targetCodes) {
        Glyph glyph = font.getGlyphSource().getGlyph(code);

        if (GlyphHelper.isEmpty(glyph)) {
            return -1;
        }

        GenericList<Long> charCodes = getCharCodes(font, glyph);

        if (charCodes.size() == 0) {
            return -1;
        }

        for (long charCode : charCodes) {
            int spos = indexOf(sourceCodes, charCode);
            int tpos = indexOf(targetCodes, charCode);

            if (spos == -1 && tpos == -1)
                return TypeHelper.toInt(charCode, 10);
        }

        return -1; // All of codes are busy.
    }

    /**
     * Same search as findUnusedCode, except that the glyph is passed in directly and membership is
     * tested against the two key sets.
     */
    private int findUnusedCodeInSets(Glyph glyph, TrueTypeFont font, Set<Long> sourceCodes, Set<Long> targetCodes) {
        if (GlyphHelper.isEmpty(glyph)) {
            return -1;
        }

        GenericList<Long> charCodes = getCharCodes(font, glyph);

        if (charCodes.size() == 0) {
            return -1;
        }

        for (long charCode : charCodes) {
            int spos = 0;
            int tpos = 0;

            boolean spos1 = sourceCodes.contains(charCode);
            boolean tpos1 = targetCodes.contains(charCode);

            if (!spos1 && !tpos1)
                return TypeHelper.toInt(charCode, 10);
        }

        return -1; // All of codes are busy.
    }

    /**
     * Lists the codes of sourceCodes that also occur in targetCodes, in source order and once per
     * occurrence in sourceCodes. Every pair is compared, so the cost grows with the product of the
     * two lengths.
     */
    private Long[] intersectCodes(long[] sourceCodes, long[] targetCodes) {
        GenericList<Long> result = new GenericList<>();

        for (long code : sourceCodes) {
            if (indexOf(targetCodes, code) != -1)
                result.addItem(code);
        }

        return result.toArray(new Long[0]);
    }

    /**
     * Same as intersectCodes but over map keys; each shared code appears once because map keys are
     * unique.
     */
    private Long[] intersectGlyphCodes(Map<Long, Glyph> sourceMap, Map<Long, Glyph> targetMap) {
        GenericList<Long> result = new GenericList<>();

        for (long code : sourceMap.keySet()) {
            if (targetMap.containsKey(code))
                result.addItem(code);
        }

        return result.toArray(new Long[0]);
    }

    // Position of a code in the array, or -1.
    private static int indexOf(long[] codes, long code) {
        // A null array is treated as holding no codes.
        if (codes == null) {
            return -1;
        }

        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds the starting point of the merged font: a new TrueType font created through the
     * converter base, with bounds updated and the name table rewritten. It skips the subset, cmap
     * and table-copy steps of convertSubset.
     */
    private static class FontNameUpdater extends TrueTypeConverter
    {
        private TrueTypeFont font;
        public FontNameUpdater(TrueTypeFont source, String fontName)
        {
            super(source);
            font = (TrueTypeFont) FontFactory.create(FontSource2.TTF, super.input, new FontOptions(true));

            // Raises the maxp value to 255 when it is lower; larger values are left unchanged.
            if (TypeHelper.convertTo(Integer.valueOf(font.getContext().getMaxp().getMaxValue()), 8) < 255) {
                font.getContext().getMaxp().setMaxValue(255);
            }

            super.updateBounds(font);
            setFontNames(fontName);
        }

        public TrueTypeFont getFont() {
            return font;
        }

        private static final String VERSION = "1.0";
        private static final String UNIQUE_ID_FORMAT = "{0} {1}:Version {2}";

        /**
         * Sets the family, full and PostScript names to fontName and derives the unique ID from
         * them. Example: fontName "Merged" with no subfamily gives "Merged Regular:Version 1.0",
         * and the version entry becomes "1.0".
         */
        private void setFontNames(String fontName)
        {
            font.getContext().getName().setName(FontPropertyName.FontFamily, fontName);
            font.getContext().getName().setName(FontPropertyName.FullName, fontName);
            font.getContext().getName().setName(FontPropertyName.PostScriptName, fontName);

            String subfamily = font.getContext().getName().getName(FontPropertyName.FontSubfamily);

            // Subfamily may be not specified at all
            if (StringHelper.isNullOrEmpty(subfamily))
                subfamily = "Regular";

            font.getContext().getName().setName(FontPropertyName.UniqueFontId, StringHelper.format(UNIQUE_ID_FORMAT, fontName, subfamily, VERSION));
            font.getContext().getName().setName(FontPropertyName.Version, VERSION);
        }
    }
}
