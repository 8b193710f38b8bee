/*
 * Base for the app's fragments. It records view, attach and user-visible state in flags that
 * subclasses can query, and makes the root view consume touches. It also offers a lazily created
 * loading dialog and toast helpers, and the dialog is released in onDestroy.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;

import stepcounter.pedometer.steps.steptracker.widget.dialog.LoadingDialog;

public class BaseFragment extends BBaseFragment {

    private boolean viewReady;
    private View rootView;
    private LoadingDialog loadingDialog;
    private boolean attached;
    private boolean userVisible;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //消费掉触摸事件，防止穿透
                return true;
            }
        });
        // viewReady and getRootView are valid from here until onDestroyView; before and after
        // that, getRootView returns null.
        viewReady = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        viewReady = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // userVisible only mirrors the last hint; it starts false and is not reset on detach or
        // when the view is destroyed.
        userVisible = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Returns false by default; subclasses can override it to take part in activity-result
     * handling.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    protected View getRootView() {
        return rootView;
    }

    protected boolean isViewReady() {
        return viewReady;
    }

    protected boolean isAttached() {
        return attached;
    }

    protected boolean isUserVisible() {
        return userVisible;
    }

    protected void showLoading() {
        showLoadingDialog(false);
    }

    /**
     * The dialog is built once with getActivity() and reused, and the cancelable flag is applied
     * again on every show.
     */
    protected void showLoadingDialog(boolean outsideCanceled) {
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setCancelable(outsideCanceled);
        loadingDialog.show();
    }

    protected void hideLoading() {
        if(loadingDialog != null){
            // Does nothing if the dialog was never created, so it can be called freely, as
            // onDestroy does.
            loadingDialog.cancel();
        }
    }

    protected void showToast(String str) {
        // Uses the context from bbase rather than the fragment's activity, so it does not depend
        // on the fragment being attached.
        Toast.makeText(bbase.getContext(), str, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int res) {
        Toast.makeText(bbase.getContext(), res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After cancelling, the dialog reference is dropped, so a later showLoading would build a
        // new dialog.
        hideLoading();
        loadingDialog = null;
    }
}
