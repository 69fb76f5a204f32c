/*
 * Sets Robolectric's application permissions before each test, then drives the PermissionsManager
 * singleton from an activity or a support fragment and records every callback in outcomes. The
 * system's answer is simulated by calling notifyPermissionsChange by hand. ShadowActivity shows
 * which permissions were actually requested.
 */
package com.caltevan.gz.ticket.util.grant;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runtime permissions as the screens use them: granted ones answer at once, the others are asked
 * for and answered when onRequestPermissionsResult hands the outcome to notifyPermissionsChange.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String PHONE = Manifest.permission.CALL_PHONE;
    private static final String CALENDAR = Manifest.permission.READ_CALENDAR;

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Records each callback as text so the order of all outcomes is compared in one assertion.
     */
    private final PermissionsResultAction recorder = new PermissionsResultAction() {
        @Override
        public void onGranted(String permission) {
            outcomes.add("granted " + permission);
        }

        @Override
        public void onDenied(String permission) {
            outcomes.add("denied " + permission);
        }
    };

    @Before
    public void grantPhoneOnly() {
        // Set on the application, so activities built later in the test see these grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION, CALENDAR);
    }

    @Test
    public void activityAsksOnlyForMissingOnesAndHearsEachOutcomeOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsManager manager = PermissionsManager.getInstance();
        assertTrue(manager.hasPermission(activity, PHONE));
        assertFalse(manager.hasPermission(activity, LOCATION));

        // Phone is already granted and is answered at once, before any result arrives; only the
        // two missing ones go to the system request.
        manager.requestPermissionsIfNecessaryForResult(activity, new String[]{PHONE, LOCATION, CALENDAR}, recorder);
        assertEquals(Arrays.asList("granted " + PHONE), outcomes);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request keeps the input order, minus the granted entry.
        assertArrayEquals(new String[]{LOCATION, CALENDAR}, request.requestedPermissions);

        // the user allows location and refuses the calendar
        manager.notifyPermissionsChange(new String[]{LOCATION, CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Each result reaches the pending action in the order of the arrays.
        assertEquals(Arrays.asList("granted " + PHONE, "granted " + LOCATION, "denied " + CALENDAR), outcomes);

        // the action no longer waits: a later result reaches nobody
        manager.notifyPermissionsChange(new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // Still 3: once every permission the action asked for has an answer, a further denial of
        // location is not reported.
        assertEquals(3, outcomes.size());
    }

    @Test
    public void supportFragmentAsksThroughItsActivity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "map").commit();
        // commit is asynchronous; running the transaction now attaches the fragment to its
        // activity before the request.
        activity.getSupportFragmentManager().executePendingTransactions();

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new String[]{LOCATION}, recorder);
        // Location is denied, so nothing is answered before the result.
        assertTrue(outcomes.isEmpty());
        // The request shows up on the hosting activity's shadow.
        assertArrayEquals(new String[]{LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        PermissionsManager.getInstance().notifyPermissionsChange(new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied " + LOCATION), outcomes);
    }
}
