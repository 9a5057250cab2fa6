package com.belvovio.parser.internal.ported.markup.engine.internal.xslfo;

import com.belvovio.parser.internal.ported.markup.engine.internal.cssvalues.CssCustomIdentValue;
import com.belvovio.parser.internal.ported.markup.engine.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.ported.markup.engine.internal.formatting.FormattingContext;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHtmlElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableCellElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableColElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableRowElement;
import com.belvovio.parser.internal.ported.markup.engine.internal.html.InternalHtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.ported.markup.engine.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.ported.markup.engine.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.ported.markup.engine.internal.html.dom.css.keywords.CssKeywords;
import com.belvovio.parser.internal.ported.markup.engine.internal.html.dom.matching.ElementMatchers;
import com.belvovio.parser.internal.ported.markup.engine.internal.html.drawing.LengthOrAuto;
import com.belvovio.parser.internal.ported.markup.engine.internal.html.drawing.Page;
import com.belvovio.parser.internal.ported.markup.engine.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.ported.markup.engine.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.ported.markup.engine.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.ported.markup.engine.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.ported.markup.engine.internal.ms.System.Disposable;
import com.belvovio.parser.internal.ported.markup.engine.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.ported.markup.engine.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.ported.markup.engine.internal.paging.values.PageConditions;
import com.belvovio.parser.internal.ported.markup.engine.internal.properties.PropertyId;
import com.belvovio.parser.internal.ported.markup.engine.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.ported.markup.engine.internal.style.LengthParser;
import com.belvovio.parser.internal.ported.markup.engine.internal.style.StyleResolver;

import java.util.Iterator;

/**
 * XSL-FO composer.
 */
public class Pcl6PdfComposer {
    private static final String xslNamespace = "http://www.w3.org/1999/XSL/Format";

    private final FormattingContext context;

    private final InternalHtmlDocument htmlDocument;

    /**
     * Initializes a new instance of the {@see Pcl6PdfComposer} class.
     * @param context Rendering context.
     */
    public Pcl6PdfComposer(FormattingContext context) {
        this.context = context;
        // A separate internal document is created here from the context configuration and owns the
        // artificial elements made for wrappers with no HTML element.
        htmlDocument = new InternalHtmlDocument(context.getConfiguration());
    }

    /**
     * Writes the doctype.
     * @return XSL-FO composer.
     */
    private Pcl6PdfComposer writeDoctype() {
        // doctype
        this.context.getDevice().getWriter().writeDoctype(this.context.getRootNode().nodeDocument.getDoctype());
        return this;
    }

    /**
     * Writes document root.
     * @param htmlHtment HTML document root element.
     */
    public Pcl6PdfComposer writeRoot(HTMLHtmlElement htmlHtment) {
        // doctype, then the layout master set (simple page masters)
        return this.writeDoctype().writeLayoutMasters(htmlHtment);
    }

    /**
     * Writes layout master set with simple page masters.
     * @param htmlHtment HTML document root element.
     */
    private Pcl6PdfComposer writeLayoutMasters(HTMLHtmlElement htmlHtment) {
        RenderingContext bodyNodeContext = new RenderingContext();

        CSSValue flow = StyleResolver.getValue(htmlHtment, PropertyId.FLOW);
        // When the root element has no flow value of its own, the body's flow is used instead.
        if (CSSValue.op_Equality(flow, CssKeywords.NOT_SET) ||
                CSSValue.op_Equality(flow, CssKeywords.INHERITED)) {
            flow = StyleResolver.getValue(((InternalHtmlDocument) htmlHtment.getOwnerDocument()).getBody(), PropertyId.FLOW);
        }

        // The region-body gets a flow only when the resolved value is neither unset nor inherited;
        // otherwise it stays at the rendering context's default.
        if ((CSSValue.op_Inequality(CssKeywords.NOT_SET, flow)) &&
                (CSSValue.op_Inequality(CssKeywords.INHERITED, flow))) {
            bodyNodeContext.setFlow(flow);
        }

        // Opens layout-master-set; it is closed by the final endElement of this method, after
        // page-sequence-master.
        writeElement("layout-master-set", (Element) null);
        // layout-master-set

        if (this.context.getDevice().getOptions().getPageSetup().getAnyPage() != null) {
            // any page
            RenderingContext context = this.createPageMaster("any_page",
                    this.context.getDevice().getOptions().getPageSetup().getAnyPage());
            // Each page master nests a region-body that shares the same flow context; the two
            // endElement calls close region-body and then simple-page-master.
            writeElement("simple-page-master", (Element) null)
                    .appendNode(context)
                    .writeElement("region-body", (Element) null)
                    .appendNode(bodyNodeContext)
                    .endElement()
                    .endElement();
        }

        if (this.context.getDevice().getOptions().getPageSetup().getFirstPage() != null) {
            // first page
            RenderingContext context = this.createPageMaster("first_page",
                    this.context.getDevice().getOptions().getPageSetup().getFirstPage());
            writeElement("simple-page-master", (Element) null)
                    .appendNode(context)
                    .writeElement("region-body", (Element) null)
                    .appendNode(bodyNodeContext)
                    .endElement()
                    .endElement();
        }

        // The left page setup maps to the odd-page master and the right page setup to the
        // even-page master.
        if (this.context.getDevice().getOptions().getPageSetup().getLeftPage() != null) {
            // left page - odd
            RenderingContext context = this.createPageMaster("odd_page",
                    this.context.getDevice().getOptions().getPageSetup().getLeftPage());
            writeElement("simple-page-master", (Element) null)
                    .appendNode(context)
                    .writeElement("region-body", (Element) null)
                    .appendNode(bodyNodeContext)
                    .endElement()
                    .endElement();
        }

        if (this.context.getDevice().getOptions().getPageSetup().getRightPage() != null) {
            // right page - even
            RenderingContext context = this.createPageMaster("even_page",
                    this.context.getDevice().getOptions().getPageSetup().getRightPage());
            writeElement("simple-page-master", (Element) null)
                    .appendNode(context)
                    .writeElement("region-body", (Element) null)
                    .appendNode(bodyNodeContext)
                    .endElement()
                    .endElement();
        }

        RenderingContext pageSequenceMasterNodeContext = new RenderingContext();
        // This master name must match the master reference written in writePageSequence, spelling
        // included, or the page sequence refers to no master.
        pageSequenceMasterNodeContext.setMasterName(CssCustomIdentValue.create("page_layuot"));
        writeElement("page-sequence-master", (Element) null)
                .appendNode(pageSequenceMasterNodeContext);

        // With an any-page setup and no first-page setup, a single reference to any_page is
        // written and any left or right page masters are defined but not referenced.
        if ((this.context.getDevice().getOptions().getPageSetup().getAnyPage() != null) &&
                (this.context.getDevice().getOptions().getPageSetup().getFirstPage() == null)) {
            RenderingContext pageMasterNodeContext = new RenderingContext();
            // single page
            pageMasterNodeContext.setMasterReference(CssCustomIdentValue.create("any_page"));
            writeElement("single-page-master-reference", (Element) null).appendNode(pageMasterNodeContext).endElement();
        } else {
            // The alternatives carry the same node context as the enclosing page-sequence-master.
            writeElement("repeatable-page-master-alternatives", (Element) null).appendNode(pageSequenceMasterNodeContext);

            // The order of alternatives matters: first page, then any page, then odd and even, so
            // the first matching condition wins in that order.
            if (this.context.getDevice().getOptions().getPageSetup().getFirstPage() != null) {
                // first page
                RenderingContext pageMasterNodeContext = new RenderingContext();
                pageMasterNodeContext.setPagePosition(CssKeywords.FIRST);
                pageMasterNodeContext.setMasterReference(CssCustomIdentValue.create("first_page"));
                writeElement("conditional-page-master-reference", (Element) null).appendNode(pageMasterNodeContext).endElement();
            }

            if (this.context.getDevice().getOptions().getPageSetup().getAnyPage() != null) {
                // any page
                RenderingContext pageMasterNodeContext = new RenderingContext();
                pageMasterNodeContext.setPagePosition(PageConditions.ANY);
                pageMasterNodeContext.setMasterReference(CssCustomIdentValue.create("any_page"));
                writeElement("conditional-page-master-reference", (Element) null).appendNode(pageMasterNodeContext).endElement();
            }

            if (this.context.getDevice().getOptions().getPageSetup().getLeftPage() != null) {
                // odd_page
                RenderingContext pageMasterNodeContext = new RenderingContext();
                pageMasterNodeContext.setOddOrEven(PageConditions.ODD);
                pageMasterNodeContext.setMasterReference(CssCustomIdentValue.create("odd_page"));
                writeElement("conditional-page-master-reference", (Element) null).appendNode(pageMasterNodeContext).endElement();
            }

            if (this.context.getDevice().getOptions().getPageSetup().getRightPage() != null) {
                // even_page
                RenderingContext pageMasterNodeContext = new RenderingContext();
                pageMasterNodeContext.setOddOrEven(PageConditions.EVEN);
                pageMasterNodeContext.setMasterReference(CssCustomIdentValue.create("even_page"));
                writeElement("conditional-page-master-reference", (Element) null).appendNode(pageMasterNodeContext).endElement();
            }

            // Closes repeatable-page-master-alternatives; it is only reached on the branch that
            // opened it.
            endElement();
        }
        // Closes page-sequence-master.
        endElement();
        // layout-master-set - end
        endElement();

        return this;
    }

    /**
     * Builds a simple-page-master context with margins and page size converted to points.
     */
    private RenderingContext createPageMaster(String masterName, Page page) {
        RenderingContext context = new RenderingContext();

        // simple-page-master
        context.setMasterName(
                CssCustomIdentValue.create(masterName));

        // simple-page-master - margins
        context.setMarginTop(
                toLengthValue(page.getMargin().getTop()));
        // Each margin is either the auto keyword or a length in points.
        context.setMarginRight(
                toLengthValue(page.getMargin().getRight()));
        context.setMarginBottom(
                toLengthValue(page.getMargin().getBottom()));
        context.setMarginLeft(
                toLengthValue(page.getMargin().getLeft()));

        // simple-page-master - page size
        context.setPageWidth(
                new CssNumberValue((float) page.getSize().getWidth().getValue(UnitType.PT), CSSPrimitiveValue.CSS_PT));
        // Page dimensions are always written in points, narrowed to float.
        context.setPageHeight(
                new CssNumberValue((float) page.getSize().getHeight().getValue(UnitType.PT), CSSPrimitiveValue.CSS_PT));

        return context;
    }

    private CSSValue toLengthValue(LengthOrAuto value) {
        // Auto margins stay as the auto keyword rather than being converted to a length.
        if (value.isAuto()) {
            return CssKeywords.AUTO;
        }
        return new CssNumberValue(
                (float) value.getLength().getValue(UnitType.PT),
                CSSPrimitiveValue.CSS_PT);
    }

    /**
     * Append node.
     * @param node Node to append.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer appendNode(RenderingContext node) {
        context.getDevice().getWriter().appendNode(node);
        return this;
    }

    /**
     * Write page sequence.
     */
    public Pcl6PdfComposer writePageSequence() {
        RenderingContext pageSequenceNodeContext = new RenderingContext();
        pageSequenceNodeContext.setMasterReference(CssCustomIdentValue.create("page_layuot"));

        RenderingContext flowNodeContext = new RenderingContext();
        flowNodeContext.setFlowName(CssCustomIdentValue.create("xsl-region-body"));

        // Leaves both page-sequence and flow open; the caller must end both.
        return this.writeElement("page-sequence", (Element) null)
                .appendNode(pageSequenceNodeContext)
                .writeElement("flow", (Element) null)
                .appendNode(flowNodeContext);
    }

    /**
     * Ends an element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer endElement() {
        context.getDevice().getWriter().endElement();
        return this;
    }

    /**
     * Writes a block-container element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    private Pcl6PdfComposer writeBlockContainerCore(Element element) {
        return this.writeElement("block-container", element);
    }

    /**
     * Writes a block-container element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeBlockContainer() {
        return writeBlockContainerCore((Element) null);
    }

    /**
     * Writes a block-container element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeBlockContainer2(Element element) {
        return writeBlockContainerCore(element);
    }

    /**
     * Every block sets block display to auto; box decoration is set only when requested, and the
     * public overloads request it by default.
     */
    private Pcl6PdfComposer writeBlock(boolean displayBoxDecaration, Element element) {
        RenderingContext blockNodeContext = new RenderingContext();
        blockNodeContext.setBlockDisplay(CssKeywords.AUTO);
        if (displayBoxDecaration) {
            blockNodeContext.setBoxDecoration(CssKeywords.AUTO);
        }

        return this.writeElement("block", element)
                .appendNode(blockNodeContext);
    }

    /**
     * Writes a block element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeBlock() {
        return writeBlock(true, null);
    }

    /**
     * Writes a block element.
     * @param displayBoxDecaration Display block box decoration.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeBlock(boolean displayBoxDecaration) {
        return writeBlock(displayBoxDecaration, null);
    }

    /**
     * Writes a block element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeBlock(Element element) {
        return writeBlock(true, element);
    }

    private Pcl6PdfComposer writeBasicLink(Element element) {
        return this.writeElement("basic-link", element);
    }

    /**
     * Writes a basic-link element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeBasicLink() {
        return writeBasicLink(null);
    }

    /**
     * Writes a edit box.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeEditBox(Element element) {
        return this.writeElement("edit-box", element);
    }

    /**
     * Writes a edit box.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeEditBox() {
        return writeEditBox(null);
    }

    /**
     * Writes a edit box.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeEditBox2(Element element) {
        return writeEditBox(element);
    }

    /**
     * Writes a button.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeButton(Element element) {
        return this.writeElement("button", element);
    }

    /**
     * Writes a button.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeButton() {
        return writeButton(null);
    }

    /**
     * Writes a button.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeButton2(Element element) {
        return writeButton(element);
    }

    private Pcl6PdfComposer writeRadioButton(Element element) {
        return this.writeElement("radiobutton", element);
    }

    /**
     * Writes a radio button.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeRadioButton() {
        return writeRadioButton(null);
    }

    /**
     * Writes a radio button.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeRadioButton2(Element element) {
        return writeRadioButton(element);
    }

    /**
     * Writes a check box.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeCheckBox(Element element) {
        return this.writeElement("checkbox", element);
    }

    /**
     * Writes a check box.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeCheckBox() {
        return writeCheckBox(null);
    }

    /**
     * Writes a check box.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeCheckBox2(Element element) {
        return writeCheckBox(element);
    }

    /**
     * Writes a combo box.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeComboBox(Element element) {
        return this.writeElement("combobox", element);
    }

    /**
     * Writes a combo box.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeComboBox() {
        return writeComboBox(null);
    }

    /**
     * Writes a combo box.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeComboBox2(Element element) {
        return writeComboBox(element);
    }

    /**
     * Writes a option box.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeOption(Element element) {
        return this.writeElement("option", element);
    }

    /**
     * Writes a option box.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeOption() {
        return writeOption(null);
    }

    /**
     * Writes a option box.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeOption2(Element element) {
        return writeOption(element);
    }

    private Pcl6PdfComposer writeExternalGraphic3(Element element) {
        return this.writeElement("external-graphic", element);
    }

    public Pcl6PdfComposer writeExternalGraphic() {
        return writeExternalGraphic3(null);
    }

    public Pcl6PdfComposer writeExternalGraphic(Element element) {
        writeExternalGraphic3(element);
        return this;
    }

    public Pcl6PdfComposer writeExternalGraphic2(Element element) {
        writeExternalGraphic3(element);
        return this;
    }

    private Pcl6PdfComposer writeInlineFlexContainer2(Element element) {
        return this.writeElement("inline-flex-container", element);
    }

    /**
     * Writes a inline flex conatiner.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeInlineFlexContainer() {
        return writeInlineFlexContainer2(null);
    }

    /**
     * Writes a inline flex container.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeInlineFlexContainer(Element element) {
        return writeInlineFlexContainer2(element);
    }

    private Pcl6PdfComposer writeBlockFlexContainer2(Element element) {
        return this.writeElement("block-flex-container", element);
    }

    /**
     * Writes a block flex conatiner.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeBlockFlexContainer() {
        return writeBlockFlexContainer2(null);
    }

    /**
     * Writes a block flex container.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeBlockFlexContainer(Element element) {
        return writeBlockFlexContainer2(element);
    }

    private Pcl6PdfComposer writeListItem2(Element element) {
        return this.writeElement("list-item", element);
    }

    /**
     * Writes a list item.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeListItem(Element element) {
        return writeListItem2(element);
    }

    /**
     * Writes a list item.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeListItem() {
        return writeListItem2(null);
    }

    private Pcl6PdfComposer writeListItemLabel2(Element element) {
        return this.writeElement("list-item-label", element);
    }

    /**
     * Writes a list item label.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeListItemLabel(Element element) {
        return writeListItemLabel2(element);
    }

    /**
     * Writes a list item label.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeListItemLabel() {
        return writeListItemLabel2(null);
    }

    private Pcl6PdfComposer writeInlineContainer2(Element element) {
        return this.writeElement("inline-container", element);
    }

    /**
     * Writes a inline conatiner.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeInlineContainer() {
        return writeInlineContainer2(null);
    }

    /**
     * Writes a inline container.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeInlineContainer(Element element) {
        return writeInlineContainer2(element);
    }

    private Pcl6PdfComposer writeInline2(Element element) {
        return this.writeElement("inline", element);
    }

    /**
     * Writes a inline element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeInline() {
        return writeInline2(null);
    }

    /**
     * Writes a inline element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeInline(Element element) {
        return writeInline2(element);
    }

    /**
     * Writes a instream-foreign-object element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeInstreamForeignObject(Element element) {
        return this.writeElement("instream-foreign-object", element);
    }

    /**
     * Writes a instream-foreign-object element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeInstreamForeignObject() {
        return this.writeInstreamForeignObject(null);
    }

    /**
     * Writes a foreign element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeForeignElement(Element element) {
        // A foreign element keeps its own local name and namespace and is closed at once, so no
        // children are written inside it.
        return this.writeElement(element.getLocalName(), element.getNamespaceURI(), element)
                .endElement();
    }

    private Pcl6PdfComposer writeLeader(Element element) {
        return this.writeElement("leader", element);
    }

    /**
     * Writes a leader element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeLeader() {
        return writeLeader(null);
    }

    /**
     * Writes a table element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTable2(Element element) {
        return this.writeElement("table", element);
    }

    /**
     * Writes a table element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTable() {
        return writeTable2(null);
    }

    /**
     * Writes a table element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTable(Element element) {
        return writeTable2(element);
    }

    /**
     * Writes a table body element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableBody(Element element) {
        return this.writeElement("table-body", element);
    }

    /**
     * Writes a table body element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableBody() {
        return writeTableBody(null);
    }

    /**
     * Writes a table body element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableBody2(Element element) {
        return writeTableBody(element);
    }

    /**
     * Writes a table header element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableHeader(Element element) {
        return this.writeElement("table-header", element);
    }

    /**
     * Writes a table header element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableHeader() {
        return writeTableHeader(null);
    }

    /**
     * Writes a table header element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableHeader2(Element element) {
        return writeTableHeader(element);
    }

    private Pcl6PdfComposer writeTableCaption2(Element element) {
        return this.writeElement("table-caption", element);
    }

    /**
     * Writes a table caption element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableCaption() {
        return writeTableCaption2(null);
    }

    /**
     * Writes a table caption element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableCaption(Element element) {
        // The element argument is not passed on; this always writes a caption built on an
        // artificial element.
        return writeTableCaption();
    }

    private Pcl6PdfComposer writeTableAndCaption(Element element) {
        return this.writeElement("table-and-caption", element);
    }

    /**
     * Writes a table and caption element
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableAndCaption() {
        return writeTableAndCaption(null);
    }

    /**
     * Writes a table row element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableRow2(Element element) {
        return this.writeElement("table-row", element);
    }

    /**
     * Writes a table row element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableRow() {
        return writeTableRow2(null);
    }

    /**
     * Writes a table row element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableRow(Element element) {
        return writeTableRow2(element);
    }

    /**
     * Writes a table column element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    private Pcl6PdfComposer writeTableColumn(Element element) {
        return this.writeElement("table-column", element);
    }

    /**
     * Writes a table column element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableColumn() {
        return writeTableColumn(null);
    }

    /**
     * Writes a table cell element.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    private Pcl6PdfComposer writeTableCell(Element element) {
        return this.writeElement("table-cell", element);
    }

    /**
     * Writes a table cell element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableCell() {
        return writeTableCell(null);
    }

    private Pcl6PdfComposer writeFieldset2(Element element) {
        return this.writeElement("fieldset", element);
    }

    /**
     * Writes a fieldset.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeFieldset() {
        return writeFieldset2(null);
    }

    /**
     * Writes a fieldset.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeFieldset(Element element) {
        return writeFieldset2(element);
    }

    /**
     * Writes a table cell element with cloumn widths.
     * @param element HTML element.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeTableCellWithColumnWidths(Element element) {
        // The table-cell element is always started first, so the caller must close it even when no
        // width is added.
        this.writeTableCell(element);

        // A non-cell element, or a cell outside a row or table, gets only the plain table-cell
        // start.
        HTMLTableCellElement cell = TypeHelper.tryCast(element, HTMLTableCellElement.class);
        if (cell != null) {
            HTMLTableRowElement row = cell.getParentOfType(HTMLTableRowElement.class);
            HTMLTableElement table = cell.getParentOfType(HTMLTableElement.class);

            if (row != null && table != null) {
                // get table columns
                IGenericList<HTMLTableColElement> cols = new GenericList<>();
                // Only col children of direct colgroup children are collected, in document order;
                // col elements placed directly in the table are not counted.
                for (Element colGroupChild = table.getFirstElementChild();
                     colGroupChild != null;
                     colGroupChild = colGroupChild.getNextElementSibling()) {
                    if (ElementMatchers.COLGROUP.matches(colGroupChild)) {
                        for (Element colChild = colGroupChild.getFirstElementChild();
                             colChild != null;
                             colChild = colChild.getNextElementSibling()) {
                            if (ElementMatchers.COL.matches(colChild)) {
                                cols.addItem(TypeHelper.tryCast(colChild, HTMLTableColElement.class));
                            }
                        }
                    }
                }

                // The cell index must be below the number of collected columns; a table with no
                // col elements, or a cell past the last column, gets no width and the method
                // returns after writing only the table-cell start.
                if ((cols.size() != 0) && (cell.getCellIndex() < cols.size())) {
                    // column index of the cell, counting the spans of the preceding cells
                    int cellIndex = 0;
                    Iterator iterator = row.getCells().iterator();
                    try {
                        while (iterator.hasNext()) {
                            HTMLTableCellElement c = (HTMLTableCellElement) iterator.next();
                            // Cells are matched by cell index rather than by reference; the loop
                            // stops on the first cell with the same index.
                            if (c.getCellIndex() == cell.getCellIndex()) {
                                break;
                            }

                            cellIndex += c.getColSpan();
                        }
                    } finally {
                        // The iterator is disposed only when it implements Disposable, and this
                        // runs even if the walk throws.
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // Stays null until some column yields a width; null means no width node is
                    // appended at all.
                    Float w = null;
                    // Holds the unit of the last column that supplied a width; mixed units across
                    // spanned columns are summed as plain numbers under that final unit.
                    int unitType = CSSPrimitiveValue.CSS_PT;

                    // Walks the columns the cell spans, clamped to the number of columns, e.g.
                    // cellIndex 1 with colspan 3 and 3 columns visits only columns 1 and 2.
                    for (int i = cellIndex; i < cellIndex + cell.getColSpan() && i < cols.size(); i++) {
                        HTMLTableColElement col = cols.get_Item(i);

                        // The width attribute is used only when it starts with a digit; otherwise
                        // the column's resolved CSS width is consulted.
                        if (!StringHelper.isNullOrEmpty(col.getWidth()) && CharHelper.isDigit(col.getWidth().charAt(0))) {
                            float width = 0;
                            // A percentage width counts only for a cell spanning one column;
                            // spanning cells skip percentage columns entirely.
                            if (StringHelper.endsWith(col.getWidth(), "%")) {
                                if (cell.getColSpan() == 1) {
                                    // The trailing percent signs are stripped before parsing, so
                                    // "25%" becomes 25.
                                    width = FloatParser.parse(
                                            StringHelper.trimEnd(col.getWidth(), new char[] {'%'}));
                                    if (w != null) {
                                        w += width;
                                    } else {
                                        w = width;
                                    }

                                    unitType = CSSPrimitiveValue.CSS_PERCENTAGE;
                                }
                            } else {
                                // The parsed length is returned through a one-element array; if
                                // parsing fails the column adds nothing.
                                float[] widthRef = new float[1];
                                if (LengthParser.tryParse(col.getWidth(), widthRef)) {
                                    width = widthRef[0];
                                    if (w != null) {
                                        w += width;
                                    } else {
                                        w = width;
                                    }

                                    unitType = CSSPrimitiveValue.CSS_PT;
                                }
                            }
                        } else {
                            // Only a CSS width that is not the initial value contributes, read as
                            // a number and keeping its own primitive type.
                            if (CSSValue.op_Inequality(
                                    StyleResolver.getValue(col, PropertyId.WIDTH),
                                    CssKeywords.INITIAL)) {
                                if (w != null) {
                                    w += ((CSSPrimitiveValue) StyleResolver.getValue(col, PropertyId.WIDTH)).
                                            getFloatValue(CSSPrimitiveValue.CSS_NUMBER);
                                } else {
                                    w = ((CSSPrimitiveValue) StyleResolver.getValue(col, PropertyId.WIDTH)).
                                            getFloatValue(CSSPrimitiveValue.CSS_NUMBER);
                                }

                                unitType = ((CSSPrimitiveValue) StyleResolver.getValue(col, PropertyId.WIDTH)).
                                        getPrimitiveType();
                            }


                        }
                    }

                    // Only px and pt widths produce a width value; a percentage or other unit
                    // leaves the rendering context without a width, though cell sizing may still
                    // be set and the node is still appended.
                    if (w != null) {
                        RenderingContext context = new RenderingContext();
                        switch (unitType) {
                            case CSSPrimitiveValue.CSS_PX:
                                context.setWidth(new CssNumberValue(
                                        w, CSSPrimitiveValue.CSS_PX));
                                break;
                            case CSSPrimitiveValue.CSS_PT:
                                context.setWidth(new CssNumberValue(
                                        w, CSSPrimitiveValue.CSS_PT));
                                break;
                        }

                        // Fixed cell sizing is requested only when the table has both a
                        // non-initial table-layout and a non-initial width.
                        if (CSSValue.op_Inequality(
                                StyleResolver.getValue(table,
                                        PropertyId.TABLE_LAYOUT),
                                CssKeywords.INITIAL) &&
                                CSSValue.op_Inequality(
                                        StyleResolver.getValue(table,
                                                PropertyId.WIDTH),
                                        CssKeywords.INITIAL)) {
                            context.setCellSizing(
                                    CssKeywords.FIXED);
                        }

                        // Appends the width node and returns; every other path ends with the
                        // table-cell open and no extra node.
                        return appendNode(context);
                    }
                }
            }
        }

        return this;
    }

    /**
     * Writes a text.
     * @param text Text.
     * @returns Pdf Composer.
     */
    public Pcl6PdfComposer writeText(String text) {
        this.context.getDevice().getWriter().writeText(text);
        return this;
    }

    private Pcl6PdfComposer writeElement(String localName, Element element) {
        return this.writeElement(localName, xslNamespace, element);
    }

    private Pcl6PdfComposer writeElement(String localName, String namespace, Element element) {
        // A null element is replaced by an artificial one, so the writer always receives an
        // element to attach style to.
        if (element == null) {
            element = createArtificialElement();
        }
        this.context.getDevice().getWriter().startElement(localName, namespace, element, this.context.getStyleContext());
        return this;
    }

    private Element createArtificialElement() {
        Attr2 attr = Attr2.create("ArtificialElement", StringHelper.EMPTY, null, this.context.getOwnerDocument());
        // The artificial element takes the style of the writer's current frame, so unnamed wrapper
        // elements inherit the surrounding style.
        return new ArtificialElement(attr, this.htmlDocument, this.context.getDevice().getWriter().getCurrentFrame().getStyle());
    }
}
