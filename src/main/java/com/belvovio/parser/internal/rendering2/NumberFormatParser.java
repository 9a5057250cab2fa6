/*
 * Reads number, date and text format styles from an XML style element and turns the element's
 * children into a format pattern string stored on a sink, which is then added to the page
 * collection at the current index. Each process method follows the same order: a read…Element pass
 * calls beginElement and consumes the element's own attributes, then a read…Body pass walks its
 * child elements while the reader stays at that element and appends pattern pieces to a
 * StringBuilder. Attribute and child names are resolved by position in one shared NameIndex, so
 * each case number in the switches stands for an entry of that list. Names the code knows but does
 * not support are reported with one issue code and unknown names with another, and neither stops
 * parsing.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class NumberFormatParser
{
	/**
	 * Positions in this list are the case labels used throughout the class, so inserting or
	 * reordering a name shifts every later case; a new name only keeps the existing labels valid
	 * when it is added at the end.
	 */
	private static final com.belvovio.parser.internal.chart.render.internal.NameIndex numberStyleAttributeNames =
		new com.belvovio.parser.internal.chart.render.internal.NameIndex("text-properties", "text",
			"day", "month", "year", "era", "day-of-week", "hours", "am-pm", "minutes", "seconds", "week-of-year", "quarter",
			"map",
			"language", "country", "automatic-order", "format-source", "rfc-language-tag", "script", "title",
			"transliteration-country", "transliteration-format", "transliteration-language", "transliteration-style",
			"truncate-on-overflow", "volatile",
			"number", "scientific-number", "fraction", "apply-style-name", "condition",
			"base-cell-address", "decimal-places", "grouping", "min-integer-digits", "decimal-replacement",
			"display-factor", "embedded-text", "min-exponent-digits",
			"text-content");

	static void processNumberStyle(final OdfReaderContext context, boolean parentStyle)
	{
		final XmlElementReader reader = context.getXmlReader();
		final String elementName = reader.getLocalName();
		NumberStyleSink attributes = new NumberStyleSink();
		// The attribute pass has to run first: it calls beginElement, and the body loop that
		// follows reads children while the reader is still at elementName.
		readNumberStyleElement(context, attributes, elementName);
		readNumberStyleBody(context, reader, elementName, attributes);

		// The parentStyle flag is passed through unchanged, together with the reader's current
		// index.
		context.getPageCollection().addStyle(attributes, context.getCurrentIndex(), parentStyle);
	}

	static void processDateStyle(final OdfReaderContext context, boolean parentStyle)
	{
		final XmlElementReader reader = context.getXmlReader();
		final String elementName = reader.getLocalName();

		DateStyleSink attributes = new DateStyleSink();
		// The body pass for this sink accepts text-properties, text, number, scientific-number,
		// fraction and map children, not day or month parts.
		readDateStyleElement(context, attributes, elementName);
		readDateStyleBody(context, reader, elementName, attributes);

		context.getPageCollection().addStyle(attributes, context.getCurrentIndex(), parentStyle);
	}

	static void processTimeStyle(final OdfReaderContext context, boolean parentStyle)
	{
		final XmlElementReader reader = context.getXmlReader();
		final String elementName = reader.getLocalName();

		TextStyleSink attributes = new TextStyleSink();
		// This method uses the text sink, whose body pass takes only text-properties, text,
		// text-content and map children.
		readTextElement(context, attributes, elementName);
		readTextBody(context, reader, elementName, attributes);

		context.getPageCollection().addStyle(attributes, context.getCurrentIndex(), parentStyle);
	}

	private static void readNumberStyleBody(
		final OdfReaderContext context,
		final XmlElementReader reader,
		final String elementName, NumberStyleSink attributes)
	{
		final StringBuilder sb = new StringBuilder();
		boolean use12Hour = false;

		// Each child is dispatched by its local name; date and time parts append pattern letters,
		// doubled when the child's style attribute is long.
		while (reader.atElement(elementName))
		{
			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				case 0:
					// text-properties contributes a bracketed colour name such as [Red], or
					// nothing when no named colour applies.
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, renderColorSuffix(context, attributes));
					break;

				case 1:
					// Literal text is quoted, so "at" becomes 'at' and an inner quote is doubled.
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, quoteText(reader.readText()));
					break;

				case 2:
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, readDateStyleBodyText(reader, "d"));
					break;

				case 3:
					// A month gives M or MM by style, and a textual month adds MM more, so a long
					// textual month becomes MMMM and a short textual one MMM.
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, readDateStyleBodyText(reader, "M"));
					if (isTextualEnabled(reader))
					{
						com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, "MM");
					}
					break;

				case 4:
					// The year symbol is already two letters, so short gives yy and long gives
					// yyyy.
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, readDateStyleBodyText(reader, "yy"));
					break;

				case 5:
					// An era always adds a single g, whatever its attributes.
					sb.append('g');
					break;

				case 6:
					// Day of week appends dd after the day symbol, so short gives ddd and long
					// gives dddd.
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, readDateStyleBodyText(reader, "d") + "dd");
					break;

				case 7:
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, readDateStyleBodyText(reader, "H"));
					break;

				case 8:
					// The marker is written as literal am/pm text and sets use12Hour for the
					// rewrite after the loop.
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, "am/pm");
					use12Hour = true;
					break;

				case 9:
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, readDateStyleBodyText(reader, "m"));
					break;

				case 10:
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, readDateStyleBodyText(reader, "s"));
					break;

				case 11:
				case 12:
				case 13:
					// Week-of-year, quarter and map are reported as unsupported with the flag set
					// to true and add nothing to the pattern.
					context.reportIssue(256, true, elementName);
					break;

				default:
					// Any other child, such as text-content or a number child, is skipped without
					// a report.
					reader.skipElement();
					break;
			}

			// After every child, the reader's remaining attributes are walked so that calendar,
			// possessive-form and decimal-places get reported.
			skipCalendarElements(context, reader);
		}

		String result = sb.toString();
		// An am-pm marker switches the hour pattern to the 12-hour form.
		if (use12Hour)
		{
			// For example "HH:mm am/pm" becomes "hh:mm am/pm"; every H in the built string is
			// lowered.
			result = result.replace("H", "h");
		}

		// The format is stored even when no child added anything, giving an empty pattern.
		attributes.setFormat(result);
	}

	private static void skipCalendarElements(OdfReaderContext context, XmlElementReader reader)
	{
		// The name is captured on entry, so each report carries the name the reader had before the
		// walk began.
		final String elementName = reader.getLocalName();

		// Only the three listed names are reported; every other attribute is passed over silently.
		while (reader.next())
		{
			final String tagName = reader.getLocalName();
			if ("calendar".equals(tagName) || "possessive-form".equals(tagName) || "decimal-places".equals(tagName))
			{
				context.reportIssue(256, false, elementName);
			}
		}
	}

	private static void readNumberStyleElement(
		final OdfReaderContext context,
		final NumberStyleSink attributes, final String elementName)
	{
		final XmlElementReader reader = context.getXmlReader();

		reader.beginElement();

		String min = "";
		String max = "";

		while (reader.next())
		{
			// Generic style attributes are offered to readStyleAttribute first, and only those it
			// does not consume reach the switch.
			if (OdfReaderContext.readStyleAttribute(reader, attributes))
			{
				continue;
			}

			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				// Language and country are held until every attribute has been read, because
				// applyNumberRange needs both to build one value.
				case 14:
					min = reader.getValue();
					break;

				case 15:
					max = reader.getValue();
					break;

				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
					// These known attributes are reported as unsupported and otherwise ignored.
					context.reportIssue(256, false, elementName);
					break;

				default:
					context.reportIssue(16777216, false, elementName);
					break;
			}
		}

		// The range is applied after the loop, so the order of language and country in the element
		// does not matter.
		applyNumberRange(attributes, min, max);
	}

	private static void applyNumberRange(final NumberStyleSink attributes, String min, String max)
	{
		// Nothing is stored when both parts are empty; with only one present the hyphen still
		// appears, so language en with no country gives en-, while en and US give en-US.
		if (!StringHelper.hasText(min) && !StringHelper.hasText(max))
		{
			return;
		}

		if (attributes.getRunAttributes() == null)
		{
			// Run attributes are created on first use, so a sink without them still receives the
			// value.
			attributes.setRunAttributes(new RunAttributes());
		}

		final String value = MessageFormatter.format("{0}-{1}", min, max);
		attributes.getRunAttributes().setAttribute(380, EnumConverter.parse(value));
	}

	private static boolean isLongStyle(final XmlElementReader reader)
	{
		// Only a style attribute equal to long, ignoring case, counts; a missing attribute falls
		// back to short and returns false.
		return MessageFormatter.equalsIgnoreCase(reader.getAttributeOrDefault("style", "short"), "long", StringComparison.ORDINAL_IGNORE_CASE);
	}

	private static boolean isTextualEnabled(final XmlElementReader reader)
	{
		// Only a textual attribute equal to true, ignoring case, counts; a missing one defaults to
		// false.
		return MessageFormatter.equalsIgnoreCase(reader.getAttributeOrDefault("textual", "false"), "true", StringComparison.ORDINAL_IGNORE_CASE);
	}

	private static String readDateStyleBodyText(final XmlElementReader reader, final String symbol)
	{
		if (isLongStyle(reader))
		{
			// A long style repeats the symbol, so d becomes dd and yy becomes yyyy; otherwise the
			// symbol is returned as given.
			return MessageFormatter.format("{0}{0}", symbol);
		}

		return symbol;
	}

	private static void readDateStyleElement(
		final OdfReaderContext context,
		final DateStyleSink attributes,
		final String elementName)
	{
		final XmlElementReader reader = context.getXmlReader();
		reader.beginElement();

		// Unlike the number-style pass, language and country are only reported here, and
		// automatic-order, format-source and truncate-on-overflow fall to the default report.
		while (reader.next())
		{
			if (OdfReaderContext.readStyleAttribute(reader, attributes))
			{
				continue;
			}

			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				case 14:
				case 15:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 26:
					context.reportIssue(256, false, elementName);
					break;

				default:
					context.reportIssue(16777216, false, elementName);
					break;
			}
		}
	}

	private static void readDateStyleBody(
		final OdfReaderContext context, final XmlElementReader reader,
		final String elementName,
		final DateStyleSink attributes)
	{
		// Map children go to the sink as mappings and add nothing to the pattern; the other
		// handled children append pattern pieces.
		final StringBuilder sb = new StringBuilder();
		while (reader.atElement(elementName))
		{
			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				case 0:
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, renderColorSuffix(context, attributes));
					break;

				case 1:
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, quoteText(reader.readText()));
					break;

				case 27:
					// A number child is rendered through readFractionElement and a
					// scientific-number child through readScientificElement; each call consumes
					// its own element.
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, readFractionElement(context));
					break;

				case 28:
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, readScientificElement(context));
					break;

				case 29:
					// Fraction children are reported as unsupported and skipped, adding nothing.
					context.reportIssue(256, true, elementName);
					reader.skipElement();
					break;

				case 13:
					readMapElement(context, attributes);
					break;

				default:
					// Unknown children are reported and then skipped so the loop can move past
					// them.
					context.reportIssue(16777216, false, elementName);
					reader.skipElement();
					break;
			}
		}

		attributes.setFormat(sb.toString());
	}

	private static String renderColorSuffix(final OdfReaderContext context,
		final StyleContext attributes)
	{
		// The text-properties element is read into the same sink first, and the colour is then
		// taken from the sink's run attributes.
		StyleReader.readStyle(context, attributes);

		Object fontColor = null;
		if (attributes.getRunAttributes() != null)
		{
			fontColor = attributes.getRunAttributes().getAttribute(160);
		}

		String colorName;
		// A colour outside the eight named ones is reported and dropped, while no colour at all
		// gives an empty string without a report.
		if (fontColor != null && (colorName = colorName((com.belvovio.parser.internal.chart.render.internal.Color2) fontColor)) != null)
		{
			return "[" + colorName + "]";
		}
		else
		{
			if (fontColor != null)
			{
				context.reportIssue(
					256,
					true,
					context.getXmlReader().getLocalName());
			}

			return "";
		}
	}

	private static String colorName(com.belvovio.parser.internal.chart.render.internal.Color2 color)
	{
		// Only exact equality with one of the eight predefined colours gives a name; any other
		// shade returns null.
		if (com.belvovio.parser.internal.chart.render.internal.Color2.equals(color, com.belvovio.parser.internal.chart.render.internal.Color2.BLACK))
		{
			return "Black";
		}

		if (com.belvovio.parser.internal.chart.render.internal.Color2.equals(color, com.belvovio.parser.internal.chart.render.internal.Color2.GREEN))
		{
			return "Green";
		}

		if (com.belvovio.parser.internal.chart.render.internal.Color2.equals(color, com.belvovio.parser.internal.chart.render.internal.Color2.WHITE))
		{
			return "White";
		}

		if (com.belvovio.parser.internal.chart.render.internal.Color2.equals(color, com.belvovio.parser.internal.chart.render.internal.Color2.BLUE))
		{
			return "Blue";
		}

		if (com.belvovio.parser.internal.chart.render.internal.Color2.equals(color, com.belvovio.parser.internal.chart.render.internal.Color2.MAGENTA))
		{
			return "Magenta";
		}

		if (com.belvovio.parser.internal.chart.render.internal.Color2.equals(color, com.belvovio.parser.internal.chart.render.internal.Color2.YELLOW))
		{
			return "Yellow";
		}

		if (com.belvovio.parser.internal.chart.render.internal.Color2.equals(color, com.belvovio.parser.internal.chart.render.internal.Color2.CYAN))
		{
			return "Cyan";
		}

		if (com.belvovio.parser.internal.chart.render.internal.Color2.equals(color, com.belvovio.parser.internal.chart.render.internal.Color2.RED))
		{
			return "Red";
		}

		return null;
	}

	private static void readMapElement(OdfReaderContext context, final MapSink collection)
	{
		final XmlElementReader reader = context.getXmlReader();
		reader.beginElement();

		// The name is taken after beginElement and is used for every report and for the child walk
		// below.
		String elementName = reader.getLocalName();
		String firstValue = "";
		String secondValue = "";

		while (reader.next())
		{
			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				// apply-style-name supplies the first value of the mapping and condition supplies
				// the second.
				case 30:
					firstValue = reader.getValue();
					break;

				case 31:
					secondValue = reader.getValue();
					// A condition that differs from FieldFormatter.DEFAULT_KIND is reported but
					// still kept for the mapping.
					if (!ArrayComparer.equals(FieldFormatter.DEFAULT_KIND, secondValue))
					{
						context.reportIssue(256, false, elementName);
					}

					break;

				case 32:
					context.reportIssue(256, false, elementName);
					break;

				default:
					context.reportIssue(16777216, false, elementName);
					break;
			}
		}

		// Child elements of the map are not expected, so each is reported and skipped before the
		// values are checked.
		skipUnknownElements(context, elementName);

		// A mapping is added only when both values are non-empty; otherwise the map element is
		// reported and dropped.
		if (!MessageFormatter.isNullOrEmpty(firstValue) && !MessageFormatter.isNullOrEmpty(secondValue))
		{
			collection.addMapping(firstValue, secondValue);
		}
		else
		{
			context.reportIssue(16777216, false, elementName);
		}
	}

	private static void skipUnknownElements(
		final OdfReaderContext context,
		final String elementName)
	{
		final XmlElementReader reader = context.getXmlReader();
		// The switch has no named cases, so every child of elementName is reported and skipped,
		// and the loop ends once the reader leaves that element.
		while (reader.atElement(elementName))
		{
			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				default:
					context.reportIssue(16777216, false, elementName);
					reader.skipElement();
					break;
			}
		}
	}

	private static String readFractionElement(final OdfReaderContext context)
	{
		final XmlElementReader reader = context.getXmlReader();
		reader.beginElement();

		final String elementName = reader.getLocalName();
		int minNumerator = 0;
		boolean gridLines = false;
		int minIntegerDigits = 0;
		// decimal-places, grouping and min-integer-digits feed FieldFormatter.build; any that are
		// absent stay 0 or false.
		while (reader.next())
		{
			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				case 33:
					minNumerator = reader.readInt();
					break;

				case 34:
					gridLines = reader.readBool();
					break;

				case 35:
					minIntegerDigits = reader.readInt();
					break;

				case 36:
				case 37:
					// decimal-replacement and display-factor are reported as unsupported and
					// otherwise ignored.
					context.reportIssue(256, false, elementName);
					break;

				default:
					context.reportIssue(16777216, false, elementName);
					break;
			}
		}

		// Every child is skipped, embedded-text with an unsupported report and anything else with
		// an unknown report, so the result depends only on the attributes.
		while (reader.atElement(elementName))
		{
			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				case 38:
					context.reportIssue(256, true, elementName);
					reader.skipElement();
					break;

				default:
					context.reportIssue(16777216, false, elementName);
					reader.skipElement();
					break;
			}
		}

		return FieldFormatter.build(minIntegerDigits, minNumerator, gridLines);
	}

	private static String readScientificElement(final OdfReaderContext context)
	{
		final XmlElementReader reader = context.getXmlReader();
		reader.beginElement();

		final String elementName = reader.getLocalName();
		int minExponentDigits = 0;
		// decimalPlaces stays -1 when decimal-places is absent, while the other counts default to
		// 0.
		int decimalPlaces = -1;
		int minIntegerDigits = 0;
		boolean forceInteger = false;

		while (reader.next())
		{
			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				case 33:
					decimalPlaces = reader.readInt();
					break;

				case 34:
					forceInteger = reader.readBool();
					break;

				case 35:
					minIntegerDigits = reader.readInt();
					break;

				case 39:
					minExponentDigits = reader.readInt();
					break;

				default:
					context.reportIssue(16777216, false, elementName);
					break;
			}
		}

		// Any children are reported and skipped, so only the attributes read above shape the
		// returned pattern.
		skipUnknownElements(context, elementName);

		return FieldFormatter.buildScientific(minIntegerDigits, minExponentDigits, decimalPlaces, forceInteger);
	}

	private static void readTextElement(
		final OdfReaderContext context,
		final TextStyleSink attributes,
		final String elementName)
	{
		final XmlElementReader reader = context.getXmlReader();
		reader.beginElement();

		// This uses the same attribute rules as readDateStyleElement: the listed known names are
		// reported as unsupported and all others as unknown.
		while (reader.next())
		{
			if (OdfReaderContext.readStyleAttribute(reader, attributes))
			{
				continue;
			}

			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				case 14:
				case 15:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 26:
					context.reportIssue(256, false, elementName);
					break;

				default:
					context.reportIssue(16777216, false, elementName);
					break;
			}
		}
	}

	private static void readTextBody(
		final OdfReaderContext context, final XmlElementReader reader,
		final String elementName,
		final TextStyleSink attributes)
	{
		final StringBuilder sb = new StringBuilder();
		while (reader.atElement(elementName))
		{
			switch (numberStyleAttributeNames.indexOf(reader.getLocalName()))
			{
				case 0:
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, renderColorSuffix(context, attributes));
					break;

				case 1:
					com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(sb, quoteText(reader.readText()));
					break;

				// text-content is reported and skipped, so the pattern holds only colour suffixes
				// and quoted literal text.
				case 40:
					context.reportIssue(256, true, elementName);
					reader.skipElement();
					break;

				case 13:
					readMapElement(context, attributes);
					break;

				default:
					context.reportIssue(16777216, false, elementName);
					reader.skipElement();
					break;
			}
		}

		attributes.setFormat(sb.toString());
	}

	// Wraps literal text in single quotes, doubling any quotes inside it.
	private static String quoteText(String value)
	{
		return "'" + value.replace("'", "''") + "'";
	}
}
