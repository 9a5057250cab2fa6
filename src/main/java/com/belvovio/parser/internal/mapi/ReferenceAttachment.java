/*
 * Models an attachment that points at a target by URI instead of carrying content, and converts it
 * to and from a one-line header value. The reference is kept as a MailboxUri, and the public URI
 * and String entry points convert into that form. toHeaderString writes the URL-encoded URI, an
 * optional name, the provider type and any non-zero permission type. fromHeaders splits each
 * header value on ';' and then '=' and fills a new attachment through parseHeaderParams. The
 * shared parameterKeys table turns header tokens into provider values, permission values and
 * parameter names by their index.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

import java.net.URI;

public class ReferenceAttachment extends Attachment {
    static final String HEADER_NAME = StringDecoder.decode(new byte[]{});
    /**
     * Stays null until a constructor or setter supplies a reference; the no-argument constructor
     * leaves it unset.
     */
    private MailboxUri uri;
    /**
     * Defaults to 0, which toHeaderString treats as "no permission" and leaves out of the header.
     */
    private int permissionType;
    private int providerType;
    // Header keys: 0-1 provider types, 2-7 permission types, 8-10 parameter names.
    private static final GuidTable parameterKeys = new GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    /**
     * Initializes a new instance of the ReferenceAttachment class.
     */
    public ReferenceAttachment() {
        // Every constructor reaches this line through this(), so every instance has the inherited
        // isUri flag set.
        isUri = true;
    }

    /**
     * Initializes a new instance of the ReferenceAttachment class.
     * 
     * @param referenceUri A reference to the target of the attachment.
     */
    public ReferenceAttachment(URI referenceUri) {
        // Converts the java.net.URI first, so all reference forms share the MailboxUri path.
        this(MailboxUri.fromUri(referenceUri));
    }

    ReferenceAttachment(MailboxUri uri) {
        this();
        setInternalUri(uri);
    }

    /**
     * Initializes a new instance of the ReferenceAttachment class.
     * 
     * @param uri The reference to the target of the attachment represented as an absolute URI.
     */
    public ReferenceAttachment(String uri) {
        this();
        setInternalUri(new MailboxUri(uri));
    }

    /**
     * Gets or sets url address of attachment.
     * 
     */
    public final URI getUri() {
        return MailboxUri.toUri(getInternalUri());
    }

    MailboxUri getInternalUri() {
        return uri;
    }

    public final void setUri(URI value) {
        setInternalUri(MailboxUri.fromUri(value));
    }

    void setInternalUri(MailboxUri value) {
        uri = value;
    }

    /**
     * Gets or sets a AttachmentPermissionType value that indicates a file access type of the attachment.
     * 
     */
    public final int getPermissionType() {
        return permissionType;
    }

    public final void setPermissionType(int value) {
        permissionType = value;
    }

    /**
     * Gets or sets a AttachmentProviderType value that indicate the type of document location.
     * 
     */
    public final int getProviderType() {
        return providerType;
    }

    public final void setProviderType(int value) {
        providerType = value;
    }

    @Override
    MapiAttachment createMapiAttachment(int index, int type, int flags, boolean hasProp) {
        // The MapiAttachment constructor takes type and flags before index, so the argument order
        // here differs from this method's own.
        return new MapiAttachment(this, type, flags, index, hasProp);
    }

    final void setProviderTypeByName(String key){
        // Only table entries 0 and 1 change the provider; any other key, or one not found, leaves
        // the current value in place.
        switch(parameterKeys.indexOf(key)) {
            case 0:
                setProviderType(0);
                break;
            case 1:
                setProviderType(1);
                break;
            default:
                break;
        }
    }

    final String toHeaderString() {
        TextBuilder2 headerBuilder = new TextBuilder2(1024);

        // A null result from encoding is written as an empty string, so the URI segment is present
        // even when empty.
        String tempQualifier = UrlCodec.urlEncode(getInternalUri().toString());
        headerBuilder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{tempQualifier == null ? StringHelper.EMPTY : tempQualifier}));

        if (!StringHelper.isNullOrEmpty(getName())) {
            headerBuilder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{UrlCodec.urlEncode(getName())}));
        }

        // The provider type is always written, using its AttachmentProviderType constant name.
        headerBuilder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{EnumExtensions.toString(AttachmentProviderType.class, getProviderType())}));

        // Skipped for 0, so parsePermissionType's fallback of 0 produces the same header again.
        if (!EnumExtensions.equals(AttachmentPermissionType.class, getPermissionType(), AttachmentPermissionType.class, 0L)) {
            headerBuilder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{permissionTypeName(getPermissionType())}));
        }

        return headerBuilder.toString();
    }

    private static String permissionTypeName(int type) {
        // Values 1 to 6 each have their own token; 0 and any out-of-range value fall to the
        // default token.
        switch (type) {
            case 1:
                return StringDecoder.decode(new byte[]{});
            case 2:
                return StringDecoder.decode(new byte[]{});
            case 3:
                return StringDecoder.decode(new byte[]{});
            case 4:
                return StringDecoder.decode(new byte[]{});
            case 5:
                return StringDecoder.decode(new byte[]{});
            case 6:
                return StringDecoder.decode(new byte[]{});
            default:
                return StringDecoder.decode(new byte[]{});
        }
    }

    private static int parsePermissionType(String permissionTypeText)
    {
        // Inverse of permissionTypeName's mapping: table entries 2 to 7 become values 1 to 6, so a
        // token at index 4 gives 3. An unknown token gives 0.
        switch (parameterKeys.indexOf(permissionTypeText)) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            default:
                return 0;
        }
    }

    static List<ReferenceAttachment> fromHeaders(HeaderCollection headers) {
        List<ReferenceAttachment> attachmentList = new List<ReferenceAttachment>();

        String[] items = headers.getValues(StringDecoder.decode(new byte[]{}));

        if (items != null) {
            for (String tempRefAttachmentText : items) {
                ReferenceAttachment attachment = new ReferenceAttachment();

                // The first segment is the URL-encoded reference, and every later segment is a
                // name=value parameter.
                String[] tempParams = StringHelper.split(tempRefAttachmentText, ';');

                // An empty first segment leaves the reference null while still adding the
                // attachment to the result.
                if (!StringHelper.isNullOrEmpty(tempParams[0])) {
                    attachment.setInternalUri(new MailboxUri(UrlCodec.urlDecode(tempParams[0])));
                }

                parseHeaderParams(tempParams, attachment);

                attachmentList.addItem(attachment);
            }
        }

        return attachmentList;
    }

    private static void parseHeaderParams(String[] tempParams, ReferenceAttachment attachment) {
        for (int i = 1; i < tempParams.length; i++) {
            // Segments without '=' are ignored without an error.
            if (StringHelper.contains(tempParams[i], "=")) {
                String[] param = StringHelper.split(StringHelper.trim(tempParams[i]), '=');

                // A value holding another '=', such as "a=b=c", splits into three parts and aborts
                // the whole header parse with an exception.
                if (param.length != 2) {
                    throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
                }

                switch (parameterKeys.indexOf(param[0])) {
                    case 8:
                        attachment.setName(UrlCodec.urlDecode(param[1]));
                        break;
                    case 9:
                        // The value must match one of two provider tokens exactly; anything else
                        // keeps the provider at its default of 0.
                        if (StringDecoder.decode(new byte[]{}).equals(param[1])) {
                            attachment.setProviderType(0);
                        } else if (StringDecoder.decode(new byte[]{}).equals(param[1])) {
                            attachment.setProviderType(1);
                        }
                        break;
                    case 10:
                        attachment.setPermissionType(parsePermissionType(param[1]));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
