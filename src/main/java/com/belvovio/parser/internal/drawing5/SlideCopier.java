/*
 * Moves slide data between a record-based slide container and a DOM slide, in both directions.
 * prepareSlide builds the DOM side: it imports shapes, copies the style records and colour scheme
 * into the slide's colour settings, and then, for target type 4, recolours text shadows. copySlide
 * goes the other way: it fills the slide atom's flags, exports shapes with the warning sink in
 * exporting mode, links the slide to its master or layout through copyLayoutReference, writes the
 * atom and saves the transition. Both paths cast the container to LayoutRecordList and the slide
 * to Slide.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.records2.LayoutRecordList;
import com.belvovio.parser.internal.records2.PaletteRecord2;
import com.belvovio.parser.internal.records2.ParentRecord;
import com.belvovio.parser.internal.records2.ShapeIdRecord2;
import com.belvovio.parser.internal.records2.ShapeRecord2;
import com.belvovio.parser.internal.records2.TimestampRecord2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class SlideCopier {

	static void prepareSlide(ConversionContext cx) {
		Slide target = (Slide) cx.getSlide();
		// This check fails before any shapes are imported or settings are copied.
		if (target == null) {
			throw new NullReferenceException("Can't create target DOM Slide!");
		}
		LayoutRecordList records = (LayoutRecordList) cx.getContainer();
		target.setHidden(false);
		FrameUtils.importShapes(cx);
		SlideTarget settings = target.getColorSettings();
		copySlideSettings(settings, records);
		copyShadowEffects(cx);
	}

	/**
	 * Transfers the two style records and the colour scheme from the record list onto the slide's
	 * colour settings.
	 */
	static void copySlideSettings(SlideTarget settings, LayoutRecordList records) {
		settings.setStyleRecordB(records.getStyleRecordB());
		settings.setStyleRecordA(records.getStyleRecordA());
		settings.setColorScheme(records.getColorScheme());

	}

	// Recolours text shadows so that they stay visible against the shape or slide fill.
	private static void copyShadowEffects(ConversionContext cx) {
		// Only target type 4 gets shadow recolouring; for any other type the method returns
		// without changing a shape.
		if (cx.getTargetType() != 4) {
			return;
		}

		Iterator iterator = cx.getShapeLoaders().iterator();
		try {
			while (iterator.hasNext()) {
				ShapeLoader el = (ShapeLoader) iterator.next();
				// Only loaders of kind 3 that are neither skipped nor already processed reach the
				// IAutoShape cast below.
				if (el.isSkipped() || el.isProcessed() || el.getKind() != 3) {
					continue;
				}
				IAutoShape shape = (IAutoShape) el.getResult().getShape();
				TextFrame txFrame = ObjectCasts.castTo(shape.getTextFrame(), TextFrame.class);
				if (txFrame == null || txFrame.isEmptyText() || txFrame.isTextHidden()) {
					continue;
				}
				// Both effective fills are read once per shape and reused for every portion in its
				// paragraphs.
				IFillFormatEffectiveData autoShapeEffectiveFormat = shape.getFillFormat().getEffective();
				IBackgroundEffectiveData slideEffectiveFormat = cx.getSlide().getBackground().getEffective();

				Iterator paragraphs = shape.getTextFrame().getParagraphs().iterator();
				try {
					while (paragraphs.hasNext()) {
						Iterator portions = ((IParagraph) paragraphs.next()).getPortions().iterator();
						try {
							while (portions.hasNext()) {
								IPortionFormat portionFormat = ((IPortion) portions.next()).getPortionFormat();
								IPortionFormatEffectiveData effectivePortionFormat = portionFormat.getEffective();
								IOuterShadowEffectiveData shadow = effectivePortionFormat.getEffectFormat().getOuterShadowEffect();
								if (shadow == null) {
									continue;
								}
								// The text colour defaults to black and is replaced by the
								// portion's own colour when its fill type is 1.
								Color2 shapeColor = Color2.getBlack().copy();
								if (effectivePortionFormat.getFillFormat().getFillType() == 1) {
									((ColorSource) effectivePortionFormat.getFillFormat()).getColor().copyTo(shapeColor);
								}
								// slideColor starts as grey (200,200,200) and ends up as the
								// shadow colour to apply; it also serves as the background when
								// only the slide fill is type 2.
								Color2 slideColor = Color2.fromArgb(255, 200, 200, 200).copy();
								// Recolouring happens only when the slide fill is type 1 or 2, or
								// the shape fill is type 1; otherwise no portion's shadow is
								// changed.
								if (slideEffectiveFormat.getFillFormat().getFillType() == 1
										|| slideEffectiveFormat.getFillFormat().getFillType() == 2
										|| autoShapeEffectiveFormat.getFillType() == 1) {
									// The background colour comes from the shape's own type-1 fill
									// first, then from the slide's type-1 fill, and otherwise from
									// the grey default.
									Color2 autoShapeColor = new Color2();
									if (autoShapeEffectiveFormat.getFillType() == 1) {
										((ColorSource) autoShapeEffectiveFormat).getColor().copyTo(autoShapeColor);
									} else if (slideEffectiveFormat.getFillFormat().getFillType() == 1) {
										((ColorSource) slideEffectiveFormat.getFillFormat()).getColor().copyTo(autoShapeColor);
									} else {
										slideColor.copyTo(autoShapeColor);
									}
									// l1 is the background brightness, l2 the text brightness and
									// l3 the grey default's brightness.
									float l1 = autoShapeColor.getBrightness();
									float l2 = shapeColor.getBrightness();
									float l3 = slideColor.getBrightness();
									// A background brightness strictly between 0 and 0.942 gives a
									// black shadow for non-black text and a white shadow for black
									// text; for example, background 0.5 with text 0.3 gives black.
									// A fully black background gives white only when the text is
									// no brighter than the grey. At 0.942 or above, the grey is
									// kept.
									if (l1 > 0.0f && l1 < 0.942f) {
										(l2 > 0.0f ? Color2.getBlack() : Color2.getWhite()).copyTo(slideColor);
									} else if (l1 == 0.0f && l2 <= l3) {
										Color2.getWhite().copyTo(slideColor);
									}
									// Comparing ARGB values leaves alone any portion whose
									// effective shadow already has the chosen colour.
									if (((OuterShadowEffectiveData) shadow).getColorData().toArgb() != slideColor.toArgb()) {
										OuterShadow clone;
										// When the shadow is effective but not set on this
										// portion, a local shadow is enabled and seeded with the
										// effective distance, blur, direction and alignment, so
										// that only its colour differs.
										if (portionFormat.getEffectFormat().getOuterShadowEffect() == null) {
											portionFormat.getEffectFormat().enableOuterShadowEffect();
											clone = (OuterShadow) portionFormat.getEffectFormat().getOuterShadowEffect();
											clone.setDistance(shadow.getDistance());
											clone.setBlurRadius(shadow.getBlurRadius());
											clone.setDirection(shadow.getDirection());
											clone.setRectangleAlign(shadow.getRectangleAlign());
										} else {
											clone = (OuterShadow) portionFormat.getEffectFormat().getOuterShadowEffect();
										}
										((ColorFormat) clone.getShadowColor()).setColor(slideColor.copy());
										// Writes the recoloured shadow back to the portion's
										// effect format.
										portionFormat.getEffectFormat().setOuterShadowEffect(clone);
									}
								}
							}
						} finally {
							// Each iterator is disposed in a finally block when it implements
							// IDisposable, even if a cast inside the loop throws.
							if (ObjectCasts.isInstance(portions, IDisposable.class)) {
								((IDisposable) portions).dispose();
							}
						}
					}
				} finally {
					if (ObjectCasts.isInstance(paragraphs, IDisposable.class)) {
						((IDisposable) paragraphs).dispose();
					}
				}
			}
		} finally {
			if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
	}

	public static void copySlide(SlideContext cx) {
		LayoutRecordList records = (LayoutRecordList) cx.getContainer();
		WarningSink2 warnings = cx.getWarningSink();
		Slide target = (Slide) cx.getSlide();
		ShapeRecord2 shiprec = cx.getSlideRecord();
		// Related context 0 is treated as the master, both here and in copyLayoutReference.
		SlideContext master = cx.getRelated(0);
		shiprec.setSlideId(target.getIdInfo().getSlideId());
		ParentRecord parent = records.getSlideAtom();
		// The notes reference is cleared to 0, and the follow-master-background flag is set only
		// when the background type is -1.
		parent.setNotesIdRef(0L);
		parent.setFollowMasterBackground(target.getBackground().getType() == -1);
		parent.setFollowMasterObjects(target.getShowMasterShapes());
		// sameTheme holds when the slide has its own scheme that is not the master's. In that case
		// the follow-scheme flag receives isMasterScheme, which is then false. Otherwise the flag
		// follows the master unless theme override is enabled.
		boolean sameTheme = target.getColorSettings().getColorScheme() != null && !target.getColorSettings().isMasterScheme();
		warnings.setMasterSlide(master.getSlide());
		if (sameTheme) {
			parent.setFollowMasterScheme(target.getColorSettings().isMasterScheme());
		} else {
			parent.setFollowMasterScheme(!target.getThemeManager().isOverrideThemeEnabled());
		}
		// The exporting flag on the warning sink is set only around the shape export.
		warnings.setExporting(true);
		FrameUtils.exportShapes(cx);
		warnings.setExporting(false);

		copyLayoutReference(cx);

		// An existing palette record is updated in place; when there is none, the slide's scheme
		// is set on the records directly.
		if (sameTheme) {
			PaletteRecord2 palette = records.getColorScheme();
			if (palette != null) {
				palette.copyFrom(target.getColorSettings().getColorScheme());
			} else {
				records.setColorScheme(target.getColorSettings().getColorScheme());
			}
		}
		if (cx.hasLayout()) {
			cx.setLayoutUsed(true);
		}
		// A blank layout gets geometry 16 with all eight placeholder type slots zeroed; any other
		// layout maps its layout type through AdjustConverter.
		if (target.getLayoutSlide() != null) {
			if (cx.isBlankLayout()) {
				parent.setGeometry(16);
				for (int i = 0; i < 8; i++) {
					parent.getPlaceholderTypes()[i] = 0;
				}
			} else {
				parent.setGeometry(AdjustConverter.toGeometry(target.getLayoutSlide().getLayoutType()));
			}
		}
		warnings.writeRecord(parent, false);
		// After the atom is written, the placeholder slots are zeroed again whenever the geometry
		// is 16, including when it was already 16 and no layout slide was set.
		if (parent.getGeometry() == 16) {
			for (int i = 0; i < 8; i++) {
				parent.getPlaceholderTypes()[i] = 0;
			}
		}
		SlideTransitionCodec.saveTransition(cx);
	}

	private static void copyLayoutReference(SlideContext cx) {
		Slide target = (Slide) cx.getSlide();
		LayoutRecordList records = (LayoutRecordList) cx.getContainer();
		ParentRecord parent = records.getSlideAtom();
		SlideContext layout = null;
		// Without a layout, the master reference points at related context 3, or at the master
		// (index 0) when context 3 is null.
		if (!cx.hasLayout()) {
			layout = cx.getRelated(3);
			layout = layout == null ? cx.getRelated(0) : layout;
			parent.setMasterIdRef(layout.getSlideRecord().getSlideId());
			return;

		}
		SlideContext master = cx.getRelated(0);
		LayoutSlide layoutSlide = (LayoutSlide) target.getLayoutSlide();
		// The layout is matched by identity: it is the first of the master's layouts whose slide
		// is the same object as this slide's layout slide.
		Iterator iterator = master.getLayouts().iterator();
		try {
			while (iterator.hasNext()) {
				SlideContext element = (SlideContext) iterator.next();
				if (layoutSlide == element.getSlide()) {
					layout = element;
					break;
				}
			}
		} finally {
			if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		if (layout == null) {
			throw new ArgumentOutOfRangeException("Mismatch layout for slide!");
		}
		// When the layout shares the master's container, a shape id record holds the master record
		// id as unsigned 32 bits and the layout instance id's low 16 bits (0x12345 becomes
		// 0x2345), and the reference points at the master. Otherwise, a timestamp record holds the
		// master id and the reference points at the layout.
		if (master.getContainer() == layout.getContainer()) {
			ShapeIdRecord2 idRecord = new ShapeIdRecord2();
			idRecord.setMasterId(master.getRecordId() & 0xffffffffL);
			idRecord.setInstanceId(layout.getInstanceId() & 0xffff);
			records.setShapeIdRecord(idRecord);
			parent.setMasterIdRef(master.getSlideRecord().getSlideId());
		} else {
			TimestampRecord2 timeRecord = new TimestampRecord2();
			timeRecord.setMasterId(master.getRecordId() & 0xffffffffL);
			records.setTimestampRecord(timeRecord);
			parent.setMasterIdRef(layout.getSlideRecord().getSlideId());
		}
	}
}
