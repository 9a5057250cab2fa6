package com.belvovio.parser.internal.c.a.p.devices;

/**
 * Stand-in for the PDF engine's PngDevice: an ImageDevice that writes PNG.
 */
public final class PngDevice extends ImageDevice
{
    public PngDevice(Resolution resolution)
    {
        super(resolution);
    }

    public PngDevice(int width, int height)
    {
        super(width, height);
    }

    @Override
    String getFormatName()
    {
        return "png";
    }
}
