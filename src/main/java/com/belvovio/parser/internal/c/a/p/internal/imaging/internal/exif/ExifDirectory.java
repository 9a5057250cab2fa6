/*
 * Exposes a TIFF/EXIF tag directory through typed getters and setters keyed by numeric tag id, and
 * turns the whole set into bytes. Each accessor hands one tag id to an inherited typed read or
 * write, so the tag values live in the ExifTags base. toBytes copies the raw entries of the three
 * entry groups and fills in defaults for tags that are missing. It then writes a header and a
 * first directory. Only when an output image is set does it append a second directory that points
 * at that image's stream, written after it on a 4-byte boundary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exif;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UShortTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UndefinedTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.RationalTag;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UIntTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.ClassAndKeyItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.Rational;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

@SuppressWarnings({"checkstyle:DesignForExtension", "checkstyle:FinalParameters", "checkstyle:MultipleVariableDeclarations", "checkstyle:OneStatementPerLine", "checkstyle:VariableDeclarationUsageDistance"})
public final class ExifDirectory extends ExifTags {
    // The char literal widens to the int 65528, so the constant is positive rather than a negative
    // short.
    public static final int lowTagMask = '\uFFF8';

    // an image that will be saved after the exif data
    private RasterImage2 output;

    public ExifDirectory() {
    }

    public ExifDirectory(TiffDataType2[] entries) {
        super(entries);
    }

    // The three arrays fill the groups that toBytes later reads back through getRawValuesAt0,
    // getRawValuesAt1 and getRawValuesAt2.
    public ExifDirectory(TiffDataType2[] mainEntries, TiffDataType2[] subEntries, TiffDataType2[] gpsEntries) {
        super(mainEntries, subEntries, gpsEntries);
    }


    public String getArtist() {
        return this.getString(315);
    }

    public void setArtist(String value) {
        this.setString(315, value, -1);
    }

    public int[] getBitsPerSample() {
        return this.getIntArray(258);
    }

    public void setBitsPerSample(int[] value) {
        this.setIntArray(258, value, -1);
    }

    public int getCompression() {
        return this.getInt(259, 0);
    }

    public void setCompression(int value) {
        this.setInt(259, value, -1);
    }

    public String getCopyright() {
        return this.getString(33432);
    }

    public void setCopyright(String value) {
        this.setString(33432, value, -1);
    }

    public String getDateTime() {
        return this.getString(306);
    }

    public void setDateTime(String value) {
        this.setString(306, value, -1);
    }

    public String getImageDescription() {
        return this.getString(270);
    }

    public void setImageDescription(String value) {
        this.setString(270, value, -1);
    }

    // Read through readLongValue and written through setLong, so width and length travel as long
    // rather than int.
    public long getImageLength() {
        return this.readLongValue(257);
    }

    public void setImageLength(long value) {
        this.setLong(257, value, -1);
    }

    public long getImageWidth() {
        return this.readLongValue(256);
    }

    public void setImageWidth(long value) {
        this.setLong(256, value, -1);
    }

    public String getMake() {
        return this.getString(271);
    }

    public void setMake(String value) {
        this.setString(271, value, -1);
    }

    public String getModel() {
        return this.getString(272);
    }

    public void setModel(String value) {
        this.setString(272, value, -1);
    }

    // The mask keeps the low 16 bits, so a stored -1 comes back as 65535 and every result lies in
    // 0 to 65535.
    public int getOrientation() {
        return this.getInt(274, 1) & '\uFFFF';
    }

    public void setOrientation(int value) {
        this.setInt(274, value, -1);
    }

    public int getPhotometricInterpretation() {
        return this.getInt(262, 0);
    }

    public void setPhotometricInterpretation(int value) {
        this.setInt(262, value, -1);
    }

    public int getPlanarConfiguration() {
        return this.getInt(284, 0);
    }

    public void setPlanarConfiguration(int value) {
        this.setInt(284, value, -1);
    }

    public Rational[] getPrimaryChromaticities() {
        return this.getRationalArray(319);
    }

    public void setPrimaryChromaticities(Rational[] value) {
        this.setRationalArray(319, value, -1);
    }

    public Rational[] getReferenceBlackWhite() {
        return this.getRationalArray(532);
    }

    public void setReferenceBlackWhite(Rational[] value) {
        this.setRationalArray(532, value, -1);
    }

    public int getResolutionUnit() {
        // Masked to 16 bits like getOrientation, with 2 passed to getInt where the orientation
        // getter passes 1.
        return this.getInt(296, 2) & '\uFFFF';
    }

    public void setResolutionUnit(int value) {
        this.setInt(296, value, -1);
    }

    public int getSamplesPerPixel() {
        return this.getInt(277, 0);
    }

    public void setSamplesPerPixel(int value) {
        this.setInt(277, value, -1);
    }

    public String getSoftware() {
        return this.getString(305);
    }

    public void setSoftware(String value) {
        this.setString(305, value, -1);
    }

    public RasterImage2 getOutput() {
        return this.output;
    }

    // A non-null image makes toBytes append a second directory plus the image's stream, while null
    // keeps the output to one directory.
    public void setOutput(RasterImage2 value) {
        this.output = value;
    }

    public int[] getTransferFunction() {
        return this.getIntArray(301);
    }

    public void setTransferFunction(int[] value) {
        this.setIntArray(301, value, -1);
    }

    public Rational getXResolution() {
        return this.getRationalValue(282);
    }

    public void setXResolution(Rational value) {
        this.setRationalValue(282, value, -1);
    }

    public Rational[] getYCbCrCoefficients() {
        return this.getRationalArray(529);
    }

    public void setYCbCrCoefficients(Rational[] value) {
        this.setRationalArray(529, value, -1);
    }

    public int getYCbCrPositioning() {
        return this.getInt(531, 1) & '\uFFFF';
    }

    public void setYCbCrPositioning(int value) {
        this.setInt(531, value, -1);
    }

    public int[] getYCbCrSubSampling() {
        return this.getIntArray(530);
    }

    public void setYCbCrSubSampling(int[] value) {
        this.setIntArray(530, value, -1);
    }

    public Rational getYResolution() {
        return this.getRationalValue(283);
    }

    public void setYResolution(Rational value) {
        this.setRationalValue(283, value, -1);
    }

    // The directory size must be known before writing, because the offset of whatever follows is
    // the current position plus that size. When an image is present, the second directory's space
    // is reserved first. The image is written after it, and the directory is then written back
    // into the reserved gap once the strip values are known.
    public byte[] toBytes() {
        TiffReader data = new TiffReader(new MemoryStream2());
        ObjectList<TiffDataType2> mainEntries = new ObjectList<TiffDataType2>(ArrayHelper2.asList(this.getRawValuesAt0()));
        ObjectList<TiffDataType2> subEntries = new ObjectList<TiffDataType2>(ArrayHelper2.asList(this.getRawValuesAt1()));

        // The third group is passed through as is, and addDefaultTags never adds to it.
        TiffDataType2[] goodwillEntries = this.getRawValuesAt2();

        // Must run before the ClassAndKeyItem is built, or the default tags would not be part of
        // the written directory.
        this.addDefaultTags(mainEntries, subEntries);

        ClassAndKeyItem exifIfd = new ClassAndKeyItem(
                mainEntries.toArray(new TiffDataType2[0]),
                subEntries.toArray(new TiffDataType2[0]),
                goodwillEntries);

        ClassAndKeyItem.writeHeader(data);

        long ifdSize = exifIfd.getSize();

        // The next offset is the position plus the directory size, for example 8 + 100 = 108, each
        // narrowed through TypeUtils.truncate. The last argument is true only when no image
        // directory follows.
        exifIfd.write(data, TypeUtils.truncate(
                TypeUtils.truncate(TypeUtils.truncate(data.getPosition(), 11), 10)
                    + TypeUtils.truncate(ifdSize, 10), 10), this.output == null);

        if (this.output != null) {
            // compress the given image and store as a second ifd
            // data -> the first ifd -> the second ifd (an image stream)

            TiffDataType2[] mainImageFields = new TiffDataType2[6];

            UShortTagValue compressionTag = new UShortTagValue(259);
            compressionTag.setValues(new int[] {6}); // jpeg
            RationalTag xResolutionTag = new RationalTag(282);
            xResolutionTag.setValues(new Rational[] {new Rational(72L, 1L)}); // default 72 dpi
            RationalTag yResolutionTag = new RationalTag(283);
            yResolutionTag.setValues(new Rational[] {new Rational(72L, 1L)}); // default 72 dpi
            UShortTagValue resolutionUnitTag = new UShortTagValue(296);
            resolutionUnitTag.setValues(new int[] {2}); // in inches
            UIntTagValue stripOffsetsTag = new UIntTagValue(513);
            stripOffsetsTag.setValues(new long[] {0}); // for now
            UIntTagValue stripByteCountsTag = new UIntTagValue(514);
            stripByteCountsTag.setValues(new long[] {0}); // for now

            mainImageFields[0] = compressionTag;
            mainImageFields[1] = xResolutionTag;
            mainImageFields[2] = yResolutionTag;
            mainImageFields[3] = resolutionUnitTag;
            mainImageFields[4] = stripOffsetsTag;
            mainImageFields[5] = stripByteCountsTag;

            ClassAndKeyItem mainImageFfd = new ClassAndKeyItem(mainImageFields, null, null);
            long mainImageFfdSize = mainImageFfd.getSize();
            // The directory's offset is taken now, but nothing is written here. Its bytes are left
            // as a gap that is filled after the image data.
            long mainImageFfdOffset = TypeUtils.truncate(data.getPosition(), 11);
            long startOfData = TypeUtils.truncate(
                    TypeUtils.truncate(mainImageFfdOffset, 10)
                        + TypeUtils.truncate(mainImageFfdSize, 10), 10);

            // jpeg data start from the align-4 word
            long freeSpace = 4 - TypeUtils.truncate(TypeUtils.truncate(startOfData, 10) % 4, 10);
            // Rounds the data start up to a multiple of 4. With startOfData 106, 106 % 4 is 2, so
            // freeSpace is 2 and the start becomes 108. With 108, freeSpace is 4 and the start is
            // left unchanged.
            if (TypeUtils.truncate(freeSpace, 10) != 4) {
                startOfData = TypeUtils.truncate(TypeUtils.truncate(startOfData, 10) + TypeUtils.truncate(freeSpace, 10), 10);
            }

            // Skips past the reserved directory space and any padding, so the image stream lands
            // at the aligned start.
            data.seek(startOfData & 0xFFFFFFFFL, 0);

            // The image writes into data from startOfData on, and the position it leaves behind
            // marks the end of its stream.
            this.output.setStream(ImageStream.create(data));

            // just set the right offset and byte count
            long streamSize = TypeUtils.truncate(
                    TypeUtils.truncate(TypeUtils.truncate(data.getPosition(), 11), 10)
                        - TypeUtils.truncate(startOfData, 10), 10);

            // Each strip tag still holds one value, so the directory keeps the count it had when
            // its size was taken and fits the reserved gap.
            stripOffsetsTag.setValues(new long[] {startOfData});
            stripByteCountsTag.setValues(new long[] {streamSize});

            // repeat writing with correct jpegimage data
            long jpgOffsetFinal = TypeUtils.truncate(
                    TypeUtils.truncate(startOfData, 10)
                        + TypeUtils.truncate(streamSize, 10), 10);

            // Goes back to the gap reserved before the image and fills it with the directory, now
            // holding the real strip offset and byte count.
            data.seek(mainImageFfdOffset & 0xFFFFFFFFL, 0);
            // The offset passed here is the end of the image stream, and true marks this directory
            // as the last one written.
            mainImageFfd.write(data, jpgOffsetFinal, true);
        }

        // Returns the whole buffer, including the header, the directories, and any image stream
        // written after the seeks.
        return data.getBuffer();
    }

    // Appends a default only for tags that contains reports as absent, so values already set are
    // never overwritten. The first four go into the main group and the last three into the sub
    // group.
    private void addDefaultTags(ObjectList<TiffDataType2> mainEntries, ObjectList<TiffDataType2> subEntries) {
        if (!this.contains(282)) {
            RationalTag tag = new RationalTag(282);
            // The X and Y resolution defaults are built with the one-argument Rational constructor
            // from 96.
            tag.setValues(new Rational[] {new Rational(96L)});
            mainEntries.addItem(tag);
        }

        if (!this.contains(283)) {
            RationalTag tag = new RationalTag(283);
            tag.setValues(new Rational[] {new Rational(96L)});
            mainEntries.addItem(tag);
        }

        if (!this.contains(296)) {
            UShortTagValue tag = new UShortTagValue(296);
            // Resolution unit and YCbCr positioning get a tag with an empty value array rather
            // than a number.
            tag.setValues(new int[0]);
            mainEntries.addItem(tag);
        }

        if (!this.contains(531)) {
            UShortTagValue tag = new UShortTagValue(531);
            tag.setValues(new int[0]);
            mainEntries.addItem(tag);
        }

        if (!this.contains(36864)) {
            UndefinedTagValue tag = new UndefinedTagValue(36864);
            // "0220"
            tag.setBytes(new byte[] {48, 50, 50, 48});
            // This tag and the two after it go to the sub group, not the main one, so they are
            // written in the second entry array of the ClassAndKeyItem.
            subEntries.addItem(tag);
        }

        if (!this.contains(37121)) {
            // components configuration
            UndefinedTagValue tag = new UndefinedTagValue(37121);
            tag.setBytes(new byte[0]);
            subEntries.addItem(tag);
        }

        // Added like the others only when absent, again with an empty value array.
        if (!this.contains(40961)) {
            UShortTagValue tag = new UShortTagValue(40961);
            tag.setValues(new int[0]);
            subEntries.addItem(tag);
        }
    }
}
