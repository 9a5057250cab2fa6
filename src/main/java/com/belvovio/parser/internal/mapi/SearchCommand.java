/*
 * Builds and sends one sort-search line, then turns the matching responses into
 * MessageThreadResult entries. The line holds the tag, an optional UID prefix, the command name,
 * the parenthesized sort keys, a charset and the search criteria. sortConditions, fixed in the
 * constructor, drives both the line that is built and how result tokens are read back.
 * threadResults is cleared and refilled by onAfterExecute, which runs after buildCommand.
 * Construction fails when the store does not report sort support.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class SearchCommand extends ImapCommand
{
	private final SortConditions sortConditions;
	
	/**
	 * getThreadResults hands out this same list object, so a caller holding it sees its contents
	 * replaced on the next onAfterExecute.
	 */
	private final List<MessageThreadResult> threadResults = new List<MessageThreadResult>();
	/**
	* Gets the thread results.
	* 
	* @return The value.
	*/
	public final List<MessageThreadResult> getThreadResults()
	{
		return this.threadResults;
	}

	/**
	* Initializes a new instance of the {@link SearchCommand} class.
	* 
	* @param context The context.
	* @param sortConditions The sort conditions.
	* @throws AsposeNotSupportedException
	*/
	public SearchCommand(ClientContext context, SortConditions sortConditions)
	{
		super(StringDecoder.decode(new byte[]{}), context);
		
		// isSortSupported returns a Boolean; null is treated as unsupported, and null conditions
		// fall back to a default SortConditions.
		if ((getStore().isSortSupported() == null) == false && getStore().isSortSupported())
		{
			this.sortConditions = sortConditions != null ? sortConditions : new SortConditions();
		}
		else
		{
			// Raises a not-supported exception naming CookieConstants.SORT_EXTENSION.
			throw new AsposeNotSupportedException(
				"'{0}' extension is not supported by server.",
				CookieConstants.SORT_EXTENSION);
		}
	}

	@Override
	public void buildCommand()
	{
		final CommandBuilder sb = new CommandBuilder();
		sb.append(getTag());
		sb.append(' ');
		
		// handle UID mode
		if (sortConditions.getUseUId())
		{
			// This prefix is written only in UID mode, ahead of the command name.
			sb.append(StringDecoder.decode(new byte[]{}));
		}
		
		sb.append(getCommandName());
		sb.append(' ');

		sb.append('(');
		// i counts the keys written across both loops, so a single space separates keys without a
		// leading one.
		int i = 0;

		// Every SortingKey value, taken as an int and tested as a bit flag against the conditions.
		int[] sortingKeys = TypeHelper.castArray(
			com.belvovio.parser.internal.mapi.system.Enum.getValues(TypeHelper.toType(SortingKey.class)),
			int[].class);

		// handle SORT order
		for (int flag : sortingKeys)
		{
			// Keys come out in enum order, not request order: with sortBy 5 and flags 1, 2 and 4,
			// the keys for 1 and then 4 are written.
			if ((flag & sortConditions.getSortBy()) > 0)
			{
				if (i++ > 0)
					sb.append(' ');
				sb.append(StringHelper.toUpperInvariant(
					EnumExtensions.toString(SortingKey.class, flag)));
			}
		}

		for (int flag : sortingKeys)
		{
			// Reverse keys are written only if they are not already in sortBy, each with its
			// decoded prefix; for example sortBy 1 and reverseBy 3 gives key 1 plain, then key 2
			// reversed.
			if ((flag & sortConditions.getReverseBy()) > 0 && (flag & sortConditions.getSortBy()) == 0)
			{
				if (i++ > 0)
					sb.append(' ');
				sb
					.append(StringDecoder.decode(new byte[]{}))
					.append(StringHelper.toUpperInvariant(
						EnumExtensions.toString(SortingKey.class, flag)));
			}
		}

		// The list is closed even when empty, giving "() ". Next comes the conditions' charset
		// when it is non-blank after trimming, otherwise the store settings' charset.
		sb.append(") ");

		// paste required charset
		sb.append(
			StringHelper.trim(sortConditions.getCharset() != null ? sortConditions.getCharset() : "").length() > 0
				? sortConditions.getCharset()
				: getStore().getSettings().getCharset()).append(' ');

		String search = "";
		if (StringHelper.trim(sortConditions.getText() != null ? sortConditions.getText() : "").length() > 0)
		{
			search = StringHelper.concat(search,
				StringHelper.format(StringDecoder.decode(new byte[]{}),
					new Object[]{sortConditions.getText()}));
		}

		// getSince is only the presence test; the value written is getSinceDateTime formatted with
		// the invariant culture.
		if (sortConditions.getSince() != null)
		{
			search = StringHelper.concat(search,
				StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}),
					sortConditions.getSinceDateTime().toString(StringDecoder.decode(new byte[]{}), CultureInfo2.getInvariantCulture())}));
		}

		// When neither text nor since added anything, a fixed decoded default replaces the empty
		// criteria.
		if ((StringHelper.trim(search != null ? search : "")).length() == 0)
		{
			search = StringDecoder.decode(new byte[]{});
		}

		sb.append(StringHelper.trim(search));
		sb.append(crlf);

		getTransport().send(sb.toBytes());

		setAborted(true);
	}
	
	@Override
	public void onAfterExecute()
	{
		super.onAfterExecute();
		
		// Cleared first, so results from an earlier execution do not build up.
		threadResults.clear();
		
		for (ResponseItem response : getResponses())
		{
			// Only responses with position 1 whose path starts with the decoded prefix are read.
			if (response.getPosition() != 1)
				continue;
			
			if (StringHelper.startsWith(response.getPath(), StringDecoder.decode(new byte[]{})) == false)
				continue;
			
			//get list of founded results
			String[] savedResultsFlags = StringHelper.split(response.getPath(), ' ');
			
			// The first two space-separated tokens are skipped; for a path "a b 5 9" the results
			// are 5 and 9.
			for (int i = 2; i < savedResultsFlags.length; i++)
			{
				String resultValueStr = savedResultsFlags[i];
				resultValueStr = resultValueStr != null ? resultValueStr : "";
				
				// Trimming strips the line break left on the last token.
				resultValueStr = StringHelper.trim(resultValueStr); // remove "\r\n"

				MessageThreadResult result = new MessageThreadResult();
				result.setUseUId(sortConditions.getUseUId());
				// UID mode keeps the token as a string id; otherwise it is parsed with
				// IntConverter.parseInt into a sequence number.
				if (result.getUseUId())
					result.setUniqueId(resultValueStr);
				else
					result.setSequenceNumber(IntConverter.parseInt(resultValueStr));
			
				threadResults.addItem(result);
			}
		}
	}
}
