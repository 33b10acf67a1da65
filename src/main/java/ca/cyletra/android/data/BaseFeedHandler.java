/*
 * Abstract parser that turns an input string and content id into ContentValues rows.
 */
package ca.cyletra.android.data;

import android.content.ContentValues;

import java.util.ArrayList;

public abstract class BaseFeedHandler {

    public abstract ArrayList<ContentValues> parse(String inputString, String contentId);
}
