package com.belvovio.parser.internal.mapi;
import com.belvovio.parser.internal.mapi.internal.runtime.Int32Boxer;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AndType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConstantValueType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ContainmentComparisonType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ContainmentModeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ContainsExpressionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExistsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FieldURIOrConstantType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsGreaterThanOrEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsGreaterThanType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsLessThanOrEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsLessThanType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsNotEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NotType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ObjectFactory;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TwoOperandExpressionType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;

abstract class ExchangeServiceBase2 extends EWSClient {


    protected String serverUrl;
    protected boolean connected;
    protected String userName;
    protected String password;
    private ExchangeMailboxInfo mailboxInfo;

    protected ServerVersionInfo serverVersion;

    private SearchExpressionType buildPresenceExpression(BasePathToElementType fieldUri, PropertyComparison propertyComparison) {
        ExistsType e = new ExistsType();
        {
            e.setItem(ObjectFactory.getFactoryPath(fieldUri));

            if (ByteStringDecoder.decode(new byte[]{}).equals(propertyComparison.getValue15())) {
                return e;
            } else {
                NotType not = new NotType();
                {
                    not.setItem(e);
                }
                return not;
            }
        }
    }

    // detail 0 compares by day only, any other value adds hour and minute
    private SearchExpressionType buildDateComparison(BasePathToElementType fieldUri, PropertyComparison pc, DateTime d, int detail) {
        ConstantValueType value = null;

        // case labels are the operator's index in guidTable
        switch (guidTable.indexOf(pc.getOperator())) {
            case 39: {
                value = new ConstantValueType();
                if (detail == 0) {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                FieldURIOrConstantType cons = new FieldURIOrConstantType();
                {
                    cons.setItem(value);
                }
                IsLessThanType lt = new IsLessThanType();
                {
                    lt.setItem(fieldUri);
                    lt.setFieldURIOrConstant(cons);
                }

                return lt;
            }

            case 40: {
                value = new ConstantValueType();

                if (detail == 0) {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                FieldURIOrConstantType cons = new FieldURIOrConstantType();
                {
                    cons.setItem(value);
                }
                IsLessThanOrEqualToType lt = new IsLessThanOrEqualToType();
                {
                    lt.setItem(fieldUri);
                    lt.setFieldURIOrConstant(cons);
                }

                return lt;
            }

            case 41: {
                value = new ConstantValueType();

                if (detail == 0) {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                FieldURIOrConstantType cons = new FieldURIOrConstantType();
                {
                    cons.setItem(value);
                }
                IsGreaterThanType gt = new IsGreaterThanType();
                {
                    gt.setItem(fieldUri);
                    gt.setFieldURIOrConstant(cons);
                }

                return gt;
            }

            case 42: {
                value = new ConstantValueType();

                if (detail == 0) {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                FieldURIOrConstantType cons = new FieldURIOrConstantType();
                {
                    cons.setItem(value);
                }
                IsGreaterThanOrEqualToType gt = new IsGreaterThanOrEqualToType();
                {
                    gt.setItem(fieldUri);
                    gt.setFieldURIOrConstant(cons);
                }

                return gt;
            }
            case 43:
            case 44: {
                value = new ConstantValueType();

                if (detail == 0) {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    value.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                FieldURIOrConstantType cons = new FieldURIOrConstantType();
                {
                    cons.setConstant(value);
                }
                IsGreaterThanOrEqualToType gt = new IsGreaterThanOrEqualToType();
                {
                    gt.setItem(fieldUri);
                    gt.setFieldURIOrConstant(cons);
                }

                ConstantValueType valueTo = new ConstantValueType();
                if (detail == 0) {
                    valueTo.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay())}));
                } else {
                    valueTo.setValue(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                            new Object[]{Int32Boxer.box(d.getYear()), Int32Boxer.box(d.getMonth()), Int32Boxer.box(d.getDay()),
                                    Int32Boxer.box(d.getHour()), Int32Boxer.box(d.getMinute())}));
                }

                cons = new FieldURIOrConstantType();
                {
                    cons.setConstant(valueTo);
                }
                IsLessThanOrEqualToType lt = new IsLessThanOrEqualToType();
                {
                    lt.setItem(fieldUri);
                    lt.setFieldURIOrConstant(cons);
                }

                AndType a = new AndType();
                {
                    a.getExistsOrExcludesOrIsEqualTo().add(gt);
                    a.getExistsOrExcludesOrIsEqualTo().add(lt);
                }

                if ("=".equals(pc.getOperator())) {
                    return a;
                } else {
                    NotType not = new NotType();
                    {
                        not.getExistsOrExcludesOrIsEqualTo().add(a);
                    }
                    return not;
                }
            }

            default:
                throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{pc.getOperator()}));
        }
    }

    private SearchExpressionType buildComparison(BasePathToElementType fieldUri, PropertyComparison pc) {
        TwoOperandExpressionType t = null;

        switch (guidTable.indexOf(pc.getOperator())) {
            case 39:
                t = new IsLessThanType();
                break;
            case 40:
                t = new IsLessThanOrEqualToType();
                break;
            case 41:
                t = new IsGreaterThanType();
                break;
            case 42:
                t = new IsGreaterThanOrEqualToType();
                break;
            case 43:
                t = new IsEqualToType();
                break;
            case 44:
                t = new IsNotEqualToType();
                break;
            default:
                throw new AsposeNotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{pc.getOperator()}));
        }

        {
            t.setItem(fieldUri);

            ConstantValueType value = new ConstantValueType();
            {
                value.setValue(pc.getValue15());
            }

            FieldURIOrConstantType cons = new FieldURIOrConstantType();
            {
                cons.setItem(value);
            }
            t.setFieldURIOrConstant(cons);
        }

        return t;
    }

    private SearchExpressionType buildContainsExpression(BasePathToElementType fieldUri, PropertyComparison propertyComparison) {
        ContainsExpressionType exp = new ContainsExpressionType();
        {
            exp.setItem(ObjectFactory.getFactoryPath(fieldUri));
            exp.setConstant(new ConstantValueType());
            exp.getConstant().setValue(propertyComparison.getValue15());
            exp.setContainmentComparison(propertyComparison.getExists() ? ContainmentComparisonType.IGNORE_CASE_AND_NON_SPACING_CHARACTERS : ContainmentComparisonType.EXACT);

            switch (guidTable.indexOf(propertyComparison.getOperator())) {
                case 43:
                case 47:
                    exp.setContainmentMode(ContainmentModeType.FULL_STRING);
                    return exp;
                case 44:
                case 48: {
                    exp.setContainmentMode(ContainmentModeType.FULL_STRING);

                    NotType not = new NotType();
                    {
                        not.setItem(exp);
                    }

                    return not;
                }

                case 45:
                    exp.setContainmentMode(ContainmentModeType.SUBSTRING);
                    return exp;
                case 46: {
                    exp.setContainmentMode(ContainmentModeType.SUBSTRING);

                    NotType not = new NotType();
                    {
                        not.setItem(exp);
                    }

                    return not;
                }

                default:
                    throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{propertyComparison.getOperator()}));
            }
        }
    }

    public ExchangeMessageInfoCollection listMessages() {
        return this.searchMessagesFiltered(getMailboxInfo().getInboxUri(), 0, null, false, null);
    }

    public ExchangeMessageInfoCollection listMessages(String folderPath) {
        return this.searchMessagesFiltered(folderPath, 0, null, false, null);
    }

    public ExchangeMessageInfoCollection listMessagesByPropertyDescriptor(String folderPath, int resultOptions, Iterable<PropertyDescriptor> extendedProperties) {
        return this.searchMessagesByOptions(folderPath, 0, null, resultOptions, extendedProperties);
    }

    public ExchangeMessageInfoCollection listMessages(Iterable<String> messuids) {
        if (messuids == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        List<ItemType> itemList = new List<ItemType>();
        for (String key : messuids) {
            ItemType item = new ItemType();
            {
                item.setItemId(new ItemIdType());
                item.getItemId().setId(key);
            }
            itemList.add(item);
        }

        return toMessageCollection(itemList, Array.toGenericList(new PropertyDescriptor[0]));
    }


    public ExchangeMessageInfoCollection listMessagesFromPublicFolder(String public_folder_tid) {
        return this.searchMessagesFiltered(public_folder_tid, 0, null, false, null);
    }

    public ExchangeMessageInfoCollection listMessagesFromPublicFolder(ExchangeFolderInfo folderInfo) {
        return this.searchMessagesFiltered(folderInfo.getUri(), 0, null, false, null);
    }

    public ExchangeMessageInfoCollection listMessagesByOption(String folderUri, int resultOption) {
        return this.searchMessagesByOptions(folderUri, 0, null, resultOption, null);
    }

    public ExchangeMessageInfoCollection listMessagesByOption(String folderUri, int maxResults, int resultOption) {
        return this.searchMessagesByOptions(folderUri, maxResults, null, resultOption, null);
    }

    public ExchangeMessageInfoCollection listMessages(String folderUri, boolean recursive) {
        return this.searchMessagesFiltered(folderUri, 0, null, recursive, null);
    }

    public ExchangeMessageInfoCollection listMessages(String mailbox, String folderUri, boolean recursive) {
        return this.searchMessagesInFolder(mailbox, folderUri, 0, null, recursive, null);
    }

    public ExchangeMessageInfoCollection listMessages(String folderUri, MailQuery query) {
        return this.searchMessagesFiltered(folderUri, 0, query, false, null);
    }

    public ExchangeMessageInfoCollection listMessages(String mailbox, String folderUri, MailQuery query) {
        return this.searchMessagesInFolder(mailbox, folderUri, 0, query, false, null);
    }

    public ExchangeMessageInfoCollection listMessages(
            String folderUri,
            MailQuery query,
            boolean recursive) {
        return this.searchMessagesFiltered(folderUri, 0, query, recursive, null);
    }

    public ExchangeMessageInfoCollection listMessages(String folderUri, int maxResults, MailQuery query) {
        return this.searchMessagesFiltered(folderUri, maxResults, query, false, null);
    }

    public ExchangeMessageInfoCollection listMessages(
            String folderUri,
            int maxResults,
            MailQuery query,
            boolean recursive) {
        return this.searchMessagesInFolder(null, folderUri, maxResults, query, recursive, null);
    }

    public ExchangeMessagePageInfo listMessagesByPage(String directoryUri, int resultsPerPage) {
        ExchangeMessagePageInfo pageInfo = new ExchangeMessagePageInfo(resultsPerPage);
        this.addPageMessages(pageInfo.getItems(), pageInfo, directoryUri);
        return pageInfo;
    }
}
