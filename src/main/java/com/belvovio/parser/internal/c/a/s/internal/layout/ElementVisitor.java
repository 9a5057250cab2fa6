/*
 * Routes each layout item to a type-specific hook by testing its runtime class against a fixed
 * list, then recurses into the children of container types in list order. Leaf types get a single
 * call. Container types get one of three treatments: paired before and after hooks around their
 * children, a condition hook that can prune the subtree, or only the child walk when nothing more
 * specific than ContainerNode matches. The TextOptions value travels unchanged down the recursion
 * and is never handed to a hook. Subclasses override the empty hooks they need.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.errors.ProcessingException;
import com.belvovio.parser.internal.c.a.s.internal.options.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.options.TextOptions;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class ElementVisitor {
    /**
     * Starts a walk from the given item, with LayoutRecordBase.DEFAULT as the options passed down
     * to every child.
     */
    public final void accept(BaseItem item) {
        visit(item, LayoutRecordBase.DEFAULT);
    }

    public final void visit(BaseItem item, TextOptions options) {
        // The first matching test wins, so the order of these checks decides which hook gets a
        // type that matches several of them; leaf types receive one call and no child walk.
        if (ObjectCasts.isInstanceOf(item, BezierPath.class)) {
            visitShape(ObjectCasts.castTo(item, BezierPath.class));
        } else if (ObjectCasts.isInstanceOf(item, AnchorElement.class)) {
            visitAnchor(ObjectCasts.castTo(item, AnchorElement.class));
        } else if (ObjectCasts.isInstanceOf(item, TextElement2.class)) {
            visitBox(ObjectCasts.castTo(item, TextElement2.class));
        } else if (ObjectCasts.isInstanceOf(item, GeometryRect.class)) {
            visitRect(ObjectCasts.castTo(item, GeometryRect.class));
        } else if (ObjectCasts.isInstanceOf(item, StrokedShape.class)) {
            visitBorder((StrokedShape) ObjectCasts.castTo(item, StrokedShape.class));
        } else if (ObjectCasts.isInstanceOf(item, ListElement2.class)) {
            visitList(ObjectCasts.castTo(item, ListElement2.class));
        } else if (ObjectCasts.isInstanceOf(item, TextRun.class)) {
            visitRun(ObjectCasts.castTo(item, TextRun.class));
        } else if (ObjectCasts.isInstanceOf(item, GraphicsState2.class)) {
            visitImage(ObjectCasts.castTo(item, GraphicsState2.class));
        } else if (ObjectCasts.isInstanceOf(item, LinkElement.class)) {
            visitLink(ObjectCasts.castTo(item, LinkElement.class));
        } else if (ObjectCasts.isInstanceOf(item, PolylinePath.class)) {
            visitGroup(ObjectCasts.castTo(item, PolylinePath.class));
        } else if (ObjectCasts.isInstanceOf(item, TextElement.class)) {
            visitText(ObjectCasts.castTo(item, TextElement.class));
        } else {
            // Container types follow. ContainerNode must stay the last of them: BlockElement
            // extends it and would otherwise get only the plain child walk, without visitBlock and
            // endBlock.
            if (ObjectCasts.isInstanceOf(item, AnchoredPoint.class)) {
                AnchoredPoint anchoredPoint = ObjectCasts.castTo(item, AnchoredPoint.class);
                visitHook(anchoredPoint);
                // A ProcessingException from the children still reaches endHook before it is
                // rethrown, so begin and end calls stay paired; other exception types skip
                // endHook, and the BlockElement and GraphicsPath2 branches have no such guard.
                try {
                    visitChildren(anchoredPoint, options);
                } catch (ProcessingException e) {
                    endHook(anchoredPoint);
                    throw e;
                }
                endHook(anchoredPoint);
            } else if (ObjectCasts.isInstanceOf(item, BlockElement.class)) {
                BlockElement blockElement = ObjectCasts.castTo(item, BlockElement.class);
                visitBlock(blockElement);
                visitChildren(blockElement, options);
                endBlock(blockElement);
            } else if (ObjectCasts.isInstanceOf(item, ConditionElement.class)) {
                ConditionElement conditionElement = ObjectCasts.castTo(item, ConditionElement.class);
                // Returning false from visitCondition skips both the children and endCondition,
                // pruning the whole subtree.
                if (visitCondition(conditionElement)) {
                    visitChildren(conditionElement, options);
                    endCondition(conditionElement);
                }
            } else if (ObjectCasts.isInstanceOf(item, TextPath.class)) {
                TextPath textPath = ObjectCasts.castTo(item, TextPath.class);
                // Here endFrame runs before the children and visitFrame after them; ScaleVisitor
                // relies on endFrame to scale the frame's transform and fill before its children
                // are visited.
                endFrame(textPath);
                visitChildren(textPath, options);
                visitFrame(textPath);
            } else if (ObjectCasts.isInstanceOf(item, GraphicsPath2.class)) {
                GraphicsPath2 graphicsPath2 = ObjectCasts.castTo(item, GraphicsPath2.class);
                visitNote(graphicsPath2);
                visitChildren(graphicsPath2, options);
                endNote(graphicsPath2);
            } else if (ObjectCasts.isInstanceOf(item, ContainerNode.class)) {
                visitChildren(ObjectCasts.castTo(item, ContainerNode.class), options);
            } else {
                // Any item matching none of the listed types ends the walk with
                // NotImplementedException.
                throw new NotImplementedException();
            }
        }
    }

    /**
     * Visits the children in list order with the same options, recursing through visit.
     */
    private void visitChildren(ContainerNode container, TextOptions options) {
        List children = container.getChildren();
        for (int i = 0; i < children.size(); i++) {
            visit((BaseItem) children.get_Item(i), options);
        }
    }

    /**
     * Every hook below is empty by default, so a subclass overrides only the ones it needs.
     */
    public void visitHook(AnchoredPoint anchoredPoint) {
    }

    public void endHook(AnchoredPoint anchoredPoint) {
    }

    public void visitBlock(BlockElement blockElement) {
    }

    public void endBlock(BlockElement blockElement) {
    }

    public void visitRun(TextRun textRun) {
    }

    public void endFrame(TextPath textPath) {
    }

    public void visitFrame(TextPath textPath) {
    }

    public void visitNote(GraphicsPath2 graphicsPath2) {
    }

    public void endNote(GraphicsPath2 graphicsPath2) {
    }

    public void visitGroup(PolylinePath polylinePath) {
    }

    public void visitShape(BezierPath bezierPath) {
    }

    public void visitImage(GraphicsState2 graphicsState2) {
    }

    public void visitAnchor(AnchorElement anchorElement) {
    }

    public void visitLink(LinkElement linkElement) {
    }

    public void visitText(TextElement textElement) {
    }

    public void visitBorder(StrokedShape strokedShape) {
    }

    public void visitList(ListElement2 listElement2) {
    }

    public void visitRect(GeometryRect geometryRect) {
    }

    public void visitBox(TextElement2 textElement2) {
    }

    /**
     * By default, the children of every condition are visited.
     */
    public boolean visitCondition(ConditionElement conditionElement) {
        return true;
    }

    public void endCondition(ConditionElement conditionElement) {
    }
}
