/*
 * Tests the crash log kept by ExceptionUtils once init has installed it as the default
 * uncaught-exception handler. An uncaught exception is written to exceptionLog.txt in the external
 * files directory, with a time label, CRLF line breaks and the stack trace. At the next app start
 * the log is posted to uploadExceptionLog and deleted. A failed upload keeps the file, and later
 * crashes are added after earlier ones. Each test gets its own server from Host and an empty log.
 */
package callalin.navelorange.tools;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import callalin.navelorange.login.activity.LaunchADActivity;
import callalin.navelorange.main.activity.HomeActivity;
import standin.Host;
import standin.LendingServer;
import standin.Web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExceptionUtilsTest {

    private Application app;
    private LendingServer server;
    private File log;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        // A process runs CustomApplication.onCreate once, a test run once a test: the handler the
        // app chains to would be its own from an earlier test, so chain it to one that does nothing.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> { });
        // Must come after the handler above is set, since init chains to whatever default handler
        // exists at that moment.
        ExceptionUtils.getInstance().init(app);
        log = new File(app.getExternalFilesDir(null), "exceptionLog.txt");
        // A log left by an earlier test would mix its crashes into this test's text.
        Files.deleteIfExists(log.toPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void crash(String message) throws InterruptedException {
        // Only an exception left uncaught on its thread reaches the default handler. join() waits
        // until the handler has written the log, so it can be read right after.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        worker.start();
        worker.join();
    }

    @Test
    public void uncaughtExceptionIsLoggedThenUploadedAtTheNextStartAndDeleted() throws Exception {
        crash("boom");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("时间:"));
        assertTrue(text, text.contains("\r\njava.lang.IllegalStateException: boom\r\n"));
        // The stack trace names the lambda in crash(), showing the full trace is logged and not
        // just the message.
        assertTrue(text, text.contains("ExceptionUtilsTest.lambda$crash$"));

        // Done before the launch intent is opened; with it done, the start is expected to show
        // LaunchADActivity and then HomeActivity.
        PreferenceUtils.isFirst(app, "launch_activity");
        Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(Host.next(app) instanceof LaunchADActivity);
        assertTrue(Host.next(app) instanceof HomeActivity);

        // The upload runs in the background and the file is deleted only after it succeeds, so
        // waiting for deletion also waits for the server to hold the text.
        Host.await(() -> !log.exists());
        assertEquals(text, server.part(Web.class).exceptionLogs().get(0));
        assertEquals("Android", server.last("uploadExceptionLog").params.get("clientType"));
    }

    @Test
    public void logStaysForTheNextStartWhenTheUploadFails() throws Exception {
        crash("first");
        crash("second");
        // With the server stopped, the upload that follows cannot succeed.
        server.stop();

        ExceptionUtils.getInstance().uploadException();
        // Gives the failing request time to finish before the file is read; otherwise the check
        // could pass before the upload had been tried.
        Thread.sleep(1500);
        Host.settle();

        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Both crashes are still present, in order, so the log is appended to and survives the
        // failed upload.
        assertTrue(text.indexOf("IllegalStateException: first") < text.indexOf("IllegalStateException: second"));
    }
}
