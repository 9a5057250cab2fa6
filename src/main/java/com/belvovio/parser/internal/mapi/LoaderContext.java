/*
 * Implements the client interface on top of GraphClient. Each operation builds one request object
 * and runs it with execute, or with fetchPage for paged message listing, then returns that
 * object's result. fetchMessage, createMessage and updateMessage combine several requests so that
 * a message's attachments match what the server holds. The notebook and OneNote operations return
 * null without sending any request.
 */
package com.belvovio.parser.internal.mapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoaderContext extends GraphClient implements IGraphClient {
    /**
     * ObjectLoader.invokeHttp asks the multiple-services provider for a token when one is set, and
     * the single token provider otherwise.
     */
    public LoaderContext(IMultipleServicesTokenProvider provider, String value) {
        super(provider, value);
    }

    public LoaderContext(ITokenProvider provider, String value) {
        super(provider, value);
    }

    @Override
    public void delete(String id)
    {
        // The delete request runs, and its result is not used.
        new ItemEntry(this, id).execute();
    }

    @Override
    public GraphFolderInfoCollection listFolders() {
        // Uses the same loader as listFolders(String), with a null folder id.
        return new FolderInfoCollectionLoader(this, null).execute();
    }

    @Override
    public GraphFolderInfo getFolder(String id) {
        return new FileFolderEntry(this, id).execute();
    }

    @Override
    public GraphFolderInfo createFolder(String folderName) {
        // Same request as the two-argument overload, with a null parent id.
        return new FolderEntry(this, null, folderName).execute();
    }

    @Override
    public GraphFolderInfo createFolder(String parentFolderId, String folderName) {
        return new FolderEntry(this, parentFolderId, folderName).execute();
    }

    @Override
    public GraphFolderInfo updateFolder(GraphFolderInfo folderInfo) {
        return new FolderInfoEntry(this, folderInfo).execute();
    }

    @Override
    public GraphFolderInfo copyFolder(String newParentId, String itemId) {
        return new GraphFolderEntry(this, newParentId, itemId).execute();
    }

    @Override
    public GraphFolderInfo moveFolder(String newParentId, String itemId) {
        return new FolderEntry2(this, newParentId, itemId).execute();
    }

    @Override
    public GraphFolderInfoCollection listFolders(String id) {
        return new FolderInfoCollectionLoader(this, id).execute();
    }

    @Override
    public GraphMessageInfoCollection listMessages(String id) {
		return new MessageInfoCollectionLoader(this, id).execute();
    }

    @Override
    public GraphMessagePageInfo listMessages(String id, PageInfo page, MailQuery query) {
        return new MessagePageLoader(this, id, page, query).fetchPage();
    }

    @Override
    public MapiAttachment createAttachment(String parentId, MapiAttachment attachment) {
        return new AttachmentEntry(this, parentId, attachment).execute();
    }

    @Override
    public MapiAttachment fetchAttachment(String id) {
        return new AttachmentPathEntry(this, id).execute();
    }

    @Override
    public void deleteAttachment(String id) {
        new AttachmentLocatorEntry(this, id).execute();
    }

    @Override
    public MapiAttachmentCollection listAttachments(String id) {
        return new AttachmentCollectionLoader(this, id).execute();
    }

    @Override
    public MapiMessage fetchMessage(String id) {
        MapiMessage result;
        // If the HAS_ATTACHMENTS flag is true but the message arrived without attachments, they
        // are listed in a separate request and added one by one; a missing flag counts as false.
        result = new MapiMessageLoader(this, id).execute();
        MapiProperty prop = result.getProperty(KnownPropertyList.HAS_ATTACHMENTS);
        if ((prop != null)) {
            if (prop.getBoolean() == true) {
                if (result.getAttachments().size() == 0) {
                    for (MapiAttachment item : new AttachmentCollectionLoader(this, id).execute()) {
                        result.getAttachments().addMapiAttachment(item);
                    }
                }
            }
        }

        // copy the message's property 873267203 to attachments that lack it
        MapiProperty defaultPid = result.getProperties().get_Item(873267203L);
        // Every attachment is linked back to its message, whether it came with the message or was
        // fetched above.
        for (MapiAttachment attachment : result.getAttachments()) {
            attachment.setMessageItem(result);
            if (!(attachment.getProperties().containsKey(873267203L)) && (defaultPid != null)) {
                attachment.setLongProperty(873267203L, defaultPid.getLong());
            }
        }

        return result;
    }

    @Override
    public MapiMessage createMessage(String folderId, MapiMessage message) {
        MapiMessage newMessage;
        // The message is created first so that its item id exists; each attachment is then
        // uploaded under that id in its own request.
        newMessage = new GraphMessageEntry(this, folderId, message).execute();
        MapiAttachmentCollection attCollection = new MapiAttachmentCollection();
        if (message.getAttachments() != null) {
            for (MapiAttachment processAtt : message.getAttachments()) {
                attCollection.addMapiAttachment((new AttachmentEntry(this, newMessage.getItemId(), processAtt)).execute());
            }
        }
        // The returned message keeps only the attachments echoed back by the uploads; a source
        // message with null attachments leaves it with an empty collection.
        newMessage.replaceAttachments(attCollection);
        return newMessage;
    }

    @Override
    public MapiMessage updateMessage(MapiMessage message) {
        // Null settings take the full branch below, which deletes the server's attachments and
        // re-uploads the message's own.
        return updateMessage(message, null);
    }

    @Override
    public MapiMessage updateMessage(MapiMessage message, UpdateSettings updateSettings) {
        MapiMessage newMessage;
        // Properties are updated first, and the later steps use the returned message's item id and
        // flag.
        newMessage = new MessagePropertiesEntry(this, message).execute();
        MapiProperty prop = newMessage.getProperty(KnownPropertyList.HAS_ATTACHMENTS);
        // With skipAttachments set, nothing is deleted or uploaded; the server's attachments are
        // loaded into the caller's message object, not into the returned one, and only when the
        // flag is true.
        if ((updateSettings != null) && (updateSettings.getSkipAttachments() == true)) {
            if ((prop != null)) {
                if (prop.getBoolean() == true) {
                    message.replaceAttachments(new AttachmentCollectionLoader(this, newMessage.getItemId()).execute());
                }
            }
        } else {
            MapiAttachmentCollection eceBuildinAtts = null;
            if (prop != null) {
                if (prop.getBoolean() == true) {
                    eceBuildinAtts = new AttachmentCollectionLoader(this, newMessage.getItemId()).execute();
                }
            }
            // delete the attachments present on the server, then upload the message's attachments
            if (eceBuildinAtts != null) {
                for (MapiAttachment attForDel : eceBuildinAtts) {
                    new AttachmentLocatorEntry(this, attForDel).execute();
                }
            }
            MapiAttachmentCollection attCollection = new MapiAttachmentCollection();
            if (message.getAttachments() != null) {
                for (MapiAttachment processAtt : message.getAttachments()) {
                    attCollection.addMapiAttachment((new AttachmentEntry(this, newMessage.getItemId(), processAtt)).execute());
                }
            }
            // If the source message has null attachments, the server's attachments are still
            // deleted and none are uploaded, so the returned message has an empty collection.
            newMessage.replaceAttachments(attCollection);
        }
        return newMessage;
    }

    @Override
    public void send(String itemId) {
        new MessageEntry2(this, itemId).execute();
    }

    @Override
    public void send(MapiMessage message) {
        // Same as send(message, true).
        new FlaggedMessageEntry(this, message, true).execute();
    }

    @Override
    public void send(MapiMessage message, boolean saveToSentItems) {
        new FlaggedMessageEntry(this, message, saveToSentItems).execute();
    }

    @Override
    public MapiMessage copyMessage(String newParentId, String itemId) {
        return new MessageEntry(this, newParentId, itemId).execute();
    }

    @Override
    public MapiMessage moveMessage(String newParentId, String itemId) {
        return new FlaggedFolderEntry(this, newParentId, itemId).execute();
    }

    @Override
    public void setRead(String itemId) {
        Map<String, String> newDict = new HashMap<String, String>();
        newDict.put(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        // Sends a one-entry property map for the item through PropertyMapEntry.
        new PropertyMapEntry(this, itemId, newDict).execute();
    }

    @Override
    public List<OutlookCategory> listCategories() {
        // Converts the internal list from listCategoriesInternal to a Java list; listOverrides and
        // listRules follow the same pattern.
        return com.belvovio.parser.internal.mapi.system.collections.generic.List.toJava(listCategoriesInternal());
    }

    @Override
    public com.belvovio.parser.internal.mapi.system.collections.generic.List<OutlookCategory> listCategoriesInternal() {
        // The loader's result is cast to the internal list type without a type argument.
        return (com.belvovio.parser.internal.mapi.system.collections.generic.List) new OutlookCategoryListLoader(this).execute();
    }

    @Override
    public OutlookCategory createCategory(String displayName, int preset) {
        // Builds the category from the display name and preset before sending it.
        return new CategoryEntry(this, new OutlookCategory(displayName, preset)).execute();
    }

    @Override
    public OutlookCategory updateCategory(OutlookCategory category) {
        return new CategoryEntry2(this, category).execute();
    }

    @Override
    public OutlookCategory fetchCategory(String itemId) {
        return new CategoryPathEntry(this, itemId).execute();
    }

    @Override
    public ClassificationOverride createOrUpdateOverride(MailAddress sender, int classifyAs) {
        // Wraps the sender and classification into an override. Both createOrUpdateOverride
        // overloads and updateOverride send it through the same ClassificationEntry request.
        return new ClassificationEntry(this, new ClassificationOverride(sender, classifyAs)).execute();
    }

    @Override
    public ClassificationOverride createOrUpdateOverride(ClassificationOverride classificationOverride) {
        return new ClassificationEntry(this, classificationOverride).execute();
    }

    @Override
    public ClassificationOverride updateOverride(ClassificationOverride classificationOverride) {
        return new ClassificationEntry(this, classificationOverride).execute();
    }

    @Override
    public List<ClassificationOverride> listOverrides() {
        return com.belvovio.parser.internal.mapi.system.collections.generic.List.toJava(listOverridesInternal());
    }

    @Override
    public com.belvovio.parser.internal.mapi.system.collections.generic.List<ClassificationOverride> listOverridesInternal() {
        return (com.belvovio.parser.internal.mapi.system.collections.generic.List) new ClassificationOverrideListLoader(this).execute();
    }

    @Override
    public InboxRule createRule(InboxRule rule) {
        return new InboxRuleEntry(this, rule).execute();
    }

    @Override
    public List<InboxRule> listRules() {
        return com.belvovio.parser.internal.mapi.system.collections.generic.List.toJava(listRulesInternal());
    }

    @Override
    public com.belvovio.parser.internal.mapi.system.collections.generic.List<InboxRule> listRulesInternal() {
        // Rules are listed through InboxRuleListItem and cast the same way as categories.
        return (com.belvovio.parser.internal.mapi.system.collections.generic.List) new InboxRuleListItem(this).execute();
    }

    @Override
    public InboxRule fetchRule(String itemId) {
        return new InboxRuleLoader(this, itemId).execute();
    }

    @Override
    public InboxRule updateRule(InboxRule rule) {
        return new InboxRuleEntry2(this, rule).execute();
    }

    @Override
    public Notebook fetchNotebook(String itemId) {
        // Returns null without a request; the remaining notebook and OneNote methods behave the
        // same way.
        return null;
    }

    @Override
    public Notebook createNotebook(Notebook notebook) {
        return null;
    }

    @Override
    public NotebookCollection listNotebooks() {
        return null;
    }

    @Override
    public String copyNotebook(String itemId, String groupId, String renameAs) {
        return null;
    }

    @Override
    public OnenoteOperation getOneNoteOperationStatus(String operationId) {
        return null;
    }
}
