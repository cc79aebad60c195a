package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mineno.db.BookShelfDb;
import com.mineno.net.jsoup.ConfigSite;
import com.mineno.repository.model.Book;
import com.standin.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: the host's part of running the app. Robolectric creates the Application
 * that the manifest names; this launches the MAIN/LAUNCHER activity (or -Dstart.activity=CLASS with
 * -Dstart.extras=key=value,key:int=1,key:bool=true), runs the main looper until the app settles, follows
 * each activity started on the way (an intent for another app is printed, and the screen that asked stays),
 * prints them and writes a PNG of the screen reached to target/start.png.
 * The stand-in server is started first and the app's settings point at it. As a returning reader's would,
 * the shelf holds books: those that the stand-in's site finds for each word of -Dstart.shelf (by default
 * two sample books; an empty value leaves the shelf as it is), each printed with its id.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final long SETTLE_MS = Long.getLong("start.settle", 8000);

    @BeforeClass
    public static void servers() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start().pointAppHere().url());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        for (String word : System.getProperty("start.shelf", "青山,星海").split(",")) {
            if (word.isEmpty()) continue;
            for (Book book : ConfigSite.Companion.getSiteHtmlList().get(0).search(word, 1).blockingGet()) {
                if (BookShelfDb.INSTANCE.findBookById(book.getId()) == null) BookShelfDb.INSTANCE.addBook(book);
                System.out.println("shelf book: id=" + book.getId() + " " + book.getName());
            }
        }
        Intent intent;
        String name = System.getProperty("start.activity");
        if (name == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(app, Class.forName(name));
            for (String extra : System.getProperty("start.extras", "").split(",")) {
                if (!extra.contains("=")) continue;
                String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
                if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                else intent.putExtra(key, value);
            }
        }
        List<ActivityController<Activity>> passed = new ArrayList<>();
        passed.add(launch(intent));
        long quiet = 0;
        while (quiet < SETTLE_MS) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                quiet += 100;
                continue;
            }
            quiet = 0;
            if (next.getComponent() == null) {
                // As on a device, an intent that none of the app's activities answers goes to another app,
                // and the screen that asked stays.
                ResolveInfo own = app.getPackageManager().resolveActivity(next, 0);
                if (own == null || !app.getPackageName().equals(own.activityInfo.packageName)) {
                    System.out.println("to another app: " + next);
                    continue;
                }
                next.setClassName(own.activityInfo.packageName, own.activityInfo.name);
            }
            ActivityController<Activity> previous = passed.get(passed.size() - 1);
            if (previous.get().isDestroyed()) {
                // finished in onCreate and already gone
            } else if (previous.get().isFinishing()) previous.pause().stop().destroy();
            else previous.pause().stop();
            passed.add(launch(next));
        }
        for (ActivityController<Activity> c : passed) System.out.println("activity: " + c.get().getClass().getName());
        Activity reached = passed.get(passed.size() - 1).get();
        View root = reached.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> created = (ActivityController<Activity>) Robolectric.buildActivity(type, intent).create();
        // As on a device, an activity that finishes in onCreate (a screen started before the splash
        // has run) is destroyed without being started or resumed.
        return created.get().isFinishing() ? created.destroy() : created.start().postCreate(null).resume().visible();
    }
}
