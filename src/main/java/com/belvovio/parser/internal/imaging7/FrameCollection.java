package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

import java.util.Iterator;

/**
 * Represents Collection of the frames in the image.
 */
public class FrameCollection implements Iterable<ImageFrame> {
    /**
     * Frames are kept in insertion order. The position is an index into this list, not a frame
     * reference.
     */
    private final ArrayList frames = new ArrayList();
    private int position = 0;

    /**
     * Get count of ImageFrame objects in this collection.
     *
     * @return Frames count.
     */
    public int getCount() {
        return frames.size();
    }

    @Override
    public Iterator<ImageFrame> iterator() {
        return frames.iterator();
    }

    /**
     * Add frame to the collection.
     *
     * @param frame source image.
     */
    public void addFrame(ImageFrame frame) {
        this.frames.addItem(frame);
    }

    /**
     * Clear frames collection.
     */
    public void clearFrames() {
        // Metadata of each frame is reset before the list is emptied, so the removed frames are
        // left with reset metadata even if they are still referenced elsewhere.
        for (int i = 0; i < this.frames.size(); i++) {
            if (((ImageFrame) this.frames.get(i)).getMetadata() != null) {
                ((ImageFrame) this.frames.get(i)).getMetadata().reset();
            }
        }

        this.frames.clear();
    }

    /**
     * Get an image frame from the frame collection by index.
     *
     * @param index Index of the frame.
     * @return ImageFrame object.
     */
    public ImageFrame getFrame(int index) {
        return (ImageFrame) this.frames.get_Item(index);
    }

    /**
     * Get the current image frame from the frames collection.
     *
     * @return ImageFrame object.
     */
    public ImageFrame getCurrentFrame() {
        return (ImageFrame) this.frames.get_Item(getCurrentIndex());
    }

    /**
     * Get the position of the current image frame inside frames collection.
     *
     * @return The position of the current image frame inside frames collection.
     */
    public int getPosition() {
        return this.getCurrentIndex();
    }

    /**
     * Set the position of the current image frame inside frames collection.
     *
     * @param value The position of the current image frame inside frames collection.
     */
    public void setPosition(int value) {
        this.position = validateIndex(value);
    }

    private int getCurrentIndex() {
        // The stored position is checked on every read, so after clearFrames, even position 0
        // throws until a frame is added.
        return validateIndex(this.position);
    }

    private int validateIndex(int targetIndex) {
        // Only the upper bound is checked, so negative values pass here and fail later in the list
        // lookup.
        if (targetIndex >= getCount()) {
            throw new ArgumentException("Position is out of range!");
        }
        return targetIndex;
    }
}
