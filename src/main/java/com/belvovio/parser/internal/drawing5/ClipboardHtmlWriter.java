package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.TransformingEnumerable;
import com.belvovio.parser.internal.c.a.s.internal.records2.NullLinkEmbedController;

class ClipboardHtmlWriter
{
	private List<String> openTags = new List<String>();
	private TextBuilder2 writer;
	private boolean tagOpen;
	private int lineLength = 0;
	private TextToHtmlConversionOptions options;
	private boolean useSpans = true;

	static String toHtml(Paragraph[] paragraphs, TextToHtmlConversionOptions options, BaseSlide slide, RenderContext3 renderContext)
	{
		ILinkEmbedController linkEmbedController = options.getLinkEmbedController();
		ObjectLocationIndex locationIndex = new ObjectLocationIndex();

		if (linkEmbedController == null)
		{
			// No link embed controller given, use the null controller.
			linkEmbedController = NullLinkEmbedController.instance;
		}

		final String[] numberTexts = NumberedListFormatter.formatNumberedItems(
				new TransformingEnumerable(ArrayHelper2.asEnumerable(paragraphs), new AsyncDelegate()
				{
					public Paragraph2 wrap(Paragraph p)
					{
						return new ParagraphWrapper(p);
					}

					@Override
					public Object invoke(Object o)
					{
						return wrap((Paragraph) o);
					}

				}), paragraphs.length, false);

		int htmlStart;
		int fragmentStart;
		int fragmentEnd;
		int htmlEnd;

		TextBuilder2 writer = new TextBuilder2();

		// Prepare clipboard header if needed
		if (options.getAddClipboardFragmentHeader())
		{
			String header = "Version:1.0\r\n"
					+ "StartHTML:!HTMLSTART\r\n"
					+ "EndHTML:!HTMLEND!!\r\n"
					+ "StartFragment:!FRAGSTART\r\n"
					+ "EndFragment:!FRAGEND!!\r\n"
					+ "\r\n";
			writer.append(header);
		}

		ClipboardHtmlWriter htmlWriter = new ClipboardHtmlWriter(writer, options);

		htmlStart = htmlWriter.writer.length();

		// Write document header
		htmlWriter.openElement("html");
		htmlWriter.openElement("head");

		// Write header with content type
		String encodingName = options.getEncodingName();
		String contentType = (encodingName != null && !"".equals(encodingName)) ? StringHelper.format("text/html; charset={0}", new Object[] { options.getEncodingName() }) : "text/html";
		htmlWriter.writeHttpEquivMeta("Content-Type", contentType);
		htmlWriter.writeMeta("ProgId", "PowerPoint.Slide");
		htmlWriter.writeMeta("Generator", "Aspose.Slides");
		htmlWriter.closeElement();

		// Write document body
		htmlWriter.openElement("body");

		// Write fragment header comment
		if (options.getAddClipboardFragmentHeader())
		{
			htmlWriter.writeComment("StartFragment");
			htmlWriter.writer.append("\r\n\r\n");
			htmlWriter.lineLength = 0;
		}

		fragmentStart = htmlWriter.writer.length();

		// Write all paragraphs
		for (int paraIndex = 0; paraIndex < paragraphs.length; paraIndex++)
		{
			Paragraph paragraph = paragraphs[paraIndex];
			IParagraphFormat paragraphFormat = paragraph.getParagraphFormat();
			boolean useDiv = paragraphFormat.getBullet().getType() != -1 &&
					paragraphFormat.getBullet().getType() != 0 && paragraph.getPlainText().length() > 0;

			if (useDiv)
			{
				htmlWriter.openElement("div");
			}
			else
			{
				htmlWriter.openElement("p");
			}

			htmlWriter.writeAttribute("style", CssStyleConverter.buildParagraphCss(paragraphFormat));

			if (paragraphFormat.getDepth() > 0)
			{
				htmlWriter.writeAttribute("class", StringHelper.concat(new String[] { "O", ShortHexFormatter.toStringDefault(paragraphFormat.getDepth()) }));
			}

			if (useDiv)
			{
				if (paragraphFormat.getBullet().getType() == 3)
				{
					// Picture bullet
					String imageUrl = null;

					if (((BulletFormat)paragraphFormat.getBullet()).getPicture().getImage() != null)
					{
						// Extract image
						IPPImage image = ((BulletFormat)paragraphFormat.getBullet()).getPicture().getImage();
						int location;
						int status;
						byte[] rawData = image.getBinaryData();
						int[] outStatus = new int[] { 0 };

						location = locationIndex.getOrStoreLocation(linkEmbedController, image, rawData,
								"pictureBullet", image.getContentType(), "image", outStatus);
						status = outStatus[0];

						if (status != 2)
						{
							if (status == 0)
							{
								// Use URL returned by link embed controller
								imageUrl = linkEmbedController.getUrl(location, 0);
							}
							else
							{
								imageUrl = StringHelper.format("data:{0};base64,{1}", new Object[] { image.getContentType(), EnumValueConverter.toBase64(rawData) });
							}
						}
					}
					else
					{
						// URL to external image
						imageUrl = ((BulletFormat)paragraphFormat.getBullet()).getPicture().getLinkPathLong();
					}

					if (imageUrl != null)
					{
						if (htmlWriter.useSpans)
						{
							htmlWriter.openElement("span");
							htmlWriter.writeAttribute("style", "mso-special-format: bullet");
						}

						htmlWriter.openElement("img");
						htmlWriter.writeAttribute("src", imageUrl);
						htmlWriter.writeAttribute("alt", "*");
						htmlWriter.closeElement();

						if (htmlWriter.useSpans)
						{
							htmlWriter.closeElement();
						}
					}
				}
				else
				{
					htmlWriter.openElement("span");
					htmlWriter.writeAttribute("style", CssStyleConverter.buildBulletCss(paragraph, htmlWriter.useSpans, slide, renderContext));
					htmlWriter.writeText(numberTexts[paraIndex]);
					htmlWriter.closeElement();
				}
			}
			else
			{
				String text = paragraph.getPlainText();

				if ("".equals(text) || (text.length() == 1 && text.charAt(0) <= ' ' && text.charAt(0) != '\t'
						&& text.charAt(0) != '\u000b' && text.charAt(0) != '\n' && text.charAt(0) != '\r'))
				{
					htmlWriter.writeText("\u00A0");
				}

			}

			for (int portionIndex = 0; portionIndex < paragraph.getPortions().getCount(); portionIndex++)
			{
				Portion portion = (Portion)paragraph.getPortions().get_Item(portionIndex);
				int numOpenElements = 0;

				htmlWriter.openElement("span");
				htmlWriter.writeAttribute("style", CssStyleConverter.buildPortionCss(portion.getPortionFormat(), htmlWriter.useSpans, slide, renderContext));

				// Strike-through, underline and hyperlink elements are opened inside the span tag.

				if (portion.getPortionFormat().getStrikethroughType() != -1 && portion.getPortionFormat().getStrikethroughType() != 0)
				{
					htmlWriter.openElement("s");
					numOpenElements++;
				}

				if (portion.getPortionFormat().getFontUnderline() != -1 && portion.getPortionFormat().getFontUnderline() != 0)
				{
					htmlWriter.openElement("u");
					numOpenElements++;
				}

				if (portion.getPortionFormat().getHyperlinkClick() != null && portion.getPortionFormat().getHyperlinkClick().getExternalUrl() != null)
				{
					htmlWriter.openElement("a");
					htmlWriter.writeAttribute("href", portion.getPortionFormat().getHyperlinkClick().getExternalUrl());
					numOpenElements++;
				}

				htmlWriter.writeText(portion.getText());

				while (numOpenElements-- > 0)
				{
					htmlWriter.closeElement();
				}

				htmlWriter.closeElement();
			}

			htmlWriter.closeElement();
		}

		fragmentEnd = htmlWriter.writer.length();

		if (options.getAddClipboardFragmentHeader())
		{
			htmlWriter.writer.append("\r\n\r\n");
			htmlWriter.writeComment("EndFragment");
		}

		// Write ending tags
		htmlWriter.closeElement();
		htmlWriter.closeElement();

		htmlEnd = htmlWriter.writer.length();

		if (options.getAddClipboardFragmentHeader())
		{
			// Write offsets into the placeholders of the header
			writeFixedNumber(writer, 23, htmlStart);
			writeFixedNumber(writer, 43, htmlEnd);
			writeFixedNumber(writer, 69, fragmentStart);
			writeFixedNumber(writer, 93, fragmentEnd);
		}

		return writer.toString();
	}

	private ClipboardHtmlWriter(TextBuilder2 writer, TextToHtmlConversionOptions options)
	{
		this.writer = writer;
		this.options = options;
	}

	private void writeMeta(String name, String content)
	{
		openElement("meta");

		writeAttribute("name", name);
		writeAttribute("content", content);

		closeElement();
	}

	private void writeHttpEquivMeta(String httpEquiv, String content)
	{
		openElement("meta");

		writeAttribute("http-equiv", httpEquiv);
		writeAttribute("content", content);

		closeElement();
	}

	/**
	 * Writes number to builder in fixed width.
	 * 
	 * @param writer Builder to write number to.
	 * @param index Index in builder to start writing at.
	 * @param number Number to write.
	 */
	private static void writeFixedNumber(TextBuilder2 writer, int index, int number)
	{
		String intstr = Int32.toStringWithFormat(number, "d10");

		for (int i = 0; i < intstr.length(); i++)
		{
			writer.setCharAt(index + i, intstr.charAt(i));
		}
	}

	/**
	 * Writes opening tag to the output.
	 * 
	 * @param tagName Tag name to write.
	 */
	private void openElement(String tagName)
	{
		if (tagOpen)
		{
			closeStartTag();
		}

		writer.appendFormat("<{0}", new Object[] { tagName });
		tagOpen = true;
		openTags.addItem(tagName);
	}

	private void closeStartTag()
	{
		tagOpen = false;
		writeWrapped(">", false, false);
	}

	/**
	 * Writes text to the output with escaping. Tabs, line ends and spaces are also converted.
	 * 
	 * @param text Text to write.
	 */
	private void writeText(String text)
	{
		if (tagOpen)
		{
			closeStartTag();
		}

		int clearStart = 0;
		int i = 0;

		while (i < text.length())
		{
			char lt = text.charAt(i);

			if (lt == '<')
			{
				// Flush text before offset
				if (clearStart < i)
				{
					writeSegment(text, clearStart, i - clearStart, false, false);
				}

				writeWrapped("&lt;", false, false);
				clearStart = i + 1;
				i++;
			}
			else if (lt == '>')
			{
				// Flush text before offset
				if (clearStart < i)
				{
					writeSegment(text, clearStart, i - clearStart, false, false);
				}

				writeWrapped("&gt;", false, false);
				clearStart = i + 1;
				i++;
			}
			else if (lt == '&')
			{
				// Flush text before offset
				if (clearStart < i)
				{
					writeSegment(text, clearStart, i - clearStart, false, false);
				}

				writeWrapped("&amp;", false, false);
				clearStart = i + 1;
				i++;
			}
			else if (lt <= ' ')
			{
				// Flush text before offset
				if (clearStart < i)
				{
					writeSegment(text, clearStart, i - clearStart, false, false);
				}

				if (lt == '\n' || lt == '\r' || lt == '\u000b')
				{
					// Write as <br>
					openElement("br");
					closeElement();
					i++;
					clearStart = i;
				}
				else if (lt == '\t')
				{
					// Calculate number of tabs
					int k = i + 1;

					while (k < text.length() && text.charAt(k) == '\t')
					{
						++k;
					}

					if (useSpans)
					{
						openElement("span");
						writeAttribute("style", StringHelper.format("mso-tab-count:{0}", new Object[] { Integer.valueOf(k - i) }));
						closeStartTag();
					}

					// Write required number of tabs
					while (i < k)
					{
						i++;
						writeWrapped("\u00A0 ", true, true);
					}

					if (useSpans)
					{
						closeElement();
					}

					clearStart = i;
				}
				else
				{
					// Calculate number of spaces to write
					int k = i + 1;

					while (k < text.length() && text.charAt(k) <= ' ' && text.charAt(k) != '\t'
							&& text.charAt(k) != '\n' && text.charAt(k) != '\r' && text.charAt(k) != '\u000b')
					{
						++k;
					}

					boolean useSpanRun = useSpans && i + 1 < k;

					// Write spanrun if needed
					if (useSpanRun)
					{
						openElement("span");
						writeAttribute("style", "mso-spacerun:yes");
						closeStartTag();
					}

					// Write required number of spaces
					while (i < k - 1)
					{
						i++;
						writeChar('\u00A0', false, false);
					}

					if (useSpanRun)
					{
						closeElement();
					}

					// Write single space
					writeSpace();

					i++;
					clearStart = i;
				}
			}
			else
			{
				// Ordinary character
				i++;
			}
		}

		if (clearStart < i)
		{
			// Flush remaining text
			writeSegment(text, clearStart, i - clearStart, false, false);
		}
	}

	/**
	 * Writes attribute to current tag.
	 * 
	 * @param name Name of attribute.
	 * @param value Value of attribute.
	 */
	private void writeAttribute(String name, String value)
	{
		if (!tagOpen)
		{
			throw new InvalidOperationException("Trying to write element without element tag opening");
		}

		if (name == null || value == null)
		{
			return;
		}

		// Write space, name and escaped value of attribute
		writeSpace();
		writeWrapped(name, true, false);
		writeWrapped("=\"", true, false);
		writeWrapped(escapeAttribute(value), false, false);
		writeChar('"', false, false);
	}

	/**
	 * Escapes HTML content of attribute. Used internally.
	 * 
	 * @param str Value of attribute.
	 * @return Escaped value of attribute.
	 */
	private String escapeAttribute(String str)
	{
		TextBuilder2 builder = new TextBuilder2(str.length() + str.length() / 8);

		for (int i = 0; i < str.length(); i++)
		{
			if (str.charAt(i) == '&')
			{
				builder.append("&amp;");
			}
			else if (str.charAt(i) == '"')
			{
				builder.append("&quot;");
			}
			else
			{
				builder.append(str.charAt(i));
			}
		}

		return builder.toString();
	}

	/**
	 * Closes current tag.
	 */
	private void closeElement()
	{
		if (tagOpen)
		{
			writeWrapped("/>", false, false);
		}
		else
		{
			writeWrapped(StringHelper.format("</{0}>", new Object[] { openTags.get_Item(openTags.size() - 1) }), false, false);
		}

		openTags.removeAt(openTags.size() - 1);
		tagOpen = false;
	}

	/**
	 * Writes comment to output.
	 * 
	 * @param comment Comment to write.
	 */
	private void writeComment(String comment)
	{
		if (tagOpen)
		{
			closeStartTag();
		}

		if (StringHelper.indexOf(comment, "--") >= 0)
		{
			// Replace all possible accidental end-tags
			comment = StringHelper.replace(comment, "--", "-- -->\r\n<!-- ");
		}

		// Write comment with HTML syntax
		writer.append("\r\n<!-- ");
		writer.append(comment);
		writer.append("-->\r\n");

		// Reset line wrapping status
		lineLength = 0;
	}

	/**
	 * Writes string to output with optional word wrapping.
	 * 
	 * @param value Data to write.
	 * @param wrapBefore Specifies whether wrapping is possible before written text.
	 * @param wrapAfter Specifies whether wrapping is possible after written text.
	 */
	private void writeWrapped(String value, boolean wrapBefore, boolean wrapAfter)
	{
		writeSegment(value, 0, value.length(), wrapBefore, wrapAfter);
	}

	/**
	 * Writes string to output with optional word wrapping.
	 * 
	 * @param data Data to write.
	 * @param offset Index of first character of segment to write.
	 * @param len Number of characters in segment to write.
	 * @param wrapBefore Specifies whether wrapping is possible before written text.
	 * @param wrapAfter Specifies whether wrapping is possible after written text.
	 */
	private void writeSegment(String data, int offset, int len, boolean wrapBefore, boolean wrapAfter)
	{
		// Wrap if specified and near line end
		if (wrapBefore && (lineLength >= 80 || lineLength + len >= 80))
		{
			writer.append("\r\n");
			lineLength = 0;
		}

		// Write data, update line length
		writer.append(data, offset, len);
		lineLength += len;

		// Wrap after if specified and near line end
		if (wrapAfter && lineLength >= 80)
		{
			writer.append("\r\n");
			lineLength = 0;
		}
	}

	/**
	 * Writes character to output with optional word wrapping.
	 * 
	 * @param c Character to write.
	 */
	private void writeChar(char c, boolean wrapBefore, boolean wrapAfter)
	{
		// Wrap if specified and near line end
		if (wrapBefore && lineLength >= 80)
		{
			writer.append("\r\n");
			lineLength = 0;
		}

		// Write data, update line length
		writer.append(c);
		++lineLength;

		// Wrap after if specified and near line end
		if (wrapAfter && lineLength >= 80)
		{
			writer.append("\r\n");
			lineLength = 0;
		}
	}

	/**
	 * Writes single space to output, or a line break when the line is full.
	 */
	private void writeSpace()
	{
		if (lineLength >= 80)
		{
			// Wrap if at end of line
			writer.append("\r\n");
			lineLength = 0;
		}
		else
		{
			// Write space
			writer.append(' ');
			++lineLength;
		}
	}
}
