/*
 * Holds the custom-shape geometry attributes of a drawing element, together with its lists of
 * formula entries and handles, read from XML and written back out. The reader constructor first
 * sets every field to its default and then lets the attribute callback overwrite whichever
 * attributes the element carries; a shared name table turns each qualified name into the number
 * that selects the switch case. Child elements named equation or handle are parsed into the two
 * lists. writeElement reverses this: it writes only attributes that differ from the values set in
 * initDefaults, or that are non-null where no default exists, then the equations, then the
 * handles.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class DrawProperties extends ElementBase
{
  private String type;
  private String viewBox;
  private boolean mirrorVertical;
  private boolean mirrorHorizontal;
  private String subViewSize;
  private String enhancedPathOoo;
  private double textRotateAngle;
  private boolean extrusionAllowed;
  private boolean textPathAllowed;
  private boolean concentricGradientFillAllowed;
  private boolean extrusion;
  private String extrusionBrightness;
  private String extrusionDepth;
  private String extrusionDiffusion;
  private int extrusionLineSegments;
  private boolean extrusionLightFace;
  private boolean extrusionFirstLightHarsh;
  private boolean extrusionSecondLightHarsh;
  private String firstLightLevel;
  private String secondLightLevel;
  private String firstLightDirection;
  private String secondLightDirection;
  private boolean extrusionMetal;
  private int shadeMode;
  private String extrusionRotationAngle;
  private String extrusionRotationCenter;
  private String extrusionShininess;
  private String extrusionSkew;
  private String extrusionSpecularity;
  private int projection;
  private String extrusionViewpoint;
  private String extrusionOrigin;
  private boolean extrusionColor;
  private String enhancedPath;
  private double stretchPointX;
  private double stretchPointY;
  private String textAreas;
  private String gluePoints;
  private int gluePointType;
  private String gluePointLeavingDirections;
  private boolean textPath;
  private int textPathMode;
  private int textPathScale;
  private boolean textPathSameLetterHeights;
  private String modifiers;
  /**
   * Formula entries in document order; filled by the reader constructor or addEquation, and
   * written before the handles.
   */
  private List<DrawFormulaEntry> equations;
  /**
   * Handle entries in document order, written after every equation.
   */
  private List<DrawingHandleProperties> handles;
  /**
   * Enum codes for each default, obtained by parsing the default's name once at class load.
   * initDefaults assigns them, and writeElement compares against them to decide whether to omit
   * the attribute.
   */
  public static final int shadeFlat = ShadeMode.parse("flat");
  public static final int projectionParallel = ProjectionMode.parse("parallel");
  public static final int gluePointNone = GluePointType.parse("none");
  public static final int textPathModeNormal = TextPathMode.parse("normal");
  public static final int textPathScalePath = TextPathScale.parse("path");
  /**
   * A name's position in this table is its case number in both switches, so inserting an entry
   * anywhere but the end shifts every later case. Positions 0 to 44 are qualified attribute names.
   * The last two, 45 and 46, are bare element local names used only when reading children.
   */
  private static final NameTable attributeIndex = new NameTable("draw:type", "svg:viewBox", "draw:mirror-vertical", "draw:mirror-horizontal", "drawooo:sub-view-size", "drawooo:enhanced-path", "draw:text-rotate-angle", "draw:extrusion-allowed", "draw:text-path-allowed", "draw:concentric-gradient-fill-allowed", "draw:extrusion", "draw:extrusion-brightness", "draw:extrusion-depth", "draw:extrusion-diffusion", "draw:extrusion-number-of-line-segments", "draw:extrusion-light-face", "draw:extrusion-first-light-harsh", "draw:extrusion-second-light-harsh", "draw:extrusion-first-light-level", "draw:extrusion-second-light-level", "draw:extrusion-first-light-direction", "draw:extrusion-second-light-direction", "draw:extrusion-metal", "dr3d:shade-mode", "draw:extrusion-rotation-angle", "draw:extrusion-rotation-center", "draw:extrusion-shininess", "draw:extrusion-skew", "draw:extrusion-specularity", "dr3d:projection", "draw:extrusion-viewpoint", "draw:extrusion-origin", "draw:extrusion-color", "draw:enhanced-path", "draw:path-stretchpoint-x", "draw:path-stretchpoint-y", "draw:text-areas", "draw:glue-points", "draw:glue-point-type", "draw:glue-point-leaving-directions", "draw:text-path", "draw:text-path-mode", "draw:text-path-scale", "draw:text-path-same-letter-heights", "draw:modifiers", "equation", "handle");

  /**
   * Builds the object from the element at the reader's position: defaults first, then attributes,
   * then child elements.
   */
  public DrawProperties(XmlReader2 reader)
  {
    // Must run before readAttributes so parsed values replace defaults rather than the reverse. It
    // also creates the two lists that readChildren appends to; without it those lists would be
    // null.
    initDefaults();
    readAttributes(reader, new ElementBase.AttributeHandler()
    {
      @Override
      public boolean handle(String name, String value)
      {
    	  // An unknown name gives an index that matches no case and falls to default. A name found
    	  // only at positions 45 or 46 also reaches default, since those cases are absent here.
    	  switch (DrawProperties.attributeIndex.indexOf(name)) {
        case 0:
          DrawProperties.this.type = value;
          return true;
        case 1:
        	  DrawProperties.this.viewBox = value;
          return true;
        case 2:
        	  // For example, draw:mirror-vertical="true" maps to index 2, and this line stores
        	  // true; writeElement later emits it because the default is false.
        	  DrawProperties.this.mirrorVertical = XmlConvert.toBoolean(value);
          return true;
        case 3:
        	  DrawProperties.this.mirrorHorizontal = XmlConvert.toBoolean(value);
          return true;
        case 4:
        	  DrawProperties.this.subViewSize = value;
          return true;
        case 5:
        	  DrawProperties.this.enhancedPathOoo = value;
          return true;
        case 6:
        	  // Numeric attributes are converted at read time, so the written form comes from
        	  // XmlConvert.toString and may not match the input text character for character.
        	  DrawProperties.this.textRotateAngle = ElementBase.parseDouble(value);
          return true;
        case 7:
        	  DrawProperties.this.extrusionAllowed = XmlConvert.toBoolean(value);
          return true;
        case 8:
        	  DrawProperties.this.textPathAllowed = XmlConvert.toBoolean(value);
          return true;
        case 9:
        	  DrawProperties.this.concentricGradientFillAllowed = XmlConvert.toBoolean(value);
          return true;
        case 10:
        	  DrawProperties.this.extrusion = XmlConvert.toBoolean(value);
          return true;
        case 11:
        	  DrawProperties.this.extrusionBrightness = value;
          return true;
        case 12:
        	  DrawProperties.this.extrusionDepth = value;
          return true;
        case 13:
        	  DrawProperties.this.extrusionDiffusion = value;
          return true;
        case 14:
        	  // Index 14 is stored as an int and written back only when it is not 30.
        	  DrawProperties.this.extrusionLineSegments = XmlConvert.toInt32(value);
          return true;
        case 15:
        	  DrawProperties.this.extrusionLightFace = XmlConvert.toBoolean(value);
          return true;
        case 16:
        	  DrawProperties.this.extrusionFirstLightHarsh = XmlConvert.toBoolean(value);
          return true;
        case 17:
        	  DrawProperties.this.extrusionSecondLightHarsh = XmlConvert.toBoolean(value);
          return true;
        case 18:
        	  DrawProperties.this.firstLightLevel = value;
          return true;
        case 19:
        	  DrawProperties.this.secondLightLevel = value;
          return true;
        case 20:
        	  DrawProperties.this.firstLightDirection = value;
          return true;
        case 21:
        	  DrawProperties.this.secondLightDirection = value;
          return true;
        case 22:
        	  DrawProperties.this.extrusionMetal = XmlConvert.toBoolean(value);
          return true;
        case 23:
        	  // Enumerated attributes such as shade mode, projection, glue-point type and
        	  // text-path mode and scale are stored as codes from their parse methods. On output
        	  // they are turned back into text with the matching format method.
        	  DrawProperties.this.shadeMode = ShadeMode.parse(value);
          return true;
        case 24:
        	  DrawProperties.this.extrusionRotationAngle = value;
          return true;
        case 25:
        	  DrawProperties.this.extrusionRotationCenter = value;
          return true;
        case 26:
        	  DrawProperties.this.extrusionShininess = value;
          return true;
        case 27:
        	  DrawProperties.this.extrusionSkew = value;
          return true;
        case 28:
        	  DrawProperties.this.extrusionSpecularity = value;
          return true;
        case 29:
        	  DrawProperties.this.projection = ProjectionMode.parse(value);
          return true;
        case 30:
        	  DrawProperties.this.extrusionViewpoint = value;
          return true;
        case 31:
        	  DrawProperties.this.extrusionOrigin = value;
          return true;
        case 32:
        	  DrawProperties.this.extrusionColor = XmlConvert.toBoolean(value);
          return true;
        case 33:
        	  DrawProperties.this.enhancedPath = value;
          return true;
        case 34:
        	  DrawProperties.this.stretchPointX = ElementBase.parseDouble(value);
          return true;
        case 35:
        	  DrawProperties.this.stretchPointY = ElementBase.parseDouble(value);
          return true;
        case 36:
        	  DrawProperties.this.textAreas = value;
          return true;
        case 37:
        	  DrawProperties.this.gluePoints = value;
          return true;
        case 38:
        	  DrawProperties.this.gluePointType = GluePointType.parse(value);
          return true;
        case 39:
        	  DrawProperties.this.gluePointLeavingDirections = value;
          return true;
        case 40:
        	  DrawProperties.this.textPath = XmlConvert.toBoolean(value);
          return true;
        case 41:
        	  DrawProperties.this.textPathMode = TextPathMode.parse(value);
          return true;
        case 42:
        	  DrawProperties.this.textPathScale = TextPathScale.parse(value);
          return true;
        case 43:
        	  DrawProperties.this.textPathSameLetterHeights = XmlConvert.toBoolean(value);
          return true;
        case 44:
        	  DrawProperties.this.modifiers = value;
          return true;
        // Returning false reports the attribute as not handled by this callback.
        default:
          return false;
        }
      }
    });
    // Child elements are read after all attributes, so each child is built from a fully configured
    // parent.
    readChildren(reader, new ElementBase.ElementHandler() {
		@Override
		public boolean handle(XmlReader2 element) {
			 // Looks up the reader's current local name, without prefix, in the same table. Only
			 // positions 45 (equation) and 46 (handle) are accepted; any other child returns
			 // false.
			 switch (attributeIndex.indexOf(reader.getLocalName())) {
			 case 45:
			 {
				 // The entry is constructed from the reader positioned on the child element and
				 // appended, so list order follows document order.
				 DrawFormulaEntry formulaEntry = new DrawFormulaEntry(reader);
		        equations.addItem(formulaEntry);
				 break;
			 }
			 case 46:
			 {
			        DrawingHandleProperties handleProperties = new DrawingHandleProperties(reader);
			        handles.addItem(handleProperties);
			        break;
			 }
			 default:
				 return false;
			 }
			return true;
		}
	});
  }

  /**
   * Produces an object holding only defaults. type, viewBox, the paths, text areas, glue points,
   * rotation center and modifiers stay null until set.
   */
  public DrawProperties()
  {
    initDefaults();
  }

  /**
   * Each literal set here is also the value writeElement compares against to omit an attribute.
   * Changing a default in only one of the two places makes absent attributes appear on output, or
   * real values vanish from it.
   */
  private void initDefaults()
  {
    mirrorVertical = false;
    mirrorHorizontal = false;
    textRotateAngle = 0.0D;
    extrusionAllowed = false;
    textPathAllowed = false;
    concentricGradientFillAllowed = false;
    extrusion = false;
    // String defaults are kept as the literal attribute text and are never parsed. For example,
    // the brightness "33%" is omitted on write only if the stored text equals "33%" exactly.
    extrusionBrightness = "33%";
    extrusionDepth = "36pt 0";
    extrusionDiffusion = "0%";
    extrusionLineSegments = 30;
    extrusionLightFace = true;
    extrusionFirstLightHarsh = true;
    extrusionSecondLightHarsh = true;
    firstLightLevel = "66%";
    secondLightLevel = "66%";
    firstLightDirection = "(5 0 1)";
    secondLightDirection = "(-5 0 1)";
    extrusionMetal = false;
    // Uses the pre-parsed code, so writeElement's inequality test treats a freshly defaulted
    // object as flat shading and omits dr3d:shade-mode.
    shadeMode = shadeFlat;
    // The rotation center below gets no default and stays null, so it is written only when the
    // input supplied it.
    extrusionRotationAngle = "0 0";

    extrusionShininess = "50%";
    extrusionSkew = "50 45";
    extrusionSpecularity = "0%";
    projection = projectionParallel;

    extrusionViewpoint = "3.5cm -3.5cm 25cm";
    extrusionOrigin = "0.5 -0.5";
    extrusionColor = false;
    stretchPointX = 0.0D;
    stretchPointY = 0.0D;
    gluePointType = gluePointNone;
    textPath = false;
    textPathMode = textPathModeNormal;
    textPathScale = textPathScalePath;
    textPathSameLetterHeights = false;

    // The lists are recreated here, so each constructor starts with empty equation and handle
    // collections.
    equations = new List<>();
    handles = new List<>();
  }

  /**
   * Writes one element with the given prefix and local name, containing the non-default attributes
   * in table order, then each equation, then each handle.
   */
  @Override
  public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
  {
    writer.writeStartElement(prefix, localName, null);
    // Unlike every other attribute, draw:type is written without any null or default check.
    writer.writeMappedAttribute("draw:type", this.type);
    if (this.viewBox != null)
      writer.writeMappedAttribute("svg:viewBox", this.viewBox);
    // Booleans that default to false are written only when true, so this ternary always yields
    // "true" at this point.
    if (this.mirrorVertical)
      writer.writeMappedAttribute("draw:mirror-vertical", this.mirrorVertical ? "true" : "false");
    if (this.mirrorHorizontal)
      writer.writeMappedAttribute("draw:mirror-horizontal", this.mirrorHorizontal ? "true" : "false");
    if (this.subViewSize != null)
      writer.writeMappedAttribute("drawooo:sub-view-size", this.subViewSize);
    if (this.enhancedPathOoo != null)
      writer.writeMappedAttribute("drawooo:enhanced-path", this.enhancedPathOoo);
    if (this.textRotateAngle != 0.0D)
      writer.writeMappedAttribute("draw:text-rotate-angle", XmlConvert.toString(this.textRotateAngle));
    if (this.extrusionAllowed)
      writer.writeMappedAttribute("draw:extrusion-allowed", this.extrusionAllowed ? "true" : "false");
    if (this.textPathAllowed)
      writer.writeMappedAttribute("draw:text-path-allowed", this.textPathAllowed ? "true" : "false");
    if (this.concentricGradientFillAllowed)
      writer.writeMappedAttribute("draw:concentric-gradient-fill-allowed", this.concentricGradientFillAllowed ? "true" : "false");
    if (this.extrusion)
      writer.writeMappedAttribute("draw:extrusion", this.extrusion ? "true" : "false");
    // String attributes that have a default are compared by value, with the literal as receiver.
    // For example, a depth of "36pt 0" is omitted, while "1cm 0" is written as given.
    if (!"33%".equals(this.extrusionBrightness))
      writer.writeMappedAttribute("draw:extrusion-brightness", this.extrusionBrightness);
    if (!"36pt 0".equals(this.extrusionDepth))
      writer.writeMappedAttribute("draw:extrusion-depth", this.extrusionDepth);
    if (!"0%".equals(this.extrusionDiffusion))
      writer.writeMappedAttribute("draw:extrusion-diffusion", this.extrusionDiffusion);
    // With the default of 30 segments nothing is written; a parsed value of 12 would be written as
    // "12".
    if (this.extrusionLineSegments != 30)
      writer.writeMappedAttribute("draw:extrusion-number-of-line-segments", XmlConvert.toString(this.extrusionLineSegments));
    // Booleans that default to true are written only when false, so the output value is "false"
    // here.
    if (!this.extrusionLightFace)
      writer.writeMappedAttribute("draw:extrusion-light-face", this.extrusionLightFace ? "true" : "false");
    if (!this.extrusionFirstLightHarsh)
      writer.writeMappedAttribute("draw:extrusion-first-light-harsh", this.extrusionFirstLightHarsh ? "true" : "false");
    if (!this.extrusionSecondLightHarsh)
      writer.writeMappedAttribute("draw:extrusion-second-light-harsh", this.extrusionSecondLightHarsh ? "true" : "false");
    if (!"66%".equals(this.firstLightLevel))
      writer.writeMappedAttribute("draw:extrusion-first-light-level", this.firstLightLevel);
    if (!"66%".equals(this.secondLightLevel))
      writer.writeMappedAttribute("draw:extrusion-second-light-level", this.secondLightLevel);
    if (!"(5 0 1)".equals(this.firstLightDirection))
      writer.writeMappedAttribute("draw:extrusion-first-light-direction", this.firstLightDirection);
    if (!"(-5 0 1)".equals(this.secondLightDirection))
      writer.writeMappedAttribute("draw:extrusion-second-light-direction", this.secondLightDirection);
    if (this.extrusionMetal)
      writer.writeMappedAttribute("draw:extrusion-metal", this.extrusionMetal ? "true" : "false");
    // Enumerated values are written only when their code differs from the pre-parsed default, and
    // are converted back to text by the matching format method.
    if (this.shadeMode != shadeFlat)
      writer.writeMappedAttribute("dr3d:shade-mode", ShadeMode.format(this.shadeMode));
    if (!"0 0".equals(this.extrusionRotationAngle))
      writer.writeMappedAttribute("draw:extrusion-rotation-angle", this.extrusionRotationAngle);
    // No default exists for the rotation center, so only a null check applies.
    if (this.extrusionRotationCenter != null)
      writer.writeMappedAttribute("draw:extrusion-rotation-center", this.extrusionRotationCenter);
    if (!"50%".equals(this.extrusionShininess))
      writer.writeMappedAttribute("draw:extrusion-shininess", this.extrusionShininess);
    if (!"50 45".equals(this.extrusionSkew))
      writer.writeMappedAttribute("draw:extrusion-skew", this.extrusionSkew);
    if (!"0%".equals(this.extrusionSpecularity))
      writer.writeMappedAttribute("draw:extrusion-specularity", this.extrusionSpecularity);
    if (this.projection != projectionParallel)
      writer.writeMappedAttribute("dr3d:projection", ProjectionMode.format(this.projection));
    if (!"3.5cm -3.5cm 25cm".equals(this.extrusionViewpoint))
      writer.writeMappedAttribute("draw:extrusion-viewpoint", this.extrusionViewpoint);
    if (!"0.5 -0.5".equals(this.extrusionOrigin))
      writer.writeMappedAttribute("draw:extrusion-origin", this.extrusionOrigin);
    if (this.extrusionColor)
      writer.writeMappedAttribute("draw:extrusion-color", this.extrusionColor ? "true" : "false");
    if (this.enhancedPath != null)
      writer.writeMappedAttribute("draw:enhanced-path", this.enhancedPath);
    // Stretch points default to 0.0 and are omitted at exactly that value, so an explicit zero in
    // the input is also dropped on output.
    if (this.stretchPointX != 0.0D)
      writer.writeMappedAttribute("draw:path-stretchpoint-x", XmlConvert.toString(this.stretchPointX));
    if (this.stretchPointY != 0.0D)
      writer.writeMappedAttribute("draw:path-stretchpoint-y", XmlConvert.toString(this.stretchPointY));
    if (this.textAreas != null)
      writer.writeMappedAttribute("draw:text-areas", this.textAreas);
    if (this.gluePoints != null)
      writer.writeMappedAttribute("draw:glue-points", this.gluePoints);
    if (this.gluePointType != gluePointNone)
      writer.writeMappedAttribute("draw:glue-point-type", GluePointType.format(this.gluePointType));
    if (this.gluePointLeavingDirections != null)
      writer.writeMappedAttribute("draw:glue-point-leaving-directions", this.gluePointLeavingDirections);
    if (this.textPath)
      writer.writeMappedAttribute("draw:text-path", this.textPath ? "true" : "false");
    if (this.textPathMode != textPathModeNormal)
      writer.writeMappedAttribute("draw:text-path-mode", TextPathMode.format(this.textPathMode));
    if (this.textPathScale != textPathScalePath)
      writer.writeMappedAttribute("draw:text-path-scale", TextPathScale.format(this.textPathScale));
    if (this.textPathSameLetterHeights)
      writer.writeMappedAttribute("draw:text-path-same-letter-heights", this.textPathSameLetterHeights ? "true" : "false");
    // Modifiers are the last attribute. All attributes must be written before the child elements
    // that follow, because they belong to the start tag.
    if (this.modifiers != null) {
      writer.writeMappedAttribute("draw:modifiers", this.modifiers);
    }
    // Each equation is written as a draw:equation child in list order. The finally block disposes
    // the iterator only when it implements IDisposable.
    Iterator localIterator = this.equations.iterator();
    try { while (localIterator.hasNext()) {
        DrawFormulaEntry  i= (DrawFormulaEntry)localIterator.next();

        i.writeElement("draw", writer, "equation");
      } } finally { if (ObjectCasts.oftype(localIterator, IDisposable.class)) ((IDisposable)localIterator).dispose();
    }

    // The same iterator variable is reused for handles, written as draw:handle children after all
    // equations.
    localIterator = this.handles.iterator();
    try { while (localIterator.hasNext()) {
        DrawingHandleProperties  i= (DrawingHandleProperties)localIterator.next();
        
        i.writeElement("draw", writer, "handle");
      } } finally { if (ObjectCasts.oftype(localIterator, IDisposable.class))
        ((IDisposable)localIterator).dispose(); }
    // Closes the element opened at the top, after all attributes and children.
    writer.writeEndElement();
  }

  /**
   * Appends a new, empty formula entry and returns it so the caller can fill it in. Entries are
   * written in the order they were added.
   */
  public final DrawFormulaEntry addEquation()
  {
    DrawFormulaEntry entry = new DrawFormulaEntry();
    this.equations.addItem(entry);
    return entry;
  }

  public final String getType()
  {
    return this.type;
  }

  public final void setType(String value)
  {
    this.type = value;
  }

  public final String getViewBox()
  {
    return this.viewBox;
  }

  public final void setViewBox(String value)
  {
    this.viewBox = value;
  }

  public final boolean isMirrorVertical()
  {
    return this.mirrorVertical;
  }

  public final boolean isMirrorHorizontal()
  {
    return this.mirrorHorizontal;
  }

  public final String getSubViewSize()
  {
    return this.subViewSize;
  }

  /**
   * Returns the draw:enhanced-path value (index 33), not the drawooo:enhanced-path value, which is
   * stored separately.
   */
  public final String getEnhancedPath()
  {
    return this.enhancedPath;
  }

  public final void setEnhancedPath(String value)
  {
    this.enhancedPath = value;
  }

  public final double getStretchPointX()
  {
    return this.stretchPointX;
  }

  public final double getStretchPointY()
  {
    return this.stretchPointY;
  }

  public final String getTextAreas()
  {
    return this.textAreas;
  }

  public final boolean isTextPath()
  {
    return this.textPath;
  }

  public final String getModifiers()
  {
    return this.modifiers;
  }

  public final void setModifiers(String value)
  {
    this.modifiers = value;
  }

  /**
   * Returns the equations as an array in list order; an object with no equations yields an empty
   * array.
   */
  public final DrawFormulaEntry[] getEquations()
  {
    return this.equations.toArray(new DrawFormulaEntry[0]);
  }
}
