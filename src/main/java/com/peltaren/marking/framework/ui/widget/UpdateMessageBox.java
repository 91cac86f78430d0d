/*
 * Builds and shows themed dialogs from static helpers, all built on DefineDialog, which inflates
 * the shared dialog frame and flips it in when shown. Each helper inflates a content layout and
 * sets its extra_text. It then passes the view to one of three alertDialog builders, which set an
 * optional title and either set up the left and right buttons or hide the bottom bar, then insert
 * the content. Every button and clickable content view dismisses the dialog before calling its
 * MessageBoxHandler, and with a null handler a click only dismisses. The static methods are
 * synchronized on the class.
 */
package com.peltaren.marking.framework.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.ui.effects.BaseEffects;
import com.peltaren.marking.framework.ui.effects.Effectstype;

public abstract class UpdateMessageBox {

	/**
	 * Callback base whose overloads all default to doing nothing, so callers override only what
	 * they need; the dialogs built here call only the no-argument commandHandler.
	 */
	public abstract static class MessageBoxHandler {
		public void commandHandler() {
		}

		public void commandHandler(boolean state) {
		}

        public void commandHandler(String phone, int type) {
        }
	}

	/**
	 * Dialog with a fixed frame: a title, an extra content area and a bottom bar holding left and
	 * right buttons. The alertDialog builders configure it through the private setters before it
	 * is shown.
	 */
	public static class DefineDialog extends Dialog {
		private LinearLayout extraLayout;
		private Button leftButton;
		private Button rightButton;
		private View extraView;
		private LinearLayout layoutBottom;

		protected DefineDialog(Context context) {
			super(context, R.style.AlertDlgStyle);
			// Must come before setContentView, since Android requires window features to be
			// requested before content is added.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater mi = LayoutInflater.from(context);
			final View layout = mi.inflate(R.layout.dialog, null);
			this.setContentView(layout);
			leftButton = (Button) findViewById(R.id.dialog_left);
			rightButton = (Button) findViewById(R.id.dialog_right);
			extraLayout = (LinearLayout) findViewById(R.id.dialog_extra_layout);
			layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
			// On show, the whole inflated layout is made visible and run through the Fliph effect
			// for 400 ms.
			setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					layout.setVisibility(View.VISIBLE);
					BaseEffects animator = Effectstype.Fliph.getAnimator();
					animator.setDuration(400);
					animator.start(layout);
				}
			});
		}

		private void addExtraView(View customView) {
			// Clearing first means a repeated call replaces the content instead of stacking views;
			// extraView then points at the view now shown.
			this.extraLayout.removeAllViews();
			this.extraLayout.addView(customView);
			this.extraView = customView;
		}

		private void setBottomVisible(boolean isVisible) {
			if (isVisible) {
				this.layoutBottom.setVisibility(View.VISIBLE);
			} else {
				this.layoutBottom.setVisibility(View.GONE);
			}
		}

		private void setLeftButton(final String leftMsg,
				final MessageBoxHandler handler) {
			// A null label hides the button, which is how the single-button variants are made.
			if (leftMsg == null) {
				leftButton.setVisibility(View.GONE);
			} else {
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText(leftMsg);
				leftButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed first, so it is already closed when the handler
						// runs.
						dismiss();
						if (handler != null) {
							handler.commandHandler();
						}
					}
				});
			}
		}

		private void setRightButton(final String rightMsg,
				final MessageBoxHandler handler) {
			// Same rules as setLeftButton: a null label hides the button, and a click dismisses
			// and then calls the handler.
			if (rightMsg == null) {
				rightButton.setVisibility(View.GONE);
			} else {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(rightMsg);
				rightButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (handler != null) {
							handler.commandHandler();
						}
					}
				});
			}
		}

		public Button getLeftButton() {
			return leftButton;
		}

		public Button getRightButton() {
			return rightButton;
		}

		public View getExtraView() {
			return this.extraView;
		}
	}

	/**
	 * Two-button confirmation without a title: the left button reads dialog_YES and calls
	 * yesHandler, and the right reads dialog_CANCEL and calls cancelHandler.
	 */
	public synchronized static void showInfo(Context ctx, String text,
			final MessageBoxHandler yesHandler,
			final MessageBoxHandler cancelHandler) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.dialog_extra_text, null);
		((TextView) view.findViewById(R.id.extra_text)).setText(text);
		alertDialog(ctx, ctx.getString(R.string.dialog_YES), yesHandler,
				ctx.getString(R.string.dialog_CANCEL), cancelHandler, view)
				.show();
	}

	public synchronized static void showInfo(Context ctx, int textId,
			final MessageBoxHandler yesHandler,
			final MessageBoxHandler cancelHandler) {
		showInfo(ctx, ctx.getString(textId), yesHandler, cancelHandler);
	}

    /**
     * Update prompt whose actions live in the content layout instead of the dialog's buttons. The
     * bottom bar is hidden, and the dialog_center, txt_ignore and txt_pass views each dismiss and
     * then call updateHandler, ignoreHandler and passHandler in turn. The dialog is returned
     * already shown.
     */
    public synchronized static DefineDialog showUpdateInfo(Context ctx, String title, String text,
                                                           final MessageBoxHandler updateHandler, final MessageBoxHandler ignoreHandler,
                                                           final MessageBoxHandler passHandler, Boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.update_button_layout, null);
        ((TextView) view.findViewById(R.id.extra_text)).setText(text);
        // The dialog is created before the listeners so they can capture it and dismiss it.
        final DefineDialog dialog = alertDialog(ctx, title, view);
        view.findViewById(R.id.dialog_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (updateHandler != null) {
                    updateHandler.commandHandler();
                }
            }
        });

        view.findViewById(R.id.txt_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ignoreHandler != null) {
                    ignoreHandler.commandHandler();
                }
            }
        });
        view.findViewById(R.id.txt_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (passHandler != null) {
                    passHandler.commandHandler();
                }
            }
        });

        // cancelable is unboxed here, so it must not be null.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * 逻辑处理dialog
     * @param ctx 上下文
     * @param title 标题
     * @param leftbtn 左按钮文字
     * @param rightbtn 右按钮文字
     * @param text 描述
     * @param leftHandler 左按钮监听
     * @param rightHandler 右按钮监听
     * @param cancelable 是否可取消
     */
    public synchronized static DefineDialog showInfo(Context ctx,String title, String leftbtn,String rightbtn,String text,
                                                     final MessageBoxHandler leftHandler,
                                                     final MessageBoxHandler rightHandler, Boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.dialog_appupdate_content_text, null);
        ((TextView) view.findViewById(R.id.extra_text)).setText(text);
        // Titled two-button dialog; passing null for leftbtn or rightbtn hides that button.
        DefineDialog dialog = alertDialog(ctx,title, leftbtn,
                leftHandler, rightbtn, rightHandler, view);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * 逻辑处理dialog（可取消）
     * @param ctx 上下文
     * @param title 标题
     * @param leftbtn 左按钮文字
     * @param rightbtn 右按钮文字
     * @param text 描述
     * @param leftHandler 左按钮监听
     * @param rightHandler 右按钮监听
     */
    public synchronized static DefineDialog showInfo(Context ctx,String title, String leftbtn,String rightbtn,String text,
                                                     final MessageBoxHandler leftHandler,final MessageBoxHandler rightHandler) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Differs from the overload above only in its content layout and in always being
        // cancelable.
        View view = inflater.inflate(R.layout.update_dialog_extra_text, null);
        ((TextView) view.findViewById(R.id.extra_text)).setText(text);
        DefineDialog dialog = alertDialog(ctx,title, leftbtn,
                leftHandler, rightbtn, rightHandler, view);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }


	public synchronized static void showInfo(Context ctx, String text) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.dialog_extra_text, null);
		((TextView) view.findViewById(R.id.extra_text)).setText(text);
		// A single acknowledgement button with no handler; the right button is hidden because its
		// label is null.
		alertDialog(ctx, ctx.getString(R.string.dialog_YES), null, null, null,
				view).show();
	}

	public synchronized static void showMissionRuleInfo(Context ctx,String title,SpannableStringBuilder text,
														final MessageBoxHandler yesHandler) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.dialog_extra_text, null);
		((TextView) view.findViewById(R.id.extra_text)).setText(text);
		// Left button only, with a fixed label, calling yesHandler; the SpannableStringBuilder
		// keeps any styling spans in the text.
		alertDialog(ctx, title, "知道了", yesHandler, null, null,
				view).show();
	}


	public synchronized static void showInfo(Context ctx, int textId) {
		showInfo(ctx, ctx.getString(textId));
	}

	public synchronized static void showInfo(Context ctx, String text,
			final MessageBoxHandler yesHandler) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.dialog_extra_text, null);
		((TextView) view.findViewById(R.id.extra_text)).setText(text);
		// Like the text-only showInfo, except that the single button calls yesHandler after
		// dismissing.
		alertDialog(ctx, ctx.getString(R.string.dialog_YES), yesHandler, null,
				null, view).show();
	}

	/**
	 * Untitled builder: the title view keeps whatever text the dialog layout gives it.
	 */
	private synchronized static DefineDialog alertDialog(Context ctx,
			String leftMsg, final MessageBoxHandler leftHandler,
			String rightMsg, final MessageBoxHandler rightHandler,
			View customView) {
		final DefineDialog dialog = new DefineDialog(ctx);
		dialog.setLeftButton(leftMsg, leftHandler);
		dialog.setRightButton(rightMsg, rightHandler);
		dialog.addExtraView(customView);
		return dialog;
	}

	private synchronized static DefineDialog alertDialog(Context ctx,
			String title, String leftMsg, final MessageBoxHandler leftHandler,
			String rightMsg, final MessageBoxHandler rightHandler,
			View customView) {
		final DefineDialog dialog = new DefineDialog(ctx);
		// A null or empty title leaves the layout's own title text in place.
		if (title != null && !"".equals(title)) {
			((TextView) dialog.findViewById(R.id.title)).setText(title);
		}
		dialog.setLeftButton(leftMsg, leftHandler);
		dialog.setRightButton(rightMsg, rightHandler);
		dialog.addExtraView(customView);
		return dialog;
	}

    private synchronized static DefineDialog alertDialog(Context ctx, String title, View customView) {
        final DefineDialog dialog = new DefineDialog(ctx);
        if (title != null && !"".equals(title)) {
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
        }
        // Hides the whole button bar, so unless the dialog is cancelable the content view must
        // offer its own way to close.
        dialog.setBottomVisible(false);
        dialog.addExtraView(customView);
        return dialog;
    }


}
