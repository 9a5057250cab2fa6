package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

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
	private final int mode;
    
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
					throw new AsposeArgumentOutOfRangeException( "Unexpected value is discovered: {0}", this.mode );
			}
			
			fetchCommand.run();
			
			PageSearchCommand pageSearch = TypeHelper.tryCast( fetchCommand, PageSearchCommand.class );
			this.setOutput( pageSearch != null ? pageSearch.getResult() : ((MessageSearchCommand)fetchCommand).getResult() );
        }
        else
        {
            ClientContext searchRequest = null;
            ClientContext fetchRequest = null;
			
			switch ( this.mode )
			{
				case 1:
				{
					searchRequest = new SearchRequest( this, this.folder, this.name );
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
			
			searchRequest.run();
			this.setOutput( searchRequest.getOutput() );
            fetchRequest.run();
        }
    } 
}
