/*
 * Converts fill-effect settings (solid color, gradient, pattern) to and from the keyed descriptor
 * trees that hold them, and translates colors and blend modes between descriptor form and runtime
 * values. The append methods build fresh descriptor items and add them to a caller's list. The
 * read methods walk an existing structure and copy matching values into the settings object. The
 * write-side methods and readGradientPropertiesFrom push settings values back into items that
 * already exist. All item walks go through effectKeys, so a key's position in that map decides
 * which switch case handles it, and items with keys no case handles are skipped.
 */
package com.belvovio.parser.internal.imaging.internal.layereffects;

import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.common.KeyIndexMap;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.common.NumberConverter;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.descriptoritems.BooleanItem;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.descriptoritems.DescriptorStructure;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.descriptoritems.DoubleItem;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.descriptoritems.EnumeratedItem;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.descriptoritems.StringItem;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.descriptoritems.UnitFloatItem;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.descriptors.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.effectsettings.ColorStop;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.effectsettings.GradientSettings;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.effectsettings.GradientStyleConverter;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.effectsettings.OffsetSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.TransparencyStop;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.utils.ConvertHelper;
import com.belvovio.parser.internal.components.external.graphics.internal.imaging.internal.utils.StringHelper;
import com.belvovio.parser.internal.components.external.graphics.internal.drawing.Point;
import com.belvovio.parser.internal.components.external.graphics.internal.drawing.Color;
import com.belvovio.parser.internal.components.external.graphics.internal.errors.ImagingException;
import com.belvovio.parser.internal.components.external.graphics.internal.collections.GenericList;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public final class LayerEffectConverter
{
	private static final double quartileZ = 0.67435;
	
	/**
	 * Adds one RGB color structure built from the effect's color; the color components are written
	 * as unsigned values by createRgbSection.
	 */
	public static void appendSolidColor(ColorFillSettings effect, GenericList<DescriptorItem> target)
	{
		GenericList<DescriptorItem> items = new GenericList<DescriptorItem>();
		DescriptorStructure clr = createRgbSection(effect.getColor().getR(), effect.getColor().getG(), effect.getColor().getB());
		items.addItem(clr);
		target.addRange(items);
	}
	
	/**
	 * Builds the gradient item list in a fixed order: color, gradient, angle, style, reverse,
	 * dither, align. The angle is always written as 45 and reverse and dither as true, whatever
	 * the effect holds; only color, gradient name, offsets and style come from the effect.
	 */
	public static void appendGradientColors(GradientFillSettings effect, GenericList<DescriptorItem> target)
	{
		GenericList<DescriptorItem> items = new GenericList<DescriptorItem>();
		DescriptorStructure clr = createRgbSection(effect.getColor().getR(), effect.getColor().getG(), effect.getColor().getB());
		items.addItem(clr);

		items.addItem(GradientSettings.create(effect.getGradientName(), "CstS", 4096.0, effect.getOffsetX(), effect.getOffsetY()));

		UnitFloatItem obj = new UnitFloatItem(new DescriptorKey("Angl"));
		obj.setValue(45.0);
		items.addItem(obj);

		// The style integer becomes its enumeration key through gradientStyleKey, so a style
		// outside 0 to 5 gets a key that matches no style.
		EnumeratedItem type = new EnumeratedItem(new DescriptorKey("Type"), new DescriptorKey("GrdT"), gradientStyleKey(effect.getStyle()));
		items.addItem(type);

		BooleanItem reverse = new BooleanItem(new DescriptorKey("Rvrs"));
		reverse.setValue(true);
		items.addItem(reverse);

		BooleanItem obj2 = new BooleanItem(new DescriptorKey("Dthr"));
		obj2.setValue(true);
		items.addItem(obj2);

		BooleanItem obj3 = new BooleanItem(new DescriptorKey("Algn"));
		obj3.setValue(false);
		items.addItem(obj3);
		target.addRange(items);
	}
	
	/**
	 * Offsets go through ConvertHelper.toPointValue before being packed into a Point, and the
	 * color is passed as a clone so the created items don't share the effect's color instance.
	 */
	public static void appendPatternColors(PatternFillSettings effect, GenericList<DescriptorItem> target)
	{
		target.addRange(PatternFillSettings.createPatternColors(effect.getType(), effect.getColor().Clone(), effect.getPatternName(), effect.getPatternId(), effect.getScale(), effect.isEnabled(), new Point(ConvertHelper.toPointValue(effect.getOffsetX()), ConvertHelper.toPointValue(effect.getOffsetY()))));
	}

	// Descriptor keys; the index of a key selects the case in the switches below
	public static final KeyIndexMap effectKeys = new KeyIndexMap("Clr ", "Grad", "Angl", "Type", "Rvrs", "Dthr", "Algn", "Ofst", "Scl ", "PntT", "Ptrn", "Lnkd", "phase", "Nm  ", "Idnt");

	
	/**
	 * Only the "Clr " item (index 0) is read; if several appear, the last one wins because each
	 * overwrites the previous color.
	 */
	public static void readSolidColor(ColorFillSettings effect, DescriptorItem param)
	{
		DescriptorItem[] items = ((DescriptorStructure) param).getItems();
		for (DescriptorItem item : items)
		{
			String key = item.getKey().getName();
			switch (effectKeys.indexOf(key))
			{
				case 0:
					effect.setColor(toColor((DescriptorStructure) item));
					break;
			}

		}
	}

	/**
	 * Reads every known gradient key into the effect. The "Grad" structure is expanded through
	 * GradientSettings into separate color-stop and transparency-stop arrays plus smoothness.
	 * Scale is converted to an int, so any fraction in the stored value is handled by
	 * NumberConverter.toInt.
	 */
	public static void readGradientProperties(GradientFillSettings effect, DescriptorItem param)
	{
		DescriptorItem[] items = ((DescriptorStructure) param).getItems();
		for (DescriptorItem item : items)
		{
			String key = item.getKey().getName();
			switch (effectKeys.indexOf(key))
			{
				case 0:
					effect.setColorBlock(toColor((DescriptorStructure) item).Clone());
					break;

				case 1:
					GradientSettings gradient = GradientSettings.fromDescriptor((DescriptorStructure) item);
					effect.setColorStops(gradient.getColorStops().toArray(new ColorStop[] {}));
					effect.setTransparencyStops(gradient.getTransparencyStops().toArray(new TransparencyStop[] {}));
					effect.setSmoothness(gradient.getSmoothness());
					break;

				case 2:
					effect.setAngle(((UnitFloatItem) item).getValue());
					break;

				case 3:
					effect.setStyle(GradientStyleConverter.toStyle((EnumeratedItem) item));
					break;

				case 4:
					effect.setReversed(((BooleanItem) item).getValue());
					break;

				case 5:
					effect.setDithered(((BooleanItem) item).getValue());
					break;

				case 6:
					effect.setAligned(((BooleanItem) item).getValue());
					break;

				case 7:
					OffsetSettings offset = OffsetSettings.fromSettings((DescriptorStructure) item);
					effect.setOffsetX(offset.getOffsetX());
					effect.setOffsetY(offset.getOffsetY());
					break;

				case 8:
					effect.setScale(NumberConverter.toInt(((UnitFloatItem) item).getValue()));
					break;
			}
		}
	}

	/**
	 * Handles the nested pattern structure built by createPatternSection: "Nm  " (index 13) gives
	 * the name and "Idnt" (index 14) the id.
	 */
	public static void readPatternNameAndId(PatternFillSettings effect, DescriptorStructure param)
	{
		DescriptorItem[] items = param.getItems();
		for (DescriptorItem item : items)
		{
			String key = item.getKey().getName();
			switch (effectKeys.indexOf(key))
			{
				case 13:
					effect.setPatternName(((StringItem) item).getValue());
					break;

				case 14:
					effect.setPatternId(((StringItem) item).getValue());
					break;
			}

		}
	}

	/**
	 * Overwrites the RGB values of an existing color structure from the effect. The components are
	 * addressed by position, so the structure must hold at least three DoubleItems in red, green,
	 * blue order, as createRgbSection produces. Reassigning items inside the loop does not change
	 * the iteration, because the enhanced for loop captured the outer array once.
	 */
	public static void writeSolidColor(ColorFillSettings effect, DescriptorStructure param)
	{
		DescriptorItem[] items = param.getItems();
		for (DescriptorItem item : items)
		{
			String key = item.getKey().getName();
			switch (effectKeys.indexOf(key))
			{
				case 0:
					items = ((DescriptorStructure) item).getItems();
					Color color = effect.getColor();
					((DoubleItem) items[0]).setValue(color.getR() & 0xFF);
					((DoubleItem) items[1]).setValue(color.getG() & 0xFF);
					((DoubleItem) items[2]).setValue(color.getB() & 0xFF);
					break;
			}

		}
	}

	/**
	 * Passes each child of the pattern structure to readPatternItem, so settings receive values in
	 * the order the items appear.
	 */
	public static void readPatternProperties(PatternFillSettings effect, DescriptorItem param)
	{
		DescriptorItem[] items = ((DescriptorStructure) param).getItems();
		for (DescriptorItem item : items)
		{
			readPatternItem(effect, item);
		}
	}

	/**
	 * Dispatches one pattern item by key. Both "phase" (12) and "Ofst" (7) are read as an offset
	 * structure, "PntT" (9) gives the type from the enumeration value's name, "Lnkd" (11) the
	 * enabled flag, and "Ptrn" (10) is a nested structure handed to readPatternNameAndId.
	 */
	public static void readPatternItem(PatternFillSettings effect, DescriptorItem item)
	{
		String key = item.getKey().getName();
		switch (effectKeys.indexOf(key))
		{
			case 0:
				effect.setColor(toColor((DescriptorStructure) item).Clone());
				break;

			case 12:
			case 7:
				effect.setOffset(OffsetSettings.fromSettings((DescriptorStructure) item));
				break;

			case 8:
				effect.setScale(((UnitFloatItem) item).getValue());
				break;

			case 6:
				effect.setAligned(((BooleanItem) item).getValue());
				break;

			case 11:
				effect.setEnabled(((BooleanItem) item).getValue());
				break;

			case 9:
				effect.setType(((EnumeratedItem) item).getValue().getName());
				break;

			case 10:
				readPatternNameAndId(effect, (DescriptorStructure) item);
				break;
		}
	}

	/**
	 * Writes the pattern settings back into existing items, mirroring readPatternItem key for key.
	 * The color case again writes red, green and blue by position 0 to 2 of the nested structure.
	 * The type is written as a new DescriptorKey built from the stored type name.
	 */
	public static void writePatternProperties(PatternFillSettings effect, DescriptorStructure param)
	{
		DescriptorItem[] items = param.getItems();
		for (DescriptorItem item : items)
		{
			String key = item.getKey().getName();
			switch (effectKeys.indexOf(key))
			{
				case 0:
					((DoubleItem) ((DescriptorStructure) item).getItems()[0]).setValue(effect.getColor().getR() & 0xFF);
					((DoubleItem) ((DescriptorStructure) item).getItems()[1]).setValue(effect.getColor().getG() & 0xFF);
					((DoubleItem) ((DescriptorStructure) item).getItems()[2]).setValue(effect.getColor().getB() & 0xFF);
					break;

				case 12:
				case 7:
					effect.getOffset().applyToSettings();
					break;

				case 8:
					((UnitFloatItem) item).setValue(effect.getScale());
					break;

				case 6:
					((BooleanItem) item).setValue(effect.isAligned());
					break;

				case 11:
					((BooleanItem) item).setValue(effect.isEnabled());
					break;

				case 9:
					((EnumeratedItem) item).setValue((new DescriptorKey(effect.getType())));
					break;

				case 10:
					writePatternNameAndId(effect, (DescriptorStructure) item);
					break;
			}

		}
	}

	/**
	 * Writes name and id into the nested "Ptrn" structure, the counterpart of
	 * readPatternNameAndId.
	 */
	private static void writePatternNameAndId(PatternFillSettings effect, DescriptorStructure param)
	{
		DescriptorItem[] items = param.getItems();
		for (DescriptorItem item : items)
		{
			String key = item.getKey().getName();
			switch (effectKeys.indexOf(key))
			{
				case 13:
					((StringItem) item).setValue(effect.getPatternName());
					break;

				case 14:
					((StringItem) item).setValue(effect.getPatternId());
					break;
			}

		}
	}

	/**
	 * Despite reading by name, this copies the effect's values into the given existing items:
	 * color components by position, angle, scale as a double, style key, reverse, align and
	 * dither. "Grad" and "Ofst" structures are not edited here but passed to effect.addItem.
	 */
	public static void readGradientPropertiesFrom(GradientFillSettings effect, DescriptorStructure param)
	{
		DescriptorItem[] items = param.getItems();
		for (DescriptorItem item : items)
		{
			String key = item.getKey().getName();
			switch (effectKeys.indexOf(key))
			{
				case 0:
					DescriptorItem[] rgb = ((DescriptorStructure) item).getItems();
					Color clr = effect.getColor();
					((DoubleItem) rgb[0]).setValue(clr.getR() & 0xFF);
					((DoubleItem) rgb[1]).setValue(clr.getG() & 0xFF);
					((DoubleItem) rgb[2]).setValue(clr.getB() & 0xFF);
					break;

				case 1:
				case 7:
					effect.addItem((DescriptorStructure) item);
					break;

				case 2:
					((UnitFloatItem) item).setValue(effect.getAngle());
					break;

				case 8:
					((UnitFloatItem) item).setValue((double) effect.getScale());
					break;

				case 3:
					((EnumeratedItem) item).setValue(gradientStyleKey(effect.getStyle()));
					break;

				case 4:
					((BooleanItem) item).setValue(effect.isReversed());
					break;

				case 6:
					((BooleanItem) item).setValue(effect.isAligned());
					break;

				case 5:
					((BooleanItem) item).setValue(effect.isDithered());
					break;
			}

		}
	}

	/**
	 * Builds the nested "Ptrn" structure with the "Nm  " and "Idnt" string items that
	 * readPatternNameAndId and writePatternNameAndId walk.
	 */
	public static DescriptorStructure createPatternSection(String name, String id)
	{
		DescriptorItem[] items = { StringItem.create(new DescriptorKey("Nm  "), name), StringItem.create(new DescriptorKey("Idnt"), id) };
		return new DescriptorStructure(new DescriptorKey("Ptrn"), new DescriptorKey("Ptrn"), "\0", items);
	}

	/**
	 * Maps style numbers 0 to 5 to enumeration keys; values outside that range match no case and
	 * the key keeps its initial value.
	 */
	public static DescriptorKey gradientStyleKey(int obj)
	{
		String key = StringHelper.EMPTY;
		switch ((int)obj)
		{
			case 0:
				key = "Lnr ";
				break;

			case 1:
				key = "Rdl ";
				break;

			case 2:
				key = "Angl";
				break;

			case 3:
				key = "Rflc";
				break;

			case 4:
				key = "Dmnd";
				break;

			case 5:
				key = "shapeburst";
				break;
		}
		return new DescriptorKey(key);
	}

	/**
	 * Chooses the color model from the component count: one item is grayscale, three RGB, four
	 * CMYK. Any other count, including an empty structure, throws.
	 */
	public static Color toColor(DescriptorStructure value)
	{
		DescriptorItem[] items = (DescriptorItem[]) value.getItems();
		Color color;
		if (items.length == 1)
		{
			// A single component is a grayscale percentage
			int gray = NumberConverter.toInt(Math.round(ValueScaler.scale(0.0D, 171.95925D, 255.0D, 1.0D - (((DoubleItem) items[0]).getValue() / 100.0D))));
			color = Color.fromArgb(gray, gray, gray);
		}
		else if (items.length == 3)
			color = toRgbColor(value);
		else if (items.length == 4)
			color = toCmykColor(value);
		else
		{
			throw new ImagingException("Color section (DropShadow resource) must contain 3 color components for RGB or 4 color components for CMYK");
		}
		return color;
	}

	/**
	 * Components are matched by key rather than position, so their order does not matter. Each
	 * starts at 255, so a structure of three items where one key is not "Rd  ", "Grn " or "Bl  "
	 * leaves that channel at 255. Every item must be a DoubleItem or the cast fails.
	 */
	private static Color toRgbColor(DescriptorStructure value)
	{
		DescriptorItem[] items = (DescriptorItem[]) value.getItems();
		if (items.length != 3)
			throw new ImagingException("RGB Color section (DropShadow resource) must contain 3 color components");
		int r = 255;
		int g = 255;
		int b = 255;
		for (DescriptorItem obj : items)
		{
			DoubleItem item = (DoubleItem) obj;
			String name = item.getKey().getName();
			if (StringHelper.equals(name, "Rd  "))
				r = NumberConverter.toInt(item.getValue());
			else if (StringHelper.equals(name, "Grn "))
				g = NumberConverter.toInt(item.getValue());
			else if (StringHelper.equals(name, "Bl  "))
				b = NumberConverter.toInt(item.getValue());
		}

		// Alpha is always 255, so colors read here are fully opaque.
		return Color.fromArgb(255, r, g, b);
	}

	/**
	 * Like toRgbColor, matches the four components by key, with 255 as the default for any channel
	 * whose key is absent.
	 */
	private static Color toCmykColor(DescriptorStructure value)
	{
		DescriptorItem[] items = (DescriptorItem[]) value.getItems();
		if (items.length != 4)
		{
			throw new ImagingException("CMYK Color section (DropShadow resource) must contain 4 color components");
		}

		int c = 255;
		int m = 255;
		int y = 255;
		int k = 255;
		for (DescriptorItem obj : items)
		{
			DoubleItem item = (DoubleItem) obj;
			String name = item.getKey().getName();
			if (StringHelper.equals(name, "Cyn "))
				c = NumberConverter.toInt(item.getValue());
			else if (StringHelper.equals(name, "Mgnt"))
				m = NumberConverter.toInt(item.getValue());
			else if (StringHelper.equals(name, "Ylw "))
				y = NumberConverter.toInt(item.getValue());
			else if (StringHelper.equals(name, "Blck"))
				k = NumberConverter.toInt(item.getValue());
		}

		// One-element byte arrays serve as output parameters for cmykToRgb.
		byte r[] = { 0 };
		byte g[] = { 0 };
		byte b[] = { 0 };
		ColorConverter.cmykToRgb(c, m, y, k, r, g, b);
		// Masking with 0xFF turns the signed bytes into 0 to 255; for example a byte of -1 becomes
		// 255.
		return Color.fromArgb(255, r[0] & 0xFF, g[0] & 0xFF, b[0] & 0xFF);
	}

	/**
	 * Color mode 1 produces a one-item grayscale structure that toColor reads back through its
	 * single-item branch; every other mode produces RGB.
	 */
	public static DescriptorStructure createColorSection(Color color, short colorMode)
	{
		if (colorMode == 1)
		{
			// Weights the channels with the Rec. 709 luma coefficients, which sum to 1, so white
			// (255, 255, 255) gives 255 and black gives 0.
			double gray = 0.2126D * (color.getR() & 0xFF) + 0.7152D * (color.getG() & 0xFF) + 0.0722D * (color.getB() & 0xFF);

			gray = ValueScaler.unscale(0.0D, 171.95925D, 255.0D, gray);
			// The unscaled value is inverted into a percentage and then clamped, so the stored
			// gray always lies between 0 and 100.
			gray = 100.0D * (1.0D - gray);
			if (gray > 100.0D)
				gray = 100.0D;
			if (gray < 0.0D)
				gray = 0.0D;
			DoubleItem item = new DoubleItem(new DescriptorKey("Gry "));
			item.setValue(gray);
			DescriptorItem[] items = { item };
			return new DescriptorStructure(new DescriptorKey("Clr "), new DescriptorKey("Grsc"), "\0", items);
		}
		else
		{
			return createRgbSection(color.getR(), color.getG(), color.getB());
		}
	}

	/**
	 * Each byte is masked before storing, so a byte of -56 is written as 200 rather than a
	 * negative number.
	 */
	public static DescriptorStructure createRgbSection(byte r, byte g, byte b)
	{
		DoubleItem rd = new DoubleItem(new DescriptorKey("Rd  "));
		rd.setValue(r & 0xFF);
		DoubleItem grn = new DoubleItem(new DescriptorKey("Grn "));
		grn.setValue(g & 0xFF);
		DoubleItem bl = new DoubleItem(new DescriptorKey("Bl  "));
		bl.setValue(b & 0xFF);
		DescriptorItem[] items = { rd, grn, bl };
		return new DescriptorStructure(new DescriptorKey("Clr "), new DescriptorKey("RGBC"), "\0", items);
	}

	// Maps a blend mode key to its four-character code packed into an integer; unknown keys give the normal mode
	public static long blendModeToCode(EnumeratedItem value)
	{
		String mode = value.getValue().getName();
		// The default is the code that codeToBlendMode maps to "Nrml", so any unrecognized mode
		// name is encoded as normal.
		long num = 1852797549;
		if (StringHelper.equals(mode, "Dslv"))
			num = 1684632435;
		else if (StringHelper.equals(mode, "Drkn"))
			num = 1684107883;
		else if (StringHelper.equals(mode, "Mltp"))
			num = 1836411936;
		else if (StringHelper.equals(mode, "CBrn"))
			num = 1768188278;
		else if (StringHelper.equals(mode, "linearBurn"))
			num = 1818391150;
		else if (StringHelper.equals(mode, "darkerColor"))
			num = 1684751212;
		else if (StringHelper.equals(mode, "Lghn"))
			num = 1818850405;
		else if (StringHelper.equals(mode, "Scrn"))
			num = 1935897198;
		else if (StringHelper.equals(mode, "CDdg"))
			num = 1684633120;
		else if (StringHelper.equals(mode, "linearDodge"))
			num = 1818518631;
		else if (StringHelper.equals(mode, "lighterColor"))
			num = 1818706796;
		else if (StringHelper.equals(mode, "Ovrl"))
			num = 1870030194;
		else if (StringHelper.equals(mode, "SftL"))
			num = 1934387572;
		else if (StringHelper.equals(mode, "HrdL"))
			num = 1749838196;
		else if (StringHelper.equals(mode, "vividLight"))
			num = 1984719220;
		else if (StringHelper.equals(mode, "linearLight"))
			num = 1816947060;
		else if (StringHelper.equals(mode, "pinLight"))
			num = 1884055924;
		else if (StringHelper.equals(mode, "hardMix"))
			num = 1749903736;
		else if (StringHelper.equals(mode, "Dfrn"))
			num = 1684629094;
		else if (StringHelper.equals(mode, "Xclu"))
			num = 1936553316;
		else if (StringHelper.equals(mode, "blendSubtraction"))
			num = 1718842722;
		else if (StringHelper.equals(mode, "blendDivide"))
			num = 1717856630;
		else if (StringHelper.equals(mode, "H   "))
			num = 1752524064;
		else if (StringHelper.equals(mode, "Strt"))
			num = 1935766560;
		else if (StringHelper.equals(mode, "Clr "))
			num = 1668246642;
		else if (StringHelper.equals(mode, "Lmns"))
			num = 1819634976;
		return num;
	}

	/**
	 * The inverse of blendModeToCode: each mode named there decodes back to the same name. This
	 * direction also accepts a "passThrough" code, which blendModeToCode never produces, and
	 * throws ArgumentOutOfRangeException for any code not listed.
	 */
	public static String codeToBlendMode(long num)
	{
		if (num == 1852797549)
			return "Nrml";
		else if (num == 1684107883)
			return "Drkn";
		else if (num == 1818850405)
			return "Lghn";
		else if (num == 1752524064)
			return "H   ";
		else if (num == 1935766560)
			return "Strt";
		else if (num == 1668246642)
			return "Clr ";
		else if (num == 1819634976)
			return "Lmns";
		else if (num == 1836411936)
			return "Mltp";
		else if (num == 1935897198)
			return "Scrn";
		else if (num == 1684632435)
			return "Dslv";
		else if (num == 1870030194)
			return "Ovrl";
		else if (num == 1749838196)
			return "HrdL";
		else if (num == 1934387572)
			return "SftL";
		else if (num == 1684629094)
			return "Dfrn";
		else if (num == 1936553316)
			return "Xclu";
		else if (num == 1684633120)
			return "CDdg";
		else if (num == 1768188278)
			return "CBrn";
		else if (num == 1818391150)
			return "linearBurn";
		else if (num == 1818518631)
			return "linearDodge";
		else if (num == 1984719220)
			return "vividLight";
		else if (num == 1816947060)
			return "linearLight";
		else if (num == 1884055924)
			return "pinLight";
		else if (num == 1749903736)
			return "hardMix";
		else if (num == 1885434739)
			return "passThrough";
		else if (num == 1684751212)
			return "darkerColor";
		else if (num == 1818706796)
			return "lighterColor";
		else if (num == 1718842722)
			return "blendSubtraction";
		else if (num == 1717856630)
			return "blendDivide";
		else
			throw new ArgumentOutOfRangeException("Unsupported Blend mode");
	}

	private LayerEffectConverter()
	{
	}
}
