/*
 * Holds the source image, the caller's tag options, a working frame rectangle and a list of
 * generated tag entries. Subclasses override the write methods, and each override appends entries
 * to the list from getTags(). The base versions do nothing, so a tag stays absent unless a
 * subclass supplies it. After the write calls, mergeTags joins that list with the entries from the
 * caller's options, and its flag decides which side wins when both hold the same tag id.
 */
package com.belvovio.parser.internal.tiff.ifd;

import com.belvovio.parser.internal.shared.imaging.core.Collections.Generic.List;
import com.belvovio.parser.internal.shared.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.shared.imaging.core.internal.options.TiffOptions;
import com.belvovio.parser.internal.shared.imaging.core.ms.System.IDisposable;
import com.belvovio.parser.internal.streams2.EnumerableArrays;
import com.belvovio.parser.internal.streams2.Predicate2;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.tiff4.TiffDataType2;

import java.util.Iterator;

/// <summary>
/// TIFF tag set formatter.
/// </summary>
public class TiffTagBuilder {
    /**
     * Source image, read in the constructor to fill the frame rectangle.
     */
    private RasterImage2 image;
    /**
     * The caller's options object itself: subclasses read explicit values from it, and mergeTags
     * uses its entries as the other side of the merge.
     */
    private TiffOptions options;
    /**
     * The field holds its own instance, filled through copyTo, so it never points at the caller's
     * rectangle.
     */
    private Rectangle2 frameInfo = new Rectangle2();
    /**
     * Entries are kept in the order the write methods append them; addItem here does no duplicate
     * check.
     */
    private List<TiffDataType2> tags;

    //---------------------------------------------------------------------
    /// <summary>
    /// Initializes a new instance of the <see cref="TiffTagBuilder" /> class.
    /// </summary>
    /// <param name="imageToLoadPixelsFrom">The image.</param>
    /// <param name="options">The options.</param>
    /// <param name="frame">The frame info.</param>
    protected TiffTagBuilder(RasterImage2 imageToLoadPixelsFrom, TiffOptions options, Rectangle2 frame) {
        // These checks cover only image and options; a null frame fails at copyTo with a
        // NullPointerException.
        if (imageToLoadPixelsFrom == null) throw new ArgumentNullException("imageToLoadPixelsFrom");
        if (options == null) throw new ArgumentNullException("options");
        this.image = imageToLoadPixelsFrom;
        this.options = options;

        frame.copyTo(this.frameInfo);

        // create list of receivied tags
        tags = new List<TiffDataType2>();

        // copy width/height information from image
        if (frameInfo.hasData()) image.getFrameMetadata().copyTo(frameInfo);
    }

    //---------------------------------------------------------------------

    /// <summary>
    /// Gets the options.
    /// </summary>
    /// <value>The options.</value>
    public final TiffOptions getOptions() {
        // Returns the live object, so edits by a caller change what later write and merge calls
        // see.
        return options;
    }

    /// <summary>
    /// Gets the frame info.
    /// </summary>
    /// <value>The frame info.</value>
    public final Rectangle2 getFrameInfo() {
        return frameInfo;
    }

    /**
     * A live list that subclasses append to directly; mergeTags reads it without changing it.
     */
    public List<TiffDataType2> getTags() {
        return tags;
    }

    //---------------------------------------------------------------------
    // Utility methods

    public List<TiffDataType2> mergeTags(boolean generateFirst) {
        List list = new List();

        // prepare tags array, which will be merged with existing tags list
        TiffDataType2[] entries = options.getTagArray();

        // check what tags list has more priority
        if (!generateFirst) {
            // original tags, not calucated by tags builder have more priority

            // merge entries with tags list
            for (TiffDataType2 entry : entries)
            {
                // In this branch every caller entry goes in first, unfiltered.
                list.addItem(entry);
            }

            Iterator<TiffDataType2> iterator = tags.iterator();
            try {
                while (iterator.hasNext()) {
                    // A generated entry is dropped when the caller's options already hold its id.
                    // With caller {256, 258} and generated {256, 257}, the result is caller 256,
                    // caller 258, then generated 257.
                    TiffDataType2 entry = iterator.next();
                    // skip already existing tags
                    if (options.hasTag(entry.getTagId())) continue;

                    // otherwise, merge it with original options tag list
                    list.addItem(entry);
                }
            } finally {
                // The finally clause disposes the iterator only when it implements IDisposable,
                // and it still runs if getTagId throws.
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } else {
            // original tags have lower priority
            Iterator<TiffDataType2> iterator = tags.iterator();
            try {
                while (iterator.hasNext()) {
                    // In this branch every generated entry goes in first, unfiltered.
                    list.addItem(iterator.next());
                }
            } finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // merge options with entries list

            for (TiffDataType2 entry : entries)
            {
                // A one-element array, created fresh for each entry, lets the anonymous predicate
                // read the current id.
                final int[] tagId = new int[]{entry.getTagId()};
                // The whole generated list is scanned once per caller entry, so cost grows with
                // the product of both sizes.
                TiffDataType2[] foundTags = EnumerableArrays.filterToArray(TiffDataType2.class, (Iterable<TiffDataType2>) tags, new Predicate2<TiffDataType2>() {
                    @Override
                    public boolean test(TiffDataType2 h) {
                        return h.getTagId() == tagId[0];
                    }
                });
                // A caller entry is added only when no generated entry shares its id. With
                // generated {256, 257} and caller {256, 258}, the result is generated 256,
                // generated 257, then caller 258.
                if (foundTags == null || foundTags.length == 0) list.addItem(entry);
            }
        }

        // Neither input is modified, and duplicate ids within the side that goes in first are kept
        // as they are.
        return list;
    }

    //---------------------------------------------------------------------
    // TIFF tags

    public void writeNewSubfileType() {
    }

    /**
     * Every write method is empty here, so a builder that does not override one contributes no
     * entry for that tag.
     */
    public void writeSubfileType() {
    }

    public void writeThresholding() {
    }

    public void writeCellWidth() {
    }

    public void writeCellLength() {
    }

    public void writeFillOrder() {
    }

    public void writeDocumentName() {
    }

    public void writeImageDescription() {
    }

    public void writeMake() {
    }

    public void writeModel() {
    }

    public void writeOrientation() {
    }

    public void writeMinSampleValue() {
    }

    public void writeMaxSampleValue() {
    }

    public void writePlanarConfiguration() {
    }

    public void writePageName() {
    }

    public void writeXPosition() {
    }

    public void writeYPosition() {
    }

    public void writeFreeOffsets() {
    }

    public void writeFreeByteCounts() {
    }

    public void writeGrayResponseUnit() {
    }

    public void writeGrayResponseCurve() {
    }

    public void writeT4Options() {
    }

    public void writeT6Options() {
    }

    public void writePageNumber() {
    }

    public void writeColorResponseUnit() {
    }

    public void writeTransferFunction() {
    }

    public void writeSoftware() {
    }

    public void writeDateTime() {
    }

    public void writeArtist() {
    }

    public void writeHostComputer() {
    }

    public void writePredictor() {
    }

    public void writeWhitePoint() {
    }

    public void writePrimaryChromaticities() {
    }

    public void writeHalftoneHints() {
    }

    public void writeTileWidth() {
    }

    public void writeTileLength() {
    }

    public void writeTileOffsets() {
    }

    public void writeTileByteCounts() {
    }

    public void writeSubIfds() {
    }

    public void writeInkSet() {
    }

    public void writeInkNames() {
    }

    public void writeNumberOfInks() {
    }

    public void writeDotRange() {
    }

    public void writeTargetPrinter() {
    }

    public void writeExtraSamples() {
    }

    public void writeSampleFormat() {
    }

    public void writeSMinSampleValue() {
    }

    public void writeSMaxSampleValue() {
    }

    public void writeTransferRange() {
    }

    public void writeClipPath() {
    }

    public void writeXClipPathUnits() {
    }

    public void writeYClipPathUnits() {
    }

    public void writeJpegProc() {
    }

    public void writeJpegInterchangeFormat() {
    }

    public void writeJpegInterchangeFormatLength() {
    }

    public void writeJpegRestartInterval() {
    }

    public void writeJpegLosslessPredictors() {
    }

    public void writeJpegPointTransforms() {
    }

    public void writeJpegQTables() {
    }

    public void writeJpegDcTables() {
    }

    public void writeJpegAcTables() {
    }

    public void writeYCbCrCoefficients() {
    }

    public void writeYCbCrSubsampling() {
    }

    public void writeYCbCrPositioning() {
    }

    public void writeReferenceBlackWhite() {
    }

    public void writeXmp() {
    }

    public void writeCopyright() {
    }

    public void writeIptc() {
    }

    public void writePhotoshop() {
    }

    public void writeExifIfd() {
    }

    public void writeIccProfile() {
    }

    public void writeGpsIfd() {
    }

    public void writeXpTitle() {
    }

    public void writeXpComment() {
    }

    public void writeXpAuthor() {
    }

    public void writeXpKeywords() {
    }

    public void writeXpSubject() {
    }

    /**
     * ImageTiffTags, RgbTiffTags and PaletteTiffTags override each of the methods from here down;
     * the ones above stay empty in those classes.
     */
    public void writeXResolution() {
    }

    public void writeBitsPerSample() {
    }

    public void writeStripOffsets() {
    }

    public void writeResolutionUnit() {
    }

    public void writeSamplesPerPixel() {
    }

    public void writeImageWidth() {
    }

    public void writeColorMap() {
    }

    public void writeYResolution() {
    }

    public void writePhotometricInterpretation() {
    }

    public void writeStripByteCounts() {
    }

    public void writeImageLength() {
    }

    public void writeCompression() {
    }

    /**
     * The order in which callers invoke these methods sets the order of entries in getTags() and
     * so in the output of mergeTags.
     */
    public void writeRowsPerStrip() {
    }
}
