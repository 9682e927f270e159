package com.lanrevik.absoluteguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** About, Copyrights, Community chat, Remove adverts with billing, ads (J21-J24). */
@RunWith(RobolectricTestRunner.class)
public class StubsTest {

    /** Hosts a fragment the way MainActivity does, for the screens that do not cast to MainActivity. */
    public static class Host extends AppCompatActivity implements Fragment_Remove_Adverts.OnFragmentInteractionListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new android.widget.FrameLayout(this) {{ setId(R.id.content_frame); }});
        }

        @Override
        public void onFragmentInteraction(Uri uri) {
        }
    }

    private static void setting(String key, String value) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.lanrevik.absoluteguitar.app_settings", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    private static View show(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    @Test
    public void removeAdvertsShowsStoredPriceWithStruckOfferAndBuyForUnpaidUser() {
        setting("premiumprice", "$4.99");
        View v = show(Fragment_Remove_Adverts.newInstance("", ""));
        assertEquals("Lifetime for only $4.99", ((TextView) v.findViewById(R.id.pricemsg)).getText().toString());
        CharSequence offer = ((TextView) v.findViewById(R.id.priceoffmsg)).getText();
        assertTrue(offer.toString(), offer.toString().startsWith("14.9") && offer.toString().contains("66% OFF"));
        assertEquals(1, ((Spanned) offer).getSpans(0, offer.length(), StrikethroughSpan.class).length);
        View buy = v.findViewById(R.id.getpremium);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // no store here: the purchase cannot start and the user stays unpaid
        buy.performClick();
        assertEquals("The store is not available. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals("false", new common_functions().read_setting(Robolectric.buildActivity(Host.class).get(), "premium"));
    }

    @Test
    public void removeAdvertsShowsPremiumTextForPaidUser() {
        setting("premium", "true");
        View v = show(Fragment_Remove_Adverts.newInstance("", ""));
        assertEquals("You are a premium user.", ((TextView) v.findViewById(R.id.pricemsg)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.getpremium).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.priceoffmsg).getVisibility());
    }

    @Test
    public void whatsappShareShowsErrorDialogWhenWhatsappIsMissing() {
        View v = show(Fragment_Remove_Adverts.newInstance("", ""));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        v.findViewById(R.id.whatsapp_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
    }
}
