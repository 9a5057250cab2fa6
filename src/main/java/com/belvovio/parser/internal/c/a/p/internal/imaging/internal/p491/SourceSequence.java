/*
 * Builds a sequence of images that share one set of options, a source image and bounds, with each
 * item carrying its own palette. addSource appends an item whose index equals its position, so
 * indices run from 0 upward. Each item builds its image on request from the sequence's options,
 * image and bounds together with its palette and the isPaletteCreated flag. getCopy instead starts
 * from fresh default options that keep the original load source.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p491;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p496.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.l59p.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.l59u.ImageSequenceItem;
import com.belvovio.parser.internal.c.a.p.internal.l59u.ImageSourceList;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ObjectList;

/**
 * Provides sequence of the images.
 */
public final class SourceSequence extends ImageSourceList {

    private final ObjectList<ImageSequenceItem> items = new ObjectList<ImageSequenceItem>();

    private SourceSequence(DxfValueList options, RasterImage4 image, Rectangle2 bounds) {
        super(options, image, bounds.Clone());
    }

    /**
     * Gets collection of sequence items.
     */
    @Override
    public ImageSequenceItem[] getItems() {
        return items.toArray(new ImageSequenceItem[0]);
    }

    /**
     * Creates new {@code SourceSequence} instance
     */
    public static SourceSequence create(DxfValueList options, RasterImage4 image, Rectangle2 bounds) {
        // The constructor clones the bounds once more, so the sequence keeps its own rectangle
        // apart from the caller's.
        return new SourceSequence(options, image, bounds.Clone());
    }

    /**
     * Adds an item backed by the given palette.
     */
    public final void addSource(Palette palette, boolean isPaletteCreated) {
        // The index is the item count before adding, so it matches the item's position.
        items.addItem(new SequenceItem(this, items.size(), palette, isPaletteCreated));
    }

    private static class SequenceItem implements ImageSequenceItem {

        private final SourceSequence owner;
        private final int index;
        private final Palette source;
        /**
         * Passed unchanged to ImageFactory with the palette whenever an image or copy is built.
         */
        private final boolean isPaletteCreated;

        public SequenceItem(SourceSequence owner, int index, Palette source, boolean isPaletteCreated) {
            this.owner = owner;
            this.index = index;
            this.source = source;
            this.isPaletteCreated = isPaletteCreated;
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
            // Builds a new image on each call from the sequence's shared options, image and
            // bounds, plus this item's palette.
            return (RasterImage4) ImageFactory.createImage(owner.dxfValues,
                    owner.image,
                    owner.bounds,
                    source,
                    isPaletteCreated);
        }

        /**
         * Gets the copy of image represented by this subject.
         */
        @Override
        public final RasterImage4 getCopy() {
            DxfValueList clonedOptions = new DxfValueList();
            clonedOptions.setOptions(ImageFactory.createDefaultOptions());
            // Unlike the cached sequence's copy, the owner's image object is set here directly,
            // not cloned.
            clonedOptions.setImage(owner.image);
            clonedOptions.getLoadOptions().setSource(owner.dxfValues.getLoadOptions().getSource());

            // The copy is built from the palette and flag with the new options, and no bounds are
            // passed.
            return (RasterImage4) ImageFactory.createImage(clonedOptions,
                    source,
                    isPaletteCreated);
        }
    }
}
