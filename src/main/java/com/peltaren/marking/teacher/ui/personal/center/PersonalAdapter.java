/*
 * Displays the personal-center list in a RecyclerView. Each PersonalItem's itemType (0 to 4)
 * serves as its view type and picks both the layout and the binding branch. Type 0 is a header
 * with avatar, name, account, school and roles. Types 1 and 2 are tappable rows with an icon, text
 * and arrow, and type 2 adds an optional right-hand text. Type 3 is an exit row and type 4 is a
 * split row. Taps on type 1 and 2 rows and on the exit view go to onClick, which passes the row
 * position to PersonalItem.performClick; a tap on the header avatar goes to the IOnClickHead
 * callback.
 */
package com.peltaren.marking.teacher.ui.personal.center;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.peltaren.marking.framework.adapter.BaseRvAdapter;
import com.peltaren.marking.framework.entities.user.TeacherUserInfo;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.ViewUtils;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.util.CommonUtils;

public class PersonalAdapter extends BaseRvAdapter<PersonalItem, PersonalAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * May be null; the header click checks it before calling.
     */
    private IOnClickHead mIOnClickHead;
    /**
     * Tinted once in the constructor and set on every type 1 and type 2 row.
     */
    private Drawable mRightArrow;

    public interface IOnClickHead {
        void onClick();
    }

    /**
     * Holds every view any item type might use; when an id is absent from the inflated layout,
     * findViewById leaves that field null, so each type touches only its own views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name;
        TextView className;
        TextView leftDes;
        TextView rightDes;
        TextView exit;
        ImageView rightArrow;
        ImageView leftImg;

        public ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.img_head);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            className =  (TextView) itemView.findViewById(R.id.txt_class);
            leftDes = (TextView) itemView.findViewById(R.id.txt_left);
            rightDes = (TextView) itemView.findViewById(R.id.txt_right);
            exit = (TextView) itemView.findViewById(R.id.txt_exit);
            rightArrow = itemView.findViewById(R.id.v_right_arrow);
            leftImg = itemView.findViewById(R.id.img_left);
        }
    }

    public PersonalAdapter(Context context) {
        super(context);
        // The layouts are registered in the order of the itemType numbers used below: head 0,
        // plain row 1, row with right text 2, bottom 3, split 4.
        addItemLayoutId(R.layout.item_personal_center_head_layout);
        addItemLayoutId(R.layout.item_personal_center_no_right_des_layout);
        addItemLayoutId(R.layout.item_personal_center_with_right_des_layout);
        addItemLayoutId(R.layout.item_personal_center_bottom_layout);
        addItemLayoutId(R.layout.item_personal_center_split_view_layout);

        Resources res = context.getResources();
        // The arrow drawable is tinted with the subject colour state list.
        mRightArrow = CommonUtils.setTintDrawable(res.getDrawable(R.drawable.right_arrow),
                res.getColorStateList(R.color.subject_color));
    }

    @Override
    public int getItemViewType(int position) {
        // Returning itemType means RecyclerView reuses holders only among rows of the same kind.
        return getItem(position).itemType;
    }

    @Override
    protected void onCreateViewHolder(ViewHolder holder, int viewType) {
        // Click listeners are attached once per holder, and the clicked position is read from the
        // view tag at tap time.
        switch (viewType) {
            case 0:
                break;
            case 1:
            case 2:
                holder.itemView.setOnClickListener(this);
                break;
            // Case 3 falls through to the break of case 4.
            case 3:
                holder.exit.setOnClickListener(this);
            case 4:
                break;
        }
    }

    /**
     * Builds up to two lines, each ending in a newline: the school name if present, then the role
     * names labelled 角色. For school "A" and roles "B" the result is "A\n角色:B\n"; with no user info
     * it is the empty string.
     */
    private String formatTeacherDes() {
        StringBuilder des = new StringBuilder();
        TeacherUserInfo userInfo = UserManager.getInstance().getTeacherUserInfo();
        if (userInfo != null) {
            TeacherUserInfo.SchoolBean schoolBean = userInfo.getSchool();
            if (schoolBean != null && !TextUtils.isEmpty(schoolBean.getName())) {
                des.append(schoolBean.getName()).append("\n");
            }

            if (userInfo.getRoleNames() != null) {
                des.append("角色").append(":").append(userInfo.getRoleNames()).append("\n");
            }
        }
        return des.toString();
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, PersonalItem personalItem, int position) {
        // The position is stored on the item and in the row tag; onClick relies only on the tag.
        personalItem.position = position;
        holder.itemView.setTag(position);
        switch (personalItem.itemType) {
            case 0:
                // A new listener is set on every bind, replacing the previous one.
                holder.head.setOnClickListener(v -> {
                    if (mIOnClickHead != null) {
                        mIOnClickHead.onClick();
                    }
                });
                // The placeholder is shown while the image loads and also when no avatar is
                // available.
                Glide.with(getContext()).load(UserManager.getInstance().getTeacherAvatar())
                        .apply(RequestOptions.placeholderOf(R.drawable.p_d_head).centerCrop())
                        .into(holder.head);
                // Shown as name(account), both read from UserManager.
                holder.name.setText(String.format("%s(%s)", UserManager.getInstance().getUsername(),
                        UserManager.getInstance().getUserAccount()));
                holder.className.setText(formatTeacherDes());
                break;
            case 1:
                // Type 1 rows have no right-hand text, only the arrow, icon and label.
                holder.rightArrow.setImageDrawable(mRightArrow);
                ViewUtils.setImageViewSrc(getContext(), holder.leftImg, personalItem.leftImgResId);
                holder.leftDes.setText(personalItem.leftTxtResId);
                break;
            case 2:
                holder.rightArrow.setImageDrawable(mRightArrow);
                ViewUtils.setImageViewSrc(getContext(), holder.leftImg, personalItem.leftImgResId);
                // INVISIBLE keeps the text's space so the row does not reflow. Visibility is reset
                // in both branches because a recycled holder may carry the other state.
                if (TextUtils.isEmpty(personalItem.rightTxt)) {
                    holder.rightDes.setVisibility(View.INVISIBLE);
                } else {
                    holder.rightDes.setVisibility(View.VISIBLE);
                    holder.rightDes.setText(personalItem.rightTxt);
                }
                holder.leftDes.setText(personalItem.leftTxtResId);
                break;
            case 3:
                // The exit view needs its own tag because its listener sits on that view rather
                // than on the row.
                holder.exit.setTag(position);
                break;
            case 4:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Only views given a listener in onCreateViewHolder reach here, and each of them receives
        // an Integer tag at bind time.
        int position = (int) v.getTag();
        // The action depends on position alone, so the order of items built by the fragment
        // decides what each row does.
        PersonalItem.performClick(getContext(), position);
    }

    public void setIOnClickHead(IOnClickHead listener) {
        mIOnClickHead = listener;
    }
}
