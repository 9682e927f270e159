/*
 * Hosts one content frame and a navigation drawer, and switches the app's screens inside that
 * frame. onCreate picks the first fragment from a "fragment_to_load" intent extra or a
 * push-notification JSON payload, logs that choice to Firebase Analytics and replaces
 * R.id.content_frame with it. The drawer listener and the back-button handler replace that same
 * frame, or start another activity and finish this one, so the fragment currently in the frame
 * decides what back does. After creation, onPostCreate reads the stored "code" and "fcmid" values
 * and starts a background task that calls the server and rewrites the stored "code" and "refer"
 * values from the reply.
 */
package com.lanrevik.absoluteguitar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements each fragment's interaction listener; the single onFragmentInteraction below serves
 * all of them and does nothing.
 */
public class MainActivity extends AppCompatActivity
        implements Fragment_home.OnFragmentInteractionListener,
        Fragment_Theory_Lesson_Main.OnFragmentInteractionListener,
        SubFragment_Theory_Lesson_Details.OnFragmentInteractionListener,
        Fragment_Chord_Diagram_Main.OnFragmentInteractionListener,
        SubFragment_Chord_Diagram_Details.OnFragmentInteractionListener,
        Fragment_String_Play_Main.OnFragmentInteractionListener,
        Fragment_List_Custom_Chord.OnFragmentInteractionListener,
        Fragment_Guitar_View.OnFragmentInteractionListener,
        Fragment_View_Recordings.OnFragmentInteractionListener,
        Fragment_Chord_Training_Main.OnFragmentInteractionListener,
        Fragment_Ear_Training_Main.OnFragmentInteractionListener,
        Fragment_About.OnFragmentInteractionListener,
        Fragment_Chat.OnFragmentInteractionListener,
        Fragment_Remove_Adverts.OnFragmentInteractionListener,
        Fragment_Guitar_Tuner.OnFragmentInteractionListener,
        Fragment_Preset_Songs.OnFragmentInteractionListener,
        Fragment_Copyrights.OnFragmentInteractionListener,
        SubFragment_Chord_Training_Details.OnFragmentInteractionListener,
        SubFragment_Ear_Training_Details.OnFragmentInteractionListener,
        NavigationView.OnNavigationItemSelectedListener {

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Starts as "fragment_home". onCreate overwrites it from the "fragment_to_load" extra, and
     * then again from a non-empty "fcmdata" payload; names the switch does not know fall back to
     * home.
     */
    String fragment_to_load = "fragment_home";
    /**
     * Shared helper used here to read and write stored configuration, to call fcm_notify and to
     * pull tagged values out of the server reply.
     */
    common_functions cf = new common_functions();
    /**
     * Stays "0.0" until onPostCreate reads the package version. If that lookup throws, "0.0" is
     * what the server request sends.
     */
    String versionName = "0.0";
    /**
     * Held as a field because the background task opens the connection here and disconnects it in
     * its finally block.
     */
    HttpURLConnection http_con;
    /**
     * Blocks a second launch of the simulator or chord editor from the drawer. It is set before
     * finish() and never reset in this class, so after one launch both items are ignored on this
     * instance.
     */
    Boolean simclicked = false;

    // Set the action bar title
    public void setActionBarTitle(String title) {
        // Uses the toolbar that onCreate installs as the support action bar, so this must only be
        // called after onCreate has run.
        getSupportActionBar().setTitle(title);
    }

    // Set the action bar image
    public void setActionBarImage(int res_id) {
        // Looks up the header image in the inflated activity_main layout, which exists only after
        // setContentView.
        ImageView iv = findViewById(R.id.app_header);
        iv.setImageResource(res_id);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the incoming context through MyContextWrapper.wrap with "en" before it is
        // attached, so this activity resolves resources through the wrapped context.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "en"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme comes before super.onCreate and setContentView so that the views inflated from
        // the layout use this theme.
        setTheme(R.style.fu);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Stores the application context, not the activity, and only when no global context is set
        // yet, so later activities keep the first value.
        if (App_World.getGlobalAppContext() == null) {
            App_World.setGlobalAppContext(this.getApplicationContext());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        try {
            // Any exception from billing setup is caught and logged as a "Billing" event with
            // init=fail, and the activity carries on without billing.
            DepBilling.init_billing(this);
        }catch (Exception e){
            Bundle params = new Bundle();
            params.putString("init", "fail");
            mFirebaseAnalytics.logEvent("Billing", params);

        }

        // getExtras() is null when the intent carries no extras, so it is checked before the key
        // is read.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("fragment_to_load") != null) {
            fragment_to_load = getIntent().getExtras().getString("fragment_to_load");
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's toggle button; syncState makes the indicator match
        // whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours instead of a single tint.
        navigationView.setItemIconTintList(null);


        FragmentManager fragmentManager = getSupportFragmentManager();
        // Stays empty unless the payload gives "fcmextra"; the two detail cases below go to home
        // when it is empty.
        String fcmextra = "";
        Intent i = getIntent();
        if (i.hasExtra("fcmdata")) {
            String fcmdata = i.getStringExtra("fcmdata");
            // The payload is read as {"main":{"fcmfragment":...,"fcmextra":...}}. For example,
            // {"main":{"fcmextra":"12"}} gives fragment "fragment_home" with extra "12".
            if (fcmdata.length() > 0) {
                // parse the JSON object; falls back to the home fragment if no fragment is given
                String fcmfragment = "fragment_home";
                try {
                    JSONObject mainObj = new JSONObject(fcmdata);
                    JSONObject main = mainObj.getJSONObject("main");
                    // Each key is read in its own try, so a missing "fcmfragment" leaves
                    // "fragment_home" and a missing "fcmextra" leaves "".
                    try {
                        fcmfragment = main.getString("fcmfragment");
                    } catch (Exception e) {
                    }
                    try {
                        fcmextra = main.getString("fcmextra");
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                }
                // Any non-empty payload overrides the "fragment_to_load" extra, even one that
                // failed to parse, because fcmfragment then keeps its "fragment_home" default.
                fragment_to_load = fcmfragment;
            }
        }

        // GENERATE A LOG TO LOAD A FRAGMENT
        Bundle bundle = new Bundle();
        // The same bundle is later reused as the detail fragment's arguments, so those arguments
        // also carry "Fragment_Name".
        bundle.putString("Fragment_Name", fragment_to_load);
        mFirebaseAnalytics.logEvent("Page_Visited", bundle);

        // Matches exact strings. Note that the theory key is "sub_fragment_..." while the
        // chord-diagram key is "subfragment_...", and any other value ends at default, which shows
        // home.
        switch (fragment_to_load) {
            case "fragment_home":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_home.newInstance("", "")).commit();
                break;
            case "fragment_about":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_About.newInstance("", "")).commit();
                break;
            case "fragment_remove_adverts":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Remove_Adverts.newInstance("", "")).commit();
                break;
            case "fragment_view_recordings":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_View_Recordings.newInstance("", "")).commit();
                break;
            case "fragment_chat":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Chat.newInstance("", "")).commit();
                break;
            case "fragment_theory_lesson_main":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Theory_Lesson_Main.newInstance("", "")).commit();
                break;

            case "sub_fragment_theory_lesson_details":
                // A detail screen needs an id to show, so an empty extra sends the user to home
                // instead.
                if (fcmextra.length() < 1) {
                    fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_home.newInstance("", "")).commit();
                } else {
                    SubFragment_Theory_Lesson_Details mFragobj = new SubFragment_Theory_Lesson_Details();
                    // The notification's extra is handed to the detail fragment under the key
                    // "lesson_id".
                    bundle.putString("lesson_id", fcmextra);
                    mFragobj.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragobj).commit();
                }
                break;
            case "fragment_chord_diagram_main":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Chord_Diagram_Main.newInstance("", "")).commit();
                break;
            case "fragment_chord_training_main":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Chord_Training_Main.newInstance("", "")).commit();
                break;
            case "fragment_ear_training_main":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Ear_Training_Main.newInstance("", "")).commit();
                break;
            case "subfragment_chord_diagram_details":
                if (fcmextra.length() < 1) {
                    fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_home.newInstance("", "")).commit();
                } else {
                    SubFragment_Chord_Diagram_Details mFragobj = new SubFragment_Chord_Diagram_Details();
                    // Uses the same "lesson_id" key as the theory case, even though this is a
                    // chord-diagram screen.
                    bundle.putString("lesson_id", fcmextra);
                    mFragobj.setArguments(bundle);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragobj).commit();
                }
                break;
            case "fragment_guitar_view":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Guitar_View.newInstance("", "")).commit();
                break;
            case "fragment_string_play_main":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_String_Play_Main.newInstance("", "")).commit();
                break;
            case "fragment_list_custom_chord":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_List_Custom_Chord.newInstance("", "")).commit();
                break;
            case "fragment_guitar_tuner":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Guitar_Tuner.newInstance("", "")).commit();
                break;
            case "fragment_preset_songs":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Preset_Songs.newInstance("", "")).commit();
                break;
            case "fragment_copyrights":
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Copyrights.newInstance("", "")).commit();
                break;
            default:
                fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_home.newInstance("", "")).commit();
        }

        // Runs on every onCreate, after the first fragment transaction has been committed.
        cf.fcm_notify(MainActivity.this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


        try {
            // Any failure here is ignored and versionName stays "0.0".
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        // The task below runs on every onPostCreate, using whatever values are stored now; the
        // reply may replace "code".
        String fcmid = cf.get_configuration(this, "fcmid");
        String code = cf.get_configuration(this, "code");
        DecideAdverts_Wrapper(code, fcmid);
    }

    // ON BACK BUTTON PRESSED
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The back action depends on the type of the fragment now in content_frame.
        Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);

        // A detail screen goes back to its main list as a new instance.
        if (fragment instanceof SubFragment_Theory_Lesson_Details) {
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Theory_Lesson_Main.newInstance("", "")).commit();
        } else if (fragment instanceof SubFragment_Chord_Diagram_Details) {
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Chord_Diagram_Main.newInstance("", "")).commit();
        } else if (fragment instanceof Fragment_Copyrights) {
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_About.newInstance("", "")).commit();
        } else if (fragment instanceof Fragment_List_Custom_Chord) {
            // These two screens return by starting the simulator or the chord panel activity and
            // finishing this activity.
            Intent panelintent = new Intent(this, Activity_Create_Chord_Panel.class);
            startActivity(panelintent);
            finish();
        } else if (fragment instanceof Fragment_Preset_Songs) {
            Intent simintent = new Intent(this, Activity_Guitar_Simulator.class);
            startActivity(simintent);
            finish();
        } else if (fragment instanceof Fragment_home) {
            // Only the home screen asks before closing; "No" has no listener, so it just closes
            // the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Confirm Exit?")
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        } else if (fragment instanceof SubFragment_Chord_Training_Details && !(fragment instanceof SubFragment_Ear_Training_Details)) {
            // The countdown timer is stopped before the fragment is replaced.
            if (fragment != null) {
                ((SubFragment_Chord_Training_Details) fragment).stopCountDownTimer();
            }
            // Pops any back-stack entry first, then shows a fresh training main screen.
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Chord_Training_Main.newInstance("", "")).commit();
        } else if (fragment instanceof SubFragment_Ear_Training_Details) {
            if (fragment != null) {
                ((SubFragment_Ear_Training_Details) fragment).stopCountDownTimer();
            }
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Ear_Training_Main.newInstance("", "")).commit();
        } else {
            // Any other fragment, including a main list screen, goes to home.
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_home.newInstance("", "")).commit();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // Each branch puts a label in the bundle and replaces the frame. The bundle is logged
        // after the chain, so every tap is logged.
        if (id == R.id.nav_home) {
            bundle.putString("Nav_Menu_Name", "Home");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_home.newInstance("", "")).commit();
        } else if (id == R.id.nav_theory_lessons) {
            bundle.putString("Nav_Menu_Name", "Theory Lessons Main");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Theory_Lesson_Main.newInstance("", "")).commit();
        } else if (id == R.id.nav_chord_diagrams) {
            bundle.putString("Nav_Menu_Name", "Chord Diagrams Main");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Chord_Diagram_Main.newInstance("", "")).commit();
        } else if (id == R.id.nav_string_play) {
            bundle.putString("Nav_Menu_Name", "String Play Main");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_String_Play_Main.newInstance("", "")).commit();
        } else if (id == R.id.nav_chord_training) {
            bundle.putString("Nav_Menu_Name", "Chord Training Main");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Chord_Training_Main.newInstance("", "")).commit();
        } else if (id == R.id.nav_ear_training) {
            bundle.putString("Nav_Menu_Name", "Ear Training Main");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Ear_Training_Main.newInstance("", "")).commit();
        } else if (id == R.id.nav_guitar_view) {
            bundle.putString("Nav_Menu_Name", "Guitar View");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Guitar_View.newInstance("", "")).commit();
        } else if (id == R.id.nav_simulator) {
            // START SIMULATOR ACTIVITY...
            if (!simclicked) {
                simclicked = true;
                bundle.putString("Nav_Menu_Name", "Guitar Simulator");
                Intent simintent = new Intent(this, Activity_Guitar_Simulator.class);
                startActivity(simintent);
                finish();
            }
        } else if (id == R.id.nav_chord_editor) {
            // START CHORD EDITOR ACTIVITY...
            if (!simclicked) {
                simclicked = true;
                bundle.putString("Nav_Menu_Name", "Chord Editor");
                Intent editorintent = new Intent(this, Activity_Chord_Editor.class);
                startActivity(editorintent);
                finish();
            }
        } else if (id == R.id.nav_recordings) {
            bundle.putString("Nav_Menu_Name", "View Recordings");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_View_Recordings.newInstance("", "")).commit();
        } else if (id == R.id.nav_chat) {
            bundle.putString("Nav_Menu_Name", "Community Chat");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Chat.newInstance("", "")).commit();

        } else if (id == R.id.nav_about) {
            bundle.putString("Nav_Menu_Name", "About");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_About.newInstance("", "")).commit();
        } else if (id == R.id.nav_premium) {
            bundle.putString("Nav_Menu_Name", "Remove Adverts");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Remove_Adverts.newInstance("", "")).commit();
        } else if (id == R.id.nav_tuner) {
            bundle.putString("Nav_Menu_Name", "Guitar Tuner");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Guitar_Tuner.newInstance("", "")).commit();
        } else {
            // Any item id not handled above is labelled "Else Home" and shows home.
            bundle.putString("Nav_Menu_Name", "Else Home");
            fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_home.newInstance("", "")).commit();
        }

        // Log nav menu click
        mFirebaseAnalytics.logEvent("Menu_item_clicked", bundle);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes after every selection; returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Runs a GET against the server off the main thread and writes the result into stored
     * configuration. final_response holds the outcome only inside this task, and Output gathers
     * the reply body.
     */
    private class DecideAdverts extends AsyncTask<Void, Void, Void> {
        private final String code;
        String final_response = "false";
        String Output = "";
        String fcmid = "";

        public DecideAdverts(String code, String fcmid) {
            this.code = code;
            this.fcmid = fcmid;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String link = "https://" + App_World.server_domain + "/absoluteguitar/api.php?version=" + versionName;
                link += "&action=start&code=" + code + "&fcmid=" + fcmid;
                URL url = new URL(link);
                // Sets a JVM-wide property that turns off keep-alive reuse for HTTP connections in
                // the whole process, not just this request.
                System.setProperty("http.keepAlive", "false");
                http_con = (HttpURLConnection) url.openConnection();
                http_con.setRequestMethod("GET");
                http_con.setDoInput(true);
                http_con.setDoOutput(true);
                // Connecting and reading each time out after 10 seconds. The exception is
                // swallowed and Output stays empty, which counts as "network off" below.
                http_con.setConnectTimeout(10000);
                http_con.setReadTimeout(10000);
                http_con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.3; .NET4.0C)");
                BufferedReader reader = new BufferedReader(new InputStreamReader(http_con.getInputStream(), Charset.forName("UTF-8")));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined directly into one
                    // string.
                    Output += line;
                }
                reader.close();
            } catch (Exception ex) {

            } finally {
                // Runs on success and failure alike; the null check covers a failure before
                // openConnection.
                if (http_con != null) http_con.disconnect();
            }
            // PROCESS GET RESPONSE...
            try {
                // The tag checks are separate ifs applied in order, so later ones win. A reply
                // with <code>, <refer> and <status>false saves the code, sets refer and then
                // clears it, and ends with "false".
                if (Output.length() > 0) {
                    if (Output.contains("<code>")) {
                        // SAVE THIS INFORMATION...
                        cf.update_configuration_v2("code", cf.read("code", Output.toString()).trim());
                        // REMOVE PREVIOUS REFER INFORMATION...
                        cf.update_configuration_v2("refer", "");
                        final_response = "false";
                    }
                    if (Output.contains("<refer>")) {
                        // The refer value is trimmed before it is saved, and final_response
                        // becomes "true".
                        String refer = cf.read("refer", Output.toString());
                        //	SAVE THIS INFORMATION...
                        cf.update_configuration_v2("refer", refer.trim());
                        final_response = "true";
                    }
                    if (Output.contains("<status>false")) {
                        // REMOVE YOUR REFER INFORMATION...
                        cf.update_configuration_v2("refer", "");
                        final_response = "false";
                    }
                    if (Output.contains("<message>")) {
                    }
                } else {
                    // RESPONSE OUTPUT WILL BE EMPTY IF NETWORK IS OFF...
                    cf.update_configuration_v2("refer", "");
                    final_response = "false";
                }
            } catch (Exception e) {

            }
            return null;
        }
    }

    private void DecideAdverts_Wrapper(String code, String fcmid) {
        // An AsyncTask instance can only run once, so each call builds a new task.
        DecideAdverts decideadvertsws = new DecideAdverts(code, fcmid);
        decideadvertsws.execute();
    }
}
