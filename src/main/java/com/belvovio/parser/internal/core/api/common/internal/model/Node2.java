/*
 * Base node with a name, a type string, integer flags and a TypeDefinition.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class Node2 {
    public String name;
    public String type;
    public int flags;
    public TypeDefinition scope;
}
