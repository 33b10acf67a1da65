// Stand-in for io.paperdb Paper: a small key/value store kept in the app's files (files/paper/<book>/<key>.pt).
package io.paperdb;

import android.content.Context;

import java.io.File;

public class Paper {
    private static final String DEFAULT_BOOK = "io.paperdb";
    private static File sDir;

    public static void init(Context context) {
        sDir = new File(context.getApplicationContext().getFilesDir(), "paper");
    }

    public static Book book() {
        if (sDir == null) {
            throw new IllegalStateException("Paper.init is not called");
        }
        return new Book(new File(sDir, DEFAULT_BOOK));
    }
}
