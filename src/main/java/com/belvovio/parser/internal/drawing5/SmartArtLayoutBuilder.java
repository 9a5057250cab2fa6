/*
 * Builds the group of shapes for a SmartArt diagram from a layout definition and a data hierarchy,
 * then sizes and styles those shapes. The constructor builds the layout tree and flattens it into
 * the node list that the later passes walk. It moves each node state that has a shape into a
 * locked GroupShape on the owning slide. It then gives every node a style label, and an index and
 * count within the group of nodes sharing that label. relayout fits the tree to the SmartArt's
 * current width and height. resetNodeSizes applies the style and color definitions to each shape,
 * blending colors across a label group by that index and count.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorModifiers;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorScheme3;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutNode3;
import com.belvovio.parser.internal.c.a.s.internal.markup.PercentTransform;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyle;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.core.office.slides.ms.System.MathHelper;
import com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper;

import java.util.Iterator;

class SmartArtLayoutBuilder extends DomObject<SmartArt>
{
	/**
	 * Empty until relayout replaces it with the SmartArt's width and height.
	 */
	private Dimensions canvasSize = new Dimensions();

	public final ChartTreeNode getLayoutDefinition()
	{
		return layoutDefinition;
	}

	public final SmartArt getSmartArt()
	{
		return owner;
	}

	public final GroupShape getGroupShape()
	{
		return groupShape;
	}

	public final Dimensions getCanvasSize()
	{
		return canvasSize;
	}

	/**
	 * The steps here depend on each other: the tree must be arranged before its first child can
	 * serve as the root, and the label grouping at the end needs the shapes already collected.
	 */
	public SmartArtLayoutBuilder(SmartArt smartArt, LayoutNode3 hierarchyLayout, SmartArtTreeNode hierarchyRoot)
	{
		super(smartArt);
		this.layoutDefinition = (ChartTreeNode)LayoutNode2.createNode(this, hierarchyLayout, null);
		this.getLayoutDefinition().arrange(null, hierarchyRoot);
		this.rootNode = (LayoutNode4)this.getLayoutDefinition().getChildren2().get_Item(0);
		// Adding the hierarchy root to the root node's attributes lets buildPresentationName and
		// groupNodesByText use it as the node's element.
		this.rootNode.getAttributes().addItem(hierarchyRoot);
		this.nodes = new List();
		// A plain pre-order walk, with each parent before its children; the shape order below uses
		// a different walk.
		collectNodes(this.rootNode, this.nodes, false);

		this.groupShape = new GroupShape((ShapeCollection)this.getSmartArt().getSlide().getShapes());
		GroupShapeLock shapeLock = (GroupShapeLock)this.groupShape.getShapeLock();
		// Every lock is set, so the group cannot be moved, resized, rotated, grouped or ungrouped.
		shapeLock.setGroupingLocked(true);
		shapeLock.setPositionLocked(true);
		shapeLock.setRotationLocked(true);
		shapeLock.setSizeLocked(true);
		shapeLock.setUngroupingLocked(true);

		ShapeCollection effectShapes = (ShapeCollection)this.groupShape.getShapes();
		// Holds only node states that have a shape, already given z-based style indexes and
		// sorted.
		List visibleShapes = collectShapes();
		Iterator shapeIterator;
		shapeIterator = visibleShapes.iterator();

		try
		{
			while (shapeIterator.hasNext())
			{
				SmartArtNode2 layoutState = (SmartArtNode2)shapeIterator.next();
				SmartArtShape smartArtShape = layoutState.getShape();
				// The parent collection is set before the shape is appended, and the transform is
				// attached after it.
				smartArtShape.setParentShapes(effectShapes);
				effectShapes.appendShape(smartArtShape);
				smartArtShape.getShapeTransform().attachShape(smartArtShape);
			}
		}
		finally
		{
			// The iterator is disposed only if it implements IDisposable; every loop in this class
			// follows the same pattern.
			if (ObjectCasts.isDisposable(shapeIterator, IDisposable.class))
			{
				((IDisposable)shapeIterator).dispose();
			}

		}

		// Runs last, so labels, indexes and counts exist before resetNodeSizes reads them in
		// applyNodeGeometry.
		this.groupNodesByText(visibleShapes);
	}

	public final void applyTheme(SmartArtNodeCollection2 themeNodes)
	{
		this.rootNode.applyTheme(themeNodes);
	}

	public final void applyColorScheme(ShapeItemCollection colorShapes)
	{
		this.rootNode.applyColorScheme(colorShapes);
	}

	/**
	 * Hands the shared node list to the node, which may refresh it.
	 */
	public final void collectNode(SmartArtNode node)
	{
		node.refreshItems(this.nodes);
	}

	/**
	 * Returns the first match in pre-order, or null when no node has that name.
	 */
	public final LayoutNode4 findNodeByName(String name)
	{
		Iterator iterator;
		iterator = this.nodes.iterator();

		try
		{
			while (iterator.hasNext())
			{
				LayoutNode4 item = (LayoutNode4)iterator.next();
				if (StringHelper.areEqual(item.getName(), name))
				{
					return item;
				}
			}

			return null;
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}

		}
	}

	/**
	 * The order is fixed: size the canvas, reset and seed the root, prepare, update, optionally
	 * fit, then apply offsets and solve constraints.
	 */
	public final void relayout()
	{
		this.canvasSize = new Dimensions(this.getSmartArt().getWidth(), this.getSmartArt().getHeight());
		this.rootNode.reset();
		// The canvas height and width are stored after reset and before prepareLayout, so the
		// passes below run with the current size.
		this.rootNode.setResolvedValue(61, this.getCanvasSize().getHeight());
		this.rootNode.setResolvedValue(15, this.getCanvasSize().getWidth());
		this.getLayoutDefinition().prepareLayout();
		this.getLayoutDefinition().updateDescendants();
		// When the solver's fit returns true, the state is updated, pending changes are committed
		// and descendants are updated a second time. Offsets and constraints are applied whether
		// or not it fits.
		if (this.rootNode.getSolver().fit(this.rootNode, this.getCanvasSize().toSize()))
		{
			this.rootNode.updateState();
			this.rootNode.commitPending();
			this.getLayoutDefinition().updateDescendants();
		}

		this.rootNode.applyOffsets();
		this.rootNode.solveConstraints();
	}

	/**
	 * Calls applyShapeText only for nodes whose shape has a text frame with non-empty text. Nodes
	 * without a shape or frame, or with empty text, are skipped.
	 */
	public final void clearEmptyText()
	{
		Iterator iterator;
		iterator = this.nodes.iterator();

		try
		{
			while (iterator.hasNext())
			{
				LayoutNode4 item = (LayoutNode4)iterator.next();
				SmartArtShape shape = item.getState().getShape();
				if (shape != null && shape.getTextFrameImpl() != null && !StringHelper.areEqual(shape.getTextFrameImpl().getText(), StringHelper.EMPTY))
				{
					item.getState().applyShapeText();
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}

		}

	}

	/**
	 * Nodes with a shape get their styles and colors applied. Nodes without one have their style
	 * index and count reset to 0.
	 */
	public final void resetNodeSizes()
	{
		Iterator iterator;
		iterator = this.nodes.iterator();

		try
		{
			while (iterator.hasNext())
			{
				LayoutNode4 item = (LayoutNode4)iterator.next();
				if (item.getState().getShape() != null)
				{
					this.applyNodeGeometry(item);
				}
				else
				{
					item.getPresentation().getStyleInfo().setStyleIndex(0);
					item.getPresentation().getStyleInfo().setStyleCount(0);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}

		}

	}

	/**
	 * Returns the largest depth in the node list, or Integer.MIN_VALUE when the list is empty.
	 */
	final int getMaxDepth()
	{
		int val = Integer.MIN_VALUE;
		Iterator iterator;
		iterator = this.nodes.iterator();

		try
		{
			while (iterator.hasNext())
			{
				LayoutNode4 item = (LayoutNode4)iterator.next();
				if (val < item.getDepth())
				{
					val = item.getDepth();
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}

		}

		return val;
	}

	/**
	 * Walks the reordered pre-order list, backwards when the layout definition's index is 2. Only
	 * states with a shape are kept, each numbered in visit order. For example, with four nodes
	 * where the 2nd and 4th have shapes, a backward walk gives the 4th 0 and the 2nd 1.
	 */
	private List<SmartArtNode2> collectShapes()
	{
		List layoutStates = new List();
		boolean reverse = this.getLayoutDefinition().getIndex() == 2;
		List flatNodes = new List();
		collectNodes(this.rootNode, flatNodes, true);
		int count = flatNodes.size();
		int z = 0;
		int startIndex = reverse ? count - 1 : 0;

		// The loop direction and bounds are chosen from the reverse flag.
		for (int i = startIndex; reverse ? i >= 0 : i < count; i += reverse ? -1 : 1)
		{
			LayoutNode4 item = (LayoutNode4)flatNodes.get_Item(i);
			SmartArtNode2 layoutState = item.getState();
			if (layoutState.getShape() != null)
			{
				layoutStates.addItem(layoutState);
				layoutState.setStyleIndex(z);
				++z;
			}
		}

		// Uses the list's own ordering of SmartArtNode2, which runs after the style indexes are
		// set.
		layoutStates.sort();
		return layoutStates;
	}

	/**
	 * The first pass labels each node and groups the nodes by label. The second pass numbers each
	 * group. For example, in a group [A, B, C] where A and C share a non-type-3 element, A and C
	 * get index 0, B gets 1, and all three get count 2.
	 */
	private void groupNodesByText(List<SmartArtNode2> layoutStates)
	{
		Dictionary groups = new Dictionary();
		Iterator iterator;
		iterator = layoutStates.iterator();

		try
		{
			while (iterator.hasNext())
			{
				SmartArtNode2 item = (SmartArtNode2)iterator.next();
				// The label from syncShapeText wins; when it is null or empty, a generated
				// presentation name is used.
				String label = item.getNode().syncShapeText().getStyleLabel();
				if (StringHelper.isNullOrEmpty(label))
				{
					label = buildPresentationName(item.getNode());
				}

				item.getNode().getPresentation().getStyleInfo().setStyleLabel(label);
				if (!groups.containsKey(label))
				{
					List rowNodes = new List();
					rowNodes.addItem(item.getNode());
					groups.addItem(label, rowNodes);
				}
				else
				{
					((List)groups.get_Item(label)).addItem(item.getNode());
				}

				// An index of -1 marks the node as not yet numbered for the second pass.
				item.getNode().getPresentation().getStyleInfo().setStyleIndex(-1);
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}

		}

		iterator = groups.getValues().iterator();

		try
		{
			while (iterator.hasNext())
			{
				List nodes = (List)iterator.next();
				int depth = 0;

				for (int i = 0; i < nodes.size(); ++i)
				{
					LayoutNode4 item2 = (LayoutNode4)nodes.get_Item(i);
					// A node already numbered through a shared element is skipped, so it does not
					// use up another index.
					if (item2.getPresentation().getStyleInfo().getStyleIndex() == -1)
					{
						item2.getPresentation().getStyleInfo().setStyleIndex(depth);
						// The first attribute, when present, is treated as the node's element;
						// otherwise the node's own element is used.
						SmartArtTreeNode element = (SmartArtTreeNode)(item2.getAttributes().size() > 0 ? item2.getAttributes().get_Item(0) : (SmartArtTreeNode)item2.getElement());
						// For element type 3, only the next sibling can share the index, and only
						// if it refers to the same element and is flipped horizontally. For other
						// types, every other node in the group with that element shares it.
						if (element.getNodeType() == 3)
						{
							LayoutNode4 next = item2.getNextSibling();
							if (next != null && (next.getAttributes().containsItem(element) || next.getElement() == element) && next.getState().isFlipX())
							{
								next.getPresentation().getStyleInfo().setStyleIndex(depth);
							}
						}
						else
						{
							Iterator element3 = nodes.iterator();

							try
							{
								while (element3.hasNext())
								{
									LayoutNode4 item3 = (LayoutNode4)element3.next();
									if (item3 != item2 && (item3.getAttributes().containsItem(element) || item3.getElement() == element))
									{
										item3.getPresentation().getStyleInfo().setStyleIndex(depth);
									}
								}
							}
							finally
							{
								if (ObjectCasts.isDisposable(element3, IDisposable.class))
								{
									((IDisposable)element3).dispose();
								}

							}
						}

						// depth counts the distinct indexes handed out, so after the loop it is
						// the group's count.
						++depth;
					}
				}

				// Every node in the group gets the same count, which resolveColor later uses as
				// the blend length.
				Iterator element2 = nodes.iterator();

				try
				{
					while (element2.hasNext())
					{
						LayoutNode4 item4 = (LayoutNode4)element2.next();
						item4.getPresentation().getStyleInfo().setStyleCount(depth);
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(element2, IDisposable.class))
					{
						((IDisposable)element2).dispose();
					}

				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}

		}

	}

	/**
	 * Finds the style and color entries by the node's label, falling back to its generated name,
	 * and does nothing unless both are found. The shared style definition is overwritten with this
	 * node's colors, applied to the shape, and then restored. Restoring leaves the definition as
	 * it was for the next node.
	 */
	private void applyNodeGeometry(LayoutNode4 node)
	{
		SmartArtNode2 state = node.getState();
		SmartArtShape shape = state.getShape();
		boolean strip = state.isTopLevelOffscreen();
		String geometryName = node.getPresentation().getStyleInfo().getStyleLabel();
		String fillName = buildPresentationName(node);
		DiagramElement geometry = findGeometryByName(geometryName);
		if (geometry == null)
		{
			geometry = findGeometryByName(fillName);
		}

		ColorScheme3 fillEntry = findFillByName(geometryName);
		if (fillEntry == null)
		{
			fillEntry = findFillByName(fillName);
		}

		// The saved colors and indexes are put back at the end, after applyShapeStyleRef has used
		// the overwritten values.
		if (geometry != null && fillEntry != null)
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject oldFillProperties = geometry.getStyle().getFillReference().getColor();
			com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject oldLineProperties = geometry.getStyle().getLineReference().getColor();
			com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject oldFontProperties = geometry.getStyle().getFontReference().getColor();
			long oldFillColor = geometry.getStyle().getFillReference().getIndex();
			long oldLineColor = geometry.getStyle().getLineReference().getIndex();
			byte oldFontColor = geometry.getStyle().getFontReference().getIndex();
			int index = node.getPresentation().getStyleInfo().getStyleIndex();
			int count = node.getPresentation().getStyleInfo().getStyleCount();
			ShapeStyle styleRef = shape.getShapeTransform().getFormat().getShapeStyle();
			// A style already on the shape takes precedence over the color definition for the fill
			// and the line.
			if (styleRef != null)
			{
				geometry.getStyle().getFillReference().setColor(styleRef.getFillReference().getColor());
				geometry.getStyle().getFillReference().setIndex(styleRef.getFillReference().getIndex());
			}
			else if (fillEntry.getFillColorList() != null)
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject fillColorAttribute = resolveColor(fillEntry.getFillColorList(), index, count);
				if (fillColorAttribute != null)
				{
					geometry.getStyle().getFillReference().setColor(fillColorAttribute);
				}

				// When strip is set, the fill index is forced to 0 even when no fill color
				// resolved.
				if (strip)
				{
					geometry.getStyle().getFillReference().setIndex(0L);
				}
			}

			if (styleRef != null)
			{
				geometry.getStyle().getLineReference().setColor(styleRef.getLineReference().getColor());
				geometry.getStyle().getLineReference().setIndex(styleRef.getLineReference().getIndex());
			}
			else if (fillEntry.getLineColorList() != null)
			{
				// With strip set and a line index whose low 32 bits are zero, the line color comes
				// from the fill list. The index then becomes 1 once a color resolves.
				com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice4 strokeColors = strip && (geometry.getStyle().getLineReference().getIndex() & 4294967295L) == 0L ? fillEntry.getFillColorList() : fillEntry.getLineColorList();
				com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject lineColorAttribute = resolveColor(strokeColors, index, count);
				if (lineColorAttribute != null)
				{
					geometry.getStyle().getLineReference().setColor(lineColorAttribute);
					if (strip && (geometry.getStyle().getLineReference().getIndex() & 4294967295L) == 0L)
					{
						geometry.getStyle().getLineReference().setIndex(1L);
					}
				}
			}

			if (fillEntry.getTextFillColorList() != null)
			{
				com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject textColorAttribute = resolveColor(fillEntry.getTextFillColorList(), index, count);
				// For shape type 8, the resolved text color is written even when it is null.
				// Otherwise a null result falls back to the shape's own style, if there is one.
				if (textColorAttribute != null || shape.getShapeType() == 8)
				{
					geometry.getStyle().getFontReference().setColor(textColorAttribute);
				}
				else if (styleRef != null)
				{
					geometry.getStyle().getFontReference().setColor(styleRef.getFontReference().getColor());
					geometry.getStyle().getFontReference().setIndex(styleRef.getFontReference().getIndex());
				}
			}
			else if (styleRef != null)
			{
				geometry.getStyle().getFontReference().setColor(styleRef.getFontReference().getColor());
				geometry.getStyle().getFontReference().setIndex(styleRef.getFontReference().getIndex());
			}

			ShapeStyleApplier.applyShapeStyleRef(shape, geometry.getStyle());
			geometry.getStyle().getFillReference().setColor(oldFillProperties);
			geometry.getStyle().getLineReference().setColor(oldLineProperties);
			geometry.getStyle().getFontReference().setColor(oldFontProperties);
			geometry.getStyle().getFillReference().setIndex(oldFillColor);
			geometry.getStyle().getLineReference().setIndex(oldLineColor);
			geometry.getStyle().getFontReference().setIndex(oldFontColor);
		}
	}

	/**
	 * Returns the first style label with that name, or null when none matches.
	 */
	private DiagramElement findGeometryByName(String name)
	{
		for (DiagramElement item : this.getSmartArt().getGroupShapeTree().getStyleDefinition().getStyleLabels())
		{
			if (StringHelper.areEqual(item.getName(), name))
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * Returns the first color style label with that name, or null when none matches.
	 */
	private ColorScheme3 findFillByName(String name)
	{
		for (ColorScheme3 item : this.getSmartArt().getGroupShapeTree().getColorDefinition().getColorStyleLabels())
		{
			if (StringHelper.areEqual(item.getName(), name))
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * Method 0 yields no color. With two or more choices, method 2 blends mirrored, method 1
	 * blends linearly, and any other method cycles through the choices. For example, with three
	 * choices and index 4, choice 1 is used. A single choice is used as it is.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject resolveColor(com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice4 colorList, int index, int count)
	{
		Color2 color2 = Color2.EMPTY.cloneValue();
		if (colorList.getMethod() != 0)
		{
			if (colorList.getColorChoices().size() > 1)
			{
				ColorFormat beginColor = wrapColor((com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject)colorList.getColorChoices().get_Item(0));
				ColorFormat endColor = wrapColor((com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject)colorList.getColorChoices().get_Item(1));
				if (colorList.getMethod() == 2)
				{
					this.interpolateColorMirrored(beginColor, endColor, index, count).copyTo(color2);
				}
				else if (colorList.getMethod() == 1)
				{
					this.interpolateColor(beginColor, endColor, index, count).copyTo(color2);
				}
				else
				{
					wrapColor((com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject)colorList.getColorChoices().get_Item(index % colorList.getColorChoices().size())).getResolvedColor(this.getSmartArt().getSlide(), null).copyTo(color2);
				}
			}
			else if (colorList.getColorChoices().size() > 0)
			{
				wrapColor((com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject)colorList.getColorChoices().get_Item(0)).getResolvedColor(this.getSmartArt().getSlide(), null).copyTo(color2);
			}
		}

		// A result equal to Color2.EMPTY, including one from an empty choice list or method 0,
		// returns null so callers leave the reference unchanged.
		if (Color2.areEqual(color2, Color2.EMPTY))
		{
			return null;
		}
		else
		{
			ColorModifiers colorModifiers = new ColorModifiers();
			// Packs the color as 0xRRGGBB; red 255, green 128 and blue 0 gives 0xFF8000.
			colorModifiers.setValue((long)((color2.getRed() & 255) << 16 | (color2.getGreen() & 255) << 8 | color2.getBlue() & 255) & 4294967295L);
			// A fully opaque color gets no alpha modifier. For example, alpha 128 becomes about
			// 50.2 percent.
			if ((color2.getAlpha() & 255) != 255)
			{
				PercentTransform alpha = new PercentTransform();
				alpha.setPercent((float)((double)(color2.getAlpha() & 255) * 100.0D / 255.0D));
				colorModifiers.addModifier(new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject("alpha", alpha));
			}

			return new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject("srgbClr", colorModifiers);
		}
	}

	/**
	 * A count of 0 returns the begin color unconverted. Otherwise hue, saturation, brightness and
	 * alpha are each blended with the weight index/(count-1). For example, count 5 and index 2
	 * give the midpoint, and count 1 gives the begin color. Hue is blended as a plain number.
	 */
	private Color2 interpolateColor(ColorFormat begin, ColorFormat end, int index, int count)
	{
		if (count == 0)
		{
			return begin.toColor();
		}
		else
		{
			RgbaColor colorBegin = begin.toRgba(this.getSmartArt().getSlide());
			RgbaColor colorEnd = end.toRgba(this.getSmartArt().getSlide());
			float beginHue = 0.0F;
			float beginSaturation = 0.0F;
			float beginBrightness = 0.0F;
			float endHue = 0.0F;
			float endSaturation = 0.0F;
			float endBrightness = 0.0F;
			float[] beginHueRef = new float[]{0.0F};
			float[] beginSatRef = new float[]{0.0F};
			float[] beginBriRef = new float[]{0.0F};
			ColorFormat.rgbToHsb(colorBegin.red, colorBegin.green, colorBegin.blue, beginHueRef, beginSatRef, beginBriRef);
			beginHue = beginHueRef[0];
			beginSaturation = beginSatRef[0];
			beginBrightness = beginBriRef[0];
			float[] endHueRef = new float[]{0.0F};
			float[] endSatRef = new float[]{0.0F};
			float[] endBriRef = new float[]{0.0F};
			ColorFormat.rgbToHsb(colorEnd.red, colorEnd.green, colorEnd.blue, endHueRef, endSatRef, endBriRef);
			endHue = endHueRef[0];
			endSaturation = endSatRef[0];
			endBrightness = endBriRef[0];
			float d = count - 1 == 0 ? 0.0F : (float)index / (float)(count - 1);
			float beginWeight = 1.0F - d;
			RgbaColor representation = ColorFormat.hsbToRgb(beginWeight * beginHue + d * endHue, beginWeight * beginSaturation + d * endSaturation, beginWeight * beginBrightness + d * endBrightness);
			representation.alpha = beginWeight * colorBegin.alpha + d * colorEnd.alpha;
			return representation.toDrawingColor();
		}
	}

	// Runs from the begin color to the end color over the first half of the nodes and back over the second half.
	private Color2 interpolateColorMirrored(ColorFormat begin, ColorFormat end, int index, int count)
	{
		RgbaColor colorBegin = begin.toRgba(this.getSmartArt().getSlide());
		RgbaColor colorEnd = end.toRgba(this.getSmartArt().getSlide());
		float beginHue = 0.0F;
		float beginSaturation = 0.0F;
		float beginBrightness = 0.0F;
		float endHue = 0.0F;
		float endSaturation = 0.0F;
		float endBrightness = 0.0F;
		float[] beginHueRef = new float[]{0.0F};
		float[] beginSatRef = new float[]{0.0F};
		float[] beginBriRef = new float[]{0.0F};
		ColorFormat.rgbToHsb(colorBegin.red, colorBegin.green, colorBegin.blue, beginHueRef, beginSatRef, beginBriRef);
		beginHue = beginHueRef[0];
		beginSaturation = beginSatRef[0];
		beginBrightness = beginBriRef[0];
		float[] endHueRef = new float[]{0.0F};
		float[] endSatRef = new float[]{0.0F};
		float[] endBriRef = new float[]{0.0F};
		ColorFormat.rgbToHsb(colorEnd.red, colorEnd.green, colorEnd.blue, endHueRef, endSatRef, endBriRef);
		endHue = endHueRef[0];
		endSaturation = endSatRef[0];
		endBrightness = endBriRef[0];
		// half is count/2 rounded up. For example, count 4 gives half 2, and indexes 0 to 3 get
		// end weights 0, 0.5, 1 and 0.5. An odd count adds 1 to the mirrored index, so the middle
		// value repeats.
		int half = ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling((double)((float)count / 2.0F))), 14);
		boolean mirror = index >= half;
		if (mirror)
		{
			index = index - half + count % 2;
		}

		// With count 0, half is 0 and d stays 0, so index 0 counts as mirrored and returns the end
		// color.
		float d = half == 0 ? 0.0F : (float)index / (float)half;
		float endWeight = mirror ? 1.0F - d : d;
		float beginWeight = mirror ? d : 1.0F - d;
		RgbaColor representation = ColorFormat.hsbToRgb(beginWeight * beginHue + endWeight * endHue, beginWeight * beginSaturation + endWeight * endSaturation, beginWeight * beginBrightness + endWeight * endBrightness);
		representation.alpha = beginWeight * colorBegin.alpha + endWeight * colorEnd.alpha;
		return representation.toDrawingColor();
	}

	/**
	 * The ColorFormat is created without a parent and filled from the markup element.
	 */
	private static ColorFormat wrapColor(com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject colorOrTransform)
	{
		ColorFormat colorFormat = new ColorFormat(null);
		ColorWriter.loadColor(colorFormat, colorOrTransform);
		return (ColorFormat)colorFormat;
	}

	// With reversestAndJump set, flipped children laid out by a text fitter are added after their siblings.
	private static void collectNodes(LayoutNode4 node, List<LayoutNode4> nodes, boolean reversestAndJump)
	{
		// Each node is added before any of its children.
		nodes.addItem(node);
		if (reversestAndJump)
		{
			Iterator iterator = node.getChildren().iterator();

			LayoutNode4 item;
			try
			{
				while (iterator.hasNext())
				{
					item = (LayoutNode4)iterator.next();
					// The first pass takes children that are not both flipped horizontally and
					// fitted by SmartArtTextFitter. The second pass takes the rest. The conditions
					// are opposites, so each child is visited exactly once.
					if (!item.getState().isFlipX() || !ObjectCasts.isInstanceOf(item.getSolver(), SmartArtTextFitter.class))
					{
						collectNodes(item, nodes, reversestAndJump);
					}
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}

			}

			iterator = node.getChildren().iterator();

			try
			{
				while (iterator.hasNext())
				{
					item = (LayoutNode4)iterator.next();
					if (item.getState().isFlipX() && ObjectCasts.isInstanceOf(item.getSolver(), SmartArtTextFitter.class))
					{
						collectNodes(item, nodes, reversestAndJump);
					}
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}

			}
		}
		else
		{
			Iterator iterator = node.getChildren().iterator();

			try
			{
				while (iterator.hasNext())
				{
					LayoutNode4 current = (LayoutNode4)iterator.next();
					collectNodes(current, nodes, reversestAndJump);
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}

			}

		}
	}

	/**
	 * Builds the name from a prefix chosen by element type, a 1D or 2D suffix for transitions, and
	 * the level capped at 4. For example, a type 2 element at level 3 gives asst2.
	 */
	private static String buildPresentationName(LayoutNode4 node)
	{
		TextBuilder2 presentationName = new TextBuilder2();
		SmartArtTreeNode element = (SmartArtTreeNode)(node.getAttributes().size() > 0 ? node.getAttributes().get_Item(0) : (SmartArtTreeNode)node.getElement());
		switch (element.getNodeType())
		{
			case 2:
				presentationName.append("asst");
				break;
			case 5:
				presentationName.append("parChTrans");
				break;
			case 6:
				presentationName.append("sibTrans");
				break;
			default:
				presentationName.append("node");
		}

		// The type 6 check uses the attribute-or-element value, while the type 5 check uses the
		// node's own element.
		if (element.getNodeType() == 6 || node.getElement().getNodeType() == 5)
		{
			presentationName.append(node.getSolver().isTwoDimensional() ? "2D" : "1D");
		}

		int level = element.getLevel();
		// A type 2 element drops one level, and a type 3 element at level 0 is raised to 1.
		if (level > 0 && element.getNodeType() == 2)
		{
			--level;
		}
		else if (level == 0 && element.getNodeType() == 3)
		{
			level = 1;
		}

		presentationName.appendNumber(MathHelper.min(4, level));
		return presentationName.toString();
	}

	/**
	 * Created in the constructor with no parent; its first child is the root node.
	 */
	private final ChartTreeNode layoutDefinition;

	private final LayoutNode4 rootNode;

	/**
	 * The pre-order node list built in the constructor. The lookup, text, sizing and depth passes
	 * walk it, and collectNode hands it to refreshItems.
	 */
	private final List<LayoutNode4> nodes;

	/**
	 * The locked group on the owning slide that holds every collected shape.
	 */
	private final GroupShape groupShape;
}
