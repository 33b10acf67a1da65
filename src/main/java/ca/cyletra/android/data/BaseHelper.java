/*
 * Base for update helpers that keep a Context and process a Uri with its extras, and may throw
 * IOException.
 */
package ca.cyletra.android.data;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;

public abstract class BaseHelper {
    protected Context mContext;

    public BaseHelper(Context context) {
        mContext = context;
    }

    public abstract boolean processUpdate(Uri uri, Bundle extras) throws IOException;
}
