package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's page image options. Formats: 101 PNG, 104 JPEG, 102 BMP. */
public class ImageSaveOptions
{
    final int saveFormat;
    float horizontalResolution = 96, verticalResolution = 96;
    PageSet pageSet = new PageSet(0);

    public ImageSaveOptions(int saveFormat)
    {
        this.saveFormat = saveFormat;
    }

    public void setResolution(float resolution)
    {
        horizontalResolution = resolution;
        verticalResolution = resolution;
    }

    public void setHorizontalResolution(float resolution)
    {
        horizontalResolution = resolution;
    }

    public void setVerticalResolution(float resolution)
    {
        verticalResolution = resolution;
    }

    public void setPageSet(PageSet pageSet)
    {
        this.pageSet = pageSet;
    }
}
