/*
 * Builds the bulletin management screen as tabs in a ViewPager linked to a SmartTabLayout. The
 * login user is read back from JSON kept in SharedPreferences, and that user decides whether a
 * third page is added after the bulletin list and comment pages. The starting tab comes from the
 * "page" intent extra.
 */
package com.nornelin.module.activity.bulletin.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 公告列表主页面
 */
public class BulletinListActivity extends BaseActivity {
    /**
     * These strings are the tab titles, passed to FragmentPagerItems in the order the pages are
     * added.
     */
    private final String TO_BULLETIN_TEXT = "公告列表";
    private final String TO_COMMENT_TEXT = "我的评论及回复";
    private final String TO_MY_BULLETIN_TEXT = "相关公告的评论";
    private Context context;

    @BindView(R.id.tl_comment_tab)
    SmartTabLayout tlCommentTab;
    @BindView(R.id.vp_comment_pager)
    ViewPager vpCommentPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_list);
        context = this;
        // Binding has to come after setContentView so that the annotated views exist in the
        // layout.
        ButterKnife.bind(this);
        initToolBar("公告管理");

        initView();
    }

    private void initView() {
        // The index of the tab to open first defaults to 0, the bulletin list.
        int page = getIntent().getIntExtra("page", 0);

        SysUserEntity loginUser = getCurrentUser();

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(context)
                .add(TO_BULLETIN_TEXT, BulletinPagerBulletinFragment.class)
                .add(TO_COMMENT_TEXT, BulletinPagerCommentFragment.class);

        //用户类型为"0"且不是超级CP时，添加“相关公告的评论”页面
        if ("0".equals(loginUser.getType()) && !AndroidUtil.isSuperCP(loginUser)) {
            creator.add(TO_MY_BULLETIN_TEXT, BulletinPagerMyBulletinFragment.class);
        }

        FragmentPagerItemAdapter commentAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        vpCommentPager.setAdapter(commentAdapter);
        tlCommentTab.setViewPager(vpCommentPager);
        // The starting page is selected only after the adapter and the tab strip are both
        // attached, so that the tab strip follows the selection.
        vpCommentPager.setCurrentItem(page);
        // The limit of 5 is above the three pages at most, so every page stays alive after its
        // first creation and keeps its state when tabs change.
        vpCommentPager.setOffscreenPageLimit(5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null when no user JSON has been stored.
     */
    private SysUserEntity getCurrentUser() {
        String userJson = SPUtils.getInstance().getString("userJson");
        if (!StringUtils.isEmpty(userJson)) {
            return JSONObject.parseObject(userJson, SysUserEntity.class);
        }
        return null;
    }
}
