/*
 * Reads one XML element from an XmlReader2 into memory and writes it back through a
 * TransitionalUriWriter. The reading constructor stores four known attributes in fields and turns
 * each recognised child element or text node into a NamedObject, a pair of qualified name and
 * value, appended to children in document order. The elementNames table links the three
 * name-driven switches: reading, writing and parseLong each look a name up there and branch on its
 * index. That means a child's stored name decides both which class holds it and which write call
 * emits it. parseLong appends an empty child by name, and getChildren exposes the same list that
 * writeContent walks.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Holds the parsed state of the element between reading and writing. The four attribute fields
 * stay null unless the matching attribute was read or setStyleName was called, and writeContent
 * leaves null fields out. children keeps child elements and text runs in document order, and
 * writeContent replays that order as is, so the interleaving of text and markup inside the element
 * survives a read followed by a write.
 */
public class Paragraph2 extends OoxmlHelper
{

// Fields

    private String styleName;
    /**
     * Value of the text:class-names attribute, kept as the raw string; the code here writes it
     * back unchanged and does not split or check it.
     */
    private String classNames;
    /**
     * Value of the text:cond-style-name attribute; as with the other attribute fields, null means
     * the attribute was absent, and writeContent then omits it.
     */
    private String condStyleName;
    /**
     * Value of the text:id attribute, returned by getId; null when the reader did not supply one.
     */
    private String id;
    /** <summary>
     Gets list of children.
     </summary> */

    private List<NamedObject> children;

    // attribute and child element names; the index selects how an entry is read and written
    private static final NameTable elementNames = new NameTable("text:style-name",
            "text:class-names", "text:cond-style-name", "text:id", "text:s", "text:tab", "text:line-break",
            "text:soft-page-break", "text:span", "text:a", "text:bookmark", "text:bookmark-start", "text:bookmark-end",
            "text:reference-mark", "text:reference-mark-start", "text:reference-mark-end", "text:note", "text:ruby",
            "office:annotation", "text:change-marks", "draw:rect", "draw:line", "draw:polyline", "draw:polygon",
            "draw:regular-polygon", "draw:path", "draw:circle", "draw:ellipse", "draw:g", "draw:page-thumbnail",
            "draw:frame", "draw:measure", "draw:caption", "draw:connector", "draw:control", "dr3d:scene",
            "draw:custom-shape", "draw:a", "text:date", "text:time", "text:page-number", "text:page-continuation",
            "text:sender-firstname", "text:sender-lastname", "text:sender-initials", "text:sender-title",
            "text:sender-position", "text:sender-email", "text:sender-phone-private", "text:sender-fax",
            "text:sender-company", "text:sender-phone-work", "text:sender-street", "text:sender-city",
            "text:sender-postal-code", "text:sender-country", "text:sender-state-or-province", "text:author-name",
            "text:author-initials", "text:chapter", "text:file-name", "text:template-name", "text:sheet-name",
            "text:variable-set", "text:variable-get", "text:variable-input", "text:user-field-get",
            "text:user-field-input", "text:sequence", "text:expression", "text:text-input", "text:initial-creator",
            "text:creation-date", "text:creation-time", "text:description", "text:user-defined", "text:print-time",
            "text:print-date", "text:printed-by", "text:title", "text:subject", "text:keywords", "text:editing-cycles",
            "text:editing-duration", "text:modification-time", "text:modification-date", "text:creator",
            "text:page-count", "text:paragraph-count", "text:word-count", "text:character-count", "text:table-count",
            "text:image-count", "text:object-count", "text:database-display", "text:database-next",
            "text:database-row-select", "text:database-row-number", "text:database-name", "text:page-variable-set",
            "text:page-variable-get", "text:placeholder", "text:conditional-text", "text:hidden-text",
            "text:reference-ref", "text:bookmark-ref", "text:note-ref", "text:sequence-ref", "text:script",
            "text:execute-macro", "text:hidden-paragraph", "text:dde-connection", "text:measure", "text:table-formula",
            "text:toc-mark-start", "text:toc-mark-end", "text:toc-mark", "text:user-index-mark-start",
            "text:user-index-mark-end", "text:user-index-mark", "text:alphabetical-index-mark-start",
            "text:alphabetical-index-mark-end", "text:alphabetical-index-mark", "text:bibliography-mark",
            "presentation:header", "presentation:footer", "presentation:date-time", "_TEXT");

// Constructors

    public Paragraph2()
    {
        // Leaves all four attribute fields null and the list empty, so an instance built this way
        // writes only the element itself, with no attributes and no content, until a style name is
        // set or children are added through parseLong or getChildren.
        initChildren();
    }

    /**
     * Expects the reader to be positioned on the element's start tag. Attributes are read first,
     * then, for an element that is not self-closing, the loop reads node by node until it reaches
     * the end tag. When the loop finds that end tag it stops on it, so a caller's next read()
     * moves past this element. For a self-closing element the reader is left on the start tag.
     */
    public Paragraph2(XmlReader2 reader)
    {
        // initialize fields
        initChildren();

        // read attributes
        readAttributes(
                reader,
                new AttributeHandler() {

                    @Override
                    public boolean handle(String name, String value) {
                        // Maps an attribute name to its position in elementNames; only positions 0
                        // to 3 are attributes. For example the name text:style-name with the value
                        // P1 gives index 0, so styleName becomes P1 and true is returned. Any
                        // other name, including one that matches a child element entry, gives an
                        // index outside 0 to 3 and falls through to false. The boolean reports
                        // whether the attribute was taken here.
                        switch (elementNames.indexOf(name))
                        {
                            case 0:
                                styleName = value;
                                return true;
                            case 1:
                                classNames = value;
                                return true;
                            case 2:
                                condStyleName = value;
                                return true;
                            case 3:
                                id = value;
                                return true;
                        }
                        // Returning false leaves the attribute unstored by this class; what
                        // readAttributes does with such an attribute is decided inside
                        // readAttributes.
                        return false;
                    }
                });

        // A self-closing element has no content and no end tag of its own, so entering the loop
        // would read on into the parent's following nodes and never meet a matching end tag at the
        // right place. Returning here keeps the reader on this element and leaves children empty.
        if (reader.isEmptyElement())
            return;

        // node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
        String endName = reader.getLocalName();
        // Records that reader.skip() has already moved the reader onto the next node. When it is
        // set, the loop condition must not call read() again, or that node would be stepped over
        // without being looked at.
        boolean needNextChild = false;
        // Evaluated as (needNextChild and not EOF) or read(). After a skip the current node is
        // examined without reading; otherwise read() advances one node, and a false result at the
        // end of input ends the loop. The second half stops at an end tag whose local name equals
        // endName. Only the local name is compared, so for a text:p element any end tag with local
        // name p that this loop reaches ends it. Example: for a text:p holding Hello, an empty
        // text:s and world, the passes yield _TEXT Hello, text:s, _TEXT world, then the end tag
        // stops the loop.
        while ((needNextChild && !reader.isEOF() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(), endName)))
        {
            // Cleared at the start of every pass, so only the default branch, which sets it again,
            // can make the next pass skip its read().
            needNextChild = false;
            // The switch below is the whole body of this if, and every branch ends in continue.
            // The text check after the switch is therefore reached only for nodes that are not
            // elements, never for an element that was just handled.
            if (reader.getNodeType() == 1)
                // read elements
                switch (elementNames.indexOf(StringHelper.concat(new String[]{reader.getPrefix(), ":", reader.getLocalName()})))
                {
                    // The lookup key is prefix, colon and local name as written in the input, so a
                    // text:span element gives text:span and index 8. The same element written
                    // under another prefix gives a key that is not in the table and goes to the
                    // default branch. Each branch hands the reader to the child's constructor,
                    // stores the child under the same qualified name the table holds, and
                    // continues to the next node.
                    case 4:
                        TextColumn textColumn = new TextColumn(reader);
                        // The name is assembled from "text:" and "s", giving text:s, the same
                        // string as entry 4. The two must stay equal: if they differed,
                        // writeContent would look up a different index for this child, and the
                        // child would either not be written or be cast to the wrong class.
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "s"}), textColumn));
                        // continue goes straight to the loop condition, where read() steps past
                        // the last node the child's constructor left the reader on. Whatever the
                        // constructor consumed is never seen by this loop.
                        continue;
                    case 5:
                        TabReference tabReference = new TabReference(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "tab"}), tabReference));
                        continue;
                    case 6:
                        LineBreakElement lineBreakElement = new LineBreakElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "line-break"}), lineBreakElement));
                        continue;
                    case 7:
                        SoftPageBreakElement softPageBreakElement = new SoftPageBreakElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "soft-page-break"}),
                                softPageBreakElement));
                        continue;
                    // text:span children are TextSpan objects. On output they are emitted through
                    // TextSpan.write rather than writeElement, so the output method differs from
                    // class to class and must be kept in step with the cast used in writeContent.
                    case 8:
                        TextSpan textSpan = new TextSpan(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "span"}), textSpan));
                        continue;
                    // text:a at index 9 and draw:a at index 37 share the local name a but are
                    // separate table entries. The prefix alone therefore decides whether a
                    // Hyperlink5 or a HyperlinkElement is built.
                    case 9:
                        Hyperlink5 hyperlink5 = new Hyperlink5(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "a"}), hyperlink5));
                        continue;
                    // Bookmarks come as three entries, bookmark, bookmark-start and bookmark-end
                    // at 10 to 12, each with its own name and class. A start and its end stay two
                    // independent children in the list, with any text between them stored as _TEXT
                    // entries in between.
                    case 10:
                        TextName textName = new TextName(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark"}), textName));
                        continue;
                    case 11:
                        NamedTextElement namedTextElement = new NamedTextElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-start"}), namedTextElement));
                        continue;
                    case 12:
                        TextNameElement2 textNameElement2 = new TextNameElement2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-end"}), textNameElement2));
                        continue;
                    // Reference marks follow the same three-entry pattern as bookmarks:
                    // reference-mark, reference-mark-start and reference-mark-end at 13 to 15,
                    // each read and stored on its own.
                    case 13:
                        ReferenceMarkElement referenceMarkElement = new ReferenceMarkElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark"}),
                                referenceMarkElement));
                        continue;
                    case 14:
                        TextNameElement textNameElement = new TextNameElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark-start"}),
                                textNameElement));
                        continue;
                    case 15:
                        NamedElement2 namedElement2 = new NamedElement2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark-end"}),
                                namedElement2));
                        continue;
                    // text:note is read into a Footnote2. Whatever that constructor consumes of
                    // the note's content is not seen by this loop, so it does not appear as
                    // separate entries in this element's children.
                    case 16:
                        Footnote2 footnote2 = new Footnote2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "note"}), footnote2));
                        continue;
                    case 17:
                        RubyElement2 rubyElement2 = new RubyElement2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "ruby"}), rubyElement2));
                        continue;
                    // This is the only branch under the office prefix. The stored name
                    // office:annotation maps back to index 18, where writeContent passes the
                    // office prefix to ShapeElement.writeContent.
                    case 18:
                        ShapeElement shapeElement = new ShapeElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"office:", "annotation"}), shapeElement));
                        continue;
                    case 19:
                        ChangeIdElement changeIdElement = new ChangeIdElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "change-marks"}), changeIdElement));
                        continue;
                    // Indexes 20 to 37 are drawing elements, all under the draw prefix except
                    // dr3d:scene at 35. Each one becomes an instance of its own class and is
                    // written back with the same prefix it was read with.
                    case 20:
                        DrawElement drawElement = new DrawElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "rect"}), drawElement));
                        continue;
                    case 21:
                        DrawLine drawLine = new DrawLine(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "line"}), drawLine));
                        continue;
                    case 22:
                        DrawShapeElement3 drawShapeElement3 = new DrawShapeElement3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "polyline"}), drawShapeElement3));
                        continue;
                    case 23:
                        DrawPolygon drawPolygon = new DrawPolygon(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "polygon"}), drawPolygon));
                        continue;
                    case 24:
                        DrawShapeElement drawShapeElement = new DrawShapeElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "regular-polygon"}), drawShapeElement));
                        continue;
                    case 25:
                        PathElement pathElement = new PathElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "path"}), pathElement));
                        continue;
                    case 26:
                        DrawShape drawShape = new DrawShape(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "circle"}), drawShape));
                        continue;
                    case 27:
                        OdfShape odfShape = new OdfShape(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "ellipse"}), odfShape));
                        continue;
                    case 28:
                        GroupShape3 groupShape3 = new GroupShape3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "g"}), groupShape3));
                        continue;
                    case 29:
                        DrawShapeProperties3 drawShapeProperties3 = new DrawShapeProperties3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "page-thumbnail"}),
                                drawShapeProperties3));
                        continue;
                    case 30:
                        DrawFrame5 drawFrame5 = new DrawFrame5(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "frame"}), drawFrame5));
                        continue;
                    // draw:measure here and text:measure at index 112 share a local name; as with
                    // the two a entries, the prefix selects the class, DrawShape3 here and
                    // TextKindElement there.
                    case 31:
                        DrawShape3 drawShape3 = new DrawShape3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "measure"}), drawShape3));
                        continue;
                    case 32:
                        DrawCaption drawCaption = new DrawCaption(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "caption"}), drawCaption));
                        continue;
                    case 33:
                        ConnectorShape2 connectorShape2 = new ConnectorShape2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "connector"}), connectorShape2));
                        continue;
                    case 34:
                        ControlShape controlShape = new ControlShape(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "control"}), controlShape));
                        continue;
                    // dr3d:scene is stored with the dr3d: prefix, so on output its branch passes
                    // dr3d rather than draw as the prefix.
                    case 35:
                        Scene3D scene3d = new Scene3D(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"dr3d:", "scene"}), scene3d));
                        continue;
                    case 36:
                        DrawFrame3 drawFrame3 = new DrawFrame3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "custom-shape"}), drawFrame3));
                        continue;
                    case 37:
                        HyperlinkElement hyperlinkElement = new HyperlinkElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "a"}), hyperlinkElement));
                        continue;
                    // From 38 onward the entries are text-prefixed fields, each read into its own
                    // class. The order of the case labels plays no part in matching; only the
                    // index each name has in elementNames counts, so the table and the case
                    // numbers must move together.
                    case 38:
                        DateField4 dateField4 = new DateField4(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "date"}), dateField4));
                        continue;
                    case 39:
                        TimeFieldElement timeFieldElement = new TimeFieldElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "time"}), timeFieldElement));
                        continue;
                    case 40:
                        NumberFormat2 numberFormat2 = new NumberFormat2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "page-number"}), numberFormat2));
                        continue;
                    case 41:
                        PageNumberField pageNumberField = new PageNumberField(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "page-continuation"}),
                                pageNumberField));
                        continue;
                    // Indexes 42 to 56 are the sender entries, from sender-firstname to
                    // sender-state-or-province. Each has its own class even where the names look
                    // parallel, so adding or moving one of them needs the reading switch, the
                    // writing switch and parseLong changed together.
                    case 42:
                        FixedText fixedText = new FixedText(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-firstname"}), fixedText));
                        continue;
                    case 43:
                        FixedText3 fixedText3 = new FixedText3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-lastname"}), fixedText3));
                        continue;
                    case 44:
                        FixedTextField5 fixedTextField5 = new FixedTextField5(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-initials"}),
                                fixedTextField5));
                        continue;
                    case 45:
                        TextFixedElement textFixedElement = new TextFixedElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-title"}), textFixedElement));
                        continue;
                    case 46:
                        TextFixed5 textFixed5 = new TextFixed5(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-position"}), textFixed5));
                        continue;
                    case 47:
                        TextFixed2 textFixed2 = new TextFixed2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-email"}), textFixed2));
                        continue;
                    case 48:
                        FixedTextField fixedTextField = new FixedTextField(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-phone-private"}),
                                fixedTextField));
                        continue;
                    case 49:
                        SenderFaxElement senderFaxElement = new SenderFaxElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-fax"}), senderFaxElement));
                        continue;
                    case 50:
                        TextFixed3 textFixed3 = new TextFixed3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-company"}), textFixed3));
                        continue;
                    case 51:
                        TextFixedElement2 textFixedElement2 = new TextFixedElement2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-phone-work"}),
                                textFixedElement2));
                        continue;
                    case 52:
                        FixedTextElement fixedTextElement = new FixedTextElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-street"}), fixedTextElement));
                        continue;
                    case 53:
                        TextFixedElement3 textFixedElement3 = new TextFixedElement3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-city"}), textFixedElement3));
                        continue;
                    case 54:
                        TextFixed4 textFixed4 = new TextFixed4(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-postal-code"}), textFixed4));
                        continue;
                    case 55:
                        SenderCountryElement senderCountryElement = new SenderCountryElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-country"}),
                                senderCountryElement));
                        continue;
                    case 56:
                        FixedText4 fixedText4 = new FixedText4(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-state-or-province"}),
                                fixedText4));
                        continue;
                    case 57:
                        FixedTextField3 fixedTextField3 = new FixedTextField3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "author-name"}), fixedTextField3));
                        continue;
                    case 58:
                        AuthorInitialsElement authorInitialsElement = new AuthorInitialsElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "author-initials"}),
                                authorInitialsElement));
                        continue;
                    case 59:
                        TextOutlineStyle textOutlineStyle = new TextOutlineStyle(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "chapter"}), textOutlineStyle));
                        continue;
                    case 60:
                        TextFormat textFormat = new TextFormat(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "file-name"}), textFormat));
                        continue;
                    case 61:
                        TextDisplayElement textDisplayElement = new TextDisplayElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "template-name"}), textDisplayElement));
                        continue;
                    case 62:
                        // The sheet name is kept as a bare string, not an object. Unless the element
                        // is self-closing, one read() moves onto the content node and its value is
                        // stored. The later continue then reads past the end tag.
                        String sheetName = StringHelper.DEFAULT_VALUE;
                        if (!reader.isEmptyElement())
                        {
                            reader.read();
                            sheetName = reader.getValue();
                        }
                        // Because the value is a plain String rather than an element object,
                        // writeContent handles index 62 through writeTextValue with a String cast.
                        // For a self-closing element StringHelper.DEFAULT_VALUE is stored as the
                        // value.
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sheet-name"}), sheetName));
                        continue;
                    // variable-set, variable-get and variable-input at 63 to 65 are each kept as
                    // separate objects in document order; nothing in this loop links a get to an
                    // earlier set.
                    case 63:
                        CellValueElement cellValueElement = new CellValueElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "variable-set"}), cellValueElement));
                        continue;
                    case 64:
                        TextVariableDecl textVariableDecl = new TextVariableDecl(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "variable-get"}), textVariableDecl));
                        continue;
                    case 65:
                        NamedCellValue namedCellValue = new NamedCellValue(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "variable-input"}), namedCellValue));
                        continue;
                    case 66:
                        TextNameElement3 textNameElement3 = new TextNameElement3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-field-get"}), textNameElement3));
                        continue;
                    case 67:
                        DataStyleReference dataStyleReference = new DataStyleReference(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-field-input"}),
                                dataStyleReference));
                        continue;
                    case 68:
                        NumberSequenceDecl numberSequenceDecl = new NumberSequenceDecl(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sequence"}), numberSequenceDecl));
                        continue;
                    case 69:
                        CellFormulaElement cellFormulaElement = new CellFormulaElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "expression"}), cellFormulaElement));
                        continue;
                    case 70:
                        TextDescription textDescription = new TextDescription(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "text-input"}), textDescription));
                        continue;
                    // Indexes 71 to 86 hold fields from initial-creator to creator, each read
                    // whole by its own constructor and stored under its own name.
                    case 71:
                        FixedText2 fixedText2 = new FixedText2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "initial-creator"}), fixedText2));
                        continue;
                    case 72:
                        XmlElement xmlElement = new XmlElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "creation-date"}), xmlElement));
                        continue;
                    case 73:
                        TextTimeFieldElement textTimeFieldElement = new TextTimeFieldElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "creation-time"}), textTimeFieldElement));
                        continue;
                    case 74:
                        FixedTextField4 fixedTextField4 = new FixedTextField4(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "description"}), fixedTextField4));
                        continue;
                    case 75:
                        CellBooleanElement cellBooleanElement = new CellBooleanElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-defined"}), cellBooleanElement));
                        continue;
                    case 76:
                        DateField2 dateField2 = new DateField2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "print-time"}), dateField2));
                        continue;
                    case 77:
                        DateField3 dateField3 = new DateField3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "print-date"}), dateField3));
                        continue;
                    case 78:
                        TextFixed7 textFixed7 = new TextFixed7(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "printed-by"}), textFixed7));
                        continue;
                    case 79:
                        TextFixed textFixed = new TextFixed(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "title"}), textFixed));
                        continue;
                    case 80:
                        SubjectElement subjectElement = new SubjectElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "subject"}), subjectElement));
                        continue;
                    case 81:
                        FixedTextField2 fixedTextField2 = new FixedTextField2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "keywords"}), fixedTextField2));
                        continue;
                    case 82:
                        TextFixed6 textFixed6 = new TextFixed6(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "editing-cycles"}), textFixed6));
                        continue;
                    case 83:
                        TextDurationField textDurationField = new TextDurationField(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "editing-duration"}), textDurationField));
                        continue;
                    case 84:
                        TimeField timeField = new TimeField(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "modification-time"}), timeField));
                        continue;
                    case 85:
                        DateFieldProperties dateFieldProperties = new DateFieldProperties(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "modification-date"}),
                                dateFieldProperties));
                        continue;
                    case 86:
                        FixedTextAttribute fixedTextAttribute = new FixedTextAttribute(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "creator"}), fixedTextAttribute));
                        continue;
                    // The count fields, page-count through object-count, occupy indexes 87 to 93,
                    // each with a separate class.
                    case 87:
                        NumberStyle10 numberStyle10 = new NumberStyle10(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "page-count"}), numberStyle10));
                        continue;
                    case 88:
                        NumberFormatStyle numberFormatStyle = new NumberFormatStyle(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "paragraph-count"}), numberFormatStyle));
                        continue;
                    case 89:
                        NumberFormatElement2 numberFormatElement2 = new NumberFormatElement2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "word-count"}), numberFormatElement2));
                        continue;
                    case 90:
                        CharacterCountElement characterCountElement = new CharacterCountElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "character-count"}),
                                characterCountElement));
                        continue;
                    case 91:
                        NumberFormat5 numberFormat5 = new NumberFormat5(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "table-count"}), numberFormat5));
                        continue;
                    case 92:
                        ImageCountElement imageCountElement = new ImageCountElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "image-count"}), imageCountElement));
                        continue;
                    case 93:
                        ObjectCountElement objectCountElement = new ObjectCountElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "object-count"}), objectCountElement));
                        continue;
                    // The database fields occupy indexes 94 to 98, each with a separate class and
                    // its own write method on output.
                    case 94:
                        DatabaseTableRange databaseTableRange = new DatabaseTableRange(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "database-display"}),
                                databaseTableRange));
                        continue;
                    case 95:
                        DatabaseNextElement databaseNextElement = new DatabaseNextElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "database-next"}),
                                databaseNextElement));
                        continue;
                    case 96:
                        DatabaseRowSelectElement databaseRowSelectElement = new DatabaseRowSelectElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "database-row-select"}),
                                databaseRowSelectElement));
                        continue;
                    case 97:
                        DatabaseRangeElement databaseRangeElement = new DatabaseRangeElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "database-row-number"}),
                                databaseRangeElement));
                        continue;
                    case 98:
                        DatabaseRange databaseRange = new DatabaseRange(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "database-name"}), databaseRange));
                        continue;
                    case 99:
                        TextPage textPage = new TextPage(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "page-variable-set"}), textPage));
                        continue;
                    case 100:
                        NumberStyle4 numberStyle4 = new NumberStyle4(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "page-variable-get"}), numberStyle4));
                        continue;
                    case 101:
                        PlaceholderElement placeholderElement = new PlaceholderElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "placeholder"}), placeholderElement));
                        continue;
                    case 102:
                        ConditionalText conditionalText = new ConditionalText(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "conditional-text"}), conditionalText));
                        continue;
                    case 103:
                        TextCondition2 textCondition2 = new TextCondition2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "hidden-text"}), textCondition2));
                        continue;
                    // The reference fields reference-ref, bookmark-ref, note-ref and sequence-ref
                    // at 104 to 107 are stored like any other child, under the element name they
                    // were read with.
                    case 104:
                        TextReference textReference = new TextReference(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "reference-ref"}), textReference));
                        continue;
                    case 105:
                        ReferenceElement3 referenceElement3 = new ReferenceElement3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-ref"}), referenceElement3));
                        continue;
                    case 106:
                        NoteReference noteReference = new NoteReference(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "note-ref"}), noteReference));
                        continue;
                    case 107:
                        TextReferenceMark textReferenceMark = new TextReferenceMark(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sequence-ref"}), textReferenceMark));
                        continue;
                    case 108:
                        Hyperlink6 hyperlink6 = new Hyperlink6(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "script"}), hyperlink6));
                        continue;
                    case 109:
                        TextNamedItems textNamedItems = new TextNamedItems(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "execute-macro"}), textNamedItems));
                        continue;
                    case 110:
                        TextCondition textCondition = new TextCondition(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "hidden-paragraph"}), textCondition));
                        continue;
                    case 111:
                        ConnectionName connectionName = new ConnectionName(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "dde-connection"}), connectionName));
                        continue;
                    case 112:
                        TextKindElement textKindElement = new TextKindElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "measure"}), textKindElement));
                        continue;
                    case 113:
                        FormulaElement2 formulaElement2 = new FormulaElement2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "table-formula"}), formulaElement2));
                        continue;
                    // Index marks from toc-mark-start to alphabetical-index-mark occupy 114 to
                    // 122. Start, end and single forms are separate entries, so a marked range
                    // becomes two children, with the text between them kept as _TEXT entries in
                    // between.
                    case 114:
                        TextHeading textHeading = new TextHeading(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark-start"}), textHeading));
                        continue;
                    case 115:
                        TextIdElement textIdElement = new TextIdElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark-end"}), textIdElement));
                        continue;
                    case 116:
                        OutlineMark outlineMark = new OutlineMark(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark"}), outlineMark));
                        continue;
                    case 117:
                        TableOfContentsIndex3 tableOfContentsIndex3 = new TableOfContentsIndex3(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark-start"}),
                                tableOfContentsIndex3));
                        continue;
                    case 118:
                        SequenceMark sequenceMark = new SequenceMark(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark-end"}), sequenceMark));
                        continue;
                    case 119:
                        TextIndexEntry2 textIndexEntry2 = new TextIndexEntry2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark"}), textIndexEntry2));
                        continue;
                    case 120:
                        AlphabeticalIndexMarkStartElement alphabeticalIndexMarkStartElement = new AlphabeticalIndexMarkStartElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark-start"}),
                                alphabeticalIndexMarkStartElement));
                        continue;
                    case 121:
                        TextIdElement2 textIdElement2 = new TextIdElement2(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark-end"}),
                                textIdElement2));
                        continue;
                    case 122:
                        TextIndexEntry textIndexEntry = new TextIndexEntry(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark"}),
                                textIndexEntry));
                        continue;
                    case 123:
                        BibliographySource bibliographySource = new BibliographySource(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "bibliography-mark"}),
                                bibliographySource));
                        continue;
                    // The three presentation entries are the last element names. Index 127, _TEXT,
                    // can never match in this switch, because the key built from the reader always
                    // contains a colon, even with an empty prefix it would be :_TEXT.
                    case 124:
                        PresentationHeaderElement presentationHeaderElement = new PresentationHeaderElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"presentation:", "header"}),
                                presentationHeaderElement));
                        continue;
                    case 125:
                        PresentationFooterElement presentationFooterElement = new PresentationFooterElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"presentation:", "footer"}),
                                presentationFooterElement));
                        continue;
                    case 126:
                        PresentationDateTimeElement presentationDateTimeElement = new PresentationDateTimeElement(reader);
                        children.addItem(new NamedObject(StringHelper.concat(new String[]{"presentation:", "date-time"}),
                                presentationDateTimeElement));
                        continue;
                    // Unrecognised elements, including any element whose name equals an attribute
                    // entry, are dropped together with their content. skip() leaves the reader on
                    // the node after the element, so needNextChild stops the next pass from
                    // reading over that node. For a text:p holding a, then an unknown x:y element
                    // holding b, then c, the children are _TEXT a and _TEXT c only.
                    default:
                        reader.skip();
                        needNextChild = true;
                        continue;
                }
            // Text, whitespace and significant whitespace are all kept as _TEXT children, so
            // spacing between inline elements is written back. Node types other than 1, 3, 13 and
            // 14 reach neither branch; the next read() moves past them without storing anything,
            // as it does for end tags of other names.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 14
                    || reader.getNodeType() == 13)
            {
                // The raw value is stored; no trimming and no merging of neighbouring text entries
                // happens here, so two adjacent text nodes stay two entries.
                String text = reader.getValue();
                // _TEXT is entry 127 in elementNames, so on output writeContent sends this string
                // to writeText.
                children.addItem(new NamedObject("_TEXT", text));
            }
        }
    }

// Methods

    private void initChildren()
    {
        // Gives each instance its own empty list. Both constructors call this before anything
        // else, and the shown code assigns children only here, so the writing path and parseLong
        // always find a list to use.
        children = new List<NamedObject>();
    }

    /**
     * Emits the element under the prefix and local name the caller passes, not the name it was
     * read from, so the same content can be written as a different element. Attributes go out
     * right after the start tag and before any child, in a fixed order: style-name, class-names,
     * cond-style-name, id. Children follow in list order, each dispatched by the index of its
     * stored name.
     */
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String localName)
    {
        // write root XML element
        writer.writeStartElement(prefix, localName, null);

        // write XML attributes
        if (styleName != null)
            writer.writeMappedAttribute("text:style-name", styleName);

        // Each attribute is written only when its field is non-null; an empty string is still
        // non-null and is written as an attribute with an empty value.
        if (classNames != null)
            writer.writeMappedAttribute("text:class-names", classNames);

        if (condStyleName != null)
            writer.writeMappedAttribute("text:cond-style-name", condStyleName);

        if (id != null)
            writer.writeMappedAttribute("text:id", id);

        // write XML elements
        Iterator iterator = children.iterator();
        // The try makes the iterator disposal in finally run even when a child's write method
        // throws partway through the list.
        try
        {
            while (iterator.hasNext())
            {
                NamedObject child = (NamedObject) iterator.next();
                // Each branch casts the value to the class the reader and parseLong build for that
                // index. A child whose name is known but whose value has another type fails with a
                // ClassCastException. A name that falls on none of the cases 4 to 127, such as an
                // attribute name, writes nothing and is passed over silently.
                switch (elementNames.indexOf(child.getName()))
                {
                    // Text-prefixed children get the prefix text and their local name back as
                    // separate arguments, the two parts that were joined with a colon when the
                    // name was built on reading.
                    case 4:
                        ((TextColumn)child.getValue()).writeElement("text", writer, "s");
                        break;
                    case 5:
                        ((TabReference)child.getValue()).writeElement("text", writer, "tab");
                        break;
                    case 6:
                        ((LineBreakElement)child.getValue()).writeElement("text", writer, "line-break");
                        break;
                    case 7:
                        ((SoftPageBreakElement)child.getValue()).writeElement("text", writer, "soft-page-break");
                        break;
                    // Output method names differ between classes: write, writeTo, writeElement,
                    // writeContent and writeXml all appear. Each branch must call the method its
                    // class provides, with the same prefix and local name that were read.
                    case 8:
                        ((TextSpan)child.getValue()).write("text", writer, "span");
                        break;
                    case 9:
                        ((Hyperlink5)child.getValue()).writeTo("text", writer, "a");
                        break;
                    case 10:
                        ((TextName)child.getValue()).writeElement("text", writer, "bookmark");
                        break;
                    case 11:
                        ((NamedTextElement)child.getValue()).writeElement("text", writer, "bookmark-start");
                        break;
                    case 12:
                        ((TextNameElement2)child.getValue()).writeElement("text", writer, "bookmark-end");
                        break;
                    case 13:
                        ((ReferenceMarkElement)child.getValue()).writeElement("text", writer, "reference-mark");
                        break;
                    case 14:
                        ((TextNameElement)child.getValue()).writeElement("text", writer, "reference-mark-start");
                        break;
                    case 15:
                        ((NamedElement2)child.getValue()).writeElement("text", writer, "reference-mark-end");
                        break;
                    case 16:
                        ((Footnote2)child.getValue()).writeElement("text", writer, "note");
                        break;
                    case 17:
                        ((RubyElement2)child.getValue()).writeElement("text", writer, "ruby");
                        break;
                    // The office prefix is passed here, matching the office:annotation name stored
                    // when the child was read or created by parseLong.
                    case 18:
                        ((ShapeElement)child.getValue()).writeContent("office", writer, "annotation");
                        break;
                    case 19:
                        ((ChangeIdElement)child.getValue()).writeElement("text", writer, "change-marks");
                        break;
                    // Drawing children from 20 to 37 are written with the draw prefix, except
                    // dr3d:scene at 35, which gets dr3d.
                    case 20:
                        ((DrawElement)child.getValue()).writeElement("draw", writer, "rect");
                        break;
                    case 21:
                        ((DrawLine)child.getValue()).writeContent("draw", writer, "line");
                        break;
                    case 22:
                        ((DrawShapeElement3)child.getValue()).writeElement("draw", writer, "polyline");
                        break;
                    case 23:
                        ((DrawPolygon)child.getValue()).write("draw", writer, "polygon");
                        break;
                    case 24:
                        ((DrawShapeElement)child.getValue()).writeTo("draw", writer, "regular-polygon");
                        break;
                    case 25:
                        ((PathElement)child.getValue()).writeElement("draw", writer, "path");
                        break;
                    case 26:
                        ((DrawShape)child.getValue()).writeTo("draw", writer, "circle");
                        break;
                    case 27:
                        ((OdfShape)child.getValue()).writeContent("draw", writer, "ellipse");
                        break;
                    case 28:
                        ((GroupShape3)child.getValue()).writeElement("draw", writer, "g");
                        break;
                    // DrawShapeProperties3 is written through writeXml; the only other branch
                    // using writeXml is text:measure at 112.
                    case 29:
                        ((DrawShapeProperties3)child.getValue()).writeXml("draw", writer, "page-thumbnail");
                        break;
                    case 30:
                        ((DrawFrame5)child.getValue()).write("draw", writer, "frame");
                        break;
                    case 31:
                        ((DrawShape3)child.getValue()).writeTo("draw", writer, "measure");
                        break;
                    case 32:
                        ((DrawCaption)child.getValue()).writeElement("draw", writer, "caption");
                        break;
                    case 33:
                        ((ConnectorShape2)child.getValue()).writeElement("draw", writer, "connector");
                        break;
                    case 34:
                        ((ControlShape)child.getValue()).writeElement("draw", writer, "control");
                        break;
                    case 35:
                        ((Scene3D)child.getValue()).writeElement("dr3d", writer, "scene");
                        break;
                    case 36:
                        ((DrawFrame3)child.getValue()).writeElement("draw", writer, "custom-shape");
                        break;
                    case 37:
                        ((HyperlinkElement)child.getValue()).writeContent("draw", writer, "a");
                        break;
                    case 38:
                        ((DateField4)child.getValue()).writeElement("text", writer, "date");
                        break;
                    case 39:
                        ((TimeFieldElement)child.getValue()).writeElement("text", writer, "time");
                        break;
                    case 40:
                        ((NumberFormat2)child.getValue()).writeElement("text", writer, "page-number");
                        break;
                    case 41:
                        ((PageNumberField)child.getValue()).writeTo("text", writer, "page-continuation");
                        break;
                    case 42:
                        ((FixedText)child.getValue()).writeTo("text", writer, "sender-firstname");
                        break;
                    case 43:
                        ((FixedText3)child.getValue()).writeContent("text", writer, "sender-lastname");
                        break;
                    case 44:
                        ((FixedTextField5)child.getValue()).writeElement("text", writer, "sender-initials");
                        break;
                    case 45:
                        ((TextFixedElement)child.getValue()).writeTo("text", writer, "sender-title");
                        break;
                    case 46:
                        ((TextFixed5)child.getValue()).writeElement("text", writer, "sender-position");
                        break;
                    case 47:
                        ((TextFixed2)child.getValue()).writeElement("text", writer, "sender-email");
                        break;
                    case 48:
                        ((FixedTextField)child.getValue()).writeElement("text", writer, "sender-phone-private");
                        break;
                    case 49:
                        ((SenderFaxElement)child.getValue()).writeElement("text", writer, "sender-fax");
                        break;
                    case 50:
                        ((TextFixed3)child.getValue()).writeElement("text", writer, "sender-company");
                        break;
                    case 51:
                        ((TextFixedElement2)child.getValue()).writeElement("text", writer, "sender-phone-work");
                        break;
                    case 52:
                        ((FixedTextElement)child.getValue()).writeElement("text", writer, "sender-street");
                        break;
                    case 53:
                        ((TextFixedElement3)child.getValue()).writeTo("text", writer, "sender-city");
                        break;
                    case 54:
                        ((TextFixed4)child.getValue()).writeElement("text", writer, "sender-postal-code");
                        break;
                    case 55:
                        ((SenderCountryElement)child.getValue()).writeElement("text", writer, "sender-country");
                        break;
                    case 56:
                        ((FixedText4)child.getValue()).write("text", writer, "sender-state-or-province");
                        break;
                    case 57:
                        ((FixedTextField3)child.getValue()).writeElement("text", writer, "author-name");
                        break;
                    case 58:
                        ((AuthorInitialsElement)child.getValue()).writeElement("text", writer, "author-initials");
                        break;
                    case 59:
                        ((TextOutlineStyle)child.getValue()).writeElement("text", writer, "chapter");
                        break;
                    case 60:
                        ((TextFormat)child.getValue()).writeElement("text", writer, "file-name");
                        break;
                    case 61:
                        ((TextDisplayElement)child.getValue()).write("text", writer, "template-name");
                        break;
                    // Sheet names are stored as strings, so this branch goes through
                    // writeTextValue with the prefix, local name and stored string instead of an
                    // object's own write method. The final false is an option whose effect is
                    // decided inside writeTextValue.
                    case 62:
                        writeTextValue("text", writer, "sheet-name", (String)child.getValue(), false);
                        break;
                    case 63:
                        ((CellValueElement)child.getValue()).writeElement("text", writer, "variable-set");
                        break;
                    case 64:
                        ((TextVariableDecl)child.getValue()).writeContent("text", writer, "variable-get");
                        break;
                    case 65:
                        ((NamedCellValue)child.getValue()).writeElement("text", writer, "variable-input");
                        break;
                    case 66:
                        ((TextNameElement3)child.getValue()).writeTo("text", writer, "user-field-get");
                        break;
                    case 67:
                        ((DataStyleReference)child.getValue()).writeTo("text", writer, "user-field-input");
                        break;
                    case 68:
                        ((NumberSequenceDecl)child.getValue()).writeTo("text", writer, "sequence");
                        break;
                    case 69:
                        ((CellFormulaElement)child.getValue()).writeElement("text", writer, "expression");
                        break;
                    case 70:
                        ((TextDescription)child.getValue()).writeElement("text", writer, "text-input");
                        break;
                    case 71:
                        ((FixedText2)child.getValue()).writeElement("text", writer, "initial-creator");
                        break;
                    case 72:
                        ((XmlElement)child.getValue()).writeElement("text", writer, "creation-date");
                        break;
                    case 73:
                        ((TextTimeFieldElement)child.getValue()).writeTo("text", writer, "creation-time");
                        break;
                    case 74:
                        ((FixedTextField4)child.getValue()).writeTo("text", writer, "description");
                        break;
                    case 75:
                        ((CellBooleanElement)child.getValue()).writeElement("text", writer, "user-defined");
                        break;
                    case 76:
                        ((DateField2)child.getValue()).writeContent("text", writer, "print-time");
                        break;
                    case 77:
                        ((DateField3)child.getValue()).writeElement("text", writer, "print-date");
                        break;
                    case 78:
                        ((TextFixed7)child.getValue()).write("text", writer, "printed-by");
                        break;
                    case 79:
                        ((TextFixed)child.getValue()).writeElement("text", writer, "title");
                        break;
                    case 80:
                        ((SubjectElement)child.getValue()).writeElement("text", writer, "subject");
                        break;
                    case 81:
                        ((FixedTextField2)child.getValue()).write("text", writer, "keywords");
                        break;
                    case 82:
                        ((TextFixed6)child.getValue()).writeTo("text", writer, "editing-cycles");
                        break;
                    case 83:
                        ((TextDurationField)child.getValue()).writeContent("text", writer, "editing-duration");
                        break;
                    case 84:
                        ((TimeField)child.getValue()).writeTo("text", writer, "modification-time");
                        break;
                    case 85:
                        ((DateFieldProperties)child.getValue()).writeContent("text", writer, "modification-date");
                        break;
                    case 86:
                        ((FixedTextAttribute)child.getValue()).writeElement("text", writer, "creator");
                        break;
                    case 87:
                        ((NumberStyle10)child.getValue()).writeContent("text", writer, "page-count");
                        break;
                    case 88:
                        ((NumberFormatStyle)child.getValue()).write("text", writer, "paragraph-count");
                        break;
                    case 89:
                        ((NumberFormatElement2)child.getValue()).writeElement("text", writer, "word-count");
                        break;
                    case 90:
                        ((CharacterCountElement)child.getValue()).writeElement("text", writer, "character-count");
                        break;
                    case 91:
                        ((NumberFormat5)child.getValue()).writeElement("text", writer, "table-count");
                        break;
                    case 92:
                        ((ImageCountElement)child.getValue()).writeElement("text", writer, "image-count");
                        break;
                    case 93:
                        ((ObjectCountElement)child.getValue()).writeElement("text", writer, "object-count");
                        break;
                    case 94:
                        ((DatabaseTableRange)child.getValue()).writeElement("text", writer, "database-display");
                        break;
                    case 95:
                        ((DatabaseNextElement)child.getValue()).writeElement("text", writer, "database-next");
                        break;
                    case 96:
                        ((DatabaseRowSelectElement)child.getValue()).writeElement("text", writer, "database-row-select");
                        break;
                    case 97:
                        ((DatabaseRangeElement)child.getValue()).writeContent("text", writer, "database-row-number");
                        break;
                    case 98:
                        ((DatabaseRange)child.getValue()).writeTo("text", writer, "database-name");
                        break;
                    case 99:
                        ((TextPage)child.getValue()).writeTo("text", writer, "page-variable-set");
                        break;
                    case 100:
                        ((NumberStyle4)child.getValue()).writeElement("text", writer, "page-variable-get");
                        break;
                    case 101:
                        ((PlaceholderElement)child.getValue()).writeElement("text", writer, "placeholder");
                        break;
                    case 102:
                        ((ConditionalText)child.getValue()).writeElement("text", writer, "conditional-text");
                        break;
                    case 103:
                        ((TextCondition2)child.getValue()).writeTo("text", writer, "hidden-text");
                        break;
                    case 104:
                        ((TextReference)child.getValue()).writeElement("text", writer, "reference-ref");
                        break;
                    case 105:
                        ((ReferenceElement3)child.getValue()).writeElement("text", writer, "bookmark-ref");
                        break;
                    case 106:
                        ((NoteReference)child.getValue()).writeTo("text", writer, "note-ref");
                        break;
                    case 107:
                        ((TextReferenceMark)child.getValue()).writeElement("text", writer, "sequence-ref");
                        break;
                    case 108:
                        ((Hyperlink6)child.getValue()).writeElement("text", writer, "script");
                        break;
                    case 109:
                        ((TextNamedItems)child.getValue()).writeElement("text", writer, "execute-macro");
                        break;
                    case 110:
                        ((TextCondition)child.getValue()).writeElement("text", writer, "hidden-paragraph");
                        break;
                    case 111:
                        ((ConnectionName)child.getValue()).writeElement("text", writer, "dde-connection");
                        break;
                    case 112:
                        ((TextKindElement)child.getValue()).writeXml("text", writer, "measure");
                        break;
                    case 113:
                        ((FormulaElement2)child.getValue()).writeElement("text", writer, "table-formula");
                        break;
                    case 114:
                        ((TextHeading)child.getValue()).writeContent("text", writer, "toc-mark-start");
                        break;
                    case 115:
                        ((TextIdElement)child.getValue()).writeElement("text", writer, "toc-mark-end");
                        break;
                    case 116:
                        ((OutlineMark)child.getValue()).writeTo("text", writer, "toc-mark");
                        break;
                    case 117:
                        ((TableOfContentsIndex3)child.getValue()).writeElement("text", writer, "user-index-mark-start");
                        break;
                    case 118:
                        ((SequenceMark)child.getValue()).writeTo("text", writer, "user-index-mark-end");
                        break;
                    case 119:
                        ((TextIndexEntry2)child.getValue()).write("text", writer, "user-index-mark");
                        break;
                    case 120:
                        ((AlphabeticalIndexMarkStartElement)child.getValue()).writeElement("text", writer, "alphabetical-index-mark-start");
                        break;
                    case 121:
                        ((TextIdElement2)child.getValue()).writeElement("text", writer, "alphabetical-index-mark-end");
                        break;
                    case 122:
                        ((TextIndexEntry)child.getValue()).writeElement("text", writer, "alphabetical-index-mark");
                        break;
                    case 123:
                        ((BibliographySource)child.getValue()).writeElement("text", writer, "bibliography-mark");
                        break;
                    // The presentation children at 124 to 126 are written with the presentation
                    // prefix, matching the names they were stored under.
                    case 124:
                        ((PresentationHeaderElement)child.getValue()).writeElement("presentation", writer, "header");
                        break;
                    case 125:
                        ((PresentationFooterElement)child.getValue()).writeElement("presentation", writer, "footer");
                        break;
                    case 126:
                        ((PresentationDateTimeElement)child.getValue()).writeElement("presentation", writer, "date-time");
                        break;
                    // Stored text, including whitespace-only runs, is written in place between
                    // neighbouring elements, which keeps the mixed content in the same order it
                    // had when read.
                    case 127:
                        writer.writeText((String)child.getValue());
                        break;
                }
            }
        }
        finally
        {
            // Disposes the iterator only when it implements IDisposable; when it does not, nothing
            // happens. Being in finally, this step also runs when a child's writer throws, before
            // the exception leaves the method.
            if (ObjectCasts.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        // write XML end element
        writer.writeEndElement();
    }

    /**
     * Appends a new, empty child for the given qualified element name and returns its NamedObject;
     * the value comes from each class's no-argument constructor. For example
     * parseLong("text:span") finds index 8 and appends a NamedObject named text:span holding a new
     * TextSpan, which writeContent later writes through TextSpan.write. Attribute names at 0 to 3
     * and names not in the table reach the default branch and throw, and unlike the reading loop
     * this switch also accepts _TEXT.
     */
    public final NamedObject parseLong(String name)
    {
        NamedObject element;

        // store children in an instance of NamedObject
        switch (elementNames.indexOf(name))
        {
            // The stored name is rebuilt from prefix and local part, giving the same string as the
            // name passed in, so reading, parseLong and writing all agree on the index of each
            // child.
            case 4:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "s"}), new TextColumn());
                break;
            case 5:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "tab"}), new TabReference());
                break;
            case 6:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "line-break"}), new LineBreakElement());
                break;
            case 7:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "soft-page-break"}), new SoftPageBreakElement());
                break;
            case 8:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "span"}), new TextSpan());
                break;
            case 9:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "a"}), new Hyperlink5());
                break;
            case 10:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark"}), new TextName());
                break;
            case 11:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-start"}), new NamedTextElement());
                break;
            case 12:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-end"}), new TextNameElement2());
                break;
            case 13:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark"}), new ReferenceMarkElement());
                break;
            case 14:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark-start"}), new TextNameElement());
                break;
            case 15:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark-end"}), new NamedElement2());
                break;
            case 16:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "note"}), new Footnote2());
                break;
            case 17:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "ruby"}), new RubyElement2());
                break;
            case 18:
                element = new NamedObject(StringHelper.concat(new String[]{"office:", "annotation"}), new ShapeElement());
                break;
            case 19:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "change-marks"}), new ChangeIdElement());
                break;
            case 20:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "rect"}), new DrawElement());
                break;
            case 21:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "line"}), new DrawLine());
                break;
            case 22:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "polyline"}), new DrawShapeElement3());
                break;
            case 23:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "polygon"}), new DrawPolygon());
                break;
            case 24:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "regular-polygon"}), new DrawShapeElement());
                break;
            case 25:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "path"}), new PathElement());
                break;
            case 26:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "circle"}), new DrawShape());
                break;
            case 27:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "ellipse"}), new OdfShape());
                break;
            case 28:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "g"}), new GroupShape3());
                break;
            case 29:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "page-thumbnail"}), new DrawShapeProperties3());
                break;
            case 30:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "frame"}), new DrawFrame5());
                break;
            case 31:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "measure"}), new DrawShape3());
                break;
            case 32:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "caption"}), new DrawCaption());
                break;
            case 33:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "connector"}), new ConnectorShape2());
                break;
            case 34:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "control"}), new ControlShape());
                break;
            case 35:
                element = new NamedObject(StringHelper.concat(new String[]{"dr3d:", "scene"}), new Scene3D());
                break;
            case 36:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "custom-shape"}), new DrawFrame3());
                break;
            case 37:
                element = new NamedObject(StringHelper.concat(new String[]{"draw:", "a"}), new HyperlinkElement());
                break;
            case 38:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "date"}), new DateField4());
                break;
            case 39:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "time"}), new TimeFieldElement());
                break;
            case 40:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "page-number"}), new NumberFormat2());
                break;
            case 41:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "page-continuation"}), new PageNumberField());
                break;
            case 42:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-firstname"}), new FixedText());
                break;
            case 43:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-lastname"}), new FixedText3());
                break;
            case 44:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-initials"}), new FixedTextField5());
                break;
            case 45:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-title"}), new TextFixedElement());
                break;
            case 46:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-position"}), new TextFixed5());
                break;
            case 47:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-email"}), new TextFixed2());
                break;
            case 48:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-phone-private"}), new FixedTextField());
                break;
            case 49:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-fax"}), new SenderFaxElement());
                break;
            case 50:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-company"}), new TextFixed3());
                break;
            case 51:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-phone-work"}), new TextFixedElement2());
                break;
            case 52:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-street"}), new FixedTextElement());
                break;
            case 53:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-city"}), new TextFixedElement3());
                break;
            case 54:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-postal-code"}), new TextFixed4());
                break;
            case 55:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-country"}), new SenderCountryElement());
                break;
            case 56:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-state-or-province"}), new FixedText4());
                break;
            case 57:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "author-name"}), new FixedTextField3());
                break;
            case 58:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "author-initials"}), new AuthorInitialsElement());
                break;
            case 59:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "chapter"}), new TextOutlineStyle());
                break;
            case 60:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "file-name"}), new TextFormat());
                break;
            case 61:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "template-name"}), new TextDisplayElement());
                break;
            // sheet-name gets StringHelper.DEFAULT_VALUE rather than an element object, matching
            // the String cast that the writing branch for index 62 applies.
            case 62:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sheet-name"}), StringHelper.DEFAULT_VALUE);
                break;
            case 63:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "variable-set"}), new CellValueElement());
                break;
            case 64:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "variable-get"}), new TextVariableDecl());
                break;
            case 65:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "variable-input"}), new NamedCellValue());
                break;
            case 66:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "user-field-get"}), new TextNameElement3());
                break;
            case 67:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "user-field-input"}), new DataStyleReference());
                break;
            case 68:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sequence"}), new NumberSequenceDecl());
                break;
            case 69:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "expression"}), new CellFormulaElement());
                break;
            case 70:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "text-input"}), new TextDescription());
                break;
            case 71:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "initial-creator"}), new FixedText2());
                break;
            case 72:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "creation-date"}), new XmlElement());
                break;
            case 73:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "creation-time"}), new TextTimeFieldElement());
                break;
            case 74:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "description"}), new FixedTextField4());
                break;
            case 75:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "user-defined"}), new CellBooleanElement());
                break;
            case 76:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "print-time"}), new DateField2());
                break;
            case 77:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "print-date"}), new DateField3());
                break;
            case 78:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "printed-by"}), new TextFixed7());
                break;
            case 79:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "title"}), new TextFixed());
                break;
            case 80:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "subject"}), new SubjectElement());
                break;
            case 81:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "keywords"}), new FixedTextField2());
                break;
            case 82:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "editing-cycles"}), new TextFixed6());
                break;
            case 83:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "editing-duration"}), new TextDurationField());
                break;
            case 84:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "modification-time"}), new TimeField());
                break;
            case 85:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "modification-date"}), new DateFieldProperties());
                break;
            case 86:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "creator"}), new FixedTextAttribute());
                break;
            case 87:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "page-count"}), new NumberStyle10());
                break;
            case 88:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "paragraph-count"}), new NumberFormatStyle());
                break;
            case 89:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "word-count"}), new NumberFormatElement2());
                break;
            case 90:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "character-count"}), new CharacterCountElement());
                break;
            case 91:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "table-count"}), new NumberFormat5());
                break;
            case 92:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "image-count"}), new ImageCountElement());
                break;
            case 93:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "object-count"}), new ObjectCountElement());
                break;
            case 94:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "database-display"}), new DatabaseTableRange());
                break;
            case 95:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "database-next"}), new DatabaseNextElement());
                break;
            case 96:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "database-row-select"}), new DatabaseRowSelectElement());
                break;
            case 97:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "database-row-number"}), new DatabaseRangeElement());
                break;
            case 98:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "database-name"}), new DatabaseRange());
                break;
            case 99:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "page-variable-set"}), new TextPage());
                break;
            case 100:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "page-variable-get"}), new NumberStyle4());
                break;
            case 101:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "placeholder"}), new PlaceholderElement());
                break;
            case 102:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "conditional-text"}), new ConditionalText());
                break;
            case 103:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "hidden-text"}), new TextCondition2());
                break;
            case 104:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "reference-ref"}), new TextReference());
                break;
            case 105:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-ref"}), new ReferenceElement3());
                break;
            case 106:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "note-ref"}), new NoteReference());
                break;
            case 107:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "sequence-ref"}), new TextReferenceMark());
                break;
            case 108:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "script"}), new Hyperlink6());
                break;
            case 109:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "execute-macro"}), new TextNamedItems());
                break;
            case 110:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "hidden-paragraph"}), new TextCondition());
                break;
            case 111:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "dde-connection"}), new ConnectionName());
                break;
            case 112:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "measure"}), new TextKindElement());
                break;
            case 113:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "table-formula"}), new FormulaElement2());
                break;
            case 114:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark-start"}), new TextHeading());
                break;
            case 115:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark-end"}), new TextIdElement());
                break;
            case 116:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark"}), new OutlineMark());
                break;
            case 117:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark-start"}), new TableOfContentsIndex3());
                break;
            case 118:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark-end"}), new SequenceMark());
                break;
            case 119:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark"}), new TextIndexEntry2());
                break;
            case 120:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark-start"}), new AlphabeticalIndexMarkStartElement());
                break;
            case 121:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark-end"}), new TextIdElement2());
                break;
            case 122:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark"}), new TextIndexEntry());
                break;
            case 123:
                element = new NamedObject(StringHelper.concat(new String[]{"text:", "bibliography-mark"}), new BibliographySource());
                break;
            case 124:
                element = new NamedObject(StringHelper.concat(new String[]{"presentation:", "header"}), new PresentationHeaderElement());
                break;
            case 125:
                element = new NamedObject(StringHelper.concat(new String[]{"presentation:", "footer"}), new PresentationFooterElement());
                break;
            case 126:
                element = new NamedObject(StringHelper.concat(new String[]{"presentation:", "date-time"}), new PresentationDateTimeElement());
                break;
            // _TEXT is accepted here, unlike in the reading loop, so a caller can append a text
            // run; the entry starts with StringHelper.DEFAULT_VALUE as its text.
            case 127:
                element = new NamedObject("_TEXT", StringHelper.DEFAULT_VALUE);
                break;
            default:
                // Throws the project's own Exception type, not java.lang.Exception, with the
                // rejected name appended, so parseLong("text:style-name") fails with Wrong
                // element: text:style-name. The throw comes before addItem, so nothing is added to
                // children on that path.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        // The child is appended at the end of the list, so it is written after every existing
        // child; this method offers no way to insert at another position.
        children.addItem(element);

        // The returned NamedObject is the same instance that was added to the list, so the value
        // object it holds is the one writeContent will later cast and write.
        return element;
    }

// Properties

    public final String getStyleName()
    {
        // Returns null when no text:style-name was read and none was set.
        return styleName;
    }

    /**
     * Passing null drops text:style-name from the next writeContent output, since null fields are
     * not written.
     */
    public final void setStyleName(String value)
    {
        styleName = value;
    }

    public final String getId()
    {
        // Null unless the reader supplied text:id when this instance was built.
        return id;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries changes what writeContent
     * writes. An added entry must use a name from elementNames and a value of the class that
     * name's writing branch casts to, or it is skipped or fails with a ClassCastException.
     */
    public final List<NamedObject> getChildren()
    {
        return children;
    }

}
