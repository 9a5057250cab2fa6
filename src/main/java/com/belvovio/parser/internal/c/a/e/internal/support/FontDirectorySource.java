/*
 * Contract for supplying font search directories and reading settings from a configuration
 * dictionary.
 */
package com.belvovio.parser.internal.c.a.e.internal.support;

import com.belvovio.parser.internal.c.a.e.system.collections.IDictionary;

public interface FontDirectorySource
{
    String[] getDirectories();

    void readSettings(IDictionary configuration);
}
