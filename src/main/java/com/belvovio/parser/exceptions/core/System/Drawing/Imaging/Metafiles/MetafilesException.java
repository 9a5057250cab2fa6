/*
 * Exception type for the metafile code, built on w. Each of the four constructors passes its
 * message, its cause or both straight to the matching w constructor and adds no state.
 */
package com.belvovio.parser.exceptions.core.System.Drawing.Imaging.Metafiles;

import com.belvovio.parser.internal.c.a.ms.System.w;

/*
 * Exception class for Metafiles library.
 */
public class MetafilesException extends w {

  private static final long serialVersionUID = -5753333282505817425L;

  public MetafilesException() {
    super();
  }

  public MetafilesException(String message) {
    super(message);
  }

  public MetafilesException(String message, Throwable cause) {
    super(message, cause);
  }

  public MetafilesException(Throwable cause) {
    super(cause);
  }

}
