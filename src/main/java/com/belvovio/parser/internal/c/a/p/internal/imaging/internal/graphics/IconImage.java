package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.CachedAttribute;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.FrameKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.lang.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

//
// Summary:
// Icon represented as a wrapper over a Bitmap2 whose frames hold the icon images.
@RenderingContext
public final class IconImage implements DeepCloneable, Disposable {
    private Bitmap2 frames;

    // Activates the frame of exactly the requested size, or else the frame that fits it best.
    private void selectFrame(int height, int width) {
        // First pass looks for a frame with exactly the requested width and height. On a match the
        // loop breaks and leaves that frame active.
        int numFrames = frames.getFrameCount(FrameKey.defaultKey());
        boolean frameIsNotSelected = true;
        for (int f = 0; f < numFrames; f++) {
            frames.setActiveFrame(FrameKey.defaultKey(), f);
            if (frameIsNotSelected && frames.getWidth() == width && frames.getHeight() == height) {
                frameIsNotSelected = false;
                break;
            }
        }

        // With no exact match, including the 0,0 size used by the stream and file constructors,
        // the frame is chosen by how close its average side length is to the request.
        if (frameIsNotSelected) {
            // The target is the mean of the requested sides; for example, 16x48 gives 32.
            int target = (height + width) / 2;
            int dist = Integer.MAX_VALUE;
            int candidate = 0;
            int candidateSecondary = 0;
            int topRank = 0;
            int candidateArea = 0;
            int candidateTopRank = 0;
            for (int n = 0; n < numFrames; n++) {
                frames.setActiveFrame(FrameKey.defaultKey(), n);
                // For example, a 24x40 frame has actualSize 32 and iconArea 24, since iconArea is
                // its smaller side.
                int actualSize = (frames.getWidth() + frames.getHeight()) / 2;
                int iconArea = Math.min(frames.getHeight(), frames.getWidth());
                // Tracks the frame with the largest smaller side that still fits within at least
                // one requested dimension.
                if ((iconArea > topRank) && (height >= iconArea || width >= iconArea)) {
                    topRank = iconArea;
                    candidateTopRank = n;
                }

                // dist holds the actualSize of the closest frame so far. It starts at
                // Integer.MAX_VALUE so that the first frame is always taken. On an equal distance,
                // the frame with the larger smaller side wins.
                if (Math.abs(target - actualSize) < (Math.abs(target - dist))
                        || (candidateArea < iconArea) && (Math.abs(target - actualSize) == Math.abs(target - dist))) {
                    dist = actualSize;
                    candidate = n;
                    candidateArea = iconArea;
                }
            }

            // The closest-size frame is used only when its smaller side exceeds the best fitting
            // frame's. Otherwise the fitting frame wins.
            if (candidateArea > topRank) {
                candidateSecondary = candidate;
            } else {
                candidateSecondary = candidateTopRank;
            }

            frames.setActiveFrame(FrameKey.defaultKey(), candidateSecondary);
        }
    }

    private static String validateFileName(String fileName) {
        if (fileName == null) {
            throw new ArgumentException("Value of 'fileName' cannot be null");
        }

        return fileName;
    }

    private IconImage() {
    }

    IconImage(Bitmap2 frames) {
        this.frames = frames;
    }

    //
    // Summary:
    // Initializes a new instance of the IconImage class that shares the frames of
    // the specified icon.
    //
    // Parameters:
    // original:
    // The icon to be loaded.
    //
    // height:
    // The height, in pixels.
    //
    // width:
    // The width, in pixels.
    public IconImage(IconImage original, int height, int width) {
        // The same Bitmap2 is shared with original, so the frame activated here is also the active
        // frame seen through original.
        frames = original.frames;
        selectFrame(height, width);
    }

    public IconImage(IconImage original, Size2 size) {
        this(original, size.getWidth(), size.getHeight());
    }

    //
    // Summary:
    // IconImage takes icon stream and creates icon object.
    //
    // Parameters:
    // stream:
    // The input stream.
    public IconImage(DataStream stream) {
        this(stream, 0, 0);
    }

    //
    // Summary:
    // IconImage takes icon stream and creates icon object with specified size.
    //
    // Parameters:
    // stream:
    // The input stream.
    //
    // height:
    // The height, in pixels.
    //
    // width:
    // The width, in pixels.
    public IconImage(DataStream stream, int height, int width) {
        frames = new Bitmap2(stream, false, EncoderOptions.getDefaultOptions());
        selectFrame(height, width);
    }

    //
    // Summary:
    // IconImage takes file name of an icon and creates icon object with specified size.
    //
    // Parameters:
    // fileName:
    // The input file name.
    //
    // height:
    // The height, in pixels.
    //
    // width:
    // The width, in pixels.
    //
    // Exceptions:
    // System.ArgumentException:
    // fileName cannot be null
    public IconImage(String fileName, int height, int width) {
        this(new FileStream2(validateFileName(fileName), false, false), height, width);
    }

    //
    // Summary:
    // IconImage takes file name of an icon and creates icon object.
    //
    // Parameters:
    // fileName:
    // The input file name.
    //
    // Exceptions:
    // System.ArgumentException:
    // fileName cannot be null
    public IconImage(String fileName) {
        this(fileName, 0, 0);
    }

    //
    // Summary:
    // IconImage loads the named icon resource and creates icon object.
    //
    // Parameters:
    // filetype:
    // Type of EnumTagValue.
    //
    // resourceName:
    // Name of the icon resource.
    //
    // Exceptions:
    // System.ArgumentNullException:
    // filetype is a null reference.
    //
    // Exceptions:
    // System.IO.FileNotFoundException:
    // Resource name was not found: resourceName
    public IconImage(EnumTagValue filetype, String resourceName) {
        if (filetype == null) {
            throw new ArgumentNullException("type");
        }

        // A null result is reported as a missing resource.
        MemoryStream2 memStream = StreamHelper.toMemoryStream(filetype.getType().getResourceAsStream(resourceName));
        if (memStream == null) {
            throw new FileNotFoundException("Resource name was not found: `" + resourceName + "'");
        }

        // No frame is selected here, so the bitmap's initially active frame stays in effect.
        frames = new Bitmap2(memStream, false, EncoderOptions.getDefaultOptions());
    }

    //
    // Summary:
    // Does nothing; the icon holds no resources of its own to release.
    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        IconImage imgClone = new IconImage();
        // The clone gets its own copy of the frames, unlike the sharing constructor, so selecting
        // frames on it does not affect this icon.
        imgClone.frames = (Bitmap2) frames.deepClone();
        return imgClone;
    }

    //
    // Summary:
    // Loads icon from the specified stream
    //
    // Parameters:
    // stream:
    // The input stream.
    public void loadFrom(DataStream stream) {
        // Reloads into the existing Bitmap2, so every icon sharing these frames sees the new
        // content.
        frames.load(stream, EncoderOptions.getDefaultOptions());
    }

    //
    // Summary:
    // Gets collection of bitmap frames.
    public Bitmap2 getFrames() {
        return frames;
    }

    //
    // Summary:
    // Returns human readable description of icon file.
    //
    // Remarks:
    // It returns "(Icon)" text.
    @Override
    public String toString() {
        return "(Icon)";
    }

    //
    // Summary:
    // Gets the width in pixels.
    @CachedAttribute(cached = false)
    public int getWidth() {
        // Reports the size of whichever frame is currently active, which frame selection can
        // change.
        return frames.getWidth();
    }

    public Size2 getSize() {
        return frames.getSize();
    }

    //
    // Summary:
    // Gets the height in pixels.
    @CachedAttribute(cached = false)
    public int getHeight() {
        return frames.getHeight();
    }
}
