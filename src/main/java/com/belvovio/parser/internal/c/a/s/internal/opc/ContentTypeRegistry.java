/*
 * Maps OPC content type strings to prebuilt ContentType objects that describe each kind of package
 * part. The map is filled once by createContentTypes during class initialization, and every key
 * but one goes through StringHelper.normalize. findPartByContentType normalizes its argument the
 * same way before looking it up. A hit returns the instance stored in the map, so repeated lookups
 * of one type yield the same object. A miss builds a fresh UnknownContentType from the caller's
 * original string. Matching is by exact key only, with no wildcard, prefix or suffix rules.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * The ContentTypeRegistry contains many pre-configured instances of ContentType
 * and acts as a lookup that takes a content type and returns a ContentType
 * instance.
 */
public class ContentTypeRegistry {
    /**
     * Private and written only by createContentTypes during static initialization, so every lookup
     * sees the finished table and this class never adds or removes an entry afterwards.
     */
    private static final Dictionary<String, ContentType> contentTypes = createContentTypes();

    /**
     * Returns the registered instance for a content type, or a new UnknownContentType when no key
     * matches. For example, "image/png" normalizes to a key in the table and yields the one
     * PngImagePart instance held there. "image/webp" has no entry, so the result is an
     * UnknownContentType built from "image/webp" exactly as it was passed in.
     */
    public static ContentType findPartByContentType(String type) {
        // single-element array used as the out parameter of tryGetValue
        ContentType[] found = {null};
        // The argument is normalized so it is compared in the same form as the keys that
        // createContentTypes stored. tryGetValue reports whether the key exists and, when it does,
        // puts the mapped instance into found[0].
        boolean notFound = !contentTypes.tryGetValue(StringHelper.normalize(type), found);
        // found[0] is still null on a miss; the branch below replaces it, so a miss does not yield
        // null.
        ContentType result = found[0];

        // The fallback receives the raw, unnormalized type string and null as its second argument.
        // Unlike a map hit, each miss creates a new object.
        if (notFound)
            result = new UnknownContentType(type, null);

        return result;
    }

    /**
     * Builds the lookup table and is called once from the static field initializer. Each value is
     * a single instance created here and shared by every later lookup of its key. Exact strings
     * matter: "audio/wav" and "audio/x-wav" are separate keys with separate classes, and a type
     * that differs from every key, however slightly, goes to the UnknownContentType fallback.
     */
    private static Dictionary<String, ContentType> createContentTypes() {
        Dictionary<String, ContentType> d = new Dictionary<String, ContentType>();
        // DrawingML chart entries. ChartUserShapesPart's getContentType returns exactly the string
        // used as its key here, so the mapping agrees in both directions.
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml"), new ChartUserShapesPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.drawingml.chart+xml"), new ChartRelationship());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.chartcolorstyle+xml"), new ChartColorStylePart());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.chartstyle+xml"), new ChartStylePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml"), new ColorsPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml"), new DataPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml"), new LayoutPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml"), new StylePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml"), new TableStylesContentType());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.themeOverride+xml"), new ThemeOverridePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.theme+xml"), new ThemePart());
        d.addItem("application/vnd.ms-office.chartex+xml", new ChartExRelationship());
        // PresentationML part types. The .main+xml keys name the main document part of a
        // presentation, macro-enabled presentation, template or slide show. Each macro-enabled or
        // template variant has its own key, so none of them falls back to the plain presentation
        // entry.
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.commentAuthors+xml"), new CommentAuthorsPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.handoutMaster+xml"), new HandoutMasterPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml"), new NotesMasterPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml"), new NotesSlidePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml"), new PresentationPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml"), new MacroEnabledPresentationPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-powerpoint.template.macroEnabled.main+xml"), new MacroEnabledTemplatePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.presProps+xml"), new PresPropsRelationship());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.template.main+xml"), new PresentationTemplatePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.comments+xml"), new PresentationCommentsPart());
        // Two comment types coexist, the presentationml one and the vnd.ms-powerpoint one, each
        // mapped to its own class, so a part declared with either type is matched.
        d.addItem(StringHelper.normalize("application/vnd.ms-powerpoint.comments+xml"), new LegacyCommentsPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml"), new SlideLayoutPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml"), new SlideMasterPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.slide+xml"), new SlidePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml"), new SlideShowPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-powerpoint.slideshow.macroEnabled.main+xml"), new MacroEnabledSlideShowPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.tags+xml"), new TagsContentType());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml"), new ViewPropsPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-powerpoint.authors+xml"), new AuthorsPart());
        // The ActiveX type with and without +xml are distinct strings, so binary and XML ActiveX
        // parts resolve to different classes.
        d.addItem(StringHelper.normalize("application/vnd.ms-office.activeX"), new ActiveXBinaryPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.activeX+xml"), new ActiveXRelationship());
        // The media entries include explicit "unknown" subtypes for audio, image and video. An
        // exact match on one of these returns its registered class rather than the generic
        // UnknownContentType fallback.
        d.addItem(StringHelper.normalize("audio/unknown"), new UnknownAudioPart());
        d.addItem(StringHelper.normalize("audio/wav"), new WavAudioPart());
        d.addItem(StringHelper.normalize("audio/x-wav"), new WaveAudioPart());
        d.addItem(StringHelper.normalize("audio/mpeg"), new MpegAudioPart());
        d.addItem(StringHelper.normalize("audio/x-ms-wma"), new WmaAudioPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-package.core-properties+xml"), new CorePropertiesPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.custom-properties+xml"), new CustomPropertiesPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.customXmlProperties+xml"), new CustomXmlPropsRelationship());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-package.digital-signature-origin"), new DigitalSignatureOriginPart());
        // Whole embedded spreadsheet files, keyed by the file's own content type. These differ
        // from the spreadsheetml .main+xml keys further down, which name the workbook part inside
        // such a file.
        d.addItem(StringHelper.normalize("application/vnd.ms-excel"), new ExcelPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"), new SheetPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-excel.sheet.macroEnabled.12"), new MacroEnabledSheetPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-excel.sheet.binary.macroEnabled.12"), new BinarySheetPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.extended-properties+xml"), new ExtendedPropertiesPart());
        d.addItem(StringHelper.normalize("application/x-fontdata"), new FontDataPart());
        // Images are keyed by full MIME type only, so a part declared with an image subtype not
        // listed here is not matched and gets the fallback.
        d.addItem(StringHelper.normalize("image/bmp"), new BmpImagePart());
        d.addItem(StringHelper.normalize("image/x-emf"), new EmfImagePart());
        d.addItem(StringHelper.normalize("image/gif"), new GifImagePart());
        d.addItem(StringHelper.normalize("image/jpeg"), new JpegImagePart());
        d.addItem(StringHelper.normalize("image/pict"), new PictImagePart());
        d.addItem(StringHelper.normalize("image/png"), new PngImagePart());
        d.addItem(StringHelper.normalize("image/svg"), new SvgImagePart());
        d.addItem(StringHelper.normalize("image/tiff"), new TiffImagePart());
        d.addItem(StringHelper.normalize("image/vnd.ms-photo"), new WdpImagePart());
        d.addItem(StringHelper.normalize("image/unknown"), new UnknownImagePart());
        d.addItem(StringHelper.normalize("image/x-wmf"), new WmfImagePart());
        // Embedded object, presentation, slide, model and package entries. The macroEnabled.12 key
        // and the plain ms-powerpoint key are separate, as are the spreadsheet ones above.
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.oleObject"), new OleObjectPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-powerpoint.presentation.macroEnabled.12"), new MacroEnabledPresentation12Part());
        d.addItem(StringHelper.normalize("application/vnd.ms-powerpoint"), new PowerPointPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.presentation"), new PresentationDocPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.slide"), new SlideDocPart());
        d.addItem(StringHelper.normalize("model/gltf.binary"), new GltfBinaryPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.package"), new PackagePart());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.vbaProject"), new VbaProjectPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.vbaProjectSignature"), new VbaProjectSignaturePart());
        d.addItem(StringHelper.normalize("video/avi"), new AviVideoPart());
        d.addItem(StringHelper.normalize("video/mpeg"), new MpegVideoPart());
        d.addItem(StringHelper.normalize("video/unknown"), new UnknownVideoPart());
        d.addItem(StringHelper.normalize("video/x-ms-wmv"), new WmvVideoPart());
        d.addItem(StringHelper.normalize("application/msword"), new WordPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.wordprocessingml.document"), new WordDocumentPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.drawingml.diagramDrawing+xml"), new DiagramDrawingPart());
        // The relationships content type is registered like any other, so relationship parts are
        // resolved through the same lookup.
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-package.relationships+xml"), new DefaultRelationshipDescriptor());
        // "application/xml", "application/binary" and "application/unknown" are plain exact keys.
        // They catch only parts declared with exactly these strings, not other XML or binary
        // types, and "application/unknown" returns UnknownPart rather than UnknownContentType.
        d.addItem(StringHelper.normalize("application/xml"), new XmlPart());
        d.addItem(StringHelper.normalize("application/binary"), new BinaryPart());
        d.addItem(StringHelper.normalize("application/unknown"), new UnknownPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.vmlDrawing"), new VmlDrawingPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.legacyDiagramText"), new LegacyDiagramTextPart());
        d.addItem(StringHelper.normalize("application/inkml+xml"), new InkmlPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml"), new DigitalSignatureRelationship());
        // Several classes in this and the following entries have names that do not echo their key,
        // such as GraphicFrameDocPart for DrsE2oDoc; the key alone decides which instance a lookup
        // returns.
        d.addItem(StringHelper.normalize("application/vnd.ms-office.DrsDownRev+xml"), new DownRevContentType());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.DrsShape+xml"), new DrsShapePart());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.DrsConnector+xml"), new DrsConnectorPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.DrsE2oDoc+xml"), new GraphicFrameDocPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-office.DrsInk+xml"), new DrsInkPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.presentationml.timingInfo+xml"), new OfficeDocumentContentType());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.themeManager+xml"), new OfficeDocumentRelationship());
        // SpreadsheetML part types. ExternalLinkPart, PivotTablePart and TableSingleCellsPart each
        // return from getContentType the same string they are keyed under here.
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml"), new CalcChainPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml"), new ChartsheetPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml"), new ConnectionsContentType());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml"), new DialogsheetPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.drawing+xml"), new DrawingContentType());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml"), new ExternalLinkPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.sheetMetadata+xml"), new SheetMetadataContentType());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml"), new PivotCacheDefinitionPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml"), new PivotCacheRecordsPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml"), new PivotTablePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml"), new QueryTablePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml"), new SharedStringsRelationship());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml"), new RevisionHeadersContentType());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.revisionLog+xml"), new RevisionLogPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml"), new UserNamesPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.tableSingleCells+xml"), new TableSingleCellsPart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml"), new StylesContentType());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml"), new TablePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.volatileDependencies+xml"), new VolatileDependenciesPart());
        // Workbook main parts: plain, macro-enabled, macro-enabled template and template each have
        // a distinct .main+xml key.
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"), new WorkbookPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-excel.sheet.macroEnabled.main+xml"), new MacroEnabledWorkbookPart());
        d.addItem(StringHelper.normalize("application/vnd.ms-excel.template.macroEnabled.main+xml"), new MacroEnabledWorkbookTemplatePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml"), new WorkbookTemplatePart());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml"), new CommentsContentType());
        d.addItem(StringHelper.normalize("application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml"), new WorksheetPart());

        // The table is returned only after every entry has been added; until then the static field
        // holds null.
        return d;
    }
}
