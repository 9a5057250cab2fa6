/*
 * Plain holder for a namespace string, a name and a Version.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

import com.belvovio.parser.internal.barcode.core.Version;

public class Identifier {
    public String namespace;
    public String name;
    public Version location;
}
