package service;

/**
 * Handed to the hotspot list loaders; they reach the router through AppConfig.apiClient.
 */
public class HotspotConnection {
}
