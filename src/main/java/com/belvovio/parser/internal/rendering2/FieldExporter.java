/*
 * Writes document fields as OpenDocument text markup while a visitor walks the document.
 * visitFieldStart, visitFieldSeparator and visitFieldEnd are called as the walk meets each field
 * character, and each returns 1 to hand a nested field character back to the caller or 0 once
 * handled. At a top-level start the field code is read from the following sibling nodes. The start
 * then either registers styles, in the styles pass, or dispatches on the field type to a writer
 * that opens span and element markup, which the separator and end later fill and close. State is
 * shared through the output context's field depth and skip-text, merge, set and simple-field
 * flags, and through fieldCode, leadingText and trailingText, which the start sets and later calls
 * read.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.CultureInfo2;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.c.a.w.ref.Ref;

import java.util.ArrayList;

/**
 * Keeps per-field state between the start, separator and end callbacks, so one instance must see a
 * field's characters in document order. The collaborators are fixed at construction.
 */
final class FieldExporter {
    private OdtExportVisitor outputContext;
    private StyleNameProvider styleNames;
    private OdfStylesWriter paragraphWriter;
    private RunWriter runWriter;
    private FieldMarkWriter fieldMarkWriter;
    private ShapeStyleWriter frameWriter;
    /**
     * The position in this index picks the element in writeDocPropertyField: 0 gives
     * text:paragraph-count, 1 gives text:character-count, and a name not found gives a
     * user-defined field. Lookups use the lowercased property name.
     */
    private static final NameIndex docPropertyNames = new NameIndex("paragraphs",
            "characterswithspaces");
    /**
     * Filled by readFieldCodes only for type 59, from the \b and \f switches with quotes trimmed,
     * and reset to empty for every other top-level field.
     */
    private String leadingText;
    private String trailingText;
    /**
     * Code text of the current top-level field, rebuilt at each such start by collectFieldCode.
     * Every type writer and the end handlers parse their switches and arguments from it.
     */
    private String fieldCode;
    /**
     * Name written by the last writeSetVariableField. A REF to the same name that directly follows
     * a type-6 field end is suppressed.
     */
    private String variableName;
    /**
     * True while a bookmark reference has been skipped, so the end and the separator write no
     * closing tag and no cached text for it.
     */
    private boolean refSuppressed;
    /**
     * Read by isTopLevelField: while this is false, any field end turns text skipping back off
     * whatever the depth.
     */
    private boolean inFieldResult;
    /**
     * Recomputed by hasEndAhead at each top-level start. When false, non-simple fields are skipped
     * and needsResultText returns false.
     */
    private boolean hasMatchingEnd;
    private Field field;

    FieldExporter(OdtExportVisitor outputContext, StyleNameProvider styleNames,
                  OdfStylesWriter paragraphWriter, RunWriter runWriter,
                  FieldMarkWriter fieldMarkWriter, ShapeStyleWriter frameWriter) {
        this.outputContext = outputContext;
        this.styleNames = styleNames;
        this.paragraphWriter = paragraphWriter;
        this.runWriter = runWriter;
        this.fieldMarkWriter = fieldMarkWriter;
        this.frameWriter = frameWriter;
        // Starts true so needsResultText does not refuse result text before any top-level start
        // has been seen.
        this.hasMatchingEnd = true;
    }

    /**
     * A start met while the depth is already above zero is returned as 1 for the caller to handle,
     * after raising the depth for fields that count toward it. For a top-level start it records
     * whether the end lies ahead and returns early for skipped fields. Otherwise it sets the merge
     * and set flags, and writes styles or content only when the paragraph is included or no
     * paragraph filtering is on.
     */
    final int visitFieldStart(FieldChar fc) throws Exception {
        // Field code runs between the start and the separator must not appear as plain text.
        // visitFieldSeparator or visitFieldEnd turns this back off.
        this.outputContext.setSkipText(true);
        this.field = fc.getField();
        // Type 4 sets inFieldResult even for nested starts, so isTopLevelField then depends on
        // depth and text suppression rather than matching outright.
        if (fc.getFieldType() == 4) {
            this.inFieldResult = true;
        }
        if (this.outputContext.getFieldDepth() > 0) {
            if (FieldExporter.shouldAdvanceDepth(fc)) {
                this.outputContext.setFieldDepth(this.outputContext.getFieldDepth() + 1);
            }
            return 1;
        }
        // Computed only for top-level starts, so nested starts keep the value their enclosing
        // field set.
        this.hasMatchingEnd = FieldExporter.hasEndAhead(fc);
        // Skipped fields still go through processFieldChar, but they get no markup and do not
        // raise the depth.
        if (this.isSkippableField(fc)) {
            this.outputContext.processFieldChar(fc, null);
            return 0;
        }
        if (fc.getFieldType() == 59) {
            this.outputContext.setInMergeField(true);
        }
        if (fc.getFieldType() == 6) {
            this.outputContext.setInSetField(true);
        }
        Paragraph parentParagraph = fc.getParentParagraph();
        if (parentParagraph.isIncluded() || !this.outputContext.isFilteringParagraphs()) {
            if (StyleConverter.isSimpleField(fc)) {
                this.outputContext.setInSimpleField(true);
            }
            // The code must be read before either branch, because writeFieldBody and every type
            // writer parse it.
            this.readFieldCodes(fc);
            // The styles pass registers only style entries. Any export mode other than 5 writes
            // the content wrapped in field marks, and mode 5 writes neither here.
            if (this.outputContext.isStylesPass()) {
                this.writeFieldBody(fc);
            } else if (this.outputContext.getExportMode() != 5) {
                this.fieldMarkWriter.writeMarkStart(fc);
                this.writeFieldByType(fc);
                this.fieldMarkWriter.writeMarkEnd(fc);
            }
        }
        this.outputContext.processFieldChar(fc, null);
        // The depth rises after processing so that later starts and separators see this field as
        // enclosing. Type-88 and simple fields never raise it, and visitFieldEnd lowers it for the
        // same set.
        if (FieldExporter.shouldAdvanceDepth(fc)) {
            this.outputContext.setFieldDepth(this.outputContext.getFieldDepth() + 1);
        }
        return 0;
    }

    /**
     * Document-info, date, database, form-control and count types are tried first. The switch
     * handles the remaining writers, and any other type falls to writeUnsupportedField, which only
     * warns for the types it lists.
     */
    private void writeFieldByType(FieldChar fc) throws Exception {
        this.inFieldResult = true;
        if (this.tryWriteSpecialField(fc)) {
            return;
        }
        switch (fc.getFieldType()) {
            case 4: {
                this.writeIndexMark();
                break;
            }
            case 37: 
            case 3: {
                this.writeBookmarkReference(fc);
                break;
            }
            case 8: 
            case 13: {
                this.writeTocField(fc);
                break;
            }
            case 84: {
                this.writeFieldAdvance();
                break;
            }
            case 88: {
                this.writeHyperlinkField();
                break;
            }
            case 12: {
                this.writeSequenceField();
                break;
            }
            case 33: {
                this.writePageNumberField();
                break;
            }
            case 29: {
                this.writeFileNameField();
                break;
            }
            case 30: {
                this.writeTemplateNameField();
                break;
            }
            case 85: {
                this.writeDocPropertyField();
                break;
            }
            case 6: {
                this.writeSetVariableField();
                break;
            }
            case 64: {
                this.writeVariableGetField();
                break;
            }
            // Unsupported types clear inFieldResult. A span is still opened unless needsNoSpan
            // lists the type, and needsEndSpan closes it at the end. For example, type 5 gets a
            // warning and a span, while type 9 gets only a warning.
            default: {
                this.writeUnsupportedField(fc);
                this.inFieldResult = false;
                if (this.needsNoSpan(fc.getFieldType())) break;
                this.runWriter.beginSpan();
            }
        }
    }

    /**
     * Because of short-circuit evaluation, the first helper that recognises the type writes it and
     * later helpers are not called. Each helper returns false only from its default branch.
     */
    private boolean tryWriteSpecialField(FieldChar fc) {
        return this.tryWriteDocPropertyField(fc) || this.tryWriteDateField(fc) || this.tryWriteDatabaseField(fc) || this.tryWriteControlField(fc) || this.tryWriteCountField(fc);
    }

    /**
     * Types 70 and 83 cast fc to FieldStart to reach the form field, so fc must be a start here.
     * Both writers return without output when no form field is present.
     */
    private boolean tryWriteControlField(FieldChar fc) {
        switch (fc.getFieldType()) {
            case 70: {
                this.writeFormTextField(((FieldStart)fc).getFormField());
                break;
            }
            case 71: {
                this.writeCheckBoxField(fc);
                break;
            }
            case 83: {
                this.writeDropDownField(((FieldStart)fc).getFormField());
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    /**
     * Each type maps to one statistic element. The number format comes from the numbering switch
     * in the code.
     */
    private boolean tryWriteCountField(FieldChar fc) {
        switch (fc.getFieldType()) {
            case 26: {
                this.writeCountField("text:page-count");
                break;
            }
            case 27: {
                this.writeCountField("text:word-count");
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    private boolean tryWriteDatabaseField(FieldChar fc) {
        switch (fc.getFieldType()) {
            case 44: {
                this.writeDatabaseRowNumberField();
                break;
            }
            case 41: {
                this.writeDatabaseNextField();
                break;
            }
            case 59: {
                this.writeMailMergeField();
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    /**
     * Each type maps to one date or time element name, and writeDateField writes the attributes
     * and the cached result.
     */
    private boolean tryWriteDateField(FieldChar fc) {
        switch (fc.getFieldType()) {
            case 31: {
                this.writeDateField("text:date");
                break;
            }
            case 32: {
                this.writeDateField("text:time");
                break;
            }
            case 22: {
                this.writeDateField("text:modification-date");
                break;
            }
            case 21: {
                this.writeDateField("text:creation-date");
                break;
            }
            case 23: {
                this.writeDateField("text:print-date");
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    /**
     * The flag passed to writeSimpleField is writeFixed. True leaves out text:fixed="false" and
     * false adds it.
     */
    private boolean tryWriteDocPropertyField(FieldChar fc) {
        switch (fc.getFieldType()) {
            case 60: {
                this.writeSimpleField("text:author-name", false);
                break;
            }
            case 61: {
                this.writeSimpleField("text:author-initials", false);
                break;
            }
            case 15: {
                this.writeSimpleField("text:title", true);
                break;
            }
            case 16: {
                this.writeSimpleField("text:subject", false);
                break;
            }
            case 18: {
                this.writeSimpleField("text:keywords", false);
                break;
            }
            case 19: {
                this.writeSimpleField("text:description", false);
                break;
            }
            case 17: {
                this.writeSimpleField("text:initial-creator", true);
                break;
            }
            case 20: {
                this.writeSimpleField("text:creator", true);
                break;
            }
            case 24: {
                this.writeSimpleField("text:editing-cycles", false);
                break;
            }
            case 25: {
                this.writeSimpleField("text:editing-duration", false);
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    /**
     * The styles-pass counterpart of writeFieldByType registers the styles that the content pass
     * references. inFieldResult is cleared first and set again by each branch that writes a style.
     * For example, type 31 registers a date style from the quoted format in the code, and then an
     * inline style, because needsNoSpan does not list 31.
     */
    private void writeFieldBody(FieldChar fc) {
        if (StyleConverter.isSimpleField(fc)) {
            this.paragraphWriter.writeParagraph(fc.getParentParagraph(), false, false);
        }
        this.inFieldResult = false;
        if (fc.getFieldType() == 59) {
            this.writeLeadingAndTrailingText(fc);
        }
        if (FieldExporter.isDocInfoType(fc.getFieldType())) {
            this.inFieldResult = true;
            this.paragraphWriter.writeDateStyle(StyleConverter.extractQuotedAfterMarker(this.fieldCode));
        }
        // Type 71 gets the graphic frame style that writeCheckBoxField references through
        // getGraphicStyleName.
        if (fc.getFieldType() == 71) {
            this.writeFrame();
        }
        if (!this.needsNoSpan(fc.getFieldType())) {
            this.inFieldResult = true;
            this.paragraphWriter.writeInlineStyle(fc);
        }
    }

    /**
     * Builds a graphic style with a top vertical position and the level raised by one from the
     * FrameOptions default. It writes the frame properties into it and then ends the style:style
     * element that writeStyleWithoutParent began.
     */
    private void writeFrame() {
        this.inFieldResult = true;
        FrameOptions options = new FrameOptions();
        options.verticalPosition = "top";
        ++options.level;
        this.frameWriter.setProperties(options);
        this.paragraphWriter.writeStyleWithoutParent(this.styleNames.getGraphicStyleName(), "graphic");
        this.frameWriter.writeProperties(false);
        this.outputContext.getWriter().writeEndElement("style:style");
    }

    /**
     * One inline style is written for each non-empty leading and trailing text, matching the runs
     * that writeMailMergeField and writeFieldEndContent emit for them.
     */
    private void writeLeadingAndTrailingText(FieldChar fc) {
        this.inFieldResult = true;
        if (StringHelper.hasText(this.leadingText)) {
            this.paragraphWriter.writeInlineStyle(fc);
        }
        if (StringHelper.hasText(this.trailingText)) {
            this.paragraphWriter.writeInlineStyle(fc);
        }
    }

    /**
     * Takes the value after DOCPROPERTY as the property name. A name that lowercases to paragraphs
     * gives index 0 and a paragraph-count element, and characterswithspaces gives a
     * character-count element. Any other name, such as Client, gives -1 and a text:user-defined
     * named Client.
     */
    private void writeDocPropertyField() {
        String propertyName = StyleConverter.extractAttributeValueAfter(this.fieldCode, "DOCPROPERTY");
        switch (docPropertyNames.indexOf(propertyName.toLowerCase())) {
            case 0: {
                this.writeCountField("text:paragraph-count");
                break;
            }
            case 1: {
                this.writeCountField("text:character-count");
                break;
            }
            default: {
                this.writeUserDefinedField(propertyName);
            }
        }
    }

    /**
     * A self-closing text:file-name element inside a span. Its display attribute is derived from
     * the field code's switches.
     */
    private void writeFileNameField() {
        this.runWriter.beginSpan();
        this.outputContext.getWriter().openTag("text:file-name");
        this.outputContext.getWriter().writeTagAttribute("text:display", StyleConverter.getFileNameFormat(this.fieldCode));
        this.outputContext.getWriter().writeRaw("/>");
        this.runWriter.endSpan();
    }

    /**
     * Only warns. The first group is reported as unsupported for this format by the library and
     * the second as unsupported by the ODT format. Any other type passes without a warning, and
     * the type name in the message comes from FieldTypeNames.
     */
    private void writeUnsupportedField(FieldChar fc) {
        String fieldTypeName = FieldTypeNames.getName(fc.getFieldType());
        switch (fc.getFieldType()) {
            case 5: 
            case 9: 
            case 36: 
            case 39: 
            case 40: 
            case 46: 
            case 47: 
            case 55: 
            case 58: 
            case 73: 
            case 78: 
            case 81: 
            case 87: 
            case 89: 
            case 95: 
            case 1980: 
            case 100500: {
                this.outputContext.warn(1, MessageFormatter.format("Export of FieldType.{0} is not supported {1}", fieldTypeName, "to this format by Aspose.Words."));
                break;
            }
            case 0: 
            case 1: 
            case 2: 
            case 6301: 
            case 6302: 
            case 7: 
            case 10: 
            case 11: 
            case 14: 
            case 28: 
            case 34: 
            case 35: 
            case 38: 
            case 42: 
            case 43: 
            case 45: 
            case 48: 
            case 49: 
            case 50: 
            case 51: 
            case 52: 
            case 53: 
            case 54: 
            case 56: 
            case 57: 
            case 62: 
            case 63: 
            case 64: 
            case 65: 
            case 66: 
            case 67: 
            case 68: 
            case 69: 
            case 72: 
            case 74: 
            case 75: 
            case 77: 
            case 79: 
            case 80: 
            case 90: 
            case 91: 
            case 92: 
            case 93: 
            case 94: {
                this.outputContext.warn(1, MessageFormatter.format("Export of FieldType.{0} is not supported {1}", fieldTypeName, "by ODT format."));
            }
        }
    }

    /**
     * Removes XE and every double quote from the code, trims spaces and splits on colons. One part
     * becomes the string value. Two parts give key1 and the string value. Three or more give key1,
     * key2 and a string value rejoined from the rest with colons. For example, XE
     * "Fruit:Apple:Red:Ripe" yields key1 Fruit, key2 Apple and string value Red:Ripe.
     */
    private void writeIndexMark() {
        XmlWriter writer = this.outputContext.getWriter();
        String entries = this.fieldCode.replace("XE", "").replace("\"", "");
        String[] rawText = MessageFormatter.split(MessageFormatter.trim(entries, ' '), ':');
        int count = rawText.length;
        writer.writeStartElement("text:alphabetical-index-mark");
        if (count > 0) {
            writer.writeAttribute(count == 1 ? "text:string-value" : "text:key1", rawText[0]);
            if (count > 1) {
                writer.writeAttribute(count == 2 ? "text:string-value" : "text:key2", rawText[1]);
                if (count > 2) {
                    String singleEntry = rawText[2];
                    for (int i = 3; i < count; ++i) {
                        singleEntry = MessageFormatter.format("{0}:{1}", singleEntry, rawText[i]);
                    }
                    writer.writeAttribute("text:string-value", singleEntry);
                }
            }
        }
        writer.writeEndElement("text:alphabetical-index-mark");
    }

    /**
     * The open paragraph is closed first, unless the field character skips the close, so the index
     * element is not nested inside it. Type 8 writes an alphabetical index and other types a table
     * of contents. After the source, text:index-body is opened and the paragraph is reopened
     * inside it, and writeIndexBody undoes this at the field end.
     */
    private void writeTocField(FieldChar fc) throws Exception {
        XmlWriter writer = this.outputContext.getWriter();
        Paragraph par = fc.getParentParagraph();
        String parTagName = this.outputContext.getParagraphTagName(par);
        this.styleNames.reserveStyleName();
        String indexTagName = "text:table-of-content";
        if (fc.getFieldType() == 8) {
            indexTagName = "text:alphabetical-index";
        }
        if (!fc.skipsParagraphClose()) {
            writer.writeEndElement(parTagName);
        }
        writer.writeStartElement(indexTagName);
        this.writeIndexSource(fc, indexTagName);
        writer.writeStartElement("text:index-body");
        this.outputContext.reopenParagraph(par, parTagName);
    }

    /**
     * The value after the o switch is trimmed of quotes and split on '-', and the part after the
     * dash sets both the outline level and the number of entry templates. For example, "1-3"
     * writes outline level 3 and three templates, and without a range it writes level 9 and nine
     * templates. Type 13 looks up entry styles from identifier 19 and other types from 10.
     */
    private void writeIndexSource(FieldChar fc, String indexTagName) {
        XmlWriter writer = this.outputContext.getWriter();
        String sourceName = MessageFormatter.format("{0}-source", indexTagName);
        String templateName = MessageFormatter.format("{0}-entry-template", indexTagName);
        String outlineSwitch = StyleConverter.extractAttributeValueAfter(this.fieldCode, "o");
        String[] outlineLevels = MessageFormatter.split(MessageFormatter.trim(outlineSwitch, '\"'), '-');
        int count = 9;
        int startIndex = fc.getFieldType() == 13 ? 19 : 10;
        writer.writeStartElement(sourceName);
        if (outlineLevels.length > 1) {
            writer.writeAttribute("text:outline-level", outlineLevels[1]);
            count = NumberFormatter.parseInt(outlineLevels[1]);
        } else {
            writer.writeIntAttribute("text:outline-level", 9);
        }
        writer.writeEmptyElement("text:index-title-template");
        for (int i = 0; i < count; ++i) {
            this.writeIndexEntryTemplate(templateName, i, startIndex);
        }
        writer.writeEndElement(sourceName);
    }

    /**
     * Each template uses the style with identifier startIndex + index, so level 1 of a type-13
     * field uses 19 and level 3 uses 21. The entry layout is chapter, text, a right tab with a dot
     * leader, then the page number.
     */
    private void writeIndexEntryTemplate(String templateType, int index, int startIndex) {
        XmlWriter writer = this.outputContext.getWriter();
        writer.writeStartElement(templateType);
        writer.writeIntAttribute("text:outline-level", index + 1);
        writer.writeAttribute("text:style-name", EnumConverter.getStyleName(this.outputContext.getDocument().getStyles().getByStyleIdentifier(startIndex + index)));
        writer.writeEmptyElement("text:index-entry-chapter");
        writer.writeEmptyElement("text:index-entry-text");
        writer.writeStartElement("text:index-entry-tab-stop");
        writer.writeAttribute("style:type", "right");
        writer.writeAttribute("style:leader-char", ".");
        writer.writeEndElement("text:index-entry-tab-stop");
        writer.writeEmptyElement("text:index-entry-page-number");
        writer.writeEndElement(templateType);
    }

    /**
     * Mirrors writeTocField at the field end. It closes the paragraph opened inside the body, ends
     * text:index-body and then the index element through closeElement, and reopens the paragraph
     * so that following content continues in one.
     */
    private void writeIndexBody(FieldChar fc) throws Exception {
        XmlWriter writer = this.outputContext.getWriter();
        Paragraph par = fc.getParentParagraph();
        String parTagName = this.outputContext.getParagraphTagName(par);
        if (!fc.skipsParagraphClose()) {
            writer.writeEndElement(parTagName);
        }
        writer.writeEndElement("text:index-body");
        writer.closeElement();
        this.outputContext.reopenParagraph(par, parTagName);
    }

    /**
     * A REF that names the variable set by a type-6 field ending directly before this start is not
     * written. refSuppressed is set so that the separator and writeBookmarkRefEnd skip it too.
     * Otherwise text:bookmark-ref is opened with format page for type 37, direction when the code
     * contains " \p", and text in any other case. The element stays open for the cached text and
     * the end.
     */
    private void writeBookmarkReference(FieldChar fc) {
        String bookmarkName = this.getReferenceName();
        FieldEnd previousEnd = NodeUtils.castOrNull(fc.getPreviousSibling(), FieldEnd.class);
        if (previousEnd != null && previousEnd.getFieldType() == 6 && MessageFormatter.areEqual(bookmarkName, this.variableName)) {
            this.refSuppressed = true;
            return;
        }
        this.refSuppressed = false;
        XmlWriter writer = this.outputContext.getWriter();
        writer.openTag("text:bookmark-ref");
        if (fc.getFieldType() == 37) {
            writer.writeTagAttribute("text:reference-format", "page");
        } else if (MessageFormatter.indexOf(this.fieldCode, " \\p", StringComparison.ORDINAL) != -1) {
            writer.writeTagAttribute("text:reference-format", "direction");
        } else {
            writer.writeTagAttribute("text:reference-format", "text");
        }
        writer.writeLastTagAttribute("text:ref-name", bookmarkName);
    }

    /**
     * Concatenates node text from the separator onward, walking with getNextNode. Callers pass
     * fc's own type, so the walk stops at the first FieldEnd, or at null when nodes run out.
     */
    private void writeFieldContent(FieldChar fc, int fieldType) {
        String result = "";
        Node cur = fc.getNextSibling();
        while (cur != null && (!(cur instanceof FieldEnd) || fieldType != fc.getFieldType())) {
            result = MessageFormatter.format("{0}{1}", result, cur.getText());
            cur = cur.getNextNode();
        }
        this.outputContext.getWriter().writeText(result);
    }

    /**
     * All three strings are reset so values from the previous field never leak into this one.
     */
    private void readFieldCodes(FieldChar fc) {
        this.leadingText = "";
        this.trailingText = "";
        this.fieldCode = "";
        this.collectFieldCode(fc);
        if (fc.getFieldType() == 59) {
            this.leadingText = MessageFormatter.trim(StyleConverter.extractAttributeValueAfter(this.fieldCode, "\\b"), '\"');
            this.trailingText = MessageFormatter.trim(StyleConverter.extractAttributeValueAfter(this.fieldCode, "\\f"), '\"');
        }
    }

    // Concatenates the code text of this field, skipping nested fields.
    private void collectFieldCode(FieldChar fc) {
        // nestingLevel counts inner starts not yet closed. Text is taken only at level 0, so an
        // inner field's code and result are left out.
        int nestingLevel = 0;
        Node cur = fc.getNextSibling();
        while (FieldExporter.isWithinField(cur, nestingLevel)) {
            switch (cur.getNodeType()) {
                case 22: {
                    ++nestingLevel;
                    break;
                }
                case 24: {
                    --nestingLevel;
                    break;
                }
                default: {
                    if (!FieldExporter.isFieldCodeText(nestingLevel, cur)) break;
                    this.fieldCode = MessageFormatter.concat(this.fieldCode, cur.getText());
                }
            }
            // Walks siblings only, so only code in the same parent as the start is collected.
            cur = cur.getNextSibling();
        }
    }

    /**
     * Inside an inner field, any node continues the walk. At level 0 the walk stops at a node of
     * type 23 or 24, or at null.
     */
    private static boolean isWithinField(Node cur, int nestingLevel) {
        if (cur != null) {
            boolean bl = (cur.getNodeType() != 23 && cur.getNodeType() != 24 || nestingLevel != 0);
            return bl;
        }
        return false;
    }

    /**
     * Nodes of type 23 and whitespace-only text are left out. For example, runs " REF ", " " and
     * "Mark" collect as " REF Mark".
     */
    private static boolean isFieldCodeText(int nestingLevel, Node cur) {
        return nestingLevel == 0 && cur.getNodeType() != 23 && StringHelper.hasText(MessageFormatter.trim(cur.getText(), ' '));
    }

    /**
     * A \p anywhere in the code selects full display, and otherwise name and extension. The
     * attribute is embedded in the element string given to writeSimpleField, and writeFixed true
     * adds no fixed attribute.
     */
    private void writeTemplateNameField() {
        boolean fullPath = MessageFormatter.indexOf(this.fieldCode, "\\p", StringComparison.ORDINAL) != -1;
        String display = fullPath ? "full" : "name-and-extension";
        String argument = MessageFormatter.format("text:template-name text:display=\"{0}\"", display);
        this.writeSimpleField(argument, true);
    }

    /**
     * The column name is the value after MERGEFIELD, trimmed of quotes and then spaces. Leading
     * text is written as an ordinary run, with text skipping lifted only for that call and
     * restored after it. The display text shows the name in guillemets, for example «FirstName».
     * Trailing text is written at the field end.
     */
    private void writeMailMergeField() {
        String mailMergeFieldName = StyleConverter.extractAttributeValueAfter(this.fieldCode, "MERGEFIELD");
        mailMergeFieldName = MessageFormatter.trim(mailMergeFieldName, '\"');
        mailMergeFieldName = MessageFormatter.trim(mailMergeFieldName, ' ');
        XmlWriter writer = this.outputContext.getWriter();
        if (StringHelper.hasText(this.leadingText)) {
            this.outputContext.setSkipText(false);
            this.runWriter.writeRun(new Run(this.outputContext.getDocument(), this.leadingText));
            this.outputContext.setSkipText(true);
        }
        this.runWriter.beginSpan();
        writer.openTag("text:database-display");
        writer.writeTagAttribute("text:column-name", mailMergeFieldName);
        this.writeDatabaseAttributes();
        this.outputContext.getWriter().writeText(MessageFormatter.format("\u00ab{0}\u00bb", mailMergeFieldName));
        writer.closeTag("text:database-display");
        this.runWriter.endSpan();
    }

    private void writeDatabaseNextField() {
        XmlWriter writer = this.outputContext.getWriter();
        writer.openTag("text:database-next");
        this.writeDatabaseAttributes();
        writer.closeTag("text:database-next");
    }

    private void writeDatabaseRowNumberField() {
        XmlWriter writer = this.outputContext.getWriter();
        writer.openTag("text:database-row-number");
        this.writeDatabaseAttributes();
        writer.closeTag("text:database-row-number");
    }

    /**
     * text:database-name is written empty unless the output context suppresses or omits it. The
     * table name is always empty and the table type is table. writeLastTagAttribute finishes the
     * start tag, so callers close with closeTag.
     */
    private void writeDatabaseAttributes() {
        XmlWriter writer = this.outputContext.getWriter();
        if (!this.outputContext.isDatabaseNameSuppressed() && !this.outputContext.isDatabaseNameOmitted()) {
            writer.writeTagAttribute("text:database-name", "");
        }
        writer.writeTagAttribute("text:table-name", "");
        writer.writeLastTagAttribute("text:table-type", "table");
    }

    /**
     * Lifts text skipping first when isTopLevelField holds. Ends that isNestedFieldEnd assigns to
     * an inner field lower the depth and return 1. Other ends close content or re-emit styles,
     * lower the depth for the same field kinds visitFieldStart raised it for, and clear the merge,
     * page-reference and simple-field flags.
     */
    final int visitFieldEnd(FieldEnd fieldEnd) throws Exception {
        XmlWriter writer = this.outputContext.getWriter();
        if (this.isTopLevelField()) {
            this.outputContext.setSkipText(false);
        }
        if (this.isNestedFieldEnd(fieldEnd)) {
            this.outputContext.setFieldDepth(this.outputContext.getFieldDepth() - 1);
            return 1;
        }
        int fieldType = fieldEnd.getFieldType();
        // The set-field flag is cleared before the skip check, so it does not stay on when the end
        // is skipped.
        if (fieldType == 6) {
            this.outputContext.setInSetField(false);
        }
        // Skipped ends are only processed, and the depth is not lowered for them.
        if (this.isFieldEndSkipped(fieldEnd)) {
            this.outputContext.processFieldChar(fieldEnd, null);
            return 0;
        }
        Paragraph parentParagraph = fieldEnd.getParentParagraph();
        if (parentParagraph.isIncluded() || !this.outputContext.isFilteringParagraphs()) {
            // The styles pass and mode 5 only re-emit the paragraph for simple fields. Other modes
            // write the closing markup between field marks.
            if (this.outputContext.isStylesPass() || this.outputContext.getExportMode() == 5) {
                this.closeFieldParagraph(fieldEnd);
            } else {
                this.fieldMarkWriter.writeMarkStart(fieldEnd);
                this.writeFieldEndContent(fieldEnd, writer);
                this.fieldMarkWriter.writeMarkEnd(fieldEnd);
            }
        }
        this.outputContext.processFieldChar(fieldEnd, null);
        if (fieldType == 59) {
            this.outputContext.setInMergeField(false);
        }
        if (fieldType != 88 && !StyleConverter.isSimpleField(fieldEnd)) {
            this.outputContext.setFieldDepth(this.outputContext.getFieldDepth() - 1);
        }
        if (fieldType == 37) {
            this.outputContext.setInPageRef(false);
        }
        if (StyleConverter.isSimpleField(fieldEnd)) {
            this.outputContext.setInSimpleField(false);
        }
        return 0;
    }

    private void closeFieldParagraph(FieldEnd fieldEnd) {
        if (StyleConverter.isSimpleField(fieldEnd)) {
            Paragraph parentParagraph = fieldEnd.getParentParagraph();
            this.paragraphWriter.writeParagraph(parentParagraph, false, false);
        }
    }

    /**
     * Each check closes what the matching start writer left open. text:a is closed only when a URL
     * resolved, because writeHyperlinkField returns early otherwise. Bookmark references,
     * sequences and index bodies are closed the same way. A span is then closed where needsEndSpan
     * says the start opened one, and trailing merge text is written after it.
     */
    private void writeFieldEndContent(FieldEnd fieldEnd, XmlWriter writer) throws Exception {
        if (fieldEnd.getFieldType() == 88 && StyleConverter.resolveHref(this.fieldCode, this.outputContext.getDocument().getBaseUri(), false) != null) {
            writer.closeTag("text:a");
        }
        if (fieldEnd.getFieldType() == 37 || fieldEnd.getFieldType() == 3) {
            this.writeBookmarkRefEnd();
        }
        if (fieldEnd.getFieldType() == 12) {
            writer.closeTag("text:sequence");
        }
        if (fieldEnd.getFieldType() == 6) {
            this.outputContext.setInSetField(false);
        }
        if (fieldEnd.getFieldType() == 13 || fieldEnd.getFieldType() == 8) {
            this.writeIndexBody(fieldEnd);
        }
        if (this.needsEndSpan(fieldEnd)) {
            this.runWriter.endSpan();
        }
        if (StringHelper.hasText(this.trailingText)) {
            this.runWriter.writeRun(new Run(this.outputContext.getDocument(), this.trailingText));
        }
    }

    /**
     * True for types that isKnownFieldType does not list, whose spans the start left open. Types
     * 12 and 88 are not listed, so the spans from writeSequenceField and writeHyperlinkField close
     * here, and type 88 only when its URL resolved, since no span was opened otherwise.
     */
    private boolean needsEndSpan(FieldEnd fieldEnd) {
        String href = StyleConverter.resolveHref(this.fieldCode, this.outputContext.getDocument().getBaseUri(), false);
        return !this.isKnownFieldType(fieldEnd.getFieldType()) && (href != null || fieldEnd.getFieldType() != 88);
    }

    /**
     * Once the tag is closed, the flag is cleared so a later reference is not treated as
     * suppressed.
     */
    private void writeBookmarkRefEnd() {
        if (this.isBookmarkRefSuppressed()) {
            return;
        }
        this.outputContext.getWriter().closeTag("text:bookmark-ref");
        this.refSuppressed = false;
    }

    /**
     * Both conditions must hold: the reference name still equals the last set variable and the
     * flag was set at the start.
     */
    private boolean isBookmarkRefSuppressed() {
        return MessageFormatter.areEqual(this.getReferenceName(), this.variableName) && this.refSuppressed;
    }

    /**
     * Depth 0 or 1 counts as top level. Any depth counts when no field result is in progress or
     * when text output is suppressed.
     */
    private boolean isTopLevelField() {
        return this.outputContext.getFieldDepth() <= 1 || !this.inFieldResult || this.outputContext.isTextSuppressed();
    }

    /**
     * Simple fields never count as nested. Other fields do above depth 1, and type 88, which never
     * raises the depth, does above depth 0. For example, a hyperlink end inside a depth-1 field is
     * nested.
     */
    private boolean isNestedFieldEnd(FieldEnd fieldEnd) {
        return !StyleConverter.isSimpleField(fieldEnd) && (this.outputContext.getFieldDepth() > 1 || fieldEnd.getFieldType() == 88 && this.outputContext.getFieldDepth() > 0);
    }

    /**
     * Mirrors isSkippableField for the end: mode 6, a non-simple end with no same-type start
     * earlier in its paragraph, or an end under a SmartTag is only processed.
     */
    private boolean isFieldEndSkipped(FieldEnd fieldEnd) {
        return this.outputContext.getExportMode() == 6 || !(FieldExporter.hasStartBehind(fieldEnd) || StyleConverter.isSimpleField(fieldEnd)) || fieldEnd.getParentNode() instanceof SmartTag;
    }

    /**
     * Does nothing in mode 6 or for an excluded paragraph while filtering. Otherwise it sets text
     * skipping for the result, may write cached result text, processes the separator and writes
     * its field mark.
     */
    final int visitFieldSeparator(FieldSeparator fieldSeparator) {
        // At depth 2 or more outside a hyperlink, the separator belongs to a nested field, so it
        // is handed back to the caller.
        if (this.outputContext.getFieldDepth() > 1 && !this.outputContext.isInHyperlink()) {
            return 1;
        }
        if (this.outputContext.getExportMode() != 6 && (fieldSeparator.getParentParagraph().isIncluded() || !this.outputContext.isFilteringParagraphs())) {
            if (fieldSeparator.getFieldType() == 37) {
                this.outputContext.setInPageRef(true);
            }
            // Result text is skipped for types whose start writer already produced the value as
            // markup, such as dates and page numbers. Other results flow through as plain text.
            this.outputContext.setSkipText(this.needsResultText(fieldSeparator.getFieldType()));
            if (this.shouldWriteSeparatorText(fieldSeparator)) {
                this.writeFieldContent(fieldSeparator, fieldSeparator.getFieldType());
            }
            this.outputContext.processFieldChar(fieldSeparator, null);
            if (!(fieldSeparator.getParentParagraph().isIncluded() || !this.outputContext.isFilteringParagraphs())) {
                return 0;
            }
            // The mark is written under the same conditions as at the start and the end: outside
            // the styles pass and mode 5.
            if (!this.outputContext.isStylesPass() && this.outputContext.getExportMode() != 5) {
                this.fieldMarkWriter.writeMarkEnd(fieldSeparator);
            }
            return 0;
        }
        return 0;
    }

    /**
     * Copies cached text for unsuppressed bookmark references (types 3 and 37) and for type 12,
     * but not in the styles pass, in mode 5 or inside a hyperlink. That text lands inside the
     * bookmark-ref or sequence element the start left open.
     */
    private boolean shouldWriteSeparatorText(FieldSeparator fieldSeparator) {
        return (FieldExporter.isBookmarkOrReferenceType(fieldSeparator.getFieldType()) && !this.isBookmarkRefSuppressed() || fieldSeparator.getFieldType() == 12) && !(this.outputContext.isStylesPass() || this.outputContext.getExportMode() == 5 || this.outputContext.isInHyperlink());
    }

    private static boolean isBookmarkOrReferenceType(int fieldType) {
        return fieldType == 3 || fieldType == 37;
    }

    // Looks for the end of this field later in the same paragraph.
    private static boolean hasEndAhead(FieldChar fc) {
        Paragraph par = fc.getParentParagraph();
        int fieldStartIndex = par.getChildNodes(0, false).indexOf(fc);
        int nestingLevel = 0;
        // The level rises at each inner start and falls after each end is checked. For START A,
        // START B, END B, END A, END B is seen at level 1 and END A matches at level 0. Meeting a
        // start that is the same field as fc returns false.
        for (int index = fieldStartIndex + 1; index < par.getChildNodes(0, false).getCount(); ++index) {
            Node cur = par.getChildNodes(0, false).get(index);
            if (cur.getNodeType() == 22) {
                ++nestingLevel;
            }
            if (cur.getNodeType() == 22 && cur.isSameFieldAs(fc)) {
                return false;
            }
            if (FieldExporter.isFieldEndOf(fc, cur, nestingLevel)) {
                return true;
            }
            if (cur.getNodeType() != 24) continue;
            --nestingLevel;
        }
        return false;
    }

    /**
     * Matches by field type at level 0, not by identity.
     */
    private static boolean isFieldEndOf(FieldChar fc, Node cur, int nestingLevel) {
        boolean bl = cur.getNodeType() == 24 && ((FieldEnd)cur).getFieldType() == fc.getFieldType() && nestingLevel == 0;
        return bl;
    }

    // Looks for the start of this field earlier in the same paragraph.
    private static boolean hasStartBehind(FieldChar fc) {
        Paragraph par = fc.getParentParagraph();
        int fieldEndIndex = par.getChildNodes(0, false).indexOf(fc);
        int nestingLevel = 0;
        // Mirror of hasEndAhead walking backwards: ends raise the level and starts lower it after
        // the check.
        for (int index = fieldEndIndex - 1; index >= 0; --index) {
            Node cur = par.getChildNodes(0, false).get(index);
            if (cur.getNodeType() == 24) {
                ++nestingLevel;
            }
            if (cur.getNodeType() == 24 && cur.isSameFieldAs(fc)) {
                return false;
            }
            if (FieldExporter.isFieldStartOf(fc, cur, nestingLevel)) {
                return true;
            }
            if (cur.getNodeType() != 22) continue;
            --nestingLevel;
        }
        return false;
    }

    private static boolean isFieldStartOf(FieldChar fc, Node cur, int nestingLevel) {
        boolean bl = cur.getNodeType() == 22 && ((FieldStart)cur).getFieldType() == fc.getFieldType() && nestingLevel == 0;
        return bl;
    }

    /**
     * Writes text:variable-set with the name from the code and the value found after that name.
     * The name is remembered so that a REF to it directly afterwards can be suppressed.
     */
    private void writeSetVariableField() {
        XmlWriter writer = this.outputContext.getWriter();
        String argument = StyleConverter.extractSetValue(this.fieldCode);
        this.runWriter.beginSpan();
        writer.openTag("text:variable-set");
        writer.writeTagAttribute("text:name", argument);
        writer.writeLastTagAttribute("office:value-type", "string");
        writer.writeText(StyleConverter.extractValueAfterName(this.fieldCode, argument));
        writer.closeTag("text:variable-set");
        this.runWriter.endSpan();
        this.variableName = argument;
    }

    /**
     * The result is split into whitespace and non-whitespace chunks. Whitespace chunks go through
     * writeSpaces so that leading, trailing and repeated spaces survive, and other chunks are
     * written as text.
     */
    private void writeFormTextField(FormField formField) {
        if (formField == null) {
            return;
        }
        XmlWriter writer = this.outputContext.getWriter();
        this.runWriter.beginSpan();
        writer.openTag("text:text-input");
        writer.writeLastTagAttribute("text:description", formField.getNamedNode().getName());
        String result = formField.getResult();
        ArrayList<String> chunks = FieldExporter.splitRunsByCharClass(result);
        for (int i = 0; i < chunks.size(); ++i) {
            String chunk = chunks.get(i);
            if (StringHelper.isWhitespace(chunk)) {
                this.writeSpaces(chunk.length(), i == 0, i == chunks.size() - 1);
                continue;
            }
            writer.writeText(chunk);
        }
        writer.closeTag("text:text-input");
        this.runWriter.endSpan();
    }

    /**
     * A new chunk starts wherever adjacent characters differ in being whitespace. For example, "
     * ab c " gives "  ", "ab", " ", "c" and " ". Empty input gives an empty list.
     */
    private static ArrayList<String> splitRunsByCharClass(String s) {
        ArrayList<String> result = new ArrayList();
        if (s.length() == 0) {
            return result;
        }
        StringBuilder cur = new StringBuilder();
        cur.append(s.charAt(0));
        for (int i = 1; i < s.length(); ++i) {
            char ch = s.charAt(i);
            char prev = s.charAt(i - 1);
            if (ListHelper.isWhitespaceChar(ch) != ListHelper.isWhitespaceChar(prev)) {
                ListHelper.add(result, cur.toString());
                cur.setLength(0);
            }
            cur.append(ch);
        }
        if (cur.length() > 0) {
            ListHelper.add(result, cur.toString());
        }
        return result;
    }

    // Writes a run of spaces, using text:s elements at the edges of the text.
    private void writeSpaces(int length, boolean isFirstChunk, boolean isLastChunk) {
        if (length <= 0) {
            return;
        }
        XmlWriter writer = this.outputContext.getWriter();
        // One space becomes an empty text:s at either edge and plain text in between. A longer run
        // at the start becomes one text:s with a count. Elsewhere it becomes one literal space
        // plus text:s for the rest, so three inner spaces give " " and text:c=2.
        if (length == 1) {
            if (isFirstChunk || isLastChunk) {
                writer.writeEmptyElement("text:s");
            } else {
                writer.writeText(" ");
            }
        } else if (isFirstChunk) {
            writer.writeEmptyElementWithAttribute("text:s", "text:c", length);
        } else {
            writer.writeText(" ");
            writer.writeEmptyElementWithAttribute("text:s", "text:c", length - 1);
        }
    }

    /**
     * displayValue is the element name, possibly with attributes already embedded. When writeFixed
     * is false the fixed attribute string goes through writeText before the raw self-closing "/>".
     * The element sits inside a span.
     */
    private void writeSimpleField(String displayValue, boolean writeFixed) {
        String fixed = writeFixed ? "" : " text:fixed=\"false\"";
        this.runWriter.beginSpan();
        this.outputContext.getWriter().openTag(displayValue);
        this.outputContext.getWriter().writeText(fixed);
        this.outputContext.getWriter().writeRaw("/>");
        this.runWriter.endSpan();
    }

    /**
     * Writes nothing for a missing form field or under strict schema 1.1, which is also when
     * needsNoSpan reports no span for type 83. Each item becomes a text:label, and the selected
     * text is the element's content.
     */
    private void writeDropDownField(FormField formField) {
        if (formField == null) {
            return;
        }
        if (this.outputContext.getSaveOptions().isStrictSchema11()) {
            return;
        }
        XmlWriter writer = this.outputContext.getWriter();
        this.runWriter.beginSpan();
        writer.writeRaw("<text:drop-down>");
        for (String item : formField.getDropDownItems()) {
            writer.openTag("text:label");
            writer.writeLastTagAttribute("text:value", item);
            writer.closeTag("text:label");
        }
        writer.writeText(formField.getSelectedText());
        writer.closeTag("text:drop-down");
        this.runWriter.endSpan();
    }

    /**
     * isSkippableField skips type-71 starts without a form field, so findFormField finds one on
     * this path. The size defaults to 9.0 unless an exact size is set, and it is used for both
     * width and height. Controls are named from a running counter in the output context, for
     * example control0 and then control1.
     */
    private void writeCheckBoxField(FieldChar fc) {
        FormField formField = FieldExporter.findFormField(fc);
        XmlWriter writer = this.outputContext.getWriter();
        double size = 9.0;
        if (formField.isCheckBoxExactSize()) {
            size = formField.getCheckBoxSize();
        }
        String sizePt = this.outputContext.formatLength(size);
        this.runWriter.beginSpan();
        writer.openTag("draw:control");
        writer.writeTagAttribute("draw:style-name", this.styleNames.getGraphicStyleName());
        writer.writeTagAttribute("svg:width", sizePt);
        writer.writeTagAttribute("svg:height", sizePt);
        writer.writeTagAttribute("text:anchor-type", "as-char");
        writer.writeLastTagAttribute("draw:control", MessageFormatter.format("control{0}", this.outputContext.getControlCount()));
        writer.closeTag("draw:control");
        this.runWriter.endSpan();
        this.outputContext.setControlCount(this.outputContext.getControlCount() + 1);
    }

    /**
     * For a locked field the cached result is parsed with the invariant culture and written as
     * text:date-value with text:fixed true, falling back to BorderStyles.DEFAULT when parsing
     * fails. A quoted format in the code links the data style registered by writeFieldBody, and
     * otherwise the start tag is ended with a bare '>'. The cached result becomes the element
     * text.
     */
    private void writeDateField(String dateType) {
        XmlWriter writer = this.outputContext.getWriter();
        this.runWriter.beginSpan();
        writer.openTag(dateType);
        if (this.field.isLocked()) {
            Ref<BorderStyles> parsedDate = new Ref<BorderStyles>(null);
            boolean hasDate = BorderStyles.tryParse(this.field.getResult(), CultureInfo2.getInvariantCulture(), 24, parsedDate);
            BorderStyles date = hasDate ? parsedDate.get() : BorderStyles.DEFAULT;
            writer.writeTagAttribute("text:date-value", date.format(this.getDateFormat(), CultureInfo2.getInvariantCulture()));
            writer.writeTagAttribute("text:fixed", "true");
        }
        if (StringHelper.hasText(StyleConverter.extractQuotedAfterMarker(this.fieldCode))) {
            writer.writeLastTagAttribute("style:data-style-name", this.styleNames.getDateStyleName());
        } else {
            writer.writeRaw(">");
        }
        writer.writeText(this.field.getResult());
        writer.closeTag(dateType);
        this.runWriter.endSpan();
    }

    /**
     * Chooses the day-before-month pattern when StringHelper.indexOf reports a lower position for
     * D than for M in the quoted format.
     */
    private String getDateFormat() {
        String fieldFormat = StyleConverter.extractQuotedAfterMarker(this.fieldCode);
        return StringHelper.indexOf(fieldFormat, "D") < StringHelper.indexOf(fieldFormat, "M") ? "yyyy-dd-MMTHH:mm:ss" : "yyyy-MM-ddTHH:mm:ss";
    }

    /**
     * Writes nothing when no URL resolves. A span is opened only outside an existing hyperlink, a
     * target frame is taken from the \t value, and text:a is left open for writeFieldEndContent to
     * close.
     */
    private void writeHyperlinkField() {
        XmlWriter writer = this.outputContext.getWriter();
        String url = StyleConverter.resolveHref(this.fieldCode, this.outputContext.getDocument().getBaseUri(), false);
        if (url == null) {
            return;
        }
        if (!this.outputContext.isInHyperlink()) {
            this.runWriter.beginSpan();
        }
        writer.openTag("text:a");
        writer.writeTagAttribute("xlink:type", "simple");
        String target = StyleConverter.extractAttributeValueAfter(this.fieldCode, "\\t");
        target = MessageFormatter.trim(target, '\"');
        target = MessageFormatter.trim(target, ' ');
        if (StringHelper.hasText(target)) {
            writer.writeTagAttribute("office:target-frame-name", target);
        }
        writer.writeLastTagAttribute("xlink:href", url);
    }

    /**
     * The name follows SEQ, and the formula increments it, so SEQ Figure gives ooow:Figure+1. The
     * element is left open so that the separator can write the cached number and the end can close
     * it.
     */
    private void writeSequenceField() {
        XmlWriter writer = this.outputContext.getWriter();
        String name = StyleConverter.extractAttributeValueAfter(this.fieldCode, "SEQ");
        String numberFormatType = StyleConverter.getNumberingSwitch(this.fieldCode);
        this.runWriter.beginSpan();
        writer.openTag("text:sequence");
        if (name != null) {
            writer.writeTagAttribute("text:name", name);
            writer.writeTagAttribute("text:formula", MessageFormatter.format("ooow:{0}+1", name));
        }
        writer.writeLastTagAttribute("style:num-format", numberFormatType);
    }

    /**
     * The element is complete here, and its span closes at once. isKnownFieldType lists 33, so no
     * span is closed again at the end.
     */
    private void writePageNumberField() {
        XmlWriter writer = this.outputContext.getWriter();
        String numberFormatType = StyleConverter.getNumberingSwitch(this.fieldCode);
        this.runWriter.beginSpan();
        writer.openTag("text:page-number");
        writer.writeTagAttribute("style:num-format", numberFormatType);
        writer.writeLastTagAttribute("text:select-page", "current");
        writer.closeTag("text:page-number");
        this.runWriter.endSpan();
    }

    private void writeCountField(String text) {
        XmlWriter writer = this.outputContext.getWriter();
        String numberFormatType = StyleConverter.getNumberingSwitch(this.fieldCode);
        this.runWriter.beginSpan();
        writer.openTag(text);
        writer.writeLastTagAttribute("style:num-format", numberFormatType);
        writer.closeTag(text);
        this.runWriter.endSpan();
    }

    private void writeUserDefinedField(String name) {
        XmlWriter writer = this.outputContext.getWriter();
        this.runWriter.beginSpan();
        writer.openTag("text:user-defined");
        writer.writeLastTagAttribute("text:name", name);
        writer.closeTag("text:user-defined");
        this.runWriter.endSpan();
    }

    /**
     * Casts the current field to FieldDocVariable, so a type-64 field must carry that object. No
     * span is opened, which matches needsNoSpan for 64.
     */
    private void writeVariableGetField() {
        FieldDocVariable variableField = (FieldDocVariable)this.field;
        String variableName = variableField.getVariableName();
        XmlWriter writer = this.outputContext.getWriter();
        writer.writeStartElement("text:user-field-get");
        writer.writeAttribute("text:name", variableName);
        writer.closeElement();
    }

    /**
     * Returns the first following sibling of node type 25. It returns null if a node of type 24
     * comes first or if the siblings run out.
     */
    private static FormField findFormField(FieldChar fc) {
        Node cur = fc.getNextSibling();
        while (cur != null) {
            if (cur.getNodeType() == 24) {
                return null;
            }
            if (cur.getNodeType() == 25) break;
            cur = cur.getNextSibling();
        }
        return (FormField)cur;
    }

    /**
     * Takes the value after REF and trims quotes and then spaces. The name is compared with
     * variableName on both the start and the end paths.
     */
    private String getReferenceName() {
        String result = StyleConverter.extractAttributeValueAfter(this.fieldCode, "REF");
        result = MessageFormatter.trim(result, '\"');
        result = MessageFormatter.trim(result, ' ');
        return result;
    }

    /**
     * Always warns. The argument is also written as text when isSimpleAdvance holds, and
     * needsNoSpan uses the same test.
     */
    private void writeFieldAdvance() {
        this.outputContext.warn(1, "Export of FieldType.FieldAdvance is not supported by ODT format.");
        if (!this.isSimpleAdvance()) {
            return;
        }
        this.runWriter.beginSpan();
        this.outputContext.getWriter().writeText(this.getAdvanceArgument());
        this.runWriter.endSpan();
    }

    /**
     * Simple means non-empty and containing no backslash character.
     */
    private boolean isSimpleAdvance() {
        String argument = this.getAdvanceArgument();
        return StringHelper.hasText(argument) && argument.indexOf(92) == -1;
    }

    /**
     * The search runs on the lowercased code so that any case of advance matches, and the cut is
     * taken from the original code. For example, ADVANCE \d 4 gives \d 4.
     */
    private String getAdvanceArgument() {
        String pattern = "advance";
        String loweredCode = this.fieldCode.toLowerCase();
        int offset = MessageFormatter.indexOf(loweredCode, pattern, StringComparison.ORDINAL);
        String substring = this.fieldCode.substring(offset + pattern.length());
        return MessageFormatter.trim(substring, ' ');
    }

    /**
     * The same test governs raising the depth at the start and lowering it at the end.
     */
    private static boolean shouldAdvanceDepth(FieldChar fc) {
        return fc.getFieldType() != 88 && !StyleConverter.isSimpleField(fc);
    }

    /**
     * True for exactly the five types that tryWriteDateField handles.
     */
    private static boolean isDocInfoType(int fieldCode) {
        return fieldCode == 22 || fieldCode == 21 || fieldCode == 23 || fieldCode == 31 || fieldCode == 32;
    }

    /**
     * Any one of four conditions skips a start: mode 6, a non-simple field whose end is not ahead
     * in its paragraph, a parent SmartTag, or type 71 without a form field.
     */
    private boolean isSkippableField(FieldChar fc) {
        return this.outputContext.getExportMode() == 6 || (!this.hasMatchingEnd && !StyleConverter.isSimpleField(fc)) || fc.getParentNode() instanceof SmartTag || fc.getFieldType() == 71 && FieldExporter.findFormField(fc) == null;
    }

    // Field types for which no span is opened at the field start.
    private boolean needsNoSpan(int fieldCode) {
        switch (fieldCode) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 6301: 
            case 6302: 
            case 7: 
            case 8: 
            case 9: 
            case 10: 
            case 11: 
            case 13: 
            case 14: 
            case 28: 
            case 34: 
            case 35: 
            case 37: 
            case 38: 
            case 39: 
            case 41: 
            case 42: 
            case 43: 
            case 44: 
            case 45: 
            case 47: 
            case 48: 
            case 50: 
            case 51: 
            case 52: 
            case 53: 
            case 54: 
            case 56: 
            case 57: 
            case 61: 
            case 62: 
            case 63: 
            case 64: 
            case 65: 
            case 66: 
            case 68: 
            case 69: 
            case 72: 
            case 73: 
            case 74: 
            case 75: 
            case 77: 
            case 79: 
            case 80: 
            case 89: 
            case 90: 
            case 91: 
            case 92: 
            case 93: 
            case 94: {
                return true;
            }
            // Type 83 opens no span when writeDropDownField writes nothing, 84 when the advance
            // text is not written, and 88 inside a hyperlink, where writeHyperlinkField does not
            // begin one.
            case 83: {
                return this.outputContext.getSaveOptions().isStrictSchema11();
            }
            case 84: {
                return !this.isSimpleAdvance();
            }
            case 88: {
                return this.outputContext.isInHyperlink();
            }
        }
        return false;
    }

    /**
     * Types whose writers close their own span or open none. needsEndSpan closes a span at the end
     * only for types outside this set.
     */
    private boolean isKnownFieldType(int fieldCode) {
        return this.needsNoSpan(fieldCode) || fieldCode == 16 || fieldCode == 19 || fieldCode == 24 || fieldCode == 25 || fieldCode == 18 || fieldCode == 33 || fieldCode == 26 || fieldCode == 27 || fieldCode == 20 || fieldCode == 17 || fieldCode == 15 || fieldCode == 21 || fieldCode == 22 || fieldCode == 23 || fieldCode == 29 || fieldCode == 85 || fieldCode == 30 || fieldCode == 83 || fieldCode == 84 || fieldCode == 61 || fieldCode == 60 || fieldCode == 70 || fieldCode == 71 || fieldCode == 59 || fieldCode == 31 || fieldCode == 32 || fieldCode == 6;
    }

    /**
     * Decides text skipping after the separator, and nothing is skipped when the field has no
     * matching end. Type 37 skips only outside a hyperlink.
     */
    private boolean needsResultText(int fieldCode) {
        if (!this.hasMatchingEnd) {
            return false;
        }
        switch (fieldCode) {
            case 3: 
            case 6: 
            case 7: 
            case 12: 
            case 15: 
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
            case 27: 
            case 29: 
            case 30: 
            case 31: 
            case 32: 
            case 33: 
            case 41: 
            case 44: 
            case 45: 
            case 59: 
            case 60: 
            case 61: 
            case 64: 
            case 70: 
            case 71: 
            case 77: 
            case 83: 
            case 85: {
                return true;
            }
            case 37: {
                return !this.outputContext.isInHyperlink();
            }
            default: {
                return false;
            }
        }
    }
}
