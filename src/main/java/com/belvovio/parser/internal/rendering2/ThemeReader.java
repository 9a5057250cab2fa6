/*
 * Builds Theme models from theme XML through three entry points: one for the document's theme
 * part, one for a theme fragment at the reader's current position, and one for a related package
 * part. Each entry point applies the document context's theme defaults before walking the XML, and
 * each ends by calling complete on its part reader. For the part and package cases, related parts
 * reached through internal relationships are registered in the theme by relationship ID before any
 * content is parsed. Every private parse method loops while the reader is still inside its element
 * and dispatches on the child's position in elementNames, skipping extension lists and unknown
 * children.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;
import com.belvovio.parser.internal.chart.render.internal.Relationship;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/**
 * Reads theme parts, DrawingML theme fragments, and theme packages.
 */
final class ThemeReader extends ElementReader {

    /**
     * Reads the root theme part.
     */
    static void readThemePart(DocumentPartReader b) throws Exception {
        // When the settings disable this reading, no theme is set on the document and complete is
        // not called.
        if (b.getSettings().isDisabled()) {
            return;
        }

        XmlPullReader d;
        if ((d = b.findXmlPart(b.getPartInfo().getTargetPath())) == null) {
            return;
        }

        Theme themeModel;
        // The theme is attached to the document before any content is read, so it stays set even
        // if later parsing throws.
        b.getDocument().setTheme(themeModel = new Theme());
        themeModel.applyDefaults(b.getDocument().getDocumentContext().themeDefaults);
        themeModel.parseRoot(d.getRelationships(), d.getNamespaceURI());

        // Each internal relationship target that resolves to a part is stored in the theme;
        // targets that do not resolve only produce a warning.
        for (Relationship relationship : d.getRelationships().getAll()) {
            registerThemePart(relationship, b, themeModel);
        }

        new ThemeReader(b).parseTheme(themeModel);
        b.complete();
    }

    /**
     * Reads a document-default theme fragment.
     */
    static Theme readDocumentTheme(DocumentPartReader b) throws Exception {
        // Parses from wherever the given reader is positioned, without looking up a part or
        // registering related parts, and returns the theme instead of storing it on the document.
        Theme themeElement;
        (themeElement = new Theme()).applyDefaults(b.getDocument().getDocumentContext().themeDefaults);
        new ThemeReader(b).parseTheme(themeElement);
        b.complete();
        return themeElement;
    }

    /**
     * Reads a standalone theme package referenced by DrawingML.
     */
    static Theme readThemePackage(PartReader b) throws Exception {
        OpcPart resource;
        // Returns null before any reader is pushed when the relationship target cannot be resolved
        // to a part.
        if ((resource =
                b.resolvePart(((XmlPullReader) b.getXmlReader()).getRelationships(), b.getPartInfo().getPartPath()))
                == null) {
            return null;
        }

        XmlPullReader d = new XmlPullReader(resource.getStream(), b.getSettings().getWarningCallback(), 2,
                b.getCompatibility());
        b.pushReader(d);

        Theme themeModel;
        (themeModel = new Theme()).applyDefaults(b.getDocument().getDocumentContext().themeDefaults);
        themeModel.parseRoot(d.getRelationships(), d.getNamespaceURI());

        for (Relationship relationship : d.getRelationships().getAll()) {
            registerThemePart(relationship, b, themeModel);
        }

        // Unlike readThemePart, only the theme components are parsed here, not the outer theme
        // element with its object defaults and extension list.
        new ThemeReader(b).parseThemeComponents(themeModel);
        b.complete();
        return themeModel;
    }

    /**
     * The switch cases below are positions in this list, so its order is fixed: 0 is
     * themeElements, 1 is extLst, 23 to 34 are the twelve color slots and 44 is typeface.
     * Inserting or moving a name shifts every case after it.
     */
    private static final NameIndex elementNames =
            new NameIndex("themeElements", "extLst", "objectDefaults", "custClrLst", "extraClrSchemeLst", "spDef",
                    "lnDef", "txDef", "spPr", "bodyPr", "lstStyle", "style", "fontScheme", "clrScheme", "fmtScheme",
                    "bgFillStyleLst", "fillStyleLst", "lnStyleLst", "effectStyleLst", "effectLst", "scene3d",
                    "sp3d", "effectDag", "accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "dk1",
                    "dk2", "folHlink", "hlink", "lt1", "lt2", "majorFont", "minorFont", "cs", "ea", "latin",
                    "font", "charset", "panose", "pitchFamily", "typeface", "script");

    private PartReader reader;

    private ThemeReader(PartReader reader) {
        this.reader = reader;
    }

    private static void registerThemePart(Relationship relationship, PartReader currentReader, Theme themeModel) {
        // Nothing is recorded for an external relationship, or when no XmlPullReader can be found
        // behind the current reader. Otherwise the target is resolved through that reader's
        // relationships and looked up as a part.
        XmlPullReader xmlXmlSource = NodeUtils.findReader(currentReader.getXmlReader(), XmlPullReader.class);
        if (relationship.isExternal() || xmlXmlSource == null) {
            return;
        }

        String e = xmlXmlSource.getRelationships().getTarget(relationship);
        OpcPart partInfo;
        if ((partInfo = currentReader.lookupPart(e)) != null) {
            themeModel.getParts().put(relationship.getId(), partInfo);
            return;
        }

        // A missing target is reported as a warning, and parsing carries on.
        currentReader.addWarning(1, 9, MessageFormatter.format("Theme part '{0}' is missing.", e));
    }

    private void parseTheme(Theme theme) throws Exception {
        // Reads the name attribute, which is empty when absent, and then each child of theme.
        // objectDefaults is read by parseCustomColorList, while custClrLst and extraClrSchemeLst
        // are skipped whole.
        theme.setName(reader.getXmlReader().getAttributeOrDefault("name", ""));
        for (; reader.getXmlReader().isAtElement("theme");) {
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 0:
                    parseThemeComponents(theme);
                    break;
                case 1:
                    theme.setExtensions(ExtensionReader.read(reader));
                    break;
                case 2:
                    theme.setCustomColors(parseCustomColorList());
                    break;
                case 3:
                case 4:
                    reader.getXmlReader().skipElement();
                    break;
                default:
                    skipUnknown(reader.getXmlReader());
                    break;
            }
        }
    }

    private CustomColorList parseCustomColorList() throws Exception {
        // Reads the spDef, lnDef and txDef children of objectDefaults, each with
        // parseObjectDefaults. An empty element gives null rather than an empty object.
        if (reader.getXmlReader().isEmptyElement()) {
            return null;
        }

        CustomColorList customColorListElement = new CustomColorList();
        String localName;
        for (localName = reader.getXmlReader().getLocalName();
             reader.getXmlReader().isAtElement(localName); ) {
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 5:
                    customColorListElement.setShapeDefaults(parseObjectDefaults());
                    break;
                case 6:
                    customColorListElement.setLineDefaults(parseObjectDefaults());
                    break;
                case 7:
                    customColorListElement.setTextDefaults(parseObjectDefaults());
                    break;
                case 1:
                    if (!reader.getXmlReader().isEmptyElement()) {
                        skipContent(reader.getXmlReader());
                    }
                    break;
                default:
                    skipUnknown(reader.getXmlReader());
                    break;
            }
        }

        return customColorListElement;
    }

    private HexConverter parseObjectDefaults() throws Exception {
        // Reads one defaults block. spPr, bodyPr and lstStyle each get a fresh object that is
        // attached first and then filled in place by its reader, and style is read through
        // GeometryReader. A repeated child replaces the earlier one.
        HexConverter hexObjectDefaultsElement = new HexConverter();
        for (String localName = reader.getXmlReader().getLocalName();
             reader.getXmlReader().isAtElement(localName); ) {
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 8:
                    hexObjectDefaultsElement.setShapeDefaults(new ShapeProperties());
                    ShapeDefaultsReader.read(reader, hexObjectDefaultsElement.getShapeProperties());
                    break;
                case 9:
                    hexObjectDefaultsElement.setTextDefaults(new TextOptions2());
                    TextDefaultsReader.read(reader, hexObjectDefaultsElement.getTextDefaults(),
                            reader.getCompatibility());
                    break;
                case 10:
                    hexObjectDefaultsElement.setStyleSheet(new StyleSheet());
                    TextDefaultsReader.read(reader, hexObjectDefaultsElement.getStyleSheet());
                    break;
                case 1:
                    if (!reader.getXmlReader().isEmptyElement()) {
                        skipContent(reader.getXmlReader());
                    }
                    break;
                case 11:
                    hexObjectDefaultsElement.setGeometry(
                            GeometryReader.readGeometry(reader.getXmlReader(), reader.getCompatibility()));
                    break;
                default:
                    skipUnknown(reader.getXmlReader());
                    break;
            }
        }

        return hexObjectDefaultsElement;
    }

    private void parseThemeComponents(Theme theme) throws Exception {
        // The element name is taken from the current position rather than fixed, because this
        // method is called both for themeElements and from readThemePackage.
        String localName = reader.getXmlReader().getLocalName();
        while (reader.getXmlReader().isAtElement(localName)) {
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 12:
                    parseFontScheme(theme);
                    break;
                case 13:
                    parseColorScheme(theme);
                    break;
                case 14:
                    parseFormatScheme(theme);
                    break;
                case 1:
                    // extLst is skipped only when it has content.
                    if (!reader.getXmlReader().isEmptyElement()) {
                        skipContent(reader.getXmlReader());
                    }
                    break;
                default:
                    skipUnknown(reader.getXmlReader());
                    break;
            }
        }
    }

    private void parseFormatScheme(Theme theme) throws Exception {
        // The scheme name is read before the loop moves into the children.
        theme.getFormatScheme().setName(reader.getXmlReader().getAttributeOrDefault("name", ""));
        while (reader.getXmlReader().isAtElement("fmtScheme")) {
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 15:
                    parseBgFillStyles(theme.getFormatScheme());
                    break;
                case 16:
                    parseFillStyles(theme.getFormatScheme());
                    break;
                case 17:
                    parseLineStyles(theme.getFormatScheme());
                    break;
                case 18:
                    parseEffectStyles(theme.getFormatScheme());
                    break;
                default:
                    skipUnknown(reader.getXmlReader());
                    break;
            }
        }
    }

    private void parseBgFillStyles(FormatScheme formatList) throws Exception {
        // Fills that readFill returns as null are left out, so the list holds only fills that were
        // read; parseFillStyles below follows the same rule.
        while (reader.getXmlReader().isAtElement("bgFillStyleLst")) {
            FillStyle fillStyle;
            if ((fillStyle = ExtensionUtils.readFill(reader)) != null) {
                formatList.addBgFillStyle(fillStyle);
            }
        }
    }

    private void parseFillStyles(FormatScheme formatList) throws Exception {
        while (reader.getXmlReader().isAtElement("fillStyleLst")) {
            FillStyle fillStyle;
            if ((fillStyle = ExtensionUtils.readFill(reader)) != null) {
                formatList.addFillStyle(fillStyle);
            }
        }
    }

    private void parseLineStyles(FormatScheme formatList) throws Exception {
        while (reader.getXmlReader().isAtElement("lnStyleLst")) {
            Outline outline;
            if ((outline = OutlineReader.read(reader)) != null) {
                formatList.addLineStyle(outline);
            }
        }
    }

    private void parseEffectStyles(FormatScheme formatList) throws Exception {
        // Each child of effectStyleLst becomes a new model, which is added even when none of its
        // children were recognized.
        while (reader.getXmlReader().isAtElement("effectStyleLst")) {
            EffectStyleModel effectStyleModelElement = new EffectStyleModel();
            parseEffectStyle(effectStyleModelElement);
            formatList.addEffectStyle(effectStyleModelElement);
        }
    }

    private void parseEffectStyle(EffectStyleModel currentStyle) throws Exception {
        // effectLst and effectDag both set the effect list, and the last flag tells
        // EffectListReader which of the two it reads. When both appear, the later one wins.
        while (reader.getXmlReader().isAtElement("effectStyle")) {
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 19:
                    currentStyle.setEffectList(EffectListReader.read(reader, true, false));
                    break;
                case 20:
                    currentStyle.setScene3d(hasEffect.readScene3d(reader, true, reader.getCompatibility()));
                    break;
                case 21:
                    currentStyle.setShape3d(hasEffect.readSp3d(reader, true, reader.getCompatibility()));
                    break;
                case 22:
                    currentStyle.setEffectList(EffectListReader.read(reader, true, true));
                    break;
                default:
                    skipUnknown(reader.getXmlReader());
                    break;
            }
        }
    }

    private void parseColorScheme(Theme theme) {
        theme.getThemeColors().setName(reader.getXmlReader().getAttributeOrDefault("name", ""));
        while (reader.getXmlReader().isAtElement("clrScheme")) {
            PointValue colorValue = null;
            // The name is captured before parseColor moves the reader, because it later becomes
            // the color's key through ColorNameMapper.
            String name = reader.getXmlReader().getLocalName();
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 1:
                    if (!reader.getXmlReader().isEmptyElement()) {
                        skipContent(reader.getXmlReader());
                    }
                    break;
                // The twelve color slots (accent1 to accent6, dk1, dk2, folHlink, hlink, lt1, lt2)
                // share one path.
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                    colorValue = parseColor(reader.getXmlReader(), reader.getCompatibility());
                    break;
                default:
                    skipUnknown(reader.getXmlReader());
                    break;
            }

            // Extension lists, unknown children and slots without a color element leave colorValue
            // null, so nothing is added.
            if (colorValue != null) {
                theme.getThemeColors().add(colorValue, ColorNameMapper.toKey(name));
            }
        }
    }

    private static PointValue parseColor(XmlAttributeReader d, CompatibilityTracker compatibility) {
        // Returns null when isAtElement finds no child inside the slot element; otherwise the
        // color is read from the child the reader is on.
        if (!d.isAtElement(d.getLocalName())) {
            return null;
        }

        return ColorValueReader.read(d, compatibility);
    }

    private void parseFontScheme(Theme theme) {
        theme.setFontSchemeName(reader.getXmlReader().getAttributeOrDefault("name", ""));
        for (; reader.getXmlReader().isAtElement("fontScheme");) {
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 35:
                    theme.setMajorFonts(parseThemeFonts());
                    break;
                case 36:
                    theme.setMinorFonts(parseThemeFonts());
                    break;
                case 1:
                    if (!reader.getXmlReader().isEmptyElement()) {
                        skipContent(reader.getXmlReader());
                    }
                    break;
                default:
                    skipUnknown(reader.getXmlReader());
                    break;
            }
        }
    }

    private ThemeFonts parseThemeFonts() {
        // Reads a majorFont or minorFont element. cs, ea and latin each fill their own field, and
        // every font child goes to the supplemental fonts.
        ThemeFonts fontListElement = new ThemeFonts();
        for (String x = reader.getXmlReader().getLocalName(); reader.getXmlReader().isAtElement(x);) {
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 37:
                    fontListElement.complexScript = parseFontInfo();
                    break;
                case 38:
                    fontListElement.eastAsian = parseFontInfo();
                    break;
                case 39:
                    fontListElement.latin = parseFontInfo();
                    break;
                case 40:
                    parseSupplementalFonts(fontListElement);
                    break;
                case 1:
                    if (!reader.getXmlReader().isEmptyElement()) {
                        skipContent(reader.getXmlReader());
                    }
                    break;
                default:
                    skipUnknown(reader.getXmlReader());
                    break;
            }
        }

        return fontListElement;
    }

    private FontInfo parseFontInfo() {
        // Collects the charset, panose, pitchFamily and typeface values the reader steps through;
        // any value not present keeps the FontInfo default.
        FontInfo fontTypefaceElement = new FontInfo();
        while (reader.getXmlReader().moveToNextChild()) {
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 41:
                    fontTypefaceElement.setCharset(reader.getXmlReader().getIntValue());
                    break;
                case 42:
                    fontTypefaceElement.setPanose(
                            NumberHelper.parseHexBytes(reader.getXmlReader().getValue(), 10));
                    break;
                case 43:
                    fontTypefaceElement.setPitch(reader.getXmlReader().getIntValue());
                    break;
                case 44:
                    fontTypefaceElement.setName(reader.getXmlReader().getValue());
                    break;
                default:
                    skipUnknownChild(reader.getXmlReader());
                    break;
            }
        }

        return fontTypefaceElement;
    }

    private void parseSupplementalFonts(ThemeFonts fontListElement) {
        // typeface and script may come in either order, so both are held until the loop ends. An
        // entry is stored under its script only when the script has text, and its typeface stays
        // null when none was given.
        String script = null;
        String spot = null;
        while (reader.getXmlReader().moveToNextChild()) {
            switch (elementNames.indexOf(reader.getXmlReader().getLocalName())) {
                case 44:
                    spot = reader.getXmlReader().getValue();
                    break;
                case 45:
                    script = reader.getXmlReader().getValue();
                    break;
                default:
                    skipUnknownChild(reader.getXmlReader());
                    break;
            }
        }
        if (StringHelper.hasText(script)) {
            ScriptTypeface scriptTypefaceModelElement = new ScriptTypeface(script, spot);
            fontListElement.getSupplementalFonts().put(scriptTypefaceModelElement.getScript(),
                    scriptTypefaceModelElement);
        }
    }
}
