package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.util.List;

public interface IGraphClient extends q {
    // region Properties

    public IMultipleServicesTokenProvider getMultipleServicesTokenProvider();

    public void setMultipleServicesTokenProvider(IMultipleServicesTokenProvider value);

    ITokenProvider getTokenProvider();

    void setTokenProvider(ITokenProvider value);

    int getTimeout();

    void setTimeout(int value);

    public String getTenantId();

    public void setTenantId(String value);

    public String getResourceId();

    public void setResourceId(String value);

    public int getResource();

    public void setResource(int value);

    String getEndpoint();

    void setEndpoint(String value);
    // endregion

    // region Client folders
    // Client folders

    // Deletes a folder
    void delete(String folderId);

    // List folders in node
    GraphFolderInfoCollection listFolders();

    // List subfolders from folder with folderId as a root
    GraphFolderInfoCollection listFolders(String folderId);

    GraphFolderInfo getFolder(String folderId);

    GraphFolderInfo createFolder(String displayName);

    GraphFolderInfo createFolder(String parentId, String displayName);

    GraphFolderInfo updateFolder(GraphFolderInfo folderInfo);

    GraphFolderInfo copyFolder(String objectId, String destinationId);

    GraphFolderInfo moveFolder(String objectId, String destinationId);

    GraphMessageInfoCollection listMessages(String folderId);

    // List users messages
    GraphMessagePageInfo listMessages(String folderId, PageInfo pageInfo, MailQuery query);

    // Client attachments

    MapiAttachment createAttachment(String messageId, MapiAttachment attachment);

    MapiAttachment fetchAttachment(String attachmentId);

    void deleteAttachment(String attachmentId);

    MapiAttachmentCollection listAttachments(String messageId);

    // region Client messages
    // Client messages
    // Gets a message
    MapiMessage fetchMessage(String messageId);

    MapiMessage createMessage(String folderId, MapiMessage message);

    MapiMessage updateMessage(MapiMessage message);

    MapiMessage updateMessage(MapiMessage message, UpdateSettings updateSettings);

    void send(String messageId);

    void send(MapiMessage message);

    void send(MapiMessage message, boolean saveToSentItems);

    MapiMessage copyMessage(String messageId, String parentFolderId);

    MapiMessage moveMessage(String messageId, String parentFolderId);

    void setRead(String messageId);

    // List user categories
    List<OutlookCategory> listCategories();

    i<OutlookCategory> listCategoriesInternal();

    OutlookCategory createCategory(String name, int color);

    OutlookCategory updateCategory(OutlookCategory category);

    // Get category by name
    OutlookCategory fetchCategory(String name);

    // Creates override if sender doesn't exist or updates existing
    ClassificationOverride createOrUpdateOverride(MailAddress sender, int classification);

    // Creates override
    ClassificationOverride createOrUpdateOverride(ClassificationOverride override);

    // Updates override
    ClassificationOverride updateOverride(ClassificationOverride override);


    // Lists overrides
    List<ClassificationOverride> listOverrides();

    i<ClassificationOverride> listOverridesInternal();

    InboxRule createRule(InboxRule value);

    // Lists rules in a user inbox
    List<InboxRule> listRules();

    i<InboxRule> listRulesInternal();

    InboxRule fetchRule(String id);

    InboxRule updateRule(InboxRule rule);

    // region Client notebooks

    // Fetches a notebook
    Notebook fetchNotebook(String id);

    // Creates a notebook
    Notebook createNotebook(Notebook notebook);

    // List notebooks
    NotebookCollection listNotebooks();

    // Copies notebooks
    String copyNotebook(String notebookId, String groupId, String notebookName);

    OnenoteOperation getOneNoteOperationStatus(String operationId);
}
