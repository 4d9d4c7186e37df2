/*
 * Runs one-shot location requests through the Baidu SDK, each bounded by a countdown. One shared
 * instance owns the LocationClient, configured once for high accuracy, bd09ll coordinates,
 * addresses and a five-second scan and timeout. startLocation stores the listener, then starts the
 * client and the countdown. If a fix arrives first, it disposes the timer, stops the client and
 * reports success or an error code. If the countdown ends first, it stops the client and reports
 * -2. Results go through RxScheduler.execute before the listener is called.
 */
package com.dalvario.common.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDLocationListener;
import com.dalvario.common.bean.BaiduLocation;
import com.dalvario.common.rxutil2.scheduler.RxScheduler;
import com.dalvario.common.rxutil2.scheduler.timer.callback.CountdownObserver;
import com.dalvario.common.rxutil2.scheduler.task.ValueObserver;
import com.dalvario.common.util.LogUtils;
import com.dalvario.common.util.StringUtil;

import io.reactivex.disposables.Disposable;

/**
 * 百度定位
 */
public class BaiduLocationManager implements CountdownObserver {

    private static BaiduLocationManager instance;

    public LocationReceiver receiver;
    public LocationClient locationClient;
    private Disposable disposable;
    private LocationListener listener;
    /**
     * Number of ticks passed to RxScheduler.countdown. When they run out, complete() reports a
     * timeout.
     */
    private int timerInterval = 10; //倒计时时长

    private BaiduLocationManager(Context context) {
        locationClient = new LocationClient(context.getApplicationContext());

        receiver = new LocationReceiver();
        locationClient.registerLocationListener(receiver);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // The receiver stops the client after every report, so this periodic scan span still
        // yields one result per startLocation.
        option.setScanSpan(5 * 1000);
        option.setTimeOut(5 * 1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    /**
     * Only the first caller's context is used, through its application context. Contexts passed on
     * later calls are ignored.
     */
    public static BaiduLocationManager getInstance(Context context) {
        if (null == instance) {
            synchronized (BaiduLocationManager.class) {
                if (null == instance) {
                    instance = new BaiduLocationManager(context);
                }
            }
        }
        return instance;
    }

    private void stopLocation() {
        if (null != locationClient) {
            locationClient.stop();
        }
    }

    @Override
    public void next(Long aLong) {
        // Each countdown tick is only logged.
        LogUtils.log("BAIDU-->", "计时器:" + aLong);
    }

    @Override
    public void complete() {
        // Reached when the countdown ends with no fix. The timer is disposed and the client
        // stopped before the listener hears -2.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();//停止计时器
        }
        stopLocation();
        if (null != listener) listener.onLocationError(-2);
    }

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            RxScheduler.execute(new ValueObserver<BDLocation>(bdLocation) {
                @Override
                public void onValue(BDLocation bdLocation) {
                    // A live timer marks the first report of the current request. Any later
                    // report, including one after a -2 timeout, finds the timer disposed and
                    // yields -1.
                    if (null != disposable && !disposable.isDisposed()) {
                        disposable.dispose();//停止计时器
                        // A blank city counts as a failed fix; the Baidu type code from getLocType() is
                        // reported instead.
                        if (null != bdLocation && !StringUtil.isBlank(bdLocation.getCity())) {
                            BaiduLocation baiduLocation = new BaiduLocation();
                            baiduLocation.address = bdLocation.getAddrStr();
                            baiduLocation.city = bdLocation.getCity();
                            baiduLocation.code = bdLocation.getCityCode();
                            baiduLocation.direction = bdLocation.getDirection();
                            baiduLocation.lat = bdLocation.getLatitude();
                            baiduLocation.lng = bdLocation.getLongitude();
                            baiduLocation.province = bdLocation.getProvince();
                            if (null != listener) listener.onLocationReceived(baiduLocation);
                        } else if (null != bdLocation) {
                            int locationWhat = bdLocation.getLocType();
                            if (null != listener) listener.onLocationError(locationWhat);
                        } else {
                            if (null != listener) listener.onLocationError(-1);
                        }
                    } else {
                        if (null != listener) listener.onLocationError(-1);
                    }
                }
            });
            // Stopping after every report lets the next startLocation see isStarted false and
            // begin a fresh request.
            stopLocation();
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * Synchronized so that concurrent callers cannot both start the client. A call made while a
     * request is running only replaces the listener: the pending result goes to the new listener,
     * and no second timer starts.
     */
    public synchronized void startLocation(LocationListener listener) {
        this.listener = listener;
        LogUtils.log("BAIDU-->", "进来了");
        if (null != locationClient && !locationClient.isStarted()) {
            locationClient.start();
            disposable = RxScheduler.countdown(timerInterval, this);
        }
    }

    public interface LocationListener {
        /**
         * 定位成功
         */
        void onLocationReceived(BaiduLocation location);

        /**
         * 定位失败
         * -1 无定位结果或计时器已停止 -2 计时器超时
         * 其余为百度定位返回的类型码
         */
        void onLocationError(int what);
    }
}
