package com.belvovio.parser.internal.c.a.p.devices;

/**
 * Stand-in for the PDF engine's BmpDevice: an ImageDevice that writes BMP.
 */
public final class BmpDevice extends ImageDevice
{
    public BmpDevice(Resolution resolution)
    {
        super(resolution);
    }

    public BmpDevice(int width, int height)
    {
        super(width, height);
    }

    @Override
    String getFormatName()
    {
        return "bmp";
    }
}
