/*
 * Runs a Recognizer for a client that talks to it only through Messenger messages. A client binds
 * and sends MSG_START with a replyTo messenger and, optionally, a HashMap that holds the context,
 * content resolver and package manager. The service stores these, builds a recognizer and answers
 * MSG_START_FINISHED. MSG_RECOGNIZE_START starts recognition, and the recognizer's listener sends
 * results back as MSG_RECOGNIZE_FINISHED or errors back as MSG_RECOGNIZE_ERROR. All incoming
 * messages are handled on the main looper. MSG_START has to come first, because replies are
 * dropped while no replyTo messenger is stored.
 */
package jp.co.velralio.hmp.app.view.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velralio.hmp.app.model.recognize.Recognizer;

public class RecognizeService extends Service {
    /**
     * メッセージの種類：開始
     */
    static final int MSG_START = 0;

    /**
     * メッセージの種類：文字認識開始
     */
    static final int MSG_RECOGNIZE_START = 1;

    /**
     * メッセージの種類：文字認識中断
     */
    static final int MSG_RECOGNIZE_STOP = 2;

    /**
     * メッセージの種類：開始完了
     */
    static final int MSG_START_FINISHED = 3;

    /**
     * メッセージの種類：文字認識完了
     */
    static final int MSG_RECOGNIZE_FINISHED = 4;

    /**
     * メッセージの種類：文字認識エラー
     */
    static final int MSG_RECOGNIZE_ERROR = 5;

    /**
     * キー：エラー番号
     */
    static final String ERROR = "ERROR";

    /**
     * キー：認識結果
     */
    static final String RESULT = "RESULT";

    /**
     * キー：コンテキスト
     */
    static final String CONTEXT = "CONTEXT";

    /**
     * キー：コンテントリゾルバ
     */
    static final String CONTENT_RESOLVER = "CONTENT_RESOLVER";

    /**
     * キー：パッケージマネージャ
     */
    static final String PACKAGE_MANAGER = "PACKAGE_MANAGER";

    /**
     * 認識器
     */
    private Recognizer recognizer = null;

    /**
     * 応答用のメッセンジャー
     */
    private Messenger replyMessenger;

    /**
     * 受信用のメッセンジャー
     */
    private final Messenger incomingMessenger = new Messenger(new IncomingHandler(this));

    /**
     * 文字認識に使用するAndroidコンポーネント
     */
    private Context context;
    private ContentResolver contentResolver;
    private PackageManager packageManager;

    /**
     * メインスレッドのハンドラー
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // Clients get the binder of the incoming messenger, so every message they send lands in
        // IncomingHandler.
        return incomingMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Releases any live recognizer when the service ends, so recognition does not outlive the
        // service.
        if (recognizer != null) {
            recognizer.destroyRecognizer();
            recognizer = null;
        }
        super.onDestroy();
    }

    /**
     * 認識器を作成します。
     *
     * @param context コンテキスト
     * @param contentResolver コンテントリゾルバ
     * @param packageManager パッケージマネージャ
     * @return 認識器
     */
    private Recognizer createRecognizer(Context context, ContentResolver contentResolver, PackageManager packageManager) {
        return new Recognizer(context, contentResolver, packageManager, new Recognizer.RecognizeResultListener() {
            @Override
            public void onResults(ArrayList results) {
                // Success uses info -1, so the ERROR key holds -1 next to the result list.
                sendMessage(MSG_RECOGNIZE_FINISHED, -1, results);
            }

            @Override
            public void onError(int error) {
                // The error code travels in the ERROR key, and RESULT is null.
                sendMessage(MSG_RECOGNIZE_ERROR, error, null);
            }
        });
    }

    /**
     * メッセージを送信します。
     *
     * @param what メッセージの種類
     * @param info 追加情報
     * @param results 認識結果
     */
    private void sendMessage(int what, int info, ArrayList results) {
        // Every reply carries both keys: ERROR holds info (-1 when there is no error) and RESULT
        // holds the list or null.
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putInt(ERROR, info);
        bundle.putParcelableArrayList(RESULT, results);
        message.setData(bundle);

        // Before a client has registered a replyTo messenger, replies are dropped without notice.
        if (replyMessenger != null) {
            try {
                replyMessenger.send(message);
            } catch (RemoteException e) {
                // A RemoteException, raised when the client's handler no longer exists, is only
                // printed and not passed on.
                e.printStackTrace();
            }
        }
    }

    /**
     * 受信するハンドラーです。
     */
    private static class IncomingHandler extends Handler {
        /**
         * The service is held weakly, so the handler that the messenger keeps does not keep the
         * service itself reachable.
         */
        private WeakReference<RecognizeService> serviceRef;

        IncomingHandler(RecognizeService service) {
            // Tied to the main looper, so messages are processed one at a time on the main thread,
            // in the order they arrive.
            super(Looper.getMainLooper());
            serviceRef = new WeakReference<RecognizeService>(service);
        }

        @Override
        public void handleMessage(Message message) {
            RecognizeService service = serviceRef.get();

            switch (message.what) {
                case MSG_START:
                    // replyTo is stored even when obj is not a HashMap, so a MSG_START with no
                    // components still registers the client for replies.
                    service.replyMessenger = message.replyTo;
                    // Components are replaced only when a HashMap is supplied; otherwise the
                    // earlier values stay and no new recognizer is built.
                    if (message.obj instanceof HashMap) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> map = (HashMap<String, Object>) message.obj;
                        service.context = (Context) map.get(CONTEXT);
                        service.contentResolver = (ContentResolver) map.get(CONTENT_RESOLVER);
                        service.packageManager = (PackageManager) map.get(PACKAGE_MANAGER);

                        // 認識器を作成
                        if (service.recognizer != null) {
                            // A recognizer from an earlier MSG_START is destroyed before it is
                            // replaced, so two are never left running.
                            service.recognizer.destroyRecognizer();
                        }
                        service.recognizer = service.createRecognizer(service.context, service.contentResolver, service.packageManager);
                    }
                    // The start confirmation is sent whether or not components came with the
                    // message.
                    service.sendMessage(MSG_START_FINISHED, -1, null);
                    break;

                case MSG_RECOGNIZE_START:
                    // A recognizer is created on demand from whatever components are stored; if
                    // MSG_START never supplied them, all three are null here.
                    if (service.recognizer == null) {
                        service.recognizer = service.createRecognizer(service.context, service.contentResolver, service.packageManager);
                    }

                    // 文字認識開始
                    service.recognizer.startRecognition();
                    break;

                case MSG_RECOGNIZE_STOP:
                    // Stop releases the current recognizer through destroyRecognizer; if none
                    // exists the message does nothing, as do unknown message types.
                    if (service.recognizer != null) {
                        service.recognizer.destroyRecognizer();
                    }
                    break;
            }
        }
    }
}
