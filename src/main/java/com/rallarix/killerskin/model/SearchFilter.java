/*
 * Pairs a Category with a set of Tags. Constructors fill any missing part with an empty default,
 * so isDefault can tell an unfiltered search from a filtered one.
 */
package com.rallarix.killerskin.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SearchFilter implements Serializable {
    public Category category;
    public Set<Tag> tags;

    public SearchFilter() {
        this.category = new Category();
        this.tags = new HashSet<>();
    }

    public SearchFilter(Category category) {
        this.tags = new HashSet<>();
        this.category = category;
    }

    public SearchFilter(Set<Tag> tags) {
        this.category = new Category();
        this.tags = tags;
    }

    public SearchFilter(Category category, Set<Tag> tags) {
        this.category = category;
        this.tags = tags;
    }

    /**
     * True only when the category id is -1 and there are no tags, as new SearchFilter() gives. A
     * null category or null tag set passed to a constructor makes this call throw.
     */
    public boolean isDefault() {
        return category.id == -1 && tags.size() == 0;
    }
}
