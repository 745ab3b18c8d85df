/*
 * Shows a feedback conversation in a RecyclerView from a list of messages the adapter owns:
 * setMessages replaces the whole list, addMessage appends one, and onBindViewHolder lays out each
 * row by sender and kind. Text rows copy their content on a long press through FeedbackMessages.
 * Image rows load the content with Glide and open it in ImageViewerActivity under the extra "url".
 */
package cn.sylatec.library.feedback.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.sylatec.library.feedback.model.FeedbackDetail;
import cn.sylatec.library.feedback.util.FeedbackMessages;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.feedback.ImageViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The feedback conversation: the user's messages on the right, the service's on the left; a text
 * is copied on a long press, an image opens in ImageViewerActivity.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.Holder> {

    private final List<FeedbackDetail.DataBean> messages = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * don't show until this is called again; a null list throws from addAll.
     */
    public void setMessages(List<FeedbackDetail.DataBean> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public void addMessage(FeedbackDetail.DataBean message) {
        messages.add(message);
        // Only the new last position is notified; with three messages already shown it is 3.
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FeedbackDetail.DataBean message = messages.get(position);
        // Sender 1 sits on the end side; any other value, including 2, sits on the start side.
        holder.layout.setGravity(message.getFrom() == 1 ? Gravity.END : Gravity.START);
        holder.timeView.setText(message.getTime());
        // Only type 2 counts as an image; every other type is shown as text.
        final boolean image = message.getType() == 2;
        holder.contentView.setVisibility(image ? View.GONE : View.VISIBLE);
        holder.imageView.setVisibility(image ? View.VISIBLE : View.GONE);
        if (image) {
            Glide.with(holder.imageView).load(message.getContent()).into(holder.imageView);
            // Listeners are set again on every bind because holders are reused for other messages.
            holder.imageView.setOnClickListener(v -> v.getContext().startActivity(
                    new Intent(v.getContext(), ImageViewerActivity.class).putExtra("url", message.getContent())));
        } else {
            holder.contentView.setText(message.getContent());
            holder.contentView.setOnLongClickListener(v -> {
                FeedbackMessages.copyToClipboard(v.getContext(), message.getContent());
                return true;
            });
        }
    }

    static class Holder extends RecyclerView.ViewHolder {

        final LinearLayout layout;
        final TextView timeView;
        final TextView contentView;
        final ImageView imageView;

        Holder(View view) {
            super(view);
            // The item layout's root must be a LinearLayout, since it is cast here to set its
            // gravity.
            layout = (LinearLayout) view;
            timeView = view.findViewById(R.id.tv_fd_time);
            contentView = view.findViewById(R.id.tv_fd_content);
            imageView = view.findViewById(R.id.iv_fd_image);
        }
    }
}
