/*
 * Turns laid-out shapes into extra drawing nodes in two ways. buildBoxes indexes every item whose
 * frame is a single rectangle in an ItemLayout, then asks addCandidates, once per edge, to look
 * for neighbours across a thin search strip. When a neighbour of the same colour touches the strip
 * beyond the edge but does not reach into the item, addCandidates adds a filled rectangle over a
 * band at that edge to a new group in the container. assignItems finds the TextPiece entries under
 * each item's frame rectangles and adds the overlap to each piece's layout region. Once
 * coverageRatio passes 0.8, the piece's source run becomes a Group2 through createLayoutNode, and
 * reparentChildren places these nodes, grouped by indent, before the item's original content.
 * LayoutItem holds the order, frame, element and optional container that both paths read, and its
 * isCovered sampling test decides what counts as overlap.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Region2;
import com.belvovio.parser.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.SortedDictionary;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class LayoutHelper {
    /**
     * color acts as an out parameter. color[0] is set to Color2.DEFAULT first, so a caller still
     * sees DEFAULT after a false return. The method returns true only when a Handler is obtained.
     */
    private static boolean tryGetColor(com.belvovio.parser.internal.c.a.n.internal.content.GroupNode groupNode, com.belvovio.parser.internal.c.a.n.internal.drawing.Color2[] color) {
        color[0] = com.belvovio.parser.internal.c.a.n.internal.drawing.Color2.DEFAULT;
        com.belvovio.parser.internal.c.a.n.internal.drawing.Handler handler = null;
        if (groupNode.getStroke() != null && groupNode.getStroke().getPaint() != null) {
            handler = (com.belvovio.parser.internal.c.a.n.internal.drawing.Handler) com.belvovio.parser.internal.c.a.n.internal.util.ElementCaster.cast(groupNode.getStroke().getPaint(), com.belvovio.parser.internal.c.a.n.internal.drawing.Handler.class);
        }
        // A fill colour takes precedence over the stroke colour
        if (groupNode.getFill() != null) {
            // Whatever the fill's cast returns replaces the stroke result, so the stroke colour
            // only counts when the fill is null.
            handler = (com.belvovio.parser.internal.c.a.n.internal.drawing.Handler) com.belvovio.parser.internal.c.a.n.internal.util.ElementCaster.cast(groupNode.getFill(), com.belvovio.parser.internal.c.a.n.internal.drawing.Handler.class);
        }
        if (handler != null) {
            color[0] = handler.getColor();
            return true;
        }
        return false;
    }

    private static boolean haveSameColor(com.belvovio.parser.internal.c.a.n.internal.content.GroupNode groupNode, com.belvovio.parser.internal.c.a.n.internal.content.GroupNode groupNode2) {
        com.belvovio.parser.internal.c.a.n.internal.drawing.Color2[] color = {null};
        // The flag is 0 when a colour was found and 1 when not. If either element lacks a colour
        // the pair counts as different, so two uncoloured elements never match.
        int v1 = tryGetColor(groupNode, color) ? 0 : 1;
        com.belvovio.parser.internal.c.a.n.internal.drawing.Color2 color2 = color[0];
        if (v1 != 0) {
            return false;
        }
        com.belvovio.parser.internal.c.a.n.internal.drawing.Color2[] color2Arr = {null};
        int v2 = tryGetColor(groupNode2, color2Arr) ? 0 : 1;
        com.belvovio.parser.internal.c.a.n.internal.drawing.Color2 color3 = color2Arr[0];
        return v2 != 0 ? false : color2.equals(color3);
    }

    /**
     * The container receives one new Group2 that holds every rectangle addCandidates emits. The
     * group is attached before any candidate is made, so it is present even when no box is
     * produced.
     */
    public static void buildBoxes(com.belvovio.parser.internal.c.a.n.internal.content.Container2 container, List<LayoutItem> list) {
        ItemLayout itemLayout = new ItemLayout();
        List list2 = new List();
        Iterator<LayoutItem> it = list.iterator();
        while (it.hasNext()) {
            LayoutItem next = it.next();
            // Frames are read with an identity Matrix2. Items whose frame yields more than one
            // rectangle, or none, are left out of the index, so they neither get boxes nor are
            // found as neighbours.
            com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3[] rectangles = next.getFrame().getRectangles(new com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2());
            if (rectangles.length == 1) {
                list2.addItem(new ItemLayout.LayoutItem(rectangles[0].copy(), next));
            }
        }
        // The index has to be filled before the edge passes, because addCandidates queries it for
        // the neighbours of every item.
        itemLayout.assignItems(list2);
        com.belvovio.parser.internal.c.a.n.internal.content.Group2 group2 = new com.belvovio.parser.internal.c.a.n.internal.content.Group2();
        container.addChild(group2);
        Iterator<ItemLayout.LayoutItem> it2 = list2.iterator();
        while (it2.hasNext()) {
            ItemLayout.LayoutItem next2 = it2.next();
            LayoutItem layoutItem = (LayoutItem) com.belvovio.parser.internal.c.a.n.internal.util.ElementCaster.cast(next2.getValue(), LayoutItem.class);
            if (layoutItem != null) {
                com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3 copy = next2.getBounds().copy();
                com.belvovio.parser.internal.c.a.n.internal.drawing.Color2 color2 = com.belvovio.parser.internal.c.a.n.internal.drawing.Color2.TOP;
                // f moves the 2-unit search strip 0.1 back across the edge. For a box at left 10,
                // top 20, width 30, height 40, the top pass searches y 19.9 to 21.9. It tests the
                // 1-unit strip y 19 to 20 that ends at the edge and the strip y 20.5 to 21.5, and
                // may fill the band from (10.25, 19.5) to (39.75, 21).
                float f = 0.1f;
                // One pass per edge: top, bottom, left, right
                addCandidates(group2, itemLayout, layoutItem, true, new Rectangle3(copy.getLeft(), copy.getTop() - f, copy.getWidth(), 2.0f), new Rectangle3(copy.getLeft(), copy.getTop() - 1.0f, copy.getWidth(), 1.0f), new Rectangle3(copy.getLeft(), copy.getTop() + 0.5f, copy.getWidth(), 1.0f), Rectangle3.fromCorners(copy.getLeft() + 0.25f, copy.getTop() - 0.5f, copy.getRight() - 0.25f, copy.getTop() + 1.0f).copy(), color2);
                // The bottom pass mirrors this: for the same box it searches y 58.1 to 60.1, tests
                // y 60 to 61 and y 58.5 to 59.5, and may fill (10.25, 59) to (39.75, 60.5).
                addCandidates(group2, itemLayout, layoutItem, true, new Rectangle3(copy.getLeft(), (copy.getBottom() - 2.0f) + f, copy.getWidth(), 2.0f), new Rectangle3(copy.getLeft(), copy.getBottom(), copy.getWidth(), 1.0f), new Rectangle3(copy.getLeft(), (copy.getBottom() - 0.5f) - 1.0f, copy.getWidth(), 1.0f), Rectangle3.fromCorners(copy.getLeft() + 0.25f, copy.getBottom() - 1.0f, copy.getRight() - 0.25f, copy.getBottom() + 0.5f).copy(), com.belvovio.parser.internal.c.a.n.internal.drawing.Color2.BOTTOM);
                // The left and right passes pass false, so unionRect clips their strips vertically
                // instead of horizontally and the thin-item test looks only at width.
                addCandidates(group2, itemLayout, layoutItem, false, new Rectangle3(copy.getLeft() - f, copy.getTop(), 2.0f, copy.getHeight()), new Rectangle3(copy.getLeft() - 1.0f, copy.getTop(), 1.0f, copy.getHeight()), new Rectangle3(copy.getLeft() + 0.5f, copy.getTop(), 1.0f, copy.getHeight()), Rectangle3.fromCorners(copy.getLeft() - 0.5f, copy.getTop() + 0.25f, copy.getLeft() + 1.0f, copy.getBottom() - 0.25f).copy(), com.belvovio.parser.internal.c.a.n.internal.drawing.Color2.LEFT);
                addCandidates(group2, itemLayout, layoutItem, false, new Rectangle3((copy.getRight() - 2.0f) + f, copy.getTop(), 2.0f, copy.getHeight()), new Rectangle3(copy.getRight(), copy.getTop(), 1.0f, copy.getHeight()), new Rectangle3((copy.getRight() - 0.5f) - 1.0f, copy.getTop(), 1.0f, copy.getHeight()), Rectangle3.fromCorners(copy.getRight() - 1.0f, copy.getTop() + 0.25f, copy.getRight() + 0.5f, copy.getBottom() - 0.25f).copy(), com.belvovio.parser.internal.c.a.n.internal.drawing.Color2.RIGHT);
            }
        }
    }

    /**
     * rectangle3 is the search strip and rectangle32 the strip beyond the edge that a neighbour
     * must cover. rectangle33 is the strip on the item's side; if the neighbour covers it too, no
     * box is made. rectangle34 is the band that becomes the box. z is true for top and bottom
     * edges.
     */
    private static void addCandidates(com.belvovio.parser.internal.c.a.n.internal.content.Container2 container2, ItemLayout itemLayout, LayoutItem layoutItem, boolean z, Rectangle3 rectangle3, Rectangle3 rectangle32, Rectangle3 rectangle33, Rectangle3 rectangle34, com.belvovio.parser.internal.c.a.n.internal.drawing.Color2 color) {
        Rectangle3 copy = layoutItem.getFrame().getRectangles(new com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2())[0].copy();
        // && binds tighter than ||, so a width under 2 ends the pass for every edge, while a
        // height under 2 ends it only when z is true.
        if (z && copy.getHeight() < 2.0f || copy.getWidth() < 2.0f) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        itemLayout.collectItems(rectangle3.copy(), arrayList);
        // ZOrderComparator puts higher order first, so neighbours are visited from the highest
        // order down.
        arrayList.sort(new ZOrderComparator());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            LayoutItem layoutItem2 = (LayoutItem) it.next();
            // Equal order is taken to mean the item itself, so two distinct items that share an
            // order never see each other.
            if (layoutItem2.getOrder() != layoutItem.getOrder()) {
                if (!haveSameColor(layoutItem.getElement(), layoutItem2.getElement())) {
                    // A neighbour of a different colour ends the whole edge pass, not just this
                    // neighbour, so lower-order items later in the sorted list are never examined.
                    return;
                }
                Rectangle3 copy2 = layoutItem2.getFrame().getRectangles(new com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2())[0].copy();
                // The same thin test is applied to the neighbour, but failing it only skips this
                // neighbour.
                if (z && copy2.getHeight() < 2.0f || copy2.getWidth() < 2.0f) {
                    continue;
                }
                // copy3 is the part of the outer strip that the neighbour spans along the edge.
                // Passing true to isCovered applies the loose test: 5 of 16 sample points.
                Rectangle3 copy3 = unionRect(z, rectangle32.copy(), copy2.copy()).copy();
                if (!rectangle32.isEmpty() && layoutItem2.isCovered(copy3.copy(), true)) {
                    Rectangle3 copy4 = unionRect(z, rectangle33.copy(), copy.copy()).copy();
                    // If the neighbour also passes the strict test (its centre plus 9 points) on
                    // the inner strip clipped to this item, it reaches into the item and no box is
                    // made for it.
                    if (!copy4.isEmpty() && layoutItem2.isCovered(copy4.copy(), false)) {
                        continue;
                    }
                    Rectangle3 copy5 = unionRect(z, rectangle34.copy(), copy2.copy()).copy();
                    // Bands under 4 square units are dropped. For a top or bottom band 1.5 units
                    // thick, the neighbour must overlap along more than about 2.67 units.
                    if (!copy5.isEmpty() && copy5.getHeight() * copy5.getWidth() >= 4.0f) {
                        com.belvovio.parser.internal.c.a.n.internal.content.PathNode pathNode = new com.belvovio.parser.internal.c.a.n.internal.content.PathNode();
                        pathNode.setRectangle(copy5.copy());
                        pathNode.setClosed(true);
                        com.belvovio.parser.internal.c.a.n.internal.content.GroupNode groupNode = new com.belvovio.parser.internal.c.a.n.internal.content.GroupNode();
                        groupNode.addChild(pathNode);
                        // The box takes layoutItem's own fill, cast straight to Handler. It goes
                        // into the group made by buildBoxes, so each qualifying neighbour adds one
                        // box for this edge.
                        groupNode.setFill((com.belvovio.parser.internal.c.a.n.internal.drawing.Handler) layoutItem.getElement().getFill());
                        container2.addChild(groupNode);
                    }
                }
            }
        }
    }

    /**
     * Clips rectangle3 to rectangle32 only along the edge direction. With z true, left and right
     * come from the intersection and top and bottom from rectangle3; with z false it is the
     * reverse. Example: strip (10,19)-(40,20) and neighbour (0,0)-(25,19.5) give (10,19)-(25,20),
     * keeping the strip's full thickness.
     */
    private static Rectangle3 unionRect(boolean z, Rectangle3 rectangle3, Rectangle3 rectangle32) {
        Rectangle3 copy = Rectangle3.intersect(rectangle3.copy(), rectangle32.copy()).copy();
        return z ? Rectangle3.fromCorners(copy.getLeft(), rectangle3.getTop(), copy.getRight(), rectangle3.getBottom()).copy() : Rectangle3.fromCorners(rectangle3.getLeft(), copy.getTop(), rectangle3.getRight(), copy.getBottom()).copy();
    }

    /**
     * itemLayout must return TextPiece objects from collectItems, since every result is cast to
     * TextPiece. Items whose element sits under a mask dictionary are skipped. A piece is taken at
     * most once, because setOverflow(true) excludes it afterwards, and only by an item whose order
     * is greater than the piece's indent.
     */
    public static void assignItems(ItemLayout itemLayout, List<LayoutItem> list) {
        // Maps rectangle3.toString() to collectItems results. Rectangles with the same string,
        // from this item or a later one, reuse one list, so each distinct rectangle is looked up
        // once per call.
        HashMap hashMap = new HashMap();
        Iterator<LayoutItem> it = list.iterator();
        while (it.hasNext()) {
            LayoutItem next = it.next();
            if (!hasMaskImage(next.getElement())) {
                // The element's own transform is applied only when getParent2 is non-null;
                // otherwise an identity matrix is used.
                com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3[] rectangles = next.getFrame().getRectangles(next.getElement().getParent2() != null ? com.belvovio.parser.internal.c.a.n.internal.conversion.TransformConverter.toMatrix(next.getElement().getTransform()) : new com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2());
                // Created anew for each item and keyed by piece indent, so it only gathers the
                // text nodes made for this item.
                SortedDictionary sortedDictionary = new SortedDictionary();
                for (Rectangle3 rectangle3 : rectangles) {
                    // Lookups are cached per rectangle
                    ArrayList arrayList;
                    if (!hashMap.containsKey(rectangle3.toString())) {
                        arrayList = new ArrayList();
                        itemLayout.collectItems(rectangle3.copy(), arrayList);
                        hashMap.put(rectangle3.toString(), arrayList);
                    } else {
                        arrayList = (ArrayList) hashMap.get(rectangle3.toString());
                    }
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        TextPiece textPiece = (TextPiece) it2.next();
                        if (!textPiece.getOverflow() && next.getOrder() > textPiece.getIndent()) {
                            Rectangle3 copy = Rectangle3.intersect(rectangle3.copy(), textPiece.getViewport().copy()).copy();
                            // A positive width or a positive height is enough, so an overlap that
                            // is zero in one direction still gets merged.
                            if (copy.getWidth() > 0.0f || copy.getHeight() > 0.0f) {
                                // Each coordinate is multiplied by 10 before the union, which
                                // scales areas by 100; coverageRatio divides by 100 to compare in
                                // viewport units.
                                Rectangle3 copy2 = Rectangle3.fromCorners(copy.getLeft() * 10.0f, copy.getTop() * 10.0f, copy.getRight() * 10.0f, copy.getBottom() * 10.0f).copy();
                                Region2 layout = textPiece.getLayout();
                                layout.unionRectangleF(copy2);
                                if (coverageRatio(textPiece) > 0.8f) {
                                    com.belvovio.parser.internal.c.a.n.system.collections.Generic.List[] listArr = {null};
                                    // The first piece at a given indent creates that indent's
                                    // list; later pieces at the same indent are appended to it in
                                    // the order they are met.
                                    if (!sortedDictionary.tryGetValue(Integer.valueOf(textPiece.getIndent()), listArr)) {
                                        com.belvovio.parser.internal.c.a.n.system.collections.Generic.List list2 = new List();
                                        com.belvovio.parser.internal.c.a.n.system.collections.Generic.List list3 = list2;
                                        sortedDictionary.addItem(Integer.valueOf(textPiece.getIndent()), list2);
                                        listArr[0] = list3;
                                    }
                                    listArr[0].addItem(createLayoutNode(textPiece.getSource().copy(), textPiece.getIndent()));
                                    // Once flagged, the piece fails the overflow check above for
                                    // every later item and call.
                                    textPiece.setOverflow(true);
                                    if (com.belvovio.parser.internal.imaging.fixed2float.Context.getCurrent().getOptions().getValue() == 0) {
                                        textPiece.resetLayout();
                                    }
                                }
                            }
                        }
                    }
                }
                // Reparenting happens only when the item has a container and at least one text
                // node was made for it.
                if (next.getContainer() != null && sortedDictionary.size() != 0) {
                    reparentChildren(next.getContainer(), sortedDictionary);
                }
            }
        }
    }

    /**
     * Requires group2 to have a child at index 0. That child moves into a new Group2 that takes
     * over group2's transform, fill and name, and group2 loses all three. The text nodes are then
     * appended in the dictionary's key order, each list in insertion order, and the wrapped child
     * is appended last. Clearing group2's transform keeps it off the text nodes, which carry their
     * own transform, while the wrapped child still gets it.
     */
    private static void reparentChildren(com.belvovio.parser.internal.c.a.n.internal.content.Group2 group2, SortedDictionary<Integer, List<com.belvovio.parser.internal.c.a.n.internal.content.Group2>> sortedDictionary) {
        com.belvovio.parser.internal.c.a.n.internal.content.LayoutNode child = group2.getChild(0);
        group2.removeChild(child);
        com.belvovio.parser.internal.c.a.n.internal.content.Group2 group22 = new com.belvovio.parser.internal.c.a.n.internal.content.Group2();
        group22.setTransform(group2.getTransform());
        group22.setFill(group2.getFill());
        group22.setName(group2.getName());
        group22.addChild(child);
        group2.setTransform((com.belvovio.parser.internal.c.a.n.internal.drawing.Matrix2) null);
        group2.setFill((com.belvovio.parser.internal.c.a.n.internal.content.GroupNode) null);
        group2.setName(com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper.EMPTY);
        Iterator<Integer> it = sortedDictionary.getKeys().iterator();
        while (it.hasNext()) {
            Iterator it2 = sortedDictionary.get_Item(it.next()).iterator();
            while (it2.hasNext()) {
                group2.addChild((com.belvovio.parser.internal.c.a.n.internal.content.Group2) it2.next());
            }
        }
        group2.addChild(group22);
    }

    /**
     * Same as the three-argument form, using the run's own transform as the base.
     */
    public static com.belvovio.parser.internal.c.a.n.internal.content.Group2 createLayoutNode(com.belvovio.parser.internal.c.a.n.internal.content.TextRun textRun, int i) {
        return createLayoutNode(textRun, i, textRun.getTransform());
    }

    /**
     * The outer group takes the run's fill, clip (as effect) and name. Its transform is a copy of
     * matrix2, or identity when matrix2 is null, translated by the run's location x and its
     * position y minus the font size. i becomes the name of the single inner node.
     */
    public static com.belvovio.parser.internal.c.a.n.internal.content.Group2 createLayoutNode(com.belvovio.parser.internal.c.a.n.internal.content.TextRun textRun, int i, com.belvovio.parser.internal.c.a.n.internal.drawing.Matrix2 matrix2) {
        com.belvovio.parser.internal.c.a.n.internal.content.Group2 group2 = new com.belvovio.parser.internal.c.a.n.internal.content.Group2();
        com.belvovio.parser.internal.c.a.n.internal.content.GroupNode fromText = com.belvovio.parser.internal.c.a.n.internal.content.GroupNode.fromText(textRun.getText(), textRun.getFont(), textRun.getEncoding(), null);
        group2.setFill(textRun.getFill());
        group2.setTransform(matrix2 == null ? new com.belvovio.parser.internal.c.a.n.internal.drawing.Matrix2() : matrix2.copy());
        group2.getTransform().translate(textRun.getLocation().getX(), textRun.getPosition().getY() - textRun.getFont().getSize(), 0);
        group2.setEffect(textRun.getClip());
        group2.setName(textRun.getName());
        // Flatten the glyph groups into a single node with their transforms applied
        com.belvovio.parser.internal.c.a.n.internal.content.GroupNode groupNode = new com.belvovio.parser.internal.c.a.n.internal.content.GroupNode();
        for (int i2 = 0; i2 < fromText.getChildCount(); i2++) {
            // Each child of the shape built from the text must be a GroupNode whose children are
            // PathNode objects, or these casts throw ClassCastException.
            com.belvovio.parser.internal.c.a.n.internal.content.GroupNode groupNode2 = (com.belvovio.parser.internal.c.a.n.internal.content.GroupNode) fromText.getChild(i2);
            // The glyph group's transform is handed to applyTransform and then cleared, so it is
            // not applied a second time once the paths sit under the shared node.
            groupNode2.applyTransform(groupNode2.getTransform());
            groupNode2.setTransform((com.belvovio.parser.internal.c.a.n.internal.drawing.Matrix2) null);
            for (int i3 = 0; i3 < groupNode2.getChildCount(); i3++) {
                groupNode.addChild((com.belvovio.parser.internal.c.a.n.internal.content.PathNode) groupNode2.getChild(i3));
            }
        }
        groupNode.setName(String.valueOf(i));
        groupNode.setFill(fromText.getFill());
        groupNode.setStroke(fromText.getStroke());
        if (fromText.getStroke() != null) {
            // The stroke width is scaled by font size / 20480. A width of 100 at size 12 becomes
            // 100 * 12 / 20480, about 0.0586.
            groupNode.getStroke().setWidth((groupNode.getStroke().getWidth() * textRun.getFont().getSize()) / 20480.0f);
        }
        group2.addChild(groupNode);
        return group2;
    }

    /**
     * Sums the areas of the rectangles that make up the layout region and divides by the viewport
     * area times 100, which undoes the tenfold scaling done in assignItems. Example: a 20 by 10
     * viewport (area 200) with one 180 by 100 region rectangle (area 18000) gives 18000 / 20000 =
     * 0.9. A zero-area viewport gives infinity or NaN, not an exception.
     */
    private static float coverageRatio(TextPiece textPiece) {
        float f = 0.0f;
        for (com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3 rectangle3 : textPiece.getLayout().getRectangles(new com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2())) {
            f += rectangle3.getWidth() * rectangle3.getHeight();
        }
        return f / ((textPiece.getViewport().getWidth() * textPiece.getViewport().getHeight()) * 100.0f);
    }

    /**
     * Returns false as soon as a colour it inspects has getCount() above 0. It checks a Handler's
     * colour, then each gradient stop, or, when the stop list is null, the start and end colours.
     * Other brush types, and null, fail both instanceof checks and return true.
     */
    public static boolean isPlain(com.belvovio.parser.internal.c.a.n.internal.drawing.Brush2 brush2) {
        if (brush2 instanceof com.belvovio.parser.internal.c.a.n.internal.drawing.Handler) {
            if (((com.belvovio.parser.internal.c.a.n.internal.drawing.Handler) brush2).getColor().getCount() > 0) {
                return false;
            }
        }
        if (brush2 instanceof com.belvovio.parser.internal.c.a.n.internal.drawing.Gradient) {
            com.belvovio.parser.internal.c.a.n.internal.drawing.Gradient gradient = (com.belvovio.parser.internal.c.a.n.internal.drawing.Gradient) brush2;
            if (gradient.getStops() != null) {
                for (com.belvovio.parser.internal.c.a.n.internal.drawing.GradientStop gradientStop : gradient.getStops()) {
                    if (gradientStop.getColor().getCount() > 0) {
                        return false;
                    }
                }
            } else if (gradient.getStartColor().getCount() > 0 || gradient.getEndColor().getCount() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the ancestors, starting at the parent rather than the node itself. It returns true at
     * the first DictionaryNode whose dictionary has a Type entry that reads "mask", and false on
     * reaching the root.
     */
    private static boolean hasMaskImage(com.belvovio.parser.internal.c.a.n.internal.content.GroupNode groupNode) {
        com.belvovio.parser.internal.c.a.n.internal.content.DictionaryNode dictionaryNode;
        boolean z = false;
        for (com.belvovio.parser.internal.c.a.n.internal.content.LayoutNode parent = groupNode.getParent(); parent != null; parent = parent.getParent()) {
            dictionaryNode = (com.belvovio.parser.internal.c.a.n.internal.content.DictionaryNode) com.belvovio.parser.internal.c.a.n.internal.util.ElementCaster.cast(parent, com.belvovio.parser.internal.c.a.n.internal.content.DictionaryNode.class);
            if (dictionaryNode != null && dictionaryNode.getDictionary().containsKey("Type") && "mask".equals(com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper.asString(dictionaryNode.getDictionary().getValue("Type")))) {
                return true;
            }
        }
        return z;
    }

    /**
     * Sorts by descending order. It compares the values instead of subtracting them, so extreme
     * int values cannot overflow the result.
     */
    private static class ZOrderComparator implements Comparator<LayoutItem> {
        @Override
        public int compare(LayoutItem layoutItem, LayoutItem layoutItem2) {
            if (layoutItem.getOrder() == layoutItem2.getOrder()) {
                return 0;
            }
            return layoutItem.getOrder() > layoutItem2.getOrder() ? -1 : 1;
        }
    }

    /**
     * order serves as the item's identity in addCandidates and is compared with piece indents in
     * assignItems. frame is the region that isCovered samples. container is optional and left null
     * by the three-argument constructor.
     */
    public static class LayoutItem {
        private int order;
        private Region2 frame;
        private com.belvovio.parser.internal.c.a.n.internal.content.GroupNode element;
        private com.belvovio.parser.internal.c.a.n.internal.content.Group2 container;

        public int getOrder() {
            return order;
        }

        public void setOrder(int i) {
            order = i;
        }

        public Region2 getFrame() {
            return frame;
        }

        public void setFrame(Region2 region2) {
            frame = region2;
        }

        public com.belvovio.parser.internal.c.a.n.internal.content.GroupNode getElement() {
            return element;
        }

        public void setElement(com.belvovio.parser.internal.c.a.n.internal.content.GroupNode groupNode) {
            element = groupNode;
        }

        public com.belvovio.parser.internal.c.a.n.internal.content.Group2 getContainer() {
            return container;
        }

        public void setContainer(com.belvovio.parser.internal.c.a.n.internal.content.Group2 group2) {
            container = group2;
        }

        public LayoutItem(int i, Region2 region2, com.belvovio.parser.internal.c.a.n.internal.content.GroupNode groupNode) {
            this(i, region2, groupNode, null);
        }

        public LayoutItem(int i, Region2 region2, com.belvovio.parser.internal.c.a.n.internal.content.GroupNode groupNode, com.belvovio.parser.internal.c.a.n.internal.content.Group2 group2) {
            order = i;
            frame = region2;
            element = groupNode;
            container = group2;
        }

        // Counts the rectangle's corner and edge sample points that lie inside the frame
        public boolean isCovered(Rectangle3 rectangle3, boolean z) {
            if (rectangle3.isEmpty()) {
                return false;
            }
            // The boolean picks the test: true needs 5 of the 16 sample points inside the frame,
            // while false needs 9 and also the centre. If only the two top corners and the three
            // points between them fall inside, the count is 5, which passes the loose test but not
            // the strict one.
            int i = z ? 5 : 9;
            com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2 pointF2 = new PointF2(rectangle3.getX() + (rectangle3.getWidth() / 2.0f), rectangle3.getY() + (rectangle3.getHeight() / 2.0f));
            int i2 = 0;
            if (!z && !getFrame().containsPoint(pointF2.toPoint())) {
                return false;
            }
            // The 16 points run around the rectangle from the top-left corner: the four corners
            // plus the quarter, half and three-quarter points of each edge.
            if (getFrame().containsPoint(rectangle3.getLocation().toPoint())) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getX() + (rectangle3.getWidth() * 0.25f), rectangle3.getTop()))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getX() + (rectangle3.getWidth() * 0.5f), rectangle3.getTop()))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getX() + (rectangle3.getWidth() * 0.75f), rectangle3.getTop()))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getRight(), rectangle3.getTop()))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getRight(), rectangle3.getY() + (rectangle3.getHeight() * 0.25f)))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getRight(), rectangle3.getY() + (rectangle3.getHeight() * 0.5f)))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getRight(), rectangle3.getY() + (rectangle3.getHeight() * 0.75f)))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getRight(), rectangle3.getBottom()))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getX() + (rectangle3.getWidth() * 0.25f), rectangle3.getBottom()))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getX() + (rectangle3.getWidth() * 0.5f), rectangle3.getBottom()))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getX() + (rectangle3.getWidth() * 0.75f), rectangle3.getBottom()))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getLeft(), rectangle3.getBottom()))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getLeft(), rectangle3.getY() + (rectangle3.getHeight() * 0.25f)))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getLeft(), rectangle3.getY() + (rectangle3.getHeight() * 0.5f)))) {
                i2++;
            }
            if (getFrame().containsPoint(new PointF2(rectangle3.getLeft(), rectangle3.getY() + (rectangle3.getHeight() * 0.75f)))) {
                i2++;
            }
            return i2 >= i;
        }
    }
}
