/*
 * Builds Retrofit's platform default call adapter factory and falls back to the platform's own
 * callback executor when none or null is given. Being in the retrofit2 package lets it call
 * Platform directly.
 */
package retrofit2;

import java.util.concurrent.Executor;

public class RetrofitPlatform {

    public static CallAdapter.Factory defaultCallAdapterFactory() {
        return defaultCallAdapterFactory(null);
    }

    public static CallAdapter.Factory defaultCallAdapterFactory(Executor callbackExecutor) {
        Executor executor = callbackExecutor == null ? defaultCallbackExecutor() : callbackExecutor;
        return Platform.get().defaultCallAdapterFactory(executor);
    }

    private static Executor defaultCallbackExecutor() {
        return Platform.get().defaultCallbackExecutor();
    }
}
