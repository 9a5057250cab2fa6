/*
 * Builds a TIFF/EXIF-style byte block from the tags held by the inherited tag store, with typed
 * accessors for date, resolution and resolution unit. toBytes copies the stored tags and values,
 * adds defaults for any that are missing, and writes a header plus the main IFD into a memory
 * stream. When an image stream is set, it also writes a second six-tag IFD describing JPEG data.
 * It then writes that image at a 4-byte-aligned offset after this IFD and patches the data's
 * offset and length into the IFD afterwards. Setters pass group -1, so TiffTagStore picks each
 * tag's group.
 */
package com.belvovio.parser.internal.tiff3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.binary.DataWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.tiff4.IfdBuilder;
import com.belvovio.parser.internal.tiff4.Rational;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.TiffRationalArray;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UndefinedByteArrayValue;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedIntArrayValue;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedShortArrayValue;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

public final class TiffHeaderWriter extends JpegScanContext {
    /**
     * Tag 306 is stored as an ASCII value; group -1 lets TagEntry.put keep the existing group or
     * take the default one.
     */
    public final void setDateTime(String value) {
        setString(306, value, 0xffffffff);
    }

    /**
     * Falls back to 2 when tag 296 is absent or not an unsigned short array; the mask keeps the
     * low 16 bits.
     */
    public final int getResolutionUnit() {
        return (int) getInt(296, 2) & 0xffff;
    }

    /**
     * Only the low 16 bits are kept, so 0x10003 is stored as 3.
     */
    public final void setResolutionUnit(int value) {
        setInt(296, value & 0xFFFF, 0xffffffff);
    }

    /**
     * Image whose data toBytes writes after a separate JPEG IFD; null means no second IFD is
     * written.
     */
    private RasterImage2 stream;

    public final RasterImage2 getStream() {
        return stream;
    }

    /**
     * Disposes the previous image when it implements IDisposable before replacing it, so the old
     * object must not be used afterwards.
     */
    public final void setStream(RasterImage2 value) {
        IDisposable disposable = null;
        disposable = ObjectCasts.castTo(stream, IDisposable.class);
        if (disposable != null) {
            disposable.dispose();
        }
        stream = value;
    }

    /**
     * Returns the first rational of tag 282, or null when it is missing or empty.
     */
    public final Rational getXResolution() {
        return getRational(282);
    }

    public final void setXResolution(Rational value) {
        setRational(282, value, 0xffffffff);
    }

    public final Rational getYResolution() {
        return getRational(283);
    }

    public final void setYResolution(Rational value) {
        setRational(283, value, 0xffffffff);
    }

    public final byte[] toBytes() {
        StreamContainer2 stream = new StreamContainer2(new MemoryStream2(), true);
        try {
            DataWriter writer = new DataWriter(stream);

            // Copies into new lists so that the defaults added below go only into this output and
            // not into the store.
            List<TiffDataType2> tags = new List<TiffDataType2>(ArrayHelper2.asList(getTagArray()));
            List<TiffDataType2> values = new List<TiffDataType2>(ArrayHelper2.asList(getValueArray()));
            TiffDataType2[] subIfds = getSubIfdArray();
            addDefaultTags(tags, values);

            // Write tags directly after header;

            IfdBuilder ifdBuilder = new IfdBuilder(tags.toArray(new TiffDataType2[0]), values.toArray(new TiffDataType2[0]), subIfds, null);
            IfdBuilder.writeHeader(writer);

            // Write tags and write image data after last tag;

            long startOfFileData = ifdBuilder.getIfdSize();
            // The last argument is true only when no image stream is set.
            ifdBuilder.write(writer, writer.getPosition() + startOfFileData, (this.stream == null));

            // The six tags are compression 6, 72/1 resolutions, unit 2, and a data offset and
            // length that start at 0 and are filled in once the image is written.
            if (this.stream != null) {
                // Jpeg details are written in separate ifd

                TiffDataType2[] jpegTags = new TiffDataType2[6];

                UnsignedShortArrayValue compression = new UnsignedShortArrayValue(259);
                compression.setValues(new int[] { 6 });

                TiffRationalArray xResolution = new TiffRationalArray(282);
                xResolution.setValues(new Rational[] { new Rational(72L, 1L) });

                TiffRationalArray yResolution = new TiffRationalArray(283);
                yResolution.setValues(new Rational[] { new Rational(72L, 1L) });

                UnsignedShortArrayValue resolutionUnit = new UnsignedShortArrayValue(296);
                resolutionUnit.setValues(new int[] { 2 });

                UnsignedIntArrayValue offset = new UnsignedIntArrayValue(513);
                offset.setValues(new long[] { 0 });

                UnsignedIntArrayValue count = new UnsignedIntArrayValue(514);
                count.setValues(new long[] { 0 });

                jpegTags[0] = compression;
                jpegTags[1] = xResolution;
                jpegTags[2] = yResolution;
                jpegTags[3] = resolutionUnit;
                jpegTags[4] = offset;
                jpegTags[5] = count;

                IfdBuilder builder = new IfdBuilder(jpegTags, null, null, null);

                // The second IFD is first sized without writing it, so that the end of it is known
                // before the image data goes there.
                long size = builder.getIfdSize();
                long ifdOffset = writer.getPosition();
                long eofOffset = ifdOffset + size;

                // Insert padding to make offset aligned

                long alignOffset = 4 - eofOffset % 4;

                if (alignOffset != 4) {
                    eofOffset += alignOffset;
                }

                // The image writes its data straight into the base stream at the aligned offset.
                stream.setPosition(eofOffset);
                this.stream.setSourceChecked(stream.getBaseStream());

                // The data length is how far the position moved during that write.
                long length = stream.getPosition() - eofOffset;

                // Offset and length are kept to 32 bits, as TIFF fields hold them.
                offset.setValues(new long[] { (long) (eofOffset & 0xFFFFFFFFL) });
                count.setValues(new long[] { (long) (length & 0xFFFFFFFFL) });

                startOfFileData = eofOffset + length;

                // Goes back to the reserved spot and writes the second IFD now that its offset and
                // length are real.
                writer.setPosition(ifdOffset);
                builder.write(writer, startOfFileData, true);
            }
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Defaults are added only for tags absent from the store, not from the lists. Resolutions of
     * 96, unit 2 and tag 531 = 1 go into the tag list, while tags 36864, 37121 and 40961 go into
     * the value list.
     */
    private void addDefaultTags(List<TiffDataType2> tags, List<TiffDataType2> values) {
        if (!containsTag(282)) {
            TiffRationalArray tiffRationalArray = new TiffRationalArray(282);
            tiffRationalArray.setValues(new Rational[] { new Rational(96L) });
            tags.addItem(tiffRationalArray);
        }

        if (!containsTag(283)) {
            TiffRationalArray tiffRationalArray = new TiffRationalArray(283);
            tiffRationalArray.setValues(new Rational[] { new Rational(96L) });
            tags.addItem(tiffRationalArray);
        }

        if (!containsTag(296)) {
            UnsignedShortArrayValue uShortValue = new UnsignedShortArrayValue(296);
            uShortValue.setValues(new int[] { 2 });
            tags.addItem(uShortValue);
        }

        if (!containsTag(531)) {
            UnsignedShortArrayValue uShortValue = new UnsignedShortArrayValue(531);
            uShortValue.setValues(new int[] { 1 });
            tags.addItem(uShortValue);
        }

        if (!containsTag(36864)) {
            UndefinedByteArrayValue byteArrayValue = new UndefinedByteArrayValue(36864);
            // "0220"
            byteArrayValue.setData(new byte[] { 48, 50, 50, 48 });
            values.addItem(byteArrayValue);
        }

        if (!containsTag(37121)) {
            UndefinedByteArrayValue byteArrayValue = new UndefinedByteArrayValue(37121);
            // Tag 37121 is written with no bytes.
            byteArrayValue.setData(new byte[] {});
            values.addItem(byteArrayValue);
        }

        if (!containsTag(40961)) {
            UnsignedShortArrayValue uShortValue = new UnsignedShortArrayValue(40961);
            // Tag 40961 gets 1.
            uShortValue.setValues(new int[] { 1 });
            values.addItem(uShortValue);
        }
    }
}
