/*
 * Offers comparison fields for contact queries, creation time and display name, in two independent
 * pairs. The package-level constructor fills only the creationTime and displayName pair, each
 * bound to the supplied ExchangeQueryBuilder. The deprecated public constructor fills only the
 * contactCreationTime and contactDisplayName pair, each bound to this builder. Whichever pair a
 * constructor leaves unset stays null, so a caller must use the getters that match how the builder
 * was created.
 */
package com.aspose.email;

public final class ContactQueryBuilder extends com.aspose.email.MailQueryBuilder {
    private com.aspose.email.ExchangeQueryBuilder exchangeQueryBuilder;

    ContactQueryBuilder(com.aspose.email.ExchangeQueryBuilder exchangeQueryBuilder) {
        this.exchangeQueryBuilder = exchangeQueryBuilder;
        // Both fields are bound to the given ExchangeQueryBuilder instead of this object, so
        // conditions built through them go to that builder.
        this.creationTime = new com.aspose.email.DateComparisonField(StringDecoder.decode(new byte[] {}), exchangeQueryBuilder);
        this.displayName = new com.aspose.email.StringComparisonField(StringDecoder.decode(new byte[] {}), exchangeQueryBuilder);
    }

    @Deprecated
    public ContactQueryBuilder() {
        // Fields are bound to this builder itself; creationTime and displayName remain null for
        // objects made this way.
        this.contactCreationTime = new com.aspose.email.DateComparisonField(StringDecoder.decode(new byte[] {}),
                this);
        this.contactDisplayName = new com.aspose.email.StringComparisonField(StringDecoder.decode(new byte[] {}),
                this);
    }

    private com.aspose.email.DateComparisonField creationTime;
    public final com.aspose.email.DateComparisonField getCreationTime() {
        return creationTime;
    }

    private com.aspose.email.StringComparisonField displayName;
    public final com.aspose.email.StringComparisonField getDisplayName() {
        return displayName;
    }

    /**
     * Creation time for contact
     */
    @Deprecated
    private com.aspose.email.DateComparisonField contactCreationTime;

    @Deprecated
    public com.aspose.email.DateComparisonField getContactCreationTime() {
        return contactCreationTime;
    }

    /**
     * Display name (which appears in address book) for contact
     */
    @Deprecated
    private com.aspose.email.StringComparisonField contactDisplayName;

    @Deprecated
    public com.aspose.email.StringComparisonField getContactDisplayName() {
        return contactDisplayName;
    }
}
