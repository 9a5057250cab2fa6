package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineBreak2;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathContainer;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathContainer2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextRun3;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.util.Iterator;

class ParagraphWriter2
{
	final static char[] LINE_BREAKS = new char[] { '\r', '\n' };

	private static final NameTable elementTypes = new NameTable("fld", "r", "br", "m",
			"oMathPara", "oMath");

	public static void fillParagraphs(IParagraphCollection paragraphs,
			Paragraph3[] paragraphNodes, XmlWriterOptions options)
	{
		if (paragraphNodes == null)
			return;

		paragraphs.clear();

		for (int i = 0; i < paragraphNodes.length; i++)
		{
			Paragraph3 pNode = paragraphNodes[i];

			IParagraph paragraph = ((ParagraphCollection) paragraphs).addParagraph();

			ParagraphPropertiesApplier.applyParagraphProperties(paragraph
					.getParagraphFormat(), pNode.getParagraphProperties(),
					options);

			IPortion lastPortion = null, portion = null;

			PortionCollection portions = (PortionCollection) paragraph
					.getPortions();

			for (int j = 0; j < pNode.getRuns().size(); j++)
			{
				NamedObject item = (NamedObject) pNode.getRuns().get_Item(j);

				portion = null;

				if (!("m".equals(item.getName())))
				{
					portion = portions.addPortion();
				}

				switch (elementTypes.getIndex(item.getName()))
				{
					case 0:

					case 1:

						TextRunProperties runProperties = null;

						String text = null;

						if ("fld".equals(item.getName()))
						{
							TextRun tRun = (TextRun) item.getElement();
							portion.addField(tRun.getType());

							ParagraphPropertiesApplier
									.applyParagraphProperties(
											((Field) portion.getField())
													.getFormatCollection()
													.getParagraphFormat(),
											tRun.getParagraphProperties(), options);

							((Field) portion.getField()).getFormatCollection()
									.setId(tRun.getId().getValue());

							runProperties = tRun.getRunProperties();
							text = tRun.getText();
							if (text == null)
								text = "";
						}
						else
						{
							TextRun3 tRun = (TextRun3) item.getElement();

							runProperties = tRun.getRunProperties();
							text = tRun.getText();
						}

						RunPropertiesApplier.applyRunProperties(portion
								.getPortionFormat(), runProperties, options);

						int nStart = 0;
						String line;

						// every line break in the run text starts a new paragraph
						int[] nEnd = new int[] { 0 };
						while ((line = ParagraphWriter2.nextLine(text, nEnd)) != null)
						{
							nStart = nEnd[0];
							portion.setText(line);
							((Paragraph) paragraph).setSplit(true);
							lastPortion = null;

							paragraph = ((ParagraphCollection) paragraphs).addParagraph();

							ParagraphPropertiesApplier
									.applyParagraphProperties(paragraph
											.getParagraphFormat(), pNode
											.getParagraphProperties(), options);

							portions = (PortionCollection) paragraph.getPortions();
							portion = portions.addPortion();
							RunPropertiesApplier.applyRunProperties(portion
									.getPortionFormat(), runProperties, options);
						}

						portion.setText(nStart > 0 ? StringExtensions.substring(text,
								nStart) : text);
						break;

					case 2:
						LineBreak2 brElemData = (LineBreak2) item.getElement();

						portion.setText("\u000b");

						portion.getPortionFormat().setHyperlinkClick(
								ParagraphWriter2.getHyperlink(portions,
										lastPortion));

						RunPropertiesApplier.applyRunProperties(portion
								.getPortionFormat(), brElemData
								.getRunProperties(), options);
						break;

					case 3:
						MathContainer2 m = (MathContainer2) item.getElement();

						NamedObject obj = m.getContent();
						portion = new MathPortion();
						MathParagraph mathParagraph = (MathParagraph) ((MathPortion) portion)
								.getMathParagraph();
						switch (elementTypes.getIndex(obj.getName()))
						{
							case 4:
								MathParagraphWriter.applyMathParagraph(
										mathParagraph,
										(com.belvovio.parser.internal.c.a.s.internal.markup.MathParagraph) obj.getElement(),
										options);
								break;
							case 5:
								MathContainer mc = (MathContainer) obj.getElement();

								MathBlock mathBlock = new MathBlock();
								MathBlockFiller.fillMathBlock(mathBlock, mc, options);
								mathParagraph.add(mathBlock);
								break;
							default:
								throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringExtensions.concat(
										new String[] { "Unknown element \"", obj.getName(), "\"" }));
						}

						portions.add(portion);

						break;
					default:
						throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringExtensions.concat(
								new String[] { "Unknown element \"", item.getName(), "\"" }));
				}

				if (lastPortion != null
						&& !(ObjectExtensions.instanceOf(lastPortion,
								MathPortion.class))
						&& !(ObjectExtensions.instanceOf(portion, MathPortion.class))
						&& lastPortion.getPortionFormat().equals(
								portion.getPortionFormat())
						&& lastPortion.getField() == null
						&& portion.getField() == null)
				{
					lastPortion.setText(StringExtensions.concat(new String[] {
							((Portion) lastPortion).getRawText(),
							((Portion) portion).getRawText() }));
					portions.removeLast();
				}
				else
				{
					lastPortion = portion;
				}
			}

			
			TextRunProperties endParaRPr = pNode.getEndParagraphRunProperties();
			if (endParaRPr != null)
			{
				PortionCollection endParaPortions = (PortionCollection) ((Paragraph) paragraph)
						.getPortions();
				Portion portionX = new Portion();
				portionX.setOwner(endParaPortions);
				PortionFormat endParaFormat = new PortionFormat(portionX);

				((Paragraph) paragraph).setParagraphFormat(endParaFormat);
				RunPropertiesApplier.applyRunProperties(endParaFormat,
						endParaRPr, options);
				portionX.setOwner((PortionCollection) null);
				endParaFormat.setPortion((Portion) null);

				((Paragraph) paragraph).setEndParagraphPortionFormat(endParaFormat);

				if (endParaPortions.getCount() == 0)
				{
					new Portion(endParaFormat, endParaPortions);
				}
			}
			else
			{
				if ("".equals(((Paragraph) paragraph).getText())
						&& paragraphs.getCount() >= 2)
				{
					IParagraph p = paragraphs.get_Item(paragraphs.getCount() - 2);
					if (p.getPortions().getCount() > 0)
					{
						portion = portions.addPortion();
						((PortionFormat) portion
								.getPortionFormat())
								.copyFrom(
										(BasePortionFormat) (PortionFormat) p.getPortions().get_Item(
												p.getPortions().getCount() - 1)
												.getPortionFormat());
					}
				}
			}
		}
	}

	public static void writeParagraphs(IParagraphCollection paragraphs,
			DelegateCallback<Paragraph3> paragraphCreator,
			DocumentContext context)
	{
		if (paragraphs.getCount() == 0)
		{
			paragraphCreator.invoke();
			return;
		}

		Paragraph lastParagraph = null;
		Paragraph3 p = null;

		Iterator<IParagraph> paragraphIterator = paragraphs.iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				final Paragraph paragraph = (Paragraph) paragraphIterator.next();

				// a continued paragraph with the same format is appended to the previous paragraph node
				if (lastParagraph != null && lastParagraph.isContinued()
						&& lastParagraph.getFormat().equalsFormat(paragraph.getFormat()))
				{
					p.setEndParagraphRunProperties((TextRunProperties) null);

					if (lastParagraph.getPortions().getCount() > 0)
					{
						Portion lastPortion = (Portion) lastParagraph.getPortions().get_Item(lastParagraph.getPortions().getCount() - 1);
						final TextRun3 r = (TextRun3) p.addElement("r").getElement();
						RunPropertiesApplier.applyRunProperties(lastPortion.getPortionFormat(), new DelegateCallback()
						{
							public String getDelegateId()
							{
								return System.identityHashCode(r) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_RegularTextRunElementData.AddRPr()";
							}

							public TextRunProperties resolve()
							{
								return r.addRunProperties();
							}

							public Object invoke()
							{
								return this.resolve();
							}
						}, context);
						r.setText("\r\n");
					}
				}
				else
				{
					final Paragraph3 newParagraph = paragraphCreator.invoke();
					p = newParagraph;
					ParagraphPropertiesApplier.applyParagraphProperties(paragraph.getParagraphFormat(), new DelegateCallback()
					{
						public String getDelegateId()
						{
							return System.identityHashCode(newParagraph) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphElementData.AddPPr()";
						}

						public ParagraphProperties resolve()
						{
							return newParagraph.addParagraphProperties();
						}

						public Object invoke()
						{
							return this.resolve();
						}
					}, context);
				}

				IPortion lastPortion = null;
				Iterator<IPortion> portionIterator = paragraph.getPortions().iterator();

				try
				{
					while (portionIterator.hasNext())
					{
						IPortion portion = (IPortion) portionIterator.next();
						MathPortion mPortion;
						if (ObjectExtensions.instanceOf(portion, MathPortion.class))
						{
							mPortion = ObjectExtensions.castTo(portion, MathPortion.class);
							NamedObject m = p.addElement("m");
							com.belvovio.parser.internal.c.a.s.internal.markup.MathParagraph officeMath = (com.belvovio.parser.internal.c.a.s.internal.markup.MathParagraph) ((MathContainer2) m.getElement()).addElement("oMathPara").getElement();
							MathParagraphWriter.applyMathParagraph((MathParagraph) mPortion.getMathParagraph(), officeMath, context);
						}
						else if (portion.getField() != null || !"".equals(((Portion) portion).getRawText()))
						{
							String[] textParts = StringExtensions.split(((Portion) portion).getRawText(), '\u000b');

							for (int i = 0; i < textParts.length; ++i)
							{
								if ("".equals(textParts[i]) && portion.getField() == null)
								{
									if (i < textParts.length - 1)
									{
										final LineBreak2 br = (LineBreak2) p.addElement("br").getElement();
										RunPropertiesApplier.applyRunProperties(portion.getPortionFormat(), new DelegateCallback()
										{
											public String getDelegateId()
											{
												return System.identityHashCode(br) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextLineBreakElementData.AddRPr()";
											}

											public TextRunProperties resolve()
											{
												return br.addRunProperties();
											}

											public Object invoke()
											{
												return this.resolve();
											}
										}, context);
									}
								}
								else
								{
									if (portion.getField() != null)
									{
										final TextRun tr = (TextRun) p.addElement("fld").getElement();
										tr.setId(((Field) portion.getField()).getFormatCollection().getId().getValue());
										if (portion.getField().getType() != null && portion.getField().getType().getInternalString() != null && portion.getField().getType().getInternalString().length() != 0)
										{
											tr.setType(portion.getField().getType().getInternalString());
										}

										ParagraphPropertiesApplier.applyParagraphProperties(((Field) portion.getField()).getFormatCollection().getParagraphFormat(), new DelegateCallback()
										{
											public String getDelegateId()
											{
												return System.identityHashCode(tr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextFieldElementData.AddPPr()";
											}

											public ParagraphProperties resolve()
											{
												return tr.addParagraphProperties();
											}

											public Object invoke()
											{
												return this.resolve();
											}
										}, context);
										RunPropertiesApplier.applyRunProperties(portion.getPortionFormat(), new DelegateCallback()
										{
											public String getDelegateId()
											{
												return System.identityHashCode(tr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextFieldElementData.AddRPr()";
											}

											public TextRunProperties resolve()
											{
												return tr.addRunProperties();
											}

											public Object invoke()
											{
												return this.resolve();
											}
										}, context);
										tr.setText(textParts[i]);
									}
									else
									{
										final TextRun3 r = (TextRun3) p.addElement("r").getElement();
										RunPropertiesApplier.applyRunProperties(portion.getPortionFormat(), new DelegateCallback()
										{
											public String getDelegateId()
											{
												return System.identityHashCode(r) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_RegularTextRunElementData.AddRPr()";
											}

											public TextRunProperties resolve()
											{
												return r.addRunProperties();
											}

											public Object invoke()
											{
												return this.resolve();
											}
										}, context);
										r.setText(textParts[i]);
									}

									if (i < textParts.length - 1)
									{
										final LineBreak2 br = (LineBreak2) p.addElement("br").getElement();
										RunPropertiesApplier.applyRunProperties(portion.getPortionFormat(), new DelegateCallback()
										{
											public String getDelegateId()
											{
												return System.identityHashCode(br) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextLineBreakElementData.AddRPr()";
											}

											public TextRunProperties resolve()
											{
												return br.addRunProperties();
											}

											public Object invoke()
											{
												return this.resolve();
											}
										}, context);
									}
								}
							}
						}
					}
				}
				finally
				{
					if (ObjectExtensions.isDisposable(portionIterator, IDisposable.class))
					{
						((IDisposable) portionIterator).dispose();
					}

				}

				final Paragraph3 endNode = p;
				if (paragraph.getEndParagraphPortionFormat() != null)
				{
					RunPropertiesApplier.applyRunProperties(paragraph.getEndParagraphPortionFormat(), new DelegateCallback()
					{
						public String getDelegateId()
						{
							return System.identityHashCode(endNode) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphElementData.AddEndParaRPr()";
						}

						public TextRunProperties resolve()
						{
							return endNode.addEndParagraphRunProperties();
						}

						public Object invoke()
						{
							return this.resolve();
						}
					}, context);
				}
				else if (paragraph.getPortions().getCount() > 0)
				{
					lastPortion = paragraph.getPortions().get_Item(paragraph.getPortions().getCount() - 1);
					if ("".equals(((Portion) lastPortion).getRawText()))
					{
						RunPropertiesApplier.applyRunProperties(lastPortion.getPortionFormat(), new DelegateCallback()
						{
							public String getDelegateId()
							{
								return System.identityHashCode(endNode) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextParagraphElementData.AddEndParaRPr()";
							}

							public TextRunProperties resolve()
							{
								return endNode.addEndParagraphRunProperties();
							}

							public Object invoke()
							{
								return this.resolve();
							}
						}, context);
					}
				}

				lastParagraph = paragraph;
			}
		}
		finally
		{
			if (ObjectExtensions.isDisposable(paragraphIterator, IDisposable.class))
			{
				((IDisposable) paragraphIterator).dispose();
			}

		}

	}

	private static IHyperlink getHyperlink(IPortionCollection portions,
			IPortion pPortion)
	{
		if (pPortion != null && pPortion.getPortionFormat() != null)
		{
			if (pPortion.getPortionFormat().getHyperlinkClick() != null)
				return pPortion.getPortionFormat().getHyperlinkClick();

			int prevPortionIndex = portions.indexOf(pPortion);

			if (prevPortionIndex < 1)
				return null;

			IPortion prevPortion = portions.get_Item(prevPortionIndex - 1);

			return prevPortion.getPortionFormat().getHyperlinkClick();
		}
		else
		{
			return null;
		}
	}
	
	// returns the text up to the next line break and moves index past it, or null when no break is left
	static String nextLine(String input, int[] index)
	{
		int breakIndex = StringExtensions.indexOfAny(input, LINE_BREAKS, index[0]);
		if (breakIndex < 0)
			return null;

		String line = StringExtensions.substring(input, index[0], breakIndex
			- index[0]);

		if (breakIndex < input.length() - 1 &&
				(input.charAt(breakIndex) == '\r' && input.charAt(breakIndex + 1) == '\n'
				||
				input.charAt(breakIndex) == '\n' && input.charAt(breakIndex + 1) == '\r'))
			breakIndex++;

		index[0] = breakIndex + 1;

		return line;
	}
}
