package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.threading2.AutoResetEvent;
import com.belvovio.parser.internal.threading2.BackgroundWorker;
import com.belvovio.parser.internal.threading2.WaitCallback;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.common.shared.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.common.shared.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.common.shared.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.common.shared.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.common.shared.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.common.shared.mapi.system.io.MemoryStream;

// Retriever implementation for several messages over POP3 protocol.
class Pop3MessagesRetriever extends Pop3Command {    
    // Connection used by this command.
    private Pop3StateHolder connection;

    // Sequence numbers of the messages.
    private List<Integer> messageNumbers;

    // Unique ID's of the messages.
    private List<String> uniqueIds;

    // Correspondence between sequence numbers and UIDs.
    private Dictionary<Integer, String> uidsByNumber = new Dictionary<Integer, String>();
    
    private List<Integer> copyNumbers(Iterable<Integer> source) {
        List<Integer> result = new List<Integer>();
        for (Integer id : source)
            result.add(id);
        return result;
    }
    
    private List<String> copyIds(Iterable<String> source) {
        List<String> result = new List<String>();
        for (String id : source)
            result.add(id);
        return result;
    }
    
    /**
     * Initializes new instance of the <see cref="Pop3MessagesRetriever"/> class.
     * @param connection Connection to use.
     * @param messageNumbers Sequence numbers of the messages to retrieve.
     */
    public Pop3MessagesRetriever(IConnection connection, Iterable<Integer> messageNumbers, int dummy) {
        super(StringDecoder.decode(new byte[]{}), connection);
        if (messageNumbers == null)
            throw new AsposeException("Parameter '{0}' can not be null", StringDecoder.decode(new byte[]{}));
        this.messageNumbers = copyNumbers(messageNumbers);
    }

    /**
     * Initializes new instance of the <see cref="Pop3MessagesRetriever"/> class.
     * @param context Client to use.
     * @param messageNumbers Sequence numbers of the messages to retrieve.
     */
    public Pop3MessagesRetriever(EmailClient context, Iterable<Integer> messageNumbers, int dummy) {
        super(StringDecoder.decode(new byte[]{}), context);
        if (messageNumbers == null)
            throw new AsposeException("Parameter '{0}' can not be null", StringDecoder.decode(new byte[]{}));
        this.messageNumbers = copyNumbers(messageNumbers);
    }

    /**
     * Initializes new instance of the <see cref="Pop3MessagesRetriever"/> class.
     * @param context Connection to use.
     * @param uniqueIds UIDs of the messages to retrieve.
     */
    public Pop3MessagesRetriever(IConnection context, Iterable<String> uniqueIds, boolean dummy) {
        super(StringDecoder.decode(new byte[]{}), context);
        if (uniqueIds == null)
            throw new AsposeException("Parameter '{0}' can not be null", StringDecoder.decode(new byte[]{}));
        this.uniqueIds = copyIds(uniqueIds);
    }

    /**
     * Initializes new instance of the <see cref="Pop3MessagesRetriever"/> class.
     * @param context The context.
     * @param uniqueIds UIDs of the messages to retrieve.
     */
    public Pop3MessagesRetriever(EmailClient context, Iterable<String> uniqueIds, boolean dummy) {
        super(StringDecoder.decode(new byte[]{}), context);
        if (uniqueIds == null)
            throw new AsposeException("Parameter '{0}' can not be null", StringDecoder.decode(new byte[]{}));
        this.uniqueIds = copyIds(uniqueIds);
    }

    /**
     * Sends request to the server.
     */
    @Override
    void execute() {
        // Determine array of ids.
        List dummy = this.messageNumbers;
        if (dummy == null)
            dummy = this.uniqueIds;
        List idsAll = dummy;
        if (idsAll == null || idsAll.size() == 0)
            return;
        this.connection = this.getConnection();

        // Check session.
        Pop3Session session = (Pop3Session)this.connection.getOwner();
        if (session.isTopSupported() == null || !session.isTopSupported().booleanValue())
            throw new Pop3Exception("Operation failed.");

        // First, retrieve UIDs of the messages.
        Iterable<Pop3MessageInfo> uidMap = Pop3UidMap.fromCollection(this.connection.getMessageList());
        if (uidMap == null) {
            Pop3CapaCommand capaCmd = new Pop3CapaCommand(this);
            capaCmd.run();
            uidMap = Pop3UidMap.fromCollection(capaCmd.getUidMap());
        }

        // Now generate correspondence between sequence numbers and UIDs.
        for (Object item : idsAll) {
            if (TypeHelper.isInstance(item, Integer.class)) {
                int id = TypeHelper.unboxCast(item, int.class);
                for (Pop3MessageInfo info : uidMap) {
                    if (info.getSequenceNumber() == id) {
                        uidsByNumber.addItem(info.getSequenceNumber(), info.getUniqueId());
                        break;
                    }
                }
            } else {
                String uid = (String)item;
                for (Pop3MessageInfo info : uidMap) {
                    if (StringHelper.areEqual(info.getUniqueId(), uid)) {
                        uidsByNumber.addItem(info.getSequenceNumber(), info.getUniqueId());
                        break;
                    }
                }
            }
        }

        // Retrieve messages.
        if (idsAll.size() > 1 && this.getExecutionMode() == 0)
            this.fetchParallel();
        else
            this.fetchSequentially();
    }

    /**
     * Perform retrieving of messages in parallel.
     */
    private void fetchParallel() {
        // Use no more connections than there are messages.
        int connectionsRequired = uidsByNumber.size();
        if (connectionsRequired < this.connection.getOwner().getMaxConnections())
            connectionsRequired = uidsByNumber.size();
        else
            connectionsRequired = this.connection.getOwner().getMaxConnections();

        // List of connections.
        Dictionary<Integer, Pop3StateHolder> connections = new Dictionary<Integer, Pop3StateHolder>();

        // Identifiers of free connection (preventing locks).
        List<Integer> freeConnections = new List<Integer>();

        // Thread-safe event for synchronization in the cycle.
        AutoResetEvent signal = new AutoResetEvent(false);

        // The list of retrieved messages.
        List<MailMessage> messages = new List<MailMessage>();
        setResult((Object) messages);
        try {
            // Generate and open the required number of connections to the server.
            for (int i = 0; i < connectionsRequired; i++) {
                // Open a connection and add it to the collection.
                Pop3StateHolder conn = TypeHelper.safeCast(this.connection.getOwner().acquireConnection(false, null), Pop3StateHolder.class);
                connections.addItem(conn.getId(), conn);
                freeConnections.addItem(conn.getId());
            }

            // Now, send the commands to all the active connections.
            for (KeyValuePair kvp : uidsByNumber) {
                // Take the next free connection.
                int id = 0;
                do {
                    synchronized (freeConnections) {
                        signal.reset();
                        if (freeConnections.size() > 0) {
                            id = freeConnections.get_Item(0);
                            freeConnections.removeAt(0);
                        }
                    }

                    // No free connection: wait until one is released.
                    if (id == 0) {
                        if (!signal.waitOne(this.getTimeout()))
                            throw new TimeoutException("The operation '{0}' terminated. Timeout '{1}' has been reached.", this.getOperationName(), this.getTimeoutText());
                    }
                } while (id == 0);

                // Retrieve the connection by it's Id.
                Pop3StateHolder conn = connections.get_Item(id);

                // Start asynchronous sending the command.
                Pop3MessageRetriever request = new Pop3MessageRetriever(conn.getConnection(), (String) kvp.getValue());
                request.setExecutionMode(1);
                request.beginExecute(new AsyncCallback() {
                        @Override
                        public void invoke(IAsyncResult ar) {
                            // Retrieve the sending result as the MailMessage.
                            MailMessage message = (MailMessage)((Pop3MessageRetriever) ar).getResult();
                            // Save the received message.
                            synchronized (messages) {
                                messages.addItem(message);
                            }

                            // Save the connection identifier and send signal to the main thread.
                            int id = TypeHelper.unboxCast(ar.getAsyncState(), int.class);
                            synchronized (freeConnections) {
                                freeConnections.addItem(id);
                                signal.set();
                            }
                        }
                    }, id);
            }

            // Wait until all the sendings are completed.
            while (true) {
                synchronized (freeConnections) {
                    // Reset the event.
                    signal.reset();
                    // Exit if all connections are released.
                    if (freeConnections.size() == connections.size())
                        break;
                }

                // Otherwise - wait until another connection is released.
                if (!signal.waitOne(this.getTimeout()))
                    throw new TimeoutException("The operation '{0}' terminated. Timeout '{1}' has been reached.", this.getOperationName(), this.getTimeoutText());
            }
        } catch (RuntimeException ex) {
            if (TypeHelper.isInstance(ex, AsposeException.class))
                throw ex;
            throw new Pop3Exception("Operation failed.", ex);
        } finally {
            // Close signal.
            BackgroundWorker.queue(new WaitCallback() {
                    @Override
                    public void invoke(Object state) {
                        signal.close();
                        
                        // Close the opened connections.
                        for (Pop3StateHolder conn : connections.getValues()) {
                            try {
                                Pop3MessagesRetriever.this.connection.getOwner().releaseConnections(new int[] {conn.getId()} );
                            } catch (RuntimeException e1) {
                            }
                        }
                    }
                });
        }
    }

    /**
     * Perform retrieving of messages sequentially.
     */
    private void fetchSequentially() {
        // Generate the list of messages.
        List<MailMessage> messages = new List<MailMessage>();
        setResult((Object)messages);

        // Load them sequentially.
        for (KeyValuePair kvp : uidsByNumber) {
            MemoryStream stream = new MemoryStream();
            new Pop3RetrieveCommand(this, (Integer) kvp.getKey(), stream).run();
            stream.seek(0, 0);

            messages.addItem(MailMessage.loadFromStream(stream));
        }
    }
}
