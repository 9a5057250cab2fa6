package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.email.mapi.microsoft.schemas.exchange.services._2006.types.DistributionListType;
import com.belvovio.parser.internal.vendor.email.mapi.system.EnumExtensions;

class DistributionListMessageAdapter {

    private final DistributionListType distributionList;
    private final MapiMessage message = null;
    private final int state;
    private int revision = 1;

    /**
     * <p>Initializes a new instance of the {@link com.belvovio.parser.internal.mapi.DistributionListMessageAdapter}
     * class.</p>
     *
     * @param distributionList
     * 		Distribution list to convert.
     *
     * @throws AsposeArgumentNullException
     * 		Argument can not be null
     */
    public DistributionListMessageAdapter(DistributionListType distributionList) {
        this.state = 0;

        if (distributionList == null) {
            throw new AsposeArgumentNullException("Parameter can not be null");
        }

        if (!StringHelper.equalsMode(distributionList.getItemClass(), StringDecoder.decode(new byte[]{}), (short) 3)) {
            throw new AsposeInvalidOperationException("Message class does not meet IPM.Contact");
        }

        this.distributionList = distributionList;
    }

    /**
     * <p>Gets the {@link MapiMessage} for the distribution list.</p>
     *
     * @return Returns message representing the distribution list
     *
     * @throws AsposeArgumentOutOfRangeException
     * 		Unexpected value is discovered
     */
    public final MapiMessage getMessage() {
        switch (state) {
            case 0:
                return buildMessage();
            case 1:
                return this.message;
        }
        throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", EnumExtensions.toString(ContactKind.class, state));
    }

    /**
     * <p>Builds a message.</p>
     *
     * @return the mapi message
     */
    private MapiMessage buildMessage() {
        MapiMessage message = ExchangeMapiConverter.toMapiMessage(distributionList);

        // Set the display name
        if (distributionList.getDisplayName() != null) {
            message.setProperty(KnownPropertyList.DISPLAY_NAME, distributionList.getDisplayName());
        }

        // return the generated Message object
        return message;
    }
}
