/*
 * Shows fee groups as rows, each with a heading, a nested list of fee items and totals for the
 * group. Every bind builds a FeeDetailsAdapter for that group's items. It then hands the adapter
 * this row's holder and attaches it to the nested list. As the nested rows bind, that adapter
 * writes the group's assigned, paid and balance totals back into the holder's totals views, so the
 * totals appear only once the nested list has bound a row.
 */
package com.zentario.cmsstaff.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.FeeGroup;
import com.zentario.cmsstaff.model.FeeItem;

import java.util.ArrayList;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionHolder> {
    Context context;
    public static int counter;
    /**
     * Held by reference; one row per group.
     */
    ArrayList<FeeGroup> sections;

    public QuestionListAdapter(Context context, ArrayList<FeeItem> items, ArrayList<FeeGroup> sections) {
        this.context = context;

        this.sections = sections;

    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_list, parent, false);
        return new QuestionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionHolder holder, final int position) {

        // the holder's own views, so each row shows its own group
        holder.headingView.setText(sections.get(position).getHeading());
        // The items come from the group itself, so each nested list shows only that group's fees.
        ArrayList<FeeItem> items = sections.get(position).getItems();


        // A new FeeDetailsAdapter is made per bind. Its row binds write the group totals into
        // this holder's totals views.
        FeeDetailsAdapter detailsAdapter = new FeeDetailsAdapter(context, items);
        // Must be set before the adapter is attached; the nested binds write into group's views
        // and would throw without it.
        detailsAdapter.group = holder;

        // The nested list's size does not depend on its content changes, which lets it skip some
        // layout passes.
        holder.detailsList.setHasFixedSize(true);
        // A new vertical layout manager per bind, since a RecyclerView cannot share one with
        // another list.
        holder.detailsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Replaces any adapter left from the holder's previous group, so a recycled row shows only
        // the new group's items.
        holder.detailsList.setAdapter(detailsAdapter);
        Log.e("jkj", "" + counter);
    }


    @Override
    public int getItemCount() {
        // One row per group.
        return sections.size();
    }

    public class QuestionHolder extends RecyclerView.ViewHolder {
        // Totals of this group's row, filled in by FeeDetailsAdapter
        public TextView balanceView, assignedView, paidView;

        public RecyclerView detailsList;
        public TextView termView, headingView;

        /**
         * The views are found once per inflated row and reused across binds.
         */
        public QuestionHolder(@NonNull View itemView) {
            super(itemView);
            // Each holder keeps its own views, including the totals views that FeeDetailsAdapter
            // writes to.
            detailsList = itemView.findViewById(R.id.recycler_feefetails);
            headingView = itemView.findViewById(R.id.heading);
            termView = itemView.findViewById(R.id.term);
            balanceView = itemView.findViewById(R.id.balance);

            assignedView = itemView.findViewById(R.id.assigned);
            paidView = itemView.findViewById(R.id.paid);

        }
    }
}
