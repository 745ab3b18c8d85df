/*
 * Uploads a list of local image files one after another on a background thread and reports the
 * outcome on the UI thread. Each file becomes its own synchronous call through UploadImageClient,
 * and a failed file is logged and skipped, so the result holds only successful responses in path
 * order. deliverResult then picks the error callback for an empty list and the success callback
 * otherwise.
 */
package cn.sylatec.library.jsbridge.upload;

import android.content.Context;
import android.os.AsyncTask;

import cn.sylatec.library.jsbridge.util.JsLogger;
import cn.sylatec.medtime.model.UploadImageResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 上传图片，异步任务
 */
public class UploadImageTask extends AsyncTask<String, Integer, List<UploadImageResponse>> {

    private List<String> paths;
    private UploadCallback callback;
    private Context context;

    public interface UploadCallback {

        void onUploadSuccess(List<UploadImageResponse> result);

        void onUploadError(String error);

    }

    public UploadImageTask(List<String> paths, UploadCallback callback, Context context) {
        this.context = context;
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    protected List<UploadImageResponse> doInBackground(String... urls) {
        return uploadAll(urls);

    }

    @Override
    protected void onPostExecute(List<UploadImageResponse> result) {
        deliverResult(result);
    }

    /**
     * 批量上传图片
     */
    protected List<UploadImageResponse> uploadAll(String... strings) {
        List<UploadImageResponse> result = new ArrayList<>();
        // With no paths the list stays empty, which deliverResult reports as an error.
        if (paths == null) {
            return result;
        } else {
            for (String path : paths) {
                Call<UploadImageResponse> call = UploadImageClient.uploadImage(context, path);
                try {
                    Response<UploadImageResponse> response = call.execute();

                    // isSuccessful() 判断码为 2xx 的就是 true
                    if (response.isSuccessful()) {
                        result.add(response.body());
                    } else {
                        // A non-2xx reply adds nothing to the result; its error body is logged and
                        // the loop moves on.
                        String error = response.errorBody().string();
                        JsLogger.log(error);
                    }
                } catch (Exception e) {
                    // A network or parsing failure for one file is printed and does not stop the
                    // remaining uploads.
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    protected void deliverResult(List<UploadImageResponse> result) {
        super.onPostExecute(result);
        if (callback != null) {
            if (result == null || result.isEmpty()) {
                callback.onUploadError("网络错误，请重试");
            } else {
                callback.onUploadSuccess(result);
            }
        }
    }

}
