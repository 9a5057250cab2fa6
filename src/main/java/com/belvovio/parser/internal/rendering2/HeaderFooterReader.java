/*
 * Imports one header or footer element of an ODF master page into a HeaderFooter attached to a
 * page layout's section. The element is named by form, such as header, footer-left or
 * header-first. readHeaderFooter finds the master page's header/footer set and stops early in
 * cases it cannot use. It picks a type code from headerFooterType and sets document and page-setup
 * flags from the form suffix. readDisplayFlag walks the element's attributes before
 * readHeaderFooterContent reads its children from the same XML reader, and children are dispatched
 * by name to the text, list, table, section and tracked-change importers.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

// ODT header/footer/master-page importer.
/*package-private*/final class HeaderFooterReader {
    /**
     * Each name's position is its case label in readHeaderFooterContent, so inserting or
     * reordering names here shifts the dispatch.
     */
    private static final NameIndex contentNames = new NameIndex(
            "p", // 0
            "h", // 1
            "list", // 2
            "table", // 3
            "section", // 4
            "tracked-changes", // 5
            "change", // 6
            "change-start", // 7
            "change-end", // 8
            "user-field-decls", // 9
            "region-center", // 10
            "region-left", // 11
            "region-right", // 12
            "alphabetical-index-auto-mark-file", // 13
            "dde-connection-decls", // 14
            "index-title", // 15
            "sequence-decls", // 16
            "variable-decls" // 17
            );

    // Reads a header or footer element of a master page into the section of the given layout.
	/*package-private*/static void readHeaderFooter(
            OdfReaderContext context,
            PageLayoutInfo pli,
            String form) throws Exception {
        
        // Resolves the master page by name; when this gives no header/footer set, the method
        // returns before reading anything of the element.
        HeaderFooterSet hfset = NodeUtils.cast(context.getPageCollection().lookup(pli.getMasterPageName(), null, context.getStylesContext(), true), HeaderFooterSet.class);
        if (hfset == null) {
            return;
        }

        // Left variants are dropped when the layout has no name, so no HeaderFooter is added for
        // them.
        if (StringHelper.isNullOrEmpty(pli.getLayoutName()) && MessageFormatter.endsWith(form, "-left", StringComparison.ORDINAL)) {
            return;
        }

        HeaderFooter hf = new HeaderFooter(context.getDocument(), headerFooterType(pli, form));

        // Any form not starting with header, such as footer-first, targets the footer part.
        HeaderFooterPart part = MessageFormatter.startsWith(form, "header", StringComparison.ORDINAL) ? hfset.getHeader() : hfset.getFooter();

        ContentContainer dst = part != null ? part.getContent() : null;

        // A single left header or footer switches even/odd headers on for the whole document.
        if (MessageFormatter.endsWith(form, "-left", StringComparison.ORDINAL)) {
            context.getDocument().getSettings().evenOddHeaders = true;
        }

        // The part takes a copy of the section's content as it stands before the new header/footer
        // is added to the section.
        if (dst != null) {
            dst.copyFrom(pli.getSection().getContent());
        }

        if (MessageFormatter.endsWith(form, "-first", StringComparison.ORDINAL)) {
            pli.getSection().getPageSetup().setDifferentFirstPageHeaderFooter(true);
        }

        readDisplayFlag(context, form);
        readHeaderFooterContent(context, pli, form, hf);
        hf.isLinkedToPrevious(false);
        pli.getSection().getHeadersFooters().add(hf);
    }

    private static void readHeaderFooterContent(
            OdfReaderContext context,
            PageLayoutInfo pli,
            String form,
            HeaderFooter hf) throws Exception {
        
        // Empties the shared styles map before the children are read, so entries stored while
        // reading earlier content are not seen here.
        context.getStylesMap().clear();
        XmlElementReader xr = context.getXmlReader();
        
        // Loops over child elements while the reader is still inside the form element.
        while (xr.atElement(form)) {

            String localName = xr.getLocalName();
            // Index element names are tried before the name table; when the content importer
            // returns false, the element is skipped.
            if (StyleConverter.isKnownIndexType(localName)) {
                if (!ContentImporter2.importContent(context, hf, pli, form)) {
                    context.getXmlReader().skip();
                }
            } else {

                switch (contentNames.indexOf(localName)) {
                    case 0: // p
                    case 1: // h
                        OdtTextImporter.importParagraphElement(context, localName, hf);
                        break;

                    case 2: AnnotationFieldImporter.importField(context, hf, null); break; // list
                    case 3: ChartDataReader.readContent(context, hf); break; // table

                    case 4: MasterPageResolver.resolve(context, "section", hf); break; // section

                    case 5: TrackedChangesReader.readTrackedChanges(context); break; // tracked-changes
                    
                    // The paragraph is appended to the header/footer first, so the change content
                    // is read into a paragraph already in the tree.
                    case 6: { // change
                        Paragraph changePara = new Paragraph(context.getDocument());
                        hf.appendChild(changePara);
                        GeometryUtils.readChangeContent(context, changePara);
                        break;
                    }
                    
                    case 7: GeometryUtils.readChangeStart(context); break; // change-start
                    case 8: GeometryUtils.readChangeEnd(context); break; // change-end
                    case 9: ChartStyleReader.readFieldDecls(context); break; // user-field-decls
                    case 10: // region-center
                    case 11: // region-left
                    case 12: // region-right
                    case 13: // alphabetical-index-auto-mark-file
                    case 14: // dde-connection-decls
                    case 15: // index-title
                    case 16: // sequence-decls
                    case 17: // variable-decls
                        // These names are reported as unsupported, tagged with the form name.
                        context.reportUnsupported(1, true, form);
                        break;
                        
                    default: xr.skip(); break;
                }
            }
        }
    }

    /**
     * Walks every attribute of the current element; only a display attribute causes anything, an
     * unsupported report with code 256.
     */
    private static void readDisplayFlag(OdfReaderContext context, String form) {
        XmlElementReader xr = context.getXmlReader();
        
        while (xr.hasNextAttribute()) {
            if ("display".equals(xr.getLocalName())) {
                context.reportUnsupported(256, false, form);
            }
        }
    }

    /**
     * Left forms give 0 for header and 2 for footer; otherwise a named layout with a non-first
     * form gives 1 or 3, and everything else gives 4 or 5. For example footer-left gives 2, header
     * under a named layout gives 1, and header-first gives 4 even when the layout is named.
     */
    private static int headerFooterType(PageLayoutInfo pli, String form) {
        boolean isHeader = MessageFormatter.startsWith(form, "header", StringComparison.ORDINAL);

        if (MessageFormatter.endsWith(form, "-left", StringComparison.ORDINAL)) {
            if (isHeader) {
                return 0;
            }

            return 2;
        }

        if (!StringHelper.isNullOrEmpty(pli.getLayoutName()) && !MessageFormatter.endsWith(form, "-first", StringComparison.ORDINAL)) {
            if (isHeader) {
                return 1;
            }

            return 3;
        }

        if (isHeader) {
            return 4;
        }

        return 5;
    }
}
