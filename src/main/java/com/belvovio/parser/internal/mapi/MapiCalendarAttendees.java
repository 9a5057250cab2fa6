package com.belvovio.parser.internal.mapi;

/**
 * Represents the attendees of a calendar item
 */
public final class MapiCalendarAttendees {
    /**
     * True if the sender requests responses, otherwise False
     */
    private boolean responseRequested;
    /**
     * True if proposing a new time is not allowed, otherwise False
     */
    private boolean notAllowPropose;
    /**
     * The recipients of this meeting
     */
    private MapiRecipientCollection appointmentRecipients;
    /**
     * The unsendable recipients of this meeting
     */
    private MapiRecipientCollection appointmentUnsendableRecipients;

    /**
     * Creates a new instance of MapiCalendarAttendess
     */
    public MapiCalendarAttendees() {
        this.appointmentUnsendableRecipients = new MapiRecipientCollection();
        this.appointmentRecipients = new MapiRecipientCollection();
    }

    /**
     * Creates a new instance of MapiCalendarAttendess
     *
     * @param msg The Message Item
     */
    MapiCalendarAttendees(MapiMessageItemBase msg) {
        ArgumentValidator.checkNotNull(msg, StringExtensions.newString(
            new byte[] {}));

        byte[] data = msg.tryGetPropertyData(msg.getNamedPropertyTag(33373));

        if (data != null && data.length > 0) {
            this.appointmentUnsendableRecipients = RecipientReader.readRecipientsWithFlag(data, false);
        } else {
            this.appointmentUnsendableRecipients = new MapiRecipientCollection();
        }

        Boolean tb = msg.getPropertyBoolean(msg.getNamedPropertyTag(33370));

        if (tb == null) {
            tb = false;
        }

        this.notAllowPropose = tb;

        // response requested
        tb = msg.getPropertyBoolean(6488075L);

        if (tb == null) {
            tb = false;
        }

        this.responseRequested = tb;

        this.appointmentRecipients = msg.getRecipients();
    }

    /**
     * Gets a value indicating whether the sender requests responses for the message sent regarding this meeting.
     */
    public final boolean getResponseRequested() {
        return this.responseRequested;
    }

    public final void setResponseRequested(boolean value) {
        this.responseRequested = value;
    }

    /**
     * Gets a value indicating whether proposing a new time is not allowed.
     */
    public final boolean getNotAllowPropose() {
        return this.notAllowPropose;
    }

    public final void setNotAllowPropose(boolean value) {
        this.notAllowPropose = value;
    }

    /**
     * Gets the recipients
     */
    public final MapiRecipientCollection getAppointmentRecipients() {
        return this.appointmentRecipients;
    }

    public final void setAppointmentRecipients(MapiRecipientCollection value) {
        this.appointmentRecipients = value;
    }

    /**
     * Gets the unsendable recipients value.
     */
    public final MapiRecipientCollection getAppointmentUnsendableRecipients() {
        return this.appointmentUnsendableRecipients;
    }

    public final void setAppointmentUnsendableRecipients(MapiRecipientCollection value) {
        this.appointmentUnsendableRecipients = value;
    }

    final void writeAttendees(JsonStringNode toNode) {
        ArgumentValidator.checkNotNull(toNode, StringExtensions.newString(
            new byte[] {}));
        CookieCollection attendeesNode = toNode.getAttendeesNode();

        Iterable<MapiRecipient> toRecipients = (Iterable<MapiRecipient>) ((this.appointmentRecipients == null)
            ? new MapiRecipientCollection()
            : this.appointmentRecipients);

        for (MapiRecipient recipient : toRecipients) {
            attendeesNode.add(recipient.toAttendeeNode(toNode.getProperty(BaseItem.ITEM_KEY) == null));
        }

        toRecipients = (Iterable<MapiRecipient>) ((this.appointmentUnsendableRecipients == null)
            ? new MapiRecipientCollection()
            : this.appointmentUnsendableRecipients);

        for (MapiRecipient recipient : toRecipients) {
            attendeesNode.add(recipient.toAttendeeNode(toNode.getProperty(BaseItem.ITEM_KEY) == null));
        }
    }
}
