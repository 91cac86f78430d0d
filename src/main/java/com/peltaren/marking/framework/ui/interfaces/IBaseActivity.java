/*
 * Lifecycle hooks for an activity: create with saved state, then resume, pause and destroy.
 */
package com.peltaren.marking.framework.ui.interfaces;

import android.os.Bundle;

public interface IBaseActivity {
    void onCreateActivity(Bundle savedInstanceState);

    void onResumeActivity();

    void onPauseActivity();

    void onDestroyActivity();
}
