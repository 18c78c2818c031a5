/*
 * Holds the process-wide AktiveService, which initialize picks once: the fake AktiveServiceTest or
 * the web-backed AktiveServiceWeb. getInstance throws IllegalStateException until initialize has
 * run.
 */
package com.cyvidex.network;

import android.content.Context;

import com.cyvidex.network.fake.AktiveServiceTest;
import com.cyvidex.network.webservice.AktiveServiceWeb;

public class Services {

    private Services() {}

    AktiveService aktiveService;

    static volatile Services instance;

    public static Services getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Services is not initialized. Please call initilize method before.");
        }

        return instance;
    }

    /**
     * Uses double-checked locking on the volatile instance. Only the first call takes effect, so
     * later calls with another context or useFake are ignored.
     */
    public static void initialize(final Context context, boolean useFake) {
        if (instance == null) {
            synchronized (Services.class) {
                if (instance == null) {
                    Services services = new Services();
                    if (useFake) {
                        services.aktiveService = new AktiveServiceTest();
                    } else {
                        services.aktiveService = new AktiveServiceWeb(context);
                    }

                    // Published only after aktiveService is set, so no thread sees a Services
                    // without its service.
                    instance = services;
                }
            }
        }
    }

    public AktiveService getAktiveService() {
        return aktiveService;
    }
}
