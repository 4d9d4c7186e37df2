/*
 * Callback invoked when the user chooses to go on to the next step.
 */
package com.dalvario.piecemain.permission;

/*
 *
 * 跳转下一步接口
 */
public interface NextClickListener {
    void clickNext();
}
