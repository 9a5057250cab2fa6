/*
 * Builds a layout slide for a master slide and fills it with auto shapes. getOrCreateLayoutSlide
 * must run before addShape, which adds shapes to the layout's group. A pending offset and extent,
 * text style and anchor may be set before addShape; each applies to the next created shape and is
 * then cleared. addShape also looks up a master placeholder of the requested type, whose
 * first-paragraph formatting applyPlaceholderFormat later copies onto portions. scaleX and scaleY
 * map a 720 by 540 space onto the slide size.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

class MasterSlideShapes {
	/**
	 * Only affects a layout slide created after this call.
	 */
	final void setSlideType(byte value) {
		slideType = value;
	}

	public final float getScaleX() {
		return scaleX;
	}

	public final float getScaleY() {
		return scaleY;
	}

	/**
	 * The name, slide type and defaults apply only on first creation; later calls return the same
	 * layout whatever the name.
	 */
	final LayoutSlide getOrCreateLayoutSlide(String name) {
		if (layoutSlide == null) {
			layoutSlide = new LayoutSlide(masterSlide, slideType);
			layoutSlide.getProperties().setDefaults(((Presentation)masterSlide.getPresentation()).getDocumentContext().getDefaultStyle());
			layoutSlide.setName(name);
			layoutSlide.getProperties().setPreserved(true);

			GroupShape group = layoutSlide.groupShape;
			group.getFillFormat().setOffset(PointD2.ZERO.copy());
			group.setExtent(PointD2.ZERO.copy());
			group.setOrigin(PointD2.ZERO.copy());
			group.setGroupOffset(PointD2.ZERO.copy());
			group.setAlternativeText("");
			group.setName("");
		}

		return layoutSlide;
	}

	private IMasterSlide masterSlide;
	private LayoutSlide layoutSlide = null;
	private byte slideType;
	private long shapeCounter = 0;

	// Placeholder properties.
	private AutoShape placeholderShape;
	private TextFrame placeholderFrame;

	//Shape properties
	public AutoShape autoShape;
	/**
	 * The last shape created, or null when the last addShape created none.
	 */
	private AutoShape currentShape;

	/**
	 * Returns null when placeholder types 4, 5 or 6 have no match on the master; pending values
	 * then wait for the next created shape.
	 */
	final AutoShape addShape(String prefix, byte geometryType, byte placeholderScale, byte placeholderType) {
		boolean create = true;
		// applyPlaceholderFormat copies from this placeholder, or does nothing if null, until the
		// next addShape; autoShape gets the placeholder, not the new shape.
		placeholderShape = findPlaceholder(placeholderType);

		if (placeholderShape != null) {
			placeholderFrame = placeholderShape.getInternalTextFrame();
			autoShape = placeholderShape;
		} else {
			placeholderFrame = null;
			autoShape = null;
			switch (placeholderType) {
				case 4:
				case 5:
				case 6:
					create = false; // No new shape for these placeholder types.
			}
		}

		if (create) {
			// Incremented before use, so the first shape is numbered 1.
			++shapeCounter;
			currentShape = ((ShapeCollection)layoutSlide.groupShape.getShapes()).createEmptyAutoShape();

			currentShape.clearContent();

			// Apply stored properties for new shape
			if (hasPendingFormat) {
				currentShape.getFillFormat().setOffset(pendingOffset.copy());
				currentShape.setExtent(pendingExtent.copy());
				hasPendingFormat = false;
			}

			currentShape.setAlternativeText("");
			// E.g. prefix "Title" and the first shape give "Title 1".
			currentShape.setName(StringHelper.concat(new String[] { prefix, " ", UInt32Helper.toString(shapeCounter) }));
			// The index is the counter minus one as an unsigned 32-bit value: counter 1 gives 0.
			currentShape.setup(geometryType, placeholderScale, placeholderType, (shapeCounter & 0xffffffffL) - 1L & 0xffffffffL, false);
			currentShape.getAutoShapeLock().setGroupingLocked(true);
			currentShape.addTextFrame("");
			// Clears any paragraphs after creating the frame so the shape starts with no text.
			currentShape.getTextFrame().getParagraphs().clear();

			// Apply pending text style if set
			if (pendingTextStyle != null) {
				((TextStyle)currentShape.getTextFrame().getTextFrameFormat().getTextStyle()).copyFrom(pendingTextStyle);
				pendingTextStyle = null;
			}

			// Apply pending anchor if set
			if (pendingAnchor != -1) {
				currentShape.getTextFrame().getTextFrameFormat().setAnchoringType(pendingAnchor);
				pendingAnchor = -1;
			}

			return currentShape;
		} else {
			currentShape = null;
		}

		return null;
	}

	private boolean hasPendingFormat = false;
	private PointD2 pendingOffset = new PointD2();
	private PointD2 pendingExtent = new PointD2();
	private TextStyle pendingTextStyle;
	/**
	 * -1 means no anchor is pending.
	 */
	private byte pendingAnchor = -1;

	public final void setPendingOffsetAndExtent(double xOffset, double yOffset, double width, double height) {
		pendingOffset = new PointD2(xOffset, yOffset);
		pendingExtent = new PointD2(width, height);
		hasPendingFormat = true;
	}

	public final void setPendingTextStyle(TextStyle textStyle) {
		pendingTextStyle = textStyle;
	}

	public final void setPendingAnchor(byte anchorType) {
		pendingAnchor = anchorType;
	}

	MasterSlideShapes(IMasterSlide masterSlide, byte slideType) {
		this.masterSlide = masterSlide;
		this.slideType = slideType;
		initScale();
	}

	private void initScale() {
		// E.g. an internal width of 960 gives scaleX 960 / 720 = 1.333.
		scaleX = ((SlideSize)masterSlide.getPresentation().getSlideSize()).toInternalSize().getWidth() / 720f;
		scaleY = ((SlideSize)masterSlide.getPresentation().getSlideSize()).toInternalSize().getHeight() / 540f;
	}

	private float scaleX = 1;
	private float scaleY = 1;

	/**
	 * Returns the first master shape, in iteration order, that is an AutoShape with a placeholder
	 * of the given type, or null.
	 */
	private AutoShape findPlaceholder(byte placeholderType) {
		Iterator iterator = masterSlide.getShapes().iterator();
		try {
			while (iterator.hasNext()) {
				IShape shape = (IShape)iterator.next();
				AutoShape autoShape = ObjectCasts.castTo(shape, AutoShape.class);

				if (autoShape != null && autoShape.getPlaceholder() != null && autoShape.getPlaceholder().getType() == placeholderType) {
					return autoShape;
				}
			}
		}
		finally {
			if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
				((IDisposable)iterator).dispose();
			}
		}

		return null;
	}

	final void applyPlaceholderFormat(Portion portion) {
		if (placeholderFrame == null) { return; }

		((ParagraphFormat)portion.getParagraph().getParagraphFormat()).copyFrom((ParagraphFormat)placeholderFrame.getParagraphs().get_Item(0).getParagraphFormat());

		// The placeholder frame must have a first paragraph; portion formatting comes from its
		// first portion, else from its end-paragraph format when set, else nothing is copied.
		if (placeholderFrame.getParagraphs().get_Item(0).getPortions().getCount() > 0) {
			((PortionFormat)portion.getPortionFormat()).copyFrom((BasePortionFormat)(PortionFormat)placeholderFrame.getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat());
		} else if (((Paragraph)placeholderFrame.getParagraphs().get_Item(0)).getEndParagraphPortionFormat() != null) {
			((PortionFormat)portion.getPortionFormat()).copyFrom((BasePortionFormat)(PortionFormat)((Paragraph)placeholderFrame.getParagraphs().get_Item(0)).getEndParagraphPortionFormat());
		}
	}
}
