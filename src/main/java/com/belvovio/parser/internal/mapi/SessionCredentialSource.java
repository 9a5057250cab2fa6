/*
 * Produces authentication tokens for a connection. The incoming server text is Base64-decoded and
 * fed to an AuthSession kept per vid. The session's reply token is returned Base64-encoded in a
 * NamedValue. Every credential is accepted.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.shared.email.mapi.internal.auth.AuthSession;
import com.belvovio.parser.internal.shared.email.mapi.internal.auth.AuthSessionBuilder;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.shared.email.mapi.system.NetworkCredential;
import com.belvovio.parser.internal.shared.email.mapi.system.collections.Hashtable;

class SessionCredentialSource extends CredentialFlagSource
{
	private String name;

	protected String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}

	@Override
	public boolean acceptsCredential(NetworkCredential cred)
	{
		return true;
	}

	@Override
	public MessageFlag getFlag()
	{
		return MessageFlag.Flag4;
	}


	protected Hashtable sessions = new Hashtable();

	@Override
	public NamedValue getConnection(String server, NetworkCredential cred, Object vid)
	{
		// A leading '+' and the surrounding whitespace are removed, so "+ xyz" becomes "xyz"; a
		// null or empty result gives null bytes.
		if (server != null && StringHelper.startsWith(server, "+"))
		{
			server = StringHelper.trim(StringHelper.remove(server, 0, 1));
		}
		byte[] bytes = StringHelper.isNullOrEmpty(server) ? null : ValueConverter.decodeBase64(server);
        
		synchronized(sessions)
		{
			// A session is created once per vid from the name and the credential's domain, user
			// and password, and reused on later calls. The lock on sessions keeps lookup, creation
			// and the token exchange together.
			if (!sessions.containsKey(vid))
			{
				AuthSession newSession = new AuthSessionBuilder(AuthSessionBuilder.Mode.CONNECTION_ORIENTED, getName(), cred.getDomain(), cred.getUserName(), cred.getPassword()).build();
				sessions.addItem(vid, newSession);
			}

            AuthSession session = TypeHelper.castAs(sessions.get_Item(vid), AuthSession.class);

			// The session is reset before each token is processed; a null reply token yields a
			// null value.
			session.reset();
			session.processToken(bytes);
			bytes = session.getToken();

			return new NamedValue(
				bytes == null ? null 
				: ValueConverter.encodeBase64(bytes), true, Formatter.DEFAULT);
		}
	}    
}
