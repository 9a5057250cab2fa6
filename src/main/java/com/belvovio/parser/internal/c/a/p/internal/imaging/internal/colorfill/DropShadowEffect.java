package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.BlendCompositor;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ColorComponentItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.KeyDescriptorListResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;

import java.util.Arrays;

public class DropShadowEffect implements Effect
{
	/**
	 * These are cubic interpolation weights, one row for each power of the parameter.
	 */
	static final double[][] cubicWeights = new double[][]
	{
		new double[] { -0.5, 1.5, -1.5, 0.5 }, new double[] { 1.0, -2.5, 2.0, -0.5 }, new double[] { -0.5, 0.0, 0.5, 0.0 }, new double[] { 0.0, 1.0, 0.0, 0.0 }
	};

	/**
	 * Key indices cache.
	 */
	public static final KeyIndex propertyKeys = new KeyIndex("enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg", "layerConceals", "TrnS", "Md  ", "Clr ", "Opct");
	/**
	 * Gets a value indicating whether this {@link DropShadowEffect} is enabled.
	 */
	private boolean enabled = true;

	/**
	 * The blend mode code.
	 */
	private long blendMode;
	/**
	 * Gets a value indicating the shadow color.
	 */
	private final Color2 shadowColor = new Color2();
	/**
	 * Gets a value indicating the secondary color.
	 */
	private final Color2 secondaryColor = new Color2();
	/**
	 * Gets a value indicating the opacity. The range is 0..255
	 */
	private byte opacity;
	/**
	 * Gets a value indicating the angle in degrees.
	 */
	private int angle;
	/**
	 * Gets or sets a value indicating whether use the global angle.
	 */
	private boolean useGlobalLight;
	/**
	 * Gets or sets the distance in pixels.
	 */
	private int distance;
	/**
	 * Gets or sets the choke in percent of the size.
	 */
	private int choke;
	/**
	 * Gets or sets the shadow size in pixels.
	 */
	private int size;
	/**
	 * Gets the transfer table.
	 */
	private byte[] transferTable = new byte[256];
	/**
	 * Gets or sets a value indicating whether the shadow is anti aliased.
	 */
	private boolean antiAlias;
	/**
	 * Gets or sets the shadow noise in percent.
	 */
	private int noise;
	/**
	 * Gets or sets a value indicating whether layer masks conceal the effect.
	 */
	private boolean layerConceals = true;
	/**
	 * Descriptor for shadow effect.
	 */
	private final ArrayBlock descriptor;
	/**
	 * Both flags keep their default of false unless they are set.
	 */
	private boolean present;
	private boolean showInDialog;

	/**
	 * Initializes a new instance of the {@link DropShadowEffect} class.
	 * @param descriptor The dictionary description.
	 */
	public DropShadowEffect(DescriptorItem descriptor)
	{
		// The descriptor must be an ArrayBlock; anything else fails with a ClassCastException
		// here.
		this.descriptor = (ArrayBlock) descriptor;
		loadFromDescriptor((ArrayBlock) descriptor);
	}

	/**
	 * Creates a descriptor with the default drop shadow settings.
	 */
	public static ArrayBlock buildDefaultDescriptor()
	{
		// The defaults are black at full opacity, angle 90 with global light on, distance 3, choke
		// 0 and size 7, with no noise and no anti-aliasing.
		DescriptorItem[] items = new DescriptorItem[]
		{
			BooleanDescriptorItem.create(new DescriptorKey("enab"), true),
			BooleanDescriptorItem.create(new DescriptorKey("present"), true),
			BooleanDescriptorItem.create(new DescriptorKey("showInDialog"), true), new ObjectBlock(new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey(LayerEffectConverter.codeToBlendMode(1852797549L))),
			LayerEffectConverter.createRgbSection((byte)0, (byte)0, (byte)0), ByteBlock.create(new DescriptorKey("Opct"), 0x23507263, 100d), BooleanDescriptorItem.create(new DescriptorKey("uglg"), true), ByteBlock.create(new DescriptorKey("lagl"), 0x23416E67, 90d), ByteBlock.create(new DescriptorKey("Dstn"), 0x2350786C, 3d), ByteBlock.create(new DescriptorKey("Ckmt"), 0x2350786C, 0d),
			ByteBlock.create(new DescriptorKey("blur"), 0x2350786C, 7d), ByteBlock.create(new DescriptorKey("Nose"), 0x23507263, 0d), BooleanDescriptorItem.create(new DescriptorKey("AntA"), false), ObjectDecoder.create("TrnS"), BooleanDescriptorItem.create(new DescriptorKey("layerConceals"), true)
		};
		return new ArrayBlock(new DescriptorKey("DrSh"), new DescriptorKey("\0"), StringUtils.EMPTY, items);
	}

	/**
	 * Gets or sets a value indicating whether this {@link DropShadowEffect} is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		return this.enabled;
	}

	@Override
	public final void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	/**
	 * Gets or sets the blend mode.
	 */
	@Override
	public final long getBlendMode()
	{
		return this.blendMode;
	}

	@Override
	public final void setBlendMode(long value1)
	{
		this.blendMode = value1;
	}

	/**
	 * Gets the shadow color.
	 */
	public final Color2 getShadowColor()
	{
		return this.shadowColor;
	}

	public final void setShadowColor(Color2 value)
	{
		// The color is copied into the existing field, so later changes to the argument do not
		// reach this effect.
		value.CloneTo((Color2)this.shadowColor);
	}

	/**
	 * Gets the secondary color.
	 */
	public final Color2 getSecondaryColor()
	{
		return this.secondaryColor;
	}

	public final void setSecondaryColor(Color2 value)
	{
		value.CloneTo((Color2)this.secondaryColor);
	}

	/**
	 * Gets or sets the opacity.
	 */
	@Override
	public final byte getOpacity()
	{
		return this.opacity;
	}

	@Override
	public final void setOpacity(byte value)
	{
		this.opacity = value;
	}

	/**
	 * Gets value that specifies whether the effect is present.
	 * @return Returns Present value.
	 */
	@Override
	public final boolean isPresent()
	{
		return this.present;
	}

	@Override
	public final void setPresent(boolean value)
	{
		this.present = value;
	}

	/**
	 * Gets value that specifies whether show in dialog.
	 * @return Returns showInDialog value.
	 */
	@Override
	public final boolean isShowInDialog()
	{
		return this.showInDialog;
	}

	@Override
	public final void setShowInDialog(boolean value)
	{
		this.showInDialog = value;
	}

	/**
	 * Gets or sets the angle in degrees.
	 */
	public final int getAngle()
	{
		return this.angle;
	}

	public final void setAngle(int value)
	{
		this.angle = value;
	}

	/**
	 * Gets a value indicating whether use the global angle.
	 */
	public final boolean isUseGlobalLight()
	{
		return this.useGlobalLight;
	}

	public final void setUseGlobalLight(boolean value)
	{
		this.useGlobalLight = value;
	}

	/**
	 * Gets or sets the distance in pixels.
	 */
	public final int getDistance()
	{
		return this.distance;
	}

	public final void setDistance(int value)
	{
		this.distance = value;
	}

	/**
	 * Gets or sets the choke in percent of the size.
	 */
	public final int getChoke()
	{
		return this.choke;
	}

	public final void setChoke(int value)
	{
		this.choke = value;
	}

	/**
	 * Gets or sets the shadow size in pixels.
	 */
	public final int getSize()
	{
		return this.size;
	}

	public final void setSize(int value)
	{
		this.size = value;
	}

	/**
	 * Gets the transfer table.
	 */
	public final byte[] getTransferTable()
	{
		return this.transferTable;
	}

	public final void setTransferTable(byte[] value)
	{
		this.transferTable = value;
	}

	/**
	 * Gets a value indicating whether the shadow is anti aliased.
	 */
	public final boolean isAntiAlias()
	{
		return this.antiAlias;
	}

	public final void setAntiAlias(boolean value)
	{
		this.antiAlias = value;
	}

	/**
	 * Gets the shadow noise in percent.
	 */
	public final int getNoise()
	{
		return this.noise;
	}

	public final void setNoise(int value)
	{
		this.noise = value;
	}

	/**
	 * Gets or sets a value indicating whether [layer conceals].
	 */
	public final boolean isLayerConceals()
	{
		return this.layerConceals;
	}

	public final void setLayerConceals(boolean value)
	{
		this.layerConceals = value;
	}

	/**
	 * Gets effect's properties kind flag.
	 */
	@Override
	public final int getKind()
	{
		return 0;
	}

	/**
	 * Renders the drop shadow of the layer and composites it with the given pixels.
	 */
	@Override
	public final PixelResult<int[], Rectangle2> applyEffect(int[] data, LayerEffects effectsEffectsResource, Rectangle2 sourceBounds, Point2 offSetOp, Point2 edgeItem, PsdLayer layer)
	{
		if (!this.enabled)
		{
			// A disabled effect returns the input pixels and bounds as they are.
			return new PixelResult<int[], Rectangle2>(data, sourceBounds);
		}

		Effect effectResource = effectsEffectsResource.findChannel(0);
		if (effectResource == null)
		{
			// Rendering needs the channel 0 entry; without it there are no settings to draw, so it
			// fails with a format error.
			throw new FormatException2("DropShadow effect resource is not already implemented");
		}

		final PixelBuffer sourceImage = new PixelBuffer();
		final PixelBuffer inputImage = new PixelBuffer();

		final DropShadowEffect dropShadowEffectChannel = (DropShadowEffect)effectResource;
		// When the global light flag is set, the angle is fixed at 90 degrees and the stored angle
		// is ignored.
		final int angle = dropShadowEffectChannel.useGlobalLight ? 90 : dropShadowEffectChannel.angle;

		// Shadow offset is the distance projected along the angle and then negated in X, so the
		// shadow falls opposite the light. Example: distance 3 at angle 90 gives cos 0 and sin 1,
		// so deltaX = 0 and deltaY = 3.
		final int deltaX = -TypeUtils.round(dropShadowEffectChannel.distance * MathUtils.cos(Math.PI * (angle / 180.0)));
		final int deltaY = TypeUtils.round(dropShadowEffectChannel.distance * MathUtils.sin(Math.PI * (angle / 180.0)));

		// The shadow canvas grows by size on every side so the spread and blur have room. Example:
		// a 100 by 50 layer with size 7 gives 114 by 64. addExact throws rather than wrapping on
		// overflow.
		final int widthOwner = Math.addExact(layer.getWidth(), Math.multiplyExact(dropShadowEffectChannel.size, 2));
		final int heightOwner = Math.addExact(layer.getHeight(), Math.multiplyExact(dropShadowEffectChannel.size, 2));
		initBounds(dropShadowEffectChannel, effectsEffectsResource, widthOwner, heightOwner, deltaX, deltaY);

		// The canvas is prefilled with the shadow color; the masking or spread below decides where
		// it shows.
		int[] pixels = new int[Math.multiplyExact(widthOwner, heightOwner)];

		// The width and height of the canvas are written into slot 0 of these arrays.
		effectsEffectsResource.getBitDepths()[0] = widthOwner;
		effectsEffectsResource.getColorModes()[0] = heightOwner;

		Arrays.fill(pixels, dropShadowEffectChannel.shadowColor.toArgb());
		sourceImage.setWidth(layer.getWidth());
		sourceImage.setHeight(layer.getHeight());

		Rectangle2 aoi = Rectangle2.intersect(new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()), sourceBounds);

		final int[] alphaData = new int[layer.getWidth() * layer.getHeight()];
		BlendCompositor.copyRegion(alphaData, aoi, data, sourceBounds);

		sourceImage.setPixels(alphaData);

		inputImage.setWidth(widthOwner);
		inputImage.setHeight(heightOwner);
		inputImage.setPixels(pixels);

		final PixelBuffer shadow;
		// With size 0 there is nothing to spread, so the layer alpha is used directly as a mask
		// over the colored canvas.
		if (dropShadowEffectChannel.size == 0)
		{
			PixelBuffer[] refShaddow = new PixelBuffer[] { inputImage };
			ObjectDecoder.colorize(refShaddow, dropShadowEffectChannel.shadowColor);
			ObjectDecoder.applyMask(refShaddow, sourceImage);
			shadow = refShaddow[0];
		}
		else
		{
			PixelBuffer[] refShaddow = new PixelBuffer[] { inputImage };
			// The helpers take one-element arrays so they can replace the buffer; the result is
			// always read back from slot 0.
			ObjectDecoder.spread(refShaddow, sourceImage, dropShadowEffectChannel.size, dropShadowEffectChannel.size);
			ObjectDecoder.fillColor(refShaddow, dropShadowEffectChannel.shadowColor);
			shadow = refShaddow[0];
		}

		// split the size into a choke part and a blur part
		final int chokeIceAmount = (dropShadowEffectChannel.choke * dropShadowEffectChannel.size + 50) / 100;
		// The choke part and the blur part always add up to size, so a choke of 100 leaves no blur
		// and a choke of 0 leaves all of size to the blur.
		final int intoBlurChokeIceAmount = dropShadowEffectChannel.size - chokeIceAmount;

		PixelBuffer choked = shadow;
		// Skipping a zero amount leaves the buffer unchanged instead of running the radius step
		// for nothing.
		if (chokeIceAmount != 0)
		{
			PixelBuffer[] refSpreaded = new PixelBuffer[] { choked };

			ObjectDecoder.applyRadius(refSpreaded, chokeIceAmount);
			ObjectDecoder.invert(refSpreaded, true);
			choked = refSpreaded[0];
		}

		PixelBuffer blurred = choked;
		if (intoBlurChokeIceAmount != 0)
		{
			PixelBuffer[] refBlurred = new PixelBuffer[] { blurred };
			ObjectDecoder.applyRadius(refBlurred, intoBlurChokeIceAmount);
			blurred = refBlurred[0];
		}

		PixelBuffer[] refShadow = new PixelBuffer[] { blurred };
		// The transfer table reshapes the shadow after choke and blur, so it must run after both.
		ObjectDecoder.applyTransferTable(refShadow, dropShadowEffectChannel.getTransferTable(), dropShadowEffectChannel.antiAlias, true);
		PixelBuffer shadow1 = refShadow[0];
		if (dropShadowEffectChannel.noise > 0)
		{
			// Noise is seeded with the shadow position on the canvas, so the pattern follows where
			// the shadow is placed.
			ObjectDecoder.addNoise(refShadow, dropShadowEffectChannel.noise, effectsEffectsResource.getWidths()[0] + layer.getLeft(), effectsEffectsResource.getOffsetsX()[0] + layer.getTop(), effectsEffectsResource);
			shadow1 = refShadow[0];
		}

		// The row data must hold the final pixels, after noise, because it is read back from the
		// resource.
		effectsEffectsResource.getRowData()[0] = shadow1.getPixels();

		final int[] dsRgbBytes = shadow1.getPixels();

		// The result bounds sit at the layer position shifted by the offset and widened by size on
		// each side, matching the origin stored by initBounds.
		PixelResult<int[], Rectangle2> result = new PixelResult<int[], Rectangle2>(ArrayCopier.copy(dsRgbBytes), new Rectangle2(-dropShadowEffectChannel.size + deltaX + layer.getLeft(), -dropShadowEffectChannel.size + deltaY + layer.getTop(), widthOwner, heightOwner));

		// resulting bounds intersection
		Rectangle2 intersect = Rectangle2.intersect(new Rectangle2(-dropShadowEffectChannel.size + deltaX + layer.getLeft(), -dropShadowEffectChannel.size + deltaY + layer.getTop(), widthOwner, heightOwner), sourceBounds);
		// Only the overlap of the shadow and the source bounds is taken from the input, so parts
		// of the shadow outside the source keep their own pixels.
		int[] dsRgbBytesInput = BlendCompositor.extractRegion(data, sourceBounds, intersect);
		BlendCompositor.compositeRegion(result.getValue(), result.getBounds(), dsRgbBytesInput, intersect, layer.getTimestamp(), layer.getOpacity());

		return new PixelResult<int[], Rectangle2>(result.getValue(), result.getBounds());
	}

	/**
	 * Writes the current property values back into the descriptor.
	 */
	@Override
	public final void applyToDescriptor()
	{
		for (DescriptorItem subElement : this.descriptor.getItems())
		{
			// Case numbers are positions in propertyKeys, so the key order there must not change.
			// Keys not handled here, such as TrnS, are left as they are.
			switch (propertyKeys.indexOf(subElement.getKey().getName()))
			{
				// Opacity is stored as 0..255 but written out as a percent. Example: 255 gives 100
				// and 128 gives about 50.2.
				case 12:
					((ByteBlock)subElement).setValue((this.opacity & 0xFF) / 255.0 * 100.0);
					break;
				case 11:
					// The color block is expected to hold red, green and blue in its first three
					// items.
					ArrayBlock ad = (ArrayBlock)subElement;
					((ColorComponentItem)(ad.getItems()[0])).setValue(this.shadowColor.getR() & 0xFF);

					((ColorComponentItem)(ad.getItems()[1])).setValue(this.shadowColor.getG() & 0xFF);

					((ColorComponentItem)(ad.getItems()[2])).setValue(this.shadowColor.getB() & 0xFF);

					break;
				case 10:
					((ObjectBlock)subElement).setClassKey(new DescriptorKey(LayerEffectConverter.codeToBlendMode(this.blendMode)));
					break;
				case 8:
					((BooleanDescriptorItem)subElement).setValue(this.layerConceals);
					break;
				case 7:
					((BooleanDescriptorItem)subElement).setValue(this.useGlobalLight);
					break;
				case 6:
					((BooleanDescriptorItem)subElement).setValue(this.antiAlias);
					break;
				case 5:
					((ByteBlock)subElement).setValue((double) this.noise);
					break;
				case 4:
					((ByteBlock)subElement).setValue((double) this.size);
					break;
				case 3:
					((ByteBlock)subElement).setValue((double) this.choke);
					break;
				case 2:
					((ByteBlock)subElement).setValue((double) this.distance);
					break;
				case 1:
					((ByteBlock)subElement).setValue((double) this.angle);
					break;
				case 0:
					((BooleanDescriptorItem)subElement).setValue(this.enabled);
					break;
			}
		}
	}

	/**
	 * Stores the shadow bounds, blend mode and opacity in the effects resource.
	 */
	private static void initBounds(DropShadowEffect dropShadowEffectChannel, LayerEffects effectsEffectsResource, int widthOwner, int heightOwner, int deltaX, int deltaY)
	{
		final int index = 0;
		// Slot 0 holds the shadow origin relative to the layer and its far edge; the far edge is
		// the origin plus the canvas size.
		effectsEffectsResource.getWidths()[index] = -dropShadowEffectChannel.size + deltaX;
		effectsEffectsResource.getOffsetsX()[index] = -dropShadowEffectChannel.size + deltaY;
		effectsEffectsResource.getHeights()[index] = effectsEffectsResource.getWidths()[index] + widthOwner;
		effectsEffectsResource.getOffsetsY()[index] = effectsEffectsResource.getOffsetsX()[index] + heightOwner;
		// Blend mode and opacity are copied here so the resource has them.
		effectsEffectsResource.getTimestamps()[index] = dropShadowEffectChannel.blendMode;
		effectsEffectsResource.getModes()[index] = dropShadowEffectChannel.opacity;
	}

	/**
	 * Reads the property values from the descriptor.
	 */
	private void loadFromDescriptor(ArrayBlock descriptor)
	{
		for (DescriptorItem subElement : descriptor.getItems())
		{
			final String key = subElement.getKey().getName();
			if (StringUtils.equals(key, "Md  "))
			{
				this.blendMode = LayerEffectConverter.blendModeToCode((ObjectBlock)subElement);
			}
			else if (StringUtils.equals(key, "Clr "))
			{
				this.setShadowColor(LayerEffectConverter.toColor((ArrayBlock)subElement));
			}
			else if (StringUtils.equals(key, "Opct"))
			{
				// Percent is turned into 0..255 with rounding. Example: 100 gives 255.5, which
				// truncates to 255.
				this.opacity = TypeUtils.toByte((((ByteBlock)subElement).getValue() * 2.55) + 0.5);
			}
			else if (StringUtils.equals(key, "lagl"))
			{
				this.angle = TypeUtils.round(((ByteBlock)subElement).getValue());
			}
			else if (StringUtils.equals(key, "Dstn"))
			{
				this.distance = TypeUtils.round(((ByteBlock)subElement).getValue());
			}
			else if (StringUtils.equals(key, "Ckmt"))
			{
				this.choke = TypeUtils.round(((ByteBlock)subElement).getValue());
			}
			else if (StringUtils.equals(key, "blur"))
			{
				this.size = TypeUtils.round(((ByteBlock)subElement).getValue());
			}
			else if (StringUtils.equals(key, "Nose"))
			{
				this.noise = TypeUtils.round(((ByteBlock)subElement).getValue());
			}
			else if (StringUtils.equals(key, "AntA"))
			{
				this.antiAlias = ((BooleanDescriptorItem)subElement).getValue();
			}
			else if (StringUtils.equals(key, "uglg"))
			{
				this.useGlobalLight = ((BooleanDescriptorItem)subElement).getValue();
			}
			else if (StringUtils.equals(key, "enab"))
			{
				this.enabled = ((BooleanDescriptorItem)subElement).getValue();
			}
			else if (StringUtils.equals(key, "layerConceals"))
			{
				this.layerConceals = ((BooleanDescriptorItem)subElement).getValue();
			}
			else if (StringUtils.equals(key, "TrnS"))
			{
				final DescriptorItem[] els = ((ArrayBlock)subElement).getItems();
				final byte[][] wrapper = new byte[1][];

				byte[] curveX; // horizontal coordinates of points

				curveX = new byte[256];
				byte[] curveY = new byte[256];
				byte[] curveZ = new byte[256];

				int n = 0; // number of points
				for (int j = 0; j < els.length; j++)
				{
					if (StringUtils.equals(els[j].getKey().getName(), "Crv "))
					{
						final DescriptorItem[] items = ((KeyDescriptorListResource)els[j]).getItems();
						// At most 256 curve points are read, to match the curve arrays; any extra
						// points are dropped.
						for (int i = 0; i < items.length && i < curveX.length; i++)
						{
							// Slots for items that are not points stay zero, but n counts only the
							// real points.
							curveX[i] = 0;
							curveY[i] = 0;
							curveZ[i] = 0;
							if (TypeUtils.isInstance(items[i], ArrayBlock.class))
							{
								final ArrayBlock curve = (ArrayBlock)items[i];
								if (StringUtils.equals(curve.getClassKey().getName(), "CrPt"))
								{
									n++;
									for (DescriptorItem stuffField : curve.getItems())
									{
										final String name = stuffField.getKey().getName();
										if (StringUtils.equals(name, "Hrzn"))
										{
											curveX[i] = TypeUtils.toByte(((ColorComponentItem)stuffField).getValue());
										}
										else if (StringUtils.equals(name, "Vrtc"))
										{
											curveY[i] = TypeUtils.toByte(((ColorComponentItem)stuffField).getValue());
										}
										else if (StringUtils.equals(name, "Cnty"))
										{
											// Cnty is stored inverted: a true value gives 0 and a
											// false value gives 1.
											curveZ[i] = (byte)(1 - (((BooleanDescriptorItem)stuffField).getValue() ? 1 : 0));
										}
									}
								}
							}
						}
						// The current table is passed in and the builder may swap it, so the field
						// is set again from the wrapper afterwards.
						wrapper[0] = this.getTransferTable();
						CurveUtils.buildTransferTable(wrapper, n, curveX, curveY, curveZ);
						this.transferTable = wrapper[0];
					}
				}
			}
		}
	}
}
