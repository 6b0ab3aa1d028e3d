package com.zentario.cmsstaff.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.R;
import com.zentario.cmsstaff.model.FeeItem;

import java.util.ArrayList;

/**
 * Rows of one fee group, each showing assigned, paid and its own balance. It also pushes the
 * group's totals into its group row's views.
 */
public class FeeDetailsAdapter extends RecyclerView.Adapter<FeeDetailsAdapter.FeeRowHolder> {
    ArrayList<FeeItem> items;
    /**
     * Each group's adapter keeps its own values.
     */
    public int balance,totalAssigned,totalPaid,totalBalance;
    /** The group row whose totals views this adapter fills, set by QuestionListAdapter. */
    QuestionListAdapter.QuestionHolder group;

    public FeeDetailsAdapter(Context context, ArrayList<FeeItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public FeeRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedetails_rowitems, parent, false);
        return new FeeRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FeeRowHolder holder, final int position) {
        holder.assignedView.setText(items.get(position).getAssigned());
        holder.termView.setText(items.get(position).getTerm());
        holder.paidView.setText(items.get(position).getPaid());

        // Assigned and paid must be plain integer text. parseInt throws on empty, decimal or
        // out-of-range text. For example, "500" and "200" give 300.
        balance = Integer.parseInt(items.get(position).getAssigned()) - Integer.parseInt(items.get(position).getPaid());

        // The totals are summed over all the group's rows, so a row bound again or out of order
        // changes nothing. For example, rows (500,200) and (300,100) give 800 assigned, 300 paid
        // and 500 balance.
        totalAssigned=0;
        totalPaid=0;
        for (FeeItem item : items) {
            totalAssigned = totalAssigned + Integer.parseInt(item.getAssigned());
            totalPaid = totalPaid + Integer.parseInt(item.getPaid());
        }
        Log.e("balance_total", String.valueOf(totalBalance));
        // Taken from the totals, so it always equals the sum of the row balances.
        totalBalance = totalAssigned - totalPaid;
        Log.e("kkkkk", String.valueOf( totalBalance));
        group.assignedView.setText(""+ totalAssigned);
        group.paidView.setText(""+totalPaid);
        group.balanceView.setText(""+ totalBalance);

        holder.balanceView.setText("" + balance);
        Log.e("bal", String.valueOf(holder.balanceView));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FeeRowHolder extends RecyclerView.ViewHolder {
        private TextView balanceView, termView, assignedView, paidView;

        public FeeRowHolder(@NonNull View itemView) {
            super(itemView);
            RecyclerView detailsList = (RecyclerView) itemView.findViewById(R.id.recycler_feefetails);
            balanceView = itemView.findViewById(R.id.balance1);
            termView = itemView.findViewById(R.id.term);
            assignedView = itemView.findViewById(R.id.assigned);
            paidView = itemView.findViewById(R.id.paid);
            TextView headingView = (TextView) itemView.findViewById(R.id.heading);
        }
    }
}
