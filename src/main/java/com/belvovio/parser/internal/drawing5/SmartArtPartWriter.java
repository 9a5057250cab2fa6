/*
 * Applies built-in SmartArt templates to a SmartArt's group shape tree. Each public method looks
 * up a template string for the given type and rejects a missing one with ArgumentException. It
 * then clears one property on the tree, wraps the template as a temporary part in a new part
 * collection, and hands that part to a reader or writer that loads it into the tree. The four
 * methods differ only in template source, cleared property, part type and loader.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramData2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramDataModel;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramDefinition2;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutDefinition;
import com.belvovio.parser.internal.c.a.s.internal.opc.ColorsPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.ContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.DataPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.LayoutPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.StylePart;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class SmartArtPartWriter {
	/**
	 * smartArt must be a SmartArt instance; otherwise the cast below fails with
	 * ClassCastException.
	 */
	public static void applyDataModel(ISmartArt smartArt, int layoutType) {
		String template = DataModelTemplates.getTemplate(layoutType);
		// A null template means this layout type has no data model. The message shows the enum
		// name through EnumHelper.format, with layoutType as the parameter name.
		if (template == null)
		{
			throw new ArgumentException(StringHelper.format("SmartArt data model for layoutType {0} does not exist",
					new Object[]{EnumHelper.format(SmartArtLayoutType.class, layoutType)}), "layoutType");
		}

		GroupShapeProperties groupShape = ((SmartArt)smartArt).getGroupShapeTree();
		// Casting null to DiagramData2 selects the setLineFormat overload, and the clearing
		// happens before the data model is written into the tree.
		groupShape.setLineFormat((DiagramData2)null);
		// A new collection is made on each call and is used only to create the temporary part
		// below.
		com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection partCollection = new PresentationPartCollection();
		RelatedPart dataPart = createDiagramPart(partCollection, "tempDataPart", template, new DataPart());

		// The MathContext ties the writer to the SmartArt's presentation, using the None
		// interruption token.
		DataPartWriter writer = new DataPartWriter(dataPart, new MathContext(smartArt.getPresentation(), InterruptionToken.getNone()));
		writer.writeDataModel(groupShape);
	}

	public static void applyLayoutTemplate(ISmartArt smartArt, int layoutType) {
		String template = LayoutTemplates.getTemplate(layoutType);
		if (template == null)
		{
			throw new ArgumentException(StringHelper.format("SmartArt layout template for layoutType {0} does not exist",
					new Object[]{EnumHelper.format(SmartArtLayoutType.class, layoutType)}), "layoutType");
		}

		GroupShapeProperties groupShape = ((SmartArt)smartArt).getGroupShapeTree();
		// Follows the same sequence as applyDataModel, but clears the shadow format and reads the
		// template through LayoutDefReader.
		groupShape.setShadowFormat((DiagramDataModel)null);
		com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection partCollection = new PresentationPartCollection();
		RelatedPart layoutPart = createDiagramPart(partCollection, "tempLayoutPart", template, new LayoutPart());

		LayoutDefReader reader = new LayoutDefReader(layoutPart, new MathContext(smartArt.getPresentation(), InterruptionToken.getNone()));
		reader.readLayoutDef(groupShape);
	}

	public static void applyQuickStyle(ISmartArt smartArt, int quickStyleType) {
		String template = QuickStyleTemplates.getTemplate(quickStyleType);
		if (template == null)
		{
			throw new ArgumentException(StringHelper.format("SmartArt style for type {0} does not exist",
					new Object[]{EnumHelper.format(SmartArtQuickStyleType.class, quickStyleType)}), "quickStyleType");
		}

		GroupShapeProperties groupShape = ((SmartArt)smartArt).getGroupShapeTree();
		// Clears the glow format before StylePartWriter reads the quick style into the tree.
		groupShape.setGlowFormat((DiagramDefinition2)null);
		com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection partCollection = new PresentationPartCollection();
		RelatedPart stylePart = createDiagramPart(partCollection, "tempQuickStylePart", template, new StylePart());

		StylePartWriter writer = new StylePartWriter(stylePart, new MathContext(smartArt.getPresentation(), InterruptionToken.getNone()));
		writer.readStyle(groupShape);
	}

	public static void applyColorsTemplate(ISmartArt smartArt, int colorType) {
		String template = ColorsTemplates.getTemplate(colorType);
		if (template == null)
		{
			throw new ArgumentException(StringHelper.format("SmartArt colors template for colorType '{0}' does not exist",
					new Object[]{EnumHelper.format(SmartArtColorType.class, colorType)}), "colorType");
		}

		GroupShapeProperties groupShape = ((SmartArt)smartArt).getGroupShapeTree();
		// Clears the fill format before ColorsPartWriter reads the color scheme into the tree.
		groupShape.setFillFormat((LayoutDefinition)null);
		com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection partCollection = new PresentationPartCollection();
		RelatedPart colorsPart = createDiagramPart(partCollection, "tempColorsPart", template, new ColorsPart());

		ColorsPartWriter writer = new ColorsPartWriter(colorsPart, new MathContext(smartArt.getPresentation(), InterruptionToken.getNone()));
		writer.readColorScheme(groupShape);
	}

	private static RelatedPart createDiagramPart(PresentationPartCollection partCollection, String name,
			String content, ContentType partType) {
		// Builds the part name from the fixed folder and the given name, so tempDataPart becomes
		// /ppt/diagrams/tempDataPart.xml. The template text is stored as its UTF-8 bytes.
		return partCollection.createPart(StringHelper.concat(new String[]{"/ppt/diagrams/", name, ".xml"}),
				null, partType,
				Utf8Encoding.getInstance().getBytes(content));
	}

}
