/*
 * Fills the detail tab after its view is created, reading the bulletin through the host activity's
 * static instance. It fills in the content with the mentioned receivers, the sender and time line,
 * the read count, a four-column attachment grid and an optional signature image. It then posts a
 * read-log record to the server. If the host instance or its bulletin is null, it shows a toast
 * and finishes the host activity. The Unbinder created in onCreateView is released in
 * onDestroyView.
 */
package com.nornelin.module.activity.bulletin.detail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.BulletinInfoVO;
import com.nornelin.baselib.bean.TBulletinReadlogEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.pictureSelector.FullyGridLayoutManager;
import com.nornelin.module.pictureSelector.adapter.GridImageShowAdapter;
import com.nornelin.module.service.BulletinService;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BulletinDetailFragment extends Fragment {

    private Context context;

    private Unbinder unbinder;

    private BulletinInfoVO currentBulletin;

    private GridImageShowAdapter adapter;

    /**
     * Shared by the grid adapter and the preview launcher. It is cleared before it is refilled, so
     * rebuilding the view does not duplicate images.
     */
    private List<ShowedImage> imageList = new ArrayList<>();

    @BindView(R.id.bulletin_content)
    TextView bulletinCont;

    @BindView(R.id.sender_name)
    TextView senderName;

    @BindView(R.id.read_bulletin_cnt)
    TextView readBulletinCnt;

    @BindView(R.id.signature)
    RoundImageView signature;

    @BindView(R.id.signature_rl)
    RelativeLayout signatureRl;

    @BindView(R.id.attachment_image)
    RecyclerView recyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_bulletin_detail, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        this.context = getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity may already be destroyed or may have failed to parse the bulletin, so
        // both cases end in finishActivity.
        if (BulletinDetailCommentActivity.getPInstance() != null) {
            this.currentBulletin = BulletinDetailCommentActivity.getCurrentBulletin();
            if (this.currentBulletin != null) {
                initBulletinDetail(currentBulletin);
            } else {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }

    @Override
    public void onDestroyView() {
        this.unbinder.unbind();
        super.onDestroyView();
    }

    private void initBulletinDetail(BulletinInfoVO bulletinInfoVO) {
        List<String> receivers = bulletinInfoVO.getReceiverName();
        // Each receiver is written as ",@name", and the leading comma is dropped when joined. For
        // content "Hi" and receivers [A, B], the builder holds ",@A,@B" and the text becomes
        // "Hi@A,@B", with no separator after the content.
        StringBuilder receiverBuilder = new StringBuilder(1024);
        if (receivers != null) {
            for (String receiver : receivers) {
                receiverBuilder.append(",");
                receiverBuilder.append("@");
                receiverBuilder.append(receiver);
            }
        }
        this.bulletinCont.setText(bulletinInfoVO.getContent() + (receiverBuilder.toString().length() > 0 ? receiverBuilder.toString().substring(1) : ""));
        this.senderName.setText(bulletinInfoVO.getSenderName() + "于" + DateUtils.format(bulletinInfoVO.getSendTime(), "yyyy-MM-dd HH:mm:ss") + "发布");
        this.readBulletinCnt.setText(bulletinInfoVO.getReadcount() + "人已读");

        String attachmentUrl = bulletinInfoVO.getAttachmenturl();
        String[] attachments = getImageArray(attachmentUrl);
        // With no attachments, the grid gets no adapter and stays empty.
        if (attachments.length > 0) {
            Rect r = new Rect();
            imageList.clear();
            for (int i = 0; i < attachments.length; i++) {
                // Every image entry shares the same empty Rect.
                ShowedImage shownImage = new ShowedImage(attachments[i], 99, r);
                imageList.add(shownImage);
            }
            FullyGridLayoutManager manager = new FullyGridLayoutManager(this.context, 4, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            adapter = new GridImageShowAdapter(this.context);
            adapter.setList(imageList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new GridImageShowAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // The tapped grid position becomes the preview's starting index over the full
                    // image list.
                    if ((imageList != null) && (!imageList.isEmpty())) {
                        GPreviewBuilder.from(getActivity())
                                .to(ImageShowActivity.class)
                                .setUserFragment(ImageShowFragment.class)
                                .setData(imageList)
                                .setDrag(false)
                                .setIsScale(true)
                                .setFullscreen(false)
                                .setSingleShowType(false)
                                .setCurrentIndex(position)
                                .setSingleFling(false)
                                .setDuration(0)
                                .setType(GPreviewBuilder.IndicatorType.Dot)
                                .start();
                    }
                }
            });
        }

        String localSignatureUrl = bulletinInfoVO.getSignaturepicurl();
        // The signature block is hidden when no signature URL is set.
        if (!StringUtils.isEmpty(localSignatureUrl)) {
            this.signatureRl.setVisibility(View.VISIBLE);
            GlideUtils.loadFitCenter(this.context, localSignatureUrl, this.signature);
        } else {
            this.signatureRl.setVisibility(View.GONE);
        }

        // The read log pairs the bulletin id with the logged-in user id, and it is sent each time
        // this view is created.
        TBulletinReadlogEntity bulletinReadLog = new TBulletinReadlogEntity();
        bulletinReadLog.setBulletinId(bulletinInfoVO.getId());
        bulletinReadLog.setUserId(AndroidUtil.getLoginUserId());

        readBulletinCnt(bulletinReadLog);
    }

    private void finishActivity() {
        ToastUtils.showLong("获取公告信息失败，请刷新退出后重试");
        // Finishes activities by class, so it closes any open BulletinDetailCommentActivity, not
        // only the host.
        ActivityUtils.finishActivity(BulletinDetailCommentActivity.class);
    }

    // attachment URLs are separated by "|"
    private String[] getImageArray(String source) {
        String[] images = new String[]{};
        if (!StringUtils.isEmpty(source)) {
            // Only a "|" after index 0 triggers a split. "a|b" gives [a, b], and "a|" gives [a]
            // because split drops trailing empty strings. Null or empty input returns an empty
            // array.
            if (source.indexOf("|") > 0) {
                images = source.split("\\|");
            } else {
                images = new String[]{source};
            }
        }
        return images;
    }

    private void readBulletinCnt(TBulletinReadlogEntity bulletinReadLog) {
        // Calls the BulletinService method named "updateReadBulletinStatus" with the read log.
        // Success is only logged when the map's "code" reads "0", and a failure is only logged, so
        // the shown read count is not changed here.
        RetrofitUtil.commonRequest(this.context, BulletinService.class, "updateReadBulletinStatus", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                Map<String, Object> resultMap = (Map<String, Object>) result;
                if (String.valueOf(resultMap.get("code")).equals("0")) {
                    Log.i("更新公告阅读数量", "成功");
                }
            }

            @Override
            public void onFailure(Object tag, Throwable e) {
                Log.e("更新公告阅读数量", "失败" + e.getLocalizedMessage());
            }
        }, bulletinReadLog);

    }
}
