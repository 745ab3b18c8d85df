/*
 * Robolectric tests of the feedback conversation and the contact screen. open() hosts
 * FeedbackFragment in a bare FragmentActivity and waits until the reply list has items. The tests
 * then type into the input, tap send or the picture button, and poll views until the asynchronous
 * work shows. Host.start and Host.login come first, so the fragment loads for a signed-in user.
 * ContactActivity is opened directly, and its kept text is checked by opening it a second time.
 */
package cn.sylatec.medtime.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.sylatec.library.feedback.ui.FeedbackFragment;
import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.feedback.ContactActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** The conversation lists the service's replies; an empty message is refused, a sent one is kept by the server. */
    @Test
    public void feedbackIsSentAndRepliesListed() throws Exception {
        Host.start();
        Host.login("doctor");
        FragmentActivity host = open();
        assertTrue(Host.texts(host.getWindow().getDecorView()).contains("您好，文章字号可在设置中调整。"));

        // Sending with the input still empty is refused with the empty-message toast.
        host.findViewById(R.id.tv_feedback_summit).performClick();
        assertEquals(host.getString(R.string.fd_msg_empty_error), ShadowToast.getTextOfLatestToast());
        ((EditText) host.findViewById(R.id.et_feedback_edit)).setText("夜间模式在哪");
        host.findViewById(R.id.tv_feedback_summit).performClick();
        // The loop idles in half-second steps while the send button is not clickable, up to 50
        // times, and treats that as the send still running. The extra idle afterwards lets the
        // list redraw.
        for (int i = 0; i < 50 && !host.findViewById(R.id.tv_feedback_summit).isClickable(); i++) {
            Host.idle(0.5);
        }
        Host.idle(0.5);
        List<String> texts = Host.texts(host.getWindow().getDecorView());
        // Both the sent text and the automatic reply string must be on screen.
        assertTrue(texts.toString(), texts.contains("夜间模式在哪") && texts.contains(host.getString(R.string.fd_auto_reply)));

        // A new fragment reloads the conversation, so finding the message there shows it was kept.
        assertTrue(Host.texts(open().getWindow().getDecorView()).contains("夜间模式在哪"));
    }

    /** A picture picked from the gallery is sent, and the unsent text stays in the input. */
    @Test
    public void pictureKeepsTheDraft() throws Exception {
        Host.start();
        Host.login("doctor");
        FragmentActivity host = open();
        EditText edit = host.findViewById(R.id.et_feedback_edit);
        edit.setText("夜间模式");
        // Tapping the picture button starts a picker for a result. A 40 by 30 PNG is then written
        // into the external cache for that result to point at.
        host.findViewById(R.id.iv_feedback_select_image).performClick();
        File picture = new File(host.getExternalCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView list = host.findViewById(R.id.rv_fd_recyclerview);
        // The item count before the result is the baseline, and the loop below idles up to 50
        // half-second steps until the count grows.
        int before = list.getAdapter().getItemCount();
        // The picker's result is delivered with the file path as a one-element string array under
        // "all_path".
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{picture.getPath()}));
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == before; i++) {
            Host.idle(0.5);
        }
        Host.idle(0.5);
        assertTrue(list.getAdapter().getItemCount() > before);
        // The text typed before picking is left untouched by the picture send.
        assertEquals("夜间模式", edit.getText().toString());
    }

    /** The contact screen keeps the text submitted from its menu and shows it when opened again. */
    @Test
    public void contactIsKept() throws Exception {
        Activity contact = Host.open(new Intent(Host.start(), ContactActivity.class), 1);
        ((EditText) contact.findViewById(R.id.et_content)).setText("13800000001");
        // Submitting from the menu finishes the screen, and a new ContactActivity shows the same
        // number restored.
        shadowOf(contact).clickMenuItem(R.id.menu_submit);
        assertTrue(contact.isFinishing());
        contact = Host.open(new Intent(contact, ContactActivity.class), 1);
        assertEquals("13800000001", ((EditText) contact.findViewById(R.id.et_content)).getText().toString());
    }

    /**
     * commitNow adds the fragment synchronously, so its recycler view can be found straight away.
     * The loop then idles until the list has at least one item or 50 half-second steps pass, plus
     * one more idle.
     */
    private static FragmentActivity open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedbackFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_fd_recyclerview);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Host.idle(0.5);
        }
        Host.idle(0.5);
        return host;
    }
}
