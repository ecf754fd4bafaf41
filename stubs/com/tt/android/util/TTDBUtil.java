/* Stand-in for the outside com.tt.android library (no registry serves it): entity class to table name. */
package com.tt.android.util;

import com.tt.android.annotation.TTInjectTable;

import java.util.HashMap;
import java.util.Map;

public class TTDBUtil {
    /** Every entity class asked for so far, by table name: TTDataBaseManager creates their tables on first use. */
    private static final Map<String, Class<?>> TABLES = new HashMap<String, Class<?>>();

    /** The table of an entity: the name in its @TTInjectTable, else its simple class name. */
    public static String getTableName(Class<?> entity) {
        TTInjectTable table = entity.getAnnotation(TTInjectTable.class);
        String name = table != null ? table.name() : entity.getSimpleName();
        synchronized (TABLES) {
            TABLES.put(name, entity);
        }
        return name;
    }

    /** The entity class recorded for a table, or null. */
    public static Class<?> getEntityClass(String table) {
        synchronized (TABLES) {
            return TABLES.get(table);
        }
    }
}
