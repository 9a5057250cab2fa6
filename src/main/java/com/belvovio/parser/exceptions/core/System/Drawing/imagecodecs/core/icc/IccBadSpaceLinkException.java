/*
 * ICC error type with no fields and no declared constructor, so only the implicit no-argument
 * constructor exists.
 */
package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.parser.exceptions.System.ApplicationException;

public class IccBadSpaceLinkException extends ApplicationException {
}
