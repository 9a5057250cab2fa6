/*
 * Builds a chain of ICC colour transforms from device profiles and runs single pixels through it.
 * Each profile passed to addProfile becomes one ColorTransform, and the direction alternates: the
 * first profile maps its device space into its connection space, and the next maps from a
 * connection space back out to a device space. The forward flag, the rendering intent and the last
 * colour space carry over from one addition to the next. transformFloats pushes a pixel through
 * every transform in order inside one work buffer, with GammaUtils start, adapt and finish calls
 * around the stages. Buffer sizes follow the profiles added so far, so pixel arrays must match the
 * current chain.
 */
package com.belvovio.parser.internal.imaging.internal.colorprofile;

import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.colorerrors.InvalidBufferLengthException;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.colorerrors.InvalidColorSpaceException;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.imaging.internal.icc.IccProfile;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.imaging.internal.colortransform.ColorTransform;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.streams.DataStream;
import com.belvovio.parser.internal.bundled.thirdparty.document.internal.streams.FileStream2;

import java.util.ArrayList;

public class IccColorTransform {
    //region Fields
    private final GammaUtils chain = new GammaUtils();
    /**
     * Applied in insertion order; while it is empty, transform and transformFloats copy pixels
     * through unchanged.
     */
    private final ArrayList<ColorTransform> transforms;
    private final boolean blackPointCompensation;
    private final boolean softProof;
    /**
     * Direction for the next profile added; addProfile flips it after each profile, so it
     * alternates starting from the constructor value.
     */
    private boolean forward;
    /**
     * Scratch pixel that each stage reads and writes in place; it is kept at least as long as both
     * srcBuffer and dstBuffer.
     */
    private float[] workBuffer;
    /**
     * Sized to the channel count of the first profile's input space, which fixes the accepted
     * source pixel length.
     */
    private float[] srcBuffer;
    /**
     * Sized to the channel count of the latest profile's output space, which fixes the destination
     * pixel length.
     */
    private float[] dstBuffer;
    /**
     * Intent of the most recent profile; it is the default for the next backward profile.
     */
    private int renderingIntent;
    private long sourceSpace;
    private long destinationSpace;
    /**
     * Holds the constructor's destinationSpace argument; while it is unset, destinationSpace
     * follows the chain's output space.
     */
    private final long defaultSpace;
    /**
     * Output space of the latest profile; the next profile's input space must be compatible with
     * it.
     */
    private long lastSpace;
    //endregion

    //region Properties
    public boolean isForward() {
        return this.forward;
    }
    //endregion

    //region Ctors

    // 0x3F3F3F3F ('????') marks an intent or color space that is not set.
    public IccColorTransform() {
        this(true, 0x3F3F3F3F, false, false, 0x3F3F3F3FL, 0x3F3F3F3FL);
    }

    public IccColorTransform(final boolean forward) {
        this(forward, 0x3F3F3F3F, false, false, 0x3F3F3F3FL, 0x3F3F3F3FL);
    }

    // region General
    public IccColorTransform(final boolean forward, final long defaultSpace, final long destinationSpace) {
        this(forward, 0x3F3F3F3F, false, false, defaultSpace, destinationSpace);
    }

    public IccColorTransform(final boolean forward, final int desiredIntent) {
        this(forward, desiredIntent, false, false, 0x3F3F3F3FL, 0x3F3F3F3FL);
    }

    public IccColorTransform(final boolean forward, final boolean blackPointCompensation, final boolean softProof) {
        this(forward, 0x3F3F3F3F, blackPointCompensation, softProof, 0x3F3F3F3FL, 0x3F3F3F3FL);
    }

    public IccColorTransform(final boolean forward, final boolean blackPointCompensation, final boolean softProof, final long defaultSpace, final long destinationSpace) {
        this(forward, 0x3F3F3F3F, blackPointCompensation, softProof, defaultSpace, destinationSpace);
    }
    // endregion

    // region Internal
    private IccColorTransform(final boolean forward, final int desiredIntent, final boolean blackPointCompensation, final boolean softProof, final long defaultSpace, final long destinationSpace) {
        this.forward = forward;
        this.transforms = new ArrayList<ColorTransform>();
        // Three-channel buffers until the first profile sets real sizes.
        this.workBuffer = new float[3];
        this.srcBuffer = new float[3];
        this.dstBuffer = new float[3];
        this.renderingIntent = desiredIntent;
        this.blackPointCompensation = blackPointCompensation;
        this.softProof = softProof;
        // The defaultSpace argument becomes both the expected input space and the starting
        // lastSpace, and the destinationSpace argument is stored in two fields.
        this.sourceSpace = defaultSpace;
        this.defaultSpace = destinationSpace;
        this.destinationSpace = destinationSpace;
        this.lastSpace = defaultSpace;
    }
    // endregion

    // region Public
    public IccColorTransform(final DataStream iccSourceProfile, final DataStream iccDestinationProfile) {
        // Because forward starts as true, the source profile maps into the connection space and
        // the destination profile, added second, maps out of it.
        this(true, 0x3F3F3F3F, false, false, 0x3F3F3F3FL, 0x3F3F3F3FL);

        this.addProfileFromStream(iccSourceProfile);
        this.addProfileFromStream(iccDestinationProfile);
    }

    public IccColorTransform(final String iccSourcePath, final String iccDestinationPath) {
        this(true, 0x3F3F3F3F, false, false, 0x3F3F3F3FL, 0x3F3F3F3FL);

        this.addProfileFromFile(iccSourcePath);
        this.addProfileFromFile(iccDestinationPath);
    }
    // endregion
    //endregion

    //region Methods
    public void addProfileFromFile(final String path) {
        // The opened stream is disposed in the finally block, even when loading or adding the
        // profile throws.
        final FileStream2 profileStream = DateStringValidator.openRead(path);
        try {
            IccProfile profile = new IccProfile();
            profile.load(profileStream);
            this.addProfile(profile);
        } finally {
            profileStream.dispose();
        }
    }

    /**
     * Loads a profile from the caller's stream and appends it; the stream is not closed here.
     */
    public void addProfileFromStream(final DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        final IccProfile profile = new IccProfile();
        profile.load(stream);
        this.addProfile(profile);
    }

    /**
     * Wraps transformFloats for doubles: values are narrowed to float in srcBuffer, run through
     * the chain and widened back from dstBuffer, so results carry float precision.
     */
    public void transform(final double[] srcPixels, final double[] destPixels) {
        if (srcPixels == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (destPixels == null) {
            throw new ArgumentNullException("dstPixel");
        }
        // With no profiles the values are copied unchanged, and destPixels must then be at least
        // as long as srcPixels.
        if (this.transforms.isEmpty()) {
            System.arraycopy(srcPixels, 0, destPixels, 0, srcPixels.length);
            return;
        }
        // Once a chain exists, both lengths must match its channel counts exactly, for example 3
        // in and 4 out for a chain that ends in a 4-channel space.
        if (srcPixels.length != this.srcBuffer.length) {
            throw new InvalidBufferLengthException();
        }
        if (destPixels.length != this.dstBuffer.length) {
            throw new InvalidBufferLengthException();
        }

        for (int component = 0; component < srcPixels.length; component++) {
            this.srcBuffer[component] = (float) srcPixels[component];
        }
        // Uses the instance buffers, so calls on one instance must not overlap.
        this.transformFloats(this.srcBuffer, this.dstBuffer);
        for (int component = 0; component < destPixels.length; component++) {
            destPixels[component] = this.dstBuffer[component];
        }
    }

    static IccColorTransform create(final boolean forward, final int desiredIntent, final boolean blackPointCompensation, final boolean softProof, final long defaultSpace, final long destinationSpace) {
        return new IccColorTransform(forward, desiredIntent, blackPointCompensation, softProof, defaultSpace, destinationSpace);
    }

    /**
     * Passes an unset intent so that addProfile chooses it, together with the instance's
     * compensation and soft-proof flags.
     */
    void addProfile(final IccProfile profile) {
        this.addProfile(profile, 0x3F3F3F3F, this.blackPointCompensation, this.softProof);
    }

    /**
     * Appends one profile as the next stage. Example with a 3-channel source profile and then a
     * 4-channel destination profile: the first call maps source space to connection space and
     * sizes srcBuffer and dstBuffer to 3. The second call maps connection space to destination
     * space, resizes dstBuffer to 4 and grows workBuffer to 4.
     */
    public void addProfile(final IccProfile profile, int desiredIntent, final boolean blackPointCompensation, final boolean softProof) {
        if (profile == null) {
            throw new ArgumentNullException("profile");
        }

        // Only input ('scnr'), display ('mntr') and output ('prtr') device profiles are accepted.
        final long profileType = profile.getHeader().getProfileClass();
        if (profileType != 0x73636E72L &&
                profileType != 0x6D6E7472L &&
                profileType != 0x70727472L) {
            throw new NotSupportedException(StringUtils.format("Type of profile {0} is not supported", new Object[] { ColorMath.toSignatureString(profileType) }));
        }

        // A forward profile maps its device colour space to its connection space, and a backward
        // one maps the other way.
        long from;
        long to;
        if (this.forward) {
            from = profile.getHeader().getColorSpace();
            to = profile.getHeader().getConnectionSpace();
        } else {
            from = profile.getHeader().getConnectionSpace();
            to = profile.getHeader().getColorSpace();

            // For this profile class the direction is forced to forward and the intent to 0, after
            // from and to have already been taken in backward order.
            if (profile.getHeader().getProfileClass() == 0x61627374L) {
                this.forward = true;
                desiredIntent = 0;
            }
        }
        // If the intent is unset, a forward profile takes the intent from its header and a
        // backward one reuses the previous intent; if that is also unset, 0 is used.
        if (desiredIntent == 0x3F3F3F3F) {
            desiredIntent = this.forward ? profile.getHeader().getRenderingIntent() : this.renderingIntent;
            if (desiredIntent == 0x3F3F3F3F) {
                desiredIntent = 0;
            }
        }

        // For the first profile, its input space is adopted when none was preset and must
        // otherwise be compatible with the preset one. Each later profile must accept what the
        // previous one produced, or InvalidColorSpaceException is thrown before the transform is
        // added.
        if (this.transforms.isEmpty()) {
            if (this.sourceSpace == 0x3F3F3F3FL) {
                this.lastSpace = from;
                this.sourceSpace = from;
            } else if (!ColorMath.isCompatible(this.sourceSpace, from)) {
                throw new InvalidColorSpaceException();
            }
        } else if (!ColorMath.isCompatible(this.lastSpace, from)) {
            throw new InvalidColorSpaceException();
        }

        // Only the first profile sets the input size; the channel count is compared as its low 8
        // bits.
        if (this.transforms.isEmpty()) {
            if (this.srcBuffer.length != (ColorMath.getChannelCount(from) & 0xFF)) {
                this.srcBuffer = new float[ColorMath.getChannelCount(from)];
            }
        }
        // Every profile resets the output size, so dstBuffer always matches the latest profile's
        // output space.
        if (this.dstBuffer.length != (ColorMath.getChannelCount(to) & 0xFF)) {
            this.dstBuffer = new float[ColorMath.getChannelCount(to)];
        }

        if (this.workBuffer.length < MathUtils.max(this.srcBuffer.length, this.dstBuffer.length)) {
            this.workBuffer = new float[MathUtils.max(this.srcBuffer.length, this.dstBuffer.length)];
        }

        // The transform is built and initialized before it is stored, so a failure here leaves the
        // list unchanged.
        final ColorTransform transform = ColorTransform.create(profile, this.forward, desiredIntent, blackPointCompensation, softProof);
        transform.initialize();
        this.transforms.add(transform);
        this.forward = !this.forward;
        this.renderingIntent = desiredIntent;
        this.lastSpace = to;

        // Without a fixed destination, the finish step targets whatever space the chain now ends
        // in.
        if (this.defaultSpace == 0x3F3F3F3FL) {
            this.destinationSpace = this.lastSpace;
        }
    }

    public void transformFloats(final float[] srcPixels, final float[] destPixels) {
        if (srcPixels == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (destPixels == null) {
            throw new ArgumentNullException("dstPixel");
        }
        if (this.transforms.isEmpty()) {
            System.arraycopy(srcPixels, 0, destPixels, 0, srcPixels.length);
            return;
        }
        if (srcPixels.length != this.srcBuffer.length) {
            throw new InvalidBufferLengthException();
        }
        if (destPixels.length != this.dstBuffer.length) {
            throw new InvalidBufferLengthException();
        }

        System.arraycopy(srcPixels, 0, this.workBuffer, 0, srcPixels.length);
        // start receives only the first transform's usesCompensation value.
        this.chain.start(this.sourceSpace, this.transforms.get(0).usesCompensation());
        for (final ColorTransform transform : this.transforms) {
            this.chain.adapt(this.workBuffer, transform);
            transform.transform(this.workBuffer);
        }
        this.chain.finish(this.workBuffer, this.destinationSpace);

        // Only the first destPixels.length values are copied out, so extra slots left by a wider
        // stage are dropped.
        System.arraycopy(this.workBuffer, 0, destPixels, 0, destPixels.length);
    }
    //endregion

}
