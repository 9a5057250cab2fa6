/*
 * Writes an XSL-FO document through an XmlWriterWrapper, mapping styled HTML elements to FO
 * elements whose attributes come from StyleCollection objects built with the shared output and
 * style resolver. writeDocument emits the root and a layout-master-set holding one page master per
 * configured page kind, plus a page-sequence-master named "page_layuot". writePageSequence then
 * opens the page-sequence and flow that refer to that master. Most add methods open one FO
 * element, write its attributes and leave it open, so the caller must close it with closeElement
 * in matching order. Text passes through escapeText, and table cells may get a width summed from
 * the table's COL elements.
 */
package com.belvovio.parser.internal.css2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.css.CssStyle;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Reference;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDocument;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHtmlElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.TableCellElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.TableElement2;
import com.belvovio.parser.internal.c.a.s.internal.lengths.SizeParser;
import com.belvovio.parser.internal.c.a.s.internal.locale.Cultures;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.pagelayout.Page2;
import com.belvovio.parser.internal.pagelayout.PageSetup2;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.regex.TokenEvaluator;
import com.belvovio.parser.internal.c.a.s.internal.style.StyleState;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class XslFoWriter {
    private final XmlWriterWrapper writer;
    private final StyleState styleResolver;
    /**
     * Matches a hexadecimal character reference with two to six hex digits and a closing
     * semicolon, such as "&#x41;" or "&#XA0;"; escapeText rewrites each match through
     * hexRefReplacement.
     */
    private static final RegexSplitter hexRefRegex = new RegexSplitter("&#[xX][0-9a-fA-F]{2,6};");
    /**
     * Culture data handed to the integer parse in hexRefReplacement.
     */
    private static final InvariantCulture hexCharRefTable = Cultures.enUsCulture;
    /**
     * ARGB values of the transparent and the empty colour; writeLayout treats a background equal
     * to either one as having no colour of its own.
     */
    private final int firstKindId = Color2.getTransparent().toArgb();
    private final int secondKindId = Color2.getEmpty().toArgb();
    /**
     * Passed to every StyleCollection this class creates.
     */
    private final HtmlMarkupWriter output;
    /**
     * Property names whose values writeAttributes writes without lowercasing.
     */
    private static final NameTable urlAttributes = new NameTable("src", "background-image");

    /**
     * Only stores the collaborators; nothing is written until writeDocument or one of the add
     * methods is called.
     */
    public XslFoWriter(HtmlMarkupWriter output, XmlWriterWrapper writer, StyleState styleResolver) {
        this.writer = writer;
        this.styleResolver = styleResolver;
        this.output = output;
    }

    /**
     * Writes the fo:root element through the wrapper's writeElement; only writeDocument calls it.
     */
    private XslFoWriter openRoot() {
        this.writer.writeElement("fo:root", null, null, HtmlEntities.INSTANCE.concatValues());
        return this;
    }

    /**
     * writeLayout runs here, so writePageSequence, which refers to the "page_layuot" master
     * defined there, must be called after this method.
     */
    public final XslFoWriter writeDocument(PageSetup2 pageSetup, HtmlHtmlElement root) {
        this.openRoot();
        this.writer.writeFullElement("fo", "root", "http://www.w3.org/1999/XSL/Format");
        this.writeLayout(pageSetup, root);
        return this;
    }

    /**
     * Writes the layout-master-set: one simple-page-master for each page kind set in the page
     * setup, each with a region-body carrying the shared background, then the page-sequence-master
     * that chooses between them.
     */
    private XslFoWriter writeLayout(PageSetup2 pageSetup, HtmlHtmlElement root) {
        StyleCollection mainBody = new StyleCollection(this.output);
        // The page background is taken from the html element; if that one is transparent or empty,
        // the body's background is tried instead.
        int pageBGColor = root.getContext().getBackground().getColor().toArgb();
        if (this.firstKindId == pageBGColor || this.secondKindId == pageBGColor) {
            pageBGColor = ((HtmlDocument) root.getOwnerDocument()).getBody().getContext().getBackground().getColor().toArgb();
        }

        // If both are transparent or empty, no background-color attribute is written at all.
        if (this.firstKindId != pageBGColor && this.secondKindId != pageBGColor) {
            // Masking with 16777215 (0xFFFFFF) drops the alpha byte before six-digit hex
            // formatting, so an ARGB value of 0xFF336699 becomes "#336699".
            mainBody.setBackgroundColor(StringHelper.format("#{0:x6}", new Object[]{Integer.valueOf(pageBGColor & 16777215)}));
        }

        this.writeStartWithNamespace("layout-master-set", "http://www.w3.org/1999/XSL/Format");
        // Each of these five blocks opens simple-page-master and region-body and then closes both;
        // the same mainBody styles go on every region-body. The names any_page, first_page,
        // last_page, odd_page and even_page are the ones the references below point at.
        if (pageSetup.getPageSettings().getAnyPage() != null) {
            this.startElementNsWith("simple-page-master", "http://www.w3.org/1999/XSL/Format", this.buildPageMaster("any_page", pageSetup.getPageSettings().getAnyPage()))
                    .startElementWith("region-body", mainBody).closeElement().closeElement();
        }

        if (pageSetup.getPageSettings().getFirstPage() != null) {
            this.startElementNsWith("simple-page-master", "http://www.w3.org/1999/XSL/Format", this.buildPageMaster("first_page", pageSetup.getPageSettings().getFirstPage()))
                    .startElementWith("region-body", mainBody).closeElement().closeElement();
        }

        if (pageSetup.getPageSettings().getLastPage() != null) {
            this.startElementNsWith("simple-page-master", "http://www.w3.org/1999/XSL/Format", this.buildPageMaster("last_page", pageSetup.getPageSettings().getLastPage()))
                    .startElementWith("region-body", mainBody).closeElement().closeElement();
        }

        if (pageSetup.getPageSettings().getOddPage() != null) {
            this.startElementNsWith("simple-page-master", "http://www.w3.org/1999/XSL/Format", this.buildPageMaster("odd_page", pageSetup.getPageSettings().getOddPage()))
                    .startElementWith("region-body", mainBody).closeElement().closeElement();
        }

        if (pageSetup.getPageSettings().getEvenPage() != null) {
            this.startElementNsWith("simple-page-master", "http://www.w3.org/1999/XSL/Format", this.buildPageMaster("even_page", pageSetup.getPageSettings().getEvenPage()))
                    .startElementWith("region-body", mainBody).closeElement().closeElement();
        }

        // The name "page_layuot" must match the master-reference written in writePageSequence.
        StyleCollection pageSequenceMaster = new StyleCollection(this.output);
        pageSequenceMaster.setMasterName("page_layuot");
        this.startElementNsWith("page-sequence-master", "http://www.w3.org/1999/XSL/Format", pageSequenceMaster);
        // Alternatives are written when there is no any-page master, or when a first or last
        // master exists; with an any-page master and neither first nor last, the else branch
        // writes a single reference to any_page.
        if (pageSetup.getPageSettings().getAnyPage() == null || pageSetup.getPageSettings().getFirstPage() != null || pageSetup.getPageSettings().getLastPage() != null) {
            // XSL-FO uses the first conditional reference whose conditions hold, so the order
            // first, last, any, odd, even decides which master a page gets; a first page gets
            // first_page whenever that master exists.
            this.startElementNsWith("repeatable-page-master-alternatives", "http://www.w3.org/1999/XSL/Format", pageSequenceMaster);
            StyleCollection repeatableRef;
            if (pageSetup.getPageSettings().getFirstPage() != null) {
                repeatableRef = new StyleCollection(this.output);
                repeatableRef.setPagePosition("first");
                repeatableRef.setMasterReference("first_page");
                this.startElementNsWith("conditional-page-master-reference", "http://www.w3.org/1999/XSL/Format", repeatableRef).closeElement();
            }

            if (pageSetup.getPageSettings().getLastPage() != null) {
                repeatableRef = new StyleCollection(this.output);
                repeatableRef.setPagePosition("last");
                repeatableRef.setMasterReference("last_page");
                this.startElementNsWith("conditional-page-master-reference", "http://www.w3.org/1999/XSL/Format", repeatableRef).closeElement();
            }

            if (pageSetup.getPageSettings().getAnyPage() != null) {
                repeatableRef = new StyleCollection(this.output);
                repeatableRef.setPagePosition("any");
                repeatableRef.setMasterReference("any_page");
                this.startElementNsWith("conditional-page-master-reference", "http://www.w3.org/1999/XSL/Format", repeatableRef).closeElement();
            }

            if (pageSetup.getPageSettings().getOddPage() != null) {
                repeatableRef = new StyleCollection(this.output);
                repeatableRef.setOddOrEven("odd");
                repeatableRef.setMasterReference("odd_page");
                this.startElementNsWith("conditional-page-master-reference", "http://www.w3.org/1999/XSL/Format", repeatableRef).closeElement();
            }

            if (pageSetup.getPageSettings().getEvenPage() != null) {
                repeatableRef = new StyleCollection(this.output);
                repeatableRef.setOddOrEven("even");
                repeatableRef.setMasterReference("even_page");
                this.startElementNsWith("conditional-page-master-reference", "http://www.w3.org/1999/XSL/Format", repeatableRef).closeElement();
            }

            // Closes repeatable-page-master-alternatives.
            this.closeElement();
        } else {
            StyleCollection singleRef = new StyleCollection(this.output);
            singleRef.setMasterReference("any_page");
            this.startElementNsWith("single-page-master-reference", "http://www.w3.org/1999/XSL/Format", singleRef).closeElement();
        }

        // These two calls close the page-sequence-master and then the layout-master-set.
        this.closeElement();
        this.closeElement();
        return this;
    }

    /**
     * Builds the attributes of one simple-page-master: its name, the page's four margins, and its
     * width and height, each written as the string form of the page's length value.
     */
    private StyleCollection buildPageMaster(String pageMasterName, Page2 page) {
        StyleCollection pageStyle = new StyleCollection(this.output);
        pageStyle.setMasterName(pageMasterName);
        pageStyle.setMarginTop(page.getMargins().getTop().toString());
        pageStyle.setMarginRight(page.getMargins().getRight().toString());
        pageStyle.setMarginBottom(page.getMargins().getBottom().toString());
        pageStyle.setMarginLeft(page.getMargins().getLeft().toString());
        pageStyle.setPageWidth(page.getSize().getWidth().toString());
        pageStyle.setPageHeight(page.getSize().getHeight().toString());
        return pageStyle;
    }

    /**
     * Writes one attribute on the element currently open in the wrapper, with no case change;
     * callers use it to add attributes after an add method.
     */
    public final XslFoWriter writeAttribute(String name, String value) {
        this.writer.writeAttribute(name, value);
        return this;
    }

    /**
     * Writes each property of the collection as an attribute on the currently open element, in the
     * collection's iteration order.
     */
    private XslFoWriter writeAttributes(StyleCollection collection) {
        Iterator i = collection.iterator();

        try {
            while (i.hasNext()) {
                StyleProperty prop = (StyleProperty) i.next();
                String val;
                // URL-valued attributes are written unchanged
                switch (urlAttributes.kindOf(prop.getName())) {
                    case 0:
                    case 1:
                        val = prop.getValue();
                        break;
                    // Every other value is lowercased, so a value of "Bold" is written as "bold".
                    default:
                        val = StringHelper.toLower(prop.getValue());
                }

                this.writer.writeAttribute(prop.getName(), val);
            }
        } finally {
            // The iterator is disposed when it implements IDisposable, even if writing an
            // attribute throws.
            if (ObjectCasts.isDisposable(i, IDisposable.class)) {
                ((IDisposable) i).dispose();
            }

        }

        return this;
    }

    /**
     * Opens page-sequence, pointing at the "page_layuot" master from writeLayout, and inside it a
     * flow into xsl-region-body. Both stay open, so the caller closes them with two closeElement
     * calls after the body content.
     */
    public final XslFoWriter writePageSequence() {
        StyleCollection pageSequenceStyle = new StyleCollection(this.output);
        pageSequenceStyle.setMasterReference("page_layuot");
        StyleCollection flowStyle = new StyleCollection(this.output);
        flowStyle.setFlowName("xsl-region-body");
        return this.startElementWith("page-sequence", pageSequenceStyle).startElementWith("flow", flowStyle);
    }

    /**
     * Delegates to the wrapper's endDocument; in this class each element start is matched by one
     * call to this method, as in writeLayout.
     */
    public final XslFoWriter closeElement() {
        this.writer.endDocument();
        return this;
    }

    public final XslFoWriter closeContainer() {
        this.writer.startDocument();
        return this;
    }

    /**
     * Opens an fo:block-container with no attributes; like the other add methods, it leaves the
     * element open.
     */
    public final XslFoWriter addBlockContainer() {
        return this.writeStartElement("block-container");
    }

    /**
     * The attributes come from a StyleCollection built from the element and the shared style
     * resolver.
     */
    public final XslFoWriter addBlockContainerFor(StyledElement styledElement) {
        return this.addBlockContainer().writeAttributes(new StyleCollection(this.output, styledElement, this.styleResolver));
    }

    /**
     * The element's style is combined with styleMerger through mergeFrom before anything is
     * written, so both sets go out in one attribute pass.
     */
    public final XslFoWriter addBlockContainerWith(StyledElement styledElement, StyleCollection styleMerger) {
        StyleCollection style = (new StyleCollection(this.output, styledElement, this.styleResolver)).mergeFrom(styleMerger);
        return this.addBlockContainer().writeAttributes(style);
    }

    public final XslFoWriter addBlockContainerElement(StyleCollection style) {
        return this.addBlockContainer().writeAttributes(style);
    }

    public final XslFoWriter addBlock() {
        return this.addBlockFlagged(true);
    }

    /**
     * Every block gets start-indent 0, and also end-indent 0 when resetEndIndent is true, so the
     * block does not take these indents from enclosing FO elements.
     */
    public final XslFoWriter addBlockFlagged(boolean resetEndIndent) {
        StyleCollection style = new StyleCollection(this.output);
        style.setStartIndent("0");
        if (resetEndIndent) {
            style.setEndIndent("0");
        }

        return this.writeStartElement("block").writeAttributes(style);
    }

    /**
     * The reset indents are written first, and the element's own attributes follow in a second
     * pass on the same block.
     */
    public final XslFoWriter addBlockFor(StyledElement styledElement) {
        return this.addBlock().writeAttributes(new StyleCollection(this.output, styledElement, this.styleResolver));
    }

    /**
     * Same two-pass order: indent resets first, then the given collection.
     */
    public final XslFoWriter addBlockFlaggedWith(StyleCollection styleMerger, boolean resetEndIndent) {
        return this.addBlockFlagged(resetEndIndent).writeAttributes(styleMerger);
    }

    public final XslFoWriter addBlockElement(StyleCollection styleMerger) {
        return this.addBlock().writeAttributes(styleMerger);
    }

    public final XslFoWriter addBlockForWith(StyledElement styledElement, StyleCollection resolver) {
        StyleCollection style = (new StyleCollection(this.output, styledElement, this.styleResolver)).mergeFrom(resolver);
        return this.addBlock().writeAttributes(style);
    }

    /**
     * A position of 0 floats left; any other value floats right.
     */
    public final XslFoWriter addFloat(int position) {
        StyleCollection style = new StyleCollection(this.output);
        style.setFloat(position == 0 ? "left" : "right");
        return this.writeStartElement("float").writeAttributes(style);
    }

    public final XslFoWriter addBasicLink() {
        return this.writeStartElement("basic-link");
    }

    /**
     * Elements with an href use the context's link style when one exists and fall back to the
     * plain context; elements without href always use the plain context.
     */
    public final XslFoWriter addLinkFor(StyledElement styledElement, StyleCollection styleMerger) {
        CssStyle cssStyle;
        if (!styledElement.hasAttribute("href")) {
            cssStyle = styledElement.getContext();
        } else {
            CssStyle ctx = styledElement.getContext().getLinkStyle();
            if (ctx == null) {
                ctx = styledElement.getContext();
            }

            cssStyle = ctx;
        }

        // The chosen CssStyle goes to the four-argument constructor, and the result is merged with
        // styleMerger.
        StyleCollection style = (new StyleCollection(this.output, styledElement, cssStyle, this.styleResolver)).mergeFrom(styleMerger);
        return this.addBasicLink().writeAttributes(style);
    }

    public final XslFoWriter addExternalGraphic() {
        return this.writeStartElement("external-graphic");
    }

    /**
     * Images prefer the link style whenever one exists, without checking for an href.
     */
    public final XslFoWriter addImage(StyledElement styledElement, StyleCollection merger) {
        CssStyle cssStyle = styledElement.getContext().getLinkStyle();
        if (cssStyle == null) {
            cssStyle = styledElement.getContext();
        }

        StyleCollection style = (new StyleCollection(this.output, styledElement, cssStyle, this.styleResolver)).mergeFrom(merger);
        // A non-empty position moves position, top and left onto a wrapping block-container with a
        // block inside it; the graphic carries the remaining attributes.
        if (!StringHelper.isNullOrEmpty(style.getPosition())) {
            // positioned images are wrapped in their own block container
            this.addBlockContainer().writeAttribute("position", style.getPosition()).writeAttribute("top", style.getTop()).writeAttribute("left", style.getLeft()).addBlock();
            // Clearing the three values keeps them from being written a second time on the
            // external-graphic.
            style.setPosition(null);
            style.setTop(null);
            style.setLeft(null);
            this.addExternalGraphic().writeAttributes(style);
            // Three elements were opened here and two are closed, so in both branches exactly one
            // element is left open for the caller to close.
            this.closeElement().closeElement();
        } else {
            this.addExternalGraphic().writeAttributes(style);
        }

        return this;
    }

    public final XslFoWriter addListBlock() {
        return this.writeStartElement("list-block");
    }

    public final XslFoWriter addListBlockFor(StyledElement styledElement) {
        return this.addListBlock().writeAttributes(new StyleCollection(this.output, styledElement, this.styleResolver));
    }

    public final XslFoWriter addListItem() {
        return this.writeStartElement("list-item");
    }

    public final XslFoWriter addListItemElement(StyleCollection style) {
        return this.addListItem().writeAttributes(style);
    }

    public final XslFoWriter addListItemLabel() {
        return this.writeStartElement("list-item-label");
    }

    public final XslFoWriter addListItemLabelElement(StyleCollection style) {
        return this.addListItemLabel().writeAttributes(style);
    }

    public final XslFoWriter addListItemBody() {
        return this.writeStartElement("list-item-body");
    }

    public final XslFoWriter addListItemBodyElement(StyleCollection style) {
        return this.addListItemBody().writeAttributes(style);
    }

    public final XslFoWriter addInlineContainer() {
        return this.writeStartElement("inline-container");
    }

    public final XslFoWriter addInlineContainerFor(StyledElement styledElement) {
        return this.addInlineContainerElement(new StyleCollection(this.output, styledElement, this.styleResolver));
    }

    public final XslFoWriter addInlineContainerElement(StyleCollection style) {
        return this.addInlineContainer().writeAttributes(style);
    }

    public final XslFoWriter addInline() {
        return this.writeStartElement("inline");
    }

    public final XslFoWriter addInlineElement(StyleCollection style) {
        return this.addInline().writeAttributes(style);
    }

    public final XslFoWriter addInlineFor(StyledElement styledElement) {
        return this.addInlineElement(new StyleCollection(this.output, styledElement, this.styleResolver));
    }

    public final XslFoWriter addInlineForWith(StyledElement styledElement, StyleCollection styleMerger) {
        return this.addInlineElement((new StyleCollection(this.output, styledElement, this.styleResolver)).mergeFrom(styleMerger));
    }

    /**
     * Writes a fixed-width blank: an inline-container of the given width holding a block whose
     * only text is "&nbsp;". Both elements are closed again, so nothing is left open.
     */
    public final XslFoWriter writeCharacterRef(Dimension2 dimensions, StyleCollection style) {
        // A null style gets a fresh collection; a style passed in is changed in place, because its
        // width is overwritten.
        if (style == null) {
            style = new StyleCollection(this.output);
        }

        style.setWidth(dimensions.toString());
        // The "&nbsp;" text goes through writeText and therefore through escapeText, not writeRaw.
        this.addInlineContainerElement(style).addBlock().writeText("&nbsp;").closeElement().closeElement();
        return this;
    }

    public final XslFoWriter writeCharacterRefSimple(Dimension2 dimensions) {
        return this.writeCharacterRef(dimensions, null);
    }

    public final XslFoWriter addForeignObject() {
        return this.writeStartElement("instream-foreign-object");
    }

    public final XslFoWriter addLeader() {
        return this.writeStartElement("leader");
    }

    public final XslFoWriter addLeaderElement(StyleCollection style) {
        return this.addLeader().writeAttributes(style);
    }

    public final XslFoWriter addTable() {
        return this.writeStartElement("table");
    }

    public final XslFoWriter addTableElement(StyleCollection style) {
        return this.addTable().writeAttributes(style);
    }

    public final XslFoWriter addTableFor(StyledElement styledElement, StyleCollection styleMerger) {
        StyleCollection style = (new StyleCollection(this.output, styledElement, this.styleResolver)).mergeFrom(styleMerger);
        return this.addTable().writeAttributes(style);
    }

    public final XslFoWriter addTableBody() {
        return this.writeStartElement("table-body");
    }

    public final XslFoWriter addTableRow() {
        return this.writeStartElement("table-row");
    }

    public final XslFoWriter addTableRowFor(StyledElement styledElement) {
        return this.addTableRow().writeAttributes(new StyleCollection(this.output, styledElement, this.styleResolver));
    }

    public final XslFoWriter addTableRowElement(StyleCollection style) {
        return this.addTableRow().writeAttributes(style);
    }

    public final XslFoWriter addTableColumn() {
        return this.writeStartElement("table-column");
    }

    public final XslFoWriter addTableColumnElement(StyleCollection style) {
        return this.addTableColumn().writeAttributes(style);
    }

    public final XslFoWriter addTableCell() {
        return this.writeStartElement("table-cell");
    }

    public final XslFoWriter addTableCellElement(StyleCollection style) {
        return this.addTableCell().writeAttributes(style);
    }

    /**
     * Walks up from node through getParentElement and returns the first element castable to
     * TableElement2, which may be node itself; it returns null when the top is reached without
     * finding one.
     */
    private TableElement2 findAncestorOfType(StyledElement node) {
        if (node == null) {
            return null;
        } else {
            TableElement2 table = ObjectCasts.castTo(node, TableElement2.class);
            return table != null ? table : this.findAncestorOfType(node.getParentElement());
        }
    }

    /**
     * Opens a table-cell whose attributes are the element's merged style plus, for table cells, a
     * width summed from the owning table's COL elements that the cell spans.
     */
    public final XslFoWriter addTableCellFor(StyledElement styledElement, StyleCollection styleMerger) {
        StyleCollection style = (new StyleCollection(this.output, styledElement, this.styleResolver)).mergeFrom(styleMerger);
        HtmlTableCellElement2 cellNode = ObjectCasts.castTo(styledElement, HtmlTableCellElement2.class);
        if (cellNode != null) {
            // Both the enclosing row element and the table must be found; otherwise no width is
            // derived.
            HtmlTableCellElement row = cellNode.findNodeOfType(HtmlTableCellElement.class);
            TableElement2 table = cellNode.findNodeOfType(TableElement2.class);
            if (row != null && table != null) {
                // Collects every COL element under the table, including those of nested tables,
                // before the ancestor filter below.
                Reference bufCols = table.getElementsByTagName("COL");
                List columns = new List<>();
                Iterator columnIterator = bufCols.iterator();

                try {
                    while (columnIterator.hasNext()) {
                        Element2 node = (Element2) columnIterator.next();
                        StyledElement styledNode = (StyledElement) node;
                        // only columns that belong to this very table
                        if (styledNode != null && this.findAncestorOfType(styledNode) == table) {
                            columns.addItem(ObjectCasts.castTo(node, TableCellElement.class));
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(columnIterator, IDisposable.class)) {
                        ((IDisposable) columnIterator).dispose();
                    }

                }

                // A width is derived only when the table has COL elements and the cell's index
                // falls inside the filtered column list.
                if (bufCols.getCount() != 0 && cellNode.getCellIndex() < columns.size()) {
                    // index of the first column covered by this cell
                    int offset = 0;
                    Iterator cellIterator = row.getCells().iterator();

                    // Sums the colspans of the cells before this one: with earlier cells spanning
                    // 2 and 1, offset is 3, so the cell starts at the fourth COL.
                    while (cellIterator.hasNext()) {
                        Element2 node = (Element2) cellIterator.next();
                        HtmlTableCellElement2 rowCell = (HtmlTableCellElement2) node;
                        if (rowCell.getCellIndex() == cellNode.getCellIndex()) {
                            break;
                        }

                        offset += rowCell.getColSpan();
                    }

                    // Holds the summed width and stays empty until a column contributes;
                    // passThroughPart is the unit code handed to Dimension2, set by each
                    // contributing column, so the last one decides the unit.
                    Nullable width = new Nullable<>();
                    int passThroughPart = 8;
                    // Reads the columns from offset through offset + colspan - 1 and stops early
                    // at the end of the column list; offset 3 with colspan 2 reads columns 3 and
                    // 4.
                    for (int i = offset; i < offset + cellNode.getColSpan() && i < columns.size(); ++i) {
                        TableCellElement bufCol = (TableCellElement) columns.get_Item(i);
                        // A width attribute counts only if it starts with a digit; otherwise the
                        // COL's computed CSS width is used when it is not auto.
                        if (!StringHelper.isNullOrEmpty(bufCol.getWidth()) && CharHelper.isDigit(bufCol.getWidth().charAt(0))) {
                            float valueEm = 0.0F;
                            if (StringHelper.endsWith(bufCol.getWidth(), "%")) {
                                // Percentages are used only for cells spanning one column: a "25%"
                                // COL gives 25 with unit code 1, while a spanning cell ignores
                                // percentage columns.
                                if (cellNode.getColSpan() == 1) {
                                    float val = FloatHelper.parse(StringHelper.trimEnd(bufCol.getWidth(), new char[]{'%'}));
                                    if (width.getHasValue()) {
                                        (width.getHasValue() ? new Nullable<>(Float.valueOf(((Float) width.getValueOrDefault(float.class)).floatValue() + val)) : new Nullable<>()).copyTo(width);
                                    } else {
                                        width = new Nullable<>(Float.valueOf(val));
                                    }

                                    passThroughPart = 1;
                                }
                            } else {
                                // Other width attributes go through SizeParser: "100" and then
                                // "50" across a two-column span sum to 150 with unit code 8. A
                                // value that fails to parse is skipped.
                                float[] value = {0.0F};
                                boolean parsed = SizeParser.tryParse(bufCol.getWidth(), value);
                                float emp = value[0];
                                if (parsed) {
                                    if (width.getHasValue()) {
                                        (width.getHasValue() ? new Nullable<>(Float.valueOf(((Float) width.getValueOrDefault(float.class)).floatValue() + emp)) : new Nullable<>()).copyTo(width);
                                    } else {
                                        width = new Nullable<>(Float.valueOf(emp));
                                    }

                                    passThroughPart = 8;
                                }
                            }
                        } else if (!bufCol.getContext().getWidth().isAuto()) {
                            // The CSS length's value is added, and its unit code becomes
                            // passThroughPart.
                            if (width.getHasValue()) {
                                (width.getHasValue() ? new Nullable<>(Float.valueOf(((Float) width.getValueOrDefault(float.class)).floatValue() + bufCol.getContext().getWidth().getLength().getValue())) : new Nullable<>()).copyTo(width);
                            } else {
                                width = new Nullable<>(Float.valueOf(bufCol.getContext().getWidth().getLength().getValue()));
                            }

                            passThroughPart = bufCol.getContext().getWidth().getLength().getUnit();
                        }
                    }

                    // Only a derived width is merged in; with no contributing column, the cell
                    // keeps the style it already had.
                    if (width.getHasValue()) {
                        StyleCollection ds1 = new StyleCollection(this.output);
                        ds1.setWidth((new Dimension2((Float) width.getValue(), passThroughPart)).toString());
                        style.mergeFrom(ds1);
                    }
                }
            }
        }

        // The cell is always opened, with or without a derived width, and left open for the
        // caller.
        return this.addTableCell().writeAttributes(style);
    }

    /**
     * The value goes through escapeText before writing; writeRaw is for text that is already valid
     * markup.
     */
    public final XslFoWriter writeText(String value) {
        this.writer.writeText(escapeText(value));
        return this;
    }

    public final XslFoWriter writeRaw(String value) {
        this.writer.writeText(value);
        return this;
    }

    /**
     * Elements opened here always use the XSL-FO namespace; writeStartWithNamespace takes any
     * namespace.
     */
    private XslFoWriter writeStartElement(String localName) {
        this.writer.writeStartElement(localName, "http://www.w3.org/1999/XSL/Format");
        return this;
    }

    private XslFoWriter writeStartWithNamespace(String localName, String namespace) {
        this.writer.writeStartElement(localName, namespace);
        return this;
    }

    private XslFoWriter startElementWith(String name, StyleCollection style) {
        return this.startElementNsWith(name, "http://www.w3.org/1999/XSL/Format", style);
    }

    /**
     * Opens the element and writes the style's attributes onto it, leaving it open.
     */
    private XslFoWriter startElementNsWith(String name, String namespace, StyleCollection style) {
        return this.writeStartWithNamespace(name, namespace).writeAttributes(style);
    }

    // Rewrites a hexadecimal character reference as a decimal one; unparsable references stay as they are.
    private static String hexRefReplacement(RegexMatch match) {
        // The regex guarantees the "&#x" prefix and the ";" suffix, so the substring skips three
        // characters and takes the length minus four: "&#x41;" (length 6) yields "41", which
        // parses as hex to 65 and gives "&#65;".
        int[] parsedValue = {0};
        boolean errorVal = !Int32.tryParse(StringHelper.substring(match.getValue(), 3, match.getValue().length() - 4), 515, hexCharRefTable, parsedValue);
        int byteVal = parsedValue[0];
        if (errorVal) {
            return match.getValue();
        } else {
            TextBuilder2 builder = new TextBuilder2();
            builder.append("&#");
            builder.append(byteVal);
            builder.append(";");
            return builder.toString();
        }
    }

    // Escapes stray ampersands and angle brackets, completes known entity references
    // and turns hexadecimal character references into decimal ones.
    private static String escapeText(String value) {
        // An empty string is returned as is; a null value throws at value.length().
        if (value.length() == 0) {
            return value;
        } else {
            int sharpPos = StringHelper.indexOf(value, '&');
            if (sharpPos != -1) {
                while (sharpPos != -1) {
                    // matchEntity reports, through found[0], the entity starting at sharpPos;
                    // found[0] may stay null.
                    EntityMatch[] found = {null};
                    // A '&' that starts no known entity is replaced by "&amp;", so the next search
                    // must start past the inserted text; searching from sharpPos + 1 lands inside
                    // "&amp;" and finds no further '&' there.
                    boolean isBrokenEntity = !HtmlEntities.INSTANCE.matchEntity(value, sharpPos, found);
                    EntityMatch entity = found[0];
                    if (isBrokenEntity) {
                        value = StringHelper.insert(StringHelper.remove(value, sharpPos, 1), sharpPos, "&amp;");
                    }

                    if (entity != null) {
                        // Entity length counts the '&' plus the name, so "&nbsp" at position 0
                        // gives 1 + 4 = 5 and the semicolon is checked at index 5.
                        int fullEntityLen = 1 + entity.getName().length();
                        int evaluatedEntityLen = sharpPos + fullEntityLen;
                        // A reference that ends the string, or is followed by anything other than
                        // ';', gets a semicolon added, so "&nbsp x" becomes "&nbsp; x".
                        if (value.length() == evaluatedEntityLen || value.charAt(evaluatedEntityLen) != ';') {
                            value = StringHelper.insert(value, evaluatedEntityLen, ";");
                        }

                        // Any non-lowercase character in the reference causes the name to be
                        // rewritten with the matched entity's spelling, so "&NBSP;" becomes
                        // "&nbsp;".
                        for (int i = sharpPos; i < evaluatedEntityLen; ++i) {
                            if (!CharHelper.isLower(value.charAt(i))) {
                                value = StringHelper.insert(StringHelper.remove(value, sharpPos + 1, entity.getName().length()), sharpPos + 1, entity.getName());
                                break;
                            }
                        }
                    }

                    // The next search starts one past the current '&'; added semicolons and
                    // respelled names contain no '&', so no reference is examined twice.
                    sharpPos = StringHelper.indexOf(value, '&', sharpPos + 1);
                }
            }

            // '<' and '>' are escaped after the ampersand pass, so the '&' in the inserted "&lt;"
            // and "&gt;" is never itself escaped again.
            sharpPos = StringHelper.indexOf(value, '<');
            if (sharpPos != -1) {
                while (sharpPos != -1) {
                    // Each '<' becomes "&lt;", so "a<b" turns into "a&lt;b"; the replacement holds
                    // no '<', so searching from sharpPos + 1 cannot find it again.
                    value = StringHelper.insert(StringHelper.remove(value, sharpPos, 1), sharpPos, "&lt;");
                    sharpPos = StringHelper.indexOf(value, '<', sharpPos + 1);
                }
            }

            sharpPos = StringHelper.indexOf(value, '>');
            if (sharpPos != -1) {
                while (sharpPos != -1) {
                    // Each '>' becomes "&gt;" the same way, and the search again resumes one past
                    // the replaced position.
                    value = StringHelper.insert(StringHelper.remove(value, sharpPos, 1), sharpPos, "&gt;");
                    sharpPos = StringHelper.indexOf(value, '>', sharpPos + 1);
                }
            }

            // Hex references are turned into decimal ones last, after entity repair, so "&#x41;"
            // becomes "&#65;".
            return hexRefRegex.replace(value, new TokenEvaluator() {
                @Override
                public String getDelegateId() {
                    // Identifier string reported for this evaluator.
                    return "Aspose.Html.Rendering.XslFo.XslFoWriterHelper.ReplaceHexadecimalCharRef(System.Text.RegularExpressions.Match)";
                }

                @Override
                public String evaluate(RegexMatch match) {
                    // Each hex reference match is rewritten by hexRefReplacement.
                    return XslFoWriter.hexRefReplacement(match);
                }
            });
        }
    }
}
