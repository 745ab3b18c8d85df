/*
 * A screen for the contact text sent with feedback through the feedback agent. On create it reads
 * the stored contact map's "plain" entry into the edit box and shows when the user info was last
 * updated, or hides that label. If there is no text yet, it focuses the box and forces the
 * keyboard open. The submit menu item writes the box's text back under the same "plain" key,
 * stores the user info and closes the screen.
 */
package cn.sylatec.medtime.activity.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ContactActivity extends BaseActivity {

    private TextView lastReplyView;
    private EditText contentEditText;

    private FeedbackAgent feedbackAgent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        feedbackAgent = new FeedbackAgent(this);

        contentEditText = (EditText) findViewById(R.id.et_content);
        lastReplyView = (TextView) findViewById(R.id.tv_last_reply);

        // If getUserInfo or getContact returns null, the NullPointerException skips the rest of
        // setup. The date label then keeps its layout visibility, and the keyboard isn't opened.
        try {
            UserInfo fb = feedbackAgent.getUserInfo();
            String content = fb.getContact().get("plain");
            contentEditText.setText(content);

            long lastTime = feedbackAgent.getUserInfoLastUpdateAt();
            // A time of zero or less counts as never updated, so the label is hidden instead of
            // showing the epoch date.
            if(lastTime > 0) {
                Date lastDate = new Date(lastTime);
                String prefix = getString(R.string.last_feedback_reply);
                // The date and time are formatted in the device's default locale style and
                // appended to the prefix string.
                lastReplyView.setText(prefix + SimpleDateFormat.getDateTimeInstance().format(lastDate));
                lastReplyView.setVisibility(View.VISIBLE);
            }else {
                lastReplyView.setVisibility(View.GONE);
            }

            // Null or empty text means nothing has been entered yet, so the box gets focus and the
            // keyboard is forced open.
            if(TextUtils.isEmpty(content)) {
                contentEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.feedback_menu, menu);
        // Returns the base class's result after adding the submit item, so any items the base
        // activity adds are kept.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch(item.getItemId()) {
            case R.id.menu_submit:
                try {
                    UserInfo fb = feedbackAgent.getUserInfo();
                    // Unlike onCreate, this path tolerates missing data: a fresh UserInfo and map
                    // are built so the first submit can still store the text.
                    if (fb == null) {
                        fb = new UserInfo();
                    }
                    Map<String, String> content = fb.getContact();
                    if(content == null) {
                        content = new HashMap<String, String>();
                    }

                    // Uses the same "plain" key that onCreate reads back.
                    content.put("plain", contentEditText.getEditableText().toString());
                    fb.setContact(content);
                    feedbackAgent.setUserInfo(fb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The screen closes whether or not saving succeeded, because the catch above only
                // prints the error.
                this.finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
