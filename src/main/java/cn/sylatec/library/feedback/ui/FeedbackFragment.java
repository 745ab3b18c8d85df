/*
 * A chat-style feedback screen that shows the conversation in a RecyclerView stacked from the
 * bottom, backed by a FeedbackAdapter, and loads the history as soon as the view exists. Text
 * typed by the user and images picked through the gallery activity are sent with FeedbackApi,
 * using parameter maps built by FeedbackParams. On success the server's result is appended as a
 * user message, and its session id replaces sessionId, so later sends carry that session. Welcome
 * and auto-reply messages are built locally with FeedbackMessages and never come from the server.
 * Every request subscription goes into one CompositeDisposable, which is cleared when the view is
 * destroyed.
 */
package cn.sylatec.library.feedback.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylatec.medtime.R;
import cn.sylatec.library.feedback.FeedbackSettings;
import cn.sylatec.library.feedback.adapter.FeedbackAdapter;
import cn.sylatec.library.feedback.api.FeedbackApi;
import cn.sylatec.library.feedback.util.FeedbackMessages;
import cn.sylatec.library.feedback.util.FeedbackParams;
import cn.sylatec.library.feedback.util.ImageCompressor;
import cn.sylatec.library.feedback.model.FeedbackDetail;
import cn.sylatec.library.feedback.model.FeedbackResult;
import cn.sylatec.library.picture.activity.DXYGalleryActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackFragment extends Fragment {

    /**
     * Sender codes for a message's from field. FeedbackMessages.createLocalMessage writes the
     * literal 2, which matches fromService.
     */
    private static int fromUser = 1;
    private static int fromService = 2;

    /**
     * Content type codes sent as the type parameter. createLocalMessage writes the literal 1,
     * which matches typeText.
     */
    private static int typeText = 1;
    private static int typeImage = 2;

    /**
     * Argument key for the welcome text. newInstance stores it, and loadHistory appends it after
     * the loaded history.
     */
    public static String welcomeKey = "key_customer_welcome";

    RecyclerView recyclerView;
    TextView submitButton;
    EditText editText;
    ImageView selectImageButton;

    private FeedbackAdapter adapter;
    /**
     * Zero means no session yet, and sends then pass an empty string instead of "0". A successful
     * send replaces it, and so does a history load that yields messages.
     */
    private long sessionId = 0;
    /**
     * Set once by sendAutoReply, so the automatic reply appears at most once per fragment
     * instance.
     */
    private boolean autoReplySent;
    /**
     * Collects the subscription of each request, so onDestroyView can cancel every one that is
     * still pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The welcome text may be null or empty; in that case loadHistory appends no welcome message.
     */
    public static FeedbackFragment newInstance(String strWelcome) {
        Bundle args = new Bundle();
        args.putString(welcomeKey, strWelcome);
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View references are bound here because onViewCreated attaches listeners to them right
        // after inflation.
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fd_recyclerview);
        selectImageButton = (ImageView) view.findViewById(R.id.iv_feedback_select_image);
        editText = (EditText) view.findViewById(R.id.et_feedback_edit);
        submitButton = (TextView) view.findViewById(R.id.tv_feedback_summit);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        selectImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });

        // stackFromEnd keeps a short conversation pinned to the bottom, as in a chat.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedbackAdapter();
        recyclerView.setAdapter(adapter);

        // Runs last, because handleDetail calls adapter.setMessages, so the adapter must already
        // exist.
        loadHistory();
    }

    private void sendText() {
        String editContent = editText.getText().toString();
        // TextUtils.isEmpty rejects only null or zero-length text, so text made only of spaces is
        // still sent.
        if (TextUtils.isEmpty(editContent)) {
            Toast.makeText(getContext(), R.string.fd_msg_empty_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks repeated submits while a request is in flight. Either onError or onComplete makes
        // the button clickable again.
        submitButton.setClickable(false);
        // The arguments are, in order, contact, content, labelIdStr, deviceToken, sessionId, type
        // and pic. Only the content, the session and the text type are filled in here.
        Map<String, Object> params = FeedbackParams.buildFeedbackParams("", editContent, "", "", sessionId == 0 ? "" : String.valueOf(sessionId), typeText, "");
        FeedbackApi.submitFeedback(getContext(), params, new Observer<FeedbackResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(FeedbackResult result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {
                submitButton.setClickable(true);
                Toast.makeText(getContext(), R.string.tip_fd_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                submitButton.setClickable(true);
            }

            void handleResult(FeedbackResult result) {
                if (result != null && result.isSuccess()) {
                    // Takes the server's session id, so the next send or history load joins the
                    // same conversation.
                    sessionId = result.getSessionId();
                    FeedbackDetail.DataBean message = new FeedbackDetail.DataBean();
                    message.setFrom(fromUser);
                    message.setContent(result.getContent());
                    message.setType(result.getInfoType());
                    message.setTime(result.getTime());
                    adapter.addMessage(message);
                    // Scrolls to the message just added. The guard keeps the position at 0 rather
                    // than -1 if the adapter reports no items.
                    recyclerView.scrollToPosition(adapter.getItemCount() > 0 ? adapter.getItemCount() - 1 : 0);
                    editText.setText("");
                    // The auto-reply follows only a successful send, and only the first one,
                    // because sendAutoReply sets autoReplySent.
                    if (FeedbackSettings.autoReplyEnabled && !autoReplySent) {
                        sendAutoReply();
                    }
                } else if (result != null) {
                    Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendImage(String imagePath) {
        // GIFs are uploaded unchanged. Other images are re-encoded to fit about 800 by 800 at
        // quality 80. If compression returns null, the path becomes "" and the method returns
        // without sending.
        if (!imagePath.endsWith(".gif")) {
            File image = ImageCompressor.compressImage(imagePath, 800, 800, 80);
            imagePath = image != null ? image.getAbsolutePath() : "";
        }
        if (imagePath.isEmpty()) {
            return;
        }
        // Unlike sendText, this does not disable the submit button, clear the edit box or scroll
        // to the new message.
        Map<String, Object> params = FeedbackParams.buildFeedbackParams("", "", "", "", sessionId == 0 ? "" : String.valueOf(sessionId), typeImage, imagePath);
        FeedbackApi.uploadImage(getContext(), params, new Observer<FeedbackResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(FeedbackResult result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getContext(), R.string.tip_fd_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }

            void handleResult(FeedbackResult result) {
                if (result != null && result.isSuccess()) {
                    sessionId = result.getSessionId();
                    FeedbackDetail.DataBean message = new FeedbackDetail.DataBean();
                    message.setFrom(fromUser);
                    message.setContent(result.getContent());
                    message.setType(result.getInfoType());
                    message.setTime(result.getTime());
                    adapter.addMessage(message);
                    if (FeedbackSettings.autoReplyEnabled && !autoReplySent) {
                        sendAutoReply();
                    }
                } else if (result != null) {
                    Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openGallery() {
        Intent intent = new Intent(getContext(), DXYGalleryActivity.class);
        // Limits the picker to one image. onActivityResult reads the chosen paths from the
        // "all_path" extra.
        intent.putExtra("MAX_NUMBER", 1);
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(intent, 100);
    }

    private void loadHistory() {
        // On the first load sessionId is 0, so this request passes "0". The send methods pass ""
        // for the same state.
        FeedbackApi.loadFeedbackDetail(getContext(), "", String.valueOf(sessionId), new Observer<FeedbackDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(FeedbackDetail detail) {
                handleDetail(detail);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getContext(), R.string.tip_fd_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }

            void handleDetail(FeedbackDetail detail) {
                if (detail != null && detail.isSuccess()) {
                    List<FeedbackDetail.DataBean> messages = detail.getData();
                    Bundle bundle = getArguments();
                    // The argument welcome is added after the history. When it is present the list
                    // is never empty, so the auto-welcome branch below is skipped.
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString(welcomeKey))) {
                        FeedbackDetail.DataBean welcome = FeedbackMessages.createLocalMessage(bundle.getString(welcomeKey));
                        if (messages == null) {
                            messages = new ArrayList<>();
                        }
                        messages.add(welcome);
                    }
                    // When the history is empty and no argument welcome exists, the localized
                    // auto-welcome is shown if enabled; otherwise the list stays as it is. In both
                    // cases sessionId is left unchanged.
                    if (messages == null || messages.size() == 0) {
                        if (FeedbackSettings.autoWelcomeEnabled && getContext() != null) {
                            String content = getContext().getResources().getString(R.string.fd_auto_welcome);
                            FeedbackDetail.DataBean welcome = FeedbackMessages.createLocalMessage(content);
                            List<FeedbackDetail.DataBean> defaultMessages = new ArrayList<>();
                            defaultMessages.add(welcome);
                            adapter.setMessages(defaultMessages);
                        }
                        return;
                    }
                    // The session id is taken only when there is at least one message to show,
                    // including the appended welcome.
                    sessionId = detail.getSessionId();
                    adapter.setMessages(messages);
                } else if (detail != null) {
                    Toast.makeText(getContext(), detail.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendAutoReply() {
        // The flag is set before the message is added, so later successful sends skip the
        // auto-reply.
        autoReplySent = true;
        FeedbackDetail.DataBean welcome = FeedbackMessages.createLocalMessage(getResources().getString(R.string.fd_auto_reply));
        adapter.addMessage(welcome);
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending requests so their callbacks do not touch views that no longer
        // exist, and it leaves the container usable if the view is created again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 100, RESULT_OK and non-null data. Only the first selected path
        // is sent.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String[] picSelected = data.getStringArrayExtra("all_path");
            if (picSelected != null && picSelected.length > 0) {
                sendImage(picSelected[0]);
            }
        }
    }
}
