package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

/**
 * Specifies the file format of an image.
 */
public final class BlendMode2 {
    private Guid guid = new Guid();
    private String name;

    /**
     * Initializes a new instance of the {@code ImageFormat} class based on the specified globally unique identifier.
     *
     * @param guid A Guid structure that represents a globally unique identifier (GUID).
     */
    public BlendMode2(Guid guid) {
        // The GUID is copied, so later changes to the caller's Guid do not affect this format; a
        // format made this way has no name.
        guid.cloneTo(this.guid);
    }

    private BlendMode2(String name, String guid) {
        this.name = name;
        this.guid = new Guid(guid);
    }

    /**
     * One lock guards the lazy creation of all the shared format instances below.
     */
    private static final Object lock = new Object();

    private static BlendMode2 bmp;
    private static BlendMode2 emf;
    private static BlendMode2 exif;
    private static BlendMode2 gif;
    private static BlendMode2 icon;
    private static BlendMode2 jpeg;
    private static BlendMode2 memoryBmp;
    private static BlendMode2 png;
    private static BlendMode2 tiff;
    private static BlendMode2 wmf;

    /**
     * Overrides the {@code Object.equals} method.
     *
     * @param o The object to compare this {@code ImageFormat} to.
     * @return true if the GUID properties of the two {@code BlendMode2} objects are equal; otherwise, false.
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses only the GUID; the name is ignored, so a format built from a GUID equals
        // the named singleton with that GUID.
        BlendMode2 other = (o instanceof BlendMode2) ? (BlendMode2) o : null;
        return other != null && other.getGuid().equals(this.guid);
    }

    /**
     * Overrides the {@code Object.hashCode} method.
     *
     * @return hash code of the GUID representing this {@code ImageFormat}
     */
    @Override
    public int hashCode() {
        // Consistent with equals, since both depend only on the GUID.
        return guid.hashCode();
    }

    /**
     * Overrides the {@code Object.toString} method.
     *
     * @return A string representation of this {@code ImageFormat}.
     */
    @Override
    public String toString() {
        // Named singletons print their name; formats built from a bare GUID print the GUID.
        if (name != null) {
            return name;
        }
        return "[ImageFormat: " + guid.toString() + "]";
    }

    /**
     * Gets a GUID structure that represents this {@code ImageFormat}.
     *
     * @return A Guid structure that represents this ImageFormat.
     */
    public Guid getGuid() {
        return guid;
    }

    /**
     * Gets the value indicating the current image is metafile.
     *
     * @return The value indicating the current image is metafile.
     */
    public boolean isMetafile() {
        // True for EMF and WMF only; this is what makes saveImage refuse metafile encoders.
        return this.equals(emf()) || this.equals(wmf());
    }

    /**
     * Gets an {@link BlendMode2} that indicates a Windows bitmap (BMP) image.
     *
     * @return An ImageFormat that indicates a Windows bitmap (BMP) image.
     */
    public static BlendMode2 bmp() {
        // Lazily creates the shared instance under the lock, so every caller gets the same object.
        synchronized (lock) {
            if (bmp == null) {
                bmp = new BlendMode2("Bmp", "b96b3cab-0728-11d3-9d7b-0000f81ef32e");
            }
            return bmp;
        }
    }

    /**
     * Specifies the enhanced Windows metafile (EMF) image format.
     *
     * @return An {@link BlendMode2} that indicates an EMF image.
     */
    public static BlendMode2 emf() {
        synchronized (lock) {
            if (emf == null) {
                emf = new BlendMode2("Emf", "b96b3cac-0728-11d3-9d7b-0000f81ef32e");
            }
            return emf;
        }
    }

    /**
     * Gets an {@link BlendMode2} that indicates the Exchangeable Image Format (EXIF).
     *
     * @return An ImageFormat that indicates the Exchangeable Image Format (EXIF).
     */
    public static BlendMode2 exif() {
        synchronized (lock) {
            if (exif == null) {
                exif = new BlendMode2("Exif", "b96b3cb2-0728-11d3-9d7b-0000f81ef32e");
            }
            return exif;
        }
    }

    /**
     * Gets an {@link BlendMode2} that indicates the Graphics Interchange Format (GIF) image format.
     *
     * @return An ImageFormat that indicates the Graphics Interchange Format (GIF) image format.
     */
    public static BlendMode2 gif() {
        synchronized (lock) {
            if (gif == null) {
                gif = new BlendMode2("Gif", "b96b3cb0-0728-11d3-9d7b-0000f81ef32e");
            }
            return gif;
        }
    }

    /**
     * Gets an {@link BlendMode2} that indicates the Windows icon image format.
     *
     * @return An ImageFormat that indicates the Windows icon image format.
     */
    public static BlendMode2 icon() {
        synchronized (lock) {
            if (icon == null) {
                icon = new BlendMode2("Icon", "b96b3cb5-0728-11d3-9d7b-0000f81ef32e");
            }
            return icon;
        }
    }

    /**
     * Gets an {@link BlendMode2} that indicates the Joint Photographic Experts Group (JPEG) image format.
     *
     * @return An ImageFormat that indicates the Joint Photographic Experts Group (JPEG) image format.
     */
    public static BlendMode2 jpeg() {
        synchronized (lock) {
            if (jpeg == null) {
                jpeg = new BlendMode2("Jpeg", "b96b3cae-0728-11d3-9d7b-0000f81ef32e");
            }
            return jpeg;
        }
    }

    /**
     * Gets an {@link BlendMode2} that indicates a memory bitmap image format.
     *
     * @return An ImageFormat that indicates a memory bitmap image format.
     */
    public static BlendMode2 memoryBmp() {
        synchronized (lock) {
            if (memoryBmp == null) {
                memoryBmp = new BlendMode2("MemoryBMP", "b96b3caa-0728-11d3-9d7b-0000f81ef32e");
            }
            return memoryBmp;
        }
    }

    /**
     * Gets an {@link BlendMode2} that indicates the W3C Portable Network Graphics (PNG) image format.
     *
     * @return An ImageFormat that indicates the W3C Portable Network Graphics (PNG) image format.
     */
    public static BlendMode2 png() {
        synchronized (lock) {
            if (png == null) {
                png = new BlendMode2("Png", "b96b3caf-0728-11d3-9d7b-0000f81ef32e");
            }
            return png;
        }
    }

    /**
     * Gets an {@link BlendMode2} that indicates the Tagged Image File Format (TIFF) image format.
     *
     * @return An ImageFormat that indicates the Tagged Image File Format (TIFF) image format.
     */
    public static BlendMode2 tiff() {
        synchronized (lock) {
            if (tiff == null) {
                tiff = new BlendMode2("Tiff", "b96b3cb1-0728-11d3-9d7b-0000f81ef32e");
            }
            return tiff;
        }
    }

    /**
     * Gets an {@link BlendMode2} that indicates the Windows metafile (WMF) format.
     *
     * @return An ImageFormat that indicates the Windows metafile (WMF) format.
     */
    public static BlendMode2 wmf() {
        synchronized (lock) {
            if (wmf == null) {
                wmf = new BlendMode2("Wmf", "b96b3cad-0728-11d3-9d7b-0000f81ef32e");
            }
            return wmf;
        }
    }
}
