/*
 * Copies IMAP folders and their messages into a personal storage file. exportFolders gathers the
 * requested folders, plus subfolders when recursion is set, into a map keyed by upper-cased name,
 * recreates each folder path under the storage root, then selects each selectable folder, lists
 * its messages and fetches them in batches of 100, converting each to a MapiMessage. Every server
 * command goes through runWithRetry, which reconnects and retries per BackupSettings. The folder
 * selected before export is reselected afterwards, and the storage is disposed when requested.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.api.mail.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.core.api.mail.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.core.api.mail.system.collections.generic.List;

import java.util.Iterator;

class ImapMailboxExporter extends CommandBase {
   private ImapFolderInfoCollection folders;
   private PersonalStorage storage;
   /**
    * When true, the storage is disposed and its reference dropped after export, even when export
    * fails.
    */
   private final boolean disposeStorage;
   private final BackupSettings settings;

   public ImapMailboxExporter(IConnection connection, ImapFolderInfoCollection folders, PersonalStorage storage, boolean disposeStorage, BackupSettings settings) {
      super(ByteStringDecoder.decode(new byte[]{}), connection);
      this.folders = folders;
      this.storage = storage;
      this.disposeStorage = disposeStorage;
      this.settings = settings;
   }

   public ImapMailboxExporter(EmailClient client, ImapFolderInfoCollection folders, PersonalStorage storage, boolean disposeStorage, BackupSettings settings) {
      super(ByteStringDecoder.decode(new byte[]{}), client);
      this.folders = folders;
      this.storage = storage;
      this.disposeStorage = disposeStorage;
      this.settings = settings;
   }

   @Override
   void exportFolders() {
      // The folder selected on entry is captured so the finally block can restore the session's
      // selection.
      final ImapFolderInfo[] selectedFolder = new ImapFolderInfo[]{this.getSession().getSelectedFolder()};

      try {
         // The check sits inside try, so the finally block still restores the selection before the
         // exception propagates.
         if (this.storage == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
         }

         // A null or empty list returns at once; the finally block still runs, so the selection is
         // restored and the storage may be disposed.
         if (this.folders == null || this.folders.size() == 0) {
            return;
         }

         Dictionary folderMap = new Dictionary();
         Iterator folderIterator = this.folders.iterator();

         while(folderIterator.hasNext()) {
            final ImapFolderInfo folder = (ImapFolderInfo)folderIterator.next();
            // Names are compared upper-cased in the invariant culture, so folders differing only
            // in case are exported once, keeping the first one seen.
            if (!folderMap.containsKey(StringHelper.toUpperInvariant(folder.getName()))) {
               folderMap.addItem(StringHelper.toUpperInvariant(folder.getName()), folder);
            }

            if (this.settings.getExecuteRecursively()) {
               // One-element arrays carry the command built inside the anonymous action back out,
               // since locals captured by it must be effectively final.
               final ListFoldersCommand[] listCommand = new ListFoldersCommand[]{null};
               this.runWithRetry(new TextBuilder2() {
                  @Override
                  public void run() {
                     listCommand[0] = new ListFoldersCommand(ImapMailboxExporter.this, null, folder.getName(), false, 0, 0);
                     listCommand[0].setRecursive(ImapMailboxExporter.this.settings.getExecuteRecursively());
                     listCommand[0].execute();
                  }
               });
               // runWithRetry throws when no attempt succeeded, so this reads the command from the
               // last successful attempt.
               ImapFolderInfoCollection subFolders = (ImapFolderInfoCollection)listCommand[0].getResult();
               Iterator subFolderIterator = subFolders.iterator();

               while(subFolderIterator.hasNext()) {
                  ImapFolderInfo subFolderInfo = (ImapFolderInfo)subFolderIterator.next();
                  if (!folderMap.containsKey(StringHelper.toUpperInvariant(subFolderInfo.getName()))) {
                     folderMap.addItem(StringHelper.toUpperInvariant(subFolderInfo.getName()), subFolderInfo);
                  }
               }
            }
         }

         Iterator entryIterator = folderMap.iterator();

         while(entryIterator.hasNext()) {
            KeyValuePair entry = (KeyValuePair)entryIterator.next();
            final ImapFolderInfo folderInfo = (ImapFolderInfo)entry.getValue();
            // Without a delimiter the name is split on "/"; e.g. "Inbox/Work" finds or creates
            // Inbox and then Work under the root, leaving targetFolder at Work.
            String delimiter = StringHelper.isNullOrEmpty(folderInfo.getDelimiter()) ? "/" : folderInfo.getDelimiter();
            String[] pathParts = StringSplitter.split(folderInfo.getName(), delimiter);
            FolderInfo targetFolder = this.storage.getRootFolder();

            for(String pathPart : pathParts) {
               FolderInfo subFolder = targetFolder.getSubFolder(pathPart);
               if (subFolder == null) {
                  subFolder = targetFolder.addSubFolder(pathPart);
               }

               targetFolder = subFolder;
            }

            // Non-selectable folders still get their storage folder but no messages.
            if (folderInfo.getSelectable()) {
               this.runWithRetry(new TextBuilder2() {
                  @Override
                  public void run() {
                     (new SelectFolderCommand(ImapMailboxExporter.this, folderInfo.getName())).execute();
                  }
               });
               final ListMessagesCommand[] messagesCommand = new ListMessagesCommand[]{null};
               this.runWithRetry(new TextBuilder2() {
                  @Override
                  public void run() {
                     messagesCommand[0] = new ListMessagesCommand(ImapMailboxExporter.this, null, 0L, false, null, true);
                     messagesCommand[0].execute();
                  }
               });
               ImapMessageInfoCollection messages = (ImapMessageInfoCollection)messagesCommand[0].getResult();
               Dictionary messageMap = new Dictionary();
               Iterator messageIterator = messages.iterator();

               while(messageIterator.hasNext()) {
                  ImapMessageInfo messageInfo = (ImapMessageInfo)messageIterator.next();
                  messageMap.addItem(messageInfo.getSequenceNumber(), messageInfo);
               }

               // pending keeps the listed order; each round takes up to 100 from the front and
               // fetches them by sequence number, e.g. 250 messages need fetches of 100, 100 and
               // 50.
               List pending = new List(messages);

               while(pending.size() > 0) {
                  final List batch = new List();

                  // messages are fetched in batches of at most 100
                  for(int i = 0; i < 100 && pending.size() > 0; ++i) {
                     batch.addItem(((ImapMessageInfo)pending.get_Item(0)).getSequenceNumber());
                     pending.removeAt(0);
                  }

                  final FetchMessagesCommand[] fetchCommand = new FetchMessagesCommand[]{null};
                  this.runWithRetry(new TextBuilder2() {
                     @Override
                     public void run() {
                        fetchCommand[0] = new FetchMessagesCommand(ImapMailboxExporter.this, batch, 1);
                        fetchCommand[0].execute();
                     }
                  });
                  List<MailMessage> fetched = (List)fetchCommand[0].getResult();
                  Iterator fetchedIterator = fetched.iterator();

                  while(fetchedIterator.hasNext()) {
                     MailMessage message = (MailMessage)fetchedIterator.next();
                     // Each fetched message is converted with the Unicode format options before it
                     // is added to the matching storage folder.
                     targetFolder.addMessage(MapiMessage.fromMailMessage(message, MapiConversionOptions.getUnicodeFormat()));
                  }
               }
            }
         }
      } finally {
         // Reselects the folder that was current before export so the session is left as it was
         // found.
         if (selectedFolder[0] != null) {
            this.runWithRetry(new TextBuilder2() {
               @Override
               public void run() {
                  (new SelectFolderCommand(ImapMailboxExporter.this, selectedFolder[0].getName())).execute();
               }
            });
         }

         // Disposal errors are swallowed so they cannot replace an exception already leaving the
         // try block; the reference is cleared only after dispose succeeds.
         if (this.storage != null && this.disposeStorage) {
            try {
               this.storage.dispose();
               this.storage = null;
            } catch (RuntimeException ignored) {
            }
         }

      }

   }

   private void runWithRetry(TextBuilder2 action) {
      if (this.getSession().getState() == 3) {
         (new ReconnectCommand(this)).execute();
      }

      // This default error is thrown only when the loop runs no attempt, which happens when the
      // configured repeat count is below zero.
      RuntimeException lastError = new AsposeException("Operation failed.");

      // The action runs up to the repeat count plus one times, e.g. a setting of 2 gives three
      // tries; after each failure the session is reconnected if its state is 3 and the thread
      // sleeps for the configured timeout, then the last error is rethrown once all tries fail.
      for(int attempt = 0; attempt < this.settings.getNumberOfAttemptsToRrepeat() + 1; ++attempt) {
         try {
            action.run();
            return;
         } catch (RuntimeException e) {
            lastError = e;
            if (this.getSession().getState() == 3) {
               (new ReconnectCommand(this)).execute();
            }

            ThreadHelper.sleep(this.settings.getTimeoutBetweenAttempts());
         }
      }

      throw lastError;
   }
}
