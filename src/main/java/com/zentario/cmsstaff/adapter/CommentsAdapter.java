/*
 * Shows LessonPlanComment objects as read-only rows. The holder looks up its three text views
 * once, and each bind copies the commenter, the created date and the comment text into them as
 * they are. The list is held by reference, so the owner must notify the adapter after changing it.
 */
package com.zentario.cmsstaff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.LessonPlanComment;

import java.util.ArrayList;

/**
 * Lists comments (of a lesson plan or a support ticket): who commented, when, and the text.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    Context context;
    ArrayList<LessonPlanComment> comments;

    public CommentsAdapter(Context context, ArrayList<LessonPlanComment> comments) {
        this.context = context;
        this.comments = comments;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView commentedByView, dateView, commentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentedByView = (TextView) itemView.findViewById(R.id.tv_commented_by);
            dateView = (TextView) itemView.findViewById(R.id.tv_comment_date);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        LessonPlanComment comment = comments.get(position);
        holder.commentedByView.setText(comment.getCommentedBy());
        // The created date is shown exactly as stored in the model, with no parsing or formatting.
        holder.dateView.setText(comment.getCreatedDate());
        holder.commentView.setText(comment.getComments());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, and there is no placeholder row.
        return comments.size();
    }
}
