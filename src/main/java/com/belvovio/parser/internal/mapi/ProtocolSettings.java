/*
 * Answers user-settings requests from parsed XML. initialize must run first: it makes a fresh
 * ResponseSettings with the mailbox text as domain and mode 1. tryReadSettings then sends child
 * elements to responseBuilder or reader, and reader may change the mode. requestSettings maps that
 * mode from getVersion to an error code, a redirect or filled settings.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

final class ProtocolSettings extends ProtocolHandler
{
	private final ResponseBuilder responseBuilder = new ResponseBuilder();
	private ResponseSettings reader;
	/**
	 * Built once from the ResponseBuilder and SettingsEntry names plus 65, which ResponseSettings
	 * fills from its graphics collection.
	 */
	private static final List<Integer> supportedSettings = buildSupportedSettings();

	private static List<Integer> buildSupportedSettings()
	{
		List<Integer> settings = new List<Integer>();
		settings.addRange(ResponseBuilder.names());
		settings.addRange(SettingsEntry.getNames());
		settings.addItem(65);
		return settings;
	}

	public ProtocolSettings()
	{
		reader = new ResponseSettings();
	}

	static boolean isSupported(int name)
	{
		return supportedSettings.containsItem(name);
	}

	@Override
	String getName()
	{
		return StringDecoder.decode(new byte[]{});
	}

	@Override
	void initialize(MailboxUri mailboxUri)
	{
		// Replaces any earlier reader, so settings read before a second initialize are lost.
		reader = new ResponseSettings();
		reader.setDomain(mailboxUri.toString());

		// Mode 1 means a request made before any mode is read returns error code 2 with the
		// mailbox text as redirect URL.
		reader.setMode(1);
	}

	@Override
	boolean tryReadSettings(XmlNodeReader nodeReader)
	{
		// The base reader is tried first; only elements it rejects are matched here, and unmatched
		// ones are skipped and reported as false.
		if (!super.tryReadSettings(nodeReader))
		{
			switch (nameTable.find(nodeReader.getLocalName()))
			{
				case 0:
					responseBuilder.read(nodeReader);
					return true;
				case 1:
					reader.read(nodeReader);
					return true;
				default:
					nodeReader.skipCurrentElement();
					return false;
			}
		}
		return true;
	}

	@Override
	GetUserSettingsResponse requestSettings(String userName, List<Integer> details)
	{
		GetUserSettingsResponse response = new GetUserSettingsResponse();
		response.setDomain(userName);
		// A non-null getSettings result wins over the mode and gives error code 10 with its
		// address as the message.
		if (getSettings() != null)
		{
			response.setErrorCode(10);
			response.setErrorMessage(getSettings().getAddress());
		}
		else
		{
			switch (getVersion())
			{
				case 0:
					response.setErrorCode(10);
					response.setErrorMessage("The Autodiscover service response was invalid.");
					break;
				// Modes 1 and 2 both redirect to getEndpoint but give codes 2 and 1 respectively.
				case 1:
					response.setErrorCode(2);
					response.setErrorMessage(StringHelper.EMPTY);
					response.setRedirectUrl(getEndpoint());
					break;
				case 2:
					response.setErrorCode(1);
					response.setErrorMessage(StringHelper.EMPTY);
					response.setRedirectUrl(getEndpoint());
					break;
				case 3:
					response.setErrorCode(0);
					response.setErrorMessage(StringHelper.EMPTY);
					// Both fillers see the same details list; requested ids that neither fills and
					// that aren't supported get errors below.
					responseBuilder.fillResponse(details, response);
					reader.fillResponse(details, response);

					addUnsupportedErrors(details, response);
					break;
				default:
					IntParser.check(false, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
					break;
			}
		}
		return response;
	}

	/**
	 * Each id in details that isSupported rejects gets a code 5 error naming it; an id listed
	 * twice gets two errors.
	 */
	private void addUnsupportedErrors(List<Integer> details, GetUserSettingsResponse response)
	{
		List<Integer> unsupported = new List<Integer>();
		for (int setting : details)
		{
			if (!isSupported(setting))
			{
				unsupported.addItem(setting);
			}
		}

		for (int setting : unsupported)
		{
			UserSettingError error = new UserSettingError();
			error.setErrorCode(5);
			error.setSettingName(com.belvovio.parser.internal.mapi.system.Enum.getName(UserSettingName.class, setting));
			error.setErrorMessage(StringHelper.format("The requested setting, '{0}', isn't supported by this Autodiscover endpoint.", 
			new Object[]{com.belvovio.parser.internal.mapi.system.Enum.getName(UserSettingName.class, setting)}));

			response.getUserSettingErrors().addItem(error);
		}
	}

	@Override
	int getVersion()
	{
		if (reader != null)
		{
			return reader.getMode();
		}
		else
		{
			return 0;
		}
	}

	@Override
	String getEndpoint()
	{
		// Uses reader's domain, first set by initialize and overwritten by any domain element that
		// read handles.
		return reader.getDomain();
	}
	private static final GuidTable nameTable = new GuidTable(StringDecoder.decode(new byte[]{}), 
			StringDecoder.decode(new byte[]{}));
}
