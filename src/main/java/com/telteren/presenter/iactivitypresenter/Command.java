package com.telteren.presenter.iactivitypresenter;

/**
 * A gated screen action, run by the presenter's execute/executeCommand: canExecute is asked first,
 * and only when it passes does the presenter show loading and call execute.
 */
public abstract class Command {

    public abstract void execute();

    /**
     * Actions with nothing to check may always run.
     */
    public boolean canExecute() {
        return true;
    }
}
