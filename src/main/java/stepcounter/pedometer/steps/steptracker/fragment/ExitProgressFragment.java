/*
 * Shows the layout R.layout.activity_exit_app as a plain support Fragment, not a BaseFragment. It
 * implements d.a, and its a() override returns this same instance.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.func.material.exit.d;

import stepcounter.pedometer.steps.steptracker.R;

public class ExitProgressFragment extends Fragment implements d.a {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.activity_exit_app, container, false);
    }

    @Override
    public Fragment a() {
        return this;
    }
}
