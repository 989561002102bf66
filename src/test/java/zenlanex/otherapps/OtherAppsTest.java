/*
 * Robolectric tests of the other-apps dialog opened from the shown screen. One test serves the
 * list from a local HTTP server and adds an entry through a properties file given to remote
 * config. The other points the client at a port where nothing listens and sets a Turkish locale,
 * so the bundled list is used. Both tests collect every TextView text in the dialog window and
 * check which app names appear. System properties and the default locale are reset after each test
 * so they do not carry into later tests.
 */
package zenlanex.otherapps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.OtherAppsServer;
import zenlanex.otherapps.connection.ApiClient;
import zenlanex.pisti.BaseActivity;
import zenlanex.pisti.R;
import zenlanex.pisti.TestApp;

/** The other-games dialog. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    /**
     * This is captured when the test instance is built, before the test changes the default, so
     * restore can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        // Both properties are cleared even in a test that never set them, because clearProperty on
        // an absent key does nothing.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        Locale.setDefault(locale);
    }

    /**
     * Opens the dialog by clicking the shown fragment's button, then walks the newest dialog's
     * whole view tree.
     */
    private static List<String> openDialogTexts(BaseActivity activity) {
        TestApp.click(TestApp.shown(activity).getView().findViewById(R.id.button));
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Buttons extend TextView, so the close button's label is collected too.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void listsTheServersAppsAndTheRemoteExtraEntry() throws Exception {
        // Port 0 binds any free port, and the port actually used is read back to build the base
        // URL.
        HttpServer server = OtherAppsServer.start(0, Paths.get("stubs/server-data"));
        try {
            System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
            File remote = File.createTempFile("remote", ".properties");
            Files.writeString(remote.toPath(), "appIcon=icon\nappName=Remote Extra\nappDownloadLink=https://example.com/x\nappPackageName=zenlanex.extra\n");
            // Both properties are set before the activity starts, so they are already in place
            // when the list is loaded.
            System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, remote.getPath());

            BaseActivity activity = TestApp.start();
            OurOtherAppsButton button = TestApp.shown(activity).getView().findViewById(R.id.ourOtherAppsButton);
            // Runs at most 100 rounds, each 50 ms of real time plus 50 ms of looper time, until
            // the button's list holds four entries. If it never does, the dialog opens anyway and
            // the assertions report what it shows.
            for (int i = 0; i < 100 && button.ourOtherApps.getOtherAppsList().size() < 4; i++) {
                Thread.sleep(50);
                TestApp.idle(50);
            }
            List<String> texts = openDialogTexts(activity);

            // The collected texts are the failure message, so a miss shows what the dialog held.
            assertTrue(texts.toString(), texts.contains("Okey Server Edition"));
            assertTrue(texts.contains("Sudoku Server Edition"));
            assertTrue(texts.contains("Remote Extra"));
            assertFalse(texts.contains("Pisti (Server)"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withoutTheServerListsTheBundledTurkishFile() throws Exception {
        // Starting and then stopping a server gives a port that nothing listens on any more.
        HttpServer closed = OtherAppsServer.start(0, Paths.get("stubs/server-data"));
        closed.stop(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + closed.getAddress().getPort() + "/");
        Locale.setDefault(new Locale("tr", "TR"));

        BaseActivity activity = TestApp.start();
        // Waits in real time for the failed request before running the main looper.
        Thread.sleep(500);
        TestApp.idle(100);
        List<String> texts = openDialogTexts(activity);

        // A Turkish name shows that the Turkish list was chosen for the tr locale, and the
        // server's name being absent shows nothing came from the server.
        assertTrue(texts.toString(), texts.contains("Okey Taş Oyunu"));
        assertFalse(texts.contains("Pişti"));
        assertFalse(texts.contains("Okey Server Edition"));
    }
}
