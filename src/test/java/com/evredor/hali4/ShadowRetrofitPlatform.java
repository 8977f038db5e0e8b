package com.evredor.hali4;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Makes Retrofit's JVM Platform hand out a main-looper callback executor, as Platform.Android does
 * on a device. Listing it in @Config(shadows=..) / robolectric.properties also makes Robolectric
 * instrument retrofit2.Platform (AndroidConfigurer.withConfig adds the @Implements class).
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
  /**
   * Posting to the main looper runs Retrofit callbacks on the main thread, as on a device, and
   * only when a test lets that looper run.
   */
  @Implementation
  protected Executor defaultCallbackExecutor() {
    Handler main = new Handler(Looper.getMainLooper());
    return main::post;
  }
}
