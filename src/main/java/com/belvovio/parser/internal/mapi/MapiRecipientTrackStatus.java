package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.embedded.mail.mapi.system.Enum;

public final class MapiRecipientTrackStatus extends Enum {
    /**
     * No track status.
     */
    public static final /* MapiRecipientTrackStatus */int None = 0x00000000;
    /**
     * The recipient tentatively accepted.
     */
    public static final /* MapiRecipientTrackStatus */int Tentative = 0x00000001;
    /**
     * The recipient accepted.
     */
    public static final /* MapiRecipientTrackStatus */int Accepted = 0x00000002;
    /**
     * The recipient declined.
     */
    public static final /* MapiRecipientTrackStatus */int Declined = 0x00000003;

    // Registering enum
    static {
        Enum.register(new SimpleEnum(MapiRecipientTrackStatus.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[] {}),
                        MapiRecipientTrackStatus.None);
                addConstant(StringDecoder.decode(new byte[] {}), MapiRecipientTrackStatus.Tentative);
                addConstant(StringDecoder.decode(new byte[] {}),
                        MapiRecipientTrackStatus.Accepted);
                addConstant(StringDecoder.decode(new byte[] {}), MapiRecipientTrackStatus.Declined);
            }
        });
    }

    /**
     * Prevents a default instance of the <see cref="MapiRecipientTrackStatus" /> class from being created.
     */
    private MapiRecipientTrackStatus() {
    }
}
