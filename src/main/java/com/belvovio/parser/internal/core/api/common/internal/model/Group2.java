/*
 * Container subtype that declares no members of its own.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class Group2 extends Container {
}
