/*
 * Builds a sector-based container of named streams inside nested storages on a caller-supplied
 * stream. Small streams are buffered in contentStream with 64-byte sectors chained in
 * directoryBlocks; large ones go straight to the output through blockWriter, which keeps their
 * chain. Property and folder calls add TreeNode entries under rootFolder while writing their data
 * at once. finish must come last: it flattens the tree into directory entries, writes the
 * small-stream area, its chain, the directory and the chain table, then writes the header over the
 * reserved first sector.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.core.email.mapi.internal.io.BinaryWriter;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.email.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.core.email.mapi.system.io.Stream;

final class MapiPropertyWriter2
{
	static final String rootStorageName = StringDecoder.decode( new byte[] {} );
	static final String rootEntryName = StringDecoder.decode( new byte[] {} );
	static final String rawStreamName = StringDecoder.decode( new byte[] {} );
	
	private static final String tagNameFormat = StringDecoder.decode( new byte[] {} );
	private static final String indexedNameFormat = StringDecoder.decode( new byte[] {} );
	private static final String storageNameFormat = StringDecoder.decode( new byte[] {} );
	
	private final Stream stream;
	private final ArchiveHeader2 header;
	private final ChainedStreamWriter blockWriter;
	private final IndexList directoryBlocks;
	private final MemoryStream contentStream;
	
	private TreeNode rootFolder;
	
	public final TreeNode getRootFolder()
	{
		return this.rootFolder;
	}
	
	public final void setRootFolder( TreeNode value)
	{
		this.rootFolder = value;
	}
	
	public MapiPropertyWriter2( Stream stream )
	{
		ArgumentChecks.requireNonNull(stream, StringDecoder.decode( new byte[] {} ));
		this.stream = stream;
		this.header = new ArchiveHeader2();
		// Skips one full sector so the header, written only in finish, has room at position 0.
		this.stream.setPosition( (long)this.header.getSectorSizes().getSectorSize() );
		this.blockWriter = new ChainedStreamWriter( this.stream, this.header );
		this.directoryBlocks = new IndexList();
		this.contentStream = new MemoryStream();
        this.setRootFolder( new TreeNode( MapiPropertyWriter2.rootStorageName ) );
	}
	
	final String formatTagName( int propertyCode )
	{
		return StringHelper.format(MapiPropertyWriter2.tagNameFormat, new Object[] { propertyCode });
	}
	
	final String formatIndexedName( int index )
	{
		return StringHelper.format(MapiPropertyWriter2.indexedNameFormat, new Object[] { index });
	}
	
	final void addRawStream( byte[] data, TreeNode folder )
	{
		this.addStreamEntry( MapiPropertyWriter2.rawStreamName, new MemoryStream( data ), folder );
	}

	final void addProperty( MapiProperty mapiProperty,  String entryName )
    {
        this.addNamedStream( mapiProperty.getTag(), mapiProperty.getData(), entryName );
    }
    
	final void addRootStorage()
    {
        this.addFolder( MapiPropertyWriter2.rootEntryName, MapiPropertyWriter2.rootStorageName );
    }
    
	/**
	 * Records the data as a property of type 2 and, for the stream-backed types, also writes it as
	 * a stream.
	 */
	final void addFixedProperty( long tag, byte[] data, TreeNode folder, MapiPropertyCollection collection )
    {
        collection.add( tag, new MapiProperty( "", tag, 2L, data ) );
        this.writeStringProperty( tag, data, folder );
    }
    
	final void addParsedProperty( long tag, byte[] data, TreeNode folder, MapiPropertyCollection collection )
    {
        collection.add( tag, MapiProperty.createMapiPropertyFromBytes( tag, data ) );
        this.writeStringProperty( tag, data, folder );
    }
    
	final void writeStringProperty( long tag, byte[] data, TreeNode folder )
    {
        // The low 16 bits of the tag are the property type; only these five get a stream. Example:
        // tag 0x0037001F masks to 31 and is written, while 0x00170003 masks to 3 and is only added
        // to the collection.
        switch ( (int)( tag & 0xFFFF ) )
        {
			case 30:
			case 31:
			case 72:
			case 258:
			case 4099:
			{
				this.addStreamById( tag, data, folder );
				break;
			}
			default:
				break;
        }
    }
	  
    final void addMultiValueProperty( MapiProperty mapiProperty, TreeNode folder, MapiPropertyCollection collection )
    {
        // A fresh copy enters the collection before the type check, so every multi-value property
        // is recorded even when no streams are written.
        MapiProperty copy = MapiProperty.createMapiPropertyFromBytes( mapiProperty.getTag(), mapiProperty.getData() );
        collection.add( copy.getTag(), copy );

        int type = (int)( mapiProperty.getTag() & 0xFFFF );
        // Only types 4354, 4127 and 4126 get streams: the whole data block first, then one stream
        // per entry.
        if ( type != 4354 && type != 4127 && type != 4126 )
			return;

		this.addStreamById( mapiProperty.getTag(), mapiProperty.getData(), folder );
        
        for ( int index = 0; index < ( mapiProperty.getMVEntries() ).size(); index++ )
        {
			Object mvValue = mapiProperty.getMVEntries().get_Item( index );
            // Binary entries are written as they are; string entries get a trailing NUL and are
            // encoded as Unicode for 4127 and ANSI for 4126.
            byte[] streamData = type == 4354 ? TypeHelper.cast( mvValue, byte[].class ) : 
								type == 4127 ? TextEncoding.getUnicode().getBytes( StringHelper.concat( new Object[] {(String)mvValue, '\0'} ) ) : 
								TextEncoding.getAnsi().getBytes( StringHelper.concat( new Object[] {(String)mvValue, '\0'} ) );
            this.addStreamEntry(StringHelper.format(StringDecoder.decode( new byte[] {} ), new Object[] {this.formatStorageName( mapiProperty.getTag() ), index }), new MemoryStream( streamData ), folder );
            // Each value is appended to the copy's entries after its stream is written, in the
            // same index order as the stream names.
            copy.getMVEntries().addItem( mvValue );
        }
    }
    
	final void addPropertyFrom( PropertyValue value, TreeNode folder, MapiPropertyCollection collection )
    {
        this.addParsedProperty( value.getTag(), value.getData(), folder, collection );
    }
    
	final void finish()
    {
        DirectoryEntryList directoryEntries = new DirectoryEntryList();
        // Flattens the tree depth-first, then clears the root so no further entries can be
        // attached after the directory is built.
        this.appendDirectoryEntries( this.getRootFolder(), directoryEntries, true );
        this.setRootFolder( null );
        
        long directoryStart = 0;
        // With buffered small streams, the whole area is written as one large chain and recorded
        // on the root entry, the first directory entry; its chain list is written after it for the
        // header.
        if ( this.contentStream.getLength() > 0 )
        {
			int[] count = new int[] {0};
            ((DirectoryEntry)directoryEntries.get_Item( 0 )).startSector = this.writeStreamData( this.contentStream, true, count );
            directoryStart = count[0];
            ((DirectoryEntry)directoryEntries.get_Item( 0 )).streamSize = (long)this.contentStream.getLength();
            // The initial value is overwritten, since writeStreamData zeroes the count before
            // writing.
            int[] blockSectors = new int[] {header.miniFatSectorCount};
            header.miniFatStartSector = writeStreamData( directoryBlocks.toStream(), true, blockSectors );
            header.miniFatSectorCount = blockSectors[0];
        }
        else
            header.miniFatStartSector = 0xFFFFFFFEL;
            
		int [] locations = new int[] { (int)directoryStart};
        // The directory is written after all stream data so that every start sector it stores is
        // already known.
        header.directoryStartSector = writeStreamData( directoryEntries.toStream( header.getSectorSizes() ), true, locations );
        directoryStart = locations[0];
        // Chain entries are flushed before the header is written so the header's counts reflect
        // the complete table.
        this.blockWriter.flush();
        this.stream.setPosition( 0L );
		header.write( new BinaryWriter( this.stream, TextEncoding.getUnicode() ) );
        // Leaves the position at the end so the stream ends up after the last written byte.
        this.stream.setPosition( this.stream.getLength() );
    }
	
	/**
	 * Writes one stream and returns its start sector, with the sector count in streamSectors[0].
	 * Empty input returns the end-of-chain marker with count 0. sibling forces the large path, as
	 * finish does for its structures.
	 */
	private long writeStreamData( Stream stream, boolean sibling, int[] streamSectors )
    {
        streamSectors[ 0 ] = 0;
        if ( stream.getLength() == 0 )
			return 0xFFFFFFFEL;
            
        boolean longStream = this.header.isLargeStream( stream.getLength() ) || sibling;
        IndexList indexList = longStream ? this.blockWriter : this.directoryBlocks;
        Stream targetStream = longStream ? this.stream : this.contentStream;
        // Small streams use 64-byte sectors in the buffer; large ones use the header's sector size
        // in the output.
        int sectorSize = longStream ? this.header.getSectorSizes().getSectorSize() : 64;
        // The start sector is read from the target's position before copying, so it points at the
        // first byte of this stream.
        long startSector = this.header.getSectorSizes().toSectorIndex( targetStream.getPosition(), longStream );
        
        stream.setPosition( 0L );
        StreamUtils.copyStream(stream, targetStream );
        SectorUtils.padToSector( targetStream, sectorSize );
        streamSectors[ 0 ] = SectorUtils.countSectors( (long)stream.getLength(), sectorSize );
        
        // sector numbers are unsigned 32-bit values
        for ( long s = 1; ( s & 0xFFFFFFFFL ) < (long)streamSectors[ 0 ]; s++ )
            indexList.addItem( ( startSector & 0xFFFFFFFFL ) + ( s & 0xFFFFFFFFL ) );
        
        // end of the sector chain
        indexList.addItem( 0xFFFFFFFEL );
        
        return startSector;
    }
	
    private String formatStorageName( long tag )
    {
        return StringHelper.format( MapiPropertyWriter2.storageNameFormat, new Object[] { tag });
    }

    private void addNamedStream( long tag, byte[] data, String entryName )
    {
        this.addNamedEntry( this.formatStorageName( tag ), new MemoryStream( data ), entryName );
    }

    private void addStreamById( long tag, byte[] data, TreeNode folder )
    {
        this.addStreamEntry( this.formatStorageName( tag ), new MemoryStream( data ), folder );
    }

    /**
     * The data is written before the key check, so with a duplicate key the bytes still land in
     * the output but the existing node is kept.
     */
    private void addStreamEntry( String streamKey, MemoryStream contentStream, TreeNode folder )
    {
		int[] streamSectors = new int[] {0};
        long startSector = this.writeStreamData( contentStream, false, streamSectors );
        TreeNode streamNode = new TreeNode( streamKey, startSector, (long)contentStream.getLength() );
        
        if ( !(folder.getChildren().containsKey(streamKey)) )
            folder.getChildren().addItem( streamKey, streamNode );
    }

	/**
	 * Goes straight under the root when entryName equals the root's name, otherwise under the
	 * child that findChild returns for that name.
	 */
	private void addNamedEntry( String streamKey, MemoryStream contentStream, String entryName )
    {
		int[] streamSectors = new int[] {0};
        long startSector = this.writeStreamData( contentStream, false, streamSectors );
        TreeNode streamNode = new TreeNode( streamKey, startSector, (long)contentStream.getLength() );
        
        if ( StringHelper.areEqual(this.getRootFolder().getName(), entryName ))
            this.getRootFolder().getChildren().addItem( streamKey, streamNode );
        else
            this.getRootFolder().findChild( entryName ).getChildren().addItem( streamKey, streamNode );
    }

	final void addFolder( String key, String folderPath )
    {
        TreeNode folder = new TreeNode( key );
        
        if ( StringHelper.areEqual( this.getRootFolder().getName(), folderPath ))
            this.getRootFolder().getChildren().addItem( key, folder );
        else
            this.getRootFolder().findChild( folderPath ).getChildren().addItem( key, folder );
    }

	final TreeNode addChildFolder( String key, TreeNode parent )
    {
        TreeNode folder = new TreeNode( key );  
        parent.getChildren().addItem( key, folder );

		return folder;
    }

    private void appendDirectoryEntries( TreeNode folderTree, DirectoryEntryList directoryEntries, boolean isLast )
    {
        // Only the root storage gets the fixed GUID; every other storage gets an empty one.
        boolean isRoot = MapiPropertyWriter2.rootStorageName.equals( folderTree.getName() );
        Guid uniqueId = isRoot? new Guid( StringDecoder.decode( new byte[] {} ) ) : Guid.EMPTY.copy();
        
        DirectoryEntry folderEntry = new DirectoryEntry( folderTree.getName(), isRoot, uniqueId.copy() );
        
        directoryEntries.addItem( folderEntry );
        
        if ( folderTree.getChildren().size() > 0 )
            folderEntry.childId = (long)directoryEntries.size(); // first child
        
        int i = 0;
        for ( TreeNode childNode : folderTree.getChildren().getValues() )
        {
            // Nodes marked -1 are storages and recurse; any other node becomes a type-2 stream
            // entry built from its stored values.
            if ( childNode.getLastModified() == -1 )
                this.appendDirectoryEntries( childNode, directoryEntries, i == folderTree.getChildren().size() - 1 );
            else
            {
                DirectoryEntry childEntry = new DirectoryEntry( childNode.getName(), 2, childNode.getLastModified() );
                childEntry.startSector = childNode.getFileSize();
                directoryEntries.addItem( childEntry );
                if ( i < folderTree.getChildren().size() - 1 )
                    childEntry.rightSiblingId = (long)directoryEntries.size(); // right child
            }
            i++;
        }
        
        if ( !isLast )
            folderEntry.rightSiblingId = (long)directoryEntries.size(); // right item
    }
}
