/*
 * KeyFunction whose invoke casts its argument to View and passes it, after the stored UIConfig, to
 * UIConfig.onOtherLoginClick when switching_field is 0 or to UIConfig.onAliPayClick for any other
 * value, returning that call's result.
 */
package login;

import android.view.View;

import com.ralrira.login.oneKeyLogin.UIConfig;

import function.KeyFunction;

public final class UIConfigViewFunction implements KeyFunction {
    public final int switching_field;
    public final UIConfig uiConfig;

    public UIConfigViewFunction(UIConfig uIConfig, int i) {
        this.switching_field = i;
        this.uiConfig = uIConfig;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return UIConfig.onOtherLoginClick(this.uiConfig, (View) obj);
            default:
                return UIConfig.onAliPayClick(this.uiConfig, (View) obj);
        }
    }
}
