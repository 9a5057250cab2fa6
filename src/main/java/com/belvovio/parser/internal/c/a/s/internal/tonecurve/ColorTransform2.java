/*
 * Builds a chain of per-profile transforms and pushes pixels through it. Each addProfile call
 * checks that the new profile can follow the previous one, resizes the shared input, output and
 * scratch buffers, creates and prepares a transform, and flips the direction flag, so profiles
 * alternate between device-to-connection and connection-to-device. transform then runs a pixel
 * through every stage in order inside the scratch buffer. The buffers are instance state, so
 * simultaneous calls on one instance would overwrite each other's values.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ColorTransform2 {

    private ArrayList transforms;
    private boolean forward;
    private int intent;

    private float[] scratch;
    private float[] inputValues;
    private float[] outputValues;

    /**
     * Channel count of the last added profile's destination space, or 3 before any profile is
     * added.
     */
    public int outputCount() {
        return this.outputValues.length;
    }

    /**
     * The first stream is added in the forward direction and the second in reverse, because
     * addProfile flips the direction after each profile.
     */
    public ColorTransform2(SeekableStream stream1, SeekableStream stream2) {
        this(true, 1061109567);
        this.addProfile(stream1);
        this.addProfile(stream2);
    }

    public ColorTransform2() {
        this(true, 1061109567);
    }

    public ColorTransform2(boolean forward, int intent) {
        this.forward = forward;
        this.intent = intent;
        this.transforms = new ArrayList();
        this.scratch = new float[3];
        this.inputValues = new float[3];
        this.outputValues = new float[3];
    }

    /**
     * 
     * Adds a profile to the end of the transformation list.
     * 
     * 
     * @param stream The stream.
     */
    public void addProfile(SeekableStream stream) {
        if (null == stream) {
            throw new ArgumentNullException("stream");
        }
        IccProfile profile = new IccProfile();
        profile.load(stream);
        this.addProfile(profile);
        // The profile is released right after addProfile(IccProfile) returns, so everything the
        // chain needs is created and prepared inside that call.
        profile.release();
    }

    /**
     * 
     * Adds a profile to the end of the transformation list.
     * 
     * 
     * @param profile The profile.
     */
    public void addProfile(IccProfile profile) {
        if (null == profile) {
            throw new ArgumentNullException("profile");
        }
        int pc = profile.getHeader().profileClass;
        // Only the input, display and output classes are accepted. For a class that
        // profileClassName does not list, that call throws its own NotSupportedException before
        // this message is built.
        if (pc != 1935896178 && pc != 1835955314 && pc != 1886549106) {
            throw new NotSupportedException(StringHelper.format("Type of profile {0} is not supported", new Object[]{ColorMath.profileClassName(pc)}));
        }
        int srcSpace;
        int dstSpace;
        // The forward flag decides which header field is the source: the color space when going to
        // the connection space, and the connection space when coming back.
        if (this.forward) {
            srcSpace = profile.getHeader().colorSpace;
            dstSpace = profile.getHeader().connectionSpace;
        } else {
            srcSpace = profile.getHeader().connectionSpace;
            dstSpace = profile.getHeader().colorSpace;
        }
        // 1061109567 marks an intent that has not been chosen yet
        if (this.intent == 1061109567) {
            // Only a forward profile may supply the intent from its header; otherwise intent 0 is
            // used, and the choice then stays fixed for all later profiles.
            if (this.forward) {
                this.intent = profile.getHeader().renderingIntent;
            }
            if (this.intent == 1061109567) {
                this.intent = 0;
            }
        }
        // A profile whose source space is not in the same group as the previous stage's target
        // space cannot be chained and is rejected.
        if (this.transforms.size() > 0 && !ColorMath.isSameSpaceGroup(((ValueRecordBase) this.transforms.get_Item(this.transforms.size() - 1)).getTargetSpace(), srcSpace)) {
            throw new InvalidHeaderException();
        }
        // Only the first profile fixes the input channel count; later profiles just replace the
        // output count.
        if (this.transforms.size() == 0 && this.inputValues.length != ObjectCasts.toInt32(Byte.valueOf(ColorMath.channelCount(srcSpace)), 6)) {
            this.inputValues = new float[ColorMath.channelCount(srcSpace)];
        }
        if (this.outputValues.length != ObjectCasts.toInt32(Byte.valueOf(ColorMath.channelCount(dstSpace)), 6)) {
            this.outputValues = new float[ColorMath.channelCount(dstSpace)];
        }
        // scratch is only ever replaced by a larger array, so it always has at least as many slots
        // as the input and output buffers.
        if (this.scratch.length < MathHelper.max(this.inputValues.length, this.outputValues.length)) {
            this.scratch = new float[MathHelper.max(this.inputValues.length, this.outputValues.length)];
        }
        ValueRecordBase transform = ValueRecordBase.create(profile, this.forward, this.intent);
        transform.prepare();
        this.transforms.addItem(transform);
        this.forward = !this.forward;
    }

    /**
     * 
     * Transforms the specified pixel.
     * 
     * 
     * @param srcPixel The source pixel.
     * @param dstPixel The destination pixel.
     */
    public void transform(float[] srcPixel, float[] dstPixel) {
        if (null == srcPixel) {
            throw new ArgumentNullException("srcPixel");
        }
        if (null == dstPixel) {
            throw new ArgumentNullException("dstPixel");
        }
        // With no profiles the pixel is copied unchanged and no length checks apply; dstPixel must
        // be at least as long as srcPixel.
        if (this.transforms.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }
        if (srcPixel.length != this.inputValues.length) {
            throw new PixelLengthMismatchException();
        }
        if (dstPixel.length != this.outputValues.length) {
            throw new PixelLengthMismatchException();
        }
        {
            for (int i = 0; i < srcPixel.length; i++) {
                this.scratch[i] = srcPixel[i];
            }
        }
        // Each stage first gets the conversion between the previous stage and itself
        // (prevTransform is null for the first), then applies its own transform in place on
        // scratch.
        ValueRecordBase prevTransform = null;
        for (ValueRecordBase currTransform : (Iterable<ValueRecordBase>) this.transforms) {
            ColorSpaceHelper.transformBetween(this.scratch, prevTransform, currTransform);
            currTransform.transform(this.scratch);

            prevTransform = currTransform;
        }
        {
            ColorSpaceHelper.applyTransform(this.scratch, prevTransform);
        }
        {
            for (int i = 0; i < dstPixel.length; i++) {
                dstPixel[i] = this.scratch[i];
            }
        }
    }

    /**
     * 
     * Transforms the specified pixel.
     * 
     * 
     * @param srcPixel The source pixel.
     * @param dstPixel The destination pixel.
     */
    public void transform(double[] srcPixel, double[] dstPixel) {
        if (null == srcPixel) {
            throw new ArgumentNullException("srcPixel");
        }
        if (null == dstPixel) {
            throw new ArgumentNullException("dstPixel");
        }
        if (this.transforms.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }
        if (srcPixel.length != this.inputValues.length) {
            throw new PixelLengthMismatchException();
        }
        if (dstPixel.length != this.outputValues.length) {
            throw new PixelLengthMismatchException();
        }
        {
            // Values are narrowed to float and routed through the float overload using the
            // instance buffers, so the result has float precision.
            for (int i = 0; i < srcPixel.length; i++) {
                this.inputValues[i] = (float) srcPixel[i];
            }
        }
        this.transform(this.inputValues, this.outputValues);
        {
            for (int i = 0; i < dstPixel.length; i++) {
                dstPixel[i] = this.outputValues[i];
            }
        }
    }
}
