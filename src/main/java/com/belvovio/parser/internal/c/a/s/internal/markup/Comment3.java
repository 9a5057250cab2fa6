/*
 * Models one comment element with GUID identifiers, a status, two dates, an assignee, a completion
 * value and optional child elements, and converts it between XML and memory. The reader
 * constructor first puts every field in its default state through resetValues, then fills
 * attributes through readAttributes and child elements through readChildren, both dispatched by
 * index in one shared name table. writeContent emits the same data back, leaving out some
 * attributes that still hold their defaults and any child that is null. The add methods let a
 * caller building a comment in code create each of those children at most once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Comment3 extends ElementBase {

    private Guid commentId;

    private Guid authorId;

    private int status;

    private DateTime2 created;

    private DateTime2 startDate;

    private String assignedTo;

    private float complete;

    private SlideChangeMarker slideMarkers;

    private DrawingCommandExtension deMarkers;

    private TxMarkerList txMarkers;

    private UnknownAnchor unknownAnchor;

    private OffsetElement position;

    private CommentReplies replies;

    private TextBody textBody;

    private ExtensionList3 extList;

    /**
     * Index of "active" in CommentStatus. A comment whose status was never read or set holds this
     * value, and writeContent omits the status attribute for it.
     */
    public static final int STATUS_ACTIVE = CommentStatus.indexOf("active");

    /**
     * Equal in value to DateTime2.MIN_VALUE. startDate is reset to it, and writeContent writes
     * startDate only when it differs from this value.
     */
    public static final DateTime2 DEFAULT_DATE = DateTime2.MIN_VALUE.copy();

    /**
     * Indexes 0 to 6 are attribute names and 7 to 14 are child element names, so the attribute
     * handler uses cases 0 to 6 and the element handler starts at case 7. Inserting a name here
     * shifts every later case in both handlers.
     */
    private static final NameTable attributeNames = new NameTable("id", "authorId", "status",
            "created", "startDate", "assignedTo", "complete", "sldMkLst", "deMkLst",
            "txMkLst", "unknownAnchor", "pos", "replyLst", "txBody", "extLst");

    /**
     * Constructs an empty object.
     */
    public Comment3() {
        // The Guid and DateTime2 objects are created before resetValues because it fills them
        // through copyTo rather than assigning new objects.
        commentId = new Guid();
        authorId = new Guid();
        created = new DateTime2();
        startDate = new DateTime2();
        resetValues();
    }

    /**
     * Constructs from the reader.
     * 
     * @param reader XML reader.
     */
    public Comment3(XmlReader2 reader) {
        commentId = new Guid();
        authorId = new Guid();
        created = new DateTime2();
        startDate = new DateTime2();
        this.resetValues();
        ElementBase.AttributeHandler handler = new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        commentId = new Guid(value);
                        return true;
                    case 1:
                        authorId = new Guid(value);
                        return true;
                    case 2:
                        status = CommentStatus.indexOf(value);
                        return true;
                    case 3:
                        // Both dates are parsed with the invariant culture and written into the
                        // existing created and startDate objects rather than replacing them.
                        DateTime2.parseDateTime(value, InvariantCulture.getCulture(), 16).copyTo(created);
                        return true;
                    case 4:
                        DateTime2.parseDateTime(value, InvariantCulture.getCulture(), 16).copyTo(startDate);
                        return true;
                    case 5:
                        assignedTo = value;
                        return true;
                    case 6:
                        // A trailing '%' means the number is a percentage taken as written;
                        // otherwise it is in thousandths. So "50%" gives 50.0 and "50000" gives
                        // 50000 / 1000 = 50.0. An empty value makes charAt throw
                        // StringIndexOutOfBoundsException.
                        complete = (value.charAt(value.length() - 1) == '%')
                                ? (float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))
                                : ((float)XmlConvert.parseInt(value) / 1000);
                        return true;
                    default:
                        return false;
                }
            }
        };

        this.readAttributes(reader, handler);
        ElementBase.ElementHandler elementHandler = new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 r) {
                // Children are matched by local name only. A child that appears twice replaces the
                // one read before it.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 7:
                        slideMarkers = new SlideChangeMarker(reader);
                        return true;
                    case 8:
                        deMarkers = new DrawingCommandExtension(reader);
                        return true;
                    case 9:
                        txMarkers = new TxMarkerList(reader);
                        return true;
                    case 10:
                        unknownAnchor = new UnknownAnchor(reader);
                        return true;
                    case 11:
                        position = new OffsetElement(reader);
                        return true;
                    case 12:
                        replies = new CommentReplies(reader);
                        return true;
                    case 13:
                        textBody = new TextBody(reader);
                        return true;
                    case 14:
                        extList = new ExtensionList3(reader);
                        return true;
                    default:
                        return false;
                }
            }
        };

        this.readChildren(reader, elementHandler);
    }

    /**
     * Defaults are empty GUIDs, active status, both dates at the minimum value, an empty assignee
     * and zero completion. writeContent treats these as absent for status, startDate, assignedTo
     * and complete, but it writes id, authorId and created on every call.
     */
    private void resetValues() {
        Guid.EMPTY.copyTo(commentId);
        Guid.EMPTY.copyTo(authorId);
        status = STATUS_ACTIVE;
        DEFAULT_DATE.copyTo(startDate);
        DateTime2.MIN_VALUE.copyTo(created);
        assignedTo = "";
        complete = 0;
    }

    /**
     * Writes content in PresentationML namespace.
     * 
     * @param elementPrefix Element prefix.
     * @param uriWriter URI writer.
     * @param elementName Element name.
     */
    @Override
    public void writeContent(String elementPrefix, TransitionalUriWriter uriWriter, String elementName) {
        uriWriter.writeStartElement(elementPrefix, elementName, null);
        // Both GUIDs are written in upper case and wrapped in curly braces.
        uriWriter.writeMappedAttribute("id", StringHelper.concat(new String[]{"{", StringHelper.toUpperCase(XmlConvert.toString(commentId.getValue())), "}"}));
        uriWriter.writeMappedAttribute("authorId", StringHelper.concat(new String[]{"{", StringHelper.toUpperCase(XmlConvert.toString(authorId.getValue())), "}"}));

        if (status != STATUS_ACTIVE) {
            uriWriter.writeMappedAttribute("status", CommentStatus.nameOf(status));
        }

        // created is written even when it still holds the minimum date from resetValues.
        uriWriter.writeMappedAttribute("created", XmlConvert.toString(created.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));

        if (DateTime2.notEqual(startDate, DEFAULT_DATE)) {
            uriWriter.writeMappedAttribute("startDate", XmlConvert.toString(startDate.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }

        if (!"".equals(assignedTo)) {
            uriWriter.writeMappedAttribute("assignedTo", assignedTo);
        }

        // A completion of exactly zero is not written. Otherwise, transitional output writes the
        // number followed by '%', and the other output writes rounded thousandths; for example,
        // 0.5 becomes 0.5 with '%' or round(0.5 * 1000) = 500. Either form parses back to 0.5 in
        // the reader constructor.
        if (complete != 0) {
            if (uriWriter.useTransitional) {
                uriWriter.writeMappedAttribute("complete", StringHelper.concat(new String[]{XmlConvert.toString(this.complete), "%"}));
            } else {
                uriWriter.writeMappedAttribute("complete", XmlConvert.toString(ObjectCasts.toInt32(MathHelper.round(this.complete * 1000), 14)));
            }
        }

        // Children are written in a fixed order with the prefix "p188", whatever elementPrefix is,
        // and null children are skipped.
        if (this.slideMarkers != null) {
            this.slideMarkers.writeContent("p188", uriWriter, "sldMkLst");
        }

        if (this.deMarkers != null) {
            this.deMarkers.writeContent("p188", uriWriter, "deMkLst");
        }

        if (this.txMarkers != null) {
            this.txMarkers.writeContent("p188", uriWriter, "txMkLst");
        }

        if (this.unknownAnchor != null) {
            this.unknownAnchor.writeContent("p188", uriWriter, "unknownAnchor");
        }

        if (this.position != null) {
            this.position.writeContent("p188", uriWriter, "pos");
        }

        if (this.replies != null) {
            this.replies.writeContent("p188", uriWriter, "replyLst");
        }

        if (this.textBody != null) {
            this.textBody.writeContent("p188", uriWriter, "txBody");
        }

        if (this.extList != null) {
            this.extList.writeContent("p188", uriWriter, "extLst");
        }

        uriWriter.writeEndElement();
    }

    /**
     * Each add method throws if its child already exists, whether it was read from XML or added
     * earlier. Otherwise it stores a new empty child and returns it for the caller to fill.
     */
    public final SlideChangeMarker addSlideMarkers() {
        if (this.slideMarkers != null) {
            throw new Exception("Only one <sldMkLst> element can be added.");
        }

        this.slideMarkers = new SlideChangeMarker();
        return this.slideMarkers;
    }

    public final DrawingCommandExtension addDeMarkers() {
        if (this.deMarkers != null) {
            throw new Exception("Only one <deMkLst> element can be added.");
        }

        this.deMarkers = new DrawingCommandExtension();
        return this.deMarkers;
    }

    public final TxMarkerList addTxMarkers() {
        if (this.txMarkers != null) {
            throw new Exception("Only one <txMkLst> element can be added.");
        }

        this.txMarkers = new TxMarkerList();
        return this.txMarkers;
    }

    public final OffsetElement addPosition() {
        if (this.position != null) {
            throw new Exception("Only one <pos> element can be added.");
        }

        this.position = new OffsetElement();
        return this.position;
    }

    public final CommentReplies addReplies() {
        if (this.replies != null) {
            throw new Exception("Only one <replyLst> element can be added.");
        }

        this.replies = new CommentReplies();
        return this.replies;
    }

    public final TextBody addTextBody() {
        if (this.textBody != null) {
            throw new Exception("Only one <txBody> element can be added.");
        }

        this.textBody = new TextBody();
        return this.textBody;
    }

    public final Guid getCommentId() {
        return commentId;
    }

    /**
     * The value is written into the existing commentId object through copyTo; the field reference
     * itself is not replaced.
     */
    public final void setCommentId(Guid value) {
        value.copyTo(commentId);
    }

    public final Guid getAuthorId() {
        return authorId;
    }

    public final void setAuthorId(Guid value) {
        value.copyTo(authorId);
    }

    public final int getStatus() {
        return this.status;
    }

    /**
     * No range check is made, so any int is stored. writeContent passes it to CommentStatus.nameOf
     * whenever it differs from STATUS_ACTIVE.
     */
    public final void setStatus(int value) {
        this.status = value;
    }

    public final DateTime2 getCreated() {
        return created;
    }

    public final void setCreated(DateTime2 value) {
        value.copyTo(created);
    }

    public final DrawingCommandExtension getDeMarkers() {
        return this.deMarkers;
    }

    public final TxMarkerList getTxMarkers() {
        return this.txMarkers;
    }

    public final OffsetElement getPosition() {
        return this.position;
    }

    public final CommentReplies getReplies() {
        return this.replies;
    }

    public final TextBody getTextBody() {
        return this.textBody;
    }

}
