/* Stand-in for LiteOrm (com.litesuits.orm, not served by any registry): builds a SELECT over one bean table,
 * with every value kept as a ? parameter. */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<? extends T> clazz;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private String limit;

    /** Takes Class<? extends T> so Kotlin callers may write QueryBuilder<Bean?>(Bean::class.java). */
    public QueryBuilder(Class<? extends T> clazz) {
        this.clazz = clazz;
    }

    /** Replaces the WHERE clause with a raw condition whose ? marks take args in order. */
    public QueryBuilder<T> where(String condition, Object... values) {
        where.setLength(0);
        args.clear();
        return append(condition, values);
    }

    /** Adds " AND condition" (or just the condition when the clause is still empty). */
    public QueryBuilder<T> whereAnd(String condition, Object... values) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        return append(condition, values);
    }

    public QueryBuilder<T> whereAppendAnd() {
        where.append(" AND ");
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        if (value == null) {
            return append(column + " IS NULL");
        }
        return append(column + "=?", value);
    }

    public QueryBuilder<T> whereGreaterThan(String column, Object value) {
        return append(column + ">?", value);
    }

    /** Replaces the ORDER BY clause with a raw one, e.g. "today desc". */
    public QueryBuilder<T> orderBy(String order) {
        orderBy = order;
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column + " DESC");
    }

    /** Skips start rows, then returns at most length rows. */
    public QueryBuilder<T> limit(int start, int length) {
        limit = length + " OFFSET " + start;
        return this;
    }

    public Class<? extends T> getQueryClass() {
        return clazz;
    }

    /** The SELECT statement over the given table; its ? marks take getArgs() in order. */
    public String createSql(String table) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table).append('"');
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null && orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    private QueryBuilder<T> append(String condition, Object... values) {
        where.append(condition);
        if (values != null) {
            args.addAll(Arrays.asList(values));
        }
        return this;
    }

    private QueryBuilder<T> appendOrder(String term) {
        orderBy = (orderBy == null || orderBy.isEmpty()) ? term : orderBy + ", " + term;
        return this;
    }
}
