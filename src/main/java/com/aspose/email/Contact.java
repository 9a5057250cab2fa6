/*
 * Holds one person's contact details as plain settable fields plus a fixed set of owned child
 * lists, and moves that data between this object and vCard, WebDav and MSG forms. Every conversion
 * goes through VCardWriter: saving builds one from this contact, and loading builds one from a
 * stream or a MapiContact and asks it for a new Contact. Stream overloads of save route into
 * writeWithFormat or writeWithOptions, which choose the writer by save format. Path overloads open
 * a file stream, write or read, record metering when it is enabled, and dispose the stream in a
 * finally block.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;

/**
 * String fields start as null and every setter stores its argument unchanged, null included, with
 * no validation, so the converters must cope with any field being null.
 */
public class Contact implements IPreferredTextEncodingProvider {

    /**
     * Gets or set the display name.
     */
    private String displayName;

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String value) {
        displayName = value;
    }

    /**
     * Gets or set the prefix.
     */
    private String prefix;

    public final String getPrefix() {
        return prefix;
    }

    public final void setPrefix(String value) {
        prefix = value;
    }

    /**
     * Gets or set the given name.
     */
    private String givenName;

    public final String getGivenName() {
        return givenName;
    }

    public final void setGivenName(String value) {
        givenName = value;
    }

    /**
     * Gets or set the middle name.
     */
    private String middleName;

    public final String getMiddleName() {
        return middleName;
    }

    public final void setMiddleName(String value) {
        middleName = value;
    }

    /**
     * Gets or set surname.
     */
    private String surname;

    public final String getSurname() {
        return surname;
    }

    public final void setSurname(String value) {
        surname = value;
    }

    /**
     * Gets or set the suffix.
     */
    private String suffix;

    public final String getSuffix() {
        return suffix;
    }

    public final void setSuffix(String value) {
        suffix = value;
    }

    /**
     * Gets or set the notes.
     */
    private String notes;

    public final String getNotes() {
        return notes;
    }

    public final void setNotes(String value) {
        notes = value;
    }

    /**
     * Gets or set the notes format.
     */
    private int notesFormat = 0;

    public final int getNotesFormat() {
        return notesFormat;
    }

    /**
     * Any int is accepted here; no range check is made against a set of formats.
     */
    public final void setNotesFormat(int value) {
        notesFormat = value;
    }

    /**
     * Gets or set the nickname.
     */
    private String nickname;

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String value) {
        nickname = value;
    }

    /**
     * Gets or set photo.
     */
    private ContactPhoto photo;

    public final ContactPhoto getPhoto() {
        return photo;
    }

    public final void setPhoto(ContactPhoto value) {
        photo = value;
    }

    /**
     * Gets or set the name of the company.
     */
    private String companyName;

    public final String getCompanyName() {
        return companyName;
    }

    public final void setCompanyName(String value) {
        companyName = value;
    }

    /**
     * Gets or set the profession.
     */
    private String profession;

    public final String getProfession() {
        return profession;
    }

    public final void setProfession(String value) {
        profession = value;
    }

    /**
     * Gets or set the job title.
     */
    private String jobTitle;

    public final String getJobTitle() {
        return jobTitle;
    }

    public final void setJobTitle(String value) {
        jobTitle = value;
    }

    /**
     * Gets or set the name of the department.
     */
    private String departmentName;

    public final String getDepartmentName() {
        return departmentName;
    }

    public final void setDepartmentName(String value) {
        departmentName = value;
    }

    /**
     * Gets or set the file as.
     */
    private String fileAs;

    public final String getFileAs() {
        return fileAs;
    }

    public final void setFileAs(String value) {
        fileAs = value;
    }

    /**
     * Defaults to 4294967295, which is all 32 low bits set; it is held in a long so that value
     * stays positive instead of wrapping to -1 as an int would.
     */
    private long fileAsMapping = 4294967295L;

    public final long getFileAsMapping() {
        return fileAsMapping;
    }

    public final void setFileAsMapping(long value) {
        fileAsMapping = value;
    }

    /**
     * Gets or set the account.
     */
    private String account;

    public final String getAccount() {
        return account;
    }

    public final void setAccount(String value) {
        account = value;
    }

    /**
     * Gets or set the organizational id number.
     */
    private String organizationalIdNumber;

    public final String getOrganizationalIdNumber() {
        return organizationalIdNumber;
    }

    public final void setOrganizationalIdNumber(String value) {
        organizationalIdNumber = value;
    }

    /**
     * Gets or set the customer id.
     */
    private String customerId;

    public final String getCustomerId() {
        return customerId;
    }

    public final void setCustomerId(String value) {
        customerId = value;
    }

    /**
     * Gets or set the government id number.
     */
    private String governmentIdNumber;

    public final String getGovernmentIdNumber() {
        return governmentIdNumber;
    }

    public final void setGovernmentIdNumber(String value) {
        governmentIdNumber = value;
    }

    /**
     * Gets or set hobbies info.
     */
    private String hobbies;

    public final String getHobbies() {
        return hobbies;
    }

    public final void setHobbies(String value) {
        hobbies = value;
    }

    /**
     * Gets or set the language.
     */
    private String language;

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String value) {
        language = value;
    }

    /**
     * Holds id reference for the contact.
     */
    private final ObjectIdentifier objectIdentifier;

    /**
     * Returns the identifier created in the constructor, so one contact keeps the same
     * ObjectIdentifier for its whole lifetime.
     */
    public final ObjectIdentifier getId() {
        return objectIdentifier;
    }

    /**
     * Gets gender information at contact.
     */
    private int gender = 0;

    public final int getGender() {
        return gender;
    }

    public final void setGender(int value) {
        gender = value;
    }

    /**
     * Gets location info for the contact.
     */
    private String location;

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String value) {
        location = value;
    }

    /**
     * Gets the office location.
     */
    private String officeLocation;

    public final String getOfficeLocation() {
        return officeLocation;
    }

    public final void setOfficeLocation(String value) {
        officeLocation = value;
    }

    /**
     * Gets the free busy location.
     */
    private String freeBusyLocation;

    public final String getFreeBusyLocation() {
        return freeBusyLocation;
    }

    public final void setFreeBusyLocation(String value) {
        freeBusyLocation = value;
    }

    /**
     * Gets the name of the computer network.
     */
    private String computerNetworkName;

    public final String getComputerNetworkName() {
        return computerNetworkName;
    }

    public final void setComputerNetworkName(String value) {
        computerNetworkName = value;
    }

    /**
     * Gets the preferred text encoding.
     */
    @Override
    public final java.nio.charset.Charset getPreferredTextEncoding() {
        // Goes through getEncodingSetting rather than the field, so an unset encoding yields the
        // converted l.r() value instead of passing null to EncodingConverter.toCharset.
        return EncodingConverter.toCharset(getEncodingSetting());
    }

    /**
     * Stays null until a setter runs; readers must use getEncodingSetting, which supplies the
     * fallback.
     */
    private l preferredTextEncoding;

    /**
     * for internal use only
     */
    l getEncodingSetting() {
        l encoding = this.preferredTextEncoding;
        // The fallback is computed on each call and not written back, so the field stays null and
        // a later setter call still takes effect.
        if (encoding == null) {
            encoding = l.r();
        }

        return encoding;
    }

    /**
     * Sets the preferred text encoding.
     */
    @Override
    public final void setPreferredTextEncoding(
            java.nio.charset.Charset value) {

        // The Charset is converted through l.a before storing, so the field always holds an l and
        // never a Charset.
        setEncodingSetting(l.a(value));
    }

    /**
     * for internal use only
     */
    void setEncodingSetting(l value) {
        // Storing null here is allowed and simply makes getEncodingSetting fall back to l.r()
        // again.
        this.preferredTextEncoding = value;
    }

    /**
     * Gets the initials.
     */
    private String initials;

    public final String getInitials() {
        return initials;
    }

    public final void setInitials(String value) {
        initials = value;
    }

    /**
     * Returns a collection of email addresses associated to this contact
     */
    private final EmailAddressList emailAddresses = new EmailAddressList();

    /**
     * Returns the live list owned by this contact, so adding or removing addresses through it
     * changes the contact directly; the final field means it is never null and never replaced.
     */
    public final EmailAddressList getEmailAddresses() {
        return emailAddresses;
    }

    /**
     * Returns a collection of physical addresses associated to this contact
     */
    private final PostalAddressList physicalAddresses = new PostalAddressList();

    public final PostalAddressList getPhysicalAddresses() {
        return physicalAddresses;
    }

    /**
     * Returns list of phones of the contact
     */
    private final PhoneNumberList phoneNumbers = new PhoneNumberList();

    public final PhoneNumberList getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * Returns urls of the contact
     */
    private final UrlList urls = new UrlList();

    public final UrlList getUrls() {
        return urls;
    }

    /**
     * Returns events associated with the contact
     */
    private final EventList events = new EventList();

    public final EventList getEvents() {
        return events;
    }

    /**
     * Returns instant messengers associated with the contact
     */
    private final InstantMessengerList instantMessengers
            = new InstantMessengerList();

    public final InstantMessengerList getInstantMessengers() {
        return instantMessengers;
    }

    /**
     * Returns associated persons/relationships of the contact
     */
    private final AssociatedPersonsList associatedPersons
            = new AssociatedPersonsList();

    public final AssociatedPersonsList getAssociatedPersons() {
        return associatedPersons;
    }

    /**
     * Returns attachments of the contact
     */
    private final AttachmentCollection attachments = new AttachmentCollection();

    public final AttachmentCollection getAttachments() {
        return attachments;
    }

    /**
     * for internal use only
     */
    final com.belvovio.parser.internal.c.a.e.s.collections
            .generic.a_2<PropertyDescriptor, Object> getProperties() {
        // Returns the same store created with the contact, so entries put through it persist on
        // the contact.
        return properties;
    }

    /**
     * Keyed by PropertyDescriptor and created empty with each contact; being final, it is never
     * swapped for another instance.
     */
    private final com.belvovio.parser.internal.c.a.e.s.collections
            .generic.a_2<PropertyDescriptor, Object> properties
            = new com.belvovio.parser.internal.c.a.e.s.collections
            .generic.a_2<>();

    /**
     * Initializes a new instance of this class.
     */
    public Contact() {
        // Only the identifier is set here; every list and the property store are already built by
        // their field initializers, so a new contact starts with empty, non-null collections.
        objectIdentifier = new ObjectIdentifier();
    }

    /**
     * Converts the contact to a MapiContact.
     */
    public static MapiContact to_MapiContact(Contact contact) {
        // A null contact gives null rather than an exception; otherwise a VCardWriter built from
        // the contact produces the MapiContact.
        return contact == null
                ? null
                : (new VCardWriter(contact)).toMapiContact();
    }

    /**
     * Converts a MapiContact to a Contact.
     */
    public static Contact to_Contact(MapiContact contact) {
        // Mirrors to_MapiContact: null in gives null out, otherwise a VCardWriter built from the
        // MapiContact produces the Contact.
        return contact == null
                ? null
                : (new VCardWriter(contact)).toContact();
    }

    /**
     * Saves the contact data to standard stream.
     */
    public final void save(final java.io.OutputStream stream) {
        // The anonymous a_2 is built on the Java stream, and its override of a routes the e1 it
        // receives to writeWithDefaultOptions, so this overload always writes vCard with default
        // options.
        com.belvovio.parser.internal.c.a.e.i.hs.b.a
                (new com.belvovio.parser.internal.c.a.e.i.hs.a_2
                        (stream) {
                    @Override
                    public void a(
                            com.belvovio.parser.internal.c.a.e.
                                    s.io.e e1) {
                        writeWithDefaultOptions(e1);
                    }
         });
    }

    /**
     * Writes the contact data to standard stream using vCard save options.
     */
    void writeWithDefaultOptions(
            final com.belvovio.parser.internal.c.a.e.
                    s.io.e stream) {
        // Delegates with VCardSaveOptions.getDefault(), so the vCard branch of writeWithOptions
        // handles the actual output.
        this.writeWithOptions(stream, VCardSaveOptions.getDefault());
    }

    /**
     * Saves the contact data to .vcf file.
     */
    public final void save(final String outputFilePath) {
        // Without explicit options a file is written as vCard using the default vCard save
        // options.
        this.save(
                outputFilePath,
                VCardSaveOptions.getDefault());
    }

    /**
     * Saves the contact data to file using ContactSaveOptions.
     */
    public final void save(
            final String outputFilePath,
            final ContactSaveOptions options) {

        // The path is rejected when b.r.a returns true for it, before any file stream exists.
        if ((com.belvovio.parser.internal.c.a.e.i.b.r
                .a(outputFilePath))) {
            throw new com.belvovio.parser.internal.c.a.e.
                    s.exceptions.d(
                    StringDecoder.decode(new byte [] {}),
                    StringDecoder.decode(new byte [] {}));
        }
        // Options are checked before the file is opened, so a null options argument throws without
        // creating or touching the output file.
        if (options == null) {
            throw new com.belvovio.parser.internal.c.a.e.
                    s.exceptions.e(
                    StringDecoder.decode(new byte [] {}));
        }

        com.belvovio.parser.internal.c.a.e.s.io.c stream
                = new com.belvovio.parser.internal.c.a.e.s.io.c(
                outputFilePath,
                2,
                2);

        try {
            // writeWithOptions repeats the null checks and also requires the stream to be
            // writable, then picks the writer by options.getSaveFormat().
            this.writeWithOptions(stream, options);

            // Metering is recorded only after the write returns normally; a failed write skips it
            // but still reaches the dispose below.
            if (com.aspose.email.Metering.isEnabled()) {
                com.aspose.email.Metered.record(stream);
            }
        } finally {
            // Dispose runs on success and on failure, so the file handle is released even when
            // writing throws.
            stream.dispose();
        }
    }

    public final void save(final String path, final int saveFormat) {
        ContactSaveOptions options;

        // Maps the format number to default options, then reuses the options overload; for example
        // saveFormat 2 (Msg) selects MapiContactSaveOptions.getDefault(). Any number other than 0,
        // 1 or 2 throws before a file is opened.
        switch (saveFormat) {
            case com.aspose.email.ContactSaveFormat.VCard:
                options = com.aspose.email.VCardSaveOptions.getDefault();
                break;
            case com.aspose.email.ContactSaveFormat.WebDav:
                options = com.aspose.email.WebDavContactSaveOptions.getDefault();
                break;
            case com.aspose.email.ContactSaveFormat.Msg:
                options = com.aspose.email.MapiContactSaveOptions.getDefault();
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.e.
                        s.exceptions.K(
                        StringDecoder.decode(new byte [] {}));
        }

        this.save(path, options);
    }

    public final void save(
            final java.io.OutputStream stream,
            final int saveFormat) {

        // Same wrapping as the other stream overloads, but the override of a routes e1 to
        // writeWithFormat so the format number picks the options.
        com.belvovio.parser.internal.c.a.e.i.hs.b.a
                (new com.belvovio.parser.internal.c.a.e.i.hs.a_2
                        (stream) {
                    @Override
                    public void a(
                            com.belvovio.parser.internal.c.a.e.
                                    s.io.e e1) {
                        writeWithFormat(e1, saveFormat);
                    }
                });
    }

    /**
     * Saves contact with specific format.
     */
    void writeWithFormat(
            final com.belvovio.parser.internal.c.a.e.
                    s.io.e stream, final int saveFormat) {

        ContactSaveOptions options;
        // Repeats the mapping in save(String, int): 0 gives default vCard options, 1 default
        // WebDav options, 2 default MAPI contact options; anything else throws before writing.
        switch (saveFormat) {
            case com.aspose.email.ContactSaveFormat.VCard:
                options = com.aspose.email.VCardSaveOptions.getDefault();
                break;
            case com.aspose.email.ContactSaveFormat.WebDav:
                options = com.aspose.email.WebDavContactSaveOptions.getDefault();
                break;
            case com.aspose.email.ContactSaveFormat.Msg:
                options = com.aspose.email.MapiContactSaveOptions.getDefault();
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.e.
                        s.exceptions.K(
                        StringDecoder.decode(new byte [] {}));
        }

        this.writeWithOptions(stream, options);
    }

    public final void save(
            final java.io.OutputStream stream,
            final ContactSaveOptions options) {

        com.belvovio.parser.internal.c.a.e.i.hs.b.a
                (new com.belvovio.parser.internal.c.a.e.i.hs.a_2
                        (stream) {
                    @Override
                    public void a(
                            com.belvovio.parser.internal.c.a.e.
                                    s.io.e e1) {
                        writeWithOptions(e1, options);
                    }
                });
    }

    /**
     * Saves contact with specific options.
     */
    void writeWithOptions(
            final com.belvovio.parser.internal.c.a.e.
                    s.io.e stream,
            final ContactSaveOptions options) {

        // The three checks run in this order, so a null stream or null options throws before
        // canWrite is ever called on the stream.
        if (stream == null) {
            throw new com.belvovio.parser.internal.c.a.e.
                    s.exceptions.e(
                    StringDecoder.decode(new byte [] {}));
        }
        if (options == null) {
            throw new com.belvovio.parser.internal.c.a.e.
                    s.exceptions.e(
                    StringDecoder.decode(new byte [] {}));
        }
        if (!stream.canWrite()) {
            throw new com.belvovio.parser.internal.c.a.e.
                    s.exceptions.K(
                    StringDecoder.decode(new byte [] {}));
        }

        // The branch is chosen by options.getSaveFormat(), not by the class of options, so the
        // vCard branch still has to convert options and check the result.
        switch (options.getSaveFormat()) {
            case com.aspose.email.ContactSaveFormat.VCard: {
                // ht.b.a is applied with VCardSaveOptions.class; a null result means the options
                // cannot serve as vCard options, and the next check throws.
                VCardSaveOptions cardOptions
                        = com.belvovio.parser.internal.c.a.e.i.ht.b.
                                a(options, VCardSaveOptions.class);

                if (cardOptions == null) {
                    throw new com.belvovio.parser.internal.c.a.e.
                            s.exceptions.d(
                            StringDecoder.decode(new byte [] {}));
                }
                // Throws when the version on the options is not one of the values defined for
                // VCardVersion, so no partial vCard output is written for an unknown version.
                if (!(com.belvovio.parser.internal.c.a.e.
                        s.j.isDefined(
                                com.belvovio.parser.internal.c.a.e.i.ht.b.p(
                                        com.aspose.email.VCardVersion.class),
                                com.belvovio.parser.internal.c.a.e.i.ht.b.sp(
                                        cardOptions.getVersion())))) {
                    throw new com.belvovio.parser.internal.c.a.e.
                            s.exceptions.K(
                            StringDecoder.decode(new byte [] {}));
                }

                // VCardWriter turns this contact into vCard data and VCardReader.write puts it on
                // the stream using the checked options.
                VCardReader.write(stream,
                                  (new VCardWriter(this)).toVCard(),
                                  cardOptions);

                break;
            }
            case com.aspose.email.ContactSaveFormat.WebDav: {
                // The WebDav form is built in full by VCardWriter.toStream, cast to s.io.d and
                // copied to an array before anything reaches the target stream; the options beyond
                // the format are not used.
                byte[] data = ((com.belvovio.parser.internal.c.a.e.s.io
                        .d) (new VCardWriter(this)).toStream()).
                                toArray();
                // Writes the whole array from offset 0, so the target receives exactly the bytes
                // toArray produced.
                stream.write(data, 0, data.length);
                break;
            }
            case com.aspose.email.ContactSaveFormat.Msg: {
                // MSG output goes contact to MapiContact via VCardWriter, then to a MAPI message
                // that writes itself onto the stream.
                VCardWriter writer = new VCardWriter(this);
                MapiContact mapiContact = writer.toMapiContact();
                mapiContact.toMessage().writeTo(stream);
                break;
            }
            default: {
                // Reached when the options carry a format number outside 0, 1 and 2.
                throw new com.belvovio.parser.internal.c.a.e.
                        s.exceptions.K(
                        StringDecoder.decode(new byte [] {}));
            }
        }
    }

    /**
     * Loads the contact data from .vcf file. Assumed input is .vcf file.
     */
    public static Contact load(
            final String inputFilePath) {

        // Opens the file for reading; the result is parsed as vCard whatever the file extension.
        com.belvovio.parser.internal.c.a.e.s.io.c stream
                = new com.belvovio.parser.internal.c.a.e.s.io.c(
                inputFilePath, 3, 1);

        try {
            // loadVCard just calls loadWithFormat with the vCard format, so parsing errors surface
            // here before metering is recorded.
            Contact contact = Contact.loadVCard(stream);

            if (com.aspose.email.Metering.isEnabled()) {
                com.aspose.email.Metered.record(stream);
            }

            return contact;
        } finally {
            // The stream is disposed even when parsing throws, so a failed load does not hold the
            // file open.
            stream.dispose();
        }
    }

    /**
     * Loads the contact data from file using ContactLoadFormat.
     */
    public static Contact load(
            final String inputFilePath,
            final int loadFormat) {

        com.belvovio.parser.internal.c.a.e.s.io.c stream
                = new com.belvovio.parser.internal.c.a.e.s.io.c(
                inputFilePath, 3, 1);

        try {
            // The load format is applied to the file contents; an unknown format throws inside
            // loadWithFormat and the finally block still disposes the stream.
            Contact contact = Contact.loadWithFormat(stream, loadFormat);

            if (com.aspose.email.Metering.isEnabled()) {
                com.aspose.email.Metered.record(stream);
            }

            return contact;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Loads the contact data from stream. Assumed input is .vcf file.
     */
    public static Contact load(
            final java.io.InputStream inputStream) {

        // Wraps the Java stream with e.fromJava; unlike the path overloads nothing here disposes a
        // stream, so closing the InputStream is left to the caller.
        return Contact.loadVCard(
                com.belvovio.parser.internal.c.a.e.s.io
                        .e.fromJava(inputStream));
    }

    /**
     * Reads contact data from stream.
     */
    static Contact loadVCard(
            final com.belvovio.parser.internal.c.a.e.
                    s.io.e stream) {

        return loadWithFormat(stream, com.aspose.email.ContactLoadFormat.VCard);
    }

    /**
     * Loads the contact data from stream using ContactLoadFormat.
     */
    public static Contact load(
            final java.io.InputStream inputStream,
            final int loadFormat) {

        return Contact.loadWithFormat(
                com.belvovio.parser.internal.c.a.e.s.io.e
                        .fromJava(inputStream), loadFormat);
    }

    /**
     * Reads contact data from stream using ContactLoadFormat.
     */
    static Contact loadWithFormat(
            final com.belvovio.parser.internal.c.a.e.
                    s.io.e stream,
            final int loadFormat) {

        // vCard and WebDav input take the same path through VCardWriter(stream); MSG input is
        // first read as a MapiMessage, wrapped in a MapiContact and then converted. Any other
        // format number throws.
        switch (loadFormat) {
            case com.aspose.email.ContactLoadFormat.VCard:
                return (new VCardWriter(stream)).toContact();
            case com.aspose.email.ContactLoadFormat.Msg:
                MapiContact mapiContact = (new MapiContact
                        (MapiMessage.readFrom(stream)));
                return (new VCardWriter(mapiContact)).toContact();
            case com.aspose.email.ContactLoadFormat.WebDav:
                return (new VCardWriter(stream)).toContact();
            default:
                throw new com.belvovio.parser.internal.c.a.e.
                        s.exceptions.K(
                        StringDecoder.decode(new byte [] {}));
        }
    }

    @Override
    public String toString() {
        // Returns the display name as stored, so it is null for a contact whose display name was
        // never set.
        return getDisplayName();
    }
}
