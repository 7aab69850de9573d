// Stand-in for the Downjoy channel SDK, which can't be had here.
package com.downjoy;

import android.app.Application;

public class DownjoyApplication extends Application {
}
