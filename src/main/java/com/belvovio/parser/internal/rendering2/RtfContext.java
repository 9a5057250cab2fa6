package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

/// Holds structures used by the RTF codec for a single file.
class RtfContext {
    private ConversionContext saveContext;
    private RtfWriter writer;
    private RtfReader parser;
    private RtfStyleTableHandler styleHandler;
    private RtfColorHandler colorHandler;
    private RtfListHandler listHandler;
    private RtfParagraphHandler paragraphHandler;
    private RtfSectionHandler sectionHandler;
    private RtfFieldHandler fieldHandler;
    private RtfCharsetMap charsetMap;
    private RtfStyleSheet styleSheet;
    private RtfHeaderTable headerTable;
    private ArrayList<String> fontNames = new ArrayList<String>();
    private boolean subsetFonts;
    private int currentFontId;
    private int fontSize;
    private boolean unicodeEnabled;
    private boolean autoSelectFont;
    private boolean embedFonts;
    private int currentCodePage;
    private FontInfoCollection fontInfoCollection;
    private com.belvovio.parser.internal.chart.render.internal.ImageCache<FontInfo> fontInfoMap = new com.belvovio.parser.internal.chart.render.internal.ImageCache<FontInfo>();
    private ArrayList<Integer> charsetIds = new ArrayList<Integer>();

    /// Creates an RTF context.
    ///
    /// @param saveContext Generic save context.
    /// @param parser      Input RTF file parser.
    /// @param writeContext Context for write operations.
    RtfContext(ConversionContext saveContext, RtfReader parser, RtfSaveContext writeContext) throws Exception {
        this.saveContext = saveContext;
        // getSaveOptions casts saveOptions to RtfSaveOptions, so a context carrying any other
        // options type throws ClassCastException here, before any handler exists.
        this.fontInfoCollection = RtfFontInfoFactory.create(saveContext.document, getSaveOptions().getAllowEmbeddingPostScriptFonts());
        this.parser = parser;
        this.writer = new RtfWriter(writeContext, saveContext.saveOptions.getPrettyFormat());
        // Each handler receives this half-built context; charsetMap, headerTable and styleSheet
        // are still null at this point, so handler constructors must not read them.
        this.styleHandler = new RtfStyleTableHandler(this);
        this.colorHandler = new RtfColorHandler(this);
        this.listHandler = new RtfListHandler(this);
        this.paragraphHandler = new RtfParagraphHandler(this);
        this.sectionHandler = new RtfSectionHandler(this);
        this.fieldHandler = new RtfFieldHandler(this);
        this.charsetMap = new RtfCharsetMap(true);
        this.headerTable = new RtfHeaderTable(true);
        this.styleSheet = new RtfStyleSheet();
        // Starts at the same code page updateCharset falls back to, so a font with no known
        // charset writes no code page keyword on first use.
        this.currentCodePage = 1252;
        // Must run last: it reads the document and fills charsetIds and fontInfoMap, and a
        // non-empty charsetIds switches resolveFontId to reserved ids.
        initThemeFonts();
    }

    /// Writes selected character encoding code page for newly written text, if it
    /// is different from the current one.
    ///
    /// @param font Font
    final void updateCharset(FontNameSource font) {
        // A code page keyword is written only when the derived value differs from currentCodePage,
        // so consecutive runs in one code page write it once.
        FontInfo rtfFontInfo = null;
        int codepage = 1252;
        if (font.isThemeRef() || !com.belvovio.parser.internal.chart.render.internal.StringHelper.isNullOrEmpty(font.getName())) {
            rtfFontInfo = font.isThemeRef() ? this.fontInfoMap.get(font.getIndex()) : this.saveContext.document.getFontInfos().get(font.getName());
            // When no font info is found, the code page stays 1252.
            codepage = rtfFontInfo != null ? com.belvovio.parser.internal.chart.render.internal.ContainerPart.mapCharsetToCodePage(rtfFontInfo.getCharset(), codepage) : codepage;
            if (codepage != currentCodePage) {
                writer.write(com.belvovio.parser.internal.chart.render.internal.ResourceHelper.codePageKeyword(codepage));
                currentCodePage = codepage;
            }
        }
    }

    ///
    /// Returns the index of the named font in the document's font table.
    ///
    private int lookupFontIndex(String name) {
        return saveContext.document.getFontInfos().indexOf(name);
    }

    final int getFontIdForCharset(int charsetIndex) {
        // Ids are 31500 plus the position in charsetIds; with the order set in initThemeFonts,
        // 65539 gives 31501 and 131073 gives 31504. An index never registered gives 31499.
        return 31500 + charsetIds.indexOf(charsetIndex);
    }

    final int getFontId(FontNameSource font) {
        return resolveFontId(font, RunAttributes.getDefaultFontName());
    }

    final int resolveFontId(FontNameSource font, String defaultName) {
        if (font.isThemeRef()) {
            // theme fonts use the reserved ids once they have been registered
            if (charsetIds.size() == 0) {
                // Before any theme font is registered, the theme reference is turned into a name
                // and looked up in the document font table.
                return lookupFontIndex(FontNameSource.resolveName(font, saveContext.document.getThemeValue(), defaultName));
            } else {
                return getFontIdForCharset(font.getIndex());
            }
        } else {
            return lookupFontIndex(font.getName());
        }
    }

    /**
     * True only when the default run properties hold key 235 as a theme reference whose low 16
     * bits equal 3; for example, raw 65539 is 0x10003, so it qualifies. A plain font name gives
     * false.
     */
    final boolean hasSymbolFontStyle() {
        RunAttributes props = saveContext.document.getStyles().getProperties();
        if (!props.containsKey(235)) {
            return false;
        }

        // Throws ClassCastException if the value under 235 is not a FontNameSource.
        FontNameSource fontName = (FontNameSource) props.get(235);
        if (fontName.isThemeRef()) {
            int rawIndex = fontName.getIndex();
            if ((rawIndex & 0xFFFF) == 3) {
                return true;
            }
        }
        return false;
    }

    private void initThemeFonts() {
        // Without this style nothing is registered; charsetIds stays empty, and fonts keep
        // resolving by name.
        if (!hasSymbolFontStyle()) {
            return;
        }

        Theme theme = saveContext.document.getTheme();
        // Call order fixes the emitted ids: 65537 to 31500, 65539 to 31501, 65540 to 31502, 65538
        // to 31503, then the 131073 group continues from 31504. Reordering changes every id
        // written.
        addThemeFont(65537, theme, RunAttributes.getDefaultFontName());
        addThemeFont(65539, theme, "MS Mincho");
        addThemeFont(65540, theme, RunAttributes.getDefaultFontName());
        addThemeFont(65538, theme, RunAttributes.getDefaultFontName());

        addThemeFont(131073, theme, RunAttributes.getDefaultFontName());
        addThemeFont(131075, theme, "MS Mincho");
        addThemeFont(131076, theme, RunAttributes.getDefaultFontName());
        addThemeFont(131074, theme, RunAttributes.getDefaultFontName());
    }

    private void addThemeFont(int index, Theme theme, String defaultName) {
        com.belvovio.parser.internal.chart.render.internal.ListHelper.addItem(charsetIds, index);
        // A missing theme gives an empty name here.
        String fontName = theme != null ? theme.getFontName(index) : "";
        if (com.belvovio.parser.internal.chart.render.internal.StringHelper.isNullOrEmpty(fontName)) {
            fontName = defaultName;
        }

        // Keyed by theme index; updateCharset reads the charset back through this map.
        fontInfoMap.put(index, new FontInfo(fontName));
    }

    ///
    /// Returns the index assigned to the given color.
    ///
    final int getCharsetIndex(com.belvovio.parser.internal.chart.render.internal.Color2 color) {
        return charsetMap.lookup(color);
    }


    ///
    /// Words document to save.
    ///
    final Document getDocument() {
        return saveContext.document;
    }

    ///
    /// List of charsets used in the document.
    ///
    final RtfCharsetMap getCharsetMap() {
        return charsetMap;
    }

    ///
    /// Font names used in RTF produced so far.
    ///
    final ArrayList<String> getFontNames() {
        // Returns the live list, so callers' additions are shared by everyone using this context.
        return fontNames;
    }

    ///
    /// Contains data sufficient to generate RTF "stylesheet" parts of the Output File and metadata.
    ///
    final RtfStyleSheet getStyleSheet() {
        return styleSheet;
    }

    ///
    /// Contains header parts of the Output File.
    ///
    final RtfHeaderTable getHeaderTable() {
        return headerTable;
    }

    ///
    /// Generic save context.
    ///
    final ConversionContext getContext() {
        return saveContext;
    }

    ///
    /// Save options.
    ///
    final RtfSaveOptions getSaveOptions() {
        return (RtfSaveOptions) saveContext.saveOptions;
    }

    ///
    /// Writer to output stream.
    ///
    final RtfWriter getWriter() {
        return this.writer;
    }

    ///
    /// Reader of an input stream.
    ///
    final RtfReader getParser() {
        return this.parser;
    }

    ///
    /// Writes a style table in at location pointed by the input stream.
    ///
    final RtfStyleTableHandler getStyleHandler() {
        return styleHandler;
    }

    ///
    /// Writes color tables in at location pointed by the input stream.
    ///
    final RtfColorHandler getColorHandler() {
        return colorHandler;
    }

    ///
    /// Component to handle RTF list tables.
    ///
    final RtfListHandler getListHandler() {
        return listHandler;
    }

    ///
    /// Component to write paragraph properties, paragraphs, tables.
    ///
    final RtfParagraphHandler getParagraphHandler() {
        return paragraphHandler;
    }

    ///
    /// Section writer.
    ///
    final RtfSectionHandler getSectionHandler() {
        return sectionHandler;
    }

    final RtfFieldHandler getFieldHandler() {
        return fieldHandler;
    }

    ///
    /// True when only used fonts should be embedded.
    ///
    final boolean getSubsetFonts() {
        return subsetFonts;
    }

    final void setSubsetFonts(boolean value) {
        this.subsetFonts = value;
    }

    ///
    /// Gets identifier of active font.
    ///
    final int getCurrentFontId() {
        return this.currentFontId;
    }

    final void setCurrentFontId(int value) {
        this.currentFontId = value;
    }

    ///
    /// Gets font size.
    ///
    final int getFontSize() {
        return this.fontSize;
    }

    final void setFontSize(int value) {
        this.fontSize = value;
    }

    ///
    /// True when unicode chars enabled in Output File.
    ///
    final boolean getUnicodeEnabled() {
        return this.unicodeEnabled;
    }

    final void setUnicodeEnabled(boolean value) {
        this.unicodeEnabled = value;
    }

    ///
    /// Gets a flag indicating that any font found in collection should be used.
    ///
    final boolean getAutoSelectFont() {
        return this.autoSelectFont;
    }

    final void setAutoSelectFont(boolean value) {
        this.autoSelectFont = value;
    }

    ///
    /// Gets a collection of font infos that can be use for related raw format.
    ///
    final FontInfoCollection getFontInfos() {
        return fontInfoCollection;
    }

    ///
    /// Gets the embed-fonts flag.
    ///
    final boolean getEmbedFonts() {
        return embedFonts;
    }

    final void setEmbedFonts(boolean value) {
        this.embedFonts = value;
    }

    ///
    /// Gets font info aggregation map.
    ///
    final com.belvovio.parser.internal.chart.render.internal.ImageCache<FontInfo> getFontInfoMap() {
        return fontInfoMap;
    }

    final ArrayList<Integer> getCharsetIds() {
        // Returns the live list; adding to it shifts ids from getFontIdForCharset and changes the
        // branch taken in resolveFontId.
        return charsetIds;
    }
}
