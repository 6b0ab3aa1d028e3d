/*
 * Shows sent notifications and filters them by text. updateList points items at the caller's list
 * and copies every entry into allItems. filter then empties items and refills it with the matches
 * from allItems before redrawing. Each bind sets the texts, shows the download icon only for a
 * non-empty image URL, and wires the icon and the row to their intents.
 */
package com.zentario.cmsstaff.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.ViewNotifications;
import com.zentario.cmsstaff.model.NotificationItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists sent notifications: to, time, subject and message. A tap opens ViewNotifications in its
 * "sent" mode; the download icon, shown for rows with an attachment, opens the attachment URL.
 * items is what the list shows, and allItems is the unfiltered copy that filter searches.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.SentViewHolder> {

    /**
     * After updateList this is the caller's own list, so the clear and add calls in filter change
     * that list too.
     */
    private ArrayList<NotificationItem> items;
    private Context context;
    /**
     * Filled only by updateList. Until then, filter finds nothing and leaves items empty.
     */
    private ArrayList<NotificationItem> allItems = new ArrayList<>();

    public NotificationAdapter(Context context, ArrayList<NotificationItem> sentArrayList) {
        this.context = context;
        this.items = sentArrayList;
    }

    @Override
    public SentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inboxlist_item, parent, false);
        return new SentViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SentViewHolder holder, int position) {
        final NotificationItem item = items.get(position);
        holder.to.setText(item.getToAddress());
        holder.time.setText(item.getTime());
        holder.subject.setText(item.getSubject());
        holder.message.setText(item.getMessageBody());

        // An empty string marks a row with no attachment, so getImageUrl is expected to be
        // non-null here.
        if (!item.getImageUrl().equals("")) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }
        // Rebound on every bind, so a recycled holder opens this row's attachment rather than an
        // earlier one.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_VIEW lets the system pick an app for the URL. If no app can handle
                    // it, the exception becomes a toast instead of a crash.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getImageUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own values travel as extras, so the next screen needs no lookup.
                Intent intent = new Intent(context, ViewNotifications.class);
                // "sent" makes ViewNotifications show the passed values, with no reply.
                intent.putExtra("fromAct", "sent");
                intent.putExtra("to", item.getToAddress());
                intent.putExtra("subject", item.getSubject());
                intent.putExtra("body", item.getMessageBody());
                intent.putExtra("time", item.getTime());
                context.startActivity(intent);
            }
        });
    }

    public class SentViewHolder extends RecyclerView.ViewHolder {

        TextView to, time, subject, message;

        ImageView downloadIcon;

        public SentViewHolder(View itemView) {
            super(itemView);
            to = itemView.findViewById(R.id.tv_studentName);
            time = itemView.findViewById(R.id.tv_date);
            subject = itemView.findViewById(R.id.tvMsgSub);
            message = itemView.findViewById(R.id.tv_desc);
            downloadIcon = itemView.findViewById(R.id.download);
        }
    }

    /**
     * Case-insensitive search over to, subject, message and time of every item in allItems. An
     * empty query restores every item.
     */
    public void filter(String query) {
        // Lowercased once with the default locale, the same locale used on each field. The query
        // "MATH" therefore matches the subject "Maths test".
        query = query.toLowerCase(Locale.getDefault());
        items.clear();
        if (query.length() == 0) {
            items.addAll(allItems);
        } else {
            for (NotificationItem item : allItems) {
                // A match in any one field is enough. An item is added at most once, even when
                // several fields match, because all checks sit in one condition.
                if (item.getToAddress().toLowerCase(Locale.getDefault()).contains(query)
                        || item.getSubject().toLowerCase(Locale.getDefault()).contains(query)
                        || item.getMessageBody().toLowerCase(Locale.getDefault()).contains(query)
                        || item.getTime().toLowerCase(Locale.getDefault()).contains(query)) {
                    items.add(item);
                }
            }
        }
        // A full refresh, since rows may have been added or removed anywhere in the list.
        notifyDataSetChanged();
    }

    /**
     * items becomes the caller's list, and allItems keeps a separate copy for filter.
     */
    public void updateList(ArrayList<NotificationItem> list) {
        // Cleared before copying, so a second updateList call replaces the search source instead
        // of adding to it.
        allItems.clear();
        this.items = list;
        this.allItems.addAll(list);
        notifyDataSetChanged();
    }
}
