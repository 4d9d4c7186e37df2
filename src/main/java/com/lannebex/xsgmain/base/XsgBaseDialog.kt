/*
 * Fixes BaseDialog's presenter type to BasePresenter with any type arguments.
 */
package com.lannebex.xsgmain.base

import android.content.Context

import com.dalvario.common.base.BaseDialog
import com.dalvario.common.base.BasePresenter

abstract class XsgBaseDialog<P>(context: Context) : BaseDialog<BasePresenter<*, *>>(context)
