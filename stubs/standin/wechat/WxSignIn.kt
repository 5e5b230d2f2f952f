// Stand-in for WeChat sign-in: authorises at once and hands back a fresh authorisation code.
package standin.wechat

import java.util.UUID

object WxSignIn {
    fun authorize(onCode: (String) -> Unit) = onCode(UUID.randomUUID().toString())
}
