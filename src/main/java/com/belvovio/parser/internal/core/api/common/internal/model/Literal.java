/*
 * Node that adds a single string value to inherited fields.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class Literal extends Node2 {
    public String value;
}
