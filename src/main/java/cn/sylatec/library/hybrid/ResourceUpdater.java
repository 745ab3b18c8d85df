/*
 * Checks a server for a newer hybrid resource bundle, downloads it with its signature, verifies
 * and installs it, and tells callers which URL to load each resource from. checkUpdate queries the
 * service, and downloadPatch fetches both files in parallel and hands them to SignatureVerifier
 * and ResourceInstaller on an io thread. The result is then written to HybridConfig on the main
 * thread, and getResourceUrl reads that stored location. onAppVersionChanged resets the stored
 * state when the built-in bundle version rises, so the sdcard copy stops shadowing it.
 */
package cn.sylatec.library.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.library.hybrid.api.ResourceApi;
import cn.sylatec.library.hybrid.model.ResPatchBean;
import cn.sylatec.library.hybrid.model.ResPatchResultBean;
import cn.sylatec.library.hybrid.model.ResRequestBean;
import cn.sylatec.library.hybrid.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 资源包更新工具类
 */
public class ResourceUpdater {

    private static ResourceUpdater instance;

    private ResourceUpdater() {
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static ResourceUpdater getInstance() {
        if (instance == null) {
            instance = new ResourceUpdater();
        }
        return instance;
    }

    /**
     * 检查资源包更新
     */
    public void checkUpdate(final Context context) {
        // 首先做本地状态的更正
        HybridConfig.isTest = false;

        // 获取请求服务端资源包更新信息接口的参数
        final ResRequestBean request = ResourceApi.buildRequest(context, false, null);
        // The server-side bundle name comes from the app name (see getHybridNameForApp) and is
        // sent along with the request built above.
        String hybridName = getHybridNameForApp(context);

        // 首先请求服务端资源包更新信息接口
        ResourceApi.getService(context).checkPatch(request, hybridName).enqueue(new Callback<ResPatchBean>() {
            @Override
            public void onResponse(Call<ResPatchBean> call, Response<ResPatchBean> response) {
                if (response.isSuccessful()) {
                    ResPatchBean body = response.body();
                    // Only a successful HTTP response whose body reports status 200 is acted on;
                    // anything else, including a network failure in onFailure, ends the check
                    // silently with no stored state changed.
                    if (body != null && body.status == 200) {
                        ResPatchResultBean result = body.result;
                        int serverVersion = result.resource_version;
                        int localAppVersion = HybridConfig.getAppVersion(context);
                        int sdcardVersion = HybridConfig.getSdcardVersion(context);

                        Log.d("demo-hybrid", "app版本号: " + localAppVersion
                                + " sdcard版本:" + sdcardVersion
                                + " , 服务端资源包的版本号: " + serverVersion);

                        // 如果服务端资源包版本号比本地版本高且比上次更新存放到sdcard上的版本号高，表示有新版本，则进行更新
                        if (serverVersion > localAppVersion && serverVersion > sdcardVersion) {
                            // 有新版本
                            // 首先应该下载资源包
                            if (!TextUtils.isEmpty(result.patch_url) && !TextUtils.isEmpty(result.sign_url)) {
                                // Example: server 5, app 3 and sdcard 4 gives an update; server 4
                                // with sdcard 4 does not, so a bundle that is already installed is
                                // not fetched again. Both URLs must be non-empty, or nothing is
                                // downloaded.
                                downloadPatch(context, result);
                            }
                        } else {
                            Log.d("demo-hybrid", "无需更新资源包");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResPatchBean> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 下载资源包
     */
    private static void downloadPatch(final Context context, final ResPatchResultBean bean) {
        final String signUrl = bean.sign_url;
        final String patchUrl = bean.patch_url;
        final String type = bean.type;
        final int resourceVersion = bean.resource_version;

        // zip emits once both downloads have finished, so the function below sees the signature
        // and the patch together; an error in either download goes to onError and skips the
        // function.
        Observable.zip(
                ResourceApi.getService(context).downloadFile(signUrl),
                ResourceApi.getService(context).downloadFile(patchUrl),
                new io.reactivex.functions.BiFunction<ResponseBody, ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody signBody, ResponseBody patchBody) {
                        // 首先验证签名，如果签名通过就开始处理资源包
                        File signFile = FileUtils.getTempFile(context, "hybrid.zip.sign");
                        File patchFile = FileUtils.getTempFile(context, "hybrid.zip");
                        boolean signFileRead = FileUtils.writeToFile(signBody, signFile);
                        boolean patchFileRead = FileUtils.writeToFile(patchBody, patchFile);
                        // Installation runs only when both bodies were written and the signature
                        // matches the patch hash; a bundle type other than complete or portion
                        // falls through to false.
                        if (signFileRead && patchFileRead) {
                            // 验证签名
                            boolean verified = SignatureVerifier.verifySignature(context, signFile, patchFile);
                            if (verified) {
                                // 签名通过
                                // 开始安装资源包
                                if ("complete".equals(type)) {
                                    // 全量更新
                                    return ResourceInstaller.installCompleteResource(context, patchFile);
                                } else if ("portion".equals(type)) {
                                    // 增量更新
                                    return ResourceInstaller.installPortionResource(context, patchFile);
                                }
                            } else {
                                Log.d("demo-hybrid", "资源包签名验证失败");
                            }
                        } else {
                            Log.d("demo-hybrid", "资源包下载失败");
                        }
                        return false;
                    }
                }
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        // Runs on the main thread. On success the sdcard becomes the resource
                        // source and its version is stored, so later checks compare against it.
                        if (success) {
                            // 资源包安装成功，则将资源包的存放位置设置为外部文件存在
                            HybridConfig.setResourcePath(context, HybridConfig.SDCARD);
                            // 并将存放到sdcard的资源包版本号也记录一下
                            HybridConfig.setSdcardVersion(context, resourceVersion);

                            Log.d("demo-hybrid", "资源包更新成功");
                        } else {
                            // 资源包安装失败
                            HybridConfig.setResourcePath(context, HybridConfig.APP);
                            // Any false result, including a failed signature check or a failed
                            // write, points loading back to the assets, since an install may
                            // already have cleared the sdcard directory.
                            Log.d("demo-hybrid", "资源包更新失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors are only logged; the stored path and versions stay as they
                        // were.
                        Log.d("demo-hybrid", "资源包下载失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获得资源文件的url
     *
     * @param relativePath 相对资源文件根路径的路径
     */
    public String getResourceUrl(Context context, String relativePath) {
        // Test mode takes precedence over every other source.
        if (HybridConfig.isTest) {
            // 处于调试状态
            return "file://" + FileUtils.getTestDir(context) + File.separator + relativePath;
        }
        if (HybridConfig.SDCARD.equals(HybridConfig.getResourcePath(context))) {
            // 资源包存放在sdcard中
            File sdcardDir = FileUtils.getSdcardDir(context);
            // 文件在 sdcard 中存在时才使用，判断时忽略 # 之后的部分
            File file = new File(sdcardDir, relativePath.contains("#") ? relativePath.substring(0, relativePath.indexOf("#")) : relativePath);
            if (file.exists()) {
                return "file://" + sdcardDir + File.separator + relativePath;
            }
        }
        // 在默认情况下，资源包应该是存在于asset中
        return "file:///android_asset/dxy_hybrid/" + relativePath;
    }

    /**
     * 获得版本相关的信息
     */
    public String getVersionInfo(Context context) {
        // Builds a JSON string; in test mode it holds only IsTest and testId, otherwise IsTest,
        // appV, sdCardV and Path.
        JSONObject obj = new JSONObject();
        try {
            boolean test = HybridConfig.isTest;
            obj.put("IsTest", test);
            if (test) {
                obj.put("testId", HybridConfig.getTestId(context));
            } else {
                obj.put("appV", HybridConfig.getAppVersion(context));
                obj.put("sdCardV", HybridConfig.getSdcardVersion(context));
                obj.put("Path", HybridConfig.getResourcePath(context));
            }
        } catch (Exception e) {
        }
        // A JSON exception is swallowed, so the string then holds only the keys added before it.
        return obj.toString();
    }

    /**
     * app 内置资源包的版本号变高时，记录新版本号并改回使用 app 内置资源
     */
    public void onAppVersionChanged(Context context, int newVersion) {
        int localAppVersion = HybridConfig.getAppVersion(context);
        // Only a strictly higher version counts. Example: stored 3 and new 4 stores 4, switches to
        // assets and zeroes the sdcard version, so checkUpdate then fetches only bundles above 4;
        // calling again with 4 does nothing.
        if (newVersion > localAppVersion) {
            HybridConfig.setAppVersion(context, newVersion);
            // 改回使用 app 内置的资源包
            HybridConfig.setResourcePath(context, HybridConfig.APP);
            // 把 sdcard 资源包的版本号重置为0
            HybridConfig.setSdcardVersion(context, 0);
        }
    }

    /**
     * 根据当前app根据不同的app名字返回相应hybrid的名字
     */
    private static String getHybridNameForApp(Context context) {
        // App names not listed here get the default name.
        switch (AppInfoUtils.getAppName(context)) {
            case "aspirin":
                return "dxy-doctor-hybrid";
            case "medtime":
                return "medtime_hybrid";
            case "idxyer":
                return "idxyer_hybrid";
            case "drugs":
                return "drug_hybrid";
            case "inderal":
                return "inderal_hybrid";
            case "gaia":
                return "gaia-hybrid";
            default:
                return "rds-sdk-test";
        }
    }
}
