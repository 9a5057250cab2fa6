/*
 * Copies shape properties in both directions between a parsed markup model
 * (AbstractChartProperties) and an IAutoShape. applyToShape reads the model into the shape, and
 * fillFromShape writes the shape back into the model. Both methods branch on the model's concrete
 * type (Shape2, SlideShape or DiagramShape2) to choose which fields move. They then handle
 * non-visual properties, locks, style, extensions, text and fill, sharing state through the
 * ShapeFormatData object behind the shape. Many steps mirror each other across the two methods, so
 * a field changed in one usually needs the matching change in the other.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidCastException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.AbstractChartProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramShape2;
import com.belvovio.parser.internal.c.a.s.internal.markup.FontInfo;
import com.belvovio.parser.internal.c.a.s.internal.markup.Shape2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBoxShapeProperties;

class AutoShapeProperties {
	public static void applyToShape(IAutoShape autoShape, AbstractChartProperties p,
			SlideComponentRegistry registry) {
		// A null model is a quiet no-op, while a null shape is an argument error. Because the
		// model is checked first, a null shape paired with a null model still returns without
		// throwing.
		if (p == null) {
			return;
		}
		if (autoShape == null) {
			throw new ArgumentNullException("autoShape");
		}

		// Both casts must succeed before anything is written, so a failed cast throws and leaves
		// the shape untouched.
		Shape shape = ObjectCasts.castTo(autoShape, Shape.class);
		if (shape == null) {
			throw new InvalidCastException("Cannot cast the parameter 'autoShape' to the type 'Shape'.");
		}

		ShapeFormatData asShape = ObjectCasts.castTo(shape.v6(), ShapeFormatData.class);
		if (asShape == null) {
			throw new InvalidCastException("Cannot cast asShape.PPTUnsupportedProps to the type 'AutoShapePPTXUnsupportedProps'.");
		}

		// Only the first matching type branch runs. A model of none of these three types skips
		// straight to the shared steps below.
		if (ObjectCasts.isInstanceOf(p, Shape2.class)) {
			autoShape.setUseBackgroundFill(p.isVisible());
		}
		else if (ObjectCasts.isInstanceOf(p, SlideShape.class)) {
			// Zeroes the offset in the model's non-visual shape properties before
			// applyNonVisualShapeProps reads those same properties below. This changes the input
			// model as well as what the shape receives.
			p.getFontInfo().getNonVisualShapeProps().setOffset(0L);
			// Alt text is taken from the model's title and the shape's title from the model's
			// description. fillFromShape maps them back the same way (title from alt text,
			// description from title), so a round trip returns each value to its original model
			// field.
			asShape.setAltText(p.getTitle());
			asShape.setTitle(p.getDescription());
			asShape.setVisible(p.isSelected());
			asShape.setLocked(p.isEnabled());
		}
		else if (ObjectCasts.isInstanceOf(p, DiagramShape2.class)) {
			asShape.setDescription(p.getName());
			asShape.setLineData(p.getFormatInfo());
		}

		ShapeFillWriter.write(autoShape, p.getStyleInfo(), registry.getContext());

		FontInfo fontInfo = p.getFontInfo();

		ShapeXmlImporter.applyNonVisualDrawingProps(autoShape, fontInfo.getNonVisualDrawingProps(), registry);
		ShapeXmlImporter.applyNonVisualShapeProps(autoShape, fontInfo.getNonVisualShapeProps(), registry);

		TextBoxShapeProperties textBoxProps = fontInfo.getTextBoxProperties();
		// If the model returns null for fontInfo or textBoxProps, these calls throw
		// NullPointerException partway through, after the fill and non-visual properties have
		// already been applied.
		ShapeLockApplier.apply(autoShape.getAutoShapeLock(), textBoxProps.getSpLocks());
		ShapeStyleApplier.applyShapeStyleRef(autoShape, p.getStartPosition());
		asShape.setExtensions(textBoxProps.getExtLst());

		// Adds an empty text frame first, so the frame read on the next line exists before
		// captureModel fills it from the model's text data.
		autoShape.addTextFrame("");

		TextFrameMapper.captureModel(autoShape.getTextFrame(), p.getFill(), registry.getContext());
		((AutoShape)autoShape).w9(textBoxProps.isTxBox());

		// fillFromShape reads this stored owner back into the model for Shape2 and DiagramShape2
		// models.
		asShape.setFillData(p.getOwner());

		// Called last, once every property above has been set on the shape.
		shape.xb();
	}

	/**
	 * Unlike applyToShape, this method does no argument checks. A shape that is not an AutoShape
	 * throws ClassCastException, and a null shape or shapeIds throws NullPointerException.
	 */
	public static void fillFromShape(IAutoShape autoShape, AbstractChartProperties p, ShapeIdRegistry shapeIds, ShapeDataSource dataSource) {
		ShapeFormatData asShape = ((AutoShape) autoShape).w9();
		DocumentContext context = shapeIds.getSlide();

		if (ObjectCasts.isInstanceOf(p, Shape2.class)) {
			p.setVisible(autoShape.getUseBackgroundFill());
			p.setOwner(asShape.getFillData());

		}
		else if (ObjectCasts.isInstanceOf(p, SlideShape.class)) {
			// Unlike the other two branches, this one writes the data source into the shape
			// instead of copying fill data into the model.
			asShape.setFillData(dataSource.getSource());
			p.setTitle(asShape.getAltText());
			p.setDescription(asShape.getTitle());
			p.setSelected(asShape.isVisible());
			p.setEnabled(asShape.isLocked());
		}
		else if (ObjectCasts.isInstanceOf(p, DiagramShape2.class)) {
			p.setName(asShape.getDescription());
			p.setFormatInfo(asShape.getLineData());
			p.setOwner(asShape.getFillData());
		}

		// Runs only when the id registry has a context and the shape has a text frame. An autofit
		// type of 1 refreshes the frame's ut_3 before the text is read further down.
		if (shapeIds.getContext() != null && autoShape.getTextFrame() != null) {
			if (autoShape.getTextFrame().getTextFrameFormat().getAutofitType() == 1) {
				FrameRefresher.refresh(((TextFrame) autoShape.getTextFrame()).ut_3);
			}

		}

		final FontInfo fontInfo = p.getFontInfo();

		ShapeXmlImporter.writeNonVisualDrawingProps(autoShape, fontInfo.getNonVisualDrawingProps(), context);
		ShapeXmlImporter.writeApplicationNonVisualProps(autoShape, fontInfo.getNonVisualShapeProps(), context);
		// Declared final because the lock callback below captures it.
		final TextBoxShapeProperties textBoxProps = fontInfo.getTextBoxProperties();

		// Locks are passed as a callback, so addSpLocks is called only if applyLazy invokes it.
		// The delegate id puts the identity hash of textBoxProps in front of a fixed method-path
		// string, so each properties object gets a distinct id.
		ShapeLockApplier.applyLazy(autoShape.getAutoShapeLock(), new DelegateCallback() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(textBoxProps)
						+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingShapePropsElementData.AddSpLocks()";
			}

			public ShapeLocks2 getShapeLocks() {
				return textBoxProps.addSpLocks();
			}
			
			@Override
			public Object invoke() {
				return getShapeLocks();
			}
		});

		textBoxProps.setExtLst(asShape.getExtensions());

		// Uses the same lazy pattern for style: the model's end position is fetched only when the
		// callback is invoked, with an id keyed to the identity of p. applyToShape reads style
		// from the start position instead.
		ShapeStyleApplier.applyStyleReferences(autoShape.getShapeStyle(), new DelegateCallback() {
			
			@Override
			public String getDelegateId() {
				return System.identityHashCode(p)
						+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseCT_ShapeElementData.AddStyle()";
			}

			public ShapeStyle getShapeStyle() {
				return p.getEndPosition();
			}
			
			@Override
			public Object invoke() {
				return getShapeStyle();
			}
		});

		// Maps the text body only for shapes with no placeholder or with a placeholder whose type
		// is not 14. For type 14, the model's outline is never requested.
		if (autoShape.getPlaceholder() == null || autoShape.getPlaceholder().getType() != 14) {
			TextFrameMapper.applyModelLazy(autoShape.getTextFrame(), new DelegateCallback() {
				
				@Override
				public String getDelegateId() {
					return System.identityHashCode(p)
							+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseCT_ShapeElementData.AddTxBody()";
				}

				public TextBody getTextBody() {
					return p.getOutline();
				}
				
				@Override
				public Object invoke() {
					return getTextBody();
				}
			}, context);
		}

		// Fill is written last here, using the slide context rather than the registry context that
		// applyToShape uses.
		ShapeFillWriter.write(autoShape, p.getStyleInfo(), context);

		// Mirrors the w9 call in applyToShape by storing whether the shape is a text box back into
		// the model's text box properties.
		textBoxProps.setTxBox(autoShape.isTextBox());

	}
}
