package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shaded.ported.core.system.collections.ArrayList;
import com.belvovio.parser.internal.shaded.ported.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.ported.core.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.ported.core.system.io.Stream;

/**
 Represents transform between one or more color spaces.
 A chain of an arbitrary length consisting of input, display and output device profiles
 can be applied to a color transformation.
*/
public class ColorTransform2
{
    /**
     * Direction of the next profile to be added; it flips after each addProfile call, so profiles
     * in a chain alternate between forward and backward use.
     */
    private boolean forward;
    /**
     * Holds the sentinel 1061109567 until the first profile is added, and is then fixed for the
     * rest of the chain.
     */
    private int renderingIntent;
    private ArrayList steps;
    /**
     * Scratch buffer for the whole chain; it must hold at least as many channels as the widest of
     * the source and destination pixels.
     */
    private float[] workPixel;
    /**
     * Sized to the input space of the first profile only; transformPixels(double[], double[]) also
     * reuses it as a staging buffer.
     */
    private float[] srcPixel;
    /**
     * Sized to the output space of the last profile added, and read by getDstChannelCount.
     */
    private float[] dstPixel;


    /**
     Initializes a new instance of the {@link com.belvovio.parser.internal.c.a.e.internal.icc.ColorTransform2} class.*/
    public ColorTransform2()
    {
        // Starts forward with the rendering intent left unset, so the first profile decides it.
        this(true, 1061109567);
    }


    /**
     Initializes a new instance of the {@link com.belvovio.parser.internal.c.a.e.internal.icc.ColorTransform2} class.
     @param forward True if the profile is forward, false if it is backward.
     @param renderingIntent Type of rendering intent to use.*/
    public ColorTransform2(boolean forward, int renderingIntent)
    {
        this.forward = forward;
        this.renderingIntent = renderingIntent;
        this.steps = new ArrayList();
        // The three-channel buffers are placeholders; addProfile resizes them to the real channel
        // counts.
        this.workPixel = new float[3];
        this.srcPixel = new float[3];
        this.dstPixel = new float[3];
    }


    /**
     Initializes a new instance of the {@link com.belvovio.parser.internal.c.a.e.internal.icc.ColorTransform2} class.
     @param srcProfile The source profile stream.
     @param dstProfile The destination profile stream.*/
    public ColorTransform2(Stream srcProfile, Stream dstProfile)
    {
        this(true, 1061109567);
        addProfile(srcProfile);
        addProfile(dstProfile);
    }


    /**
     Adds the specified profile stream to color transform.
     @param stream The profile stream.*/
    public void addProfile(Stream stream)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");
        // The reader is closed once the transform is built, so the transform must not depend on
        // the reader's stream afterwards.
        IccReader profile = new IccReader();
        profile.load(stream);
        addProfile(profile);
        profile.close();
    }


    /**
     Adds the specified {@link com.belvovio.parser.internal.c.a.e.internal.icc.IccReader} to color transform.
     @param profile The profile.*/
    public void addProfile(IccReader profile)
    {
        if (profile == null)
            throw new ArgumentNullException("profile");
        int deviceClass = profile.getHeader().deviceClass;
        // only input ('scnr'), display ('mntr') and output ('prtr') device profiles are supported
        if ((deviceClass != (1935896178)) && (deviceClass != (1835955314)) && (deviceClass != (1886549106)))
            throw new NotSupportedException(StringHelper.format("Type of profile {0} is not supported",
                new Object[]{ColorHelper2.profileClassName(deviceClass)}));
        int inSpace;
        int outSpace;
        // A forward step maps the device space to the connection space, and a backward step maps
        // the connection space back to the device space.
        if (forward)
        {
            inSpace = profile.getHeader().colorSpace;
            outSpace = profile.getHeader().connectionSpace;
        }
        else
        {
            inSpace = profile.getHeader().connectionSpace;
            outSpace = profile.getHeader().colorSpace;
        }

        // 1061109567 marks a rendering intent that has not been set
        if (renderingIntent == 1061109567)
        {
            // Only a forward step takes the intent from the profile header; a backward first step
            // falls back to intent 0.
            if (forward)
                renderingIntent = profile.getHeader().renderingIntent;

            if (renderingIntent == 1061109567)
                renderingIntent = 0;
        }


        // Each profile's input space must match the previous step's output space, otherwise the
        // chain is rejected before anything is added.
        if (steps.size() > 0)
        {
            if (!ColorHelper2.sameSpace(((ColorTransform) steps.get_Item(steps.size() - 1)).getOutputSpace(), inSpace))
                throw new com.belvovio.parser.internal.shaded.ported.core.internal.icc.ColorSpaceMismatchException();
        }


        // The source size is set only by the first profile, whereas the destination size is reset
        // by every added profile.
        if ((steps.size() == 0) && (this.srcPixel.length != TypeHelper.toInt(ColorHelper2.channelCount(inSpace), 6)))
            this.srcPixel = new float[ColorHelper2.channelCount(inSpace)];

        if (this.dstPixel.length != TypeHelper.toInt(ColorHelper2.channelCount(outSpace), 6))
            this.dstPixel = new float[ColorHelper2.channelCount(outSpace)];

        // Grows the buffer but never shrinks it, because extra slots are harmless to the copy
        // loops.
        if (this.workPixel.length < MathHelper.max(this.srcPixel.length, this.dstPixel.length))
            this.workPixel = new float[MathHelper.max(this.srcPixel.length, this.dstPixel.length)];

        ColorTransform transform = ColorTransform.create(profile, forward, renderingIntent);
        transform.prepare();
        steps.addItem(transform);
        // Alternates direction so that a source profile followed by a destination profile maps
        // device to connection space to device.
        forward = !forward;
    }


    /**
     Transforms source pixel from source color space of first profile,
     to destination color space of last profile added by {@code addProfile} method.
     @param src Source pixel to transform.
     @param dst Transformed destination pixel.*/
    public void transformPixels(float[] src, float[] dst)
    {
        // The exception messages name srcPixel and dstPixel, not the parameter names.
        if (src == null)
            throw new ArgumentNullException("srcPixel");
        if (dst == null)
            throw new ArgumentNullException("dstPixel");

        // Nothing to do
        if (steps.size() == 0)
        {
            for (int i = 0; i < src.length; i++)
            {
                dst[i] = src[i];
            }
            return;
        }

        if (src.length != srcPixel.length)
            throw new com.belvovio.parser.internal.c.a.e.internal.icc.PixelLengthException();
        if (dst.length != dstPixel.length)
            throw new com.belvovio.parser.internal.c.a.e.internal.icc.PixelLengthException();

        // Works in a separate buffer so that src is never modified and the conversions can use
        // more channels than src has.
        for (int i = 0; i < src.length; i++)
            workPixel[i] = src[i];

        ColorTransform prev = null;
        // Before each step the pixel is adapted between connection spaces, because adjacent steps
        // may meet in Lab or XYZ and in different value scales.
        for (ColorTransform step : (Iterable<ColorTransform>) steps)
        {
            ColorSpaceConverter.convertPixel(workPixel, prev, step);
            step.transform(workPixel);
            prev = step;
        }

        // Undoes a 16-bit Lab scale if the last step left one.
        ColorSpaceConverter.finishPixel(workPixel, prev);

        for (int i = 0; i < dst.length; i++)
            dst[i] = workPixel[i];
    }


    /**
     Transforms source pixel from source color space of first profile,
     to destination color space of last profile added by {@code addProfile} method.
     @param src Source pixel to transform.
     @param dst Transformed destination pixel.*/
    public void transformPixels(double[] src, double[] dst)
    {
        if (src == null)
            throw new ArgumentNullException("srcPixel");
        if (dst == null)
            throw new ArgumentNullException("dstPixel");

        // Nothing to do
        if (steps.size() == 0)
        {
            for (int i = 0; i < src.length; i++)
            {
                dst[i] = src[i];
            }
            return;
        }

        if (src.length != srcPixel.length)
            throw new com.belvovio.parser.internal.c.a.e.internal.icc.PixelLengthException();
        if (dst.length != dstPixel.length)
            throw new com.belvovio.parser.internal.c.a.e.internal.icc.PixelLengthException();

        // Values narrow to float and pass through the float overload, which checks nothing again
        // because these buffers already have the right sizes.
        for (int i = 0; i < src.length; i++)
            srcPixel[i] = (float)src[i];

        transformPixels(srcPixel, dstPixel);

        for (int i = 0; i < dst.length; i++)
            dst[i] = dstPixel[i];
    }


    /**
     Gets the destination channel count, e.g. RGB -&gt; 3; CMYK -&gt; 4
     */
    public int getDstChannelCount()
    {
        return dstPixel.length;
    }


}
