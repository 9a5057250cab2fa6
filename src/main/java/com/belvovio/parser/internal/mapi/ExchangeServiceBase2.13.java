package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.globalization.calendar.DateTimeFormatInfo;
import com.belvovio.parser.internal.threading2.ManualResetEvent2;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlDocument;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.mapi.internal.xml.XmlWriter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AndType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FieldOrderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FindItemParentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ObjectFactory;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.OrType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RestrictionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SortDirectionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import java.util.Iterator;

abstract class ExchangeServiceBase2 extends EWSClient {
    private ExchangeMailboxInfo mailboxInfo;
    protected String userName, password;
    protected String serverUrl;
    protected boolean connected;
    protected ServerVersionInfo serverVersion;
    TimeZoneDefinitionType timeZone;
    String changeKey, itemFormat;
    protected Dictionary<String, Integer> fieldIndexes;
    protected ManualResetEvent2 lock = new ManualResetEvent2(false);

    private Dictionary<String, UnindexedFieldURIType> fieldUris = createFieldUriMap();

    private FindItemParentType executeFindItem(FindItemType query)
    {
        // search mails
        FindItemResponseType findItemResponse = getServiceClient().findItem(query);

        if (findItemResponse.getResponseMessages().getItems() == null || findItemResponse.getResponseMessages().getItems().size() < 1)
        {
            return null;
        }

        // determine result
        FindItemResponseMessageType frit = (FindItemResponseMessageType) findItemResponse.getResponseMessages().getItems().get(0);
        if (frit.getResponseClass() != ResponseClassType.SUCCESS)
        {
            throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { frit.getResponseCode(), frit.getMessageText() }));
        }

        // check mails found
        if (frit.getRootFolder() == null || frit.getRootFolder().getItems() == null)
        {
            return null;
        }

        return frit.getRootFolder();
    }

    private ItemType[] extractItems(FindItemParentType items)
    {
        ItemType[] realItems = items.getItems().getItems();
        if (null == realItems)
        {
            realItems = new ItemType[0];
        }

        return realItems;
    }

    private static final PathToUnindexedFieldType messageIsReadPath = createFieldPath(UnindexedFieldURIType.MESSAGE_IS_READ);
    private static final PathToUnindexedFieldType itemIsDraftPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_DRAFT);

    private List<FieldOrderType> buildSortOrders(MailQuery query)
    {
        String rootName = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { ProtocolTokens.rootElement, ProtocolTokens.conditionElement });

        ConfigXmlDocument xdoc = new ConfigXmlDocument();
        MemoryStream ms = new MemoryStream();
        try
        {
            XmlWriter xw = XmlWriter.create(ms);

            xw.writeStartElementName(ProtocolTokens.rootElement);
            query.writeSortOrderXml(xw);

            xw.writeStartDocument();
            xw.flush();

            ms.seek(0L, 0);
            xdoc.load(ms);
            xw.close();
        }
        finally
        {
            if (ms != null)
            {
                ms.dispose();
            }
        }

        ConfigXmlNode root = xdoc.selectSingleNode(rootName);
        return convertSortOrders(root);
    }

    private List<FieldOrderType> convertSortOrders(ConfigXmlNode conditionNode)
    {
        if (conditionNode == null)
        {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        List<FieldOrderType> expressions = new List<FieldOrderType>();

        if (conditionNode.getAttributes() != null)
        {
            if (conditionNode.getAttributes().getNamedItem(ProtocolTokens.typeAttribute) != null)
            {
                String nodeType = conditionNode.getAttributes().getNamedItem(ProtocolTokens.typeAttribute).getValue();

                switch (guidTable.itemIndex(nodeType))
                {
                    case 11:
                        for (Iterator n = conditionNode.getChildNodes().iterator(); n.hasNext(); )
                        {
                            expressions.addRange(convertSortOrders((ConfigXmlNode) n.next()));
                        }
                        break;

                    case 10:
                        for (Iterator n = conditionNode.getChildNodes().iterator(); n.hasNext(); )
                        {
                            expressions.addRange(convertSortOrders((ConfigXmlNode) n.next()));
                        }
                        break;

                    default:
                        break;
                }
            }
            else if (conditionNode.getAttributes().getNamedItem(ProtocolTokens.propertyAttribute) != null)
            {
                PropertyComparison comparison = parseCondition(conditionNode);

                if (StringHelper.areEqual(comparison.getOperator(), ConstantValues.orderOperator))
                {
                    FieldOrderType out = new FieldOrderType();

                    if (StringHelper.areEqual(StringHelper.toLower(comparison.getValue15()), ByteStringDecoder.decode(new byte[]{})))
                    {
                        out.setOrder(SortDirectionType.ASCENDING);
                    }
                    else
                    {
                        out.setOrder(SortDirectionType.DESCENDING);
                    }

                    PathToUnindexedFieldType path = new PathToUnindexedFieldType();
                    path.setFieldURI(fieldUris.get_Item(comparison.getDescriptorText()));
                    out.setPath(ObjectFactory.getFactoryPath(path));

                    expressions.addItem(out);
                    return expressions;
                }
            }
        }

        return expressions;
    }

    protected RestrictionType buildRestriction(MailQuery query)
    {
        String rootName = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { ProtocolTokens.rootElement, ProtocolTokens.conditionElement });

        RestrictionType searchFilter = new RestrictionType();
        ConfigXmlDocument xdoc = new ConfigXmlDocument();
        MemoryStream ms = new MemoryStream();
        try
        {
            XmlWriter xw = XmlWriter.create(ms);

            xw.writeStartElementName(ProtocolTokens.rootElement);
            query.writeXml(xw);

            xw.writeStartDocument();
            xw.flush();

            ms.seek(0L, 0);
            xdoc.load(ms);
            xw.close();
        }
        finally
        {
            if (ms != null)
            {
                ms.dispose();
            }
        }

        ConfigXmlNode root = xdoc.selectSingleNode(rootName);

        searchFilter.setItem(convertExpression(root));
        return searchFilter;
    }

    private SearchExpressionType convertExpression(ConfigXmlNode conditionNode)
    {
        if (conditionNode == null)
        {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        SearchExpressionType expression = null;

        if (conditionNode.getAttributes() != null)
        {
            if (conditionNode.getAttributes().getNamedItem(ProtocolTokens.typeAttribute) != null)
            {
                String nodeType = conditionNode.getAttributes().getNamedItem(ProtocolTokens.typeAttribute).getValue();
                List<SearchExpressionType> expressions = new List<SearchExpressionType>();

                if (ProtocolTokens.andType.equals(nodeType))
                {
                    expression = new AndType();

                    for (Iterator n = conditionNode.getChildNodes().iterator(); n.hasNext(); )
                    {
                        expressions.addItem(convertExpression((ConfigXmlNode) n.next()));
                    }

                    ((AndType) expression).setItems((SearchExpressionType[]) expressions.toArray(new SearchExpressionType[0]));
                }

                if ("".equals(nodeType))
                {
                    expression = new OrType();

                    for (Iterator n = conditionNode.getChildNodes().iterator(); n.hasNext(); )
                    {
                        expressions.addItem(convertExpression((ConfigXmlNode) n.next()));
                    }

                    ((OrType) expression).setItems((SearchExpressionType[]) expressions.toArray(new SearchExpressionType[0]));
                }
            }
            else if (conditionNode.getAttributes().getNamedItem(ProtocolTokens.propertyAttribute) != null)
            {
                expression = createSimpleExpression(conditionNode);
                if (expression == null)
                {
                    throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
                }
            }
        }

        return expression;
    }

    private Dictionary<String, UnindexedFieldURIType> createFieldUriMap()
    {
        Dictionary<String, UnindexedFieldURIType> fieldMap = new Dictionary<String, UnindexedFieldURIType>();
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_START_TIME_ZONE_ID);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_END_TIME_ZONE_ID);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_LOCATION);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.MESSAGE_INTERNET_MESSAGE_ID);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.MESSAGE_FROM);
        fieldMap.addItem("", UnindexedFieldURIType.ITEM_DISPLAY_TO);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_BODY);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.MESSAGE_BCC_RECIPIENTS);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_BODY);
        fieldMap.addItem("", UnindexedFieldURIType.ITEM_DISPLAY_CC);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_SUBJECT);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_ITEM_CLASS);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_START);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_ORIGINAL_START);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_END);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_DATE_TIME_RECEIVED);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_DATE_TIME_SENT);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_SIZE);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_IS_RECURRING);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_IS_CANCELLED);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_IS_ORGANIZER);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_IS_ALL_DAY_EVENT);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.CALENDAR_IS_MEETING);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.MESSAGE_IS_READ);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_HAS_ATTACHMENTS);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.ITEM_IS_SUBMITTED);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.TASK_STATUS);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.PERSONA_DISPLAY_NAME);
        fieldMap.addItem(ByteStringDecoder.decode(new byte[]{}), UnindexedFieldURIType.PERSONA_CREATION_TIME);
        return fieldMap;
    }

    private SearchExpressionType createSimpleExpression(ConfigXmlNode conditionNode)
    {
        if (conditionNode == null)
        {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        PropertyComparison comparison = parseCondition(conditionNode);
        if (comparison == null || StringHelper.isNullOrEmpty(comparison.getDescriptorText()) || StringHelper.isNullOrEmpty(comparison.getOperator()))
        {
            return null;
        }

        switch (guidTable.itemIndex(comparison.getDescriptorText()))
        {
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 52:

                {
                    PathToUnindexedFieldType path = new PathToUnindexedFieldType();
                    path.setFieldURI(fieldUris.get_Item(comparison.getDescriptorText()));
                    return buildContainsExpression(path, comparison);
                }
            case 23:

                {
                    SearchExpressionType[] expressions = new SearchExpressionType[2];

                    expressions[0] = buildContainsExpression(createExtendedFieldPath(KnownPropertyList.SENDER_NAME), comparison);
                    expressions[1] = buildContainsExpression(createExtendedFieldPath(KnownPropertyList.SENDER_EMAIL_ADDRESS), comparison);

                    OrType expr = new OrType();
                    expr.setItems(expressions);
                    return expr;
                }
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 51:

                {
                    PathToUnindexedFieldType path = new PathToUnindexedFieldType();
                    path.setFieldURI(fieldUris.get_Item(comparison.getDescriptorText()));

                    DateTime dateValue = DateTime.parse(comparison.getValue15(), DateTimeFormatInfo.getDefaultInstance()).Clone();
                    // 1 when the value is long enough to carry a time part
                    int dateTimeSet = comparison.getValue15().length() > 12 ? 1 : 0;

                    return buildDateComparison(path, comparison, dateValue.Clone(), dateTimeSet);
                }
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:

                {
                    PathToUnindexedFieldType path = new PathToUnindexedFieldType();
                    path.setFieldURI(fieldUris.get_Item(comparison.getDescriptorText()));
                    return buildComparison(path, comparison);
                }
            case 38:

                {
                    PathToUnindexedFieldType path = new PathToUnindexedFieldType();
                    path.setFieldURI(fieldUris.get_Item(comparison.getDescriptorText()));
                    comparison.normalizeStatus();
                    return buildComparison(path, comparison);
                }
            default:

                break;
        }

        PropertyDescriptor[] descriptor = new PropertyDescriptor[] { null };
        boolean parsed = comparison.tryParseDescriptor(descriptor);
        if (parsed)
        {
            final PathToExtendedFieldType path = createExtendedFieldPath(descriptor[0]);

            if (ConstantValues.existsOperator.equals(comparison.getOperator()))
            {
                return buildPresenceExpression(path, comparison);
            }

            // MAPI property type codes
            switch (descriptor[0].getDataType())
            {

                case 64:
                    DateTime dateValue = DateTime.parse(comparison.getValue15(), DateTimeFormatInfo.getDefaultInstance()).Clone();
                    int dateTimeSet = comparison.getValue15().length() > 12 ? 1 : 0;

                    return buildDateComparison(path, comparison, dateValue.Clone(), dateTimeSet);

                case 2:
                case 3:
                case 4:
                case 5:
                case 11:
                case 20:
                case 258:

                    return buildComparison(path, comparison);

                case 30:
                case 31:

                    return buildContainsExpression(path, comparison);

                default:

                    throw new AsposeNotSupportedException();
            }
        }
        else
        {
            throw new InvalidOperationException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { comparison.getDescriptorText() }));
        }
    }

    private PropertyComparison parseCondition(ConfigXmlNode conditionNote)
    {
        if (conditionNote.getAttributes() != null)
        {
            String propertyName = StringHelper.empty;
            String operator = StringHelper.empty;
            String value = StringHelper.empty;
            boolean match = true;

            if (conditionNote.getAttributes().getNamedItem(ProtocolTokens.matchAttribute) != null)
            {
                boolean[] matchout = new boolean[] { true };
                BooleanFormatter.tryParse(conditionNote.getAttributes().getNamedItem(ProtocolTokens.matchAttribute).getValue(), matchout);
                match = matchout[0];
            }
            if (conditionNote.getAttributes().getNamedItem(ProtocolTokens.propertyAttribute) != null)
            {
                propertyName = conditionNote.getAttributes().getNamedItem(ProtocolTokens.propertyAttribute).getValue();
            }
            if (conditionNote.getAttributes().getNamedItem(ProtocolTokens.operatorAttribute) != null)
            {
                operator = conditionNote.getAttributes().getNamedItem(ProtocolTokens.operatorAttribute).getValue();
            }
            if (conditionNote.getAttributes().getNamedItem(ProtocolTokens.valueAttribute) != null)
            {
                value = conditionNote.getAttributes().getNamedItem(ProtocolTokens.valueAttribute).getValue();
            }

            return new PropertyComparison(propertyName, operator, value, match);
        }
        return null;
    }
}
