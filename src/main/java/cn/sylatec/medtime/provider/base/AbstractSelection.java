/*
 * Builds a where clause and its arguments in call order for the ContentResolver calls of a
 * contract's query class. Each addEquals appends one column's condition, and and() appends the
 * joining " AND ". No join is added between conditions automatically, so the caller puts and()
 * between them.
 */
package cn.sylatec.medtime.provider.base;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The where clause that a contract's query class builds column by column ("a=? AND b IN (?,?)"),
 * with its values as arguments.
 */
public abstract class AbstractSelection<T extends AbstractSelection<T>> {
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<>();

    protected abstract Uri baseUri();

    @SuppressWarnings("unchecked")
    protected T addEquals(String column, Object... values) {
        selection.append(column);
        // No values give "col IS NULL" with no argument, and one value gives "col=?". More values
        // give an IN list: ids 3 and 5 give "col IN (?,?)" with the arguments "3" and "5".
        if (values == null || values.length == 0) {
            selection.append(" IS NULL");
        } else if (values.length == 1) {
            selection.append("=?");
            selectionArgs.add(valueOf(values[0]));
        } else {
            selection.append(" IN (");
            for (int i = 0; i < values.length; i++) {
                selection.append(i > 0 ? ",?" : "?");
                selectionArgs.add(valueOf(values[i]));
            }
            selection.append(")");
        }
        return (T) this;
    }

    private static String valueOf(Object value) {
        // Booleans become "1" or "0" to match the integer 1 or 0 that ContentValues stores for a
        // boolean.
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    public T and() {
        selection.append(" AND ");
        return (T) this;
    }

    public String sel() {
        // Null rather than an empty string, so the resolver call applies no filter and takes every
        // row.
        return selection.length() == 0 ? null : selection.toString();
    }

    public String[] args() {
        return selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]);
    }

    public int delete(ContentResolver resolver) {
        return resolver.delete(baseUri(), sel(), args());
    }
}
