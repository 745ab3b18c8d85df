/*
 * Drives a side navigation drawer: it builds the drawer's header and menu views, tracks which menu
 * entry is highlighted, and forwards each chosen position number to the host activity through its
 * callbacks. The host must call setUp so that the drawer toggle, the first-run auto-open and
 * close-on-select are wired; until then selectItem only highlights and notifies. View clicks,
 * EventBus events for shortcuts and user-info changes, and drawer-open callbacks all lead into
 * updateSelectedState and updateUserInfo, which share the menu TextView fields and
 * selectedPosition. The selected position survives recreation through the saved-instance bundle,
 * and the "drawer learned" flag through default SharedPreferences.
 */
package cn.sylatec.medtime.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.event.DrawerSelectEvent;
import cn.sylatec.medtime.event.UserInfoChangedEvent;
import cn.sylatec.medtime.util.CircleTransformation;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.PermissionUtils;
import cn.sylatec.medtime.util.ShortcutUtils;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NavigatonDrawerFragment extends Fragment {
    
    
    /**
     * Position of the highlighted menu entry. It starts at 21 and is reassigned only by
     * updateSelectedState for positions 21 to 33 and by restoring the saved bundle in
     * onCreateView.
     */
    int selectedPosition = 21;
    ActionBarDrawerToggle drawerToggle;

    /**
     * Loaded from preferences in onCreate. While false, setUp opens the drawer automatically; the
     * first real open sets it to true and persists it, so the auto-open happens until the user has
     * opened the drawer once.
     */
    boolean userLearnedDrawer;

    
    private View fragmentContainer;
    
    private DrawerLayout drawerLayout;
    
    private NavigationDrawerCallbacks callbacks;
    
    private ImageView avatarImage;
    
    private TextView usernameText;
    
    private LinearLayout loginLayout;
    
    private TextView logoutText;
    
    private TextView mMenuItem21;
    
    private TextView mMenuItem22;
    
    private TextView mMenuItem23;
    
    private TextView mMenuItem24;
    
    private TextView mMenuItem31;
    
    private TextView mMenuItem32;
    
    private TextView mMenuItem33;
    
    /**
     * Looks up fragmentId in the activity's view hierarchy, so the activity must already have its
     * content view set. The stored layout and container let selectItem close the drawer and
     * shortcut events open it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout){
        fragmentContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, 2131231071, 2131231070){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Drawer callbacks can arrive after the fragment is removed, when getActivity
                // would be null, so nothing further runs then.
                if(!isAdded()){
                    return;
                }
                // Written only once, on the first open, so later opens skip the preference write.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean("navigation_drawer_learned", true).apply();
                }
                // Makes the host rebuild its options menu so the action bar reflects the drawer
                // being open.
                getActivity().supportInvalidateOptionsMenu();
                // Refreshes the header and re-applies the highlight, since login state or
                // selection may have changed through events while the drawer was closed.
                updateUserInfo();
                updateSelectedState(selectedPosition);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if(!isAdded()){
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }
            
            
        };
        // First-run behaviour: the drawer is shown open until userLearnedDrawer becomes true.
        if (!userLearnedDrawer) {
            this.drawerLayout.openDrawer(fragmentContainer);
        }
        // Posting defers syncState until the drawer layout has been laid out and its open or
        // closed state is settled, so the toggle indicator matches that state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // The toggle becomes the drawer's listener, receiving the open and close events handled
        // above.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NavigationDrawerCallbacks; the rethrown exception
        // carries a clearer message than the raw cast failure.
        try {
            callbacks = (NavigationDrawerCallbacks)context;
        } catch (ClassCastException e){
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean("navigation_drawer_learned", false);
        // Needed so onOptionsItemSelected is called, letting the toggle handle home-button taps.
        setHasOptionsMenu(true);
        // Registration lasts from onCreate to onDestroy, where it is undone; both onEvent methods
        // depend on it.
        EventBus.getDefault().register(this);
        // The page event is logged only when both permissions are granted; the same check gates
        // the matching onPageEnd call in onDestroy.
        if(PermissionUtils.hasPermissions(getContext(), Manifest.permission.READ_PHONE_STATE , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            StatisticsUtil.logEventWithType(getActivity(), "app_p_my_account", PageNameUtil.getPageParams(""));
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2130968713, container, false);
        avatarImage = (ImageView) rootView.findViewById(R.id.avatar_image);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.login_layout);
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Header positions 11, 12 and 13 reach the host, but updateSelectedState treats
                // them as its default case, so entry 21 is highlighted while selectedPosition
                // keeps its previous value.
                selectItem(11);
            }
        });
        logoutText = (TextView) rootView.findViewById(R.id.logout_text);
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(12);
            }
        });
        usernameText = (TextView) rootView.findViewById(R.id.username_text);
        usernameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(13);
            }
        });
        
        // Positions 21 to 33 are the seven highlightable entries; each has a field so
        // updateSelectedState can toggle it.
        mMenuItem21 = (TextView) rootView.findViewById(R.id.menu_item_21);
        mMenuItem21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(21);
            }
        });
        mMenuItem22 = (TextView) rootView.findViewById(R.id.menu_item_22);
        mMenuItem22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(22);
            }
        });
        mMenuItem23 = (TextView) rootView.findViewById(R.id.menu_item_23);
        mMenuItem23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(23);
            }
        });
        mMenuItem24 = (TextView) rootView.findViewById(R.id.menu_item_24);
        mMenuItem24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(24);
            }
        });
        mMenuItem31 = (TextView) rootView.findViewById(R.id.menu_item_31);
        mMenuItem31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(31);
            }
        });
        mMenuItem32 = (TextView) rootView.findViewById(R.id.menu_item_32);
        mMenuItem32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(32);
            }
        });
        mMenuItem33 = (TextView) rootView.findViewById(R.id.menu_item_33);
        mMenuItem33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(33);
            }
        });
        
        // Entries 41 to 53 keep no field and are only forwarded to the host; like the header
        // positions, they highlight entry 21 through the default case.
        rootView.findViewById(R.id.menu_item_41).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(41);
            }
        });
        rootView.findViewById(R.id.menu_item_42).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(42);
            }
        });
        rootView.findViewById(R.id.menu_item_43).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(43);
            }
        });

        rootView.findViewById(R.id.menu_item_51).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(51);
            }
        });
        rootView.findViewById(R.id.menu_item_52).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(52);
            }
        });
        rootView.findViewById(R.id.menu_item_53).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(53);
            }
        });

        // After recreation the saved position is restored, falling back to 21 if the key is
        // absent.
        if(savedInstanceState != null){
            selectedPosition = savedInstanceState.getInt("selected_position", 21);
        }
        // Runs on every view creation, so the host is told the initial or restored position, for
        // example 21 on a fresh start, and can show the matching page.
        selectItem(selectedPosition);
        updateUserInfo();
        return rootView;
    }
    
    /**
     * Reads the name, avatar and login state from the application singleton and switches the
     * header between its logged-in and logged-out layouts.
     */
    private void updateUserInfo(){
        String username = MyApplication.getInstance().getUserName();
        String avatarUrl = MyApplication.getInstance().getAvatarUrl();
        if(MyApplication.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
            logoutText.setVisibility(View.VISIBLE);
            usernameText.setVisibility(View.VISIBLE);
            usernameText.setText(username);
            // Glide loads the avatar URL with a circular transformation, and with(this) ties the
            // request to this fragment's lifecycle.
            Glide.with(this).load(avatarUrl).transform(new CircleTransformation(getContext())).into(avatarImage);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.GONE);
            usernameText.setVisibility(View.GONE);
            // A fixed image replaces any previously loaded avatar once the user is logged out.
            avatarImage.setImageResource(2130837655);
        }
    }
    
    /**
     * Highlights the entry, closes the drawer once setUp has supplied the layout, and notifies the
     * host only while attached, because onDetach clears callbacks.
     */
    private void selectItem(int position){
        updateSelectedState(position);
        if(drawerLayout != null){
            drawerLayout.closeDrawer(fragmentContainer);
        }
        if(callbacks != null){
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }
    
    /**
     * For 21 to 33, exactly one of the seven fields is marked selected and selectedPosition is
     * updated. For example, 32 selects mMenuItem32, clears the other six and stores 32. Any other
     * value, such as 0 or 41, highlights entry 21 and leaves selectedPosition unchanged.
     */
    private void updateSelectedState(int position){
        switch (position) {
            case 21:
                mMenuItem21.setSelected(true);
                mMenuItem22.setSelected(false);
                mMenuItem23.setSelected(false);
                mMenuItem24.setSelected(false);
                mMenuItem31.setSelected(false);
                mMenuItem32.setSelected(false);
                mMenuItem33.setSelected(false);
                selectedPosition = position;
                break;
            case 22:
                mMenuItem21.setSelected(false);
                mMenuItem22.setSelected(true);
                mMenuItem23.setSelected(false);
                mMenuItem24.setSelected(false);
                mMenuItem31.setSelected(false);
                mMenuItem32.setSelected(false);
                mMenuItem33.setSelected(false);
                selectedPosition = position;
                break;
            case 23:
                mMenuItem21.setSelected(false);
                mMenuItem22.setSelected(false);
                mMenuItem23.setSelected(true);
                mMenuItem24.setSelected(false);
                mMenuItem31.setSelected(false);
                mMenuItem32.setSelected(false);
                mMenuItem33.setSelected(false);
                selectedPosition = position;
                break;
            case 24:
                mMenuItem21.setSelected(false);
                mMenuItem22.setSelected(false);
                mMenuItem23.setSelected(false);
                mMenuItem24.setSelected(true);
                mMenuItem31.setSelected(false);
                mMenuItem32.setSelected(false);
                mMenuItem33.setSelected(false);
                selectedPosition = position;
                break;
            case 31:
                mMenuItem21.setSelected(false);
                mMenuItem22.setSelected(false);
                mMenuItem23.setSelected(false);
                mMenuItem24.setSelected(false);
                mMenuItem31.setSelected(true);
                mMenuItem32.setSelected(false);
                mMenuItem33.setSelected(false);
                selectedPosition = position;
                break;
            case 32:
                mMenuItem21.setSelected(false);
                mMenuItem22.setSelected(false);
                mMenuItem23.setSelected(false);
                mMenuItem24.setSelected(false);
                mMenuItem31.setSelected(false);
                mMenuItem32.setSelected(true);
                mMenuItem33.setSelected(false);
                selectedPosition = position;
                break;
            case 33:
                mMenuItem21.setSelected(false);
                mMenuItem22.setSelected(false);
                mMenuItem23.setSelected(false);
                mMenuItem24.setSelected(false);
                mMenuItem31.setSelected(false);
                mMenuItem32.setSelected(false);
                mMenuItem33.setSelected(true);
                selectedPosition = position;
                break;
            default:
                mMenuItem21.setSelected(true);
                mMenuItem22.setSelected(false);
                mMenuItem23.setSelected(false);
                mMenuItem24.setSelected(false);
                mMenuItem31.setSelected(false);
                mMenuItem32.setSelected(false);
                mMenuItem33.setSelected(false);
                break;
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer; other items fall
        // through to the default handling.
        if(drawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView under the same key.
        outState.putInt("selected_position", selectedPosition);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no selection reaches a detached activity; selectItem and onEvent check for
        // null before calling.
        callbacks = null;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle resync its indicator after a configuration change such as rotation.
        drawerToggle.onConfigurationChanged(newConfig);
    }
    
    /**
     * Position 0 opens the drawer instead of notifying the host; any other position is passed to
     * the host without closing the drawer. The switch then runs a shortcut handler and logs an
     * analytics event for 0, 22, 23 and 24. For example, 23 highlights entry 23, passes 23 to the
     * host, runs the book shortcut handler and logs event_shortcut_book.
     */
    @Subscribe
    public void onEvent(DrawerSelectEvent event) {
        updateSelectedState(event.position);
        if(event.position == 0){
            // shortcut
            if(drawerLayout != null){
                drawerLayout.openDrawer(fragmentContainer);
            }
        } else {
            if(callbacks != null){
                callbacks.onNavigationDrawerItemSelected(event.position);
            }
        }
        switch (event.position) {
            case 0:
                ShortcutUtils.handleMoreShortcut(getActivity());
                MobclickAgent.onEvent(getActivity(), "event_shortcut_more");
                break;
            case 22:
                ShortcutUtils.handleGuideShortcut(getActivity());
                MobclickAgent.onEvent(getActivity(), "event_shortcut_guide");
                break;
            case 23:
                ShortcutUtils.handleBookShortcut(getActivity());
                MobclickAgent.onEvent(getActivity(), "event_shortcut_book");
                break;
            case 24:
                ShortcutUtils.handleAnswerShortcut(getActivity());
                MobclickAgent.onEvent(getActivity(), "event_shortcut_answer");
                break;
            default:
                break;
        }
    }
    
    @Subscribe
    public void onEvent(UserInfoChangedEvent event) {
        // A position of -1 means only the header is refreshed; any other value is selected like a
        // click, which also closes the drawer.
        if(event.position != -1) {
            selectItem(event.position);
        }
        updateUserInfo();
    }
    
    @Override
    public void onDestroy() {
        // Gated by the same permission check as the page event logged in onCreate, so the page end
        // is recorded under the same conditions as the start.
        if(PermissionUtils.hasPermissions(getContext(), Manifest.permission.READ_PHONE_STATE , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtils.onPageEnd(getActivity(), "app_p_my_account");
        }
        // Unregistered before super.onDestroy, ending the registration made in onCreate so no
        // further events are delivered to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
