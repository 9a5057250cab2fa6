/*
 * Builds a TIFF-layout byte array from the tags in the three inherited item slots. Initial and
 * main items form the two tag groups of the first directory, and addDefaults first appends any of
 * a fixed set of tags not already present. Trailing items pass through unchanged. When a
 * CachedRasterSource is attached, a second six-tag directory follows, then four-byte-aligned data
 * that the source writes into the same stream. That directory's offset and length tags are filled
 * in once the data's extent is known.
 */
package com.belvovio.parser.internal.c.a.e.internal.pdfobjects;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.Rational;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffIfdWriter;
import com.belvovio.parser.internal.tiff.values.TiffRationalTag;
import com.belvovio.parser.internal.tiff.values.TiffRationalValue;
import com.belvovio.parser.internal.tiff.values.TiffUnsignedShortValue;
import com.belvovio.parser.internal.tiff.values.TiffUndefinedValue;
import com.belvovio.parser.internal.ported.toolkit.imaging.internal.tiffio.TiffDataStream;
import com.belvovio.parser.internal.ported.toolkit.imaging.system.Array;
import com.belvovio.parser.internal.ported.toolkit.imaging.system.collections.generic.List;
import com.belvovio.parser.internal.ported.toolkit.imaging.system.io.MemoryStream;

public final class TableSerializer extends PageItemsBase {
    /**
     * Optional producer of embedded data; when it is null, serialize writes only the first
     * directory.
     */
    private CachedRasterSource source;

    public int readUnitCode() { return TypeHelper.castToInt32(Integer.valueOf(getIntTag(296, 2)), 8); }

    public void setUnitCode(int value) { setIntTag(296, value, -1); }

    public void setSource(CachedRasterSource source) { this.source = source; }

    public Rational getXResolution() { return getRationalTag(282); }

    public void setXResolution(Rational value) { setRationalTag(282, value, -1); }

    public Rational getYResolution() { return getRationalTag(283); }

    public void setYResolution(Rational value) { setRationalTag(283, value, -1); }

    public byte[] serialize() {
        TiffDataStream stream = new TiffDataStream(new MemoryStream());
        // addDefaults appends to these two lists, and the writer is built from their contents
        // afterwards, so defaults must be added before the writer is created.
        List baseTags = new List(Array.toGenericList(getInitialItems()));
        List exifTags = new List(Array.toGenericList(getMainItems()));
        TiffDataType2[] trailingItems = getTrailingItems();
        addDefaults(baseTags, exifTags);
        TiffIfdWriter writer = new TiffIfdWriter((TiffDataType2[])baseTags.toArray(new TiffDataType2[0]), (TiffDataType2[])exifTags.toArray(new TiffDataType2[0]), trailingItems);

        TiffIfdWriter.writeHeader(stream);
        long ifdSize = writer.getSize();
        // The next-offset argument is the position after the header plus the directory's computed
        // size, kept in unsigned 32-bit range; e.g. a position of 8 and a size of 200 give 208.
        // The flag is true only when no second directory follows.
        writer.write(stream, TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(stream.getPosition()), 11)), 10) + TypeHelper.castToUInt32(Long.valueOf(ifdSize), 10)), 10),
                this.source == null);
        if (this.source != null) {
            // second directory that points at the embedded JPEG data
            TiffDataType2[] thumbnailTags = new TiffDataType2[6];
            TiffUnsignedShortValue compressionTag = new TiffUnsignedShortValue(259);
            compressionTag.setValues(new int[] { 6 });
            TiffRationalValue xResolutionTag = new TiffRationalValue(282);
            xResolutionTag.setValues(new Rational[] { new Rational(72L, 1L) });
            TiffRationalValue yResolutionTag = new TiffRationalValue(283);
            yResolutionTag.setValues(new Rational[] { new Rational(72L, 1L) });
            TiffUnsignedShortValue unitTag = new TiffUnsignedShortValue(296);
            unitTag.setValues(new int[] { 2 });
            TiffRationalTag dataOffsetTag = new TiffRationalTag(513);
            // Offset and length start at 0 so the directory size can be measured before the real
            // values exist. Later they are replaced by single values of the same type, which keeps
            // the size unchanged.
            dataOffsetTag.setValues(new long[] { 0L });
            TiffRationalTag dataLengthTag = new TiffRationalTag(514);
            dataLengthTag.setValues(new long[] { 0L });
            thumbnailTags[0] = compressionTag;
            thumbnailTags[1] = xResolutionTag;
            thumbnailTags[2] = yResolutionTag;
            thumbnailTags[3] = unitTag;
            thumbnailTags[4] = dataOffsetTag;
            thumbnailTags[5] = dataLengthTag;
            TiffIfdWriter thumbnailWriter = new TiffIfdWriter(thumbnailTags, null, null);
            long thumbnailIfdSize = thumbnailWriter.getSize();
            // The second directory belongs where the first one ended, but its bytes are written
            // last, after the data behind it is placed.
            long ifdStart = TypeHelper.castToUInt32(stream.getPosition(), 11);
            long dataStart = TypeHelper.castToUInt32(TypeHelper.castToUInt32(ifdStart, 10) + TypeHelper.castToUInt32(thumbnailIfdSize, 10), 10);
            // align the data start to four bytes
            long padding = 4L - TypeHelper.castToUInt32(TypeHelper.castToUInt32(dataStart, 10) % 4L, 10);
            // A remainder of 0 makes padding 4, which is skipped; e.g. dataStart 1234 has
            // remainder 2, padding 2, and moves to 1236.
            if (TypeHelper.castToUInt32(Long.valueOf(padding), 10) != 4L) dataStart = TypeHelper.castToUInt32(TypeHelper.castToUInt32(dataStart, 10) + TypeHelper.castToUInt32(padding, 10), 10);
            stream.seek(TypeHelper.castToInt64(Long.valueOf(dataStart), 10), 0);
            // The source writes its data from dataStart onward. The length below is how far the
            // stream position has moved past dataStart after this call.
            this.source.setSource(StreamSlice.fromStream(stream));
            long dataLength = TypeHelper.castToUInt32(TypeHelper.castToUInt32(TypeHelper.castToUInt32(stream.getPosition(), 11), 10) - TypeHelper.castToUInt32(dataStart, 10), 10);
            dataOffsetTag.setValues(new long[] { dataStart });
            dataLengthTag.setValues(new long[] { dataLength });
            // The second directory's next offset points just past the data.
            long nextOffset = TypeHelper.castToUInt32(TypeHelper.castToUInt32(dataStart, 10) + TypeHelper.castToUInt32(dataLength, 10), 10);
            // Seeks back and writes the real directory into the reserved gap, which is
            // thumbnailIfdSize bytes and ends at or before dataStart.
            stream.seek(TypeHelper.castToInt64(Long.valueOf(ifdStart), 10), 0);
            thumbnailWriter.write(stream, nextOffset, true);
        }
        // Returns the whole stream, including the padding gap and the data when a source was set.
        return stream.toArray();
    }

    // adds the tags that were not set explicitly
    private void addDefaults(List<TiffDataType2> baseTags, List<TiffDataType2> exifTags)
    {
        TiffRationalValue resolutionTag;
        // A missing X or Y resolution defaults to Rational(96L), unlike the fixed 72/1 written in
        // the second directory.
        if (!hasTag(282)) {
            resolutionTag = new TiffRationalValue(282);
            resolutionTag.setValues(new Rational[] { new Rational(96L) });
            baseTags.addItem(resolutionTag);
        }

        if (!hasTag(283)) {
            resolutionTag = new TiffRationalValue(283);
            resolutionTag.setValues(new Rational[] { new Rational(96L) });
            baseTags.addItem(resolutionTag);
        }

        // Tags 296 and 531 default to 2 and 1 in the first group.
        if (!hasTag(296)) {
            TiffUnsignedShortValue shortTag = new TiffUnsignedShortValue(296);
            shortTag.setValues(new int[] { 2 });
            baseTags.addItem(shortTag);
        }

        if (!hasTag(531)) {
            TiffUnsignedShortValue shortTag = new TiffUnsignedShortValue(531);
            shortTag.setValues(new int[] { 1 });
            baseTags.addItem(shortTag);
        }

        // Tags 36864 and 37121 default to empty byte values, and 40961 defaults to 1, all in the
        // second group.
        if (!hasTag(36864)) {
            TiffUndefinedValue undefinedTag = new TiffUndefinedValue(36864);
            undefinedTag.setValues(new byte[0]);
            exifTags.addItem(undefinedTag);
        }

        if (!hasTag(37121)) {
            TiffUndefinedValue undefinedTag = new TiffUndefinedValue(37121);
            undefinedTag.setValues(new byte[0]);
            exifTags.addItem(undefinedTag);
        }

        if (!hasTag(40961)) {
            TiffUnsignedShortValue shortTag = new TiffUnsignedShortValue(40961);
            shortTag.setValues(new int[] { 1 });
            exifTags.addItem(shortTag);
        }
    }
}
