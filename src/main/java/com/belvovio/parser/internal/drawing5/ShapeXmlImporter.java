/*
 * Converts shape properties between parsed markup element objects and the shape model, in both
 * directions. The apply methods copy parsed shape properties, non-visual properties and drawing
 * properties onto an IShape, and hand fill, line, effects, 3-D, transform, placeholder, custom
 * data and hyperlinks to converter helpers. The write methods do the reverse: they pass those
 * helpers callbacks that create child elements on the target object only when a helper asks for
 * one. A shape's unique id travels through custom data under the AS_UNIQUEID tag, which is added
 * just around custom data export and parsed and removed on import. For AutoShapes, the fill and
 * effect list held in the extension list are applied on read and serialized back into hidden fill
 * and hidden effects elements on write.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.markup.BlipFillProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice;
import com.belvovio.parser.internal.c.a.s.internal.markup.CustomDataTags;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingMlMain;
import com.belvovio.parser.internal.c.a.s.internal.markup.EffectList;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.GradientFillElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupFill;
import com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.NonVisualDrawingProps2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PatternFill2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureNonVisualProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.PlaceholderElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.Scene3D3;
import com.belvovio.parser.internal.c.a.s.internal.markup.Shape3D;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transform2D;
import com.belvovio.parser.internal.drawing5.internal.textio.TextBuilderWriter;
import com.belvovio.parser.internal.drawing5.dotnet.System.UInt32Helper;
import com.belvovio.parser.internal.drawing5.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.drawing5.dotnet.System.Xml.XmlElement;
import com.belvovio.parser.internal.drawing5.dotnet.System.Xml.XmlElementNode;

class ShapeXmlImporter
{
	/**
	 * Does nothing for null shapeProps; otherwise applies fill, line, effects, 3-D,
	 * black-and-white mode and transform in that order, and the extension list last.
	 */
	public static void applyShapeProperties(IShape shape, ShapeProperties6 shapeProps, final MathContext writerOptions)
	{
		if (shapeProps == null)
			return;
		FillFormatApplier2.applyFill(shape.getFillFormat(), shapeProps.getFillProperties(), writerOptions);
		// A new LineFormat is built only when an outline element exists; without one, the shape
		// keeps its current line format.
		LineFormat lineFormat = null;
		if (shapeProps.getOutline() != null)
		{
			lineFormat = new LineFormat((Shape) shape);
			LineFormatConverter.applyLineFormat(lineFormat, shapeProps.getOutline());
		}
		if (lineFormat != null)
		{
			// resolveLineFormats works on an array and may replace its element, so the result is
			// read back from formats[0] before it is set on the shape.
			ILineFormat[] formats = new ILineFormat[] { lineFormat };
			writerOptions.getLineContext().getWriter().getFormatter().resolveLineFormats(formats);
			lineFormat = (LineFormat) formats[0];
			((Shape) shape).setLineFormat((LineFormat) lineFormat);
		}
		// The effect and 3-D converters get providers that return the shape's format when called,
		// rather than a format object fetched here.
		EffectListConverter.applyEffectContainer(new EffectListConverter.EffectFormatSource()
		{
			public IEffectFormat getFormat()
			{
				return shape.getEffectFormat();
			}
		}, shapeProps.getEffectProperties(), writerOptions);
		ThreeDFormatUtil.applyFormatFromProvider(new ThreeDFormatUtil.FormatProvider()
		{
			public IThreeDFormat getFormat()
			{
				return shape.getThreeDFormat();
			}
		}, shapeProps.getScene3D(), shapeProps.getShape3D(), null);
		shape.setBlackWhiteMode(shapeProps.getBlackWhiteMode());
		// Location, size and placement change only when a transform element is present.
		if (shapeProps.getTransform2D() != null)
		{
			PointD2 location = new PointD2();
			PointD2 size = new PointD2();
			AnimationOptions placementMode = new AnimationOptions();
			// single-element arrays act as out parameters
			final PointD2[] locationRef = new PointD2[] { location };
			final PointD2[] sizeRef = new PointD2[] { size };
			final AnimationOptions[] placementModeRef = new AnimationOptions[] { placementMode };
			// extractTransform writes its results into slot 0 of each array; those values are then
			// copied into the locals before they are applied.
			TransformConverter.extractTransform(shapeProps.getTransform2D(), locationRef, sizeRef, placementModeRef);
			locationRef[0].copyTo(location);
			sizeRef[0].copyTo(size);
			placementModeRef[0].copyTo(placementMode);
			ElementPlacement placement = ((Shape) shape).getElementPlacement();
			placement.copyLocationTo(location.copy());
			((Shape) shape).setSize(size.copy());
			placement.copyFrom(placementMode.copy());
		}
		// Runs last so that the fill and effects from the extension list are applied after the
		// regular fill and effects.
		applyShapeStyleReference(shape, shapeProps.getExtensionList(), writerOptions);
	}

	/**
	 * The extension list is stored on the shape base for every shape, even when it is null, so
	 * that writing can emit it again. Its fill and effect list are applied only when the options
	 * allow it, the list exists and the shape is an AutoShape.
	 */
	private static void applyShapeStyleReference(IShape shape, ExtensionBase extensions, MathContext writerOptions)
	{
		((Shape) shape).getBase().setExtensionList(extensions);
		if (writerOptions.shouldApplyStyleReference() && extensions != null && ObjectCasts.isInstanceOf(shape, AutoShape.class))
		{
			NamedObject fillProps = ExtensionHelper.readFill(extensions);
			if (fillProps != null)
			{
				((AutoShape) shape).getShapeFormat().setFillFormat(new FillFormat(null));
				FillFormatApplier2.applyFill(((AutoShape) shape).getShapeFormat().getFillFormat(), fillProps, writerOptions);
			}
			NamedObject effectListProps = ExtensionHelper.readEffectList(extensions);
			if (effectListProps != null)
			{
				((AutoShape) shape).getShapeFormat().setEffectFormat(new EffectFormat(null));
				EffectListConverter.applyEffectList(((AutoShape) shape).getShapeFormat().getEffectFormat(),
						effectListProps, writerOptions);
			}
		}
	}

	/**
	 * Returns without change for null props. Placeholder information is applied before custom data
	 * is read, and the unique id tag is handled right after reading.
	 */
	public static void applyNonVisualShapeProps(IShape shape, PictureNonVisualProperties props, SlideComponentRegistry registry)
	{
		if (props == null)
			return;
		ShapePlaceholderHelper.applyShapeProperties(shape, props.getPh(), registry);
		ShapeBase2 base = ((Shape) shape).getBase();
		CustomDataSerializer.readCustomData(shape.getCustomData(), props.getCustDataLst(), registry.getContext());
		// the unique id travels through custom data as a temporary tag
		if (shape.getCustomData().getTags().contains("AS_UNIQUEID"))
		{
			((Shape) shape).parseUniqueId(shape.getCustomData().getTags().get_Item("AS_UNIQUEID"));
			// Removing the tag keeps it out of the shape's custom data;
			// writeApplicationNonVisualProps adds it again only for the length of the export.
			shape.getCustomData().getTags().remove("AS_UNIQUEID");
		}
		base.setPhoto(props.isPhoto());
		base.setUserDrawn(props.isUserDrawn());
		base.setApplicationExtLst(props.getExtLst());
	}

	public static void applyNonVisualDrawingProps(IShape shape, NonVisualDrawingProps2 props, SlideComponentRegistry registry)
	{
		if (props == null)
			return;
		// Hyperlinks are applied first, then visibility, alternative text, title and name, then id
		// registration.
		HyperlinkApplier.applyHyperlinks(shape, props.getHlinkClick(), props.getHlinkHover(), registry.getContext());
		shape.setHidden(props.isHidden());
		shape.setAlternativeText(props.getDescription());
		shape.setAlternativeTextTitle(props.getTitle());
		shape.setName(props.getName());
		ShapeBase2 base = ((Shape) shape).getBase();
		// In modes 0, 1 and 3 the shape is registered under its normalized id; if tryAddComponent
		// returns false, the unique id becomes 0. Mode 2 leaves the unique id alone, and any other
		// mode throws before the shape is added to the shape list.
		switch (registry.getContext().getMode())
		{
			case 0:
			case 1:
			case 3:
				if (registry.tryAddComponent(XmlConvert.normalize(props.getShapeId()), shape))
					((Shape) shape).setUniqueId(props.getShapeId());
				else
					((Shape) shape).setUniqueId(0L);
				break;
			case 2:
				break;
			default:
				throw new ArgumentOutOfRangeException();
		}
		// Every shape that gets this far joins the context's shape list, whatever the result of
		// registration.
		registry.getContext().getShapes().addItem(shape);
		base.setExtLst(props.getExtLst());
	}

	public static void doNothing(Shape shape)
	{
	}

	/**
	 * Each helper receives a factory or callback that creates the matching child element on
	 * shapeProps, so an element is created only if the helper calls it. The order mirrors
	 * applyShapeProperties: fill, line, effects, 3-D, black-and-white mode, transform, then the
	 * extension list.
	 */
	public static void writeShapeProperties(final IShape shape, final ShapeProperties6 shapeProps, final DocumentContext context)
	{
		FillFormatApplier2.applyFillElement(shape.getFillFormat(), new NamedObject.NodeFactory()
		{
			public NamedObject create(String name)
			{
				return shapeProps.addFillProperties(name);
			}

			public String getDelegateId()
			{
				// The id joins the identity hash of shapeProps with a fixed method label, so
				// callbacks bound to different target objects get different ids.
				return String.format("%1$s%2$s", System.identityHashCode(shapeProps),
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)");
			}
		}, context);
		LineFormatConverter.exportLineFormatSupplied(shape.getLineFormat(), new DelegateCallback()
		{
			public LineProperties2 addOutline()
			{
				return shapeProps.addOutline();
			}

			public Object invoke()
			{
				return addOutline();
			}

			public String getDelegateId()
			{
				return String.format("%1$s%2$s", System.identityHashCode(shapeProps),
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()");
			}
		});
		EffectListConverter.applyEffectListElement(shape.getEffectFormat(), new NamedObject.NodeFactory()
		{
			public NamedObject create(String name)
			{
				return shapeProps.addEffectProperties(name);
			}

			public String getDelegateId()
			{
				return String.format("%1$s%2$s", System.identityHashCode(shapeProps),
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)");
			}
		}, context);
		ThreeDFormatUtil.applyFormat(shape.getThreeDFormat(), new DelegateCallback()
		{
			public Scene3D3 addScene3D()
			{
				return shapeProps.addScene3D();
			}

			public Object invoke()
			{
				return addScene3D();
			}

			public String getDelegateId()
			{
				return String.format("%1$s%2$s", System.identityHashCode(shapeProps),
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()");
			}
		}, new DelegateCallback()
		{
			public Shape3D addShape3D()
			{
				return shapeProps.addShape3D();
			}

			public Object invoke()
			{
				return addShape3D();
			}

			public String getDelegateId()
			{
				return String.format("%1$s%2$s", System.identityHashCode(shapeProps),
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()");
			}
		}, null);
		// Black-and-white mode is copied directly, with no helper involved.
		shapeProps.setBlackWhiteMode(shape.getBlackWhiteMode());
		TransformConverter.applyTransform((Shape) shape, new DelegateCallback()
		{
			public Transform2D addTransform2D()
			{
				return shapeProps.addTransform2D();
			}

			public Object invoke()
			{
				return addTransform2D();
			}

			public String getDelegateId()
			{
				return String.format("%1$s%2$s", System.identityHashCode(shapeProps),
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddXfrm()");
			}
		}, context.getTransformOptions());
		// Runs last; it also sets the extension list on shapeProps.
		writeFillAndEffectXml(shape, ((Shape) shape).getBase().getExtensionList(), shapeProps, context);
	}

	private static void writeFillAndEffectXml(IShape shape, ExtensionBase extensions, ShapeProperties6 shapeProps, DocumentContext context)
	{
		// Hidden fill and hidden effects are written only for AutoShapes that have an extension
		// list; the list is still set on shapeProps afterwards in every case.
		if (extensions != null && ObjectCasts.isInstanceOf(shape, AutoShape.class))
		{
			if (((AutoShape) shape).getShapeFormat().getFillFormat() != null)
			{
				IFillFormat fill = ((AutoShape) shape).getShapeFormat().getFillFormat();
				// getOrCreateExt returns the extension entry for a fixed identifier and creates it
				// when it is absent; the hiddenFill element inside it then receives the serialized
				// fill.
				XmlElementNode hiddenFillNode = (XmlElementNode) XmlElementFinder
						.findElement(
								(XmlElement) ExtensionHelper.getOrCreateExt(extensions, "{909E8E84-426E-40DD-AFC4-6F175D3DCCD1}")
										.getXmlDocument().getDocumentElement(),
								"hiddenFill",
								"http://schemas.microsoft.com/office/drawing/2010/main");
				// The fill element is written as text into this buffer through a namespace-aware
				// writer layered on a text writer, and the buffer then becomes the inner XML of
				// hiddenFill.
				TextBuilder2 builder = new TextBuilder2();
				{
					TextBuilderWriter writer = new TextBuilderWriter(builder);
					try
					{
						{
							TransitionalUriWriter ns_writer = new TransitionalUriWriter(writer, context.getSettings().getUriOptions());
							try
							{
								// Types 1 to 5 produce solidFill, gradFill, pattFill, blipFill and
								// grpFill; any other value, for example 0 or -1, produces noFill.
								switch (fill.getFillType())
								{
									case 1:
										{
											final ColorChoice solidFill = new ColorChoice();
											ColorWriter.writeColor(fill.getSolidFillColor(), new NamedObject.NodeFactory()
											{
												public NamedObject create(String name)
												{
													return solidFill.addColor(name);
												}

												public String getDelegateId()
												{
													return String.format("%1$s%2$s", System.identityHashCode(solidFill),
															"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SolidColorFillPropertiesElementData.AddColor(System.String)");
												}
											});
											// The colour element is created on solidFill through
											// the factory only when ColorWriter requests it, and
											// the whole element is then written with the "a"
											// prefix.
											solidFill.writeElement("a", ns_writer, "solidFill");
											break;
										}

									case 2:
										{
											GradientFillElement gradFill = new GradientFillElement();
											// The gradient and picture fill elements take the
											// rotate-with-shape setting from the fill before the
											// content is written.
											gradFill.setRotWithShape(fill.getRotateWithShape());
											GradientWriter.writeGradient(fill.getGradientFormat(), gradFill);
											gradFill.writeTo("a", ns_writer, "gradFill");
											break;
										}

									case 3:
										{
											PatternFill2 patternFill = new PatternFill2();
											PatternFormatWriter.writePattern(fill.getPatternFormat(), patternFill);
											patternFill.writeTo("a", ns_writer, "pattFill");
											break;
										}

									case 4:
										{
											BlipFillProperties blipFill = new BlipFillProperties();
											blipFill.setRotWithShape(fill.getRotateWithShape());
											FillWriter.writePictureFill((PictureFillFormat) fill.getPictureFillFormat(), blipFill, context);
											blipFill.writeTo("a", ns_writer, "blipFill");
											break;
										}

									case 5:
										{
											GroupFill fillDef = new GroupFill();
											fillDef.writeTo("a", ns_writer, "grpFill");
											break;
										}

									default:
										(new DrawingMlMain()).writeTo("a", ns_writer, "noFill");
										break;
								}
							}
							finally
							{
								// The namespace writer is disposed first, and the text writer is
								// flushed afterwards, so that all output reaches the buffer before
								// builder.toString() is read.
								if (ns_writer != null)
									ns_writer.dispose();
							}
						}
						writer.flush();
					}
					finally
					{
						if (writer != null)
							writer.dispose();
					}
				}
				// Setting the inner XML replaces whatever hiddenFill contained before.
				hiddenFillNode.setInnerXml(builder.toString());
			}
			// Same buffer-and-writer pattern as the fill, applied to the effect list of the shape
			// format inside hiddenEffects.
			if (((AutoShape) shape).getShapeFormat().getEffectFormat() != null)
			{
				IEffectFormat effects = ((AutoShape) shape).getShapeFormat().getEffectFormat();
				XmlElementNode hiddenEffectsNode = (XmlElementNode) XmlElementFinder
						.findElement(
								(XmlElement) ExtensionHelper.getOrCreateExt(extensions, "{AF507438-7753-43E0-B8FC-AC1667EBCBE1}")
										.getXmlDocument().getDocumentElement(),
								"hiddenEffects",
								"http://schemas.microsoft.com/office/drawing/2010/main");
				TextBuilder2 builder = new TextBuilder2();
				{
					TextBuilderWriter writer = new TextBuilderWriter(builder);
					try
					{
						{
							TransitionalUriWriter ns_writer = new TransitionalUriWriter(writer, context.getSettings().getUriOptions());
							try
							{
								EffectList effectsDef = new EffectList();
								// applyEffectData fills the new EffectList from the effect format
								// before it is serialized as effectLst.
								EffectListConverter.applyEffectData(effects, effectsDef, context);
								effectsDef.writeTo("a", ns_writer, "effectLst");
							}
							finally
							{
								if (ns_writer != null)
									ns_writer.dispose();
							}
						}
						writer.flush();
					}
					finally
					{
						if (writer != null)
							writer.dispose();
					}
				}
				hiddenEffectsNode.setInnerXml(builder.toString());
			}
		}
		// Assigned even when extensions is null or the shape is not an AutoShape.
		shapeProps.setExtensionList(extensions);
	}

	/**
	 * Returns for null props. Placeholder data is written before the custom data, and the
	 * AS_UNIQUEID tag is added around the custom data export.
	 */
	public static void writeApplicationNonVisualProps(final IShape shape, final PictureNonVisualProperties props, final DocumentContext context)
	{
		if (props == null)
			return;
		ShapePlaceholderHelper.fillPlaceholderInfo(shape, new DelegateCallback()
		{
			public PlaceholderElement2 createPh()
			{
				return props.createPh();
			}

			public Object invoke()
			{
				return createPh();
			}

			public String getDelegateId()
			{
				return String.format("%1$s%2$s", System.identityHashCode(props),
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_ApplicationNonVisualDrawingPropsElementData.AddPh()");
			}
		});
		ShapeBase2 base = ((Shape) shape).getBase();
		// With unique id tracking on, the id is stored as a tag formatted with the invariant
		// culture, so applyNonVisualShapeProps can parse it back wherever the file is read.
		if (((Presentation) shape.getPresentation()).isUniqueIdTracking())
		{
			shape.getCustomData().getTags().add("AS_UNIQUEID",
					UInt32Helper.toString(shape.getUniqueId(), Cultures.getInvariantCulture()));
		}
		CustomDataSerializer.writeCustomData(shape.getCustomData(), new DelegateCallback()
		{
			public CustomDataTags createCustDataLst()
			{
				return props.createCustDataLst();
			}

			public Object invoke()
			{
				return createCustDataLst();
			}

			public String getDelegateId()
			{
				return String.format("%1$s%2$s", System.identityHashCode(props),
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_ApplicationNonVisualDrawingPropsElementData.AddCustDataLst()");
			}
		}, context);
		// Removed again right after export, so the shape's custom data in memory matches what it
		// held before this method was called.
		if (((Presentation) shape.getPresentation()).isUniqueIdTracking())
		{
			shape.getCustomData().getTags().remove("AS_UNIQUEID");
		}
		// Photo and user-drawn flags and the application extension list come from the shape base,
		// not from the IShape.
		props.setPhoto(base.isPhoto());
		props.setUserDrawn(base.isUserDrawn());
		props.setExtLst(base.getApplicationExtLst());
	}

	/**
	 * Unlike the other methods, this one has no null check on props; the hover and click hyperlink
	 * elements are created only when the helper calls the callbacks.
	 */
	public static void writeNonVisualDrawingProps(final IShape shape, final NonVisualDrawingProps2 props, final DocumentContext context)
	{
		HyperlinkApplier.applyHyperlinksFromSuppliers(shape, new DelegateCallback()
		{
			public HyperlinkInfo createHlinkClick()
			{
				return props.createHlinkClick();
			}

			public Object invoke()
			{
				return createHlinkClick();
			}

			public String getDelegateId()
			{
				return String.format("%1$s%2$s", System.identityHashCode(props),
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingPropsElementData.AddHlinkClick()");
			}
		}, new DelegateCallback()
		{
			public HyperlinkInfo createHlinkHover()
			{
				return props.createHlinkHover();
			}

			public Object invoke()
			{
				return createHlinkHover();
			}

			public String getDelegateId()
			{
				return String.format("%1$s%2$s", System.identityHashCode(props),
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingPropsElementData.AddHlinkHover()");
			}
		}, context);
		props.setHidden(shape.getHidden());
		props.setDescription(shape.getAlternativeText());
		props.setTitle(shape.getAlternativeTextTitle());
		props.setName(shape.getName());
		ShapeBase2 base = ((Shape) shape).getBase();
		// The shape id is taken from the shape base, not from the unique id that registration sets
		// during reading.
		props.setShapeId(base.getShapeId());
		props.setExtLst(base.getExtLst());
	}

}
