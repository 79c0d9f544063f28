/*
 * Shows one bulletin in a two-tab pager, with a detail page and a comment page, for a bulletin
 * passed as JSON in the intent extras. onCreate binds the views, loads the logged-in user from
 * SharedPreferences and publishes this instance in pInstance. It then registers two RxBus
 * listeners, parses the bulletin and builds the pager. The fragments read the bulletin, comment id
 * and reply id through the static getters, so those fields are filled before the pager creates the
 * fragments. RxBus events keep the comment count and the bottom input bar up to date, and
 * onDestroy unregisters both channels and clears pInstance.
 */
package com.nornelin.module.activity.bulletin.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.BulletinInfoVO;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.module.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import rx.functions.Action1;

public class BulletinDetailCommentActivity extends AppCompatActivity {

    /**
     * Holds this activity; it is set in initToolBar, before initPager and the click listeners use
     * it.
     */
    private Context context;

    /**
     * This is the most recently created instance, or null once it is destroyed. It is set in
     * initToolBar and read by the static getters at the bottom of the class.
     */
    public static BulletinDetailCommentActivity pInstance;

    /**
     * The tab titles, added in this order, so the detail page is index 0 and the comment page is
     * index 1.
     */
    private final String TO_DETAIL_TEXT = "详情";
    private final String TO_COMMENT_TEXT = "评论";

    /**
     * Parsed from the "bulletinInfo" extra; it stays null when that extra is empty or the literal
     * "null".
     */
    private BulletinInfoVO currentBulletin = null;

    /**
     * Taken from the "comment_id" extra; together with replyId it decides which tab opens first.
     */
    private String commentId = null;

    private String replyId = null;

    /**
     * Created on the first tap of the bottom text and reused while isComment() returns true;
     * onDestroy dismisses it if it is showing.
     */
    private BulletinCommentDialog commentDialog = null;

    /**
     * Null when no "userJson" string is stored.
     */
    private SysUserEntity loginUser = null;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.page_tab)
    SmartTabLayout pageTab;

    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.layout_pager)
    LinearLayout layoutPager;

    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    @BindView(R.id.bottom_exit_text)
    TextView bottomExitText;

    @BindView(R.id.to_comment_page)
    LinearLayout toCommentPage;

    @BindView(R.id.comment_num)
    TextView commentNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws.
        this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_bulletin_detail_comment);
        ButterKnife.bind(this);
        this.loginUser = getCurrentUser();
        // initToolBar must run before initPager, because it sets context, which the pager adapter
        // is built with.
        initToolBar();
        initRxbus();
        initBulletin();
        initPager();
    }

    @Override
    protected void onDestroy() {
        // These keys match the ones registered in initRxbus, so both subscriptions end with the
        // activity.
        RxBus.getInstance().unregister("RXBU_BULLETIN_COMMENT_INFO");
        RxBus.getInstance().unregister("RXBU_BULLETIN_COMMENT_DIALOG_DISMISS");
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        super.onDestroy();
        // Clears the static only if it still points here, so a newer instance created before this
        // one is destroyed keeps its reference.
        if (pInstance == this) {
            pInstance = null;
        }
    }

    private void initToolBar() {
        AppManager.getAppManager().addActivity(this);
        this.context = this;
        pInstance = this;
        this.toolbar.setNavigationIcon(R.drawable.ic_left_black);
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(v -> ((Activity) context).finish());
    }

    private void initRxbus() {
        // The payload is the comment count as text, and empty payloads are ignored. For "3" the
        // count view shows 3 and the hint names 3 comments; for "0" the no-comments hint is used.
        // The first such event also reveals the bottom bar.
        RxBus.getInstance().register("RXBU_BULLETIN_COMMENT_INFO", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!StringUtils.isEmpty(s)) {
                    commentNum.setText(s);
                    bottomExitText.setHint("0".equals(s) ? "评论(还没有人评论)" : "评论(已有" + s + "条评论)");
                    showBottomComment();
                }
            }
        });

        // Shows the text carried by the dialog-dismiss event in the bottom bar, or clears the bar
        // when that text is empty or null.
        RxBus.getInstance().register("RXBU_BULLETIN_COMMENT_DIALOG_DISMISS", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String data) {
                if (!StringUtils.isEmpty(data)) {
                    bottomExitText.setText(data);
                } else {
                    bottomExitText.setText("");
                }
            }
        });
    }

    private void initBulletin() {
        Bundle bundle = getIntent().getExtras();
        String bulletinStr = bundle.getString("bulletinInfo");
        this.commentId = bundle.getString("comment_id");
        this.replyId = bundle.getString("reply_id");
        // A bulletin serialized from null arrives as the string "null", so it is treated like a
        // missing extra. finish() does not stop onCreate, so initPager still runs, and the
        // fragments then see a null bulletin.
        if (StringUtils.isEmpty(bulletinStr) || "null".equalsIgnoreCase(bulletinStr)) {
            finish();
            ToastUtils.showLong("获取公告信息失败，请刷新列表后重试");
        } else {
            this.currentBulletin = JSONObject.parseObject(bulletinStr, BulletinInfoVO.class);
        }
    }

    private void initPager() {
        FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(context)
                .add(TO_DETAIL_TEXT, BulletinDetailFragment.class)
                .add(TO_COMMENT_TEXT, BulletinCommentFragment.class)
                .create());
        pager.setAdapter(pagerAdapter);
        pageTab.setViewPager(pager);
        // There are only two pages, so a limit of 2 keeps both fragments alive when the user
        // switches tabs.
        pager.setOffscreenPageLimit(2);
        // open the comment tab when a comment or reply was targeted
        if (StringUtils.isEmpty(commentId) && StringUtils.isEmpty(replyId)) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(1);
        }
    }

    private void showBottomComment() {
        // Gives the pager area a 48dp bottom margin once the bottom bar becomes visible, so the
        // bar does not cover the pages. Each count event sets these params and listeners again,
        // replacing the earlier ones.
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pagerParams.setMargins(0, 0, 0, ConvertUtils.dp2px(48));
        layoutPager.setLayoutParams(pagerParams);
        bottomLayout.setVisibility(View.VISIBLE);
        toCommentPage.setOnClickListener(v -> pager.setCurrentItem(1));
        bottomExitText.setOnClickListener(v -> {
            // A new dialog is built when none exists or when the current one's isComment() is
            // false; otherwise the existing one is shown again.
            if (commentDialog == null) {
                commentDialog = new BulletinCommentDialog(context, loginUser, currentBulletin.getId());
            } else {
                if (!commentDialog.isComment()) {
                    commentDialog = new BulletinCommentDialog(context, loginUser, currentBulletin.getId());
                }
            }
            commentDialog.show();
        });
    }

    /**
     * Reads the "userJson" entry from the default SPUtils store and parses it; it returns null
     * when the entry is missing or empty.
     */
    public SysUserEntity getCurrentUser() {
        String userJson = SPUtils.getInstance().getString("userJson");
        if (!StringUtils.isEmpty(userJson)) {
            return JSONObject.parseObject(userJson, SysUserEntity.class);
        }
        return null;
    }

    /**
     * Returns null before any instance is created and after the last one is destroyed;
     * BulletinDetailFragment checks it before calling the other getters.
     */
    public static BulletinDetailCommentActivity getPInstance() {
        return pInstance;
    }

    /**
     * This getter and the two below read pInstance directly.
     */
    public static BulletinInfoVO getCurrentBulletin() {
        return pInstance.currentBulletin;
    }

    public static String getCommentId() {
        return pInstance.commentId;
    }

    public static String getReplyId() {
        return pInstance.replyId;
    }
}
