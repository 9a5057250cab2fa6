/*
 * Holds the numeric identifiers of TIFF, Exif and GPS metadata tags as int constants. When the
 * class is first initialized, it registers each name and value pair in the EnumBase registry so a
 * numeric tag can be mapped back to its name. The fields and the registration block repeat the
 * same pairs, so adding or changing a tag means editing both places. A value that differs between
 * the two makes the field and the registered name disagree. The GPS identifiers run from 0x0000 to
 * 0x001E, below every other value here, so none of them collides with another tag in a map keyed
 * only by tag number, such as the one in IfdDirectory.
 */
package com.belvovio.parser.internal.c.a.b.internal.exif;

/**
 * Extends EnumBase only to take part in its name registry; the class has no instance state and is
 * used purely through its static fields.
 */
public final class ExifTags extends com.belvovio.parser.internal.barcode.core.EnumBase
{
    /**
     * The tags from 0x0100 to 0x0214 describe the structure and description of the main image and
     * are declared in ascending numeric order; ImageWidth and ImageLength give its column and row
     * counts.
     */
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

    /**
     * XResolution and YResolution are rational values in TIFF, so IfdDirectory.getRational is the
     * matching reader rather than getInt or getLong.
     */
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
     * ExifVersion, like FlashpixVersion at 0xA000, holds four bytes of undefined type rather than
     * a number or a string, so it is read back as a byte array.
     */
    public static final int ExifVersion = 0x9000;

    public static final int DateTimeOriginal = 0x9003;

    public static final int DateTimeDigitized = 0x9004;

    public static final int ComponentsConfiguration = 0x9101;

    public static final int CompressedBitsPerPixel = 0x9102;

    /**
     * ShutterSpeedValue, BrightnessValue and ExposureBiasValue are signed rationals, read through
     * IfdDirectory.getSignedRational as a Fraction; ApertureValue and MaxApertureValue are
     * unsigned rationals, read through getRational.
     */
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

    /**
     * MakerNote is a block of undefined bytes whose internal layout Exif does not define, so it
     * can only be kept and copied as raw bytes.
     */
    public static final int MakerNote = 0x927C;

    public static final int UserComment = 0x9286;

    public static final int SubsecTime = 0x9290;

    public static final int SubsecTimeOriginal = 0x9291;

    public static final int SubsecTimeDigitized = 0x9292;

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

    public static final int ImageUniqueID = 0xA420;

    /**
     * The GPS group starts again at zero because these tags are numbered within the GPS
     * sub-directory; the Ref tags hold a letter that sets the sign or unit of the value that
     * follows them.
     */
    public static final int GPSVersionID = 0x0000;

    public static final int GPSLatitudeRef = 0x0001;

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
     * The constants from here to the end are declared after the GPS group and out of numeric
     * order, so code that needs them sorted must sort the values itself rather than rely on
     * declaration order.
     */
    public static final int StripOffsets = 0x0111;

    /**
     * JPEGInterchangeFormat and JPEGInterchangeFormatLength give the byte offset and the byte
     * count of an embedded JPEG thumbnail, so the two are only meaningful together.
     */
    public static final int JPEGInterchangeFormat = 0x0201;

    public static final int JPEGInterchangeFormatLength = 0x0202;

    /**
     * ExifIfdPointer and GPSIfdPointer hold byte offsets of the Exif and GPS sub-directories
     * rather than metadata, so their values change whenever a file is rewritten with a different
     * layout.
     */
    public static final int ExifIfdPointer = 0x8769;

    public static final int GPSIfdPointer = 0x8825;

    public static final int RowsPerStrip = 0x0116;

    public static final int StripByteCounts = 0x0117;

    /**
     * PixelXDimension and PixelYDimension belong numerically between ColorSpace (0xA001) and
     * RelatedSoundFile (0xA004), although they are declared here.
     */
    public static final int PixelXDimension = 0xA002;

    public static final int PixelYDimension = 0xA003;

    public static final int Gamma = 0xA500;

    /**
     * Tags 0x8830 to 0x8835 follow OECF (0x8828) numerically; SensitivityType tells which of the
     * next five tags carries the sensitivity value.
     */
    public static final int SensitivityType = 0x8830;

    public static final int StandardOutputSensitivity = 0x8831;

    public static final int RecommendedExposureIndex = 0x8832;

    public static final int ISOSpeed = 0x8833;

    public static final int ISOSpeedLatitudeYYY = 0x8834;

    public static final int ISOSpeedLatitudeZZZ = 0x8835;

    /**
     * CameraOwnerName through LensSerialNumber take the values 0xA430 to 0xA435, with
     * LensSpecification (0xA432) declared last even though its value falls between
     * BodySerialNumber and LensMake.
     */
    public static final int CameraOwnerName = 0xA430;

    public static final int BodySerialNumber = 0xA431;

    public static final int LensMake = 0xA433;

    public static final int LensModel = 0xA434;

    public static final int LensSerialNumber = 0xA435;

    public static final int LensSpecification = 0xA432;
    // Registers the constant names so they can be looked up by value
    static
    {
        // The anonymous EnumEntry subclass fills its table in an instance initializer, so every
        // pair is added before register receives the entry; the entry names ExifTags as owner and
        // Integer as the value type, while addConstant receives long literals.
        com.belvovio.parser.internal.barcode.core.EnumBase.register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(ExifTags.class, Integer.class){
            {
                // Each call repeats a field above as a long literal; the name string must match
                // the field name exactly and the value must equal the field, since nothing here
                // checks one against the other.
                this.addConstant("ImageWidth", 0x0100L);
                this.addConstant("ImageLength", 0x0101L);
                this.addConstant("BitsPerSample", 0x0102L);
                this.addConstant("Compression", 0x0103L);
                this.addConstant("PhotometricInterpretation", 0x0106L);
                this.addConstant("ImageDescription", 0x010EL);
                this.addConstant("Make", 0x010FL);
                this.addConstant("Model", 0x0110L);
                this.addConstant("Orientation", 0x0112L);
                this.addConstant("SamplesPerPixel", 0x0115L);
                this.addConstant("XResolution", 0x011AL);
                this.addConstant("YResolution", 0x011BL);
                this.addConstant("PlanarConfiguration", 0x011CL);
                this.addConstant("ResolutionUnit", 0x0128L);
                this.addConstant("TransferFunction", 0x012DL);
                this.addConstant("Software", 0x0131L);
                this.addConstant("DateTime", 0x0132L);
                this.addConstant("Artist", 0x013BL);
                this.addConstant("WhitePoint", 0x013EL);
                this.addConstant("PrimaryChromaticities", 0x013FL);
                this.addConstant("YCbCrCoefficients", 0x0211L);
                this.addConstant("YCbCrSubSampling", 0x0212L);
                this.addConstant("YCbCrPositioning", 0x0213L);
                this.addConstant("ReferenceBlackWhite", 0x0214L);
                this.addConstant("Copyright", 0x8298L);
                this.addConstant("ExposureTime", 0x829AL);
                this.addConstant("FNumber", 0x829DL);
                this.addConstant("ExposureProgram", 0x8822L);
                this.addConstant("SpectralSensitivity", 0x8824L);
                this.addConstant("PhotographicSensitivity", 0x8827L);
                this.addConstant("OECF", 0x8828L);
                this.addConstant("ExifVersion", 0x9000L);
                this.addConstant("DateTimeOriginal", 0x9003L);
                this.addConstant("DateTimeDigitized", 0x9004L);
                this.addConstant("ComponentsConfiguration", 0x9101L);
                this.addConstant("CompressedBitsPerPixel", 0x9102L);
                this.addConstant("ShutterSpeedValue", 0x9201L);
                this.addConstant("ApertureValue", 0x9202L);
                this.addConstant("BrightnessValue", 0x9203L);
                this.addConstant("ExposureBiasValue", 0x9204L);
                this.addConstant("MaxApertureValue", 0x9205L);
                this.addConstant("SubjectDistance", 0x9206L);
                this.addConstant("MeteringMode", 0x9207L);
                this.addConstant("LightSource", 0x9208L);
                this.addConstant("Flash", 0x9209L);
                this.addConstant("FocalLength", 0x920AL);
                this.addConstant("SubjectArea", 0x9214L);
                this.addConstant("MakerNote", 0x927CL);
                this.addConstant("UserComment", 0x9286L);
                this.addConstant("SubsecTime", 0x9290L);
                this.addConstant("SubsecTimeOriginal", 0x9291L);
                this.addConstant("SubsecTimeDigitized", 0x9292L);
                this.addConstant("FlashpixVersion", 0xA000L);
                this.addConstant("ColorSpace", 0xA001L);
                this.addConstant("RelatedSoundFile", 0xA004L);
                this.addConstant("FlashEnergy", 0xA20BL);
                this.addConstant("SpatialFrequencyResponse", 0xA20CL);
                this.addConstant("FocalPlaneXResolution", 0xA20EL);
                this.addConstant("FocalPlaneYResolution", 0xA20FL);
                this.addConstant("FocalPlaneResolutionUnit", 0xA210L);
                this.addConstant("SubjectLocation", 0xA214L);
                this.addConstant("ExposureIndex", 0xA215L);
                this.addConstant("SensingMethod", 0xA217L);
                this.addConstant("FileSource", 0xA300L);
                this.addConstant("SceneType", 0xA301L);
                this.addConstant("CFAPattern", 0xA302L);
                this.addConstant("CustomRendered", 0xA401L);
                this.addConstant("ExposureMode", 0xA402L);
                this.addConstant("WhiteBalance", 0xA403L);
                this.addConstant("DigitalZoomRatio", 0xA404L);
                this.addConstant("FocalLengthIn35MmFilm", 0xA405L);
                this.addConstant("SceneCaptureType", 0xA406L);
                this.addConstant("GainControl", 0xA407L);
                this.addConstant("Contrast", 0xA408L);
                this.addConstant("Saturation", 0xA409L);
                this.addConstant("Sharpness", 0xA40AL);
                this.addConstant("DeviceSettingDescription", 0xA40BL);
                this.addConstant("SubjectDistanceRange", 0xA40CL);
                this.addConstant("ImageUniqueID", 0xA420L);
                // The GPS pairs go into the same table as the main and Exif pairs; because 0x0000
                // to 0x001E match no other value here, a lookup from value to name still finds a
                // single name.
                this.addConstant("GPSVersionID", 0x0000L);
                this.addConstant("GPSLatitudeRef", 0x0001L);
                this.addConstant("GPSLatitude", 0x0002L);
                this.addConstant("GPSLongitudeRef", 0x0003L);
                this.addConstant("GPSLongitude", 0x0004L);
                this.addConstant("GPSAltitudeRef", 0x0005L);
                this.addConstant("GPSAltitude", 0x0006L);
                this.addConstant("GPSTimestamp", 0x0007L);
                this.addConstant("GPSSatellites", 0x0008L);
                this.addConstant("GPSStatus", 0x0009L);
                this.addConstant("GPSMeasureMode", 0x000AL);
                this.addConstant("GPSDOP", 0x000BL);
                this.addConstant("GPSSpeedRef", 0x000CL);
                this.addConstant("GPSSpeed", 0x000DL);
                this.addConstant("GPSTrackRef", 0x000EL);
                this.addConstant("GPSTrack", 0x000FL);
                this.addConstant("GPSImgDirectionRef", 0x0010L);
                this.addConstant("GPSImgDirection", 0x0011L);
                this.addConstant("GPSMapDatum", 0x0012L);
                this.addConstant("GPSDestLatitudeRef", 0x0013L);
                this.addConstant("GPSDestLatitude", 0x0014L);
                this.addConstant("GPSDestLongitudeRef", 0x0015L);
                this.addConstant("GPSDestLongitude", 0x0016L);
                this.addConstant("GPSDestBearingRef", 0x0017L);
                this.addConstant("GPSDestBearing", 0x0018L);
                this.addConstant("GPSDestDistanceRef", 0x0019L);
                this.addConstant("GPSDestDistance", 0x001AL);
                this.addConstant("GPSProcessingMethod", 0x001BL);
                this.addConstant("GPSAreaInformation", 0x001CL);
                this.addConstant("GPSDateStamp", 0x001DL);
                this.addConstant("GPSDifferential", 0x001EL);
                // These pairs follow the declaration order of the later fields, not numeric order,
                // so the table's insertion order is not sorted by value either.
                this.addConstant("StripOffsets", 0x0111L);
                this.addConstant("JPEGInterchangeFormat", 0x0201L);
                this.addConstant("JPEGInterchangeFormatLength", 0x0202L);
                this.addConstant("ExifIfdPointer", 0x8769L);
                this.addConstant("GPSIfdPointer", 0x8825L);
                this.addConstant("RowsPerStrip", 0x0116L);
                this.addConstant("StripByteCounts", 0x0117L);
                this.addConstant("PixelXDimension", 0xA002L);
                this.addConstant("PixelYDimension", 0xA003L);
                this.addConstant("Gamma", 0xA500L);
                this.addConstant("SensitivityType", 0x8830L);
                this.addConstant("StandardOutputSensitivity", 0x8831L);
                this.addConstant("RecommendedExposureIndex", 0x8832L);
                this.addConstant("ISOSpeed", 0x8833L);
                this.addConstant("ISOSpeedLatitudeYYY", 0x8834L);
                this.addConstant("ISOSpeedLatitudeZZZ", 0x8835L);
                this.addConstant("CameraOwnerName", 0xA430L);
                this.addConstant("BodySerialNumber", 0xA431L);
                this.addConstant("LensMake", 0xA433L);
                this.addConstant("LensModel", 0xA434L);
                this.addConstant("LensSerialNumber", 0xA435L);
                // LensSpecification is registered last, as in the field list; throughout the
                // block, registration order mirrors field declaration order.
                this.addConstant("LensSpecification", 0xA432L);

            }
        });
    }

    /**
     * Private and empty so that ExifTags cannot be instantiated; all use goes through its static
     * constants and the registered entry.
     */
    private ExifTags()
    {
    }
}
