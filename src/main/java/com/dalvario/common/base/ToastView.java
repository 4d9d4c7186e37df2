/*
 * One-method contract through which presenters show a toast message on a screen.
 */
package com.dalvario.common.base;

public interface ToastView {
	void showToast(String msg);
}
