/*
 * Holds the collaborators used to start the metrica library for an app. initialize passes the
 * context to configurator and turns on activation tracking unless the config disables automatic
 * session tracking. It then hands the config to l3.a(context).b. activate registers the
 * Application with sessionTracker and returns activationTracker.a(false). attachContext,
 * handleResume and handlePause each just call configurator.a(context). bindWebView forwards the
 * WebView and its client to reporterStore.
 */
package com.belneria.hierarchy.metrica2;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.impl.ob.I2;
import com.yandex.metrica.impl.ob.X2;
import com.yandex.metrica.impl.ob.Y;
import com.yandex.metrica.impl.ob.i0;
import com.yandex.metrica.impl.ob.l3;
import com.yandex.metrica.impl.ob.wg;
import com.yandex.metrica.impl.ob.y;
import com.yandex.metrica.impl.ob.yg;

public class MetricaInitializer {
    @NonNull
    public final I2 activationTracker;
    @NonNull
    public final y sessionTracker;
    @NonNull
    public final wg startupController;
    @NonNull
    public final X2 reporterStore;

    /**
     * Takes the other three collaborators from Y.g(): b() as sessionTracker, k() as
     * activationTracker and e() as configurator, in that order.
     */
    public MetricaInitializer(@NonNull wg startupController, @NonNull X2 reporterStore) {
        this(
                startupController,
                reporterStore,
                Y.g().b(),
                Y.g().k(),
                Y.g().e()
        );
    }

    /**
     * All five collaborators can be injected, for example with test doubles.
     */
    @VisibleForTesting
    public MetricaInitializer(
            @NonNull wg startupController,
            @NonNull X2 reporterStore,
            @NonNull y sessionTracker,
            @NonNull I2 activationTracker,
            @NonNull i0 configurator) {
        this.startupController = startupController;
        this.reporterStore = reporterStore;
        this.sessionTracker = sessionTracker;
        this.activationTracker = activationTracker;
        this.configurator = configurator;
    }

    @NonNull
    public y.c activate(@NonNull Application application) {
        sessionTracker.a(application);
        return activationTracker.a(false);
    }
    @NonNull
    public final i0 configurator;

    public void attachContext(@NonNull Context context) {
        configurator.a(context);
    }

    public void initialize(@NonNull final Context context, @NonNull final YandexMetricaConfig config) {
        // The config must actually be an instance of com.yandex.metrica.b, or this cast throws
        // ClassCastException.
        com.yandex.metrica.b localYandexMetricaConfig = (com.yandex.metrica.b) config;
        configurator.a(context);
        // session auto tracking is on unless explicitly disabled
        if (localYandexMetricaConfig.sessionsAutoTrackingEnabled == null
                ?
                true
                :
                localYandexMetricaConfig.sessionsAutoTrackingEnabled) {
            // Only an explicit FALSE skips this call. Here the argument is true, while activate
            // passes false.
            activationTracker.a(true);
        }
        // Receives the config after the configurator and tracking steps have run.
        l3.a(context).b(localYandexMetricaConfig);
    }

    public void bindWebView(
            @NonNull WebView webView,
            @NonNull yg webViewClient
    ) {
        reporterStore.a(webView, webViewClient);
    }

    public void handleResume(@NonNull Context context) {
        configurator.a(context);
    }

    public void handlePause(@NonNull Context context) {
        configurator.a(context);
    }
}
