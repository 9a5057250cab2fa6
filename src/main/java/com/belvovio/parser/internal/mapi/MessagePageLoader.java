/*
 * Loads one page of message summaries, filtered and ordered by an optional MailQuery. It extends
 * the collection loader with a query string built from PageInfo offsets and a filter translated
 * through two static lookup maps. fetchPage executes the request, parses the result with the
 * inherited parseData, then reads the total count and the next link to build a
 * GraphMessagePageInfo. Both maps are built once when the class loads and are only read
 * afterwards.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.core.mail.mapi.system.DateTime;

import java.util.HashMap;
import java.util.Map;

class MessagePageLoader extends MessageInfoCollectionLoader
{
    private final PageInfo pageInfo;
    private final MailQuery query;
    /**
     * Only terms whose property name is a key here are kept by buildFilter; every other term is
     * dropped.
     */
    private static final Map<String, String> propertyNames = MessagePageLoader.buildPropertyNameMap();
    private static final Map<String, String> operatorNames = MessagePageLoader.buildOperatorMap();

    public MessagePageLoader(LoaderContext context, String url, PageInfo pageInfo, MailQuery query)
    {
        super(context, url);
        this.pageInfo = pageInfo;
        this.query = query;
    }

    private static Map<String, String> buildPropertyNameMap()
    {
        Map<String, String> values = new HashMap<String, String>();
        values.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        values.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        values.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        values.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        values.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        values.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        return values;
    }
    private static Map<String, String> buildOperatorMap()
    {
        Map<String, String> values = new HashMap<String, String>();
        // Six comparison symbols plus two further entries map to request operators; a term whose
        // operator is missing from this map is skipped.
        values.put("=", StringDecoder.decode(new byte[]{}));
        values.put("!=", StringDecoder.decode(new byte[]{}));
        values.put("<=", StringDecoder.decode(new byte[]{}));
        values.put("<", StringDecoder.decode(new byte[]{}));
        values.put(">=", StringDecoder.decode(new byte[]{}));
        values.put(">", StringDecoder.decode(new byte[]{}));
        values.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        values.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        return values;
    }

    private static String formatValue(String propertyName, String value)
    {
        String result;
        // There are three cases. Two special values are lower-cased. A field whose name contains a
        // marker is parsed as a date and reformatted. Anything else is single-quoted with spaces
        // turned into '+', so hello world becomes 'hello+world'.
        if (value.equals(StringDecoder.decode(new byte[]{})) || value.equals(StringDecoder.decode(new byte[]{})))
        {
            result = value.toLowerCase();
        }
        else if (propertyName.contains(StringDecoder.decode(new byte[]{})))
        {
            result = DateTime.parse(value).toString(StringDecoder.decode(new byte[]{}));
        }
        else
        {
            result = "'" + value.replace(" ", "+") + "'";
        }
        return result;
    }

    protected static String buildFilter(MailQuery query)
    {
        StringBuilder filter = new StringBuilder();

        // A null query yields no filter text, and so an empty result.
        String inputFilter = query == null ? "" : query.getFilterString();

        if (inputFilter != null && !inputFilter.isEmpty())
        {
            // Terms are split on '&' only. Each term loses its quotes and parentheses and is split
            // at its first two spaces, so Name = 'a b' gives three parts with a b as the value,
            // which formatValue later quotes as 'a+b'.
            String[] filters = inputFilter.split("&");

            for (String f : filters)
            {
                String[] terms = f.replace("'", "").replace("(", "").replace(")", "").trim().split(" ", 3);

                // Terms with fewer than three parts, an unmapped name or an unmapped operator are
                // silently skipped.
                if (terms.length == 3)
                {
                    if (MessagePageLoader.propertyNames.containsKey(terms[0]))
                    {
                        String field = MessagePageLoader.propertyNames.get(terms[0]);
                        if (MessagePageLoader.operatorNames.containsKey(terms[1]))
                        {
                            String operatorName = MessagePageLoader.operatorNames.get(terms[1]);

                            // The joining text is written before every kept term except the first.
                            if (filter.length() > 0)
                                filter.append(StringDecoder.decode(new byte[]{}));
                            DateTime date;
                            String value = MessagePageLoader.formatValue(field, terms[2]);

                            // For example, an equality on the 5th produces a lower bound of the
                            // 5th and an upper bound of the 6th, as computed by addDays(1.0).
                            if (field.contains(StringDecoder.decode(new byte[]{})) && operatorName.equals(StringDecoder.decode(new byte[]{})))
                            {
                                // An equality on a date becomes a range covering that whole day
                                date = DateTime.parse(value).addDays(1.0);

                                filter.append(field)
                                        .append(StringDecoder.decode(new byte[]{})).append(value)
                                        .append(StringDecoder.decode(new byte[]{})).append(field)
                                        .append(StringDecoder.decode(new byte[]{})).append(date.toString(StringDecoder.decode(new byte[]{})));
                            }
                            else
                            {
                                // Operators ending with a marker are written in call form, such as
                                // op(field,value); all others are written infix as field,
                                // operator, value.
                                if (operatorName.endsWith(StringDecoder.decode(new byte[]{})))
                                {
                                    filter.append(operatorName).append("(").append(field).append(",").append(value).append(")");
                                }
                                else
                                    filter.append(field).append(operatorName).append(value);
                            }
                        }
                    }
                }
            }

            // The prefix is inserted only when at least one term survived, so a query whose terms
            // all fail returns an empty string.
            if (filter.length() > 0)
                filter.insert(0, StringDecoder.decode(new byte[]{}));

            return filter.toString();
        }
        return "";
    }

    @Override
    protected String getQueryString()
    {
        // The first number is the page offset times the items per page, so offset 2 with 25 per
        // page gives 50. The second number is the page size of 25.
        int pageSize = this.pageInfo.getPageOffset() * this.pageInfo.getItemsPerPage();
        int pageCount = this.pageInfo.getItemsPerPage();
        String filter = buildFilter(this.query);
        String orderBy = this.query == null ? "" : this.query.getOrderByString();
        String order = "";

        // Order text is detected by substring. When both markers are present the fragments are
        // concatenated, with the descending part first.
        boolean hasDescending = orderBy != null && orderBy.contains(StringDecoder.decode(new byte[]{}));
        boolean hasAscending = orderBy != null && orderBy.contains(StringDecoder.decode(new byte[]{}));

        if (hasDescending) order = StringDecoder.decode(new byte[]{});
        if (hasAscending)
        {
            if (order.equals(""))
            {
                order = StringDecoder.decode(new byte[]{});
            }
            else order = order + StringDecoder.decode(new byte[]{});
        }

        // The query string is built in this order: offset number, page size, filter, order. An
        // empty filter or order simply adds nothing.
        return StringDecoder.decode(new byte[]{}) + pageSize + StringDecoder.decode(new byte[]{}) + pageCount + StringDecoder.decode(new byte[]{}) + filter + order;
    }
    protected int readTotalCount(PropertyBag bag)
    {
        // A missing count key returns 0, which fetchPage treats as unknown.
        if (bag.containsKey(StringDecoder.decode(new byte[]{})))
        {
            return bag.getInt(StringDecoder.decode(new byte[]{}));
        }

        return 0;
    }

    public GraphMessagePageInfo fetchPage()
    {
        // fetchPage builds and executes the request itself and parses the whole JSON. parseData
        // fills the result before its size is read below.
        String json = this.executeRequest(this.createRequest());
        PropertyBag bag = new PropertyBag(json);

        this.parseData(bag);

        int count = readTotalCount(bag);
        // A zero count, including a missing key, falls back to the total already held in PageInfo.
        if (count == 0)
        {
            count = this.pageInfo.getTotalCount();
        }

        // With no next link this is the last page. On an earlier page a short result lowers
        // itemsCount, so 25 per page with 20 returned gives 20. On the last page itemsCount stays
        // at the configured page size.
        boolean lastPage = this.getNextLink(bag) == null;
        int itemsCount = this.pageInfo.getItemsPerPage();
        if (!lastPage && this.pageInfo.getItemsPerPage() > this.getResult().size())
            itemsCount = this.getResult().size();

        GraphMessagePageInfo pageInfo = new GraphMessagePageInfo(
                count,
                itemsCount,
                this.pageInfo.getPageOffset(),
                lastPage);

        pageInfo.setItems(this.getResult());
        return pageInfo;
    }
}
