/*
 * Reads and writes one link element together with its mixed content, the same kind that is stored
 * under text:a when one link is nested in another. The reader constructor first takes nine link
 * attributes through a callback. It then walks the element's content and turns each recognized
 * child element into an object of a class chosen by its name, and each text-like node into a
 * String. All of these go, in document order, into one children list of name-value pairs.
 * ELEMENT_NAMES ties the paths together: the constructor, writeTo and addChild all switch on the
 * same index into that table, so a name's position decides both which class reads it and how it is
 * written back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Holds a link's attributes and its ordered children. readAttributes and writeTextValue are not
 * declared here, so they come from OoxmlHelper or one of its ancestors. Instances come either from
 * a reader positioned on the element or from the no-argument constructor followed by setters and
 * addChild.
 */
public class Hyperlink5 extends OoxmlHelper {
   /**
    * Value of office:name as read or set, stored verbatim. Null means the attribute is absent, and
    * writeTo then leaves it out. The same null-means-absent rule applies to title,
    * targetFrameName, styleName and visitedStyleName.
    */
   private String name;
   /**
    * Value of office:title, stored verbatim; it is null until the attribute is read, and writeTo
    * writes it only when it is not null.
    */
   private String title;
   /**
    * Value of xlink:href, kept as the raw attribute string with no parsing. Unlike the other
    * string fields, writeTo passes it to the writer without a null check.
    */
   private String href;
   /**
    * Code from LinkTypeConverter for xlink:type. initDefaults sets it to SIMPLE_TYPE, and writeTo
    * writes the attribute only when the code differs from that value. A link read with
    * xlink:type="simple" therefore comes back out with no xlink:type attribute.
    */
   private int type;
   /**
    * Code from ActuateConverter2 for xlink:actuate. 0 is both the default set by initDefaults and
    * the value writeTo treats as absent, so a link whose code is 0 is written without the
    * attribute.
    */
   private int actuate;
   /**
    * Value of office:target-frame-name, stored verbatim; null means absent and is not written.
    */
   private String targetFrameName;
   /**
    * Code from LinkShowConverter for xlink:show. It follows the same rule as actuate: 0 is the
    * default and is not written back.
    */
   private int show;
   /**
    * Value of text:style-name; null means absent and is not written.
    */
   private String styleName;
   /**
    * Value of text:visited-style-name; null means absent and is not written.
    */
   private String visitedStyleName;
   /**
    * Content in document order as NamedObject pairs. Each name is a qualified name equal to an
    * ELEMENT_NAMES entry, and each value is either an object of the class chosen for that name or
    * a String for text and text:sheet-name. writeTo casts every value by its name, so a pair whose
    * value has another class makes that cast fail. initDefaults creates the list, and no method
    * here ever replaces it.
    */
   private List<NamedObject> children;
   /**
    * The LinkTypeConverter code for "simple", computed once when the class loads. It is the type a
    * new link starts with and the one type value writeTo never writes out.
    */
   public static final int SIMPLE_TYPE = LinkTypeConverter.parse("simple");
   /**
    * Maps qualified names to positions, and the positions are what every switch in this class
    * tests. Entries 0 to 8 are attribute names, 9 to 132 are child element names, and 133 is the
    * "_TEXT" marker for text children. Inserting, removing or reordering an entry shifts every
    * index after it, so all three switches would then pair names with the wrong classes and cast
    * values to the wrong types. Adding a child kind means adding its entry and a matching case in
    * the constructor, writeTo and addChild.
    */
   private static final NameTable ELEMENT_NAMES = new NameTable(
         new String[]{
         "office:name",
         "office:title",
         "xlink:href",
         "xlink:type",
         "xlink:actuate",
         "office:target-frame-name",
         "xlink:show",
         "text:style-name",
         "text:visited-style-name",
         "office:event-listeners",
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
         "_TEXT"});

   /**
    * Builds the link from a reader that stands on its start element. Attributes are read first.
    * Then, unless the element is empty, its content is read up to the closing node. When the loop
    * ends, the reader stands on the node that stopped it, or on the start element itself if the
    * element was empty. The children list is filled in the order the nodes arrive.
    */
   public Hyperlink5(XmlReader2 reader) {
      // Defaults must be set before attributes are read, so that any attribute present overrides
      // them. Calling initDefaults after readAttributes would put type, actuate and show back to
      // their defaults and replace the children list with an empty one.
      this.initDefaults();
      // The callback receives each attribute's qualified name and value. Returning true reports
      // the attribute as handled by this class. Returning false reports it as not handled, and
      // readAttributes decides what happens to it next.
      this.readAttributes(reader, new AttributeHandler() {
         @Override
         public boolean handle(String key, String value) {
            // Only table indices 0 to 8 are attributes here. A key that matches a child element
            // name, or no entry at all, reaches default and returns false. For example
            // "xlink:type" has index 3 and is stored as a parsed code rather than as its text.
            switch (Hyperlink5.ELEMENT_NAMES.indexOf(key)) {
            case 0:
               // String attributes are stored exactly as given, with no trimming or checking.
               Hyperlink5.this.name = value;
               return true;
            case 1:
               Hyperlink5.this.title = value;
               return true;
            case 2:
               Hyperlink5.this.href = value;
               return true;
            case 3:
               // The text is converted through LinkTypeConverter so that writeTo can compare the
               // result with SIMPLE_TYPE. The original spelling is not kept, and writeTo formats
               // the code back to text.
               Hyperlink5.this.type = LinkTypeConverter.parse(value);
               return true;
            case 4:
               // Converted to a code by ActuateConverter2; writeTo writes it back through the same
               // converter only when the code is nonzero.
               Hyperlink5.this.actuate = ActuateConverter2.parse(value);
               return true;
            case 5:
               Hyperlink5.this.targetFrameName = value;
               return true;
            case 6:
               // Converted to a code by LinkShowConverter; writeTo writes it back through the same
               // converter only when the code is nonzero.
               Hyperlink5.this.show = LinkShowConverter.parse(value);
               return true;
            case 7:
               Hyperlink5.this.styleName = value;
               return true;
            case 8:
               Hyperlink5.this.visitedStyleName = value;
               return true;
            default:
               return false;
            }
         }
      });
      // An empty element has no content and no separate closing node. The loop is skipped, and the
      // reader is left on the start element for the caller.
      if (!reader.isEmptyElement()) {
         // The name is captured before any read, while the reader still stands on the start
         // element. The end test compares only the local name, so a node of type 15 with this
         // local name ends the loop whatever its prefix. A nested link never reaches that test:
         // its own constructor ends on its closing node, and the next read here moves past it
         // first.
         String startName = reader.getLocalName();
         // skipped starts false, so the first pass reads and moves off the start element onto the
         // first content node. If a skip lands at the end of input, the condition falls back to
         // read(), and its result decides whether the loop continues.
         boolean skipped = false;

         // after a skipped element the reader already stands on the next node, so it is not read again
         while ((skipped && !reader.isEof() || reader.read())
               && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getLocalName(), startName))) {
            // The flag is cleared at once, so only the single node right after a skip is examined
            // without reading. Every other pass advances the reader first.
            skipped = false;
            // Only nodes of type 1 are looked up as child elements. Their qualified name is built
            // from the prefix text, a colon and the local name, so matching goes by prefix
            // spelling, not by namespace. A child written with some other prefix, even one bound
            // to the same namespace, matches nothing and is skipped.
            if (reader.getNodeType() == 1) {
               // The switch has no cases for indices 0 to 8 or 133. An element whose built name
               // equals an attribute entry, such as "xlink:href", is therefore skipped like any
               // unknown element. The "_TEXT" entry can never match here, because every built name
               // contains a colon.
               switch (ELEMENT_NAMES.indexOf(StringHelper.concat(new String[]{reader.getPrefix(), ":", reader.getLocalName()}))) {
               // Every case follows the same pattern. The shared reader is passed to the child's
               // constructor, which reads the child's own content, and the child is appended under
               // a name spelled exactly like its table entry. writeTo looks that name up again, so
               // a name spelled differently here would store the child but write nothing for it.
               case 9:
                  EventListenerList eventListeners = new EventListenerList(reader);
                  // The event-listener list is filed under the office prefix, as its table entry
                  // is, and writeTo writes it back with prefix "office".
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"office:", "event-listeners"}), eventListeners));
                  break;
               case 10:
                  TextColumn textColumn = new TextColumn(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "s"}), textColumn));
                  break;
               case 11:
                  TabReference tabReference = new TabReference(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "tab"}), tabReference));
                  break;
               case 12:
                  LineBreakElement lineBreakElement = new LineBreakElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "line-break"}), lineBreakElement));
                  break;
               case 13:
                  SoftPageBreakElement softPageBreakElement = new SoftPageBreakElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "soft-page-break"}), softPageBreakElement));
                  break;
               case 14:
                  TextSpan textSpan = new TextSpan(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "span"}), textSpan));
                  break;
               case 15:
                  // A nested link recurses into this same constructor on the same reader and stops
                  // on the nested link's closing node. The continue then triggers a read that
                  // moves past that node, so the outer loop's end test never sees it, even though
                  // its local name equals startName.
                  Hyperlink5 hyperlink = new Hyperlink5(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "a"}), hyperlink));
                  break;
               case 16:
                  TextName bookmark = new TextName(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark"}), bookmark));
                  break;
               case 17:
                  NamedTextElement bookmarkStart = new NamedTextElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-start"}), bookmarkStart));
                  break;
               case 18:
                  TextNameElement2 bookMarkEnd = new TextNameElement2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-end"}), bookMarkEnd));
                  break;
               case 19:
                  ReferenceMarkElement referenceMark = new ReferenceMarkElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark"}), referenceMark));
                  break;
               case 20:
                  TextNameElement referenceMarkStart = new TextNameElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark-start"}), referenceMarkStart));
                  break;
               case 21:
                  NamedElement2 referenceMarkEnd = new NamedElement2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark-end"}), referenceMarkEnd));
                  break;
               case 22:
                  Footnote2 note = new Footnote2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "note"}), note));
                  break;
               case 23:
                  RubyElement2 ruby = new RubyElement2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "ruby"}), ruby));
                  break;
               case 24:
                  // The annotation is filed under the office prefix even though it sits among text
                  // content. writeTo pairs it with prefix "office" and the ShapeElement class.
                  ShapeElement annotation = new ShapeElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"office:", "annotation"}), annotation));
                  break;
               case 25:
                  ChangeIdElement changeIdElement = new ChangeIdElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "change-marks"}), changeIdElement));
                  break;
               case 26:
                  RectShape rectShape = new RectShape(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "rect"}), rectShape));
                  break;
               case 27:
                  DrawLine drawLine = new DrawLine(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "line"}), drawLine));
                  break;
               case 28:
                  DrawShapeElement3 drawShapeElement = new DrawShapeElement3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "polyline"}), drawShapeElement));
                  break;
               case 29:
                  DrawPolygon polygon = new DrawPolygon(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "polygon"}), polygon));
                  break;
               case 30:
                  DrawShapeElement regularPolygon = new DrawShapeElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "regular-polygon"}), regularPolygon));
                  break;
               case 31:
                  PathElement pathElement = new PathElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "path"}), pathElement));
                  break;
               case 32:
                  DrawShape circle = new DrawShape(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "circle"}), circle));
                  break;
               case 33:
                  OdfShape ellipse = new OdfShape(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "ellipse"}), ellipse));
                  break;
               case 34:
                  GroupShape3 group = new GroupShape3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "g"}), group));
                  break;
               case 35:
                  DrawShapeProperties3 thumbnail = new DrawShapeProperties3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "page-thumbnail"}), thumbnail));
                  break;
               case 36:
                  DrawFrame5 frame = new DrawFrame5(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "frame"}), frame));
                  break;
               case 37:
                  DrawShape3 drawShape = new DrawShape3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "measure"}), drawShape));
                  break;
               case 38:
                  DrawCaption caption = new DrawCaption(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "caption"}), caption));
                  break;
               case 39:
                  ConnectorElement connector = new ConnectorElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "connector"}), connector));
                  break;
               case 40:
                  ControlShape control = new ControlShape(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "control"}), control));
                  break;
               case 41:
                  Scene3D scene = new Scene3D(reader);
                  // dr3d:scene is the only entry with the dr3d prefix. Reading matches it by that
                  // exact prefix text, and writeTo must write it back with "dr3d" for the name to
                  // survive a round trip.
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"dr3d:", "scene"}), scene));
                  break;
               case 42:
                  CustomShape customShape = new CustomShape(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "custom-shape"}), customShape));
                  break;
               case 43:
                  // draw:a has the same local name as text:a but its own table entry and class.
                  // The lookup uses the full prefixed name, so a drawing link is built as a
                  // HyperlinkElement and never recurses into this class.
                  HyperlinkElement drawA = new HyperlinkElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"draw:", "a"}), drawA));
                  break;
               case 44:
                  DateField4 date = new DateField4(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "date"}), date));
                  break;
               case 45:
                  TimeFieldElement time = new TimeFieldElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "time"}), time));
                  break;
               case 46:
                  NumberFormat2 pageNumber = new NumberFormat2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "page-number"}), pageNumber));
                  break;
               case 47:
                  PageNumberField pageContinuation = new PageNumberField(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "page-continuation"}), pageContinuation));
                  break;
               case 48:
                  FixedText senderFirstName = new FixedText(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-firstname"}), senderFirstName));
                  break;
               case 49:
                  FixedText3 senderLastName = new FixedText3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-lastname"}), senderLastName));
                  break;
               case 50:
                  FixedTextField5 senderInitials = new FixedTextField5(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-initials"}), senderInitials));
                  break;
               case 51:
                  TextFixedElement senderTitle = new TextFixedElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-title"}), senderTitle));
                  break;
               case 52:
                  TextFixed5 senderPosition = new TextFixed5(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-position"}), senderPosition));
                  break;
               case 53:
                  TextFixed2 senderEmail = new TextFixed2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-email"}), senderEmail));
                  break;
               case 54:
                  FixedTextField senderPhonePrivate = new FixedTextField(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-phone-private"}), senderPhonePrivate));
                  break;
               case 55:
                  SenderFaxElement senderFax = new SenderFaxElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-fax"}), senderFax));
                  break;
               case 56:
                  TextFixed3 senderCompany = new TextFixed3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-company"}), senderCompany));
                  break;
               case 57:
                  TextFixedElement2 senderPhoneWork = new TextFixedElement2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-phone-work"}), senderPhoneWork));
                  break;
               case 58:
                  FixedTextElement senderStreet = new FixedTextElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-street"}), senderStreet));
                  break;
               case 59:
                  TextFixedElement3 senderCity = new TextFixedElement3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-city"}), senderCity));
                  break;
               case 60:
                  TextFixed4 senderPostalCode = new TextFixed4(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-postal-code"}), senderPostalCode));
                  break;
               case 61:
                  SenderCountryElement senderCountry = new SenderCountryElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-country"}), senderCountry));
                  break;
               case 62:
                  FixedText4 senderStateOrProvince = new FixedText4(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sender-state-or-province"}), senderStateOrProvince));
                  break;
               case 63:
                  FixedTextField3 authorName = new FixedTextField3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "author-name"}), authorName));
                  break;
               case 64:
                  AuthorInitialsElement authorInitials = new AuthorInitialsElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "author-initials"}), authorInitials));
                  break;
               case 65:
                  TextOutlineStyle textOutlineStyle = new TextOutlineStyle(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "chapter"}), textOutlineStyle));
                  break;
               case 66:
                  TextFormat fileName = new TextFormat(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "file-name"}), fileName));
                  break;
               case 67:
                  TextDisplayElement templateName = new TextDisplayElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "template-name"}), templateName));
                  break;
               case 68:
                  // Unlike the other cases, no object is built. Unless the element is empty, the
                  // next node is read and its value is kept as a plain String, so the stored value
                  // is whatever that node holds, for example a text node's content.
                  String sheetName = StringHelper.EMPTY;
                  // An empty sheet-name element has no content to read, so no read is made here
                  // and the stored value stays StringHelper.EMPTY.
                  if (!reader.isEmptyElement()) {
                     // Only one node is read, and its value is kept. For example, a sheet-name
                     // that contains just the text Sheet1 stores Sheet1, and the reader is left on
                     // that text node. The loop's next read then moves on from there, not from the
                     // sheet-name's closing node.
                     reader.read();
                     sheetName = reader.getValue();
                  }
                  // The value is a String rather than an element object. writeTo hands it to
                  // writeTextValue instead of calling a write method on it, and addChild likewise
                  // stores a String for this name.
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sheet-name"}), sheetName));
                  break;
               case 69:
                  CellValueElement cellValueElement = new CellValueElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "variable-set"}), cellValueElement));
                  break;
               case 70:
                  TextVariableDecl textVariableDecl = new TextVariableDecl(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "variable-get"}), textVariableDecl));
                  break;
               case 71:
                  NamedCellValue namedCellValue = new NamedCellValue(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "variable-input"}), namedCellValue));
                  break;
               case 72:
                  TextNameElement3 textNameElement3 = new TextNameElement3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-field-get"}), textNameElement3));
                  break;
               case 73:
                  DataStyleReference dataStyleReference = new DataStyleReference(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-field-input"}), dataStyleReference));
                  break;
               case 74:
                  NumberSequenceDecl numberSequenceDecl = new NumberSequenceDecl(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sequence"}), numberSequenceDecl));
                  break;
               case 75:
                  CellFormulaElement expression = new CellFormulaElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "expression"}), expression));
                  break;
               case 76:
                  TextDescription textDescription = new TextDescription(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "text-input"}), textDescription));
                  break;
               case 77:
                  FixedText2 initialCreator = new FixedText2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "initial-creator"}), initialCreator));
                  break;
               case 78:
                  TextDateField creationDate = new TextDateField(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "creation-date"}), creationDate));
                  break;
               case 79:
                  TextTimeFieldElement creationTime = new TextTimeFieldElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "creation-time"}), creationTime));
                  break;
               case 80:
                  FixedTextField4 description = new FixedTextField4(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "description"}), description));
                  break;
               case 81:
                  CellBooleanElement userDefined = new CellBooleanElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-defined"}), userDefined));
                  break;
               case 82:
                  DateField2 printTime = new DateField2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "print-time"}), printTime));
                  break;
               case 83:
                  DateField3 printDate = new DateField3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "print-date"}), printDate));
                  break;
               case 84:
                  TextFixed7 printedBy = new TextFixed7(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "printed-by"}), printedBy));
                  break;
               case 85:
                  TextFixed title = new TextFixed(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "title"}), title));
                  break;
               case 86:
                  SubjectElement subject = new SubjectElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "subject"}), subject));
                  break;
               case 87:
                  FixedTextField2 keywords = new FixedTextField2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "keywords"}), keywords));
                  break;
               case 88:
                  TextFixed6 editingCycles = new TextFixed6(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "editing-cycles"}), editingCycles));
                  break;
               case 89:
                  TextDurationField editingDuration = new TextDurationField(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "editing-duration"}), editingDuration));
                  break;
               case 90:
                  TimeField modificationTime = new TimeField(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "modification-time"}), modificationTime));
                  break;
               case 91:
                  DateFieldProperties modificationDate = new DateFieldProperties(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "modification-date"}), modificationDate));
                  break;
               case 92:
                  FixedTextAttribute creator = new FixedTextAttribute(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "creator"}), creator));
                  break;
               case 93:
                  NumberStyle10 pageCount = new NumberStyle10(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "page-count"}), pageCount));
                  break;
               case 94:
                  NumberFormatStyle paragraphCount = new NumberFormatStyle(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "paragraph-count"}), paragraphCount));
                  break;
               case 95:
                  NumberFormatElement2 wordCount = new NumberFormatElement2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "word-count"}), wordCount));
                  break;
               case 96:
                  CharacterCountElement characterCount = new CharacterCountElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "character-count"}), characterCount));
                  break;
               case 97:
                  NumberFormat5 tableCount = new NumberFormat5(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "table-count"}), tableCount));
                  break;
               case 98:
                  ImageCountElement imageCount = new ImageCountElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "image-count"}), imageCount));
                  break;
               case 99:
                  ObjectCountElement objectCount = new ObjectCountElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "object-count"}), objectCount));
                  break;
               case 100:
                  DatabaseTableRange databaseDisplay = new DatabaseTableRange(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "database-display"}), databaseDisplay));
                  break;
               case 101:
                  DatabaseNextElement databaseNext = new DatabaseNextElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "database-next"}), databaseNext));
                  break;
               case 102:
                  DatabaseRowSelectElement databaseRowSelect = new DatabaseRowSelectElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "database-row-select"}), databaseRowSelect));
                  break;
               case 103:
                  DatabaseRangeElement databaseRowNumber = new DatabaseRangeElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "database-row-number"}), databaseRowNumber));
                  break;
               case 104:
                  DatabaseRange databaseName = new DatabaseRange(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "database-name"}), databaseName));
                  break;
               case 105:
                  TextPage textPage = new TextPage(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "page-variable-set"}), textPage));
                  break;
               case 106:
                  NumberStyle4 pageVariableGet = new NumberStyle4(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "page-variable-get"}), pageVariableGet));
                  break;
               case 107:
                  PlaceholderElement placeholder = new PlaceholderElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "placeholder"}), placeholder));
                  break;
               case 108:
                  ConditionalText conditionalText = new ConditionalText(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "conditional-text"}), conditionalText));
                  break;
               case 109:
                  TextCondition2 textCondition2 = new TextCondition2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "hidden-text"}), textCondition2));
                  break;
               case 110:
                  TextReference referenceRef = new TextReference(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "reference-ref"}), referenceRef));
                  break;
               case 111:
                  ReferenceElement3 bookmarkRef = new ReferenceElement3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-ref"}), bookmarkRef));
                  break;
               case 112:
                  NoteReference noteRef = new NoteReference(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "note-ref"}), noteRef));
                  break;
               case 113:
                  TextReferenceMark sequenceRef = new TextReferenceMark(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "sequence-ref"}), sequenceRef));
                  break;
               case 114:
                  // text:script is read by Hyperlink6, a separate class from this one. Only the
                  // table name pairs the two, and writeTo casts to Hyperlink6 for this index.
                  Hyperlink6 script = new Hyperlink6(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "script"}), script));
                  break;
               case 115:
                  TextNamedItems executeMacro = new TextNamedItems(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "execute-macro"}), executeMacro));
                  break;
               case 116:
                  TextCondition textCondition = new TextCondition(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "hidden-paragraph"}), textCondition));
                  break;
               case 117:
                  ConnectionName ddeConnection = new ConnectionName(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "dde-connection"}), ddeConnection));
                  break;
               case 118:
                  TextKindElement measure = new TextKindElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "measure"}), measure));
                  break;
               case 119:
                  FormulaElement2 tableFormula = new FormulaElement2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "table-formula"}), tableFormula));
                  break;
               case 120:
                  TextHeading tocMarkStart = new TextHeading(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark-start"}), tocMarkStart));
                  break;
               case 121:
                  TextIdElement tocMarkEnd = new TextIdElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark-end"}), tocMarkEnd));
                  break;
               case 122:
                  OutlineMark tocMark = new OutlineMark(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark"}), tocMark));
                  break;
               case 123:
                  TableOfContentsIndex3 userIndexMarkStart = new TableOfContentsIndex3(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark-start"}), userIndexMarkStart));
                  break;
               case 124:
                  SequenceMark userIndexMarkEnd = new SequenceMark(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark-end"}), userIndexMarkEnd));
                  break;
               case 125:
                  TextIndexEntry2 userIndexMark = new TextIndexEntry2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark"}), userIndexMark));
                  break;
               case 126:
                  AlphabeticalIndexMarkStartElement alphabeticalIndexMarkStart = new AlphabeticalIndexMarkStartElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark-start"}), alphabeticalIndexMarkStart));
                  break;
               case 127:
                  TextIdElement2 alphabeticalIndexMarkEnd = new TextIdElement2(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark-end"}), alphabeticalIndexMarkEnd));
                  break;
               case 128:
                  TextIndexEntry alphabeticalIndexMark = new TextIndexEntry(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark"}), alphabeticalIndexMark));
                  break;
               case 129:
                  BibliographySource bibliographyMark = new BibliographySource(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"text:", "bibliography-mark"}), bibliographyMark));
                  break;
               case 130:
                  // The last three element entries use the presentation prefix and are written
                  // back with "presentation". After them the table holds only the "_TEXT" marker,
                  // which is reached from text nodes and never from an element.
                  PresentationHeaderElement header = new PresentationHeaderElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"presentation:", "header"}), header));
                  break;
               case 131:
                  PresentationFooterElement footer = new PresentationFooterElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"presentation:", "footer"}), footer));
                  break;
               case 132:
                  PresentationDateTimeElement dateTime = new PresentationDateTimeElement(reader);
                  this.children.addItem(new NamedObject(StringHelper.concat(new String[]{"presentation:", "date-time"}), dateTime));
                  break;
               // Unrecognized elements, attribute-named elements and elements with an unlisted
               // prefix all land here. Nothing is stored for them, so they do not appear when the
               // link is written again.
               default:
                  reader.skip();
                  skipped = true;
               }
               // Control returns to the loop test after every type-1 node, whether it was stored
               // or skipped. The text check below therefore runs only for nodes of other types.
               continue;
            }

            // Nodes of types 3, 13 and 14 are stored as text children with their raw value under
            // "_TEXT", index 133, which writeTo emits with writeString at the same position. Any
            // other node type is passed over without being stored.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
               String text = reader.getValue();
               this.children.addItem(new NamedObject("_TEXT", text));
            }
         }
      }

   }

   /**
    * Builds an empty link for code that fills it through setHref, setType and addChild. It runs
    * the same defaults as the reader constructor, so children is ready, type is SIMPLE_TYPE, and
    * every string attribute is null. addChild uses this constructor for a nested text:a.
    */
   public Hyperlink5() {
      this.initDefaults();
   }

   /**
    * Sets the values writeTo treats as absent: type becomes SIMPLE_TYPE, and actuate and show
    * become 0. It also creates the children list, which the constructor loop, writeTo, addChild
    * and getChildren all use without checking for null. The string fields are left null, which
    * means absent.
    */
   private void initDefaults() {
      this.type = SIMPLE_TYPE;
      this.actuate = 0;
      this.show = 0;
      this.children = new List();
   }

   /**
    * Writes the link as an element named by the prefix and localName passed in, not by any stored
    * name, so the parent chooses the name. Attributes go first, then the children in list order,
    * then the end tag. Example: a link built with the no-argument constructor, setHref("x") and
    * addChild("text:tab") writes the start tag, xlink:href, and then the tab. No xlink:type is
    * written, because type is still SIMPLE_TYPE.
    */
   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.writeStartElement(prefix, localName, null);
      // Only null suppresses a string attribute; an empty string is not null and is written.
      if (this.name != null) {
         writer.writeMappedAttribute("office:name", this.name);
      }

      if (this.title != null) {
         writer.writeMappedAttribute("office:title", this.title);
      }

      // href has no null check. Whatever it holds, including null on a link whose href was never
      // read or set, is passed straight to the writer.
      writer.writeMappedAttribute("xlink:href", this.href);
      // The comparison is on the parsed code. A link read with xlink:type="simple" holds
      // SIMPLE_TYPE and is written without the attribute. Any other code is formatted back through
      // LinkTypeConverter.format.
      if (this.type != SIMPLE_TYPE) {
         writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(this.type));
      }

      // 0 is the default from initDefaults, so an actuate that was never read or set is not
      // written. Nonzero codes are turned back into text by ActuateConverter2.format.
      if (this.actuate != 0) {
         writer.writeMappedAttribute("xlink:actuate", ActuateConverter2.format(this.actuate));
      }

      if (this.targetFrameName != null) {
         writer.writeMappedAttribute("office:target-frame-name", this.targetFrameName);
      }

      // Follows the same rule as actuate: 0 means absent, and a nonzero code is formatted by
      // LinkShowConverter.
      if (this.show != 0) {
         writer.writeMappedAttribute("xlink:show", LinkShowConverter.format(this.show));
      }

      if (this.styleName != null) {
         writer.writeMappedAttribute("text:style-name", this.styleName);
      }

      if (this.visitedStyleName != null) {
         writer.writeMappedAttribute("text:visited-style-name", this.visitedStyleName);
      }

      // A plain Iterator is used together with the finally block below. If the list's iterator
      // implements IDisposable, it is disposed even when a child's write throws partway through
      // the list.
      Iterator iteratorObj = this.children.iterator();

      try {
         while (iteratorObj.hasNext()) {
            NamedObject child = (NamedObject)iteratorObj.next();
            // The table that named each child when it was read or added now picks how it is
            // written. The cast is to the class that the constructor and addChild pair with that
            // name, so a NamedObject added through getChildren with a mismatched value fails here
            // with a ClassCastException. The switch has no default, so a name with no case, such
            // as an attribute entry or a name missing from the table, writes nothing.
            switch (ELEMENT_NAMES.indexOf(child.getName())) {
            // Each case writes the child with the prefix and local name that together spell its
            // table entry. The method called varies by class: writeElement, writeTo, write,
            // writeContent or writeXml.
            case 9:
               ((EventListenerList)child.getValue()).writeElement("office", writer, "event-listeners");
               break;
            case 10:
               ((TextColumn)child.getValue()).writeElement("text", writer, "s");
               break;
            case 11:
               ((TabReference)child.getValue()).writeTo("text", writer, "tab");
               break;
            case 12:
               ((LineBreakElement)child.getValue()).writeTo("text", writer, "line-break");
               break;
            case 13:
               ((SoftPageBreakElement)child.getValue()).writeTo("text", writer, "soft-page-break");
               break;
            case 14:
               ((TextSpan)child.getValue()).write("text", writer, "span");
               break;
            // A nested link calls back into this method with "text" and "a", so the nesting in the
            // output matches the nesting built when reading or through addChild.
            case 15:
               ((Hyperlink5)child.getValue()).writeTo("text", writer, "a");
               break;
            case 16:
               ((TextName)child.getValue()).writeTo("text", writer, "bookmark");
               break;
            case 17:
               ((NamedTextElement)child.getValue()).writeElement("text", writer, "bookmark-start");
               break;
            case 18:
               ((TextNameElement2)child.getValue()).writeElement("text", writer, "bookmark-end");
               break;
            case 19:
               ((ReferenceMarkElement)child.getValue()).writeTo("text", writer, "reference-mark");
               break;
            case 20:
               ((TextNameElement)child.getValue()).writeTo("text", writer, "reference-mark-start");
               break;
            case 21:
               ((NamedElement2)child.getValue()).writeElement("text", writer, "reference-mark-end");
               break;
            case 22:
               ((Footnote2)child.getValue()).writeElement("text", writer, "note");
               break;
            case 23:
               ((RubyElement2)child.getValue()).writeTo("text", writer, "ruby");
               break;
            case 24:
               ((ShapeElement)child.getValue()).writeContent("office", writer, "annotation");
               break;
            case 25:
               ((ChangeIdElement)child.getValue()).writeTo("text", writer, "change-marks");
               break;
            case 26:
               ((RectShape)child.getValue()).writeElement("draw", writer, "rect");
               break;
            case 27:
               ((DrawLine)child.getValue()).writeContent("draw", writer, "line");
               break;
            case 28:
               ((DrawShapeElement3)child.getValue()).writeElement("draw", writer, "polyline");
               break;
            case 29:
               ((DrawPolygon)child.getValue()).write("draw", writer, "polygon");
               break;
            case 30:
               ((DrawShapeElement)child.getValue()).writeTo("draw", writer, "regular-polygon");
               break;
            case 31:
               ((PathElement)child.getValue()).writeTo("draw", writer, "path");
               break;
            case 32:
               ((DrawShape)child.getValue()).writeTo("draw", writer, "circle");
               break;
            case 33:
               ((OdfShape)child.getValue()).writeContent("draw", writer, "ellipse");
               break;
            case 34:
               ((GroupShape3)child.getValue()).writeTo("draw", writer, "g");
               break;
            case 35:
               ((DrawShapeProperties3)child.getValue()).writeXml("draw", writer, "page-thumbnail");
               break;
            case 36:
               ((DrawFrame5)child.getValue()).write("draw", writer, "frame");
               break;
            case 37:
               ((DrawShape3)child.getValue()).writeTo("draw", writer, "measure");
               break;
            case 38:
               ((DrawCaption)child.getValue()).writeElement("draw", writer, "caption");
               break;
            case 39:
               ((ConnectorElement)child.getValue()).writeTo("draw", writer, "connector");
               break;
            case 40:
               ((ControlShape)child.getValue()).writeTo("draw", writer, "control");
               break;
            case 41:
               ((Scene3D)child.getValue()).writeTo("dr3d", writer, "scene");
               break;
            case 42:
               ((CustomShape)child.getValue()).writeElement("draw", writer, "custom-shape");
               break;
            case 43:
               ((HyperlinkElement)child.getValue()).writeContent("draw", writer, "a");
               break;
            case 44:
               ((DateField4)child.getValue()).writeTo("text", writer, "date");
               break;
            case 45:
               ((TimeFieldElement)child.getValue()).writeElement("text", writer, "time");
               break;
            case 46:
               ((NumberFormat2)child.getValue()).writeTo("text", writer, "page-number");
               break;
            case 47:
               ((PageNumberField)child.getValue()).writeTo("text", writer, "page-continuation");
               break;
            case 48:
               ((FixedText)child.getValue()).writeTo("text", writer, "sender-firstname");
               break;
            case 49:
               ((FixedText3)child.getValue()).writeContent("text", writer, "sender-lastname");
               break;
            case 50:
               ((FixedTextField5)child.getValue()).writeTo("text", writer, "sender-initials");
               break;
            case 51:
               ((TextFixedElement)child.getValue()).writeTo("text", writer, "sender-title");
               break;
            case 52:
               ((TextFixed5)child.getValue()).writeTo("text", writer, "sender-position");
               break;
            case 53:
               ((TextFixed2)child.getValue()).writeTo("text", writer, "sender-email");
               break;
            case 54:
               ((FixedTextField)child.getValue()).writeTo("text", writer, "sender-phone-private");
               break;
            case 55:
               ((SenderFaxElement)child.getValue()).writeTo("text", writer, "sender-fax");
               break;
            case 56:
               ((TextFixed3)child.getValue()).writeTo("text", writer, "sender-company");
               break;
            case 57:
               ((TextFixedElement2)child.getValue()).writeTo("text", writer, "sender-phone-work");
               break;
            case 58:
               ((FixedTextElement)child.getValue()).writeTo("text", writer, "sender-street");
               break;
            case 59:
               ((TextFixedElement3)child.getValue()).writeTo("text", writer, "sender-city");
               break;
            case 60:
               ((TextFixed4)child.getValue()).writeTo("text", writer, "sender-postal-code");
               break;
            case 61:
               ((SenderCountryElement)child.getValue()).writeTo("text", writer, "sender-country");
               break;
            case 62:
               ((FixedText4)child.getValue()).write("text", writer, "sender-state-or-province");
               break;
            case 63:
               ((FixedTextField3)child.getValue()).writeTo("text", writer, "author-name");
               break;
            case 64:
               ((AuthorInitialsElement)child.getValue()).writeTo("text", writer, "author-initials");
               break;
            case 65:
               ((TextOutlineStyle)child.getValue()).writeTo("text", writer, "chapter");
               break;
            case 66:
               ((TextFormat)child.getValue()).writeElement("text", writer, "file-name");
               break;
            case 67:
               ((TextDisplayElement)child.getValue()).write("text", writer, "template-name");
               break;
            case 68:
               // Sheet names are plain Strings, so they are written through the inherited
               // writeTextValue rather than by an element object. The value is either the node
               // value kept by the constructor or the empty String that addChild stores.
               this.writeTextValue("text", writer, "sheet-name", (String)child.getValue(), false);
               break;
            case 69:
               ((CellValueElement)child.getValue()).writeElement("text", writer, "variable-set");
               break;
            case 70:
               ((TextVariableDecl)child.getValue()).writeContent("text", writer, "variable-get");
               break;
            case 71:
               ((NamedCellValue)child.getValue()).writeElement("text", writer, "variable-input");
               break;
            case 72:
               ((TextNameElement3)child.getValue()).writeTo("text", writer, "user-field-get");
               break;
            case 73:
               ((DataStyleReference)child.getValue()).writeTo("text", writer, "user-field-input");
               break;
            case 74:
               ((NumberSequenceDecl)child.getValue()).writeTo("text", writer, "sequence");
               break;
            case 75:
               ((CellFormulaElement)child.getValue()).writeElement("text", writer, "expression");
               break;
            case 76:
               ((TextDescription)child.getValue()).writeTo("text", writer, "text-input");
               break;
            case 77:
               ((FixedText2)child.getValue()).writeTo("text", writer, "initial-creator");
               break;
            case 78:
               ((TextDateField)child.getValue()).writeTo("text", writer, "creation-date");
               break;
            case 79:
               ((TextTimeFieldElement)child.getValue()).writeTo("text", writer, "creation-time");
               break;
            case 80:
               ((FixedTextField4)child.getValue()).writeTo("text", writer, "description");
               break;
            case 81:
               ((CellBooleanElement)child.getValue()).writeElement("text", writer, "user-defined");
               break;
            case 82:
               ((DateField2)child.getValue()).writeContent("text", writer, "print-time");
               break;
            case 83:
               ((DateField3)child.getValue()).writeTo("text", writer, "print-date");
               break;
            case 84:
               ((TextFixed7)child.getValue()).write("text", writer, "printed-by");
               break;
            case 85:
               ((TextFixed)child.getValue()).writeTo("text", writer, "title");
               break;
            case 86:
               ((SubjectElement)child.getValue()).writeTo("text", writer, "subject");
               break;
            case 87:
               ((FixedTextField2)child.getValue()).write("text", writer, "keywords");
               break;
            case 88:
               ((TextFixed6)child.getValue()).writeTo("text", writer, "editing-cycles");
               break;
            case 89:
               ((TextDurationField)child.getValue()).writeContent("text", writer, "editing-duration");
               break;
            case 90:
               ((TimeField)child.getValue()).writeTo("text", writer, "modification-time");
               break;
            case 91:
               ((DateFieldProperties)child.getValue()).writeContent("text", writer, "modification-date");
               break;
            case 92:
               ((FixedTextAttribute)child.getValue()).writeTo("text", writer, "creator");
               break;
            case 93:
               ((NumberStyle10)child.getValue()).writeContent("text", writer, "page-count");
               break;
            case 94:
               ((NumberFormatStyle)child.getValue()).write("text", writer, "paragraph-count");
               break;
            case 95:
               ((NumberFormatElement2)child.getValue()).writeTo("text", writer, "word-count");
               break;
            case 96:
               ((CharacterCountElement)child.getValue()).writeTo("text", writer, "character-count");
               break;
            case 97:
               ((NumberFormat5)child.getValue()).writeTo("text", writer, "table-count");
               break;
            case 98:
               ((ImageCountElement)child.getValue()).writeTo("text", writer, "image-count");
               break;
            case 99:
               ((ObjectCountElement)child.getValue()).writeTo("text", writer, "object-count");
               break;
            case 100:
               ((DatabaseTableRange)child.getValue()).writeElement("text", writer, "database-display");
               break;
            case 101:
               ((DatabaseNextElement)child.getValue()).writeTo("text", writer, "database-next");
               break;
            case 102:
               ((DatabaseRowSelectElement)child.getValue()).writeTo("text", writer, "database-row-select");
               break;
            case 103:
               ((DatabaseRangeElement)child.getValue()).writeContent("text", writer, "database-row-number");
               break;
            case 104:
               ((DatabaseRange)child.getValue()).writeTo("text", writer, "database-name");
               break;
            case 105:
               ((TextPage)child.getValue()).writeTo("text", writer, "page-variable-set");
               break;
            case 106:
               ((NumberStyle4)child.getValue()).writeElement("text", writer, "page-variable-get");
               break;
            case 107:
               ((PlaceholderElement)child.getValue()).writeElement("text", writer, "placeholder");
               break;
            case 108:
               ((ConditionalText)child.getValue()).writeTo("text", writer, "conditional-text");
               break;
            case 109:
               ((TextCondition2)child.getValue()).writeTo("text", writer, "hidden-text");
               break;
            case 110:
               ((TextReference)child.getValue()).writeElement("text", writer, "reference-ref");
               break;
            case 111:
               ((ReferenceElement3)child.getValue()).writeTo("text", writer, "bookmark-ref");
               break;
            case 112:
               ((NoteReference)child.getValue()).writeTo("text", writer, "note-ref");
               break;
            case 113:
               ((TextReferenceMark)child.getValue()).writeTo("text", writer, "sequence-ref");
               break;
            case 114:
               ((Hyperlink6)child.getValue()).writeElement("text", writer, "script");
               break;
            case 115:
               ((TextNamedItems)child.getValue()).writeTo("text", writer, "execute-macro");
               break;
            case 116:
               ((TextCondition)child.getValue()).writeTo("text", writer, "hidden-paragraph");
               break;
            case 117:
               ((ConnectionName)child.getValue()).writeTo("text", writer, "dde-connection");
               break;
            case 118:
               ((TextKindElement)child.getValue()).writeXml("text", writer, "measure");
               break;
            case 119:
               ((FormulaElement2)child.getValue()).write("text", writer, "table-formula");
               break;
            case 120:
               ((TextHeading)child.getValue()).writeContent("text", writer, "toc-mark-start");
               break;
            case 121:
               ((TextIdElement)child.getValue()).writeTo("text", writer, "toc-mark-end");
               break;
            case 122:
               ((OutlineMark)child.getValue()).writeTo("text", writer, "toc-mark");
               break;
            case 123:
               ((TableOfContentsIndex3)child.getValue()).writeTo("text", writer, "user-index-mark-start");
               break;
            case 124:
               ((SequenceMark)child.getValue()).writeTo("text", writer, "user-index-mark-end");
               break;
            case 125:
               ((TextIndexEntry2)child.getValue()).write("text", writer, "user-index-mark");
               break;
            case 126:
               ((AlphabeticalIndexMarkStartElement)child.getValue()).writeTo("text", writer, "alphabetical-index-mark-start");
               break;
            case 127:
               ((TextIdElement2)child.getValue()).writeTo("text", writer, "alphabetical-index-mark-end");
               break;
            case 128:
               ((TextIndexEntry)child.getValue()).writeTo("text", writer, "alphabetical-index-mark");
               break;
            case 129:
               ((BibliographySource)child.getValue()).writeTo("text", writer, "bibliography-mark");
               break;
            case 130:
               ((PresentationHeaderElement)child.getValue()).writeElement("presentation", writer, "header");
               break;
            case 131:
               ((PresentationFooterElement)child.getValue()).writeElement("presentation", writer, "footer");
               break;
            case 132:
               ((PresentationDateTimeElement)child.getValue()).writeTo("presentation", writer, "date-time");
               break;
            // Text children hold a String and are written as character content at their place in
            // the list. Text and elements are therefore interleaved in the same order they were
            // read or added.
            case 133:
               writer.writeString((String)child.getValue());
            }
         }
      } finally {
         // Disposal is checked at run time because the iterator's concrete type is not fixed here.
         // An iterator that does not implement IDisposable is simply left alone.
         if (ObjectCasts.isDisposable(iteratorObj, IDisposable.class)) {
            ((IDisposable)iteratorObj).dispose();
         }

      }

      // Closes the element opened at the top. It is written only after all attributes and
      // children, and after the iterator has been released.
      writer.writeEndElement();
   }

   /**
    * Creates an empty child for a qualified name, appends it to the end of children and returns
    * the pair so the caller can fill it in. The name must equal a table entry exactly, including
    * the prefix. Attribute names (indices 0 to 8) and unknown names throw with the message "Wrong
    * element: " followed by the name. Example: addChild("text:tab") finds index 11 and appends a
    * NamedObject that holds a new TabReference.
    */
   public final NamedObject addChild(String name) {
      NamedObject child;
      switch (ELEMENT_NAMES.indexOf(name)) {
      // The stored name is rebuilt from literal parts instead of reusing the argument. It spells
      // the same table entry, so writeTo finds the same index the caller asked for.
      case 9:
         child = new NamedObject(StringHelper.concat(new String[]{"office:", "event-listeners"}), new EventListenerList());
         break;
      case 10:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "s"}), new TextColumn());
         break;
      case 11:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "tab"}), new TabReference());
         break;
      case 12:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "line-break"}), new LineBreakElement());
         break;
      case 13:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "soft-page-break"}), new SoftPageBreakElement());
         break;
      case 14:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "span"}), new TextSpan());
         break;
      // A nested link is created through the no-argument constructor. It has default attributes
      // and no children until the caller fills it.
      case 15:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "a"}), new Hyperlink5());
         break;
      case 16:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark"}), new TextName());
         break;
      case 17:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-start"}), new NamedTextElement());
         break;
      case 18:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-end"}), new TextNameElement2());
         break;
      case 19:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark"}), new ReferenceMarkElement());
         break;
      case 20:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark-start"}), new TextNameElement());
         break;
      case 21:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "reference-mark-end"}), new NamedElement2());
         break;
      case 22:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "note"}), new Footnote2());
         break;
      case 23:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "ruby"}), new RubyElement2());
         break;
      case 24:
         child = new NamedObject(StringHelper.concat(new String[]{"office:", "annotation"}), new ShapeElement());
         break;
      case 25:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "change-marks"}), new ChangeIdElement());
         break;
      case 26:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "rect"}), new RectShape());
         break;
      case 27:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "line"}), new DrawLine());
         break;
      case 28:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "polyline"}), new DrawShapeElement3());
         break;
      case 29:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "polygon"}), new DrawPolygon());
         break;
      case 30:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "regular-polygon"}), new DrawShapeElement());
         break;
      case 31:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "path"}), new PathElement());
         break;
      case 32:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "circle"}), new DrawShape());
         break;
      case 33:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "ellipse"}), new OdfShape());
         break;
      case 34:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "g"}), new GroupShape3());
         break;
      case 35:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "page-thumbnail"}), new DrawShapeProperties3());
         break;
      case 36:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "frame"}), new DrawFrame5());
         break;
      case 37:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "measure"}), new DrawShape3());
         break;
      case 38:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "caption"}), new DrawCaption());
         break;
      case 39:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "connector"}), new ConnectorElement());
         break;
      case 40:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "control"}), new ControlShape());
         break;
      case 41:
         child = new NamedObject(StringHelper.concat(new String[]{"dr3d:", "scene"}), new Scene3D());
         break;
      case 42:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "custom-shape"}), new CustomShape());
         break;
      case 43:
         child = new NamedObject(StringHelper.concat(new String[]{"draw:", "a"}), new HyperlinkElement());
         break;
      case 44:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "date"}), new DateField4());
         break;
      case 45:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "time"}), new TimeFieldElement());
         break;
      case 46:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "page-number"}), new NumberFormat2());
         break;
      case 47:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "page-continuation"}), new PageNumberField());
         break;
      case 48:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-firstname"}), new FixedText());
         break;
      case 49:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-lastname"}), new FixedText3());
         break;
      case 50:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-initials"}), new FixedTextField5());
         break;
      case 51:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-title"}), new TextFixedElement());
         break;
      case 52:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-position"}), new TextFixed5());
         break;
      case 53:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-email"}), new TextFixed2());
         break;
      case 54:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-phone-private"}), new FixedTextField());
         break;
      case 55:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-fax"}), new SenderFaxElement());
         break;
      case 56:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-company"}), new TextFixed3());
         break;
      case 57:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-phone-work"}), new TextFixedElement2());
         break;
      case 58:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-street"}), new FixedTextElement());
         break;
      case 59:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-city"}), new TextFixedElement3());
         break;
      case 60:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-postal-code"}), new TextFixed4());
         break;
      case 61:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-country"}), new SenderCountryElement());
         break;
      case 62:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sender-state-or-province"}), new FixedText4());
         break;
      case 63:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "author-name"}), new FixedTextField3());
         break;
      case 64:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "author-initials"}), new AuthorInitialsElement());
         break;
      case 65:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "chapter"}), new TextOutlineStyle());
         break;
      case 66:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "file-name"}), new TextFormat());
         break;
      case 67:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "template-name"}), new TextDisplayElement());
         break;
      // text:sheet-name starts as an empty String rather than an object, which is the type writeTo
      // casts this name to.
      case 68:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sheet-name"}), StringHelper.EMPTY);
         break;
      case 69:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "variable-set"}), new CellValueElement());
         break;
      case 70:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "variable-get"}), new TextVariableDecl());
         break;
      case 71:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "variable-input"}), new NamedCellValue());
         break;
      case 72:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "user-field-get"}), new TextNameElement3());
         break;
      case 73:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "user-field-input"}), new DataStyleReference());
         break;
      case 74:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sequence"}), new NumberSequenceDecl());
         break;
      case 75:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "expression"}), new CellFormulaElement());
         break;
      case 76:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "text-input"}), new TextDescription());
         break;
      case 77:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "initial-creator"}), new FixedText2());
         break;
      case 78:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "creation-date"}), new TextDateField());
         break;
      case 79:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "creation-time"}), new TextTimeFieldElement());
         break;
      case 80:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "description"}), new FixedTextField4());
         break;
      case 81:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "user-defined"}), new CellBooleanElement());
         break;
      case 82:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "print-time"}), new DateField2());
         break;
      case 83:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "print-date"}), new DateField3());
         break;
      case 84:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "printed-by"}), new TextFixed7());
         break;
      case 85:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "title"}), new TextFixed());
         break;
      case 86:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "subject"}), new SubjectElement());
         break;
      case 87:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "keywords"}), new FixedTextField2());
         break;
      case 88:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "editing-cycles"}), new TextFixed6());
         break;
      case 89:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "editing-duration"}), new TextDurationField());
         break;
      case 90:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "modification-time"}), new TimeField());
         break;
      case 91:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "modification-date"}), new DateFieldProperties());
         break;
      case 92:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "creator"}), new FixedTextAttribute());
         break;
      case 93:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "page-count"}), new NumberStyle10());
         break;
      case 94:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "paragraph-count"}), new NumberFormatStyle());
         break;
      case 95:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "word-count"}), new NumberFormatElement2());
         break;
      case 96:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "character-count"}), new CharacterCountElement());
         break;
      case 97:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "table-count"}), new NumberFormat5());
         break;
      case 98:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "image-count"}), new ImageCountElement());
         break;
      case 99:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "object-count"}), new ObjectCountElement());
         break;
      case 100:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "database-display"}), new DatabaseTableRange());
         break;
      case 101:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "database-next"}), new DatabaseNextElement());
         break;
      case 102:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "database-row-select"}), new DatabaseRowSelectElement());
         break;
      case 103:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "database-row-number"}), new DatabaseRangeElement());
         break;
      case 104:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "database-name"}), new DatabaseRange());
         break;
      case 105:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "page-variable-set"}), new TextPage());
         break;
      case 106:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "page-variable-get"}), new NumberStyle4());
         break;
      case 107:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "placeholder"}), new PlaceholderElement());
         break;
      case 108:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "conditional-text"}), new ConditionalText());
         break;
      case 109:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "hidden-text"}), new TextCondition2());
         break;
      case 110:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "reference-ref"}), new TextReference());
         break;
      case 111:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "bookmark-ref"}), new ReferenceElement3());
         break;
      case 112:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "note-ref"}), new NoteReference());
         break;
      case 113:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "sequence-ref"}), new TextReferenceMark());
         break;
      case 114:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "script"}), new Hyperlink6());
         break;
      case 115:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "execute-macro"}), new TextNamedItems());
         break;
      case 116:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "hidden-paragraph"}), new TextCondition());
         break;
      case 117:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "dde-connection"}), new ConnectionName());
         break;
      case 118:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "measure"}), new TextKindElement());
         break;
      case 119:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "table-formula"}), new FormulaElement2());
         break;
      case 120:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark-start"}), new TextHeading());
         break;
      case 121:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark-end"}), new TextIdElement());
         break;
      case 122:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "toc-mark"}), new OutlineMark());
         break;
      case 123:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark-start"}), new TableOfContentsIndex3());
         break;
      case 124:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark-end"}), new SequenceMark());
         break;
      case 125:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "user-index-mark"}), new TextIndexEntry2());
         break;
      case 126:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark-start"}), new AlphabeticalIndexMarkStartElement());
         break;
      case 127:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark-end"}), new TextIdElement2());
         break;
      case 128:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "alphabetical-index-mark"}), new TextIndexEntry());
         break;
      case 129:
         child = new NamedObject(StringHelper.concat(new String[]{"text:", "bibliography-mark"}), new BibliographySource());
         break;
      case 130:
         child = new NamedObject(StringHelper.concat(new String[]{"presentation:", "header"}), new PresentationHeaderElement());
         break;
      case 131:
         child = new NamedObject(StringHelper.concat(new String[]{"presentation:", "footer"}), new PresentationFooterElement());
         break;
      case 132:
         child = new NamedObject(StringHelper.concat(new String[]{"presentation:", "date-time"}), new PresentationDateTimeElement());
         break;
      // Passing "_TEXT" adds a text child whose value starts as an empty String. writeTo emits
      // that value with writeString at the child's position in the list.
      case 133:
         child = new NamedObject("_TEXT", StringHelper.EMPTY);
         break;
      // The exception leaves before the append below, so a rejected name adds nothing to children.
      default:
         throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
      }

      // The child is appended at the end, so it is written after every child already in the list.
      this.children.addItem(child);
      return child;
   }

   /**
    * Returns the raw xlink:href string as read or set. It is null if the attribute was never
    * present and never set.
    */
   public final String getHref() {
      return this.href;
   }

   /**
    * No check is made here. writeTo passes the value to the writer exactly as stored, including
    * null.
    */
   public final void setHref(String value) {
      this.href = value;
   }

   /**
    * Takes a LinkTypeConverter code with no range check. writeTo omits the attribute when the
    * value equals SIMPLE_TYPE and otherwise formats it through LinkTypeConverter.format.
    */
   public final void setType(int value) {
      this.type = value;
   }

   /**
    * Returns the list itself, not a copy, so changes made by the caller show up in writeTo. A pair
    * added this way must use a table name and a value of the class writeTo casts that name to, or
    * a String for text:sheet-name and "_TEXT".
    */
   public final List<NamedObject> getChildren() {
      return this.children;
   }
}
