package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** About, Copyrights, Community chat, Remove adverts with billing, ads, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StubsTest {

    @Before
    public void setUp() {
        BackendStandIn.start();
    }

    /**
     * Writes straight into the app settings file with commit, which is synchronous, so the value
     * is stored before the activity reads it.
     */
    private static void setting(String key, String value) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.lanrevik.absoluteguitar.app_settings", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    private static MainActivity open(String fragment) {
        return open(fragment, null);
    }

    private static MainActivity open(String fragment, String fcmdata) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragment_to_load", fragment);
        // The FCM payload is only added when given, so open(fragment) builds an intent without it.
        if (fcmdata != null) intent.putExtra("fcmdata", fcmdata);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Without the idle, a transaction committed by a click may not have run yet and the old
     * fragment would still be returned.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void aboutShowsVersionAndCopyrightsOpensFromItAndBackReturns() {
        MainActivity activity = open("fragment_about");
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        activity.findViewById(R.id.copyrightbutton).performClick();
        assertTrue(shown(activity) instanceof Fragment_Copyrights);
        assertEquals(activity.getString(R.string.copyright_disclaimer),
                ((TextView) activity.findViewById(R.id.copyright_disclaimer)).getText().toString());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shown(activity) instanceof Fragment_About);
    }

    @Test
    public void chatLoadsTheBackendPageForThisInstall() throws Exception {
        // The stored code c0de42 must appear in the chat URL; the nickname is empty because none
        // was stored.
        new common_functions().update_configuration(RuntimeEnvironment.getApplication(), "code", "c0de42");
        MainActivity activity = open("fragment_chat");
        String url = shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
        // start() is called again here for its return value, the host and port the chat URL must
        // use.
        assertEquals("http://" + BackendStandIn.start() + "/absoluteguitar/chat.php?code=c0de42&nickname=", url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            assertEquals(200, conn.getResponseCode());
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("action=\"chat.php?code=c0de42\""));
        }
    }

    @Test
    public void removeAdvertsShowsStoredPriceWithStruckOfferAndBuyForUnpaidUser() {
        // The price shown comes from the stored premiumprice setting, not from a store query.
        setting("premiumprice", "$4.99");
        MainActivity activity = open("fragment_remove_adverts");
        assertEquals("Lifetime for only $4.99", ((TextView) activity.findViewById(R.id.pricemsg)).getText().toString());
        CharSequence offer = ((TextView) activity.findViewById(R.id.priceoffmsg)).getText();
        // The offer starts with 14.9, carries "66% OFF", and exactly one strikethrough span
        // crosses out its text.
        assertTrue(offer.toString(), offer.toString().startsWith("14.9") && offer.toString().contains("66% OFF"));
        assertEquals(1, ((Spanned) offer).getSpans(0, offer.length(), StrikethroughSpan.class).length);
        View buy = activity.findViewById(R.id.getpremium);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // no store answers here: the purchase cannot start and the user stays unpaid
        buy.performClick();
        assertEquals("The store is not available. Please try again later.", ShadowToast.getTextOfLatestToast());
        // The failed purchase leaves the premium setting at "false".
        assertEquals("false", new common_functions().read_setting(activity, "premium"));
    }

    @Test
    public void removeAdvertsShowsPremiumTextForPaidUser() {
        setting("premium", "true");
        MainActivity activity = open("fragment_remove_adverts");
        assertEquals("You are a premium user.", ((TextView) activity.findViewById(R.id.pricemsg)).getText().toString());
        // A paid user gets neither the buy button nor the offer text.
        assertEquals(View.GONE, activity.findViewById(R.id.getpremium).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.priceoffmsg).getVisibility());
    }

    @Test
    public void whatsappShareShowsErrorDialogWhenWhatsappIsMissing() {
        MainActivity activity = open("fragment_remove_adverts");
        // checkActivities(true) makes startActivity throw when no installed activity resolves the
        // intent, so the share takes its missing-app path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.whatsapp_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
    }

    @Test
    public void unpaidUserGetsAnEmptyBannerAndAFailedInterstitialPaidUserNeither() {
        // An empty fragment name plus FCM data opens theory lesson 3 through the notification
        // route.
        String lesson3 = "{\"main\":{\"fcmfragment\":\"sub_fragment_theory_lesson_details\",\"fcmextra\":\"3\"}}";
        MainActivity activity = open("", lesson3);
        ViewGroup banner = activity.findViewById(R.id.adMobView);
        // The banner slot holds an AdView with no children, because no ad service answers.
        assertTrue(banner.getChildAt(0) instanceof AdView && ((ViewGroup) banner.getChildAt(0)).getChildCount() == 0);
        boolean failed = false;
        // Scans every log entry with the tag "Ad" and ORs the matches, so the order of entries
        // does not matter.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ad")) failed |= item.msg.equals("No ad service here (ad unit interstitial-ad-unit-1)");
        assertTrue(failed);

        setting("premium", "true");
        // After premium is set to "true", a fresh activity adds nothing to the banner slot.
        activity = open("", lesson3);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adMobView)).getChildCount());
    }
}
