/*
 * Base dialog that inflates a subclass layout in onCreate, builds an optional presenter, then runs
 * initWidget and initEvent in that order. Views are found through findView, which caches them by
 * id, and the presenter is detached in dismiss.
 */
package com.dalvario.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalvario.common.R;

public abstract class BaseDialog<P extends BasePresenter> extends Dialog {
    /**
     * view缓存集合
     */
    protected SparseArray<View> viewCache = new SparseArray<>();
    protected P presenter;

    public Context context;
    private View rootView;

    public BaseDialog(Context context) {
        // Without an explicit style, the common_bottom_dialog theme is used.
        super(context, R.style.common_bottom_dialog);
        this.context = context;
    }

    public BaseDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int layoutId = getLayoutId();
        // A dialog must have a layout resource; 0 fails here with an exception that names the
        // subclass.
        if (layoutId == 0) {
            throw new NullPointerException(this.getClass().getSimpleName()+"没有设置资源文件");
        }
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
        rootView = inflater.inflate(layoutId,null);
        setContentView(rootView);
        presenter = createBiz();
        // 控件初始化
        initWidget();
        // 事件初始化
        initEvent();
    }

    /**
     * Stretches the window to full width and anchors it at the bottom, then returns this so the
     * call can be chained before show().
     */
    public BaseDialog setBottomStyle(){
        Window w = getWindow();//获取到当前Dialog的窗口
        w.getDecorView().setPadding(0, 0, 0, 0);//Padding为0，至关重要！
        WindowManager.LayoutParams lp = w.getAttributes();//然后获取窗口的属性
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity= Gravity.BOTTOM;//将其重力设置为底部
        w.setAttributes(lp);//然后将属性设置给窗口就好
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A Dialog runs onCreate only once, so after dismiss a later show() of the same instance
        // keeps a presenter whose view is null.
        if (presenter != null) {
            presenter.detachView();
        }

    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initWidget();

    protected abstract void initEvent();

    public P createBiz() {
        return null;
    }

    public <V extends View> V findView(@IdRes int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            try {
                // rootView exists only after onCreate, so an earlier call ends in the rethrown
                // exception.
                view = rootView.findViewById(resId);
            } catch (NullPointerException e) {
                throw new NullPointerException("请确认资源文件不为空");
            }
            viewCache.put(resId, view);
        }
        return (V) view;
    }
}
