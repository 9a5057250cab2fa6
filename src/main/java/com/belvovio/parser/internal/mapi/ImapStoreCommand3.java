/*
 * Collects the arguments of a store request and, when executed, hands them to the matching
 * lower-level store command. Each of six argument forms has three constructors, one per way of
 * reaching the server: a ClientContext, an EmailClient or an IConnection. The constructor records
 * its form in kind, and execute switches on kind to build an ImapStoreCommand2 for the name-based
 * forms 1 to 3 or an ImapStoreCommand for the number-based forms 4 to 6. Fields that belong to
 * other forms keep their defaults and are not read.
 */
package com.belvovio.parser.internal.mapi;

class ImapStoreCommand3 extends CommandBase {
  //An enumeration value, which describes arguments for store command.
  private final int kind;
  //The name argument
  private String name;
  //The key argument
  private String key;
  //The value argument
  private String value;
  /**
   * Names for form 3; null in every other form.
   */
  private Iterable<String> names;
  /**
   * First number of the range for form 5, with end as its other bound; both stay 0 in other forms.
   */
  private int start;
  private int end;
  //The sequence number argument
  private int sequenceNumber;
  //The identifiers argument
  private Iterable<Integer> ids;
  //The flag argument
  private final ImapMessageFlags flags;
  //The operation argument
  private final int operation;
  //The uId argument
  private final long uID;

  /**
   * Form 1: one name. Every constructor also sets flags, operation and uID, which execute passes
   * to whichever command it builds.
   */
  public ImapStoreCommand3(ClientContext context, ImapMessageFlags flags, int operation, long uID, String name) {
	  super(StringDecoder.decode(new byte[]{}), context);
	this.flags = flags;
    this.operation = operation;
	this.uID = uID;
    this.name = name;
	kind = 1;
  }

  public ImapStoreCommand3(EmailClient client, ImapMessageFlags flags, int operation, long uID, String baseName) {
	  super(StringDecoder.decode(new byte[]{}), client);
    this.flags = flags;
    this.operation = operation;
    this.uID = uID;
    name = baseName;
    kind = 1;
  }

  public ImapStoreCommand3(IConnection connection, ImapMessageFlags flags, int operation, long uID, String name) {
	  super(StringDecoder.decode(new byte[]{}), connection);
	this.flags = flags;
	this.operation = operation;
	this.uID = uID;
	this.name = name;
    kind = 1;
  }

  /**
   * Form 2: a key and a value.
   */
  public ImapStoreCommand3(ClientContext context, ImapMessageFlags flags, int operation, long uID, String key, String value) {
	  super(StringDecoder.decode(new byte[]{}), context);
	this.flags = flags;
	this.operation = operation;
	this.uID = uID;
	this.key = key;
	this.value = value;
    kind = 2;
  }

  /**
   * name and stringValue fill key and value, matching the other form 2 constructors.
   */
  public ImapStoreCommand3(EmailClient client, ImapMessageFlags flags, int operation, long uID, String name, String stringValue) {
	  super(StringDecoder.decode(new byte[]{}), client);
	this.flags = flags;
	this.operation = operation;
	this.uID = uID;
    key = name;
    value = stringValue;
	kind = 2;
  }

  public ImapStoreCommand3(IConnection connection, ImapMessageFlags flags, int operation, long uID, String key, String value) {
	  super(StringDecoder.decode(new byte[]{}), connection);
	this.flags = flags;
	this.operation = operation;
    this.uID = uID;
    this.key = key;
	this.value = value;
    kind = 2;
  }

  /**
   * Form 3: a collection of names. The unused boolean dummy only separates this signature from
   * form 6, since Iterable<String> and Iterable<Integer> erase to the same type and could not
   * overload otherwise.
   */
  public ImapStoreCommand3(ClientContext context, ImapMessageFlags flags, int operation, long uID, Iterable<String> names, boolean dummy) {
	  super(StringDecoder.decode(new byte[]{}), context);
	 this.flags = flags;
	 this.operation = operation;
	 this.uID = uID;
	 this.names = names;
	 kind = 3;
  }

  public ImapStoreCommand3(EmailClient client, ImapMessageFlags flags, int operation, long uID, Iterable<String> names, boolean dummy) {
	  super(StringDecoder.decode(new byte[]{}), client);
	  this.flags = flags;
	  this.operation = operation;
	  this.uID = uID;
	  this.names = names;
	  kind = 3;
  }

  public ImapStoreCommand3(IConnection connection, ImapMessageFlags flags, int operation, long uID, Iterable<String> names, boolean dummy) {
	  super(StringDecoder.decode(new byte[]{}), connection);
	  this.flags = flags;
	  this.operation = operation;
	  this.uID = uID;
	  this.names = names;
	  kind = 3;
  }

  /**
   * Form 4: one sequence number, taken from value.
   */
  public ImapStoreCommand3(ClientContext context, ImapMessageFlags flags, int operation, long uID, int value) {
	  super(StringDecoder.decode(new byte[]{}), context);
	  this.flags = flags;
	  this.operation = operation;
	  this.uID = uID;
	  sequenceNumber = value;
	  kind = 4;
  }

  public ImapStoreCommand3(EmailClient client, ImapMessageFlags flags, int operation, long uID, int value) {
	  super(StringDecoder.decode(new byte[]{}), client);
	  this.flags = flags;
	  this.operation = operation;
	  this.uID = uID;
	  sequenceNumber = value;
	  kind = 4;
  }

  public ImapStoreCommand3(IConnection connection, ImapMessageFlags flags, int operation, long uID, int value) {
	  super(StringDecoder.decode(new byte[]{}), connection);
	  this.flags = flags;
	  this.operation = operation;
	  this.uID = uID;
	  sequenceNumber = value;
	  kind = 4;
  }

  /**
   * Form 5: a range given by start and end.
   */
  public ImapStoreCommand3(IConnection connection, ImapMessageFlags flags, int operation, long uID, int start, int end) {
	  super(StringDecoder.decode(new byte[]{}), connection);
		this.flags = flags;
    this.operation = operation;
	this.uID = uID;
    this.start = start;
    this.end = end;
	kind = 5;
  }

  public ImapStoreCommand3(EmailClient client, ImapMessageFlags flags, int operation, long uID, int start, int end) {
	  super(StringDecoder.decode(new byte[]{}), client);
	  this.flags = flags;
	  this.operation = operation;
	  this.uID = uID;
	  this.start = start;
	  this.end = end;
	  kind = 5;
  }

  public ImapStoreCommand3(ClientContext context, ImapMessageFlags flags, int operation, long uID, int start, int end) {
	  super(StringDecoder.decode(new byte[]{}), context);
	  this.flags = flags;
	  this.operation = operation;
	  this.uID = uID;
	  this.start = start;
	  this.end = end;
	  kind = 5;
  }

  /**
   * Form 6: a collection of identifiers; the int dummy is unused and only keeps this signature
   * distinct from form 3.
   */
  public ImapStoreCommand3(IConnection connection, ImapMessageFlags flags, int operation, long uID, Iterable<Integer> ids, int dummy) {
	  super(StringDecoder.decode(new byte[]{}), connection);
	  this.flags = flags;
	  this.operation = operation;
	  this.uID = uID;
	  this.ids = ids;
	  kind = 6;
  }

  public ImapStoreCommand3(EmailClient client, ImapMessageFlags flags, int operation, long uID, Iterable<Integer> ids, int dummy) {
	  super(StringDecoder.decode(new byte[]{}), client);
	  this.flags = flags;
	  this.operation = operation;
	  this.uID = uID;
	  this.ids = ids;
	  kind = 6;
  }

  public ImapStoreCommand3(ClientContext context, ImapMessageFlags flags, int operation, long uID, Iterable<Integer> ids, int dummy) {
	  super(StringDecoder.decode(new byte[]{}), context);
	  this.flags = flags;
	  this.operation = operation;
	  this.uID = uID;
	  this.ids = ids;
	  kind = 6;
  }

  @Override
  void execute()
  {
    ImapCommand command;
    // Each kind maps to one command constructor; the constructors only set 1 to 6, and any other
    // value reaches the default branch, which throws an out-of-range exception naming it.
    switch (kind)
    {
      case 1:
		command = new ImapStoreCommand2(this, name, operation, flags, uID);
        break;

      case 2:
		command = new ImapStoreCommand2(this, key, value, operation, flags, uID);
        break;

      case 3:
		command = new ImapStoreCommand2(this, names, operation, flags, uID);
        break;

      case 4:
		command = new ImapStoreCommand(this, sequenceNumber, operation, flags, uID);
        break;

      case 5:
		command = new ImapStoreCommand(this, start, end, operation, flags, uID);
        break;

      case 6:
		command = new ImapStoreCommand(this, ids, operation, flags, uID);
        break;

      default:
        throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", kind);
    }

    // Remember that messages were marked as deleted
    if (operation == 0 && ImapMessageFlags.op_Equality(flags, ImapMessageFlags.getDeleted()))
		getSession().setHasDeletedMessages(true);
    // The deleted marker on the session is set before run, so it stays set even when running the
    // command fails.
    command.run();
  }
}
