/*
 * Represents a comment author element with a guid, name, initials, user id, provider id and an
 * optional extension list. The reading constructor fills these from the reader's attributes and
 * its extLst child, while the no-arg constructor leaves only the empty guid set. Attribute and
 * child lookups share one name table. writeXml turns the fields back into an element, with the
 * guid formatted in braces.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.common.dotnet.System.Guid;
import com.belvovio.parser.internal.lib.office.common.dotnet.System.StringHelper;
import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CommentAuthor2 extends ElementBase {
    // region Public Interface
    public final Guid getGuid() {
        return this.guid;
    }

    public final void setGuid(Guid value) {
        // Passes the value to copyTo on the guid this instance already holds instead of replacing
        // the field; a null value throws NullPointerException.
        value.copyTo(this.guid);
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getInitials() {
        return this.initials;
    }

    public final void setInitials(String initials) {
        this.initials = initials;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getProviderId() {
        return this.providerId;
    }

    public final void setProviderId(String providerId) {
        this.providerId = providerId;
    }
    // endregion

    // region Fields
    private Guid guid; // default value: empty guid
    private String name;
    private String initials;
    private String userId;
    private String providerId;
    private ExtensionList3 extensionList;
    // endregion

    // region Initialization
    public CommentAuthor2(final XmlReader2 reader) {
        // The guid must exist before initDefaults runs, since that method copies the empty guid
        // into it.
        this.guid = new Guid();
        initDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0 /*"id"*/:
                        // An id attribute replaces the default guid object outright with one built
                        // from the attribute text.
                        CommentAuthor2.this.guid = new Guid(value);
                        return true;
                    case 1 /*"name"*/:
                        CommentAuthor2.this.name = value;
                        return true;
                    case 2 /*"initials"*/:
                        CommentAuthor2.this.initials = value;
                        return true;
                    case 3 /*"userId"*/:
                        CommentAuthor2.this.userId = value;
                        return true;
                    case 4 /*"providerId"*/:
                        CommentAuthor2.this.providerId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Children are looked up in the same table as attributes, but only index 5,
                // extLst, is accepted; a child called name (index 1) falls through to false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 5 /*"extLst"*/:
                        CommentAuthor2.this.extensionList = new ExtensionList3(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CommentAuthor2() {
        this.guid = new Guid();
        initDefaults();
    }

    /**
     * Resets the guid in place to Guid.EMPTY; both constructors call it right after allocating the
     * guid.
     */
    private void initDefaults() {
        Guid.EMPTY.copyTo(this.guid);
    }
    // endregion

    // region Methods
    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // the id is written upper-case and wrapped in braces
        writer.writeMappedAttribute("id", StringHelper.concat("{", StringHelper.toUpper(XmlConvert.toString(this.guid.copy())), "}"));
        writer.writeMappedAttribute("name", this.name);
        // initials and the extension list are optional and omitted when null, while id, name,
        // userId and providerId are passed to the writer on every call.
        if (this.initials != null)
            writer.writeMappedAttribute("initials", this.initials);
        writer.writeMappedAttribute("userId", this.userId);
        writer.writeMappedAttribute("providerId", this.providerId);
        if (this.extensionList != null)
            this.extensionList.writeXml("p188", writer, "extLst");
        writer.writeEndElement();
    }
    // endregion

    // region Static Fields
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
            (
                    "id",
                    "name",
                    "initials",
                    "userId",
                    "providerId",
                    "extLst"
            );
    // endregion
}
