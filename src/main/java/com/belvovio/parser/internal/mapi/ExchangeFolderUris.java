/*
 * Keeps the URIs of a mailbox's standard folders, each as the value of its own PropertyEntry2 that
 * the constructor creates from two decoded strings. Every getter and setter for a folder reads or
 * writes the value of that folder's entry, so this class keeps no URI of its own. getFolderArray
 * hands out those same entry objects in a fixed order, so a change made through the array and a
 * change made through a setter are both visible from either side. The junk e-mail entry is kept
 * apart from that array.
 */
package com.belvovio.parser.internal.mapi;

/**
 * In this class the overridden URI accessors store nothing in fields of their own; each one passes
 * straight through to one PropertyEntry2.
 */
class ExchangeFolderUris extends ExchangeMailboxInfo {
   /**
    * Each entry field is assigned once in the constructor and never reassigned, so references
    * handed out by getFolderArray stay tied to these accessors for the object's whole lifetime.
    */
   private PropertyEntry2 calendarFolder;
   private PropertyEntry2 contactsFolder;
   private PropertyEntry2 deletedItemsFolder;
   private PropertyEntry2 draftsFolder;
   private PropertyEntry2 inboxFolder;
   private PropertyEntry2 journalFolder;
   private PropertyEntry2 notesFolder;
   private PropertyEntry2 outboxFolder;
   private PropertyEntry2 sentItemsFolder;
   private PropertyEntry2 tasksFolder;
   private PropertyEntry2 submissionFolder;
   private PropertyEntry2 rootFolder;
   /**
    * Held like the other folders but left out of getFolderArray, so only getJunkeMailsUri and
    * setJunkeMailsUri can reach it.
    */
   private PropertyEntry2 junkEmailsFolder;

   /**
    * Gives every folder its own PropertyEntry2 instance; if two fields shared one instance,
    * setting one folder's URI would also change the other's.
    */
   public ExchangeFolderUris() {
      // Both constructor arguments come from ByteStringDecoder, so what a getter returns before
      // any setter runs depends on what PropertyEntry2 does with them.
      this.calendarFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.contactsFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.deletedItemsFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.draftsFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.inboxFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.journalFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.notesFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.outboxFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.sentItemsFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.tasksFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.submissionFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.rootFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
      this.junkEmailsFolder = new PropertyEntry2(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
   }

   // The junk e-mail folder is not part of this array.
   final PropertyEntry2[] getFolderArray() {
      // A new array is built on each call, but its elements are the live entries, so setting a
      // value on an element also changes the matching getter's result; reordering this list
      // changes which folder sits at each index.
      return new PropertyEntry2[]{
         this.calendarFolder,
         this.contactsFolder,
         this.deletedItemsFolder,
         this.draftsFolder,
         this.inboxFolder,
         this.journalFolder,
         this.notesFolder,
         this.outboxFolder,
         this.sentItemsFolder,
         this.tasksFolder,
         this.submissionFolder,
         this.rootFolder
      };
   }

   @Override
   public String getCalendarUri() {
      // Returns whatever the calendar entry holds now, including a value written through an
      // element of getFolderArray.
      return this.calendarFolder.getValue();
   }

   @Override
   public void setCalendarUri(String value) {
      // Writes into the existing entry instead of replacing it, so arrays already returned by
      // getFolderArray also see the new value.
      this.calendarFolder.setValue(value);
   }

   @Override
   public String getContactsUri() {
      return this.contactsFolder.getValue();
   }

   @Override
   public void setContactsUri(String value) {
      this.contactsFolder.setValue(value);
   }

   @Override
   public String getDeletedItemsUri() {
      return this.deletedItemsFolder.getValue();
   }

   @Override
   public void setDeletedItemsUri(String value) {
      this.deletedItemsFolder.setValue(value);
   }

   @Override
   public String getDraftsUri() {
      return this.draftsFolder.getValue();
   }

   @Override
   public void setDraftsUri(String value) {
      this.draftsFolder.setValue(value);
   }

   @Override
   public String getInboxUri() {
      return this.inboxFolder.getValue();
   }

   @Override
   public void setInboxUri(String value) {
      this.inboxFolder.setValue(value);
   }

   @Override
   public String getJournalUri() {
      return this.journalFolder.getValue();
   }

   @Override
   public void setJournalUri(String value) {
      this.journalFolder.setValue(value);
   }

   /**
    * In getFolderArray the submission and root entries come last, after tasks, not in the order
    * the accessors appear here.
    */
   @Override
   public String getSubmissionUri() {
      return this.submissionFolder.getValue();
   }

   @Override
   public void setSubmissionUri(String value) {
      this.submissionFolder.setValue(value);
   }

   @Override
   public String getNotesUri() {
      return this.notesFolder.getValue();
   }

   @Override
   public void setNotesUri(String value) {
      this.notesFolder.setValue(value);
   }

   @Override
   public String getOutboxUri() {
      return this.outboxFolder.getValue();
   }

   @Override
   public void setOutboxUri(String value) {
      this.outboxFolder.setValue(value);
   }

   @Override
   public String getRootUri() {
      return this.rootFolder.getValue();
   }

   @Override
   public void setRootUri(String value) {
      this.rootFolder.setValue(value);
   }

   @Override
   public String getSentItemsUri() {
      return this.sentItemsFolder.getValue();
   }

   @Override
   public void setSentItemsUri(String value) {
      this.sentItemsFolder.setValue(value);
   }

   @Override
   public String getTasksUri() {
      return this.tasksFolder.getValue();
   }

   @Override
   public void setTasksUri(String value) {
      this.tasksFolder.setValue(value);
   }

   @Override
   public String getJunkeMailsUri() {
      return this.junkEmailsFolder.getValue();
   }

   @Override
   public void setJunkeMailsUri(String value) {
      this.junkEmailsFolder.setValue(value);
   }
}
