/*
 * Column name constants shared across tables: row id, value and time.
 */
package com.evvenix.database.columns;

public class CommonColumns {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_TIME = "time";

}
