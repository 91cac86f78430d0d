/*
 * Builds a principal's subject overview screen from four school report requests: a subject summary
 * table, a bar chart comparing each room's average with the school average, a radar chart of
 * per-room subject values, and a four-band score-step panel with a student grid. Exam, school and
 * subject ids come from the fragment arguments in onAttach and go into the request URLs, while the
 * grade name labels the radar's grade series. Each chart sits in a WebView holding a bundled chart
 * page, and its request runs once that page finishes loading. The result is pushed in by calling
 * the page's createChart function with JSON built by Gson. The step panel keeps the last response
 * in list, and its four tabs redraw from it through setTextView.
 */
package com.peltaren.marking.teacher.ui.school_report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseFragment;
import com.peltaren.marking.teacher.network.ApiUtil;
import com.peltaren.marking.teacher.network.SuccessCallback;
import com.peltaren.marking.teacher.ui.adapter.PrincipalRecyclerviewAdapter;
import com.peltaren.marking.teacher.ui.model.AverageContrastInfo;
import com.peltaren.marking.teacher.ui.model.EchartsBarBean;
import com.peltaren.marking.teacher.ui.model.EchartsRadarBean;
import com.peltaren.marking.teacher.ui.model.ProsAndConsInfo;
import com.peltaren.marking.teacher.ui.model.StepStatistcsInfo;
import com.peltaren.marking.teacher.ui.model.SubjectOverviewInfo;
import com.peltaren.marking.teacher.ui.school_report.view.ExamResultContrastView;
import com.dorridex.marklib.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PrincipalOverviewFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private SmartTable<SubjectOverviewInfo> table;
    private WebView webView;
    private String examId;
    private String schoolId;
    private String subjectId;
    private List<AverageContrastInfo> averageContrastInfo;
    /**
     * Outer list holds one list per room and inner list one entry per subject, as getRadarData
     * reads them; the first inner list supplies the radar's subject axes.
     */
    private List<List<ProsAndConsInfo>> prosAndConsInfo;
    private TextView mTvExcellent;
    private TextView mTvWell;
    private TextView mTvPass;
    private TextView mTvFail;
    private TextView mTvShow;
    private RecyclerView mRecyclerview;
    private PrincipalRecyclerviewAdapter mAdapter;
    /**
     * Score-step bands from the last response, indexed 0 to 3 in tab order; null until the
     * response arrives, which setTextView checks before drawing.
     */
    private List<StepStatistcsInfo> list = null;
    private LinearLayout mNoStudentLayout;
    private String gradName;
    private List<Call> mCalls = new ArrayList<>();
    private WebView mProsAndConsWebView;

    /**
     * Result contrast section that fetches and draws itself from the ids handed to it in
     * onCreateView.
     */
    ExamResultContrastView mViewContract;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments must be non-null here: the fragment has to be created with a Bundle
        // carrying these four keys, or this line throws.
        examId = getArguments().getString("examId");
        schoolId = getArguments().getString("schoolId");
        subjectId = getArguments().getString("subjectId");
        gradName = getArguments().getString("gradName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_principal_overview, container, false);
        // initView must run first, since every later step reads the views it looks up.
        initView();

        initLitener();
        initTable();
        initWebView();
        // Each request fills only its own section from its callback, so no section depends on
        // another's data.
        requestData();
        requestStatisticsData();
        mViewContract.loadData(examId,schoolId,subjectId);
        mViewContract.setTitle("成绩分段对比");
        // The same request is made again from the pros-and-cons WebView's onPageFinished, so the
        // radar can be requested twice.
        requestProsAndCons();
        return mView;
    }

    private void initLitener() {
        mTvExcellent.setOnClickListener(this);
        mTvWell.setOnClickListener(this);
        mTvPass.setOnClickListener(this);
        mTvFail.setOnClickListener(this);

    }

    private void initView() {
        table = (SmartTable) mView.findViewById(R.id.table_subject_overview);
        webView = (WebView) mView.findViewById(R.id.webview_average_contrast);
        mTvExcellent = (TextView) mView.findViewById(R.id.tv_excellent_step_statistics);
        mTvWell = (TextView) mView.findViewById(R.id.tv_well_step_statistics);
        mTvPass = (TextView) mView.findViewById(R.id.tv_pass_step_statistics);
        mTvFail = (TextView) mView.findViewById(R.id.tv_fail_step_statistics);
        mTvShow = (TextView) mView.findViewById(R.id.tv_step_statistics);
        mRecyclerview = (RecyclerView) mView.findViewById(R.id.recycler_step_statistics);
        mNoStudentLayout = (LinearLayout) mView.findViewById(R.id.ll_no_student_principal);
        mProsAndConsWebView = (WebView) mView.findViewById(R.id.webview_pros_and_cons);
        mViewContract = mView.findViewById(R.id.view_contract);
        // The student grid under the selected step band shows five items per row.
        mRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mAdapter = new PrincipalRecyclerviewAdapter(getContext());
        mRecyclerview.setAdapter(mAdapter);

    }

    /**
     * Called with true once step data arrives; setTextView separately ignores taps made before
     * then.
     */
    private void setTextviewClick(boolean isClickable) {
        mTvExcellent.setClickable(isClickable);
        mTvWell.setClickable(isClickable);
        mTvPass.setClickable(isClickable);
        mTvFail.setClickable(isClickable);
    }

    private void initWebView() {
        // Both WebViews load the same bundled chart page and need JavaScript enabled, because data
        // is pushed in later through a javascript: URL that calls createChart.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/myechart.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link the page follows is loaded in this same WebView rather than passed to
                // another app.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The bar data is requested only after the chart page has loaded, so the
                // createChart call in the response callback has a page to run in.
                requestAverageContrast();

            }
        });


        mProsAndConsWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mProsAndConsWebView.getSettings().setAllowFileAccess(true);
        mProsAndConsWebView.getSettings().setJavaScriptEnabled(true);
        mProsAndConsWebView.loadUrl("file:///android_asset/myechart.html");
        mProsAndConsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Same ordering as the bar chart: the radar is fetched once its page is ready to
                // receive createChart.
                requestProsAndCons();
            }
        });
    }

    /**
     * Needs averageContrastInfo set by requestAverageContrast; each room becomes one bar pair,
     * with its room name in times, the room average in data1 and the school average in data2, so 3
     * rooms give arrays of length 3.
     */
    private String getAverageContrastData() {
        int number = averageContrastInfo.size();
        EchartsBarBean barBean = new EchartsBarBean();

        barBean.type1 = "平均分";
        barBean.type2 = "年级平均分";


        barBean.times = new String[number];
        barBean.data1 = new float[number];
        barBean.data2 = new float[number];
        // Zoom is on for 10 or more rooms: 10 rooms give true, 9 give false.
        if (number >= 10) {
            barBean.zoom = true;
        } else {
            barBean.zoom = false;
        }

        for (int i = 0; i < number; i++) {

                barBean.times[i] = averageContrastInfo.get(i).getRoomName();
                barBean.data1[i] = (float) averageContrastInfo.get(i).getRoomAvg();
                barBean.data2[i] = (float) averageContrastInfo.get(i).getSchoolAvg();
        }

        Gson gson = new Gson();
        return gson.toJson(barBean);
    }

    /**
     * Sets the table's look before any data: column titles get a light blue background, content
     * cells use a format returning colour 0, and the table title and x/y sequence numbers are
     * hidden.
     */
    private void initTable() {
        FontStyle fontStyle = new FontStyle();
        fontStyle.setTextColor(getResources().getColor(android.R.color.white));
        BaseCellBackgroundFormat backgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo t) {
                return 0;
            }
        };
        TableConfig config = table.getConfig();
        config.setShowTableTitle(false)
                .setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#DCEFFB")))
                .setContentCellBackgroundFormat(backgroundFormat)
                .setShowXSequence(false)
                .setShowYSequence(false)
                .setFixedCountRow(false);
    }

    private void requestAverageContrast() {

        String averageContrastApi = "school/avgScoreCompare?examId=" + examId + "&schoolId=" + schoolId;
        String averageContrastUrl = "https://www.report-server.example/TeacherReport4M/api/" + averageContrastApi;

        // averageContrastInfo must be assigned before getAverageContrastData runs, because that
        // method reads the field rather than the callback argument.
        ApiUtil.getInstance().getList(averageContrastUrl, AverageContrastInfo.class, object -> {
            averageContrastInfo = object;

            webView.loadUrl("javascript:createChart('bar'," + getAverageContrastData() + ");");
        });

    }

    /**
     * Builds the radar JSON from prosAndConsInfo, which must hold at least one room with at least
     * one subject, since the first entry seeds min and max and names the axes. Series 0 is the
     * grade, named gradName with every value 0, followed by one series per room in response order,
     * matching legendData.
     */
    private String getRadarData() {

        int number = prosAndConsInfo.get(0).size();

        EchartsRadarBean radarBean = new EchartsRadarBean();
        EchartsRadarBean.indicator[] indicatorArray = new EchartsRadarBean.indicator[number];
        String[] legendData = new String[prosAndConsInfo.size() + 1];
        legendData[0] = gradName;
        for (int j = 0; j < prosAndConsInfo.size(); j++) {
            legendData[j + 1] = prosAndConsInfo.get(j).get(0).getRoomName();
        }

        // Every axis shares one scale: the largest value across all rooms, or 0.6 when no value is
        // above 0.
        Double max = Double.valueOf(0.6);
        Double maxValue = prosAndConsInfo.get(0).get(0).getValue();
        Double minValue = prosAndConsInfo.get(0).get(0).getValue();

        for (int j = 0; j < prosAndConsInfo.size(); j++) {
            for (int i = 0; i < prosAndConsInfo.get(j).size(); i++) {
                Double current = prosAndConsInfo.get(j).get(i).getValue();

                if (maxValue < current) {
                    maxValue = current;
                }

                if (minValue > current) {
                    minValue = current;
                }

            }

        }
        if (maxValue > 0) {
            max = maxValue;
        }
        // Example: values ranging from -0.2 to 0.5 give max 0.5 and, through getMinValue, min
        // -0.25.
        minValue = getMinValue(minValue, max);

        for (int i = 0; i < number; i++) {
            EchartsRadarBean.indicator indicator = new EchartsRadarBean.indicator();

            indicator.name = prosAndConsInfo.get(0).get(i).getSubjectName();
            indicator.max = max;
            indicator.min = minValue;

            indicatorArray[i] = indicator;
        }


        EchartsRadarBean.data[] dataArray = new EchartsRadarBean.data[prosAndConsInfo.size() + 1];

        for (int i = 0; i < prosAndConsInfo.size() + 1; i++) {
            EchartsRadarBean.data barData = new EchartsRadarBean.data();

            // Each series array is sized by the first room's subject count. A room with fewer
            // subjects leaves trailing zeros. A longer room has its extra entries dropped after
            // the index exception is printed.
            float[] value1 = new float[prosAndConsInfo.get(0).size()];
            if (i == prosAndConsInfo.size()) {
                for (int j = 0; j < prosAndConsInfo.get(0).size(); j++) {
                    value1[j] = 0;
                }
                barData.name = gradName;
            } else {
                for (int j = 0; j < prosAndConsInfo.get(i).size(); j++) {
                    try {
                        value1[j] = (float) prosAndConsInfo.get(i).get(j).getValue();
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                }
                barData.name = prosAndConsInfo.get(i).get(0).getRoomName();
            }
            barData.value = value1;
            // The grade series is built last but stored at index 0, so room series shift up by
            // one, in the same order as legendData.
            if (i == prosAndConsInfo.size()) {
                dataArray[0] = barData;
            } else {
                dataArray[i + 1] = barData;
            }

        }


        radarBean.indicator = indicatorArray;
        radarBean.datas = dataArray;
        radarBean.legends = legendData;
        Gson gson = new Gson();
        return gson.toJson(radarBean);
    }

    /**
     * Picks the radar's lower bound. A negative minimum is kept if below -max/2, else it becomes
     * -max/2; a non-negative minimum is kept if above max/2, else it becomes -0.1. A result equal
     * to max is halved so min and max never coincide. With max 0.5: -0.4 stays, -0.2 gives -0.25,
     * 0.3 stays, 0.1 gives -0.1; all values 0.4 give min 0.2.
     */
    private Double getMinValue(Double aDouble, Double max) {
        aDouble = aDouble < 0 ? (Math.abs(aDouble) > (max / 2) ? aDouble : -max / 2) : (aDouble > (max / 2) ? aDouble : -0.1);
        return max.doubleValue() == aDouble.doubleValue() ? aDouble / 2 : aDouble;
    }

    private void requestData() {
        String subjectOverview = "school/mulSubOverview?examId=" + examId + "&schoolId=" + schoolId;
        String subjectOverviewUrl = "https://www.report-server.example/TeacherReport4M/api/" + subjectOverview;
        ApiUtil.getInstance().getList(subjectOverviewUrl, SubjectOverviewInfo.class, object -> {
            for (int i = 0; i < object.size(); i++) {
                SubjectOverviewInfo info = (SubjectOverviewInfo) object.get(i);
                // Rank is always shown as "--" in this table, overwriting whatever the response
                // held.
                info.setRank("--");
            }

            // Each Column's second argument names the SubjectOverviewInfo field it displays.
            List<Column> columns = new ArrayList<>();
            // Width is read when the response arrives; each of the nine columns gets at least 11%
            // of it, 99% in all, so 1000 px gives a 110 px minimum per column.
            int width = table.getWidth();
            // Only the score columns pass through StringUtils.format; name and count columns are
            // shown as they are.
            IFormat<Float> format = value -> StringUtils.format(value);
            Column<String> subjectName = new Column<>("学科", "subjectName");
            subjectName.setMinWidth(width * 11 / 100);
            columns.add(subjectName);
            Column<Float> fullScore = new Column<>("满分", "fullScore");
            fullScore.setMinWidth(width * 11 / 100);
            fullScore.setFormat(format);
            columns.add(fullScore);
            Column<Float> AverageScore = new Column<>("平均分", "avgScore");
            AverageScore.setMinWidth(width * 11 / 100);
            AverageScore.setFormat(format);
            columns.add(AverageScore);
            Column<String> headline = new Column<>("名次", "rank");
            headline.setMinWidth(width * 11 / 100);
            columns.add(headline);
            Column<Float> max = new Column<>("最高分", "maxScore");
            max.setMinWidth(width * 11 / 100);
            max.setFormat(format);
            columns.add(max);
            Column<Float> min = new Column<>("最低分", "minScore");
            min.setMinWidth(width * 11 / 100);
            min.setFormat(format);
            columns.add(min);
            Column<String> total = new Column<>("总人数", "studentCnt");
            total.setMinWidth(width * 11 / 100);
            columns.add(total);
            Column<String> examPeople = new Column<>("实考人数", "realCnt");
            examPeople.setMinWidth(width * 11 / 100);
            columns.add(examPeople);
            Column<String> absentMee = new Column<>("缺考人数", "missCnt");
            absentMee.setMinWidth(width * 11 / 100);
            columns.add(absentMee);


            TableData<SubjectOverviewInfo> subjectOverviewTableData = new TableData<>("", object, columns);

            ViewGroup.LayoutParams layoutParams = table.getLayoutParams();
            // With fewer than 10 rows the table wraps its content; with 10 or more the layout's
            // height is kept.
            if (object.size() < 10) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            table.setLayoutParams(layoutParams);
            table.setTableData(subjectOverviewTableData);
            table.invalidate();


        });
    }

    private void requestProsAndCons() {
        String prosAndConsApi = "school/swSubjects?examId=" + examId + "&schoolId=" + schoolId + "&subjectId=" + subjectId;
        String prosAndConsUrl = "https://www.report-server.example/TeacherReport4M/api/" + prosAndConsApi;

        // The anonymous TypeToken subclass captures the nested generic type, which a plain class
        // literal cannot express, so the response can be read as a list of lists.
        Type type = new TypeToken<List<List<ProsAndConsInfo>>>() {
        }.getType();
        ApiUtil.getInstance().get(prosAndConsUrl, type, (SuccessCallback<List<List<ProsAndConsInfo>>>) object -> {
            prosAndConsInfo = object;
            mProsAndConsWebView.loadUrl("javascript:createChart('radar'," + getRadarData() + ");");
        });

    }

    private void requestStatisticsData() {

        String api = "school/scoreStep?examId=" + examId + "&schoolId=" + schoolId + "&subjectId=" + subjectId;
        String url = "https://www.report-server.example/TeacherReport4M/api/" + api;
        // The response must hold at least four bands, with indices 0 to 3 feeding the excellent,
        // good, pass and fail tabs in that order. Each tab label is the step name followed by the
        // kind. After that, clicks are enabled and band 0 is shown first.
        ApiUtil.getInstance().getList(url, StepStatistcsInfo.class, object -> {
            list = object;
            setTextviewClick(true);
            mTvExcellent.setText(String.format("%s%s", list.get(0).getStepName(), list.get(0).getKind()));
            mTvWell.setText(String.format("%s%s", list.get(1).getStepName(), list.get(1).getKind()));
            mTvPass.setText(String.format("%s%s", list.get(2).getStepName(), list.get(2).getKind()));
            mTvFail.setText(String.format("%s%s", list.get(3).getStepName(), list.get(3).getKind()));
            setTextView(0);
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_excellent_step_statistics:
                setTextView(0);
                break;
            case R.id.tv_well_step_statistics:
                setTextView(1);
                break;
            case R.id.tv_pass_step_statistics:
                setTextView(2);
                break;
            case R.id.tv_fail_step_statistics:
                setTextView(3);
                break;
        }
    }

    /**
     * Formats a fraction as a percentage, dropping decimals only when the fraction itself is
     * whole: 1.0 gives "100%" and 0 gives "0%", while 0.25 gives "25.00%" and 0.5 gives "50.00%".
     */
    private String getFormatRate(Double aDouble) {
        Integer integer = aDouble.intValue();

        if (Math.abs(aDouble - integer) < 1e-6) {
            return new DecimalFormat("0%").format(aDouble);
        } else {
            return new DecimalFormat("0.00%").format(aDouble);
        }

    }

    /**
     * Redraws the step panel for one band. It returns early when the fragment has no context,
     * since resources would not resolve, or before step data has arrived. Callers pass only 0 to
     * 3.
     */
    private void setTextView(int position) {
        if (getContext() == null) {
            return;
        }

        if (list == null) {
            return;
        }

        // All four tabs are reset to their normal look first, so only the chosen one ends up
        // highlighted.
        mTvExcellent.setBackgroundResource(R.drawable.bg_excellent_normal);
        mTvWell.setBackgroundResource(R.drawable.bg_well_normal);
        mTvPass.setBackgroundResource(R.drawable.bg_pass_normal);
        mTvFail.setBackgroundResource(R.drawable.bg_fail_normal);
        mTvExcellent.setTextColor(getResources().getColor(R.color.color_excellent_principal));
        mTvWell.setTextColor(getResources().getColor(R.color.color_well_principal));
        mTvPass.setTextColor(getResources().getColor(R.color.color_pass_principal));
        mTvFail.setTextColor(getResources().getColor(R.color.color_fail_principal));

        String text = "";
        int backgroundResource = 0;
        switch (position) {
            case 0:
                text = "优秀学生" + list.get(position).getCnt() + "人, " + getFormatRate(list.get(position).getRate());
                mTvExcellent.setTextColor(getResources().getColor(R.color.white));
                mTvShow.setBackgroundResource(R.drawable.bg_excellent_checked);
                mTvExcellent.setBackgroundResource(R.drawable.bg_excellent_checked);
                backgroundResource = R.drawable.bg_excellent_item;
                break;
            case 1:
                text = "良好学生" + list.get(position).getCnt() + "人, " + getFormatRate(list.get(position).getRate());
                mTvWell.setTextColor(getResources().getColor(R.color.white));
                mTvShow.setBackgroundResource(R.drawable.bg_well_checked);
                mTvWell.setBackgroundResource(R.drawable.bg_well_checked);
                backgroundResource = R.drawable.bg_well_item;
                break;
            case 2:
                text = "合格学生" + list.get(position).getCnt() + "人, " + getFormatRate(list.get(position).getRate());
                mTvPass.setTextColor(getResources().getColor(R.color.white));
                mTvShow.setBackgroundResource(R.drawable.bg_pass_checked);
                mTvPass.setBackgroundResource(R.drawable.bg_pass_checked);
                backgroundResource = R.drawable.bg_pass_item;
                break;
            case 3:
                text = "不合格学生" + list.get(position).getCnt() + "人, " + getFormatRate(list.get(position).getRate());
                mTvFail.setTextColor(getResources().getColor(R.color.white));
                mTvShow.setBackgroundResource(R.drawable.bg_fail_checked);
                mTvFail.setBackgroundResource(R.drawable.bg_fail_checked);
                backgroundResource = R.drawable.bg_fail_item;
                break;
        }

        mTvShow.setText(text);

        // The grid is filled only for a band with students; with a count of 0 the grid is hidden
        // and the no-student layout shown, without touching the adapter.
        if (list.get(position).getCnt() > 0) {
            mAdapter.addAll(list.get(position).getRateVOS(), backgroundResource);
            mNoStudentLayout.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.VISIBLE);
        } else {
            mNoStudentLayout.setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
        }


    }


}
