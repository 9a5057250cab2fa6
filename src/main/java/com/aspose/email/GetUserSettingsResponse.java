/*
 * Parses an Autodiscover user-settings response from a zdm reader into a redirect target, a map
 * from UserSettingName codes to values, and a list of setting errors. The overridden a method
 * walks the child elements and dispatches on the indices elementNames2 assigns. Indices 0 to 2 are
 * top-level children, 3 to 7 are accepted setting type names, and 8 to 13 are the name and value
 * parts of one setting entry. Names it does not handle go to the AutodiscoverResponse base.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.s.j;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.c;
import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

public final class GetUserSettingsResponse extends AutodiscoverResponse
{
	private String smtpAddress;

	private String redirectTarget;

	private c<Integer, Object> settings;

	private a_2<UserSettingError> userSettingErrors;

	/**
	 * Positions in this list are the indices tested by the switches below, so reordering entries
	 * would change which handler runs.
	 */
	private static final e elementNames2 = new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}), zbno.a(new byte[]{}),
		zbno.a(new byte[]{}), zbno.a(new byte[]{}), zbno.a(new byte[]{}), zbno.a(new byte[]{}), zbno.a(new byte[]{}), zbno.a(new byte[]{}), zbno.a(new byte[]{}),
		zbno.a(new byte[]{}), zbno.a(new byte[]{}), zbno.a(new byte[]{}), zbno.a(new byte[]{}));

	public GetUserSettingsResponse()
	{
		// The constructor gives smtpAddress the value r.a and creates an empty settings map and an
		// empty error list.
		setSmtpAddress(r.a);
		setSettings(new com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2());
		setUserSettingErrors(new a_2<UserSettingError>());
	}

	/**
	 * Returns null both when the setting is absent and when it was stored as null. The unchecked
	 * cast means a wrong T fails only where the caller uses the result.
	 */
	public <T> T tryGetSettingValue(int setting)
	{
		if (getSettings().containsKey(setting))
		{
			return (T) getSettings().get_Item(setting);
		}
		return null;
	}

	public final String getSmtpAddress()
	{
		return smtpAddress;
	}

	final void setSmtpAddress(String value)
	{
		smtpAddress = value;
	}

	public final String getRedirectTarget()
	{
		return redirectTarget;
	}

	final void setRedirectTarget(String value)
	{
		redirectTarget = value;
	}

	public final c<Integer, Object> getSettings()
	{
		return settings;
	}

	final void setSettings(c<Integer, Object> value)
	{
		settings = value;
	}

	public final a_2<UserSettingError> getUserSettingErrors()
	{
		return userSettingErrors;
	}

	final void setUserSettingErrors(a_2<UserSettingError> value)
	{
		userSettingErrors = value;
	}

	/**
	 * Calls zata.a first, then reads nodes one by one. Only nodes whose l() is 1 are dispatched.
	 * Unrecognized names are passed to super.a, so base-class fields are also filled from this
	 * loop.
	 */
	@Override
	void a(zdm reader, String xmlns)
	{
		zata.a(reader, zbno.a(new byte[]{}));
		// Reads child elements until the closing element is reached
		do
		{
			reader.a();
			if (reader.l() == 1)
			{
				switch (elementNames2.a(reader.i()))
				{
					case 0:
						setRedirectTarget(reader.b());
						break;
					case 1:
						 readUserSettingErrors(reader);
						 break;
					case 2:
						readSettings(reader);
						break;
					default:
						super.a(reader, xmlns);
						break;
				}
			}
		}while (!reader.e(10, xmlns));
	}

	final void readSettings(zdm reader)
	{
		// When reader.h() returns true the loop is skipped and the settings map stays as it is.
		if (!reader.h())
		{
			do
			{
				reader.a();
				if (reader.l() == 1 && zbnp.ar.equals(reader.i()))
				{
					// The type name is read from the reader with arguments 6 and zbnp.c. Types at
					// indices 3 to 7 are all parsed the same way.
					String typeName = reader.a(6, zbnp.c);
					switch (elementNames2.a(typeName))
					{
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							readSettingEntry(reader);
							break;
						default:
							// An unrecognized type is reported through zdl.a with the type name
							// formatted in, and parsing continues with the next element.
							zdl.a(false, zbno.a(new byte[]{}),
								r.a(zbno.a(new byte[]{}), new Object[] { typeName }));
							break;
					}
				}
			}while (!reader.e(10, zbnp.Y));
		}
	}

	private void readSettingEntry(zdm reader)
	{
		String name = null;
		Object value = null;
		do
		{
			reader.a();
			if (reader.l() == 1)
			{
				// If more than one value element appears, the last one read wins. Names outside 8
				// to 13 are ignored.
				switch (elementNames2.a(reader.i()))
				{
					case 8:
						name = reader.a(String.class);
						break;
					case 9:
						value = reader.b();
						break;
					case 10:
						value = zbmx.a(reader);
						break;
					case 11:
						value = zaxo.a(reader);
						break;
					case 12:
						value = zab.a(reader);
						break;
					case 13:
						value = zow.a(reader);
						break;
				}
			}
		}while (!reader.e(10, zbnp.ar));
		try
		{
			// The name is parsed as a UserSettingName. If parsing throws AsposeArgumentException,
			// the problem is reported through zdl.a and the entry is dropped rather than aborting
			// the whole response.
			int id = (int) j.parse(UserSettingName.class, name);
			getSettings().addItem(Integer.valueOf(id), value);
		}
		catch (AsposeArgumentException ex)
		{
			zdl.a(false, zbno.a(new byte[]{}), zbno.a(new byte[]{}));
		}
	}

	private void readUserSettingErrors(zdm reader)
	{
		if (!reader.h())
		{
			do
			{
				reader.a();
				// Each element whose name equals zbnp.ae becomes a new UserSettingError, filled by
				// its own a method and appended in document order.
				if (reader.l() == 1 && zbnp.ae.equals(reader.i()))
				{
					UserSettingError errorValue = new UserSettingError();
					errorValue.a(reader);
					getUserSettingErrors().addItem(errorValue);
				}
			}while (!reader.e(10, zbnp.Z));
		}
	}
}
