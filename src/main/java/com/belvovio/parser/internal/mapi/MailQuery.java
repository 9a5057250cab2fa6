/*
 * Holds a query string and an optional sort string written as bracketed, quoted comparisons joined
 * by & or |. The public constructors check each string with isValid and then rewrite it with
 * normalize, while package constructors can skip checking or build a single comparison from its
 * parts through a format template. For output, parseTree turns the stored text into an XML
 * document in which a group element is created for each parenthesis level, fillNode sets field,
 * operator, option and value attributes on groups, and writeNodes emits the query element's
 * attributes and text. For input, readXml loads XML from an element's text and formatNode rebuilds
 * query text from the group subtree. Equality and hashing depend only on the query and sort
 * strings.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlDocument;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.mapi.internal.xml.NodeAttribute;
import com.belvovio.parser.internal.mapi.internal.xml.Schema;
import com.belvovio.parser.internal.mapi.internal.xml.XmlReader2;
import com.belvovio.parser.internal.mapi.internal.xml.XmlWriter;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

import java.util.Map;

/**
 * Represents MAPI query object. Use it to search and sort objects in a mail storage.

 Note that only limited set of MAPI query and order by clause features are supported.
 */
public class MailQuery 
{
    /**
     * Query text: normalized when built with validation, kept verbatim otherwise, and left null
     * when a validating constructor received no query text.
     */
    private String query;
    /**
     * Sort clause, checked, normalized and serialized by the same routines as the query.
     */
    private String orderBy;
    /**
     * Extra settings that only the package constructor sets; they are stored unchecked and take no
     * part in equality.
     */
    private Map<String, Object> options;
    /**
     * Prefix that parseTree looks for at the start of the text; the word after it becomes an
     * attribute of the root query element.
     */
    private static final String leadingKeyword = StringDecoder.decode(new byte[]{});
    /**
     * Three-slot template filled with field, operator and value in that order, both by the
     * comparison constructor and by formatNode, so both produce the same text shape.
     */
    private static final String comparisonTemplate = StringDecoder.decode(new byte[]{});
    /**
     * Four-slot variant of the comparison template whose last slot receives the parameters
     * argument.
     */
    private static final String comparisonTemplateWithParams = StringDecoder.decode(new byte[]{});
    /**
     * Two-entry lookup used by fillNode: an option key at index 0 becomes primaryOption, one at
     * index 1 becomes secondaryOption, and any other key is dropped.
     */
    private static final GuidTable operatorIndex = new GuidTable(
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    
    /**
     *  Creates {@link MailQuery} instance from query string.
     *  @param queryString string that will be converted to MailQuery instance.
     */
    public MailQuery(String queryString) {
        // Validation is on, so an ill-formed query throws instead of being stored.
        this(queryString, true);
    }

    /**
     * Creates {@link MailQuery} instance from query and sort clause strings.
     * 
     * @param queryString
     * MAPI query string
     * @param orderByString
     * Order by string
     */
    public MailQuery(String queryString, String orderByString) {
        this(queryString, orderByString, true);
    }

    MailQuery() {
    }

    MailQuery(String queryString, boolean validate) {
        this(queryString, (String) null, validate);
    }

    MailQuery(String queryString, String orderByString, boolean validate) {
        this(queryString, orderByString, null, validate);
    }

    MailQuery(String queryString, String orderByString, Map<String, Object> options,
              boolean validate) {
        // At least one of query, sort string or a non-empty options map must be present, so an
        // instance holding only options is allowed.
        if (StringHelper.isNullOrEmpty(queryString) && StringHelper.isNullOrEmpty(orderByString) && (options == null || options.size() == 0))
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        this.options = options;
        // With validation, each non-empty string must pass isValid before normalize rewrites it;
        // an empty string is skipped and its field stays null.
        if (validate) {
            if (!StringHelper.isNullOrEmpty(queryString)) {
                if (!isValid(queryString)) {
                    throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
                }
                this.query = normalize(queryString);
            }
            if (!StringHelper.isNullOrEmpty(orderByString)) {
                if (!isValid(orderByString)) {
                    throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
                }
                this.orderBy = normalize(orderByString);
            }
        } else {
            // Without validation both strings are stored exactly as given, empty ones included,
            // and later serialization works on them unchanged.
            this.query = queryString;
            this.orderBy = orderByString;
        }
    }

    /**
     * Builds one comparison from its parts; the value is not checked and may be null, and the
     * result never passes through isValid or normalize.
     */
    MailQuery(String fieldName, String value, String comparsionOperator) {
        if (StringHelper.isNullOrEmpty(fieldName))
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(comparsionOperator))
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        // For field a, operator = and value b, the three arguments fill the template slots in that
        // order, the same order formatNode uses when it rebuilds a leaf.
        query = StringHelper.format(comparisonTemplate, new Object[]{ fieldName, comparsionOperator,
                value });
    }

    MailQuery(String fieldName, String value, String comparsionOperator,
              String parameters) {
        if (StringHelper.isNullOrEmpty(fieldName))
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(comparsionOperator))
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        // The parameters argument goes unchecked into the fourth slot.
        query = StringHelper.format(comparisonTemplateWithParams, new Object[]{ fieldName,
                comparsionOperator, value, parameters });
    }

    public final Schema getSchema() {
        return null;
    }

    void readXml(XmlReader2 reader) {
        if (reader == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        reader.moveToElement();
        // Only an element named like the query element is accepted; any other element throws
        // before its text is read.
        if (!ProtocolTokens.queryElement.equals(reader.getName())) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
        // The element's text is itself XML and is loaded as a separate document.
        String
                queryString =
                reader.readElementText();
        ConfigXmlDocument xmlDoc = new ConfigXmlDocument();
        xmlDoc.loadXml(queryString);
        // A path built from the query and group element names selects a group node, and formatNode
        // turns that subtree back into query text; only query is replaced and the sort string is
        // left untouched.
        query =
                StringHelper.trim(formatNode(xmlDoc.selectNode(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ ProtocolTokens.queryElement, ProtocolTokens.groupElement }))));
    }

    void writeXml(XmlWriter writer) {
        // With a null query, parseTree works on empty text and produces only the root element.
        writeNodes(writer, query);
    }

    void writeOrderBy(XmlWriter xmlWriter) {
        writeNodes(xmlWriter, orderBy);
    }

    private void writeNodes(XmlWriter xmlWriter, String str) {
        if (xmlWriter == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        // parseTree returns the whole document; the query element below it carries top-level
        // attributes, such as the leading keyword, and its text.
        ConfigXmlNode root = parseTree(str);
        if (root != null) {
            ConfigXmlNode queryNode = root.selectNode(ProtocolTokens.queryElement);
            for (NodeAttribute att : (Iterable<NodeAttribute>) queryNode.getAttributes()) {
                // Each attribute is written as a child element named after the attribute and
                // holding its value.
                xmlWriter.writeElementString(att.getName(), att.getValue());
            }
            // The element's text is written last, after all attribute elements.
            xmlWriter.writeNmToken(queryNode.getText());
        }
    }

    /**
     * Returns MAPI query string.
     * 
     * @return
     * MAPI query string.
     */
    String getQuery() {
        return query;
    }

    void setQuery(String value) {
        query = value;
    }

    /**
     * Returns sort string.
     * 
     * @return
     * Sort string in MAPI format.
     */
    public final String getOrderByString() {
        return orderBy;
    }

    Map<String, Object> getOptions() {
        return options;
    }

    /**
     * Compares the query and the sort string with StringHelper.equals; options are ignored, so two
     * queries that differ only in options are equal.
     */
    public final boolean equals(MailQuery other) {
        if (ObjectHelper.referenceEquals(null, other))
            return false;
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }
        return StringHelper.equals(getQuery(), other.getQuery()) &&
                StringHelper.equals(getOrderByString(),
                        other.getOrderByString());
    }

    /**
     * Serves as a hash function for a {@link MailQuery} object. 
     * 
     * 
     * @return A hash code for the current {@link MailQuery} object.
     */
    @Override
    public int hashCode() {
        // One constant for every instance keeps hashCode consistent with both equals methods,
        // since equal queries always share it.
        return 1;
    }

    /**
     * Convenient method to get string representation of MAPI query object.
     */
    @Override
    public String toString() {
        // Returns only the query text, which is null for an instance built with validation and
        // only a sort string.
        return query;
    }

    /**
     * Determines whether the specified {@link MailQuery} is equal to the current {@link MailQuery}. 
     * @param obj The {@link MailQuery} to compare with the current {@link MailQuery}. 
     * @return true if the specified {@link MailQuery} is equal to the current
     * {@link MailQuery}; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        MailQuery storageQuery = TypeHelper.as(obj, MailQuery.class);
        // A null from TypeHelper.as makes the result false; otherwise the typed overload decides.
        return storageQuery != null && equals(storageQuery);
    }

    /**
     * Checks the quote structure: each comparison is four unescaped quotes, 'field' op 'value',
     * comparisons are separated by & or |, and parentheses must balance. Example: ('a' = 'b')
     * opens count 1, quote 2 drops a, quote 3 checks =, quote 4 drops b, then ) brings count back
     * to 0 and countRest ends at 4, so the result is true.
     */
    static boolean isValid(String value) {
        Preconditions.requireNonNull(value,
                (StringDecoder.decode(new byte[]{})));
        // count tracks open parentheses, countRest counts unescaped quotes, and bufForValue
        // collects the text since the last quote that reset it.
        int count = 0, countRest = 0, ch = 0;
        TextBuilder2 bufForValue = new TextBuilder2();
        for (int i = 0; i < value.length(); ++i) {
            ch = value.charAt(i);
            switch (ch) {
                case '\'': {
                    // A doubled quote is an escaped quote: both characters are consumed and one
                    // quote goes into the buffer, without changing countRest.
                    if (i + 1 < value.length() && value.charAt(i + 1) == '\'') {
                        ++i;
                        bufForValue.append((char) ch);
                        break;
                    }
                    ++countRest;
                    // Quotes 2, 4, 6 and so on close a field or a value, and the quoted text is
                    // discarded.
                    if ((countRest != 0) && ((countRest % 2 == 0) || (countRest % 4 == 0))) {
                        bufForValue = new TextBuilder2(StringHelper.EMPTY);
                        break;
                    }
                    // Quotes 5, 9, 13 and so on open the next comparison; the text since quote 4,
                    // with parentheses removed and trimmed, must be exactly & or |. Quote 1 has
                    // nothing before it to check.
                    if (countRest != 1 && ((countRest - 1) % 4 == 0)) {
                        bufForValue.replace("(", StringHelper.EMPTY);
                        bufForValue.replace(")", StringHelper.EMPTY);
                        String temp = StringHelper.trim(bufForValue.toString());
                        if (!"&".equals(temp)
                                && !"|".equals(temp)) {
                            return false;
                        }
                        bufForValue = new TextBuilder2();
                        break;
                    }
                    // Quotes 3, 7, 11 and so on open a value; the text between field and value
                    // holds the operator and optional options, split by a separator into at most
                    // three pieces, where a third piece must be empty.
                    if (countRest != 1 && (countRest - 1) % 2 == 0) {
                        String[] temp = StringSplitter.split(
                                StringHelper.trim(bufForValue.toString()),
                                (StringDecoder.decode(new byte[]{})));
                        if (temp.length > 3)
                            return false;
                        if (temp.length == 3) {
                            if (StringHelper.equals(temp[2],
                                    StringHelper.EMPTY) == false)
                                return false;
                        }
                        String operator = StringHelper.trim(temp[0]);
                        // The operator must equal one of the ComparisonOperators constants or one
                        // of the literal symbols listed here.
                        if (!ComparisonOperators.equalOperator.equals(operator)
                                && !ComparisonOperators.matchOperator.equals(operator)
                                && !"=".equals(operator)
                                && !">".equals(operator)
                                && !">=".equals(operator)
                                && !"<".equals(operator)
                                && !"<=".equals(operator)
                                && !ComparisonOperators.notEqualOperator.equals(operator)
                                && !ComparisonOperators.notMatchOperator.equals(operator)
                                && !"!=".equals(operator)
                                && !ComparisonOperators.containsOperator.equals(operator)
                                && !ComparisonOperators.notContainsOperator.equals(operator))
                            return false;
                        // The second piece, trimmed, is the options text and is empty when there
                        // is no second piece.
                        String text = temp.length > 1 ? StringHelper.trim(
                                StringHelper.trimEnd(StringHelper.trimStart(temp[1], new char[]{ }), new char[]{ }))
                                : StringHelper.EMPTY;
                        // Options are allowed only with the equal and not-equal operators: they
                        // must parse, must contain primaryOption, and its value must match one of
                        // two fixed strings under the default code page. Any other operator
                        // followed by options fails.
                        if (StringHelper.isNullOrEmpty(text) == false
                                && ("=".equals(operator)
                                || ComparisonOperators.equalOperator.equals(operator)
                                || ComparisonOperators.notEqualOperator.equals(operator)
                                || "!=".equals(operator))) {
                            Dictionary<String, String> options = new Dictionary<String, String>();
                            if (parseOptions(text, options) == false)
                                return false;
                            if (options.containsKey(ProtocolTokens.primaryOption) == false)
                                return false;
                            String optionValue = options.get_Item(ProtocolTokens.primaryOption);
                            if (optionValue == null)
                                optionValue = StringHelper.EMPTY;
                            if (!StringHelper.equals(optionValue, (
                                            StringDecoder.decode(new byte[]{})),
                                    CodePageHelper2.getDefaultCodePage())
                                    && !StringHelper.equals(
                                    optionValue, (
                                            StringDecoder.decode(new byte[]{})),
                                    CodePageHelper2.getDefaultCodePage())) {
                                return false;
                            }
                        } else if (StringHelper.equals(text,
                                StringHelper.EMPTY) == false) {
                            return false;
                        }
                        bufForValue = new TextBuilder2();
                    }
                    break;
                }
                // Parentheses are counted wherever they occur, including inside quoted text, and
                // are never added to the buffer.
                case '(': {
                    ++count;
                    break;
                }
                case ')': {
                    // A closing parenthesis with no open one fails at once instead of waiting for
                    // the final balance check.
                    if (--count < 0)
                        return false;
                    break;
                }
                default:
                    bufForValue.append((char) ch);
                    break;
            }
        }
        // Parentheses must be balanced, and at least one complete four-quote comparison must exist
        // with no comparison left half-open. For example, six quotes give 6 % 4 = 2 and fail.
        return (count == 0) && (countRest != 0) && (countRest % 4 == 0);
    }

    private static boolean parseOptions(String value,
                                        Dictionary<String, String> options) {
        // Empty options text is valid and adds nothing.
        if (StringHelper.isNullOrEmpty(value))
            return true;
        String[] nodeNames = StringHelper.split(value,
                new char[]{ }, (short) 1);
        for (String item : nodeNames) {
            String[] values = StringHelper.split(StringHelper.trim(item),
                    new char[]{ }, (short) 1);
            // Each item must split into exactly two parts, key and value; otherwise parsing stops
            // with false and items added earlier remain in the dictionary.
            if (values.length != 2)
                return false;
            options.addItem(StringHelper.trim(values[0]),
                    StringHelper.trim(values[1]));
        }
        return true;
    }

    /**
     * Rebuilds the query from its parentheses, its & and | operators and each whole comparison
     * from its first to its fourth quote, dropping any other text outside comparisons. Example:
     * for ('a' = 'b'), quote 1 starts tempQuery, quote 4 makes it pending, and ) appends it
     * unchanged after (, giving ('a' = 'b').
     */
    static String normalize(String query) {
        String q = query;
        TextBuilder2 normalizedQuery = new TextBuilder2(StringHelper.EMPTY),
                tempQuery = new TextBuilder2(StringHelper.EMPTY);
        boolean valueStarted = false, fieldStarted = false;
        int apostropheCounter = 0;
        q = StringHelper.trim(q);
        // Text that does not both start with ( and end with ) is first passed through a format
        // template.
        if (!StringHelper.startsWith(q, "(")
                || !StringHelper.endsWith(q, ")")) {
            q = StringHelper.format(StringDecoder.decode(new byte[]{}), 
                            new Object[]{ q });
        }
        for (int i = 0; i < q.length(); ++i) {
            char letter = q.charAt(i);
            switch (letter) {
                case '\'': {
                    // An escaped quote pair is consumed in one step and adds a single quote
                    // character only while a comparison is being collected.
                    if (i + 1 < q.length() && q.charAt(i + 1) == '\'') {
                        ++i;
                        if (valueStarted == true && fieldStarted == false) {
                            tempQuery.append((char) letter);
                        }
                        break;
                    }
                    ++apostropheCounter;
                    if (valueStarted == true && fieldStarted == false) {
                        tempQuery.append(letter);
                    }
                    // Quotes 1, 5, 9 and so on start a comparison: tempQuery restarts with this
                    // quote and collects every character up to the fourth quote.
                    if (valueStarted == false && ((apostropheCounter - 1) % 4 == 0)) {
                        valueStarted = true;
                        tempQuery = new TextBuilder2(
                                AlphabetHelper.charToString(letter));
                    }
                    // Quotes 4, 8 and so on end the comparison; it stays pending through
                    // fieldStarted until an operator or a closing parenthesis flushes it.
                    if ((apostropheCounter != 0) && (apostropheCounter % 4 == 0)
                            && (valueStarted == true)) {
                        valueStarted = false;
                        fieldStarted = true;
                    }
                    break;
                }
                case '&':
                case '|': {
                    // A pending comparison is passed through a template before the operator itself
                    // is copied.
                    if (fieldStarted == true && valueStarted == false) {
                        normalizedQuery.append(
                                StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ tempQuery }));
                        fieldStarted = false;
                    }
                    normalizedQuery.append(letter);
                    break;
                }
                case '(': {
                    normalizedQuery.append(letter);
                    break;
                }
                case ')': {
                    if (fieldStarted == true && valueStarted == false) {
                        // At a closing parenthesis, a pending comparison is templated when it
                        // follows an operator and appended unchanged otherwise.
                        if (StringHelper.endsWith(normalizedQuery.toString(),
                                "&")
                                || StringHelper
                                .endsWith(normalizedQuery.toString(),
                                        "|")) {
                            normalizedQuery.append(
                                    StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ tempQuery }));
                        } else {
                            normalizedQuery.append((Object) tempQuery);
                        }
                        fieldStarted = false;
                    }
                    normalizedQuery.append(letter);
                    break;
                }
                default: {
                    if (valueStarted == true && fieldStarted == false) {
                        tempQuery.append(letter);
                    }
                    break;
                }
            }
        }
        // A comparison still pending at the end is emitted only when the output is empty or ends
        // with an operator.
        if (fieldStarted == true && valueStarted == false
                && (StringHelper.equals(normalizedQuery.toString(),
                StringHelper.EMPTY)
                || StringHelper.endsWith(normalizedQuery.toString(),
                "&")
                || StringHelper.endsWith(normalizedQuery.toString(),
                "|"))) {
            normalizedQuery.append(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ tempQuery }));
        }
        return normalizedQuery.toString();
    }

    /**
     * Walks the text once, opening a group element for each unquoted ( and closing it at ), so
     * nesting in the text becomes nesting in the XML tree.
     */
    private ConfigXmlNode parseTree(String query) {
        ConfigXmlDocument document = new ConfigXmlDocument();
        document.addNamespace(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringHelper.EMPTY);

        ConfigXmlNode queryNode = document.appendChild(document.createElement(ProtocolTokens.queryElement));
        ConfigXmlNode parent = queryNode;
        TextBuilder2 node = new TextBuilder2(StringHelper.EMPTY);
        boolean value = false;
        int startIndex = 0;
        String q = query;
        q = q == null ? StringHelper.EMPTY : q;
        if (StringHelper.startsWith(q, leadingKeyword)) {
            // The token after the first space is taken as the keyword's value.
            String keywordValue = StringHelper.split(q, ' ')[1];

            NodeAttribute keywordAttribute = document.createAttribute(leadingKeyword);
            keywordAttribute.setValue(keywordValue);
            queryNode.getAttributes().add(keywordAttribute);
            // skip the keyword, its value and the two separating spaces
            startIndex =
                    leadingKeyword.length()
                            + keywordValue.length() + 2;
        }
        int c = 0;
        int ignore = 0;

        for (int i = 0; i < q.length(); ++i) {
            char letter = (char) q.charAt(i);
            // c advances in step with i, so this skips the first startIndex characters.
            if (c++ < startIndex)
                continue;
            switch (letter) {
                case '\'': {
                    ++ignore;
                    // Outside a value, any quote that is not the last character opens one; inside
                    // a value, a quote closes it only when isClosingQuote agrees, and ignore
                    // restarts from zero after a close.
                    if (value == false && i + 1 < q.length() || value == true
                            && isClosingQuote(q, i, ignore)) {
                        value = value ? false : true;
                        if (!value)
                            ignore = 0;
                    }
                    // Quotes stay in the buffer so that fillNode can later split field, operator
                    // and value by them.
                    node.append((char) letter);
                    break;
                }
                case '(': {
                    if (value == false) {
                        // An unquoted ( opens a new group child and descends into it.
                        if (parent != null)
                            parent = parent.appendChild(document.createElement(ProtocolTokens.groupElement));
                    } else {
                        node.append((char) letter);
                    }
                    break;
                }
                case ')': {
                    if (value == false) {
                        if (parent != null) {
                            // The text gathered since the last close becomes the comparison
                            // attributes of the current node, and parent then climbs one level.
                            fillNode(parent,
                                    document, StringHelper.trim(node.toString()));
                            parent = parent.getParent();
                        }
                        node = new TextBuilder2(StringHelper.EMPTY);
                    } else {
                        node.append((char) letter);
                    }
                    break;
                }
                case '&':
                case '|': {
                    if (value == false) {
                        if (parent != null && parent.getAttributes() != null) {
                            // & stores andValue as the logical operator, and | stores the other
                            // literal, which formatNode maps back to |.
                            parent.getAttributes().add(document.createAttribute(
                                    ProtocolTokens.logicalOperatorAttribute))
                                    .setValue(letter == '&' ? ProtocolTokens.andValue
                                    : "");
                        }
                    } else {
                        node.append((char) letter);
                    }
                    break;
                }
                default: {
                    node.append((char) letter);
                    break;
                }
            }
        }
        // Returns the document rather than the query element; writeNodes selects the query element
        // from it.
        return document;
    }

    /**
     * Decides whether a quote inside a value ends it. Example for 'it''s': the first quote of the
     * pair sees a quote next and returns false, the second sees a quote before it with counter 3,
     * which is odd, and returns false, and the quote after s has no quote before it and returns
     * true.
     */
    private boolean isClosingQuote(String q, int index, int counter) {
        if (index + 1 >= q.length()) {
            return true;
        }
        if (index + 1 < q.length() && q.charAt(index + 1) == '\'') {
            return false;
        }
        if (q.charAt(index - 1) != '\'') {
            return true;
        }
        if (index - 1 >= 0 && q.charAt(index - 1) == '\'' && counter % 2 == 0) {
            return true;
        }
        return false;
    }

    /**
     * Splits a leaf's text at unescaped quotes into field, operator text and value, then stores
     * them as attributes on the node. Example: 'subject' = 'hi' yields the parameters subject, =
     * and hi.
     */
    private void fillNode(ConfigXmlNode node, ConfigXmlDocument document, String query) {
        String key = ProtocolTokens.fieldAttribute;
        if (node == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (document == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(query))
            return;
        List<String> parameters = new List<String>();
        TextBuilder2 parts = new TextBuilder2();
        boolean value = false;
        for (int i = 0; i < query.length(); ++i) {
            char letter = query.charAt(i);
            if (letter == '\'') {
                // a doubled quote inside a value stands for one quote character
                if (i + 1 >= query.length() || query.charAt(i + 1) != '\'' || value == false) {
                    // Each toggling quote emits the trimmed text collected so far as a parameter,
                    // skipping empty text, and starts a fresh part.
                    value = value ? false : true;
                    String option = StringHelper.trim(parts.toString());
                    if (StringHelper.isNullOrEmpty(option) == false)
                        parameters.addItem(option);
                    parts.setLength(0);
                    continue;
                }
                // Skips the second quote of an escaped pair so that only one quote is appended to
                // the value.
                ++i;
            }
            parts.append(letter);
        }

        String[] attrValues = (String[]) parameters.toArray(new String[0]);

        if (node.getAttributes() == null)
            return;

        NodeAttribute att = node.getAttributes().add(document.createAttribute(
                key));

        key = ProtocolTokens.operatorAttribute;


        // The first two parameters are read unconditionally, so the text must contain at least a
        // field and the operator text that follows it.
        att.setValue(attrValues[0]);

        att = node.getAttributes().add(document.createAttribute(
                key));

        // The operator text is split once: its first piece is the operator and any remainder is
        // options text.
        String[] vals = StringHelper.split(StringHelper.trim(attrValues[1]),
                new char[]{ }, (short) 1);

        att.setValue(StringHelper.trim(vals[0]));
        if (vals.length > 1) {

            Dictionary<String, String> par =
                    new Dictionary<String, String>();
            parseOptions(StringHelper.trim(vals[1]), par);

            for (KeyValuePair<String , String > pair : (Iterable<KeyValuePair<String ,String >>) par) {
                // Option keys are matched against the lookup table; index 0 maps to primaryOption,
                // index 1 maps to secondaryOption, and other keys are skipped.
                switch (operatorIndex.indexOf(pair.getKey())) {
                    case 0:
                        key = ProtocolTokens.primaryOption;
                        node.getAttributes().add(document.createAttribute(key)).setValue(pair.getValue());
                        break;
                    case 1:
                        key = ProtocolTokens.secondaryOption;
                        node.getAttributes().add(document.createAttribute(key))
                                .setValue(pair.getValue());
                        break;
                }

            }
        }
        key = ProtocolTokens.valueAttribute;
        // Exactly two parameters means the value was empty quotes, as in 'x' = '', where the
        // second quote of the pair toggles at the end and emits nothing, so the value becomes
        // empty.
        node.getAttributes().add(document.createAttribute(key)).setValue(attrValues.length !=
                2 ? attrValues[2] : StringHelper.EMPTY);
    }

    /**
     * Rebuilds query text from a node recursively: a group with a logical operator joins its
     * children's text, a node with a field attribute becomes one comparison, and any other node
     * yields empty text.
     */
    private String formatNode(ConfigXmlNode node) {
        if (node == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        String nodeStr = StringHelper.EMPTY;
        TextBuilder2 textNode = new TextBuilder2();
        if (node.getAttributes() == null)
            return nodeStr;
        if (node.getAttributes().getAttribute(ProtocolTokens.logicalOperatorAttribute) != null) {
            String condition = node.getAttributes().getAttribute(ProtocolTokens.logicalOperatorAttribute).getValue();
            textNode.append("(");

            // andValue maps to & and the empty literal to |; any other value leaves the group with
            // only its opening parenthesis.
            if (ProtocolTokens.andValue.equals(condition) || "".equals(condition)) {
                String operator = ProtocolTokens.andValue.equals(condition) ? "&"
                        : "|";

                for (ConfigXmlNode item : (Iterable<ConfigXmlNode>) node.getChildNodes()) {
                    // The first child follows ( directly, and each later child is prefixed with
                    // the operator through a template.
                    if ("(".equals(textNode.toString()))
                        textNode.append(formatNode(item));
                    else
                        textNode.append(StringHelper.format(
                                StringDecoder.decode(new byte[]{}),
                                new Object[]{ operator, formatNode(item) }));
                }
            }

            // The collected group text is trimmed and passed through one more template.
            nodeStr = StringHelper.format(StringDecoder.decode(new byte[]{}), 
                            new Object[]{ StringHelper.trim(textNode.toString()) });
        } else if (node.getAttributes().getAttribute(ProtocolTokens.fieldAttribute) != null) {
            String left = StringHelper.EMPTY, op = StringHelper.EMPTY, right = StringHelper.EMPTY;

            if (node.getAttributes().getAttribute(ProtocolTokens.fieldAttribute) != null)
                left = node.getAttributes().getAttribute(ProtocolTokens.fieldAttribute).getValue();
            if (node.getAttributes().getAttribute(ProtocolTokens.operatorAttribute) != null)
                op = node.getAttributes().getAttribute(ProtocolTokens.operatorAttribute).getValue();
            if (node.getAttributes().getAttribute(ProtocolTokens.valueAttribute) != null)
                right = node.getAttributes().getAttribute(ProtocolTokens.valueAttribute).getValue();
            // A leaf uses the same three-slot comparison template as the comparison constructor,
            // with any missing attribute left empty.
            String template = StringHelper.format(comparisonTemplate, new Object[]{ left,
                    op, right });
            nodeStr =
                    StringHelper.concat(nodeStr, StringHelper.format(
                            StringDecoder.decode(new byte[]{}), 
                            new Object[]{ template }));
        }

        return nodeStr;
    }
}
