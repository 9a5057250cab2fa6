/*
 * Wraps a page-tree node dictionary; the no-argument constructor builds an empty Pages node with
 * no kids and a count of zero. The parent and the resources are resolved on first request and
 * cached. Resources are inherited from the nearest ancestor that has them. collectPages walks the
 * kids depth first: it adds a LayoutRecordBase for each dictionary typed Page and descends into
 * every other dictionary. A map of visited entries, shared across the whole walk, skips repeats
 * and cycles.
 */
package com.belvovio.parser.internal.pdfobjects;

import com.belvovio.parser.internal.ported.engine.pdf.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.ported.engine.pdf.Collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.ported.engine.pdf.exceptions.InvalidDataException;
import com.belvovio.parser.internal.ported.engine.pdf.internal.cos.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfInteger;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.ported.engine.pdf.internal.diagnostics.Assertions;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class PageTreeNode implements Cell2 {
    private final PdfDictionary dictionary;
    private PageResources resources;
    private PageTreeNode parentNode;

    public PageTreeNode() {
        this.dictionary = new PdfDictionary();

//Set type
        this.dictionary.setIfAbsent(PdfArray2.TYPE, PdfArray2.PAGES);

//Set kids
        this.dictionary.setIfAbsent(PdfArray2.KIDS, new PdfArray());

//Set a page count
        this.dictionary.setIfAbsent(PdfArray2.PAGE_COUNT, PdfInteger.zero());
    }

    public PageTreeNode(PdfDictionary dict) {
        this.dictionary = dict;
    }

    public final PageTreeNode getParentNode() {
        if (this.parentNode == null) {
            // PARENT is tried first, then PARENT_ALT, and the result is wrapped in a new node that
            // is cached here.
            PdfDictionary parent = (PdfDictionary) this.dictionary.resolveAny(PdfArray2.PARENT, PdfArray2.PARENT_ALT);
            if (parent != null)
                this.parentNode = new PageTreeNode(parent);
        }
        return this.parentNode;
    }

    public final PageResources getResources() {
        if (this.resources == null) {
            PdfDictionary resources = (PdfDictionary) this.dictionary.resolve(PdfArray2.RESOURCES);
            if (resources != null)
                this.resources = new PageResources(resources);

            // Without its own Resources the node asks its parent, which does the same in turn, so
            // the nearest ancestor with Resources supplies them. Each node on the way caches the
            // result.
            if ((this.resources == null) && (getParentNode() != null))
                this.resources = getParentNode().getResources();
        }
        return this.resources;
    }

    @Override
    public final PdfObject getObject() {
        return this.dictionary;
    }

    public final PdfDictionary getDictionary() {
        return this.dictionary;
    }

    public final void collectPages(IGenericCollection<LayoutRecordBase> resultCollector) {
        // The collector must be non-null.
        Assertions.assertTrue((resultCollector != null));
        Dictionary<PdfObject, Boolean> processedKids = new Dictionary<PdfObject, Boolean>();
        // The root is marked as visited first, so a kid that points back to it is skipped rather
        // than walked again.
        processedKids.addItem(this.dictionary, Boolean.valueOf(false));
        collectPageLeaves(resultCollector, this.dictionary, processedKids);
    }

    private void collectPageLeaves(IGenericCollection<LayoutRecordBase> resultCollector, PdfDictionary root, Dictionary<PdfObject, Boolean> processedKids) {
        if (root == null)
            return;

        // A missing Kids entry throws for the root and for any non-Page dictionary that is
        // descended into, so one malformed intermediate node aborts the whole walk.
        PdfArray kids = (PdfArray) root.resolve(PdfArray2.KIDS);
        if (kids == null)
            throw new InvalidDataException("Kids object is not found in a COS dictionary of a page. A PDF file structure is not correct.");

        for (int i = 0; i < kids.size(); i++) {
            // Both the entry as returned by getOrNull and the value from get are checked against
            // the visited map, and both are recorded before any descent. This lets a cycle be
            // caught through either form.
            if (processedKids.containsKey(kids.getOrNull(i))) {
                continue;
            }

            PdfObject kid = kids.get(i);
            if (processedKids.containsKey(kid)) {
                continue;
            }

            // The entry and the object it resolves to are marked before its subtree is walked.
            processedKids.addItem(kids.getOrNull(i), Boolean.valueOf(false));
            if (!processedKids.containsKey(kid)) {
                processedKids.addItem(kid, Boolean.valueOf(false));
            }
            // Kids that are not dictionaries are skipped silently, though they stay marked as
            // visited.
            if (ObjectCasts.isInstanceOf(kid, PdfDictionary.class)) {
                PdfDictionary kidDict = (PdfDictionary) kid;
                PdfObject type = kidDict.resolve(PdfArray2.TYPE);
                if (PdfArray2.PAGE.equals(type)) {
                    resultCollector.addItem(new LayoutRecordBase(kidDict));
                } else {
                    collectPageLeaves(resultCollector, kidDict, processedKids);
                }
            }
        }
    }
}
