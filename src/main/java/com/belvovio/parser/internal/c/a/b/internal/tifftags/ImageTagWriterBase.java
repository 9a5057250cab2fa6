/*
 * Holds the state that every tag writer shares: the source image, the source TIFF options, a
 * region rectangle and a growing list of directory entries. The apply hooks here are empty, and
 * the overrides in TiffTagWriter and its subclasses append entries to the list returned by
 * getEntries. selectEntries then merges that list with the source options' own tags into a new
 * list. The constructor checks its arguments and, when the rectangle has a region, applies it to
 * the image's pixel state at once.
 */
package com.belvovio.parser.internal.c.a.b.internal.tifftags;

import com.belvovio.parser.internal.imaging.Enumerable;
import com.belvovio.parser.internal.imaging.PredicateTask;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.graphics.engine.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.Iterator;

/**
 * Base for writers that collect TIFF directory entries. The apply methods are hooks
 * declared in ascending tag order; subclasses override the ones they write.
 */
public class ImageTagWriterBase {
    private TiffImageData image;
    /**
     * Source options, which the apply hooks read and selectEntries merges in; the constructor
     * rejects null, so the field is never null.
     */
    private TiffOptions2 options;
    /**
     * This writer's own Rectangle2, created in the constructor and filled from the argument
     * through copyTo; getSettings hands out this instance.
     */
    private Rectangle2 settings;
    /**
     * Starts empty, grows as apply hooks append, and can be replaced whole through setEntries.
     */
    private ObjectList<TiffDataType2> entries;

    protected ImageTagWriterBase(TiffImageData imageToLoadPixelsFrom, TiffOptions2 options, Rectangle2 settings) {
        this.settings = new Rectangle2();
        // A null image or null options fails at once with ArgumentNullException2 naming the
        // parameter, before the image and options fields are assigned.
        if (imageToLoadPixelsFrom == null) {
            throw new ArgumentNullException2("imageToLoadPixelsFrom");
        }

        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        this.image = imageToLoadPixelsFrom;
        this.options = options;
        settings.copyTo(this.settings);
        entries = new ObjectList<TiffDataType2>();
        // Tests the writer's filled rectangle, so this must follow copyTo; applyRegion acts on the
        // image object passed in, which is the same object stored in the image field.
        if (this.settings.hasRegion()) {
            imageToLoadPixelsFrom.getPixelState().applyRegion(this.settings);
        }

    }

    public final TiffImageData getImage() {
        return image;
    }

    public final TiffOptions2 getOptions() {
        return options;
    }

    public final Rectangle2 getSettings() {
        return settings;
    }

    public ObjectList<TiffDataType2> getEntries() {
        return entries;
    }

    /**
     * Replaces the list object rather than its contents; rejecting null lets getEntries callers
     * and selectEntries iterate without checks.
     */
    public void setEntries(ObjectList<TiffDataType2> value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        entries = value;
    }

    // Merges the option tags with the collected entries; when select is true the
    // collected entries take precedence, otherwise the option tags do.
    public ObjectList<TiffDataType2> selectEntries(boolean select) {
        // A new list on every call; the entries list is only read.
        final ObjectList<TiffDataType2> entryList = new ObjectList<TiffDataType2>();
        TiffDataType2[] tags = options.getTags();
        TiffDataType2 item;
        // Options first: all option tags in their own order, then each collected entry whose tag
        // id the options lack. Example: options hold 256 and 320, entries hold 256 and 258; the
        // result is option 256, option 320, entry 258.
        if (!select) {
            for (TiffDataType2 tag : tags) {
                entryList.add(tag);
            }

            Iterator iterator = entries.iterator();
            try {
                while (iterator.hasNext()) {
                    item = (TiffDataType2) iterator.next();
                    if (!options.hasTag(item.getTag())) {
                        entryList.add(item);
                    }

                }
            } finally {
                // Runs on normal exit and on exceptions, disposing iterators that implement
                // Disposable and leaving plain ones alone.
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }
        } else {
            // Entries first: every collected entry, then each option tag whose id no entry
            // carries. With the same example the result is entry 256, entry 258, option 320.
            Iterator iterator = entries.iterator();
            try {
                while (iterator.hasNext()) {
                    entryList.add((TiffDataType2) iterator.next());
                }
            } finally {
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            for (TiffDataType2 tag : tags) {
                final int[] tagId = {tag.getTag()};
                // Scans the whole entries list once per option tag, so cost grows with the product
                // of the two sizes.
                TiffDataType2[] existingTags = Enumerable.toArrayWhere(TiffDataType2.class, entries, new PredicateTask<TiffDataType2>() {
                    @Override
                    public boolean test(TiffDataType2 entry) {
                        return entry.getTag() == tagId[0];
                    }
                });
                if (existingTags == null || existingTags.length == 0) {
                    entryList.add(tag);
                }
            }
        }

        return entryList;
    }

    /**
     * Each default hook does nothing; a subclass overrides only the positions it writes, and a
     * hook left as is adds no entry.
     */
    public void applyFirstTagBeforeImageWidth() {
    }

    public void applySecondTagBeforeImageWidth() {
    }

    /**
     * TiffTagWriter overrides this and takes the value from the settings width, not from the
     * source options.
     */
    public void applyImageWidth() {
    }

    public void applyImageLength() {
    }

    /**
     * Overridden three ways: TiffTagWriter adds tags 258 and 277 with a 1-bit default,
     * BitsTagWriter adds only 258 with an 8-bit default, and SampleTagWriter adds only 258 with a
     * default of three 8-bit samples.
     */
    public void applyBitsPerSample() {
    }

    public void applyCompression() {
    }

    /**
     * The default depends on the subclass: 0 in TiffTagWriter, 3 in ColorMapTagWriter and 2 in
     * SampleTagWriter.
     */
    public void applyPhotometric() {
    }

    public void applyFirstTagAfterPhotometric() {
    }

    public void applySecondTagAfterPhotometric() {
    }

    public void applyThirdTagAfterPhotometric() {
    }

    public void applyFourthTagAfterPhotometric() {
    }

    public void applyFifthTagAfterPhotometric() {
    }

    public void applySixthTagAfterPhotometric() {
    }

    public void applySeventhTagAfterPhotometric() {
    }

    public void applyEighthTagAfterPhotometric() {
    }

    public void applyStripOffsets() {
    }

    public void applyTagAfterStripOffsets() {
    }

    /**
     * Only SampleTagWriter overrides this; TiffTagWriter emits tag 277 from applyBitsPerSample
     * instead, and BitsTagWriter and ColorMapTagWriter do not emit it.
     */
    public void applySamplesPerPixel() {
    }

    public void applyRowsPerStrip() {
    }

    public void applyStripByteCounts() {
    }

    public void applyFirstTagAfterStripByteCounts() {
    }

    public void applySecondTagAfterStripByteCounts() {
    }

    public void applyXResolution() {
    }

    public void applyYResolution() {
    }

    public void applyFirstTagAfterYResolution() {
    }

    public void applySecondTagAfterYResolution() {
    }

    public void applyThirdTagAfterYResolution() {
    }

    public void applyFourthTagAfterYResolution() {
    }

    public void applyFifthTagAfterYResolution() {
    }

    public void applySixthTagAfterYResolution() {
    }

    public void applySeventhTagAfterYResolution() {
    }

    public void applyEighthTagAfterYResolution() {
    }

    public void applyNinthTagAfterYResolution() {
    }

    public void applyTenthTagAfterYResolution() {
    }

    public void applyResolutionUnit() {
    }

    public void applyFirstTagAfterResolutionUnit() {
    }

    public void applySecondTagAfterResolutionUnit() {
    }

    public void applyThirdTagAfterResolutionUnit() {
    }

    public void applyFourthTagAfterResolutionUnit() {
    }

    public void applyFifthTagAfterResolutionUnit() {
    }

    public void applySixthTagAfterResolutionUnit() {
    }

    public void applySeventhTagAfterResolutionUnit() {
    }

    public void applyEighthTagAfterResolutionUnit() {
    }

    public void applyNinthTagAfterResolutionUnit() {
    }

    public void applyTenthTagAfterResolutionUnit() {
    }

    /**
     * ColorMapTagWriter overrides this to set the pixel format and add tag 320.
     */
    public void applyColorMap() {
    }

    public void applyFirstTagAfterColorMap() {
    }

    public void applySecondTagAfterColorMap() {
    }

    public void applyThirdTagAfterColorMap() {
    }

    public void applyFourthTagAfterColorMap() {
    }

    public void applyFifthTagAfterColorMap() {
    }

    public void applySixthTagAfterColorMap() {
    }

    public void applySeventhTagAfterColorMap() {
    }

    public void applyEighthTagAfterColorMap() {
    }

    public void applyNinthTagAfterColorMap() {
    }

    public void applyTenthTagAfterColorMap() {
    }

    public void applyEleventhTagAfterColorMap() {
    }

    public void applyTwelfthTagAfterColorMap() {
    }

    public void applyThirteenthTagAfterColorMap() {
    }

    public void applyFourteenthTagAfterColorMap() {
    }

    public void applyFifteenthTagAfterColorMap() {
    }

    public void applySixteenthTagAfterColorMap() {
    }

    public void applySeventeenthTagAfterColorMap() {
    }

    public void applyEighteenthTagAfterColorMap() {
    }

    public void applyNineteenthTagAfterColorMap() {
    }

    public void applyTwentiethTagAfterColorMap() {
    }

    public void applyTwentyFirstTagAfterColorMap() {
    }

    public void applyTwentySecondTagAfterColorMap() {
    }

    public void applyTwentyThirdTagAfterColorMap() {
    }

    public void applyTwentyFourthTagAfterColorMap() {
    }

    public void applyTwentyFifthTagAfterColorMap() {
    }

    public void applyTwentySixthTagAfterColorMap() {
    }

    public void applyTwentySeventhTagAfterColorMap() {
    }

    public void applyTwentyEighthTagAfterColorMap() {
    }

    public void applyTwentyNinthTagAfterColorMap() {
    }

    public void applyThirtiethTagAfterColorMap() {
    }

    public void applyThirtyFirstTagAfterColorMap() {
    }

    public void applyThirtySecondTagAfterColorMap() {
    }

    public void applyThirtyThirdTagAfterColorMap() {
    }

    public void applyThirtyFourthTagAfterColorMap() {
    }

    public void applyThirtyFifthTagAfterColorMap() {
    }

    public void applyThirtySixthTagAfterColorMap() {
    }

    public void applyThirtySeventhTagAfterColorMap() {
    }

    public void applyThirtyEighthTagAfterColorMap() {
    }

    public void applyThirtyNinthTagAfterColorMap() {
    }

    public void applyFortiethTagAfterColorMap() {
    }

    public void applyFortyFirstTagAfterColorMap() {
    }

    public void applyFortySecondTagAfterColorMap() {
    }

    public void applyFortyThirdTagAfterColorMap() {
    }

    /**
     * Final hook in declaration order; like every hook here it returns nothing, so its only output
     * is what it adds to the entries list.
     */
    public void applyFortyFourthTagAfterColorMap() {
    }
}
