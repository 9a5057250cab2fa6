/*
 * Gives every NodeVisitor callback a default body, so a concrete visitor overrides only the hooks
 * it needs: most bodies are empty, createChildVisitor and both visitChild overloads return this,
 * and visit(HtmlObjectElement) returns false. Only visit and leave for StyledElement do real work.
 * Each reads the element's list style kind from its CssStyle context and routes to a more specific
 * entry or exit hook. StyledElement.accept calls this pair only when reversedVisit is false.
 * Reversed elements reach visitEnd and visitExit instead, which are empty here, so no kind
 * dispatch happens for them unless a subclass adds it.
 */
package com.belvovio.parser.internal.markup.css;

import com.belvovio.parser.internal.c.a.s.internal.html2.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.ButtonElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.FrameSetElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlAnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBodyElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBrElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlCaptionElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFrameElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHRElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHtmlElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlIFrameElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlImageElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlInputElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlItemElement;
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
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Resource;
import com.belvovio.parser.internal.c.a.s.internal.svg.SvgDocument;
import com.belvovio.parser.internal.c.a.s.internal.svg.SvgElement;
import com.belvovio.parser.internal.c.a.s.internal.svg3.SvgNamespaceFixer;
import com.belvovio.parser.internal.c.a.s.internal.svg.SvgText;
import com.belvovio.parser.internal.c.a.s.internal.drawing.DrawingNode;

/**
 * Declares no abstract methods of its own, so a subclass inherits a no-op or identity body for
 * every callback listed here.
 */
public abstract class CssVisitorBase implements NodeVisitor {
    @Override
    public void visit(QuoteNode quoteNode) {
    }

    @Override
    public void leave(QuoteNode quoteNode) {
    }

    @Override
    public void visit(HtmlWidthElement htmlWidthElement) {
    }

    /**
     * Entry dispatch by kind: 1 goes to visitTop, 14 to visitMarkup, 11 to endBlock and 6 to
     * createChildVisitor. Kind 2 depends on padding, and 0, 3 and every unlisted kind go to
     * enterDefault.
     */
    @Override
    public void visit(StyledElement styledElement) {
        // The kind is read through the element's cached CssStyle context; the order of the cases
        // does not matter because each case returns.
        switch (styledElement.getContext().getListStyle().getKind()) {
            case 1:
                visitTop(styledElement);
                return;
            case 2:
                // For kind 2, only a padding of exactly 2 treats the element as a list item; for
                // example, kind 2 with padding 0 goes to enterDefault like an unlisted kind.
                if (styledElement.getContext().getPadding() != 2) {
                    enterDefault(styledElement);
                    return;
                } else {
                    // Casting to LiElement picks the LiElement overload at compile time, so a
                    // subclass that overrides visit(LiElement) receives these elements.
                    visit(ObjectCasts.<LiElement>castTo(styledElement, LiElement.class));
                    return;
                }
            default:
                enterDefault(styledElement);
                return;
            case 14:
                visitMarkup(styledElement);
                return;
            case 11:
                endBlock(styledElement);
                return;
            case 3:
                enterDefault(styledElement);
                return;
            // The returned visitor is not kept here, so this call matters only for what an
            // override of createChildVisitor does; the base version just returns this.
            case 6:
                createChildVisitor(styledElement);
                return;
            // Kinds 0 and 3 are listed explicitly but end in the same enterDefault call as the
            // default branch.
            case 0:
                enterDefault(styledElement);
                return;
        }
    }

    /**
     * Exit dispatch reads the same kind but uses different partners: 1 goes to visitDefault, 14 to
     * visitIndex, 11 to visitItem, 6 to beginBlock, and 2 with padding 2 to leave(LiElement). All
     * other kinds go to exitDefault.
     */
    @Override
    public void leave(StyledElement styledElement) {
        switch (styledElement.getContext().getListStyle().getKind()) {
            case 1:
                visitDefault(styledElement);
                return;
            case 2:
                // Uses the same padding test as visit, so the entry and exit of a kind-2 element
                // take matching paths.
                if (styledElement.getContext().getPadding() != 2) {
                    exitDefault(styledElement);
                    return;
                } else {
                    leave(ObjectCasts.<LiElement>castTo(styledElement, LiElement.class));
                    return;
                }
            default:
                exitDefault(styledElement);
                return;
            case 14:
                visitIndex(styledElement);
                return;
            case 11:
                visitItem(styledElement);
                return;
            case 3:
                exitDefault(styledElement);
                return;
            // Because accept calls visit, then the children, then leave, beginBlock runs after the
            // children of a kind 6 element, while endBlock runs before the children of a kind 11
            // element.
            case 6:
                beginBlock(styledElement);
                return;
            case 0:
                exitDefault(styledElement);
                return;
        }
    }

    /**
     * Reached from visit for kind 1; its exit partner is visitDefault.
     */
    @Override
    public void visitTop(StyledElement styledElement) {
    }

    @Override
    public void visitDefault(StyledElement styledElement) {
    }

    /**
     * Catch-all entry hook for kinds 0, 3, unlisted kinds and kind 2 without padding 2; overriding
     * it covers all of them at once.
     */
    public void enterDefault(StyledElement styledElement) {
    }

    /**
     * Exit counterpart of enterDefault, reached from leave for the same kinds.
     */
    public void exitDefault(StyledElement styledElement) {
    }

    @Override
    public void visit(HtmlHtmlElement element) {
    }

    @Override
    public void leave(HtmlHtmlElement element) {
    }

    /**
     * StyledElement.accept calls this instead of visit for reversed-visit elements, so by default
     * those elements get no kind dispatch.
     */
    @Override
    public void visitEnd(StyledElement styledElement) {
    }

    /**
     * Exit counterpart of visitEnd for reversed-visit elements, called after their children.
     */
    @Override
    public void visitExit(StyledElement styledElement) {
    }

    @Override
    public void visit(HtmlHRElement hrElement) {
    }

    @Override
    public void visit(HtmlBrElement element) {
    }

    @Override
    public void visit(HtmlBodyElement element) {
    }

    @Override
    public void leave(HtmlBodyElement element) {
    }

    @Override
    public void visit(Resource resource) {
    }

    @Override
    public void visit(OlElement olElement) {
    }

    @Override
    public void leave(OlElement olElement) {
    }

    /**
     * Reached through visit(StyledElement) for kind 2 with padding 2.
     */
    @Override
    public void visit(LiElement liElement) {
    }

    @Override
    public void leave(LiElement liElement) {
    }

    @Override
    public void visit(HtmlOListElement element) {
    }

    @Override
    public void leave(HtmlOListElement element) {
    }

    /**
     * Returning this means any caller that uses the result keeps visiting with the same visitor.
     */
    @Override
    public NodeVisitor createChildVisitor(StyledElement styledElement) {
        return this;
    }

    @Override
    public void beginBlock(StyledElement styledElement) {
    }

    /**
     * Called from visit for kind 11, before the element's children are walked.
     */
    @Override
    public void endBlock(StyledElement styledElement) {
    }

    /**
     * Called from leave for kind 11, after the children.
     */
    @Override
    public void visitItem(StyledElement styledElement) {
    }

    /**
     * Entry hook for kind 14; visitIndex is its exit partner.
     */
    @Override
    public void visitMarkup(StyledElement styledElement) {
    }

    @Override
    public void visitIndex(StyledElement styledElement) {
    }

    @Override
    public void visitQuery(StyledElement styledElement) {
    }

    @Override
    public void visitKey(StyledElement styledElement) {
    }

    @Override
    public void visitText(StyledElement styledElement) {
    }

    @Override
    public void visitPart(StyledElement styledElement) {
    }

    @Override
    public void visitMeta(StyledElement styledElement) {
    }

    @Override
    public void visitCell(StyledElement styledElement) {
    }

    @Override
    public void visitNode(StyledElement styledElement) {
    }

    @Override
    public void visitZone(StyledElement styledElement) {
    }

    @Override
    public void visit(TableCellElement tableCellElement) {
    }

    @Override
    public void leave(TableCellElement tableCellElement) {
    }

    @Override
    public void visit(HtmlCaptionElement2 element2) {
    }

    @Override
    public void leave(HtmlCaptionElement2 element2) {
    }

    @Override
    public void visit(HtmlImageElement htmlImageElement) {
    }

    @Override
    public void visit(SvgDocument svgDocument) {
    }

    @Override
    public void visit(SvgElement svgElement) {
    }

    @Override
    public void visit(SvgNamespaceFixer svgNamespaceFixer) {
    }

    @Override
    public void visit(SvgText svgText) {
    }

    /**
     * Returns false unless overridden; the caller of this overload decides what the result means.
     */
    @Override
    public boolean visit(HtmlObjectElement htmlObjectElement) {
        return false;
    }

    @Override
    public void leave(HtmlObjectElement htmlObjectElement) {
    }

    @Override
    public void visit(HtmlIFrameElement htmlIFrameElement) {
    }

    @Override
    public void visit(HtmlFrameElement htmlFrameElement) {
    }

    @Override
    public void visit(FrameSetElement frameSetElement) {
    }

    @Override
    public void leave(FrameSetElement frameSetElement) {
    }

    @Override
    public void visit(HtmlAnchorElement htmlAnchorElement) {
    }

    @Override
    public void visit(DrawingNode drawingNode) {
    }

    @Override
    public void leave(HtmlAnchorElement htmlAnchorElement) {
    }

    @Override
    public void leave(DrawingNode drawingNode) {
    }

    @Override
    public void visit(ScriptElement scriptElement) {
    }

    /**
     * Returns this by default, as createChildVisitor does.
     */
    @Override
    public NodeVisitor visitChild(HtmlSelectElement htmlSelectElement) {
        return this;
    }

    /**
     * Empty by default, so the visitor passed in goes unused unless a subclass overrides this.
     */
    @Override
    public void visitWith(HtmlSelectElement htmlSelectElement, NodeVisitor visitor) {
    }

    @Override
    public void visit(HtmlStyleElement htmlStyleElement) {
    }

    @Override
    public void leave(HtmlStyleElement htmlStyleElement) {
    }

    @Override
    public void visit(HtmlOptionElement htmlOptionElement) {
    }

    @Override
    public void leave(HtmlOptionElement htmlOptionElement) {
    }

    @Override
    public void visit(ButtonElement buttonElement) {
    }

    @Override
    public void visit(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void leave(HtmlInputElement htmlInputElement) {
    }

    /**
     * These HtmlInputElement overloads share names with the StyledElement hooks but get no
     * dispatch from this class. All of them are empty, including visitRoot, visitRegion and
     * visitQuote, which exist only for input elements.
     */
    @Override
    public void visitTop(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitDefault(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitRoot(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitRegion(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitEnd(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitExit(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitQuote(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void beginBlock(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void endBlock(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitItem(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitMarkup(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitIndex(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitQuery(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitKey(HtmlInputElement htmlInputElement) {
    }

    @Override
    public void visitText(HtmlInputElement htmlInputElement) {
    }

    /**
     * Returns this by default, matching the select overload.
     */
    @Override
    public NodeVisitor visitChild(TextAreaElement textAreaElement) {
        return this;
    }

    @Override
    public void visitWith(TextAreaElement textAreaElement, NodeVisitor visitor) {
    }

    @Override
    public void visit(HtmlItemElement htmlItemElement) {
    }

    @Override
    public void leave(HtmlItemElement htmlItemElement) {
    }

    @Override
    public void visit(HtmlListElement htmlListElement) {
    }

    @Override
    public void leave(HtmlListElement htmlListElement) {
    }

    /**
     * Anchor elements are ignored unless a subclass overrides this.
     */
    @Override
    public void visit(AnchorElement anchorElement) {
    }
}
