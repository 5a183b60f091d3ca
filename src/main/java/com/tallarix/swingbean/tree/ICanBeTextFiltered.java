package com.tallarix.swingbean.tree;

/**
 * Used to apply strings filters on a tree, and interpret how the filter should be applied
 */
public interface ICanBeTextFiltered {
    /**
     * Receives the filter text; how it narrows the tree is up to the implementer.
     */
    void applyFilter(String filterString);

}
