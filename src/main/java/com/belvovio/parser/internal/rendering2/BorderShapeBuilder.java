package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FillSource;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.Spacing;
import com.belvovio.parser.internal.chart.render.words.ref.Ref;

import java.util.ArrayList;

/**
 * Builds vector border shapes from layout nodes.
 */
final class BorderShapeBuilder {

	/** Color used for hidden borders with an automatic color. */
	private static Color2 greyColor = new Color2(0xA0, 0xA0, 0xA0);

	/** Color used when the border color is empty. */
	private static Color2 lightGreyColor = new Color2(0xF0, 0xF0, 0xF0);

	/**
	 * Translates the specified group by offset values.
	 * @param group to move.
	 * @param offsetX10x horizontal offset, scaled by 1000.
	 * @param offsetY10x vertical offset, scaled by 1000.
	 */
	static void applyTranslation(DrawingGroup group, int offsetX10x, int offsetY10x) {
		// A matrix is created if missing, so the translation always has a target and any existing
		// matrix is kept.
		if (null == group.getMatrix()) {
			group.setMatrix(new Matrix2());
		}

		Matrix2 matrix = group.getMatrix();
		int xOffset = offsetX10x;
		int yOffset = offsetY10x;
		// Offsets are in thousandths. For example, 12500 becomes a translation of 12.5.
		matrix.translate(xOffset / 1000F, yOffset / 1000F, 0);
	}

	/**
	 * Collects the drawables of the parts of the specified container.
	 * @param bounds The container.
	 * @return The result.
	 */
	static ArrayList<Drawable> collectShapes(CharsetConverter bounds) throws Exception {
		ArrayList<Drawable> accumulator = new ArrayList<Drawable>();
		collectShapesInto(accumulator, bounds);
		return accumulator;
	}

	/**
	 * Populates the specified accumulator.
	 * @param accumulator The accumulator.
	 * @param bounds The container.
	 */
	static void collectShapesInto(ArrayList<Drawable> accumulator, CharsetConverter bounds) throws Exception {
		for (LayoutNode2 part = bounds.getFirstPart(); part != null; part = part.getNext()) {
			Drawable shape;
			if ((shape = part.getDrawable()) != null) {
				ListHelper.add(accumulator, shape);
			}
		}
	}

	/**
	 * Collects the row and container shapes of the specified container.
	 * @param bounds The container.
	 * @param tableShapes Receives the border shapes.
	 * @param textShapes Receives the shading shapes.
	 */
	static void splitShapes(CharsetConverter bounds, Ref<ArrayList<Drawable>> tableShapes,
			Ref<ArrayList<Drawable>> textShapes) throws Exception {
		// Both lists are always replaced, even when the container type matches no case. Callers
		// therefore always get non-null lists, which are empty for other types.
		tableShapes.set(new ArrayList<Drawable>());
		textShapes.set(new ArrayList<Drawable>());
		switch (bounds.getType()) {
			case 2:
			case 16:
			case 1024:
			case 2048:
			{
				LayoutNode2 part = bounds.getFirstPart();
				while (part != null) {
					// dispatchPart returns the first part it did not consume, so one call may skip
					// several rows or container parts. A part of any other type throws.
					part = dispatchPart(part, tableShapes.get(), textShapes.get());
				}

				break;
			}
		}
	}

	/**
	 * Adds the bordered shape.
	 * @param content The row.
	 * @param offsetX The offset x value.
	 * @param offsetY The offset y value.
	 * @param borderData The border data.
	 */
	static void addBorderedShape(AnchorParagraph content, float offsetX, float offsetY, BorderLayout borderData)
			throws Exception {
		// Nothing is added when the parent has borders disabled.
		if (!((ParagraphFlags)content.getParent()).isBorderEnabled()) {
			return;
		}

		BorderSet margins = ((ParagraphFlags)content.getParent()).getCellProperties().getMargins();
		float rowHeight = (float)content.getIntHeight() / 1000f;
		Border topBorder = Border.defaultBorder;
		if (content.hasTopBorder()) {
			topBorder = toBorderAt(margins, 0);
			// Only the top border is taken off the height; the bottom border is not. For example,
			// 20000 gives 20.0, and a top render width of 0.5 leaves 19.5.
			rowHeight -= topBorder.getRenderWidth();
		}

		Border bottomBorder = Border.defaultBorder;
		// The last row never gets a bottom border, even if one is set.
		if (content.hasBottomBorder() && !content.isLastRow()) {
			bottomBorder = toBorderAt(margins, 3);
		}

		int bounds2 = content.getIntWidth();
		float rowWidth = (float)bounds2 / 1000f;
		borderData.addBorderSegment(new RectF(offsetX, offsetY, rowWidth, rowHeight), toBorderAt(margins, 1),
				toBorderAt(margins, 2), bottomBorder, topBorder);
	}

	/**
	 * Collects borders and shading for a row, its cells and the following rows with the same parent.
	 * @param rowNode The row node.
	 * @param anchorShapes The border shapes.
	 * @param textShapes The shading shapes.
	 * @return The part following the collected rows.
	 */
	private static LayoutNode2 collectRowShapes(AnchorParagraph rowNode, ArrayList<Drawable> anchorShapes,
			ArrayList<Drawable> textShapes) throws Exception {
		BorderLayout rowBorders = new BorderLayout(0);
		LayoutNode2 current = (LayoutNode2)rowNode;
		while (true) {
			LayoutNode2 iterator = current;
			AnchorParagraph row = (AnchorParagraph)iterator;
			// Rows with borders enabled emit their own row, shading and per-cell shapes right
			// away. Other rows add their cell borders to the shared rowBorders.
			boolean isContinuation = ((ParagraphFlags)row.getParent()).isBorderEnabled();
			float offsetX = (float)row.getXOffset() / 1000f;
			float offsetY = (float)row.getYOffset() / 1000f;
			if (isContinuation) {
				BorderLayout rowShapeBorder;
				rowShapeBorder = new BorderLayout(0);
				addBorderedShape(row, 0f, 0f, rowShapeBorder);
				addAccumulatedShape(anchorShapes, rowShapeBorder, offsetX, offsetY);
				addShadedCell(textShapes, row, offsetX, offsetY);
			}

			NodeIteratorBase iterator2 = NodeIteratorBase.create(row);
			while (iterator2.moveNext()) {
				MathGroupNode cell = (MathGroupNode)iterator2.current();
				if (isContinuation) {
					BorderLayout firstAccumulator;
					firstAccumulator = new BorderLayout(0);
					int kind = ((CellNode)cell.getParent()).getKind();
					boolean isFirstCell = false;
					// Kind 0 always counts as first. Kind 1 uses the owner's isFirstCell, kind 3
					// uses isLastCell, and any other kind leaves it false.
					switch (kind) {
						case 0:
							isFirstCell = true;
							break;
						case 1:
							isFirstCell = ((AnchorParagraph)cell.getOwner()).isFirstCell();
							break;
						case 3:
							isFirstCell = ((AnchorParagraph)cell.getOwner()).isLastCell();
							break;
					}

					if (isFirstCell) {
						// If neither this branch nor the next applies, the accumulator stays
						// empty, and addAccumulatedShape then adds nothing.
						DocumentRenderer.drawCellBordersWithClip(firstAccumulator, cell, GeometryUtils.getCellRect(cell));
					} else if (((AnchorParagraph)cell.getOwner()).isLastCell()
							|| kind == 1) {
						appendCellShapes(cell, firstAccumulator, 0.0f);
					}

					addAccumulatedShape(anchorShapes, firstAccumulator, (float)row.getXOffset() / 1000f,
							(float)row.getYOffset() / 1000f);
				} else {
					DocumentRenderer.drawCellBorders(rowBorders, cell);
				}
			}

			// Rows are gathered while the next part is a row (type 8) whose parent has the same
			// parent as the current row's. The first part that fails this is returned as the next
			// part to dispatch.
			current = current.getNext();

			/*
			 * Keep collecting while the next part is a row with the same parent.
			 */
			if ((current != null) && (current.getType() == 8)) {
				AnchorParagraph nextRow = (AnchorParagraph)current;
				if (((ParagraphFlags)nextRow.getParent()).getParent() == ((ParagraphFlags)row.getParent())
						.getParent()) {
					// Each following row starts a new segment, so segments from separate rows are
					// not joined. All of them are emitted once at the end, translated by the first
					// row's offset.
					rowBorders.moveToNext();
				} else {
					break;
				}
			} else {
				break;
			}

		}

		addAccumulatedShape(anchorShapes, rowBorders, (float)rowNode.getXOffset() / 1000f,
				(float)rowNode.getYOffset() / 1000f);
		return current;
	}

	/**
	 * Appends the borders of the supplied cell and the cells following it, up to the last cell in the row.
	 * @param peerGroup The first cell.
	 * @param target The target.
	 * @param yOffset The y offset.
	 */
	static void appendCellShapes(MathGroupNode peerGroup, BorderLayout target, float yOffset)
			throws Exception {
		((ParagraphFlags)((AnchorParagraph)peerGroup.getOwner()).getParent()).reset();
		float offset = yOffset;
		MathGroupNode currentGroup = peerGroup;
		while (currentGroup != null) {
			RectF cellRect = GeometryUtils.getCellRect(currentGroup);
			cellRect = new RectF(cellRect.getX(), cellRect.getY() + offset, cellRect.getWidth(),
					cellRect.getHeight());
			// Each cell is pushed down by the bottom of the previous shifted cell. For example,
			// cells at y=2 with height 10 and yOffset 0 land at y=2 and then y=14.
			offset = cellRect.getBottom();
			DocumentRenderer.drawCellBordersWithClip(target, currentGroup, cellRect);
			target.moveToNext();
			// The walk also stops when getNextCell returns null before a cell marked last in the
			// row.
			if (currentGroup.isLastInRow()) {
				break;
			}

			currentGroup = GeometryUtils.getNextCell(currentGroup);
		}

	}

	/**
	 * Adds the currently accumulated border shape, if any, translated by the given offsets.
	 * @param shapes The shapes.
	 * @param borderData The border data.
	 * @param offsetX The x offset.
	 * @param offsetY The y offset.
	 */
	private static void addAccumulatedShape(ArrayList<Drawable> shapes, BorderLayout borderData, float offsetX,
			float offsetY) {
		DrawingGroup shape = borderData.createLayout();
		// createLayout returns null when nothing was collected, and then nothing is added.
		if (shape != null) {
			if (null == shape.getMatrix()) {
				shape.setMatrix(new Matrix2());
			}

			shape.getMatrix().translate(offsetX, offsetY, 0);
			shapes.add(shape);
		}

	}

	/**
	 * Adds vector shading for a single row.
	 * @param shapes The shapes.
	 * @param target The row.
	 * @param offsetX The x offset.
	 * @param offsetY The y offset.
	 */
	private static void addShadedCell(ArrayList<Drawable> shapes, AnchorParagraph target, float offsetX,
			float offsetY) throws Exception {
		Shading shading = ((ParagraphFlags)target.getParent()).getCellProperties().getBorders().getShading();
		RectF bounds = GeometryUtils.getRowRect(target);
		Canvas shape = GeometryUtils.createShadingCanvas(bounds, shading);
		// A null canvas adds nothing to the list.
		if (shape != null) {
			if (shape.getMatrix() == null) {
				shape.setMatrix(new Matrix2());
			}

			shape.getMatrix().translate(offsetX, offsetY, 0);
			shapes.add(shape);
		}

	}

	/**
	 * Clips the shape to the specified rectangle.
	 */
	static void addRect(DrawingGroup shape, Spacing rect) {
		shape.setClip(ClipPath.fromPath(NodeUtils.getRectPath(rect)));
	}

	/**
	 * Measures the horizontal extent of the specified part.
	 * @param part paragraph.
	 * @param top top value.
	 * @param height height.
	 * @return Rectangle instance.
	 */
	static Spacing measureSpacing(LayoutNode2 part, int top, int height) throws Exception {
		LayoutNode2 found;
		// A null result from findPart throws here. Any type other than 2048 must be an
		// AnimationTiming.
		switch ((found = part.findPart(2049)).getType()) {
			case 2048: {
				ShadedNode shaded = (ShadedNode) found;
				int left = (int) LayoutNode2.measure(part, 0, 2048, false, false);
				// The left offset is negated so that the spacing starts left of the part. Its
				// width is the larger of the part's and the shaded node's widths.
				return new Spacing(-left, 0, Math.max(part.getIntWidth(), shaded.getIntWidth()), height);
			}

			default: {
				AnimationTiming cellBox = (AnimationTiming) found;
				DocumentContext2 document = (DocumentContext2) cellBox.getParent();
				int pageWidth = ((SectionProperties) document.getProperties()).getPageWidth();
				int left = (int) LayoutNode2.measure(part, 0, 1, false, false);
				return new Spacing(-left, 0, pageWidth, height);
			}
		}
	}

	/**
	 * Builds the page border shape for the specified part.
	 * @param currentCell cell.
	 * @return The shape, or null when no visible border applies.
	 */
	static CellBorderShape buildCellBorder(AnimationTiming currentCell) throws Exception {
		DocumentContext2 document = (DocumentContext2) currentCell.getParent();

		SectionProperties properties = (SectionProperties) document.getProperties();
		// A value of 0 applies the border to every cell. A value of 1 applies it only to the
		// document's current cell, and 2 only to other cells. Any other value never applies it.
		boolean allowed = properties.getBorderAppliesTo() == 0;
        if (!allowed && properties.getBorderAppliesTo() == 1 && document.getCurrentCell() == currentCell) {
            allowed = true;
        }
        if (!allowed && properties.getBorderAppliesTo() == 2 && document.getCurrentCell() != currentCell) {
            allowed = true;
        }

		// The shape is built before the checks. It is dropped, and null is returned, when the
		// border is not allowed or not visible.
		CellBorderShape shape = new CellBorderShape(
				BorderFactory.createBorder(properties, 1, 3, 2, 0));
		if (allowed && shape.isVisible()) {
			shape.setLinkToPrevious(properties.getLinkToPrevious());
			switch (properties.getBorderDistanceFrom()) {
				case 0:
					// Cell coordinates are in thousandths, and the border widths push the box
					// outward. For example, leftX 72000 with a total width of 500 gives 71.5.
					float left = (float)(currentCell.getLeftX() - properties.getBorders().getBorder(1).getTotalWidth()) / 1000f;
					float right = (float)(currentCell.getRightX()
							+ properties.getBorders().getBorder(2).getTotalWidth()) / 1000f;

					int topEdge = currentCell.getTopY();
					if (AnimationTiming.isSpanned(currentCell.getPrevious())) {
						if (document.getLayoutOptions().usesLegacyTop()) {
							topEdge = currentCell.getPrevious().getYOffset();
                        } else if (currentCell.getPrevious().isMerged() && currentCell.getLayoutOptions().allowsMerge()) {
                            topEdge = currentCell.getPrevious().getBottomEdge();
                        } else {
                            topEdge = Math.max(currentCell.getTopY(), currentCell.getPrevious().getBottomEdge());
                        }
					}

					float top = (float)(topEdge - properties.getBorders().getBorder(3).getTotalWidth())
							/ 1000f;
					int bottomEdge = currentCell.getBottomY();
                    if (currentCell.getFollowing() != null) {
                        if (document.getLayoutOptions().usesLegacyHeight()) {
                            bottomEdge = Math.max(currentCell.getBottomY(), currentCell.getFollowing().getBottomEdge());
                        } else if (currentCell.getFollowing().isMerged() && currentCell.getLayoutOptions().allowsMerge()) {
                            bottomEdge = currentCell.getFollowing().getYOffset();
                        } else if (currentCell.getFollowing().isFinal()) {
                            bottomEdge = currentCell.getBottomY();
                        } else {
                            bottomEdge = Math.min(currentCell.getBottomY(), currentCell.getFollowing().getYOffset());
                        }
                    }

					float bottom = (float)(bottomEdge + properties.getBorders().getBorder(0).getTotalWidth())
							/ 1000f;
					shape.setBounds(new RectF(left, top, right - left, bottom - top));
                    break;
                default:
                    // Here the border spaces are used without the division by 1000 that is applied
                    // to the page size.
                    float left2 = properties.getBorders().getBorder(1).getSpace();
					float right2 = (float)properties.getPageWidth() / 1000f
							- properties.getBorders().getBorder(2).getSpace();
					float top2 = properties.getBorders().getBorder(3).getSpace();
					float bottom2 = (float)properties.getPageHeight() / 1000f
							- properties.getBorders().getBorder(0).getSpace();
					shape.setBounds(new RectF(left2, top2, right2 - left2, bottom2 - top2));
                    break;
            }

			return shape;
		}

		return null;
	}

	/**
	 * Builds the drawing group for the specified page border shape.
	 */
	static DrawingGroup buildBorderShape(CellBorderShape cell) throws Exception {
		BorderLayout borders = new BorderLayout(3);
		// The segment is added only after moving to a new node.
		borders.moveToNext();
		borders.addBorderSegment(cell.getBounds(), cell.getTopBorder(), cell.getBottomBorder(), cell.getLeftBorder(),
				cell.getRightBorder());
		return borders.createLayout();
	}

	/**
	 * Builds a drawing group holding the shading, part and border shapes of the container.
	 */
	static DrawingGroup buildShapeTree(CharsetConverter tree, boolean clipToBounds) throws Exception {
		// The returned group is translated by the tree's own offset and clipped to its size when
		// clipToBounds is set.
		DrawingGroup container = buildShape((LayoutNode2) tree, clipToBounds);

		ArrayList<Drawable> tableShapes = null;
		ArrayList<Drawable> textShapes = null;
		ArrayList<Drawable> collectedShapes = BorderShapeBuilder.collectShapes(tree);
		Ref<ArrayList<Drawable>> tempTableShapes = new Ref<ArrayList<Drawable>>(tableShapes);
		Ref<ArrayList<Drawable>> tempTextShapes = new Ref<ArrayList<Drawable>>(textShapes);
		BorderShapeBuilder.splitShapes(tree, tempTableShapes, tempTextShapes);
		tableShapes = tempTableShapes.get();
		textShapes = tempTextShapes.get();

		// The shading list is reused as the result, not copied. The shape list holds shading
		// first, then part drawables, then border shapes.
		ArrayList<Drawable> allShapes = textShapes;
		ListHelper.addAll(allShapes, collectedShapes);
		ListHelper.addAll(allShapes, tableShapes);
		container.setShapes(allShapes);
		return container;
	}

	/**
	 * Converts shading data to a shading model used by the renderer.
	 * @param source source shading data.
	 * @return Resulting shading object.
	 */
	static Shading toShading(ShadingValue source) {
		Shading result = new Shading();
		// A null source yields a Shading with default values.
		if (source != null) {
			result.setBackgroundColor(source.getBackgroundColor());
			result.setPatternColor(source.getPatternColor());
			result.setTexture(source.getTexture());
		}

		return result;
	}

	/**
	 * Converts the specified source.
	 * @param source source border format.
	 * @return paragraph border format.
	 */
	static Border toBorder(BorderFormat source) {
		return toBorderStyled(source, -1, 32);
	}

	/**
	 * Converts the specified source.
	 * @param source source entry.
	 * @param index position index.
	 * @return paragraph border format.
	 */
	private static Border toBorderAt(BorderSet source, int index) {
		return toBorderStyled(source.getBorder(index), index, 8);
	}

	/**
	 * Converts the specified source.
	 * @param source source entry.
	 * @param currentBorderIndex border index.
	 * @param scope target border scope.
	 * @return paragraph border format.
	 */
	static Border toBorderStyled(BorderFormat source, int currentBorderIndex, int scope) {
		Border result = new Border();
		if (source != null) {
			result.setColorValue(source.getDashStyle());
			result.setDistanceFromText(source.getSpace());
			result.setFlagged(source.isFrame());
			result.setShadow(source.isShadow());
			result.setLineStyleInternal(source.getLineStyle());
			// A line style of 0 keeps the default line width of the new Border, so the source
			// width is ignored for it.
			if (source.getLineStyle() != 0) {
				result.setLineWidth(source.getWidth());
			}

			// Only scopes 8 and 16 go on to recolor styles 26 and 27. Any other scope, such as the
			// 32 used by toBorder, returns the copied values unchanged.
			boolean forceForegroundColor = (scope == 16) || (scope == 8);
			if (!forceForegroundColor) {
				return result;
			}

			switch (source.getLineStyle()) {
				default:
					return result;
				case 26:
				case 27:
					break;
			}

			/*
			 * Line styles 26 and 27 are drawn as a single line whose color depends on the side.
			 */
			result.setLineStyle(1);
			Color2 backgroundColor = pickBorderColor(source);
			Color2 foregroundColor = orDefaultColor(source.getDashStyle());
			// The colors swap exactly when scope 16 is paired with style 27, or scope 8 with style
			// 26. For scope 8 with style 27 there is no swap: indices 0 and 2 get the original
			// color (light grey if empty), and indices 1 and 3 get the darkened color.
			if ((scope == 16) != (source.getLineStyle() == 26)) {
				Color2 swap = backgroundColor;
				backgroundColor = foregroundColor;
				foregroundColor = swap;
			}

			switch (currentBorderIndex) {
				case 2:
				case 0:
					result.setColorValue(foregroundColor);
					break;
				case 1:
				case 3:
					result.setColorValue(backgroundColor);
					break;
				default:
					// An index outside 0 to 3, such as the -1 from toBorder, keeps the color
					// copied from the source.
					result.setColorValue(result.getColorValue());
					break;
			}
		}

		return result;
	}

	/**
	 * Picks the darker color for a two-color border.
	 * @param origin origin value.
	 */
	private static Color2 pickBorderColor(BorderFormat origin) {
		// A hidden border with an automatic color gets a fixed grey instead of a darkened color.
		if (origin.isHidden() && origin.getDashStyle().isAutomatic()) {
			return greyColor;
		}

		return darkenColor(origin.getDashStyle());
	}

	/**
	 * Returns an opaque color with each channel halved.
	 */
	private static Color2 darkenColor(Color2 origin) {
		// For example, (200, 100, 50) becomes (100, 50, 25). Integer division rounds down.
		return new Color2(255, origin.getRed() / 2, origin.getGreen() / 2, origin.getBlue() / 2);
	}

	/**
	 * Returns the specified color, or a light grey when it is empty.
	 * @param origin origin value.
	 */
	private static Color2 orDefaultColor(Color2 origin) {
		if (origin.isEmpty()) {
			return lightGreyColor;
		}

		return origin;
	}

	/**
	 * Creates a drawing group positioned at the part, optionally clipped to its size.
	 */
	static DrawingGroup buildShape(LayoutNode2 part, boolean bounded) throws Exception {
		DrawingGroup shape = new DrawingGroup();
		applyTranslation(shape, part.getXOffset(), part.getYOffset());
		if (bounded) {
			addRect(shape, new Spacing(0, 0, part.getIntWidth(), part.getIntHeight()));
		}

		return shape;
	}

	/**
	 * Creates a fill context holding the shadings that apply to the part.
	 */
	static LayoutContext2 createFillContext(LayoutNode2 part, FillSource source) {
		LayoutContext2 context = new LayoutContext2(source, part.getFormatContext().getSettings());
		collectShadings(part, context);
		return context;
	}

	/**
	 * Computes the vertical extent of the specified portion.
	 * @param target portion.
	 * @param offsetY top offset.
	 * @param height available height.
	 */
	static Extent computeRowOffset(Portion target, float offsetY, float height) throws Exception {
		Container2 cell = (Container2)target.getOwner();
		boolean lastPortion;
		float length = (float)cell.getWidth() / 1000f;
		// A cell with zero or negative width yields an empty extent.
		if (length <= 0) {
			return Extent.ZERO;
		}

		if ((lastPortion = target == cell.getPortion(true, true)) == false) {
			// Portions other than the one from getPortion(true, true) get a minimal non-zero
			// length of 0.001.
			length = 0.001F;
		}

		if (cell.isInverted()) {
			// Inverted cells place the extent at the bottom of the available height. For example,
			// offsetY 3, height 20 and length 5 give 18.
			offsetY += (height - length);
		}

		return new Extent(offsetY, length);
	}

	/**
	 * Collects the shapes of a row or a container part and returns the part that follows.
	 */
	private static LayoutNode2 dispatchPart(LayoutNode2 part, ArrayList<Drawable> tableShapes,
			ArrayList<Drawable> textShapes) throws Exception {
		switch (part.getType()) {
			case 8:
				return collectRowShapes((AnchorParagraph) part, tableShapes, textShapes);

			case 32:
				return collectContainerShapes(part, tableShapes, textShapes);

			default:
				// Only row (8) and container (32) parts can appear here. The message names the
				// part and owner classes.
				throw new IllegalStateException(
						new StringBuilder("Invalid part '").append(part.getClass().getName()).append("' in container '")
								.append(part.getOwner().getClass().getName()).append("'.").toString());

		}
	}

	/**
	 * Collects shading and borders of consecutive container parts.
	 */
	private static LayoutNode2 collectContainerShapes(LayoutNode2 child, ArrayList<Drawable> cellShapes,
			ArrayList<Drawable> shadedShapes) throws Exception {
		BorderLayout borderData = new BorderLayout(2);
		boolean detached = false;

		while (!detached) {
			ParagraphLayout4 borderBox = new ParagraphLayout4(child);

			/*
			 * Fill only if there is a visible shading and a clip region.
			 */
            if (borderBox.getShading().isVisible() && borderBox.getClipRegions().getCount() > 0) {
                Container2 container = (Container2)child;
				Portion portion = container.layoutPortion(true, true);

				int flags = portion.getFlags();

                // Shading is skipped for a hidden, row-flagged portion with non-empty settings
                // whose paragraph kind is 2.
                boolean ignoreFlag = !portion.getSettings().isEmpty() && portion.getFormat().isHidden()
                        && PortionFlags.isRowFlagged(portion.getFlags())
                        && ((ParagraphProperties2)portion.getFormatHolder().getProperties()).getKind() == 2;

                // Shading is skipped only when the portion is both a cell span and a merge start.
                boolean notMerged = !PortionFlags.isCellSpan(flags) || !PortionFlags.isMergeStart(flags);

				if (child.getOwner() instanceof MathGroupNode) {
					NodeUtils.cast(child.getOwner(), MathGroupNode.class).refresh();
				}

				if (notMerged && !ignoreFlag) {
                    for (int i = 0; i < borderBox.getClipRegions().getCount(); i++) {
                        Canvas shape = GeometryUtils.createShadingCanvas(borderBox.getClipRegions().getClipRegion(i),
                                borderBox.getShading());
                        if (shape != null)
                            shadedShapes.add(shape);
                    }
                }
			}

			// Shape entries are added whether or not shading was emitted.
			for (ShapeEntry entry : borderBox.getShapeEntries()) {
				cellShapes.add(DocumentRenderer.createShape(entry.getRect(), entry.getFill()));
			}

			boolean closeBorders = true;
			if (borderBox.hasVisibleBorder()) {
				borderData.moveToNext();
				borderData.addBorderSegment(borderBox.getBounds(), borderBox.getTopBorder(),
						borderBox.getBottomBorder(), borderBox.getLeftBorder(), borderBox.getRightBorder());
				// A run of borders stays open only while a visible border has no borders of its
				// own. The run is emitted when it closes or when no container part follows.
				closeBorders = borderBox.hasOwnBorders();
			}

			// Parts are consumed until the next part is missing or is not a container part (type
			// 32). That part is returned.
			child = ((Container2) child).getChildContainer().getNext();

			detached = (child == null) || (child.getType() != 32);

			/*
			 * Emit the collected borders when the border run ends or no container part follows.
			 */
			if (borderData.hasNodes() && (closeBorders || detached)) {
				cellShapes.add(borderData.createLayout());
			}

		}

		return child;
	}

	/**
	 * Adds the shadings of the part's owner, its format and its parents to the context.
	 */
	private static void collectShadings(LayoutNode2 source, LayoutContext2 targetContext) {
		if (source.getOwner() instanceof ShadedNode) {
			ShadedNode sourceContainer = (ShadedNode)source.getOwner();
			if (null != sourceContainer.getShading()) {
				targetContext.addShading(sourceContainer.getShading());
			}
		}

		boolean shaded = true;
		// A portion (type 64) with non-empty borders adds its own shading and stops the walk up
		// through the parents.
		if (source.getType() == 64) {
			Portion portion = (Portion)source;
			if (!portion.getFormat().getBorders().isEmpty()) {
				targetContext.addShading(toShading(portion.getFormat().getBorders()));
				shaded = false;
			}
		}

		if (shaded) {
			// Ancestor shadings are added innermost first. Only cells (16) and paragraph
			// containers (32) contribute.
			for (ParagraphHolder parent = source.getParent(); parent != null; parent = parent.getParent()) {
				switch (parent.getNodeKind()) {
					case 16:
						CellNode cell = (CellNode)parent;
						CellProperties2 cellProperties = (CellProperties2)cell.getProperties();
						if (null != cellProperties && !cellProperties.getBorders().isEmpty()) {
							Shading shading = toShading(((CellProperties2)cell.getProperties()).getBorders());
							targetContext.addShading(shading);
						}

						break;

					case 32:
						FormatHolder container = (FormatHolder)parent;
						if (!((ParagraphProperties2)container.getProperties()).getBorders().isEmpty()) {
							Shading shading = toShading(((ParagraphProperties2)container.getProperties()).getBorders());
							targetContext.addShading(shading);
						}

						break;
				}
			}
		}
	}

}
