package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.external.graphics.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

import java.util.Iterator;

/**
 * Represents information about frames of image.
 */
public class FrameCollection implements Iterable<Frame> {
    /**
     * The current position is kept separately and checked against the size on every read.
     */
    private final ObjectList frames = new ObjectList();
    private int position = 0;

    public int size() {
        return frames.size();
    }

    public void insert(ArrayUtils item, int index) {
        this.frames.insert(item, index);
    }

    /**
     * Gets the enumerator.
     *
     */
    public Iterator<Frame> iterator() {
        return frames.getEnumerator();
    }

    /**
     * Adds a frame to collection.
     *
     * @param frame The frame to add.
     */
    public void add(Frame frame) {
        frames.addItem(frame);
    }

    /**
     * Clears all frames of collection.
     */
    public void clear() {
        // Each frame's source is reset before the list is emptied.
        for (int i = 0; i < frames.size(); i++) {
            if (((Frame) frames.get(i)).getSource() != null) {
                ((Frame) frames.get(i)).getSource().reset();
            }
        }
        frames.clear();
    }

    /**
     * Determines whether a collection of frame contains a specific frame.
     *
     * @param frame The frame to locate in the set.
     * @return If frame is found in the set, true; otherwise, false.
     */
    public boolean contains(Frame frame) {
        return frames.contains(frame);
    }

    /**
     * Gets index of the frame.
     *
     * @param f The frame to locate.
     */
    public int indexOf(Frame f) {
        return frames.indexOf(f);
    }

    /**
     * Gets frame of collection at the specified index.
     *
     * @param index The frame index.
     */
    public Frame get(int index) {
        return (Frame) frames.getItem(index);
    }

    /**
     * Get current frame of collection.
     *
     */
    public Frame current() {
        // Throws if the list has shrunk below the stored position, including when it is empty.
        return (Frame) frames.getItem(getPosition());
    }

    /**
     * Set current frame for collection.
     *
     * @param frame The frame.
     */
    public void setCurrent(Frame frame) {
        frames.setItem(getPosition(), frame);
    }

    /**
     * Get index of current frame for collection.
     *
     */
    public int currentIndex() {
        return getPosition();
    }

    /**
     * Sets position of collection.
     *
     * @param value Position of collection.
     */
    public void setPosition(int value) {
        position = checkPosition(value);
    }

    /**
     * Gets position.
     */
    private int getPosition() {
        return checkPosition(position);
    }

    private int checkPosition(int value) {
        // Only the upper bound is checked; a negative value is accepted here and left to the list
        // access.
        if (value >= size()) {
            throw new ArgumentException2("Position is out of range!");
        }
        return value;
    }
}
