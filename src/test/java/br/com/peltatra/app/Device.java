package br.com.peltatra.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.flow.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android does: the manifest's launcher activity, the activities it starts (for
 * result or not) in a back stack with their pauses, resumes and results, the services it starts
 * and the alarms it sets. Network answers reach the main looper, which settle() runs.
 */
public class Device {

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** An Intent for another app (a sign-in screen, a chooser, settings), for the run to answer. */
    public static final class External {
        public final Intent intent;
        final Screen from;

        External(Intent intent, Screen from) {
            this.intent = intent;
            this.from = from;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    public final List<External> external = new ArrayList<>();

    /** A user who allows the permissions the app asks for. */
    public Device() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.VIBRATE, Manifest.permission.READ_PHONE_STATE);
    }

    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        start(launcher.setClassName(found.activityInfo.packageName, found.activityInfo.name), -1);
        settle();
        return top();
    }

    /** Makes Ana Souza's account with this e-mail on the server and opens the e-mail sign-in screen. */
    public void openSignIn(ServerRule server, String email) throws Exception {
        server.register("Ana Souza", email, "segredo1");
        launch();
        click(R.id.splash_button_auth);
    }

    /** Signs in with e-mail and password an account made on the server, and waits for the map. */
    public MainActivity signIn(ServerRule server, String email) throws Exception {
        openSignIn(server, email);
        enter(email, "segredo1");
        await("the map", () -> top() instanceof MainActivity);
        return top(MainActivity.class);
    }

    /** Types the e-mail and password on the sign-in screen and taps enter. */
    public void enter(String email, String password) {
        type(R.id.auth_edit_email, email);
        type(R.id.auth_edit_password, password);
        click(R.id.auth_button_enter);
    }

    public Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> expected) {
        assertTrue("on " + top().getClass().getSimpleName() + ", not " + expected.getSimpleName(), expected.isInstance(top()));
        return (T) top();
    }

    private void start(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            pause(stack.get(stack.size() - 1));
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen screen : stack) {
                pause(screen);
                screen.controller.destroy();
            }
            stack.clear();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void pause(Screen screen) {
        if (screen.resumed) {
            screen.controller.pause();
            screen.resumed = false;
        }
    }

    /**
     * Runs the main looper for a frame's time, then follows the activities started and finished,
     * until nothing changes.
     */
    public void settle() {
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            changed = false;
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                Screen starter = stack.get(stack.size() - 1);
                if (next.intent.getComponent() == null) {
                    pause(starter);
                    external.add(new External(next.intent, starter));
                } else {
                    start(next.intent, next.requestCode);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().isFinishing()) {
                    pause(screen);
                    stack.remove(i);
                    if (i == stack.size() && i > 0) {
                        Screen below = stack.get(i - 1);
                        Activity finished = screen.controller.get();
                        if (screen.requestCode >= 0) {
                            shadowOf(below.controller.get()).receiveResult(finished.getIntent(),
                                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                        }
                        below.controller.resume();
                        below.resumed = true;
                    }
                    screen.controller.destroy();
                    changed = true;
                }
            }
        }
    }

    /** The other app's answer to an Intent the app started for result. */
    public void answer(External request, int resultCode, Intent data) {
        external.remove(request);
        shadowOf(request.from.controller.get()).receiveResult(request.intent, resultCode, data);
        request.from.controller.resume();
        request.from.resumed = true;
        settle();
    }

    /** Closes the app's screens and opens it again from the launcher, as after reopening it. */
    public Activity restart() {
        for (Screen screen : stack) {
            pause(screen);
            screen.controller.destroy();
        }
        stack.clear();
        return launch();
    }

    /** A location fix from the GPS, through the host's LocationManager, some seconds after the last. */
    public void fix(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(25);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
    }

    /** The top activity made again, as after the screen turns. */
    public void recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        settle();
    }

    /** Presses the system back button on the top activity. */
    public void back() {
        top().onBackPressed();
        settle();
    }

    /** Lets time pass, on the main looper's clock faster than real time, until the condition holds. */
    public boolean waitFor(BooleanSupplier condition, long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void await(String what, BooleanSupplier condition) {
        assertTrue("timed out waiting for " + what, waitFor(condition, 20000));
    }

    /** Runs the search service as its start and then its alarm run it, until the condition holds. */
    public void awaitSearch(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        runServices();
        while (!waitFor(condition, 1000)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            fireAlarms();
        }
        // A poll still on its way lands now, on the screens as they are, as it would seconds before a user's next tap.
        waitFor(() -> false, 300);
    }

    /**
     * Runs the services started, as Android runs them: by their component, or by the action they
     * declare; the start requests made meanwhile reach one running instance of each service.
     */
    public void runServices() {
        Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        Intent intent;
        for (int startId = 1; (intent = shadowOf(app).getNextStartedService()) != null; startId++) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            try {
                if (!running.containsKey(name)) {
                    running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                }
                running.get(name).withIntent(intent).startCommand(0, startId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Fires the alarms that are set, then runs the services they start. */
    public void fireAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        runServices();
    }

    public View view(int id) {
        View view = top().findViewById(id);
        assertTrue("no view " + app.getResources().getResourceEntryName(id) + " on " + top().getClass().getSimpleName(), view != null);
        return view;
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    public void click(int id) {
        click(view(id));
    }

    public void click(View view) {
        view.performClick();
        settle();
    }

    /** The dialog fragment shown on the top activity under the tag, or null. */
    public DialogFragment dialog(String tag) {
        settle();
        return (DialogFragment) ((FragmentActivity) top()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The message of the alert shown on the top activity, or null. */
    public String alert() {
        DialogFragment alert = dialog("AlertFragment");
        return alert != null && alert.getDialog() != null && alert.getDialog().isShowing()
                ? ((TextView) alert.getDialog().findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Presses the alert's positive or negative button. */
    public void answerAlert(boolean positive) {
        AlertDialog alert = (AlertDialog) dialog("AlertFragment").getDialog();
        alert.getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }
}
