/*
 * Converts ODF text-field elements into the document model's field nodes. The reader is positioned
 * on a field element, and importField picks a handler by its local name. Most handlers scan the
 * element's attributes for the few values they use and warn about the rest. They then build a
 * field code and append field characters and runs to the paragraph through emitComplexField,
 * appendFieldChar and appendFieldRun. Hyperlinks, drop-downs, text inputs, check boxes and index
 * marks build their node sequences directly. All handlers read from the shared XmlElementReader
 * held by the context, so the order of attribute scans, text reads and skips decides what each
 * step sees.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DomUtil;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.FontMetrics;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.c.a.w.ref.Ref;

import org.w3c.dom.Attr;

final class OdfFieldImporter {

    /**
     * Element names (indexes 0–37) and attribute names or values (38 and above) share one list,
     * and every switch in this class uses the positions in it. Inserting, removing or reordering
     * an entry shifts every later case number, so the switches must be renumbered with it.
     */
    private static final NameIndex fieldNames = new NameIndex(
        "bookmark-ref",
        "editing-cycles",
        "editing-duration",
        "keywords",
        "subject",
        "description",
        "a",
        "database-display",
        "database-next",
        "database-row-number",
        "sequence",
        "file-name",
        "template-name",
        "variable-set",
        "variable-get",
        "page-number",
        "author-name",
        "author-initials",
        "initial-creator",
        "date",
        "time",
        "print-date",
        "print-time",
        "creation-date",
        "creation-time",
        "title",
        "modification-time",
        "modification-date",
        "creator",
        "paragraph-count",
        "character-count",
        "page-count",
        "word-count",
        "text-input",
        "drop-down",
        "user-defined",
        "alphabetical-index-mark",
        "user-field-get",
        "name",
        "data-style-name",
        "display",
        "num-format",
        "num-letter-sync",
        "database-name",
        "table-name",
        "table-type",
        "value",
        "condition",
        "column-name",
        "",
        "connection-resource",
        "boolean-value",
        "date-value",
        "string-value",
        "time-value",
        "fixed",
        "ref-name",
        "formula",
        "key1",
        "key2",
        "key1-phonetic",
        "key2-phonetic",
        "main-entry",
        "string-value-phonetic",
        "page",
        "number",
        "direction",
        "text",
        "chapter",
        "number-no-superior",
        "number-all-superior",
        "target-frame-name",
        "href",
        "style-name",
        "visited-style-name",
        "actuate",
        "show",
        "type",
        "currency",
        "value-type",
        "label",
        "page-adjust",
        "select-page",
        "time-adjust",
        "date-adjust"
    );

    /**
     * Returns true when the current element is a field this class handles, after the handler has
     * consumed it. Returns false, with nothing appended, so the caller can treat the element
     * another way. rPr and paragraphStyle are passed to nearly every handler. a_rPr and
     * currentNode are used only for the hyperlink case, where child content is imported
     * recursively.
     */
    static boolean importField(OdfReaderContext readerContext, Paragraph targetParagraph, RunAttributes rPr, Style paragraphStyle, RunAttributes a_rPr, CompositeNode currentNode) throws Exception {
        // The local name is read once, before any handler moves the reader onto attributes and
        // changes what getLocalName returns.
        XmlElementReader xmlReader = readerContext.getXmlReader();
        switch (fieldNames.indexOf(xmlReader.getLocalName())) {
            case 0:
                importReferenceField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 1:
                // For the document-property cases, a text:fixed attribute only raises a warning
                // and never locks the field. importFieldResult then uses the element's text as the
                // displayed result.
                importFixedFlag(readerContext, "text:editing-cycles");
                importFieldResult(readerContext, targetParagraph, 24, "REVNUM", rPr, paragraphStyle);
                return true;
            case 2:
                importEditingDurationField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 3:
                importFixedFlag(readerContext, "text:keywords");
                importFieldResult(readerContext, targetParagraph, 18, "KEYWORDS", rPr, paragraphStyle);
                return true;
            case 4:
                importFixedFlag(readerContext, "text:subject");
                importFieldResult(readerContext, targetParagraph, 16, "SUBJECT", rPr, paragraphStyle);
                return true;
            case 5:
                importFixedFlag(readerContext, "text:description");
                importFieldResult(readerContext, targetParagraph, 19, "COMMENTS", rPr, paragraphStyle);
                return true;
            case 6:
                importHyperlinkField(readerContext, targetParagraph, a_rPr, currentNode, rPr, paragraphStyle);
                return true;
            case 7:
                importDatabaseDisplayField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 8:
                importDatabaseNextField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 9:
                importDatabaseRowNumberField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 10:
                importSequenceField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 11:
                importFileNameField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 12:
                importTemplateNameField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 13:
                importVariableSetField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 14:
                importVariableGetField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 15:
                importPageNumberField(readerContext, targetParagraph, 33, "PAGE", rPr, paragraphStyle);
                return true;
            case 16:
                importFixedFlag(readerContext, "text:author-name");
                importFieldResult(readerContext, targetParagraph, 60, "USERNAME", rPr, paragraphStyle);
                return true;
            case 17:
                importFixedFlag(readerContext, "text:author-initials");
                importFieldResult(readerContext, targetParagraph, 61, "USERINITIALS", rPr, paragraphStyle);
                return true;
            case 18:
                importFixedFlag(readerContext, "text:initial-creator");
                importFieldResult(readerContext, targetParagraph, 17, "AUTHOR", rPr, paragraphStyle);
                return true;
            case 19:
                importDateTimeField(readerContext, targetParagraph, "DATE", rPr, paragraphStyle);
                return true;
            case 20:
                importDateTimeField(readerContext, targetParagraph, "TIME", rPr, paragraphStyle);
                return true;
            case 21:
            // print-date and print-time both become a PRINTDATE field. The same pairing holds for
            // the creation and modification cases below, so a time element turns into a date-named
            // field code.
            case 22:
                importDateTimeField(readerContext, targetParagraph, "PRINTDATE", rPr, paragraphStyle);
                return true;
            case 23:
            case 24:
                importDateTimeField(readerContext, targetParagraph, "CREATEDATE", rPr, paragraphStyle);
                return true;
            case 25:
                importFixedFlag(readerContext, "text:title");
                importFieldResult(readerContext, targetParagraph, 15, "TITLE", rPr, paragraphStyle);
                return true;
            case 26:
            case 27:
                importDateTimeField(readerContext, targetParagraph, "SAVEDATE", rPr, paragraphStyle);
                return true;
            case 28:
                importFixedFlag(readerContext, "text:creator");
                importFieldResult(readerContext, targetParagraph, 20, "LASTSAVEDBY", rPr, paragraphStyle);
                return true;
            // Paragraph and character counts become DOCPROPERTY fields with field type 85, while
            // page and word counts get their own field types. That split decides whether
            // importSimpleField accepts a num-format attribute.
            case 29:
                importSimpleField(readerContext, targetParagraph, rPr, paragraphStyle, "paragraph-count", 85, "DOCPROPERTY PARAGRAPHS");
                return true;
            case 30:
                importSimpleField(readerContext, targetParagraph, rPr, paragraphStyle, "character-count", 85, "DOCPROPERTY CHARACTERSWITHSPACES");
                return true;
            case 31:
                importSimpleField(readerContext, targetParagraph, rPr, paragraphStyle, "page-count", 26, "NUMPAGES");
                return true;
            case 32:
                importSimpleField(readerContext, targetParagraph, rPr, paragraphStyle, "word-count", 27, "NUMWORDS");
                return true;
            case 33:
                importTextInputField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 34:
                importDropDownField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 35:
                importUserDefinedField(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            case 36:
                importIndexMark(readerContext, targetParagraph, xmlReader);
                return true;
            case 37:
                importUserFieldGet(readerContext, targetParagraph, rPr, paragraphStyle);
                return true;
            // Returning false leaves the reader on the element, so the caller must consume it.
            default:
                return false;
        }
    }

    /**
     * Builds a DOCVARIABLE field from the name attribute. data-style-name and display only raise
     * warnings, and any other attribute is reported as unexpected. If no name attribute is present
     * the code holds an empty quoted name.
     */
    private static void importUserFieldGet(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        String fieldName = "";
        while (xmlReader.moveToNextAttribute()) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 38:
                    fieldName = xmlReader.getValue();
                    break;
                case 39:
                case 40:
                    context.warnUnsupported(1, false, "text:user-field-get");
                    break;
                default:
                    context.warnUnexpectedTag("text:user-field-get", xmlReader.getLocalName());
                    break;
            }
        }
        // For example, name="Total" gives the code DOCVARIABLE "Total" with field type 64, and the
        // element text becomes the result.
        importFieldResult(context, paragraph, 64, MessageFormatter.format("DOCVARIABLE \"{0}\"", fieldName), rPr, paragraphStyle);
    }

    /**
     * Only the display attribute is looked at, and it defaults to name-and-extension when absent.
     * No attribute warnings are raised here.
     */
    private static void importTemplateNameField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        String display = xmlReader.getAttribute("display", "name-and-extension");
        boolean isFull = "full".equals(display);
        // The code is "\p" for display="full". In every other case it is empty, and appendFieldRun
        // then adds no code run at all, so the field holds only its result text.
        importFieldResult(context, paragraph, 30, isFull ? "\\p" : "", rPr, paragraphStyle);
    }

    /**
     * The display value, with the same default as the template case, is handed to
     * StyleConverter.buildFileNameField, which supplies the whole field code.
     */
    private static void importFileNameField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        importFixedFlag(context, "text:file-name");
        XmlElementReader xmlReader = context.getXmlReader();
        String display = xmlReader.getAttribute("display", "name-and-extension");
        importFieldResult(context, paragraph, 29, StyleConverter.buildFileNameField(display), rPr, paragraphStyle);
    }

    /**
     * Every attribute of a database row number only raises a warning, so the field code stays the
     * bare MERGEREC. num-format uses a different warning category from the database and table
     * attributes.
     */
    private static void importDatabaseRowNumberField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        while (xmlReader.moveToNextAttribute()) {
            String localName = xmlReader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 41:
                    context.warnUnsupported(256, false, "text:database-row-number");
                    break;
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                    context.warnUnsupported(1, false, "text:database-row-number");
                    break;
                default:
                    context.warnUnexpectedTag("database-row-number", localName);
                    break;
            }
        }
        // The result text is gathered from the element's children rather than from
        // readElementText, and the field is never locked.
        String nestedFieldText = readNestedFieldText(context, "database-row-number");
        emitComplexField(context, paragraph, 44, "MERGEREC", nestedFieldText, rPr, paragraphStyle, false);
    }

    /**
     * Database name, table name, table type and condition are all dropped with a warning, so the
     * code is always just NEXT.
     */
    private static void importDatabaseNextField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        while (xmlReader.moveToNextAttribute()) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 43:
                case 44:
                case 45:
                case 47:
                    context.warnUnsupported(1, false, "text:database-next");
                    break;
                default:
                    context.warnUnexpectedTag("text:database-next", xmlReader.getLocalName());
                    break;
            }
        }
        String nestedFieldText = readNestedFieldText(context, "database-next");
        emitComplexField(context, paragraph, 41, "NEXT", nestedFieldText, rPr, paragraphStyle, false);
    }

    /**
     * Only column-name is kept. For example, column-name="City" gives MERGEFIELD City, and the
     * children supply the shown result.
     */
    private static void importDatabaseDisplayField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        String columnName = null;
        while (xmlReader.moveToNextAttribute()) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 39:
                case 43:
                case 44:
                case 45:
                    context.warnUnsupported(1, false, "text:database-display");
                    break;
                case 48:
                    columnName = xmlReader.getValue();
                    break;
                default:
                    context.warnUnexpectedTag("text:database-display", xmlReader.getLocalName());
                    break;
            }
        }
        String fieldCode = MessageFormatter.format("MERGEFIELD {0}", columnName);
        String nestedFieldText = readNestedFieldText(context, "database-display");
        emitComplexField(context, paragraph, 59, fieldCode, nestedFieldText, rPr, paragraphStyle, false);
    }

    /**
     * Walks the children of the named element and concatenates the values of nodes that match
     * index 49, in document order. A connection-resource child raises a warning, and any other
     * child is skipped whole, so nested markup adds nothing. Returns an empty string when nothing
     * matches.
     */
    private static String readNestedFieldText(OdfReaderContext context, String tagName) {
        XmlElementReader xmlReader = context.getXmlReader();
        String text = "";
        while (xmlReader.readNextChild(tagName, 7)) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 49:
                    // Appending by formatting keeps earlier pieces. For example, two matching
                    // children "12" and "3" give "123".
                    text = MessageFormatter.format("{0}{1}", text, xmlReader.getValue());
                    break;
                case 50:
                    context.warnUnsupported(1, true, MessageFormatter.format("text:{0}", tagName));
                    break;
                default:
                    context.getXmlReader().skip();
                    break;
            }
        }
        return text;
    }

    /**
     * Shared handler for the count fields: fieldType picks the field kind and formulaText is the
     * starting code. Attributes can only append a number-format switch, and the field's element
     * text becomes the displayed result.
     */
    private static void importSimpleField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle, String tagName, int fieldType, String formulaText) {
        String numberFormat;
        XmlElementReader xmlReader = context.getXmlReader();
        String fieldCode = formulaText;
        while (xmlReader.moveToNextAttribute()) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 41:
                    // Only page count (26) and word count (27) accept a number format. Their
                    // converted format is appended straight after the code, so NUMPAGES becomes
                    // NUMPAGES followed by whatever StyleConverter.convertNumberFormat returns.
                    // The document-property counts warn instead.
                    if (fieldType == 26 || fieldType == 27) {
                        numberFormat = StyleConverter.convertNumberFormat(xmlReader.getValue());
                        fieldCode = MessageFormatter.format("{0}{1}", fieldCode, numberFormat);
                        break;
                    }
                    context.warnUnsupported(256, false, tagName);
                    break;
                case 42:
                    context.warnUnsupported(1, false, tagName);
                    break;
                default:
                    context.warnUnexpectedTag(tagName, xmlReader.getLocalName());
                    break;
            }
        }
        importFieldResult(context, paragraph, fieldType, fieldCode, rPr, paragraphStyle);
    }

    /**
     * Compares attribute names directly instead of through the index. Attributes other than
     * data-style-name, duration and fixed are passed over with no warning at all.
     */
    private static void importEditingDurationField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        while (xmlReader.moveToNextAttribute()) {
            String localName = xmlReader.getLocalName();
            // data-style-name and duration/fixed use the two different warning categories seen
            // across this class. Neither changes the EDITTIME code.
            if ("data-style-name".equals(localName)) {
                context.warnUnsupported(256, false, "text:editing-duration");
            } else if ("duration".equals(localName) || "fixed".equals(localName)) {
                context.warnUnsupported(1, false, "text:editing-duration");
            }
        }
        importFieldResult(context, paragraph, 25, "EDITTIME", rPr, paragraphStyle);
    }

    /**
     * The name attribute picks the document property. Value-typed attributes such as
     * boolean-value, date-value, string-value and time-value are only warned about, so the stored
     * value is never imported.
     */
    private static void importUserDefinedField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        String propertyName = "";
        while (xmlReader.moveToNextAttribute()) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 38:
                    propertyName = xmlReader.getValue();
                    break;
                case 39:
                case 46:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                    context.warnUnsupported(1, false, "text:user-defined");
                    break;
                default:
                    context.warnUnexpectedTag("text:user-defined", xmlReader.getLocalName());
                    break;
            }
        }
        importFieldResult(context, paragraph, 85, MessageFormatter.format("DOCPROPERTY \"{0}\"", propertyName), rPr, paragraphStyle);
    }

    /**
     * Only the name survives. num-format and ref-name raise one kind of warning, num-letter-sync
     * and formula the other.
     */
    private static void importSequenceField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        String sequenceName = "";
        while (xmlReader.moveToNextAttribute()) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 38:
                    sequenceName = xmlReader.getValue();
                    break;
                case 41:
                case 56:
                    context.warnUnsupported(256, false, "text:sequence");
                    break;
                case 42:
                case 57:
                    context.warnUnsupported(1, false, "text:sequence");
                    break;
                default:
                    context.warnUnexpectedTag("sequence", xmlReader.getLocalName());
                    break;
            }
        }
        // For example, name="Figure" yields SEQ Figure with field type 12, and the element text
        // such as "3" becomes the result.
        importFieldResult(context, paragraph, 12, MessageFormatter.format("SEQ {0}", sequenceName), rPr, paragraphStyle);
    }

    /**
     * Only reports that text:fixed is present, whatever its value. It reads by attribute name and
     * does not move the reader, so the caller can still read the element text afterwards.
     */
    private static void importFixedFlag(OdfReaderContext context, String tagName) {
        XmlElementReader xmlReader = context.getXmlReader();
        String fixedValue = xmlReader.getAttribute("fixed", null);
        if (fixedValue != null) {
            context.warnUnsupportedAttribute(1, false, tagName, "text:fixed");
        }
    }

    /**
     * Turns an alphabetical index mark into an XE field made of a start, a code run and an end,
     * with no separator or result. Phonetic keys and main-entry are dropped with a warning.
     */
    private static void importIndexMark(OdfReaderContext context, Paragraph paragraph, XmlElementReader xmlReader) {
        String attrValue;
        String entryText = null;
        String key1 = null;
        String key2 = null;
        while (xmlReader.moveToNextAttribute()) {
            attrValue = xmlReader.getValue();
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 53:
                    entryText = attrValue;
                    break;
                case 58:
                    key1 = attrValue;
                    break;
                case 59:
                    key2 = attrValue;
                    break;
                case 60:
                case 61:
                case 62:
                case 63:
                    context.warnUnsupported(256, false, "text:alphabetical-index-mark");
                    break;
                default:
                    context.warnUnexpectedTag("alphabetical-index-mark", xmlReader.getLocalName());
                    break;
            }
        }
        // Keys are joined with colons after the entry. For example, string-value "Apple" with key1
        // "Fruit" and no key2 gives XE "Apple:Fruit".
        String fieldCode = MessageFormatter.format("XE \"{0}{1}{2}\"", entryText, key1 != null ? MessageFormatter.format(":{0}", key1) : "", key2 != null ? MessageFormatter.format(":{0}", key2) : "");
        // These nodes use fresh RunAttributes instead of rPr, skip paragraphStyle, and are not
        // passed to TrackedChangesReader, unlike fields built through emitComplexField.
        paragraph.appendChild(new FieldStart(context.getDocument(), new RunAttributes(), 4));
        Run run = new Run(context.getDocument(), fieldCode, new RunAttributes());
        paragraph.appendChild(run);
        paragraph.appendChild(new FieldEnd(context.getDocument(), new RunAttributes(), 4, false));
    }

    /**
     * A bookmark reference becomes PAGEREF or REF depending on text:reference-format, which
     * defaults to "text" when missing, and ref-name defaults to empty.
     */
    private static void importReferenceField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        String referenceFormat = xmlReader.getAttribute("reference-format", "text");
        String refName = xmlReader.getAttribute("ref-name", "");
        // Here the index is looked up by the attribute's value, not by a local name. page and
        // number become PAGEREF, direction becomes REF with \p, text becomes plain REF, and the
        // chapter formats only warn.
        switch (fieldNames.indexOf(referenceFormat)) {
            case 64:
            case 65:
                importFieldResult(context, paragraph, 37, MessageFormatter.format("PAGEREF {0}", refName), rPr, paragraphStyle);
                break;
            case 66:
                importFieldResult(context, paragraph, 3, MessageFormatter.format("REF {0} \\p", refName), rPr, paragraphStyle);
                break;
            case 67:
                importFieldResult(context, paragraph, 3, MessageFormatter.format("REF {0}", refName), rPr, paragraphStyle);
                break;
            case 68:
            case 69:
            case 70:
                // The chapter-style formats append nothing, and neither does an unknown value.
                context.warnImportAttribute(256, "text:bookmark-ref", "text:reference-format", referenceFormat);
                break;
            default:
                context.warnUnexpectedTag("text:reference-format", referenceFormat);
                break;
        }
    }

    /**
     * Handles both text:a and draw:a. For the text prefix, the imported children are wrapped in a
     * field of type 88 whose code is a HYPERLINK run. For draw:a no field characters are written,
     * and the link is instead published on the context while the children are imported.
     */
    private static void importHyperlinkField(OdfReaderContext context, Paragraph paragraph, RunAttributes a_rPr, CompositeNode compNode, RunAttributes rPr, Style paragraphStyle) throws Exception {
        XmlElementReader xmlReader = context.getXmlReader();
        String prefix = xmlReader.getPrefix();
        String href = "";
        String target = "";
        // Ref holders let readHyperlinkAttributes hand back both values. They start empty, so a
        // missing href or target frame stays "".
        Ref hrefRef = new Ref(href);
        Ref targetRef = new Ref(target);
        readHyperlinkAttributes(context, xmlReader, hrefRef, targetRef);
        String resolvedHref = (String) hrefRef.get();
        String resolvedTarget = (String) targetRef.get();
        openTextField(context, paragraph, rPr, paragraphStyle, prefix);
        importHyperlink(context, paragraph, rPr, paragraphStyle, prefix, resolvedHref, resolvedTarget);
        // The context href and target are set only for the draw prefix and are cleared to null
        // after the children are imported. Content outside this element therefore does not inherit
        // the link.
        if ("draw".equals(prefix)) {
            context.setHRef(resolvedHref);
            context.setTarget(resolvedTarget);
        }
        OdtTextImporter.importChildren(context, paragraph, "a", a_rPr, compNode);
        // Clearing happens only on the normal path. An exception thrown from importChildren
        // propagates out of this method with the context values still set.
        if ("draw".equals(prefix)) {
            context.setHRef(null);
            context.setTarget(null);
        }
        closeTextField(context, paragraph, rPr, paragraphStyle, prefix);
    }

    /**
     * Fills href and target from the current element's attributes. Style, title, name and
     * presentation attributes are dropped with a warning, and the href value is passed through
     * StyleConverter.encodePath before it is stored.
     */
    private static void readHyperlinkAttributes(OdfReaderContext context, XmlElementReader xmlReader, Ref<String> href, Ref<String> target) {
        String encodedHref;
        while (xmlReader.moveToNextAttribute()) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 25:
                case 38:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                    context.warnUnsupported(256, false, "a");
                    break;
                case 71:
                    target.set(xmlReader.getValue());
                    break;
                case 72:
                    encodedHref = StyleConverter.encodePath(xmlReader.getValue());
                    href.set(encodedHref);
                    break;
                default:
                    context.warnUnexpectedTag("a", xmlReader.getLocalName());
                    break;
            }
        }
    }

    /**
     * Closes the hyperlink field opened by openTextField. Its fixed flag reaches appendFieldChar,
     * but locking applies only to field starts, so the flag has no effect on the end character.
     */
    private static void closeTextField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle, String nsPrefix) {
        if (!"text".equals(nsPrefix)) {
            return;
        }
        String fixedValue = context.getXmlReader().getAttribute("fixed", null);
        boolean isLocked = "true".equals(fixedValue);
        // The end character is handed to TrackedChangesReader here and again inside
        // appendFieldChar.
        FieldChar endChar = new FieldEnd(context.getDocument(), rPr, 88, true);
        TrackedChangesReader.trackNode(context, endChar);
        appendFieldChar(context, paragraph, paragraphStyle, endChar, isLocked);
    }

    /**
     * Writes the code run and the separator for a text:a field. With no href no code run is
     * written, but the separator still follows, so the field characters stay balanced.
     */
    private static void importHyperlink(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle, String nsPrefix, String href, String target) {
        if (!"text".equals(nsPrefix)) {
            return;
        }
        if (StringHelper.hasValue(href)) {
            String fieldCode = MessageFormatter.format("HYPERLINK \"{0}\"", href);
            if (StringHelper.hasValue(target)) {
                // For example, href "doc.odt" with target "_blank" gives HYPERLINK "doc.odt" \t
                // "_blank".
                fieldCode = MessageFormatter.format("{0} \\t \"{1}\"", fieldCode, target);
            }
            appendFieldRun(context, paragraph, fieldCode, rPr, paragraphStyle);
        }
        XmlElementReader xmlReader = context.getXmlReader();
        String fixedValue = xmlReader.getAttribute("fixed", null);
        boolean isLocked = "true".equals(fixedValue);
        FieldChar separator = new FieldSeparator(context.getDocument(), rPr, 88);
        TrackedChangesReader.trackNode(context, separator);
        appendFieldChar(context, paragraph, paragraphStyle, separator, isLocked);
    }

    /**
     * Opens the text:a field. This is the one place where text:fixed="true" actually locks the
     * hyperlink field, because only FieldStart honours the flag.
     */
    private static void openTextField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle, String nsPrefix) {
        if (!"text".equals(nsPrefix)) {
            return;
        }
        FieldChar fieldStart = new FieldStart(context.getDocument(), rPr, 88);
        XmlElementReader xmlReader = context.getXmlReader();
        String fixedValue = xmlReader.getAttribute("fixed", null);
        boolean isLocked = "true".equals(fixedValue);
        TrackedChangesReader.trackNode(context, fieldStart);
        appendFieldChar(context, paragraph, paragraphStyle, fieldStart, isLocked);
    }

    /**
     * A variable declaration becomes a SET field with no result, followed by a REF field that
     * shows the value, plus an empty bookmark named after the variable so the REF has a target.
     */
    private static void importVariableSetField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        String name = null;
        String value = null;
        String display = null;
        Ref nameRef = new Ref(name);
        Ref valueRef = new Ref(value);
        Ref displayRef = new Ref(display);
        readVariableSetAttributes(context, xmlReader, nameRef, valueRef, displayRef);
        String variableName = (String) nameRef.get();
        String variableValue = (String) valueRef.get();
        String displayMode = (String) displayRef.get();
        // When string-value is absent or empty, the element's text is used as the value instead.
        if (!StringHelper.hasValue(variableValue)) {
            variableValue = xmlReader.readElementText();
        }
        // Nothing is emitted for an unnamed variable or for display="none". The value is then read
        // and dropped.
        if (StringHelper.hasValue(variableName) && !"none".equals(displayMode)) {
            String fixedValue = xmlReader.getAttribute("fixed", null);
            boolean isLocked = "true".equals(fixedValue);
            // For example, name "x" and value "5" produce SET x "5" followed by REF "x" showing 5,
            // and both share the element's fixed flag.
            emitComplexField(context, paragraph, 6, MessageFormatter.format("SET {0} \"{1}\"", variableName, variableValue), "", rPr, paragraphStyle, isLocked);
            emitComplexField(context, paragraph, 3, MessageFormatter.format("REF \"{0}\"", variableName), variableValue, rPr, paragraphStyle, isLocked);
            Document document = context.getDocument();
            // The bookmark is added only if the document has none with this name yet, so repeated
            // sets of the same variable do not duplicate it.
            if (document.getRange().getBookmarks().indexOf(variableName) == -1) {
                paragraph.appendChild(new BookmarkStart(document, variableName));
                paragraph.appendChild(new BookmarkEnd(document, variableName));
            }
        }
    }

    /**
     * Only name, display and string-value are captured. The other value types, formula, currency
     * and value-type are dropped with a warning, so a numeric or date value reaches the SET field
     * only through the element text.
     */
    private static void readVariableSetAttributes(OdfReaderContext context, XmlElementReader xmlReader, Ref<String> name, Ref<String> value, Ref<String> displayStyle) {
        while (xmlReader.moveToNextAttribute()) {
            String attrValue = xmlReader.getValue();
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 38:
                    name.set(attrValue);
                    break;
                case 39:
                case 46:
                case 51:
                case 52:
                case 54:
                case 57:
                case 78:
                case 79:
                    context.warnUnsupported(1, false, "text:variable-set");
                    break;
                case 40:
                    displayStyle.set(attrValue);
                    break;
                case 53:
                    value.set(attrValue);
                    break;
                default:
                    context.warnUnexpectedTag("variable-set", xmlReader.getLocalName());
                    break;
            }
        }
    }

    /**
     * A variable read becomes REF "name", with the element text as its cached result. Attributes
     * other than name, data-style-name and display are passed over with no warning.
     */
    private static void importVariableGetField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        String variableName = null;
        while (xmlReader.moveToNextAttribute()) {
            String localName = xmlReader.getLocalName();
            if ("name".equals(localName)) {
                variableName = xmlReader.getValue();
            } else if ("data-style-name".equals(localName) || "display".equals(localName)) {
                context.warnUnsupported(256, false, "text:variable-get");
            }
        }
        // Without a name the method returns before reading the element text and appends nothing.
        if (!StringHelper.hasValue(variableName)) {
            return;
        }
        String fixedValue = xmlReader.getAttribute("fixed", null);
        boolean isLocked = "true".equals(fixedValue);
        // For example, name "x" with element text "5" gives REF "x" showing 5, locked when
        // fixed="true".
        emitComplexField(context, paragraph, 3, MessageFormatter.format("REF \"{0}\"", variableName), xmlReader.readElementText(), rPr, paragraphStyle, isLocked);
    }

    /**
     * Builds a drop-down form field: a start, a FORMDROPDOWN code run, the form field node and an
     * end, with no separator. The items and the selected text come from the element's children.
     */
    private static void importDropDownField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) {
        if (rPr == null) {
            rPr = paragraph.getRunAttributes();
        }
        Document document = context.getDocument();
        FormField formField = new FormField(document, new FieldState(), rPr);
        // The field nodes are appended before the children are read. The item list and result text
        // are then filled into the same FormField object that is already in the paragraph.
        paragraph.appendChild(new FieldStart(document, rPr, 83));
        appendFieldRun(context, paragraph, "FORMDROPDOWN", rPr, paragraphStyle);
        paragraph.appendChild(formField);
        paragraph.appendChild(new FieldEnd(document, rPr, 83, false));
        XmlElementReader xmlReader = context.getXmlReader();
        while (xmlReader.readNextChild("drop-down", 7)) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 49:
                    formField.setResultText(xmlReader.getValue());
                    break;
                case 80:
                    // At most 25 items are kept. Each further label child is not added and raises
                    // its own warning, so a 30-item list gives 5 warnings.
                    if (formField.getDropDownItems().getCount() < 25) {
                        formField.getDropDownItems().add(xmlReader.getAttribute("value", ""));
                    } else {
                        context.warn(1, "The first 25 elements in a dropdown form field have been imported to Aspose.Word model only. There can be a maximum of 25 items in a dropdown form field in OOXML and Aspose.Word model.");
                    }
                    break;
                default:
                    context.getXmlReader().skip();
                    break;
            }
        }
    }

    /**
     * Adds a checkbox form field to compNode, which need not be a paragraph. rPr falls back to the
     * nearest paragraph ancestor's attributes, or to empty attributes when there is none.
     */
    static void importCheckBoxField(OdfReaderContext context, CompositeNode compNode, CheckBoxControl checkBox, RunAttributes rPr, Style paragraphStyle) {
        Paragraph paragraph;
        if (rPr == null) {
            if ((paragraph = NodeUtils.getAncestor(compNode, Paragraph.class)) != null) {
                rPr = paragraph.getRunAttributes();
            } else {
                rPr = new RunAttributes();
            }
        }
        FormField formField = new FormField(context.getDocument(), new FieldState(), rPr);
        // The box is checked only when its state is exactly "checked". Any other value, or none,
        // leaves it unchecked.
        if (StringHelper.hasValue(checkBox.getState()) && "checked".equals(checkBox.getState())) {
            formField.setChecked(true);
        }
        // The size is the larger side, rounded. For example, 11.6 by 12.4 gives 12 and is not
        // exact. Exact size is set only when width and height are equal within FloatUtil's
        // tolerance.
        formField.setCheckBoxSize(MathUtils.round(Math.max(checkBox.getWidth(), checkBox.getHeight())));
        formField.isCheckBoxExactSize(FloatUtil.areEqual(checkBox.getWidth(), checkBox.getHeight()));
        compNode.appendChild(new FieldStart(context.getDocument(), rPr, 71));
        appendFieldRun(context, compNode, "FORMCHECKBOX", rPr, paragraphStyle);
        compNode.appendChild(formField);
        compNode.appendChild(new FieldSeparator(context.getDocument(), rPr, 71));
        compNode.appendChild(new FieldEnd(context.getDocument(), rPr, 71, true));
        if (StringHelper.hasValue(checkBox.getLabel())) {
            // The label gets the box width minus 8.5 as its room. For example, width 30 leaves
            // 21.5 for the text, and a box narrower than 8.5 gets no label at all.
            double width = checkBox.getWidth() - 8.5d;
            if (width < 0.0d) {
                return;
            }
            Run run = (Run) compNode.appendChild(new Run(context.getDocument(), checkBox.getLabel()));
            trimRunToWidth(run, width);
        }
    }

    // Drops trailing characters until the run's text fits into the given width; removes the run if nothing is left.
    private static void trimRunToWidth(Run run, double width) {
        // Metrics are taken once, from the run's font name, size and style at the start, and
        // reused for every shorter candidate text.
        FontMetrics fontMetrics = run.getDocument().getTextMeasurer().getFontMetrics(run.getFont().getName(), (float) run.getFont().getSize(), run.getFont().getFontStyle());
        while (!MessageFormatter.isEmpty(run.getText())) {
            float textWidth = fontMetrics.measureWidth(run.getText());
            // A text exactly as wide as the limit still loses a character. Only text strictly
            // narrower than the width is kept.
            if (textWidth >= width) {
                run.setText(MessageFormatter.removeFrom(run.getText(), run.getText().length() - 1));
            } else {
                return;
            }
        }
        run.remove();
    }

    /**
     * Builds a FORMTEXT form field named from the description attribute, with text input type 0.
     * The element's inner markup becomes the field result after normalizeFieldText.
     */
    private static void importTextInputField(OdfReaderContext context, Paragraph paragraph, RunAttributes rPr, Style paragraphStyle) throws Exception {
        if (rPr == null) {
            rPr = paragraph.getRunAttributes();
        }
        FormField formField = new FormField(context.getDocument(), new FieldState(), rPr);
        formField.getFieldState().setTextInputType(0);
        XmlElementReader xmlReader = context.getXmlReader();
        String description = xmlReader.getAttribute("description", null);
        formField.getFieldState().setName(description);
        Document document = context.getDocument();
        paragraph.appendChild(new FieldStart(document, rPr, 70));
        appendFieldRun(context, paragraph, "FORMTEXT", rPr, paragraphStyle);
        paragraph.appendChild(formField);
        paragraph.appendChild(new FieldSeparator(document, rPr, 70));
        // readSubtree consumes the whole element, so nothing after this can read its attributes or
        // text again.
        String innerXml = DomUtil.getInnerXml(context.getXmlReader().readSubtree());
        String resultText = normalizeFieldText(innerXml);
        appendFieldRun(context, paragraph, resultText, rPr, paragraphStyle);
        paragraph.appendChild(new FieldEnd(document, rPr, 70, true));
    }

    // Collapses whitespace and turns text:line-break, text:tab and text:s elements into control characters.
    private static String normalizeFieldText(String fieldText) throws Exception {
        // Carriage returns, line feeds and tabs all become plain spaces first, so markup
        // whitespace never reaches the result as real breaks.
        String withoutLineBreaks = MessageFormatter.replace(MessageFormatter.replace(fieldText, '\r', (char) 32), '\n', (char) 32);
        String text = MessageFormatter.replace(withoutLineBreaks, '\t', (char) 32);
        if (!StringHelper.isNullOrEmpty(text)) {
            text = MessageFormatter.trim(text);
        }
        // Repeats until no double space is left. For example, "a    b" becomes "a  b" on the first
        // pass and "a b" on the second.
        while (!MessageFormatter.areEqual(text, text.replace("  ", " "))) {
            text = text.replace("  ", " ");
        }
        StringBuilder sb = new StringBuilder();
        // The text is wrapped in a dummy root that declares the text prefix, so fragments such as
        // text:s and text:tab parse. Malformed markup makes parseXml throw, and the exception
        // leaves this method.
        org.w3c.dom.Document fragment = DomUtil.parseXml(("<fake xmlns:text=\"uri\">" + text) + "</fake>", true);
        org.w3c.dom.NodeList childNodes = fragment.getFirstChild().getChildNodes();
        int i = 0;
        while (i < childNodes.getLength()) {
            org.w3c.dom.Node node = childNodes.item(i);
            // Only direct children of the wrapper are visited. Text nested inside other elements
            // is not collected.
            if (DomUtil.isNodeType(node, 4)) {
                NodeUtils.append(sb, node.getNodeValue());
            }
            if (DomUtil.isNodeType(node, 1)) {
                if ("line-break".equals(node.getLocalName())) {
                    NodeUtils.append(sb, ControlChar.LINE_BREAK);
                }
                if ("tab".equals(node.getLocalName())) {
                    NodeUtils.append(sb, ControlChar.TAB);
                }
                // A text:s element expands to its text:c count of spaces, or to one space without
                // that attribute. For example, c="3" gives three. A count of zero or less adds
                // none, and a non-numeric count throws NumberFormatException.
                if ("s".equals(node.getLocalName())) {
                    org.w3c.dom.NamedNodeMap attributes = node.getAttributes();
                    Attr attr = (Attr) attributes.getNamedItem("text:c");
                    int spaceCount = 1;
                    if (attr != null) {
                        spaceCount = Integer.parseInt(attr.getNodeValue());
                    }
                    for (int j = 0; j < spaceCount; j++) {
                        NodeUtils.append(sb, ControlChar.SPACE);
                    }
                }
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * Every attribute of a page number is dropped with a warning. The code is always the
     * fieldExpression given by importField, and the element text becomes the result.
     */
    private static void importPageNumberField(OdfReaderContext context, Paragraph paragraph, int fieldType, String fieldExpression, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        while (xmlReader.moveToNextAttribute()) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 41:
                case 81:
                case 82:
                    context.warnUnsupported(256, false, "text:page-number");
                    break;
                case 42:
                case 55:
                    context.warnUnsupported(1, false, "text:page-number");
                    break;
                default:
                    context.warnUnexpectedTag("page-number", xmlReader.getLocalName());
                    break;
            }
        }
        importFieldResult(context, paragraph, 33, fieldExpression, rPr, paragraphStyle);
    }

    /**
     * Shared handler for all date and time elements. inner is the field keyword, and it also picks
     * the field type through FieldTypeNames. A data style, when found, adds a \@ format switch and
     * applies its text properties to rPr.
     */
    private static void importDateTimeField(OdfReaderContext context, Paragraph paragraph, String inner, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        // The tag name is built before the attribute loop, because moving onto attributes changes
        // what getLocalName returns.
        String tagName = MessageFormatter.format("text:{0}", xmlReader.getLocalName());
        String dataStyleName = null;
        boolean isLocked = false;
        while (xmlReader.moveToNextAttribute()) {
            switch (fieldNames.indexOf(xmlReader.getLocalName())) {
                case 39:
                    dataStyleName = xmlReader.getValue();
                    break;
                case 52:
                case 54:
                    context.warnUnsupported(1, false, tagName);
                    break;
                case 55:
                    isLocked = "true".equals(xmlReader.getValue());
                    break;
                case 83:
                case 84:
                    context.warnUnsupported(256, false, tagName);
                    break;
                default:
                    context.warnUnexpectedTag("*-date or *-time", xmlReader.getLocalName());
                    break;
            }
        }
        // A missing data-style-name leaves this lookup with a null name, and when no style is
        // found no format switch is added.
        NumberStylePage dataStyle = (NumberStylePage) context.getPageCollection().find(dataStyleName, null, context.getStyleScope(), true);
        String formatSwitch = "";
        if (dataStyle != null) {
            if (dataStyle.getTextProperties() != null) {
                // applyTo writes into the rPr passed by the caller, so the style's text properties
                // also reach that same RunAttributes object outside this field.
                dataStyle.getTextProperties().applyTo(rPr);
            }
            formatSwitch = MessageFormatter.format(" \\@ \"{0}\"", dataStyle.getFormat());
        }
        // For example, inner "DATE" and a style format "dd.MM.yyyy" give DATE \@ "dd.MM.yyyy".
        String fieldCode = MessageFormatter.format("{0}{1}", inner, formatSwitch);
        String resultText = xmlReader.readElementText();
        emitComplexField(context, paragraph, FieldTypeNames.getFieldType(inner), fieldCode, resultText, rPr, paragraphStyle, isLocked);
    }

    /**
     * Uses the element's text content as the shown result. Such fields are never locked.
     */
    private static void importFieldResult(OdfReaderContext context, Paragraph paragraph, int fieldType, String fieldExpression, RunAttributes rPr, Style paragraphStyle) {
        XmlElementReader xmlReader = context.getXmlReader();
        String resultText = xmlReader.readElementText();
        emitComplexField(context, paragraph, fieldType, fieldExpression, resultText, rPr, paragraphStyle, false);
    }

    /**
     * Appends the full sequence of start, code run, separator, result run and end, all sharing one
     * field type, then skips the rest of the current element. An empty code or result adds no run,
     * but all three field characters are still written.
     */
    private static void emitComplexField(OdfReaderContext context, Paragraph paragraph, int fieldType, String fieldExpression, String resultText, RunAttributes rPr, Style paragraphStyle, boolean isLocked) {
        if (rPr == null) {
            rPr = paragraph.getRunAttributes();
        }
        Document document = context.getDocument();
        FieldChar start = new FieldStart(document, rPr, fieldType);
        appendFieldChar(context, paragraph, paragraphStyle, start, isLocked);
        appendFieldRun(context, paragraph, fieldExpression, rPr, paragraphStyle);
        FieldChar separator = new FieldSeparator(document, rPr, fieldType);
        appendFieldChar(context, paragraph, paragraphStyle, separator, isLocked);
        appendFieldRun(context, paragraph, resultText, rPr, paragraphStyle);
        FieldChar end = new FieldEnd(document, rPr, fieldType, true);
        appendFieldChar(context, paragraph, paragraphStyle, end, isLocked);
        context.getXmlReader().skip();
    }

    /**
     * Marks only the start as locked, because that is where locking is held. The style is applied
     * before the node is appended, and every character is registered with TrackedChangesReader
     * after it is in place.
     */
    private static void appendFieldChar(OdfReaderContext context, Paragraph paragraph, Style paragraphStyle, FieldChar fieldChar, boolean isLocked) {
        if (fieldChar instanceof FieldStart) {
            fieldChar.isLocked(isLocked);
        }
        OdfReaderContext.applyStyle(fieldChar, paragraphStyle);
        paragraph.appendChild(fieldChar);
        TrackedChangesReader.trackNode(context, fieldChar);
    }

    /**
     * Empty or null text adds nothing, which lets callers pass optional codes and results without
     * checking. The run is styled, appended to any composite parent and then registered for change
     * tracking.
     */
    private static void appendFieldRun(OdfReaderContext context, CompositeNode parent, String text, RunAttributes rPr, Style paragraphStyle) {
        if (!StringHelper.hasValue(text)) {
            return;
        }
        Run run = new Run(context.getDocument(), text, rPr);
        OdfReaderContext.applyStyle(run, paragraphStyle);
        parent.appendChild(run);
        TrackedChangesReader.trackNode(context, run);
    }
}
