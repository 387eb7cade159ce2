/*
 * Holds service clients built by ServiceFactory: one shared primary service created lazily, plus
 * primary and secondary services that each instance creates eagerly.
 */
package app.net;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class ApiHolder {
    /**
     * With SYNCHRONIZED mode, concurrent first reads of apiLazy run the factory once and all share
     * one PrimaryService.
     */
    public static final Lazy<PrimaryService> apiLazy = LazyKt.lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        () -> ServiceFactory.primary().create(PrimaryService.class)
    );

    public final PrimaryService service = ServiceFactory.primary().create(PrimaryService.class);
    public final SecondaryService secondaryService = ServiceFactory.secondary().create(SecondaryService.class);
    public int retryCount;

}
