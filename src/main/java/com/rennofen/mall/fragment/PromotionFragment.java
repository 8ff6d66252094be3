/*
 * Lists promotional activities in a grid for one of three states picked in the radio group,
 * fetching them with the current activityState as a query parameter. Switching tabs clears the
 * list and fetches again. The reply is appended to items, the adapter is notified, and an
 * empty-state text shows when the list ends up empty. Pull-up reruns the same request only while
 * hasMore is true. Tapping an item opens the shop screen for that activity unless the expired
 * state is selected.
 */
package com.rennofen.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.SingleShopActivity;
import com.rennofen.mall.adapter.PromotionAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.ProfileData;
import com.rennofen.mall.util.DateUtils;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.PullToRefreshLayout;
import com.rennofen.mall.view.PullableGridView;

import java.util.ArrayList;

public class PromotionFragment extends Fragment implements
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, HttpCallback2,
        PullToRefreshLayout.OnPullListener {

    private RadioGroup radioGroup; // 顶部导航栏
    private TextView noMoreDataView; // 没有更多数据提示

    private ResponseParser jsonParser; // JSON解析器
    private ArrayList<ProfileData> items; // 数据集
    private PromotionAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Read only by onLoadMore; while it is false, a pull-up ends the loading and toasts that there
     * is no more data.
     */
    private boolean hasMore;

    private PullToRefreshLayout refreshLayout; // GridView上层控件
    private PullableGridView gridView; // 列表
    /**
     * Sent as the state query parameter and also read on item tap to block expired activities and
     * to choose the title extra.
     */
    private int activityState = 1; // 活动状态 1：进行时；2：预告中；3：已过期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        jsonParser = new ResponseParser();
        // 初始化加载进度框
        loadingDialog = new LoadingDialog(getActivity(), R.style.circleDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after initViews has created the list and adapter, and uses the
        // default state 1.
        loadActivities();
    }

    /**
     * 加载活动列表
     */
    private void loadActivities() {
        loadingDialog.show();
        // The reply is handled by this fragment's onResponse. No page parameter is sent, so a
        // load-more repeats exactly the same request.
        HttpUtil.httpGet("https://www.shop.example/api/index.php?act=index&op=activity&state=" + activityState, this);
    }

    /**
     * UI组件初始化
     *
     * @param view
     */
    private void initViews(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_title);
        noMoreDataView = (TextView) view.findViewById(R.id.textView_noMoreData);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        gridView = ((PullableGridView) refreshLayout.getPullableView());

        refreshLayout.setOnPullListener(this);

        // Pull-down is turned off, which is why onRefresh can stay empty; only pull-up loading is
        // used.
        refreshLayout.setPullDownEnable(false);
        items = new ArrayList<>();
        // The adapter shares the same items list, so clearing or appending to items and then
        // calling notifyDataSetChanged updates the grid.
        adapter = new PromotionAdapter(getActivity(), items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (activityState == 3) {
            ToastUtil.show2(getActivity(), getActivity().getResources().getString(R.string.noTouchAttention2));
            return;
        }
        // The guard keeps a tap from reading the list while it is empty.
        if (items.size() > 0) {
            ProfileData itemData = items.get(position);
            Intent intent = new Intent(getActivity(), SingleShopActivity.class);
            intent.putExtra("activity_id", itemData.getActivityId());

            if (activityState == 1) { // 进行时
                intent.putExtra("activityName", itemData.getActivityTitle());
            } else if (activityState == 2) { // 预告中
                // For previewed activities the title shown is the formatted start date followed by
                // the text 活动开始, instead of the activity title.
                intent.putExtra("activityName",
                        DateUtils.format(itemData.getActivityStartDate())
                        + "活动开始");
            }
            getActivity().startActivity(intent);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.radioButton_onTheWay: // 进行时
            activityState = 1;
            // items is cleared at once, but the adapter is only notified when the reply arrives in
            // onResponse.
            items.clear();
            loadActivities();
            break;
        case R.id.radioButton_advanceNotice: // 预告中
            activityState = 2;
            items.clear();
            loadActivities();
            break;
        case R.id.radioButton_overdue: // 过期
            activityState = 3;
            items.clear();
            loadActivities();
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (hasMore) {
            loadActivities();
        } else {
            // Passing 0 to finishLoad ends the pull-up; the same call is made on every reply.
            refreshLayout.finishLoad(0);
            ToastUtil.show2(getActivity(), getActivity().getResources().getString(R.string.no_more_data));
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onResponse(String response) {
        loadingDialog.dismiss();
        refreshLayout.finishLoad(0);
        if (JsonUtil.isCodeOk(response)) {
            ArrayList<ProfileData> list = jsonParser.parseActivities(response);
            // Replies are appended rather than replacing the list, so a fresh state starts empty
            // only because onCheckedChanged cleared it first.
            items.addAll(list);
            adapter.notifyDataSetChanged();
            // The empty-state text depends on the whole accumulated list, not on this reply alone.
            if (items.size() == 0) {
                noMoreDataView.setVisibility(View.VISIBLE);
            } else {
                noMoreDataView.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.show2(getActivity(), getResources().getString(R.string.systemError));
        }
    }

}
