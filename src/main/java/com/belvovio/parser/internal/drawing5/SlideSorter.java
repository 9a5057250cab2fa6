/*
 * Moves slide master text styles, themes and layout slides between in-memory slide objects and
 * small Office Open XML packages stored as byte blobs in table, theme and indexed layout records.
 * On load, each blob is parsed into OfficePackageParts, with a callback that checks the loader's
 * interruption token. The relevant part is then read into the master slide, the theme manager or a
 * list of layouts. On save, a fresh package is built with fixed or numbered part names, written
 * through the owner's OfficeArt writer context, and turned back into record bytes. A package that
 * fails to parse is skipped silently rather than failing the load.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.actions.Action;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.opc.InvalidPackageException;
import com.belvovio.parser.internal.c.a.s.internal.opc.OfficeDocumentRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.OfficePackageParts;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.SlideLayoutPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.ThemeOverridePart;
import com.belvovio.parser.internal.c.a.s.internal.opc.ThemePart;
import com.belvovio.parser.internal.records2.IndexedRecord;
import com.belvovio.parser.internal.records2.ItemTable;
import com.belvovio.parser.internal.records2.TableRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.ThemeRecord;
import com.belvovio.parser.internal.c.a.s.internal.text.Encoding;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyleSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideMaster4;
import com.belvovio.parser.internal.c.a.s.internal.xmlparser.p_CT_SlideMasterTextStylesElementData;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlResolver;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextReader;

import java.util.Iterator;

/**
 * Stateless holder of static load and save routines; all shared state lives in the SlideLoader or
 * SlideContext passed in and in their writer options.
 */
class SlideSorter {

    /**
     * Reads the text styles stored in the container's table record and applies them to the master
     * slide. It quietly returns when the document is owned, the container is not an ItemTable,
     * there is no record or master slide, the package is invalid, or the XML cannot be parsed.
     */
    public static void applySlideStyles(SlideLoader loader) {
        if (loader.isDocumentOwned()) {
            return;
        }
        ItemTable itemTable = ObjectCasts.castTo(loader.getContainer(), ItemTable.class);
        if (itemTable == null) {
            return;
        }
        TableRecord tableRecord = itemTable.getTableRecord();
        if (tableRecord == null) {
            return;
        }
        // Falls back to the pending slide when the current slide is not a master slide.
        MasterSlide masterSlide = ObjectCasts.castTo(loader.getSlide(), MasterSlide.class);
        if (masterSlide == null) {
            masterSlide = ObjectCasts.castTo(loader.getPendingSlide(), MasterSlide.class);
        }
        if (masterSlide == null) {
            return;
        }
        OfficePackageParts officePackageParts = null;
        try {
            // The record bytes are parsed as a package; the Action lets package loading poll the
            // interruption token, so a cancelled load can throw from inside parsing.
            officePackageParts = new OfficePackageParts(new MemoryStream(tableRecord.getData()),
                new Action() {
                    @Override
                    public String getDelegateId() {
                        // The delegate id joins the token's identity hash with a fixed label, so
                        // ids are distinct per token instance.
                        return System.identityHashCode(loader.getContext().getInterruptionToken()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                    }

                    @Override
                    public void invoke() {
                        loader.getContext().getInterruptionToken().throwIfInterruptionRequested();
                    }
                });
        } catch (InvalidPackageException unused) {
        }
        // InvalidPackageException is swallowed above, leaving the package null, so a bad blob
        // simply leaves the master styles unchanged.
        if (officePackageParts == null) {
            return;
        }
        RelatedPart slideMasterPart = officePackageParts.getSlideMasterPart();
        if (slideMasterPart == null) {
            return;
        }
        // Writer options take the master part's relationships before any style is applied, so the
        // later applyTextStyle calls in this method run with them in place.
        loader.getContext().getWriterOptions().setRelationships(saveDocumentProperties(officePackageParts, loader));
        MemoryStream stream = new MemoryStream(slideMasterPart.getData());
        XmlTextReader xmlTextReader = new XmlTextReader(stream);
        // The reader is given no XmlResolver.
        xmlTextReader.setXmlResolver((XmlResolver) null);
        SlideMaster4 slideMaster4 = null;
        try {
            // A RuntimeException from parsing leaves slideMaster4 null and ends the method, so
            // partially parsed styles are never applied.
            slideMaster4 = new SlideMaster4(xmlTextReader);
        } catch (RuntimeException unused2) {
        }
        if (slideMaster4 == null) {
            return;
        }
        p_CT_SlideMasterTextStylesElementData textStyles = slideMaster4.getTextStyles();
        if (textStyles != null) {
            if (textStyles.getTitleStyle() != null) {
                // Each style follows the same order: snapshot the current style, clear it, apply
                // the parsed style, then fill from the snapshot. The snapshot must be taken before
                // clear(), or the final fill step would read already cleared values. The title
                // style uses fillTitleDefaultsFrom, while body and other use fillDefaultsFrom.
                TextStyle textStyle = new TextStyle(masterSlide);
                textStyle.copyFrom((TextStyle) masterSlide.getTitleStyle());
                ((TextStyle) masterSlide.getTitleStyle()).clear();
                TextStyleHelper.applyTextStyle(masterSlide.getTitleStyle(), textStyles.getTitleStyle(), loader.getContext().getWriterOptions());
                ((TextStyle) masterSlide.getTitleStyle()).fillTitleDefaultsFrom(textStyle);
            }
            if (textStyles.getBodyStyle() != null) {
                TextStyle textStyle2 = new TextStyle(masterSlide);
                textStyle2.copyFrom((TextStyle) masterSlide.getBodyStyle());
                ((TextStyle) masterSlide.getBodyStyle()).clear();
                TextStyleHelper.applyTextStyle(masterSlide.getBodyStyle(), textStyles.getBodyStyle(), loader.getContext().getWriterOptions());
                ((TextStyle) masterSlide.getBodyStyle()).fillDefaultsFrom(textStyle2);
            }
            if (textStyles.getOtherStyle() != null) {
                TextStyle textStyle3 = new TextStyle(masterSlide);
                textStyle3.copyFrom((TextStyle) masterSlide.getOtherStyle());
                ((TextStyle) masterSlide.getOtherStyle()).clear();
                TextStyleHelper.applyTextStyle(masterSlide.getOtherStyle(), textStyles.getOtherStyle(), loader.getContext().getWriterOptions());
                ((TextStyle) masterSlide.getOtherStyle()).fillDefaultsFrom(textStyle3);
            }
        }
    }

    /**
     * Loads theme data from the container's theme record into the loader's theme manager. It does
     * nothing when the document is owned, there is no record, the package is invalid, or the
     * package has no theme parts.
     */
    public static void processMasterParts(SlideLoader loader) {
        if (loader.isDocumentOwned()) {
            return;
        }
        ThemeRecord records = loader.getContainer().getThemeRecord();
        if (records == null) {
            return;
        }
        OfficePackageParts officePackageParts = null;
        try {
            officePackageParts = new OfficePackageParts(new MemoryStream(records.getData()),
                new Action() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(loader.getContext().getInterruptionToken()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                    }

                    @Override
                    public void invoke() {
                        loader.getContext().getInterruptionToken().throwIfInterruptionRequested();
                    }
                });
        } catch (InvalidPackageException unused) {
        }
        if (officePackageParts == null || officePackageParts.getThemeParts().size() < 1) {
            return;
        }
        // When a theme manager part exists, the themes applied are the targets of its
        // relationships. Otherwise every theme part in the package is applied directly. The
        // iterators are disposed in finally blocks only if they implement IDisposable.
        RelatedPart themeManagerPart = officePackageParts.getThemeManagerPart();
        if (themeManagerPart != null) {
            Iterator it = themeManagerPart.getRelationships().iterator();
            try {
                while (it.hasNext()) {
                    applyThemeData(((Relationship) it.next()).getTargetPart(), loader);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        } else {
            Iterator it2 = officePackageParts.getThemeParts().iterator();
            try {
                while (it2.hasNext()) {
                    applyThemeData((RelatedPart) it2.next(), loader);
                }
            } finally {
                if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                    ((IDisposable) it2).dispose();
                }
            }
        }
    }

    /**
     * Chooses a reader and apply routine from the part name and from which manager interface the
     * loader's theme manager implements. When the manager implements neither interface, the reader
     * is built but nothing is applied.
     */
    private static void applyThemeData(RelatedPart relatedPart, SlideLoader loader) {
        // Matching is case-insensitive because the name is lowercased first. For example,
        // "/theme/theme/themeOverride3.xml" counts as an override part.
        boolean isOverride = StringHelper.contains(StringHelper.toLower(relatedPart.getPartName()), "themeoverride");
        XmlWriterOptions options = loader.getContext().getWriterOptions();
        IMasterThemeManager iMasterThemeManager = ObjectCasts.castTo(loader.getTheme().getThemeManager(), IMasterThemeManager.class);
        IOverrideThemeManager iOverrideThemeManager = ObjectCasts.castTo(loader.getTheme().getThemeManager(), IOverrideThemeManager.class);
        if (isOverride) {
            OverrideThemeReader overrideThemeReader = new OverrideThemeReader(relatedPart, options);
            // Override data cannot be loaded into a master theme manager, so this combination
            // throws ArgumentException.
            if (iMasterThemeManager != null) {
                throw new ArgumentException("Processing not implemented for filling of MasterTheme from ThemeOverride data!");
            }
            if (iOverrideThemeManager != null) {
                applyOverrideTheme(overrideThemeReader, iOverrideThemeManager, loader);
            }
        } else {
            // Master theme data feeds a master manager directly, or is merged into an override
            // manager through applyThemeOverrideData.
            MasterThemeReader masterThemeReader = new MasterThemeReader(relatedPart, options);
            if (iMasterThemeManager != null) {
                applyMasterTheme(masterThemeReader, iMasterThemeManager, loader);
            } else if (iOverrideThemeManager != null) {
                applyThemeOverrideData(masterThemeReader, iOverrideThemeManager, loader);
            }
        }
    }

    /**
     * Replaces the manager's override theme with a freshly read MasterTheme, then rolls back if
     * the read left the color scheme incomplete.
     */
    private static void applyMasterTheme(MasterThemeReader masterThemeReader, IMasterThemeManager iMasterThemeManager, SlideLoader slideLoader) {
        IMasterTheme overrideTheme = iMasterThemeManager.getOverrideTheme();
        boolean isOverrideThemeEnabled = iMasterThemeManager.isOverrideThemeEnabled();
        // The previous theme and enabled flag are saved first, so a rejected read restores the
        // manager exactly as it was.
        iMasterThemeManager.setOverrideTheme(new MasterTheme((MasterThemeManager) iMasterThemeManager));
        masterThemeReader.readMasterTheme(iMasterThemeManager);
        // An incomplete scheme means the theme is unusable. Restoring the old theme and flag keeps
        // half-read data out of the manager.
        if (isColorSchemeIncomplete((ColorScheme) iMasterThemeManager.getOverrideTheme().getColorScheme())) {
            iMasterThemeManager.setOverrideTheme(overrideTheme);
            iMasterThemeManager.setOverrideThemeEnabled(isOverrideThemeEnabled);
            return;
        }
        // A color map deserialized from the loader is copied onto the manager only when it exists
        // and is enabled.
        ColorIndexMap deserializeColorMap = ColorMapSerializer.deserializeColorMap(slideLoader);
        if (deserializeColorMap != null && deserializeColorMap.isEnabled()) {
            ((MasterThemeManager) iMasterThemeManager).getColorMap().copyFrom(deserializeColorMap);
        }
    }

    /**
     * Same read-then-validate sequence as applyMasterTheme, but there is no enabled flag to save,
     * so only the previous override theme is restored on failure.
     */
    private static void applyOverrideTheme(OverrideThemeReader overrideThemeReader, IOverrideThemeManager iOverrideThemeManager, SlideLoader slideLoader) {
        IOverrideTheme overrideTheme = iOverrideThemeManager.getOverrideTheme();
        iOverrideThemeManager.setOverrideTheme(new OverrideTheme((BaseOverrideThemeManager) iOverrideThemeManager));
        overrideThemeReader.readOverrideTheme(iOverrideThemeManager);
        if (isColorSchemeIncomplete((ColorScheme) iOverrideThemeManager.getOverrideTheme().getColorScheme())) {
            iOverrideThemeManager.setOverrideTheme(overrideTheme);
            return;
        }
        ColorIndexMap deserializeColorMap = ColorMapSerializer.deserializeColorMap(slideLoader);
        if (deserializeColorMap != null && deserializeColorMap.isEnabled()) {
            ((BaseOverrideThemeManager) iOverrideThemeManager).getColorMap().copyFrom(deserializeColorMap);
        }
    }

    /**
     * Reads master theme data into a throwaway MasterThemeManager(null) and merges only its color
     * scheme and color map into the override manager.
     */
    private static void applyThemeOverrideData(MasterThemeReader masterThemeReader, IOverrideThemeManager iOverrideThemeManager, SlideLoader slideLoader) {
        // A separate manager means a failed or skipped merge leaves the target override manager
        // untouched.
        MasterThemeManager masterThemeManager = new MasterThemeManager(null);
        masterThemeReader.readMasterTheme(masterThemeManager);
        if (isColorSchemeIncomplete((ColorScheme) masterThemeManager.getOverrideTheme().getColorScheme())) {
            return;
        }
        ColorIndexMap deserializeColorMap = ColorMapSerializer.deserializeColorMap(slideLoader);
        if (deserializeColorMap != null && deserializeColorMap.isEnabled()) {
            masterThemeManager.getColorMap().copyFrom(deserializeColorMap);
        }
        // Slide type 2 is handled as a layout slide. If the new colors resolve to exactly what the
        // layout already inherits, nothing is copied, so no redundant override is recorded.
        if (slideLoader.getSlideType() == 2 && isLayoutThemeInherited(slideLoader, masterThemeManager)) {
            return;
        }
        // An existing scheme is updated in place with copyFrom. Otherwise initColorSchemeFrom
        // creates one from the read scheme.
        if (iOverrideThemeManager.getOverrideTheme().getColorScheme() != null) {
            ((ColorScheme) iOverrideThemeManager.getOverrideTheme().getColorScheme()).copyFrom((ColorScheme) masterThemeManager.getOverrideTheme().getColorScheme());
        } else {
            iOverrideThemeManager.getOverrideTheme().initColorSchemeFrom((ColorScheme) masterThemeManager.getOverrideTheme().getColorScheme());
        }
        // The color map is merged only when the read theme's map is enabled; a disabled map leaves
        // the target map as is.
        if (masterThemeManager.getColorMap().isEnabled()) {
            ((BaseThemeManager) iOverrideThemeManager).getColorMap().copyFrom(masterThemeManager.getColorMap());
        }
    }

    // True when every mapped color of the given theme equals the one the layout already gets from its master.
    private static boolean isLayoutThemeInherited(SlideLoader slideLoader, MasterThemeManager masterThemeManager) {
        // Returns false for any case it cannot compare: the slide is not a LayoutSlide, the layout
        // already has its own color scheme, or there is no master slide.
        LayoutSlide layoutSlide = ObjectCasts.castTo(slideLoader.getSlide(), LayoutSlide.class);
        if (layoutSlide == null) {
            return false;
        }
        LayoutSlideThemeManager layoutSlideThemeManager = (LayoutSlideThemeManager) layoutSlide.getThemeManager();
        if (layoutSlideThemeManager.getOverrideTheme().getColorScheme() != null) {
            return false;
        }
        MasterSlide masterSlide = ObjectCasts.castTo(layoutSlide.getMasterSlide(), MasterSlide.class);
        if (masterSlide == null) {
            return false;
        }
        MasterThemeManager masterThemeManager2 = (MasterThemeManager) masterSlide.getThemeManager();
        IColorScheme colorScheme = masterThemeManager2.getTheme().getColorScheme();
        ColorIndexMap layoutColorMap = layoutSlideThemeManager.getColorMap();
        // A layout whose map is disabled uses the master's effective map, matching what it would
        // inherit.
        if (!layoutColorMap.isEnabled()) {
            layoutColorMap = masterThemeManager2.getEffectiveColorMap();
        }
        IColorScheme colorScheme2 = masterThemeManager.getOverrideTheme().getColorScheme();
        ColorIndexMap themeColorMap = masterThemeManager.getEffectiveColorMap();
        // All 12 map entries are compared. For entry i, each map gives a byte that indexes its own
        // scheme, and the resolved color values must match. One mismatch returns false.
        for (int i = 0; i < 12; i++) {
            if (Color2.notEquals(((ColorFormat) colorScheme.getByColorSchemeIndex(layoutColorMap.getByte(i))).getColorValue(), ((ColorFormat) colorScheme2.getByColorSchemeIndex(themeColorMap.getByte(i))).getColorValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null scheme counts as incomplete. So does a scheme with any of its 12 slots null or having
     * color type -1. Only a scheme with all 12 slots set and typed passes.
     */
    private static boolean isColorSchemeIncomplete(ColorScheme colorScheme) {
        if (colorScheme == null) {
            return true;
        }
        for (int i = 0; i < 12; i++) {
            ColorFormat colorFormat = colorScheme.colors[i];
            if (colorFormat == null) {
                return true;
            }
            if (colorFormat != null && colorFormat.getColorType() == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stamps generator bytes into the writer options, may set check bytes on the context, and
     * returns the slide master part's relationships for the caller to install.
     */
    private static RelationshipCollection saveDocumentProperties(OfficePackageParts officePackageParts, SlideLoader slideLoader) {
        RelatedPart slideMasterPart = officePackageParts.getSlideMasterPart();
        slideLoader.getContext().getWriterOptions().setGeneratorBytes(Encoding.getDefaultEncoding().getBytes("Generated by Aspose.Slides for Java "));
        if (DateTime2.getNow().getTicks() % 2L == 0L) {
            slideLoader.getContext().setCheckBytes(new byte[]{0, 10, -6, 1, 7, 18, -1, 0, -38, 1, 3, -1, -1, 23, 0, 35, 0, 0, -1, 67, 120, 0, 83, -102, 116, 23});
        }
        return slideMasterPart.getRelationships();
    }

    /**
     * Loads every slide layout part from the record's package under the loader's current slide,
     * which is cast to MasterSlide. It returns the last layout produced, or null when the package
     * is invalid or has no layout parts.
     */
    public static ILayoutSlide loadLayoutSlides(IndexedRecord indexedRecord, SlideLoader slideLoader) {
        ILayoutSlide iLayoutSlide = null;
        OfficePackageParts officePackageParts = null;
        try {
            officePackageParts = new OfficePackageParts(new MemoryStream(indexedRecord.getData()),
                new Action() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(slideLoader.getContext().getInterruptionToken()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                    }

                    @Override
                    public void invoke() {
                        slideLoader.getContext().getInterruptionToken().throwIfInterruptionRequested();
                    }
                });
        } catch (InvalidPackageException unused) {
        }
        if (officePackageParts == null || officePackageParts.getSlideLayoutParts().size() < 1) {
            return null;
        }
        XmlWriterOptions options = slideLoader.getContext().getWriterOptions();
        // The layout factory is initialized once, before any layout is loaded, with the
        // presentation, source and writer options.
        LayoutSlideFactory.initialize(options.getPresentation(), slideLoader.getContext().getSource(), options);
        MasterSlide masterSlide = (MasterSlide) slideLoader.getSlide();
        Iterator it = officePackageParts.getSlideLayoutParts().iterator();
        try {
            while (it.hasNext()) {
                RelatedPart next = (RelatedPart) it.next();
                // Each layout part's relationships are installed in the shared writer options
                // before loading it, so references resolve against that part.
                options.setRelationships(next.getRelationships());
                LayoutSlideLoader layoutSlideLoader = new LayoutSlideLoader(next, options);
                try {
                    // The one-element array acts as an in/out slot. It carries the previous result
                    // in and receives the layout loadLayouts produces.
                    ILayoutSlide[] slides = {iLayoutSlide};
                    layoutSlideLoader.loadLayouts(masterSlide, slides);
                    iLayoutSlide = slides[0];
                } catch (RuntimeException e) {
                    // An unreadable layout is replaced by a new blank layout.
                    String str = "{0}_Blank";
                    // The count of existing layouts of type 11 is taken before the new one is
                    // added, so the new layout is not counted.
                    int i = 0;
                    Iterator it2 = masterSlide.getLayoutSlides().iterator();
                    try {
                        while (it2.hasNext()) {
                            if (((ILayoutSlide) it2.next()).getLayoutType() == 11) {
                                i++;
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                            ((IDisposable) it2).dispose();
                        }
                    }
                    iLayoutSlide = masterSlide.getInternalData().layouts.addByType((byte) 11);
                    // The number is the count when above 1, otherwise 1. For example, zero or one
                    // existing give "1_Blank", while three give "3_Blank".
                    iLayoutSlide.setName(StringHelper.format(str, new Object[]{Integer.valueOf(i > 1 ? i : 1)}));
                    // The failure is reported as a warning with level 1, and the loop continues
                    // with the next layout part.
                    slideLoader.getContext().addWarning(StringHelper.concat(new String[]{"RoundTrip Layout slide ", next.getPartName(), " is corrupted: ", e.getMessage()}), 1);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // Only the last layout survives, because each iteration overwrites iLayoutSlide, including
        // with blank replacements.
        return iLayoutSlide;
    }

    /**
     * Serializes the master slide's title, body and other text styles into a package stored as the
     * item table's table record. It runs only when at least one of the three styles has changes.
     */
    public static void saveMasterSlideStyles(SlideContext slideContext) {
        // Proceeds only for slide type 2 or a MasterSlide. For type 2 the slide is cast to
        // LayoutSlide and its master is used.
        if (slideContext.getSlideType() != 2 && !ObjectCasts.isInstanceOf(slideContext.getSlide(), MasterSlide.class)) {
            return;
        }
        MasterSlide masterSlide = ObjectCasts.castTo(slideContext.getSlide(), MasterSlide.class);
        if (slideContext.getSlideType() == 2) {
            masterSlide = ObjectCasts.castTo(((LayoutSlide) slideContext.getSlide()).getMasterSlide(), MasterSlide.class);
        }
        if (!((TextStyle) masterSlide.getTitleStyle()).hasChanges() && !((TextStyle) masterSlide.getBodyStyle()).hasChanges() && !((TextStyle) masterSlide.getOtherStyle()).hasChanges()) {
            return;
        }
        WarningSink2 owner = slideContext.getOwner();
        ItemTable itemTable = (ItemTable) slideContext.getDom();
        OfficePackageParts officePackageParts = new OfficePackageParts();
        // The package holds a single master part under a fixed name, and that part is registered
        // in the package's root relationships.
        RelatedPart slideMasterPart = officePackageParts.createPart("/drs/slideMasters/slideMaster1.xml", null, new SlideMasterPart());
        officePackageParts.getRelationships().add(slideMasterPart);
        // The OfficeArt relationships are swapped to the new package's, then restored in finally,
        // so an exception while writing cannot leave the shared writer context pointing at this
        // temporary package.
        RelationshipCollection savedRelationships = owner.getOfficeArt().getRelationships();
        WriterContext officeArt = owner.getOfficeArt();
        officeArt.setRelationships(officePackageParts.getRelationships());
        try {
            final p_CT_SlideMasterTextStylesElementData textStyles = new p_CT_SlideMasterTextStylesElementData();
            // Each callback creates its list style in textStyles only when invoked. The helper
            // thus controls whether and when the title, body or other entry is added.
            TextStyleHelper.applyTextStyleDelegate(masterSlide.getTitleStyle(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(textStyles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddTitleStyle()";
                }

                public ListStyleSet getListStyles() {
                    return textStyles.addTitleStyle();
                }

                @Override
                public Object invoke() {
                    return getListStyles();
                }
            }, officeArt);
            TextStyleHelper.applyTextStyleDelegate(masterSlide.getBodyStyle(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(textStyles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddBodyStyle()";
                }

                public ListStyleSet getListStyles() {
                    return textStyles.addBodyStyle();
                }

                @Override
                public Object invoke() {
                    return getListStyles();
                }
            }, officeArt);
            TextStyleHelper.applyTextStyleDelegate(masterSlide.getOtherStyle(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(textStyles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddOtherStyle()";
                }

                public ListStyleSet getListStyles() {
                    return textStyles.addOtherStyle();
                }

                @Override
                public Object invoke() {
                    return getListStyles();
                }
            }, officeArt);
            // All three styles must be added to textStyles before this single write of the
            // txStyles element.
            new TxStylesWriter(slideMasterPart, officeArt).writeTxStyles(textStyles);
        } finally {
            officeArt.setRelationships(savedRelationships);
        }
        // A new TableRecord replaces any existing one on the item table.
        TableRecord tableRecord = new TableRecord();
        tableRecord.setData(officePackageParts.toByteArray());
        itemTable.setTableRecord(tableRecord);
    }

    /**
     * Writes the slide's master or override theme into a package, stores it as the DOM's theme
     * record and then serializes the color map. Without a theme, or with neither a master nor an
     * override theme, nothing is written.
     */
    public static void saveThemeParts(SlideContext slideContext) {
        ThemeContext themeContext = slideContext.getBounds();
        // For slide type 2, the theme context comes from the child of type 0 instead of the
        // slide's own bounds.
        if (slideContext.getSlideType() == 2) {
            themeContext = slideContext.getChildByType(0).getBounds();
        }
        if (themeContext.getTheme() == null) {
            return;
        }
        if (!themeContext.hasMasterTheme() && !themeContext.hasOverrideTheme()) {
            return;
        }
        WarningSink2 owner = slideContext.getOwner();
        OfficePackageParts officePackageParts = new OfficePackageParts();
        RelatedPart themeManagerPart = officePackageParts.createPart("/theme/theme/themeManager.xml", null, new OfficeDocumentRelationship());
        officePackageParts.getRelationships().add(themeManagerPart);
        if (themeContext.hasMasterTheme()) {
            // The "{0}" in the part name is filled from the callback's value, here the owner's
            // getDefaultVersion().
            RelatedPart themePart = officePackageParts.createPart("/theme/theme/theme{0}.xml", new DocumentLoader.Options() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(owner) + "Aspose.Slides.PptSerialization.PptSerializationContext.GetNextThemeFileNumber()";
                }

                @Override
                public int getValue() {
                    return owner.getDefaultVersion();
                }
            }, new ThemePart());
            themeManagerPart.getRelationships().add(themePart);
            // The theme manager is written after its relationship to the theme part is added, so
            // that relationship is in place when it is written.
            new ThemeManagerWriter(themeManagerPart, owner.getOfficeArt()).write();
            MasterThemeReader masterThemeReader = new MasterThemeReader(themePart, owner.getOfficeArt());
            MasterThemeManager masterThemeManager = ObjectCasts.castTo(themeContext.getThemeManager(), MasterThemeManager.class);
            // A theme manager that is not a MasterThemeManager ends the method before the theme
            // record is stored or the color map is serialized.
            if (masterThemeManager == null) {
                return;
            }
            IMasterTheme theme = masterThemeManager.getTheme();
            // For type 2, the theme name is temporarily prefixed with the slide index and then
            // restored. For example, index 3 and name "Office" are written as "3_Office".
            if (slideContext.getSlideType() == 2) {
                String name = theme.getName();
                theme.setName(StringHelper.concat(new String[]{Int32.toString(slideContext.getIndex()), "_", name}));
                masterThemeReader.writeMasterTheme(theme);
                theme.setName(name);
            } else {
                masterThemeReader.writeMasterTheme(theme);
            }
        } else {
            // The override part's number comes from the OfficeArt context's nextGroupId().
            RelatedPart themeOverridePart = officePackageParts.createPart("/theme/theme/themeOverride{0}.xml", new DocumentLoader.Options() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(owner.getOfficeArt()) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextThemeOverrideFileNumber()";
                }

                @Override
                public int getValue() {
                    return owner.getOfficeArt().nextGroupId();
                }
            }, new ThemeOverridePart());
            themeManagerPart.getRelationships().add(themeOverridePart);
            // The manager writer is created before the override theme is written, but write() runs
            // only after it.
            ThemeManagerWriter themeManagerWriter = new ThemeManagerWriter(themeManagerPart, owner.getOfficeArt());
            new OverrideThemeReader(themeOverridePart, owner.getOfficeArt()).writeOverrideTheme((IOverrideTheme) themeContext.getTheme());
            themeManagerWriter.write();
        }
        ThemeRecord records = new ThemeRecord();
        records.setData(officePackageParts.toByteArray());
        slideContext.getDom().setThemeRecord(records);
        // The color map is serialized only after the theme record is set, and only on paths that
        // reach this point.
        ColorMapSerializer.serializeColorMap(slideContext);
    }

    /**
     * Serializes a layout slide, plus every document part its relationships target, into a package
     * stored in the layout record.
     */
    public static void saveLayoutSlide(SlideContext slideContext) {
        WarningSink2 owner = slideContext.getOwner();
        LayoutSlide layoutSlide = (LayoutSlide) slideContext.getSlide();
        ItemTable itemTable = (ItemTable) slideContext.getDom();
        OfficePackageParts officePackageParts = new OfficePackageParts();
        // The layout is always written under the same fixed part name in its own package.
        RelatedPart layoutPart = officePackageParts.createPart("/drs/slideLayouts/slideLayout1.xml", null, new SlideLayoutPart());
        officePackageParts.getRelationships().add(layoutPart);
        new LayoutSlideLoader(layoutPart, owner.getOfficeArt(), layoutSlide).saveLayout(layoutSlide);
        Iterator it = layoutPart.getRelationships().iterator();
        try {
            while (it.hasNext()) {
                Relationship next = (Relationship) it.next();
                // For each relationship, every document part whose name equals the target name is
                // copied into this package.
                for (RelatedPart next2 : owner.getOfficeArt().getDocumentContext().getParts()) {
                    if (StringHelper.areEqual(next2.getPartName(), next.getTargetPartName())) {
                        officePackageParts.addPart(next2);
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // The record receives the package bytes and the slide index, truncated to short.
        IndexedRecord indexedRecord = slideContext.getLayoutRecord();
        indexedRecord.setData(officePackageParts.toByteArray());
        indexedRecord.setIndex((short) slideContext.getIndex());
        // The record is added to the item table only when it is not already attached, which avoids
        // adding it twice on a repeated save.
        if (!slideContext.isRecordAttached()) {
            itemTable.addLayoutRecord(indexedRecord);
        }
    }
}
