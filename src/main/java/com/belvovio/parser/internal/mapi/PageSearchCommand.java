package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.email.mapi.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Search message page by unique identifier
 * 
 */
class PageSearchCommand extends ImapCommand
{
    private volatile Iterable<Integer> pages;
    private final String label;
    private volatile int startPage;
    private volatile int endPage;
    private String result;
    
    /**
     * Create command to search message page by unique identifier
     *
     * @param context Client context
     * @param page page to extract unique identifier for
     * @param label Mailbox label to search in
    */
    public PageSearchCommand( ClientContext context, int page, String label )
    {
        super( StringDecoder.decode( new byte[] {} ), context );
        this.startPage = page;
        this.label = label;
    }
    
    /**
     * Create command to search message page by unique identifier
     *
     * @param context Client context
     * @param pages pages to extract unique identifiers for
     * @param label Mailbox label to search in
    */
    public PageSearchCommand( ClientContext context, Iterable<Integer> pages, String label )
    {
        super( StringDecoder.decode( new byte[] {} ), context );
        this.pages = pages;
        this.label = label;
    }

    /**
     * Creates command to search a range of mailbox messages
     *
     * @param context Client context
     * @param start first message number of the range
     * @param count last message number of the range
     * @param label Mailbox label to search in
    */
    public PageSearchCommand( ClientContext context, int start, int count, String label )
    {
         super( StringDecoder.decode( new byte[] {} ), context );
         this.startPage = start;
         this.endPage = count;
         this.label = label;
    }

    @Override
    public String buildArguments()
    {
        TextBuilder sb = new TextBuilder();
        
		if ( this.pages != null )
		{
			for ( int page : this.pages )
				sb.append( sb.getSize() > 0 ? "," : "" ).appendInt( page );
		}
		else if( this.startPage > 0 && this.endPage <= 0)
		    sb.appendInt(this.startPage);
		else
		    sb.append(StringHelper.format(StringDecoder.decode( new byte[] {} ), new Object[] { this.startPage, this.endPage }));
        sb.appendFormat( StringDecoder.decode( new byte[] {} ), new Object[] { ImapArgument.quote( this.label ) } );
        
        return sb.toString();
    }
    
    @Override
    public void processResponse()
    {
        super.processResponse();
        
        this.result = this.extractMatch( this.getLastResponse().getPath() );
        if ( this.result != null )
            return;
        
        for ( ResponseItem item : getResponses() )
        {
            this.result = this.extractMatch( item.getLabel() );
            if ( this.result != null )
                return;
        }
    }
    
    private String extractMatch( String value )
    {
        Match match = StringSplitter.match(value, StringDecoder.decode( new byte[] {} ));
        if ( match.isSuccess() )
            return match.getGroups().get( 1 ).getValue();
        
        return null;
    }
    
    public final String getResult()
	{
		return this.result;
	}
}
