package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.ByteFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.LongHash;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindMessageTrackingReportRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindMessageTrackingReportResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMessageTrackingReportResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetUserConfigurationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FindMessageTrackingSearchResultType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationDictionaryEntryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationDictionaryObjectType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationDictionaryObjectTypesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationType;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;

class EwsRuleClient extends ExchangeWebServiceClient implements IEWSClient
{
	// Converts a value to an EWS dictionary object; returns null for unsupported value types.
	static UserConfigurationDictionaryObjectType toDictionaryObject(Object value)
	{
		UserConfigurationDictionaryObjectType dictionaryObject = new UserConfigurationDictionaryObjectType();
		if (TypeHelper.is(value, DateTime.class))
		{
			dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.DATE_TIME);
			dictionaryObject.getValue().add(TypeHelper.unbox(value, DateTime.class).toUniversalTime().toString(""));
		}
		else if (TypeHelper.is(value, Boolean.class))
		{
			dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.BOOLEAN);
			dictionaryObject.getValue().add(StringHelper.toLower(value.toString()));
		}
		else if (TypeHelper.is(value, Byte.class))
		{
			dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.BYTE);
			dictionaryObject.getValue().add(value.toString());
		}
		else if (TypeHelper.is(value, String.class))
		{
			dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.STRING);
			dictionaryObject.getValue().add((String)value);
		}
		else if (TypeHelper.is(value, Integer.class) || TypeHelper.is(value, Short.class))
		{
			dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.INTEGER_32);
			dictionaryObject.getValue().add(value.toString());
		}
		else if (TypeHelper.is(value, Long.class) || TypeHelper.is(value, Integer.class))
		{
			dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.UNSIGNED_INTEGER_32);
			dictionaryObject.getValue().add(value.toString());
		}
		else if (TypeHelper.is(value, Long.class))
		{
			dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.INTEGER_64);
			dictionaryObject.getValue().add(value.toString());
		}
		else if (TypeHelper.is(value, String[].class))
		{
			dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.STRING_ARRAY);
			for (String item : (String[])value)
			{
				dictionaryObject.getValue().add(item);
			}
		}
		else if (TypeHelper.is(value, byte[].class))
		{
			dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.BYTE_ARRAY);
			if (value != null)
			{
				byte[] items = (byte[])value;
				for (int i = 0; i < items.length; i++)
				{
					byte item = items[i];
					dictionaryObject.getValue().add(ByteFormatter.format(item));
				}
			}
		}
		else
		{
			return null;
		}
		return dictionaryObject;
	}

	/**
	 * Gets specified user configuration.
	 *
	 * @param userConfigurationName User configuration name.
	 * @return User configuration.
	 */
	@Override
	public UserConfiguration getUserConfiguration(UserConfigurationName userConfigurationName)
	{
		if (userConfigurationName == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}
		GetUserConfigurationResponseType response = getClient().execute(toGetUserConfigurationType(userConfigurationName));
		if (((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS)
		{
			throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getMessageText()}));
		}
		return toUserConfiguration(((GetUserConfigurationResponseMessageType)response.getResponseMessages().getItems().get(0)).getUserConfiguration());
	}

	UserConfiguration toUserConfiguration(UserConfigurationType userConfiguration)
	{
		if (userConfiguration == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}
		UserConfiguration result = new UserConfiguration(toUserConfigurationName(userConfiguration.getUserConfigurationName()));
		if (userConfiguration.getBinaryData() != null)
		{
			result.setBinaryData(userConfiguration.getBinaryData());
		}
		if (userConfiguration.getXmlData() != null)
		{
			result.setXmlData(userConfiguration.getXmlData());
		}
		if (userConfiguration.getItemId() != null && !StringHelper.isNullOrEmpty(userConfiguration.getItemId().getId()))
		{
			result.setId(userConfiguration.getItemId().getId());
		}

		if (userConfiguration.getDictionary() != null)
		{
			for (UserConfigurationDictionaryEntryType entry : userConfiguration.getDictionary().getDictionaryEntry())
			{
				Object key = fromDictionaryObject(entry.getDictionaryKey());
				if (key == null)
				{
					continue;
				}
				Object val = fromDictionaryObject(entry.getDictionaryValue());
				if (val == null)
				{
					continue;
				}
				result.getDictionaryTable().addItem(key, val);
			}
		}
		return result;
	}

	Object fromDictionaryObject(UserConfigurationDictionaryObjectType value)
	{
		switch (value.getType())
		{
			case DATE_TIME:
			{
				DateTime dateValue = new DateTime();
				DateTime[] tempVar = new DateTime[] { dateValue };
				boolean tempVar2 = value.getValue() != null && value.getValue().size() > 0 && DateTime.tryParse(value.getValue().get(0), tempVar);
				tempVar[0].CloneTo(dateValue);
				if (tempVar2)
				{
					return TypeHelper.box(dateValue);
				}
				break;
			}
			case BOOLEAN:
			{
				boolean booleanValue = false;
				boolean[] tempVar3 = new boolean[] { booleanValue };
				boolean tempVar4 = value.getValue() != null && value.getValue().size() > 0 && BooleanFormatter.tryParse(value.getValue().get(0), tempVar3);
				booleanValue = tempVar3[0];
				if (tempVar4)
				{
					return TypeHelper.box(booleanValue);
				}
				break;
			}
			case BYTE:
			{
				byte byteValue = 0;
				byte[] tempVar5 = new byte[] { byteValue };
				boolean tempVar6 = value.getValue() != null && value.getValue().size() > 0 && ByteFormatter.tryParse(value.getValue().get(0), tempVar5);
				byteValue = tempVar5[0];
				if (tempVar6)
				{
					return TypeHelper.box(byteValue);
				}
				break;
			}
			case STRING:
			{
				if (value.getValue() != null && value.getValue().size() > 0)
				{
					return value.getValue().get(0);
				}
				break;
			}
			case INTEGER_32:
			{
				int intValue = 0;
				int[] tempVar7 = new int[] { intValue };
				boolean tempVar8 = value.getValue() != null && value.getValue().size() > 0 && IntConverter.tryParseInt(value.getValue().get(0), tempVar7);
				intValue = tempVar7[0];
				if (tempVar8)
				{
					return TypeHelper.box(intValue);
				}
				break;
			}
			case UNSIGNED_INTEGER_32:
			{
				long uintValue = 0;
				long[] tempVar9 = new long[] { uintValue };
				boolean tempVar10 = value.getValue() != null && value.getValue().size() > 0 && NumberFormatter.tryParseUInt32(value.getValue().get(0), tempVar9);
				uintValue = tempVar9[0];
				if (tempVar10)
				{
					return TypeHelper.box(uintValue);
				}
				break;
			}
			case INTEGER_64:
			{
				long longValue = 0L;
				long[] tempVar11 = new long[] { longValue };
				boolean tempVar12 = value.getValue() != null && value.getValue().size() > 0 && LongParser.tryParse(value.getValue().get(0), tempVar11);
				longValue = tempVar11[0];
				if (tempVar12)
				{
					return TypeHelper.box(longValue);
				}
				break;
			}
			case UNSIGNED_INTEGER_64:
			{
				long ulongValue = 0;
				long[] tempVar13 = new long[] { ulongValue };
				boolean tempVar14 = value.getValue() != null && value.getValue().size() > 0 && LongHash.tryParseInt64(value.getValue().get(0), tempVar13);
				ulongValue = tempVar13[0];
				if (tempVar14)
				{
					return TypeHelper.box(ulongValue);
				}
				break;
			}
			case STRING_ARRAY:
			{
				if (value.getValue() != null)
				{
					return value.getValue();
				}
				break;
			}
			case BYTE_ARRAY:
			{
				if (value.getValue() != null)
				{
					ArrayList result = new ArrayList();
					byte byValue = 0x00;
					for (String item : value.getValue())
					{
						byte[] tempVar15 = new byte[] { byValue };
						boolean tempVar16 = ByteFormatter.tryParse(item, tempVar15);
						byValue = tempVar15[0];
						if (tempVar16)
						{
							result.addItem(TypeHelper.box(byValue));
						}
					}
					return result;
				}
				break;
			}
			default:
				break;
		}

		return null;
	}

	UserConfigurationName toUserConfigurationName(UserConfigurationNameType userConfigurationName)
	{
		if (userConfigurationName == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}
		String name = userConfigurationName.getName();
		String folder = null;
		if (userConfigurationName.getFolderId() != null)
		{
			folder = toFolderIdString(userConfigurationName.getFolderId());
		}
		if (userConfigurationName.getDistinguishedFolderId() != null)
		{
			folder = userConfigurationName.getDistinguishedFolderId().getId().value();
		}
		return new UserConfigurationName(name, folder);
	}

	/**
	 * Deletes the specified user configuration.
	 *
	 * @param userConfigurationName User configuration name.
	 */
	@Override
	public void deleteUserConfiguration(UserConfigurationName userConfigurationName)
	{
		if (userConfigurationName == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}
		DeleteUserConfigurationResponseType response = getClient().execute(toDeleteUserConfigurationType(userConfigurationName));
		if (((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS)
		{
			throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getMessageText()}));
		}
	}

	DeleteUserConfigurationType toDeleteUserConfigurationType(UserConfigurationName userConfigurationName)
	{
		DeleteUserConfigurationType request = new DeleteUserConfigurationType();

		request.setUserConfigurationName(toUserConfigurationNameType(userConfigurationName));
		return request;
	}

	UserConfigurationNameType toUserConfigurationNameType(UserConfigurationName userConfigurationName)
	{
		UserConfigurationNameType result = new UserConfigurationNameType();

		result.setName(userConfigurationName.getName());
		if (!StringHelper.isNullOrEmpty(userConfigurationName.getFolderId()))
		{
			result.setItem(toFolderIdType(userConfigurationName.getFolderId()));
		}

		return result;
	}

	GetUserConfigurationType toGetUserConfigurationType(UserConfigurationName userConfigurationName)
	{
		GetUserConfigurationType request = new GetUserConfigurationType();

		request.setUserConfigurationName(toUserConfigurationNameType(userConfigurationName));
		request.getUserConfigurationProperties().add(StringDecoder.decode(new byte[]{}));

		return request;
	}

	/**
	 * Gets the message tracking report info.
	 *
	 * @param options The options.
	 * @return Array of message tracking report info.
	 */
	@Override
	public MessageTrackingReportInfo[] findMessageTrackingReport(FindMessageTrackingReportOptions options)
	{
		if (options == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}
		FindMessageTrackingReportResponseMessageType result = getClient().execute(toFindMessageTrackingReportRequestType(options));
		if (result.getResponseClass() != ResponseClassType.SUCCESS)
		{
			throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(result.getResponseCode()), result.getMessageText()}));
		}
		ArrayList info = new ArrayList();
		if (result.getMessageTrackingSearchResults() != null)
		{
			for (FindMessageTrackingSearchResultType item : result.getMessageTrackingSearchResults().getMessageTrackingSearchResult())
			{
				info.addItem(toMessageTrackingReportInfo(item));
			}
		}
		return TypeHelper.cast(info.toArray(TypeHelper.typeOf(MessageTrackingReportInfo.class)), MessageTrackingReportInfo[].class);
	}

	MessageTrackingReportInfo toMessageTrackingReportInfo(FindMessageTrackingSearchResultType searchResult)
	{
		if (searchResult == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}
		MessageTrackingReportInfo result = new MessageTrackingReportInfo();
		result.setMessageTrackingReportId(searchResult.getMessageTrackingReportId());
		result.setPreviousHopServer(searchResult.getPreviousHopServer());
		if (searchResult.getRecipients() != null)
		{
			for (EmailAddressType item : searchResult.getRecipients().getMailbox())
			{
				result.getRecipients().addMailAddress(new MailAddress(item.getEmailAddress(), item.getName()));
			}
		}
		if (searchResult.getSender() != null)
		{
			result.setSender(new MailAddress(searchResult.getSender().getEmailAddress(), searchResult.getSender().getName()));
		}
		result.setSubject(searchResult.getSubject());
		result.setSubmittedTime(DateConversion.toDateTime(searchResult.getSubmittedTime()));
		return result;
	}

	FindMessageTrackingReportRequestType toFindMessageTrackingReportRequestType(FindMessageTrackingReportOptions options)
	{
		if (StringHelper.isNullOrEmpty(options.getDomain()))
		{
			throw new ExchangeException(StringDecoder.decode(new byte[]{}));
		}
		FindMessageTrackingReportRequestType req = new FindMessageTrackingReportRequestType();

		req.setDomain(options.getDomain());
		if (!StringHelper.isNullOrEmpty(options.getScope()))
		{
			req.setScope(options.getScope());
		}
		if (options.getSender() != null)
		{
			req.setSender(toEmailAddressType(options.getSender()));
		}
		if (options.getRecipient() != null)
		{
			req.setRecipient(toEmailAddressType(options.getRecipient()));
		}
		if (options.getFederatedDeliveryMailbox() != null)
		{
			req.setFederatedDeliveryMailbox(toEmailAddressType(options.getFederatedDeliveryMailbox()));
		}
		if (!StringHelper.isNullOrEmpty(options.getSubject()))
		{
			req.setSubject(options.getSubject());
		}
		if (!StringHelper.isNullOrEmpty(options.getDiagnosticsLevel()))
		{
			req.setDiagnosticsLevel(options.getDiagnosticsLevel());
		}
		if (!StringHelper.isNullOrEmpty(options.getMessageId()))
		{
			req.setMessageId(options.getMessageId());
		}
		if (DateTime.op_Inequality(options.getStartDateTimeInternal(), DateTime.MinValue))
		{
			req.setStartDateTime(DateConversion.toXmlDateTime(options.getStartDateTimeInternal().Clone()));
		}
		if (DateTime.op_Inequality(options.getEndDateTimeInternal(), DateTime.MinValue))
		{
			req.setEndDateTime(DateConversion.toXmlDateTime(options.getEndDateTimeInternal().Clone()));
		}

		return req;
	}

	/**
	 * Gets the message tracking report.
	 *
	 * @param options The options.
	 * @return Message tracking report.
	 */
	@Override
	public MessageTrackingReport getMessageTrackingReport(GetMessageTrackingReportOptions options)
	{
		if (options == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}
		GetMessageTrackingReportResponseMessageType result = getClient().execute(createMessageTrackingReportRequest(options));
		if (result.getResponseClass() != ResponseClassType.SUCCESS)
		{
			throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(result.getResponseCode()), result.getMessageText()}));
		}
		if (result.getMessageTrackingReport() == null)
		{
			return null;
		}

		return convertMessageTrackingReport(result.getMessageTrackingReport());
	}

}
