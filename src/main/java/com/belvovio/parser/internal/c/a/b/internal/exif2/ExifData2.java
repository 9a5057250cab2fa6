package com.belvovio.parser.internal.c.a.b.internal.exif2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.IntRational;
import com.belvovio.parser.internal.c.a.b.internal.tiff.LongRational;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.lib.core.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.components.imaging.recognition.internal.metadata.DecoderRegistry;
import com.belvovio.parser.internal.imaging.lib.core.internal.tifftagvalues.RowUpsampler;
import com.belvovio.parser.internal.tifftagvalues.UShortArrayTagValue;
import com.belvovio.parser.internal.tifftagvalues.UIntArrayTagValue;
import com.belvovio.parser.internal.imaging.lib.core.internal.tifftagvalues.TagValue;

/**
 * Represents Exif meta data.
 */
public class ExifData2 extends TiffTagStore {
    /**
     * True until the maker note has been decoded once; setMakerNote sets it again so the cache in
     * parsedItems is refreshed.
     */
    private boolean needsParse = true;
    /**
     * The parsed items.
     */
    private TiffDataType2[] parsedItems;

    /**
     * Kept here only as a flag; none of the setters in this class change it. It is read when
     * decoding the maker note.
     */
    private boolean dirty;

    /**
     * The default constructor.
     */
    public ExifData2() {
    }

    /**
     * Initializes exif data from all data items.
     *
     * @param allItems all exif data items.
     */
    public ExifData2(TiffDataType2[] allItems) {
        // Index -1 addresses the whole tag set rather than one of the three groups used by the
        // three-array constructor.
        setAllItems(allItems);
    }

    /**
     * Initializes exif data from the first, second and third data items.
     *
     * @param firstItems  the first exif data items.
     * @param secondItems the second exif data items.
     * @param thirdItems  the third exif data items.
     */
    public ExifData2(TiffDataType2[] firstItems, TiffDataType2[] secondItems, TiffDataType2[] thirdItems) {
        // The groups are filled in order 0, 1, 2 through setTags; each call replaces only its own
        // group.
        setFirstItems(firstItems);
        setSecondItems(secondItems);
        setThirdItems(thirdItems);
    }

    /**
     * @return The dirty state of exif data.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Sets dirty state of exif data.
     *
     * @param value The state.
     */
    public void setDirty(boolean value) {
        dirty = value;
    }


    /**
     * (37378 0x00009202) Aperture value.
     */
    public LongRational getApertureValue() {
        // The unsigned rational getters use getFirstRational, while brightness, exposure bias and
        // shutter speed use getRational and return IntRational.
        return getFirstRational(0x00009202);
    }

    /**
     * (37378 0x00009202) Aperture value.
     */
    public void setApertureValue(LongRational value) {
        setValue(0x00009202, value, -1);
    }

    /**
     * (42033 0x0000A431) This is used to store the body (camera) serial number as an ASCII string.
     */
    public String getBodySerialNumber() {
        return getString3(0x0000A431);
    }

    /**
     * (42033 0x0000A431) This is used to store the body (camera) serial number as an ASCII string.
     */
    public void setBodySerialNumber(String value) {
        setValue(0x0000A431, value, -1);
    }

    /**
     * (37379 0x00009203) Brightness value.
     */
    public IntRational getBrightnessValue() {
        // This is one of the tags read as an IntRational, not a LongRational.
        return getRational(0x00009203);
    }

    /**
     * (37379 0x00009203) Brightness value.
     */
    public void setBrightnessValue(IntRational value) {
        setValue(0x00009203, value, -1);
    }

    /**
     * (41730 0x0000A302) CFA pattern.
     */
    public byte[] getCfaPattern() {
        return getUndefinedBytes(0x0000A302);
    }

    /**
     * (41730 0x0000A302) CFA pattern.
     */
    public void setCfaPattern(byte[] value) {
        setUndefinedBytes(0x0000A302, value, -1);
    }

    /**
     * (42032 0x0000A430) This is used to store the camera owner name as an ASCII string.
     */
    public String getCameraOwnerName() {
        return getString3(0x0000A430);
    }

    /**
     * (42032 0x0000A430) This is used to store the camera owner name as an ASCII string.
     */
    public void setCameraOwnerName(String value) {
        setValue(0x0000A430, value, -1);
    }

    /**
     * (40961 0xA001) Color space.
     */
    public int getColorSpace() {
        // Unlike the other int getters, the default here is 1 rather than 0, so a missing tag
        // reads as 1.
        return TypeUtils.castToInt32(getIntValue(0x0000A001, 1), 8);
    }

    /**
     * (40961 0xA001) Color space.
     */
    public void setColorSpace(int value) {
        setValue(0x0000A001, value, -1);
    }

    /**
     * (37121 0x00009101) Components configuration (color arrangement).
     */
    public byte[] getComponentsConfiguration() {
        return getUndefinedBytes(0x00009101);
    }

    /**
     * (37121 0x00009101) Components configuration (color arrangement).
     */
    public void setComponentsConfiguration(byte[] value) {
        setUndefinedBytes(0x00009101, value, -1);
    }

    /**
     * (37122 0x00009102) In the EXIF standard, bits/pixel is set by inputting the number of bits after compression for each color component.
     * In general, because many of the compressed images are decompressed into RGB images for handling,
     * an estimated bits/pixel additionally collected from the contents of the primary image is usually handled.
     * The value evaluated from the compression rate can be much different from the image data, and the value may be indicated as negative values.
     */
    public LongRational getCompressedBitsPerPixel() {
        return getFirstRational(0x00009102);
    }

    /**
     * (37122 0x00009102) In the EXIF standard, bits/pixel is set by inputting the number of bits after compression for each color component.
     * In general, because many of the compressed images are decompressed into RGB images for handling,
     * an estimated bits/pixel additionally collected from the contents of the primary image is usually handled.
     * The value evaluated from the compression rate can be much different from the image data, and the value may be indicated as negative values.
     */
    public void setCompressedBitsPerPixel(LongRational value) {
        setValue(0x00009102, value, -1);
    }

    /**
     * (41992 0x0000A408) Gets the direction of contrast processing applied by the camera at the time of shooting.
     */
    public int getContrast() {
        // Returns 0 when the tag is absent.
        return TypeUtils.castToInt32(getIntValue(0x0000A408, 0), 8);
    }

    /**
     * (41992 0x0000A408) Sets the direction of contrast processing applied by the camera at the time of shooting.
     */
    public void setContrast(int value) {
        setValue(0x0000A408, value, -1);
    }

    /**
     * (41985 0xA401) This tag indicates the use of special processing on image data, such as rendering geared to output. When special processing is performed, the reader is expected to disable or minimize any further processing.
     * 0 = Normal process
     * 1 = Custom process
     */
    public int getCustomRendered() {
        return TypeUtils.castToInt32(getIntValue(0x0000A401, 0), 8);
    }

    /**
     * (41985 0xA401) This tag indicates the use of special processing on image data, such as rendering geared to output. When special processing is performed, the reader is expected to disable or minimize any further processing.
     * 0 = Normal process
     * 1 = Custom process
     */
    public void setCustomRendered(int value) {
        setValue(0x0000A401, value, -1);
    }

    /**
     * (36868 0x00009004) Gets the date and time when the digitalized data is saved to the memory.
     */
    public String getDateTimeDigitized() {
        return getString3(0x00009004);
    }

    /**
     * (36868 0x00009004) Sets the date and time when the digitalized data is saved to the memory.
     */
    public void setDateTimeDigitized(String value) {
        setValue(0x00009004, value, -1);
    }

    /**
     * (36867 0x00009003) Gets the date and time when the original image data was generated.
     * In the case of a DSC, the date and time when the picture was taken are recorded.
     */
    public String getDateTimeOriginal() {
        return getString3(0x00009003);
    }

    /**
     * (36867 0x00009003) Sets the date and time when the original image data was generated.
     * In the case of a DSC, the date and time when the picture was taken are recorded.
     */
    public void setDateTimeOriginal(String value) {
        setValue(0x00009003, value, -1);
    }

    /**
     * (41995 0x0000A40B) Device setting description.
     */
    public byte[] getDeviceSettingDescription() {
        return getUndefinedBytes(0x0000A40B);
    }

    /**
     * (41995 0x0000A40B) Device setting description.
     */
    public void setDeviceSettingDescription(byte[] value) {
        setUndefinedBytes(0x0000A40B, value, -1);
    }

    /**
     * (41988 0x0000A404) Gets the digital zoom ratio when the image was shot.
     */
    public LongRational getDigitalZoomRatio() {
        return getFirstRational(0x0000A404);
    }

    /**
     * (41988 0x0000A404) Sets the digital zoom ratio when the image was shot.
     */
    public void setDigitalZoomRatio(LongRational value) {
        setValue(0x0000A404, value, -1);
    }

    /**
     * (36864 0x00009000) 4 bytes undefined.
     * The Exif version should be recorded as an ASCII string.
     * For example, for Exif version2.1, it should be recorded as "0210 ".
     */
    public byte[] getExifVersion() {
        return getUndefinedBytes(0x00009000);
    }

    /**
     * (36864 0x00009000) 4 bytes undefined.
     * The Exif version should be recorded as an ASCII string.
     * For example, for Exif version2.1, it should be recorded as "0210 ".
     */
    public void setExifVersion(byte[] value) {
        setUndefinedBytes(0x00009000, value, -1);
    }

    /**
     * (37380 0x00009204) Gets the exposure bias value of the photo.
     * The unit is the APEX value. Ordinarily it is given in the range of -99.99 to 99.99.
     */
    public IntRational getExposureBiasValue() {
        return getRational(0x00009204);
    }

    /**
     * (37380 0x00009204) Sets the exposure bias value of the photo.
     * The unit is the APEX value. Ordinarily it is given in the range of -99.99 to 99.99.
     */
    public void setExposureBiasValue(IntRational value) {
        setValue(0x00009204, value, -1);
    }

    /**
     * (41493 0xA215) Gives the exposure index of the input image. This value does not affect the image quality but is given for reference.
     */
    public LongRational getExposureIndex() {
        return getFirstRational(0x0000A215);
    }

    /**
     * (41493 0xA215) Gives the exposure index of the input image. This value does not affect the image quality but is given for reference.
     */
    public void setExposureIndex(LongRational value) {
        setValue(0x0000A215, value, -1);
    }

    /**
     * (41986 0xA402) Contains the operation mode of the exposure control at the time of shooting.
     */
    public int getExposureMode() {
        return TypeUtils.castToInt32(getIntValue(0x0000A402, 0), 8);
    }

    /**
     * (41986 0xA402) Contains the operation mode of the exposure control at the time of shooting.
     */
    public void setExposureMode(int value) {
        setValue(0x0000A402, value, -1);
    }

    /**
     * (34850 0x00008822) Indicates the class program used by the camera to set exposure when the picture is taken.
     */
    public int getExposureProgram() {
        return TypeUtils.castToInt32(getIntValue(0x00008822, 0), 8);
    }

    /**
     * (34850 0x00008822) Indicates the class program used by the camera to set exposure when the picture is taken.
     */
    public void setExposureProgram(int value) {
        setValue(0x00008822, value, -1);
    }

    /**
     * (33434 0x0000829A) Gets the exposure time, given in seconds.
     */
    public LongRational getExposureTime() {
        return getFirstRational(0x0000829A);
    }

    /**
     * (33434 0x0000829A) Sets the exposure time, given in seconds.
     */
    public void setExposureTime(LongRational value) {
        setValue(0x0000829A, value, -1);
    }

    /**
     * (33437 0x0000829D) Gets the F number.
     * The actual application tag value of F Number is a rational number.
     */
    public LongRational getFNumber() {
        return getFirstRational(0x0000829D);
    }

    /**
     * (33437 0x0000829D) Sets the F number.
     * The actual application tag value of F Number is a rational number.
     */
    public void setFNumber(LongRational value) {
        setValue(0x0000829D, value, -1);
    }

    /**
     * Gets the file source.
     * Instead of undefined, BYTE type (a 1-byte integer with no sign) is defined.
     * If another recording method is used, it should be adhered to this standard.
     * 0x03 = DSC
     */
    public byte getFileSource() {
        // File source is kept as undefined bytes; only the first byte is used, and a missing or
        // empty value gives 0.
        byte[] value = getUndefinedBytes(0x0000A300);
        int retVal = 0;
        if (value != null && value.length > 0) {
            // The byte is widened to int and then narrowed back to a byte on return, so the result
            // equals the stored first byte.
            retVal = TypeUtils.castToInt32(value[0], 6);
        }

        return (byte) (retVal);
    }

    /**
     * Sets the file source.
     * Instead of undefined, BYTE type (a 1-byte integer with no sign) is defined.
     * If another recording method is used, it should be adhered to this standard.
     * 0x03 = DSC
     */
    public void setFileSource(byte value) {
        // Always written as a one-element array, so a later read returns exactly this byte.
        setUndefinedBytes(0x0000A300, new byte[]{value}, -1);
    }

    /**
     * (37385 0x00009209) Returns for the flash mode information when the picture was taken. The meaning of each bit is as follows:
     * Bit 0 -- flash fired when lit ("1", when I blinked; "0", when I did not blink);
     * Bit 1-2 -- blinked status;
     * Bit 3-4 -- Flash operating mode, as follows:
     * 00 = Unknown
     * 01 = compulsory analog blink
     * 02 = compulsory non-emission
     * 03 = automatic
     * Bit 5 -- Red-eye reduction function, ("off", when it did not use the reduction of red eyes; "on" when you used;
     * Bit 6-reserved.
     */
    public int getFlash() {
        return TypeUtils.castToInt32(getIntValue(0x00009209, 0), 8);
    }

    /**
     * (37385 0x00009209) Returns for the flash mode information when the picture was taken. The meaning of each bit is as follows:
     * Bit 0 -- flash fired when lit ("1", when I blinked; "0", when I did not blink);
     * Bit 1-2 -- blinked status;
     * Bit 3-4 -- Flash operating mode, as follows:
     * 00 = Unknown
     * 01 = compulsory analog blink
     * 02 = compulsory non-emission
     * 03 = automatic
     * Bit 5 -- Red-eye reduction function, ("off", when it did not use the reduction of red eyes; "on" when you used;
     * Bit 6-reserved.
     */
    public void setFlash(int value) {
        setValue(0x00009209, value, -1);
    }

    /**
     * (41483 0xA20B) Indicates the strobe energy at the time the image is captured, as measured in Beam Candle Power Seconds (BCPS).
     */
    public LongRational getFlashEnergy() {
        return getFirstRational(0x0000A20B);
    }

    /**
     * (41483 0xA20B) Indicates the strobe energy at the time the image is captured, as measured in Beam Candle Power Seconds (BCPS).
     */
    public void setFlashEnergy(LongRational value) {
        setValue(0x0000A20B, value, -1);
    }

    /**
     * (40960 0x0000A000) 4 bytes undefined.
     * The FlashPix version supported by this file.
     * It should be recorded as an ASCII string.
     * For example, for Flashpix version 1.0, it should be recorded as "0100 ".
     */
    public byte[] getFlashpixVersion() {
        return getUndefinedBytes(0x0000A000);
    }

    /**
     * (40960 0x0000A000) 4 bytes undefined.
     * The FlashPix version supported by this file.
     * It should be recorded as an ASCII string.
     * For example, for Flashpix version 1.0, it should be recorded as "0100 ".
     */
    public void setFlashpixVersion(byte[] value) {
        setUndefinedBytes(0x0000A000, value, -1);
    }

    /**
     * (37386 0x0000920A) Gets the focal length of the taking lens with the unit millimeters.
     */
    public LongRational getFocalLength() {
        return getFirstRational(0x0000920A);
    }

    /**
     * (37386 0x0000920A) Sets the focal length of the taking lens with the unit millimeters.
     */
    public void setFocalLength(LongRational value) {
        setValue(0x0000920A, value, -1);
    }

    /**
     * (41989 0x0000A405) Indicates the equivalent focal length assuming a 35mm film camera, in mm.
     * A value of 0 means the focal length is unknown. Note that this tag differs from the FocalLength tag.
     */
    public int getFocalLengthIn35mmFilm() {
        // Returned without the castToInt32 step used by most int getters; 0 when the tag is
        // absent, which the standard treats as unknown.
        return getIntValue(0x0000A405, 0);
    }

    /**
     * (41989 0x0000A405) Indicates the equivalent focal length assuming a 35mm film camera, in mm.
     * A value of 0 means the focal length is unknown. Note that this tag differs from the FocalLength tag.
     */
    public void setFocalLengthIn35mmFilm(int value) {
        setValue(0x0000A405, value, -1);
    }

    /**
     * (41488 0x0000A210) Gets the unit for measuring the focal plane resolution.
     */
    public int getFocalPlaneResolutionUnit() {
        return TypeUtils.castToInt32(getIntValue(0x0000A210, 0), 8);
    }

    /**
     * (41488 0x0000A210) Sets the unit for measuring the focal plane resolution.
     */
    public void setFocalPlaneResolutionUnit(int value) {
        setValue(0x0000A210, value, -1);
    }

    /**
     * (41486 0x0000A20E) Indicates the number of pixels in the image width (X) direction per FocalPlaneResolutionUnit on the camera focal plane.
     */
    public LongRational getFocalPlaneXResolution() {
        return getFirstRational(0x0000A20E);
    }

    /**
     * (41486 0x0000A20E) Indicates the number of pixels in the image width (X) direction per FocalPlaneResolutionUnit on the camera focal plane.
     */
    public void setFocalPlaneXResolution(LongRational value) {
        setValue(0x0000A20E, value, -1);
    }

    /**
     * (41487 0x0000A20F) Indicates the number of pixels in the image height (V) direction per FocalPlaneResolutionUnit on the camera focal plane.
     */
    public LongRational getFocalPlaneYResolution() {
        return getFirstRational(0x0000A20F);
    }

    /**
     * (41487 0x0000A20F) Indicates the number of pixels in the image height (V) direction per FocalPlaneResolutionUnit on the camera focal plane.
     */
    public void setFocalPlaneYResolution(LongRational value) {
        setValue(0x0000A20F, value, -1);
    }

    /**
     * (6 0x0006) The altitude (height) above sea level in meters, expressed as a rational.
     */
    public LongRational getGpsAltitude() {
        return getFirstRational(0x00000006);
    }

    /**
     * (6 0x0006) The altitude (height) above sea level in meters, expressed as a rational.
     */
    public void setGpsAltitude(LongRational value) {
        setValue(0x00000006, value, -1);
    }

    /**
     * (5 0x0005) A byte value specifying the reference altitude used as the zero altitude for altitude information:
     * 0 = Sea level reference (positive altitude)
     * 1 = Sea level reference (negative altitude)
     */
    public byte getGpsAltitudeRef() {
        // Altitude ref is stored as BYTE values, unlike file source and scene type, which use
        // undefined bytes; a missing or empty value gives 0.
        byte[] value = getByteValues(0x00000005);
        byte setValue = 0;
        if (value != null && value.length > 0) {
            setValue = value[0];
        }

        return TypeUtils.castToByte(Byte.valueOf(setValue), 6);
    }

    /**
     * (5 0x0005) A byte value specifying the reference altitude used as the zero altitude for altitude information:
     * 0 = Sea level reference (positive altitude)
     * 1 = Sea level reference (negative altitude)
     */
    public void setGpsAltitudeRef(byte value) {
        // Written as a single BYTE value, which is the form getGpsAltitudeRef reads.
        setByteValues(0x00000005, new byte[]{value}, -1);
    }

    /**
     * (28 0x001C) A character string recording the name of the GPS area.
     */
    public byte[] getGpsAreaInformation() {
        return getUndefinedBytes(0x0000001C);
    }

    /**
     * (28 0x001C) A character string recording the name of the GPS area.
     */
    public void setGpsAreaInformation(byte[] value) {
        setUndefinedBytes(0x0000001C, value, -1);
    }

    /**
     * (11 0x000B). The GPS DOP ("measurement precision").
     */
    public LongRational getGpsDop() {
        return getFirstRational(0x0000000B);
    }

    /***
     * (11 0x000B). The GPS DOP ("measurement precision").
     */
    public void setGpsDop(LongRational value) {
        setValue(0x0000000B, value, -1);
    }

    /**
     * (24 0x0018) Bearing to the destination point.
     */
    public LongRational getGpsDestBearing() {
        return getFirstRational(0x00000018);
    }

    /**
     * (24 0x0018) Bearing to the destination point.
     */
    public void setGpsDestBearing(LongRational value) {
        setValue(0x00000018, value, -1);
    }

    /**
     * (23 0x0017) Specifies whether [GPSDestBearing] is Magnetic Bearing (M) or True Bearing (T)
     */
    public String getGpsDestBearingRef() {
        return getString3(0x00000017);
    }

    /**
     * (23 0x0017) Specifies whether [GPSDestBearing] is Magnetic Bearing (M) or True Bearing (T)
     */
    public void setGpsDestBearingRef(String value) {
        setValue(0x00000017, value, -1);
    }

    /**
     * (26 0x001A) Distance to the destination point.
     */
    public LongRational getGpsDestDistance() {
        return getFirstRational(0x0000001A);
    }

    /**
     * (26 0x001A) Distance to the destination point.
     */
    public void setGpsDestDistance(LongRational value) {
        setValue(0x0000001A, value, -1);
    }

    /**
     * (25 0x0019) Specifies whether [GPSDestDistance] is Kilometers (K), Miles (M) or Nautical Miles (N).
     */
    public String getGpsDestDistanceRef() {
        return getString3(0x00000019);
    }

    /**
     * (25 0x0019) Specifies whether [GPSDestDistance] is Kilometers (K), Miles (M) or Nautical Miles (N).
     */
    public void setGpsDestDistanceRef(String value) {
        setValue(0x00000019, value, -1);
    }

    /**
     * (20 0x0014) The destination point latitude.
     */
    public LongRational[] getGpsDestLatitude() {
        return getRationalArray(0x00000014);
    }

    /**
     * (20 0x0014) The destination point latitude.
     */
    public void setGpsDestLatitude(LongRational[] value) {
        setValue(0x00000014, value, -1);
    }

    /***
     * (19 0x0013) Indicates whether [GPSDestLatitude] is North latitude (N) or South latitude (S).
     */
    public String getGpsDestLatitudeRef() {
        return getString3(0x00000013);
    }

    /***
     * (19 0x0013) Indicates whether [GPSDestLatitude] is North latitude (N) or South latitude (S).
     */
    public void setGpsDestLatitudeRef(String value) {
        setValue(0x00000013, value, -1);
    }

    /**
     * (22 0x0016) The destination point longitude.
     */
    public LongRational[] getGpsDestLongitude() {
        return getRationalArray(0x00000016);
    }

    /**
     * (22 0x0016) The destination point longitude.
     */
    public void setGpsDestLongitude(LongRational[] value) {
        setValue(0x00000016, value, -1);
    }

    /**
     * (21 0x0015) Indicates whether [GPSDestLongitude] is East longitude (E) or West longitude (W).
     */
    public String getGpsDestLongitudeRef() {
        return getString3(0x00000015);
    }

    /**
     * (21 0x0015) Indicates whether [GPSDestLongitude] is East longitude (E) or West longitude (W).
     */
    public void setGpsDestLongitudeRef(String value) {
        setValue(0x00000015, value, -1);
    }

    /**
     * (30 0x001E) Indicates whether differential correction is applied to the GPS receiver.
     */
    public int getGpsDifferential() {
        // Read without the castToInt32 step; 0 when the tag is absent.
        return getIntValue(0x0000001E, 0);
    }

    /**
     * (30 0x001E) Indicates whether differential correction is applied to the GPS receiver.
     */
    public void setGpsDifferential(int value) {
        setValue(0x0000001E, value, -1);
    }

    /**
     * (17 0x0011) Direction of the image when it was captured. The range of values is from 0.00 to 359.99.
     */
    public LongRational getGpsImgDirection() {
        return getFirstRational(0x00000011);
    }

    /**
     * (17 0x0011) Direction of the image when it was captured. The range of values is from 0.00 to 359.99.
     */
    public void setGpsImgDirection(LongRational value) {
        setValue(0x00000011, value, -1);
    }

    /**
     * (16 0x0010) Indicates whether [GPSImgDirection] is a direction of true north (T) or magnetic north (M).
     */
    public String getGpsImgDirectionRef() {
        return getString3(0x00000010);
    }

    /**
     * (16 0x0010) Indicates whether [GPSImgDirection] is a direction of true north (T) or magnetic north (M).
     */
    public void setGpsImgDirectionRef(String value) {
        setValue(0x00000010, value, -1);
    }

    /**
     * (29 0x001D) A character string recording date and time information relative to UTC (Coordinated Universal Time). The format is "YYYY:MM:DD.". The length of the string is 11 bytes including NULL.
     */
    public String getGpsDateStamp() {
        return getString3(0x0000001D);
    }

    /**
     * (29 0x001D) A character string recording date and time information relative to UTC (Coordinated Universal Time). The format is "YYYY:MM:DD.". The length of the string is 11 bytes including NULL.
     */
    public void setGpsDateStamp(String value) {
        setValue(0x0000001D, value, -1);
    }

    /**
     * (2 0x0002) The latitude, expressed in Degrees, Minutes and Seconds, expressed as three rational values giving the numbers of degrees, minutes, and seconds, respectively. If a photograph is taken in Chicago, for example, the exposure appears like so:
     * <p>Latitude
     * [42/1] [21/1] [35/1]
     * <p>Indicating that the latitude was 42/1 degrees, 21/1 minutes, 35/1 seconds North.
     */
    public LongRational[] getGpsLatitude() {
        return getRationalArray(0x00000002);
    }

    /**
     * (2 0x0002) The latitude, expressed in Degrees, Minutes and Seconds, expressed as three rational values giving the numbers of degrees, minutes, and seconds, respectively. If a photograph is taken in Chicago, for example, the exposure appears like so:
     * <p>Latitude
     * [42/1] [21/1] [35/1]
     * <p>Indicating that the latitude was 42/1 degrees, 21/1 minutes, 35/1 seconds North.
     */
    public void setGpsLatitude(LongRational[] value) {
        setValue(0x00000002, value, -1);
    }

    /**
     * (1 0x0001) Latitude N/S indicator. A byte switch "N" or "S" indicating North or South latitude, as follows. For a photograph in Chicago: "N".
     * N = North latitude
     * S = South latitude
     */
    public String getGpsLatitudeRef() {
        return getString3(0x00000001);
    }

    /**
     * (1 0x0001) Latitude N/S indicator. A byte switch "N" or "S" indicating North or South latitude, as follows. For a photograph in Chicago: "N".
     * N = North latitude
     * S = South latitude
     */
    public void setGpsLatitudeRef(String value) {
        setValue(0x00000001, value, -1);
    }

    /**
     * (4 0x0004) The longitude, expressed in Degrees, Minutes and Seconds, expressed as three rational values giving the numbers of degrees, minutes, and seconds, respectively. If a photograph is taken in Chicago, for example, the exposure appears like so:
     * <p>Longitude
     * [87/1] [37/1] [26/1]
     * <p>Indicating that the longitude was 87/1 degrees, 37/1 minutes, 26/1 seconds West.
     */
    public LongRational[] getGpsLongitude() {
        return getRationalArray(0x00000004);
    }

    /**
     * (4 0x0004) The longitude, expressed in Degrees, Minutes and Seconds, expressed as three rational values giving the numbers of degrees, minutes, and seconds, respectively. If a photograph is taken in Chicago, for example, the exposure appears like so:
     * <p>Longitude
     * [87/1] [37/1] [26/1]
     * <p>Indicating that the longitude was 87/1 degrees, 37/1 minutes, 26/1 seconds West.
     */
    public void setGpsLongitude(LongRational[] value) {
        setValue(0x00000004, value, -1);
    }

    /**
     * (3 0x0003) Longitude E/W indicator. A byte switch "E" or "W", denoting "East" or "West", as follows. For a photograph in Chicago: "W".
     */
    public String getGpsLongitudeRef() {
        return getString3(0x00000003);
    }

    /**
     * (3 0x0003) Longitude E/W indicator. A byte switch "E" or "W", denoting "East" or "West", as follows. For a photograph in Chicago: "W".
     */
    public void setGpsLongitudeRef(String value) {
        setValue(0x00000003, value, -1);
    }

    /**
     * (18 0x0012) A character string that contains the name of the geodetic survey data on which the geographic position is based. The point when geographic position cannot be measured is omitted. For example, in the case of GPS measurement assuming [WGS-84], "WGS-84" is expressed.
     */
    public String getGpsMapDatum() {
        return getString3(0x00000012);
    }

    /**
     * (18 0x0012) A character string that contains the name of the geodetic survey data on which the geographic position is based. The point when geographic position cannot be measured is omitted. For example, in the case of GPS measurement assuming [WGS-84], "WGS-84" is expressed.
     */
    public void setGpsMapDatum(String value) {
        setValue(0x00000012, value, -1);
    }

    /**
     * (10 0x000A) GPS measurement mode. For example, "2" for the two-dimensional measurement, "3" for the three-dimensional measurement.
     */
    public String getGpsMeasureMode() {
        return getString3(0x0000000A);
    }

    /**
     * (10 0x000A) GPS measurement mode. For example, "2" for the two-dimensional measurement, "3" for the three-dimensional measurement.
     */
    public void setGpsMeasureMode(String value) {
        setValue(0x0000000A, value, -1);
    }

    /**
     * (27 0x001B) A character string recording the name of the method used for location finding. The first byte indicates the character code used, and this is followed by the name of the method.
     * Example GPSProcessingMethod: for example:
     * [gives character code: ASCII, NULL] [CELLORID]
     * [gives character code: ASCII, NULL] [GPS]
     * [gives character code: ASCII, NULL] [MANUAL]
     */
    public byte[] getGpsProcessingMethod() {
        return getUndefinedBytes(0x0000001B);
    }

    /**
     * (27 0x001B) A character string recording the name of the method used for location finding. The first byte indicates the character code used, and this is followed by the name of the method.
     * Example GPSProcessingMethod: for example:
     * [gives character code: ASCII, NULL] [CELLORID]
     * [gives character code: ASCII, NULL] [GPS]
     * [gives character code: ASCII, NULL] [MANUAL]
     */
    public void setGpsProcessingMethod(byte[] value) {
        setUndefinedBytes(0x0000001B, value, -1);
    }

    /**
     * (8 0x0008) The GPS satellites used for measurements. This tag can be used to describe the number of satellites, their ID number, angle of elevation, azimuth, SNR and other information in ASCII notation. The format is not specified. If the GPS receiver is incapable of taking measurements, value of the tag is set to NULL.
     */
    public String getGpsSatellites() {
        return getString3(0x00000008);
    }

    /**
     * (8 0x0008) The GPS satellites used for measurements. This tag can be used to describe the number of satellites, their ID number, angle of elevation, azimuth, SNR and other information in ASCII notation. The format is not specified. If the GPS receiver is incapable of taking measurements, value of the tag is set to NULL.
     */
    public void setGpsSatellites(String value) {
        setValue(0x00000008, value, -1);
    }

    /**
     * (13 0x000D) Speed of GPS receiver movement.
     */
    public LongRational getGpsSpeed() {
        return getFirstRational(0x0000000D);
    }

    /**
     * (13 0x000D) Speed of GPS receiver movement.
     */
    public void setGpsSpeed(LongRational value) {
        setValue(0x0000000D, value, -1);
    }

    /**
     * (12 0x000C) Unit of speed of GPS receiver movement. Kilometers (K) per hour, miles (M) per hour, knots (N).
     */
    public String getGpsSpeedRef() {
        return getString3(0x0000000C);
    }

    /**
     * (12 0x000C) Unit of speed of GPS receiver movement. Kilometers (K) per hour, miles (M) per hour, knots (N).
     */
    public void setGpsSpeedRef(String value) {
        setValue(0x0000000C, value, -1);
    }

    /**
     * (9 0x0009) Indicates the GPS receiver status.
     */
    public String getGpsStatus() {
        return getString3(0x00000009);
    }

    /**
     * (9 0x0009) Indicates the GPS receiver status.
     */
    public void setGpsStatus(String value) {
        setValue(0x00000009, value, -1);
    }

    /**
     * (7 0x0007). The Time (UTC, Coordinated Universal Time) is expressed in three rationals giving the time in Hours, Minutes, and Seconds.
     */
    public LongRational[] getGpsTimeStamp() {
        return getRationalArray(0x00000007);
    }

    /**
     * (7 0x0007). The Time (UTC, Coordinated Universal Time) is expressed in three rationals giving the time in Hours, Minutes, and Seconds.
     */
    public void setGpsTimeStamp(LongRational[] value) {
        setValue(0x00000007, value, -1);
    }

    /**
     * (15 0x000F) Direction of GPS receiver movement. The range of values is from 0.00 to 359.99.
     */
    public String getGpsTrack() {
        // GPS track is read as a string here, unlike GPS image direction, which is read as a
        // rational.
        return getString3(0x0000000F);
    }

    /**
     * (15 0x000F) Direction of GPS receiver movement. The range of values is from 0.00 to 359.99.
     */
    public void setGpsTrack(String value) {
        setValue(0x0000000F, value, -1);
    }

    /**
     * (14 0x000E) Indicates whether direction of GPS receiver movement [GPSTrack] is expressed as the direction of true north (T) or magnetic north (M).
     */
    public String getGpsTrackRef() {
        return getString3(0x0000000E);
    }

    /**
     * (14 0x000E) Indicates whether direction of GPS receiver movement [GPSTrack] is expressed as the direction of true north (T) or magnetic north (M).
     */
    public void setGpsTrackRef(String value) {
        setValue(0x0000000E, value, -1);
    }

    /**
     * (0 0x0000). Indicates the GPS Tag version of exif. Its value is 2.0.0.0 as byte data represented as "2 0 0 0". Note here the version of exif (GPS Tag) is represented as per IFD version types.
     */
    public byte[] getGpsVersionId() {
        // Uses tag id 0 directly; the setter writes the same tag as BYTE values.
        return getByteValues(0);
    }

    /**
     * (0 0x0000). Indicates the GPS Tag version of exif. Its value is 2.0.0.0 as byte data represented as "2 0 0 0". Note here the version of exif (GPS Tag) is represented as per IFD version types.
     */
    public void setGpsVersionId(byte[] value) {
        setByteValues(0x00000000, value, -1);
    }

    /**
     * (41991 0x0000A407) Gets the degree of gain adjustment applied to the image.
     */
    public int getGainControl() {
        return TypeUtils.castToInt32(getIntValue(0x0000A407, 0), 8);
    }

    /**
     * (41991 0x0000A407) Sets the degree of gain adjustment applied to the image.
     */
    public void setGainControl(int value) {
        setValue(0x0000A407, value, -1);
    }

    /**
     * (42240 0x0000A500) Gets the gamma value indicating the relationship between the brightness of a pixel within an image and the actual printed density or the brightness of the displayed image.
     * The coefficient can be set arbitrarily according to application tags.
     * If a printer or Apple II CRT is connected as an output device, either 2.2 or 1.8 should generally be set for the value of this tag.
     */
    public LongRational getGamma() {
        return getFirstRational(0x0000A500);
    }

    /**
     * (42240 0x0000A500) Sets the gamma value indicating the relationship between the brightness of a pixel within an image and the actual printed density or the brightness of the displayed image.
     * The coefficient can be set arbitrarily according to application tags.
     * If a printer or Apple II CRT is connected as an output device, either 2.2 or 1.8 should generally be set for the value of this tag.
     */
    public void setGamma(LongRational value) {
        setValue(0x0000A500, value, -1);
    }

    /**
     * (34867 0x00008833) This tag indicates the ISO speed of a digital camera or scanner. It may indicate either the ISO Speed or the ISO Speed Latitude.
     */
    public long getIsoSpeed() {
        // Returns 0 when the tag is absent.
        return getLongValue(0x00008833, 0L);
    }

    /**
     * (34867 0x00008833) This tag indicates the ISO speed of a digital camera or scanner. It may indicate either the ISO Speed or the ISO Speed Latitude.
     */
    public void setIsoSpeed(long value) {
        // The value is first narrowed to unsigned 16 bits and only then widened to unsigned 32, so
        // anything above 65535 does not survive the round trip through getIsoSpeed.
        setUIntValue(0x00008833, TypeUtils.castToUInt32(Integer.valueOf(TypeUtils.castToUInt16(Long.valueOf(value), 10)), 8), -1);
    }

    /**
     * (34868 0x00008834) This tag indicates the latitude yyy of the ISO speed setting.
     */
    public long getIsoSpeedLatitudeYyy() {
        return getLongValue(0x00008834, 0L);
    }

    /**
     * (34868 0x00008834) This tag indicates the latitude yyy of the ISO speed setting.
     */
    public void setIsoSpeedLatitudeYyy(long value) {
        // Same 16-bit narrowing as setIsoSpeed before the value is stored as an unsigned int.
        setUIntValue(0x00008834, TypeUtils.castToUInt32(Integer.valueOf(TypeUtils.castToUInt16(Long.valueOf(value), 10)), 8), -1);
    }

    /**
     * (34869 0x00008835) This tag indicates the latitude zzz of the ISO speed setting.
     */
    public long getIsoSpeedLatitudeZzz() {
        return getLongValue(0x00008835, 0L);
    }

    /**
     * (34869 0x00008835) This tag indicates the latitude zzz of the ISO speed setting.
     */
    public void setIsoSpeedLatitudeZzz(long value) {
        // Same 16-bit narrowing as setIsoSpeed before the value is stored as an unsigned int.
        setUIntValue(0x00008835, TypeUtils.castToUInt32(Integer.valueOf(TypeUtils.castToUInt16(Long.valueOf(value), 10)), 8), -1);
    }

    /**
     * (34855 0x00008827) Indicates the ISO Speed and latitude of the camera or input device as specified in ISO 12232.
     */
    public long getIsoSpeedRatings() {
        return getLongValue(0x00008827, 0L);
    }

    /**
     * (34855 0x00008827) Indicates the ISO Speed and latitude of the camera or input device as specified in ISO 12232.
     */
    public void setIsoSpeedRatings(long value) {
        // Same 16-bit narrowing as setIsoSpeed before the value is stored as an unsigned int.
        setUIntValue(0x00008827, TypeUtils.castToUInt32(Integer.valueOf(TypeUtils.castToUInt16(Long.valueOf(value), 10)), 8), -1);
    }

    /**
     * (42016 0x0000A420) This tag indicates an identifier assigned uniquely to each image. It is recorded as an ASCII string equivalent to hexadecimal notation and 128-bit fixed length.
     */
    public String getImageUniqueId() {
        return getString3(0x0000A420);
    }

    /**
     * (42016 0x0000A420) This tag indicates an identifier assigned uniquely to each image. It is recorded as an ASCII string equivalent to hexadecimal notation and 128-bit fixed length.
     */
    public void setImageUniqueId(String value) {
        setValue(0x0000A420, value, -1);
    }

    /**
     * (42035 0x0000A433) Returns the manufacturer of the lens.
     */
    public String getLensMake() {
        return getString3(0x0000A433);
    }

    /**
     * (42035 0x0000A433) Sets the manufacturer of the lens.
     */
    public void setLensMake(String value) {
        setValue(0x0000A433, value, -1);
    }

    /**
     * (42036 0x0000A434) Returns the model of the lens.
     */
    public String getLensModel() {
        return getString3(0x0000A434);
    }

    /**
     * (42036 0x0000A434) Sets the model of the lens.
     */
    public void setLensModel(String value) {
        setValue(0x0000A434, value, -1);
    }

    /**
     * (42037 0x0000A435) Returns the serial number of the interchangeable lens.
     */
    public String getLensSerialNumber() {
        return getString3(0x0000A435);
    }

    /**
     * (42037 0x0000A435) Sets the serial number of the interchangeable lens.
     */
    public void setLensSerialNumber(String value) {
        setValue(0x0000A435, value, -1);
    }

    /**
     * (42034 0x0000A432) Returns the minimum values for focal length and aperture of the taking lens.
     */
    public LongRational[] getLensSpecification() {
        return getRationalArray(0x0000A432);
    }

    /**
     * (42034 0x0000A432) Sets the minimum values for focal length and aperture of the taking lens.
     */
    public void setLensSpecification(LongRational[] value) {
        setValue(0x0000A432, value, -1);
    }

    /**
     * (37384 0x00009208) Returns the kind of light source.
     */
    public int getLightSource() {
        return TypeUtils.castToInt32(getIntValue(0x00009208, 0), 8);
    }

    /**
     * (37384 0x00009208) Sets the kind of light source.
     */
    public void setLightSource(int value) {
        setValue(0x00009208, value, -1);
    }

    /**
     * (37500 0x0000927C) The values in this field are made by each manufacturer.
     * The maker note is parsed on first access and again after it has been replaced.
     */
    public TiffDataType2[] getMakerNoteItems() {
        // The maker note is decoded lazily, at most once per value: needsParse starts true and is
        // reset only by setMakerNote. If the maker note is absent (null), nothing is decoded, the
        // flag stays set, and the previously cached parsedItems, possibly null, is returned.
        if (needsParse && getMakerNote() != null) {
            // The current dirty flag is handed to the decoder, so the same bytes may decode
            // differently depending on whether the data was marked dirty before the first access.
            parsedItems = DecoderRegistry.decode(getMakerNote(), isDirty());

            // Cleared only after a successful decode; if decode throws, the flag stays set and the
            // next call retries.
            needsParse = false;
        }

        // Returns the cached array itself, not a copy, so repeated calls return the same instance
        // until the maker note is replaced.
        return parsedItems;
    }

    /**
     * (37500 0x0000927C) Gets the raw maker note bytes.
     */
    public byte[] getMakerNote() {
        return getUndefinedBytes(0x0000927C);
    }

    /**
     * (37500 0x0000927C) The values in this field are made by each manufacturer.
     */
    public void setMakerNote(byte[] value) {
        setUndefinedBytes(0x0000927C, value, -1);
        // Must follow the store so the next getMakerNoteItems call re-decodes the new bytes
        // instead of returning items parsed from the old maker note. Setting a null maker note
        // also sets the flag, but getMakerNoteItems then skips decoding and keeps the stale cache.
        needsParse = true;
    }

    /**
     * (37381 0x00009205) Gets the smallest F number of the lens. The unit is the APEX value. Ordinarily it is given in the range of 00.00 to 99.99, but it is not limited to this range.
     */
    public LongRational getMaxApertureValue() {
        return getFirstRational(0x00009205);
    }

    /**
     * (37381 0x00009205) Sets the smallest F number of the lens. The unit is the APEX value. Ordinarily it is given in the range of 00.00 to 99.99, but it is not limited to this range.
     */
    public void setMaxApertureValue(LongRational value) {
        setValue(0x00009205, value, -1);
    }

    /**
     * (37383 0x00009207) The metering mode from a takes a picture.
     */
    public int getMeteringMode() {
        return TypeUtils.castToInt32(getIntValue(0x00009207, 0), 8);
    }

    /**
     * (37383 0x00009207) The metering mode from a takes a picture.
     */
    public void setMeteringMode(int value) {
        setValue(0x00009207, value, -1);
    }

    /**
     * (34856 0x00008828) The information is the value specified in JEIDA-49-1988. Only one information of SFR, SFRu, Log SFR, Log SFRu can be recorded according to SFR information. If Opto Electric Conversion Function (OECF) information is recorded, the image data shall be recorded immediately after the OECF structure. Always the data length is an even number, and a null character of 1 byte is additionally required at the end of NAME so that SFR X, and Y shall be words and SFR Values be double words arranged in the Intel format.
     */
    public byte[] getOecf() {
        return getUndefinedBytes(0x00008828);
    }

    /**
     * (34856 0x00008828) The information is the value specified in JEIDA-49-1988. Only one information of SFR, SFRu, Log SFR, Log SFRu can be recorded according to SFR information. If Opto Electric Conversion Function (OECF) information is recorded, the image data shall be recorded immediately after the OECF structure. Always the data length is an even number, and a null character of 1 byte is additionally required at the end of NAME so that SFR X, and Y shall be words and SFR Values be double words arranged in the Intel format.
     */
    public void setOecf(byte[] value) {
        setUndefinedBytes(0x00008828, value, -1);
    }

    /**
     * (40962 0xA002) Gets the pixel X dimension of the image.
     */
    public long getPixelXDimension() {
        // Reads either tag width written by writeLongValue; returns 0 when the tag is absent.
        return readLongValue(0x0000A002);
    }

    /**
     * (40962 0xA002) Sets the pixel X dimension of the image.
     */
    public void setPixelXDimension(long value) {
        // The tag type is chosen by magnitude, so the same value always round-trips whichever
        // width is used.
        writeLongValue(0x0000A002, value, -1);
    }

    /**
     * (40963 0xA003) Gets the pixel Y dimension of the image.
     */
    public long getPixelYDimension() {
        return readLongValue(0x0000A003);
    }

    /**
     * (40963 0xA003) Sets the pixel Y dimension of the image.
     */
    public void setPixelYDimension(long value) {
        writeLongValue(0x0000A003, value, -1);
    }

    /**
     * Gets all EXIF data items.
     *
     * @return All EXIF data items.
     */
    public TiffDataType2[] getAllItems() {
        // Index -1 reads every tag at once rather than a single group.
        return getTags(-1);
    }

    /**
     * Sets all EXIF data items.
     *
     * @param value All EXIF data items.
     */
    public void setAllItems(TiffDataType2[] value) {
        // Index -1 replaces the entire tag set.
        setTags(-1, value);
    }

    /**
     * (34866 0x00008832) This tag indicates the Recommended Exposure Index (REI) of a digital camera. It shall be recorded when the REI is determined in accordance with ISO 12232.
     */
    public long getRecommendedExposureIndex() {
        return getLongValue(0x00008832, 0L);
    }

    /**
     * (34866 0x00008832) This tag indicates the Recommended Exposure Index (REI) of a digital camera. It shall be recorded when the REI is determined in accordance with ISO 12232.
     */
    public void setRecommendedExposureIndex(long value) {
        // Same 16-bit narrowing as setIsoSpeed before the value is stored as an unsigned int.
        setUIntValue(0x00008832, TypeUtils.castToUInt32(Integer.valueOf(TypeUtils.castToUInt16(Long.valueOf(value), 10)), 8), -1);
    }

    /**
     * (40964 0xA004) Used to record the name of an audio file related to the image data. The only relational information recorded here is the Exif audio file name and extension (an ASCII string consisting of 8 characters + '.' + 3 characters).
     * The name and extension shall be written in capital letters. The same contents can be recorded subject to DCF recording and limitations.
     */
    public String getRelatedSoundFile() {
        return getString3(0x0000A004);
    }

    /**
     * (40964 0xA004) Used to record the name of an audio file related to the image data. The only relational information recorded here is the Exif audio file name and extension (an ASCII string consisting of 8 characters + '.' + 3 characters).
     * The name and extension shall be written in capital letters. The same contents can be recorded subject to DCF recording and limitations.
     */
    public void setRelatedSoundFile(String value) {
        setValue(0x0000A004, value, -1);
    }

    /**
     * (41993 0xA409) Gets the direction of saturation for image processing applied by the camera at the time of shooting.
     */
    public int getSaturation() {
        return TypeUtils.castToInt32(getIntValue(0x0000A409, 0), 8);
    }

    /**
     * (41993 0xA409) Sets the direction of saturation for image processing applied by the camera at the time of shooting.
     */
    public void setSaturation(int value) {
        setValue(0x0000A409, value, -1);
    }

    /**
     * (41990 0xA406) The type of scene that was shot. It can also be used to record the mode in which the image was shot. Note that this differs from the scene type (SceneType) tag.
     */
    public int getSceneCaptureType() {
        return TypeUtils.castToInt32(getIntValue(0x0000A406, 0), 8);
    }

    /**
     * (41990 0xA406) The type of scene that was shot. It can also be used to record the mode in which the image was shot. Note that this differs from the scene type (SceneType) tag.
     */
    public void setSceneCaptureType(int value) {
        setValue(0x0000A406, value, -1);
    }

    /**
     * (41729 0xA301) Indicates the type of scene. If a DCS (Digital Still Camera) took a photograph, the value should recorded as "1". Instead of undefined, BYTE type (a 1-byte integer with no sign) is defined. If another recording method is used, it should be adhered to this standard.
     * 01 = directly photographed image
     */
    public byte getSceneType() {
        // Same first-byte rule as getFileSource: only the first byte counts, and a missing or
        // empty value gives 0.
        byte[] value = getUndefinedBytes(0x0000A301);
        byte retVal = 0;
        if (value != null && value.length > 0) {
            retVal = value[0];
        }

        return retVal;
    }

    /**
     * (41729 0xA301) Indicates the type of scene. If a DCS (Digital Still Camera) took a photograph, the value should recorded as "1". Instead of undefined, BYTE type (a 1-byte integer with no sign) is defined. If another recording method is used, it should be adhered to this standard.
     * 01 = directly photographed image
     */
    public void setSceneType(byte value) {
        // Stored as a one-byte undefined value, matching the read path above.
        setUndefinedBytes(0x0000A301, new byte[]{value}, -1);
    }

    /**
     * (41495 0x0000A217) Indicates the image sensor type on the camera or input device.
     * 1 = Not defined
     * 2 = One-chip color area sensor
     * 3 = Two-chip color area sensor
     * 4 = Three-chip color area sensor
     * 5 = Color sequential area sensor
     * 7 = Trilinear sensor
     */
    public int getSensingMethod() {
        return TypeUtils.castToInt32(getIntValue(0x0000A217, 0), 8);
    }

    /**
     * (41495 0x0000A217) Indicates the image sensor type on the camera or input device.
     * 1 = Not defined
     * 2 = One-chip color area sensor
     * 3 = Two-chip color area sensor
     * 4 = Three-chip color area sensor
     * 5 = Color sequential area sensor
     * 7 = Trilinear sensor
     */
    public void setSensingMethod(int value) {
        setValue(0x0000A217, value, -1);
    }

    /**
     * (34864 0x00008830) Indicates which one of the parameters of ISO12232 is the standard ISO Speed value. The corresponding ISO Speed tags can specify the parameters.
     * 0 = Unknown
     * 1 = ISO Speed
     * 2 = REI
     * 3 = SOS
     * 4 = ISO Speed and REI
     * 5 = ISO Speed and SOS
     * 6 = REI and SOS
     * 7 = ISO Speed, REI and SOS
     */
    public int getSensitivityType() {
        // Read without the castToInt32 step; 0 when the tag is absent.
        return getIntValue(0x00008830, 0);
    }

    /**
     * (34864 0x00008830) Indicates which one of the parameters of ISO12232 is the standard ISO Speed value. The corresponding ISO Speed tags can specify the parameters.
     * 0 = Unknown
     * 1 = ISO Speed
     * 2 = REI
     * 3 = SOS
     * 4 = ISO Speed and REI
     * 5 = ISO Speed and SOS
     * 6 = REI and SOS
     * 7 = ISO Speed, REI and SOS
     */
    public void setSensitivityType(int value) {
        setValue(0x00008830, value, -1);
    }

    /**
     * (41994 0x0000A40A) Gets the degree of sharpness applied to the image.
     */
    public int getSharpness() {
        // Read without the castToInt32 step; 0 when the tag is absent.
        return getIntValue(0x0000A40A, 0);
    }

    /**
     * (41994 0x0000A40A) Sets the degree of sharpness applied to the image.
     */
    public void setSharpness(int value) {
        setValue(0x0000A40A, value, -1);
    }

    /**
     * (37377 0x00009201) Shutter speed.
     */
    public IntRational getShutterSpeedValue() {
        return getRational(0x00009201);
    }

    /**
     * (37377 0x00009201) Shutter speed.
     */
    public void setShutterSpeedValue(IntRational value) {
        setValue(0x00009201, value, -1);
    }

    /**
     * (41484 0x0000A20C) The information is the value specified in JEIDA-49-1988. Only one information of SFR, SFRu, Log SFR, Log SFRu can be recorded according to SFR information. Always the data length is an even number, and a null character of 1 byte is additionally required at the end of NAME so that SFR X, and Y shall be words and SFR Values be double words arranged in the Intel format.
     */
    public byte[] getSpatialFrequencyResponse() {
        return getUndefinedBytes(0x0000A20C);
    }

    /**
     * (41484 0x0000A20C) The information is the value specified in JEIDA-49-1988. Only one information of SFR, SFRu, Log SFR, Log SFRu can be recorded according to SFR information. Always the data length is an even number, and a null character of 1 byte is additionally required at the end of NAME so that SFR X, and Y shall be words and SFR Values be double words arranged in the Intel format.
     */
    public void setSpatialFrequencyResponse(byte[] value) {
        setUndefinedBytes(0x0000A20C, value, -1);
    }

    /**
     * (34852 0x00008824) Indicates the spectral sensitivity of each channel of the camera used. The tag value is an ASCII string compatible with the standard developed by the ASTM Technical committee. The value shall exactly be the contents of the ASTM tag.
     */
    public String getSpectralSensitivity() {
        return getString3(0x00008824);
    }

    /**
     * (34852 0x00008824) Indicates the spectral sensitivity of each channel of the camera used. The tag value is an ASCII string compatible with the standard developed by the ASTM Technical committee. The value shall exactly be the contents of the ASTM tag.
     */
    public void setSpectralSensitivity(String value) {
        setValue(0x00008824, value, -1);
    }

    /**
     * (34865 0x00008831) StandardOutputSensitivity gives the standard output sensitivity value SOS of a digital still camera specified in ISO 12232.
     */
    public long getStandardOutputSensitivity() {
        return getLongValue(0x00008831, 0L);
    }

    /**
     * (34865 0x00008831) StandardOutputSensitivity gives the standard output sensitivity value SOS of a digital still camera specified in ISO 12232.
     */
    public void setStandardOutputSensitivity(long value) {
        // Same 16-bit narrowing as setIsoSpeed before the value is stored as an unsigned int.
        setUIntValue(0x00008831, TypeUtils.castToUInt32(Integer.valueOf(TypeUtils.castToUInt16(Long.valueOf(value), 10)), 8), -1);
    }

    /**
     * (37396 0x00009214) This tag indicates the location and area of the main subject in the overall scene.
     */
    public int[] getSubjectArea() {
        return getIntArray(0x00009214);
    }

    /**
     * (37396 0x00009214) This tag indicates the location and area of the main subject in the overall scene.
     */
    public void setSubjectArea(int[] value) {
        setValue(0x00009214, value, -1);
    }

    /**
     * (37382 0x00009206) This represents the distance to the subject in meters.
     */
    public LongRational getSubjectDistance() {
        return getFirstRational(0x00009206);
    }

    /**
     * (37382 0x00009206) This represents the distance to the subject in meters.
     */
    public void setSubjectDistance(LongRational value) {
        setValue(0x00009206, value, -1);
    }

    /**
     * (41996 0x0000A40C) Gets the distance to the subject.
     */
    public int getSubjectDistanceRange() {
        return TypeUtils.castToInt32(getIntValue(0x0000A40C, 0), 8);
    }

    /**
     * (41996 0x0000A40C) Sets the distance to the subject.
     */
    public void setSubjectDistanceRange(int value) {
        setValue(0x0000A40C, value, -1);
    }

    /**
     * (41492 0x0000A214) This tag indicates the location of the main subject in the scene. The value of this tag represents the pixel at the center of the main subject relative to the left edge, prior to rotation processing.
     */
    public int[] getSubjectLocation() {
        return getIntArray(0x0000A214);
    }

    /**
     * (41492 0x0000A214) This tag indicates the location of the main subject in the scene. The value of this tag represents the pixel at the center of the main subject relative to the left edge, prior to rotation processing.
     */
    public void setSubjectLocation(int[] value) {
        setValue(0x0000A214, value, -1);
    }

    /**
     * (37520 0x00009290) Tag used to record fractions of seconds for the DateTime tag.
     */
    public String getSubsecTime() {
        return getString3(0x00009290);
    }

    /**
     * (37520 0x00009290) Tag used to record fractions of seconds for the DateTime tag.
     */
    public void setSubsecTime(String value) {
        setValue(0x00009290, value, -1);
    }

    /**
     * (37522 0x00009292) Tag used to record fractions of seconds for the DateTime Digitized tag.
     */
    public String getSubsecTimeDigitized() {
        return getString3(0x00009292);
    }

    /**
     * (37522 0x00009292) Tag used to record fractions of seconds for the DateTime Digitized tag.
     */
    public void setSubsecTimeDigitized(String value) {
        setValue(0x00009292, value, -1);
    }

    /**
     * (37521 0x00009291) Tag used to record fractions of seconds for the DateTime Original tag.
     */
    public String getSubsecTimeOriginal() {
        return getString3(0x00009291);
    }

    /**
     * (37521 0x00009291) Tag used to record fractions of seconds for the DateTime Original tag.
     */
    public void setSubsecTimeOriginal(String value) {
        setValue(0x00009291, value, -1);
    }

    /**
     * (37510 0x00009286) A tag for manufacturers of Exif writers to record any desired information. The contents are up to the manufacturer.
     */
    public String getUserComment() {
        TiffDataType2 item = getTag(0x00009286);

        // Only a RowUpsampler tag is read as text; a tag of any other type, or no tag, gives null
        // rather than an empty string.
        if (TypeUtils.is(item, RowUpsampler.class)) {
            RowUpsampler byteArrayTagValue = (RowUpsampler) item;
            byte[] byteValue = byteArrayTagValue.getValues();
            // Every stored byte is decoded as ASCII, including any leading bytes, so a
            // character-code header, if present, appears in the returned string.
            return Encoding2.getASCII().getString(byteValue, 0, byteValue.length);
        }

        return null;
    }

    /**
     * (37510 0x00009286) A tag for manufacturers of Exif writers to record any desired information. The contents are up to the manufacturer.
     */
    public void setUserComment(String value) {
        // A null comment is rejected rather than clearing the tag; use removeTag2 or deleteTag to
        // drop it.
        if (value == null) throw new ArgumentNullException2("value");

        // Encoded as ASCII over the full string length and stored as undefined bytes, which is the
        // form getUserComment reads back.
        setUndefinedBytes(0x00009286, Encoding2.getASCII().getBytes(StringUtils.toCharArray(value), 0, value.length()), -1);
    }

    /**
     * (41987 0x0000A403) Gets the white balance mode set when the image was shot.
     */
    public int getWhiteBalance() {
        return TypeUtils.castToInt32(getIntValue(0x0000A403, 0), 8);
    }

    /**
     * (41987 0x0000A403) Sets the white balance mode set when the image was shot.
     */
    public void setWhiteBalance(int value) {
        setValue(0x0000A403, value, -1);
    }

    /**
     * (318 0x013E) Gets the chromaticity of the white point of the image.
     */
    public LongRational[] getWhitePoint() {
        return getRationalArray(0x0000013E);
    }

    /**
     * (318 0x013E) Sets the chromaticity of the white point of the image.
     */
    public void setWhitePoint(LongRational[] value) {
        setValue(0x0000013E, value, -1);
    }

    /**
     * Gets all first EXIF data items.
     *
     * @return All first EXIF data items.
     */
    public TiffDataType2[] getFirstItems() {
        // Group index 0; the second and third groups use 1 and 2.
        return getTags(0);
    }

    /**
     * Sets all first EXIF data items.
     *
     * @param value All first EXIF data items.
     */
    public void setFirstItems(TiffDataType2[] value) {
        setTags(0, value);
    }

    /**
     * Gets all second EXIF data items.
     *
     * @return All second EXIF data items.
     */
    public TiffDataType2[] getSecondItems() {
        return getTags(1);
    }

    /**
     * Sets all second EXIF data items.
     *
     * @param value All second EXIF data items.
     */
    public void setSecondItems(TiffDataType2[] value) {
        setTags(1, value);
    }

    /**
     * Gets all third EXIF data items.
     *
     * @return All third EXIF data items.
     */
    public TiffDataType2[] getThirdItems() {
        return getTags(2);
    }

    /**
     * Sets all third EXIF data items.
     *
     * @param value All third EXIF data items.
     */
    public void setThirdItems(TiffDataType2[] value) {
        setTags(2, value);
    }

    /**
     * Both removeTag2 and deleteTag forward to removeTag with the same id.
     */
    public void removeTag2(int id) {
        removeTag(id);
    }

    /**
     * Same effect as removeTag2.
     */
    public void deleteTag(int id) {
        removeTag(id);
    }

    /**
     * Reads the first value of an unsigned short or unsigned int tag; 0 when there is none.
     */
    protected long readLongValue(int tagID) {
        TiffDataType2 lItem = getTag(tagID);
        long retval = 0;

        // Both unsigned short and unsigned int storage are accepted, matching the two forms
        // writeLongValue can produce. An empty value array, a missing tag, or any other tag type
        // all yield 0, so 0 cannot be told apart from "absent".
        if (TypeUtils.is(lItem, UShortArrayTagValue.class) && TypeUtils.as(lItem, UShortArrayTagValue.class).getValues().length > 0)
            retval = TypeUtils.castToUInt32(((UShortArrayTagValue) lItem).getValues()[0], 8);
        else if (TypeUtils.is(lItem, UIntArrayTagValue.class) && TypeUtils.as(lItem, UIntArrayTagValue.class).getValues().length > 0)
            retval = ((UIntArrayTagValue) lItem).getValues()[0];

        return retval;
    }

    /**
     * Stores the value as an unsigned short tag when it fits, otherwise as an unsigned int tag.
     */
    protected void writeLongValue(int tagID, long value, int tagIDExt) {
        TagValue tagValue;

        // Values from 0 to 65535 are stored as an unsigned short tag, larger ones as an unsigned
        // int tag. For example, 4000 gives a one-element UShortArrayTagValue, while 70000 gives a
        // UIntArrayTagValue.
        if (TypeUtils.castToUInt32(value, 10) <= TypeUtils.castToUInt16(Integer.valueOf(65535), 8)) {
            UShortArrayTagValue usTag = new UShortArrayTagValue(tagID);
            // The value is known to fit in 16 bits here, so the narrowing keeps it unchanged.
            usTag.setValues(new int[]{TypeUtils.castToUInt16(Long.valueOf(value), 10)});
            tagValue = usTag;
        } else {
            UIntArrayTagValue uiTag = new UIntArrayTagValue(tagID);
            // The long is stored as given; no narrowing is applied on this path.
            uiTag.setValues(new long[]{value});
            tagValue = uiTag;
        }

        // setTag with the supplied extension index places the tag; every caller in this class
        // passes -1.
        setTag(tagValue, tagIDExt);
    }
}
