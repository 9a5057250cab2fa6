package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utilities.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utilities.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.annotations.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Represents the base class for any shape as parent.
 */
@RenderingContext
public abstract class GroupShape2 extends ChildItem {
    /**
     * The list is final and owned here; each entry's parent is kept pointing at this group by the
     * mutators below.
     */
    private final ObjectList<ChildItem> children = new ObjectList<ChildItem>();

    /**
     * Gets the number of shapes within the current shape.
     */
    public int getCount() {
        return children.size();
    }

    /**
     * Gets the shape at the specified index.
     *
     * @param index The index.
     * @return the shape at the specified index.
     */
    public ChildItem getChild(int index) {
        return children.get_Item(index);
    }

    /**
     * Sets the shape at the specified index.
     *
     * @param index The index.
     * @param value the shape at the specified index.
     */
    public void setChild(int index, ChildItem value) {
        // Detaches the replaced child first, so an item never keeps this group as parent after it
        // leaves the list.
        ChildItem item = children.get_Item(index);
        if (item != null) {
            item.setParent(null);
        }

        item = value;
        if (item != null) {
            item.setParent(this);
        }

        // A null value is stored as is, so getChild can return null and accept would then fail on
        // that slot.
        children.set_Item(index, item);
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible()) {
            for (int i = 0, n = getCount(); i < n; i++) {
                ChildItem textShape = getChild(i);
                // Any failure in a child, including an Error, is rethrown as ArgumentException
                // naming the child's type and carrying the original stack trace as text; the
                // original exception is not chained as the cause.
                try {
                    textShape.accept(visitor);
                } catch (Throwable ex) {
                    throw new ArgumentException(StringUtils.concat(ObjectUtils.getTypeName(textShape), " : ", ex.getMessage(),
                            "[ ", formatStackTrace(ex), "]"));
                }
            }
        }
    }

    private static String formatStackTrace(Throwable ex) {
        StringBuilder sb = new StringBuilder(1000);
        for (StackTraceElement frame : ex.getStackTrace()) {
            // One entry per frame as class.method, then a tab-indented line number and file name.
            sb.append(frame.getClassName()).append('.').append(frame.getMethodName()).append("\n\t")
                    .append(frame.getLineNumber()).append(" in ").append(frame.getFileName()).append('\n');
        }

        return sb.toString();
    }

    /**
     * Inserts the child.
     *
     * @param index The index.
     * @param child The child.
     */
    public void insertChild(int index, ChildItem child) {
        // The parent is set before insertion, so it is set even if the index is out of range and
        // the insert throws.
        child.setParent(this);
        children.insertItem(index, child);
    }

    /**
     * Adds the child.
     *
     * @param child The shape.
     * @return the index of the shape in the array.
     */
    public int addChild(ChildItem child) {
        child.setParent(this);
        children.add(child);
        // The returned index stays valid only until a later insert or removal shifts the list.
        return children.size() - 1;
    }

    /**
     * Removes the child.
     *
     * @param child the shape instance to remove.
     */
    public void removeChild(ChildItem child) {
        int index = children.indexOf(child);
        if (index != -1) {
            // Only a child actually found in the list loses its parent; an unknown child is
            // ignored.
            child.setParent(null);
            children.removeAt(index);
        }
    }

    /**
     * Adds an array of childs.
     *
     * @param childs The array of childs.
     */
    public void addChildren(ChildItem[] childs) {
        for (ChildItem child : childs) {
            addChild(child);
        }
    }

    /**
     * Clears the shapes.
     */
    public void clear() {
        // Removed children keep this group as their parent, unlike removeChild and setChild.
        children.clear();
    }

    final int indexOf(ChildItem shape) {
        return children.indexOf(shape);
    }

    /**
     * Gets the bounds.
     *
     * @param topLeft     The top left point.
     * @param bottomRight The bottom right point.
     * @param parentMatrix The parent matrix.
     */
    @Override
    public void getBounds(PointF3[] topLeft, PointF3[] bottomRight, Matrix2 parentMatrix) {
        // Lets the base class apply this group's own bounds before widening them with each child,
        // all under the same parent matrix.
        super.getBounds(topLeft, bottomRight, parentMatrix);

        for (int i = 0, n = getCount(); i < n; i++) {
            ChildItem shape = getChild(i);
            // Children receive the parent matrix unchanged; any matrix of this group is not
            // composed here.
            shape.getBounds(topLeft, bottomRight, parentMatrix);
        }
    }
}
