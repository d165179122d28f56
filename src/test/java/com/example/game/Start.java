package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.common.PluginNode;
import com.ralsatec.utils.SdkCore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test): brings the app up under Robolectric with the stand-in server,
 * opens the example game and performs the steps of -Dsteps="press:login;wait:500;tap:id;type:id=text"
 * (-Dlog=true also prints the Android log).
 * After each step it launches the activities the app started, prints what the game received and
 * saves target/start/step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int printed = 0;

    private static Object server;

    /**
     * Before the application is created: the channel's application sends its first request.
     */
    @BeforeClass
    public static void up() {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        server = startServer(18931);
    }

    @AfterClass
    public static void down() throws Exception {
        if (server != null) {
            server.getClass().getMethod("stop").invoke(server);
        }
    }

    @Test
    public void start() throws Exception {
        SdkCore core = SdkCore.getInstance();
        System.out.println("START: application " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", ccn " + RalsaTec.getInstance().getCcn() + ", factory " + core.getFactory()
                + ", channel api " + core.getChannelApi());
        for (PluginNode node : PluginNode.values()) {
            int n = core.getPluginUtils().getPluginCount(node);
            if (n > 0) {
                System.out.println("START: plugins at " + node + ": " + n);
            }
        }
        activities.add(Robolectric.buildActivity(GameActivity.class).setup());
        after(0, "open game");
        String[] steps = System.getProperty("steps", "").split(";");
        int n = 0;
        for (String step : steps) {
            if (step.trim().isEmpty()) {
                continue;
            }
            n++;
            perform(step.trim());
            after(n, step.trim());
        }
    }

    private static Object startServer(int port) {
        try {
            return Class.forName("stub.server.StubServer").getMethod("start", int.class).invoke(null, port);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            System.out.println("START: no stub.server.StubServer.start(int), running without the stand-in server");
            return null;
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof java.net.BindException) {
                System.out.println("START: port " + port + " is taken, using the server already listening there");
                return null;
            }
            throw new RuntimeException("stand-in server did not start", e.getCause());
        } catch (Exception e) {
            throw new RuntimeException("stand-in server did not start", e);
        }
    }

    private void perform(String step) throws Exception {
        int colon = step.indexOf(':');
        String kind = step.substring(0, colon);
        String arg = step.substring(colon + 1);
        switch (kind) {
            case "press":
                find(v -> v instanceof TextView && arg.contentEquals(((TextView) v).getText())).performClick();
                break;
            case "tap":
                find(byId(arg)).performClick();
                break;
            case "type": {
                int eq = arg.indexOf('=');
                ((EditText) find(byId(arg.substring(0, eq)))).setText(arg.substring(eq + 1));
                break;
            }
            case "wait":
                long end = System.currentTimeMillis() + Long.parseLong(arg);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * Idles, launches every activity the app started, prints the new callbacks, saves the PNG.
     */
    private void after(int n, String step) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("START: not an activity of the app, not opened: " + intent);
                continue;
            }
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("START: opening " + c.getName());
            activities.add(Robolectric.buildActivity(c, intent).setup());
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("STEP " + n + " (" + step + "), top " + top().getClass().getSimpleName() + ", game received:");
        for (; printed < GameActivity.RECEIVED.size(); printed++) {
            System.out.println("    " + GameActivity.RECEIVED.get(printed));
        }
        save(n);
    }

    private Activity top() {
        for (int i = activities.size() - 1; i > 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return activities.get(0).get();
    }

    /**
     * The window views, bottom to top (activities, dialogs, pop-ups).
     */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> c = Class.forName("android.view.WindowManagerGlobal");
        Object wmg = c.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = c.getDeclaredField("mViews");
        f.setAccessible(true);
        return new ArrayList<>((List<View>) f.get(wmg));
    }

    /**
     * The first matching shown view, searching the topmost window first.
     */
    private View find(java.util.function.Predicate<View> match) throws Exception {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), match);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalStateException("no such view on screen");
    }

    private static View find(View v, java.util.function.Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private java.util.function.Predicate<View> byId(String name) {
        Activity a = top();
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + name);
        }
        return v -> v.getId() == id;
    }

    /**
     * Draws the top activity's window and the windows above it (dialogs centred) into a PNG.
     */
    private void save(int n) throws Exception {
        View base = top().getWindow().getDecorView();
        int w = Math.max(base.getWidth(), 1);
        int h = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        List<View> roots = windows();
        int from = Math.max(roots.indexOf(base), 0);
        for (View v : roots.subList(from, roots.size())) {
            if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0) {
                continue;
            }
            int save = canvas.save();
            canvas.translate((w - v.getWidth()) / 2f, v == base ? 0 : (h - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restoreToCount(save);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, "step-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("STEP " + n + " screen: " + file.getPath());
    }
}
