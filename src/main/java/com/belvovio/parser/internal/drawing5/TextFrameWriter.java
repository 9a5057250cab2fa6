/*
 * Writes a text frame as ODF-style markup: graphic properties (vertical alignment, padding, wrap,
 * vertical text) go into a style, and paragraphs are emitted through a NodeFactory that creates
 * child elements. Both public entry points run writeGraphicProperties and then writeParagraphs.
 * writeParagraphs groups bulleted paragraphs into list elements, tracking the current list, the
 * previous bullet type and a map from list to paragraph depth. Deeper paragraphs nest a list
 * inside the last item, and shallower ones return to an enclosing list found by findListByDepth.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class TextFrameWriter
{
	/**
	 * @param textFrame The text frame.
	 * @param addTextElements TextFrame's content.
	 * @param oid The key of the graphic style in the writer's styles.
	 * @param writer writer
	 */
	public static void addFrameElements(TextFrame textFrame,
										final com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject.NodeFactory addTextElements,
										String oid, OdfWriter writer)
	{
		if (textFrame == null)
		{
			throw new ArgumentNullException("textFrame");
		}

		if (addTextElements == null)
		{
			throw new ArgumentNullException("addTextElements");
		}

        // The style registered under oid is cast to OdfStyle and receives the graphic properties.
        com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle graphicStyle = (com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle)writer.getStyles().get_Item(oid);

		writeGraphicProperties(textFrame, graphicStyle);
		writeParagraphs(textFrame, addTextElements, writer);
	}

	/**
	 * The explicit bullet type wins only when it is defined and positive; otherwise the effective
	 * bullet type is used. bulletType[0] is written in both branches, and the result is true only
	 * when the chosen type is above 0.
	 */
	public static boolean tryGetBulletType(Paragraph paragraph, byte[] bulletType)
	{
		if (paragraph.getFormat().getBulletFormat().isTypeDefined()
				&& paragraph.getFormat().getBulletFormat().getType() > 0)
		{
			bulletType[0] = paragraph.getFormat().getBulletFormat().getType();
			return true;
			/*
			at least transparent bullet*/
		}
		else
		{
			bulletType[0] = paragraph.getFormat().getEffective().getBullet().getType();
			if (bulletType[0] > 0) return true;
			/*
			any visible type of bullets*/
			else return false; /*
			no bullets*/
		}
	}

	/**
	 * Write out first DrawFrame5 and text in it.
	 * 
	 * @param textFrame The textFrame.
	 * @param addTextElements Delegate to add content elements.
	 * @param frameElement The DrawFrame5 to place.
	 * @param writer writer.
	 */
	public static void writeTextFrame(TextFrame textFrame,
									  final com.belvovio.parser.internal.drawing5.internal.markup.TextBoxElement addTextElements,
									  com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame5 frameElement, OdfWriter writer)
	{
		if (textFrame == null)
		{
			throw new ArgumentNullException("textFrame");
		}

		if (frameElement == null)
		{
			throw new ArgumentNullException("frameElement");
		}

        // Every frame gets a new presentation style with the "pr" prefix, and this style also
        // receives the graphic properties below.
        com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle presentationStyle = writer.createStyle("pr", 10);
		frameElement.setPresentationStyleName(presentationStyle.getStyleName());
		// A separate paragraph text style with font-independent line spacing is created only when
		// the autofit settings differ from their defaults.
		if (!textFrame.getFrameFormat().getAutofitInfo().isDefault())
		{
            com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle textStyle = writer.createStyle("P", 2);
			frameElement.setTextStyleName(textStyle.getStyleName());
            ((com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties2)textStyle.parseLong("paragraph-properties").getElement()).setFontIndependentLineSpacing((byte)1);
		}
		writeGraphicProperties(textFrame, presentationStyle);
		// Adapts the text box element to the NodeFactory interface, so that writeParagraphs can
		// create its "list" and other child elements inside the frame.
		writeParagraphs(textFrame, new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject.NodeFactory()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(addTextElements) + "Aspose." + "Slides.PptxSerialization.PartParser.XmlParser." + "odfdraw_CT_TextBoxElementData.AddContentElements(System." + "String)";
			}

			@Override
			public com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject create(String elementName)
			{
				return addTextElements.addContentElement(elementName);
			}
		}, writer);
	}

    /**
     * Maps anchoring 0..3 to 1..4 and any other value to 0. writeGraphicProperties reads 0 as
     * "leave vertical-align unset".
     */
    static int toOdfAlignment(byte alignment)
	{
		switch (alignment)
		{
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 4;
			default:
				return 0;
		}

	}

	/**
	 * Write TextElements within ParagraphElements.
	 */
	private static void writeParagraphs(TextFrame textFrame,
										final com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject.NodeFactory addTextElements,
										OdfWriter writer)
	{
		// A frame with no paragraphs writes nothing.
		if (textFrame.getParagraphs().getCount() == 0)
			return;

		/*
		 Depth of each list style; a paragraph deeper than its list's depth opens a nested list.
		 */
        Dictionary<com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2, Short> deeps = new Dictionary<com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2, Short>();
        // The list that the next bulleted paragraph continues; null means the next bulleted
        // paragraph opens a new top-level list.
        com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2 previousList = null;
		// -1 marks "no previous paragraph", so the first paragraph never counts as a change of
		// bullet type.
		byte previousType = -1;
		// Set only when the frame belongs to a table cell; it is passed to every paragraph write.
		boolean withLatestBreak = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(textFrame.getSlideComponent(), Cell.class);
		Iterator iterator = textFrame.getParagraphs().iterator();
		try
		{
	        while (iterator.hasNext())
			{
				Paragraph paragraph = (Paragraph)iterator.next();
				byte[] bulletType = new byte[] {(byte)0};
				// bulletType[0] keeps the resolved type even when isList is false, and it is
				// stored in previousType below.
				boolean isList = tryGetBulletType(paragraph, bulletType);
				short deep = 0;
				// Any paragraph without a bullet ends the current list.
				if (!isList)
				{
					/*
					no list or ended*/
					previousList = null;
				}
				else if (previousList == null
						|| previousList.getListItems().length == 0
						|| (previousType != -1
						&& bulletType[0] != previousType)) /*
				create new listStyle*/
				{
					// A new top-level list is opened when there is no current list, when it has no
					// items yet, or when the bullet type changed. The old depth records are
					// cleared because they belong to lists that are now closed.
					previousList = (com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2)addTextElements.create("list").getElement();
					deeps.clear();
					deeps.set_Item(previousList, paragraph.getParagraphFormat().getDepth());
				}
				else
				{
					// Entering this branch means previousList has at least one item, so the nested
					// list can hang off the last one. Example with depths 0,1,1,0: A is created
					// {A:0}; B nests in A {A:0,B:1}; the third paragraph stays in B; the fourth
					// returns to A and B is dropped.
					if (deeps.get_Item(previousList) < paragraph.getParagraphFormat().getDepth())
					{
						/*
						list nest list*/
						previousList = (com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2)previousList.getListItems()[previousList.getListItems().length - 1].createElement("list").getElement();
						deeps.set_Item(previousList, paragraph.getParagraphFormat().getDepth());
					}
					else if (deeps.get_Item(previousList) > paragraph.getParagraphFormat().getDepth())
					{
						/*
						backward on list*/
						previousList = findListByDepth(paragraph.getParagraphFormat().getDepth(), deeps);
					}
					// findListByDepth returns null when no list has exactly this depth, so deep
					// falls back to 0. Paragraphs without bullets and paragraphs that open a new
					// list also keep deep at 0, so writeParagraph receives level 1.
					deep = previousList == null ? (short)0 : deeps.get_Item(previousList);
				}
	            // The single-element holder lets writeParagraph replace the current list, and the
	            // replacement is read back below.
	            final com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2[] currentListHolder1 = new com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2[] { previousList };
				ParagraphConverter.writeParagraph(paragraph, textFrame, withLatestBreak, currentListHolder1, deep + 1,
									   addTextElements, writer);
				previousList = currentListHolder1[0]; /*
				register this list style with depth*/
				if (previousList != null)
				{
					// The depth is recorded for whichever list is current after writing, so later
					// paragraphs compare against it.
					deeps.set_Item(previousList, paragraph.getParagraphFormat().getDepth());
				}
				// The type is updated even for paragraphs without bullets, so the type check only
				// compares neighbouring paragraphs.
				previousType = bulletType[0]; /*
				for check new list style separation*/
			}
		}
		finally
		{
			// The iterator is disposed only if it implements IDisposable.
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	/**
	 * Looks for the list whose recorded depth equals depth, taking the last match visited, and
	 * forgets every list recorded deeper than it. It returns null if no list matches.
	 */
	private static com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2 findListByDepth(short depth, Dictionary<com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2, Short> deeps)
	{
        com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2 parentList = null;
		List d = new List();
		Iterator iterator = deeps.iterator();
		try
		{
	        while (iterator.hasNext())
			{
				KeyValuePair<com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2, Short> list = (KeyValuePair<com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2, Short>)iterator.next();
				if (list.getValue() == depth)
				{
					parentList = list.getKey();
				}
				/*
				find child of setted (parentList)*/
				else if (list.getValue() > depth)
				{
					// Deeper lists are only collected here and are removed in a second pass, so
					// the dictionary is not changed while it is being iterated.
					d.addItem(list.getKey());
				}
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		/*
		remove childs*/
		Iterator iterator1 = d.iterator();
		try
		{
			while (iterator1.hasNext())
			{
				deeps.removeItemByKey((com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2)iterator1.next());
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator1, IDisposable.class))
			{
				((IDisposable)iterator1).dispose();
			}
		}
		return parentList;
	}

	/**
	 * Write all TextFrame props to 'graphic-properties' style.
	 */
	private static void writeGraphicProperties(TextFrame textFrame, final com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle style)
	{
		// Tracks whether any property was set, which decides whether a newly created
		// graphic-properties element is attached to the style.
		boolean fchanged = false;

		/*
		fill graphic-properties element.*/
        com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties grp = CssValueHelper.<com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties>findNamedObject(com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties.class, "graphic-properties", style.getPropertyElements());
		grp = grp != null ? grp : new com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties();
		TextAutofitInfo pn = textFrame.getFrameFormat().getAutofitInfo();

		// A vertical alignment is written only for anchoring types 0..3.
		int valign = toOdfAlignment(pn.getAnchoringType());
		if (valign != 0)
		{
			grp.setVerticalAlign(valign);
			fchanged = true;
		}

		// The margins start as the autofit insets and, for geometry shapes with line data, are
		// widened by the gap between the frame and the text area.
		double dleft = pn.getMarginLeft();
		double dtop = pn.getMarginTop();
		double dright = pn.getMarginRight();
		double dbottom = pn.getMarginBottom();

        GeometryShape pphshape = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.tryCast(textFrame.getSlideComponent(), GeometryShape.class);
		if (pphshape != null)
		{
			ShapeFormatData pphshapebase = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.tryCast(((GeometryShape)textFrame.getSlideComponent()).getFormatData(), ShapeFormatData.class);
			if (pphshapebase != null && pphshapebase.getLineData() != null)
			{
				PointD2 fill = new PointD2();
				PointD2 line = new PointD2();
				AnimationOptions imf = new AnimationOptions();

                PointD2[] fillHolder = new PointD2[] { fill };
                PointD2[] lineHolder = new PointD2[] { line };
                AnimationOptions[] imfHolder = new AnimationOptions[] { imf };

                ShapeGeometryHelper.calculateTextBounds(pphshapebase.getLineData(), fillHolder, lineHolder, imfHolder);

                fillHolder[0].copyTo(fill);
                lineHolder[0].copyTo(line);
                imfHolder[0].copyTo(imf);

				ShapeFormatState2 state2 = new ShapeFormatState2();
				fill.toPointF().copyTo(state2.fillFormat);
				line.toPointF().copyTo(state2.lineFormat);
				// fillFormat holds the position and lineFormat the size of the text area; both are
				// passed through the shape transform and taken as bounds.
				ShapeFormatState2 transformed = pphshape.getTransform().transform(state2).getBounds();

                IShapeFrame frame = pphshape.getFrame();
				// Example: frame x=100, width 200, text area x=110, width 170 gives left += 10 and
				// right += 300 − 280 = 20.
				dleft += transformed.fillFormat.x - frame.getX();
				dtop += transformed.fillFormat.y - frame.getY();
				dright += frame.getX() + frame.getWidth() - (transformed.fillFormat.x + transformed.lineFormat.x);
				dbottom += frame.getY() + frame.getHeight() - (transformed.fillFormat.y + transformed.lineFormat.y);
			}
		}
		// NaN margins are skipped, so each side is written only when it has a value.
		if (!com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(dleft))
		{
			grp.setPaddingLeft(CssValueHelper.formatInches(dleft));
			fchanged = true;
		}
		if (!com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(dright))
		{
			grp.setPaddingRight(CssValueHelper.formatInches(dright));
			fchanged = true;
		}
		if (!com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(dtop))
		{
			grp.setPaddingTop(CssValueHelper.formatInches(dtop));
			fchanged = true;
		}
		if (!com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(dbottom))
		{
			grp.setPaddingBottom(CssValueHelper.formatInches(dbottom));
			fchanged = true;
		}

		// The wrap option is set in both branches, so fchanged is always true from here on.
		if (pn.getWrapText())
		{
			grp.setWrapOption(2);
			fchanged = true;
		}
		else
		{
			grp.setWrapOption(1);
			fchanged = true;
		}
		// Vertical text type 1 outside table cells sets the vertical alignment in
		// paragraph-properties, creating that element through the style if it is missing.
		if (!com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(textFrame.getSlideComponent(), Cell.class) && pn.getTextVerticalType() == 1)
		{
            com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties2 pprop = CssValueHelper.<com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties2>findNamedObjectOrDefault(com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties2.class, "paragraph-properties", style.getPropertyElements(), new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject.NodeFactory()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(style) + "Aspose." + "Slides.PptxSerialization.PartParser.XmlParser." + "odfstyle_CT_StyleElementData.AddStyleProperties(System." + "String)";
				}

				@Override
				public com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject create(String elementName)
				{
					return style.parseLong(elementName);
				}
			});
			pprop.setVerticalAlignment(3);
			fchanged = true;
		}

		// The element is added only if the style has none, so an element that was found and edited
		// in place is not added twice.
		if (fchanged && CssValueHelper.<com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties>findNamedObject(com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties.class, "graphic-properties", style.getPropertyElements()) == null)
		{
			style.addPropertyElement(new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject("graphic-properties", grp));
		}
	}
}
