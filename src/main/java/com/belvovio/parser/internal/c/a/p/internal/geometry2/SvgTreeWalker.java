/*
 * Walks an SVG element tree depth-first, calling a typed enter hook before an element's children
 * and the matching leave hook after them. visitElement picks the hook by testing the element's tag
 * against a fixed chain of predicates, casts the element to the matching SVG type, and walks the
 * children only when the enter hook returns true. Element children are visited recursively, text
 * children go to visitText, and all other nodes are skipped. Every hook here is a no-op, and every
 * enter hook returns true, so by default the walk covers every subtree whose root matches a
 * branch; a subclass overrides only the hooks it needs. Exceptions thrown by a hook or by its cast
 * are swallowed, so one failing element does not stop the walk of its siblings.
 */
package com.belvovio.parser.internal.c.a.p.internal.geometry2;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Text;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAnimateElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAnimateMotionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAnimateTransformElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAnimationElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGComponentTransferFunctionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGCursorElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGDefsElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGDescElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGGeometryElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGGradientElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGGraphicsElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGLineElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMaskElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMetadataElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGRadialGradientElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGRectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGScriptElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSetElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGStopElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGStyleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSwitchElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSymbolElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTSpanElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextContentElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextPositioningElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTitleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGUseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGViewElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEBlendElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEColorMatrixElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEComponentTransferElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFECompositeElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEConvolveMatrixElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDiffuseLightingElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDisplacementMapElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDistantLightElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDropShadowElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFloodElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncAElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncBElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncRElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEGaussianBlurElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEMergeElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEMergeNodeElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEMorphologyElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEOffsetElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEPointLightElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpecularLightingElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpotLightElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFETileElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFETurbulenceElement;
import com.belvovio.parser.internal.c.a.p.internal.html.l0h;
import com.belvovio.parser.internal.c.a.p.internal.l89k.lb;

/**
 * Subclasses extend this and override only the enter or leave hooks they care about. The class
 * declares no fields, so any state a walk builds up has to live in the subclass.
 */
public abstract class SvgTreeWalker extends DomWalker {
    /**
     * Entry point for one element and, recursively, its subtree: the enter hook, then each child
     * in sibling order, then the leave hook. For example, an element reaching the enterSVGSVG
     * branch whose only child reaches the enterSVGG branch and holds one text node yields
     * enterSVGSVG, enterSVGG, visitText, leaveSVGG, leaveSVGSVG. An element whose tag matches no
     * predicate gets no hook call, and its children are not walked.
     */
    public void visitElement(SVGElement element) {
        // Starts false, so the children are skipped unless an enter hook runs to completion and
        // returns true. A tag matching no branch, or a hook or cast that throws before the
        // assignment, leaves it false.
        boolean processChildren = false;
        // Computed once and reused by both the enter chain and the leave chain, so the two chains
        // test the same value; each recursive call computes its own tag for the child.
        l0h tag = l0h.lI(element);

        // The branches are tried in order and only the first whose predicate accepts tag runs, so
        // at most one enter hook is called per element. Each branch casts element to the type its
        // hook takes; a ClassCastException from that cast lands in the catch below like any other
        // exception.
        try {
            if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l1k.lf(tag)) {
                // The hook's return value becomes the only signal that decides whether the child
                // loop runs.
                processChildren = enterSVGA((SVGAElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l10h.lf(tag)) {
                processChildren = enterSVGAnimate((SVGAnimateElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l10y.lf(tag)) {
                processChildren = enterSVGAnimateMotion((SVGAnimateMotionElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l10n.lf(tag)) {
                processChildren = enterSVGAnimateTransform((SVGAnimateTransformElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l10k.lf(tag)) {
                processChildren = enterSVGCircle((SVGCircleElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l10f.lf(tag)) {
                processChildren = enterSVGClipPath((SVGClipPathElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11if.lf(tag)) {
                processChildren = enterSVGCursor((SVGCursorElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11l.lf(tag)) {
                processChildren = enterSVGDefs((SVGDefsElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11t.lf(tag)) {
                processChildren = enterSVGDesc((SVGDescElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11v.lf(tag)) {
                processChildren = enterSVGEllipse((SVGEllipseElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11p.lf(tag)) {
                processChildren = enterSVGFEBlend((SVGFEBlendElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11u.lf(tag)) {
                processChildren = enterSVGFEColorMatrix((SVGFEColorMatrixElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11j.lf(tag)) {
                processChildren = enterSVGFEComponentTransfer((SVGFEComponentTransferElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11h.lf(tag)) {
                processChildren = enterSVGFEComposite((SVGFECompositeElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11y.lf(tag)) {
                processChildren = enterSVGFEConvolveMatrix((SVGFEConvolveMatrixElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11n.lf(tag)) {
                processChildren = enterSVGFEDiffuseLighting((SVGFEDiffuseLightingElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11k.lf(tag)) {
                processChildren = enterSVGFEDisplacementMap((SVGFEDisplacementMapElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11f.lf(tag)) {
                processChildren = enterSVGFEDistantLight((SVGFEDistantLightElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12if.lf(tag)) {
                processChildren = enterSVGFEDropShadow((SVGFEDropShadowElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12l.lf(tag)) {
                processChildren = enterSVGFEFlood((SVGFEFloodElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12t.lf(tag)) {
                processChildren = enterSVGFEFuncA((SVGFEFuncAElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12v.lf(tag)) {
                processChildren = enterSVGFEFuncB((SVGFEFuncBElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12p.lf(tag)) {
                processChildren = enterSVGFEFuncG((SVGFEFuncGElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12u.lf(tag)) {
                processChildren = enterSVGFEFuncR((SVGFEFuncRElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12j.lf(tag)) {
                processChildren = enterSVGFEGaussianBlur((SVGFEGaussianBlurElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12h.lf(tag)) {
                processChildren = enterSVGFEImage((SVGFEImageElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12y.lf(tag)) {
                processChildren = enterSVGFEMerge((SVGFEMergeElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12n.lf(tag)) {
                processChildren = enterSVGFEMergeNode((SVGFEMergeNodeElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12k.lf(tag)) {
                processChildren = enterSVGFEMorphology((SVGFEMorphologyElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12f.lf(tag)) {
                processChildren = enterSVGFEOffset((SVGFEOffsetElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13if.lf(tag)) {
                processChildren = enterSVGFEPointLight((SVGFEPointLightElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13l.lf(tag)) {
                processChildren = enterSVGFESpecularLighting((SVGFESpecularLightingElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13t.lf(tag)) {
                processChildren = enterSVGFESpotLight((SVGFESpotLightElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13v.lf(tag)) {
                processChildren = enterSVGFETile((SVGFETileElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13p.lf(tag)) {
                processChildren = enterSVGFETurbulence((SVGFETurbulenceElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13u.lf(tag)) {
                processChildren = enterSVGFilter((SVGFilterElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13j.lf(tag)) {
                processChildren = enterSVGForeignObject((SVGForeignObjectElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13h.lf(tag)) {
                processChildren = enterSVGG((SVGGElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l8p.lf(tag)) {
                processChildren = enterSVGImage((SVGImageElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13y.lf(tag)) {
                processChildren = enterSVGLine((SVGLineElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13n.lf(tag)) {
                processChildren = enterSVGLinearGradient((SVGLinearGradientElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13k.lf(tag)) {
                processChildren = enterSVGMarker((SVGMarkerElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13f.lf(tag)) {
                processChildren = enterSVGMask((SVGMaskElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14if.lf(tag)) {
                processChildren = enterSVGMetadata((SVGMetadataElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14l.lf(tag)) {
                processChildren = enterSVGMPath((SVGMPathElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14t.lf(tag)) {
                processChildren = enterSVGPath((SVGPathElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14v.lf(tag)) {
                processChildren = enterSVGPattern((SVGPatternElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14p.lf(tag)) {
                processChildren = enterSVGPolygon((SVGPolygonElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14u.lf(tag)) {
                processChildren = enterSVGPolyline((SVGPolylineElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14j.lf(tag)) {
                processChildren = enterSVGRadialGradient((SVGRadialGradientElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14h.lf(tag)) {
                processChildren = enterSVGRect((SVGRectElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7h.lf(tag)) {
                processChildren = enterSVGScript((SVGScriptElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14y.lf(tag)) {
                processChildren = enterSVGSet((SVGSetElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14n.lf(tag)) {
                processChildren = enterSVGStop((SVGStopElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.lu.lf(tag)) {
                processChildren = enterSVGStyle((SVGStyleElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l8n.lf(tag)) {
                processChildren = enterSVGSVG((SVGSVGElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14k.lf(tag)) {
                processChildren = enterSVGSwitch((SVGSwitchElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14f.lf(tag)) {
                processChildren = enterSVGSymbol((SVGSymbolElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l15if.lf(tag)) {
                processChildren = enterSVGText((SVGTextElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l15l.lf(tag)) {
                processChildren = enterSVGTextPath((SVGTextPathElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.lj.lf(tag)) {
                processChildren = enterSVGTitle((SVGTitleElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l15t.lf(tag)) {
                processChildren = enterSVGTSpan((SVGTSpanElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l15v.lf(tag)) {
                processChildren = enterSVGUse((SVGUseElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l15p.lf(tag)) {
                // If no predicate in the chain accepts tag, including this last one, no enter hook
                // runs and processChildren keeps its false start value.
                processChildren = enterSVGView((SVGViewElement) element);
            }
        } catch (Exception e) {
            // ignore
        }

        // The catch above swallows any exception from the enter step, so the method still reaches
        // the leave step and returns normally to its caller. Children are walked only on an
        // explicit true from the hook.
        if (processChildren) {
            // Follows first-child and next-sibling links, so children are visited in document
            // order and the loop ends when getNextSibling returns null; a childless element skips
            // the body. The loop sits outside both try blocks, so an exception from visitText or
            // from this navigation is not caught here.
            for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
                // Only element and text nodes are handled; every other node type falls through
                // both branches and gets no callback.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    SVGElement e = lb.lI(node, SVGElement.class);
                    // When lb.lI gives back null for an element child, that child and its whole
                    // subtree are skipped.
                    if (e != null) {
                        // The recursion makes the walk depth-first: the child's entire subtree,
                        // including its leave hook, finishes before the next sibling is read.
                        visitElement(e);
                    }
                } else if (node.getNodeType() == Node.TEXT_NODE) {
                    // Text children go straight to visitText and never pass through the enter or
                    // leave chains.
                    visitText((Text) node);
                }
            }
        }

        // Runs whether or not the children were walked, so an element whose tag matches a branch
        // gets its leave hook even when its enter hook returned false or threw. This chain repeats
        // the enter chain's predicates in the same order on the same tag, so the leave hook pairs
        // with the enter hook whenever the predicates give the same answers both times.
        try {
            // Exceptions from a leave hook or its cast are swallowed by the catch below, so a
            // parent's child loop moves on to the next sibling.
            if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l1k.lf(tag)) {
                leaveSVGA((SVGAElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l10h.lf(tag)) {
                leaveSVGAnimate((SVGAnimateElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l10y.lf(tag)) {
                leaveSVGAnimateMotion((SVGAnimateMotionElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l10n.lf(tag)) {
                leaveSVGAnimateTransform((SVGAnimateTransformElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l10k.lf(tag)) {
                leaveSVGCircle((SVGCircleElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l10f.lf(tag)) {
                leaveSVGClipPath((SVGClipPathElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11if.lf(tag)) {
                leaveSVGCursor((SVGCursorElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11l.lf(tag)) {
                leaveSVGDefs((SVGDefsElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11t.lf(tag)) {
                leaveSVGDesc((SVGDescElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11v.lf(tag)) {
                leaveSVGEllipse((SVGEllipseElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11p.lf(tag)) {
                leaveSVGFEBlend((SVGFEBlendElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11u.lf(tag)) {
                leaveSVGFEColorMatrix((SVGFEColorMatrixElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11j.lf(tag)) {
                leaveSVGFEComponentTransfer((SVGFEComponentTransferElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11h.lf(tag)) {
                leaveSVGFEComposite((SVGFECompositeElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11y.lf(tag)) {
                leaveSVGFEConvolveMatrix((SVGFEConvolveMatrixElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11n.lf(tag)) {
                leaveSVGFEDiffuseLighting((SVGFEDiffuseLightingElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11k.lf(tag)) {
                leaveSVGFEDisplacementMap((SVGFEDisplacementMapElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l11f.lf(tag)) {
                leaveSVGFEDistantLight((SVGFEDistantLightElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12if.lf(tag)) {
                leaveSVGFEDropShadow((SVGFEDropShadowElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12l.lf(tag)) {
                leaveSVGFEFlood((SVGFEFloodElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12t.lf(tag)) {
                leaveSVGFEFuncA((SVGFEFuncAElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12v.lf(tag)) {
                leaveSVGFEFuncB((SVGFEFuncBElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12p.lf(tag)) {
                leaveSVGFEFuncG((SVGFEFuncGElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12u.lf(tag)) {
                leaveSVGFEFuncR((SVGFEFuncRElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12j.lf(tag)) {
                leaveSVGFEGaussianBlur((SVGFEGaussianBlurElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12h.lf(tag)) {
                leaveSVGFEImage((SVGFEImageElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12y.lf(tag)) {
                leaveSVGFEMerge((SVGFEMergeElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12n.lf(tag)) {
                leaveSVGFEMergeNode((SVGFEMergeNodeElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12k.lf(tag)) {
                leaveSVGFEMorphology((SVGFEMorphologyElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l12f.lf(tag)) {
                leaveSVGFEOffset((SVGFEOffsetElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13if.lf(tag)) {
                leaveSVGFEPointLight((SVGFEPointLightElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13l.lf(tag)) {
                leaveSVGFESpecularLighting((SVGFESpecularLightingElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13t.lf(tag)) {
                leaveSVGFESpotLight((SVGFESpotLightElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13v.lf(tag)) {
                leaveSVGFETile((SVGFETileElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13p.lf(tag)) {
                leaveSVGFETurbulence((SVGFETurbulenceElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13u.lf(tag)) {
                leaveSVGFilter((SVGFilterElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13j.lf(tag)) {
                leaveSVGForeignObject((SVGForeignObjectElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13h.lf(tag)) {
                leaveSVGG((SVGGElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l8p.lf(tag)) {
                leaveSVGImage((SVGImageElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13y.lf(tag)) {
                leaveSVGLine((SVGLineElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13n.lf(tag)) {
                leaveSVGLinearGradient((SVGLinearGradientElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13k.lf(tag)) {
                leaveSVGMarker((SVGMarkerElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l13f.lf(tag)) {
                leaveSVGMask((SVGMaskElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14if.lf(tag)) {
                leaveSVGMetadata((SVGMetadataElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14l.lf(tag)) {
                leaveSVGMPath((SVGMPathElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14t.lf(tag)) {
                leaveSVGPath((SVGPathElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14v.lf(tag)) {
                leaveSVGPattern((SVGPatternElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14p.lf(tag)) {
                leaveSVGPolygon((SVGPolygonElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14u.lf(tag)) {
                leaveSVGPolyline((SVGPolylineElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14j.lf(tag)) {
                leaveSVGRadialGradient((SVGRadialGradientElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14h.lf(tag)) {
                leaveSVGRect((SVGRectElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l7h.lf(tag)) {
                leaveSVGScript((SVGScriptElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14y.lf(tag)) {
                leaveSVGSet((SVGSetElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14n.lf(tag)) {
                leaveSVGStop((SVGStopElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.lu.lf(tag)) {
                leaveSVGStyle((SVGStyleElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l8n.lf(tag)) {
                leaveSVGSVG((SVGSVGElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14k.lf(tag)) {
                leaveSVGSwitch((SVGSwitchElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l14f.lf(tag)) {
                leaveSVGSymbol((SVGSymbolElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l15if.lf(tag)) {
                leaveSVGText((SVGTextElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l15l.lf(tag)) {
                leaveSVGTextPath((SVGTextPathElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.lj.lf(tag)) {
                leaveSVGTitle((SVGTitleElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l15t.lf(tag)) {
                leaveSVGTSpan((SVGTSpanElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l15v.lf(tag)) {
                leaveSVGUse((SVGUseElement) element);
            } else if (com.belvovio.parser.internal.c.a.p.internal.html.dom.lf.lh.l15p.lf(tag)) {
                leaveSVGView((SVGViewElement) element);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Called once for each text node that is a direct child of an element whose enter hook
     * returned true; the default ignores the text. Because calls arrive in document order between
     * the enter and leave hooks of the parent, an override can tell which element the text belongs
     * to by tracking those hooks.
     */
    public void visitText(Text text) {
    }

    /**
     * Returning true makes visitElement walk this element's children. An override returning false
     * prunes the subtree, but leaveSVGFEBlend still runs.
     */
    protected boolean enterSVGFEBlend(SVGFEBlendElement element) {
        return true;
    }

    /**
     * Runs after the children are walked, or right after enterSVGFEBlend when it returned false or
     * threw; the default does nothing.
     */
    protected void leaveSVGFEBlend(SVGFEBlendElement element) {
    }

    /**
     * Returns true so this element's children are still visited; an override that throws has the
     * same effect as returning false.
     */
    protected boolean enterSVGFEColorMatrix(SVGFEColorMatrixElement element) {
        return true;
    }

    /**
     * Empty default, called even when the enter hook declined the children.
     */
    protected void leaveSVGFEColorMatrix(SVGFEColorMatrixElement element) {
    }

    /**
     * True by default, so this element's element and text children are walked before
     * leaveSVGFEComponentTransfer.
     */
    protected boolean enterSVGFEComponentTransfer(SVGFEComponentTransferElement element) {
        return true;
    }

    /**
     * Called once the children of this element are done; the default leaves the walk untouched.
     */
    protected void leaveSVGFEComponentTransfer(SVGFEComponentTransferElement element) {
    }

    /**
     * Returning true lets the walk reach nested elements and text; false skips them without
     * suppressing the leave hook.
     */
    protected boolean enterSVGFEComposite(SVGFECompositeElement element) {
        return true;
    }

    /**
     * No-op counterpart of enterSVGFEComposite, reached whether or not the children were walked.
     */
    protected void leaveSVGFEComposite(SVGFECompositeElement element) {
    }

    /**
     * Descends into the children by default. An override receives the already cast element, so it
     * can decide per element whether to prune.
     */
    protected boolean enterSVGFEConvolveMatrix(SVGFEConvolveMatrixElement element) {
        return true;
    }

    /**
     * Called after this element's children have finished; the default does nothing.
     */
    protected void leaveSVGFEConvolveMatrix(SVGFEConvolveMatrixElement element) {
    }

    /**
     * True keeps the recursive walk going into this element's children in document order.
     */
    protected boolean enterSVGFEDiffuseLighting(SVGFEDiffuseLightingElement element) {
        return true;
    }

    /**
     * No-op that runs after the children of this element, or directly after a declining or failing
     * enter hook.
     */
    protected void leaveSVGFEDiffuseLighting(SVGFEDiffuseLightingElement element) {
    }

    /**
     * Descends by default; visitElement reads the result only as the flag that gates the child
     * loop.
     */
    protected boolean enterSVGFEDisplacementMap(SVGFEDisplacementMapElement element) {
        return true;
    }

    /**
     * Empty default, called once the children are done.
     */
    protected void leaveSVGFEDisplacementMap(SVGFEDisplacementMapElement element) {
    }

    /**
     * Returns true so any children are walked; visitElement gives the value no other meaning.
     */
    protected boolean enterSVGFEDistantLight(SVGFEDistantLightElement element) {
        return true;
    }

    /**
     * Runs after the children, or right after the enter hook when they were skipped; empty by
     * default.
     */
    protected void leaveSVGFEDistantLight(SVGFEDistantLightElement element) {
    }

    /**
     * Default true. When an override throws, visitElement swallows the exception and skips the
     * children.
     */
    protected boolean enterSVGFEDropShadow(SVGFEDropShadowElement element) {
        return true;
    }

    /**
     * Empty default, still reached when enterSVGFEDropShadow threw.
     */
    protected void leaveSVGFEDropShadow(SVGFEDropShadowElement element) {
    }

    /**
     * True by default, so text children go to visitText and element children recurse through
     * visitElement.
     */
    protected boolean enterSVGFEFlood(SVGFEFloodElement element) {
        return true;
    }

    /**
     * No-op that follows the last child of this element.
     */
    protected void leaveSVGFEFlood(SVGFEFloodElement element) {
    }

    /**
     * Has its own branch in visitElement, so an override sees only elements whose tag matched that
     * branch; returns true to walk the children.
     */
    protected boolean enterSVGFEFuncA(SVGFEFuncAElement element) {
        return true;
    }

    /**
     * Empty default paired with enterSVGFEFuncA.
     */
    protected void leaveSVGFEFuncA(SVGFEFuncAElement element) {
    }

    /**
     * Separate from the other channel hooks because each has its own branch; the default descends
     * into the children.
     */
    protected boolean enterSVGFEFuncB(SVGFEFuncBElement element) {
        return true;
    }

    /**
     * Does nothing by default; runs after this element's subtree.
     */
    protected void leaveSVGFEFuncB(SVGFEFuncBElement element) {
    }

    /**
     * Returns true, so this element's children are visited before leaveSVGFEFuncG.
     */
    protected boolean enterSVGFEFuncG(SVGFEFuncGElement element) {
        return true;
    }

    /**
     * No-op, called after the children, or right after the enter hook when they were skipped.
     */
    protected void leaveSVGFEFuncG(SVGFEFuncGElement element) {
    }

    /**
     * Default true; returning false keeps the walk out of this element's children only, not out of
     * its siblings.
     */
    protected boolean enterSVGFEFuncR(SVGFEFuncRElement element) {
        return true;
    }

    /**
     * Empty default, called after the children of this element.
     */
    protected void leaveSVGFEFuncR(SVGFEFuncRElement element) {
    }

    /**
     * Returns true so the walk continues into this element's children.
     */
    protected boolean enterSVGFEGaussianBlur(SVGFEGaussianBlurElement element) {
        return true;
    }

    /**
     * No-op; runs even when enterSVGFEGaussianBlur declined the children.
     */
    protected void leaveSVGFEGaussianBlur(SVGFEGaussianBlurElement element) {
    }

    /**
     * Distinct from enterSVGImage because the two are reached from different branches of the
     * dispatch chain; the default descends.
     */
    protected boolean enterSVGFEImage(SVGFEImageElement element) {
        return true;
    }

    /**
     * Empty default, called after this element's subtree.
     */
    protected void leaveSVGFEImage(SVGFEImageElement element) {
    }

    /**
     * True by default, so nested elements are each dispatched through visitElement in document
     * order.
     */
    protected boolean enterSVGFEMerge(SVGFEMergeElement element) {
        return true;
    }

    /**
     * Runs after every nested element of this one has had its own enter and leave hooks; empty by
     * default.
     */
    protected void leaveSVGFEMerge(SVGFEMergeElement element) {
    }

    /**
     * Returns true so the children of this element, if any, are walked.
     */
    protected boolean enterSVGFEMergeNode(SVGFEMergeNodeElement element) {
        return true;
    }

    /**
     * No-op counterpart of enterSVGFEMergeNode.
     */
    protected void leaveSVGFEMergeNode(SVGFEMergeNodeElement element) {
    }

    /**
     * Default true; an override returning false leaves this element's children unvisited while
     * leaveSVGFEMorphology still fires.
     */
    protected boolean enterSVGFEMorphology(SVGFEMorphologyElement element) {
        return true;
    }

    /**
     * Empty default, called after the children.
     */
    protected void leaveSVGFEMorphology(SVGFEMorphologyElement element) {
    }

    /**
     * Returns true so the child loop runs for this element.
     */
    protected boolean enterSVGFEOffset(SVGFEOffsetElement element) {
        return true;
    }

    /**
     * No-op, reached after the children or right after a declining enter hook.
     */
    protected void leaveSVGFEOffset(SVGFEOffsetElement element) {
    }

    /**
     * Descends by default; the element arrives already cast from its own branch in visitElement.
     */
    protected boolean enterSVGFEPointLight(SVGFEPointLightElement element) {
        return true;
    }

    /**
     * Empty default, called after this element's subtree.
     */
    protected void leaveSVGFEPointLight(SVGFEPointLightElement element) {
    }

    /**
     * True keeps the walk going into this element's children, each dispatched separately.
     */
    protected boolean enterSVGFESpecularLighting(SVGFESpecularLightingElement element) {
        return true;
    }

    /**
     * Runs only after every child of this element has been fully visited; does nothing by default.
     */
    protected void leaveSVGFESpecularLighting(SVGFESpecularLightingElement element) {
    }

    /**
     * Returns true so any children are walked.
     */
    protected boolean enterSVGFESpotLight(SVGFESpotLightElement element) {
        return true;
    }

    /**
     * Empty default paired with enterSVGFESpotLight.
     */
    protected void leaveSVGFESpotLight(SVGFESpotLightElement element) {
    }

    /**
     * Default true; an exception thrown here is swallowed and counts as declining the children.
     */
    protected boolean enterSVGFETile(SVGFETileElement element) {
        return true;
    }

    /**
     * No-op, still called after a failing enter hook.
     */
    protected void leaveSVGFETile(SVGFETileElement element) {
    }

    /**
     * Returns true so this element's children, if any, are visited.
     */
    protected boolean enterSVGFETurbulence(SVGFETurbulenceElement element) {
        return true;
    }

    /**
     * Empty default, called after the children.
     */
    protected void leaveSVGFETurbulence(SVGFETurbulenceElement element) {
    }

    /**
     * True by default, so everything nested under this element is walked before leaveSVGA.
     */
    protected boolean enterSVGA(SVGAElement element) {
        return true;
    }

    /**
     * Runs after the nested content of this element; empty by default.
     */
    protected void leaveSVGA(SVGAElement element) {
    }

    /**
     * Returns true so the walk continues into this element's children.
     */
    protected boolean enterSVGAnimate(SVGAnimateElement element) {
        return true;
    }

    /**
     * No-op counterpart of enterSVGAnimate.
     */
    protected void leaveSVGAnimate(SVGAnimateElement element) {
    }

    /**
     * Default true; nested element children are dispatched through visitElement like any other
     * subtree.
     */
    protected boolean enterSVGAnimateMotion(SVGAnimateMotionElement element) {
        return true;
    }

    /**
     * Runs after the children have been walked; empty by default.
     */
    protected void leaveSVGAnimateMotion(SVGAnimateMotionElement element) {
    }

    /**
     * Returns true, so the child loop runs for this element.
     */
    protected boolean enterSVGAnimateTransform(SVGAnimateTransformElement element) {
        return true;
    }

    /**
     * Empty default, still reached when the enter hook declined the children.
     */
    protected void leaveSVGAnimateTransform(SVGAnimateTransformElement element) {
    }

    protected boolean enterSVGAnimation(SVGAnimationElement element) {
        return true;
    }

    protected void leaveSVGAnimation(SVGAnimationElement element) {
    }

    /**
     * Descends by default; an override returning false prunes only this element's own subtree.
     */
    protected boolean enterSVGCircle(SVGCircleElement element) {
        return true;
    }

    /**
     * No-op, called after the children of this element.
     */
    protected void leaveSVGCircle(SVGCircleElement element) {
    }

    /**
     * True by default, so the shapes and text nested in this element are walked through their own
     * hooks.
     */
    protected boolean enterSVGClipPath(SVGClipPathElement element) {
        return true;
    }

    /**
     * Runs after every nested element of this one has been visited; does nothing by default.
     */
    protected void leaveSVGClipPath(SVGClipPathElement element) {
    }

    protected boolean enterSVGComponentTransferFunction(SVGComponentTransferFunctionElement element) {
        return true;
    }

    protected void leaveSVGComponentTransferFunction(SVGComponentTransferFunctionElement element) {
    }

    /**
     * Returns true so any children are walked.
     */
    protected boolean enterSVGCursor(SVGCursorElement element) {
        return true;
    }

    /**
     * Empty default paired with enterSVGCursor.
     */
    protected void leaveSVGCursor(SVGCursorElement element) {
    }

    /**
     * True by default, so elements nested here get their enter and leave hooks like any others;
     * returning false hides the whole subtree from the walk.
     */
    protected boolean enterSVGDefs(SVGDefsElement element) {
        return true;
    }

    /**
     * No-op, called after the nested elements have been walked.
     */
    protected void leaveSVGDefs(SVGDefsElement element) {
    }

    /**
     * Returns true, so this element's text children reach visitText.
     */
    protected boolean enterSVGDesc(SVGDescElement element) {
        return true;
    }

    /**
     * Empty default, called after the children.
     */
    protected void leaveSVGDesc(SVGDescElement element) {
    }

    /**
     * Descends by default into any children of this element.
     */
    protected boolean enterSVGEllipse(SVGEllipseElement element) {
        return true;
    }

    /**
     * No-op, reached after the children or right after a declining enter hook.
     */
    protected void leaveSVGEllipse(SVGEllipseElement element) {
    }

    /**
     * True by default, so each nested element is dispatched to its own enter and leave hooks.
     */
    protected boolean enterSVGFilter(SVGFilterElement element) {
        return true;
    }

    /**
     * Runs once every nested element has been left; empty by default.
     */
    protected void leaveSVGFilter(SVGFilterElement element) {
    }

    /**
     * Returns true, but only children that are element or text nodes get a callback, and an
     * element child for which lb.lI gives null is skipped.
     */
    protected boolean enterSVGForeignObject(SVGForeignObjectElement element) {
        return true;
    }

    /**
     * Empty default, called after the children.
     */
    protected void leaveSVGForeignObject(SVGForeignObjectElement element) {
    }

    /**
     * True by default, so the walk descends into this element's children in document order.
     */
    protected boolean enterSVGG(SVGGElement element) {
        return true;
    }

    /**
     * Runs after the last child's subtree has been left; no-op by default.
     */
    protected void leaveSVGG(SVGGElement element) {
    }

    protected boolean enterSVGGeometry(SVGGeometryElement element) {
        return true;
    }

    protected void leaveSVGGeometry(SVGGeometryElement element) {
    }

    protected boolean enterSVGGradient(SVGGradientElement element) {
        return true;
    }

    protected void leaveSVGGradient(SVGGradientElement element) {
    }

    protected boolean enterSVGGraphics(SVGGraphicsElement element) {
        return true;
    }

    protected void leaveSVGGraphics(SVGGraphicsElement element) {
    }

    /**
     * Separate from enterSVGFEImage because it is reached from a different branch; returns true to
     * walk the children.
     */
    protected boolean enterSVGImage(SVGImageElement element) {
        return true;
    }

    /**
     * Empty default paired with enterSVGImage.
     */
    protected void leaveSVGImage(SVGImageElement element) {
    }

    /**
     * Returns true so nested elements are dispatched through visitElement.
     */
    protected boolean enterSVGLinearGradient(SVGLinearGradientElement element) {
        return true;
    }

    /**
     * Runs after the nested elements; empty by default.
     */
    protected void leaveSVGLinearGradient(SVGLinearGradientElement element) {
    }

    /**
     * Descends by default into any children.
     */
    protected boolean enterSVGLine(SVGLineElement element) {
        return true;
    }

    /**
     * No-op, called after the children of this element.
     */
    protected void leaveSVGLine(SVGLineElement element) {
    }

    /**
     * True by default, so the content nested in this element is walked.
     */
    protected boolean enterSVGMarker(SVGMarkerElement element) {
        return true;
    }

    /**
     * Empty default, called after the nested content.
     */
    protected void leaveSVGMarker(SVGMarkerElement element) {
    }

    /**
     * Returns true, so this element's children are visited before leaveSVGMask.
     */
    protected boolean enterSVGMask(SVGMaskElement element) {
        return true;
    }

    /**
     * No-op counterpart of enterSVGMask.
     */
    protected void leaveSVGMask(SVGMaskElement element) {
    }

    /**
     * Default true, so any element and text children nested here are visited; returning false
     * skips them.
     */
    protected boolean enterSVGMetadata(SVGMetadataElement element) {
        return true;
    }

    /**
     * Empty default, called after the children.
     */
    protected void leaveSVGMetadata(SVGMetadataElement element) {
    }

    /**
     * Returns true so any children are walked.
     */
    protected boolean enterSVGMPath(SVGMPathElement element) {
        return true;
    }

    /**
     * No-op, reached whether or not the children were walked.
     */
    protected void leaveSVGMPath(SVGMPathElement element) {
    }

    /**
     * Descends by default; returning false affects only this element's children.
     */
    protected boolean enterSVGPath(SVGPathElement element) {
        return true;
    }

    /**
     * Empty default, called after the children.
     */
    protected void leaveSVGPath(SVGPathElement element) {
    }

    /**
     * True by default, so the content nested in this element is walked through its own hooks.
     */
    protected boolean enterSVGPattern(SVGPatternElement element) {
        return true;
    }

    /**
     * Runs after the nested content; no-op by default.
     */
    protected void leaveSVGPattern(SVGPatternElement element) {
    }

    /**
     * Returns true so any children of this element are visited.
     */
    protected boolean enterSVGPolygon(SVGPolygonElement element) {
        return true;
    }

    /**
     * Empty default paired with enterSVGPolygon.
     */
    protected void leaveSVGPolygon(SVGPolygonElement element) {
    }

    /**
     * Default true; an exception here is swallowed and leaves the children unvisited.
     */
    protected boolean enterSVGPolyline(SVGPolylineElement element) {
        return true;
    }

    /**
     * No-op, still called after a failing enter hook.
     */
    protected void leaveSVGPolyline(SVGPolylineElement element) {
    }

    /**
     * Returns true so nested elements are each dispatched through visitElement.
     */
    protected boolean enterSVGRadialGradient(SVGRadialGradientElement element) {
        return true;
    }

    /**
     * Runs once the nested elements are done; empty by default.
     */
    protected void leaveSVGRadialGradient(SVGRadialGradientElement element) {
    }

    /**
     * Descends by default into any children.
     */
    protected boolean enterSVGRect(SVGRectElement element) {
        return true;
    }

    /**
     * Empty default, called after the children.
     */
    protected void leaveSVGRect(SVGRectElement element) {
    }

    /**
     * True by default, so this element's text children reach visitText.
     */
    protected boolean enterSVGScript(SVGScriptElement element) {
        return true;
    }

    /**
     * No-op, called after the text children.
     */
    protected void leaveSVGScript(SVGScriptElement element) {
    }

    /**
     * Returns true so any children are walked.
     */
    protected boolean enterSVGSet(SVGSetElement element) {
        return true;
    }

    /**
     * Empty default paired with enterSVGSet.
     */
    protected void leaveSVGSet(SVGSetElement element) {
    }

    /**
     * Descends by default; the element comes already cast from its own branch.
     */
    protected boolean enterSVGStop(SVGStopElement element) {
        return true;
    }

    /**
     * No-op, called after the children.
     */
    protected void leaveSVGStop(SVGStopElement element) {
    }

    /**
     * True by default, so this element's text children are passed to visitText.
     */
    protected boolean enterSVGStyle(SVGStyleElement element) {
        return true;
    }

    /**
     * Empty default, called after the children.
     */
    protected void leaveSVGStyle(SVGStyleElement element) {
    }

    /**
     * Returns true so the whole nested subtree is walked; returning false skips all of it while
     * leaveSVGSVG still runs.
     */
    protected boolean enterSVGSVG(SVGSVGElement element) {
        return true;
    }

    /**
     * Runs after the entire nested subtree has been left; empty by default.
     */
    protected void leaveSVGSVG(SVGSVGElement element) {
    }

    /**
     * True by default, so every child element is visited in turn.
     */
    protected boolean enterSVGSwitch(SVGSwitchElement element) {
        return true;
    }

    /**
     * No-op, called after all of the children.
     */
    protected void leaveSVGSwitch(SVGSwitchElement element) {
    }

    /**
     * Returns true so this element's nested content is walked through its own hooks.
     */
    protected boolean enterSVGSymbol(SVGSymbolElement element) {
        return true;
    }

    /**
     * Empty default paired with enterSVGSymbol.
     */
    protected void leaveSVGSymbol(SVGSymbolElement element) {
    }

    protected boolean enterSVGTextContent(SVGTextContentElement element) {
        return true;
    }

    protected void leaveSVGTextContent(SVGTextContentElement element) {
    }

    /**
     * True by default, so text nodes directly under this element reach visitText and nested
     * elements recurse.
     */
    protected boolean enterSVGText(SVGTextElement element) {
        return true;
    }

    /**
     * Runs after the text and nested elements have been walked; empty by default.
     */
    protected void leaveSVGText(SVGTextElement element) {
    }

    /**
     * Returns true so this element's text children are visited.
     */
    protected boolean enterSVGTextPath(SVGTextPathElement element) {
        return true;
    }

    /**
     * No-op, called after the children.
     */
    protected void leaveSVGTextPath(SVGTextPathElement element) {
    }

    protected boolean enterSVGTextPositioning(SVGTextPositioningElement element) {
        return true;
    }

    protected void leaveSVGTextPositioning(SVGTextPositioningElement element) {
    }

    /**
     * True by default, so this element's text children reach visitText.
     */
    protected boolean enterSVGTitle(SVGTitleElement element) {
        return true;
    }

    /**
     * Empty default, called after the children.
     */
    protected void leaveSVGTitle(SVGTitleElement element) {
    }

    /**
     * Returns true so the text nested in this element is visited between enterSVGTSpan and
     * leaveSVGTSpan.
     */
    protected boolean enterSVGTSpan(SVGTSpanElement element) {
        return true;
    }

    /**
     * No-op, called after the nested text.
     */
    protected void leaveSVGTSpan(SVGTSpanElement element) {
    }

    /**
     * Default true; the walk follows only real child nodes of this element, reached through
     * getFirstChild and getNextSibling.
     */
    protected boolean enterSVGUse(SVGUseElement element) {
        return true;
    }

    /**
     * Empty default, called after the children.
     */
    protected void leaveSVGUse(SVGUseElement element) {
    }

    /**
     * Returns true so any children are walked.
     */
    protected boolean enterSVGView(SVGViewElement element) {
        return true;
    }

    /**
     * No-op, called after the children, or right after enterSVGView when it returned false or
     * threw.
     */
    protected void leaveSVGView(SVGViewElement element) {
    }
}
