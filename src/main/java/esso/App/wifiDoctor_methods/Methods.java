package esso.App.wifiDoctor_methods;

/**
 * Lets helper tasks hand a step number back to the console without depending on ConsoleT.
 */
public interface Methods {
    /**
     * Runs the step with the given number.
     *
     * @param step number of the step to run
     */
    void run_step(int step);

    /**
     * @param state wifi connection state
     */
    void Conw_state(Boolean state);
}
