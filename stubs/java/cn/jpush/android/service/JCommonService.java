// Stand-in for the JPush SDK (cn.jpush.android.*; not served by any registry): the service the app
// subclasses for the SDK to bind to. The stand-in offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
