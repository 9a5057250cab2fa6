/*
 * Adds indentation to HtmlWriter's buffered output by tracking the nesting depth and a line-start
 * marker. A start tag may get a newline plus depth copies of the indent unit, an end tag gets one
 * only when its element's content was itself indented, and attributes can each go on their own
 * line. Flag bits in elementProperties decide whether an element indents: they are looked up by
 * local name for elements without a namespace and forced for namespaced ones.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.io.streams.AbstractStream;

/**
 * XmlWriter with indentation support.
 */
public class IndentingXmlWriter extends HtmlWriter {

    public IndentingXmlWriter(AbstractStream output, XmlWriterSettings settings) {
        super(output, settings);
        // Settings are read after the base constructor, so depth, the indent unit and the
        // attribute flag are ready before any write.
        this.readSettings(settings);
    }

    private int depth;
    /**
     * Buffer index recorded after the doctype and after the tags of indenting elements; lineStart
     * == position means nothing has been written since, which is the condition for writing an
     * indent.
     */
    private int lineStart;
    private String indentUnit;
    private boolean indentAttributes;

    @Override
    public void writeDocType(String prefix, String localName, String uri, String idr) {
        super.writeDocType(prefix, localName, uri, idr);
        this.lineStart = this.position;
    }

    @Override
    public void writeStartElement(String prefix, String localName, String uri) {
        this.elementScope.push((byte) this.elementProperties);
        if (uri.length() == 0) {
            this.elementProperties = (long) this.propertyLookup.find(localName) & 0xff;
            if (this.lineStart == this.position && (this.elementProperties & 0x40) != 0) {
                this.writeIndent();
            }

            ++this.depth;
            this.buffer[this.position++] = 60;
        } else {
            // 192 sets both 0x80 and 0x40, so a namespaced element always indents when the writer
            // is at a line start.
            this.elementProperties = 192;
            if (this.lineStart == this.position) {
                this.writeIndent();
            }

            ++this.depth;
            this.buffer[this.position++] = 60;
            if (prefix.length() != 0) {
                super.rawText(prefix);
                this.buffer[this.position++] = 58;
            }
        }

        super.rawText(localName);
        this.attributeEndPosition = this.position;
    }

    @Override
    public void startElementContent() {
        this.buffer[this.position++] = 62;
        this.contentPosition = this.position;
        if ((this.elementProperties & 0x20) != 0) {
            this.writeIndent();
            this.writeMetaElement();
            this.lineStart = this.position;
        } else if ((this.elementProperties & 0x40) != 0) {
            this.lineStart = this.position;
        }

    }

    @Override
    public void writeEndElement(String prefix, String localName, String uri) {
        // Depth drops before the indent so the end tag lines up with its start tag; the indent is
        // skipped when nothing followed the '>' (contentPosition equals position).
        --this.depth;
        boolean hasContent = (this.elementProperties & 0x40) != 0;
        if (hasContent && this.lineStart == this.position && this.contentPosition != this.position) {
            this.writeIndent();
        }

        super.writeEndElement(prefix, localName, uri);
        this.contentPosition = 0;
        if (hasContent) {
            this.lineStart = this.position;
        }

    }

    @Override
    public void writeStartAttribute(String prefix, String localName, String uri) {
        if (this.indentAttributes) {
            this.rawText(newLine);
            ++this.depth;
            this.writeIndent();
            --this.depth;
        }

        super.writeStartAttribute(prefix, localName, uri);
    }

    @Override
    protected void flushBuffer() {
        this.lineStart = this.lineStart == this.position ? 1 : 0;
        super.flushBuffer();
    }

    private void readSettings(XmlWriterSettings writerSettings) {
        this.depth = 0;
        this.indentUnit = writerSettings.getIndentChars();
        this.indentAttributes = writerSettings.getNewLineOnAttributes();
    }

    private void writeIndent() {
        this.rawText(newLine);

        for (int i = this.depth; i > 0; --i) {
            this.rawText(this.indentUnit);
        }

    }
}
