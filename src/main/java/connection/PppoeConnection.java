package connection;

/**
 * Handed to the active PPPoE loaders; they reach the router through AppConfig.apiClient.
 */
public class PppoeConnection {
}
