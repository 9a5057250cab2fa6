/*
 * Moves a folder and its subtree under a new parent. For one source folder, execute lists its
 * subfolders, works out the target name, and selects the target or creates it if selection fails.
 * It then recurses into each subfolder with the new target as parent, hands the source folder's
 * message ids to a FetchCommand for the target, and finally deletes the source. Children are
 * therefore finished, and their own sources deleted, before the parent folder is removed.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.email.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Recursive folder tree command
 */
class FolderTreeCommand extends CommandBase
{
    private final String parentPath;
    private final String folderName;

    /**
     * Creates new recursive folder tree command
     * @param parentPath target parent folder path
     * @param sourceFolderPath source folder path (full path including all used delimiters)
     */
    public FolderTreeCommand( IConnection context, String parentPath, String sourceFolderPath )
    {
        super( StringDecoder.decode( new byte[] {} ), context );
        
        this.parentPath = parentPath;
        this.folderName = sourceFolderPath;
    }
    
    public FolderTreeCommand( EmailClient context, String parentPath, String sourceFolderPath )
    {
        super( StringDecoder.decode( new byte[] {} ), context );
        
        this.parentPath = parentPath;
        this.folderName = sourceFolderPath;
    }
    
    public FolderTreeCommand( ClientContext context, String parentPath, String sourceFolderPath )
    {
        super( StringDecoder.decode( new byte[] {} ), context );
        
        this.parentPath = parentPath;
        this.folderName = sourceFolderPath;
    }
    
    @Override
    void execute()
    {
		// Lists the folders below the source path; the result may be null, which the recursion
		// check below allows for.
		ListFoldersCommand treeCommand = new ListFoldersCommand( this, null, this.folderName, false, 0, 0 );
		treeCommand.run();
		ImapFolderInfoCollection tree = (ImapFolderInfoCollection) treeCommand.getOutput();
		
		// The delimiter comes from the grandparent session, so this command must run two levels
		// below an ImapSession.
		String delimiter = ((ImapSession)getParent().getParent()).getDelimiter();
		// Example: with delimiter "/", source "Inbox/Archive" and parent "Backup", the last
		// segment "Archive" yields target "Backup/Archive"; an empty parent yields plain
		// "Archive".
		String[] pathItems = StringHelper.split( this.folderName, new String[] {delimiter}, 1 );
		String folderName = pathItems[ pathItems.length - 1 ];
		String targetFolder = StringHelper.isNullOrEmpty( this.parentPath ) ? folderName : StringHelper.concat( new String[] { this.parentPath, delimiter, folderName } );
			
		try
		{ 
			new SelectFolderCommand( this, targetFolder ).run(); 
		}
		catch ( RuntimeException e )// if it doesn't exist
		{ 
			new ExecuteRequest( this, targetFolder ).run(); 
		}
		
		if ( tree != null )
		{
			// Each child command reuses the new target as its parent path, so the source hierarchy
			// is rebuilt level by level.
			for ( ImapFolderInfo folder : (Iterable<ImapFolderInfo>) tree )
			    new FolderTreeCommand( this, targetFolder, folder.getName() ).run();
		}
			
        // The source is reselected because the selection and the recursive children have changed
        // the current folder.
        new SelectFolderCommand( this, this.folderName ).run();
        
        // get messages from base folder
        ListMessagesCommand messagesCommand = new ListMessagesCommand( this, this.folderName, 0L, false, null, true );
        messagesCommand.run();
        ImapMessageInfoCollection messages = (ImapMessageInfoCollection) messagesCommand.getOutput();
        
        if ( messages.size() > 0 )
        {
			List<String> messageIds = new List<String>();
			for ( ImapMessageInfo message : (Iterable<ImapMessageInfo>) messages )
				messageIds.addItem( message.getUniqueId() );
            
            // Uses the mode-3 FetchCommand, passing the unique ids as names and the target folder.
            new FetchCommand( this, targetFolder, messageIds, true, true ).run();
        }
        
        // The source is deleted only after its messages and all subfolders have been handled.
        new DeleteFolderCommand( this, this.folderName ).run();
    }
}
