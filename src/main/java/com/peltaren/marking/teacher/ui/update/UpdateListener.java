/*
 * Callbacks through which an UpdateHelper caller learns the check result and the user's dialog
 * choice.
 */
package com.peltaren.marking.teacher.ui.update;

public interface UpdateListener {
    void onAlreadyNew();

    void onFailed(String msg);

    void onHasNew(UpdateInfo info);

    void onCancelChoice(boolean forceUpdate);

    void onPostChoice(boolean forceUpdate);

    void onIgnoreChoice();
}
