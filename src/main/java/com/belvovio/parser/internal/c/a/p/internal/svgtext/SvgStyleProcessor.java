/*
 * Turns an SVG element's fill, stroke and opacity styling into fill and stroke settings on a
 * render node. applyStyle reads the declarations in the "style" attribute first and then every
 * plain attribute, passing each name/value pair to applyStyleProperty. That method either writes
 * to the node directly (fill paint, fill rule) or collects values in a DxfValueList, which
 * applyStyle then turns into a fill alpha and a Pen2. Fill values of the form "url(...)" are
 * looked up in elementsById and become a linear gradient, a radial gradient rendered to a PNG
 * image brush, or pattern content handed to the document context. This class only reads
 * elementsById, so its entries must be added through getElementsById before styles are applied.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.svg.SvgElement;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.ColorBlend;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.GradientBrush;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyValue;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.LinearGradient;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.RenderColor;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.RenderMatrix;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.imaging4.ColorUtil;
import com.belvovio.parser.internal.c.a.p.internal.imaging4.TransformUtil;
import com.belvovio.parser.internal.c.a.p.internal.visitors.PathCollector;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/// <summary>
/// Processes Svg styles at the level of a single node. Provides functionality to apply Svg styles to the renderer properties of a node.
/// </summary>
class SvgStyleProcessor
{
	/// <summary>
	/// List of shape elements
	/// </summary>
	private List<String> shapeNames = new LinkedList<String>(Arrays.asList("path", "circle", "rect", "ellipse", "polygon"));

	/// <summary>
	/// Collection of Svg elements mapped by their ID.
	/// </summary>
	private final Map<String, SvgElement> elementsById = new HashMap<String, SvgElement>();

	/// <summary>
	/// Converts Svg coordinates systems.
	/// </summary>
	private final UnitConverter unitConverter;

	/// <summary>
	/// Parser helper for parsing Svg transform definitions.
	/// </summary>
	private final TransformParser transformParser;

	/// <summary>
	/// Processes the document root and assists in finding child Svg elements by their ID.
	/// </summary>
	private SvgNodeConverter documentContext;

	/**
	 * The position of each keyword is what the switches in applyStyleProperty, parseLineCap and
	 * parseLineJoin match on (fill is 0, stroke-width is 10, butt is 12, bevel is 16), so
	 * inserting or reordering names shifts every case below.
	 */
	private static final AttributeNames styleKeywords = new AttributeNames(
		"fill",
		"fill-opacity",
		"fill-rule",
		"opacity",
		"stroke",
		"stroke-dasharray",
		"stroke-dashoffset",
		"stroke-linecap",
		"stroke-linejoin",
		"stroke-opacity",
		"stroke-width",
		"scale",
		"butt",
		"round",
		"square",
		"miter",
		"bevel"
	);

	/**
	 * @return the elementsById
	 */
	public Map<String, SvgElement> getElementsById()
	{
		// Returns the map field itself, which applyPaint uses to resolve url() and xlink:href
		// references.
		return elementsById;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="SvgStyleProcessor"/> class.
	/// </summary>
	/// <param name="documentContext">The document processor that owns the current node.</param>
	/// <param name="unitConverter">The unit converter, used to convert Svg coordinates.</param>
	/// <param name="transformParser">The transform parser.</param>
	SvgStyleProcessor(
		SvgNodeConverter documentContext,
		UnitConverter unitConverter,
		TransformParser transformParser)

	{
		// The document context is used later to parse url() references, measure node bounds and
		// process pattern children.
		this.unitConverter = unitConverter;
		this.transformParser = transformParser;
		this.documentContext = documentContext;
	}

	/// <summary>
	/// Applies the style of the Svg object to the renderer properties of the node.
	/// </summary>
	/// <param name="node">The render node.</param>
	/// <param name="childElement">The element.</param>
	/// <param name="viewBoxSize">Size of the viewbox.</param>
	/// <param name="children">The node children.</param>
	void applyStyle(
		AnnotationNode node,
		SvgElement childElement,
		SizeF2 viewBoxSize,
		RenderNodeList children)

	{
		try
		{
			// A new value list per element keeps stroke and opacity values of one element from
			// reaching the next; the checks after both passes treat -1 for dash offset, line cap
			// and line join as "not given".
			DxfValueList dxfValueList = new DxfValueList();
			// Remembers fill:none from the style text, because the default black fill at the end
			// checks only for a plain "fill" attribute.
			boolean styleFillNone = false;
			if (childElement.attributes.containsKey("style")) {
				// Declarations are separated by semicolons, carriage returns, line feeds or tabs,
				// so "fill:red; stroke:blue" gives "fill:red" and " stroke:blue".
				for (String part : StringHelper.split(childElement.attributes.get("style"), new String[]{";", "\r", "\n", "\t"}, 1)) {
					// Pieces without a colon, such as the empty piece after a trailing semicolon,
					// carry no property and are skipped.
					if (part.indexOf(':') < 0) {
						continue;
					}
					// Name and value are the trimmed texts before and after the first colon; text
					// after a second colon is not part of the value.
					String left = StringHelper.trim(StringHelper.split(part, ':')[0]);
					String right = StringHelper.trim(StringHelper.split(part, ':')[1]);
					if ("fill".equals(left) && "none".equals(right)) {
						styleFillNone = true;
					}
					this.applyStyleProperty(left, right, node, childElement, viewBoxSize.copy(), dxfValueList, children);
				}
			}

			// Plain attributes run after the style text, so where both set the same property, the
			// attribute's value is the last one written and is the one kept.
			for (Map.Entry<String,String> attribute : childElement.attributes.entrySet()) {
				String left = StringHelper.trim(attribute.getKey().toString());
				String right = StringHelper.trim(((String)attribute.getValue()).toString());
				this.applyStyleProperty(left, right, node, childElement, viewBoxSize.copy(), dxfValueList, children);
			}

			// A non-zero fill opacity scales the alpha of a plain color fill, e.g. alpha 255 with
			// fill-opacity 0.5 gives 127; gradient and image fills are left as they are.
			if ((double) dxfValueList.fillOpacity != 0.0) {
				if (node.getFill() != null &&
					TypeHelper.isInstanceOf(node.getFill(),
						ValueWrapper.class)) {
					ValueWrapper valueWrapper = (ValueWrapper) node.getFill();
					valueWrapper.setValue(new RenderColor(TypeHelper.castToInt(Float.valueOf(valueWrapper.getValue().getAlpha() * dxfValueList.fillOpacity), 13), valueWrapper.getValue().getRed(), valueWrapper.getValue().getGreen(),
						valueWrapper.getValue().getBlue()));
				}
			} else {
				// A fill opacity of zero removes the fill; for shape elements the default black
				// fill further down can still set one.
				node.setFill((Brush3) null);
			}

			// A pen is built only when a stroke color was given and the width is not zero, so a
			// stroke with no stroke-width depends on the value list's own starting width.
			if (dxfValueList.hasStroke && !FloatParser.areEqual(dxfValueList.strokeWidth, 0.0f)) {
				RenderColor color = dxfValueList.strokeColor;
				// A stroke opacity of zero leaves the stroke color's alpha as it is instead of
				// making the stroke transparent.
				if (dxfValueList.strokeOpacity != 0.0f) {
					color = new RenderColor(TypeHelper.castToInt(Float.valueOf(dxfValueList.strokeColor.getAlpha() * dxfValueList.strokeOpacity), 13), dxfValueList.strokeColor.getRed(), dxfValueList.strokeColor.getGreen(), dxfValueList.strokeColor.getBlue());
				}

				// The absolute value keeps a negative scale from producing a negative pen width.
				Pen2 pen = new Pen2(color, dxfValueList.strokeWidth * MathHelper.abs(dxfValueList.scale));
				// A dash pattern needs at least two entries; single values and the empty array
				// from "null" leave the pen solid.
				if (dxfValueList.dashArray.length > 1) {
					pen.setDashPattern(dxfValueList.dashArray);
				}

				if (dxfValueList.dashOffset != -1.0f) {
					pen.setDashOffset(dxfValueList.dashOffset);
				}

				// lineCap comes from parseLineCap: 0 for butt and unknown values, 2 for round, 1
				// for square; only 2 and 3 are kept as dash caps, so butt and square both give
				// dash cap 0.
				if (dxfValueList.lineCap != -1) {
					switch (dxfValueList.lineCap) {
						case 2:
							pen.setDashCap(2);
							break;
						case 3:
							pen.setDashCap(3);
							break;
						default:
							pen.setDashCap(0);
							break;
					}

					pen.setStartCap(dxfValueList.lineCap);
					pen.setEndCap(dxfValueList.lineCap);
				}

				// Join values are swapped on the way to the pen: parseLineJoin's 1 (round) becomes
				// 2 and its 2 (bevel) becomes 1, while 0 (miter) stays 0; other values leave the
				// pen's join unchanged.
				if (dxfValueList.lineJoin != -1) {
					switch (dxfValueList.lineJoin) {
						case 0:
							pen.setLineJoin(0);
							break;
						case 1:
							pen.setLineJoin(2);
							break;
						case 2:
							pen.setLineJoin(1);
					}
				}

				node.setStroke(pen);
			}

			// Shape elements get black when no fill was given either way and no fill is set on the
			// node yet.
			if (!childElement.attributes.containsKey("fill") && !styleFillNone && shapeNames.contains(childElement.tagName) &&
				node.getFill() == null) {
				node.setFill(new ValueWrapper(RenderColor.BLACK));
			}
		}
		catch (RuntimeException e) {}
	}

	/// <summary>
	/// Applies a style property of the Svg object to the renderer properties of the node.
	/// </summary>
	/// <param name="property">The style property.</param>
	/// <param name="propertyValue">The property value.</param>
	/// <param name="node">The render node.</param>
	/// <param name="childElement">The element.</param>
	/// <param name="viewBoxSize">Size of the viewbox.</param>
	/// <param name="dxfValues">The runtime values of the style-related properties.</param>
	/// <param name="children">The node children.</param>
	void applyStyleProperty(
		String property,
		String propertyValue,
		AnnotationNode node,
		SvgElement childElement,
		SizeF2 viewBoxSize,
		DxfValueList dxfValues,
		RenderNodeList children)

	{
		// A failure while handling one property is swallowed here, so the other properties of the
		// element are still applied.
		try {
			switch (styleKeywords.indexOf(property)) {
				case 0:
					// fill:none does not clear a fill already set on the node; it only skips
					// painting.
					if (!"none".equals(propertyValue)) {
						this.applyPaint(node, childElement, propertyValue, viewBoxSize.copy(), children);
					}
					break;
				case 1:
					dxfValues.fillOpacity = this.parseRatio(propertyValue);
					break;
				case 2:
					// Only "evenodd" changes the fill rule; any other value keeps the node's
					// current rule.
					if ("evenodd".equals(propertyValue)) {
						node.setFillRule(0);
					}
					break;
				case 4:
					// A later "none" or empty stroke turns the stroke off again even if an earlier
					// declaration turned it on.
					if (!"none".equals(propertyValue) && !"".equals(propertyValue)) {
						dxfValues.hasStroke = true;
						dxfValues.strokeColor = ColorUtil.toRenderColor(this.parseColor(propertyValue).copy());
					} else {
						dxfValues.hasStroke = false;
					}
					break;
				case 5:
					dxfValues.dashArray = this.parseDashArray(propertyValue, node, viewBoxSize.copy());
					break;
				case 6:
					// Dash offset is converted to user units and rounded, e.g. 2.6 becomes 3,
					// whereas stroke-width below is kept unrounded.
					dxfValues.dashOffset = TypeHelper.castToFloat(MathHelper.round(this.unitConverter.convert(propertyValue, StringHelper.EMPTY, childElement)), 14);
					break;
				case 7:
					dxfValues.lineCap = this.parseLineCap(propertyValue);
					break;
				case 8:
					dxfValues.lineJoin = this.parseLineJoin(propertyValue);
					break;
				case 9:
					dxfValues.strokeOpacity = this.parseRatio(propertyValue);
					break;
				case 10:
					dxfValues.strokeWidth = this.unitConverter.convert(propertyValue, "", childElement);
					break;
				default:
					break;
			}

		}
		catch (RuntimeException e) {}
	}

	/// <summary>
	/// Parses a ratio between 0 and 1.
	/// </summary>
	/// <param name="value">The ratio value.</param>
	/// <returns>The ratio value normalized between 0 and 1.</returns>
	private float parseRatio(String value) {
		// "50%" loses its percent sign, parses as 50 and becomes 0.5, while "0.3" is used as is;
		// values are not clamped, so "150%" gives 1.5, and text that does not parse throws to the
		// caller's catch.
		boolean isPercent = StringHelper.endsWith(value, "%");
		String number = value;
		if (isPercent) {
			number = StringHelper.substring(value, 0, value.length() - 1);
		}

		float ratio = TypeHelper.castToFloat(DoubleParser.parse(number, 167, Culture.getInvariantCulture()), 15);
		if (isPercent) {
			ratio /= 100.0f;
		}

		return ratio;
	}

	/**
	 * Maps butt to 0, round to 2 and square to 1; any other keyword or text also gives 0.
	 */
	int parseLineCap(String value) {
		switch (styleKeywords.indexOf(value)) {
			case 12:
				return 0;
			case 13:
				return 2;
			case 14:
				return 1;
			default:
				return 0;
		}
	}

	/**
	 * Maps round to 1, miter to 0 and bevel to 2; anything else gives 0, the same as miter.
	 */
	int parseLineJoin(String value) {
		switch (styleKeywords.indexOf(value)) {
			case 13:
				return 1;
			case 15:
				return 0;
			case 16:
				return 2;
			default:
				return 0;
		}
	}

	/**
	 * Any parse failure inside the branches is swallowed, so the result is built from whatever
	 * color was set before the failure, the empty color if none was.
	 */
	Color2 parseColor(String value) {
		Color2 color = Color2.getEmpty().copy();
		if ("none".equals(StringHelper.toLowerInvariant(value))) {
			return Color2.getEmpty();
		} else {
			try {
				// "rgb(255,0,0)" loses its prefix and closing parenthesis and is split at the
				// commas into "255", "0" and "0".
				if (StringHelper.startsWith(StringHelper.toLowerInvariant(value), "rgb(")) {
					String colorText = StringHelper.replace(value, "rgb(", StringHelper.EMPTY);
					if (StringHelper.endsWith(StringHelper.toLowerInvariant(colorText), ")")) {
						colorText = StringHelper.replace(colorText, ")", StringHelper.EMPTY);
					}

					String[] vals = StringHelper.split(colorText, new String[]{","}, 1);
					// Percent components are rewritten to 0–255 numbers before the integer
					// conversion.
					convertPercentComponents(vals);
					color = Color2.fromArgb(255, Convert2.toInt(vals[0]), Convert2.toInt(vals[1]), Convert2.toInt(vals[2])).copy();
				} else if (StringHelper.startsWith(StringHelper.toLowerInvariant(value), "#") && value.length() == 7) {
					String colorText = StringHelper.replace(value, "#", StringHelper.EMPTY);
					String[] vals = new String[]{StringHelper.substring(colorText, 0, 2), StringHelper.substring(colorText, 2, 2), StringHelper.substring(colorText, 4, 2)};
					color = Color2.fromArgb(255, IntParser.parse(vals[0], 512), IntParser.parse(vals[1], 512), IntParser.parse(vals[2], 512)).copy();
				} else if (StringHelper.startsWith(StringHelper.toLowerInvariant(value), "#") && value.length() == 4) {
					String colorText = StringHelper.replace(value, "#", StringHelper.EMPTY);
					String[] vals = new String[]{StringHelper.substring(colorText, 0, 1), StringHelper.substring(colorText, 1, 1), StringHelper.substring(colorText, 2, 1)};
					// A short hex digit stands for the doubled digit, e.g. 0xF -> 0xFF
					Color2.fromArgb(255, IntParser.parse(vals[0], 512) * 17, IntParser.parse(vals[1], 512) * 17, IntParser.parse(vals[2], 512) * 17).copyTo(color);
				} else {
					// Everything that is not rgb() or a four- or seven-character '#' value is
					// looked up as a color name.
					Color2.fromName(value).copyTo(color);
				}
			} catch (RuntimeException e) {}

			// Only the red, green and blue values, each masked to 0–255, reach the returned color;
			// the alpha built above is not passed on.
			return Color2.fromRgb(color.getR() & 255, color.getG() & 255, color.getB() & 255);
		}
	}

	/// <summary>
	/// Parses a dash array.
	/// </summary>
	/// <param name="value">The dash array value.</param>
	/// <param name="node">The renderer node.</param>
	/// <param name="viewBoxSize">Size of the viewbox.</param>
	/// <returns>The dash array.</returns>
	float[] parseDashArray(String value, AnnotationNode node, SizeF2 viewBoxSize) {
		// Entries may be separated by spaces or commas, so "5,3" and "5 3" both give two cells;
		// the literal "null" gives an empty array.
		String[] cells = StringHelper.split(value, new String[]{" ", ","}, 1);
		float[] array;
		if (cells.length == 1 && "null".equals(cells[0])) {
			array = new float[0];
		} else {
			array = new float[cells.length];

			for (int i = 0; i < cells.length; ++i) {
				// Each length is converted without an element, so the converter gets no
				// element-specific context for these values.
				float result = TypeHelper.castToFloat(Convert2.toDouble(Float.valueOf(this.unitConverter.convert(cells[i], StringHelper.EMPTY, (SvgElement) null))), 15);
				array[i] = result;
			}
		}

		return array;
	}

	/// <summary>
	/// Applies the Svg painting style to the renderer object.
	/// </summary>
	/// <param name="node">The render node.</param>
	/// <param name="element">The element.</param>
	/// <param name="reference">The reference, that can be a color definition or a link to a gradient/texture
	/// definition.</param>
	/// <param name="viewBoxSize">Size of the viewbox.</param>
	/// <param name="children">The node children.</param>
	void applyPaint(
		AnnotationNode node,
		SvgElement element,
		String reference,
		SizeF2 viewBoxSize,
		RenderNodeList children)

	{
		// References starting with "url(" point to a paint definition; everything else is treated
		// as a color.
		if (StringHelper.startsWith(reference, "url(")) {
			// An id that is not in elementsById leaves the node's fill unchanged.
			String elementId = this.documentContext.parseUrlReference(reference);
			if (this.elementsById.containsKey(elementId)) {
				SvgElement patternElement = (SvgElement) this.elementsById.get(elementId);
				if ("linearGradient".equals(patternElement.tagName)) {
					// The referenced element's children are appended to this gradient element's
					// own child list, so they stay on the element after this call and are read as
					// its stops below.
					if (patternElement.attributes.containsKey("xlink:href")) {
						String href = this.documentContext.parseUrlReference((String) patternElement.attributes.get("xlink:href"));
						if (this.elementsById.containsKey(href)) {
							SvgElement tempElement = (SvgElement) this.elementsById.get(href);

							for (int i = 0; i < tempElement.getChildren().size(); ++i) {
								patternElement.getChildren().add(tempElement.getChildren().get(i));
							}
						}
					}

					List stops = new LinkedList();

					SvgElement stopElement;
					for (int k = 0; k < patternElement.getChildren().size(); ++k) {
						if ("stop".equals(((SvgElement) patternElement.getChildren().get(k)).tagName)) {
							stopElement = (SvgElement) patternElement.getChildren().get(k);
							// Each stop starts as the parsed stop-color; its opacity is then
							// folded into the alpha.
							RenderColor stopColor = RenderColor.fromColor(parseColor((String)stopElement.attributes.get("stop-color")).copy());
							if (stopElement.attributes.containsKey("stop-opacity")) {
								// stop-opacity scales the color's alpha, e.g. 255 with 0.4 gives
								// 102.
								stopColor = new RenderColor(TypeHelper.castToByte(Float.valueOf(stopColor.getAlpha() * TypeHelper.castToFloat(Convert2.toDouble(stopElement.attributes.get("stop-opacity"),
									Culture.getInvariantCulture()), 15)), 13), stopColor.getRed(), stopColor.getGreen(), stopColor.getBlue());
							}

							float stopOffset;
							// "50%" becomes 0.5, while a plain offset such as "0.5" is used as
							// written.
							if (StringHelper.contains((String)stopElement.attributes.get("offset"), "%")) {
								stopOffset = Convert2.toFloat(StringHelper.replace((String)stopElement.attributes.get("offset"), "%", StringHelper.EMPTY),
									Culture.getInvariantCulture()) / 100.0f;
							} else {
								stopOffset = Convert2.toFloat((String)stopElement.attributes.get("offset"), Culture.getInvariantCulture());
							}

							stops.add(new GradientStop(stopColor, stopOffset));
						}
					}

					// A gradient without stop children leaves the node's fill unchanged.
					if (stops.size() > 0) {
						new PointF2();
						new PointF2();
						RectangleF2 patternBounds = new RectangleF2();
						// Node bounds are the reference box for coordinates given as fractions or
						// percentages of the shape.
						RectangleF2 nodeBounds = this.documentContext.measureBounds(node).copy();
						String x1 = StringHelper.EMPTY;
						String x2 = StringHelper.EMPTY;
						String y1 = StringHelper.EMPTY;
						String y2 = StringHelper.EMPTY;
						if (patternElement.attributes.containsKey("")) {
							x1 = (String)patternElement.attributes.get("");
						}

						if (patternElement.attributes.containsKey("")) {
							x2 = (String)patternElement.attributes.get("");
						}

						if (patternElement.attributes.containsKey("")) {
							y1 = (String)patternElement.attributes.get("");
						}

						if (patternElement.attributes.containsKey("")) {
							y2 = (String)patternElement.attributes.get("");
						}

						PointF2 start;
						PointF2 end;
						// With userSpaceOnUse and all four coordinates given, they are converted
						// to user units and used as the gradient line itself.
						if (!StringHelper.isNullOrEmpty(x1) && !StringHelper.isNullOrEmpty(x2) && !StringHelper.isNullOrEmpty(y1) && !StringHelper.isNullOrEmpty(y2) &&
							patternElement.attributes.containsKey("gradientUnits") &&
							((String)patternElement.attributes.get("gradientUnits")).equals("userSpaceOnUse")) {
							float x1Val = this.unitConverter.convert(x1, "", patternElement);
							float y1Val = this.unitConverter.convert(y1, "", patternElement);
							float x2Val = this.unitConverter.convert(x2, "", patternElement);
							float y2Val = this.unitConverter.convert(y2, "", patternElement);
							start = new PointF2(x1Val, y1Val);
							end = new PointF2(x2Val, y2Val);
							RectangleF2.fromLTRB(start.getX(), start.getY(), end.getX(), end.getY()).copyTo(patternBounds);
						} else if (StringHelper.isNullOrEmpty(x1) && StringHelper.isNullOrEmpty(x2) || StringHelper.isNullOrEmpty(y1) && StringHelper.isNullOrEmpty(y2)) {
							start = new PointF2(nodeBounds.getLeft(), 0.0f);
							end = new PointF2(nodeBounds.getRight(), 0.0f);
							RectangleF2.fromLTRB(start.getX(), start.getY(), end.getX(), start.getY()).copyTo(patternBounds);
						} else {
							float startX;
							if (!StringHelper.isNullOrEmpty(x1)) {
								// Coordinates are fractions of the node box: left 10, width 200
								// and x1 "0.25" give 10 + 200 * 0.25 = 60; missing values fall
								// back to the box's left or top edge.
								startX = nodeBounds.getX() + nodeBounds.getWidth() * parseScaledValue(x1);
							} else {
								startX = nodeBounds.getX();
							}

							float endX;
							if (!StringHelper.isNullOrEmpty(x2)) {
								endX = nodeBounds.getX() + nodeBounds.getWidth() * parseScaledValue(x2);
							} else {
								endX = nodeBounds.getX();
							}

							float startY;
							if (!StringHelper.isNullOrEmpty(y1)) {
								startY = nodeBounds.getY() + nodeBounds.getHeight() * parseScaledValue(y1);
							} else {
								startY = nodeBounds.getY();
							}

							float endY;
							if (!StringHelper.isNullOrEmpty(y2)) {
								endY = nodeBounds.getY() + nodeBounds.getHeight() * parseScaledValue(y2);
							} else {
								endY = nodeBounds.getY();
							}

							start = new PointF2(startX, startY);
							end = new PointF2(endX, endY);
							RectangleF2.fromLTRB(start.getX(), start.getY(), end.getX(), end.getY()).copyTo(patternBounds);
						}

						// Stops keep document order, so the first and last stops supply the start
						// and end colors.
						LinearGradient gradient = new LinearGradient(start.toRenderPoint(), end.toRenderPoint(), ((GradientStop)stops.get(0)).getColor(), ((GradientStop)stops.get(stops.size() - 1)).getColor());
						gradient.setBounds(patternBounds.copy());
						gradient.setGradientStops((GradientStop[])stops.toArray(new GradientStop[0]));
						gradient.setMappingMode(1);
						if (patternElement.attributes.containsKey("gradientTransform")) {
							// The gradient transform is parsed against the view box size and
							// converted to a render matrix.
							gradient.setTransform(TransformUtil.toRenderMatrix(this.transformParser.parse((String)patternElement.attributes.get("gradientTransform"), viewBoxSize.copy())));
						}

						node.setFill(gradient);
					}
				}

				// This is a separate if, so a linear gradient element also reaches this check and
				// the pattern check after it; neither matches its tag name.
				if ("radialGradient".equals(patternElement.tagName)) {
					if (patternElement.attributes.containsKey("xlink:href")) {
						String href = this.documentContext.parseUrlReference((String) patternElement.attributes.get("xlink:href"));
						if (this.elementsById.containsKey(href)) {
							SvgElement tempElement = (SvgElement) this.elementsById.get(href);

							for (int i = 0; i < tempElement.getChildren().size(); ++i) {
								patternElement.getChildren().add(tempElement.getChildren().get(i));
							}
						}
					}

					// With userSpaceOnUse the reference box is empty; otherwise it is the node's
					// measured bounds.
					boolean userSpace = patternElement.attributes.containsKey("gradientUnits") && StringHelper
						.areEqual((String) patternElement.attributes.get("gradientUnits"),
							"userSpaceOnUse");
					RectangleF2 patternBoundsx = userSpace ? RectangleF2.EMPTY :
						this.documentContext.measureBounds(node).copy();
					// Center and radius start at 50% of the reference box; cy passes true to
					// fromPercent while cx and r pass false.
					float cx = this.unitConverter
						.fromPercent(patternBoundsx.copy(), 50.0f, false);
					float cy = this.unitConverter
						.fromPercent(patternBoundsx.copy(), 50.0f, true);
					float r = this.unitConverter
						.fromPercent(patternBoundsx.copy(), 50.0f, false);
					// The focus point is set below, either from a converted value or from the
					// center.
					float fx = 0.0f;
					float fy = 0.0f;
					if (patternElement.attributes.containsKey("")) {
						cx = this.unitConverter
							.convert((String)patternElement.attributes.get(""), "",
								element, patternBoundsx.getSize().copy());
					}

					if (patternElement.attributes.containsKey("")) {
						cy = this.unitConverter
							.convert((String)patternElement.attributes.get(""), "",
								element, patternBoundsx.getSize().copy());
					}

					if (patternElement.attributes.containsKey("")) {
						fx = this.unitConverter
							.convert((String)patternElement.attributes.get(""), "",
								element, patternBoundsx.getSize().copy());
					} else {
						fx = cx;
					}

					if (patternElement.attributes.containsKey("")) {
						fy = this.unitConverter
							.convert((String)patternElement.attributes.get(""), "",
								element, patternBoundsx.getSize().copy());
					} else {
						fy = cy;
					}

					if (patternElement.attributes.containsKey("")) {
						r = this.unitConverter
							.convert((String)patternElement.attributes.get(""), "",
								element, patternBoundsx.getSize().copy());
					}

					// Two parallel lists with one entry per stop element; a stop without an offset
					// gets 0.
					List colorstops = new LinkedList();
					List offsets = new LinkedList();

					SvgElement stopElement;
					for (int k = 0; k < patternElement.getChildren().size(); ++k) {
						if ("stop".equals(((SvgElement) patternElement.getChildren().get(k)).tagName)) {
							ColorStop colorstop = new ColorStop();
							stopElement = (SvgElement) patternElement.getChildren().get(k);
							if (stopElement.attributes.containsKey("offset")) {
								if (StringHelper.contains((String)stopElement.attributes.get("offset"), "%")) {
									offsets.add(Float.valueOf(TypeHelper.castToFloat(Convert2.toDouble(StringHelper.replace((String)stopElement.attributes.get("offset"),
										"%", StringHelper.EMPTY)), 15) / 100.0f));
								} else {
									offsets.add(Float.valueOf(TypeHelper.castToFloat(Convert2.toDouble((String)stopElement.attributes.get("offset"),
										Culture.getInvariantCulture()), 15)));
								}
							} else {
								offsets.add(Float.valueOf(0f));
							}

							if (stopElement.attributes.containsKey("stop-color")) {
								this.parseColor((String)stopElement.attributes.get("stop-color")).copyTo(colorstop.color);
							}

							if (stopElement.attributes.containsKey("stop-opacity")) {
								colorstop.opacity = TypeHelper.castToFloat(Convert2.toDouble(stopElement.attributes.get("stop-opacity")), 15);
							}

							colorstops.add(colorstop);
						}
					}

					// Only the colors are reversed; offsets keep document order, so the last
					// stop's color is paired with the first offset.
					Collections.reverse(colorstops);
					GradientBrush radialGradient = this.createRadialGradient(cx, cy, r, fx, fy, 1.0f,
						(ColorStop[]) colorstops.toArray(new ColorStop[0]), (Float[]) offsets.toArray(new Float[0]));
					// The element's transform is multiplied onto the brush first, and then its
					// gradientTransform.
					if (patternElement.attributes.containsKey("transform")) {
						radialGradient
							.multiplyTransform(this.transformParser.parse((String)patternElement.attributes.get("transform"), viewBoxSize.copy()));
					}

					if (patternElement.attributes.containsKey("gradientTransform")) {
						radialGradient
							.multiplyTransform(this.transformParser.parse((String)patternElement.attributes.get("gradientTransform"), viewBoxSize.copy()));
					}

					// The radial brush is rendered into an image and the node is filled with that
					// image brush.
					node.setFill(renderPatternPaint(userSpace, node, radialGradient, 1.0f));
				} else if ("pattern".equals(patternElement.tagName) && this.elementsById.containsKey(elementId)) {
					RenderNodeList patternChildren = new RenderNodeList();

					for (SvgElement patternChild : patternElement.getChildren()) {
						this.documentContext.getContext().processElement(patternChild, (RenderNodeList) patternChildren, viewBoxSize.copy(), false, true);
					}

					children.addChild((ApsNode) patternChildren);
				}
			}
		} else {
			// Plain colors and names become a solid fill, e.g. "#ff0000" gives opaque red.
			node.setFill(new ValueWrapper(ColorUtil
				.toRenderColor(this.parseColor(reference).copy())));
		}
	}

	/// <summary>
	/// Renders the gradient over the node's bounds into a PNG image and returns it as an image brush.
	/// </summary>
	static FontRun renderPatternPaint(boolean userSpace, AnnotationNode node, GradientBrush radialGradient, float opacity) {
		// The collector gathers the node's path; its bounds size the bitmap, rounded up, so 100.2
		// by 50 becomes 101 by 50 pixels.
		PathCollector rectangleFinder = new PathCollector();
		node.accept(rectangleFinder);
		RectangleF2 bounds = rectangleFinder.getPath().getBounds().copy();
		Bitmap3 patternBitmap = new Bitmap3(
			TypeHelper.castToInt(Double.valueOf(MathHelper.ceiling((double)bounds.getWidth())), 14),
			TypeHelper.castToInt(Double.valueOf(MathHelper.ceiling((double)bounds.getHeight())), 14));

		try {
			Canvas gPattern = Canvas.createCanvas(patternBitmap);

			try {
				MemoryStream2 patternStream = new MemoryStream2();

				FontRun result;
				try {
					// Move the shape to the image origin
					Matrix2 translateMatrix = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -bounds.getX(), -bounds.getY());
					// The collected path is moved in place so the shape's top-left corner lands on
					// pixel 0,0.
					rectangleFinder.getPath().transform(translateMatrix);
					// Only a user-space gradient gets the same shift, so that it stays aligned
					// with the moved path.
					if (userSpace) {
						radialGradient.multiplyTransform(translateMatrix, 1);
					}

					// The whole image is first filled with the first interpolation color, which is
					// what shows outside the gradient's ellipse.
					gPattern.fillRectangle(
						new LazyValue(radialGradient.getInterpolationColors().getColors()[0].copy()), 0.0F, 0.0F, patternBitmap.getWidth(), patternBitmap.getHeight());
					gPattern.fillPath(radialGradient, rectangleFinder.getPath());
					// The image is saved as PNG, and its bytes become the tiled image brush.
					patternBitmap.saveAs(patternStream, ImageFormat2.getPng());

					byte[] svgImage = patternStream.toArray();
					FontRun fontRun = new FontRun(svgImage);
					fontRun.setTileMode(4);
					fontRun.setOpacity(opacity);
					// This transform moves the image back to the shape's bounds, undoing the
					// earlier shift.
					fontRun.setTransform(
						new RenderMatrix(1.0f, 0.0f, 0.0f, 1.0f, bounds.getX(), bounds.getY()));
					result = fontRun;
				} finally {
					if (patternStream != null) {
						patternStream.dispose();
					}
				}

				return result;
			} finally {
				if (gPattern != null) {
					gPattern.dispose();
				}
			}
		} finally {
			if (patternBitmap != null) {
				patternBitmap.dispose();
			}
		}
	}

	GradientBrush createRadialGradient(float cx, float cy, float r, float fx, float fy, float formalOpacity,
		ColorStop[] colorStops, Float[] offsets) {
		GradientBrush path;
		// A zero or negative radius gives no brush, so callers receive null.
		if (r <= 0.0F) {
			path = null;
		} else {
			GraphicsPath2 path1 = new GraphicsPath2();
			// The ellipse is the circle's bounding box: cx 50, cy 40 and r 20 give a 40 by 40 box
			// at 30,20.
			path1.addEllipse(cx - r, cy - r, r * 2.0F, r * 2.0F);
			GradientBrush rgBrush = new GradientBrush(path1);
			rgBrush.setCenterPoint(new PointF2(fx, fy));
			ColorBlend colorStopBlend = this.createGradientStops(formalOpacity, colorStops, offsets);
			rgBrush.setInterpolationColors(colorStopBlend);
			path = rgBrush;
		}

		return path;
	}

	/// <summary>
	/// Builds the color blend, padding it with stops at 0 and 1 when the offsets do not reach them.
	/// </summary>
	private ColorBlend createGradientStops(float alpha, ColorStop[] stops, Float[] offset) {
		ColorBlend cblend = new ColorBlend();
		int i = stops.length;
		boolean addStart = false;
		boolean addEnd = false;
		// Needs at least one stop and as many offsets as stops; an empty stop array makes this
		// read throw.
		if ((double) offset[0] > 0.0D) {
			++i;
			addStart = true;
		}

		// Two stops at offsets 0.2 and 0.8 give four entries, positions 0, 0.2, 0.8 and 1, with
		// the colors c0, c0, c1 and c1.
		if ((double) offset[stops.length - 1] < 1.0D) {
			++i;
			addEnd = true;
		}

		cblend.setPositions(new float[i]);
		cblend.setColors(new Color2[i]);
		int ii = 0;
		float stopAlpha = 0.0F;
		float pos = 0.0F;
		Color2 stopColor = Color2.getDefaultColor().copy();

		// The loop index also moves inside the body when padding entries are written, while ii
		// steps through the stops one at a time.
		for (int pointPosition = 0; pointPosition < i; ++pointPosition) {
			// Stop alpha is alpha times stop opacity times 255, e.g. 1.0 * 0.5 * 255 = 127.5,
			// converted to an int.
			stopAlpha = alpha * stops[ii].opacity;
			pos = offset[ii].floatValue();
			Color2.fromArgb(TypeHelper.castToInt(Float.valueOf(stopAlpha * 255.0F), 13), stops[ii++].color.copy()).copyTo(stopColor);
			if (addStart && pointPosition == 0) {
				cblend.getPositions()[pointPosition] = 0.0F;
				cblend.getColors()[pointPosition++] = stopColor.copy();
			}

			cblend.getPositions()[pointPosition] = pos;
			cblend.getColors()[pointPosition] = stopColor.copy();
			if (addEnd && pointPosition == i - 2) {
				cblend.getPositions()[pointPosition + 1] = 1.0F;
				cblend.getColors()[++pointPosition] = stopColor.copy();
			}
		}

		// The last position is forced to 1 even without padding, so a last offset of 1.2 becomes
		// 1.
		if (cblend.getPositions()[cblend.getPositions().length - 1] != 1.0F) {
			cblend.getPositions()[cblend.getPositions().length - 1] = 1.0F;
		}

		return cblend;
	}

	/**
	 * Rewrites percent components in place as 0–255 values; 50 percent becomes 127 (255 * 50 / 100
	 * = 127.5, truncated).
	 */
	private static void convertPercentComponents(String[] vals) {
		for (int i = 0; i < vals.length; ++i) {
			if (vals[i].endsWith("%")) {
				vals[i] = Integer
					.toString((int) (255.0F * Integer.valueOf(StringHelper.trimChars(vals[i], new char[0])).intValue() / 100.0F));
			}
		}
	}

	/**
	 * The result is a fraction that callers multiply by a bounds size; values ending in "%" are
	 * divided by 100, all others are used as written.
	 */
	private static float parseScaledValue(String value) {
		return StringHelper.endsWith(value, "%") ? Convert2.toFloat(StringHelper.trimChars(value, new char[0]), Culture.getInvariantCulture()) / 100.0F
			: Convert2.toFloat(value, Culture.getInvariantCulture());
	}
}
