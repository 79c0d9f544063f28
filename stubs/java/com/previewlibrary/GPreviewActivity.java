// Stand-in for the image preview library (com.previewlibrary; not served by any registry): a
// small working full-screen image pager, with only the classes and members the app calls.
// The preview screen: a ViewPager of page fragments, one per image, opened at the chosen image, with
// a dot or number indicator. A subclass may give its own layout through setContentLayout(); the
// pager is the ViewPager found in it, or, if it has none, a pager placed under that layout.
package com.previewlibrary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewActivity extends FragmentActivity {

    private final List<BasePhotoFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private TextView indicator;
    private GPreviewBuilder.IndicatorType indicatorType = GPreviewBuilder.IndicatorType.Dot;

    /** A layout resource for the screen, or 0 for the built-in black pager screen. */
    public int setContentLayout() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(GPreviewBuilder.KEY_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Object type = intent.getSerializableExtra(GPreviewBuilder.KEY_TYPE);
        if (type instanceof GPreviewBuilder.IndicatorType) {
            indicatorType = (GPreviewBuilder.IndicatorType) type;
        }
        buildContent();
        buildFragments(intent);

        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        int position = intent.getIntExtra(GPreviewBuilder.KEY_POSITION, 0);
        if (position < 0 || position >= fragments.size()) {
            position = 0;
        }
        viewPager.setCurrentItem(position, false);
        updateIndicator(position);
    }

    private void buildContent() {
        int layout = setContentLayout();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        if (layout != 0) {
            View content = LayoutInflater.from(this).inflate(layout, root, false);
            viewPager = findPager(content);
            if (viewPager == null) {
                viewPager = new ViewPager(this);
                viewPager.setId(View.generateViewId());
                root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            root.addView(content);
        } else {
            viewPager = new ViewPager(this);
            viewPager.setId(View.generateViewId());
            root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (viewPager.getId() == View.NO_ID) {
            viewPager.setId(View.generateViewId());
        }
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16f);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, indicatorParams);
        setContentView(root);
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void buildFragments(Intent intent) {
        Class<? extends BasePhotoFragment> fragmentClass = BasePhotoFragment.class;
        Object cls = intent.getSerializableExtra(GPreviewBuilder.KEY_FRAGMENT_CLASS);
        if (cls instanceof Class && BasePhotoFragment.class.isAssignableFrom((Class<?>) cls)) {
            fragmentClass = (Class<? extends BasePhotoFragment>) cls;
        }
        ArrayList<Parcelable> images = intent.getParcelableArrayListExtra(GPreviewBuilder.KEY_IMAGES);
        if (images == null) {
            return;
        }
        for (Parcelable image : images) {
            fragments.add(BasePhotoFragment.getInstance(fragmentClass, (IThumbViewInfo) image));
        }
    }

    private void updateIndicator(int position) {
        int count = fragments.size();
        if (count <= 1) {
            indicator.setVisibility(View.GONE);
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        if (indicatorType == GPreviewBuilder.IndicatorType.Number) {
            indicator.setText((position + 1) + "/" + count);
        } else {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < count; i++) {
                dots.append(i == position ? "\u25CF" : "\u25CB");
                if (i < count - 1) {
                    dots.append(' ');
                }
            }
            indicator.setText(dots.toString());
        }
    }

    /** The page fragments, in image order. */
    public List<BasePhotoFragment> getFragments() {
        return fragments;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onDestroy() {
        ZoomMediaLoader.getInstance().getLoader().clearMemory(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if (getIntent().getIntExtra(GPreviewBuilder.KEY_DURATION, 0) == 0) {
            overridePendingTransition(0, 0);
        }
    }
}
