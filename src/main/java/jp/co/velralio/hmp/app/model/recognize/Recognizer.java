/*
 * Wraps Android's SpeechRecognizer so that a caller can start listening sessions and get one list
 * of candidate texts or one error code per session through RecognizeResultListener. The
 * constructor picks a recognition service with createRecognizer, which also builds the recognition
 * Intent, and then attaches MyRecognitionListener. startRecognition first rebuilds the recognizer
 * when restartPending is set, which happens after destroyRecognizer or after a forwarded error,
 * and then starts listening with the stored intent. The listener callbacks share restartPending
 * and acceptingResults with startRecognition, so duplicate callbacks are dropped.
 */
package jp.co.velralio.hmp.app.model.recognize;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 音声認識を行います.
 */
public class Recognizer {

    /**
     * Stays null when createRecognizer fails. startListening then only logs.
     */
    private SpeechRecognizer recognizer;
    /**
     * Built only by createRecognizer when it creates a new recognizer. recreateRecognizer reuses
     * it unchanged.
     */
    private Intent intent;
    private Context context;
    private ContentResolver resolver;
    private PackageManager packageManager;
    /**
     * Explicit service to bind when the configured service is not among the installed ones. Null
     * means the system default recognizer, and recreateRecognizer reuses the same choice.
     */
    private ComponentName componentName = null;

    /**
     * Set by destroyRecognizer and by the first error of a session. It tells startRecognition to
     * build a fresh recognizer before listening.
     */
    private boolean restartPending = false;
    /**
     * Cleared by the first result or error and set again by startRecognition and onReadyForSpeech,
     * so at most one result or error reaches resultListener per listening session.
     */
    private boolean acceptingResults = true;

    /**
     * 音声認識結果の通知リスナ
     */
    public interface RecognizeResultListener {
        /**
         * Receives the RESULTS_RECOGNITION string list from the results bundle.
         */
        void onResults(ArrayList text);

        /**
         * Gets a SpeechRecognizer ERROR_ code, including ERROR_NO_MATCH when a results bundle
         * carries no list.
         */
        void onError(int errorCode);
    }

    private RecognizeResultListener resultListener;

    /**
     * Recognize Class constructor
     *
     * @param resolver ContentResolver
     */
    public Recognizer(Context context, ContentResolver resolver,
                      PackageManager packageManager, RecognizeResultListener listener) {
        intent = null;
        this.context = context;
        this.resolver = resolver;
        this.packageManager = packageManager;
        this.resultListener = listener;
        // If creation fails, no listener is attached and intent stays null, so startListening only
        // logs, even after a later recreateRecognizer.
        if (createRecognizer()) {
            recognizer.setRecognitionListener(new MyRecognitionListener());
        }
    }

    /**
     * 音声認識を開始する.
     */
    private void startListening() {
        if (recognizer != null && intent != null) {
            recognizer.startListening(intent);
        } else {
            Timber.d("doSpeechRecognition() - error: speechRecognizer is null.");
        }
    }

    /**
     * 端末の言語設定を取得する.
     *
     * @return 言語設定
     */
    private String getRecognitionLocale() {
        // Only "ja" maps to ja_JP. Every other language maps to en_US, for example a French
        // default locale with language "fr" gives "en_US".
        String lang = Locale.getDefault().getLanguage();
        switch (lang) {
            case "ja":
                lang = Locale.JAPAN.toString();
                break;

            case "en":
                lang = Locale.US.toString();
                break;

            default:
                lang = Locale.US.toString();
                break;
        }
        return lang;
    }

    /**
     * 音声認識オブジェクトを作成する.
     *
     * @return true: 作成に成功, false: 作成に失敗
     */
    private boolean createRecognizer() {
        // Returns false and leaves recognizer null when no service is installed, or when the
        // configured service setting is empty or cannot be parsed.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            Timber.d("No recognition services installed");
            return false;
        }

        // An existing recognizer is kept, and the intent is not rebuilt.
        if (recognizer != null) {
            return true;
        }

        // The secure setting holds the user's chosen recognition service as a flattened
        // "package/class" component string.
        String serviceName = Settings.Secure.getString(
                resolver,
                "voice_recognition_service"
        );
        Timber.d("voice_recognition_service : " + serviceName);

        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }

        ComponentName serviceComponent = ComponentName.unflattenFromString(serviceName);
        if (serviceComponent == null) {
            Timber.d("voice_recognition_service component == null");
            return false;
        }
        Timber.d("serviceComponent : " + serviceComponent.toShortString());

        Intent intent = new Intent(RecognitionService.SERVICE_INTERFACE);
        // Lists every installed RecognitionService implementation.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(
                intent, PackageManager.MATCH_ALL);
        if (resolveInfos != null && resolveInfos.size() != 0) {
            // 設定中のサービスが見つかった場合は既定のサービスで作成する
            boolean matched = false;
            for (ResolveInfo ri : resolveInfos) {
                Timber.d("\t" + ri.loadLabel(packageManager) + ": " + ri.serviceInfo.packageName
                        + "/" + ri.serviceInfo.name);
                // Services are matched by package only. On a match the default recognizer is used.
                // Otherwise componentName ends as the last service checked; for example, with
                // services A and B installed and C configured, B is bound.
                if (ri.serviceInfo.packageName.equals(serviceComponent.getPackageName())) {
                    componentName = null;
                    recognizer = SpeechRecognizer.createSpeechRecognizer(context);
                    matched = true;
                    break;
                } else {
                    componentName = new ComponentName(ri.serviceInfo.packageName,
                            ri.serviceInfo.name);
                }
            }
            if (!matched) {
                recognizer = SpeechRecognizer.createSpeechRecognizer(context, componentName);
            }
        } else {
            // With no services listed, componentName keeps its prior value, which is null on the
            // first call, so the default recognizer is requested.
            recognizer = SpeechRecognizer.createSpeechRecognizer(context, componentName);
        }

        this.intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        this.intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        this.intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        this.intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                getRecognitionLocale());
        // Asks for free-form dictation, up to 10 candidate texts, in the language from
        // getRecognitionLocale.
        this.intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        return true;
    }

    /**
     * 音声認識オブジェクトを作成しなおす.
     */
    private void recreateRecognizer() {
        // Also sets restartPending, which startRecognition clears after this returns.
        destroyRecognizer();
        if (componentName == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        } else {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context, componentName);
        }
        // A new SpeechRecognizer has no listener, so callbacks would be lost without this.
        recognizer.setRecognitionListener(new MyRecognitionListener());
    }

    /**
     * 音声認識を開始する.
     * 前回の処理でエラーが発生している場合は、音声認識オブジェクトを作成しなおす.
     */
    public void startRecognition() {
        // Rebuilding here rather than in onError keeps the recognizer's destroy and create out of
        // its own callback.
        if (restartPending) {
            recreateRecognizer();
            restartPending = false;
        }
        // A new session: its first result or error is forwarded again.
        acceptingResults = true;
        startListening();
    }

    /**
     * 音声認識オブジェクトを破棄する.
     */
    public void destroyRecognizer() {
        restartPending = true;
        if (recognizer != null) {
            recognizer.destroy();
        }
    }

    private class MyRecognitionListener implements RecognitionListener {
        @Override
        public void onBeginningOfSpeech() {
            Timber.d("onBeginningOfSpeech");
        }

        @Override
        public void onBufferReceived(byte[] arg0) {
            Timber.d("onBufferReceived");
        }

        @Override
        public void onEndOfSpeech() {
            Timber.d("onEndOfSpeech");
        }

        @Override
        public void onError(int errorCode) {
            Timber.d("onError " + errorCode);
            // Only the first error of a session is forwarded, and only if no result was delivered.
            // Later ones are dropped until startRecognition rebuilds.
            if (!restartPending) {
                // Later errors are ignored from here on, and the next startRecognition rebuilds
                // the recognizer.
                restartPending = true;
                if (acceptingResults) {
                    acceptingResults = false;
                    resultListener.onError(errorCode);
                }
            }
        }

        @Override
        public void onEvent(int arg0, Bundle arg1) {
            Timber.d("onEvent");
        }

        @Override
        public void onPartialResults(Bundle arg0) {
            Timber.d("onPartialResults");
        }

        @Override
        public void onReadyForSpeech(Bundle arg0) {
            Timber.d("onReadyForSpeech");
            // Re-enables forwarding whenever the service reports readiness, even without a new
            // startRecognition.
            acceptingResults = true;
        }

        @Override
        public void onResults(Bundle bundle) {
            if (acceptingResults) {
                acceptingResults = false;
                // The list holds the candidate transcriptions, at most the EXTRA_MAX_RESULTS count
                // set in the intent.
                ArrayList<String> textList = bundle
                        .getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
                if (textList != null) {
                    resultListener.onResults(textList);
                } else {
                    // report "no match" when there are no results
                    resultListener.onError(android.speech.SpeechRecognizer.ERROR_NO_MATCH);
                }
            }
        }

        @Override
        public void onRmsChanged(float arg0) {
            Timber.d("onRmsChanged");
        }
    }
}
