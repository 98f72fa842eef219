/*
 * Drives a voice-command loop over the bound RecognizeService: it sends start and stop requests by
 * Messenger and handles the service's replies on the main thread. Each reply either resets the
 * session, finishes it after a print, or starts the next listening round, so listening repeats
 * until a match prints or an error limit is reached. Recognised phrases go through DataSearcher,
 * with a katakana-converted retry, and a match is handed to PrintOperation; a pending printer
 * dialog is resumed through resumePrint. Muting of the music stream is static, shared by all
 * instances, and undone by unmuteAudio or reset.
 */
package jp.co.velralio.hmp.app.model.recognize;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.app.view.dialog.RecognitionDeviceErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.RecognitionNetworkErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.RecognitionNoDataFoundErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.SpeechRecognitionDialog;
import jp.co.velralio.hmp.app.view.service.RecognizeService;

import timber.log.Timber;

/**
 * Class to manage operate of RecognizeService.
 */
public class RecognizeOperation {

    private Activity activity;
    private Context context = null;
    private ContentResolver contentResolver;
    private PackageManager packageManager;
    private SpeechRecognitionDialog dialog;
    private Messenger serviceMessenger;
    private Messenger replyMessenger;
    /**
     * Set only when the service reports it is ready; startListening does nothing until then.
     */
    private boolean speechReady = false;
    /**
     * Read by isRunning; set by startListening and stopRecognition and cleared only by reset.
     */
    private boolean running = false;
    private boolean bound = false;
    private PrintOperation printOperation;

    /**
     * Consecutive-error counters: each error kind clears the others, and a result or ready signal
     * clears all three.
     */
    private int deviceErrorCount = 0;
    private int networkErrorCount = 0;
    private int noMatchCount = 0;
    /**
     * Static, so one mute covers all instances; it blocks a second mute and limits unmute to a
     * stream this class muted.
     */
    private static boolean muted = false;	// if muting, set true.
    private static AudioManager audioManager = null;

    /**
     * Binds the service at once, so the reply messenger is created first; replies arrive on the
     * main looper.
     */
    public RecognizeOperation(Activity mainActivity, Context mainContext) {

        this.activity = mainActivity;
        this.context = mainContext;
        this.contentResolver = this.activity.getContentResolver();
        this.packageManager = this.activity.getPackageManager();
        Handler replyHandler = createHandler();
        this.replyMessenger = new Messenger(replyHandler);
        if (audioManager == null) {
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        }
        bindService();
    }

    private void bindService() {
        Intent intent = new Intent(this.activity, RecognizeService.class);
        this.activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        this.bound = true;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Timber.d("onServiceConnected");
            if (context != null && contentResolver != null
                    && packageManager != null) {
                // what 0 registers replyMessenger as the reply target and passes context, content
                // resolver and package manager in obj. A HashMap in obj can only be delivered
                // within the same process, so this relies on the service running locally.
                serviceMessenger = new Messenger(service);
                Message serviceMessage = new Message();
                serviceMessage.what = 0;
                serviceMessage.replyTo = replyMessenger;
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("CONTEXT", context);
                hashMap.put("CONTENT_RESOLVER", contentResolver);
                hashMap.put("PACKAGE_MANAGER", packageManager);
                serviceMessage.obj = hashMap;
                sendToService(serviceMessage);
            } else {
                Timber.e("onServiceConnected() - error: mContext or mContentResolver or mPackageManager is null.");
                return;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("onServiceDisconnected");
            // Clearing the messenger makes sendToService drop requests and makes the next
            // startListening bind again.
            serviceMessenger = null;
        }
    };

    private Handler createHandler() {
        return new Handler(Looper.getMainLooper(), message -> handleMessage(message));
    }

    /**
     * Every message ends in one of three outcomes: reset the session, stop after a print, or start
     * listening again. Messages with no matching case, and the ready signal, also lead to a new
     * listening round.
     */
    private boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();

        boolean reset = false;
        boolean recognitionFinished = false;
        switch (msg.what) {
        case 5:
            // recognition error.
            reset = handleErrorCode(bundle.getInt("ERROR"));
            break;
        case 6:
            reset = true;
            break;
        case 4:
            // recognition results.
            this.deviceErrorCount = 0;
            this.networkErrorCount = 0;
            this.noMatchCount = 0;

            ArrayList result;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                result = bundle.getParcelableArrayList("RESULT", String.class); 
            }else{
                result =bundle.getParcelableArrayList("RESULT"); 
            }
            // An empty result list restarts listening without counting as a no-match.
            if (result == null || result.size() == 0) {
                Timber.w("handleMessage() - warning: ERROR_NO_MATCH");
                break;
            }
            DataSearcher searchInstance = new DataSearcher();
            LinkedHashMap<String, String> searchResult = searchInstance.search(result);
            if (searchResult == null || searchResult.isEmpty()) {
                // The second search uses only phrases that change when hiragana becomes katakana;
                // if none change, it is skipped.
                ArrayList<String > katakanaList = collectKatakanaVariants(result);
                if (katakanaList != null && katakanaList.size() != 0) {
                    searchResult = searchInstance.search(katakanaList);
                }
            }
            if (searchResult == null || searchResult.isEmpty()) {
                // The dialog does not end the session; control falls through to a new listening
                // round.
                RecognitionNoDataFoundErrorDialog.show();    //data not found error.
                break;
            }
            // print also returns true when it opened a printer dialog, so recognition stops and
            // resumePrint takes over; false resets the session.
            if (printResult(searchResult)) {
                recognitionFinished = true;
            } else {
                reset = true;
            }
            break;
        case 3:
            // the service is ready to listen.
            this.speechReady = true;
            this.deviceErrorCount = 0;
            this.networkErrorCount = 0;
            this.noMatchCount = 0;
            break;
        default:
            break;
        }
        if (reset) {
            reset();
        } else {
            if (recognitionFinished) {
                stopRecognition();
            } else {
                startListening();
            }
        }
        return true;
    }

    private void muteAudio() {
        // Muting only once keeps unmuteAudio from restoring a stream this class did not mute.
        if ((audioManager != null) && (muted == false)) {
            // Mute audio.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            muted = true;
        }
    }

    /**
     * Keeps running set while the session's print goes on; only reset clears it.
     */
    private void stopRecognition() {
        // The stop request goes to the service before the local dialog is closed. The dialog is
        // dropped so the next startListening builds a fresh one.
        sendStopRequest();

        if (this.dialog != null) {
            if (this.dialog.isListening()) {
                this.dialog.stopListening();
            }
            this.dialog = null;
        }
        this.running = true;
    }

    private boolean printResult(LinkedHashMap<String, String> resultMap) {
        if (resultMap == null || resultMap.isEmpty()) {
            return false;
        }
        this.printOperation = new PrintOperation(this.activity, this.context, resultMap.get("TYPE"), resultMap.get("VALUE"));
        return this.printOperation.print(false);
    }

    /**
     * Non-String elements and empty strings are skipped; e.g. "ねこ" yields "ネコ", while "abc" is
     * left out because conversion does not change it.
     */
    private ArrayList collectKatakanaVariants(ArrayList<String> text) {
        ArrayList<String> katakanaList = new ArrayList<String>();

        for (Object str: text) {
            if (str instanceof String) {
                if (TextUtils.isEmpty(str.toString())) {
                    continue;
                }
                String sOriginal = str.toString();
                String sKatakana = toKatakana(sOriginal);
                if (!sOriginal.equalsIgnoreCase(sKatakana)) {
                    katakanaList.add(sKatakana);
                }
            }
        }
        return katakanaList;
    }

    private String toKatakana(String input) {
        String hiragana = "[\\u3041-\\u3096]";
        String value = input;
        Pattern pattern = Pattern.compile(hiragana);
        Matcher matcher = pattern.matcher(value);
        while (matcher.find()) {
            String str = matcher.group();
            // Hiragana U+3041 to U+3096 map to katakana by adding 96 (0x60), e.g. ね U+306D becomes
            // ネ U+30CD.
            String str2 = Character.toString((char)(str.charAt(0) + 96));
            // replaceFirst changes only the earliest remaining occurrence, which is the one just
            // matched because earlier ones are already converted; hiragana characters have no
            // regex meaning, so the pattern acts as a literal.
            value = value.replaceFirst(str, str2);
        }
        return value;
    }

    /**
     * Returns true when the session should reset. Network and network-timeout errors reset at
     * once; audio and client errors after 3 in a row, server errors after 3, and no-match or
     * speech timeouts after 5. Any other code clears all counters and keeps listening. E.g. two
     * audio errors then a no-match leave deviceErrorCount at 0 and noMatchCount at 1.
     */
    private boolean handleErrorCode(int errCode) {
        boolean retValue = false;
        switch (errCode) {
        case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
        case SpeechRecognizer.ERROR_NETWORK:
            this.deviceErrorCount = 0;
            this.networkErrorCount = 0;
            this.noMatchCount = 0;
            RecognitionNetworkErrorDialog.show();
            retValue = true;
            break;
        case SpeechRecognizer.ERROR_AUDIO:
        case SpeechRecognizer.ERROR_CLIENT:
            this.networkErrorCount = 0;
            this.noMatchCount = 0;
            this.deviceErrorCount++;
            if (this.deviceErrorCount >= 3) {
                RecognitionDeviceErrorDialog.show();
                retValue = true;
            }
            break;
        case SpeechRecognizer.ERROR_SERVER:
            this.deviceErrorCount = 0;
            this.noMatchCount = 0;
            this.networkErrorCount++;
            if (this.networkErrorCount >= 3) {
                RecognitionNetworkErrorDialog.show();
                retValue = true;
            }
            break;
        case SpeechRecognizer.ERROR_NO_MATCH:
        case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
            this.networkErrorCount = 0;
            this.deviceErrorCount = 0;
            this.noMatchCount++;
            if (this.noMatchCount >= 5) {
                retValue = true;
            }
            break;
        default:
            this.deviceErrorCount = 0;
            this.networkErrorCount = 0;
            this.noMatchCount = 0;
            break;
        }
        return retValue;
    }

    private void sendStartRequest() {
        Message serviceMessage = new Message();
        serviceMessage.what = 1;
        sendToService(serviceMessage);
    }

    private void sendStopRequest() {
        Message serviceMessage = new Message();
        serviceMessage.what = 2;
        sendToService(serviceMessage);
    }

    /**
     * Requests are dropped, not queued, while no service is connected.
     */
    private void sendToService(Message message) {
        if (this.serviceMessenger != null) {
            try {
                this.serviceMessenger.send(message);
            } catch (RemoteException e) {
                Timber.e("sendMessageToService() - error : " + e);
            }
        }
    }

    private void unbindService() {
        // Unbinds whenever a binding is active, whether or not the service has connected.
        if (this.activity != null && this.serviceConnection != null && this.bound) {
            this.activity.unbindService(this.serviceConnection);
            this.bound = false;
        }
    }

    public int getPrintStatus() {
        // Also 0 when no print has been attempted since construction.
        return this.printOperation != null ? this.printOperation.getStatus() : 0;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Only statuses 2 and 3 retry: after printer selection the job check runs again, and after the
     * job-cancel dialog it is skipped. A true result stops recognition again, since print may have
     * opened another dialog, and false resets.
     */
    public void resumePrint() {
        boolean checkCancel = false;
        boolean skipCheckCancel = false;
        if (this.printOperation != null) {
            switch (this.printOperation.getStatus()) {
            case 2:
                checkCancel = true;
                break;
            case 3:
                checkCancel = true;
                skipCheckCancel = true;
                break;
            default:
                break;
            }
            if (checkCancel) {
                if (this.printOperation.print(skipCheckCancel)) {
                    stopRecognition();
                } else {
                    reset();
                }
            }
        }
    }

    public void unmuteAudio() {
        if ((audioManager != null) && (muted == true)) {
            // Unmute audio.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            }else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
            muted = false;
        }
    }

    /**
     * Start SpeechRecognitionDialog and recognize audio.
     */
    public void startListening() {
        // Without a connection this only binds and returns; listening begins later from the reply
        // loop once the ready message arrives.
        if (this.serviceMessenger == null) {
            bindService();
            return;
        }
        if (!this.speechReady) {
            return;
        }
        // Audio is muted before the dialog starts and stays muted between rounds.
        muteAudio();
        // display dialog.
        if (this.dialog == null) {
            this.dialog = new SpeechRecognitionDialog();
            this.dialog.startListening();
        } else {
            if (!this.dialog.isListening()) {
                this.dialog.startListening();
            }
        }
        sendStartRequest();
        this.running = true;
    }

    /**
     * Reset parameters, unbind RecognizeService and dismiss dialog.
     */
    public void reset() {
        // Order matters: the stop request inside stopRecognition needs serviceMessenger, so it
        // runs before the messenger is cleared, and running is cleared last because
        // stopRecognition sets it. The no-match counter is left as it is here.
        unmuteAudio();
        this.deviceErrorCount = 0;
        this.networkErrorCount = 0;
        stopRecognition();
        unbindService();
        if (this.serviceMessenger != null) {
             this.serviceMessenger = null;
        }
        this.running = false;
    }
}
