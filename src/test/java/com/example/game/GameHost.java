package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host side of the example, for the start command and the job tests: it runs the stand-in
 * server at the address the app's settings name, opens the game and performs steps on the
 * screens ("press:text", "tap:id", "type:id=text", "code:id=email" types the last code mailed there,
 * "open:uri" hands a link to the app as the system does, "wait:ms"), opening each activity the app starts.
 */
public class GameHost {

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> paused = new ArrayList<>();
    private int printed = 0;
    private int shot = 0;

    /** What was printed since the server started: the server's lines ("[stub] ...") among it. */
    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();
    private static PrintStream stdout;

    /**
     * Before the application is created: the channel's application sends its first request.
     * Standard output is kept too, so a test can read the server's lines and mails.
     */
    public static Object startServer() {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/ralsatec_params.properties")) {
            settings.load(in);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        stdout = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                synchronized (PRINTED) {
                    PRINTED.write(b);
                }
            }
        }, true));
        return startServer(URI.create(settings.getProperty("global_server_address")).getPort());
    }

    public static void stopServer(Object server) throws Exception {
        if (server != null) {
            server.getClass().getMethod("stop").invoke(server);
        }
        System.setOut(stdout);
    }

    public static String printed() {
        synchronized (PRINTED) {
            return PRINTED.toString();
        }
    }

    /** The last code the server "mailed" to this address, as a user reads it in the mail. */
    public static String mailedCode(String email) {
        Matcher m = Pattern.compile("MAIL to " + Pattern.quote(email) + ": your verification code is (\\d+)").matcher(printed());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    public GameHost() throws Exception {
        GameActivity.RECEIVED.clear();
        activities.add(Robolectric.buildActivity(GameActivity.class).setup());
        after("open game");
    }

    /** Performs the steps, separated by ";", each followed by {@link #after}. */
    public GameHost run(String steps) throws Exception {
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                perform(step.trim());
                after(step.trim());
            }
        }
        return this;
    }

    /** What the game has received so far. */
    public List<String> received() {
        return GameActivity.RECEIVED;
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
                View v = find(t -> t instanceof TextView && arg.contentEquals(((TextView) t).getText()));
                // A list row's label: the click belongs to the row, or to the list the row sits in.
                while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                    v = (View) v.getParent();
                }
                if (v.hasOnClickListeners() || !(v.getParent() instanceof AdapterView)) {
                    v.performClick();
                } else {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                break;
            case "tap":
                find(byId(arg)).performClick();
                break;
            case "type":
            case "code": {
                int eq = arg.indexOf('=');
                String text = arg.substring(eq + 1);
                ((EditText) find(byId(arg.substring(0, eq)))).setText(kind.equals("code") ? mailedCode(text) : text);
                break;
            }
            case "open": {
                // A link the system hands to the app (a browser's return, a redirect): resolved by the manifest.
                Context app = RuntimeEnvironment.getApplication();
                Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE);
                app.startActivity(link.setComponent(link.resolveActivity(app.getPackageManager()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
    private void after(String step) throws Exception {
        int n = shot++;
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("START: not an activity of the app, not opened: " + intent + " " + intent.getExtras());
                continue;
            }
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("START: opening " + c.getName());
            // As the system does, the activity below pauses.
            paused.add(topController().pause());
            activities.add(Robolectric.buildActivity(c, intent).setup());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // As the system does, a finished activity is destroyed and the one below resumes.
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
                // The game's own activity stays listed when it finishes (exit): top() still has one.
                if (c != activities.get(0)) {
                    activities.remove(c);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        if (!top().isFinishing() && paused.remove(topController())) {
            topController().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("STEP " + n + " (" + step + "), top " + top().getClass().getSimpleName() + ", game received:");
        for (; printed < GameActivity.RECEIVED.size(); printed++) {
            System.out.println("    " + GameActivity.RECEIVED.get(printed));
        }
        if (Boolean.getBoolean("png")) {
            save(n);
        }
    }

    public Activity top() {
        return topController().get();
    }

    private ActivityController<? extends Activity> topController() {
        for (int i = activities.size() - 1; i > 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return activities.get(i);
            }
        }
        return activities.get(0);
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
    public View find(java.util.function.Predicate<View> match) throws Exception {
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

    public java.util.function.Predicate<View> byId(String name) {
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
        List<View> order = new ArrayList<>(roots.subList(from, roots.size()));
        // A dialog opened in the activity's onCreate is added before the activity's own window.
        for (View v : roots.subList(0, from)) {
            Context c = v.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c == top()) {
                order.add(v);
            }
        }
        for (View v : order) {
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
