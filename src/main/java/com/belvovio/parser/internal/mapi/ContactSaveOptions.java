/*
 * Abstract base holding a contact save format code fixed at construction.
 */
package com.belvovio.parser.internal.mapi;

public abstract class ContactSaveOptions
{
  protected ContactSaveOptions( int value )
  {
    this.saveFormat = value;
  }

  private final int saveFormat;

  final public int getSaveFormat()
  {
    return this.saveFormat;
  }
}
