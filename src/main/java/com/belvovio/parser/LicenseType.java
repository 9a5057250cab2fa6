/*
 * Names the two license states: evaluation and licensed.
 */
package com.belvovio.parser;

enum LicenseType {
    Evaluation,
    Licensed,
}
