/*
 * Identifies an image file format by a GUID and exposes ten built-in formats, each pairing a
 * display name with one of the GUID string constants. Instances from the public constructor carry
 * only a GUID. Because equals and hashCode use the GUID alone, such an instance equals the
 * built-in format with the same GUID. isMetafile, isBitmap and isUnknown classify a format by
 * comparing it with the built-ins. Every built-in getter creates its instance lazily while holding
 * one shared lock.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;

/**
 *         Represents an image file format. This class cannot be inherited.
 */
public final class ImageFormat2
{
    /**
     * The private constructor replaces this initial value; the public constructor fills it from
     * its argument instead.
     */
    private ByteArrayUtil guid = new ByteArrayUtil();

    /**
     * Null for instances from the public constructor, which makes toString fall back to the
     * bracketed GUID form.
     */
    private String name;
    private static final String BMP_GUID = "b96b3cab-0728-11d3-9d7b-0000f81ef32e";
    private static final String EMF_GUID = "b96b3cac-0728-11d3-9d7b-0000f81ef32e";
    private static final String EXIF_GUID = "b96b3cb2-0728-11d3-9d7b-0000f81ef32e";
    private static final String GIF_GUID = "b96b3cb0-0728-11d3-9d7b-0000f81ef32e";
    private static final String TIFF_GUID = "b96b3cb1-0728-11d3-9d7b-0000f81ef32e";
    private static final String PNG_GUID = "b96b3caf-0728-11d3-9d7b-0000f81ef32e";
    private static final String MEMORY_BMP_GUID = "b96b3caa-0728-11d3-9d7b-0000f81ef32e";
    private static final String ICON_GUID = "b96b3cb5-0728-11d3-9d7b-0000f81ef32e";
    private static final String JPEG_GUID = "b96b3cae-0728-11d3-9d7b-0000f81ef32e";
    private static final String WMF_GUID = "b96b3cad-0728-11d3-9d7b-0000f81ef32e";
    /**
     * One monitor is shared by all ten getters, so lazy creation of every built-in format is
     * serialized on the same lock.
     */
    private static Object lock = new Object();
    private static ImageFormat2 bmp;
    private static ImageFormat2 emf;
    private static ImageFormat2 exif;
    private static ImageFormat2 gif;
    private static ImageFormat2 icon;
    private static ImageFormat2 jpeg;
    private static ImageFormat2 memoryBmp;
    private static ImageFormat2 png;
    private static ImageFormat2 tiff;
    private static ImageFormat2 wmf;

    public ImageFormat2(ByteArrayUtil guid)
    {
        guid.copyTo(this.guid);
    }

    private ImageFormat2(String name, String guid)
    {
        this.name = name;
        // Builds the GUID from its string form, taken from one of the constants above.
        this.guid = new ByteArrayUtil(guid);
    }

    @Override
    public boolean equals(Object obj)
    {
        ImageFormat2 imf = obj instanceof ImageFormat2 ? (ImageFormat2)obj : null;
        // Compares the other object's GUID with this one through ByteArrayUtil.equals and ignores
        // the name; null or another type yields false.
        return imf != null && imf.getGuid().equals(this.guid);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the GUID, in step with equals, so equal formats land in the same hash
        // bucket.
        return guid.hashCode();
    }

    @Override
    public String toString()
    {
        if (name != null)
            return name;

        return "[ImageFormat: " + guid.toString() + "]";
    }

    public ByteArrayUtil getGuid()
    {
        return guid;
    }

    public boolean isMetafile()
    {
        // Emf and Wmf are the only formats counted as metafiles.
        return equals(getEmf()) || equals(getWmf());
    }

    public boolean isBitmap()
    {
        // Tests against the eight remaining built-in formats. For example, an instance built
        // publicly from the PNG GUID string equals getPng(), so it counts as a bitmap.
        return !isMetafile()
                && (equals(getBmp()) || equals(getExif())
                || equals(getGif()) || equals(getIcon()) || equals(getJpeg()) || equals(getMemoryBmp()) || equals(getPng()) || equals(getTiff()));
    }

    /**
     * Unknown covers GUIDs constructed publicly that match no built-in format.
     */
    public boolean isUnknown()
    {
        return !isBitmap() && !isMetafile();
    }

    public static ImageFormat2 getBmp()
    {
        synchronized (lock)
        {
            // The first call creates the instance and later calls return that same object, so for
            // built-ins reference equality and GUID equality agree.
            if (bmp == null)
                bmp = new ImageFormat2("Bmp", BMP_GUID);
            return bmp;
        }
    }

    public static ImageFormat2 getEmf()
    {
        synchronized (lock)
        {
            if (emf == null)
                emf = new ImageFormat2("Emf", EMF_GUID);
            return emf;
        }
    }

    /**
     * Gets the Exif format.
     */
    public static ImageFormat2 getExif()
    {
        synchronized (lock)
        {
            if (exif == null)
                exif = new ImageFormat2("Exif", EXIF_GUID);
            return exif;
        }
    }

    public static ImageFormat2 getGif()
    {
        synchronized (lock)
        {
            if (gif == null)
                gif = new ImageFormat2("Gif", GIF_GUID);
            return gif;
        }
    }

    public static ImageFormat2 getIcon()
    {
        synchronized (lock)
        {
            if (icon == null)
                icon = new ImageFormat2("Icon", ICON_GUID);
            return icon;
        }
    }

    public static ImageFormat2 getJpeg()
    {
        synchronized (lock)
        {
            if (jpeg == null)
                jpeg = new ImageFormat2("Jpeg", JPEG_GUID);
            return jpeg;
        }
    }

    /**
     * Gets the memory bitmap format.
     */
    public static ImageFormat2 getMemoryBmp()
    {
        synchronized (lock)
        {
            if (memoryBmp == null)
                memoryBmp = new ImageFormat2("MemoryBMP", MEMORY_BMP_GUID);
            return memoryBmp;
        }
    }

    public static ImageFormat2 getPng()
    {
        synchronized (lock)
        {
            if (png == null)
                png = new ImageFormat2("Png", PNG_GUID);
            return png;
        }
    }

    public static ImageFormat2 getTiff()
    {
        synchronized (lock)
        {
            if (tiff == null)
                tiff = new ImageFormat2("Tiff", TIFF_GUID);
            return tiff;
        }
    }

    public static ImageFormat2 getWmf()
    {
        synchronized (lock)
        {
            if (wmf == null)
                wmf = new ImageFormat2("Wmf", WMF_GUID);
            return wmf;
        }
    }
}
