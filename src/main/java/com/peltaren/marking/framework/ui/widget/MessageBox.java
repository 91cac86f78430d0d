/*
 * Builds and shows the app's standard dialogs. Every showInfo overload except the image one fills
 * in defaults and forwards down a chain that ends in the twelve-argument showInfo. That method
 * inflates a message view and has the private alertDialog assemble a DefineDialog with a title and
 * two buttons. It then applies back-key, background, dismissal and cancel settings and shows the
 * dialog. Buttons call the no-argument commandHandler of the MessageBoxHandler given for them, and
 * a null button text hides that button; the public alertDialog instead returns an unshown,
 * button-less dialog that the caller must show.
 */
package com.peltaren.marking.framework.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.core.AppManager;

/**
 * 说明：
 * <p/>
 * 用于统一规范信息框的样式。并处理和拼接好一般情况下的要在确定按钮中点击后要做的响应事件。
 */
public abstract class MessageBox
{
    public static synchronized void showInfo(Context context, int messageId)
    {
        showInfo(context, context.getString(messageId));
    }

    /**
     * Gives a single-button box: the null title hides the title row, the null left text hides the
     * left button, and the right button shows the YES string with no handler, so clicking it only
     * dismisses.
     */
    public static synchronized void showInfo(Context context, String strInfo)
    {
        showInfo(context, null, null, context.getString(R.string.dialog_YES), strInfo, null, null);
    }

    public static synchronized void showInfo(Context context, int messageId, final MessageBoxHandler leftHandler, final MessageBoxHandler rightHandler)
    {
        showInfo(context, context.getString(messageId), leftHandler, rightHandler);
    }

    /**
     * Defaults canCancel to true, which lets the back key close the box.
     */
    public static synchronized DefineDialog showInfo(Context context, String title, String leftText, String rightText, String strInfo, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler)
    {
        return showInfo(context, title, leftText, rightText, strInfo, leftHandler, rightHandler, true);
    }

    /**
     * Uses the same defaults as the overload above but attaches the given dismiss listener.
     */
    public static synchronized DefineDialog showInfo(Context context, String title, String leftText, String rightText, String strInfo, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler, OnDismissListener onDismissListener)
    {
        return showInfo(context, title, leftText, rightText, strInfo, leftHandler, rightHandler, onDismissListener, true);
    }

    public static synchronized DefineDialog showInfo(Context context, String title, String leftText, String rightText, String strInfo, final MessageBoxHandler leftHandler, final MessageBoxHandler rightHandler, boolean canCancel)
    {
        return showInfo(context, title, leftText, rightText, strInfo, leftHandler, rightHandler, null, canCancel);
    }

    /**
     * The quit flag comes before the handlers here, which keeps this signature apart from the
     * Boolean one below; canCancel and the default background are both fixed to true.
     */
    public static synchronized DefineDialog showInfo(Context context, String title, String leftText, String rightText, String strInfo, boolean isQuitLoginWindow, final MessageBoxHandler leftHandler,
            final MessageBoxHandler rightHandler)
    {
        return showInfo(context, title, leftText, rightText, strInfo, leftHandler, rightHandler, null, true, isQuitLoginWindow, true);
    }

    public static synchronized DefineDialog showInfo(Context context, String title, String leftText, String rightText, final String strInfo, final MessageBoxHandler leftHandler, final MessageBoxHandler rightHandler,
            OnDismissListener onDismissListener, boolean canCancel)
    {
        return MessageBox.showInfo(context, title, leftText, rightText, strInfo, leftHandler, rightHandler, onDismissListener, canCancel, false, true);
    }

    /**
     * isQuitLoginWindow is a boxed Boolean that is unboxed on the forwarding call, so passing null
     * throws a NullPointerException.
     */
    public static synchronized DefineDialog showInfo(Context context, String title, String leftText, String rightText, final String strInfo, final MessageBoxHandler leftHandler, final MessageBoxHandler rightHandler, Boolean isQuitLoginWindow)
    {
        return MessageBox.showInfo(context, title, leftText, rightText, strInfo, leftHandler, rightHandler, null, true, isQuitLoginWindow, true);
    }

    /**
     * Gives a two-button confirm box: the left button shows the YES string and the right the
     * CANCEL string, and each runs its own handler after dismissing.
     */
    public static synchronized void showInfo(Context context, final String strInfo, final MessageBoxHandler leftHandler, final MessageBoxHandler rightHandler)
    {
        MessageBox.showInfo(context, null, context.getString(R.string.dialog_YES), context.getString(R.string.dialog_CANCEL), strInfo, leftHandler, rightHandler);
    }

    /**
     * Defaults isNeedDismiss to true, so each button click closes the dialog before its handler
     * runs.
     */
    public static synchronized DefineDialog showInfo(Context context, String title, String leftText, String rightText, final String strInfo, final MessageBoxHandler leftHandler, final MessageBoxHandler rightHandler,
            OnDismissListener onDismissListener, boolean canCancel, boolean isQuitLoginWindow, boolean isDefaultDialogAttribute)
    {
        return MessageBox.showInfo(context, title, leftText, rightText, strInfo, leftHandler, rightHandler, onDismissListener, canCancel, isQuitLoginWindow, isDefaultDialogAttribute, true);

    }

    /**
     * This is the end of the chain: title, button texts and handlers go straight into alertDialog,
     * and the settings below are applied to the built dialog before show() is called.
     */
    public static synchronized DefineDialog showInfo(Context context, String title, String leftText, String rightText, final String strInfo, final MessageBoxHandler leftHandler, final MessageBoxHandler rightHandler,
            OnDismissListener onDismissListener, boolean canCancel, boolean isQuitLoginWindow, boolean isDefaultDialogAttribute, boolean isNeedDismiss)
    {
        // With a null root the inflated view is not attached here; addExtraView later inserts it
        // into the dialog's extra area.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_extra_text, null);
        ((TextView) view.findViewById(R.id.extra_text)).setText(strInfo);

        // Passes true as the attribute flag, so alertDialog never swaps the background on this
        // path; the night-mode background is applied below from isDefaultDialogAttribute instead.
        DefineDialog alertDlg = alertDialog(context, title, leftText, leftHandler, rightText, rightHandler, view, true);
        if (isQuitLoginWindow)
        {
            // The key listener runs before the dialog's own back handling, and returning true
            // consumes the back key. The box then never cancels normally: it closes and quits the
            // app instead, even when canCancel is true.
            alertDlg.setOnKeyListener(new DialogInterface.OnKeyListener()
            {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dialog.dismiss();
                        AppManager.getInstance().quitApplication();
                        return true;
                    }
                    // Keys other than back fall through to normal dialog handling.
                    return false;
                }
            });
        }
        if (!isDefaultDialogAttribute)
        {
            alertDlg.setContentBackGround(R.drawable.dialog_bg_night_mode);
        }
        // With false, button clicks run their handler but leave the dialog open, and the caller
        // must dismiss it.
        alertDlg.setNeedDismiss(isNeedDismiss);
        alertDlg.setCancelable(canCancel);
        // A null listener clears any earlier one; most overloads pass null.
        alertDlg.setOnDismissListener(onDismissListener);
        alertDlg.show();
        return alertDlg;

    }

    /**
     * Gives a one-button box whose YES button runs the handler after the dialog is dismissed.
     */
    public static synchronized void showInfo(Context context, String strInfo, final MessageBoxHandler handler)
    {
        showInfo(context, null, null, context.getString(R.string.dialog_YES), strInfo, null, handler);
    }

    /**
     * Same as the previous overload, but the caller chooses the right button text.
     */
    public static synchronized void showInfo(Context context, String strInfo, String rightText, final MessageBoxHandler handler)
    {
        showInfo(context, null, null, rightText, strInfo, null, handler);
    }

    /**
     * The argument order differs from the seven-argument form: strInfo comes before rightText here
     * and is reordered when forwarded.
     */
    public static synchronized void showInfo(Context context, String title, String strInfo, String rightText, final MessageBoxHandler handler)
    {
        showInfo(context, title, null, rightText, strInfo, null, handler);
    }

    /**
     * Gives a titled single-right-button box where canCancel decides whether back cancels; there
     * is no quit listener and the default background is kept.
     */
    public static synchronized void showInfo(Context context, String title, String strInfo, String rightText, final MessageBoxHandler handler, boolean canCancel)
    {
        showInfo(context, title, null, rightText, strInfo, null, handler, null, canCancel, false, true);
    }

    /**
     * Gives a single right button whose text comes from its own string resource; otherwise it
     * matches showInfo(context, strInfo, handler).
     */
    public static synchronized void showJoinQQInfo(Context context, String strInfo, final MessageBoxHandler handler)
    {
        showInfo(context, null, null, context.getString(R.string.dialog_QQ), strInfo, null, handler);
    }

    /**
     * Builds a DefineImageDialog instead of going through alertDialog. There is no title, dismiss
     * listener or cancel setting, and both buttons always dismiss before calling their handler.
     */
    public static synchronized void showInfo(Context context, int imgid, String strInfo, String leftText, String rightText, boolean isDefaultDialogAttribute, final MessageBoxHandler leftHandler, final MessageBoxHandler rightHandler)
    {
        DefineImageDialog alertDlg = new DefineImageDialog(context);
        alertDlg.setLeftButton(leftText, leftHandler);
        alertDlg.setRightButton(rightText, rightHandler);
        alertDlg.setContent(strInfo);
        alertDlg.setImageResourse(imgid);
        if (!isDefaultDialogAttribute)
        {
            alertDlg.setContentBackGround(R.drawable.dialog_bg_night_mode);
        }
        alertDlg.show();
    }

    public static synchronized void showPrompt(Context context, String msg)
    {
        showPrompt(context, null, msg);
    }

    /**
     * Both button texts are null, so both buttons are hidden and no handler exists. Since
     * canCancel defaults to true, the back key is how this box closes; unlike the public
     * alertDialog, no close area is shown.
     */
    public static synchronized void showPrompt(Context context, String title, String msg)
    {
        showInfo(context, title, null, null, msg, null, null);
    }

    /**
     * Shorthand with a null title, which hides the title row, and with the default background.
     */
    private static synchronized DefineDialog alertDialog(Context context, String leftText, final MessageBoxHandler leftHandler, String rightText, final MessageBoxHandler rightHandler, View view)
    {

        return alertDialog(context, null, leftText, leftHandler, rightText, rightHandler, view, true);
    }

    /**
     * Assembles the dialog but does not show it; showInfo shows it after applying its own
     * settings.
     */
    private static synchronized DefineDialog alertDialog(Context context, String title, String leftText, final MessageBoxHandler leftHandler, String rightText, final MessageBoxHandler rightHandler, View view,
            boolean isDefaultDialogAttribute)
    {
        final DefineDialog alertDlg = new DefineDialog(context);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the title row; GONE also
        // removes the row's space.
        if (!TextUtils.isEmpty(title))
        {
            ((TextView) alertDlg.findViewById(R.id.title)).setText(title);
        } else
        {
            alertDlg.findViewById(R.id.title).setVisibility(View.GONE);
        }

        alertDlg.setLeftButton(leftText, leftHandler);
        alertDlg.setRightButton(rightText, rightHandler);
        alertDlg.addExtraView(view);
        if (!isDefaultDialogAttribute)
        {
            alertDlg.setContentBackGround(R.drawable.dialog_bg_night_mode);
        }
        return alertDlg;
    }

    /**
     * Public variant for custom content: it has no buttons and shows a close area instead. It is
     * returned unshown, so the caller must call show().
     */
    public static synchronized DefineDialog alertDialog(Context context, String title, View view)
    {

        final DefineDialog alertDlg = new DefineDialog(context);

        // Unlike the private alertDialog, an empty title here leaves the title view as the layout
        // defines it rather than hiding it.
        if (!TextUtils.isEmpty(title))
            ((TextView) alertDlg.findViewById(R.id.title)).setText(title);

        alertDlg.addExtraView(view);
        alertDlg.setNoneButton();

        return alertDlg;
    }

    /**
     * Base for button callbacks. All three hooks are no-ops, so subclasses override only what they
     * need, and the buttons in this file call only the no-argument one.
     */
    public abstract static class MessageBoxHandler
    {

        public void commandHandler()
        {
        }

        public void commandHandler(String account, int price)
        {
        }

        public void commandHandler(boolean isUseBean)
        {
        }

    }

    /**
     * Two-button dialog built from R.layout.dialog; the constructor looks up the view fields once
     * and the setters reuse them.
     */
    public static class DefineDialog extends Dialog
    {
        private LinearLayout content;
        private Button leftButton;
        private Button rightButton;
        private LinearLayout extraLayout;
        private LinearLayout layoutBottom;
        private View extraView;
        private View spaceView;
        /**
         * Read at click time, so setNeedDismiss takes effect even after the buttons are wired.
         */
        private boolean needDismiss = true;
        private RelativeLayout closeLayout;

        protected DefineDialog(Context context)
        {
            // requestWindowFeature must come before setContentView, because Android rejects
            // feature requests once content has been added.
            super(context, R.style.AlertDlgStyle);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflate = LayoutInflater.from(context);
            View view = inflate.inflate(R.layout.dialog, null);
            setContentView(view);

            content = (LinearLayout) findViewById(R.id.dialog_content);
            leftButton = (Button) findViewById(R.id.dialog_left);
            rightButton = (Button) findViewById(R.id.dialog_right);
            extraLayout = (LinearLayout) findViewById(R.id.dialog_extra_layout);
            layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
            spaceView = findViewById(R.id.line_space40);
            closeLayout = (RelativeLayout) findViewById(R.id.close_rl);
        }

        public void setContentBackGround(int backgroundID)
        {
            content.setBackgroundResource(backgroundID);
        }

        /**
         * Clearing first keeps at most one extra view, and the reference is kept for getExtraView.
         */
        private void addExtraView(View view)
        {
            extraLayout.removeAllViews();
            extraLayout.addView(view);
            extraView = view;
        }

        /**
         * A null text hides the button and leaves any earlier listener in place. Otherwise the new
         * listener dismisses (when needDismiss is set) and then calls the handler's no-argument
         * method.
         */
        private void setLeftButton(String text, final MessageBoxHandler handler)
        {
            if (text == null)
            {
                leftButton.setVisibility(View.GONE);
            } else
            {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(text);
                leftButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (needDismiss)
                        {
                            dismiss();
                        }
                        if (handler != null)
                        {
                            handler.commandHandler();
                        }
                    }
                });
            }
        }

        /**
         * Mirrors setLeftButton for the right button, with the same null-text and needDismiss
         * rules.
         */
        private void setRightButton(String text, final MessageBoxHandler handler)
        {
            if (text == null)
            {
                rightButton.setVisibility(View.GONE);
            } else
            {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(text);
                rightButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (needDismiss)
                        {
                            dismiss();
                        }
                        if (handler != null)
                        {
                            handler.commandHandler();
                        }
                    }
                });
            }
        }

        /**
         * Hides the button bar and its spacer, then shows the close area, whose click only
         * dismisses.
         */
        private void setNoneButton()
        {
            layoutBottom.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
            closeLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    dismiss();
                }
            });
        }

        /**
         * Exposed so callers can restyle the buttons after the dialog is built.
         */
        public Button getLeftButton()
        {
            return leftButton;
        }

        public Button getRightButton()
        {
            return rightButton;
        }

        public View getExtraView()
        {
            return this.extraView;
        }

        public void setNeedDismiss(boolean needDismiss)
        {
            this.needDismiss = needDismiss;
        }
    }

    /**
     * Image-and-text dialog built from R.layout.dialog_image. Unlike DefineDialog, its buttons
     * always dismiss before the handler runs, with no option to keep it open.
     */
    public static class DefineImageDialog extends Dialog
    {
        private TextView content;
        private Button leftButton;
        private Button rightButton;
        private ImageView imageView;

        protected DefineImageDialog(Context context)
        {
            super(context, R.style.AlertDlgStyle);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置内容
            LayoutInflater inflate = LayoutInflater.from(context);
            View view = inflate.inflate(R.layout.dialog_image, null);
            setContentView(view);
            // Overrides the window width with the px580 dimension after the content is set, fixing
            // the dialog's width in pixels.
            Window window = this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.px580);
            window.setAttributes(params);

            imageView = (ImageView) findViewById(R.id.dialog_img);
            content = (TextView) findViewById(R.id.content);
            leftButton = (Button) findViewById(R.id.dialog_left);
            rightButton = (Button) findViewById(R.id.dialog_right);
        }

        public void setLeftButton(String text, final MessageBoxHandler handler)
        {
            if (text == null)
            {
                leftButton.setVisibility(View.GONE);
            } else
            {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(text);
                leftButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismiss();
                        if (handler != null)
                        {
                            handler.commandHandler();
                        }
                    }
                });
            }
        }

        public void setRightButton(String text, final MessageBoxHandler handler)
        {
            if (text == null)
            {
                rightButton.setVisibility(View.GONE);
            } else
            {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(text);
                rightButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismiss();
                        if (handler != null)
                        {
                            handler.commandHandler();
                        }
                    }
                });
            }
        }

        public void setImageResourse(int resID)
        {
            imageView.setImageResource(resID);
        }

        public void setContent(String contentText)
        {
            content.setText(contentText);
        }

        /**
         * Looks up the content view on each call instead of caching it as DefineDialog does.
         */
        public void setContentBackGround(int backgroundID)
        {
            findViewById(R.id.dialog_content).setBackgroundResource(backgroundID);
        }
    }
}
