/*
 * Gives typed get and set access to tag entries held by the inherited IfdDirectory, with one
 * accessor pair per numeric tag id. Getters pass the tag id to an inherited typed reader such as
 * getRational, getInt, getString2 or getByteArray. Setters pass the id and value to the matching
 * writer with -1 as the last argument, the same value getAllEntries and setAllEntries use;
 * getEntries0 to getEntries2 address groups 0, 1 and 2 instead. Most getInt and setInt pairs keep
 * only the low 16 bits, and the pixel dimensions go through readLongValue and putLongEntry, which
 * pick a SHORT or LONG array entry by size. Maker note bytes are decoded into entries by
 * ImageHeaderDecoder on first request and cached, and setMakerNote and keepOriginal control when
 * and how that decode runs.
 */
package com.belvovio.parser.internal.c.a.b.internal.exif;

/**
 * Tag values are not stored in this class; every accessor goes through the inherited directory,
 * and the three fields below serve only the cached maker-note decode.
 */
public class TiffTagSet extends com.belvovio.parser.internal.c.a.b.internal.exif.IfdDirectory
{
    /**
     * Starts true, so the first getEntriesForMakerNote call with a maker note present decodes it;
     * it is set false after a decode and set back to true only by setMakerNote.
     */
    private boolean decodePending = true;
    /**
     * Result of the last maker-note decode; it is null until a decode has run and is returned
     * unchanged while decodePending is false.
     */
    private com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] decodedEntries;
    /**
     * Read only when a decode runs, where it is passed to ImageHeaderDecoder.decodeHeaders along
     * with the maker note bytes.
     */
    private boolean keepOriginal;
    
    /**
     * Leaves the directory as the superclass builds it, and leaves the maker-note fields at their
     * initial values.
     */
    public TiffTagSet()
    {
    }
    
    /**
     * Hands the whole array to setAllEntries, which stores it under -1 rather than splitting it
     * into groups 0, 1 and 2.
     */
    public TiffTagSet(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] entries)
    {
        setAllEntries(entries);
    }
    
    /**
     * Fills groups 0, 1 and 2 in that order, so the base, EXIF and GPS arrays are what
     * getEntries0, getEntries1 and getEntries2 later return.
     */
    public TiffTagSet(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] baseEntrySet, com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] exifEntrySet, com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] gpsEntrySet)
    {
        setEntries0(baseEntrySet);
        setEntries1(exifEntrySet);
        setEntries2(gpsEntrySet);
    }
    
    public final boolean isKeepOriginal()
    {
        return this.keepOriginal;
    }
    
    /**
     * Takes effect only on the next decode, so it must be set before getEntriesForMakerNote, or
     * setMakerNote must be called again afterwards, for an already cached result to reflect it.
     */
    public final void setKeepOriginal(boolean value)
    {
        this.keepOriginal = value;
    }
    
    /**
     * Reads by numeric tag id through the inherited reader for the value type; every getter below
     * follows this pattern and differs only in the reader and the id.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getApertureValue()
    {
        return getRational(37378);
    }
    
    /**
     * The -1 passed last is the same value the whole-entry-set accessors pass, as opposed to the
     * group indexes 0, 1 and 2.
     */
    public final void setApertureValue(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(37378, value, -1);
    }
    
    /**
     * String tags are read with getString2 and written with setString, a pairing that every string
     * accessor here repeats.
     */
    public final String getBodySerialNumber()
    {
        return getString2(42033);
    }
    
    public final void setBodySerialNumber(String value)
    {
        setString(42033, value, -1);
    }
    
    /**
     * Signed values use getSignedRational and return a Fraction instead of a Rational; the
     * exposure bias and shutter speed pairs use the same signed reader and writer.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction getBrightnessValue()
    {
        return getSignedRational(37379);
    }
    
    public final void setBrightnessValue(com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction value)
    {
        setSignedRational(37379, value, -1);
    }
    
    /**
     * Returns the array as getByteArray provides it; the byte-array getters here add no copying or
     * length check of their own.
     */
    public final byte[] getCfaPattern()
    {
        return getByteArray(41730);
    }
    
    public final void setCfaPattern(byte[] value)
    {
        setByteArray(41730, value, -1);
    }
    
    public final String getCameraOwnerName()
    {
        return getString2(42032);
    }
    
    public final void setCameraOwnerName(String value)
    {
        setString(42032, value, -1);
    }
    
    /**
     * Passes 1 as the second argument where the other getInt calls pass 0, then keeps only the low
     * 16 bits, so a stored -1 reads back as 65535.
     */
    public final int getColorSpace()
    {
        return getInt(40961, 1) & 65535;
    }
    
    public final void setColorSpace(int value)
    {
        // Masks before writing, so an out-of-range value such as 70000 is stored as 4464, which is
        // 70000 minus 65536.
        setInt(40961, value & 65535, -1);
    }
    
    public final byte[] getComponentsConfiguration()
    {
        return getByteArray(37121);
    }
    
    public final void setComponentsConfiguration(byte[] value)
    {
        setByteArray(37121, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getCompressedBitsPerPixel()
    {
        return getRational(37122);
    }
    
    public final void setCompressedBitsPerPixel(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(37122, value, -1);
    }
    
    /**
     * Same masked read and write as the color space pair, with 0 as the second argument; the other
     * masked int pairs follow this form.
     */
    public final int getContrast()
    {
        return getInt(41992, 0) & 65535;
    }
    
    public final void setContrast(int value)
    {
        setInt(41992, value & 65535, -1);
    }
    
    public final int getCustomRendered()
    {
        return getInt(41985, 0) & 65535;
    }
    
    public final void setCustomRendered(int value)
    {
        setInt(41985, value & 65535, -1);
    }
    
    /**
     * The date and time string is returned as getString2 gives it; no parsing or format check
     * happens here or in the setter.
     */
    public final String getDateTimeDigitized()
    {
        return getString2(36868);
    }
    
    public final void setDateTimeDigitized(String value)
    {
        setString(36868, value, -1);
    }
    
    public final String getDateTimeOriginal()
    {
        return getString2(36867);
    }
    
    public final void setDateTimeOriginal(String value)
    {
        setString(36867, value, -1);
    }
    
    public final byte[] getDeviceSettingDescription()
    {
        return getByteArray(41995);
    }
    
    public final void setDeviceSettingDescription(byte[] value)
    {
        setByteArray(41995, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getDigitalZoomRatio()
    {
        return getRational(41988);
    }
    
    public final void setDigitalZoomRatio(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(41988, value, -1);
    }
    
    public final byte[] getExifVersion()
    {
        return getByteArray(36864);
    }
    
    public final void setExifVersion(byte[] value)
    {
        setByteArray(36864, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction getExposureBiasValue()
    {
        return getSignedRational(37380);
    }
    
    public final void setExposureBiasValue(com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction value)
    {
        setSignedRational(37380, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getExposureIndex()
    {
        return getRational(41493);
    }
    
    public final void setExposureIndex(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(41493, value, -1);
    }
    
    public final int getExposureMode()
    {
        return getInt(41986, 0) & 65535;
    }
    
    public final void setExposureMode(int value)
    {
        setInt(41986, value & 65535, -1);
    }
    
    public final int getExposureProgram()
    {
        return getInt(34850, 0) & 65535;
    }
    
    public final void setExposureProgram(int value)
    {
        setInt(34850, value & 65535, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getExposureTime()
    {
        return getRational(33434);
    }
    
    public final void setExposureTime(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(33434, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getFNumber()
    {
        return getRational(33437);
    }
    
    public final void setFNumber(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(33437, value, -1);
    }
    
    /**
     * Returns the first stored byte, or 0 when the tag is missing or its array is empty; the & 255
     * is undone by the cast back to byte, so a stored 0xFF returns -1.
     */
    public final byte getFileSource()
    {
        byte[] ba = getByteArray(41728);
        int v = ba != null && ba.length > 0 ? ba[0] & 255 : 0;
        return (byte) v;
    }
    
    public final void setFileSource(byte value)
    {
        // Wraps the single byte in a one-element array, which is the form the getter reads its
        // first byte from.
        setByteArray(41728, new byte[] { value }, -1);
    }
    
    public final int getFlash()
    {
        return getInt(37385, 0) & 65535;
    }
    
    public final void setFlash(int value)
    {
        setInt(37385, value & 65535, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getFlashEnergy()
    {
        return getRational(41483);
    }
    
    public final void setFlashEnergy(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(41483, value, -1);
    }
    
    public final byte[] getFlashpixVersion()
    {
        return getByteArray(40960);
    }
    
    public final void setFlashpixVersion(byte[] value)
    {
        setByteArray(40960, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getFocalLength()
    {
        return getRational(37386);
    }
    
    public final void setFocalLength(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(37386, value, -1);
    }
    
    /**
     * Unlike most int getters here, this one returns getInt's result without masking, and the
     * setter writes the value unmasked, so 70000 passes through unchanged both ways.
     */
    public final int getFocalLengthIn35mmFilm()
    {
        return getInt(41989, 0);
    }
    
    public final void setFocalLengthIn35mmFilm(int value)
    {
        setInt(41989, value, -1);
    }
    
    public final int getFocalPlaneResolutionUnit()
    {
        return getInt(41488, 0) & 65535;
    }
    
    public final void setFocalPlaneResolutionUnit(int value)
    {
        setInt(41488, value & 65535, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getFocalPlaneXResolution()
    {
        return getRational(41486);
    }
    
    public final void setFocalPlaneXResolution(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(41486, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getFocalPlaneYResolution()
    {
        return getRational(41487);
    }
    
    public final void setFocalPlaneYResolution(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(41487, value, -1);
    }
    
    /**
     * Accessors named by a number use the same typed readers and writers as the named ones; only
     * their tag ids differ.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getTag6()
    {
        return getRational(6);
    }
    
    public final void setTag6(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(6, value, -1);
    }
    
    /**
     * Reads through getUndefined rather than getByteArray and returns the first byte as a signed
     * value, or 0 when nothing is stored or the array is empty.
     */
    public final byte getTag5()
    {
        byte[] ba = getUndefined(5);
        return ba != null && ba.length > 0 ? ba[0] : 0;
    }
    
    public final void setTag5(byte value)
    {
        setUndefined(5, new byte[] { value }, -1);
    }
    
    public final byte[] getTag28()
    {
        return getByteArray(28);
    }
    
    public final void setTag28(byte[] value)
    {
        setByteArray(28, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getTag11()
    {
        return getRational(11);
    }
    
    public final void setTag11(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(11, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getTag24()
    {
        return getRational(24);
    }
    
    public final void setTag24(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(24, value, -1);
    }
    
    public final String getTag23()
    {
        return getString2(23);
    }
    
    public final void setTag23(String value)
    {
        setString(23, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getTag26()
    {
        return getRational(26);
    }
    
    public final void setTag26(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(26, value, -1);
    }
    
    public final String getTag25()
    {
        return getString2(25);
    }
    
    public final void setTag25(String value)
    {
        setString(25, value, -1);
    }
    
    /**
     * Multi-value rational tags come back as a Rational array from getRationals and are written
     * through setRationals.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] getTag20()
    {
        return getRationals(20);
    }
    
    public final void setTag20(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] value)
    {
        setRationals(20, value, -1);
    }
    
    public final String getTag19()
    {
        return getString2(19);
    }
    
    public final void setTag19(String value)
    {
        setString(19, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] getTag22()
    {
        return getRationals(22);
    }
    
    public final void setTag22(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] value)
    {
        setRationals(22, value, -1);
    }
    
    public final String getTag21()
    {
        return getString2(21);
    }
    
    public final void setTag21(String value)
    {
        setString(21, value, -1);
    }
    
    /**
     * Another unmasked int pair, like the focal length in 35 mm film accessors.
     */
    public final int getTag30()
    {
        return getInt(30, 0);
    }
    
    public final void setTag30(int value)
    {
        setInt(30, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getTag17()
    {
        return getRational(17);
    }
    
    public final void setTag17(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(17, value, -1);
    }
    
    public final String getTag16()
    {
        return getString2(16);
    }
    
    public final void setTag16(String value)
    {
        setString(16, value, -1);
    }
    
    public final String getTag29()
    {
        return getString2(29);
    }
    
    public final void setTag29(String value)
    {
        setString(29, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] getTag2()
    {
        return getRationals(2);
    }
    
    public final void setTag2(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] value)
    {
        setRationals(2, value, -1);
    }
    
    public final String getTag1()
    {
        return getString2(1);
    }
    
    public final void setTag1(String value)
    {
        setString(1, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] getTag4()
    {
        return getRationals(4);
    }
    
    public final void setTag4(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] value)
    {
        setRationals(4, value, -1);
    }
    
    public final String getTag3()
    {
        return getString2(3);
    }
    
    public final void setTag3(String value)
    {
        setString(3, value, -1);
    }
    
    public final String getTag18()
    {
        return getString2(18);
    }
    
    public final void setTag18(String value)
    {
        setString(18, value, -1);
    }
    
    public final String getTag10()
    {
        return getString2(10);
    }
    
    public final void setTag10(String value)
    {
        setString(10, value, -1);
    }
    
    public final byte[] getTag27()
    {
        return getByteArray(27);
    }
    
    public final void setTag27(byte[] value)
    {
        setByteArray(27, value, -1);
    }
    
    public final String getTag8()
    {
        return getString2(8);
    }
    
    public final void setTag8(String value)
    {
        setString(8, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getTag13()
    {
        return getRational(13);
    }
    
    public final void setTag13(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(13, value, -1);
    }
    
    public final String getTag12()
    {
        return getString2(12);
    }
    
    public final void setTag12(String value)
    {
        setString(12, value, -1);
    }
    
    public final String getTag9()
    {
        return getString2(9);
    }
    
    public final void setTag9(String value)
    {
        setString(9, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] getTag7()
    {
        return getRationals(7);
    }
    
    public final void setTag7(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] value)
    {
        setRationals(7, value, -1);
    }
    
    public final String getTag15()
    {
        return getString2(15);
    }
    
    public final void setTag15(String value)
    {
        setString(15, value, -1);
    }
    
    public final String getTag14()
    {
        return getString2(14);
    }
    
    public final void setTag14(String value)
    {
        setString(14, value, -1);
    }
    
    /**
     * Returns the whole undefined-type array, not just its first byte as getTag5 does.
     */
    public final byte[] getTag0()
    {
        return getUndefined(0);
    }
    
    public final void setTag0(byte[] value)
    {
        setUndefined(0, value, -1);
    }
    
    public final int getGainControl()
    {
        return getInt(41991, 0) & 65535;
    }
    
    public final void setGainControl(int value)
    {
        setInt(41991, value & 65535, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getGamma()
    {
        return getRational(42240);
    }
    
    public final void setGamma(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(42240, value, -1);
    }
    
    /**
     * Reads through getLong with 0L as the second argument and no masking, while the setter keeps
     * only the low 16 bits, so only values from 0 to 65535 survive a set and a get unchanged.
     */
    public final long getTag34867()
    {
        return getLong(34867, 0L);
    }
    
    public final void setTag34867(long value)
    {
        // Masks to the low 16 bits as a long and again as an int before setLongValue; for example,
        // 65537 is written as 1 and 70000 as 4464.
        setLongValue(34867, (int) (value & 65535L) & 65535, -1);
    }
    
    public final long getTag34868()
    {
        return getLong(34868, 0L);
    }
    
    public final void setTag34868(long value)
    {
        setLongValue(34868, (int) (value & 65535L) & 65535, -1);
    }
    
    public final long getTag34869()
    {
        return getLong(34869, 0L);
    }
    
    public final void setTag34869(long value)
    {
        setLongValue(34869, (int) (value & 65535L) & 65535, -1);
    }
    
    public final long getTag34855()
    {
        return getLong(34855, 0L);
    }
    
    public final void setTag34855(long value)
    {
        setLongValue(34855, (int) (value & 65535L) & 65535, -1);
    }
    
    public final String getImageUniqueId()
    {
        return getString2(42016);
    }
    
    public final void setImageUniqueId(String value)
    {
        setString(42016, value, -1);
    }
    
    public final String getLensMake()
    {
        return getString2(42035);
    }
    
    public final void setLensMake(String value)
    {
        setString(42035, value, -1);
    }
    
    public final String getLensModel()
    {
        return getString2(42036);
    }
    
    public final void setLensModel(String value)
    {
        setString(42036, value, -1);
    }
    
    public final String getLensSerialNumber()
    {
        return getString2(42037);
    }
    
    public final void setLensSerialNumber(String value)
    {
        setString(42037, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] getLensSpecification()
    {
        return getRationals(42034);
    }
    
    public final void setLensSpecification(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] value)
    {
        setRationals(42034, value, -1);
    }
    
    /**
     * Follows the masked int pattern of the named accessors, keeping only the low 16 bits in both
     * directions.
     */
    public final int getTag37384()
    {
        return getInt(37384, 0) & 65535;
    }
    
    public final void setTag37384(int value)
    {
        setInt(37384, value & 65535, -1);
    }
    
    /**
     * Decodes the maker note on the first call after construction or after setMakerNote, then
     * returns the cached array on later calls. While no maker note is stored, it skips decoding
     * and returns whatever decodedEntries holds, which is null if no decode has run.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] getEntriesForMakerNote()
    {
        // decoded on first use and cached until the maker note is replaced
        if (this.decodePending && getMakerNote() != null)
        {
            // The current keepOriginal value is passed in here, so the cached result reflects the
            // flag as it was at this call.
            this.decodedEntries = com.belvovio.parser.internal.c.a.b.internal.headers2.ImageHeaderDecoder.decodeHeaders(getMakerNote(), isKeepOriginal());
            // Cleared only after decodeHeaders returns; if the decode throws, the flag stays true
            // and the next call tries again.
            this.decodePending = false;
        }
        
        return this.decodedEntries;
    }
    
    /**
     * The raw maker note bytes stored under their tag; getEntriesForMakerNote decodes this same
     * value.
     */
    public final byte[] getMakerNote()
    {
        return getByteArray(37500);
    }
    
    public final void setMakerNote(byte[] value)
    {
        setByteArray(37500, value, -1);
        // Marks the cached decode stale after the write, so the next getEntriesForMakerNote
        // decodes the new bytes instead of returning the old entries.
        this.decodePending = true;
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getMaxApertureValue()
    {
        return getRational(37381);
    }
    
    public final void setMaxApertureValue(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(37381, value, -1);
    }
    
    public final int getMeteringMode()
    {
        return getInt(37383, 0) & 65535;
    }
    
    public final void setMeteringMode(int value)
    {
        setInt(37383, value & 65535, -1);
    }
    
    public final byte[] getOecf()
    {
        return getByteArray(34856);
    }
    
    public final void setOecf(byte[] value)
    {
        setByteArray(34856, value, -1);
    }
    
    /**
     * Goes through readLongValue because the dimension may be held either as a SHORT or as a LONG
     * array entry.
     */
    public final long getPixelXDimension()
    {
        return readLongValue(40962);
    }
    
    public final void setPixelXDimension(long value)
    {
        // putLongEntry chooses the entry type from the value, so 4000 is stored as a SHORT entry
        // and 70000 as a LONG entry.
        putLongEntry(40962, value, -1);
    }
    
    public final long getPixelYDimension()
    {
        return readLongValue(40963);
    }
    
    public final void setPixelYDimension(long value)
    {
        putLongEntry(40963, value, -1);
    }
    
    /**
     * Uses -1, the same value every single-tag setter here passes, as opposed to the group indexes
     * used by getEntries0 to getEntries2.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] getAllEntries()
    {
        return getEntries(-1);
    }
    
    public final void setAllEntries(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] value)
    {
        setEntries(-1, value);
    }
    
    /**
     * Same unmasked getLong read and 16-bit masked setLongValue write as the getTag34867 pair.
     */
    public final long getTag34866()
    {
        return getLong(34866, 0L);
    }
    
    public final void setTag34866(long value)
    {
        setLongValue(34866, (int) (value & 65535L) & 65535, -1);
    }
    
    public final String getRelatedSoundFile()
    {
        return getString2(40964);
    }
    
    public final void setRelatedSoundFile(String value)
    {
        setString(40964, value, -1);
    }
    
    public final int getSharpness()
    {
        return getInt(41994, 0) & 65535;
    }
    
    public final void setSharpness(int value)
    {
        setInt(41994, value & 65535, -1);
    }
    
    public final int getSceneCaptureType()
    {
        return getInt(41990, 0) & 65535;
    }
    
    public final void setSceneCaptureType(int value)
    {
        setInt(41990, value & 65535, -1);
    }
    
    /**
     * Same first-byte logic as getFileSource without the mask, so a stored 0xFF also reads back as
     * -1, and a missing or empty array gives 0.
     */
    public final byte getSceneType()
    {
        byte[] ba = getByteArray(41729);
        return ba != null && ba.length > 0 ? ba[0] : 0;
    }
    
    public final void setSceneType(byte value)
    {
        setByteArray(41729, new byte[] { value }, -1);
    }
    
    public final int getSensingMethod()
    {
        return getInt(41495, 0) & 65535;
    }
    
    public final void setSensingMethod(int value)
    {
        setInt(41495, value & 65535, -1);
    }
    
    /**
     * Unmasked int pair: both the read and the write pass the value through whole.
     */
    public final int getTag34864()
    {
        return getInt(34864, 0);
    }
    
    public final void setTag34864(int value)
    {
        setInt(34864, value, -1);
    }
    
    /**
     * Saturation is read and written unmasked, unlike the contrast and sharpness pairs, which keep
     * only 16 bits.
     */
    public final int getSaturation()
    {
        return getInt(41993, 0);
    }
    
    public final void setSaturation(int value)
    {
        setInt(41993, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction getShutterSpeedValue()
    {
        return getSignedRational(37377);
    }
    
    public final void setShutterSpeedValue(com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction value)
    {
        setSignedRational(37377, value, -1);
    }
    
    public final byte[] getSpatialFrequencyResponse()
    {
        return getByteArray(41484);
    }
    
    public final void setSpatialFrequencyResponse(byte[] value)
    {
        setByteArray(41484, value, -1);
    }
    
    public final String getSpectralSensitivity()
    {
        return getString2(34852);
    }
    
    public final void setSpectralSensitivity(String value)
    {
        setString(34852, value, -1);
    }
    
    public final long getTag34865()
    {
        return getLong(34865, 0L);
    }
    
    public final void setTag34865(long value)
    {
        setLongValue(34865, (int) (value & 65535L) & 65535, -1);
    }
    
    /**
     * Subject area and subject location are multi-value int tags, read with getInts and written
     * with setInts.
     */
    public final int[] getSubjectArea()
    {
        return getInts(37396);
    }
    
    public final void setSubjectArea(int[] value)
    {
        setInts(37396, value, -1);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational getSubjectDistance()
    {
        return getRational(37382);
    }
    
    public final void setSubjectDistance(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational value)
    {
        setRational(37382, value, -1);
    }
    
    public final int getSubjectDistanceRange()
    {
        return getInt(41996, 0) & 65535;
    }
    
    public final void setSubjectDistanceRange(int value)
    {
        setInt(41996, value & 65535, -1);
    }
    
    public final int[] getSubjectLocation()
    {
        return getInts(41492);
    }
    
    public final void setSubjectLocation(int[] value)
    {
        setInts(41492, value, -1);
    }
    
    /**
     * Sub-second strings are stored under their own tags, and nothing here combines them with the
     * date and time strings.
     */
    public final String getSubsecTime()
    {
        return getString2(37520);
    }
    
    public final void setSubsecTime(String value)
    {
        setString(37520, value, -1);
    }
    
    public final String getSubsecTimeDigitized()
    {
        return getString2(37522);
    }
    
    public final void setSubsecTimeDigitized(String value)
    {
        setString(37522, value, -1);
    }
    
    public final String getSubsecTimeOriginal()
    {
        return getString2(37521);
    }
    
    public final void setSubsecTimeOriginal(String value)
    {
        setString(37521, value, -1);
    }
    
    /**
     * Returns the bytes decoded as ASCII only when the entry is an UndefinedValue; a missing entry
     * or an entry of any other type gives null.
     */
    public final String getUserComment()
    {
        com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 entry = this.getEntry(37510);
        String result = null;
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(entry, com.belvovio.parser.internal.metadata.values.UndefinedValue.class))
        {
            byte[] ba = ((com.belvovio.parser.internal.metadata.values.UndefinedValue)entry).getValues();
            // Decodes the full array from offset 0, so any trailing padding bytes in the stored
            // comment become part of the returned string.
            result = com.belvovio.parser.internal.bundled.imaging.core.internal.ms.System.Text.Encoding2.getASCII().getString(ba, 0, ba.length);
        }
        
        return result;
    }
    
    public final void setUserComment(String value)
    {
        // Rejects null with ArgumentNullException2 naming the parameter, before anything is
        // written.
        if (value == null)
        {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("value");
        }
        
        // Encodes the whole string as ASCII and writes the bytes through setByteArray; no header
        // or terminator is added here.
        setByteArray(37510, com.belvovio.parser.internal.bundled.imaging.core.internal.ms.System.Text.Encoding2.getASCII().getBytes(com.belvovio.parser.internal.bundled.imaging.core.internal.strings.StringHelper.toCharArray(value), 0, value.length()), -1);
    }
    
    public final int getWhiteBalance()
    {
        return getInt(41987, 0) & 65535;
    }
    
    public final void setWhiteBalance(int value)
    {
        setInt(41987, value & 65535, -1);
    }
    
    /**
     * The white point uses tag 318 with the same rational-array reader and writer as the other
     * multi-value rational tags.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] getWhitePoint()
    {
        return getRationals(318);
    }
    
    public final void setWhitePoint(com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational[] value)
    {
        setRationals(318, value, -1);
    }
    
    /**
     * Group 0 is where the three-array constructor puts its base entries, while groups 1 and 2
     * hold its EXIF and GPS arrays.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] getEntries0()
    {
        return getEntries(0);
    }
    
    public final void setEntries0(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] value)
    {
        setEntries(0, value);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] getEntries1()
    {
        return getEntries(1);
    }
    
    public final void setEntries1(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] value)
    {
        setEntries(1, value);
    }
    
    public final com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] getEntries2()
    {
        return getEntries(2);
    }
    
    public final void setEntries2(com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2[] value)
    {
        setEntries(2, value);
    }
    
    /**
     * Keeps only the low 16 bits of the id before removing, so 65541 removes tag 5.
     */
    public final void removeMaskedTag(int tagId)
    {
        removeTag(tagId & 65535);
    }
    
    /**
     * Hands the value to the same removeTag without masking, so 65541 is passed on as 65541.
     */
    public final void removeTagAt(int index)
    {
        this.removeTag(index);
    }
    
    /**
     * Returns the first value of a SHORT array entry as unsigned, or the first value of a LONG
     * array entry as stored; a missing entry, an empty array or any other entry type gives 0.
     */
    protected final long readLongValue(int tag)
    {
        com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 entry = this.getEntry(tag);
        long result = 0;
        // The length checks come before indexing, so an empty array skips its branch and the
        // result stays 0 instead of the call throwing.
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(entry, com.belvovio.parser.internal.metadata.values.ShortArrayValue.class) && com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.<com.belvovio.parser.internal.metadata.values.ShortArrayValue>castTo(entry, com.belvovio.parser.internal.metadata.values.ShortArrayValue.class).getValues().length > 0)
        {
            // Masking with 65535 turns a stored short of -1 into 65535 rather than a negative
            // long.
            result = ((com.belvovio.parser.internal.metadata.values.ShortArrayValue)entry).getValues()[0] & 65535;
        }
        else if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(entry, com.belvovio.parser.internal.metadata.values.LongArrayValue.class) && com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.<com.belvovio.parser.internal.metadata.values.LongArrayValue>castTo(entry, com.belvovio.parser.internal.metadata.values.LongArrayValue.class).getValues().length > 0)
        {
            result = ((com.belvovio.parser.internal.metadata.values.LongArrayValue)entry).getValues()[0];
        }
        
        return result;
    }
    
    protected final void putLongEntry(int tagId, long value, int ifdIndex)
    {
        // stored as SHORT when the value fits in 16 bits, otherwise as LONG
        com.belvovio.parser.internal.metadata.values.ArrayValue entry;
        // Compares only the low 32 bits, so -1, which masks to 4294967295, goes to the LONG
        // branch, while 4294967312 masks to 16 and is stored as a SHORT of 16.
        if ((value & 4294967295l) <= 65535l)
        {
            // The masked value fits in 16 bits on this branch, so & 65535 leaves an ordinary value
            // unchanged; for example, 4000 stays 4000.
            entry = new com.belvovio.parser.internal.metadata.values.ShortArrayValue(tagId);
            ((com.belvovio.parser.internal.metadata.values.ShortArrayValue)entry).setValues(new int[] { (int) (value & 65535) });
        }
        else
        {
            // LONG entries get the full long, not a masked one, so 70000 is stored as 70000 and -1
            // as -1.
            entry = new com.belvovio.parser.internal.metadata.values.LongArrayValue(tagId);
            ((com.belvovio.parser.internal.metadata.values.LongArrayValue)entry).setValues(new long[] { value });
        }
        
        // ifdIndex is passed through unchanged; the pixel dimension setters pass -1, like every
        // other setter here.
        putEntry(entry, ifdIndex);
    }
}
