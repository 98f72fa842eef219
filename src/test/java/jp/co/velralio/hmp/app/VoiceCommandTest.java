package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.velralio.hmp.app.model.address.TemplateAddressData;
import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.dialog.PrinterConnectedDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.dialog.RecognitionDeviceErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.RecognitionNetworkErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.RecognitionNoDataFoundErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.SpeechRecognitionDialog;
import jp.co.velralio.hmp.app.view.fragment.QRCodeStartFragment;
import jp.co.velralio.hmp.app.view.fragment.TemplateAddressStartFragment;
import jp.co.velralio.hmp.app.view.fragment.TextStartFragment;
import jp.co.velralio.hmp.app.view.service.RecognizeService;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/**
 * Voice-command printing: the recognizer button, its guidance, the microphone permission, the
 * spoken words (fed to Robolectric's SpeechRecognizer), the search and the print on the stand-in.
 */
public class VoiceCommandTest extends PrintJobTest {

    /** Held as the system holds a running service (the service's handler holds it weakly). */
    private RecognizeService service;

    /** The device's speech service, named by the settings, and the app's own bound service. */
    @Before
    public void installSpeechService() {
        ComponentName speech = new ComponentName("com.example.speech", "com.example.speech.Service");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(speech);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(speech,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        Settings.Secure.putString(activity.getContentResolver(), "voice_recognition_service",
                speech.flattenToString());
        service = Robolectric.buildService(RecognizeService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, RecognizeService.class), service.onBind(null));
    }

    /** Taps the recognizer button and its guidance's OK; grants the microphone when asked. */
    private ShadowSpeechRecognizer listen() throws Exception {
        tapMenu(R.id.recognizer_button);
        tapDialog(R.id.ok_button);
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            idle(100);
        }
        return ready();
    }

    /** The recognizer the app listens with, once it reports it is ready for speech. */
    private ShadowSpeechRecognizer ready() throws Exception {
        assertEquals(SpeechRecognitionDialog.class, dialog().getClass());
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(10, recognizer.getLastRecognizerIntent().getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        recognizer.triggerOnReadyForSpeech(new Bundle());
        return recognizer;
    }

    private static Bundle spoken(String... words) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return bundle;
    }

    /** Speaks {@code words} and waits for the print (see waitForPrint). */
    private void printBySpeech(ShadowSpeechRecognizer recognizer, Class<?> back, int pages, String... words)
            throws Throwable {
        waitForPrint(() -> recognizer.triggerOnResults(spoken(words)), back, pages);
    }

    /**
     * Runs {@code action} and waits, frames paused as PrintJobTest's print does, until the print
     * screen has handed back to a {@code back} screen with {@code pages} pages at the stand-in.
     */
    private void waitForPrint(ThrowingRunnable action, Class<?> back, int pages) throws Throwable {
        ShadowChoreographer.setPaused(true);
        action.run();
        for (int i = 0; i < 1000 && !(back.isInstance(screen()) && printer.pages().size() == pages); i++) {
            idle(20);
            Thread.sleep(5);
        }
        ShadowChoreographer.setPaused(false);
        idle(300);
        assertEquals(back, screen().getClass());
        assertEquals(pages, printer.pages().size());
    }

    /** The QR code on a printed page, or null where there is none. */
    private static String qrCode(PrinterStandIn.Page page) throws Exception {
        int[] pixels = new int[page.width * page.height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = page.ink(i % page.width, i / page.width) ? 0xff000000 : 0xffffffff;
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(page.width, page.height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Test
    public void spokenTitlePrintsTheSavedTextBeforeAQrCodeOfTheSameTitleOnceAPrinterIsConnected()
            throws Throwable {
        passFirstRun();
        TextManager.getInstance().saveData(new TextData("Hello", "<font style=\"font-size:32px\">Hello</font>",
                FrameSize.A4_SEF, 0, false, "Hello"), null);
        QRCodeManager.getInstance().saveData(new QRCodeData("Hello", "https://example.com/qr",
                Qrcode.Level.M, Qrcode.Ratio.NORMAL, false), null);
        listen().triggerOnResults(spoken("good morning", "hello"));
        idle(100);
        // no printer yet: the user picks the paired one, and the print goes on
        assertEquals(PrinterSelectDialog.class, dialog().getClass());
        tapDialog(R.id.paired_button);
        tapDialogListItem(R.id.paired_printer_list, 0);
        waitForDialog(PrinterConnectedDialog.class);
        waitForPrint(() -> tapDialog(R.id.ok_button), TextStartFragment.class, 1);
        assertNull(qrCode(printer.pages().get(0)));
        assertTrue(printer.pages().get(0).inkCount() > 1000);
        // back on the text list, the app listens for the next title
        assertEquals(SpeechRecognitionDialog.class, dialog().getClass());
    }

    @Test
    public void spokenTitlesPrintAQrCodeThenAnAddress() throws Throwable {
        passFirstRun();
        connectPrinter();
        QRCodeManager.getInstance().saveData(new QRCodeData("\u30b7\u30e7\u30c3\u30d7", "https://example.com/shop",
                Qrcode.Level.M, Qrcode.Ratio.NORMAL, false), null);
        TemplateAddressManager.getInstance().saveTemplate(new TemplateAddressData("1000001",
                "1-1 Chiyoda, Tokyo", "Taro Yamada", null, 0, 0, 0, "Mr.", false, null),
                null, "Home_&0%1;2;&2%1;0;0_0");
        // heard in hiragana, found as the katakana title
        printBySpeech(listen(), QRCodeStartFragment.class, 1, "\u3057\u3087\u3063\u3077");
        assertEquals("https://example.com/shop", qrCode(printer.pages().get(0)));
        // back on the QR code list the app listens again: postal code, address and name follow
        printBySpeech(ready(), TemplateAddressStartFragment.class, 4, "home");
        for (PrinterStandIn.Page page : printer.pages().subList(1, 4)) {
            assertTrue(page.inkCount() > 500);
        }
    }

    @Test
    public void noMatchAndRecognizerErrorsShowTheirDialogs() throws Exception {
        passFirstRun();
        connectPrinter();
        listen().triggerOnResults(spoken("nothing saved"));
        idle(100);
        assertEquals(RecognitionNoDataFoundErrorDialog.class, dialog().getClass());
        idle(3000);
        // the notice closes by itself and the app listens again; a network error ends it
        ready().triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        idle(100);
        assertEquals(RecognitionNetworkErrorDialog.class, dialog().getClass());
        tapDialog(R.id.ok_button);
        // audio errors are retried twice; the third shows the device error
        ShadowSpeechRecognizer recognizer = listen();
        for (int i = 0; i < 3; i++) {
            recognizer = i == 0 ? recognizer : ready();
            recognizer.triggerOnError(SpeechRecognizer.ERROR_AUDIO);
            idle(100);
        }
        assertEquals(RecognitionDeviceErrorDialog.class, dialog().getClass());
        assertEquals(0, printer.pages().size());
    }
}
