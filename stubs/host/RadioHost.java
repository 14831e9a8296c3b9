// The host's part of the start command (stubs/start.sh): it stands in for the device, running the
// app under Robolectric. It starts the backend replacement, launches MainActivity, plays any stream
// the app asks for, reads commands from standard input, one a line, and prints the screen after each.

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.jalreza.kenyafmradiostations.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioHost {

    /** RadioHost <data file>. The test runs in Robolectric's class loader, so the path goes by a system property. */
    public static void main(String[] args) {
        System.setProperty("radiohost.data", args[0]);
        Result result = new JUnitCore().run(RadioHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The backend's and the app's threads would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    // The activities, current last, and the running services by class name.
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        BackendServer backend = new BackendServer(new File(System.getProperty("radiohost.data")));
        // The app's URLs name fixed hosts: the backend answers them as the JVM's HTTP proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.start(0)));
        // The device's part: every stream plays (a day long, ready after half a second).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86400000, 500));
        // Its music volume starts mid-way, 7 of 15.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        printScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line.trim());
                try {
                    command(line.trim().split("\\s+", 2));
                    settle();
                    printScreen();
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
            }
        }
        backend.stop();
    }

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    private void command(String[] words) throws Exception {
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split(" ", 2);
        switch (words[0]) {
            case "tap": // as a touch would: the view, or the nearest clickable view around it
                View target = find(rest);
                for (View view = target; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                    if (view.isClickable()) {
                        target = view;
                        break;
                    }
                }
                target.performClick();
                break;
            case "row":
                clickRow(find(args[0]), Integer.parseInt(args[1]));
                break;
            case "type":
                ((EditText) find(args[0])).setText(args.length > 1 ? args[1] : "");
                break;
            case "back":
                current().onBackPressed();
                break;
            case "launch": // the app opened again from the launcher: a later launch
                stack.add(Robolectric.buildActivity(MainActivity.class).setup());
                break;
            case "key":
                int code = rest.equals("volume_up") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
                current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                // The device's volume panel.
                AudioManager audio = (AudioManager) current().getSystemService(Context.AUDIO_SERVICE);
                System.out.println("volume: " + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "/" + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                break;
            case "wait": // real time for the network threads, looper time for delayed posts
                for (long ms = Long.parseLong(rest); ms > 0; ms -= 50) {
                    shadowOf(getMainLooper()).idle();
                    Thread.sleep(Math.min(ms, 50));
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 50)));
                }
                break;
            case "shot":
                View decor = current().getWindow().getDecorView();
                layout(decor);
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(rest)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + rest);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private void clickRow(View list, int position) {
        if (list instanceof ListView) {
            ListView listView = (ListView) list;
            View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
            listView.performItemClick(row, position, listView.getAdapter().getItemId(position));
            return;
        }
        RecyclerView recycler = (RecyclerView) list;
        if (recycler.findViewHolderForAdapterPosition(position) == null) {
            recycler.scrollToPosition(position);
            layout(current().getWindow().getDecorView());
        }
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        // The row, or the first view in it that listens for clicks (MainActivity's rows: the cover).
        for (View view : visibleViews(row, new ArrayList<>())) {
            if (view.hasOnClickListeners()) {
                row = view;
                break;
            }
        }
        row.performClick();
    }

    /** A visible view named by its id or its text: in a shown dialog first, then on the screen. */
    private View find(String name) {
        List<View> views = new ArrayList<>();
        for (Dialog dialog : showingDialogs()) {
            visibleViews(dialog.getWindow().getDecorView(), views);
        }
        for (View view : visibleViews(current().getWindow().getDecorView(), views)) {
            if (name.equals(idName(view)) || view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /** Lets the app run, then does what the system would with the activities and services it started or stopped. */
    private void settle() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (boolean changed = true; changed; ) {
            changed = false;
            shadowOf(getMainLooper()).idle();
            ActivityController<?> top = stack.get(stack.size() - 1);
            for (Intent intent; (intent = app.getNextStartedActivity()) != null; changed = true) {
                if (intent.getComponent() != null) {
                    if (!current().isFinishing()) {
                        // The old activity is paused and stopped before the new one is created.
                        // Android stops it only after the new activity has resumed, so the order
                        // of lifecycle calls differs here.
                        stack.get(stack.size() - 1).pause().stop();
                    }
                    Class<?> type = Class.forName(intent.getComponent().getClassName());
                    stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
                    top = stack.get(stack.size() - 1);
                } else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
                    // An intent with no component is never resolved here. A VIEW intent with data
                    // is only printed and any other is dropped, where Android would start the
                    // activity that matches it.
                    System.out.println("opened: " + intent.getData());
                }
            }
            for (ActivityController<?> controller : new ArrayList<>(stack)) {
                // The bottom activity stays on the stack even once it finishes, unlike Android,
                // which destroys it. printScreen then shows it as finished and prints nothing
                // else.
                if (controller.get().isFinishing() && stack.size() > 1) {
                    stack.remove(controller);
                    controller.close();
                    changed = true;
                }
            }
            if (stack.get(stack.size() - 1) != top) {
                // The activity uncovered here is restarted only after the finished ones above it
                // are closed. Android resumes it before the one on top is destroyed.
                stack.get(stack.size() - 1).restart().resume();
            }
            for (Intent intent; (intent = app.getNextStartedService()) != null; changed = true) {
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                }
                // Every start passes flags 0 and startId 1. Android gives each start request of a
                // service a new, higher id, so code that compares start ids sees other values
                // here.
                services.get(name).startCommand(0, 1);
            }
            for (Intent intent; (intent = app.getNextStoppedService()) != null; changed = true) {
                ServiceController<?> service = services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    // A stopped service is destroyed at once, since no bindings are tracked here.
                    // Android keeps a service alive while clients are still bound to it.
                    service.destroy();
                }
            }
        }
    }

    private void printScreen() {
        Activity activity = current();
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        if (activity.isFinishing()) {
            return;
        }
        print(activity.findViewById(android.R.id.content), 1);
        for (Dialog dialog : showingDialogs()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), 2);
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notified.add(notification)) {
                System.out.println("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** Prints the visible views that have a text or an id of the app's, indented by depth. */
    private void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String line = id != null && view.getResources().getResourcePackageName(view.getId()).equals("android") ? null : id;
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getError() != null)) {
            TextView text = (TextView) view;
            line = (id != null ? id + ": " : "") + text.getText() + (text.getError() != null ? "  (error: " + text.getError() + ")" : "");
        } else if (view instanceof SeekBar) {
            line = id + ": " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax();
        } else if (view instanceof ListView || view instanceof RecyclerView) {
            printList((ViewGroup) view, id, depth);
            return;
        }
        if (line != null) {
            System.out.println("  ".repeat(depth) + line);
            depth++;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), depth);
        }
    }

    /** The item count, then the texts of the rows now laid out, by position. */
    private void printList(ViewGroup list, String id, int depth) {
        ListView listView = list instanceof ListView ? (ListView) list : null;
        RecyclerView recycler = list instanceof RecyclerView ? (RecyclerView) list : null;
        int count = listView != null ? (listView.getAdapter() == null ? 0 : listView.getAdapter().getCount())
                : (recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount());
        System.out.println("  ".repeat(depth) + id + ": " + count + " items");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<String> texts = new ArrayList<>();
            for (View view : visibleViews(row, new ArrayList<>())) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
            int position = listView != null ? listView.getFirstVisiblePosition() + i : recycler.getChildAdapterPosition(row);
            System.out.println("  ".repeat(depth + 1) + "[" + position + "] " + String.join(" | ", texts));
        }
    }

    /** The view and its visible descendants in screen order, added to views; nothing if it is hidden. */
    private static List<View> visibleViews(View view, List<View> views) {
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                visibleViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
        return views;
    }

    private static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A finished activity's dialogs go with its window.
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && !(owner instanceof Activity && ((Activity) owner).isFinishing())) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) { // an id made at run time
            return null;
        }
    }

    /** Measures and lays out a window's views at the screen size. */
    private static void layout(View root) {
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
