/*
 * Rewrites the text of a layer whose text lives in several linked stores: the raw bytes of a
 * TextResource, decoded with Windows-1251 into a key-based string holding /Text, /FillColor,
 * /FontSize and /Justification. Other stores are the parsed PdfTextContent and TextBlockInfo, the
 * ValueResource string, the document's TextEngineResource and the layer's TextSegment list.
 * Construction parses the raw bytes and hooks a change handler, and reads such as getFillColor or
 * getAlignment scan the raw string. applyText changes every store in a fixed order and then writes
 * the raw string back. layoutText renders the frame and copies the bitmap into the layer.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.TimeoutException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.PsdImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ResourceStrings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SmartObjectLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.TextEngineResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.FontEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextBlockInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PdfRunList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PdfTextContent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph.TextFontProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph.TextRunSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph.TextStyleSheetProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.PsdImageWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory.TextLayerFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blend.PixelBlending;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendars.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LicenseManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LicenseState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regex.Pattern2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codepages.CodePages;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.ByteStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.events.PropertyChangeHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.ImageHeaderReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.TextResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.ValueResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.tasks.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.tasks.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.tasks.ValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.tasks.options;
import com.belvovio.parser.internal.c.a.p.internal.tasks.TaskFactory;
import com.belvovio.parser.internal.c.a.p.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.threading.ThreadHelper;
import com.belvovio.parser.internal.c.a.p.internal.threading.WaitHandle;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public final class PdfTextFieldAppearance extends AppearanceBase
{
	// 
	// Constants
	//
	private static final int EMPTY_CHAR_COUNT = 3;
	/**
	 * These byte values are the ASCII codes for '\\', '/', '(' and ')', and encodeString and
	 * escapeBytes compare against them to insert escape backslashes.
	 */
	private static final byte BACKSLASH = 0x5c; // '\\'
	private static final byte SLASH = 0x2f;
	private static final byte OPEN_PAREN = 0x28;
	private static final byte CLOSE_PAREN = 0x29;
	/**
	 * Both raw-string reads and writes use this charset, and so do encoded /Text values spliced
	 * into that string, which keeps all three in one consistent byte-to-char mapping.
	 */
	private static final Encoding2 WINDOWS_1251 = CodePages.getEncoding("Windows-1251");
	private static final Encoding2 UTF16_BE = CodePages.getEncoding("utf-16BE");

	// 
	// Fields
	//
	private final SmartObjectLayer annotations;
	/**
	 * Filled lazily by resolveTextRun with the first TextEngineResource among the document
	 * resources; stays null when none exists, and then updateAppearance and setFontDetails do
	 * nothing.
	 */
	private TextEngineResource textRun;
	/**
	 * Replaced along with textBlock by every loadContent call; both come from the same parsed
	 * dictionary.
	 */
	private PdfTextContent contentStream = null;
	private TextBlockInfo textBlock;
	/**
	 * Set by onContentChanged and never cleared here; once true, getRawText reads the bytes of
	 * contentStream rather than the stored TextResource bytes.
	 */
	private boolean rawDataChanged = false;
	/**
	 * Computed in applyText by comparing the requested size with the current default font size; it
	 * also decides whether resolveFont rewrites /FontSize.
	 */
	private boolean fontSizeChanged = false;

	/**
	 * The smart-object layer may be null; then the text, matrix and raw-data accessors fall back
	 * to empty values or throw in readRawData, and no content is parsed.
	 */
	public PdfTextFieldAppearance(PsdLayer layer, PsdImageWriter document, SmartObjectLayer smartObjectLayer) 
	{
		super(layer, document);
		this.annotations = smartObjectLayer;

		registerCallbacks();
	}

	@Override
	public Font2 getDefaultFont()
	{
		// The array is a throwaway copy, so any /FontSize rewrite resolveFont makes here is
		// discarded and only the returned font is used.
		return resolveFont(new String[]{readRawData()}, fontSizeChanged, 0);
	}

	@Override
	public Color2 getFillColor()
	{
		String data = readRawData();

		// A missing /FillColor key gives black rather than an exception.
		int position = StringUtils.indexOf(data, "/FillColor", (short)4);
		if (position != -1)
		{
			// FillColor found
			int start = StringUtils.indexOf(data, "[", position, (short)4) + 1;
			// The result is passed to substring as its third argument and is computed as the index
			// of ']' minus start minus one.
			int end = StringUtils.indexOf(data, "]", position, (short)4) - start - 1;
			String colorStr = StringUtils.substring(data, start, end);

			// The array text is split on single spaces, so parseColor must get exactly four, or
			// five in the special colour mode, pieces or it throws.
			return parseColor(StringUtils.split(StringUtils.trim(colorStr), new char[]{' '}));
		}

		// No color
		return Color2.getBlack();
	}

	@Override
	public String getText()
	{
		// Only the first ValueResource counts; without annotations or a ValueResource the result
		// is empty.
		String text = StringUtils.EMPTY;
		if (annotations != null)
    {
			for (DescriptorItem item : annotations.getDescriptorItems())
      {
				if (TypeUtils.isInstance(item, ValueResource.class))
        {
					text = ((ValueResource)item).getValue();

          break;
				}
			}
		}

		return text;
	}

	@Override
	public void setText(String value)
	{
		if (annotations != null) {
			for (DescriptorItem item : annotations.getDescriptorItems()) {
				// The trailing '\0' added here stays in the stored value, so getText returns it
				// too.
				if (TypeUtils.isInstance(item, ValueResource.class)) {
					((ValueResource)item).setValue(StringUtils.concat(new String[]{value, CharHelper.charToString('\0')})); // Stored value ends in '\0'
					break;
				}
			}
		}
	}

	public final double[] getMatrix() {
		if (annotations != null) {
			// Returns the smart-object transform array itself; applyText edits elements 4 and 5 of
			// the same array in place.
			return annotations.getTransformValues();
		}

		return null;
	}

	public final void setMatrix(double[] value) {
		if (annotations != null) {
			annotations.setTransformValues(value);
		}
	}

	@Override
	public StringFormat2 getAlignment()
	{
		String data = readRawData();

		StringFormat2 format = new StringFormat2();
		// Line alignment 0 is the default when /Justification is missing or holds a code other
		// than 1 or 2.
		format.setLineAlignment(0);

		// Find alignment row
		int justificationPos = StringUtils.indexOf(data, "/Justification", 0, (short)4);
		if (justificationPos != -1)
		{
			// The value runs from just after the 14-character "/Justification" key to the next
			// '/'; e.g. "/Justification 2 /..." gives " 2 ", trimmed to "2".
			int newLinePos = StringUtils.indexOf(data, "/", justificationPos + 14, (short)4);
			if (newLinePos != -1)
			{
				// Parse alignment
				String alignString = StringUtils.substring(data, justificationPos + 14, newLinePos - justificationPos - 14);
        int code = GroupCodeFactory.parseGroupCode(StringUtils.trim(alignString));
				// Code 2 maps to line alignment 1 and code 1 to 2; layoutText shifts the layer by
				// half or the full width difference for those two values.
				if (code == 2)
					format.setLineAlignment(1);
				else if (code == 1)
					format.setLineAlignment(2);
			}
		}
		return format;
	}

	public final PdfTextContent getTextInfo() {
		return contentStream;
	}

	public final TextBlockInfo getTextBlock() {
		return textBlock;
	}

	public final boolean isFontSizeChanged() {
		return fontSizeChanged;
	}

	@Override
	public void updateText(String text, Point2 position, float fontSize, Color2 fillColor)
	{
		int licenseLevel = ImageHeaderReader.readImageHeader(getLayer());
		// Level 2 always passes, level 0 passes only when the license manager is Licensed, and any
		// other level throws.
		if ((licenseLevel == 0 && LicenseManager.getState() == LicenseState.Licensed) || licenseLevel == 2) {
			applyText(text, position, fontSize, fillColor);
		} else {
			throw new FormatException2("Update text is supported only in licensed mode");
		}
	}

	private void applyText(String text, Point2 position, float fontSize, Color2 fillColor) {
		// Update position
		boolean isTopLeftDifferent = (position.getY() != getLayer().getTop()) || (position.getX() != getLayer().getLeft());
		// The old colour is read before any rewrite so the segment loop can tell whether fill
		// colours must change.
		Color2 oldFillColor = getFillColor();
		boolean isColorChanged = Color2.op_Inequality(oldFillColor, fillColor);

		// Moving keeps width and height: with top 10, height 40 and a new y of 50, bottom becomes
		// 90.
		if (isTopLeftDifferent) {
			int height = getLayer().getHeight();
			int width = getLayer().getWidth();
			getLayer().setTop(position.getY());
			getLayer().setLeft(position.getX());
			getLayer().setBottom(getLayer().getTop() + height);
			getLayer().setRight(getLayer().getLeft() + width);
			if (annotations != null) {
				// Update text transform matrix to set actual text position
				double[] matrix = annotations.getTransformValues();
				// Elements 4 and 5 of the transform array get values derived from the new left and
				// top.
				matrix[4] = Base64.encodeInteger(getLayer().getLeft());
				matrix[5] = Base64.encodeInteger(getLayer().getTop());
			}
		}

		PsdLayer[] layers = getDocument().getLayers();
		// The first layer is used unless it has no positive size; then the first later layer with
		// positive width and height is used, and an empty layer list throws at once.
		PsdLayer root = layers.length > 0 ? layers[0] : null;

		if (root != null) {
			if (root.getWidth() <= 0 || root.getHeight() <= 0) {
				for (int i = 1; i < layers.length; i++) {
					if (layers[i].getWidth() > 0 && layers[i].getHeight() > 0) {
						root = layers[i];
						break;
			}}}
		} else {
			throw new FormatException2("Image contains no layers");
		}

		// If no layer with a positive size was found, the else branch throws instead of editing
		// text.
		if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {

			// Prepare text
			resolveTextRun();
			// Carriage returns are stripped only from the encoded copy; the /Text value, segments
			// and ValueResource still get the original text with '\r'.
			String valText = StringUtils.replace(text, "\r", StringUtils.EMPTY);
			setEncodedText(valText);
			// A one-element array lets replaceText, applyColor and resolveFont each replace the
			// string in place while sharing it.
			String[] rawText = {getRawText()};

			// Update text, color & font
			replaceText(rawText, text);
			rawText[0] = rawText[0];
			// Writes four colour components into the /FillColor array of the raw string.
			applyColor(rawText, fillColor);

			// A difference above 0.1 counts as a change; 12 against 12.05 does not.
			fontSizeChanged = MathUtils.abs(getDefaultFont().getSize() - fontSize) > 0.1;

			// Update font size
			(contentStream.getTextBody()).getRunSequence().getDefaultRunData().getStyleSheet()
							.getFontProperties().setFontSize(fontSize);
			
			((TextStyleSheetProperties) (contentStream.getTextBody()).getRunSequence().getRuns()
							.get(0)).getStyleSheet().getFontProperties().setFontSize(fontSize);


			// The TextEngineResource is updated only when resolveTextRun found one.
			if (textRun != null) {
				setFontDetails(text, fontSize, fillColor);
			}

			rawText[0] = rawText[0];
      
			// When fontSizeChanged is true this rewrites the /FontSize number in rawText[0] with
			// the new size.
			resolveFont(rawText, fontSizeChanged, fontSize);
			// The raw string gets all three edits (text, colour, font size) and is then re-encoded
			// and stored into every TextResource.
			setRawText(rawText[0]);

			// Set text blocks
			TextFrame layer = (TextFrame)getLayer();
			// The loop pours the new text into the existing segments in order, giving each as many
			// characters as it held before.
			TextSegment[] segments = layer.getTimeInfo().getSegments();

      String textToApply = text;

			// Trace: text "Hello\rWorld" with segments "Hi" and "there" gives "He", then "llo\rW",
			// and the rest "orld" is appended to the last segment.
			for (int i = 0; i < segments.length; i++) {
				TextSegment segment = segments[i];

				// Update color & font size
        if (isColorChanged) {
					segment.getStyle().setFillColor(fillColor);
        }

        if (fontSizeChanged) {
					segment.getStyle().setFontSize(fontSize);
        }

				// Update text
				if (textToApply.length() > 0) {
					// Once textToApply is used up, the else branch removes this and every later
					// segment.
					String segmentText = segment.getText();
          int charCount;
          
					// An empty segment still takes one character, so it is not skipped and the
					// loop advances.
					if (segmentText.length() == 0) {
						// An empty segment takes one character
						charCount =  1; 
					} else {
						charCount = Math.min(segmentText.length(), textToApply.length());
					}
          
					segmentText = StringUtils.substring(textToApply, 0, charCount);
					// For a remainder like "\rAB" put into a 3-character segment, the segment is
					// cut to "\r" alone and only one character is used.
					if (StringUtils.startsWith(segmentText, "\r") && !StringUtils.endsWith(segmentText, "\r")) {
						// Cut the segment after the carriage return
						charCount = StringUtils.indexOf(segmentText, "\r", (short)4) + 1;
						segmentText = StringUtils.substring(textToApply, 0, charCount);
					}
            // Set segment to update
            segment.setText(segmentText);
					    // The third argument is a length, so this keeps everything after the
					    // charCount characters just placed.
					    textToApply = StringUtils.substring(textToApply, charCount, textToApply.length() - charCount);
              // if no more space for text add segment
					    if (i == segments.length - 1 && textToApply.length() > 0) {
						    // Leftover text starting with '\r' becomes new segments from
						    // TextLayoutUtil.splitText, each taking the new colour and size plus
						    // the last segment's font and language.
						    if (StringUtils.startsWith(textToApply, "\r")) {
                  Iterator segmentEnumerator = TextLayoutUtil.splitText(textToApply).iterator();
                  
                  try {
                    while (segmentEnumerator.hasNext()) {
                      TextSegment newSegment = (TextSegment)segmentEnumerator.next();
																							
                      TextStyle style = newSegment.getStyle();

                      style.setFillColor(fillColor);
                      style.setFontSize(fontSize);
											
                      ((GraphicsState2)style).setFont(segment.getStyle().getFont());
                      ((GraphicsState2)style).setLanguage(segment.getStyle().getLanguage());
											
                      layer.getTimeInfo().addSegment(newSegment);
                    }
                  } finally {
                    if (TypeUtils.isInstanceOf(segmentEnumerator, Disposable.class)) {
                      ((Disposable)segmentEnumerator).dispose();
                }}
              }
							else {
                // Other leftover text is appended to the last segment, which then holds more
                // characters than before.
                segment.setText(StringUtils.concat(new String[]{segment.getText(), textToApply}));
              }
              
              textToApply = StringUtils.EMPTY;
            }
				} 
      else {
					// Removing at the same index removeCount times deletes segments i through the
					// end, because each removal shifts later segments down.
					int removeCount = (segments.length - i);
					for (int count = 0; count < removeCount; count++) {
						// Remove segment
						layer.getTimeInfo().removeSegmentAt(i);
					}
					break;
			}}

			// Saves the original text, including any '\r', in the ValueResource before the segment
			// changes are committed.
			setText(text);
			layer.getTimeInfo().applyChanges();
		} else {
			throw new FormatException2("Image contains no background layer");
    }
	}

	/**
	 * Only a string with /FillColor is changed; the returned value is the inserted colour string,
	 * or empty if the key is missing.
	 */
	public static String applyColor(String[] rawText, Color2 fillColor) {
		final int fillColorStart = StringUtils.indexOf(rawText[0], "/FillColor", (short)4);
		if (fillColorStart != -1) {
			int arrayStart = StringUtils.indexOf(rawText[0], "[", fillColorStart, (short)4);
			int arrayEnd = StringUtils.indexOf(rawText[0], "]", fillColorStart, (short)4);
			// The removed span starts two characters after '[' and ends two characters before ']'.
			rawText[0] = StringUtils.remove(rawText[0], arrayStart + 2, arrayEnd - arrayStart - 3);
      
			// Each component is formatted from alpha, red, green and blue; e.g. A=255, R=0, G=128,
			// B=255 yields "1.00000 0.00000 .50196 1.00000 ".
			String colorValue = StringUtils.concat(new String[]{formatComponent(fillColor.getA() & 0xff), formatComponent(fillColor.getR() & 0xff), formatComponent(fillColor.getG() & 0xff), formatComponent(fillColor.getB() & 0xff)});

			rawText[0] = StringUtils.replaceAt(rawText[0], arrayStart + 2, colorValue);
      
      return colorValue;
		}

		return StringUtils.EMPTY;
	}

	/**
	 * Renders the frame to a bitmap, resizes the layer to it and copies the pixels in.
	 */
	public final void layoutText(boolean justify) {
		TextFrame frame = (TextFrame)getLayer();
		RasterImage bmp = null;
		boolean isDisposeRequired = true;
    
		try {
			// The bitmap is owned locally until it becomes the frame resource; the finally block
			// releases it on any earlier exit.
			bmp = new TextRenderer(frame).render(true);

			int licenseLevel = ImageHeaderReader.readImageHeader(bmp);
			// Same level check as updateText, but read from the rendered bitmap.
			if ((licenseLevel == 0 && LicenseManager.getState() == LicenseState.Licensed) || licenseLevel == 2) {
				StringFormat2 format = frame.createPlaceholderHeader();

				// Update size
				PsdLayer layer = getLayer();

				// With justify, a bitmap 20 pixels narrower than the frame moves left by 20 for
				// alignment 2 and by 10 for alignment 1.
				if (format != null && justify) {
					if (format.getLineAlignment() == 2) {
						layer.setLeft(layer.getLeft() + (frame.getWidth() - bmp.getWidth()));
					} else if (format.getLineAlignment() == 1) {
						layer.setLeft(layer.getLeft() + (frame.getWidth() - bmp.getWidth()) / 2);
          }
        }

				// Bottom and right follow the bitmap size, so the layer shrinks or grows to the
				// rendered text.
				layer.setBottom(layer.getTop() + bmp.getHeight());
				layer.setRight(layer.getLeft() + bmp.getWidth());

				// Draw image directly to layer
				PixelBlending.PixelLayerSource dest = new PixelBlending.PixelLayerSource(bmp, layer);
				// An empty bitmap rectangle skips the pixel copy but the layer is still resized
				// and marked dirty.
				if (!bmp.getBounds().isEmpty())
					bmp.loadPartialArgb32Pixels(bmp.getBounds(), dest);
				// The frame keeps the bitmap from here on, so the flag below stops the finally
				// block from closing it.
				frame.setResource(bmp);
				layer.setDirty(true);

		    // We don't need to dispose the image object anymore
				isDisposeRequired = false;
			} else {
				throw new FormatException2("Update text is supported only in licensed mode");
      }
		}
		finally {
			// Reached on an exception or the unlicensed path; the resource is cleared before the
			// bitmap is closed.
			if (isDisposeRequired) {
				if (bmp != null) {
					// Release the rendered image
					frame.setResource((RasterImage)null);
					bmp.close();
				}
			}
    }
  }

	/**
	 * Each TextResource gets the same bytes and is reparsed, so contentStream and textBlock end up
	 * reflecting the new content.
	 */
	public final void setRawContent(PdfTextContent contentStream) {
		if (annotations != null) {
			for (int i = 0; i < annotations.getDescriptorItems().length; i++) {
				if (TypeUtils.isInstance(annotations.getDescriptorItems()[i], TextResource.class)) {
					byte[] contentBytes = contentStream.getBytes();
					((TextResource)(TextResource)annotations.getDescriptorItems()[i]).setBytes(contentBytes);
					loadContent(contentBytes);
      }
    }
  }
}

	/**
	 * Updates only the engine-data entry at the layer index of the smart-object layer; an index at
	 * or beyond the entry count leaves everything unchanged.
	 */
	public final void updateAppearance(RectangleF2 bounds, float activeLayerHeight) {
		resolveTextRun();

		if (textRun == null) {
			return;
		}

		DictionaryMap engineData = textRun.getEngineData();
		ResourceStrings resourceStrings = TextEngineResource.readStrings(engineData);
		int resIndex = annotations.getLayerIndex();
		ObjectList entries = ColorFactory.findEntries(engineData, resourceStrings.getEntryKey());
		if ((entries != null && entries.size() > resIndex)) {
			boolean isChanged = TextLayerFactory.updateTextBounds((DictionaryMap)entries.get_Item(resIndex), bounds, resourceStrings, activeLayerHeight);
			if (isChanged) {
				String engineText = TextEngineResource.readEngineText(engineData);
				// The engine text is rebuilt from the dictionary only when updateTextBounds
				// reported a change.
				textRun.setEngineText(engineText);
		}}
  }

	/**
	 * Maps 0..255 to a five-decimal fraction, e.g. 128 gives "0.50196", and forces '.' for locales
	 * that format with a comma.
	 */
	private static String formatComponent(int component) 
	{
		String comp = FloatFormatter.format(component / 255.0F, "0.00000");
		comp = StringUtils.replace(comp, ",", ".");
		// Nonzero values lose the leading zero (".50196"), while 0 stays "0.00000" and 255 stays
		// "1.00000".
		if (comp.charAt(0) == '0' && component != 0) {
			comp= StringUtils.remove(comp, 0, 1);
    }
    
    return StringUtils.concat(new String[]{comp, " "});
	}

	/**
	 * The layer index of the smart-object layer picks which text entry the engine resource
	 * updates.
	 */
	private void setFontDetails(String value, double fontSize, Color2 fillColor) {
		textRun.updateTextStyle(annotations.getLayerIndex(), value, fontSize, fillColor);
  }

	/**
	 * Encodes to UTF-16BE and walks byte pairs, adding backslashes so parentheses, backslashes
	 * and, unless encodeForSrcMC, slashes are escaped.
	 */
	public static byte[] encodeString(String value, boolean encodeForSrcMC) {
		byte[] bytes = UTF16_BE.encode(value);
		ByteStream buff = new ByteStream();
		int length = bytes.length;
		// Stepping by two and stopping at length-1 means an odd trailing byte would be dropped.
		for (int i = 0; i < length - 1; i += 2) {
			buff.writeByte(bytes[i]);

			// "(" encodes as 00 28 and comes out as 00 5C 28; the check below also covers a high
			// byte of 06.
			if (bytes[i] == 0x00 && bytes[i + 1] == OPEN_PAREN) {
				buff.writeByte(BACKSLASH);
      }
      
			if (bytes[i] == 0x06 && bytes[i + 1] == OPEN_PAREN) {
				buff.writeByte(BACKSLASH);
      }
      
			// Under encodeForSrcMC a slash (00 2F) is left unescaped.
			if (bytes[i] == 0x00 && bytes[i + 1] == SLASH && !encodeForSrcMC) {
				buff.writeByte(BACKSLASH);
      }

			// Must run after the high byte is written, because escapeBytes may move a backslash in
			// front of that byte.
			escapeBytes(bytes[i], bytes[i + 1], buff);
			buff.writeByte(bytes[i + 1]);
		}

		return buff.toByteArray();
	}

	/**
	 * Called with the high byte already written and the low byte not yet written.
	 */
	private static void escapeBytes(byte left, byte right, ByteStream buff) {
		// A high byte of 5C is pulled back off the buffer and rewritten after an inserted
		// backslash, giving 5C 5C.
		if (left == BACKSLASH) {
			byte lastByte = buff.readByte(buff.getLength() - 1);
			buff.setLength(buff.getLength() - 1);
			buff.writeByte(BACKSLASH);
			buff.writeByte(lastByte);
		}

		// ")" (00 29) becomes 00 5C 29 and "\" (00 5C) becomes 00 5C 5C.
		if (right == BACKSLASH || right == CLOSE_PAREN) {
			buff.writeByte(BACKSLASH);
    }
}

	private String getRawText() {
		String rawText;
		// After a content change the parsed contentStream is the source; before that, the stored
		// TextResource bytes are.
		if (rawDataChanged) {
			byte[] bytes = contentStream.getBytes();
			rawText = WINDOWS_1251.decode(bytes, 0, bytes.length);
		} else {
			rawText = readRawData();
    }
    
		return rawText;
}

	private static void replaceText(String[] rawText, String value) {
		final int textStart = StringUtils.indexOf(rawText[0], "/Text", (short)4);
		// valueStart is three characters past the first '(' after /Text and valueEnd three before
		// the next ')': '(' at 10 and ')' at 30 remove characters 13 through 27.
		final int valueStart = StringUtils.indexOf(rawText[0], "(", textStart, (short)4) + EMPTY_CHAR_COUNT;
		final int valueEnd = StringUtils.indexOf(rawText[0], ")", valueStart + 1, (short)4) - EMPTY_CHAR_COUNT;

		// Encode value
		byte[] bytes = encodeString(value, false);
		// The encoded bytes are turned into chars with the same charset as the raw string, so
		// setRawText later encodes them back as bytes.
		String strData = WINDOWS_1251.decode(bytes, 0, bytes.length);

		// Everything between the three preserved characters on each side is replaced by the
		// encoded value.
		rawText[0] = StringUtils.remove(rawText[0], valueStart, valueEnd - valueStart + 1);
		rawText[0] = StringUtils.replaceAt(rawText[0], valueStart, strData);
	}

	/**
	 * Stops at the first TextEngineResource; if none is found textRun keeps its earlier value.
	 */
	private void resolveTextRun() {
		if (getDocument() != null && getDocument().getResources() != null) {
			for (ResourceBlock item : getDocument().getResources()) {
				if (TypeUtils.isInstance(item, TextEngineResource.class)) {
					textRun = (TextEngineResource)item;
					return;
        }
      }
    }
  }

	/**
	 * Reads the bytes of the last TextResource; if there is none or it decodes to empty text, it
	 * throws instead of returning an empty string.
	 */
	private String readRawData() {
		String rawData = StringUtils.EMPTY;
		if (annotations != null) {
			for (DescriptorItem item : annotations.getDescriptorItems()) {
				if (TypeUtils.isInstance(item, TextResource.class)) {
					byte[] bytes = ((TextResource)item).getBytes();
					rawData = WINDOWS_1251.decode(bytes, 0, bytes.length);
				}
			}
		}

		if (StringUtils.isNullOrEmpty(rawData)) {
			throw new FormatException2("Raw data is empty");
		}

		return rawData;
	}

	/**
	 * Acts as the 500 ms timer task raced against the font-size regex in resolveFont; the argument
	 * is ignored.
	 */
	private static void waitBriefly(DxfValueList state) {
		ThreadHelper.sleep(500);
	}

	/**
	 * Returns a font named from textBlock with a size parsed from /FontSize; when useSize is true
	 * it also writes fontSize into rawText[0].
	 */
	private Font2 resolveFont(String[] rawText, boolean useSize, float fontSize) {
		ObjectList actualFontNames = new ObjectList();
		ObjectList fontNames = new ObjectList();

		// Ten is used only if /FontSize is missing or has no following '/'; otherwise the parsed
		// value replaces both this and fontSize.
		float fontTsz = 10.f;
		// Names in this list can still be chosen through fontNames when every entry is excluded.
		ObjectList exclude = new ObjectList();

		// Fonts skipped when choosing the actual font
		exclude.addItem("AdobeInvisFont");
		exclude.addItem("MyriadPro-Regular");

		// Every entry lands in fontNames; only entries not in exclude also land in
		// actualFontNames.
		Iterator fontEnumerator = textBlock.getFontEntries().iterator();
		try {
			while (fontEnumerator.hasNext()) {
				FontEntry e = (FontEntry)fontEnumerator.next();
				if (!exclude.contains(e.getName())) {
					actualFontNames.addItem(e.getName());
        }

				fontNames.addItem(e.getName());
			}
		} finally {
			if (TypeUtils.isInstanceOf(fontEnumerator, Disposable.class)) {
				((Disposable)fontEnumerator).dispose();
			}
		}

		if (useSize) {
			fontTsz = fontSize;
    }
    
		// The value lies between the 9-character "/FontSize" key and the next '/', e.g. " 12.5 "
		// trimmed to "12.5".
		int tfStart = StringUtils.indexOf(rawText[0], "/FontSize", 0, (short)4);

		if (tfStart != -1) {
			int tfEnd = StringUtils.indexOf(rawText[0], "/", tfStart + 9, (short)4);
			if (tfEnd != -1) {
        String[] fontSizeText = {StringUtils.substring(rawText[0], tfStart + 9, tfEnd - tfStart - 9)};
				fontSizeText[0] = StringUtils.trim(fontSizeText[0]);

        // The sleep task serves as a timeout for the regex task started alongside it.
        options fontTimeoutTask = TaskFactory.create(new byteWriter() {
            @Override
            public void run(DxfValueList args) {
              PdfTextFieldAppearance.waitBriefly(args);
            }
          });

        options task = TaskFactory.create(new ValueFactory() {
            @Override
            public Object invoke(DxfValueList args) {
              return Pattern2.match(fontSizeText[0], "^\\d+(\\.\\d+)?").getValue();
            }
          });

				options[] tasks = {fontTimeoutTask, task};

        options[] taskList = tasks;
        for (options j : taskList) {
					j.runAsync();
        }

        // Waits until either task finishes; if the 500 ms sleep ends first while the match still
        // runs, the busy check throws a TimeoutException.
        WaitHandle.waitAny((WaitHandle[])Enumerable.ofType(options.class, ArrayHelper2.asArray(tasks)).select(new Functions.Func1<options, WaitHandle>() {
          @Override
          public WaitHandle invoke(options t) {
            return t.getAsyncWaitHandle();
          }
        }).toArray());
        
				// The match keeps only a leading number such as "12" or "12.5"; a trailing unit or
				// other suffix is dropped.
				if (task.isBusy()) {
					throw new TimeoutException("Regular Expression Timeout Exception");
        }
        String strBuilder = (String)task.getResult();
				// Parsing uses the invariant culture so "12.5" reads the same under any locale;
				// this is the size of the returned font.
				fontTsz = FloatFormatter.parseFloat(strBuilder, CultureInfo2.getInvariantCulture());
        // Replaces the first occurrence of the matched number after the key, e.g. "12" becomes
        // "14.0" for fontSize 14.
        if (useSize) {
					int tfVal = StringUtils.indexOf(rawText[0], strBuilder, tfStart + 9, (short)4);
					rawText[0] = StringUtils.remove(rawText[0], tfVal, strBuilder.length());
					String fontValue = StringUtils.replace(FloatFormatter.format(fontSize, "0.0"), ",", ".");
					rawText[0] = StringUtils.replaceAt(rawText[0], tfVal, fontValue);
				}
			}
		}

		// Preference order: the first non-excluded name, then the second name when exactly two
		// exist, then the first; null when textBlock has no fonts.
		if (actualFontNames.size() > 0) {
			return new Font2((String)actualFontNames.get_Item(0), fontTsz);
    }
    
		if (fontNames.size() > 0) {
			if (fontNames.size() == 2) {
				return new Font2((String)fontNames.get_Item(1), fontTsz);
			}
			else {
				return new Font2((String)fontNames.get_Item(0), fontTsz);
      }
		}

		return null;
	}

	/**
	 * Each component is parsed from a 0..1 fraction into 0..255 before the channels are built.
	 */
	private Color2 parseColor(String[] components) {
		int colorMode = ((PsdImage)TypeUtils.castTo(getLayer().getContainer(), PsdImage.class)).getColorMode();
		// With five components and colour mode 4, the first value becomes alpha and each channel
		// is (255 - c) * (255 - last) / 255; components 1 0 0 0 0 give opaque white.
		if (components.length == 5 && colorMode == 4) {
			int a = parseColorComponent(components[0]);
			int r = parseColorComponent(components[1]);
			int g = parseColorComponent(components[2]);
			int b = parseColorComponent(components[3]);
			int alpha = parseColorComponent(components[4]);

			return Color2.fromArgb(a, (255 - r) * (255 - alpha) / 255, (255 - g) * (255 - alpha) / 255,
				(255 - b) * (255 - alpha) / 255);
		} else if (components.length == 4) {
			// Four components map straight to alpha, red, green and blue.
			int a = parseColorComponent(components[0]);
			int r = parseColorComponent(components[1]);
			int g = parseColorComponent(components[2]);
			int b = parseColorComponent(components[3]);

			return Color2.fromArgb(a, r, g, b);
		} 
		
		// Any other count, including five outside colour mode 4, ends here.
		throw new FormatException2("Error parsing color component data");
}

	/**
	 * Accepts ".50196" as well as "0.50196"; an empty string fails on charAt.
	 */
	private static int parseColorComponent(String strValue) {
		String val = strValue;
		// A leading '.' gets a "0" put in front so the float parser sees "0.50196".
		if (val.charAt(0) == '.') {
			val = StringUtils.replaceAt(val, 0, "0");
    }
    
		float colorCompValue = FloatFormatter.parseFloat(val, CultureInfo2.getInvariantCulture());
		// 0.50196 * 255 is about 128.0, and TypeUtils.toInt32 converts it to an int.
		return TypeUtils.toInt32(colorCompValue * 255.0F);
	}

	/**
	 * Uses the same charset as readRawData so the edited string goes back as the bytes it was read
	 * as.
	 */
	private void setRawText(String value) {
		setRawBytes(WINDOWS_1251.encode(value));
	}

	/**
	 * Unlike readRawData, which keeps only the last, this writes the same bytes into every
	 * TextResource.
	 */
	private void setRawBytes(byte[] value) {
		if (annotations != null) {
			for (DescriptorItem item : annotations.getDescriptorItems()) {
				if (TypeUtils.isInstance(item, TextResource.class)) {
					((TextResource)item).setBytes(value);
				}
			}
		}
  }

	/**
	 * Without annotations nothing is parsed, so contentStream and textBlock stay null.
	 */
	private void registerCallbacks() {
		if (annotations != null) {
        PropertyChangeHandler<PdfTextFieldAppearance, ChangeEventArgs> handler = new PropertyChangeHandler<PdfTextFieldAppearance, ChangeEventArgs>(this) {
          @Override
          protected void handleChange(PdfTextFieldAppearance owner, Object sender, ChangeEventArgs e) {
              PdfTextFieldAppearance.this.onContentChanged(sender, e);
          }
        };
      // Each TextResource is parsed in turn and the handler is added to that parse's
      // contentStream, so the last one parsed stays in the fields.
      for (DescriptorItem item : annotations.getDescriptorItems()) {
        if (TypeUtils.isInstance(item, TextResource.class)) {
					loadContent(((TextResource)item).getBytes());
          contentStream.listeners.add(handler);
		}}}
}

	/**
	 * The tokenizer reads the raw bytes into a dictionary, and both the text content and the font
	 * information are built from that one dictionary.
	 */
	private void loadContent(byte[] textData) {
		TokenReader tokenizer = new TokenReader(textData);
		DictionaryMap txtDict = (DictionaryMap)new ColorFactory(tokenizer).read();
		contentStream = new PdfTextContent(txtDict);
		textBlock = new TextBlockInfo(txtDict);
    
    // Run font settings are normalised as soon as the content is parsed, before anything reads
    // them.
    applyFontSizes(contentStream.getTextBody().getRunSequence());
  }

	/**
	 * Only flags the change; getRawText then uses the content stream bytes.
	 */
	private void onContentChanged(Object sender, ChangeEventArgs e) {
		rawDataChanged = true;
  }

	/**
	 * Each run is cast to TextStyleSheetProperties, so a run of another type would throw here.
	 */
	private static void applyFontSizes(TextRunSequence textRunSequence) {
		PdfRunList runList = textRunSequence.getRuns();

    int length = runList.size();
    for (int i = 0; i < length; i++) {
			TextFontProperties fontProperties = ((TextStyleSheetProperties)runList.get(i)).getStyleSheet().getFontProperties();
			// Reads the integer "Font" property of each run and passes it to setFont.
			fontProperties.setFont(fontProperties.getProperty(Integer.class, "Font").intValue());
    }
  }
}
