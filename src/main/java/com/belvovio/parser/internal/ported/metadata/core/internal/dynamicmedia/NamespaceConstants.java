package com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia;

/// Contains the namespace prefix for Dynamic Media schema.
class NamespaceConstants
{
    /// Namespace prefix for Dynamic Media schema
    public static final String prefix = "xmpDM";
}
