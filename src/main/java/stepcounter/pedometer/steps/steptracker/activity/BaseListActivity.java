/*
 * Subclasses supply the adapter, title, back action and the two fetch methods. When a fetch
 * finishes, they report back through onDataLoaded, onMoreDataLoaded or onLoadError, which fill the
 * adapter and call finishLoading on the list. These callbacks write to the adapter created in
 * onCreate, so they must not run before it.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.adapter.BaseListAdapter;
import stepcounter.pedometer.steps.steptracker.widget.PullRefreshRecyclerView;
import stepcounter.pedometer.steps.steptracker.widget.view.CTitleView;

/**
 * A titled list that loads its first page when the screen is ready and the next page each time
 * the list is scrolled to its end; an empty page ends the list. Row 0 of the list is a spacer.
 */
public abstract class BaseListActivity<T> extends STBaseActivity {

    private PullRefreshRecyclerView recyclerView;
    private BaseListAdapter<T> adapter;

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract void fetchFirstPage();

    protected abstract void fetchNextPage();

    protected abstract String getTitleText();

    protected abstract void onBackClicked();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold title_view and pull_recyclerView, which are looked up by id right
        // after.
        setContentView(R.layout.activity_base_list);

        CTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(getTitleText());
        titleView.setLeftBtnClickListener(v -> onBackClicked());

        recyclerView = findViewById(R.id.pull_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View spacer = new View(this);
        spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.base_list_top_space)));
        recyclerView.setHeaderViewBeforeLoading(spacer);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Each time the bottom is reached, the subclass should answer with onMoreDataLoaded or
        // onLoadError(false), the two places where finishLoading is called.
        recyclerView.setLoadPageDataListener(new PullRefreshRecyclerView.LoadListener() {
            @Override
            public void onLoadBottom() {
                fetchNextPage();
            }
        });
    }

    /** The subclass's onCreate has run, so its fields are set. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchFirstPage();
    }

    /**
     * Replaces all rows with the first page instead of appending; pass fetchFirstPage's result
     * here.
     */
    protected void onDataLoaded(List<T> data) {
        adapter.setItems(data);
    }

    protected void onMoreDataLoaded(List<T> data) {
        // A null or empty page counts as the end of the list: nothing is added, and finishLoading
        // is not called on this path.
        if (data == null || data.isEmpty()) {
            recyclerView.scrollToEndOfList();
        } else {
            adapter.addItems(data);
            recyclerView.finishLoading(false);
        }
    }

    /**
     * A first-page failure leaves the list untouched; only a failed next page calls finishLoading,
     * the same call a successful next page makes.
     */
    protected void onLoadError(boolean firstPage) {
        if (!firstPage) {
            recyclerView.finishLoading(false);
        }
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
