/*
 * Holds a contact photo's raw image bytes, an int image format code and an identifier object
 * created for each instance.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;

public class ContactPhoto
{
  ContactPhoto()
  {
  }

  /**
   * Rejects null data. The array reference is stored as given, so later changes made by the caller
   * show through getData.
   */
  public ContactPhoto( byte[] data, int photoImageFormat )
  {
    if ( data == null )
    {
      throw new ArgumentNullException( StringDecoder.decode( new byte[]{} ), "Parameter can not be null" );
    }
    this.data = data;
    this.photoImageFormat = photoImageFormat;
  }

  final private ObjectIdentifier id = new ObjectIdentifier();

  final public ObjectIdentifier getId()
  {
    return this.id;
  }

  private int photoImageFormat = -1;

  final public int getPhotoImageFormat()
  {
    return photoImageFormat;
  }

  final void setPhotoImageFormat( int value )
  {
    photoImageFormat = value;
  }

  byte[] data;

  final public byte[] getData()
  {
    return data;
  }

  final void setData( byte[] value )
  {
    data = value;
  }
}
