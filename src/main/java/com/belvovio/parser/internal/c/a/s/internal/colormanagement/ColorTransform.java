/*
 * Chains ICC profile converters and pushes single pixels through them. Each added profile becomes
 * a ColorConverter, and the direction alternates: the first maps its color space to the connection
 * space, the next maps the connection space back to its own color space, and so on. currentFormat
 * records the space the chain ends in, and the next profile's input must match it. addTransform
 * also sizes the shared buffers from channel counts, and both transform methods check pixel
 * lengths against them. With no profiles, both transform methods copy input to output unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.colormanagement;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colorerrors.IccMismatchException;
import com.belvovio.parser.internal.c.a.s.internal.colorerrors.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccProfile;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class ColorTransform {
    /**
     * Converters run in the order they were added; the first one's isLinear flag also seeds
     * spaceConverter for each pixel.
     */
    private final List<com.belvovio.parser.internal.c.a.s.internal.transform.ColorConverter> transforms = new List<com.belvovio.parser.internal.c.a.s.internal.transform.ColorConverter>();
    /**
     * Direction for the next profile: true reads it from color space to connection space, false
     * the reverse. addTransform flips it after each profile.
     */
    private boolean useFirstProfile;
    /**
     * All three buffers start with 3 entries. inputBuffer is resized only for the first profile,
     * outputBuffer follows the latest profile's output space, and workBuffer only grows, so it can
     * be longer than either pixel.
     */
    private float[] inputBuffer;
    private float[] workBuffer;
    private float[] outputBuffer;
    private int renderingIntent;
    private boolean blackPointCompensation;
    private boolean proofing;
    /**
     * inputFormat is fixed by the first profile unless given; currentFormat is the chain's end;
     * lastFormat is the final target and follows currentFormat only while outputFormat is '????'.
     */
    private long inputFormat;
    private long lastFormat;
    private long currentFormat;
    private long outputFormat;
    private float[] reserveBuffer = new float[3];
    /**
     * These buffers and this converter are reused on every call, so one instance transforms one
     * pixel at a time.
     */
    private ConnectionSpaceConverter spaceConverter = new ConnectionSpaceConverter();

    // 1061109567 ('????') means: take the rendering intent or color space from the profiles
    public ColorTransform() {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
    }

    /**
     * A given InputFormat must match the first profile's input space, and a given OutputFormat
     * stays the final target instead of following the chain.
     */
    public ColorTransform(boolean UseFirstProfile, long InputFormat, long OutputFormat) {
        this(UseFirstProfile, 1061109567, false, false, InputFormat, OutputFormat);
    }

    /**
     * The two flags apply to every profile added through readProfile or addProfile.
     */
    public ColorTransform(boolean UseFirstProfile, boolean BlackPointCompensation, boolean UseProofing) {
        this(UseFirstProfile, 1061109567, BlackPointCompensation, UseProofing, 1061109567L, 1061109567L);
    }

    private ColorTransform(boolean UseFirstProfile, int RenderingIntent, boolean BlackPointCompensation, boolean UseProofing, long InputFormat, long OutputFormat) {
        this.useFirstProfile = UseFirstProfile;
        this.outputBuffer = new float[3];
        this.inputBuffer = new float[3];
        this.workBuffer = new float[3];
        this.renderingIntent = RenderingIntent;
        this.blackPointCompensation = BlackPointCompensation;
        this.proofing = UseProofing;
        this.inputFormat = InputFormat;
        this.outputFormat = OutputFormat;
        this.lastFormat = this.outputFormat;
        this.currentFormat = this.inputFormat;
    }

    /**
     * The first stream is read as the source profile and the second as the destination, because
     * useFirstProfile flips between the two loads.
     */
    public ColorTransform(SeekableStream strm1, SeekableStream strm2) {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);

        this.readProfile(strm1);
        this.readProfile(strm2);
    }

    /**
     * The profile is fully loaded before it is added, so a load that throws leaves the chain
     * unchanged.
     */
    public final void readProfile(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        IccProfile profile = new IccProfile();
        profile.load(stream);
        this.addProfile(profile);
    }

    /**
     * Narrows each value to float in inputBuffer, runs transformFloats, then widens outputBuffer
     * into dstPixel, so precision is that of float.
     */
    public void transformDoubles(double[] srcPixel, double[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException("srcPixel");
        }

        if (dstPixel == null) {
            throw new ArgumentNullException("dstPixel");
        }

        // No length check here: a dstPixel shorter than srcPixel throws
        // ArrayIndexOutOfBoundsException.
        if (this.transforms.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }

        // If the first profile's input space has 3 channels, a 4-element srcPixel throws
        // LayoutRecordBase.
        if (srcPixel.length != this.inputBuffer.length) {
            throw new LayoutRecordBase();
        }

        if (dstPixel.length != this.outputBuffer.length) {
            throw new LayoutRecordBase();
        }

        for (int i = 0; i < srcPixel.length; i++) {
            this.inputBuffer[i] = (float) srcPixel[i];
        }

        this.transformFloats(this.inputBuffer, this.outputBuffer);

        for (int i = 0; i < dstPixel.length; i++) {
            dstPixel[i] = this.outputBuffer[i];
        }

    }

    /**
     * Passing '????' makes the intent come from the header of a source-direction profile, or from
     * the previous profile otherwise.
     */
    final void addProfile(IccProfile profile) {
        this.addTransform(profile, 1061109567, this.blackPointCompensation, this.proofing);
    }

    /**
     * Appends one profile after checking its class and that its input space matches the space the
     * chain currently ends in.
     */
    public final void addTransform(IccProfile profile, int renderingIntent, boolean useBlackPointCompensation, boolean useProofing) {
        if (profile == null) {
            throw new ArgumentNullException("profile");
        }

        long profileClass = profile.getHeader().profileClass;
        // input ('scnr'), display ('mntr') and output ('prtr') profiles
        if (profileClass != 1935896178L && profileClass != 1835955314L && profileClass != 1886549106L) {
            throw new NotSupportedException(StringHelper.format("Type of profile {0} is not supported", new Object[]{
                    IccSignatures.getProfileClassName(profileClass)
            }));
        }

        long inputSpace;
        long outputSpace;
        if (this.useFirstProfile) {
            inputSpace = profile.getHeader().colorSpace;
            outputSpace = profile.getHeader().connectionSpace;
        } else {
            inputSpace = profile.getHeader().connectionSpace;
            outputSpace = profile.getHeader().colorSpace;
            // abstract profile ('abst')
            if (profile.getHeader().profileClass == 1633842036L) {
                this.useFirstProfile = true;
                renderingIntent = 0;
            }
        }

        // Resolves '????' to the header intent for a source-direction profile, or to the stored
        // previous intent, with 0 as the fallback. Example: a first profile whose header intent is
        // 1 stores 1, so the next destination profile also gets 1.
        if (renderingIntent == 1061109567) {
            renderingIntent = this.useFirstProfile ? profile.getHeader().renderingIntent : this.renderingIntent;
            if (renderingIntent == 1061109567) {
                renderingIntent = 0;
            }

        }

        // The first profile supplies inputFormat or must match it; later profiles must match the
        // previous profile's output space.
        if (this.transforms.size() == 0) {
            if (this.inputFormat == 1061109567L) {
                this.currentFormat = inputSpace;
                this.inputFormat = inputSpace;
            } else if (!IccSignatures.isEquivalentSpace(this.inputFormat, inputSpace)) {
                throw new IccMismatchException();
            }
        } else if (!IccSignatures.isEquivalentSpace(this.currentFormat, inputSpace)) {
            throw new IccMismatchException();
        }

        // Only the first profile sets the input pixel size; the comparison uses the low 8 bits of
        // the channel count.
        if (this.transforms.size() == 0 && this.inputBuffer.length != (IccSignatures.getChannelCount(inputSpace) & 255)) {
            this.inputBuffer = new float[IccSignatures.getChannelCount(inputSpace)];
        }

        if (this.outputBuffer.length != (IccSignatures.getChannelCount(outputSpace) & 255)) {
            this.outputBuffer = new float[IccSignatures.getChannelCount(outputSpace)];
        }

        // Because this is checked on every add, workBuffer ends up as long as the widest space
        // seen, so every stage can convert in place.
        if (this.workBuffer.length < MathHelper.max(this.inputBuffer.length, this.outputBuffer.length)) {
            this.workBuffer = new float[MathHelper.max(this.inputBuffer.length, this.outputBuffer.length)];
        }

        com.belvovio.parser.internal.c.a.s.internal.transform.ColorConverter transform = com.belvovio.parser.internal.c.a.s.internal.transform.ColorConverter.create(profile, this.useFirstProfile, renderingIntent, useBlackPointCompensation, useProofing);
        transform.computeScaleOffset();
        this.transforms.addItem(transform);
        this.useFirstProfile = !this.useFirstProfile;
        this.renderingIntent = renderingIntent;
        this.currentFormat = outputSpace;
        // An explicit OutputFormat keeps lastFormat fixed; otherwise the final conversion targets
        // the chain's latest output space.
        if (this.outputFormat == 1061109567L) {
            this.lastFormat = this.currentFormat;
        }

    }

    /**
     * Copies the pixel into workBuffer and seeds spaceConverter with inputFormat. For each
     * converter it calls convertWith and then converts in place, then converts to lastFormat and
     * copies out floats2.length values.
     */
    public void transformFloats(float[] floats1, float[] floats2) {
        if (floats1 == null) {
            throw new ArgumentNullException("srcPixel");
        }

        if (floats2 == null) {
            throw new ArgumentNullException("dstPixel");
        }

        // The empty chain is a pass-through with no length checks.
        if (this.transforms.size() == 0) {
            for (int i = 0; i < floats1.length; i++) {
                floats2[i] = floats1[i];
            }

        } else if (floats1.length != this.inputBuffer.length) {
            throw new LayoutRecordBase();
        } else if (floats2.length != this.outputBuffer.length) {
            throw new LayoutRecordBase();
        } else {
            int i;
            for (i = 0; i < floats1.length; i++) {
                this.workBuffer[i] = floats1[i];
            }

            this.spaceConverter.setCurrentSpace(this.inputFormat, this.transforms.get_Item(0).isLinear());
            Iterator iterator = this.transforms.iterator();
            try {
                while (iterator.hasNext()) {
                    com.belvovio.parser.internal.c.a.s.internal.transform.ColorConverter trans = (com.belvovio.parser.internal.c.a.s.internal.transform.ColorConverter) iterator.next();
                    this.spaceConverter.convertWith(this.workBuffer, trans);
                    trans.convert(this.workBuffer);
                }
            } finally {
                // Runs in finally, so the iterator is disposed even when a converter throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            this.spaceConverter.convertColorTo(this.workBuffer, this.lastFormat);

            for (i = 0; i < floats2.length; i++) {
                floats2[i] = this.workBuffer[i];
            }

        }
    }
}
