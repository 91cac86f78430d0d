/*
 * Lifecycle hooks for a fragment: create with saved state, build its view from an inflater,
 * container and saved state, resume, pause, destroy the view, and destroy.
 */
package com.peltaren.marking.framework.ui.interfaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IBaseFragment {
    View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState);

    void onFragmentPause();

    void onFragmentResume();

    void onFragmentDestroy();

    void onFragmentCreate(Bundle savedInstanceState);

    View onFragmentDestroyView();
}
