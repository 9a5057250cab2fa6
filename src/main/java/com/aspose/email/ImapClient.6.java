package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;

public final class ImapClient extends EmailClient
{
    private static final String CLIENT_TAG = StringDecoder.decode(new byte[]{});

    private final Object syncLock = new Object();

    /**
      Initializes a new instance of the class with the specified parameters.

      @param host Host
      @param port Port
      @param username Username
      @param authInfo Authentication information
      @param useOAuth Use OAuth
      @param security Security options
    */
    public ImapClient(String host, int port, String username, String authInfo, boolean useOAuth, int
            security)
    {
        super(CLIENT_TAG, host, port, username, authInfo, useOAuth, security);
    }

    /**
      Initializes a new instance of the class with the specified parameters.

      @param host Host
      @param username Username
      @param securityToken The token provider.
    */
    public ImapClient(String host, String username, ITokenProvider securityToken)
    {
        super(CLIENT_TAG, host, 143, username, securityToken);
    }

    /**
      Initializes a new instance of the class with the specified parameters.

      @param host Host
      @param username Username
      @param securityToken The token provider.
      @param security Security options
    */
    public ImapClient(String host, String username, ITokenProvider securityToken, int security)
    {
        super(CLIENT_TAG, host, 143, username, securityToken, security);
    }

    /**
      Initializes a new instance of the class with the specified parameters.

      @param host Host
      @param port Port
      @param username Username
      @param securityToken The token provider.
    */
    public ImapClient(String host, int port, String username, ITokenProvider securityToken)
    {
        super(CLIENT_TAG, host, port, username, securityToken);
    }

    /**
      Initializes a new instance of the class with the specified parameters.

      @param host Host
      @param port Port
      @param username Username
      @param securityToken The token provider.
      @param security Security options
    */
    public ImapClient(String host, int port, String username, ITokenProvider securityToken, int
            security)
    {
        super(CLIENT_TAG, host, port, username, securityToken, security);
    }

    /**
     Creates the IMAP protocol settings of this client.
    */
    @Override
    void createProtocol()
    {
        protocol = new ImapProtocol(this);
    }

    @Override
    ClientSettings getSettings()
    {
        return protocol;
    }

    private ImapProtocol protocol;

    final ImapProtocol getProtocol()
    {
        return protocol;
    }

    /**
      Gets or sets the delimiter string that is used between a parent mailbox name and its children.

      @return The delimiter.
    */
    public final String getDelimiter()
    {
        return getProtocol().getDelimiter();
    }
    /**
      Gets or sets the delimiter string that is used between a parent mailbox name and its children.

      @param value The delimiter.
    */
    public final void setDelimiter(String value)
    {
        getProtocol().setDelimiter(value);
    }

    private boolean autoCommit = true;
    /**
      Gets or sets the auto-commit mode.

      @return The auto-commit mode.
    */
    public final boolean getAutoCommit()
    {
        return autoCommit;
    }
    /**
      Gets or sets the auto-commit mode.

      @param value The auto-commit mode.
    */
    public final void setAutoCommit(boolean value)
    {
        autoCommit = value;
    }

    private boolean supportOldServer = false;
    /**
      Gets or sets a value indicating whether this instance is supporting an old IMAP server.

      @return Is supporting old imap server.
    */
    public final boolean getSupportOldServer()
    {
        return supportOldServer;
    }
    /**
      Gets or sets a value indicating whether this instance is supporting an old IMAP server.

      @param value Is supporting old imap server.
    */
    public final void setSupportOldServer(boolean value)
    {
        supportOldServer = value;
    }

    /**
      Gets or sets a value indicating whether the mailbox is read-only or not.

      @return A value indicating whether the mailbox is read-only or not.
    */
    public final boolean getReadOnly()
    {
        return getProtocol().getFolderState().isReadOnly();
    }
    /**
      Gets or sets a value indicating whether the mailbox is read-only or not.

      @param value A value indicating whether the mailbox is read-only or not.
    */
    public final void setReadOnly(boolean value)
    {
        getProtocol().getFolderState().setReadOnly(value);
    }

    /**
      Indicates whether Google message extension is supported.

      @return <p>Returns _true_ if Google message extension is supported. Otherwise, returns _false_.</p>
    */
    public final boolean getGmExt1Supported()
    {
        return getProtocol().getGmExt1Supported() != null && (boolean)getProtocol().getGmExt1Supported();
    }
    /**
      Indicates whether Google message extension is supported.

      @param value Indicates whether Google message extension is supported.
    */
    public final void setGmExt1Supported(boolean value)
    {
        getProtocol().setGmExt1Supported((Boolean)value);
    }

    /**
      Returns the list of supported threading algorithms for the extension.

      @return The list of supported threading algorithms for the extension.
    */
    public final String[] getThreadAlgorithms()
    {
        return getProtocol().getThreadAlgorithms();
    }

    /**
      Indicates whether supports THREAD command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getThreadSupported()
    {
        return getProtocol().getThreadSupported() != null && (boolean)getProtocol().getThreadSupported();
    }
    /**
      Indicates whether supports THREAD command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setThreadSupported(boolean value)
    {
        getProtocol().setThreadSupported((Boolean)value);
    }

    /**
      Indicates whether supports SORT command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getSortSupported()
    {
        return getProtocol().getSortSupported() != null && (boolean)getProtocol().getSortSupported();
    }
    /**
      Indicates whether supports SORT command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setSortSupported(boolean value)
    {
        getProtocol().setSortSupported((Boolean)value);
    }

    /**
      Indicates whether supports QUOTA key word or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getQuotaSupported()
    {
        return getProtocol().getQuotaSupported() != null && (boolean)getProtocol().getQuotaSupported();
    }
    /**
      Indicates whether supports QUOTA key word or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setQuotaSupported(boolean value)
    {
        getProtocol().setQuotaSupported((Boolean)value);
    }

    /**
      Indicates whether supports LIST-EXTENDED key word or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getExtendedListSupported()
    {
        return getProtocol().getExtendedListSupported() != null && (boolean)getProtocol().getExtendedListSupported();
    }
    /**
      Indicates whether supports LIST-EXTENDED key word or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setExtendedListSupported(boolean value)
    {
        getProtocol().setExtendedListSupported((Boolean)value);
    }

    /**
      Indicates whether supports SPECIAL-USE key word or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getSpecialUseSupported()
    {
        return getProtocol().getSpecialUseSupported() != null && (boolean)getProtocol().getSpecialUseSupported();
    }
    /**
      Indicates whether supports SPECIAL-USE key word or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setSpecialUseSupported(boolean value)
    {
        getProtocol().setSpecialUseSupported((Boolean)value);
    }

    /**
      Indicates whether supports ID command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getIdSupported()
    {
        return getProtocol().getIdSupported() != null && (boolean)getProtocol().getIdSupported();
    }
    /**
      Indicates whether supports ID command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setIdSupported(boolean value)
    {
        getProtocol().setIdSupported((Boolean)value);
    }

    /**
      Indicates whether supports NAMESPACE command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getNamespaceSupported()
    {
        return getProtocol().getNamespaceSupported() != null && (boolean)getProtocol().getNamespaceSupported();
    }
    /**
      Indicates whether supports NAMESPACE command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setNamespaceSupported(boolean value)
    {
        getProtocol().setNamespaceSupported((Boolean)value);
    }

    /**
      Indicates whether supports UNSELECT command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getUnselectSupported()
    {
        return getProtocol().getUnselectSupported() != null && (boolean)getProtocol().getUnselectSupported();
    }
    /**
      Indicates whether supports UNSELECT command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setUnselectSupported(boolean value)
    {
        getProtocol().setUnselectSupported((Boolean)value);
    }

    /**
      Indicates whether supports SASL-IR command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getSaslIrSupported()
    {
        return getProtocol().getSaslIrSupported() != null && (boolean)getProtocol().getSaslIrSupported();
    }
    /**
      Indicates whether supports SASL-IR command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setSaslIrSupported(boolean value)
    {
        getProtocol().setSaslIrSupported((Boolean)value);
    }

    /**
      Indicates whether supports MOVE command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getMoveSupported()
    {
        return getProtocol().getMoveSupported() != null && (boolean)getProtocol().getMoveSupported();
    }

    /**
      Indicates whether supports MOVE command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setMoveSupported(boolean value)
    {
        getProtocol().setMoveSupported((Boolean)value);
    }

    /**
      Indicates whether supports CONDSTORE command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getCondstoreSupported()
    {
        return getProtocol().getCondstoreSupported() != null && (boolean)getProtocol().getCondstoreSupported();
    }
    /**
      Indicates whether supports CONDSTORE command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setCondstoreSupported(boolean value)
    {
        getProtocol().setCondstoreSupported((Boolean)value);
    }

    /**
      Indicates whether supports QRESYNC command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getQresyncSupported()
    {
        return getProtocol().getQresyncSupported() != null && (boolean)getProtocol().getQresyncSupported();
    }
    /**
      Indicates whether supports QRESYNC command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setQresyncSupported(boolean value)
    {
        getProtocol().setQresyncSupported((Boolean)value);
    }

    /**
      Indicates whether supports ANNOTATE command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getAnnotateSupported()
    {
        return getProtocol().getAnnotateSupported() != null && (boolean)getProtocol().getAnnotateSupported();
    }
    /**
      Indicates whether supports ANNOTATE command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setAnnotateSupported(boolean value)
    {
        getProtocol().setAnnotateSupported((Boolean)value);
    }

    /**
      Indicates whether supports UIDPLUS command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getUidPlusSupported()
    {
        return getProtocol().getUidPlusSupported() != null && (boolean)getProtocol().getUidPlusSupported();
    }
    /**
      Indicates whether supports UIDPLUS command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setUidPlusSupported(boolean value)
    {
        getProtocol().setUidPlusSupported((Boolean)value);
    }

    /**
      Indicates whether supports ENABLE command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getEnableSupported()
    {
        return getProtocol().getEnableSupported() != null && (boolean)getProtocol().getEnableSupported();
    }
    /**
      Indicates whether supports ENABLE command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setEnableSupported(boolean value)
    {
        getProtocol().setEnableSupported((Boolean)value);
    }

    /**
      Indicates whether supports CHILDREN command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getChildrenSupported()
    {
        return getProtocol().getChildrenSupported() != null && (boolean)getProtocol().getChildrenSupported();
    }
    /**
      Indicates whether supports CHILDREN command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setChildrenSupported(boolean value)
    {
        getProtocol().setChildrenSupported((Boolean)value);
    }

    /**
      Indicates whether supports ESEARCH command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getESearchSupported()
    {
        return getProtocol().getESearchSupported() != null && (boolean)getProtocol().getESearchSupported();
    }
    /**
      Indicates whether supports ESEARCH command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setESearchSupported(boolean value)
    {
        getProtocol().setESearchSupported((Boolean)value);
    }

    /**
      Indicates whether supports COMPRESS command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getCompressSupported()
    {
        return getProtocol().getCompressSupported() != null && (boolean)getProtocol().getCompressSupported();
    }
    /**
      Indicates whether supports COMPRESS command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setCompressSupported(boolean value)
    {
        getProtocol().setCompressSupported((Boolean)value);
    }

    /**
      Gets server supported compression algorithm.

      @return Server supported compression algorithm.
    */
    public final int getServerSupportedCompression()
    {
        return getProtocol().getServerSupportedCompression();
    }

    /**
      Gets or sets a value indicating whether ImapClient will send identification information to IMAP server right after connection.

      @return true if ImapClient will send identification information to IMAP server right after connection.
    */
    public final boolean getExchangeIdAutomatically()
    {
        return getProtocol().getExchangeIdAutomatically();
    }
    /**
      Gets or sets a value indicating whether ImapClient will send identification information to IMAP server right after connection.

      @param value true if ImapClient will send identification information to IMAP server right after connection.
    */
    public final void setExchangeIdAutomatically(boolean value)
    {
        getProtocol().setExchangeIdAutomatically(value);
    }

    /**
      Gets or sets the client identification data sent to a server.

      @return Client identification info object.
    */
    public final ImapIdentificationInfo getClientIdentificationInfo()
    {
        return getProtocol().getClientIdentificationInfo();
    }
    /**
      Gets or sets the client identification data sent to a server.

      @param value Client identification info object.
    */
    public final void setClientIdentificationInfo(ImapIdentificationInfo value)
    {
        getProtocol().setClientIdentificationInfo(value);
    }

    /**
      Returns server identification information.

      @return Server identification info object.
    */
    public final ImapIdentificationInfo getServerIdentificationInfo()
    {
        return getProtocol().getServerIdentificationInfo();
    }

    /**
      Returns selected mailbox information.

      @return Imap mailbox info object.
    */
    public final ImapMailboxInfo getMailboxInfo()
    {
        return getProtocol().getMailboxInfo();
    }

    /**
      Returns default port, depending on protocol.

      @return The default port.
    */
    @Override
    public int getDefaultPort()
    {
        return 143;
    }

    /**
      Default folder.
    */
    public static String getDefaultFolder()
    {
        return ImapProtocol.getDefaultFolder();
    }
    public static void setDefaultFolder(String value)
    {
        ImapProtocol.setDefaultFolder(value);
    }

    /**
      Current folder.
    */
    public final ImapFolderInfo getCurrentFolder()
    {
        return getProtocol().getFolderState().getCurrentFolder();
    }
    public final void setCurrentFolder(ImapFolderInfo value)
    {
        getProtocol().getFolderState().setCurrentFolder(value);
    }

    public final long getAllowedAuthentication()
    {
        return getProtocol().getAllowedAuthentication();
    }

    public final void setAllowedAuthentication(long value)
    {
        getProtocol().setAllowedAuthentication(value);
    }

    public final long getSupportedAuthentication()
    {
        return getProtocol().getSupportedAuthentication();
    }

    // Commits pending changes when auto-commit is on and the session has a selected folder.
    @Override
    void afterOperation(Object state, OperationContext contextImapSession)
    {
        ImapSession session = (ImapSession)contextImapSession.getSession();
        if (getAutoCommit() && session.getSelectedFolder() != null)
        {
            new ImapCommitCommand(session, false).execute();
        }
    }

    @Override
    public void dispose()
    {
        stopMonitoring();
        super.dispose();
    }

    public final void endDeleteFolder(o result)
	{
		endOperation(result);
	}
	
	public final o beginDeleteFolder(IConnection connection, String folderName)
	{
		return beginDeleteFolder(connection, folderName, null, null);
	}

	public final o beginDeleteFolder(IConnection connection, String folderName, c callback)
	{
		return beginDeleteFolder(connection, folderName, callback, null);
	}

	public final o beginDeleteFolder(IConnection connection, String folderName, c callback, Object state)
	{
		if (r.a(folderName))
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));

		return (connection == null ? new DeleteFolderOperation(this, folderName) : new DeleteFolderOperation(connection, folderName)).beginExecute(callback, state);
	}

	public final o beginDeleteFolder(String folderName)
	{
		return beginDeleteFolder(null, folderName, null, null);
	}

	public final o beginDeleteFolder(String folderName, c callback)
	{
		return beginDeleteFolder(null, folderName, callback, null);
	}

	public final o beginDeleteFolder(String folderName, c callback, Object state)
	{
		return beginDeleteFolder(null, folderName, callback, state);
	}

	/**
	  Deletes mailbox with the specified name.

	  @param connection The established connection to IMAP server.
	  @param folderName The mailbox with the given name is deleted.
	*/
	public final void deleteFolder(IConnection connection, String folderName)
	{
		endDeleteFolder(beginDeleteFolder(connection, folderName, null, null));
	}

	/**
	  Deletes mailbox with the specified name.

	  @param folderName The mailbox with the given name is deleted.
	*/
	public final void deleteFolder(String folderName)
	{
		deleteFolder(null, folderName);
	}

		/**
		  Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

		  @param sequence The sequence of messages' UIDs that should be marked as deleted.
		*/
	public final o beginDeleteMessage(String sequence, boolean commit)
	{
		return beginDeleteMessage((IConnection)null, sequence, 0L, commit, null, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(String sequence, boolean commit, c callback)
	{
		return beginDeleteMessage((IConnection)null, sequence, 0L, commit, callback, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(String sequence, boolean commit, c callback, Object state)
	{
		return beginDeleteMessage((IConnection)null, sequence, 0L, commit, callback, state);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, boolean commit)
	{
		return beginDeleteMessage(connection, sequence, 0L, commit, null, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, boolean commit, c callback)
	{
		return beginDeleteMessage(connection, sequence, 0L, commit, callback, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, boolean commit, c callback, Object state)
	{
		return beginDeleteMessage(connection, sequence, 0L, commit, callback, state);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq, boolean commit)
	{
		return beginDeleteMessage(null, sequence, unchangedSinceModSeq, commit, null, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq, boolean commit, c callback)
	{
		return beginDeleteMessage(null, sequence, unchangedSinceModSeq, commit, callback, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq, boolean commit, c callback, Object state)
	{
		return beginDeleteMessage(null, sequence, unchangedSinceModSeq, commit, callback, state);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, boolean commit)
	{
		return beginDeleteMessage(connection, sequence, unchangedSinceModSeq, commit, null, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, boolean commit, c callback)
	{
		return beginDeleteMessage(connection, sequence, unchangedSinceModSeq, commit, callback, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, boolean commit, c callback, Object state) 
	{
		return (connection == null ? new DeleteMessagesOperation(this, sequence, unchangedSinceModSeq, commit) : new DeleteMessagesOperation(connection, sequence, unchangedSinceModSeq, commit)).beginExecute(callback, state);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq)
	{
		return beginDeleteMessage(connection, sequence, unchangedSinceModSeq, null, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, c callback)
	{
		return beginDeleteMessage(connection, sequence, unchangedSinceModSeq, callback, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, c callback, Object state)
	{
		return beginDeleteMessage(connection, sequence, unchangedSinceModSeq, false, callback, state);
	}

	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param connection The connection to IMAP server.
	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(IConnection connection, int sequenceNumber, long unchangedSinceModSeq) 
	{
		return beginDeleteMessage(connection, sequenceNumber, unchangedSinceModSeq, null, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param connection The connection to IMAP server.
	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(IConnection connection, int sequenceNumber, long unchangedSinceModSeq, c callback) 
	{
		return beginDeleteMessage(connection, sequenceNumber, unchangedSinceModSeq, callback, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param connection The connection to IMAP server.
	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(IConnection connection, int sequenceNumber, long unchangedSinceModSeq, c callback, Object state)
	{
		return (connection == null ? new DeleteMessagesOperation(this, sequenceNumber, unchangedSinceModSeq, false) : new DeleteMessagesOperation(connection, sequenceNumber, unchangedSinceModSeq, false)).beginExecute(callback, state);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq) 
	{
		return beginDeleteMessage(sequence, unchangedSinceModSeq, null, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq, c callback)
	{
		return beginDeleteMessage(sequence, unchangedSinceModSeq, callback, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq, c callback, Object state)
	{
		return beginDeleteMessage(null, sequence, unchangedSinceModSeq, callback, state);
	}

	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(int sequenceNumber, long unchangedSinceModSeq) 
	{
		return beginDeleteMessage(sequenceNumber, unchangedSinceModSeq, null, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(int sequenceNumber, long unchangedSinceModSeq, c callback)
	{
		return beginDeleteMessage(sequenceNumber, unchangedSinceModSeq, callback, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final o beginDeleteMessage(int sequenceNumber, long unchangedSinceModSeq, c callback, Object state)
	{
		return beginDeleteMessage(null, sequenceNumber, unchangedSinceModSeq, callback, state);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence)
	{
		return beginDeleteMessage(connection, sequence, null, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, c callback)
	{
		return beginDeleteMessage(connection, sequence, callback, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, String sequence, c callback, Object state)
	{
		return beginDeleteMessage(connection, sequence, 0, callback, state);
	}

	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param connection The connection to IMAP server.
	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, int sequenceNumber)
	{
		return beginDeleteMessage(connection, sequenceNumber, null, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param connection The connection to IMAP server.
	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, int sequenceNumber, c callback)
	{
		return beginDeleteMessage(connection, sequenceNumber, callback, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param connection The connection to IMAP server.
	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	*/
	public final o beginDeleteMessage(IConnection connection, int sequenceNumber, c callback, Object state)
	{
		return beginDeleteMessage(connection, sequenceNumber, 0, callback, state);
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(String sequence)
	{
		return beginDeleteMessage((IConnection)null, sequence, null, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(String sequence, c callback)
	{
		return beginDeleteMessage((IConnection)null, sequence, callback, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final o beginDeleteMessage(String sequence, c callback, Object state)
	{
		return beginDeleteMessage((IConnection)null, sequence, callback, state);
	}

	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	*/
	public final o beginDeleteMessage(int sequenceNumber)
	{
		return beginDeleteMessage((IConnection)null, sequenceNumber, null, null);
	}
	
	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	*/
	public final o beginDeleteMessage(int sequenceNumber, c callback)
	{
		return beginDeleteMessage((IConnection)null, sequenceNumber, callback, null);
	}

	/**
	  Marks a message or range of messages as deleted with using of sequence numbers.

	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	*/
	public final o beginDeleteMessage(int sequenceNumber, c callback, Object state)
	{
		return beginDeleteMessage((IConnection)null, sequenceNumber, callback, state);
	}

	public final void endDeleteMessage(o result)
	{
		endOperation(result);
	}

	/**
	  Marks a message or range of messages as deleted with using of the specified range of sequence numbers.

	  @param connection The established connection to IMAP server.
	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	*/
	public final void deleteMessage(IConnection connection, int sequenceNumber)
	{ 
		endDeleteMessage(beginDeleteMessage(connection, sequenceNumber));
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The established connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final void deleteMessage(IConnection connection, String sequence)
	{
		endDeleteMessage(beginDeleteMessage(connection, sequence));	
	}

	/**
	  Marks a message or range of messages as deleted with using of the specified range of sequence numbers.

	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	*/
	public final void deleteMessage(int sequenceNumber)
	{
		endDeleteMessage(beginDeleteMessage(sequenceNumber));
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final void deleteMessage(String sequence)
	{
		endDeleteMessage(beginDeleteMessage(sequence));	
	}

	/**
	  Marks a message or range of messages as deleted with using of the specified range of sequence numbers.

	  @param connection The connection to IMAP server.
	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final void deleteMessage(IConnection connection, int sequenceNumber, long unchangedSinceModSeq) 
	{
		endDeleteMessage(beginDeleteMessage(connection, sequenceNumber, unchangedSinceModSeq));
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final void deleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq)
	{
		endDeleteMessage(beginDeleteMessage(connection, sequence, unchangedSinceModSeq));
	}

	/**
	  Marks a message or range of messages as deleted with using of the specified range of sequence numbers.

	  @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final void deleteMessage(int sequenceNumber, long unchangedSinceModSeq) 
	{
		endDeleteMessage(beginDeleteMessage(sequenceNumber, unchangedSinceModSeq));
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	  @param unchangedSinceModSeq Default is 0.
	*/
	public final void deleteMessage(String sequence, long unchangedSinceModSeq) 
	{
		endDeleteMessage(beginDeleteMessage(sequence, unchangedSinceModSeq));
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence, and the default value of the unchanged since argument.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final void deleteMessage(String sequence, boolean commit)
	{
		endDeleteMessage(beginDeleteMessage(sequence, commit));
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence, and the default value of the unchanged since argument.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	*/
	public final void deleteMessage(IConnection connection, String sequence, boolean commit)
	{
		endDeleteMessage(beginDeleteMessage(connection, sequence, commit));
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument.
	*/
	public final void deleteMessage(String sequence, long unchangedSinceModSeq, boolean commit) 
	{
		endDeleteMessage(beginDeleteMessage(sequence, unchangedSinceModSeq, commit));
	}

	/**
	  Marks a message or range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param sequence The sequence of messages' UIDs that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument.
	*/
	public final void deleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, boolean commit) 
	{
		endDeleteMessage(beginDeleteMessage(connection, sequence, unchangedSinceModSeq, commit, null, null));
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(String startUid, String endUid, boolean commit)
	{
		return beginDeleteMessages((IConnection)null, startUid, endUid, 0, commit, null, null);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(String startUid, String endUid, boolean commit, c callback)
	{
		return beginDeleteMessages((IConnection)null, startUid, endUid, 0, commit, callback, null);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(String startUid, String endUid, boolean commit, c callback, Object state)
	{
		return beginDeleteMessages((IConnection)null, startUid, endUid, 0, commit, callback, state);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

	  @param connection The connection to IMAP server.
	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, boolean commit)
	{
		return beginDeleteMessages(connection, startUid, endUid, 0, commit, null, null);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

	  @param connection The connection to IMAP server.
	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, boolean commit, c callback)
	{
		return beginDeleteMessages(connection, startUid, endUid, 0, commit, callback, null);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

	  @param connection The connection to IMAP server.
	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, boolean commit, c callback, Object state)
	{
		return beginDeleteMessages(connection, startUid, endUid, 0, commit, callback, state);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence.

	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(String startUid, String endUid, long unchangedSinceModSeq, boolean commit)
	{
		return beginDeleteMessages((IConnection)null, startUid, endUid, unchangedSinceModSeq, commit, null, null);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence.

	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(String startUid, String endUid, long unchangedSinceModSeq, boolean commit, c callback)
	{
		return beginDeleteMessages((IConnection)null, startUid, endUid, unchangedSinceModSeq, commit, callback, null);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence.

	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(String startUid, String endUid, long unchangedSinceModSeq, boolean commit, c callback, Object state)
	{
		return beginDeleteMessages((IConnection)null, startUid, endUid, unchangedSinceModSeq, commit, callback, state);
	}
	
	/**
	  Marks a range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq, boolean commit)
	{
		return beginDeleteMessages(connection, startUid, endUid, unchangedSinceModSeq, commit, null, null);
	}
	
	/**
	  Marks a range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq, boolean commit, c callback)
	{
		return beginDeleteMessages(connection, startUid, endUid, unchangedSinceModSeq, commit, callback, null);
	}
	
	/**
	  Marks a range of messages as deleted with using of UID sequence.

	  @param connection The connection to IMAP server.
	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	  @param commit A flag which indicates whether the changes are committed or not.
	*/
	public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq, boolean commit, c callback, Object state)
	{
		return (connection == null ? new DeleteMessagesOperation(this, startUid, endUid, unchangedSinceModSeq, commit) : new DeleteMessagesOperation(connection, startUid, endUid, unchangedSinceModSeq, commit)).beginExecute(callback, state);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence, without committing changes to the server.

	  @param connection The connection to IMAP server.
	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	*/
	public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq)
	{
		return beginDeleteMessages(connection, startUid, endUid, unchangedSinceModSeq, null, null);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence, without committing changes to the server.

	  @param connection The connection to IMAP server.
	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	*/
	public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq, c callback)
	{
		return beginDeleteMessages(connection, startUid, endUid, unchangedSinceModSeq, callback, null);
	}

	/**
	  Marks a range of messages as deleted with using of UID sequence, without committing changes to the server.

	  @param connection The connection to IMAP server.
	  @param startUid A message with this UID is the first message that should be marked as deleted.
	  @param endUid A message with this UID is the last message that should be marked as deleted.
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	*/
	public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq, c callback, Object state)
	{
		return beginDeleteMessages(connection, startUid, endUid, unchangedSinceModSeq, false, callback, state);
	}
	
	/**
	  Marks a range of messages as deleted with using of sequence numbers, without committing changes to the server.

	  @param connection The connection to IMAP server.
	  @param startIndex The first sequence number of a range;
	  @param endIndex The last sequence number of a range;
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	*/
	public final o beginDeleteMessages(IConnection connection, int startIndex, int endIndex, long unchangedSinceModSeq)
	{
		return beginDeleteMessages(connection, startIndex, endIndex, unchangedSinceModSeq, null, null);
	}

	/**
	  Marks a range of messages as deleted with using of sequence numbers, without committing changes to the server.

	  @param connection The connection to IMAP server.
	  @param startIndex The first sequence number of a range;
	  @param endIndex The last sequence number of a range;
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	*/
	public final o beginDeleteMessages(IConnection connection, int startIndex, int endIndex, long unchangedSinceModSeq, c callback)
	{
		return beginDeleteMessages(connection, startIndex, endIndex, unchangedSinceModSeq, callback, null);
	}

	/**
	  Marks a range of messages as deleted with using of sequence numbers, without committing changes to the server.

	  @param connection The connection to IMAP server.
	  @param startIndex The first sequence number of a range;
	  @param endIndex The last sequence number of a range;
	  @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
	*/
	public final o beginDeleteMessages(IConnection connection, int startIndex, int endIndex, long unchangedSinceModSeq, c callback, Object state)
	{
		return (connection == null ? new DeleteMessagesOperation(this, startIndex, endIndex, unchangedSinceModSeq, false) : new DeleteMessagesOperation(connection, startIndex, endIndex, unchangedSinceModSeq, false)).beginExecute(callback, state);
	}
}
