package com.belvovio.parser.internal.c.a.s.internal.colorspaces2;

/*
      [DEVICE CMYK COLOR SPACE]

      DeviceCMYK
      CMYK
    */
public class DeviceCmykColorSpace extends ColorSpace {
    /**
     * Shared instance; the initial color below is built lazily on it.
     */
    public static final DeviceCmykColorSpace INSTANCE = new DeviceCmykColorSpace();

    public static String getTypeName() {
        return "DeviceCMYK";
    }

    public static String getShortName() {
        return "CMYK";
    }

    @Override
    public String getName() {
        return getTypeName();
    }

    @Override
    public int getComponentCount() {
        // Cyan, magenta, yellow and black.
        return 4;
    }

    private ColorValue initialColor;

    /*
      Gets initial color of the color space.
    */
    @Override
    public ColorValue getInitialColor() {
        if (this.initialColor == null) {
            
            if (this.initialColor == null) {
                // Initial color is full black: no cyan, magenta or yellow, with key at 1.
                this.initialColor = new ColorValue(new float[]{0, 0, 0, 1}, this);
            }
            
        }
        return this.initialColor;
    }

    /*
      Converts value of the color in this color space.

      @param value Color value to convert.
      @return The converted color value.
    */
    @Override
    public float[] toRgb(float[] value) {
         /* ( 1-c ) * ( 1-k ),
            ( 1-m ) * ( 1-k ),
            ( 1-y ) * ( 1-k )
        */
        float c = value[0];
        float m = value[1];
        float y = value[2];
        float k = value[3];

        // Inputs are expected in 0..1. Example: c=0.2, m=0, y=1, k=0.5 gives red 0.4, green 0.5,
        // blue 0.
        return new float[]{
                (1 - c) * (1 - k),
                (1 - m) * (1 - k),
                (1 - y) * (1 - k)
        };
    }
}
