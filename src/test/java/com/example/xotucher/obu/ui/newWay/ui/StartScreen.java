/*
 * Walks the app from LauncherActivity to MainActivity twice, printing each screen's visible texts.
 * Nothing is cleared between the passes, so the second shows a start with the state the first left
 * behind. Each screen is built from the intent its predecessor started. The looper is then
 * advanced so network results land, and the loginIn button is tapped on any non-home screen that
 * has one. On the home screen it also prints each ad row with its picture size, and the update
 * dialog or latest AlertDialog if either is showing. Nothing is asserted; the output is the
 * result.
 */
package com.example.xotucher.obu.ui.newWay.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xotucher.obu.molde.AdEntity;
import com.example.xotucher.obu.ui.newWay.ui.pages.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.time.Duration;

import backend.BackendServer;
import standin.obu.JlObu;
import standin.obu.SimulatedCard;

/**
 * The start command (README "Start"): runs the app from its launcher under Robolectric with the
 * backend and OBU stand-ins, following each screen it opens, and prints what each screen shows.
 * It is run on its own: mvn -B -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        // runs as a debuggable build, so OkHttp's request log is printed
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: no picture from other data
        // The device runs through both passes and is stopped in finally even if a pass throws.
        JlObu obu = new JlObu(new SimulatedCard());
        obu.start();
        try {
            System.out.println("===== first start =====");
            run();
            System.out.println("===== next start =====");
            // Preferences saved during the first pass are still in place here.
            run();
        } finally {
            obu.stop();
            server.stop();
        }
    }

    /** From the launcher to the home screen, tapping the intro's button when it comes. */
    private static void run() throws Exception {
        // Cleared, so a dialog from the previous pass is not printed as showing on this one.
        ShadowAlertDialog.reset();
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        show(screen);
        // Ends at MainActivity, or returns early when a screen starts nothing within nextScreen's
        // rounds.
        while (!(screen instanceof MainActivity)) {
            Intent next = nextScreen(screen);
            if (next == null) {
                System.out.println("(no next screen)");
                return;
            }
            // The intent's class name is loaded, checked to be an Activity, and built with that
            // same intent.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // 30 rounds give 3 s of looper time and about 0.9 s of real time for the screen's
            // requests to return before it is printed.
            settle(30);
            show(screen);
            View button = screen.findViewById(com.example.xotucher.obu.R.id.loginIn);
            // Only non-home screens get the tap. Without the button nothing is tapped, and
            // nextScreen waits for the screen to move on by itself.
            if (!(screen instanceof MainActivity) && button != null) {
                System.out.println("[tap] " + ((TextView) button).getText());
                button.performClick();
            }
        }
    }

    private static Intent nextScreen(Activity from) throws InterruptedException {
        // Up to 300 rounds of 100 ms looper time, 30 s in all. Intents without a component are
        // taken from the queue and ignored.
        for (int i = 0; i < 300; i++) {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            settle(1);
        }
        return null;
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private static void show(Activity screen) {
        System.out.println("--- " + screen.getClass().getSimpleName() + " ---");
        print(screen.getWindow().getDecorView(), "");
        if (screen instanceof MainActivity) {
            RecyclerView rows = ((MainActivity) screen).binding.recyclerView;
            for (int i = 0; i < ((MainActivity) screen).adList.size(); i++) {
                AdEntity ad = ((MainActivity) screen).adList.get(i);
                // A row not laid out yet has no holder and is printed as having no picture.
                RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
                Drawable picture = row == null ? null
                        : ((ImageView) row.itemView.findViewById(com.example.xotucher.obu.R.id.banner_image)).getDrawable();
                System.out.println("  [ad] " + ad.getTitle() + " " + ad.getImgurl() + (picture == null ? " (no picture)"
                        : " (picture " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight() + ")"));
            }
            DialogFragment update = (DialogFragment) ((MainActivity) screen).getSupportFragmentManager()
                    .findFragmentByTag("circleDialog");
            // The fragment may exist without a dialog, which is then not printed.
            if (update != null && update.getDialog() != null) {
                System.out.println("  [dialog]");
                print(update.getDialog().getWindow().getDecorView(), "  ");
            }
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null && alert.isShowing()) {
                System.out.println("  [dialog]");
                print(alert.getWindow().getDecorView(), "  ");
            }
        }
    }

    /** The texts of the visible views, in layout order. */
    private static void print(View view, String indent) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "  " + ((TextView) view).getText());
        }
        // RecyclerView children are skipped; show prints ad rows separately.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
