/*
 * Pattern-fill layer effect (type code 7) backed by a descriptor block. The constructor keeps the
 * block, and loadSettings reads the flags, blend mode, opacity and pattern properties from it.
 * updateSettings writes those fields back into the same block's items in place. applyEffect
 * renders the pattern onto a PixelSurface and builds a fill buffer that keeps each source pixel's
 * alpha. It then blends the buffer into the pixels through BlendCompositor and returns the part
 * that overlaps the layer. createDefaultSettings builds a new block in the shape that loadSettings
 * reads.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.FillRenderer;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.PatternFillSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blending.BlendCompositor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blending.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.surfaces.PixelSurface;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class ShadowEffect implements Effect
{
	private PatternFillSettings fillSettings;
	/**
	 * True by default, but loadSettings replaces it whenever the block has an "enab" item.
	 */
	private boolean enabled = true;
	private long mode;
	/**
	 * The full 0–255 range is kept here, read as unsigned with & 0xFF; the descriptor stores the
	 * value as a percentage.
	 */
	private byte opacity;
	private boolean present;
	private boolean showInDialog;
	/**
	 * Shared by loadSettings and updateSettings; updateSettings writes into this block's items
	 * rather than building a new one.
	 */
	private ArrayBlock settings;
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

	@Override
	public final long getMode()
	{
		return this.mode;
	}

	@Override
	public final void setMode(long value)
	{
		this.mode = value;
	}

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

	@Override
	public final int getTypeCode()
	{
		return 7;
	}

	public final PatternFillSettings getFillSettings()
	{
		return this.fillSettings;
	}

	public final void setFillSettings(PatternFillSettings value)
	{
		this.fillSettings = value;
	}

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

	public ShadowEffect(DescriptorItem settings)
	{
		this.settings = (ArrayBlock)settings;
		// Must exist before loadSettings, which reads pattern properties into it.
		this.fillSettings = PatternFillSettings.createDefault();
		this.loadSettings(settings);
	}

	/**
	 * The order sets the switch cases: 0 "enab", 1 "present", 2 "showInDialog", 3 "Md  ", 4
	 * "Opct".
	 */
	public static final KeyIndex nameIndex = new KeyIndex("enab", "present", "showInDialog", "Md  ", "Opct");

	@Override
	public final PixelResult<int[], Rectangle2> applyEffect(
		int[] pixels, LayerEffects allEffects, Rectangle2 initialRect, Point2 shadowOffset, Point2 olOffset, PsdLayer layer)
	{
		// Sized from the layer's dimensions.
		int[] fillPixels = new int[layer.getWidth() * layer.getHeight()];
		Rectangle2 renderRect = initialRect;
		Rectangle2 layerRect = new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
		Rectangle2 intersectRect = Rectangle2.intersect(renderRect, layerRect);
		// If the render area and the layer do not overlap, nothing is rendered, and the input
		// pixels are returned with a Clone of initialRect.
		if (intersectRect.isEmpty())
		{
			return new PixelResult<int[], Rectangle2>(pixels, (Rectangle2)(initialRect.Clone()));
		}
		
		int width = renderRect.getWidth();
		int height = renderRect.getHeight();
		// The surface has the size of renderRect, which is initialRect.
		PixelSurface surf = new PixelSurface(layer, width, height);
		// The finally block closes the surface even if rendering or the copy loop throws.
		try
		{
			FillRenderer fRend = new FillRenderer(
				surf, renderRect, this.fillSettings);
			fRend.render(renderRect);
			int right = intersectRect.getRight();
			int top = intersectRect.getTop();
			int bottom = intersectRect.getBottom();
			int left = intersectRect.getLeft();
			int rRLeft = renderRect.getLeft();
			int rRTop = renderRect.getTop();
			int rectWidth = intersectRect.getWidth();
			// Walks the overlap in absolute coordinates, with x in the outer loop and y in the
			// inner loop.
			for (int x = left; x < right; x++)
			{
				for (int y = top; y < bottom; y++)
				{
					// writeIndex is relative to the overlap and sourceIndex to renderRect. For
					// example, with the overlap at left 10, top 5, width 20, and renderRect at 0,0
					// with width 100, pixel (12,7) gives writeIndex 2 + 2*20 = 42 and sourceIndex
					// 12 + 7*100 = 712.
					int writeIndex = (x - left) + ((y - top) * rectWidth);
					int sourceIndex = (x - rRLeft) + ((y - rRTop) * width);
					int a = surf.getArgb32Pixel(x, y);
					int r = (a >> 16) & 0XFF;
					int g = (a >> 8) & 0XFF;
					int b = a & 0XFF;
					// Drops the surface pixel's alpha and keeps only its RGB, so the next line can
					// take alpha from the layer's own pixel; the fill therefore follows the
					// layer's transparency.
					int rgb = ((int)r << 16) | ((int)g << 8) | (int)b;
					rgb |= pixels[sourceIndex] & 0XFF000000;
					fillPixels[writeIndex] = rgb;
				}
			}
		}
		finally
		{
			surf.close();
		}

		// Blends the fill over the overlap using the loaded mode and opacity, then cuts that
		// region out of pixels; the returned rectangle is the overlap, not initialRect.
		BlendCompositor.blend(pixels, renderRect, fillPixels, intersectRect, this.mode, this.opacity);
		int[] pixelRes = BlendCompositor.extractRegion(pixels, renderRect, intersectRect);
		return new PixelResult<int[], Rectangle2>(pixelRes, intersectRect);
	}

	@Override
	public final void updateSettings()
	{
		// Items under other keys are skipped; each known key must hold the item type cast below,
		// or a ClassCastException is thrown.
		for (DescriptorItem item : this.settings.getItems())
		{
			switch (nameIndex.indexOf(item.getKey().getValue()))
			{
				case 0:
					((BooleanDescriptorItem)item).setValue(this.enabled);
					break;
				case 1:
					((BooleanDescriptorItem)item).setValue(this.present);
					break;
				case 2:
					((BooleanDescriptorItem)item).setValue(this.showInDialog);
					break;
				case 3:
					((ObjectBlock)item).setClassName(new DescriptorKey(LayerEffectConverter.codeToBlendMode(this.mode)));
					break;
				case 4:
					((ByteBlock)item).setValue(((double)(this.opacity & 0xFF) / 255.0) * 100.0);
					break;
			}
		}
		// The pattern properties are written after the scalar items.
		LayerEffectConverter.writePatternProperties(this.fillSettings, this.settings);
	}

	public static ArrayBlock createDefaultSettings()
	{
		// A new default effect has all three flags set to true.
		BooleanDescriptorItem _enab = new BooleanDescriptorItem(new DescriptorKey("enab"));
		_enab.setValue(true);
		
		BooleanDescriptorItem _present = new BooleanDescriptorItem(new DescriptorKey("present"));
		_present.setValue(true);
		
		BooleanDescriptorItem _showInDialog = new BooleanDescriptorItem(new DescriptorKey("showInDialog"));
		_showInDialog.setValue(true);
		
		// The blend mode comes from the fixed code 1852797549L, passed through codeToBlendMode as
		// updateSettings does.
		ObjectBlock _Md = new ObjectBlock(new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey(LayerEffectConverter.codeToBlendMode(1852797549L)));
		ArrayBlock _Clr = LayerEffectConverter.createRgbSection((byte)0, (byte)0, (byte)0);
		ByteBlock _Opct = new ByteBlock(new DescriptorKey("Opct"));
		_Opct.setValue(100.0);
		
		ObjectList<DescriptorItem> _Ptr = new ObjectList<DescriptorItem>();
		_Ptr.addItem(_enab);
		_Ptr.addItem(_present);
		_Ptr.addItem(_showInDialog);
		_Ptr.addItem(_Md);
		_Ptr.addItem(_Clr);
		_Ptr.addItem(_Opct);
		// Each call creates a new Guid.newGuid() string for the generated pattern, with a black
		// colour and a zero point.
		_Ptr.addRange(PatternFillSettings.create("Ptrn", Color2.getBlack(), "DefaultGeneratedPattern", 
                Guid.newGuid().toString(), 100.0, false, Point2.to_PointF(new Point2(0, 0))));

		
		// Uses "patternFill" as both the key and the class name.
		return new ArrayBlock(new DescriptorKey("patternFill"), new DescriptorKey("patternFill"), "\0", _Ptr.toArray(new DescriptorItem[0]));
	}

	public final void loadSettings(DescriptorItem settings)
	{
		// Replaces the kept block, so later updateSettings calls write into this one.
		this.settings = (ArrayBlock)settings;
		for (DescriptorItem item : this.settings.getItems())
		{
			String name = item.getKey().getValue();
			switch (nameIndex.indexOf(name))
			{
				case 0:
					this.enabled = ((BooleanDescriptorItem)item).getValue();
					break;
				case 1:
					this.present = ((BooleanDescriptorItem)item).getValue();
					break;
				case 2:
					this.showInDialog = ((BooleanDescriptorItem)item).getValue();
					break;
				case 3:
					this.mode = LayerEffectConverter.blendModeToCode((ObjectBlock)item);
					break;
				case 4:
					// Converts a percentage to 0–255 with rounding: 50 gives 50*2.55 + 0.5 = 128.0
					// before TypeUtils.toByte.
					this.opacity = TypeUtils.toByte((((ByteBlock)item).getValue() * 2.55 + 0.5));
					break;
			}
		}
		// Pattern properties are read after the scalar items, into the fillSettings the
		// constructor created.
		LayerEffectConverter.readPatternProperties(this.fillSettings, settings);
	}
}
