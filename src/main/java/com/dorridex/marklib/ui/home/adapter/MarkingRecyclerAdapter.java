/*
 * Shows a list of exams, each row carrying the exam type, name, date, grade and a nested list of
 * subject sessions whose rows show marking or arbitration progress. Callers fill mData through
 * clearData and addData. onBindViewHolder then builds a session list for each exam, splitting any
 * session that holds both roles into two rows, and hands it to a fresh SessionAdapter. Session
 * rows carry their bean as a tag, and a tap on one goes through the shared clickItem. That method
 * opens MarkActivity when the session state is 4 and otherwise shows a message for that state.
 */
package com.dorridex.marklib.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.bean.MarkingInfoBean.ListBean;
import com.dorridex.marklib.ui.home.utils.HomeUtils;
import com.dorridex.marklib.ui.mark.activities.MarkActivity;
import com.dorridex.marklib.utils.ClickUtils;
import com.dorridex.marklib.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One instance of this adapter is the click listener for every exam row, so no listener object is
 * created per row.
 */
public class MarkingRecyclerAdapter extends RecyclerView.Adapter<MarkingRecyclerAdapter.ViewHolder> implements View.OnClickListener{
    /**
     * Protected so the recent-list subclass can compare positions against the real data size when
     * it adds its extra row.
     */
    protected List<ListBean> mData = new ArrayList<>();//主数据
    private Context mContext;//上下文
    /**
     * The 100 is only a fallback; the constructor replaces it with the px62 dimension, cast down
     * to whole pixels.
     */
    private int mTypeWidth = 100;//类型的固定宽度PX


    public MarkingRecyclerAdapter(Context context) {
        mContext = context;
        mTypeWidth = (int) context.getResources().getDimension(R.dimen.px62);//根据分辨率统一调整
    }

    /**
     * Neither this nor addData notifies the RecyclerView, so callers must refresh the adapter
     * themselves or the list keeps showing stale rows and counts.
     */
    public void clearData() {
        mData.clear();
    }

    /**
     * A null list is ignored; entries are appended as given, so repeated calls with the same items
     * show them twice.
     */
    public void addData(List<ListBean> dataList){
        if (null != dataList) {
            mData.addAll(dataList);
        }
    }

    @Override
    public int getItemCount() { return mData.size();}

    /**
     * The id is just the position, so an id follows whatever item sits at that position rather
     * than a particular exam.
     */
    @Override
    public long getItemId(int position) { return position;}
    @Override
    public MarkingRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's XML layout
        // parameters while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_marking_item, parent,false);
        MarkingRecyclerAdapter.ViewHolder viewHolder = new MarkingRecyclerAdapter.ViewHolder(view);
        // The tap reaches onClick, and the bean comes from the tag set on itemLay in
        // onBindViewHolder.
        viewHolder.itemLay.setOnClickListener(this);
        // Disabled so the seek bar only displays progress and cannot be dragged.
        viewHolder.seekBar.setEnabled(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ListBean data = mData.get(position);

        holder.examType.setText(HomeUtils.getExamType(data.getCategory(),data.getExamType()));
        holder.examType.setVisibility(View.VISIBLE);

        //考试类型为2时，宽度修正，否则是原来的。
        int width = (data.getExamType() == 2) ? (int)(mTypeWidth * 1.7) : mTypeWidth;
        SpannableString name = StringUtils.getSpannableString(data.getName(),width);
        holder.examName.setText(name);//富文本

        // The Date constructor reads getExamTime as milliseconds since the epoch, and the
        // formatter prints it in the device's default time zone.
        Date date = new Date(data.getExamTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());//格式化日期
        holder.examTime.setText(simpleDateFormat.format(date));//格式化日期

        holder.tvGrade.setText(data.getGradeName()); //年级名称


        // The nested list gets a new layout manager and a new adapter on every bind, so a recycled
        // row never keeps another exam's sessions.
        holder.recyc_marking.setLayoutManager(new LinearLayoutManager(mContext));
        // getExamSessionExtends must not return null, since the loop below calls size() on it.
        List<ListBean.ExamSessionExtendsBean> sessions = data.getExamSessionExtends();
        List<ListBean.ExamSessionExtendsBean> shownSessions = new ArrayList<>();
            //既是仲裁又是普通阅卷的科目拆成两项显示
            for (int i = 0; i < sessions.size(); i++) {
                ListBean.ExamSessionExtendsBean examSessionExtendsBean = sessions.get(i);
                shownSessions.add(examSessionExtendsBean);
                // A session that is both arbitrator and normal marker becomes two rows: the
                // original, which still has the arbitrator flag and so shows arbitration counts,
                // then a clone with the flag cleared, which shows normal marking counts. Clearing
                // the flag on the clone leaves the original row unchanged.
                if (examSessionExtendsBean.isArbitratorRole() && examSessionExtendsBean.isNormalMarkerRole()) {
                    ListBean.ExamSessionExtendsBean clone = (ListBean.ExamSessionExtendsBean) examSessionExtendsBean.clone();
                    clone.setArbitratorRole(false);
                    shownSessions.add(clone);
                }
            }
        SessionAdapter adapters = new SessionAdapter(shownSessions,mContext);//适配器里得到的list里面得到的是已经被修改后的数据类
        holder.recyc_marking.setAdapter(adapters);

        // The tag here is the exam bean, and clickItem only acts on session beans, so a tap on the
        // exam row itself passes the fast-click check and then does nothing.
        holder.itemLay.setTag(data);

    }

    /**
     * Both the exam row and session row ids lead to the same clickItem. A tap that
     * ClickUtils.isFastClick reports as too quick is dropped before the id is even read.
     */
    @Override
    public void onClick(View view) {

        if (ClickUtils.isFastClick()) {
            return;
        }

        int id = view.getId();

        if (id == R.id.lay_item) { clickItem(view);}

        if (id == R.id.lay_relative) { clickItem(view);}
    }

    //Item发生单击逻辑处理
    private void clickItem(View view) {
        //Item的View的Tag对象处理
        Object tag = view.getTag();
        if (null == tag) { return;}
        if(tag  instanceof ListBean.ExamSessionExtendsBean){
            ListBean.ExamSessionExtendsBean codeTask = (ListBean.ExamSessionExtendsBean) tag;

            int state = codeTask.getState();
            if (codeTask.isArbitratorRole()) {//判断子项是否为仲裁身份故依照此处操作
                if (state == 5){
                    MessageBox.showInfo(mContext, "当前仲裁任务已结束");
                    return;
                }
                if (state == 4) {
                    // Concatenating with "" turns the numeric ids into decimal strings, and the
                    // role flag passed here is always true because this branch requires it.
                    MarkActivity.launch(mContext, "" + codeTask.getSubjectId(), "" + codeTask.getExamId(), codeTask.isArbitratorRole());
                }else {
                    if (state == 41) {//暂停状态呈现另一种情况，提示要用
                        MessageBox.showInfo(mContext, "阅卷已暂停，请稍后再试");
                    }else {
                        MessageBox.showInfo(mContext, "仲裁尚未开始");
                    }
                }
                return;
            }
            if (state == 5) {
                MessageBox.showInfo(mContext,"当前阅卷任务已结束");
                return;
            }
            if (state == 4) {
                // Reached only by non-arbitrator sessions, since the arbitration branch always
                // returns, so the role passed here is false.
                MarkActivity.launch(mContext, "" + codeTask.getSubjectId(), "" + codeTask.getExamId(), codeTask.isArbitratorRole());
            }else {
                if (state == 41) {//暂停状态呈现另一种情况，提示要用
                    MessageBox.showInfo(mContext, "阅卷已暂停，请稍后再试");
                }else {
                    MessageBox.showInfo(mContext, "阅卷尚未开始");
                }
            }
        }
    }


    /**
     * Holds the row's views looked up once by id. Any id missing from home_fragment_marking_item
     * leaves its field null.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {//用户用来缓存Item的View对象及控件对象
        private View itemLay;           //Item主视图模板
        private TextView examName = null;
        private TextView examType = null;
        private TextView subjectName = null;
        private TextView examTime = null;
        private TextView tvGrade = null;                //年级
        private TextView tvProgress = null;
        private TextView tvButton = null;
        private ImageView ivButton = null;
        private View mViewButton = null;//阅卷按钮
        protected View layProgress;     //阅卷进度视图
        private SeekBar seekBar = null;
        private TextView readProgress = null;           //阅卷进度提示
        private RecyclerView recyc_marking;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLay             = itemView.findViewById(R.id.lay_item);
            mViewButton         = itemView.findViewById(R.id.lay_button);
            tvButton            = itemView.findViewById(R.id.tv_button);
            ivButton            = itemView.findViewById(R.id.iv_button);
            examType            = itemView.findViewById(R.id.tv_type);
            examName            = itemView.findViewById(R.id.tv_name);
            examTime            = itemView.findViewById(R.id.tv_time);
            tvGrade             = itemView.findViewById(R.id.tv_grade);
            subjectName         = itemView.findViewById(R.id.tv_subject);
            tvProgress          = itemView.findViewById(R.id.tv_progress);
            seekBar             = itemView.findViewById(R.id.seek_bar);
            layProgress         = itemView.findViewById(R.id.lay_marking);
            readProgress        = itemView.findViewById(R.id.iv_progress_prompt);
            recyc_marking        = itemView.findViewById(R.id.recyc_marking);
        }

    }

    /**
     * A non-static inner class, so its rows use the outer adapter's mContext and private
     * clickItem. It keeps the very list it is given, which onBindViewHolder builds fresh for each
     * exam row.
     */
    public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.ViewHolder>implements View.OnClickListener{

        private List<ListBean.ExamSessionExtendsBean> mList = new ArrayList<>();//科目实体类
        private Context sonContext;


        public SessionAdapter(List<ListBean.ExamSessionExtendsBean> data, Context context) {
            sonContext = context;
            mList = data;
        }



        @Override
        public void onClick(View view) {

            // Same fast-click guard as the outer adapter. clickItem here resolves to the outer
            // class's method, because this class declares none of its own.
            if (ClickUtils.isFastClick()) {
                return;
            }

            int id = view.getId();

            if (id == R.id.lay_item) { clickItem(view);}

            if (id == R.id.lay_relative) { clickItem(view);}
        }

        public SessionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            //点击事件交给外部的clickItem处理
            View view = LayoutInflater.from(sonContext).inflate(R.layout.home_fragment_marking_item_sonitem,null,false);
            ViewHolder viewHolder = new SessionAdapter.ViewHolder(view);
            // The tag set on lay_relative in onBindViewHolder is the session bean, which is the
            // only tag type clickItem acts on.
            viewHolder.lay_relative.setOnClickListener(this);
            viewHolder.seek_bar.setEnabled(false);
            return viewHolder;
        }


        public void onBindViewHolder(ViewHolder holder, int position) {
            ListBean.ExamSessionExtendsBean data = mList.get(position);
            String subjectName = data.getSubjectName();
            holder.tv_subject_name.setText(subjectName+": ");

            //判断是是仲裁还是普通，因为一到对应得字段不一样
            int markedTotal = 0;
            int taskTotal = 0;
            int state=0;
            markedTotal = data.getMarkedTotal();
            taskTotal = data.getTaskTotal();
            state = data.getState();
            if (data.isArbitratorRole()){//判断子项是否为仲裁身份故依照此处操作
                markedTotal=data.getArbitrationDone();
                taskTotal=data.getArbitrationTotal();
                // The state checks below mirror clickItem: only state 4 shows the bar and the
                // "done/total" count, while 5, 41 and any other state hide them and show a message
                // instead.
                holder.re_bg_seek_bar.setBackgroundResource(R.drawable.bg_seek_bar);
                    if (state == 5){
                        holder.seek_bar.setVisibility(View.GONE);
                        holder.tv_progress_left.setText("                          仲裁卷已结束");
                        holder.tv_progress.setVisibility(View.GONE);
                        holder.tv_progress_right.setVisibility(View.GONE);
                        holder.iv_img_right.setVisibility(View.GONE);
                    }else if (state == 4) {
                        holder.seek_bar.setVisibility(View.VISIBLE);
                        holder.seek_bar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_seekbar_new));
                        holder.tv_progress_left.setText("仲裁进度（");
                        holder.tv_progress.setText(markedTotal+"/"+taskTotal);
                        holder.tv_progress.setTextColor(Color.parseColor("#E69822"));
                        holder.tv_progress.setVisibility(View.VISIBLE);
                        holder.tv_progress_right.setVisibility(View.VISIBLE);
                    }else {
                        if (state == 41) {//暂停状态呈现另一种情况，提示要用
                            holder.seek_bar.setVisibility(View.GONE);
                            holder.tv_progress_left.setText("                          暂停阅卷，请等待管理员开放阅卷");
                            holder.tv_progress.setVisibility(View.GONE);
                            holder.tv_progress_right.setVisibility(View.GONE);
                            holder.iv_img_right.setVisibility(View.GONE);
                        }else {
                            holder.seek_bar.setVisibility(View.GONE);
                            holder.tv_progress_left.setText("                         仲裁卷尚未开始");
                            holder.tv_progress.setVisibility(View.GONE);
                            holder.tv_progress_right.setVisibility(View.GONE);
                            holder.iv_img_right.setVisibility(View.GONE);
                        }
                    }
            }else {
                holder.re_bg_seek_bar.setBackgroundResource(R.drawable.bg_seek_bar_normal);
                    if (state == 5){
                        holder.seek_bar.setVisibility(View.GONE);
                        holder.re_bg_seek_bar.setVisibility(View.GONE);
                        holder.tv_progress_left.setText("                          本学科已阅卷结束，老师您辛苦了");
                        holder.tv_progress.setVisibility(View.GONE);
                        holder.tv_progress_right.setVisibility(View.GONE);
                        holder.iv_img_right.setVisibility(View.GONE);
                    }else if (state == 4) {
                        holder.seek_bar.setVisibility(View.VISIBLE);
                        holder.tv_progress_left.setText("阅卷进度（");
                        holder.seek_bar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_seekbar));
                        holder.tv_progress.setText(String.format("%s/%s", markedTotal, taskTotal));
                        holder.tv_progress.setTextColor(Color.parseColor("#42AFF4"));
                        holder.tv_progress.setVisibility(View.VISIBLE);
                        holder.tv_progress_right.setVisibility(View.VISIBLE);
                    }else {
                        if (state == 41) {//暂停状态呈现另一种情况，提示要用
                            holder.seek_bar.setVisibility(View.GONE);
                            holder.re_bg_seek_bar.setVisibility(View.GONE);
                            holder.tv_progress_left.setText("                          暂停阅卷，请等待管理员开放阅卷");
                            holder.tv_progress.setVisibility(View.GONE);
                            holder.tv_progress_right.setVisibility(View.GONE);
                            holder.iv_img_right.setVisibility(View.GONE);
                        }else {
                            holder.seek_bar.setVisibility(View.GONE);
                            holder.re_bg_seek_bar.setVisibility(View.GONE);
                            holder.tv_progress_left.setText("                          请等待管理员开放阅卷");
                            holder.tv_progress.setVisibility(View.GONE);
                            holder.tv_progress_right.setVisibility(View.GONE);
                            holder.iv_img_right.setVisibility(View.GONE);
                        }
                    }
            }

            // Percentage rounded down, for example 37 of 120 gives 3700/120 = 30.8, so 30. A zero
            // total gives 0 instead of dividing by zero, and a count above the total, such as 130
            // of 120 giving 108, is clamped below.
            int progress = (taskTotal > 0) ? (int)(markedTotal * 100.0F / taskTotal) : 0;
            progress = Math.min(progress, 100); //进度最多为100
            holder.seek_bar.setProgress(progress);

            holder.lay_relative.setTag(data);

            // The divider is hidden under the last session. INVISIBLE rather than GONE keeps the
            // row's height the same as the others.
            if(position==mList.size()-1){
                holder.v_line.setVisibility(View.INVISIBLE);
            }else {
                holder.v_line.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Fields are public and are filled by id in the constructor. An id missing from the
         * sub-item layout leaves its field null.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_subject_name,tv_progress,tv_progress_left,tv_progress_right;
            public SeekBar seek_bar;
            public RelativeLayout lay_relative;
            public View v_line;
            public RelativeLayout re_bg_seek_bar;
            public ImageView iv_img_right;

            public ViewHolder(View view) {
                super(view);
                lay_relative = (RelativeLayout) view.findViewById(R.id.lay_relative);
                tv_subject_name = (TextView) view.findViewById(R.id.tv_subject_name);
                seek_bar = (SeekBar) view.findViewById(R.id.seek_bar);
                tv_progress=(TextView)view.findViewById(R.id.tv_progress);
                tv_progress_right =(TextView)view.findViewById(R.id.tv_progress_right);
                tv_progress_left=(TextView)view.findViewById(R.id.tv_progress_left);
                v_line = view.findViewById(R.id.v_line);
                re_bg_seek_bar = (RelativeLayout)view.findViewById(R.id.re_bg_seek_bar);
                iv_img_right = view.findViewById(R.id.img_right);
            }
        }
    }
}
