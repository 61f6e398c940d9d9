// Stand-in for Xiaomi's MiMo ad SDK: its workers serve a blue bar labelled 广告 for a banner and answer
// interstitials and reward videos at once, on the main looper, without contacting Xiaomi.
// recycle() releases a worker for good.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new AdWorker(context, container, listener, type, null);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String adId, AdType type) {
        return new AdWorker(context, null, null, type, adId);
    }

    private static class AdWorker implements IAdWorker, IRewardVideoAdWorker {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Context mContext;
        private final ViewGroup mContainer;
        private final AdType mType;
        private MimoAdListener mListener;
        private String mAdId;
        private boolean mLoaded;
        private boolean mRecycled;
        private View mView;

        AdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type, String adId) {
            mContext = context;
            mContainer = container;
            mListener = listener;
            mType = type;
            mAdId = adId;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            mListener = listener;
        }

        @Override
        public void load() {
            load(mAdId);
        }

        @Override
        public void load(final String adId) {
            mAdId = adId;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (emptyId(adId)) return;
                    mLoaded = true;
                    mListener.onAdLoaded(1);
                }
            });
        }

        private boolean emptyId(String adId) {
            if (TextUtils.isEmpty(adId)) mListener.onAdFailed("empty ad id");
            return TextUtils.isEmpty(adId);
        }

        @Override
        public void show() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mLoaded) {
                        mListener.onAdFailed("no ad loaded");
                        return;
                    }
                    mLoaded = false;
                    mListener.onAdPresent();
                    if (mType == AdType.AD_REWARDED_VIDEO) {
                        MimoRewardVideoListener listener = (MimoRewardVideoListener) mListener;
                        listener.onVideoStart();
                        listener.onVideoComplete();
                        listener.onStimulateSuccess();
                    }
                    mListener.onAdDismissed();
                }
            });
        }

        @Override
        public void loadAndShow(final String adId) {
            if (mRecycled) throw new IllegalStateException("ad worker recycled");
            mAdId = adId;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (emptyId(adId)) return;
                    if (mView == null) {
                        TextView banner = new TextView(mContext);
                        banner.setText("广告");
                        banner.setGravity(Gravity.CENTER);
                        banner.setTextColor(Color.WHITE);
                        banner.setBackgroundColor(0xFF1565C0);
                        mView = banner;
                        int height = (int) (50 * mContext.getResources().getDisplayMetrics().density);
                        mContainer.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    }
                    mListener.onAdPresent();
                }
            });
        }

        @Override
        public void recycle() {
            if (mView != null) {
                mContainer.removeView(mView);
                mView = null;
            }
            mLoaded = false;
            mRecycled = true;
        }
    }
}
