/*
 * Callback taking an integer message id plus any number of untyped values.
 */
package com.peltaren.marking.framework.ui.interfaces;

public interface IFragmentMsgListener
{
    void onFragmentMessage(int msgId, Object... value);
}
