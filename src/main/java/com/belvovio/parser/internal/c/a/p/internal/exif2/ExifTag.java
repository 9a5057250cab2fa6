/*
 * Gives names to the numeric tag identifiers of Exif and TIFF metadata as int constants, and hands
 * the same names and numbers to EnumBase in a static block when the class is initialised. Other
 * code can use the constants directly as keys, such as the ones ExifTagCollection takes. The
 * constants and the add calls are two separate lists that repeat each other, and nothing in the
 * class ties them together, so a new tag has to be written in both places with the same number.
 * Every value in the file is distinct and lies between 0 and 65535, the range of a 16-bit unsigned
 * TIFF tag field.
 */
package com.belvovio.parser.internal.c.a.p.internal.exif2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Final and holding only static members, so it serves as a holder of constants and as the class
 * object given to the registration below.
 */
public final class ExifTag extends EnumBase {
    /**
     * Private and empty, so no instance or subclass can be made; none is needed to reach the
     * constants.
     */
    private ExifTag() {
    }

    /**
     * Tags from 256 upward are the baseline TIFF numbers for image structure, such as width,
     * height, bits per sample and compression, and Exif reuses them for its main image.
     */
    public static final int ImageWidth = 256;
    public static final int ImageLength = 257;
    public static final int BitsPerSample = 258;
    public static final int Compression = 259;
    public static final int PhotometricInterpretation = 262;
    /**
     * Under the Exif standard ImageDescription, Make and Model are ASCII strings, which in
     * ExifTagCollection match getString and setString.
     */
    public static final int ImageDescription = 270;
    public static final int Make = 271;
    public static final int Model = 272;
    public static final int Orientation = 274;
    public static final int SamplesPerPixel = 277;
    /**
     * XResolution and YResolution are rationals under the standard and are paired with
     * ResolutionUnit at 296, which names the unit they are counted in.
     */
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
     * From 33432 onward the numbers are above 32767, so they would be negative if read as a signed
     * 16-bit value; held in an int here they stay positive.
     */
    public static final int Copyright = 33432;
    /**
     * ExposureTime and FNumber are rationals in the standard, while ExposureProgram is a small
     * enumerated code.
     */
    public static final int ExposureTime = 33434;
    public static final int FNumber = 33437;
    public static final int ExposureProgram = 34850;
    public static final int SpectralSensitivity = 34852;
    public static final int PhotographicSensitivity = 34855;
    public static final int OECF = 34856;
    /**
     * ExifVersion, like FlashpixVersion at 40960, is a four-byte undefined field in the standard,
     * which fits getUndefined and setUndefined in ExifTagCollection rather than getString.
     */
    public static final int ExifVersion = 36864;
    public static final int DateTimeOriginal = 36867;
    public static final int DateTimeDigitized = 36868;
    public static final int ComponentsConfiguration = 37121;
    public static final int CompressedBitsPerPixel = 37122;
    /**
     * ShutterSpeedValue through MaxApertureValue are APEX values; ShutterSpeedValue,
     * BrightnessValue and ExposureBiasValue are signed rationals in the standard, read in
     * ExifTagCollection with getSRational.
     */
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
    /**
     * MakerNote and UserComment carry undefined bytes; the standard leaves the MakerNote layout
     * open, and UserComment starts with an eight-byte character code.
     */
    public static final int MakerNote = 37500;
    public static final int UserComment = 37510;
    /**
     * The three SubsecTime tags add fractions of a second, as ASCII digits, to DateTime,
     * DateTimeOriginal and DateTimeDigitized, in that order.
     */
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
    /**
     * ImageUniqueID closes the Exif block, and the list then restarts at 0 for the GPS tags.
     */
    public static final int ImageUniqueID = 42016;
    /**
     * In the standard the GPS tags are numbered from 0 to 30 inside their own GPS IFD; here they
     * share one numbering with every other constant, and no other constant in this class uses any
     * of 0 to 30, so the values stay distinct.
     */
    public static final int GPSVersionID = 0;
    /**
     * Each Ref tag names the hemisphere, unit or reference for the tag after it, so GPSLatitudeRef
     * at 1 qualifies GPSLatitude at 2.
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
     * Numeric order breaks here: StripOffsets at 273 belongs between Model at 272 and Orientation
     * at 274, and RowsPerStrip and StripByteCounts at 278 and 279 come further down, so the list
     * is not sorted.
     */
    public static final int StripOffsets = 273;
    /**
     * JPEGInterchangeFormat gives the offset, and JPEGInterchangeFormatLength the byte length, of
     * an embedded JPEG thumbnail.
     */
    public static final int JPEGInterchangeFormat = 513;
    public static final int JPEGInterchangeFormatLength = 514;
    /**
     * ExifIfdPointer and GPSIfdPointer hold offsets to the Exif and GPS IFDs rather than metadata
     * of their own.
     */
    public static final int ExifIfdPointer = 34665;
    public static final int GPSIfdPointer = 34853;
    public static final int RowsPerStrip = 278;
    public static final int StripByteCounts = 279;
    /**
     * PixelXDimension and PixelYDimension are the valid image size recorded in the Exif IFD, kept
     * apart from ImageWidth and ImageLength at 256 and 257.
     */
    public static final int PixelXDimension = 40962;
    public static final int PixelYDimension = 40963;
    public static final int Gamma = 42240;
    /**
     * Tags 34864 to 34869 describe sensitivity settings; in number they sit just above OECF at
     * 34856, though they are listed much later.
     */
    public static final int SensitivityType = 34864;
    public static final int StandardOutputSensitivity = 34865;
    public static final int RecommendedExposureIndex = 34866;
    public static final int ISOSpeed = 34867;
    public static final int ISOSpeedLatitudeYYY = 34868;
    public static final int ISOSpeedLatitudeZZZ = 34869;
    /**
     * The camera and lens tags run from 42032 to 42037, and LensSpecification at 42034 is written
     * last, after LensSerialNumber at 42037.
     */
    public static final int CameraOwnerName = 42032;
    public static final int BodySerialNumber = 42033;
    public static final int LensMake = 42035;
    public static final int LensModel = 42036;
    public static final int LensSerialNumber = 42037;
    public static final int LensSpecification = 42034;

    static {
        // Runs once, when the JVM initialises the class; Integer.class is given as the value type,
        // while each add below passes a long.
        EnumBase.register(new EnumBase.EnumRegistration(ExifTag.class, Integer.class) {
            {
                // Each add repeats one constant's name as a string and its number widened to long;
                // nothing in this class compares the string with the field name or the number with
                // the field's value.
                add("ImageWidth", (long) 256);
                add("ImageLength", (long) 257);
                add("BitsPerSample", (long) 258);
                add("Compression", (long) 259);
                add("PhotometricInterpretation", (long) 262);
                add("ImageDescription", (long) 270);
                add("Make", (long) 271);
                add("Model", (long) 272);
                add("Orientation", (long) 274);
                add("SamplesPerPixel", (long) 277);
                add("XResolution", (long) 282);
                add("YResolution", (long) 283);
                add("PlanarConfiguration", (long) 284);
                add("ResolutionUnit", (long) 296);
                add("TransferFunction", (long) 301);
                add("Software", (long) 305);
                add("DateTime", (long) 306);
                add("Artist", (long) 315);
                add("WhitePoint", (long) 318);
                add("PrimaryChromaticities", (long) 319);
                add("YCbCrCoefficients", (long) 529);
                add("YCbCrSubSampling", (long) 530);
                add("YCbCrPositioning", (long) 531);
                add("ReferenceBlackWhite", (long) 532);
                add("Copyright", (long) 33432);
                add("ExposureTime", (long) 33434);
                add("FNumber", (long) 33437);
                add("ExposureProgram", (long) 34850);
                add("SpectralSensitivity", (long) 34852);
                add("PhotographicSensitivity", (long) 34855);
                add("OECF", (long) 34856);
                add("ExifVersion", (long) 36864);
                add("DateTimeOriginal", (long) 36867);
                add("DateTimeDigitized", (long) 36868);
                add("ComponentsConfiguration", (long) 37121);
                add("CompressedBitsPerPixel", (long) 37122);
                add("ShutterSpeedValue", (long) 37377);
                add("ApertureValue", (long) 37378);
                add("BrightnessValue", (long) 37379);
                add("ExposureBiasValue", (long) 37380);
                add("MaxApertureValue", (long) 37381);
                add("SubjectDistance", (long) 37382);
                add("MeteringMode", (long) 37383);
                add("LightSource", (long) 37384);
                add("Flash", (long) 37385);
                add("FocalLength", (long) 37386);
                add("SubjectArea", (long) 37396);
                add("MakerNote", (long) 37500);
                add("UserComment", (long) 37510);
                add("SubsecTime", (long) 37520);
                add("SubsecTimeOriginal", (long) 37521);
                add("SubsecTimeDigitized", (long) 37522);
                add("FlashpixVersion", (long) 40960);
                add("ColorSpace", (long) 40961);
                add("RelatedSoundFile", (long) 40964);
                add("FlashEnergy", (long) 41483);
                add("SpatialFrequencyResponse", (long) 41484);
                add("FocalPlaneXResolution", (long) 41486);
                add("FocalPlaneYResolution", (long) 41487);
                add("FocalPlaneResolutionUnit", (long) 41488);
                add("SubjectLocation", (long) 41492);
                add("ExposureIndex", (long) 41493);
                add("SensingMethod", (long) 41495);
                add("FileSource", (long) 41728);
                add("SceneType", (long) 41729);
                add("CFAPattern", (long) 41730);
                add("CustomRendered", (long) 41985);
                add("ExposureMode", (long) 41986);
                add("WhiteBalance", (long) 41987);
                add("DigitalZoomRatio", (long) 41988);
                add("FocalLengthIn35MmFilm", (long) 41989);
                add("SceneCaptureType", (long) 41990);
                add("GainControl", (long) 41991);
                add("Contrast", (long) 41992);
                add("Saturation", (long) 41993);
                add("Sharpness", (long) 41994);
                add("DeviceSettingDescription", (long) 41995);
                add("SubjectDistanceRange", (long) 41996);
                add("ImageUniqueID", (long) 42016);
                // The GPS entries come at the same place in the sequence as their constants, after
                // ImageUniqueID, so the two lists can be compared line by line.
                add("GPSVersionID", (long) 0);
                add("GPSLatitudeRef", (long) 1);
                add("GPSLatitude", (long) 2);
                add("GPSLongitudeRef", (long) 3);
                add("GPSLongitude", (long) 4);
                add("GPSAltitudeRef", (long) 5);
                add("GPSAltitude", (long) 6);
                add("GPSTimestamp", (long) 7);
                add("GPSSatellites", (long) 8);
                add("GPSStatus", (long) 9);
                add("GPSMeasureMode", (long) 10);
                add("GPSDOP", (long) 11);
                add("GPSSpeedRef", (long) 12);
                add("GPSSpeed", (long) 13);
                add("GPSTrackRef", (long) 14);
                add("GPSTrack", (long) 15);
                add("GPSImgDirectionRef", (long) 16);
                add("GPSImgDirection", (long) 17);
                add("GPSMapDatum", (long) 18);
                add("GPSDestLatitudeRef", (long) 19);
                add("GPSDestLatitude", (long) 20);
                add("GPSDestLongitudeRef", (long) 21);
                add("GPSDestLongitude", (long) 22);
                add("GPSDestBearingRef", (long) 23);
                add("GPSDestBearing", (long) 24);
                add("GPSDestDistanceRef", (long) 25);
                add("GPSDestDistance", (long) 26);
                add("GPSProcessingMethod", (long) 27);
                add("GPSAreaInformation", (long) 28);
                add("GPSDateStamp", (long) 29);
                add("GPSDifferential", (long) 30);
                // From here the entries mirror the out-of-order constants, so StripOffsets at 273
                // follows the GPS values here as well.
                add("StripOffsets", (long) 273);
                add("JPEGInterchangeFormat", (long) 513);
                add("JPEGInterchangeFormatLength", (long) 514);
                add("ExifIfdPointer", (long) 34665);
                add("GPSIfdPointer", (long) 34853);
                add("RowsPerStrip", (long) 278);
                add("StripByteCounts", (long) 279);
                add("PixelXDimension", (long) 40962);
                add("PixelYDimension", (long) 40963);
                add("Gamma", (long) 42240);
                add("SensitivityType", (long) 34864);
                add("StandardOutputSensitivity", (long) 34865);
                add("RecommendedExposureIndex", (long) 34866);
                add("ISOSpeed", (long) 34867);
                add("ISOSpeedLatitudeYYY", (long) 34868);
                add("ISOSpeedLatitudeZZZ", (long) 34869);
                add("CameraOwnerName", (long) 42032);
                add("BodySerialNumber", (long) 42033);
                add("LensMake", (long) 42035);
                add("LensModel", (long) 42036);
                add("LensSerialNumber", (long) 42037);
                // LensSpecification is last here too, as it is among the constants.
                add("LensSpecification", (long) 42034);
            }
        });
    }
}
