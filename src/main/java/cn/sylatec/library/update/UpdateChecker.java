/*
 * Runs the app's version check through UpdateClient's Retrofit API and turns the answer into UI.
 * Automatic checks run only while UpdateConfig.autoCheck is set and stay quiet unless an update
 * exists. Manual checks show a progress dialog and toast when the app is current or the request
 * fails. A found update goes to the static listener if one is set, otherwise to
 * UpdateDialogs.showUpdateDialog.
 */
package cn.sylatec.library.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import cn.sylatec.library.update.core.UpdateClient;
import cn.sylatec.library.update.core.UpdateLog;
import cn.sylatec.library.update.model.DXYUpdateBean;
import cn.sylatec.library.update.ui.UpdateDialogs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateChecker {

    /**
     * When non-null, this replaces the default update dialog; being static, it is shared by every
     * check.
     */
    private static UpdateListener listener;

    /**
     * 自动检测更新
     *
     * @param context context need not be null
     */
    public static void checkUpdate(final Context context) {
        if (UpdateConfig.autoCheck) {
            doCheckUpdate(context, false);
        } else {
            UpdateLog.logDebug("稍后提醒");
        }
    }

    /**
     * 手动检测更新
     *
     * @param context context need not be null
     */
    public static void checkUpdateWithProgress(Context context) {
        doCheckUpdate(context, true);
    }

    /**
     * A null context is only logged, so no request is made and neither callback runs.
     */
    private static void doCheckUpdate(Context context, boolean isManual) {
        if (context != null) {
            requestUpdate(context, isManual);
        } else {
            UpdateLog.logDebug("The arg context is null");
        }
    }

    private static void requestUpdate(final Context context, final boolean isManual) {
        final ProgressDialog progressDialog;
        // Only manual checks get a dialog; automatic ones leave it null, which the null checks in
        // both callbacks rely on.
        if (isManual) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.dxy_app_checking));
            progressDialog.show();
        } else {
            progressDialog = null;
        }

        UpdateClient.createApi(context).checkVersion(
                UpdateClient.buildParams(context, isManual)
        ).enqueue(new Callback<DXYUpdateBean>() {
            @Override
            public void onResponse(Call<DXYUpdateBean> call, Response<DXYUpdateBean> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Non-2xx responses fall through with no toast or log, even for manual checks;
                // only the dialog is dismissed above.
                if (response.isSuccessful()) {
                    DXYUpdateBean update = response.body();
                    if (update != null) {
                        if (update.have_update) {
                            if (listener != null) {
                                // shouldSilent is always false from this path.
                                listener.onUpdateChecked(false, isManual, update);
                            } else {
                                UpdateDialogs.showUpdateDialog(context, false, isManual, update);
                            }
                        } else if (isManual) {
                            Toast.makeText(context, R.string.dxy_app_has_latest_version, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty body counts as already current for manual checks but is only
                        // logged for automatic ones.
                        if (isManual) {
                            // update json is null,that means have latest version.
                            Toast.makeText(context, R.string.dxy_app_has_latest_version, Toast.LENGTH_SHORT).show();
                        } else {
                            UpdateLog.logWarning("can't get app update json");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DXYUpdateBean> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                UpdateLog.logWarning("check update failed: " + t);
                if (isManual) {
                    Toast.makeText(context, "Check update failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
