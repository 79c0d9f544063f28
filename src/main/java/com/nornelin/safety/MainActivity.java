/*
 * Hosts the main screen: four tabs (home, problem list, video, my) in a pager driven by a bottom
 * navigation bar, and a toolbar that switches between a title and a search box. onCreate binds the
 * views, wires up the menu and pager, fetches the user's permissions, loads the stored user, asks
 * for camera and storage permissions, sends the user to LoginActivity when no user JSON is stored,
 * and starts an update check. Other screens drive it through the RxBus topics it registers and
 * through the static getMainInstance. It posts search text and a refresh signal back over RxBus.
 * The "userJson" and "userPermissions" entries in SPUtils are shared with other screens.
 */
package com.nornelin.safety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AnimUtils;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.baselib.widget.NoScrollViewPager;
import com.nornelin.module.activity.common.ScanActivity;
import com.nornelin.module.fragment.NewHomeFragment;
import com.nornelin.module.fragment.NewProblemFragment;
import com.nornelin.module.fragment.NewVideoFragment;
import com.nornelin.safety.activity.LoginActivity;
import com.nornelin.safety.common.UpdateTask;
import com.nornelin.safety.fragment.MyFragment;
import com.nornelin.safety.service.CommonService;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action1;

/**
 * 首页
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Parsed from the stored userJson in initView; type "3" changes the problem tab title to 我的隐患
     * instead of 隐患列表.
     */
    private SysUserEntity currentUser = null;
    /**
     * Points at the most recently created instance; onDestroy clears it only if it still points at
     * this one, so an older instance being destroyed does not wipe out a newer one.
     */
    private static MainActivity mainInstance = null;

    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.bottom_menu)
    BottomNavigationView bottomMenu;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.search_text)
    TextView searchText;
    @BindView(R.id.clean)
    IconView clean;
    @BindView(R.id.search_linear)
    LinearLayout searchLinear;
    @BindView(R.id.scan)
    IconView scan;
    @BindView(R.id.search_bar)
    ImageView searchBar;
    @BindView(R.id.scan_icon)
    IconView scanIcon;

    /**
     * Returns the same four fragment instances by position.
     */
    FragmentPagerAdapter mPagerAdapter;

    // 获取权限code
    private final int REQUEST_CODE = 100;
    // 需要的权限参数
    private String[] PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and the status bar color are set before the layout is inflated.
        initWindow();
        setContentView(R.layout.activity_main);

        // Set before the login check and the listeners, which use mainInstance as their Context.
        mainInstance = this;

        // 绑定组件
        ButterKnife.bind(this);

        // 初始化底部导航栏
        initBottomMenu();

        // 初始化数据
        initView();

        // 请求外部读写权限
        verifyStoragePermissions(this);

        // 验证登录信息
        if (!validLogin()) {
            // NEW_TASK together with CLEAR_TASK starts LoginActivity in a cleared task, so this
            // activity does not stay behind it; initView has already started its requests by this
            // point.
            Intent intentLogin = new Intent(mainInstance, LoginActivity.class);
            intentLogin.putExtras(new Bundle());
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityUtils.startActivity(intentLogin);
        }

        // 自动检查更新
        String packageName = AppUtils.getAppPackageName();
        // Skips the update check when the package name contains "local" or cannot be read.
        if (packageName != null && !packageName.contains("local")) {
            // AutoUpdate
            UpdateTask updateTask = new UpdateTask(true);
            // Runs the update task with this activity as its argument.
            updateTask.execute(this);
        }

        // Visible from the start because the home tab is the one shown first.
        scanIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 修改状态栏颜色，
     */
    private void initWindow() {
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * 验证登录信息
     *
     * @return result
     */
    private boolean validLogin() {
        // Counts as logged in whenever "userJson" is non-empty; its content is not checked here.
        return !StringUtils.isEmpty(SPUtils.getInstance().getString("userJson"));
    }

    /**
     * 初始化底部导航栏
     */
    private void initBottomMenu() {
        // Each tab moves the pager and adjusts the toolbar; only the problem tab shows the search
        // button and hides the scan icon. Returning true marks the item selected, and false leaves
        // unknown ids unselected.
        bottomMenu.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_home:
                    viewPager.setCurrentItem(0);
                    searchBar.setVisibility(View.GONE);
                    scanIcon.setVisibility(View.VISIBLE);
                    showTitle(this, "首页");
                    return true;
                case R.id.menu_problem:
                    viewPager.setCurrentItem(1);
                    // If search text is still present, the search box stays up instead of the
                    // title when the problem tab is reselected.
                    if (StringUtils.isEmpty(searchText.getText())) {
                        showTitle(this,
                                currentUser != null && "3".equals(currentUser.getType()) ? "我的隐患" : "隐患列表");
                    } else {
                        hideTitle(this);
                    }
                    searchBar.setVisibility(View.VISIBLE);
                    scanIcon.setVisibility(View.GONE);
                    return true;
                case R.id.menu_video:
                    viewPager.setCurrentItem(2);
                    searchBar.setVisibility(View.GONE);
                    scanIcon.setVisibility(View.VISIBLE);
                    showTitle(this, "视频");
                    return true;
                case R.id.menu_my:
                    viewPager.setCurrentItem(3);
                    searchBar.setVisibility(View.GONE);
                    scanIcon.setVisibility(View.VISIBLE);
                    showTitle(this, "我的");
                    return true;
                default:
                    return false;
            }
        });

        // Built once, so the pager always reuses these instances rather than creating new
        // fragments.
        ArrayList<Fragment> fragmentLists = new ArrayList<>(4);
        fragmentLists.add(new NewHomeFragment());
        fragmentLists.add(new NewProblemFragment());
        fragmentLists.add(new NewVideoFragment());
        fragmentLists.add(new MyFragment());

        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentLists.get(position);
            }

            @Override
            public int getCount() {
                return fragmentLists.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager treat every page as changed whenever
                // notifyDataSetChanged is called, so it rebuilds them.
                return POSITION_NONE;
            }
        };

        viewPager.setAdapter(mPagerAdapter);
        // A limit of 5, above the 4 pages, keeps every fragment alive once it has been created, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(5);
        // 默认选中第一个Tab
        toolbarTitle.setText("首页");

        // 添加搜索监听事件
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posts only when CommonUtils.clickCheck() returns true or the box is empty, so
                // clearing the box always posts.
                if (CommonUtils.clickCheck()
                        || StringUtils.isEmpty(searchText.getText())) {
                    // Sends the current search text, or "" once the box is cleared, under the
                    // projectRefreshProblemDesc topic.
                    RxBus.getInstance().post("projectRefreshProblemDesc", String.valueOf(searchText.getText()));
                }
            }
        });

        // 清除搜索框数据
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which then posts the empty string.
                searchText.setText("");
            }
        });

        // 搜索按钮点击
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the search box is hidden, it is shown. Otherwise the text is cleared, which
                // posts an empty search, and the user-type title comes back.
                if (searchLinear.getVisibility() == View.GONE) {
                    hideTitle(v.getContext());
                } else {
                    // 清空搜索框
                    searchText.setText("");
                    String title = currentUser != null && "3".equals(currentUser.getType()) ? "我的隐患" : "隐患列表";
                    showTitle(v.getContext(), title);
                }
            }
        });

        // 扫二维码
        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the QR scan screen using mainInstance as the context.
                Intent intent = new Intent(mainInstance, ScanActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // 获取当前用户权限
        getUserPermissions();

        // 设置当前用户
        this.currentUser = getCurrentUser();

        // 检查Leader跳转隐患列表标志位
        RxBus.getInstance().register("leaderJumpToProblem", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String jump) {
                // Only "Y", in any case, acts; any other value is ignored.
                if (jump.equalsIgnoreCase("Y")) {
                    // setCurrentPage also selects the bottom item, so the toolbar updates as well.
                    MainActivity.this.setCurrentPage(1);
                }
            }
        });

        // 检查Leader跳转video列表
        RxBus.getInstance().register("leaderJumpToVideo", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String jump) {
                if (jump.equalsIgnoreCase("Y")) {
                    MainActivity.this.setCurrentPage(2);
                }
            }
        });

        // 跳转到登录界面
        RxBus.getInstance().register("jumpToLogin", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String jump) {
                if (jump.equalsIgnoreCase("Y")) {
                    // Same cleared-task jump to LoginActivity as the one in onCreate.
                    Intent result = new Intent(mainInstance, LoginActivity.class);
                    result.putExtras(new Bundle());
                    result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ActivityUtils.startActivity(result);
                }
            }
        });
    }

    /**
     * 获取当前用户的权限List
     */
    private void getUserPermissions() {
        // Runs on every onCreate; the result is cached in SPUtils for other screens to read.
        RetrofitUtil.commonRequest(this, CommonService.class, "getUserPermissions", new CallBack() {
            @Override
            public void onSuccess(Object response) {
                Map<String, Object> result = (Map<String, Object>) response;
                // The RXBUS_REFRESH_PROBLEM_ADD_BUTTON signal below is posted for both a zero and
                // a non-zero code, but onFailure never posts it.
                if (String.valueOf(result.get("code")).equals("0")) {
                    // 获取数据成功
                    String list = String.valueOf(result.get("permissions"));
                    // Saved as the String.valueOf text of the permissions value, not as JSON
                    // produced here.
                    SPUtils.getInstance().put("userPermissions", list);
                } else {
                    ToastUtils.showLong("获取数据失败，请检查网络");
                }
                // 加载完成触发更新新增隐患Button
                RxBus.getInstance().post("RXBUS_REFRESH_PROBLEM_ADD_BUTTON", "");
            }

            @Override
            public void onFailure(Object response, Throwable throwable) {
                try {
                    // A response that is not a Map throws here, and the catch shows the network
                    // message.
                    Map<String, Object> error = (Map<String, Object>) response;
                    String msg = error.get("msg") == null ? "" : String.valueOf(error.get("msg"));
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.showLong(msg);
                    } else {
                        ToastUtils.showLong("获取数据失败，请重新登录");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong("获取数据失败，请检查网络");
                }
            }
        });
    }

    /**
     * Hides the title, then shows the search box 300 ms later, so the two toggles run one after
     * the other.
     */
    private void hideTitle(Context context) {
        // 上方标题动画
        AnimUtils.newInstance(context, toolbarTitle, null, 32)
                .toggle(View.GONE);

        // new Handler() binds to the calling thread's looper, which is the main thread here since
        // click and menu listeners call it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加载动画
                AnimUtils.newInstance(context, searchLinear, null, 32)
                        .toggle(View.VISIBLE);
            }
        }, 300L);
    }

    /**
     * The reverse of hideTitle: the search box goes first, and the new title text is set only
     * inside the delayed runnable, so the old title stays until then.
     */
    private void showTitle(Context context, String title) {
        // 加载动画
        AnimUtils.newInstance(context, searchLinear, null, 32)
                .toggle(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbarTitle.setText(title);
                AnimUtils.newInstance(context, toolbarTitle, null, 32)
                        .toggle(View.VISIBLE);
            }
        }, 300L);
    }

    /**
     * 设置当前页面
     *
     * @param index tag
     */
    public void setCurrentPage(int index) {
        // Ignores calls made before the views are bound or with a negative index.
        if (viewPager != null && index >= 0 && index <= 4) {
            viewPager.setCurrentItem(index);
            // Selecting the menu item also runs the navigation listener, which updates the toolbar
            // for that tab.
            bottomMenu.setSelectedItemId(bottomMenu.getMenu().getItem(index).getItemId());
        }
    }

    /**
     * Returns null before any instance runs onCreate and after the current one is destroyed.
     */
    public static MainActivity getMainInstance() {
        return mainInstance;
    }

    /**
     * 请求相机Android6权限
     *
     * @param activity activity
     */
    private void verifyStoragePermissions(Activity activity) {
        // Runtime permission checks apply only from Android 6 (API 23); earlier versions grant
        // permissions at install time.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                //检测是否有写的权限
                int writePermission = ActivityCompat.checkSelfPermission(MainActivity.this,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                int cameraPermission = ActivityCompat.checkSelfPermission(MainActivity.this,
                        "android.permission.CAMERA");
                int readPermission = ActivityCompat.checkSelfPermission(MainActivity.this,
                        "android.permission.READ_EXTERNAL_STORAGE");
                // Requests all three permissions whenever any one of them is missing; the answers
                // come back with REQUEST_CODE.
                if (writePermission != PackageManager.PERMISSION_GRANTED
                        || cameraPermission != PackageManager.PERMISSION_GRANTED
                        || readPermission != PackageManager.PERMISSION_GRANTED) {
                    // 没有写的权限，去申请写的权限，会弹出对话框
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Time of the last back press that showed the hint; starting at 0 means the first press always
     * shows the hint.
     */
    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        // For example, a press at t=5000 shows the hint and stores 5000; a press at 5800 (800 ms
        // later) exits, while one at 6200 shows the hint again.
        if (System.currentTimeMillis() - firstTime > 1000) {
            ToastUtils.showShort("再按一次退出程序");
            firstTime = System.currentTimeMillis();
        } else {
            // Exits through AppManager with this activity, then finishes it.
            AppManager.appExit(this);
            //super.onBackPressed实现Activity的back操作
            this.finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same three topic names that initView registered.
        RxBus.getInstance().unregister("leaderJumpToProblem");
        RxBus.getInstance().unregister("leaderJumpToVideo");
        RxBus.getInstance().unregister("jumpToLogin");

        // Clears the static handle only when it still refers to this instance.
        if (mainInstance == this) {
            mainInstance = null;
        }

        super.onDestroy();
    }

    /**
     * 读取当前本地登录用户
     *
     * @return user
     */
    public SysUserEntity getCurrentUser() {
        // Reads the same preference key that validLogin checks.
        String result = SPUtils.getInstance().getString("userJson");
        if (!StringUtils.isEmpty(result)) {
            // Parses the stored JSON; returns null when the key is missing or empty.
            return JSONObject.parseObject(result, SysUserEntity.class);
        }
        return null;
    }

    /**
     * 判断系统字体是否缩放
     *
     * @return resources
     */
    @Override
    public Resources getResources() {
        // Pins the font scale to 1.0 so the system font size setting does not change text sizes;
        // this covers every caller, including the color lookup in initWindow.
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            if (config != null) {
                // Updates the configuration only when the scale differs, so later calls skip
                // updateConfiguration.
                if (config.fontScale != 1.0f) {
                    config.fontScale = 1.0f;
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                }
            }
        }
        return resources;
    }
}
