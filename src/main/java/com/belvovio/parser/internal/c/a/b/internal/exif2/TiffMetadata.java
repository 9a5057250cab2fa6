package com.belvovio.parser.internal.c.a.b.internal.exif2;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.engine.core.internal.io.TiffWriter;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecoderFactoryBase;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff.LongRational;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDirectory;
import com.belvovio.parser.internal.tifftagvalues.ByteArrayValue;
import com.belvovio.parser.internal.tifftagvalues.RationalArrayTagValue;
import com.belvovio.parser.internal.tifftagvalues.UIntArrayTagValue;
import com.belvovio.parser.internal.tifftagvalues.UShortArrayTagValue;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Contains image metadata stored in an Image File Directory together with its Exif and GPS items.
 */
public final class TiffMetadata extends ExifData2 {

    public static final int maskValue = 65528;
    private DecoderFactoryBase encoder;

    /**
     * Initializes a new instance of the {@see TiffMetadata} class.
     */
    public TiffMetadata() {
    }

    /** 
     Initializes a new instance of the {@see TiffMetadata} class.
     
     @param ifdItems The tag items list in IFD.
    */
    public TiffMetadata(TiffDataType2[] ifdItems) {
        super(ifdItems);
    }

    /** 
     Initializes a new instance of the {@see TiffMetadata} class.
     
     @param ifdItems The tag items list in IFD.
     @param exifItems The Exif items list in IFD.
     @param gpsItems = GPS items list in IFD.
    */
    public TiffMetadata(TiffDataType2[] ifdItems, TiffDataType2[] exifItems, TiffDataType2[] gpsItems) {
        super(ifdItems, exifItems, gpsItems);
    }

    /** 
     Gets the name of the artist (or other source) who created the image.
    
     @return The string containing the name of the artist.
    */
    public String getArtist() {
        return getStringValue(315);
    }

    /** 
     Sets tag by code.
     Tag code: 0x013B.
     Tag type: ASCII string.
    
     @param value the name of the artist (or other source) who created the image. The name should be composed only of 7-bit ASCII characters.
    */
    public void setArtist(String value) {
        setValue(315, value, -1);
    }

    /** 
     Gets a vector of BitsPerSample data members, each a short. The size of the vector is either 1 or the value of SamplesPerPixel, and its
     default value is 1. The interpretation of the number of bits per sample depends upon the value of the PhotometricInterpretation field.
    
     @return The BitsPerSample member of the TiffMetadata class.
    */
    public int[] getBitsPerSample() {
        return getIntArrayValue(258);
    }

    /** 
     Sets tag by code.
     Tag code: 0x102.
     Tag type: unsigned short array.
    
     @param value Number of bits per color channel.
    */
    public void setBitsPerSample(int[] value) {
        setValue(258, value, -1);
    }

    /** 
     Gets the compression scheme used for the image data.
    
     @return The Compression member of the TiffMetadata class.
    */
    public int getCompression() {
        return getIntValue(259, 0);
    }

    /** 
     Sets tag by code.
     Tag code: 0x103.
     Tag type: unsigned short.
    
     @param value The compression scheme used for the image data.
    */
    public void setCompression(int value) {
        setValue(259, value, -1);
    }

    /** 
     Gets the name of the copyright of the image.
    
     @return String containing the name of the copyright of the image. The name should be composed only of 7-bit ASCII characters.
    */
    public String getCopyright() {
        return getStringValue(33432);
    }

    /** 
     Sets tag by code.
     Tag code: 0x8298.
     Tag type: ASCII string.
    
     @param value String containing the name of the copyright of the image.
    */
    public void setCopyright(String value) {
        setValue(33432, value, -1);
    }

    /** 
     Gets file creation date and time.
    
     @return The string containing file creation date and time.
    */
    public String getDateTime() {
        return getStringValue(306);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0132.
     Tag type: ASCII string.
    
     @param value String containing file creation date and time.
    */
    public void setDateTime(String value) {
        setValue(306, value, -1);
    }

    /** 
     Gets a string that describes the subject of the image.
    
     @return The string containing the description of the image.
    */
    public String getImageDescription() {
        return getStringValue(270);
    }

    /** 
     Sets tag by code.
     Tag code: 0x010E.
     Tag type: ASCII string.
    
     @param value String containing the description of the image.
    */
    public void setImageDescription(String value) {
        setValue(270, value, -1);
    }

    /** 
     Gets the number of rows of pixels in the image.
    
     @return The ImageHeight member of the TiffMetadata class.
    */
    public long getImageHeight() {
        return getLongValue(257);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0101.
     Tag type: unsigned integer.
    
     @param value The height of the image in pixels.
    */
    public void setImageHeight(long value) {
        setValue(257, value, -1);
    }

    /** 
     Gets the number of columns of pixels in the image.
    
     @return The ImageWidth member of the TiffMetadata class.
    */
    public long getImageWidth() {
        return getLongValue(256);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0100.
     Tag type: unsigned integer.
    
     @param value The width of the image in pixels.
    */
    public void setImageWidth(long value) {
        setValue(256, value, -1);
    }

    /** 
     Gets the name of the scanner manufacturer.
    
     @return String with the name of the scanner manufacturer. The name should be composed only of 7-bit ASCII characters.
    */
    public String getMake() {
        return getStringValue(271);
    }

    /** 
     Sets tag by code.
     Tag code: 0x010F.
     Tag type: ASCII string.
    
     @param value String with the name of the scanner manufacturer.
    */
    public void setMake(String value) {
        setValue(271, value, -1);
    }

    /** 
     Gets the model name or model number of the scanner.
    
     @return String with the model name or model number of the scanner.
    */
    public String getModel() {
        return getStringValue(272);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0110.
     Tag type: ASCII string.
    
     @param value String with the model name or model number of the scanner.
    */
    public void setModel(String value) {
        setValue(272, value, -1);
    }

    /** 
     Gets the orientation of the image with respect to the rows and columns.
    
     @return The Orientation member of the TiffMetadata class.
    */
    public int getOrientation() {
        return TypeUtils.convertToInt(getIntValue(274, 1), 8);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0112.
     Tag type: unsigned short.
    
     @param value the orientation of the image with respect to the rows and columns.
    */
    public void setOrientation(int value) {
        setValue(274, value, -1);
    }

    /** 
     Gets the color space of the image data.
    
     @return The PhotometricInterpretation member of the TiffMetadata class.
    */
    public int getPhotometricInterpretation() {
        return getIntValue(262, 0);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0106.
    
     @param value The color space of the image data.
    */
    public void setPhotometricInterpretation(int value) {
        setValue(262, value, -1);
    }

    /** 
     Gets the formatting scheme for storing the values of each pixel element. 
    
     @return The PlanarConfiguration member of the TiffMetadata class.
    */
    public int getPlanarConfiguration() {
        return getIntValue(284, 0);
    }

    /** 
     Sets tag by code.
     Tag code: 0x011C.
     Tag type: unsigned short.
    
     @param value The formatting scheme for storing the values of each pixel element.
    */
    public void setPlanarConfiguration(int value) {
        setValue(284, value, -1);
    }

    /** 
     Gets the vectors of (x,y) chromaticity values for each of the primary colors stored according to the scheme defined
     by the PhotometricInterpretation data member. 
    
     @return The array with six LongRationals.
    */
    public LongRational[] getPrimaryChromaticities() {
        return getRationalArrayValue(319);
    }

    /** 
     Sets tag by code.
     Tag code: 0x013F.
     Tag type: unsigned rational array.
    
     @param value The vectors of (x,y) chromaticity values.
    */
    public void setPrimaryChromaticities(LongRational[] value) {
        setValue(319, value, -1);
    }

    /** 
     Gets the reference black point value and reference white point value. No defaults are given, but the
     reference white point must not be the same as the black point value.
     The field has six values that are LongRational. They are ordered as follows:
     0. Reference black point value for first component.
     1. Reference white point value for first component.
     2. Reference black point value for second component.
     3. Reference white point value for second component.
     4. Reference black point value for third component.
     5. Reference white point value for third component.
    
     @return The array with six LongRationals.
    */
    public LongRational[] getReferenceBlackWhite() {
        return getRationalArrayValue(532);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0214.
     Tag type: unsigned rational array.
    
     @param value The reference black point value and reference white point value.
    */
    public void setReferenceBlackWhite(LongRational[] value) {
        setValue(532, value, -1);
    }

    /** 
     Gets the Unit of measurement for XResolution and YResolution.
    
     @return The ResolutionUnit member of the TiffMetadata class.
    */
    public int getResolutionUnit() {
        return TypeUtils.convertToInt(getIntValue(296, 2), 8);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0128.
     Tag type: unsigned short.
    
     @param value Unit of measurement for XResolution and YResolution.
    */
    public void setResolutionUnit(int value) {
        setValue(296, value, -1);
    }

    /** 
     Gets the number of components per pixel.
    
     @return The SamplesPerPixel member of the TiffMetadata class.
    */
    public int getSamplesPerPixel() {
        return getIntValue(277, 0);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0115.
     Tag type: unsigned short.
    
     @param value The number of components per pixel.
    */
    public void setSamplesPerPixel(int value) {
        setValue(277, value, -1);
    }

    /** 
     Gets the name and version number of the software.
    */
    public String getSoftware() {
        return getStringValue(305);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0131.
     Tag type: ASCII string.
    
     @param value The name and version number of the software.
    */
    public void setSoftware(String value) {
        setValue(305, value, -1);
    }

    /**
     * Gets the encoder that writes the image data of the thumbnail directory, or null if none.
     */
    public DecoderFactoryBase getEncoder() {
        return encoder;
    }

    /**
     * Sets the encoder that writes the image data of the thumbnail directory.
     */
    public void setEncoder(DecoderFactoryBase encoder) {
        this.encoder = encoder;
    }

    /** 
     Gets the transfer function for the image.
    */
    public int[] getTransferFunction() {
        return getIntArrayValue(301);
    }

    /** 
     Sets tag by code.
     Tag code: 0x012D.
     Tag type: unsigned short array.
    
     @param value Transfer function for the image.
    */
    public void setTransferFunction(int[] value) {
        setValue(301, value, -1);
    }

    /** 
     Gets the number of pixels per ResolutionUnit in the ImageWidth direction.
    
     @return The XResolution member of the TiffMetadata class.
    */
    public LongRational getXResolution() {
        return getRationalValue(282);
    }

    /** 
     Sets tag by code.
     Tag code: 0x011A.
     Tag type: unsigned rational.
    
     @param value The number of pixels per ResolutionUnit in the ImageWidth direction.
    */
    public void setXResolution(LongRational value) {
        setValue(282, value, -1);
    }

    /** 
     Gets the transformation matrix between the RGB and YCbCr values.
    
     @return The YCbCrCoefficients member of the TiffMetadata class.
    */
    public LongRational[] getYCbCrCoefficients() {
        return getRationalArrayValue(529);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0211.
     Tag type: unsigned rational array.
    
     @param value The transformation matrix between the RGB and YCbCr values.
    */
    public void setYCbCrCoefficients(LongRational[] value) {
        setValue(529, value, -1);
    }

    /** 
     Gets the positioning (siting) of chrominance components with respect to the luminance component.
    
     @return The YCbCrPositioning member of the TiffMetadata class.
    */
    public int getYCbCrPositioning() {
        return TypeUtils.convertToInt(getIntValue(531, 1), 8);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0213.
     Tag type: unsigned short.
    
     @param value The positioning (siting) of chrominance components with respect to the luminance component.
    */
    public void setYCbCrPositioning(int value) {
        setValue(531, value, -1);
    }

    /** 
     Gets the sampling ratio of chrominance components to the luminance component.
    
     @return The YCbCrSubSampling member of the TiffMetadata class.
    */
    public int[] getYCbCrSubSampling() {
        return getIntArrayValue(530);
    }

    /** 
     Sets tag by code.
     Tag code: 0x0212.
     Tag type: unsigned short array.
    
     @param value The sampling ratio of chrominance components to the luminance component.
    */
    public void setYCbCrSubSampling(int[] value) {
        setValue(530, value, -1);
    }

    /** 
     Gets the number of pixels per ResolutionUnit in the ImageLength direction.
    
     @return The YResolution member of the TiffMetadata class.
    */
    public LongRational getYResolution() {
        return getRationalValue(283);
    }

    /** 
     Sets tag by code.
     Tag code: 0x011B.
     Tag type: unsigned rational.
    
     @param value The number of pixels per ResolutionUnit in the ImageLength direction.
    */
    public void setYResolution(LongRational value) {
        setValue(283, value, -1);
    }

    /**
     * Writes the metadata as TIFF bytes. When an encoder is set, a second directory (compression 6)
     * follows, with the image data written by the encoder.
     */
    public byte[] toTiffBytes() {
        TiffWriter writer = new TiffWriter(new ByteArrayStream());

        ObjectList<TiffDataType2> ifd = new ObjectList<>(ArrayUtils.toList(getFirstItems()));
        ObjectList<TiffDataType2> exif = new ObjectList<>(ArrayUtils.toList(getSecondItems()));
        TiffDataType2[] gps = getThirdItems();
        addDefaultTags(ifd, exif);
        TiffDirectory tiffDirectory = new TiffDirectory(ifd.toArray(new TiffDataType2[0]),
                exif.toArray(new TiffDataType2[0]), gps);

        TiffDirectory.writeHeader(writer);

        long ifdSize = tiffDirectory.getIfdSize();

        long imagedataOffset = TypeUtils.convertToLong(Long.valueOf(TypeUtils.convertToLong(Long.valueOf(
                TypeUtils.convertToLong(Long.valueOf(writer.getPosition()), 11)), 10)
                + TypeUtils.convertToLong(Long.valueOf(ifdSize), 10)), 10);
        tiffDirectory.writeDirectory(writer, imagedataOffset, this.encoder == null);

        if (this.encoder != null) {
            UShortArrayTagValue compression = new UShortArrayTagValue(259);
            compression.setValues(new int[]{6});
            RationalArrayTagValue xResolution = new RationalArrayTagValue(282);
            xResolution.setValues(new LongRational[]{new LongRational(72L, 1L)});
            RationalArrayTagValue yResolution = new RationalArrayTagValue(283);
            yResolution.setValues(new LongRational[]{new LongRational(72L, 1L)});
            UShortArrayTagValue resolutionUnit = new UShortArrayTagValue(296);
            resolutionUnit.setValues(new int[]{2});
            UIntArrayTagValue jpegStartOffset = new UIntArrayTagValue(513);
            jpegStartOffset.setValues(new long[]{0L});
            UIntArrayTagValue jpegLength = new UIntArrayTagValue(514);
            jpegLength.setValues(new long[]{0L});
            TiffDirectory thumbnailDirectory = new TiffDirectory(
                    new TiffDataType2[]{compression, xResolution, yResolution, resolutionUnit, jpegStartOffset, jpegLength},
                    null, null);
            long thumbnailIfdSize = thumbnailDirectory.getIfdSize();
            long thumbnailIfdOffset = TypeUtils.convertToLong(writer.getPosition(), 11);
            long pictureDataOffset = TypeUtils.convertToLong(
                    TypeUtils.convertToLong(thumbnailIfdOffset, 10) + TypeUtils.convertToLong(thumbnailIfdSize, 10), 10);

            // align the picture data to 4 bytes
            long imageDataPadding = 4L - TypeUtils.convertToLong(TypeUtils.convertToLong(pictureDataOffset, 10) % 4L, 10);
            if (TypeUtils.convertToLong(Long.valueOf(imageDataPadding), 10) != 4L) {
                pictureDataOffset = TypeUtils.convertToLong(TypeUtils.convertToLong(pictureDataOffset, 10)
                        + TypeUtils.convertToLong(imageDataPadding, 10), 10);
            }

            writer.seek(TypeUtils.convertToOffset(Long.valueOf(pictureDataOffset), 10), 0);
            this.encoder.write(OffsetStream.wrap(writer));
            long pictureDataLength = TypeUtils.convertToLong(TypeUtils.convertToLong(TypeUtils.convertToLong(writer.getPosition(), 11), 10)
                    - TypeUtils.convertToLong(pictureDataOffset, 10), 10);

            jpegStartOffset.setValues(new long[]{pictureDataOffset});
            jpegLength.setValues(new long[]{pictureDataLength});

            long nextIfdOffset = TypeUtils.convertToLong(TypeUtils.convertToLong(pictureDataOffset, 10)
                    + TypeUtils.convertToLong(pictureDataLength, 10), 10);

            writer.seek(TypeUtils.convertToOffset(Long.valueOf(thumbnailIfdOffset), 10), 0);
            thumbnailDirectory.writeDirectory(writer, nextIfdOffset, true);
        }

        return writer.toByteArray();
    }

    /**
     * Adds the resolution, positioning, Exif version, components configuration and color space tags
     * that are not present yet.
     */
    private void addDefaultTags(ObjectList<TiffDataType2> ifd, ObjectList<TiffDataType2> exif) {
        if (!hasTag(282)) {
            RationalArrayTagValue xResolution = new RationalArrayTagValue(282);
            xResolution.setValues(new LongRational[]{new LongRational(96L)});
            ifd.addItem(xResolution);
        }
        if (!hasTag(283)) {
            RationalArrayTagValue yResolution = new RationalArrayTagValue(283);
            yResolution.setValues(new LongRational[]{new LongRational(96L)});
            ifd.addItem(yResolution);
        }
        if (!hasTag(296)) {
            UShortArrayTagValue resolutionUnit = new UShortArrayTagValue(296);
            resolutionUnit.setValues(new int[]{2});
            ifd.addItem(resolutionUnit);
        }
        if (!hasTag(531)) {
            UShortArrayTagValue yCbCrPositioning = new UShortArrayTagValue(531);
            yCbCrPositioning.setValues(new int[]{1});
            ifd.addItem(yCbCrPositioning);
        }
        if (!hasTag(36864)) {
            ByteArrayValue exifVersion = new ByteArrayValue(36864);
            // "0220"
            exifVersion.setBytes(new byte[]{48, 50, 50, 48});
            exif.addItem(exifVersion);
        }
        if (!hasTag(37121)) {
            ByteArrayValue componentsConfiguration = new ByteArrayValue(37121);
            componentsConfiguration.setBytes(new byte[0]);
            exif.addItem(componentsConfiguration);
        }
        if (!hasTag(40961)) {
            UShortArrayTagValue colorSpace = new UShortArrayTagValue(40961);
            colorSpace.setValues(new int[]{1});
            exif.addItem(colorSpace);
        }
    }
}
