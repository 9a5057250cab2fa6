/*
 * Node describing a type: attribute notes, modifier strings, flags for static, abstract, final,
 * public and nested, a label, a ModuleDependency, and member nodes.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class TypeDefinition extends Node2 {
    public Note[] attributes;
    public String[] modifiers;
    public boolean isStatic;
    public boolean isAbstract;
    public boolean isFinal;
    public boolean isPublic;
    public String label;
    public ModuleDependency scope2;
    public boolean isNested;
    public Node2[] members;
}
