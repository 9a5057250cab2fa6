/*
 * Collects a drawing shape's attribute table into a FrameOptions record and writes it out as one
 * style:graphic-properties element through the visitor's XmlWriter. writeShape resets the record,
 * then collectProperties sets baseline values, maps each non-null attribute through applyAttribute
 * while counting the accepted ones, and runs applyDefaults to derive fill, marker, dash, crop,
 * position, wrap and gradient values. writeGraphicProperties then writes nothing when the count is
 * not positive, and otherwise writes the attributes in a fixed order. The visitor supplies shared
 * state that this code reads and advances: the dash and gradient counters, the dash and colour
 * style collections, and length formatting.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class ShapeStyleWriter
{
	/**
	 * Holds the properties of the current shape. writeShape replaces it and so does setProperties,
	 * and every write method reads it, so a write must follow the collection for the same shape.
	 */
	private FrameOptions props;
	private OdtExportVisitor context;
	/**
	 * True only between the start and end of the element in writeGraphicProperties.
	 */
	private boolean writing;
	/**
	 * One shared comparator used by sortByOrder. It holds no fields, so every call can use it.
	 */
	private static ShapeStyleWriter.ZOrderComparator zOrderComparator = new ShapeStyleWriter.ZOrderComparator((byte) 0);

	ShapeStyleWriter(OdtExportVisitor obj)
	{
		this.context = obj;
	}

	final void writeShape(ShapeBase shape) throws Exception
	{
		// A fresh record per shape stops values from the previous shape from leaking into this
		// one.
		this.props = new FrameOptions();
		this.collectProperties(shape);
		// The inline flag only suppresses the four position attributes in writePositionAttributes.
		this.writeGraphicProperties(shape.isInline());
	}

	final void writeGraphicProperties(boolean flag)
	{
		// propertyCount sums the accepted attributes and the defaults that applyDefaults adds, so
		// a shape with nothing to say produces no element at all, not even a start tag.
		if (this.props.propertyCount <= 0)
		{
			return;
		}

		this.writing = true;
		XmlWriter writer;
		(writer = this.context.getXmlWriter()).startElement("style:graphic-properties");
		// The call order fixes the attribute order in the output. writeFill also writes the shadow
		// attributes part-way through its own list.
		this.writeMarkers();
		this.writeStroke();
		this.writeFill();
		writer.writeAttribute("draw:luminance", this.props.luminance);
		writer.writeAttribute("draw:contrast", this.props.contrast);
		writer.writeAttribute("draw:color-mode", this.props.colorMode);
		this.writeBorders();
		this.writePositionAttributes(flag);
		writer.writeAttribute("fo:clip", this.props.clip);
		writer.writeAttribute("style:flow-with-text", this.props.flowWithText);
		writer.writeAttribute("style:wrap", this.props.wrap);
		writer.writeAttribute("style:run-through", this.props.runThrough);
		writer.writeAttribute("fo:wrap-option", this.props.wrapOption);
		// Both auto-grow attributes come from the one flag that attribute 190 sets. An unset flag
		// is written as "false", not omitted.
		writer.writeAttribute("draw:auto-grow-height", this.props.autoGrow ? "true" : "false");
		writer.writeAttribute("draw:auto-grow-width", this.props.autoGrow ? "true" : "false");
		writer.endElement("style:graphic-properties");
		this.writing = false;
	}

	private void writeFill()
	{
		XmlWriter writer;
		(writer = this.context.getXmlWriter()).writeAttribute("draw:fill", this.props.filled ? this.props.fillType : "none");
		writer.writeAttribute("draw:fill-gradient-name", this.props.fillGradientName);
		this.writeShadow();
		// For a gradient fill, opacity, transparency and plain colours are skipped. The gradient
		// colours travel instead in the named style that applyGradientColors registers.
		if (!"gradient".equals(this.props.fillType))
		{
			writer.writeAttribute("draw:opacity", this.props.opacity);
			// Background transparency is written only when the schema is not strict 1.1.
			if (!this.context.getSchema().isStrictSchema11())
			{
				writer.writeAttribute("style:background-transparency", this.props.backgroundTransparency);
			}

			if (this.props.filled)
			{
				writer.writeAttribute("draw:fill-color", this.props.fillColor);
				writer.writeAttribute("fo:background-color", this.props.getBackgroundColor());
			}
		}

		writer.writeAttribute("draw:secondary-fill-color", this.props.secondaryFillColor);
	}

	private void writePositionAttributes(boolean flag)
	{
		// Inline shapes (flag true) get no horizontal or vertical position attributes.
		if (flag)
		{
			return;
		}
		XmlWriter writer;
		(writer = this.context.getXmlWriter()).writeAttribute("style:horizontal-pos", this.props.horizontalPos);
		writer.writeAttribute("style:horizontal-rel", this.props.horizontalRel);
		writer.writeAttribute("style:vertical-pos", this.props.verticalPos);
		writer.writeAttribute("style:vertical-rel", this.props.verticalRel);
	}

	private void writeShadow()
	{
		XmlWriter writer;
		(writer = this.context.getXmlWriter()).writeAttribute("draw:shadow-color", this.props.shadowColor);
		writer.writeAttribute("draw:shadow", this.props.shadow);
		writer.writeAttribute("draw:shadow-opacity", this.props.shadowOpacity);
		writer.writeAttribute("draw:shadow-offset-x", this.props.shadowOffsetX);
		writer.writeAttribute("draw:shadow-offset-y", this.props.shadowOffsetY);
	}

	private void writeStroke()
	{
		XmlWriter writer;
		(writer = this.context.getXmlWriter()).writeAttribute("draw:stroke", this.props.stroke);
		writer.writeAttribute("draw:stroke-dash", this.props.strokeDash);
		writer.writeAttribute("svg:stroke-width", this.props.strokeWidth);
		// The stroke colour is left out when applyStroke or applyStrokeFlag has set the stroke to
		// "none".
		if (!"none".equals(this.props.stroke))
		{
			writer.writeAttribute("svg:stroke-color", this.props.strokeColor);
		}

		writer.writeAttribute("svg:stroke-opacity", this.props.strokeOpacity);
	}

	private void writeMarkers()
	{
		XmlWriter writer;
		(writer = this.context.getXmlWriter()).writeAttribute("draw:marker-start-width", this.props.markerStartWidth);
		writer.writeAttribute("draw:marker-end-width", this.props.markerEndWidth);
		writer.writeAttribute("draw:marker-start", this.props.markerStart);
		writer.writeAttribute("draw:marker-end", this.props.markerEnd);
	}

	private void collectProperties(ShapeBase shape) throws Exception
	{
		// initDefaults and applyStroke run before the loop so that attribute values can override
		// them. For example, attribute 508 in the loop can change the stroke, and 954 can change
		// run-through. applyDefaults runs afterwards so that it sees the final values.
		this.initDefaults(shape);
		ShapeAttrs attributes = shape.getAttributes();
		this.applyStroke(shape, attributes);
		for (int i = 0; i < attributes.getCount(); i++)
		{
			Object value;
			// Null values are skipped and not counted. The count rises only when applyAttribute
			// returns true, and some helpers subtract one to cancel that rise.
			if ((value = attributes.getValue(i)) != null && this.applyAttribute(shape, attributes.getKey(i), value))
			{
				this.props.propertyCount++;
			}
		}
		this.applyDefaults(shape, attributes);
	}

	private void writeBorders()
	{
		// Each call writes the padding, border and margin of one side, then hands that side to the
		// visitor. The whole border set follows at the end.
		this.writeBorderSide("top");
		this.writeBorderSide("bottom");
		this.writeBorderSide("left");
		this.writeBorderSide("right");
		this.context.writeBorderSet(this.props.getBorders());
	}

	/**
	 * s is one of "top", "bottom", "left" and "right", and it is spliced into the attribute name.
	 * For example, "left" gives fo:padding-left.
	 */
	private void writeBorderSide(String s)
	{
		XmlWriter writer;
		(writer = this.context.getXmlWriter()).writeAttribute(MessageFormatter.format("fo:padding-{0}", s), this.getPadding(s));
		writer.writeAttribute(MessageFormatter.format("fo:border-{0}", s), this.getBorder(s));
		writer.writeAttribute(MessageFormatter.format("fo:margin-{0}", s), this.getMargin(s));
		this.context.applyBorderSide(this.props.getBorders(), s);
	}

	private String getPadding(String s)
	{
		Border border;
		// A border width greater than zero takes precedence over the stored padding.
		if ((border = this.props.getBorders().getBorder(s)) != null && border.getWidth() > 0)
		{
			return this.context.formatLength(border.getWidth());
		}
		int i;
		// Integer.MIN_VALUE marks an absent padding, which returns null.
		if ((i = this.props.getPaddingValue(s)) != Integer.MIN_VALUE)
		{
			return this.context.formatLengthFromIndex(i);
		}

		return null;
	}

	private String getMargin(String s)
	{
		int i;
		if ((i = this.props.getMarginValue(s)) == Integer.MIN_VALUE)
		{
			return null;
		}

		OdtExportVisitor obj = this.context;
		int i1 = i;
		// EMU to points
		return obj.formatLength(i / 12700.0);
	}

	private String getBorder(String s)
	{
		// Without border data no border is written. With both a stroke colour and a non-default
		// stroke width, the string is "colour width style", using the border's own line style or
		// "solid". Otherwise the fallbacks below are tried in order.
		if (!this.props.hasBorderData())
		{
			return null;
		}
		Border border = this.props.getBorders().getBorder(s);
		if (this.hasColor() && this.hasStrokeWidth())
		{
			// Line style 0 falls back to "solid".
			if (border != null && border.getLineStyle() != 0)
			{
				return MessageFormatter.format("{0} {1} {2}",
						this.props.strokeColor, this.props.strokeWidth,
						EnumConverter.getLineStyleName(border.getLineStyle()));
			}
			else
			{
				return MessageFormatter.format("{0} {1} solid",
						this.props.strokeColor, this.props.strokeWidth);
			}
		}
		else
		{
			if (border != null)
			{
				// A visible border is formatted by the visitor. An invisible one gets a black
				// solid border only when some stroke colour or width exists and the stroke is
				// "solid".
				if (BorderHelper.isVisible(border))
				{
					return this.context.formatBorder(border);
				}
				if (this.hasStroke() && "solid".equals(this.props.stroke))
				{
					return MessageFormatter.format("#000000 {0} solid", this.context.formatValue(10));
				}
			}
			// A colour with a default or missing width falls through to here and is paired with
			// formatValue(50).
			if (this.hasColor())
			{
				String str = this.context.formatValue(50);
				return MessageFormatter
						.format("{0} {1} solid", this.props.strokeColor, str);
			}
			else if ("none".equals(this.props.stroke))
			{
				return "none";
			}
			else if ("solid".equals(this.props.stroke))
			{
				return MessageFormatter.format("#000000 {0} solid", this.context.formatValue(10));
			}
			else
			{
				return null;
			}
		}
	}

	private void applyStroke(ShapeBase shapeBase, ShapeAttrs shapeAttrs) throws Exception
	{
		Shape shape;

		// Only a Shape that is stroked and carries no image bytes keeps the stroke. All others
		// start with "none".
		boolean flag = (shape = NodeUtils.cast(shapeBase, Shape.class)) != null && shape.getStroked() && !shape.hasImageBytes();
		if (!flag)
		{
			this.props.stroke = "none";
		}

		// A line shape whose flag 508 is true is forced back to "solid", overriding the line
		// above. The loop in collectProperties can still change this, because 508 is also handled
		// there through applyStrokeFlag.
		if (shapeBase.isLineShape() && (Boolean) shapeAttrs.getFlag(508))
		{
			this.props.stroke = "solid";
		}
	}

	private void applyDefaults(ShapeBase shape, ShapeAttrs attributes) throws Exception
	{
		// The order matters. Marker widths need the paths set by 464 and 465, the dash style needs
		// shapeKind from 471, and the gradient step runs last so that it sees the final fill type
		// and angles.
		this.ensureFillColors();
		this.applyMarkerWidths(attributes);
		this.registerDashStyle(shape);
		this.applyCrop(shape);
		this.applyPositionDefaults();
		this.applyWrap(shape);
		this.defaultWrap();
		this.applyGradientColors();
	}

	private void initDefaults(ShapeBase shape)
	{
		// Attribute 954 can override this run-through default, and attribute 133 can override the
		// wrap option.
		this.props.runThrough = "foreground";
		if (requiresWrap(shape))
		{
			this.props.wrapOption = "wrap";
		}
		if (shape.isImage())
		{
			// Images start unfilled. Attributes 385 or 443 can set filled again.
			this.props.filled = false;
		}
	}

	private boolean applyAttribute(ShapeBase shape, int attrId, Object value)
	{
		ShapeAttrs attrs = shape.getAttributes();
		ColorAttributes colors = this.props.colors;
		// FrameOptions gets the first chance at every id. The switch below runs only when
		// setAttribute returns false.
		if (this.props.setAttribute(attrId, value))
		{
			return true;
		}
		switch (attrId)
		{
			// Attributes without an ODF counterpart are reported as unsupported
			case 118:
			case 119:
			case 120:
			case 121:
			case 122:
			case 123:
			case 124:
			case 125:
			case 126:
			case 127:
			case 128:
			case 134:
			case 135:
			case 137:
			case 138:
			case 139:
			case 140:
			case 141:
			case 142:
			case 187:
			case 188:
			case 189:
			case 191:
			case 193:
			case 194:
			case 195:
			case 196:
			case 197:
			case 198:
			case 240:
			case 242:
			case 243:
			case 244:
			case 245:
			case 246:
			case 247:
			case 248:
			case 249:
			case 250:
			case 251:
			case 252:
			case 253:
			case 254:
			case 255:
			case 260:
			case 261:
			case 263:
			case 266:
			case 267:
			case 268:
			case 269:
			case 270:
			case 277:
			case 279:
			case 282:
			case 283:
			case 284:
			case 285:
			case 286:
			case 287:
			case 313:
			case 316:
			case 319:
			case 339:
			case 340:
			case 378:
			case 379:
			case 381:
			case 382:
			case 383:
			case 389:
			case 391:
			case 392:
			case 394:
			case 400:
			case 401:
			case 402:
			case 403:
			case 404:
			case 405:
			case 406:
			case 408:
			case 409:
			case 410:
			case 411:
			case 414:
			case 415:
			case 416:
			case 417:
			case 418:
			case 419:
			case 420:
			case 421:
			case 422:
			case 423:
			case 441:
			case 444:
			case 445:
			case 446:
			case 447:
			case 450:
			case 451:
			case 452:
			case 454:
			case 455:
			case 456:
			case 457:
			case 458:
			case 460:
			case 461:
			case 463:
			case 470:
			case 473:
			case 474:
			case 475:
			case 476:
			case 477:
			case 478:
			case 479:
			case 480:
			case 481:
			case 482:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
			case 509:
			case 510:
			case 511:
			case 512:
			case 514:
			case 515:
			case 519:
			case 520:
			case 521:
			case 522:
			case 523:
			case 524:
			case 525:
			case 526:
			case 527:
			case 528:
			case 529:
			case 530:
			case 531:
			case 532:
			case 533:
			case 534:
			case 535:
			case 536:
			case 537:
			case 538:
			case 539:
			case 575:
			case 576:
			case 577:
			case 578:
			case 579:
			case 580:
			case 581:
			case 582:
			case 583:
			case 584:
			case 585:
			case 586:
			case 587:
			case 639:
			case 643:
			case 646:
			case 648:
			case 649:
			case 650:
			case 651:
			case 652:
			case 653:
			case 663:
			case 666:
			case 702:
			case 706:
			case 707:
			case 708:
			case 709:
			case 714:
			case 763:
			case 772:
			case 773:
			case 774:
			case 777:
			case 778:
			case 779:
			case 780:
			case 822:
			case 823:
			case 824:
			case 825:
			case 826:
			case 827:
			case 828:
			case 829:
			case 830:
			case 832:
			case 833:
			case 834:
			case 835:
			case 836:
			case 837:
			case 889:
			case 890:
			case 891:
			case 892:
			case 893:
			case 894:
			case 895:
			case 896:
			case 899:
			case 904:
			case 909:
			case 915:
			case 916:
			case 917:
			case 918:
			case 920:
			case 921:
			case 922:
			case 923:
			case 924:
			case 925:
			case 926:
			case 937:
			case 938:
			case 944:
			case 945:
			case 946:
			case 947:
			case 948:
			case 949:
			case 950:
			case 951:
			case 953:
			case 955:
			case 956:
			case 957:
			case 958:
			case 959:
			case 1087:
			case 1280:
			case 1281:
			case 1282:
			case 1283:
			case 1284:
			case 1285:
			case 1286:
			case 1287:
			case 1288:
			case 1289:
			case 1340:
			case 1341:
			case 1342:
			case 1343:
			case 1728:
			case 1729:
			case 1730:
			case 1790:
			case 1791:
			case 1792:
			case 1855:
			case 1921:
			case 1922:
			case 1923:
			case 1924:
			case 1925:
			case 1926:
			case 1927:
			case 1928:
			case 1980:
			case 1981:
			case 1982:
			case 1983:
			case 1984:
			case 1985:
			case 1986:
			case 1987:
			case 1988:
			case 1989:
			case 1990:
			case 1991:
			case 4099:
			case 4103:
			case 4110:
			case 4111:
			case 4115:
			case 4116:
			case 4117:
			case 4118:
			case 4119:
			case 4121:
			case 4122:
			case 4124:
			case 4131:
			case 4140:
			case 4141:
			case 4142:
			case 4143:
			case 4144:
			case 4145:
			case 4146:
			case 4147:
			case 4148:
			case 4149:
			{
				// Returning false keeps these ids out of propertyCount.
				this.context.markUnsupported(attrId, "shape", true, false);
				return false;
			}
			case 129:
			{
				// A zero inset is ignored but still counted, because true is returned either way.
				if (((Integer) value).intValue() != 0)
				{
					this.props.setLeftInset((Integer) value);
				}
				return true;
			}
			case 130:
			{
				if (((Integer) value).intValue() != 0)
				{
					this.props.setTopInset((Integer) value);
				}
				return true;
			}
			case 131:
			{
				if (((Integer) value).intValue() != 0)
				{
					this.props.setRightInset((Integer) value);
				}
				return true;
			}
			case 132:
			{
				if (((Integer) value).intValue() != 0)
				{
					this.props.setBottomInset((Integer) value);
				}
				return true;
			}
			case 133:
			{
				this.applyWrapMode(value);
				return true;
			}
			case 190:
			{
				this.props.autoGrow = (Boolean) value;
				return true;
			}
			// Crop values are 16.16 fixed-point fractions
			case 256:
			{
				int intValue;
				// Worked example: 16384 / 65536.0 = 0.25, a quarter of the image side, which
				// applyCrop later scales by the image size.
				this.props.cropTop = (intValue = (Integer) value) / 65536.0;
				return true;
			}
			case 257:
			{
				int intValue;
				this.props.cropBottom = (intValue = (Integer) value) / 65536.0;
				return true;
			}
			case 258:
			{
				int intValue;
				this.props.cropRight = (intValue = (Integer) value) / 65536.0;
				return true;
			}
			case 259:
			{
				int intValue;
				this.props.cropLeft = (intValue = (Integer) value) / 65536.0;
				return true;
			}
			case 264:
			{
				this.props.contrast = StyleConverter.formatPercentFromFixed((Integer) value);
				return true;
			}
			case 265:
			{
				this.props.luminance = StyleConverter.formatDoubledFixed((Integer) value);
				return true;
			}
			case 317:
			{
				// applyColorMode decides whether this id's count stands. When attributes 317 and
				// 318 are both true, whichever is handled later sets the colour mode.
				this.applyColorMode(value, "greyscale");
				return true;
			}
			case 318:
			{
				this.applyColorMode(value, "mono");
				return true;
			}
			case 384:
			{
				int intValue = (Integer) value;
				// The fill type name is kept unless the visitor flags are zero and the value is 3.
				// The ColorAttributes slots carry gradient data throughout this switch: fontFamily
				// holds this type name, textColor and backgroundColor hold the two colours,
				// borderColor and borderStyle hold two opacity strings, fontStyle holds the angle,
				// and fontSize and fontWeight hold percentages.
				if (this.context.getFlags() != 0 || intValue != 3)
				{
					this.props.fillType = EnumConverter.getFillTypeName(intValue);
				}
				colors.setFontFamily(EnumConverter.getFontFamilyName(intValue));
				return true;
			}
			case 385:
			{
				// One colour feeds the background, the fill colour and the first gradient colour,
				// and it also marks the shape as filled.
				this.props.setBackgroundColor(StyleConverter.colorToHexPlain((Color2) value));
				this.props.fillColor = this.props.getBackgroundColor();
				colors.setTextColor(this.props.getBackgroundColor());
				this.props.filled = true;
				return true;
			}
			case 386:
			{
				this.props.opacity = StyleConverter.formatOpacityPercent((Integer) value);
				// Opacity and background transparency are both derived from the same value, and
				// the opacity string also fills the borderColor slot.
				this.props.backgroundTransparency =
						StyleConverter.formatTransparencyPercent((Integer) value);
				colors.setBorderColor(this.props.opacity);
				return true;
			}
			case 387:
			{
				colors.setBackgroundColor(StyleConverter.colorToHexPlain((Color2) value));
				return true;
			}
			case 388:
			{
				colors.setBorderStyle(StyleConverter.formatOpacityPercent((Integer) value));
				return true;
			}
			case 395:
			{
				// The raw rotation is kept because isGradientOffset tests its sign.
				this.props.gradientRotation = (Integer) value;
				colors.setFontStyle(StyleConverter.formatAngle(this.props.gradientRotation));
				return true;
			}
			case 396:
			{
				this.props.gradientAngle = (Integer) value;
				// This flag tells an explicit angle of 0 apart from an angle that was never set.
				this.props.hasGradientAngle = true;
				return true;
			}
			case 397:
			{
				colors.setFontSize(StyleConverter.formatFixedPercent((Integer) value));
				return true;
			}
			case 398:
			{
				colors.setFontWeight(StyleConverter.formatFixedPercent((Integer) value));
				return true;
			}
			case 407:
			{
				StyleState[] stylesStates;
				// With more than two entries on a shape that is not WordArt, the first two entries
				// after sorting supply the two gradient colours. The id is still reported as
				// unsupported and is not counted.
				if ((stylesStates = (StyleState[]) value) != null && stylesStates.length > 2 && !shape.isWordArt())
				{
					ArrayList arrayList = sortByOrder((StyleState[]) value);
					colors.setTextColor(StyleConverter.colorToHexPlain(
							((StyleState) arrayList.get(0)).color));
					colors.setBackgroundColor(StyleConverter.colorToHexPlain(
							((StyleState) arrayList.get(1)).color));
				}
				this.context.markUnsupported(attrId, "shape", true, false);
				return false;
			}
			case 412:
			{
				// Only this exact value sets specialFill, which picks between the two replacement
				// colours in mapDefaultColor.
				this.props.specialFill = ((Integer) value).intValue() == 1073741835;
				return true;
			}
			case 443:
			{
				this.props.filled = (Boolean) value;
				// An unfilled shape of type 202, or of type 1 with child nodes, writes an explicit
				// 0 opacity and transparency rather than leaving them out.
				if (!this.props.filled && (shape.getShapeType() == 202 || shape.getShapeType() == 1 && shape.hasChildNodes()))
				{
					this.props.opacity = StyleConverter.formatOpacityPercent(0);
					this.props.backgroundTransparency = StyleConverter.formatTransparencyPercent(0);
				}
				return true;
			}
			case 448:
			{
				this.applyStrokeColor(value);
				return true;
			}
			case 449:
			{
				this.props.strokeOpacity = StyleConverter.formatOpacityPercent((Integer) value);
				return true;
			}
			case 459:
			{
				// hasStrokeWidth later compares this formatted width with the visitor's default.
				this.props.strokeWidth = this.context.formatLengthFromIndex((Integer) value);
				return true;
			}
			case 462:
			{
				// A value of 0 yields null. Any other value also sets strokeDash and makes the
				// stroke "dash".
				this.props.dashStyle = this.applyDashStyle(shape, value);
				return true;
			}
			case 464:
			{
				// Only the paths are stored here. applyMarkerWidths computes the widths after the
				// loop, once both the path and the type are known.
				this.props.markerStart = this.context.markerPath(attrs, ((Integer) value).intValue(), true);
				return true;
			}
			case 465:
			{
				this.props.markerEnd = this.context.markerPath(attrs, ((Integer) value).intValue(), false);
				return true;
			}
			case 466:
			{
				this.props.markerStartType = (Integer) value;
				return true;
			}
			case 468:
			{
				this.props.markerEndType = (Integer) value;
				return true;
			}
			case 471:
			{
				// The value is read again from the attribute table. Zero gives "round" and
				// anything else gives "rect", and registerDashStyle uses the result as the dash
				// type.
				int intValue = (Integer) shape.getAttributes().getAttributeValue(471);
				this.props.shapeKind = intValue == 0 ? "round" : "rect";
				return true;
			}
			case 508:
			{
				this.applyStrokeFlag(value);
				return true;
			}
			case 513:
			{
				this.props.shadowColor = StyleConverter.colorToHexPlain((Color2) value);
				return true;
			}
			case 516:
			{
				this.props.shadowOpacity = StyleConverter.formatOpacityPercent((Integer) value);
				return true;
			}
			case 517:
			{
				this.props.shadowOffsetX = this.context.formatLengthFromIndex((Integer) value);
				return true;
			}
			case 518:
			{
				this.props.shadowOffsetY = this.context.formatLengthFromIndex((Integer) value);
				return true;
			}
			case 574:
			{
				this.props.shadow = ((Boolean) value).booleanValue() ? "visible" : "hidden";
				return true;
			}
			case 647:
			{
				this.props.secondaryFillColor = StyleConverter.colorToHexPlain((Color2) value);
				return true;
			}
			case 900:
			{
				int intValue;
				// Unlike the insets, a zero offset returns false and is not counted.
				if ((intValue = ((Integer) value).intValue()) != 0)
				{
					this.props.setLeftOffset((Integer) value);
					return true;
				}
				else
				{
					return false;
				}
			}
			case 901:
			{
				int intValue;
				if ((intValue = ((Integer) value).intValue()) != 0)
				{
					this.props.setTopOffset((Integer) value);
					return true;
				}
				else
				{
					return false;
				}
			}

			case 902:
			{
				int intValue;
				if ((intValue = ((Integer) value).intValue()) != 0)
				{
					this.props.setRightOffset((Integer) value);
					return true;
				}
				else
				{
					return false;
				}
			}

			case 903:
			{
				int intValue;
				if ((intValue = ((Integer) value).intValue()) != 0)
				{
					this.props.setBottomOffset((Integer) value);
					return true;
				}
				else
				{
					return false;
				}
			}
			case 911:
			{
				this.props.horizontalPos = EnumConverter.getHorizontalPosName((Integer) value);
				return true;
			}
			case 912:
			{
				this.props.horizontalRel = EnumConverter.getHorizontalRelName((Integer) value);
				return true;
			}
			case 913:
			{
				int intValue = (Integer) value;
				this.props.verticalPos = EnumConverter.getVerticalPosName(intValue);
				return true;
			}
			case 914:
			{
				this.props.verticalRel = EnumConverter.getVerticalRelName((Integer) value);
				return true;
			}
			case 954:
			{
				// True places the shape in the background, overriding the foreground default from
				// initDefaults.
				this.props.runThrough = ((Boolean) value).booleanValue() ? "background" : "foreground";
				return true;
			}
			case 4097:
			{
				// wrapType and wrapAnchor are only stored here. applyWrap combines them with the
				// shape after the loop.
				this.props.wrapType = (Integer) value;
				return true;
			}
			case 4098:
			{
				this.props.wrapAnchor = (Integer) value;
				return true;
			}

			default:
			{
				// Ids that nobody handles are neither counted nor reported as unsupported.
				return false;
			}
		}
	}

	private void applyColorMode(Object value, String s)
	{
		// On true the mode is set. On false the decrement cancels the increment that
		// collectProperties adds when the case returns true, so the net count is zero.
		if ((Boolean) value)
		{
			this.props.colorMode = s;
			return;
		}
		this.props.propertyCount--;
	}

	private void applyStrokeFlag(Object value)
	{
		// An existing "dash" stroke is kept, and the count is cancelled, so a dash set earlier by
		// 462 survives 508. If 508 comes first, 462 overwrites it anyway.
		if (!"dash".equals(this.props.stroke))
		{
			this.props.stroke = ((Boolean) value).booleanValue() ? "solid" : "none";
			return;
		}
		this.props.propertyCount--;
	}

	private void defaultWrap()
	{
		// flowWithText is defaulted to "false" only when nothing has set it, and that default is
		// counted.
		if (this.props.flowWithText != null)
		{
			return;
		}
		this.props.flowWithText = "false";
		this.props.propertyCount++;
	}

	private void applyWrap(ShapeBase shape)
	{
		// A null wrap name is neither written as a value nor counted.
		this.props.wrap = EnumConverter.getWrapName(this.props.wrapType, this.props.wrapAnchor, shape);
		if (this.props.wrap == null)
		{
			return;
		}
		this.props.propertyCount++;
	}

	private void applyPositionDefaults()
	{
		// A missing vertical position becomes "from-top" and is counted. A "line" relation also
		// forces "from-top" but without counting. Then any "from-top" with a non-empty relation
		// has that relation rewritten to "paragraph". For example, a set position with relation
		// "line" ends as "from-top" and "paragraph".
		if (this.props.verticalPos == null || "line".equals(this.props.verticalRel))
		{
			if (this.props.verticalPos == null)
			{
				this.props.propertyCount++;
			}
			this.props.verticalPos = "from-top";
		}
		if ("from-top".equals(this.props.verticalPos) &&
			!StringHelper.isNullOrEmpty(this.props.verticalRel))
		{
			this.props.verticalRel = "paragraph";
		}
		if (this.props.horizontalPos == null)
		{
			// A missing horizontal position defaults to "from-left" and is counted.
			this.props.horizontalPos = "from-left";
			this.props.propertyCount++;
		}
	}

	/**
	 * For filled shapes, empty colours are set to white. Non-empty ones are kept.
	 */
	private void ensureFillColors()
	{
		if (!this.props.filled)
		{
			return;
		}
		if (StringHelper.isNullOrEmpty(this.props.fillColor))
		{
			this.props.fillColor = "#ffffff";
		}
		if (StringHelper.isNullOrEmpty(this.props.getBackgroundColor()))
		{
			this.props.setBackgroundColor("#ffffff");
		}
	}

	/**
	 * A marker width is computed only when the matching marker path is set.
	 */
	private void applyMarkerWidths(ShapeAttrs shapeAttrs)
	{
		if (!StringHelper.isNullOrEmpty(this.props.markerStart))
		{
			this.props.markerStartWidth = this.getMarkerSize(shapeAttrs, this.props.markerStartType, true);
		}
		if (!StringHelper.isNullOrEmpty(this.props.markerEnd))
		{
			this.props.markerEndWidth = this.getMarkerSize(shapeAttrs, this.props.markerEndType, false);
		}
	}

	private void registerDashStyle(ShapeBase shape)
	{
		DashStyle dashStyle;
		// Only shapes that use shared styles register a dash style. The dash type is set from
		// shapeKind before the lookup, and a name that is already present is not added again.
		if ((dashStyle = this.props.dashStyle) != null && OdtExportVisitor.usesSharedStyles(shape))
		{
			dashStyle.setDashType(this.props.shapeKind);
			if (this.context.getDashStyles().findStyle(dashStyle.getName(), null, false, false) == null)
			{
				this.context.getDashStyles().addStyle(dashStyle, false, false);
				return;
			}

			return;
		}

		return;
	}

	private void applyWrapMode(Object value)
	{
		int i;
		// Value 2 gives "no-wrap" and 0 gives "wrap". Other values keep whatever initDefaults
		// left.
		if ((i = ((Integer) value).intValue()) == 2)
		{
			this.props.wrapOption = "no-wrap";
		}
		if (i == 0)
		{
			this.props.wrapOption = "wrap";
		}
	}

	private DashStyle applyDashStyle(ShapeBase shape, Object value)
	{
		int nextDashStyleIdx;
		if ((nextDashStyleIdx = ((Integer) value).intValue()) == 0 || nextDashStyleIdx == 0)
		{
			return null;
		}
		// Shared-style shapes take their id from the dash style collection. Others use the
		// visitor's running dash index, which advances by one per call, so each dash name is
		// distinct within that counter.
		if (OdtExportVisitor.usesSharedStyles(shape))
		{
			nextDashStyleIdx = this.context.getDashStyles().nextDashStyleId();
		}
		else
		{
			nextDashStyleIdx = this.context.getDashIndex();
			this.context.setDashIndex(this.context.getDashIndex() + 1);
		}

		DashStyle dashStyle;
		this.props.strokeDash = (dashStyle = EnumConverter.createDashStyle(shape, nextDashStyleIdx)).getName();
		this.props.stroke = "dash";
		return dashStyle;
	}

	private void applyStrokeColor(Object value)
	{
		Color2 color2;
		// An empty or automatic colour is replaced by the default colour before it is converted to
		// hex.
		if ((color2 = (Color2) value).isEmpty() ||
			Color2.equalsColor(color2, Color2.AUTO))
		{
			color2 = Color2.DEFAULT;
		}

		this.props.strokeColor = StyleConverter.colorToHexPlain(color2);
	}

	private static boolean requiresWrap(ShapeBase shape)
	{
		// Text frames and WordArt need wrapping, except when the shape is a group.
		if (shape.hasTextFrame() || shape.isWordArt())
		{
			return !shape.isGroup();
		}
		else
		{
			return false;
		}
	}

	private void applyGradientColors()
	{
		ColorAttributes colors = this.props.colors;
		// Gradient names are "G" followed by the visitor's gradient index, so index 3 gives "G3",
		// and the index then advances for the next shape. The name goes to
		// draw:fill-gradient-name. The swaps and colour mapping below act on the same object after
		// addStyle.
		if (!"gradient".equals(this.props.fillType))
		{
			return;
		}
		colors.setName(MessageFormatter.format("G{0}",
		                                              NumberFormatter.toText(this.context.getGradientIndex())));
		this.context.setGradientIndex(this.context.getGradientIndex() + 1);
		this.props.fillGradientName = colors.getName();
		this.context.getColorStyles().addStyle(colors, false, false);
		this.swapGradientStops(colors);
		this.applyLinearGradient(colors);
		colors.setTextColor(mapDefaultColor(colors.getTextColor(),
		                                    this.props.specialFill));
		colors.setBackgroundColor(mapDefaultColor(colors.getBackgroundColor(),
		                                          this.props.specialFill));
	}

	private void swapGradientStops(ColorAttributes colors)
	{
		// See isSquareGradient for when the two colours swap.
		if (isSquareGradient(colors.getFontFamily(), this.props.gradientAngle))
		{
			String s = colors.getTextColor();
			colors.setTextColor(colors.getBackgroundColor());
			colors.setBackgroundColor(s);
		}
	}

	private void applyLinearGradient(ColorAttributes colors)
	{
		// This applies only to linear gradients. An angle that is not a multiple of 100 turns the
		// gradient into axial. Example: angle 50 with rotation 0 becomes axial, and because
		// isGradientOffset(50) is true, both the colours and the two opacity slots swap.
		if (!"linear".equals(colors.getFontFamily()))
		{
			return;
		}
		if (this.props.gradientAngle % 100 != 0)
		{
			colors.setFontFamily("axial");
		}
		if (!this.isGradientOffset(this.props.gradientAngle))
		{
			return;
		}
		String s = colors.getTextColor();
		colors.setTextColor(colors.getBackgroundColor());
		colors.setBackgroundColor(s);
		s = colors.getBorderColor();
		colors.setBorderColor(colors.getBorderStyle());
		colors.setBorderStyle(s);
	}

	private boolean isGradientOffset(int gradientAngle)
	{
		// True only for angles from 0 to 99 when the rotation is non-negative or no explicit angle
		// was given. For example, angle 0 with rotation -5 and attribute 396 present returns
		// false.
		if (gradientAngle >= 0 && gradientAngle < 100)
		{
			if (this.props.gradientRotation >= 0 || !this.props.hasGradientAngle)
			{
				return true;
			}

			return false;
		}

		return false;
	}

	private static boolean isSquareGradient(String fontFamily, int gradientAngle)
	{
		// True for a square gradient with a positive angle, or for any gradient type when the
		// angle is exactly -100.
		if (("square".equals(fontFamily) && gradientAngle > 0) || gradientAngle == -100)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private static String mapDefaultColor(String textColor, boolean specialFill)
	{
		// Only this exact colour string is replaced, and specialFill chooses the replacement.
		// Every other value passes through unchanged.
		if ("#eff00266".equals(textColor))
		{
			if (specialFill)
			{
				return "#ff9999";
			}
			else
			{
				return "#fbd8bb";
			}
		}

		return textColor;
	}

	/**
	 * Clipping is written only for a top-level Shape that carries image bytes with a valid size
	 * and has at least one crop side set. Each crop fraction is scaled by the image size in
	 * points. For example, cropTop 0.1 on a 200 pt tall image gives a 20 pt top clip. The rect
	 * order is top, right, bottom, left.
	 */
	private void applyCrop(ShapeBase shapeBase) throws Exception
	{
		Shape shape;
		// The loop runs once. The break for unset crops and each return all leave the method
		// without writing a clip.
		do
		{
			if (shapeBase.isTopLevel() && shapeBase instanceof Shape)
			{
				if (this.isCropUnset())
				{
					break;
				}

				boolean flag;
				if (flag = (shape = (Shape) shapeBase).hasImageBytes())
				{
					ImageSize imageSize;
					if ((imageSize = shape.getImageData().getImageSize()).isValid())
					{
						this.props.clip = MessageFormatter.format("rect({0} {1} {2} {3})",
								this.context.formatLength(this.props.cropTop * imageSize.getHeightPoints()),
								this.context.formatLength(this.props.cropRight * imageSize.getWidthPoints()),
								this.context.formatLength(this.props.cropBottom * imageSize.getHeightPoints()),
								this.context.formatLength(this.props.cropLeft * imageSize.getWidthPoints()));
						// The clip counts as one property only when it is actually written.
						this.props.propertyCount++;
					}
				}

				return;
			}

			return;
		}
		while (false);

		return;
	}

	private String getMarkerSize(ShapeAttrs shapeAttrs, int i, boolean flag)
	{
		// The id depends on the end: 464 for the start and 465 for the end. The type selects a
		// pair of values (type 2: 420 or 350; type 1: 315 or 210; otherwise 245 or 140), and the
		// attribute value 5 picks the first of the pair. Example: type 1 with value 5 gives
		// formatValue(315).
		int i1 = flag ? 464 : 465;
		if (!shapeAttrs.hasAttribute(i1))
		{
			return null;
		}
		i1 = (Integer) shapeAttrs.getAttributeValue(i1);
		if (i == 2)
		{
			return this.pickMarkerSize(i1, 420, 350);
		}
		if (i == 1)
		{
			return this.pickMarkerSize(i1, 315, 210);
		}

		return this.pickMarkerSize(i1, 245, 140);
	}

	private String pickMarkerSize(int i, int i1, int i2)
	{
		i = i == 5 ? i1 : i2;
		return this.context.formatValue(i);
	}

	private boolean isCropUnset()
	{
		// Crop counts as unset only when all four sides are unset according to FloatUtil.
		if (FloatUtil.isUnset(this.props.cropRight) && FloatUtil.isUnset(this.props.cropLeft) && FloatUtil
				.isUnset(this.props.cropTop) && FloatUtil.isUnset(this.props.cropBottom))
		{
			return true;
		}

		return false;
	}

	final void setProperties(FrameOptions shapeProps)
	{
		// This lets a caller supply a prepared record and call writeGraphicProperties without
		// running the collection step.
		this.props = shapeProps;
	}

	private boolean hasStroke()
	{
		// True when there is a stroke colour or a width that differs from the default.
		if (!this.hasColor() && !this.hasStrokeWidth())
		{
			return false;
		}

		return true;
	}

	private boolean hasColor()
	{
		if (this.props.strokeColor != null)
		{
			return true;
		}

		return false;
	}

	private boolean hasStrokeWidth()
	{
		// The width is compared against the visitor's default stroke width through
		// MessageFormatter.isDefault.
		if (this.props.strokeWidth != null &&
			!MessageFormatter.isDefault(this.props.strokeWidth,
			                                   this.context.getDefaultStrokeWidth()))
		{
			return true;
		}

		return false;
	}

	/**
	 * Copies the non-null entries, tags each copy with its original array position and sorts them
	 * by kind, then by that position. Returns null for a null or empty array. Null entries are
	 * skipped, and each copy still keeps its own array position.
	 */
	private static ArrayList<StyleState> sortByOrder(StyleState[] styles)
	{
		if (styles != null && styles.length != 0)
		{
			ArrayList arrayList = new ArrayList<>(styles.length);
			for (int i = 0; i < styles.length; i++)
			{
				if (styles[i] != null)
				{
					StyleState copy = new StyleState(styles[i]);
					ListHelper.add(arrayList, copy);
					copy.setIndex(i);
				}
			}
			// Ties in kind are broken by the stored array position, so the order is fully
			// determined.
			Collections.sort(arrayList, zOrderComparator);
			return arrayList;
		}

		return null;
	}

	static final class ZOrderComparator implements Comparator
	{
		@Override
		public final int compare(Object o, Object o1)
		{
			return compareEntries((StyleState) o, (StyleState) o1);
		}

		private ZOrderComparator()
		{
		}

		/**
		 * This constructor only delegates, and it is the one the static field uses.
		 */
		ZOrderComparator(byte b)
		{
			this();
		}

		private static int compareEntries(StyleState a, StyleState b)
		{
			// Null entries sort before non-null ones. Entries are then compared by kind and then
			// by stored index. For example, two entries of equal kind at positions 0 and 2 keep
			// that order.
			if (a == null)
			{
				return b == null ? 0 : -1;
			}

			if (b == null)
			{
				return 1;
			}

			int i;
			if ((i = NodeUtils.compare(a.kind, b.kind)) != 0)
			{
				return i;
			}

			return NodeUtils.compare(a.getIndex(), b.getIndex());
		}
	}
}
