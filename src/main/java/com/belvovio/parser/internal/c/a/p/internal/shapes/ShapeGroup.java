/*
 * Holds a tree of Quadrilateral shapes in which a group is itself a shape. Every recursive walk
 * here detects a group through isFlat, which a group always reports as true, and then casts it.
 * Children record their owning group when added or set. Merging a shape through tryMerge descends
 * the tree: tiny children are dropped, a child the shape crosses is either absorbed or replaced
 * depending on color, other children are split by joinShapes and rebuilt, and children colored
 * like the group are pruned. flattenShapes and getPoints walk the resulting tree to collect
 * accepted leaves and the handles of undersized ones.
 */
package com.belvovio.parser.internal.c.a.p.internal.shapes;

import com.belvovio.parser.internal.pagecache.ValueComparer;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;

import java.util.LinkedList;
import java.util.List;

public class ShapeGroup extends Quadrilateral {

    /**
     * Ordered children; the indices used by getChild and setChild follow insertion order.
     */
    private final List<Quadrilateral> children = new LinkedList<Quadrilateral>();

    public ShapeGroup(AnnotationNode annotation) {
        super(annotation);
    }

    public ShapeGroup(Quadrilateral shape){
        super(shape);
    }

    /**
     * Draws the group's own shape first, then each child on top; every call gets its own copy of
     * offset.
     */
    @Override
    public void render(Canvas canvas, PointF offset){
        super.render(canvas, offset.copy());
        for (int i = 0; i < getChildCount(); i++){
            getChild(i).render(canvas, offset.copy());
        }
    }

    /**
     * Throws ArgumentOutOfRangeException for any index outside 0..size-1, including any index on
     * an empty group.
     */
    public Quadrilateral getChild(int index){
        if (index >= children.size() || children.size() == 0 || index < 0){
            throw new ArgumentOutOfRangeException("Please report exception");
        }
        return children.get(index);
    }

    /**
     * Replaces the child in place and makes this group the new child's owner.
     */
    public void setChild(int index, Quadrilateral shape){
        if (index >= children.size() || index < 0){
            throw new ArgumentOutOfRangeException("Please report exception");
        }
        children.set(index, shape);
        shape.setOwner(this);
    }

    public boolean tryMerge(Quadrilateral shape){
        return ShapeGroup.intersectBoxes(shape, this);
    }

    public ShapeList flattenShapes(){
        ShapeList shapes = new ShapeList();
        collectShapes(this, shapes);
        return shapes;
    }

    public static void collectShapes(Quadrilateral shape, ShapeList shapes){
        if (shape.isFlat()) {
            ShapeGroup group = (ShapeGroup) shape;
            for (int i = 0; i < group.getChildCount(); i++){
                collectShapes(group.getChild(i), shapes);
            }
        }else {
            // The intersected shape is returned through the one-element array
            Quadrilateral[] intersect = {null};
            boolean intersected = shape.tryIntersect(intersect);
            Quadrilateral result = intersect[0];
            if (intersected) {
                // Opacity is taken from the leaf's owning group, not from the leaf itself.
                result.setOpacity(shape.getOwner().getOpacity());
                shapes.add(result);
            }
        }
    }

    public SegmentList getPoints(){
        SegmentList points = new SegmentList();
        collectPoints(this, points);
        return points;
    }

    /**
     * Only leaves that report isTooSmall contribute, each as the handle from createHandle; larger
     * leaves are skipped.
     */
    private static void collectPoints(Quadrilateral shape, SegmentList segments){
        if (shape.isFlat()) {
            ShapeGroup group = (ShapeGroup) shape;
            for (int i = 0; i < group.getChildCount(); i++){
                collectPoints(group.getChild(i), segments);
            }
        }
        else if (shape.isTooSmall()) {
            segments.add(shape.createHandle());
        }
    }

    /**
     * Returns false at once when the shape does not intersect other; true means the shape was
     * placed somewhere in other's tree.
     */
    private static boolean intersectBoxes(final Quadrilateral shape, final Quadrilateral other) {
        boolean found = false;
        if (shape.intersects(other)) {
            if (other.isFlat()) {
                ShapeGroup group = (ShapeGroup) other;
                ShapeList kept = new ShapeList();
                ShapeList merged = new ShapeList();
                {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        // Children narrower or shorter than 1 unit are queued for removal,
                        // whatever the shape is.
                        if (group.getChild(i).getBounds().getWidth() < 1 ||
                            group.getChild(i).getBounds().getHeight() < 1) {
                            merged.add(group.getChild(i));
                        } else if (intersectBoxes(shape, group.getChild(i))) {
                            found = true;
                            break;
                        } else if (group.getChild(i).intersects(shape)) {
                            // With equal colors the child is dropped in favor of the group; with
                            // different colors the shape takes the child's slot.
                            if (ValueComparer.areEqual(shape.getTransform().copy(), group.getTransform().copy())) {
                                merged.add(group.getChild(i));
                            } else {
                                group.setChild(i, shape);
                            }
                            found = true;
                        } else {
                            // classify receives kept as its third argument and merged as its
                            // fourth. classifyLeaf adds the joined pieces to the third and the
                            // child to the fourth, so a split child is removed and its pieces are
                            // added.
                            classify(shape, group.getChild(i), kept, merged);
                        }
                    }
                }
                {
                    // Additions run before removals, and removeRedundant then drops every child
                    // whose color equals the group's.
                    group.addChildren(kept);
                    group.removeChildren(merged);
                    ShapeGroup.removeRedundant(group);
                }
                // The shape is appended only when no child absorbed it and its color differs from
                // the group's.
                if (!found){
                    if (!ValueComparer.areEqual(shape.getTransform().copy(), group.getTransform().copy()))
                    {
                        group.addChild(shape);
                        found = true;
                    }
                }
            } else {
                // For a leaf target, a shape of a different color is paired with it in a new
                // group; a shape of the same color is absorbed. Either way it counts as placed.
                if (!ValueComparer.areEqual(shape.getTransform().copy(), other.getTransform().copy())) {
                    wrapInGroup(other).addChild(shape);
                }
                found = true;
            }
        }
        return found;
    }

    private static void removeRedundant(ShapeGroup group) {
        // Walks backwards so that removing index i does not shift the children still to be
        // checked.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (ValueComparer.areEqual(group.getTransform().copy(), group.getChild(i).getTransform().copy())) {
                group.removeChildAt(i);
            }
        }
    }

    /**
     * A nested group has its children classified from the last one down, with its own lists
     * applied, and is then classified itself as a leaf.
     */
    private static void classify(Quadrilateral shape, Quadrilateral other, ShapeList merged, ShapeList remaining) {
        {
            if (other.isFlat()) {
                ShapeGroup group = (ShapeGroup) other;
                ShapeList g_merged = new ShapeList();
                ShapeList g_remaining = new ShapeList();
                {
                    for (int i = group.getChildCount() - 1; i >= 0; i--) {
                        classify(shape, group.getChild(i), g_remaining, g_merged);
                    }
                }
                group.addChildren(g_remaining);
                group.removeChildren(g_merged);
                ShapeGroup.classifyLeaf(shape, other, merged, remaining);
            } else ShapeGroup.classifyLeaf(shape, other, merged, remaining);
        }
    }

    /**
     * A null result from joinShapes leaves both lists untouched; an empty list queues only other,
     * and a non-empty one queues the joined list and other.
     */
    private static void classifyLeaf(Quadrilateral shape, Quadrilateral other, ShapeList merged, ShapeList remaining) {
        ShapeList joined = ShapeGroup.joinShapes(shape, other);
        if (joined != null) {
            if (joined.size() == 0) {
                remaining.add(other);
            } else {
                if (other.isFlat()) ShapeGroup.attachToGroups(joined, (ShapeGroup)other);
                merged.add(joined);
                remaining.add(other);
            }
        }
    }

    /**
     * Each group child is wrapped with the first joined shape it intersects, at most one, and that
     * wrapper replaces the shape in the joined list.
     */
    private static void attachToGroups(ShapeList joined, ShapeGroup group){
        for (int i = 0; i < group.getChildCount(); i++){
            for (int j = 0; j < joined.size(); j++){
                if (group.getChild(i).intersects(joined.get(j))){
                    ShapeGroup wrapper = new ShapeGroup(joined.get(j));
                    joined.set(j, wrapper);
                    wrapper.addChild(group.getChild(i));
                    break;
                }
            }
        }
    }

    /**
     * The new group takes the shape's place in its former owner, but is appended at the end of
     * that owner's children rather than at the old index.
     */
    private static ShapeGroup wrapInGroup(Quadrilateral shape) {
        ShapeGroup group = new ShapeGroup(shape);
        if (shape.getOwner() != null) {
            shape.getOwner().removeChild(shape);
            shape.getOwner().addChild(group);
        }
        return group;
    }

    private void addChild(Quadrilateral shape){
        children.add(shape);
        shape.setOwner(this);
    }

    private void addChildren(ShapeList shapes){
        for (int i = 0; i < shapes.size(); i++){
            addChild(shapes.get(i));
        }
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    private void removeChild(Quadrilateral shape) {
        children.remove(shape);
    }

    private void removeChildAt(int i) {
        children.remove(i);
    }

    private void removeChildren(ShapeList shapes){
        for (int i = 0; i < shapes.size(); i++){
            removeChild(shapes.get(i));
        }
    }

    public int getChildCount(){
        return children.size();
    }
}
