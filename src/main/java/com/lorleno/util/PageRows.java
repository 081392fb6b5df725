package com.lorleno.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the pages loaded so far, in order; a page that arrives again (cache, then network)
 * replaces itself and page 1 starts over.
 */
public class PageRows<T> {
    private final List<T> rows = new ArrayList<>();
    private int rowsPage, pageStart;

    /** Puts in the rows of page pageIndex (from 1) and answers all rows so far (always the same list). */
    public List<T> put(int pageIndex, List<T> page) {
        if (rowsPage != pageIndex) {
            pageStart = pageIndex == 1 ? 0 : rows.size();
            rowsPage = pageIndex;
        }
        rows.subList(pageStart, rows.size()).clear();
        rows.addAll(page);
        return rows;
    }
}
