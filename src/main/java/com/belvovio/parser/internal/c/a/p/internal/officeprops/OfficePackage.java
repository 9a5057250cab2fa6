/*
 * Holds the generated parts of an Office package (app properties, content types, core properties,
 * relationships and theme) and turns part text or bytes into archive-entry objects.
 * getDefaultEntities asks app, core and rels for their XML and wraps each one with getEntry, using
 * the same format for app and rels. Entries are DynamicObject maps carrying name, data, CRC-32,
 * time and sizes. The part fields can be replaced by name through setMember, and the getMember and
 * invokeMember overrides expose them and the three entry builders to the dynamic object layer.
 */
package com.belvovio.parser.internal.c.a.p.internal.officeprops;

import com.belvovio.parser.internal.converted.office.ported.internal.checksum.Crc32;
import com.belvovio.parser.internal.converted.office.ported.internal.collections.DynamicArray;
import com.belvovio.parser.internal.core.document.DocumentFormat;
import com.belvovio.parser.internal.c.a.p.internal.streams.ImageData;
import com.belvovio.parser.internal.converted.office.ported.internal.io.TextEncoding;
import com.belvovio.parser.internal.converted.office.ported.internal.objects.PropertyFlags;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.Context;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.Convert;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.DynamicObject;
import com.belvovio.parser.internal.converted.office.ported.internal.util.DateValue;
import com.belvovio.parser.internal.converted.office.ported.internal.util.ItemList;
import com.belvovio.parser.internal.visitor2.DocumentWalker;

public class OfficePackage extends DocumentWalker
{
    /**
     * Each part object is created by initialize and can be replaced through setMember under the
     * names app, content_Types, core, rels and theme.
     */
    public AppProperties          app;
    public ContentTypes           contentTypes;
    public CoreProperties         core;
    public Relationships          rels;
    public Theme                  theme;

    /**
     * Passes Context.EMPTY instead of the given context and does not call initialize, so all five
     * part fields start null here.
     */
    public OfficePackage( Context context )
    {
        super( Context.EMPTY );
    }

    public OfficePackage( )
    {
        super( Context.EMPTY );
        initialize ( this);
    }

    /**
     * Runs the DocumentWalker setup first, then gives each part a fresh default instance;
     * getDefaultEntities needs app, core and rels to be non-null.
     */
    protected static void initialize ( OfficePackage officePackage )
    {
        DocumentWalker.initialize( officePackage );
        officePackage.app = new AppProperties( );
        officePackage.contentTypes = new ContentTypes( );
        officePackage.core = new CoreProperties( );
        officePackage.rels = new Relationships( );
        officePackage.theme = new Theme( );
    }

    /**
     * Encodes the text to bytes and delegates nothing else; apart from that step it builds the
     * same entry shape as getBytesEntry.
     */
    public Object getEntry( String name, String content )
    {
        // A null TextEncoding is passed, so the conversion uses whatever default
        // ImageData.fromString applies.
        ImageData data = ImageData.fromString( content, (TextEncoding) null );
        DateValue fileTime = DateValue.now( );
        Integer crc32 = Crc32.compute( data );
        DynamicArray<Object> extraFields = new DynamicArray<Object>( );
        // The names and values arrays are paired by position, for example crc32 to the computed
        // checksum and fileName to name. Entries are marked uncompressed, with dataSize 0 and
        // fileSize set to the byte length; the checksum is taken over the same bytes that are
        // stored.
        DynamicObject entry = new DynamicObject( new String[] { "compressed", "crc32", "data", "extraFields", "fileName", "fileTime" },
                                new Object[] { Boolean.valueOf( false ),
                                               crc32,
                                               data,
                                               extraFields,
                                               name,
                                               fileTime },
                                new String[] { "dataSize", "fileSize" },
                                new double[] { 0d, data.length } );
        PropertyFlags.set( entry, 9 );
        return entry;
    }

    /**
     * Takes bytes that are already prepared, such as image data, so no text encoding step is run.
     * Each call stamps its own current time.
     */
    public Object getBytesEntry( String name, ImageData data )
    {
        DateValue fileTime = DateValue.now( );
        Integer crc32 = Crc32.compute( data );
        DynamicArray<Object> extraFields = new DynamicArray<Object>( );
        DynamicObject entry = new DynamicObject( new String[] { "compressed", "crc32", "data", "extraFields", "fileName", "fileTime" },
                                new Object[] { Boolean.valueOf( false ),
                                               crc32,
                                               data,
                                               extraFields,
                                               name,
                                               fileTime },
                                new String[] { "dataSize", "fileSize" },
                                new double[] { 0d, data.length } );
        PropertyFlags.set( entry, 9 );
        return entry;
    }

    /**
     * Returns a new list each time holding three entries in the order app.xml, core.xml and
     * _rels/.rels. Format checks in app.buildXml run first, so an unsupported format throws before
     * any entry is added.
     */
    public DynamicArray<Object> getDefaultEntities( DocumentFormat format )
    {
        DynamicArray<Object> entries = new DynamicArray<Object>( );
        entries.add( getEntry( "docProps/app.xml", app.buildXml( format ) ) );
        entries.add( getEntry( "docProps/core.xml", core.buildXml( ) ) );
        entries.add( getEntry( "_rels/.rels", rels.buildXml( format ) ) );
        return entries;
    }

    /**
     * Each handled name casts the value to its part type, so a wrong type throws
     * ClassCastException and leaves the field unchanged.
     */
    @Override
    public Object setMember( String name, Object value, boolean flag )
    {
        if( name != null )
        {
            switch( name )
            {
            case "app":
                app = (AppProperties) value;
                return value;
            // The dynamic name content_Types maps onto the contentTypes field; the same spelling
            // is used in getMember and collectMemberNames.
            case "content_Types":
                contentTypes = (ContentTypes) value;
                return value;
            case "core":
                core = (CoreProperties) value;
                return value;
            case "rels":
                rels = (Relationships) value;
                return value;
            case "theme":
                theme = (Theme) value;
                return value;
            default:
                break;
            }
        }
        return super.setMember( name, value, flag );
    }

    @Override
    public Object getMember( String name, boolean firstFlag, boolean secondFlag, boolean thirdFlag )
    {
        if( name != null )
        {
            switch( name )
            {
            case "app":
                return app;
            case "content_Types":
                return contentTypes;
            case "core":
                return core;
            case "rels":
                return rels;
            case "theme":
                return theme;
            // The three builder methods are returned as bound members, and invokeMember runs them
            // later.
            case "getDefaultEntities":
                return new DynamicMember( this, "getDefaultEntities" );
            case "getBytesEntry":
                return new DynamicMember( this, "getBytesEntry" );
            case "getEntry":
                return new DynamicMember( this, "getEntry" );
            default:
                break;
            }
        }
        return super.getMember( name, firstFlag, secondFlag, thirdFlag );
    }

    /**
     * Arguments are taken by position; getDefaultEntities needs a DocumentFormat in args[0], and
     * getBytesEntry needs ImageData in args[1].
     */
    @Override
    public Object invokeMember( String name, Object[] args )
    {
        if( name != null )
        {
            switch( name )
            {
            case "getDefaultEntities":
                return getDefaultEntities( (DocumentFormat) args[0] );
            case "getBytesEntry":
                // The name is turned into a string, but the data must already be an ImageData
                // instance.
                return getBytesEntry( Convert.toStringValue( args[0] ), (ImageData) args[1] );
            case "getEntry":
                return getEntry( Convert.toStringValue( args[0] ), Convert.toStringValue( args[1] ) );
            default:
                break;
            }
        }
        return super.invokeMember( name, args );
    }

    /**
     * Adds the five part names, then the walker's own names.
     */
    @Override
    public void collectMemberNames( ItemList<String> itemList )
    {
        itemList.add( "theme" );
        itemList.add( "rels" );
        itemList.add( "core" );
        itemList.add( "content_Types" );
        itemList.add( "app" );
        super.collectMemberNames( itemList );
    }
}
