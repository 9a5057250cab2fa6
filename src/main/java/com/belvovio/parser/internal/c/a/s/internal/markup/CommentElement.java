/*
 * Maps a comment element, with two GUID attributes, a status, a creation time and optional txBody
 * and extLst children, to fields and back out as markup. The reading constructor runs intialize
 * before attributes and children, so the Guid and DateTime2 objects exist when values are copied
 * into them. One name table serves both lookups: indices 0–3 are attributes and 4–5 are children.
 * On writing, id, authorId and created are always emitted, status only when it differs from
 * "active", and each child only when it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.core.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.DateTime2;
import com.belvovio.parser.internal.lib.office.core.ms.System.Guid;
import com.belvovio.parser.internal.lib.office.core.ms.System.StringHelper;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

public class CommentElement extends ElementBase {
    private Guid id;
    private Guid authorId;
    private int status;
    private DateTime2 created;
    private TextBody txBody;
    private ExtensionList3 extensionList;

    public CommentElement(XmlReader2 reader) {
        intialize();
        readAttributes(reader, (name, value) -> {
            switch (attributeKeys.indexOf(name)) {
                case 0:
                    this.id = new Guid(value);
                    return true;
                case 1:
                    this.authorId = new Guid(value);
                    return true;
                case 2:
                    this.status = CommentStatusConverter.parse(value);
                    return true;
                // The parse result for created is copied into the DateTime2 made by intialize,
                // which is why intialize must run before readAttributes.
                case 3:
                    // 16 is the date-time style flag set used for parsing
                    DateTime2.parse(
                        value,
                        Cultures.getInvariantCulture(),
                        16).copyTo(this.created);
                    return true;
                default:
                    return false;
            }
        });
        // Child names are looked up in the same table as attributes, so only indices 4 and 5 match
        // here. A later txBody or extLst element replaces any earlier one that was read.
        readChildren(reader, (current) -> {
            switch (attributeKeys.indexOf(reader.getName())) {
                case 4:
                    this.txBody = new TextBody(reader);
                    break;
                case 5:
                    this.extensionList = new ExtensionList3(reader);
                    break;
                default:
                    return false;
            }
            return true;
        });
    }

    /**
     * Computed once at class load from "active". intialize assigns it, and writeContent omits the
     * status attribute while the field still equals it.
     */
    public static final int DEFAULT_STATUS = CommentStatusConverter.parse("active");

    private static final NameTable attributeKeys = new NameTable(
        "id",
        "authorId",
        "status",
        "created",
        "txBody",
        "extLst");

    public CommentElement() {
        intialize();
    }

    /**
     * Both Guid fields and created get fresh objects filled from EMPTY and MIN_VALUE. The setters
     * copy into these objects, so they must be non-null before any setter or attribute parse runs.
     */
    private void intialize() {
        id = new Guid();
        Guid.EMPTY.copyTo(id);
        authorId = new Guid();
        Guid.EMPTY.copyTo(authorId);
        status = DEFAULT_STATUS;
        created = new DateTime2();
        DateTime2.MIN_VALUE.copyTo(created);
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // Each GUID is written upper-cased inside braces, so a GUID whose XML string is lowercase
        // hex comes out as "{" plus its uppercase form plus "}".
        writer.writeMappedAttribute(
            "id",
            StringHelper.concat(new String[] { "{", StringHelper.toUpper(XmlConvert.toXmlString(this.id.copy())), "}" }));
        writer.writeMappedAttribute(
            "authorId",
            StringHelper.concat(new String[] { "{", StringHelper.toUpper(XmlConvert.toXmlString(this.authorId.copy())), "}" }));

        if (this.status != DEFAULT_STATUS) {
            writer.writeMappedAttribute("status", CommentStatusConverter.format(this.status));
        }

        // created is written even when it still holds MIN_VALUE, using a pattern with seven
        // fractional-second digits and a zone designator.
        writer.writeMappedAttribute(
            "created",
            XmlConvert.toXmlString(this.created.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));

        // Children are written after all attributes, txBody before extLst, both under prefix
        // "p188".
        if (this.txBody != null) {
            this.txBody.writeContent("p188", writer, "txBody");
        }

        if (this.extensionList != null) {
            this.extensionList.writeContent("p188", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Throws if a txBody already exists, whether it was read or made by an earlier call. Otherwise
     * it makes an empty TextBody, keeps it and returns it for the caller to fill.
     */
    public final TextBody createTxBody() {
        if (this.txBody != null)
            throw new Exception("Only one <txBody> element can be added.");
        this.txBody = new TextBody();
        return this.txBody;
    }

    /**
     * Copies into the held Guid instead of replacing the field, so id stays the object intialize
     * created.
     */
    public final void setId(Guid value) {
        value.copyTo(this.id);
    }

    public final Guid getAuthorId() {
        return this.authorId;
    }

    public final void setAuthorId(Guid value) {
        value.copyTo(this.authorId);
    }

    /**
     * Returns the held DateTime2 object itself, so changes made through it show up on the next
     * write.
     */
    public final DateTime2 getCreated() {
        return this.created;
    }

    public final void setCreated(DateTime2 value) {
        value.copyTo(this.created);
    }

    public final TextBody getTxBody() {
        return this.txBody;
    }
}
