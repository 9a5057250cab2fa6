/*
 * Builds the list of POP3 message records for a session, can fill each record with the message
 * returned by a Pop3TopCommand, and can filter the records against a mail query. execute takes the
 * list from the session's UID map, or from a LIST command when the map yields null, then narrows
 * it first to the requested UIDs and then to the requested indices. When bit 1 of flags is set,
 * the fetch runs either round-robin over extra pooled connections or entirely on this command's
 * own connection, depending on the connection mode. The list becomes the result, or, with a query,
 * only the records that pass the query's XML filter tree.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.globalization.calendar.DateTimeFormatInfo;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.threading2.BackgroundWorker;
import com.belvovio.parser.internal.threading2.WaitCallback;
import com.belvovio.parser.internal.mapi.internal.util.MailStringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlDocument;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.mapi.internal.xml.XmlWriter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

import java.util.Iterator;

class Pop3MessageFetcher extends Pop3Command
{
	/**
	 * Only bit 1 is tested, in execute, and it decides whether messages are fetched; constructors
	 * that take no flags leave it at 1, so they always fetch.
	 */
	private int flags = 1;

	/**
	 * Stays null, meaning no filtering, unless a query constructor sets it.
	 */
	private MailQuery query = null;
	private boolean retainSource = false;
	/**
	 * Passed as the third argument of every Pop3TopCommand; nothing in this class changes it from
	 * 1.
	 */
	private int batchSize = 1;
	/**
	 * Assigned at the start of execute and read later by fetchConcurrently and by its background
	 * release callback, so execute must run before either of them.
	 */
	private Pop3StateHolder session;
	/**
	 * Replaced step by step in execute, first with the full list and then with each filtered copy;
	 * the fetch methods store the retrieved messages in these records.
	 */
	private Pop3MessageInfoCollection messages;
	/**
	 * Null unless a UID constructor set it; an empty iterable counts as no UID filter, because
	 * execute checks hasItems before using it.
	 */
	private java.lang.Iterable<String> uids = null;
	private java.lang.Iterable<Integer> indices = null;
	/**
	 * The filter methods switch on operators.indexOf, so their case numbers count positions in
	 * this argument list, and inserting or reordering entries changes the branch each string
	 * selects. Positions 11 to 16 hold "=", "!=", "<", ">=", ">", "<=", and compareDate maps them
	 * to the DateTime operators of the same meaning.
	 */
	private static final GuidTable operators = new GuidTable(zbno.a(new byte[] {}), "", "", "", zbno.a(new byte[] {}), zbno.a(new byte[] {}), zbno.a(new byte[] {}), zbno.a(new byte[] {}), zbno.a(new byte[] {}), zbno.a(new byte[] {}), zbno.a(new byte[] {}), "=", "!=", "<", ">=", ">", "<=");

	/**
	 * Generic erasure makes Iterable<String> and Iterable<Integer> the same parameter type, so the
	 * trailing boolean or int parameter is what tells these overloads apart.
	 */
	public Pop3MessageFetcher(IConnection connection, Iterable<String> uids, boolean expectedResult)
	{
		super(zbno.a(new byte[] {}), connection);
		this.uids = uids;
	}

	public Pop3MessageFetcher(EmailClient client, Iterable<String> uids, boolean expectedResult)
	{
		super(zbno.a(new byte[] {}), client);
		this.uids = uids;
	}

	public Pop3MessageFetcher(IConnection connection, Iterable<Integer> indices, int expectedResult)
	{
		super(zbno.a(new byte[] {}), connection);
		this.indices = indices;
	}

	public Pop3MessageFetcher(EmailClient client, Iterable<Integer> indices, int expectedResult)
	{
		super(zbno.a(new byte[] {}), client);
		this.indices = indices;
	}

	/**
	 * The query is applied only after any fetching, and only flags bit 1 decides whether a fetch
	 * happens.
	 */
	public Pop3MessageFetcher(IConnection connection, MailQuery query, boolean retainSource, int flags)
	{
		super(zbno.a(new byte[] {}), connection);
		this.query = query;
		this.retainSource = retainSource;
		this.flags = flags;
	}

	public Pop3MessageFetcher(EmailClient client, MailQuery query, boolean retainSource, int flags)
	{
		super(zbno.a(new byte[] {}), client);
		this.query = query;
		this.retainSource = retainSource;
		this.flags = flags;
	}

	@Override
	void execute()
	{
		// Kept in a field so that the fetch helpers and the background release callback can reach
		// the session.
		this.session = this.getConnection();

		if (this.retainSource)
		{
			new Pop3StartCommand(this).reset();
		}

		// The cast is unchecked, so the session behind this connection must be a Pop3Session.
		Pop3Session sessionInfo = (Pop3Session)this.session.getSession();

		// isTopSupported returns a Boolean that may be null, and null is treated as false. When it
		// is false, a non-empty UID list is rejected before any message list is built.
		if (sessionInfo.isTopSupported() != null && sessionInfo.isTopSupported())
		{
			new Pop3CapaCommand(this).reset();
		}
		else if (this.uids != null && hasItems(this.uids)) // cannot fetch direct uids
		{
			throw new AsposeNotSupportedException("Operation '{0}' is not supported", zbno.a(new byte[] {}));
		}

		// When the map gives null, a LIST command fills the list; if LIST also returns null, an
		// empty collection is used, so the later steps never see null.
		this.messages = Pop3UidMap.toMessageInfos(this.session.getUidMap());

		if (this.messages == null)
		{
			Pop3ListCommand command2 = new Pop3ListCommand(this);
			command2.reset();
			Pop3MessageInfoCollection cmp = command2.getMessages();
			this.messages = cmp != null ? cmp : new Pop3MessageInfoCollection();
		}

		// UIDs that are not found are dropped silently, and the new list follows the order of the
		// given UIDs: UIDs b, x, a with x unknown give records b then a.
		if (this.uids != null && hasItems(this.uids))
		{
			Pop3MessageInfoCollection filtered = new Pop3MessageInfoCollection();

			for (String uid : (this.uids))
			{
				Pop3MessageInfo message = this.messages.getMessage(uid);

				if (message != null)
				{
					filtered.addItem(message);
				}
			}

			this.messages = filtered;
		}

		// Runs after the UID filter, so when both filters are given the indices are looked up in
		// the already narrowed list; unknown indices are skipped.
		if (this.indices != null && hasItems(this.indices))
		{
			Pop3MessageInfoCollection filtered = new Pop3MessageInfoCollection();

			for (int index : (this.indices))
			{
				Pop3MessageInfo message = this.messages.getMessage(index);

				if (message != null)
				{
					filtered.addItem(message);
				}
			}

			this.messages = filtered;
		}

		if ((this.flags & 1) != 0)
		{
			// Mode 0 spreads the work over extra pooled connections and mode 1 keeps it on this
			// command's connection; any other value throws before a result is set.
			int num = this.getConnectionMode();

			switch (num)
			{
				case 0:
				{
					this.fetchConcurrently();
					break;
				}
				case 1:
				{
					this.fetchSequentially();
					break;
				}
				default:
				{
					throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", EnumExtensions.toString(MultiConnectionMode.class, this.getConnectionMode()));
				}
			}
		}

		// Set before the query step, so without a query the full list is the result, and with one
		// it is replaced below by the matching subset.
		this.setResult(this.messages);

		if (this.query != null)
		{
			Pop3MessageInfoCollection filtered = new Pop3MessageInfoCollection();

			// Each record is tested on its own, and matchesQuery rebuilds and reparses the query
			// XML for every record.
			for (Pop3MessageInfo item : (this.messages))
			{
				if (this.matchesQuery(item, this.query))
				{
					filtered.addItem(item);
				}
			}

			this.setResult(filtered);
		}
	}

	// Assigns the messages to the connections in turn.
	private Dictionary<Pop3StateHolder, List<Pop3MessageInfo>> distributeMessages(Pop3MessageInfoCollection input, List<Pop3StateHolder> connections)
	{
		// With five records and two connections the index runs 0, 1, 0, 1, 0, so the first
		// connection gets records 1, 3 and 5 and the second gets records 2 and 4.
		Dictionary<Pop3StateHolder, List<Pop3MessageInfo>> output = new Dictionary<Pop3StateHolder, List<Pop3MessageInfo>>();

		// Starts at -1 so that the first increment gives 0.
		int index = -1;

		for (Pop3MessageInfo info : (input))
		{
			index++;

			if (index >= connections.size())
			{
				index = 0;
			}

			Pop3StateHolder key = connections.get_Item(index);

			if (!output.containsKey(key))
			{
				output.addItem(key, new List<Pop3MessageInfo>());
			}

			output.get_Item(key).addItem(info);
		}

		return output;
	}

	private void fetchConcurrently()
	{
		// Takes the smaller of the record count and the connection limit: 3 records with a limit
		// of 10 acquire 3 connections, while 20 records with a limit of 4 give each of the 4
		// connections 5 records.
		int connectionCount = this.messages.size() < this.session.getSession().getMaxConnections() ? this.messages.size() : this.session.getSession().getMaxConnections();

		List<Pop3StateHolder> connections = new List<Pop3StateHolder>();

		try
		{
			// Each connection goes into the list as soon as it is acquired, so the finally block
			// releases every connection obtained before a failure.
			for (int i = 0; i < connectionCount; i++)
			{
				connections.addItem(TypeHelper.cast(this.session.getSession().acquire(false, null), Pop3StateHolder.class));
			}

			Dictionary<Integer, Object> requests = new Dictionary<Integer, Object>();
			// Maps each sequence number back to its record, so that the second loop can store each
			// fetched message in the right record.
			Dictionary<Integer, Pop3MessageInfo> messageIndices = new Dictionary<Integer, Pop3MessageInfo>();

			for (KeyValuePair<Pop3StateHolder, List<Pop3MessageInfo>> item : (this.distributeMessages(this.messages, connections)))
			{
				Pop3StateHolder connection = item.getKey();

				for (Pop3MessageInfo info : (item.getValue()))
				{
					// Requests are keyed by sequence number, not by position in the list.
					int index = info.getSequenceNumber();
					messageIndices.addItem(index, info);
					Pop3TopCommand topCommand = new Pop3TopCommand(connection.getConnection(), index, this.batchSize);
					// Each command gets only the time this fetcher has left at the moment that
					// command is started.
					topCommand.setTimeoutInterval(this.getRemainingTime());
					// Every command is started before any is awaited, so requests on different
					// connections overlap. The second loop casts each stored value back to
					// Pop3TopCommand, so beginExecuteCore must return the command itself.
					Object ar = topCommand.beginExecuteCore(null, null);
					requests.addItem(index, ar);
				}
			}

			// The first exception ends this loop, and the requests after it are never awaited.
			for (KeyValuePair<Integer, Object> item : requests)
			{
				Pop3TopCommand topCommand = (Pop3TopCommand)item.getValue();
				topCommand.endExecute();
				messageIndices.get_Item(item.getKey()).setMessage(topCommand.getMessage());
			}
		}
		catch (RuntimeException e)
		{
			// Library exceptions pass through unchanged; any other runtime exception is wrapped in
			// a Pop3Exception that carries the original.
			if (TypeHelper.isInstanceOf(e, AsposeException.class))
			{
				throw e;
			}

			throw new Pop3Exception("Operation failed.", e);
		}
		finally
		{
			// The connections are released in the background.
			BackgroundWorker.queue(new WaitCallback()
				{
					@Override
					public void invoke(Object sender)
					{
						for (Pop3StateHolder item : connections)
						{
							try
							{
								// Each connection is released by its id alone.
								Pop3MessageFetcher.this.session.getSession().release(new int[] { item.getId() });
							}
							catch (RuntimeException innerException)
							{
								// release failures are ignored
							}
						}
					}
				});
		}
	}

	private void fetchSequentially()
	{
		// Keyed by list position, so the second loop writes each message back into the record at
		// the same position.
		Dictionary<Integer, Object> requests = new Dictionary<Integer, Object>();

		for (int i = 0; i < this.messages.size(); i++)
		{
			// Built from this command itself, so every request runs on this command's own
			// connection; unlike the concurrent path, no timeout is set here.
			Pop3TopCommand topCommand = new Pop3TopCommand(this, this.messages.get_Item(i).getSequenceNumber(), this.batchSize);
			// All requests are started before the first one is awaited.
			Object ar = topCommand.beginExecuteCore(null, null);
			requests.addItem(i, ar);
		}

		for (KeyValuePair<Integer, Object> item : requests)
		{
			Pop3TopCommand topCommand = (Pop3TopCommand)item.getValue();
			topCommand.endExecute();
			this.messages.get_Item(item.getKey()).setMessage(topCommand.getMessage());
		}
	}

	final boolean matchesQuery(Pop3MessageInfo message, MailQuery query)
	{
		// A null message throws here; a null query is not checked and fails with a
		// NullPointerException at query.writeXml.
		if (message == null)
		{
			throw new AsposeArgumentNullException(zbno.a(new byte[] {}));
		}

		// The selector comes from formatting the Pop3 and MatchingInfo names, and the node it
		// picks is the filter root handed to matchesFilter.
		String expression = StringHelper.format(zbno.a(new byte[] {}), new Object[] { StaticPartRetriever.Pop3, StaticPartRetriever.MatchingInfo });

		ConfigXmlDocument xml = new ConfigXmlDocument();

		MemoryStream stream = new MemoryStream();

		try
		{
			// The query is written under a Pop3 element into an in-memory stream, which is then
			// read back as an XML document.
			XmlWriter writer = XmlWriter.create(stream);

			writer.writeStartElementName(StaticPartRetriever.Pop3);
			query.writeXml(writer);
			writer.writeStartDocument();
			writer.flush();
			// Rewinds the stream to its start, because otherwise loading would begin at the end of
			// what was just written.
			stream.seek(0L, 0);
			xml.load(stream);
			writer.close();
		}
		finally
		{
			// The stream is disposed whether or not writing or loading succeeded.
			if (stream != null)
			{
				stream.dispose();
			}
		}

		// If selectNode returns null, matchesFilter throws an argument-null exception.
		ConfigXmlNode filter = xml.selectNode(expression);
		boolean isMatched = this.matchesFilter(message, filter);

		return isMatched;
	}

	private boolean matchesFilter(Pop3MessageInfo message, ConfigXmlNode filter)
	{
		if (message == null)
		{
			throw new AsposeArgumentNullException(zbno.a(new byte[] {}));
		}
		if (filter == null)
		{
			throw new AsposeArgumentNullException(zbno.a(new byte[] {}));
		}

		// Stays false when the node has no attributes, when it has neither a Connection nor a
		// Field attribute, when the Connection value selects neither handled case, or when a
		// combinator node has no children.
		boolean isMatched = false;

		if (filter.getAttributes() != null)
		{
			if (filter.getAttributes().findAttribute(StaticPartRetriever.Connection) != null)
			{
				String operator = filter.getAttributes().findAttribute(StaticPartRetriever.Connection).getValue();

				// Case 0 works as AND and stops at the first child that fails, so it is true only
				// if every child matches. Case 1 works as OR and stops at the first child that
				// matches. Children are evaluated recursively, so groups can nest, and an empty
				// child list gives false in both cases.
				switch (operators.indexOf(operator))
				{
					case 0:
					{
						Iterator children = filter.getChildren().iterator();

						while (children.hasNext())
						{
							if ((isMatched = this.matchesFilter(message, (ConfigXmlNode)children.next())) == false)
							{
								break;
							}
						}

						break;
					}
					case 1:
					{
						Iterator children = filter.getChildren().iterator();

						while (children.hasNext())
						{
							if ((isMatched = this.matchesFilter(message, (ConfigXmlNode)children.next())) == true)
							{
								break;
							}
						}
						break;
					}
				}
			}
			else if (filter.getAttributes().findAttribute(StaticPartRetriever.Field) != null)
			{
				// A node that has a Field attribute but no Connection attribute is a leaf
				// condition.
				isMatched = this.matchesCondition(message, filter);
			}
		}

		return isMatched;
	}

	private boolean matchesCondition(Pop3MessageInfo message, ConfigXmlNode filter)
	{
		if (message == null)
		{
			throw new AsposeArgumentNullException(zbno.a(new byte[] {}));
		}
		if (filter == null)
		{
			throw new AsposeArgumentNullException(zbno.a(new byte[] {}));
		}

		if (filter.getAttributes() != null)
		{
			// Matching is case-sensitive unless a MatchCase attribute sets it otherwise; the
			// one-element array receives the parsed value.
			boolean matchCase = true;

			if (filter.getAttributes().findAttribute(StaticPartRetriever.MatchCase) != null)
			{
				boolean[] result = new boolean[] { true };
				MailStringHelper.booleanTryParse(filter.getAttributes().findAttribute(StaticPartRetriever.MatchCase).getValue(), result);
				matchCase = result[0];
			}

			// Field, Operator and Value must all be present as attributes, or an argument-null
			// exception is thrown; an empty Field or Operator is accepted here but gives false
			// below.
			if (filter.getAttributes().findAttribute(StaticPartRetriever.Field) == null)
			{
				throw new AsposeArgumentNullException(zbno.a(new byte[] {}));
			}
			String field = filter.getAttributes().findAttribute(StaticPartRetriever.Field).getValue();
			if (filter.getAttributes().findAttribute(StaticPartRetriever.Operator) == null)
			{
				throw new AsposeArgumentNullException(zbno.a(new byte[] {}));
			}
			String operator = filter.getAttributes().findAttribute(StaticPartRetriever.Operator).getValue();
			if (filter.getAttributes().findAttribute(StaticPartRetriever.Value) == null)
			{
				throw new AsposeArgumentNullException(zbno.a(new byte[] {}));
			}
			String value = filter.getAttributes().findAttribute(StaticPartRetriever.Value).getValue();

			if (!StringHelper.isNullOrEmpty(field) && !StringHelper.isNullOrEmpty(operator))
			{
				// The field name selects which message property is compared; an unknown non-empty
				// field throws NotSupported instead of returning false.
				switch (operators.indexOf(field))
				{
					case 2:
					{
						return this.compareText(message.getTo().toString(), operator, value, matchCase);
					}
					case 3:
					{
						return this.compareText(message.getCC().toString(), operator, value, matchCase);
					}
					case 4:
					{
						return this.compareText(message.getFrom().toString(), operator, value, matchCase);
					}
					case 5:
					{
						return this.compareText(message.getSubject(), operator, value, matchCase);
					}
					case 6:
					{
						// A value shorter than 12 characters, such as a date with no time of day,
						// is compared only with the date part of the message time; longer values
						// compare the full date and time. Both sides are cloned before they are
						// compared.
						return this.compareDate(((value.length() < 12 ? true : false) ? message.getDateTime().getDate() : message.getDateTime()).Clone(), operator, DateTime.parse(value, DateTimeFormatInfo.getDefaultInstance()).Clone());
					}
					default:
					{
						throw new AsposeNotSupportedException(StringHelper.format("Field '{0}' is not supported", new Object[] { field }));
					}
				}
			}
		}

		return false;
	}

	private boolean compareText(String source, String operator, String value, boolean matchCase)
	{
		switch (operators.indexOf(operator))
		{
			case 7:
			{
				// Cases 7 and 8 ignore value and only test whether the source is null or empty.
				return StringHelper.isNullOrEmpty(source);
			}
			case 8:
			{
				return !StringHelper.isNullOrEmpty(source);
			}
			case 9:
			{
				// A null source is treated as empty, so searching a missing property finds nothing
				// instead of throwing; both locals hold the same text.
				String leftSource = source != null ? source : "";
				String rightSource = source != null ? source : "";
				// matchCase chooses between the two StringHelper.indexOf overloads, where -1 means
				// not found; case 10 is the exact negation of case 9.
				return matchCase ? StringHelper.indexOf(leftSource, value, CharsetResolver.getDefaultCodePage()) != -1 : StringHelper.indexOf(rightSource, value, (short)4) != -1;
			}
			case 10:
			{
				String leftSource = source != null ? source : "";
				String rightSource = source != null ? source : "";
				return matchCase ? StringHelper.indexOf(leftSource, value, CharsetResolver.getDefaultCodePage()) == -1 : StringHelper.indexOf(rightSource, value, (short)4) == -1;
			}
			case 11:
			{
				String leftSource = source != null ? source : "";
				String rightSource = source != null ? source : "";
				// The "=" and "!=" entries at positions 11 and 12 use contains and its negation
				// here.
				return matchCase ? StringHelper.contains(leftSource, value, CharsetResolver.getDefaultCodePage()) : StringHelper.contains(rightSource, value);
			}
			case 12:
			{
				String leftSource = source != null ? source : "";
				String rightSource = source != null ? source : "";
				return matchCase ? !StringHelper.contains(leftSource, value, CharsetResolver.getDefaultCodePage()) : !StringHelper.contains(rightSource, value);
			}
			default:
			{
				// Ordering entries such as "<" are not handled for text and end up here.
				throw new AsposeNotSupportedException(StringHelper.format("Operator '{0}' is not supported", new Object[] { operator }));
			}
		}
	}

	private boolean compareDate(DateTime source, String operator, DateTime value)
	{
		// An empty operator is rejected before the lookup; for dates only the six comparison
		// entries are valid, and the rest, including cases 7 to 10 used for text, throw
		// NotSupported.
		if (StringHelper.isNullOrEmpty(operator))
		{
			throw new AsposeArgumentNullException(zbno.a(new byte[] {}));
		}

		switch (operators.indexOf(operator))
		{
			case 11:
			{
				return DateTime.op_Equality(source, value);
			}
			case 12:
			{
				return DateTime.op_Inequality(source, value);
			}
			case 13:
			{
				return DateTime.op_LessThan(source, value);
			}
			case 14:
			{
				return DateTime.op_GreaterThanOrEqual(source, value);
			}
			case 15:
			{
				return DateTime.op_GreaterThan(source, value);
			}
			case 16:
			{
				return DateTime.op_LessThanOrEqual(source, value);
			}
			default:
			{
				throw new AsposeNotSupportedException(StringHelper.format("Operator '{0}' is not supported", new Object[] { operator }));
			}
		}
	}
}
