/*
 * Uploads a contact photo and writes an identifier from the reply back into that photo's id. The
 * constructor builds the resource around the contact id derived from the photo, and keeps the
 * photo and its data. buildPayload sends the data base64-encoded inside a property bag. onMessage
 * reads the first entry of a list nested in the reply.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.mapi.internal.json.ValueList;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;

class ContactPhotoRequest extends MessageGmailRequest {
    private final byte[] photoData;
    private final ContactPhoto photo;

    ContactPhotoRequest(IBaseGmailClient client, ContactPhoto photo) {
        super(client);
        // A null photo or photo id fails here, at construction, rather than when the request is
        // sent.
        ContactId id = ContactId.fromGoogleId(photo.getId().getGoogleId());
        this.resource = (DecoderStrategy.decode(new byte[] {})
                + id.getValue()
                + DecoderStrategy.decode(new byte[] {}));
        this.suffix = (DecoderStrategy.decode(new byte[] {}));
        this.photo = photo;
        this.photoData = photo.getData();
    }

    @Override
    protected byte[] buildPayload() {
        PropertyBag data = new PropertyBag();
        // The photo bytes travel as a base64 string inside the property bag.
        data.add(DecoderStrategy.decode(new byte[] {}), (Object) ValueConverter.encodeBase64(photoData));
        data.add(DecoderStrategy.decode(new byte[] {}), (Object) DecoderStrategy.decode(new byte[] {}));
        return TextEncoding.getDefault().getBytes(data.toString());
    }

    @Override
    protected void onMessage(PropertyBag data, TextBuilder2 sb) {
        // A reply without the expected nested bag leaves the photo id unchanged.
        if (data.getBag(DecoderStrategy.decode(new byte[] {})) == null) {
            return;
        }

        ValueList value = data.getBag(DecoderStrategy.decode(new byte[] {}))
                .getList(DecoderStrategy.decode(new byte[] {}));
        // A missing or empty list also returns early. Only the first item is read, and any further
        // items are ignored.
        if (value == null || value.getCount() == 0) {
            return;
        }
        // This writes into the id object of the caller's own photo, so the caller sees the new
        // value without a return value.
        photo.getId().set(DecoderStrategy.decode(new byte[] {}),
                value.getItem(0).getString(DecoderStrategy.decode(new byte[] {})));
    }
}
