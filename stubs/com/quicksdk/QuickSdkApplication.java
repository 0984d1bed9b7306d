// Stand-in for QuickSDK (a third-party channel SDK that cannot be had here); written for this project.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
