/*
 * Shows one piece of text in a fragment. newInstance stores the string in the arguments under
 * "text", and onCreateView inflates fragment_common and puts that string into its TextView. View
 * creation, resume and pause are logged at error level.
 */
package com.peltaren.marking.teacher.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peltaren.marking.teacher.R;

public class FragmentCommon extends Fragment{

  TextView textView;
  /**
   * Arguments are kept when the framework re-creates the fragment, so the text comes back too.
   * Create instances only here, so that getArguments is non-null in onCreateView.
   */
  public static FragmentCommon newInstance(String content) {
    FragmentCommon fragment = new FragmentCommon();
    Bundle bundle = new Bundle();
    bundle.putString("text", content);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View inflate = inflater.inflate(R.layout.fragment_common, container, false);
    textView = inflate.findViewById(R.id.textView);
    textView.setText(getArguments().getString("text"));
    Log.e("FragmentCommon", "onCreateView");
    return inflate;
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.e("FragmentCommon", "onResume");
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.e("FragmentCommon", "onPause");
  }
}
