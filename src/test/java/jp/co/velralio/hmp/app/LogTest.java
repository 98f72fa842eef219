package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;

import org.acra.ACRA;
import org.acra.sender.SenderService;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/** The app's daily log file and its crash files. */
public class LogTest extends AppTest {

    @Test
    public void runningAppWritesTheDailyLogAndACrashFile() throws Exception {
        passFirstRun();
        tapMenu(R.id.menu_help);
        File log = new File(activity.getFilesDir(), "log/" + DateFormat.format("yyyyMMdd", Calendar.getInstance()) + ".log");
        String lines = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(lines, lines.contains("LOG OUTPUT START ["));
        // level, time, tag, message and the caller, one line each
        assertTrue(lines, lines.matches("(?s).*\nI \\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} HMP:PrinterManager "
                + "setMode\\(\\) - info : mode change\\. \\[INITIAL>AUTO\\] \\[at [^\\]]+\\(PrinterManager\\.java:\\d+\\)\\]\n.*"));

        // ACRA keeps the first run's application in its statics for the JVM's life (a device starts
        // it once a process): start it for this run's application, as LogManager.init does
        for (String name : new String[] {"mApplication", "configProxy", "errorReporterSingleton"}) {
            Field field = ACRA.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        ACRA.init(activity.getApplication());
        // ACRA records a crash and starts its sender service, which the system runs as declared
        ACRA.getErrorReporter().handleException(new IllegalStateException("the crash of this run"));
        Intent send = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(SenderService.class.getName(), send.getComponent().getClassName());
        assertNotNull(activity.getPackageManager().resolveService(send, 0));
        Robolectric.buildService(SenderService.class, send).create().startCommand(0, 1);
        File crashes = new File(activity.getFilesDir(), "crash");
        for (int i = 0; i < 100 && crashes.list() == null; i++) {
            Thread.sleep(50);
        }
        File[] files = crashes.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{4}-\\d{4}-\\d{6}\\.crash"));
        String report = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("java.lang.IllegalStateException: the crash of this run"));
    }
}
