package com.evredor.hali4;

import android.os.Handler;
import android.os.Looper;
import java.util.List;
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
  /** While a test holds them, answers wait here in arrival order instead of reaching the main looper. */
  static volatile List<Runnable> held;

  @Implementation
  protected Executor defaultCallbackExecutor() {
    Handler main = new Handler(Looper.getMainLooper());
    return answer -> {
      List<Runnable> hold = held;
      if (hold != null) hold.add(answer);
      else main.post(answer);
    };
  }
}
