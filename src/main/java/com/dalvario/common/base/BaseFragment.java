package com.dalvario.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvario.common.event.EventBusHelper;
import com.dalvario.common.bean.Event;
import com.dalvario.common.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment: the view comes from getLayoutId or getRootView, and setup runs in onViewCreated.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment
		implements ToastView {

	/**
	 * 上下文
	 */
	protected Context context;
	/**
	 * 中间部件
	 */
	protected P biz;

	/**
	 * view的缓存集合
	 */
	protected SparseArray<View> viewCache = new SparseArray<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = null;
		// A new view: the views cached from the old one are dropped.
		viewCache.clear();
		// A layout id of 0 means the subclass must provide getRootView; null there fails
		// immediately.
		if (getLayoutId() == 0) {
			v = getRootView();
			if (v == null) {
				throw new NullPointerException(this.getClass().getSimpleName()
						+ " getRootView() 方法返回的 rootView is null");
			}
		} else {
			// attachToRoot is false because the fragment manager adds the view to container
			// itself.
			v = inflater.inflate(getLayoutId(), container, false);
		}
		return v;
	}

	/**
	 * 获取布局文件id
	 *
	 * @return
	 */
	@LayoutRes
	protected int getLayoutId() {
		return 0;
	}

	/**
	 * 初始化控件
	 */
	protected abstract void initWidget(View root);

    /**
     * 处理事件(组件之间传递事件)
     * @param event
     */
	protected  void handleEvent(Event event){

	};

	/**
	 * 处理粘性事件(组件之间传递事件)
	 * @param event
	 */
	protected  void handleStickyEvent(Event event){

	};


	/**
	 * 获取中间部件
	 * 
	 * @return
	 */
	public P createBiz() {
		return null;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Registered on each onViewCreated but unregistered only in onDestroy; the helper skips
		// duplicate registration when the view is recreated.
		if (isEventBusEnabled()) {
			EventBusHelper.register(this);
		}
		// 获取中间件组件
		biz = createBiz();
		initWidget(view);
		// 初始化绑定用户行为
		initEvent();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is the hosting activity and is set before any view callbacks.
		context = getActivity();
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getViewById(@IdRes int viewID) {
		// The cache is cleared in onCreateView, so it holds only views of the current layout.
		View view = viewCache.get(viewID);
		if (view == null) {
			try {
				// getView is null before onCreateView returns or after the view is destroyed.
				view = getView().findViewById(viewID);
			} catch (NullPointerException e) {
				throw new NullPointerException(
						"BaseFragment："
								+ "#.getViewByID()方法请在initWidget()方法中调用或避免在Fragment.onCreateView()方法中调用");
			}
			viewCache.put(viewID, view);
		}
		return (V) view;
	}

	/**
	 * 初始化事件
	 */
	protected abstract void initEvent();

	/**
	 * 是否开启eventBus
	 * 
	 * @return true代表开启 false代表不开启
	 */
	protected abstract boolean isEventBusEnabled();

	protected View getRootView() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isEventBusEnabled()) {
			EventBusHelper.unregister(this);
		}
		if (biz != null) {
			biz.detachView();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusCome(Event event) {
		if (null != event) {
			handleEvent(event);
		}
	}

	/**
	 * Sticky delivery replays the last posted sticky Event as soon as registration happens.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onStickyEventBusCome(Event event) {
		// Only events posted sticky; plain posts reach this subscriber too but go to handleEvent.
		if (null != event && event == EventBus.getDefault().getStickyEvent(event.getClass())) {
			handleStickyEvent(event);
		}
	}

	@Override
	public void showToast(String msg) {
		ToastHelper.showToast(msg);
	}

    protected void openActivity(Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        startActivity(intent);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    protected void openActivityWithBundle(Class activityClass ,Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        if (bundle!=null)
            intent.putExtras(bundle);
        startActivity(intent);
    }
}
