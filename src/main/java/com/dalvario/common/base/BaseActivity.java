/*
 * Base activity that sets up its content, status bar, presenter and event subscription in a fixed
 * order in onCreate, and undoes them in onDestroy. A subclass supplies its view through a layout
 * id or getRootView and builds its presenter in createBiz. It then finds views in initWidget and
 * binds listeners in initEvent; both run after the presenter exists. When isEventBusEnabled is
 * true, events reach handleEvent and sticky ones reach handleStickyEvent on the main thread. Views
 * looked up by id stay in viewCache until destroy.
 */
package com.dalvario.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.dalvario.common.R;
import com.dalvario.common.event.EventBusHelper;
import com.dalvario.common.bean.Event;
import com.dalvario.common.util.StatusBarUtil;
import com.dalvario.common.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<P extends BasePresenter> extends
		AppCompatActivity implements ToastView {

	/**
	 * 上下文
	 */
	protected Context context;
	/**
	 * view缓存集合
	 */
	protected SparseArray<View> viewCache = new SparseArray<>();
	/**
	 * 中间部件
	 */
	protected P biz;

	/**
	 * Status bar builder made once in onCreate and shared by initStatusBar, setStatusBarColor and
	 * getImmersionBar.
	 */
	private ImmersionBar immersionBar;

	/**
	 * 获取布局xml文件档id
	 * 
	 * @return
	 */
	@LayoutRes
	protected int getLayoutId() {
		// Returning 0 means the subclass supplies its view through getRootView instead of a
		// layout resource.
		return 0;
	}

	/**
	 * 初始化控件
	 */
	protected abstract void initWidget();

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

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 给当前activity赋予界面
		if (getLayoutId() == 0) {
			// getRootView is called once here and its view becomes the whole content; a null
			// return stops creation with an exception that names the subclass.
			View rootView = getRootView();
			if (rootView == null) {
				throw new NullPointerException(this.getClass().getSimpleName()
						+ " getRootView() 方法返回的 rootView is null");
			}
			setContentView(rootView);
		} else {
			setContentView(getLayoutId());
		}
		if (isEventBusEnabled()) {
			// isEventBusEnabled is asked again in onDestroy, so it must give the same answer for
			// the activity's whole life or the unregister will not match this register.
			EventBusHelper.register(this);
		}
		// 如果要使用沉浸式状态栏，需要在onCreat中调用父类的方法
		immersionBar = ImmersionBar.with(this);
		if (immersionBar != null) {
			initStatusBar();
		}
		// The presenter is built before initWidget and initEvent so both can use biz.
		biz = createBiz();
		// 控件的绑定操作
		initWidget();
		initEvent();

	}

	/**
	 * 如果继承了该方法，你应该在initWidget()中使用immersionBar对象,而不是再实例化ImmersionBar.with(this);否则不起作用
	 */
	protected void initStatusBar() {
		// Default bar: the layout fits below the system windows and the bar takes the
		// common_accent color, applied at once by init().
		this.immersionBar.fitsSystemWindows(true).statusBarColor(R.color.common_accent).init();
	}

	/**
	 * With light status bar support the bar is plain white, otherwise a separate white status-bar
	 * color; in both cases the font turns dark and init() applies it. Any exception is printed
	 * rather than thrown.
	 */
	protected void setStatusBarColor() {
		try {
			this.immersionBar.fitsSystemWindows(true);
			if (StatusBarUtil.isLightStatusBarSupported()) {
				this.immersionBar.statusBarColor(R.color.common_white);
			} else {
				this.immersionBar.statusBarColor(R.color.common_color_white_statusbar);
			}
			this.immersionBar.statusBarDarkFont(true).init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets dark font on the shared builder and, without light status bar support, also an alpha of
	 * 0.5. Nothing calls init() here, so the caller must apply the result.
	 */
	protected ImmersionBar getImmersionBar(){
	    immersionBar = immersionBar.statusBarDarkFont(true);
	    if(StatusBarUtil.isLightStatusBarSupported()){
	        return immersionBar;
        }else{
	        return immersionBar.statusBarAlpha(0.5f);
        }
    }

	/**
	 * 根据id获取view对象
	 * 
	 * @param viewID
	 * @param <V>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getViewByID(int viewID) {
		// A hit returns the cached view. A miss searches the layout and stores the result; a
		// stored null reads back as a miss, so an id that was not found is searched again next
		// time.
		View view = viewCache.get(viewID);
		if (view == null) {
			view = findViewById(viewID);
			viewCache.put(viewID, view);
		}
		return (V) view;
	}

	/**
	 * 批量设置view的点击监听事件
	 * 
	 * @param listener
	 *            自定义的监听事件类
	 * @param ids
	 *            要设置监听事件的view的集合 <br>
	 *            在initEvent（）方法中调用
	 */
	public void setOnClickListener(View.OnClickListener listener,
			int... ids) {
		if (listener == null) {
			throw new NullPointerException(
					"BaseActivity："
							+ "#.setOnClickListener()方法参数 (View.OnClickListener listener) 为null；#附：监听都不给,你想做啥?");
		}
		if (ids == null) {
			throw new NullPointerException(
					"BaseActivity："
							+ "#.setOnClickListener()方法参数 (int...ids) 为null；#附：View的资源都不给,你想给谁设置点击事件啊?");
		}
		// Any exception while setting a listener, such as a null view for an id missing from the
		// layout, is rethrown as a NullPointerException with a hint about call order.
		for (int i : ids) {
			try {
				getViewByID(i).setOnClickListener(listener);
			} catch (Exception e) {
				throw new NullPointerException(
						"BaseActivity："
								+ "#.getViewByID()方法抛NPE异常了,原因是setOnClickListener()方法没在initEvent()中调用或是在initWidget()方法被回调执行前调用了此方法");
			}
		}

	}

	/**
	 * 批量设置view的点击监听事件
	 * 
	 * @param listener
	 *            自定义的监听事件类
	 * @param views
	 *            要设置监听事件的view的集合 <br>
	 *            在initEvent（）方法中调用
	 */
	public void setOnClickListener(View.OnClickListener listener, View... views) {
		if (listener == null) {
			throw new NullPointerException(
					"BaseActivity："
							+ "#.setOnClickListener()方法参数 (View.OnClickListener listener) 为null；#附：监听都不给,你想做啥?");
		}
		if (views == null) {
			throw new NullPointerException(
					"BaseActivity："
							+ "#.setOnClickListener()方法参数 (View... views) 为null；#附：View都不给,你想给谁设置点击事件啊?");
		}
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isEventBusEnabled()) {
			EventBusHelper.unregister(this);
		}
		viewCache.clear();
		// The cache is dropped here, so getViewByID must not be called after onDestroy.
		viewCache = null;
		if (biz != null) {
			// detachView clears the presenter's pending subscriptions and drops its reference to
			// this activity.
			biz.detachView();
		}
	}

	/**
	 * 处理事件(组件之间传递事件)
	 * 
	 * @param event
	 */
	protected void handleEvent(Event event) {

	}

	/**
	 * 处理粘性事件(组件之间传递事件)
	 * 
	 * @param event
	 */
	protected <T> void handleStickyEvent(Event<T> event) {

	}

	/**
	 * 获取中间部件
	 * 
	 * @return
	 */
	public P createBiz() {
		return null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusCome(Event event) {
		if (null != event) {
			handleEvent(event);
		}
	}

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
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume, so Umeng analytics can time each visible
		// period.
		MobclickAgent.onPause(this);
		hideSoftKeyboard();
	}

	/**
	 * With no focused view getCurrentFocus returns null; the resulting exception is caught and
	 * printed, so the call then has no effect.
	 */
	protected void hideSoftKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showKeyBoard(final EditText editText) {
		// The 200 ms delay lets the EditText attach to the window before the keyboard is
		// requested; run() executes on a Timer thread, which then ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
				timer.cancel();
			}

		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Used only when getLayoutId returns 0. The default null makes onCreate throw, so such a
	 * subclass must override this.
	 */
	protected View getRootView() {
		return null;
	}
}
