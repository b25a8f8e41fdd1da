/*
 * Stand-in for LitePal's query builder (org.litepal.crud.ClusterQuery): where(...).order(...).find(...).
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] conditions;
    String orderBy;

    ClusterQuery() {
    }

    /**
     * Sets the ORDER BY clause; as in LitePal, a later call replaces an earlier one.
     */
    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, orderBy);
    }
}
