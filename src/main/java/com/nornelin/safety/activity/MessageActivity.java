/*
 * Shows the user's messages in a paged list with pull-to-refresh, load-more and a button that
 * marks every message read. onCreate binds the views and makes this activity the refresh layout's
 * delegate. initView then attaches the adapter and loads page 1. Refresh and load-more gestures
 * both end in searchList. On a refresh it replaces the list shared with the adapter, and on
 * load-more it appends to it. The field current tracks the last page asked for. A successful
 * mark-all-read reloads from page 1 and posts an event on RxBus.
 */
package com.nornelin.safety.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.TMessageEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.safety.R;
import com.nornelin.safety.adapter.MessageAdapter;
import com.nornelin.safety.base.BaseActivity;
import com.nornelin.safety.service.CommonService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    /**
     * Set to this activity in onCreate before initView uses it for the layout manager, the adapter
     * and the mark-all-read request.
     */
    private Context context;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.message_recycle_view)
    RecyclerView messageRecycleView;
    @BindView(R.id.message_refresh)
    BGARefreshLayout messageRefresh;
    @BindView(R.id.empty)
    RelativeLayout layoutEmpty;
    @BindView(R.id.setAllRead)
    TextView setAllRead;

    private MessageAdapter messageAdapter;

    /**
     * Last page number requested: starts at 1, grows by one per load-more gesture and is reset to
     * 1 on every refresh.
     */
    private long current = 1L;
    private final long currentDefault = 1L;
    private final long sizeDefault = 10L;
    /**
     * One request entity reused for every list request; searchList overwrites its page and limit
     * before each call.
     */
    private TMessageEntity message = new TMessageEntity();
    /**
     * The list the adapter shows. A refresh replaces this reference, so every change is passed to
     * the adapter again through setList.
     */
    private List<Map> messageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_message);
        // Binding must follow setContentView so the ids resolve, and must precede
        // initRefreshLayout and initView, which use the bound views.
        ButterKnife.bind(this);
        initToolBar("我的消息");
        initRefreshLayout();
        initView();
    }


    private void initRefreshLayout() {
        messageRefresh.setDelegate(this);
        BGANormalRefreshViewHolder bgaNormalRefreshViewHolder=new BGANormalRefreshViewHolder(this, true);
        messageRefresh.setRefreshViewHolder(bgaNormalRefreshViewHolder);
    }

    private void initView() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageRecycleView.setLayoutManager(layoutManager);
        messageAdapter=new MessageAdapter(messageList,context);
        messageAdapter.setHasStableIds(true);
        messageRecycleView.setAdapter(messageAdapter);
        // The first load uses the refresh type 1, so an empty first page shows the empty layout
        // instead of a toast.
        searchList(message,currentDefault,sizeDefault,1);
        setAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAllMessage();
            }
        });

    }

    /**
     * @param type 1 refresh,else add more
     */
    public void searchList(TMessageEntity message, final long page, long size, final int type){
        // Page and limit are sent as strings; a first load-more sets page "2" and limit "10".
        message.setLimit(String.valueOf(size));
        message.setPage(String.valueOf(page));
        RetrofitUtil.commonRequest(MessageActivity.this, CommonService.class, "messageList", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                Map response= (Map) o;
                final String status=String.valueOf(response.get("code"));
                // Only the code "0" counts as success. Any other code goes to the error branch,
                // and so does a missing code, which String.valueOf turns into "null".
                if (status.equals("0")) {
                    Map map= (Map) response.get("page");
                    List<Map> list= (List<Map>) map.get("list");
                    // A refresh replaces the whole list. A null or empty page clears it and shows
                    // the empty layout.
                    if (type==1){
                        if (list!=null&&list.size()>0){
                            messageList=list;
                            messageAdapter.setList(messageList);
                            messageAdapter.notifyDataSetChanged();
                            layoutEmpty.setVisibility(View.GONE);
                        }else{
                            messageList=new ArrayList<>();
                            messageAdapter.setList(messageList);
                            messageAdapter.notifyDataSetChanged();
                            layoutEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        // On load-more, a null or empty page leaves the shown list unchanged and
                        // only shows a toast.
                        if (list==null||list.isEmpty()){
                            ToastUtils.showLong("没有更多消息了");
                        }
                        else{
                            messageList.addAll(list);
                            messageAdapter.setList(messageList);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // Rolls back the page that load-more already advanced, so the next gesture
                    // asks for the same page again: current goes from 2 to 1, and the next
                    // load-more requests 2.
                    if (type!=1){
                        current--;
                    }
                    ToastUtils.showLong("获取数据失败，请检查网络");
                    layoutEmpty.setVisibility(View.VISIBLE);
                }
                // Both end calls run on every outcome, so the header or footer stops spinning
                // whichever gesture started the request.
                messageRefresh.endLoadingMore();
                messageRefresh.endRefreshing();

            }

            @Override
            public void onFailure(Object o, Throwable e) {
                if (type!=1){
                    current--;
                }
                ToastUtils.showLong("获取数据失败，请检查网络");
                // Unlike the error-code branch above, the empty layout appears here only when no
                // messages are already showing.
                if (messageList.isEmpty()){
                    layoutEmpty.setVisibility(View.VISIBLE);
                }
                messageRefresh.endLoadingMore();
                messageRefresh.endRefreshing();
            }
        },message);

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Paging restarts, so a load-more after this refresh requests page 2.
        current=currentDefault;
        searchList(message,currentDefault,sizeDefault,1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request, and searchList undoes this on failure. True is
        // returned for every gesture; searchList ends the loading state on both success and
        // failure.
        current++;
        searchList(message,current,sizeDefault,2);
        return true;
    }

    /**
     * Starts the layout's refresh or load-more state from code rather than from a user gesture.
     */
    public void beginRefreshing() {
        messageRefresh.beginRefreshing();
    }

    public void beginLoadingMore() {
        messageRefresh.beginLoadingMore();
    }


    /**
     * Sends "messageReadAll" with no entity. Only a response code of "0" triggers the reload and
     * the RxBus event.
     */
    private void readAllMessage(){
        RetrofitUtil.commonRequest(context, CommonService.class, "messageReadAll", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                Map response= (Map) o;
                final String status=String.valueOf(response.get("code"));
                if (status.equals("0")) {
                    // After marking all read, page 1 is reloaded as a refresh and paging starts
                    // again from it. Listeners of "messageDotToGone" are notified with an empty
                    // payload.
                    current=currentDefault;
                    searchList(message,currentDefault,sizeDefault,1);
                    ToastUtils.showLong("所有消息已置为已读");
                    RxBus.getInstance().post("messageDotToGone", "");
                }
            }

            @Override
            public void onFailure(Object o, Throwable e) {
                
            }
        });
    }

}
