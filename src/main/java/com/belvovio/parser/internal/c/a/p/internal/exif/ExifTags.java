/*
 * Declares the integer tag numbers for Exif, GPS and TIFF layout entries as public int constants,
 * and registers every one of them by name in a single table built when the class is initialized.
 * The nested table's constructor pairs each constant's name with its value widened to long, and
 * the static initializer hands one instance of that table to register. The constants and the table
 * are two separate copies of the same list, so a constant added above needs a matching addConstant
 * line before it can be found by name.
 */
package com.belvovio.parser.internal.c.a.p.internal.exif;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

/**
 * Final, with a private constructor, so nothing can subclass or instantiate it; its only content
 * is the static constants and the registration done in the static block at the end.
 */
public final class ExifTags extends EnumBase
{

	// Exif Tags
	public static final int ImageWidth = 256;
	/**
	 * The constants from ImageWidth through ImageUniqueID are strictly ascending, from 256 up to
	 * 42016. Because they are static final ints with constant initializers, they are inlined into
	 * any class that reads them at compile time, so changing a value here has no effect on callers
	 * until those callers are recompiled.
	 */
	public static final int ImageLength = 257;
	public static final int BitsPerSample = 258;
	public static final int Compression = 259;
	public static final int PhotometricInterpretation = 262;
	public static final int ImageDescription = 270;
	public static final int Make = 271;
	public static final int Model = 272;
	public static final int Orientation = 274;
	public static final int SamplesPerPixel = 277;
	public static final int XResolution = 282;
	public static final int YResolution = 283;
	public static final int PlanarConfiguration = 284;
	public static final int ResolutionUnit = 296;
	public static final int TransferFunction = 301;
	public static final int Software = 305;
	public static final int DateTime = 306;
	public static final int Artist = 315;
	public static final int WhitePoint = 318;
	public static final int PrimaryChromaticities = 319;
	public static final int YCbCrCoefficients = 529;
	public static final int YCbCrSubSampling = 530;
	public static final int YCbCrPositioning = 531;
	public static final int ReferenceBlackWhite = 532;
	/**
	 * The values jump here from 532 to 33432; the ascending order continues unbroken after the
	 * jump.
	 */
	public static final int Copyright = 33432;
	public static final int ExposureTime = 33434;
	public static final int FNumber = 33437;
	public static final int ExposureProgram = 34850;
	public static final int SpectralSensitivity = 34852;
	public static final int PhotographicSensitivity = 34855;
	public static final int OECF = 34856;
	public static final int ExifVersion = 36864;
	public static final int DateTimeOriginal = 36867;
	public static final int DateTimeDigitized = 36868;
	public static final int ComponentsConfiguration = 37121;
	public static final int CompressedBitsPerPixel = 37122;
	public static final int ShutterSpeedValue = 37377;
	public static final int ApertureValue = 37378;
	public static final int BrightnessValue = 37379;
	public static final int ExposureBiasValue = 37380;
	public static final int MaxApertureValue = 37381;
	public static final int SubjectDistance = 37382;
	public static final int MeteringMode = 37383;
	public static final int LightSource = 37384;
	public static final int Flash = 37385;
	public static final int FocalLength = 37386;
	public static final int SubjectArea = 37396;
	public static final int MakerNote = 37500;
	public static final int UserComment = 37510;
	public static final int SubsecTime = 37520;
	public static final int SubsecTimeOriginal = 37521;
	public static final int SubsecTimeDigitized = 37522;
	public static final int FlashpixVersion = 40960;
	public static final int ColorSpace = 40961;
	public static final int RelatedSoundFile = 40964;
	public static final int FlashEnergy = 41483;
	public static final int SpatialFrequencyResponse = 41484;
	public static final int FocalPlaneXResolution = 41486;
	public static final int FocalPlaneYResolution = 41487;
	public static final int FocalPlaneResolutionUnit = 41488;
	public static final int SubjectLocation = 41492;
	public static final int ExposureIndex = 41493;
	public static final int SensingMethod = 41495;
	public static final int FileSource = 41728;
	public static final int SceneType = 41729;
	public static final int CFAPattern = 41730;
	public static final int CustomRendered = 41985;
	public static final int ExposureMode = 41986;
	public static final int WhiteBalance = 41987;
	public static final int DigitalZoomRatio = 41988;
	public static final int FocalLengthIn35MmFilm = 41989;
	public static final int SceneCaptureType = 41990;
	public static final int GainControl = 41991;
	public static final int Contrast = 41992;
	public static final int Saturation = 41993;
	public static final int Sharpness = 41994;
	public static final int DeviceSettingDescription = 41995;
	public static final int SubjectDistanceRange = 41996;
	public static final int ImageUniqueID = 42016;

	// Gps Tags
	public static final int GPSVersionID = 0;
	/**
	 * The GPS tags run from 0 for GPSVersionID to 30 for GPSDifferential, below the smallest other
	 * value of 256, so no GPS constant shares a value with any other constant in this class.
	 */
	public static final int GPSLatitudeRef = 1;
	public static final int GPSLatitude = 2;
	public static final int GPSLongitudeRef = 3;
	public static final int GPSLongitude = 4;
	public static final int GPSAltitudeRef = 5;
	public static final int GPSAltitude = 6;
	public static final int GPSTimestamp = 7;
	public static final int GPSSatellites = 8;
	public static final int GPSStatus = 9;
	public static final int GPSMeasureMode = 10;
	public static final int GPSDOP = 11;
	public static final int GPSSpeedRef = 12;
	public static final int GPSSpeed = 13;
	public static final int GPSTrackRef = 14;
	public static final int GPSTrack = 15;
	public static final int GPSImgDirectionRef = 16;
	public static final int GPSImgDirection = 17;
	public static final int GPSMapDatum = 18;
	public static final int GPSDestLatitudeRef = 19;
	public static final int GPSDestLatitude = 20;
	public static final int GPSDestLongitudeRef = 21;
	public static final int GPSDestLongitude = 22;
	public static final int GPSDestBearingRef = 23;
	public static final int GPSDestBearing = 24;
	public static final int GPSDestDistanceRef = 25;
	public static final int GPSDestDistance = 26;
	public static final int GPSProcessingMethod = 27;
	public static final int GPSAreaInformation = 28;
	public static final int GPSDateStamp = 29;
	public static final int GPSDifferential = 30;

	/**
	 * These layout tags are written in hex; in decimal they are 273, 513, 514, 34665 and 34853,
	 * and none of them matches a decimal constant above. In the Exif standard the two pointer tags
	 * hold the offsets of the Exif and GPS sub-IFDs.
	 */
	public static final int StripOffsets = 0x0111;
	public static final int JPEGInterchangeFormat = 0x0201;
	public static final int JPEGInterchangeFormatLength = 0x0202;
	public static final int ExifIfdPointer = 0x8769;
	public static final int GPSIfdPointer = 0x8825;

	/**
	 * 0x0116 and 0x0117 are 278 and 279, between SamplesPerPixel (277) and XResolution (282);
	 * 0xA002 and 0xA003 are 40962 and 40963, between ColorSpace (40961) and RelatedSoundFile
	 * (40964).
	 */
	public static final int RowsPerStrip = 0x0116;
	public static final int StripByteCounts = 0x0117;
	public static final int PixelXDimension = 0xA002;
	public static final int PixelYDimension = 0xA003;

	/**
	 * 0xA500 is 42240, the largest value declared in this class.
	 */
	public static final int Gamma = 0xA500;


	/**
	 * 0x8830 through 0x8835 are the six consecutive values 34864 through 34869, which lie between
	 * OECF (34856) and ExifVersion (36864).
	 */
	public static final int SensitivityType = 0x8830;
	public static final int StandardOutputSensitivity = 0x8831;
	public static final int RecommendedExposureIndex = 0x8832;
	public static final int ISOSpeed = 0x8833;
	public static final int ISOSpeedLatitudeYYY = 0x8834;
	public static final int ISOSpeedLatitudeZZZ = 0x8835;

	/**
	 * 0xA430, 0xA431, 0xA433, 0xA434 and 0xA435 are 42032, 42033, 42035, 42036 and 42037, all
	 * above ImageUniqueID (42016).
	 */
	public static final int CameraOwnerName = 0xA430;
	public static final int BodySerialNumber = 0xA431;
	public static final int LensMake = 0xA433;
	public static final int LensModel = 0xA434;
	public static final int LensSerialNumber = 0xA435;
	/**
	 * LensSpecification is 0xA432 (42034), so within this group the declaration order is not
	 * numeric order; the registration list below follows the declaration order.
	 */
	public static final int LensSpecification = 0xA432;

	/**
	 * Private so that no instance is ever created; all use goes through the static members.
	 */
	private ExifTags()
	{
	}

	/**
	 * Holds the name-to-value list for this class. It is private and is created only in the static
	 * block below, and all of its work happens in its constructor.
	 */
	private static final class ExifTagTable extends EnumRegistration
	{

		ExifTagTable()
		{
			// Names ExifTags as the owning type and Integer as the value type; being a super call,
			// it runs before any addConstant call.
			super(ExifTags.class, Integer.class);
			// Each call pairs a string equal to the field's name with the field's value cast to
			// long. The int-to-long widening is lossless, so, for example, Gamma registers as
			// 42240. A field with no line here is absent from the table.
			addConstant("ImageWidth", (long) ImageWidth);
			addConstant("ImageLength", (long) ImageLength);
			addConstant("BitsPerSample", (long) BitsPerSample);
			addConstant("Compression", (long) Compression);
			addConstant("PhotometricInterpretation", (long) PhotometricInterpretation);
			addConstant("ImageDescription", (long) ImageDescription);
			addConstant("Make", (long) Make);
			addConstant("Model", (long) Model);
			addConstant("Orientation", (long) Orientation);
			addConstant("SamplesPerPixel", (long) SamplesPerPixel);
			addConstant("XResolution", (long) XResolution);
			addConstant("YResolution", (long) YResolution);
			addConstant("PlanarConfiguration", (long) PlanarConfiguration);
			addConstant("ResolutionUnit", (long) ResolutionUnit);
			addConstant("TransferFunction", (long) TransferFunction);
			addConstant("Software", (long) Software);
			addConstant("DateTime", (long) DateTime);
			addConstant("Artist", (long) Artist);
			addConstant("WhitePoint", (long) WhitePoint);
			addConstant("PrimaryChromaticities", (long) PrimaryChromaticities);
			addConstant("YCbCrCoefficients", (long) YCbCrCoefficients);
			addConstant("YCbCrSubSampling", (long) YCbCrSubSampling);
			addConstant("YCbCrPositioning", (long) YCbCrPositioning);
			addConstant("ReferenceBlackWhite", (long) ReferenceBlackWhite);
			addConstant("Copyright", (long) Copyright);
			addConstant("ExposureTime", (long) ExposureTime);
			addConstant("FNumber", (long) FNumber);
			addConstant("ExposureProgram", (long) ExposureProgram);
			addConstant("SpectralSensitivity", (long) SpectralSensitivity);
			addConstant("PhotographicSensitivity", (long) PhotographicSensitivity);
			addConstant("OECF", (long) OECF);
			addConstant("ExifVersion", (long) ExifVersion);
			addConstant("DateTimeOriginal", (long) DateTimeOriginal);
			addConstant("DateTimeDigitized", (long) DateTimeDigitized);
			addConstant("ComponentsConfiguration", (long) ComponentsConfiguration);
			addConstant("CompressedBitsPerPixel", (long) CompressedBitsPerPixel);
			addConstant("ShutterSpeedValue", (long) ShutterSpeedValue);
			addConstant("ApertureValue", (long) ApertureValue);
			addConstant("BrightnessValue", (long) BrightnessValue);
			addConstant("ExposureBiasValue", (long) ExposureBiasValue);
			addConstant("MaxApertureValue", (long) MaxApertureValue);
			addConstant("SubjectDistance", (long) SubjectDistance);
			addConstant("MeteringMode", (long) MeteringMode);
			addConstant("LightSource", (long) LightSource);
			addConstant("Flash", (long) Flash);
			addConstant("FocalLength", (long) FocalLength);
			addConstant("SubjectArea", (long) SubjectArea);
			addConstant("MakerNote", (long) MakerNote);
			addConstant("UserComment", (long) UserComment);
			addConstant("SubsecTime", (long) SubsecTime);
			addConstant("SubsecTimeOriginal", (long) SubsecTimeOriginal);
			addConstant("SubsecTimeDigitized", (long) SubsecTimeDigitized);
			addConstant("FlashpixVersion", (long) FlashpixVersion);
			addConstant("ColorSpace", (long) ColorSpace);
			addConstant("RelatedSoundFile", (long) RelatedSoundFile);
			addConstant("FlashEnergy", (long) FlashEnergy);
			addConstant("SpatialFrequencyResponse", (long) SpatialFrequencyResponse);
			addConstant("FocalPlaneXResolution", (long) FocalPlaneXResolution);
			addConstant("FocalPlaneYResolution", (long) FocalPlaneYResolution);
			addConstant("FocalPlaneResolutionUnit", (long) FocalPlaneResolutionUnit);
			addConstant("SubjectLocation", (long) SubjectLocation);
			addConstant("ExposureIndex", (long) ExposureIndex);
			addConstant("SensingMethod", (long) SensingMethod);
			addConstant("FileSource", (long) FileSource);
			addConstant("SceneType", (long) SceneType);
			addConstant("CFAPattern", (long) CFAPattern);
			addConstant("CustomRendered", (long) CustomRendered);
			addConstant("ExposureMode", (long) ExposureMode);
			addConstant("WhiteBalance", (long) WhiteBalance);
			addConstant("DigitalZoomRatio", (long) DigitalZoomRatio);
			addConstant("FocalLengthIn35MmFilm", (long) FocalLengthIn35MmFilm);
			addConstant("SceneCaptureType", (long) SceneCaptureType);
			addConstant("GainControl", (long) GainControl);
			addConstant("Contrast", (long) Contrast);
			addConstant("Saturation", (long) Saturation);
			addConstant("Sharpness", (long) Sharpness);
			addConstant("DeviceSettingDescription", (long) DeviceSettingDescription);
			addConstant("SubjectDistanceRange", (long) SubjectDistanceRange);
			addConstant("ImageUniqueID", (long) ImageUniqueID);
			// The GPS entries follow the main tags, in the same order as their declarations, with
			// values 0 through 30.
			addConstant("GPSVersionID", (long) GPSVersionID);
			addConstant("GPSLatitudeRef", (long) GPSLatitudeRef);
			addConstant("GPSLatitude", (long) GPSLatitude);
			addConstant("GPSLongitudeRef", (long) GPSLongitudeRef);
			addConstant("GPSLongitude", (long) GPSLongitude);
			addConstant("GPSAltitudeRef", (long) GPSAltitudeRef);
			addConstant("GPSAltitude", (long) GPSAltitude);
			addConstant("GPSTimestamp", (long) GPSTimestamp);
			addConstant("GPSSatellites", (long) GPSSatellites);
			addConstant("GPSStatus", (long) GPSStatus);
			addConstant("GPSMeasureMode", (long) GPSMeasureMode);
			addConstant("GPSDOP", (long) GPSDOP);
			addConstant("GPSSpeedRef", (long) GPSSpeedRef);
			addConstant("GPSSpeed", (long) GPSSpeed);
			addConstant("GPSTrackRef", (long) GPSTrackRef);
			addConstant("GPSTrack", (long) GPSTrack);
			addConstant("GPSImgDirectionRef", (long) GPSImgDirectionRef);
			addConstant("GPSImgDirection", (long) GPSImgDirection);
			addConstant("GPSMapDatum", (long) GPSMapDatum);
			addConstant("GPSDestLatitudeRef", (long) GPSDestLatitudeRef);
			addConstant("GPSDestLatitude", (long) GPSDestLatitude);
			addConstant("GPSDestLongitudeRef", (long) GPSDestLongitudeRef);
			addConstant("GPSDestLongitude", (long) GPSDestLongitude);
			addConstant("GPSDestBearingRef", (long) GPSDestBearingRef);
			addConstant("GPSDestBearing", (long) GPSDestBearing);
			addConstant("GPSDestDistanceRef", (long) GPSDestDistanceRef);
			addConstant("GPSDestDistance", (long) GPSDestDistance);
			addConstant("GPSProcessingMethod", (long) GPSProcessingMethod);
			addConstant("GPSAreaInformation", (long) GPSAreaInformation);
			addConstant("GPSDateStamp", (long) GPSDateStamp);
			addConstant("GPSDifferential", (long) GPSDifferential);
			// The hex-declared constants come last, again in declaration order, ending with
			// LensSpecification after LensSerialNumber.
			addConstant("StripOffsets", (long) StripOffsets);
			addConstant("JPEGInterchangeFormat", (long) JPEGInterchangeFormat);
			addConstant("JPEGInterchangeFormatLength", (long) JPEGInterchangeFormatLength);
			addConstant("ExifIfdPointer", (long) ExifIfdPointer);
			addConstant("GPSIfdPointer", (long) GPSIfdPointer);
			addConstant("RowsPerStrip", (long) RowsPerStrip);
			addConstant("StripByteCounts", (long) StripByteCounts);
			addConstant("PixelXDimension", (long) PixelXDimension);
			addConstant("PixelYDimension", (long) PixelYDimension);
			addConstant("Gamma", (long) Gamma);
			addConstant("SensitivityType", (long) SensitivityType);
			addConstant("StandardOutputSensitivity", (long) StandardOutputSensitivity);
			addConstant("RecommendedExposureIndex", (long) RecommendedExposureIndex);
			addConstant("ISOSpeed", (long) ISOSpeed);
			addConstant("ISOSpeedLatitudeYYY", (long) ISOSpeedLatitudeYYY);
			addConstant("ISOSpeedLatitudeZZZ", (long) ISOSpeedLatitudeZZZ);
			addConstant("CameraOwnerName", (long) CameraOwnerName);
			addConstant("BodySerialNumber", (long) BodySerialNumber);
			addConstant("LensMake", (long) LensMake);
			addConstant("LensModel", (long) LensModel);
			addConstant("LensSerialNumber", (long) LensSerialNumber);
			addConstant("LensSpecification", (long) LensSpecification);
		}
	}

	/**
	 * Runs once, when the JVM initializes ExifTags. Reading one of the int constants above from
	 * another class does not trigger it, because those reads are inlined at compile time. The
	 * table is therefore registered only once something forces initialization of this class
	 * itself.
	 */
	static
	{
		// Creates the single table instance for this class and passes it to the inherited register
		// method.
		register(new ExifTagTable());
	}
}
