// Stand-in for Nebula's H5Page: an H5 page of the container, its start params and its bridge.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public interface H5Page {
    H5Bridge getBridge();

    Bundle getParams();
}
