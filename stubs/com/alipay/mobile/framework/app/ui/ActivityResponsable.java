// Stand-in for the mPaaS framework's ActivityResponsable: the mark of the framework's own
// activities.
package com.alipay.mobile.framework.app.ui;

public interface ActivityResponsable {
}
