/*
 * Declares a SystemException3 subclass adding no members, so only the default constructor exists.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class NotSupportedDataException extends SystemException3 {
}
