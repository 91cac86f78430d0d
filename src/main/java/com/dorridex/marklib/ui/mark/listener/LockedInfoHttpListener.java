/*
 * Reports a LockedInfo with an Object tag on success, or a code and message on failure.
 */
package com.dorridex.marklib.ui.mark.listener;

import com.dorridex.marklib.ui.mark.bean.LockedInfo;

public interface LockedInfoHttpListener {

    void onSuccess(LockedInfo lockedInfo, Object tag);

    void onFailure(int code, String msg);
}
