/*
 * Search command that accepts six kinds of criteria and runs either a name-based or an index-based
 * search command for them. Each group of three constructors, one per way of reaching the base
 * (IConnection, EmailClient or ClientContext), fixes mode and fills only the fields that mode
 * needs. The remaining fields stay null or zero. execute switches on mode to build the matching
 * command, runs it, and passes its results to setResult.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class SearchRequest extends CommandBase {
    
    /**
     * Picks the criteria that execute uses: 1 is path, 2 is folder and label, 3 is names, 4 is a
     * single index, 5 is start and count, and 6 is an id list. Modes 1 to 3 build a
     * NameSearchCommand and modes 4 to 6 an IndexSearchCommand.
     */
    private final int mode;
    /**
     * Passed unchanged as the last argument to every search command, whatever the mode.
     */
    private final String target;
    /**
     * Used only by mode 1. It stays null in the other modes.
     */
    private String path;
    /**
     * folder and label are used only by mode 2 and are passed to the command in that order.
     */
    private String folder;
    private String label;
    /**
     * Used only by mode 3.
     */
    private Iterable<String> names;
    /**
     * index is used by mode 4, and start and count by mode 5. Whichever ones a mode does not set
     * stay 0.
     */
    private int index;
    private int start;
    private int count;
    /**
     * Used only by mode 6.
     */
    private Iterable<Integer> ids;

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.IConnection,String,java.lang.String)
    public SearchRequest(IConnection connection, String target, String path) {
        // Mode 1 searches by a single path string.
        super(DecoderStrategy.decode(new byte[] {}), connection);
        mode = 1;
        this.target = target;
        this.path = path;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.EmailClient,String,java.lang.String)
    public SearchRequest(EmailClient client, String target, String path) {
        // Same as the IConnection form, but reaches the base class through an EmailClient.
        super(DecoderStrategy.decode(new byte[] {}), client);
        mode = 1;
        this.target = target;
        this.path = path;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.ClientContext,String,java.lang.String)
    public SearchRequest(ClientContext clientContext, String target, String path) {
        // Same again, with the context handed straight to the base class.
        super(DecoderStrategy.decode(new byte[] {}), clientContext);
        mode = 1;
        this.target = target;
        this.path = path;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.IConnection,String,java.lang.String,java.lang.String)
    public SearchRequest(IConnection connection, String target, String folder, String label) {
        // Mode 2 takes the folder and label pair and leaves path null.
        super(DecoderStrategy.decode(new byte[] {}), connection);
        mode = 2;
        this.target = target;
        this.folder = folder;
        this.label = label;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.EmailClient,String,java.lang.String,java.lang.String)
    public SearchRequest(EmailClient client, String target, String folder, String label) {
        super(DecoderStrategy.decode(new byte[] {}), client);
        mode = 2;
        this.target = target;
        this.folder = folder;
        this.label = label;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.ClientContext,String,java.lang.String,java.lang.String)
    public SearchRequest(ClientContext clientContext, String target, String folder, String label) {
        super(DecoderStrategy.decode(new byte[] {}), clientContext);
        mode = 2;
        this.target = target;
        this.folder = folder;
        this.label = label;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.IConnection,String,java.lang.Iterable$String,boolean)
    public SearchRequest(IConnection connection, String target, Iterable<String> names, boolean dummy) {
        // Mode 3 never reads dummy. The boolean only gives this overload a parameter list distinct
        // from the Iterable<Integer> one, since both Iterable types erase to the same type.
        super(DecoderStrategy.decode(new byte[] {}), connection);
        mode = 3;
        this.target = target;
        this.names = names;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.EmailClient,String,java.lang.Iterable$String,boolean)
    public SearchRequest(EmailClient client, String target, Iterable<String> names, boolean dummy) {
        super(DecoderStrategy.decode(new byte[] {}), client);
        mode = 3;
        this.target = target;
        this.names = names;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.ClientContext,String,java.lang.Iterable$String,boolean)
    public SearchRequest(ClientContext clientContext, String target, Iterable<String> names, boolean dummy) {
        super(DecoderStrategy.decode(new byte[] {}), clientContext);
        mode = 3;
        this.target = target;
        this.names = names;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.IConnection,String,int)
    public SearchRequest(IConnection connection, String target, int index) {
        // Mode 4 takes one index. Its two-argument form differs from mode 5 only by the extra
        // count.
        super(DecoderStrategy.decode(new byte[] {}), connection);
        mode = 4;
        this.target = target;
        this.index = index;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.EmailClient,String,int)
    public SearchRequest(EmailClient client, String target, int index) {
        super(DecoderStrategy.decode(new byte[] {}), client);
        mode = 4;
        this.target = target;
        this.index = index;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.ClientContext,String,int)
    public SearchRequest(ClientContext clientContext, String target, int index) {
        super(DecoderStrategy.decode(new byte[] {}), clientContext);
        mode = 4;
        this.target = target;
        this.index = index;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.IConnection,String,int,int)
    public SearchRequest(IConnection connection, String target, int start, int count) {
        // Mode 5 takes a range given by start and count. Neither value is checked here, so zero or
        // negative values reach the command as given.
        super(DecoderStrategy.decode(new byte[] {}), connection);
        mode = 5;
        this.target = target;
        this.start = start;
        this.count = count;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.EmailClient,String,int,int)
    public SearchRequest(EmailClient client, String target, int start, int count) {
        super(DecoderStrategy.decode(new byte[] {}), client);
        mode = 5;
        this.target = target;
        this.start = start;
        this.count = count;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.ClientContext,String,int,int)
    public SearchRequest(ClientContext clientContext, String target, int start, int count) {
        super(DecoderStrategy.decode(new byte[] {}), clientContext);
        mode = 5;
        this.target = target;
        this.start = start;
        this.count = count;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.IConnection,String,java.lang.Iterable$Integer,int)
    public SearchRequest(IConnection connection, String target, Iterable<Integer> ids, int dummy) {
        // Mode 6 never reads dummy either. The trailing int separates this overload from the
        // Iterable<String> one after erasure.
        super(DecoderStrategy.decode(new byte[] {}), connection);
        mode = 6;
        this.target = target;
        this.ids = ids;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.EmailClient,String,java.lang.Iterable$Integer,int)
    public SearchRequest(EmailClient client, String target, Iterable<Integer> ids, int dummy) {
        super(DecoderStrategy.decode(new byte[] {}), client);
        mode = 6;
        this.target = target;
        this.ids = ids;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest(com.belvovio.parser.internal.mapi.ClientContext,String,java.lang.Iterable$Integer,int)
    public SearchRequest(ClientContext clientContext, String target, Iterable<Integer> ids, int dummy) {
        super(DecoderStrategy.decode(new byte[] {}), clientContext);
        mode = 6;
        this.target = target;
        this.ids = ids;
    }

    // com.belvovio.parser.internal.mapi.SearchRequest.execute()
    @Override
    void execute() {
        // Every case either assigns the command or throws, so the run call below never sees null.
        ImapCommand command = null;
        switch (mode)
        {
            case 1:
            {
                command = new NameSearchCommand(this, path, target);
                break;
            }
            case 2:
            {
                command = new NameSearchCommand(this, folder, label, target);
                break;
            }
            case 3:
            {
                command = new NameSearchCommand(this, names, target);
                break;
            }
            case 4:
            {
                command = new IndexSearchCommand(this, index, target);
                break;
            }
            case 5:
            {
                command = new IndexSearchCommand(this, start, count, target);
                break;
            }
            case 6:
            {
                command = new IndexSearchCommand(this, ids, target);
                break;
            }
            default:
            {
                // The constructors set mode only to 1 through 6 and mode is final, so this branch
                // is only reached if that range grows without a matching case.
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", mode);
            }
        }
        // The command runs before its results are read, so the results below reflect this run.
        command.run();
        // Results come from the name search when the command is a NameSearchCommand. Otherwise the
        // cast relies on modes 4 to 6 having built an IndexSearchCommand. For example, mode 4
        // makes as return null here and takes the cast branch.
        NameSearchCommand nameSearchCommand = TypeHelper.as(command, NameSearchCommand.class);
        setResult(nameSearchCommand != null ? nameSearchCommand.getResults() : ((IndexSearchCommand) command).getResults());
    }
}
