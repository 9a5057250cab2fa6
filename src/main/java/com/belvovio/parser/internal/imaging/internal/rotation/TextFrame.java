/*
 * Wraps a layer as a text item whose text, font, colour, name, bounds and transform come from a
 * TextContent chosen from the layer's resource blocks. initContent builds that content from the
 * first SmartObjectLayer or LayerInfo block, as a SmartObjectFrame or a DxfRecord, so the text
 * accessors depend on it having run. Smart-object content supplies bounds, transforms, encodings
 * and run styles. For any other content those accessors fall back to the layer's own edges or
 * return empty or null. Many reads and writes of the content hold a lock on the inherited brush2
 * object, and the drawText overloads fill in position, size and colour from the frame before
 * delegating.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SmartObjectLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.internal.fonts.FontCache;
import com.belvovio.parser.internal.imaging.internal.fonts.FontNameRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontDefaults;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontHandle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.TextEncoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.PsdImageWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.MetricsHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextLayout;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextLayoutEngine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextRunStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public class TextFrame extends PsdLayer implements TextItem
{
	/**
	 * Name of the default font descriptor, read once when the class loads; isFontSupported
	 * compares loaded font names against it to detect substitution.
	 */
	private static final String defaultFontName = FontDescriptor.getDefault().getName();
	/**
	 * Writer handed to the content objects built in initContent, so it must be assigned before
	 * initContent runs.
	 */
	private PsdImageWriter context;
	private TextContent content;
	private TextLayoutEngine layoutEngine;
	/**
	 * Only setDirty2 and the copy constructor change this flag; createDefaultHeader returns it.
	 */
	private boolean dirty2;
	/**
	 * Raster image owned by this frame and disposed in releaseManagedResources; the copy
	 * constructor does not carry it over.
	 */
	private RasterImage4 resourceHolder;

	/**
	 * The context is assigned before initContent because the content constructors take it. The
	 * resources are stored on the layer first and then scanned for the content block.
	 */
	TextFrame(ColorModel2 colorModel, Palette palette, PsdImageWriter context, ResourceBlock[] resources)
	{
		this(colorModel, palette);
		this.context = context;
		setResources(resources);
		initContent(resources);
	}

	/**
	 * Prepares only the colour model, palette and pixel loader. The content stays null until
	 * initContent or setContent runs, so the text accessors cannot be used on a frame built only
	 * this way.
	 */
	private TextFrame(ColorModel2 colorModel, Palette palette)
	{
		this.replaceThumbnail(colorModel);
		this.setPalette(palette);
		this.setDataLoader(new PixelDataLoader(this, palette, colorModel));
	}

	/**
	 * Leaves every field at its default, including a null content.
	 */
	private TextFrame()
	{
	}

	/**
	 * Copies the prototype layer's header, channels, flags, mask, additional info, name and
	 * resources, and calls updateChannelBuffers. It then derives the content from the copied
	 * resources, which needs context to be assigned first.
	 */
	private TextFrame(PsdLayer layer, PsdImageWriter context)
	{
		this(layer.getHeader(), layer.getPixelLoader());
		this.setChannels(layer.getChannels());
		this.setTimestamp(layer.getTimestamp());
		this.setOpacity(layer.getOpacity());
		this.setClippingFlag(layer.getClippingFlag());
		this.setFlagsByte(layer.getFlagsByte());
		this.setReserved(layer.getReserved());
		this.setLayerMask(layer.getLayerMask());
		this.setAdditionalInfo(layer.getAdditionalInfo());
		this.setRawLayerName(layer.getLayerName());
		this.setResources(layer.getResources());
		this.updateChannelBuffers();
		this.context = context;
		initContent(this.getResources());
	}

	public static TextFrame create(ColorModel2 graphicsImage, Palette colors)
	{
		return new TextFrame(graphicsImage, colors);
	}

	public static TextFrame create(PsdLayer prototype, PsdImageWriter context)
	{
		return new TextFrame(prototype, context);
	}

	public static TextFrame create(ColorModel2 image, Palette colors, PsdImageWriter context, ResourceBlock[] resources)
	{
		return new TextFrame(image, colors, context, resources);
	}

	public static TextFrame createEmpty()
	{
		return new TextFrame();
	}

	/*
	*  Gets text of this text item
	*  
	*/
	@Override
	public String resizeChannels()
	{
		// Holding the brush2 lock keeps this read from overlapping a setText made on another
		// thread.
		synchronized (brush2)
		{
			return content.getText();
		}
	}

	/*
	*  Gets rectangle that contains this text item
	*  
	*/
	public final RectangleF2 refreshLayerInfo()
	{
		SmartObjectFrame tso;
		SmartObjectFrame tempVar = TypeUtils.asType(content, SmartObjectFrame.class);
		tso = tempVar;
		if (tso != null)
		{
			float dpi = MetricsHelper.getScale(this.getNameInfo());
			return tso.getLayoutInfo().getBounds(dpi);
		}

		return new RectangleF2(PointF2.getEmpty(), Size2.to_SizeF(this.getSize()));
	}

	/**
	 * Smart-object content receives the rectangle, with the same scale as refreshLayerInfo, both
	 * in its layout info and on the frame itself. Otherwise each edge is rounded to an int, so a
	 * left of 10.6 becomes 11.
	 */
	public final void setBounds(RectangleF2 value)
	{

		SmartObjectFrame tso;
		SmartObjectFrame tempVar = TypeUtils.asType(content, SmartObjectFrame.class);
		tso = tempVar;
		if (tso != null)
		{
			float dpi = MetricsHelper.getScale(this.getNameInfo());
			tso.getLayoutInfo().setBounds(value, dpi);
			tso.setBounds(value, dpi);
			return;
		}

		this.setLeft(TypeUtils.castToInt(MathUtils.round(value.getLeft())));
		this.setTop(TypeUtils.castToInt(MathUtils.round(value.getTop())));
		this.setRight(TypeUtils.castToInt(MathUtils.round(value.getRight())));
		this.setBottom(TypeUtils.castToInt(MathUtils.round(value.getBottom())));
	}

	@Override
	public String updateReferencePoint()
	{
		synchronized (brush2)
		{
			return content.getName();
		}
	}

	/*
	*  Sets text for this text item.
	*  
	*/
	public void setText(String value)
	{
		synchronized (brush2)
		{
			content.setText(value);
		}
	}

	@Override
	public Font2 getFlagsInfo()
	{
		synchronized (brush2)
		{
			if (content.getFont() != null)
			{
				return content.getFont();
			}

			// Without a content font, a new Arial 10 font is built on every call, so each caller
			// gets a distinct object.
			return new Font2("Arial", 10f, 3);
		}
	}

	public final TextLayout getTimeInfo()
	{
		// The engine is created on first use and cached without the lock; copies made by
		// cloneObject share the same engine.
		if (layoutEngine == null)
		{
			this.layoutEngine = new TextLayoutEngine(this);
		}

		return this.layoutEngine;
	}

	@Override
	public Color2 getFillOpacityInfo()
	{
		synchronized (brush2)
		{
			return content.getColor();
		}
	}

	/**
	 * Returns the six values used by setTransform. Without smart-object content, they are identity
	 * scale plus the layer offset; for example, left 10 and top 20 give {1, 0, 0, 1, 10, 20}.
	 */
	public double[] getNameInfo()
	{
		synchronized (brush2)
		{
			SmartObjectFrame tso;
			SmartObjectFrame tempVar = TypeUtils.asType(content, SmartObjectFrame.class);
			tso = tempVar;
			if (tso != null)
			{
				return tso.getTransform();
			}

			return new double[]{1.0, 0.0, 0.0, 1.0, this.getLeft(), this.getTop()};
		}
	}

	public final void setTransform(double[] value)
	{
		// The length is checked before the content type, so a wrong-sized array throws even
		// without smart-object content. With other content, a six-value array is ignored.
		if (value.length != 6)
		{
			throw new ArgumentOutOfRangeException2("Transform matrix length must 6");
		}

		SmartObjectFrame tso;
		SmartObjectFrame tempVar = TypeUtils.asType(content, SmartObjectFrame.class);
		tso = tempVar;
		if (tso != null)
		{
			tso.setTransform(value);
		}
	}

	public final TextEncoding getLayerSettings()
	{
		SmartObjectFrame tso;
		SmartObjectFrame tempVar = TypeUtils.asType(content, SmartObjectFrame.class);
		tso = tempVar;
		// The cast happens outside the lock; with non-smart-object content tso is null and null
		// is returned.
		synchronized (brush2)
		{
			return tso != null ? tso.getEncoding() : null;
		}
	}

	public RasterImage4 getSectionDivider()
	{
		return this.resourceHolder;
	}

	public void setResource(RasterImage4 value)
	{
		this.resourceHolder = value;
	}

	public final boolean createDefaultHeader()
	{
		return this.dirty2;
	}

	public final void setDirty2(boolean value)
	{
		this.dirty2 = value;
	}


	/*
	*  Gets string format of text item.
	*
	*/
	public StringFormat2 createPlaceholderHeader()
	{
		synchronized (brush2)
		{
			return content.getStringFormat();
		}
	}


	/*
	*  Gets the text content backing this item.
	*  
	*/
	public TextContent createBlankHeader()
	{
		return content;
	}

	/**
	 * Replaces the content without the lock and leaves any cached layout engine in place.
	 */
	public void setContent(TextContent value)
	{
		content = value;
	}


	/**
	 * Each overload fills in what it lacks: the frame's left and top corner, the font size from
	 * getFlagsInfo and the colour from getFillOpacityInfo. It then calls the four-argument
	 * drawText on the content.
	 */
	@Override
	public void drawText(String text)
	{
		this.content.drawText(text, new Point2(this.getLeft(), this.getTop()), this.getFlagsInfo().getSize(), this.getFillOpacityInfo());
	}

	@Override
	public void drawText(String text, float size)
	{
		this.content.drawText(text, new Point2(this.getLeft(), this.getTop()), size, this.getFillOpacityInfo());
	}

	@Override
	public void drawText(String text, float size, Color2 color)
	{
		this.content.drawText(text, new Point2(this.getLeft(), this.getTop()), size, color);
	}

	@Override
	public void drawText(String text, Color2 color)
	{
		this.content.drawText(text, new Point2(this.getLeft(), this.getTop()), this.getFlagsInfo().getSize(), color);
	}

	@Override
	public void drawText(String text, Point2 point, float size)
	{
		this.content.drawText(text, point, size, this.getFillOpacityInfo());
	}

	@Override
	public void drawText(String text, Point2 point, Color2 color)
	{
		this.content.drawText(text, point, this.getFlagsInfo().getSize(), color);
	}

	@Override
	public void drawText(String text, Point2 point)
	{
		this.content.drawText(text, point, this.getFlagsInfo().getSize(), this.getFillOpacityInfo());
	}

	@Override
	public void drawText(String text, Point2 point, float size, Color2 color)
	{
		this.content.drawText(text, point, size, color);
	}

	/**
	 * Builds one style per layout run of smart-object content, in run order; any other content
	 * yields an empty array.
	 */
	public final TextRunStyle[] getTextItems()
	{
		ObjectList runStyles = new ObjectList<>();

		SmartObjectFrame tso;
		SmartObjectFrame tempVar = TypeUtils.asType(content, SmartObjectFrame.class);
		tso = tempVar;
		if (tso != null)
		{
			synchronized (brush2)
			{
				Iterator iterator = tso.getLayoutInfo().getRuns().iterator();
				try 
				{
					while (iterator.hasNext())
					{
						TextRun run = (TextRun)iterator.next();
						TextRunStyle runStyle = new TextRunStyle();
						runStyle.setFontName(run.getFontName());
						runStyle.setFontFamily(run.getFontFamily());
						runStyle.setFontSize(run.getFontSize());
						// Both branches replace the name and family set above. A cache hit on the
						// run's name uses the PostScript and family names and stores the font
						// weight as the indent. A miss uses the run's name and clears the family.
						FontNameRecord entry = FontCache.getFontByName(run.getName());
						if (entry != null)
						{
							runStyle.setFontName(entry.getPostScriptName());
							runStyle.setFontFamily(entry.getFamilyName());
							runStyle.setIndent(entry.getWeight());
						}
						else
						{
							runStyle.setFontName(run.getName());
							runStyle.setFontFamily(null);
						}

						runStyles.addItem(runStyle);
					}
				}
				finally
				{
					// The iterator is disposed, when it implements Disposable, even if building a
					// style throws.
					if (TypeUtils.isInstance(iterator, Disposable.class))
					{
						((Disposable)iterator).dispose();
					}
				}
			}
		}

		return (TextRunStyle[])runStyles.toArray(new TextRunStyle[0]);
	}

	private static float scale(float value, double allScale)
	{
		// Factors with a magnitude under 0.001 mean no scaling: 12 with factor 0 stays 12, while
		// 12 with factor 2 becomes 24.
		if (MathUtils.abs(allScale) < 0.001)
		{
			return value;
		}

		return (float)(value * allScale);
	}

	public static Font2 scaleFont(Font2 font, float emSize, double allScale)
	{
		// A FontCache hit switches to the full font name and ORs the cached weight into the style.
		// If that font proves unsupported, it is rebuilt under the family name with the same size
		// and style. A miss keeps the original name and skips the support check.
		FontNameRecord entry;

		int style = font.getStyle();
		entry = FontCache.getFontByName(font.getName());
		String fontName;
		if (entry != null)
		{
			fontName = entry.getFullFontName();
			style |= entry.getWeight();
		}
		else
		{
			fontName = font.getName();
		}

		Font2 scaled = new Font2(fontName, TextFrame.scale(emSize, allScale), style, 2);
		if (entry != null)
		{
			if (!TextFrame.isFontSupported(scaled))
			{
				scaled = new Font2(entry.getFamilyName(), TextFrame.scale(emSize, allScale), style, 2);
			}
		}

		return scaled;
	}

	// A font counts as unsupported when it was substituted by the default or fallback font.
	public static boolean isFontSupported(Font2 font)
	{
		// The handle is disposed in finally, whichever branch returns.
		FontHandle loaded = FontCache.getFont(font);
		try
		{
			// A font not requested under the default name but loaded under it was substituted.
			// Otherwise the result depends only on whether the loaded name matches the
			// FontDefaults instance.
			if (!font.getName().equals(defaultFontName))
			{
				if (loaded.getName().equals(defaultFontName))
				{
					return false;
				}
			}

			return !StringUtils.isEqual(loaded.getName(), FontDefaults.getInstance().getName());
		}
		finally
		{
			loaded.dispose();
		}
	}

	public static Font2 withFontName(Font2 font, String name)
	{
		// Keeps the size, style and unit and swaps only the name.
		return new Font2(name, font.getSize(), font.getStyle(), font.getUnit());
	}

	@Override
	protected void releaseManagedResources()
	{
		// The image is disposed and cleared before the base class releases its resources, so a
		// second call finds null and skips it.
		Image2 disposable = this.resourceHolder;
		if (disposable != null)
		{
			disposable.dispose();
			this.resourceHolder = null;
		}

		super.releaseManagedResources();
	}

	private void initContent(ResourceBlock[] resources)
	{
		// Blocks are scanned in array order and the loop stops at the first SmartObjectLayer or
		// LayerInfo, so the earlier block of either kind wins. If neither is present, content
		// keeps its previous value.
		for (ResourceBlock imageResourceBlock : resources)
		{
			if (TypeUtils.isOfType(imageResourceBlock, SmartObjectLayer.class))
			{
				content = new SmartObjectFrame(this, context, (SmartObjectLayer)imageResourceBlock);
				break;
			}

			if (TypeUtils.isOfType(imageResourceBlock, LayerInfo.class))
			{
				content = new DxfRecord(this, context, (LayerInfo)imageResourceBlock);
				break;
			}
		}
	}

	@Override
	protected Object cloneObject()
	{
		return new TextFrame(this);
	}

	/**
	 * Copies the base-class state through super, then shares context, content and the layout
	 * engine with the prototype by reference; resourceHolder starts null.
	 */
	protected TextFrame(TextFrame prototype)
	{
		super(prototype);
		context = prototype.context;
		content = prototype.content;
		layoutEngine = prototype.layoutEngine;
		dirty2 = prototype.dirty2;
	}
}
