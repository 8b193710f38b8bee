/*
 * Drives a minimal BaseListActivity subclass through Robolectric to check the base class's paging
 * and its list wrapper. Days serves two first-page rows built from a field that is set only after
 * super.onCreate, and one row for each next page. It keeps the adapter it creates, so tests can
 * read items by data index while the RecyclerView's adapter reports counts that include the top
 * spacer row. Each test builds a fresh activity with setup(), so the first page is already loaded
 * when the assertions start.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.adapter.BaseListAdapter;

import static org.junit.Assert.assertEquals;

/**
 * A list screen asks for its first page once the screen is set up (after the subclass's own
 * onCreate), shows it below the top spacer row, and adds the next pages.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListActivityTest {

    public static class Days extends BaseListActivity<String> {
        /**
         * Assigned after super.onCreate returns, so a first-page fetch made from inside
         * super.onCreate would see null and produce "null day 1" instead of "server day 1".
         */
        private String source;
        private BaseListAdapter<String> adapter;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            source = "server";
        }

        @Override
        protected BaseListAdapter<String> createAdapter() {
            // Kept in a field because the RecyclerView exposes positions and counts shifted by the
            // spacer row, while this adapter's getItem indexes the raw data.
            adapter = new BaseListAdapter<String>(this) {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                    };
                }
            };
            return adapter;
        }

        @Override
        protected void fetchFirstPage() {
            onDataLoaded(new ArrayList<>(Arrays.asList(source + " day 1", source + " day 2")));
        }

        @Override
        protected void fetchNextPage() {
            onMoreDataLoaded(new ArrayList<>(Arrays.asList("day 3")));
        }

        @Override
        protected String getTitleText() {
            return "History";
        }

        @Override
        protected void onBackClicked() {
            finish();
        }
    }

    @Test
    public void firstPageIsFetchedWhenTheScreenIsReadyAndNextPagesAreAdded() {
        Days days = Robolectric.buildActivity(Days.class).setup().get();
        RecyclerView list = days.findViewById(R.id.pull_recyclerView);
        assertEquals("server day 1", days.adapter.getItem(0));
        // Two loaded rows plus the spacer row give 3.
        assertEquals(3, list.getAdapter().getItemCount());

        days.fetchNextPage();
        // fetchNextPage appends its one row rather than replacing the list: 3 + 1 = 4.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void listFollowsAMoveOfItsItemsAndLetsGoOfThem() {
        Days days = Robolectric.buildActivity(Days.class).setup().get();
        RecyclerView list = days.findViewById(R.id.pull_recyclerView);
        List<String> moves = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                moves.add(fromPosition + " to " + toPosition);
            }
        });
        days.adapter.notifyItemMoved(0, 1);
        // A move from data position 0 to 1 reaches the list's observers shifted by the spacer row,
        // as 1 to 2.
        assertEquals(Arrays.asList("1 to 2"), moves);

        list.setAdapter(null);
        // After clearing, the list still reports an adapter, holding only the spacer row, so the
        // data rows are no longer held.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
