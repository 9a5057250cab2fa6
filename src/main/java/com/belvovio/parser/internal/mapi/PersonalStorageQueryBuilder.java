package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

/**
 * Builds queries for personal storage items.
 *
 */
public final class PersonalStorageQueryBuilder extends MailQueryBuilder {
    private final StringComparisonField messageClass = new StringComparisonField(
            StringDecoder.decode(new byte[]{}), this);
    private final StringComparisonField containerClass;
    private final StringComparisonField folderName;
    private final IntComparisonField contentsCount;
    private final IntComparisonField unreadContentsCount;
    private final IntComparisonField messageSize = new IntComparisonField(StringDecoder.decode(new byte[]{}),
            this);
    private final IntComparisonField importance = new IntComparisonField(StringDecoder.decode(new byte[]{}), this);
    private final StringComparisonField messageId;

    /**
     * Creates a query builder for personal storage items.
     *
     */
    public PersonalStorageQueryBuilder() {
        containerClass = new StringComparisonField(StringDecoder.decode(new byte[]{}), this);
        folderName = new StringComparisonField(StringDecoder.decode(new byte[]{}), this);
        contentsCount = new IntComparisonField(StringDecoder.decode(new byte[]{}), this);
        unreadContentsCount = new IntComparisonField(StringDecoder.decode(new byte[]{}), this);
        messageId = new StringComparisonField(StringDecoder.decode(new byte[]{}), this);
        onlyFoldersCreatedByUser = new com.belvovio.parser.internal.mapi.BoolComparisonField(StringDecoder.decode(new byte[]{}), this);
    }

    /// <summary>
    /// Gets a value indicating whether to retrieve only folders created by user, and to skip default folders.
    /// </summary>
    /// <value>
    ///   <c>true</c> if only folders created by user; otherwise, <c>false</c>.
    /// </value>
    private final com.belvovio.parser.internal.mapi.BoolComparisonField onlyFoldersCreatedByUser;

    public final com.belvovio.parser.internal.mapi.BoolComparisonField getOnlyFoldersCreatedByUser() {
        return onlyFoldersCreatedByUser;
    }

    /**
     * Gets the message id filter.
     *
     */
    public final StringComparisonField getMessageId() {
        return messageId;
    }

    /**
     * Gets the message class filter.
     *
     */
    public final StringComparisonField getMessageClass() {
        return messageClass;
    }


    /**
     * Gets the message size filter.
     *
     */
    public final IntComparisonField getMessageSize() {
        return messageSize;
    }


    /**
     * Gets the importance filter.
     *
     */
    public final IntComparisonField getImportance() {
        return importance;
    }


    /**
     * Gets the container class filter.
     *
     */
    public final StringComparisonField getContainerClass() {
        return containerClass;
    }


    /**
     * Gets the folder name filter.
     *
     */
    public final StringComparisonField getFolderName() {
        return folderName;
    }


    /**
     * Gets the message count in folder filter.
     *
     */
    public final IntComparisonField getContentsCount() {
        return contentsCount;
    }


    /**
     * Gets the unread message count filter.
     *
     */
    public final IntComparisonField getUnreadContentsCount() {
        return unreadContentsCount;
    }


    /**
     * Builds a query for finding messages of the same conversation as the specified message.
     *
     * @param relatedMessage The related message from which start query building to find thread.
     * @return The built query, or null if the message has no conversation data.
     */
    public final MailQuery findConversationThread(MessageInfo relatedMessage) {
        ArgumentGuard.notNull(relatedMessage, StringDecoder.decode(new byte[]{}));

        if (relatedMessage.getProperties().containsKey(7405826L) &&
                (relatedMessage.getProperties().containsKey(7340063L) ||
                        relatedMessage.getProperties().containsKey(7340062L))) {
            String threadTopic = relatedMessage.getProperties().containsKey(7340063L)
                    ? relatedMessage.getProperties().get_Item(7340063L).getString()
                    : relatedMessage.getProperties().get_Item(7340062L).getString();

            String filter1stPart = StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[]{StringDecoder.decode(new byte[]{}), threadTopic,
                            QueryOperators.ConditionOperatorDescriptor});
            String conversationId = TimeStampedRecord.extractGuidString(relatedMessage.getProperties());
            String filter2ndPart = StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{StringDecoder.decode(new byte[]{}), conversationId, "="});
            MailQuery query = new MailQuery(
                    StringHelper.format(StringDecoder.decode(new byte[]{}),
                            new Object[]{filter1stPart, "&", filter2ndPart}), false);
            getQueries().addItem(query);

            return query;
        }

        return null;
    }


    /**
     * Builds query to get personal storage items with message flags.
     *
     * @param flags One or more message flags.
     * @return The built query.
     */
    public final MailQuery hasFlags(long flags) {
        return buildFlagQuery(flags, true);
    }

    /**
     * Builds query to get personal storage items without the given message flags.
     *
     * @param flags One or more message flags.
     * @return The built query.
     */
    public final MailQuery hasNoFlags(long flags) {
        return buildFlagQuery(flags, false);
    }


    /**
     * Builds query to search folders having subfolders.
     *
     * @return The built query.
     */
    public final MailQuery hasSubfolders() {
        final String filter = StringHelper.format(StringDecoder.decode(new byte[]{}),
                new Object[]{StringDecoder.decode(new byte[]{}), true, "="});

        MailQuery query = new MailQuery(filter, false);
        getQueries().addItem(query);
        return query;
    }


    /**
     * Builds query to search folders without subfolders.
     *
     * @return The built query.
     */
    public final MailQuery hasNoSubfolders() {
        final String filter = StringHelper.format(StringDecoder.decode(new byte[]{}),
                new Object[]{StringDecoder.decode(new byte[]{}), false, "="});

        MailQuery query = new MailQuery(filter, false);
        getQueries().addItem(query);
        return query;
    }

    private MailQuery buildFlagQuery(long flags, boolean hasFlags) {
        String filter = StringHelper.Empty;
        int count = 0;
        for (Long mapiFlag : (Iterable<Long>) Enum.getValues(TypeHelper.typeOf(MapiMessageFlags.class))) {
            if ((flags & mapiFlag) != 0) {
                String flag = StringHelper.Empty;
                switch ((int) (long) mapiFlag) {
                    case 1:
                        flag = StringDecoder.decode(new byte[]{});
                        break;
                    case 2:
                        flag = StringDecoder.decode(new byte[]{});
                        break;
                    case 8:
                        flag = StringDecoder.decode(new byte[]{});
                        break;
                    case 16:
                        flag = StringDecoder.decode(new byte[]{});
                        break;
                    case 32:
                        flag = StringDecoder.decode(new byte[]{});
                        break;
                    case 64:
                        flag = StringDecoder.decode(new byte[]{});
                        break;
                    case 128:
                        flag = StringDecoder.decode(new byte[]{});
                        break;
                    case 256:
                        flag = StringDecoder.decode(new byte[]{});
                        break;
                    case 512:
                        flag = StringDecoder.decode(new byte[]{});
                        break;
                    case 1024:
                        flag = StringDecoder.decode(new byte[]{});
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }

                String filterPart = StringHelper
                        .format(StringDecoder.decode(new byte[]{}), new Object[]{flag, hasFlags, "="});
                filter = StringHelper
                        .concat(filter, StringHelper.isNullOrEmpty(filter) ? filterPart
                                : StringHelper.format(StringDecoder.decode(new byte[]{}),
                                new Object[]{"&", filterPart}));

                count++;
            }
        }

        MailQuery query = count == 1 ? new MailQuery(filter, false)
                : new MailQuery(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{filter}),
                false);
        getQueries().addItem(query);
        return query;
    }
}
