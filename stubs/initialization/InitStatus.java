// Stand-in for the ad SDK's initialization status (nothing reads it).
package initialization;

public class InitStatus {
}
