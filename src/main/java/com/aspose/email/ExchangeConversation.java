package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.specialized.a_2;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/// <summary>
/// Represents folder conversation.
/// </summary>
public final class ExchangeConversation {
    private String conversationId;
    private String conversationTopic;
    private final a_2 uniqueRecipients = new a_2();
    private final a_2 globalUniqueRecipients = new a_2();
    private final a_2 uniqueUnreadSenders = new a_2();
    private final a_2 globalUniqueUnreadSenders = new a_2();
    private final a_2 uniqueSenders = new a_2();
    private final a_2 globalUniqueSenders = new a_2();
    private g lastDeliveryTimeData = new g();
    private g globalLastDeliveryTimeData = new g();
    private final a_2 categories = new a_2();
    private final a_2 globalCategories = new a_2();
    private int flagStatus;
    private int globalFlagStatus;
    private boolean hasAttachments;
    private boolean globalHasAttachments;
    private int messageCount = -1;
    private int globalMessageCount = -1;
    private int unreadCount = -1;
    private int globalUnreadCount = -1;
    private int size = -1;
    private int globalSize = -1;
    private final a_2 itemClasses = new a_2();
    private final a_2 globalItemClasses = new a_2();
    private int importance;
    private int globalImportance;
    private final a_2 itemIds = new a_2();
    private final a_2 globalItemIds = new a_2();

    ExchangeConversation() {
    }


    /// <summary>
    /// The conversation ID.
    /// </summary>
    public final String getConversationId() {
        return conversationId;
    }

    final void setConversationId(String value) {
        conversationId = value;
    }

    /// <summary>
    /// The conversation topic.
    /// </summary>
    public final String getConversationTopic() {
        return conversationTopic;
    }

    final void setConversationTopic(String value) {
        conversationTopic = value;
    }


    /// <summary>
    /// Unique recipients' email-addresses for all items in folder.
    /// </summary>
    public final a_2 getUniqueRecipients() {
        return uniqueRecipients;
    }


    /// <summary>
    /// Unique recipients' email-addresses for all items in folder and subfolders.
    /// </summary>
    public final a_2 getGlobalUniqueRecipients() {
        return globalUniqueRecipients;
    }


    /// <summary>
    /// Unique unread senders' email-addresses for all items in folder.
    /// </summary>
    public final a_2 getUniqueUnreadSenders() {
        return uniqueUnreadSenders;
    }


    /// <summary>
    /// Unique unread senders' email-addresses for all items in folder and subfolders.
    /// </summary>
    public final a_2 getGlobalUniqueUnreadSenders() {
        return globalUniqueUnreadSenders;
    }


    /// <summary>
    /// Unique senders' email-addresses for all items in folder.
    /// </summary>
    public final a_2 getUniqueSenders() {
        return uniqueSenders;
    }


    /// <summary>
    /// Unique senders' email-addresses for all items in folder and subfolders.
    /// </summary>
    public final a_2 getGlobalUniqueSenders() {
        return globalUniqueSenders;
    }


    /// <summary>
    /// The delivery time of the last item in folder.
    /// </summary>
    public final Date getLastDeliveryTime() {
        return g.E(getLastDeliveryTimeData());
    }

    g getLastDeliveryTimeData() {
        return lastDeliveryTimeData;
    }

    final void setLastDeliveryTimeData(g value) {
        value.F(lastDeliveryTimeData);
    }


    /// <summary>
    /// The delivery time of the last item in folder and all subfolders. 
    /// </summary>
    public final Date getGlobalLastDeliveryTime() {
        return g.E(getGlobalLastDeliveryTimeData());
    }

    g getGlobalLastDeliveryTimeData() {
        return globalLastDeliveryTimeData;
    }

    final void setGlobalLastDeliveryTimeData(g value) {
        value.F(globalLastDeliveryTimeData);
    }


    /// <summary>
    /// Distinct categories for all items in folder.
    /// </summary>
    public final a_2 getCategories() {
        return categories;
    }


    /// <summary>
    /// Distinct categories for all items in folder and subfolders.
    /// </summary>
    public final a_2 getGlobalCategories() {
        return globalCategories;
    }


    /// <summary>
    /// The flag status for all items in folder.
    /// </summary>
    public final int getFlagStatus() {
        return flagStatus;
    }

    final void setFlagStatus(int value) {
        flagStatus = value;
    }


    /// <summary>
    /// The flag status for all items in folder and subfolders.
    /// </summary>
    public final int getGlobalFlagStatus() {
        return globalFlagStatus;
    }

    final void setGlobalFlagStatus(int value) {
        globalFlagStatus = value;
    }


    /// <summary>
    /// Item in folder has attachment.
    /// </summary>
    public final boolean hasAttachments() {
        return hasAttachments;
    }

    final void setHasAttachments(boolean value) {
        hasAttachments = value;
    }


    /// <summary>
    /// Items in folder and subfolders have attachments.
    /// </summary>
    public final boolean getGlobalHasAttachments() {
        return globalHasAttachments;
    }

    final void setGlobalHasAttachments(boolean value) {
        globalHasAttachments = value;
    }


    /// <summary>
    /// The total number of messages for all items in folder.
    /// </summary>
    public final int getMessageCount() {
        return messageCount;
    }

    final void setMessageCount(int value) {
        messageCount = value;
    }


    /// <summary>
    /// The total number of messages for all items in folder and subfolders.
    /// </summary>
    public final int getGlobalMessageCount() {
        return globalMessageCount;
    }

    final void setGlobalMessageCount(int value) {
        globalMessageCount = value;
    }


    /// <summary>
    /// The total number of unread messages for all items in folder.
    /// </summary>
    public final int getUnreadCount() {
        return unreadCount;
    }

    final void setUnreadCount(int value) {
        unreadCount = value;
    }


    /// <summary>
    /// The total number of unread messages for all items in folder and subfolders.
    /// </summary>
    public final int getGlobalUnreadCount() {
        return globalUnreadCount;
    }

    final void setGlobalUnreadCount(int value) {
        globalUnreadCount = value;
    }


    /// <summary>
    /// The total size of all items in folder.
    /// </summary>
    public final int getSize() {
        return size;
    }

    final void setSize(int value) {
        size = value;
    }


    /// <summary>
    /// The total size of all items in folder and subfolders.
    /// </summary>
    public final int getGlobalSize() {
        return globalSize;
    }

    final void setGlobalSize(int value) {
        globalSize = value;
    }


    /// <summary>
    /// Distinct item classes for all items in folder.
    /// </summary>
    public final a_2 getItemClasses() {
        return itemClasses;
    }


    /// <summary>
    /// Distinct item classes for all items in folder and subfolders.
    /// </summary>
    public final a_2 getGlobalItemClasses() {
        return globalItemClasses;
    }


    /// <summary>
    /// The importance of the conversation items in folder.
    /// </summary>
    public final int getImportance() {
        return importance;
    }

    final void setImportance(int value) {
        importance = value;
    }


    /// <summary>
    /// The importance of the conversation items in folder and subfolders.
    /// </summary>
    public final int getGlobalImportance() {
        return globalImportance;
    }

    final void setGlobalImportance(int value) {
        globalImportance = value;
    }


    /// <summary>
    /// The list of ItemIds for messages that belong to conversation.
    /// </summary>
    public final a_2 getItemIds() {
        return itemIds;
    }


    /// <summary>
    /// The list of global ItemIds for messages that belong to conversation and subfolders.
    /// </summary>
    public final a_2 getGlobalItemIds() {
        return globalItemIds;
    }
}
