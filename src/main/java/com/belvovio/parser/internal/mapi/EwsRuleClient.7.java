package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ArrayOfServiceConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DisconnectPhoneCallResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DisconnectPhoneCallType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExportItemsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExportItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExportItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetPhoneCallInformationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetPhoneCallInformationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServerTimeZonesResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServerTimeZonesResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServerTimeZonesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServiceConfigurationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServiceConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.PlayOnPhoneResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.PlayOnPhoneType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseCodeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ServiceConfigurationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConnectionFailureCauseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CreateActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemIdsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfTimeZoneIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PhoneCallIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PhoneCallStateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnifiedMessageServiceConfiguration;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UploadItemType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

import javax.xml.bind.JAXBElement;

/**
 * Exchange Rule / Unified messaging / Update Client
 */
class EwsRuleClient extends ExchangeWebServiceClient implements IEWSClient {
    /**
     * Create Upload Item
     */
    UploadItemType createUploadItem(ExchangeStreamedItem item, String folderId, CreateActionType action) {
        if (StringHelper.isNullOrEmpty(folderId)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        UploadItemType uploadItem = new UploadItemType();
        uploadItem.setData(item.getData());
        if (!StringHelper.isNullOrEmpty(item.getItemId())) {
            uploadItem.setItemId(new ItemIdType());
            uploadItem.getItemId().setId(item.getItemId());
        }
        uploadItem.setParentFolderId(TypeHelper.as(toFolderId(folderId), FolderIdType.class));
        uploadItem.setCreateAction(action);
        return uploadItem;
    }

    /**
     * Export existing items from the user's mailbox.
     */
    @Override
    public ExchangeStreamedItem[] exportItems(String... itemIds) {
        if (itemIds == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (itemIds.length <= 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        if (getServerVersionInfo() != null && getServerVersionInfo().getMajorVersion() != null) {
            if (getServerVersionInfo().getMajorVersion().intValue() <= 14) {
                if (getServerVersionInfo().getMinorVersion() != null && getServerVersionInfo().getMinorVersion().intValue() < 1) {
                    throw new ExchangeException(StringHelper.format(
                            "This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}",
                            new Object[]{getVersionInfo()}));
                }
            }
        }

        ArrayList itemIdList = new ArrayList();
        for (String itemId : itemIds) {
            if (!StringHelper.isNullOrEmpty(itemId)) {
                ItemIdType id = new ItemIdType();
                id.setId(itemId);
                itemIdList.addItem(id);
            }
        }
        if (itemIdList.size() <= 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        ExportItemsType exportItems = new ExportItemsType();
        exportItems.setItemIds(new NonEmptyArrayOfItemIdsType());
        exportItems.getItemIds().getItemId().addAll(itemIdList);
        ExchangeSoapClient webProxy = getWebProxy();

        ExportItemsResponseType itemsResponse = webProxy.exportItems(exportItems);
        ArrayList exportedItems = new ArrayList();

        if (itemsResponse.getResponseMessages() != null
                && itemsResponse.getResponseMessages()
                .getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage() != null) {
            for (JAXBElement<? extends ResponseMessageType> obj : itemsResponse
                    .getResponseMessages()
                    .getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()) {
                ResponseMessageType response = obj.getValue();
                if (response.getResponseClass() != ResponseClassType.SUCCESS) {
                    throw new ExchangeException(StringHelper
                            .format(StringDecoder.decode(new byte[]{}),
                                    new Object[]{TypeHelper.box(response.getResponseCode()),
                                            response.getMessageText()}));
                }
                ExportItemsResponseMessageType exportResponse = TypeHelper.as(response,
                        ExportItemsResponseMessageType.class);
                if (exportResponse != null) {
                    exportedItems.addItem(toExchangeStreamedItem(exportResponse));
                }
            }
        }

        return TypeHelper.cast(
                exportedItems.toArray(TypeHelper.typeOf(ExchangeStreamedItem.class)), ExchangeStreamedItem[].class);
    }

    /**
     * Convert to ExchangeStreamedItem
     */
    ExchangeStreamedItem toExchangeStreamedItem(ExportItemsResponseMessageType response) {
        if (response == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        ExchangeStreamedItem item = new ExchangeStreamedItem();
        if (response.getItemId() != null) {
            item.setItemId(response.getItemId().getId());
        }
        item.setData(response.getData());
        return item;
    }

    /**
     * Disconnects the specified phone call.
     */
    @Override
    public void disconnectPhoneCall(String callId) {
        PhoneCallIdType id = new PhoneCallIdType();
        id.setId(callId);
        DisconnectPhoneCallType request = new DisconnectPhoneCallType();
        request.setPhoneCallId(id);

        DisconnectPhoneCallResponseMessageType response = getWebProxy().disconnectPhoneCall(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.box(response.getResponseCode()),
                                    response.getMessageText()}));
        }
    }

    @Override
    public CallInformation getCallInfo(String callId) {
        PhoneCallIdType requestId = new PhoneCallIdType();
        requestId.setId(callId);
        GetPhoneCallInformationType request = new GetPhoneCallInformationType();
        request.setPhoneCallId(requestId);
        GetPhoneCallInformationResponseMessageType response = getWebProxy().getPhoneCallInformation(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.box(response.getResponseCode()),
                                    response.getMessageText()}));
        }
        return new CallInformation(
                convertPhoneCallState(response.getPhoneCallInformation().getPhoneCallState()),
                convertConnectionFailureCause(response.getPhoneCallInformation().getConnectionFailureCause()),
                response.getPhoneCallInformation().getSIPResponseCode() != null
                        ? response.getPhoneCallInformation().getSIPResponseCode().intValue()
                        : 0, response.getPhoneCallInformation().getSIPResponseText());
    }

    // Maps the EWS phone call state to its numeric state value.
    protected int convertPhoneCallState(PhoneCallStateType value) {
        switch (value) {
            case ALERTED: return 2;
            case CONNECTED: return 3;
            case CONNECTING: return 1;
            case DISCONNECTED: return 4;
            case FORWARDING: return 7;
            case IDLE: return 0;
            case INCOMING: return 5;
            case TRANSFERRING: return 6;
        }
        throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
                new Object[] { TypeHelper.box(value) });
    }

    // Maps the EWS connection failure cause to its numeric value.
    protected int convertConnectionFailureCause(ConnectionFailureCauseType value) {
        switch (value) {
            case NO_ANSWER: return 2;
            case NONE: return 0;
            case OTHER: return 4;
            case UNAVAILABLE: return 3;
            case USER_BUSY: return 1;
        }
        throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
                new Object[] { TypeHelper.box(value) });
    }

    /**
     * Gets the UM configuration.
     *
     * @return UnifiedMessagingConfiguration
     */
    @Override
    public UnifiedMessagingConfiguration getUMConfiguration() {
        GetServiceConfigurationType value = new GetServiceConfigurationType();
        value.setRequestedConfiguration(new ArrayOfServiceConfigurationType());
        java.util.List<String> list = new java.util.ArrayList<String>();
        list.add(StringDecoder.decode(new byte[]{}));
        value.getRequestedConfiguration().getConfigurationName()
                .add(Factory2.createArrayOfServiceConfigurationTypeConfigurationName(list));
        GetServiceConfigurationResponseMessageType response = getWebProxy().getServiceConfiguration(value);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.box(response.getResponseCode()),
                                    response.getMessageText()}));
        }
        UnifiedMessageServiceConfiguration umconfig = null;
        if (response.getResponseMessages() != null
                && response.getResponseMessages().getServiceConfigurationResponseMessageType().size() > 0) {
            umconfig = ((ServiceConfigurationResponseMessageType) response.getResponseMessages()
                    .getServiceConfigurationResponseMessageType().get(0))
                    .getUnifiedMessagingConfiguration();
        }
        if (umconfig == null) {
            return null;
        }
        return new UnifiedMessagingConfiguration(umconfig.isUmEnabled(), umconfig.getPlayOnPhoneDialString(),
                umconfig.isPlayOnPhoneEnabled());
    }

    /**
     * Plays the specified message on the phone reached by the dial string.
     *
     * @return the id of the phone call, or null
     */
    @Override
    public String playOnPhone(String messageId, String phoneNumber) {
        ItemIdType id = new ItemIdType();
        id.setId(messageId);
        PlayOnPhoneType request = new PlayOnPhoneType();
        request.setItemId(id);
        request.setDialString(phoneNumber);
        PlayOnPhoneResponseMessageType response = getWebProxy().playOnPhone(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.box(response.getResponseCode()),
                                    response.getMessageText()}));
        }
        return response.getPhoneCallId() != null ? response.getPhoneCallId().getId() : null;
    }

    /**
     * Gets the ServerTimeZones
     *
     * @return String[]
     */
    @Override
    public String[] getServerTimeZoneIds() {
        return getServerTimeZoneIds((Iterable<String>) null);
    }

    /**
     * Gets the ServerTimeZones
     *
     * @return String[]
     */
    @Override
    public String[] getServerTimeZoneIds(String... ids) {
        return getServerTimeZoneIds(Array.toGenericList(ids));
    }

    /**
     * Time zone id
     */
    @Override
    public String getTimezoneId() {
        synchronized (initPage) {
            return timezoneId;
        }
    }

    /**
     * Time zone id
     */
    @Override
    public void setTimezoneId(String value) {
        synchronized (initPage) {
            if (StringHelper.equals(this.timezoneId, value, CodePageHelper2.getDefaultCodePage())) {
                return;
            }
            ExchangeSoapClient proxy = getWebProxy();
            GetServerTimeZonesType serverTimeZones = new GetServerTimeZonesType();
            serverTimeZones.setIds(new NonEmptyArrayOfTimeZoneIdType());
            serverTimeZones.getIds().getId().add(value);
            serverTimeZones.setReturnFullTimeZoneData(true);
            GetServerTimeZonesResponseType response = proxy.getServerTimeZones(serverTimeZones);

            java.util.List<JAXBElement<? extends ResponseMessageType>> responseMessages = response
                    .getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
            GetServerTimeZonesResponseMessageType responseMessage = TypeHelper.as(
                    response != null && responseMessages != null && responseMessages.size() > 0
                    ? responseMessages.get(0).getValue() : null,
                    GetServerTimeZonesResponseMessageType.class);

            if (responseMessage != null && responseMessage.getResponseCode() == ResponseCodeType.NO_ERROR
                    && responseMessage.getTimeZoneDefinitions() != null
                    && responseMessage.getTimeZoneDefinitions().getTimeZoneDefinition() != null
                    && responseMessage.getTimeZoneDefinitions().getTimeZoneDefinition().size() > 0) {
                timeZoneDefinition = responseMessage.getTimeZoneDefinitions().getTimeZoneDefinition().get(0);
            }
            // Fall back to a definition that carries only the requested id
            if (timeZoneDefinition == null) {
                timeZoneDefinition = new TimeZoneDefinitionType();
                timeZoneDefinition.setId(value);
            }
            this.timezoneId = value;
        }
    }

    /**
     * Gets the ServerTimeZones
     *
     * @return String[]
     */
    @Override
    public String[] getServerTimeZoneIds(Iterable<String> ids) {
        GetServerTimeZonesType getServerTimeZones = new GetServerTimeZonesType();
        if (ids != null) {
            List list = new List<>();
            for (String id : ids) {
                list.add(id);
            }
            if (list.size() > 0) {
                getServerTimeZones.setIds(new NonEmptyArrayOfTimeZoneIdType());
                getServerTimeZones.getIds().getId().addAll(list);
            }
        }
        ExchangeSoapClient proxy = getWebProxy();
        GetServerTimeZonesResponseType response = proxy.getServerTimeZones(getServerTimeZones);
        GetServerTimeZonesResponseMessageType responseMessage = (GetServerTimeZonesResponseMessageType) ((JAXBElement<?>) response
                .getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()
                .get(0))
                .getValue();
        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.box(responseMessage.getResponseCode()),
                                    responseMessage.getMessageText()}));
        }
        String[] result = new String[0];
        if (responseMessage.getTimeZoneDefinitions() != null
                && responseMessage.getTimeZoneDefinitions().getTimeZoneDefinition() != null) {
            result = new String[responseMessage.getTimeZoneDefinitions().getTimeZoneDefinition().size()];
            int index = 0;
            for (TimeZoneDefinitionType timeZoneDefinition : responseMessage.getTimeZoneDefinitions()
                    .getTimeZoneDefinition()) {
                result[index++] = timeZoneDefinition.getId();
            }
        }
        return result;
    }

}
