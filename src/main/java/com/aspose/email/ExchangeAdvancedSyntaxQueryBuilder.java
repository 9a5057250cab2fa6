/*
 * Builds mail search queries in an advanced syntax from typed comparison fields, each created once
 * and bound to this builder. or() merges two queries into one ExchangeAdvancedSyntaxMailQuery,
 * taking both operands out of the builder's filter list and adding the result. getQuery() joins
 * every remaining filter with "&" into a single query. The filter list is the shared state, so
 * calling or() before getQuery() changes what getQuery() combines.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

public final class ExchangeAdvancedSyntaxQueryBuilder extends MailQueryBuilder
{
    /**
     * Each getter below returns the same field object on every call, so conditions set through it
     * go to this builder.
     */
    private final StringComparisonField attachmentField = new StringComparisonField(ByteStringDecoder.decode(new byte[]{}), this);
    private final StringComparisonField participantsField = new StringComparisonField(ByteStringDecoder.decode(new byte[]{}), this);
    private final StringComparisonField categoryField = new StringComparisonField(ByteStringDecoder.decode(new byte[]{}), this);
    private final StringComparisonField importanceField = new StringComparisonField(ByteStringDecoder.decode(new byte[]{}), this);
    private final EnumComparisonField kindField = new EnumComparisonField(b.p(SearchItemType.class), ByteStringDecoder.decode(new byte[]{}), this);
    private final BoolComparisonField hasAttachmentField = new BoolComparisonField(ByteStringDecoder.decode(new byte[]{}), this);
    private final BoolComparisonField isFlaggedField = new BoolComparisonField(ByteStringDecoder.decode(new byte[]{}), this);
    private final BoolComparisonField isReadField = new BoolComparisonField(ByteStringDecoder.decode(new byte[]{}), this);
    private final IntComparisonField sizeField = new IntComparisonField(ByteStringDecoder.decode(new byte[]{}), this);
    

    public final StringComparisonField getAttachment()
    {
        return attachmentField;
    }

    public final StringComparisonField getParticipants()
    {
    	return participantsField;
    }

    public final StringComparisonField getCategory()
    {
        return categoryField;
    }

    public final StringComparisonField getImportance()
    {
        return importanceField;
    }

    public final EnumComparisonField getKind()
    {
        return kindField;
    }

    public final BoolComparisonField hasAttachment()
    {
        return hasAttachmentField;
    }

    public final BoolComparisonField getIsflagged()
    {
        return isFlaggedField;
    }

    public final BoolComparisonField isRead()
    {
        return isReadField;
    }

    public final IntComparisonField getSize()
    {
    	return sizeField;
    }

    @Override
	public final MailQuery or(
    		MailQuery leftExpr,
    		MailQuery rightExpr)    	
    {
        if (leftExpr == null)
        {
            throw new e(ByteStringDecoder.decode(new byte[]{}));
        }

        if (rightExpr == null)
        {
            throw new e(ByteStringDecoder.decode(new byte[]{}));
        }

        ExchangeAdvancedSyntaxMailQuery qleft = b.a(leftExpr, ExchangeAdvancedSyntaxMailQuery.class);
        ExchangeAdvancedSyntaxMailQuery qright = b.a(rightExpr, ExchangeAdvancedSyntaxMailQuery.class);

        ExchangeAdvancedSyntaxMailQuery q;
        
        if (qleft != null && qright != null)
        {
            // An operand's query string is rewritten through the format unless both the r.b check
            // with "(" and the r.c check with ")" pass; setQueryString changes the caller's own
            // query object.
            if (!r.b(leftExpr.getQueryString(), "(") ||
                !r.c(leftExpr.getQueryString(), ")"))
            {
                leftExpr.setQueryString(r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{leftExpr.getQueryString()}));
            }

            if (!r.b(rightExpr.getQueryString(), "(") ||
                !r.c(rightExpr.getQueryString(), ")"))
            {
                rightExpr.setQueryString(r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{rightExpr.getQueryString()}));
            }

            // Both operands leave the filter list, so getQuery() counts only the combined query.
            this.getFilterQueries().removeItem(leftExpr);
            this.getFilterQueries().removeItem(rightExpr);

            q = new ExchangeAdvancedSyntaxMailQuery(r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{leftExpr.getQueryString(), rightExpr.getQueryString(), ""}));
        }
        else
        {
            // An operand that is not of the advanced type is rewrapped from its query string; the
            // recursive call then sees two advanced queries and takes the first branch.
            if (qleft == null)
            {
                qleft = new ExchangeAdvancedSyntaxMailQuery(leftExpr.getQueryString(), false);
            }

            if (qright == null)
            {
                qright = new ExchangeAdvancedSyntaxMailQuery(rightExpr.getQueryString(), false);
            }
            
            this.getFilterQueries().removeItem(leftExpr);
            this.getFilterQueries().removeItem(rightExpr);

            q = (ExchangeAdvancedSyntaxMailQuery)or(qleft, qright);
        }

        // The containment check keeps a query from being added twice when or() returns one that is
        // already listed, as happens after the recursive call.
        if (!this.getFilterQueries().containsItem(q))
        {
            this.getFilterQueries().addItem(q);
        }

        return q;
    }
       
	@Override
	public final MailQuery getQuery()
	{
        // A null or empty filter list leaves nothing to combine, so F is thrown.
        if (this.getFilterQueries() == null ||
            this.getFilterQueries().size() == 0)
        {
            throw new F(ByteStringDecoder.decode(new byte[]{}));
        }

        String filterText = r.a;
        String logicalAnd = r.a;

        // A single filter is returned as it is when it already has the advanced type, and is
        // otherwise rewrapped from its query string.
        if (this.getFilterQueries().size() == 1)
        {
            return b.b(this.getFilterQueries().get_Item(0), ExchangeAdvancedSyntaxMailQuery.class)
                ? this.getFilterQueries().get_Item(0)
                : new ExchangeAdvancedSyntaxMailQuery(this.getFilterQueries().get_Item(0).getQueryString(), false);
        }
        else
        {
            for (MailQuery q : this.getFilterQueries())
            {
                // logicalAnd switches to "&" once r.a(filterText) is false, and that decides the
                // separator placed before each later filter.
                if (!r.a(filterText))
                {
                    logicalAnd = "&";
                }

                // q itself, not its getQueryString(), goes to the formatter, so its text comes
                // from the query object's own string conversion.
                filterText = r.a(filterText, r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{logicalAnd, q}));
            }

            // The joined text passes through one more format before it is wrapped as the final
            // query.
            filterText = r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{filterText});
            return new ExchangeAdvancedSyntaxMailQuery(filterText, false);
        }
	}
}
