/*
 * Shows a dialog that lists every activity able to receive a plain-text ACTION_SEND intent, with
 * the packages in SHARE_APP moved to the top, and prepares that intent for the app the user taps.
 * onCreate reads the message, subject and URL from the arguments, queries the package manager and
 * builds the adapter. onCreateView connects the list to it. A tap reads the package name that
 * bindView stored as the row's tag, targets and fills the shared intent through setShareIntent,
 * then tells the dialog listener, which can fetch the result with getShareIntent.
 */
package ca.cyletra.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareActionDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ShareActionDialogFragment";
    private static final String PACKAGE_EMAIL_GMAIL = "com.google.android.gm";
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_MESSENGER = "com.facebook.orca";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_WHATSAPP = "com.whatsapp";
    private static final String PACKAGE_EMAIL_DEFAULT = "com.android.email";
    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_COPY = "com.google.android.apps.docs";
    /**
     * Entries are compared against package names lowered to lower case.
     */
    private static final String[] SHARE_APP = {PACKAGE_EMAIL_GMAIL,
            PACKAGE_FACEBOOK,PACKAGE_MESSENGER, PACKAGE_TWITTER, PACKAGE_WHATSAPP,
            PACKAGE_EMAIL_DEFAULT,PACKAGE_WECHAT};

    public static final String KEY_SHARE_MSG = "share_msg";
    public static final String KEY_SHARE_SUBJECT = "share_subject";
    public static final String KEY_SHARE_URL = "share_url";
    public static final String KEY_SHARE_APP_PACKAGE = "share_package_name";
    public static final String KEY_SHARE_ACTIVITY_REF = "share_activity_ref";

    private String mMessage;
    private String mSubject;
    private String mUrl;
    private String mAppPackage;
    private Intent mShareIntent;

    private AppAdapter mAdapter;

    public static ShareActionDialogFragment newInstance(String msg, String subject, String url) {
        ShareActionDialogFragment fragment = new ShareActionDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SHARE_MSG, msg);
        args.putString(KEY_SHARE_SUBJECT, subject);
        args.putString(KEY_SHARE_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CbcMusicDialog);

        // Missing keys or missing arguments give empty strings, so the later string concatenation
        // never sees null.
        final Bundle args = getArguments();
        mMessage = getBundleString(args, KEY_SHARE_MSG, "");
        mUrl = getBundleString(args, KEY_SHARE_URL, "");
        mSubject = getBundleString(args, KEY_SHARE_SUBJECT, "");
        mAppPackage = getBundleString(args, KEY_SHARE_APP_PACKAGE, "");

        // The same intent is used first to query which activities can handle it and later as the
        // result returned by getShareIntent.
        mShareIntent = new Intent(Intent.ACTION_SEND);
        mShareIntent.setType("text/plain");

        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> ris = pm.queryIntentActivities(mShareIntent, 0);

        // Sorting by display name first means that both the preferred group and the rest stay
        // alphabetical after the split below.
        Collections.sort(ris, new ResolveInfo.DisplayNameComparator(pm));
        // Preferred share apps are moved to the front of the list
        List<ResolveInfo> preferredFirst = new ArrayList<>();
        for (int i = 0; i < ris.size(); i++) {
            if (Arrays.asList(SHARE_APP).contains(ris.get(i).activityInfo.packageName.toLowerCase())) {
                preferredFirst.add(ris.get(i));
                ris.remove(i);
                // Stepping back after the removal makes the element that moved into index i get
                // checked, so none is skipped.
                i--;
            }
        }
        preferredFirst.addAll(ris);

        mAdapter = new AppAdapter(getActivity(), R.layout.item_app_icon_name, preferredFirst);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.share_using);
        View v = inflater.inflate(R.layout.dialog_fragment_share_action, container, false);

        ListView listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                trackAction("share");
                // The tag is the package name that bindView set for this row.
                setShareIntent((String) view.getTag());
                // The listener is told only after the intent has its target and extras.
                getDialogListener().onDialogPositiveClick(ShareActionDialogFragment.this);
            }
        });
        return v;
    }

    /**
     * Returns def when the bundle is null or the key maps to null; for example, a missing
     * "share_url" key gives def and logs the key.
     */
    public static String getBundleString(Bundle b, String key, String def) {
        String ret = def;
        if (b != null) {
            ret = b.getString(key);
            if (ret == null) {
                LogUtils.LOGD(TAG, "Bundle value is null for key: "
                        + key + "...setting default value.");
                ret = def;
            }
        }
        return ret;
    }

    /**
     * Shows each resolved activity's label and icon, reusing recycled row views.
     */
    private class AppAdapter extends ArrayAdapter<ResolveInfo> {
        private int mLayoutRes;
        private LayoutInflater mInflater;
        private PackageManager mPackageManager;

        AppAdapter(Context context, int resource, List<ResolveInfo> objects) {
            super(context, resource, objects);
            this.mLayoutRes = resource;
            this.mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mPackageManager = context.getPackageManager();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView,
                            @NonNull ViewGroup parent) {

            View view;
            if (convertView == null) {
                view = newView(parent);
            } else {
                view = convertView;
            }
            bindView(view, position);
            return view;
        }

        View newView(ViewGroup parent) {
            return mInflater.inflate(mLayoutRes, parent, false);
        }

        void bindView(View view, int position) {
            final TextView textView = (TextView) view.findViewById(R.id.tvTitle);
            textView.setText(getItem(position).loadLabel(mPackageManager));

            final ImageView imageView = (ImageView) view.findViewById(R.id.ivIcon);
            imageView.setImageDrawable(getItem(position).loadIcon(mPackageManager));

            // The click listener reads this tag to know which package was chosen.
            view.setTag(getItem(position).activityInfo.packageName);
        }
    }

    public Intent getShareIntent() {
        return mShareIntent;
    }

    /**
     * setPackage narrows the intent to the chosen app, and the extras depend on that package,
     * compared without regard to case.
     */
    private void setShareIntent(String packageName) {
        mShareIntent.setPackage(packageName);

        if(packageName.equalsIgnoreCase(PACKAGE_EMAIL_GMAIL) ||
                packageName.equalsIgnoreCase(PACKAGE_EMAIL_DEFAULT)) {

            LogUtils.LOGD(TAG, "title: " + mMessage + ", url: " + mUrl + ", summary: " + mSubject);
            mShareIntent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
            // For the email packages the text is HTML, with the message and the URL as separate
            // paragraphs.
            mShareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>" + mMessage + "</p><p>" + mUrl + "</p>"));
        } else {
            if(packageName.equalsIgnoreCase(PACKAGE_FACEBOOK)) {
                LogUtils.LOGD(TAG, "Facebook chosen...URL: " + mUrl);
                // PACKAGE_FACEBOOK gets only the URL as its text, and setFlags replaces any flags
                // already set on the intent.
                mShareIntent.putExtra(Intent.EXTRA_TEXT, mUrl);
                mShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else if(packageName.equalsIgnoreCase(PACKAGE_TWITTER)){
                String twitterMessage;
                // Long messages are shortened: one of 100 characters keeps its first 90 plus "
                // ...", giving 94 characters before the prefix, URL and suffix are added, while
                // one of 92 characters is kept whole.
                if(mMessage.length()>=93) {
                    String messageTemp = mMessage.substring(0, 90);
                    messageTemp += " ...";
                    twitterMessage = "Listen: " +  messageTemp + " " + mUrl +" via CBC Music app";
                }else{
                    twitterMessage = "Listen: " + mMessage + " " + mUrl +" via CBC Music app";
                }
                mShareIntent.putExtra(Intent.EXTRA_TEXT, twitterMessage);
            }else {
                // Every other package gets the message, the URL and a trailing credit line.
                String message = mMessage + " " + mUrl +" - shared from the CBC Music App";
                mShareIntent.putExtra(Intent.EXTRA_TEXT, message);
                mShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            }
        }
    }
}
