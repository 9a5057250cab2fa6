/*
 * Holds one tracking record for a recipient: date, address, delivery status, description, extra
 * event data, server and flags. The constructor and the setters are package-private, so only code
 * in com.aspose.email can create and fill an instance; the getters are public.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.collections.specialized.a_2;

public final class RecipientTrackingEvent
{
    /**
     * Never reassigned: setDateTicks calls F on the incoming value with this object as argument,
     * and getDate converts it to a Date with g.E.
     */
    private g dateTicks = new g();
    private MailAddress recipient;
    private String deliveryStatus;
    private String eventDescription;
    /**
     * Created once and has no setter; getEventData returns this same instance, so entries are
     * added to it in place.
     */
    private a_2 eventData = new a_2();
    private String server;
    private int internalIdentifier;
    private boolean bccRecipient;
    private boolean hiddenRecipient;
    private String uniquePathId;


    RecipientTrackingEvent()
    {
    }

    public final java.util.Date getDate()
    {
        return g.E(getDateTicks());
    }

    g getDateTicks()
    {
        return dateTicks;
    }

    /**
     * The incoming object is not kept; getDateTicks keeps returning the held dateTicks object.
     */
    final void setDateTicks(g value)
    {
        value.F(dateTicks);
    }

    public final MailAddress getRecipient()

    {
        return recipient;
    }

    final void setRecipient(MailAddress value)

    {
        recipient = value;
    }

    public final String getDeliveryStatus()

    {
        return deliveryStatus;
    }

    final void setDeliveryStatus(String value)

    {
        deliveryStatus = value;
    }

    public final String getEventDescription()

    {
        return eventDescription;
    }

    final void setEventDescription(String value)

    {
        eventDescription = value;
    }

    public final a_2 getEventData()

    {
        return eventData;
    }

    public final String getServer()

    {
        return server;
    }

    final void setServer(String value)

    {
        server = value;
    }

    public final int getInternalIdentifier()
    {
        return internalIdentifier;
    }

    final void setInternalIdentifier(int value)
    {
        internalIdentifier = value;
    }

    public final boolean getBccRecipient()
    {
        return bccRecipient;
    }

    final void setBccRecipient(boolean value)
    {
        bccRecipient = value;
    }

    public final boolean getHiddenRecipient()
    {
        return hiddenRecipient;
    }

    final void setHiddenRecipient(boolean value)
    {
        hiddenRecipient = value;
    }

    public final String getUniquePathId()

    {
        return uniquePathId;
    }

    final void setUniquePathId(String value)

    {
        uniquePathId = value;
    }
}
