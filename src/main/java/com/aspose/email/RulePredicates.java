package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.specialized.a_2;

/** 
 <p>Specifies a set of rule conditions used to evaluate whether messages will have rule actions applied. If the conditions do not evaluate to true, no actions will be executed.</p>
*/
public final class RulePredicates
{
	/** 
	 Provides access to the descriptive categories, if any specified, to be matched when this predicate is specified.
	*/
	private a_2 categories = new a_2();
	/** 
	 Provides access to the strings to be matched against the message body when this predicate is specified.
	*/
	private a_2 containsBodyStrings = new a_2();
	/** 
	 Provides access to the strings to be matched against the message header when this predicate is specified.
	*/
	private a_2 containsHeaderStrings = new a_2();
	/** 
	 Provides access to the list of recipients, if any specified, that will be matched against message recipients when this predicate is specified.
	*/
	private a_2 containsRecipientStrings = new a_2();
	/** 
	 Provides access to the list of senders, if any specified, that will be matched against message senders when this predicate is specified.
	*/
	private a_2 containsSenderStrings = new a_2();
	/** 
	 Provides access to the strings to be matched against the subject or message body when this predicate is specified.
	*/
	private a_2 containsSubjectOrBodyStrings = new a_2();
	/** 
	 Provides access to the strings to be matched against the subject when this predicate is specified.
	*/
	private a_2 containsSubjectStrings = new a_2();
	/** 
	 Gets/sets the follow-up flag status of messages for this predicate, or -1 for no status to be matched as a predicate.
	*/
	private int flaggedForAction = -1;
	/** 
	 Provides access to the list of senders, if any specified, that will be matched against the address the message(s) being examined was sent from when this predicate is specified.
	*/
	private MailAddressCollection fromAddresses = new MailAddressCollection();
	/** 
	 Provides access to the list of accounts configured locally, if any specified, to check against other predicates when this predicate is specified.
	*/
	private a_2 fromConnectedAccounts = new a_2();
	/** 
	 Gets/sets the importance of messages to match as a predicate, or -1 for no importance to be matched.
	*/
	private int importance = -1;
	/** 
	 Provides access to the item classes, if any specified, to be matched when this predicate is specified.
	*/
	private a_2 itemClasses = new a_2();
	/** 
	 Provides access to the message classifiations, if any specified, to be matched when this predicate is specified.
	*/
	private a_2 messageClassifications = new a_2();
	/** 
	 Provides access to the list of recipients, if any specified, that will be matched against recipients the message(s) being examined is sent to when this predicate is specified.
	*/
	private MailAddressCollection sentToAddresses = new MailAddressCollection();
	/** 
	 Gets/sets the sensitivity of messages to match as a predicate, or -1 for no sensitivity to be matched as a predicate.
	*/
	private int sensitivity = -1;
	/** 
	 Specifies a date range to match messages against as a predicate.
	*/
	private DateRange withinDateRange;
	/** 
	 Specifies a message size range to match messages against as a predicate.
	*/
	private SizeRange withinSizeRange;
	/** 
	 Specifies a set of flags to use in retrieving messages using a <see cref="MailQuery"/>, built from the preconditions set in this predicate.
	*/
	private int rulePredicateFlags;

	/** 
	 Provides access to the descriptive categories, if any specified, to be matched when this predicate is specified.
	*/
	public final a_2 getCategories()
	{
		return this.categories;
	}

	public final void setCategories(a_2 value)
	{
		categories = value;
	}

	/** 
	 Provides access to the strings to be matched against the message body when this predicate is specified.
	*/
	public final a_2 containsBodyStrings()
	{
		return this.containsBodyStrings;
	}

	public final void containsBodyStrings(a_2 value)
	{
		containsBodyStrings = value;
	}

	/** 
	 Provides access to the strings to be matched against the message header when this predicate is specified.
	*/
	public final a_2 containsHeaderStrings()
	{
		return this.containsHeaderStrings;
	}

	public final void containsHeaderStrings(a_2 value)
	{
		containsHeaderStrings = value;
	}

	/** 
	 Provides access to the list of recipients, if any specified, that will be matched against message recipients when this predicate is specified.
	*/
	public final a_2 containsRecipientStrings()
	{
		return this.containsRecipientStrings;
	}

	public final void containsRecipientStrings(a_2 value)
	{
		containsRecipientStrings = value;
	}

	/** 
	 Provides access to the list of senders, if any specified, that will be matched against message senders when this predicate is specified.
	*/
	public final a_2 containsSenderStrings()
	{
		return this.containsSenderStrings;
	}

	public final void containsSenderStrings(a_2 value)
	{
		containsSenderStrings = value;
	}

	/** 
	 Provides access to the strings to be matched against the subject or message body when this predicate is specified.
	*/
	public final a_2 containsSubjectOrBodyStrings()
	{
		return this.containsSubjectOrBodyStrings;
	}

	public final void containsSubjectOrBodyStrings(a_2 value)
	{
		containsSubjectOrBodyStrings = value;
	}

	/** 
	 Provides access to the strings to be matched against the subject when this predicate is specified.
	*/
	public final a_2 containsSubjectStrings()
	{
		return this.containsSubjectStrings;
	}

	public final void containsSubjectStrings(a_2 value)
	{
		containsSubjectStrings = value;
	}

	/** 
	 Gets/sets the follow-up flag status of messages for this predicate, or -1 for no status to be matched as a predicate.
	*/
	public final int getFlaggedForAction()
	{
		return this.flaggedForAction;
	}

	public final void setFlaggedForAction(int value)
	{
		flaggedForAction = value;
	}

	/** 
	 Provides access to the list of senders, if any specified, that will be matched against the address the message(s) being examined was sent from when this predicate is specified.
	*/
	public final MailAddressCollection getFromAddresses()
	{
		return this.fromAddresses;
	}

	public final void setFromAddresses(MailAddressCollection value)
	{
		fromAddresses = value;
	}

	/** 
	 Provides access to the list of accounts configured locally, if any specified, to check against other predicates when this predicate is specified.
	*/
	public final a_2 getFromConnectedAccounts()
	{
		return this.fromConnectedAccounts;
	}

	public final void setFromConnectedAccounts(a_2 value)
	{
		fromConnectedAccounts = value;
	}

	/** 
	 Gets/sets the importance of messages to match as a predicate, or -1 for no importance to be matched.
	*/
	public final int getImportance()
	{
		return this.importance;
	}

	public final void setImportance(int value)
	{
		importance = value;
	}

	/** 
	 Provides access to the item classes, if any specified, to be matched when this predicate is specified.
	*/
	public final a_2 getItemClasses()
	{
		return this.itemClasses;
	}

	public final void setItemClasses(a_2 value)
	{
		itemClasses = value;
	}

	/** 
	 Provides access to the message classifiations, if any specified, to be matched when this predicate is specified.
	*/
	public final a_2 getMessageClassifications()
	{
		return this.messageClassifications;
	}

	public final void setMessageClassifications(a_2 value)
	{
		messageClassifications = value;
	}

	/** 
	 Provides access to the list of recipients, if any specified, that will be matched against recipients the message(s) being examined is sent to when this predicate is specified.
	*/
	public final MailAddressCollection getSentToAddresses()
	{
		return this.sentToAddresses;
	}

	public final void setSentToAddresses(MailAddressCollection value)
	{
		sentToAddresses = value;
	}

	/** 
	 Gets/sets the sensitivity of messages to match as a predicate, or -1 for no sensitivity to be matched as a predicate.
	*/
	public final int getSensitivity()
	{
		return this.sensitivity;
	}

	public final void setSensitivity(int value)
	{
		sensitivity = value;
	}

	/** 
	 Specifies a date range to match messages against as a predicate.
	*/
	public final DateRange getWithinDateRange()
	{
		return this.withinDateRange;
	}

	public final void setWithinDateRange(DateRange value)
	{
		withinDateRange = value;
	}

	/** 
	 Specifies a message size range to match messages against as a predicate.
	*/
	public final SizeRange getWithinSizeRange()
	{
		return this.withinSizeRange;
	}

	public final void setWithinSizeRange(SizeRange value)
	{
		withinSizeRange = value;
	}

	/** 
	 Specifies a set of flags to use in retrieving messages using a <see cref="MailQuery"/>, built from the preconditions set in this predicate.
	*/
	public final int getRulePredicateFlags()
	{
		return this.rulePredicateFlags;
	}

	public final void setRulePredicateFlags(int value)
	{
		rulePredicateFlags = value;
	}

}
