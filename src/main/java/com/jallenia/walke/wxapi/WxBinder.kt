package com.jallenia.walke.wxapi

import com.jallenia.base.data.bean.UserInfoBean
import standin.wechat.WxSignIn
import unnamed.Api
import unnamed.AppInfo
import unnamed.ToastUtil

/**
 * Binds the user's WeChat account: WeChat sign-in gives a code, the backend binds it.
 */
class WxBinder {
    fun bind(from: String) {
        WxSignIn.authorize { code ->
            Api.post<UserInfoBean>("wechat/bind", mapOf("code" to code, "from" to from), {
                AppInfo.save(it)
                ToastUtil.shortShow("微信绑定成功")
            })
        }
    }
}
