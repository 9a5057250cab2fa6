/*
 * Declares the callbacks a traversal over parsed element nodes can invoke, overloaded by element
 * class so that each node type can get its own handling. Most element types have a visit and a
 * matching leave. Some have only a visit, and HtmlObjectElement has a boolean accept in place of
 * visit. StyledElement and HtmlInputElement each carry a large family of extra hooks. A few
 * methods return another NodeVisitor, letting an implementation supply a separate visitor for a
 * node.
 */
package com.belvovio.parser.internal.markup.css;

import com.belvovio.parser.internal.c.a.s.internal.dom3.Resource;
import com.belvovio.parser.internal.c.a.s.internal.html2.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.ButtonElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.FrameSetElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlAnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBodyElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBrElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlCaptionElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDListElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFrameElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHRElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHtmlElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlIFrameElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlImageElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlInputElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlListElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlObjectElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlOListElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlOptionElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlSelectElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlStyleElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlWidthElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.LiElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.OlElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.QuoteNode;
import com.belvovio.parser.internal.c.a.s.internal.html2.ScriptElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.TableCellElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.TextAreaElement;
import com.belvovio.parser.internal.c.a.s.internal.html5.HtmlTimeElement;
import com.belvovio.parser.internal.c.a.s.internal.media.AudioElement;
import com.belvovio.parser.internal.c.a.s.internal.media.EmbedElement;
import com.belvovio.parser.internal.c.a.s.internal.svg3.SvgNamespaceFixer;
import com.belvovio.parser.internal.c.a.s.internal.media.VideoElement;

/**
 * Java chooses among these overloads by the compile-time type of the argument, not the node's
 * runtime class. A caller holding a node through a broader reference therefore reaches the
 * overload for that broader type. To reach the overload for a specific class, the call must be
 * made with a reference of that class.
 */
public interface NodeVisitor {
	public void visit(QuoteNode node);
	public void leave(QuoteNode node);
	public void visit(HtmlWidthElement node);
	/**
	 * StyledElement is what the element factory builds for the last nineteen entries of its tag
	 * table, so nodes for EM through BLOCKQUOTE arrive through these StyledElement hooks.
	 */
	public void visit(StyledElement node);
	public void leave(StyledElement node);
	public void visitTop(StyledElement node);
	public void visitDefault(StyledElement node);
	public void visit(HtmlHtmlElement node);
	public void leave(HtmlHtmlElement node);
	public void visitEnd(StyledElement node);
	public void visitExit(StyledElement node);
	public void visit(HtmlHRElement node);
	public void visit(HtmlBrElement node);
	public void visit(HtmlBodyElement node);
	public void leave(HtmlBodyElement node);
	public void visit(Resource node);
	public void visit(OlElement node);
	public void leave(OlElement node);
	public void visit(LiElement node);
	public void leave(LiElement node);
	public void visit(HtmlOListElement node);
	public void leave(HtmlOListElement node);
	/**
	 * Returns a NodeVisitor for the given StyledElement. This lets an implementation hand back a
	 * different visitor, or itself, for that node.
	 */
	public NodeVisitor createChildVisitor(StyledElement node);
	public void beginBlock(StyledElement node);
	public void endBlock(StyledElement node);
	public void visitItem(StyledElement node);
	public void visitMarkup(StyledElement node);
	public void visitIndex(StyledElement node);
	public void visitQuery(StyledElement node);
	public void visitKey(StyledElement node);
	public void visitText(StyledElement node);
	public void visitPart(StyledElement node);
	public void visitMeta(StyledElement node);
	public void visitCell(StyledElement node);
	public void visitNode(StyledElement node);
	public void visitZone(StyledElement node);
	public void visit(TableCellElement node);
	public void leave(TableCellElement node);
	public void visit(HtmlCaptionElement2 node);
	public void leave(HtmlCaptionElement2 node);
	public void visit(HtmlImageElement node);
	public void visit(VideoElement node);
	public void visit(AudioElement node);
	public void visit(SvgNamespaceFixer node);
	public void visit(EmbedElement node);
	/**
	 * The only hook that returns a boolean, so a caller can act on its result. It stands in place
	 * of visit for HtmlObjectElement and pairs with the leave overload for the same class.
	 */
	public boolean accept(HtmlObjectElement node);
	public void leave(HtmlObjectElement node);
	public void visit(HtmlIFrameElement node);
	public void visit(HtmlFrameElement node);
	public void visit(FrameSetElement node);
	public void leave(FrameSetElement node);
	/**
	 * The HtmlAnchorElement and HtmlTimeElement hooks are declared interleaved. Declaration order
	 * carries no meaning in an interface, so pairs are matched by parameter type.
	 */
	public void visit(HtmlAnchorElement node);
	public void visit(HtmlTimeElement node);
	public void leave(HtmlAnchorElement node);
	public void leave(HtmlTimeElement node);
	public void visit(ScriptElement node);
	/**
	 * visitChild returns a NodeVisitor, and visitWith takes the same node together with a
	 * NodeVisitor. A visitor obtained from the first can therefore be passed to the second.
	 */
	public NodeVisitor visitChild(HtmlSelectElement node);
	public void visitWith(HtmlSelectElement node, NodeVisitor visitor);
	public void visit(HtmlStyleElement node);
	public void leave(HtmlStyleElement node);
	public void visit(HtmlOptionElement node);
	public void leave(HtmlOptionElement node);
	public void visit(ButtonElement node);
	public void visit(HtmlInputElement node);
	public void leave(HtmlInputElement node);
	/**
	 * HtmlInputElement repeats most of the StyledElement hook names as separate overloads and adds
	 * visitRoot, visitRegion and visitQuote. An input node held as its own class reaches these
	 * overloads, not the StyledElement ones.
	 */
	public void visitTop(HtmlInputElement node);
	public void visitDefault(HtmlInputElement node);
	public void visitRoot(HtmlInputElement node);
	public void visitRegion(HtmlInputElement node);
	public void visitEnd(HtmlInputElement node);
	public void visitExit(HtmlInputElement node);
	public void visitQuote(HtmlInputElement node);
	public void beginBlock(HtmlInputElement node);
	public void endBlock(HtmlInputElement node);
	public void visitItem(HtmlInputElement node);
	public void visitMarkup(HtmlInputElement node);
	public void visitIndex(HtmlInputElement node);
	public void visitQuery(HtmlInputElement node);
	public void visitKey(HtmlInputElement node);
	public void visitText(HtmlInputElement node);
	/**
	 * Same visitor-returning pair as for HtmlSelectElement: visitChild yields a NodeVisitor that
	 * visitWith can then receive with the node.
	 */
	public NodeVisitor visitChild(TextAreaElement node);
	public void visitWith(TextAreaElement node, NodeVisitor visitor);
	public void visit(HtmlDListElement node);
	public void leave(HtmlDListElement node);
	public void visit(HtmlListElement node);
	public void leave(HtmlListElement node);
	/**
	 * AnchorElement is a class distinct from HtmlAnchorElement and has only a visit hook. The
	 * element factory builds it for the BASE entry of its tag table.
	 */
	public void visit(AnchorElement node);
}
