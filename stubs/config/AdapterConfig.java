// Stand-in for the ad SDK's mediation adapter configuration type (only named by AdapterHolder).
package config;

public interface AdapterConfig {
}
