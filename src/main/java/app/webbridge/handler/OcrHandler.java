/*
 * Carries one photo-OCR request from start to finish. requestCameraPermission asks for camera and
 * storage access on the UI thread; only if both are granted does it subscribe to EventBus and
 * launch the camera with request code 123. getPhoto then takes the matching ActivityResult,
 * compresses the photo with Luban and uploads it as Base64 JSON to the URL the page passed as
 * data. Success or failure is reported to the page under the tag "imageOcr" by notifyResult or
 * notifyCancelled; each removes the temporary files in photoFile and compressedFile and then
 * releases the bridge.
 */
package app.webbridge.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.sytaro.wx.application.MainApplication;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import app.permission.PermissionHelper;
import app.webbridge.ActivityResult;
import app.webbridge.JsBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OcrHandler extends BridgeHandler {
    /**
     * Set by startCamera; read by getPhoto for compression and by deleteTempFiles for cleanup.
     */
    public File photoFile;
    /**
     * Set only when Luban compression succeeds; null otherwise, which deleteTempFiles tolerates.
     */
    public File compressedFile;

    public OcrHandler(JsBridge bridge, String data) {
        super(bridge, data);
    }

    /**
     * ASYNC delivery runs this on a background thread, off the main thread. Results with another
     * request code return before unregistering, so the handler keeps listening until the code 123
     * result arrives.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getPhoto(ActivityResult result) {
        // 123 为拍照的请求码
        if (result.requestCode != 123) {
            return;
        }

        // Unregistering before any branch means a later result with code 123 cannot start a second
        // compression or upload.
        EventBus.getDefault().unregister(this);
        // A cancelled capture, or a photo file the camera never wrote, ends the flow with the
        // cancel callback.
        if (result.resultCode != Activity.RESULT_OK || photoFile == null || !photoFile.exists()) {
            notifyCancelled();
            return;
        }

        // 压缩照片后上传
        Luban.Builder builder = Luban.with(bridge.getActivity());
        builder.load(photoFile);
        // Images below this size, given in KB, are passed through without compression.
        builder.ignoreBy(100);
        // The compressed copy is written beside the original photo in the app's external cache
        // directory.
        builder.setTargetDir(photoFile.getParent());
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                compressedFile = file;
                uploadImage(compressedFile);
            }

            @Override
            public void onError(Throwable e) {
                notifyCancelled();
            }
        });
        builder.launch();
    }

    /**
     * 删除临时文件
     */
    public final void deleteTempFiles() {
        // Either file may still be null or already gone, for example compressedFile when
        // compression failed, so each is checked before deleting.
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
        }

        if (compressedFile != null && compressedFile.exists()) {
            compressedFile.delete();
        }
    }

    /**
     * 申请相机权限
     */
    public String requestCameraPermission() {
        // Called from the JavaScript bridge thread, so the permission request is moved to the UI
        // thread. The method returns "" at once, and the outcome reaches the page only through the
        // imageOcr callback.
        bridge.getActivity().runOnUiThread(() -> {
            String[] permissions = {Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionHelper.requestPermissions(bridge.getActivity(), permissions, result -> {
                // Both permissions must be granted; a partial grant is treated as cancel.
                // Registering before startCamera ensures the subscriber exists before the camera
                // result can be posted.
                if (result.getGrantedPermissionResponses().size() == permissions.length) {
                    EventBus.getDefault().register(OcrHandler.this);
                    startCamera();
                } else {
                    notifyCancelled();
                }
            });
        });
        return "";
    }

    /**
     * 编码文件成Base64
     */
    public final String encodeFileToBase64(File file) {
        String base64 = null;
        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(file);
            // available() serves as the file size for this local file, and only the bytes that
            // read actually returns are encoded. Any exception is caught, leaving null, which
            // uploadImage turns into a cancel.
            byte[] buffer = new byte[inputFile.available()];
            base64 = Base64.encodeToString(buffer, 0, inputFile.read(buffer), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    public final void uploadImage(File imageFile) {
        final String base64Image = encodeFileToBase64(imageFile);
        if (TextUtils.isEmpty(base64Image)) {
            notifyCancelled();
            return;
        }
        // The request body is JSON with the token, a fixed type "invoice" and the Base64 image,
        // POSTed to the URL held in data.
        final HashMap<String, Object> maps = new HashMap<>();
        maps.put("token", MainApplication.getInstance().getConnString());
        maps.put("type", "invoice");
        maps.put("image", base64Image);

        final String requestBody = new Gson().toJson(maps);
        final MediaType requestedFormat = MediaType.parse("text/x-markdown; charset=utf-8");
        final Request request = new Request.Builder()
                .url(data)
                .post(RequestBody.create(requestedFormat, requestBody))
                .build();
        // enqueue delivers callbacks on an OkHttp worker thread, which is why results go through
        // callbackToJsOnMainThread.
        MainApplication.getInstance().getHttpClient()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        notifyCancelled();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // A non-2xx response is closed and reported as cancelled. A successful
                        // body is read fully as text and passed to notifyResult.
                        if (response.isSuccessful()) {
                            try {
                                final String responseStr = response.body().string();
                                notifyResult(responseStr);
                            } catch (IOException e) {
                                notifyCancelled();
                                e.printStackTrace();
                            }
                        } else {
                            response.close();
                            notifyCancelled();
                        }
                    }
                });
    }

    /**
     * 取消拍照识别
     */
    public final void notifyCancelled() {
        // Sends status 0 with a fixed message. Files are deleted first, and the bridge is released
        // only after the callback has been queued, since the callback still needs it.
        deleteTempFiles();
        final HashMap<String, Object> maps = new HashMap<>();
        maps.put("status", 0);
        maps.put("msg", "放弃拍照识别");
        bridge.callbackToJsOnMainThread("imageOcr", new Gson().toJson(maps));
        release();
    }

    /**
     * 通知拍照识别结果
     */
    public final void notifyResult(String data) {
        final HashMap<String, Object> maps = new HashMap<>();
        maps.put("status", 1);
        // The raw server response is Base64-encoded with NO_WRAP so it travels as one line inside
        // msg; the page must decode it. Status 1 marks success.
        maps.put("msg", Base64.encodeToString(data.getBytes(), Base64.NO_WRAP));
        bridge.callbackToJsOnMainThread("imageOcr", new Gson().toJson(maps));
        deleteTempFiles();
        release();
    }

    /**
     * 打开照相机
     */
    public final void startCamera() {
        Context context = bridge.getActivity().getApplicationContext();
        // The file name is the uptime in milliseconds, e.g. 5234871.jpg, inside the external cache
        // directory; the parent is created if absent.
        photoFile = new File(context.getExternalCacheDir(), SystemClock.uptimeMillis() + ".jpg");
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final Uri imageFileUri = Uri.fromFile(photoFile);
        final Uri outPutUri = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(context, "com.sytaro.wx.fileProvider", photoFile) : imageFileUri;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        // Request code 123 is the value getPhoto checks before handling a result.
        bridge.getActivity().startActivityForResult(intent, 123);
    }
}
