package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/// <summary>
/// Provides access to an Exchange distribution list of email addresses.
/// </summary>
public class ExchangeDistributionList {
    private String id;
    private String changeKey;

    private String displayName;
    /**
     The display name.
     **/
    public final String getDisplayName() {
        return displayName;
    }
    public final void setDisplayName(String value) {
        displayName = value;
    }


    /**
     
     
     	<summary>
     		Gets or sets the item identifier.
     	</summary>
     
     
     <value>The item identifier.</value>
     **/
    public final String getId() {
        return id;
    }
    public final void setId(String value) {
        id = value;
    }


    /**
     Gets or sets the item's change key.
     **/
    public final String getChangeKey() {
        return changeKey;
    }
    public final void setChangeKey(String value) {
        changeKey = value;
    }

    /**
     Converts the ExchangeDistributionList object to a MailAddress object.
     @return MailAddress instance for this ExchangeDistributionList object.
     **/
    public final MailAddress toMailAddress() {
        if (r.a(id)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        MailAddress address = new MailAddress(StringDecoder.decode(new byte[]{}), true);
        address.getId().b(this.id);
        return address;
    }
}
