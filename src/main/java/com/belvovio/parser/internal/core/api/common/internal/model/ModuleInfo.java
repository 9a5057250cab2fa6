/*
 * Holds an Identifier header, notes, and the module's dependency entries in scopes.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class ModuleInfo {
    public Identifier header;
    public Note[] notes;
    public ModuleDependency[] scopes;
}
