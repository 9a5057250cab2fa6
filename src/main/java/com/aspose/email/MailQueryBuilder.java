package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to build queries for search.
 *  
 */
public class MailQueryBuilder
{
	private final Map<String, Object> parameters = new HashMap<String, Object>();


	/**
	 * Initialize instance of the class.
	 */
	public MailQueryBuilder()
	{
		this((l) null);
	}

	/**
	 * Creates new instance of the class with the default encoding.
	 * 
	 * @param defaultEncoding
	 *            The default encoding.
	 */
	public MailQueryBuilder(Charset defaultEncoding)
	{
		this(l.a(defaultEncoding));
	}
	
	MailQueryBuilder(l defaultEncoding) {
		to = new StringComparisonField("", this); //$NON-NLS-1$
		cc = new StringComparisonField("", this); //$NON-NLS-1$
		text = new StringComparisonField(zbno.a(new byte[]{}), this);
		from = new StringComparisonField(zbno.a(new byte[]{}), this);
		bcc = new StringComparisonField(zbno.a(new byte[]{}), this);
		body = new StringComparisonField(zbno.a(new byte[]{}), this);
		subject = new StringComparisonField(zbno.a(new byte[]{}), this);
		sentDate = new DateComparisonField(zbno.a(new byte[]{}), this);
		internalDate = new DateComparisonField(zbno.a(new byte[]{}), this);
		
		this.defaultEncoding = defaultEncoding;
	}

	private final DateComparisonField internalDate;

	/**
	 * Helps to build query on the messages internal date.
	 * 
	 * @return Query object
	 */
	public final DateComparisonField getInternalDate()
	{
		return internalDate;
	}

	private final DateComparisonField sentDate;

	/**
	 * Helps to build query on the messages sent date.
	 * 
	 * @return Query object
	 */
	public final DateComparisonField getSentDate()
	{
		return sentDate;
	}

	private final StringComparisonField subject;

	/**
	 * Helps to build query for quering on the messages subject.
	 * 
	 * @return Query object
	 */
	public final StringComparisonField getSubject()
	{
		return subject;
	}

	private final StringComparisonField from;

	/**
	 * Helps to build query for quering on the messages from.
	 * 
	 * @return Query object
	 */
	public final StringComparisonField getFrom()
	{
		return from;
	}

	private final StringComparisonField cc;

	/**
	 * Helps to build query for quering on the messages cc recipients.
	 * 
	 * @return Query object
	 */
	public final StringComparisonField getCc()
	{
		return cc;
	}

	private final StringComparisonField body;

	/**
	 * Helps to build query for quering on the messages body.
	 * 
	 * @return Query object
	 */
	public final StringComparisonField getBody()
	{
		return body;
	}

	private final StringComparisonField bcc;

	/**
	 * Helps to build query for quering on the messages bcc recipients.
	 * 
	 * @return Query object
	 */
	public final StringComparisonField getBcc()
	{
		return bcc;
	}

	private final StringComparisonField text;

	/**
	 * Helps to build query for quering on the messages body and header.
	 * 
	 * @return Query object
	 */
	public final StringComparisonField getText()
	{
		return text;
	}

	private final StringComparisonField to;

	/**
	 * Helps to build query for quering on the messages to recipients.
	 * 
	 * @return Query object
	 */
	public final StringComparisonField getTo()
	{
		return to;
	}
	
	private final l defaultEncoding;
	
	/**
	 * Gets the default encoding
	 */
	public final Charset getDefaultEncoding()
	{
		return EncodingConverter.toCharset(getEncoding());
	}
	
	l getEncoding() {
		return defaultEncoding;
	}
	

	private final i<MailQuery> filterQueries = new i<MailQuery>();

	final i<MailQuery> getFilterQueries()
	{
		return filterQueries;
	}

	private final i<MailQuery> orderQueries = new i<MailQuery>();

	final i<MailQuery> getOrderQueries()
	{
		return orderQueries;
	}

	/**
	 * Method sets query to search for messages which matches to either of
	 * parameter query.
	 * 
	 * @param query1
	 *            The first query
	 * @param query2
	 *            The second query
	 * @return Query object that matches either of the queries
	 */
	public MailQuery or(MailQuery query1, MailQuery query2)
	{
		if (query1 == null)
		{
			throw new e(zbno.a(new byte[]{}));
		}
		if (query2 == null)
		{
			throw new e(zbno.a(new byte[]{}));
		}
		getFilterQueries().removeItem(query1);
		getFilterQueries().removeItem(query2);

		MailQuery newQuery = new MailQuery(r.a(
						zbno.a(new byte[]{}), new Object[]{query1, query2, "|"}), false);

		getFilterQueries().addItem(newQuery);

		return newQuery;
	}

	/**
	 * Gets the MailQuery object built from the added queries.
	 * 
	 * @return Mail query
	 */

	public MailQuery getQuery()
	{
		return new MailQuery(buildFilterString(), buildOrderByString(), parameters, false);
	}

	private String buildFilterString()
	{
		if (getFilterQueries() == null || getFilterQueries().size() == 0)
			return null;

		String result = r.a;

		String andStr = r.a;

		if (getFilterQueries().size() == 1)
		{
			if (getEncoding() != null)
			{
				return r.a(
								zbno.a(new byte[]{}), new Object[]{r
												.h(EncodingCatalog
																.getName(getEncoding())), getFilterQueries()
												.get_Item(0).getQueryString()});
			}
			else
			{
				return getFilterQueries().get_Item(0).getQueryString();
			}
		}

		for (MailQuery filterQuery : getFilterQueries())
		{
			if (!r.a(result))
			{
				andStr = "&";
			}
			result = r.a(result,
							r.a(zbno.a(new byte[]{}), new Object[]{andStr, filterQuery}));
		}

		if (getEncoding() != null)
		{
			return r.a(zbno.a(new byte[]{}), new Object[]{r.h(EncodingCatalog.getName(getEncoding())), result});
		}

		return r.a(zbno.a(new byte[]{}), new Object[]{result});
	}

	private String buildOrderByString()
	{
		if (getOrderQueries() == null || getOrderQueries().size() == 0)
			return null;

		String result = r.a;

		String andStr = r.a;

		if (getOrderQueries().size() == 1)
		{
			return getOrderQueries().get_Item(0).getOrderByString();
		}

		for (MailQuery filterQuery : getOrderQueries())
		{
			if (!r.a(result))
			{
				andStr = "&";
			}

			result = r.a(result, r.a(zbno.a(new byte[]{}), 
							new Object[]{andStr, filterQuery.getOrderByString()}));
		}

		return r.a(zbno.a(new byte[]{}), new Object[]{result});
	}

	Map<String, Object> getParameters()
	{
		return parameters;
	}
}
