/*
 * Turns paragraph and cell layout data (margins, border sides, style indents, extents, text
 * effects, links and tables) into keyed attributes on an AttributeWriter through stateless static
 * helpers. Most helpers compute a value and write it only when it is meaningful, such as non-zero,
 * positive or non-null, so an absent property leaves the writer untouched. The border helpers
 * build one BorderFormat per side, using index 0 for top, 1 for bottom, 2 for left and 3 for
 * right. The cell layout helpers fill an AttributeBuilder and can resolve width and height
 * expressions against the available space before writing it under CELL_LAYOUT.
 */
package com.belvovio.parser.internal.linebreak;

import com.belvovio.parser.internal.core.engine.document.internal.styles.StyleRef;
import com.belvovio.parser.internal.core.engine.document.internal.nodes.ExpressionContext;
import com.belvovio.parser.internal.core.engine.document.internal.nodes.LayoutNode;
import com.belvovio.parser.internal.core.engine.document.internal.nodes.LinkInfo;
import com.belvovio.parser.internal.core.engine.document.internal.attributes.AttributeKeys;
import com.belvovio.parser.internal.core.engine.document.internal.attributes.AttributeKeys.AttributeBuilder;
import com.belvovio.parser.internal.core.engine.document.internal.attributes.AttributeWriter;
import com.belvovio.parser.internal.core.engine.document.internal.model.AlignmentInfo;
import com.belvovio.parser.internal.core.engine.document.internal.model.CellMargins;
import com.belvovio.parser.internal.core.engine.document.internal.model.CellMargins.BorderSide2;
import com.belvovio.parser.internal.core.engine.document.internal.model.StyleInfo;
import com.belvovio.parser.internal.core.engine.document.internal.model.TableInfo;
import com.belvovio.parser.internal.core.engine.document.internal.model.TableWriter;
import com.belvovio.parser.internal.core.engine.document.internal.model.TextRange;
import com.belvovio.parser.internal.core.engine.document.internal.model.TextStyle;
import com.belvovio.parser.internal.core.engine.document.internal.model.WrapperInfo;
import com.belvovio.parser.internal.core.engine.document.internal.model.WrapperWriter;
import com.belvovio.parser.internal.core.engine.document.internal.dimensions.DimensionInfo;
import com.belvovio.parser.internal.core.engine.document.internal.formats.BorderFormat;
import com.belvovio.parser.internal.core.engine.document.internal.formats.Extent;
import com.belvovio.parser.internal.core.engine.document.internal.formats.IndexFormat;
import com.belvovio.parser.internal.core.engine.document.internal.formats.RangeFormat;
import com.belvovio.parser.internal.core.engine.document.internal.types.TypeHelper;
import com.belvovio.parser.internal.core.engine.document.internal.ms.System.StringHelper;

/**
 * Static helpers that write paragraph layout properties to an attribute writer.
 */
public class ParagraphPropertiesWriter {

	/**
	 * The private constructor keeps callers from creating instances; every member is static.
	 */
	private ParagraphPropertiesWriter() {
	}

	/**
	 * Writes the four spacing values and then the four border sides from the same margins. Only
	 * strictly positive values are written, unlike writeFlagged, which also writes negative ones.
	 */
	public static void writeSpacing(AttributeWriter writer, CellMargins margins, boolean beforeAutoSpacing,
			boolean afterAutoSpacing, LayoutNode node) {
		// measureSpacing index 2 feeds SPACE_BEFORE and index 3 feeds SPACE_AFTER, and each takes
		// its own auto-spacing flag. Indent (0) and hanging (1) below always pass false.
		int spaceBefore = margins.measureSpacing(2, beforeAutoSpacing, node);
		if (spaceBefore > 0) {
			writer.setAttribute(AttributeKeys.SPACE_BEFORE, TypeHelper.toValue(Integer.valueOf(spaceBefore)));
		}

		int spaceAfter = margins.measureSpacing(3, afterAutoSpacing, node);
		if (spaceAfter > 0) {
			writer.setAttribute(AttributeKeys.SPACE_AFTER, TypeHelper.toValue(Integer.valueOf(spaceAfter)));
		}

		// Write indent
		int indent = margins.measureSpacing(0, false, node);
		if (indent > 0) {
			writer.setAttribute(AttributeKeys.INDENT, TypeHelper.toValue(Integer.valueOf(indent)));
		}

		// Write hanging
		int hanging = margins.measureSpacing(1, false, node);
		if (hanging > 0) {
			writer.setAttribute(AttributeKeys.HANGING, TypeHelper.toValue(Integer.valueOf(hanging)));
		}

		// The side indices pair with the same auto-spacing flags used for spacing above: 2 with
		// the before flag to BORDER_LEFT, and 3 with the after flag to BORDER_RIGHT. Top and
		// bottom use false.
		writeSide(writer, margins, beforeAutoSpacing, 2, BorderFormat.DEFAULT_ALIGNMENT, AttributeKeys.BORDER_LEFT);
		writeSide(writer, margins, afterAutoSpacing, 3, BorderFormat.DEFAULT_ALIGNMENT, AttributeKeys.BORDER_RIGHT);

		writeSide(writer, margins, false, 0, BorderFormat.DEFAULT_ALIGNMENT, AttributeKeys.BORDER_TOP);
		writeSide(writer, margins, false, 1, BorderFormat.DEFAULT_ALIGNMENT, AttributeKeys.BORDER_BOTTOM);
	}

	/**
	 * Writes one border only when the scaled edge is positive, and always passes 0 for the last
	 * two BorderFormat arguments. createBorderSide fills those two from getBorderInfo instead.
	 */
	private static void writeSide(AttributeWriter writer, CellMargins margins, boolean autoSpacing, int sideIndex,
			int alignment, int key) {
		int scaledEdge = margins.getScaledEdge(sideIndex, autoSpacing);

		if (scaledEdge > 0) {
			// The colour is copied, so the stored BorderFormat does not share the margins' colour
			// object.
			BorderFormat border = new BorderFormat(margins.getBorderWidth(sideIndex), scaledEdge,
					margins.getBorderColor(sideIndex).copy(), alignment, margins.getBorderPattern(sideIndex), 0,
					0);
			writer.setAttribute(key, border);
		}
	}

	/**
	 * Writes each side that createBorderSide returns and then the spacing values through
	 * writeFlags with every flag false. writeBordersExcept skips that final spacing step.
	 */
	public static void writeBorders(AttributeWriter writer, CellMargins margins, LayoutNode node) {
		BorderFormat topBorderFormat = createBorderSide(margins, 0);
		if (topBorderFormat != null) {
			writer.setAttribute(AttributeKeys.BORDER_TOP, topBorderFormat);
		}
		
		BorderFormat bottomBorderFormat = createBorderSide(margins, 1);
		if (bottomBorderFormat != null) {
			writer.setAttribute(AttributeKeys.BORDER_BOTTOM, bottomBorderFormat);
		}
		
		BorderFormat leftBorderFormat = createBorderSide(margins, 2);
		if (leftBorderFormat != null) {
			writer.setAttribute(AttributeKeys.BORDER_LEFT, leftBorderFormat);
		}
		
		BorderFormat rightBorderFormat = createBorderSide(margins, 3);
		if (rightBorderFormat != null) {
			writer.setAttribute(AttributeKeys.BORDER_RIGHT, rightBorderFormat);
		}

		writeFlags(writer, margins, node);
	}

	/**
	 * Same side handling as writeBorders, but any side whose suppression flag is true is left out
	 * entirely, and no spacing is written.
	 */
	public static void writeBordersExcept(AttributeWriter writer, CellMargins margins, boolean topSuppressed,
			boolean bottomSuppressed, boolean leftSuppressed, boolean rightSuppressed,
			LayoutNode node) {
	    // Write top border format only if not suppressed
	    BorderFormat topBorderFormat = createBorderSide(margins, 0);
	    if (topBorderFormat != null && !topSuppressed) {
	        writer.setAttribute(AttributeKeys.BORDER_TOP, topBorderFormat);
	    }

	    // Write bottom border format only if not suppressed
	    BorderFormat bottomBorderFormat = createBorderSide(margins, 1);
	    if (bottomBorderFormat != null && !bottomSuppressed) {
	        writer.setAttribute(AttributeKeys.BORDER_BOTTOM, bottomBorderFormat);
	    }

	    // Write left border format only if not suppressed
	    BorderFormat leftBorderFormat = createBorderSide(margins, 2);
	    if (leftBorderFormat != null && !leftSuppressed) {
	        writer.setAttribute(AttributeKeys.BORDER_LEFT, leftBorderFormat);
	    }

	    // Write right border format only if not suppressed
	    BorderFormat rightBorderFormat = createBorderSide(margins, 3);
	    if (rightBorderFormat != null && !rightSuppressed) {
	        writer.setAttribute(AttributeKeys.BORDER_RIGHT, rightBorderFormat);
	    }
	}

	/**
	 * A null writer is ignored. Otherwise the index is passed straight to resetAttribute.
	 */
	public static void writeIndex(AttributeWriter writer, int index) {
		if (writer == null) {
			return;
		}

		writer.resetAttribute(index);
	}

	/**
	 * An empty range, with length 0 or less, writes nothing. The owningMap argument is not read
	 * here.
	 */
	public static void writeRange(AttributeWriter writer, TextRange range, LayoutNode owningMap) {
		if (range.getLength() > 0) {
			RangeFormat rangeFormat = new RangeFormat(range.getStart(),
					range.getLength(), range.getColor().copy());

			writer.setAttribute(AttributeKeys.TEXT_RANGE, rangeFormat);
		}
	}

	/**
	 * borderSuppressions is read at indices 0 to 3 for top, bottom, left and right, so it needs at
	 * least four elements. A shorter array throws ArrayIndexOutOfBoundsException before the later
	 * sides are written.
	 */
	public static void writeBorderSides(AttributeWriter writer, BorderSide2 top, BorderSide2 bottom,
			BorderSide2 left, BorderSide2 right, boolean[] borderSuppressions) {
		// Write the border for each side
		BorderFormat topFormat = createBorderSideFormat(top, borderSuppressions[0]);
		if (topFormat != null) writer.setAttribute(AttributeKeys.BORDER_TOP, topFormat);

		BorderFormat bottomFormat = createBorderSideFormat(bottom, borderSuppressions[1]);
		if (bottomFormat != null) writer.setAttribute(AttributeKeys.BORDER_BOTTOM, bottomFormat);

		BorderFormat leftFormat = createBorderSideFormat(left, borderSuppressions[2]);
		if (leftFormat != null) writer.setAttribute(AttributeKeys.BORDER_LEFT, leftFormat);

		BorderFormat rightFormat = createBorderSideFormat(right, borderSuppressions[3]);
		if (rightFormat != null) writer.setAttribute(AttributeKeys.BORDER_RIGHT, rightFormat);
	}

	/**
	 * Calls writeFlagged with every flag false, so each measureSpacing call here is made with
	 * false.
	 */
	private static void writeFlags(AttributeWriter writer, CellMargins margins, LayoutNode node) {
		writeFlagged(writer, margins, false, false, false, false, node);
	}

	/**
	 * Despite the parameter names, the four flags are passed to measureSpacing for indent,
	 * hanging, space before and space after, in that order. Any non-zero result is written,
	 * negatives included, so a hanging of -5 still produces a HANGING attribute.
	 */
	public static void writeFlagged(AttributeWriter writer, CellMargins margins, boolean topFlag,
			boolean bottomFlag, boolean leftFlag, boolean rightFlag, LayoutNode node) {
		// indent (side 0)
		int indent = margins.measureSpacing(0, topFlag, node);
		if (indent != 0) {
			writer.setAttribute(AttributeKeys.INDENT, TypeHelper.toValue(Integer.valueOf(indent)));
		}

		// hanging (side 1)
		int hanging = margins.measureSpacing(1, bottomFlag, node);
		if (hanging != 0) {
			writer.setAttribute(AttributeKeys.HANGING, TypeHelper.toValue(Integer.valueOf(hanging)));
		}

		// spaceBefore (side 2)
		int spaceBefore = margins.measureSpacing(2, leftFlag, node);
		if (spaceBefore != 0) {
			writer.setAttribute(AttributeKeys.SPACE_BEFORE, TypeHelper.toValue(Integer.valueOf(spaceBefore)));
		}

		// spaceAfter (side 3)
		int spaceAfter = margins.measureSpacing(3, rightFlag, node);
		if (spaceAfter != 0) {
			writer.setAttribute(AttributeKeys.SPACE_AFTER, TypeHelper.toValue(Integer.valueOf(spaceAfter)));
		}
	}

	/**
	 * Returns null only when the scaled edge is 0 and no pattern is set. A side with a pattern but
	 * a zero edge still gets a BorderFormat with a zero scaled width.
	 */
	private static BorderFormat createBorderSide(CellMargins margins, int sideIndex) {
		int scaledEdge = margins.getScaledEdge(sideIndex, false);
		
		// Check if border is set
		if (scaledEdge == 0 && margins.getBorderPattern(sideIndex) == null) {
			return null; // No border for this side
		}
		
		return new BorderFormat(
			margins.getBorderWidth(sideIndex),
			scaledEdge,
			margins.getBorderColor(sideIndex).copy(),
			BorderFormat.DEFAULT_ALIGNMENT,
			margins.getBorderPattern(sideIndex),
			margins.getBorderInfo(sideIndex).borderBehavior,
			margins.getBorderInfo(sideIndex).bypass);
	}
	
	/**
	 * A zero scaled width drops the side. Suppression does not drop it but switches the alignment
	 * to SUPPRESSED_ALIGNMENT, so a suppressed side is still written.
	 */
	private static BorderFormat createBorderSideFormat(BorderSide2 side, boolean suppressed) {
		int width = side.getScaledWidth();
		if (width == 0) {
			return null; // No border for this side
		}
		
		return new BorderFormat(
			side.getWidth(),
			width,
			side.getColor().copy(),
			suppressed ? BorderFormat.SUPPRESSED_ALIGNMENT :
				BorderFormat.NORMAL_ALIGNMENT,
			side.pattern,
			0,
			0);
	}

	/**
	 * Writes nothing unless the margins report a cell layout. Colour, layout kind and options are
	 * always set, and sizing is added only when a size spec exists.
	 */
	public static void writeCell(AttributeWriter writer, CellMargins margins, LayoutNode exprContext,
			int colIdx, int rowIdx, int colCount, int rowCount) {
		if (!margins.hasCellLayout()) {
			return;
		}

		AttributeBuilder ab = new AttributeBuilder();
		ab.setColor(margins.color.copy());
		ab.layoutKind = margins.layoutKind;
		ab.setLayoutOptions(margins.getLayoutOptions());

		if (margins.getSizeSpec() != null) {
			ab.setSizeUnit(margins.sizeUnit);
			ab.setSizeSpec(margins.getSizeSpec());
			ab.setPositionMode(margins.positionMode);

			// Resolve a dynamic width against the given available width
			if (margins.widthExpression != null && (ab.getSizeType() == 96 || ab.getSizeType() == 114)
					&& writer.getAvailableWidth() > 0) {
				// Example: with colCount 200 and a horizontal padding total of 20, the expression
				// sees 180. If it evaluates to 50 with colIdx 10, the width set is 60.
				int availW = colCount - ab.getFrame().getPadding().getHorizontalTotal();
				ExpressionContext expr = new ExpressionContext(exprContext, 9, availW);
				int resolved = margins.widthExpression.evaluate(expr);
				ab.setWidth(colIdx + resolved);
			}

			// Resolve a dynamic height against the given available height
			if (margins.heightExpression != null && (ab.getSizeType() == 96 || ab.getSizeType() == 113)
					&& writer.getAvailableHeight() > 0) {
				// Same scheme for height. With rowCount 100 and a vertical padding total of 10,
				// the expression sees 90, and its result is added to rowIdx.
				int availH = rowCount - ab.getFrame().getPadding().getVerticalTotal();
				ExpressionContext expr = new ExpressionContext(exprContext, 10, availH);
				int resolved = margins.heightExpression.evaluate(expr);
				ab.setHeight(rowIdx + resolved);
			}
		}

		writer.setAttribute(AttributeKeys.CELL_LAYOUT, ab);
	}

	/**
	 * Unlike writeCell, this also copies the four margins with their unit and any angle. It
	 * resolves sizes from the writer's own available space, widened by the insets and reduced by
	 * the frame padding.
	 */
	public static void writeCellLayout(AttributeWriter writer, CellMargins margins, LayoutNode exprContext) {
		if (!margins.hasCellLayout()) {
			return;
		}

		AttributeBuilder ab = new AttributeBuilder();
		ab.setColor(margins.color.copy());
		ab.layoutKind = margins.layoutKind;
		ab.setLayoutOptions(margins.getLayoutOptions());
		ab.setMargins(margins.getMarginLeft(),
				margins.getMarginTop(),
				margins.getMarginRight(),
				margins.getMarginBottom(),
				margins.getMarginUnit());

		if (margins.getSizeSpec() != null) {
			ab.setSizeUnit(margins.sizeUnit);

			// The angle is set only when the margins report one, and it is set before the size
			// spec.
			if (margins.hasAngle()) {
				ab.setAngle(margins.getAngle());
			}

			ab.setSizeSpec(margins.getSizeSpec());
			ab.setPositionMode(margins.positionMode);

			// Dynamic width — recompute from frame's available space
			if (margins.widthExpression != null && writer.getAvailableWidth() > 0) {
				// Example: available width 500, left and right insets of 10 each and a horizontal
				// padding total of 20 give the expression 500. Its result is then used as the
				// width without any offset.
				int availW = (writer.getAvailableWidth() +
						margins.getLeftInset(false, exprContext) +
						margins.getRightInset(false, exprContext))
						- ab.getFrame().getPadding().getHorizontalTotal();
				ExpressionContext expr = new ExpressionContext(exprContext, 9,
						availW);
				int resolved = margins.widthExpression.evaluate(expr);
				ab.setWidth(resolved);
			}

			// Dynamic height — recompute from frame's available space
			if (margins.heightExpression != null && writer.getAvailableHeight() > 0) {
				// Same as the width case, using the top and bottom insets and the vertical padding
				// total.
				int availH = (writer.getAvailableHeight() +
						margins.getTopInset(false, exprContext) +
						margins.getBottomInset(false, exprContext))
						- ab.getFrame().getPadding().getVerticalTotal();
				ExpressionContext expr = new ExpressionContext(exprContext, 10,
						availH);
				int resolved = margins.heightExpression.evaluate(expr);
				ab.setHeight(resolved);
			}
		}

		writer.setAttribute(AttributeKeys.CELL_LAYOUT, ab);
	}

	/**
	 * Writes the raw minimum and maximum when they are non-zero, plus each effective value after
	 * subtracting the edge and inset. The effective values are written whenever they are non-zero.
	 */
	public static void writeMargins(AttributeWriter writer, CellMargins margins, int contentMinHeight,
			int contentMaxHeight, LayoutNode node) {
		if (contentMinHeight != 0) {
			writer.setAttribute(AttributeKeys.CONTENT_MIN_HEIGHT, TypeHelper.toValue(Integer.valueOf(contentMinHeight)));
		}

		// Example: a minimum of 100, a left edge of 5 and a left inset of 10 give 85. A minimum of
		// 0 with a non-zero edge gives a negative value, which is still written.
		int effectiveMin = contentMinHeight - margins.getLeftEdge(false) - margins.getLeftInset(false, node);
		if (effectiveMin != 0) {
			writer.setAttribute(AttributeKeys.EFFECTIVE_MIN_HEIGHT, TypeHelper.toValue(Integer.valueOf(effectiveMin)));
		}

		if (contentMaxHeight != 0) {
			writer.setAttribute(AttributeKeys.CONTENT_MAX_HEIGHT, TypeHelper.toValue(Integer.valueOf(contentMaxHeight)));
		}

		// The maximum is reduced by the right edge and right inset in the same way as the minimum
		// above.
		int effectiveMax = contentMaxHeight - margins.getRightEdge(false) - margins.getRightInset(false, node);
		if (effectiveMax != 0) {
			writer.setAttribute(AttributeKeys.EFFECTIVE_MAX_HEIGHT, TypeHelper.toValue(Integer.valueOf(effectiveMax)));
		}
	}

	/**
	 * Resolves the style's start and end indents against the node and passes them to writeMargins
	 * as the minimum and maximum.
	 */
	public static void writeMarginsFromStyle(AttributeWriter writer, CellMargins margins, StyleInfo style,
			LayoutNode node) {
		writeMargins(writer, margins, style.startIndent.resolve(node),
				style.endIndent.resolve(node), node);
	}

	/**
	 * Returns the extent's base plus the value scaled by the positive factor when the value is
	 * above zero, otherwise by the negative factor. A null extent gives 0. Example: base 10, value
	 * 2 and positive scale 3 add the rounded 6, giving 16.
	 */
	public static int measureWidth(double value, Extent extent) {
		if (extent == null) {
			return 0;
		}

		int basePx = extent.getBase();

		// Positive and non-positive values scale by different factors
		if (value > 0) {
			basePx += TypeHelper.round(value * extent.getPositiveScale(), 14);
		} else {
			basePx += TypeHelper.round(value * extent.getNegativeScale(), 14);
		}

		return basePx;
	}

	/**
	 * Both attributes are measured from the same ascent, the height with the height extent and the
	 * width with the width extent.
	 */
	public static void writeWidths(AttributeWriter writer, double ascent, Extent height,
			Extent width) {
		writeWidth(writer, AttributeKeys.EXTENT_HEIGHT, height, ascent);
		writeWidth(writer, AttributeKeys.EXTENT_WIDTH, width, ascent);
	}

	/**
	 * A measured result of 0, including one from a null extent, writes nothing.
	 */
	private static void writeWidth(AttributeWriter writer, int key, Extent extent, double ascent) {
		int resolved = measureWidth(ascent, extent);

		if (resolved != 0) {
			writer.setAttribute(key, TypeHelper.toValue(Integer.valueOf(resolved)));
		}
	}

	public static void writeReserved(AttributeWriter writer, int convertedBreakBefore,
			int convertedBreakAfter) {	}

	/**
	 * Always writes both the dimension value and its count, with no null check on the dimensions.
	 */
	public static void writeDimensions(AttributeWriter writer, DimensionInfo dimensions) {
		writer.setAttribute(AttributeKeys.DIMENSIONS, dimensions.getValue());
		writer.setAttribute(AttributeKeys.DIMENSION_COUNT, TypeHelper.toValue(Integer.valueOf(dimensions.getCount())));
	}

	/**
	 * A null style writes nothing. Each present effect writes an enabled flag of true plus its
	 * value, except the extra effect, which writes only the flag.
	 */
	public static void writeTextStyle(AttributeWriter writer, TextStyle textStyle) {
		if (textStyle != null) {
			if (textStyle.hasPrimaryEffect()) {
				writer.setAttribute(AttributeKeys.PRIMARY_EFFECT_ENABLED,
						TypeHelper.toValue(Boolean.valueOf(true)));
				writer.setAttribute(AttributeKeys.PRIMARY_EFFECT,
						TypeHelper.toValue(textStyle.getPrimaryEffect()));
			}

			if (textStyle.hasSecondaryEffect()) {
				writer.setAttribute(AttributeKeys.SECONDARY_EFFECT_ENABLED,
						TypeHelper.toValue(Boolean.valueOf(true)));
				writer.setAttribute(AttributeKeys.SECONDARY_EFFECT,
						TypeHelper.toValue(textStyle.getSecondaryEffect()));
			}

			if (textStyle.hasTertiaryEffect()) {
				writer.setAttribute(AttributeKeys.TERTIARY_EFFECT_ENABLED,
						TypeHelper.toValue(Boolean.valueOf(true)));
				writer.setAttribute(AttributeKeys.TERTIARY_EFFECT,
						TypeHelper.toValue(textStyle.getTertiaryEffect()));
			}

			if (textStyle.hasExtraEffect()) {
				writer.setAttribute(AttributeKeys.EXTRA_EFFECT_ENABLED,
						TypeHelper.toValue(Boolean.valueOf(true)));
			}

		}
	}

	/**
	 * A null style reference is skipped, so an existing STYLE attribute is left as it is.
	 */
	public static void writeStyle(AttributeWriter writer, StyleRef styleRef) {
		if (styleRef != null) {
			writer.setAttribute(AttributeKeys.STYLE, styleRef);
		}
	}

	/**
	 * Null and empty text are both skipped.
	 */
	public static void writeText(AttributeWriter writer, String text) {
		if (text != null && text.length() > 0) {
			writer.setAttribute(AttributeKeys.TEXT, text);
		}
	}

	/**
	 * Writes the role only when StringHelper reports it as neither null nor empty.
	 */
	public static void writeStringIfPresent(AttributeWriter writer, String role) {

		if (StringHelper.isNullOrEmpty(role)) {

			return;
		}

		writer.setAttribute(AttributeKeys.ROLE, role);
	}

	public static void writeLink(AttributeWriter writer, LinkInfo linkInfo) {
		if (linkInfo != null) {
			writer.setAttribute(AttributeKeys.LINK, linkInfo);
		}
	}

	/**
	 * No null check here: a WrapperWriter is built around whatever info is given and is always
	 * written.
	 */
	public static void writeWrapper(AttributeWriter writer, WrapperInfo info) {
		WrapperWriter wrapperWriter = new WrapperWriter(info);

		writer.setAttribute(AttributeKeys.WRAPPER, wrapperWriter);
	}

	/**
	 * Unlike writeWrapper, a null table writes nothing, and only a non-null table is wrapped in a
	 * TableWriter.
	 */
	public static void writeTable(AttributeWriter writer, TableInfo table) {
		if (table == null) {
			return;
		}
		TableWriter tableWriter = new TableWriter(table);
		writer.setAttribute(AttributeKeys.TABLE, tableWriter);
	}

	/**
	 * Every level except 95 is written.
	 */
	public static void writeOutlineLevel(AttributeWriter writer, int level) {
		if (level != 95) {
			writer.setAttribute(AttributeKeys.OUTLINE_LEVEL, TypeHelper.toValue(Integer.valueOf(level)));
		}
	}

	/**
	 * Writes nothing for a null alignment or one of type 95. Any other type is written as its
	 * integer value.
	 */
	public static void writeAlignment(AttributeWriter writer, AlignmentInfo alignment) {
		if (alignment != null && alignment.getType() != 95) {
			writer.setAttribute(AttributeKeys.OUTLINE_LEVEL,
					TypeHelper.toValue(Integer.valueOf(alignment.getType())));
		}
	}

	public static void writeNote(AttributeWriter writer, LinkInfo linkInfo) {
		if (linkInfo != null) {
			writer.setAttribute(AttributeKeys.NOTE, linkInfo);
		}
	}

	/**
	 * Always written, even when the value is 0.
	 */
	public static void writeCount(AttributeWriter writer, int index) {
		writer.setAttribute(AttributeKeys.COUNT, TypeHelper.toValue(Integer.valueOf(index)));
	}

	/**
	 * Always written, even when the value is 0.
	 */
	public static void writeHeight(AttributeWriter writer, int height) {
		writer.setAttribute(AttributeKeys.HEIGHT, TypeHelper.toValue(Integer.valueOf(height)));
	}

	/**
	 * Only an alignment of type 149 writes anything, and the value stored is 149 itself.
	 */
	public static void writeBreakBefore(AttributeWriter writer, AlignmentInfo alignment) {

		if (alignment != null && alignment.getType() == 149) {
			writer.setAttribute(AttributeKeys.BREAK_BEFORE, TypeHelper.toValue(Integer.valueOf(149)));
		}
	}

	/**
	 * Same rule as writeBreakBefore, but the value goes under BREAK_AFTER.
	 */
	public static void writeBreakAfter(AttributeWriter writer, AlignmentInfo alignment) {
		if (alignment != null && alignment.getType() == 149) {
			writer.setAttribute(AttributeKeys.BREAK_AFTER, TypeHelper.toValue(Integer.valueOf(149)));
		}
	}

	/**
	 * An index of 0 writes nothing. Any other value, negatives included, is wrapped in an
	 * IndexFormat.
	 */
	public static void writeIndexValue(AttributeWriter writer, int index) {
		if (index != 0) {
			writer.setAttribute(AttributeKeys.INDEX_VALUE, new IndexFormat(index));
		}
	}

}
