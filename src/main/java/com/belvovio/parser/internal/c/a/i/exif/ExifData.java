/*
 * Exposes EXIF, TIFF and GPS tags held by the inherited TiffDataTypeController as typed
 * properties, each pair reading or writing one fixed tag number through helpers for strings,
 * rationals, shorts, longs, bytes and undefined byte arrays. Setters pass -1 as the section, the
 * same value getProperties and setProperties use for the whole tag set, while the three-array
 * constructor and the section accessors use sections 0, 1 and 2. Maker notes are handled lazily:
 * raw bytes under tag 37500 set a dirty flag, getMakerNoteData reparses them into tags on demand,
 * and getMakerNotes builds MakerNote objects once from those tags and the Make string. The cache
 * is rebuilt only after setMakerNoteRawData or a reparse clears makerNotesLoaded.
 */
package com.belvovio.parser.internal.c.a.i.exif;

import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffRational;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffSRational;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.parser.internal.imaging.common.image.fileformats.tiff.tifftagtypes.TiffCommonArrayType;
import com.belvovio.parser.internal.imaging.common.image.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.parser.internal.imaging.common.image.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.parser.internal.imaging.common.image.fileformats.tiff.tifftagtypes.TiffUndefinedType;
import com.belvovio.parser.internal.imaging.common.image.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.common.image.internal.makernotes.MakerNoteFactory;
import com.belvovio.parser.internal.imaging.common.image.internal.tiffio.TiffIfdParser;
import com.belvovio.parser.internal.imaging.common.image.internal.tifftags.TiffMakerNoteHolder;
import com.belvovio.parser.internal.imaging.common.image.internal.text.CssParser;
import com.belvovio.parser.internal.imaging.common.image.internal.strings.StringUtils;
import com.belvovio.parser.internal.imaging.common.image.internal.types.TypeUtils;

/**
 * Provides properties that manage the EXIF data of an image. Each named property reads or writes
 * the item with a specific tag number.
 */
public class ExifData extends TiffDataTypeController {
    // Set when the raw maker note bytes changed and the parsed tags must be rebuilt
    private boolean rawMakerNoteDirty;
    /**
     * Tags parsed from the raw maker note bytes; replaced only when the dirty flag is set and raw
     * bytes exist, so a later null raw value leaves the previous tags in place.
     */
    private TiffDataType[] makerNoteTags;
    /**
     * Built by loadMakerNotes; it stays null, or keeps an earlier array, when Make is empty or
     * there is no maker note data.
     */
    private MakerNote[] makerNotes;
    /**
     * Guards the one-time build in getMakerNotes; setMakerNoteRawData and a reparse in
     * parseMakerNoteRawData both clear it so the next call rebuilds.
     */
    private boolean makerNotesLoaded;
    // Byte order of original file
    private boolean bigEndian;

    /**
     * Starts with both maker note flags false, so nothing is parsed until raw bytes are set or a
     * holder entry is read.
     */
    public ExifData() {}

    /**
     * Loads every tag through setProperties, that is, section -1 rather than the separate common,
     * EXIF and GPS sections.
     */
    public ExifData(TiffDataType[] exifdata) {
        setProperties(exifdata);
    }

    /**
     * Fills sections 0, 1 and 2 in that order; getCommonTags, getExifTags and getGPSTags read the
     * same sections back.
     */
    public ExifData(TiffDataType[] commonTags, TiffDataType[] exifTags, TiffDataType[] gpsTags) {
        setCommonTags(commonTags);
        setExifTags(exifTags);
        setGPSTags(gpsTags);
    }

    /**
     * Gets a value indicating whether the EXIF data is in big-endian byte order.
     *
     * @return true if the EXIF data is in big-endian byte order; false if it is in little-endian byte order.
     */
    public boolean isBigEndian() {
        return bigEndian;
    }

    /**
     * Only records the flag; within this class it is read back solely by isBigEndian and does not
     * affect how maker note bytes are parsed.
     */
    public void setBigEndian(boolean value) {
        bigEndian = value;
    }

    /**
     * Tag 271; loadMakerNotes requires this value to be non-empty before any MakerNote objects are
     * created.
     */
    public final String getMake() {
        return getTiffStringValue(271);
    }

    /**
     * Changing the make does not clear makerNotesLoaded, so notes already built for the previous
     * make are returned until the raw maker note bytes are set again.
     */
    public final void setMake(String value) {
        setTiffStringValue(271, value, -1);
    }

    public TiffRational getApertureValue() {
        return getTiffRationalValue(37378);
    }

    public void setApertureValue(TiffRational value) {
        setTiffRational(37378, value, -1);
    }

    public String getBodySerialNumber() {
        return getTiffStringValue(42033);
    }

    public void setBodySerialNumber(String value) {
        setTiffStringValue(42033, value, -1);
    }

    public TiffSRational getBrightnessValue() {
        return getTiffSRationalValue(37379);
    }

    public void setBrightnessValue(TiffSRational value) {
        setTiffSRationalValue(37379, value, -1);
    }

    public byte[] getCFAPattern() {
        return getTiffUndefinedValue(41730);
    }

    public void setCFAPattern(byte[] value) {
        setTiffUndefinedValue(41730, value, -1);
    }

    public String getCameraOwnerName() {
        return getTiffStringValue(42032);
    }

    public void setCameraOwnerName(String value) {
        setTiffStringValue(42032, value, -1);
    }

    public int getColorSpace() {
        // Passes 1 as the second argument, whereas the other single-short getters in this class
        // pass 0.
        return getTiffShortValue(40961, 1);
    }

    public void setColorSpace(int value) {
        setTiffShortValue(40961, value, -1);
    }

    public byte[] getComponentsConfiguration() {
        return getTiffUndefinedValue(37121);
    }

    public void setComponentsConfiguration(byte[] value) {
        setTiffUndefinedValue(37121, value, -1);
    }

    public TiffRational getCompressedBitsPerPixel() {
        return getTiffRationalValue(37122);
    }

    public void setCompressedBitsPerPixel(TiffRational value) {
        setTiffRational(37122, value, -1);
    }

    public int getContrast() {
        return getTiffShortValue(41992, 0);
    }

    public void setContrast(int value) {
        setTiffShortValue(41992, value, -1);
    }

    public int getCustomRendered() {
        return getTiffShortValue(41985, 0);
    }

    public void setCustomRendered(int value) {
        setTiffShortValue(41985, value, -1);
    }

    public String getDateTimeDigitized() {
        return getTiffStringValue(36868);
    }

    public void setDateTimeDigitized(String value) {
        setTiffStringValue(36868, value, -1);
    }

    public String getDateTimeOriginal() {
        return getTiffStringValue(36867);
    }

    public void setDateTimeOriginal(String value) {
        setTiffStringValue(36867, value, -1);
    }

    public byte[] getDeviceSettingDescription() {
        return getTiffUndefinedValue(41995);
    }

    public void setDeviceSettingDescription(byte[] value) {
        setTiffUndefinedValue(41995, value, -1);
    }

    public TiffRational getDigitalZoomRatio() {
        return getTiffRationalValue(41988);
    }

    public void setDigitalZoomRatio(TiffRational value) {
        setTiffRational(41988, value, -1);
    }

    public byte[] getExifVersion() {
        return getTiffUndefinedValue(36864);
    }

    public void setExifVersion(byte[] value) {
        setTiffUndefinedValue(36864, value, -1);
    }

    public TiffSRational getExposureBiasValue() {
        return getTiffSRationalValue(37380);
    }

    public void setExposureBiasValue(TiffSRational value) {
        setTiffSRationalValue(37380, value, -1);
    }

    public TiffRational getExposureIndex() {
        return getTiffRationalValue(41493);
    }

    public void setExposureIndex(TiffRational value) {
        setTiffRational(41493, value, -1);
    }

    public int getExposureMode() {
        return getTiffShortValue(41986, 0);
    }

    public void setExposureMode(int value) {
        setTiffShortValue(41986, value, -1);
    }

    public int getExposureProgram() {
        return getTiffShortValue(34850, 0);
    }

    public void setExposureProgram(int value) {
        setTiffShortValue(34850, value, -1);
    }

    public TiffRational getExposureTime() {
        return getTiffRationalValue(33434);
    }

    public void setExposureTime(TiffRational value) {
        setTiffRational(33434, value, -1);
    }

    public TiffRational getFNumber() {
        return getTiffRationalValue(33437);
    }

    public void setFNumber(TiffRational value) {
        setTiffRational(33437, value, -1);
    }

    public byte getFileSource() {
        // The undefined-type byte array of tag 41728; a missing or empty array yields 0.
        byte[] tiffUndefinedValue = getTiffUndefinedValue(41728);
        int i = 0;
        if (tiffUndefinedValue != null && tiffUndefinedValue.length > 0) {
            // Masking and then casting back to byte keeps the same bits, so a stored 0x03 returns
            // 3 and a stored 0xFF returns -1.
            i = tiffUndefinedValue[0] & 0xff;
        }
        return (byte) i;
    }

    public void setFileSource(byte value) {
        // Wrapped as a one-element undefined array, which is the form getFileSource reads its
        // first byte from.
        setTiffUndefinedValue(41728, new byte[]{value}, -1);
    }

    public int getFlash() {
        return getTiffShortValue(37385, 0);
    }

    public void setFlash(int value) {
        setTiffShortValue(37385, value, -1);
    }

    public TiffRational getFlashEnergy() {
        return getTiffRationalValue(41483);
    }

    public void setFlashEnergy(TiffRational value) {
        setTiffRational(41483, value, -1);
    }

    public byte[] getFlashpixVersion() {
        return getTiffUndefinedValue(40960);
    }

    public void setFlashpixVersion(byte[] value) {
        setTiffUndefinedValue(40960, value, -1);
    }

    public TiffRational getFocalLength() {
        return getTiffRationalValue(37386);
    }

    public void setFocalLength(TiffRational value) {
        setTiffRational(37386, value, -1);
    }

    public int getFocalLengthIn35MmFilm() {
        return getTiffShortValue(41989, 0);
    }

    public void setFocalLengthIn35MmFilm(int value) {
        setTiffShortValue(41989, value, -1);
    }

    public int getFocalPlaneResolutionUnit() {
        return getTiffShortValue(41488, 0);
    }

    public void setFocalPlaneResolutionUnit(int value) {
        setTiffShortValue(41488, value, -1);
    }

    public TiffRational getFocalPlaneXResolution() {
        return getTiffRationalValue(41486);
    }

    public void setFocalPlaneXResolution(TiffRational value) {
        setTiffRational(41486, value, -1);
    }

    public TiffRational getFocalPlaneYResolution() {
        return getTiffRationalValue(41487);
    }

    public void setFocalPlaneYResolution(TiffRational value) {
        setTiffRational(41487, value, -1);
    }

    public TiffRational getGPSAltitude() {
        return getTiffRationalValue(6);
    }

    public void setGPSAltitude(TiffRational value) {
        setTiffRational(6, value, -1);
    }

    public byte getGPSAltitudeRef() {
        // Unlike the file source and scene type, this reads a BYTE-typed entry for tag 5, not an
        // undefined one; absent or empty gives 0.
        byte[] tiffByteValue = getTiffByteValue(5);
        byte b = 0;
        if (tiffByteValue != null && tiffByteValue.length > 0) {
            b = tiffByteValue[0];
        }
        return b;
    }

    public void setGPSAltitudeRef(byte value) {
        setTiffByteValue(5, new byte[]{value}, -1);
    }

    public byte[] getGPSAreaInformation() {
        return getTiffUndefinedValue(28);
    }

    public void setGPSAreaInformation(byte[] value) {
        setTiffUndefinedValue(28, value, -1);
    }

    public TiffRational getGPSDOP() {
        return getTiffRationalValue(11);
    }

    public void setGPSDOP(TiffRational value) {
        setTiffRational(11, value, -1);
    }

    public TiffRational getGPSDestBearing() {
        return getTiffRationalValue(24);
    }

    public void setGPSDestBearing(TiffRational value) {
        setTiffRational(24, value, -1);
    }

    public String getGPSDestBearingRef() {
        return getTiffStringValue(23);
    }

    public void setGPSDestBearingRef(String value) {
        setTiffStringValue(23, value, -1);
    }

    public TiffRational getGPSDestDistance() {
        return getTiffRationalValue(26);
    }

    public void setGPSDestDistance(TiffRational value) {
        setTiffRational(26, value, -1);
    }

    public String getGPSDestDistanceRef() {
        return getTiffStringValue(25);
    }

    public void setGPSDestDistanceRef(String value) {
        setTiffStringValue(25, value, -1);
    }

    public TiffRational[] getGPSDestLatitude() {
        // The GPS coordinate and timestamp properties carry arrays of rationals rather than a
        // single rational.
        return getTiffRationalArray(20);
    }

    public void setGPSDestLatitude(TiffRational[] value) {
        setTiffRationalArray(20, value, -1);
    }

    public String getGPSDestLatitudeRef() {
        return getTiffStringValue(19);
    }

    public void setGPSDestLatitudeRef(String value) {
        setTiffStringValue(19, value, -1);
    }

    public TiffRational[] getGPSDestLongitude() {
        return getTiffRationalArray(22);
    }

    public void setGPSDestLongitude(TiffRational[] value) {
        setTiffRationalArray(22, value, -1);
    }

    public String getGPSDestLongitudeRef() {
        return getTiffStringValue(21);
    }

    public void setGPSDestLongitudeRef(String value) {
        setTiffStringValue(21, value, -1);
    }

    public int getGPSDifferential() {
        return getTiffShortValue(30, 0);
    }

    public void setGPSDifferential(int value) {
        setTiffShortValue(30, value, -1);
    }

    public TiffRational getGPSImgDirection() {
        return getTiffRationalValue(17);
    }

    public void setGPSImgDirection(TiffRational value) {
        setTiffRational(17, value, -1);
    }

    public String getGPSImgDirectionRef() {
        return getTiffStringValue(16);
    }

    public void setGPSImgDirectionRef(String value) {
        setTiffStringValue(16, value, -1);
    }

    public String getGPSDateStamp() {
        return getTiffStringValue(29);
    }

    public void setGPSDateStamp(String value) {
        setTiffStringValue(29, value, -1);
    }

    public TiffRational[] getGPSLatitude() {
        return getTiffRationalArray(2);
    }

    public void setGPSLatitude(TiffRational[] value) {
        setTiffRationalArray(2, value, -1);
    }

    public String getGPSLatitudeRef() {
        return getTiffStringValue(1);
    }

    public void setGPSLatitudeRef(String value) {
        setTiffStringValue(1, value, -1);
    }

    public TiffRational[] getGPSLongitude() {
        return getTiffRationalArray(4);
    }

    public void setGPSLongitude(TiffRational[] value) {
        setTiffRationalArray(4, value, -1);
    }

    public String getGPSLongitudeRef() {
        return getTiffStringValue(3);
    }

    public void setGPSLongitudeRef(String value) {
        setTiffStringValue(3, value, -1);
    }

    public String getGPSMapDatum() {
        return getTiffStringValue(18);
    }

    public void setGPSMapDatum(String value) {
        setTiffStringValue(18, value, -1);
    }

    public String getGPSMeasureMode() {
        return getTiffStringValue(10);
    }

    public void setGPSMeasureMode(String value) {
        setTiffStringValue(10, value, -1);
    }

    public byte[] getGPSProcessingMethod() {
        return getTiffUndefinedValue(27);
    }

    public void setGPSProcessingMethod(byte[] value) {
        setTiffUndefinedValue(27, value, -1);
    }

    public String getGPSSatellites() {
        return getTiffStringValue(8);
    }

    public void setGPSSatellites(String value) {
        setTiffStringValue(8, value, -1);
    }

    public TiffRational getGPSSpeed() {
        return getTiffRationalValue(13);
    }

    public void setGPSSpeed(TiffRational value) {
        setTiffRational(13, value, -1);
    }

    public String getGPSSpeedRef() {
        return getTiffStringValue(12);
    }

    public void setGPSSpeedRef(String value) {
        setTiffStringValue(12, value, -1);
    }

    public String getGPSStatus() {
        return getTiffStringValue(9);
    }

    public void setGPSStatus(String value) {
        setTiffStringValue(9, value, -1);
    }

    public TiffRational[] getGPSTimestamp() {
        return getTiffRationalArray(7);
    }

    public void setGPSTimestamp(TiffRational[] value) {
        setTiffRationalArray(7, value, -1);
    }

    public String getGPSTrack() {
        return getTiffStringValue(15);
    }

    public void setGPSTrack(String value) {
        setTiffStringValue(15, value, -1);
    }

    public String getGPSTrackRef() {
        return getTiffStringValue(14);
    }

    public void setGPSTrackRef(String value) {
        setTiffStringValue(14, value, -1);
    }

    public byte[] getGPSVersionID() {
        // Tag 0 in the GPS numbering; the GPS properties use small tag numbers (0 through 30)
        // distinct from the EXIF ones.
        return getTiffByteValue(0);
    }

    public void setGPSVersionID(byte[] value) {
        setTiffByteValue(0, value, -1);
    }

    public int getGainControl() {
        return getTiffShortValue(41991, 0);
    }

    public void setGainControl(int value) {
        setTiffShortValue(41991, value, -1);
    }

    public TiffRational getGamma() {
        return getTiffRationalValue(42240);
    }

    public void setGamma(TiffRational value) {
        setTiffRational(42240, value, -1);
    }

    public long getISOSpeed() {
        // Read through the long-typed helper with 0 as the second argument.
        return getTiffLongTypeValue(34867, 0L);
    }

    // Only the low 16 bits of the value are stored
    public void setISOSpeed(long value) {
        // For example, 70000 (0x11170) becomes 70000 & 0xffff = 4464; the int cast followed by &
        // 0xffffffffL keeps the result non-negative, so values from 0 to 65535 pass through
        // unchanged.
        setTiffLongTypeValue(34867, (int) (value & 0xffffL) & 0xffffffffL, -1);
    }

    public long getISOSpeedLatitudeYYY() {
        return getTiffLongTypeValue(34868, 0L);
    }

    public void setISOSpeedLatitudeYYY(long value) {
        // Applies the same 16-bit truncation as setISOSpeed before storing a LONG-typed tag.
        setTiffLongTypeValue(34868, (int) (value & 0xffffL) & 0xffffffffL, -1);
    }

    public long getISOSpeedLatitudeZZZ() {
        return getTiffLongTypeValue(34869, 0L);
    }

    public void setISOSpeedLatitudeZZZ(long value) {
        setTiffLongTypeValue(34869, (int) (value & 0xffffL) & 0xffffffffL, -1);
    }

    public long getPhotographicSensitivity() {
        return getTiffLongTypeValue(34855, 0L);
    }

    public void setPhotographicSensitivity(long value) {
        // Same 16-bit truncation as the other sensitivity setters, so 65536 is stored as 0.
        setTiffLongTypeValue(34855, (int) (value & 0xffffL) & 0xffffffffL, -1);
    }

    public String getImageUniqueID() {
        return getTiffStringValue(42016);
    }

    public void setImageUniqueID(String value) {
        setTiffStringValue(42016, value, -1);
    }

    public String getLensMake() {
        return getTiffStringValue(42035);
    }

    public void setLensMake(String value) {
        setTiffStringValue(42035, value, -1);
    }

    public String getLensModel() {
        return getTiffStringValue(42036);
    }

    public void setLensModel(String value) {
        setTiffStringValue(42036, value, -1);
    }

    public String getLensSerialNumber() {
        return getTiffStringValue(42037);
    }

    public void setLensSerialNumber(String value) {
        setTiffStringValue(42037, value, -1);
    }

    public TiffRational[] getLensSpecification() {
        return getTiffRationalArray(42034);
    }

    public void setLensSpecification(TiffRational[] value) {
        setTiffRationalArray(42034, value, -1);
    }

    public int getLightSource() {
        return getTiffShortValue(37384, 0);
    }

    public void setLightSource(int value) {
        setTiffShortValue(37384, value, -1);
    }

    // Prefers tags parsed from raw maker note bytes, else the tags of a maker note holder entry
    public TiffDataType[] getMakerNoteData() {
        // Parsing happens only when the raw bytes were marked dirty; otherwise the previously
        // parsed tags are returned, even if the tag entry has changed by other means.
        TiffDataType[] types = parseMakerNoteRawData();
        if (types == null) {
            // Reached only when no tags have ever been parsed from raw bytes; the holder is looked
            // up under the same tag 37500.
            types = readMakerNoteTagsFromHolder();
        }
        return types;
    }

    public byte[] getMakerNoteRawData() {
        // Tag 37500 holds the maker note; this setter and the parse path both work with it as an
        // undefined byte array.
        return getTiffUndefinedValue(37500);
    }

    public void setMakerNoteRawData(byte[] value) {
        setTiffUndefinedValue(37500, value, -1);
        // Both flags together make the next getMakerNoteData reparse the new bytes and the next
        // getMakerNotes rebuild from them.
        rawMakerNoteDirty = true;
        makerNotesLoaded = false;
    }

    public final MakerNote[] getMakerNotes() {
        // The flag is set even when loadMakerNotes returns early, so a missing Make or missing
        // data is not retried until new raw bytes are set.
        if (!makerNotesLoaded) {
            loadMakerNotes();
            makerNotesLoaded = true;
        }
        return makerNotes;
    }

    public TiffRational getMaxApertureValue() {
        return getTiffRationalValue(37381);
    }

    public void setMaxApertureValue(TiffRational value) {
        setTiffRational(37381, value, -1);
    }

    public int getMeteringMode() {
        return getTiffShortValue(37383, 0);
    }

    public void setMeteringMode(int value) {
        setTiffShortValue(37383, value, -1);
    }

    public byte[] getOECF() {
        return getTiffUndefinedValue(34856);
    }

    public void setOECF(byte[] value) {
        setTiffUndefinedValue(34856, value, -1);
    }

    public long getPixelXDimension() {
        // Delegates to getShortOrLong because the pixel dimension may be stored as either SHORT or
        // LONG.
        return getShortOrLong(40962);
    }

    public void setPixelXDimension(long value) {
        // Goes through setShortOrLong, so 640 is stored as a SHORT and 70000 as a LONG.
        setShortOrLong(40962, value, -1);
    }

    public long getPixelYDimension() {
        return getShortOrLong(40963);
    }

    public void setPixelYDimension(long value) {
        setShortOrLong(40963, value, -1);
    }

    public TiffDataType[] getProperties() {
        // Section -1 is the same section every single-tag setter in this class writes to.
        return getSectionTags(-1);
    }

    public void setProperties(TiffDataType[] value) {
        setSectionTags(-1, value);
    }

    public long getRecommendedExposureIndex() {
        return getTiffLongTypeValue(34866, 0L);
    }

    public void setRecommendedExposureIndex(long value) {
        // Same 16-bit truncation as setISOSpeed, so 65536 is stored as 0.
        setTiffLongTypeValue(34866, (int) (value & 0xffffL) & 0xffffffffL, -1);
    }

    public String getRelatedSoundFile() {
        return getTiffStringValue(40964);
    }

    public void setRelatedSoundFile(String value) {
        setTiffStringValue(40964, value, -1);
    }

    public int getSaturation() {
        return getTiffShortValue(41993, 0);
    }

    public void setSaturation(int value) {
        setTiffShortValue(41993, value, -1);
    }

    public int getSceneCaptureType() {
        return getTiffShortValue(41990, 0);
    }

    public void setSceneCaptureType(int value) {
        setTiffShortValue(41990, value, -1);
    }

    public byte getSceneType() {
        // Returns the first undefined byte of tag 41729 unchanged, or 0 when the tag is missing or
        // empty.
        byte[] tiffUndefinedValue = getTiffUndefinedValue(41729);
        byte b = 0;
        if (tiffUndefinedValue != null && tiffUndefinedValue.length > 0) {
            b = tiffUndefinedValue[0];
        }
        return b;
    }

    public void setSceneType(byte value) {
        setTiffUndefinedValue(41729, new byte[]{value}, -1);
    }

    public int getSensingMethod() {
        return getTiffShortValue(41495, 0);
    }

    public void setSensingMethod(int value) {
        setTiffShortValue(41495, value, -1);
    }

    public int getSensitivityType() {
        return getTiffShortValue(34864, 0);
    }

    public void setSensitivityType(int value) {
        setTiffShortValue(34864, value, -1);
    }

    public int getSharpness() {
        return getTiffShortValue(41994, 0);
    }

    public void setSharpness(int value) {
        setTiffShortValue(41994, value, -1);
    }

    public TiffSRational getShutterSpeedValue() {
        return getTiffSRationalValue(37377);
    }

    public void setShutterSpeedValue(TiffSRational value) {
        setTiffSRationalValue(37377, value, -1);
    }

    public byte[] getSpatialFrequencyResponse() {
        return getTiffUndefinedValue(41484);
    }

    public void setSpatialFrequencyResponse(byte[] value) {
        setTiffUndefinedValue(41484, value, -1);
    }

    public String getSpectralSensitivity() {
        return getTiffStringValue(34852);
    }

    public void setSpectralSensitivity(String value) {
        setTiffStringValue(34852, value, -1);
    }

    public long getStandardOutputSensitivity() {
        return getTiffLongTypeValue(34865, 0L);
    }

    public void setStandardOutputSensitivity(long value) {
        // Also truncated to the low 16 bits before being stored as a LONG, like the other
        // sensitivity setters.
        setTiffLongTypeValue(34865, (int) (value & 0xffffL) & 0xffffffffL, -1);
    }

    public int[] getSubjectArea() {
        // Short array for tag 37396; the array length is whatever was stored, as no count is
        // checked here.
        return getTiffShortArray(37396);
    }

    public void setSubjectArea(int[] value) {
        setTiffShortArray(37396, value, -1);
    }

    public TiffRational getSubjectDistance() {
        return getTiffRationalValue(37382);
    }

    public void setSubjectDistance(TiffRational value) {
        setTiffRational(37382, value, -1);
    }

    public int getSubjectDistanceRange() {
        return getTiffShortValue(41996, 0);
    }

    public void setSubjectDistanceRange(int value) {
        setTiffShortValue(41996, value, -1);
    }

    public int[] getSubjectLocation() {
        return getTiffShortArray(41492);
    }

    public void setSubjectLocation(int[] value) {
        setTiffShortArray(41492, value, -1);
    }

    public String getSubsecTime() {
        return getTiffStringValue(37520);
    }

    public void setSubsecTime(String value) {
        setTiffStringValue(37520, value, -1);
    }

    public String getSubsecTimeDigitized() {
        return getTiffStringValue(37522);
    }

    public void setSubsecTimeDigitized(String value) {
        setTiffStringValue(37522, value, -1);
    }

    public String getSubsecTimeOriginal() {
        return getTiffStringValue(37521);
    }

    public void setSubsecTimeOriginal(String value) {
        setTiffStringValue(37521, value, -1);
    }

    public String getUserComment() {
        // Returns null when tag 37510 is missing or not an undefined-type entry.
        TiffDataType tiffType = getTiffType(37510);
        String s = null;
        if (TypeUtils.isInstance(tiffType, TiffUndefinedType.class)) {
            byte[] data = ((TiffUndefinedType) tiffType).getData();
            // Decodes the whole byte array with the encoding from CssParser; no leading bytes are
            // skipped or interpreted.
            s = CssParser.getEncoding().getString(data, 0, data.length);
        }
        return s;
    }

    public void setUserComment(String value) {
        // Null is rejected up front, whereas getUserComment can return null.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Encodes all value.length characters with the same encoding object that getUserComment
        // decodes with, storing the result as undefined bytes.
        setTiffUndefinedValue(37510, CssParser.getEncoding().getBytes(StringUtils.toCharArray(value), 0, value.length()), -1);
    }

    public int getWhiteBalance() {
        return getTiffShortValue(41987, 0);
    }

    public void setWhiteBalance(int value) {
        setTiffShortValue(41987, value, -1);
    }

    public TiffRational[] getWhitePoint() {
        return getTiffRationalArray(318);
    }

    public void setWhitePoint(TiffRational[] value) {
        setTiffRationalArray(318, value, -1);
    }

    public TiffDataType[] getCommonTags() {
        return getSectionTags(0);
    }

    public void setCommonTags(TiffDataType[] value) {
        // Section 0; the three-array constructor calls this first, then the EXIF and GPS setters.
        setSectionTags(0, value);
    }

    public TiffDataType[] getExifTags() {
        return getSectionTags(1);
    }

    public void setExifTags(TiffDataType[] value) {
        setSectionTags(1, value);
    }

    public TiffDataType[] getGPSTags() {
        return getSectionTags(2);
    }

    public void setGPSTags(TiffDataType[] value) {
        // Section 2, filled last by the three-array constructor.
        setSectionTags(2, value);
    }

    public void removeTag(int tagId) {
        // Only delegates; removing tag 37500 here leaves makerNoteTags and makerNotes as they were
        // cached.
        removeTagByID(tagId);
    }

    protected long getShortOrLong(int key) {
        // Used by the pixel dimension getters, where the tag may be either of two integer types.
        TiffDataType tiffType = getTiffType(key);
        long value = 0L;
        if (TypeUtils.isInstance(tiffType, TiffShortType.class) && TypeUtils.asType(tiffType, TiffShortType.class).getValues().length > 0) {
            // The int element is widened with a 32-bit mask, so it comes out as a non-negative
            // long; a missing tag, another type or an empty value array leaves 0.
            value = ((TiffShortType) tiffType).getValues()[0] & 0xffffffffL;
        } else if (TypeUtils.isInstance(tiffType, TiffLongType.class) && TypeUtils.asType(tiffType, TiffLongType.class).getValues().length > 0) {
            // A LONG element is returned as stored, without masking.
            value = ((TiffLongType) tiffType).getValues()[0];
        }
        return value;
    }

    // Stores the value as SHORT when it fits in 16 bits, otherwise as LONG
    protected void setShortOrLong(int key, long value, int section) {
        TiffCommonArrayType type;
        // Only the low 32 bits are tested: 65535 is stored as SHORT, 65536 as LONG, and 4294967301
        // (2^32 + 5) passes the test and is stored as SHORT 5.
        if ((value & 0xffffffffL) <= 65535L) {
            TiffShortType shortType = new TiffShortType(key);
            shortType.setValues(new int[]{(int) (value & 0xffffL)});
            type = shortType;
        } else {
            TiffLongType longType = new TiffLongType(key);
            // The LONG branch keeps the full long value, with no masking.
            longType.setValues(new long[]{value});
            type = longType;
        }
        // The section is passed through; the pixel dimension setters in this class pass -1.
        setTiffType(type, section);
    }

    private TiffDataType[] parseMakerNoteRawData() {
        // Parses only after setMakerNoteRawData marked the bytes dirty; otherwise the cached tags,
        // possibly null, are returned.
        if (rawMakerNoteDirty) {
            byte[] makerNoteRawData = getMakerNoteRawData();
            if (makerNoteRawData != null) {
                // Reads the byte array as its own stream starting at position 0 and parses the
                // directory found at offset 0.
                makerNoteTags = TiffIfdParser.parse(new TiffStreamReader(makerNoteRawData, 0), 0L);
            }
            // Clearing dirty prevents reparsing on every call, and clearing makerNotesLoaded makes
            // getMakerNotes rebuild from the fresh tags.
            rawMakerNoteDirty = false;
            makerNotesLoaded = false;
        }
        return makerNoteTags;
    }

    private TiffDataType[] readMakerNoteTagsFromHolder() {
        // A null holder, from a missing tag or a tag of another type, yields null, and
        // getMakerNoteData passes that on.
        TiffMakerNoteHolder holder = TypeUtils.asType(getTiffType(37500), TiffMakerNoteHolder.class);
        return holder == null ? null : holder.getTags();
    }

    private void loadMakerNotes() {
        // The make string is handed to MakerNoteFactory together with the tags, so notes cannot be
        // built without it.
        String make = getMake();
        // An empty or missing make leaves makerNotes untouched, which getMakerNotes then returns
        // as is.
        if (StringUtils.isNullOrEmpty(make)) {
            return;
        }
        // May trigger a reparse of the raw bytes if they were marked dirty since the last read.
        TiffDataType[] makerNoteData = getMakerNoteData();
        if (makerNoteData == null) {
            return;
        }
        // Replaces any earlier array; the result is cached by getMakerNotes until makerNotesLoaded
        // is cleared.
        makerNotes = MakerNoteFactory.create(makerNoteData, make);
    }
}
