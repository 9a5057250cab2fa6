/*
 * Query builder for contact searches that exposes a creation-time date field and a display-name
 * string field, both built against a shared query builder.
 */
package com.belvovio.parser.internal.mapi;

public final class ContactQueryBuilder extends MailQueryBuilder
{
  /**
   * Binds both fields to the passed ExchangeQueryBuilder. The deprecated contact-prefixed fields
   * stay null with this constructor.
   */
  ContactQueryBuilder( ExchangeQueryBuilder queryBuilder )
  {
    this.exchangeQueryBuilder = queryBuilder;
    this.creationTime = new DateComparisonField( StringDecoder.decode( new byte[]{} ), queryBuilder );
    this.displayName = new StringComparisonField( StringDecoder.decode( new byte[]{} ), queryBuilder );
  }

  private ExchangeQueryBuilder exchangeQueryBuilder;


  private DateComparisonField creationTime;

  final public DateComparisonField getCreationTime()
  {
    return this.creationTime;
  }

  private StringComparisonField displayName;

  final public StringComparisonField getDisplayName()
  {
    return this.displayName;
  }

  private DateComparisonField contactCreationTime;

  /**
   * Binds the deprecated contact-prefixed fields to this builder itself. Only those two fields are
   * set, so getCreationTime and getDisplayName return null after this constructor.
   */
  @Deprecated
  public ContactQueryBuilder()
  {
    this.contactCreationTime = new DateComparisonField( StringDecoder.decode( new byte[]{} ), this );
    this.contactDisplayName = new StringComparisonField( StringDecoder.decode( new byte[]{} ), this );
  }

  @Deprecated
  public DateComparisonField getContactCreationTime()
  {
    return this.contactCreationTime;
  }

  private StringComparisonField contactDisplayName;

  @Deprecated
  public StringComparisonField getContactDisplayName()
  {
    return this.contactDisplayName;
  }
}
