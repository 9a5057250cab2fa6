/*
 * Fills a document's built-in properties from nested property elements, choosing what to do by
 * each element's numeric type. Text elements of types 8 to 17 set one string property each, while
 * types 112 and 113 are parsed into the import context's document info. Date elements 18 to 20
 * work in three steps: beginElement zeroes the six date-part fields, keyword events then set
 * single parts, and endElement combines them into the created, last-saved or last-printed time.
 * Keywords under type 6 set integer counts, and getChildHandler routes the listed child types back
 * to this same instance.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.DateTimeFactory;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;

final class DocPropertiesField extends ElementHandler {
	/**
	 * Keyword names by position: 0 to 5 are the counts read by applyDocumentCount and 6 to 11 are
	 * the date parts read by applyDateParts, so reordering the array changes both switches.
	 */
	private static final NameIndex propertyKeywords;
	/**
	 * The six date parts serve one date element at a time; a part whose keyword never arrives
	 * stays 0 from the reset in beginElement.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	DocPropertiesField(DocumentContext context) {
		super(context);
	}

	@Override
	final void beginElement(ShapeEvent event) {
		// Only the date types reset here, so parts from an earlier date element can't carry into
		// the next one; other types need no setup.
		switch(this.getElement().getType()) {
		case 18:
		case 19:
		case 20:
			// Date elements start from a clean set of date parts.
			this.year = 0;
			this.month = 0;
			this.day = 0;
			this.hour = 0;
			this.minute = 0;
			this.second = 0;
		default:
		}
	}

	@Override
	final void endElement() {
		switch(this.getElement().getType()) {
		case 18:
			// Each date type writes its own property from whatever parts arrived; for example, a
			// lone \yr 2020 passes year 2020 and zeros for the other five parts.
			this.getDocument().getBuiltInDocumentProperties().setCreatedTimeInternal(this.buildDateValue());
			break;
		case 19:
			this.getDocument().getBuiltInDocumentProperties().setLastSavedTimeInternal(this.buildDateValue());
			break;
		case 20:
			this.getDocument().getBuiltInDocumentProperties().setLastPrintedInternal(this.buildDateValue());
		}

	}

	private BorderStyles buildDateValue() {
		// Reads the fields at call time, so it has to run after the keyword events of the same
		// element.
		return DateTimeFactory.create(this.year, this.month, this.day, this.hour, this.minute, this.second, 0);
	}

	@Override
	final void handleKeyword(ShapeEvent event) throws Exception {
		// Type 6 keywords become counts and date-type keywords become date parts; for any other
		// type the keyword goes to the inherited handleUnknownKeyword.
		switch(this.getElement().getType()) {
		case 6:
			this.applyDocumentCount(event);
			break;
		case 18:
		case 19:
		case 20:
			this.applyDateParts(event);
			break;
		default:
			this.handleUnknownKeyword(event);
		}

	}

	private void applyDocumentCount(ShapeEvent event) throws Exception {
		// The keyword is looked up by its exact name; for example, \nofwords is position 3 and
		// sets the word count from the event's integer value. A date keyword such as \yr (position
		// 6), or a name not in the table, falls through to handleUnknownKeyword.
		switch(propertyKeywords.indexOf(event.getName())) {
		case 0:
			this.getDocument().getBuiltInDocumentProperties().setRevisionNumber(event.getIntValue());
			break;
		case 1:
			this.getDocument().getBuiltInDocumentProperties().setTotalEditingTimeMinutes(event.getIntValue());
			break;
		case 2:
			this.getDocument().getBuiltInDocumentProperties().setPages(event.getIntValue());
			break;
		case 3:
			this.getDocument().getBuiltInDocumentProperties().setWords(event.getIntValue());
			break;
		case 4:
			this.getDocument().getBuiltInDocumentProperties().setCharacters(event.getIntValue());
			break;
		case 5:
			this.getDocument().getBuiltInDocumentProperties().setCharactersWithSpaces(event.getIntValue());
			break;
		default:
			this.handleUnknownKeyword(event);
		}

	}

	private void applyDateParts(ShapeEvent event) throws Exception {
		// Only positions 6 to 11 are accepted here; for example, \mo at position 7 sets the month.
		// Count keywords and unlisted names are only passed to UnknownPropertyLogger, not to
		// handleUnknownKeyword as in applyDocumentCount.
		switch(propertyKeywords.indexOf(event.getName())) {
		case 6:
			this.year = event.getIntValue();
			break;
		case 7:
			this.month = event.getIntValue();
			break;
		case 8:
			this.day = event.getIntValue();
			break;
		case 9:
			this.hour = event.getIntValue();
			break;
		case 10:
			this.minute = event.getIntValue();
			break;
		case 11:
			this.second = event.getIntValue();
			break;
		default:
			UnknownPropertyLogger.logUnknown(event.getName());
		}

	}

	@Override
	final void handleText(ShapeEvent event) {
		// The element type picks which property receives the whole event text; types outside the
		// listed cases ignore their text.
		switch(this.getElement().getType()) {
		case 8:
			this.getDocument().getBuiltInDocumentProperties().setTitle(event.getText());
			break;
		case 9:
			this.getDocument().getBuiltInDocumentProperties().setSubject(event.getText());
			break;
		case 10:
			this.getDocument().getBuiltInDocumentProperties().setAuthor(event.getText());
			break;
		case 11:
			this.getDocument().getBuiltInDocumentProperties().setManager(event.getText());
			break;
		case 12:
			this.getDocument().getBuiltInDocumentProperties().setCompany(event.getText());
			break;
		case 13:
			this.getDocument().getBuiltInDocumentProperties().setHyperlinkBase(event.getText());
			break;
		case 14:
			this.getDocument().getBuiltInDocumentProperties().setLastSavedBy(event.getText());
			break;
		case 15:
			this.getDocument().getBuiltInDocumentProperties().setCategory(event.getText());
			break;
		case 16:
			this.getDocument().getBuiltInDocumentProperties().setKeywords(event.getText());
			break;
		case 17:
			this.getDocument().getBuiltInDocumentProperties().setComments(event.getText());
			break;
		case 112:
			this.applyInfoString(event.getText());
			break;
		case 113:
			GeometryUtils.parseInto(event.getText(), this.getDocument().getImportContext().documentInfo.getInfoItems());
		}

	}

	private void applyInfoString(String text) {
		// The parser works on the text given to its constructor, and only its result is stored as
		// the info value of the import context.
		InfoStringParser parser = new InfoStringParser(text);
		this.getDocument().getImportContext().documentInfo.setInfoValue(parser.getResult());
	}

	@Override
	final ElementHandler getChildHandler(ElementFilter filter) {
		// Returning this for the text and date types keeps their begin, keyword, text and end
		// events on this instance and its date fields; type 6 and every other child type get null.
		switch(filter.getType()) {
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 112:
		case 113:
			return this;
		default:
			return null;
		}
	}

	static {
		propertyKeywords = new NameIndex(new String[]{"\\version", "\\edmins", "\\nofpages", "\\nofwords", "\\nofchars", "\\nofcharsws", "\\yr", "\\mo", "\\dy", "\\hr", "\\min", "\\sec"});
	}
}
