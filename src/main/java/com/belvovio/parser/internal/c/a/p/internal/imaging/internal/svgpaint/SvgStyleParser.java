/*
 * Turns an SVG element's transform, style declarations and presentation attributes into the fill
 * brush, fill mode and pen of a GraphicsPath2. applyElementStyle drives each element: it parses
 * the style string and then every attribute, passing each name and value to applyStyleProperty.
 * That method sets the fill directly and gathers opacity and stroke settings in a StyleState,
 * which applyElementStyle then turns into the final brush alpha and pen. Fill values go through
 * applyPaint, which resolves url(#id) references against the shared elementsById map into linear
 * gradient brushes, radial path gradient brushes or rendered pattern canvases, and otherwise
 * builds a solid brush from parseColor. References resolve only if the map already holds the
 * referenced elements when styling runs.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgpaint;

import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.formatting.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.MatrixUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.system.FloatFormatter;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.system.GroupCodeFactory;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.system.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Arc2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p548.PathRenderer;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.dom.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.drawing.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.drawing.PathGradientBrush;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.attributes.FontDictionary;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.attributes.FontDictionaryEntry;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.containers.ResourceMap;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.linking.PathElementLinker;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.lists.FloatCollection;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.arrays.FloatArrays;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.core.api.engine.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.core.api.engine.internal.lang.Disposable;
import com.belvovio.parser.internal.core.api.engine.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.core.api.engine.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.core.api.engine.internal.collections.ObjectList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Resolves SVG presentation attributes, style declarations, colors, and paint servers.
 */
class SvgStyleParser {
    private static final String PERCENT_SIGN = "%";
    private static final String TRANSFORM_ATTR = "transform";
	/**
	 * Tag names of the basic shapes that get a black fill when neither a fill attribute nor a
	 * style fill is given.
	 */
	private final List<String> shapeElements = Arrays.asList("path", "circle", "rect", "ellipse", "polygon");
	/**
	 * Elements keyed by id, used to look up url(#id) paint references, xlink:href links and mask
	 * references. getElementsById hands out this same map, so it is filled from outside.
	 */
	private final DictionaryMap<String, Graphics2> elementsById = new DictionaryMap<String, Graphics2>();
	/**
	 * Substring replacements applied to lowercased color names before they are looked up by name;
	 * initColorAliases puts in its only entry.
	 */
	private final DictionaryMap<String, String> colorAliases = new DictionaryMap<String, String>();
	private final LengthConverter lengthConverter;
	private final TransformParser transformParser;
	private final SvgRenderer2 patternBuilder;
	/**
	 * Holds property names and the cap and join keyword values in one list. The switch statements
	 * below are read against each name's position in it, so 0 is fill, 11 is scale and 12 to 16
	 * are the cap and join keywords; reordering the list would change the meaning of every case.
	 */
	private static final KeyIndex keywordIndex = new KeyIndex("fill",
		"fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray",
		"stroke-dashoffset", "stroke-linecap", "stroke-linejoin",
		"stroke-opacity", "stroke-width", "scale", "butt", "round",
		"square", "miter", "bevel");

	/**
	 * Stores the three collaborators and fills the color alias map. patternBuilder supplies path
	 * building for masks and element rendering for patterns.
	 */
	SvgStyleParser(SvgRenderer2 patternBuilder, LengthConverter lengthConverter, TransformParser transformParser) {
		this.lengthConverter = lengthConverter;
		this.transformParser = transformParser;
		this.patternBuilder = patternBuilder;
		initColorAliases();
	}

	/**
	 * Returns the live map rather than a copy, so entries added through it are what applyPaint and
	 * the mask lookup resolve against.
	 */
	public DictionaryMap<String, Graphics2> getElementsById() {
		return this.elementsById;
	}

	/**
	 * Creates a child canvas under the given canvas to carry the element's transform, so any
	 * pattern canvas that applyPaint adds lands beneath that transform. Style declarations are
	 * applied first and then every attribute, including the style and transform entries, which
	 * match no case in applyStyleProperty. When a property appears in both places, the attribute
	 * is applied last and wins. Any RuntimeException ends the method early and skips the opacity,
	 * pen, default fill and PathElementLinker.link steps.
	 */
	void applyElementStyle(GraphicsPath2 path, Graphics2 element, SizeF2 sizeInfo,
							Canvas canvas, PathRenderer renderer) {
		try {
			Canvas romfsWrapCanvas = new Canvas();
			canvas.addChild(romfsWrapCanvas);
			StyleState state = new StyleState();
			// Set when the style string contains fill:none, so the black default below is not
			// applied to a shape that asked for no fill.
			boolean styleFillNone = false;
			// The fill mode starts as winding before any property is applied.
			path.setFillMode(1);
			FontDictionary attrib = element.getAttributes();
			if (attrib.containsKey("transform")) {
				String tForm = attrib.get("transform").toString();
				// The transform string is parsed to a matrix against sizeInfo and set on the
				// wrapper canvas, not on the path itself.
				romfsWrapCanvas.setTransform(MatrixUtils.toMatrixData(this.transformParser.parseMatrix(tForm, sizeInfo)));
			}

			if (attrib.containsKey("style")) {
				String style = attrib.get("style").toString();

				// Declarations are split on ';' and on CR, LF and tab. A piece without a ':' is
				// skipped.
				for (String styleProp : StringUtils.split(style, new String[] { ";", "\r", "\n", "\t" }, 1)) {
					String[] propVal = StringUtils.splitOnChar(styleProp, ':');
					if (propVal.length < 2) {
						continue;
					}
					String name = StringUtils.trim(propVal[0]);
					String value = StringUtils.trim(propVal[1]);
					if ("fill".equals(name) && "none".equals(value)) {
						styleFillNone = true;
					}
					// Each declaration goes through the same handler as an attribute and shares
					// state with the attribute pass that follows.
					applyStyleProperty(name, value, path, element, sizeInfo, state, romfsWrapCanvas, renderer);
				}
			}

			Iterator iterator = attrib.iterator();
			try {
				while (iterator.hasNext()) {
					FontDictionaryEntry pair = (FontDictionaryEntry) iterator.next();
					applyStyleProperty(StringUtils.trim(pair.getKey().toString()),
							StringUtils.trim(pair.getValue().toString()), path, element, sizeInfo, state, romfsWrapCanvas,
							renderer);
				}
			} finally {
				// The iterator is disposed in a finally block, so it is released even if the loop
				// ends by an exception.
				if (TypeUtils.isInstance(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}

			// A fill opacity or overall opacity of zero removes the brush entirely. Otherwise only
			// a solid brush has its alpha scaled by both values, so gradient brushes keep their
			// own alpha. For example, alpha 255 with fill-opacity 0.5 and opacity 0.8 gives
			// (int)(255 × 0.5 × 0.8) = 102.
			if (state.fillOpacity != 0.0F && state.opacity != 0.0F) {
				if (path.getBrush() != null
						&& TypeUtils.isOfType(path.getBrush(), ColorBrush.class)) {
					ColorBrush solid = (ColorBrush) path.getBrush();
					Color2 color = solid.getColor();
					solid.setColor(new Color2((int) (color.getA() * state.fillOpacity * state.opacity), color.getR(),
							color.getG(), color.getB()));
				}
			} else {
				path.setBrush((Background) null);
			}

			// A pen is made only when a stroke color was set and the width is neither 0 nor -1.
			// Excluding 0 here also keeps the dash division below from dividing by zero.
			if (state.hasStroke && !FloatFormatter.areEqual(state.strokeWidth, 0.0F)
					&& !FloatFormatter.areEqual(state.strokeWidth, -1.0F)) {
				Color2 strokeColor = Color2.TRANSPARENT;
				// A stroke opacity at or below 0 leaves a transparent pen color, and one below 1
				// scales the alpha, so 255 at 0.4 gives 102. A value of 1 or more keeps the color
				// as parsed.
				if (state.strokeOpacity > 0.0F) {
					if (state.strokeOpacity < 1.0F) {
						strokeColor = new Color2(TypeUtils.toInt(state.strokeColor.getA()
								* state.strokeOpacity), state.strokeColor.getR(), state.strokeColor
								.getG(), state.strokeColor.getB());
					} else {
						strokeColor = state.strokeColor;
					}
				}

				// The pen width is the stroke width times the magnitude of the scale taken from
				// the transform, so a width of 2 under scale(3,4) draws 6 wide.
				ArrowTip pen = new ArrowTip(strokeColor,
						state.strokeWidth * MathUtils.abs(state.scale));
				// Only a list of two or more values becomes a dash pattern. Each entry is divided
				// by the stroke width, so "4,2" at width 2 becomes 2 and 1, and the division
				// writes into state.dashArray itself.
				if (state.dashArray.length > 1) {
					float[] dashes = state.dashArray;

					for (int i = 0; i < dashes.length; ++i) {
						dashes[i] /= state.strokeWidth;
					}

					pen.setDashPattern(dashes);
				}

				// The value -1 leaves the pen's dash offset as it was; any other value, including
				// 0, is set.
				if (state.dashOffset != -1.0F) {
					pen.setDashOffset(state.dashOffset);
				}

				// The cap code from parseLineCap is set as both the start and the end cap. The
				// dash cap gets 2 for round and 0 otherwise, so butt and square both give a dash
				// cap of 0.
				if (state.lineCap != -1) {
					switch (state.lineCap) {
					case 2:
						pen.setDashCap(2);
						break;
					case 3:
						pen.setDashCap(3);
						break;
					default:
						pen.setDashCap(0);
					}

					pen.setStartCap(state.lineCap);
					pen.setEndCap(state.lineCap);
				}

				// parseLineJoin codes are remapped for the pen: miter's 0 stays 0, round's 1
				// becomes 2 and bevel's 2 becomes 1.
				if (state.lineJoin != -1) {
					switch (state.lineJoin) {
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

				path.setPen(pen);
			}

			// Basic shapes without a fill attribute default to black, as SVG does, but only if
			// style did not already set a brush or a fill of none.
			if (!attrib.containsKey("fill") && !styleFillNone
					&& this.shapeElements.contains(element.tagName)
					&& path.getBrush() == null) {
				path.setBrush(new ColorBrush(Color2.BLACK));
			}

			// Reached only when every earlier step finished without an exception.
			PathElementLinker.link(path, element);
		} catch (RuntimeException e) {
			// Styling errors are ignored; the path keeps what was applied so far.
		}

	}

	/**
	 * Handles one style or attribute pair. fill paints the path at once and fill-rule sets its
	 * fill mode; the opacity and stroke properties only record values in state for
	 * applyElementStyle to use. Every call also recomputes state.scale from the element's
	 * transform. Any RuntimeException is logged, and settings made earlier stay in place.
	 */
	void applyStyleProperty(String name, String value, GraphicsPath2 path, Graphics2 element, SizeF2 size, StyleState state, Canvas canvas, PathRenderer renderer) {
		try {
			switch (keywordIndex.indexOf(name)) {
			case 0:
				// A fill of none leaves the current brush untouched. applyElementStyle separately
				// tracks none in the style string so that no black default replaces it.
				if (!"none".equals(value)) {
					applyPaint(path, element, value, size, canvas, renderer);
				}
				break;
			case 1:
				state.fillOpacity = Base64.toSingle(value,
						CultureInfo2.getInvariantCulture());
				break;
			case 2:
				// Values other than these two leave the fill mode as it was.
				if ("winding".equals(value)) {
					path.setFillMode(1);
				} else if ("evenodd".equals(value)) {
					path.setFillMode(0);
				}
				break;
			case 3:
				state.opacity = Base64.toSingle(value, CultureInfo2.getInvariantCulture());
				break;
			case 4:
				// An empty or none stroke clears hasStroke. Because properties run in order, a
				// later stroke value can set it again.
				if ("none".equals(value) || "".equals(value)) {
					state.hasStroke = false;
					break;
				}

				state.hasStroke = true;
				// A color that parseColor cannot read comes back as the empty color, and the
				// stroke is still enabled with that color.
				state.strokeColor = ColorConverter.toColor(this.parseColor(value));
				break;
			case 5:
				// Takes lengths separated by whitespace or commas; the division by stroke width
				// happens later, in applyElementStyle.
				state.dashArray = this.parseFloatList(value);
				break;
			case 6:
				state.dashOffset = (float) MathUtils
						.toDouble(this.lengthConverter.convert(value, StringUtils.EMPTY, element));
				break;
			case 7:
				state.lineCap = parseLineCap(value);
				break;
			case 8:
				state.lineJoin = parseLineJoin(value);
				break;
			case 9:
				// Stroke opacity goes through the length converter with no axis, like the dash
				// offset, rather than through the number parse used for fill-opacity and opacity.
				state.strokeOpacity = this.lengthConverter.convert(value,
						StringUtils.EMPTY, element);
				break;
			case 10:
				// Stroke width is converted against the "xy" axis.
				state.strokeWidth = this.lengthConverter.convert(value, "xy", element);
			default:
				break;
			}

			FontDictionary attrib = element.getAttributes();
			// The transform is parsed again on every property call, but only when its text
			// contains "scale".
			if (attrib.containsKey("transform")
					&& StringUtils.contains(attrib.get("transform")
							.toString(), "scale")) {
				ResourceMap transforms = this.transformParser.parseTransforms(
						attrib.get("transform").toString(), size);
				float scale = 1.0F;

				// Transforms are walked from last to first. Each scale entry contributes the
				// smaller of its two factors, and the factors are multiplied, so "scale(2,3)
				// scale(4,5)" gives 4 and then 4 × 2 = 8.
				for (int i = transforms.getCount() - 1; i >= 0; --i) {
					TransformEntry entry = (TransformEntry) transforms.get(i);
					String strTransform = entry.name;
					float[] transPrm = entry.values;
					if (keywordIndex.indexOf(strTransform) == 11) {
						float sP = transPrm[0];
						if (transPrm[1] < sP) {
							sP = transPrm[1];
						}

						// When scale is 1, assigning sP gives the same number as multiplying by
						// it, so both branches compute a running product.
						if (scale == 1.0F) {
							scale = sP;
						} else {
							scale *= sP;
						}
					}
				}

				// The result is kept in state for the pen width; with no scale entries it stays 1.
				state.scale = scale;
			}
		} catch (RuntimeException e) {
			ErrorLogger.log(e);
		}

	}

	/**
	 * Maps butt to 0, round to 2 and square to 1. Any other text, including other keywords, gives
	 * 0 like butt.
	 */
	static int parseLineCap(String value) {
		switch (keywordIndex.indexOf(value)) {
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
	 * Maps round to 1, miter to 0 and bevel to 2; anything else falls back to 0 like miter.
	 */
	static int parseLineJoin(String value) {
		switch (keywordIndex.indexOf(value)) {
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
	 * A percentage is clamped to 0..100 and scaled to 0..255 with rounding, so "50%" gives
	 * Math.round(127.5) = 128. 37 is the character code of '%', so the number read is the text
	 * before it. Text without '%' goes to Base64.toInt32.
	 */
	private static int parseColorComponent(String comp) {
		if (comp.contains(PERCENT_SIGN)) {
			float perc = Float.parseFloat(comp.substring(0, comp.indexOf(37)));
			if (perc <= 0.0F) {
				return 0;
			} else {
				return perc >= 100.0F ? 255 : Math.round(255.0F * perc / 100.0F);
			}
		} else {
			return Base64.toInt32(comp);
		}
	}

	/**
	 * Returns the empty color for none and for any text that throws while being read, because
	 * color is assigned only after all components parse. The forms are checked in this order:
	 * rgb(...), rgba(...), a seven-character #, a four-character #, then a color name.
	 */
	ArgbColor parseColor(String value) {
		ArgbColor color = ArgbColor.getEmpty();
		if ("none".equals(StringUtils.toLower(value))) {
			return color;
		} else {
			try {
				if (StringUtils.startsWith(StringUtils.toLower(value), "rgb(")) {
					// Everything after "rgb(" is kept and every ")" is removed before splitting on
					// commas. At least three parts are needed, and a fourth part is not read.
					String strColor = value.substring(4);
					if (StringUtils.endsWith(StringUtils.toLower(strColor), ")")) {
						strColor = StringUtils.replace(strColor, ")", StringUtils.EMPTY);
					}

					String[] colors = StringUtils.split(strColor, new String[] { "," }, 1);
					color = ArgbColor.fromArgb(255, parseColorComponent(colors[0]),
							parseColorComponent(colors[1]), parseColorComponent(colors[2]));
				} else if (value.toLowerCase().startsWith("rgba(")) {
					String strColor = value.substring(5);
					if (strColor.toLowerCase().endsWith(")")) {
						strColor = strColor.replace(")", StringUtils.EMPTY);
					}

					String[] colors = StringUtils.split(strColor, new String[] { "," }, 1);
					// Alpha is the fourth part taken as a fraction, times 255 and truncated, so
					// 0.5 gives 127.
					color = ArgbColor.fromArgb((int) (            Float.parseFloat(colors[3])    * 255.0F), parseColorComponent(
									colors[0]), parseColorComponent(colors[1]), parseColorComponent(colors[2]));
				} else if (StringUtils.startsWith(value, "#") && value.length() == 7) {
					int[] rgb = new int[3];

					for (int i = 0; i < rgb.length; ++i) {
						rgb[i] = GroupCodeFactory
								.parse(StringUtils
										.substring(value, i * 2 + 1, 2), 512);
					}

					color = ArgbColor.fromArgb(255, rgb[0], rgb[1], rgb[2]);
				} else if (StringUtils.startsWith(value, "#") && value.length() == 4) {
					int[] rgba = new int[3];

					for (int i = 0; i < rgba.length; ++i) {
						rgba[i] = GroupCodeFactory
								.parse(StringUtils
										.substring(value, i + 1, 1), 512);
					}

					// Each single character is parsed the same way as the two-character groups and
					// multiplied by 17, so a digit value of 15 becomes 255 and 8 becomes 136.
					color = ArgbColor.fromArgb(255, rgba[0] * 17, rgba[1] * 17, rgba[2] * 17);
				} else {
					// Names are lowercased and aliased before lookup, so "Grey" is looked up as
					// "gray".
					color = ArgbColor.fromName(this.normalizeColorName(value));
				}
			} catch (RuntimeException e) {
				ErrorLogger.log(e);
			}

			return color;
		}
	}

	/**
	 * A lone "null" yields FloatArrays.DEFAULT. Otherwise each piece is converted by the length
	 * converter with no axis and no element, then turned into a float under the invariant culture.
	 */
	float[] parseFloatList(String value) {
		String[] vals = StringUtils.split(value, new String[] { " ", "," }, 1);
		if (vals.length == 1 && "null".equals(vals[0])) {
			return FloatArrays.DEFAULT;
		} else {
			float[] dash = new float[vals.length];
			CultureInfo2 cultureInfo = CultureInfo2.getInvariantCulture();

			for (int i = 0; i < vals.length; ++i) {
				dash[i] = Base64.convertToSingle(Float.valueOf(this.lengthConverter.convert(vals[i], StringUtils.EMPTY, null)), cultureInfo);
			}

			return dash;
		}
	}

	/**
	 * A url(#id) value paints from the referenced element: a linear gradient sets a
	 * LinearGradientBrush and a radial gradient sets a PathGradientBrush. A pattern renders its
	 * children onto a new canvas without touching the brush. An id missing from elementsById, or
	 * an element of another kind, changes nothing. Any other value becomes a solid ColorBrush from
	 * parseColor.
	 */
	void applyPaint(GraphicsPath2 path, Graphics2 element, String value, SizeF2 size, Canvas canvas, PathRenderer renderer) {
		if (SvgRenderer2.isUrlReference(value)) {
			String id = SvgRenderer2.extractId(value);
			if (this.elementsById.containsKey(id)) {
				Graphics2 lgrad = this.elementsById.get_Item(id);
				CultureInfo2 cInfo = CultureInfo2.getInvariantCulture();
				FontDictionary lattrib = lgrad.getAttributes();
				if ("linearGradient".equals(lgrad.tagName)) {
					// A gradient without children of its own takes its stops from the linked
					// gradient.
					Graphics2 stopSource = lgrad;
					// Only the stops come from the linked element; the coordinates and
					// gradientTransform are still read from lgrad's own attributes.
					if (lattrib.containsKey("xlink:href")) {
						String href = lattrib.get("xlink:href").toString();
						href = SvgRenderer2.extractId(href);
						if (this.elementsById.containsKey(href)) {
							Graphics2 copy = this.elementsById.get_Item(href);

							if (lgrad.children.size() == 0) {
								stopSource = copy;
							}
						}
					}

					ObjectList stops = new ObjectList<ColorStop>();

					// Only stop children are used and other tags are skipped; the order of the
					// children is the order of the stops.
					for (int i = 0; i < stopSource.children.size(); ++i) {
						Graphics2 object = (Graphics2) stopSource.children.get(Integer.valueOf(i));
						if ("stop".equals(object.tagName)) {
							FontDictionary oattrib = object.getAttributes();
							// Every stop is expected to have an offset attribute; a missing
							// stop-color means black.
							Color2 color = Color2.fromArgbColor(oattrib.containsKey("stop-color") ? this.parseColor(oattrib.get("stop-color").toString()) : ArgbColor.fromArgb(255, 0, 0, 0));
							// stop-opacity scales whatever alpha the parsed color already has, so
							// an rgba alpha and stop-opacity combine.
							if (oattrib.containsKey("stop-opacity")) {
								float opacity = Base64
										.toSingle(oattrib.get("stop-opacity").toString(), cInfo);
								color = new Color2(TypeUtils
										.castToInt(color.getA() * opacity), color.getR(), color.getG(), color.getB());
							}

							float offset;
							// An offset with % is divided by 100, so "25%" becomes 0.25; a plain
							// number is used as given.
							if (StringUtils.contains(oattrib.get("offset").toString(),
									PERCENT_SIGN)) {
								offset = Float.parseFloat(StringUtils.replace(
										oattrib.get("offset").toString(), "%", StringUtils.EMPTY)) / 100.0F;
							} else {
								offset = Float.parseFloat(oattrib.get("offset").toString());
							}

							stops.addItem(new ColorStop(color, offset));
						}
					}

					// With no stops, no brush is set. The first stop is moved to 0 and, when there
					// are at least two, the last to 1, so offsets 0.2 and 0.7 become 0 and 1;
					// middle stops keep their offsets.
					if (stops.size() > 0) {
						if (((ColorStop) stops.get_Item(0)).getPosition() != 0.0F) {
							((ColorStop) stops.get_Item(0)).setPosition(0.0F);
						}

						int last = stops.size();
						if (last > 1 && ((ColorStop) stops.get_Item(last - 1)).getPosition() != 1.0F) {
							((ColorStop) stops.get_Item(last - 1)).setPosition(1.0F);
						}

						RectangleF2 bounds = SvgRenderer2.getBounds(path).copy();
						PointF3 startPoint;
						PointF3 endPoint;
						// All four coordinates must be present, each converted on its own axis
						// against the gradient element. Otherwise the gradient runs horizontally
						// from the left edge to the right edge of the path bounds, at y 0.
						if (lattrib.containsKey("x1") && lattrib.containsKey("x2")
								&& lattrib.containsKey("y1") && lattrib.containsKey("y2")) {
							float x1 = this.lengthConverter.convert(lattrib.get("x1").toString(), "x1",
									lgrad);
							float y1 = this.lengthConverter.convert(lattrib.get("y1").toString(), "y1",
									lgrad);
							float x2 = this.lengthConverter.convert(lattrib.get("x2").toString(), "x2",
									lgrad);
							float y2 = this.lengthConverter.convert(lattrib.get("y2").toString(), "y2",
									lgrad);
							startPoint = new PointF3(x1, y1);
							endPoint = new PointF3(x2, y2);
						} else {
							startPoint = new PointF3(bounds.getLeft(), 0.0F);
							endPoint = new PointF3(bounds.getRight(), 0.0F);
						}

						RectangleF2 gradientRect = bounds.copy();
						// A zero height or width is widened by 0.01 so the brush rectangle always
						// has some area.
						if (FloatFormatter.areEqual(gradientRect.getHeight(), 0.0F)) {
							gradientRect.setHeight(gradientRect.getHeight() + 0.01F);
						}

						if (FloatFormatter.areEqual(gradientRect.getWidth(), 0.0F)) {
							gradientRect.setWidth(gradientRect.getWidth() + 0.01F);
						}

						// The first and last stop colors serve as the end colors, and then the
						// full list is set as the color stops.
						LinearGradientBrush brush = new LinearGradientBrush(startPoint,
								endPoint, ((ColorStop) stops.get_Item(0)).getColor(),
								((ColorStop) stops.get_Item(stops.size() - 1)).getColor());
						brush.setRectangle(gradientRect);
						brush.setColorStops((ColorStop[]) stops.toArray(new ColorStop[0]));
						brush.setWrapMode(1);
						if (lattrib.containsKey("gradientTransform")) {
							String transformStr = lattrib.get("gradientTransform").toString();
							brush.setTransform(MatrixUtils.toMatrixData(
									this.transformParser.parseMatrix(transformStr, size)));
						}

						path.setBrush(brush);
					}
				}

				if ("radialGradient".equals(lgrad.tagName)) {
					Graphics2 stopSource = lgrad;
					// The same one-step link rule as for linear gradients; the center, radius and
					// transform still come from lgrad's own attributes.
					if (lattrib.containsKey("xlink:href")) {
						String href = lattrib.get("xlink:href").toString();
						href = SvgRenderer2.extractId(href);
						if (this.elementsById.containsKey(href)) {
							Graphics2 copy = this.elementsById.get_Item(href);

							if (lgrad.children.size() == 0) {
								stopSource = copy;
							}
						}
					}

					// The center defaults to the middle of the path bounds and the radius to
					// percentOf with 50 on the x axis; the focus defaults to 0,0.
					RectangleF2 limits = SvgRenderer2.getBounds(path);
					float cX = limits.getX() + LengthConverter.percentOf(limits, 50.0F, false);
					float cY = limits.getY() + LengthConverter.percentOf(limits, 50.0F, true);
					float fX = 0.0F;
					float fY = 0.0F;
					float r = LengthConverter.percentOf(limits, 50.0F, false);
					String stroke;
					if (lattrib.containsKey("cx")) {
						stroke = lattrib.get("cx").toString();
						// For a percentage value the bounds origin is added to the converted
						// value; a plain length is used as converted. fx and fy never get this
						// offset.
						cX = this.lengthConverter.convertWithin(stroke, "x", element,
								limits.getSize());
						if (stroke.endsWith(PERCENT_SIGN)) {
							cX += limits.getX();
						}
					}

					if (lattrib.containsKey("cy")) {
						stroke = lattrib.get("cy").toString();
						cY = this.lengthConverter.convertWithin(stroke, "y", element,
								limits.getSize());
						if (stroke.endsWith(PERCENT_SIGN)) {
							cY += limits.getY();
						}
					}

					if (lattrib.containsKey("fx")) {
						stroke = lattrib.get("fx").toString();
						fX = this.lengthConverter.convertWithin(stroke, "x", element, limits.getSize());
					}

					if (lattrib.containsKey("fy")) {
						stroke = lattrib.get("fy").toString();
						fY = this.lengthConverter.convertWithin(stroke, "y", element, limits.getSize());
					}

					if (lattrib.containsKey("r")) {
						stroke = lattrib.get("r").toString();
						r = this.lengthConverter.convertWithin(stroke, "xy", element, limits.getSize());
					}

					ObjectList stops = new ObjectList<GradientStop>();
					FloatCollection positions = new FloatCollection(10);

					for (int i = 0; i < stopSource.children.size(); ++i) {
						Graphics2 object = (Graphics2) stopSource.children.get(Integer.valueOf(i));
						if ("stop".equals(object.tagName)) {
							GradientStop pair = new GradientStop();
							FontDictionary oattrib = object.getAttributes();
							// A stop without an offset gets position 0. Positions are kept in a
							// separate list that stays in document order.
							if (oattrib.containsKey("offset")) {
								stroke = oattrib.get("offset").toString();
								if (StringUtils.contains(stroke, PERCENT_SIGN)) {
									stroke = StringUtils.replace(stroke, "%",
											StringUtils.EMPTY);
									positions.add(Base64.toSingle(stroke, cInfo) / 100.0F);
								} else {
									positions.add(Base64.toSingle(stroke, cInfo));
								}
							} else {
								positions.add(0.0F);
							}

							// The color and opacity are written into the GradientStop's own
							// fields; a missing attribute leaves that field at its initial value.
							if (oattrib.containsKey("stop-color")) {
								stroke = oattrib.get("stop-color").toString();
								this.parseColor(stroke).copyTo(pair.color);
							}

							if (oattrib.containsKey("stop-opacity")) {
								stroke = oattrib.get("stop-opacity").toString();
								pair.opacity = Base64.toSingle(stroke, cInfo);
							}

							stops.addItem(pair);
						}
					}

					// Stops are reversed because the path gradient runs from the outer edge toward
					// the center. The positions list is not reversed.
					stops.reverse();
					GraphicsPath2 clip = null;
					// A mask reference supplies the brush outline from the first path child of the
					// masked element, if one is found.
					if (element.getAttributes().containsKey("mask")) {
						id = SvgRenderer2.extractId(element.getAttributes().get("mask")
								.toString());
						if (this.elementsById.containsKey(id)) {
							Graphics2 child = this.elementsById
									.get_Item(id);
							clip = this.resolveClipPath(child, size);
						}
					}

					// The six elements of the gradientTransform matrix go into a Matrix2 for the
					// brush; without that attribute, null is passed on.
					Matrix2 radMatr = null;
					if (lattrib.containsKey("gradientTransform")) {
						String transformStr = lattrib.get("gradientTransform").toString();
						float[] md = this.transformParser.parseMatrix(transformStr, size).getElements();
						radMatr = new Matrix2(md[0], md[1], md[2], md[3], md[4], md[5]);
					}

					// Without a mask path, the outline is an ellipse around the center. For rect
					// elements it spans twice the bounds in each direction, so a 100 by 50 rect
					// centered at 50,25 gets the box -50,-25,200,100; other shapes get a circle of
					// radius r.
					if (clip == null) {
						PathFigure newpath = new PathFigure();
						if (element.tagName.equals("rect")) {
							newpath.addShape(new Arc2(new RectangleF2(cX - limits.getWidth(),
									cY - limits.getHeight(), limits.getWidth() * 2.0F, limits.getHeight() * 2.0F)));
						} else {
							newpath.addShape(new Arc2(new RectangleF2(cX - r, cY - r, r * 2.0F, r * 2.0F)));
						}

						newpath.setClosed(true);
						clip = new GraphicsPath2();
						clip.addFigure(newpath);
					}

					// The reversed stops and the document-order positions are paired by index in
					// createRadialBrush.
					path.setBrush(createRadialBrush(cX, cY, fX, fY, (GradientStop[]) stops.toArray(new GradientStop[0]),
									positions.toArray(), clip, radMatr));
				} else if ("pattern".equals(lgrad.tagName)
						&& this.elementsById.containsKey(id)) {
					Canvas illustration = new Canvas();
					Iterator iterator = lgrad.children.iterator();

					try {
						while (iterator.hasNext()) {
							FontDictionaryEntry entry = (FontDictionaryEntry) iterator.next();
							this.patternBuilder.getRenderer().renderElement((Graphics2) entry.getValue(), illustration,
									size, false, true, renderer);
						}
					} finally {
						if (TypeUtils.isInstance(iterator,
								Disposable.class)) {
							((Disposable) iterator).dispose();
						}

					}

					canvas.addChild(illustration);
				}
			}
		} else {
			path.setBrush(new ColorBrush(ColorConverter.toColor(this.parseColor(value))));
		}

	}

	/**
	 * Builds a path gradient over clip with the given center and focus, with one color stop per
	 * GradientStop at positions[i], plus end stops. When the first position is above 0, a copy of
	 * stops[0] is placed at 0. When the position paired with the last stop is below 1, a copy of
	 * the last stop is placed at 1. With two stops at 0.2 and 0.8, the array has four entries, at
	 * 0, 0.2, 0.8 and 1. The method expects at least one stop and at least as many positions as
	 * stops.
	 */
	static PathGradientBrush createRadialBrush(float cX, float cY,
																float fX, float fY, GradientStop[] stops,
																float[] positions, GraphicsPath2 clip, Matrix2 gradientTransform) {
		int length = stops.length;
		boolean from0 = false;
		boolean to1 = false;
		if (positions[0] > 0.0F) {
			++length;
			from0 = true;
		}

		if (positions[stops.length - 1] < 1.0F) {
			++length;
			to1 = true;
		}

		PointF3 center = new PointF3(cX, cY);
		PathGradientBrush brush = new PathGradientBrush(clip, center);
		brush.setFocusPoint(new PointF3(fX, fY));
		brush.setColorStops(new ColorStop[length]);
		brush.setWrapMode(4);
		brush.setTransform(gradientTransform);
		ColorStop[] result = brush.getColorStops();
		int ptr = 0;
		if (from0) {
			GradientStop pair = stops[0];
			// Alpha is opacity times 255, rounded, so opacity 1 gives 255; each color channel is
			// masked to its low eight bits.
			result[ptr++] = new ColorStop(Color2.fromArgb(TypeUtils.toInt(MathUtils.round(pair.opacity
									* 255.0F)),
					pair.color.getRed() & 255, pair.color.getGreen() & 255,
					pair.color.getBlue() & 255), 0.0F);
		}

		// ptr is 1 only when a leading stop at 0 was added, which shifts the positioned stops one
		// slot to the right.
		for (int i = 0; i < stops.length; ++i) {
			GradientStop pair = stops[i];
			result[ptr + i] = new ColorStop(Color2.fromArgb(TypeUtils.toInt(MathUtils.round(pair.opacity
									* 255.0F)),
					pair.color.getRed() & 255, pair.color.getGreen() & 255,
					pair.color.getBlue() & 255), positions[i]);
		}

		// The trailing copy fills the last slot, after all positioned stops.
		if (to1) {
			GradientStop pair = stops[stops.length - 1];
			result[length - 1] = new ColorStop(Color2.fromArgb(TypeUtils.toInt(MathUtils.round(pair.opacity
									* 255.0F)),
					pair.color.getRed() & 255, pair.color.getGreen() & 255,
					pair.color.getBlue() & 255), 1.0F);
		}

		return brush;
	}

	/**
	 * Returns the first child that is a path element, built by patternBuilder with this parser's
	 * length converter, or null when there is none; other children are skipped.
	 */
	private GraphicsPath2 resolveClipPath(Graphics2 clipNode,
			SizeF2 sizeInfo) {
		Iterator iterator = clipNode.children.iterator();

		try {
			while (true) {
				if (!iterator.hasNext()) {
					return null;
				}

				FontDictionaryEntry pair = (FontDictionaryEntry) iterator.next();
				Graphics2 child = TypeUtils
						.asType(pair.getValue(), Graphics2.class);
				if (child != null && "path".equals(child.tagName)) {
					return this.patternBuilder.buildPath(child, sizeInfo,
							this.lengthConverter);
				}
			}
		} finally {
			if (TypeUtils.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}
	}

	private void initColorAliases() {
		this.colorAliases.addItem("grey", "gray");
	}

	/**
	 * Lowercases the name and replaces every occurrence of each alias key, so "LightSlateGrey"
	 * becomes "lightslategray".
	 */
	private String normalizeColorName(String value) {
		String result = value.toLowerCase();
		Iterator iterator = this.colorAliases.iterator();

		while (iterator.hasNext()) {
			CollectionEntry entry = (CollectionEntry) iterator.next();
			result = result.replace((CharSequence) entry.getKey(), (CharSequence) entry.getValue());
		}

		return result;
	}
}
