/*
 * Models a disposition header value: a disposition type plus a dictionary of named parameters,
 * parsed from a raw string and rebuilt on demand. The constructors store the raw text and call
 * parse, which reads the type token and hands the rest to TrackingStringDictionary. Typed
 * accessors for the file name, dates and size read and write entries in that dictionary. toString
 * regenerates and caches the raw text when the type changed or the dictionary reports changes.
 * Equals and hashCode go through toString, so they can trigger that rebuild.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;

import java.util.Date;

public class ContentDisposition
{
  /**
   * Copies the type, raw text and flags, then copies each parameter entry into the dictionary that
   * the no-argument constructor already created through parse.
   */
  final ContentDisposition duplicate()
  {
    ContentDisposition duplicate = new ContentDisposition();
    duplicate.dispositionType = this.dispositionType;
    duplicate.rawValue = this.rawValue;
    duplicate.dirty = this.dirty;
    duplicate.cached = this.cached;
    for ( String key : this.parameters.getKeys() )
    {
      duplicate.parameters.set_Item( key, this.parameters.get_Item( key ) );
    }
    return duplicate;
  }

  /**
   * Starts dirty so the first toString rebuilds the raw text from the parsed type and parameters.
   */
  public ContentDisposition()
  {
    this.dirty = true;
    this.rawValue = StringDecoder.decode( new byte[]{} );
    parse();
  }

  /**
   * Null is rejected. Any other string is parsed, and dirty is set so the first toString rebuilds
   * it.
   */
  public ContentDisposition( String disposition )
  {
    if ( disposition == null )
    {
      throw new ArgumentNullException( StringDecoder.decode( new byte[]{} ) );
    }

    this.dirty = true;
    this.rawValue = disposition;
    parse();
  }

  private String dispositionType;

  final public String getDispositionType()
  {
    return this.dispositionType;
  }

  /**
   * Rejects null and empty values. A successful set marks the header dirty so toString regenerates
   * it.
   */
  final public void setDispositionType( String value )
  {
    if ( value == null )
    {
      throw new ArgumentNullException( StringDecoder.decode( new byte[]{} ) );
    }
    if ( StringHelper.areEqual( value, StringHelper.EMPTY ) )
    {
      throw new ArgumentException( "This property cannot be set to an empty string.", StringDecoder.decode( new byte[]{} ) );
    }

    this.dirty = true;
    this.dispositionType = value;
  }

  private TrackingStringDictionary parameters;

  /**
   * Created lazily as a fallback, although parse already assigns a fresh dictionary in both
   * constructors.
   */
  final public TrackingStringDictionary getParameters()
  {
    if ( this.parameters == null )
    {
      this.parameters = new TrackingStringDictionary();
    }
    return this.parameters;
  }

  /**
   * Looks up the plain parameter first and, if it is absent, asks CodecFactory to decode it from
   * the parameter set. The result is decoded if MimeEntity reports it encoded, unquoted if it is
   * quoted, and otherwise returned as is.
   */
  public final String getFileName()
  {
    String name = getParameters().get_Item( StringDecoder.decode( new byte[]{} ) );

    if ( name == null )
    {
      name = CodecFactory.decodeParameter( StringDecoder.decode( new byte[]{} ), getParameters() );
    }

    if ( MimeEntity.isEncoded( name ) )
    {
      return MimeEntity.decode( name );
    }
    else if ( MimeEntity.isQuoted( name ) )
    {
      return MimeEntity.unquote( name );
    }
    else
    {
      return name;
    }
  }

  /**
   * Null or empty removes the entry. Non-ASCII text is encoded with the charset CharsetResolver
   * gives for MimeEntity.empty and its matching transfer encoding; ASCII text is stored unchanged.
   */
  public final void setFileName( String value )
  {
    if ( StringHelper.isNullOrEmpty( value ) )
    {
      getParameters().remove( StringDecoder.decode( new byte[]{} ) );
    }
    else
    {
      if ( !MimeEntity.isAscii( value, true ) )
      {
        TextEncoding charset = CharsetResolver.getEncoding( MimeEntity.empty );
        getParameters().set_Item( StringDecoder.decode( new byte[]{} ), MimeEntity.encode( value, charset, MimeEntity.getTransferEncoding( charset ) ) );
      }
      else
      {
        getParameters().set_Item( StringDecoder.decode( new byte[]{} ), value );
      }
    }
  }

  final public Date getCreationDate()
  {
    return DateTimeConverter.toDate( getCreationDateTime() );
  }

  /**
   * A missing parameter yields DateTime.MinValue. Otherwise a trimmed general parse is tried first
   * and, on success, converted to universal time. Failing that, ParameterCodec.parseDate is tried
   * from offset 0, with MinValue on any RuntimeException. The modification and read getters follow
   * the same steps.
   */
  DateTime getCreationDateTime()
  {
    String val = getParameters().get_Item( StringDecoder.decode( new byte[]{} ) );


    if ( val == null )
    {
      return DateTime.MinValue.Clone();
    }

    DateTime date = new DateTime();
    // The one-element array acts as an out parameter for tryParse, and CloneTo then copies
    // whatever it left there into date.
    DateTime[] dt = new DateTime[]{date};

    boolean success = com.belvovio.parser.internal.mapi.system.DateTime.tryParse( StringHelper.trim( val, new char[]{} ), dt );

    dt[0].CloneTo( date );

    if ( success )
    {
      return date.toUniversalTime();
    }
    else
    {
      // fall back to the parameter date format
      try
      {
        int[] posX = new int[]{0};
        return ParameterCodec.parseDate( val, posX );
      }
      catch ( RuntimeException e )
      {
        return DateTime.MinValue.Clone();
      }
    }
  }

  final public void setCreationDate( Date value )
  {
    setCreationDateTime( com.belvovio.parser.internal.mapi.system.DateTime.fromJava( value ) );
  }

  /**
   * Stores a clone of the value formatted by ParameterCodec.formatDate. It does not set dirty, so
   * toString relies on the dictionary's isChanged check to notice the new entry.
   */
  void setCreationDateTime( DateTime value )
  {
    getParameters().set_Item( StringDecoder.decode( new byte[]{} ), ParameterCodec.formatDate( value.Clone(), null ) );
  }

  public final Date getModificationDate()
  {
    return DateTimeConverter.toDate( getModificationDateTime() );
  }

  DateTime getModificationDateTime()
  {

    String val = getParameters().get_Item( StringDecoder.decode( new byte[]{} ) );

    if ( val == null )
    {
      return DateTime.MinValue.Clone();
    }

    DateTime date = new DateTime();
    boolean success = false;
    DateTime[] dt = new DateTime[]{date};

    success = com.belvovio.parser.internal.mapi.system.DateTime.tryParse( StringHelper.trim( val, new char[]{} ), dt );

    dt[0].CloneTo( date );
    if ( success )
    {
      return date.toUniversalTime();
    }
    else
    {
      try
      {
        int[] posX = new int[]{0};
        return ParameterCodec.parseDate( val, posX );
      }
      catch ( RuntimeException e )
      {
        return DateTime.MinValue.Clone();
      }
    }
  }

  final public void setModificationDate( Date value )
  {
    setModificationDateTime( com.belvovio.parser.internal.mapi.system.DateTime.fromJava( value ) );
  }

  void setModificationDateTime( DateTime value )
  {
    getParameters().set_Item( StringDecoder.decode( new byte[]{} ), ParameterCodec.formatDate( value.Clone(), null ) );
  }

  /**
   * True only when the type equals DispositionTypeNames.INLINE exactly. Any other type, including
   * null, gives false.
   */
  final public boolean getInline()
  {
    return DispositionTypeNames.INLINE.equals( this.dispositionType );
  }

  /**
   * Forces the type to one of two values, INLINE for true and ATTACHMENT for false, and marks the
   * header dirty.
   */
  final public void setInline( boolean value )
  {
    this.dirty = true;
    this.dispositionType = ( value ? DispositionTypeNames.INLINE : DispositionTypeNames.ATTACHMENT );
  }

  final public Date getReadDate()
  {
    return DateTimeConverter.toDate( getReadDateTime() );
  }

  DateTime getReadDateTime()
  {

    String val = getParameters().get_Item( StringDecoder.decode( new byte[]{} ) );

    if ( val == null )
    {
      return DateTime.MinValue.Clone();
    }

    DateTime date = new DateTime();
    boolean success = false;
    DateTime[] dt = new DateTime[]{date};

    success = com.belvovio.parser.internal.mapi.system.DateTime.tryParse( StringHelper.trim( val, new char[]{} ), dt );

    dt[0].CloneTo( date );

    if ( success )
    {
      return date.toUniversalTime();
    }
    else
    {
      try
      {
        int[] posX = new int[]{0};
        return ParameterCodec.parseDate( val, posX );
      }
      catch ( RuntimeException e )
      {
        return DateTime.MinValue.Clone();
      }
    }
  }

  final public void setReadDate( Date value )
  {
    setReadDateTime( com.belvovio.parser.internal.mapi.system.DateTime.fromJava( value ) );
  }

  void setReadDateTime( DateTime value )
  {
    getParameters().set_Item( StringDecoder.decode( new byte[]{} ), ParameterCodec.formatDate( value.Clone(), null ) );
  }

  /**
   * Returns -1 when the parameter is absent. Otherwise the text is parsed with the invariant
   * culture, so a stored 2048 gives 2048L.
   */
  final public long getSize()
  {
    String name = getParameters().get_Item( StringDecoder.decode( new byte[]{} ) );

    return name == null ? -1L : LongParser.parse( name, CultureInfo2.getInvariantCulture() );
  }

  final public void setSize( long value )
  {
    getParameters().set_Item( StringDecoder.decode( new byte[]{} ), LongParser.format( value, CultureInfo2.getInvariantCulture() ) );
  }

  @Override
  public String toString()
  {
    // rebuild the header value only when something has changed
    if ( this.rawValue == null || this.dirty || ( ( this.parameters != null ) && this.parameters.isChanged() ) )
    {
      // The output has the form type; key=value; key=value, with keys in the dictionary's
      // iteration order.
      TextBuilder2 builder = new TextBuilder2();
      builder.append( this.dispositionType );
      for ( String key : this.getParameters().getKeys() )
      {
        builder.append( "; " );
        builder.append( key );
        builder.append( '=' );

        String val = this.parameters.get_Item( key );

        // ASCII values are written through ParameterCodec.writeQuoted, and any other value is
        // appended exactly as stored.
        if ( MimeEntity.isAscii( val, true ) )
        {
          ParameterCodec.writeQuoted( val, builder );
        }
        else
        {
          builder.append( val );
        }
      }
      // Caching the result and clearing both change flags means later calls return rawValue until
      // the type or a parameter changes again.
      this.rawValue = builder.toString();
      this.dirty = false;
      this.parameters.setChanged( false );
      this.cached = false;
    }

    return this.rawValue;
  }

  @Override
  public boolean equals( java.lang.Object obj )
  {
    if ( obj == null )
    {
      return false;
    }

    // Any non-null object is compared through its toString text using StringHelper.compare with
    // mode 5, and a zero result means equal.
    return StringHelper.compare( this.toString(), obj.toString(), ( short ) 5 ) == 0;
  }

  @Override
  public int hashCode()
  {
    return this.toString().hashCode();
  }

  private String rawValue;
  private boolean dirty;
  private boolean cached;

  private void parse()
  {
    this.parameters = new TrackingStringDictionary();

    // reads the disposition type, then the parameters that follow it
    int[] startIndex = new int[]{0};
    this.dispositionType = ParameterCodec.readToken( this.rawValue, startIndex, null );

    // startIndex now points past the type token, so the dictionary parses only the text after it.
    this.parameters.parse( this.rawValue, startIndex[0] );
    // Clears the change flag so freshly parsed entries do not count as edits when toString checks
    // isChanged.
    this.parameters.setChanged( false );
  }

}
