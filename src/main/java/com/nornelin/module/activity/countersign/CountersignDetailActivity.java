/*
 * Shows one countersign record, looked up by the id passed in the intent extra "sign_id". onCreate
 * checks that id and calls init, which requests "infoCountersign" through RetrofitUtil and, on
 * response code "0", parses the "countersign" object and hands it to setData. setData fills the
 * header texts, decides whether the user gets the sign button, builds the problem list and
 * prepares the signed/unsigned people dialog. An RxBus "signDotToGone" event reruns the same check
 * and reload, and onDestroy ends that subscription. The sign button opens PaintActivity with the
 * same id.
 */
package com.nornelin.module.activity.countersign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.countersign.view.SignPeopleStatusDialog;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.adapter.CountersignProblemAdapter;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.TProblemCountersignEntity;
import com.nornelin.module.model.TProblemCountersignImageEntity;
import com.nornelin.module.service.ProblemService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class CountersignDetailActivity extends BaseActivity {
    @BindView(R.id.name)
    TextView signName;
    @BindView(R.id.current_status_text)
    TextView currentStatusText;
    @BindView(R.id.creator_display)
    TextView creatorDisplay;
    @BindView(R.id.create_time)
    TextView createTime;
    @BindView(R.id.to_sign_people_list)
    TextView toSignPeopleList;
    @BindView(R.id.leader_text)
    TextView leaderText;
    @BindView(R.id.problem_list)
    RecyclerView problemRecyclerView;
    @BindView(R.id.to_sign)
    FloatingActionButton toSign;
    @BindView(R.id.leader_layout)
    LinearLayout leaderLayout;
    private Context context;
    private CountersignProblemAdapter countersignProblemAdapter;
    /**
     * Last record loaded by init; replaced on every successful reload.
     */
    private TProblemCountersignEntity signEntity;
    /**
     * Id of the record to show; getLongExtra returns the default 0 when the extra is absent, so 0
     * marks a missing id.
     */
    private Long signId;
    /**
     * Kept so onDestroy can unsubscribe from the RxBus event.
     */
    private Subscription signSubscription;
    private SignPeopleStatusDialog peopleStatusDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countersign_detail);
        ButterKnife.bind(this);
        initToolBar();
        context = this;
        signId = getIntent().getLongExtra("sign_id",0);
        if(signId==0) {
            ToastUtils.showLong("查询会签详情出错，请重新进入");
            // finish() does not leave onCreate, so the RxBus registration below still runs when
            // the id is missing.
            this.finish();
        }else{
            init();
        }
        // Each "signDotToGone" post, whatever its string payload, repeats the id check and fetches
        // the record again, which rebuilds every view in setData.
        signSubscription = RxBus.getInstance().register("signDotToGone", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if(signId==0){
                    ToastUtils.showLong("查询会签详情出错，请重新进入");
                    CountersignDetailActivity.this.finish();
                }else{
                    init();
                }
            }
        });
    }
    private void init(){
        // A new wait dialog is shown for every request and dismissed in both the success and the
        // failure callback.
        final WaitDialog waitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDlg.show();
        RetrofitUtil.commonRequest(context, ProblemService.class, "infoCountersign", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                // Serializing the response and parsing it back yields a plain Map whatever type
                // the callback delivered.
                Map mMap = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                // The code is compared as a string, so a numeric 0 and the text "0" both count as
                // success.
                if("0".equals(String.valueOf(mMap.get("code")))) {
                    String ob = JSONObject.toJSONString(mMap.get("countersign"));
                    signEntity = JSONObject.parseObject(ob, TProblemCountersignEntity.class);
                    setData(signEntity);
                }else{
                    ToastUtils.showShort(String.valueOf(mMap.get("msg")));
                }
                waitDlg.dismiss();
            }

            @Override
            public void onFailure(Object o, Throwable obj) {
                try {
                    // If o is not a Map the cast throws and the catch only logs it; a response
                    // with code "500" shows no toast.
                    Map mMap = (Map) o;
                    if (!String.valueOf(mMap.get("code")).equals("500")) {
                        ToastUtils.showLong("获取数据失败，请联系系统管理员");
                    }
                }catch (Exception e){
                    LogUtils.log(0, "countersign ", e.toString());
                }
                waitDlg.dismiss();
            }
        },String.valueOf(signId));
    }
    @SuppressLint("RestrictedApi")
    private void setData(TProblemCountersignEntity entity){
        // A response without a "countersign" object parses to null and closes the screen.
        if(null==entity) {
            ToastUtils.showLong("获取数据失败，请联系系统管理员");
            this.finish();
            return;
        }

        signName.setText(entity.getName());
        creatorDisplay.setText("发起人："+entity.getCreatorUserName());
        createTime.setText("发起时间："+ DateUtils.format(entity.getCreateTime()));
        // The server may send the literal text "null", so that is hidden the same way as an empty
        // value.
        if(!StringUtils.isEmpty(entity.getLeaderNames())&&!"null".equalsIgnoreCase(entity.getLeaderNames())) {
        leaderText.setVisibility(View.VISIBLE);
        leaderText.setText("带班领导："+entity.getLeaderNames());
        } else
        leaderText.setVisibility(View.GONE);
        currentStatusText.setText("会签状态："+entity.getSignatureNum()+"人已签"+" / "+entity.getUnSignatureNum()+"人未签");
        boolean isInSignList = false;
        // Hidden first; only initSignButton makes the button visible again.
        toSign.setVisibility(View.GONE);
        Long loginUserId = AndroidUtil.getLoginUserId();
        // Signed and unsigned users are merged so a single loop can tell whether the logged-in
        // user takes part at all.
        List<TProblemCountersignImageEntity> userImages = new ArrayList<>();
        if(null!=entity.getSignatureList()&&!entity.getSignatureList().isEmpty())
            userImages.addAll(entity.getSignatureList());
        if(null!=entity.getUnSignatureList()&&!entity.getUnSignatureList().isEmpty())
            userImages.addAll(entity.getUnSignatureList());

        boolean isInList = false;
        for(TProblemCountersignImageEntity i : userImages){
            if(i.getUserId().longValue()==loginUserId.longValue()){
                isInList = true;
            }
        }
        // Users outside both lists never see the button; with status 0 every listed user sees it;
        // otherwise it shows only for users not yet in the signed list. Example: user 7 is in the
        // unsigned list and status is 1, so the inner loop finds no match and the button is shown.
        if(!isInList){
            toSign.setVisibility(View.GONE);
        }else if(entity.getStatus()==0){
            initSignButton();
        }else if(null!=entity.getSignatureList()&&!entity.getSignatureList().isEmpty()){
            isInSignList = false;
            for(TProblemCountersignImageEntity i : entity.getSignatureList()){
                    if(i.getUserId().longValue()==loginUserId.longValue()){
                        isInSignList = true;
                    }
            }
            if(isInSignList){
                toSign.setVisibility(View.GONE);
            }else{
                initSignButton();
            }
        }else{
            initSignButton();
        }
        // A new adapter is created on every reload, replacing the previous one.
        countersignProblemAdapter = new CountersignProblemAdapter(entity.getProblemList(),context);
        // The list does not scroll itself; together with setNestedScrollingEnabled(false) it only
        // lays out all its rows.
        problemRecyclerView.setLayoutManager(new LinearLayoutManager(context){
            //禁止列表自身纵向滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        problemRecyclerView.setAdapter(countersignProblemAdapter);
        problemRecyclerView.setItemViewCacheSize(20);
        problemRecyclerView.setHasFixedSize(true);
        problemRecyclerView.setNestedScrollingEnabled(false);
        // Rebuilt from the current signed and unsigned lists, so the dialog reflects the latest
        // reload.
        peopleStatusDialog = new SignPeopleStatusDialog(context,entity.getSignatureList(),entity.getUnSignatureList());
        toSignPeopleList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleStatusDialog.show();
                // Size and position are applied after show() on each click.
                initDialogPosition();
            }
        });

    }

    @SuppressLint("RestrictedApi")
    private void initSignButton(){
        toSign.setVisibility(View.VISIBLE);
        toSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PaintActivity.class);
                intent.putExtra("sign_id",signId);
                startActivity(intent);
            }
        });
    }

    private void initDialogPosition(){
        Window dialogWindow = peopleStatusDialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        Display d = getWindowManager().getDefaultDisplay();
        // The dialog takes 80% of the display width and 40% of its height, e.g. 1080x1920 gives
        // 864x768, and with TOP gravity y puts it 400 px below the top.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = (int) (d.getHeight() * 0.4);
        lp.y = 400;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before super.onDestroy so a late event cannot start init on a destroyed
        // activity.
        if (signSubscription != null && !signSubscription.isUnsubscribed()) {
            signSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
