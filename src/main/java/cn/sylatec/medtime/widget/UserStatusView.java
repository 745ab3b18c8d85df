/*
 * Header view that shows a logged-in panel (avatar, username, nickname with a certification icon,
 * and a status label) or a logged-out panel, chosen from the login state. The shown code runs
 * updateInfo only from the constructor, so callers must call it again after the login state or the
 * session user changes. A click anywhere on the view goes to the listener set through
 * setOnLoginListener, if there is one.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.jsbridge.activity.DXYWebViewActivity;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.IdxyerUserBean;
import cn.sylatec.medtime.storage.UserSession;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.sso.v2.util.LoginUtil;

public class UserStatusView extends LinearLayout {
    private ImageView userAvatarView;
    private TextView nicknameView;
    private TextView usernameView;
    private TextView idenStatusView;
    private View loginLayout;
    private View logoutLayout;

    private OnLoginListener mListener;

    public UserStatusView(Context context) {
        this(context, null);
    }

    public UserStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is attached to this view, so the lookups below find its children. This must
        // run before updateInfo, which uses every one of these fields.
        inflate(context, R.layout.custom_view_user_status, this);
        userAvatarView = (ImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        usernameView = (TextView) findViewById(R.id.username);
        idenStatusView = (TextView) findViewById(R.id.user_ident);
        logoutLayout = findViewById(R.id.logoutLayout);
        loginLayout = findViewById(R.id.loginLayout);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still takes
                // effect, and a missing one is ignored.
                if (mListener != null) {
                    mListener.onLoginClicked();
                }
            }
        });

        updateInfo();
    }

    public void updateInfo() {
        Context context = getContext();
        if (LoginUtil.isLoggedIn(context)) {
            String userName = LoginUtil.getUsername(context);
            String avatarUrl = AppPreferences.getUserAvatarUrl();
            loginLayout.setVisibility(GONE);
            logoutLayout.setVisibility(VISIBLE);
            idenStatusView.setVisibility(VISIBLE);
            usernameView.setText(userName);
            ImageLoader.loadImage(getContext(), avatarUrl, userAvatarView);

            // If the session has no user, the view shows the not-certified state and leaves the
            // nickname text as it was.
            boolean isAttested = false;
            IdxyerUserBean userBean = UserSession.getInstance().getUser();

            if (userBean != null) {
                // The user counts as certified if either the doctor or the expert flag is set.
                isAttested = userBean.doctor || userBean.expert;
                nicknameView.setText(userBean.nickname);
            }
            if (!isAttested) {
                // 设置未认证icon
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.not_certified, 0);
                // The selected state marks the not-certified case for the status label.
                idenStatusView.setSelected(true);
                // Each call installs a new click listener in place of the old one, so repeated
                // updates never stack handlers.
                idenStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DXYWebViewActivity.startWebViewById(getContext(), 8);
                    }
                });
            } else {
                // 设置已认证icon
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attest_v_orange, 0);
                idenStatusView.setSelected(false);
                idenStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The certified branch opens a different web page id than the
                        // not-certified branch.
                        DXYWebViewActivity.startWebViewById(getContext(), 9);
                    }
                });
            }
        } else {
            loginLayout.setVisibility(VISIBLE);
            logoutLayout.setVisibility(GONE);
            // 设置成未登录的图标
            userAvatarView.setImageResource(R.drawable.home_nav_user);
            idenStatusView.setVisibility(GONE);
        }
    }

    /**
     * Passing null turns off click forwarding, because onClick checks for null.
     */
    public void setOnLoginListener(OnLoginListener listener) {
        mListener = listener;
    }

    public interface OnLoginListener {
        void onLoginClicked();
    }
}
