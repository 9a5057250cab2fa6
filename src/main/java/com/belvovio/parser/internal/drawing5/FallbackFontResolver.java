/*
 * Finds a font that can draw a given character when the root text style's font cannot. The
 * constructor registers the root style as cached font 0 and builds a fixed group of fallback
 * names, and each findFontForChar call refreshes three more groups for that character. It tries
 * the four groups in a rotating order and returns the first scaled font whose face has bounds for
 * the character. When none has, it scans installed and system fonts and picks one by name. Every
 * font returned from the candidate groups or the final pick is a cached copy of the root style
 * with another family, kept by getOrCreateFont in fontList and fontIndexByName, which
 * tryGetEmbeddedFont also scans.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.common.CharSets;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SystemFont;
import com.belvovio.parser.internal.c.a.s.internal.font.Bounds;
import com.belvovio.parser.internal.c.a.s.internal.font.FontEntry;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontListWindows;
import com.belvovio.parser.internal.c.a.s.internal.platform.PlatformInfo;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Strings;

import java.util.Comparator;

final class FallbackFontResolver {
    private final Presentation presentation;
    private TextRunStyle rootFont;
    /**
     * Root text bytes, or the face data of the root font when its descriptor is scaled; used to
     * look up names per character.
     */
    private byte[] fontData;
    /**
     * Four name groups: 0 from the font set for the character, 1 the font set's default name, 2
     * built once in the constructor, 3 from FallbackFontTable.
     */
    private String[][] fontFamilies;
    /**
     * Maps a family name to its position in fontList; both are always added to together in
     * getOrCreateFont.
     */
    private Dictionary<String, Integer> fontIndexByName;
    private List<TextRunStyle> fontList;
    private boolean hasOverride;

    public FallbackFontResolver(Presentation presentation, TextRunStyle rootFont) {
        this.rootFont = null;
        this.fontFamilies = null;
        this.fontIndexByName = null;
        this.fontList = null;
        this.hasOverride = false;
        this.presentation = presentation;
        this.fontIndexByName = new Dictionary<String, Integer>();
        this.fontList = new List<TextRunStyle>();
        this.fontFamilies = new String[][]{new String[0], new String[0], new String[0], new String[0]};
        this.rootFont = rootFont;
        // The root style sits at index 0, so asking getOrCreateFont for the root family returns
        // the root itself.
        this.fontIndexByName.addItem(rootFont.getFontFamily(), 0);
        this.fontList.addItem(rootFont);
        FontDescriptor fd = rootFont.getFontObject();
        byte encoding = fd.getEncoding();
        this.fontData = rootFont.getTextBytes();
        // A scaled root font switches the name lookup to its weight and face data, and makes the
        // character search start at group 0 instead of 1.
        this.hasOverride = fd.isScaled();
        if (hasOverride) {
            encoding = fd.getFont().getWeight();
            fontData = fd.getMetrics().getFontSource().getData();
        }

        int bulletFonts = rootFont.getEscapement();
        FontRegistry fontRegistry = this.presentation.getFontSet().getRegistry();
        String[] pdfFontNames = FontNames.getFontNames(encoding, bulletFonts, fontData, rootFont.textFormat.getLanguageId());
        String fontName = fontRegistry.getName(bulletFonts);
        // The size is counted under the same conditions used to fill the array below; a mismatch
        // would leave empty slots or overrun it.
        int addedFontsCount = 0;
        if (pdfFontNames != null) {
            addedFontsCount = pdfFontNames.length;
        }
        if (!Strings.isNullOrEmpty(fontName)) {
            ++addedFontsCount;
        }
        if (!Strings.isNullOrEmpty(this.presentation.getDefaults().getDefaultRegularFont())) {
            ++addedFontsCount;
        }

        // For example, three names from FontNames plus a registry name and a default font give
        // five slots, with the registry name at 0, the default at 1 and the three names from 2.
        this.fontFamilies[2] = new String[addedFontsCount];
        int i = 0;
        if (!Strings.isNullOrEmpty(fontName)) {
            this.fontFamilies[2][i++] = fontName;
        }

        if (!Strings.isNullOrEmpty(this.presentation.getDefaults().getDefaultRegularFont())) {
            this.fontFamilies[2][i++] = this.presentation.getDefaults().getDefaultRegularFont();
        }

        if (pdfFontNames != null) {
            ArrayHelper.wrap((Object) pdfFontNames).copyTo(ArrayHelper.wrap((Object) this.fontFamilies[2]), i);
        }

    }

    public final TextRunStyle findFontForChar(final int i) {
        FontSource fontSet = this.presentation.getFontSet();
        // Groups 0, 1 and 3 depend on the character and are rebuilt on every call, while group 2
        // stays fixed.
        this.fontFamilies[0] = fontSet.getNames(i, this.rootFont.getFontFamily(), this.fontData);
        this.fontFamilies[1] = !Strings.isNullOrEmpty(fontSet.getDefaultName()) ? new String[]{fontSet.getDefaultName()} : new String[0];
        this.fontFamilies[3] = FallbackFontTable.getFamilies(i);
        // Null groups become empty arrays so the loop below can read their length.
        if (this.fontFamilies[0] == null) {
            this.fontFamilies[0] = new String[0];
        }

        if (this.fontFamilies[3] == null) {
            this.fontFamilies[3] = new String[0];
        }

        TextRunStyle fallbackFont = null;
        // Without the override the order is groups 1, 2, 3, 0; with it, 0, 1, 2, 3.
        int fontFamilyIndex = this.hasOverride ? 0 : 1;

        // Try the candidate name groups in turn, starting at the group chosen by the override flag
        int step;
        String fontFamilyName;
        for (step = 0; step <= 3; ++step) {
            // The modulo wraps the order; for example, step 3 with start 1 reads group 0.
            String[] familyNames = this.fontFamilies[(step + fontFamilyIndex) % 4];
            int familyCount = familyNames.length;

            for (int nameIndex = 0; nameIndex < familyCount; ++nameIndex) {
                fontFamilyName = familyNames[nameIndex];
                fallbackFont = this.getOrCreateFont(fontFamilyName);
                FontDescriptor fontInfo = fallbackFont.getFontObject();
                // Fonts without a scaled descriptor are passed over, but fallbackFont still ends
                // up holding the last name tried.
                if (fontInfo.isScaled()) {
                    Bounds bounds = fontInfo.getMetrics().getFontSource().getBounds().forChar(i);
                    // Characters in the always-supported set are accepted from the first scaled
                    // font even without glyph bounds.
                    if (CharSets.alwaysSupported.containsItem((char) i)) {
                        return fallbackFont;
                    }

                    if (bounds != null) {
                        return fallbackFont;
                    }
                }
            }
        }

        if (fallbackFont == null) {
            return null;
        }
        // The last candidate is kept as the answer if the scans below find nothing better, and a
        // copy serves as the probe so cached fonts keep their families.
        TextRunStyle candidateFont = fallbackFont;
        fallbackFont = fallbackFont.copy();
        {
            // No candidate covers the character: collect installed fonts that do
            Dictionary<byte[], String> availableFonts = new Dictionary();
            String fontFamilyName1;
            FontDescriptor fd;
            if (PlatformInfo.getPlatformId() == 1) {
                for (FontEntry fe : FontListWindows.getInstance().getFonts()) {
                    // A copy of the last candidate font is used as a probe by changing its family.
                    // A search with no candidate names at all has already returned null.
                    fallbackFont.setFontFamily(fe.getName());
                    fd = fallbackFont.getFontObject();
                    if (fd.isScaled() && fd.getMetrics().getFontSource().getBounds().forChar(i) != null && !availableFonts.containsKey(fd.getMetrics().getFontSource().getData())) {
                        availableFonts.addItem(fd.getMetrics().getFontSource().getData(), fe.getName());
                    }
                }
            }

            {
                // Read after the Windows scan, so on platform 1 this is the family of the last
                // listed font, not of the last candidate.
                fontFamilyName1 = fallbackFont.getFamilyName();

                for (SystemFont ft : SystemFont.getAll()) {
                    fallbackFont.setFontFamily(ft.getFamilyName());
                    // When that family is "Segoe UI Emoji", only system families whose upper-cased
                    // name contains EMOJI are probed.
                    if ("Segoe UI Emoji".equals(fontFamilyName1) && !ft.getFamilyName().toUpperCase().contains("EMOJI")) {
                        continue;
                    }

                    fd = fallbackFont.getFontObject();
                    if (fd.isScaled()) {
                        FontFace fontFace = fd.getMetrics().getFontSource();
                        // Faces without data are skipped here, unlike in the two list scans.
                        if (fontFace.getBounds().forChar(i) != null && fontFace.getData() != null && !availableFonts.containsKey(fontFace.getData())) {
                            availableFonts.addItem(fontFace.getData(), ft.getFamilyName());
                        }
                    }
                }
            }

            {
                for (FontEntry entry : FontListWindows.getInstance().getFonts()) {
                    fallbackFont.setFontFamily(entry.getName());
                    fd = fallbackFont.getFontObject();
                    if (fd.isScaled() && fd.getMetrics().getFontSource().getBounds().forChar(i) != null && !availableFonts.containsKey(fd.getMetrics().getFontSource().getData())) {
                        availableFonts.addItem(fd.getMetrics().getFontSource().getData(), entry.getName());
                    }
                }

            }
            if (availableFonts.size() > 0) {
                // On platform 1 the entries are re-added in ascending, case-sensitive family-name
                // order before selection.
                if (PlatformInfo.getPlatformId() == 1) {
                    // Order the collected fonts by family name
                    KeyValuePair[] entries = new KeyValuePair[availableFonts.getValues().size()];
                    availableFonts.copyToTArray(entries, 0);
                    ArrayHelper.sort(entries, new Comparator<KeyValuePair<byte[], String>>() {
                        @Override
                        public int compare(KeyValuePair<byte[], String> arg0, KeyValuePair<byte[], String> arg1) {
                            return arg0.getValue().compareTo(arg1.getValue());
                        }
                    });
                    availableFonts.clear();
                    KeyValuePair[] sortedEntries = entries;
                    int entryCount = entries.length;

                    for (int k = 0; k < entryCount; ++k) {
                        KeyValuePair pair = sortedEntries[k];
                        availableFonts.addItem(pair);
                    }
                }

                {
                    // An empty or null choice falls back to the last candidate font.
                    String fallbackFontName = this.chooseFallbackName(availableFonts, i);
                    if (!Strings.isNullOrEmpty(fallbackFontName)) {
                        fallbackFont.setFontFamily(fallbackFontName);
                        fd = fallbackFont.getFontObject();
                        // Returns the cached font for the chosen name, so repeated calls share one
                        // instance.
                        fallbackFont = this.getOrCreateFont(fallbackFontName);
                    } else {
                        fallbackFont = candidateFont;
                    }

                    return fallbackFont;
                }
            } else {
                // No installed face covers the character, so the last candidate is returned as is.
                return candidateFont;
            }
        }
    }

    /**
     * Returns null when the table has no entry for the character; otherwise the selector picks
     * from the collected fonts using the root text bytes, and a non-empty pick is appended to that
     * entry's name list.
     */
    private String chooseFallbackName(Dictionary<byte[], String> fonts, int character) {
        FallbackFontTable.FallbackNameList namesList = FallbackFontTable.getEntry(character);
        if (namesList == null) {
            return null;
        }

        FallbackFontSelector selector = new FallbackFontSelector(this.rootFont.getTextBytes());
        String lastFont = selector.select(fonts);
        if (!Strings.isNullOrEmpty(lastFont)) {
            namesList.getList().addItem(lastFont);
        }

        return lastFont;
    }

    /**
     * Uses a one-element array as an out parameter: the first cached font with a scaled
     * descriptor, root first and then in order of creation, or null with false.
     */
    public final boolean tryGetEmbeddedFont(FontDescriptor[] fd) {
        int i = 0;

        while (true) {
            if (i < this.fontList.size()) {
                TextRunStyle font = this.fontList.get_Item(i);
                FontDescriptor fontObject = font.getFontObject();
                if (!fontObject.isScaled()) {
                    ++i;
                    continue;
                }

                fd[0] = fontObject;
                return true;
            }

            fd[0] = null;
            return false;
        }
    }

    /**
     * Null or empty names give null; a new name gets a copy of the root style, registered at the
     * current list size just before it is appended so that map and list stay aligned.
     */
    private TextRunStyle getOrCreateFont(String familyName) {
        if (Strings.isNullOrEmpty(familyName)) {
            return null;
        } else {
            Integer[] index = new Integer[]{0};
            boolean exists = this.fontIndexByName.tryGetValue(familyName, index);
            // Holds 0 when the name is missing; it is read only when the lookup succeeded.
            int position = (Integer) index[0];
            if (exists) {
                return this.fontList.get_Item(position);
            } else {
                TextRunStyle font = this.rootFont.copy();
                font.setFontFamily(familyName);
                TextRunStyle newFont = font;
                this.fontIndexByName.addItem(font.getFontFamily(), this.fontList.size());
                this.fontList.addItem(newFont);
                return newFont;
            }
        }
    }

    /**
     * Returns the group-2 array itself, so changes made through it affect later searches.
     */
    final String[] getFallbackFontNames() {
        return this.fontFamilies[2];
    }
}
