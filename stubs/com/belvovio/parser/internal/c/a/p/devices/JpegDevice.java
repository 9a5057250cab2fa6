package com.belvovio.parser.internal.c.a.p.devices;

/**
 * Stand-in for the PDF engine's JpegDevice: an ImageDevice that writes JPEG.
 */
public final class JpegDevice extends ImageDevice
{
    public JpegDevice(Resolution resolution)
    {
        super(resolution);
    }

    public JpegDevice(int width, int height)
    {
        super(width, height);
    }

    @Override
    String getFormatName()
    {
        return "jpeg";
    }
}
