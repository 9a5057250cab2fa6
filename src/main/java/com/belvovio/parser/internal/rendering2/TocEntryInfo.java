/*
 * Copies the display values of one index-entry field at construction and precomputes the numeric
 * entry type code with PointMath.parseEntryType. It then serves all of them through read-only
 * getters; the two has methods report whether the optional bookmark name and page-number
 * replacement are non-null.
 */
package com.belvovio.parser.internal.rendering2;

final class TocEntryInfo {
    private FontInfo font;
    private String text;
    private boolean bold;
    private boolean italic;
    private String entryType;
    private int entryTypeCore;
    private String pageRangeBookmarkName;
    private FontInfo symbolFont;
    private String pageNumberReplacement;
    private String yomi;

    TocEntryInfo(FieldXE entry) {
        font = entry.getFont();
        text = entry.getText();
        bold = entry.isBold();
        italic = entry.isItalic();
        entryType = entry.getEntryType();
        // The parse is done once here, so later reads of the code cost nothing and stay consistent
        // with entryType.
        entryTypeCore = PointMath.parseEntryType(entryType);
        pageRangeBookmarkName = entry.getPageRangeBookmarkName();
        symbolFont = entry.getSymbolFont();
        pageNumberReplacement = entry.getPageNumberReplacement();
        yomi = entry.getYomi();
    }

    final FontInfo getFont() {
        return font;
    }

    final String getText() {
        return text;
    }

    final boolean isBold() {
        return bold;
    }

    final boolean isItalic() {
        return italic;
    }

    final String getEntryType() {
        return entryType;
    }

    final int getEntryTypeCore() {
        return entryTypeCore;
    }

    final String getPageRangeBookmarkName() {
        return pageRangeBookmarkName;
    }

    /**
     * A null name means the entry refers to a single page rather than a bookmarked page range.
     */
    final boolean hasPageRangeBookmark() {
        return pageRangeBookmarkName != null;
    }

    final FontInfo getSymbolFont() {
        return symbolFont;
    }

    final String getPageNumberReplacement() {
        return pageNumberReplacement;
    }

    final boolean hasPageNumberReplacement() {
        return pageNumberReplacement != null;
    }

    final String getYomi() {
        return yomi;
    }
}
