package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.specialized.StringCollection;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

/// <summary>
/// Represents a vCard contact that may contain an identification info (name, photos e.t.), delivery addresses, labels (mail address), email addresses etc.
/// </summary>
public final class VCardContact {
    private VCardIdentificationInfo identificationInfo;
    private VCardDeliveryAddressCollection deliveryAddresses = new VCardDeliveryAddressCollection();
    private VCardLabelCollection labels = new VCardLabelCollection();
    private VCardTelephoneNumberCollection telephoneNumbers = new VCardTelephoneNumberCollection();
    private VCardEmailCollection emails = new VCardEmailCollection();
    private String mailer;
    private String timeZone;
    private VCardGeo geo;
    private VCardOrganization organization;
    private VCardExplanatoryInfo explanatoryInfo;
    private VCardSecurity security;
    private StringCollection extendedProperties = new StringCollection();

    /// <summary>
    /// Initializes a new instance of the VCardContact class.
    /// </summary>
    public VCardContact() {
        explanatoryInfo = new VCardExplanatoryInfo();
        identificationInfo = new VCardIdentificationInfo();
        organization = new VCardOrganization();
        security = new VCardSecurity();
    }

    VCardContact(VCardPropertyList properties) {
        if (properties == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        properties.removeAllByName(StringDecoder.decode(new byte[]{}));
        properties.removeAllByName(StringDecoder.decode(new byte[]{}));

        identificationInfo = new VCardIdentificationInfo(properties);

        int index = 0;
        VCardProperty[] properties2;

        //delivery addresses
        properties2 = properties.getAllByName(StringDecoder.decode(new byte[]{}));
        for (index = 0; index < properties2.length; index++)
            deliveryAddresses.addItem(new VCardDeliveryAddress(properties2[index]));

        properties.removeAllByName(StringDecoder.decode(new byte[]{}));

        //labels
        properties2 = properties.getAllByName(StringDecoder.decode(new byte[]{}));
        for (index = 0; index < properties2.length; index++)
            labels.addItem(new VCardLabel(properties2[index]));

        properties.removeAllByName(StringDecoder.decode(new byte[]{}));

        //telephones
        properties2 = properties.getAllByName(StringDecoder.decode(new byte[]{}));
        for (index = 0; index < properties2.length; index++)
            telephoneNumbers.addItem(new VCardTelephoneNumber(properties2[index]));

        properties.removeAllByName(StringDecoder.decode(new byte[]{}));

        //emails
        properties2 = properties.getAllByName(StringDecoder.decode(new byte[]{}));
        for (index = 0; index < properties2.length; index++)
            emails.addItem(new VCardEmail(properties2[index]));

        properties.removeAllByName(StringDecoder.decode(new byte[]{}));

        //standalone email
        if (properties.containsName(StringDecoder.decode(new byte[]{}))) {
            VCardEmail email = new VCardEmail();
            email.setEmailAddress(properties.getByName(StringDecoder.decode(new byte[]{})).getDecodedValue());
            email.setEmailType(4096);
            emails.addItem(email);
            properties.removeByName(StringDecoder.decode(new byte[]{}));
        }

        //mailer
        if (properties.containsName(StringDecoder.decode(new byte[]{})))
        {
            mailer = properties.getByName(StringDecoder.decode(new byte[]{})).getDecodedValue();
            properties.removeByName(StringDecoder.decode(new byte[]{}));
        }

        //time zone
        if (properties.containsName(""))
        {
            timeZone = properties.getByName("").getDecodedValue();
            properties.removeByName("");
        }

        //geo
        if (properties.containsName(StringDecoder.decode(new byte[]{})))
        {
            geo = new VCardGeo(properties.getByName(StringDecoder.decode(new byte[]{})));
            properties.removeByName(StringDecoder.decode(new byte[]{}));
        }

        //organization and related properties
        organization = new VCardOrganization(properties);

        //explanatory info
        explanatoryInfo = new VCardExplanatoryInfo(properties);

        //security
        security = new VCardSecurity(properties);

        //add extended properties
        for (index = 0; index < properties.size(); index++)
            extendedProperties.addItem(StringHelper.normalizeValue(properties.get_Item(index).toString()));
    }

    /// <summary>
    /// Gets the identification info.
    /// </summary>
    public final VCardIdentificationInfo getIdentificationInfo() {
        return identificationInfo;
    }

    public final void setIdentificationInfo(VCardIdentificationInfo value) {
        identificationInfo = value;
    }

    /// <summary>
    /// Gets the delivery addresses.
    /// </summary>
    public final VCardDeliveryAddressCollection getDeliveryAddresses() {
        return deliveryAddresses;
    }

    public final void setDeliveryAddresses(VCardDeliveryAddressCollection value) {
        deliveryAddresses = value;
    }

    /// <summary>
    /// Gets the labels.
    /// </summary>
    public final VCardLabelCollection getLabels() {
        return labels;
    }

    public final void setLabels(VCardLabelCollection value) {
        labels = value;
    }

    /// <summary>
    /// Gets the telephone numbers.
    /// </summary>
    public final VCardTelephoneNumberCollection getTelephoneNumbers() {
        return telephoneNumbers;
    }

    public final void setTelephoneNumbers(VCardTelephoneNumberCollection value) {
        telephoneNumbers = value;
    }

    /// <summary>
    /// Gets the emails.
    /// </summary>
    public final VCardEmailCollection getEmails() {
        return emails;
    }

    public final void setEmails(VCardEmailCollection value) {
        emails = value;
    }

    /// <summary>
    /// Gets the mailer.
    /// </summary>
    public final String getMailer() {
        return mailer;
    }

    public final void setMailer(String value) {
        mailer = value;
    }

    /// <summary>
    /// Gets or sets the time zone.
    /// </summary>
    /// <value>
    /// The time zone.
    /// </value>
    public final String getTimeZone() {
        return timeZone;
    }

    public final void setTimeZone(String value) {
        timeZone = value;
    }

    /// <summary>
    /// Gets the geo coordinates.
    /// </summary>
    public final VCardGeo getGeo() {
        return geo;
    }

    public final void setGeo(VCardGeo value) {
        geo = value;
    }

    /// <summary>
    /// Gets the organization info.
    /// </summary>
    public final VCardOrganization getOrganization() {
        return organization;
    }

    public final void setOrganization(VCardOrganization value) {
        organization = value;
    }

    /// <summary>
    /// Gets the explanatory info.
    /// </summary>
    public final VCardExplanatoryInfo getExplanatoryInfo() {
        return explanatoryInfo;
    }

    public final void setExplanatoryInfo(VCardExplanatoryInfo value) {
        explanatoryInfo = value;
    }

    /// <summary>
    /// Gets the security info.
    /// </summary>
    public final VCardSecurity getSecurity() {
        return security;
    }

    public final void setSecurity(VCardSecurity value) {
        security = value;
    }

    /// <summary>
    /// Gets the extended properties.
    /// </summary>
    public final StringCollection getExtendedProperties() {
        return extendedProperties;
    }

    public final void setExtendedProperties(StringCollection value) {
        extendedProperties = value;
    }

    /// <summary>
    /// Opens a vCard file.
    /// </summary>
    /// <param name="filePath">The filePath to the file to open.</param>
    public static VCardContact load(String filePath) {
        if (StringHelper.isNullOrEmpty(filePath)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        return new VCardContact(VCardFile.loadFile(filePath));
    }

    /// <summary>
    /// Opens a vCard file with specified encoding.
    /// </summary>
    /// <param name="filePath">The filePath to the file to open.</param>
    /// <param name="encoding">Default encoding of the file if its not defined in the file.</param>
    public static VCardContact load(String filePath, Charset encoding) {
        return loadFile(filePath, TextEncoding.fromCharset(encoding));
    }

    static VCardContact loadFile(String filePath, TextEncoding encoding) {
        if (StringHelper.isNullOrEmpty(filePath)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        return new VCardContact(VCardFile.loadFile(filePath, encoding));
    }

    /// <summary>
    /// Opens a stream containing vCard contact.
    /// </summary>
    /// <param name="stream">The stream to vCard contact.</param>
    public static VCardContact load(InputStream stream) {
        return load(Stream.fromJava(stream));
    }

    static VCardContact load(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
        }
        return new VCardContact(VCardFile.load(stream));
    }

    /// <summary>
    /// Opens a stream containing vCard contact with specified encoding.
    /// </summary>
    /// <param name="stream">The stream to vCard contact.</param>
    /// <param name="encoding">Default encoding if upper encoding is not defined.</param>
    public static VCardContact load(InputStream stream, Charset encoding) {
        return load(Stream.fromJava(stream), TextEncoding.fromCharset(encoding));
    }

    static VCardContact load(Stream stream, TextEncoding encoding) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
        }
        return new VCardContact(VCardFile.load(stream, encoding));
    }

    /// <summary>
    /// Check vCard file contains vCard contacts in an array.
    /// </summary>
    /// <param name="filePath">The file path to the vCard file containing contacts array in vCard format.</param>
    public static boolean isMultiContacts(String filePath) {
        if (StringHelper.isNullOrEmpty(filePath)) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        com.belvovio.parser.internal.mapi.system.io.FileStream stream = com.belvovio.parser.internal.mapi.internal.io.FileUtil.openRead(filePath);
        try {
            return isMultiContacts(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }


    /// <summary>
    /// Check stream contains vCard contacts array.
    /// </summary>
    /// <param name="stream">The vCard file stream containing contacts array in vCard format.</param>
    public static boolean isMultiContacts(InputStream stream) {
        return isMultiContacts(Stream.fromJava(stream));
    }

    static boolean isMultiContacts(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
        }
        if (!stream.canSeek()) {
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
        }

        boolean isMulti = false;
        boolean beginAllowed = true;
        long position = stream.getPosition();
        StreamReader reader = new StreamReader(stream);
        String line = null;
        while ((line = reader.readLine()) != null) {
            if (beginAllowed) {
                if (StringHelper.indexOf(StringHelper.normalizeLine(line), StringDecoder.decode(new byte[]{})) >= 0)
                    beginAllowed = false;
                else
                    break;
            }
            else if (StringHelper.indexOf(StringHelper.normalizeLine(line), StringDecoder.decode(new byte[]{})) >= 0) {
                isMulti = true;
                break;
            }
        }
        stream.setPosition(position);
        return isMulti;
    }

    /// <summary>
    /// Opens an array of vCard contacts from the stream.
    /// </summary>
    /// <param name="stream">The stream to the vCard containing contacts array in vCard format.</param>
    public static List<VCardContact> loadAsMultiple(InputStream stream) {
        return com.belvovio.parser.internal.mapi.system.collections.generic.List.toJava(loadAsMultiple(Stream.fromJava(stream)));
    }

    static com.belvovio.parser.internal.mapi.system.collections.generic.List<VCardContact> loadAsMultiple(Stream stream) {
        return loadAsMultiple(stream, CodePageHelper2.getDefaultEncodingInfo());
    }

    /// <summary>
    /// Opens an array of vCard contacts from the stream.
    /// </summary>
    /// <param name="stream">The vCard file stream containing contacts array in vCard format.</param>
    /// <param name="encoding">Default encoding if upper encoding is not defined.</param>
    public static List<VCardContact> loadAsMultiple(InputStream stream, Charset encoding) {
        return com.belvovio.parser.internal.mapi.system.collections.generic.List.toJava(loadAsMultiple(Stream.fromJava(stream), TextEncoding.fromCharset(encoding)));
    }

    static com.belvovio.parser.internal.mapi.system.collections.generic.List<VCardContact> loadAsMultiple(Stream stream, TextEncoding encoding) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
        }
        if (encoding == null)
            encoding = TextEncoding.getFallbackEncoding();

        com.belvovio.parser.internal.mapi.system.collections.generic.List<VCardContact> contacts = new com.belvovio.parser.internal.mapi.system.collections.generic.List<VCardContact>();
        for (VCardPropertyList properties : VCardFile.loadAll(stream, encoding))
            contacts.addItem(new VCardContact(properties));
        return contacts;
    }

    /// <summary>
    /// Opens a vCard file containing contacts array.
    /// </summary>
    /// <param name="filePath">The filePath to vCard file containing contacts array in vCard format.</param>
    public static List<VCardContact> loadAsMultiple(String filePath) {
        return com.belvovio.parser.internal.mapi.system.collections.generic.List.toJava(loadMultipleFromFile(filePath));
    }

    static com.belvovio.parser.internal.mapi.system.collections.generic.List<VCardContact> loadMultipleFromFile(String filePath) {
        return loadAsMultiple(filePath, CodePageHelper2.getDefaultEncodingInfo());
    }

    /// <summary>
    /// Opens a vCard file containing contacts array with specified encoding.
    /// </summary>
    /// <param name="filePath">The filePath to vCard file containing contacts array in vCard format.</param>
    /// <param name="encoding">Default encoding if upper encoding is not defined.</param>
    public static List<VCardContact> loadAsMultiple(String filePath, Charset encoding) {
        return com.belvovio.parser.internal.mapi.system.collections.generic.List.toJava(loadAsMultiple(filePath, TextEncoding.fromCharset(encoding)));
    }

    static com.belvovio.parser.internal.mapi.system.collections.generic.List<VCardContact> loadAsMultiple(String filePath, TextEncoding encoding) {
        if (StringHelper.isNullOrEmpty(filePath)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        com.belvovio.parser.internal.mapi.system.io.FileStream fs = new com.belvovio.parser.internal.mapi.system.io.FileStream(filePath, 3, 1);
        try {
            return loadAsMultiple(fs, encoding);
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    /**
     * Save the contact to the specified filePath in vCard format.
     * All absent contact properties will be removed (not exported).
     */
    public final void save(String filePath) {
        save(filePath, VCardSaveOptions.getDefault());
    }

    /**
     * Save the contact to the specified filePath and format.
     * All absent contact properties will be removed (not exported).
     */
    public final void save(String filePath, int saveFormat) {
        if (StringHelper.isNullOrEmpty(filePath)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        com.belvovio.parser.internal.mapi.system.io.FileStream fs = new com.belvovio.parser.internal.mapi.system.io.FileStream(filePath, 2, 2);
        try {
            writeContact(fs, saveFormat);
            if (Metering.isEnabled())
                Metered.record(fs);
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    /**
     * Save the contact to the specified filePath and options.
     * All absent contact properties will be removed (not exported).
     */
    public final void save(String filePath, ContactSaveOptions saveOptions) {
        if (StringHelper.isNullOrEmpty(filePath)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        if (saveOptions == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        com.belvovio.parser.internal.mapi.system.io.FileStream fs = new com.belvovio.parser.internal.mapi.system.io.FileStream(filePath, 2, 2);
        try {
            writeContact(fs, saveOptions);
            if (Metering.isEnabled())
                Metered.record(fs);
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    /**
     * Save the contact to the stream.
     * The format of the stream will set as vCard.
     * All absent contact properties will be removed (not exported).
     */
    public final void save(OutputStream stream) {
        com.belvovio.parser.internal.mapi.internal.streamcopy.StreamCopyHelper.invokeFlush(new com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream innerStream) {
                writeDefault(innerStream);
            }
        });
    }

    void writeDefault(Stream stream) {
        writeContact(stream, VCardSaveOptions.getDefault());
    }

    /**
     * Save the contact to the stream.
     * All absent contact properties will be removed (not exported).
     */
    public final void save(OutputStream stream, final int saveFormat) {
        com.belvovio.parser.internal.mapi.internal.streamcopy.StreamCopyHelper.invokeFlush(new com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream innerStream) {
                writeContact(innerStream, saveFormat);
            }
        });
    }

    void writeContact(Stream stream, int saveFormat) {
        ContactSaveOptions saveOptions = null;
        switch (saveFormat) {
            case 0:
                saveOptions = VCardSaveOptions.getDefault();
                break;
            case 1:
                saveOptions = WebDavContactSaveOptions.getDefault();
                break;
            case 2:
                saveOptions = MapiContactSaveOptions.getDefault();
                break;
            default:
                throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
        }
        //save with options
        writeContact(stream, saveOptions);
    }

    /**
     * Save the contact to the stream using specified options.
     * All absent contact properties will be removed (not exported).
     */
    public final void save(OutputStream stream, final ContactSaveOptions saveOptions) {
        com.belvovio.parser.internal.mapi.internal.streamcopy.StreamCopyHelper.invokeFlush(new com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream innerStream) {
                writeContact(innerStream, saveOptions);
            }
        });
    }

    void writeContact(Stream stream, ContactSaveOptions saveOptions) {
        if (stream == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (saveOptions == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (!stream.canWrite())
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

        switch (saveOptions.getSaveFormat()) {
            case 0:
                VCardSaveOptions vcOptions = TypeHelper.castAs(saveOptions, VCardSaveOptions.class);
                if(vcOptions == null)
                    throw new ArgumentException(StringDecoder.decode(new byte[]{}));

                if (!com.belvovio.parser.internal.mapi.system.Enum.isDefined(TypeHelper.typeOf(VCardVersion.class), vcOptions.getVersion()))
                    throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

                VCardFile.save(stream, toProperties(), vcOptions);
                break;
            case 1:
                //create WebDav contact
                byte[] msgbuffer = TypeHelper.castAs(new ContactParser(toProperties()).toWebDavStream(), MemoryStream.class).toArray();
                stream.write(msgbuffer, 0, msgbuffer.length);
                break;
            case 2:
                //create message and save it to the stream
                new ContactParser(toProperties()).toMapiContact().toMessage().save(stream);
                break;
            default:
                throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
        }
    }

    private VCardPropertyList toProperties() {
        VCardPropertyList properties = new VCardPropertyList();

        if (identificationInfo != null)
            identificationInfo.fillProperties(properties);

        //addresses
        if (deliveryAddresses != null) {
            Iterator iterator = deliveryAddresses.iterator();
            while (iterator.hasNext())
                properties.addItem(((VCardDeliveryAddress) iterator.next()).toProperty());
        }

        //labels
        if (labels != null) {
            Iterator iterator = labels.iterator();
            while (iterator.hasNext())
                properties.addItem(((VCardLabel) iterator.next()).toProperty());
        }

        //emails
        if (emails != null) {
            Iterator iterator = emails.iterator();
            while (iterator.hasNext())
                properties.addItem(((VCardEmail) iterator.next()).toProperty());
        }

        //explanatory info
        if (explanatoryInfo != null) {
            explanatoryInfo.fillProperties(properties);
        }

        //geo
        if (geo != null) {
            properties.setByName(StringDecoder.decode(new byte[]{}), geo.toProperty());
        }

        //mailer
        if (!StringHelper.isNullOrEmpty(mailer)) {
            VCardProperty mailerProperty = new VCardProperty();
            mailerProperty.setName(StringDecoder.decode(new byte[]{}));
            mailerProperty.setDecodedValue(mailer);
            properties.setByName(StringDecoder.decode(new byte[]{}), mailerProperty);
        }

        //organization info
        if (organization != null) {
            organization.fillProperties(properties);
        }

        //security info
        if (security != null) {
            security.fillProperties(properties);
        }

        //phones
        if (telephoneNumbers != null) {
            Iterator iterator = telephoneNumbers.iterator();
            while (iterator.hasNext())
                properties.addItem(((VCardTelephoneNumber) iterator.next()).toProperty());
        }

        //time zone
        if (!StringHelper.isNullOrEmpty(timeZone)) {
            VCardProperty tzProperty = new VCardProperty();
            tzProperty.setName("");
            tzProperty.setDecodedValue(timeZone);
            properties.setByName("", tzProperty);
        }

        //extended property
        for (String extended : extendedProperties) {
            String[] exparts = extended.split(":", 2);
            if (exparts.length == 2) {
                VCardProperty exProperty = new VCardProperty();
                exProperty.setName(exparts[0]);
                exProperty.setDecodedValue(exparts[1]);
                properties.setByName(exProperty.getName(), exProperty);
            }
        }

        return properties;
    }
}
