/*
 * Fragment with one action: its layout is bound in onCreateView and unbound in onDestroyView, and
 * tapping the call_tutoring view reports the TutorList screen to the hosting activity through
 * ResultCallback2.
 */
package com.obvono.learningtools.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvono.learningtools.apbiology.R;

import unnamed.AnalyticsEvent;
import unnamed.ResultCallback2;

public class TutoringSessionsFragment extends VTFragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tutoring_session, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Does nothing when the activity does not implement ResultCallback2.
     */
    @OnClick(R.id.call_tutoring)
    public void callTutoringClicked() {
        if (getActivity() instanceof ResultCallback2) {
            ResultCallback2 callback = (ResultCallback2)getActivity();
            callback.onResult(AnalyticsEvent.ScreenName.TutorList);
        }
    }
}
