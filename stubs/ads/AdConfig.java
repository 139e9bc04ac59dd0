// Stand-in for the ad SDK's mediation communicator type (only named by AdapterHolder).
package ads;

public interface AdConfig {
}
