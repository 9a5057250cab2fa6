/*
 * Offers two stream transforms for Office Open XML markup. neutralizeComments copies a stream
 * character by character into a new in-memory stream and re-encodes what follows "<!" so it is
 * written inside comment delimiters. processMarkupStream parses the XML by hand and keeps a
 * NamespaceStack of ElementScope entries for the open elements. In a PieceTable it records edits
 * that drop unselected AlternateContent branches, elements from ignorable namespaces and
 * markup-compatibility attributes, replace one PowerPoint namespace URI, and insert
 * OoxmlNamespaces.xmlNamespaceDeclaration on the root. Start tags set selection state on the
 * scopes (level, checked, enabled, owner) and end tags read it, so the order of the document
 * drives every decision.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.imaging.io.LineReader;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.OutputStreamHolder;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.text.Encoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.s.ms.System.MSCompatibleWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Has only static members; the name table at the end is shared by all calls and is only read here.
 */
public final class MarkupCompatibility {
    /**
     * Rewrites the declarations that follow "<!" as "-- ... --" comments holding
     * their encoded text; sections starting with "[C" are copied unchanged.
     */
    public static SeekableStream neutralizeComments(SeekableStream stream) {
        // The writer reuses the reader's encoding, so copied characters are written back in the
        // input's encoding, while re-encoded comment bodies go through UTF-8 bytes.
        LineReader reader = new LineReader(stream);
        Encoding enc = reader.getEncoding();
        MemoryStream2 ms = new MemoryStream2();
        
        OutputStreamHolder writer = new OutputStreamHolder(ms, enc);
        int ch;
        // Each character is copied before it is examined, so "<" and "!" always reach the output
        // and only what follows "<!" can be rewritten.
        while ((ch = reader.read()) >= 0) {
            writer.write((char)ch);
            if (ch != '<') {
                continue;
            }
            ch = reader.read();
            writer.write((char)ch);
            if (ch != '!') {
                continue;
            }
            // The character after "<!" is not copied here. Each branch below decides how it is
            // written, and at EOF the copy simply stops.
            ch = reader.read();
            if (ch < 0) {
                break;
            } else if (ch == '[') {
                ch = reader.read();
                if (ch >= 0) {
                    // After "[C" the section is copied as is up to "]]". The flag is true at the
                    // start and just after a "]", so a second "]" in a row ends the loop. Tracing
                    // "<![CDATA[x]]>": "DATA[x" clears the flag, the first "]" sets it, the second
                    // breaks, and the outer loop copies ">". A "]" right after "[C" also ends the
                    // loop.
                    if (ch == 'C') {
                        writer.write('[');
                        writer.write((char)ch);
                        boolean flag = true;
                        while ((ch = reader.read()) >= 0) {
                            writer.write((char)ch);
                            if (ch == ']') {
                                if (flag) {
                                    break;
                                } else {
                                    flag = true;
                                }
                            } else {
                                flag = false;
                            }
                        }
                        continue;
                    }
                    // Any other bracket section is gathered through its first "]". Blank
                    // characters and dashes after it are then absorbed too; peek lets the loop
                    // stop before the first character that is neither, which the outer loop then
                    // handles.
                    TextBuilder2 text = new TextBuilder2();
                    text.append('[');
                    text.append((char)ch);
                    char last = ' ';
                    while (last != ']' && (ch = reader.read()) >= 0) {
                        text.append((char)ch);
                        last = (char)ch;
                    }
                    while ((ch = reader.peek()) >= 0 && (ch <= ' ' || ch == '-')) {
                        reader.read();
                        text.append((char)ch);
                    }

                    // The gathered text is converted to UTF-8 bytes and formatted by
                    // MSCompatibleWriter, then wrapped in "-- " and " --" after the "<!" that is
                    // already written.
                    writer.writeString("-- ");
                    writer.writeString(MSCompatibleWriter.formatForWrite(Utf8Encoding.getEncoding().getBytes(text.toString())));
                    writer.writeString(" --");
                } else {
                    // EOF right after "<![" writes only the bracket and ends the copy.
                    writer.write('[');
                    break;
                }
            } else if (ch == '-') {
                // For "<!-" the text keeps both leading characters and everything up to and
                // including the first non-blank character. EOF right after the first dash ends the
                // copy without writing either character.
                TextBuilder2 text = new TextBuilder2();
                text.append((char)ch);
                ch = reader.read();
                if (ch < 0) {
                    break;
                }
                text.append((char)ch);
                while ((ch = reader.read()) >= 0) {
                    text.append((char)ch);
                    if (ch > ' ') {
                        // first non-blank character
                        break;
                    }
                }
                // A "[" after the dashes is gathered only up to the first "]" or "-". Trailing
                // blanks and dashes are then absorbed, as in the bracket branch above.
                if (ch == '[') {
                    char last = ' ';
                    while (last != ']' && last != '-' && (ch = reader.read()) >= 0) {
                        text.append((char)ch);
                        last = (char)ch;
                    }
                    while ((ch = reader.peek()) >= 0 && (ch <= ' ' || ch == '-')) {
                        reader.read();
                        text.append((char)ch);
                    }

                    writer.writeString("-- ");
                    writer.writeString(MSCompatibleWriter.formatForWrite(Utf8Encoding.getEncoding().getBytes(text.toString())));
                    writer.writeString(" --");
                } else {
                    // Otherwise the comment is read up to a ">" that follows at least two dashes.
                    // The dashes stay in the text and only that ">" is left out. Tracing "<!-- hi
                    // -->": the text becomes "-- hi --", it is written between the new delimiters,
                    // and the ">" is copied after them.
                    int cnt = 0;
                    while ((ch = reader.read()) >= 0) {
                        if (ch == '>' && cnt >= 2) {
                            break;
                        }
                        text.append((char)ch);
                        if (ch == '-') {
                            cnt++;
                        } else {
                            cnt = 0;
                        }
                    }
                    writer.writeString("-- ");
                    writer.writeString(MSCompatibleWriter.formatForWrite(Utf8Encoding.getEncoding().getBytes(text.toString())));
                    writer.writeString(" --");
                    // At EOF no terminating ">" was found, so nothing follows the closing
                    // delimiter.
                    if (ch >= 0) {
                        writer.write((char)ch);
                    }
                }
            } else {
                continue;
            }
        }
        // The flush makes all written characters available before the rewind. The seek to offset
        // zero lets the caller read the result from its start.
        writer.flush();
        ms.seek(0L, 0);
        return ms;
    }
    
    /**
     * Always keeps attributes; the flag decides whether the root element gets the inserted
     * namespace declaration.
     */
    public static PieceTable processMarkup(SeekableStream seekableStream, boolean flag) {
        return processMarkupStream(seekableStream, flag, true);
    }
    
    /**
     * Scans the XML stream and records in a piece table the ranges to remove or
     * insert for markup-compatibility processing.
     */
    static PieceTable processMarkupStream(SeekableStream stream, boolean keepDeclarations, boolean keepAttributes) {
        // Set by a self-closing start tag, so its scope is popped once the tag has been handled,
        // because no end tag will pop it.
        boolean flag = false;
        SegmentedInputStream reader = new SegmentedInputStream(stream);

        PieceTable pieceTable = new PieceTable();
        // Open elements, with the top at peekAt(0). Start tags push and end tags pop, so peekAt(1)
        // is the parent and peekAt(2) the grandparent of the element just pushed.
        NamespaceStack elementStack = new NamespaceStack();
        // Holds the attributes of the current start tag only. It is cleared for each element and
        // read after the tag has been parsed.
        AttributeList attributes = new AttributeList();

        TextBuilder2 textBuilder = new TextBuilder2();

        int ch;
        while ((ch = reader.read()) >= 0) {
            if (ch == '<') {
                ElementScope qName, qName2;
                // index is the offset of "<". It becomes a start tag's lowBound, or the start of
                // an end tag's range.
                int index = reader.getPosition() - 1, index2 = 0;

                textBuilder.remove(0, textBuilder.length());
                ch = reader.read();
                switch (ch) {
                    // An end tag must match the top scope exactly: the prefix, ":" and local name
                    // are compared character by character, and blanks may come before ">". Any
                    // mismatch throws. EOF cast to char is above a space, so it stops the blank
                    // skip and then fails the ">" check.
                    case '/':
                        qName = elementStack.peek();

                        if (qName.type != null) {
                            for (int idx = 0; idx < qName.type.length(); idx++) {
                                if (reader.read() != qName.type.charAt(idx)) {
                                    throw new Exception(StringHelper.format("Non matching element close tag: expected </{0}:{1}>", new Object[]{qName.type, qName.subtype}));
                                }
                            }
                            if (reader.read() != ':') {
                                throw new Exception(StringHelper.format("Non matching element close tag: expected </{0}:{1}>", new Object[]{qName.type, qName.subtype}));
                            }
                        }

                        for (int idx = 0; idx < qName.subtype.length(); idx++) {
                            if (reader.read() != qName.subtype.charAt(idx)) {
                                throw new Exception(StringHelper.format("Non matching element close tag: expected </{0}>", new Object[]{qName.subtype}));
                            }
                        }

                        while (true) {
                            ch = (char) reader.read();
                            if (ch > ' ') {
                                break;
                            }
                        }
                        if (ch != '>') {
                            throw new Exception(StringHelper.format("Non matching element close tag: expected </{0}>", new Object[]{qName.subtype}));
                        }
                        // index2 is just past ">", so a range ending here includes the whole end
                        // tag.
                        index2 = reader.getPosition();

                        // A Choice or Fallback still at level 0 and never checked has its whole
                        // extent recorded, from its start tag through this end tag.
                        if (qName.type != null && "http://schemas.openxmlformats.org/markup-compatibility/2006".equals(elementStack.lookupPrefix(qName.type))) {
                            if ("Choice".equals(qName.subtype) || "Fallback".equals(qName.subtype)) {
                                if (qName.level == 0 && !qName.checked) {
                                    // unselected Choice or Fallback element
                                    pieceTable.shiftText(qName.lowBound, index2 - qName.lowBound);
                                }
                            }
                        }

                        // For an enabled scope, the whole element is recorded unless
                        // isMarkupCompatibleElement accepts it. When it is accepted, only the
                        // start tag and the end tag are recorded, and the content between them
                        // stays.
                        if (qName.enabled) {
                            if (!elementStack.isMarkupCompatibleElement(qName.type, qName.subtype)) {
                                pieceTable.shiftText(qName.lowBound, index2 - qName.lowBound);
                            } else {
                                pieceTable.shiftText(qName.lowBound, qName.highBound - qName.lowBound);
                                pieceTable.shiftText(index, index2 - index);
                            }
                        }

                        // Popping here keeps the stack in step with the open elements, which the
                        // depth-based AlternateContent lookups rely on.
                        elementStack.pop();
                        break;
                    case '!': {
                        // For "<![" the scan skips to the next "[" and then stops at the first
                        // "]". Whatever follows, and anything after another kind of "<!", is left
                        // to the main loop, which only reacts to "<".
                        char cook = (char) reader.read();
                        char last = ' ';
                        if (cook == '[') {
                            do {
                                ch = reader.read();
                            } while (ch != '[' && ch > 0);
                            while (cook != ']' && last != ']') {
                                last = cook;
                                ch = reader.read();
                                if (ch < 0) {
                                    throw new Exception("EOF in comment.");
                                }
                                cook = (char) ch;
                            }
                        } else if (cook == '!') {
                            if (reader.read() != '-') {
                                throw new Exception("Error in comment.");
                            }
                            while (cook != '-' && last != '-') {
                                last = cook;
                                ch = reader.read();
                                if (ch < 0) {
                                    throw new Exception("EOF in comment.");
                                }
                                cook = (char) ch;
                            }
                            if (reader.read() != '>') {
                                throw new Exception("Error in comment.");
                            }
                        }
                        break;
                    }
                    case '?': {
                        // Processing directive
                        char cook = (char) ch;
                        char last = ' ';
                        while (cook != '>' || last != '?') {
                            last = cook;
                            ch = reader.read();
                            if (ch < 0) {
                                throw new Exception("EOF in processing directive.");
                            }
                            cook = (char) ch;
                        }
                        break;
                    }
                    default: {
                        // Any other character starts an element name. The name runs up to a blank,
                        // "/", ">" or ":"; a ":" makes what came before it the prefix and what
                        // follows it the local name.
                        String prefix = null;
                        textBuilder.remove(0, textBuilder.length());
                        char cook = (char) ch;
                        while (cook > ' ' && cook != '/' && cook != '>' && cook != ':') {
                            textBuilder.append(cook);
                            ch = reader.read();
                            if (ch < 0) {
                                throw new Exception("Error in element name.");
                            }
                            cook = (char) ch;
                        }
                        String name = textBuilder.toString();
                        if (cook == ':') {
                            textBuilder.remove(0, textBuilder.length());
                            prefix = name;
                            ch = reader.read();
                            cook = (char) ch;
                            while (cook > ' ' && cook != '/' && cook != '>') {
                                textBuilder.append(cook);
                                ch = reader.read();
                                if (ch < 0) {
                                    throw new Exception("Error in element name.");
                                }
                                cook = (char) ch;
                            }
                            name = textBuilder.toString();
                        }
                        // Only the root element (empty stack) gets the declaration. It is inserted
                        // at the offset of the character that ended the name, that is, right after
                        // the name.
                        if (keepDeclarations && elementStack.size() == 0) {
                            pieceTable.insertText(OoxmlNamespaces.xmlNamespaceDeclaration, reader.getPosition() - 1);
                        }
                        // EOF cast to char is above a space, so it ends this skip; it then fails
                        // in the attribute-name loop.
                        while (cook <= ' ') {
                            ch = reader.read();
                            cook = (char) ch;
                        }
                        qName2 = new ElementScope(prefix, name);
                        attributes.clear();
                        // Each pass parses one name="value" pair. startPos is the offset of the
                        // first character of the name.
                        while (cook != '/' && cook != '>') {
                            textBuilder.remove(0, textBuilder.length());
                            String attributePrefix = null;
                            int startPos = reader.getPosition() - 1;
                            while (cook > ' ' && cook != '=' && cook != ':') {
                                textBuilder.append(cook);
                                if ((ch = reader.read()) < 0) {
                                    throw new Exception("Error in attribute name.");
                                }
                                cook = (char) ch;
                            }
                            String attrName = textBuilder.toString();
                            if (cook == ':') {
                                textBuilder.remove(0, textBuilder.length());
                                attributePrefix = attrName;
                                cook = (char) reader.read();
                                while (cook > ' ' && cook != '=') {
                                    textBuilder.append(cook);
                                    ch = reader.read();
                                    if (ch < 0) {
                                        throw new Exception("Error in attribute name.");
                                    }
                                    cook = (char) ch;
                                }
                                attrName = textBuilder.toString();
                            }
                            while (cook <= ' ') {
                                cook = (char) reader.read();
                            }
                            if (cook != '=') {
                                throw new Exception("Error in attribute syntax.");
                            }
                            cook = (char) reader.read();
                            while (cook <= ' ') {
                                cook = (char) reader.read();
                            }
                            if (cook != '\'' && cook != '"') {
                                throw new Exception("Error in attribute syntax.");
                            }

                            // index2 is the first value character and valEnd is the closing quote,
                            // so valEnd - index2 is the length of the value. For x="ab" with x at
                            // offset 10, the quotes sit at 12 and 15, index2 is 13 and the length
                            // is 2.
                            char lookForEnd = cook;
                            index2 = reader.getPosition();
                            textBuilder.remove(0, textBuilder.length());
                            ch = reader.read();
                            while (ch >= 0 && ch != lookForEnd) {
                                textBuilder.append((char) ch);
                                ch = reader.read();
                            }

                            if (ch != lookForEnd) {
                                throw new Exception("Unexpected EOF in attribute value.");
                            }

                            int valEnd = reader.getPosition() - 1;
                            String val = textBuilder.toString();
                            cook = (char) reader.read();
                            while (cook <= ' ') {
                                cook = (char) reader.read();
                            }
                            // endPos is the first non-blank character after the value, so the
                            // range from startPos to endPos also covers the attribute's trailing
                            // blanks.
                            int endPos = reader.getPosition() - 1;
                            // Only prefixed declarations such as xmlns:x come here; a bare xmlns
                            // has no prefix and is stored as an ordinary attribute. addParameter
                            // stores the declared prefix and URI on the scope, and findParameter
                            // and getParameterValue read them back when an AlternateContent branch
                            // is chosen.
                            if ("xmlns".equals(attributePrefix)) {
                                if ("http://schemas.microsoft.com/office/powerpoint/2007/7/12/main".equals(val)) {
                                    // The value's range is recorded and
                                    // OoxmlNamespaces.powerpoint2010Namespace is inserted at the
                                    // same offset, so this one URI is replaced where it stands.
                                    pieceTable.shiftText(index2, valEnd - index2);
                                    pieceTable.insertText(OoxmlNamespaces.powerpoint2010Namespace, index2);
                                }

                                qName2.addParameter(attrName, val);
                            } else {
                                // Other attributes keep their offsets so that later steps can
                                // record their removal. keepAttributes is passed through.
                                attributes.add(attributePrefix, attrName, val, startPos, endPos, pieceTable, keepAttributes);
                            }
                        }

                        // A self-closing tag must end in "/>".
                        if (cook == '/') {
                            cook = (char) reader.read();
                            if (cook != '>') {
                                throw new Exception("Error in element.");
                            }
                            flag = true;
                        }

                        // lowBound to highBound covers the whole start tag. The scope is pushed
                        // before the checks below so that depth lookups are measured from this
                        // element.
                        index2 = reader.getPosition();
                        qName2.lowBound = index;
                        qName2.highBound = index2;
                        elementStack.push(qName2);

                        if (qName2.type != null) {
                            if ("http://schemas.openxmlformats.org/markup-compatibility/2006".equals(elementStack.lookupPrefix(qName2.type))) {
                                // Only Choice and Fallback, indexes 0 and 1 in elementIds, are
                                // handled among names in the markup-compatibility namespace; other
                                // names match no case.
                                switch (elementIds.indexOf(qName2.subtype)) {
                                    case 0:
                                        // This is "Choice" element
                                        qName = elementStack.peekAt(1);
                                        if (!"AlternateContent".equals(qName.subtype)) {
                                            throw new Exception("Choice element found not within AlternativeContent");
                                        }
                                        if (qName.level != 0) {
                                            // a branch of this AlternateContent is already selected
                                            qName2.level = 0;
                                            break;
                                        }
                                        // Only unprefixed Requires attributes count. Their value
                                        // is split on characters up to code 32, and a single
                                        // prefix not accepted by isIgnorablePrefix leaves the
                                        // Choice unselected. After the loop, prefix2 holds the
                                        // last prefix examined.
                                        for (int idx = 0; idx < attributes.size(); idx++) {
                                            TagEntry tagEntry = attributes.get(idx);
                                            if (tagEntry.label != null) {
                                                continue;
                                            }
                                            if ("Requires".equals(tagEntry.value)) {
                                                qName2.level = 1;
                                                int offset = 0, offset2;
                                                String prefix2 = null;
                                                while (offset < tagEntry.category.length()) {
                                                    while (offset < tagEntry.category.length() && tagEntry.category.charAt(offset) <= 32) {
                                                        offset++;
                                                    }
                                                    offset2 = offset;
                                                    while (offset < tagEntry.category.length() && tagEntry.category.charAt(offset) > 32) {
                                                        offset++;
                                                    }
                                                    if (offset <= offset2) {
                                                        continue;
                                                    }
                                                    prefix2 = StringHelper.substring(tagEntry.category, offset2, offset - offset2);

                                                    if (!elementStack.isIgnorablePrefix(prefix2)) {
                                                        qName2.level = 0;
                                                        break;
                                                    }
                                                }
                                                // The Choice's level becomes Integer.MAX_VALUE minus
                                                // the index of the matching declaration, and the
                                                // child check turns it back into that index. For
                                                // example, index 2 gives MAX_VALUE - 2, and
                                                // MAX_VALUE - (MAX_VALUE - 2) is 2. A level of
                                                // Integer.MAX_VALUE on the AlternateContent means
                                                // the declaration was found on the Choice.
                                                if (qName2.level != 0) {
                                                    qName.level = 1;
                                                    int[] rv = { 0 };
                                                    if (qName.findParameter(prefix2, rv)) {
                                                        qName2.level = Integer.MAX_VALUE - rv[0];
                                                    } else if (qName2.findParameter(prefix2, rv)) {
                                                        qName.level = Integer.MAX_VALUE;
                                                        qName2.level = Integer.MAX_VALUE - rv[0];
                                                    } else {
                                                        qName2.level = 0;
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case 1:
                                        // This is "Fallback" element
                                        qName = elementStack.peekAt(1);
                                        if (!"AlternateContent".equals(qName.subtype)) {
                                            throw new Exception("Fallback element found not within AlternativeContent");
                                        }
                                        // Fallback is taken when no Choice has set the parent's
                                        // level, or when the parent is checked. Taking it also
                                        // sets the parent's level, so a later Choice finds a
                                        // non-zero level and stays unselected.
                                        if (qName.level == 0 || qName.checked) {
                                            qName2.level = 1;
                                            qName.level = 1;
                                        } else {
                                            qName2.level = 0;
                                        }
                                        break;
                                }
                            } else if (elementStack.size() > 2) {
                                // A child of a selected Choice is checked against the known
                                // namespaces. The URI is read back from the AlternateContent, or
                                // from the Choice when the AlternateContent's level is
                                // Integer.MAX_VALUE. If a matching namespace has a value list
                                // other than the shared empty one and that list lacks this local
                                // name, both scopes drop to level 0, so a later Fallback is taken.
                                qName = elementStack.peekAt(2);
                                if ("AlternateContent".equals(qName.subtype)) {
                                    ElementScope choice = elementStack.peekAt(1);
                                    if ("Choice".equals(choice.subtype) && qName.level != 0 && choice.level != 0) {
                                        String namespace;
                                        if (qName.level != Integer.MAX_VALUE) {
                                            namespace = qName.getParameterValue(Integer.MAX_VALUE - choice.level);
                                        } else {
                                            namespace = choice.getParameterValue(Integer.MAX_VALUE - choice.level);
                                        }
                                        for (int idx = 0; idx < OoxmlNamespaces.knownNamespaces.size(); idx++) {
                                            if (StringHelper.areEqual(namespace, OoxmlNamespaces.knownNamespaces.get(idx).getName())) {
                                                if (OoxmlNamespaces.knownNamespaces.get(idx).getValues() != NamedValueList.getEmptyValues()) {
                                                    if (!OoxmlNamespaces.knownNamespaces.get(idx).getValues().containsItem(qName2.subtype)) {
                                                        qName.level = 0;
                                                        choice.level = 0;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // For p:sp, p:graphicFrame, p:contentPart and a:tbl, the nearest enclosing
                        // AlternateContent and a Choice directly below it are committed through
                        // selectBranch when they are enabled and own a saved range. For
                        // AlternateContent > Choice > p:sp, findAlternateContent returns 2 and
                        // peekAt(1) is the Choice.
                        boolean flag2 = false;
                        switch (elementIds.indexOf(qName2.type)) {
                            case 2:
                                // "p" prefix
                                flag2 = "sp".equals(qName2.subtype)
                                        || "graphicFrame".equals(qName2.subtype)
                                        || "contentPart".equals(qName2.subtype);
                                break;
                            case 3:
                                // "a" prefix
                                flag2 = "tbl".equals(qName2.subtype);
                                break;
                        }

                        if (flag2) {
                            int index3 = findAlternateContent(elementStack);
                            if (index3 < elementStack.size()) {
                                qName = elementStack.peekAt(index3);
                                if (qName.enabled && qName.owner != null) {
                                    selectBranch(pieceTable, qName);
                                }
                                qName = elementStack.peekAt(index3 - 1);
                                if ("Choice".equals(qName.subtype) && qName.enabled && qName.owner != null) {
                                    selectBranch(pieceTable, qName);
                                }
                            }
                        }

                        // Elements whose prefix isIgnorableNamespace accepts become enabled. The
                        // start-tag range is recorded now and saved in owner, so selectBranch can
                        // hand it back. A direct child of a checked AlternateContent is left
                        // alone.
                        if (prefix != null && elementStack.isIgnorableNamespace(prefix)) {
                            boolean flag3 = false;
                            if (elementStack.size() > 2) {
                                qName = elementStack.peekAt(1);
                                if ("AlternateContent".equals(qName.subtype) && qName.checked) {
                                    flag3 = true;
                                }
                            }
                            if (!flag3) {
                                qName2.enabled = true;
                                qName2.owner = new IndexedValue(qName2.lowBound, new CharSpan(qName2.lowBound, qName2.highBound, null));
                                pieceTable.shiftText(qName2.lowBound, qName2.highBound - qName2.lowBound);
                            }
                        }

                        // Only prefixed attributes are handled here. For those in the
                        // markup-compatibility namespace or an understood namespace, the span from
                        // start to the offset held in the entry's length field is recorded.
                        for (int idx = 0; idx < attributes.size(); idx++) {
                            TagEntry tagEntry = attributes.get(idx);
                            if (tagEntry.label == null) {
                                continue;
                            }
                            String neuns = elementStack.lookupPrefix(tagEntry.label);
                            if ("http://schemas.openxmlformats.org/markup-compatibility/2006".equals(neuns) || elementStack.isUnderstoodNamespace(neuns)) {
                                pieceTable.shiftText(tagEntry.start, tagEntry.length - tagEntry.start);
                            }
                            if ("http://schemas.openxmlformats.org/markup-compatibility/2006".equals(neuns)) {
                                // The Ignorable value lists prefixes separated by characters up to
                                // code 32. Each prefix is resolved to its URI and added to this
                                // element's scope.
                                if ("Ignorable".equals(tagEntry.value)) {
                                    int offset = 0, offset2;
                                    String ns;
                                    while (offset < tagEntry.category.length()) {
                                        while (offset < tagEntry.category.length() && tagEntry.category.charAt(offset) <= 32) {
                                            offset++;
                                        }
                                        offset2 = offset;
                                        while (offset < tagEntry.category.length() && tagEntry.category.charAt(offset) > 32) {
                                            offset++;
                                        }
                                        if (offset > offset2) {
                                            ns = StringHelper.substring(tagEntry.category, offset2, offset - offset2);

                                            ns = elementStack.lookupPrefix(ns);
                                            qName2.addName(ns);
                                        }
                                    }
                                } else if ("ProcessContent".equals(tagEntry.value)) {
                                    // Each ProcessContent token is split at ":" and is used only
                                    // when both parts are non-empty; a "*" local part becomes
                                    // null. Tracing "w:p": offset3 stops at 1 and offset ends at
                                    // 3, so the rule gets the URI of "w" and the name "p". For a
                                    // token without a colon, offset3 equals its end, so the check
                                    // fails and the token is skipped.
                                    int offset = 0, offset2, offset3;
                                    String ns;
                                    while (offset < tagEntry.category.length()) {
                                        while (offset < tagEntry.category.length() && tagEntry.category.charAt(offset) <= 32) {
                                            offset++;
                                        }
                                        offset2 = offset;
                                        while (offset < tagEntry.category.length() && tagEntry.category.charAt(offset) > 32 && tagEntry.category.charAt(offset) != 58) {
                                            offset++;
                                        }
                                        offset3 = offset++;
                                        while (offset < tagEntry.category.length() && tagEntry.category.charAt(offset) > 32) {
                                            offset++;
                                        }
                                        if (offset > offset3 + 1 && offset3 > offset2) {
                                            ns = StringHelper.substring(tagEntry.category, offset3 + 1, offset - offset3 - 1);
                                            String ns2 = elementStack.lookupPrefix(StringHelper.substring(tagEntry.category, offset2, offset3 - offset2));

                                            qName2.addRule(ns2, "*".equals(ns) ? null : ns);
                                        }
                                    }
                                }
                            }
                        }
                        // Pops the scope of a self-closing tag. It stayed on the stack only long
                        // enough for the checks above to see it.
                        if (flag) {
                            flag = false;
                            elementStack.pop();
                        }
                    }
                }
            }
        }

        return pieceTable;
    }

    /**
     * Commits a scope. Clearing enabled makes its end tag record nothing. Setting checked keeps a
     * Choice or Fallback at its end tag and lets a Fallback under it be taken. The start-tag range
     * saved in owner goes to insertBuffer at its original offset.
     */
    private static void selectBranch(PieceTable pieceTable, ElementScope qName) {
        qName.enabled = false;
        qName.checked = true;
        int index = qName.owner.index;
        CharSpan span = qName.owner.value;
        pieceTable.insertBuffer(null, index, span.end, index);
    }
    
    /**
     * Searches up from depth 2, skipping the current element and its parent. Returns the depth of
     * the first AlternateContent, or the stack size when there is none; callers test the result
     * against the size.
     */
    private static int findAlternateContent(NamespaceStack elementStack) {
        int i;
        for (i = 2; i < elementStack.size(); i++) {
            ElementScope qName = elementStack.peekAt(i);
            if ("AlternateContent".equals(qName.subtype)) {
                break;
            }
        }
        return i;
    }

    /**
     * The order matters: indexes 0 to 3 are the switch cases for Choice, Fallback and the "p" and
     * "a" prefixes.
     */
    private static final NameTable elementIds = new NameTable("Choice", "Fallback", "p", "a");
}
