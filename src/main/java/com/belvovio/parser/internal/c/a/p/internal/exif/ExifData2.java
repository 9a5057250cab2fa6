/*
 * Exposes camera metadata kept in a TagCache as typed properties. Each property pairs a fixed
 * numeric tag with one of the inherited typed accessors, and every property setter passes -1 as
 * the index argument. Tag groups are read and written through getTags and setTags, with -1 for the
 * root group and 0, 1 and 2 for three sub groups. Maker note handling is lazy: setMakerNote marks
 * the cached IFDs stale, getIfds re-reads them from the stored bytes through IfdReader, and
 * getEntries passes those IFDs and the make string to MakerNoteParser once, then caches the result
 * until the maker note is replaced.
 */
package com.belvovio.parser.internal.c.a.p.internal.exif;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ascii.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ifd.IfdReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.makernote.MakerNoteParser;
import com.belvovio.parser.internal.imaging.tiff.frame.IntRational;
import com.belvovio.parser.internal.imaging.tiff.frame.LongRational;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.ArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.ShortArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.TiffAsciiTag;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.UnsignedIntArrayTagValue;

/**
 * All tag values live in the inherited TagCache and are reached through its typed get, set, add
 * and remove methods. The fields below only track maker note state and the modified flag.
 */
public class ExifData2 extends TagCache
{
    /**
     * Set by setMakerNote and cleared by loadIfds. While it is true, the cached ifds may not match
     * the maker note bytes now stored in the cache.
     */
    private boolean needsReload;
    /**
     * IFDs read from the maker note bytes. While this is null, getIfds falls back to
     * readMakerNoteIfds.
     */
    private TiffDataType2[] ifds;
    /**
     * Result of MakerNoteParser.parse. It stays null until parseEntries finds both a non-empty
     * make and non-null IFDs.
     */
    private ExifEntry[] entries;
    /**
     * Makes getEntries parse only once. It is reset by setMakerNote, and by loadIfds when a
     * re-read happens.
     */
    private boolean entriesParsed;
    /**
     * Only setModified writes this flag. None of the property setters in this class touch it, so
     * it holds whatever the caller last set.
     */
    private boolean modified;

    /**
     * Starts with no tag groups and needsReload false. getIfds therefore goes straight to
     * readMakerNoteIfds until setMakerNote is called.
     */
    public ExifData2()
    {
    }

    /**
     * Loads the given tags as group -1, the same group that getRootIfds returns.
     */
    public ExifData2(TiffDataType2[] rootIfds)
    {
        setRootIfds(rootIfds);
    }

    /**
     * Fills sub groups 0, 1 and 2 in that order. The root group is left unset.
     */
    public ExifData2(TiffDataType2[] subIfd0, TiffDataType2[] subIfd1, TiffDataType2[] subIfd2)
    {
        setSubIfd0(subIfd0);
        setSubIfd1(subIfd1);
        setSubIfd2(subIfd2);
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }

    /**
     * parseEntries reads this value. A null or empty make stops maker note parsing entirely.
     */
    public final String getMake()
    {
        return getString(271);
    }

    public final void setMake(String value)
    {
        setString(271, value, -1);
    }

    public LongRational getApertureValue()
    {
        return getSignedRational(37378);
    }

    public void setApertureValue(LongRational value)
    {
        setSignedRational(37378, value, -1);
    }

    public String getBodySerialNumber()
    {
        return getString(42033);
    }

    public void setBodySerialNumber(String value)
    {
        setString(42033, value, -1);
    }

    /**
     * Brightness, exposure bias and shutter speed are the only properties read through getRational
     * as IntRational. All other single rational properties use getSignedRational and LongRational.
     */
    public IntRational getBrightnessValue()
    {
        return getRational(37379);
    }

    public void setBrightnessValue(IntRational value)
    {
        setRational(37379, value, -1);
    }

    /**
     * Byte-payload properties like this one are returned exactly as getRawData gives them, with no
     * decoding in this class.
     */
    public byte[] getCfaPattern()
    {
        return getRawData(41730);
    }

    public void setCfaPattern(byte[] value)
    {
        setRawData(41730, value, -1);
    }

    public String getCameraOwnerName()
    {
        return getString(42032);
    }

    public void setCameraOwnerName(String value)
    {
        setString(42032, value, -1);
    }

    public int getColorSpace()
    {
        // Passes 1 as the second getInt argument, where every other int property here passes 0.
        return getInt(40961, 1);
    }

    public void setColorSpace(int value)
    {
        setInt(40961, value, -1);
    }

    public byte[] getComponentsConfiguration()
    {
        return getRawData(37121);
    }

    public void setComponentsConfiguration(byte[] value)
    {
        setRawData(37121, value, -1);
    }

    public LongRational getCompressedBitsPerPixel()
    {
        return getSignedRational(37122);
    }

    public void setCompressedBitsPerPixel(LongRational value)
    {
        setSignedRational(37122, value, -1);
    }

    public int getContrast()
    {
        return getInt(41992, 0);
    }

    public void setContrast(int value)
    {
        setInt(41992, value, -1);
    }

    public int getCustomRendered()
    {
        return getInt(41985, 0);
    }

    public void setCustomRendered(int value)
    {
        setInt(41985, value, -1);
    }

    /**
     * Date and time strings are stored and returned as given. Nothing in this class checks their
     * format.
     */
    public String getDateTimeDigitized()
    {
        return getString(36868);
    }

    public void setDateTimeDigitized(String value)
    {
        setString(36868, value, -1);
    }

    public String getDateTimeOriginal()
    {
        return getString(36867);
    }

    public void setDateTimeOriginal(String value)
    {
        setString(36867, value, -1);
    }

    public byte[] getDeviceSettingDescription()
    {
        return getRawData(41995);
    }

    public void setDeviceSettingDescription(byte[] value)
    {
        setRawData(41995, value, -1);
    }

    public LongRational getDigitalZoomRatio()
    {
        return getSignedRational(41988);
    }

    public void setDigitalZoomRatio(LongRational value)
    {
        setSignedRational(41988, value, -1);
    }

    public byte[] getExifVersion()
    {
        return getRawData(36864);
    }

    public void setExifVersion(byte[] value)
    {
        setRawData(36864, value, -1);
    }

    public IntRational getExposureBiasValue()
    {
        return getRational(37380);
    }

    public void setExposureBiasValue(IntRational value)
    {
        setRational(37380, value, -1);
    }

    public LongRational getExposureIndex()
    {
        return getSignedRational(41493);
    }

    public void setExposureIndex(LongRational value)
    {
        setSignedRational(41493, value, -1);
    }

    public int getExposureMode()
    {
        return getInt(41986, 0);
    }

    public void setExposureMode(int value)
    {
        setInt(41986, value, -1);
    }

    public int getExposureProgram()
    {
        return getInt(34850, 0);
    }

    public void setExposureProgram(int value)
    {
        setInt(34850, value, -1);
    }

    public LongRational getExposureTime()
    {
        return getSignedRational(33434);
    }

    public void setExposureTime(LongRational value)
    {
        setSignedRational(33434, value, -1);
    }

    public LongRational getFNumber()
    {
        return getSignedRational(33437);
    }

    public void setFNumber(LongRational value)
    {
        setSignedRational(33437, value, -1);
    }

    public byte getFileSource()
    {
        // Absent or empty data leaves the value at 0. Otherwise only the first byte is used.
        byte[] bytes = getRawData(41728);
        int value = 0;

        if (bytes != null && bytes.length > 0)
        {
            // Masking with 0xFF and then casting back to byte keeps the same bit pattern, so a
            // stored byte 3 returns 3.
            value = bytes[0] & 0xFF;
        }
        return (byte) value;
    }

    public void setFileSource(byte value)
    {
        setRawData(41728, new byte[]{value}, -1);
    }

    public int getFlash()
    {
        return getInt(37385, 0);
    }

    public void setFlash(int value)
    {
        setInt(37385, value, -1);
    }

    public LongRational getFlashEnergy()
    {
        return getSignedRational(41483);
    }

    public void setFlashEnergy(LongRational value)
    {
        setSignedRational(41483, value, -1);
    }

    public byte[] getFlashpixVersion()
    {
        return getRawData(40960);
    }

    public void setFlashpixVersion(byte[] value)
    {
        setRawData(40960, value, -1);
    }

    public LongRational getFocalLength()
    {
        return getSignedRational(37386);
    }

    public void setFocalLength(LongRational value)
    {
        setSignedRational(37386, value, -1);
    }

    public int getFocalLengthIn35mmFilm()
    {
        return getInt(41989, 0);
    }

    public void setFocalLengthIn35mmFilm(int value)
    {
        setInt(41989, value, -1);
    }

    public int getFocalPlaneResolutionUnit()
    {
        return getInt(41488, 0);
    }

    public void setFocalPlaneResolutionUnit(int value)
    {
        setInt(41488, value, -1);
    }

    public LongRational getFocalPlaneXResolution()
    {
        return getSignedRational(41486);
    }

    public void setFocalPlaneXResolution(LongRational value)
    {
        setSignedRational(41486, value, -1);
    }

    public LongRational getFocalPlaneYResolution()
    {
        return getSignedRational(41487);
    }

    public void setFocalPlaneYResolution(LongRational value)
    {
        setSignedRational(41487, value, -1);
    }

    public LongRational getGpsAltitude()
    {
        // The GPS properties use the small tag numbers 0 to 30 and the same -1 index as every
        // other property here.
        return getSignedRational(6);
    }

    public void setGpsAltitude(LongRational value)
    {
        setSignedRational(6, value, -1);
    }

    public byte getGpsAltitudeRef()
    {
        // Reads through getBytes rather than getRawData, and its setter writes through setBytes.
        // Missing or empty data returns 0, otherwise the first byte is returned.
        byte[] bytes = getBytes(5);
        byte value = 0;

        if (bytes != null && bytes.length > 0)
        {
            value = bytes[0];
        }
        return value;
    }

    public void setGpsAltitudeRef(byte value)
    {
        setBytes(5, new byte[]{value}, -1);
    }

    public byte[] getGpsAreaInformation()
    {
        return getRawData(28);
    }

    public void setGpsAreaInformation(byte[] value)
    {
        setRawData(28, value, -1);
    }

    public LongRational getGpsDop()
    {
        return getSignedRational(11);
    }

    public void setGpsDop(LongRational value)
    {
        setSignedRational(11, value, -1);
    }

    public LongRational getGpsDestBearing()
    {
        return getSignedRational(24);
    }

    public void setGpsDestBearing(LongRational value)
    {
        setSignedRational(24, value, -1);
    }

    public String getGpsDestBearingRef()
    {
        return getString(23);
    }

    public void setGpsDestBearingRef(String value)
    {
        setString(23, value, -1);
    }

    public LongRational getGpsDestDistance()
    {
        return getSignedRational(26);
    }

    public void setGpsDestDistance(LongRational value)
    {
        setSignedRational(26, value, -1);
    }

    public String getGpsDestDistanceRef()
    {
        return getString(25);
    }

    public void setGpsDestDistanceRef(String value)
    {
        setString(25, value, -1);
    }

    public LongRational[] getGpsDestLatitude()
    {
        // Returns the whole rational array stored under the tag. The matching reference string is
        // a separate string property under its own tag.
        return getSignedRationals(20);
    }

    public void setGpsDestLatitude(LongRational[] values)
    {
        setSignedRationals(20, values, -1);
    }

    public String getGpsDestLatitudeRef()
    {
        return getString(19);
    }

    public void setGpsDestLatitudeRef(String value)
    {
        setString(19, value, -1);
    }

    public LongRational[] getGpsDestLongitude()
    {
        return getSignedRationals(22);
    }

    public void setGpsDestLongitude(LongRational[] values)
    {
        setSignedRationals(22, values, -1);
    }

    public String getGpsDestLongitudeRef()
    {
        return getString(21);
    }

    public void setGpsDestLongitudeRef(String value)
    {
        setString(21, value, -1);
    }

    public int getGpsDifferential()
    {
        return getInt(30, 0);
    }

    public void setGpsDifferential(int value)
    {
        setInt(30, value, -1);
    }

    public LongRational getGpsImgDirection()
    {
        return getSignedRational(17);
    }

    public void setGpsImgDirection(LongRational value)
    {
        setSignedRational(17, value, -1);
    }

    public String getGpsImgDirectionRef()
    {
        return getString(16);
    }

    public void setGpsImgDirectionRef(String value)
    {
        setString(16, value, -1);
    }

    public String getGpsDateStamp()
    {
        return getString(29);
    }

    public void setGpsDateStamp(String value)
    {
        setString(29, value, -1);
    }

    public LongRational[] getGpsLatitude()
    {
        return getSignedRationals(2);
    }

    public void setGpsLatitude(LongRational[] values)
    {
        setSignedRationals(2, values, -1);
    }

    public String getGpsLatitudeRef()
    {
        return getString(1);
    }

    public void setGpsLatitudeRef(String value)
    {
        setString(1, value, -1);
    }

    public LongRational[] getGpsLongitude()
    {
        return getSignedRationals(4);
    }

    public void setGpsLongitude(LongRational[] values)
    {
        setSignedRationals(4, values, -1);
    }

    public String getGpsLongitudeRef()
    {
        return getString(3);
    }

    public void setGpsLongitudeRef(String value)
    {
        setString(3, value, -1);
    }

    public String getGpsMapDatum()
    {
        return getString(18);
    }

    public void setGpsMapDatum(String value)
    {
        setString(18, value, -1);
    }

    public String getGpsMeasureMode()
    {
        return getString(10);
    }

    public void setGpsMeasureMode(String value)
    {
        setString(10, value, -1);
    }

    public byte[] getGpsProcessingMethod()
    {
        return getRawData(27);
    }

    public void setGpsProcessingMethod(byte[] value)
    {
        setRawData(27, value, -1);
    }

    public String getGpsSatellites()
    {
        return getString(8);
    }

    public void setGpsSatellites(String value)
    {
        setString(8, value, -1);
    }

    public LongRational getGpsSpeed()
    {
        return getSignedRational(13);
    }

    public void setGpsSpeed(LongRational value)
    {
        setSignedRational(13, value, -1);
    }

    public String getGpsSpeedRef()
    {
        return getString(12);
    }

    public void setGpsSpeedRef(String value)
    {
        setString(12, value, -1);
    }

    public String getGpsStatus()
    {
        return getString(9);
    }

    public void setGpsStatus(String value)
    {
        setString(9, value, -1);
    }

    public LongRational[] getGpsTimeStamp()
    {
        return getSignedRationals(7);
    }

    public void setGpsTimeStamp(LongRational[] values)
    {
        setSignedRationals(7, values, -1);
    }

    public String getGpsTrack()
    {
        return getString(15);
    }

    public void setGpsTrack(String value)
    {
        setString(15, value, -1);
    }

    public String getGpsTrackRef()
    {
        return getString(14);
    }

    public void setGpsTrackRef(String value)
    {
        setString(14, value, -1);
    }

    public byte[] getGpsVersionId()
    {
        // Like the altitude reference, the version bytes go through getBytes and setBytes instead
        // of the raw data accessors.
        return getBytes(0);
    }

    public void setGpsVersionId(byte[] value)
    {
        setBytes(0, value, -1);
    }

    public int getGainControl()
    {
        return getInt(41991, 0);
    }

    public void setGainControl(int value)
    {
        setInt(41991, value, -1);
    }

    public LongRational getGamma()
    {
        return getSignedRational(42240);
    }

    public void setGamma(LongRational value)
    {
        setSignedRational(42240, value, -1);
    }

    /**
     * The long-valued sensitivity properties read through getLong with 0 as the second argument.
     */
    public long getIsoSpeed()
    {
        return getLong(34867, 0L);
    }

    public void setIsoSpeed(long value)
    {
        // Keeps only the low 16 bits, then widens them to a non-negative long. For example, 70000
        // is stored as 70000 - 65536 = 4464, and -1 is stored as 65535.
        setLong(34867, (int) (value & 0xFFFFl) & 0xFFFFFFFFL, -1);
    }

    public long getIsoSpeedLatitudeYyy()
    {
        return getLong(34868, 0L);
    }

    public void setIsoSpeedLatitudeYyy(long value)
    {
        // Applies the same 16-bit truncation as setIsoSpeed, so values above 65535 wrap.
        setLong(34868, (int) (value & 0xFFFFl) & 0xFFFFFFFFL, -1);
    }

    public long getIsoSpeedLatitudeZzz()
    {
        return getLong(34869, 0L);
    }

    public void setIsoSpeedLatitudeZzz(long value)
    {
        // Applies the same 16-bit truncation as setIsoSpeed.
        setLong(34869, (int) (value & 0xFFFFl) & 0xFFFFFFFFL, -1);
    }

    public long getIsoSpeedRatings()
    {
        return getLong(34855, 0L);
    }

    public void setIsoSpeedRatings(long value)
    {
        // Applies the same 16-bit truncation as setIsoSpeed, so 65536 is stored as 0.
        setLong(34855, (int) (value & 0xFFFFl) & 0xFFFFFFFFL, -1);
    }

    public String getImageUniqueId()
    {
        return getString(42016);
    }

    public void setImageUniqueId(String value)
    {
        setString(42016, value, -1);
    }

    public String getLensMake()
    {
        return getString(42035);
    }

    public void setLensMake(String value)
    {
        setString(42035, value, -1);
    }

    public String getLensModel()
    {
        return getString(42036);
    }

    public void setLensModel(String value)
    {
        setString(42036, value, -1);
    }

    public String getLensSerialNumber()
    {
        return getString(42037);
    }

    public void setLensSerialNumber(String value)
    {
        setString(42037, value, -1);
    }

    public LongRational[] getLensSpecification()
    {
        // The four-element lens data is handled like the GPS coordinate arrays, as a whole
        // LongRational array under one tag.
        return getSignedRationals(42034);
    }

    public void setLensSpecification(LongRational[] values)
    {
        setSignedRationals(42034, values, -1);
    }

    public int getLightSource()
    {
        return getInt(37384, 0);
    }

    public void setLightSource(int value)
    {
        setInt(37384, value, -1);
    }

    public TiffDataType2[] getIfds()
    {
        // loadIfds may re-read the maker note first and returns the cached IFDs.
        TiffDataType2[] result = loadIfds();

        if (result == null)
        {
            // When the cache is still null, this falls back to the tags of an AsciiString value
            // stored under the maker note tag, or null when there is none.
            result = readMakerNoteIfds();
        }
        return result;
    }

    public byte[] getMakerNote()
    {
        return getRawData(37500);
    }

    public void setMakerNote(byte[] value)
    {
        // Stores the bytes under the same tag that loadIfds later reads back through getMakerNote.
        setRawData(37500, value, -1);
        // Marks the IFD cache and the parsed entries stale, so the next getIfds re-reads the new
        // bytes and the next getEntries parses again.
        needsReload = true;
        entriesParsed = false;
    }

    public final ExifEntry[] getEntries()
    {
        // Once the flag is true, entries is returned unchanged. This holds even when it stayed
        // null because the make or the IFDs were missing, until setMakerNote resets the flag.
        if (!entriesParsed)
        {
            parseEntries();
            // Set after parseEntries returns, which overrides the reset that loadIfds makes during
            // that same call.
            entriesParsed = true;
        }
        return entries;
    }

    public LongRational getMaxApertureValue()
    {
        return getSignedRational(37381);
    }

    public void setMaxApertureValue(LongRational value)
    {
        setSignedRational(37381, value, -1);
    }

    public int getMeteringMode()
    {
        return getInt(37383, 0);
    }

    public void setMeteringMode(int value)
    {
        setInt(37383, value, -1);
    }

    public byte[] getOecf()
    {
        return getRawData(34856);
    }

    public void setOecf(byte[] value)
    {
        setRawData(34856, value, -1);
    }

    public long getPixelXDimension()
    {
        // Pixel dimensions may be stored in either the short or the unsigned int form, so they use
        // readLongValue instead of getLong.
        return readLongValue(40962);
    }

    public void setPixelXDimension(long value)
    {
        // writeLongValue picks the tag form from the value: 4000 becomes a one-element short tag,
        // and 70000 becomes an unsigned int tag.
        writeLongValue(40962, value, -1);
    }

    public long getPixelYDimension()
    {
        return readLongValue(40963);
    }

    public void setPixelYDimension(long value)
    {
        writeLongValue(40963, value, -1);
    }

    public TiffDataType2[] getRootIfds()
    {
        // Group -1 is the root group, the same index that every property setter passes.
        return getTags(-1);
    }

    public void setRootIfds(TiffDataType2[] values)
    {
        setTags(-1, values);
    }

    public long getRecommendedExposureIndex()
    {
        return getLong(34866, 0L);
    }

    public void setRecommendedExposureIndex(long value)
    {
        // Applies the same 16-bit truncation as setIsoSpeed.
        setLong(34866, (int) (value & 0xFFFFl) & 0xFFFFFFFFL, -1);
    }

    public String getRelatedSoundFile()
    {
        return getString(40964);
    }

    public void setRelatedSoundFile(String value)
    {
        setString(40964, value, -1);
    }

    public int getSaturation()
    {
        return getInt(41993, 0);
    }

    public void setSaturation(int value)
    {
        setInt(41993, value, -1);
    }

    public int getSceneCaptureType()
    {
        return getInt(41990, 0);
    }

    public void setSceneCaptureType(int value)
    {
        setInt(41990, value, -1);
    }

    public byte getSceneType()
    {
        // The first byte is returned as is. Missing or empty data gives 0.
        byte[] bytes = getRawData(41729);
        byte value = 0;

        if (bytes != null && bytes.length > 0)
        {
            value = bytes[0];
        }
        return value;
    }

    public void setSceneType(byte value)
    {
        setRawData(41729, new byte[]{value}, -1);
    }

    public int getSensingMethod()
    {
        return getInt(41495, 0);
    }

    public void setSensingMethod(int value)
    {
        setInt(41495, value, -1);
    }

    public int getSensitivityType()
    {
        return getInt(34864, 0);
    }

    public void setSensitivityType(int value)
    {
        setInt(34864, value, -1);
    }

    public int getSharpness()
    {
        return getInt(41994, 0);
    }

    public void setSharpness(int value)
    {
        setInt(41994, value, -1);
    }

    public IntRational getShutterSpeedValue()
    {
        return getRational(37377);
    }

    public void setShutterSpeedValue(IntRational value)
    {
        setRational(37377, value, -1);
    }

    public byte[] getSpatialFrequencyResponse()
    {
        return getRawData(41484);
    }

    public void setSpatialFrequencyResponse(byte[] value)
    {
        setRawData(41484, value, -1);
    }

    public String getSpectralSensitivity()
    {
        return getString(34852);
    }

    public void setSpectralSensitivity(String value)
    {
        setString(34852, value, -1);
    }

    public long getStandardOutputSensitivity()
    {
        return getLong(34865, 0L);
    }

    public void setStandardOutputSensitivity(long value)
    {
        // Applies the same 16-bit truncation as setIsoSpeed.
        setLong(34865, (int) (value & 0xFFFFl) & 0xFFFFFFFFL, -1);
    }

    public int[] getSubjectArea()
    {
        // Returns the int array stored under the tag as getInts provides it. Its length is
        // whatever the last setter or parsed file supplied.
        return getInts(37396);
    }

    public void setSubjectArea(int[] values)
    {
        setInts(37396, values, -1);
    }

    public LongRational getSubjectDistance()
    {
        return getSignedRational(37382);
    }

    public void setSubjectDistance(LongRational value)
    {
        setSignedRational(37382, value, -1);
    }

    public int getSubjectDistanceRange()
    {
        return getInt(41996, 0);
    }

    public void setSubjectDistanceRange(int value)
    {
        setInt(41996, value, -1);
    }

    public int[] getSubjectLocation()
    {
        return getInts(41492);
    }

    public void setSubjectLocation(int[] values)
    {
        setInts(41492, values, -1);
    }

    public String getSubsecTime()
    {
        return getString(37520);
    }

    public void setSubsecTime(String value)
    {
        setString(37520, value, -1);
    }

    public String getSubsecTimeOriginal()
    {
        return getString(37522);
    }

    public void setSubsecTimeOriginal(String value)
    {
        setString(37522, value, -1);
    }

    public String getSubsecTimeDigitized()
    {
        return getString(37521);
    }

    public void setSubsecTimeDigitized(String value)
    {
        setString(37521, value, -1);
    }

    public String getUserComment()
    {
        // Reads the untyped tag value so the method can check its concrete class before decoding.
        TiffDataType2 value = getValue(37510);
        String result = null;

        // Only a TiffAsciiTag value is decoded. Any other value type, or a missing tag, returns
        // null.
        if (TypeUtils.isOfType(value, TiffAsciiTag.class))
        {
            byte[] data = ((TiffAsciiTag) value).getData();
            // Decodes every byte of the tag data with the shared Encoding2 instance.
            result = Encoding2.getInstance().getString(data, 0, data.length);
        }
        return result;
    }

    public void setUserComment(String value)
    {
        if (value == null)
        {
            // A null comment is rejected with ArgumentNullException before value.length() is
            // reached.
            throw new ArgumentNullException("value");
        }
        // Encodes characters 0 to value.length() with the same Encoding2 instance the getter uses,
        // and stores the bytes as raw data under tag 37510.
        setRawData(37510, Encoding2.getInstance().getBytes(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils.toCharArray(value), 0, value.length()), -1);
    }

    public int getWhiteBalance()
    {
        return getInt(41987, 0);
    }

    public void setWhiteBalance(int value)
    {
        setInt(41987, value, -1);
    }

    public LongRational[] getWhitePoint()
    {
        return getSignedRationals(318);
    }

    public void setWhitePoint(LongRational[] values)
    {
        setSignedRationals(318, values, -1);
    }

    public TiffDataType2[] getSubIfd0()
    {
        // Sub groups 0, 1 and 2 are the same ones the three-argument constructor fills.
        return getTags(0);
    }

    public void setSubIfd0(TiffDataType2[] values)
    {
        setTags(0, values);
    }

    public TiffDataType2[] getSubIfd1()
    {
        return getTags(1);
    }

    public void setSubIfd1(TiffDataType2[] values)
    {
        setTags(1, values);
    }

    public TiffDataType2[] getSubIfd2()
    {
        return getTags(2);
    }

    public void setSubIfd2(TiffDataType2[] values)
    {
        setTags(2, values);
    }

    public void setIndex(int tag)
    {
        // Removes the tag with the given number through removeTag. Maker note state is not reset,
        // even when the removed tag is the maker note.
        removeTag(tag);
    }

    protected long readLongValue(int tag)
    {
        // The short form is checked first, then the unsigned int form. In each case only the first
        // element is read.
        TiffDataType2 value = getValue(tag);
        // An empty array, or any other value type, leaves the result at 0.
        long result = 0L;

        if (TypeUtils.isOfType(value, ShortArrayTagValue.class) &&
                TypeUtils.asType(value, ShortArrayTagValue.class).getShorts().length > 0)
        {
            // The mask widens the first element to a long keeping its low 32 bits, so a stored
            // 4000 reads back as 4000.
            result = ((ShortArrayTagValue) value).getShorts()[0] & 0xffffffffL;
        }
        else if (TypeUtils.isOfType(value, UnsignedIntArrayTagValue.class) &&
                TypeUtils.asType(value, UnsignedIntArrayTagValue.class).getLongs().length > 0)
        {
            // The unsigned int form already holds longs, so the first one is returned directly.
            result = ((UnsignedIntArrayTagValue) value).getLongs()[0];
        }
        return result;
    }

    // Stores the value as a 16-bit tag when it fits, otherwise as a 32-bit tag.
    protected void writeLongValue(int tag, long value, int index)
    {
        ArrayTagValue tagValue;
        // The test compares the low 32 bits as unsigned: 65535 takes the short form and 65536
        // takes the unsigned int form.
        if ((value & 0xFFFFFFFFL) <= 65535)
        {
            ShortArrayTagValue shortValue = new ShortArrayTagValue(tag);
            // Only the low 16 bits go into the short array. For example, 4000 is stored as the
            // one-element array {4000}.
            shortValue.setShorts(new int[]{(int) (value & 0xFFFFl)});
            tagValue = shortValue;
        }
        else
        {
            UnsignedIntArrayTagValue longValue = new UnsignedIntArrayTagValue(tag);
            // The full long is stored unmasked as the single element.
            longValue.setLongs(new long[]{value});
            tagValue = longValue;
        }
        // The index passes through unchanged. The pixel dimension setters pass -1, like the other
        // properties.
        addValue(tagValue, index);
    }

    // Re-reads the maker note IFDs after the maker note bytes were replaced.
    private TiffDataType2[] loadIfds()
    {
        // The re-read runs only after setMakerNote. Otherwise the cached ifds are returned as they
        // are, possibly null.
        if (needsReload)
        {
            byte[] makerNote = getMakerNote();

            // If the maker note is now null, the previously read ifds are kept and only the two
            // flags are reset.
            if (makerNote != null)
            {
                // Parses IFDs from the start of the maker note bytes. The reader starts at 0, and
                // 0 is passed as readIfds' second argument.
                ifds = IfdReader.readIfds(new BinaryReader(makerNote, 0), 0L);
            }
            // Cleared even when nothing was read, so a missing maker note does not trigger a
            // re-read on every call.
            needsReload = false;
            // Entries built from the old IFDs are marked stale. getEntries overrides this only
            // when the reload happened inside its own parse.
            entriesParsed = false;
        }

        return ifds;
    }

    private TiffDataType2[] readMakerNoteIfds()
    {
        // asType gives null for any value that is not an AsciiString, and for a missing tag, so
        // the method then returns null.
        AsciiString asciiString = TypeUtils.asType(getValue(37500), AsciiString.class);
        return asciiString == null ? null : asciiString.getTags();
    }

    private void parseEntries()
    {
        // The make string is passed to MakerNoteParser along with the IFDs.
        String make = getMake();

        if (StringUtils.isNullOrEmpty(make))
        {
            // Returning here leaves entries at its previous value, and getEntries still marks
            // parsing as done.
            return;
        }
        // This call may re-read the maker note bytes through loadIfds when setMakerNote was called
        // earlier.
        TiffDataType2[] ifds = getIfds();

        if (ifds == null)
        {
            // With no IFDs there is nothing to parse, so entries is left unchanged.
            return;
        }

        // Replaces any earlier entries with the parser's result for the current IFDs and make.
        entries = MakerNoteParser.parse(ifds, make);
    }
}
