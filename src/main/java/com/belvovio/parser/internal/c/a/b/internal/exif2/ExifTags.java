/*
 * Holds Exif and TIFF tag numbers as int constants and, in a static initializer, registers the
 * same names with their numbers as long values through an EnumEntry built for ExifTags and
 * Integer. The constants fall into a primary-image group, a GPS group whose numbers restart at
 * zero, image-data location tags, and sub-IFD pointers and later Exif extension tags. Each
 * constant has a compile-time constant initializer, so code reading a field such as ExifTags.Make
 * gets the value inlined and does not trigger the static block; the registration runs only when
 * the class itself is initialized. A number changed in one list must be changed in the other to
 * keep the field and the registered entry equal.
 */
package com.belvovio.parser.internal.c.a.b.internal.exif2;

import com.belvovio.parser.internal.imaging.formats.core.internal.system.DecodeStrategy;

/**
 * Final, with a private constructor, so the class is reached only through its static fields and
 * the registration done at class initialization.
 */
public final class ExifTags extends DecodeStrategy {
    public static final int ImageWidth = 0x0100;
    public static final int ImageLength = 0x0101;
    public static final int BitsPerSample = 0x0102;
    public static final int Compression = 0x0103;
    public static final int PhotometricInterpretation = 0x0106;
    public static final int ImageDescription = 0x010E;
    public static final int Make = 0x010F;
    public static final int Model = 0x0110;
    public static final int Orientation = 0x0112;
    public static final int SamplesPerPixel = 0x0115;
    public static final int XResolution = 0x011A;
    public static final int YResolution = 0x011B;
    public static final int PlanarConfiguration = 0x011C;
    public static final int ResolutionUnit = 0x0128;
    public static final int TransferFunction = 0x012D;
    public static final int Software = 0x0131;
    public static final int DateTime = 0x0132;
    public static final int Artist = 0x013B;
    public static final int WhitePoint = 0x013E;
    public static final int PrimaryChromaticities = 0x013F;
    public static final int YCbCrCoefficients = 0x0211;
    public static final int YCbCrSubSampling = 0x0212;
    public static final int YCbCrPositioning = 0x0213;
    public static final int ReferenceBlackWhite = 0x0214;
    public static final int Copyright = 0x8298;
    public static final int ExposureTime = 0x829A;
    public static final int FNumber = 0x829D;
    public static final int ExposureProgram = 0x8822;
    public static final int SpectralSensitivity = 0x8824;
    public static final int PhotographicSensitivity = 0x8827;
    public static final int OECF = 0x8828;
    /**
     * ExifVersion opens the 0x9xxx block; its decimal form 36864 in the registration below is 9 ×
     * 4096, which is 0x9000.
     */
    public static final int ExifVersion = 0x9000;
    public static final int DateTimeOriginal = 0x9003;
    public static final int DateTimeDigitized = 0x9004;
    public static final int ComponentsConfiguration = 0x9101;
    public static final int CompressedBitsPerPixel = 0x9102;
    public static final int ShutterSpeedValue = 0x9201;
    public static final int ApertureValue = 0x9202;
    public static final int BrightnessValue = 0x9203;
    public static final int ExposureBiasValue = 0x9204;
    public static final int MaxApertureValue = 0x9205;
    public static final int SubjectDistance = 0x9206;
    public static final int MeteringMode = 0x9207;
    public static final int LightSource = 0x9208;
    public static final int Flash = 0x9209;
    public static final int FocalLength = 0x920A;
    public static final int SubjectArea = 0x9214;
    public static final int MakerNote = 0x927C;
    public static final int UserComment = 0x9286;
    /**
     * The three SubsecTime tags take the consecutive numbers 0x9290 to 0x9292.
     */
    public static final int SubsecTime = 0x9290;
    public static final int SubsecTimeOriginal = 0x9291;
    public static final int SubsecTimeDigitized = 0x9292;
    /**
     * The 0xAxxx block starts here; FlashpixVersion 0xA000 is registered below as 40960, which is
     * 10 × 4096.
     */
    public static final int FlashpixVersion = 0xA000;
    public static final int ColorSpace = 0xA001;
    public static final int RelatedSoundFile = 0xA004;
    public static final int FlashEnergy = 0xA20B;
    public static final int SpatialFrequencyResponse = 0xA20C;
    public static final int FocalPlaneXResolution = 0xA20E;
    public static final int FocalPlaneYResolution = 0xA20F;
    public static final int FocalPlaneResolutionUnit = 0xA210;
    public static final int SubjectLocation = 0xA214;
    public static final int ExposureIndex = 0xA215;
    public static final int SensingMethod = 0xA217;
    public static final int FileSource = 0xA300;
    public static final int SceneType = 0xA301;
    public static final int CFAPattern = 0xA302;
    public static final int CustomRendered = 0xA401;
    public static final int ExposureMode = 0xA402;
    public static final int WhiteBalance = 0xA403;
    public static final int DigitalZoomRatio = 0xA404;
    public static final int FocalLengthIn35MmFilm = 0xA405;
    public static final int SceneCaptureType = 0xA406;
    public static final int GainControl = 0xA407;
    public static final int Contrast = 0xA408;
    public static final int Saturation = 0xA409;
    public static final int Sharpness = 0xA40A;
    public static final int DeviceSettingDescription = 0xA40B;
    public static final int SubjectDistanceRange = 0xA40C;
    /**
     * ImageUniqueID 0xA420 is the highest number in this first group; it is registered as 42016,
     * which is 40960 + 4 × 256 + 2 × 16.
     */
    public static final int ImageUniqueID = 0xA420;

    // GPSIFD tags
    public static final int GPSVersionID = 0x0000;
    /**
     * GPS numbers 0x0000 to 0x001E overlap none of the primary tags, whose lowest is 0x0100; in
     * the Exif standard they are read from the GPS IFD, so a bare number does not say which table
     * it comes from.
     */
    public static final int GPSLatitudeRef = 0x0001;
    /**
     * Each GPS value tag is paired with a Ref tag numbered one lower, e.g. GPSLatitude 0x0002 with
     * GPSLatitudeRef 0x0001; the same holds for longitude, altitude, speed, track, image direction
     * and the four destination tags.
     */
    public static final int GPSLatitude = 0x0002;
    public static final int GPSLongitudeRef = 0x0003;
    public static final int GPSLongitude = 0x0004;
    public static final int GPSAltitudeRef = 0x0005;
    public static final int GPSAltitude = 0x0006;
    public static final int GPSTimestamp = 0x0007;
    public static final int GPSSatellites = 0x0008;
    public static final int GPSStatus = 0x0009;
    public static final int GPSMeasureMode = 0x000A;
    public static final int GPSDOP = 0x000B;
    public static final int GPSSpeedRef = 0x000C;
    public static final int GPSSpeed = 0x000D;
    public static final int GPSTrackRef = 0x000E;
    public static final int GPSTrack = 0x000F;
    public static final int GPSImgDirectionRef = 0x0010;
    public static final int GPSImgDirection = 0x0011;
    public static final int GPSMapDatum = 0x0012;
    public static final int GPSDestLatitudeRef = 0x0013;
    public static final int GPSDestLatitude = 0x0014;
    public static final int GPSDestLongitudeRef = 0x0015;
    public static final int GPSDestLongitude = 0x0016;
    public static final int GPSDestBearingRef = 0x0017;
    public static final int GPSDestBearing = 0x0018;
    public static final int GPSDestDistanceRef = 0x0019;
    public static final int GPSDestDistance = 0x001A;
    public static final int GPSProcessingMethod = 0x001B;
    public static final int GPSAreaInformation = 0x001C;
    public static final int GPSDateStamp = 0x001D;
    public static final int GPSDifferential = 0x001E;

    /**
     * These locate image data: in TIFF and Exif, StripOffsets gives where strips start, and the
     * two JPEGInterchangeFormat tags give the offset and byte length of an embedded JPEG; 0x0111
     * falls between Model 0x0110 and Orientation 0x0112 though it is declared apart from them.
     */
    public static final int StripOffsets = 0x0111;
    public static final int JPEGInterchangeFormat = 0x0201;
    public static final int JPEGInterchangeFormatLength = 0x0202;

    // other tags
    public static final int ExifIfdPointer = 0x8769;
    /**
     * In the Exif standard these two tags hold the offsets of the Exif and GPS sub-IFDs, where
     * most capture tags and all GPS tags are stored.
     */
    public static final int GPSIfdPointer = 0x8825;
    /**
     * RowsPerStrip and StripByteCounts, 0x0116 and 0x0117, go with StripOffsets 0x0111 declared
     * above to describe strip layout.
     */
    public static final int RowsPerStrip = 0x0116;
    public static final int StripByteCounts = 0x0117;
    /**
     * PixelXDimension and PixelYDimension, 0xA002 and 0xA003, sit in the 0xAxxx block next to
     * FlashpixVersion and ColorSpace.
     */
    public static final int PixelXDimension = 0xA002;
    public static final int PixelYDimension = 0xA003;
    public static final int Gamma = 0xA500;
    /**
     * SensitivityType through ISOSpeedLatitudeZZZ take the consecutive run 0x8830 to 0x8835.
     */
    public static final int SensitivityType = 0x8830;
    public static final int StandardOutputSensitivity = 0x8831;
    public static final int RecommendedExposureIndex = 0x8832;
    public static final int ISOSpeed = 0x8833;
    public static final int ISOSpeedLatitudeYYY = 0x8834;
    public static final int ISOSpeedLatitudeZZZ = 0x8835;
    public static final int CameraOwnerName = 0xA430;
    public static final int BodySerialNumber = 0xA431;
    public static final int LensMake = 0xA433;
    public static final int LensModel = 0xA434;
    public static final int LensSerialNumber = 0xA435;
    /**
     * LensSpecification 0xA432 is declared after LensSerialNumber 0xA435; nothing here depends on
     * declaration order, since each value is written out explicitly.
     */
    public static final int LensSpecification = 0xA432;

    /**
     * Private, so no instance is created outside this class; the static block needs none.
     */
    private ExifTags() {
    }

    static {
        // Runs once, when the class is initialized. The EnumEntry is an anonymous subclass whose
        // instance initializer makes all the add calls, so those calls finish during construction,
        // before register receives the object.
        register(new EnumEntry(ExifTags.class, Integer.class) {
            {
                // This first group is written in decimal; ImageWidth 256 equals 0x0100, and each
                // value here must equal the int constant of the same name.
                add("ImageWidth", 256L);
                add("ImageLength", 257L);
                add("BitsPerSample", 258L);
                add("Compression", 259L);
                add("PhotometricInterpretation", 262L);
                add("ImageDescription", 270L);
                add("Make", 271L);
                add("Model", 272L);
                add("Orientation", 274L);
                add("SamplesPerPixel", 277L);
                add("XResolution", 282L);
                add("YResolution", 283L);
                add("PlanarConfiguration", 284L);
                add("ResolutionUnit", 296L);
                add("TransferFunction", 301L);
                add("Software", 305L);
                add("DateTime", 306L);
                add("Artist", 315L);
                add("WhitePoint", 318L);
                add("PrimaryChromaticities", 319L);
                add("YCbCrCoefficients", 529L);
                add("YCbCrSubSampling", 530L);
                add("YCbCrPositioning", 531L);
                add("ReferenceBlackWhite", 532L);
                add("Copyright", 33432L);
                add("ExposureTime", 33434L);
                add("FNumber", 33437L);
                add("ExposureProgram", 34850L);
                add("SpectralSensitivity", 34852L);
                add("PhotographicSensitivity", 34855L);
                add("OECF", 34856L);
                add("ExifVersion", 36864L);
                add("DateTimeOriginal", 36867L);
                add("DateTimeDigitized", 36868L);
                add("ComponentsConfiguration", 37121L);
                add("CompressedBitsPerPixel", 37122L);
                add("ShutterSpeedValue", 37377L);
                add("ApertureValue", 37378L);
                add("BrightnessValue", 37379L);
                add("ExposureBiasValue", 37380L);
                add("MaxApertureValue", 37381L);
                add("SubjectDistance", 37382L);
                add("MeteringMode", 37383L);
                add("LightSource", 37384L);
                add("Flash", 37385L);
                add("FocalLength", 37386L);
                add("SubjectArea", 37396L);
                add("MakerNote", 37500L);
                add("UserComment", 37510L);
                add("SubsecTime", 37520L);
                add("SubsecTimeOriginal", 37521L);
                add("SubsecTimeDigitized", 37522L);
                add("FlashpixVersion", 40960L);
                add("ColorSpace", 40961L);
                add("RelatedSoundFile", 40964L);
                add("FlashEnergy", 41483L);
                add("SpatialFrequencyResponse", 41484L);
                add("FocalPlaneXResolution", 41486L);
                add("FocalPlaneYResolution", 41487L);
                add("FocalPlaneResolutionUnit", 41488L);
                add("SubjectLocation", 41492L);
                add("ExposureIndex", 41493L);
                add("SensingMethod", 41495L);
                add("FileSource", 41728L);
                add("SceneType", 41729L);
                add("CFAPattern", 41730L);
                add("CustomRendered", 41985L);
                add("ExposureMode", 41986L);
                add("WhiteBalance", 41987L);
                add("DigitalZoomRatio", 41988L);
                add("FocalLengthIn35MmFilm", 41989L);
                add("SceneCaptureType", 41990L);
                add("GainControl", 41991L);
                add("Contrast", 41992L);
                add("Saturation", 41993L);
                add("Sharpness", 41994L);
                add("DeviceSettingDescription", 41995L);
                add("SubjectDistanceRange", 41996L);
                add("ImageUniqueID", 42016L);

                // GPSIFD tags
                add("GPSVersionID", 0x0000L);
                // From the GPS group on, values are written in hex with an L suffix, digit for
                // digit the same as the int constants above.
                add("GPSLatitudeRef", 0x0001L);
                add("GPSLatitude", 0x0002L);
                add("GPSLongitudeRef", 0x0003L);
                add("GPSLongitude", 0x0004L);
                add("GPSAltitudeRef", 0x0005L);
                add("GPSAltitude", 0x0006L);
                add("GPSTimestamp", 0x0007L);
                add("GPSSatellites", 0x0008L);
                add("GPSStatus", 0x0009L);
                add("GPSMeasureMode", 0x000AL);
                add("GPSDOP", 0x000BL);
                add("GPSSpeedRef", 0x000CL);
                add("GPSSpeed", 0x000DL);
                add("GPSTrackRef", 0x000EL);
                add("GPSTrack", 0x000FL);
                add("GPSImgDirectionRef", 0x0010L);
                add("GPSImgDirection", 0x0011L);
                add("GPSMapDatum", 0x0012L);
                add("GPSDestLatitudeRef", 0x0013L);
                add("GPSDestLatitude", 0x0014L);
                add("GPSDestLongitudeRef", 0x0015L);
                add("GPSDestLongitude", 0x0016L);
                add("GPSDestBearingRef", 0x0017L);
                add("GPSDestBearing", 0x0018L);
                add("GPSDestDistanceRef", 0x0019L);
                add("GPSDestDistance", 0x001AL);
                add("GPSProcessingMethod", 0x001BL);
                add("GPSAreaInformation", 0x001CL);
                add("GPSDateStamp", 0x001DL);
                add("GPSDifferential", 0x001EL);

                // StripOffsets 0x0111L is 273 in decimal, between Model 272 and Orientation 274 in
                // the first group.
                add("StripOffsets", 0x0111L);
                add("JPEGInterchangeFormat", 0x0201L);
                add("JPEGInterchangeFormatLength", 0x0202L);

                // other tags
                add("ExifIfdPointer", 0x8769L);
                // The two pointer tags are registered like any other name and number; nothing here
                // marks them as offsets.
                add("GPSIfdPointer", 0x8825L);
                add("RowsPerStrip", 0x0116L);
                add("StripByteCounts", 0x0117L);
                add("PixelXDimension", 0xA002L);
                add("PixelYDimension", 0xA003L);
                add("Gamma", 0xA500L);
                add("SensitivityType", 0x8830L);
                add("StandardOutputSensitivity", 0x8831L);
                add("RecommendedExposureIndex", 0x8832L);
                add("ISOSpeed", 0x8833L);
                add("ISOSpeedLatitudeYYY", 0x8834L);
                add("ISOSpeedLatitudeZZZ", 0x8835L);
                add("CameraOwnerName", 0xA430L);
                add("BodySerialNumber", 0xA431L);
                add("LensMake", 0xA433L);
                add("LensModel", 0xA434L);
                add("LensSerialNumber", 0xA435L);
                // Last entry; the registered set covers the same names as the int constants
                // declared above, each with the same number.
                add("LensSpecification", 0xA432L);
            }
        });

    }
}
