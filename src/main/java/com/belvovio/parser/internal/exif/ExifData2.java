/*
 * Serializes a set of EXIF/TIFF tag entries into a byte array, optionally followed by a thumbnail
 * image and its own directory. The typed getters and setters read and write single tags through
 * the inherited getString, getInt, getLong, getRational and array accessors and setEntry. toBytes
 * takes the main, sub and GPS entry arrays, adds default resolution, positioning and colour
 * entries that are absent, and writes the directory layout into an in-memory ExifBlock. When
 * Header is set, it then writes the header's pixel data and a second directory whose JPEG offset
 * and length entries point at that data.
 */
package com.belvovio.parser.internal.exif;

import com.belvovio.parser.internal.shaded.imaging.core.internal.streams.ExifBlock;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.shaded.imaging.core.internal.io.MemoryStream2;
import com.belvovio.parser.internal.shaded.imaging.core.internal.tiffvalues.TiffByteArrayValue;
import com.belvovio.parser.internal.c.a.n.internal.tiff.TiffLongArrayValue;
import com.belvovio.parser.internal.c.a.n.internal.tiff.TiffRationalArrayValue;
import com.belvovio.parser.internal.c.a.n.internal.tiff.TiffShortArrayValue;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffEntry;
import com.belvovio.parser.internal.shaded.imaging.core.internal.tiff.TiffRational;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffStripLayout;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.shaded.imaging.core.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.raster.RasterImage3;
import com.belvovio.parser.internal.shaded.imaging.core.system.collections.Generic.List;

/**
 * Besides the entries held by ExifDirectoryBase, the only state is Header, which decides whether
 * toBytes appends a thumbnail.
 */
public final class ExifData2 extends ExifDirectoryBase {
    // region Constants

    public final static int MaxDataLength = 0xfff8;

    // endregion

    // region Fields

    private RasterImage3 Header;

    // endregion

    // region Properties

    public String getArtist() {
        return getString(ExifTags.Artist);
    }

    public void setArtist(String value) {
        setEntry(ExifTags.Artist, value, -1);
    }

    public int[] getBitsPerSample() {
        return getIntArray(ExifTags.BitsPerSample);
    }

    public void setBitsPerSample(int[] value) {
        setEntry(ExifTags.BitsPerSample, value, -1);
    }

    /**
     * An absent Compression tag reads as 0, as do PhotometricInterpretation, PlanarConfiguration
     * and SamplesPerPixel below.
     */
    public int getCompression() {
        return getInt(ExifTags.Compression, 0);
    }

    public void setCompression(int value) {
        setEntry(ExifTags.Compression, value, -1);
    }

    public String getCopyright() {
        return getString(ExifTags.Copyright);
    }

    public void setCopyright(String value) {
        setEntry(ExifTags.Copyright, value, -1);
    }

    public String getDateTime() {
        return getString(ExifTags.DateTime);
    }

    public void setDateTime(String value) {
        setEntry(ExifTags.DateTime, value, -1);
    }

    public String getImageDescription() {
        return getString(ExifTags.ImageDescription);
    }

    public void setImageDescription(String value) {
        setEntry(ExifTags.ImageDescription, value, -1);
    }

    public long getImageLength() {
        return getLong(ExifTags.ImageLength);
    }

    public void setImageLength(long value) {
        setEntry(ExifTags.ImageLength, value, -1);
    }

    public long getImageWidth() {
        return getLong(ExifTags.ImageWidth);
    }

    public void setImageWidth(long value) {
        setEntry(ExifTags.ImageWidth, value, -1);
    }

    public String getMake() {
        return getString(ExifTags.Make);
    }

    public void setMake(String value) {
        setEntry(ExifTags.Make, value, -1);
    }

    public String getModel() {
        return getString(ExifTags.Model);
    }

    public void setModel(String value) {
        setEntry(ExifTags.Model, value, -1);
    }

    /**
     * Unlike the plain int getters, this one defaults to 1 when the tag is absent and passes the
     * value through ElementCaster before returning it.
     */
    public int getOrientation() {
        return ElementCaster.castToInt(getInt(ExifTags.Orientation, 1), 8);
    }

    public void setOrientation(int value) {
        setEntry(ExifTags.Orientation, value, -1);
    }

    public int getPhotometricInterpretation() {
        return getInt(ExifTags.PhotometricInterpretation, 0);
    }

    public void setPhotometricInterpretation(int value) {
        setEntry(ExifTags.PhotometricInterpretation, value, -1);
    }

    public int getPlanarConfiguration() {
        return getInt(ExifTags.PlanarConfiguration, 0);
    }

    public void setPlanarConfiguration(int value) {
        setEntry(ExifTags.PlanarConfiguration, value, -1);
    }

    public TiffRational[] getPrimaryChromaticities() {
        return getRationalArray(ExifTags.PrimaryChromaticities);
    }

    public void setPrimaryChromaticities(TiffRational[] value) {
        setEntry(ExifTags.PrimaryChromaticities, value, -1);
    }

    public TiffRational[] getReferenceBlackWhite() {
        return getRationalArray(ExifTags.ReferenceBlackWhite);
    }

    public void setReferenceBlackWhite(TiffRational[] value) {
        setEntry(ExifTags.ReferenceBlackWhite, value, -1);
    }

    public int getResolutionUnit() {
        // Defaults to 2 when the tag is absent, matching the value addMissingEntries writes for a
        // missing ResolutionUnit.
        return ElementCaster.castToInt(getInt(ExifTags.ResolutionUnit, 2), 8);
    }

    public void setResolutionUnit(int value) {
        setEntry(ExifTags.ResolutionUnit, value, -1);
    }

    public int getSamplesPerPixel() {
        return getInt(ExifTags.SamplesPerPixel, 0);
    }

    public void setSamplesPerPixel(int value) {
        setEntry(ExifTags.SamplesPerPixel, value, -1);
    }

    public String getSoftware() {
        return getString(ExifTags.Software);
    }

    public void setSoftware(String value) {
        setEntry(ExifTags.Software, value, -1);
    }

    /**
     * A null Header means toBytes writes only the main layout and skips the thumbnail branch
     * entirely.
     */
    public RasterImage3 getHeader() {
        return Header;
    }

    public void setHeader(RasterImage3 value) {
        Header = value;
    }

    public int[] getTransferFunction() {
        return getIntArray(ExifTags.TransferFunction);
    }

    public void setTransferFunction(int[] value) {
        setEntry(ExifTags.TransferFunction, value, -1);
    }

    public TiffRational getXResolution() {
        return getRational(ExifTags.XResolution);
    }

    public void setXResolution(TiffRational value) {
        setEntry(ExifTags.XResolution, value, -1);
    }

    public TiffRational[] getYCbCrCoefficients() {
        return getRationalArray(ExifTags.YCbCrCoefficients);
    }

    public void setYCbCrCoefficients(TiffRational[] value) {
        setEntry(ExifTags.YCbCrCoefficients, value, -1);
    }

    public int getYCbCrPositioning() {
        // Defaults to 1 when absent, the same value addMissingEntries fills in during
        // serialization.
        return ElementCaster.castToInt(getInt(ExifTags.YCbCrPositioning, 1), 8);
    }

    public void setYCbCrPositioning(int value) {
        setEntry(ExifTags.YCbCrPositioning, value, -1);
    }

    public int[] getYCbCrSubSampling() {
        return getIntArray(ExifTags.YCbCrSubSampling);
    }

    public void setYCbCrSubSampling(int[] value) {
        setEntry(ExifTags.YCbCrSubSampling, value, -1);
    }

    public TiffRational getYResolution() {
        return getRational(ExifTags.YResolution);
    }

    public void setYResolution(TiffRational value) {
        setEntry(ExifTags.YResolution, value, -1);
    }

    // endregion

    // region Constructors

    public ExifData2() {
    }

    /**
     * Only the main directory entries are given; the sub and GPS directories are left to the base
     * class.
     */
    public ExifData2(TiffEntry[] entries) {
        super(entries);
    }

    public ExifData2(TiffEntry[] entries, TiffEntry[] subEntries, TiffEntry[] gpsEntries) {
        super(entries, subEntries, gpsEntries);
    }
    // endregion

    // region Methods

    public byte[] toBytes() {
        // All output goes through this block; its position is read after each write to compute
        // offsets and sizes.
        ExifBlock block = new ExifBlock(new MemoryStream2());

        // The defaults from addMissingEntries are added to these local lists through addItem, not
        // through setEntry.
        List<TiffEntry> entries = new List<TiffEntry>(Buffers.asList(getEntries()));
        List<TiffEntry> subEntries = new List<TiffEntry>(Buffers.asList(getSubEntries()));
        TiffEntry[] gpsEntries = getGpsEntries();

        // Runs before the layout is built so that the default entries become part of the written
        // directories.
        addMissingEntries(entries, subEntries);

        // The lists are turned back into arrays because TiffStripLayout takes arrays; GPS entries
        // go in unchanged.
        TiffStripLayout layout = new TiffStripLayout(
                (TiffEntry[]) entries.toArray(new TiffEntry[0]),
                (TiffEntry[]) subEntries.toArray(new TiffEntry[0]),
                gpsEntries);

        TiffStripLayout.prepare(block);

        long layoutSize = layout.size();
        // The second argument is the current block position plus the layout's size, i.e. the first
        // byte after this layout. The third argument is true only when no thumbnail follows.
        layout.write(block,
                ElementCaster.castToLong(Long.valueOf(ElementCaster.castToLong(Long.valueOf(ElementCaster.castToLong(Long.valueOf(block.position()), 11)), 10) +
                                ElementCaster.castToLong(Long.valueOf(layoutSize), 10)), 10),
                Header == null);

        if (Header != null) {
            // Thumbnail directory; the JPEG offset and length are set once the thumbnail has been written
            TiffEntry[] thumbnailEntries = new TiffEntry[6];

            TiffEntry compressionEntry;
            thumbnailEntries[0] = compressionEntry = new TiffShortArrayValue(ExifTags.Compression);
            ((TiffShortArrayValue) compressionEntry).setValues(new int[] { 6 });

            TiffEntry xResolutionEntry;
            thumbnailEntries[1] = xResolutionEntry = new TiffRationalArrayValue(ExifTags.XResolution);
            ((TiffRationalArrayValue) xResolutionEntry).setValues(new TiffRational[] { new TiffRational(72L, 1L) });

            TiffEntry yResolutionEntry;
            thumbnailEntries[2] = yResolutionEntry = new TiffRationalArrayValue(ExifTags.YResolution);
            ((TiffRationalArrayValue) yResolutionEntry).setValues(new TiffRational[] { new TiffRational(72L, 1L) });

            TiffEntry resolutionUnitEntry;
            thumbnailEntries[3] = resolutionUnitEntry = new TiffShortArrayValue(ExifTags.ResolutionUnit);
            ((TiffShortArrayValue) resolutionUnitEntry).setValues(new int[] { 2 });

            TiffEntry jpegOffsetEntry;
            thumbnailEntries[4] = jpegOffsetEntry = new TiffLongArrayValue(ExifTags.JPEGInterchangeFormat);
            ((TiffLongArrayValue) jpegOffsetEntry).setValues(new long[] { 0 });

            TiffEntry jpegLengthEntry;
            thumbnailEntries[5] = jpegLengthEntry = new TiffLongArrayValue(ExifTags.JPEGInterchangeFormatLength);
            ((TiffLongArrayValue) jpegLengthEntry).setValues(new long[] { 0 });

            // The size is computed now, while the offset and length still hold 0. This lets the
            // thumbnail data be placed just after the space reserved for this directory before the
            // real values are known.
            TiffStripLayout layout2 = new TiffStripLayout(thumbnailEntries, null, null);
            long thumbnailLayoutSize = layout2.size();
            // Remembered so the block can come back here and write the thumbnail directory once
            // the data after it has been written.
            long layoutStart = ElementCaster.castToLong(block.position(), 11);

            long offset = ElementCaster.castToLong(ElementCaster.castToLong(layoutStart, 10) +
                    ElementCaster.castToLong(thumbnailLayoutSize, 10), 10);
            // Remainder of the tentative data offset modulo 4. For example, layoutStart 100 plus a
            // size of 30 gives offset 130 and a remainder of 2.
            long padding = ElementCaster.castToLong(ElementCaster.castToLong(offset, 10) % 4L, 10);

            // Align the thumbnail data to four bytes
            padding = ((long) 4L) - padding;

            // A remainder of 0 gives padding 4, and the offset is left as is. With the example
            // above, padding is 2 and the offset moves from 130 to 132.
            if (ElementCaster.castToLong(Long.valueOf(padding), 10) !=
                    ((long) 4L)) {

                offset = ElementCaster.castToLong(ElementCaster.castToLong(offset, 10) +
                        ElementCaster.castToLong(padding, 10), 10);
            }

            // Moves the write position to the aligned offset, skipping both the reserved directory
            // space and any padding bytes.
            block.writeAt(ElementCaster.castToUnsigned(Long.valueOf(offset), 10), 0);
            // The header writes its pixel data into the block starting at the aligned offset.
            Header.createPixelBuffer(ImageStream.fromBlock(block));

            // The thumbnail length is how far the block position advanced while the pixel data was
            // written. For example, a position of 1132 after writing from 132 gives 1000.
            long thumbnailSize = ElementCaster.castToLong(ElementCaster.castToLong(ElementCaster.castToLong(block.position(), 11), 10) -
                    ElementCaster.castToLong(offset, 10), 10);

            ((TiffLongArrayValue) jpegOffsetEntry).setValues(new long[] { offset });
            ((TiffLongArrayValue) jpegLengthEntry).setValues(new long[] { thumbnailSize });

            // After this the offset points just past the thumbnail data, and it is passed to
            // layout2.write as the end of the data.
            offset = ElementCaster.castToLong(ElementCaster.castToLong(offset, 10) +
                    ElementCaster.castToLong(thumbnailSize, 10), 10);

            // Returns to the reserved space before the thumbnail so its directory is written there
            // with the now-known offset and length.
            block.writeAt(ElementCaster.castToUnsigned(Long.valueOf(layoutStart), 10), 0);

            // Passes true, the same flag the main layout receives when no further data follows.
            layout2.write(block, offset, true);
        }

        // Holds the main layout and, when Header is set, the padded thumbnail data and its
        // directory.
        return block.toByteArray();
    }

    /**
     * Each tag is added only when hasEntry reports it absent, so existing values are never
     * replaced. Resolution and positioning tags go to the main list, and version, component and
     * colour-space tags go to the sub list.
     */
    private void addMissingEntries(List<TiffEntry> entries, List<TiffEntry> subEntries) {
        TiffEntry entry;

        // A missing horizontal resolution becomes a rational built from 96. The vertical
        // resolution below gets the same value.
        if (!hasEntry(ExifTags.XResolution)) {
            entries.addItem(entry = new TiffRationalArrayValue(ExifTags.XResolution));
            ((TiffRationalArrayValue) entry).setValues(new TiffRational[] { new TiffRational(96L) });
        }

        if (!hasEntry(ExifTags.YResolution)) {
            entries.addItem(entry = new TiffRationalArrayValue(ExifTags.YResolution));
            ((TiffRationalArrayValue) entry).setValues(new TiffRational[] { new TiffRational(96L) });
        }

        if (!hasEntry(ExifTags.ResolutionUnit)) {
            entries.addItem(entry = new TiffShortArrayValue(ExifTags.ResolutionUnit));
            ((TiffShortArrayValue) entry).setValues(new int[] { 2 });
        }

        if (!hasEntry(ExifTags.YCbCrPositioning)) {
            entries.addItem(entry = new TiffShortArrayValue(ExifTags.YCbCrPositioning));
            ((TiffShortArrayValue) entry).setValues(new int[] { 1 });
        }

        // These two byte-array entries are added with an empty value array.
        if (!hasEntry(ExifTags.ExifVersion)) {
            subEntries.addItem(entry = new TiffByteArrayValue(ExifTags.ExifVersion));
            ((TiffByteArrayValue) entry).setValues(new byte[] {});
        }

        if (!hasEntry(ExifTags.ComponentsConfiguration)) {
            subEntries.addItem(entry = new TiffByteArrayValue(ExifTags.ComponentsConfiguration));
            ((TiffByteArrayValue) entry).setValues(new byte[] {});
        }

        if (!hasEntry(ExifTags.ColorSpace)) {
            subEntries.addItem(entry = new TiffShortArrayValue(ExifTags.ColorSpace));
            ((TiffShortArrayValue) entry).setValues(new int[] { 1 });
        }
    }

    // endregion
};
