/*
 * Converts one source Shape into a new shape for output. The result is either a picture shape
 * holding rendered image bytes, or a copied shape with its text body, geometry, outline, fill,
 * effects and extrusion settings rebuilt. The static convert entry creates a converter that
 * captures the shape and its flags, and convertByType then picks the image path or the shape path
 * from the shape type. The converter also acts as the ShapeSource passed to GeometryUtils helpers,
 * which read back its shape and its background, word-art and clipping flags. All instances share
 * two static tables: an extension XML fragment keyed by URI, and nine preset keys mapped to
 * direction entries that drive extrusion preset matching.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.GradientFormat;
import com.belvovio.parser.internal.chart.render.internal.ImageInfo;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.rendering2.internal.OpcPackage;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.Vector3;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * Holds one source shape and the options for a single conversion; its fields are assigned only in
 * the constructor.
 */
final class ShapeConverter2 implements ShapeSource
{
	private Shape shape;
	/**
	 * Cached once from the shape at construction; buildGradientFill reads this cached value to
	 * choose the effect kind and to invert opacity.
	 */
	private boolean wordArt;
	/**
	 * When true, convertToShape attaches the extension fragment from extensionXml to the result's
	 * properties.
	 */
	private boolean withBackground;
	/**
	 * Only exposed through isClipped; no conversion step in this class reads it.
	 */
	private boolean clipped;
	private ConversionContext renderOptions;
	/**
	 * Keyed by extension URI and filled once in the static block with a single fragment, the one
	 * looked up by the same URI in convertToShape.
	 */
	private static com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<String> extensionXml;
	/**
	 * Maps preset keys 0 through 8 to a direction code plus a vector; findPresetType scans the
	 * vectors and getPresetDirection reads the codes, while 9 serves elsewhere as the no-match
	 * key.
	 */
	private static HashMap<Integer, DirectionEntry> directions;
	
	static
	{
		ShapeConverter2.extensionXml = new com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<String>();
		
		ShapeConverter2.extensionXml.set(
			"{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}",
			"<a:ext uri=\"{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}\" xmlns:a=\"http://purl.oclc.org/ooxml/drawingml/main\">" +
			" <a15:backgroundPr xmlns:a15=\"http://schemas.microsoft.com/office/drawing/2012/main\" bwMode=\"white\"" +
			" bwPure=\"auto\" bwNormal=\"auto\" targetScreenSize=\"1024x768\" /> </a:ext>");
		
		ShapeConverter2.directions = new HashMap<Integer, DirectionEntry>();
		
		// createDirection divides each component by 65536, so 50000 becomes about 0.763, -50000
		// about -0.763 and 10000 about 0.153; every entry shares the same third component.
		NodeUtils.put(ShapeConverter2.directions, 4, ShapeConverter2.createDirection(1, 0, 0, 10000));
		NodeUtils.put(ShapeConverter2.directions, 3, ShapeConverter2.createDirection(1, -50000, 0, 10000));
		NodeUtils.put(ShapeConverter2.directions, 7, ShapeConverter2.createDirection(3, 0, 50000, 10000));
		NodeUtils.put(ShapeConverter2.directions, 1, ShapeConverter2.createDirection(4, 0, -50000, 10000));
		NodeUtils.put(ShapeConverter2.directions, 5, ShapeConverter2.createDirection(6, 50000, 0, 10000));
		NodeUtils.put(ShapeConverter2.directions, 6, ShapeConverter2.createDirection(1, -50000, 50000, 10000));
		NodeUtils.put(ShapeConverter2.directions, 0, ShapeConverter2.createDirection(1, -50000, -50000, 10000));
		NodeUtils.put(ShapeConverter2.directions, 8, ShapeConverter2.createDirection(6, 50000, 50000, 10000));
		NodeUtils.put(ShapeConverter2.directions, 2, ShapeConverter2.createDirection(6, 50000, -50000, 10000));
	}
	
	
	private ShapeConverter2(Shape shape, boolean withBackground, boolean clipped, ConversionContext renderOptions)
	{
		if (shape != null)
			shape.getMarkupLanguage();
		
		this.shape = shape;
		// The caller must pass a non-null shape, because its word-art flag is read and cached
		// here.
		this.wordArt = shape.isWordArt();
		this.withBackground = withBackground;
		this.clipped = clipped;
		this.renderOptions = renderOptions;
	}
	
	/**
	 * Builds a one-use converter and dispatches on the shape type; exceptions from rendering or
	 * from parsing embedded drawing data propagate to the caller.
	 */
	static ShapeBase convert(Shape shape, boolean withBackground, boolean clipped, ConversionContext renderOptions) throws Exception
	{
		ShapeConverter2 converter = new ShapeConverter2(shape, withBackground, clipped, renderOptions);
		return converter.convertByType();
	}
	
	/**
	 * Wraps the shape without converting it, with background and clipping both false, so other
	 * code can query it as a ShapeSource.
	 */
	static ShapeSource CreateShapeSource(Shape shape, ConversionContext renderOptions)
	{
		return new ShapeConverter2(shape, false, false, renderOptions);
	}
	
	/**
	 * Converts the rotation with FloatUtil.toDegrees, then mirrors it when exactly one of flip
	 * bits 1 and 2 is set: 30 with flip 1 gives 330, while with both bits set it stays 30. The
	 * zero check keeps a 0 rotation from turning into 360.
	 */
	static double getRotationDegrees(ShapeBase source)
	{
		double degrees = (double)com.belvovio.parser.internal.chart.render.internal.FloatUtil.toDegrees(source.getRotation());
		int flipOrientation = source.getFlipOrientation();
		
		// A single flip mirrors the rotation direction
		if (
			!com.belvovio.parser.internal.chart.render.internal.FloatUtil.isEqual(degrees, (double)0.0F) &&
			(
				(flipOrientation & 1) > 0 && (flipOrientation & 2) == 0 ||
				(flipOrientation & 2) > 0 && (flipOrientation & 1) == 0
			))
		{
			degrees = 360.0 - degrees;
		}
		
		return degrees;
	}
	
	/**
	 * Types -2 and 201 always take the image path, and type 1 takes it only when it has an image;
	 * e.g. type 1 without an image, like every other type, goes to convertToShape.
	 */
	private ShapeBase convertByType() throws Exception
	{
		boolean isImageOnly;
		
		if (this.shape.getShapeType() != -2)
		{
			if (this.shape.getShapeType() != 201)
				isImageOnly = this.shape.getShapeType() == 1 && this.shape.hasImage();
			else
				isImageOnly = true;
		}
		else
			isImageOnly = true;
		
		// The shape is rendered to bytes first, so the image data exists when convertToImage
		// builds the picture shape.
		return isImageOnly ? convertToImage(renderToBytes()) : convertToShape();
	}
	
	/**
	 * Builds a new shape in the same document from copies of the source attributes, then fills it
	 * in order: distances, text or picture info, children, word-art text or effects, name,
	 * rotation, flips, size, outline, fill, extensions and aspect lock. ShapeFormatUtils.finish
	 * runs last.
	 */
	private Shape convertToShape() throws Exception
	{
		Shape shape2 = new Shape(this.shape.getDocument(), (byte)0);
		int shapeType = this.shape.getShapeType();
		shape2.setAttrs((ShapeDefaults)this.shape.getAttrs().copy());
		shape2.setRunAttrs((RunAttributes)this.shape.getRunAttrs().copy());
		shape2.setShapeType(shapeType);
		ShapeDefaults attrs = shape2.getAttrs();
		
		if (this.shape.isImage())
		{
			// For image shapes, carries over alternative text from attribute 4103 and aspect
			// locking from 120, and removes attribute 780 from the copy only.
			shape2.setAlternativeText((String)this.shape.fetchShapeAttr(4103));
			shape2.setAspectRatioLocked((boolean)this.shape.fetchShapeAttr(120));
			shape2.getAttrs().remove(780);
		}
		
		// Runs on the copy's attributes, so the source keeps its own distances.
		ShapeConverter2.applyDistances(attrs, shape2);
		
		// Sets 772 to 1 only when absent, so an explicit value is kept.
		if (!attrs.hasAttr(772))
			attrs.setAttr(772, 1);
		
		// Computed up front; the non-picture type 75 branch below replaces it.
		String s = ShapeConverter2.getShapeName(this.shape);
		
		// Only type 75 with an image gets picture properties; every other shape gets a text body.
		if (shapeType == 75 && this.shape.hasImage())
		{
			shape2.setTextShapeInfo(buildPictureProps());
		}
		else
		{
			shape2.setTextShapeInfo(buildTextBody());
			shape2.getProperties().setName(shape2.getName());
			
			if (this.shape.hasChildren())
			{
				// The labeled block lets type 100 with an image skip copying children; all other
				// shapes with children get deep clones, so the source tree is left untouched.
				copyChildren:
				{
					if (shapeType == 100)
					{
						if (this.shape.hasImage())
							break copyChildren;
					}
					
					Iterator iterator = this.shape.getChildNodes(0, false).iterator();
					
					while (iterator.hasNext())
					{
						Object node = iterator.next();
						shape2.appendChild(((Node)node).deepClone(true));
					}
				}
			}
			
			// Word art gets paragraphs built from its text, which also carry its fill and outline;
			// other shapes get highlight and extrusion through applyEffects.
			if (this.shape.isWordArt())
				buildWordArtParagraphs(shape2);
			else
				applyEffects(shape2);
			
			if (shapeType == 75)
			{
				// Type 75 reaches here only without an image. The description comes from direct
				// attribute 391, and the name becomes the type-1 name plus the id, e.g. that name
				// followed by 12.
				String description = (String)this.shape.getDirectShapeAttr(391);
				
				if (StringHelper.isNotEmpty(description))
					shape2.getProperties().getNonVisual().getDrawingProps().setDescription(description);
				
				s = ShapeType.toString(1) + " " + this.shape.getId();
			}
		}
		
		// A top-level shape carries its name on the shape itself, while a nested one carries it in
		// its non-visual drawing properties.
		if (this.shape.isTopLevel())
			shape2.setName(s);
		else
			shape2.getProperties().getNonVisual().getDrawingProps().setName(s);
		
		shape2.setRotation(ShapeConverter2.getRotationDegrees(this.shape));
		// May differ from the source flips for type 20 with two guide points.
		shape2.setFlipOrientation(computeFlipOrientation());
		shape2.getSize().setWidth((double)this.shape.getWidth(), false);
		shape2.getSize().setHeight((double)this.shape.getHeight(), false);
		
		// Outline, fill and the attribute-574 effect go on shape properties only for non-word-art;
		// buildWordArtParagraphs puts the word-art equivalents into run attributes.
		if (!this.shape.isWordArt())
		{
			ShapeOutline outline = GeometryUtils.createOutline(this, shape2);
			GeometryUtils.applyOutline(outline, shape2, this);
			ShapeProperties properties = (ShapeProperties)shape2.getProperties();
			properties.setFill(GeometryUtils.buildFill(this, shape2));
			
			// The effect is appended to the effect list, which is created on first use; a null
			// effect, as returned for groups, adds nothing.
			if ((boolean)this.shape.fetchShapeAttr(574))
			{
				SvgEffect svgEffect = buildGradientFill(shape2);
				
				if (svgEffect != null)
				{
					if (properties.getEffectList() == null)
						properties.setEffectList(new EffectList());
					
					properties.getEffectList().addEffect(svgEffect);
				}
			}
		}
		
		if (this.withBackground)
		{
			// Each result gets its own extension map holding a single SvgExtension built from the
			// shared static fragment.
			com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase extensions = new
				com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<>();
			
			String s3 = "{A998136B-4AC2-44c3-8CCF-79AB77ABDD1D}";
				
			extensions.put(s3, new
				SvgExtension(
					s3,
					ShapeConverter2.extensionXml.get(s3)));
			
			shape2.getProperties().setExtensions(extensions);
		}
		
		// The lock is copied only when set; an unlocked source leaves the result's default.
		if (this.shape.getSize().isAspectLocked())
		{
			PictureShapeBase props = shape2.getProperties();
			
			props.setAspectLocked(this.shape.getSize().isAspectLocked());
		}
		
		ShapeFormatUtils.finish(shape2);
		return shape2;
	}
	
	/**
	 * Applies only to type 20 with exactly two guide formulas in attribute 325. Bit 2 toggles when
	 * the first X exceeds the second, and bit 1 toggles when the first Y exceeds the second. E.g.
	 * orientation 0 with X values 10 and 5 gives 2, and orientation 2 with the same values gives
	 * 0. Every other shape returns the source flips unchanged.
	 */
	private int computeFlipOrientation()
	{
		GuideFormula[] guideFormulaArray1 = (GuideFormula[])this.shape.fetchShapeAttr(325);
		
		if (this.shape.getShapeType() == 20 && guideFormulaArray1 != null && guideFormulaArray1.length == 2)
		{
			// Both bits are read from the source value before any toggle, so the two checks stay
			// independent.
			boolean flag2Set = (this.shape.getFlipOrientation() & 2) > 0;
			boolean flag1Set = (this.shape.getFlipOrientation() & 1) > 0;
			int orientation = this.shape.getFlipOrientation();
			
			if (guideFormulaArray1[0].getXFormula().evaluate() > guideFormulaArray1[1].getXFormula().evaluate())
			{
				if (flag2Set)
					orientation = orientation & -3;
				else
					orientation = orientation | 2;
			}
			
			if (guideFormulaArray1[0].getYFormula().evaluate() > guideFormulaArray1[1].getYFormula().evaluate())
			{
				if (flag1Set)
					orientation = orientation & -2;
				else
					orientation = orientation | 1;
			}
			
			return orientation;
		}
		else
			return this.shape.getFlipOrientation();
	}
	
	/**
	 * Highlight and extrusion are set only when the properties are a DrawingShape and the source
	 * is not type 75; either value may be null.
	 */
	private void applyEffects(ShapeBase shape)
	{
		DrawingShape shapeProps = NodeUtils.<DrawingShape>cast(shape.getProperties(), DrawingShape.class);
		
		if (shapeProps != null && this.shape.getShapeType() != 75)
		{
			((DrawingShape)shape.getProperties()).setHighlight(buildHighlight());
			((DrawingShape)shape.getProperties()).setExtrusion(buildExtrusion());
		}
	}
	
	/**
	 * Top and bottom reset to 0 when their attribute is absent or the value is negative. Left and
	 * right reset when absent or at most 0, to 0 for inline shapes and 9 otherwise. E.g. a
	 * floating shape with left 0 gets 9, but top 0 stays 0.
	 */
	private static void applyDistances(ShapeDefaults selectStyleAttrs, Shape sh)
	{
		if (!selectStyleAttrs.hasAttr(901) || sh.getDistanceTop() < (double)0.0F)
			sh.setDistanceTop((double)0.0F);
		
		if (!selectStyleAttrs.hasAttr(903) || sh.getDistanceBottom() < (double)0.0F)
			sh.setDistanceBottom((double)0.0F);
		
		if (!selectStyleAttrs.hasAttr(900) || sh.getDistanceLeft() <= (double)0.0F)
			sh.setDistanceLeft(selectStyleAttrs.isInline() ? 0.0 : 9.0);
		
		if (!selectStyleAttrs.hasAttr(902) || sh.getDistanceRight() <= (double)0.0F)
			sh.setDistanceRight(selectStyleAttrs.isInline() ? 0.0 : 9.0);
	}
	
	/**
	 * Builds a DrawingShape with preset geometry and chooses a line format and alignment pair. The
	 * local flag decides whether body properties are read from the shape's attributes or left at
	 * their defaults.
	 */
	private DrawingShape buildTextBody() throws Exception
	{
		DrawingShape nvSpPr = new DrawingShape(8);
		int shapeType = this.shape.getShapeType();
		nvSpPr.setGeometry(ShapeFormatUtils.createGeometry(this.shape));
		ShapeAlignmentBase shapeAlignmentBase;
		LineFormatBase lineFormatBase;
		boolean flag;
		
		// Because && binds tighter than ||, type 20 takes this branch even when it is not a text
		// box, while text boxes of types 120 and 177 do not.
		if (this.shape.isTextBox() && shapeType != 120 && shapeType != 177 || shapeType == 20)
		{
			lineFormatBase = new ConnectorLineFormat();
			shapeAlignmentBase = new TextProps();
			flag = false;
		}
		else
		{
			lineFormatBase = new LineFormat();
			ShapeAlignment shapeAlignment = new ShapeAlignment();
			
			// Marked as word art for type 202 or for any word-art shape.
			shapeAlignment.setWordArt(
					shapeType == 202 || this.shape.isWordArt());
			
			shapeAlignmentBase = shapeAlignment;
			flag = true;
		}
		
		ShapeConverter2.applyFlags(this.shape, shapeAlignmentBase.getAttributes());
		lineFormatBase.setAlignment(shapeAlignmentBase);
		lineFormatBase.setShapeTextInfo(new ShapeTextInfo(this.shape.getId(), this.shape.getName()));
		String s;
		
		// A hyperlink is created only when attribute 898 is non-empty; the target (909) and
		// tooltip (4120) are copied as they are and may be null.
		if (StringHelper.isNotEmpty(s = (String)this.shape.fetchShapeAttr(898)))
		{
			HyperlinkInfo hyperlinkInfo = new HyperlinkInfo();
			hyperlinkInfo.setId(s);
			hyperlinkInfo.setTarget((String)this.shape.fetchShapeAttr(909));
			hyperlinkInfo.setTooltip((String)this.shape.fetchShapeAttr(4120));
			lineFormatBase.getNonVisual().setHyperlink(hyperlinkInfo);
		}
		
		nvSpPr.setGeometryUnits(lineFormatBase);
		nvSpPr.setRotationAttr((Integer)this.shape.fetchShapeAttr(772));
		// Text boxes and type 20 get a default BodyProperties; every other shape reads insets,
		// anchor and wrap from attributes.
		nvSpPr.setBodyProps(flag ? buildBodyProps() : new BodyProperties());
		return nvSpPr;
	}
	
	/**
	 * Resolves the geometry preset from the shape type and builds non-visual info from the id, the
	 * computed name and description 4103. Flags are set through applyFlags, and the picture body
	 * comes from the placeholder helper.
	 */
	private PictureContext buildPictureProps() throws Exception
	{
		PictureContext picture = new PictureContext();
		picture.setGeometry(GeometryRegistry.lookup(
			ShapeTypeMapper.toPreset(this.shape.getShapeType())));
		
		PictureProperties props = new PictureProperties();
		String s = ShapeConverter2.getShapeName(this.shape);
		ShapeTextInfo info = new ShapeTextInfo(this.shape.getId(), s);
		info.setDescription((String)this.shape.fetchShapeAttr(4103));
		props.setNonVisual(info);
		PictureAttributes attrs = new PictureAttributes();
		ShapeConverter2.applyFlags(this.shape, attrs.getAttributes());
		props.setAttributes(attrs);
		picture.setPictureProps(props);
		picture.setPictureBody(
			(DrawingParts)GeometryUtils.buildPlaceholder(this, 3, true));
		
		// Visible shapes get a disabled extension under a fixed URI. The extension map is created
		// if missing, and put replaces any earlier entry with the same URI.
		if (!this.shape.isHidden())
		{
			if (!picture.getPicture().getSettings().hasExtensions())
				picture.getPicture().getSettings().setExtensions(
					new com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<>());
			
			SvgExtension svgExtension = new SvgExtension("{28A0092B-C50C-407E-A947-70E740481C1C}", null);
			svgExtension.setEnabled(false);
			picture.getPicture().getSettings().getExtensions().put(svgExtension.getUri(), svgExtension);
		}
		
		return picture;
	}
	
	/**
	 * Splits text attribute 192 on '\n' and appends one paragraph per line. Each paragraph is
	 * given the same ParagraphProperties and RunAttributes instances, with fixed line spacing 94,
	 * zero indents and alignment from attribute 194.
	 */
	private void buildWordArtParagraphs(Shape shape) throws Exception
	{
		ParagraphProperties props = new ParagraphProperties();
		props.setLineSpacing(94);
		props.setIndentStart(0);
		props.setSpaceBeforeAuto(false);
		props.setIndentEnd(0);
		props.setSpaceAfterAuto(false);
		props.setAlignment(GeometryUtils.toAlignment(
			(Integer)this.shape.fetchShapeAttr(194)));
		RunAttributes paraAttrs = new RunAttributes();
		RenderFlags highlight = buildHighlight();
		
		if (highlight != null)
			paraAttrs.setAttr(840, highlight);
		
		RunAttributes runAttrs = new RunAttributes();
		
		if (this.shape.getAttrs().hasAttr(197))
			runAttrs.setName((String)this.shape.fetchShapeAttr(197));
		
		// Attribute 195 is 16.16 fixed point, so 36 × 65536 = 2359296 becomes 36.0 before
		// conversion. A size of 2 or less on a shape with the watermark name literal is forced to
		// 72.
		int fontSize = NodeUtils.toFontSize((double)(int)this.shape.fetchShapeAttr(195) / 65536.0);
		
		if (fontSize <= 2 && StringHelper.equals(this.shape.getName(), "PowerPlusWaterMarkObject"))
			fontSize = 72;
		
		runAttrs.setCharScale(fontSize);
		runAttrs.setSize(fontSize);
		
		// The effect from buildGradientFill is stored under run attribute 815; it may be null for
		// groups.
		if ((boolean)this.shape.fetchShapeAttr(574))
			runAttrs.setAttr(815, buildGradientFill(shape));
		
		// The outline is added only when attribute 508 is set and no highlight was built.
		if ((boolean)this.shape.fetchShapeAttr(508))
		{
			if (highlight == null)
				runAttrs.setAttr(825, GeometryUtils.createOutline(this, shape));
		}
		
		WordTextOptions wordTextFillProperties = GeometryUtils.buildFill(this, shape);
		
		if (wordTextFillProperties != null)
		{
			// The fill is stored unless its kind is 3.
			if (wordTextFillProperties.getFillKind() != 3)
				runAttrs.setAttr(830, wordTextFillProperties);
		}
		
		// Boolean attributes 252, 255, 250 and 251 become underline and run attributes 80, 60 and
		// 70.
		if ((boolean)this.shape.fetchShapeAttr(252))
			runAttrs.setUnderline(1);
		
		if ((boolean)this.shape.fetchShapeAttr(255))
			runAttrs.setAttr(80, AttrRef.ENABLED);
		
		if ((boolean)this.shape.fetchShapeAttr(250))
			runAttrs.setAttr(60, AttrRef.ENABLED);
		
		if ((boolean)this.shape.fetchShapeAttr(251))
			runAttrs.setAttr(70, AttrRef.ENABLED);
		
		if (highlight != null)
			runAttrs.setAttr(840, highlight);
		
		String text;
		String[] lineList = MessageFormatter.split(text = (String)this.shape.fetchShapeAttr(192), '\n');
		
		// Each line becomes a single Run; a text without '\n' yields one paragraph.
		for (int index = 0; index < lineList.length; index++)
		{
			Paragraph paragraph = new Paragraph(this.shape.getDocument());
			paragraph.setRunAttributes(paraAttrs);
			paragraph.setParagraphProperties(props);
			Run run = new Run(this.shape.getDocument(), lineList[index], runAttrs);
			paragraph.getRuns().add(run);
			shape.appendChild(paragraph);
		}
	}
	
	/**
	 * Returns null for group shapes. Otherwise it derives angle and distance from offsets 517 and
	 * 518, reads 16.16 values for opacity, focus, offset, slopes and origin, and builds a
	 * GradientEffect for the three accepted cases or a GradientEffectEx for everything else. Both
	 * paths also call applyRotatedInset on the target shape.
	 */
	private SvgEffect buildGradientFill(Shape shape)
	{
		if (this.shape.isGroup())
			return null;
		
		int offsetX = (Integer)this.shape.fetchShapeAttr(517);
		int offsetY = (Integer)this.shape.fetchShapeAttr(518);
		
		// The angle and the distance both come from the offset vector.
		double radians = Math.atan2((double)offsetY, (double)offsetX);
		
		// For offsets (3, 4), atan2 gives about 0.927 radians and hypot gives a distance of 5.
		double degrees = FloatUtil.toDegrees(FloatUtil.radiansToDegrees(radians));
		AngleConverter angle = AngleConverter.fromDegrees(degrees);
		double distance = Math.hypot((double)offsetX, (double)offsetY);
		Color2 shadowColor = this.shape.getShadowColor();
		// A raw 32768 becomes an opacity of 0.5.
		double opacity = (double)(int)this.shape.fetchShapeAttr(516) / 65536.0;
		
		double focus = (double)(int)this.shape.fetchShapeAttr(521) / 65536.0;
		double offset = (double)(int)this.shape.fetchShapeAttr(524) / 65536.0;
		double startSlope = (double)(int)this.shape.fetchShapeAttr(522) / 65536.0;
		double endSlope = (double)(int)this.shape.fetchShapeAttr(523) / 65536.0;
		double originX = (double)(int)this.shape.fetchShapeAttr(528) / 65536.0;
		double originY = (double)(int)this.shape.fetchShapeAttr(529) / 65536.0;
		int perspectiveX = (Integer)this.shape.fetchShapeAttr(525);
		int perspectiveY = (Integer)this.shape.fetchShapeAttr(526);
		// The origin is packed into a fixed-point value and mapped to a preset index; only indexes
		// 6 and 8 matter for the type-2 case.
		int alignment = GeometryUtils.toPresetIndex(
			FixedPoint.pack((float)originX, (float)originY));
		
		int shadowType = (Integer)this.shape.fetchShapeAttr(512);
		boolean simpleType = shadowType == 1;
		boolean typeFiveWithAttr = shadowType == 5 && this.shape.getAttrs().hasAttr(268);
		// There are three accepted cases: type 1; type 5 when attribute 268 is present; and type 2
		// with perspective (0, -16) and alignment 6 or 8.
		boolean typeTwoPreset = shadowType == 2 && perspectiveX == 0 && perspectiveY == -16 && (alignment == 6 || alignment == 8);
		
		if (simpleType || typeFiveWithAttr || typeTwoPreset)
		{
			// Word art always falls through to the extended effect, even for an accepted case.
			if (!this.wordArt)
			{
				GradientEffect gradientEffect = new GradientEffect();
				// Type 1 keeps 4. Type 5 picks 8 when the angle is positive, which happens for a
				// positive Y offset or for Y 0 with a negative X; otherwise 9. Type 2 picks 2 or 6
				// for alignment 6, and 3 or 7 for alignment 8, depending on whether the offset is
				// positive.
				int effectType = 4;
				
				if (shadowType == 5)
					effectType = radians > (double)0.0F ? 8 : 9;
				else if (shadowType == 2)
				{
					if (alignment == 6)
						effectType = offset > (double)0.0F ? 2 : 6;
					else if (alignment == 8)
						effectType = offset > (double)0.0F ? 3 : 7;
				}
				
				gradientEffect.setType(effectType);
				gradientEffect.setAngle(angle);
				gradientEffect.setScale(MathUtils.toScale(distance));
				
				gradientEffect.setStops(ColorValue.fromArgb(
					opacity, shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue()));
				
				SvgEffect svgEffect = gradientEffect;
				ShapeFormatUtils.applyRotatedInset(
					shape, shadowType, originX, originY, focus, endSlope, startSlope,
					offset, distance, angle);
				return svgEffect;
			}
		}
		
		{
			// The start and end angles come from the arctangent of the slopes, e.g. a slope of 1.0
			// gives 45 degrees. Rotation is fixed at 0.
			GradientEffectEx gradientEffectEx = new GradientEffectEx();
			gradientEffectEx.setAngle(angle);
			gradientEffectEx.setScale(MathUtils.toScale(distance));
			gradientEffectEx.setFocus(focus);
			gradientEffectEx.setOffset(offset);
			gradientEffectEx.setStartAngle(AngleConverter.fromDegrees(
				FloatUtil.radiansToDegrees(Math.atan(startSlope))));
			gradientEffectEx.setEndAngle(AngleConverter.fromDegrees(
				FloatUtil.radiansToDegrees(Math.atan(endSlope))));
			gradientEffectEx.setAlignment(alignment);
			gradientEffectEx.setRotation(0.0);
			
			// For word art the opacity is inverted, so 0.25 becomes 0.75.
			gradientEffectEx.setStops(ColorValue.fromArgb(
				wordArt ? 1.0 - opacity : opacity,
				shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue()));
			
			SvgEffect svgEffect = gradientEffectEx;
			ShapeFormatUtils.applyRotatedInset(
				shape, shadowType, originX, originY, focus, endSlope, startSlope,
				offset, distance, angle);
			return svgEffect;
		}
	}
	
	/**
	 * Returns null unless attribute 700 is true. The fill color comes from the text path color, or
	 * from the shape fill color when the path color equals the default; the shadow color always
	 * comes from the fill color. Alpha is masked to 0..255 and scaled to 0..1, e.g. 128 gives
	 * about 0.502.
	 */
	private RenderFlags buildHighlight()
	{
		boolean specified = (Boolean)this.shape.fetchShapeAttr(700);
		
		if (!specified)
			return null;
		
		RenderFlags renderFlags = new RenderFlags(false);
		Color fillColor = this.shape.getFillColor();
		ColorValue highlight = ColorValue.fromArgb(
			(double)(fillColor.getAlpha() & 255) / 255.0,
			fillColor.getRed() & 255,
			fillColor.getGreen() & 255,
			fillColor.getBlue() & 255);
		
		if (Color2.equals(this.shape.getTextPathColor(), Color2.DEFAULT_COLOR))
			renderFlags.setFillColor(highlight);
		else
			renderFlags.setFillColor(
				ColorValue.fromColor2(
					this.shape.getTextPathColor()));
		
		renderFlags.setShadowColor(highlight);
		renderFlags.setFillType(this.getFillType());
		renderFlags.setAngle(this.getAngleOffset());
		return renderFlags;
	}
	
	/**
	 * Compares the text path scale with thresholds from NodeUtils.scaleAngle. Above the 9600
	 * threshold it returns a fixed value. Otherwise it clamps to the 288 threshold, returns 0
	 * below 27000, and returns scale minus 27000 in between, e.g. 30000 gives 3000 when it is
	 * under the threshold.
	 */
	private double getAngleOffset()
	{
		int file1 = NodeUtils.scaleAngle(9600);
		int file2 = shape.getTextPathScale();
		
		if (file2 > file1)
			return NodeUtils.scaleAngle(36) - 27000;
		else
		{
			file1 = NodeUtils.scaleAngle(288);
			return file2 > file1 ? (double)file1 : (file2 < 27000 ? (double)0.0F : (double)(file2 - 27000));
		}
	}
	
	/**
	 * Checks are ordered: visible 3D gives 2, extrusion fill 1 gives 3, positive depth gives 1,
	 * and anything else gives 0.
	 */
	private int getFillType()
	{
		if (shape.isThreeDVisible())
			return 2;
		else if (shape.getExtrusionFill() == 1)
			return 3;
		else if (shape.getThreeDDepth() > 0)
			return 1;
		else
			return 0;
	}
	
	/**
	 * Returns null for groups or when extrusion is off. Lighting comes from the light position. A
	 * guide is added only when attribute 705 or 704 is present, and the preset comes from
	 * nearest-vector matching when the mode values are supported.
	 */
	private ExtrusionSettings buildExtrusion()
	{
		if (!shape.isGroup() && shape.getExtrusionEnabled())
		{
			com.belvovio.parser.internal.rendering2.ExtrusionSettings extrusion =
				new ExtrusionSettings(false);
			
			com.belvovio.parser.internal.rendering2.ExtrusionSettingsBody body =
				new com.belvovio.parser.internal.rendering2.ExtrusionSettingsBody();
			
			extrusion.setBody(body);
			body.setLighting(getExtrusionLighting());
			
			if (shape.getAttrs().hasAttr(705) || shape.getAttrs().hasAttr(704))
			{
				// Only the shininess angle is mirrored; the depth angle keeps its sign.
				double shininessAngle = toAngleUnits(shape.getExtrusionShininess(), true);
				double depthAngle = toAngleUnits(shape.getExtrusionDepthValue(), false);
				
				// The guide is attached only when both angles are finite; a non-finite angle
				// leaves the body without a guide.
				if (FloatUtil.isFinite(shininessAngle) && FloatUtil.isFinite(depthAngle))
				{
					GuideSettings guide = new GuideSettings();
					guide.setX(new AngleConverter(shininessAngle));
					guide.setY(new AngleConverter(depthAngle));
					guide.setZ(new AngleConverter((double)0.0F));
					body.setGuide(guide);
				}
			}
			
			int presetType = findPresetType();
			ExtrusionInfo info = new ExtrusionInfo();
			
			// Unsupported mode values, or no finite match (key 9), fall back to preset 0 with
			// direction 4.
			if (isSupportedPreset() && presetType != 9)
			{
				info.setPresetId(mapPreset(presetType));
				info.setDirection(getPresetDirection(presetType));
			}
			else
			{
				info.setPresetId(0);
				info.setDirection(4);
			}
			
			extrusion.setInfo(info);
			return extrusion;
		}
		else
			return null;
	}
	
	/**
	 * All three values must be in their listed sets, e.g. mode 10000, diffuseness 44000 and skew
	 * 24000 give true, while any value outside its set gives false.
	 */
	private boolean isSupportedPreset()
	{
		int renderMode = shape.getExtrusionRenderMode();
		int skewY = shape.getShadowSkewY();
		int diffuseness = shape.getExtrusionDiffuseness();
		
		if (renderMode != 4000 && renderMode != 10000 && renderMode != 20000)
			return false;
		else if (diffuseness != 52000 && diffuseness != 44000 && diffuseness != 38000)
			return false;
		else
			return skewY == 14000 || skewY == 24000 || skewY == 38000;
	}
	
	/**
	 * Chooses the table by render mode; a mode outside the three returns 0, though
	 * isSupportedPreset already rules those out before this is called.
	 */
	private int mapPreset(int presetType)
	{
		int presetMode = shape.getExtrusionRenderMode();
		
		if (presetMode == 4000)
			return mapPreset4000(presetType);
		else if (presetMode == 10000)
			return mapPreset10000(presetType);
		else if (presetMode == 20000)
			return mapPreset20000(presetType);
		else
			return 0;
	}
	
	/**
	 * The nine keys fall into four groups: 0 and 8; 1, 3, 5 and 7; 2 and 6; and 4. The two tables
	 * below use the same grouping with different results, and any other key gives 0.
	 */
	private static int mapPreset10000(int presetType)
	{
		switch (presetType)
		{
			case 0:
			case 8:
				return 5;
			case 1:
			case 3:
			case 5:
			case 7:
				return 6;
			case 2:
			case 6:
				return 7;
			case 4:
				return 4;
			default:
				return 0;
		}
	}
	
	private static int mapPreset20000(int presetType)
	{
		switch (presetType)
		{
			case 0:
			case 8:
				return 1;
			case 1:
			case 3:
			case 5:
			case 7:
				return 2;
			case 2:
			case 6:
				return 3;
			case 4:
				// Key 4 maps to 0 here, the same value as the default.
				return 0;
			default:
				return 0;
		}
	}
	
	private static int mapPreset4000(int presetType)
	{
		switch (presetType)
		{
			case 0:
			case 8:
				return 9;
			case 1:
			case 3:
			case 5:
			case 7:
				return 10;
			case 2:
			case 6:
				return 11;
			case 4:
				return 8;
			default:
				return 0;
		}
	}
	
	/**
	 * Unknown keys, including the no-match key 9, get direction 4.
	 */
	private static int getPresetDirection(int presetType)
	{
		if (!directions.containsKey(Integer.valueOf(presetType)))
			return 4;
		else
			return ShapeConverter2.directions.get(Integer.valueOf(presetType)).getDirection();
	}
	
	/**
	 * Builds a vector from perspective and brightness (both 16.16) plus a fixed 10000/65536
	 * component. It multiplies each direction vector by it and returns the key whose product has
	 * the smallest finite magnitude.
	 */
	private int findPresetType()
	{
		double wheelSize = shape.getExtrusionPerspective() / 65536.0;
		double wheelIncline = shape.getExtrusionBrightness() / 65536.0;
		double wheelTilt = 10000 / 65536.0;
		
		Vector3 current = new Vector3(
			wheelSize, wheelIncline, wheelTilt);
		
		// The entry whose product has the smallest finite magnitude wins; 9 stays only when no
		// product is finite.
		int bestPreset = 9;
		double bestMagnitude = Double.MAX_VALUE;
		Iterator iterator = ShapeConverter2.directions.entrySet().iterator();
		
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			DirectionEntry directionEntry = (DirectionEntry)entry.getValue();
			double magnitude = directionEntry.getVector().multiply(current).magnitude();
			
			// The comparison is strict, so on a tie the first entry seen in the map's iteration
			// order is kept.
			if (FloatUtil.isFinite(magnitude) && magnitude < bestMagnitude)
			{
				bestMagnitude = magnitude;
				bestPreset = ((Integer)entry.getKey()).intValue();
			}
		}
		
		return bestPreset;
	}
	
	/**
	 * Accepts only units within the range NodeUtils.toUnits gives for ±90; anything outside
	 * returns 0. If the degree conversion yields 30, the flipped form gives 330 × 60000 =
	 * 19800000, and the plain form gives 1800000.
	 */
	private static double toAngleUnits(int units, boolean flip)
	{
		if (units <= NodeUtils.toUnits(90.0) && units >= NodeUtils.toUnits(-90.0))
		{
			double result = FloatUtil.toDegrees(units / 65536.0);
			
			if (flip && result > 0.0)
				result = 360.0 - result;
			
			return result * 60000.0;
		}
		else
			return 0.0;
	}
	
	/**
	 * Maps the light position, as 16.16 values, to a preset index 0 through 8. A locked picture
	 * keeps the index, an unlocked one adds 9, and any other index falls back to 2 or 11.
	 */
	private int getExtrusionLighting()
	{
		int lightX = this.shape.getExtrusionLightX();
		int lightY = this.shape.getExtrusionLightY();
		long packed = FixedPoint.pack((float)(lightX / 65536.0), (float)(lightY / 65536.0));
		int lightAngle = GeometryUtils.toPresetIndex(packed);
		boolean locked = this.shape.isPictureLocked();
		int result = 0;
		
		switch (lightAngle)
		{
			case 0:
				result = locked ? 0 : 9;
				break;
			case 1:
				result = locked ? 1 : 10;
				break;
			case 2:
				result = locked ? 2 : 11;
				break;
			case 3:
				result = locked ? 3 : 12;
				break;
			case 4:
				result = locked ? 4 : 13;
				break;
			case 5:
				result = locked ? 5 : 14;
				break;
			case 6:
				result = locked ? 6 : 15;
				break;
			case 7:
				result = locked ? 7 : 16;
				break;
			case 8:
				result = locked ? 8 : 17;
				break;
			default:
				result = locked ? 2 : 11;
		}
		
		return result;
	}
	
	/**
	 * Sets rotation 0, anchor, column count, the four insets from attributes 129 to 132, and wrap.
	 * Autofit is true when attribute 189 is absent or true, and the embedded drawing may then
	 * override it.
	 */
	private BodyProperties buildBodyProps() throws Exception
	{
		BodyProperties bodyProperties = new BodyProperties();
		TextOptions2 textOptions = bodyProperties.getTextOptions().getBody();
		textOptions.setRotation(new AngleConverter((double)0.0F));
		textOptions.setAnchor(GeometryUtils.toAnchor(
			(Integer)this.shape.fetchShapeAttr(136)));
		textOptions.setNumCols((Integer)this.shape.fetchShapeAttr(133));
		textOptions.setLeftInset((Integer)this.shape.fetchShapeAttr(129));
		textOptions.setTopInset((Integer)this.shape.fetchShapeAttr(130));
		textOptions.setRightInset((Integer)this.shape.fetchShapeAttr(131));
		textOptions.setBottomInset((Integer)this.shape.fetchShapeAttr(132));
		textOptions.setWrap(GeometryUtils.toWrap(
			(Integer)this.shape.fetchShapeAttr(135)));
		textOptions.setRtlCol(false);
		Object attr = this.shape.getDirectShapeAttr(189);
		textOptions.setAutoFit((attr == null || (Boolean)attr));
		
		try
		{
			// A ZipException from the embedded package is caught and ignored, so the autofit set
			// just above stays in effect.
			applyDrawingOptions(textOptions);
		}
		catch (ZipException e)
		{
		}
		
		// Word art below overrides this choice with FitTextMarker.
		if ((Boolean)this.shape.fetchShapeAttr(190))
			textOptions.setFitText(new FitTextMarker());
		else
			textOptions.setFitText(new NoFitTextMarker());
		
		// Word art forces autofit off, upright text, fit text and pre-wrap 1. Types 31 and 144 to
		// 147 get flat text, the warp preset comes from mapShapeType, and extrusion and highlight
		// are attached only when non-null.
		if (this.shape.isWordArt())
		{
			textOptions.setAutoFit(false);
			textOptions.setUpright(true);
			textOptions.setFitText(new FitTextMarker());
			textOptions.setPreTextWrap(1);
			
			int shapeType = this.shape.getShapeType();
			
			if (shapeType == 31 || shapeType == 144 || shapeType == 145 || shapeType == 146 || shapeType == 147)
				textOptions.setFlatText(true);
			
			PresetTextWarp presetTextWarp = new PresetTextWarp();
			presetTextWarp.setPreset(ShapeConverter2.mapShapeType(
				this.shape.getShapeType()));
			textOptions.setWarp(presetTextWarp);
			ShapeFormatUtils.applyDrawingFlags(
				this.shape, presetTextWarp.getAdjustValues());
			
			ExtrusionSettings extrusionSettings = buildExtrusion();
			
			if (extrusionSettings != null)
				textOptions.setExtrusion(extrusionSettings);
			
			RenderFlags highlight = buildHighlight();
			
			if (highlight != null)
				textOptions.setHighlight(highlight);
		}
		
		return bodyProperties;
	}
	
	/**
	 * When direct attribute 958 is true, it is switched off before rendering and back on
	 * afterwards; a missing attribute counts as false, and then nothing is changed.
	 */
	private byte[] renderToBytes() throws Exception
	{
		boolean fixClickPosition;
		Object rawValue = shape.getDirectShapeAttr(958);
		
		if (rawValue == null)
		{
			fixClickPosition = false;
		}
		else
		{
			fixClickPosition = (Boolean)rawValue;
		}
		
		if (fixClickPosition)
			setRenderingMode(false);
		
		byte[] result = GeometryUtils.render(shape.getShapeRenderer(), renderOptions);
		
		if (fixClickPosition)
			setRenderingMode(true);
		
		return result;
	}
	
	/**
	 * Writes attribute 958 and, when the owner is a Document, invalidates its layout so the
	 * renderer sees the change.
	 */
	private void setRenderingMode(boolean fixClickPosition)
	{
		shape.setShapeAttr(958, fixClickPosition);
		
		if (shape.getDocument() instanceof Document)
		{
			((Document)shape.getDocument()).invalidateLayout();
		}
	}
	
	/**
	 * Reads attribute 781 as a zipped package and opens its drawing part. It descends through the
	 * element chain in this order, since each enter moves one level deeper, then parses the shape
	 * there and takes autofit from its drawing extension URI. A missing attribute or part leaves
	 * body unchanged.
	 */
	private void applyDrawingOptions(TextOptions2 body) throws Exception
	{
		byte[] arr = (byte[])shape.getAttrs().get(781);
		
		if (arr != null)
		{
			ByteArrayStream input = new ByteArrayStream(arr);
			OpcPackage opc = new OpcPackage(input);
			OpcPart word = opc.getPart("/drs/e2oDoc.xml");
			
			if (word != null)
			{
				DrawingDocument document = DrawingParser.parse(word);
				document.getRoot().enter("e2oholder");
				document.getRoot().enter("graphic");
				document.getRoot().enter("graphicData");
				document.getRoot().enter("wsp");
				// This local shape is the parsed embedded one and shadows the field.
				ShapeBase shape = ShapeParser.parse(document);
				DrawingShape wsp = (DrawingShape)shape.getProperties();
				body.setAutoFit(wsp.getDrawingExtensions().getUri());
			}
		}
	}
	
	/**
	 * Type 75 sets flags 3 and 8 and copies 123 and 125. Text boxes and type 20 set 8 for types
	 * 120 and 177, and 9 otherwise. Remaining types outside the excluded list set 8, and word art
	 * also sets 9 and 13, while other shapes copy 125. Every shape then copies the nine common
	 * direct attributes.
	 */
	static void applyFlags(ShapeBase shape, AttributeSink attributes)
	{
		int type = shape.getShapeType();
		
		if (type == 75)
		{
			attributes.set(3, true);
			attributes.set(8, true);
			applyFlag(shape, 123, attributes);
			applyFlag(shape, 125, attributes);
		}
		else if (shape.isTextBox() || type == 20)
		{
			if (type == 120 || type == 177)
				attributes.set(8, true);
			else
				attributes.set(9, true);
		}
		else if (
			type != 41 && type != 42 && type != 43 &&
			type != 44 && type != 45 && type != 46 &&
			type != 47 && type != 48 && type != 49 &&
			type != 50 && type != 51 && type != 52 &&
			type != 178 && type != 179 && type != 180 &&
			type != 181 && type != 85 && type != 86 &&
			type != 87 && type != 88 && type != -1)
		{
			attributes.set(8, true);
			
			if (shape.isWordArt())
			{
				attributes.set(9, true);
				attributes.set(13, true);
			}
			else
				applyFlag(shape, 125, attributes);
		}
		
		applyFlag(shape, 126, attributes);
		applyFlag(shape, 828, attributes);
		applyFlag(shape, 124, attributes);
		applyFlag(shape, 119, attributes);
		applyFlag(shape, 120, attributes);
		applyFlag(shape, 127, attributes);
		applyFlag(shape, 118, attributes);
		applyFlag(shape, 121, attributes);
		applyFlag(shape, 122, attributes);
	}
	
	/**
	 * Copies only a value stored directly on the shape, using the flag id that EnumConverter
	 * gives; with no value the sink is untouched.
	 */
	private static void applyFlag(ShapeBase shape, int id, AttributeSink attributes)
	{
		Object rawValue = shape.getDirectShapeAttr(id);
				
		if (rawValue != null)
			attributes.set(EnumConverter.toFlagId(id), (boolean)rawValue);
	}
	
	/**
	 * Picture properties are built from the source first. The new type-75 shape clamps only
	 * negative distances to 0, so a zero distance stays zero here, unlike in applyDistances.
	 */
	private ShapeBase convertToImage(byte[] imageData) throws Exception
	{
		this.shape.getMarkupLanguage();
		PictureContext picture = buildPictureProps();
		Shape sh = new Shape(this.shape.getDocument(), (byte)0);
		sh.setAttrs((ShapeDefaults)this.shape.getAttrs().copy());
		sh.setRunAttrs((RunAttributes)this.shape.getRunAttrs().copy());
		sh.setShapeType(75);
		
		if (sh.getDistanceTop() < (double)0.0F)
			sh.setDistanceTop(0.0);
		
		if (sh.getDistanceBottom() < (double)0.0F)
			sh.setDistanceBottom(0.0);
		
		if (sh.getDistanceLeft() < (double)0.0F)
			sh.setDistanceLeft(0.0);
		
		if (sh.getDistanceRight() < (double)0.0F)
			sh.setDistanceRight(0.0);
		
		sh.setTextShapeInfo(picture);
		// The image bytes must be set before copySize, which reads them to get the image size.
		sh.getImageData().setImageBytes(imageData);
		ShapeConverter2.copySize(this.shape, sh);
		return sh;
	}
	
	/**
	 * A non-empty name is returned as is. Otherwise a non-group shape gets its type name and id,
	 * e.g. the type name followed by 7, while type -1 is cast to GroupShape and named from its
	 * group type.
	 */
	static String getShapeName(ShapeBase shape)
	{
		String name = shape.getName();
		
		if (!StringHelper.isNotEmpty(name))
		{
			if (shape.getShapeType() != -1)
				return String.format(
					"%1$s %2$s", ShapeType.toString(shape.getShapeType()),
					shape.getId());
			
			int group = ((GroupShape)shape).getGroupType();
			name = String.format(
				"%1$s %2$s", GeometryUtils.toString(group),
				shape.getId());
		}
		
		return name;
	}
	
	/**
	 * Returns the source shape, not a converted result.
	 */
	@Override
	public final ShapeBase getShapeBase()
	{
		return this.shape;
	}
	
	@Override
	public final boolean hasBackground()
	{
		return this.withBackground;
	}
	
	@Override
	public final boolean isWordArt()
	{
		return this.wordArt;
	}
	
	@Override
	public final boolean isClipped()
	{
		return this.clipped;
	}
	
	/**
	 * Maps word-art shape types to warp preset ids; some ids are shared, e.g. 24 and 136 both give
	 * 2, and 27, 30 and 175 give 41. Unlisted types give 0.
	 */
	private static int mapShapeType(int shapeType)
	{
		switch (shapeType)
		{
			case 24:
			case 136:
				return 2;
			case 25:
			case 137:
				return 3;
			case 26:
			case 138:
				return 4;
			case 27:
			case 30:
			case 175:
				return 41;
			case 28:
			case 156:
				return 22;
			case 29:
			case 148:
				return 14;
			case 31:
			case 144:
				return 10;
			case 139:
				return 5;
			case 140:
				return 6;
			case 141:
				return 7;
			case 142:
				return 8;
			case 143:
				return 9;
			case 145:
				return 11;
			case 146:
				return 12;
			case 147:
				return 13;
			case 149:
				return 15;
			case 150:
				return 16;
			case 151:
				return 17;
			case 152:
				return 18;
			case 153:
				return 19;
			case 154:
				return 40;
			case 155:
				return 21;
			case 157:
				return 23;
			case 158:
				return 24;
			case 159:
				return 25;
			case 160:
				return 26;
			case 161:
				return 27;
			case 162:
				return 28;
			case 163:
				return 29;
			case 164:
				return 30;
			case 165:
				return 31;
			case 166:
				return 32;
			case 167:
				return 33;
			case 168:
				return 34;
			case 169:
				return 35;
			case 170:
				return 36;
			case 171:
				return 37;
			case 172:
				return 38;
			case 173:
				return 39;
			case 174:
				return 20;
			default:
				return 0;
		}
	}
	
	/**
	 * Starts from the source size and reads rotation attribute 4 in 16.16 form. After the
	 * quarter-turn adjustment, a document that passes isSingleTopLevel takes its size from the
	 * image in points; otherwise the image is cropped to the box instead.
	 */
	private static void copySize(ShapeBase source, Shape shape) throws Exception
	{
		double w = source.getWidth();
		double h = source.getHeight();
		Object value = source.getAttrs().getAttr(4);
		int degrees = (value != null ? FloatUtil.toInt((double)(int)value / 65536.0) : 0);
		
		// A quarter turn swaps width and height around the center
		if (degrees == 90 || degrees == 270)
		{
			// For w 100 and h 40, left grows by 30 and top shrinks by 30, and the swapped size
			// becomes 40 by 100.
			shape.setLeft(shape.getLeft() - (h - w) / 2.0);
			shape.setTop(shape.getTop() + (h - w) / 2.0);
			w = source.getHeight();
			h = source.getWidth();
		}
		
		boolean singleTopLevel = ShapeConverter2.isSingleTopLevel(source.getDocument());
		
		if (singleTopLevel)
		{
			ImageInfo imageFormat = GradientFormat.fromBytes(
				shape.getImageData().getImageBytes());
			
			if (!source.isInline() && source.getShapeType() != 202)
			{
				// With an image 120 points wide and w of 100, left moves back by 10, which centers
				// the larger image on the old box.
				if (source.getHorizontalAlignment() == 0)
					shape.setLeft(shape.getLeft() - (imageFormat.getWidthPoints() - w) / 2.0);
				
				if (source.getVerticalAlignment() == 0)
					shape.setTop(shape.getTop() - (imageFormat.getHeightPoints() - h) / 2.0);
			}
			
			w = imageFormat.getWidthPoints();
			h = imageFormat.getHeightPoints();
		}
		
		shape.getSize().setWidth(w, false);
		shape.getSize().setHeight(h, false);
		
		if (!singleTopLevel)
			ShapeConverter2.adjustInsets(shape);
	}
	
	/**
	 * Gathers nodes of types 18 and 17 from the whole tree and counts the top-level ones. It
	 * returns false only when there is more than one and at least one disallows overlap, so zero
	 * or one top-level shape gives true.
	 */
	private static boolean isSingleTopLevel(DocumentBase document)
	{
		NodeCollection anchors = document.getChildNodes(18, true);
		ArrayList nodes = anchors.toList();
		NodeCollection inlines = document.getChildNodes(17, true);
		
		ListHelper.addAll(nodes, inlines.toList());
		boolean flag = false;
		int count = 0;
		Iterator iterator = nodes.iterator();
		
		while (iterator.hasNext())
		{
			Object a = iterator.next();
			ShapeBase base = NodeUtils.<ShapeBase>cast(a, ShapeBase.class);
			
			if (base.isTopLevel())
			{
				flag = flag || !base.getAllowOverlap();
				++count;
			}
		}
		
		return !(count > 1 && flag);
	}
	
	/**
	 * Acts only on picture properties. When the image is wider or taller in pixels than the shape,
	 * the excess is cropped evenly as fractions of the image size. E.g. 210 px against 200 px
	 * gives 5/210 on each side, and an excess of 11 gives 5/210 on the left and 6/210 on the
	 * right.
	 */
	private static void adjustInsets(Shape shape) throws Exception
	{
		PictureContext picture =  NodeUtils.<PictureContext>cast(shape.getProperties(), PictureContext.class);
		
		if (picture == null)
			return;
		
		CropValues crop = picture.getPicture().getCrop();
		ImageInfo imageFormat = GradientFormat.fromBytes(
			shape.getImageData().getImageBytes());
		
		int diff = imageFormat.getWidthPixels() - FloatUtil.toInt(
			ConvertUtil.pointToPixel((double)shape.getWidth()));
		
		if (diff > 0)
		{
			int half = diff / 2;
			crop.setLeft((double)half / (double)imageFormat.getWidthPixels());
			crop.setRight((double)(diff - half) / (double)imageFormat.getWidthPixels());
		}
		
		diff = imageFormat.getHeightPixels() - FloatUtil.toInt(
			ConvertUtil.pointToPixel((double)shape.getHeight()));
		
		if (diff > 0)
		{
			int half = diff / 2;
			crop.setTop((double)half / (double)imageFormat.getHeightPixels());
			crop.setBottom((double)(diff - half) / (double)imageFormat.getHeightPixels());
		}
	}
	
	/**
	 * Scales the three components by 1/65536 into a Vector3 and stores the direction code
	 * unchanged.
	 */
	private static DirectionEntry createDirection(int direction, int x, int y, int z)
	{
		return new DirectionEntry(direction, new Vector3(
			(double)x / 65536.0, (double)y / 65536.0, (double)z / 65536.0));
	}
}
