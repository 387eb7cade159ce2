package app.net;

/**
 * Retrofit service of the secondary set-up (ServiceFactory.secondary()).
 */
public interface SecondaryService {
}
