/*
 * Stand-in for the keep-alive helper's base service (com.xd.daemon): the app's work service extends it;
 * keeping it alive is left to the service itself (it returns START_STICKY).
 */
package com.xd.daemon;

import android.app.Service;

public abstract class AbsWorkService extends Service {
}
