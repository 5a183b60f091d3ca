package com.tallarix.swingbean.tree;

/**
 * Used to apply string filters on a tree.
 */
public interface ITreeSearchStrategy {

    /**
     * Receives the search text; its meaning is up to the implementer.
     */
    void applySearch(String searchTerms);

    void clearSearchField();
}
