/*
 * Shows the user's favourites after login and closes if login is cancelled. The fragment is kept
 * in a field so callers can pass delete confirmations to it through refreshFavorite.
 */
package cn.sylatec.medtime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.FavoriteBean;
import cn.sylatec.medtime.fragment.MyFavoriteFragment;
import cn.sylatec.sso.v2.util.LoginUtil;

public class MyFavoriteActivity extends SwipeBackActivity {

    /**
     * Stays null until onLoggedIn runs.
     */
    private MyFavoriteFragment favoriteFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyFavoriteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoginUtil.isLoggedIn(this)) {
            onLoggedIn();
        } else {
            onLoginRequired(getString(R.string.login_to_favorite));
        }
    }

    @Override
    protected void onLoggedIn() {
        // A new fragment is created and saved on each login, so refreshFavorite always reaches the
        // one now shown.
        favoriteFragment = MyFavoriteFragment.newInstance(1);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, favoriteFragment).commitAllowingStateLoss();
    }

    @Override protected void onLoginCanceled() {
        finish();
    }

    /**
     * Does nothing before login, while favoriteFragment is still null.
     */
    public void refreshFavorite(FavoriteBean item, int currentPosition) {
        if (favoriteFragment != null) {
            favoriteFragment.confirmDelete(item, currentPosition);
        }
    }
}
