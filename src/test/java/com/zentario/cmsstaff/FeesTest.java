/*
 * Walks the admin's fee screens from school totals down to one class and one student, and checks
 * the per-group cards on the school screen, comparing assigned, paid and balance with what the
 * server sums from its store. texts and cardTexts read several TextViews and join them with "|" so
 * that one assertion covers a whole line of figures. Each balance is assigned minus paid, for
 * example 56500 - 15000 = 41500 for the school.
 */
package com.zentario.cmsstaff;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.Fee.Classlevelfees_Activity;
import com.zentario.cmsstaff.Fee.Fee_adminActivity;
import com.zentario.cmsstaff.Fee.GetFeeClassesActivity;
import com.zentario.cmsstaff.Fee.StudentlevelFee_Activity;

import org.json.JSONObject;
import org.junit.Test;

/** Fees (JOBS.md J1–J4): school, class and student level, with the totals the server sums from its store. */
public class FeesTest extends AppHarness {

    @Test
    public void adminFollowsTheFeesFromSchoolToClassToStudent() throws Exception {
        // Fees open from the dashboard's feeLogin button.
        click(signInAsAdmin(), R.id.feeLogin);
        Fee_adminActivity school = follow(Fee_adminActivity.class);
        // 56500 is Tuition's 52000 plus Transport's 4500 from the group cards, and 15000 is their
        // paid amounts, 13500 + 1500.
        assertEquals("56500|15000|41500", texts(school, R.id.assigned_total, R.id.paid_total, R.id.balance_total));

        viewButton(school);
        GetFeeClassesActivity classes = follow(GetFeeClassesActivity.class);
        RecyclerView classList = (RecyclerView) classes.findViewById(R.id.getclass_recycler);
        assertEquals(3, classList.getAdapter().getItemCount());
        // The first class row is 6-A.
        row(classList, 0).performClick();

        Classlevelfees_Activity sixA = follow(Classlevelfees_Activity.class);
        // 6-A's balance: 34500 - 9000 = 25500.
        assertEquals("34500|9000|25500", texts(sixA, R.id.classfee_assigned, R.id.classfee_paid, R.id.classfee_balance));

        // a second Aarav in 6-A, listed after the first, with nothing paid
        server.store.insert("students", new JSONObject().put("student_id", "1008").put("first_name", "Aarav")
                .put("class_id", "101").put("school_id", "1"));
        // The extra student is stored before the student screen opens, so that screen's load sees
        // both students named Aarav.
        viewButton(sixA);
        StudentlevelFee_Activity student = follow(StudentlevelFee_Activity.class);
        pick(student, R.id.class_text, "6-A");
        pick(student, R.id.studentname_text, "Aarav");
        // The expected figures are the first Aarav's (11500 - 6500 = 5000), not those of the new
        // one who has paid nothing.
        assertEquals("11500|6500|5000", texts(student, R.id.assigned_total, R.id.paid_total, R.id.balance_total));

        // back returns to the class list beneath, closing the class screen
        assertBackReturnsTo(sixA, GetFeeClassesActivity.class);
    }

    @Test
    public void eachFeeGroupShowsItsOwnRowsAndTotalsInItsOwnCard() {
        signInAsAdmin();
        // The school screen is started directly, without the dashboard.
        Fee_adminActivity school = start(Fee_adminActivity.class);
        RecyclerView groups = (RecyclerView) school.findViewById(R.id.fee_recycler);
        assertEquals("Tuition|52000|13500|38500", cardTexts(row(groups, 0)));
        assertEquals(2, groups.getChildCount());
        assertEquals("Transport|4500|1500|3000", cardTexts(row(groups, 1)));
        RecyclerView transportRows = (RecyclerView) row(groups, 1).findViewById(R.id.recycler_feefetails);
        // Transport has a single fee row, whose balance of 3000 equals the card's total.
        assertEquals(1, transportRows.getChildCount());
        assertEquals("3000", ((TextView) row(transportRows, 0).findViewById(R.id.balance1)).getText().toString());

        // a row bound again leaves its group's totals; a card bound to the other group shows that group
        RecyclerView tuitionRows = (RecyclerView) row(groups, 0).findViewById(R.id.recycler_feefetails);
        // Binding a row a second time must not add its figures to the card's totals again; the
        // next two assertions show both cards unchanged.
        tuitionRows.getAdapter().bindViewHolder(tuitionRows.findViewHolderForAdapterPosition(1), 1);
        assertEquals("Tuition|52000|13500|38500", cardTexts(row(groups, 0)));
        assertEquals("Transport|4500|1500|3000", cardTexts(row(groups, 1)));
        RecyclerView.ViewHolder card = groups.findViewHolderForAdapterPosition(0);
        // Card holder 0 is rebound with group 1's data, so it must show Transport, not keep
        // Tuition.
        groups.getAdapter().bindViewHolder(card, 1);
        // The inner list is laid out so that its rows are bound to the new group before the card
        // is read.
        layOut((RecyclerView) card.itemView.findViewById(R.id.recycler_feefetails));
        assertEquals("Transport|4500|1500|3000", cardTexts(card.itemView));
    }

    private static String cardTexts(View card) {
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.heading, R.id.assigned, R.id.paid, R.id.balance}) {
            // The "|" goes in only once something has been written, so an empty first text leaves
            // no leading separator.
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) card.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static String texts(Activity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) activity.findViewById(id)).getText());
        }
        return texts.toString();
    }
}
