/*
 * Carries the state shared while content is copied from a source document into a target document.
 * The constructor fills in defaults for the import options and the style id map, records which
 * theme font names differ between the two themes, and notes whether the themes differ at all.
 * applyMappedValues then uses that state to rewrite run attributes. needsRenumbering and
 * isStyleMapped answer per-item questions during the copy.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AttrKeyMap;
import com.belvovio.parser.internal.chart.render.internal.IntMap;
import com.belvovio.parser.internal.rendering2.internal.IdMap;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

/**
 * Holds the shared state for copying content from a source document into
 * a target document: style id mapping, several int maps, theme font name
 * substitutions and import options.
 */
final class ListCopyContext {

    private DocumentBase sourceDocument;

    private DocumentBase targetDocument;

    private int importMode;

    private ImportFormatOptions importOptions;

    private IdMap styleIdMap;

    private IntMap pendingStyles = new IntMap();

    private IntMap pendingLists = new IntMap();

    private IntMap pendingNumbering = new IntMap();

    private IntMap pendingTables = new IntMap();

    private IntMap pendingFonts = new IntMap();

    private boolean themeChanged;

    /**
     * Long.MAX_VALUE lies outside the int range, so until setSourceListId is called no list id
     * equals it.
     */
    private long sourceListId = Long.MAX_VALUE;

    private Node currentNode;

    // Font names of the source theme, keyed by attribute, where they differ from the target theme
    private AttrKeyMap<Integer, String> mappedStrings = new AttrKeyMap<>();

    /**
     * Uses import mode 1, no explicit options and a fresh style id map.
     */
    ListCopyContext(StyleCollection sourceStyles, StyleCollection destStyles) {
        this(sourceStyles.getDocument(), destStyles.getDocument(), 1);
    }

    ListCopyContext(DocumentBase sourceDocument, DocumentBase destDocument,
                    int importMode) {
        this(sourceDocument, destDocument, importMode, null);
    }

    ListCopyContext(DocumentBase sourceDocument, DocumentBase destDocument,
                    int importMode, ImportFormatOptions importOptions) {
        this(sourceDocument, destDocument, importMode, importOptions, null);
    }

    ListCopyContext(DocumentBase sourceDocument, DocumentBase destDocument,
                    int importMode, ImportFormatOptions importOptions,
                    IdMap styleIdMap) {
        this.sourceDocument = sourceDocument;
        this.targetDocument = destDocument;
        this.importMode = importMode;
        this.importOptions = importOptions;
        // Missing options are replaced by a default instance flagged with setIsDefault(true), and
        // a null style map is replaced by an empty one, so neither getter ever returns null.
        if (this.importOptions == null) {
            this.importOptions = new ImportFormatOptions();
            this.importOptions.setIsDefault(true);
        }

        this.styleIdMap = styleIdMap != null ? styleIdMap : new IdMap();
        // The font name mapping is set up only when at least one side is a Document; themeChanged
        // below is computed in every case.
        if (sourceDocument instanceof Document || destDocument instanceof Document)
            this.mapThemeColors(sourceDocument.getThemeValue(), destDocument.getThemeValue());
        themeChanged = !Theme.equivalent(sourceDocument.getThemeValue(), destDocument.getThemeValue());
    }

    /**
     * Works in two independent steps. First, each font name attribute whose named source has its
     * key in mappedStrings is replaced by a source built from the stored name. Second, when the
     * themes differ, the target theme is applied unless key 160 is already present, and key 500 is
     * removed whether or not 160 was present.
     */
    final void applyMappedValues(RunAttributes attributes) {
        if (this.hasMappedValues())
            for (final int key : RunAttributes.FONT_NAME_KEYS) {
                if (attributes.containsKey(key)) {
                    final FontNameSource fontSource = (FontNameSource) attributes.get(key);
                    // Sources without a name are left untouched even when their key is mapped.
                    if (fontSource.hasName())
                        if (this.mappedStrings.containsKey(fontSource.getKey()))
                            attributes.set(key, FontNameSource.create(this.mappedStrings.get(fontSource.getKey())));
                }
            }
        if (this.themeChanged) {
            if (!attributes.containsKey(160))
                ThemeHelper.applyTheme(attributes, this.targetDocument.getThemeValue());
            attributes.remove(500);
        }
    }

    final boolean isStyleMapped(Style style) {
        // An Integer.MIN_VALUE result from the map is treated as not mapped.
        return styleIdMap.get(style.getStyleIndex()) != Integer.MIN_VALUE;
    }

    final boolean needsRenumbering(int listId) {
        // With keep-source-numbering off and no setSourceListId call, every listId returns true,
        // because no int equals Long.MAX_VALUE.
        return !importOptions.getKeepSourceNumbering() && sourceListId != listId;
    }

    final void setSourceListId(long sourceListId) {
        this.sourceListId = sourceListId;
    }

    private void mapThemeColors(Theme sourceTheme, Theme targetTheme) {
        // When the themes are equal, mappedStrings stays empty, so hasMappedValues is false and
        // applyMappedValues skips the font replacement step.
        if (NodeUtils.areEqual(sourceTheme, targetTheme))
            return;
        int[] keys;
        for (int length = (keys = RunAttributes.THEME_FONT_NAME_KEYS).length, n = 0; n < length; ++n) {
            final int key = keys[n];
            // Both sources come from the same key; they differ only in which theme resolves the
            // font name.
            final FontNameSource sourceFont = FontNameSource.forKey(key);
            final FontNameSource targetFont = FontNameSource.forKey(key);
            // Only keys whose resolved names differ are recorded, and the stored value is the
            // source theme's name, which applyMappedValues later writes into the copied
            // attributes.
            if (!MessageFormatter.equalStrings(FontNameSource.getFontName(sourceFont, sourceTheme),
                    FontNameSource.getFontName(targetFont, targetTheme)))
                this.mappedStrings.put(key, FontNameSource.getFontName(sourceFont, sourceTheme));
        }
    }

    final DocumentBase getSourceDocument() {
        return this.sourceDocument;
    }

    final DocumentBase getTargetDocument() {
        return this.targetDocument;
    }

    final StyleCollection getSourceStyles() {
        return this.sourceDocument.getStyles();
    }

    final StyleCollection getTargetStyles() {
        return this.targetDocument.getStyles();
    }

    final ListCollection getSourceLists() {
        return this.sourceDocument.getLists();
    }

    final ListCollection getTargetLists() {
        return this.targetDocument.getLists();
    }

    final int getImportMode() {
        return this.importMode;
    }

    final void setImportMode(int importMode) {
        this.importMode = importMode;
    }

    final IdMap getStyleIdMap() {
        return this.styleIdMap;
    }

    final IntMap getPendingStyles() {
        return this.pendingStyles;
    }

    final IntMap getPendingLists() {
        return this.pendingLists;
    }

    final IntMap getPendingNumbering() {
        return this.pendingNumbering;
    }

    final IntMap getPendingTables() {
        return this.pendingTables;
    }

    final IntMap getPendingFonts() {
        return this.pendingFonts;
    }

    final boolean hasMappedValues() {
        // True once mapThemeColors has stored at least one differing name.
        return this.mappedStrings.getCount() > 0;
    }

    final boolean isThemeChanged() {
        return this.themeChanged;
    }

    final Node getCurrentNode() {
        return this.currentNode;
    }

    final void setCurrentNode(Node currentNode) {
        this.currentNode = currentNode;
    }

    final ImportFormatOptions getImportOptions() {
        return this.importOptions;
    }
}
