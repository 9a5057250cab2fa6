/*
 * Wraps a multi-frame icon bitmap and picks which frame is active for a requested width and
 * height. Constructors load the bitmap from a stream, a file, a class resource or another
 * instance, and the stream, file and copy paths then run selectClosestSize. That method steps the
 * bitmap through its frames with cropWithFormat and leaves it on the chosen one. Size getters and
 * save then act on whatever frame is current.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.DeepCloneable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.shaded.core.net.internal.io.FileStream2;
import com.belvovio.parser.internal.shaded.core.net.internal.io.MemoryStream2;
import com.belvovio.parser.internal.shaded.core.net.internal.io.Stream2;
import com.belvovio.parser.internal.shaded.core.net.system.drawing.ImageFormat;
import com.belvovio.parser.internal.shaded.core.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.core.net.system.exceptions.IO.FileNotFoundException;

public final class Page2 implements DeepCloneable, Disposable {
    private Bitmap2 image;

    /// <summary>
    /// Finds the best Icon image size based on given width and height
    /// </summary>
    private void selectClosestSize(int width, int height) {
        // crop returns the frame count, which bounds both scans below; each cropWithFormat call
        // switches the current frame so getWidth and getHeight report that frame.
        int image_count = image.crop(com.belvovio.parser.internal.shaded.core.net.internal.render.FrameDimension.getIconDimension());
        boolean selected = false;

        // Try to find the best Icon image size
        for (int i = 0; i < image_count; i++) {
            image.cropWithFormat(com.belvovio.parser.internal.shaded.core.net.internal.render.FrameDimension.getIconDimension(), i);
            if (!selected) {
                if ((image.getWidth() == height) && (image.getHeight() == width)) {
                    selected = true;
                    break;
                }
            }
        }

        // Perfect Icon image size is not found => try the closest size
        if (!selected) {
            // bestAvgSize starts at Integer.MAX_VALUE so the first frame always wins the nearest
            // test.
            int bestAvgSize = Integer.MAX_VALUE;
            int bestMaxSize = 0;
            int optimalSize = (width + height) / 2;
            int selectedIndex = 0;

            int bestSize = 0;
            int selectedIndex2 = 0;

            for (int i = 0; i < image_count; i++) {
                image.cropWithFormat(com.belvovio.parser.internal.shaded.core.net.internal.render.FrameDimension.getIconDimension(), i);
                int avgSize = (image.getWidth() + image.getHeight()) / 2;
                // Despite its name, maxSize holds the smaller side of the frame.
                int maxSize = Math.min(image.getHeight(), image.getWidth());

                // Tracks the frame with the largest smaller side that still fits within width or
                // height.
                if (maxSize > bestSize) {
                    if ((width >= maxSize) || (height >= maxSize)) {
                        bestSize = maxSize;
                        selectedIndex2 = i;
                    }
                }

                // Select the nearest image
                if ((Math.abs(optimalSize - avgSize) < Math.abs(optimalSize - bestAvgSize)) ||
                    (((bestMaxSize < maxSize) && (Math.abs(optimalSize - avgSize) == Math.abs(optimalSize - bestAvgSize)))))
                {
                    bestMaxSize = maxSize;
                    bestAvgSize = avgSize;
                    selectedIndex = i;
                }
            }

            // In the 32x32 example, 48 > 16, so the nearest frame overrides the fitting one. With
            // width and height both 0, nothing fits and the smallest frame is chosen.
            if (bestMaxSize > bestSize) {
                selectedIndex2 = selectedIndex;
            }
            image.cropWithFormat(com.belvovio.parser.internal.shaded.core.net.internal.render.FrameDimension.getIconDimension(), selectedIndex2);
        }
    }

    private static String checkFileName(String filename) {
        if (filename == null) {
            throw new ArgumentException("Value of 'fileName' cannot be null");
        }
        return filename;
    }

    private Page2() {
    }

    Page2(Bitmap2 image) {
        this.image = image;
    }

    /**
     * Both instances then share one Bitmap2 object, so the frame selection acts on that shared
     * object.
     */
    public Page2(Page2 new_source, int width, int height) {
        this.image = new_source.image;
        selectClosestSize(width, height);
    }

    public Page2(Page2 new_source, closeBlock desired_size) {
        this(new_source, desired_size.getWidth(), desired_size.getHeight());
    }

    public Page2(Stream2 stream) {
        this(stream, 0, 0);
    }

    public Page2(Stream2 stream, int width, int height) {
        this.image = new Bitmap2(stream, false, ImageFormat.getIcon());
        selectClosestSize(width, height);
    }

    public Page2(String filename, int width, int height) {
        // The null check runs as an argument because nothing may come before this(), so it throws
        // before any FileStream2 is built.
        this(new FileStream2(checkFileName(filename), false, false), width, height);
    }

    public Page2(String filename) {
        this(filename, 0, 0);
    }

    public Page2(RuntimeType type, String resourceName) {
        if (type == null) {
            throw new ArgumentNullException("type");
        }

        MemoryStream2 iconStream = com.belvovio.parser.internal.shaded.core.net.internal.util.StreamConverter.toMemoryStream(type.getClassObject().getResourceAsStream(resourceName));
        if (iconStream == null) {
            throw new FileNotFoundException("Resource name was not found: `" + resourceName + "'");
        }

        // Frame selection is not run here, so the bitmap keeps the frame it was loaded with.
        this.image = new Bitmap2(iconStream, false, ImageFormat.getIcon());
    }

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        // The private constructor skips frame selection, and the deep-cloned bitmap keeps the
        // clone from sharing state with this instance.
        Page2 clone = new Page2();
        clone.image = (Bitmap2)image.deepClone();
        return clone;
    }

    public void save(Stream2 output_stream) {
        image.save(output_stream, ImageFormat.getIcon());
    }

    public Bitmap2 getImage() {
        return image;
    }

    @Override
    public String toString() {
        return "(Icon)";
    }

    public int getWidth() {
        return image.getWidth();
    }

    public closeBlock getSize() {
        return image.getSize();
    }

    public int getHeight() {
        return image.getHeight();
    }
}
