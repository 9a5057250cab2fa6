/*
 * Defines the numeric tag identifiers used to address directory entries, grouped as main-image
 * TIFF tags, Exif sub-directory tags, GPS sub-directory tags, strip and embedded-JPEG locators,
 * sub-directory pointers, and sensitivity, camera and lens tags. The values are plain int
 * constants, so ExifDirectory passes them straight to its base-class accessors and to entry
 * constructors such as RationalArrayValue. A static initializer builds a SimpleEnum of name and
 * value pairs and hands it to the Enum base's register method. The private constructor means the
 * class is used only for its constants.
 */
package com.belvovio.parser.internal.imaging.tiff.exif.internal.tags;

/**
 * The class extends the program's Enum base rather than being a Java enum, so tags stay plain ints
 * that can be compared with ==. This also means any tag number read from data can be held as an
 * int, whether or not it is named here.
 */
public final class ExifTag extends com.belvovio.parser.internal.c.a.ms.System.Enum {

    /**
     * TIFF Attribute Information
     */
    public static final int ImageWidth = 0x100;
    /**
     * ImageLength is the TIFF name for the image height in rows; ExifDirectory reads it as a long,
     * as it does ImageWidth.
     */
    public static final int ImageLength = 0x101;
    /**
     * This tag holds one value per sample and is read and written as an int array.
     */
    public static final int BitsPerSample = 0x102;
    /**
     * ExifDirectory reads this tag with a default of 0 and writes 6 into the directory that
     * describes the embedded image.
     */
    public static final int Compression = 0x103;
    public static final int PhotometricInterpretation = 0x106;
    public static final int ImageDescription = 0x10e;
    public static final int Make = 0x10f;
    public static final int Model = 0x110;
    /**
     * This tag is read back with a default of 1 and masked to 16 bits.
     */
    public static final int Orientation = 0x112;
    public static final int SamplesPerPixel = 0x115;
    /**
     * XResolution and YResolution hold rationals. When they are absent, ExifDirectory adds 96 to
     * the main directory, and it writes 72/1 into the embedded-image directory.
     */
    public static final int XResolution = 0x11a;
    public static final int YResolution = 0x11b;
    public static final int PlanarConfiguration = 0x11c;
    /**
     * Read with a default of 2; both directories written by ExifDirectory receive 2 when they need
     * a value.
     */
    public static final int ResolutionUnit = 0x128;
    public static final int TransferFunction = 0x012d;
    public static final int Software = 0x131;
    public static final int DateTime = 0x132;
    public static final int Artist = 0x013b;
    public static final int WhitePoint = 0x013e;
    public static final int PrimaryChromaticities = 0x013f;
    public static final int YCbCrCoefficients = 0x0211;
    public static final int YCbCrSubSampling = 0x0212;
    /**
     * This tag defaults to 1 both when read and when added by addMissingEntries.
     */
    public static final int YCbCrPositioning = 0x0213;
    public static final int ReferenceBlackWhite = 0x0214;
    /**
     * The main-image tags in this group fall between 0x100 and this value, so every number fits in
     * 16 bits.
     */
    public static final int Copyright = 0x8298;

    /**
     * Exif IFD Attribute Information
     */
    public static final int ExposureTime = 0x829a;
    /**
     * ExifDirectory has no typed accessor for the Exif sub-directory tags in this group, which run
     * from 0x829a to 0xa420.
     */
    public static final int FNumber = 0x829d;
    public static final int ExposureProgram = 0x8822;
    public static final int SpectralSensitivity = 0x8824;
    public static final int PhotographicSensitivity = 0x8827;
    public static final int OECF = 0x8828;
    /**
     * When this tag is absent, addMissingEntries adds it to the Exif list with an empty byte
     * array.
     */
    public static final int ExifVersion = 0x9000;
    public static final int DateTimeOriginal = 0x9003;
    public static final int DateTimeDigitized = 0x9004;
    /**
     * This tag gets the same empty byte-array default as ExifVersion when it is absent.
     */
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
    public static final int FocalLength = 0x920a;
    public static final int SubjectArea = 0x9214;
    public static final int MakerNote = 0x927c;
    public static final int UserComment = 0x9286;
    public static final int SubsecTime = 0x9290;
    public static final int SubsecTimeOriginal = 0x9291;
    public static final int SubsecTimeDigitized = 0x9292;
    public static final int FlashpixVersion = 0xa000;
    /**
     * When this tag is absent, addMissingEntries adds it to the Exif list with the value 1.
     */
    public static final int ColorSpace = 0xa001;
    public static final int RelatedSoundFile = 0xa004;
    public static final int FlashEnergy = 0xa20b;
    public static final int SpatialFrequencyResponse = 0xa20c;
    public static final int FocalPlaneXResolution = 0xa20e;
    public static final int FocalPlaneYResolution = 0xa20f;
    public static final int FocalPlaneResolutionUnit = 0xa210;
    public static final int SubjectLocation = 0xa214;
    public static final int ExposureIndex = 0xa215;
    public static final int SensingMethod = 0xa217;
    public static final int FileSource = 0xa300;
    public static final int SceneType = 0xa301;
    public static final int CFAPattern = 0xa302;
    public static final int CustomRendered = 0xa401;
    public static final int ExposureMode = 0xa402;
    public static final int WhiteBalance = 0xa403;
    public static final int DigitalZoomRatio = 0xa404;
    public static final int FocalLengthIn35MmFilm = 0xa405;
    public static final int SceneCaptureType = 0xa406;
    public static final int GainControl = 0xa407;
    public static final int Contrast = 0xa408;
    public static final int Saturation = 0xa409;
    public static final int Sharpness = 0xa40a;
    public static final int DeviceSettingDescription = 0xa40b;
    public static final int SubjectDistanceRange = 0xa40c;
    public static final int ImageUniqueID = 0xa420;

    /**
     * GPS IFD Attribute Information
     */
    public static final int GPSVersionID = 0x0000;
    /**
     * The GPS numbers restart near zero (0x0000 to 0x001e), below every other tag in this class.
     * They are meaningful only inside the GPS directory, which ExifDirectory passes to
     * ImageFileDirectory as its own array.
     */
    public static final int GPSLatitudeRef = 0x0001;
    public static final int GPSLatitude = 0x0002;
    public static final int GPSLongitudeRef = 0x0003;
    public static final int GPSLongitude = 0x0004;
    public static final int GPSAltitudeRef = 0x0005;
    public static final int GPSAltitude = 0x0006;
    public static final int GPSTimestamp = 0x0007;
    public static final int GPSSatellites = 0x0008;
    public static final int GPSStatus = 0x0009;
    public static final int GPSMeasureMode = 0x000a;
    public static final int GPSDOP = 0x000b;
    public static final int GPSSpeedRef = 0x000c;
    public static final int GPSSpeed = 0x000d;
    public static final int GPSTrackRef = 0x000e;
    public static final int GPSTrack = 0x000f;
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
    public static final int GPSDestDistance = 0x001a;
    public static final int GPSProcessingMethod = 0x001b;
    public static final int GPSAreaInformation = 0x001c;
    public static final int GPSDateStamp = 0x001d;
    public static final int GPSDifferential = 0x001e;

    /**
     * TIFF Attribute Information
     */
    public static final int StripOffsets = 0x0111;
    /**
     * This tag holds the offset where embedded JPEG bytes start. toByteArray first writes 0, then
     * replaces it with the aligned start offset once the image has been written.
     */
    public static final int JPEGInterchangeFormat = 0x0201;
    /**
     * This tag holds the byte count of that embedded data, which toByteArray computes as the
     * stream position after saving minus the start offset.
     */
    public static final int JPEGInterchangeFormatLength = 0x0202;

    /**
     * Other Tags
     */
    public static final int ExifIfdPointer = 0x8769;
    /**
     * Together with ExifIfdPointer, this is a pointer tag whose value is the offset of the GPS or
     * Exif sub-directory within the TIFF layout.
     */
    public static final int GPSInfoIfdPointer = 0x8825;

    /**
     * RowsPerStrip and StripByteCounts go with StripOffsets to locate strip-based image data, so
     * they are declared here rather than in numeric order with the main-image group.
     */
    public static final int RowsPerStrip = 0x0116;
    public static final int StripByteCounts = 0x0117;
    /**
     * PixelXDimension and PixelYDimension sit in the Exif number range, just after ColorSpace at
     * 0xa001.
     */
    public static final int PixelXDimension = 0xa002;
    public static final int PixelYDimension = 0xa003;
    /**
     * At 0xa500, Gamma has the highest value in the class.
     */
    public static final int Gamma = 0xa500;

    /**
     * The sensitivity tags run from 0x8830 to 0x8835, just above PhotographicSensitivity and OECF.
     */
    public static final int SensitivityType = 0x8830;
    public static final int StandardOutputSensitivity = 0x8831;
    public static final int RecommendedExposureIndex = 0x8832;
    public static final int ISOSpeed = 0x8833;
    public static final int ISOSpeedLatitudeYYY = 0x8834;
    public static final int ISOSpeedLatitudeZZZ = 0x8835;

    /**
     * The camera owner, body and lens tags occupy 0xa430 to 0xa435.
     */
    public static final int CameraOwnerName = 0xa430;
    public static final int BodySerialNumber = 0xa431;
    public static final int LensMake = 0xa433;
    public static final int LensModel = 0xa434;
    public static final int LensSerialNumber = 0xa435;
    /**
     * LensSpecification is declared after LensSerialNumber even though its number lies between
     * theirs. Declaration order has no effect on the values, and the registration below follows
     * the same order.
     */
    public static final int LensSpecification = 0xa432;

    static {
        // The double braces create an anonymous SimpleEnum subclass whose instance initializer
        // runs during construction. As a result, register receives an object that already holds
        // every addConstant call below, keyed by ExifTag.class with Integer values.
        com.belvovio.parser.internal.c.a.ms.System.Enum.register(new SimpleEnum(ExifTag.class, Integer.class) {
            {
                // Each addConstant call pairs a name string with a tag number. The calls follow
                // the same grouping as the declarations above, with the main-image tags first.
                addConstant("ImageWidth", ImageWidth);
                addConstant("ImageLength", ImageLength);
                addConstant("BitsPerSample", BitsPerSample);
                addConstant("Compression", Compression);
                addConstant("PhotometricInterpretation", PhotometricInterpretation);
                addConstant("ImageDescription", ImageDescription);
                addConstant("Make", Make);
                addConstant("Model", Model);
                addConstant("Orientation", Orientation);
                addConstant("SamplesPerPixel", SamplesPerPixel);
                addConstant("XResolution", XResolution);
                addConstant("YResolution", YResolution);
                addConstant("PlanarConfiguration", PlanarConfiguration);
                addConstant("ResolutionUnit", ResolutionUnit);
                addConstant("TransferFunction", TransferFunction);
                addConstant("Software", Software);
                addConstant("DateTime", DateTime);
                addConstant("Artist", Artist);
                addConstant("WhitePoint", WhitePoint);
                addConstant("PrimaryChromaticities", PrimaryChromaticities);
                addConstant("YCbCrCoefficients", YCbCrCoefficients);
                addConstant("YCbCrSubSampling", YCbCrSubSampling);
                addConstant("YCbCrPositioning", YCbCrPositioning);
                addConstant("ReferenceBlackWhite", ReferenceBlackWhite);
                addConstant("Copyright", Copyright);

                // The Exif sub-directory tags are registered in the order they are declared.
                addConstant("ExposureTime", ExposureTime);
                addConstant("FNumber", FNumber);
                addConstant("ExposureProgram", ExposureProgram);
                addConstant("SpectralSensitivity", SpectralSensitivity);
                addConstant("PhotographicSensitivity", PhotographicSensitivity);
                addConstant("", OECF);
                addConstant("ExifVersion", ExifVersion);
                addConstant("DateTimeOriginal", DateTimeOriginal);
                addConstant("DateTimeDigitized", DateTimeDigitized);
                addConstant("ComponentsConfiguration", ComponentsConfiguration);
                addConstant("CompressedBitsPerPixel", CompressedBitsPerPixel);
                addConstant("ShutterSpeedValue", ShutterSpeedValue);
                addConstant("ApertureValue", ApertureValue);
                addConstant("BrightnessValue", BrightnessValue);
                addConstant("ExposureBiasValue", ExposureBiasValue);
                addConstant("MaxApertureValue", MaxApertureValue);
                addConstant("SubjectDistance", SubjectDistance);
                addConstant("MeteringMode", MeteringMode);
                addConstant("LightSource", LightSource);
                addConstant("Flash", Flash);
                addConstant("FocalLength", FocalLength);
                addConstant("SubjectArea", SubjectArea);
                addConstant("MakerNote", MakerNote);
                addConstant("UserComment", UserComment);
                addConstant("SubsecTime", SubsecTime);
                addConstant("SubsecTimeOriginal", SubsecTimeOriginal);
                addConstant("SubsecTimeDigitized", SubsecTimeDigitized);
                addConstant("FlashpixVersion", FlashpixVersion);
                addConstant("ColorSpace", ColorSpace);
                addConstant("RelatedSoundFile", RelatedSoundFile);
                addConstant("FlashEnergy", FlashEnergy);
                addConstant("SpatialFrequencyResponse", SpatialFrequencyResponse);
                addConstant("FocalPlaneXResolution", FocalPlaneXResolution);
                addConstant("FocalPlaneYResolution", FocalPlaneYResolution);
                addConstant("FocalPlaneResolutionUnit", FocalPlaneResolutionUnit);
                addConstant("SubjectLocation", SubjectLocation);
                addConstant("ExposureIndex", ExposureIndex);
                addConstant("SensingMethod", SensingMethod);
                addConstant("FileSource", FileSource);
                addConstant("SceneType", SceneType);
                addConstant("CFAPattern", CFAPattern);
                addConstant("CustomRendered", CustomRendered);
                addConstant("ExposureMode", ExposureMode);
                addConstant("WhiteBalance", WhiteBalance);
                addConstant("DigitalZoomRatio", DigitalZoomRatio);
                addConstant("FocalLengthIn35MmFilm", FocalLengthIn35MmFilm);
                addConstant("SceneCaptureType", SceneCaptureType);
                addConstant("GainControl", GainControl);
                addConstant("Contrast", Contrast);
                addConstant("Saturation", Saturation);
                addConstant("Sharpness", Sharpness);
                addConstant("DeviceSettingDescription", DeviceSettingDescription);
                addConstant("SubjectDistanceRange", SubjectDistanceRange);
                addConstant("ImageUniqueID", ImageUniqueID);

                addConstant("", GPSVersionID);
                // The GPS tags are registered next, in the order they are declared, using their
                // small numbers.
                addConstant("GPSLatitudeRef", GPSLatitudeRef);
                addConstant("GPSLatitude", GPSLatitude);
                addConstant("GPSLongitudeRef", GPSLongitudeRef);
                addConstant("GPSLongitude", GPSLongitude);
                addConstant("GPSAltitudeRef", GPSAltitudeRef);
                addConstant("GPSAltitude", GPSAltitude);
                addConstant("GPSTimestamp", GPSTimestamp);
                addConstant("GPSSatellites", GPSSatellites);
                addConstant("GPSStatus", GPSStatus);
                addConstant("GPSMeasureMode", GPSMeasureMode);
                addConstant("", GPSDOP);
                addConstant("GPSSpeedRef", GPSSpeedRef);
                addConstant("GPSSpeed", GPSSpeed);
                addConstant("GPSTrackRef", GPSTrackRef);
                addConstant("GPSTrack", GPSTrack);
                addConstant("GPSImgDirectionRef", GPSImgDirectionRef);
                addConstant("GPSImgDirection", GPSImgDirection);
                addConstant("GPSMapDatum", GPSMapDatum);
                addConstant("GPSDestLatitudeRef", GPSDestLatitudeRef);
                addConstant("GPSDestLatitude", GPSDestLatitude);
                addConstant("GPSDestLongitudeRef", GPSDestLongitudeRef);
                addConstant("GPSDestLongitude", GPSDestLongitude);
                addConstant("GPSDestBearingRef", GPSDestBearingRef);
                addConstant("GPSDestBearing", GPSDestBearing);
                addConstant("GPSDestDistanceRef", GPSDestDistanceRef);
                addConstant("GPSDestDistance", GPSDestDistance);
                addConstant("GPSProcessingMethod", GPSProcessingMethod);
                addConstant("GPSAreaInformation", GPSAreaInformation);
                addConstant("GPSDateStamp", GPSDateStamp);
                addConstant("GPSDifferential", GPSDifferential);

                // The strip and embedded-JPEG locator tags come next.
                addConstant("StripOffsets", StripOffsets);
                addConstant("JPEGInterchangeFormat", JPEGInterchangeFormat);
                addConstant("JPEGInterchangeFormatLength", JPEGInterchangeFormatLength);

                addConstant("ExifIfdPointer", ExifIfdPointer);

                addConstant("", GPSInfoIfdPointer);

                // The later additions are registered last in their declared order: the strip size
                // tags, pixel dimensions, Gamma, the sensitivity tags and the camera and lens
                // tags.
                addConstant("RowsPerStrip", RowsPerStrip);
                addConstant("StripByteCounts", StripByteCounts);
                addConstant("PixelXDimension", PixelXDimension);
                addConstant("PixelYDimension", PixelYDimension);
                addConstant("Gamma", Gamma);
                
                addConstant("SensitivityType", SensitivityType);
                addConstant("StandardOutputSensitivity", StandardOutputSensitivity);
                addConstant("RecommendedExposureIndex", RecommendedExposureIndex);
                addConstant("ISOSpeed", ISOSpeed);
                addConstant("ISOSpeedLatitudeYYY", ISOSpeedLatitudeYYY);
                addConstant("ISOSpeedLatitudeZZZ", ISOSpeedLatitudeZZZ);
                
                addConstant("CameraOwnerName", CameraOwnerName);
                addConstant("BodySerialNumber", BodySerialNumber);
                addConstant("LensMake", LensMake);
                addConstant("LensModel", LensModel);
                addConstant("LensSerialNumber", LensSerialNumber);
                addConstant("LensSpecification", LensSpecification);
            }
        });
    }


    /**
     * This constructor is private, so no ExifTag objects are created outside the class; only its
     * static constants are used.
     */
    private ExifTag() {
    }

}
