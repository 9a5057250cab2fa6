/*
 * Links a dependency name and path to a ModuleInfo and its type declarations.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class ModuleDependency {
    public String name;
    public String path;
    public ModuleInfo document;
    public TypeDefinition[] declarations;
}
