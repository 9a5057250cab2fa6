package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.zz0D;
import com.belvovio.parser.internal.chart.render.internal.zz7w;
import com.belvovio.parser.internal.chart.render.internal.zzW6k;
import com.belvovio.parser.internal.chart.render.internal.zzWMT;
import com.belvovio.parser.internal.chart.render.internal.zzWdy;
import com.belvovio.parser.internal.chart.render.internal.zzYWB;
import com.belvovio.parser.internal.chart.render.internal.zzYvB;
import com.belvovio.parser.internal.chart.render.internal.zzdz;
import java.util.ArrayList;
import java.util.HashMap;

final class PageExtractor implements zzpm
{

    private zzdz<CompositeNode> nodeStack = new zzdz<CompositeNode>();
    /**
     Start page (starting from 1).
     */
    private int startPage = -1;
    /**
     End page (also starting from 1).
     */
    private int endPage = -1;

    private Document document;
    /**
     Layout state of the document at the last refresh; a change triggers a layout rebuild.
     */
    private int layoutPageCount;
    /**
     Offset between the displayed page number and the layout page index.
     */
    private int pageNumberOffset = 1;

    private Paragraph pendingListParagraph;
    private Node currentNode;
    /**
     List levels whose start values were already synchronized.
     */
    private zzWMT<ListLevel> visitedListLevels = new zzWMT<ListLevel>();
    /**
     Minimum used list level for each list identifier.
     */
    private HashMap<Integer, Integer> listMinLevels = new HashMap<Integer, Integer>();
    /**
     Tracks down original list identifier to new list identifiers of duplicate lists.
     */
    private HashMap<Integer, Integer> listIdMap = new HashMap<Integer, Integer>();
    /**
     Composite nodes whose children must be processed one by one.
     */
    private zzWMT<Node> pendingNodes = new zzWMT<Node>();
    /**
     Source nodes inside tables with conditional styles.
     */
    private zzWMT<Node> styledNodes = new zzWMT<Node>();
    private ArrayList<Node> footnotes = new ArrayList<Node>();
    private ArrayList<Node> endnotes = new ArrayList<Node>();
    /**
     Maps cloned nodes to their source nodes.
     */
    private HashMap<Node, Node> sourceNodeMap = new HashMap<Node, Node>();
    private LayoutCollector layoutCollector;

    /**
     Initializes a new instance of the class.
     <param name="document">The document processed.</param>
     */
    PageExtractor(Document document) throws Exception
    {
        this.document = document;
        this.layoutCollector = new LayoutCollector(document);
        this.layoutCollector.getStartPageIndex(document);
        this.layoutPageCount = this.document.zzZTu();
    }

    final Document extractPages(int startIndex, int endIndex) throws Exception
    {
        refreshLayout();
        this.visitedListLevels.clear();
        this.listMinLevels.clear();
        this.listIdMap.clear();
        this.pendingNodes.clear();
        this.endnotes.clear();
        this.footnotes.clear();
        this.styledNodes.clear();
        this.sourceNodeMap.clear();
        if (startIndex > endIndex || startIndex <= 0)
        {
            throw new java.lang.IllegalArgumentException("Page index is out of range.\r\nParameter name: startIndex");
        }
        if (endIndex > getPageCount())
        {
            throw new java.lang.IllegalArgumentException("Page index is out of range.\r\nParameter name: endIndex");
        }
        Document dstDoc = (Document)document.deepClone(false);
        dstDoc.zzVZl().add(23);
        this.startPage = startIndex;
        this.endPage = endIndex;
        this.pendingListParagraph = null;
        collectCrossingNodes(document, 0, getPageCount());
        nodeStack.push(dstDoc);
        for (Node node : document.getChildNodes(NodeType.ANY, false))
        {
            processNode(node);
        }
        while (dstDoc.getSections().getCount() > 1 && dstDoc.getLastSection().getBody().getChildNodes(NodeType.PARAGRAPH, true).getCount() == 0)
        {
            dstDoc.getLastSection().remove();
        }
        placeFootnotes(dstDoc);
        placeEndnotes(dstDoc);
        if (dstDoc.getLastSection() != null && dstDoc.getLastSection().getBody().getLastChild() != null && dstDoc.getLastSection().getBody().getLastChild().getNodeType() == NodeType.TABLE)
        {
            appendEmptyParagraph(dstDoc.getLastSection().getBody());
        }
        dstDoc.ensureMinimum();
        Paragraph last = dstDoc.getLastSection().getBody().getLastParagraph();
        if (last.getParagraphFormat().getNoSpaceBetweenParagraphsOfSameStyle())
        {
            last.getParagraphFormat().setSpaceAfter(0.0);
        }
        if (this.currentNode != null)
        {
            int startPage = this.layoutCollector.getStartPageIndex(this.currentNode);
            int endPage = this.layoutCollector.getEndPageIndex(this.currentNode);
            if ((startPage == this.endPage) || (endPage > this.endPage))
            {
                removeTrailingPageBreak(dstDoc);
            }
        }
        applyTrackedFormatting();
        for (Section section : dstDoc.getSections())
        {
            for (HeaderFooter headFoot : section.getHeadersFooters())
            {
                if (section == dstDoc.getFirstSection())
                {
                    resolveStyleRefFields(headFoot);
                }
                zzX1b.zzX54(new zzYxn(headFoot, headFoot), new FieldTypeFilter());
            }
        }
        return dstDoc;
    }

    private void processNode(Node node) throws Exception
    {
        int relation = getPageRelation(node);
        Node cloneNode = null;
        boolean pending = this.pendingNodes.contains(node);
        if (relation != 1)
        {
            boolean hierarchical = relation == 0 && !pending;
            cloneNode = cloneNodeInto(node, currentParent(), hierarchical);
            this.currentNode = node;
        }
        processPair(node, cloneNode, relation);
        if (node.isComposite() && (relation == 0 && pending || relation == 2))
        {
            nodeStack.push((CompositeNode)cloneNode);
            CompositeNode compositeNode = (CompositeNode)node;
            for (Node child : compositeNode.getChildNodes(NodeType.ANY, false))
            {
                processNode(child);
            }
            nodeStack.pop();
        }
    }

    /**
     Returns 0 when the node lies within the page range, 1 when it lies outside and 2 when it crosses a range border.
     */
    private int getPageRelation(Node node) throws Exception
    {
        int startPage = this.layoutCollector.getStartPageIndex(node);
        int endPage = this.layoutCollector.getEndPageIndex(node);
        if (startPage >= this.startPage && endPage <= this.endPage)
        {
            return 0;
        }
        if (startPage < this.startPage && endPage < this.startPage || startPage > this.endPage && endPage > this.endPage)
        {
            return 1;
        }
        return 2;
    }

    private void processPair(Node source, Node destination, int relation) throws Exception
    {
        switch (source.getNodeType())
        {
            case NodeType.SECTION:
            {
                processSection((Section)source, (Section)destination, relation);
                break;
            }

            case NodeType.TABLE:
            {
                processTable((Table)source, (Table)destination, relation);
                break;
            }

            case NodeType.ROW:
            {
                processRow((Row)source, (Row)destination, relation);
                break;
            }

            case NodeType.CELL:
            {
                processCell((Cell)source, (Cell)destination, relation);
                break;
            }

            case NodeType.PARAGRAPH:
            {
                processParagraph((Paragraph)source, (Paragraph)destination, relation);
                break;
            }

            case NodeType.RUN:
            {
                processRun((Run)source, (Run)destination, relation);
                break;
            }

            case NodeType.FOOTNOTE:
            {
                processFootnote((Footnote)source, (Footnote)destination, relation);
                break;
            }

            case NodeType.STRUCTURED_DOCUMENT_TAG:
            {
                processSdt((StructuredDocumentTag)source, (StructuredDocumentTag)destination, relation);
                break;
            }
        }
    }

    private void processSection(Section source, Section destination, int relation) throws Exception
    {
        if (source.zzWAr() || source.zzWRH().zzXHS(2200))
        {
            this.pageNumberOffset = source.zzWRH().getPageStartingNumber() - this.layoutCollector.getStartPageIndex(source);
        }
        if (relation == 1)
        {
            return;
        }
        if (destination.zzWAr())
        {
            int pageStartNumber = this.pageNumberOffset + this.startPage;
            destination.zzWRH().setRestartPageNumbering(true);
            destination.zzWRH().setPageStartingNumber(pageStartNumber);
            if ((destination.zzWRH().getSectionStart() == SectionStart.EVEN_PAGE
                 || destination.zzWRH().getSectionStart() == SectionStart.ODD_PAGE)
                    && this.layoutCollector.getStartPageIndex(source) < this.startPage)
            {
                destination.zzWRH().setSectionStart(SectionStart.CONTINUOUS);
            }
            if (destination.zzWRH().getLineNumberCountBy() > 0)
            {
                destination.zzWRH().setLineStartingNumber(getLineStartingNumber());
            }
        }
        copyHeadersFooters(source, destination);
    }

    private void copyHeadersFooters(Section source, Section destination) throws Exception
    {
        for (int type : HeaderFooterType.getValues())
        {
            HeaderFooter sourceHeadFoot = findHeaderFooter(source, type);
            HeaderFooter sourceLocalHeadFoot = source.getHeadersFooters().getByHeaderFooterType(type);
            HeaderFooter destLocalHeadFoot = destination.getHeadersFooters().getByHeaderFooterType(type);
            boolean copyOnDifference = sourceLocalHeadFoot != null
                                       && !sourceLocalHeadFoot.isLinkedToPrevious() 
                                       && !source.zzWAr();

            if ((destination.zzWAr() && sourceHeadFoot != null || copyOnDifference) && destLocalHeadFoot == null)
            {
                copyHeaderFooter(sourceHeadFoot, destination, type);
            }
        }
        if (this.layoutCollector.getStartPageIndex(source) < this.startPage)
        {
            destination.zzWRH().setDifferentFirstPageHeaderFooter(false);
        }
    }

    private void resolveStyleRefFields(HeaderFooter headFoot) throws Exception
    {
        Field field;
        Style style;
        for (Field field_: headFoot.getRange().getFields())
        {
            field = field_;
            if (field.getType() == 10)
            {
                style = headFoot.getDocument().getStyles().zzXiP(
                    ((FieldStyleRef)field).getStyleName(), false);
                if (style != null)
                {
                    // Search the sections backwards until a paragraph with the style is found.
                    for (int index = this.document.getSections().getCount() - 1; index >= 0 && !copyStyledParagraph(this.document.getSections().get(index), headFoot.getParentSection(), style.zzZZn()); index--)
                    {

                    }
                }
            }
        }
    }

    private boolean copyStyledParagraph(Section source, Section destination, int styleIndex) throws Exception
    {
        if (this.layoutCollector.getStartPageIndex(source) > this.startPage)
        {
            return false;
        }
        NodeCollection paragraphs = source.getBody().getChildNodes(NodeType.PARAGRAPH, true);
        for (int index = paragraphs.getCount() - 1; index >= 0; index--)
        {
            Paragraph paragraph = (Paragraph)paragraphs.get(index);
            if (paragraph.zzXRw(0).zzZZn() == styleIndex)
            {
                int startPage = this.layoutCollector.getStartPageIndex(paragraph);
                if (startPage <= this.startPage)
                {
                    if (startPage < this.startPage)
                    {
                        insertParagraphClone(paragraph, destination);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private static void insertParagraphClone(Paragraph source, Section destination)
    {
        Paragraph clone = (Paragraph)source.deepClone(true);
        Document destinationDocument = destination.getDocument().zzWzc();
        clone.zzv8(destinationDocument);
        Paragraph firstParagraph = destinationDocument.getFirstSection().getBody().getFirstParagraph();
        firstParagraph.getParentNode().insertBefore(clone, firstParagraph);
        clone.zzXlE().setSize(0);
        clone.zzXlE().zzYSx(0);
        clone.zzWQN().zzWp8(0);
        clone.zzWQN().zzX6u(0);
        for (Run run : clone.getRuns())
        {
            run.zzYWC().setSize(0);
            run.zzYWC().zzYSx(0);
            run.zzYWC().zzY5k(zzYvB.zzRo);
        }
    }

    private void copyHeaderFooter(HeaderFooter source, Section destination, int type)
    {
        HeaderFooter destinationHeaderFooter = new HeaderFooter(destination.getDocument(), type);
        for (Node node : source.getChildNodes(NodeType.ANY, false))
        {
            cloneNodeInto(node, destinationHeaderFooter, true);
        }
        destination.appendChild(destinationHeaderFooter);
    }

    private static HeaderFooter findHeaderFooter(Section source, int type)
    {
        while (source != null)
        {
            if (source.getHeadersFooters().getByHeaderFooterType(type) != null)
            {
                return source.getHeadersFooters().getByHeaderFooterType(type);
            }
            source = (Section)source.getPreviousSibling();
        }
        return null;
    }

    private void processRun(Run source, Run destination, int relation) throws Exception
    {
        if (relation != 2)
        {
            return;
        }
        ArrayList pageSplits = this.layoutCollector.zzVUs(source);
        StringBuilder text = new StringBuilder();
        if (pageSplits.size() == 0)
        {
            return;
        }
        int startPage = this.layoutCollector.getStartPageIndex(source);
        int endPage = this.layoutCollector.getEndPageIndex(source);
        for (int page = this.startPage; page <= this.endPage; page++)
        {
            if (page < startPage || page > endPage)
            {
                continue;
            }
            int startIndex = page == startPage ? 0 : ((Integer)pageSplits.get(page - startPage - 1));
            int endIndex = page == endPage ? source.getText().length() : ((Integer)pageSplits.get(page - startPage));
            zzW6k.zzY5k(text,
                source.getText().substring(startIndex, (startIndex) + (endIndex - startIndex)));
        }
        if (text.length() != 0 && zz0D.zzX54(text.substring(text.length() - 1, (text.length() - 1) + 1), "\r",
        zz7w.ORDINAL))
        {
            text.setLength(text.length() - 1);
        }
        destination.setText(text.toString());
    }

    private void processTable(Table source, Table destination, int relation)
    {
        if (relation == 2 && source.getStyle() != null && ((TableStyle)source.getStyle()).zzYTl())
        {
            this.styledNodes.add(source);
        }
        if (relation == 0)
        {
            syncChildParagraphs(source, destination);
        }
    }

    private void processRow(Row source, Row destination, int relation) throws Exception
    {
        Table sourceTable = source.getParentTable();
        Table destinationTable = (Table)currentParent();
        if (getPageRelation(sourceTable) != 2)
        {
            return;
        }
        if (destination != null && destination.getRowFormat().getHeadingFormat() && sourceTable.zzpV() < destinationTable.zzpV())
        {
            destination.getRowFormat().setHeadingFormat(false);
        }
        if (isRepeatedHeaderRow(source, destinationTable))
        {
            cloneNodeInto(source, destinationTable, true);
            return;
        }
        if (!sourceTable.getFirstRow().getRowFormat().getHeadingFormat() && destination != null)
        {
            if (destination.isFirstRow())
            {
                cloneTableStyle(destinationTable);
            }
        }
        if (relation == 0)
        {
            syncChildParagraphs(source, destination);
        }
    }

    private void processCell(Cell source, Cell destination, int relation) throws Exception
    {
        zzYWB gridColumns = (zzYWB) source.getParentRow().getParentTable().zzWco().get(5103);
        if (destination != null && gridColumns != null)
        {
            int gridWidth = 0;
            for (int x = destination.zzX2t(); x < destination.zzWUB().zzyR(); x++)
            {
                gridWidth += gridColumns.get(x);
            }
            if (gridWidth != 0)
            {
                destination.zzWUB().setPreferredWidth(PreferredWidth.zzZMX(gridWidth));
            }
        }
        if (relation == 0)
        {
            syncChildParagraphs(source, destination);
        }
        if (relation != 1)
        {
            return;
        }
        Row row = source.getParentRow();
        int start = this.layoutCollector.getStartPageIndex(row);
        int end = this.layoutCollector.getEndPageIndex(row);
        if (end < this.startPage || start > this.endPage)
        {
            return;
        }
        Cell cell = (Cell)cloneNodeInto(source, currentParent(), false);
        cell.zzWUB().setPreferredWidth(PreferredWidth.zzZMX(cell.zzWUB().zzYRL()));
    }

    private void processParagraph(Paragraph source, Paragraph destination, int relation) throws Exception
    {
        if (relation == 1)
        {
            return;
        }
        if (destination == null)
        {
            return;
        }
        if (this.layoutCollector.getStartPageIndex(source) < this.startPage)
        {
            if (destination.isListItem() && !destination.zzWQN().zzXHS(1120))
            {
                zzWEi sourceProps = destination.zzYO6(0);
                sourceProps.zzZcF(0);
                sourceProps.remove(1120);
                sourceProps.remove(1110);
                destination.zzX54(sourceProps);
            }
            destination.zzWQN().zz1t(1200, 0);
            destination.zzWQN().zz1t(1170, 0);
            destination.zzWQN().remove(1120);
            destination.zzWQN().remove(1110);
        }
        if (this.layoutCollector.getEndPageIndex(source) > this.endPage)
        {
            destination.zzWQN().zz1t(1220, 0);
        }
        if (this.pendingListParagraph == null && this.layoutCollector.getStartPageIndex(source) != 1)
        {
            destination.zzWQN().zz1t(1200, 0);
            this.pendingListParagraph = destination;
        }
        syncListParagraph(source, destination);
    }

    private void processSdt(StructuredDocumentTag source, StructuredDocumentTag destination, int relation) throws Exception
    {
        if (relation == 1)
        {
            return;
        }
        if (source.hasChildNodes() && source.getFirstChild().getNodeType() == NodeType.PARAGRAPH)
        {
            processParagraph((Paragraph)source.getFirstChild(), (Paragraph)destination.getFirstChild(), relation);
        }
    }

    private void processFootnote(Footnote source, Footnote destination, int relation) throws Exception
    {
        this.pendingNodes.remove(source);
        if (relation == 0)
        {
            if (getPageRelation(source.getFirstChild()) == 1)
            {
                if (!convertToEndnoteRun(source, destination))
                {
                    appendEmptyParagraph(destination);
                }
            }
        }
        for (Node node : this.pendingNodes)
        {
            if (node instanceof Footnote)
            {
                return;
            }
        }
        this.pendingNodes.clear();
    }

    private boolean isRepeatedHeaderRow(Row row, Table table) throws Exception
    {
        if (!row.getRowFormat().getHeadingFormat() || this.layoutCollector.getStartPageIndex(row) >= this.startPage)
        {
            return false;
        }
        if (table.zzpV() > 0 && (((Row)row.zzSM()) == null || !((Row)row.zzSM()).zzZiz()))
        {
            return false;
        }
        if (this.document.getCompatibilityOptions().zzXl8())
        {
            return table.zzpV() < row.getParentTable().zzpV();
        }
        for (Row aboveRow = (Row)row.zzWhN(); aboveRow != null; aboveRow = (Row)aboveRow.zzWhN())
        {
            if (aboveRow.getRowFormat().getHeadingFormat() && this.layoutCollector.getStartPageIndex(aboveRow) == this.startPage)
            {
                return false;
            }
        }
        return true;
    }

    private Node cloneNodeInto(Node source, CompositeNode destination, boolean isImportChildren)
    {
        Node clone = source.zzX54(isImportChildren, this);
        clone.zzv8(destination.getDocument());
        destination.appendChild(clone);
        return clone;
    }

    @Override
    public final void zzZmG(Node source, Node destination)
    {
        boolean isStyleTracked = false;
        switch (source.getNodeType())
        {
            case NodeType.CELL:
            case NodeType.PARAGRAPH:
                isStyleTracked = this.styledNodes.contains(source.getParentNode());
                break;

            case NodeType.ROW:
                isStyleTracked = this.styledNodes.contains(((Row)source).getParentTable());
                break;

            case NodeType.RUN:
                isStyleTracked = this.styledNodes.contains(source.getParentNode());
                break;
        }
        if (isStyleTracked)
        {
            if (source.getNodeType() != NodeType.ROW)
            {
                zzW6k.zzY5k(this.sourceNodeMap, destination, source);
            }
            if (source.getNodeType() != NodeType.RUN)
            {
                this.styledNodes.add(source);
            }
        }
    }

    private static void cloneTableStyle(Table source) throws Exception
    {
        TableStyle originalStyle = (TableStyle)source.getStyle();
        if (originalStyle == null || !originalStyle.zzYTl())
        {
            return;
        }

        TableStyle newStyle = (TableStyle)source.getDocument().getStyles().addCopy(originalStyle);
        newStyle.zzWzt();
        source.setStyle(newStyle);
    }

    private void refreshLayout() throws Exception
    {
        if (this.document.zzZTu() != this.layoutPageCount)
        {
            this.document.zzur();
            this.layoutCollector.clear();
            this.document.updatePageLayout();
            this.layoutPageCount = this.document.zzZTu();
        }
    }

    private static void removeTrailingPageBreak(Document document)
    {
        Paragraph finalParagraph = document.getLastSection().getBody().getLastParagraph();
        if (finalParagraph.isEndOfSection() && !finalParagraph.zzZ2b())
        {
            finalParagraph = zzW6k.zzX54(finalParagraph.getPreviousSibling(), Paragraph.class);
        }
        if (finalParagraph == null)
        {
            return;
        }
        Run trailingRun = finalParagraph.zzZ34(false);
        if (trailingRun == null)
        {
            return;
        }
        if (finalParagraph.zzZkg() == trailingRun && zz0D.zzY5k(trailingRun.getText(),
            ControlChar.PAGE_BREAK, zz7w.ORDINAL)
            && trailingRun.getText().length() == 1)
        {
            if (document.getLastSection().getBody().getLastParagraph() != finalParagraph)
            {
                document.getLastSection().getBody().getLastParagraph().remove();
            }
            finalParagraph.remove();
            return;
        }
        if (zz0D.zzY5k(trailingRun.getText(), ControlChar.PAGE_BREAK, zz7w.ORDINAL)
                || zz0D.zzY5k(trailingRun.getText(), ControlChar.LINE_BREAK, zz7w.ORDINAL)
                || zz0D.zzY5k(trailingRun.getText(), ControlChar.COLUMN_BREAK, zz7w.ORDINAL))
        {
            trailingRun.setText(trailingRun.getText().substring(0, 0 + (trailingRun.getText().length() - 1)));
        }
    }

    private boolean collectCrossingNodes(CompositeNode root, int startPage, int endPage) throws Exception
    {
        boolean isCrossing = false;
        for (Node child : root.getChildNodes(NodeType.ANY, false))
        {
            if (child instanceof CompositeNode)
            {
                CompositeNode node = (CompositeNode)child;
                int start = this.layoutCollector.getStartPageIndex(node);
                int end = this.layoutCollector.getEndPageIndex(node);
                boolean isNodeCrossing = collectCrossingNodes(node, start, end);
                if (isNodeCrossing)
                {
                    this.pendingNodes.add(node);
                    isCrossing = true;
                }
                if (root instanceof Footnote)
                {
                    Footnote footnote = (Footnote)root;
                    zzWdy.zzX54(footnote.getFootnoteType() == FootnoteType.ENDNOTE ? this.endnotes : this.footnotes, (Object)root);
                    isNodeCrossing = start > endPage || end < startPage || end > endPage || start < startPage;
                    return isNodeCrossing;
                }
            }
        }
        return isCrossing;
    }

    private void placeEndnotes(Document destinationDocument) throws Exception
    {
        if (this.endnotes.size() == 0)
        {
            return;
        }

        if (destinationDocument.getLastSection() == null)
        {
            Section finalSection = this.document.getLastSection();
            cloneNodeInto(finalSection, destinationDocument, false);
        }

        if (destinationDocument.getLastSection().getBody() == null)
        {
            Body finalBody = this.document.getLastSection().getBody();
            cloneNodeInto(finalBody, destinationDocument.getLastSection(), false);
        }
        Footnote cloneFootnote = null;
        int firstIndex = 1;
        for (Node endnote : this.endnotes)
        {
            cloneFootnote = null;
            Footnote footnote = (Footnote)endnote;
            int footnotePageRelation = getPageRelation(footnote);
            for (Paragraph paragraph : footnote.getParagraphs())
            {
                int sourcePageRelation = getPageRelation(paragraph);
                if (footnotePageRelation == 1 && sourcePageRelation != 1)
                {
                    if (cloneFootnote == null)
                    {
                        Paragraph firstParagraph = destinationDocument.getFirstSection().getBody().getFirstParagraph();
                        if (firstParagraph == null)
                        {
                            firstParagraph = appendEmptyParagraph(destinationDocument.getFirstSection().getBody());
                        }
                        cloneFootnote = createFootnote(FootnoteType.ENDNOTE, firstParagraph);
                    }
                    nodeStack.push(cloneFootnote);
                    processNode(paragraph);
                    nodeStack.pop();
                }
                else
                {
                    if (cloneFootnote == null)
                    {
                        ++firstIndex;
                    }
                }
            }
        }

        if (firstIndex > 1 && cloneFootnote != null)
        {
            destinationDocument.getEndnoteOptions().setStartNumber(firstIndex);
        }
        int documentPageCount = this.layoutCollector.getEndPageIndex(this.document);
        if (this.endnotes.size() > 0 && this.startPage > documentPageCount)
        {
            addNoteSeparator(destinationDocument);
        }
    }

    private void placeFootnotes(Document destinationDocument) throws Exception
    {
        if (this.footnotes.size() == 0)
        {
            return;
        }

        boolean wasTrackerPlaced = false;
        for (Node footnote_ : this.footnotes)
        {
            Footnote cloneFootnote = null;
            Footnote footnote = (Footnote)footnote_;
            int footnotePageRelation = getPageRelation(footnote);
            for (Paragraph paragraph : footnote.getParagraphs())
            {
                int sourcePageRelation = getPageRelation(paragraph);
                if (!wasTrackerPlaced && footnotePageRelation == 0)
                {
                    destinationDocument.getFootnoteOptions().setStartNumber(destinationDocument.getFootnoteOptions().getStartNumber() + this.footnotes.indexOf(footnote));
                    wasTrackerPlaced = true;
                }
                if (footnotePageRelation == 1 && sourcePageRelation != 1)
                {
                    if (cloneFootnote == null)
                    {
                        Paragraph firstParagraph = destinationDocument.getFirstSection().getBody().getFirstParagraph();
                        if (firstParagraph == null)
                        {
                            firstParagraph = appendEmptyParagraph(destinationDocument.getFirstSection().getBody());
                        }
                        cloneFootnote = createFootnote(FootnoteType.FOOTNOTE, firstParagraph);
                    }
                    nodeStack.push(cloneFootnote);
                    processNode(paragraph);
                    nodeStack.pop();
                }
            }
        }
    }

    private static void addNoteSeparator(Document document)
    {
        if (document.zzXNV().zzjY(3) == null)
        {
            return;
        }

        Paragraph lastParagraph = (Paragraph)document.zzXNV().zzjY(3).getFirstChild();
        lastParagraph.removeAllChildren();
        lastParagraph.appendChild(new SpecialChar(document, '\u0004', new zzYe6()));
    }

    private boolean convertToEndnoteRun(Footnote source, Footnote destination)
    {
        if (source.getFootnoteType() != FootnoteType.ENDNOTE)
        {
            return false;
        }
        int noteIndex = this.endnotes.indexOf(source) + this.document.getEndnoteOptions().getStartNumber();
        switch (this.document.getEndnoteOptions().getNumberStyle())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            {
                Run note = new Run(destination.getDocument());
                note.zzX54(destination.zzYWC());
                note.setText(zzZvo.zzYZT(noteIndex, this.document.getEndnoteOptions().getNumberStyle(), false));
                destination.getParentNode().appendChild(note);
                destination.remove();
                return true;
            }
        }
        return false;
    }

    private void applyTrackedFormatting()
    {
        for (Node node : this.sourceNodeMap.keySet())
        {
            switch (node.getNodeType())
            {
                case NodeType.CELL:
                {
                    Cell destinationCell = (Cell)node;
                    Cell sourceCell = (Cell)this.sourceNodeMap.get(destinationCell);
                    zz4v cellAttributes = sourceCell.zzWeA(true);
                    destinationCell.zzWUB().zzY5k((zzZET)cellAttributes);
                    destinationCell.zzX54(cellAttributes);
                    break;
                }

                case NodeType.PARAGRAPH:
                {
                    Paragraph destinationParagraph = (Paragraph)node;
                    Paragraph sourceParagraph = (Paragraph)this.sourceNodeMap.get(destinationParagraph);
                    zzWEi paragraphProperties = sourceParagraph.zzYO6(4);
                    destinationParagraph.zzWQN().zzY5k(paragraphProperties);
                    destinationParagraph.zzX54(paragraphProperties);
                    zzYe6 runProperties = sourceParagraph.zzYzI(64);
                    destinationParagraph.zzXlE().zzY5k(runProperties);
                    destinationParagraph.zzWtd(runProperties);
                    break;
                }

                case NodeType.RUN:
                {
                    Run destinationRun = (Run)node;
                    Run sourceRun = (Run)this.sourceNodeMap.get(destinationRun);
                    zzYe6 attr = zzWjW.zzX54(sourceRun, 0);
                    destinationRun.zzYWC().zzY5k(attr);
                    destinationRun.zzX54(attr);
                    break;
                }
            }
        }
    }

    private static Paragraph appendEmptyParagraph(CompositeNode parent)
    {
        parent.getDocument().zzWzc();
        Paragraph lastParagraph = new Paragraph(parent.getDocument());
        lastParagraph.zzWQN().zzWp8(0);
        lastParagraph.zzWQN().zzX6u(0);
        lastParagraph.zzXlE().setSize(0);
        lastParagraph.zzXlE().zzYSx(0);
        parent.appendChild(lastParagraph);
        return lastParagraph;
    }

    private static Footnote createFootnote(int type, CompositeNode parent)
    {
        Footnote footnote = new Footnote(parent.getDocument(), type);
        footnote.zzYWC().setSize(0);
        footnote.zzYWC().zzYSx(0);
        parent.appendChild(footnote);
        return footnote;
    }

    private void syncChildParagraphs(CompositeNode source, CompositeNode destination)
    {
        NodeCollection sourceParagraphs = source.getChildNodes(NodeType.PARAGRAPH, true);
        NodeCollection destinationParagraphs = destination.getChildNodes(NodeType.PARAGRAPH, true);
        if (sourceParagraphs.getCount() == destinationParagraphs.getCount())
        {
            for (int index = 0; index < sourceParagraphs.getCount(); index++)
            {
                syncListParagraph((Paragraph)sourceParagraphs.get(index), (Paragraph)destinationParagraphs.get(index));
            }
        }
    }

    private void syncListParagraph(Paragraph source, Paragraph destination)
    {
        if (!source.isListItem() || !destination.isListItem() || !source.zz1C())
        {
            return;
        }

        ListLevel destinationLevel = destination.getListFormat().getList().getListLevels().get(destination.zzZLP(false).zzZDD());
        remapListLevel(destination, destinationLevel);
        for (int index = 0; index <= source.zzZLP(false).zzZDD(); index++)
        {
            ListLevel level = destination.getListFormat().getList().getListLevels().get(index);
            if (!this.visitedListLevels.contains(level))
            {
                syncListStart(level, source);
                for (zzYZa match : destination.getListFormat().getList().zzWN9())
                {
                    if (match.getListLevel().zzZDD() == level.zzZDD())
                    {
                        match.zzZss = level.getStartAt();
                    }
                }
                this.visitedListLevels.add(level);
            }
        }
    }

    private void remapListLevel(Paragraph destination, ListLevel destinationLevel)
    {
        List list = destination.getListFormat().getList();
        for (int id : this.listIdMap.keySet())
        {
            List destinationList = list.getDocument().getLists().getListByListId(id);
            if (destinationList != null && list.zzBT() == destinationList.zzBT())
            {
                if (destinationLevel.zzZDD() == 0 || getMinListLevel(list.getListId()) > destinationLevel.zzZDD())
                {
                    zzW6k.zzY5k(this.listIdMap, id);
                }
                break;
            }
        }
        recordListLevel(list.getListId(), destinationLevel);
        if (destinationLevel.zzZDD() != 0 && getMinListLevel(list.getListId()) > 0)
        {
            if (!this.listIdMap.containsKey(list.getListId()))
            {
                createListCopy(list);
            }
            destination.zzWQN().zz1t(1120, this.listIdMap.get(list.getListId()));
        }
    }

    private void recordListLevel(int listId, ListLevel destinationLevel)
    {
        if (this.listMinLevels.containsKey(listId))
        {
            if (this.listMinLevels.get(listId) > destinationLevel.zzZDD())
            {
                this.listMinLevels.put(listId, destinationLevel.zzZDD());
            }
        }
        else
        {
            zzW6k.zzY5k(this.listMinLevels, listId, destinationLevel.zzZDD());
        }
    }

    private int getMinListLevel(int listId)
    {
        if (this.listMinLevels.containsKey(listId))
        {
            return this.listMinLevels.get(listId);
        }
        return Integer.MAX_VALUE;
    }

    private void createListCopy(List list)
    {
        zzZGY listTemplateCopy = list.zzUd().zzZmG(list.getDocument(), list.getDocument().getLists().zzY2l());
        list.getDocument().getLists().zzX54(listTemplateCopy);
        List listCopy = list.zzv8(list.getDocument(), list.getDocument().getLists().zzYkD());
        list.getDocument().getLists().zzZGo(listCopy);
        listCopy.zzWqu(listTemplateCopy.zzBT());
        zzW6k.zzY5k(this.listIdMap, list.getListId(), listCopy.getListId());
    }

    private void syncListStart(ListLevel destinationLevel, Paragraph sourceParagraph)
    {
        if (this.document.getRevisionsView() == RevisionsView.ORIGINAL && sourceParagraph.getListLabel().zzX1a() == null
                || this.document.getRevisionsView() == RevisionsView.FINAL && sourceParagraph.getListLabel().zzZX8() == null)
        {
            return;
        }

        int startAt = this.document.getRevisionsView() == RevisionsView.ORIGINAL ? sourceParagraph.getListLabel().zzX1a().zzZhS(destinationLevel.zzZDD()) : sourceParagraph.getListLabel().zzZX8().zzZhS(destinationLevel.zzZDD());
        if (ListLevel.zzRz(startAt))
        {
            destinationLevel.setStartAt(startAt);
        }
    }

    private int getLineStartingNumber() throws Exception
    {
        for (int page = this.startPage; page <= getPageCount(); page++)
        {
            int number = this.document.zzZ2g().zzZb7(page - 1);
            if (number != -1)
            {
                return number;
            }
        }
        return 1;
    }

    private int getPageCount() throws Exception
    {
        refreshLayout();
        return this.document.getPageCount();
    }

    private CompositeNode currentParent()
    {
        return nodeStack.peek();
    }

    final static class FieldTypeFilter implements zzow {
        private FieldTypeFilter()
        {
        }

        @Override
        public final boolean zzws(FieldChar fieldChar)
        {
            switch (fieldChar.getFieldType())
            {
                case 26:
                    return true;

                default:
                return false;
            }
        }
    }

}
