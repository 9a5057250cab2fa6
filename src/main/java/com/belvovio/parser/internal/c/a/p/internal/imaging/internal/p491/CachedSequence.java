/*
 * Exposes a shared pixel buffer as a sequence of images, one per index. addItem appends items
 * whose index equals their position, so indices run 0, 1, 2 and so on. Each item builds its image
 * on request from the sequence's options, source image and buffer. It uses the rectangle stored
 * for its index in tileState when there is one, and the sequence bounds otherwise. Releasing the
 * sequence releases the shared buffer, which all the item images read from.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p491;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p496.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.IntKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.l59p.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.l59u.ImageSequenceItem;
import com.belvovio.parser.internal.c.a.p.internal.l59u.ImageSourceList;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ObjectList;

/**
 * Provides a sequence of images backed by a shared pixel buffer.
 */
public final class CachedSequence extends ImageSourceList {

    private final IntList buffer;
    /**
     * Maps an item index to its own rectangle; indices not in the map use the sequence bounds.
     */
    private final IntKeyMap tileState;
    private final ObjectList<ImageSequenceItem> items;

    private CachedSequence(DxfValueList options, Rectangle2 bounds, RasterImage4 image, IntList buffer, IntKeyMap tileState) {
        super(options, image, bounds.Clone());
        this.buffer = buffer;
        this.tileState = tileState;

        this.items = new ObjectList<ImageSequenceItem>();
    }

    /**
     * Gets collection of sequence items.
     */
    @Override
    public ImageSequenceItem[] getItems() {
        return items.toArray(new ImageSequenceItem[0]);
    }

    /**
     * Creates new {@code CachedSequence} instance.
     */
    public static CachedSequence create(DxfValueList options, Rectangle2 bounds,
                                        RasterImage4 image,
                                        IntList buffer, IntKeyMap tileState) {
        return new CachedSequence(options,
                bounds,
                image,
                buffer, tileState);
    }

    public final void addItem() {
        // The new item's index is the count before adding, so it matches its position in items.
        items.addItem(new CachedItem(this, items.size()));
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Releases the buffer that every item image is built from.
        PixelBufferConverter.release(buffer);
    }

    private static class CachedItem implements ImageSequenceItem {

        private final CachedSequence owner;
        private final int index;

        public CachedItem(CachedSequence owner, int index) {
            this.owner = owner;
            this.index = index;
        }

        /**
         * Gets the image index in the parent subject.
         */
        @Override
        public final int getIndex() {
            return index;
        }

        /**
         * Gets the image represented by this subject.
         */
        @Override
        public final RasterImage4 getImage() {
            // A rectangle stored for this index takes precedence over the sequence bounds.
            if (owner.tileState.containsKey(index)) {
                return ImageFactory.createImage(owner.dxfValues,
                        owner.image,
                        owner.buffer,
                        index,
                        owner.tileState.get(index));
            }

            return ImageFactory.createImage(owner.dxfValues,
                    owner.image,
                    owner.buffer,
                    index,
                    owner.bounds);
        }

        /**
         * Gets the copy of image represented by this subject.
         */
        @Override
        public final RasterImage4 getCopy() {
            // The copy gets fresh default options, a clone of the source image and the same load
            // source, and is built from the buffer and index alone, with no rectangle passed.
            DxfValueList clonedOptions = new DxfValueList();
            clonedOptions.setOptions(ImageFactory.createDefaultOptions());
            clonedOptions.setImage(owner.image.Clone());
            clonedOptions.getLoadOptions().setSource(owner.dxfValues.getLoadOptions().getSource());

            return ImageFactory.createImage(clonedOptions,
                    owner.buffer,
                    index);
        }
    }
}
