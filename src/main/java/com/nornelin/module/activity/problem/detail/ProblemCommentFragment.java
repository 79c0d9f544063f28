/*
 * Shows the comments of one problem in a pull-to-refresh list and keeps the page in a loading,
 * empty or list state. Each load reads the problem, comment and reply ids from static getters on
 * ProblemDetailCommentActivity and requests up to 1000 comments through CommentService. It then
 * formats times, splits image strings, marks a target comment or reply, and builds or refreshes
 * CommentAdapter. The fragment talks to other screens through RxBus: it listens for refresh and
 * scroll events and posts the comment count under "problemCommentInfo". Tapping an image opens a
 * full-screen preview of that comment's images.
 */
package com.nornelin.module.activity.problem.detail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.Page;
import com.nornelin.baselib.bean.ProblemCommentBO;
import com.nornelin.baselib.bean.TProblemReplyEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.RelativeDateFormatUtils;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.service.CommentService;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Acts as its own refresh delegate, so a pull-down gesture simply reruns loadData.
 */
public class ProblemCommentFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * loading, empty and listLayout form three states; loadingView, emptyView and listView each
     * make exactly one of them visible.
     */
    @BindView(R2.id.loading)
    LinearLayout loading;
    @BindView(R2.id.empty)
    RelativeLayout empty;
    @BindView(R2.id.list_layout)
    LinearLayout listLayout;
    @BindView(R2.id.rv_comment_list)
    RecyclerView rvCommentList;
    @BindView(R2.id.rl_refresh)
    BGARefreshLayout rlRefresh;
    @BindView(R2.id.scroll_view)
    LinearLayout scrollView;
    @BindView(R2.id.comment_num_text)
    TextView commentNumText;
    /**
     * Taken from getContext() in onCreateView and reused for the request, layout manager and
     * adapter.
     */
    private Context context;
    private Unbinder unbinder;
    /**
     * Null means no list has been built for the current view yet; loadData uses this to apply
     * highlight and first scroll only once, and onDestroyView resets it.
     */
    private CommentAdapter commentAdapter;
    /**
     * These three ids are re-read from the activity on every load; if the activity instance is
     * gone, the values from the last load are kept.
     */
    private String problemId = null;
    private String scrollCommentId = null;
    private String scrollReplyId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_problem_comment, container, false);
        // Kept so onDestroyView can clear the bound views; callbacks then detect a destroyed view
        // by rlRefresh being null.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        rlRefresh.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, false);
        // Only pull-down refresh drives reloads; the load-more callback below always returns
        // false.
        rlRefresh.setRefreshViewHolder(refreshViewHolder);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // The bus must be registered before the first load, because a first load with a target
        // comment posts the scroll event that this fragment's own subscriber handles.
        registerBus();
        loadingView();
        loadData();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        unRegisterBus();
        // Dropping the adapter makes the next view creation set a fresh layout manager and adapter
        // instead of reusing one bound to the old RecyclerView.
        commentAdapter = null;
        super.onDestroyView();
    }

    private void initView() {
        commentNumText.setText("0");
        // The empty state doubles as a retry button that shows the spinner and reloads.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView();
                loadData();
            }
        });
        rvCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Returns -1 when no item is fully visible, which also disables pull-down. For
                // example, with item 0 fully on screen pos is 0 and refresh is on; after scrolling
                // so item 2 is first, it is off and the gesture scrolls the list instead.
                int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (pos == 0) {
                    rlRefresh.setPullDownRefreshEnable(true);
                } else {
                    rlRefresh.setPullDownRefreshEnable(false);
                }
            }
        });
    }

    private void registerBus() {
        // The payload is ignored; the reload does not show the spinner, so the current list stays
        // visible until new data arrives.
        RxBus.getInstance().register("projectRefreshProblemComment", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        loadData();
                    }
                });
        RxBus.getInstance().register("projectScrollProblemComment", String.class)
                .subscribe(new Action1<String>() {
                    // The position arrives as a string; a non-numeric payload makes
                    // Integer.parseInt throw NumberFormatException.
                    @Override
                    public void call(String position) {
                        // The subscription can outlive the bound views, so a null list means the
                        // view is gone.
                        if (rvCommentList != null) {
                            rvCommentList.scrollToPosition(Integer.parseInt(position));
                        }
                    }
                });
    }

    private void unRegisterBus() {
        RxBus.getInstance().unregister("projectRefreshProblemComment");
        RxBus.getInstance().unregister("projectScrollProblemComment");
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load, since all comments come
        // in one request.
        return false;
    }

    private void loadData() {
        // index of the comment to scroll to once the list is first shown
        final int[] scrollCommentIndex = {0};
        // The single-element array above lets the anonymous callback write the index.
        if (ProblemDetailCommentActivity.getPInstance() != null) {
            problemId = ProblemDetailCommentActivity.getProblemId();
            scrollCommentId = ProblemDetailCommentActivity.getCommentId();
            scrollReplyId = ProblemDetailCommentActivity.getReplyId();
        }
        // Without a problem id no request is made.
        if (StringUtils.isEmpty(problemId)) {
            emptyView();
            ToastUtils.showLong("加载评论出错，请稍后再试");
            return;
        }
        Page page = new Page();
        // A single page of up to 1000 comments is fetched; the list has no paging.
        page.setLimit("1000");
        // The service method is named by string, and its arguments problemId and page follow the
        // callback.
        RetrofitUtil.commonRequest(context, CommentService.class, "listProblemComment", new CallBack() {
            @Override
            public void onSuccess(Object obj) {
                // The response can arrive after onDestroyView; results are then dropped.
                if (rlRefresh == null) {
                    return;
                }
                Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(obj), Map.class);
                // String.valueOf lets both a numeric 0 and the string "0" count as success.
                if ("0".equals(String.valueOf(map.get("code")))) {
                    List<ProblemCommentBO> commentEntities = null;
                    String result = String.valueOf(map.get("result"));
                    // The "result" field is itself a JSON object whose "list" holds the comments.
                    Map<String, Object> map2 = JSONObject.parseObject(result, Map.class);
                    String pageStr = JSONArray.toJSONString(map2.get("list"));
                    commentEntities = JSONArray.parseArray(pageStr, ProblemCommentBO.class);
                    if (commentEntities == null || commentEntities.isEmpty()) {
                        // Listeners still get a count of "0" when the list is empty.
                        RxBus.getInstance().post("problemCommentInfo", "0");
                        emptyView();
                    } else {
                        for (int i = 0; i < commentEntities.size(); i++) {
                            ProblemCommentBO entity = commentEntities.get(i);
                            entity.getCommentEntity().setCreateTimeDisplay(RelativeDateFormatUtils.format(entity.getCommentEntity().getCreateTime()));
                            String imageStr = entity.getCommentEntity().getImages();
                            if (!StringUtils.isEmpty(imageStr)) {
                                // Images are one comma-separated string: "a.jpg,b.jpg" gives two
                                // entries and "a.jpg" gives one. An entry left empty, as in
                                // "a,,b", stays in the list and is skipped by onImageItemClick.
                                String[] imgArray = imageStr.contains(",") ? imageStr.split(",") : new String[]{imageStr};
                                entity.getCommentEntity().setImageList(Arrays.asList(imgArray));
                            }
                            if (entity.getReplyEntities() != null && !entity.getReplyEntities().isEmpty()) {
                                for (TProblemReplyEntity reply : entity.getReplyEntities()) {
                                    reply.setCreateTimeDisplay(RelativeDateFormatUtils.format(reply.getCreateTime()));
                                }
                            }
                            // Ids are compared as strings, because the target ids arrive as
                            // strings from the activity.
                            if (!StringUtils.isEmpty(scrollCommentId) &&
                                    String.valueOf(entity.getCommentEntity().getId()).equals(scrollCommentId)) {
                                // With a target reply, the comment is marked only if that reply is
                                // found among its replies; otherwise nothing is highlighted and
                                // the index stays 0.
                                if (!StringUtils.isEmpty(scrollReplyId) && entity.getReplyEntities() != null) {
                                    for (TProblemReplyEntity reply : entity.getReplyEntities()) {
                                        if (String.valueOf(reply.getId()).equals(scrollReplyId)) {
                                            // Highlighting happens only when the list is first
                                            // built, so later refreshes do not highlight again.
                                            if (commentAdapter == null) {
                                                reply.setHighLight(true);
                                            }
                                            // Expanding all replies keeps the target reply visible
                                            // inside its comment.
                                            entity.setShowAllReply(true);
                                            scrollCommentIndex[0] = i;
                                            break;
                                        }
                                    }
                                } else {
                                    if (commentAdapter == null) {
                                        entity.getCommentEntity().setHighLight(true);
                                    }
                                    entity.setShowAllReply(true);
                                    scrollCommentIndex[0] = i;
                                }
                            }
                        }
                        // On refresh only the data is swapped; the layout manager and click
                        // listener set on the first load remain.
                        if (commentAdapter != null) {
                            commentAdapter.setCommentList(commentEntities);
                        } else {
                            rvCommentList.setLayoutManager(new LinearLayoutManager(context));
                            commentAdapter = new CommentAdapter(context, commentEntities);
                            commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, List<String> images, String imageUrl) {
                                    onImageItemClick(images, imageUrl);
                                }
                            });
                            rvCommentList.setAdapter(commentAdapter);
                            // The scroll is posted after setAdapter so the position exists. Index
                            // 0 needs no scroll because the list starts at the top. For example, a
                            // target at index 3 posts "3", and the subscriber calls
                            // scrollToPosition(3).
                            if (scrollCommentIndex[0] > 0) {
                                RxBus.getInstance().post("projectScrollProblemComment", String.valueOf(scrollCommentIndex[0]));
                            }
                        }
                        commentNumText.setText(String.valueOf(commentEntities.size()));
                        // Other screens receive the same count that is shown in commentNumText.
                        RxBus.getInstance().post("problemCommentInfo", String.valueOf(commentEntities.size()));
                        listView();
                    }
                } else {
                    // A non-zero code shows the server message and falls back to the empty state.
                    ToastUtils.showShort(String.valueOf(map.get("msg")));
                    RxBus.getInstance().post("problemCommentInfo", "0");
                    emptyView();
                }
                // Runs after both the empty and the filled branch, so the pull-down spinner always
                // stops on a success response.
                rlRefresh.endRefreshing();
            }

            @Override
            public void onFailure(Object obj, Throwable e) {
                // A null obj or one that is not a Map throws inside this block, and the catch
                // shows a generic message instead.
                try {
                    Map<String, Object> map = (Map<String, Object>) obj;
                    if (map.get("msg") != null && !StringUtils.isEmpty(String.valueOf(map.get("msg")))) {
                        ToastUtils.showLong(String.valueOf(map.get("msg")));
                    } else {
                        ToastUtils.showLong("加载评论出错，请检查网络");
                    }
                } catch (Exception e1) {
                    ToastUtils.showLong("加载评论出错，请稍后再试");
                }
                // The toast and the count post still happen after the view is gone; only view
                // changes are guarded.
                RxBus.getInstance().post("problemCommentInfo", "0");
                if (rlRefresh != null) {
                    emptyView();
                    rlRefresh.endRefreshing();
                }
            }
        }, problemId, page);
    }

    /**
     * Does nothing for a null or empty list, so no preview opens.
     */
    private void onImageItemClick(List<String> images, String imageUrl) {
        if (images != null && !images.isEmpty()) {
            int imagePosition = 0;
            List<ShowedImage> imageList = new ArrayList<>();
            // One empty Rect is shared by every preview entry.
            Rect sRect = new Rect();
            for (int i = 0; i < images.size(); i++) {
                if (!StringUtils.isEmpty(images.get(i))) {
                    imageList.add(new ShowedImage(images.get(i), 99, sRect));
                    // imagePosition is the index in imageList, which may differ from the index in
                    // images when empty entries are skipped.
                    if (imageUrl.equals(images.get(i))) {
                        imagePosition = imageList.size() - 1;
                    }
                }
            }
            // Opens the preview at the tapped image, or at the first image if imageUrl matches no
            // entry.
            GPreviewBuilder.from(getActivity())
                    .to(ImageShowActivity.class)
                    .setUserFragment(ImageShowFragment.class)
                    .setData(imageList)
                    .setDrag(false)
                    .setIsScale(true)
                    .setFullscreen(false)
                    .setSingleShowType(false)
                    .setCurrentIndex(imagePosition)
                    .setSingleFling(false)
                    .setDuration(0)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start();
        }
    }

    /**
     * Spinner only, used before a user-started load.
     */
    private void loadingView() {
        loading.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
    }

    /**
     * Also the retry target, through the click listener set in initView.
     */
    private void emptyView() {
        listLayout.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void listView() {
        listLayout.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }
}
