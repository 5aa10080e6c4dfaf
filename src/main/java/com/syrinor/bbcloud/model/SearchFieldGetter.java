/*
 * Supplies the text an object is matched on when searching.
 */
package com.syrinor.bbcloud.model;

public interface SearchFieldGetter {
     String getSearchField();
}
