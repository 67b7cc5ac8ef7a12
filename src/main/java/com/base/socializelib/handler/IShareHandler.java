/*
 * Starts a share and reports to the listener; ShareTransitHandler implements it.
 */
package com.base.socializelib.handler;

import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;

public interface IShareHandler {

    void share(IShareHandler handler, BaseShareParam params, ShareLisener listener);
}
