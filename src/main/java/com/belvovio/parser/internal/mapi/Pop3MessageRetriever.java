package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.common.shared.mapi.system.io.MemoryStream;

// Retriever implementation for POP3 protocol.
class Pop3MessageRetriever extends Pop3Command {
    // Sequence number of the message.
    private int messageNumber;
    
    // Unique ID of the message.
    private String uniqueId;

    /**
     * Initializes new instance of the <see cref="Pop3MessageRetriever"/> class.
     * @param connection Connection to use.
     * @param messageNumber Sequence number of the message to retrieve.
     */
    public Pop3MessageRetriever(IConnection connection, int messageNumber) {
        super(StringDecoder.decode(new byte[]{}), connection);
        this.messageNumber = messageNumber;
    }

    /**
     * Initializes new instance of the <see cref="Pop3MessageRetriever"/> class.
     * @param client Client to use.
     * @param messageNumber Sequence number of the message to retrieve.
     */
    public Pop3MessageRetriever(EmailClient client, int messageNumber) {
        super(StringDecoder.decode(new byte[]{}), client);
        this.messageNumber = messageNumber;
    }

    /**
     * Initializes new instance of the <see cref="Pop3MessageRetriever"/> class.
     * @param connection Connection to use.
     * @param uniqueId Unique ID of the message to retrieve.
     */
    public Pop3MessageRetriever(IConnection connection, String uniqueId) {
        super(StringDecoder.decode(new byte[]{}), connection);
        this.uniqueId = uniqueId;
    }

    /**
     * Initializes new instance of the <see cref="Pop3MessageRetriever"/> class.
     * @param client Client to use.
     * @param uniqueId Unique ID of the message to retrieve.
     */
    public Pop3MessageRetriever(EmailClient client, String uniqueId) {
        super(StringDecoder.decode(new byte[]{}), client);
        this.uniqueId = uniqueId;
    }

    /**
     * Sends request to the server.
     */
    @Override
    void execute() {
        // Find message number by it's UID, if identified.
        String str = this.uniqueId;
        if (str == null)
            str = "";
        if (!"".equals(StringHelper.trim(str))) {
            ResultIndexTask indexTask = new ResultIndexTask(this, this.uniqueId);
            indexTask.run();
            this.messageNumber = TypeHelper.unboxCast(indexTask.getResult(), int.class);
        }

        // Retrieve the message itself and parse.
        MemoryStream stream = new MemoryStream();
        new Pop3RetrieveCommand(this, this.messageNumber, stream).run();
        stream.seek(0, 0);
        
        setResult(MailMessage.loadFromStream(stream));
    }
}
