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

/**
 * One row per FeeGroup: its heading plus a nested list of that group's FeeItems.
 */
public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionHolder> {
    Context context;
    // Totals of the last created row, filled in by FeeDetailsAdapter
    public static TextView balanceView, assignedView, paidView;

    public RecyclerView detailsList;
    public static int counter;
    ArrayList<FeeGroup> sections;
    public TextView termView, headingView;

    /**
     * The items argument is not kept; each row takes its items from its own section.
     */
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

        // headingView and detailsList are fields pointing at the views of the most recently
        // constructed holder, not at this holder's views.
        headingView.setText(sections.get(position).getHeading());
        ArrayList<FeeItem> items = sections.get(position).getItems();


        // A new FeeDetailsAdapter is made per bind. Its row binds write the group totals into the
        // static views above.
        FeeDetailsAdapter detailsAdapter = new FeeDetailsAdapter(context, items);

        detailsList.setHasFixedSize(true);
        detailsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        detailsList.setAdapter(detailsAdapter);
        Log.e("jkj", "" + counter);
    }


    @Override
    public int getItemCount() {
        return sections.size();
    }

    public class QuestionHolder extends RecyclerView.ViewHolder {


        public QuestionHolder(@NonNull View itemView) {
            super(itemView);
            // Every new holder overwrites these shared fields, including the static totals views
            // that FeeDetailsAdapter writes to.
            detailsList = (RecyclerView) itemView.findViewById(R.id.recycler_feefetails);
            headingView = (TextView) itemView.findViewById(R.id.heading);
            termView = (TextView) itemView.findViewById(R.id.term);
            balanceView = (TextView) itemView.findViewById(R.id.balance);

            assignedView = (TextView) itemView.findViewById(R.id.assigned);
            paidView = (TextView) itemView.findViewById(R.id.paid);

        }
    }
}
