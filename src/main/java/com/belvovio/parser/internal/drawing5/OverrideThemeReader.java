/*
 * Loads and saves a theme override. Reading scans the part's XML for a themeOverride element and
 * copies its color, font and format schemes into the override theme held by an
 * IOverrideThemeManager. Writing does the reverse into a fresh ThemeElements tree. The load
 * context's relationships map, keyed by document part, acts as a per-load cache, so a part already
 * read is not parsed again. Each scheme is handled only when the source side has it, so absent
 * schemes stay unset.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ThemeElements;
import com.belvovio.parser.internal.core.api.slides.internal.packaging.DocumentPart;

/**
 * Reads / writes the {@code themeOverride} element of an override theme.
 */
class OverrideThemeReader extends XmlReaderBase {
    /**
     * Reads an override theme.
     *
     * @param themeManager
     *            The theme manager.
     */
    final void readOverrideTheme(IOverrideThemeManager themeManager) {
        // reuse the override theme already loaded for this part
        if (getLoadContext().getRelationships().containsKey(getPart())) {
            // The cached object is cast to IOverrideTheme, so the relationships entry for a part
            // must have been stored as one, as the parse branch below does.
            themeManager.setOverrideTheme(
                    (IOverrideTheme) getLoadContext().getRelationships().get_Item(getPart()));
            // Marks the part loaded even though its XML is not read again on this path.
            getPart().setLoaded(true);
        }
        else {
            openReader();
            // Reads node by node to the end of the stream; every themeOverride element met is
            // processed, not just the first.
            while (getReader().read()) {
                if (getReader().getNodeType() == 1) {
                    if ("themeOverride".equals(getReader().getLocalName())) {
                        ThemeElements themeElem = new ThemeElements(getReader());
                        IOverrideTheme overrideTheme = themeManager.getOverrideTheme();
                        // The manager's theme is registered under this part before its schemes are
                        // filled, so the cache entry and the manager refer to the same object that
                        // the following steps populate.
                        getLoadContext().getRelationships().addItem(getPart(), overrideTheme);
                        // Each init call is paired with the load of the same scheme and runs
                        // before it. The cast requires the manager's theme to be an OverrideTheme
                        // instance; otherwise a ClassCastException is thrown.
                        if (themeElem.getColorScheme() != null) {
                            ((OverrideTheme) overrideTheme).initColorScheme();
                            ColorSchemeBinder.applyTo(overrideTheme.getColorScheme(),
                                    themeElem.getColorScheme());
                        }
                        if (themeElem.getFontScheme() != null) {
                            ((OverrideTheme) overrideTheme).initFontScheme();
                            FontSchemeApplier.loadFontScheme(overrideTheme.getFontScheme(),
                                    themeElem.getFontScheme());
                        }
                        if (themeElem.getFormatScheme() != null) {
                            ((OverrideTheme) overrideTheme).initFormatScheme();
                            FormatSchemeSerializer.loadFormatScheme(overrideTheme.getFormatScheme(),
                                    themeElem.getFormatScheme(), getLoadContext());
                        }
                    }
                }
            }
            // Closed only on the parse path; the cached path never opens the reader.
            closeReader();
        }
    }

    /**
     * Writes an override theme.
     *
     * @param overrideTheme
     *            The override theme to write.
     */
    final void writeOverrideTheme(IOverrideTheme overrideTheme) {
        openWriter();
        // Starts from an empty ThemeElements and adds a color, font or format scheme element only
        // for each scheme the override theme has, so the output holds just the non-null ones.
        ThemeElements themeElem = new ThemeElements();
        // save color scheme
        if (overrideTheme.getColorScheme() != null) {
            ColorSchemeBinder.readFrom(overrideTheme.getColorScheme(), themeElem.addColorScheme());
        }
        // save font scheme
        if (overrideTheme.getFontScheme() != null) {
            FontSchemeApplier.saveFontScheme(overrideTheme.getFontScheme(), themeElem.addFontScheme());
        }
        // save format scheme
        if (overrideTheme.getFormatScheme() != null) {
            FormatSchemeSerializer.saveFormatScheme(overrideTheme.getFormatScheme(),
                    themeElem.addFormatScheme(), getSaveContext());
        }
        // Serializes the assembled elements under the root name themeOverride, the same name
        // readOverrideTheme looks for, so written output can be read back by it.
        themeElem.write(null, getWriter(), "themeOverride");
        closeWriter();
    }

    /**
     * Both constructors only forward the part and the context to XmlReaderBase; the type of
     * context passed selects which base constructor runs.
     */
    public OverrideThemeReader(DocumentPart art, MathContext mathContext) {
        super(art, mathContext);
    }

    public OverrideThemeReader(DocumentPart art, DocumentContext pres) {
        super(art, pres);
    }
}
