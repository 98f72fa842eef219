/*
 * Keeps one manager that fetches update metadata and firmware images, checks them, and stores them
 * in the app's private firmware folder. Metadata comes either from a JSON file in a shared
 * external-storage folder or from a fixed web address. Once it passes isValid, it is written as
 * latest.json, and loadJson reads it back into the shared updateData field. Every firmware step
 * reads that field for the file name, download URL and expected SHA-256. So loadJson must run
 * after metadata is saved and before an image is imported, downloaded, checked or loaded.
 */
package jp.co.velralio.hmp.app.model.firmware;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import timber.log.Timber;

public class FirmwareUpdateManager {

    private final Context context;
    final Gson gson = new Gson();

    /**
     * Single shared instance: null until init runs and again after release.
     */
    static FirmwareUpdateManager instance;

    /**
     * Shared folder under the external storage root, read only by the two import methods, which
     * refuse to run on API 30 and above.
     */
    static final String firmwarePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Vendor" + File.separator + "HMP" + File.separator + "firmware" + File.separator;

    /**
     * App-private folder holding latest.json and the verified firmware image.
     */
    final File firmwareDir;

    /**
     * Current metadata; only loadJson replaces it, so until then its fields keep the empty
     * defaults.
     */
    UpdateData updateData = new UpdateData();

    FirmwareUpdateManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity; a
        // failed mkdir is only logged.
        this.context = context.getApplicationContext();

        this.firmwareDir = new File(context.getFilesDir(), "firmware");
        if (!firmwareDir.exists() && !firmwareDir.mkdir()) {
            Timber.e("FirmwareUpdateManager() - error : dir is not exists.");
        }
    }

    /**
     * Returns null before init or after release.
     */
    public synchronized static FirmwareUpdateManager getInstance() {
        return instance;
    }

    public synchronized static void init(Context context) {
        // Later calls are ignored while an instance exists, whatever context they pass.
        if (FirmwareUpdateManager.instance == null) {
            FirmwareUpdateManager.instance = new FirmwareUpdateManager(context);
        }
    }

    /**
     * A following init builds a fresh instance.
     */
    public synchronized static void release() {
        if (FirmwareUpdateManager.instance != null) {
            FirmwareUpdateManager.instance.cleanup();
            FirmwareUpdateManager.instance = null;
        }
    }

    /**
     * Reads the image named by updateData from the shared folder and hands it to saveFirmware, so
     * it is stored only if its hash matches.
     */
    public synchronized boolean importFirmwareFromExternalStorage() {

        if (Build.VERSION.SDK_INT >= 30) {
            return false;
        }

        byte[] firmware = null;
        File file = new File(firmwarePath,updateData.getFileName());
        if (!file.exists()) {
            Timber.e("downloadFirmwareExternalStorage() - error : file exists() is false");
            return false;
        }

        try (FileInputStream fis = new FileInputStream(file)) {

            firmware = new byte[fis.available()];
            fis.read(firmware);

        } catch (FileNotFoundException e) {
            Timber.e(e,"downloadFirmwareExternalStorage() - error : FileNotFoundException");
            return false;
        } catch (IOException e) {
            Timber.e(e,"downloadFirmwareExternalStorage() - error : IOException");
            return false;
        }

        return saveFirmware(firmware);
    }

    /**
     * Downloads the whole image from updateData's URL into memory, then verifies and stores it via
     * saveFirmware. A non-200 response or any IOException gives false, and the connection is
     * disconnected in finally either way.
     */
    public synchronized boolean downloadFirmwareFromInternet(){
        HttpURLConnection connection = null;
        try {
            //HTTP通信
            URL url = new URL(updateData.getUrl());
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);

            //通信の接続
            connection.connect();

            //通信の取得
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Timber.e("downloadFirmwareInternet() - error : connection failed.");
                return false;
            }

            try (InputStream is = connection.getInputStream(); ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                final byte[] buffer = new byte[256];
                int readSize;
                // Copies in 256-byte chunks until read returns -1; only the bytes actually read
                // are written.
                while (true) {
                    readSize = is.read(buffer, 0, buffer.length);
                    if (readSize == -1) {
                        break;
                    } else {
                        os.write(buffer, 0, readSize);
                    }
                }
                // The return closes both streams first, then finally disconnects.
                return saveFirmware(os.toByteArray());
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return false;
    }

    /**
     * Picks a metadata JSON from the shared folder, validates it and saves it as latest.json.
     */
    public synchronized boolean importJsonFromExternalStorage() {

        if (Build.VERSION.SDK_INT >= 30) {
            return false;
        }

        UpdateData updateData_temp;
        String fileName = "";

        // listFiles returns null when the folder is missing or cannot be listed.
        File[] FileList = new File(firmwarePath).listFiles();
        if (FileList == null) {
            Timber.e("downloadJsonExternalStorage() - error : files is null");
            return false;
        }

        // The loop keeps overwriting fileName, so with several .json files the last one in
        // listFiles order wins, and that order is unspecified.
        for (File file : FileList){
            if (file.isFile() && file.getName().endsWith(".json")) {
                fileName = file.getName();
            }
        }
        if(fileName.equals("")) {
            Timber.e("downloadJsonExternalStorage() - error : not FileName");
            return false;
        }

        try (FileInputStream fis = new FileInputStream(new File(firmwarePath,fileName))) {

            byte[] jsonBytes = new byte[fis.available()];
            fis.read(jsonBytes);
            // Decoded with the platform default charset, whereas the download path decodes as
            // UTF-8.
            String jsonStr = new String(jsonBytes);
            updateData_temp = gson.fromJson(jsonStr, UpdateData.class);
            // Gson returns null for empty input; isValid additionally requires all four fields.
            if (updateData_temp == null || !updateData_temp.isValid()) {
                Timber.e("downloadJsonExternalStorage() - error : isValidate() is false");
                return false;
            }
        } catch (FileNotFoundException e) {
            Timber.e(e,"downloadJsonExternalStorage() - error : FileNotFoundException");
            return false;
        } catch (IOException e) {
            Timber.e(e,"downloadJsonExternalStorage() - error : IOException");
            return false;
        }

        // saveJson writes latest.json but does not put this data into the updateData field.
        return saveJson(updateData_temp);
    }

    /**
     * Fetches metadata from a fixed address, then reads, validates and saves it the same way as
     * the import path.
     */
    public synchronized boolean downloadJsonFromInternet() {
        HttpURLConnection connection = null;
        try {
            //HTTP通信
            URL url = new URL("https://support.vendor.example/bbv22/xml/HandyPrinter/fmp.json");
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);

            //通信の接続
            connection.connect();

            //通信の取得
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Timber.e("downloadJsonExternalStorage() - error : connection failed.");
                return false;
            }

            try (InputStream is = connection.getInputStream(); ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                final byte[] buffer = new byte[256];
                int readSize;

                while (true) {
                    readSize = is.read(buffer, 0, buffer.length);
                    if (readSize == -1) {
                        break;
                    } else {
                        os.write(buffer, 0, readSize);
                    }
                }

                String jsonStr = new String(os.toByteArray(), "UTF-8");
                UpdateData updateData_temp = gson.fromJson(jsonStr, UpdateData.class);
                if (updateData_temp == null || !updateData_temp.isValid()) {
                    Timber.e("downloadJsonExternalStorage() - error : isValidate() is false");
                    return false;
                }
                return saveJson(updateData_temp);
            }

        } catch (IOException e) {
            Timber.e("downloadJsonInternet() IOException");
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return false;
    }

    /**
     * Checks only that a file with the current name exists; its hash is not rechecked here.
     */
    public synchronized boolean isFirmwareDownloaded() {

        String fileName = updateData.getFileName();
        return new File(firmwareDir, fileName).exists();
    }

    /**
     * Returns the stored image bytes, or null when the file is missing or unreadable.
     */
    public synchronized byte[] loadFirmware() {

        try (FileInputStream fis = new FileInputStream(new File(firmwareDir,updateData.getFileName()))) {

            byte[] firmware = new byte[fis.available()];
            fis.read(firmware);

            return firmware;
        } catch (FileNotFoundException e) {
            Timber.e(e,"loadFirmware() - error : FileNotFoundException");
            return null;
        } catch (IOException e) {
            Timber.e(e,"loadFirmware() - error : IOException");
            return null;
        }
    }

    /**
     * Parses latest.json into the updateData field and returns it. When the file is missing or
     * unreadable, it returns null and leaves the field unchanged. An empty file makes Gson return
     * null, which is then stored in the field.
     */
    public synchronized UpdateData loadJson() {

        try (FileInputStream fis = new FileInputStream(new File(firmwareDir, "latest.json"))) {

            byte[] jsonBytes = new byte[fis.available()];
            fis.read(jsonBytes);
            String jsonStr = new String(jsonBytes);
            updateData = gson.fromJson(jsonStr, UpdateData.class);
            return updateData;
        } catch (FileNotFoundException e) {
            Timber.e(e,"loadJson() - error : FileNotFoundException");
            return null;
        } catch (IOException e) {
            Timber.e(e,"loadJson() - error : IOException");
            return null;
        }
    }

    /**
     * Empty body; release calls it just before dropping the instance.
     */
    public void cleanup() {}

    /**
     * Accepts the bytes only if their SHA-256 equals updateData's hash, then writes them under
     * updateData's file name.
     */
    synchronized boolean saveFirmware(byte[] firmware) {

        if(firmware == null) {
            Timber.e("saveFirmware() - error : firmware is null.");
            return false;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(firmware);
            byte[] sha256digest = md.digest();

            // Each byte is masked to 0–255 and printed as two lowercase hex digits, so a 32-byte
            // digest becomes 64 characters. For example, byte -1 becomes 255, which prints as
            // "ff". The equals check is case-sensitive, so the metadata hash must be lowercase.
            StringBuilder builder = new StringBuilder(sha256digest.length * 2);
            for(byte b : sha256digest)
                builder.append(String.format("%02x", b & 0xff));

            if(!builder.toString().equals(updateData.getSha256())) {
                Timber.e("saveFirmware() - error : firmware is invalid.");
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        // An existing file with the same name is overwritten.
        try (FileOutputStream fos = new FileOutputStream(new File(firmwareDir, updateData.getFileName()))) {

            fos.write(firmware);
        } catch (IOException e) {
            Timber.e(e,"saveFirmware() - error : failed write. [IOException]");
            return false;
        }
        return true;
    }

    /**
     * Writes the given metadata as latest.json after removing the image that belongs to a
     * different previous version. Calling loadJson here sets the updateData field to the previous
     * metadata, not to the argument.
     */
    synchronized boolean saveJson(UpdateData updateData) {

        if(updateData == null) {
            Timber.e("saveJson() - error : updateData is null.");
            return false;
        }

        UpdateData oldUpdateData = loadJson();
        if (oldUpdateData != null) {
            // For example, old "1.0" and new "1.1" deletes the old image, while "1.1" and "1.1"
            // keeps it. The result of delete is ignored.
            if (!oldUpdateData.getVersion().equals(updateData.getVersion()))
                new File(firmwareDir, oldUpdateData.getFileName()).delete();
        }

        try (FileOutputStream fos = new FileOutputStream(new File(firmwareDir,"latest.json"))) {

            // Serialized with the @SerializedName keys, so loadJson and isValid read it back the
            // same way.
            fos.write(gson.toJson(updateData).getBytes());
        } catch (IOException e) {
            Timber.e(e,"saveJson() - error : failed write. [IOException]");
            return false;
        }
        return true;
    }
}
