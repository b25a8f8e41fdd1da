/*
 * Stand-in for LitePal (org.litepal.LitePal): a small working ORM over Android's SQLite with only the
 * members this app calls. One database, "litepal.db"; a table per model class, made from its fields.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataSupport;

public class LitePal {

    /**
     * Opens the app's database; call once from the Application before any model is used.
     */
    public static void initialize(Context context) {
        DataSupport.open(context.getApplicationContext());
    }
}
