/*
 * Models a container record of type 12000 (11996 + 4) holding optional author, text and date
 * string records plus one view atom. Reading dispatches each child by its class and, for strings,
 * by the header instance 0, 1 or 2. The setters create records with those same instances, so a
 * written container reads back into the same fields. Writing emits the strings in author, text,
 * date order followed by the atom, and getContentSize must add up exactly what writeContent emits.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Comment container holding up to three string records (told apart by their
 * record instance) and a comment atom.
 */
public class CommentContainer extends OfficeArtContainer {
    private StringRecord2 author;
    private StringRecord2 text;
    private StringRecord2 date;
    private ViewAtom commentAtom;

    private static final int[] childTypes = new int[]{};

    public CommentContainer() {
        getHeader().setRecordType(11996 + 4);
        // A fresh container gets a default atom so writeContent, which requires one, succeeds
        // before any read.
        commentAtom = new ViewAtom();
    }

    final public String getAuthor() {
        return author != null ? author.getValue() : "";
    }

    final public void setAuthor(String value) {
        // Null or empty input drops the record altogether, so the getter then returns an empty
        // string and nothing is written for it.
        if (StringHelper.isNullOrEmpty(value))
            author = null;
        else {
            if (author == null)
                author = new StringRecord2("", (short) 0);
            author.setValue(value);
        }
    }

    final public String getText() {
        return text != null ? text.getValue() : "";
    }

    final public void setText(String value) {
        if (StringHelper.isNullOrEmpty(value))
            text = null;
        else {
            if (text == null)
                text = new StringRecord2("", (short) 1);
            text.setValue(value);
        }
    }

    final public String getDate() {
        return date != null ? date.getValue() : "";
    }

    final public void setDate(String value) {
        if (StringHelper.isNullOrEmpty(value))
            date = null;
        else {
            if (date == null)
                date = new StringRecord2("", (short) 2);
            date.setValue(value);
        }
    }

    final public ViewAtom getCommentAtom() {
        return commentAtom;
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        // Children are read until the header-declared content length is consumed, so a zero length
        // reads nothing.
        final long endPos = reader.getBaseStream().getPosition() + getHeader().getLength();
        while (reader.getBaseStream().getPosition() < endPos) {
            AtomRecord record = PptRecordFactory.readRecord(reader, this);
            // Strings with an instance other than 0 to 2, and children of any other class, abort
            // the read with an exception; a repeated instance overwrites the earlier record.
            if (ObjectCasts.isInstanceOf(record, StringRecord2.class))
                switch (record.getHeader().getInstance()) {
                    case 0:
                        author = (StringRecord2) record;
                        break;
                    case 1:
                        text = (StringRecord2) record;
                        break;
                    case 2:
                        date = (StringRecord2) record;
                        break;
                    default:
                        throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Read Error! Unknown CString record in Comment10Container.");
                }
            else if (ObjectCasts.isInstanceOf(record, ViewAtom.class))
                commentAtom = (ViewAtom) record;
            else
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Read Error! Unknown record in Comment10Container.");
        }
    }

    @Override
    public void writeContent(StreamWriter2 writer) {

        if (author != null)
            author.writeRecord(writer);
        if (text != null)
            text.writeRecord(writer);
        if (date != null)
            date.writeRecord(writer);

        // Writing without an atom fails, so the atom is the one mandatory child.
        if (commentAtom != null)
            commentAtom.writeRecord(writer);
        else
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Write Error! Comment10Container haven't Comment10Atom.");
    }

    @Override
    public int getContentSize() {
        int size = 0;
        // Each present child counts its content plus 8 for the record header written ahead of it;
        // an author of content 10 and an atom of content 4 give 18 + 12 = 30.
        if (author != null)
            size += author.getContentSize() + 8;
        if (text != null)
            size += text.getContentSize() + 8;
        if (date != null)
            size += date.getContentSize() + 8;

        if (commentAtom != null)
            size += commentAtom.getContentSize() + 8;

        return size;
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypes;
    }
}
