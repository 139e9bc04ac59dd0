package service;

/**
 * Handed to the PPPoE secret loaders; they reach the router through AppConfig.apiClient.
 */
public class PppoeService {
}
