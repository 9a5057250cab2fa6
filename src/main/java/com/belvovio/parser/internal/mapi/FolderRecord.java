/*
 * Mutable holder for a name, an alias and a FolderPropertyRecord container; each setter stores its
 * argument as given, and the getters return the stored references.
 */
package com.belvovio.parser.internal.mapi;

class FolderRecord {
    final FolderPropertyRecord getContainer() {
        return container;
    }

    final void setContainer(FolderPropertyRecord value) {
        container = value;
    }

    final void setAlias(String value) {
        alias = value;
    }

    final String getName() {
        return name;
    }

    final void setName(String value) {
        name = value;
    }

    private FolderPropertyRecord container;
    private String name;
    private String alias;
}
