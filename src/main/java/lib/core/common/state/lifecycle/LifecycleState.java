/*
 * Named lifecycle states: created, paused and resumed.
 */
package lib.core.common.state.lifecycle;

public enum LifecycleState {
    CREATED, PAUSED, RESUMED
}
