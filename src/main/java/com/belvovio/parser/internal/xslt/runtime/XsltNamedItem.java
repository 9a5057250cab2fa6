/*
 * Adds to ColorProfiles an abstract describe method that returns a string.
 */
package com.belvovio.parser.internal.xslt.runtime;

import com.belvovio.parser.internal.barcode.core.ColorProfiles;

public abstract class XsltNamedItem extends ColorProfiles {

    public abstract String describe();

}
