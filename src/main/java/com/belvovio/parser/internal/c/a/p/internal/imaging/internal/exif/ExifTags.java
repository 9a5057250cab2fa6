/*
 * Gives typed access to image metadata entries kept in the inherited TagValueCache. Each getter
 * and setter pair binds one fixed numeric tag id to one value kind (string, unsigned or signed
 * rational, raw bytes, int, long or arrays) and hands storage to inherited helpers, nearly always
 * with index -1. Whole raw value lists can be set or read at index -1 or at indices 0 to 2. The
 * maker note bytes are decoded lazily into a cached array, using the byte-swap flag, and are
 * decoded again after a new maker note is stored. Pixel dimensions use this class's own
 * readLongValue and writeValue pair, which picks an unsigned short or unsigned int entry by size.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exif;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.makernote.ExifValueDecoder;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UndefinedTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.ArrayTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UShortTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UIntTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.Rational;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.SignedRational;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType;

//internal class for exif tags
public class ExifTags extends TagValueCache
{
	/**
	 * Starts true so the first getDecodedValues call that finds a maker note decodes it;
	 * setMakerNote sets it again and a successful decode clears it.
	 */
	private boolean needsRefresh = true;
	/**
	 * Cached decoder output, or null until a maker note has been decoded at least once.
	 */
	private TiffDataType[] decodedValues;
	/**
	 * Byte order flag given to the maker note decoder; it is read only at the moment
	 * getDecodedValues decodes.
	 */
	private boolean byteSwapped;

	public ExifTags() {
	}

	/**
	 * Stores the whole array with setValues at index -1, the same slot that getAllRawValues reads
	 * back.
	 */
	public ExifTags(TiffDataType[] values) {
		this.setAllRawValues(values);
	}

	/**
	 * Fills raw value slots 0, 1 and 2 in that order, each through setValues with its own index.
	 */
	public ExifTags(TiffDataType[] rawValues0, TiffDataType[] rawValues1, TiffDataType[] rawValues2) {
		setRawValuesAt0(rawValues0);
		setRawValuesAt1(rawValues1);
		setRawValuesAt2(rawValues2);
	}

	public boolean isByteSwapped(){
		return byteSwapped;
	}
	/**
	 * Changing this after a decode does not re-decode; decodedValues keeps the old result until
	 * setMakerNote raises needsRefresh again.
	 */
	public void setByteSwapped(boolean value) {
		this.byteSwapped = value;
	}

	//Value of the aperture.
	//UNIT: APEX
	public Rational getApertureValue() {
		// getRationalValue yields the unsigned Rational type, while the brightness, exposure bias
		// and shutter speed accessors use getRational and SignedRational.
		return getRationalValue(37378);
	}

	public void setApertureValue(Rational value) {
		setRationalValue(37378, value, -1);
	}

	//body serial number
	public String getBodySerialNumber() {
		return getString(42033);
	}

	public void setBodySerialNumber(String value) {
		setString(42033, value, -1);
	}

	//value of brightness
	public SignedRational getBrightnessValue() {
		// Signed variant, so negative values such as a darker-than-reference reading can be held.
		return getRational(37379);
	}

	public void setBrightnessValue(SignedRational value) {
		setRational(37379, value, -1);
	}

	//cfapattern, used for color image of a single-sensor camera
	public byte[] getCfaPattern() {
		return getUndefined(41730);
	}

	public void setCfaPattern(byte[] bytes) {
		setUndefined(41730, bytes, -1);
	}

	//Camera Owner Name
	public String getCameraOwnerName()	{
		return getString(42032);
	}

	public void setCameraOwnerName(String value) {
		setString(42032, value, -1);
	}

	//Source color space
	public int getColorSpace()	{
		// The & 0xFFFF mask keeps only the low 16 bits, so a stored -1 is returned as 65535; this
		// call passes 1 as the second argument where the other int getters pass 0.
		return this.getInt(40961, 1) & 0xFFFF;
	}

	public void setColorSpace(int value) {
		setInt(40961, value, -1);
	}

	//Describes the component configuration
	public byte[] getComponentsConfiguration() {
		return getUndefined(37121);
	}

	public void setComponentsConfiguration(byte[] bytes) {
		setUndefined(37121, bytes, -1);
	}

	//compressed bits per pixel
	//UNIT: bits
	public Rational getCompressedBitsPerPixel() {
		return getRationalValue(37122);
	}

	public void setCompressedBitsPerPixel(Rational value) {
		setRationalValue(37122, value, -1);
	}

	//Contrast adjustment
	public int getContrast() {
		// Same 16-bit masking as getColorSpace; a stored value of 65537 comes back as 1.
		return this.getInt(41992, 0) & 0xFFFF;
	}

	public void setContrast(int value) {
		setInt(41992, value, -1);
	}

	//The use of a custom rendering
	public int getCustomRendered() {
		return this.getInt(41985, 0) & 0xFFFF;
	}

	public void setCustomRendered(int value) {
		setInt(41985, value, -1);
	}

	//Date and time of digital data generation (Digitalization)
	//format: YYYY:MM:DD HH:MM:SS
	public String getDateTimeDigitized() {
		return getString(36868);
	}

	public void setDateTimeDigitized(String value) {
		setString(36868, value, -1);
	}

	//Date and time of original data generation
	//format: YYYY:MM:DD HH:MM:SS
	public String getDateTimeOriginal() {
		return getString(36867);
	}

	public void setDateTimeOriginal(String value) {
		setString(36867, value, -1);
	}

	//Device settings description
	public byte[] getDeviceSettingDescription() {
		return getUndefined(41995);
	}

	public void setDeviceSettingDescription(byte[] bytes) {
		setUndefined(41995, bytes, -1);
	}

	//The digital zoom ratio when the image was shot
	public Rational getDigitalZoomRatio() {
		return getRationalValue(41988);
	}

	public void setDigitalZoomRatio(Rational value) {
		setRationalValue(41988, value, -1);
	}

	//Exif version
	public byte[] getExifVersion() {
		return getUndefined(36864);
	}

	public void setExifVersion(byte[] bytes) {
		setUndefined(36864, bytes, -1);
	}

	//Exposure bias value
	//UNIT: APEX
	public SignedRational getExposureBiasValue() {
		return getRational(37380);
	}

	public void setExposureBiasValue(SignedRational value) {
		setRational(37380, value, -1);
	}

	//Exposure index setting of the camera to which this compressed data has been recorded
	public Rational getExposureIndex() {
		return getRationalValue(41493);
	}

	public void setExposureIndex(Rational value) {
		setRationalValue(41493, value, -1);
	}

	//Indicates Exposure mode when photograph was taken
	public int getExposureMode() {
		return this.getInt(41986, 0) & 0xFFFF;
	}

	public void setExposureMode(int value) {
		setInt(41986, value, -1);
	}

	//Exposure program
	public int getExposureProgram()	{
		return this.getInt(34850, 0) & 0xFFFF;
	}

	public void setExposureProgram(int value) {
		setInt(34850, value, -1);
	}

	//Exposure time
	//UNIT: second
	public Rational getExposureTime()	{
		return getRationalValue(33434);
	}

	public void setExposureTime(Rational value) {
		setRationalValue(33434, value, -1);
	}

	//F Number
	public Rational getFNumber() {
		return getRationalValue(33437);
	}

	public void setFNumber(Rational value) {
		setRationalValue(33437, value, -1);
	}

	//The document or digital camera directory this picture came
	public byte getFileSource()	{
		// Returns only the first byte of the stored entry; a missing entry or an empty array
		// yields 0.
		byte[] bytes = getUndefined(41728);

		byte result = 0;

		if ((bytes != null) && (bytes.length > 0))
		{
			result = bytes[0];
		}
		return result;
	}

	public void setFileSource(byte value) {
		// Wraps the single byte in a one-element array so it is stored through the same
		// undefined-bytes path the getter reads.
		setUndefined(41728, new byte[]{ value }, -1);
	}

	//The status of Flash during photograph
	public int getFlash() {
		return this.getInt(37385, 0) & 0xFFFF;
	}

	public void setFlash(int value) {
		setInt(37385, value, -1);
	}

	//Flash energy
	//UNIT: BCPS
	public Rational getFlashEnergy() {
		return getRationalValue(41483);
	}

	public void setFlashEnergy(Rational value) {
		setRationalValue(41483, value, -1);
	}

	//The supported flashpix version
	public byte[] getFlashpixVersion() {
		return getUndefined(40960);
	}

	public void setFlashpixVersion(byte[] bytes) {
		setUndefined(40960, bytes, -1);
	}

	//Camera Focal length
	//UNIT: millimeter
	public Rational getFocalLength() {
		return getRationalValue(37386);
	}

	public void setFocalLength(Rational value) {
		setRationalValue(37386, value, -1);
	}

	//Focal length in 35 mm film
	//UNIT: millimeter
	public int getFocalLengthIn35mmFilm() {
		// Unlike most int getters here, the value is returned without the 16-bit mask.
		return this.getInt(41989, 0);
	}

	public void setFocalLengthIn35mmFilm(int value) {
		setInt(41989, value, -1);
	}

	//The unit for measuring FocalPlaneXResolution and FocalPlaneYResolution
	public int getFocalPlaneResolutionUnit() {
		return this.getInt(41488, 0) & 0xFFFF;
	}

	public void setFocalPlaneResolutionUnit(int value) {
		setInt(41488, value, -1);
	}

	//The number of pixels in the image width per FocalPlaneResolutionUnit on the camera focal plane.
	public Rational getFocalPlaneXResolution() {
		return getRationalValue(41486);
	}

	public void setFocalPlaneXResolution(Rational value) {
		setRationalValue(41486, value, -1);
	}

	//The number of pixels in the image height V per FocalPlaneResolutionUnit on the camera focal plane.
	public Rational getFocalPlaneYResolution() {
		return getRationalValue(41487);
	}

	public void setFocalPlaneYResolution(Rational value) {
		setRationalValue(41487, value, -1);
	}

	public Rational getTag6() {
		return getRationalValue(6);
	}

	public void setTag6(Rational value) {
		setRationalValue(6, value, -1);
	}

	public byte getTag5() {
		// Reads through getByteArray rather than getUndefined, and keeps only the first byte, or 0
		// when the array is null or empty.
		byte[] bytes = getByteArray(5);

		byte result = 0;

		if ((bytes != null) && (bytes.length > 0))
		{
			result = bytes[0];
		}
		return result;
	}

	public void setTag5(byte value) {
		// Stored as a one-element array through setByteArray, the counterpart of the getter's
		// getByteArray.
		setByteArray(5, new byte[] { value }, -1);
	}

	public byte[] getTag28() {
		return getUndefined(28);
	}

	public void setTag28(byte[] bytes) {
		setUndefined(28, bytes, -1);
	}

	public Rational getTag11() {
		return getRationalValue(11);
	}

	public void setTag11(Rational value) {
		setRationalValue(11, value, -1);
	}

	public Rational getTag24() {
		return getRationalValue(24);
	}

	public void setTag24(Rational value) {
		setRationalValue(24, value, -1);
	}

	public String getTag23() {
		return getString(23);
	}

	public void setTag23(String value) {
		setString(23, value, -1);
	}

	public Rational getTag26() {
		return getRationalValue(26);
	}

	public void setTag26(Rational value) {
		setRationalValue(26, value, -1);
	}

	public String getTag25() {
		return getString(25);
	}

	public void setTag25(String value) {
		setString(25, value, -1);
	}

	public Rational[] getTag20() {
		// Returns the whole rational array for tag 20 rather than a single value.
		return getRationalArray(20);
	}

	public void setTag20(Rational[] values) {
		setRationalArray(20, values, -1);
	}

	public String getTag19() {
		return getString(19);
	}

	public void setTag19(String value) {
		setString(19, value, -1);
	}

	public Rational[] getTag22() {
		return getRationalArray(22);
	}

	public void setTag22(Rational[] values) {
		setRationalArray(22, values, -1);
	}

	public String getTag21() {
		return getString(21);
	}

	public void setTag21(String value) {
		setString(21, value, -1);
	}

	public int getTag30() {
		// Returned without the 16-bit mask applied by most other int getters.
		return this.getInt(30, 0);
	}

	public void setTag30(int value) {
		setInt(30, value, -1);
	}

	public Rational getTag17() {
		return getRationalValue(17);
	}

	public void setTag17(Rational value) {
		setRationalValue(17, value, -1);
	}

	public String getTag16() {
		return getString(16);
	}

	public void setTag16(String value) {
		setString(16, value, -1);
	}

	public String getTag29() {
		return getString(29);
	}

	public void setTag29(String value) {
		setString(29, value, -1);
	}

	public Rational[] getTag2() {
		return getRationalArray(2);
	}

	public void setTag2(Rational[] values) {
		setRationalArray(2, values, -1);
	}

	public String getTag1() {
		return getString(1);
	}

	public void setTag1(String value) {
		setString(1, value, -1);
	}

	public Rational[] getTag4() {
		return getRationalArray(4);
	}

	public void setTag4(Rational[] values) {
		setRationalArray(4, values, -1);
	}

	public String getTag3() {
		return getString(3);
	}

	public void setTag3(String value) {
		setString(3, value, -1);
	}

	public String getTag18() {
		return getString(18);
	}

	public void setTag18(String value) {
		setString(18, value, -1);
	}

	public String getTag10() {
		return getString(10);
	}

	public void setTag10(String value) {
		setString(10, value, -1);
	}

	public byte[] getTag27() {
		return getUndefined(27);
	}

	public void setTag27(byte[] bytes) {
		setUndefined(27, bytes, -1);
	}

	public String getTag8() {
		return getString(8);
	}

	public void setTag8(String value) {
		setString(8, value, -1);
	}

	public Rational getTag13() {
		return getRationalValue(13);
	}

	public void setTag13(Rational value) {
		setRationalValue(13, value, -1);
	}

	public String getTag12() {
		return getString(12);
	}

	public void setTag12(String value) {
		setString(12, value, -1);
	}

	public String getTag9() {
		return getString(9);
	}

	public void setTag9(String value) {
		setString(9, value, -1);
	}

	public Rational[] getTag7() {
		return getRationalArray(7);
	}

	public void setTag7(Rational[] values) {
		setRationalArray(7, values, -1);
	}

	public String getTag15() {
		return getString(15);
	}

	public void setTag15(String value) {
		setString(15, value, -1);
	}

	public String getTag14() {
		return getString(14);
	}

	public void setTag14(String value) {
		setString(14, value, -1);
	}

	public byte[] getTag0() {
		// The whole byte array is returned, not just its first element as in getTag5.
		return getByteArray(0);
	}

	public void setTag0(byte[] bytes) {
		setByteArray(0, bytes, -1);
	}

	//Gain control
	public int getGainControl() {
		return this.getInt(41991, 0) & 0xFFFF;
	}

	public void setGainControl(int value) {
		setInt(41991, value, -1);
	}

	//gamma
	public Rational getGamma() {
		return getRationalValue(42240);
	}

	public void setGamma(Rational value) {
		setRationalValue(42240, value, -1);
	}

	public long getTag34867() {
		return getLong(34867, 0);
	}

	public void setTag34867(long value) {
		// Only the low 16 bits are stored: 70000 is 0x11170, and masking leaves 0x1170, so 4464 is
		// written.
		setLong(34867, value & 0xFFFF, -1);
	}

	public long getTag34868() {
		return getLong(34868, 0);
	}

	public void setTag34868(long value) {
		setLong(34868, value & 0xFFFF, -1);
	}

	public long getTag34869() {
		return getLong(34869, 0);
	}

	public void setTag34869(long value) {
		setLong(34869, value & 0xFFFF, -1);
	}

	//Indicates the ISO Speed and ISO Latitude of the camera or input device
	public long getIsoSpeedRatings() {
		// Returns whatever long is stored; values written through setIsoSpeedRatings never exceed
		// 65535 because of its mask.
		return getLong(34855, 0);
	}

	public void setIsoSpeedRatings(long value) {
		// Same 16-bit mask as the other long setters, so any value above 65535 wraps before
		// storage.
		setLong(34855, value & 0xFFFF, -1);
	}

	//Unique image ID
	public String getImageUniqueId() {
		return getString(42016);
	}

	public void setImageUniqueId(String value) {
		setString(42016, value, -1);
	}

	//Lens maker
	public String getLensMake() {
		return getString(42035);
	}

	public void setLensMake(String value) {
		setString(42035, value, -1);
	}

	//Lens model
	public String getLensModel() {
		return getString(42036);
	}

	public void setLensModel(String value) {
		setString(42036, value, -1);
	}

	//Lens serial number
	public String getLensSerialNumber() {
		return getString(42037);
	}

	public void setLensSerialNumber(String value) {
		setString(42037, value, -1);
	}

	//Lens aperture
	public Rational[] getLensSpecification() {
		return getRationalArray(42034);
	}

	public void setLensSpecification(Rational[] values) {
		setRationalArray(42034, values, -1);
	}

	//The kind of light source
	public int getLightSource() {
		return this.getInt(37384, 0) & 0xFFFF;
	}

	public void setLightSource(int value) {
		setInt(37384, value, -1);
	}

	//Decodes the maker note lazily; decoded again after the maker note is replaced
	public TiffDataType[] getDecodedValues() {

		// Decodes only when a refresh is pending and a maker note exists; with no maker note the
		// flag stays set, so a later maker note is still picked up.
		if(needsRefresh && getMakerNote() != null) {
			// The byte-swap flag is sampled here, so it must be set before this call to affect the
			// result.
			decodedValues = ExifValueDecoder.decode(getMakerNote(), isByteSwapped());
			// Cleared only after a decode, so repeated calls return the cached array without
			// decoding again.
			needsRefresh = false;
		}
		return decodedValues;
	}

	public byte[] getMakerNote() {
		return getUndefined(37500);
	}

	public void setMakerNote(byte[] bytes) {
		// The bytes are stored before the flag is raised, so the next getDecodedValues call
		// decodes the new maker note.
		setUndefined(37500, bytes, -1);
		this.needsRefresh = true;
	}

	//Smallest F number of lens
	public Rational getMaxApertureValue() {
		return getRationalValue(37381);
	}

	public void setMaxApertureValue(Rational value) {
		setRationalValue(37381, value, -1);
	}

	//Metering mode
	public int getMeteringMode() {
		return this.getInt(37383, 0) & 0xFFFF;
	}

	public void setMeteringMode(int value) {
		setInt(37383, value, -1);
	}

	//Opto-electronic conversion factor
	public byte[] getOecf() {
		return getUndefined(34856);
	}

	public void setOecf(byte[] bytes) {
		setUndefined(34856, bytes, -1);
	}

	//Pixel X-Dimension
	public long getPixelXDimension() {
		// Uses the local readLongValue, which accepts either an unsigned short or an unsigned int
		// entry.
		return readLongValue(40962);
	}

	public void setPixelXDimension(long value) {
		// Uses writeValue, which stores 4000 as an unsigned short entry and 70000 as an unsigned
		// int entry.
		writeValue(40962, value, -1);
	}

	//Pixel Y-Dimension
	public long getPixelYDimension() {
		return readLongValue(40963);
	}

	public void setPixelYDimension(long value) {
		writeValue(40963, value, -1);
	}

	public TiffDataType[] getAllRawValues() {
		// Index -1 is the same slot the single-array constructor and setAllRawValues write.
		return getValues(-1);
	}

	public void setAllRawValues(TiffDataType[] values) {
		setValues(-1, values);
	}

	//Indicates the standard output sensitivity value
	public long getStandardOutputSensitivity() {
		return getLong(34866, 0);
	}

	public void setStandardOutputSensitivity(long value) {
		// Masked to 16 bits before storage, like the ISO speed and exposure index setters.
		setLong(34866, value & 0xFFFF, -1);
	}

	//Related sounds file
	public String getRelatedSoundFile() {
		return getString(40964);
	}

	public void setRelatedSoundFile(String value) {
		setString(40964, value, -1);
	}

	//Saturation
	public int getSaturation() {
		return this.getInt(41993, 0) & 0xFFFF;
	}

	public void setSaturation(int value) {
		setInt(41993, value, -1);
	}

	//Scene capture type
	public int getSceneCaptureType() {
		return this.getInt(41990, 0) & 0xFFFF;
	}

	public void setSceneCaptureType(int value) {
		setInt(41990, value, -1);
	}

	//Scene type
	public byte getSceneType() {
		byte[] bytes = getUndefined(41729);

		byte result = 0;

		if ((bytes != null) && (bytes.length > 0))
		{
			result = bytes[0];
		}
		return result;
	}

	public void setSceneType(byte value) {
		setUndefined(41729, new byte[] { value }, -1);
	}

	//Sensing method
	public int getSensingMethod() {
		return this.getInt(41495, 0) & 0xFFFF;
	}

	public void setSensingMethod(int value) {
		setInt(41495, value, -1);
	}

	//Indicates which one of the parameters of ISO12232 is the PhotographicSensitivity tag
	public int getSensitivityType() {
		// Returned as stored, without the 16-bit mask.
		return this.getInt(34864, 0);
	}

	public void setSensitivityType(int value) {
		setInt(34864, value, -1);
	}

	//Sharpness
	public int getSharpness() {
		// Returned as stored, without the 16-bit mask used by contrast and saturation.
		return this.getInt(41994, 0);
	}

	public void setSharpness(int value) {
		setInt(41994, value, -1);
	}

	//Shutter speed
	//UNIT: APEX
	public SignedRational getShutterSpeedValue() {
		return getRational(37377);
	}

	public void setShutterSpeedValue(SignedRational value) {
		setRational(37377, value, -1);
	}

	//Spatial frequency response
	public byte[] getSpatialFrequencyResponse() {
		return getUndefined(41484);
	}

	public void setSpatialFrequencyResponse(byte[] bytes) {
		setUndefined(41484, bytes, -1);
	}

	//Specifies the spectral sensitivity of each channel of the camera used.
	public String getSpectralSensitivity() {
		return getString(34852);
	}

	public void setSpectralSensitivity(String value) {
		setString(34852, value, -1);
	}

	//Exposure index setting of the camera to which this compressed data has been recorded
	public long getRecommendedExposureIndex() {
		return getLong(34865, 0);
	}

	public void setRecommendedExposureIndex(long value) {
		setLong(34865, value & 0xFFFF, -1);
	}

	//Subject area
	public int[] getSubjectArea()	{
		// Returns the int array for this tag as a whole; callers get every element, not just the
		// first.
		return getIntArray(37396);
	}

	public void setSubjectArea(int[] values) {
		setIntArray(37396, values, -1);
	}

	//Distance to subject
	//UNIT: meter
	public Rational getSubjectDistance() {
		return getRationalValue(37382);
	}

	public void setSubjectDistance(Rational value) {
		setRationalValue(37382, value, -1);
	}

	//The Range of subject distance
	public int getSubjectDistanceRange() {
		return this.getInt(41996, 0) & 0xFFFF;
	}

	public void setSubjectDistanceRange(int value) {
		setInt(41996, value, -1);
	}

	//Location of the main subject
	public int[] getSubjectLocation() {
		return getIntArray(41492);
	}

	public void setSubjectLocation(int[] values) {
		setIntArray(41492, values, -1);
	}

	//Fraction of seconds for DateTime
	public String getSubsecTime() {
		return getString(37520);
	}

	public void setSubsecTime(String value) {
		setString(37520, value, -1);
	}

	//Fraction of seconds for DateTimeDigitized
	public String getSubsecTimeDigitized() {
		return getString(37522);
	}

	public void setSubsecTimeDigitized(String value) {
		setString(37522, value, -1);
	}

	//Fraction of seconds for DateTimeOriginal
	public String getSubsecTimeOriginal() {
		return getString(37521);
	}

	public void setSubsecTimeOriginal(String value) {
		setString(37521, value, -1);
	}

	//User Comment
	public String getUserComment() {
		// Reads the raw entry itself so its type can be checked before decoding.
		TiffDataType tag = getEntryValue(37510);
		String result = null;

		// Only an undefined-bytes entry is decoded; a missing entry or any other value type leaves
		// the result null.
		if (tag instanceof UndefinedTagValue)
		{
			byte[] bytes = ((UndefinedTagValue)tag).getBytes();
			// Every byte is decoded with the default Encoding, so any leading bytes the stored
			// data carries become part of the returned text.
			result = Encoding.getDefault().getString(bytes, 0, bytes.length);
		}
		return result;
	}

	public void setUserComment(String value) {
		// A null comment is rejected with ArgumentNullException before anything is stored.
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		// Encodes all value.length characters with the default Encoding and stores them as
		// undefined bytes, the form the getter decodes.
		setUndefined(37510, Encoding.getDefault().getBytes(StringUtils.toCharArray(value), 0, value.length()), -1);
	}

	//White Balance
	public int getWhiteBalance() {
		return this.getInt(41987, 0) & 0xFFFF;
	}

	public void setWhiteBalance(int value) {
		setInt(41987, value, -1);
	}

	//White point chromaticity
	public Rational[] getWhitePoint() {
		// Tag 318 is read as a rational array, one element per stored component.
		return getRationalArray(318);
	}

	public void setWhitePoint(Rational[] values) {
		setRationalArray(318, values, -1);
	}

	public TiffDataType[] getRawValuesAt0() {
		return getValues(0);
	}

	public void setRawValuesAt0(TiffDataType[] values) {
		// Replaces the slot 0 list; slots 1 and 2 have their own accessors and index -1 holds the
		// list used by getAllRawValues.
		setValues(0, values);
	}

	public TiffDataType[] getRawValuesAt1() {
		return getValues(1);
	}

	public void setRawValuesAt1(TiffDataType[] values) {
		setValues(1, values);
	}

	public TiffDataType[] getRawValuesAt2() {
		return getValues(2);
	}

	public void setRawValuesAt2(TiffDataType[] values) {
		setValues(2, values);
	}



	public void removeTagById(int tagId)
	{
		// Passes the id straight to the inherited remove(int).
		remove(tagId);
	}

	public void removeTagByIndex(int index)
	{
		// Calls the same inherited remove(int) as removeTagById with the argument unchanged, so
		// how the int is read rests on remove.
		remove(index);
	}

	/**
	 * Reads the first element of an unsigned short or unsigned int entry as a long, returning 0
	 * when the entry is missing, empty or of another type.
	 */
	protected long readLongValue(int tagId)
	{
		long value = 0;
		TiffDataType tag = getEntryValue(tagId);

		if ((tag instanceof UShortTagValue) && (((UShortTagValue)tag).getValues().length > 0))
		{
			// The mask turns a short stored as negative into its unsigned value: -1 becomes 65535.
			value = ((UShortTagValue)tag).getValues()[0] & 0xFFFF;
		}
		else if ((tag instanceof UIntTagValue) && (((UIntTagValue)tag).getValues().length > 0))
		{
			// Unsigned int entries hold long values, so the first one is returned as is.
			value = ((UIntTagValue)tag).getValues()[0];
		}
		// A value of 0 cannot tell an absent tag from one that holds zero.
		return value;
	}

	/**
	 * Builds a one-element entry of the smallest fitting type and adds it with the given index;
	 * 65535 still fits an unsigned short, while 65536 needs an unsigned int.
	 */
	protected void writeValue(int tagId, long value, int index)
	{
		ArrayTagValue tag;
		// The check is only an upper bound, so a negative value also takes the short branch.
		if (value <= 65535)
		{
			UShortTagValue shortTag = new UShortTagValue(tagId);
			// Masking keeps the low 16 bits, so -1 is stored as 65535.
			shortTag.setValues(new int[] { (int)(value & 0xFFFF) });
			tag = shortTag;
		}
		else
		{
			UIntTagValue longTag = new UIntTagValue(tagId);
			// Stored unmodified as a long in the unsigned int entry.
			longTag.setValues(new long[] { value });
			tag = longTag;
		}
		// The new entry goes to the cache at the index passed in, which is -1 for the pixel
		// dimension setters.
		addValue(tag, index);
	}
}
