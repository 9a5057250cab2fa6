/*
 * Checks a document against PDF/UA accessibility rules and, when isFixEnabled() is true, repairs
 * some findings in place. validate() runs a fixed sequence of sections, from general structure,
 * text and fonts through tables, lists, annotations, actions and XObjects to the PDF/UA version
 * identifier; a metadata-only document gets just the general and version sections. Every check
 * records findings with reportError, reportWarning or reportManualCheck into one shared
 * ErrorReporter, and each section ends with flushReports, which moves the buffered entries into
 * the log between log.beginSection and log.endSection. The structure tree and role map are built
 * once on first use and read by every section. The font pass first gathers one record per font
 * object in fontRecords while walking page text, then validates, repairs and disposes each record;
 * nested mapper classes try to recover missing Unicode values.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfua;

import com.belvovio.parser.internal.c.a.p.Annotation;
import com.belvovio.parser.internal.c.a.p.AnnotationType;
import com.belvovio.parser.internal.c.a.p.ButtonField;
import com.belvovio.parser.internal.c.a.p.CheckboxField;
import com.belvovio.parser.internal.c.a.p.Field;
import com.belvovio.parser.internal.c.a.p.FileSpecification;
import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.FontCollection;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PdfAction;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.PdfFormatConversionOptions;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.SignatureField;
import com.belvovio.parser.internal.c.a.p.TextBoxField;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.XImage;
import com.belvovio.parser.internal.c.a.p.XmpValue;
import com.belvovio.parser.internal.c.a.p.facades.DocumentPrivilege;
import com.belvovio.parser.internal.c.a.p.internal.accessibility.LanguageHelper;
import com.belvovio.parser.internal.c.a.p.internal.accessibility.MetadataHelper;
import com.belvovio.parser.internal.c.a.p.internal.accessibility.RoleHelper;
import com.belvovio.parser.internal.c.a.p.internal.checks.Check;
import com.belvovio.parser.internal.c.a.p.internal.checks.CheckFactory;
import com.belvovio.parser.internal.c.a.p.internal.cmaps.CMap;
import com.belvovio.parser.internal.c.a.p.internal.cmaps.CMapRegistry;
import com.belvovio.parser.internal.c.a.p.internal.cmaps.CMapSystemInfo;
import com.belvovio.parser.internal.c.a.p.internal.cmaps.PredefinedCMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.encodings.CompositeEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encodings.IdentityEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encodings.SimpleEncoding;
import com.belvovio.parser.internal.c.a.p.internal.engine.EngineHelper;
import com.belvovio.parser.internal.c.a.p.internal.fontcheck.CMapCache;
import com.belvovio.parser.internal.c.a.p.internal.fontcheck.FontChecks;
import com.belvovio.parser.internal.c.a.p.internal.fontcheck.FontInfo;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.CffCharset;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.CffProgram;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.CharMap;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.FontDefinition;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.FontProgram;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.GlyphId;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.GlyphIdHelper;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.GlyphName;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.OpenTypeProgram;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.TrueTypeProgram;
import com.belvovio.parser.internal.c.a.p.internal.fontengine.UnicodeCharMap;
import com.belvovio.parser.internal.c.a.p.internal.fontnames.EncodingNames;
import com.belvovio.parser.internal.c.a.p.internal.fontnames.FontNameProvider;
import com.belvovio.parser.internal.c.a.p.internal.fontrules.FontEmbedder;
import com.belvovio.parser.internal.c.a.p.internal.fontrules.FontRules;
import com.belvovio.parser.internal.c.a.p.internal.fontrules.FontWidthFixer;
import com.belvovio.parser.internal.c.a.p.internal.fontrules.GlyphNameFixer;
import com.belvovio.parser.internal.c.a.p.internal.fontrules.TextPropertiesCheck;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.CidFont;
import com.belvovio.parser.internal.c.a.p.internal.fonts.CidSystemInfo;
import com.belvovio.parser.internal.c.a.p.internal.fonts.CompositeFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.SimpleFont;
import com.belvovio.parser.internal.c.a.p.internal.fonts.SimpleType1Font;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.GlyphList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.p.internal.objects.BooleanObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.DictionaryObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.NameObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.NumberObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfReference;
import com.belvovio.parser.internal.c.a.p.internal.objects.StringObject;
import com.belvovio.parser.internal.c.a.p.internal.outlines.OutlineCollection;
import com.belvovio.parser.internal.c.a.p.internal.resources.EngineResources;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.storage.ObjectId;
import com.belvovio.parser.internal.c.a.p.internal.storage.ObjectTable;
import com.belvovio.parser.internal.c.a.p.internal.structure.ContentContainer;
import com.belvovio.parser.internal.c.a.p.internal.structure.ContentNode;
import com.belvovio.parser.internal.c.a.p.internal.structure.ContentObject;
import com.belvovio.parser.internal.c.a.p.internal.structure.DocumentStructure;
import com.belvovio.parser.internal.c.a.p.internal.structure.FormXObjectInfo;
import com.belvovio.parser.internal.c.a.p.internal.structure.GroupingElement;
import com.belvovio.parser.internal.c.a.p.internal.structure.MarkedContent;
import com.belvovio.parser.internal.c.a.p.internal.structure.NodeContainer;
import com.belvovio.parser.internal.c.a.p.internal.structure.PageStructure;
import com.belvovio.parser.internal.c.a.p.internal.structure.ParentTreeEntry;
import com.belvovio.parser.internal.c.a.p.internal.structure.ParentTreeItem;
import com.belvovio.parser.internal.c.a.p.internal.structure.ReferenceItem;
import com.belvovio.parser.internal.c.a.p.internal.structure.RootLevelElement;
import com.belvovio.parser.internal.c.a.p.internal.structure.StructContainer;
import com.belvovio.parser.internal.c.a.p.internal.structure.StructElement;
import com.belvovio.parser.internal.c.a.p.internal.structure.StructNode;
import com.belvovio.parser.internal.c.a.p.internal.structure.StructTreeNode;
import com.belvovio.parser.internal.c.a.p.internal.structure.StructTreeRoot;
import com.belvovio.parser.internal.c.a.p.internal.structure.XObjectInfo;
import com.belvovio.parser.internal.c.a.p.internal.substitution.FontSubstitutions;
import com.belvovio.parser.internal.c.a.p.internal.textengine.TextExtractor;
import com.belvovio.parser.internal.c.a.p.internal.textengine.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.textengine.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.xmp.XmpMetadata;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.text.FontSubstitution;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends RenderOptions and fills in the hooks it declares (prepare, isAllowedOperator,
 * getConformanceLevel, getFormatName, validate, checkSecurity, finish, checkPageFonts). The
 * document, engineDocument, log, format, options and font bookkeeping fields used throughout are
 * inherited, since none of them is declared here.
 */
public class PdfUaValidator extends RenderOptions {
    /**
     * Buffer for the findings of the section that is currently open. initializeCaches hands the
     * same instance to fontReporter, so font findings are flushed together with the structural
     * ones at the end of each section.
     */
    private ErrorReporter reporter = new ErrorReporter();

    /**
     * Filled by getStructTree on first use and never cleared in this class, so every section after
     * the first reads the same parsed tree, including any changes earlier repairs made to it.
     */
    private DocumentStructure structTreeCache;

    /**
     * Keyed by the object number of the original font. embedFont stores each substitute here so
     * that later segments in the same unembedded font reuse one substitute instead of loading and
     * adding a new font program per segment.
     */
    private Dictionary<Integer, PdfFont> substitutedFonts = new Dictionary<>();

    /**
     * Created lazily by CompositeFontMapper the first time an identity-style composite font needs
     * a UCS2 CMap, then shared by all later lookups of this validator.
     */
    private CMapCache cmapCache;

    /**
     * Lazy accessor: the DocumentStructure is built from document on the first call only. Every
     * check goes through this method instead of the field, so the order in which sections run does
     * not matter for initialization.
     */
    protected DocumentStructure getStructTree() {
        if (structTreeCache == null) {
            structTreeCache = new DocumentStructure(document);
        }
        return structTreeCache;
    }

    /**
     * Role map of the structure tree, cached by getRoleMap; null until first requested.
     */
    private Dictionary2<String, String> roleMap;

    /**
     * Resolves the role map once. When the document has no StructTreeRoot an empty map is kept, so
     * RoleHelper.resolve and the iteration in checkRoleMapping receive a map instead of null.
     */
    protected Dictionary2<String, String> getRoleMap() {
        if (roleMap == null) {
            if (getStructTree().getStructTreeRoot() != null) {
                roleMap = getStructTree().getStructTreeRoot().getRoleMap();
            } else {
                roleMap = new Dictionary2<String, String>();
            }
        }
        return roleMap;
    }

    /**
     * Gets the part number of the PDF/UA standard for the given format.
     *
     * @param format Version of PDF/UA standard.
     */
    public static String toVersionString(PdfFormat format) {
        // Only PDF_UA_1 is recognized. Any other value throws, and because getFormatName and
        // checkVersionIdentification both call this method, they throw for such a format as well.
        switch (format) {
            case PDF_UA_1:
                return "1";
            default:
                throw new PdfEncryptionException(StringHelper.format("Unknown pdf format {0}",
                        new Object[]{TypeHelper.toString(format)}));
        }
    }

    /**
     * Records a finding of severity "Error". Pass -1 for objectId or page when the finding belongs
     * to the whole document; flushReports writes such values as empty fields. The isFixable flag
     * only describes the finding and does not trigger any repair.
     */
    private void reportError(String errorCode, int objectId, int page, String message, boolean isFixable) {
        reporter.add("Error", errorCode, objectId, page, message, isFixable);
    }

    /**
     * Same as reportError but with severity "Warning", used for findings the code treats as
     * possibly wrong rather than definitely wrong.
     */
    private void reportWarning(String errorCode, int objectId, int page, String message, boolean isFixable) {
        reporter.add("Warning", errorCode, objectId, page, message, isFixable);
    }

    /**
     * Records an item of severity "Need manual check", for properties the code cannot decide
     * itself, such as color contrast or reading order.
     */
    private void reportManualCheck(String errorCode, int objectId, int page, String message, boolean isFixable) {
        reporter.add("Need manual check", errorCode, objectId, page, message, isFixable);
    }

    /**
     * Drains the buffer into the log through addLogEntry, one entry per key. Each section method
     * calls it just before log.endSection, so findings end up under the section that produced
     * them. Example: code "7.1" with message "7.1:6.1|XMP metadata missing in document" is logged
     * with clause "7.1:6.1", text "XMP metadata missing in document" and code still "7.1".
     */
    private void flushReports() {
        Iterator iterator = reporter.entries.getKeys().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ErrorEntry err = TypeHelper.as(reporter.entries.get(key), ErrorEntry.class);

            // Negative ids mean the finding is not tied to an object or page. For example objectId
            // -1 is written as an empty string, while objectId 12 is written as "12".
            String objectId = err.objectId >= 0 ? IntParser.format(err.objectId) : "";
            String page = err.pageNumber >= 0 ? IntParser.format(err.pageNumber) : "";
            String clause = err.code;
            String message = err.message;
            // messages carry their clause as "clause|text"
            String[] tmp = StringHelper.split(message, '|');
            // A message without '|' keeps the error code as its clause and its full text; with a
            // separator only the first two pieces are used.
            if (tmp.length > 1) {
                clause = tmp[0];
                message = tmp[1];
            }
            addLogEntry(err.type, err.code, objectId, page, message, err.fixable, clause);
        }
        // The buffer is cleared only after the loop, so iteration over its keys is never disturbed
        // and the next section starts empty.
        reporter.entries.clear();
    }

    /**
     * Called first by validate, because the font pass in checkText reads fontRecords, context and
     * fontReporter that initializeCaches creates.
     */
    private void initialize() {
        initializeCaches();
    }

    /**
     * Opens the "General" section. The order of checks inside only affects the order of log
     * entries, as each one reads the document independently, except that checkViewerPreferences
     * may add dictionaries that later checks do not read.
     */
    private void checkGeneral() {
        log.beginSection("General");
        // For a metadata-only document the structure checks are skipped and checkMetadata always
        // runs; in the full path it runs unless isMetadataCheckSkipped says otherwise.
        if (InternalHelper.isMetadataOnly(document)) {
            checkViewerPreferences();
            checkMetadata();
        } else {
            checkViewerPreferences();
            checkTaggedContent();
            checkStructureTree();
            checkRoleMapping();
            checkColorContrast();
            checkStructParents();
            if (!InternalHelper.isMetadataCheckSkipped(document))
                checkMetadata();
        }
        flushReports();
        log.endSection();
    }

    /**
     * Reports missing or empty XMP metadata and a missing or empty dc:title. With repairs on, a
     * missing packet is created and the title is copied from the document information dictionary.
     */
    private void checkMetadata() {
        if (engineDocument.getCatalog().getMetadataStream() == null) {
            if (isFixEnabled())
                MetadataHelper.createMetadata(engineDocument, format);
            reportError("7.1", -1, -1, "7.1:6.1|XMP metadata missing in document", true);
        }
        // A stream can exist but hold no properties; that case gets the same error and the same
        // repair as a missing stream.
        if (engineDocument.getCatalog().getXmpMetadata().size() == 0) {
            if (isFixEnabled())
                MetadataHelper.createMetadata(engineDocument, format);
            reportError("7.1", -1, -1, "7.1:6.1|XMP metadata missing in document", true);
        }
        // Read after the possible creation above, so in repair mode the new packet is the one
        // inspected.
        String title = MetadataHelper.getValue(engineDocument.getCatalog().getXmpMetadata(), "dc:title");
        if (StringHelper.isNullOrEmpty(title)) {
            boolean isFixable = true;
            // Taken from the document information dictionary; when it has no title, an empty
            // string is written, so the XMP title then exists but stays empty.
            String info = EngineHelper.getDocumentInfo(engineDocument).getTitle();
            if (isFixEnabled())
                MetadataHelper.setTitle((info == null) ? "" : info, document, engineDocument);
            // null means the dc:title property is absent (error), while a non-null empty value
            // means it is present but blank (warning). Both are reported as fixable.
            if (title != null)
                reportWarning("7.1", -1, -1, "7.1:6.3|Title is empty in document's XMP metadata", isFixable);
            else reportError("7.1", -1, -1, "7.1:6.2|Title missing in document's XMP metadata", isFixable);
        }
    }

    /**
     * Checks the catalog's ViewerPreferences/DisplayDocTitle and MarkInfo/Suspects and
     * MarkInfo/Marked entries, adding missing dictionaries and setting the flags when
     * isFixEnabled() is true.
     */
    private void checkViewerPreferences() {
        PdfDictionary mainDict = engineDocument.getCatalog().toDictionary();

        // A missing dictionary is only a warning, because the DisplayDocTitle error below fires
        // for the same document anyway.
        if (!mainDict.containsKey("ViewerPreferences")) {
            reportWarning("7.1", -1, -1, "7.1:7.1(12.2)|'ViewerPreferences' dictionary missing", true);
            if (isFixEnabled())
                mainDict.set("ViewerPreferences", new DictionaryObject(document.getEngineDoc().getRoot()));
        }

        // Looked up again after the optional insertion above, so in repair mode the new empty
        // dictionary receives DisplayDocTitle.
        PdfDictionary vpDict = (mainDict.get("ViewerPreferences") != null) ? mainDict.get("ViewerPreferences").toDictionary() : null;
        boolean docTitle = false;
        if (vpDict != null && vpDict.get("DisplayDocTitle") != null)
            docTitle = vpDict.get("DisplayDocTitle").toBoolean().getValue();
        // An absent DisplayDocTitle entry counts as false and is reported the same way as an
        // explicit false.
        if (!docTitle) {
            reportError("7.1", -1, -1, "7.1:7.2(12.2)|'DisplayDocTitle' entry is not set", true);
            if (isFixEnabled())
                vpDict.set("DisplayDocTitle", new BooleanObject(true));
        }

        // MarkInfo is added silently, without its own report; the missing Marked flag below
        // produces the finding.
        if (!mainDict.containsKey("MarkInfo") && isFixEnabled())
            mainDict.set("MarkInfo", new DictionaryObject(document.getEngineDoc().getRoot()));

        PdfDictionary markInfo = (mainDict.get("MarkInfo") != null) ? mainDict.get("MarkInfo").toDictionary() : null;
        // Suspects defaults to false when MarkInfo or the entry is absent, so only an explicit
        // true is reported and then reset to false.
        boolean suspects = false;
        if (markInfo != null && markInfo.get("Suspects") != null)
            suspects = markInfo.get("Suspects").toBoolean().getValue();
        if (suspects) {
            reportError("7.1", -1, -1, "7.1:8(14.7.1)|'Suspects' entry is set", true);
            if (isFixEnabled())
                markInfo.set("Suspects", new BooleanObject(false));
        }
        // Marked defaults to false, so a document without MarkInfo is reported as not tagged and
        // gets Marked true in repair mode.
        boolean marked = false;
        if (markInfo != null && markInfo.get("Marked") != null)
            marked = markInfo.get("Marked").toBoolean().getValue();
        if (!marked) {
            reportError("7.1", -1, -1, "7.1:1.1(14.8.1)|Document is not marked as tagged", true);
            if (isFixEnabled())
                markInfo.set("Marked", new BooleanObject(true));
        }
    }

    // Marked content kind 2 is an artifact, kind 3 is tagged content.
    private void checkTaggedContent() {
        // Runs three passes over the pages. The first finds content that needs a tag but has none
        // and checks struct elements of marked content and annotations; the second and third look
        // for the two kinds of marked content nested inside each other, reporting at most once per
        // page each.
        List<PageStructure> pages = getStructTree().getPages();
        for (PageStructure pageStruct : pages) {
            // Reports at most the first untagged object per container level, including nested
            // containers; the loop below reports every untagged object at the page's own level.
            checkUntaggedObjects(pageStruct);
            Iterator iterator = pageStruct.getContentObjects().iterator();
            while (iterator.hasNext()) {
                ContentObject obj = (ContentObject) iterator.next();
                // An object that requires a tag passes when it lies inside either kind of marked
                // content. For example, text inside an artifact sequence is accepted here.
                if (obj.requiresTag()) {
                    boolean hasTagged = obj.findMarkedContent(3) != null;
                    boolean hasArtifact = obj.findMarkedContent(2) != null;
                    if (!hasTagged && !hasArtifact) {
                        reportError("7.1", -1, pageStruct.getPage().getNumber(),
                                StringHelper.format("7.1:1.1(14.8)|{0} object not tagged", new Object[]{obj.getOperatorName()}), false);
                    }
                }
            }
            // Only kind-3 marked content carries a struct element, so only those are passed on to
            // checkNestedStructElement.
            Iterator mcIterator = pageStruct.getMarkedContents(3).iterator();
            while (mcIterator.hasNext()) {
                checkNestedStructElement(((MarkedContent) mcIterator.next()).getStructElement(), pageStruct.getPage().getNumber());
            }
            // Annotations are tied to the structure through their StructParent key rather than
            // marked content, so their elements are looked up separately.
            Iterator annotIterator = pageStruct.getPage().getAnnotations().iterator();
            while (annotIterator.hasNext()) {
                StructElement annotStructElement = getAnnotationStructElement((Annotation) annotIterator.next());
                checkNestedStructElement(annotStructElement, pageStruct.getPage().getNumber());
            }
        }
        // Looks for kind-3 content inside a kind-2 sequence; the break keeps it to one entry per
        // page however many sequences match.
        for (PageStructure pageStruct : pages) {
            Iterator iterator = pageStruct.getMarkedContents(2).iterator();
            while (iterator.hasNext()) {
                // True when this kind-2 sequence contains a kind-3 one; the variable name does not
                // refer to an ActualText entry.
                boolean actualText = ((MarkedContent) iterator.next()).findMarkedContent(3) != null;
                if (actualText) {
                    reportError("7.1", -1, pageStruct.getPage().getNumber(), "7.1:1.2(14.8.2.2)|Artifact present inside tagged content", false);
                    break;
                }
            }
        }
        // Mirror of the previous pass: kind-3 sequences that contain kind-2 content, again one
        // report per page at most.
        for (PageStructure pageStruct : pages) {
            Iterator iterator = pageStruct.getMarkedContents(3).iterator();
            while (iterator.hasNext()) {
                boolean actualText = ((MarkedContent) iterator.next()).findMarkedContent(2) != null;
                if (actualText) {
                    reportError("7.1", -1, pageStruct.getPage().getNumber(), "7.1:1.3(14.8.2.2)|Tagged content present inside an artifact", false);
                    break;
                }
            }
        }
    }

    /**
     * Recurses depth first through nested content containers. Within one container the loop stops
     * after the first tag-requiring object, so a container with five untagged objects yields one
     * error.
     */
    private void checkUntaggedObjects(NodeContainer root) {
        Iterator iterator = root.getNodes().iterator();
        while (iterator.hasNext()) {
            ContentNode node = (ContentNode) iterator.next();
            // Containers are descended into before plain objects are tested, so an untagged object
            // deep inside a group is still found.
            if (TypeHelper.is(node, ContentContainer.class)) {
                checkUntaggedObjects(TypeHelper.as(node, NodeContainer.class));
                continue;
            }
            if (!TypeHelper.is(node, ContentObject.class))
                continue;
            ContentObject objInfo = TypeHelper.as(node, ContentObject.class);
            // requiresTag decides which operators matter; objects for which it returns false are
            // skipped without a report.
            if (objInfo.requiresTag()) {
                reportError("7.1", -1, objInfo.getPage().getNumber(),
                        StringHelper.format("7.1:1.1(14.8)|{0} object not tagged", new Object[]{objInfo.getOperatorName()}), false);
                break;
            }
        }
    }

    /**
     * Warns when an element reached from page content is a RootLevelElement with an indirect
     * reference. Elements without a reference are not reported, since there is no object number to
     * name.
     */
    private void checkNestedStructElement(StructElement st, int pageNumber) {
        if (TypeHelper.is(st, RootLevelElement.class)) {
            PdfReference mcr = TypeHelper.as(st, StructNode.class).getObject().getReference();
            if (mcr != null) {
                reportWarning("7.1",
                        mcr.getObjectNumber(),
                        pageNumber,
                        StringHelper.format("7.1:2.5|Possibly wrong nested '{0}' struct element into StructTreeRoot", new Object[]{st.getTag()}),
                        false);
            }
        }
    }

    /**
     * Validates the structure tree root: what is at the top level, where Document appears, how
     * roles match their content, which inline types have a grouping ancestor, and whether
     * parent-tree keys repeat. A document without a tree root only gets the 7.1:2.1 warning at the
     * end.
     */
    private void checkStructureTree() {
        StructTreeRoot tree = getStructTree().getStructTreeRoot();
        if (tree != null) {
            // Direct children of the root that are indirect struct elements; their object numbers
            // are kept so the later Document scan can skip them.
            List<StructElement> roots = new GenericList<StructElement>();
            List<Integer> rootsParents = new GenericList<Integer>();

            Iterator iterator = tree.getKids().iterator();
            while (iterator.hasNext()) {
                StructElement st = TypeHelper.as((StructTreeNode) iterator.next(), StructElement.class);
                if ((st == null) || (st.getObject().getReference() == null))
                    continue;
                roots.add(st);
                rootsParents.add(Integer.valueOf(st.getObject().getReference().getObjectNumber()));
            }

            for (StructElement root : roots) {
                // Retyping is offered only when there is exactly one top-level element. With two
                // top-level elements, say Sect and Part, both are warned and neither is changed.
                boolean isFixable = roots.size() == 1;
                if (!"Document".equals(root.getType()))
                    reportWarning("7.1", -1, -1, StringHelper.format("7.1:2.3|'{0}' structure element used as root element", new Object[]{root.getType()}), isFixable);

                // In repair mode the single root is set to Document, which leaves a root that
                // already is Document unchanged in effect.
                if (isFixEnabled() && isFixable)
                    root.getDictionary().put("S", new NameObject("Document"));
            }

            // Any Document element that is not one of the collected roots gives one warning; the
            // break stops after the first.
            iterator = tree.getElements().iterator();
            while (iterator.hasNext()) {
                StructElement st = (StructElement) iterator.next();
                if ((st.getObject().getReference() != null) && rootsParents.contains(st.getObject().getReference().getObjectNumber()))
                    continue;
                if ("Document".equals(st.getType())) {
                    reportWarning("7.1", -1, -1, "7.1:2.2|'Document' structure element found which is not a root element", false);
                    break;
                }
            }

            iterator = tree.getKids().iterator();
            while (iterator.hasNext()) {
                StructTreeNode root = (StructTreeNode) iterator.next();
            }
            // For each piece of kind-3 marked content, compares the marked-content tag resolved
            // through the role map with the type of its struct element.
            for (PageStructure pageStruct : getStructTree().getPages()) {
                int page = pageStruct.getPage().getNumber();
                for (MarkedContent mcr : pageStruct.getMarkedContents(3)) {
                    if (mcr.getStructElement() == null)
                        continue;
                    // Resolution goes through getRoleMap, so a custom tag mapped to a standard
                    // type is compared by that standard type.
                    String currentType = RoleHelper.resolve(mcr.getTag(), getRoleMap());
                    String tag = mcr.getStructElement().getType();
                    // A mismatch is only reported when the element has exactly one kid, i.e. when
                    // this marked content is its only content; elements with several kids are not
                    // judged by one of them.
                    if ((tag != null) && (currentType != null) && !RoleHelper.matches(tag, currentType) && (mcr.getStructElement().getKids().size() == 1)) {
                        PdfReference reference = mcr.getStructElement().getObject().getReference();
                        reportWarning("7.1", (reference != null) ? reference.getObjectNumber() : -1, page,
                                StringHelper.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element", new Object[]{tag}), false);
                    }
                    // Span, Quote, Note and Code are reported when findGroupingParent finds no
                    // qualifying ancestor. The tag != null test mirrors the first check, so
                    // elements without a type are never reported here.
                    if (("Span".equals(mcr.getStructElement().getType()) || "Quote".equals(mcr.getStructElement().getType())
                            || "Note".equals(mcr.getStructElement().getType()) || "Code".equals(mcr.getStructElement().getType()))
                            && (findGroupingParent(mcr.getStructElement()) == null) && (tag != null)) {
                        PdfReference reference = mcr.getStructElement().getObject().getReference();
                        reportWarning("7.1", (reference != null) ? reference.getObjectNumber() : -1, page,
                                StringHelper.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element", new Object[]{tag}), false);
                    }
                }
            }

            // check parent tree
            GenericList structParentsChecked = new GenericList();
            // Builds "pageObject_K" keys for elements whose K entry is a plain integer. Example:
            // two elements on page object 12 both with K 0 give "12_0" twice, so the second one is
            // reported; elements without a page or integer K are skipped.
            iterator = tree.getElements().iterator();
            while (iterator.hasNext()) {
                StructElement leaf = (StructElement) iterator.next();

                PdfReference pageObject = leaf.getPageObject();
                int objId = (pageObject != null) ? pageObject.getObjectNumber() : -1;
                int parentNumber = -1;

                // K is read from the raw dictionary, because only a numeric K is a marked-content
                // id; arrays and dictionaries in K fail the NumberObject test.
                PdfDictionary structDict = leaf.getDictionary();
                if (structDict.containsKey("K") && TypeHelper.is(structDict.get("K"), NumberObject.class)) {
                    parentNumber = ObjectHelper.getInt(structDict.get("K"), -1);
                }
                // Both parts must be known; otherwise unrelated elements could share a key such as
                // "-1_0".
                if ((objId != -1) && (parentNumber != -1)) {
                    String combined = StringHelper.format("{0}_{1}", new Object[]{Integer.valueOf(objId), Integer.valueOf(parentNumber)});
                    if (structParentsChecked.containsItem(combined)) {
                        reportError("6.2", objId, -1, "6.2:1.1|Structural parent tree: Inconsistent entry found", false);
                        continue;
                    }
                    structParentsChecked.addItem(combined);
                }
            }

        } else reportWarning("7.1", -1, -1, "7.1:2.1|Structure tree missing", false);
    }

    /**
     * Walks up the parent chain and returns the first ancestor whose category is 2 or whose type
     * is TOCI. It returns null when the chain reaches a parent that is not a StructElement, such
     * as the tree root.
     */
    private StructElement findGroupingParent(StructElement se) {
        StructElement parent = TypeHelper.as(se.getParent(), StructElement.class);
        // Recursion depth equals the nesting depth of the element, one call per ancestor.
        if ((parent != null) && (parent.getCategory() != 2) && !"TOCI".equals(parent.getType()))
            return findGroupingParent(parent);

        return parent;
    }

    /**
     * Recursively walks a structure subtree and warns, naming the parent's type, whenever a child
     * element's type does not match its parent's type according to RoleHelper.matches.
     */
    private void checkNodeRoles(StructTreeNode node) {
        StructContainer tree = TypeHelper.as(node, StructContainer.class);
        StructElement el = TypeHelper.as(node, StructElement.class);
        if (tree != null) {
            Iterator iterator = tree.getKids().iterator();
            while (iterator.hasNext()) {
                StructTreeNode sub = (StructTreeNode) iterator.next();
                checkNodeRoles(sub);
                StructElement elSub = TypeHelper.as(sub, StructElement.class);
                if ((elSub != null) && (el.getType() != null) && (elSub.getType() != null) && !RoleHelper.matches(el.getType(), elSub.getType())) {
                    PdfReference mcr = el.getObject().getReference();
                    int objId = (mcr != null) ? mcr.getObjectNumber() : -1;
                    reportWarning("7.1", objId, -1, StringHelper.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element", new Object[]{el.getType()}), false);
                }
            }
        }
    }

    /**
     * Two document-level checks on role mapping, each reporting at most once: remapping of a
     * standard type, and elements whose type could not be resolved.
     */
    private void checkRoleMapping() {
        if (getStructTree().getStructTreeRoot() == null)
            return;

        // Each role-map entry is a key/value pair; only the key is tested, so a custom type mapped
        // to a standard type is accepted while a standard type mapped to anything is an error.
        Iterator iterator = getRoleMap().iterator();
        while (iterator.hasNext()) {
            DictionaryEntry2 role = (DictionaryEntry2) iterator.next();
            if (RoleHelper.isStandardType((String) role.getKey())) {
                reportError("7.1", -1, -1, StringHelper.format("7.1:4(14.8.4)|Standard structure type '{0}' is remapped to '{1}'", new Object[]{role.getKey(), role.getValue()}), false);
                break;
            }
        }

        // Elements with an empty resolved type are treated as unmapped custom tags; getTag gives
        // the raw tag for the message.
        iterator = getStructTree().getStructTreeRoot().getElements().iterator();
        while (iterator.hasNext()) {
            StructElement tag = (StructElement) iterator.next();
            if (StringHelper.isNullOrEmpty(tag.getType())) {
                reportError("7.1", -1, -1, StringHelper.format("7.1:3(14.8.4)|Non-standard structure type '{0}' is neither mapped to a standard structure type nor to another non-standard structure type", new Object[]{tag.getTag()}), false);
                break;
            }
        }
    }

    /**
     * Contrast is not computed; one manual-check entry is added to every document that reaches the
     * full path.
     */
    private void checkColorContrast() {
        reportManualCheck("7.1", -1, -1, "7.1:5|Color contrast", false);
    }

    /**
     * Checks both directions of the link between content and structure: parent-tree entries that
     * are annotations must carry StructParent, and pages with referenced marked content must carry
     * StructParents that exist in the parent tree.
     */
    private void checkStructParents() {
        if (getStructTree().getStructTreeRoot() != null) {
            // Only ReferenceItem entries point at objects; other items and null references are
            // skipped.
            Iterator iterator = getStructTree().getStructTreeRoot().getItems().iterator();
            while (iterator.hasNext()) {
                ParentTreeItem item = (ParentTreeItem) iterator.next();
                if (TypeHelper.is(item, ReferenceItem.class)) {
                    PdfReference reference = TypeHelper.as(item, ReferenceItem.class).getReference();
                    if (reference == null)
                        continue;
                    PdfDictionary dict = reference.toDictionary();
                    if (dict.containsKey("Type") && "Annot".equals(ObjectHelper.getString(dict.get("Type")))
                            && !dict.containsKey("StructParent"))
                        reportError("7.1", reference.getObjectNumber(), -1, "7.1:9.2(14.7)|'StructParent' entry missing in annotation", false);
                }
            }
        }
        // Runs even without a tree root, so a page with StructParents in a document lacking a tree
        // root is reported by the lookup below.
        for (PageStructure ps : getStructTree().getPages()) {
            PdfReference objId = TypeHelper.as(ps.getPage().getEnginePage(), PdfObject.class).getReference();
            PdfDictionary pageDict = TypeHelper.as(ps.getPage().getEnginePage(), PdfObject.class).toDictionary();

            int pageObjectId = (objId != null) ? objId.getObjectNumber() : -1;
            // A page that cannot be read as a dictionary is treated as having no StructParents.
            boolean hasStructParent = (pageDict != null) && pageDict.containsKey("StructParents");
            boolean containsMarkedContent = false;
            Iterator iterator = ps.getAllMarkedContents().iterator();
            while (iterator.hasNext()) {
                if (((MarkedContent) iterator.next()).getReference() != null) {
                    containsMarkedContent = true;
                    break;
                }
            }
            // Only marked content with a reference needs a StructParents key; a page whose marked
            // content has no references passes.
            if (!hasStructParent && containsMarkedContent)
                reportError("7.1", pageObjectId, ps.getPage().getNumber(), "7.1:9.1(14.7)|'StructParents' key missing in page", false);
            if (hasStructParent) {
                // toNumber yields null for a non-numeric value, and such a value is skipped
                // instead of reported.
                NumberObject indirect = pageDict.get("StructParents").toNumber();
                if (indirect != null && (getStructTree().getStructTreeRoot() == null
                        || !getStructTree().getStructTreeRoot().getParentTree().containsKey(indirect.toInt()))) {
                    reportError("7.1", pageObjectId, ps.getPage().getNumber(), "7.1:9.3(14.7)|Entry for given 'StructParents' not found", false);
                }
            }
        }
    }

    /**
     * Reading order cannot be derived from content, so a manual check is added only when there is
     * a structure tree to order.
     */
    private void checkReadingOrder() {
        if (getStructTree().getStructTreeRoot() != null)
            reportManualCheck("7.2", -1, -1, "7.2:1|Logical Reading Order", false);
    }

    /**
     * Skipped entirely when the catalog has a parseable Lang entry. Otherwise reports text whose
     * language cannot be determined, at three levels: page-level text objects, marked content
     * without a Lang, and alternate texts in the structure tree.
     */
    private void checkNaturalLanguage() {
        if (hasDocumentLanguage())
            return;

        // objId stays -1 throughout; these findings are located by page number only.
        for (PageStructure pageStruct : getStructTree().getPages()) {
            int pageNumber = pageStruct.getPage().getNumber();
            int objId = -1;

            // Only direct nodes of the page; text inside marked content is handled by the loop
            // below.
            Iterator iterator = pageStruct.getNodes().iterator();
            while (iterator.hasNext()) {
                ContentNode obj = (ContentNode) iterator.next();
                if (TypeHelper.is(obj, ContentObject.class)
                        && TypeHelper.as(obj, ContentObject.class).isText()
                        && LanguageHelper.detect(TypeHelper.as(obj, ContentObject.class).getText()) == null) {
                    reportError("7.2", objId, pageNumber, "7.2:3.1(14.9.2.2)|Natural language for text object cannot be determined", false);
                }
            }
            // getAllMarkedContents is used instead of a single kind, so artifacts with text are
            // checked as well.
            Iterator mcIterator = pageStruct.getAllMarkedContents().iterator();
            while (mcIterator.hasNext()) {
                MarkedContent mc = (MarkedContent) mcIterator.next();
                // Marked content with its own language is taken as resolved and skipped, including
                // its alternate texts.
                if (StringHelper.isNullOrEmpty(mc.getLanguage())) {
                    List<String> langValue = new GenericList<String>();
                    // natLang ends as the last detected language unless a text is undetectable,
                    // after which it stays empty. Example: texts detected as "de", null, "fr" give
                    // "de", then null, then null. With no text at all it stays "en-US", but
                    // langValue is then empty and no error follows.
                    String natLang = "en-US";
                    Iterator nodeIterator = mc.getNodes().iterator();
                    while (nodeIterator.hasNext()) {
                        ContentNode obj = (ContentNode) nodeIterator.next();
                        if (TypeHelper.is(obj, ContentObject.class) && TypeHelper.as(obj, ContentObject.class).isText()) {
                            String text = TypeHelper.as(obj, ContentObject.class).getText();
                            // Detection runs per content object, so a sequence mixing languages is
                            // judged by its last text.
                            String naturalLanguage = LanguageHelper.detect(text);
                            if (StringHelper.isNullOrEmpty(naturalLanguage))
                                natLang = naturalLanguage;
                            else if (!StringHelper.isNullOrEmpty(natLang))
                                natLang = naturalLanguage;
                            langValue.add(text);
                        }
                    }
                    String altText = mc.getAlternateText();
                    String actualText = mc.getActualText();
                    String expansionText = mc.getExpansionText();
                    // && binds tighter than ||, so the struct-element part means: no element, or
                    // an element with none of Alt, ActualText and E. Any alternate text on either
                    // level suppresses this error.
                    if ((altText == null) && (actualText == null) && (expansionText == null) && (langValue.size() > 0)
                            && (LanguageHelper.parse(natLang) == null)
                            && (mc.getStructElement() == null || mc.getStructElement().getAlternateText() == null
                            && mc.getStructElement().getActualText() == null && mc.getStructElement().getExpansionText() == null)) {
                        reportError("7.2", -1, pageStruct.getPage().getNumber(), "7.2:3.1(14.9.2.2)|Natural language for text object cannot be determined", false);
                    }

                    // The three alternate texts are checked separately; each one whose language
                    // cannot be detected gives its own error.
                    if (!StringHelper.isNullOrEmpty(altText) && LanguageHelper.detect(altText) == null) {
                        reportError("7.2", objId, pageNumber, "7.2:3.2(14.9.2.2)|Natural language of alternative text cannot be determined", false);
                    }
                    if (!StringHelper.isNullOrEmpty(actualText) && LanguageHelper.detect(actualText) == null) {
                        reportError("7.2", objId, pageNumber, "7.2:3.3(14.9.2.2)|Natural language of actual text cannot be determined", false);
                    }
                    if (!StringHelper.isNullOrEmpty(expansionText) && LanguageHelper.detect(expansionText) == null) {
                        reportError("7.2", objId, pageNumber, "7.2:3.4(14.9.2.2)|Natural language of expansion text cannot be determined", false);
                    }
                }
            }
        }
        checkStructLanguage(getStructTree().getStructTreeRoot());
    }

    /**
     * Recurses through the structure tree. An element with a Lang entry returns early, so its
     * whole subtree counts as covered; the root is not a StructElement, has no Lang, and always
     * has its kids visited.
     */
    private void checkStructLanguage(StructContainer structTree) {
        if (structTree == null)
            return;

        String lang = null;
        String altTag = null;
        String actual = null;
        String expansion = null;

        int objId = -1;
        int pageNumber = -1;
        // Only elements carry Lang and the alternate texts; for any other container these stay
        // null and only the recursion runs.
        if (TypeHelper.is(structTree, StructElement.class)) {
            lang = TypeHelper.as(structTree, StructElement.class).getLanguage();
            altTag = TypeHelper.as(structTree, StructElement.class).getAlternateText();
            actual = TypeHelper.as(structTree, StructElement.class).getActualText();
            expansion = TypeHelper.as(structTree, StructElement.class).getExpansionText();
        }
        // A non-null Lang is enough, even an empty one; its value is not parsed here.
        if (lang != null)
            return;

        if (!StringHelper.isNullOrEmpty(altTag) && LanguageHelper.detect(altTag) == null) {
            reportError("7.2", objId, pageNumber, "7.2:3.2(14.9.2.2)|Natural language of alternative text cannot be determined", false);
        }
        if (!StringHelper.isNullOrEmpty(actual) && LanguageHelper.detect(actual) == null) {
            reportError("7.2", objId, pageNumber, "7.2:3.3(14.9.2.2)|Natural language of actual text cannot be determined", false);
        }
        if (!StringHelper.isNullOrEmpty(expansion) && LanguageHelper.detect(expansion) == null) {
            reportError("7.2", objId, pageNumber, "7.2:3.4(14.9.2.2)|Natural language of expansion text cannot be determined", false);
        }

        // Only kids that are containers are descended into; leaf references to content are
        // skipped.
        Iterator iterator = structTree.getKids().iterator();
        while (iterator.hasNext()) {
            StructTreeNode o = (StructTreeNode) iterator.next();
            if (TypeHelper.is(o, StructContainer.class)) {
                checkStructLanguage((StructContainer) TypeHelper.as(o, StructContainer.class));
            }
        }
    }

    /**
     * Lang must be a string object that LanguageHelper.parse accepts. A name object, an absent
     * entry or an unparseable string all count as no document language.
     */
    private boolean hasDocumentLanguage() {
        PdfDictionary catalog = engineDocument.getCatalog().toDictionary();
        if (TypeHelper.is(catalog.get("Lang"), StringObject.class)
                && LanguageHelper.parse(TypeHelper.as(catalog.get("Lang"), StringObject.class).getText()) != null)
            return true;
        return false;
    }

    private void checkGraphics() {
        log.beginSection("Graphics");
        checkFigures();
        flushReports();
        log.endSection();
    }

    /**
     * Two passes over figures and formulas. The first follows kind-3 marked content to
     * graphic-type elements and checks bounding box, placement and alternate text; the second
     * checks Figure and Formula elements whose object number the first pass did not record.
     */
    private void checkFigures() {
        List<Integer> pageFigures = new GenericList<Integer>();

        // Page-driven pass: findings carry the real page number and the object number of the
        // owning element.
        for (PageStructure page : getStructTree().getPages()) {
            int number = page.getPage().getNumber();
            for (MarkedContent mcr : page.getMarkedContents(3)) {
                StructElement parent = mcr.getStructElement();
                String currentType = RoleHelper.resolve(mcr.getTag(), getRoleMap());
                String tag = (parent != null) ? parent.getType() : null;
                RoleHelper.isGraphicType(currentType);
                // Every graphic type gets the BT/ET test, but only Figure and Formula continue to
                // the layout and alternate-text checks.
                if (RoleHelper.isGraphicType(tag)) {
                    PdfReference objId = parent.getObject().getReference();
                    int parentObjectId = (objId != null) ? objId.getObjectNumber() : -1;
                    checkGraphicsInsideText(mcr, parentObjectId, number);
                    hasCaption(parent);
                    if (!"Figure".equals(tag) && !"Formula".equals(tag))
                        continue;
                    // Recorded so the second pass skips this element; an element without a
                    // reference has id -1 and is not recorded.
                    if (parentObjectId != -1)
                        pageFigures.add(Integer.valueOf(parentObjectId));
                    // Layout attributes of the element; a missing BBox is reported as an error.
                    Dictionary2 layout = parent.getAttributes("Layout");
                    if (!layout.containsKey("BBox")) {
                        reportError("7.3", parentObjectId, number, StringHelper.format("7.3:1(14.8.4.5)|'{0}' element on a single page with no bounding box", new Object[]{tag}), false);
                    }

                    // Warns only when Placement, a title and a grouping parent are all missing;
                    // any one of them is enough to pass.
                    if (!layout.containsKey("Placement") && StringHelper.isNullOrEmpty(parent.getTitle())
                            && !TypeHelper.is(parent.getParent(), GroupingElement.class)) {
                        reportWarning("7.1", parentObjectId, number, StringHelper.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element", new Object[]{tag}), false);
                    }

                    String altText = mcr.getAlternateText();
                    String ownAlt = parent.getAlternateText();
                    String actualText = mcr.getActualText();
                    String ownActual = parent.getActualText();

                    // Alt or ActualText on either the marked content or the element is accepted,
                    // so one of four sources suffices.
                    if (StringHelper.isNullOrEmpty(altText) && StringHelper.isNullOrEmpty(ownAlt) && StringHelper.isNullOrEmpty(actualText) && StringHelper.isNullOrEmpty(ownActual)) {
                        reportError("7.3", parentObjectId, number, StringHelper.format("7.3:2|Alternative text missing for '{0}' structure element", new Object[]{tag}), false);
                    }
                }
            }
        }
        // Tree-driven pass for Figure and Formula elements not seen via marked content, typically
        // ones with no kind-3 content on any page.
        StructTreeRoot structTree = getStructTree().getStructTreeRoot();
        if (structTree != null) {
            Iterator iterator = structTree.getElements().iterator();
            while (iterator.hasNext()) {
                StructElement tag = (StructElement) iterator.next();
                PdfReference reference = tag.getObject().getReference();
                int objId = (reference != null) ? reference.getObjectNumber() : -1;
                // Here the page field carries the page object's number, not the page number used
                // in the first pass.
                int page = (tag.getPageObject() != null) ? tag.getPageObject().getObjectNumber() : -1;
                String currentType = (tag != null) ? tag.getType() : null;

                // A type that is a graphic type but neither Figure nor Formula is not checked in
                // this pass.
                if (RoleHelper.isGraphicType(currentType)
                        && !pageFigures.contains(objId) && ("Figure".equals(currentType) || "Formula".equals(currentType))) {
                    hasCaption(tag);
                    if (!tag.getAttributes("Layout").containsKey("BBox")) {
                        reportError("7.3", objId, page, StringHelper.format("7.3:1(14.8.4.5)|'{0}' element on a single page with no bounding box", new Object[]{currentType}), false);
                    }
                    String altText = tag.getAlternateText();
                    String actualText = tag.getActualText();
                    if (StringHelper.isNullOrEmpty(altText) && StringHelper.isNullOrEmpty(actualText)) {
                        reportError("7.3", objId, page, StringHelper.format("7.3:2|Alternative text missing for '{0}' structure element", new Object[]{currentType}), false);
                    }
                }
            }
        }
    }

    /**
     * Scans the content objects of one marked-content sequence in order and flags a path or image
     * between BT and ET. If there is text but no BT in the sequence, any path or image also
     * counts. Example: [path, BT, Tj, ET] passes; [BT, path, ET] fails and stops at the path.
     */
    private void checkGraphicsInsideText(MarkedContent mc, int objID, int page) {
        boolean inTextObject = false;
        int textObjectCount = 0;
        int textCount = 0;
        int graphicsCount = 0;
        boolean hasWrongGraphics = false;

        Iterator iterator = mc.getContentObjects().iterator();
        while (iterator.hasNext()) {
            ContentObject obj = (ContentObject) iterator.next();
            // BT and ET only toggle state; nesting is not counted, so an ET always ends the text
            // object.
            if (TypeHelper.is(obj.getOperator(), BT.class)) {
                inTextObject = true;
                textObjectCount++;
                continue;
            }
            if (TypeHelper.is(obj.getOperator(), ET.class)) {
                inTextObject = false;
                continue;
            }
            if (obj.isText()) {
                textCount++;
                continue;
            }
            // Only paths and images count as graphics; other operators are ignored.
            if (!obj.isPath() && !obj.isImage())
                continue;
            graphicsCount++;
            if (inTextObject) {
                hasWrongGraphics = true;
                break;
            }
        }
        // Covers sequences that hold only part of a text object, where the BT lies outside this
        // marked content and the loop cannot see it.
        if (textObjectCount == 0 && textCount > 0 && graphicsCount > 0)
            hasWrongGraphics = true;

        if (hasWrongGraphics)
            reportError("7.3", objID, page, "7.3:4(14.8.4.5)|Graphics object is appear between the BT and ET operators", false);
    }

    /**
     * Looks only at direct children of the element, returning true at the first one of type
     * Caption; deeper captions are not found.
     */
    private boolean hasCaption(StructElement parent) {
        StructElement captionElement = null;
        Iterator iterator = parent.getKids().iterator();
        while (iterator.hasNext()) {
            StructTreeNode obj = (StructTreeNode) iterator.next();
            if (!TypeHelper.is(obj, StructElement.class))
                continue;
            StructElement el = TypeHelper.as(obj, StructElement.class);
            if ("Caption".equals(el.getType())) {
                captionElement = el;
                break;
            }
        }
        return captionElement != null;
    }

    private void checkHeadings() {
        log.beginSection("Headings");
        checkHeadingLevels();
        flushReports();
        log.endSection();
    }

    /**
     * Collects heading levels from all elements in tree order: H counts as unnumbered (level 0),
     * Hn as level n. Reports mixing both kinds, a first numbered heading other than H1, a skipped
     * level, and, when H is used, more than one H per node.
     */
    private void checkHeadingLevels() {
        StructTreeRoot tree = getStructTree().getStructTreeRoot();
        if (tree != null) {
            int unnumberedCount = 0;
            int numberedCount = 0;

            List<Integer> levels = new GenericList<Integer>();

            Iterator iterator = tree.getElements().iterator();
            while (iterator.hasNext()) {
                StructElement leaf = (StructElement) iterator.next();
                Integer levelNumber = getHeadingLevel(leaf);
                if (levelNumber != null) {
                    // Level 0 comes only from plain H in getHeadingLevel; it is counted but kept
                    // out of the level sequence.
                    if (levelNumber.intValue() == 0) {
                        unnumberedCount++;
                        continue;
                    }
                    if (levelNumber.intValue() > 0) {
                        numberedCount++;
                        levels.add(levelNumber);
                    }
                }
            }

            if (unnumberedCount > 0 && numberedCount > 0)
                reportError("7.4.4", -1, -1, "7.4.4:1|'H' and 'Hn' structure elements found", false);

            // Only the first numbered heading is compared to 1; later headings are covered by the
            // skip test.
            if ((levels.size() > 0) && (levels.get(0).intValue() != 1))
                reportError("7.4.2", -1, -1, "7.4.2:1|First heading is not on the first level", false);

            // Starting one below the first level lets the first heading pass the skip test.
            // Example: H1, H2, H4 gives level 0, then 1 and 2 pass, and 4 > 2 + 1 fails. Going
            // back up, such as H3 followed by H1, is allowed.
            int level = (levels.size() > 0) ? levels.get(0).intValue() - 1 : 0;
            for (Object o : levels) {
                int current = TypeHelper.unbox(o, int.class).intValue();
                // One report at most; the break stops at the first skip.
                if (current > level + 1) {
                    reportError("7.4.2", -1, -1, "7.4.2:2|Numbered heading skips one ore more heading levels", false);
                    break;
                }
                level = current;
            }

            // Only needed when unnumbered H elements exist.
            if (unnumberedCount > 0)
                checkUnnumberedHeadings(tree);
        }
    }

    /**
     * Counts H among the direct kids of each container and recurses into every child container.
     * Each container with more than one H gives its own error; for example, two Sect elements with
     * two H each give two errors.
     */
    private void checkUnnumberedHeadings(StructContainer treeNode) {
        int headingCount = 0;

        Iterator iterator = treeNode.getKids().iterator();
        while (iterator.hasNext()) {
            StructTreeNode obj = (StructTreeNode) iterator.next();
            if (TypeHelper.is(obj, StructElement.class)
                    && "H".equals(TypeHelper.as(obj, StructElement.class).getType()))
                headingCount++;

            if (TypeHelper.is(obj, StructContainer.class))
                checkUnnumberedHeadings((StructContainer) TypeHelper.as(obj, StructContainer.class));
        }
        // Counting is per level, so one H in a section and one in its subsection do not add up.
        if (headingCount > 1)
            reportError("7.4.4", -1, -1, "7.4.4:2|'H' structure elements within a structure node", false);
    }

    /**
     * Maps a structure type to a heading level: H gives 0, H1 to H6 give 1 to 6, and other types
     * are tried against "H" followed by digits, e.g. "H7" gives 7. Null input, a null type or a
     * non-matching type gives null, which callers treat as "not a heading".
     */
    private Integer getHeadingLevel(StructElement root) {
        Integer level = null;
        if (root != null) {
            // Compiled on every call, including calls that return before using it.
            com.belvovio.parser.internal.c.a.p.internal.regex.Regex regHeading = new com.belvovio.parser.internal.c.a.p.internal.regex.Regex("H(\\d+)");
            String str = root.getType();
            if (str == null)
                level = null;
            else if ("H".equals(str))
                level = 0;
            else if ("H1".equals(str))
                level = 1;
            else if ("H2".equals(str))
                level = 2;
            else if ("H3".equals(str))
                level = 3;
            else if ("H4".equals(str))
                level = 4;
            else if ("H5".equals(str))
                level = 5;
            else if ("H6".equals(str))
                level = 6;
            else {
                com.belvovio.parser.internal.c.a.p.internal.regex.Match mheading;
                // The regex is only consulted after the exact matches, so H1 to H6 never reach it.
                if ((mheading = regHeading.match(str)).isSuccess())
                    level = Convert2.toInt32(mheading.getGroups().get(1).getValue());
            }
        }
        return level;
    }

    /**
     * Runs the per-table check on every Table element, then the tree-wide parent/child rules, then
     * the page-content rules, all under the "Tables" section.
     */
    private void checkTables() {
        log.beginSection("Tables");
        checkTablesRecursive(getStructTree().getStructTreeRoot());
        checkTableStructure();
        checkTableCells();
        flushReports();
        log.endSection();
    }

    /**
     * Depth-first search for Table elements. Recursion continues below a table after checkTable,
     * so nested tables are checked as well.
     */
    private void checkTablesRecursive(StructContainer tree) {
        if (tree == null)
            return;

        StructElement el = TypeHelper.as(tree, StructElement.class);
        if ((el != null) && "Table".equals(el.getType())) {
            checkTable(el);
        }
        // Only container children are visited; content references cannot contain tables.
        Iterator iterator = tree.getKids().iterator();
        while (iterator.hasNext()) {
            StructTreeNode obj = (StructTreeNode) iterator.next();
            if (TypeHelper.is(obj, StructContainer.class))
                checkTablesRecursive((StructContainer) TypeHelper.as(obj, StructContainer.class));
        }
    }

    /**
     * Flattens the rows of one table, sums effective columns per row including row spans, tracks
     * header cells and their ids, and then reports irregular rows, header problems and a missing
     * summary. A table without rows returns before any report.
     */
    private void checkTable(StructElement table) {
        List<StructElement> tableElements = getTableRows((StructContainer) table);

        List<Integer> rowSpans = new ArrayList<Integer>();
        Dictionary<String, Integer> headers = new Dictionary<String, Integer>();

        boolean hasTh = true;
        boolean hasCellTable = true;
        String summary = "";
        int headersCount = 0;
        if (tableElements.size() == 0)
            return;

        // One counter per row, all starting at 0; index i is the row's position after flattening
        // THead, TBody and TFoot.
        for (StructElement row : tableElements) {
            rowSpans.add(Integer.valueOf(0));
        }
        for (int i = 0; i < tableElements.size(); i++) {
            Iterator iterator = tableElements.get(i).getKids().iterator();
            while (iterator.hasNext()) {
                StructTreeNode cellObj = (StructTreeNode) iterator.next();
                if (TypeHelper.is(cellObj, StructElement.class)) {
                    StructElement cellElement = TypeHelper.as(cellObj, StructElement.class);
                    Dictionary2 tableAttributes = cellElement.getAttributes("Table");
                    // Overwritten by every cell, so after the loop it holds the O attribute of the
                    // last cell visited, or an empty string.
                    summary = tableAttributes.containsKey("O") ? ObjectHelper.getString((PdfObject) tableAttributes.get("O")) : "";

                    // A row child that is neither TH nor TD is reported when it has a type and
                    // marks the table as not purely made of cells, which later suppresses the
                    // summary warning.
                    if (!"TH".equals(cellElement.getType()) && !"TD".equals(cellElement.getType())) {
                        if (!StringHelper.isNullOrEmpty(cellElement.getType()))
                            reportError("7.1", -1, -1, StringHelper.format("7.1:2.4.2|Invalid use of a '{0}' structure element", new Object[]{cellElement.getType()}), false);
                        hasCellTable = false;
                    } else {
                        int colSpan = 1;
                        int rowSpan = 1;
                        // Missing or non-numeric span attributes default to 1.
                        if (tableAttributes.containsKey("ColSpan")) {
                            colSpan = ObjectHelper.getInt((PdfObject) tableAttributes.get("ColSpan"), 1);
                        }
                        if (tableAttributes.containsKey("RowSpan")) {
                            rowSpan = ObjectHelper.getInt((PdfObject) tableAttributes.get("RowSpan"), 1);
                        }
                        // A cell adds its column span to its own row and, through the loop below,
                        // to each following row it spans.
                        rowSpans.set(i, rowSpans.get(i).intValue() + colSpan);
                        // Rows beyond the table end are ignored, so a RowSpan of 5 on the last of
                        // 3 rows only counts for that row. Example: row 0 with TH ColSpan 2 and TD
                        // RowSpan 2, row 1 with two TD, gives totals 3 and 3, a regular table.
                        for (int j = i + 1; j < i + rowSpan; j++) {
                            if (j < rowSpans.size())
                                rowSpans.set(j, rowSpans.get(j).intValue() + colSpan);
                        }
                    }

                    // A TH is accepted when it has an ID or a Scope of Row, Column or Both; any
                    // other TH sets hasTh to false.
                    if ("TH".equals(cellElement.getType())) {
                        headersCount++;
                        // IDs are registered with count 0, so a later Headers reference can
                        // increment them; a repeated ID keeps its current count.
                        if (cellElement.getId() != null) {
                            if (!headers.containsKey(cellElement.getId()))
                                headers.addItem(cellElement.getId(), Integer.valueOf(0));
                        } else if (tableAttributes.containsKey("Scope")) {
                            // Scope is compared as a string, so any other spelling fails.
                            String scopeValue = ObjectHelper.getString((PdfObject) tableAttributes.get("Scope"));
                            if (!"Row".equals(scopeValue) && !"Column".equals(scopeValue) && !"Both".equals(scopeValue))
                                hasTh = false;
                        } else hasTh = false;
                    }
                    // Each string in a TD's Headers array increments the count of that ID; an ID
                    // not yet seen as a TH is added with count 1.
                    if ("TD".equals(cellElement.getType()) && tableAttributes.containsKey("Headers")) {
                        PdfArray arr = ((PdfObject) tableAttributes.get("Headers")).toArray();
                        if (arr != null) {
                            for (PdfObject item : arr) {
                                String id = ObjectHelper.getString(item);
                                if (!StringHelper.isNullOrEmpty(id)) {
                                    // An ID referenced before its TH appears already holds a
                                    // count, and the TH branch then leaves it unchanged.
                                    if (headers.containsKey(id)) {
                                        headers.set_Item(id, headers.get_Item(id).intValue() + 1);
                                        continue;
                                    }
                                    headers.addItem(id, Integer.valueOf(1));
                                }
                            }
                        }
                    }
                }
            }
        }

        // The list is non-empty here because empty tables returned earlier; every row is compared
        // with row 0 and one warning is given at most.
        int itemSpanCount = rowSpans.get(0);
        for (Object o : rowSpans) {
            if (TypeHelper.unbox(o, int.class).intValue() != itemSpanCount) {
                reportWarning("7.5", -1, -1, "7.5:1|Irregular table row", false);
                break;
            }
        }

        Iterator iterator = headers.iterator();
        while (iterator.hasNext()) {
            if (((Integer) ((DictionaryEntry2) iterator.next()).getValue()).intValue() == 0) {
            }
        }

        // An owner attribute of "Table" on the last cell suppresses this error.
        if (!hasTh && !"Table".equals(summary))
            reportError("7.5", -1, -1, "7.5:2|Table header cell has no associated subcells", false);
        // No TH anywhere in the table is only a warning.
        if (headersCount == 0) {
            reportWarning("7.5", -1, -1, "7.5:3.1|Table headers missing", false);
        }

        String caption = null;
        // Summary is read from the table element's Table attributes; an absent or empty value
        // warns only when every row child was a TH or TD.
        Dictionary2 tableDict = table.getAttributes("Table");
        if (tableDict.containsKey("Summary"))
            caption = ObjectHelper.getString((PdfObject) tableDict.get("Summary"));
        if (hasCellTable && StringHelper.isNullOrEmpty(caption)) {
            reportWarning("7.5", -1, -1, "7.5:3.2|Table summary missing", false);
        }
    }

    /**
     * Flattens rows: TR elements are collected directly, THead, TBody and TFoot are recursed into,
     * and a Caption is allowed only as a direct child of Table. Every other typed child is
     * reported; non-element kids are skipped.
     */
    private List<StructElement> getTableRows(StructContainer topRow) {
        List<StructElement> cells = new ArrayList<StructElement>();
        Iterator iterator = topRow.getKids().iterator();
        while (iterator.hasNext()) {
            StructElement cell = TypeHelper.as((StructTreeNode) iterator.next(), StructElement.class);
            if (cell == null)
                continue;
            // Row groups are flattened in document order, so row indexes in checkTable follow
            // head, body and foot as they appear.
            if ("TR".equals(cell.getType())) {
                cells.add(cell);
            } else if ("THead".equals(cell.getType()) || "TBody".equals(cell.getType()) || "TFoot".equals(cell.getType()))
                cells.addAll(getTableRows((StructContainer) cell));
            else if ("Table".equals(TypeHelper.as(topRow, StructElement.class).getType()) && "Caption".equals(cell.getType()))
                continue;
            else
                reportError("7.1", -1, -1, StringHelper.format("7.1:2.4.2|Invalid use of a '{0}' structure element", new Object[]{cell.getType()}), false);
        }
        return cells;
    }

    /**
     * Tree-wide checks of where table parts sit: row groups must be under Table, TR under Table or
     * a row group, TH and TD under TR. A part whose parent is not a StructElement, such as the
     * tree root, is always reported; every offending element gets its own warning.
     */
    private void checkTableStructure() {
        if (getStructTree().getStructTreeRoot() == null)
            return;

        Iterator iterator = getStructTree().getStructTreeRoot().getElements().iterator();
        while (iterator.hasNext()) {
            StructElement el = (StructElement) iterator.next();

            StructElement parent = TypeHelper.as(el.getParent(), StructElement.class);
            boolean isInvalid = false;
            // A null parent means the element hangs directly under the tree root or another
            // non-element node.
            if (parent == null) {
                if ("THead".equals(el.getType()) || ("TBody".equals(el.getType())) || ("TFoot".equals(el.getType())) ||
                        ("TR".equals(el.getType())) || "TH".equals(el.getType()) || "TD".equals(el.getType()))
                    isInvalid = true;
            } else {
                // The three tests are independent, but each type can match at most one of them.
                if (("THead".equals(el.getType()) || ("TBody".equals(el.getType())) || ("TFoot".equals(el.getType()))) && !"Table".equals(parent.getType()))
                    isInvalid = true;
                if (("TR".equals(el.getType())) && (!"Table".equals(parent.getType()) && !"THead".equals(parent.getType()) && !"TBody".equals(parent.getType()) && !"TFoot".equals(parent.getType())))
                    isInvalid = true;
                if (("TH".equals(el.getType()) || "TD".equals(el.getType())) && (!"TR".equals(parent.getType())))
                    isInvalid = true;
            }
            if (isInvalid) {
                PdfReference mcr = el.getObject().getReference();
                int objId = (mcr != null) ? mcr.getObjectNumber() : -1;
                reportWarning("7.1", objId, -1, StringHelper.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element", new Object[]{el.getType()}), false);
            }
        }
    }

    /**
     * For kind-3 marked content on each page, uses the role-resolved tag. Table and its grouping
     * types directly on content always warn; TH and TD warn unless the owning element has the same
     * type.
     */
    private void checkTableCells() {
        for (PageStructure page : getStructTree().getPages()) {
            int pageNumber = page.getPage().getNumber();
            for (MarkedContent mc : page.getMarkedContents(3)) {
                boolean isWrongTable = false;

                // Resolution through getRoleMap means a custom tag mapped to TD is judged as TD.
                String currentType = RoleHelper.resolve(mc.getTag(), getRoleMap());
                if ("Table".equals(currentType))
                    isWrongTable = true;
                if ("THead".equals(currentType) || "TBody".equals(currentType) || "TFoot".equals(currentType))
                    isWrongTable = true;
                if ("TR".equals(currentType))
                    isWrongTable = true;
                // The owning element must have exactly the resolved type; a TD tag on content
                // owned by a P element is reported.
                if ("TH".equals(currentType) || "TD".equals(currentType)) {
                    StructElement ownTable = mc.getStructElement();
                    if (ownTable == null || !StringHelper.areEqual(ownTable.getType(), currentType))
                        isWrongTable = true;
                }
                if (isWrongTable)
                    reportWarning("7.1", -1, pageNumber, StringHelper.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element", new Object[]{currentType}), false);
            }
        }
    }

    /**
     * Same three-step layout as checkTables: per-list checks, tree-wide parent rules, then
     * page-content rules.
     */
    private void checkLists() {
        log.beginSection("Lists");
        checkListsRecursive(getStructTree().getStructTreeRoot());
        checkListStructure();
        checkListItems();
        flushReports();
        log.endSection();
    }

    /**
     * Depth-first search for L elements; recursion continues below a list, so nested lists are
     * visited too.
     */
    private void checkListsRecursive(StructContainer tree) {
        if (tree == null)
            return;

        StructElement el = TypeHelper.as(tree, StructElement.class);
        if ((el != null) && "L".equals(el.getType())) {
            checkList(el);
        }
        Iterator iterator = tree.getKids().iterator();
        while (iterator.hasNext()) {
            StructTreeNode obj = (StructTreeNode) iterator.next();
            if (TypeHelper.is(obj, StructContainer.class))
                checkListsRecursive((StructContainer) TypeHelper.as(obj, StructContainer.class));
        }
    }

    private void checkList(StructElement list) {
        // getListItems reports invalid direct children of the list as a side effect of collecting
        // its LI elements.
        List<StructElement> listElements = getListItems(list);
        if (list.getAttributes("List").containsKey("ListNumbering")) {
        }

        if (listElements.size() == 0)
            return;

        for (StructElement listItem : listElements) {
            int itemElementsCount = 0;
            Iterator iterator = listItem.getKids().iterator();
            while (iterator.hasNext()) {
                StructElement el = TypeHelper.as((StructTreeNode) iterator.next(), StructElement.class);
                if (el == null)
                    continue;

                if ("Lbl".equals(el.getType()) || "LBody".equals(el.getType())) {
                    itemElementsCount++;
                } else if (el.getCategory() == 4) {
                }
            }
        }
    }

    /**
     * Collects direct LI children. A nested L is passed over silently; under an L, a Caption is
     * allowed, and any other child whose category is not 4 is reported.
     */
    private List<StructElement> getListItems(StructContainer listTree) {
        List<StructElement> listItems = new ArrayList<StructElement>();
        Iterator iterator = listTree.getKids().iterator();
        while (iterator.hasNext()) {
            StructElement listElement = TypeHelper.as((StructTreeNode) iterator.next(), StructElement.class);
            if (listElement == null) continue;

            // Only direct LI children are returned; LI elements inside a nested L belong to that
            // list's own check.
            if ("LI".equals(listElement.getType())) {
                listItems.add(listElement);
            } else if ("L".equals(listElement.getType())) {
            } else if ("L".equals(TypeHelper.as(listTree, StructElement.class).getType()) && !"Caption".equals(listElement.getType())) {
                // Category 4 children are exempt from the invalid-child error.
                if (listElement.getCategory() != 4)
                    reportError("7.1", -1, -1, StringHelper.format("7.1:2.4.2|Invalid use of a '{0}' structure element", new Object[]{listElement.getType()}), false);
            }
        }
        return listItems;
    }

    /**
     * Tree-wide parent rules for list parts. Each offending element is reported with its object
     * number, so one misplaced LI gives one error.
     */
    private void checkListStructure() {
        if (getStructTree().getStructTreeRoot() == null)
            return;

        Iterator iterator = getStructTree().getStructTreeRoot().getElements().iterator();
        while (iterator.hasNext()) {
            StructElement el = (StructElement) iterator.next();
            PdfReference mcr = el.getObject().getReference();
            int objId = (mcr != null) ? mcr.getObjectNumber() : -1;

            StructElement parent = TypeHelper.as(el.getParent(), StructElement.class);
            // A missing parent element counts as a wrong parent.
            if ("LI".equals(el.getType()) && ((parent == null) || !"L".equals(parent.getType())))
                reportError("7.6", objId, -1, "7.6:1|'LI' structure element must be a child of 'L' element", false);

            // Lbl is accepted under LI, TOCI, Note or BibEntry, while LBody below is accepted only
            // under LI.
            if ("Lbl".equals(el.getType()) && ((parent == null) || (!"LI".equals(parent.getType()) && !"TOCI".equals(parent.getType()) && !"Note".equals(parent.getType()) && !"BibEntry".equals(parent.getType()))))
                reportError("7.6", objId, -1, "7.6:2|'Lbl' and 'LBody' structure element must be children of 'LI' element", false);

            if ("LBody".equals(el.getType()) && ((parent == null) || (!"LI".equals(parent.getType()))))
                reportError("7.6", objId, -1, "7.6:2|'Lbl' and 'LBody' structure element must be children of 'LI' element", false);
        }
    }

    /**
     * For kind-3 marked content: an L tag directly on content always warns; LI must match its
     * owning element; Lbl and LBody may be owned by an element of the same type or by an LI.
     */
    private void checkListItems() {
        for (PageStructure page : getStructTree().getPages())
            for (MarkedContent mc : page.getMarkedContents(3)) {
                StructElement listElement = mc.getStructElement();
                String currentType = RoleHelper.resolve(mc.getTag(), getRoleMap());
                boolean isBottom = false;
                // Lists are grouping elements; content carrying the L tag itself is reported.
                if ("L".equals(currentType))
                    isBottom = true;
                if ("LI".equals(currentType) && (listElement == null || !StringHelper.areEqual(listElement.getType(), currentType)))
                    isBottom = true;
                // Either the exact type or an owning LI is accepted for Lbl and LBody content.
                if (("Lbl".equals(currentType)) || ("LBody".equals(currentType))) {
                    if (listElement == null || (!StringHelper.areEqual(listElement.getType(), currentType) && !"LI".equals(listElement.getType())))
                        isBottom = true;
                }
                if (isBottom)
                    reportWarning("7.1", -1, page.getPage().getNumber(), StringHelper.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element", new Object[]{currentType}), false);
            }
    }

    /**
     * One check under "NotesAndReferences": presence and uniqueness of Note IDs.
     */
    private void checkNotes() {
        log.beginSection("NotesAndReferences");
        checkNoteIds();
        flushReports();
        log.endSection();
    }

    /**
     * Every Note element needs a non-empty ID that no earlier Note used. Example: three Notes with
     * ID "n1" give two uniqueness errors, for the second and third.
     */
    private void checkNoteIds() {
        if (getStructTree().getStructTreeRoot() == null)
            return;

        List<String> uniqueNotes = new ArrayList<String>();
        Iterator iterator = getStructTree().getStructTreeRoot().getElements().iterator();
        while (iterator.hasNext()) {
            StructElement el = (StructElement) iterator.next();

            PdfReference mcr = el.getObject().getReference();
            int objId = (mcr != null) ? mcr.getObjectNumber() : -1;

            StructElement parent = TypeHelper.as(el.getParent(), StructElement.class);
            if ("Reference".equals(el.getType())) {
            }
            // A Note without an ID is reported once and skipped, so it never enters the uniqueness
            // list.
            if ("Note".equals(el.getType())) {
                if (StringHelper.isNullOrEmpty(el.getId())) {
                    reportError("7.9", objId, -1, "7.9:2.1|ID missing in 'Note' structure element", false);
                    continue;
                }
                // The ID is added even when already present; lookups only ask whether it exists,
                // so duplicates in the list do not change later results.
                if (uniqueNotes.contains(el.getId()))
                    reportError("7.9", objId, -1, "7.9:2.2|ID entry in 'Note' structure element is not unique", false);
                uniqueNotes.add(el.getId());
            }
        }
    }

    /**
     * One check under "OptionalContent" on the catalog's OCProperties.
     */
    private void checkOptionalContent() {
        log.beginSection("OptionalContent");
        checkOcProperties();
        flushReports();
        log.endSection();
    }

    /**
     * Reports when an optional content group lacks a Name, when there are no groups, or when there
     * is no Configs array, and reports an AS key in the default or any alternate configuration.
     */
    private void checkOcProperties() {
        document.getEngineDoc().getRoot().toDictionary().getValue("OCProperties");

        PdfDictionary catalog = engineDocument.getCatalog().toDictionary();
        // A document without OCProperties, or with a non-dictionary value, has no optional content
        // and nothing to report.
        if (!catalog.containsKey("OCProperties"))
            return;
        PdfDictionary ocProperties = catalog.get("OCProperties").toDictionary();
        if (ocProperties == null)
            return;
        PdfDictionary ocPropertiesDefaultView = null;
        PdfArray ocPropertiesOCGs = null;
        PdfArray ocPropertiesConfigs = null;
        if (ocProperties.containsKey("D"))
            ocPropertiesDefaultView = ocProperties.get("D").toDictionary();
        if (ocProperties.containsKey("OCGs"))
            ocPropertiesOCGs = ocProperties.get("OCGs").toArray();
        if (ocProperties.containsKey("Configs"))
            ocPropertiesConfigs = ocProperties.get("Configs").toArray();
        // Without a default configuration D or an OCGs array the checks below have nothing to
        // read, so the method stops silently.
        if ((ocPropertiesDefaultView == null) || (ocPropertiesOCGs == null))
            return;
        // An empty OCGs array starts as false, so it is reported like an unnamed group.
        boolean hasName = ocPropertiesOCGs.size() > 0;
        boolean containsConfigurations = ocPropertiesConfigs != null;
        boolean hasEvent = false;
        // Stops at the first group whose Name is absent or empty; a non-dictionary entry counts as
        // unnamed.
        for (PdfObject arrValue : ocPropertiesOCGs) {
            boolean ocName = false;
            PdfDictionary ocg = arrValue.toDictionary();
            if (ocg != null && ocg.containsKey("Name"))
                ocName = !StringHelper.isNullOrEmpty(ObjectHelper.getString(ocg.get("Name")));
            if (!ocName) {
                hasName = false;
                break;
            }
        }
        // A missing Configs array is reported with the same message as a missing Name.
        if (!hasName || !containsConfigurations)
            reportError("7.10", -1, -1, "7.10:1|'Name' missing in optional content configuration dictionary", false);
        // AS is tested in the default configuration and in each alternate one; the first alternate
        // with AS stops the scan.
        boolean defView = ocPropertiesDefaultView.containsKey("AS");
        if (ocPropertiesConfigs != null) {
            Iterator iterator = ocPropertiesConfigs.iterator();
            while (iterator.hasNext()) {
                PdfDictionary configDict = ((PdfObject) iterator.next()).toDictionary();
                if ((configDict != null) && configDict.containsKey("AS")) {
                    hasEvent = true;
                    break;
                }
            }
        }
        if (defView || hasEvent) {
            reportError("7.10", -1, -1, "7.10:2|Optional content configuration dictionary contains 'AS' key", false);
        }
    }

    /**
     * One check under "EmbeddedFiles" over the document's embedded file specifications.
     */
    private void checkEmbeddedFiles() {
        log.beginSection("EmbeddedFiles");
        checkFileSpecs();
        flushReports();
        log.endSection();
    }

    /**
     * Each embedded file specification must have both F and UF (error otherwise) and should have
     * Desc (warning otherwise). A specification without a dictionary fails both.
     */
    private void checkFileSpecs() {
        Iterator iterator = document.getEmbeddedFiles().iterator();
        while (iterator.hasNext()) {
            FileSpecification spec = (FileSpecification) iterator.next();
            PdfDictionary specDict = spec.getEngineDict();
            int objID = (spec.getEngineObj() != null) ? spec.getEngineObj().getObjectNumber() : -1;
            boolean failFSUF = true;
            boolean failDesc = true;
            // Both flags start true, so a null dictionary is reported on both counts.
            if (specDict != null) {
                failFSUF = !specDict.containsKey("F") || !specDict.containsKey("UF");
                failDesc = !specDict.containsKey("Desc");
            }
            if (failFSUF) {
                reportError("7.11", objID, -1, "7.11:1|'F' or 'UF' key missing in file specification", false);
            }
            if (failDesc) {
                reportWarning("7.11", objID, -1, "7.11:2|'Desc' key missing in file specification", false);
            }
        }
    }

    /**
     * One check under "DigitalSignatures", which also covers alternate names of common field
     * types.
     */
    private void checkSignatures() {
        log.beginSection("DigitalSignatures");
        checkSignatureFields();
        flushReports();
        log.endSection();
    }

    /**
     * Needs an AcroForm; without one no field is examined. For each field, signature fields are
     * checked for their Lock dictionary, and button, text box, checkbox and signature fields must
     * have an alternate name.
     */
    private void checkSignatureFields() {
        if (engineDocument.getCatalog().getAcroForm() == null)
            return;
        for (Field field : document.getForm().getFields()) {
            if (TypeHelper.is(field, SignatureField.class)) {
                checkSignatureField(TypeHelper.as(field, SignatureField.class));
            }

            // A field that is none of these four classes is skipped entirely.
            if (TypeHelper.is(field, ButtonField.class) ||
                    TypeHelper.is(field, TextBoxField.class) ||
                    TypeHelper.is(field, CheckboxField.class) ||
                    TypeHelper.is(field, SignatureField.class)) {
                checkAlternateName(field);
                // The language of an alternate name is checked only when the document has no
                // usable Lang, because a document language already covers it.
                if (!hasDocumentLanguage()) {
                    checkAlternateNameLanguage(field);
                }
            }
        }
    }

    /**
     * Without a Lock dictionary the field passes. With one, Action must be All, Include or
     * Exclude, and Include or Exclude also need a Fields array. Example: Lock with Action Include
     * and no Fields is reported.
     */
    private void checkSignatureField(SignatureField sField) {
        PdfDictionary sFieldDict = sField.getEngineDict();

        boolean check = true;
        // Lock and SV are read from the field's own dictionary; a non-dictionary value gives null.
        PdfDictionary lockDict = (sFieldDict.toDictionary().containsKey("Lock")) ? sFieldDict.toDictionary().get("Lock").toDictionary() : null;
        PdfDictionary sigValDict = (sFieldDict.toDictionary().containsKey("SV")) ? sFieldDict.toDictionary().get("SV").toDictionary() : null;
        if (lockDict != null) {
            String action = lockDict.containsKey("Action") ? ObjectHelper.getString(lockDict.get("Action")) : null;
            PdfArray fields = lockDict.containsKey("Fields") ? lockDict.get("Fields").toArray() : null;
            // An absent Action gives null, which fails all three comparisons.
            if (!"All".equals(action) && !"Include".equals(action) && !"Exclude".equals(action))
                check = false;
            // Only checked when the action is valid, so a single error covers both problems.
            if (check && !"All".equals(action) && fields == null)
                check = false;
        }
        if (!check)
            reportError("7.13", (sField.getEngineObj() != null) ? sField.getEngineObj().getObjectNumber() : -1, (InternalHelper.getPage(sField) != null) ? InternalHelper.getPage(sField).getNumber() : -1, StringHelper.format("7.13:1|Signature form field '{0}' does not conform to the specification", new Object[]{sField.getFullName()}), false);
    }

    /**
     * An alternate name that is null or empty is reported, located by the field's object and page
     * when known.
     */
    private void checkAlternateName(Field field) {
        if (StringHelper.isNullOrEmpty(field.getAlternateName()))
            reportError("7.13", (field.getEngineObj() != null) ? field.getEngineObj().getObjectNumber() : -1, (InternalHelper.getPage(field) != null) ? InternalHelper.getPage(field).getNumber() : -1, StringHelper.format("7.13:2.2|Alternate field name entry missing in form field '{0}'", new Object[]{field.getFullName()}), false);
    }

    /**
     * Finds the field's struct element through its StructParent key in the parent tree and reports
     * when that element has no Lang. A field without StructParent, or whose key is not in the
     * parent tree, is not reported.
     */
    private void checkAlternateNameLanguage(Field field) {
        ParentTreeEntry info = null;
        // Missing StructParent gives -1, which the containsKey test then rejects unless the parent
        // tree has that key.
        if ((field.getEngineDict() != null) && field.getEngineDict().containsKey("StructParent") && (getStructTree().getStructTreeRoot() != null)) {
            int structParent = ObjectHelper.getInt(field.getEngineDict().get("StructParent"), -1);
            if (getStructTree().getStructTreeRoot().getParentTree().containsKey(structParent))
                info = (ParentTreeEntry) getStructTree().getStructTreeRoot().getParentTree().get(Integer.valueOf(structParent));
        }
        // Only a null Lang is reported; an empty string counts as present.
        if ((info != null) && (info.getElement() != null)
                && TypeHelper.as(info.getElement(), StructElement.class).getLanguage() == null) {
            reportError("7.13", (field.getEngineObj() != null) ? field.getEngineObj().getObjectNumber() : -1, (InternalHelper.getPage(field) != null) ? InternalHelper.getPage(field).getNumber() : -1, StringHelper.format("7.13:2.1|Natural language of an alternate name of a form field '{0}' cannot be determined", new Object[]{field.getFullName()}), false);
        }
    }

    /**
     * Section "NonInteractiveForms" for checkNonInteractiveFormContent.
     */
    private void checkNonInteractiveForms() {
        log.beginSection("NonInteractiveForms");
        checkNonInteractiveFormContent();
        flushReports();
        log.endSection();
    }

    private void checkNonInteractiveFormContent() {
    }

    /**
     * One check under "XFA" for dynamic forms.
     */
    private void checkXfa() {
        log.beginSection("XFA");
        checkXfaDynamic();
        flushReports();
        log.endSection();
    }

    /**
     * Looks for config/acrobat/acrobat7/dynamicRender in the XFA configuration and reports when
     * its text is exactly "required". A missing level or any other value, including "forbidden",
     * passes.
     */
    private void checkXfaDynamic() {
        if ((document.getForm() == null) || (document.getForm().getXFA() == null) || document.getForm().getXFA().getConfig() == null)
            return;
        XmlElement config = document.getForm().getXFA().getConfig();
        // Each level must be an XmlElement; getChild results of another type end the search
        // without a report.
        if (TypeHelper.is(config.getChild("acrobat"), XmlElement.class)) {
            XmlElement acrobat = TypeHelper.as(config.getChild("acrobat"), XmlElement.class);
            if (TypeHelper.is(acrobat.getChild("acrobat7"), XmlElement.class)) {
                XmlElement acrobat7 = TypeHelper.as(acrobat.getChild("acrobat7"), XmlElement.class);
                if (TypeHelper.is(acrobat7.getChild("dynamicRender"), XmlElement.class)
                        && "required".equals(TypeHelper.as(acrobat7.getChild("dynamicRender"), XmlElement.class).getText())) {
                    reportError("7.15", -1, -1, "7.15:1|PDF contains a dynamic XFA form", false);
                }
            }
        }
    }

    /**
     * One check under "Navigation" on outlines and page labels.
     */
    private void checkNavigation() {
        log.beginSection("Navigation");
        checkOutlines();
        flushReports();
        log.endSection();
    }

    /**
     * Reports outlines when the document has no usable Lang, and adds a manual check whenever
     * PageLabels exist, since their meaning cannot be judged automatically.
     */
    private void checkOutlines() {
        OutlineCollection outlines = getStructTree().getOutlines();
        // A missing or non-numeric outline count defaults to 0, so empty outlines are not
        // reported.
        if ((outlines != null) && (ObjectHelper.getInt(outlines.getCount(), 0) > 0) && !hasDocumentLanguage()) {
            reportError("7.17", -1, -1, "7.17:2|Natural language of outlines can be determined", false);
        }
        if (engineDocument.getCatalog().toDictionary().containsKey("PageLabels"))
            reportManualCheck("7.17", -1, -1, "7.17:3|Semantically appropriate Page Labels", false);
    }

    /**
     * One check under "Annotations", covering page annotations and media clips.
     */
    private void checkAnnotations() {
        log.beginSection("Annotations");
        checkPageAnnotations();
        flushReports();
        log.endSection();
    }

    /**
     * Checks tab order and each annotation page by page, then scans every object in the object
     * table for MediaClip dictionaries, so clips are found even when no page links to them.
     */
    private void checkPageAnnotations() {
        Iterator iterator = getStructTree().getPages().iterator();
        while (iterator.hasNext()) {
            Page page = ((PageStructure) iterator.next()).getPage();

            // Tab order is checked per page before its annotations, which is only an ordering of
            // log entries.
            checkTabOrder(page);
            Iterator iterator2 = page.getAnnotations().iterator();
            while (iterator2.hasNext()) {
                checkAnnotation((Annotation) iterator2.next(), page);
            }
        }

        // The object table walk is independent of pages; findings from it carry no page number.
        ObjectTable objectTable = document.getEngineDoc().getRoot().getObjectTable();
        Iterator iterator2 = objectTable.getObjectIds().iterator();
        while (iterator2.hasNext()) {
            ObjectId objRef = (ObjectId) iterator2.next();
            PdfReference embed;
            // Objects that fail to resolve are skipped instead of aborting the whole check.
            try {
                embed = objectTable.resolve(objRef);
            } catch (RuntimeException exc) {
                embed = null;
            }
            if (embed != null) {
                PdfDictionary embedDict = embed.toDictionary();
                if (embedDict != null && embedDict.containsKey("Type")
                        && "MediaClip".equals(ObjectHelper.getString(embedDict.get("Type")))) {
                    checkMediaClip(embedDict, embed.getObjectNumber());
                }
            }
        }
    }

    /**
     * Alt and CT must both exist in a MediaClip dictionary; each missing key gives its own error.
     */
    private void checkMediaClip(PdfDictionary mediaClip, int objID) {
        if (!mediaClip.containsKey("Alt"))
            reportError("7.18.6.2", objID, -1, "7.18.6.2:2|Alt key is missing from the media clip data dictionary", false);
        if (!mediaClip.containsKey("CT"))
            reportError("7.18.6.2", objID, -1, "7.18.6.2:1|CT key is missing from the media clip data dictionary", false);
    }

    /**
     * Finds an annotation's struct element through its StructParent key in the parent tree.
     * Example: StructParent 5 with parent-tree entry 5 returns that entry's element; no key, no
     * tree root, no entry or a non-element gives null.
     */
    private StructElement getAnnotationStructElement(Annotation annot) {
        PdfDictionary annotDict = annot.getEngineDict();
        ParentTreeEntry info = null;
        // Every lookup needs all three: a dictionary, the key and a tree root.
        if ((annotDict != null) && annotDict.containsKey("StructParent") && (getStructTree().getStructTreeRoot() != null)) {
            int structParent = ObjectHelper.getInt(annotDict.get("StructParent"), -1);
            if (getStructTree().getStructTreeRoot().getParentTree().containsKey(structParent))
                info = (ParentTreeEntry) getStructTree().getStructTreeRoot().getParentTree().get(Integer.valueOf(structParent));
        }
        // The entry's element is cast, so an entry that is not a StructElement also yields null.
        return (info != null) ? TypeHelper.as(info.getElement(), StructElement.class) : null;
    }

    /**
     * Applies type-specific rules first and then, for visible annotations on the page, checks
     * alternate text, language of Contents and nesting in an Annot element.
     */
    private void checkAnnotation(Annotation annot, Page page) {
        PdfDictionary annotDict = annot.getEngineDict();
        int objID = (annot.getEngineObj() != null) ? annot.getEngineObj().getObjectNumber() : -1;
        // Computed once and reused for the alternate-text fallback and the language check below.
        boolean hasContents = ((annotDict != null) && annotDict.containsKey("Contents"));

        StructElement parent = getAnnotationStructElement(annot);

        boolean needsCheck = true;
        boolean failNestedInAnnot = true;
        // annotation flag 2 marks a hidden annotation
        boolean isHidden = (annot.getFlags() & 2) == 2;
        // The annotation counts as on the page if its rectangle contains the crop box, lies inside
        // it, or intersects it. Only a rectangle completely outside the crop box makes isOutside
        // true.
        boolean isOutside = true;
        if (InternalHelper.contains(page.getCropBox(), annot.getRect(), 0)
                || InternalHelper.contains(annot.getRect(), page.getCropBox(), 0)
                || page.getCropBox().isIntersect(annot.getRect()))
            isOutside = false;
        // Hidden or off-page annotations skip the general checks, but the type-specific rules
        // below still run for them.
        if (isHidden || isOutside)
            needsCheck = false;

        // TrapNet is always an error and excluded from the general checks.
        if (annot.getAnnotationType() == AnnotationType.TrapNet) {
            needsCheck = false;
            reportError("7.18.2", objID, page.getNumber(), "7.18.2:2|An annotation of subtype TrapNet exists", false);
        } else if (annot.getAnnotationType() == AnnotationType.Widget) {
            // Widgets are exempt from the Annot nesting rule because they must be nested in Form
            // instead.
            failNestedInAnnot = false;
            if (parent == null || !"Form".equals(parent.getType()))
                reportError("7.18.4", objID, page.getNumber(), "7.18.4:1|'Widget' annotation not nested inside a 'Form' structure element", false);
        } else if (annot.getAnnotationType() == AnnotationType.Link) {
            // Links must sit in a Link element and are likewise exempt from the Annot rule.
            failNestedInAnnot = false;
            if (parent == null || !"Link".equals(parent.getType()))
                reportError("7.18.5", objID, page.getNumber(), "7.18.5:1|'Link' annotation is not nested inside a 'Link' structure element", false);
        } else if (annot.getAnnotationType() == AnnotationType.Popup) {
            // Popups need no own structure element, so only the alternate-text and language checks
            // apply.
            failNestedInAnnot = false;
        } else if (annot.getAnnotationType() == AnnotationType.FileAttachment) {
            // Like checkFileSpecs, but on the annotation's FS entry: F and UF are required, Desc
            // is a warning.
            boolean failF = true;
            boolean failDesc = true;
            if (annotDict.containsKey("FS")) {
                PdfDictionary fileSpec = annotDict.get("FS").toDictionary();
                if (fileSpec != null) {
                    failF = !fileSpec.containsKey("F") || !fileSpec.containsKey("UF");
                    failDesc = !fileSpec.containsKey("Desc");
                }
            }
            if (failF)
                reportError("7.18.7", objID, page.getNumber(), "7.18.7:1|File attachment annotation. 'F' or 'UF' key missing in file specification", false);
            if (failDesc)
                reportWarning("7.18.7", objID, page.getNumber(), "7.18.7:2|File attachment annotation. 'Desc' key missing in file specification", false);
        } else if (annot.getAnnotationType() == AnnotationType.PrinterMark && parent != null) {
            // A PrinterMark is reported only when it is in the structure; one without a struct
            // element passes and still goes through the general checks.
            needsCheck = false;
            reportError("7.18.8", objID, page.getNumber(), "7.18.8:1|A PrinterMark annotation is included in logical structure", false);
        }

        // Alternate text can come from the struct element's Alt or ActualText; otherwise widgets
        // use TU and every other type uses Contents.
        if (needsCheck) {
            // Either struct-element text counts even when it is empty, since only null is tested.
            boolean containsAlt = (parent != null) && ((parent.getAlternateText() != null) || (parent.getActualText() != null));
            // Links and other types use the same fallback, Contents.
            if (!containsAlt) {
                if (annot.getAnnotationType() == AnnotationType.Widget) {
                    containsAlt = annotDict.containsKey("TU");
                } else if (annot.getAnnotationType() == AnnotationType.Link) {
                    containsAlt = hasContents;
                } else {
                    containsAlt = hasContents;
                }
            }
            // Widgets are never reported for missing alternate text here; their TU is checked
            // through checkAlternateName.
            if (!containsAlt && annot.getAnnotationType() != AnnotationType.Widget) {
                reportError("7.18.1", objID, page.getNumber(), "7.18.1:2|Alternative description missing for an annotation", false);
            }
            // Needs all four: a struct element, Contents, no document language and no element
            // Lang. Without a struct element this error cannot be raised.
            if ((parent != null) && hasContents && !hasDocumentLanguage() && (parent.getLanguage() == null)) {
                reportError("7.18.1", objID, page.getNumber(), "7.18.1:1|Natural language of Contents entry cannot be determined", false);
            }
            // Any annotation type that did not clear failNestedInAnnot must be owned by an Annot
            // element.
            if (failNestedInAnnot && ((parent == null) || !"Annot".equals(parent.getType()))) {
                reportError("7.18.1", objID, page.getNumber(), "7.18.1:3|Annotation is not nested inside an 'Annot' structure element", false);
            }
        }
    }

    /**
     * Pages without annotations are exempt; otherwise the page's Tabs entry must be present and
     * its string form must equal "S".
     */
    private void checkTabOrder(Page page) {
        if (page.getAnnotations().size() > 0) {
            PdfDictionary pageDict = TypeHelper.as(page.getEnginePage(), PdfObject.class).toDictionary();
            // A null Tabs entry short-circuits before toString is called.
            if ((pageDict.get("Tabs") == null) || !"S".equals(pageDict.get("Tabs").toString())) {
                reportError("7.18.3", -1, page.getNumber(), "7.18.3:1|Tab order entry in page with annotations not set to 'S' (Structure)", false);
            }
        }
    }

    private void checkActions() {
        log.beginSection("Actions");
        checkActionsPresent();
        flushReports();
        log.endSection();
    }

    /**
     * Looks for actions needing manual review in three places, in order: document events, page
     * open and close actions, then annotation actions. Each later search runs only if nothing was
     * found yet, and at most one manual-check entry is added.
     */
    private void checkActionsPresent() {
        boolean hasActions = isRelevantAction(document.getActions().getAfterPrinting()) ||
                isRelevantAction(document.getActions().getAfterSaving()) ||
                isRelevantAction(document.getActions().getBeforeClosing()) ||
                isRelevantAction(document.getActions().getBeforePrinting()) ||
                isRelevantAction(document.getActions().getBeforeSaving());

        // Pages are addressed from 1 to size, matching the 1-based get_Item of the page
        // collection.
        if (!hasActions) {
            int pages = document.getPages().size();
            // The first page with a relevant open or close action ends the loop.
            for (int i = 1; i < pages + 1; i++) {
                Page page = document.getPages().get_Item(i);
                hasActions = isRelevantAction(page.getActions().getOnOpen()) ||
                        isRelevantAction(page.getActions().getOnClose());
                if (hasActions) {
                    break;
                }
            }
        }

        // The inner loops stop at the first relevant action; the outer page loop keeps running but
        // finds nothing new because hasActions gates nothing inside it.
        if (!hasActions) {
            int pages = document.getPages().size();
            for (int i = 1; i < pages + 1; i++) {
                Iterator annots = document.getPages().get_Item(i).getAnnotations().iterator();
                while (annots.hasNext()) {
                    Iterator actions = ((Annotation) annots.next()).getPdfActions().iterator();
                    while (actions.hasNext()) {
                        hasActions = isRelevantAction((PdfAction) actions.next());
                        if (hasActions)
                            break;
                    }
                    if (hasActions)
                        break;
                }
            }
        }
        // The outcome is a single manual-check entry, not one per action.
        if (hasActions) {
            reportManualCheck("7.19", -1, -1, "7.19:1|Actions were found. Need to check actions according to specification PDF/UA manually", false);
        }
    }

    // Single GoTo and URI actions need no manual check.
    private boolean isRelevantAction(PdfAction action) {
        // Null counts as no action. A non-null action is relevant unless it is a single GoTo or
        // URI; a GoTo with a Next entry, or an action without S, counts as relevant.
        boolean isAction = false;
        if (action != null) {
            isAction = true;
            // The dictionary is fetched again for each test; Next is checked first so any chained
            // action stays relevant.
            if (!InternalHelper.getDictionary(action).containsKey("Next") && InternalHelper.getDictionary(action).containsKey("S")
                    && ("GoTo".equals(ObjectHelper.getString(InternalHelper.getDictionary(action).get("S")))
                    || "URI".equals(ObjectHelper.getString(InternalHelper.getDictionary(action).get("S")))))
                isAction = false;
        }
        return isAction;
    }

    private void checkXObjects() {
        log.beginSection("XObjects");
        checkXObjectContent();
        flushReports();
        log.endSection();
    }

    /**
     * Two passes: form XObjects found in page content are checked for untagged content and a Ref
     * entry; then every form and image in page resources, recursively through form resources, is
     * checked for Ref.
     */
    private void checkXObjectContent() {
        for (PageStructure pageStructure : getStructTree().getPages()) {
            Iterator iterator = pageStructure.getXObjects().iterator();
            while (iterator.hasNext()) {
                XObjectInfo xObject = (XObjectInfo) iterator.next();
                // Only form XObjects have content streams to inspect; image XObjects are handled
                // by the resource pass.
                if (TypeHelper.is(xObject, FormXObjectInfo.class)) {
                    FormXObjectInfo form = (FormXObjectInfo) xObject;
                    checkFormXObjectContent(form, pageStructure.getPage().getNumber());
                    checkReferenceXObject(form.getDictionary(), (form.getReference() != null) ? form.getReference().getObjectNumber() : -1, pageStructure.getPage().getNumber());
                }
            }
        }
        // Stays empty; the resource pass below fills its own list.
        ArrayList realFormsID = new ArrayList<>();

        // Pages are 1-based in get_Item, hence 1 to size inclusive.
        int pages = document.getPages().size();
        for (int i = 1; i < pages + 1; i++) {
            Page page = document.getPages().get_Item(i);
            checkResourceXObjects(page.getResources(), page.getNumber(), realFormsID);
        }
    }

    /**
     * Walks the forms and images of a resource set and reports those with a Ref key. The visited
     * list is shared across pages and recursion, so each object number is checked once and a form
     * whose resources contain itself does not recurse endlessly.
     */
    private void checkResourceXObjects(Resources res, int pageNumber, List<Integer> realFormsID) {
        for (XForm form : res.getForms()) {
            // A form without an engine object cannot be identified and is skipped, including its
            // nested resources.
            if ((form.getEngineObj() != null) && !realFormsID.contains(form.getEngineObj().getObjectNumber())) {
                checkReferenceXObject(TypeHelper.as(form.getEngineObj(), PdfObject.class).toDictionary(), form.getEngineObj().getObjectNumber(), pageNumber);
                realFormsID.add(Integer.valueOf(form.getEngineObj().getObjectNumber()));
                checkResourceXObjects(form.getResources(), pageNumber, realFormsID);
            }
        }
        // Images are checked but not recursed into, since they have no resources of their own.
        for (XImage image : res.getImages()) {
            if ((InternalHelper.getReference(image) != null) && !realFormsID.contains(InternalHelper.getReference(image).getObjectNumber())) {
                checkReferenceXObject(TypeHelper.as(InternalHelper.getReference(image), PdfObject.class).toDictionary(), InternalHelper.getReference(image).getObjectNumber(), pageNumber);
                realFormsID.add(Integer.valueOf(InternalHelper.getReference(image).getObjectNumber()));
            }
        }
    }

    /**
     * Reports a form XObject whose content is not fully tied to the structure. With neither kind
     * of marked content, any tag-requiring object outside kinds 3, 2 and 1 is reported; with
     * either kind present, the form is reported when it holds both kinds.
     */
    private void checkFormXObjectContent(FormXObjectInfo form, int pageNumber) {
        // load parses the form's content; the marked-content lookups below need it.
        form.load();

        // Searched once on the form itself; the results decide which of the two tests applies.
        MarkedContent artifact = form.findMarkedContent(2);
        MarkedContent tagged = form.findMarkedContent(3);

        boolean found = false;
        // If the form info is not a content container, found stays false and nothing is reported.
        if (TypeHelper.is(form, ContentContainer.class)) {
            // Only forms with no marked content at all go through the per-object scan.
            if ((artifact == null) && (tagged == null)) {
                Iterator iterator = form.getContentObjects().iterator();
                while (iterator.hasNext()) {
                    ContentObject obj = (ContentObject) iterator.next();
                    if (obj.requiresTag()) {
                        boolean isTagged = obj.findMarkedContent(3) != null;
                        boolean isArtifact = obj.findMarkedContent(2) != null;
                        // Kind 1 also counts as covering an object, in addition to kinds 2 and 3.
                        boolean isOther = obj.findMarkedContent(1) != null;
                        if (!isTagged && !isArtifact && !isOther) {
                            found = true;
                            break;
                        }
                    }
                }
            } else {
                // Kind 2 present together with any kind-3 sequence, or the reverse below, is
                // treated as mixing artifacts and tagged content.
                if ((artifact != null) && (form.getMarkedContents(3).size() > 0))
                    found = true;
                if ((tagged != null) && (form.getMarkedContents(2).size() > 0))
                    found = true;
            }
        }

        if (found)
            reportError("7.20", (form.getReference() != null) ? form.getReference().getObjectNumber() : -1, pageNumber, "7.20:2|The content of Form XObject doesn't incorporated into structure elements", false);
    }

    /**
     * Any Ref key, whatever its value, is reported; a null dictionary passes.
     */
    private void checkReferenceXObject(PdfDictionary xobjDict, int objID, int pageNumber) {
        if ((xobjDict != null) && xobjDict.containsKey("Ref")) {
            reportError("7.20", objID, pageNumber, "7.20:1|Reference XObject shall not be used in conforming PDF/UA file", false);
        }
    }

    /**
     * Checks the pdfuaid:part property under "VersionIdentification". When it is absent, it is
     * reported and, in repair mode, written from toVersionString(format).
     */
    private void checkVersionIdentification(XmpMetadata metadata) {
        log.beginSection("VersionIdentification");
        XmpValue identifiers = metadata.get("pdfuaid", "part");
        // A null value means the property is absent; any existing value, even a wrong one, does
        // not raise a finding.
        if (identifiers == null) {
            if (isFixEnabled())
                metadata.set("pdfuaid", "part", toVersionString(format), "http://www.aiim.org/pdfua/ns/id/");
            // Reported as fixable; the message arguments are not referenced by the message text.
            reportError("5", -1, -1, StringHelper.format("5:1|PDF/UA identifier missing", new Object[]{StringHelper.concat(new String[]{"pdfuaid", ":", "part"})}), true);
        } else if (isFixEnabled() && !StringHelper.areEqual(identifiers.toString(), toVersionString(format)))
            metadata.set("pdfuaid", "part", toVersionString(format), "http://www.aiim.org/pdfua/ns/id/");
        // Flushed inside this section, so the identifier finding is logged under
        // "VersionIdentification".
        flushReports();
        log.endSection();
    }

    @Override
    protected void prepare(PdfFormatConversionOptions conversionOptions) {
    }

    /**
     * Returns false for every collection.
     */
    @Override
    protected boolean isAllowedOperator(OperatorCollection operatorCollection) {
        return false;
    }

    @Override
    protected String getConformanceLevel() {
        return "";
    }

    /**
     * Example: PDF_UA_1 gives "PDF/UA" + "-" + "1", i.e. "PDF/UA-1"; other formats throw through
     * toVersionString.
     */
    @Override
    protected String getFormatName(PdfFormat format) {
        return StringHelper.concat(new Object[]{"PDF/UA", TypeHelper.toString(Character.valueOf('-')), toVersionString(format)});
    }

    /**
     * Runs every section in a fixed order and always returns true; conformance is expressed
     * through the log entries, not the return value.
     */
    @Override
    protected boolean validate() {
        // Must come first: the font pass in checkText uses the caches it creates.
        initialize();

        // A metadata-only document gets only general and version checks; the version check then
        // runs even if metadata checks are otherwise skipped.
        if (InternalHelper.isMetadataOnly(document)) {
            checkGeneral();
            checkVersionIdentification(engineDocument.getCatalog().getXmpMetadata());
        } else {
            // checkText runs right after checkGeneral, so its font replacements are in place
            // before later sections read the document.
            checkGeneral();
            checkText();
            checkGraphics();
            checkHeadings();
            checkTables();
            checkLists();
            checkNotes();
            checkOptionalContent();
            checkEmbeddedFiles();
            checkSignatures();
            checkNonInteractiveForms();
            checkXfa();
            checkNavigation();
            checkAnnotations();
            checkActions();
            checkXObjects();
            if (!InternalHelper.isMetadataCheckSkipped(document)) {
                checkVersionIdentification(engineDocument.getCatalog().getXmpMetadata());
            }
        }

        // Sections report problems only through the log; none of them changes this result.
        return true;
    }

    /**
     * Inspects permissions of an encrypted document under "Security" and returns whether
     * conversion may continue. Unencrypted documents always pass with no entries.
     */
    @Override
    protected boolean checkSecurity() {
        log.beginSection("Security");
        boolean canConvert = true;
        // Only encrypted documents carry permission restrictions to check.
        if (document.isEncrypted()) {
            DocumentPrivilege privilege = new DocumentPrivilege(document.getPermissions());
            // Missing modify permission blocks conversion only when repairs are requested; a
            // read-only validation continues and gets no entry for it.
            if (!privilege.isAllowModifyContents() && isFixEnabled()) {
                reportError("7.16", -1, -1, "7.16:2(7.6.3.2)|Conversion is not allowed by permission restrictions", false);
                canConvert = false;
            }
            // Copy or screen-reader restrictions are reported but do not change the return value.
            if (!privilege.isAllowCopy() || !privilege.isAllowScreenReaders())
                reportError("7.16", -1, -1, "7.16:1(7.6.3.2)|Security settings block assistive technologies from accessing document's content", false);
        }
        flushReports();
        log.endSection();
        return canConvert;
    }

    @Override
    protected void finish() {
    }

    /**
     * The value of super.convert is not used; the result returned comes from getResult after the
     * base run has finished.
     */
    @Override
    public boolean convert(XmlWriter d, PdfFormat format, IDocument document, boolean createReport, int conversionLogLevel) {
        // The base class drives the run; this override only changes what is returned.
        super.convert(d, format, document, createReport, conversionLogLevel);
        return super.getResult();
    }

    /**
     * Same pattern for the options-based overload: run through the base, then return getResult.
     */
    @Override
    public boolean convert(PdfFormatConversionOptions o) {
        super.convert(o);
        return super.getResult();
    }

    /**
     * Replaces all font bookkeeping with fresh instances, so one run never sees records, checks or
     * embedders from a previous run of this object.
     */
    private void initializeCaches() {
        fontRecords = new Dictionary<>();
        context = new RenderOptions.ConversionContext(this);
        fontReporter = new FontReporter(this, context);
        // Linking fontReporter to the shared buffer lets font findings be flushed and logged with
        // the current section.
        fontReporter.setReporter(reporter);
        fontCheck = CheckFactory.create(getSettings());
        standardFontCache = new Dictionary<>();
        widthFixer = new FontWidthFixer();
        fontEmbedder = new FontEmbedder(context, fontRecords);
        glyphNameFixer = new GlyphNameFixer();
    }

    /**
     * For each page, registers fonts of the page and of its XObjects with the page that uses them,
     * then walks the page's text to record segments and apply replacements, then runs the
     * text-properties check for that page.
     */
    private void checkFonts() {
        for (PageStructure pageStructure : getStructTree().getPages()) {
            // Registration only creates or updates records; the per-segment work happens in
            // checkPageFonts.
            if (pageStructure.getResources() != null)
                registerFonts(pageStructure.getResources().getFonts(), pageStructure.getPage());
            Iterator iterator = pageStructure.getXObjects().iterator();
            while (iterator.hasNext()) {
                XObjectInfo xObject = (XObjectInfo) iterator.next();
                if (xObject.getResources() != null) {
                    registerFonts(xObject.getResources().getFonts(), xObject.getPage());
                }
            }
            // Only the page's own content stream is walked here; fonts used solely inside XObjects
            // are registered above but receive no segments from this call.
            checkPageFonts(pageStructure.getPage(), pageStructure.getPage().getContents(),
                    pageStructure.getPage().getResources(),
                    pageStructure.getPage().getNumber(),
                    reporter);
            // Runs after checkPageFonts, so it sees any fonts replaced on this page.
            checkPageTextProperties(pageStructure.getPage(), pageStructure.getPage().getNumber(), reporter);
        }
    }

    /**
     * Creates one FontInfo per font object number, with its problem type and first page, or
     * appends the page to an existing record. A null collection, or a font without an engine font,
     * is ignored.
     */
    private void registerFonts(FontCollection fonts, Page page) {
        if (fonts == null)
            return;

        int count = fonts.size();
        // The collection is 1-based, hence get_Item(i + 1) for i from 0 to count - 1.
        for (int i = 0; i < count; i++) {
            Font font = fonts.get_Item(i + 1);
            if ((font != null) && (font.getIPdfFont() != null)) {
                PdfFont f = font.getIPdfFont();
                // Keyed by object number, so the same font object used on several pages shares a
                // single record.
                if (!fontRecords.containsKey(f.getObjectNumber())) {
                    fontRecords.set_Item(f.getObjectNumber(), new FontInfo(f,
                            getFontProblemType(f),
                            fontReporter,
                            page.getNumber()));
                } else {
                    fontRecords.get_Item(f.getObjectNumber()).addPage(page.getNumber());
                }
            }
        }
    }

    /**
     * Walks the text segments of one content stream, applies the font problem handling per
     * segment, records each segment and page on its font's record, and tracks visible and
     * invisible use of TrueType fonts. Empty or missing operator lists return without extracting
     * text.
     */
    @Override
    protected void checkPageFonts(Page page, OperatorCollection operators, Resources resources,
                                  int pageNumber, Reporter textReporter) {
        // Avoids building an extractor for a page without content.
        if (operators == null || operators.size() == 0) {
            return;
        }
        // Text is extracted as lines of segments; each segment carries its own text state, font
        // and encoder, which replacements below modify.
        TextExtractor textGetter = new TextExtractor(page, resources, operators);
        TextLine[] lines = textGetter.extractLines(StringHelper.Empty, false);
        try {
            // Segment replacements happen inside one edit session; the finally block below always
            // ends it, even if a replacement throws.
            textGetter.getEditor().beginEdit();
            for (TextLine line : lines)
                for (int i = 0; i < line.getSegments().length; i++) {
                    TextSegment segment = line.getSegments()[i];
                    PdfFont engineFont = segment.getTextState().getFont();
                    int renderingMode = segment.getTextState().getRenderingMode();
                    // The key is the original font's object number, even after a replacement, so
                    // later segments find the same record.
                    int fontID = engineFont.getObjectNumber();
                    // Segments with no text are skipped before any record is created or updated.
                    if (StringHelper.isNullOrEmpty(segment.getFragment().getText()))
                        continue;

                    // rendering mode 3 is invisible text
                    if (fontRecords.containsKey(fontID) && renderingMode != 3) {
                        // Only records with a non-zero problem type need handling; a problem-free
                        // font goes straight to segment recording.
                        if (fontRecords.get_Item(Integer.valueOf(fontID)).getProblemType() != 0) {
                            // A replacement chosen for an earlier segment is reused by re-encoding
                            // this segment's text for it, so each problem font is handled once.
                            if (fontRecords.get_Item(fontID).getReplacementFont() != null) {
                                String text = segment.getEncoder().encode(fontRecords.get_Item(Integer.valueOf(fontID)).getReplacementFont()).getText();
                                segment.setFont(fontRecords.get_Item(Integer.valueOf(fontID)).getReplacementFont(), text);
                            } else {
                                // Type 1 embeds, type 3 checks the Type1 font, type 4 replaces an
                                // incompatible font; type 2 and any other value keep the original.
                                switch (fontRecords.get_Item(fontID).getProblemType()) {
                                    case 1:
                                        engineFont = embedFont(segment, engineFont, page);
                                        break;
                                    case 3:
                                        engineFont = checkType1Font(TypeHelper.as(engineFont, Type1Font.class), fontID, segment, pageNumber);
                                        break;
                                    case 4:
                                        engineFont = replaceIncompatibleFont(engineFont, fontID, segment, pageNumber);
                                        break;
                                    default:
                                        break;
                                }
                                // The replacement is stored only in repair mode, so without
                                // repairs every segment of a problem font is handled again.
                                if (isFixEnabled() && fontID != engineFont.getObjectNumber()) {
                                    fontRecords.get_Item(fontID).setReplacementFont(engineFont);
                                }
                            }
                        }
                    } else if (!fontRecords.containsKey(fontID)) {
                        // First sighting of a font that registerFonts did not see; its problem
                        // type is computed here.
                        short problemType = getFontProblemType(engineFont);
                        if (problemType != 0) {
                            switch (problemType) {
                                case 1:
                                    // Embedding is skipped for invisible text, while types 3 and 4
                                    // are handled regardless; checkType1Font itself also ignores
                                    // invisible text.
                                    if (renderingMode != 3)
                                        engineFont = embedFont(segment, engineFont, page);
                                    break;
                                case 3:
                                    engineFont = checkType1Font(TypeHelper.as(engineFont, Type1Font.class), fontID, segment, pageNumber);
                                    break;
                                case 4:
                                    engineFont = replaceIncompatibleFont(engineFont, fontID, segment, pageNumber);
                                    break;
                                default:
                                    break;
                            }
                            // The record stores the font after handling but stays keyed by the
                            // original object number.
                            fontRecords.set_Item(fontID, new FontInfo(engineFont,
                                    problemType,
                                    fontReporter,
                                    pageNumber));
                            // Unlike the known-font path, the replacement is stored regardless of
                            // the repair setting.
                            if (fontID != engineFont.getObjectNumber()) {
                                fontRecords.get_Item(fontID).setReplacementFont(engineFont);
                            }
                        } else {
                            fontRecords.set_Item(fontID, new FontInfo(engineFont,
                                    problemType,
                                    fontReporter,
                                    pageNumber));
                        }
                    }
                    // Every non-empty segment is recorded, whether or not its font had a problem
                    // or was replaced.
                    fontRecords.get_Item(fontID).addSegment(segment, page);
                    // Appends the page only when it differs from the last recorded one. Example:
                    // pages [1, 2] with a segment on page 2 stay [1, 2]; a segment on page 3 gives
                    // [1, 2, 3].
                    if (fontRecords.get_Item(Integer.valueOf(fontID)).getPages()[fontRecords.get_Item(Integer.valueOf(fontID)).getPages().length - 1].intValue() != pageNumber)
                        fontRecords.get_Item(fontID).addPage(pageNumber);

                    // Visibility is tracked only for TrueType fonts; checkNonSymbolicTrueType and
                    // checkSymbolicTrueType skip their final glyph check when isInvisibleOnly is
                    // true.
                    if (TypeHelper.is(fontRecords.get_Item(Integer.valueOf(fontID)).getFont(), TrueTypeFont.class)) {
                        switch (renderingMode) {
                            case 3:
                                TypeHelper.as(fontRecords.get_Item(Integer.valueOf(fontID)), FontInfo.class).markInvisibleUse();
                                break;
                            default:
                                if (!TypeHelper.as(fontRecords.get_Item(Integer.valueOf(fontID)), FontInfo.class).isVisibleUseMarked()) {
                                    TypeHelper.as(fontRecords.get_Item(Integer.valueOf(fontID)), FontInfo.class).markVisibleUse();
                                }
                                break;
                        }
                    }
                }
        } finally {
            // Ending the edit in finally keeps the editor from remaining in edit mode when a check
            // throws.
            textGetter.getEditor().endEdit();
        }
    }

    /**
     * Writes two sections. "Text" covers reading order and language; "Fonts" collects font records
     * from all pages, checks each record, optionally fixes widths, checks subsets, and finally
     * disposes every record.
     */
    private void checkText() {
        log.beginSection("Text");
        checkReadingOrder();
        checkNaturalLanguage();
        flushReports();
        log.endSection();

        // Both sections share the buffer; the flush at the end of "Text" keeps its findings
        // separate from the font findings.
        log.beginSection("Fonts");
        checkFonts();
        // Records are checked after all pages are collected, so each check sees every segment and
        // page of its font.
        Iterator iterator = fontRecords.getKeys().iterator();
        while (iterator.hasNext()) {
            int fontID = TypeHelper.unbox(iterator.next(), int.class).intValue();
            checkFont(fontRecords.get_Item(Integer.valueOf(fontID)), reporter);
        }

        // Width repairs run after all per-font checks and before the subset check.
        if (isFixEnabled())
            fixFontWidths();
        checkFontSubsets(reporter);

        // Disposal comes last, after fixFontWidths and checkFontSubsets have had access to the
        // records.
        iterator = fontRecords.getKeys().iterator();
        while (iterator.hasNext()) {
            int fontID = TypeHelper.unbox(iterator.next(), int.class).intValue();
            fontRecords.get_Item(fontID).dispose();
        }

        flushReports();
        log.endSection();
    }

    /**
     * Runs the per-format and general checks on one font record, locating findings on the first
     * page that used the font, and then releases the record's content.
     */
    private void checkFont(FontRecord font, ErrorReporter errorReporter) {
        // && binds tighter than ||: a font is skipped when it has no program, or when it has an
        // unhandled problem (neither 0 nor 3) and no replacement.
        if ((font.getProblemType() != 0) && (font.getProblemType() != 3) && (font.getReplacementFont() == null)
                || font.getFontProgram() == null)
            return;

        PdfFont iFont = font.getFont();
        // The first recorded page is used as the location of every finding for this font.
        int fontPageNumber = font.getPages()[0];

        FontData fontData = new FontData(font, fontPageNumber, errorReporter, context);

        // Format-specific checks run first, picked by the font's class; fonts of other classes go
        // straight to the general checks.
        if (TypeHelper.is(iFont, CompositeFont.class))
            checkCidFont(TypeHelper.as(iFont, CompositeFont.class), font, errorReporter, fontPageNumber);
        else if (TypeHelper.is(iFont, TrueTypeFont.class))
            checkTrueTypeFont((TrueTypeFont) iFont, fontData, fontPageNumber);
        else if (TypeHelper.is(iFont, SimpleType1Font.class))
            checkSimpleFont((SimpleType1Font) iFont, font, fontPageNumber);

        // The general checks run for every font that passed the guard, whatever its class.
        FontChecks.create(fontData).validate();

        checkUnicodeMapping(font);
        checkFontMetrics(fontData);
        TextPropertiesCheck.create(fontData, "7.21.8").run();

        // Content is released per font, keeping only one font program's data loaded during this
        // loop.
        font.releaseContent();
    }

    /**
     * Tries to supply Unicode for characters that have none, using a mapper chosen once per font.
     * Each failure is reported; without repairs the method stops at the first failure, and with
     * repairs the character gets the code mapper's Unicode, or a space when that is NUL, which is
     * also written into the ToUnicode map.
     */
    private void checkUnicodeMapping(FontRecord font) {
        SimpleFont ft = TypeHelper.as(font.getFont(), SimpleFont.class);
        CompositeFont cidFont = FontRules.getCompositeFont(font.getFont());
        boolean isType0 = (cidFont != null);
        UnicodeMapper convert = null;

        for (CharInfo lch : font.getChars()) {
            // A character with more than one Unicode value counts as mapped even when its single
            // Unicode is NUL.
            if (lch.getUnicode() == '\0' && lch.getUnicodeChars().length < 2) {
                // Created lazily, so fonts whose characters all map never build a mapper.
                if (convert == null) {
                    convert = isType0 ? new CompositeFontMapper(cidFont, this) : new SimpleFontMapper(ft);
                }
                // map sets the Unicode as a side effect; false means it is still NUL afterwards.
                if (!convert.map(lch)) {
                    reportError("7.2", ft.getObjectNumber(), font.getPages()[0].intValue(), "7.2:2(14.8.2.4.2)|Characters in a text object cannot be mapped to Unicode", true);
                    // Read-only validation needs only one report per font.
                    if (!isFixEnabled())
                        return;
                    // Example: a code that the code mapper also cannot map gives NUL here, which
                    // is replaced with a space below.
                    char mappedToUnicode = ft.getCodeMapper().toUnicode((int) lch.getCode(), true);
                    if (mappedToUnicode == '\0')
                        mappedToUnicode = ' ';
                    lch.setUnicode(mappedToUnicode);
                    // Fonts without a ToUnicode map only have the record's character updated.
                    if (ft.getToUnicode() != null) {
                        ft.getToUnicode().getMap().set(lch.getCode(), mappedToUnicode);
                    }
                }
            }
        }
    }

    /**
     * Checks the CMap embedding and the compatibility of the character collection; CIDToGIDMap and
     * CIDSet are checked only when the font is embedded.
     */
    private void checkCidFont(CompositeFont font, FontRecord fontRecord, ErrorReporter errorReporter, int pageNumber) {
        checkCMapEmbedding(font, font.getObjectNumber(), pageNumber, errorReporter, "7.21.3.3");
        checkCidSystemInfo(font, fontRecord, pageNumber);
        // Both embedded-font checks look at the descendant CIDFont, not at the composite font.
        if (font.isEmbedded()) {
            CidFont descendantFont = TypeHelper.as(font.getDescendantFont(), CidFont.class);
            checkCidToGidMap(descendantFont, fontRecord, pageNumber);
            checkCidSet(descendantFont, fontRecord, pageNumber);
        }
    }

    /**
     * Reports a missing CIDToGIDMap only when the record says the font needs one; in repair mode a
     * map built from the record is attached.
     */
    private void checkCidToGidMap(CidFont font, FontRecord fontRecord, int pageNumber) {
        if (!fontRecord.needsCidToGidMap())
            return;
        if (font.getCidToGidMap() != null)
            return;
        reportError("7.21.3.2", font.getObjectNumber(), pageNumber,
                StringHelper.format("CIDToGIDMap is not embedded or incomplete in font '{0}'",
                        new Object[]{FontNameProvider.getInstance().getName(font)}), true);
        // The map is built from the record's data, not read from the font.
        if (isFixEnabled())
            font.setCidToGidMap(fontRecord.buildCidToGidMap());
    }

    /**
     * Picks the CIDSet check by encoding: Identity encoding compares used glyphs, other encodings
     * compare a CFF program's glyph ids. A font without CIDSet, or with a non-CFF program in the
     * second case, is not checked.
     */
    private void checkCidSet(CidFont font, FontRecord fontRecord, int pageNumber) {
        if (font.getDescriptor().getCidSet() == null)
            return;
        // Identity encoding means codes, CIDs and glyph ids can be compared directly in the
        // glyph-based check.
        if (TypeHelper.is(font.getCodeMapper(), IdentityEncoding.class)) {
            checkCidSetForGlyphs(font, fontRecord, pageNumber);
            return;
        }
        // A non-CFF program gives null and ends the check without a report.
        CffProgram cffProgram = TypeHelper.as(fontRecord.getFontProgram(), CffProgram.class);
        if (cffProgram == null)
            return;
        checkCidSetForCffFont(font, cffProgram, fontRecord, pageNumber);
    }

    /**
     * Each used glyph must be a GlyphId present in the CIDSet. A glyph of another kind is an
     * unfixable error that ends the check; the first missing id is a fixable warning, and in
     * repair mode fill is called with the number of used glyphs.
     */
    private void checkCidSetForGlyphs(CidFont font, FontRecord fontRecord, int pageNumber) {
        if (font.getCidToGidMap() == null)
            return;
        boolean isComplete = true;
        // Only glyphs actually used by the text are compared, not the whole font.
        Glyph[] glyphs = fontRecord.getFontProgram().getGlyphAccessor().getUsedGlyphs();
        for (int i = 0; i < glyphs.length; i++) {
            GlyphId glyphId = TypeHelper.as(glyphs[i], GlyphId.class);
            // The CIDSet holds numeric ids, so a glyph without one cannot be compared.
            if (glyphId == null) {
                reportError("7.21.4.2", font.getObjectNumber(), pageNumber,
                        StringHelper.format("CIDSet is missing or incomplete for font '{0}'",
                                new Object[]{Integer.valueOf(font.getObjectNumber())}), false);
                return;
            }
            // The break keeps the report to one warning per font.
            if (!font.getDescriptor().getCidSet().contains((int) glyphId.getValue())) {
                reportWarning("7.21.4.2", font.getObjectNumber(), pageNumber,
                        StringHelper.format("CIDSet is missing or incomplete for font '{0}'",
                                new Object[]{Integer.valueOf(font.getObjectNumber())}), true);
                isComplete = false;
                break;
            }
        }
        // fill receives the count of used glyphs, not the missing ids.
        if (isFixEnabled() && !isComplete) {
            font.getDescriptor().getCidSet().fill(glyphs.length);
        }
    }

    private void checkCidSetByGid(CidFont font, FontRecord fontRecord, int pageNumber) {
        if (font.getCidToGidMap() == null)
            return;
        boolean isComplete = true;
        Glyph[] glyphs = fontRecord.getFontProgram().getGlyphAccessor().getUsedGlyphs();
        int lastChecked = 0;
        long gid = 0L;
        for (int i = 0; i < glyphs.length; i++) {
            GlyphId glyphId = TypeHelper.as(glyphs[i], GlyphId.class);
            if (glyphId == null) {
                reportError("7.21.4.2", font.getObjectNumber(), pageNumber,
                        StringHelper.format("CIDSet is missing or incomplete for font '{0}'",
                                new Object[]{Integer.valueOf(font.getObjectNumber())}), false);
                return;
            }
            gid = font.getCidToGidMap().getGid((int) glyphId.getValue());
            if (!font.getDescriptor().getCidSet().contains((int) gid)) {
                reportError("7.21.4.2", font.getObjectNumber(), pageNumber,
                        StringHelper.format("CIDSet is missing or incomplete for font '{0}'",
                                new Object[]{Integer.valueOf(font.getObjectNumber())}), true);
                isComplete = false;
                lastChecked = i;
                break;
            }
        }
        if (isFixEnabled() && !isComplete) {
            SortedList missing = new SortedList<>();
            missing.addItem(Integer.valueOf((int) (gid & 0xffffL)), Integer.valueOf(0));
            for (int i = lastChecked + 1; i < glyphs.length; i++) {
                GlyphId glyphId = TypeHelper.as(glyphs[i], GlyphId.class);
                if (glyphId == null) {
                    reportError("7.21.4.2", font.getObjectNumber(), pageNumber,
                            StringHelper.format("CIDSet is missing or incomplete for font '{0}'",
                                    new Object[]{Integer.valueOf(font.getObjectNumber())}), false);
                    return;
                }
                long nextGid = font.getCidToGidMap().getGid((int) glyphId.getValue());
                if (!font.getDescriptor().getCidSet().contains((int) nextGid) && !missing.containsKey((int) (nextGid & 0xffffL))) {
                    missing.addItem(Integer.valueOf((int) (nextGid & 0xffffL)), Integer.valueOf(0));
                }
            }
            font.getDescriptor().getCidSet().addAll(missing.getKeysArray());
            font.getDescriptor().getCidSet().update();
        }
    }

    /**
     * A CFF program without glyphs is an unfixable error. Otherwise every glyph id of the program
     * must be in the CIDSet; if not, a fixable error is reported and, in repair mode, all ids are
     * added.
     */
    private void checkCidSetForCffFont(CidFont font, CffProgram cffProgram, FontRecord fontRecord, int pageNumber) {
        if (!cffProgram.hasGlyphs()) {
            reportError("7.21.4.2", font.getObjectNumber(), pageNumber,
                    StringHelper.format("CIDSet is missing or incomplete for font '{0}'", new Object[]{Integer.valueOf(font.getObjectNumber())}),
                    false);
            return;
        }
        // Uses the glyph ids of the whole CFF program, not just the glyphs used by the text.
        int[] glyphIds = GlyphIdHelper.getGlyphIds(cffProgram);
        // A single containsAll test, so one report per font at most.
        if (!font.getDescriptor().getCidSet().containsAll(glyphIds)) {
            reportError("7.21.4.2", font.getObjectNumber(), pageNumber,
                    StringHelper.format("CIDSet is missing or incomplete for font '{0}'", new Object[]{Integer.valueOf(font.getObjectNumber())}),
                    true);
            // Without repairs the check ends after the report.
            if (!isFixEnabled())
                return;
            font.getDescriptor().getCidSet().addAll(glyphIds);
        }
    }

    /**
     * Dispatches a TrueType font to the symbolic or non-symbolic checks according to its
     * descriptor flags. A missing descriptor is logged through writeLogEntry rather than the
     * section buffer, and nothing else is checked.
     */
    private void checkTrueTypeFont(TrueTypeFont font, FontData fontData, int pageNumber) {
        String errorCode = "7.21.6";
        // Without a descriptor the flags cannot be read, so the choice between the two checks
        // below cannot be made.
        if (font.getDescriptor() == null) {
            writeLogEntry("Error", errorCode, IntParser.format(font.getObjectNumber()), IntParser.format(pageNumber),
                    StringHelper.format("FontDescriptor is absent in TrueType font '{0}'",
                            new Object[]{FontNameProvider.getInstance().getName(font)}), false);
            return;
        }
        // descriptor flag 4 marks a symbolic font
        if ((font.getDescriptor().getFlags() & 4) == 0) {
            // Both branches share the same error code, passed down for their reports.
            checkNonSymbolicTrueType(font, fontData, pageNumber, errorCode);
        } else {
            checkSymbolicTrueType(font, fontData, pageNumber, errorCode);
        }
    }

    /**
     * Without an Encoding entry nothing is checked. Otherwise checks the encoding value, then, if
     * the program has cmap subtables, checks Differences and runs the glyph checks for visibly
     * used fonts; a program without subtables is an error.
     */
    private void checkNonSymbolicTrueType(TrueTypeFont font, FontData fontData, int pageNumber, String errorCode) {
        // Non-symbolic fonts without an Encoding entry return before any check.
        if (font.getEncodingObject() == null)
            return;
        checkTrueTypeEncoding(font, fontData, pageNumber, errorCode);
        OpenTypeProgram program = TypeHelper.as(fontData.getFontRecord().getFontProgram(), OpenTypeProgram.class);
        // A cmap table with no subtables is treated like a missing one and reported below.
        if (program.getTables().getCmap() != null && program.getTables().getCmap().getSubtables().length != 0) {
            PdfDictionary encoding = font.getEncodingObject().toDictionary();
            if (encoding != null && encoding.containsKey("Differences")) {
                checkDifferences(font, fontData, pageNumber, errorCode, encoding);
            }
            // Fonts used only for invisible text skip this glyph check.
            if (!TypeHelper.as(fontData.getFontRecord(), FontInfo.class).isInvisibleOnly()) {
                FontChecks.create(font, fontData, pageNumber, errorCode, false).run();
            }
            return;
        }
        // Reached only when there is no usable cmap.
        reportError(errorCode, font.getObjectNumber(), pageNumber,
                StringHelper.format("Non-symbolic TrueType font '{0}' has no cmap entries",
                        new Object[]{FontNameProvider.getInstance().getName(font)}), false);
    }

    /**
     * A symbolic font must not have an Encoding entry; in repair mode it is removed. The cmap must
     * have subtables; an extra check runs when it has more than one subtable and none with
     * platform 3 and encoding 0.
     */
    private void checkSymbolicTrueType(TrueTypeFont font, FontData fontData, int pageNumber, String errorCode) {
        // Reported as fixable; the removal happens only when isFixEnabled() is true.
        if (font.getEncodingObject() != null) {
            reportError("7.21.6", font.getObjectNumber(), pageNumber,
                    StringHelper.format("Encoding entry prohibited for symbolic TrueType font '{0}'",
                            new Object[]{FontNameProvider.getInstance().getName(font)}), true);
            if (isFixEnabled())
                font.toDictionary().remove("Encoding");
        }
        // The cmap checks run whether or not the Encoding entry was removed.
        OpenTypeProgram program = TypeHelper.as(fontData.getFontRecord().getFontProgram(), OpenTypeProgram.class);
        if (program.getTables().getCmap() != null && program.getTables().getCmap().getSubtables().length != 0) {
            // The check runs only when a (3,0) subtable is missing and there is more than one
            // subtable.
            if (program.getTables().getCmap().find(3, 0).length == 0 && program.getTables().getCmap().getSubtables().length != 1) {
                FontChecks.create(fontData, errorCode).run();
            }
            if (!TypeHelper.as(fontData.getFontRecord(), FontInfo.class).isInvisibleOnly()) {
                FontChecks.create(font, fontData, pageNumber, errorCode, true).run();
            }
            return;
        }
        reportError(errorCode, font.getObjectNumber(), pageNumber,
                StringHelper.format("Non-symbolic TrueType font '{0}' has no cmap entries",
                        new Object[]{FontNameProvider.getInstance().getName(font)}), false);
    }

    /**
     * Accepts an Encoding name, or a dictionary's BaseEncoding, equal to EncodingNames.getName(1)
     * or getName(2). Anything else is a fixable error, and repair mode writes getName(2) into the
     * Encoding entry or into BaseEncoding.
     */
    protected final void checkTrueTypeEncoding(TrueTypeFont ft, FontData fontData, int pageNumber, String errorCode) {
        // A name object is compared directly; every other value is treated as an encoding
        // dictionary.
        if (ft.getEncodingObject().isName()) {
            if (!StringHelper.areEqual(ft.getEncodingObject().toString(), EncodingNames.getName(1))
                    && !StringHelper.areEqual(ft.getEncodingObject().toString(), EncodingNames.getName(2))) {
                reportError(errorCode, ft.getObjectNumber(), pageNumber,
                        StringHelper.format("Incorrect encoding is used for TrueType font '{0}'",
                                new Object[]{FontNameProvider.getInstance().getName(ft)}), true);
                if (isFixEnabled())
                    ft.toDictionary().put("Encoding", EngineHelper.createName(EncodingNames.getName(2)));
            }
        } else {
            // A dictionary without BaseEncoding is reported the same way as one with a wrong
            // BaseEncoding.
            PdfDictionary encoding = ft.getEncodingObject().toDictionary();
            if (encoding != null && (!encoding.containsKey("BaseEncoding") ||
                    (!StringHelper.areEqual(encoding.getValue("BaseEncoding").toString(), EncodingNames.getName(1)) &&
                            !StringHelper.areEqual(encoding.getValue("BaseEncoding").toString(), EncodingNames.getName(2))))) {
                reportError(errorCode, ft.getObjectNumber(), pageNumber,
                        StringHelper.format("Incorrect encoding is used for TrueType font '{0}'",
                                new Object[]{FontNameProvider.getInstance().getName(ft)}), true);
                // The old entry is removed before set, so the dictionary ends with exactly one
                // BaseEncoding.
                if (isFixEnabled()) {
                    if (encoding.containsKey("BaseEncoding"))
                        encoding.remove("BaseEncoding");
                    encoding.set("BaseEncoding", EngineHelper.createName(EncodingNames.getName(2)));
                }
            }
        }
    }

    /**
     * Reads the Differences array through out-parameters and reports it when any glyph name has no
     * Unicode value, or when the font is not embedded or its cmap does not have exactly one (3,1)
     * subtable. In repair mode the whole Differences entry is removed.
     */
    protected final void checkDifferences(TrueTypeFont ft, FontData fontData, int pageNumber,
                                          String errorCode, PdfDictionary encoding) {
        String baseFont = null;
        PdfArray differences = null;
        // One-element arrays serve as out-parameters: getDifferences writes the found base font
        // and Differences array into index 0.
        String[] resultBaseFont = {baseFont};
        PdfArray[] refs = {differences};
        SimpleEncoding.getDifferences(ft, resultBaseFont, refs);
        String foundBaseFont = resultBaseFont[0];
        PdfArray foundDifferences = refs[0];
        if (foundDifferences == null)
            return;

        boolean analize = true;
        int i = 0;
        // Numbers in the array, which set the starting codes, are skipped; only names are looked
        // up. Example: [32 /space /foo123] fails at /foo123 if GlyphList has no Unicode for it.
        while (i < foundDifferences.size()) {
            PdfObject item = foundDifferences.get(i);
            // A name mapping to NUL counts as unknown.
            if (!item.isName() || GlyphList.toUnicode(item.toName().getValue()) != '\0') {
                i++;
                continue;
            }
            analize = false;
            reportError(errorCode, ft.getObjectNumber(), pageNumber,
                    StringHelper.format("Incorrect \"Differences\" array for non-symbolic TrueType font '{0}'",
                            new Object[]{FontNameProvider.getInstance().getName(ft)}), true);
            // After removal there is nothing left to check, so the method returns at once.
            if (isFixEnabled()) {
                encoding.remove("Differences");
                return;
            }
            break;
        }
        if (!analize)
            return;

        boolean checkedDifferences = false;
        // A non-embedded font keeps checkedDifferences false and is reported.
        if (ft.isEmbedded()) {
            checkedDifferences = TypeHelper.as(fontData.getFontRecord().getFontProgram(), OpenTypeProgram.class).getTables().getCmap().find(3, 1).length == 1;
        }

        // Reported as fixable; repair mode removes the Differences entry.
        if (!checkedDifferences) {
            reportError(errorCode, ft.getObjectNumber(), pageNumber,
                    StringHelper.format("Incorrect \"Differences\" array for non-symbolic TrueType font '{0}'",
                            new Object[]{FontNameProvider.getInstance().getName(ft)}), true);
            if (isFixEnabled())
                encoding.remove("Differences");
        }
    }

    /**
     * Only embedded simple Type 1 fonts are checked, since only they carry a glyph program to
     * compare with CharSet.
     */
    private void checkSimpleFont(SimpleType1Font font, FontRecord fontRecord, int pageNumber) {
        if (font.isEmbedded()) {
            checkCharSet(font, fontRecord, pageNumber);
        }
    }

    /**
     * Compares the glyph names used by the text with the descriptor's CharSet, ignoring .notdef.
     * The first missing name is reported; repair mode adds every missing name from that point on.
     * CFF and TrueType-based sources are redirected to the CFF variant.
     */
    private void checkCharSet(SimpleType1Font font, FontRecord fontRecord, int pageNumber) {
        if (font.getDescriptor().getCharSet() == null)
            return;
        // A CFF source is compared through its CFF program instead of the used-glyph list.
        if (font.getSource().getFormat() == FontFormat.CFF) {
            checkCharSetForCff(font, (CffProgram) font.getFontProgram(), fontRecord, pageNumber);
            return;
        }
        // A TrueType-style source uses the CFF program embedded in its OpenType program.
        if (TypeHelper.is(font.getSource(), TrueTypeProgram.class)) {
            checkCharSetForCff(font, (CffProgram) TypeHelper.as(fontRecord.getFontProgram(), OpenTypeProgram.class).getCffProgram(), fontRecord, pageNumber);
            return;
        }
        // Example: used glyphs [A, .notdef, B, C] with CharSet {A, C} stop at B (index 2); the
        // repair pass adds only B, since C is present.
        boolean couldEmbed = true;
        Glyph[] glyphList = fontRecord.getFontProgram().getGlyphAccessor().getUsedGlyphs();
        int lastChecked = 0;
        for (int i = 0; i < glyphList.length; i++) {
            GlyphName gN = TypeHelper.as(glyphList[i], GlyphName.class);
            // .notdef is never required in the CharSet.
            if (!StringHelper.areEqual(gN.getName(), GlyphName.getNotDef().getName()) && !font.getDescriptor().getCharSet().contains(gN.getName())) {
                reportError("7.21.4.2", font.getObjectNumber(), pageNumber, StringHelper.format("Glyphs missing in embedded font '{0}'", new Object[]{Integer.valueOf(font.getObjectNumber())}), true);
                couldEmbed = false;
                lastChecked = i;
                break;
            }
        }
        // The first missing glyph is already known, so the repair pass starts right after it.
        if (isFixEnabled() && !couldEmbed) {
            List<GlyphName> fixedGlyphList = new ArrayList<GlyphName>();
            fixedGlyphList.add(TypeHelper.as(glyphList[lastChecked], GlyphName.class));
            for (int i = lastChecked + 1; i < glyphList.length; i++) {
                GlyphName gN = TypeHelper.as(glyphList[i], GlyphName.class);
                if (!font.getDescriptor().getCharSet().contains(gN.getName()) && !StringHelper.areEqual(gN.getName(), GlyphName.getNotDef().getName()))
                    fixedGlyphList.add(gN);
            }
            font.getDescriptor().getCharSet().addGlyphs((Glyph[]) fixedGlyphList.toArray(new GlyphName[0]));
            font.getDescriptor().setCharSet(font.getDescriptor().getCharSet());
        }
    }

    /**
     * Same check as checkCharSet for a CFF program: glyph names come from the program's charset
     * via the glyph ids. A null program returns without a report.
     */
    private void checkCharSetForCff(SimpleType1Font font, CffProgram cffProgram, FontRecord fontRecord, int pageNumber) {
        if (cffProgram == null)
            return;

        boolean couldEmbed = true;
        int[] glyphIds = GlyphIdHelper.getGlyphIds(cffProgram);
        String glyphName = null;
        int lastChecked = 0;
        CffCharset charset = TypeHelper.as(cffProgram.getCharset(), CffCharset.class);

        // The loop starts at index 1, so the first entry of glyphIds is never compared.
        for (int i = 1; i < glyphIds.length; i++) {
            // Only the low 16 bits of each id are used as the charset index.
            glyphName = charset.getGlyphName(glyphIds[i] & 0xFFFF);
            if ((glyphName != null) && !StringHelper.areEqual(glyphName, GlyphName.getNotDef().getName()) && !font.getDescriptor().getCharSet().contains(glyphName)) {
                reportError("7.21.4.2", font.getObjectNumber(), pageNumber, StringHelper.format("Glyphs missing in embedded font '{0}'", new Object[]{Integer.valueOf(font.getObjectNumber())}), true);
                couldEmbed = false;
                lastChecked = i;
                break;
            }
        }
        // glyphName still holds the first missing name found above, so it heads the list of names
        // to add.
        if (isFixEnabled() && !couldEmbed) {
            List<String> fixedGlyphList = new ArrayList<String>();
            fixedGlyphList.add(glyphName);
            for (int i = lastChecked + 1; i < glyphIds.length; i++) {
                String nextGlyphName = charset.getGlyphName(glyphIds[i] & 0xFFFF);
                if ((nextGlyphName != null) && !StringHelper.areEqual(nextGlyphName, GlyphName.getNotDef().getName()) && !font.getDescriptor().getCharSet().contains(nextGlyphName))
                    fixedGlyphList.add(nextGlyphName);
            }
            font.getDescriptor().getCharSet().addNames((String[]) fixedGlyphList.toArray(new String[0]));
            font.getDescriptor().setCharSet(font.getDescriptor().getCharSet());
        }
    }

    /**
     * Skipped for predefined CMaps; otherwise the descendant font's collection must be compatible
     * with the embedded CMap's system info, and an incompatible one is reported as unfixable.
     */
    private void checkCidSystemInfo(CompositeFont font, FontRecord fontRecord, int pageNumber) {
        // Predefined CMaps are exempt from the compatibility test.
        if (TypeHelper.is(font.getEmbeddedCMap().getCMap(), PredefinedCMap.class))
            return;
        if (isCompatibleCollection(font.getDescendantFont().getCidSystemInfo(), font.getEmbeddedCMap().getSystemInfo()))
            return;
        reportError("7.21.3.1", font.getObjectNumber(), pageNumber, "Character collection in CIDFont is not compartible with character collection of internal CMap", false);
    }

    /**
     * Registry and ordering must match by FontRules.namesMatch, and the CIDFont's supplement must
     * be at least the CMap's. Example: registry R, ordering O, font supplement 6 against CMap
     * supplement 4 is compatible; font supplement 2 is not. Missing info on either side is
     * incompatible.
     */
    private boolean isCompatibleCollection(CidSystemInfo cidSystemInfo, CMapSystemInfo systemInfo) {
        if ((cidSystemInfo == null) || (systemInfo == null))
            return false;

        if (!FontRules.namesMatch(cidSystemInfo.getRegistry(), systemInfo.getRegistry()))
            return false;

        if (!FontRules.namesMatch(cidSystemInfo.getOrdering(), systemInfo.getOrdering()))
            return false;

        // Equal supplements are compatible.
        return cidSystemInfo.getSupplement().getValue() >= systemInfo.getSupplement();
    }

    /**
     * Runs width checks when the font's first char map is a Unicode char map, then the 7.21.5
     * check if CheckFactory provides one for this font.
     */
    private void checkFontMetrics(FontData fontData) {
        PdfFont font = fontData.getFontRecord().getFont();
        FontProgram fontProgram = fontData.getFontRecord().getFontProgram();
        CharMap charMap = null;
        // The font source's first char map is preferred; the program's char map set is only used
        // when the font has no source.
        if (font.getSource() != null) {
            charMap = font.getSource().getCharMaps()[0];
        } else if (font.getFontProgram().getCharMapSet() != null) {
            charMap = fontProgram.getCharMapSet().getCharMaps()[0];
        }
        // A char map of another kind, or none, skips the width comparison.
        if (TypeHelper.is(charMap, UnicodeCharMap.class)) {
            FontRules.checkWidths(TypeHelper.as(font, SimpleFont.class), fontProgram, fontData);
        }
        // The factory may return null, in which case there is no additional metrics check.
        Check check = CheckFactory.create(fontData, "7.21.5");
        if (check != null) {
            check.run();
        }
    }

    /**
     * Classifies a font for the handling in checkPageFonts: 1 needs embedding, 2 is a known broken
     * program, 4 has an incompatible format, 3 is not embedded, 0 has no problem. The tests run in
     * this order, so a font needing embedding is type 1 even if its format is also incompatible.
     */
    private short getFontProblemType(PdfFont font) {
        // needsEmbedding is tested before isEmbedded, so fonts that are not embedded and not
        // marked as needing embedding fall through to type 3, unless type 2 or 4 applies.
        if (font.needsEmbedding()) {
            return 1;
        }
        if (isKnownBrokenFont(font)) {
            return 2;
        }
        if (FontRules.hasIncompatibleFormat(font, font.getSource())) {
            return 4;
        }
        if (!font.isEmbedded()) {
            return 3;
        }
        return 0;
    }

    // Recognizes two specific embedded HelveticaNeue programs by font file length.
    private static boolean isKnownBrokenFont(PdfFont font) {
        // A font without BaseFont is never matched.
        if (font.getBaseFont() == null) {
            return false;
        }
        // Each name/length pair is one && group and they are joined by ||, so either pair is
        // enough; the name comparison ignores case.
        return StringHelper.equalsIgnoreCase(font.getBaseFont().getValue(), "HelveticaNeue-Roman") && font.getDescriptor() != null && font.getDescriptor().getFontFile() != null
                && font.getDescriptor().getFontFile().getStream().getLength() == 25154L || StringHelper.equalsIgnoreCase(font.getBaseFont().getValue(), "HelveticaNeue-Black")
                && font.getDescriptor() != null && font.getDescriptor().getFontFile() != null && font.getDescriptor().getFontFile().getStream().getLength() == 28028L;
    }

    /**
     * Reports a font that needs embedding and, in repair mode, switches the segment to a
     * substitute. Engine versions below 1.3 first try a new TrueType font; then any cached
     * substitute is reused; otherwise the substitution font definition replaces the font in the
     * segment. Without repairs the original font is returned.
     */
    private PdfFont embedFont(TextSegment segment, PdfFont font, Page page) {
        if (!font.needsEmbedding()) {
            return font;
        }
        reportError("7.21.4.1", font.getObjectNumber(), page.getNumber(), StringHelper.format("Font '{0}' is not embedded", new Object[]{font.getBaseFont()}),
                true);
        if (isFixEnabled()) {
            // The engine version decides this path; a null substitute falls through to the shared
            // path below.
            if (document.getEngineDoc().getVersion() < 1.3) {
                PdfFont substitute;
                if (substitutedFonts.containsKey(font.getObjectNumber())) {
                    substitute = substitutedFonts.get_Item(font.getObjectNumber());
                } else {
                    substitute = createSubstituteTrueType(font, page);
                    if (substitute != null) {
                        substitutedFonts.addItem(Integer.valueOf(font.getObjectNumber()), substitute);
                    }
                }
                if (substitute != null) {
                    segment.setFont(substitute, segment.getEncoder().encode(substitute).getText());
                    return segment.getTextState().getFont();
                }
            }
            // Reuse avoids loading the same substitution program again for later segments.
            if (substitutedFonts.containsKey(font.getObjectNumber())) {
                PdfFont substitute = substitutedFonts.get_Item(font.getObjectNumber());
                segment.setFont(substitute, segment.getEncoder().encode(substitute).getText());
                return segment.getTextState().getFont();
            }
            // The substitution is looked up from the original font, and the segment's text is
            // re-encoded for the new font by replaceFont.
            FontDefinition substitutionFontDefinition = FontSubstitutions.findFor(font).getSubstitutionFontDefinition();
            segment.replaceFont(EngineHelper.loadFont(font.getDocumentContext(), substitutionFontDefinition), true,
                    true, segment.getFragment().getText(), TextEditOptions.NoCharacterAction.UseStandardFont, font, null);
            PdfFont replaced = segment.getTextState().getFont();
            // A successful replacement is cached under the original font's object number for later
            // segments.
            if (replaced != null) {
                substitutedFonts.addItem(Integer.valueOf(font.getObjectNumber()), replaced);
                return replaced;
            }
            return segment.getTextState().getFont();
        }
        return font;
    }

    /**
     * Loads the substitution program for the font and wraps it in a new TrueTypeFont on the page's
     * engine resources. Returns null when the program is not an OpenType program.
     */
    private PdfFont createSubstituteTrueType(PdfFont font, Page page) {
        OpenTypeProgram program = TypeHelper.as(EngineHelper.loadFont(font.getDocumentContext(),
                FontSubstitutions.findFor(font).getSubstitutionFontDefinition()), OpenTypeProgram.class);
        // A program of another kind cannot back a TrueTypeFont.
        if (program == null) {
            return null;
        }
        // The new font belongs to the page's resources, so it is only available where that page's
        // resources reach.
        EngineResources engineResources = InternalHelper.getEngineResources(page.getResources());
        return new TrueTypeFont(engineResources, program);
    }

    /**
     * Handles a non-embedded Type1 font used for visible text. Without a font file it goes to
     * substitution; with one, it is reported, its license checked, and, when repair mode is on and
     * the font does not need embedding, embedded via embedType1Font.
     */
    private PdfFont checkType1Font(Type1Font font, int objectId, TextSegment segment, int pageNumber) {
        // Embedded fonts and invisible text return the font unchanged.
        if (!font.isEmbedded() && segment.getTextState().getRenderingMode() != 3) {
            // Without a font file there is nothing to embed, so a substitute is needed.
            if (!font.hasFontFile()) {
                return substituteFont(font, objectId, segment, pageNumber);
            }
            // Fixable only when needsEmbedding is false.
            boolean isFixable = !font.needsEmbedding();
            reportError("7.21.4.1", objectId, pageNumber,
                    StringHelper.format("Font '{0}' is not embedded",
                            new Object[]{FontNameProvider.getInstance().getName(font)}), isFixable);
            // A license restriction ends the handling with an unfixable error and the original
            // font.
            if (!isEmbeddingAllowed(font)) {
                reportError("7.21.4.1", objectId, pageNumber,
                        StringHelper.format("Font '{0}' can't be embedded due to license restrictions", new Object[]{font.getFontName()}),
                        false);
                return font;
            }
            // Embedding uses the shared fontRecords map, so the new font is visible to later font
            // checks.
            if (isFixEnabled() && isFixable) {
                return embedType1Font(font, fontRecords);
            }
        }
        return font;
    }

    private PdfFont substituteFont(Type1Font font, int objectId, TextSegment segment, int pageNumber) {
        // Looks up a substitution by the font's name; if none exists the font is added to the
        // options' list of not accessible fonts and reported as unfixable.
        FontSubstitution substitution = FontSubstitutions.find(font.getFontName(), true, true);
        if (substitution != null) {
            return applySubstitution(substitution, font, objectId, segment, pageNumber);
        }
        // Recorded in the options, so callers can learn which fonts stayed inaccessible.
        options.addNotAccessibleFont(font.getFontName());
        reportError("7.21.4.1", objectId, pageNumber,
                StringHelper.format("Font '{0}' is not embedded",
                        new Object[]{FontNameProvider.getInstance().getName(font)}), false);
        return font;
    }

    /**
     * Reports the font as not embedded, then replaces it in the segment with the substitution
     * program unless skipFontReplacement is set or the program may not be embedded. The new font
     * is registered with registerEmbeddedFont.
     */
    private PdfFont applySubstitution(FontSubstitution substitution, PdfFont font, int objectId,
                                      TextSegment segment, int pageNumber) {
        reportError("7.21.4.1", objectId, pageNumber,
                StringHelper.format("Font '{0}' is not embedded",
                        new Object[]{FontNameProvider.getInstance().getName(font)}), true);
        // Replacement here depends on skipFontReplacement, not on isFixEnabled; the finding is
        // logged either way.
        if (skipFontReplacement) {
            return font;
        }
        FontProgram fontProgram = EngineHelper.loadFont(font.getDocumentContext(),
                substitution.getSubstitutionFontDefinition());
        // A program that cannot be embedded is reported and the original font kept.
        if (!canEmbed(fontProgram)) {
            reportError("7.21.4.1", objectId, pageNumber,
                    StringHelper.format("Font '{0}' can't be embedded due to license restrictions", new Object[]{fontProgram.getFontName()}),
                    false);
            options.addNotAccessibleFont(font.getFontName());
            return font;
        }
        // replaceFont re-encodes the segment's text for the new program.
        segment.replaceFont(fontProgram, false, true, segment.getFragment().getText(), TextEditOptions.NoCharacterAction.UseStandardFont, font, null);
        // The font now in the segment is registered, so later steps treat it as embedded.
        registerEmbeddedFont(segment.getTextState().getFont());
        return segment.getTextState().getFont();
    }

    /**
     * Reports a font whose program format does not match its declared type and, unless
     * skipFontReplacement is set, replaces it in the segment with the font found by
     * FontSubstitutions.
     */
    private PdfFont replaceIncompatibleFont(PdfFont font, int objectId, TextSegment segment, int pageNumber) {
        reportError("7.21.2", font.getObjectNumber(), pageNumber,
                StringHelper.format("Format of font \"{0}\" is incompartible with font type declared", new Object[]{font.getBaseFont()}),
                true);
        // The finding is always logged; only the replacement is skipped.
        if (skipFontReplacement) {
            return font;
        }
        // The substitution is chosen from the original font, and the segment's text is re-encoded
        // by replaceFont.
        FontDefinition substitutionFontDefinition = FontSubstitutions.findFor(font).getSubstitutionFontDefinition();
        segment.replaceFont(EngineHelper.loadFont(font.getDocumentContext(), substitutionFontDefinition), true,
                true, segment.getFragment().getText(), TextEditOptions.NoCharacterAction.UseStandardFont, font, null);
        return segment.getTextState().getFont();
    }

    /**
     * Unicode mapper for composite fonts: it tests whether the encoding or the registry-ordering
     * collection is known, maps the code to a CID, and then to Unicode either through the encoding
     * or through a "<collection>-UCS2" CMap.
     */
    private static class CompositeFontMapper extends PdfUaValidator.SimpleFontMapper {
        private final CompositeFont font;
        private final PdfUaValidator validator;

        public CompositeFontMapper(CompositeFont font, PdfUaValidator validator) {
            super(font);
            this.font = font;
            this.validator = validator;
        }

        /**
         * Fails at once when neither the encoding name nor the collection is registered. Example:
         * registry "R" and ordering "O" give cmapName "R-O" and UCS CMap name "R-O-UCS2".
         */
        @Override
        public boolean map(CharInfo ch) {
            boolean isKnown = false;
            // Only a name-valued encoding can be looked up in the registry; embedded CMap streams
            // leave isKnown false here.
            if (font.getEncodingObject() != null && font.getEncodingObject().isName()) {
                String encodingName = font.getEncodingObject().toName().getValue();
                isKnown = CMapRegistry.getInstance().containsEncoding(encodingName);
            }
            // NUL characters are removed from the joined registry and ordering before lookup.
            String cmapName = StringHelper.replace(StringHelper.format("{0}-{1}", new Object[]{font.getDescendantFont().getCidSystemInfo().getRegistry(), font.getDescendantFont().getCidSystemInfo().getOrdering()}), "\0",
                    StringHelper.Empty);
            // The collection is only consulted when the encoding name did not match.
            if (!isKnown) {
                isKnown = CMapRegistry.getInstance().containsCollection(cmapName);
            }
            if (!isKnown) {
                return false;
            }

            // The code is first mapped to a CID, then the CID to Unicode.
            CompositeEncoding encoding = TypeHelper.as(font.getCodeMapper(), CompositeEncoding.class);
            char cid = encoding.getCidMapper().map((char) (int) ch.getCode());
            // Non-identity encodings map the CID with their own Unicode mapper; identity encodings
            // and the two named collections use the UCS2 CMap instead.
            if (!encoding.isIdentity() && !"Adobe-Identity".equals(cmapName) && !"Adobe-UCS".equals(cmapName)) {
                ch.setUnicode(encoding.getUnicodeMapper().map((char) cid));
            } else {
                // The UCS2 CMap name is formed from the collection name; if the cache has no such
                // CMap, Unicode stays unchanged.
                String ucsCMapName = StringHelper.concat(new String[]{cmapName, "-UCS2"});
                // The cache lives on the validator, so all composite fonts share one CMap cache.
                if (validator.cmapCache == null)
                    validator.cmapCache = FontChecks.createCMapCache();
                CMap cmap = validator.cmapCache.get(ucsCMapName);
                if (cmap != null) {
                    ch.setUnicode((char) cmap.getMapping().map(cid & 0xffffffffL));
                }
            }
            // false is returned when the character is still unmapped, which the caller treats as a
            // failure to report.
            return ch.getUnicode() != '\0';
        }
    }

    /**
     * Unicode mapper for simple fonts: only symbolic fonts are mapped, by turning the code's glyph
     * name into Unicode through GlyphList. Non-symbolic fonts always return false.
     */
    private static class SimpleFontMapper implements PdfUaValidator.UnicodeMapper {
        private final SimpleFont font;

        public SimpleFontMapper(SimpleFont font) {
            this.font = font;
        }

        /**
         * Example: a code whose glyph name GlyphList does not know leaves Unicode at NUL and
         * returns false, which the caller reports.
         */
        @Override
        public boolean map(CharInfo ch) {
            boolean isSymbolic;
            // The font-level test comes first; only when it says non-symbolic is the encoding's
            // own flag consulted.
            if (FontRules.isSymbolic(font)) {
                isSymbolic = true;
            } else {
                isSymbolic = TypeHelper.as(font.getCodeMapper(), SimpleEncoding.class).isSymbolic();
            }
            // Non-symbolic fonts are not mapped through glyph names here.
            if (!isSymbolic)
                return false;
            // The code is used as an index into the encoding's glyph names.
            ch.setUnicode(GlyphList.toUnicode(TypeHelper.as(font.getCodeMapper(), SimpleEncoding.class).getNames()
                    .getName((int) ch.getCode())));
            return ch.getUnicode() != '\0';
        }
    }

    /**
     * Contract of the mappers: map sets ch's Unicode as a side effect and returns true only when
     * it is no longer NUL.
     */
    interface UnicodeMapper {
        boolean map(CharInfo ch);
    }
}
