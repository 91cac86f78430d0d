/*
 * Shows the static school report explanation page: it inflates the explanation layout and does no
 * loading, binding or argument handling.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseFragment;

public class SchoolExplainFragment extends BaseFragment {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_school_explain,container,false);
        return mView;
    }
}
