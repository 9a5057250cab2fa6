/*
 * Chains ICC profile transforms so a pixel can be carried from a source color space through one or
 * more profiles to a destination space. Each addProfile call resolves direction, rendering intent
 * and color-space compatibility, builds and prepares a ColorTransform, then flips inputFirst so
 * profiles alternate between device-to-PCS and PCS-to-device use. transformPixels runs the stored
 * transforms in insertion order over a shared work buffer, with LabConverter re-encoding Lab and
 * XYZ values between steps. Direction and intent must be set before the first profile is added,
 * because addProfile updates both after each profile.
 */
package com.belvovio.parser.internal.color.transform;

import com.belvovio.parser.internal.c.a.p.internal.colortransform.ColorTransform;
import com.belvovio.parser.internal.core.api.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.core.api.imaging.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.core.api.imaging.internal.exceptions.ProfileMismatchException;
import com.belvovio.parser.internal.core.api.imaging.internal.icc.IccProfile;
import com.belvovio.parser.internal.core.api.imaging.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.core.api.imaging.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.core.api.imaging.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.api.imaging.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.core.api.imaging.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.core.api.imaging.internal.ms.System.StringHelper;

import java.util.Iterator;

public class ColorTransformChain {

	/**
	 * Direction of the next profile: true reads it from its color space to its PCS, false from PCS
	 * to color space; addProfile flips it after each profile.
	 */
	private boolean inputFirst;
	/**
	 * Intent resolved for the last added profile; a later output-direction profile with no
	 * explicit intent reuses it.
	 */
	private int renderingIntent;
	/**
	 * Chain-wide defaults handed to each profile added through addProfile(IccProfile).
	 */
	private boolean blackPointCompensation;
	private boolean gamutCheck;
	/**
	 * Transforms in application order; when empty, transformPixels just copies its input.
	 */
	private final GenericList<ColorTransform> transforms = new GenericList<ColorTransform>();

	final boolean getInputFirst() {
		return inputFirst;
	}

	final void setInputFirst(boolean value) {
		// Rejected once a profile is in the list, because addProfile has already flipped this flag
		// and later profiles depend on that alternation.
		if (transforms.size() != 0) {
			throw new InvalidOperationException2("Set this value before adding profiles.");
		}
		inputFirst = value;
	}

	final int getRenderingIntent() {
		return renderingIntent;
	}

	final void setRenderingIntent(int value) {
		// Same rule as setInputFirst: each addProfile stores its resolved intent here for the next
		// output-direction profile.
		if (transforms.size() != 0) {
			throw new InvalidOperationException2("Set this value before adding profiles.");
		}
		renderingIntent = value;
	}

	// 1061109567 (0x3F3F3F3F, "????") marks an unset rendering intent or color space
	public ColorTransformChain() {
		this(true, 1061109567, false, false, 1061109567L, 1061109567L);
	}

	public ColorTransformChain(boolean inputFirst) {
		this(inputFirst, 1061109567, false, false, 1061109567L, 1061109567L);
	}

	public ColorTransformChain(boolean inputFirst, long srcColorSpace, long dstColorSpace) {
		this(inputFirst, 1061109567, false, false, srcColorSpace, dstColorSpace);
	}

	public ColorTransformChain(boolean inputFirst, int renderingIntent) {
		this(inputFirst, renderingIntent, false, false, 1061109567L, 1061109567L);
	}

	public ColorTransformChain(boolean inputFirst, boolean blackPointCompensation, boolean gamutCheck) {
		this(inputFirst, 1061109567, blackPointCompensation, gamutCheck, 1061109567L,
				1061109567L);
	}

	public ColorTransformChain(boolean inputFirst, boolean blackPointCompensation, boolean gamutCheck, long srcColorSpace,
			long dstColorSpace) {
		this(inputFirst, 1061109567, blackPointCompensation, gamutCheck, srcColorSpace, dstColorSpace);
	}

	/**
	 * All public constructors end here; the three-element buffers are placeholders that addProfile
	 * resizes to the channel counts of the first and latest profiles, and until then
	 * outputColorSpace and currentColorSpace mirror the requested destination and source.
	 */
	private ColorTransformChain(boolean inputFirst, int renderingIntent, boolean blackPointCompensation,
			boolean gamutCheck, long srcColorSpace, long dstColorSpace) {
		this.inputFirst = inputFirst;
		workBuffer = new float[3];
		this.inputBuffer = new float[3];
		outputBuffer = new float[3];
		this.renderingIntent = renderingIntent;
		this.blackPointCompensation = blackPointCompensation;
		this.gamutCheck = gamutCheck;
		this.srcColorSpace = srcColorSpace;
		this.dstColorSpace = dstColorSpace;
		outputColorSpace = this.dstColorSpace;
		currentColorSpace = this.srcColorSpace;
	}

	/**
	 * The first stream is read device-to-PCS and the second PCS-to-device, since this() starts
	 * with inputFirst true and addProfile flips it after each profile.
	 */
	public ColorTransformChain(Stream srcIccProfile, Stream dstIccProfile) {
		this();
		addProfile(srcIccProfile);
		addProfile(dstIccProfile);
	}

	public ColorTransformChain(String srcIccProfile, String dstIccProfile) {
		this();
		addProfile(srcIccProfile);
		addProfile(dstIccProfile);
	}

	/**
	 * The file stream is disposed in the finally block whether loading and adding succeed or
	 * throw.
	 */
	public final void addProfile(String path) {
		FileStream2 fileStream = FileHelper.openRead(path);
		try {
			IccProfile profile = new IccProfile();
			profile.load(fileStream);
			addProfile(profile);
		} finally {
			if (fileStream != null) {
				fileStream.dispose();
			}
		}
	}

	public final void addProfile(Stream stream) {
		if (stream == null) {
			throw new ArgumentNullException2("stream");
		}

		IccProfile profile = new IccProfile();
		profile.load(stream);
		addProfile(profile);
	}

	/**
	 * Runs through the chain's own inputBuffer and outputBuffer, so lengths must equal theirs
	 * exactly; values are narrowed to float on the way in.
	 */
	public final void transformPixels(double[] srcPixel, double[] dstPixel) {
		if (srcPixel == null) {
			throw new ArgumentNullException2("srcPixel");
		}

		if (dstPixel == null) {
			throw new ArgumentNullException2("dstPixel");
		}

		// With no profiles, srcPixel.length values are copied unchanged, so dstPixel must be at
		// least that long.
		if (transforms.size() == 0) {
			System.arraycopy(srcPixel, 0, dstPixel, 0, srcPixel.length);
			return;
		}

		if (srcPixel.length != inputBuffer.length) {
			throw new ArgumentException2();
		}

		if (dstPixel.length != outputBuffer.length) {
			throw new ArgumentException2();
		}

		for (int i = 0; i < srcPixel.length; ++i) {
			inputBuffer[i] = (float) srcPixel[i];
		}

		transformPixels(inputBuffer, outputBuffer);

		for (int i = 0; i < dstPixel.length; ++i) {
			dstPixel[i] = outputBuffer[i];
		}
	}

	/**
	 * Exposes the private full constructor so intent and both color spaces can be given together.
	 */
	static ColorTransformChain createTransform(boolean inputFirst, int renderingIntent, boolean blackPointCompensation,
			boolean gamutCheck, long srcColorSpace, long dstColorSpace) {
		return new ColorTransformChain(inputFirst, renderingIntent, blackPointCompensation, gamutCheck, srcColorSpace,
				dstColorSpace);
	}

	/**
	 * Passes the unset intent marker so the intent comes from the header or the previous profile.
	 */
	final void addProfile(IccProfile profile) {
		addProfile(profile, 1061109567, blackPointCompensation, gamutCheck);
	}

	public final void addProfile(IccProfile profile, int renderingIntent, boolean blackPointCompensation,
			boolean gamutCheck) {
		if (profile == null) {
			throw new ArgumentNullException2("profile");
		}

		long deviceClass = profile.getHeader().getDeviceClass();
		// only 'scnr', 'mntr' and 'prtr' profile classes are accepted
		if (deviceClass != 1935896178L && deviceClass != 1835955314L
				&& deviceClass != 1886549106L) {
			throw new ObjectDisposedException2(
					StringHelper.format("Type of profile {0} is not supported",
							new Object[]{ColorUtils.signatureToString(deviceClass)}));
		}

		long srcPcsSpace;
		long dstPcsSpace;

		// inputFirst decides which header field is the transform's input and which its output.
		if (inputFirst) {
			srcPcsSpace = profile.getHeader().getColorSpace();
			dstPcsSpace = profile.getHeader().getPcs();
		} else {
			srcPcsSpace = profile.getHeader().getPcs();
			dstPcsSpace = profile.getHeader().getColorSpace();
			// 'abst' profile class
			if (profile.getHeader().getDeviceClass() == 1633842036L) {
				// An abstract profile in the output position is applied input-first with intent 0;
				// since inputFirst flips at the end, the next profile is still read PCS-to-device.
				inputFirst = true;
				renderingIntent = 0;
			}
		}

		// An unset intent is resolved: input-direction profiles take their header's intent,
		// output-direction ones the previous profile's, and either falls back to 0 if still unset.
		if (renderingIntent == 1061109567) {
			if (inputFirst) {
				renderingIntent = profile.getHeader().getRenderingIntent();
				if (renderingIntent == 1061109567) {
					renderingIntent = 0;
				}
			} else {
				renderingIntent = this.renderingIntent;
				if (renderingIntent == 1061109567) {
					renderingIntent = 0;
				}
			}
		}

		// The first profile fixes srcColorSpace when none was given; otherwise it, and each later
		// profile against currentColorSpace, must be compatible or ProfileMismatchException is
		// thrown before any transform is added.
		if (transforms.size() == 0) {
			if (srcColorSpace == 1061109567L) {
				currentColorSpace = srcPcsSpace;
				srcColorSpace = srcPcsSpace;
			} else if (!ColorUtils.isCompatible(srcColorSpace, srcPcsSpace)) {
				throw new ProfileMismatchException();
			}
		} else {
			if (!ColorUtils.isCompatible(currentColorSpace, srcPcsSpace)) {
				throw new ProfileMismatchException();
			}
		}

		// Only the first profile sizes inputBuffer; the & 0xFF mask keeps the low 8 bits as a
		// non-negative channel count.
		if (transforms.size() == 0
				&& inputBuffer.length != (ColorUtils.channelCount(srcPcsSpace) & 0xFF)) {
			inputBuffer = new float[ColorUtils.channelCount(srcPcsSpace)
					& 0xFF];
		}

		// outputBuffer follows the newest profile's output channel count, e.g. adding a 4-channel
		// output after a 3-channel one grows it from 3 to 4.
		if (outputBuffer.length != (ColorUtils.channelCount(dstPcsSpace) & 0xFF)) {
			outputBuffer = new float[ColorUtils.channelCount(dstPcsSpace)
					& 0xFF];
		}

		// workBuffer only grows, to the larger of the input and output sizes, because pixels are
		// transformed in place in it.
		if (workBuffer.length < MathHelper.max(inputBuffer.length, outputBuffer.length)) {
			workBuffer = new float[MathHelper.max(inputBuffer.length, outputBuffer.length)];
		}

		ColorTransform transform = ColorTransform.create(profile, inputFirst,
				renderingIntent, blackPointCompensation, gamutCheck);
		transform.prepareTransform();

		// Chain state changes only after the transform is created and prepared, so a failure there
		// adds nothing.
		transforms.addItem(transform);
		inputFirst = !inputFirst;
		this.renderingIntent = renderingIntent;
		currentColorSpace = dstPcsSpace;

		// Without an explicit destination, the chain's final output space follows the latest
		// profile.
		if (dstColorSpace == 1061109567L) {
			outputColorSpace = currentColorSpace;
		}
	}

	/**
	 * workBuffer and labConverter hold per-instance state that each call overwrites.
	 */
	public final void transformPixels(float[] srcPixel, float[] dstPixel) {
		if (srcPixel == null) {
			throw new ArgumentNullException2("srcPixel");
		}

		if (dstPixel == null) {
			throw new ArgumentNullException2("dstPixel");
		}

		if (transforms.size() == 0) {
			System.arraycopy(srcPixel, 0, dstPixel, 0, srcPixel.length);
			return;
		}

		if (srcPixel.length != inputBuffer.length) {
			throw new ArgumentException2();
		}

		if (dstPixel.length != outputBuffer.length) {
			throw new ArgumentException2();
		}

		System.arraycopy(srcPixel, 0, workBuffer, 0, srcPixel.length);

		// LabConverter starts from the chain's source space, flagged as compensated Lab only when
		// that space is Lab and the first transform is black-point compensated.
		labConverter.setColorSpace(srcColorSpace, transforms.get_Item(0)
				.isBlackPointCompensated());
		Iterator iterator = transforms.iterator();
		while (iterator.hasNext()) {
			ColorTransform transform = (ColorTransform) iterator.next();
			// Re-encodes Lab or XYZ to what this transform expects before applying it in place.
			labConverter.convert(workBuffer, transform);
			transform.transform(workBuffer);
		}

		// Final re-encoding to outputColorSpace; only dstPixel.length values are copied out.
		labConverter.convert(workBuffer, outputColorSpace);

		System.arraycopy(workBuffer, 0, dstPixel, 0, dstPixel.length);
	}

	/**
	 * Only the list is emptied: inputFirst, the stored intent, color spaces and buffer sizes keep
	 * their values, and the next profile is checked as the first one against srcColorSpace.
	 */
	final void clearProfiles() {
		transforms.clear();
	}

	// Fields
	private long srcColorSpace;
	/**
	 * Space produced by the whole chain: dstColorSpace if given, else the last profile's output
	 * space.
	 */
	private long outputColorSpace;
	private long dstColorSpace;
	/**
	 * Space produced after the most recently added profile; the next profile's input must be
	 * compatible with it.
	 */
	private long currentColorSpace;
	private float[] workBuffer;
	private float[] inputBuffer;
	private float[] outputBuffer;
	private float[] spareBuffer = new float[3];
	private LabConverter labConverter = new LabConverter();
}
