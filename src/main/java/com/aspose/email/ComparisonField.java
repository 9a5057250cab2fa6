/*
 * Base for query fields that can be filtered or sorted. Each createKey builds a MailQuery from a
 * name, value and operator and appends its string form to the owner's filter queries, while
 * orderBy appends to the owner's order queries.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.F;

public abstract class ComparisonField extends QueryField {
	protected ComparisonField(String fieldName, MailQueryBuilder owner) {
		super(fieldName, owner);
	}

	public final void orderBy(boolean ascending) {
		MailQuery mailQuery = new MailQuery(FieldName,
				ascending ? ByteStringDecoder.decode(new byte[] {})
						: ByteStringDecoder.decode(new byte[] {}),
				QueryOperators.ORDER_BY);
		owner.getOrderQueries().addItem(new MailQuery(null, mailQuery.toString(), false));
	}

	protected MailQuery createKey(String name, String value, String comparsionOperator) {
		MailQuery query = new MailQuery(name, value, comparsionOperator);
		owner.getFilterQueries().addItem(new MailQuery(query.toString(), false));
		return query;
	}

	protected final MailQuery createKey(String name, Enum value, String comparsionOperator) {
		MailQuery query = new MailQuery(name, value.toString(), comparsionOperator);
		owner.getFilterQueries().addItem(new MailQuery(query.toString(), false));
		return query;
	}

	/**
	 * A boolean goes through the same path with QueryOperators.EQUAL, so it becomes an equality
	 * filter.
	 */
	final MailQuery createBooleanKey(boolean fieldValue) {
		return createKey(FieldName, F.b(fieldValue), QueryOperators.EQUAL);
	}
}
