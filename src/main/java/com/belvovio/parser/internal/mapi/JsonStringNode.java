/*
 * JSON node whose typed getters look up an attribute by a BaseItem type constant through
 * resolveAttribute and cast the result to the matching class. Formatting options travel with the
 * node in extraData. toString writes the namespaces and those options between a start marker and
 * an end marker, each tagged with the node name.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;

class JsonStringNode extends JsonNode {
    /**
     * The first two constructors create fresh options; the third stores whatever object the caller
     * passes.
     */
    private JsonFormatOptions extraData;

    public JsonFormatOptions getExtraData() {
        return this.extraData;
    }

    /**
     * Each getter's cast assumes resolveAttribute returns an object of the class tied to its type
     * constant; any other class throws ClassCastException.
     */
    public StringField getBodyItem() {
        return (StringField) this.resolveAttribute(BaseItem.STRING_FIELD_TYPE);
    }

    public StringProperty getContentItem() {
        return (StringProperty) this.resolveAttribute(BaseItem.STRING_PROPERTY_TYPE);
    }

    public DateTimeField getDataItem() {
        return (DateTimeField) this.resolveAttribute(BaseItem.DATE_TIME_FIELD_TYPE);
    }

    public DateField2 getEntryItem() {
        return (DateField2) this.resolveAttribute(BaseItem.DATE_FIELD_TYPE);
    }

    public FolderItem getFolderItem() {
        return (FolderItem) this.resolveAttribute(BaseItem.FOLDER_ITEM_TYPE);
    }

    public GroupItem getGroupItem() {
        return (GroupItem) this.resolveAttribute(BaseItem.GROUP_ITEM_TYPE);
    }

    public JournalItem getJournalItem() {
        return (JournalItem) this.resolveAttribute(BaseItem.JOURNAL_ITEM_TYPE);
    }

    public NamedItem getTaskItem() {
        return (NamedItem) this.resolveAttribute(BaseItem.NAMED_ITEM_TYPE);
    }

    public ValueHeader getLinkItem() {
        return (ValueHeader) this.resolveAttribute(BaseItem.VALUE_HEADER_TYPE);
    }

    public AttendeeList getNoteItem() {
        return (AttendeeList) this.resolveAttribute(BaseItem.ATTENDEE_LIST_TYPE);
    }

    public StringFlagProperty getRecordItem() {
        return (StringFlagProperty) this.resolveAttribute(BaseItem.STRING_FLAG_PROPERTY_TYPE);
    }

    /**
     * Only this constructor adds a TimeField to the namespaces; the constructors that take a
     * collection add nothing themselves.
     */
    public JsonStringNode() {
        super(JSON_STRING_NODE_TYPE);
        this.extraData = new JsonFormatOptions();
        this.getNamespaces().add(new TimeField());
    }

    public JsonStringNode(CookieCollection namespaces) {
        super(JSON_STRING_NODE_TYPE, namespaces);
        this.extraData = new JsonFormatOptions();
    }

    public JsonStringNode(CookieCollection namespaces, JsonFormatOptions extraData) {
        super(JSON_STRING_NODE_TYPE, namespaces);
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        // Writes start marker, ':', name and CookieStrings.empty, then the namespaces and options,
        // and closes with the same pattern around the end marker, so the name appears twice.
        TextBuilder2 str = new TextBuilder2();
        str.append(startMarker);
        str.append(':');
        str.append(getName());
        str.append(CookieStrings.empty);

        str.append(getNamespaces());
        str.append(this.getExtraData());

        str.append(endMarker);
        str.append(':');
        str.append(getName());
        str.append(CookieStrings.empty);

        return str.toString();
    }
}
