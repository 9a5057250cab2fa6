/*
 * Turns presentation shapes into drawing markup. writeShape checks the runtime class and shape
 * type of a shape, asks the caller's NodeFactory for a matching element (rect, ellipse, frame,
 * line, connector, custom-shape or g) and passes it to a type-specific writer. Most writers follow
 * the same order: create a new graphic style from the writer, put its name on the element, apply
 * the shape's frame format, fill the style's graphic-properties with fill, line and shadow data,
 * and then add any text. Groups call back into writeShape with a factory bound to the group
 * element, so nested shapes are written inside it. The OdfWriter is shared by all calls: it holds
 * the style table and the export context, which decides whether images are embedded or linked.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Convert;
import com.belvovio.parser.internal.c.a.s.dotnet.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Uri;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Matrix;
import com.belvovio.parser.internal.c.a.s.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MatrixConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawConnector;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawCustomShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawGroup;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawImage;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawLine;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawTextBox;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject.NodeFactory;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfTable;
import com.belvovio.parser.internal.c.a.s.internal.transforms.PointTransform;

import java.util.Iterator;

class ShapeWriter {
	public static void writeShape(IShape shape, NodeFactory nodeFactory, OdfWriter writer) {
		// castTo gives null unless the shape is a SmartArtShape. A non-null result therefore sends
		// SmartArt nodes down the geometry path even when they are not AutoShapes; for a plain
		// AutoShape, the next block falls back to a direct cast.
		GeometryShape geometryShape = (GeometryShape) ObjectCasts.castTo(shape, SmartArtShape.class);

		if (ObjectCasts.isInstanceOf(shape, AutoShape.class) || geometryShape != null) {
			if (geometryShape == null)
				geometryShape = (GeometryShape) shape;

			// The checks run in this order. Type 5 with neither a text frame nor a placeholder
			// becomes a rect, and type 35 becomes an ellipse. Text shapes become a frame with a
			// text box, type 1 becomes a line and type 0 becomes a custom-shape. Anything else
			// goes to preset or path geometry. A type-5 shape that has a text frame or a
			// placeholder skips the rect and is caught by isTextShape.
			if (geometryShape.getShapeType() == 5 && getTextFrame(geometryShape) == null
					&& shape.getPlaceholder() == null)
				writeRectangle(geometryShape, (DrawElement) nodeFactory.create("rect").getElement(), writer);
			else if (geometryShape.getShapeType() == 35)
				writeEllipse(geometryShape, (OdfShape) nodeFactory.create("ellipse").getElement(), writer);
			else if (isTextShape(geometryShape))
				writeTextBox(geometryShape, (DrawFrame) nodeFactory.create("frame").getElement(), writer);
			else if (geometryShape.getShapeType() == 1)
				writeLineShape(geometryShape, (DrawLine) nodeFactory.create("line").getElement(), writer);
			else if (geometryShape.getShapeType() == 0)
				writeCustomShape(geometryShape, (DrawCustomShape) nodeFactory.create("custom-shape").getElement(), writer);
			else
				writeGeometryShape(geometryShape, nodeFactory, writer);
		}
		else if (ObjectCasts.isInstanceOf(shape, Connector.class))
			writeConnector((Connector) shape, (DrawConnector) nodeFactory.create("connector").getElement(), writer);
		else if (ObjectCasts.isInstanceOf(shape, IPictureFrame.class)) {
			// Picture-like frames get the fixed style name "standard" instead of a generated
			// graphic style. Audio and video frames also pass the IPictureFrame test, so they are
			// split off before the cast to PictureFrame.
			DrawFrame frame = (DrawFrame) nodeFactory.create("frame").getElement();
			frame.setStyleName("standard");
			IAudioFrame audioFrame = (IAudioFrame) ObjectCasts.castTo(shape, IAudioFrame.class);

			if (audioFrame != null)
				MediaFrameSerializer.exportAudioFrame(audioFrame, frame, writer.getExportContext());
			else {
				IVideoFrame videoFrame = (IVideoFrame) ObjectCasts.castTo(shape, IVideoFrame.class);

				if (videoFrame != null)
					MediaFrameSerializer.exportVideoFrame(videoFrame, frame, writer.getExportContext());
				else
					writePictureFrame((PictureFrame) shape, frame, writer);

			}
		}
		else if (ObjectCasts.isInstanceOf(shape, Table.class)) {
			// Tables are wrapped in a frame that carries the graphic style and the shape's frame
			// format.
			DrawFrame table1 = (DrawFrame) nodeFactory.create("frame").getElement();
			OdfStyle tableStyle = writer.createStyle("gr", 9);
			table1.setStyleName(tableStyle.getStyleName());
			ShapeTextWriter.applyShapeFormat(shape, table1);
			// The table element is created as a child of the frame, not through the caller's
			// factory.
			writeTable((Table) shape, (OdfTable) table1.create("table").getElement(), writer);
		}
		else if (ObjectCasts.isInstanceOf(shape, OleObjectFrame.class)) {
			DrawFrame frame = (DrawFrame) nodeFactory.create("frame").getElement();
			OdfStyle graphicStyle = writer.createStyle("gr", 9);
			frame.setStyleName(graphicStyle.getStyleName());
			ShapeTextWriter.applyShapeFormat(shape, frame);
			// The anonymous factory lets the lookup create nodes under graphicStyle. Its delegate
			// id joins the style's identity hash with a fixed tag, so two style objects never
			// share an id prefix. The same pattern recurs in the other writers below.
			GraphicProperties gp = (GraphicProperties) CssValueHelper.
					findNamedObjectOrDefault(GraphicProperties.class,
							"graphic-properties",
							graphicStyle.getPropertyElements(),
							new NamedObject.NodeFactory() {
								@Override
								public String getDelegateId() {
									return System.identityHashCode(graphicStyle) +
											"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
								}

								@Override
								public NamedObject create(String name) {
									return graphicStyle.create(name);
								}
							});
			frame.setStyleName(graphicStyle.getStyleName());
			// Fill, line and shadow data go into the OLE frame's graphic-properties before the OLE
			// content itself is written.
			writeShapeFormat((OleObjectFrame) shape, gp, writer);
			OleObjectFrameWriter.writeOleFrame((OleObjectFrame) shape, frame, writer.getExportContext());
		}
		else if (ObjectCasts.isInstanceOf(shape, Chart.class) || ObjectCasts.isInstanceOf(shape, Ink.class)) {
			// Charts and ink are exported as a temporary picture frame holding their SVG rendering
			SvgImage img = new SvgImage(ShapeConverter.renderShapeToSvg((Shape) shape));
			// The SVG rendering is added to the presentation's image collection so the temporary
			// picture frame can point at it. After the frame is written it is removed from the
			// collection, and the finally block disposes it even when writing throws.
			PPImage image = (PPImage) shape.getPresentation().getImages().addImage(img);

			try {
				// The temporary frame is parented to the slide's shape collection and copies the
				// chart or ink position and size, with no flips and zero rotation.
				PictureFrame picFrame = new PictureFrame((ParentContainer) shape.getSlide().getShapes());
				picFrame.getPictureFormat().setPictureFillMode(1);
				picFrame.getGeometryData().setGeometryType(5);
				picFrame.setFrame(new ShapeFrame(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight(),
						(byte) 0, (byte) 0, 0.0F));
				picFrame.getPictureFormat().getPicture().setImage(image);
				DrawFrame frame = (DrawFrame) nodeFactory.create("frame").getElement();
				// The temporary frame goes through the normal picture path, so the chart or ink is
				// exported as an image element inside a frame.
				writePictureFrame(picFrame, frame, writer);
				((ImageCollection) shape.getPresentation().getImages()).removeImage((IPPImage) image);
			}
			finally {
				if (image != null)
					image.dispose();
			}
		}
		else if (ObjectCasts.isInstanceOf(shape, GroupShape.class) || ObjectCasts.isInstanceOf(shape, SmartArt.class)) {
			SmartArt smartArt = (SmartArt) ObjectCasts.castTo(shape, SmartArt.class);
			// For SmartArt, the layout helper's group shape is written, so the diagram is exported
			// as an ordinary group of its drawn shapes.
			IGroupShape gs = smartArt != null ? smartArt.getLayoutHelper().getGroupShape() : (GroupShape) shape;

			// When the group has no shape collection, nothing is written and the factory is never
			// called.
			if (gs.getShapes() != null)
				writeGroup((GroupShape) gs, (DrawGroup) nodeFactory.create("g").getElement(), writer);
		}
	}

	/**
	 * All three parts write into the same graphic-properties object, in the order fill, line,
	 * shadow.
	 */
	public static void writeShapeFormat(Shape shape, GraphicProperties gs, OdfWriter writer) {
		writeFill(shape, gs, writer);
		writeLineFormat(shape, gs, writer);
		writeEffects(shape, gs, writer);
	}

	private static void writeFill(Shape shape, GraphicProperties gs, OdfWriter writer) {
		FillFormatWriter.write(getEffectiveFill(shape), new PictureFillFormatContext(gs),
				writer.getExportContext());
	}

	/**
	 * Picks the fill that is actually shown. If an AutoShape has background fill turned on and its
	 * own fill type is -1, the effective fill of the slide background is used. If the shape is not
	 * on a Slide, or those conditions fail, the shape's own effective fill is used.
	 */
	private static IFillFormatEffectiveData getEffectiveFill(Shape shape) {
		IFillFormatEffectiveData fillFormat = null;
		AutoShape autoShape = (AutoShape) ObjectCasts.castTo(shape, AutoShape.class);

		if (autoShape != null && autoShape.getUseBackgroundFill() && autoShape.getFillFormat().getFillType() == -1) {
			Slide slide = (Slide) ObjectCasts.castTo(autoShape.getSlide(), Slide.class);

			// fillFormat stays null when the owner is not a Slide, so the fallback below still
			// runs.
			if (slide != null)
				fillFormat = ((Background) slide.getBackground()).getEffective().getFillFormat();

		}

		if (fillFormat == null)
			fillFormat = ((FillFormat) shape.getFillFormat()).getEffective();

		return fillFormat;
	}

	private static void writeLineFormat(Shape shape, GraphicProperties gs, OdfWriter writer) {
		LineFormatConverter.applyLineFormat(shape.getLineFormat().getEffective(), gs,
				writer);
	}

	private static void writeEffects(Shape shape, GraphicProperties gs, OdfWriter writer) {
		ShadowEffectWriter.writeShadowEffect(shape.getEffectFormat().getEffective(), gs,
				writer.getExportContext());
	}

	/**
	 * Writes a type-5 shape without text or placeholder as a rect element. The graphic style is
	 * created and named first, because writeShapeFormat and the text writer both rely on the
	 * element's style name.
	 */
	public static void writeRectangle(GeometryShape shape, final DrawElement rectangle, OdfWriter writer) {
		OdfStyle pageStyle = writer.createStyle("gr", 9);
		rectangle.setStyleName(pageStyle.getStyleName());
		ShapeTextWriter.applyShapeFormat(shape, rectangle);
		writeShapeFormat(shape,
				(GraphicProperties) CssValueHelper.findNamedObjectOrDefault(GraphicProperties.class,
						"graphic-properties", pageStyle.getPropertyElements(), new NodeFactory() {
							@Override
							public String getDelegateId() {
								return System.identityHashCode(pageStyle) +
										"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
							}

							@Override
							public NamedObject create(String name) {
								return pageStyle.create(name);
							}
						}),
				writer);
		// Text elements are added after the style is filled. Their factory creates children under
		// the rectangle, and the rectangle's style name is passed on to the text writer.
		TextFrame textFrame = getTextFrame(shape);

		if (textFrame != null)
			TextFrameWriter.addFrameElements(textFrame, new NodeFactory() {
				@Override
				public String getDelegateId() {
					return System.identityHashCode(rectangle) +
							"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_RectElementData.AddTextElements(System.String)";
				}

				@Override
				public NamedObject create(String name) {
					return rectangle.create(name);
				}
			}, rectangle.getStyleName(), writer);
	}

	public static void writeTable(Table table, OdfTable tableXml, OdfWriter writer) {
		TableWriter.writeTable(table, tableXml, writer);
	}

	/**
	 * Same sequence as writeRectangle, but for type-35 shapes, with text children created under
	 * the ellipse element.
	 */
	public static void writeEllipse(GeometryShape shape, final OdfShape ellipse, OdfWriter writer) {
		OdfStyle pageStyle = writer.createStyle("gr", 9);
		ellipse.setStyleName(pageStyle.getStyleName());
		ShapeTextWriter.applyShapeFormat(shape, ellipse);
		writeShapeFormat(shape,
				(GraphicProperties) CssValueHelper.findNamedObjectOrDefault(GraphicProperties.class,
						"graphic-properties", pageStyle.getPropertyElements(), new NodeFactory() {
							@Override
							public String getDelegateId() {
								return System.identityHashCode(pageStyle) +
										"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
							}

							@Override
							public NamedObject create(String name) {
								return pageStyle.create(name);
							}
						}),
				writer);
		TextFrame textFrame = getTextFrame(shape);

		if (textFrame != null)
			TextFrameWriter.addFrameElements(textFrame, new NodeFactory() {
				@Override
				public String getDelegateId() {
					return System.identityHashCode(ellipse) +
							"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_EllipseElementData.AddTextElements(System.String)";
				}

				@Override
				public NamedObject create(String name) {
					return ellipse.create(name);
				}
			}, ellipse.getStyleName(), writer);
	}

	/**
	 * Writes a text shape as a frame holding a text-box. Callers must pass a shape that has a text
	 * frame; otherwise this throws after the frame and text-box elements have already been
	 * created.
	 */
	public static void writeTextBox(GeometryShape shape, DrawFrame parentElement, OdfWriter writer) {
		OdfStyle pageStyle = writer.createStyle("gr", 9);
		parentElement.setStyleName(pageStyle.getStyleName());
		ShapeTextWriter.applyShapeFormat(shape, parentElement);
		TextFrame textFrame = getTextFrame(shape);
		DrawTextBox textBox = (DrawTextBox) parentElement.create("text-box").getElement();

		if (textFrame == null)
			throw new NullReferenceException("TextFrame can't be null here.");
		// A null or empty plain text leaves the text box empty, but styling still follows.
		if (!StringHelper.isNullOrEmpty(textFrame.getPlainText()))
			TextFrameWriter.writeTextFrame(textFrame, textBox, parentElement, writer);

		// The shape's fill, line and shadow go into the frame's presentation style, not into the
		// graphic style created above.
		writeTextStyle(shape, parentElement, writer);
		// Without a style name there is no graphic style to adjust, so placeholder and auto-grow
		// settings are skipped.
		if (parentElement.getStyleName() == null)
			return;
		// Reads the graphic style back from the writer's style table by the name set on the frame.
		OdfStyle style = (OdfStyle) writer.getStyles().get_Item(parentElement.getStyleName());
		GraphicProperties graphicProperties = (GraphicProperties) CssValueHelper.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties", style.getPropertyElements(), new NodeFactory() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(style) +
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
			}

			@Override
			public NamedObject create(String name) {
				return style.create(name);
			}
		});

		// For a placeholder on a Slide, the placeholder flag is cleared and user-transformed is
		// set. Any placeholder gets a presentation class looked up from its type byte.
		// Non-placeholder text boxes instead get fill and stroke set to 1 on the graphic style.
		if (shape.getPlaceholder() != null) {
			if (ObjectCasts.isInstanceOf(shape.getSlide(), Slide.class)) {
				parentElement.setPlaceholder((byte) 0);
				parentElement.setUserTransformed((byte) 1);
			}

			parentElement.setPresentationClass(
					AlignmentMapping.presentationClasses.get_Item(Byte.valueOf(shape.getPlaceholder().getType())).intValue());

		} else if (graphicProperties != null) {
			graphicProperties.setFill(1);
			graphicProperties.setStroke(1);
		}

		// Auto-grow is turned off in both directions whenever graphic-properties were found.
		if (graphicProperties != null) {
			graphicProperties.setAutoGrowHeight((byte) 0);
			graphicProperties.setAutoGrowWidth((byte) 0);
		}
	}

	/**
	 * If the frame already names a presentation style, that style is reused from the writer's
	 * table. Otherwise a new "pr" style is created and attached, so repeated calls on one frame
	 * don't create extra styles.
	 */
	private static void writeTextStyle(GeometryShape shape, DrawFrame frame, OdfWriter writer) {
		OdfStyle presentationStyle;

		if (CssValueHelper.hasValue(frame.getPresentationStyleName()))
			presentationStyle = (OdfStyle) writer.getStyles().get_Item(frame.getPresentationStyleName());
		else {
			presentationStyle = writer.createStyle("pr", 10);
			frame.setPresentationStyleName(presentationStyle.getStyleName());
		}

		writeShapeFormat(shape,
				(GraphicProperties) CssValueHelper.findNamedObjectOrDefault(GraphicProperties.class,
						"graphic-properties", presentationStyle.getPropertyElements(), new NodeFactory() {
							@Override
							public String getDelegateId() {
								return System.identityHashCode(presentationStyle) +
										"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
							}

							@Override
							public NamedObject create(String name) {
								return presentationStyle.create(name);
							}
						}),
				writer);
	}

	/**
	 * A line has no frame-format call; its position is carried by the endpoints alone. They are
	 * the top-left and bottom-right corners of the shape's box. For example, x=2, y=3, width 4 and
	 * height 1 give endpoints (2,3) and (6,4), each passed through formatCentimeters.
	 */
	public static void writeLineShape(GeometryShape shape, final DrawLine line, OdfWriter writer) {
		OdfStyle pageStyle = writer.createStyle("gr", 9);
		line.setStyleName(pageStyle.getStyleName());
		line.setX1(CssValueHelper.formatCentimeters(shape.getX()));
		line.setY1(CssValueHelper.formatCentimeters(shape.getY()));
		line.setX2(CssValueHelper.formatCentimeters(shape.getX() + shape.getWidth()));
		line.setY2(CssValueHelper.formatCentimeters(shape.getY() + shape.getHeight()));
		writeShapeFormat(shape,
				(GraphicProperties) CssValueHelper.findNamedObjectOrDefault(GraphicProperties.class,
						"graphic-properties", pageStyle.getPropertyElements(), new NodeFactory() {
							@Override
							public String getDelegateId() {
								return System.identityHashCode(pageStyle) +
										"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
							}

							@Override
							public NamedObject create(String name) {
								return pageStyle.create(name);
							}
						}),
				writer);
		TextFrame textFrame = getTextFrame(shape);

		if (textFrame != null)
			TextFrameWriter.addFrameElements(textFrame, new NodeFactory() {
				@Override
				public String getDelegateId() {
					return System.identityHashCode(line) +
							"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_LineElementData.AddTextElements(System.String)";
				}

				@Override
				public NamedObject create(String name) {
					return line.create(name);
				}
			}, line.getStyleName(), writer);
	}

	/**
	 * Writes a custom-shape element with style, format and text. Enhanced geometry is added only
	 * when the geometry data holds at least one custom path.
	 */
	public static void writeCustomShape(GeometryShape shape, final DrawCustomShape customShape, OdfWriter writer) {
		OdfStyle pageStyle = writer.createStyle("gr", 9);
		customShape.setStyleName(pageStyle.getStyleName());
		ShapeTextWriter.applyShapeFormat(shape, customShape);
		GraphicProperties graphicProperties = (GraphicProperties) CssValueHelper.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties", pageStyle.getPropertyElements(), new NodeFactory() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(pageStyle) +
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
			}

			@Override
			public NamedObject create(String name) {
				return pageStyle.create(name);
			}
		});

		writeShapeFormat(shape, graphicProperties, writer);
		TextFrame textFrame = getTextFrame(shape);

		if (textFrame != null)
			TextFrameWriter.addFrameElements(textFrame, new NodeFactory() {
				@Override
				public String getDelegateId() {
					return System.identityHashCode(customShape) +
							"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_CustomShapeElementData.AddTextElements(System.String)";
				}

				@Override
				public NamedObject create(String name) {
					return customShape.create(name);
				}
			}, customShape.getStyleName(), writer);

		// A null or empty custom path array leaves the element without enhanced geometry.
		if (shape.getGeometryData().getCustomPaths() != null && shape.getGeometryData().getCustomPaths().length > 0) {
			GeometryWriter.applyGeometry(shape, customShape.addEnhancedGeometry(), writer);
		}

		// The lookup result is used here without a null check, so this path assumes it returns an
		// object.
		graphicProperties.setAutoGrowHeight((byte) 0);
	}

	/**
	 * Tries three strategies in turn. First a known preset geometry with adjust-value modifiers,
	 * then custom paths through writeCustomShape, then paths rebuilt from a base path index. When
	 * none applies, nothing is written and the factory is never called.
	 */
	public static void writeGeometryShape(GeometryShape shape, NodeFactory nodeFactory, OdfWriter writer) {
		// A null result means there is no preset definition for this shape type.
		DrawProperties drawProperties = GeometryWriter.loadPresetGeometry(shape.getShapeType());
		if (drawProperties != null) {
			DrawCustomShape customShape = (DrawCustomShape) nodeFactory.create("custom-shape").getElement();
			OdfStyle pageStyle = writer.createStyle("gr", 9);
			customShape.setStyleName(pageStyle.getStyleName());
			ShapeTextWriter.applyShapeFormat(shape, customShape);
			GraphicProperties graphicProperties = (GraphicProperties) CssValueHelper
					.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties", pageStyle.getPropertyElements(), new NodeFactory() {
						@Override
						public String getDelegateId() {
							return System.identityHashCode(pageStyle) +
									"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
						}

						@Override
						public NamedObject create(String name) {
							return pageStyle.create(name);
						}
					});

			writeShapeFormat(shape, graphicProperties, writer);
			TextFrame textFrame = getTextFrame(shape);

			if (textFrame != null)
				TextFrameWriter.addFrameElements(textFrame, new NodeFactory() {
					@Override
					public String getDelegateId() {
						return System.identityHashCode(customShape) +
								"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_CustomShapeElementData.AddTextElements(System.String)";
					}

					@Override
					public NamedObject create(String name) {
						return customShape.create(name);
					}
				}, customShape.getStyleName(), writer);

			String path = StringHelper.EMPTY;

			// Adjust values are converted to integer modifiers for this shape type and raw frame
			// size, and joined with leading spaces. For example, converted values 5400 and 10800
			// build " 5400 10800", which trim turns into "5400 10800".
			if (shape.getGeometryData().getAdjustValues() != null) {
				for (int segment : AdjustConverter.toModifierValues(shape.getGeometryData().getAdjustValues(),
						shape.getShapeType(), shape.getRawFrame().getWidth(), shape.getRawFrame().getHeight()))
					path = StringHelper.concat(path, StringHelper.concatAll(new String[] { " ", XmlConvert.toXmlString(segment) }));

			}

			path = StringHelper.trim(path);
			// An empty modifier list is stored as null, so no empty modifiers attribute is
			// written.
			drawProperties.setModifiers(StringHelper.isNullOrEmpty(path) ? null : path);
			graphicProperties.setAutoGrowHeight((byte) 0);
			// The preset geometry is attached only after its modifiers are set.
			customShape.setEnhancedGeometry(drawProperties);
		} else if (shape.getGeometryData().getCustomPaths() != null && shape.getGeometryData().getCustomPaths().length > 0)
			writeCustomShape((GeometryShape) shape,
					(DrawCustomShape) nodeFactory.create("custom-shape").getElement(), writer);
		else if (shape.getGeometryData().getBasePathIndex() != -1) {
			// The base path index is saved here and restored after writing, so the
			// setGeometryPaths call below does not leave it changed on the shape.
			int basePathIndex = shape.getGeometryData().getBasePathIndex();
			IGeometryPath[] paths = shape.getGeometryPaths();

			// Paths containing segments with command 3 are rebuilt through a graphics path
			for (int i = 0; i < paths.length; i++) {
				IGeometryPath path = paths[i];
				IPathSegment[] segments = path.getPathData();

				for (IPathSegment segment : segments) {
					// A path holding any segment with command 3 is rebuilt from its graphics path
					// form. Other paths are kept as they are.
					if (segment.getPathCommand() == 3) {
						paths[i] = ShapeUtil.buildGeometryPath(ShapeUtil.buildGraphicsPath(path));
					}
				}

			}

			shape.setGeometryPaths(paths);
			writeCustomShape((GeometryShape) shape,
					(DrawCustomShape) nodeFactory.create("custom-shape").getElement(), writer);
			shape.getGeometryData().setBasePathIndex(basePathIndex);
		}
	}

	/**
	 * Writes a picture frame: style, frame format, fill, line and shadow, then crop, opacity and
	 * mirror, then an image element. The image is either the source image or a decoded rendering
	 * that includes its transforms.
	 */
	public static void writePictureFrame(PictureFrame picFrame, DrawFrame frame, OdfWriter writer) {
		OdfStyle drawStyle = writer.createStyle("gr", 9);
		frame.setStyleName(drawStyle.getStyleName());
		ShapeTextWriter.applyShapeFormat(picFrame, frame);
		GraphicProperties graphicProperties = (GraphicProperties) CssValueHelper.
				findNamedObjectOrDefault(GraphicProperties.class,
						"graphic-properties",
						drawStyle.getPropertyElements(),
						new NodeFactory() {
							@Override
							public String getDelegateId() {
								return System.identityHashCode(drawStyle) +
										"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
							}

							@Override
							public NamedObject create(String name) {
								return drawStyle.create(name);
							}
						});

		writeShapeFormat(picFrame, graphicProperties, writer);
		writePictureFormat(graphicProperties, picFrame);
		ISlidesPicture picture = picFrame.getPictureFormat().getPicture();
		DrawImage drawImage = (DrawImage) frame.create("image").getElement();
		PPImage img = (PPImage) picture.getImage();
		ImageCollection images = (ImageCollection) picture.getPresentation().getImages();

		// Because && binds tighter than ||, the source image is used when it is null, when the
		// transforms have no effect, or when there is at most one transform and the first one is
		// AlphaModulateFixed. Opacity is written separately as image-opacity in
		// writePictureFormat.
		if (img == null || PictureState.hasNoEffectiveOperations(picture.getImageTransform())
				|| picture.getImageTransform().size() <= 1
				&& ObjectCasts.isInstanceOf(picture.getImageTransform().get_Item(0), AlphaModulateFixed.class)) {

			// When embedding, the image bytes are stored as Base64 in the element. When there is
			// no image, the collection's placeholder image is embedded instead.
			if (writer.getExportContext().isEmbeddingImages()) {
				// A picture that only has a link path has its image loaded from that path and set
				// on the picture.
				if (!StringHelper.isNullOrEmpty(picture.getLinkPathLong()) && picture.getImage() == null)
					picture.setImage(images.loadImage(picture.getLinkPathLong(), null));

				if (img != null)
					drawImage.setBinaryData(Convert.toBase64(img.getBinaryData()));
				else
					drawImage.setBinaryData(
							Convert.toBase64(images.getNoImage().getBinaryData()));

			} else {
				// When linking, the show and actuate attributes are set, and the href comes from
				// the export context, from the link path, or from the placeholder image, in that
				// order.
				drawImage.setShow(1);
				drawImage.setActuate(1);
				if (img != null)
					drawImage.setHref(writer.getExportContext().addImage(img));
				else if (!StringHelper.isNullOrEmpty(picture.getLinkPathLong())) {
					String imagePath = picture.getLinkPathLong();
					try {
						// The link is turned into a local file path when it parses as a Uri. If
						// parsing throws, the raw link string is kept.
						imagePath = new Uri(imagePath).getLocalPath();
					} catch (RuntimeException runtimeException) {
						MiscUtils.ignoreException(runtimeException);
					}
					drawImage.setHref(imagePath);
				} else
					drawImage.setHref(
							writer.getExportContext().addImage((PPImage) images.getNoImage()));

			}
		} else {
			// The image has transforms applied, so the rendered result is exported instead of the source
			FillFormat fillFormat = new FillFormat(picFrame);
			// Fill type 4 on a temporary FillFormat copies the picture format, so computing the
			// effective fill and decoding it gives image bytes with the transforms already
			// applied.
			fillFormat.setFillType((byte) 4);
			((PictureFillFormat) fillFormat.getPictureFillFormat()).copyFrom(picFrame.getPictureFormat());
			IPictureFillFormatEffectiveData fillFormatEffective = fillFormat.computeEffective().getPictureFillFormat();
			ImageHeaderInfo[] imageHeader = new ImageHeaderInfo[] { null };
			// decode returns the rendered data and fills the one-element header array as an out
			// parameter.
			ImageDecodedEvent decodeResult = ((EffectivePicture) fillFormatEffective.getPicture()).decode((RenderOptions) null, imageHeader);
			ImageHeaderInfo hdrInfo = imageHeader[0];
			byte[] decodeData = decodeResult.getData();
			if (!writer.getExportContext().isEmbeddingImages()) {
				drawImage.setShow(1);
				drawImage.setActuate(1);
				// Linked output registers the decoded bytes with the export context, keyed by
				// their CRC and by the format detected from the bytes.
				drawImage.setHref(writer.getExportContext().addImageData(PPImage.computeCrc(decodeData),
						PPImage.createImageFormat(decodeData).getValue(), decodeData, null));
			} else {
				if (!StringHelper.isNullOrEmpty(picture.getLinkPathLong()) && picture.getImage() == null)
					picture.setImage(images.loadImage(picture.getLinkPathLong(), null));
				drawImage.setBinaryData(Convert.toBase64(decodeData));
			}
		}
	}

	/**
	 * Copies crop, opacity and mirroring from the picture format into graphic-properties.
	 */
	public static void writePictureFormat(GraphicProperties gs, PictureFrame picFrame) {
		PictureFillFormat pictureFormat = (PictureFillFormat) picFrame.getPictureFormat();
		PPImage img = (PPImage) pictureFormat.getPicture().getImage();

		// Crop margins are divided by 100 and normalized before use. An all-zero result writes no
		// clip.
		Margins crop = Margins.divide(pictureFormat.getCrop().getMargins(), 100.0).normalize();
		if (!Margins.isEqual(crop, Margins.EMPTY)) {
			// Pixel size divided by resolution gives inches, and 2.54 converts inches to
			// centimeters. For example, 960 px at 96 dpi is 10 in, which is 25.4 cm.
			float widthCm = img.getWidth() / img.getResolution().getHorizontal() * 2.54F;
			double heightCm = img.getHeight() / img.getResolution().getVertical() * 2.54F;
			// The clip lists top, right, bottom and left. Top and bottom scale the height, left
			// and right scale the width. For example, a crop top of 0.1 on 25.4 cm gives 2.54cm.
			// The invariant culture keeps a dot as the decimal separator.
			String clip = StringHelper
					.formatWithCulture(CultureInfo.getInvariantCulture(), "rect({0}cm, {1}cm, {2}cm, {3}cm)", new Object[] {
							Double.valueOf(heightCm * crop.top), Double.valueOf(widthCm * crop.right),
							Double.valueOf(heightCm * crop.bottom), Double.valueOf(widthCm * crop.left) });

			gs.setClip(clip);
		}

		AlphaModulateFixed alphaModulateFixed = null;
		// Only the first AlphaModulateFixed transform is used; the loop stops when it finds one.
		Iterator iterator = pictureFormat.getPicture().getImageTransform().iterator();

		try {
			while (iterator.hasNext()) {
				IImageTransformOperation transform = (IImageTransformOperation) iterator.next();

				if (ObjectCasts.isInstanceOf(transform, AlphaModulateFixed.class)) {
					alphaModulateFixed = (AlphaModulateFixed) transform;
					break;
				}
			}
		} finally {
			// The iterator is disposed in finally when it supports disposal, even if the loop
			// throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}

		if (alphaModulateFixed != null) {
			// The amount is written as a percent string; an amount of 50 gives "50%".
			String transparency = StringHelper.format("{0}%",
					new Object[] { Float.valueOf(alphaModulateFixed.getAmount()) });

			gs.setImageOpacity(transparency);
		}

		// Horizontal flip adds "horizontal" and vertical flip adds " vertical". Trim then yields
		// "horizontal", "vertical" or "horizontal vertical".
		String mirror = "";
		if (picFrame.getFrame().getFlipH() == 1)
			mirror = StringHelper.concat(mirror, "horizontal");
		if (picFrame.getFrame().getFlipV() == 1)
			mirror = StringHelper.concat(mirror, StringHelper.concatAll(new String[] { " ", "vertical" }));
		if (!StringHelper.isNullOrEmpty(mirror))
			gs.setMirror(StringHelper.trim(mirror));
	}

	/**
	 * Writes a connector as a line between two transformed corner points, after choosing a
	 * connector type from the shape type.
	 */
	public static void writeConnector(Connector connector, DrawConnector drawXml, OdfWriter writer) {
		OdfStyle pageStyle = writer.createStyle("gr", 9);
		drawXml.setStyleName(pageStyle.getStyleName());
		GraphicProperties graphicProperties = (GraphicProperties) CssValueHelper.
				findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties",
						pageStyle.getPropertyElements(), new NodeFactory() {
							@Override
							public String getDelegateId() {
								return System.identityHashCode(pageStyle) +
										"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
							}

							@Override
							public NamedObject create(String name) {
								return pageStyle.create(name);
							}
						});
		// Shape types 1 and 96 map to type 3, types 97 to 100 map to 1, and types 101 to 104 map
		// to 4. Any other shape type leaves the type unset.
		switch (connector.getShapeType()) {
			case 1:
			case 96:
				drawXml.setType(3);
				break;
			case 97:
			case 98:
			case 99:
			case 100:
				drawXml.setType(1);
				break;
			case 101:
			case 102:
			case 103:
			case 104:
				drawXml.setType(4);
				break;
		}
		IShapeFrame frame = connector.getFrame();
		// Each flip becomes a scale of -1 plus a shift of twice the center, which mirrors around
		// the center. For example, with centerX 100, x' = -x + 200, so x = 40 becomes 160.
		Matrix transform = new Matrix(frame.getFlipH() == 1 ? -1.0F : 1.0F, 0.0F, 0.0F, frame.getFlipV() == 1 ? -1.0F : 1.0F, (frame.getFlipH() == 1) ? (frame.getCenterX() * 2.0F) : 0.0F, (frame.getFlipV() == 1) ? (frame.getCenterY() * 2.0F) : 0.0F);
		if (!FloatHelper.isZero(frame.getRotation())) {
			// The rotation is done around the frame center. Its sign is reversed when exactly one
			// axis is flipped, because a single mirror reverses the direction of rotation.
			transform.rotateAt((frame.getFlipH() == 1 ^ frame.getFlipV() == 1) ? -frame.getRotation() : frame.getRotation(), new PointF(frame.getCenterX(), frame.getCenterY()), 0);
		}
		PointTransform matrix = MatrixConverter.toPointTransform(transform);
		// The two corners (x, y) and (x + width, y + height) are transformed in place and then
		// written as the connector endpoints.
		PointF[] points = {new PointF(connector.getX(), connector.getY()), new PointF(connector.getX() + connector.getWidth(), connector.getY() + connector.getHeight())};
		matrix.transformPoints(points);
		drawXml.setX1(CssValueHelper.formatCentimeters(points[0].getX()));
		drawXml.setY1(CssValueHelper.formatCentimeters(points[0].getY()));
		drawXml.setX2(CssValueHelper.formatCentimeters(points[1].getX()));
		drawXml.setY2(CssValueHelper.formatCentimeters(points[1].getY()));
		// Fill, line and shadow go into the connector's style after the geometry is set.
		writeShapeFormat(connector, graphicProperties, writer);
	}

	/**
	 * Writes every child of the group into the g element. Nested groups recurse through
	 * writeShape.
	 */
	public static void writeGroup(GroupShape shape, final DrawGroup group, OdfWriter writer) {
		Iterator iterator = shape.getShapes().iterator();

		try {
			while (iterator.hasNext()) {
				IShape childShape = (IShape) iterator.next();
				// The factory creates each child element under the group element instead of under
				// the caller's parent.
				writeShape(childShape, new NodeFactory() {
					@Override
					public String getDelegateId() {
						return System.identityHashCode(group) +
								"Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_GElementData.AddShape(System.String)";
					}

					@Override
					public NamedObject create(String name) {
						return group.create(name);
					}
				}, writer);
			}
		} finally {
			// The iterator is disposed in finally when it supports disposal.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
	}

	private static boolean isTextShape(GeometryShape shape) {
		return isTextPlaceholder(shape) || hasTextContent(shape);
	}

	private static boolean isTextPlaceholder(GeometryShape shape) {
		// True for type 5 only, and only when the shape has a placeholder or a text frame.
		return shape.getShapeType() != 5?false:shape.getPlaceholder() != null || getTextFrame(shape) != null;
	}

	private static boolean hasTextContent(GeometryShape shape) {
		// Checked only for negative shape types, and true when a text frame exists and its plain
		// text is not the empty string.
		return shape.getShapeType() > -1?false:getTextFrame(shape) != null && !"".equals(getTextFrame(shape).getPlainText());
	}

	/**
	 * Returns the internal text frame of an AutoShape, otherwise the text frame of a
	 * SmartArtShape, and null for any other shape.
	 */
	private static TextFrame getTextFrame(GeometryShape shape) {

		AutoShape autoShape = (AutoShape) ObjectCasts.castTo(shape, AutoShape.class);

		if (autoShape != null)
			return autoShape.getTextFrameInternal();

		SmartArtShape smartArtShape = (SmartArtShape) ObjectCasts.castTo(shape, SmartArtShape.class);
		return smartArtShape != null ? (TextFrame) smartArtShape.getTextFrame() : null;
	}
}
