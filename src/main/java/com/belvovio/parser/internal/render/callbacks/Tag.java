/*
 * Declares no members, so implementing it only adds a type.
 */
package com.belvovio.parser.internal.render.callbacks;

public interface Tag {
}
