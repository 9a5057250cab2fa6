/*
 * Looks up a LinkReference for a resource path given as a string.
 */
package com.belvovio.parser;

interface ResourceLocator {
    LinkReference findResource(String resourcePath);
}
