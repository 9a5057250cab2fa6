/*
 * Reads one span of inline content from an XML reader into a single object, and writes it back out
 * through a TransitionalUriWriter. The reading constructor first takes two attributes. It then
 * walks the element's children in document order, turning each recognised child element into a
 * typed object and each text or whitespace node into a string. Every result is appended to one
 * list of name/value pairs. One name table drives every switch here (attribute reading, child
 * reading, write and parseLong), so a name's position in the table decides how its value is built,
 * cast and written. write replays the list in order between the span's start and end tags, and
 * parseLong appends blank children for callers that build a span by hand.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.IDisposable;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.StringHelper;
import com.belvovio.parser.internal.core.api.shared.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.core.api.shared.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Holds a span's two attributes and its ordered child list. Nesting is handled by recursion, since
 * a child span is itself a TextSpan built from the same reader. Everything the class reads, writes
 * or creates is looked up by qualified name in KNOWN_ELEMENTS. The child list keeps the order the
 * content had in the source, and write reproduces that order.
 */
public class TextSpan extends ElementBase
{

	/**
	 * Value of the text:style-name attribute; it stays null when the attribute is absent, and
	 * write then leaves it out. It can also be replaced through setStyleName.
	 */
	private String styleName;
	/**
	 * Value of the text:class-names attribute, null when absent. Only the reading constructor sets
	 * it and only write reads it, so it passes through unchanged and has no accessor.
	 */
	private String classNames;

	/**
	 * Content of the span in source order. Each entry's name is one of the KNOWN_ELEMENTS strings,
	 * and its value is either the object built for that element or a String for text:sheet-name
	 * and _TEXT. write dispatches on the name and casts the value to the type the reader stored.
	 * An entry whose value type does not match its name therefore fails with a ClassCastException
	 * when written, and an entry whose name maps to no write case is skipped.
	 */
	private List<NamedObject> children;

	/**
	 * Lookup table shared by the attribute handler, the child-reading loop, write and parseLong;
	 * each of those switches uses a name's position here as its case label. Entries 0 and 1 are
	 * the two attribute names, 2 to 124 are child element names, and 125 is the pseudo-name _TEXT
	 * used for text content. Inserting or reordering an entry shifts every later index and breaks
	 * all four switches at once, while adding a name after _TEXT leaves existing indices alone.
	 * Example: text:span sits at 6, so case 6 reads, writes and creates a nested TextSpan.
	 */
	private static final NameTable KNOWN_ELEMENTS = new NameTable(new String[] {
			"text:style-name",
			"text:class-names",
			"text:s",
			"text:tab",
			"text:line-break",
			"text:soft-page-break",
			"text:span",
			"text:a",
			"text:bookmark",
			"text:bookmark-start",
			"text:bookmark-end",
			"text:reference-mark",
			"text:reference-mark-start",
			"text:reference-mark-end",
			"text:note",
			"text:ruby",
			"office:annotation",
			"text:change-marks",
			"draw:rect",
			"draw:line",
			"draw:polyline",
			"draw:polygon",
			"draw:regular-polygon",
			"draw:path",
			"draw:circle",
			"draw:ellipse",
			"draw:g",
			"draw:page-thumbnail",
			"draw:frame",
			"draw:measure",
			"draw:caption",
			"draw:connector",
			"draw:control",
			"dr3d:scene",
			"draw:custom-shape",
			"draw:a",
			"text:date",
			"text:time",
			"text:page-number",
			"text:page-continuation",
			"text:sender-firstname",
			"text:sender-lastname",
			"text:sender-initials",
			"text:sender-title",
			"text:sender-position",
			"text:sender-email",
			"text:sender-phone-private",
			"text:sender-fax",
			"text:sender-company",
			"text:sender-phone-work",
			"text:sender-street",
			"text:sender-city",
			"text:sender-postal-code",
			"text:sender-country",
			"text:sender-state-or-province",
			"text:author-name",
			"text:author-initials",
			"text:chapter",
			"text:file-name",
			"text:template-name",
			"text:sheet-name",
			"text:variable-set",
			"text:variable-get",
			"text:variable-input",
			"text:user-field-get",
			"text:user-field-input",
			"text:sequence",
			"text:expression",
			"text:text-input",
			"text:initial-creator",
			"text:creation-date",
			"text:creation-time",
			"text:description",
			"text:user-defined",
			"text:print-time",
			"text:print-date",
			"text:printed-by",
			"text:title",
			"text:subject",
			"text:keywords",
			"text:editing-cycles",
			"text:editing-duration",
			"text:modification-time",
			"text:modification-date",
			"text:creator",
			"text:page-count",
			"text:paragraph-count",
			"text:word-count",
			"text:character-count",
			"text:table-count",
			"text:image-count",
			"text:object-count",
			"text:database-display",
			"text:database-next",
			"text:database-row-select",
			"text:database-row-number",
			"text:database-name",
			"text:page-variable-set",
			"text:page-variable-get",
			"text:placeholder",
			"text:conditional-text",
			"text:hidden-text",
			"text:reference-ref",
			"text:bookmark-ref",
			"text:note-ref",
			"text:sequence-ref",
			"text:script",
			"text:execute-macro",
			"text:hidden-paragraph",
			"text:dde-connection",
			"text:measure",
			"text:table-formula",
			"text:toc-mark-start",
			"text:toc-mark-end",
			"text:toc-mark",
			"text:user-index-mark-start",
			"text:user-index-mark-end",
			"text:user-index-mark",
			"text:alphabetical-index-mark-start",
			"text:alphabetical-index-mark-end",
			"text:alphabetical-index-mark",
			"text:bibliography-mark",
			"presentation:header",
			"presentation:footer",
			"presentation:date-time",
			"_TEXT"
	});

	/**
	 * Builds the span from a reader positioned on the span's start element, since attributes,
	 * isEmptyElement and the end name are all taken from the current node. Attributes are read
	 * first; then, unless the element is self-closing, child nodes are consumed up to the matching
	 * end tag. On return the reader is on that end tag, or still on the start element when the
	 * element was empty, so a caller that calls read next moves past the span. Nested spans in
	 * case 6 rely on exactly this. If input ends first, read returns false, the loop stops, and
	 * the span keeps what it read so far.
	 */
	public TextSpan(XmlReader2 reader)
	{
		// children must exist before the loop below appends to it. The early return for an empty
		// element also relies on it, so getChildren and write see an empty list rather than null.
		initChildren();
		// The handler receives attribute names and values from readAttributes and runs each name
		// through the shared table. Only indices 0 and 1 are kept, so no other attribute is
		// stored, including one whose name happens to be a child element name.
		readAttributes(reader, new AttributeHandler()
		{

			@Override
			public boolean handle(String attrName, String attrValue)
			{
				switch (KNOWN_ELEMENTS.indexOf(attrName))
				{
				// Index 0 is text:style-name; the raw value is kept as given, with no checking.
				case 0:
					styleName = attrValue;
					return true;
				case 1:
					classNames = attrValue;
					return true;
				}
				// Returning false marks the attribute as not handled here. Any other table index,
				// such as 6 for an attribute named text:span, also ends up at this line.
				return false;
			}
		});

		// A self-closing span has no child nodes and no end tag to wait for. Returning here leaves
		// the reader on the start element and the child list empty. Running the loop instead would
		// read past the span and consume the parent's following content until some end element
		// named span appeared.
		if (reader.isEmptyElement())
		{
			return;
		}

		// Only the local name is kept, so the loop stops at the first end element with the same
		// local name, whatever its prefix. A nested span does not end the outer loop early,
		// because its own constructor consumes its end tag before the outer loop reads again.
		String endName = reader.getLocalName();
		// Controls how the loop below advances. When false, the loop condition calls read to move
		// to the next node. When true, skip has already moved the reader, so the condition only
		// checks isEOF and processes the current node without reading past it. The loop runs while
		// the current node is not an end element (type 15) carrying the span's local name.
		// Example: after an unknown element is skipped and followed by text, that text node is the
		// current node and gets stored instead of being jumped over.
		boolean nextElement = false;
		// node types: 1 = element, 3 = text, 13 = whitespace, 14 = significant whitespace, 15 = end element
		while ((nextElement && !reader.isEOF() || reader.read())
				&& (reader.getNodeType() != 15 || !StringHelper.isEqual(reader.getLocalName(), endName)))
		{
			// Cleared on every pass, so only a skip in the default branch can make the next loop
			// check avoid read.
			nextElement = false;
			// Element nodes are dispatched by name; any other node type goes to the text check
			// after the switch.
			if (reader.getNodeType() == 1)
			{
				// The lookup key is rebuilt as prefix, colon and local name, so matching depends
				// on the prefix spelled in the document. For text:span the key gives 6, while the
				// same element written under another prefix matches no case and is skipped.
				// Because the key always contains a colon, it can never equal _TEXT.
				switch (KNOWN_ELEMENTS.indexOf(StringHelper.concat(new String[] { reader.getPrefix(), ":", reader.getLocalName() })))
				{
				// Recursion: the nested TextSpan reads its own attributes and content and returns
				// while the reader is on its end tag, so continue lets the loop condition read the
				// node after it. Each case stores the element under the same qualified name it was
				// looked up by, which is the name write and parseLong match on.
				case 6:
					TextSpan textSpan = new TextSpan(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "span" }), textSpan));
					// continue bypasses the text check at the end of the body; nextElement stays
					// false, so the loop condition reads the next node.
					continue;
				// text:a and draw:a share the local name a but are separate entries, 7 and 35,
				// with different value classes; this is why the key includes the prefix.
				case 7:
					Hyperlink5 hyperlink5 = new Hyperlink5(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "a" }), hyperlink5));
					continue;
				// Case order here does not follow the table, and only the labels matter. text:s is
				// index 2 and is stored with a TextColumn value, the type write casts it back to.
				case 2:
					TextColumn textColumn = new TextColumn(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "s" }), textColumn));
					continue;
				case 3:
					TabReference tabReference = new TabReference(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "tab" }), tabReference));
					continue;
				// Each remaining element case follows the same pattern: the element's class is
				// constructed from the reader and takes over reading that element, and the result
				// is appended under its table name. The loop needs each such constructor to leave
				// the reader on the element's last node, as this class's own constructor does, so
				// that the next read moves past it.
				case 4:
					LineBreakElement lineBreakElement = new LineBreakElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "line-break" }), lineBreakElement));
					continue;
				case 5:
					SoftPageBreakElement softPageBreakElement = new SoftPageBreakElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "soft-page-break" }),
							softPageBreakElement));
					continue;
				case 8:
					TextName textName = new TextName(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "bookmark" }), textName));
					continue;
				case 9:
					NamedTextElement namedTextElement = new NamedTextElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "bookmark-start" }),
							namedTextElement));
					continue;
				case 10:
					TextNameElement2 textNameElement2 = new TextNameElement2(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "bookmark-end" }), textNameElement2));
					continue;
				case 11:
					ReferenceMarkElement referenceMarkElement = new ReferenceMarkElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "reference-mark" }),
							referenceMarkElement));
					continue;
				case 12:
					TextNameElement textNameElement = new TextNameElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "reference-mark-start" }),
							textNameElement));
					continue;
				case 13:
					NamedElement2 namedElement2 = new NamedElement2(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "reference-mark-end" }),
							namedElement2));
					continue;
				case 14:
					Footnote2 footnote2 = new Footnote2(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "note" }), footnote2));
					continue;
				case 15:
					RubyElement2 rubyElement2 = new RubyElement2(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "ruby" }), rubyElement2));
					continue;
				// The prefix here is office, not text. The stored name office:annotation is entry
				// 16, and write emits it with the office prefix.
				case 16:
					ShapeElement shapeElement = new ShapeElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "office:", "annotation" }), shapeElement));
					continue;
				case 17:
					ChangeIdElement changeIdElement = new ChangeIdElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "change-marks" }),
							changeIdElement));
					continue;
				case 18:
					DrawElement drawElement = new DrawElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "rect" }), drawElement));
					continue;
				case 19:
					DrawLine drawLine = new DrawLine(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "line" }), drawLine));
					continue;
				// draw:path is index 23 and is listed ahead of 20 to 22. Switch labels do not
				// depend on their order, so moving cases changes nothing as long as labels and
				// table positions agree.
				case 23:
					PathElement pathElement = new PathElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "path" }), pathElement));
					continue;
				case 20:
					DrawShapeElement3 drawShapeElement3 = new DrawShapeElement3(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "polyline" }), drawShapeElement3));
					continue;
				case 21:
					DrawPolygon drawPolygon = new DrawPolygon(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "polygon" }), drawPolygon));
					continue;
				case 22:
					DrawShapeElement drawShapeElement = new DrawShapeElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "regular-polygon" }),
							drawShapeElement));
					continue;
				case 24:
					DrawShape drawShape = new DrawShape(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "circle" }), drawShape));
					continue;
				case 25:
					OdfShape odfShape = new OdfShape(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "ellipse" }), odfShape));
					continue;
				case 26:
					GroupShape3 groupShape3 = new GroupShape3(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "g" }), groupShape3));
					continue;
				case 27:
					DrawShapeProperties3 drawShapeProperties3 = new DrawShapeProperties3(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "page-thumbnail" }),
							drawShapeProperties3));
					continue;
				case 28:
					DrawFrame5 drawFrame5 = new DrawFrame5(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "frame" }), drawFrame5));
					continue;
				case 29:
					DrawShape3 drawShape3 = new DrawShape3(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "measure" }), drawShape3));
					continue;
				case 30:
					DrawCaption drawCaption = new DrawCaption(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "caption" }), drawCaption));
					continue;
				case 31:
					DrawConnector drawConnector = new DrawConnector(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "connector" }), drawConnector));
					continue;
				case 32:
					ControlShape controlShape = new ControlShape(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "control" }), controlShape));
					continue;
				// dr3d:scene is the only entry under the dr3d prefix; the stored name keeps that
				// prefix for write.
				case 33:
					Scene3D scene3D = new Scene3D(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "dr3d:", "scene" }), scene3D));
					continue;
				case 34:
					DrawFrame3 drawFrame3 = new DrawFrame3(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "custom-shape" }), drawFrame3));
					continue;
				// Entry 35 is the draw-prefixed a, built as HyperlinkElement, while the
				// text-prefixed a at 7 becomes Hyperlink5.
				case 35:
					HyperlinkElement hyperlinkElement = new HyperlinkElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "draw:", "a" }), hyperlinkElement));
					continue;
				case 36:
					DateField4 dateField4 = new DateField4(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "date" }), dateField4));
					continue;
				case 37:
					TimeFieldElement timeFieldElement = new TimeFieldElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "time" }), timeFieldElement));
					continue;
				case 38:
					NumberFormat2 numberFormat2 = new NumberFormat2(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "page-number" }), numberFormat2));
					continue;
				case 39:
					PageNumberField pageNumberField = new PageNumberField(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "page-continuation" }), pageNumberField));
					continue;
				case 40:
					FixedText fixedText = new FixedText(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "sender-firstname" }), fixedText));
					continue;
				case 41:
					FixedText3 fixedText3 = new FixedText3(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "sender-lastname" }), fixedText3));
					continue;
				case 42:
					FixedTextField5 fixedTextField5 = new FixedTextField5(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "sender-initials" }), fixedTextField5));
					continue;
				case 43:
					TextFixedElement textFixedElement = new TextFixedElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "sender-title" }), textFixedElement));
					continue;
				case 44:
					TextFixed5 textFixed5 = new TextFixed5(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "sender-position" }), textFixed5));
					continue;
				case 45:
					TextFixed2 textFixed2 = new TextFixed2(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "sender-email" }), textFixed2));
					continue;
				case 46:
					FixedTextField fixedTextField = new FixedTextField(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "sender-phone-private" }),
							fixedTextField));
					continue;
				case 47:
					SenderFaxElement senderFaxElement = new SenderFaxElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "sender-fax" }), senderFaxElement));
					continue;
				case 48:
					TextFixed3 textFixed3 = new TextFixed3(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "sender-company" }), textFixed3));
					continue;
				case 49:
					TextFixedElement2 textFixedElement2 = new TextFixedElement2(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "sender-phone-work" }), textFixedElement2));
					continue;
				case 50:
					FixedTextElement fixedTextElement = new FixedTextElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "sender-street" }), fixedTextElement));
					continue;
				case 51:
					TextFixedElement3 textFixedElement3 = new TextFixedElement3(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "sender-city" }), textFixedElement3));
					continue;
				case 52:
					TextFixed4 textFixed4 = new TextFixed4(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "sender-postal-code" }), textFixed4));
					continue;
				case 53:
					SenderCountryElement senderCountryElement = new SenderCountryElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "sender-country" }), senderCountryElement));
					continue;
				case 54:
					FixedText4 fixedText4 = new FixedText4(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "sender-state-or-province" }),
							fixedText4));
					continue;
				case 55:
					FixedTextField3 fixedTextField3 = new FixedTextField3(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "author-name" }), fixedTextField3));
					continue;
				case 56:
					AuthorInitialsElement authorInitialsElement = new AuthorInitialsElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "author-initials" }), authorInitialsElement));
					continue;
				case 57:
					TextOutlineStyle textOutlineStyle = new TextOutlineStyle(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "chapter" }), textOutlineStyle));
					continue;
				case 58:
					TextFormat textFormat = new TextFormat(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "file-name" }), textFormat));
					continue;
				case 59:
					TextDisplayElement textDisplayElement = new TextDisplayElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "template-name" }), textDisplayElement));
					continue;
				case 60:
					// This is kept as a plain string instead of an object. Unless the element is
					// self-closing, the value is taken from the single node after the start tag, and
					// the reader is left on that node, so the next loop read moves on from there.
					String stringValue = StringHelper.emptyText;
					// The check matters for a self-closing text:sheet-name. Reading there would
					// move to the next sibling node and take that node's value, and the following
					// loop read would then pass over that sibling.
					if (!reader.isEmptyElement())
					{
						// For content such as Sheet1, read lands on that text node and its value
						// is stored. On the next pass the sheet-name end tag arrives as a type-15
						// node whose local name is not the span's, and the node-type check after
						// the switch drops it.
						reader.read();
						stringValue = reader.getValue();
					}
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "sheet-name" }), stringValue));
					continue;
				case 61:
					CellValueElement cellValueElement = new CellValueElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "variable-set" }), cellValueElement));
					continue;
				case 62:
					TextVariableDecl textVariableDecl = new TextVariableDecl(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "variable-get" }), textVariableDecl));
					continue;
				case 63:
					NamedCellValue namedCellValue = new NamedCellValue(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "variable-input" }), namedCellValue));
					continue;
				case 64:
					TextNameElement3 textNameElement3 = new TextNameElement3(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "user-field-get" }), textNameElement3));
					continue;
				case 65:
					DataStyleReference dataStyleReference = new DataStyleReference(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "user-field-input" }), dataStyleReference));
					continue;
				case 66:
					NumberSequenceDecl numberSequenceDecl = new NumberSequenceDecl(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "sequence" }), numberSequenceDecl));
					continue;
				case 67:
					CellFormulaElement cellFormulaElement = new CellFormulaElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "expression" }), cellFormulaElement));
					continue;
				case 68:
					TextDescription textDescription = new TextDescription(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "text-input" }), textDescription));
					continue;
				case 69:
					FixedText2 fixedText2 = new FixedText2(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "initial-creator" }), fixedText2));
					continue;
				case 70:
					TextDateField textDateField = new TextDateField(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "creation-date" }), textDateField));
					continue;
				case 71:
					TextTimeFieldElement textTimeFieldElement = new TextTimeFieldElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "creation-time" }),
							textTimeFieldElement));
					continue;
				case 72:
					FixedTextField4 fixedTextField4 = new FixedTextField4(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "description" }), fixedTextField4));
					continue;
				case 73:
					CellBooleanElement cellBooleanElement = new CellBooleanElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "user-defined" }), cellBooleanElement));
					continue;
				case 74:
					DateField2 dateField2 = new DateField2(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "print-time" }), dateField2));
					continue;
				case 75:
					DateField3 dateField3 = new DateField3(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "print-date" }), dateField3));
					continue;
				case 76:
					TextFixed7 textFixed7 = new TextFixed7(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "printed-by" }), textFixed7));
					continue;
				case 77:
					TextFixed textFixed = new TextFixed(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "title" }), textFixed));
					continue;
				case 78:
					SubjectElement subjectElement = new SubjectElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "subject" }), subjectElement));
					continue;
				case 79:
					FixedTextField2 fixedTextField2 = new FixedTextField2(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "keywords" }), fixedTextField2));
					continue;
				case 80:
					TextFixed6 textFixed6 = new TextFixed6(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "editing-cycles" }), textFixed6));
					continue;
				case 81:
					TextDurationField textDurationField = new TextDurationField(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "editing-duration" }),
							textDurationField));
					continue;
				case 82:
					TimeField timeField = new TimeField(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "modification-time" }), timeField));
					continue;
				case 83:
					DateFieldProperties dateFieldProperties = new DateFieldProperties(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "modification-date" }),
							dateFieldProperties));
					continue;
				case 84:
					FixedTextAttribute fixedTextAttribute = new FixedTextAttribute(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "creator" }), fixedTextAttribute));
					continue;
				case 85:
					NumberStyle10 numberStyle10 = new NumberStyle10(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "page-count" }), numberStyle10));
					continue;
				case 86:
					NumberFormatStyle numberFormatStyle = new NumberFormatStyle(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "paragraph-count" }), numberFormatStyle));
					continue;
				case 87:
					NumberFormatElement2 numberFormatElement2 = new NumberFormatElement2(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "word-count" }), numberFormatElement2));
					continue;
				case 88:
					CharacterCountElement characterCountElement = new CharacterCountElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "character-count" }),
							characterCountElement));
					continue;
				case 89:
					NumberFormat5 numberFormat5 = new NumberFormat5(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "table-count" }), numberFormat5));
					continue;
				case 90:
					ImageCountElement imageCountElement = new ImageCountElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "image-count" }), imageCountElement));
					continue;
				case 91:
					ObjectCountElement objectCountElement = new ObjectCountElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "object-count" }), objectCountElement));
					continue;
				case 92:
					DatabaseTableRange databaseTableRange = new DatabaseTableRange(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "database-display" }),
							databaseTableRange));
					continue;
				case 93:
					DatabaseNextElement databaseNextElement = new DatabaseNextElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "database-next" }),
							databaseNextElement));
					continue;
				case 94:
					DatabaseRowSelectElement databaseRowSelectElement = new DatabaseRowSelectElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "database-row-select" }),
							databaseRowSelectElement));
					continue;
				case 95:
					DatabaseRangeElement databaseRangeElement = new DatabaseRangeElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "database-row-number" }),
							databaseRangeElement));
					continue;
				case 96:
					DatabaseRange databaseRange = new DatabaseRange(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "database-name" }), databaseRange));
					continue;
				case 97:
					TextPage textPage = new TextPage(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "page-variable-set" }), textPage));
					continue;
				case 98:
					NumberStyle4 numberStyle4 = new NumberStyle4(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "page-variable-get" }), numberStyle4));
					continue;
				case 99:
					PlaceholderElement placeholderElement = new PlaceholderElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "placeholder" }), placeholderElement));
					continue;
				case 100:
					ConditionalText conditionalText = new ConditionalText(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "conditional-text" }), conditionalText));
					continue;
				case 101:
					TextCondition2 textCondition2 = new TextCondition2(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "hidden-text" }), textCondition2));
					continue;
				case 102:
					TextReference textReference = new TextReference(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "reference-ref" }), textReference));
					continue;
				case 103:
					ReferenceElement3 referenceElement3 = new ReferenceElement3(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "bookmark-ref" }), referenceElement3));
					continue;
				case 104:
					NoteReference noteReference = new NoteReference(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "note-ref" }), noteReference));
					continue;
				case 105:
					TextReferenceMark textReferenceMark = new TextReferenceMark(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "sequence-ref" }),
							textReferenceMark));
					continue;
				case 106:
					Hyperlink6 hyperlink6 = new Hyperlink6(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "script" }), hyperlink6));
					continue;
				case 107:
					TextNamedItems textNamedItems = new TextNamedItems(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "execute-macro" }),
							textNamedItems));
					continue;
				case 108:
					TextCondition textCondition = new TextCondition(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "hidden-paragraph" }), textCondition));
					continue;
				case 109:
					ConnectionName connectionName = new ConnectionName(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "dde-connection" }),
							connectionName));
					continue;
				// text:measure (110) and draw:measure (29) differ only by prefix and are built as
				// different classes.
				case 110:
					TextKindElement textKindElement = new TextKindElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "measure" }), textKindElement));
					continue;
				case 111:
					FormulaElement2 formulaElement2 = new FormulaElement2(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "table-formula" }), formulaElement2));
					continue;
				case 112:
					TextHeading textHeading = new TextHeading(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "toc-mark-start" }),
							textHeading));
					continue;
				case 113:
					TextIdElement textIdElement = new TextIdElement(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "toc-mark-end" }), textIdElement));
					continue;
				case 114:
					OutlineMark outlineMark = new OutlineMark(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "toc-mark" }), outlineMark));
					continue;
				case 115:
					TableOfContentsIndex3 tableOfContentsIndex3 = new TableOfContentsIndex3(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "user-index-mark-start" }),
							tableOfContentsIndex3));
					continue;
				case 116:
					SequenceMark sequenceMark = new SequenceMark(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "user-index-mark-end" }), sequenceMark));
					continue;
				case 117:
					TextIndexEntry2 textIndexEntry2 = new TextIndexEntry2(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "user-index-mark" }), textIndexEntry2));
					continue;
				case 118:
					AlphabeticalIndexMarkStartElement alphabeticalIndexMarkStartElement = new AlphabeticalIndexMarkStartElement(
							reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "alphabetical-index-mark-start" }),
							alphabeticalIndexMarkStartElement));
					continue;
				case 119:
					TextIdElement2 textIdElement2 = new TextIdElement2(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "text:", "alphabetical-index-mark-end" }),
							textIdElement2));
					continue;
				case 120:
					TextIndexEntry textIndexEntry = new TextIndexEntry(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "alphabetical-index-mark" }),
									textIndexEntry));
					continue;
				case 121:
					BibliographySource bibliographySource = new BibliographySource(reader);
					children.addItem(
							new NamedObject(StringHelper.concat(new String[] { "text:", "bibliography-mark" }),
									bibliographySource));
					continue;
				// Entries 122 to 124 are the only children under the presentation prefix, and
				// their stored names keep that prefix.
				case 122:
					PresentationHeaderElement presentationHeaderElement = new PresentationHeaderElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "presentation:", "header" }),
							presentationHeaderElement));
					continue;
				case 123:
					PresentationFooterElement presentationFooterElement = new PresentationFooterElement(reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "presentation:", "footer" }),
							presentationFooterElement));
					continue;
				case 124:
					PresentationDateTimeElement presentationDateTimeElement = new PresentationDateTimeElement(
							reader);
					children.addItem(new NamedObject(StringHelper.concat(new String[] { "presentation:", "date-time" }),
							presentationDateTimeElement));
					continue;
				// Unrecognised names and the attribute entries 0 and 1 land here, as does any
				// known element under a prefix not in the table. Nothing is stored for them, so
				// they are missing when the span is written back.
				default:
					reader.skip();
					// skip has already advanced the reader, and the flag keeps the loop condition
					// from calling read on top of that.
					nextElement = true;
					continue;
				}
			}
			// Only the three text-like node types are kept. Comments, processing instructions and
			// the end tags of children such as text:sheet-name are passed over. Whitespace nodes
			// are stored only when the reader reports them.
			if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14)
			{
				continue;
			}
			// Each text node becomes its own _TEXT entry, so text split by child elements stays in
			// place. Hi<text:s/>there gives _TEXT Hi, then text:s, then _TEXT there.
			String text = reader.getValue();
			// The literal name _TEXT matches table entry 125, which write outputs as character
			// data.
			children.addItem(new NamedObject("_TEXT", text));
		}
	}

	/**
	 * Builds an empty span with no attributes and no children, for content assembled through
	 * setStyleName, parseLong or getChildren. Written as is, it yields an element with no
	 * attributes and no content.
	 */
	public TextSpan()
	{
		initChildren();
	}

	/**
	 * Shared by both constructors. It always assigns a new empty list, so calling it on a filled
	 * span would drop its content.
	 */
	private void initChildren()
	{
		children = new List<NamedObject>();
	}

	/**
	 * Writes the span as an element with the given ns and local name, then its set attributes,
	 * then every child in list order, then the end tag. The element name comes from the caller,
	 * not from the span; a nested span, for example, is written by its parent with text and span.
	 */
	@Override
	public void write(String ns, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);
		// Each attribute is written only when it is non-null, so a span read without
		// text:style-name is written without it.
		if (this.styleName != null)
		{
			writer.writeMappedAttribute("text:style-name", this.styleName);
		}
		if (this.classNames != null)
		{
			writer.writeMappedAttribute("text:class-names", this.classNames);
		}
		// The iterator is held in a variable so the finally block can dispose of it even if a
		// child's write throws. In that case the end tag below is not written.
		Iterator iterator = this.children.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Values are cast back to their stored types. The casts hold for entries created
				// by the reading constructor and by parseLong, both of which pair each name with
				// the type cast here.
				NamedObject child = (NamedObject) iterator.next();
				// Dispatch goes through the same table as reading. The prefix and local name
				// passed to each child's writer are fixed per case and match the stored name.
				// Child classes expose different method names for this (write, writeTo,
				// writeElement, writeContent, writeXml), so each case calls its own.
				switch (KNOWN_ELEMENTS.indexOf(child.getName()))
				{
				// A nested span recurses into this method with the text prefix and local name
				// span.
				case 6:
					((TextSpan) child.getValue()).write("text", writer, "span");
					break;
				case 7:
					((Hyperlink5) child.getValue()).writeTo("text", writer, "a");
					break;
				case 2:
					((TextColumn) child.getValue()).write("text", writer, "s");
					break;
				case 3:
					((TabReference) child.getValue()).write("text", writer, "tab");
					break;
				case 4:
					((LineBreakElement) child.getValue()).write("text", writer, "line-break");
					break;
				case 5:
					((SoftPageBreakElement) child.getValue()).write("text", writer, "soft-page-break");
					break;
				case 8:
					((TextName) child.getValue()).write("text", writer, "bookmark");
					break;
				case 9:
					((NamedTextElement) child.getValue()).writeElement("text", writer, "bookmark-start");
					break;
				case 10:
					((TextNameElement2) child.getValue()).writeElement("text", writer, "bookmark-end");
					break;
				case 11:
					((ReferenceMarkElement) child.getValue()).write("text", writer, "reference-mark");
					break;
				case 12:
					((TextNameElement) child.getValue()).write("text", writer, "reference-mark-start");
					break;
				case 13:
					((NamedElement2) child.getValue()).writeElement("text", writer, "reference-mark-end");
					break;
				case 14:
					((Footnote2) child.getValue()).writeElement("text", writer, "note");
					break;
				case 15:
					((RubyElement2) child.getValue()).write("text", writer, "ruby");
					break;
				// office:annotation is written back with the office prefix, matching how it was
				// stored.
				case 16:
					((ShapeElement) child.getValue()).writeContent("office", writer, "annotation");
					break;
				case 17:
					((ChangeIdElement) child.getValue()).write("text", writer, "change-marks");
					break;
				case 18:
					((DrawElement) child.getValue()).writeElement("draw", writer, "rect");
					break;
				case 19:
					((DrawLine) child.getValue()).writeContent("draw", writer, "line");
					break;
				case 20:
					((DrawShapeElement3) child.getValue()).writeElement("draw", writer, "polyline");
					break;
				case 21:
					((DrawPolygon) child.getValue()).write("draw", writer, "polygon");
					break;
				case 22:
					((DrawShapeElement) child.getValue()).writeTo("draw", writer, "regular-polygon");
					break;
				case 23:
					((PathElement) child.getValue()).write("draw", writer, "path");
					break;
				case 24:
					((DrawShape) child.getValue()).writeTo("draw", writer, "circle");
					break;
				case 25:
					((OdfShape) child.getValue()).writeContent("draw", writer, "ellipse");
					break;
				case 26:
					((GroupShape3) child.getValue()).write("draw", writer, "g");
					break;
				case 27:
					((DrawShapeProperties3) child.getValue()).writeXml("draw", writer, "page-thumbnail");
					break;
				case 28:
					((DrawFrame5) child.getValue()).write("draw", writer, "frame");
					break;
				case 29:
					((DrawShape3) child.getValue()).writeTo("draw", writer, "measure");
					break;
				case 30:
					((DrawCaption) child.getValue()).writeElement("draw", writer, "caption");
					break;
				case 31:
					((DrawConnector) child.getValue()).write("draw", writer, "connector");
					break;
				case 32:
					((ControlShape) child.getValue()).write("draw", writer, "control");
					break;
				case 33:
					((Scene3D) child.getValue()).write("dr3d", writer, "scene");
					break;
				case 34:
					((DrawFrame3) child.getValue()).writeElement("draw", writer, "custom-shape");
					break;
				case 35:
					((HyperlinkElement) child.getValue()).writeContent("draw", writer, "a");
					break;
				case 36:
					((DateField4) child.getValue()).write("text", writer, "date");
					break;
				case 37:
					((TimeFieldElement) child.getValue()).writeElement("text", writer, "time");
					break;
				case 38:
					((NumberFormat2) child.getValue()).write("text", writer, "page-number");
					break;
				case 39:
					((PageNumberField) child.getValue()).writeTo("text", writer, "page-continuation");
					break;
				case 40:
					((FixedText) child.getValue()).writeTo("text", writer, "sender-firstname");
					break;
				case 41:
					((FixedText3) child.getValue()).writeContent("text", writer, "sender-lastname");
					break;
				case 42:
					((FixedTextField5) child.getValue()).writeElement("text", writer, "sender-initials");
					break;
				case 43:
					((TextFixedElement) child.getValue()).writeTo("text", writer, "sender-title");
					break;
				case 44:
					((TextFixed5) child.getValue()).write("text", writer, "sender-position");
					break;
				case 45:
					((TextFixed2) child.getValue()).write("text", writer, "sender-email");
					break;
				case 46:
					((FixedTextField) child.getValue()).write("text", writer, "sender-phone-private");
					break;
				case 47:
					((SenderFaxElement) child.getValue()).write("text", writer, "sender-fax");
					break;
				case 48:
					((TextFixed3) child.getValue()).write("text", writer, "sender-company");
					break;
				case 49:
					((TextFixedElement2) child.getValue()).write("text", writer, "sender-phone-work");
					break;
				case 50:
					((FixedTextElement) child.getValue()).write("text", writer, "sender-street");
					break;
				case 51:
					((TextFixedElement3) child.getValue()).writeTo("text", writer, "sender-city");
					break;
				case 52:
					((TextFixed4) child.getValue()).write("text", writer, "sender-postal-code");
					break;
				case 53:
					((SenderCountryElement) child.getValue()).write("text", writer, "sender-country");
					break;
				case 54:
					((FixedText4) child.getValue()).write("text", writer, "sender-state-or-province");
					break;
				case 55:
					((FixedTextField3) child.getValue()).write("text", writer, "author-name");
					break;
				case 56:
					((AuthorInitialsElement) child.getValue()).write("text", writer, "author-initials");
					break;
				case 57:
					((TextOutlineStyle) child.getValue()).write("text", writer, "chapter");
					break;
				case 58:
					((TextFormat) child.getValue()).writeElement("text", writer, "file-name");
					break;
				case 59:
					((TextDisplayElement) child.getValue()).write("text", writer, "template-name");
					break;
				// sheet-name holds a String rather than an element object, so it is written
				// through writeTextValue instead of a child method.
				case 60:
					writeTextValue("text", writer, "sheet-name", (String) child.getValue(), false);
					break;
				case 61:
					((CellValueElement) child.getValue()).writeElement("text", writer, "variable-set");
					break;
				case 62:
					((TextVariableDecl) child.getValue()).writeContent("text", writer, "variable-get");
					break;
				case 63:
					((NamedCellValue) child.getValue()).writeElement("text", writer, "variable-input");
					break;
				case 64:
					((TextNameElement3) child.getValue()).writeTo("text", writer, "user-field-get");
					break;
				case 65:
					((DataStyleReference) child.getValue()).writeTo("text", writer, "user-field-input");
					break;
				case 66:
					((NumberSequenceDecl) child.getValue()).writeTo("text", writer, "sequence");
					break;
				case 67:
					((CellFormulaElement) child.getValue()).writeElement("text", writer, "expression");
					break;
				case 68:
					((TextDescription) child.getValue()).write("text", writer, "text-input");
					break;
				case 69:
					((FixedText2) child.getValue()).write("text", writer, "initial-creator");
					break;
				case 70:
					((TextDateField) child.getValue()).write("text", writer, "creation-date");
					break;
				case 71:
					((TextTimeFieldElement) child.getValue()).writeTo("text", writer, "creation-time");
					break;
				case 72:
					((FixedTextField4) child.getValue()).writeTo("text", writer, "description");
					break;
				case 73:
					((CellBooleanElement) child.getValue()).writeElement("text", writer, "user-defined");
					break;
				case 74:
					((DateField2) child.getValue()).writeContent("text", writer, "print-time");
					break;
				case 75:
					((DateField3) child.getValue()).write("text", writer, "print-date");
					break;
				case 76:
					((TextFixed7) child.getValue()).write("text", writer, "printed-by");
					break;
				case 77:
					((TextFixed) child.getValue()).write("text", writer, "title");
					break;
				case 78:
					((SubjectElement) child.getValue()).write("text", writer, "subject");
					break;
				case 79:
					((FixedTextField2) child.getValue()).write("text", writer, "keywords");
					break;
				case 80:
					((TextFixed6) child.getValue()).writeTo("text", writer, "editing-cycles");
					break;
				case 81:
					((TextDurationField) child.getValue()).writeContent("text", writer, "editing-duration");
					break;
				case 82:
					((TimeField) child.getValue()).writeTo("text", writer, "modification-time");
					break;
				case 83:
					((DateFieldProperties) child.getValue()).writeContent("text", writer, "modification-date");
					break;
				case 84:
					((FixedTextAttribute) child.getValue()).write("text", writer, "creator");
					break;
				case 85:
					((NumberStyle10) child.getValue()).writeContent("text", writer, "page-count");
					break;
				case 86:
					((NumberFormatStyle) child.getValue()).write("text", writer, "paragraph-count");
					break;
				case 87:
					((NumberFormatElement2) child.getValue()).write("text", writer, "word-count");
					break;
				case 88:
					((CharacterCountElement) child.getValue()).write("text", writer, "character-count");
					break;
				case 89:
					((NumberFormat5) child.getValue()).write("text", writer, "table-count");
					break;
				case 90:
					((ImageCountElement) child.getValue()).write("text", writer, "image-count");
					break;
				case 91:
					((ObjectCountElement) child.getValue()).write("text", writer, "object-count");
					break;
				case 92:
					((DatabaseTableRange) child.getValue()).writeElement("text", writer, "database-display");
					break;
				case 93:
					((DatabaseNextElement) child.getValue()).write("text", writer, "database-next");
					break;
				case 94:
					((DatabaseRowSelectElement) child.getValue()).write("text", writer, "database-row-select");
					break;
				case 95:
					((DatabaseRangeElement) child.getValue()).writeContent("text", writer, "database-row-number");
					break;
				case 96:
					((DatabaseRange) child.getValue()).writeTo("text", writer, "database-name");
					break;
				case 97:
					((TextPage) child.getValue()).writeTo("text", writer, "page-variable-set");
					break;
				case 98:
					((NumberStyle4) child.getValue()).writeElement("text", writer, "page-variable-get");
					break;
				case 99:
					((PlaceholderElement) child.getValue()).writeElement("text", writer, "placeholder");
					break;
				case 100:
					((ConditionalText) child.getValue()).write("text", writer, "conditional-text");
					break;
				case 101:
					((TextCondition2) child.getValue()).writeTo("text", writer, "hidden-text");
					break;
				case 102:
					((TextReference) child.getValue()).writeElement("text", writer, "reference-ref");
					break;
				case 103:
					((ReferenceElement3) child.getValue()).write("text", writer, "bookmark-ref");
					break;
				case 104:
					((NoteReference) child.getValue()).writeTo("text", writer, "note-ref");
					break;
				case 105:
					((TextReferenceMark) child.getValue()).write("text", writer, "sequence-ref");
					break;
				case 106:
					((Hyperlink6) child.getValue()).writeElement("text", writer, "script");
					break;
				case 107:
					((TextNamedItems) child.getValue()).write("text", writer, "execute-macro");
					break;
				case 108:
					((TextCondition) child.getValue()).write("text", writer, "hidden-paragraph");
					break;
				case 109:
					((ConnectionName) child.getValue()).write("text", writer, "dde-connection");
					break;
				case 110:
					((TextKindElement) child.getValue()).writeXml("text", writer, "measure");
					break;
				case 111:
					((FormulaElement2) child.getValue()).write("text", writer, "table-formula");
					break;
				case 112:
					((TextHeading) child.getValue()).writeContent("text", writer, "toc-mark-start");
					break;
				case 113:
					((TextIdElement) child.getValue()).write("text", writer, "toc-mark-end");
					break;
				case 114:
					((OutlineMark) child.getValue()).writeTo("text", writer, "toc-mark");
					break;
				case 115:
					((TableOfContentsIndex3) child.getValue()).write("text", writer, "user-index-mark-start");
					break;
				case 116:
					((SequenceMark) child.getValue()).writeTo("text", writer, "user-index-mark-end");
					break;
				case 117:
					((TextIndexEntry2) child.getValue()).write("text", writer, "user-index-mark");
					break;
				case 118:
					((AlphabeticalIndexMarkStartElement) child.getValue()).write("text", writer,
							"alphabetical-index-mark-start");
					break;
				case 119:
					((TextIdElement2) child.getValue()).write("text", writer, "alphabetical-index-mark-end");
					break;
				case 120:
					((TextIndexEntry) child.getValue()).write("text", writer, "alphabetical-index-mark");
					break;
				case 121:
					((BibliographySource) child.getValue()).write("text", writer, "bibliography-mark");
					break;
				case 122:
					((PresentationHeaderElement) child.getValue()).write("presentation", writer, "header");
					break;
				case 123:
					((PresentationFooterElement) child.getValue()).write("presentation", writer, "footer");
					break;
				case 124:
					((PresentationDateTimeElement) child.getValue()).write("presentation", writer, "date-time");
					break;
				// _TEXT entries are written as character data with no surrounding element, so text
				// keeps its position between sibling elements.
				case 125:
					writer.writeCharacters((String) child.getValue());
					break;
				// Entries whose names map to no case, including text:style-name or
				// text:class-names if a caller adds them to the list, are not written, and no
				// error is raised.
				default:
					break;
				}
			}
		}
		finally
		{
			// Disposal happens only when the iterator implements IDisposable; otherwise the
			// finally block does nothing.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// Closes the element opened at the start; this line runs only when the child loop finished
		// without an exception.
		writer.writeEndElement();
	}

	/**
	 * Creates a blank child for a qualified name, appends it to the end of children, and returns
	 * that same NamedObject so the caller can fill it in. For example, text:span gives a new empty
	 * TextSpan and text:sheet-name an empty String. Any name outside cases 2 to 125, including the
	 * two attribute names, throws and leaves the list unchanged.
	 */
	public final NamedObject parseLong(String name)
	{
		// Every case assigns x and the default throws, so x is always set when addItem runs.
		NamedObject x;
		switch (KNOWN_ELEMENTS.indexOf(name))
		{
		// Each case stores the literal table name, which write later looks up, with a value from
		// the element class's no-argument constructor; that value is the type write casts to.
		case 6:
			x = new NamedObject("text:span", new TextSpan());
			break;
		case 7:
			x = new NamedObject("text:a", new Hyperlink5());
			break;
		case 2:
			x = new NamedObject("text:s", new TextColumn());
			break;
		case 3:
			x = new NamedObject("text:tab", new TabReference());
			break;
		case 4:
			x = new NamedObject("text:line-break", new LineBreakElement());
			break;
		case 5:
			x = new NamedObject("text:soft-page-break", new SoftPageBreakElement());
			break;
		case 8:
			x = new NamedObject("text:bookmark", new TextName());
			break;
		case 9:
			x = new NamedObject("text:bookmark-start", new NamedTextElement());
			break;
		case 10:
			x = new NamedObject("text:bookmark-end", new TextNameElement2());
			break;
		case 11:
			x = new NamedObject("text:reference-mark", new ReferenceMarkElement());
			break;
		case 12:
			x = new NamedObject("text:reference-mark-start", new TextNameElement());
			break;
		case 13:
			x = new NamedObject("text:reference-mark-end", new NamedElement2());
			break;
		case 14:
			x = new NamedObject("text:note", new Footnote2());
			break;
		case 15:
			x = new NamedObject("text:ruby", new RubyElement2());
			break;
		case 16:
			x = new NamedObject("office:annotation", new ShapeElement());
			break;
		case 17:
			x = new NamedObject("text:change-marks", new ChangeIdElement());
			break;
		case 18:
			x = new NamedObject("draw:rect", new DrawElement());
			break;
		case 19:
			x = new NamedObject("draw:line", new DrawLine());
			break;
		case 20:
			x = new NamedObject("draw:polyline", new DrawShapeElement3());
			break;
		case 21:
			x = new NamedObject("draw:polygon", new DrawPolygon());
			break;
		case 22:
			x = new NamedObject("draw:regular-polygon", new DrawShapeElement());
			break;
		case 23:
			x = new NamedObject("draw:path", new PathElement());
			break;
		case 24:
			x = new NamedObject("draw:circle", new DrawShape());
			break;
		case 25:
			x = new NamedObject("draw:ellipse", new OdfShape());
			break;
		case 26:
			x = new NamedObject("draw:g", new GroupShape3());
			break;
		case 27:
			x = new NamedObject("draw:page-thumbnail", new DrawShapeProperties3());
			break;
		case 28:
			x = new NamedObject("draw:frame", new DrawFrame5());
			break;
		case 29:
			x = new NamedObject("draw:measure", new DrawShape3());
			break;
		case 30:
			x = new NamedObject("draw:caption", new DrawCaption());
			break;
		case 31:
			x = new NamedObject("draw:connector", new DrawConnector());
			break;
		case 32:
			x = new NamedObject("draw:control", new ControlShape());
			break;
		case 33:
			x = new NamedObject("dr3d:scene", new Scene3D());
			break;
		case 34:
			x = new NamedObject("draw:custom-shape", new DrawFrame3());
			break;
		case 35:
			x = new NamedObject("draw:a", new HyperlinkElement());
			break;
		case 36:
			x = new NamedObject("text:date", new DateField4());
			break;
		case 37:
			x = new NamedObject("text:time", new TimeFieldElement());
			break;
		case 38:
			x = new NamedObject("text:page-number", new NumberFormat2());
			break;
		case 39:
			x = new NamedObject("text:page-continuation", new PageNumberField());
			break;
		case 40:
			x = new NamedObject("text:sender-firstname", new FixedText());
			break;
		case 41:
			x = new NamedObject("text:sender-lastname", new FixedText3());
			break;
		case 42:
			x = new NamedObject("text:sender-initials", new FixedTextField5());
			break;
		case 43:
			x = new NamedObject("text:sender-title", new TextFixedElement());
			break;
		case 44:
			x = new NamedObject("text:sender-position", new TextFixed5());
			break;
		case 45:
			x = new NamedObject("text:sender-email", new TextFixed2());
			break;
		case 46:
			x = new NamedObject("text:sender-phone-private", new FixedTextField());
			break;
		case 47:
			x = new NamedObject("text:sender-fax", new SenderFaxElement());
			break;
		case 48:
			x = new NamedObject("text:sender-company", new TextFixed3());
			break;
		case 49:
			x = new NamedObject("text:sender-phone-work", new TextFixedElement2());
			break;
		case 50:
			x = new NamedObject("text:sender-street", new FixedTextElement());
			break;
		case 51:
			x = new NamedObject("text:sender-city", new TextFixedElement3());
			break;
		case 52:
			x = new NamedObject("text:sender-postal-code", new TextFixed4());
			break;
		case 53:
			x = new NamedObject("text:sender-country", new SenderCountryElement());
			break;
		case 54:
			x = new NamedObject("text:sender-state-or-province", new FixedText4());
			break;
		case 55:
			x = new NamedObject("text:author-name", new FixedTextField3());
			break;
		case 56:
			x = new NamedObject("text:author-initials", new AuthorInitialsElement());
			break;
		case 57:
			x = new NamedObject("text:chapter", new TextOutlineStyle());
			break;
		case 58:
			x = new NamedObject("text:file-name", new TextFormat());
			break;
		case 59:
			x = new NamedObject("text:template-name", new TextDisplayElement());
			break;
		case 60:
			// sheet-name starts as an empty String, the same value the reading constructor keeps
			// for a self-closing text:sheet-name. Its value is a String rather than an object to
			// be filled in.
			x = new NamedObject("text:sheet-name", StringHelper.emptyText);
			break;
		case 61:
			x = new NamedObject("text:variable-set", new CellValueElement());
			break;
		case 62:
			x = new NamedObject("text:variable-get", new TextVariableDecl());
			break;
		case 63:
			x = new NamedObject("text:variable-input", new NamedCellValue());
			break;
		case 64:
			x = new NamedObject("text:user-field-get", new TextNameElement3());
			break;
		case 65:
			x = new NamedObject("text:user-field-input", new DataStyleReference());
			break;
		case 66:
			x = new NamedObject("text:sequence", new NumberSequenceDecl());
			break;
		case 67:
			x = new NamedObject("text:expression", new CellFormulaElement());
			break;
		case 68:
			x = new NamedObject("text:text-input", new TextDescription());
			break;
		case 69:
			x = new NamedObject("text:initial-creator", new FixedText2());
			break;
		case 70:
			x = new NamedObject("text:creation-date", new TextDateField());
			break;
		case 71:
			x = new NamedObject("text:creation-time", new TextTimeFieldElement());
			break;
		case 72:
			x = new NamedObject("text:description", new FixedTextField4());
			break;
		case 73:
			x = new NamedObject("text:user-defined", new CellBooleanElement());
			break;
		case 74:
			x = new NamedObject("text:print-time", new DateField2());
			break;
		case 75:
			x = new NamedObject("text:print-date", new DateField3());
			break;
		case 76:
			x = new NamedObject("text:printed-by", new TextFixed7());
			break;
		case 77:
			x = new NamedObject("text:title", new TextFixed());
			break;
		case 78:
			x = new NamedObject("text:subject", new SubjectElement());
			break;
		case 79:
			x = new NamedObject("text:keywords", new FixedTextField2());
			break;
		case 80:
			x = new NamedObject("text:editing-cycles", new TextFixed6());
			break;
		case 81:
			x = new NamedObject("text:editing-duration", new TextDurationField());
			break;
		case 82:
			x = new NamedObject("text:modification-time", new TimeField());
			break;
		case 83:
			x = new NamedObject("text:modification-date", new DateFieldProperties());
			break;
		case 84:
			x = new NamedObject("text:creator", new FixedTextAttribute());
			break;
		case 85:
			x = new NamedObject("text:page-count", new NumberStyle10());
			break;
		case 86:
			x = new NamedObject("text:paragraph-count", new NumberFormatStyle());
			break;
		case 87:
			x = new NamedObject("text:word-count", new NumberFormatElement2());
			break;
		case 88:
			x = new NamedObject("text:character-count", new CharacterCountElement());
			break;
		case 89:
			x = new NamedObject("text:table-count", new NumberFormat5());
			break;
		case 90:
			x = new NamedObject("text:image-count", new ImageCountElement());
			break;
		case 91:
			x = new NamedObject("text:object-count", new ObjectCountElement());
			break;
		case 92:
			x = new NamedObject("text:database-display", new DatabaseTableRange());
			break;
		case 93:
			x = new NamedObject("text:database-next", new DatabaseNextElement());
			break;
		case 94:
			x = new NamedObject("text:database-row-select", new DatabaseRowSelectElement());
			break;
		case 95:
			x = new NamedObject("text:database-row-number", new DatabaseRangeElement());
			break;
		case 96:
			x = new NamedObject("text:database-name", new DatabaseRange());
			break;
		case 97:
			x = new NamedObject("text:page-variable-set", new TextPage());
			break;
		case 98:
			x = new NamedObject("text:page-variable-get", new NumberStyle4());
			break;
		case 99:
			x = new NamedObject("text:placeholder", new PlaceholderElement());
			break;
		case 100:
			x = new NamedObject("text:conditional-text", new ConditionalText());
			break;
		case 101:
			x = new NamedObject("text:hidden-text", new TextCondition2());
			break;
		case 102:
			x = new NamedObject("text:reference-ref", new TextReference());
			break;
		case 103:
			x = new NamedObject("text:bookmark-ref", new ReferenceElement3());
			break;
		case 104:
			x = new NamedObject("text:note-ref", new NoteReference());
			break;
		case 105:
			x = new NamedObject("text:sequence-ref", new TextReferenceMark());
			break;
		case 106:
			x = new NamedObject("text:script", new Hyperlink6());
			break;
		case 107:
			x = new NamedObject("text:execute-macro", new TextNamedItems());
			break;
		case 108:
			x = new NamedObject("text:hidden-paragraph", new TextCondition());
			break;
		case 109:
			x = new NamedObject("text:dde-connection", new ConnectionName());
			break;
		case 110:
			x = new NamedObject("text:measure", new TextKindElement());
			break;
		case 111:
			x = new NamedObject("text:table-formula", new FormulaElement2());
			break;
		case 112:
			x = new NamedObject("text:toc-mark-start", new TextHeading());
			break;
		case 113:
			x = new NamedObject("text:toc-mark-end", new TextIdElement());
			break;
		case 114:
			x = new NamedObject("text:toc-mark", new OutlineMark());
			break;
		case 115:
			x = new NamedObject("text:user-index-mark-start", new TableOfContentsIndex3());
			break;
		case 116:
			x = new NamedObject("text:user-index-mark-end", new SequenceMark());
			break;
		case 117:
			x = new NamedObject("text:user-index-mark", new TextIndexEntry2());
			break;
		case 118:
			x = new NamedObject("text:alphabetical-index-mark-start", new AlphabeticalIndexMarkStartElement());
			break;
		case 119:
			x = new NamedObject("text:alphabetical-index-mark-end", new TextIdElement2());
			break;
		case 120:
			x = new NamedObject("text:alphabetical-index-mark", new TextIndexEntry());
			break;
		case 121:
			x = new NamedObject("text:bibliography-mark", new BibliographySource());
			break;
		case 122:
			x = new NamedObject("presentation:header", new PresentationHeaderElement());
			break;
		case 123:
			x = new NamedObject("presentation:footer", new PresentationFooterElement());
			break;
		case 124:
			x = new NamedObject("presentation:date-time", new PresentationDateTimeElement());
			break;
		case 125:
			// _TEXT is accepted here even though the reading constructor never looks it up. It
			// yields a text entry with the same empty value, which write outputs through
			// writeCharacters.
			x = new NamedObject("_TEXT", StringHelper.emptyText);
			break;
		default:
			// Thrown before addItem, so a wrong name adds nothing. The message carries the
			// rejected name, for example Wrong element: text:style-name.
			throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
		}
		// Appended last, so the new child is written after all existing content.
		children.addItem(x);
		return x;
	}

	/**
	 * Returns the text:style-name value that was read or set, or null when there is none.
	 */
	public final String getStyleName()
	{
		return styleName;
	}

	/**
	 * Null removes the attribute from write output; any non-null value is written as given.
	 */
	public final void setStyleName(String value)
	{
		styleName = value;
	}

	/**
	 * Returns the live list, not a copy, so entries added or removed through it change what write
	 * outputs. Added entries must pair a table name with the value type write casts to.
	 */
	public final List<NamedObject> getChildren()
	{
		return children;
	}
}
