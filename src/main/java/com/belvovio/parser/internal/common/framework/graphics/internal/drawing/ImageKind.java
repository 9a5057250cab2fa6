package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

/**
 * Specifies the type of image upon test with the ImageFlagsNotRealDPI of ImageFlags.
 */
final class ImageKind extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * The flag is not set
     */
    public static final int UNKNOWN = 0;

    /**
     * The flag is set and image is bitmap
     */
    public static final int BITMAP = 1;

    /**
     * The flag is set and image is metafile
     */
    public static final int METAFILE = 2;

    static {
        // Registers the three kinds once, at class initialization. UNKNOWN (0) stands for the case
        // where the flag is not set.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private ImageKind() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(ImageKind.class, Integer.class);

            this.addConstant("Unknown", UNKNOWN);
            this.addConstant("Bitmap", BITMAP);
            this.addConstant("Metafile", METAFILE);
        }
    }
}
