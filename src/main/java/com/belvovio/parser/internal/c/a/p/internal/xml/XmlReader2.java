/*
 * Cursor-style helper over a markup reader. It moves between nodes, looks up attribute values by
 * local name, and parses them into ints, doubles, booleans and date-time values. Lookups scan
 * forward from the current attribute and then call reset on the wrapped reader.
 * readToElementWithFlags stops at the next element, or at text or whitespace nodes chosen by
 * XmlWhitespaceHandling bits, and reports false at the named element's end tag or when nodes run
 * out.
 */
package com.belvovio.parser.internal.c.a.p.internal.xml;

import com.belvovio.parser.internal.c.a.p.internal.bitmaps.InvariantNumbers;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

public class XmlReader2 {

    private final com.belvovio.parser.internal.c.a.p.internal.markup.XmlReader2 reader;

    public XmlReader2(Stream stream) {
        // The stream is rewound first, so parsing always starts at the beginning wherever the
        // stream was left.
        stream.setPosition(0);
        this.reader = com.belvovio.parser.internal.c.a.p.internal.helpers.XmlFactory.createReader(stream);
        this.reader.initialize();
    }

    public XmlReader2(String fragment, Dictionary2<Object, Object> tags) {
        this.reader = com.belvovio.parser.internal.c.a.p.internal.helpers.XmlFactory.createReader(fragment, tags);
        this.reader.initialize();
    }

    private static boolean isTrueValue(String value) {
        // The empty string counts as true, so an attribute with no value reads as true. Comparison
        // is exact, so "True" or "yes" gives false.
        return "1".equals(value) || "true".equals(value) || "".equals(value);
    }

    /*
     * Moves to the next element within the current element. Returns false when end tag is reached.
     */
    public boolean readToElement(String name) {
        return this.readToElementWithFlags(name, 0);
    }

    public boolean readToElementWithFlags(String name, int flags) {
        this.reader.reset();
        // An empty element has no children and no end tag, so when the named element is empty
        // there is nothing to move into.
        if (this.isAtEndOfElement() && StringHelper.equals(this.getLocalName(), name))
            return false;

        // Nodes the flags do not select, and end tags of other elements, are skipped. With
        // TEXT_AND_SIGNIFICANT (3) the loop stops at text and significant whitespace but passes
        // over plain whitespace.
        while (this.reader.moveNext()) {
            switch (this.reader.getNodeType()) {
                case 1: // element
                    return true;

                case 3: // text
                    if ((flags & XmlWhitespaceHandling.TEXT) != 0)
                        return true;
                    break;

                case 13: // whitespace
                    if ((flags & XmlWhitespaceHandling.WHITESPACE) != 0)
                        return true;
                    break;

                case 14: // significant whitespace
                    if ((flags & XmlWhitespaceHandling.SIGNIFICANT_WHITESPACE) != 0)
                        return true;
                    break;

                case 15: // end element
                    if (this.isEndElement(name))
                        return false;
                    break;
            }
        }

        return false;
    }

    public void skipElement() {
        this.reader.reset();
        if (this.isAtEndOfElement())
            return;

        String name = this.getLocalName();
        // The loop advances until the end tag with the starting element's name is current; nested
        // child elements met on the way are handed to skipCurrent.
        while (!this.isEndElement(name)) {
            this.reader.moveNext();
            while (this.reader.getNodeType() == 1)
                this.reader.skipCurrent();
        }
    }

    public boolean isEndElement(String name) {
        return this.reader.getNodeType() == 15
                && StringHelper.equals(this.getLocalName(), name);
    }

    public String readElementString(String name, String defaultValue) {
        String value = defaultValue;
        // Attributes are scanned forward from the current one. The first whose local name matches
        // wins and later duplicates are ignored; if none match, defaultValue is returned.
        while (this.reader.moveToNextAttribute()) {
            if (StringHelper.equals(this.getLocalName(), name)) {
                value = this.reader.getValue();
                break;
            }
        }

        // reset runs whether or not a match was found.
        this.reader.reset();
        return value;
    }

    public int readElementInt(String name, int defaultValue) {
        // A null default tells a missing attribute apart from a present one. Only a present value
        // is parsed, and how a malformed value is handled is left to InvariantNumbers.
        String value = this.readElementString(name, null);
        return value != null ? InvariantNumbers.parseInt(value) : defaultValue;
    }

    public double readElementDouble(String name, double defaultValue) {
        String value = this.readElementString(name, null);
        return value != null ? InvariantNumbers.parseDouble(value) : defaultValue;
    }

    public boolean readElementBoolean(String name, boolean defaultValue) {
        String value = this.readElementString(name, null);
        // Example: an attribute value of "1" or "" gives true, "0" gives false, and a missing
        // attribute gives defaultValue.
        return value == null ? defaultValue : isTrueValue(value);
    }

    public ByteArrayUtil readElementDateTime(String name, ByteArrayUtil defaultValue) {
        String value = this.readElementString(name, null);
        return value != null ? new ByteArrayUtil(value) : defaultValue;
    }

    public boolean readNext() {
        return this.reader.reset();
    }

    public boolean hasNonEmptyText() {
        // Returns at the first remaining attribute whose text is not empty; no attributes, or only
        // empty ones, give false. The scan uses up the attributes it passes.
        while (this.reader.moveToNextAttribute())
            if (!"".equals(this.reader.getText()))
                return true;
        return false;
    }

    public String readString() {
        return this.reader.readContent();
    }

    public int readInt() {
        return InvariantNumbers.parseInt(this.readString());
    }

    public boolean readBoolean() {
        return InvariantNumbers.parseBoolean(this.readString());
    }

    public String readName() {
        return this.reader.getText();
    }

    public String readText() {
        // The text is read before the cursor moves, so it belongs to the node where the call
        // started.
        String text = this.reader.getTextContent();
        // skips following whitespace (13) and text (3) nodes
        while (this.reader.getNodeType() == 13
                || this.reader.getNodeType() == 3)
            this.reader.moveNext();
        return text;
    }

    public String readRawValue() {
        return this.reader.getValue();
    }

    public int readRawInt() {
        return InvariantNumbers.parseInt(this.readRawValue());
    }

    public double readRawDouble() {
        return InvariantNumbers.parseDouble(this.readRawValue());
    }

    public boolean readRawBoolean() {
        return isTrueValue(this.readRawValue());
    }

    public int readRawUInt32() {
        // The mask keeps the low 32 bits, so a value above Integer.MAX_VALUE comes back as a
        // negative int with the same bits; 4294967295 becomes -1.
        return (int) (((long) InvariantNumbers.parseUInt32(this.reader.getValue())) & 0xffffffffL);
    }

    public String readRawText() {
        return this.reader.getRawText();
    }

    private boolean isAtEndOfElement() {
        // Reports the wrapped reader's empty-element state, which is what the callers use as being
        // at the end of an element.
        return this.reader.isEmptyElement();
    }

    public String getLocalName() {
        return this.reader.getLocalName();
    }
}
