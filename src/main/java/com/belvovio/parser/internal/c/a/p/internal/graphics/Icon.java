/*
 * Wraps a multi-frame icon image and, when the icon is built from a stream, file or another icon,
 * picks the resolution frame that best fits a requested width and height. selectFrame leaves the
 * chosen frame active in the image, and the size getters then report that frame. The copy
 * constructors and deepClone deep-clone the image so frame changes on one icon do not affect
 * another. Saving writes the image back in icon format.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.componentmodel.NonCacheable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameDimension;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeInfo2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileSystemException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.streams.SaveTaskRunner;

@Serializable2
public final class Icon implements Disposable, DeepCloneable
{
    private Bitmap3 imageData;

    /**
     * It first looks for a frame whose size matches exactly and stops there with that frame
     * active. Otherwise it compares two candidates: the frame whose average side is closest to the
     * requested average, and the frame with the largest smaller side that is no bigger than at
     * least one requested dimension. It activates the first candidate only when its smaller side
     * is larger than the second's.
     */
    private void selectFrame(int height, int width) {
        final int frameCount = imageData.getFrameCount(FrameDimension.getResolution());
        boolean foundExact = false;
        for (int frame = 0; frame < frameCount; frame++) {
            imageData.setActiveFrame(FrameDimension.getResolution(), frame);
            if (!foundExact && imageData.getWidth() == width && imageData.getHeight() == height) {
                foundExact = true;
                break;
            }
        }
        if (!foundExact) {
            // no exact match: take the frame closest in average size, or the largest one that still fits
            int mid = (height + width) / 2;
            int minBiggerThenMidFrame = 0, frameWithMinBiggerThenMid = 0;
            int maxMin = 0, frameWithMaxMin = 0, minMidDiff = Integer.MAX_VALUE, frameWithMidMode = 0;
            for (int i = 0; i < frameCount; i++) {
                imageData.setActiveFrame(FrameDimension.getResolution(), i);
                int av = (imageData.getWidth() + imageData.getHeight()) / 2;
                int bm = Math.min(imageData.getHeight(), imageData.getWidth());
                // This tracks the largest smaller side that still fits within the requested height
                // or width. Frames larger than both requested dimensions are skipped here.
                if (bm > maxMin && (height >= bm || width >= bm)) {
                    maxMin = bm;
                    frameWithMaxMin = i;
                }
                // minMidDiff holds the average side of the best frame so far, not a difference,
                // and starts at Integer.MAX_VALUE so the first frame always wins. Ties go to the
                // frame with the larger smaller side. For example, asking for 32×32 among 16×16
                // and 48×48 frames ties at a distance of 16, so 48×48 becomes the closest frame.
                // Since 48 > 16, it is the frame chosen.
                if (Math.abs(mid - av) < Math.abs(mid - minMidDiff) || (minBiggerThenMidFrame < bm && Math.abs(mid - av) == Math.abs(mid - minMidDiff))) {
                    frameWithMidMode = i;
                    minMidDiff = av;
                    minBiggerThenMidFrame = bm;
                }
            }
            frameWithMinBiggerThenMid = minBiggerThenMidFrame > maxMin ? frameWithMidMode : frameWithMaxMin;
            imageData.setActiveFrame(FrameDimension.getResolution(), frameWithMinBiggerThenMid);
        }
    }

    private static String requireFileName(String fileName) {
        if (fileName == null) {
            throw new ArgumentException3("Value of 'fileName' cannot be null");
        }
        return fileName;
    }

    private Icon() {
    }

    Icon(Bitmap3 bmp) {
        this.imageData = bmp;
    }

    public Icon(Icon original, int height, int width) {
        // The bitmap is deep-copied, so selecting a frame here does not change the active
        // frame seen through the original.
        this.imageData = (Bitmap3) original.imageData.deepClone();
        this.selectFrame(height, width);
    }

    public Icon(Icon original, Size2 targetSize) {
        this(original, targetSize.getHeight(), targetSize.getWidth());
    }

    /**
     * A requested size of 0×0 never fits any frame, so the frame with the smallest average side is
     * chosen.
     */
    public Icon(Stream stream) {
        this(stream, 0, 0);
    }

    public Icon(Stream stream, int height, int width) {
        this.imageData = new Bitmap3(stream, false, ImageFormat2.getIcon());
        this.selectFrame(height, width);
    }

    public Icon(String fileName, int height, int width) {
        this(new FileStream2(requireFileName(fileName), false, false), height, width);
    }

    public Icon(String fileName) {
        this(fileName, 0, 0);
    }

    /**
     * Loads the icon from a class resource next to the given type. No frame is selected here,
     * unlike the stream and file constructors.
     */
    public Icon(TypeInfo2 type, String resource) {
        if (type == null) {
            throw new ArgumentNullException2("type");
        }
        MemoryStream2 stream = SaveTaskRunner.wrapStream(type.getUnderlyingClass().getResourceAsStream(resource));
        if (stream == null) {
            throw new FileSystemException("Resource name was not found: `" + resource + "'");
        }
        imageData = new Bitmap3(stream, false, ImageFormat2.getIcon());
    }

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        final Icon icon = new Icon();
        icon.imageData = (Bitmap3) imageData.deepClone();
        return icon;
    }

    public void save(Stream outputStream) {
        imageData.save(outputStream, ImageFormat2.getIcon());
    }

    /**
     * Returns the internal image without copying, so changing its active frame changes what this
     * icon reports.
     */
    public Bitmap3 getImageData() {
        return imageData;
    }

    @Override
    public String toString() {
        return "(Icon)";
    }

    @NonCacheable(value = false)
    public int getWidth() {
        return imageData.getWidth();
    }

    public Size2 getSize() {
        return imageData.getSize();
    }

    @NonCacheable(value = false)
    public int getHeight() {
        return imageData.getHeight();
    }
}
