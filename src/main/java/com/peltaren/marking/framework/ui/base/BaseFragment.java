/*
 * Base fragment that forwards lifecycle callbacks to the IBaseFragment hooks (onFragmentCreate,
 * onFragmentResume, onFragmentPause and the destroy hooks). It owns a LoadingDialog that cancels
 * network requests when closed through back or timeout, and keeps the host activity as context
 * and, when possible, as message listener.
 */
package com.peltaren.marking.framework.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.peltaren.marking.framework.core.AppManager;
import com.peltaren.marking.framework.ui.interfaces.IBaseFragment;
import com.peltaren.marking.framework.ui.interfaces.IFragmentMsgListener;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment implements IBaseFragment, LoadingDialog.DialogDismissListener {
    protected Context mContext;
    public IFragmentMsgListener mMessageListener;
    protected LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view comes entirely from the subclass's onCreateFragmentView.
        return onCreateFragmentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are attached before onCreate, so getActivity() already returns the host here.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setListener(this);
        onFragmentCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof IFragmentMsgListener) {
            // If the host does not implement IFragmentMsgListener, mMessageListener stays null, so
            // callers must check it before use.
            mMessageListener = (IFragmentMsgListener) activity;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        // The subclass hook runs before super, while the fragment's views still exist.
        onFragmentDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and the subclass hook runs before super.onDestroy().
        mLoadingDialog.dismissDialog();
        onFragmentDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDismiss(int cancelCategory) {
        if (cancelCategory == LoadingDialog.REASON_BACK || cancelCategory == LoadingDialog.REASON_TIMEOUT) {
            AppManager.getInstance().getNetWorkManager().cancelAllRequests(cancelCategory);
        }
    }

    public boolean onFragmentBackPressed() {
        // Default is false. Subclasses override it to report that they took the back press.
        return false;
    }

    public void onMessageMsg(Message msg) {
    }
}
