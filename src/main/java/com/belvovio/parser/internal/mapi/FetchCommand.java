/*
 * Runs a message fetch for one folder in one of six selection modes, or builds and parses a raw
 * fetch command for a list of items. The folder-taking constructors record the mode, and execute
 * dispatches on it. With server search on, execute runs one MessageSearchCommand or
 * PageSearchCommand and keeps its result. Otherwise it runs a SearchRequest for the output and
 * then a MessageFetchRequest. The item-sequence constructors fill items and formatPattern, which
 * getCommandText joins into command text; onAfterExecute then turns each response's content into a
 * stream that getStreams returns.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.mail.mapi.system.Array;
import com.belvovio.parser.internal.components.mail.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.components.mail.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.components.mail.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.components.mail.mapi.system.io.Stream;

/**
 * Fetch command.
 */
class FetchCommand extends CommandBase
{
    private final String folder;
    private String name;
    private final boolean fetchFlag;
	private String path;
	private String label;
	private Iterable<String> names;
	private int index;
	private int start;
	private int count;
	private Iterable<Integer> ids;
	/**
	 * Selects the request shape in execute: 1 single name, 2 path and label, 3 name list, 4 index,
	 * 5 start and count, 6 id list; each folder-taking constructor sets exactly one of these and
	 * fills only the fields that mode reads.
	 */
	private final int mode;
    
    /**
     * Mode 1. Every mode has an IConnection and an EmailClient overload (mode 3 also a
     * ClientContext one) that assign the same fields and differ only in the context handed to the
     * base class.
     */
    public FetchCommand( IConnection context, String folder, String name, boolean fetchFlag ) 
    { 
        super(StringDecoder.decode( new byte[] {} ), context); 
        
		this.mode = 1;
        this.folder = folder; 
        this.name = name; 
        this.fetchFlag = fetchFlag; 
    }
    
    public FetchCommand( EmailClient context, String folder, String name, boolean fetchFlag ) 
    { 
        super(StringDecoder.decode( new byte[] {} ), context); 

		this.mode = 1;
        this.folder = folder; 
        this.name = name; 
        this.fetchFlag = fetchFlag; 
    } 
    
    public FetchCommand( IConnection context, String folder, String path, String label, boolean fetchFlag ) 
    { 
        super(StringDecoder.decode( new byte[] {} ), context); 
        
		this.mode = 2;
        this.folder = folder; 
        this.path = path; 
		this.label = label; 
        this.fetchFlag = fetchFlag; 
    }
    
    public FetchCommand( EmailClient context, String folder, String path, String label, boolean fetchFlag ) 
    { 
        super(StringDecoder.decode( new byte[] {} ), context); 

		this.mode = 2;
        this.folder = folder; 
        this.path = path; 
		this.label = label; 
        this.fetchFlag = fetchFlag; 
    } 
	
    /**
     * Iterable<String> and Iterable<Integer> erase to the same type, so the trailing boolean here
     * and the trailing int in the mode-6 overloads are what keep these signatures distinct.
     */
    public FetchCommand( IConnection context, String folder, Iterable<String> names, boolean fetchFlag, boolean enabled ) 
    { 
        super(StringDecoder.decode( new byte[] {} ), context); 
        
		this.mode = 3;
        this.folder = folder; 
        this.names = names; 
        this.fetchFlag = fetchFlag; 
    }
    
    public FetchCommand( EmailClient context, String folder, Iterable<String> names, boolean fetchFlag, boolean enabled ) 
    { 
        super(StringDecoder.decode( new byte[] {} ), context); 

		this.mode = 3;
        this.folder = folder; 
        this.names = names; 
        this.fetchFlag = fetchFlag; 
    } 
    
    public FetchCommand( ClientContext context, String folder, Iterable<String> names, boolean fetchFlag, boolean enabled ) 
    { 
        super( StringDecoder.decode( new byte[] {} ), context); 

		this.mode = 3;
        this.folder = folder; 
        this.names = names; 
        this.fetchFlag = fetchFlag; 
    } 
    
    public FetchCommand( IConnection context, String folder, int index, boolean fetchFlag ) 
    { 
        super( StringDecoder.decode( new byte[] {} ), context); 

		this.mode = 4;
        this.folder = folder; 
        this.index = index; 
        this.fetchFlag = fetchFlag; 
    } 
	
    public FetchCommand( EmailClient context, String folder, int index, boolean fetchFlag ) 
    { 
        super( StringDecoder.decode( new byte[] {} ), context); 

		this.mode = 4;
        this.folder = folder; 
        this.index = index; 
        this.fetchFlag = fetchFlag; 
    }
    
    /**
     * Mode 5: start and count are passed unchanged to PageSearchCommand or to SearchRequest and
     * MessageFetchRequest.
     */
    public FetchCommand( IConnection context, String folder, int start, int count, boolean fetchFlag ) 
    { 
        super( StringDecoder.decode( new byte[] {} ), context); 

		this.mode = 5;
        this.folder = folder; 
        this.start = start; 
        this.count = count; 
        this.fetchFlag = fetchFlag; 
    } 
	
    public FetchCommand( EmailClient context, String folder, int start, int count, boolean fetchFlag ) 
    { 
        super( StringDecoder.decode( new byte[] {} ), context); 

		this.mode = 5;
        this.folder = folder; 
        this.start = start; 
        this.count = count; 
        this.fetchFlag = fetchFlag; 
    }
	
	public FetchCommand( IConnection context, String folder, Iterable<Integer> ids, boolean fetchFlag, int enabled ) 
    { 
        super( StringDecoder.decode( new byte[] {} ), context); 

		this.mode = 6;
        this.folder = folder; 
        this.ids = ids; 
        this.fetchFlag = fetchFlag; 
    } 
	
	public FetchCommand( EmailClient context, String folder, Iterable<Integer> ids, boolean fetchFlag, int enabled ) 
    { 
        super(StringDecoder.decode( new byte[] {} ), context); 
        
		this.mode = 6;
        this.folder = folder; 
        this.ids = ids; 
        this.fetchFlag = fetchFlag; 
    }
	
    @Override
    void execute() 
    { 
        // The flag is a nullable Boolean; null is treated like false and takes the two-request
        // path below.
        if ( this.getClient().getUseServerSearch() != null && this.getClient().getUseServerSearch().booleanValue() )
        {
			ImapCommand fetchCommand;
			switch ( this.mode )
			{
				case 1:
				{
					fetchCommand = new MessageSearchCommand( this, this.name, this.folder );
					break;
				}
				case 2:
				{
					fetchCommand = new MessageSearchCommand( this, this.path, this.label, this.folder );
					break;
				}
				case 3:
				{
					fetchCommand = new MessageSearchCommand( this, this.names, this.folder );
					break;
				}
				case 4:
				{
					fetchCommand = new PageSearchCommand( this, this.index, this.folder );
					break;
				}
				case 5:
				{
					fetchCommand = new PageSearchCommand( this, this.start, this.count, this.folder );
					break;
				}
				case 6:
				{
					fetchCommand = new PageSearchCommand( this, this.ids, this.folder );
					break;
				}
				default:
					// Reached only if mode holds a value outside 1 to 6.
					throw new AsposeArgumentOutOfRangeException( "Unexpected value is discovered: {0}", this.mode );
			}
			
			// The search command runs to completion here before its result is read on the next
			// lines.
			fetchCommand.run();
			
			// tryCast yields null for the three MessageSearchCommand modes, so the cast in the
			// fallback branch always matches what the switch built.
			PageSearchCommand pageSearch = TypeHelper.tryCast( fetchCommand, PageSearchCommand.class );
			this.setOutput( pageSearch != null ? pageSearch.getResult() : ((MessageSearchCommand)fetchCommand).getResult() );
        }
        else
        {
            // Both requests are chosen together so the search and the fetch always describe the
            // same selection.
            ClientContext searchRequest = null;
            ClientContext fetchRequest = null;
			
			switch ( this.mode )
			{
				case 1:
				{
					searchRequest = new SearchRequest( this, this.folder, this.name );
					// Every fetch request gets 0L and the caller's fetchFlag; only the selection
					// arguments vary by mode.
					fetchRequest = new MessageFetchRequest( this, this.name, 0L, this.fetchFlag );
					break;
				}
				case 2:
				{
					searchRequest = new SearchRequest( this, this.folder, this.path, this.label );
					fetchRequest = new MessageFetchRequest( this, this.path, this.label, 0L, this.fetchFlag );
					break;
				}
				case 3:
				{
					searchRequest = new SearchRequest( this, this.folder, this.names, true );
					fetchRequest = new MessageFetchRequest( this, this.names, 0L, this.fetchFlag, true );
					break;
				}
				case 4:
				{
					searchRequest = new SearchRequest( this, this.folder, this.index );
					fetchRequest = new MessageFetchRequest( this, this.index, 0L, this.fetchFlag );
					break;
				}
				case 5:
				{
					searchRequest = new SearchRequest( this, this.folder, this.start, this.count );
					fetchRequest = new MessageFetchRequest( this, this.start, this.count, 0L, this.fetchFlag );
					break;
				}
				case 6:
				{
					searchRequest = new SearchRequest( this, this.folder, this.ids, 1 );
					fetchRequest = new MessageFetchRequest( this, this.ids, 0L, this.fetchFlag, 1 );
					break;
				}
				default:
					throw new AsposeArgumentOutOfRangeException( "Unexpected value is discovered: {0}", this.mode );
			}
			
			// The command's output comes from the search request alone; the fetch request runs
			// afterwards and its output is not stored here.
			searchRequest.run();
			this.setOutput( searchRequest.getOutput() );
            fetchRequest.run();
        }
    } 


    /**
     * Items joined by getCommandText: boxed integers from the sequence constructors or part-name
     * strings from the part constructors.
     */
    private final List items;
    /**
     * Chosen once at construction from the connection's extended mode; getCommandText substitutes
     * the joined items as its argument 0.
     */
    private final String formatPattern;

    /**
     * Constructor.
     */
    public FetchCommand(ClientContext where, boolean appCmd, int... sequence) {
        super(ByteStringDecoder.decode(new byte[]{}), where);
        // The int varargs are boxed so they can live in the same untyped list as the string items.
        items = new List<>(Array.toGenericList(Array.boxing(sequence)));
        // The namespace is cast to ImapClient, so a connection whose namespace is of another type
        // throws ClassCastException here.
        formatPattern = ((ImapClient)getContext().getConnection().getNamespace()).isExtendedMode()
                ? ByteStringDecoder.decode(new byte[]{})
                : ByteStringDecoder.decode(new byte[]{});
    }

    /**
     * Constructor.
     */
    public FetchCommand(ClientContext where, IGenericEnumerable<Integer> sequence, boolean appCmd) {
        super(ByteStringDecoder.decode(new byte[]{}), where);
        items = new List<>(sequence);
        formatPattern = ((ImapClient)getContext().getConnection().getNamespace()).isExtendedMode()
                ? ByteStringDecoder.decode(new byte[]{})
                : ByteStringDecoder.decode(new byte[]{});
    }

    /**
     * Constructor.
     */
    public FetchCommand(ClientContext where, int sequence, String... partName) {
        super(ByteStringDecoder.decode(new byte[]{}), where);
        // The int sequence parameter is not stored; only the part names become items.
        items = new List<>(Array.toGenericList(partName));
        formatPattern = ((ImapClient)getContext().getConnection().getNamespace()).isExtendedMode()
                ? ByteStringDecoder.decode(new byte[]{})
                : ByteStringDecoder.decode(new byte[]{});
    }

    /**
     * Constructor.
     */
    public FetchCommand(ClientContext where, IGenericEnumerable<String> partName, int sequence) {
        super(ByteStringDecoder.decode(new byte[]{}), where);
        items = new List<>(partName);
        formatPattern = ((ImapClient)getContext().getConnection().getNamespace()).isExtendedMode()
                ? ByteStringDecoder.decode(new byte[]{})
                : ByteStringDecoder.decode(new byte[]{});
    }
    /**
     * Filled by onAfterExecute, one entry per accepted position-1 response; stays empty until the
     * command has executed.
     */
    private final List<Stream> streams = new List<>();

    /**
     * Gets streams.
     */
    public Stream[] getStreams() {
        // Returns the collected streams in response order as an array.
        return streams.toArray(new Stream[0]);
    }

    @Override
    public String getCommandText() {
        // Example: items 3, 5 and 9 give "3,5,9"; an empty list gives an empty argument.
        TextBuilder2 sb = new TextBuilder2();
        for (Object item : items) {
            // A comma goes in only once something has been written, so none appears before the
            // first item or after the last.
            if (sb.getSize() > 0) {
                sb.append(",");
            }
            sb.append(item);
        }
        return StringHelper.format(formatPattern, new Object[] { sb });
    }

    @Override
    public void onAfterExecute() {
        // Each response is examined independently; part id and name reset to 0 and null for every
        // one.
        for (int i = 0; i < getResponses().length; i++) {
            ResponseItem responseItem = getResponses()[i];
            int partId = 0;
            String partName = null;
            ImapTokenizer tokenizer = responseItem.createTokenizer();
            // Reads three leading tokens into the four-slot array; only when exactly three arrive
            // is the header treated as carrying a part id in the second token.
            String[] tokens = new String[4];
            if (tokenizer.readTokens(tokens.length - 1, tokens) == tokens.length - 1) {
                // The holder starts at 0, so partId stays 0 unless tryParse stores a number.
                int[] parsedId = new int[] { 0 };
                ImapNumberParser.tryParse(tokens[1], parsedId);
                partId = parsedId[0];
                // Scans the rest of the line, lower-casing each token, until it meets the item
                // label; the token after it becomes partName, and the loop stops there even if no
                // value follows.
                while (tokenizer.hasNext()) {

                    // Finding item label.
                    String s = StringHelper.toLowerInvariant(tokenizer.current());
                    if (ByteStringDecoder.decode(new byte[]{}).equals(s)) {
                        if (tokenizer.hasNext()) {
                            partName = tokenizer.current();
                        }
                        break;
                    }
                }
            }

            // Only the first content block is used; a response with none yields an empty stream
            // rather than an error.
            byte[] content = responseItem.getContent().size() > 0
                    ? (byte[])responseItem.getContent().get_Item(0) : new byte[0];

            // Position 1 carries data or a failure label, position 2 a final status; other
            // positions are ignored.
            switch (responseItem.getPosition()) {
                case 1:
                    // The label is trimmed of '*' and whitespace on both ends before the prefix
                    // test, so an untagged "* ..." label compares on its text alone.
                    if (!StringHelper.startsWith(StringHelper.trim(responseItem.getLabel(), '*', ' ', '\t', '\r', '\n'), ByteStringDecoder.decode(new byte[]{}),
                            (short) 3)) {
                        streams.addItem(new NamedStreamWrapper(new MemoryStream(content), partId, partName));
                    } else {
                        throw new ImapException(responseItem.getLength(), responseItem.getLabel());
                    }
                    break;
                case 2:
                    // Lengths 4 and 2 raise an ImapException with the same length and label as the
                    // position-1 failure; any other length passes silently.
                    if (responseItem.getLength() == 4 || responseItem.getLength() == 2) {
                        throw new ImapException(responseItem.getLength(), responseItem.getLabel());
                    }
                    break;
            }
        }
    }
}
