/*
 * Builds an RTF document in two parts. Each write method appends markup to the content buffer
 * while recording fonts and colors in lookup tables. toString then joins the header, font table,
 * color table, view settings and content, so the tables must hold every index the content refers
 * to. Bezier paths are turned into pictures through a temporary BitmapWriter and embedded through
 * PictureBuilder. The format strings go through appendFormat or StringHelper.format with {n}
 * placeholders, which is why literal RTF braces in them are written doubled as {{ and }}.
 */
package com.belvovio.parser.internal.c.a.p.internal.rtf;

import com.belvovio.parser.internal.c.a.p.internal.imaging.CropRect;
import com.belvovio.parser.internal.c.a.p.internal.collections.LineCollector;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.paint.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.LineSeparator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes RTF document
 */
public class RtfWriter extends DocumentWriter {
	private static final String RTF_HEADER = "{\\rtf1\\ansi\\ansicpg1252\\deff0\\deflang3081";

	private static final String FONT_TABLE_START = "{\\fonttbl";
	/**
	 * {0} is the table index and {1} the escaped family name.
	 */
	private static final String FONT_ENTRY_FORMAT = "{{f{0}\\fnil\\fprq2\\ {1};}}";

	private static final String COLOR_TABLE_START = "{\\colortbl ";
	private static final String COLOR_ENTRY_FORMAT = "\\red{0}\\green{1}\\blue{2};";

	private static final String VIEW_SETTINGS = "\\viewkind0\\uc1\\plain\\f0";

	/**
	 * {0} takes the field rectangle's height and {1} takes 0 or 1 for the checked state.
	 */
	private static final String CHECKBOX_FIELD_FORMAT = "{{\\field{{\\*\\fldinst FORMCHECKBOX {{\\*\\formfield{{\\fftype1\\ffres25\\fftypetxt0\\ffsize1\\ffhps{0}\\ffdefres{1}}}}}}}}}{{\\fldrslt }}";
	private static final String PARAGRAPH_START = "\\pard ";

	/**
	 * Takes nine arguments: position, frame width and height, background color index, text color
	 * index, font index, size in half-points, and the escaped text.
	 */
	private static final String POSITIONED_TEXT_FORMAT = "\\pvpg\\phpg\\posx{0}\\posy{1}\\absw{2}\\absh{3}\\chshdng0\\chcbpat{4}\\cf{5}\\f{6}\\fs{7} {8} \\par";
	private static final String ITALIC_CONTROL = "\\i";
	private static final String BOLD_CONTROL = "\\b";
	private static final String EMPTY_TEXT = "";
	/**
	 * Leaves two groups open; writeHyperlink closes them by appending two closing braces after the
	 * wrapped text.
	 */
	private static final String HYPERLINK_FIELD_FORMAT = "{{\\field{{\\*\\fldinst HYPERLINK \"{0}\"}}{{\\fldrslt ";
	private static final String BOOKMARK_FORMAT = "{{\\bkmkstart {0}}}{{\\bkmkend {1}}}";

	/**
	 * Opens a drawing group that POLYLINE_SIZE_FORMAT closes, so both must always be written as a
	 * pair.
	 */
	private static final String POLYLINE_START_FORMAT = "{{\\*\\do\\dppolyline\\dppolycount{0}";
	private static final String POLYLINE_POINT_FORMAT = "\\dpptx{0}\\dppty{1}";
	private static final String POLYLINE_SIZE_FORMAT = "\\dpx0\\dpy0\\dpxsize{0}\\dpysize{1}}}";

	private static final String TEXT_FIELD_FORMAT = "{{\\field{{\\*\\fldinst FORMTEXT}}{{\\fldrslt {0}}}}}";
	/**
	 * The line break and indentation inside this literal are written into the output as they
	 * stand; {0} is the selected index, {1} the name and {2} the joined item groups.
	 */
	private static final String COMBO_BOX_FORMAT = "{{\\field\\fldpriv{{\\*\\fldinst {{FORMDROPDOWN }}\r\n                                                    {{\\*\\formfield{{\\fftype2\\ffres{0}\\fftypetxt0\\ffhaslistbox{{\\*\\ffname \r\n                                                    {1}}}\\ffdefres0{2}}}}}}}}}{{\\fldrslt }}";
	private static final String COMBO_ITEM_FORMAT = "{{\\*\\ffl {0}}}";

	private static final String OUTLINE_ITEM_FORMAT = "\\pvpg\\phpg\\posx{0}\\posy{1}\\chshdng0\\outlinelevel{2} {3} \\par";

	/**
	 * Entry order is the index used in \f; toString writes entry i as f{i}.
	 */
	private LineCollector fontTable;
	private List<Color2> colorTable;
	private final TextBuilder2 content = new TextBuilder2();

	public RtfWriter(DocumentWriter parent) {
		super(parent);

		fontTable = new LineCollector();
		colorTable = new ArrayList<Color2>();
	}

	/**
	 * Null or empty names map to 0, the same index as the first registered family. Other names are
	 * looked up, and are added on first use, with the value returned by add used as the new index.
	 */
	private int fontIndex(String str) {
		if (str == null || str.length() == 0) {
			return 0;
		}

		int index = fontTable.indexOf(str);
		if (index < 0) {
			return fontTable.add(str);
		}
		return index;
	}

	/**
	 * Each distinct color is stored once, so indexes stay stable: the first color gives 0, a
	 * second distinct color gives 1, and the first color again gives 0.
	 */
	public int colorIndex(Color2 color) {
		if (!colorTable.contains(color)) {
			colorTable.add(color);
		}

		return colorTable.indexOf(color);
	}

	/**
	 * Puts a backslash before every backslash and brace so that text cannot open or close RTF
	 * groups; null input stays null.
	 */
	private static String escapeRtf(String value) {
		if (value == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '{' || c == '}') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * hyperlink must not be null; an empty string writes formattedText without a field around it.
	 */
	public void writeHyperlink(String formattedText, String hyperlink) {
		if (hyperlink.length() != 0) {
			content.appendFormat(HYPERLINK_FIELD_FORMAT, new Object[]{escapeRtf(hyperlink)});
		}

		content.append(formattedText);

		if (hyperlink.length() != 0) {
			content.append("}" + "}");
		}
	}

	@Override
	public void writeOutlineItem(PointF2 location, String title, int level) {
		PointF2 point = Converter.convertPoint(location.toPointF()).toPointF2();
		content.appendFormat(OUTLINE_ITEM_FORMAT, point.getX(), point.getY(), level, escapeRtf(title));
	}

	@Override
	public void writeTextRun(FontMetrics2 font, Color2 color, Color2 bgColor, PointF2 location,
							 String text, SizeF2 size, float ascent, String hyperlink) {
		// Italic and bold controls go straight after \pard. For an italic bold run the text starts
		// with "\pard \i\b", followed directly by the positioning controls.
		String paragraphStart = PARAGRAPH_START;

		if (font.isItalic()) {
			paragraphStart += ITALIC_CONTROL;
		}

		if (font.isBold()) {
			paragraphStart += BOLD_CONTROL;
		}

		PointF2 point = Converter.convertPoint(location.toPointF()).toPointF2();
		SizeF2 sz = Converter.convertSize(size.toSizeF()).toSizeF2();

		// The font size is doubled because \fs counts half-points, so a 12-point run gives 24.
		// Color and font indexes are registered here as a side effect, before toString builds the
		// tables.
		String formattedText = paragraphStart + StringHelper.format(POSITIONED_TEXT_FORMAT,
				new Object[]{point.getX(), point.getY(), sz.getWidth(), sz.getHeight(),
				colorIndex(bgColor), colorIndex(color), fontIndex(font.getFamilyName()),
				font.getSize() * 2.0F, escapeRtf(text)});

		writeHyperlink(formattedText, hyperlink);
	}

	@Override
	public void writePath(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
		// Draws the curve on a temporary child image and embeds it as a picture at the origin; the
		// empty hyperlink means no field is written.
		BitmapWriter bitmap = new BitmapWriter(this);
		bitmap.writePath(p1.toPointF(), p2.toPointF(), p3.toPointF(), p4.toPointF());
		writeImage(bitmap.getSize().toSizeF(), new PointF2(0.0F, 0.0F), bitmap.getBitmapBytes(), null, "");
	}

	@Override
	public void writeBookmark(PointF2 location, String name) {
		// The same escaped name is used for both start and end, which marks an empty bookmark at
		// this point; location is not used.
		String escapedName = escapeRtf(name);
		content.appendFormat(BOOKMARK_FORMAT, new Object[]{escapedName, escapedName});
	}

	@Override
	public void writeImage(SizeF2 imageSize, PointF2 location, byte[] bytes, CropRect cropRect, String hyperlink) {
		String formattedText = new PictureBuilder(location.toPointF(), imageSize.toSizeF(), bytes, cropRect).toString();
		writeHyperlink(formattedText, hyperlink);
	}

	@Override
	public void writePolyline(List<PointF2> points) {
		// The total size is worked out before the points are written, because it goes into the
		// closing part of the group.
		SizeF2 size = Converter.convertPoints(points).toSizeF2();

		content.appendFormat(POLYLINE_START_FORMAT, new Object[]{points.size()});

		for (PointF2 p : points) {
			content.appendFormat(POLYLINE_POINT_FORMAT, new Object[]{p.getX(), p.getY()});
		}

		content.appendFormat(POLYLINE_SIZE_FORMAT, new Object[]{size.getWidth(), size.getHeight()});
	}

	@Override
	public void writeTextField(PointF2 location, String name, SizeF2 borders, boolean isPassword) {
		content.appendFormat(TEXT_FIELD_FORMAT, new Object[]{escapeRtf(name)});
	}

	@Override
	public void writeComboBox(PointF2 p, String id, List<String> items, int selectedIndex, RectangleF2 rect) {
		TextBuilder2 itemsString = new TextBuilder2();
		for (String item : items) {
			itemsString.appendFormat(COMBO_ITEM_FORMAT, new Object[]{escapeRtf(item)});
		}

		content.appendFormat(COMBO_BOX_FORMAT, new Object[]{selectedIndex, escapeRtf(id), itemsString.toString()});
	}

	@Override
	public void writeCheckBox(PointF2 p, String id, boolean isChecked, RectangleF2 rect) {
		// Dispatcher.toInt32 turns the flag into an integer for \ffdefres.
		content.appendFormat(CHECKBOX_FIELD_FORMAT,
				new Object[]{rect.getHeight(), Dispatcher.toInt32(Boolean.valueOf(isChecked))});
	}

	@Override
	public void writeBitmap(BitmapWriter bitmap) {
		// The bookmark is written before the picture, so it comes first in the output.
		if (bitmap.getTag() != null) {
			writeBookmark(bitmap.getTag().position.toPointF(), bitmap.getTag().text);
		}

		// The child's text becomes the picture's hyperlink.
		writeImage(bitmap.getSize().toSizeF(), new PointF2(0, 0), bitmap.getBitmapBytes(), null, bitmap.getText());
	}

	@Override
	public String toString() {
		TextBuilder2 builder = new TextBuilder2();

		// header
		builder.append(RTF_HEADER);
		builder.append(FONT_TABLE_START);

		// font table
		for (int i = 0; i < fontTable.size(); i++) {
			try {
				builder.appendFormat(FONT_ENTRY_FORMAT, new Object[]{i, escapeRtf(fontTable.get(i))});
			} catch (PdfEncryptionException ex) {
			}
		}

		builder.append("}" + LineSeparator.NEW_LINE);

		// color table
		builder.append(COLOR_TABLE_START);

		// Colors are written in the order they were registered, so each \cf or \chcbpat index
		// written earlier points to the right entry.
		for (Color2 color : colorTable) {
			builder.appendFormat(COLOR_ENTRY_FORMAT, new Object[]{color.getRed(), color.getGreen(), color.getBlue()});
		}

		builder.append("}" + LineSeparator.NEW_LINE);

		// view settings
		builder.append(VIEW_SETTINGS);

		builder.append(LineSeparator.NEW_LINE);
		builder.append(content.toString());
		// Closes the group opened by RTF_HEADER.
		builder.append("}");

		return builder.toString();
	}
}
