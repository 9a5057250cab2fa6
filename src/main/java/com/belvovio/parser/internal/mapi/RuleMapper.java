/*
 * Converts inbox rules in both directions between the rule object model (InboxRule, RuleActions,
 * RulePredicates, SizeRange, MailAddress) and trees of PropertyBag and ValueList values. ReadRule
 * passes nested bags to ReadActions and to ReadPredicates (once for conditions, once for
 * exceptions), which use the Parse* helpers to turn stored strings into integer codes and
 * ReadSizeRange for the size bag. WriteRule mirrors that path through WriteActions,
 * WritePredicates and WriteSizeRange, with the *ToString helpers, WriteStrings and WriteAddresses.
 * Tri-state predicate booleans live in pairs of bits in one RulePredicates flag int. All methods
 * are static and share no mutable state; each key is produced by a StringDecoder call at the point
 * of use.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.formats.email.mapi.internal.serialization.PropertyBag;
import com.belvovio.parser.internal.formats.email.mapi.internal.serialization.ValueList;
import com.belvovio.parser.internal.formats.email.mapi.system.collections.specialized.StringCollection;

import java.util.Iterator;

/**
 * Holds only static conversion methods and one static constant, so it is never instantiated and
 * callers need no particular call order.
 */
class RuleMapper
{
	/**
	 * The bag must not be null: unlike ReadActions and ReadPredicates there is no null guard, so
	 * containsKey on a null bag throws. Nested sections are read only when their key exists, so a
	 * missing section leaves that part of the new InboxRule untouched rather than set to an empty
	 * object.
	 */
	static InboxRule ReadRule(PropertyBag bag)
	{
		InboxRule rule = new InboxRule();
		// Conditions and exceptions below go through the same ReadPredicates, so both sections
		// share one bag layout and one flag-bit scheme.
		if(bag.containsKey(StringDecoder.decode(new byte[]{})))
			rule.setActions(ReadActions(bag.getBag(StringDecoder.decode(new byte[]{}))));

		if(bag.containsKey(StringDecoder.decode(new byte[]{})))
			rule.setConditions(ReadPredicates(bag.getBag(StringDecoder.decode(new byte[]{}))));

		rule.setDisplayName(bag.getString(StringDecoder.decode(new byte[]{})));

		if(bag.containsKey(StringDecoder.decode(new byte[]{})))
			rule.setExceptions(ReadPredicates(bag.getBag(StringDecoder.decode(new byte[]{}))));

		// Each optional boolean checks containsKey before getBoolean, so a missing key yields
		// false instead of reading an absent entry.
		rule.setInError((bag.containsKey(StringDecoder.decode(new byte[]{})) == true) ? bag.getBoolean(StringDecoder.decode(new byte[]{})) : false);

		// The rule id is read with getString and no containsKey check, unlike the optional fields
		// around it.
		rule.setRuleId(bag.getString(""));

		rule.setEnabled((bag.containsKey(StringDecoder.decode(new byte[]{})) == true) ? bag.getBoolean(StringDecoder.decode(new byte[]{})) : false);

		rule.setReadOnly((bag.containsKey(StringDecoder.decode(new byte[]{})) == true) ? bag.getBoolean(StringDecoder.decode(new byte[]{})) : false);

		// Priority falls back to 1, not 0, when the key is absent; WriteRule always writes the
		// priority, so a value written by this class reads back unchanged.
		rule.setPriority((bag.containsKey(StringDecoder.decode(new byte[]{})) == true) ? bag.getInt(StringDecoder.decode(new byte[]{})) : 1);

		return rule;
	}

	/**
	 * Returns null for a null bag, which lets ReadRule hand over getBag results directly. For a
	 * non-null bag every collection on the result is created, empty if its key is missing, so
	 * later code can call add or size on it without a null check.
	 */
	static RuleActions ReadActions(PropertyBag bag)
	{
		if(bag == null)
			return null;

		RuleActions actions = new RuleActions();
		// The empty collection is set before the key check so getAssignCategories never returns
		// null from here on; each list element is cast to String, so a non-string element raises
		// ClassCastException.
		actions.setAssignCategories(new StringCollection());
		if(bag.containsKey(StringDecoder.decode(new byte[]{})))
		{
			ValueList list = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o : list)
			{
				String s = (String)o;
				actions.getAssignCategories().addItem(s);
			}
		}

		if(bag.containsKey(StringDecoder.decode(new byte[]{})))
			actions.setCopyToFolder(bag.getString(StringDecoder.decode(new byte[]{})));

		// Missing delete key means false; the same default applies to mark-as-read, permanent
		// delete and stop-processing below.
		actions.setDelete((bag.containsKey(StringDecoder.decode(new byte[]{})) == true) ? bag.getBoolean(StringDecoder.decode(new byte[]{})) : false);

		// Each list element must be a PropertyBag; elements lacking the nested key are skipped
		// without error. The nested bag is fetched twice and two strings from it are passed, with
		// true, to MailAddress, reversing the shape WriteAddresses produces.
		actions.setForwardAsAttachmentToRecipients(new MailAddressCollection());
		if(bag.containsKey(StringDecoder.decode(new byte[]{})))
		{
			ValueList list2 = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o2 : list2)
			{
				PropertyBag v = (PropertyBag)o2;
				if(v.containsKey(StringDecoder.decode(new byte[]{})))
					actions.getForwardAsAttachmentToRecipients().addMailAddress(new MailAddress(v.getBag(StringDecoder.decode(new byte[]{})).getString(StringDecoder.decode(new byte[]{})), v.getBag(StringDecoder.decode(new byte[]{})).getString(StringDecoder.decode(new byte[]{})), true));
			}
		}

		// Same element layout and skip rule as the forward-as-attachment list above.
		actions.setForwardToRecipients(new MailAddressCollection());
		if(bag.containsKey(StringDecoder.decode(new byte[]{})))
		{
			ValueList list3 = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o3 : list3)
			{
				PropertyBag v = (PropertyBag)o3;
				if(v.containsKey(StringDecoder.decode(new byte[]{})))
					actions.getForwardToRecipients().addMailAddress(new MailAddress(v.getBag(StringDecoder.decode(new byte[]{})).getString(StringDecoder.decode(new byte[]{})), v.getBag(StringDecoder.decode(new byte[]{})).getString(StringDecoder.decode(new byte[]{})), true));
			}
		}

		actions.setMarkAsRead((bag.containsKey(StringDecoder.decode(new byte[]{})) == true) ? bag.getBoolean(StringDecoder.decode(new byte[]{})) : false);

		// Importance is set only when present; text that matches none of the known strings becomes
		// -1 through ParseImportance.
		if(bag.containsKey(StringDecoder.decode(new byte[]{})))
			actions.setMarkImportance(ParseImportance(bag.getString(StringDecoder.decode(new byte[]{}))));

		if(bag.containsKey(StringDecoder.decode(new byte[]{})))
			actions.setMoveToFolder(bag.getString(StringDecoder.decode(new byte[]{})));

		actions.setPermanentDelete((bag.containsKey(StringDecoder.decode(new byte[]{})) == true) ? bag.getBoolean(StringDecoder.decode(new byte[]{})) : false);

		// Redirect recipients use the same per-element layout as the two forward lists.
		actions.setRedirectToRecipients(new MailAddressCollection());
		if(bag.containsKey(StringDecoder.decode(new byte[]{})))
		{
			ValueList list4 = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o4 : list4)
			{
				PropertyBag v = (PropertyBag)o4;
				if(v.containsKey(StringDecoder.decode(new byte[]{})))
					actions.getRedirectToRecipients().addMailAddress(new MailAddress(v.getBag(StringDecoder.decode(new byte[]{})).getString(StringDecoder.decode(new byte[]{})), v.getBag(StringDecoder.decode(new byte[]{})).getString(StringDecoder.decode(new byte[]{})), true));
			}
		}

		actions.setStopProcessingRules((bag.containsKey(StringDecoder.decode(new byte[]{})) == true) ? bag.getBoolean(StringDecoder.decode(new byte[]{})) : false);


		return actions;
	}

	/**
	 * Maps the first known string to 2, the second to 0 and the third to 1; null or any other text
	 * gives -1. ImportanceToString is the inverse for 0, 1 and 2 and returns null for -1, so an
	 * unknown importance read here is dropped when written back by WriteActions.
	 */
	static int ParseImportance(String value)
	{
		if(value == null)
			return -1;

		if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 2;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 0;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 1;
		}
		else {
			return -1;
		}
	}

	/**
	 * Returns null for a null bag. String and address collections are always created, empty when
	 * their key is missing, while the tri-state booleans are folded into the predicate flag int
	 * through bit pairs and a few single bits.
	 */
	static RulePredicates ReadPredicates(PropertyBag bag)
	{
		if(bag == null)
			return null;


		RulePredicates pred = new RulePredicates();
		// containsBodyStrings is used both as a setter with an argument and as a getter without
		// one; the same holds for the other contains* collections below.
		pred.containsBodyStrings(new StringCollection());
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			ValueList list0 = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o0 : list0)
			{
				String v = (String)o0;
				pred.containsBodyStrings().addItem(v);
			}
		}

		pred.containsSubjectOrBodyStrings(new StringCollection());
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			ValueList list = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o : list)
			{
				String v2 = (String)o;
				pred.containsSubjectOrBodyStrings().addItem(v2);
			}
		}

		pred.setCategories(new StringCollection());
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			ValueList list2 = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o2 : list2)
			{
				String v3 = (String)o2;
				pred.getCategories().addItem(v3);
			}
		}

		// Address elements follow the same nested-bag layout as in ReadActions; elements without
		// the nested key are skipped.
		pred.setFromAddresses(new MailAddressCollection());
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			ValueList list3 = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o3 : list3)
			{
				PropertyBag v4 = (PropertyBag)o3;
				if(v4.containsKey(StringDecoder.decode(new byte[]{})))
					pred.getFromAddresses().addMailAddress(new MailAddress(v4.getBag(StringDecoder.decode(new byte[]{})).getString(StringDecoder.decode(new byte[]{})), v4.getBag(StringDecoder.decode(new byte[]{})).getString(StringDecoder.decode(new byte[]{})), true));
			}
		}

		// Each tri-state predicate uses a pair of bits: the first marks "true", the second "false".
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			// When the value is true, 0x10000 is ORed in and XOR is applied to 0x20000; when
			// false, the reverse; when the key is absent, XOR is applied to both. WritePredicates
			// writes this pair only if either bit is set, taking the value from 0x10000.
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x10000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x20000);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x10000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x20000);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x10000);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x20000);
		}

		// Header strings are copied element by element, each cast to String.
		pred.containsHeaderStrings(new StringCollection());
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			ValueList list4 = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o4 : list4)
			{
				String v5 = (String)o4;
				pred.containsHeaderStrings().addItem(v5);
			}
		}

		// Predicate importance uses the same three-way mapping as action importance, with -1 for
		// unknown text.
		if (bag.containsKey(StringDecoder.decode(new byte[]{})))
			pred.setImportance(ParseImportance(bag.getString(StringDecoder.decode(new byte[]{}))));

		// Pairs are independent bit ranges, so the order in which they are read does not matter:
		// here 0x1/0x2, then 0x4/0x8 up to 0x400000/0x800000, using the same three branches as the
		// 0x10000/0x20000 pair above.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x1);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x2);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x1);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x2);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x1);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x2);
		}

		// Pair 0x4 (true) and 0x8 (false), handled as above.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x4);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x8);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x4);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x8);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x4);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x8);
		}

		// Pair 0x10 and 0x20.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x10);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x20);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x10);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x20);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x10);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x20);
		}

		// Pair 0x40 and 0x80.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x40);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x80);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x40);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x80);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x40);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x80);
		}

		// Pair 0x100 and 0x200.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x100);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x200);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x100);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x200);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x100);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x200);
		}

		// Pair 0x400 and 0x800.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x400);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x800);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x400);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x800);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x400);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x800);
		}

		// Pair 0x1000 and 0x2000.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x1000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x2000);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x1000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x2000);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x1000);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x2000);
		}

		// Pair 0x4000 and 0x8000; the next pair skips 0x10000/0x20000 because that pair was read
		// earlier.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x4000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x8000);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x4000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x8000);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x4000);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x8000);
		}

		// Pair 0x40000 and 0x80000.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x40000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x80000);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x40000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x80000);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x40000);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x80000);
		}

		// Pair 0x100000 and 0x200000.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x100000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x200000);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x100000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x200000);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x100000);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x200000);
		}

		// Pair 0x400000 and 0x800000, the last pair before the single-bit flags.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x400000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x800000);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x400000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x800000);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x400000);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x800000);
		}

		// Stored text is mapped to a code from 0 to 10, or -1 for unknown text, by
		// ParseFlaggedForAction.
		if (bag.containsKey(StringDecoder.decode(new byte[]{})))
			pred.setFlaggedForAction(ParseFlaggedForAction(bag.getString(StringDecoder.decode(new byte[]{}))));

		// Single-bit flag with no paired bit: ORed in only when the key exists and is true,
		// otherwise XOR is applied. WritePredicates always writes this bit and 0x1000000 back as
		// booleans.
		pred.setRulePredicateFlags(((bag.containsKey(StringDecoder.decode(new byte[]{})) && bag.getBoolean(StringDecoder.decode(new byte[]{}))) ? (pred.getRulePredicateFlags() | 0x2000000) : (pred.getRulePredicateFlags() ^ 0x2000000)));

		pred.setRulePredicateFlags(((bag.containsKey(StringDecoder.decode(new byte[]{})) && bag.getBoolean(StringDecoder.decode(new byte[]{}))) ? (pred.getRulePredicateFlags() | 0x1000000) : (pred.getRulePredicateFlags() ^ 0x1000000)));

		// Recipient and sender string lists below follow the same create-then-fill pattern as the
		// body strings.
		pred.containsRecipientStrings(new StringCollection());
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			ValueList list5 = bag.getList(StringDecoder.decode(new byte[]{}));

			for (Object o5 : list5)
			{
				String v6 = (String)o5;
				pred.containsRecipientStrings().addItem(v6);
			}
		}

		pred.containsSenderStrings(new StringCollection());
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			ValueList list6 = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o6 : list6)
			{
				String v7 = (String)o6;
				pred.containsSenderStrings().addItem(v7);
			}
		}

		// Sensitivity text becomes 0 to 3, or -1, through ParseSensitivity.
		if (bag.containsKey(StringDecoder.decode(new byte[]{})))
			pred.setSensitivity(ParseSensitivity(bag.getString(StringDecoder.decode(new byte[]{}))));

		// Pair 0x4000000 and 0x8000000, same three branches as the other pairs.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x4000000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x8000000);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x4000000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x8000000);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x4000000);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x8000000);
		}

		// Pair 0x10000000 and 0x20000000.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x10000000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x20000000);
			}
			else
			{
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x10000000);
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x20000000);
			}
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x10000000);
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x20000000);
		}

		// Sent-to addresses use the same nested-bag element layout as the from addresses.
		pred.setSentToAddresses(new MailAddressCollection());
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			ValueList list7 = bag.getList(StringDecoder.decode(new byte[]{}));

			for (Object o7 : list7)
			{
				PropertyBag v8 = (PropertyBag)o7;
				if(v8.containsKey(StringDecoder.decode(new byte[]{})))
					pred.getSentToAddresses().addMailAddress(new MailAddress(v8.getBag(StringDecoder.decode(new byte[]{})).getString(StringDecoder.decode(new byte[]{})), v8.getBag(StringDecoder.decode(new byte[]{})).getString(StringDecoder.decode(new byte[]{})), true));
			}
		}

		// Single bit 0x40000000: ORed in only for a present true value; the false branch and the
		// absent branch both apply XOR, so they behave the same.
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			if ((bag.getBoolean(StringDecoder.decode(new byte[]{}))))
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() | 0x40000000);
			else
				pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x40000000);
		}
		else
		{
			pred.setRulePredicateFlags(pred.getRulePredicateFlags() ^ 0x40000000);
		}

		pred.containsSubjectStrings(new StringCollection());
		if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
			ValueList list8 = bag.getList(StringDecoder.decode(new byte[]{}));
			for (Object o8 : list8)
			{
				String v9 = (String)o8;
				pred.containsSubjectStrings().addItem(v9);
			}
		}

		// The size range is read only when its key exists; otherwise withinSizeRange stays as
		// RulePredicates leaves it.
		if (bag.containsKey(StringDecoder.decode(new byte[]{})))
			pred.setWithinSizeRange(ReadSizeRange(bag.getBag(StringDecoder.decode(new byte[]{}))));

		return pred;
	}

	/**
	 * Eleven known strings map to codes 0 to 10 and anything else, including null, to -1. The
	 * chain is not in numeric order: the fifth comparison returns 5 and the sixth returns 4, so
	 * edits must match entries by returned code, not by position.
	 */
	static int ParseFlaggedForAction(String value)
	{
		if(value == null)
			return -1;

		if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 0;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 1;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 2;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 3;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 5;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 4;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 6;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 7;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 8;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 9;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 10;
		}
		else {
			return -1;
		}
	}

	/**
	 * Four known strings map to 3, 0, 1 and 2 in that order of comparison; null or unknown text
	 * gives -1, which SensitivityToString turns into null so the key is omitted on write.
	 */
	static int ParseSensitivity(String value)
	{
		if(value == null)
			return -1;

		if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 3;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 0;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 1;
		}
		else if (value.equals(StringDecoder.decode(new byte[]{}))) {
			return 2;
		}
		else {
			return -1;
		}
	}

	/**
	 * Null in gives null out. A missing maximum defaults to Integer.MAX_VALUE and a missing
	 * minimum to 0; for example, a bag holding only a minimum of 1024 reads as the range 1024 to
	 * Integer.MAX_VALUE, and an empty bag as 0 to Integer.MAX_VALUE.
	 */
	static SizeRange ReadSizeRange(PropertyBag bag)
	{
		if(bag == null)
			return null;

		SizeRange range = new SizeRange();

		range.setMaximumSize((bag.containsKey(StringDecoder.decode(new byte[]{})) == true) ? bag.getInt(StringDecoder.decode(new byte[]{})) : Integer.MAX_VALUE);
		range.setMinimumSize((bag.containsKey(StringDecoder.decode(new byte[]{})) == true) ? bag.getInt(StringDecoder.decode(new byte[]{})) : 0);

		return range;
	}

	/**
	 * Null in gives null out. Every field is written unconditionally, including the results of
	 * WriteActions and WritePredicates, which are null when the rule has no actions, conditions or
	 * exceptions.
	 */
	static PropertyBag WriteRule(InboxRule rule)
	{
		if(rule == null)
			return null;

		PropertyBag bag = new PropertyBag();

		bag.put(StringDecoder.decode(new byte[]{}), WriteActions(rule.getActions()));
		bag.put(StringDecoder.decode(new byte[]{}), WritePredicates(rule.getConditions()));
		bag.put(StringDecoder.decode(new byte[]{}), (Object) rule.getDisplayName());
		bag.put(StringDecoder.decode(new byte[]{}), WritePredicates(rule.getExceptions()));
		bag.set(StringDecoder.decode(new byte[]{}), rule.isInError());
		bag.put("", (Object) rule.getRuleId());
		bag.set(StringDecoder.decode(new byte[]{}), rule.isEnabled());
		// Read-only is stored with put and an autoboxed boolean, while the neighbouring booleans
		// and priority use set.
		bag.put(StringDecoder.decode(new byte[]{}), rule.isReadOnly());
		bag.set(StringDecoder.decode(new byte[]{}), rule.getPriority());

		return bag;
	}
	/**
	 * Null in gives null out. Collections are written only when non-null and non-empty, so an
	 * empty list is omitted and ReadActions recreates it as an empty collection; folder names are
	 * written even when null.
	 */
	static PropertyBag WriteActions(RuleActions actions)
	{
		if(actions == null)
			return null;
		PropertyBag bag = new PropertyBag();

		if(actions.getAssignCategories() != null && actions.getAssignCategories().size() > 0)
			bag.put(StringDecoder.decode(new byte[]{}), WriteStrings(actions.getAssignCategories()));

		bag.put(StringDecoder.decode(new byte[]{}), (Object) actions.getCopyToFolder());

		bag.set(StringDecoder.decode(new byte[]{}), actions.getDelete());

		if(actions.getForwardAsAttachmentToRecipients() != null && actions.getForwardAsAttachmentToRecipients().size() > 0)
		{
			// The list is placed in the bag first and then filled by WriteAddresses, which appends
			// one nested bag per address.
			ValueList list = new ValueList();
			bag.put(StringDecoder.decode(new byte[]{}), list);
			WriteAddresses(actions.getForwardAsAttachmentToRecipients(), list);
		}

		if(actions.getForwardToRecipients() != null && actions.getForwardToRecipients().size() > 0)
		{
			ValueList list2 = new ValueList();
			bag.put(StringDecoder.decode(new byte[]{}), list2);
			WriteAddresses(actions.getForwardToRecipients(), list2);
		}

		bag.set(StringDecoder.decode(new byte[]{}), actions.getMarkAsRead());

		// Importance codes outside 0 to 2, such as -1 from an unknown string, give null here and
		// the key is left out.
		String flagValue = ImportanceToString(actions.getMarkImportance());
		if(flagValue != null)
			bag.put(StringDecoder.decode(new byte[]{}), (Object) flagValue);

		bag.put(StringDecoder.decode(new byte[]{}), (Object) actions.getMoveToFolder());

		bag.set(StringDecoder.decode(new byte[]{}), actions.getPermanentDelete());

		if(actions.getRedirectToRecipients() != null && actions.getRedirectToRecipients().size() > 0)
		{
			ValueList list3 = new ValueList();
			bag.put(StringDecoder.decode(new byte[]{}), list3);
			WriteAddresses(actions.getRedirectToRecipients(), list3);
		}

		bag.set(StringDecoder.decode(new byte[]{}), actions.getStopProcessingRules());

		return bag;
	}

	/**
	 * Inverse of ParseImportance: 0, 1 and 2 map to the strings ParseImportance turns back into
	 * those codes; any other value returns null.
	 */
	static String ImportanceToString(int value)
	{
		switch (value)
		{
			case 0: return StringDecoder.decode(new byte[]{});
			case 1: return StringDecoder.decode(new byte[]{});
			case 2: return StringDecoder.decode(new byte[]{});
			default: return null;
		}
	}

	/**
	 * Null in gives null out. String and address collections are written only when non-empty, each
	 * tri-state bit pair only when one of its bits is set, and importance, the single-bit flags
	 * and the size range always.
	 */
	static PropertyBag WritePredicates(RulePredicates pred)
	{
		if(pred == null)
			return null;

		PropertyBag bag = new PropertyBag();
		if(pred.containsBodyStrings() != null && pred.containsBodyStrings().size() > 0)
			bag.put(StringDecoder.decode(new byte[]{}), WriteStrings(pred.containsBodyStrings()));

		if(pred.containsSubjectOrBodyStrings() != null && pred.containsSubjectOrBodyStrings().size() > 0)
			bag.put(StringDecoder.decode(new byte[]{}), WriteStrings(pred.containsSubjectOrBodyStrings()));

		if(pred.getCategories() != null && pred.getCategories().size() > 0)
			bag.put(StringDecoder.decode(new byte[]{}), WriteStrings(pred.getCategories()));

		if(pred.getFromAddresses() != null && pred.getFromAddresses().size() > 0)
		{
			ValueList list2 = new ValueList();
			bag.put(StringDecoder.decode(new byte[]{}), list2);
			WriteAddresses(pred.getFromAddresses(), list2);
		}

		boolean flagSet = false;
		boolean flagVal = false;

		// Decodes the first bit pair: with only 0x10000 set the key is written as true, with only
		// 0x20000 set it is written as false, and with neither set it is omitted; if both are set,
		// the 0x10000 bit wins and true is written.
		int checkFlags16 = pred.getRulePredicateFlags() & 0x10000;
		int checkFlags32 = pred.getRulePredicateFlags() & 0x20000;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);

		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		// Header strings are written only when the collection exists and is not empty.
		if(pred.containsHeaderStrings() != null && pred.containsHeaderStrings().size() > 0)			bag.put(StringDecoder.decode(new byte[]{}), WriteStrings(pred.containsHeaderStrings()));

		// Unlike WriteActions, importance is put even when ImportanceToString returns null for an
		// out-of-range code.
		bag.put(StringDecoder.decode(new byte[]{}), (Object) ImportanceToString(pred.getImportance()));

		// The same pair decoding repeats for each pair in the order ReadPredicates reads them,
		// reusing checkFlags16 for the true bit and checkFlags32 for the false bit.
		checkFlags16 = pred.getRulePredicateFlags() & 0x1;
		checkFlags32 = pred.getRulePredicateFlags() & 0x2;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x4;
		checkFlags32 = pred.getRulePredicateFlags() & 0x8;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x10;
		checkFlags32 = pred.getRulePredicateFlags() & 0x20;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x40;
		checkFlags32 = pred.getRulePredicateFlags() & 0x80;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x100;
		checkFlags32 = pred.getRulePredicateFlags() & 0x200;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x400;
		checkFlags32 = pred.getRulePredicateFlags() & 0x800;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x1000;
		checkFlags32 = pred.getRulePredicateFlags() & 0x2000;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x4000;
		checkFlags32 = pred.getRulePredicateFlags() & 0x8000;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x40000;
		checkFlags32 = pred.getRulePredicateFlags() & 0x80000;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x100000;
		checkFlags32 = pred.getRulePredicateFlags() & 0x200000;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x400000;
		checkFlags32 = pred.getRulePredicateFlags() & 0x800000;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		// Flag codes outside 0 to 10 give null and the key is omitted.
		String flaggedFor = FlaggedForActionToString(pred.getFlaggedForAction());
		if(flaggedFor != null)
			bag.put(StringDecoder.decode(new byte[]{}), (Object) flaggedFor);

		// Single-bit flags are always written, so a clear bit becomes an explicit false rather
		// than a missing key.
		bag.set(StringDecoder.decode(new byte[]{}), (pred.getRulePredicateFlags() & 0x2000000) > 0);

		bag.set(StringDecoder.decode(new byte[]{}), (pred.getRulePredicateFlags() & 0x1000000) > 0);

		if(pred.containsRecipientStrings() != null && pred.containsRecipientStrings().size() > 0)
			bag.put(StringDecoder.decode(new byte[]{}), WriteStrings(pred.containsRecipientStrings()));

		if(pred.containsSenderStrings() != null && pred.containsSenderStrings().size() > 0)
			bag.put(StringDecoder.decode(new byte[]{}), WriteStrings(pred.containsSenderStrings()));

		// Sensitivity codes outside 0 to 3 give null and the key is omitted.
		String sens = SensitivityToString(pred.getSensitivity());
		if(sens != null)
			bag.put(StringDecoder.decode(new byte[]{}), (Object) sens);

		// Pair 0x4000000/0x8000000, then 0x10000000/0x20000000, decoded like the earlier pairs.
		checkFlags16 = pred.getRulePredicateFlags() & 0x4000000;
		checkFlags32 = pred.getRulePredicateFlags() & 0x8000000;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		checkFlags16 = pred.getRulePredicateFlags() & 0x10000000;
		checkFlags32 = pred.getRulePredicateFlags() & 0x20000000;
		flagSet = (checkFlags16 > 0 || checkFlags32 > 0);
		flagVal = (checkFlags16 > 0);
		if(flagSet)
			bag.set(StringDecoder.decode(new byte[]{}), flagVal);

		if(pred.getSentToAddresses() != null && pred.getSentToAddresses().size() > 0)
		{
			ValueList list = new ValueList();
			bag.put(StringDecoder.decode(new byte[]{}), list);
			WriteAddresses(pred.getSentToAddresses(), list);
		}

		// Bit 0x40000000 is always written as a boolean, matching how ReadPredicates reads it as a
		// single bit.
		bag.set(StringDecoder.decode(new byte[]{}), (pred.getRulePredicateFlags() & 0x40000000) > 0);

		if(pred.containsSubjectStrings() != null && pred.containsSubjectStrings().size() > 0)
			bag.put(StringDecoder.decode(new byte[]{}), WriteStrings(pred.containsSubjectStrings()));

		// The size range is always put; WriteSizeRange returns null when the predicate has no
		// range.
		bag.put(StringDecoder.decode(new byte[]{}), WriteSizeRange(pred.getWithinSizeRange()));

		return bag;
	}

	/**
	 * Inverse of ParseSensitivity for codes 0 to 3; any other value returns null.
	 */
	static String SensitivityToString(int value)
	{
		switch (value)
		{
			case 0: return StringDecoder.decode(new byte[]{});
			case 1: return StringDecoder.decode(new byte[]{});
			case 2: return StringDecoder.decode(new byte[]{});
			case 3: return StringDecoder.decode(new byte[]{});
			default: return null;
		}
	}

	/**
	 * Inverse of ParseFlaggedForAction for codes 0 to 10, listed in numeric order; any other value
	 * returns null.
	 */
	static String FlaggedForActionToString(int value)
	{
		switch (value)
		{
			case 0: return StringDecoder.decode(new byte[]{});
			case 1: return StringDecoder.decode(new byte[]{});
			case 2: return StringDecoder.decode(new byte[]{});
			case 3: return StringDecoder.decode(new byte[]{});
			case 4: return StringDecoder.decode(new byte[]{});
			case 5: return StringDecoder.decode(new byte[]{});
			case 6: return StringDecoder.decode(new byte[]{});
			case 7: return StringDecoder.decode(new byte[]{});
			case 8: return StringDecoder.decode(new byte[]{});
			case 9: return StringDecoder.decode(new byte[]{});
			case 10: return StringDecoder.decode(new byte[]{});
			default: return null;
		}
	}

	/**
	 * Null in gives null out. Both bounds are always written, so a range that ReadSizeRange filled
	 * with defaults is written back with explicit Integer.MAX_VALUE and 0.
	 */
	static PropertyBag WriteSizeRange(SizeRange size)
	{
		if(size == null)
			return null;

		PropertyBag bag = new PropertyBag();

		bag.set(StringDecoder.decode(new byte[]{}), size.getMaximumSize());
		bag.set(StringDecoder.decode(new byte[]{}), size.getMinimumSize());

		return bag;
	}

	/**
	 * Copies the collection into a new ValueList in iteration order, casting each element to
	 * String; the caller guarantees list is non-null.
	 */
	private static ValueList WriteStrings(StringCollection list)
	{
		ValueList values = new ValueList();
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			String v = (String)i.next();
			values.add(v);
		}
		return values;
	}

	/**
	 * Appends one PropertyBag per address, in index order; each item holds a single nested bag
	 * carrying the address and display name under two keys. ReadActions and ReadPredicates reverse
	 * this, skipping items without the nested key.
	 */
	private static void WriteAddresses(MailAddressCollection list, ValueList values)
	{
		for (int i = 0; i < list.size(); i++)
		{
			MailAddress v = list.get_Item(i);
			PropertyBag item = new PropertyBag();
			// The item is added to the list before it is filled.
			values.add(item);
			PropertyBag en = new PropertyBag();
			en.put(StringDecoder.decode(new byte[]{}), (Object) v.getAddress());
			en.put(StringDecoder.decode(new byte[]{}), (Object) v.getDisplayName());
			item.put(StringDecoder.decode(new byte[]{}), en);
		}
	}

	/**
	 * Decoded once when the class is initialized, unlike the keys in the methods, which are
	 * decoded on every call.
	 */
	static final String defaultString = StringDecoder.decode(new byte[]{});
}
