package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;

/** 
 Represents a set of MailQuery generating methods and properties used for building <see cref="T:Aspose.Email.Storage.Pst.MailQuery" /> queries.
*/
public final class PersonalStorageQueryBuilder extends MailQueryBuilder
{
	/** 
	 Gets the query field which allow you to check the message class.
	*/
	private final StringComparisonField messageClass = new StringComparisonField(StringDecoder.decode(new byte[]{}), this);
	public final StringComparisonField getMessageClass()
	{
		return messageClass;
	}

	/** 
	 Gets the query field which allows you to check the message size.
	*/
	private final IntComparisonField idSize = new IntComparisonField(StringDecoder.decode(new byte[]{}), this);
	public final IntComparisonField getMessageSize()
	{
		return idSize;
	}

	/** 
	 Gets the query field which allows you to check the message importance.
	*/
	private final IntComparisonField idImportance = new IntComparisonField(StringDecoder.decode(new byte[]{}), this);
	public final IntComparisonField getImportance()
	{
		return idImportance;
	}

	/** 
	 Gets the query field which allow you to check the container class.
	*/
	private final StringComparisonField idContainerClass;
	public final StringComparisonField getContainerClass()
	{
		return idContainerClass;
	}

	/** 
	 Gets the query field which allow you to check the folder name.
	*/
	private final StringComparisonField folderName;
	public final StringComparisonField getFolderName()
	{
		return folderName;
	}

	/** 
	 Gets the query field which allows you to check the contents count.
	*/
	private final IntComparisonField idContentCount;
	public final IntComparisonField getContentsCount()
	{
		return idContentCount;
	}

	/** 
	 Gets the query field which allows you to check the unread contents count.
	*/
	private final IntComparisonField unreadContentCount;
	public final IntComparisonField getUnreadContentsCount()
	{
		return unreadContentCount;
	}

	private final StringComparisonField idMessageId;
	public final StringComparisonField getMessageId()
	{
		return idMessageId;
	}

	private final BoolComparisonField idOnlyUserCreatedFolders;
	public final BoolComparisonField getOnlyFoldersCreatedByUser()
	{
		return idOnlyUserCreatedFolders;
	}

	/** 
	 Initializes a new instance of the PersonalStorageQueryBuilder class.
	*/
	public PersonalStorageQueryBuilder()
	{
		this.idContainerClass = new StringComparisonField(StringDecoder.decode(new byte[]{}), this);
		this.folderName = new StringComparisonField(StringDecoder.decode(new byte[]{}), this);
		this.idContentCount = new IntComparisonField(StringDecoder.decode(new byte[]{}), this);
		this.unreadContentCount = new IntComparisonField(StringDecoder.decode(new byte[]{}), this);
		this.idMessageId = new StringComparisonField(StringDecoder.decode(new byte[]{}), this);
		this.idOnlyUserCreatedFolders = new BoolComparisonField(StringDecoder.decode(new byte[]{}), this);
	}

	/** 
	 Generates a query which allows you to find messages linked to the specified one.
	 
	 @param relatedMessage A message which must have a valid <b>PidTagConversationTopic</b> property.
	 @return  A <see cref="T:Aspose.Email.Storage.Pst.MailQuery" /> for use in a queries collection or for generating queries using logical operators
	 or null if the message doesn't have the necessary properties.
	*/
	public final MailQuery findConversationThread(MessageInfo relatedMessage)
	{
		ArgumentGuard.notNull(relatedMessage, StringDecoder.decode(new byte[]{}));
		if (relatedMessage.getProperties().containsKey(7405826L) && (relatedMessage.getProperties().containsKey(7340063L) || relatedMessage.getProperties().containsKey(7340062L)))
		{
			String parentSubject = relatedMessage.getProperties().containsKey(7340063L) ? relatedMessage.getProperties().get_Item(7340063L).getString() : relatedMessage.getProperties().get_Item(7340062L).getString();
			parentSubject = r.a(StringDecoder.decode(new byte[]{}), new Object[]{StringDecoder.decode(new byte[]{}), parentSubject, QueryOperators.textOperator});
			String conversationIndex = ConversationIndexHelper.format(relatedMessage.getProperties());
			conversationIndex = r.a(StringDecoder.decode(new byte[]{}), new Object[]{StringDecoder.decode(new byte[]{}), conversationIndex, "="});
			MailQuery parentQuery = new MailQuery(r.a(StringDecoder.decode(new byte[]{}), new Object[]{parentSubject, "&", conversationIndex}), false);
			getQueries().addItem(parentQuery);
			return parentQuery;
		}
		return null;
	}

	/** 
	 Generates a query that allow you to find messages which have the specified flags.
	 
	 @param flags Specifies the required flags.
	 @return  A <see cref="T:Aspose.Email.Storage.Pst.MailQuery" /> for use in a queries collection or for generating queries using logical operators.
	*/
	public final MailQuery hasFlags(long flags)
	{
		return buildFlagQuery(flags, true);
	}

	/** 
	 Generates a query that allow you to find messages which do not have the specified flags.
	 
	 @param flags Specifies flags.
	 @return  A <see cref="T:Aspose.Email.Storage.Pst.MailQuery" /> for use in a queries collection or for generating queries using logical operators.
	*/
	public final MailQuery hasNoFlags(long flags)
	{
		return buildFlagQuery(flags, false);
	}

	/** 
	 Generates a query that allow you to find folders which have subfolders.
	 
	 @return  A <see cref="T:Aspose.Email.Storage.Pst.MailQuery" /> for use in a queries collection or for generating queries using logical operators.
	*/
	public final MailQuery hasSubfolders()
	{
		MailQuery subfoldersQuery = new MailQuery(r.a(StringDecoder.decode(new byte[]{}), new Object[]{StringDecoder.decode(new byte[]{}), true, "="}), false);
		getQueries().addItem(subfoldersQuery);
		return subfoldersQuery;
	}

	/** 
	 Generates a query that allow you to find folders which have no subfolders.
	 
	 @return  A <see cref="T:Aspose.Email.Storage.Pst.MailQuery" /> for use in a queries collection or for generating queries using logical operators.
	*/
	public final MailQuery hasNoSubfolders()
	{
		MailQuery subfoldersQuery = new MailQuery(r.a(StringDecoder.decode(new byte[]{}), new Object[]{StringDecoder.decode(new byte[]{}), false, "="}), false);
		getQueries().addItem(subfoldersQuery);
		return subfoldersQuery;
	}

	// Joins one condition per matching message flag with "&" and adds the joined query.
	private MailQuery buildFlagQuery(long flags, boolean set)
	{
		String resQ = r.a;
		int j = 0;
		for (Long value : (Iterable<Long>) com.belvovio.parser.internal.c.a.e.s.j.getValues(b.p(MapiMessageFlags.class)))
		{
			long t = value;
			if ((flags & t) == 0)
			{
				continue;
			}
			String propName = r.a;
			switch ((int)t)
			{
				case 1:
					propName = StringDecoder.decode(new byte[]{});
					break;

				case 2:
					propName = StringDecoder.decode(new byte[]{});
					break;

				case 8:
					propName = StringDecoder.decode(new byte[]{});
					break;

				case 16:
					propName = StringDecoder.decode(new byte[]{});
					break;

				case 32:
					propName = StringDecoder.decode(new byte[]{});
					break;

				case 64:
					propName = StringDecoder.decode(new byte[]{});
					break;

				case 128:
					propName = StringDecoder.decode(new byte[]{});
					break;

				case 256:
					propName = StringDecoder.decode(new byte[]{});
					break;

				case 512:
					propName = StringDecoder.decode(new byte[]{});
					break;

				case 1024:
					propName = StringDecoder.decode(new byte[]{});
					break;

				default:
					throw new f();
			}
			String flagQuery = r.a(StringDecoder.decode(new byte[]{}), new Object[]{propName, set, "="});
			resQ = r.a(resQ, r.a(resQ) ? flagQuery : r.a(StringDecoder.decode(new byte[]{}), new Object[]{"&", flagQuery}));
			j++;
		}
		MailQuery flagsQuery = j == 1 ? new MailQuery(resQ, false) : new MailQuery(r.a(StringDecoder.decode(new byte[]{}), new Object[]{resQ}), false);
		getQueries().addItem(flagsQuery);
		return flagsQuery;
	}
}
