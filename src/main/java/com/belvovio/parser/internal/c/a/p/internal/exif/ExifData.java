package com.belvovio.parser.internal.c.a.p.internal.exif;

import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.tiff.Rational;
import com.belvovio.parser.internal.c.a.p.internal.tiff.Fraction;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.TiffUShortArrayValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.TagValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.ByteArrayData;
import com.belvovio.parser.internal.c.a.p.internal.chunks.LongValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.makernote.MakerNoteParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Represents collection of EXIF data entries with public properties for known EXIF tags.
 */
public class ExifData extends ExifTagCollection {
    /**
     * Starts true so the first getMakerNoteItems call parses the maker note.
     */
    private boolean stale = true;
    /**
     * Cache of parsed maker note entries only, not the EXIF items returned by getItems.
     */
    private TiffValue[] items;
    /**
     * Byte order passed to the maker note parser; defaults to false until set.
     */
    private boolean littleEndian;

    /**
     * Initializes a new instance of the {@link ExifData} class.
     */
    public ExifData() {

    }

    /**
     * Initializes a new instance of the {@link ExifData} class from specified TIFF values.
     *
     * @param items The items to set.
     */
    public ExifData(TiffValue[] items) {
        // The single-array form stores items under index -1, the same slot getItems and setItems
        // use, apart from the primary, secondary and tertiary slots 0, 1 and 2.
        setItems(items);
    }

    /**
     * Fills index slots 0, 1 and 2 in that order from the three arrays.
     */
    public ExifData(TiffValue[] primaryItems, TiffValue[] secondaryItems, TiffValue[] tertiaryItems) {
        setPrimaryItems(primaryItems);
        setSecondaryItems(secondaryItems);
        setTertiaryItems(tertiaryItems);
    }

    /**
     * Gets an uncommon endianness of the collection.
     *
     */
    public boolean isLittleEndian() {
        return littleEndian;
    }

    public void setLittleEndian(boolean littleEndian) {
        this.littleEndian = littleEndian;
    }

    /**
     * Gets the f stop number (f number).
     *
     */
    public Rational getApertureValue() {
        return getRational(37378);
    }

    public void setApertureValue(Rational value) {
        setRational(37378, value, -1);
    }

    /**
     * Gets the body serial number.
     *
     */
    public String getBodySerialNumber() {
        return getString(42033);
    }

    public void setBodySerialNumber(String value) {
        setString(42033, value, -1);
    }

    /**
     * Gets the value of the brightness taken for the image.
     *
     */
    public Fraction getBrightnessValue() {
        return getSRational(37379);
    }

    public void setBrightnessValue(Fraction value) {
        setSRational(37379, value, -1);
    }

    /**
     * Gets the color filter array geometric pattern of the image sensor when a one-chip color area sensor is used.
     * It does not apply to all sensing methods.
     *
     */
    public byte[] getCFAPattern() {
        return getUndefined(41730);
    }

    public void setCFAPattern(byte[] value) {
        setUndefined(41730, value, -1);
    }

    /**
     * Gets the name of the camera owner.
     *
     */
    public String getCameraOwnerName() {
        return getString(42032);
    }

    public void setCameraOwnerName(String value) {
        setString(42032, value, -1);
    }

    /**
     * Gets the color space information.
     * 1 = sRGB.
     * FFFF.H = Uncalibrated.
     *
     */
    public int getColorSpace() {
        // The value read is cast to a 32-bit int, and 1 is returned when the tag is absent, unlike
        // the other short-valued getters, which default to 0.
        return TypeHelper.castToInt32(getInt(40961, 1), 8);
    }

    public void setColorSpace(int value) {
        setInt(40961, value, -1);
    }

    /**
     * Gets the information specific to compressed data. The channels of each component are arranged in order
     * from the 1st component to the 4th. For uncompressed data the data arrangement is given in the
     * PhotometricInterpretation tag. However, since PhotometricInterpretation can only express the order of Y, Cb
     * and Cr, this tag is provided for cases when compressed data uses components other than Y, Cb, and Cr and
     * to enable support of other sequences.
     * Can be a non-human-readable.
     *
     */
    public byte[] getComponentsConfiguration() {
        return getUndefined(37121);
    }

    public void setComponentsConfiguration(byte[] value) {
        setUndefined(37121, value, -1);
    }

    /**
     * Gets the image compression mode is expressed in units of bits per pixel.
     * The compression method is expressed as the Compression tag value.
     *
     */
    public Rational getCompressedBitsPerPixel() {
        return getRational(37122);
    }

    public void setCompressedBitsPerPixel(Rational value) {
        setRational(37122, value, -1);
    }

    /**
     * Gets the direction of contrast processing applied by the camera when the image was shot.
     *
     */
    public int getContrast() {
        return TypeHelper.castToInt32(getInt(41992, 0), 8);
    }

    public void setContrast(int value) {
        setInt(41992, value, -1);


    }

    /**
     * Gets the special processing on image data, such as rendering geared to output.
     *
     */
    public int getCustomRendered() {
        return TypeHelper.castToInt32(getInt(41985, 0), 8);
    }

    public void setCustomRendered(int value) {
        setInt(41985, value, -1);
    }

    /**
     * Gets the date and time when the image was stored as digital data.
     *
     */
    public String getDateTimeDigitized() {
        return getString(36868);
    }

    public void setDateTimeDigitized(String value) {
        setString(36868, value, -1);
    }

    /**
     * Gets the date and time when the original image data was generated.
     * For a digital still camera the date and time the picture was taken are recorded.
     *
     */
    public String getDateTimeOriginal() {
        return getString(36867);
    }

    public void setDateTimeOriginal(String value) {
        setString(36867, value, -1);
    }

    /**
     * Gets the device settings description information.
     * Can be a non-human-readable value.
     *
     */
    public byte[] getDeviceSettingDescription() {
        return getUndefined(41995);
    }

    public void setDeviceSettingDescription(byte[] value) {
        setUndefined(41995, value, -1);
    }

    /**
     * Gets the digital zoom ratio when the image was shot.
     *
     */
    public Rational getDigitalZoomRatio() {
        return getRational(41988);
    }

    public void setDigitalZoomRatio(Rational value) {
        setRational(41988, value, -1);
    }

    /**
     * Gets the EXIF version.
     *
     */
    public byte[] getExifVersion() {
        return getUndefined(36864);
    }

    public void setExifVersion(byte[] value) {
        setUndefined(36864, value, -1);
    }

    /**
     * Gets the exposure bias (the compensation value of the exposure at the time of shooting).
     *
     */
    public Fraction getExposureBiasValue() {
        return getSRational(37380);
    }

    public void setExposureBiasValue(Fraction value) {
        setSRational(37380, value, -1);
    }

    /**
     * Gets the exposure index selected on the camera or input device at the time the image is captured.
     *
     */
    public Rational getExposureIndex() {
        return getRational(41493);
    }

    public void setExposureIndex(Rational value) {
        setRational(41493, value, -1);
    }

    /**
     * Gets the exposure mode set when the image was shot.
     *
     */
    public int getExposureMode() {
        return TypeHelper.castToInt32(getInt(41986, 0), 8);
    }

    public void setExposureMode(int value) {
        setInt(41986, value, -1);
    }

    /**
     * Gets the class of the program used by the camera to set exposure when the picture is taken.
     *
     */
    public int getExposureProgram() {
        return TypeHelper.castToInt32(getInt(34850, 0), 8);
    }

    public void setExposureProgram(int value) {
        setInt(34850, value, -1);
    }

    /**
     * Gets the exposure time, given in seconds.
     *
     */
    public Rational getExposureTime() {
        return getRational(33434);
    }

    public void setExposureTime(Rational value) {
        setRational(33434, value, -1);
    }

    /**
     * Gets the F number at the time the image is captured.
     *
     */
    public Rational getFNumber() {
        return getRational(33437);
    }

    public void setFNumber(Rational value) {
        setRational(33437, value, -1);
    }

    /**
     * Gets the indicates the image source. If a DSC recorded the image, this tag value of this tag always be set
     * to 3, indicating that the image was recorded on a DSC.
     *
     */
    public byte getFileSource() {
        // Only the first byte of the undefined value is used; a missing or empty value reads as 0.
        byte[] array = getUndefined(41728);
        int value = 0;
        if (array != null && array.length > 0) {
            // The first byte is cast to a 32-bit int and then back to a byte, so the byte returned
            // is the stored byte.
            value = TypeHelper.castToInt32(array[0], 6);
        }
        return (byte) value;
    }

    public void setFileSource(byte value) {
        // Stored as a one-byte undefined value, replacing any longer value that was there.
        setUndefined(41728, new byte[]{value}, -1);
    }

    /**
     * Gets the flash status during shooting.
     *
     */
    public int getFlash() {
        return TypeHelper.castToInt32(getInt(37385, 0), 8);
    }

    public void setFlash(int value) {
        setInt(37385, value, -1);
    }

    /**
     * Gets the strobe energy at the time the image is captured, as measured in Beam Candle Power Seconds (BCPS).
     *
     */
    public Rational getFlashEnergy() {
        return getRational(41483);
    }

    public void setFlashEnergy(Rational value) {
        setRational(41483, value, -1);
    }

    /**
     * Gets the supported Flashpix version.
     *
     */
    public byte[] getFlashpixVersion() {
        return getUndefined(40960);
    }

    public void setFlashpixVersion(byte[] value) {
        setUndefined(40960, value, -1);
    }

    /**
     * Gets the focal length of the lens, in millimeters.
     *
     */
    public Rational getFocalLength() {
        return getRational(37386);
    }

    public void setFocalLength(Rational value) {
        setRational(37386, value, -1);
    }

    /**
     * Gets the converted focal length of the lens to 35 mm film. Is
     * expressed in units of millimeters. If this value of 0 it means is unknown.
     *
     */
    public int getFocalLengthIn35mmFilm() {
        // Returned without the 32-bit cast the other short-valued getters apply; 0 when the tag is
        // absent.
        return getInt(41989, 0);
    }

    public void setFocalLengthIn35mmFilm(int value) {
        setInt(41989, value, -1);
    }

    /**
     * Gets the unit of measurement for the focal plane resolutions.
     *
     */
    public int getFocalPlaneResolutionUnit() {
        return TypeHelper.castToInt32(getInt(41488, 0), 8);
    }

    public void setFocalPlaneResolutionUnit(int value) {
        setInt(41488, value, -1);
    }

    /**
     * Gets the number of pixels in the image width (X) direction per focal plane resolution unit.
     *
     */
    public Rational getFocalPlaneXResolution() {
        return getRational(41486);
    }

    public void setFocalPlaneXResolution(Rational value) {
        setRational(41486, value, -1);
    }

    /**
     * Gets the number of pixels in the image height (Y) direction per focal plane resolution unit.
     *
     */
    public Rational getFocalPlaneYResolution() {
        return getRational(41487);
    }

    public void setFocalPlaneYResolution(Rational value) {
        setRational(41487, value, -1);
    }

    /**
     * Gets the altitude based on the reference in GPSAltitudeRef.
     * Altitude is expressed as one rational value. The reference unit is meters.
     *
     */
    public Rational getGPSAltitude() {
        // GPS tags use small IDs from 0 upward in the same lookup as the EXIF IDs, so for GPS
        // properties the default slot must hold the GPS entries.
        return getRational(6);
    }

    public void setGPSAltitude(Rational value) {
        setRational(6, value, -1);
    }

    /**
     * Gets the altitude low point (below sea level) = {1}.
     *
     */
    public byte getGPSAltitudeRef() {
        // Only the first byte is read; a missing or empty value gives 0.
        byte[] array = getBytes(5);
        byte value = 0;
        if (array != null && array.length > 0) {
            value = array[0];
        }
        return TypeHelper.castToByte(value, 6);
    }

    public void setGPSAltitudeRef(byte value) {
        setBytes(5, new byte[]{value}, -1);
    }

    /**
     * Gets the name of the GPS area.
     * The first byte indicates the character code used, and this is followed by the name of the GPS area.
     * The following character codes are available:
     * - ASCII - 41h, 53h, 43h, 49h, 49h, 00h, 00h, 00h
     * - JIS - 4Ah, 49h, 53h, 00h, 00h, 00h, 00h, 00h
     * - Unicode - 55h, 4Eh, 49h, 43h, 4Fh, 44h, 45h, 00h
     * - Undefined - 00h, 00h, 00h, 00h, 00h, 00h, 00h, 00h
     *
     */
    public byte[] getGPSAreaInformation() {
        return getUndefined(28);
    }

    public void setGPSAreaInformation(byte[] value) {
        setUndefined(28, value, -1);
    }

    /**
     * Gets the degree of precision (DOP) of the GPS receiver.
     *
     */
    public Rational getGPSDOP() {
        return getRational(11);
    }

    public void setGPSDOP(Rational value) {
        setRational(11, value, -1);
    }

    /**
     * Gets the bearing to the destination point.
     * Note that only the numerical value is recorded, and the range is from 0.00 to 359.99.
     *
     */
    public Rational getGPSDestBearing() {
        return getRational(24);
    }

    public void setGPSDestBearing(Rational value) {
        setRational(24, value, -1);
    }

    /**
     * Gets the reference for giving the bearing to the destination point.
     * "T" denotes true direction and "M" is magnetic direction.
     *
     */
    public String getGPSDestBearingRef() {
        return getString(23);
    }

    public void setGPSDestBearingRef(String value) {
        setString(23, value, -1);
    }

    /**
     * Gets the distance to the destination point.
     *
     */
    public Rational getGPSDestDistance() {
        return getRational(26);
    }

    public void setGPSDestDistance(Rational value) {
        setRational(26, value, -1);
    }

    /**
     * Gets the reference unit used to express the distance to the destination point.
     * K = kilometers, "M" = miles, "N" = knots.
     *
     */
    public String getGPSDestDistanceRef() {
        return getString(25);
    }

    public void setGPSDestDistanceRef(String value) {
        setString(25, value, -1);
    }

    /**
     * Gets the latitude of the destination point. The latitude is expressed as three rational values
     * giving the degrees, minutes, and seconds, respectively.
     *
     */
    public Rational[] getGPSDestLatitude() {
        return getRationals(20);
    }

    public void setGPSDestLatitude(Rational[] value) {
        setRationals(20, value, -1);
    }

    /**
     * Gets the indicates whether the latitude of the destination point is north or south latitude.
     *
     */
    public String getGPSDestLatitudeRef() {
        return getString(19);
    }

    public void setGPSDestLatitudeRef(String value) {
        setString(19, value, -1);
    }

    /**
     * Gets the longitude of the destination point. The longitude is expressed as three rational values
     * giving the degrees, minutes, and seconds, respectively.
     *
     */
    public Rational[] getGPSDestLongitude() {
        return getRationals(22);
    }

    public void setGPSDestLongitude(Rational[] value) {
        setRationals(22, value, -1);
    }

    /**
     * Gets the indicates whether the longitude of the destination point is east or west longitude.
     * "E" = east longitude, "W" = west longitude.
     *
     */
    public String getGPSDestLongitudeRef() {
        return getString(21);
    }

    public void setGPSDestLongitudeRef(String value) {
        setString(21, value, -1);
    }

    /**
     * Gets the differential correction applied to the GPS receiver.
     *
     */
    public int getGPSDifferential() {
        // Returned as stored; 0 when the tag is absent.
        return getInt(30, 0);
    }

    public void setGPSDifferential(int value) {
        setInt(30, value, -1);
    }

    /**
     * Gets the direction of the image when it was captured.
     * The range of values is from 0.00 to 359.99.
     *
     */
    public Rational getGPSImgDirection() {
        return getRational(17);
    }

    public void setGPSImgDirection(Rational value) {
        setRational(17, value, -1);
    }

    /**
     * Gets the reference for giving the direction of the image when it is captured.
     * "T" denotes true direction and "M" is magnetic direction
     *
     */
    public String getGPSImgDirectionRef() {
        return getString(16);
    }

    public void setGPSImgDirectionRef(String value) {
        setString(16, value, -1);
    }

    /**
     * Gets the Character string recording date and time information relative to UTC (Coordinated Universal Time).
     * The format is "YYYY:MM:DD".
     *
     */
    public String getGPSDateStamp() {
        return getString(29);
    }

    public void setGPSDateStamp(String value) {
        setString(29, value, -1);
    }

    /**
     * Gets the latitude. The latitude is expressed as three rational values giving the degrees,
     * minutes, and seconds, respectively.
     *
     */
    public Rational[] getGPSLatitude() {
        return getRationals(2);
    }

    public void setGPSLatitude(Rational[] value) {
        setRationals(2, value, -1);
    }

    /**
     * Gets the indicates whether the latitude is north or south latitude.
     * The ASCII value "N" indicates north latitude, and "S" is south latitude.
     * In contrast with the GPSMapDatum tag, this tag always expresses
     * either the WGS-84 or Tokyo Ku obsolete datum.
     *
     */
    public String getGPSLatitudeRef() {
        return getString(1);
    }

    public void setGPSLatitudeRef(String value) {
        setString(1, value, -1);
    }

    /**
     * Gets the longitude. The longitude is expressed as three rational values giving the degrees,
     * minutes, and seconds, respectively.
     *
     */
    public Rational[] getGPSLongitude() {
        return getRationals(4);
    }

    public void setGPSLongitude(Rational[] value) {
        setRationals(4, value, -1);
    }

    /**
     * Gets the indicates whether the longitude is east or west longitude. The ASCII value "E" indicates
     * east longitude, and "W" is west longitude. In contrast with the GPSMapDatum tag,
     * this tag always expresses either the WGS-84 or Tokyo Ku obsolete datum.
     *
     */
    public String getGPSLongitudeRef() {
        return getString(3);
    }

    public void setGPSLongitudeRef(String value) {
        setString(3, value, -1);
    }

    /**
     * Gets the geodetic survey data. The geodetic survey data used by GPS receivers is a set of rules and definitions
     * used to express latitude, longitude, and altitude. When referencing a country's original survey data,
     * select its geodetic data in this tag and record it. For WGS-84, GPS's standard system, record "WGS-84".
     * If this tag is omitted, WGS-84 is assumed.
     *
     */
    public String getGPSMapDatum() {
        return getString(18);
    }

    public void setGPSMapDatum(String value) {
        setString(18, value, -1);
    }

    /**
     * Gets the Specifies the GPS measurement mode. Two-dimensional measurement is indicated by "2" and three-dimensional
     * measurement is indicated by "3".
     *
     */
    public String getGPSMeasureMode() {
        return getString(10);
    }

    public void setGPSMeasureMode(String value) {
        setString(10, value, -1);
    }

    /**
     * Gets the GPS processing method name.
     *
     */
    public byte[] getGPSProcessingMethod() {
        return getUndefined(27);
    }

    public void setGPSProcessingMethod(byte[] value) {
        setUndefined(27, value, -1);
    }

    /**
     * Gets the GPS satellites used for measurements.
     * This tag can be used to describe the number of the satellites, their ID number, angle of elevation, azimuth,
     * SNR and other information in ASCII notation.
     * The format is not specified. If the GPS receiver is incapable of taking measurements, value of the tag is NULL.
     *
     */
    public String getGPSSatellites() {
        return getString(8);
    }

    public void setGPSSatellites(String value) {
        setString(8, value, -1);
    }

    /**
     * Gets the speed of the GPS receiver moving.
     *
     */
    public Rational getGPSSpeed() {
        return getRational(13);
    }

    public void setGPSSpeed(Rational value) {
        setRational(13, value, -1);
    }

    /**
     * Gets the unit used to express the GPS receiver speed of movement.
     * "K" = km/hour, "M" = miles/hour and "N" = knots.
     *
     */
    public String getGPSSpeedRef() {
        return getString(12);
    }

    public void setGPSSpeedRef(String value) {
        setString(12, value, -1);
    }

    /**
     * Gets the status of the GPS receiver when the image is recorded.
     * "A" indicates measurement is in progress and "V" that the measurement is interrupted.
     *
     */
    public String getGPSStatus() {
        return getString(9);
    }

    public void setGPSStatus(String value) {
        setString(9, value, -1);
    }

    /**
     * Gets the UTC (Coordinated Universal Time) (atomic clock).
     *
     */
    public Rational[] getGPSTimeStamp() {
        return getRationals(7);
    }

    public void setGPSTimeStamp(Rational[] value) {
        setRationals(7, value, -1);
    }

    /**
     * Gets the direction of movement of the GPS receiver.
     * The range of values is from 0.00 to 359.99.
     *
     */
    public String getGPSTrack() {
        // Read as a string, although the direction is described as a numeric range.
        return getString(15);
    }

    public void setGPSTrack(String value) {
        setString(15, value, -1);
    }

    /**
     * Gets the NS indicates the reference for giving the direction of GPS receiver movement.
     * "T" denotes true direction and "M" is magnetic direction.
     *
     */
    public String getGPSTrackRef() {
        return getString(14);
    }

    public void setGPSTrackRef(String value) {
        setString(14, value, -1);
    }

    /**
     * Gets the version of GPS.
     * The version is given as 2.2.0.0. This tag is mandatory when GPS-related
     * tags are present. The tag is written as a byte string, so it is not
     * null-terminated. The meaning of the tag is written as <0> through <3> for 2.2.0.0.
     *
     */
    public byte[] getGPSVersionID() {
        // Read as a raw byte array of the GPS version.
        return getBytes(0);
    }

    public void setGPSVersionID(byte[] value) {
        setBytes(0, value, -1);
    }

    /**
     * Gets the degree of overall image gain adjustment.
     *
     */
    public int getGainControl() {
        return TypeHelper.castToInt32(getInt(41991, 0), 8);
    }

    public void setGainControl(int value) {
        setInt(41991, value, -1);
    }

    /**
     * Gets the Indicates the value of coefficient gamma.
     *
     */
    public Rational getGamma() {
        return getRational(42240);
    }

    public void setGamma(Rational value) {
        setRational(42240, value, -1);
    }

    /**
     * Gets the ISO Speed and ISO Latitude.
     *
     */
    public long getISOSpeed() {
        return getLong(34867, 0);
    }

    public void setISOSpeed(long value) {
        // The value is narrowed to unsigned 16 bits before it is widened back to 32 bits, so
        // anything above 65535 is truncated; for example 70000 is stored as 4464. The same
        // narrowing applies to the other sensitivity setters below.
        setLong(34867, TypeHelper.castToUInt32(TypeHelper.castToUInt16(value, 10), 8), -1);
    }

    /**
     * Gets the ISO Speed and ISO Latitude.
     *
     */
    public long getISOSpeedLatitudeYYY() {
        return getLong(34868, 0);
    }

    public void setISOSpeedLatitudeYYY(long value) {
        setLong(34868, TypeHelper.castToUInt32(TypeHelper.castToUInt16(value, 10), 8), -1);
    }

    /**
     * Gets the ISO Speed and ISO Latitude.
     *
     */
    public long getISOSpeedLatitudeZZZ() {
        return getLong(34869, 0);
    }

    public void setISOSpeedLatitudeZZZ(long value) {
        setLong(34869, TypeHelper.castToUInt32(TypeHelper.castToUInt16(value, 10), 8), -1);
    }

    /**
     * Gets the Indicates the sensitivy of the camera or input device when the image was shot.
     *
     */
    public long getPhotographicSensitivity() {
        return getLong(34855, 0);
    }

    public void setPhotographicSensitivity(long value) {
        setLong(34855, TypeHelper.castToUInt32(TypeHelper.castToUInt16(value, 10), 8), -1);
    }

    /**
     * Gets the unique image ID.
     *
     */
    public String getImageUniqueID() {
        return getString(42016);
    }

    public void setImageUniqueID(String value) {
        setString(42016, value, -1);
    }

    /**
     * Gets the lens manufacturer name.
     *
     */
    public String getLensMake() {
        return getString(42035);
    }

    public void setLensMake(String value) {
        setString(42035, value, -1);
    }

    /**
     * Gets the LensModel tag provides the model name and model number of the lens.
     *
     */
    public String getLensModel() {
        return getString(42036);
    }

    public void setLensModel(String value) {
        setString(42036, value, -1);
    }

    /**
     * Gets the lens serial number.
     *
     */
    public String getLensSerialNumber() {
        return getString(42037);
    }

    public void setLensSerialNumber(String value) {
        setString(42037, value, -1);
    }

    /**
     * Gets the lens specification information.
     * This tag contains four rational values that specify the range of the focal length and F value.
     * Focal lengths and F numbers that is range is, are:
     * Minimum focal length (in mm) / Maximum focal length (in mm) / Minimum F number in the minimum focal length /
     * Maximum F number in the maximum focal length.
     *
     */
    public Rational[] getLensSpecification() {
        return getRationals(42034);
    }

    public void setLensSpecification(Rational[] value) {
        setRationals(42034, value, -1);
    }

    /**
     * Gets the kind of light source.
     *
     */
    public int getLightSource() {
        return TypeHelper.castToInt32(getInt(37384, 0), 8);
    }

    public void setLightSource(int value) {
        setInt(37384, value, -1);
    }

    /**
     * Gets the maker note entries, parsing the maker note on first access after it changes.
     *
     */
    public TiffValue[] getMakerNoteItems() {
        // Maker note entries are parsed lazily and cached in items; the stale flag forces a
        // reparse after setMakerNote, so any other path that changes the maker note bytes must
        // also set stale to true or the cached entries will be out of date.
        if (stale && getMakerNote() != null) {
            // The maker note is parsed with the collection's byte order, so setLittleEndian must
            // be called before the first read; changing endianness afterwards does not mark the
            // cache stale.
            items = MakerNoteParser.parse(getMakerNote(), isLittleEndian());
            stale = false;
        }
        // When there is no maker note, this returns whatever was cached before (null if nothing
        // was ever parsed), and stale stays true so a maker note added later is still parsed.
        return items;
    }


    /**
     * Gets the image maker note. A tag used by manufacturers of Exif writers to record
     * any desired information. The contents are up to the manufacturer, but this tag
     * should not be used for any other than its intended purpose.
     * Can be a non-human-readable data value.
     *
     */
    public byte[] getMakerNote() {
        return getUndefined(37500);
    }

    public void setMakerNote(byte[] value) {
        setUndefined(37500, value, -1);
        // Marks the cached maker note entries out of date, so the next getMakerNoteItems call
        // parses the new bytes, including when value is null.
        stale = true;
    }

    /**
     * Gets the smallest F number of the lens.
     *
     */
    public Rational getMaxApertureValue() {
        return getRational(37381);
    }

    public void setMaxApertureValue(Rational value) {
        setRational(37381, value, -1);
    }

    /**
     * Gets the metering mode.
     *
     */
    public int getMeteringMode() {
        return TypeHelper.castToInt32(getInt(37383, 0), 8);
    }

    public void setMeteringMode(int value) {
        setInt(37383, value, -1);
    }

    /**
     * Gets the opto-electric conversion function, specified in ISO 14524.
     * Can be a non-human-readable data value.
     *
     */
    public byte[] getOECF() {
        return getUndefined(34856);
    }

    public void setOECF(byte[] value) {
        setUndefined(34856, value, -1);
    }

    /**
     * Gets the valid width of the meaningful image. When a compressed file is recorded, the valid
     * width of the meaningful image must be recorded in this tag, whether or not there is padding data
     * or a restart marker. This tag should not exist in an uncompressed file.
     *
     */
    public long getPixelXDimension() {
        return getLongValue(40962);
    }

    public void setPixelXDimension(long value) {
        setLongValue(40962, value, -1);
    }

    /**
     * Gets the valid height of the meaningful image. When a compressed file is recorded, the valid
     * height of the meaningful image must be recorded in this tag, whether or not there is padding data
     * or a restart marker. This tag should not exist in an uncompressed file.
     *
     */
    public long getPixelYDimension() {
        return getLongValue(40963);
    }

    public void setPixelYDimension(long value) {
        setLongValue(40963, value, -1);
    }

    /**
     * Gets the all EXIF data entries as array of {@link TiffValue}.
     * Note that modifying the items in the array should be followed by {@link ExifData#setItems(int, TiffValue[])}
     * call unless the set of items itself is the same. Otherwise all changes will be lost.
     *
     */
    public TiffValue[] getItems() {
        // Returns the items in the default slot (index -1). Changes made to the returned array are
        // kept only after they are passed back through setItems.
        return getItems(-1);
    }

    public void setItems(TiffValue[] items) {
        setItems(-1, items);
    }


    /**
     * Gets the recommended exposure index set on a camera at the time the image is captured.
     *
     */
    public long getRecommendedExposureIndex() {
        return getLong(34866, 0);
    }

    public void setRecommendedExposureIndex(long value) {
        setLong(34866, TypeHelper.castToUInt32(TypeHelper.castToUInt16(value, 10), 8), -1);
    }

    /**
     * Gets the related sound file. This tag is used to record the name of the audio file related
     * to the image data.
     *
     */
    public String getRelatedSoundFile() {
        return getString(40964);
    }

    public void setRelatedSoundFile(String value) {
        setString(40964, value, -1);
    }

    /**
     * Gets the saturiation processing applied by the camera when the image was shot.
     *
     */
    public int getSaturation() {
        return TypeHelper.castToInt32(getInt(41993, 0), 8);
    }

    public void setSaturation(int value) {
        setInt(41993, value, -1);
    }

    /**
     * Gets the type of scene captured.
     *
     */
    public int getSceneCaptureType() {
        return TypeHelper.castToInt32(getInt(41990, 0), 8);
    }

    public void setSceneCaptureType(int value) {
        setInt(41990, value, -1);
    }

    /**
     * Gets the type of the captured scene.
     *
     */
    public byte getSceneType() {
        // Only the first byte is read; a missing or empty value gives 0.
        byte[] array = getUndefined(41729);
        byte value = 0;
        if (array != null && array.length > 0) {
            value = array[0];
        }
        return value;
    }

    public void setSceneType(byte value) {
        setUndefined(41729, new byte[]{value}, -1);
    }

    /**
     * Gets the type of image sensor.
     *
     */
    public int getSensingMethod() {
        return TypeHelper.castToInt32(getInt(41495, 0), 8);
    }

    public void setSensingMethod(int value) {
        setInt(41495, value, -1);
    }

    /**
     * Gets the Indicates the ISO Speed and ISOSpeed Latitudes.
     *
     */
    public int getSensitivityType() {
        // Returned as stored; 0 when the tag is absent.
        return getInt(34864, 0);
    }

    public void setSensitivityType(int value) {
        setInt(34864, value, -1);
    }

    /**
     * Gets the sharpness processing applied by the camera when the image was shot.
     *
     */
    public int getSharpness() {
        // Returned as stored, without the cast used by the other processing getters; 0 when the
        // tag is absent.
        return getInt(41994, 0);
    }

    public void setSharpness(int value) {
        setInt(41994, value, -1);
    }

    /**
     * Gets the shutter speed. To convert this value to ordinary 'Shutter Speed'; calculate this value's power of 2,
     * then reciprocal. For example, if value is '4', shutter speed is 1/(2^4)=1/16 second.
     *
     */
    public Fraction getShutterSpeedValue() {
        return getSRational(37377);
    }

    public void setShutterSpeedValue(Fraction value) {
        setSRational(37377, value, -1);
    }

    /**
     * Gets the spatial frequency table and spatial frequency response of the image sensor in
     * the X and Y directions.
     * Can be a non-human-readable value.
     *
     */
    public byte[] getSpatialFrequencyResponse() {
        return getUndefined(41484);
    }

    public void setSpatialFrequencyResponse(byte[] value) {
        setUndefined(41484, value, -1);
    }

    /**
     * Gets the spectral sensitivity of each channel of the camera used.
     *
     */
    public String getSpectralSensitivity() {
        return getString(34852);
    }

    public void setSpectralSensitivity(String value) {
        setString(34852, value, -1);
    }

    /**
     * Gets the value of standard output sensitivity.
     *
     */
    public long getStandardOutputSensitivity() {
        return getLong(34865, 0);
    }

    public void setStandardOutputSensitivity(long value) {
        setLong(34865, TypeHelper.castToUInt32(TypeHelper.castToUInt16(value, 10), 8), -1);
    }

    /**
     * Gets the subject area. This tag indicates the location and area of the main subject.
     *
     */
    public int[] getSubjectArea() {
        return getInts(37396);
    }

    public void setSubjectArea(int[] value) {
        setInts(37396, value, -1);
    }

    /**
     * Gets the distance to the subject.
     *
     */
    public Rational getSubjectDistance() {
        return getRational(37382);
    }

    public void setSubjectDistance(Rational value) {
        setRational(37382, value, -1);
    }

    /**
     * Gets the distance to the subject.
     *
     */
    public int getSubjectDistanceRange() {
        return TypeHelper.castToInt32(getInt(41996, 0), 8);
    }

    public void setSubjectDistanceRange(int value) {
        setInt(41996, value, -1);
    }

    /**
     * Gets the subject location.
     *
     */
    public int[] getSubjectLocation() {
        return getInts(41492);
    }

    public void setSubjectLocation(int[] value) {
        setInts(41492, value, -1);
    }

    /**
     * Gets the fractions of seconds for the DateTime tag.
     *
     */
    public String getSubSecTime() {
        return getString(37520);
    }

    public void setSubSecTime(String value) {
        setString(37520, value, -1);
    }

    /**
     * Gets the fractions of seconds for the DateTimeDigitized tag.
     *
     */
    public String getSubSecTimeDigitized() {
        return getString(37522);
    }

    public void setSubSecTimeDigitized(String value) {
        setString(37522, value, -1);
    }

    /**
     * Gets the fractions of seconds for the DateTimeOriginal tag.
     *
     */
    public String getSubSecTimeOriginal() {
        return getString(37521);
    }

    public void setSubSecTimeOriginal(String value) {
        setString(37521, value, -1);
    }

    /**
     * Gets the user comments.
     *
     */
    public String getUserComment() {
        // User comment bytes are decoded with the shared default encoding as a whole; any leading
        // character-code prefix in the stored bytes stays in the returned string.
        TiffValue value = getItem(37510);
        // Any value type other than a byte array gives null.
        if (TypeHelper.is(value, ByteArrayData.class)) {
            byte[] buffer = ((ByteArrayData) value).getData();
            return EncodingHelper.getEncoding().getString(buffer, 0, buffer.length);
        }
        return null;
    }

    /**
     * Sets the user comment.
     *
     * <value>The user comment</value>

     */
    public void setUserComment(String value) {
        // Null is rejected instead of being taken as a request to remove the tag; use removeField
        // or removeEntry to clear the comment.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Encoded with the same shared encoding that getUserComment uses, so a value written here
        // reads back as the same text.
        setUndefined(37510, EncodingHelper.getEncoding().getBytes(StringHelper.toCharArray(value), 0, value.length()), -1);
    }

    /**
     * Gets the white balance mode set when the image was shot.
     *
     */
    public int getWhiteBalance() {
        return TypeHelper.castToInt32(getInt(41987, 0), 8);
    }

    public void setWhiteBalance(int value) {
        setInt(41987, value, -1);
    }

    /**
     * Gets the white point chromaticity.
     * The values are specified using the CIE 1931 xy chromaticity diagram.
     *
     */
    public Rational[] getWhitePoint() {
        // WhitePoint is tag 318, so it is looked up in the same collection as the EXIF tags
        // through the default slot.
        return getRationals(318);
    }

    public void setWhitePoint(Rational[] value) {
        setRationals(318, value, -1);
    }

    /**
     * Gets the primary EXIF data entries as array of {@link TiffValue}.
     *
     */
    public TiffValue[] getPrimaryItems() {
        return getItems(0);
    }

    public void setPrimaryItems(TiffValue[] value) {
        setItems(0, value);
    }

    /**
     * Gets the secondary EXIF data entries as array of {@link TiffValue}.
     *
     */
    public TiffValue[] getSecondaryItems() {
        return getItems(1);
    }

    public void setSecondaryItems(TiffValue[] value) {
        setItems(1, value);
    }

    public TiffValue[] getTertiaryItems() {
        return getItems(2);
    }

    public void setTertiaryItems(TiffValue[] value) {
        setItems(2, value);
    }

    /**
     * Removes a field by its EXIF TAGID.
     *
     * @param tag The tag ID.
     */
    public void removeField(int tag) {
        // Same effect as removeEntry; both call removeTag.
        removeTag(tag);
    }

    /**
     * Removes an EXIF entry by its EXIF TAGID.
     *
     * @param tag The tag ID.
     */
    public void removeEntry(int tag) {
        removeTag(tag);
    }

    // Reads the first value of a tag stored either as an unsigned short array or as a long array.
    protected long getLongValue(int tag) {
        TiffValue value = getItem(tag);
        long longValue = 0;
        // A pixel dimension may be stored as an unsigned short array or as a long array; only the
        // first element is read, and a missing tag, an empty array or any other value type gives
        // 0.
        if (TypeHelper.is(value, TiffUShortArrayValue.class) && TypeHelper.as(value, TiffUShortArrayValue.class).getValues().length > 0) {
            // The unsigned short is widened to an unsigned 32-bit value, so a stored 65535 reads
            // back as 65535, not -1.
            longValue = TypeHelper.castToUInt32(((TiffUShortArrayValue) value).getValues()[0], 8);
        } else if (TypeHelper.is(value, LongValue.class) && TypeHelper.as(value, LongValue.class).getValues().length > 0) {
            longValue = ((LongValue) value).getValues()[0];
        }
        return longValue;
    }

    // Stores the value as an unsigned short when it fits, otherwise as a long.
    protected void setLongValue(int tag, long longValue, int ifdIndex) {
        TagValue value;
        // Values up to 65535 are stored as an unsigned short and larger ones as a long, which
        // keeps small dimensions in the compact form; getLongValue reads either form back. For
        // example, 4000 is stored as a short and 70000 as a long.
        if (TypeHelper.castToUInt32(longValue, 10) <= TypeHelper.castToUInt16(65535, 8)) {
            TiffUShortArrayValue arrayValue = new TiffUShortArrayValue(tag);
            arrayValue.setValues(new int[]{TypeHelper.castToUInt16(longValue, 10)});
            value = arrayValue;
        } else {
            LongValue longArrayValue = new LongValue(tag);
            longArrayValue.setValues(new long[]{longValue});
            value = longArrayValue;
        }
        // Replaces any existing entry for the tag in the given index, so changing between the
        // short and long forms does not leave both behind.
        setItem(value, ifdIndex);
    }
}
