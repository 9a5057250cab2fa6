/*
 * Raised when a code page is registered but its encoding cannot be loaded.
 */
package com.belvovio.parser.internal.mapi;

class UnknownCodePageException extends InvalidCodePageException
{
  public UnknownCodePageException(int codePage, String name){
	  super(codePage,name);
  }
}
