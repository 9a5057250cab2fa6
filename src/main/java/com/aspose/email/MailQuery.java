package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.af.f;
import com.belvovio.parser.internal.c.a.e.i.ai.bQ;
import com.belvovio.parser.internal.c.a.e.i.ai.bY;
import com.belvovio.parser.internal.c.a.e.i.ai.cF;
import com.belvovio.parser.internal.c.a.e.i.ai.cT;
import com.belvovio.parser.internal.c.a.e.i.ai.cX;
import com.belvovio.parser.internal.c.a.e.i.ai.eP;
import com.belvovio.parser.internal.c.a.e.i.b.I;
import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.h;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;

/**
 <p>Specifies a query to filter a set of email messages.</p>
*/
public class MailQuery
{
	/**
	 <p>Query string representation.</p>
	*/
	private String queryString;

	/**
	 <p>Sort order string.</p>
	*/
	private String orderByString;

	/**
	 <p>Options.</p>
	*/
	private java.util.Map<String, Object> options;

	private final static String orderByKeyword = StringDecoder.decode(new byte[]{});

	private final static String comparisonFormat = StringDecoder.decode(new byte[]{});
	private final static String comparisonWithParamsFormat = StringDecoder.decode(new byte[]{});

	private final static e operatorIndexMap = new e(StringDecoder.decode(new byte[]{}),
			StringDecoder.decode(new byte[]{}));

	/**
	 <p>Initializes a new instance of this class.</p>
	 @param queryString Query string representation.
	*/
	public MailQuery(String queryString)
	{
		this(queryString, true);
	}

	/**
	 <p>Initializes a new instance of this class.</p>
	 @param queryString Query string representation.
	 @param orderByString Sort order.
	*/
	public MailQuery(String queryString, String orderByString)
	{
		this(queryString, orderByString, true);
	}

	/**
	 <p>Initializes a new instance of the class.</p>
	*/
	MailQuery()
	{
	}

	/**
	 <p>Initializes a new instance of the class.</p>
	 @param queryString Query string representation.
	 @param validate Value indicating whether query string should be checked for validness.
	*/
	MailQuery(String queryString, boolean validate)
	{
		this(queryString, null, validate);
	}

	/**
	 <p>Initializes a new instance of the class.</p>
	 @param queryString Query string representation.
	 @param orderByString Sort order.
	 @param validate Value indicating whether query string should be checked for validness.
	*/
	MailQuery(String queryString, String orderByString, boolean validate)
	{
		this(queryString, orderByString, null, validate);
	}

	/**
	 <p>Initializes a new instance of the class.</p>
	 @param queryString Query string representation.
	 @param options Options.
	 @param orderByString Sort order.
	 @param validate Value indicating whether query string should be checked for validness.
	*/
	MailQuery(String queryString, String orderByString, java.util.Map<String, Object> options, boolean validate)
	{
		if ((r.a(queryString)) && (r.a(orderByString)) && ((options == null) || (options.size() == 0)))
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));

		this.options = options;

			if (validate)
			{
				// Validate the query string if needed
				if (!r.a(queryString))
				{
					if (!isValidQuery(queryString))
					{
						throw new F(StringDecoder.decode(new byte[]{}));
					}

					this.queryString = normalizeQuery(queryString);
				}

				// Validate the order by string if needed
				if (!r.a(orderByString))
				{
					if (!isValidQuery(orderByString))
					{
						throw new F(StringDecoder.decode(new byte[]{}));
					}

					this.orderByString = normalizeQuery(orderByString);
				}
			}
			else
			{
				this.queryString = queryString;
				this.orderByString = orderByString;
			}

	}

	/**
	 <p>Initializes a new instance of the class</p>.
	 @param fieldName Field name.
	 @param value Field value.
	 @param comparisonOperator Comparison operator.
	*/
	MailQuery(String fieldName, String value, String comparisonOperator)
	{
		if (r.a(fieldName))
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
		if (r.a(comparisonOperator))
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));

		this.queryString = r.a(comparisonFormat, new Object[] { fieldName, comparisonOperator, value });
	}

	/**
	 <p>Initializes a new instance of the class</p>.
	 @param fieldName Field name.
	 @param value Field value.
	 @param comparisonOperator Comparison operator.
	 @param parameters MIME header parameters.
	*/
	MailQuery(String fieldName, String value, String comparisonOperator, String parameters)
	{
		if (r.a(fieldName))
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
		if (r.a(comparisonOperator))
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));

		this.queryString = r.a(comparisonWithParamsFormat, new Object[] { fieldName, comparisonOperator, value, parameters });
	}

	/**
	 <p>Generates XML Schema that describes the structure of object serialized by the <code>WriteXml</code> method.</p>
	 @return Object describing the structure of object serialized by the <code>WriteXml</code> method.
	*/
	public final cX getSchema()
	{
		return null;
	}

	/**
	 <p>Initializes from XML data.</p>
	 @param reader The reader that converts stream from which this object is deserialized.
	*/
	void readXml(cT reader)
	{
		if (reader == null)
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));

		reader.I();

		// The current element must be the query root element
		if (!QueryFieldNames.ROOT_ELEMENT.equals(reader.v()))
			throw new F(StringDecoder.decode(new byte[]{}));

		String queryXml = reader.K();

			bY doc = new bY();
			doc.n(queryXml);
			queryString = r.b(buildQueryString(doc.kh(r.a(StringDecoder.decode(new byte[]{}), new Object[] { QueryFieldNames.ROOT_ELEMENT, QueryFieldNames.CONDITION_ELEMENT }))));

	}

	/**
	 <p>Converts this object to an XML stream representation.</p>
	 @param writer The writer that converts this object to stream.
	*/
	void writeXml(eP writer)
	{
		writeQuery(writer, queryString);
	}

	/**
	 <p>Converts the (Order by) object to an XML stream representation.</p>
	 @param writer The writer that converts this object to stream.
	*/
	void writeOrderBy(eP writer)
	{
		writeQuery(writer, orderByString);
	}

	private void writeQuery(eP writer, String queryString)
	{
		if (writer == null)
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));

		// Parse the query string and get the query object
		cF root = parseQuery(queryString);
		if (root != null)
		{
			cF whereNode = root.kh(QueryFieldNames.ROOT_ELEMENT);

			// Write out the attributes
			for (bQ attribute : (Iterable<bQ>) whereNode.aWV())
			{
					writer.b(attribute.d(), attribute.m());
			}

			// Write out the inner content
			writer.e(whereNode.r());

		}

	}

	/**
	 <p>Gets query string representation.</p>
	*/
	String getQueryString()
	{
		return queryString;
	}

	/**
	 <p>Sets query string representation.</p>
	*/
	void setQueryString(String value)
	{
		queryString = value;
	}

	/**
	 <p>Gets sort order string representation.</p>
	*/
	public final String getOrderByString()
	{
		return orderByString;
	}

	/**
	 <p>Gets options.</p>
	*/
	java.util.Map<String, Object> getOptions()
	{
		return options;
	}

	/**
	 <p>Determines whether the current object is equal to another object of the same type.</p>
	 @return Value indicating whether the current object is equal to another object of the same type.
	*/
	public final boolean equals(MailQuery other)
	{
		if (g.b(null, other))
			return false;
		if (g.b(this, other))
			return true;

			return r.e(getQueryString(), other.getQueryString()) && r.e(getOrderByString(), other.getOrderByString());

	}

	@Override 
	public int hashCode()
	{
			return 1;
	}

	/**
	 Gets string representation of this object  

	 @return The query string that represents the current <see cref="T:Aspose.Email.MailQuery"/> object.  
	*/
	@Override public String toString()
	{
			return queryString;
	}

	/**
	 Determines whether the specified <see cref="T:Aspose.Email.MailQuery" /> is equal to this instance.

	 @param obj The <see cref="T:Aspose.Email.MailQuery" /> to compare with this instance.
	 @return <c>true</c> if the specified <see cref="T:Aspose.Email.MailQuery" /> is equal to this instance; otherwise, <c>false</c>.
	*/
	@Override public boolean equals(Object obj)
	{
		if (g.b(null, obj))
			return false;
		if (g.b(this, obj))
			return true;

		MailQuery query = b.a(obj, MailQuery.class);
		if (query != null)
		{
			return equals(query);
		}

		return false;
	}

	/**
	 Checks if query string is valid.

	 @param value Query string.
	 @return Validation result.
	*/
	static boolean isValidQuery(String value)
	{
			ArgumentChecks.checkNotNull(value, StringDecoder.decode(new byte[]{}));

			int level = 0;

			// Check the query string validity method that is used by simple query builder
			int quoteCounter = 0;
			t tokenBuilder = new t();
			for (int i = 0; i < value.length(); i++)
			{
				char ch = value.charAt(i);
				switch (ch)
				{
					case '(':
						level++;
						break;

					case ')':
						level--;
						if (level < 0)
						{
							return false;
						}
						break;

					case '\'':
						if ((i + 1 < value.length()) && (value.charAt(i + 1) == '\''))
						{
							// Just an escaped ' character; add a quote character to the token and move on
							i++;
							tokenBuilder.V(ch);
						}
						else
						{
							quoteCounter++;
							if ((quoteCounter != 0) && ((quoteCounter % 2 == 0) || (quoteCounter % 4 == 0)))
							{
								// A quoted part has been closed; start a new token
								tokenBuilder = new t(r.a);
							}
							else if ((quoteCounter != 1) && ((quoteCounter - 1) % 4 == 0))
							{
								// Only a &, | delimiter may stand between two conditions
								tokenBuilder.af("(", r.a);
								tokenBuilder.af(")", r.a);
								String token = r.b(tokenBuilder.toString());
								if (("&".equals(token)) || ("|".equals(token)))
								{
									// Begin new condition parse again after delimiter   
									tokenBuilder = new t();
								}
								else
								{
									return false;
								}
							}
							else if ((quoteCounter != 1) && ((quoteCounter - 1) % 2 == 0))
							{
								String[] tokens = f.a(r.b(tokenBuilder.toString()), StringDecoder.decode(new byte[]{}));

								if (tokens.length > 3)
									return false;

								if (tokens.length == 3 && !(r.e(tokens[2], r.a)))
									return false;

								String op = r.b(tokens[0]);
								if (!(ComparisonOperators.CONTAINS.equals(op) || ComparisonOperators.LIKE.equals(op)
										|| "=".equals(op) || ">".equals(op) || ">=".equals(op) || "<".equals(op) || "<=".equals(op)
										|| ComparisonOperators.NOT_CONTAINS.equals(op) || ComparisonOperators.NOT_LIKE.equals(op)
										|| "!=".equals(op) || ComparisonOperators.IN.equals(op)
										|| ComparisonOperators.NOT_IN.equals(op)
										))
									return false;

								String params = tokens.length > 1 ? r.b(r.e(r.d(tokens[1], new char[]{}), new char[]{})) : r.a;
								if (!r.a(params) && (("=".equals(op)) || (ComparisonOperators.CONTAINS.equals(op)) || (ComparisonOperators.NOT_CONTAINS.equals(op)) || ("!=".equals(op))))
								{
									// Check parameters 
									a_2 paramDict = new a_2<>();
									if (!parseOptions(params, paramDict))
										return false;

									if (!(paramDict.containsKey(QueryFieldNames.ENCODING)))
										return false;

									String encoding = (String) paramDict.get_Item(QueryFieldNames.ENCODING);
									if (encoding == null)
										encoding = r.a;

									// Check for valid encoding
									if (!(r.h(encoding, StringDecoder.decode(new byte[]{}), EncodingCatalog.comparisonMode())) 
										&& !(r.h(encoding, StringDecoder.decode(new byte[]{}), EncodingCatalog.comparisonMode())))
										return false;

								}
								else
								{
									if (!(r.e(params, r.a)))
										return false;

								}

								// Begin new token again
								tokenBuilder = new t();
							}

						}
						break;

					default:
						tokenBuilder.V(ch);
						break;
				}
			}

			// Check for balanced quotes and levels
			return (level == 0) && (quoteCounter != 0) && (quoteCounter % 4 == 0);

	}

	private static boolean parseOptions(String optionStr, a_2<String, String> options)
	{
		// Check options string
		if (r.a(optionStr))
			return true;

		// Parse options to check options string
		String[] optionPairs = r.a(optionStr, new char[]{}, (short) 1);
		for (String optionPair : optionPairs)
		{
			String option = r.b(optionPair);
			String[] info = r.a(option, new char[]{}, (short) 1);
			if (info.length != 2)
				return false;

			options.addItem(r.b(info[0]), r.b(info[1]));
		}

		return true;
	}

	/**
	 Gets normalized version of query string.

	 @param value Original query string.
	 @return Normalized query string.
	*/
	static String normalizeQuery(String value)
	{
			t query = new t(r.a);
			t token = new t(r.a);

			int quoteCounter = 0;
			boolean insideToken = false;
			boolean tokenCompleted = false;

			value = r.b(value);

			// Add parentheses if they were not in the original query
			if (!(r.b(value, "(")) || !(r.c(value, ")")))
				value = r.a(StringDecoder.decode(new byte[]{}), new Object[] { value });

			for (int i = 0; i < value.length(); i++)
			{
				char ch = value.charAt(i);
				switch (ch)
				{
					case '\'':
						if ((i + 1 < value.length()) && (value.charAt(i + 1) == '\''))
						{
							// Just an escaped ' character; add a quote character to the token and move on
							i++;
							if (insideToken && !tokenCompleted)
								token.V(ch);
						}
						else
						{
							quoteCounter++;

							// Add this quote char to the token
							if (insideToken && !tokenCompleted)
							{
								token.V(ch);
							}

							// Check if this is the beginning of a condition
							if (!insideToken && ((quoteCounter - 1) % 4 == 0))
							{
								// The beginning of a condition just found
								insideToken = true;
								token = new t(I.X(ch));
							}

							if (quoteCounter != 0 && quoteCounter % 4 == 0 && insideToken)
							{
								// End of a condition just seen
								insideToken = false;
								tokenCompleted = true;
							}

						}

						break;

					case '(':
						query.V(ch);
						break;

					case '&':
					case '|':
						if (tokenCompleted && !insideToken)
						{
							// End of a condition just seen
							query.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { token }));
							tokenCompleted = false;
						}

						query.V(ch);
						break;

					case ')':
						if (tokenCompleted && !insideToken)
						{
							// End of a condition just seen
							if (r.c(query.toString(), "&") || r.c(query.toString(), "|"))
							{
								query.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { token }));
							}
							else
							{
								query.au(token);
							}
							tokenCompleted = false;
						}

						query.V(ch);
						break;

					default:
						if (insideToken && !tokenCompleted)
						{
							token.V(ch);
						}

						break;
				}
			}

			// End of the original query, append the last condition if needed
			if (tokenCompleted && !insideToken)
			{
				if ((r.e(query.toString(), r.a)) || (r.c(query.toString(), "&")) || (r.c(query.toString(), "|")))
				{
					query.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { token }));

				}
			}

			return query.toString();

	}

	private cF parseQuery(String value)
	{
			bY doc = new bY();
			doc.v(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), r.a);

			cF root = doc.e(doc.jX(QueryFieldNames.ROOT_ELEMENT));
			t queryPart = new t(r.a);

			cF currentNode = root;

			int fixedSkip = 0;
			int numOfQuotes = 0;
			boolean inCondition = false;
			int skip = 0;
			if (value == null) {
				value = "";
			}
			if (r.b(value, orderByKeyword))
			{
				String sortOrder = r.a(value, ' ')[1];
				bQ order = doc.jU(orderByKeyword);
				order.a(sortOrder);
				root.aWV().a(order);

				fixedSkip = orderByKeyword.length() + sortOrder.length() + 2;
			}

			for (int i = 0; i < value.length(); i++)
			{
				char ch = value.charAt(i);
				// Skip the sort order prefix
				if (skip++ < fixedSkip)
					continue;

				switch (ch)
				{
					case '\'':
						numOfQuotes++;

						if ((inCondition == false && i + 1 < value.length())
								|| (inCondition && isQuoteClosing(value, i, numOfQuotes)))
						{
							inCondition = !inCondition;
							if (inCondition == false)
								numOfQuotes = 0;
						}

						queryPart.V(ch);

						break;

					case '(':
						if (!inCondition)
						{
							if (currentNode != null)
								currentNode = currentNode.e(doc.jX(QueryFieldNames.CONDITION_ELEMENT));
						}
						else
							queryPart.V(ch);

						break;

					case ')':
						if (!inCondition)
						{
							if (currentNode != null)
							{
								addCondition(currentNode, doc, r.b(queryPart.toString()));
								currentNode = currentNode.aWD();

							}

							queryPart = new t(r.a);
						}
						else
							queryPart.V(ch);

						break;

					case '&':
					case '|':
						if (!inCondition)
						{
							if ((currentNode != null) && (currentNode.aWV() != null))
							{
								// Set the operator of current node
								currentNode.aWV().a(doc.jU(QueryFieldNames.LOGIC_OPERATOR)).a(ch == '&' ? QueryFieldNames.AND_VALUE : "");
							}

						}
						else
							queryPart.V(ch);

						break;

					default:
						queryPart.V(ch);
						break;
				}
			}

			return doc;

	}

	private boolean isQuoteClosing(String query, int currentIndex, int numOfQuotes)
	{
		if (currentIndex + 1 >= query.length())
			return true;
		if ((currentIndex + 1 < query.length()) && (query.charAt(currentIndex + 1) == '\''))
			return false;
		if (query.charAt(currentIndex - 1) != '\'')
			return true;
		if ((currentIndex - 1 >= 0) && (query.charAt(currentIndex - 1) == '\'') && (numOfQuotes % 2 == 0))
			return true;

		return false;

	}

	private void addCondition(cF queryNode, bY doc, String value)
	{
		if (queryNode == null)
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
		if (doc == null)
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));

		if (r.a(value))
			return;

		i conditionParts = new i<>();

		t sb = new t();
		boolean quotesActive = false;

		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			if (ch == '\'')
			{
				//Check whether escaped ' chars exist or not
				if ((i + 1 < value.length()) && (value.charAt(i + 1) == '\'') && quotesActive)
				{
					i++;
				}
				else
				{
					quotesActive = !quotesActive;

					String part = r.b(sb.toString());
					if (!r.a(part))
						conditionParts.addItem(part);

					sb.a(0);
					continue;
				}

			}

			sb.V(ch);
		}

		String[] parts = (String[]) conditionParts.toArray(new String[0]);

		if (queryNode.aWV() == null)
			return;

		//Get field name
		queryNode.aWV().a(doc.jU(QueryFieldNames.FIELD)).a(parts[0]);

		//Get operator name and options
		bQ opAttr = queryNode.aWV().a(doc.jU(QueryFieldNames.OPERATOR));

		String[] info = r.a(r.b(parts[1]), new char[]{}, (short) 1);
		info[0] = r.b(info[0]);

		opAttr.a(info[0]);

		if (info.length > 1)
		{
			// Check options string
			String optionStr = r.b(info[1]);
			a_2 options = new a_2<>();
			parseOptions(optionStr, options);
			for (h option : (Iterable<h>) options)
			{
				switch (operatorIndexMap.a((String) option.getKey()))
				{
					case 0:
						// Encoding
						queryNode.aWV().a(doc.jU(QueryFieldNames.ENCODING)).a((String) option.getValue());
						break;

					case 1:
						queryNode.aWV().a(doc.jU(QueryFieldNames.OPTION)).a((String) option.getValue());
						break;

				}

			}

		}

		//Get value
		queryNode.aWV().a(doc.jU(QueryFieldNames.VALUE)).a(parts.length != 2 ? parts[2] : r.a);
	}

	private String buildQueryString(cF queryNode)
	{
		if (queryNode == null)
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));

		String queryString = r.a;
		t condition = new t();

		if (queryNode.aWV() == null)
			return queryString;

		//If this node has a logic operator then get the condition tree for its sub nodes, else get this node's condition
		if (queryNode.aWV().jL(QueryFieldNames.LOGIC_OPERATOR) != null)
		{
			String logicOp = queryNode.aWV().jL(QueryFieldNames.LOGIC_OPERATOR).m();
			condition.jv("(");

			if ((QueryFieldNames.AND_VALUE.equals(logicOp)) || "".equals(logicOp))
			{
				String binaryOperator = QueryFieldNames.AND_VALUE.equals(logicOp) ? "&" : "|";
				for (cF node : (Iterable<cF>) queryNode.aXi())
				{
					String subNodeCondition = buildQueryString(node);
					condition.jv("(".equals(condition.toString()) ? subNodeCondition : r.a(StringDecoder.decode(new byte[]{}), new Object[] { binaryOperator, subNodeCondition }));
				}

			}

			queryString = r.a(StringDecoder.decode(new byte[]{}), new Object[] { r.b(condition.toString()) });
		}
		else if (queryNode.aWV().jL(QueryFieldNames.FIELD) != null)
		{
			String field = r.a;
			String op = r.a;
			String value = r.a;

			if (queryNode.aWV().jL(QueryFieldNames.FIELD) != null)
				field = queryNode.aWV().jL(QueryFieldNames.FIELD).m();

			if (queryNode.aWV().jL(QueryFieldNames.OPERATOR) != null)
				op = queryNode.aWV().jL(QueryFieldNames.OPERATOR).m();

			if (queryNode.aWV().jL(QueryFieldNames.VALUE) != null)
				value = queryNode.aWV().jL(QueryFieldNames.VALUE).m();

			String cond = r.a(comparisonFormat, new Object[] { field, op, value });
			queryString = r.a(queryString, r.a(StringDecoder.decode(new byte[]{}), new Object[] { cond }));
		}

		return queryString;

	}
}
