package app.net;

/**
 * Retrofit service of the primary set-up (ServiceFactory.primary()).
 */
public interface PrimaryService {
}
