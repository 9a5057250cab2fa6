/*
 * Checked exception, since it extends java.lang.Exception, that only code in this package can
 * name; it carries an optional message.
 */
package com.belvovio.parser.exceptions.core.System.Drawing.Imaging.Metafiles;

final class CantFindRootsException extends Exception {

  private static final long serialVersionUID = 816045425591292947L;

  public CantFindRootsException(String message) {
    super(message);
  }

  public CantFindRootsException() {
    super();
  }

}
