package com.belvovio.parser.internal.mapi;

import java.io.OutputStream;

/**
 * Plain stand-in for the email engine's Exchange Web Services client interface (see EWSClient: no
 * implementation is available).
 */
public interface IEWSClient {
    ExchangeMailboxInfo getMailboxInfo();

    Iterable<ExchangeFolderInfo> listSubFolders(String folderUri);

    Iterable<ExchangeFolderInfo> listSubFolders(ExchangeFolderInfo folder);

    Iterable<ExchangeMessageInfo> listMessages(String folderUri);

    void saveMessage(String messageUri, OutputStream stream);

    void dispose();
}
