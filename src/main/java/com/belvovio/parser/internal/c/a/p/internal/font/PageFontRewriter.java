/*
 * Rewrites PDF content so that text drawn with chosen fonts is either re-encoded for a replacement
 * font resource or has its font selections deleted, and can then drop those fonts. Entries in
 * pageEntries, keyed by integer id, supply a list of related ids and a font object. applyToPages
 * inverts those lists into groups, opens one page per group and runs a PageTask on it inside a
 * suppressed-update operation. Each pass handles the page content first and then every nested form
 * XObject once, with a FontNameTask choosing between rewriting operators and deleting selections.
 * Operator scans track the active font selection across graphics-state save and restore.
 */
package com.belvovio.parser.internal.c.a.p.internal.font;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.FontCollection;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.internal.async.AsyncDispatcher;
import com.belvovio.parser.internal.c.a.p.internal.async.AsyncWork;
import com.belvovio.parser.internal.c.a.p.internal.cache.CachedObject;
import com.belvovio.parser.internal.c.a.p.internal.cache.FontListObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.command.TextShowBase;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.fontmap.FontNameMap;
import com.belvovio.parser.internal.c.a.p.internal.fonts.MoveToNextLineShowTextCommand;
import com.belvovio.parser.internal.c.a.p.internal.fonts.SetGlyphsPositionCommand;
import com.belvovio.parser.internal.c.a.p.internal.fonts.SetSpacingMoveToNextLineShowTextCommand;
import com.belvovio.parser.internal.c.a.p.internal.fonts.ShowTextCommand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncTask;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ObjectStack;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfua.ChecksFinder;
import com.belvovio.parser.internal.c.a.p.internal.pdfua.GlyphMapper;
import com.belvovio.parser.internal.c.a.p.internal.reader.ResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.textstate.SelectFontOperator;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.GlyphPosition;
import com.belvovio.parser.internal.c.a.p.operators.GlyphPositionHelper;
import com.belvovio.parser.internal.c.a.p.operators.MoveToNextLineShowText;
import com.belvovio.parser.internal.c.a.p.operators.SetGlyphsPositionShowText;
import com.belvovio.parser.internal.c.a.p.operators.SetSpacingMoveToNextLineShowText;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;

import java.util.Iterator;

public class PageFontRewriter {
    /**
     * Source of the pages each group opens and of the font collection that XObject fonts are
     * gathered into.
     */
    private final IDocument document;
    /**
     * Lookup shared by every pass: each entry gives getFontIds for grouping, and getFontObject and
     * loadFont for the font that is re-encoded or removed.
     */
    private final Dictionary2<Integer, GlyphMapper> pageEntries;

    /**
     * Only references are stored, so later changes to the caller's entry map are seen by every
     * pass.
     */
    public PageFontRewriter(IDocument document, Dictionary2<Integer, GlyphMapper> pageEntries, ChecksFinder finder) {
        this.document = document;
        this.pageEntries = pageEntries;
        ChecksFinder checksFinder = finder;
    }

    /**
     * Runs the re-encoding pass: each number is a key into pageEntries, and its ids decide which
     * pages are opened and which fonts are rewritten there.
     */
    public void rewritePages(GenericList<Integer> pageNumbers) {
        applyToPages(pageNumbers, new PageTask() {
            @Override
            public void processPage(Page page, GenericList<Integer> fontIds) {
                rewritePage(page, fontIds);
            }
        }
        );
    }

    /**
     * Runs the deletion pass first, so content no longer selects the fonts, and only then removes
     * each qualifying font from its owner.
     */
    public void rewriteFonts(Dictionary2<Integer, FontObject> accessedFonts) {
        groupPagesByFont(accessedFonts);
        for (Iterator iterator = pageEntries.getKeys().iterator(); iterator.hasNext();) {
            int fontId = ((Integer) iterator.next()).intValue();
            // An entry qualifies when it already holds a font object or its id is among the
            // accessed fonts; loadFont supplies the object to remove in either case.
            if (pageEntries.get_Item(fontId).getFontObject() != null || accessedFonts.containsKey(fontId)) {
                FontObject font = pageEntries.get_Item(fontId).loadFont();
                font.getOwner().removeFont(font);
            }
        }
    }

    /**
     * Inverts the entry lists: for pageNumbers [1,2], where entry 1 lists ids {5,7} and entry 2
     * lists {5}, the groups are {5:[1,2], 7:[1]}, so page 5 is processed with [1,2] and page 7
     * with [1].
     */
    private Dictionary2<Integer, GenericList<Integer>> applyToPages(GenericList<Integer> pageNumbers, PageTask task) {
        Dictionary2<Integer, GenericList<Integer>> fontGroups = new Dictionary2<Integer, GenericList<Integer>>();
        for (Iterator iterator = pageNumbers.iterator(); iterator.hasNext();) {
            int pageNumber = ((Integer) iterator.next()).intValue();
            for (int fontId : pageEntries.get_Item(pageNumber).getFontIds()) {
                // A group is created on the first id seen, and each number is appended once for
                // every entry that lists the id.
                if (!fontGroups.containsKey(fontId)) fontGroups.addItem(Integer.valueOf(fontId), new GenericList<Integer>());
                ((GenericList<Integer>) fontGroups.get_Item(fontId)).addItem(Integer.valueOf(pageNumber));
            }
        }
        for (Iterator iterator = fontGroups.getKeys().iterator(); iterator.hasNext();) {
            int fontId = ((Integer) iterator.next()).intValue();
            // The group key itself is the page index passed to getUnrestricted.
            Page page = document.getPages().getUnrestricted(fontId);
            // Content updates are suppressed and an operation is opened so the many deletions and
            // insertions a task makes are handled together; the finally block resumes and ends
            // them even if the task throws.
            page.getContents().suppressUpdate();
            Document.startOperation();
            try {
                task.processPage(page, (GenericList<Integer>) fontGroups.get_Item(Integer.valueOf(fontId)));
            } finally {
                page.getContents().resumeUpdate();
                Document.endOperation();
            }
            // Memory is released after each page's operation closes, and the owning document's
            // memory as well when the page has one.
            page.freeMemory();
            if (page.getDocument() != null) page.getDocument().freeMemory();
        }
        return fontGroups;
    }

    /**
     * Re-encoding pass for one page: page content is rewritten only when its own font resources
     * map one of the ids, but forms are always walked because they carry their own resources.
     */
    private void rewritePage(Page page, GenericList<Integer> fontIds) {
        Dictionary2<Integer, String> mapping = mapFontIds(page.getResources().getFonts());
        if (mapping.size() != 0) {
            rewriteContentFonts(page.getContents(), InternalHelper.createDrawingContext(page.getResources()), mapping, fontIds);
        }
        // Shared through the whole recursion so that each form is handled at most once per page.
        GenericList<Integer> processedForms = new GenericList<Integer>();
        // The rewrite task returns null, so this pass removes no font resources from forms.
        rewriteFormXObjects(page.getResources(), fontIds, processedForms, new FontNameTask() {
            @Override
            public GenericList<String> collectFontNames(OperatorCollection operators, DrawingContext context, Dictionary2<Integer, String> fontMapping, GenericList<Integer> fontIdList) {
                return rewriteContentFonts(operators, context, fontMapping, fontIdList);
            }
        }
        );
    }

    /**
     * Walks the XObject entries of a resource set depth first and applies the task to each form's
     * content with that form's own fonts and drawing context.
     */
    private void rewriteFormXObjects(Resources resources, GenericList<Integer> fontIds, GenericList<Integer> processedForms, FontNameTask task) {
        // Missing XObject key, a non-dictionary value or a null dictionary all end the walk
        // quietly for this level.
        if (!InternalHelper.getResourceDictionary(resources).containsKey("XObject")) {
            return;
        }
        PdfObject2 xObjectsObject = InternalHelper.getResourceDictionary(resources).getItem("XObject");
        if (xObjectsObject == null || !xObjectsObject.isDictionary()) {
            return;
        }
        PdfDictionary2 xObjects = xObjectsObject.getDictionary();
        if (xObjects == null) {
            return;
        }
        for (Iterator iterator = xObjects.getKeys().iterator(); iterator.hasNext();) {
            String name = (String) iterator.next();
            // Names for which the form collection gives null are skipped.
            XForm form = resources.getForms().get_Item(name);
            // Forms are keyed by engine object id, so a form reached under several names or at
            // several depths is processed once.
            if (form != null && !processedForms.containsItem(form.getEngineObj().getId())) {
                Dictionary2<Integer, String> mapping = mapFontIds(form.getResources().getFonts());
                if (mapping.size() != 0) {
                    GenericList<String> unused = task.collectFontNames(form.getContents(), InternalHelper.createDrawingContext(form.getResources()), mapping, fontIds);
                    // Names returned by the task are removed from this form's font resources; a
                    // null or empty result removes nothing.
                    if (unused != null && unused.size() != 0) {
                        for (Iterator iterator2 = unused.iterator(); iterator2.hasNext();) {
                            String name2 = (String) iterator2.next();
                            InternalHelper.removeFont(form.getResources().getFonts(), name2);
                        }
                    }
                }
                // The id is recorded before recursing, which stops a form that reaches itself from
                // being walked again.
                processedForms.addItem(form.getEngineObj().getId());
                rewriteFormXObjects(form.getResources(), fontIds, processedForms, task);
            }
        }
    }

    /**
     * For each requested id present in this content's mapping, the old name is the resource name
     * used here, and the new name is what the drawing context gives for the entry's font object.
     * Ids missing from the mapping are skipped because this content's fonts do not hold them. The
     * result is always null.
     */
    private GenericList<String> rewriteContentFonts(OperatorCollection operators, DrawingContext context, Dictionary2<Integer, String> fontMapping, GenericList<Integer> fontIds) {
        for (Iterator iterator = fontIds.iterator(); iterator.hasNext();) {
            int fontId = ((Integer) iterator.next()).intValue();
            if (fontMapping.containsKey(fontId)) {
                replaceFontOperators(operators, fontMapping.get_Item(Integer.valueOf(fontId)), context.getFontResource(pageEntries.get_Item(Integer.valueOf(fontId)).getFontObject()).getResourceName(), pageEntries.get_Item(Integer.valueOf(fontId)).getFontObject());
            }
        }
        return null;
    }

    /**
     * Replaces every selection of oldName with newName at the same size, and re-encodes text shown
     * while that selection is active. matchesSelection starts false, so text shown before any
     * selection is left alone.
     */
    private void replaceFontOperators(OperatorCollection operators, String oldName, String newName, FontObject font) {
        boolean matchesSelection = false;
        // Font selections saved by GSave, restored by GRestore
        ObjectStack stateStack = new ObjectStack();
        // The null at the bottom lets a first unmatched restore pop without effect; a further
        // unmatched restore finds the stack empty and is skipped.
        stateStack.push(null);
        Operator op = null;
        // Indexes run from 1 through size, matching how the collection is read with
        // getUnrestricted.
        for (int index = 1; index <= operators.size(); index++) {
            Operator opCurrent = operators.getUnrestricted(index);
            // Only selections, text show operators, saves and restores affect the scan; every
            // other operator is left in place.
            if (opCurrent != null && (TypeHelper.isType(opCurrent, com.belvovio.parser.internal.c.a.p.operators.SelectFont.class) || TypeHelper.isType(opCurrent, TextShowOperator.class) || TypeHelper.isType(opCurrent, GSave.class) || TypeHelper.isType(opCurrent, GRestore.class))) {
                if (TypeHelper.isType(opCurrent, com.belvovio.parser.internal.c.a.p.operators.SelectFont.class)) {
                    op = opCurrent;
                    com.belvovio.parser.internal.c.a.p.operators.SelectFont selectOp = (com.belvovio.parser.internal.c.a.p.operators.SelectFont) TypeHelper.asType(op, com.belvovio.parser.internal.c.a.p.operators.SelectFont.class);
                    if (StringHelper.compare(selectOp.getName(), oldName) != 0) {
                        matchesSelection = false;
                    } else {
                        // The replacement is inserted at the deleted slot, so the operator count
                        // and the loop index stay aligned. op still refers to the original
                        // selection, which carries oldName, so a later restore compares correctly.
                        Operator replacement = InternalHelper.createOperator(new SelectFontOperator(newName, selectOp.getSize()));
                        operators.deleteUnrestricted(index);
                        operators.insert(index, replacement);
                        matchesSelection = true;
                    }
                } else if (TypeHelper.isType(opCurrent, GSave.class)) {
                    // Saves the last selection seen, or null if none has been seen yet, so the
                    // matching restore can bring it back.
                    stateStack.push(op);
                } else if (TypeHelper.isType(opCurrent, GRestore.class)) {
                    if (stateStack.size() <= 0) continue;
                    // op becomes the popped selection, so a following save pushes the restored
                    // state; a popped null leaves matchesSelection unchanged.
                    op = (Operator) stateStack.pop();
                    com.belvovio.parser.internal.c.a.p.operators.SelectFont lastSelect = (com.belvovio.parser.internal.c.a.p.operators.SelectFont) TypeHelper.asType(op, com.belvovio.parser.internal.c.a.p.operators.SelectFont.class);
                    if (lastSelect == null) continue;
                    // For Tf F1, q, Tf F2, Tj, Q, Tj with oldName F1, the first Tj is kept, and
                    // the restore pops the F1 selection, so the second Tj is re-encoded.
                    matchesSelection = StringHelper.compare(lastSelect.getName(), oldName) == 0;
                } else if (matchesSelection) {
                    replaceTextShow(operators, (TextShowOperator) TypeHelper.asType(opCurrent, TextShowOperator.class), index, font);
                }
            }
        }
    }

    /**
     * Decodes the text of each supported show operator with the font, builds the equivalent
     * command from the decoded value and swaps it into the same index.
     */
    private void replaceTextShow(OperatorCollection operators, TextShowOperator textOp, int index, FontObject font) {
        PdfBoolean2 decoded = null;
        Operator newOp = null;
        if (TypeHelper.isType(textOp, ShowText.class)) {
            ShowText show = (ShowText) TypeHelper.asType(textOp, ShowText.class);
            // The single-element array acts as an out parameter: decodeText writes its result into
            // slot 0, which is read back after the call.
            PdfBoolean2[] arr = new PdfBoolean2[]{ decoded };
            font.decodeText(show.getText(), arr);
            decoded = arr[0];
            newOp = InternalHelper.createOperator(index, (TextShowBase) new ShowTextCommand(decoded));
        } else if (TypeHelper.isType(textOp, SetGlyphsPositionShowText.class)) {
            // Each glyph's text becomes one decoded entry, followed by its offset as a real only
            // when it has one; glyphs A with offset -120 and B without an offset give [A', -120,
            // B'].
            GenericList<Object> items = new GenericList<Object>();
            for (Iterator iterator = ((SetGlyphsPositionShowText) TypeHelper.asType(textOp, SetGlyphsPositionShowText.class)).getGlyphPositions().iterator(); iterator.hasNext();) {
                GlyphPosition glyph = (GlyphPosition) iterator.next();
                // The slot is seeded with the previous glyph's decoded value before each call.
                PdfBoolean2[] arr = new PdfBoolean2[]{ decoded };
                font.decodeText(glyph.getText(), arr);
                decoded = arr[0];
                items.addItem(decoded);
                if (GlyphPositionHelper.hasOffset(glyph)) items.addItem(new PdfReal(glyph.getPosition()));
            }
            // The array is created with the operators' context before the decoded entries and
            // offsets are added in order.
            PdfArray3 array = new PdfArray2(InternalHelper.getContext(operators));
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                Object item = iterator.next();
                array.add((PdfObject2) item);
            }
            newOp = InternalHelper.createOperator(index, (TextShowBase) new SetGlyphsPositionCommand(array));
        } else if (TypeHelper.isType(textOp, MoveToNextLineShowText.class)) {
            MoveToNextLineShowText op = (MoveToNextLineShowText) TypeHelper.asType(textOp, MoveToNextLineShowText.class);
            PdfBoolean2[] arr = new PdfBoolean2[]{ decoded };
            font.decodeText(op.getText(), arr);
            decoded = arr[0];
            newOp = InternalHelper.createOperator(index, (TextShowBase) new MoveToNextLineShowTextCommand(decoded));
        } else if (TypeHelper.isType(textOp, SetSpacingMoveToNextLineShowText.class)) {
            SetSpacingMoveToNextLineShowText op = (SetSpacingMoveToNextLineShowText) TypeHelper.asType(textOp, SetSpacingMoveToNextLineShowText.class);
            PdfBoolean2[] arr = new PdfBoolean2[]{ decoded };
            font.decodeText(op.getText(), arr);
            decoded = arr[0];
            // The word and character spacing values of the original operator are carried over as
            // reals.
            newOp = InternalHelper.createOperator(index, (TextShowBase) new SetSpacingMoveToNextLineShowTextCommand(new PdfReal(op.getAw()), new PdfReal(op.getAc()), decoded));
        }
        // Delete then insert at the same index keeps the count unchanged for the caller's loop.
        operators.deleteUnrestricted(index);
        operators.insert(index, newOp);
    }

    /**
     * Collects the ids to process: accessed ids that have entries come first, then any other entry
     * holding a font object, with no duplicates. For accessed {3,9} and entries {3,4,5}, where
     * only 4 has a font object, the list is [3,4]. The deletion pass then runs over it.
     */
    private Dictionary2<Integer, GenericList<Integer>> groupPagesByFont(Dictionary2<Integer, FontObject> accessedFonts) {
        GenericList<Integer> pageNumbers = new GenericList<Integer>();
        for (Iterator iterator = accessedFonts.getKeys().iterator(); iterator.hasNext();) {
            int fontId = ((Integer) iterator.next()).intValue();
            if (pageEntries.containsKey(fontId)) pageNumbers.addItem(Integer.valueOf(fontId));
        }
        for (Iterator iterator = pageEntries.getKeys().iterator(); iterator.hasNext();) {
            int fontId = ((Integer) iterator.next()).intValue();
            if (pageEntries.get_Item(fontId).getFontObject() == null || pageNumbers.containsItem(Integer.valueOf(fontId))) continue;
            pageNumbers.addItem(Integer.valueOf(fontId));
        }
        return applyToPages(pageNumbers, new PageTask() {
            @Override
            public void processPage(Page page, GenericList<Integer> fontIds) {
                rewritePageFonts(page, fontIds);
            }
        }
        );
    }

    /**
     * Deletion pass for one page: selections of the requested fonts are removed from the page
     * content and their names from the page's font resources, and then each nested form is handled
     * the same way.
     */
    public void rewritePageFonts(Page page, GenericList<Integer> fontIds) {
        Dictionary2<Integer, String> mapping = mapFontIds(page.getResources().getFonts());
        if (mapping.size() != 0) {
            GenericList<String> unused = removeFontOperators(page.getContents(), InternalHelper.createDrawingContext(page.getResources()), mapping, fontIds);
            // Names are removed even when no operator selected them, because removeFontOperators
            // returns every mapped name.
            if (unused != null && unused.size() != 0) {
                for (Iterator iterator = unused.iterator(); iterator.hasNext();) {
                    String name = (String) iterator.next();
                    InternalHelper.removeFont(page.getResources().getFonts(), name);
                }
            }
        }
        GenericList<Integer> processedForms = new GenericList<Integer>();
        rewriteFormXObjects(page.getResources(), fontIds, processedForms, new FontNameTask() {
            @Override
            public GenericList<String> collectFontNames(OperatorCollection operators, DrawingContext context, Dictionary2<Integer, String> fontMapping, GenericList<Integer> fontIdList) {
                return removeFontOperators(operators, context, fontMapping, fontIdList);
            }
        }
        );
    }

    /**
     * Gathers this content's resource names for the requested ids and deletes every selection of
     * those names wherever it appears. Text show operators are left in place, and the gathered
     * names are returned for removal from the resources.
     */
    private GenericList<String> removeFontOperators(OperatorCollection operators, DrawingContext context, Dictionary2<Integer, String> fontMapping, GenericList<Integer> fontIds) {
        GenericList<String> result = new GenericList<String>();
        for (Iterator iterator = fontIds.iterator(); iterator.hasNext();) {
            int fontId = ((Integer) iterator.next()).intValue();
            if (fontMapping.containsKey(fontId)) result.addItem(fontMapping.get_Item(Integer.valueOf(fontId)));
        }
        for (int index = 1; index <= operators.size(); index++) {
            Operator op = operators.getUnrestricted(index);
            if (op != null && TypeHelper.isType(op, com.belvovio.parser.internal.c.a.p.operators.SelectFont.class) && result.containsItem(((com.belvovio.parser.internal.c.a.p.operators.SelectFont) TypeHelper.asType(op, com.belvovio.parser.internal.c.a.p.operators.SelectFont.class)).getName())) {
                // After a deletion, index is stepped back, so the operator that moved into the
                // deleted slot is examined next. Two consecutive matching selections are both
                // removed.
                operators.deleteUnrestricted(index);
                index--;
            }
        }
        return result;
    }

    /**
     * Maps each underlying font id to one resource name, skipping fonts without an underlying
     * object; null input gives an empty map, which callers treat as nothing to do.
     */
    private Dictionary2<Integer, String> mapFontIds(FontCollection fonts) {
        Dictionary2<Integer, String> result = new Dictionary2<Integer, String>();
        if (fonts == null) return result;
        FontNameMap fontsByName = InternalHelper.getFontsByName(fonts);
        Iterator iterator;
        for (iterator = fontsByName.getKeys().iterator(); iterator.hasNext();) {
            String name = (String) iterator.next();
            Font font = (Font) fontsByName.get(name);
            // Only the first name seen for an id is kept: if F1 and F2 share id 12, the later name
            // is not in the map and its selections are not touched by either pass.
            if (font.getIPdfFont() != null && !result.containsKey(font.getIPdfFont().getId())) result.addItem(Integer.valueOf(font.getIPdfFont().getId()), name);
        }
        return result;
    }

    /**
     * Uses the page's own font collection and falls back to fonts gathered from its XObjects,
     * which can be null when there are none.
     */
    private FontCollection getPageFonts(Page page) {
        FontCollection fonts = page.getResources().getFonts();
        if (fonts == null) fonts = getXObjectFonts(page.getResources());
        return fonts;
    }

    /**
     * Gathers fonts from the resource set's XObject streams into a collection for the document. It
     * returns null when there is no XObject dictionary.
     */
    private FontCollection getXObjectFonts(Resources resources) {
        if (!InternalHelper.getResourceDictionary(resources).containsKey("XObject")) {
            return null;
        }
        PdfObject2 xObjectsObject = InternalHelper.getResourceDictionary(resources).getItem("XObject");
        if (xObjectsObject == null || !xObjectsObject.isDictionary()) {
            return null;
        }
        PdfDictionary2 xObjects = xObjectsObject.getDictionary();
        if (xObjects == null) {
            return null;
        }
        FontCollection result = InternalHelper.getFontCollection(document);
        for (Iterator iterator = xObjects.getKeys().iterator(); iterator.hasNext();) {
            String name = (String) iterator.next();
            PdfObject2 xObjectObject = xObjects.getItem(name);
            if (xObjectObject == null) continue;
            PdfStream stream = xObjectObject.getStream();
            if (stream == null) continue;
            try {
                // Objects are cached per stream in the reader's store; on a miss one is built with
                // this resource set's drawing context and stored for later lookups.
                ResourceCache cache = InternalHelper.getResourceDictionary(resources).getReader().getCache();
                CachedObject cachedObject = null;
                CachedObject[] arr = new CachedObject[]{ cachedObject };
                boolean cacheMiss = !cache.getStore().tryGetValue(stream, arr);
                cachedObject = arr[0];
                // Build the object on a cache miss and store it for later lookups
                if (cacheMiss) {
                    cachedObject = PdfObjectFactory.createFontObject(stream, InternalHelper.createDrawingContext(resources));
                    cache.getStore().setValue(stream, cachedObject);
                }
                // Only font-list objects with a non-null font list contribute; any other cached
                // object is skipped.
                if (!TypeHelper.isType(cachedObject, FontListObject.class)) continue;
                FontListObject fontListObj = (FontListObject) cachedObject;
                if (fontListObj.getFonts() == null) continue;
                for (Iterator i2 = InternalHelper.toFontList(fontListObj.getFonts()).iterator(); i2.hasNext();) {
                    Font font = (Font) i2.next();
                    result.add(font);
                }
            } catch (RuntimeException ignored) {
            }
        }
        return result;
    }

    /**
     * For every page, reads the raw Font resource dictionary and removes entries whose resolved
     * object has no descriptor or has a descriptor with type code 1. Each lookup result is used
     * directly, so every page needs a Resources dictionary with a Font entry. The page object is
     * then pruned and written back to the document.
     */
    private void removeUnusedFonts() {
        for (Iterator i1 = document.getPages().iterator(); i1.hasNext();) {
            Page page = (Page) i1.next();
            // Keys are collected first and removed afterwards, so the dictionary is not changed
            // while its keys are iterated.
            GenericList<String> removable = new GenericList<String>();
            PdfObject2 enginePage = TypeHelper.asType(page.getEnginePage(), PdfObject2.class);
            PdfDictionary2 dict = ((PdfObject2) enginePage).getDictionary();
            PdfObject2 resources = dict.get("Resources");
            PdfDictionary2 rDict = resources.getDictionary();
            PdfObject2 fontsDict = rDict.get("Font");
            PdfDictionary2 fonts = fontsDict.getDictionary();
            for (Iterator i2 = fonts.getKeys().iterator(); i2.hasNext();) {
                String key = (String) i2.next();
                PdfObject2 font = fonts.get(key);
                PdfObject resolved = font.getIndirectObject();
                if (resolved.getDescriptor() != null && resolved.getDescriptor().getTypeCode() != 1) continue;
                removable.addItem(key);
            }
            for (Iterator i2 = removable.iterator(); i2.hasNext();) {
                String name = (String) i2.next();
                fonts.remove(name);
            }
            InternalHelper.pruneFonts(page);
            InternalHelper.updatePageObject(document, TypeHelper.asType(page.getEnginePage(), PdfObject2.class).getIndirectObject());
        }
    }

    /**
     * Same removal as removeUnusedFonts, limited to pages whose index is a key of the given map
     * and looked up with get_Item.
     */
    private void removeUnusedFontsFor(Dictionary2<Integer, GenericList<Integer>> fontIdToPages) {
        for (Iterator i1 = fontIdToPages.getKeys().iterator(); i1.hasNext();) {
            int fontId = ((Integer) i1.next()).intValue();
            Page page = document.getPages().get_Item(fontId);
            GenericList<String> removable = new GenericList<String>();
            PdfObject2 enginePage = TypeHelper.asType(page.getEnginePage(), PdfObject2.class);
            PdfDictionary2 dict = ((PdfObject2) enginePage).getDictionary();
            PdfObject2 resources = dict.get("Resources");
            PdfDictionary2 rDict = resources.getDictionary();
            PdfObject2 fontsDict = rDict.get("Font");
            PdfDictionary2 fonts = fontsDict.getDictionary();
            for (Iterator i2 = fonts.getKeys().iterator(); i2.hasNext();) {
                String key = (String) i2.next();
                PdfObject2 font = fonts.get(key);
                PdfObject resolved = font.getIndirectObject();
                if (resolved.getDescriptor() != null && resolved.getDescriptor().getTypeCode() != 1) continue;
                removable.addItem(key);
            }
            for (Iterator i2 = removable.iterator(); i2.hasNext();) {
                String name = (String) i2.next();
                fonts.remove(name);
            }
            InternalHelper.pruneFonts(page);
            InternalHelper.updatePageObject(document, TypeHelper.asType(page.getEnginePage(), PdfObject2.class).getIndirectObject());
        }
    }

    /**
     * Callback used by applyToPages, which calls processPage directly; runAsync runs the same call
     * through the dispatcher with the page and id list captured, and waitFor blocks on it.
     */
    public static abstract class PageTask extends AsyncTask {
        public abstract void processPage(Page page, GenericList<Integer> fontIds);

        public final IAsyncResult2 runAsync(final Page page, final GenericList<Integer> fontIds, AsyncCallback2 callback, Object state) {
            return AsyncDispatcher.dispatch(new AsyncWork(this, callback, state) {
                @Override
                public void invoke() {
                    PageTask.this.processPage(page, fontIds);
                }
            });
        }

        public final void waitFor(IAsyncResult2 async) {
            AsyncDispatcher.await(this, async);
        }
    }

    /**
     * Content callback for rewriteFormXObjects: collectFontNames returns the resource names to
     * remove. In its dispatched form, that result is pushed onto the task.
     */
    private static abstract class FontNameTask extends AsyncTask {
        public abstract GenericList<String> collectFontNames(OperatorCollection operators, DrawingContext context, Dictionary2<Integer, String> fontMapping, GenericList<Integer> fontIds);

        public final IAsyncResult2 runAsync(final OperatorCollection operators, final DrawingContext context, final Dictionary2<Integer, String> fontMapping, final GenericList<Integer> fontIds, AsyncCallback2 callback, Object state) {
            return AsyncDispatcher.dispatch(new AsyncWork(this, callback, state) {
                @Override
                public void invoke() {
                    FontNameTask.this.pushResult(FontNameTask.this.collectFontNames(operators, context, fontMapping, fontIds));
                }
            });
        }

        public final GenericList<String> getResult(IAsyncResult2 async) {
            AsyncDispatcher.await(this, async);
            // Waits for the dispatched work and then reads the value it stored with pushResult.
            return (GenericList<String>) peekResult();
        }
    }
}
