/*
 * Walks a styled HTML document tree as a CSS visitor and turns each node it handles into calls on
 * an XslFoWriter. That writer builds nested output through chainable open, beginContent, write and
 * end calls and sends it to an XmlWriterWrapper that has a FloatSpacingFilter attached. The DOM's
 * accept methods dispatch into the visit and leave overrides, and most of them route to four
 * workers, renderElementStart/End and renderBlockStart/End, which choose a construct from the
 * computed display value, float code and position code. Opening and closing are separate calls, so
 * each visit must leave open the same number of levels that its matching leave or endVisit closes;
 * otherwise every later construct nests in the wrong place. State shared across the traversal:
 * baseUri is replaced by AnchorElement visits and read by resolveUri, nestingDepth counts
 * enclosing ordered lists, and elementStack holds anchors that were also opened as blocks.
 */
package com.belvovio.parser.internal.css2;

import com.belvovio.parser.internal.core.render.runtime.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.render.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.core.render.runtime.Collections.Generic.Stack;
import com.belvovio.parser.internal.core.render.runtime.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.render.runtime.internal.context.RenderContext;
import com.belvovio.parser.internal.css.CssStyle;
import com.belvovio.parser.internal.css.StyleDefinition;
import com.belvovio.parser.internal.c.a.s.internal.dom.Attr2;
import com.belvovio.parser.internal.c.a.s.internal.dom.TextNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.core.render.runtime.internal.element.HtmlElement;
import com.belvovio.parser.internal.core.render.runtime.internal.enums.ListStyleType;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Opacity;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.Padding2;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.PositionType;
import com.belvovio.parser.internal.c.a.s.internal.styles.FontInfoCache;
import com.belvovio.parser.internal.core.render.runtime.internal.generated.content.ContentItem;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.html2.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.ButtonElement;
import com.belvovio.parser.internal.core.render.runtime.internal.html2.FrameElement;
import com.belvovio.parser.internal.core.render.runtime.internal.html2.FrameEntry;
import com.belvovio.parser.internal.c.a.s.internal.html2.FrameSetElement;
import com.belvovio.parser.internal.core.render.runtime.internal.html2.GenericElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlAnchorElement;
import com.belvovio.parser.internal.core.render.runtime.internal.html2.HtmlBlockElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBodyElement;
import com.belvovio.parser.internal.core.render.runtime.internal.html2.HtmlDivElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDocument;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHRElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlImageElement;
import com.belvovio.parser.internal.core.render.runtime.internal.html2.HtmlInlineElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlInputElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlOListElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlObjectElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlOptionElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlSelectElement;
import com.belvovio.parser.internal.core.render.runtime.internal.html2.HtmlStyleHolder;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement2;
import com.belvovio.parser.internal.core.render.runtime.internal.html2.HtmlTableElement;
import com.belvovio.parser.internal.core.render.runtime.internal.html2.HtmlTextNode;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlWidthElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.LiElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.OlElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.ScriptElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.TableElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.TextAreaElement;
import com.belvovio.parser.internal.core.render.runtime.internal.io.LineReader;
import com.belvovio.parser.internal.core.render.runtime.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.render.runtime.internal.io.PathUtil;
import com.belvovio.parser.internal.pagelayout.PageSetup2;
import com.belvovio.parser.internal.pagelayout.UnitValue;
import com.belvovio.parser.internal.core.render.runtime.internal.locale.Cultures;
import com.belvovio.parser.internal.core.render.runtime.internal.metrics.TextEncoding;
import com.belvovio.parser.internal.font.metrics.TextMeasurer2;
import com.belvovio.parser.internal.core.render.runtime.internal.metrics.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.html2.QuoteNode;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.core.render.runtime.internal.results.DefaultVisitResult;
import com.belvovio.parser.internal.c.a.s.internal.style.EncodedBytes;
import com.belvovio.parser.internal.c.a.s.internal.style.StyleState;
import com.belvovio.parser.internal.c.a.s.internal.style.TextValue;
import com.belvovio.parser.internal.c.a.s.internal.style.ValueResolver;
import com.belvovio.parser.internal.core.render.runtime.internal.svg.SvgElement;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;
import com.belvovio.parser.internal.markup.css.CssVisitorBase;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.core.render.runtime.internal.visitor.VisitResult;
import com.belvovio.parser.internal.core.render.runtime.ms.System.EnumHelper;
import com.belvovio.parser.internal.core.render.runtime.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.render.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.core.render.runtime.ms.System.Int32;
import com.belvovio.parser.internal.core.render.runtime.ms.System.MathHelper;
import com.belvovio.parser.internal.core.render.runtime.ms.System.StringHelper;
import com.belvovio.parser.internal.core.render.runtime.ms.System.UrlInfo;

import java.util.Iterator;

/**
 * Extends CssVisitorBase, whose dispatch decides which override runs for a node; this class itself
 * starts a traversal only by handing itself to accept or acceptChildren in visit(HtmlDocument),
 * renderContent, renderPseudoElement and visit(ButtonElement).
 */
public class HtmlMarkupWriter extends CssVisitorBase
{
    /**
     * Receives the generated markup; the constructor registers spacingFilter on it, and it is
     * passed to the XslFoWriter that produces the content.
     */
    private final XmlWriterWrapper markupOutput;

    /**
     * Style state handed to XslFoWriter and to some StyleCollection builds; its base URI seeds
     * baseUri in the constructor and is the last-resort prefix in resolveUri when a location
     * cannot be resolved against baseUri.
     */
    private final StyleState resourceBase;

    /**
     * Writer that every render method goes through; its calls return the writer so that open,
     * beginContent, write and end steps chain, and the nesting it builds is correct only if opens
     * and ends stay balanced across each visit/leave pair.
     */
    private final XslFoWriter htmlWriter;

    /**
     * Page setup whose default size feeds markerOffset, the auto width, height and box extent of
     * radio buttons and checkboxes, and openStyle for style holders.
     */
    private final PageSetup2 pageMetrics;

    /**
     * Fetches the bytes behind an object element's data URI; the result's error, data and encoding
     * decide whether visit(HtmlObjectElement) writes anything.
     */
    private final ValueResolver resourceResolver;

    /**
     * Fixed en-US culture passed to FloatHelper.format, so measured control sizes are formatted
     * the same way whatever the platform locale is.
     */
    private static final InvariantCulture culture = Cultures.enUsCulture;

    /**
     * Render context exposed through getNodeIndex; renderDivStart reads the line height in its
     * settings to decide on line stacking.
     */
    private final RenderContext nodeIndex;

    /**
     * Half of the page setup's default size, or 5 in unit 4 when none is set; radio buttons and
     * checkboxes use it as the up and down shift of their zero-extent boxes.
     */
    private UnitValue markerOffset;

    /**
     * Base against which resolveUri resolves relative locations. It is null when the style state
     * has no base URI, and each AnchorElement whose href parses overwrites it, so resolution
     * depends on traversal order.
     */
    private UrlInfo baseUri;

    /**
     * Number of ordered-list elements currently open. The HtmlOListElement and OlElement
     * visit/leave pairs raise and lower it; renderBlockStart and renderBlockEnd read it and must
     * see the same value for one element so the list-item wrapper they add stays balanced.
     */
    private int nestingDepth;

    /**
     * Filter attached to markupOutput in the constructor; its getLevel result decides whether an
     * anchor is also rendered as a block and how renderBlockEnd closes a floated block with
     * display value 1.
     */
    private FloatSpacingFilter spacingFilter;

    /**
     * Anchors that visit(HtmlAnchorElement) also opened as blocks; leave pops an entry only when
     * the anchor being left is on top, so a block end is written only for anchors that got a block
     * start.
     */
    private Stack<HtmlElement> elementStack = new Stack<HtmlElement>();

    /**
     * Known object MIME types; getIndex returns the position that visit(HtmlObjectElement) uses as
     * its case label, so the entries cannot be reordered without changing that switch.
     */
    private static final NameTable imageMimeTypes = new NameTable(
        // 0
        "image/png",

        // 1
        "image/jpeg",

        // 2
        "image/svg+xml");

    /**
     * Builds the writer chain: the XslFoWriter is created first because the FloatSpacingFilter
     * wraps it, and the filter is then attached to the output so that it sees the markup written
     * from then on.
     */
    public HtmlMarkupWriter(StyleState state, XmlWriterWrapper output, PageSetup2 pageSetup,
        ValueResolver resolver, RenderContext nodeIndex)
    {
        this.resourceBase = state;
        // A null or empty base URI leaves baseUri null, which sends resolveUri to the style-state
        // fallback.
        if (!StringHelper.isNullOrEmpty(state.getBaseUri()))
        {
            this.baseUri = new UrlInfo(state.getBaseUri(), 0);
        }

        this.markupOutput = output;
        this.pageMetrics = pageSetup;

        // Example: a default size of 12 in some unit gives a marker offset of 6 in the same unit;
        // without a default size the offset is 5 in unit 4.
        if (pageSetup.getDefaultSize() != null)
            this.markerOffset = new UnitValue(pageSetup.getDefaultSize().getAmount() / 2.0f, pageSetup.getDefaultSize().getUnit());
        else
            this.markerOffset = new UnitValue(5.0f, 4);

        this.nodeIndex = nodeIndex;
        this.htmlWriter = new XslFoWriter(this, output, state);
        this.resourceResolver = resolver;

        this.spacingFilter = new FloatSpacingFilter(this.htmlWriter);
        this.markupOutput.addFilter(this.spacingFilter);
    }

    /**
     * @return the nodeIndex
     */
    public final RenderContext getNodeIndex()
    {
        return nodeIndex;
    }

    /**
     * Opens the output for an element reached through visitElement, visitInline or
     * visit(GenericElement), choosing a construct by the computed display value; renderElementEnd
     * mirrors each branch and must close the same number of levels. Any ::before text is written
     * last, so it lands inside the element's construct.
     */
    private void renderElementStart(StyledElement e)
    {
        // A LEGEND directly inside a FIELDSET skips the display switch and gets a relatively
        // positioned keep-together block holding a styled line block; renderElementEnd closes both
        // with two end calls.
        if ("LEGEND".equals(e.getTagName()) && "FIELDSET".equals(e.getParentElement().getTagName()))
        {
            StyleCollection blockBase = new StyleCollection(this);
            blockBase.setPosition("relative");
            blockBase.setKeepTogether("true");
            blockBase.setSpaceBefore("");

            StyleCollection lineBase = new StyleCollection(this, e, null);

            htmlWriter.openBlock(blockBase).openStyledBlock(lineBase);

            return;
        }

        switch (e.getComputedStyle().getDisplay().getValue())
        {
            case 0:
                // Position code 2 wraps the element in an absolute block carrying the computed
                // top, left, right and bottom; the two levels it opens (block and content) are
                // closed by end().end() after the element's own level.
                if (e.getComputedStyle().getPosition() == 2)
                {
                    StyleCollection fixedBlock = new StyleCollection(this);
                    fixedBlock.setPosition("absolute");
                    fixedBlock.setTop(e.getComputedStyle().getTop().toString());
                    fixedBlock.setLeft(e.getComputedStyle().getLeft().toString());
                    fixedBlock.setRight(e.getComputedStyle().getRight().toString());
                    fixedBlock.setBottom(e.getComputedStyle().getBottom().toString());

                    htmlWriter.openBlock(fixedBlock).beginContent();
                }

                // Display type 1 gets a block element and any other type an inline; either way it
                // is one level, closed by the single end in renderElementEnd.
                if (e.getComputedStyle().getDisplayType() == 1)
                {
                    htmlWriter.openBlockElement(e);
                }
                else
                {
                    htmlWriter.openInline(e);
                }

                break;

            case 1:
                {
                    if ("".equals(e.getTagName()) && e.getComputedStyle().getFloat() != 2)
                    {
                        // A non-zero top margin is written as separate spacing ahead of the float
                        // and wrapper; renderElementEnd closes those two with end().end() after
                        // the block element.
                        if (!e.getComputedStyle().getMargin().getTop().isEmpty()
                            && e.getComputedStyle().getMargin().getTop().getValue().getAmount() != 0.0f)
                        {
                            htmlWriter.writeSpacing(e.getComputedStyle().getMargin().getTop().getValue());
                        }

                        htmlWriter.beginFloat(e.getComputedStyle().getFloat());
                        htmlWriter.openWrapper();
                    }

                    htmlWriter.openBlockElement(e);

                    break;
                }
            case 2:
                {
                    // With float code 2 this display value becomes a list block followed by the
                    // marker structure; renderElementEnd closes it with closeSpan and one more
                    // end.
                    if (e.getComputedStyle().getFloat() == 2)
                    {
                        htmlWriter.openListBlock(e);

                        this.renderListMarker(e);
                        break;
                    }

                    if (e.getComputedStyle().getPosition() == 2)
                    {
                        StyleCollection fixedBlock = new StyleCollection(this);
                        fixedBlock.setPosition("absolute");
                        fixedBlock.setTop(e.getComputedStyle().getTop().toString());
                        fixedBlock.setLeft(e.getComputedStyle().getLeft().toString());
                        fixedBlock.setRight(e.getComputedStyle().getRight().toString());
                        fixedBlock.setBottom(e.getComputedStyle().getBottom().toString());

                        htmlWriter.openBlock(fixedBlock).beginContent();
                    }

                    // A non-zero top margin is written as styled spacing inside any absolute block
                    // opened just before; when the float code is not 2 the spacing carries the
                    // float's name from TypeSerializerRegistry.
                    if (!e.getComputedStyle().getMargin().getTop().isEmpty()
                        && e.getComputedStyle().getMargin().getTop().getValue().getAmount() != 0.0f)
                    {
                        StyleCollection originalBox = new StyleCollection(this);

                        if (e.getComputedStyle().getFloat() != 2)
                        {
                            originalBox.setFloat(TypeSerializerRegistry.getName(
                                ObjectCasts.typeOf(Padding2.class), e.getComputedStyle().getFloat()));
                        }

                        htmlWriter.writeSpacingStyled(e.getComputedStyle().getMargin().getTop().getValue(), originalBox);
                    }

                    if (e.getComputedStyle().getDisplayType() == 1)
                    {
                        htmlWriter.openBlockElement(e);
                    }
                    else
                    {
                        htmlWriter.openInline(e);
                    }

                    break;
                }
            case 3:
                if (e.getComputedStyle().getPosition() == 2)
                {
                    StyleCollection fixedBlock = new StyleCollection(this);
                    fixedBlock.setPosition("absolute");
                    fixedBlock.setTop(e.getComputedStyle().getTop().toString());
                    fixedBlock.setLeft(e.getComputedStyle().getLeft().toString());
                    fixedBlock.setRight(e.getComputedStyle().getRight().toString());
                    fixedBlock.setBottom(e.getComputedStyle().getBottom().toString());

                    htmlWriter.openBlock(fixedBlock).beginContent();
                }

                // Display value 3 opens a block container plus its content, two levels that
                // end().end() closes.
                htmlWriter.openBlockContainer(e).beginContent();

                break;

            // Table-like display values go to the table visitors, and renderElementEnd calls their
            // leave counterparts.
            case 6:
                this.visitTable(e);
                break;

            case 11:
                this.visitTableRow(e);
                break;

            case 14:
                this.visitTableCell(e);
                break;

            default:
                htmlWriter.openInline(e);
                break;
        }

        // Before-content is written only when the ::before style's display value is 0 or 1 and
        // InlineBounds reports such content; it goes into an inline run that is closed at once.
        if (e.getComputedStyle().getBeforeStyle() != null)
        {
            CssStyle style = e.getComputedStyle().getBeforeStyle();
            if (style.getDisplay().getValue() == 0 || style.getDisplay().getValue() == 1)
            {
                InlineBounds b = new InlineBounds(e);
                if (b.hasBefore())
                {
                    htmlWriter.openInlineRun().writeText(b.getBefore()).end();
                }
            }
        }
    }

    /**
     * Closes what renderElementStart opened for the same element, in reverse order; after-content
     * is written first so it stays inside the element's construct.
     */
    private void renderElementEnd(StyledElement e)
    {
        if ("LEGEND".equals(e.getTagName()) && "FIELDSET".equals(e.getParentElement().getTagName()))
        {
            htmlWriter.end().end();

            return;
        }

        if (e.getComputedStyle().getAfterStyle() != null)
        {
            CssStyle style = e.getComputedStyle().getAfterStyle();
            if (style.getDisplay().getValue() == 0 || style.getDisplay().getValue() == 1)
            {
                InlineBounds b = new InlineBounds(e);
                if (b.hasAfter())
                {
                    htmlWriter.openInlineRun().writeText(b.getAfter()).end();
                }
            }
        }

        switch (e.getComputedStyle().getDisplay().getValue())
        {
            case 0:
                // The element's own level is closed before the absolute wrapper's two levels, the
                // reverse of the opening order.
                htmlWriter.end();

                if (e.getComputedStyle().getPosition() == 2)
                {
                    htmlWriter.end().end();
                }

                break;

            case 1:
                {
                    htmlWriter.end();

                    if ("".equals(e.getTagName()) && e.getComputedStyle().getFloat() != 2)
                    {
                        htmlWriter.end().end();

                        if (!e.getComputedStyle().getMargin().getTop().isEmpty() &&
                            e.getComputedStyle().getMargin().getTop().getValue().getAmount() != 0.0f)
                        {
                            htmlWriter.writeSpacing(e.getComputedStyle().getMargin().getTop().getValue());
                        }
                    }

                    break;
                }
            case 2:
                {
                    // closeSpan's six ends balance the levels renderListMarker leaves open, and
                    // the extra end closes the list block.
                    if (e.getComputedStyle().getFloat() == 2)
                    {
                        this.closeSpan();
                        htmlWriter.end();
                        break;
                    }

                    htmlWriter.end();

                    // The bottom margin is written after the element closes but before the
                    // absolute wrapper does, so it stays inside that wrapper.
                    if (!e.getComputedStyle().getMargin().getBottom().isEmpty()
                        && e.getComputedStyle().getMargin().getBottom().getValue().getAmount() != 0.0f)
                    {
                        StyleCollection originalBox = new StyleCollection(this);

                        if (e.getComputedStyle().getFloat() != 2)
                        {
                            originalBox.setFloat(TypeSerializerRegistry.getName(
                                ObjectCasts.typeOf(Padding2.class), e.getComputedStyle().getFloat()));
                        }

                        htmlWriter.writeSpacingStyled(e.getComputedStyle().getMargin().getBottom().getValue(), originalBox);
                    }

                    if (e.getComputedStyle().getPosition() == 2)
                    {
                        htmlWriter.end().end();
                    }

                    break;
                }
            case 3:
                htmlWriter.end().end();

                if (e.getComputedStyle().getPosition() == 2)
                {
                    htmlWriter.end().end();
                }

                break;

            case 6:
                this.leaveTable(e);
                break;

            case 11:
                this.leaveTableRow(e);
                break;

            case 14:
                this.leaveTableCell(e);
                break;

            default:
                htmlWriter.end();
                break;
        }
    }

    /**
     * Block-level counterpart of renderElementStart, used by visitBlock and visit(HtmlDivElement);
     * renderBlockEnd undoes each branch. ::before content is rendered through a temporary pseudo
     * element after the switch.
     */
    private void renderBlockStart(StyledElement e)
    {
        switch (e.getComputedStyle().getDisplay().getValue())
        {
            case 0:
            {
                // Inside an ordered list (nestingDepth above zero) and under a matching parent,
                // the element is wrapped in a list item whose label is opened and closed empty,
                // which leaves item, body, wrapper and content open; renderBlockEnd closes those
                // four with four ends.
                if (nestingDepth != 0 && e.getParentElement() != null
                    && ("".equals(e.getParentElement().getTagName()) || "".equals(e.getParentElement().getTagName())))
                {
                    StyleCollection itemBase = new StyleCollection(this);
                    itemBase.setStartIndent("0");
                    StyleCollection labelBase = new StyleCollection(this);
                    StyleCollection bodyBase = new StyleCollection(this);
                    labelBase.setEndIndent("label-end()");
                    bodyBase.setStartIndent("body-start()");
                    labelBase.setTextAlign("right");

                    htmlWriter.openListItem(itemBase).openLabel(labelBase).end()
                        .openListBody(bodyBase).openWrapper().beginContent();
                }

                if (e.getComputedStyle().getPosition() == 2)
                {
                    StyleCollection fixedBlock = new StyleCollection(this);

                    // Skip a whitespace-only text node before the element
                    XmlNode previous = e.getPreviousSibling();
                    if (previous != null && previous.getNodeType() == 3 &&
                        StringHelper.trim(previous.getTextContent()).length() == 0)
                    {
                        previous = previous.getPreviousSibling();
                    }

                    // When the previous element has display value 0 the box is positioned as
                    // inlineabsolute, otherwise as absolute; only one whitespace text node is
                    // skipped when looking back.
                    if (previous != null && previous.getNodeType() == 1)
                    {
                        StyledElement previousStyled = ObjectCasts.castTo(previous, StyledElement.class);
                        if (previousStyled != null && previousStyled.getComputedStyle().getDisplay().getValue() == 0)
                        {
                            fixedBlock.setPosition("inlineabsolute");
                        }
                        else
                        {
                            fixedBlock.setPosition("absolute");
                        }
                    }
                    else
                    {
                        fixedBlock.setPosition("absolute");
                    }

                    fixedBlock.setTop(e.getComputedStyle().getTop().toString());
                    fixedBlock.setLeft(e.getComputedStyle().getLeft().toString());
                    fixedBlock.setRight(e.getComputedStyle().getRight().toString());
                    fixedBlock.setBottom(e.getComputedStyle().getBottom().toString());

                    htmlWriter.openBlock(fixedBlock).beginContent();
                }

                // A baseline shift whose length is not in unit 1 becomes a box shifted by half the
                // length, with a zero-extent inner box, opened and closed at once; renderBlockEnd
                // writes the mirror box with a negated shift. Example: a shift of 8 gives boxes
                // shifted by 4 and -4 in the same unit.
                if (!e.getComputedStyle().getBaselineShift().isNone()
                    && e.getComputedStyle().getBaselineShift().getLength().getUnit() != 1)
                {
                    Dimension2 shift = new Dimension2(
                        e.getComputedStyle().getBaselineShift().getLength().getAmount() / 2.0f,
                        e.getComputedStyle().getBaselineShift().getLength().getUnit());
                    StyleCollection shiftBase = new StyleCollection(this);
                    shiftBase.setShift(shift.toString());
                    shiftBase.setPadding("0");
                    StyleCollection innerBase = new StyleCollection(this);
                    innerBase.setExtent("0");
                    htmlWriter.openBox(shiftBase).openInnerBox(innerBase).end().end();
                }

                htmlWriter.openInline(e);
                break;
            }
            case 1:
            {
                // Any float code other than 2 opens wrapper, content and float, three levels that
                // renderBlockEnd closes in its float branch.
                if (e.getComputedStyle().getFloat() != 2)
                {
                    htmlWriter.openWrapper().beginContent().beginFloat(e.getComputedStyle().getFloat());
                }

                // Under a parent with display value 0 the output is lighter: a block element when
                // there are no element children, otherwise either an inline container with a
                // styled line block or a block element, depending on the parent tag and the next
                // styled sibling.
                if (e.getParentElement() != null && e.getParentElement().getNodeType() == 1 &&  // Element Node
                    e.getParentElement().getComputedStyle().getDisplay().getValue() == 0)
                {
                    if (e.getFirstElementChild() == null)
                    {
                        htmlWriter.openBlockElement(e);
                        if (e.getFirstChild() != null &&
                                (e.getFirstChild() == null || e.getFirstChild().getNodeType() != 3 ||   // Text Node
                                 !((TextNode) e.getFirstChild()).isWhitespace())
                            || !e.hasContent(e.getTextValue()))
                        {
                            break;
                        }

                        htmlWriter.writeRaw("");
                        break;
                    }

                    // The next styled sibling, found by skipping one whitespace text node, decides
                    // between the two openings; renderBlockEnd looks it up the same way, so the
                    // two must agree.
                    StyledElement container = getNextStyledSibling(e);

                    if ("SPAN".equals(e.getParentElement().getTagName()) && (container == null || !"".equals(container.getTagName())))
                    {
                        StyleCollection lineBase = new StyleCollection(
                            this, e, this.resourceBase);

                        // Horizontal margins are halved on the line block. Example: a left margin
                        // of 20 in some unit is written as 10 in that unit.
                        if (!e.getComputedStyle().getMargin().getLeft().isEmpty() &&
                            "".equals(e.getTagName()))
                        {
                            Dimension2 offset = new Dimension2(
                                e.getComputedStyle().getMargin().getLeft().getValue().getAmount() / 2.0f,
                                    e.getComputedStyle().getMargin().getLeft().getValue().getUnit());
                            lineBase.setMarginLeft(offset.toString());
                        }
                        if (!e.getComputedStyle().getMargin().getRight().isEmpty() &&
                            "".equals(e.getTagName()))
                        {
                            Dimension2 offset2 = new Dimension2(
                                e.getComputedStyle().getMargin().getRight().getValue().getAmount() / 2.0f,
                                    e.getComputedStyle().getMargin().getRight().getValue().getUnit());
                            lineBase.setMarginRight(offset2.toString());
                        }

                        // Two levels, closed by end().end() in renderBlockEnd.
                        htmlWriter.openInlineContainer()
                            .openStyledBlock(lineBase);
                    }
                    else
                    {
                        htmlWriter.openBlockElement(e);
                    }

                    if ("".equals(e.getTagName()) && e.getFirstChild() != null &&
                        (e.getFirstChild().getNodeType() == 1 ||   // Element Node
                            (e.getFirstChild().getNodeType() == 3 && ((TextNode) e.getFirstChild()).isWhitespace())) &&
                        ("".equals(e.getFirstElementChild().getTagName()) ||
                        "STRONG".equals(e.getFirstElementChild().getTagName())))
                    {
                        htmlWriter.beginContent().writeRaw("").end();
                    }

                    break;
                }

                // Outside an inline parent the block is a container plus content, closed by
                // end().end().
                htmlWriter.openContainer(e).beginContent();
                break;
            }
            // Display value 2 always gets a default list block and the marker structure, closed by
            // closeSpan plus one end.
            case 2:
                htmlWriter.openDefaultListBlock();
                this.renderListMarker(e);
                break;

            case 3:
                htmlWriter.openBlockContainer(e).beginContent();
                break;

            case 6:
                if ("TABLE".equals(e.getTagName()))
                {
                    this.visitTable(e);
                    break;
                }

                // For other tags the first element child's display value decides: values 8 through
                // 15 send the whole element through visitTable, and any other value wraps the
                // content in a one-cell table.
                if (e.getFirstElementChild() != null)
                {
                    switch (((StyledElement) e.getFirstElementChild()).getComputedStyle().getDisplay().getValue())
                    {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        {
                            this.visitTable(e);
                            break;
                        }
                        default:
                        {
                            // Borders move from the table to its single cell
                            StyleCollection openingTags = new StyleCollection(this, e, null);
                            StyleCollection closingTags = new StyleCollection(this);
                            closingTags.setBorderTop(openingTags.getBorderTop());
                            closingTags.setBorderRight(openingTags.getBorderRight());
                            closingTags.setBorderBottom(openingTags.getBorderBottom());
                            closingTags.setBorderLeft(openingTags.getBorderLeft());

                            openingTags.setBorderTop(StringHelper.Empty);
                            openingTags.setBorderRight(StringHelper.Empty);
                            openingTags.setBorderBottom(StringHelper.Empty);
                            openingTags.setBorderLeft(StringHelper.Empty);

                            // Five levels stay open here (table, body, row, cell and content); the
                            // default table branch of renderBlockEnd closes them with five ends.
                            htmlWriter.openTable(openingTags).openTableBody()
                                .openTableRow().openStyledTableCell(closingTags).beginContent();
                            break;
                        }
                    }
                    break;
                }

                // With no element children, a leading text child is wrapped in a block element;
                // otherwise nothing is opened, and renderBlockEnd closes nothing either.
                if (ObjectCasts.isInstanceOf(e.getFirstChild(), TextNode.class))
                {
                    htmlWriter.openBlockElement(e);
                }

                break;

            case 7:
                // A non-TABLE element with a child count of zero is not rendered as a table; at
                // most an inline is opened.
                if (!"TABLE".equals(e.getTagName()) && e.getChildCount() == 0L)
                {
                    if (ObjectCasts.isInstanceOf(e.getFirstChild(), TextNode.class))
                    {
                        htmlWriter.openInline(e);
                    }
                    break;
                }

                this.visitTable(e);
                break;

            // These display values open nothing here, and renderBlockEnd closes nothing for them.
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                break;

            case 15:
                htmlWriter.openContainer(e).beginContent();
                break;

            default:
                htmlWriter.openInline(e);
                break;
        }

        // The pseudo element is created from the owner document and is not inserted here;
        // setPseudoContent gives it the ::before style before renderPseudoElement renders it by
        // display value.
        InlineBounds b = new InlineBounds(e);
        if (b.hasBefore())
        {
            StyledElement pseudoElement =
                (StyledElement) e.getOwnerDocument().createElement("pseudo");
            pseudoElement.setPseudoContent(null, e.getPseudoStyle("before"));
            this.renderPseudoElement(pseudoElement, e.getComputedStyle().getBeforeStyle(), e);
        }
    }

    /**
     * Writes generated content items in order into whatever construct is open at the time;
     * anything it opens it also closes.
     */
    private void renderPseudoContent(StyledElement elementStart,
        IGenericList<ContentItem> pseudoContent)
    {
        Iterator iterator = pseudoContent.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ContentItem segment = (ContentItem) iterator.next();
                // Item types 0 and 2 to 5 are written as their text value and type 1 as an image
                // from its URL with non-uniform scaling; other types are skipped.
                switch (segment.getType()) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        htmlWriter.writeText(segment.getValue());
                        break;

                    case 1: {
                        StyleCollection img = new StyleCollection(this);
                        img.setSource(segment.getUrl().toString());
                        img.setScaling("non-uniform");

                        htmlWriter.writeImage(elementStart, img).end();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        finally
        {
            // The iterator is disposed, when it implements IDisposable, whether or not writing
            // throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Mirrors renderBlockStart for the same element: ::after content is rendered first, while the
     * element's construct is still open, then each display branch closes the levels its opening
     * counterpart left.
     */
    private void renderBlockEnd(StyledElement e)
    {
        InlineBounds b = new InlineBounds(e);
        if (b.hasAfter())
        {
            StyledElement pseudoElement =
                (StyledElement) e.getOwnerDocument().createElement("pseudo");
            pseudoElement.setPseudoContent(null, e.getPseudoStyle("after"));
            this.renderPseudoElement(pseudoElement, e.getComputedStyle().getAfterStyle(), e);
        }

        switch (e.getComputedStyle().getDisplay().getValue())
        {
            case 0:
            {
                // Closing runs in the reverse order of opening: the inline first, then the
                // absolute wrapper, then the baseline-shift compensation, then the list-item
                // wrapper.
                htmlWriter.end();

                if (e.getComputedStyle().getPosition() == 2)
                {
                    htmlWriter.end().end();
                }

                // Compensating box with the same half shift and a leading minus sign, so the
                // shifts of the start and end boxes cancel out.
                if (!e.getComputedStyle().getBaselineShift().isNone()
                    && e.getComputedStyle().getBaselineShift().getLength().getUnit() != 1)
                {
                    Dimension2 shift = new Dimension2(
                        e.getComputedStyle().getBaselineShift().getLength().getAmount() / 2.0f,
                        e.getComputedStyle().getBaselineShift().getLength().getUnit());
                    StyleCollection shiftBase = new StyleCollection(this);
                    shiftBase.setShift("-" + shift);
                    shiftBase.setPadding("0");
                    StyleCollection innerBase = new StyleCollection(this);
                    innerBase.setExtent("0");
                    htmlWriter.openBox(shiftBase).openInnerBox(innerBase).end().end();
                }

                if (nestingDepth != 0 && e.getParentElement() != null
                    && ("".equals(e.getParentElement().getTagName()) || "".equals(e.getParentElement().getTagName())))
                {
                    htmlWriter.end().end().end().end();
                }

                break;
            }
            case 1:
            {
                // Repeats the tests of renderBlockStart so the ends match the opens: one end for a
                // block element, two for an inline container with line block, and an empty content
                // item when the next styled sibling has display value 1 or 6.
                if (e.getParentElement() != null && e.getParentElement().getNodeType() == 1 &&  // Element Node
                    e.getParentElement().getComputedStyle().getDisplay().getValue() == 0)
                {
                    if (e.getFirstElementChild() == null)
                    {
                        htmlWriter.end();
                    }
                    else
                    {
                        StyledElement container = getNextStyledSibling(e);

                        if ("SPAN".equals(e.getParentElement().getTagName()) &&
                            (container == null || !"".equals(container.getTagName())))
                        {
                            htmlWriter.end().end();

                            if (container != null &&
                                (container.getComputedStyle().getDisplay().getValue() == 1 ||
                                    container.getComputedStyle().getDisplay().getValue() == 6))
                            {
                                htmlWriter.beginContent().end();
                            }
                        }
                        else
                        {
                            htmlWriter.end();
                        }
                    }
                }
                else
                {
                    // Not under an inline parent: closes the container and its content.
                    htmlWriter.end().end();
                }

                // Closes the wrapper, content and float opened for float codes other than 2; when
                // the spacing filter's level is 1 or less and the tag test passes, a text item is
                // written after the first close and before the last two.
                if (e.getComputedStyle().getFloat() != 2)
                {
                    if ("".equals(e.getTagName()) &&
                        spacingFilter.getLevel() <= 1)
                    {
                        htmlWriter.end()
                            .writeText("").end().end();
                        break;
                    }

                    htmlWriter.end().end().end();
                }

                break;
            }

            // Balances openDefaultListBlock plus renderListMarker.
            case 2:
                this.closeSpan();
                htmlWriter.end();
                break;

            case 3:
                htmlWriter.end().end();
                break;

            case 6:
                if ("TABLE".equals(e.getTagName()))
                {
                    this.leaveTable(e);
                    break;
                }

                if (e.getFirstElementChild() != null)
                {
                    switch (((StyledElement) e.getFirstElementChild()).getComputedStyle().getDisplay().getValue())
                    {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            this.leaveTable(e);
                            return;
                        default:
                            // Closes the five levels of the one-cell table built in
                            // renderBlockStart.
                            htmlWriter.end().end().end().end().end();
                            return;
                    }
                }

                if (ObjectCasts.isInstanceOf(e.getFirstChild(), TextNode.class))
                {
                    htmlWriter.end();
                }
                break;

            case 7:
                if (!"TABLE".equals(e.getTagName()) && e.getChildCount() == 0L)
                {
                    if (ObjectCasts.isInstanceOf(e.getFirstChild(), TextNode.class))
                    {
                        htmlWriter.end();
                    }
                    break;
                }

                this.leaveTable(e);
                break;

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                break;

            case 15:
                htmlWriter.end().end();
                break;

            default:
                htmlWriter.end();
                break;
        }
    }

    /**
     * Opens the page-level structure for a body or frameset: a flow, a container for the parent
     * element, then a block container for the element itself, each with open content;
     * renderEmptyBlock closes it at leave time.
     */
    private void renderDivStart(StyledElement e)
    {
        StyleCollection b = new StyleCollection(this);
        b.setBlockContainer("true");

        // A float state other than none marks the container as floating.
        if (!e.getComputedStyle().getBlockInfo().getFloatState().isNone())
        {
            b.setFloating("true");
        }

        // For a body element whose computed style has not specified property 72, the colour comes
        // from the body's text attribute.
        if (ObjectCasts.isInstanceOf(e, HtmlBodyElement.class) &&
            !e.getComputedStyle().isSpecified(72))
        {
            b.setColor(ObjectCasts.castTo(e, HtmlBodyElement.class).getText());
        }
        // A line height set in the render settings switches line stacking to line-height.
        if (this.getNodeIndex().getSettings().getLineHeight() != null)
        {
            b.setLineStacking("line-height");
        }

        htmlWriter.openFlow().openContainer(
            ObjectCasts.castTo(e.getParentNode(), StyledElement.class))
            .beginContent().openContainerStyled(e, b).beginContent();
    }

    /**
     * Six ends that close the structure renderDivStart opened; both leave(HtmlBodyElement) and
     * leave(FrameSetElement) use it.
     */
    private void renderEmptyBlock()
    {
        htmlWriter.end().end().end().end().end().end();
    }

    /**
     * Returns the entry at index, or auto when the array is too short or the entry is empty or a
     * bare asterisk. Example: for {"40%", "*"} index 0 gives 40%, and index 1 and index 2 both
     * give auto; a relative value such as 2* is kept as written.
     */
    private static String valueOrAuto(String[] parts, int index)
    {
        String value = "auto";
        if (parts.length > index)
        {
            String part = parts[index];
            if (!"*".equals(part) && part.length() > 0)
                value = part;
        }

        return value;
    }

    /**
     * Renders a frame as a styled block sized from its width and height attributes, with the
     * framed document's content rendered inside that block.
     */
    @Override
    public void visit(FrameElement frame)
    {
        StyleCollection b = new StyleCollection(this);
        if (!StringHelper.isNullOrEmpty(frame.getWidth()))
            b.setWidth(frame.getWidth());
        if (!StringHelper.isNullOrEmpty(frame.getHeight()))
            b.setHeight(frame.getHeight());

        // Only a frameborder of exactly "1" adds a solid border and hidden overflow.
        if ("1".equals(frame.getFrameBorder()))
        {
            b.setBorderWidth("");
            b.setBorderColor("");
            b.setBorderStyle("solid");
            b.setOverflow("hidden");
        }

        htmlWriter.openStyledBlock(b);
        renderContent(frame.getContentDocument());
        htmlWriter.end();
    }

    /**
     * Lays out a frameset as a full-size table: the rows attribute gives row heights, cols gives
     * column widths, and frames fill the grid cells in order, row by row.
     */
    @Override
    public void visit(FrameSetElement node)
    {
        renderDivStart(node);

        // Null or empty attributes become empty arrays; the loops below still run one row and one
        // column.
        String[] colWidths = StringHelper.isNullOrEmpty(node.getCols())
                             ? new String[0]
                             : StringHelper.split(node.getCols(), ',');
        String[] rowHeights = StringHelper.isNullOrEmpty(node.getRows())
                              ? new String[0]
                              : StringHelper.split(node.getRows(), ',');

        // Trim all entries
        for (int i = 0; i < colWidths.length; i++)
            colWidths[i] = StringHelper.trim(colWidths[i]);

        for (int i = 0; i < rowHeights.length; i++)
            rowHeights[i] = StringHelper.trim(rowHeights[i]);

        // The table and its body are still open when this method returns; leave(FrameSetElement)
        // closes them before renderEmptyBlock.
        StyleCollection b = new StyleCollection(this);
        b.setWidth("100%");
        b.setHeight("100%");
        b.setTableLayout("auto");
        htmlWriter.openTable(b).openTableBody();

        // Check if we have any frames
        IGenericList f = node.getFrames();
        // With no frames, nothing beyond the empty table is written.
        if (f.size() == 0)
            return;

        // i indexes frames across the whole grid. Example: rows "30%,*", cols "100,*" and four
        // frames give two rows of height 30% and auto, each with cells of width 100 and auto,
        // filled by frames 0 and 1, then 2 and 3.
        int i = 0;

        // Process all rows
        for (int y = 0; y < MathHelper.max(rowHeights.length, 1); y++)
        {
            b = new StyleCollection(this);
            b.setHeight(HtmlMarkupWriter.valueOrAuto(rowHeights, y));
            htmlWriter.openStyledTableRow(b);

            // Process all cells/columns
            for (int x = 0;
                 x < MathHelper.max(colWidths.length, 1);
                 x++)
            {
                // Initialize the table cell
                b = new StyleCollection(this);
                b.setWidth(HtmlMarkupWriter.valueOrAuto(colWidths, x));

                b.setBorderWidth("");
                b.setBorderColor("");
                b.setBorderStyle("solid");
                b.setColumnSpan("1");
                b.setRowSpan("1");

                StyleCollection bb = new StyleCollection(this);
                // Each cell holds a styled block into which the frame's content document is
                // rendered; both levels are closed before the next cell.
                htmlWriter.openStyledTableCell(b).openStyledBlock(bb);

                // Now process all contents of this cell
                this.renderContent(((FrameEntry) f.get_Item(i++)).getContentDocument());
                htmlWriter.end().end();

                // Stops as soon as the frames run out; the row is still closed below, and the
                // outer check then ends the loop. Frames beyond rows times columns are never
                // rendered.
                if (f.size() == i)
                    break;
            }

            htmlWriter.end();

            if (f.size() == i)
                break;
        }
    }

    /**
     * Renders a framed document's body children through this visitor inside a container, or its
     * frameset when it has no body; a null document writes nothing.
     */
    private void renderContent(HtmlDocument doc)
    {
        if (doc == null)
            return;

        // Check if we have the body element
        HtmlBodyElement b = doc.getBody();
        if (b != null)
        {
            htmlWriter.openContainer(b).beginContent();
            Iterator children = b.getChildNodes().iterator();
            try {
                // Only children that cast to StyledElement are visited; all others are skipped.
                while (children.hasNext())
                {
                    StyledElement styled = ObjectCasts.castTo((XmlNode) children.next(), StyledElement.class);
                    if (styled != null)
                        styled.accept(this);
                }
            } finally {
                if (ObjectCasts.isDisposable(children, IDisposable.class))
                    ((IDisposable) children).dispose();
            }

            htmlWriter.end().end();
        }
        else
        {
            FrameSetElement frm = doc.getFrameSet();
            if (frm != null)
                frm.accept(this);
        }
    }

    /**
     * Closes the table and body left open by visit(FrameSetElement), then the structure from
     * renderDivStart.
     */
    @Override
    public void leave(FrameSetElement node)
    {
        htmlWriter.end().end();
        renderEmptyBlock();
    }

    /**
     * Writes nothing; visit(FrameSetElement) renders each entry's content document itself.
     */
    @Override
    public void visit(FrameEntry entry)
    {
    }

    /**
     * Style holders open a style section built from the page setup; leave closes it with
     * endContent rather than end.
     */
    @Override
    public void visit(HtmlStyleHolder s)
    {
        htmlWriter.openStyle(pageMetrics, s);
    }

    @Override
    public void leave(HtmlStyleHolder s)
    {
        htmlWriter.endContent();
    }

    @Override
    public void visit(HtmlBodyElement b)
    {
        this.renderDivStart(b);
    }

    /**
     * Before closing the body, scans its direct children: non-blank text, or a styled child with
     * float code 2 (which also stops the scan), counts as text, and other styled children count as
     * blocks. An extra text item is written only when blocks were found and no text.
     */
    @Override
    public void leave(HtmlBodyElement element)
    {
        boolean hasText = false;
        boolean hasBlock = false;

        XmlNode node = element.getFirstChild();
        while (node != null)
        {
            if (node.getNodeType() == 3 && // Text Node
                StringHelper.trim(node.getTextContent()).length() != 0)
            {
                hasText = true;
            }
            else if (node.getNodeType() == 1) // Element Node
            {
                StyledElement styledNode = ObjectCasts.castTo(node, StyledElement.class);
                if (styledNode != null)
                {
                    if (styledNode.getComputedStyle().getFloat() == 2)
                    {
                        hasText = true;
                        break;
                    }
                    hasBlock = true;
                }
            }

            node = node.getNextSibling();
        }

        if (hasBlock && !hasText)
            htmlWriter.writeText("");

        this.renderEmptyBlock();
    }

    @Override
    public void visitBlock(StyledElement e)
    {
        this.renderBlockStart(e);
    }

    @Override
    public void leaveBlock(StyledElement e)
    {
        this.renderBlockEnd(e);
    }

    /**
     * Entry point: rejects a null document with ArgumentNullException, then lets the document
     * dispatch back into this visitor.
     */
    public final void visit(HtmlDocument document)
    {
        if (document == null)
            throw new ArgumentNullException("document");
        document.accept(this);
    }

    /**
     * Script elements produce no output.
     */
    @Override
    public void visit(ScriptElement node)
    {
    }

    @Override
    public void visit(QuoteNode quote)
    {
        htmlWriter.writeText(quote.getText());
    }

    /**
     * Opens a link, with the href when the attribute is present. An anchor with display value 1 is
     * also opened as a block unless the spacing filter's level is 1, and it is pushed so that
     * leave knows to close that block.
     */
    @Override
    public void visit(HtmlAnchorElement anchor)
    {
        StyleCollection anchorBase = new StyleCollection(this);

        if (anchor.hasAttribute("href"))
            anchorBase.setHref(anchor.getHref());

        htmlWriter.openLink(anchor, anchorBase);

        if (anchor.getComputedStyle().getDisplay().getValue() == 1 &&
            this.spacingFilter.getLevel() != 1)
        {
            elementStack.push(anchor);
            this.renderBlockStart(anchor);
        }
    }

    @Override
    public void leave(HtmlAnchorElement anchor)
    {
        // Identity check against the top of the stack; an anchor that was not opened as a block
        // only closes its link.
        if (elementStack.size() != 0 && anchor == elementStack.peek())
        {
            this.renderBlockEnd(anchor);
            elementStack.pop();
        }

        htmlWriter.end();
    }

    /**
     * Elements reached as element, inline or generic nodes all share the
     * renderElementStart/renderElementEnd path.
     */
    @Override
    public void visitElement(StyledElement e)
    {
        this.renderElementStart(e);
    }

    @Override
    public void leaveElement(StyledElement e)
    {
        this.renderElementEnd(e);
    }

    @Override
    public void visitInline(StyledElement e)
    {
        this.renderElementStart(e);
    }

    @Override
    public void leaveInline(StyledElement e)
    {
        this.renderElementEnd(e);
    }

    @Override
    public void visit(GenericElement e)
    {
        this.renderElementStart(e);
    }

    @Override
    public void leave(GenericElement e)
    {
        this.renderElementEnd(e);
    }

    /**
     * Preformatted content: no hyphenation, whitespace and line feeds preserved, and wrapping
     * turned on only when the computed wrap value is 1.
     */
    @Override
    public void visit(HtmlWidthElement pre)
    {
        StyleCollection preBase = new StyleCollection(this);
        preBase.setHyphenate("false");
        preBase.setWrapOption(pre.getComputedStyle().getWrap() == 1 ? "wrap" : "no-wrap");
        preBase.setWhiteSpaceTreatment("preserve");
        preBase.setLinefeedTreatment("preserve");

        htmlWriter.openPreformatted(pre, preBase);
    }

    /**
     * Writes an image, or its alt text as inline content when the source resolves to an empty
     * value. A float code other than 2 wraps it in float, wrapper and content; otherwise display
     * value 1 puts it in a single-cell plain table whose content has line-height 0.
     */
    @Override
    public void visit(HtmlImageElement image)
    {
        if (image.getComputedStyle().getFloat() != 2)
            htmlWriter.beginFloat(image.getComputedStyle().getFloat()).openWrapper().beginContent();
        else if (image.getComputedStyle().getDisplay().getValue() == 1)
        {
            htmlWriter.openPlainTable().openTableBody().openTableRow().openPlainCell().beginContent();
            htmlWriter.writeAttribute("line-height", "0");
        }

        // resolveUri depends on the current baseUri, so the same src can resolve differently after
        // an AnchorElement has been visited.
        String srcAttrVal = resolveUri(image.getSrc());

        if (StringHelper.isNullOrEmpty(srcAttrVal))
        {
            htmlWriter.openInline(image).writeText(image.getAlt()).end();
        }
        else
        {
            StyleCollection images = new StyleCollection(this);
            images.setSource(srcAttrVal);
            images.setScaling("non-uniform");

            // The HTML width and height attributes are used only when the computed style has not
            // specified the matching property; the number is formatted with
            // FloatHelper.toInvariantString.
            if (image.hasAttribute("width") && !image.getComputedStyle().isSpecified(285))
            {
                String[] widthAttrVal = new String[] {FloatHelper.toInvariantString(image.getWidth()), "" };
                images.setContentWidth(StringHelper.concat(widthAttrVal));
            }
            if (image.hasAttribute("height") && !image.getComputedStyle().isSpecified(142))
            {
                String[] heightAttrVal = new String[] {FloatHelper.toInvariantString(image.getHeight()), "" };
                images.setContentHeight(StringHelper.concat(heightAttrVal));
            }

            htmlWriter.writeImage(image, images).end();
        }

        // Closing mirrors the opening branch: three ends for a float, five for the single-cell
        // table.
        if (image.getComputedStyle().getFloat() != 2)
            htmlWriter.end().end().end();
        else if (image.getComputedStyle().getDisplay().getValue() == 1)
            htmlWriter.end().end().end().end().end();
    }

    /**
     * @param element
     */
    @Override
    public boolean visit(HtmlObjectElement element)
    {
        // Renders an object element as an image or as inline SVG when its MIME type is known and
        // the resolver returns data; returns true when something was written and false otherwise.
        String pngMime = "image/png";
        String jpegMime = "image/jpeg";
        String svgMime = "image/svg+xml";

        // A missing type is inferred from the lower-cased, trimmed data location: an ending of
        // .png, .jpg or .jpeg sets the type, and any other ending leaves it unset.
        if (StringHelper.isNullOrEmpty(element.getType()) &&
            !StringHelper.isNullOrEmpty(element.getData()))
        {
            String extension = StringHelper.trim(StringHelper.toLower(element.getData()));

            if (StringHelper.endsWith(extension, ".png"))
            {
                element.setType(pngMime);
            }
            if (StringHelper.endsWith(extension, ".jpg") ||
                StringHelper.endsWith(extension, ".jpeg"))
            {
                element.setType(jpegMime);
            }
        }

        String objectMimeType = StringHelper.toLower(element.getType());
        switch (HtmlMarkupWriter.imageMimeTypes.getIndex(objectMimeType))
        {
            case 0:     // image/png
            case 1:  // image/jpeg
                if (element.getData() != null)
                {
                    String objectUri = resolveUri(element.getData());

                    EncodedBytes encodedBytes =
                        resourceResolver.resolve(this, new TextValue(objectUri));

                    // Output is produced only for a resolution without error and with data; the
                    // image source is the resolved URI, and width and height come from the raw
                    // attribute strings when present.
                    if (encodedBytes.getError() == null && encodedBytes.getData() != null)
                    {
                        StyleCollection imgCollection = new StyleCollection(this);
                        imgCollection.setSource(resolveUri(element.getData()));
                        imgCollection.setScaling("non-uniform");

                        if (element.getWidth() != null)
                        {
                            String[] widthAttrVal2 = new String[] {element.getWidth(), "" };
                            imgCollection.setContentWidth(StringHelper.concat(widthAttrVal2));
                        }
                        if (element.getHeight() != null)
                        {
                            String[] heightAttrVal2 = new String[] {element.getHeight(), "" };
                            imgCollection.setContentHeight(StringHelper.concat(heightAttrVal2));
                        }

                        htmlWriter.writeImage(element, imgCollection).end();

                        return true;
                    }

                    return false;
                }

                break;

            case 2: // image/svg+xml
                if (element.getData() != null)
                {
                    String objectUri = resolveUri(element.getData());

                    EncodedBytes encodedBytes =
                        resourceResolver.resolve(this, new TextValue(objectUri));

                    if (encodedBytes.getError() == null && encodedBytes.getData() != null)
                    {
                        // Without a declared encoding the bytes are decoded with code page 1252.
                        AsciiEncoding encoding = encodedBytes.getEncoding();
                        if (encoding == null)
                        {
                            encoding = AsciiEncoding.forCodePage(1252);
                        }

                        MemoryStream2 svgStream = new MemoryStream2(encodedBytes.getData());
                        // Reader and stream are disposed in nested finally blocks, the reader
                        // first.
                        try {
                            LineReader reader =  new LineReader(svgStream,  encoding);
                            try {
                                String content = reader.readLine();
                                // The text read from the stream is written raw into a foreign
                                // object whose base-dir attribute is the directory of the resolved
                                // URI.
                                htmlWriter.openForeignObject().writeAttribute(
                                    "base-dir",
                                    PathUtil.getDirectoryName(objectUri))
                                    .writeRaw(content).end();
                            } finally {
                                if (reader != null) {
                                    reader.dispose();
                                }
                            }
                        } finally {
                            if (svgStream != null) {
                                svgStream.dispose();
                            }
                        }

                        return true;
                    }

                    return false;
                }

                break;

            default:
                break;
        }

        // A null data attribute, or a type that matches no case, writes nothing.
        return false;
    }

    @Override
    public void leave(HtmlObjectElement element)
    {
    }

    /**
     * Inline SVG content is written raw inside a foreign object.
     */
    @Override
    public void visit(SvgElement image)
    {
        htmlWriter.openForeignObject().writeRaw(image.getContent()).end();
    }

    /**
     * Renders a temporary pseudo element by its style's display value: 0, 3 and 7 as an inline; 1,
     * 6, 8 to 11, 14 and 15 as a container with content; 2 as a list item; any other value writes
     * nothing.
     */
    private void renderPseudoElement(StyledElement e,
        CssStyle style, StyledElement parent)
    {
        switch (style.getDisplay().getValue())
        {
            case 0:
            case 3:
            case 7:
                htmlWriter.openInline(e);
                this.renderPseudoContent(e, style.getContent().getItems());
                htmlWriter.end();
                break;
            case 1:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
                htmlWriter.openContainer(e).beginContent();
                this.renderPseudoContent(e, style.getContent().getItems());
                htmlWriter.end().end();
                break;
            case 2:
                // Render the pseudo element as a temporary child of its parent
                parent.appendChild(e);
                // The content text becomes a child text node so that the list-item path visits it;
                // removing e afterwards leaves the parent's children as they were.
                e.appendNode(parent.getOwnerDocument().createTextNode(style.getContent().getText()));
                e.accept(this);
                parent.removeChild(e);
                break;
            default:
                break;
        }
    }

    /**
     * When ::before content is present it is rendered in place of the middle branch; otherwise an
     * open/close content pair is written with at most one raw write between, chosen by the first
     * sibling test that matches. Any ::after content is rendered last in both cases.
     */
    @Override
    public void visit(HtmlTextNode text)
    {
        // Process pseudo elements
        if (new InlineBounds(text).hasBefore())
        {
            StyledElement pseudoElem = (StyledElement) text.getOwnerDocument().createElement("pseudo");
            pseudoElem.setPseudoContent(null, text.getPseudoStyle("before"));
            this.renderPseudoElement(pseudoElem, text.getComputedStyle().getBeforeStyle(), text);
        }
        else
        {
            htmlWriter.beginContent();
            // Under a parent with a display value other than 0 the tests look at first or last
            // position, the display values of neighbouring elements and adjacent TABLE elements.
            if (text.getParentNode().getNodeType() == 1 &&   // Element Node
                ((StyledElement) text.getParentNode()).getComputedStyle().getDisplay().getValue() != 0)
            {
                StyledElement preceding = ObjectCasts.castTo(text.getPreviousElementSibling(), StyledElement.class);

                if (ObjectCasts.isInstanceOf(text.getParentElement(), HtmlBodyElement.class) &&
                    text.getPreviousSibling() == null)
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getNextSibling() == null && text.getPreviousSibling() == null)
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getPreviousSibling() == null && text.getNextElementSibling() != null &&
                    ((StyledElement) text.getNextElementSibling()).getComputedStyle().getDisplay().getValue() == 0)
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getNextSibling() != null &&
                    text.getNextSibling().getNodeType() == 3 &&  // Text Node
                    StringHelper.trim(text.getNextSibling().getTextContent()).length() == 0 &&
                    text.getNextElementSibling() != null &&
                    text.getNextElementSibling().getNodeType() == 1 &&   // Element Node
                    StringHelper.equalsWith(text.getNextElementSibling().getLocalName(), "",
                    (short) 5))
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getNextSibling() != null && text.getNextSibling().getNodeType() == 1 &&   // Element Node
                    StringHelper.equalsWith(text.getNextSibling().getLocalName(),
                    "", (short) 5))
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getNextElementSibling() != null
                    && ((StyledElement) text.getNextElementSibling()).getComputedStyle().getDisplay().getValue() == 1)
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getNextElementSibling() != null &&
                    "TABLE".equals(text.getNextElementSibling().getTagName()) &&
                    preceding != null &&
                    (preceding.getComputedStyle().getDisplay().getValue() != 0 ||
                    "".equals(preceding.getTagName())))
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getPreviousElementSibling() != null && "TABLE".equals(text.getPreviousElementSibling().getTagName()))
                {
                    htmlWriter.writeRaw("");
                }
            }
            else if (text.getNextElementSibling() != null && "TABLE".equals(text.getNextElementSibling().getTagName()))
            {
                htmlWriter.writeRaw("");
            }
            else if (text.getPreviousElementSibling() != null && "TABLE".equals(text.getPreviousElementSibling().getTagName()))
            {
                htmlWriter.writeRaw("");
            }
            else if (((StyledElement) text.getParentNode()).getComputedStyle().getDisplay().getValue() == 0)
            {
                if (text.getNextElementSibling() != null && "".equals(text.getNextElementSibling().getTagName()) &&
                    (!ObjectCasts.isInstanceOf(text.getNextSibling(), TextNode.class) ||
                    ((TextNode) text.getNextSibling()).isWhitespace()))
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getPreviousElementSibling() != null &&
                    ((StyledElement) text.getPreviousElementSibling()).getComputedStyle().getDisplay().getValue() == 1)
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getPreviousSibling() == null && text.getNextSibling() == null && text.getParentElement().getNextElementSibling() != null
                    && ((StyledElement) text.getParentElement().getNextElementSibling()).getComputedStyle().getDisplay().getValue() == 0)
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getPreviousSibling() == null && text.getParentElement().getPreviousElementSibling() != null
                    && "".equals(text.getParentElement().getPreviousElementSibling().getTagName()))
                {
                    htmlWriter.writeRaw("");
                }
                else if (text.getPreviousSibling() == null && text.getParentElement().getPreviousElementSibling() == null
                    && ObjectCasts.isInstanceOf(text.getNextSibling(), TextNode.class) &&
                    !((TextNode) text.getNextSibling()).isWhitespace())
                {
                    htmlWriter.writeRaw("");
                }
            }

            // Closes the content opened at the start of this branch.
            htmlWriter.endContent();
        }

        if (new InlineBounds(text).hasAfter())
        {
            StyledElement pseudoElem = (StyledElement) text.getOwnerDocument().createElement("pseudo");

            pseudoElem.setPseudoContent(null, text.getPseudoStyle("after"));
            this.renderPseudoElement(pseudoElem, text.getComputedStyle().getAfterStyle(), text);
        }
    }

    /**
     * Opens the list block and raises nestingDepth for the list's children; leave reverses both,
     * keeping the count balanced.
     */
    @Override
    public void visit(HtmlOListElement list)
    {
        htmlWriter.openListBlock(list);

        nestingDepth++;
    }

    @Override
    public void leave(HtmlOListElement list)
    {
        htmlWriter.end();

        nestingDepth--;
    }

    @Override
    public void visit(OlElement ol)
    {
        htmlWriter.openListBlock(ol);

        nestingDepth++;
    }

    @Override
    public void leave(OlElement ol)
    {
        htmlWriter.end();

        nestingDepth--;
    }

    /**
     * A list item gets the marker structure on entry and closeSpan on leaving, which closes the
     * six levels the marker leaves open.
     */
    @Override
    public void visit(LiElement li)
    {
        this.renderListMarker(li);
    }

    @Override
    public void leave(LiElement li)
    {
        this.closeSpan();
    }

    /**
     * Builds the list-item structure for a marker: list item, label and label block, then the body
     * with wrapper, content and a block styled like the element. The marker text or image goes
     * into the label block, or for list-style position 1 at the start of the body; six levels stay
     * open for closeSpan.
     */
    private void renderListMarker(StyledElement e)
    {
        StyleCollection closingBlock = new StyleCollection(this);

        StyleCollection closingTags = new StyleCollection(this);
        // List-style position 0 sets the label's end indent to label-end().
        if (e.getComputedStyle().getListStyle().getPosition() == 0)
        {
            closingBlock.setEndIndent("label-end()");
        }

        // Numbering starts at 1, or at the start value of an HtmlOListElement parent, whose list
        // type also becomes the preferred counter-style name.
        int index = 1;
        String prefix = StringHelper.Empty;
        if (ObjectCasts.isInstanceOf(e.getParentElement(), HtmlOListElement.class))
        {
            HtmlOListElement oList = ObjectCasts.castTo(e.getParentElement(), HtmlOListElement.class);
            index = oList.getStart();
            prefix = oList.getListType();
        }

        // Count the preceding list items
        StyledElement sibling = e;
        // Each preceding element sibling with display value 2 adds one. Example: a start of 3 with
        // two earlier list items gives index 5.
        while (sibling.getPreviousElementSibling() != null)
        {
            sibling = ObjectCasts.castTo(sibling.getPreviousElementSibling(), StyledElement.class);

            if (sibling.getComputedStyle().getDisplay().getValue() == 2)
            {
                index++;
            }
        }

        StyleCollection closingTag = new StyleCollection(this);
        closingTag.setStartIndent("0");
        StyleCollection markerBase = new StyleCollection(this, e, null);

        // The label copies margins, font, padding and colour from the element's own style but uses
        // a transparent background.
        StyleCollection labelBase = new StyleCollection(this);
        labelBase.setMarginRight(markerBase.getMarginRight());
        labelBase.setFontWeight(markerBase.getFontWeight());
        labelBase.setFontStyle(markerBase.getFontStyle());
        labelBase.setMarginLeft(markerBase.getMarginLeft());
        labelBase.setFontSize(markerBase.getFontSize());
        labelBase.setBackgroundColor("transparent");
        labelBase.setFontFamily(markerBase.getFontFamily());
        labelBase.setPadding(markerBase.getPadding());
        labelBase.setColor(markerBase.getColor());

        // A pseudo element whose parent has display value 2 gets neither the body-start() indent
        // nor a right-aligned label, and its label's font weight is overwritten; every other
        // element gets both.
        if ("PSEUDO".equals(e.getTagName()))
        {
            if (e.getParentElement().getComputedStyle().getDisplay().getValue() ==
                2)
            {
                labelBase.setFontWeight("");
            }
            else
            {
                closingTags.setStartIndent("body-start()");
                closingBlock.setTextAlign("right");
            }
        }
        else
        {
            closingTags.setStartIndent("body-start()");
            closingBlock.setTextAlign("right");
        }

        htmlWriter
            .openListItem(closingTag)
            .openLabel(closingBlock)
            .openLabelBlock(labelBase, false);

        // Position 1 closes the label block and the label before the marker is written, so the
        // marker goes into the body's styled block; otherwise the marker is written into the label
        // block and the body is opened afterwards.
        if (e.getComputedStyle().getListStyle().getPosition() == 1)
        {
            htmlWriter.end().end()
                .openListBody(closingTags).openWrapper().beginContent().openBlock(markerBase).beginContent();
        }

        // List-style type 14 writes no marker at all.
        if (e.getComputedStyle().getListStyle().getType() != 14)
        {
            if (e.getComputedStyle().getListStyle().getImage().isNone())
            {
                String listStyle = null;
                // A non-empty list type other than decimal names the counter style; otherwise the
                // name comes from the computed list-style-type through TypeSerializerRegistry.
                if (!StringHelper.areEqual(prefix, StringHelper.Empty) &&
                    !StringHelper.areEqual(prefix, "decimal"))
                {
                    listStyle = prefix;
                }
                else
                {
                    listStyle = TypeSerializerRegistry.getName(
                        ObjectCasts.typeOf(ListStyleType.class), e.getComputedStyle().getListStyle().getType());
                }

                StyleDefinition listStyleDefinition =
                    e.getHtmlDocument().getCounterStyles()
                    .get(listStyle);

                // An unknown counter style writes no marker text. Kinds 1, 2, 4 and 5 get a
                // trailing period, so a formatted "5" is written as "5.".
                if (listStyleDefinition != null)
                {
                    prefix = listStyleDefinition.getFormatter()
                        .format(index);

                    if (listStyleDefinition.getKind() == 1 ||
                        listStyleDefinition.getKind() == 2 ||
                        listStyleDefinition.getKind() == 5 ||
                        listStyleDefinition.getKind() == 4)
                    {
                        prefix = StringHelper.concat(new String[] {prefix, "." });
                    }

                    htmlWriter.writeText(prefix);
                }
            }
            else
            {
                // An image marker is resolved against the current base, written with non-uniform
                // scaling and closed at once.
                String markerUri = resolveUri(e.getComputedStyle().getListStyle().getImage().getUrl());

                StyleCollection listMarkerImg = new StyleCollection(this);
                listMarkerImg.setSource(markerUri);
                listMarkerImg.setScaling("non-uniform");

                htmlWriter.writeImage(e, listMarkerImg).end();
            }
        }

        if (e.getComputedStyle().getListStyle().getPosition() != 1)
        {
            htmlWriter.end().end().openListBody(closingTags)
                .openWrapper().beginContent()
                .openBlock(markerBase).beginContent();
        }
    }

    /**
     * Six ends that match what renderListMarker leaves open; the LiElement leave and the display-2
     * branches use it.
     */
    private void closeSpan()
    {
        htmlWriter.end().end().end().end().end().end();
    }

    @Override
    public void visit(HtmlInlineElement inline)
    {
        htmlWriter.openBlockElement(inline);
    }

    @Override
    public void leave(HtmlInlineElement inline)
    {
        htmlWriter.end();
    }

    /**
     * Wraps TableRenderer's output. Under a parent with display value 0 the table sits in an
     * inline container preceded by a space, and position code 2 adds an absolute block named
     * through PositionType. Both are closed in reverse order; then an empty content item follows
     * when the table has a next element sibling.
     */
    @Override
    public VisitResult visitTable(StyledElement e)
    {
        StyledElement parent = e.getParentElement();
        if (parent != null && parent.getComputedStyle().getDisplay().getValue() == 0)
        {
            htmlWriter.writeText(" ").openInlineContainer().beginContent();
        }

        if (e.getComputedStyle().getPosition() == 2)
        {
            StyleCollection fixedBlock = new StyleCollection(this);
            fixedBlock.setPosition(EnumHelper.getName(PositionType.class, e.getComputedStyle().getPosition()));
            fixedBlock.setBottom(e.getComputedStyle().getBottom().toString());
            fixedBlock.setLeft(e.getComputedStyle().getLeft().toString());
            fixedBlock.setTop(e.getComputedStyle().getTop().toString());
            fixedBlock.setRight(e.getComputedStyle().getRight().toString());
            htmlWriter.openBlock(fixedBlock).beginContent();
        }

        // TableRenderer receives this visitor, twice, and the shared writer.
        new TableRenderer(this, e, this, htmlWriter).render();

        if (e.getComputedStyle().getPosition() == 2)
        {
            htmlWriter.end().end();
        }

        if (parent != null && parent.getComputedStyle().getDisplay().getValue() == 0)
        {
            htmlWriter.end().end();
            if (e.getNextElementSibling() != null)
            {
                htmlWriter.beginContent().end();
            }
            else if ("".equals(parent.getTagName()))
            {
                htmlWriter.beginContent().writeRaw("").end();
            }
        }

        return new DefaultVisitResult();
    }

    /**
     * Opens an HTML table, with a table width only when the computed width is non-null; leave
     * closes it with one end.
     */
    @Override
    public void visit(HtmlTableElement table)
    {
        StyleCollection tableBase = new StyleCollection(this);
        if (table.getComputedStyle().getWidth() != null)
        { tableBase.setTableWidth(table.getComputedStyle().getWidth().toString()); }

        htmlWriter.openHtmlTable(tableBase);
    }

    @Override
    public void leave(HtmlTableElement table)
    {
        htmlWriter.end();
    }

    /**
     * Container plus content, two levels closed by leave's end().end().
     */
    @Override
    public void visit(HtmlBlockElement element)
    {
        htmlWriter.openContainer(element).beginContent();
    }

    @Override
    public void leave(HtmlBlockElement element)
    {
        htmlWriter.end().end();
    }

    /**
     * Opens a table cell with its row span and a clamped column span, then renders any ::before
     * content inside it; leaveTableCell renders ::after and closes cell and content.
     */
    @Override
    public void visitTableCell(StyledElement element)
    {
        StyleCollection tableCellBase = new StyleCollection(this);

        HtmlTableCellElement2 htmlCell = ObjectCasts.castTo(element, HtmlTableCellElement2.class);
        if (htmlCell != null)
        {
            tableCellBase.setRowSpan(Int32.format(htmlCell.getRowSpan()));

            int colspan = htmlCell.getColSpan();
            // A column span above 1 is limited to the columns left after the cell's index in the
            // nearest TableElement2 ancestor, and set to 1 when there is none. Example: 5 columns,
            // cell index 3 and colspan 4 give a limit of 2, so 2 is written.
            if (colspan > 1)
            {
                // Colspan entries must be limited by the maximum count of remaining columns
                HtmlTableCellElement cell = ObjectCasts.castTo(htmlCell.getParentElement(), HtmlTableCellElement.class);
                int colNumber = cell.getCellIndex();

                StyledElement parent = cell.getParentElement();
                TableElement2 parentTable = null;
                while (parent != null)
                {
                    parentTable = ObjectCasts.castTo(parent, TableElement2.class);
                    if (parentTable != null)
                        break;

                    parent = parent.getParentElement();
                }

                if (parentTable != null)
                {
                    int maxSpan = parentTable.getColumns().getCount() - colNumber;

                    if (colspan > maxSpan)
                        colspan = maxSpan;
                }
                else
                {
                    colspan = 1;
                }
            }

            tableCellBase.setColumnSpan(Int32.format(colspan));
        }

        htmlWriter.openTableCell(element, tableCellBase).beginContent();

        if (new InlineBounds(element).hasBefore())
        {
            StyledElement pseudoElement = (StyledElement) element.getOwnerDocument().createElement("pseudo");
            pseudoElement.setPseudoContent(null, element.getPseudoStyle("before"));
            this.renderPseudoElement(pseudoElement, element.getComputedStyle().getBeforeStyle(), element);
        }
    }

    @Override
    public void leaveTableCell(StyledElement element)
    {
        if (new InlineBounds(element).hasAfter())
        {
            StyledElement pseudoElement = (StyledElement) element.getOwnerDocument().createElement("pseudo");
            pseudoElement.setPseudoContent(null, element.getPseudoStyle("after"));
            this.renderPseudoElement(pseudoElement, element.getComputedStyle().getAfterStyle(), element);
        }

        htmlWriter.end().end();
    }

    /**
     * Header cells copy the rowspan and colspan attribute strings without parsing them; the same
     * style collection styles both the cell and the block inside it.
     */
    @Override
    public void visitHeaderCell(StyledElement element)
    {
        StyleCollection tableCellBase = new StyleCollection(this);

        String rowspan = element.getAttribute("rowspan");
        if (rowspan != null)
        {
            tableCellBase.setRowSpan(rowspan);
        }

        String colspan = element.getAttribute("colspan");
        if (colspan != null)
        {
            tableCellBase.setColumnSpan(colspan);
        }

        htmlWriter.openTableCell(element, tableCellBase).openStyledBlock(tableCellBase);
    }

    @Override
    public void leaveHeaderCell(StyledElement element)
    {
        htmlWriter.end().end();
    }

    /**
     * Renders an input as a button-style control between two empty runs: it measures the display
     * text, sizes the control, writes two zero-extent boxes shifted by plus and minus half the
     * height, the text part and an end box, then closes the control and, for position code 2, the
     * absolute block.
     */
    @Override
    public void visit(HtmlInputElement input)
    {
        // Check if this input is an absolutely positioned element
        if (input.getComputedStyle().getPosition() == 2)
        {
            StyleCollection b = new StyleCollection(this);
            b.setPosition("absolute");
            b.setTop(input.getComputedStyle().getTop().toString());
            b.setLeft(input.getComputedStyle().getLeft().toString());
            b.setRight(input.getComputedStyle().getRight().toString());
            b.setBottom(input.getComputedStyle().getBottom().toString());
            htmlWriter.openBlock(b).beginContent();
        }

        this.renderEmptyRun();

        StyleCollection buttonBase = new StyleCollection(this);
        buttonBase.setRole("button");
        buttonBase.setDisplayAlign("central");
        // An empty value is replaced by a single space; file inputs show a fixed label instead.
        String displayText = input.getValue();
        if (StringHelper.isNullOrEmpty(displayText))
        { displayText = " "; }

        boolean isFile = input.getType() != null &&
            StringHelper.equalsWith("file", input.getType(), (short) 5);

        if (isFile)
        { displayText = "Choose File"; }

        FontInfoCache fontInfo = new FontInfoCache(input);
        SizeF2 size = TextMeasurer2.getDefault().measureText(displayText, fontInfo.getFamily(),
            fontInfo.getSize(), fontInfo.getStyle()).clone();
        size.setHeight(fontInfo.getSize());
        // The measured height is replaced by the font size, and 12 is added to the width before
        // rounding up. Example: a measured width of 47.3 becomes ceil(59.3) = 60.
        size.setWidth((float) MathHelper.ceiling((double) (size.getWidth() + 12.0f)));

        // File inputs always use the measured width and ignore a computed width.
        if (!input.getComputedStyle().getWidth().isAuto() && !isFile)
        {
            buttonBase.setControlWidth(input.getComputedStyle().getWidth().toString());
        }
        else
        {
            buttonBase.setControlWidth(FloatHelper.format(size.getWidth(), culture));
        }

        // An auto height uses the rounded-up line height for the font size, in unit 4; an explicit
        // height keeps its amount and unit. The shift offset is half of it, so an auto height of
        // 19 gives shifts of 9.5 and -9.5.
        float height = (float) MathHelper.ceiling((double) TextMetrics.lineHeight(size.getHeight()));
        Dimension2 offset = null;
        if (input.getComputedStyle().getHeight().isAuto())
        {
            offset = new Dimension2(height, 4);
        }
        else
        {
            offset = new Dimension2(input.getComputedStyle().getHeight().getValue().getAmount(),
                input.getComputedStyle().getHeight().getValue().getUnit());
        }

        buttonBase.setControlHeight(new Dimension2(offset.getAmount(), offset.getUnit()).toString());

        float adj = offset.getAmount() / 2.0f;
        offset = new Dimension2(adj, offset.getUnit());

        StyleCollection innerTableBase = new StyleCollection(this);
        innerTableBase.setExtent(buttonBase.getExtent());
        // The inner box first takes the control's extent; the same collection is then reset to 0
        // for the shifted boxes and the end box.
        htmlWriter.openControl(input, buttonBase).openInnerBox(innerTableBase).end();

        StyleCollection divBase = new StyleCollection(this);
        divBase.setShift(offset.toString());
        divBase.setPadding("0");

        innerTableBase.setExtent("0");

        htmlWriter.openBox(divBase).openInnerBox(innerTableBase)
            .end().end();

        divBase = new StyleCollection(this);
        divBase.setShift("-" + offset);
        divBase.setPadding("0");

        innerTableBase.setExtent("0");

        htmlWriter.openBox(divBase).openInnerBox(innerTableBase)
            .end().end();

        divBase = new StyleCollection(this);
        divBase.setTextPart("true");
        divBase.setPadding("0");
        htmlWriter.openBox(divBase)
            .writeText(TextEncoding.encode(displayText)).end();

        divBase = new StyleCollection(this);
        divBase.setRole("end");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase)
            .end().end();

        // Check if this is a file button
        if (isFile)
        {
            // File inputs add a fixed status text after the boxes, still inside the control.
            htmlWriter.openInlineRun().writeText("No file chosen").end();
        }

        // table cell
        htmlWriter.end();

        this.renderEmptyRun();

        // Check if this input is an absolutely positioned element
        if (input.getComputedStyle().getPosition() == 2)
        {
            // End the block for this element
            htmlWriter.end().end();
        }
    }

    /**
     * Works like visit(HtmlInputElement), but the button's child nodes are visited into a content
     * box, the text is measured only when the font size is positive (an empty size otherwise), and
     * nothing is added to the measured width.
     */
    @Override
    public void visit(ButtonElement button)
    {
        this.renderEmptyRun();

        StyleCollection buttonBase = new StyleCollection(this);
        buttonBase.setRole("button");
        buttonBase.setDisplayAlign("central");

        String displayText = button.getText();
        if (StringHelper.isNullOrEmpty(displayText))
        { displayText = " "; }

        FontInfoCache fontInfo = new FontInfoCache(button);
        SizeF2 size = new SizeF2();
        if (fontInfo.getSize() > 0.0f)
        {
            TextMeasurer2.getDefault().measureText(displayText, fontInfo.getFamily(),
                fontInfo.getSize(), fontInfo.getStyle()).cloneTo(size);
        }
        else
        { SizeF2.Empty.cloneTo(size); }

        if (button.getComputedStyle().getWidth().isAuto())
            buttonBase.setControlWidth(FloatHelper.format(size.getWidth(), culture));
        else
            buttonBase.setControlWidth(button.getComputedStyle().getWidth().toString());

        if (button.getComputedStyle().getHeight().isAuto())
            buttonBase.setControlHeight(FloatHelper.format(size.getHeight(), culture));
        else
            buttonBase.setControlHeight(button.getComputedStyle().getHeight().toString());

        StyleCollection innerTableBase = new StyleCollection(this);
        innerTableBase.setExtent(buttonBase.getExtent());
        htmlWriter.openControl(button, buttonBase).openInnerBox(innerTableBase).end();

        StyleCollection divBase = new StyleCollection(this);
        divBase.setShift("");
        divBase.setPadding("0");

        innerTableBase.setExtent("0");

        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        divBase = new StyleCollection(this);
        divBase.setShift("");
        divBase.setPadding("0");

        innerTableBase.setExtent("0");

        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        divBase = new StyleCollection(this);
        divBase.setTextPart("true");
        divBase.setPadding("0");
        htmlWriter.openBox(divBase).writeText(TextEncoding.encode(displayText)).end();

        divBase = new StyleCollection(this);
        divBase.setRole("content");
        htmlWriter.openBox(divBase);
        // acceptChildren sends the button's children through this visitor, so they must leave the
        // writer balanced before the content box's single end.
        button.acceptChildren(this);
        htmlWriter.end();

        divBase = new StyleCollection(this);
        divBase.setRole("end");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        htmlWriter.end();

        this.renderEmptyRun();
    }

    /**
     * Radio buttons take the page setup's default size when width or height is auto, shift their
     * zero-extent boxes by markerOffset, and write a box with the checked state before the text
     * part.
     */
    @Override
    public void visitRadioButton(HtmlInputElement input)
    {
        this.renderEmptyRun();

        StyleCollection buttonBase = new StyleCollection(this);
        buttonBase.setRole("radiobutton");
        buttonBase.setDisplayAlign("central");
        String displayText = input.getValue();
        if (StringHelper.isNullOrEmpty(displayText))
        { displayText = " "; }

        if (input.getComputedStyle().getWidth().isAuto())
            buttonBase.setControlWidth(pageMetrics.getDefaultSize().toString());
        else
            buttonBase.setControlWidth(input.getComputedStyle().getWidth().toString());

        StyleCollection innerTableBase = new StyleCollection(this);
        if (input.getComputedStyle().getWidth().isAuto())
        {
            buttonBase.setControlWidth(pageMetrics.getDefaultSize().toString());
            innerTableBase.setExtent(new UnitValue(
                pageMetrics.getDefaultSize().getAmount(), pageMetrics.getDefaultSize().getUnit()).toString());
        }
        else
        {
            buttonBase.setControlWidth(input.getComputedStyle().getWidth().toString());
            innerTableBase.setExtent(new Dimension2(
                input.getComputedStyle().getWidth().getValue().getAmount(),
                input.getComputedStyle().getWidth().getValue().getUnit()).toString());
        }

        if (input.getComputedStyle().getHeight().isAuto())
            buttonBase.setControlHeight(pageMetrics.getDefaultSize().toString());
        else
            buttonBase.setControlHeight(input.getComputedStyle().getHeight().toString());

        htmlWriter.openControl(input, buttonBase).openInnerBox(innerTableBase).end();

        StyleCollection divBase = new StyleCollection(this);
        divBase.setShift(markerOffset.toString());
        divBase.setPadding("0");

        innerTableBase.setExtent("0");

        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        divBase = new StyleCollection(this);
        divBase.setShift("-" + markerOffset);
        divBase.setPadding("0");

        innerTableBase.setExtent("0");

        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        divBase = new StyleCollection(this);
        // The checked-state box carries the display text as well, so the text is written twice.
        divBase.setChecked(input.isChecked() ? "true" : "false");
        divBase.setPadding("0");
        htmlWriter.openBox(divBase).writeText(TextEncoding.encode(displayText)).end();

        divBase = new StyleCollection(this);
        divBase.setTextPart("true");
        divBase.setPadding("0");
        htmlWriter.openBox(divBase).writeText(TextEncoding.encode(displayText)).end();

        divBase = new StyleCollection(this);
        divBase.setRole("end");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        htmlWriter.end();

        this.renderEmptyRun();
    }

    @Override
    public void visit(HtmlDivElement div)
    {
        this.renderBlockStart(div);
    }

    @Override
    public void leave(HtmlDivElement div)
    {
        this.renderBlockEnd(div);
    }

    /**
     * Text inputs are rendered as edit boxes.
     */
    @Override
    public void visitTextInput(HtmlInputElement input)
    {
        this.visitEditBox(input);
    }

    /**
     * Renders a text input as an edit box: the control width is the computed width, or left empty
     * when auto, the height comes from the line height, and the encoded value fills the text part.
     */
    @Override
    public void visitEditBox(HtmlInputElement input)
    {
        this.renderEmptyRun();

        StyleCollection editBase = new StyleCollection(this);
        editBase.setRole("editbox");
        editBase.setDisplayAlign("central");

        FontInfoCache fontInfo = new FontInfoCache(input);
        SizeF2 size = TextMeasurer2.getDefault().measureDefault(fontInfo.getFamily(),
            fontInfo.getSize(), fontInfo.getStyle()).clone();
        size.setHeight(fontInfo.getSize());
        size.setWidth((float) MathHelper.ceiling((double) size.getWidth()));

        Attr2 colsAttr = input.getAttributeNode("cols");
        Attr2 sizeAttr = input.getAttributeNode("size");

        // The parsed column count does not affect the layout
        int columns = 1;
        int[] parsed = {1};
        boolean colsInvalid = colsAttr != null && !Int32.tryParse(colsAttr.getValue(), parsed);
        int parsedColumns = parsed[0];
        if (colsInvalid)
        {
            columns = 1;
        }
        else
        {
            parsed[0] = parsedColumns;
            boolean sizeInvalid = sizeAttr != null && !Int32.tryParse(sizeAttr.getValue(), parsed);
            int parsedSize = parsed[0];
            if (sizeInvalid)
            {
                columns = 1;
            }
        }

        if (input.getComputedStyle().getWidth().isAuto())
        {
            editBase.setControlWidth("");
        }
        else
        {
            editBase.setControlWidth(input.getComputedStyle().getWidth().toString());
        }

        float height = (float) MathHelper.ceiling((double) TextMetrics.lineHeight(size.getHeight()));
        Dimension2 offset;
        // An auto height uses the rounded-up line height in unit 4, and the shift offset is half
        // the height plus 2. Example: a height of 19 gives shifts of 11.5 and -11.5.
        if (input.getComputedStyle().getHeight().isAuto())
        {
            editBase.setControlHeight(new Dimension2(height, 4).toString());
            offset = new Dimension2(height / 2.0f + 2.0f, 4);
        }
        else
        {
            editBase.setControlHeight(input.getComputedStyle().getHeight().toString());
            offset = new Dimension2(input.getComputedStyle().getHeight().getValue().getAmount() / 2.0f + 2.0f,
                input.getComputedStyle().getHeight().getValue().getUnit());
        }

        StyleCollection innerTableBase = new StyleCollection(this);
        innerTableBase.setExtent(editBase.getExtent());
        htmlWriter.openControl(input, editBase).openInnerBox(innerTableBase).end();

        StyleCollection divBase = new StyleCollection(this);
        divBase.setShift(offset.toString());
        divBase.setPadding("0");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        divBase = new StyleCollection(this);
        divBase.setShift("-" + offset);
        divBase.setPadding("0");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        divBase = new StyleCollection(this);
        divBase.setTextPart("true");
        divBase.setPadding("0");
        // A null or empty value writes an empty text part.
        htmlWriter.openBox(divBase).writeText(!StringHelper.isNullOrEmpty(input.getValue())
            ? TextEncoding.encode(input.getValue()) : StringHelper.Empty).end();

        divBase = new StyleCollection(this);
        StyleCollection endBase = new StyleCollection(this);
        divBase.setRole("end");
        endBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(endBase).end().end();

        htmlWriter.end();

        this.renderEmptyRun();
    }

    /**
     * Same box sequence as visitRadioButton, with the checkbox role.
     */
    @Override
    public void visitCheckBox(HtmlInputElement input)
    {
        this.renderEmptyRun();

        StyleCollection buttonBase = new StyleCollection(this);
        buttonBase.setRole("checkbox");
        buttonBase.setDisplayAlign("central");
        String displayText = input.getValue();
        if (StringHelper.isNullOrEmpty(displayText))
        { displayText = " "; }

        StyleCollection innerTableBase = new StyleCollection(this);
        if (input.getComputedStyle().getWidth().isAuto())
        {
            buttonBase.setControlWidth(pageMetrics.getDefaultSize().toString());
            innerTableBase.setExtent(new UnitValue(
                pageMetrics.getDefaultSize().getAmount(), pageMetrics.getDefaultSize().getUnit()).toString());
        }
        else
        {
            buttonBase.setControlWidth(input.getComputedStyle().getWidth().toString());
            innerTableBase.setExtent(new Dimension2(
                input.getComputedStyle().getWidth().getValue().getAmount(),
                input.getComputedStyle().getWidth().getValue().getUnit()).toString());
        }

        if (input.getComputedStyle().getHeight().isAuto())
            buttonBase.setControlHeight(pageMetrics.getDefaultSize().toString());
        else
            buttonBase.setControlHeight(input.getComputedStyle().getHeight().toString());

        htmlWriter.openControl(input, buttonBase).openInnerBox(innerTableBase).end();

        StyleCollection divBase = new StyleCollection(this);
        divBase.setShift(markerOffset.toString());
        divBase.setPadding("0");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        divBase = new StyleCollection(this);
        divBase.setShift("-" + markerOffset);
        divBase.setPadding("0");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        divBase = new StyleCollection(this);
        divBase.setChecked(input.isChecked() ? "true" : "false");
        divBase.setPadding("0");
        htmlWriter.openBox(divBase).writeText(TextEncoding.encode(displayText)).end();

        divBase = new StyleCollection(this);
        divBase.setTextPart("true");
        divBase.setPadding("0");
        htmlWriter.openBox(divBase).writeText(TextEncoding.encode(displayText)).end();

        divBase = new StyleCollection(this);
        divBase.setRole("end");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        htmlWriter.end();

        this.renderEmptyRun();
    }

    /**
     * Renders a horizontal rule as a double rule leader inside a styled block, between any
     * ::before and ::after content; with display value 0 only the pseudo content is written.
     */
    @Override
    public void visit(HtmlHRElement hr)
    {
        // An auto width becomes 100%; otherwise the computed width string is the leader's extent.
        String width = hr.getComputedStyle().getWidth().isAuto() ? "100%" : hr.getComputedStyle().getWidth().toString();
        StyleCollection ruleBase = new StyleCollection(this);
        ruleBase.setLeaderPattern("rule");
        ruleBase.setExtent(width);
        // The alignment name comes from TypeSerializerRegistry for the Opacity type and the
        // computed text-align value, and the outer block reuses it.
        ruleBase.setTextAlign(TypeSerializerRegistry.getName(ObjectCasts.typeOf(Opacity.class),
            hr.getComputedStyle().getTextAlign()));
        ruleBase.setRuleStyle("double");
        ruleBase.setRuleThickness("");

        StyleCollection blockBase = new StyleCollection(this);
        blockBase.setTextAlign(ruleBase.getTextAlign());
        blockBase.setMarginRight("");
        blockBase.setMarginLeft("");

        if (new InlineBounds(hr).hasBefore())
        {
            StyledElement pseudoElement = (StyledElement) hr.getOwnerDocument().createElement("pseudo");
            pseudoElement.setPseudoContent(null, hr.getPseudoStyle("before"));
            this.renderPseudoElement(pseudoElement, hr.getComputedStyle().getBeforeStyle(), hr);
        }

        if (hr.getComputedStyle().getDisplay().getValue() != 0)
        {
            htmlWriter.openStyledBlock(blockBase);
            htmlWriter.openInnerBox(ruleBase).end();
            htmlWriter.end();
        }

        if (new InlineBounds(hr).hasAfter())
        {
            StyledElement pseudoElement = (StyledElement) hr.getOwnerDocument().createElement("pseudo");
            pseudoElement.setPseudoContent(null, hr.getPseudoStyle("after"));
            this.renderPseudoElement(pseudoElement, hr.getComputedStyle().getAfterStyle(), hr);
        }
    }

    /**
     * Opens a text area control and writes its lines; the control stays open, and endVisit writes
     * the end box, closes it and adds the trailing empty run.
     */
    @Override
    public VisitResult visit(TextAreaElement textArea)
    {
        this.renderEmptyRun();

        StyleCollection editBase = new StyleCollection(this);
        editBase.setRole("editbox");
        editBase.setDisplayAlign("central");

        FontInfoCache fontInfo = new FontInfoCache(textArea);
        SizeF2 size = TextMeasurer2.getDefault().measureDefault(fontInfo.getFamily(),
            fontInfo.getSize(), fontInfo.getStyle()).clone();
        float lineHeight = (float) MathHelper.ceiling((double) TextMetrics.lineHeight(size.getHeight()));

        // An auto width is the measured default width times the cols value.
        if (textArea.getComputedStyle().getWidth().isAuto())
        {
            editBase.setControlWidth(FloatHelper.format(size.getWidth() * textArea.getCols(), culture));
        }
        else
        {
            editBase.setControlWidth(textArea.getComputedStyle().getWidth().toString());
        }

        Dimension2 offset;
        // An auto height is rows times the rounded-up line height, in unit 4, with the shift at
        // half of it. Example: 3 rows at 15 give a height of 45 and shifts of 22.5 and -22.5.
        if (textArea.getComputedStyle().getHeight().isAuto())
        {
            float height = textArea.getRows() * lineHeight;
            editBase.setControlHeight(new Dimension2(height, 4).toString());
            offset = new Dimension2(height / 2.0f, 4);
        }
        else
        {
            editBase.setControlHeight(textArea.getComputedStyle().getHeight().toString());
            offset = new Dimension2(textArea.getComputedStyle().getHeight().getValue().getAmount() / 2.0f,
                textArea.getComputedStyle().getHeight().getValue().getUnit());
        }

        StyleCollection innerTableBase = new StyleCollection(this);
        innerTableBase.setExtent(editBase.getExtent());
        htmlWriter.openControl(textArea, editBase).openInnerBox(innerTableBase).end();

        StyleCollection divBase = new StyleCollection(this);
        divBase.setShift(offset.toString());
        divBase.setPadding("0");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        divBase = new StyleCollection(this);
        divBase.setShift("-" + offset);
        divBase.setPadding("0");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        StyleCollection lineBase = new StyleCollection(this);
        lineBase.setTextPart("true");
        lineBase.setPadding("0");

        int zeroWidthSpace = 8203;
        // The value is encoded before it is split on line feeds, and each line gets its own
        // text-part box.
        String[] lines = StringHelper.split(TextEncoding.encode(textArea.getValue()), '\n');
        for (String line : lines)
        {
            String trimmed = StringHelper.trimChars(line, new char[]{});
            htmlWriter.openBox(lineBase);
            if (trimmed.length() != 0)
            {
                htmlWriter.writeText(trimmed);
            }
            else
            {
                // Empty lines keep their height with a zero-width space
                htmlWriter.writeText(StringHelper.repeat('\u200b', 1));
            }
            htmlWriter.end();
        }

        return new DefaultVisitResult();
    }

    /**
     * Finishes what visit(TextAreaElement) left open: writes the end box, closes the control and
     * adds the trailing empty run.
     */
    @Override
    public void endVisit(TextAreaElement textArea, VisitResult result)
    {
        StyleCollection divBase = new StyleCollection(this);
        StyleCollection innerTableBase = new StyleCollection(this);
        divBase.setRole("end");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();
        htmlWriter.end();
        this.renderEmptyRun();
    }

    /**
     * Collects option texts, picks the selected index, sizes a combo box and writes one text-part
     * box per option; like the text area, it leaves the control open for endVisit.
     */
    @Override
    public VisitResult visit(HtmlSelectElement select)
    {
        this.renderEmptyRun();

        List<String> options = new List<String>();
        int selectedIndex = -1;
        StyledElement firstChild = ObjectCasts.castTo(select.getFirstElementChild(), StyledElement.class);
        Iterator iterator = select.getOptions().iterator();
        while (iterator.hasNext())
        {
            HtmlOptionElement option = (HtmlOptionElement) iterator.next();
            // The index is the option's position among the entries collected so far; a later
            // selected option overrides an earlier one, so the last selected option wins.
            if (option.isSelected())
            {
                selectedIndex = options.size();
            }

            // Only a first child that is a text node supplies the label, trimmed; other options
            // add an empty entry so that positions stay aligned with selectedIndex.
            if (option.getFirstChild() != null && option.getFirstChild().getNodeType() == 3)
            {
                String text = option.getFirstChild().getNodeValue();
                if (text == null)
                {
                    text = StringHelper.Empty;
                }
                options.addItem(StringHelper.trimChars(text, new char[]{}));
                continue;
            }

            options.addItem(StringHelper.Empty);
        }

        // With no selected option the first entry is marked, if there is one.
        if (selectedIndex == -1 && options.size() > 0)
        {
            selectedIndex = 0;
        }

        StyleCollection comboBase = new StyleCollection(this);
        comboBase.setRole("combobox");
        comboBase.setDisplayAlign("central");

        FontInfoCache fontInfo = new FontInfoCache(select);
        SizeF2 size = TextMeasurer2.getDefault().measureDefault(fontInfo.getFamily(),
            fontInfo.getSize(), fontInfo.getStyle()).clone();
        size.setHeight(fontInfo.getSize());
        size.setWidth((float) MathHelper.ceiling((double) size.getWidth()));
        float height = (float) MathHelper.ceiling((double) TextMetrics.lineHeight(size.getHeight()));

        Dimension2 offset;
        if (select.getComputedStyle().getHeight().isAuto())
        {
            comboBase.setControlHeight(new Dimension2(height, 4).toString());
            offset = new Dimension2(height / 2.0f, 4);
        }
        else
        {
            comboBase.setControlHeight(select.getComputedStyle().getHeight().toString());
            offset = new Dimension2(select.getComputedStyle().getHeight().getValue().getAmount() / 2.0f,
                select.getComputedStyle().getHeight().getValue().getUnit());
        }

        // An auto width is taken from the option with the most characters, measured, rounded up
        // and widened by 25. Example: a measured width of 80.2 gives 81 + 25 = 106. With no
        // options the width is left empty.
        if (!select.getComputedStyle().getWidth().isAuto())
        {
            comboBase.setControlWidth(select.getComputedStyle().getWidth().toString());
        }
        else if (options.size() != 0)
        {
            // Size the box to the longest option
            String longest = StringHelper.Empty;
            Iterator optionIterator = options.iterator();
            try
            {
                while (optionIterator.hasNext())
                {
                    String text = (String) optionIterator.next();
                    if (text.length() > longest.length())
                    {
                        longest = text;
                    }
                }
            }
            finally
            {
                if (ObjectCasts.isDisposable(optionIterator, IDisposable.class))
                {
                    ((IDisposable) optionIterator).dispose();
                }
            }

            TextMeasurer2.getDefault().measureText(longest, fontInfo.getFamily(),
                fontInfo.getSize(), fontInfo.getStyle()).cloneTo(size);
            size.setHeight(fontInfo.getSize());
            size.setWidth((float) MathHelper.ceiling((double) size.getWidth()) + 25.0f);
            comboBase.setControlWidth(FloatHelper.format(size.getWidth(), culture));
        }
        else
        {
            comboBase.setControlWidth("");
        }

        StyleCollection innerTableBase = new StyleCollection(this);
        innerTableBase.setExtent(comboBase.getExtent());
        htmlWriter.openControl(select, comboBase).openInnerBox(innerTableBase).end();

        StyleCollection divBase = new StyleCollection(this);
        divBase.setShift(offset.toString());
        divBase.setPadding("0");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        divBase = new StyleCollection(this);
        divBase.setShift("-" + offset);
        divBase.setPadding("0");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();

        for (int i = 0; i < options.size(); i++)
        {
            StyleCollection optionBase = new StyleCollection(this);
            optionBase.setTextPart("true");
            optionBase.setPadding("0");
            if (i == selectedIndex)
            {
                optionBase.setChecked("true");
            }

            // Empty entries are replaced in the list by the literal @{EMPTY_VALUE} before they are
            // written.
            if (StringHelper.isNullOrEmpty(options.get_Item(i)))
            {
                options.set_Item(i, "@{EMPTY_VALUE}");
            }

            htmlWriter.openBox(optionBase).writeText(TextEncoding.encode(options.get_Item(i))).end();
        }

        return new DefaultVisitResult();
    }

    /**
     * Finishes what visit(HtmlSelectElement) left open: the end box, the control's end and the
     * trailing empty run.
     */
    @Override
    public void endVisit(HtmlSelectElement select, VisitResult result)
    {
        StyleCollection divBase = new StyleCollection(this);
        StyleCollection innerTableBase = new StyleCollection(this);
        divBase.setRole("end");
        innerTableBase.setExtent("0");
        htmlWriter.openBox(divBase).openInnerBox(innerTableBase).end().end();
        htmlWriter.end();
        this.renderEmptyRun();
    }

    /**
     * An href that parses as a URL replaces baseUri for every later resolveUri call; an empty or
     * unparsable href leaves it unchanged.
     */
    @Override
    public void visit(AnchorElement anchor)
    {
        if (StringHelper.isNullOrEmpty(anchor.getHref()))
        { return; }

        UrlInfo[] ppinfo = new UrlInfo[]{null};
        boolean parsed = UrlInfo.tryCreate(anchor.getHref(), 0, ppinfo);
        UrlInfo urlInfo = ppinfo[0];
        if (parsed)
            this.baseUri = urlInfo;
    }

    /**
     * Resolves a location against baseUri: absolute locations come back as given, and relative
     * ones are combined by URL rules with a base of scheme kind 2, 3 or 4, or with the base's
     * local path otherwise. Without a usable base, the style state's base URI is prefixed and
     * backslashes become forward slashes.
     */
    public final String resolveUri(String location)
    {
        // If we have a base url and the base url is "." we do not resolve
        if (this.baseUri != null && ".".equals(this.baseUri.getOriginalString()))
        {
            return location;
        }

        UrlInfo[] ppinfo = new UrlInfo[]{null};
        boolean parsed = UrlInfo.tryCreate(location, 0, ppinfo);
        UrlInfo locationInfo = ppinfo[0];

        if (parsed)
        {
            if (locationInfo.isAbsolute())
                return location; // Already absolute

            // Append relative to a base Uri
            if (this.baseUri != null)
            {
                // If tryCombine fails, control falls through to the style-state fallback below.
                if (this.baseUri.getSchemeKind() == 2 ||
                    this.baseUri.getSchemeKind() == 3 ||
                    this.baseUri.getSchemeKind() == 4)
                {
                    ppinfo[0] = locationInfo;
                    parsed = UrlInfo.tryCombine(this.baseUri, ppinfo[0], ppinfo);
                    UrlInfo resolved = ppinfo[0];

                    if (parsed)
                        return resolved.toString();
                }
                else
                {
                    UrlInfo baseInfo = new UrlInfo(
                        PathUtil.combine(this.baseUri.getLocalPath(), location),
                                    0);

                    // An absolute file result comes back as a local path, anything else as the URL
                    // string.
                    if (baseInfo.isAbsolute() && baseInfo.isFile())
                        return baseInfo.getLocalPath();

                    return baseInfo.toString();
                }
            }
        }

        // Replace backslashes with forward slashes
        if (!StringHelper.isNullOrEmpty(resourceBase.getBaseUri()))
        { location = PathUtil.combine(resourceBase.getBaseUri(), location); }

        // Example: with no base URI in the style state, img\a.png comes back as img/a.png.
        return StringHelper.replace(location, "\\", "/");
    }

    /**
     * Writes an inline run holding one inner box, opened and closed at once; form controls put one
     * before and one after themselves.
     */
    private void renderEmptyRun()
    {
        StyleCollection textBase = new StyleCollection(this);
        textBase.setExtent("");
        htmlWriter.openInlineRun().openInnerBox(textBase).end().end();
    }

    /**
     * Returns the next sibling as a StyledElement, skipping at most one whitespace text node; it
     * returns null when there is no sibling or the sibling is not styled. Example: element,
     * whitespace, div returns the div.
     */
    public final StyledElement getNextStyledSibling(XmlElement current)
    {
        XmlNode sibling = current.getNextSibling();
        if (sibling != null &&
            sibling.getNodeType() == 3 && // Text node
            ((TextNode) sibling).isWhitespace())
        {
            sibling = sibling.getNextSibling();
        }

        StyledElement siblingStyled = ObjectCasts.castTo(sibling, StyledElement.class);
        return siblingStyled;
    }
}
