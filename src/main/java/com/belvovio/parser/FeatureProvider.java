/*
 * Answers whether a feature, given by name, is supported.
 */
package com.belvovio.parser;

interface FeatureProvider {
    boolean isFeatureSupported(String featureName);
}
