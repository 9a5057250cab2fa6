/*
 * Writes HTML markup and text to an EncodingTextWriter while tracking the output column, a tab
 * column and the state of the one tag that can be open at a time. A caller opens a tag with
 * writeTag, may add attributes with writeAttribute or the beginAttributes and beginAttributeValue
 * sinks, and the tag is closed lazily by closeTag when the next text, tag or break arrives. Text
 * passes through the ImapCharSink methods with the current encoder field, which is either null or
 * this object, whose tryEncodeChar produces entities, hex escapes or '?'. Spaces are deferred
 * through needsSpace so they can become CRLF breaks, and tag traits add breaks around tags once a
 * line passes column 80.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

/**
 * Provides advanced methods for writing HTML, including tag and attribute
 * writing methods.
 */
class HtmlOutputFormatter implements CharEncoder, BufferedOutput, ImapCharSink {

    /**
     * Receives all output and is built over the caller's TextWriter; reset, flushPending and the
     * encoding accessors delegate to it.
     */
    private EncodingTextWriter writer;

    /**
     * Fixed at construction; when true, unencodable characters inside escapeAll elements become
     * '?', canEncode looks for '<' bytes and isComplete returns true.
     */
    private final boolean escapeMarkup;

    /**
     * Fixed at construction; enables the breaks made by writeSpaceOrWrap, lineBreakIfNeeded and
     * the tag break rules in writeTag and closeTag.
     */
    private final boolean wrapLines;

    /**
     * Set through setLocked; while true, finish, writeText and the public attribute value writers
     * throw InvalidOperationException.
     */
    private boolean locked;

    /**
     * Set by writeTag from the tag's wrap rule and cleared by text; while true, the next tag or
     * tag close past column 80 may start a new line.
     */
    private boolean startsBlock;

    /**
     * Depth of open elements whose whitespace is written as is.
     */
    private int hiddenDepth;

    /**
     * Widest column reached just before each line break; cleared only by reset.
     */
    private int maxColumn;

    /**
     * A space owed before the next output, written late by writeSpaceOrWrap so that it can become
     * a line break instead.
     */
    private boolean needsSpace;

    /**
     * Writing state inside the open tag; 0 when no tag is open, 7 inside an
     * attribute value.
     */
    private int state;

    /**
     * Characters counted on the current line, reset to 0 on each CRLF; drives the 80 and 255
     * column wrap limits.
     */
    private int column;

    /**
     * Set by closeTag for a script-like start tag whose id is 'a'; makes tryEncodeChar write
     * backslash hex escapes.
     */
    private boolean hexEscape;
    /**
     * Encoder given to the writer by the sink methods: this for escaped text and attribute values,
     * null for tag names and raw output.
     */
    private CharEncoder encoder;

    /**
     * Taken from bit 2 of the traits flags when entering a script-like element; moves
     * tryEncodeChar from entities to hex escapes or plain replacement.
     */
    private boolean escapeAll;

    /**
     * True between the start tag and end tag of an element whose traits have bit 1 set; writeTag
     * then accepts only that element's end tag.
     */
    private boolean inScript;

    /**
     * Column used for computing tab stops.
     */
    private int tabColumn;

    /**
     * Id of the tag being written or last opened; ids 1, 2, 4 and 5 pick comment-like markup
     * forms, 6 a tag with a caller-given name, larger ids named elements.
     */
    private short currentTag;

    /**
     * Element id that closeTag restores after closing comment-like markup opened inside it.
     */
    private short savedTag;

    /**
     * True when the open tag is an end tag; selects the after-end break rules and stops closeTag
     * from entering script or whitespace-preserving mode.
     */
    private boolean isClosing;

    /**
     * True for elements whose end tag kind is 0 and for comment-like markup; closeTag() passes it
     * on, so such tags never enter script or whitespace-preserving mode.
     */
    private boolean voidElement;

    /**
     * Same as the four-argument form with optimizeCodeChars set to true.
     */
    HtmlOutputFormatter(TextWriter textWriter, boolean convertCodeChars, boolean estLWrapping) {
        this(textWriter, convertCodeChars, estLWrapping, true);
    }

    HtmlOutputFormatter(TextWriter textWriter, boolean convertCodeChars, boolean estLWrapping, boolean optimizeCodeChars) {
        // optimizeCodeChars is only passed on to the writer and is not kept here.
        this.writer = new EncodingTextWriter(textWriter, this, optimizeCodeChars);
        this.escapeMarkup = convertCodeChars;
        this.wrapLines = estLWrapping;
    }

    /**
     * Writes a pending space, or a break once past column 255, with a newline as look-ahead; does
     * nothing when no space is pending.
     */
    final void writeDeferredNewline() {
        if (this.needsSpace) {
            this.writeSpaceOrWrap('\n');
        }
    }

    /**
     * Closes any open tag before flushing so that a tag left open by writeTag still gets its '>'
     * or closing marker.
     */
    public final void finish() {
        if (this.locked) {
            throw new InvalidOperationException();
        }
        if (this.state != 0) {
            this.closeTag();
        }
        this.writer.flush();
    }

    /**
     * Writes the escaped form of a character into the output buffer. Returns
     * false if the buffer has too little room left.
     */
    @Override
    public final boolean tryEncodeChar(char code, char[] output, int[] outputIndex, int outputLength) {
        // Inside script-like elements characters become hex escapes, '?' or themselves; elsewhere
        // they become a named entity when the tables have one, or else a decimal reference.
        if (this.escapeAll) {
            if (this.hexEscape) {
                long digit;
                int digits;
                digit = code;

                // Counts hex digits; the mask has no effect on a char value. Example: 0xE9 has 2
                // digits, so 4 slots are needed for the backslash, 'E9' and the trailing space.
                if ((digit & 0xFFFFFFFFL) < 16L) {
                    digits = 1;
                } else if ((digit & 0xFFFFFFFFL) < 256L) {
                    digits = 2;
                } else if ((digit & 0xFFFFFFFFL) < 4096L) {
                    digits = 3;
                } else {
                    digits = 4;
                }

                // Room is checked before anything is written, so a false return leaves output and
                // outputIndex untouched for a retry with a larger buffer.
                if (outputLength - outputIndex[0] < digits + 2) {
                    return false;
                }

                output[outputIndex[0]++] = '\\';

                // Digits are filled from the right, starting one past the last digit slot; 0xE9
                // writes '9' first, then 'E'.
                int p = outputIndex[0] + digits;

                while ((digit & 0xFFFFFFFFL) != 0L) {
                    long c = digit & 0xFFFFFFFFL & 0x0FL;
                    digit = ((digit & 0xFFFFFFFFL) >> 4);

                    --p;
                    output[p] = (char) (int) ((c & 0xFFFFFFFFL) + ((c & 0xFFFFFFFFL) < 10L ? '0' : 'A' - 10));
                }

                outputIndex[0] += digits;
                output[outputIndex[0]++] = ' ';
            } else {
                if (outputLength - outputIndex[0] < 1) {
                    return false;
                }

                // Without hex escapes the character is copied as is, or replaced by '?' when
                // markup escaping is on.
                output[outputIndex[0]++] = this.escapeMarkup ? '?' : code;
            }
        } else {
            int entity = 0;

            // The four markup characters map to fixed indexes in HtmlNameTables.entities; 0xA0 to
            // 0xFF use entityIndexes, where 0 means no named entity.
            if (code <= '>') {
                if (code == '>') {
                    entity = 226;
                } else if (code == '<') {
                    entity = 176;
                } else if (code == '&') {
                    entity = 239;
                } else if (code == '\"') {
                    entity = 162;
                }
            } else if ('\u00a0' <= code && code <= '\u00ff') {
                entity = HtmlEncodingTables.entityIndexes[code - '\u00a0'];
            }

            // A named entity needs its name plus the '&' and ';' around it.
            if (entity != 0) {
                String entityName = HtmlNameTables.entities[entity].name;

                if (outputLength - outputIndex[0] < entityName.length() + 2) {
                    return false;
                }

                output[outputIndex[0]++] = '&';
                StringHelper.copyTo(entityName, 0, output, outputIndex[0], entityName.length());
                outputIndex[0] += entityName.length();
                output[outputIndex[0]++] = ';';
            } else {
                long digit;
                int digits;
                digit = code;

                // Decimal digit count; a char never exceeds 65535, so 5 digits is the most.
                // Example: 8212 has 4 digits and needs 7 slots for '&#8212;'.
                if ((digit & 0xFFFFFFFFL) < 10L) {
                    digits = 1;
                } else if ((digit & 0xFFFFFFFFL) < 100L) {
                    digits = 2;
                } else if ((digit & 0xFFFFFFFFL) < 1000L) {
                    digits = 3;
                } else if ((digit & 0xFFFFFFFFL) < 10000L) {
                    digits = 4;
                } else {
                    digits = 5;
                }

                if (outputLength - outputIndex[0] < digits + 3) {
                    return false;
                }

                output[outputIndex[0]++] = '&';
                output[outputIndex[0]++] = '#';

                // Digits are written right to left from the last slot, as in the hex form.
                int p = outputIndex[0] + digits;

                while ((digit & 0xFFFFFFFFL) != 0L) {
                    long c = (digit & 0xFFFFFFFFL) % 10L;
                    digit = (digit & 0xFFFFFFFFL) / 10L;

                    --p;
                    output[p] = (char) (int) ((c & 0xFFFFFFFFL) + '0');
                }

                outputIndex[0] += digits;
                output[outputIndex[0]++] = ';';
            }
        }

        return true;
    }

    @Override
    public final byte[] convertBytes(byte[] bytes) {
        // bytes[0] acts as an out flag: 0 with a null result inside escapeAll elements, otherwise
        // 1 with the shared replacement bytes.
        if (this.escapeAll) {
            bytes[0] = 0;
            return null;
        } else {
            bytes[0] = 1;
            return HtmlEncodingTables.replacementBytes;
        }
    }

    @Override
    public final boolean isComplete() {
        return this.escapeMarkup;
    }

    /**
     * Returns true when markup is escaped and either byte of the character is
     * '&lt;'.
     */
    @Override
    public final boolean canEncode(char code) {
        if (!this.escapeMarkup) {
            return false;
        }

        // Checks the low byte first, then the high byte; for example 0x3C41 matches through its
        // high byte.
        if ((code & 0xFF) != '<') {
            return ((code >> 8) & 0xFF) == '<';
        }

        return true;
    }

    @Override
    public final boolean hasPendingOutput() {
        // Both pending-output methods, and reset, delegate only when the writer also implements
        // BufferedOutput; otherwise nothing is reported as pending and nothing is flushed.
        BufferedOutput encoder = TypeHelper.tryCast(this.writer, BufferedOutput.class);
        return encoder != null && encoder.hasPendingOutput();
    }

    @Override
    public final void flushPending() {
        BufferedOutput encoder = TypeHelper.tryCast(this.writer, BufferedOutput.class);
        if (encoder != null) {
            encoder.flushPending();
        }
    }

    @Override
    public final void reset() {
        BufferedOutput encoder = TypeHelper.tryCast(this.writer, BufferedOutput.class);
        if (encoder != null) {
            encoder.reset();
        }

        // Clears all tag, wrapping and script state so the next write starts with no open tag at
        // column 0.
        this.startsBlock = false;
        this.needsSpace = false;
        this.column = 0;
        this.hiddenDepth = 0;
        this.maxColumn = 0;
        this.inScript = false;
        this.escapeAll = false;
        this.hexEscape = false;
        this.currentTag = 0;
        this.savedTag = 0;
        this.isClosing = false;
        this.voidElement = false;
        this.locked = false;
        this.state = 0;
    }

    @Override
    public final void writeCodePoint(int code) {
        // All three sink writes go through the current encoder and advance both counters by the
        // input length, so an escaped '&' still counts as one column.
        this.column++;
        this.tabColumn++;
        this.writer.write(code, this.encoder);
    }

    @Override
    public final void writeChars(char[] chars, int index, int count) {
        this.column += count;
        this.tabColumn += count;
        this.writer.write(chars, index, count, this.encoder);
    }

    @Override
    public final void writeString(String str) {
        this.column += str.length();
        this.tabColumn += str.length();
        this.writer.write(str, this.encoder);
    }

    /**
     * Closes the current attribute value, opening it first if it was not
     * opened yet.
     */
    private void closeAttributeValue() {
        // States 5 and 6 mean a name with no value yet, so an empty ="" value is written; state 7
        // only needs the closing quote.
        if (this.state < 7) {
            this.writer.write("=\"");
            this.column += 2;
        }

        this.writer.write('\"');
        this.column++;
    }

    /**
     * Writes an attribute name preceded by a single space.
     */
    private void writeAttributeName(String qualifiedName) {
        this.writer.write(' ');
        this.writer.write(qualifiedName);

        // The column counts the leading space plus the name; state 6 marks a name still waiting
        // for a value.
        this.column += qualifiedName.length() + 1;
        this.state = 6;
    }

    /**
     * Writes escaped attribute value text, opening the value first if needed.
     */
    private void writeAttributeValue(String value) {
        // Opens the quote only once, so repeated calls in state 7 append to the same value.
        if (this.state < 7) {
            this.writer.write("=\"");
            this.column += 2;
        }

        // The value is escaped through this encoder, while column grows by the unescaped length.
        this.writer.write(value, this);

        this.column += value.length();
        this.state = 7;
    }

    private void writeAttributeChars(char[] chars, int offset, int charLength) {
        writeAttributeChars(chars, offset, charLength, false);
    }

    private void writeAttributeChars(char[] chars, int offset, int charLength, boolean raw) {
        if (this.state < 7) {
            this.writer.write("=\"");
            this.column += 2;
        }

        // raw is handed straight to the writer together with this as encoder.
        this.writer.write(chars, offset, charLength, this, raw);

        this.column += charLength;
        this.state = 7;
    }

    /**
     * Writes the pending space, or a line break instead when the line is too
     * long and wrapping is on.
     */
    private void writeSpaceOrWrap(char lookAhead) {
        // Example: at column 300 with wrapping on, CRLF is written and column becomes 1 or 0,
        // depending on whether CharTraits wants a space before lookAhead after a break.
        if (this.column > 0xFF && this.wrapLines) {
            if (this.column > this.maxColumn) {
                this.maxColumn = this.column;
            }
            this.writer.write("\r\n");
            if (CharTraits.needsSpaceAfterBreak(lookAhead)) {
                this.writer.write(' ');

                this.column = 1;
            } else {
                this.column = 0;
            }
        } else {
            this.writer.write(' ');

            this.column++;
        }

        // tabColumn advances even on a break, so tab stops computed by writeTab still count this
        // position.
        this.tabColumn++;
        this.needsSpace = false;
    }

    final void setLocked(boolean value) {
        this.locked = value;
    }

    /**
     * Closes an open tag and drops any pending space instead of writing it.
     */
    final void finishStartTag() {
        if (this.state != 0) {
            this.closeTag();
        }

        this.needsSpace = false;
    }

    /**
     * Writes one whole attribute: a pending value is closed first, the name comes from
     * HtmlNameTables.tags by id, a null value leaves the name bare, and state 4 readies the next
     * attribute.
     */
    final void writeAttribute(short estAtNamespaceID, String value) {
        if (this.state > 4) {
            this.closeAttributeValue();
        }

        this.writeAttributeName(HtmlNameTables.tags[estAtNamespaceID].name);

        if (value != null) {
            this.writeAttributeValue(value);
            this.closeAttributeValue();
        }

        this.state = 4;
    }

    /**
     * Begins writing an attribute, writing a separating space when needed,
     * and sets the correct state.
     */
    final ImapCharSink beginAttributes() {
        // State 5 means a name sink is already open, so no second separator is written; otherwise
        // a pending value is closed and one space is written.
        if (this.state != 5) {
            if (this.state > 4) {
                this.closeAttributeValue();
            }

            this.writer.write(' ');
            this.column++;
        }

        this.state = 5;
        // With a null encoder the attribute name goes through the sink unescaped.
        this.encoder = null;
        return this;
    }

    /**
     * Writes an attribute name without a value.
     */
    final void writeAttributeFlag(short estAtNamespaceID) {
        // State 6 is left as is, so a following beginAttributeValue adds a value, and closeTag
        // otherwise gives the name an empty ="" value.
        if (this.state > 4) {
            this.closeAttributeValue();
        }

        this.writeAttributeName(HtmlNameTables.tags[estAtNamespaceID].name);
    }

    /**
     * Opens an attribute value; text written through the returned sink is
     * escaped.
     */
    final ImapCharSink beginAttributeValue() {
        // Opens the quote unless a value is already open; with this as encoder, text written
        // through the sink is escaped.
        if (this.state != 7) {
            this.writer.write("=\"");
            this.column += 2;
        }

        this.state = 7;
        this.encoder = this;
        return this;
    }

    /**
     * Writes a string as attribute value.
     */
    public final void writeAttributeValueText(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Requires state 5 or above, meaning a started attribute; a closed tag or a bare open tag
        // throws.
        if (this.state < 1) {
            throw new InvalidOperationException();
        } else if (this.state < 5) {
            throw new InvalidOperationException();
        } else if (this.locked) {
            throw new InvalidOperationException();
        } else {
            this.writeAttributeValue(value);
        }
    }

    /**
     * Writes part of a character buffer as attribute value.
     */
    public final void writeAttributeValueChars(char[] buffer, int index, int count, boolean raw) {
        // index may equal buffer.length only together with count 0.
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        } else if (index < 0 || index > buffer.length) {
            throw new ArgumentOutOfRangeException("index");
        } else if (count < 0 || count > buffer.length - index) {
            throw new ArgumentOutOfRangeException("count");
        } else if (this.state < 1) {
            throw new InvalidOperationException();
        } else if (this.state < 5) {
            throw new InvalidOperationException();
        } else if (this.locked) {
            throw new InvalidOperationException();
        } else {
            this.writeAttributeChars(buffer, index, count, raw);
        }
    }

    /**
     * Package-level variants skip the argument, state and lock checks of the public writers.
     */
    final void writeAttributeValueRaw(String value) {
        this.writeAttributeValue(value);
    }

    final void writeAttributeValueRawChars(char[] chars, int offset, int charLength) {
        this.writeAttributeChars(chars, offset, charLength);
    }

    /**
     * Ends the current line.
     */
    final void softBreak() {
        this.lineBreak(false);
    }

    /**
     * Closes an open tag and, when wrapping is on, ends the current line.
     */
    final void lineBreakIfNeeded(boolean ignoreWhitespaceOnLine) {
        // Closes the tag first so that the break follows its '>'; without wrapping nothing is
        // broken at all.
        this.flushStartTag();
        if (this.wrapLines && (!ignoreWhitespaceOnLine || (this.column != 0 && this.hiddenDepth == 0))) {
            if (this.column > this.maxColumn) {
                this.maxColumn = this.column;
            }
            this.writer.write("\r\n");
            this.column = 0;
            this.needsSpace = false;
            this.startsBlock = false;
        }
    }

    /**
     * The space is only recorded; the next text or tag writes it or turns it into a line break.
     */
    final void markSpacePending() {
        this.flushStartTag();
        this.needsSpace = true;
        this.startsBlock = false;
    }

    /**
     * writeTag with true writes an end tag '</name', which is then closed at once.
     */
    final void writeEmptyTag(short tag) {
        this.writeTag(tag, null, true);
        this.closeTag();
    }

    /**
     * Writes text through the underlying writer without a character encoder,
     * after closing an open tag and writing any pending space.
     */
    public final void writeText(String text) {
        if (text == null) {
            throw new ArgumentNullException("value");
        } else if (this.locked) {
            throw new InvalidOperationException();
        } else {
            this.flushStartTag();
            if (this.needsSpace) {
                // The first character serves as look-ahead for a possible wrap.
                this.writeSpaceOrWrap(text.charAt(0));
            }
            // A null encoder writes the text without this object's escaping.
            this.writer.write(text, null);
            this.column += text.length();
            this.startsBlock = false;
        }
    }

    /**
     * Writes non-breaking spaces.
     */
    final void writeNonBreakingSpaces(int count) {
        // A pending space comes first, with 160 as its look-ahead character.
        if (this.needsSpace) {
            this.writeSpaceOrWrap((char) 160);
        }

        this.column += count;
        this.tabColumn += count;

        while (count-- != 0) {
            // Each 160 goes through this encoder, so it can become a named entity from the 0xA0
            // table.
            this.writer.write(160, this);
        }

        this.startsBlock = false;
    }

    /**
     * Ends the current line; with ignoreWhitespaceOnLine only when the line
     * has content and whitespace is not preserved.
     */
    final void lineBreak(boolean ignoreWhitespaceOnLine) {
        this.flushStartTag();
        // Example: with ignoreWhitespaceOnLine true at column 0, nothing is written, so no empty
        // line appears.
        if (!ignoreWhitespaceOnLine || (this.column != 0 && this.hiddenDepth == 0)) {
            if (this.column > this.maxColumn) {
                this.maxColumn = this.column;
            }
            this.writer.write("\r\n");
            this.column = 0;
            this.needsSpace = false;
            this.startsBlock = false;
        }
    }

    /**
     * Closes the open tag, if any.
     */
    private void flushStartTag() {
        if (this.state != 0) {
            this.closeTag();
        }
    }

    /**
     * Writes an indent of a specified amount and sets the correct state for the
     * writer.
     */
    final void writeIndent(int spaces) {
        // Inside whitespace-preserving elements the indent is written as plain spaces.
        if (this.hiddenDepth != 0) {
            this.column += spaces;
            this.tabColumn += spaces;

            while (spaces-- != 0) {
                this.writer.write(' ');
            }

            this.needsSpace = false;
            this.startsBlock = false;
        } else {
            // A single space at line start becomes one non-breaking space.
            if (this.column == 0 && spaces == 1) {
                this.writer.write(160, this);
            } else {
                // Otherwise a pending space is written as 160, spaces minus one more 160s follow,
                // and needsSpace covers the last one so it can still break. Example: spaces 4
                // writes three 160s and leaves one space pending.
                if (this.needsSpace) {
                    this.column++;
                    this.writer.write(160, this);
                }
                this.column += (spaces - 1);
                this.tabColumn += (spaces - 1);

                while (--spaces != 0) {
                    this.writer.write(160, this);
                }

                this.needsSpace = true;
                this.startsBlock = false;
            }
        }
    }

    final void writeStartTag(short tag) {
        this.writeTag(tag, null, false);
    }

    /**
     * Indents to a tab stop of eight columns; counts above 100 write a tab
     * marker instead.
     */
    final void writeTab(int tabCount) {
        // Counts above 100 write '#tab' plus the excess as literal text; 103 writes '#tab3'.
        if (tabCount > 100) {
            this.writer.write(StringHelper.concat(new String[]{"#tab", IntConverter.formatInt(tabCount - 100)}));
        } else {
            // Spaces up to the tabCount-th next multiple of 8. Example: tabColumn 13 and tabCount
            // 1 give 8 + 8 - 13 = 3, reaching 16; at 16 the result is 8.
            this.writeIndent((this.tabColumn / 8) * 8 + 8 * tabCount - this.tabColumn);
        }
    }

    /**
     * Writes the beginning of a start or end tag; the tag stays open for
     * attributes until it is closed.
     */
    final void writeTag(short currTag, String currTagStr, boolean emptyElement) {
        // Any open tag is closed first, since only one tag can be open at a time.
        this.flushStartTag();
        // Inside a script-like element only the end tag of that same element may be written; any
        // other id of 6 or above throws.
        if (this.inScript && currTag >= 6 && (!emptyElement || currTag != this.currentTag)) {
            throw new InvalidOperationException();
        } else {
            HtmlNameTables.TagInfo tag = HtmlNameTables.tags[currTag].resolve();

            byte tagFlags = tag.id;
            HtmlTagTraits.TagTraits tagAttr = HtmlTagTraits.traits[tagFlags & 0xFF];

            // For named elements voidElement comes from the traits; an end tag of such an element
            // is written in a fixed text form and returns with state still 0, unless its category
            // is 'x', where it is written as a start tag.
            if (currTag > 6) {
                this.voidElement = tagAttr.endTagKind == 0;

                if (emptyElement && this.voidElement) {
                    if (tagAttr.category != 'x') {
                        this.writer.write("");
                        this.column += 7;

                        if (currTag > 6) {
                            this.writer.write(tag.name);
                            this.column += tag.name.length();
                        } else {
                            this.writer.write(currTagStr != null ? currTagStr : "???");
                            this.column += (currTagStr != null ? currTagStr.length() : 3);
                        }

                        this.writer.write("> -->");
                        this.column += 5;
                        return;
                    }

                    emptyElement = false;
                }
            }

            // Break before the tag when its break rule says 1, or past column 80 when a space is
            // pending, a block was just started, or the wrap rule says 2.
            if (this.wrapLines && this.hiddenDepth == 0) {
                boolean needSpaceBeforeTag = this.needsSpace;

                HtmlTagTraits.WrapRule lineBreaking = tagAttr.wrapRule.get();

                if (this.column != 0) {
                    HtmlTagTraits.BreakRule paddingBeforeTag = tagAttr.breakRule.get();

                    if ((!emptyElement && paddingBeforeTag.beforeStart() == 1) || (emptyElement && paddingBeforeTag.beforeEnd() == 1) || (this.column > 80 && (this.needsSpace || this.startsBlock || (!emptyElement && lineBreaking.beforeStart() == 2) || (emptyElement && lineBreaking.beforeEnd() == 2)))) {
                        if (this.column > this.maxColumn) {
                            this.maxColumn = this.column;
                        }
                        this.writer.write("\r\n");
                        this.column = 0;
                        this.needsSpace = false;
                    }
                }

                // startsBlock records whether a break is welcome after this tag: the wrap rule
                // says 2, or a space came before the tag and the rule says 0; an end tag with id
                // 185 never sets it.
                this.startsBlock = (!emptyElement && lineBreaking.afterStart() == 2) || (emptyElement && lineBreaking.afterEnd() == 2) || (needSpaceBeforeTag && ((!emptyElement && lineBreaking.afterStart() == 0) || (emptyElement && lineBreaking.afterEnd() == 0)));
                if (currTag == 185 && emptyElement) {
                    this.startsBlock = false;
                }
            }

            // A pending space not consumed by a break is written before the '<'.
            if (this.needsSpace) {
                this.writer.write(' ');
                this.column += 1;
                this.needsSpace = false;
            }

            if (tagAttr.resetsTab || tagFlags == 0x17) {
                this.tabColumn = 0;
            }

            this.writer.write('<');
            this.column += 1;

            if (currTag >= 6) {
                // An end tag leaves script mode when the element has script traits, and undoes the
                // hiddenDepth increment its start tag made in closeTag.
                if (emptyElement) {
                    if ((byte) (tagAttr.flags & 1) != 0) {
                        this.inScript = false;
                        this.escapeAll = false;
                        this.hexEscape = false;
                    }

                    if (tagAttr.textMode == 1) {
                        this.hiddenDepth--;
                    }

                    this.writer.write('/');
                    this.column += 1;
                }

                if (currTag != 6) {
                    this.writer.write(tag.name);
                    this.column += tag.name.length();
                    this.state = 4;
                } else {
                    // Id 6 takes its name from currTagStr; with none, state 1 marks an open tag
                    // whose name has not been written.
                    if (currTagStr != null) {
                        this.writer.write(currTagStr);
                        this.column += currTagStr.length();
                        this.state = 4;
                    } else // Unnamed element
                    {
                        this.state = 1;
                    }

                    this.voidElement = false;
                }
            } else {
                // Comment-like markup saves the enclosing tag so closeTag can restore currentTag;
                // voidElement true keeps closeTag from entering script or whitespace modes.
                this.savedTag = this.currentTag;

                switch (currTag) {
                    case 1:
                        this.writer.write("!--");
                        this.column += 3;
                        break;
                    case 2:
                        this.writer.write("!--[");
                        this.column += 4;
                        break;
                    case 4:
                        this.writer.write('%');
                        this.column += 1;
                        break;
                    case 5:
                        this.writer.write('?');
                        this.column += 1;
                        break;
                    default:
                        this.writer.write('!');
                        this.column += 1;
                        break;
                }

                this.state = 2;
                this.voidElement = true;
            }

            this.currentTag = currTag;
            this.isClosing = emptyElement;
        }
    }

    /**
     * Closes the open tag.
     */
    final void closeTag() {
        this.closeTag(this.voidElement);
    }

    /**
     * isXhtmlEmptyTag makes an id 6 tag end with ' />' and, as with an end tag, keeps the element
     * from entering script or whitespace-preserving mode.
     */
    final void closeTag(boolean isXhtmlEmptyTag) {
        // Flags are read before currentTag may be restored below, so the wrap and mode decisions
        // use the tag just closed.
        byte tagFlags = HtmlNameTables.tags[this.currentTag].id;

        if (this.state > 4) {
            this.closeAttributeValue();
        }

        // Named elements end with '>'; ids up to 6 end with their own closing marker and hand
        // currentTag back to savedTag.
        if (this.currentTag > 6) {
            this.writer.write('>');
            this.column += 1;
        } else {
            if (this.currentTag == 1) {
                this.writer.write("-->");
                this.column += 3;
            } else if (this.currentTag == 4) {
                this.writer.write("%>");
                this.column += 2;
            } else if (this.currentTag == 2) {
                this.writer.write("]-->");
                this.column += 4;
            } else if (this.currentTag == 6 && isXhtmlEmptyTag) {
                this.writer.write(" />");
                this.column += 3;
            } else {
                this.writer.write('>');
                this.column += 1;
            }

            this.currentTag = this.savedTag;
        }

        // For end tags with these three ids, column is zeroed without writing a break, so the
        // later wrap checks treat the line as new.
        if (this.isClosing && (tagFlags == 'A' || tagFlags == ' ' || tagFlags == '&')) {
            this.column = 0;
        }

        // Break after the tag by the same rules as writeTag, using the after-start or after-end
        // entries.
        if (this.wrapLines && this.hiddenDepth == 0) {
            HtmlTagTraits.BreakRule paddingBeforeTag = HtmlTagTraits.traits[tagFlags & 0xFF].breakRule.get();
            HtmlTagTraits.WrapRule lineBreaking = HtmlTagTraits.traits[tagFlags & 0xFF].wrapRule.get();
            if ((!this.isClosing && paddingBeforeTag.afterStart() == 1) || (this.isClosing && paddingBeforeTag.afterEnd() == 1) || (this.column > 80 && (this.startsBlock || (!this.isClosing && lineBreaking.afterStart() == 2) || (this.isClosing && lineBreaking.afterEnd() == 2)))) {
                if (this.column > this.maxColumn) {
                    this.maxColumn = this.column;
                }
                this.writer.write("\r\n");
                this.column = 0;
            }
        }

        // Only the start tag of a non-void element switches modes: traits bit 1 enters script
        // mode, bit 2 sets escapeAll, id 'a' sets hex escapes, and textMode 1 adds a
        // whitespace-preserving level.
        if (!this.isClosing && !isXhtmlEmptyTag) {
            int flags = HtmlTagTraits.traits[tagFlags & 0xFF].flags;

            if ((byte) (flags & 1) != 0) {
                this.inScript = true;

                this.escapeAll = 0 != (byte) (flags & 2);

                this.hexEscape = tagFlags == 'a';
            }

            if (HtmlTagTraits.traits[tagFlags & 0xFF].textMode == 1) {
                this.hiddenDepth++;
            }
        }

        this.state = 0;
    }

    /**
     * Does not close an open tag; state 3 counts as open, so the next flushStartTag calls
     * closeTag, and output through the sink stays unescaped.
     */
    final ImapCharSink beginRaw() {
        this.state = 3;
        this.encoder = null;
        return this;
    }

    /**
     * Closes the tag and writes any pending space with an ideographic space as look-ahead before
     * escaped text begins.
     */
    final ImapCharSink beginText() {
        this.flushStartTag();
        this.startsBlock = false;
        if (this.needsSpace) {
            this.writeSpaceOrWrap((char) 0x3000);
        }
        this.encoder = this;
        return this;
    }

    final void writeChar(char ch) {
        this.flushStartTag();
        if (this.needsSpace) {
            this.writeSpaceOrWrap(ch);
        }
        // Escaped through this; column counts one even when the character becomes an entity.
        this.writer.write(ch, this);
        this.column++;
        this.tabColumn++;
        this.startsBlock = false;
    }

    final void writeCharsBreakable(char[] chars, int index, int count) {
        this.writeCharsWithWrap(chars, index, count, false);
    }

    /**
     * A count of 0 writes nothing and leaves any pending space pending; otherwise the first
     * character is the wrap look-ahead.
     */
    final void writeCharsWithWrap(char[] chars, int index, int count, boolean wrap) {
        if (count != 0) {
            if (this.needsSpace) {
                this.writeSpaceOrWrap(chars[index]);
            }
            this.writer.write(chars, index, count, this, wrap);
            this.column += count;
            this.tabColumn += count;
            this.startsBlock = false;
        }
    }

    /**
     * Later sink writes go out unencoded.
     */
    final ImapCharSink endText() {
        this.encoder = null;
        return this;
    }

    final boolean hasEncoding() {
        return this.writer.hasEncoding();
    }

    final boolean isEnabled() {
        return this.writer.isEnabled();
    }

    final TextEncoding getTextEncoding() {
        return this.writer.getEncoding();
    }

    final void setTextEncoding(TextEncoding value) {
        this.writer.setEncoding(value);
    }

    final boolean isEncodingActive() {
        return this.writer.isEncodingActive();
    }

    /**
     * True while a tag is open or raw mode (state 3) is on.
     */
    final boolean isStarted() {
        return this.state != 0;
    }

    final int getHiddenDepth() {
        return this.hiddenDepth;
    }

    @Override
    public final boolean hasBreak() {
        return false;
    }
}
