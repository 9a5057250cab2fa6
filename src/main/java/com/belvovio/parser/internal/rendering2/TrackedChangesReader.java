/*
 * Reads an ODF tracked-changes block into ChangedRegion objects while the XML reader walks the
 * element. Each changed-region gathers insertion and deletion entries, each with creator and date
 * from change-info. Deletions also keep removed paragraphs, lists and tables as blocks. Finished
 * regions go into the context's styles map under their id. applyRevisionSpacing stamps a break's
 * run properties with a revision taken from the top region on the context's revision stack.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;

// Reads tracked-changes elements parsed during XML import.
/*package-private*/final class TrackedChangesReader {
    /**
     * One table serves three switches whose case labels hard-code positions: 0 to 2 in
     * changed-region, 3 to 38 in deletion and 39 to 40 in change-info. Inserting a name shifts
     * every later label.
     */
    private static final NameIndex changeNames = new NameIndex(
            "deletion", 
            "insertion", 
            "format-change", 
            "change-info",
            "p", "h", "list", "table",
            "numbered-paragraph", "soft-page-break",
            "regular-polygon", "page-thumbnail",
            "measure", 
            "scene", 
            "change", 
            "change-end", 
            "change-start",
            "section",
            "a", 
            
            // shapes
            "caption",
            "circle",
            "connector",
            "control",
            "custom-shape", 
            "ellipse",
            "frame",
            "g", "line", "path", "polygon", "polyline", "rect",
            
            // indexes
            "alphabetical-index", 
            "table-of-content", 
            "illustration-index",
            "table-index", 
            "object-index", 
            "user-index", 
            "bibliography",
    
            // revision info
            "creator", 
            "date");

    // Reads tracked-changes
	/*package-private*/static void readTrackedChanges(OdfReaderContext context) throws Exception {
        XmlElementReader xr = context.getXmlReader();
        // A missing attribute counts as true, and any value other than exactly true turns tracking
        // off.
        context.getDocument().getSettings().trackChanges = "true".equals(xr.getAttribute("track-changes", "true"));
        
        // Only changed-region children are read; all others are skipped whole.
        while (xr.atElement("tracked-changes")) {
            if ("changed-region".equals(xr.getLocalName())) {
                readChangedRegion(context);
            } else {
                xr.skip();
            }
        }
    }
    
    private static void readChangedRegion(OdfReaderContext context) throws Exception {
        XmlElementReader xr = context.getXmlReader();
        ChangedRegion region = new ChangedRegion();
        
        // An id with a text or xml prefix sets the region id; when both appear the later one wins,
        // and other prefixes are ignored.
        while (xr.hasNextAttribute()) {
            if ("id".equals(xr.getLocalName())) {
                if ("text".equals(xr.getPrefix())) {
                    region.setId(xr.getValue());
                }
                if ("xml".equals(xr.getPrefix())) {
                    region.setId(xr.getValue());
                }
            }
        }

        // Deletion and insertion are each added as read, format-change is reported and skipped,
        // and unknown children are skipped.
        while (xr.atElement("changed-region")) {
            switch (changeNames.indexOf(xr.getLocalName())) {
                case 0: region.add(readDeletion(context)); break; // deletion
                case 1: region.add(readInsertion(xr)); break; // insertion
                case 2: context.reportUnsupported(1, true, "changed-region"); xr.skip(); break; // format-change
                default: xr.skip(); break;
            }
        }

        // Registered only after all its children are read, so the map receives the complete
        // region.
        NodeUtils.apply(context.getStylesMap(), region.getId(), region);
    }

    private static InsertedRegion readInsertion(XmlElementReader xr) {
        InsertedRegion region = new InsertedRegion();
        
        // Only change-info is read; inserted content itself is skipped.
        while (xr.atElement("insertion")) {
            if ("change-info".equals(xr.getLocalName())) {
                readRevisionInfo(xr, region);
            } else {
                xr.skip();
            }
        }
        
        return region;
    }

    private static DeletedRegion readDeletion(OdfReaderContext context) throws Exception {
        XmlElementReader xr = context.getXmlReader();
        DeletedRegion region = new DeletedRegion();
        
        // Cases that read their element continue past the final skip, while unsupported and
        // unrecognized children fall through to it, so every child is either read or skipped.
        while (xr.atElement("deletion")) {
            
            String localName = xr.getLocalName();
            switch (changeNames.indexOf(xr.getLocalName())) {
                case 3: readRevisionInfo(xr, region); continue; // change-info
                case 4: // p
                case 5: { // h
                    readDeletionParagraph(context, localName, region);
                    continue;
                }

                case 6: readDeletionBlocks(context, region); continue; // list
                case 7: readDeletionBody(context, region); continue; // table

                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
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
                case 35:
                case 36:
                case 37:
                case 38:
                    // Names 8 to 38, covering shapes, indexes, sections and other inline content,
                    // are reported as unsupported under text:deletion and then skipped.
                    context.reportUnsupported(1, true, "text:deletion");
                    break;
                
                default:
                    break;
            }
            
            xr.skip();
        }

        return region;
    }

    /**
     * A deleted table is read into its own Body and stored as one block.
     */
    private static void readDeletionBody(OdfReaderContext context, DeletedRegion region) throws Exception {
        Body body = new Body(context.getDocument());
        ChartDataReader.readContent(context, body);
        ListHelper.add(region.getBlocks(), body);
    }

    /**
     * A deleted list is imported into its own Body and stored as one block.
     */
    private static void readDeletionBlocks(
            OdfReaderContext context,
            DeletedRegion region) throws Exception {
        
        Body body = new Body(context.getDocument());
        AnnotationFieldImporter.importField(context, body, null);
        ListHelper.add(region.getBlocks(), body);
    }

    private static void readDeletionParagraph(
            OdfReaderContext context,
            String localName,
            DeletedRegion region) throws Exception {
        
        // Attributes are read before the style lookup below, which uses the context's current
        // name.
        Paragraph paragraph = new Paragraph(context.getDocument());
        OdtTextImporter.readParagraphAttributes(context, paragraph);

        // When no paragraph style is found, children are imported without inherited run
        // attributes.
        ShapeBase layoutShape = (ShapeBase) context.getPageCollection().lookup(
                context.getCurrentName(),
                "paragraph",
                context.getStylesContext(),
                true);

        OdtTextImporter.importChildren(context, paragraph, localName,
                layoutShape == null ? null : layoutShape.getRunAttributes(), null);
        OdtTextImporter.applyParagraphStyle(context, layoutShape, paragraph);
        OdtTextImporter.adjustCellVerticalAlignment(paragraph);
        
        ListHelper.add(region.getBlocks(), paragraph);
    }

    // tracked-changes change-info element.
    static private void readRevisionInfo(XmlElementReader xr, Revisable revisable) {
        // Replaces any revision info the target already had, then fills it from creator and date
        // children.
        revisable.setRevisionInfo(new RevisionInfo());
        
        while (xr.atElement("change-info")) {
            switch (changeNames.indexOf(xr.getLocalName())) {
                case 39: revisable.getRevisionInfo().setCreator(xr.getText()); break; // creator
                case 40: revisable.getRevisionInfo().setDate(NumberFormatter.parse(xr.getText())); break; // date

                default:
                    xr.skip();
                    break;
            }
        }
    }

    /**
     * Returns without change when the revision stack is empty or its top entry is null. Otherwise
     * the top region's insertion supplies author and date for a Revision built with 0, stored as
     * run attribute 14 on the break.
     */
    static void applyRevisionSpacing(OdfReaderContext context, BreakNode breakNode) {
        ImageCache revisionStack = context.getRevisionStack();
        if (revisionStack.getCount() <= 0) {
            return;
        }

        ChangedRegion region = (ChangedRegion) revisionStack.get(revisionStack.getCount() - 1);
        if (region == null) {
            return;
        }
        
        InsertedRegion ins = (InsertedRegion) region.getInsertion();
        RevisionInfo ri = ins.getRevisionInfo();
        WordAttrCollection pr = breakNode.getRunPr_IInline();

        Revision smarkRev = new Revision(0, ri.getAuthor(), ri.getDate());
		((RunAttributes) (pr)).setAttribute(14, smarkRev);
    }

}
