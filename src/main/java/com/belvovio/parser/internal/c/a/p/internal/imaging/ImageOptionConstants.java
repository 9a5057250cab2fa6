/*
 * Defines 24 int option codes numbered 0 through 23 without gaps. A static initializer registers
 * each name with its value through EnumBase so the codes can be handled by name. That registration
 * runs only when the class is initialized, and reading one of these constants does not trigger it,
 * because Java inlines compile-time int constants into the caller.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class ImageOptionConstants {
    /**
     * Values are unique and consecutive, so a new code belongs at 24. Reusing a number would
     * register two names for one value.
     */
    public static final int ColorTypeCMYK = 0;
    public static final int ColorTypeYCCK = 1;
    public static final int CompressionLZW = 2;
    public static final int CompressionCCITT3 = 3;
    public static final int CompressionCCITT4 = 4;
    public static final int CompressionRle = 5;
    public static final int CompressionNone = 6;
    public static final int ScanMethodInterlaced = 7;
    public static final int ScanMethodNonInterlaced = 8;
    public static final int VersionGif87 = 9;
    public static final int VersionGif89 = 10;
    public static final int RenderProgressive = 11;
    public static final int RenderNonProgressive = 12;
    public static final int TransformRotate90 = 13;
    public static final int TransformRotate180 = 14;
    public static final int TransformRotate270 = 15;
    public static final int TransformFlipHorizontal = 16;
    public static final int TransformFlipVertical = 17;
    public static final int MultiFrame = 18;
    public static final int LastFrame = 19;
    public static final int Flush = 20;
    public static final int FrameDimensionTime = 21;
    public static final int FrameDimensionResolution = 22;
    public static final int FrameDimensionPage = 23;

    static {
        // The anonymous EnumRegistration subclass adds its members in an instance initializer, so
        // all of them are present once the object is built and before register receives it. Values
        // are boxed as Long even though the registration names Integer.class. Any new constant
        // needs its own addMember line here, or it stays unregistered.
        EnumBase.register(new EnumBase.EnumRegistration(ImageOptionConstants.class, Integer.class) {
            {
                // Each name string matches its field name exactly, so renaming a field without
                // updating its string leaves the old name registered.
                addMember("ColorTypeCMYK", Long.valueOf(ColorTypeCMYK));
                addMember("ColorTypeYCCK", Long.valueOf(ColorTypeYCCK));
                addMember("CompressionLZW", Long.valueOf(CompressionLZW));
                addMember("CompressionCCITT3", Long.valueOf(CompressionCCITT3));
                addMember("CompressionCCITT4", Long.valueOf(CompressionCCITT4));
                addMember("CompressionRle", Long.valueOf(CompressionRle));
                addMember("CompressionNone", Long.valueOf(CompressionNone));
                addMember("ScanMethodInterlaced", Long.valueOf(ScanMethodInterlaced));
                addMember("ScanMethodNonInterlaced", Long.valueOf(ScanMethodNonInterlaced));
                addMember("VersionGif87", Long.valueOf(VersionGif87));
                addMember("VersionGif89", Long.valueOf(VersionGif89));
                addMember("RenderProgressive", Long.valueOf(RenderProgressive));
                addMember("RenderNonProgressive", Long.valueOf(RenderNonProgressive));
                addMember("TransformRotate90", Long.valueOf(TransformRotate90));
                addMember("TransformRotate180", Long.valueOf(TransformRotate180));
                addMember("TransformRotate270", Long.valueOf(TransformRotate270));
                addMember("TransformFlipHorizontal", Long.valueOf(TransformFlipHorizontal));
                addMember("TransformFlipVertical", Long.valueOf(TransformFlipVertical));
                addMember("MultiFrame", Long.valueOf(MultiFrame));
                addMember("LastFrame", Long.valueOf(LastFrame));
                addMember("Flush", Long.valueOf(Flush));
                addMember("FrameDimensionTime", Long.valueOf(FrameDimensionTime));
                addMember("FrameDimensionResolution", Long.valueOf(FrameDimensionResolution));
                addMember("FrameDimensionPage", Long.valueOf(FrameDimensionPage));
            }
        });
    }
}
