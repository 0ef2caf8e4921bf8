/*
 * Holds the outcome of a maxtract run: an exit value that stays -1 until set, and two maps of
 * results, one as strings and one as files. The getters return these maps directly, so callers can
 * fill them through the getters.
 */
package eu.quavaza.enhancement.fulltext.maxtract;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Results of maxtract execution
 * 
 * 
 */
public class MaxtractResult {
    int exitValue = -1;
    Map<String, String> resultAsString = new HashMap<String, String>();
    Map<String, File> resultAsFile = new HashMap<String, File>();

    public Map<String, String> getResults() {
        return resultAsString;
    }

    public Map<String, File> getResultFiles() {
        return resultAsFile;
    }

    public int getExitValue() {
        return exitValue;
    }

    public void setExitValue(int exitValue) {
        this.exitValue = exitValue;
    }
}
