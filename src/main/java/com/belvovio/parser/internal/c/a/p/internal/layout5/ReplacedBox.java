/*
 * Lays out one block-level box as a single replaced unit and later builds its drawing objects.
 * applyStyles caches resolved lengths, borders and fonts from the ElementStyle. layoutChildren
 * reads those cached fields, measures the box through a nested ReplacedFlowLayout and returns one
 * layout sequence framed by break-position events. layoutFragments replays the chosen break
 * positions to lay out nested nodes. ensureDrawState lazily builds the canvas and draw containers,
 * copying pixels from an HTML canvas element when the node is one. widthValue and heightValue are
 * dereferenced without null checks, so applyStyles must run before layout or drawing.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout5;

import com.belvovio.parser.internal.bundled.html.engine.internal.boxmodel.BorderCalculator;
import com.belvovio.parser.internal.bundled.html.engine.internal.boxmodel.BoxEdges;
import com.belvovio.parser.internal.bundled.html.engine.internal.boxmodel.OutlineInfo;
import com.belvovio.parser.internal.bundled.html.engine.internal.boxmodel.PositionStyle;
import com.belvovio.parser.internal.bundled.html.engine.internal.css.ElementStyle;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.bundled.html.engine.internal.geometry.SizeRange;
import com.belvovio.parser.internal.bundled.html.engine.internal.graphics.CanvasBox;
import com.belvovio.parser.internal.bundled.html.engine.internal.graphics.DrawContainer;
import com.belvovio.parser.internal.bundled.html.engine.internal.graphics.DrawGroup;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLCanvasElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.CanvasContext2D;
import com.belvovio.parser.internal.bundled.html.engine.internal.html.dom.canvas.ImageBitmap;
import com.belvovio.parser.internal.bundled.html.engine.internal.html.rendering.LayoutBox;
import com.belvovio.parser.internal.bundled.html.engine.internal.html.rendering.ListSource;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BorderUtils;
import com.belvovio.parser.internal.bundled.html.engine.internal.layout.BoxFragment;
import com.belvovio.parser.internal.bundled.html.engine.internal.layout.BoxPropertySource;
import com.belvovio.parser.internal.bundled.html.engine.internal.layout.BreakPosition;
import com.belvovio.parser.internal.bundled.html.engine.internal.layout.DefaultLayoutSequence;
import com.belvovio.parser.internal.bundled.html.engine.internal.layout.ElementBreakPosition;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutEvent;
import com.belvovio.parser.internal.bundled.html.engine.internal.layout.LayoutFlow;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutListener;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.bundled.html.engine.internal.layout.LayoutSequence;
import com.belvovio.parser.internal.bundled.html.engine.internal.layout.LayoutState;
import com.belvovio.parser.internal.bundled.html.engine.internal.layout.PositionList;
import com.belvovio.parser.internal.bundled.html.engine.internal.layout.SubBreakerPosition;
import com.belvovio.parser.internal.c.a.p.internal.layout6.LineLayoutTracker;
import com.belvovio.parser.internal.bundled.html.engine.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.bundled.html.engine.internal.ms.System.Disposable;
import com.belvovio.parser.internal.bundled.html.engine.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.bundled.html.engine.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.bundled.html.engine.internal.styling.RenderFlags;
import com.belvovio.parser.internal.bundled.html.engine.internal.styling.RenderNode;
import com.belvovio.parser.internal.bundled.html.engine.internal.styling.RenderStyle;
import com.belvovio.parser.internal.bundled.html.engine.internal.units.LengthValue;
import com.belvovio.parser.internal.bundled.html.engine.internal.units.SizeValue;
import com.belvovio.parser.internal.bundled.html.engine.internal.util.TypeHelper;
import com.belvovio.parser.internal.bundled.html.engine.internal.values.CssLength;
import com.belvovio.parser.internal.bundled.html.engine.internal.values.DimensionProperties;

import java.util.Iterator;

public class ReplacedBox extends LayoutElement implements BoxPropertySource {
	/**
	 * Border and padding calculator from the box model; some paths check it for null and others,
	 * such as the vertical-extent sums in layoutChildren, do not.
	 */
	protected BorderCalculator floatInfo = null;
	protected int zoomLevel;
	protected LengthValue widthValue;
	protected DimensionProperties heightValue;
	protected int displayType;
	private LengthValue lineStyle;
	/**
	 * Holds 12 until applyStyles replaces it with the environment's font size.
	 */
	private int fontSize = 12;
	private LengthValue fontFamily;
	private int fontStyle;
	/**
	 * Break positions handed out through getFloatList; layoutFragments drains and clears them
	 * after laying out the regular nodes.
	 */
	private GenericList<BreakPosition> floatingChildren = new GenericList<BreakPosition>();
	private PositionStyle cssStyle;
	private BoxEdges borderSpec = null;
	private LengthValue minWidth;
	private boolean autoWidth;
	private boolean floating;
	/**
	 * Width used by getPosition, by getLayoutWidth when not floating, and by the canvas width and
	 * bounds in ensureDrawState.
	 */
	private int layoutPosition;
	/**
	 * Value that layoutChildren sets from widthValue or from auto measurement; it becomes the line
	 * box height, the second part of getBoxRect, and getActualHeight when widthValue has unit 9.
	 */
	private int contentWidth;
	/**
	 * Captured from the context at the start of layoutChildren and reused as the draw group width
	 * in ensureDrawState.
	 */
	private int availableWidth;
	private boolean needsLayout = false;
	private CanvasBox canvasState;
	private DrawContainer drawState;
	private RenderStyle borderStyle;
	private int marginTop;
	private int marginRight;
	private int marginBottom;
	private LayoutNode defaultLineBreak = null;
	private int leftOffset;
	private int topOffset;

	public ReplacedBox(ElementStyle environment) {
		super(environment);
	}

	/**
	 * Returns the same flag as isFloating and isWrapped; layoutChildren sets it for a percentage
	 * value and clears it for a non-percentage value.
	 */
	protected boolean isOverflowing() {
		return floating;
	}

	public boolean isNeedsLayout() {
		return needsLayout;
	}

	public void setNeedsLayout(boolean value) {
		needsLayout = value;
	}

	protected boolean isAutoWidth() {
		return autoWidth;
	}

	protected boolean isFloating() {
		return floating;
	}

	protected CanvasBox getCanvasState() {
		return canvasState;
	}

	protected void setCanvasState(CanvasBox value) {
		canvasState = value;
	}

	protected DrawContainer getDrawState() {
		return drawState;
	}

	protected void setDrawState(DrawContainer value) {
		drawState = value;
	}

	protected RenderStyle getBorderStyle() {
		return borderStyle;
	}

	protected void setBorderStyle(RenderStyle value) {
		borderStyle = value;
	}

	protected int getMarginTop() {
		return marginTop;
	}

	protected void setMarginTop(int value) {
		marginTop = value;
	}

	protected int getMarginRight() {
		return marginRight;
	}

	protected void setMarginRight(int value) {
		marginRight = value;
	}

	protected int getMarginBottom() {
		return marginBottom;
	}

	protected void setMarginBottom(int value) {
		marginBottom = value;
	}

	protected LengthValue getLineStyle() {
		return lineStyle;
	}

	protected LengthValue getFontFamily() {
		return fontFamily;
	}

	protected int getFontSize() {
		return fontSize;
	}

	@Override
	public boolean isBlockLevel() {
		return true;
	}

	protected int getFontStyle() {
		return fontStyle;
	}

	public int getLeftOffset() {
		return leftOffset;
	}

	public void setLeftOffset(int value) {
		leftOffset = value;
	}

	public int getTopOffset() {
		return topOffset;
	}

	public void setTopOffset(int value) {
		topOffset = value;
	}

	@Override
	public void applyStyles() {
		ElementStyle env = (ElementStyle) this.macroBlockEncoder;

		cssStyle = env.getPositionStyle();
		floatInfo = env.getBoxModel();
		lineStyle = env.getLineStyle();
		fontSize = env.getFontSize();
		fontFamily = env.getFontFamily();
		fontStyle = env.getFontStyle();
		borderSpec = env.getBorderSpec();
		displayType = env.getDisplayType();
		setMarginBottom(env.getMarginBottom());
		if (false) {
			widthValue = env.getInlineDimensions().getValue(this).resolve();
			minWidth = env.getInlineDimensions().get(3072).resolve();
			heightValue = env.getBlockDimensions();

		} else {
			// Entries 3584 and 3072 of the block dimensions feed widthValue and minWidth
			// respectively.
			widthValue = env.getBlockDimensions().get(3584).resolve();
			minWidth = env.getBlockDimensions().get(3072).resolve();

			LengthValue maxWidth = env.getBlockDimensions().getMax(this).resolve();
			// Clamps the width to the maximum unless the maximum has unit 9; for example, a 200px
			// width with a 150px maximum becomes 150px.
			if (maxWidth.getUnit() != 9 && maxWidth.toPixels(this) < widthValue.toPixels(this)) {
				widthValue = maxWidth;
			}

			heightValue = env.getInlineDimensions();
		}

		// Canvas elements without size attributes default to 300 x 150 pixels.
		HTMLCanvasElement canvas = TypeHelper.asType(this.getEnvironment().getNode(),
				HTMLCanvasElement.class);
		if (canvas != null) {
			// Each default applies only while the dimension still has unit 9 and the named
			// attribute is missing.
			if (widthValue.getUnit() == 9 && canvas.getAttribute("height") == null)
				widthValue = createPixelLength((float) 150);
			if (heightValue.getValue(this).getUnit() == 9 && canvas.getAttribute("width") == null)
				heightValue.set(3584, createPixelLength((float) 300), true);
		}

		zoomLevel = env.getZoom().getValue();
	}

	private CssLength createPixelLength(float value) {
		// Scales by 72 over the device DPI; at 96 DPI the factor passed is 0.75.
		return CssLength.create(value, "px", 72f / this.getEnvironment().getDevice().getDpi());
	}

	@Override
	protected void collectChildren(GenericList<LayoutBox> result) {
		int indent = 0;
		if (floatInfo != null)
			indent += floatInfo.getRightBorder(false) + floatInfo.getRightPadding(false, this);
		if (borderSpec != null)
			indent += borderSpec.right.toPixels(this);
		result.addItem(new LayoutItem(indent, layoutBox, new ElementBreakPosition(this, null), true));
	}

	@Override
	protected void collectInlineBoxes(GenericList<LayoutBox> result) {
		int indent = 0;
		if (floatInfo != null)
			indent += floatInfo.getLeftBorder(false) + floatInfo.getLeftPadding(false, this);
		if (borderSpec != null)
			indent += borderSpec.left.toPixels(this);
		result.addItem(new LayoutItem(indent, layoutBox, new ElementBreakPosition(this, null), true));
	}

	protected BoxEdges getBorderSpec() {
		return borderSpec;
	}

	@Override
	public void setContentWidth(int value) {
		this.dctTransform = value;
		if (floatInfo != null) {
			if (floatInfo.getTopBorder(false) > 0)
				this.dctTransform += floatInfo.getTopBorder(false);
			if (floatInfo.getTopPadding(false, this) > 0)
				this.dctTransform += floatInfo.getTopPadding(false, this);
		}
		if (borderSpec != null)
			this.dctTransform += borderSpec.top.toPixels(this);
	}

	@Override
	public void setContentHeight(int value) {
		this.scanEncoder = value;
		if (floatInfo != null) {
			if (floatInfo.getBottomBorder(false) > 0)
				this.scanEncoder += floatInfo.getBottomBorder(false);
			if (floatInfo.getBottomPadding(false, this) > 0)
				this.scanEncoder += floatInfo.getBottomPadding(false, this);
		}
		if (borderSpec != null)
			this.scanEncoder += borderSpec.bottom.toPixels(this);
	}

	@Override
	public GenericList<LayoutBox> layoutChildren(LayoutContext context, int nestingLevel) {
		LineLayoutTracker lineTracker = LayoutState.of(this).getLineTracker();

		// Paired with exitNesting before the return, so the tracker's nesting stays balanced for
		// this box.
		lineTracker.enterNesting();

		ElementStyle env = (ElementStyle) this.macroBlockEncoder;
		int useContextWidth = 0;

		autoWidth = false;

		// The float manager is refreshed before the available width is read, so measurement sees
		// the current floats.
		context.getFloatManager().refresh();

		availableWidth = context.getAvailableWidth();

		int actualHeight;
		// A definite value that is fixed, or on any box with a positive index, gives a size that
		// includes the vertical extent; otherwise the size starts at 0 and is marked automatic.
		if (!(widthValue.getUnit() == 9) && (widthValue.isFixed() || this.getIndex() > 0)) {
			actualHeight = widthValue.toPixels(this) + floatInfo.getVerticalExtent(false, this);
		} else {
			actualHeight = 0;
			autoWidth = true;
		}

		// When any of max, value or min is a percentage, the position comes from a non-percentage
		// value; when the value itself is a percentage, the full available width is used and the
		// box is flagged as floating.
		if (heightValue.getMax(this).isPercentage() || heightValue.getValue(this).isPercentage()
				|| heightValue.getMin(this).isPercentage()) {
			if (!heightValue.getValue(this).isPercentage()) {
				this.setPosition(heightValue.getValue(this).resolve().toPixels(this));
			} else {
				this.setPosition(availableWidth);
				floating = true;
			}
		}

		// Removes the extent added above; for example, 100px plus a 10px extent gives 110, and
		// contentWidth returns to 100.
		if (autoWidth == false)
			contentWidth = actualHeight - floatInfo.getVerticalExtent(false, this);
		else
			contentWidth = actualHeight;

		GenericList boxes = new GenericList<>();

		LayoutSequence sequenceMarks = new DefaultLayoutSequence();

		// The start event is skipped when layout resumes, while the end event at the close is
		// always added.
		if (!context.isResumed())
			sequenceMarks.addItem(new LayoutEvent(0, 0, 0, new ElementBreakPosition(this, null), false));

		collectInlineBoxes(sequenceMarks);
		SizeRange textSizeLimit;

		// Display type 220 takes the horizontal extent out of the limit and floors the minimum at
		// 0; other types use the raw range.
		if (displayType == 220) {
			if (heightValue.getMax(this).getUnit() != 9) {
				textSizeLimit = heightValue.getRange(this).subtract(floatInfo.getHorizontalExtent(false, this));
			} else if (heightValue.getValue(this).getUnit() != 9) {
				textSizeLimit = SizeRange.of(0, 0, heightValue.getValue(this).resolve().toPixels(this))
						.subtract(floatInfo.getHorizontalExtent(false, this));
			} else {
				textSizeLimit = SizeRange.of(0, 0, availableWidth);
			}

			if (textSizeLimit.getMinimum() < 0) {
				textSizeLimit = textSizeLimit.withMinimum(0);
			}
		} else {
			if (heightValue.getMax(this).getUnit() != 9) {
				textSizeLimit = heightValue.getRange(this);
			} else if (heightValue.getValue(this).getUnit() != 9) {
				textSizeLimit = SizeRange.of(0, 0, heightValue.getValue(this).resolve().toPixels(this));
			} else {
				// With nothing definite, the limit is the available width minus left and right
				// padding, floored at 0; for example, 500 − 10 − 10 = 480.
				int value = availableWidth - floatInfo.getLeftPadding(false, this) - floatInfo.getRightPadding(false, this);

				if (value < 0)
					value = 0;

				textSizeLimit = SizeRange.of(0, 0, value);
			}
		}

		ReplacedFlowLayout flowBox = new ReplacedFlowLayout(this, textSizeLimit, context);

		// Preparation must run before isBreakOnly and getMeasuredWidth are read below.
		flowBox.prepare(widthValue.toPixels(this), autoWidth, context);

		if (!flowBox.isBreakOnly()) {
			// useContextWidth is 0 here, so the right margin takes the flow's measured width.
			setMarginRight((useContextWidth != 0)
					? MathHelper.min(context.getExtent().getWidth(), context.getAvailableWidth())
					: flowBox.getMeasuredWidth());
			if (autoWidth) {
				// The automatic size is the largest of measured width, tracker indent, font
				// content width and spacing, raised to at least minWidth; for example, 40, 0, 30,
				// 12 with a 50px minimum gives 50.
				int autoHeight = MathHelper.max(MathHelper.max(MathHelper.max(flowBox.getMeasuredWidth(),
						lineTracker.getIndent(this)),
						this.getFontMetrics().getContentWidth(this)),
						this.getFontMetrics().getSpacing());

				if (autoHeight < minWidth.toPixels(this))
					autoHeight = minWidth.toPixels(this);

				if (useContextWidth != 0) {
					setPosition(autoHeight);
				} else {
					contentWidth = autoHeight;
				}
			}
			if (heightValue.getValue(this).isPercentage()) {
				// A percentage width is capped by the context extent and by either the padded
				// available width or the range maximum.
				if (heightValue.getMax(this).getUnit() == 9)
					setPosition(MathHelper.min(context.getExtent().getWidth(),
							context.getAvailableWidth() - floatInfo.getLeftPadding(false, this)
									- floatInfo.getRightPadding(false, this)));
				else
					setPosition(MathHelper.min(context.getExtent().getWidth(), heightValue.getRange(this).getMaximum()));
			} else {
				if (displayType == 220) {
					// For display type 220 the horizontal extent is subtracted and the result
					// floored at 0; for example, 200 − 20 = 180.
					int value = heightValue.getValue(this).resolve()
							.toPixels(this) - floatInfo.getHorizontalExtent(false, this);
					if (value < 0)
						value = 0;
					setPosition(value);
				} else {
					setPosition(heightValue.getValue(this).resolve().toPixels(this));
				}
				// Reports the outer width (position plus horizontal extent plus both border specs)
				// to the context; borderSpec is not null-checked on this path.
				context.setWidthRange(SizeRange.of(getPosition()
						+ floatInfo.getHorizontalExtent(false, this) + borderSpec.right.toPixels(this)
						+ borderSpec.left.toPixels(this)));
				floating = false;
			}
			SubBreakerPosition sub = new SubBreakerPosition(this, flowBox);
			int layoutWidth = getLayoutWidth(context);
			// A zero layout width falls back to the font metrics' default width so the item is
			// never zero-wide.
			if (layoutWidth == 0)
				layoutWidth = this.getFontMetrics().getDefaultWidth(this);

			LineBox box = createLineBox(context);
			box.setHeight(contentWidth);

			// The wrapped SubBreakerPosition on this item is how layoutFragments later learns that
			// the flow was broken.
			sequenceMarks.addItem(new LayoutItem(layoutWidth, box, wrapBox(sub), false));
		}

		collectChildren(sequenceMarks);
		sequenceMarks.addItem(new LayoutEvent(0, 0, 0, new ElementBreakPosition(this, null), false));

		// The returned list holds exactly one element: the whole sequence.
		boxes.addItem(sequenceMarks);
		this.setLaidOut(true);
		lineTracker.exitNesting();
		return boxes;
	}

	protected int getLayoutWidth(LayoutContext context) {
		// A floating box takes the full extent width; otherwise it uses the computed position.
		if (floating)
			return context.getExtent().getWidth();
		return layoutPosition;
	}

	@Override
	public void ensureStyle(RenderNode style) {
		// The border style exists only after ensureDrawState creates it, which calls this method
		// at its end.
		getBorderStyle().merge((RenderStyle) style);
	}

	public void shiftVertical(int delta) {
		if (this.getCanvasState() != null) {
			// Moves the canvas down but never up: Y 5 with delta 3 stays 5.
			this.getCanvasState().setY(MathHelper.max(getCanvasState().getY(), delta));
		}
	}

	@Override
	public <T> void layoutFragments(LayoutListener<T> listener, LayoutContext context) {
		LineLayoutTracker lineAlgorithm = LayoutState.of(this)
				.getLineTracker();
		// Depth is restored in the finally block, so it stays balanced even if a nested layout
		// throws.
		lineAlgorithm.setDepth(lineAlgorithm.getDepth() + 1);
		try {
			GenericList nodes = new GenericList<>();
			LayoutNode lastNode = null;

			BreakPosition boxState = null;
			SubBreakerPosition subBreaker = null;

			while (listener.hasNext()) {
				BreakPosition item = listener.next();
				BreakPosition original = item;
				// Element wrappers are unwrapped to their inner position; a wrapper with no inner
				// position and any skipped position are not collected.
				if (TypeHelper.isInstance(item, ElementBreakPosition.class))
					original = item.getInner();
				if (TypeHelper.isInstance(item, SubBreakerPosition.class)) {
					if (subBreaker != null)
						throw new PdfEncryptionException("Only one SubBreakerPosition allowed");

					subBreaker = (SubBreakerPosition) item;
				} else if (original != null && !TypeHelper.isInstance(original, PositionList.SkippedPosition.class)) {
					nodes.addItem(original);
					lastNode = original.getNode();
					boxState = original;
				}
			}

			prepareChildren();
			// updateFlow runs once before the nested layout and again with false as the first
			// argument afterwards.
			updateFlow(true, true, boxState == null || isBlock(boxState));

			LayoutNode node = null;

			// Nested nodes are laid out within this box's computed position width.
			context.setAvailableWidth(layoutPosition);

			if (subBreaker == null) {
				LayoutListener nestedListener = new LayoutListener<>(new ListSource<>(nodes));

				LayoutNode innerNode;

				while ((innerNode = nestedListener.nextNode()) != null) {
					// Flag 128 is true only for the last collected node, and only when the context
					// itself is last; after each node the line start moves to the line end and
					// flag 256 is set.
					context.setFlag(128, context.isLast() && innerNode == lastNode);
					innerNode.layoutFragments(nestedListener, context);
					context.setLineStart(context.getLineEnd());
					context.setFlag(256, true);
					node = innerNode;
				}

				// The draw group becomes the canvas content, and the canvas is registered only
				// after all regular nodes are laid out.
				if (this.getCanvasState() != null) {
					this.getCanvasState().setContent(this.getDrawState());
					this.getStyleOwner().register(this.getCanvasState());
				}

				if (this.floatingChildren.size() > 0) {
					// The entries are copied and the field is cleared before laying them out, so
					// the loop runs over a snapshot; entries added during it remain for a later
					// pass.
					GenericList list = new GenericList<>();

					Iterator iterator = this.floatingChildren.iterator();
					try {
						while (iterator.hasNext()) {
							list.addItem((BreakPosition) iterator.next());
						}
					} finally {
						if (TypeHelper.isInstance(iterator, Disposable.class)) {
							((Disposable) iterator).dispose();
						}
					}

					this.floatingChildren.clear();

					nestedListener = new LayoutListener<>(new ListSource<>(list));

					while ((innerNode = nestedListener.nextNode()) != null) {
						// Each floating node is re-parented to this box before its layout.
						innerNode.setContainer(this);
						context.setFlag(128, context.isLast() && innerNode == lastNode);
						innerNode.layoutFragments(nestedListener, context);
					}
				}
			} else {
				((LayoutFlow) subBreaker.getFlow()).clearFlow();
			}

			updateFlow(false, true, boxState == null || isBlock(boxState));

			context.setFlag(128, context.isLast() && node == defaultLineBreak);
		} finally {
			lineAlgorithm.setDepth(lineAlgorithm.getDepth() - 1);
		}
	}

	@Override
	public int getPosition() {
		return layoutPosition;
	}

	protected void setPosition(int value) {
		layoutPosition = value;
	}

	protected BorderCalculator getFloatInfo() {
		return floatInfo;
	}

	@Override
	public int getActualHeight() {
		// Unit 9 falls back to the computed contentWidth; any other unit uses the resolved width
		// in pixels.
		return (widthValue.getUnit() == 9)
				? contentWidth
				: widthValue.toPixels(this);
	}

	@Override
	public RenderNode ensureDrawState(RenderNode state) {
		if (getDrawState() == null) {
			setCanvasState(new CanvasBox(state));

			HTMLCanvasElement canvas = TypeHelper.asType(this.getEnvironment()
					.getNode(), HTMLCanvasElement.class);

			if (canvas != null) {
				CanvasContext2D context = TypeHelper.asType(canvas.getContext("2d"),
						CanvasContext2D.class);

				// Reads the whole 2D context image from (0, 0) to the canvas width and height; the
				// bitmap is disposed in finally even if conversion throws.
				ImageBitmap data = new ImageBitmap(context.getImageData(0.0, 0.0,
						TypeHelper.convert(Long.valueOf(canvas.getWidth()), 12),
						TypeHelper.convert(Long.valueOf(canvas.getHeight()), 12)));

				try {
					this.getCanvasState().setImage(data.toImage(null));
				} finally {
					if (data != null)
						data.dispose();
				}
			}

			// For position code 110, left wins over right and top over bottom, and right or bottom
			// is negated; for example, right 10px gives X −10.
			if (cssStyle.position == 110) {
				getCanvasState().setRelative(true);
				if (cssStyle.left.getUnit() != 9)
					getCanvasState().setRelativeX(cssStyle.left
							.toPixels(this));
				else if (cssStyle.right.getUnit() != 9)
					getCanvasState()
							.setRelativeX(-cssStyle.right
									.toPixels(this));

				if (cssStyle.top.getUnit() != 9)
					getCanvasState().setRelativeY(cssStyle.top
							.toPixels(this));
				else if (cssStyle.bottom.getUnit() != 9)
					getCanvasState().setRelativeY(-cssStyle.bottom
							.toPixels(this));
			}
			getCanvasState().setAttribute(RenderFlags.CANVAS,
					Boolean.valueOf(true));
			// The canvas width and height, and the bounds below, use the same getPosition and
			// getActualHeight values.
			getCanvasState().setWidth(getPosition());
			getCanvasState().setHeight(getActualHeight());
			BorderUtils.apply(getCanvasState(), macroBlockEncoder.getOpacity());
			BorderUtils.apply(getCanvasState(), macroBlockEncoder.getVisibility());
			BorderUtils.applyAdditional(getCanvasState(),
					macroBlockEncoder.getFilter());

			BorderUtils.apply(getCanvasState(), floatInfo,
					false, false, false, false, this);
			BorderUtils.applyAdditional(getCanvasState(), floatInfo,
					false, false, false, false, this);
			BorderUtils.apply(getCanvasState(), floatInfo, this);
			BorderUtils.apply(getCanvasState(), floatInfo,
					borderSpec.left
							.toPixels(this),
					borderSpec.right
							.toPixels(this),
					this);

			BorderUtils.apply(getCanvasState(), 0.0, SizeRange.of(borderSpec.top
					.toPixels(this)), SizeRange.of(borderSpec.bottom
					.toPixels(this)));

			BorderUtils.applyTransform(getCanvasState(),
					((ElementStyle) macroBlockEncoder).getTransform());

			getCanvasState().setClipped(hasSpecialDisplay());
			getCanvasState().setBounds(new RectangleF2(0f, 0f, getPosition(),
					getActualHeight()));
			// The baseline is copied from the line box unless the line style has unit 14;
			// lineStyle must not be null.
			if (lineStyle != null && lineStyle.getUnit() != 14)
				getCanvasState().setBaseline(layoutBox.getBaseline());

			setDrawState(new DrawGroup());
			// The draw group baseline is offset by the top padding.
			getDrawState().setBaseline(floatInfo.getTopPadding(false, this));
			getDrawState().setAttribute(RenderFlags.CONTENT, Boolean.valueOf(true));
			BorderUtils.apply(getDrawState(), macroBlockEncoder.getOpacity());
			BorderUtils.apply(getDrawState(), macroBlockEncoder.getVisibility());
			BorderUtils.applyAdditional(getDrawState(),
					macroBlockEncoder.getFilter());
			this.getStyleOwner().add(getDrawState());

			getDrawState().setWidth(availableWidth);
			setBorderStyle(new RenderStyle());
			getDrawState().setStyle(getBorderStyle());

			// Merges the new border style with the canvas state, linking the draw group's style to
			// the canvas.
			ensureStyle(this.getCanvasState());
		}
		return getDrawState();
	}

	protected boolean hasSpecialDisplay() {
		// Display code 57 on either display value enables clipping; createLineBox uses the same
		// test.
		int display = ((ElementStyle) macroBlockEncoder).getDisplay();
		int displayOutside = ((ElementStyle) macroBlockEncoder).getDisplayOutside();

		return display == 57 || displayOutside == 57;
	}

	@Override
	protected LineBox createLineBox(LayoutContext context) {
		int width = contentWidth;
		LineBox result;

		if (floatInfo != null)
			width += floatInfo.getVerticalExtent(false, this);
		if (borderSpec != null)
			width += borderSpec.top.toPixels(this) + borderSpec.bottom.toPixels(this);

		// Without a trailing break, or with display 57, the baseline sits at the full height;
		// otherwise it is raised by scanEncoder.
		if (!this.endsWithBreak || (((ElementStyle) macroBlockEncoder).getDisplay() == 57
				|| ((ElementStyle) macroBlockEncoder).getDisplayOutside() == 57)) {
			result = this.layoutBox = new LineBox(width, 0, width, width,
					lineStyle, fontSize, fontFamily, fontStyle, context.getLineMetrics(), 0, 0);
		} else {
			result = this.layoutBox = new LineBox(width - this.scanEncoder, -this.scanEncoder,
					width, width, lineStyle, fontSize, fontFamily, fontStyle, context.getLineMetrics(), 0, 0);
		}

		return result;
	}

	@Override
	protected SizeRange createSpacer(int sub) {
		// The argument is not used; the spacer always comes from the base size.
		SizeRange result = SizeRange.of(this.baseSize.getValue());
		return result;
	}

	private void addAllItems(GenericList<LayoutBox> nodes, GenericList<LayoutBox> result) {
		appendItems(nodes, result, false);
	}

	/**
	 * Recursively flattens fragments into result; nested groups are descended into, and other
	 * boxes are dropped.
	 */
	private void appendItems(GenericList<LayoutBox> nodes, GenericList<LayoutBox> result, boolean canWrap) {
		Iterator iterator = nodes.iterator();
		try {
			while (iterator.hasNext()) {
				LayoutBox box = (LayoutBox) iterator.next();
				if (box.isFragment())
					this.appendItems(box.getFragment(), result, canWrap);
				else if (box.isGroup())
					this.appendItems(box.getGroup(), result, canWrap);
			}
		} finally {
			if (TypeHelper.isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
	}

	private void appendItems(BoxFragment subBox, GenericList<LayoutBox> result, boolean canWrap) {
		// Fragments owned by another box, or any fragment when wrapping is requested, get their
		// break position wrapped in this box's ElementBreakPosition; this box's own fragments pass
		// through unchanged otherwise.
		if (canWrap || subBox.getOwner() != this) {
			subBox.setBreakPosition(wrapBox(new ElementBreakPosition(this, subBox.getBreakPosition())));
		}
		result.addItem(subBox);
	}

	@Override
	public boolean isWrapped() {
		return this.floating;
	}

	public boolean isReplacedElement() {
		return false;
	}

	@Override
	public PositionStyle getStyleInfo() {
		return this.cssStyle;
	}

	@Override
	public SizeValue getBoxRect() {
		// The pair is the position width and contentWidth.
		return new SizeValue(layoutPosition, contentWidth);
	}

	@Override
	public GenericList<BreakPosition> getFloatList() {
		return this.floatingChildren;
	}

	@Override
	public BorderCalculator getBorderInfo() {
		return floatInfo;
	}

	@Override
	public OutlineInfo getOutlineInfo() {
		return null;
	}

	@Override
	public int getTrailingSpace() {
		// Reports the top border spec in pixels; borderSpec must be non-null here.
		return this.borderSpec.top
				.toPixels(this);
	}

	/**
	 * Measures the owner's children inside a fixed size limit and writes break flags and edge
	 * offsets back to the owner.
	 */
	private static class ReplacedFlowLayout extends LayoutFlow {
		private SizeRange limit;
		private ReplacedBox owner;
		private LayoutContext context;

		public ReplacedFlowLayout(ReplacedBox owner, SizeRange limit, LayoutContext context) {
			super(owner, limit);

			this.limit = limit;
			this.owner = owner;
			this.context = context;
		}

		@Override
		public boolean hasContent() {
			// Content needs more than one child in the container, not just one.
			return !this.isBreakOnly() && this.container.getChildren().size() > 1;
		}

		@Override
		public int getBreakIndex() {
			return 0;
		}

		@Override
		protected LayoutContext wrapLayout(LayoutContext context) {
			LayoutContext wrappingContext = super.wrapLayout(context);
			wrappingContext.setDirection(((ElementStyle) owner.macroBlockEncoder).getDirection());
			return wrappingContext;
		}

		@Override
		protected GenericList<LayoutBox> layoutChildren(LayoutContext context, int nestingLevel) {
			GenericList list = new GenericList<>();
			LayoutNode child;

			while ((child = this.owner.nextChild()) != null) {
				LayoutContext childContext = new LayoutContext(0, context);
				childContext.setFloatManager(context.getFloatManager());
				childContext.setAvailableWidth(limit.getMaximum());
				childContext.setDirection(((ElementStyle) owner.macroBlockEncoder).getDirection());

				if (TypeHelper.isInstance(this.owner, SubBreakerLayout.class)) {
					// Flag 512 is added only when the owner is a SubBreakerLayout.
					childContext.addFlag(512);
				}

				GenericList flows = null;
				// Empty children are not laid out, but their extent is still merged.
				if (!child.isEmpty()) {
					flows = child.layoutChildren(childContext, nestingLevel);
				}

				if (flows != null) {
					this.owner.addAllItems(flows, list);
				}

				// Extents merge into the context captured at construction, not into the context
				// parameter.
				this.context.mergeExtent(childContext.getExtent());
			}

			GenericList lines = this.owner.getChildLines();

			// The first and last child lines set the owner's break flags and its start and end
			// offsets; with no lines both offsets are 0.
			if (lines.size() != 0) {
				this.owner.startsWithBreak = ((LayoutNode) lines.get_Item(0)).hasLeadingBreak();
				this.owner.endsWithBreak = ((LayoutNode) lines.get_Item(lines.size() - 1)).hasTrailingBreak();
				this.owner.setContentWidth(((LayoutNode) lines.get_Item(0)).getStartOffset());
				this.owner.setContentHeight(((LayoutNode) lines.get_Item(lines.size() - 1)).getEndOffset());
			} else {
				this.owner.setContentWidth(0);

				this.owner.setContentHeight(0);
			}

			// Normalization runs on the flattened list before the owner is marked as laid out.
			PositionList.normalize(list);
			this.owner.setLaidOut(true);
			return list;
		}

		@Override
		protected <T> void layoutFragments(LayoutListener<T> listener, LayoutContext context) {
			// Fragment layout is delegated to the container instead of being done here.
			getContainer().layoutFragments(listener, context);
		}

		@Override
		protected int getWidthLimit() {
			// The width limit is the element style's line limit, not the size range.
			return ((ElementStyle) owner.macroBlockEncoder).getLineLimit();
		}
	}
}
