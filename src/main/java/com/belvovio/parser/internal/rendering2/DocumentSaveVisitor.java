/*
 * Prepares a document tree for saving by walking it as a visitor and normalizing, checking and
 * recording what the format writers will need. saveDocument builds the shared helpers from the
 * ConversionContext, visits the main document and then any glossary document, and ends with
 * document-wide fixes; finishSave later completes the table trackers and the math, equation,
 * hyperlink and table helpers. initSaveState recreates the bookmark, range, field, math-writer and
 * table helpers for each visited document, while the style, shape, list, SDT and section helpers
 * last for the whole save. A StoryStack of story types, pushed and popped around bodies, headers
 * and footers, comments, footnotes and shapes, supplies the current story for paragraph-id
 * deduplication, bookmarks and the main-text-only checks. Warnings go to the document's warning
 * callback, and collected data (bookmarks, SDTs, OLE data, smart tags, URIs) lands in the
 * ConversionContext.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.internal.*;
import com.belvovio.parser.internal.rendering2.ref.RefInt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class DocumentSaveVisitor extends DocumentVisitor
{
    // Shared save state
    private StoryStack storyStack;
    /**
     * Set once list labels have been recomputed or CommentIdFixer has run, so updateListLabels
     * happens at most once per save.
     */
    private boolean listLabelsUpdated;
    /**
     * Feature bits for the target save format, taken from formatCodeMap by mapSaveFormat and
     * tested with isFlagSet.
     */
    private int saveFlags;
    /**
     * Context of the save in progress; every visit method reads options and writes collected
     * results through it, so saveDocument must set it before the tree is visited.
     */
    private ConversionContext saveContext;
    /**
     * Used only while the main document is visited: saveDocument nulls it before the glossary
     * visit, so visitParagraphStart and visitDocumentEnd then skip flushing.
     */
    private ByteBufferWriter byteWriter;
    /**
     * The main document's element id set; ids found on paragraphs, runs and shapes are added to it
     * during the visit.
     */
    private ElementIdSet elementIds;

    // Sub-processors
    private StyleMapper styleMapper;
    private ShapeSaveHelper shapeHelper;
    private SdtBindingResolver sdtResolver;
    private SectionPatcher sectionPatcher;
    /**
     * Replaced for each visited document by initSaveState; saveDocument copies its names into the
     * context after both visits, so they come from the last document visited.
     */
    private BookmarkTracker bookmarkManager;
    private RangeRegistry rangeRegistry;
    private FieldManager fieldManager;
    private MathWriter mathWriter;
    private TableVisitor tableVisitor;
    /**
     * Created once per save from the main document's lists; its finishDocument is called at the
     * end of each visited document.
     */
    private ListRegistry listRegistry;

    // State
    private HashMap<DocumentBase, TableTracker> tableTrackers;
    private DocumentStateTracker stateTracker;
    private MathProcessor mathProcessor;
    /**
     * Receives tables merged by TableMerger2 in visitTableEnd.
     */
    private ElementStack<Table> mergedTables = new ElementStack<Table>();
    private TableMerger tableMapping = new TableMerger();
    private EquationFieldFormatter runProcessor;
    private HyperlinkResolver hyperlinkResolver;

    // Data stores
    private XmlMappingState xmlMappingState;
    /**
     * Font names collected for remapping; null unless needsLegacyFonts held when the current
     * document's state was initialized.
     */
    private StringSet<String> fontNames;
    /**
     * Open structured document tags, innermost on top; pushed at SDT start and popped at SDT end
     * so registerCurrentSdt can name the enclosing tag.
     */
    private ElementStack<StructuredDocumentTag> sdtStack = new ElementStack<StructuredDocumentTag>();

    /**
     * Entry point of the save pass. All helpers are built before doc.accept because the visit
     * methods use them; document and layout scopes are released in reverse order of creation, even
     * when the visit throws. After the visit, glossary placeholders, comment ids, shapes,
     * bookmarks, invalid commands and the macro/format check are handled, so an unsupported macro
     * format fails only after the whole tree has been visited.
     */
    final void saveDocument(ConversionContext context) throws Exception
    {
        final Document doc = context.document;
        DocumentScope scope = new DocumentScope(doc);
        try
        {
            LayoutScope layoutScope = new LayoutScope(doc);
            try
            {
                saveContext = context;
                sectionPatcher = new SectionPatcher(saveContext.saveOptions, getWarningCallback(), doc.getCompatTracker());
                // Throws IllegalArgumentException for a save format that has no entry in
                // formatCodeMap, before any helper that depends on the flags exists.
                saveFlags = mapSaveFormat(saveContext.saveOptions.getSaveFormat());
                styleMapper = GeometryUtils.createStyleMapper(context, saveFlags, this);
                shapeHelper = new ShapeSaveHelper(context, saveFlags, styleMapper, GeometryUtils.getShapeDefaults(), this);
                listRegistry = new ListRegistry(doc.getLists(), saveContext, getWarningCallback());
                sdtResolver = new SdtBindingResolver(saveContext);
                stateTracker = new DocumentStateTracker();
                mathProcessor = GeometryUtils.createMathProcessor(saveContext.document, saveContext.saveOptions);
                tableTrackers = new HashMap<DocumentBase, TableTracker>();
                runProcessor = new EquationFieldFormatter(this, context);
                hyperlinkResolver = new HyperlinkResolver(this, context);
                elementIds = doc.getDocumentSettings().elementIds;
                xmlMappingState = new XmlMappingState();
                byteWriter = new ByteBufferWriter(doc, saveContext.saveOptions, 1024);

                // A compatibility mode value of "15" with compliance level 0 marks the document's
                // compatibility tracker as optimized, creating the tracker first when the document
                // has none.
                CompatSetting compatMode = doc.getCompatibilityOptions().getSettings().getCompatSetting("compatibilityMode");
                if (compatMode != null
                    && "15".equals(compatMode.getValue())
                    && context.getComplianceLevel() == 0)
                {
                    if (doc.getCompatTracker() == null)
                        doc.setCompatTracker(new CompatibilityTracker());
                    doc.getCompatTracker().markOptimized();
                }

                doc.accept(this);
                // Cleared here so the glossary visit neither flushes paragraphs nor flushes at its
                // end.
                byteWriter = null;
                if (doc.getGlossaryDocument() != null)
                    doc.getGlossaryDocument().accept(this);
                removeUnusedGlossaryPlaceholders(doc);
                // Runs only when the format's flags contain 0x80; for example format 30 maps to
                // 0x01C1, which includes 0x80, while format 10 maps to 0x0941, which does not.
                // listLabelsUpdated is also set afterwards.
                if (isFlagSet(0x80))
                {
                    CommentIdFixer.fix(doc);
                    listLabelsUpdated = true;
                }
                shapeHelper.finish();
                // Names come from the BookmarkTracker created for the last visited document, which
                // is the glossary when one exists.
                saveContext.bookmarks = bookmarkManager.getNames();
                fixInvalidCommands(doc);
                checkMacroFormat();
                // Font infos are copied into the settings after finishDocument has pruned them for
                // legacy-font targets.
                doc.getDocumentSettings().setFontInfos(doc.getFontInfos());
                if (saveContext.saveOptions.getMemoryOptimization())
                    MemoryOptimizer.onSaveStarted(doc);
            }
            finally
            {
                layoutScope.dispose();
            }
        }
        finally
        {
            scope.dispose();
        }
    }

    /**
     * Throws when a document with macros is saved as format 20, 22 or 24, as the exception message
     * states; any other format, or a document without macros, passes.
     */
    private void checkMacroFormat()
    {
        if (!saveContext.document.hasMacros()) return;
        switch (saveContext.saveOptions.getSaveFormat())
        {
        case 20:
        case 22:
        case 24:
            throw new IllegalStateException("This document contains macros (VBA project) and you are attempting to save it in a Macro-Free format. Such document will be invalid if created. You need to either save it in a Macro-Enabled format (.DOCM or .DOTM) or remove macros before saving using the Document.RemoveMacros method.");
        default:
            return;
        }
    }

    /**
     * Must follow saveDocument, since it uses the table trackers and the math, equation and
     * hyperlink helpers created there. Only the TableVisitor of the last visited document is
     * finished, because initSaveState replaces that field for each document.
     */
    final void finishSave() throws Exception
    {
        DocumentScope scope = new DocumentScope(saveContext.document);
        try
        {
            if (saveContext.saveOptions.getMemoryOptimization())
                MemoryOptimizer.onSaveFinished(saveContext.document);
            for (Map.Entry<DocumentBase, TableTracker> pair : tableTrackers.entrySet())
                pair.getValue().complete();
            mathProcessor.finishSave();
            runProcessor.finishSave();
            hyperlinkResolver.finishSave();
            tableVisitor.finishSave();
        }
        finally
        {
            scope.dispose();
        }
    }

    @Override
    public final int visitDocumentStart(Document doc) throws Exception
    {
        if (!saveContext.saveOptions.preserveElementIds())
            saveContext.document.getDocumentSettings().elementIds.clear();
        if (doc.getDocumentSettings().hasPendingSettings)
            doc.applyDefaults(saveContext.saveOptions);
        adjustCompatibility(doc);
        initSaveState(doc);
        sectionPatcher.applyCompatSettings(doc.getCompatibilityOptions());
        sdtResolver.normalize(doc);
        // A signed document is still saved; only a warning is issued because signatures are not
        // exported.
        if (doc.getDigitalSignatures().getCount() > 0)
            addWarning(1, 17, "Document is digitally signed, export of digital signatures is not supported by Aspose.Words.");
        DocumentNormalizer.normalize(doc);
        applySecurityFlags();
        doc.getBuiltInDocumentProperties().updateAll();
        doc.ensureMinimum();
        doc.getStyles().resolveAll();
        // Used placeholder names are reset so the walk can rebuild them;
        // removeUnusedGlossaryPlaceholders later compares against this set.
        if (!doc.getPlaceholderBlocks().isDetached())
            doc.getPlaceholderBlocks().resetUsedNames();
        stateTracker.visitDocumentStart(doc);
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitDocumentEnd(Document doc) throws Exception
    {
        finishDocument(doc);

        if (doc.getCompatibilityOptions().isOptimized() && saveContext.isOoxml())
            if (saveContext.getComplianceLevel() == 0 && doc.getCompatibilityOptions().getMswVersion() >= 14)
                addWarning(268435456, 17,
                    "The OoxmlSaveOptions.Compliance property should be set to OoxmlCompliance.Iso29500_2008_Transitional or higher to remove the Compatibility Mode ribbon.");
        // Null when the main document has already been visited, which is why the glossary's end
        // does not flush.
        if (byteWriter != null)
            byteWriter.flush();
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitGlossaryDocumentStart(GlossaryDocument glossaryDoc) throws Exception
    {
        glossaryDoc.getPlaceholderBlocks().resetUsedNames();
        initSaveState(glossaryDoc);
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitGlossaryDocumentEnd(GlossaryDocument glossaryDoc) throws Exception
    {
        finishDocument(glossaryDoc);
        return VisitorAction.CONTINUE;
    }

    /**
     * Recreates the per-document helpers so bookmarks, ranges, fields, math and tables of the main
     * and glossary documents are tracked separately; the shape helper is told to begin the
     * document and is handed the new bookmark tracker.
     */
    private void initSaveState(DocumentBase document) throws Exception
    {
        bookmarkManager = new BookmarkTracker(getWarningCallback(), saveContext);
        rangeRegistry = new RangeRegistry(document, saveContext, getWarningCallback());
        fieldManager = new FieldManager(getWarningCallback(), saveContext.saveOptions.getSaveFormat());
        mathWriter = new MathWriter(document);
        tableVisitor = new TableVisitor(saveFlags, saveContext);
        shapeHelper.beginDocument(document, bookmarkManager);
        fontNames = needsLegacyFonts()
            ? new StringSetImpl()
            : null;
        storyStack = new StoryStack();

        // A TableTracker is kept only when the original load format is in the isMacroCapableFormat
        // list, the save flags contain 0x01 and the document has a conditional table style; for
        // example saving to format 40 (0x04E9, bit 0x01 set) a file loaded as format 10 with such
        // a style adds a tracker.
        if (isMacroCapableFormat(saveContext.document.getOriginalLoadFormat())
            && isFlagSet(0x01)
            && hasConditionalTableStyle(document))
            tableTrackers.put(document, new TableTracker());

        // Only a warning is raised; comment author contact data is not removed here.
        if (document.getComments().getCount() > 0 && saveContext.isLegacyTarget())
            warnUnsupported(1, "Contact information for authors of comments and revisions is not supported in the {0} file format.");

        ChartWriterHelper.write(document, saveContext, getWarningCallback());
        reportUnsupportedSettings(document);
    }

    /**
     * Applies only to documents already optimized for a version: below 14 the first legacy group
     * is cleared and below 15 the second. For example MswVersion 14 keeps legacyFlag1, legacyCount
     * and legacyValue but clears legacyFlag2 and legacyValue2, while 12 clears both groups.
     */
    private static void adjustCompatibility(Document doc)
    {
        if (!doc.getCompatibilityOptions().isOptimized())
            return;
        int mswVersion = doc.getCompatibilityOptions().getMswVersion();
        DocumentSettings settings = doc.getDocumentSettings();

        if (mswVersion < 14)
        {
            settings.legacyFlag1 = false;
            settings.legacyCount = 0;
            settings.legacyValue = null;
        }

        if (mswVersion < 15)
        {
            settings.legacyFlag2 = false;
            settings.legacyValue2 = null;
        }
    }

    /**
     * Warns, without changing anything, for each set document setting that the target cannot
     * store: the legacy group for legacy targets, flagA and flagB for formats 31 and 30 with two
     * different message helpers, and flagC and flagD in compact mode.
     */
    private void reportUnsupportedSettings(DocumentBase document)
    {
        DocumentSettings settings = document.getDocumentSettings();
        int saveFormat = saveContext.saveOptions.getSaveFormat();

        if (saveContext.isLegacyTarget())
        {
            if (settings.legacyFlag1)
                warnUnsupportedSetting(ResourceHelper.getInstance().decode(new byte[] {}));

            if (settings.legacyCount > 0)
                warnUnsupportedSetting(ResourceHelper.getInstance().decode(new byte[] {}));

            if (settings.legacyFlag2)
                warnUnsupportedSetting(ResourceHelper.getInstance().decode(new byte[] {}));

            if (StringHelper.hasValue(settings.legacyValue2))
                warnUnsupportedSetting(ResourceHelper.getInstance().decode(new byte[] {}));

            if (StringHelper.hasValue(settings.legacyValue))
                warnUnsupportedSetting(ResourceHelper.getInstance().decode(new byte[] {}));
        }

        if (saveFormat == 31)
        {
            if (settings.flagA)
                warnUnsupportedSetting(ResourceHelper.getInstance().decode(new byte[] {}));
            if (settings.flagB)
                warnUnsupportedSetting(ResourceHelper.getInstance().decode(new byte[] {}));
        }
        else if (saveFormat == 30)
        {
            if (settings.flagA)
                warnUnsupportedDocSetting(ResourceHelper.getInstance().decode(new byte[] {}));
            if (settings.flagB)
                warnUnsupportedDocSetting(ResourceHelper.getInstance().decode(new byte[] {}));
        }

        if (saveContext.isCompactMode())
        {
            if (settings.flagC)
                warnUnsupportedSetting(ResourceHelper.getInstance().decode(new byte[] {}));
            if (settings.flagD)
                warnUnsupportedSetting(ResourceHelper.getInstance().decode(new byte[] {}));
        }
    }

    /**
     * Ends the per-document state: legacy font names are remapped and then removed from the font
     * infos, the mail-merge field map data is cleared when settings exist, and each per-document
     * helper is finished before the shape helper closes the document.
     */
    private void finishDocument(DocumentBase document) throws Exception
    {
        boolean hasGlossaryLink = document.getGlossaryLink() != null;
        // Remapping also runs for a document with a glossary link even when legacy fonts are not
        // needed; only the legacy-font case prunes the font infos afterwards.
        if (needsLegacyFonts() || hasGlossaryLink)
            new FontNameRemapper().remap(document, fontNames);
        if (needsLegacyFonts())
            document.getFontInfos().removeAll(fontNames);

        MailMergeSettings mailMerge = document.getDocumentSettings().mailMergeSettings;
        if (!mailMerge.isEmpty())
            mailMerge.getOdso().getFieldMapDatas().clearAll();

        fieldManager.finishDocument();
        rangeRegistry.finishDocument();
        bookmarkManager.finishDocument();
        listRegistry.finishDocument();
        shapeHelper.endDocument(document);

        // Separator stories are added only when a footnote (types 0 and 1) or an endnote (types 3
        // and 4) was seen, and insertMarkerStory leaves any existing story of that type alone.
        if (saveContext.hasFirstFootnote)
        {
            insertMarkerStory(document, 0);
            insertMarkerStory(document, 1);
        }
        if (saveContext.hasEndnote)
        {
            insertMarkerStory(document, 3);
            insertMarkerStory(document, 4);
        }
    }

    /**
     * True only for load formats 10, 11, 20 to 24, 30 and 31; initSaveState uses it to decide
     * whether a TableTracker is needed.
     */
    private static boolean isMacroCapableFormat(int loadFormat)
    {
        switch (loadFormat)
        {
        case 10:
        case 11:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 30:
        case 31:
            return true;
        default:
            return false;
        }
    }

    /**
     * Stops at the first table style that reports itself conditional.
     */
    private static boolean hasConditionalTableStyle(DocumentBase document)
    {
        for (Style style : document.getStyles())
            if (style instanceof TableStyle && style.isConditional())
                return true;
        return false;
    }

    /**
     * Builds the security property from protection state: read-only-recommended gives 0x02, write
     * protection adds 0x04, and protection types 1 and 3 add 0x08, while -1, 0 and 2 add nothing.
     * For example read-only-recommended with type 3 gives 0x0A; any other protection type throws
     * IllegalStateException.
     */
    private void applySecurityFlags()
    {
        int flags = 0;
        if (saveContext.document.getDocumentSettings().protection.getReadOnlyRecommended())
            flags = 0x02;
        if (saveContext.document.getDocumentSettings().protection.isWriteProtected())
            flags |= 0x04;

        switch (saveContext.document.getProtectionType())
        {
        case -1:
        case 0:
        case 2:
            break;
        case 1:
        case 3:
            flags |= 0x08;
            break;
        default:
            throw new IllegalStateException(
                ResourceHelper.getInstance().decode(new byte[] {}));
        }

        saveContext.document.getBuiltInDocumentProperties().setSecurity(flags);
    }

    @Override
    public final int visitSectionStart(Section section) throws Exception
    {
        section.ensureMinimum();
        sectionPatcher.initSection(section);
        stateTracker.visitSectionStart(section);
        // The footnote column count is kept; a legacy target only gets a warning.
        if (section.getBorders().getFootnoteColumns() > 0 && saveContext.isLegacyTarget())
            warnUnsupported(65536, "Setting footnote columns is not supported by the {0} file format.");
        removeUnsupportedSectionBorders(section);
        for (int borderId : SectionBorderSpec.indexes)
            clampBorder((Border)section.getBorders().get(borderId));
        return VisitorAction.CONTINUE;
    }

    private static int[] borderIndexes = {};

    /**
     * Removes a section border attribute when its direct value equals the default for that border
     * id.
     */
    private static void removeUnsupportedSectionBorders(Section section)
    {
        for (int id : borderIndexes)
        {
            if (NodeUtils.areEqual(section.getBorders().getDirectAttr(id), SectionBorderSpec.defaultValue(id)))
                section.getBorders().remove(id);
        }
    }

    @Override
    public final int visitParagraphStart(Paragraph paragraph) throws Exception
    {
        if (!listLabelsUpdated && isFlagSet(0x08) && paragraph.isListItem())
        {
            ListLevel level = paragraph.getListLevel(false);
            if (level.isListLabelVisible() && level.getStartValue() != 0)
            {
                saveContext.document.updateListLabels();
                listLabelsUpdated = true;
            }
        }

        saveContext.setFlags(saveContext.getFlags() | paragraph.getParagraphBreakAttributes().isFlagSet(0x033E));
        // Paragraph ids are made unique within the current story before the paragraph is
        // registered with the list registry and state tracker.
        dedupeParagraphId(paragraph);
        clearShadingTexture(paragraph.getParagraphProperties(), 0x05B4);
        if (paragraph.hasDirectList() || paragraph.hasStyleList())
            listRegistry.register(paragraph);
        stateTracker.visitParagraphStart(paragraph);

        // When the paragraph has an ancestor of node type 18, its inherited paragraph attributes
        // are reset.
        boolean hasAncestor = paragraph.getAncestor(18) != null;
        if (hasAncestor)
            paragraph.getParagraphProperties().resetInheritedAttrs();

        // Sticky flag: once any paragraph carries attribute 0x0631 the context records it and
        // later paragraphs skip the check.
        if (!saveContext.hasSdtInDoc && paragraph.getParagraphProperties().isFlagSet(0x0631))
            saveContext.hasSdtInDoc = true;

        clearParagraphFrameProps(paragraph);
        for (int borderId : ParagraphProperties.indexes)
            clampBorder((Border)paragraph.getParagraphProperties().get(borderId));

        // Drop-cap merging is attempted only inside an open story.
        if (!storyStack.isEmpty())
            mergeDropCap(paragraph);
        normalizeTabStops(paragraph);

        if (paragraph.getParagraphProperties().isCollapsedByDefault() && saveContext.isLegacyTarget())
            warnUnsupported(65536, "'Collapsed as default' property is not supported by the {0} file format.");

        // The three id-bearing attributes are added to the element id set whatever their value.
        elementIds.add(paragraph.getParagraphProperties().get(0x062C));
        elementIds.add(paragraph.getParagraphBreakAttributes().get(0x28));
        elementIds.add(paragraph.getParagraphBreakAttributes().get(0x1E));

        if (byteWriter != null)
            byteWriter.flushParagraph();
        return VisitorAction.CONTINUE;
    }

    /**
     * Id 0 means no id. Within one story type the first paragraph keeps its id and later
     * duplicates are reset to 0; for example two main-text paragraphs with id 5 leave the first at
     * 5 and the second at 0, while a header paragraph with id 5 in a different story set keeps its
     * id.
     */
    private void dedupeParagraphId(Paragraph paragraph)
    {
        if (paragraph.getParagraphId() == 0)
            return;

        // The id set is chosen by the current story type from storyIds.
        IdSet storyIdSet = (IdSet)saveContext.storyIds[storyStack.peekIndex()];
        if (storyIdSet.contains(paragraph.getParagraphId()))
        {
            paragraph.setParagraphId(0);
            return;
        }

        storyIdSet.add(paragraph.getParagraphId());
    }

    /**
     * Same rule as paragraph ids but with one set in the context for the whole save, so a comment
     * id repeated in the glossary is also reset to 0.
     */
    private void dedupeCommentId(Comment comment)
    {
        if (comment.getCommentId() == 0)
            return;

        if (saveContext.commentIds.contains(comment.getCommentId()))
        {
            comment.setCommentId(0);
            return;
        }

        saveContext.commentIds.add(comment.getCommentId());
    }

    /**
     * Only positive indents are zeroed; a left indent of -100 stays as it is.
     */
    private static void clearParagraphFrameProps(Paragraph paragraph)
    {
        ParagraphProperties props = paragraph.getParagraphProperties();
        if (props.getLeftIndent() > 0)
            props.setLeftIndent(0);
        if (props.getRightIndent() > 0)
            props.setRightIndent(0);
    }

    /**
     * Keeps only the low five bits of the distance, so 40 becomes 8 and 31 stays 31; line widths
     * above 31.0 are capped at 31.0 and null borders are ignored.
     */
    private static void clampBorder(Border border)
    {
        if (border != null)
        {
            border.setDistanceFromText((int)border.getDistanceFromText() & 0x1F);
            if (border.getLineWidth() > 31.0)
                border.setLineWidth(31.0);
        }
    }

    /**
     * Each tab stop position is narrowed to a short, so only values in -32768..32767 survive
     * unchanged; paragraphs outside a section are left alone.
     */
    private static void normalizeTabStops(Paragraph paragraph)
    {
        if (paragraph.getParentSection() == null)
            return;

        TabStopCollection tabStops = paragraph.getParagraphProperties().getTabStops();
        if (tabStops != null)
            for (int i = 0; i < tabStops.getCount(); i++)
                tabStops.get(i).setPositionValue((short)tabStops.get(i).getPositionValue());
    }

    @Override
    public final int visitBodyStart(Body body)
    {
        storyStack.push(body.getStoryType());
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitBodyEnd(Body body)
    {
        storyStack.pop(body.getStoryType());
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitHeaderFooterStart(HeaderFooter headerFooter)
    {
        storyStack.push(headerFooter.getStoryType());
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitHeaderFooterEnd(HeaderFooter headerFooter)
    {
        storyStack.pop(headerFooter.getStoryType());
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitCommentStart(Comment comment)
    {
        if (removeNonMainStoryNode(comment))
            return VisitorAction.SKIP_THIS_NODE;
        rangeRegistry.visitCommentStart(comment);
        storyStack.push(comment.getStoryType());

        // Comments without an author color get one from their color source only when the document
        // targets MswVersion 17 or later.
        if (AuthorColor.areEqual(comment.getAuthorColor(), AuthorColor.NONE)
            && saveContext.document.getCompatibilityOptions().getMswVersion() >= 17)
            comment.setAuthorColor(comment.getColorSource().toAuthorColor());
        if (comment.getDone() || comment.getParentIndex() != -1)
            CompatibilityTracker.markExtended(saveContext.document);
        if (comment.getCommentId() != 0)
            CompatibilityTracker.markFeature(saveContext.document, 16);
        if (!AuthorColor.areEqual(comment.getAuthorColor(), AuthorColor.NONE) || comment.hasExtendedData())
            CompatibilityTracker.markFeature(saveContext.document, 17);
        dedupeCommentId(comment);
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitCommentEnd(Comment comment)
    {
        storyStack.pop(comment.getStoryType());
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitCommentRangeStart(CommentRangeStart commentRangeStart)
    {
        if (removeNonMainStoryNode(commentRangeStart))
            return VisitorAction.SKIP_THIS_NODE;
        return rangeRegistry.visitCommentRangeStart(commentRangeStart);
    }

    @Override
    public final int visitCommentRangeEnd(CommentRangeEnd commentRangeEnd)
    {
        if (removeNonMainStoryNode(commentRangeEnd))
            return VisitorAction.SKIP_THIS_NODE;
        return rangeRegistry.visitCommentRangeEnd(commentRangeEnd);
    }

    @Override
    public final int visitFootnoteStart(Footnote footnote)
    {
        if (storyStack.peekIndex() != StoryType.MAIN_TEXT)
            throw new IllegalStateException(ResourceHelper.getInstance().decode(new byte[] {}));

        // Any non-footnote type counts as an endnote here; finishDocument uses these flags to add
        // separator stories.
        if (footnote.getFootnoteType() == FootnoteType.FOOTNOTE)
            saveContext.hasFirstFootnote = true;
        else
            saveContext.hasEndnote = true;

        footnote.ensureMinimum();
        storyStack.push(footnote.getStoryType());
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitFootnoteEnd(Footnote footnote)
    {
        storyStack.pop(footnote.getStoryType());
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitCellStart(Cell cell)
    {
        clearShadingTexture(cell.getCellProperties(), 0xC62);
        return tableVisitor.visitCellStart(cell);
    }

    @Override
    public final int visitRowStart(Row row)
    {
        row.prepareCells();
        return tableVisitor.visitRowStart(row);
    }

    @Override
    public final int visitRowEnd(Row row)
    {
        return tableVisitor.visitRowEnd(row);
    }

    @Override
    public final int visitTableStart(Table table) throws Exception
    {
        checkTableCaptions(table);
        table.syncFormatting();
        return tableVisitor.visitTableStart(table);
    }

    /**
     * Returns early for a table with no rows, with neither title nor description, or when the
     * target is neither legacy nor format 60 or 61. Otherwise strict mode outside ISO OOXML only
     * marks the compatibility tracker optimized, and any other case warns once for each caption
     * part present.
     */
    private void checkTableCaptions(Table table)
    {
        if (table.getFirstRow() == null)
            return;

        TableProperties tableFormat = table.getFirstRow().getTableFormat();
        if ((!StringHelper.hasValue(tableFormat.getTitle())
            && !StringHelper.hasValue(tableFormat.getDescription()))
            || (!saveContext.isLegacyTarget()
            && saveContext.saveOptions.getSaveFormat() != 60
            && saveContext.saveOptions.getSaveFormat() != 61))
            return;

        if (saveContext.isStrictMode() && !isIsoOoxmlSave())
        {
            Document document = saveContext.document;
            if (document.getCompatTracker() == null)
                document.setCompatTracker(new CompatibilityTracker());
            document.getCompatTracker().markOptimized();
            return;
        }

        if (StringHelper.hasValue(tableFormat.getTitle()))
            warnUnsupported(1, "Table title is not supported by the {0} file format.");
        if (StringHelper.hasValue(tableFormat.getDescription()))
            warnUnsupported(1, "Table description is not supported by the {0} file format.");
    }

    @Override
    public final int visitTableEnd(Table table) throws Exception
    {
        Table merged = tableMapping.canMergeTables(table);
        if (merged != null)
        {
            TableMerger2.merge(merged, mergedTables, false);
            TableTracker tracker = NodeUtils.getOrNull(tableTrackers, merged.getDocument());
            if (tracker != null)
                tracker.addTable(merged);
            if (saveContext.isCompactMode() && saveContext.saveOptions.getSaveFormat() != 30)
                insertTableSpacer(merged);
            tableVisitor.visitTableEnd(merged);
        }
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitShapeStart(Shape shape) throws Exception
    {
        int result;
        if (shape.getMarkupLanguage() == 0)
        {
            registerCurrentSdt();
            if (saveContext.isStrictMode()
                    && shape.getRunAttributes().getFrameRef() != null)
                CompatibilityTracker.markShapeFrame(saveContext.document);
        }
        if ((result = shapeHelper.visitShapeStart(shape, storyStack)) == 0)
            storyStack.push(shape.getStoryType());
        elementIds.add(shape.getRunAttributes().getOutlineLevel());
        return result;
    }

    @Override
    public final int visitShapeEnd(Shape shape)
    {
        // The shape's story type is popped here whatever the helper returns.
        int result = shapeHelper.visitShapeEnd(shape);
        storyStack.pop(shape.getStoryType());
        return result;
    }

    @Override
    public final int visitGroupShapeStart(GroupShape groupShape) throws Exception
    {
        elementIds.add(groupShape.getRunAttributes().getOutlineLevel());
        return shapeHelper.visitGroupShapeStart(groupShape, storyStack);
    }

    @Override
    public final int visitGroupShapeEnd(GroupShape groupShape)
    {
        return shapeHelper.visitGroupShapeEnd(groupShape);
    }

    @Override
    public final int visitOfficeMathStart(OfficeMath officeMath) throws Exception
    {
        // The math writer sees the node only when the math processor does not ask to skip it.
        int result = mathProcessor.visitOfficeMathStart(officeMath, this);
        if (result != VisitorAction.SKIP_THIS_NODE)
            result = mathWriter.visitOfficeMathStart(officeMath);
        return result;
    }

    @Override
    public final int visitOfficeMathEnd(OfficeMath officeMath) throws Exception
    {
        mathProcessor.visitOfficeMathEnd(officeMath, this);
        return mathWriter.visitOfficeMathEnd(officeMath);
    }

    @Override
    public final int visitRun(Run run) throws Exception
    {
        clearRunBorder(run);
        if (run.getRunAttributes().isFlagSet(0x375))
            runProcessor.applyRun(run);
        else if ("".equals(run.getText()))
            run.remove();
        RunNormalizer.normalize(run);
        elementIds.add(run.getRunAttributes().getOutlineLevel());
        elementIds.add(run.getRunAttributes().getFontId());
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitFieldStart(FieldStart fieldStart) throws Exception
    {
        // Field type 88 registers the enclosing SDT before the field manager reads the field.
        if (fieldStart.getFieldType() == 88)
            registerCurrentSdt();
        fieldManager.readFieldInfo(fieldStart);
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitFieldEnd(FieldEnd fieldEnd) throws Exception
    {
        // The field is processed first; field type 49 is then also passed to the hyperlink
        // resolver.
        fieldManager.replaceFieldWithResult(fieldEnd);
        if (fieldEnd.getFieldType() == 49)
            hyperlinkResolver.visitFieldEnd(fieldEnd.getField());
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitFieldSeparator(FieldSeparator fieldSeparator)
    {
        // OLE data found at a separator is stored in the context under its object key before the
        // field manager processes the separator.
        OleObjectData data = fieldSeparator.getOleObject();
        if (data != null)
            saveContext.oleObjects.put(OleObjectHelper.getObjectKey(data), data.getData());
        fieldManager.processSeparator(fieldSeparator);
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitFormField(FormField formField)
    {
        registerCurrentSdt();
        fieldManager.visitFormField(formField);
        return VisitorAction.CONTINUE;
    }

    @Override
    final boolean isVisitable()
    {
        return false;
    }

    @Override
    public final int visitBookmarkStart(BookmarkStart bookmarkStart)
    {
        // Bookmark markers directly inside a table with no rows are skipped without being
        // registered.
        if (isInEmptyTable(bookmarkStart))
            return VisitorAction.CONTINUE;

        registerCurrentSdt();
        // Bookmark starts are registered against the current story type and also register the
        // enclosing SDT; ends do not.
        return bookmarkManager.registerStart(bookmarkStart, storyStack.peekIndex());
    }

    @Override
    public final int visitBookmarkEnd(BookmarkEnd bookmarkEnd)
    {
        if (isInEmptyTable(bookmarkEnd))
            return VisitorAction.CONTINUE;

        return bookmarkManager.registerEnd(bookmarkEnd, storyStack.peekIndex());
    }

    @Override
    public final int visitEditableRangeStart(EditableRangeStart editableRangeStart)
    {
        return rangeRegistry.visitEditableRangeStart(editableRangeStart);
    }

    @Override
    public final int visitEditableRangeEnd(EditableRangeEnd editableRangeEnd)
    {
        return rangeRegistry.visitEditableRangeEnd(editableRangeEnd);
    }

    @Override
    public final int visitSmartTagStart(SmartTag smartTag)
    {
        if (!StringHelper.hasValue(smartTag.getUri()))
            smartTag.setUri(ResourceHelper.getInstance().decode(new byte[] {}));
        registerSmartTag(smartTag);
        registerSmartTagUri(smartTag.getUri(), false, true);
        processCustomProperties(smartTag.getProperties(), false, true);
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitStructuredDocumentTagStart(StructuredDocumentTag sdt) throws Exception
    {
        sdtResolver.resolve(sdt, xmlMappingState);
        registerCurrentSdt();
        sdtStack.push(sdt);

        if (saveContext.isStrictMode() && sdt.needsStorage())
        {
            if (!isIsoOoxmlSave())
                CompatibilityTracker.markExtended(saveContext.document);
            CompatibilityOptions compat = saveContext.document.getCompatibilityOptions();
            // An SDT of type 11 with an XML mapping on a non-optimized document below MswVersion
            // 15 optimizes compatibility for 5.
            if (sdt.getSdtType() == 11
                && !sdt.getXmlMapping().isEmpty()
                && !compat.isOptimized()
                && compat.getMswVersion() < 15)
                compat.optimizeFor(5);
            if (!sdt.getXmlMapping().isEmpty()
                && StringHelper.hasValue(sdt.getXmlMapping().getPrefix()))
                CompatibilityTracker.markFeature(saveContext.document, 17);
        }

        if (saveContext.isLegacyTarget())
        {
            if (sdt.getSdtType() == 16)
                warnUnsupported(1, "Entity Picker element of Structured Document Tag is not supported by the {0} file format.");
            if (sdt.getExtraFlags() != 0)
                warnUnsupported(1, "Web Extensions are not supported by the {0} file format.");

            if (sdt.getAppearance() != 0)
                warnUnsupported(65536, "Appearance element of Structured Document Tag is not supported by the {0} file format.");

        }

        // Content updates, binding, numbering and trailing paragraphs apply only to tags without a
        // delete revision.
        if (sdt.getDeleteRevision() == null)
        {
            sdt.updatePlaceholder(false);

            // Binding is tried only when updateSdtContent is on and the mapping can bind; a failed
            // bind only warns. A successful bind for type 11 with a custom XML part, at a
            // compliance level other than 0, also reloads the mapping's XML data from that part.
            if (saveContext.saveOptions.updateSdtContent && sdt.getXmlMapping().canBind(xmlMappingState))
            {
                if (sdt.getXmlMapping().bind(xmlMappingState))
                {
                    if (sdt.getXmlMapping() != null
                        && sdt.getXmlMapping().getCustomXmlPart() != null
                        && saveContext.getComplianceLevel() != 0
                        && sdt.getSdtType() == 11)
                        sdt.getXmlMapping().setXmlData(XmlDataReader.read(sdt.getXmlMapping().getCustomXmlPart().getData()));
                }
                else
                    addWarning(1, 17, "Data binding failed for StructuredDocumentTag.");
            }

            if (!sdt.getXmlMapping().isEmpty()
                && StringHelper.hasValue(sdt.getXmlMapping().getPrefix()))
                CompatibilityTracker.markFeature(saveContext.document, 17);

            if (saveContext.saveOptions.updateSdtNumbering)
                GeometryUtils.applySdtNumbering(sdt);
            if (saveContext.isStrictMode())
                appendParagraphAfterMergedTable(sdt);
        }

        return VisitorAction.CONTINUE;
    }

    /**
     * Appends an empty paragraph to the SDT when its last child is a table and every cell in that
     * table's last row has vertical merge 2; one cell with another value leaves the SDT unchanged,
     * and a last row with no cells also gets the paragraph.
     */
    private static void appendParagraphAfterMergedTable(StructuredDocumentTag sdt)
    {
        Table table = NodeUtils.asType(sdt.getLastChild(), Table.class);
        if (table == null)
            return;
        Iterator iterator = table.getLastRow().getCells().iterator();
        while (iterator.hasNext())
        {
            Cell cell = (Cell)iterator.next();
            if (cell.getCellFormat().getVerticalMerge() != 2)
                return;
        }
        sdt.appendChild(new Paragraph(sdt.getDocument()));
    }

    @Override
    public final int visitStructuredDocumentTagEnd(StructuredDocumentTag sdt)
    {
        sdtStack.pop();
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitStructuredDocumentTagRangeStart(StructuredDocumentTagRangeStart sdtRangeStart) throws Exception
    {
        visitStructuredDocumentTagStart(sdtRangeStart.getStartTag());
        visitStructuredDocumentTagEnd(sdtRangeStart.getStartTag());
        return VisitorAction.CONTINUE;
    }

    @Override
    public final int visitStructuredDocumentTagRangeEnd(StructuredDocumentTagRangeEnd sdtRangeEnd)
    {
        return VisitorAction.CONTINUE;
    }

    private void registerSmartTag(SmartTag smartTag)
    {
        String smartTagKey = smartTag.getUri() + smartTag.getElement();
        saveContext.smartTags.put(smartTagKey, smartTag);
    }

    /**
     * New URIs get 1-based indices in order of first appearance, so the first URI gets 1 and the
     * next 2; a URI already indexed keeps its index and flag. isNamespace additionally records the
     * URI in uriNames; empty URIs are ignored.
     */
    private void registerSmartTagUri(String uri, boolean isNamespace, boolean isSmartTag)
    {
        if (!StringHelper.hasValue(uri)) return;

        if (!saveContext.uriIndex.containsKey(uri))
        {
            int idx = saveContext.uriIndex.getCount() + 1;
            saveContext.uriIndex.add(uri, idx);
            saveContext.uriFlags.set(idx, isSmartTag);
        }
        if (isNamespace)
            saveContext.uriNames.put(uri, uri);
    }

    /**
     * Each property URI is registered through registerSmartTagUri.
     */
    private void processCustomProperties(CustomXmlPropertyCollection properties, boolean isNamespace, boolean isSmartTag)
    {
        for (CustomXmlProperty prop : properties)
            registerSmartTagUri(prop.getUri(), false, true);
    }

    /**
     * Removes a node outside the main text story and warns with its node type name; returns true
     * so the caller can skip the removed node's children.
     */
    private boolean removeNonMainStoryNode(Node node)
    {
        if (storyStack.peekIndex() != StoryType.MAIN_TEXT)
        {
            node.remove();
            addWarning(1, 17,
                MessageFormatter.format("{0} is not in the main text story and shall be removed.",
                    Node.nodeTypeToString(node.getNodeType())));
            return true;
        }
        return false;
    }

    /**
     * Each command with type 0 is rewritten to type 101 with a fixed six-byte payload and a
     * warning; a null command list is ignored.
     */
    private void fixInvalidCommands(Document doc)
    {
        if (doc.getCommands() == null) return;
        for (CommandRecord command : doc.getCommands())
        {
            if (command.commandType == 0)
            {
                addWarning(1, 0, "Invalid allocated command changed to ApplyStyle Normal.");
                command.commandType = 101;
                command.data = new byte[] { 1, 0, 0, 0, 0, 0 };
            }
        }
    }

    /**
     * True only when every bit of flagBit is set in saveFlags; for example 0x0820 & 0x08 is 0, so
     * format 20 fails the 0x08 test.
     */
    private boolean isFlagSet(int flagBit)
    {
        if ((saveFlags & flagBit) == flagBit)
            return true;
        return false;
    }

    /**
     * Placeholder names used in the glossary are marked as used in the main document's set before
     * unused blocks are removed, so only blocks referenced by neither document are dropped;
     * detached placeholder sets are left untouched.
     */
    private void removeUnusedGlossaryPlaceholders(Document doc)
    {
        PlaceholderBlocks placeholderBlocks = doc.getPlaceholderBlocks();
        if (placeholderBlocks.isDetached())
            return;

        GlossaryDocument glossaryDoc = doc.getGlossaryDocument();
        if (glossaryDoc != null && !glossaryDoc.getPlaceholderBlocks().isDetached())
            placeholderBlocks.trackAll(glossaryDoc.getPlaceholderBlocks().getUsedNames());
        if (placeholderBlocks.removeUnused())
            addWarning(1, 17, "One or more unused StructuredDocumentTag placeholder blocks were removed from Document Glossary.");
    }

    // A paragraph carrying the drop-cap attribute with position 0 is merged into its sibling paragraph.
    private static void mergeDropCap(Paragraph paragraph)
    {
        // The sibling is looked up with node type 8. Each run moved out takes the target's
        // first-run attributes, or its paragraph break attributes when the target has no run, and
        // the emptied paragraph is removed.
        ParagraphProperties props = paragraph.getParagraphProperties();
        Paragraph targetParagraph;
        if (props.hasAttr(0x05A0) && props.getDropCapPosition() == 0
            && (targetParagraph = (Paragraph)paragraph.getSiblingOfType(8)) != null)
        {
            while (paragraph.hasChildNodes())
            {
                Node firstChild = paragraph.getFirstChild();
                if (firstChild != null && firstChild.getNodeType() == 21)
                    ((Run)firstChild).applyRunAttributes(targetParagraph.getFirstRun() != null
                        ? targetParagraph.getFirstRun().getRunAttributes()
                        : targetParagraph.getParagraphBreakAttributes());
                targetParagraph.prependChild(firstChild);
            }
            paragraph.remove();
        }
    }

    /**
     * Removes the shading at the given key when its texture is 65535.
     */
    private static void clearShadingTexture(AttrCollection attrs, int key)
    {
        Shading shading = (Shading)attrs.get(key);
        if (shading != null && shading.getTexture() == 65535)
            attrs.remove(key);
    }

    // Maps a save format to the feature flags tested by isFlagSet.
    private static HashMap<Integer, Integer> formatCodeMap = new HashMap<Integer, Integer>();
    static
    {
        NodeUtils.addToMap(formatCodeMap, 10, 0x0941);
        NodeUtils.addToMap(formatCodeMap, 11, 0x0941);
        NodeUtils.addToMap(formatCodeMap, 20, 0x0820);
        NodeUtils.addToMap(formatCodeMap, 22, 0x0820);
        NodeUtils.addToMap(formatCodeMap, 21, 0x0820);
        NodeUtils.addToMap(formatCodeMap, 23, 0x0820);
        NodeUtils.addToMap(formatCodeMap, 24, 0x0820);
        NodeUtils.addToMap(formatCodeMap, 25, 0x0820);
        NodeUtils.addToMap(formatCodeMap, 26, 0x0820);
        NodeUtils.addToMap(formatCodeMap, 27, 0x0820);
        NodeUtils.addToMap(formatCodeMap, 30, 0x01C1);
        NodeUtils.addToMap(formatCodeMap, 31, 0x08E0);
        NodeUtils.addToMap(formatCodeMap, 40, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 41, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 46, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 42, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 44, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 45, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 47, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 48, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 100, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 101, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 102, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 103, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 104, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 105, 0x04E9);
        NodeUtils.addToMap(formatCodeMap, 50, 0x0089);
        NodeUtils.addToMap(formatCodeMap, 51, 0x0089);
        NodeUtils.addToMap(formatCodeMap, 52, 0x0089);
        NodeUtils.addToMap(formatCodeMap, 53, 0x0089);
        NodeUtils.addToMap(formatCodeMap, 54, 0x0089);
        NodeUtils.addToMap(formatCodeMap, 60, 0x00EB);
        NodeUtils.addToMap(formatCodeMap, 61, 0x00EB);
        NodeUtils.addToMap(formatCodeMap, 70, 0x00C9);
        NodeUtils.addToMap(formatCodeMap, 71, 0x00C9);
        NodeUtils.addToMap(formatCodeMap, 72, 0x00C9);
        NodeUtils.addToMap(formatCodeMap, 73, 0x00C9);
        NodeUtils.addToMap(formatCodeMap, 80, 0x00A9);
    }

    /**
     * Warnings are dropped when the document has no warning callback.
     */
    private void addWarning(int source, int type, String description)
    {
        if (getWarningCallback() != null)
            getWarningCallback().warning(new WarningInfo(source, type, description));
    }

    /**
     * The format label comes from the save format, but in strict mode compliance level 0 uses
     * defaultFormatLabel and levels 1 and 2 use their own labels; the label replaces {0} and the
     * warning is sent with type 17.
     */
    private void warnUnsupported(int source, String messageFormat)
    {
        String format = SaveFormat.toString(saveContext.saveOptions.getSaveFormat());
        if (saveContext.isStrictMode())
        {
            switch (saveContext.getComplianceLevel())
            {
            case 0:
                format = defaultFormatLabel;
                break;
            case 1:
                format = ResourceHelper.getInstance().decode(new byte[] {});
                break;
            case 2:
                format = ResourceHelper.getInstance().decode(new byte[] {});
                break;
            default:
                ResourceHelper.getInstance().decode(new byte[] {});
                break;
            }
        }
        addWarning(source, 17, MessageFormatter.format(messageFormat, format));
    }
    private void warnUnsupportedSetting(String setting)
    {
        String message = "The '{0}' document setting is not supported by the {0} file format.";
        warnUnsupported(1,
                        MessageFormatter.format(message, setting));
    }
    private void warnUnsupportedDocSetting(String setting)
    {
        String message = "Aspose.Words does not support the '{0}' document setting for the {0} file format.";
        warnUnsupported(1,
                        MessageFormatter.format(message, setting));
    }

    /**
     * Records the innermost open SDT in the context's SDT list; nothing is added when no SDT is
     * open.
     */
    private void registerCurrentSdt()
    {
        if (sdtStack.size() > 0)
            saveContext.sdtList.add(sdtStack.peek());
    }

    /**
     * Only tables whose first row has relative vertical position 2 get a spacer, and only when a
     * next content sibling exists and is not of node type 8; the spacer paragraph is marked with
     * the SPACER attribute reference.
     */
    private static void insertTableSpacer(Table table)
    {
        Row firstRow = table.getFirstRow();
        if (firstRow == null)
            return;

        if (firstRow.getTableFormat().getRelativeVerticalPosition() == 2)
        {
            Node nextSibling = table.getNextContentSibling();
            if (nextSibling == null || nextSibling.getNodeType() == 8)
                return;

            Paragraph spacer = new Paragraph(table.getDocument());
            table.getParentNode().insertNode(spacer, nextSibling, true);
            spacer.getParagraphBreakAttributes().setAttrRef(AttrRef.SPACER);
        }
    }

    private void clearRunBorder(Run run)
    {
        // For format 20 only, a visible border line on a run with attribute 0x168 is hidden.
        if (saveContext.saveOptions.getSaveFormat() == 20)
        {
            if (run.getRunAttributes().hasAttr(0x168))
            {
                Border border = run.getRunAttributes().getBorder();
                if (border.hasVisibleLine())
                    border.setLineVisible(false);
            }
        }
    }

    /**
     * Both math maps come from the math processor, which exists only after saveDocument has
     * started.
     */
    final Map<OfficeMath, Shape> getOfficeMathShapes()
    {
        return mathProcessor.getOfficeMathShapes();
    }

    final Map<ShapeBase, OfficeMath> getMathShapeMap()
    {
        return mathProcessor.getMathShapeMap();
    }

    private IWarningCallback getWarningCallback()
    {
        return saveContext.document.getWarningCallback();
    }

    /**
     * False for options that are not OoxmlSaveOptions.
     */
    private boolean isIsoOoxmlSave()
    {
        OoxmlSaveOptions options = NodeUtils.asType(saveContext.saveOptions, OoxmlSaveOptions.class);
        if (options != null && options.isIso())
            return true;
        return false;
    }

    /**
     * True for formats whose flags contain 0x02, or for OOXML saves of documents whose settings
     * ask for legacy fonts.
     */
    private boolean needsLegacyFonts()
    {
        if (isFlagSet(0x02) || (saveContext.isOoxml() && saveContext.document.getDocumentSettings().legacyFonts))
            return true;
        return false;
    }

    /**
     * Adds a placeholder story of the given type holding one paragraph with no space before, 240
     * after and one special character: code 4 for types 1 and 4, code 3 for others. For example
     * type 0 gets 3 and type 4 gets 4; an existing story of that type is kept.
     */
    private static void insertMarkerStory(DocumentBase document, int separatorType)
    {
        if (document.getStoryPlaceholders().get(separatorType) != null)
            return;

        StoryPlaceholder placeholder = new StoryPlaceholder(document, separatorType);
        int charCode = separatorType != 1 && separatorType != 4
            ? 3
            : 4;

        Paragraph para = (Paragraph)placeholder.appendChild(new Paragraph(document));
        para.getParagraphProperties().setSpacingBefore(0);
        para.getParagraphProperties().setSpacingAfter(240);
        para.appendChild(new SpecialChar(document, (char)charCode, new RunAttributes()));

        document.getStoryPlaceholders().put(separatorType, placeholder);
    }

    /**
     * True only when the node's direct parent is a table with zero rows.
     */
    private static boolean isInEmptyTable(Node node)
    {
        Table parent = NodeUtils.asType(node.getParentNode(), Table.class);
        if (parent != null && parent.getRows().getCount() == 0)
            return true;
        return false;
    }

    /**
     * Looks the format up in formatCodeMap; a missing format throws IllegalArgumentException, so
     * no default flags are ever used.
     */
    private static int mapSaveFormat(int format)
    {
        RefInt output = new RefInt(0);
        boolean notFound = !NodeUtils.tryGetValue(formatCodeMap, format, output);
        int result = output.get();
        if (notFound)
            throw new IllegalArgumentException(new StringBuilder().append(
                "Specified argument was out of the range of valid values.\r\nParameter name: ").append(
                ResourceHelper.getInstance().decode(new byte[] {}))
                    .toString());
        return result;
    }

    /**
     * Format label used by warnUnsupported in strict mode at compliance level 0.
     */
    private static String defaultFormatLabel = ResourceHelper.getInstance().decode(new byte[] {});
}
