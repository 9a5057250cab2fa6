/*
 * Loads a theme element from the current part into either the presentation's master theme or a
 * theme manager's override theme, and writes a theme back out as a theme element. Reading scans
 * for depth-1 theme elements and parses each into a markup Theme. It then copies the name, color,
 * font and format schemes, extra color schemes and raw parts into the domain theme; writing builds
 * a markup Theme the same way in reverse. Parsed themes are recorded in the connector's theme
 * items under this part's key, which lets a later override read reuse the cached theme. Reads sit
 * between beginRead and endRead, writes between beginWrite and endWrite.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorSchemeAndMap;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtraColorSchemeList;
import com.belvovio.parser.internal.c.a.s.internal.markup.Theme;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

import java.util.Iterator;

/**
 * Reads and writes theme definitions for a presentation.
 * Parses theme color/font/format schemes, applies them to the domain model,
 * and serializes them back to PPTX XML.
 */
class MediaLinkImporter extends StyleReaderBase {
    final void readMasterTheme(IPresentation presentation) {
        beginRead();
        while (getReader().read()) {
            // Only depth-1 elements named theme are read; nested or differently named elements are
            // skipped.
            if (getReader().getDepth() != 1 || !"theme".equals(getReader().getLocalName()))
                continue;

            readTheme(presentation.getMasterTheme());
            // Registering the master theme under this part's key lets readOverrideTheme for the
            // same part reuse it without parsing again.
            getConnector().getThemeItems().addItem(getPartKey(), presentation.getMasterTheme());
        }
        endRead();
    }

    final void readOverrideTheme(IMasterThemeManager themeManager) {
        // A part already parsed is taken from the cache and enabled as the override. Returning
        // here skips beginRead, so no matching endRead is needed.
        if (getConnector().getThemeItems().containsKey(getPartKey())) {
            themeManager.setOverrideTheme((IMasterTheme) getConnector().getThemeItems().get_Item(getPartKey()));
            themeManager.setOverrideThemeEnabled(true);
            return;
        }

        beginRead();
        while (getReader().read()) {
            if (getReader().getDepth() != 1 || !"theme".equals(getReader().getLocalName()))
                continue;

            // Interruption is checked once per theme element, before it is parsed.
            getConnector().getCancellationToken().throwIfInterruptionRequested();
            readTheme(themeManager.getOverrideTheme());
            getConnector().getThemeItems().addItem(getPartKey(), themeManager.getOverrideTheme());
            themeManager.setOverrideThemeEnabled(true);
        }
        endRead();
    }

    /**
     * Builds the markup Theme from the reader at its current position. It stores object defaults,
     * custom colors, extension list and object data in the theme bundle, then copies the name and
     * the three schemes.
     */
    private void readTheme(IMasterTheme theme) {
        Theme parsed = new Theme(getReader());
        readThemeParts(theme, parsed);
        theme.setName(parsed.getName());

        ColorSchemeBinder.applyTo(theme.getColorScheme(), parsed.getThemeElements().getColorScheme());
        FontSchemeApplier.loadFontScheme(theme.getFontScheme(), parsed.getThemeElements().getFontScheme());
        // Unlike the color and font copies, the format scheme copy also receives the connector.
        FormatSchemeSync.extractThemeFromScheme(theme.getFormatScheme(), parsed.getThemeElements().getFormatScheme(), getConnector());

        // Extra color schemes are optional. For each one present, a new scheme is added to the
        // domain theme's collection and filled from it.
        if (parsed.getExtraClrSchemeLst() != null) {
            for (ColorSchemeAndMap tc : parsed.getExtraClrSchemeLst().getItems()) {
                ExtraColorSchemeCollection extraSchemes = (ExtraColorSchemeCollection) theme.getExtraColorSchemes();
                IExtraColorScheme scheme = extraSchemes.addScheme(theme);
                ColorSchemeApplier.applyColorScheme(scheme, tc);
            }
        }
    }

    private static void readThemeParts(IMasterTheme theme, Theme parsed) {
        // The cast requires the theme to be a MasterTheme; any other IMasterTheme implementation
        // throws ClassCastException.
        ThemeBundle bundle = ((MasterTheme) theme).getThemeBundle();
        bundle.setObjectDefaults(parsed.getObjectDefaults());
        bundle.setCustClrLst(parsed.getCustClrLst());
        bundle.setExtLst(parsed.getExtLst());
        bundle.setObjectData(parsed.getThemeElements().getObjectData());
    }

    final void writeTheme(IMasterTheme theme) {
        beginWrite();
        Theme data = buildThemeData(theme);
        data.writeTo(null, this.getXmlWriter(), "theme");
        endWrite();
    }

    private Theme buildThemeData(IMasterTheme theme) {
        Theme data = new Theme();
        data.setName(theme.getName());

        ColorSchemeBinder.readFrom(theme.getColorScheme(), data.getThemeElements().getColorScheme());
        FontSchemeApplier.saveFontScheme(theme.getFontScheme(), data.getThemeElements().getFontScheme());
        FormatSchemeSync.applyThemeToScheme(theme.getFormatScheme(), data.getThemeElements().getFormatScheme(), getShapeNode());

        // The extra color scheme list is added to the markup theme only when the domain theme has
        // at least one extra scheme.
        if (theme.getExtraColorSchemes().size() > 0) {
            final ExtraColorSchemeList extraColorSchemes = data.addExtraClrSchemeLst();
            Iterator localIterator = theme.getExtraColorSchemes().iterator();
            try {
                while (localIterator.hasNext()) {
                    IExtraColorScheme scheme = (IExtraColorScheme) localIterator.next();
                    // Each scheme is applied through a delayed callback, which appends a new color
                    // scheme entry to the shared list when invoked. Its id is built from the
                    // list's identity hash plus a fixed string.
                    ColorSchemeApplier.applyColorSchemeDelayed(scheme, new DelegateCallback() {
                        public ColorSchemeAndMap createScheme() {
                            return extraColorSchemes.addColorScheme();
                        }

                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(extraColorSchemes) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorSchemeListElementData.AddExtraClrScheme()";
                        }

                        @Override
                        public Object invoke() {
                            return createScheme();
                        }
                    });
                }
            } finally {
                // The iterator is disposed in finally, even when applying a scheme throws, but
                // only if it implements IDisposable.
                if (ObjectCasts.isDisposable(localIterator, IDisposable.class))
                    ((IDisposable) localIterator).dispose();
            }
        }

        // Raw parts are copied last, from the theme bundle into the markup theme, mirroring
        // readThemeParts.
        writeThemeParts(theme, data);
        return data;
    }

    private static void writeThemeParts(IMasterTheme theme, Theme data) {
        // Same MasterTheme requirement as readThemeParts.
        ThemeBundle bundle = ((MasterTheme) theme).getThemeBundle();
        data.setObjectDefaults(bundle.getObjectDefaults());
        data.setExtLst(bundle.getExtLst());
        data.setCustClrLst(bundle.getCustClrLst());
        data.getThemeElements().setObjectData(bundle.getObjectData());
    }

    /**
     * Both constructors only forward to the base class; one takes writer options, the other a
     * writer context.
     */
    public MediaLinkImporter(RelatedPart part, XmlWriterOptions options) {
        super(part, options);
    }

    public MediaLinkImporter(RelatedPart part, WriterContext context) {
        super(part, context);
    }
}
