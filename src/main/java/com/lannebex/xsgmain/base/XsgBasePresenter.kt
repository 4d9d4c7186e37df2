/*
 * Ties each presenter to ApiService by passing its class and the view to BasePresenter.
 */
package com.lannebex.xsgmain.base

import com.lannebex.xsgmain.api.ApiService
import com.dalvario.common.base.BasePresenter
import com.dalvario.common.base.ToastView

abstract class XsgBasePresenter<V : ToastView>(view: V) :
    BasePresenter<ApiService, V>(ApiService::class.java, view)
