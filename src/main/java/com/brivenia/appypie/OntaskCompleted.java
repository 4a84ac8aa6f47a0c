/*
 * A callback for work that finishes with a single string result.
 */
package com.brivenia.appypie;

public interface OntaskCompleted {
    void SyntaskResult(String result);
}
