/*
 * Gathers helpers used across the app: HTML to Spanned conversion, substring counting, values kept
 * in a SQLite configuration table and in SharedPreferences, background HTTP GET calls, a
 * push-payload dialog, chord lookups in the DB1/DB2 tables, banner-ad loading and a premium check.
 * The two network helpers are non-static inner AsyncTask classes, so they can only be created
 * through an instance of this class, as fcmid_sendRegistrationToServer and web_call_get do, and
 * both run on the thread-pool executor. The chord helpers chain: xcode uses xfetch_row to pick a
 * row, and processchar uses pi to turn a twelve-character code into six ints.
 */
package com.lanrevik.absoluteguitar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.altedor.cfalertdialog.CFAlertDialog;
import com.lanrevik.absoluteguitar.db.DB1;
import com.lanrevik.absoluteguitar.db.DB2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class common_functions {

    /**
     * Static, unlike most helpers here, so callers need no instance; null input yields an empty
     * SpannableString rather than an exception.
     */
    public static Spanned dep_fromHtml(String html) {
        Spanned result;
        if (html == null) {
            // return an empty spannable if the html is null
            return new SpannableString("");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Counts non-overlapping occurrences by jumping past each match, e.g. count("aaaa", "aa") is
     * 2, not 3; a null string throws inside the try and gives 0.
     */
    public int count(String string, String word) {
        try {
            int count = 0;
            int i = 0;
            while (i != -1) {

                i = string.indexOf(word, i);
                if (i != -1) {
                    count++;
                    i = i + word.length();
                }
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns an empty string unless the opening tag occurs after index 0 and the closing tag is
     * present; any exception, such as from a null input or a substring out of range, also gives an
     * empty string.
     */
    public String read(String node, String input) {
        String output = "";
        try {
            if (input.indexOf("<" + node + ">") > 0) {
                String open = "<" + node + ">";
                String close = "</" + node + ">";
                int openlen = open.length();

                int posb1 = input.indexOf(close);
                if (posb1 > 0) {
                    output = input.substring(openlen + 2, posb1);

                }
            }
        } catch (Exception e) {
        }
        return output;
    }
    /**
     * Same lookup as get_configuration but takes its Context from App_World, so callers need not
     * pass one.
     */
    public String get_configuration_v2(String configuration_name) {
        String configuration_value = "";
        try {
            Context mContext = App_World.getGlobalAppContext();

            // creating a database object
            DBController controller = new DBController(mContext);
            String search_queryValues = "SELECT * FROM configuration where name = ?";
            SQLiteDatabase database = controller.getWritableDatabase();
            Cursor cursor = database.rawQuery(search_queryValues, new String[]{configuration_name});
            // Takes column index 1 of the first row with that name; if no row matches or anything
            // throws, the trimmed empty string is returned.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                configuration_value = cursor.getString(1);
            }
            cursor.close(); // to be safe
            controller.close();
            database.close();
        }
        catch (Exception e){

        }
        return configuration_value.trim();
    }

    /**
     * An UPDATE only changes existing rows, so a name not already in the configuration table is
     * not stored at all.
     */
    public void update_configuration_v2(String configuration_name, String configuration_value) {
        try {
            Context mContext = App_World.getGlobalAppContext();
            // creating a database object
            DBController controller = new DBController(mContext);
            String queryValues = "update configuration set value=? where name = ? ";
            SQLiteDatabase database = controller.getWritableDatabase();
            database.execSQL(queryValues, new Object[]{configuration_value, configuration_name});
            controller.close();
            database.close();
        }
        catch (Exception e){
            // Failures are only printed, so callers cannot tell whether the value was saved.
            System.out.println("Exception: Could not update config for name: " +configuration_name);
        }

    }
    public String get_configuration(Context mContext, String configuration_name) {
        String configuration_value = "";
        try {
            // creating a database object
            DBController controller = new DBController(mContext);
            String search_queryValues = "SELECT * FROM configuration where name = ?";
            SQLiteDatabase database = controller.getWritableDatabase();
            Cursor cursor = database.rawQuery(search_queryValues, new String[]{configuration_name});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                configuration_value = cursor.getString(1);
            }
            cursor.close(); // to be safe
            controller.close();
            database.close();
        }
        catch (Exception e){

        }
        return configuration_value.trim();
    }

    public void update_configuration(Context mContext, String configuration_name, String configuration_value) {
        try {
            // creating a database object
            DBController controller = new DBController(mContext);
            String queryValues = "update configuration set value=? where name = ? ";
            SQLiteDatabase database = controller.getWritableDatabase();
            database.execSQL(queryValues, new Object[]{configuration_value, configuration_name});
            controller.close();
            database.close();
        }
        catch (Exception e){
            System.out.println("Exception: Could not update config for name: " +configuration_name);
        }

    }

    /**
     * Runs on the thread-pool executor, so it does not wait behind other AsyncTasks on the default
     * serial executor, and returns before the request finishes.
     */
    public void fcmid_sendRegistrationToServer(String code, String fcmid) {
        fcmid_registeration registration = new fcmid_registeration(code, fcmid);
        registration.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void web_call_get(Context mContext, String url) {
        web_call_async web_call = new web_call_async(mContext, url);
        web_call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class fcmid_registeration extends AsyncTask<Void, Void, Void> {
        String Output = "";
        private final String code;
        String fcmid;


        public fcmid_registeration(String code, String fcmid) {
            this.code = code;
            this.fcmid = fcmid;
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpURLConnection conn = null;
            try {
                // Only fcmid is URL-encoded; code is inserted as given, so it must already be
                // URL-safe.
                URL url = new URL("https://" + App_World.server_domain + "/absoluteguitar/api.php?action=updatefcmid&code=" + code + "&fcmid=" + URLEncoder.encode(fcmid, "utf-8"));
                Log.d("firebase", "url is: " + url.toString());
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.3; .NET4.0C)");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
                String line;
                while ((line = in.readLine()) != null) {
                    // Lines are joined without their newline characters, which is enough for the
                    // contains check in onPostExecute.
                    Output += line;
                }
                in.close();
                return null;
            } catch (Exception e) {
                //Print Log on Exception
                System.out.println("#Log: Exception in Network at GetResponse():- " + e);
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Runs on the UI thread after doInBackground; Output stays empty when the request
                // fails, so a network error is logged as a failed update.
                if (Output.contains("fcmid_registered")) {
                    Log.d("firebase", "FCMID successfully updated to server");
                } else {
                    Log.d("firebase", "FCMID failed to updated to server");
                }
            } catch (Exception e) {
                Log.d("firebase", "Exception: " + e.getMessage());
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Sends a GET to a caller-supplied full URL; onPostExecute only logs completion, whatever the
     * response was.
     */
    public class web_call_async extends AsyncTask<Void, Void, Void> {
        String Output = "";
        private final Context mContext;
        String get_parameter_url;

        public web_call_async(Context mContext, String get_parameter_url) {
            this.mContext = mContext;
            this.get_parameter_url = get_parameter_url;
        }

        @Override
        protected Void doInBackground(Void... params) {
            get_configuration(mContext, "code");
            HttpURLConnection conn = null;
            try {
                URL url = new URL(get_parameter_url);
                Log.d("firebase", "url is: " + url.toString());
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.3; .NET4.0C)");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
                String line;
                while ((line = in.readLine()) != null) {
                    Output += line;
                }
                in.close();
                return null;
            } catch (Exception e) {
                //Print Log on Exception
                System.out.println("#Log: Exception in Network at GetResponse():- " + e);
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("web_call_get", "completed");
            super.onPostExecute(result);
        }
    }

    /**
     * Writes to the same preferences file read_setting uses; apply updates memory at once and
     * saves to disk in the background, so a following read_setting sees the new value.
     */
    public void write_setting(Activity mContext, String key, String value) {
        try {
            SharedPreferences sharedpreferences = mContext.getSharedPreferences("com.lanrevik.absoluteguitar.app_settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            Log.d("exceptions","write_settings: "+e.toString());
        }
    }

    public String read_setting(Activity mContext, String key) {
        String value = "";
        try {
            SharedPreferences sharedpreferences = mContext.getSharedPreferences("com.lanrevik.absoluteguitar.app_settings", Context.MODE_PRIVATE);
            // Defaults depend on the key: training keys fall back to "0", "premium" to "false",
            // everything else to an empty string, e.g. an unset "ear_training_level" reads as "0".
            if (key.contains("chord_training_")||key.contains("ear_training_")) {
                value = sharedpreferences.getString(key, "0");
            } else if (key.equals("premium")) {
                value = sharedpreferences.getString(key, "false");
            }
            else {
                value = sharedpreferences.getString(key, "");
            }
        } catch (Exception e) {
            Log.d("exceptions","read_settings: "+e.toString());
        }
        return value;
    }

    /**
     * Expects the launching Intent's "fcmdata" extra to be JSON with a "main" object; the dialog
     * appears only when both fcmptitle and fcmptext are non-empty.
     */
    public void fcm_notify(Activity mContext){
        String fcmdata = "";
        Intent intent = mContext.getIntent();
        if (intent.hasExtra("fcmdata"))
            fcmdata = intent.getStringExtra("fcmdata");

        if (fcmdata!=null) {
            if (fcmdata.length()>0) {
                JSONObject jObject;
                String fcmptitle = "";
                String fcmptext = "";
                try {
                    jObject = new JSONObject(fcmdata);
                    jObject = jObject.getJSONObject("main");
                    // Each field is read in its own try, so a missing key leaves only that value
                    // empty instead of abandoning the rest.
                    try {
                        jObject.getString("fcmfragment");
                    } catch (Exception e) {

                    }
                    try {
                        fcmptitle = jObject.getString("fcmptitle");
                    } catch (Exception e) {

                    }
                    try {
                        jObject.getString("fcmpimage");
                    } catch (Exception e) {

                    }
                    try {
                        fcmptext = jObject.getString("fcmptext");
                    } catch (Exception e) {

                    }
                    try {
                        jObject.getString("fcmextra");
                    } catch (Exception e) {

                    }
                } catch (JSONException e) {
                    Log.d("fcmpayload", "Json parsing error: " + e.toString());
                }
                // A parse error leaves both strings empty, so no dialog is shown.
                if (fcmptitle.length()>0&&fcmptext.length()>0){
                    CFAlertDialog.Builder builder = new CFAlertDialog.Builder(mContext)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle(fcmptitle)
                            .setMessage(fcmptext)
                            .addButton("[ Close ]", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.CENTER, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false);
                    // Because the builder is not cancelable, the dialog closes only through the
                    // Close button.
                    builder.create().show();
                }
            }
        }
    }


    /**
     * Picks the lookup table by the code's first letter, A to E from DB1 and F and G from DB2; any
     * other first letter is looked up in DB1.chord_A, and the initial two-element array is always
     * replaced.
     */
    public String[] xfetch_row(String code){
        String[] chord = {"Hello","World"};

        if (code.startsWith("A")){
            chord = DB1.chord_A.get(code);
        }
        else if (code.startsWith("B")){
            chord = DB1.chord_B.get(code);
        }
        else if (code.startsWith("C")){
            chord = DB1.chord_C.get(code);
        }
        else if (code.startsWith("D")){
            chord = DB1.chord_D.get(code);
        }
        else if (code.startsWith("E")){
            chord = DB1.chord_E.get(code);
        }
        else if (code.startsWith("F")){
            chord = DB2.chord_F.get(code);
        }
        else if (code.startsWith("G")){
            chord = DB2.chord_G.get(code);
        }
        else{
            chord = DB1.chord_A.get(code);
        }


        return chord;
    }

    /**
     * Returns the part before the first "-" when the dash is past index 0, e.g. "Am-3" gives "Am";
     * a code without a dash, or starting with one, comes back unchanged.
     */
    public String xname(String code){
        String chord_code = code;
        if(code.indexOf("-")>0) {
            chord_code = code.split("-")[0];
        }

        return chord_code;

    }

    /**
     * With a suffix, the number after the dash picks the element of the base chord's row, e.g.
     * "Am-3" returns element 3 of the "Am" row; without one, element 2 is used. Nothing here
     * catches a missing row or an index beyond the row.
     */
    public String xcode(String code){
        String xcode = code;
        if(code.indexOf("-")>0){
            String[] data = xfetch_row(code.split("-")[0]);
            xcode = data[Integer.parseInt(code.split("-")[1])];
        }
        else{
            String[] data = xfetch_row(code);
            xcode = data[2];
        }
        return xcode;
    }


    /**
     * Each char must be a single digit, e.g. "3201".toCharArray() gives {3, 2, 0, 1}; any other
     * character throws NumberFormatException.
     */
    public static int[] StringArrToIntArr(char[] str) {
        int[] values = new int[str.length];
        for (int i = 0; i<str.length; i++) {
            values[i] = Integer.parseInt(String.valueOf(str[i]));
        }
        return values;
    }

    /**
     * Needs at least 12 characters and returns the six two-character fields in reverse order, e.g.
     * "xx0302000100" becomes {0, 1, 0, 2, 3, -1}.
     */
    public int[] processchar(String code){
        int[] cord;
        cord = new int[]{
                pi(code.substring(10,12)),
                pi(code.substring(8,10)),
                pi(code.substring(6,8)),
                pi(code.substring(4,6)),
                pi(code.substring(2,4)),
                pi(code.substring(0,2))
        };
        return cord;

    }

    // parses a two-digit fret value, "xx" meaning a muted string (-1)
    public int pi(String temp) {
        // Anything other than "xx" must parse as an integer, e.g. "03" gives 3; a non-numeric pair
        // throws NumberFormatException.
        if (temp.equals("xx")){
            return -1;
        }
        else{
            return Integer.valueOf(temp);
        }

    }

    public void loadAdBanner(Context mContext, FrameLayout adContainerView){
        // The ad unit id comes from Firebase Remote Config but is replaced by a test id when the
        // admob_setasemulator string resource is "true".
        String banner_key = App_World.getmFirebaseRemoteConfig().getString("banner_ad_unit_id");
        Log.d("adskey","banner ad is: "+banner_key);
        AdView adView = new AdView(mContext);
        if (mContext.getString(R.string.admob_setasemulator).equals("true")) {
            adView.setAdUnitId(mContext.getString(R.string.test_banner_ad_unit_id));
        }
        else {
            adView.setAdUnitId(banner_key);
        }
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Converts the screen width to density-independent pixels for the adaptive banner size,
        // e.g. 1080 px at density 3.0 gives 360.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize_new = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);

        adView.setAdSize(adSize_new);
        adView.loadAd(adRequest);
    }

    /**
     * The enable_premium resource forces true; otherwise the stored "premium" setting decides, and
     * since read_setting defaults it to "false" an unset value means not premium.
     */
    public Boolean premium(Activity mContext){
        Boolean x = false;
        if (mContext.getResources().getBoolean(R.bool.enable_premium)) {
            x = true;
        }
        else{
            if (!read_setting(mContext,"premium").equals("false")){
                x = true;
            }
        }



        return x;
    }

}
