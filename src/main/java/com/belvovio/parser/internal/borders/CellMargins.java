/*
 * Builds a description of a cell's borders, padding and background fill from a PropertyList and
 * interns it, so that equal descriptions share one instance. The constructor reads numbered
 * properties into fields and into four-slot side arrays. create() then turns the color string into
 * either a linear-gradient fill or a loaded SVG or raster image. The width getters read the side
 * arrays and substitute defaults for unset sides. The nested LinearGradient parses its arguments
 * once and builds a brush, with its angle and normalized stops, each time one is requested.
 */
package com.belvovio.parser.internal.borders;

import com.belvovio.parser.internal.c.a.p.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.drawing.DrawingColor;
import com.belvovio.parser.internal.c.a.p.internal.drawing.GradientStop2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.LinearGradientBrush3;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageSize;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageMetrics;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageResource;
import com.belvovio.parser.internal.c.a.p.internal.images.ResourceContext;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.layout.LengthValue;
import com.belvovio.parser.internal.c.a.p.internal.layout.UrlParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyList;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.svgtext.SvgParser;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.util.EqualityHelper;

/**
 * Common class for cell borders and padding.
 */
public class CellMargins {

	/**
	 * Pool that create() uses to hand back one canonical instance per equal description, as
	 * defined by equals and hashCode below.
	 */
	private static Interner interner = new Interner();
	/**
	 * Lazily filled hash value; -1 means it has not been computed yet.
	 */
	private int hashCache = -1;

	public int styleId;

	/**
	 * Background color from property 9. It becomes empty when its alpha converts to 0, and its
	 * alpha is rescaled when a ScaleInfo other than 1 is present.
	 */
	public Color2 colorSet = new Color2();

	/**
	 * Raw string from property 10, or StringHelper.EMPTY when it is absent, equals "none", or the
	 * scale is 0. create() parses it as a gradient expression or extracts an image URL from it.
	 */
	public String color;

	/**
	 * -1 when no color string was accepted; otherwise the enum of property 14.
	 */
	public int lineStyle;

	/**
	 * Length from property 12, or null when no color string was accepted; it must be absolute (or
	 * null) for create() to intern the instance.
	 */
	public LengthValue startColor;

	public LengthValue endColor;

	/**
	 * Set only when property 305 is not 9 and equals 223.
	 */
	private boolean isInset;

	private boolean isOutset;

	private LengthValue startLength;

	private LengthValue endLength;

	/**
	 * True when property 305 is not 9, or when either start or end length is nonzero or not
	 * absolute.
	 */
	private boolean hasWidth;

	/**
	 * Filled by create() with either an SVG-backed resource or the image loader's result; not part
	 * of equality.
	 */
	private ImageResource imageInfo;

	/**
	 * Holds the text returned by the SVG loader, not the URL itself; hasImage() tests it.
	 */
	private String imageUrl;

	/**
	 * True exactly when the enum of property 297 equals 149.
	 */
	public boolean isHidden;

	public final boolean isInset() {
		return this.isInset;
	}

	private void setInset(boolean value) {
		isInset = value;
	}

	public final boolean isOutset() {
		return this.isOutset;
	}

	private void setOutset(boolean value) {
		isOutset = value;
	}

	public final LengthValue getStartLength() {
		return this.startLength;
	}

	private void setStartLength(LengthValue value) {
		startLength = value;
	}

	public final LengthValue getEndLength() {
		return this.endLength;
	}

	private void setEndLength(LengthValue value) {
		endLength = value;
	}

	public final boolean hasWidth() {
		return hasWidth;
	}

	private void setHasWidth(boolean value) {
		hasWidth = value;
	}

	/**
	 * A gradient exists only when create() parsed a recognized gradient function from the color
	 * string.
	 */
	public final boolean hasGradient() {
		return this.gradient != null;
	}

	private BorderFill gradient;

	public final BorderFill getGradient() {
		return gradient;
	}

	private static final String GRADIENT_TYPE_NAME = "LINEAR-GRADIENT";
	private static String[] GRADIENT_NAMES = new String[] { GRADIENT_TYPE_NAME };

	/**
	 * Splits "name(args)" with two capture groups, upper-cases the name and looks it up in
	 * gradientTypes. Only index 4 yields a fill: "linear-gradient(45, #ff0000ff)" gives
	 * "LINEAR-GRADIENT", index 4, and new LinearGradient("45, #ff0000ff"). A null, unmatched or
	 * other name returns null.
	 */
	private static BorderFill parseGradient(String str) {
		if (str != null) {
			Regex gradientRegex = new Regex("^([\\w-]+)\\((.+)\\)$", 66);
			if (gradientRegex.isMatch(str)) {
				RegexMatch match = gradientRegex.match(str);
				// A count of 3 is the whole match plus the two capture groups.
				if (match.getGroups().getCount() == 3) {
					String typeName = match.getGroups().get(1).getValue();
					String args = match.getGroups().get(2).getValue();

					switch (gradientTypes.indexOf(StringHelper.toUpperInvariant(typeName))) {
					case 4:
						return new LinearGradient(args);
					default:
						break;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Style, width spec and color of one side. Instances from create() are interned and shared,
	 * while withSpec() builds unshared copies.
	 */
	public static class BorderSide2 {

		private static Interner interner = new Interner();

		/**
		 * Writes the given color into this side's own Color2 through copyTo, so the colors field
		 * is never the caller's object.
		 */
		private BorderSide2(int style, LengthSpec length, Color2 color) {
			this.style = style;
			this.length = length;
			color.copyTo(this.colors);
		}
		
		/**
		 * BorderFiller attached only by withSpec(); it is not part of equals or hashCode.
		 */
		public BorderFiller spec = null;

		/**
		 * Interns the new side, so equal style, length and color return the same instance.
		 */
		public static BorderSide2 create(int style, LengthSpec length, Color2 color) {
			return (BorderSide2) interner.intern(new BorderSide2(style, length, color.copy()));
		}

		public final int style;
		private final Color2 colors = new Color2();

		public final int getStyle() {
			return this.style;
		}

		public final Color2 getColors() {
			return this.colors;
		}

		public final LengthSpec length;

		public final LengthSpec getLength() {
			return this.length;
		}
		
		/**
		 * Mutable layout values outside equality; withSpec() carries both over to its copy.
		 */
		public int offset;
		
		public int width;

		/**
		 * Returns the border width, or 0 when the border style is none (95) or
		 * hidden (57).
		 */
		public final int getComputedWidth() {
			if (style != 95 && style != 57) {
				return length.getLengthValue();
			}
			return 0;
		}

		public String toString() {
			TextBuilder2 tb = new TextBuilder2("BorderInfo");
			tb.append(" {");
			tb.appendInt(style);
			tb.append(", ");
			tb.append(TypeHelper.box(colors));
			tb.append(", ");
			tb.append(length);
			tb.append("}");
			return tb.toString();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			BorderSide2 other = TypeHelper.tryCast(obj, BorderSide2.class);
			if (other == null)
				return false;
			return EqualityHelper.areEqual(TypeHelper.box(colors), TypeHelper.box(other.colors))
					&& this.style == other.style && EqualityHelper.areEqual(length, other.length);
		}

		/**
		 * -1 marks the hash as not yet computed.
		 */
		private int hashCache = -1;

		@Override
		public int hashCode() {
			if (hashCache == -1) {
				int hash = 17;

				// Empty colors count as 0. For example, empty colors, style 95 and a null length
				// give 37*(37*17+0)+95 = 23368, then 37*23368+0 = 864616.
				hash = 37 * hash + (colors.isEmpty() ? 0 : colors.hashCode());
				hash = 37 * hash + this.style;
				hash = 37 * hash + (length == null ? 0 : length.hashCode());

				hashCache = hash;
			}
			return hashCache;
		}
	}

	/**
	 * Shared fallback for unset sides: style 95 with a DiscardLength and empty color, so every
	 * width derived from it is 0.
	 */
	public static BorderSide2 getDefaultBorder() {
		return defaultBorder;
	}

	/**
	 * Indexed by the SIDE_* constants; a null entry means that side's style property was 95.
	 */
	private BorderSide2[] borders = new BorderSide2[4];

	/**
	 * Indexed by the SIDE_* constants; parseBorder fills each slot from that side's padding
	 * property, whatever the border style.
	 */
	private LengthSpec[] paddings = new LengthSpec[4];

	/**
	 * Index order shared by the borders and paddings arrays and by the four parseBorder calls in
	 * the constructor.
	 */
	public static final int SIDE_TOP = 0,

			SIDE_RIGHT = 1,

			SIDE_BOTTOM = 2,

			SIDE_LEFT = 3;

	/**
	 * Zero-length spec that reports isDiscard(). Only the two getLengthValue overloads, isDiscard
	 * and toString are usable, since every other accessor throws ObjectDisposedException2, so
	 * callers must not ask it for components.
	 */
	private static class DiscardLength extends LengthSpec {

		public DiscardLength() {
			super();
		}

		@Override
		public AlignmentInfo getComponent(int parentWidth) {
			throw new ObjectDisposedException2();
		}

		@Override
		public AlignmentInfo getLengthComponent() {
			throw new ObjectDisposedException2();
		}

		@Override
		public LengthValue getLength() {
			throw new ObjectDisposedException2();
		}

		@Override
		public AlignmentInfo getConditionality() {
			throw new ObjectDisposedException2();
		}

		@Override
		public int getLengthValue() {
			return 0;
		}
	
		@Override
		public int getLengthValue(LayoutNode tc) {
			return 0;
		}

		@Override
		public boolean isDiscard() {
			return true;
		}

		@Override
		public void setComponent(int width, AlignmentInfo alignment, boolean isNegated) {
			throw new ObjectDisposedException2();
		}

		@Override
		public String toString() {
			return "CondLength[0mpt, discard]";
		}

	}

	private static BorderSide2 defaultBorder;

	static {
		// Built once when the class loads, after the interner above exists, because create()
		// interns through it.
		defaultBorder = BorderSide2.create(95, new DiscardLength(), Color2.EMPTY.copy());
	}

	/**
	 * Reads the numbered properties in a fixed order: fill color, hidden flag, color string,
	 * start/end lengths, side borders and paddings, and finally an optional BorderFiller applied
	 * to all four sides.
	 */
	private CellMargins(PropertyList props) {

		this.styleId = props.getProperty(8).getEnum();

		final Color2 borderColor = props.getProperty(9).getColor(props.getNode().getRenderContext()).copy();
		(TypeHelper.toInt32(borderColor.getA(), 6) == 0 ? Color2.EMPTY : borderColor).copyTo(this.colorSet);
		final ScaleInfo scaleInfo = TypeHelper.tryCast(props.getRawValue(308),
				ScaleInfo.class);
		if (scaleInfo != null && scaleInfo.getScale() != 1.0) {
			// Only alpha is scaled. For example, alpha 200 with scale 0.5 gives 100, while R, G
			// and B are copied unchanged.
			Color2.fromArgb(TypeHelper.toInt32((TypeHelper.toDouble(borderColor.getA(), 6) * scaleInfo.getScale()), 14),
					TypeHelper.toInt32(borderColor.getR(), 6), TypeHelper.toInt32(borderColor.getG(), 6),
					TypeHelper.toInt32(borderColor.getB(), 6)).copyTo(this.colorSet);
		}

		isHidden = props.getProperty(297).getEnum() == 149;

		String color = props.getProperty(10).getString();

		// A scale of exactly 0 discards the color string, the same as "none".
		if (color != null && !StringHelper.areEqual("none", color)
				&& (scaleInfo == null || scaleInfo.getScale() != 0.0)) {
			this.color = color;
			this.lineStyle = props.getProperty(14).getEnum();
			this.startColor = props.getProperty(12).getLength();
			this.endColor = props.getProperty(13).getLength();
		} else {
			this.color = StringHelper.EMPTY;
			this.lineStyle = -1;
			this.startColor = null;
			this.endColor = null;
		}

		int borderStyle = props.getProperty(305).getEnum();
		// Value 9 leaves the inset, outset and width flags at false; any other value sets
		// hasWidth, with 222 for outset and 223 for inset.
		if (borderStyle != 9) {

			setOutset(borderStyle == 222);
			setInset(borderStyle == 223);
			setHasWidth(true);
		}

		AlignmentInfo lengthInfo = props.getProperty(306);
		// A relative length counts as a width even when its value is 0.
		if (lengthInfo.getLength().getValue() != 0 || !lengthInfo.getLength().isAbsolute()) {
			setHasWidth(true);
		}

		setStartLength(lengthInfo.getLength());

		lengthInfo = props.getProperty(307);
		if (lengthInfo.getLength().getValue() != 0 || !lengthInfo.getLength().isAbsolute()) {
			setHasWidth(true);
		}

		setEndLength(lengthInfo.getLength());

		// Arguments are the property ids for color, style, width and padding of each side.
		parseBorder(props, SIDE_TOP, 23, 25, 26, 172);
		parseBorder(props, SIDE_RIGHT, 19, 21, 22, 171);
		parseBorder(props, SIDE_BOTTOM, 47, 49, 50, 177);
		parseBorder(props, SIDE_LEFT, 33, 35, 36, 174);
		
		BorderFiller bs = new BorderFiller();
		bs.load(props);

		// Every side is replaced by an uninterned copy carrying the filler. An unset side becomes
		// a copy of the default border, so afterwards all four slots are non-null and hasBorders()
		// returns true, while their widths stay 0 because the style is 95.
		if (bs.isSet()){
			borders[SIDE_TOP] = withSpec(getBorder(SIDE_TOP), bs);
			borders[SIDE_RIGHT] = withSpec(getBorder(SIDE_RIGHT), bs);
			borders[SIDE_BOTTOM] = withSpec(getBorder(SIDE_BOTTOM), bs);
			borders[SIDE_LEFT] = withSpec(getBorder(SIDE_LEFT), bs);
		}

	}

	/**
	 * Builds a fresh key and interns it only when all four paddings and both start/end lengths are
	 * null or absolute; otherwise the key is returned uninterned.
	 */
	public static CellMargins create(PropertyList props) {
		CellMargins key = new CellMargins(props);
		CellMargins result = null;
		if ((key.paddings[SIDE_LEFT] == null || key.paddings[SIDE_LEFT].getLength().isAbsolute())
				&& (key.paddings[SIDE_RIGHT] == null || key.paddings[SIDE_RIGHT].getLength().isAbsolute())
				&& (key.paddings[SIDE_TOP] == null || key.paddings[SIDE_TOP].getLength().isAbsolute())
				&& (key.paddings[SIDE_BOTTOM] == null || key.paddings[SIDE_BOTTOM].getLength().isAbsolute())
				&& (key.startColor == null || key.startColor.isAbsolute())
				&& (key.endColor == null || key.endColor.isAbsolute())) {
			// Returns the existing equal instance, or key itself when it is the first of its kind.
			result = (CellMargins) interner.intern(key);
		}

		// The gradient is set on key after interning, and equals and hashCode never read it.
		key.gradient = parseGradient(key.color);

		// Images load only when key itself is returned, no gradient was parsed, and a color string
		// exists, so a reused interned instance keeps the image fields from its first creation.
		if ((result == null || result == key) && key.gradient == null && !StringHelper.isNullOrEmpty(key.color)){


			String colorUrl = UrlParser.extractUrl(key.color);
			// A ".svg" suffix on the extracted URL selects the SVG path; anything else goes to the
			// image loader.
			boolean isSvg = StringHelper.endsWith(colorUrl, ".svg", (short) 5);

			RenderContext context = props.getNode().getRenderContext();

			ResourceContext localizer = context.getResourceContext();

			if (isSvg) {
				String buff = context.getLoaders().getSvgLoader().load(colorUrl, localizer);
				// A null from the SVG loader leaves both imageUrl and imageInfo unset.
				if (buff != null) {
					key.imageUrl = buff;
					ImageSize result2 = new SvgParser(context.getConfiguration().getSvgOptions()).measure(buff).getRoot().getSize();

					ImageResource resource = new ImageResource(colorUrl, "svg");
					// The measured root size is recorded with 96 by 96 resolution and the resource
					// context's source.
					resource.setMetrics(new ImageMetrics(result2.getWidth(), result2.getHeight(), 96.0, 96.0, localizer.getSource()));
					key.imageInfo = resource;
				}
			} else {
				// The loader's result is stored as is, including null.
				key.imageInfo = context.getLoaders().getImageLoader().load(colorUrl, localizer);
			}

		}

		// Canonical instance when interning happened, else the fresh key.
		return result == null ? key : result;
	}

	/**
	 * Padding is always recorded; a border is created and stored only when the style enum is not
	 * 95, so that side's slot stays null otherwise.
	 */
	private void parseBorder(PropertyList props, int side, int color, int style, int width, int padding) {
		paddings[side] = props.getProperty(padding).getLengthSpec();
		int borderStyle = props.getProperty(style).getEnum();
		if (borderStyle != 95) {
			RenderContext context = props.getNode().getRenderContext();
			setBorder(BorderSide2.create(borderStyle, props.getProperty(width).getLengthSpec(),
					props.getProperty(color).getColor(context).copy()), side);
		}
	}

	private void setBorder(BorderSide2 info, int side) {
		borders[side] = info;
	}

	/**
	 * Uses the private constructor directly, so the copy bypasses interning and can carry a filler
	 * without changing shared instances.
	 */
	private static BorderSide2 withSpec(BorderSide2 side, BorderFiller spec) {
		BorderSide2 copy = new BorderSide2(side.style, side.length, side.getColors());
		copy.offset = side.offset;
		copy.width = side.width;
		copy.spec = spec;
		return copy;
	}

	/**
	 * Never returns null: an unset side yields the shared default border.
	 */
	public BorderSide2 getBorder(int side) {
		if (borders[side] == null) {
			return getDefaultBorder();
		}
		return borders[side];
	}

	public final boolean hasImage() {
		return !StringHelper.isNullOrEmpty(imageUrl);
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final ImageResource getImageInfo() {
		return this.imageInfo;
	}

	/**
	 * Returns the bottom border width, or 0 when there is no visible border or,
	 * if aligned is set, when its length is discarded.
	 */
	public final int getBottomWidth(boolean aligned) {
		return getBorderWidth(SIDE_BOTTOM, aligned);
	}

	/**
	 * Returns the left border width, or 0 when there is no visible border or, if
	 * aligned is set, when its length is discarded.
	 */
	public final int getLeftWidth(boolean aligned) {
		return getBorderWidth(SIDE_LEFT, aligned);
	}

	/**
	 * Returns the top border width, or 0 when there is no visible border or, if
	 * aligned is set, when its length is discarded.
	 */
	public final int getTopWidth(boolean aligned) {
		return getBorderWidth(SIDE_TOP, aligned);
	}

	/**
	 * Returns the right border width, or 0 when there is no visible border or,
	 * if aligned is set, when its length is discarded.
	 */
	public final int getRightWidth(boolean aligned) {
		return getBorderWidth(SIDE_RIGHT, aligned);
	}

	/**
	 * Returns the bottom padding width, or 0 when it is unset or, if aligned is
	 * set, discarded.
	 */
	public final int getBottomWidth(boolean aligned, LayoutNode tc) {
		return getBorderWidth(SIDE_BOTTOM, aligned, tc);
	}

	/**
	 * Returns the left padding width, or 0 when it is unset or, if aligned is
	 * set, discarded.
	 */
	public final int getLeftWidth(boolean aligned, LayoutNode tc) {
		return getBorderWidth(SIDE_LEFT, aligned, tc);
	}

	/**
	 * Returns the top padding width, or 0 when it is unset or, if aligned is
	 * set, discarded.
	 */
	public final int getTopWidth(boolean aligned, LayoutNode tc) {
		return getBorderWidth(SIDE_TOP, aligned, tc);
	}

	/**
	 * Returns the right padding width, or 0 when it is unset or, if aligned is
	 * set, discarded.
	 */
	public final int getRightWidth(boolean aligned, LayoutNode tc) {
		return getBorderWidth(SIDE_RIGHT, aligned, tc);
	}

	/**
	 * Returns the computed border width for the given side
	 */
	public final int getBorderWidth(int side, boolean aligned) {
		// Returns 0 when the side is unset, has style 95 or 57, or aligned is set and its length
		// is discarded. For example, a solid side with a discard length gives 0 with aligned true
		// but its length value with aligned false.
		if (borders[side] == null || borders[side].style == 95
				|| borders[side].style == 57
				|| (aligned && (borders[side].length.isDiscard()))) {
			return 0;
		}
		return borders[side].length.getLengthValue();
	}

	/**
	 * Returns the border color for the given side
	 */
	public final Color2 getBorderColors(int side) {
		if (borders[side] != null) {
			return borders[side].getColors();
		} else {
			return Color2.EMPTY;
		}
	}

	/**
	 * Returns the border style for the given side
	 */
	public final int getBorderStyle(int side) {
		// 95 for an unset side, matching the default border's style.
		if (borders[side] != null) {
			return borders[side].style;
		} else {
			return 95;
		}
	}
	/**
	 * Null when the side is unset or no BorderFiller was applied.
	 */
	public final BorderFiller getBorderSpec(int side) {
		if (borders[side] != null) {
			return borders[side].spec;
		} else {
			return null;
		}
	}

	/**
	 * Returns the padding width for the given side
	 */
	public final int getBorderWidth(int side, boolean aligned, LayoutNode tc) {
		// Unlike the border overload, style does not matter here: only a null padding, or a
		// discarded one with aligned set, gives 0; otherwise the length is resolved against tc.
		if (paddings[side] == null || (aligned && (paddings[side].isDiscard()))) {
			return 0;
		}
		return paddings[side].getLengthValue(tc);
	}

	/**
	 * Returns the padding length for the given side
	 */
	public final LengthSpec getPaddingSpec(int side) {
		return paddings[side];
	}

	/**
	 * Returns the sum of the bottom and left padding and border widths.
	 */
	final public int getBottomLeftWidth(boolean aligned, LayoutNode tc) {
		// Adds both padding widths and both border widths. For example, paddings of 2 and 3 with
		// borders of 1 and 0 give 6.
		return getBottomWidth(aligned, tc) + getLeftWidth(aligned, tc) + getBottomWidth(aligned) + getLeftWidth(aligned);
	}

	/**
	 * Returns the sum of the top and right padding and border widths.
	 */
	final public int getTopRightWidth(boolean aligned, LayoutNode tc) {
		return getTopWidth(aligned, tc) + getRightWidth(aligned, tc) + getTopWidth(aligned) + getRightWidth(aligned);
	}

	public String toString() {
		// Padding values are resolved with a null LayoutNode.
		return StringHelper.concat(new Object[] { "CommonBordersAndPadding (Before, After, Start, End):\n",
				"Borders: (", IntParser.toString(getTopWidth(false)), ", ",
				IntParser.toString(getRightWidth(false)), ", ",
				IntParser.toString(getBottomWidth(false)), ", ", IntParser.toString(getLeftWidth(false)),
				")\n", "Border Colors: (", TypeHelper.box(getBorderColors(SIDE_TOP)), ", ",
				TypeHelper.box(getBorderColors(SIDE_RIGHT)), ", ",
				TypeHelper.box(getBorderColors(SIDE_BOTTOM)), ", ", TypeHelper.box(getBorderColors(SIDE_LEFT)),
				")\n", "Padding: (", IntParser.toString(getTopWidth(false, null)), ", ",
				IntParser.toString(getRightWidth(false, null)), ", ",
				IntParser.toString(getBottomWidth(false, null)), ", ", IntParser.toString(getLeftWidth(false, null)), ")\n" });
	}

	/**
	 * True when any fill source is present: a non-empty color, image info, a gradient, or loaded
	 * SVG text.
	 */
	public final boolean needsPainting() {
		return !colorSet.isEmpty() || (this.getImageInfo() != null) || this.hasGradient()
				|| this.hasImage();
	}

	public final boolean hasWidths() {
		// Border widths only, with aligned false, so discarded lengths still count.
		return getTopWidth(false) + getRightWidth(false) + getBottomWidth(false) + getLeftWidth(false) > 0;
	}

	public final boolean hasWidthFor(LayoutNode tc) {
		// Padding widths only, resolved against tc.
		return getTopWidth(false, tc) + getRightWidth(false, tc) + getBottomWidth(false, tc) + getLeftWidth(false, tc) > 0;
	}

	public final boolean hasBorders() {
		return borders[SIDE_TOP] != null || borders[SIDE_RIGHT] != null || borders[SIDE_BOTTOM] != null
				|| borders[SIDE_LEFT] != null;
	}

	public final Color2 getColorSet() {
		return colorSet;
	}

	public final int getStyleId() {
		return styleId;
	}

	public final String getColor() {
		return color;
	}

	public final int getLineStyle() {
		return lineStyle;
	}

	public final LengthValue getStartColor() {
		return startColor;
	}

	public final LengthValue getEndColor() {
		return endColor;
	}

	public final ImageResource getImage() {
		return imageInfo;
	}

	/**
	 * Returns the internal array itself; since instances may be shared through interning, writes
	 * through it affect every holder.
	 */
	public final BorderSide2[] getBorders() {
		return borders;
	}

	/**
	 * Same sharing rule as getBorders(): this is the live internal array.
	 */
	public final LengthSpec[] getPaddings() {
		return paddings;
	}

	/**
	 * Compares the fields set by the constructor; gradient, imageInfo and imageUrl are excluded,
	 * so instances that differ only in those are interned as one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		CellMargins other = TypeHelper.tryCast(obj,
				CellMargins.class);
		if (other == null) {
			return false;
		}
		return this.styleId == other.styleId
				&& this.isHidden == other.isHidden && this.isInset == other.isInset
				&& this.isOutset == other.isOutset && this.hasWidth == other.hasWidth
				&& EqualityHelper.areEqual(startLength, other.startLength)
				&& EqualityHelper.areEqual(endLength, other.endLength)
				&& EqualityHelper.areEqual(TypeHelper.box(colorSet),
						TypeHelper.box(other.colorSet))
				&& EqualityHelper.areEqual(color, other.color)
				&& EqualityHelper.areEqual(startColor, other.startColor)
				&& EqualityHelper.areEqual(this.endColor, other.endColor)
				&& this.lineStyle == other.lineStyle && ObjectHelper.arraysEqual(borders, other.borders) &&

				ObjectHelper.arraysEqual(paddings, other.paddings);
	}

	@Override
	public int hashCode() {
		if (hashCache == -1) {
			// Hashes a subset of the fields equals() compares: the boolean flags and start/end
			// lengths are left out, which still keeps equal objects on equal hashes.
			int hash = hashOf(TypeHelper.box(colorSet), color, startColor, endColor, borders[SIDE_TOP],
							borders[SIDE_RIGHT], borders[SIDE_BOTTOM], borders[SIDE_LEFT],
							paddings[SIDE_TOP], paddings[SIDE_RIGHT], paddings[SIDE_BOTTOM],
							paddings[SIDE_LEFT]);
			hash = 37 * hash + this.styleId;
			hash = 37 * hash + this.lineStyle;
			hashCache = hash;
		}
		return hashCache;
	}
	/**
	 * Folds each part as 37*hash + partHash, starting from 17 and counting null as 0; for example,
	 * parts (null, null) give 37*(37*17) = 23273.
	 */
	private static int hashOf(Object... s) {
		int hash = 17;
		for (Object part : s) {
			hash = 37 * hash + (part == null ? 0 : part.hashCode());
		}
		return hash;
	}

	/**
	 * Base for gradient fills of a border. It stores a type code, and subclasses build a Brush3
	 * for a given rectangle.
	 */
	public abstract static class BorderFill {

		private int type;

		public final int getType() {
			return type;
		}

		private void setType(int value) {
			type = value;
		}

		public BorderFill(int type) {
			setType(type);
		}

		public abstract Brush3 createBrush(RectangleF2 rectangle);

		public static final class LinearType extends EnumBase {
			static {
				// Registers the name "LINEAR" for LINEAR with EnumBase.
				EnumBase.register(new EnumRegistration(LinearType.class, Integer.class) {
					{
						addConstant("LINEAR", LINEAR);
					}
				});
			}

			public static final int LINEAR = 0;

			private LinearType() {
			}
		}
	}

	static class LinearGradient extends BorderFill {

		/**
		 * One parsed stop. The offset stays null when the argument gave none, and buildStops fills
		 * it in later.
		 */
		private static class GradientStop {
			public GradientStop() {
			}

			private DrawingColor color;

			public final DrawingColor getColor() {
				return color;
			}

			public final void setColor(DrawingColor value) {
				color = value;
			}

			private Float offset;

			public final Float getOffset() {
				return offset;
			}

			public final void setOffset(Float value) {
				offset = value;
			}
		}

		/**
		 * DEGREE_ANGLE marks a numeric angle; the other four are corner keywords, resolved against
		 * the rectangle's aspect ratio.
		 */
		private final static class GradientDirection extends EnumBase {

			public static final int TOP_LEFT = 0;

			public static final int TOP_RIGHT = 1;

			public static final int BOTTOM_LEFT = 2;

			public static final int BOTTOM_RIGHT = 3;

			public static final int DEGREE_ANGLE = 4;

			static {
				EnumBase.register(new EnumRegistration(GradientDirection.class, Integer.class) {
					{
						addConstant("TopLeft", TOP_LEFT);
						addConstant("TopRight", TOP_RIGHT);
						addConstant("BottomLeft", BOTTOM_LEFT);
						addConstant("BottomRight", BOTTOM_RIGHT);
						addConstant("DegreeAngle", DEGREE_ANGLE);
					}
				});
			}
		}

		private int gradientType;

		private float angle;

		private GenericList<GradientStop> stops;

		/**
		 * The first comma-separated argument is either a number (an angle) or a corner keyword,
		 * and each later argument is "#xxxxxxxx [offset]". An unknown keyword leaves gradientType
		 * at its default 0, which is TOP_LEFT.
		 */
		public LinearGradient(String args) {
			super(LinearType.LINEAR);
			String[] params = StringHelper.split(args, new char[] { ',' }, (short) 1);
			if (params.length > 0) {
				// tryParse writes through the one-element array; angle starts at 0 and keeps
				// whatever the parse leaves.
				float[] fArr = new float[] { angle };
				boolean isKeyword = !FloatParser.tryParse(StringHelper.trim(params[0]), fArr);
				angle = fArr[0];
				if (isKeyword) {
					switch (gradientTypes.indexOf(StringHelper.toUpperInvariant(StringHelper.trim(params[0])))) {
					case 0:
						gradientType = GradientDirection.TOP_LEFT;
						break;
					case 1:
						gradientType = GradientDirection.TOP_RIGHT;
						break;
					case 2:
						gradientType = GradientDirection.BOTTOM_LEFT;
						break;
					case 3:
						gradientType = GradientDirection.BOTTOM_RIGHT;
						break;
					default:
						break;
					}
				} else {
					gradientType = GradientDirection.DEGREE_ANGLE;
				}

				stops = new GenericList<GradientStop>(params.length - 1);
				for (int i = 1; i < params.length; i++) {
					String[] parts = StringHelper.split(params[i], new char[] { ' ' }, (short) 1);
					RegexMatch pm = new Regex("#([0-9a-f]{2}){4}", 66)
							.match(parts[0]);
					GradientStop gs = new GradientStop();
					if (pm.isSuccess()) {
						try {
							// The four two-digit hex fields are passed in order to
							// DrawingColor.fromArgb; for example "#80ff0000" gives 0x80, 0xff,
							// 0x00, 0x00.
							gs.setColor(DrawingColor.fromArgb(Convert2.toInt32(parts[0].substring(1, 3), 16),
									Convert2.toInt32(parts[0].substring(3, 5), 16),
									Convert2.toInt32(parts[0].substring(5, 7), 16),
									Convert2.toInt32(parts[0].substring(7), 16)));
						} catch (RuntimeException ex) {
							// A conversion failure turns the stop transparent instead of aborting
							// the parse.
							gs.setColor(DrawingColor.TRANSPARENT);
						}
					} else {
						gs.setColor(DrawingColor.TRANSPARENT);
					}
					if (parts.length > 1) {
						// The offset text after the first space is parsed with the invariant
						// culture.
						gs.setOffset(FloatParser.parse(parts[1], Culture.getInvariantCulture()));
					}
					stops.addItem(gs);
				}

			}
		}

		/**
		 * A numeric angle is shifted by -90, so 180 becomes 90. Keywords use the diagonal's angle
		 * atan(h/w): a 100 by 100 rectangle gives 45, so BOTTOM_RIGHT gives 45 and TOP_LEFT gives
		 * -135.
		 */
		private float computeAngle(RectangleF2 rect) {
			if (gradientType == GradientDirection.DEGREE_ANGLE) {
				return angle - 90;
			} else {
				float angle = TypeHelper.toFloat(MathHelper.atan(rect.getHeight() / rect.getWidth())
						* 180.0 / Math.PI, 14);
				switch (gradientType) {
				case GradientDirection.TOP_LEFT:
					return -(90 + angle);
				case GradientDirection.TOP_RIGHT:
					return -(90 - angle);
				case GradientDirection.BOTTOM_LEFT:
					return 90 + angle;
				case GradientDirection.BOTTOM_RIGHT:
					return 90 - angle;
				default:
					return 0;
				}
			}
		}

		/**
		 * Works on clones, so the parsed stops keep their null offsets between calls. A missing
		 * first offset becomes 0 and a missing last offset becomes 1, gaps are interpolated, and
		 * extra stops are added at 0 and 1 when the ends do not already sit there.
		 */
		private GradientStop2[] buildStops() {
			GenericList<GradientStop2> result = new GenericList<GradientStop2>(
					stops.size());

			GenericList<GradientStop> normalized = new GenericList<GradientStop>(stops.size());

			for (GradientStop stop : this.stops) {
				GradientStop clone = new GradientStop();
				clone.setColor(new DrawingColor(stop.getColor().toArgb()));
				clone.setOffset(stop.getOffset());
				normalized.addItem(clone);
			}

			if (normalized.size() > 0 && normalized.get_Item(0).getOffset() == null) {
				normalized.get_Item(0).setOffset(0f);
			}

			if (normalized.size() > 0 && normalized.get_Item(stops.size() - 1).getOffset() == null) {
				normalized.get_Item(stops.size() - 1).setOffset(1f);
			}

			// Missing offsets are spread evenly between the neighbouring known offsets
			for (int i = 1; i < stops.size() - 1; i++) {
				if (normalized.get_Item(i).getOffset() == null) {
					float startOffset = normalized.get_Item(i - 1).getOffset();
					float endOffset = 0f;
					int dist = 1;
					for (int k = i + 1; k < stops.size(); k++) {
						if (normalized.get_Item(k).getOffset() != null) {
							endOffset = normalized.get_Item(k).getOffset();
							break;
						}
						dist++;
					}
					// For example, offsets [0, null, null, 0.9] give start 0, dist 2, end 0.9 and
					// delta 0.9/3 = 0.3, so the gaps become 0.3 and 0.6.
					float delta = (endOffset - startOffset) / (dist + 1);
					for (int j = i; j < i + dist; j++) {
						normalized.get_Item(j).setOffset(startOffset + delta * (j - i + 1));
					}
				}
			}

			// With no stops, or a first offset such as 0.2, a stop built from the values 0, 255,
			// 255, 255 is inserted at offset 0; an empty list then gains a matching stop at 1
			// below, giving two stops.
			if (normalized.size() == 0 || normalized.get_Item(0).getOffset() != 0) {
				GradientStop startStop = new GradientStop();
				startStop.setColor(new DrawingColor(0, 255, 255, 255));
				startStop.setOffset(0f);
				normalized.insertItem(0, startStop);
			}
			if (normalized.get_Item(normalized.size() - 1).getOffset() != 1) {
				GradientStop endStop = new GradientStop();
				endStop.setColor(new DrawingColor(0, 255, 255, 255));
				endStop.setOffset(1f);
				normalized.addItem(endStop);
			}

			for (GradientStop stop : normalized) {
				result.addItem(new GradientStop2(stop.getColor(), stop.getOffset()));
			}

			return result.toArray(new GradientStop2[0]);
		}

		@Override
		public Brush3 createBrush(RectangleF2 rectangle) {
			// Takes copies of the rectangle, and rebuilds the stops on every call.
			LinearGradientBrush3 brush = new LinearGradientBrush3(rectangle.copy(),
					computeAngle(rectangle.copy()), true);
			brush.setStops(buildStops());
			return brush;
		}
	}

	/**
	 * Position in this list drives both switches: indexes 0 to 3 are the corner keywords, and 4 is
	 * the gradient function name matched in parseGradient.
	 */
	private static final AttributeNames gradientTypes = new AttributeNames("TL", "TR", "BL",
			"BR", "LINEAR-GRADIENT");

}
