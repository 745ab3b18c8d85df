/*
 * Fetches the startup picture in the background and hands its path and URL to the application for
 * saving. Each intent starts one asynchronous request, and the result arrives in the callback
 * rather than in onHandleIntent.
 */
package cn.sylatec.medtime.service;

import android.app.IntentService;
import android.content.Intent;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.network.RequestParams;
import cn.sylatec.medtime.model.PictureBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartupPictureService extends IntentService {

    /**
     * IntentService requires a worker thread name, which is passed to super.
     */
    public StartupPictureService() {
        super("StartupPictureService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // enqueue returns at once, so onHandleIntent ends before the response arrives; the
        // callback writes through MyApplication.instance rather than through the service.
        ApiClients.getApiService(this)
                .getStartupPicture(RequestParams.buildCommonParams(this))
                .enqueue(new Callback<PictureBean>() {
                    @Override
                    public void onResponse(Call<PictureBean> call,
                                           Response<PictureBean> response) {


                        // Non-2xx responses and a null body are skipped, so saveStartupPicture is
                        // not called and nothing is written.
                        if (response.isSuccessful()) {
                            PictureBean bean = response.body();
                            if (bean != null)
                                MyApplication.instance.saveStartupPicture(bean.picPath, bean.picUrl);
                        }
                    }

                    @Override
                    public void onFailure(Call<PictureBean> call, Throwable t) {

                    }
                });
    }
}
