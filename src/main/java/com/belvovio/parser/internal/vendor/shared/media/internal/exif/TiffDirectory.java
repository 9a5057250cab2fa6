/*
 * Holds TIFF directory tags through the inherited tag-set storage and turns them, plus optional
 * image data, into one byte array. Each typed accessor maps one property to a fixed tag number and
 * reads or writes it through the base class's get and put helpers, with every put passing -1 as
 * its last argument. toByteArray gathers the main, EXIF and GPS tag lists and fills in defaults
 * for absent tags. It then writes a header and the main directory and, when image data is set,
 * writes that data followed by a second directory that records where the data landed.
 */
package com.belvovio.parser.internal.vendor.shared.media.internal.exif;

import com.belvovio.parser.internal.vendor.shared.media.internal.tiff2.ImageFileDirectory;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.metadata.values.LongArrayValue;
import com.belvovio.parser.internal.metadata.values.RationalArrayValue;
import com.belvovio.parser.internal.metadata.values.ShortArrayValue;
import com.belvovio.parser.internal.metadata.values.UndefinedValue;
import com.belvovio.parser.internal.vendor.shared.media.internal.collections.ObjectList;
import com.belvovio.parser.internal.vendor.shared.media.internal.writers.TiffWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * TIFF IFDのタグを保持し、EXIF付きのバイト列に変換する。
 */
public final class TiffDirectory extends TiffTagSet {

    public static final int MASK_FFF8 = 0xFFF8;
    /**
     * Optional payload written by toByteArray after the main directory; when null, no image
     * directory is written and the main directory's write gets true as its third argument.
     */
    private TiffImageData imageData;

    public TiffDirectory() {
        super();
    }

    public TiffDirectory(TiffDataType2[] data) {
        super(data);
    }

    public TiffDirectory(TiffDataType2[] bool, TiffDataType2[] data, TiffDataType2[] data1) {
        super(bool, data, data1);
    }

    /**
     * 315
     */
    public final String getArtist() {
        return getString(315);
    }

    public final void setArtist(String value) {
        putString(315, value, -1);
    }

    /**
     * 258
     */
    public final int[] getBitsPerSample() {
        return getInts(258);
    }

    public final void setBitsPerSample(int[] value) {
        putInts(258, value, -1);
    }

    /**
     * 259
     */
    public final int getCompression() {
        // Falls back to 0 when tag 259 is absent; unlike the orientation accessor, no 16-bit mask
        // is applied, so a stored value is returned whole.
        return getInt(259, 0);
    }

    public final void setCompression(int value) {
        putInt(259, value, -1);
    }

    /**
     * 33432
     */
    public final String getCopyright() {
        return getString(33432);
    }

    public final void setCopyright(String value) {
        putString(33432, value, -1);
    }

    /**
     * 306
     */
    public final String getDateTime() {
        return getString(306);
    }

    public final void setDateTime(String value) {
        putString(306, value, -1);
    }

    /**
     * 270
     */
    public final String getImageDescription() {
        return getString(270);
    }

    public final void setImageDescription(String value) {
        putString(270, value, -1);
    }

    /**
     * 257
     */
    public final long getImageLength() {
        return getLong(257);
    }

    public final void setImageLength(long value) {
        putLong(257, value, -1);
    }

    /**
     * 256
     */
    public final long getImageWidth() {
        return getLong(256);
    }

    public final void setImageWidth(long value) {
        putLong(256, value, -1);
    }

    /**
     * 271
     */
    public final String getMake() {
        return getString(271);
    }

    public final void setMake(String value) {
        putString(271, value, -1);
    }

    /**
     * 272
     */
    public final String getModel() {
        return getString(272);
    }

    public final void setModel(String value) {
        putString(272, value, -1);
    }

    /**
     * 274
     */
    public final int getOrientation() {
        // Falls back to 1 when tag 274 is absent, and the mask keeps only the low 16 bits, so a
        // stored 0x10003 reads back as 3.
        return getInt(274, 1) & 0xffff;
    }

    public final void setOrientation(int value) {
        // Masking before storing drops everything above 16 bits; for example 65537 is stored as 1.
        putInt(274, value & 0xffff, -1);
    }

    /**
     * 262
     */
    public final int getPhotometricInterpretation() {
        return getInt(262, 0);
    }

    public final void setPhotometricInterpretation(int value) {
        putInt(262, value, -1);
    }

    /**
     * 284
     */
    public final int getPlanarConfiguration() {
        return getInt(284, 0);
    }

    public final void setPlanarConfiguration(int value) {
        putInt(284, value, -1);
    }

    /**
     * 319
     */
    public final Rational[] getPrimaryChromaticities() {
        return getRationals(319);
    }

    public final void setPrimaryChromaticities(Rational[] value) {
        putRationals(319, value, -1);
    }

    /**
     * 532
     */
    public final Rational[] getReferenceBlackWhite() {
        return getRationals(532);
    }

    public final void setReferenceBlackWhite(Rational[] value) {
        putRationals(532, value, -1);
    }

    /**
     * 296
     */
    public final int getResolutionUnit() {
        // Falls back to 2 when tag 296 is absent, masked to 16 bits like the orientation accessor.
        return getInt(296, 2) & 0xffff;
    }

    public final void setResolutionUnit(int value) {
        putInt(296, value & 0xffff, -1);
    }

    /**
     * 277
     */
    public final int getSamplesPerPixel() {
        return getInt(277, 0);
    }

    public final void setSamplesPerPixel(int value) {
        putInt(277, value, -1);
    }

    /**
     * 305
     */
    public final String getSoftware() {
        return getString(305);
    }

    public final void setSoftware(String value) {
        putString(305, value, -1);
    }

    public final TiffImageData getImageData() {
        return imageData;
    }

    // 以前のイメージデータを破棄してから設定する
    public final void setImageData(TiffImageData value) {
        // tryCast yields null when the old data is null or not Disposable, so only disposable data
        // is disposed before the new reference replaces it.
        Disposable d = TypeUtils.tryCast(imageData, Disposable.class);
        if (d != null) d.dispose();
        imageData = value;
    }

    /**
     * 301
     */
    public final int[] getTransferFunction() {
        return getInts(301);
    }

    public final void setTransferFunction(int[] value) {
        putInts(301, value, -1);
    }

    /**
     * 282
     */
    public final Rational getXResolution() {
        return getRational(282);
    }

    public final void setXResolution(Rational value) {
        putRational(282, value, -1);
    }

    /**
     * 529
     */
    public final Rational[] getYCbCrCoefficients() {
        return getRationals(529);
    }

    public final void setYCbCrCoefficients(Rational[] value) {
        putRationals(529, value, -1);
    }

    /**
     * 531
     */
    public final int getYCbCrPositioning() {
        // Falls back to 1 when tag 531 is absent, masked to 16 bits.
        return getInt(531, 1) & 0xffff;
    }

    public final void setYCbCrPositioning(int value) {
        putInt(531, value & 0xffff, -1);
    }

    /**
     * 530
     */
    public final int[] getYCbCrSubSampling() {
        return getInts(530);
    }

    public final void setYCbCrSubSampling(int[] value) {
        putInts(530, value, -1);
    }

    /**
     * 283
     */
    public final Rational getYResolution() {
        return getRational(283);
    }

    public final void setYResolution(Rational value) {
        putRational(283, value, -1);
    }

    /**
     * Appends defaults only for tags this directory lacks, testing containsTag on the stored tags
     * rather than on the lists passed in. Tags 282 and 283 get a single Rational(96), 296 gets 2
     * and 531 gets 1, all into the first list. Tags 36864 and 37121 get empty byte values and
     * 40961 gets 1, all into the second list. Only the lists change, so each toByteArray call adds
     * the defaults again to its own fresh lists.
     */
    private void addMissingEntries(ObjectList<TiffDataType2> bool, ObjectList<TiffDataType2> data) {
        if (!containsTag(282)) {
            RationalArrayValue xResolution = new RationalArrayValue(282);
            xResolution.setValues(new Rational[]{new Rational(96L)});
            bool.addItem(xResolution);
        }

        if (!containsTag(283)) {
            RationalArrayValue yResolution = new RationalArrayValue(283);
            yResolution.setValues(new Rational[]{new Rational(96L)});
            bool.addItem(yResolution);
        }

        if (!containsTag(296)) {
            ShortArrayValue resolutionUnit = new ShortArrayValue(296);
            resolutionUnit.setValues(new int[]{2});
            bool.addItem(resolutionUnit);
        }

        if (!containsTag(531)) {
            ShortArrayValue positioning = new ShortArrayValue(531);
            positioning.setValues(new int[]{1});
            bool.addItem(positioning);
        }

        // EXIF SubIFDをセットする。
        if (!containsTag(36864)) {
            UndefinedValue exifVersion = new UndefinedValue(36864);
            exifVersion.setValues(new byte[]{});
            data.addItem(exifVersion);
        }

        if (!containsTag(37121)) {
            UndefinedValue componentsConfiguration = new UndefinedValue(37121);
            componentsConfiguration.setValues(new byte[]{});
            data.addItem(componentsConfiguration);
        }

        if (!containsTag(40961)) {
            ShortArrayValue colorSpace = new ShortArrayValue(40961);
            colorSpace.setValues(new int[]{1});
            data.addItem(colorSpace);
        }
    }

    /**
     * byte配列で表す。
     */
    public final byte[] toByteArray() {
        // The stream wraps an in-memory buffer and is disposed in the finally block, after its
        // contents have been returned or if writing throws.
        BaseStream stream = new BaseStream(new ByteArrayStream(), true);
        try {
            TiffWriter writer = new TiffWriter(stream);

            // まずすべてのPropertyを収集する
            ObjectList<TiffDataType2> entries = new ObjectList<>(ArrayUtils.asList(getTags()));
            // The main and EXIF tag arrays are wrapped in new lists so addMissingEntries can
            // append to them; GPS tags go to the directory as returned.
            ObjectList<TiffDataType2> exifEnties = new ObjectList<>(ArrayUtils.asList(getExifTags()));
            TiffDataType2[] gpsData = getGpsTags();

            // Must run before the lists are turned into arrays below, or the defaults would not
            // reach the written directory.
            addMissingEntries(entries, exifEnties);

            ImageFileDirectory tiffDir = new ImageFileDirectory(entries.toArray(new TiffDataType2[0]),
                    exifEnties.toArray(new TiffDataType2[0]),
                    gpsData, null);

            ImageFileDirectory.writeHeader(writer);
            // The directory length is taken before writing, so the second write argument is the
            // position just past the main directory as measured from where it starts.
            long ifdLen = tiffDir.getIfdLength();
            tiffDir.write(writer, writer.getPosition() + ifdLen, imageData == null);

            if (imageData != null) {
                // imageタグを生成
                TiffDataType2[] tagSet = new TiffDataType2[6];
                ShortArrayValue compression = new ShortArrayValue(259);
                compression.setValues(new int[]{6});
                RationalArrayValue xResolution = new RationalArrayValue(282);
                xResolution.setValues(new Rational[]{new Rational(72L, 1L)});
                RationalArrayValue yResolution = new RationalArrayValue(283);
                yResolution.setValues(new Rational[]{new Rational(72L, 1L)});
                ShortArrayValue resolutionUnit = new ShortArrayValue(296);
                resolutionUnit.setValues(new int[]{2});
                LongArrayValue offsetValue = new LongArrayValue(513);
                offsetValue.setValues(new long[]{0});
                LongArrayValue lengthValue = new LongArrayValue(514);
                lengthValue.setValues(new long[]{0});
                tagSet[0] = compression;
                tagSet[1] = xResolution;
                tagSet[2] = yResolution;
                tagSet[3] = resolutionUnit;
                tagSet[4] = offsetValue;
                tagSet[5] = lengthValue;
                ImageFileDirectory imageDir = new ImageFileDirectory(tagSet, null, null, null);
                // The directory's size is measured while 513 and 514 still hold zeros; the data
                // starts imageLen bytes after imageDirPosition, leaving that gap for the directory
                // written afterwards.
                long imageLen = imageDir.getIfdLength();
                long imageDirPosition = writer.getPosition();
                long offset = imageDirPosition + imageLen;
                // イメージデータの開始位置を4バイト境界に揃える
                long pad = (4 - (offset % 4));
                if (pad != 4)
                    offset += pad;
                // The outer stream is moved to the aligned offset and the data is written to its
                // inner stream; dataLength is then read as the outer stream's position minus that
                // offset.
                stream.setPosition(offset);
                imageData.writeTo(stream.getInnerStream());
                long dataLength = stream.getPosition() - offset;

                // Only the low 32 bits of offset and length are stored, so a length of 0x100000010
                // would be recorded as 0x10.
                offsetValue.setValues(new long[]{offset & 0xFFFFFFFFL});
                lengthValue.setValues(new long[]{dataLength & 0xFFFFFFFFL});

                // The end of the image data, handed to the image directory's write as its second
                // argument, just as the main directory got the position past itself.
                long nextOffset = offset + dataLength;

                // イメージ用IFDはイメージデータの直前の位置に書き込む
                writer.setPosition(imageDirPosition);
                // Writing here fills the gap reserved before the data, now with the real offset
                // and length in tags 513 and 514, and passes true as the third argument.
                imageDir.write(writer, nextOffset, true);
            }
            // The buffer holds the header and main directory and, when image data was set, the
            // image directory, any alignment padding and the image data.
            return stream.toByteArray();
        } finally {
            if (stream != null) stream.dispose();
        }
    }
}
