/*
 * Column names shared by the statistics table, its projection and its queries.
 */
package com.selravel.browser.providers;

interface StatisticsColumn
{
    String COLUMN_RECORD_ID = "_id";
    String COLUMN_ACTION = "action";
    String COLUMN_TIME = "time";
    String COLUMN_DATA = "data";
}
