package com.belvovio.parser.internal.geometry2;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.core.common.net.system.exceptions.ArgumentException;

import java.util.LinkedList;
import java.util.List;

/**
 * A list of rotated boxes.
 */
public class RotatedBoxList extends AlphaMaskPixelWriter {
    /**
     * An array of rotated boxes.
     */
    private final List<RotatedBox> boxes = new LinkedList<>();

    /**
     * Creates an empty list.
     */
    public RotatedBoxList() {
    }

    /**
     * Creates an empty list; the capacity is ignored.
     *
     * @param capacity The capacity.
     */
    public RotatedBoxList(int capacity) {
    }

    /**
     * Draws every box on the specified canvas.
     *
     * @param renderer     The renderer.
     * @param globalOffset The global offset.
     */
    @Override
    public void draw(RenderCanvas renderer, PointF2 globalOffset) {
        for (int index = 0; index < getCount(); index++) {
            getBox(index).draw(renderer, globalOffset.copy());
        }
    }

    /**
     * Gets the box described by index, or null if the list is empty.
     *
     * @param index The index.
     */
    public RotatedBox getBox(int index) {
        // An empty list gives null, while an index out of range on a non-empty list still throws.
        if (boxes.size() == 0)
            return null;
        return boxes.get(index);
    }

    /**
     * Sets the box described by index.
     *
     * @param index The index.
     * @param value The value.
     */
    public void setBox(int index, RotatedBox value) {
        // Only existing slots can be replaced; the list does not grow.
        if (index >= this.getCount() || index < 0)
            throw new ArgumentException("Please report exception. Index out of range.");
        boxes.set(index, value);
    }

    /**
     * Adds the box.
     *
     * @param box Added box.
     */
    public void addBox(RotatedBox box) {
        boxes.add(box);
    }

    /**
     * Adds the boxes.
     *
     * @param entry the entry.
     */
    public void addAll(RotatedBoxList entry) {
        // Boxes are shared, not copied.
        for (RotatedBox box : entry.boxes) {
            addBox(box);
        }
    }

    /**
     * Removes the box.
     *
     * @param index The index.
     */
    public void removeBox(int index) {
        // Indexes out of range are ignored silently, except that negative indexes still reach the
        // list and throw.
        if (index < getCount() && getCount() != 0) {
            boxes.remove(index);
        }
    }

    /**
     * Gets the count.
     */
    public int getCount() {
        return boxes.size();
    }
}
